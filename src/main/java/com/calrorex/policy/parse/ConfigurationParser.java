/*
 * Reads an XML resource bundled with the app and turns it into a list of Configuration objects,
 * checking each element against a list of PolicyPrimitive declarations from the caller. parse
 * indexes those primitives by (type, name), opens the resource and passes the pull parser to
 * parseXml, which requires a single configuration-list root. All the helpers share that one parser
 * cursor. Each reads events until the end tag it was given and returns positioned on it, so the
 * caller's loop resumes right after that child element. A configuration's parameters may be given
 * as attributes on the element or as parameter-group children, but not both.
 */
package com.calrorex.policy.parse;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Pair;

import com.calrorex.policy.Configuration;
import com.calrorex.policy.Parameter;
import com.calrorex.policy.ParameterGroup;
import com.calrorex.policy.PolicyPrimitive;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigurationParser {

    private static final String TAG_CONFIG_LIST = "configuration-list";
    private static final String TAG_PARAMETER_GROUP = "parameter-group";

    /**
     * Used only to reach the app's Resources and package name when resolving the XML file.
     */
    private final Context mContext;

    public ConfigurationParser(Context context) {
        mContext = context;
    }

    /**
     * Builds a (type, name) lookup of the primitives, then resolves xmlFilename as an "xml"
     * resource of this package and parses it. A missing resource yields an empty list rather than
     * an error, while malformed content raises ParsePolicyException.
     */
    public List<Configuration> parse(String xmlFilename, List<PolicyPrimitive> primitiveList)
            throws ParsePolicyException {
        Map<Pair<String, String>, PolicyPrimitive> primitiveMap = new HashMap<>();
        for (PolicyPrimitive primitive : primitiveList) {
            // Map.put returns the previous value, so a non-null result means two primitives share
            // a type and name. The call then fails with IllegalArgumentException before any XML is
            // read.
            if (primitiveMap.put(new Pair<>(primitive.getType(), primitive.getName()), primitive) != null) {
                throw new IllegalArgumentException("Illegal argument primitiveList which contains repeated PolicyPrimitive.");
            }
        }

        Resources resources = mContext.getResources();
        // getIdentifier returns 0 for an unknown name, and getXml(0) then throws
        // Resources.NotFoundException, which the catch below turns into an empty list.
        int identifier = resources.getIdentifier(xmlFilename, "xml", mContext.getPackageName());

        // try-with-resources closes the XmlResourceParser on every exit, including when parseXml
        // throws.
        try (XmlResourceParser parser = resources.getXml(identifier)) {
            return parseXml(parser, primitiveMap);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    /**
     * Skips events until the first start tag. That tag must be configuration-list, and its
     * contents are returned at once, so nothing after the root's end tag is read. Reaching
     * END_DOCUMENT with no start tag means there was no root element. Pull-parser and I/O failures
     * are wrapped in ParsePolicyException with the cause kept.
     */
    private List<Configuration> parseXml(XmlResourceParser parser,
                                  Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws ParsePolicyException {
        try {
            int nodeType;
            while (XmlResourceParser.END_DOCUMENT != (nodeType = parser.next())) {
                if (XmlResourceParser.START_TAG != nodeType) {
                    continue;
                }

                if (TAG_CONFIG_LIST.equals(parser.getName())) {
                    return parseConfigList(parser, TAG_CONFIG_LIST, primitiveMap);
                } else {
                    throw new ParsePolicyException("Illegal root tag <" + parser.getName()
                            + "> in the configuration xml. Should be configuration-list.");
                }
            }

            throw new ParsePolicyException("Parse configuration xml failed. Not a legal xml file.");
        } catch (XmlPullParserException e) {
            throw new ParsePolicyException("Parse configuration xml failed.", e);
        } catch (IOException e) {
            throw new ParsePolicyException("Read configuration xml failed.", e);
        }
    }

    /**
     * Each child start tag must name a primitive of type "type.configuration", or parsing stops
     * with ParsePolicyException. Configurations with equal keys merge into one whose group list is
     * the union of both. For example, two laser_off elements with param1="p1" and param1="p2" give
     * one configuration with two groups. Merging goes through a HashSet and the result comes from
     * HashMap.values(), so neither group order nor configuration order follows the document.
     */
    private List<Configuration> parseConfigList(XmlResourceParser parser, String endTag,
                                          Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws IOException, XmlPullParserException, ParsePolicyException {

        HashMap<String, Configuration> configMap = new HashMap<>();

        int nodeType;
        // Runs until the END_TAG named endTag. End tags of children with other names, and text
        // events, fall through to the continue below.
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !endTag.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            String tagName = parser.getName();
            PolicyPrimitive configPrimitive = primitiveMap.get(new Pair<>(
                    "type.configuration", tagName));
            if (configPrimitive == null) {
                throw new ParsePolicyException("Illegal tag <" + tagName
                        + "> which is " + "NOT a legal configuration primitive in the <"
                        + endTag + "> tag.");
            }
            // <laser_off enable="true"/>
            // <laser_off param1="p1"/>
            Configuration parseConfiguration = parseConfig(parser, tagName, configPrimitive);

            //merge parse result with origin key
            Configuration existConfiguration = configMap.get(parseConfiguration.getKey());
            // The first occurrence of a key is stored as is; later ones are merged into it.
            if (null == existConfiguration) {
                existConfiguration = parseConfiguration;
            } else {
                // The union relies on ParameterGroup equality, so a group repeated across elements
                // appears once. A new Configuration is built instead of altering the stored one.
                HashSet<ParameterGroup> groupHashSet = new HashSet<>(existConfiguration.getValueList());
                groupHashSet.addAll(parseConfiguration.getValueList());
                existConfiguration = new Configuration(existConfiguration.getKey(), new LinkedList<ParameterGroup>(groupHashSet));
            }
            configMap.put(existConfiguration.getKey(), existConfiguration);
        }

        return new LinkedList<Configuration>(configMap.values());
    }

    // <laser_off enable="true"/>
    // <laser_off param1="p1"/>
    private Configuration parseConfig(XmlResourceParser parser, String endTag, PolicyPrimitive configPrimitive)
            throws ParsePolicyException, IOException, XmlPullParserException {

        // The element's tag name becomes the first constructor argument of the resulting
        // Configuration.
        String valueName = endTag;
        LinkedHashSet<ParameterGroup> valueSet = new LinkedHashSet<>();
        // When the primitive declares no parameters, this method reads no further events and
        // returns a Configuration with an empty group list.
        if (!configPrimitive.getParameterGroup().isEmpty()) {
            ParameterGroup parameterGroupInAttr = null;
            // The attribute form is chosen only when at least one declared parameter name appears
            // as an attribute; unrelated attributes alone do not count.
            if (hasParameterAttr(parser, configPrimitive.getParameterGroup())) {
                // <laser_off enable="true"/>
                parameterGroupInAttr = parseParameterGroupAttr(
                        parser, configPrimitive.getParameterGroup(), valueName);
            }

            // <parameter-group param1="p1"/>
            List<ParameterGroup> parameterGroupList = parseParameterGroupList(
                    parser, configPrimitive.getParameterGroup(), valueName);
            // Sub-tags are read even for self-closing elements. The pull parser reports an END_TAG
            // for <laser_off enable="true"/>, so the list comes back empty and the attribute group
            // is used. An element using neither form gives an empty group list.
            if (parameterGroupInAttr != null) {
                if (!parameterGroupList.isEmpty()) {
                    throw new ParsePolicyException("<" + valueName
                            + "> has both parameters attribute and parameter-group sub tag.");
                }
                // parseParameterGroupList returns a new LinkedList, so adding to it is supported.
                parameterGroupList.add(parameterGroupInAttr);
            }
            // The LinkedHashSet drops equal groups but keeps first-seen order.
            valueSet.addAll(parameterGroupList);
        }

        return new Configuration(valueName, new LinkedList<ParameterGroup>(valueSet));
    }

    /**
     * Returns true if any attribute name of the current start tag equals a declared parameter
     * name. With declared {enable}, <laser_off enable="true"/> gives true and <laser_off foo="x"/>
     * gives false. A tag without attributes returns false before the declarations are checked.
     */
    private boolean hasParameterAttr(XmlResourceParser parser, ParameterGroup primitive) {
        HashSet<String> attrNameSet = new HashSet<>();

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attrNameSet.add(parser.getAttributeName(i));
        }

        if (attrNameSet.isEmpty()) {
            return false;
        }

        for (Parameter parameterPrimitive : primitive) {
            if (attrNameSet.contains(parameterPrimitive.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one group holding every declared parameter in declaration order. Each value comes
     * from the same-named attribute with no namespace, trimmed, or is null if that attribute is
     * absent. A required parameter whose value is null or empty after trimming, such as enable="
     * ", fails with ParsePolicyException naming tag. An absent optional parameter is kept with a
     * null value.
     */
    private ParameterGroup parseParameterGroupAttr(XmlResourceParser parser,
                                                   ParameterGroup primitive, String tag)
            throws ParsePolicyException {
        ParameterGroup.Builder builder = new ParameterGroup.Builder();

        for (Parameter parameterPrimitive : primitive) {
            String value = parser.getAttributeValue(null, parameterPrimitive.getName());
            if (value != null) {
                value = value.trim();
            }
            Parameter parameter = new Parameter.Builder(parameterPrimitive.getName()).
                    setOptional(parameterPrimitive.isOptional()).setValue(value).build();
            if (!parameter.isOptional() && TextUtils.isEmpty(parameter.getValue())) {
                throw new ParsePolicyException("<" + tag + " " + parameter.getName()
                        + "=\"...\" attribute is miss or has an empty value.");
            }
            builder.addParameter(parameter);
        }

        return builder.build();
    }

    private List<ParameterGroup> parseParameterGroupList(XmlResourceParser parser,
                                                         ParameterGroup primitive, String endTag)
            throws IOException, XmlPullParserException, ParsePolicyException {
        LinkedHashSet<ParameterGroup> parameterGroupSet = new LinkedHashSet<>();

        int nodeType;
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !endTag.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            if (!TAG_PARAMETER_GROUP.equals(parser.getName())) {
                throw new ParsePolicyException("Illegal tag <" + parser.getName()
                        + "> in the <" + endTag + "> tag.");
            }

            // <parameter-group param1="p1"/>
            parameterGroupSet.add(parseParameterGroupAttr(parser, primitive, TAG_PARAMETER_GROUP));
        }

        return new LinkedList<ParameterGroup>(parameterGroupSet);
    }
}
