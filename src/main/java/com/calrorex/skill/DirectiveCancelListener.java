/*
 * Callback that receives the directive whose call was cancelled.
 */
package com.calrorex.skill;

public interface DirectiveCancelListener {

    void onCancel(Directive directive);
}
