/*
 * Checks the policy service end to end. Condition notifications decide which fulfillments resolve
 * and what a registered fulfillment listener receives. The parsers must reject malformed policy
 * files, and parsed decisions must compare equal after a Parcel round trip. The first test awaits
 * the master connection before it fetches PolicyManager from the global context. Listener
 * callbacks go into a shared list that awaitChanges polls, so each expected notification is waited
 * for before its index is read.
 */
package com.calrorex.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;

import com.calrorex.example.ExampleRunner;
import com.calrorex.master.Unsafe;
import com.calrorex.policy.parse.ConfigurationParser;
import com.calrorex.policy.parse.DecisionParser;
import com.calrorex.policy.parse.ParsePolicyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.PolicyKeeper;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    /**
     * EXCEPT is the fulfillment the listener is registered for and the first argument of every
     * resolveFulfillment call below; WAKEUP is the second.
     */
    private static final String EXCEPT = PolicyConstants.FULFILLMENT_PROHIBIT_SKILL_START_EXCEPT;
    private static final String WAKEUP = Policy.Fulfillment.FULFILLMENT_PROHIBIT_VISUAL_WAKEUP;

    /**
     * Job 13: met and missed conditions decide the fulfillments that the master resolves, and a
     * listener hears of each change.
     */
    @Test
    public void fulfillmentsFollowTheMetConditions() {
        ExampleRunner.awaitConnected();
        PolicyManager manager = Unsafe.get().getGlobalContext().getSystemService(PolicyManager.SERVICE);
        final List<List<Fulfillment>> changes = new ArrayList<>();
        OnFulfillmentChangeListener listener = new OnFulfillmentChangeListener() {
            @Override
            public void onFulfillmentChanged(List<Fulfillment> fulfillmentList) {
                changes.add(fulfillmentList);
            }
        };
        manager.registerFulfillmentListener(listener, EXCEPT);
        // Skill-running condition with package and skill parameters; the package value shows up
        // again in the resolved fulfillment's first parameter group.
        SimpleCondition running = new SimpleCondition.Builder(PolicyConstants.CONDITION_SKILL_RUNNING)
                .setParameterGroup(new ParameterGroup.Builder()
                        .addParameter(new Parameter.Builder(PolicyConstants.PARAM_NAME_PACKAGE)
                                .setValue("com.calrorex.example").build())
                        .addParameter(new Parameter.Builder(PolicyConstants.PARAM_NAME_SKILL)
                                .setValue("demo").build())
                        .build())
                .build();
        SimpleCondition bootWizard = new SimpleCondition.Builder(Policy.Condition.CONDITION_BOOT_WIZARD).build();

        manager.notifyConditionMet(running);
        // The first change must arrive, exactly once, before anything is resolved; otherwise
        // changes.get(0) could be read before it exists.
        awaitChanges(changes, 1);
        List<Fulfillment> fulfillments = manager.resolveFulfillment(EXCEPT, WAKEUP);
        // The list pushed to the listener equals the list returned by the query, so notification
        // and resolution agree.
        assertEquals(changes.get(0), fulfillments);
        assertEquals(1, fulfillments.size());
        assertEquals("com.calrorex.example", fulfillments.get(0).getParameterGroupList().get(0)
                .get(PolicyConstants.PARAM_NAME_PACKAGE).getValue());
        // The trigger condition is reported as an "and" combination rather than as the bare
        // skill-running condition.
        assertEquals("and", fulfillments.get(0).getTriggerCondition().getType());

        manager.notifyConditionMet(bootWizard);
        awaitChanges(changes, 2);
        // With the boot wizard met as well, the EXCEPT fulfillment drops out, so the second change
        // is an empty list, while the first resolved entry is named WAKEUP.
        assertTrue(changes.get(1).isEmpty());
        assertEquals(WAKEUP, manager.resolveFulfillment(EXCEPT, WAKEUP).get(0).getName());

        // The listener is unregistered first, so the two missed notifications below add nothing to
        // changes; the final check only queries.
        manager.unregisterFulfillmentListener(listener);
        manager.notifyConditionMissed(bootWizard);
        manager.notifyConditionMissed(running);
        assertTrue(manager.resolveFulfillment(EXCEPT, WAKEUP).isEmpty());
    }

    @Test
    public void parsersRejectBadFilesAndConditionsSurviveAParcel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // A decision file without its then part must throw ParsePolicyException; fail() is
            // reached only if parsing succeeds.
            new DecisionParser(context).parse("policy_without_then", PolicyKeeper.PRIMITIVES);
            fail();
        } catch (ParsePolicyException expected) {
        }
        // A single configuration primitive declares the priority config with package and value
        // parameters, and the file lacking its value must be rejected against it.
        List<PolicyPrimitive> priority = Collections.singletonList(new PolicyPrimitive(
                PolicyPrimitive.TYPE_CONFIGURATION, PolicyConstants.CONFIG_PRIORITY, new ParameterGroup.Builder()
                .addParameter(new Parameter.Builder(PolicyConstants.PARAM_NAME_PACKAGE).build())
                .addParameter(new Parameter.Builder("value").build())
                .build()));
        try {
            new ConfigurationParser(context).parse("configuration_missing_value", priority);
            fail();
        } catch (ParsePolicyException expected) {
        }

        List<Decision> decisions = new DecisionParser(context).parse(PolicyKeeper.DECISIONS, PolicyKeeper.PRIMITIVES);
        // The first decision's condition is an AndCondition whose second sub-condition is a
        // NotCondition wrapping an "or" condition.
        Condition not = ((AndCondition) decisions.get(0).getCondition()).getSubConditionList().get(1);
        assertEquals("or", ((NotCondition) not).getSubCondition().getType());
        for (Decision decision : decisions) {
            Parcel parcel = Parcel.obtain();
            decision.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data and reading starts from the
            // current position, so the parcel is rewound before createFromParcel.
            parcel.setDataPosition(0);
            assertEquals(decision, Decision.CREATOR.createFromParcel(parcel));
            // Returns the Parcel to its pool once the comparison is done.
            parcel.recycle();
        }
    }

    /**
     * Polls until at least count changes have arrived, then requires exactly count, so an extra or
     * repeated notification also fails the test.
     */
    private static void awaitChanges(final List<List<Fulfillment>> changes, final int count) {
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return changes.size() >= count;
            }
        });
        assertEquals(count, changes.size());
    }
}
