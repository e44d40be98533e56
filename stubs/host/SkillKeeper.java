package host;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.component.ComponentBaseInfo;
import com.calrorex.component.validate.ComponentValidator;
import com.calrorex.master.transport.connection.handler.FromMasterRequestHandler;
import com.calrorex.master.transport.message.MasterCallPaths;
import com.calrorex.master.transport.message.MasterEvents;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelImplicitRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.SkillDirective;
import com.calrorex.skill.SkillDirectiveList;
import com.calrorex.skill.SkillInfo;
import com.calrorex.skill.SkillInfoList;
import com.calrorex.skill.SkillPauseCause;
import com.calrorex.skill.SkillStateCause;
import com.calrorex.skill.SkillStopCause;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the master stand-in: the skills of the attached apps. A directive request is resolved
 * by its path, or by the speech corpus of an implicit request, to a declared skill, which is
 * started (or resumed) first and then gets the request, readdressed to it with the same id; a
 * directive marked as a pause or stop call leaves it paused or stopped. It answers the skill paths
 * of MasterCallPaths and publishes the SKILL_* events.
 */
public class SkillKeeper {

    /**
     * An unknown skill is answered with this, as the skill side does.
     */
    private static final int CODE_SKILL_NOT_FOUND = -11;

    private final MasterStandIn mMaster;
    private final Map<String, SkillInfo> mStarted = new LinkedHashMap<>();
    private final Map<String, Boolean> mPaused = new LinkedHashMap<>();

