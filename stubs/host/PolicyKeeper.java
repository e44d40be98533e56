package host;

import android.os.Bundle;
import android.util.Log;

import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterCallPaths;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.policy.AndCondition;
import com.calrorex.policy.Condition;
import com.calrorex.policy.Decision;
import com.calrorex.policy.Fulfillment;
import com.calrorex.policy.NotCondition;
import com.calrorex.policy.OrCondition;
import com.calrorex.policy.Parameter;
import com.calrorex.policy.ParameterGroup;
import com.calrorex.policy.Policy;
import com.calrorex.policy.PolicyConstants;
import com.calrorex.policy.PolicyPrimitive;
import com.calrorex.policy.SimpleCondition;
import com.calrorex.policy.parse.DecisionParser;
import com.calrorex.policy.parse.ParsePolicyException;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the master stand-in: policy. It keeps the conditions that apps report as met, reads the
 * decisions of the app's res/xml/policy.xml with the SDK's DecisionParser, and answers with the
 * fulfillments of the decisions whose condition holds, each carrying that condition as its
 * trigger. When the fulfillments change it publishes FULFILLMENT_CHANGED with the changed names.
 */
public class PolicyKeeper {

    private static final String TAG = "PolicyKeeper";

    public static final String DECISIONS = "policy";

    /**
     * The conditions and fulfillments that DECISIONS may use.
     */
    public static final List<PolicyPrimitive> PRIMITIVES = Arrays.asList(
            new PolicyPrimitive(PolicyPrimitive.TYPE_CONDITION, PolicyConstants.CONDITION_SKILL_RUNNING,
                    new ParameterGroup.Builder()
                            .addParameter(new Parameter.Builder(PolicyConstants.PARAM_NAME_PACKAGE).build())
                            .addParameter(new Parameter.Builder(PolicyConstants.PARAM_NAME_SKILL)
                                    .setOptional(true).build())
                            .build()),
            new PolicyPrimitive(PolicyPrimitive.TYPE_CONDITION, Policy.Condition.CONDITION_BOOT_WIZARD),
            new PolicyPrimitive(PolicyPrimitive.TYPE_CONDITION, Policy.Condition.CONDITION_SYSTEM_UPDATE),
            new PolicyPrimitive(PolicyPrimitive.TYPE_FULFILLMENT,
                    Policy.Fulfillment.FULFILLMENT_PROHIBIT_VISUAL_WAKEUP),
            new PolicyPrimitive(PolicyPrimitive.TYPE_FULFILLMENT,
                    PolicyConstants.FULFILLMENT_PROHIBIT_SKILL_START_EXCEPT,
                    new ParameterGroup.Builder()
                            .addParameter(new Parameter.Builder(PolicyConstants.PARAM_NAME_PACKAGE).build())
                            .build()));

    private final MasterStandIn mMaster;
    private final List<Decision> mDecisions;
    private final Set<SimpleCondition> mMet = new LinkedHashSet<>();
    private List<Fulfillment> mFulfillments = Collections.emptyList();

