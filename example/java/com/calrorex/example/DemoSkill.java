package com.calrorex.example;

import com.calrorex.annotation.OnCall;
import com.calrorex.parcelable.StringValue;
import com.calrorex.skill.Directive;
import com.calrorex.skill.Replier;
import com.calrorex.skill.RobotSkill;

/**
 * The example's skill. /demo/hello reports progress, then answers with a greeting for the name it
 * was given; /demo/pause answers at once, and the robot manifest marks it to pause the skill.
 */
public class DemoSkill extends RobotSkill {

    @OnCall(path = "/demo/hello")
    public void hello(Directive directive, StringValue name, Replier replier) {
        replier.replyStickily(new StringValue("greeting " + name.get()));
        replier.replySuccess(new StringValue("hello, " + name.get()));
    }

    @OnCall(path = "/demo/pause")
    public void pause(Directive directive) {
    }
}
