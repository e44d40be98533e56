package com.calrorex.example;

import android.util.Log;

import com.calrorex.annotation.OnCall;
import com.calrorex.parcelable.StringValue;
import com.calrorex.skill.Directive;
import com.calrorex.skill.Replier;
import com.calrorex.skill.RobotSkill;
import com.calrorex.skill.SkillPauseCause;
import com.calrorex.skill.SkillStopCause;

/**
 * The example's skill. /demo/hello reports progress, then answers with a greeting for the name it
 * was given; /demo/pause and /demo/stop answer at once, and the robot manifest marks them to pause
 * or stop the skill. It logs its lifecycle under the tag "DemoSkill".
 */
public class DemoSkill extends RobotSkill {

    private static final String TAG = "DemoSkill";

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume(boolean directiveWillFollow) {
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause(SkillPauseCause pauseCause) {
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop(SkillStopCause stopCause) {
        Log.i(TAG, "onStop");
    }

    @OnCall(path = "/demo/hello")
    public void hello(Directive directive, StringValue name, Replier replier) {
        // The sticky reply reaches the caller as progress before the final answer. With the name
        // "robot", the caller sees "greeting robot" and then "hello, robot".
        replier.replyStickily(new StringValue("greeting " + name.get()));
        replier.replySuccess(new StringValue("hello, " + name.get()));
    }

    /**
     * The body is empty: the manifest's marking of this path does the pause, and the call only
     * needs an answer. The same holds for /demo/stop.
     */
    @OnCall(path = "/demo/pause")
    public void pause(Directive directive) {
    }

    @OnCall(path = "/demo/stop")
    public void stop(Directive directive) {
    }
}
