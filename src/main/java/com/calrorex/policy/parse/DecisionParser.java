/*
 * Reads an XML resource into a list of Decision objects, each pairing one condition tree from <if>
 * with the actions listed in <then>. parse indexes the caller's PolicyPrimitive declarations by
 * (type, name). Every non-structural tag must then match a declaration of type "type.condition" or
 * "type.fulfillment". The helpers share one pull-parser cursor: each consumes events up to its own
 * end tag and returns there, so the caller's loop carries on after that child. Condition trees are
 * built recursively by parseConditionList, with <and>, <or> and <not> nesting to any depth.
 */
package com.calrorex.policy.parse;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Pair;

import com.calrorex.policy.AndCondition;
import com.calrorex.policy.Condition;
import com.calrorex.policy.Decision;
import com.calrorex.policy.Fulfillment;
import com.calrorex.policy.NotCondition;
import com.calrorex.policy.OrCondition;
import com.calrorex.policy.Parameter;
import com.calrorex.policy.ParameterGroup;
import com.calrorex.policy.PolicyPrimitive;
import com.calrorex.policy.SimpleCondition;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DecisionParser {

    private static final String TAG_DECISION_LIST = "decision-list";

    private static final String TAG_DECISION = "decision";
    private static final String TAG_IF = "if";
    private static final String TAG_AND = "and";
    private static final String TAG_OR = "or";
    private static final String TAG_NOT = "not";
    private static final String TAG_THEN = "then";
    private static final String TAG_PARAMETER_GROUP = "parameter-group";

    /**
     * Used only to reach the app's Resources and package name.
     */
    private final Context mContext;

    public DecisionParser(Context context) {
        mContext = context;
    }

    /**
     * A repeated (type, name) among the primitives fails with IllegalArgumentException before any
     * XML is read. An unknown resource name yields an empty list, while bad content raises
     * ParsePolicyException.
     */
    public List<Decision> parse(String xmlFilename, List<PolicyPrimitive> primitiveList)
            throws ParsePolicyException {
        Map<Pair<String, String>, PolicyPrimitive> primitiveMap = new HashMap<>();
        for (PolicyPrimitive primitive : primitiveList) {
            if (primitiveMap.put(new Pair<>(primitive.getType(), primitive.getName()), primitive) != null) {
                throw new IllegalArgumentException("Illegal argument primitiveList which contains repeated PolicyPrimitive.");
            }
        }

        Resources resources = mContext.getResources();
        // An unknown name gives identifier 0, which makes getXml throw
        // Resources.NotFoundException, caught below.
        int identifier = resources.getIdentifier(xmlFilename, "xml", mContext.getPackageName());

        // The parser is closed on every exit, whether parsing returns or throws.
        try (XmlResourceParser parser = resources.getXml(identifier)) {
            return parseXml(parser, primitiveMap);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    /**
     * The first start tag must be decision-list, and the method returns as soon as that element
     * ends, so later content is never read. A document with no start tag at all throws.
     * Pull-parser and I/O errors are wrapped with their cause.
     */
    private List<Decision> parseXml(XmlResourceParser parser,
                                    Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws ParsePolicyException {
        try {
            int nodeType;
            while (XmlResourceParser.END_DOCUMENT != (nodeType = parser.next())) {
                if (XmlResourceParser.START_TAG != nodeType) {
                    continue;
                }

                if (TAG_DECISION_LIST.equals(parser.getName())) {
                    return parseDecisionList(parser, TAG_DECISION_LIST, primitiveMap);
                } else {
                    throw new ParsePolicyException("Illegal root tag <" + parser.getName()
                            + "> in the policy xml. Should be policy-list.");
                }
            }

            throw new ParsePolicyException("Parse policy xml failed. Not a legal xml file.");
        } catch (XmlPullParserException e) {
            throw new ParsePolicyException("Parse policy xml failed.", e);
        } catch (IOException e) {
            throw new ParsePolicyException("Read policy xml failed.", e);
        }
    }

    /**
     * Only <decision> children are allowed. Decisions are kept in document order, and identical
     * ones are not merged.
     */
    private List<Decision> parseDecisionList(XmlResourceParser parser, String endTag,
                                                         Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws IOException, XmlPullParserException, ParsePolicyException {

        LinkedList<Decision> decisionList = new LinkedList<>();

        int nodeType;
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !endTag.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            if (!TAG_DECISION.equals(parser.getName())) {
                throw new ParsePolicyException("Illegal tag <" + parser.getName()
                        + "> in the <" + endTag + "> tag.");
            }

            decisionList.add(parseDecision(parser, TAG_DECISION, primitiveMap));
        }

        return decisionList;
    }

    /**
     * Requires exactly one <if> followed by exactly one <then>. A <then> before <if>, a second
     * <if> or <then>, or any other child tag throws. The decision is also rejected if <then>
     * produced no fulfillments.
     */
    private Decision parseDecision(XmlResourceParser parser, String endTag,
                                   Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws ParsePolicyException, IOException, XmlPullParserException {
        // <if>
        //     <not>
        //         <ps_play/>
        //     </not>
        // </if>
        // <then>
        //     <usound_play URL="url"/>
        //     <timer m="60" s="30" />
        //     <robot_display>
        //         <parameter-group value="p1"/>
        //         <parameter-group value="p2"/>
        //     </robot_display>
        // </then>
        Condition condition = null;
        List<Fulfillment> fulfillmentList = null;

        int nodeType;
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !endTag.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            // Each branch hands the cursor to a helper that stops on the matching end tag, so this
            // loop only sees direct children of <decision>.
            if (TAG_IF.equals(parser.getName())) {
                if (condition != null) {
                    throw new ParsePolicyException("<" + parser.getName() + "> tag appeared.");
                }
                // <if>...</if>
                condition = parseRootCondition(parser, TAG_IF, primitiveMap);
            } else if (TAG_THEN.equals(parser.getName())) {
                // This check enforces order: a <then> seen before <if> fails even if an <if>
                // follows it.
                if (condition == null) {
                    throw new ParsePolicyException("The <then> tag should be behind the <if> tag.");
                }
                if (fulfillmentList != null) {
                    throw new ParsePolicyException("<" + parser.getName() + "> tag already appeared.");
                }
                // <then>...</then>
                fulfillmentList = parseFulfillmentList(parser, TAG_THEN, primitiveMap);
            } else {
                throw new ParsePolicyException("Illegal tag <" + parser.getName()
                        + "> in the <" + endTag + "> tag.");
            }
        }

        // Reached only when no <if> appeared at all, because a <then> cannot be accepted first.
        if (condition == null) {
            throw new ParsePolicyException("Illegal <" + endTag + "> tag which "
                    + "not contain legal <" + TAG_IF + "> sub tag.");
        }

        // Null means no <then> tag appeared; empty means <then> had no child tags.
        if (fulfillmentList == null || fulfillmentList.isEmpty()) {
            throw new ParsePolicyException("Illegal <" + endTag + "> tag which "
                    + "not contain legal <" + TAG_THEN + "> sub tag.");
        }

        return new Decision(condition, fulfillmentList);
    }

    /**
     * The <if> body must reduce to exactly one condition: a single <and>, <or>, <not> or simple
     * condition tag. Two sibling conditions placed directly in <if> are refused; they must be
     * wrapped in <and> or <or>.
     */
    private Condition parseRootCondition(XmlResourceParser parser, String endTag,
                                         Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws IOException, XmlPullParserException, ParsePolicyException {
        LinkedList<Condition> conditionList = new LinkedList<>();
        parseConditionList(parser, endTag, primitiveMap, conditionList);
        if (conditionList.isEmpty()) {
            throw new ParsePolicyException("<" + endTag + "> miss required sub tag. <and>, <or>, "
                    + "<not> or a simple condition tag.");
        } else if (conditionList.size() > 1) {
            throw new ParsePolicyException("<" + endTag + "> has more than one sub tag.");
        }

        return conditionList.get(0);
    }

    /**
     * Appends one Condition to outConditions for each direct child start tag until the END_TAG
     * named endTag, recursing for <and>, <or> and <not>. Trace for <not><ps_play/></not>: the
     * <not> branch recurses with endTag "not" and adds a SimpleCondition for ps_play. It skips
     * ps_play's END_TAG because the name differs, stops at </not> and returns one element, which
     * NotCondition then wraps.
     */
    private void parseConditionList(XmlResourceParser parser, String endTag,
                                    Map<Pair<String, String>, PolicyPrimitive> primitiveMap,
                                    List<Condition> outConditions)
            throws IOException, XmlPullParserException, ParsePolicyException {
        int nodeType;
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !endTag.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            if (TAG_AND.equals(parser.getName())) {
                LinkedList<Condition> subConditionList = new LinkedList<>();
                // <and>...</and>
                parseConditionList(parser, TAG_AND, primitiveMap, subConditionList);
                // <and> and <or> need at least one child; a single child is accepted.
                if (subConditionList.isEmpty()) {
                    throw new ParsePolicyException("<" + TAG_AND + "> miss required sub tag.");
                }
                outConditions.add(new AndCondition(subConditionList));
            } else if (TAG_OR.equals(parser.getName())) {
                LinkedList<Condition> subConditionList = new LinkedList<>();
                // <or>...</or>
                parseConditionList(parser, TAG_OR, primitiveMap, subConditionList);
                if (subConditionList.isEmpty()) {
                    throw new ParsePolicyException("<" + TAG_OR + "> miss required sub tag.");
                }
                outConditions.add(new OrCondition(subConditionList));
            } else if (TAG_NOT.equals(parser.getName())) {
                LinkedList<Condition> subConditionList = new LinkedList<>();
                parseConditionList(parser, TAG_NOT, primitiveMap, subConditionList);
                // <not> takes exactly one operand; zero children and two children both fail.
                if (subConditionList.size() != 1) {
                    throw new ParsePolicyException("<" + TAG_NOT + "> should contain "
                            + "one and only one sub tag.");
                }
                outConditions.add(new NotCondition(subConditionList.get(0)));
            } else {
                // Any other tag name is treated as a simple condition and looked up as
                // "type.condition".
                String conditionName = parser.getName();
                PolicyPrimitive policyPrimitive = primitiveMap.get(new Pair<>(
                        "type.condition", conditionName));
                if (policyPrimitive == null) {
                    throw new ParsePolicyException("Illegal tag <" + parser.getName()
                            + "> which is " + "NOT a legal policy primitive in the <" + endTag
                            + "> tag.");
                }
                SimpleCondition.Builder builder = new SimpleCondition.Builder(conditionName);

                // Conditions with declared parameters must carry them as attributes; the sub-tag
                // form is refused. With only optional parameters, no attribute is needed.
                if (!policyPrimitive.getParameterGroup().isEmpty()) {
                    // This passes when at least one declared parameter appears as an attribute, or
                    // when every declared parameter is optional. In the all-optional case the
                    // group is still built, with null values for the absent parameters.
                    if (!hasParameterAttr(parser, policyPrimitive.getParameterGroup())
                            && hasRequiredParameter(policyPrimitive.getParameterGroup())) {
                        throw new ParsePolicyException("<" + conditionName + "> miss required attribute.");
                    }
                    // <qr_data param1="p1" param2="p2"/>
                    builder.setParameterGroup(parseParameterGroupAttr(parser,
                            policyPrimitive.getParameterGroup(), conditionName));

                    List<ParameterGroup> parameterGroupList = parseParameterGroupList(
                            parser, policyPrimitive.getParameterGroup(), conditionName);
                    if (!parameterGroupList.isEmpty()) {
                        throw new ParsePolicyException("<" + conditionName
                                + "> should have " + "no parameter-group sub tag. Put your parameters in attribute.");
                    }
                }

                outConditions.add(builder.build());
            }
        }
    }

    /**
     * Each child start tag must name a "type.fulfillment" primitive. Its parameters come either as
     * attributes (one group) or as parameter-group children (any number of groups), never both.
     * For example, <timer m="60" s="30"/> gives one group, while robot_display with two
     * parameter-group children gives two. Fulfillments that compare equal collapse through the
     * LinkedHashSet, which keeps first-seen order.
     */
    private List<Fulfillment> parseFulfillmentList(XmlResourceParser parser, String endTag,
                                                   Map<Pair<String, String>, PolicyPrimitive> primitiveMap)
            throws IOException, XmlPullParserException, ParsePolicyException {

        LinkedHashSet<Fulfillment> fulfillmentSet = new LinkedHashSet<>();

        int nodeType;
        while (XmlResourceParser.END_TAG != (nodeType = parser.next())
                || !endTag.equals(parser.getName())) {
            if (XmlResourceParser.START_TAG != nodeType) {
                continue;
            }

            String fulfillmentName = parser.getName();
            PolicyPrimitive policyPrimitive = primitiveMap.get(new Pair<>(
                    "type.fulfillment", fulfillmentName));
            if (policyPrimitive == null) {
                throw new ParsePolicyException("Illegal tag <" + parser.getName()
                        + "> which is " + "NOT a legal policy primitive in the <" + endTag
                        + "> tag.");
            }

            Fulfillment.Builder builder = new Fulfillment.Builder(fulfillmentName);

            // Without declared parameters, setParameterGroupList is never called and no attributes
            // or children are read.
            if (!policyPrimitive.getParameterGroup().isEmpty()) {
                ParameterGroup parameterGroupInAttr = null;
                if (hasParameterAttr(parser, policyPrimitive.getParameterGroup())) {
                    // <qr_data param1="p1" param2="p2"/>
                    parameterGroupInAttr = parseParameterGroupAttr(
                            parser, policyPrimitive.getParameterGroup(), fulfillmentName);
                }

                // <parameter-group param1="p1" param2="p2"/>
                List<ParameterGroup> parameterGroupList = parseParameterGroupList(
                        parser, policyPrimitive.getParameterGroup(), fulfillmentName);
                if (parameterGroupInAttr != null) {
                    if (!parameterGroupList.isEmpty()) {
                        throw new ParsePolicyException("<" + fulfillmentName
                                + "> has both parameters attribute and parameter-group sub tag.");
                    }
                    // parseParameterGroupList returns a new LinkedList, so this add is supported.
                    parameterGroupList.add(parameterGroupInAttr);
                }
                // Using neither form is allowed only when all declared parameters are optional;
                // the fulfillment then gets an empty group list.
                if (parameterGroupList.isEmpty()
                        && hasRequiredParameter(policyPrimitive.getParameterGroup())) {
                    throw new ParsePolicyException("<" + fulfillmentName + "> miss required parameters.");
                }
                builder.setParameterGroupList(parameterGroupList);
            }

            fulfillmentSet.add(builder.build());
        }

        return new LinkedList<Fulfillment>(fulfillmentSet);
    }

    /**
     * Returns true as soon as one declared parameter is not optional; an empty group gives false.
     */
    private boolean hasRequiredParameter(ParameterGroup primitive) {
        for (Parameter parameter : primitive) {
            if (!parameter.isOptional()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any attribute of the current start tag has a declared parameter's name. With
     * declared {URL}, <usound_play URL="url"/> gives true, and a tag with no attributes gives
     * false immediately.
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
     * Builds one group with every declared parameter in order. Each value comes from the
     * same-named attribute with no namespace, trimmed, or is null if absent, so s=" 30 " is stored
     * as "30". A required parameter that is absent or blank after trimming throws, naming tag.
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

            // <parameter-group param1="p1" param2="p2"/>
            parameterGroupSet.add(parseParameterGroupAttr(parser, primitive, TAG_PARAMETER_GROUP));
        }

        return new LinkedList<>(parameterGroupSet);
    }
}
