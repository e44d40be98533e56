/*
 * onCallStarted and onCallEnded keep mRunning, the competition sessions of calls in progress, and
 * call notifyChanges when it changes. notifyChanges recomputes each registered group's held state
 * through isReleased and compares it with mAcquiredGroups, so only groups whose state flipped are
 * messaged. Items are matched as service:itemId strings built by keys, and mGroupApps holds the
 * packages to tell for each group id.
 */
package host;

import android.os.Bundle;
import android.util.Log;

import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetingItemGroup;
import com.calrorex.competition.CompetitionSessionInfo;
import com.calrorex.exception.CompetitionCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.connection.handler.FromMasterRequestHandler;
import com.calrorex.master.transport.message.MasterCallPaths;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the master stand-in: competition for items. A running call holds the items of the
 * competition session it carries; a call of a newer session that needs one of them takes it, and
 * the older session's running calls are interrupted with CompetitionCodes.CODE_INTERRUPTED. The
 * apps that registered a group are told through "sdk-handler" requests when one of its items
 * becomes held (acquired) and when none is held any more (released).
 */
public class CompetitionKeeper implements MasterStandIn.CallObserver {

    private static final String TAG = "CompetitionKeeper";

    private final MasterStandIn mMaster;
    private final Map<MasterStandIn.Call, CompetitionSessionInfo> mRunning = new LinkedHashMap<>();
    private final Map<String, CompetingItemGroup> mGroups = new HashMap<>();
    private final Map<String, Set<String>> mGroupApps = new HashMap<>();
    private final Set<String> mAcquiredGroups = new HashSet<>();

    public CompetitionKeeper(MasterStandIn master) {
        mMaster = master;
        master.addCallObserver(this);
        master.addPath(MasterCallPaths.PATH_REGISTER_COMPETITION_LISTENER, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                CompetingItemGroup group = ParcelableParamParser.parseParam(
                        request, CompetingItemGroup.class, responder);
                if (group == null) {
                    return;
                }

                mGroups.put(group.getId(), group);
                if (!mGroupApps.containsKey(group.getId())) {
                    mGroupApps.put(group.getId(), new HashSet<String>());
                }
                mGroupApps.get(group.getId()).add(from);
                if (!isReleased(group)) {
                    mAcquiredGroups.add(group.getId());
                }
                responder.respondSuccess();
            }
        });
        master.addPath(MasterCallPaths.PATH_UNREGISTER_COMPETITION_LISTENER, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                Bundle bundle = MasterStandIn.bundleOf(request, responder);
                if (bundle == null) {
                    return;
                }

                String id = bundle.getString(ParamBundleConstants.KEY_COMPETING_ITEM_GROUP_ID);
                Set<String> apps = mGroupApps.get(id);
                if (apps != null && apps.remove(from) && apps.isEmpty()) {
                    mGroupApps.remove(id);
                    mGroups.remove(id);
                    mAcquiredGroups.remove(id);
                }
                responder.respondSuccess();
            }
        });
        master.addPath(MasterCallPaths.PATH_CHECK_COMPETING_ITEM_GROUP_RELEASED, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                CompetingItemGroup group = ParcelableParamParser.parseParam(
                        request, CompetingItemGroup.class, responder);
                if (group != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ParamBundleConstants.KEY_COMPETING_ITEM_GROUP_RELEASED, isReleased(group));
                    responder.respondSuccess(ParcelableParam.create(bundle));
                }
            }
        });
    }

    @Override
    public void onCallStarted(MasterStandIn.Call call) {
        CompetitionSessionInfo session = call.request.getContext().getCompetingSession();
        if (session == null || session.getCompetingItems().isEmpty()) {
            return;
        }

        Set<String> items = keys(session.getCompetingItems());
        List<MasterStandIn.Call> losers = new ArrayList<>();
        for (Map.Entry<MasterStandIn.Call, CompetitionSessionInfo> running : mRunning.entrySet()) {
            if (!running.getValue().getSessionId().equals(session.getSessionId())
                    && !Collections.disjoint(items, keys(running.getValue().getCompetingItems()))) {
                losers.add(running.getKey());
            }
        }

        mRunning.put(call, session);
        for (MasterStandIn.Call loser : losers) {
            mMaster.interrupt(loser, new CallException(CompetitionCodes.CODE_INTERRUPTED,
                    "Interrupted by a newer competition session. session=" + session.getSessionId()));
        }
        notifyChanges();
    }

    @Override
    public void onCallEnded(MasterStandIn.Call call) {
        if (mRunning.remove(call) != null) {
            notifyChanges();
        }
    }

    private boolean isReleased(CompetingItemGroup group) {
        Set<String> held = new HashSet<>();
        for (CompetitionSessionInfo session : mRunning.values()) {
            held.addAll(keys(session.getCompetingItems()));
        }
        return Collections.disjoint(held, keys(group.getItemList()));
    }

    /**
     * Tells the registered apps of every group whose state changed.
     */
    private void notifyChanges() {
        for (CompetingItemGroup group : mGroups.values()) {
            boolean acquired = !isReleased(group);
            if (acquired == mAcquiredGroups.contains(group.getId())) {
                continue;
            }

            if (acquired) {
                mAcquiredGroups.add(group.getId());
            } else {
                mAcquiredGroups.remove(group.getId());
            }
            Bundle bundle = new Bundle();
            bundle.putString(ParamBundleConstants.KEY_COMPETING_ITEM_GROUP_ID, group.getId());
            final String path = acquired ? FromMasterRequestHandler.PATH_COMPETING_ITEM_GROUP_ACQUIRED
                    : FromMasterRequestHandler.PATH_COMPETING_ITEM_GROUP_RELEASED;
            for (String pkg : mGroupApps.get(group.getId())) {
                mMaster.request(pkg, path, bundle, new MasterStandIn.ResponseListener() {
                    @Override
                    public void onResponse(ParcelResponse response) {
                        Log.i(TAG, path + " answered: " + response);
                    }
                });
            }
        }
    }

    private static Set<String> keys(List<CompetingItem> items) {
        Set<String> keys = new HashSet<>();
        for (CompetingItem item : items) {
            keys.add(item.getService() + ":" + item.getItemId());
        }
        return keys;
    }
}
