/*
 * Parses the app's robot manifest once, in the constructor, and fills five lookup maps; everything
 * else only reads those maps. The constructor finds the XML resource and hands the parser to
 * parseXml. parseXml checks the root and calls parseRobotManifest, which sends each skill or
 * service tag to its own parser. Each tag parser consumes the stream up to its matching end tag
 * and then returns control. Any structural error, missing attribute or duplicate name or action
 * ends construction with IllegalStateException, so a validator that exists holds a complete
 * manifest. Lookups return null for anything undeclared.
 */
package com.calrorex.component.validate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.calrorex.annotation.CallAnnotationsLoader;
import com.calrorex.component.ComponentInfoSource;
import com.calrorex.component.StringResource;
import com.calrorex.service.RobotService;
import com.calrorex.service.ServiceInfo;
import com.calrorex.skill.RobotSkill;
import com.calrorex.skill.SkillDirective;
import com.calrorex.skill.SkillInfo;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the components that an app declares in its res/xml/robot_manifest.xml, and loads the
 * OnCall methods of the declared skills. The accepted xml:
 * <pre>
 * &lt;robot-manifest support="en-rUS,ja-rJP"&gt;
 *     &lt;skill name="demo" class=".DemoSkill" background="false"
 *            label="@string/demo_label" description="@string/demo_description"
 *            icon="@drawable/demo"&gt;
 *         &lt;directive action="/demo/hello" description="Says hello"
 *                    corpus="@array/demo_hello_corpus" speechContext="greeting"
 *                    retainCall="false" triggerPause="false" triggerStop="false"/&gt;
 *     &lt;/skill&gt;
 *     &lt;service name="speech.recognition"
 *              class="com.calrorex.speech.service.RecognitionSystemService"
 *              label="..." description="..." icon="..."/&gt;
 * &lt;/robot-manifest&gt;
 * </pre>
 * name and class are required, and class may start with "." for the app's package. action is
 * required; it is the directive's call path and equals the OnCall path of a skill method. label
 * and description are a string resource or literal text, icon a resource, corpus a string array
 * resource read in the locales of support (resource form, comma separated) and the default ones.
 * The booleans default to false. An app without the file declares no components.
 */
public class ComponentValidator implements ComponentInfoSource {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("ComponentValidator");

    private static final String TAG_ROBOT_MANIFEST = "robot-manifest";
    private static final String TAG_SKILL = "skill";
    private static final String TAG_DIRECTIVE = "directive";
    private static final String TAG_SERVICE = "service";

    /**
     * Every parsed component gets this package name.
     */
    private final Context mContext;
    private final String mPackageName;
    /**
     * Read once and stamped on every skill and service built here.
     */
    private final boolean mSystemPackage;

    /**
     * Name maps reject duplicates. Class maps are put without a check, so when two names share one
     * class, the later one wins the class lookup.
     */
    private final HashMap<String, SkillInfo> mSkillsByName = new HashMap<>();
    private final HashMap<String, SkillInfo> mSkillsByClass = new HashMap<>();
    /**
     * Keyed across all skills of the package, so the same action under two skills is rejected as a
     * duplicate.
     */
    private final HashMap<String /* action */, SkillDirective> mDirectives = new HashMap<>();
    private final HashMap<String, ServiceInfo> mServicesByName = new HashMap<>();
    private final HashMap<String, ServiceInfo> mServicesByClass = new HashMap<>();

    /**
     * Reads the robot manifest of the context's package at once.
     *
     * @throws IllegalStateException if the robot manifest is not legal.
     */
    public ComponentValidator(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context is null.");
        }

        mContext = context;
        mPackageName = context.getPackageName();
        // True when the installed app carries the FLAG_SYSTEM bit.
        mSystemPackage = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        Resources resources = context.getResources();
        // getIdentifier returns 0 when no xml resource of that name exists. The maps then stay
        // empty: list methods return empty lists and lookups return null.
        int identifier = resources.getIdentifier(
                ComponentConstants.ROBOT_MANIFEST, "xml", mPackageName);
        if (identifier == 0) {
            LOGGER.i("No robot manifest in package %s.", mPackageName);
            return;
        }