    public SkillKeeper(MasterStandIn master) {
        mMaster = master;
        master.setSkillKeeper(this);
        master.addPath(MasterCallPaths.PATH_GET_STARTED_SKILLS, listPath(null));
        master.addPath(MasterCallPaths.PATH_GET_RUNNING_SKILLS, listPath(false));
        master.addPath(MasterCallPaths.PATH_GET_PAUSED_SKILLS, listPath(true));
        master.addPath(MasterCallPaths.PATH_PAUSE_SKILL, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                SkillInfo skill = skillOf(request, responder);
                if (skill != null) {
                    pause(skill, responder);
                }
            }
        });
        master.addPath(MasterCallPaths.PATH_STOP_SKILL, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                SkillInfo skill = skillOf(request, responder);
                if (skill != null) {
                    stop(skill, responder);
                }
            }
        });
        master.addPath(MasterCallPaths.PATH_RESOLVE_SKILL_DIRECTIVES, new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                Bundle bundle = MasterStandIn.bundleOf(request, responder);
                if (bundle != null) {
                    responder.respondSuccess(ParcelableParam.create(new SkillDirectiveList(resolve(
                            bundle.getString(ParamBundleConstants.KEY_CALL_PATH),
                            bundle.getString(ParamBundleConstants.KEY_CALL_CORPUS)))));
                }
            }
        });
        MasterStandIn.MasterPath contextPath = new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                if (MasterStandIn.bundleOf(request, responder) != null) {
                    responder.respondSuccess();
                }
            }
        };
        master.addPath(MasterCallPaths.PATH_ENTER_SKILL_CONTEXT, contextPath);
        master.addPath(MasterCallPaths.PATH_EXIT_SKILL_CONTEXT, contextPath);
    }

    void route(final String from, final ParcelRequest request) {
        String corpus = request instanceof ParcelImplicitRequest
                ? ((ParcelImplicitRequest) request).getMatchingRules().get("speechCorpus") : null;
        List<SkillDirective> directives = resolve(request.getPath(), corpus);
        if (directives.isEmpty()) {
            new MasterResponder(mMaster, from, request, null).respondFailure(CODE_SKILL_NOT_FOUND,
                    "Skill NOT found. path=" + request.getPath() + ", corpus=" + corpus);
            return;
        }

        final SkillDirective directive = directives.get(0);
        final SkillInfo skill = (SkillInfo) directive.getParentComponent();
        ParcelRequestContext context = request.getContext();
        final ParcelRequest forwarded = new ParcelRequest(request,
                new ParcelRequestContext.Builder("skills", skill.getName())
                        .setRequesterType(context.getRequesterType())
                        .setRequester(context.getRequester())
                        .setCompetingSession(context.getCompetingSession())
                        .build(),
                directive.getPath());
        run(skill, new RunListener() {
            @Override
            public void onRun(CallException failure) {
                if (failure != null) {
                    new MasterResponder(mMaster, from, request, null).respondFailure(failure);
                } else {
                    mMaster.forward(from, forwarded, skill.getPackageName());
                    // The skill's side pauses or stops it for a marked directive; the master
                    // records that as its own pause and stop do, a pause call first.
                    if (directive.isPauseCall()) {
                        paused(skill, SkillPauseCause.DEFAULT);
                    } else if (directive.isStopCall()) {
                        stopped(skill, SkillStopCause.DEFAULT);
                    }
                }
            }
        });
    }

    /**
     * Starts the skill, or resumes it when paused; a running skill is answered at once.
     */
    private void run(final SkillInfo skill, final RunListener listener) {
        final String key = key(skill);
        Bundle bundle = baseBundle(skill);
        if (!mStarted.containsKey(key) || mPaused.get(key)) {
            final boolean starting = !mStarted.containsKey(key);
            mMaster.request(skill.getPackageName(), starting ? FromMasterRequestHandler.PATH_START_SKILL
                    : FromMasterRequestHandler.PATH_RESUME_SKILL, bundle, new MasterStandIn.ResponseListener() {
                @Override
                public void onResponse(ParcelResponse response) {
                    if (response.getKind() == ParcelResponse.KIND_FAILURE) {
                        listener.onRun(response.toCallException());
                        return;
                    }
                    mStarted.put(key, skill);
                    mPaused.put(key, false);
                    if (starting) {
                        mMaster.publish(MasterEvents.ACTION_SKILL_STARTED, skill);
                    }
                    listener.onRun(null);
                }
            });
            return;
        }

        listener.onRun(null);
    }

    private void pause(final SkillInfo skill, final Responder responder) {
        final String key = key(skill);
        if (!mStarted.containsKey(key) || mPaused.get(key)) {
            responder.respondSuccess();
            return;
        }

        final SkillPauseCause cause = new SkillPauseCause.Builder(SkillStateCause.BY_SKILL_MANAGEMENT).build();
        changeState(skill, FromMasterRequestHandler.PATH_PAUSE_SKILL, cause, responder, new Runnable() {
            @Override
            public void run() {
                paused(skill, cause);
            }
        });
    }

    private void paused(SkillInfo skill, SkillPauseCause cause) {
        mPaused.put(key(skill), true);
        mMaster.publish(MasterEvents.ACTION_SKILL_PAUSED, stateBundle(skill, cause));
    }

    private void stop(final SkillInfo skill, final Responder responder) {
        final String key = key(skill);
        if (!mStarted.containsKey(key)) {
            responder.respondSuccess();
            return;
        }

        final SkillStopCause cause = new SkillStopCause.Builder(SkillStateCause.BY_SKILL_MANAGEMENT).build();
        changeState(skill, FromMasterRequestHandler.PATH_STOP_SKILL, cause, responder, new Runnable() {
            @Override
            public void run() {
                stopped(skill, cause);
            }
        });
    }

    private void stopped(SkillInfo skill, SkillStopCause cause) {
        mStarted.remove(key(skill));
        mPaused.remove(key(skill));
        mMaster.publish(MasterEvents.ACTION_SKILL_STOPPED, stateBundle(skill, cause));
    }

    private void changeState(SkillInfo skill, String path, Parcelable cause, final Responder responder,
                             final Runnable onChanged) {
        Bundle bundle = baseBundle(skill);
        bundle.putParcelable(ParamBundleConstants.KEY_SKILL_STATE_CAUSE, cause);
        mMaster.request(skill.getPackageName(), path, bundle, new MasterStandIn.ResponseListener() {
            @Override
            public void onResponse(ParcelResponse response) {
                if (response.getKind() == ParcelResponse.KIND_FAILURE) {
                    responder.respondFailure(response.toCallException());
                    return;
                }
                onChanged.run();
                responder.respondSuccess();
            }
        });
    }

    /**
     * The declared directives whose path is the given one, or whose corpus holds the given text.
     */
    private List<SkillDirective> resolve(String path, String corpus) {
        List<SkillDirective> resolved = new ArrayList<>();
        for (String pkg : mMaster.apps()) {
            for (SkillInfo skill : mMaster.components(pkg).getSkillInfoList()) {
                for (SkillDirective directive : skill.getDirectiveList()) {
                    if (!TextUtils.isEmpty(path) ? path.equals(directive.getPath())
                            : directive.getCorpusList() != null && directive.getCorpusList().contains(corpus)) {
                        resolved.add(directive);
                    }
                }
            }
        }
        return resolved;
    }

    private SkillInfo skillOf(ParcelRequest request, Responder responder) {
        Bundle bundle = MasterStandIn.bundleOf(request, responder);
        if (bundle == null) {
            return null;
        }

        ComponentBaseInfo base = bundle.getParcelable(ParamBundleConstants.KEY_COMPONENT_BASE_INFO);
        ComponentValidator components = base == null ? null : mMaster.components(base.getPackageName());
        SkillInfo skill = components == null ? null : components.getSkillInfo(base.getName());
        if (skill == null) {
            responder.respondFailure(new CallException(CODE_SKILL_NOT_FOUND, "Skill NOT found. " + base));
        }
        return skill;
    }

    private MasterStandIn.MasterPath listPath(final Boolean paused) {
        return new MasterStandIn.MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                List<SkillInfo> skills = new ArrayList<>();
                for (Map.Entry<String, SkillInfo> entry : mStarted.entrySet()) {
                    if (paused == null || paused.equals(mPaused.get(entry.getKey()))) {
                        skills.add(entry.getValue());
                    }
                }
                responder.respondSuccess(ParcelableParam.create(new SkillInfoList(skills)));
            }
        };
    }

    private interface RunListener {

        /**
         * failure is null once the skill runs.
         */
        void onRun(CallException failure);
    }

    private static String key(SkillInfo skill) {
        return skill.getPackageName() + "/" + skill.getName();
    }

    private static Bundle baseBundle(SkillInfo skill) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ParamBundleConstants.KEY_COMPONENT_BASE_INFO,
                new ComponentBaseInfo(skill.getName(), skill.getPackageName()));
        return bundle;
    }

    private static Bundle stateBundle(SkillInfo skill, Parcelable cause) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ParamBundleConstants.KEY_SKILL_INFO, skill);
        bundle.putParcelable(ParamBundleConstants.KEY_SKILL_STATE_CAUSE, cause);
        return bundle;
    }
}