    public PolicyKeeper(MasterStandIn master) {
        mMaster = master;
        List<Decision> decisions;
        try {
            decisions = new DecisionParser(master.context()).parse(DECISIONS, PRIMITIVES);
        } catch (ParsePolicyException e) {
            Log.e(TAG, "Can not read the decisions.", e);
            decisions = Collections.emptyList();
        }
        mDecisions = decisions;

        master.addPath(MasterCallPaths.PATH_NOTIFY_CONDITION_MET, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                Bundle bundle = MasterStandIn.bundleOf(request, responder);
                if (bundle == null) {
                    return;
                }

                SimpleCondition replaced = bundle.getParcelable(ParamBundleConstants.KEY_CONDITION_REPLACED);
                if (replaced != null) {
                    mMet.remove(replaced);
                }
                mMet.add(bundle.<SimpleCondition>getParcelable(ParamBundleConstants.KEY_CONDITION));
                responder.respondSuccess();
                update();
            }
        });
        master.addPath(MasterCallPaths.PATH_NOTIFY_CONDITION_MISSED, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                SimpleCondition condition = ParcelableParamParser.parseParam(
                        request, SimpleCondition.class, responder);
                if (condition != null) {
                    mMet.remove(condition);
                    responder.respondSuccess();
                    update();
                }
            }
        });
        master.addPath(MasterCallPaths.PATH_RESOLVE_FULFILLMENT, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                Bundle bundle = MasterStandIn.bundleOf(request, responder);
                if (bundle == null) {
                    return;
                }

                List<String> names = bundle.getStringArrayList(ParamBundleConstants.KEY_FULFILLMENT_NAMES);
                ArrayList<Fulfillment> fulfillments = new ArrayList<>();
                for (Fulfillment fulfillment : mFulfillments) {
                    if (names != null && names.contains(fulfillment.getName())) {
                        fulfillments.add(fulfillment);
                    }
                }
                Bundle result = new Bundle();
                result.putParcelableArrayList(ParamBundleConstants.KEY_FULFILLMENT_LIST, fulfillments);
                responder.respondSuccess(ParcelableParam.create(result));
            }
        });
    }

    /**
     * Works out the fulfillments again and publishes the names of those that changed.
     */
    private void update() {
        List<Fulfillment> fulfillments = new ArrayList<>();
        for (Decision decision : mDecisions) {
            if (holds(decision.getCondition())) {
                for (Fulfillment fulfillment : decision.getFulfillmentList()) {
                    fulfillments.add(fulfillment.toBuilder().setTriggerCondition(decision.getCondition()).build());
                }
            }
        }

        Map<String, List<Fulfillment>> before = byName(mFulfillments);
        Map<String, List<Fulfillment>> after = byName(fulfillments);
        Set<String> names = new HashSet<>(before.keySet());
        names.addAll(after.keySet());
        ArrayList<String> changed = new ArrayList<>();
        for (String name : names) {
            if (!before.containsKey(name) || !before.get(name).equals(after.get(name))) {
                changed.add(name);
            }
        }

        mFulfillments = fulfillments;
        if (!changed.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(ParamBundleConstants.KEY_FULFILLMENT_NAMES, changed);
            mMaster.publish(PolicyConstants.ACTION_FULFILLMENT_CHANGED, bundle);
        }
    }

    private boolean holds(Condition condition) {
        if (condition instanceof AndCondition) {
            for (Condition sub : ((AndCondition) condition).getSubConditionList()) {
                if (!holds(sub)) {
                    return false;
                }
            }
            return true;
        }
        if (condition instanceof OrCondition) {
            for (Condition sub : ((OrCondition) condition).getSubConditionList()) {
                if (holds(sub)) {
                    return true;
                }
            }
            return false;
        }
        if (condition instanceof NotCondition) {
            return !holds(((NotCondition) condition).getSubCondition());
        }

        for (SimpleCondition met : mMet) {
            if (matches((SimpleCondition) condition, met)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A met condition matches a decision's one of the same name when it has every parameter value
     * the decision names; a parameter left out of the decision matches any value.
     */
    private static boolean matches(SimpleCondition condition, SimpleCondition met) {
        if (!condition.getName().equals(met.getName())) {
            return false;
        }

        for (Parameter parameter : condition.getParameterGroup()) {
            Parameter value = met.getParameterGroup().get(parameter.getName());
            if (parameter.getValue() != null
                    && (value == null || !parameter.getValue().equals(value.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, List<Fulfillment>> byName(List<Fulfillment> fulfillments) {
        Map<String, List<Fulfillment>> byName = new HashMap<>();
        for (Fulfillment fulfillment : fulfillments) {
            if (!byName.containsKey(fulfillment.getName())) {
                byName.put(fulfillment.getName(), new ArrayList<Fulfillment>());
            }
            byName.get(fulfillment.getName()).add(fulfillment);
        }
        return byName;
    }
}