        // close runs in finally, so the parser is released even when parsing throws. XML and I/O
        // failures are rewrapped as IllegalStateException, the same type the parse methods throw
        // for bad structure.
        XmlResourceParser parser = resources.getXml(identifier);
        try {
            parseXml(parser);
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Parse robot manifest failed.", e);
        } catch (IOException e) {
            throw new IllegalStateException("Read robot manifest failed.", e);
        } finally {
            parser.close();
        }
    }

    private void parseXml(XmlResourceParser parser) throws IOException, XmlPullParserException {
        int nodeType;
        // Skips everything before the first start tag. An empty document reaches END_DOCUMENT and
        // declares nothing.
        while (XmlResourceParser.END_DOCUMENT != (nodeType = parser.next())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            if (!TAG_ROBOT_MANIFEST.equals(parser.getName())) {
                throw new IllegalStateException("Illegal root tag <" + parser.getName()
                        + "> in the robot manifest. Should be " + TAG_ROBOT_MANIFEST + ".");
            }

            // Returns right after the root element, so nothing after its end tag is read.
            parseRobotManifest(parser);
            return;
        }
    }

    private void parseRobotManifest(XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        String support = parser.getAttributeValue(null, "support");
        // A missing or empty attribute passes null on. Otherwise "en-rUS,ja-rJP" becomes the two
        // entries "en-rUS" and "ja-rJP", exactly as split.
        List<String> supportList = TextUtils.isEmpty(support) ? null
                : Arrays.asList(support.split(","));
        List<Locale> localeList = StringArrayValidator.getSupportLocaleList(supportList);

        int nodeType;
        // Keeps going until the end tag of robot-manifest itself. A skill or service parser
        // returns only after consuming its own end tag, so each start tag seen here is a direct
        // child.
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !TAG_ROBOT_MANIFEST.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            if (TAG_SKILL.equals(parser.getName())) {
                parseSkill(parser, localeList);
            } else if (TAG_SERVICE.equals(parser.getName())) {
                parseService(parser);
            } else {
                // Any child other than skill or service fails the whole manifest.
                throw illegalTag(parser, TAG_ROBOT_MANIFEST);
            }
        }
    }

    private void parseSkill(XmlResourceParser parser, List<Locale> localeList)
            throws IOException, XmlPullParserException {
        // The directives need their parent SkillInfo, so it is built with a list that is filled
        // afterwards and then made immutable.
        List<SkillDirective> directiveList = new ArrayList<>();
        // Arguments are evaluated in order, so a missing name is reported before a missing class.
        // parseBoolean is true only for "true", in any letter case, so a missing background is
        // false. A non-resource icon gives 0.
        SkillInfo skillInfo = new SkillInfo.Builder(
                requireAttribute(parser, "name"),
                mPackageName,
                className(requireAttribute(parser, "class")),
                Boolean.parseBoolean(parser.getAttributeValue(null, "background")))
                .setSystemPackage(mSystemPackage)
                .setLabel(readStringResource(parser, "label"))
                .setDescription(readStringResource(parser, "description"))
                .setIconResource(parser.getAttributeResourceValue(null, "icon", 0))
                .setDirectiveList(directiveList)
                .build();

        int nodeType;
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !TAG_SKILL.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            if (!TAG_DIRECTIVE.equals(parser.getName())) {
                throw illegalTag(parser, TAG_SKILL);
            }

            // action is required. The three flags follow the same parseBoolean rule, and
            // speechContext is null when absent.
            SkillDirective directive = new SkillDirective(
                    skillInfo,
                    requireAttribute(parser, "action"),
                    readStringResource(parser, "description"),
                    Boolean.parseBoolean(parser.getAttributeValue(null, "retainCall")),
                    Boolean.parseBoolean(parser.getAttributeValue(null, "triggerPause")),
                    Boolean.parseBoolean(parser.getAttributeValue(null, "triggerStop")),
                    parser.getAttributeValue(null, "speechContext"));

            // Checking the raw value first separates an absent corpus, which is skipped, from a
            // literal one. A literal gives resource id 0 and is rejected.
            if (parser.getAttributeValue(null, "corpus") != null) {
                int corpusId = parser.getAttributeResourceValue(null, "corpus", 0);
                if (corpusId == 0) {
                    throw new IllegalStateException("Attribute corpus of <" + TAG_DIRECTIVE
                            + "> should be a string array resource.");
                }
                // The string array is read through StringArrayValidator in the locales taken from
                // the root's support attribute.
                directive.setCorpusList(StringArrayValidator.getStringArrayByLocale(
                        mContext, mPackageName, corpusId, localeList));
            }

            // put returns the previous directive for that action, if any. Throwing then aborts the
            // constructor, so the replaced entry is never seen.
            if (mDirectives.put(directive.getPath(), directive) != null) {
                throw new IllegalStateException(
                        "Directive " + directive.getPath() + " declared more than once.");
            }
            // Filling the list the SkillInfo already holds; this must finish before makeImmutable
            // below.
            directiveList.add(directive);
        }
        skillInfo.makeImmutable();

        // The skill is recorded in both maps before its class is loaded, so it stays declared even
        // when the class lookup below fails.
        if (mSkillsByName.put(skillInfo.getName(), skillInfo) != null) {
            throw new IllegalStateException(
                    "Skill " + skillInfo.getName() + " declared more than once.");
        }
        mSkillsByClass.put(skillInfo.getClassName(), skillInfo);

        // A class that can't be loaded is only logged; starting the skill then fails.
        try {
            // Class.forName uses this class's loader and initializes the class. asSubclass throws
            // ClassCastException when the class does not extend RobotSkill.
            CallAnnotationsLoader.loadSkillClass(
                    Class.forName(skillInfo.getClassName()).asSubclass(RobotSkill.class));
        } catch (ClassNotFoundException e) {
            LOGGER.e(e, "Skill class NOT found. skill=%s", skillInfo.getName());
        } catch (ClassCastException e) {
            LOGGER.e(e, "Skill class is NOT a RobotSkill. skill=%s", skillInfo.getName());
        }
    }

    private void parseService(XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        // Same attribute rules as a skill, minus background and directives.
        ServiceInfo serviceInfo = new ServiceInfo.Builder(
                requireAttribute(parser, "name"),
                mPackageName,
                className(requireAttribute(parser, "class")))
                .setSystemPackage(mSystemPackage)
                .setLabel(readStringResource(parser, "label"))
                .setDescription(readStringResource(parser, "description"))
                .setIconResource(parser.getAttributeResourceValue(null, "icon", 0))
                .build();

        int nodeType;
        // Text and comments inside a service are skipped, but any child element fails.
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !TAG_SERVICE.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG == nodeType) {
                throw illegalTag(parser, TAG_SERVICE);
            }
        }

        // Same duplicate rule as skills. The class map again has no check.
        if (mServicesByName.put(serviceInfo.getName(), serviceInfo) != null) {
            throw new IllegalStateException(
                    "Service " + serviceInfo.getName() + " declared more than once.");
        }
        mServicesByClass.put(serviceInfo.getClassName(), serviceInfo);
    }

    /**
     * Returned rather than thrown, so callers write throw illegalTag(...) and the compiler sees
     * the branch end.
     */
    private static IllegalStateException illegalTag(XmlResourceParser parser, String parentTag) {
        return new IllegalStateException("Illegal tag <" + parser.getName()
                + "> in the <" + parentTag + "> tag of the robot manifest.");
    }

    /**
     * An empty string counts as missing, so name="" fails like an absent name.
     */
    private static String requireAttribute(XmlResourceParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (TextUtils.isEmpty(value)) {
            throw new IllegalStateException("Attribute " + attribute + " of <"
                    + parser.getName() + "> is missing in the robot manifest.");
        }
        return value;
    }

    /**
     * A string resource reference, else the literal text, else null.
     */
    private StringResource readStringResource(XmlResourceParser parser, String attribute) {
        // A reference such as @string/demo_label gives a nonzero id. Literal text like "Says
        // hello" gives 0 and falls through to the raw value. An absent attribute gives null.
        int resId = parser.getAttributeResourceValue(null, attribute, 0);
        if (resId != 0) {
            return new StringResource(mPackageName, resId);
        }

        String text = parser.getAttributeValue(null, attribute);
        return text == null ? null : new StringResource(text);
    }

    /**
     * ".Foo" and "Foo" are taken as classes of the app's package.
     */
    private String className(String className) {
        // With package com.calrorex.demo, ".DemoSkill" and "DemoSkill" both become
        // com.calrorex.demo.DemoSkill, while "com.calrorex.other.Foo" stays as written.
        if (className.startsWith(".")) {
            return mPackageName + className;
        }
        return className.indexOf('.') < 0 ? mPackageName + "." + className : className;
    }

    /**
     * True when the app requests {@link ComponentConstants#PERMISSION_SYSTEM_SERVICE} in its
     * AndroidManifest.
     */
    @Override
    public boolean requestSystemServicePermission() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mPackageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the app requests no permissions, which counts as
            // false.
            return packageInfo.requestedPermissions != null
                    && Arrays.asList(packageInfo.requestedPermissions)
                    .contains(ComponentConstants.PERMISSION_SYSTEM_SERVICE);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(e, "Package %s NOT found.", mPackageName);
            // An uninstalled or unknown package is logged and treated as not requesting the
            // permission.
            return false;
        }
    }

    /**
     * Every declared skill, for whoever starts and routes to them.
     */
    public List<SkillInfo> getSkillInfoList() {
        // A new list on each call, so callers may change it. Its order follows the HashMap and is
        // unspecified.
        return new ArrayList<>(mSkillsByName.values());
    }

    /**
     * Every declared service, for whoever creates them.
     */
    public List<ServiceInfo> getServiceInfoList() {
        return new ArrayList<>(mServicesByName.values());
    }

    @Override
    public ServiceInfo getServiceInfo(String name) {
        return mServicesByName.get(name);
    }

    @Override
    public ServiceInfo getServiceInfo(Class<? extends RobotService> serviceClass) {
        // Matches on the binary name from getName, so the class written in the manifest must
        // resolve to that same string, with '$' for a nested class.
        return mServicesByClass.get(serviceClass.getName());
    }

    @Override
    public SkillInfo getSkillInfo(String name) {
        return mSkillsByName.get(name);
    }

    @Override
    public SkillInfo getSkillInfo(Class<? extends RobotSkill> skillClass) {
        return mSkillsByClass.get(skillClass.getName());
    }

    /**
     * Looks the directive up by its action, which is what the caller passes.
     */
    @Override
    public SkillDirective getSkillDirective(String action) {
        return mDirectives.get(action);
    }
}
