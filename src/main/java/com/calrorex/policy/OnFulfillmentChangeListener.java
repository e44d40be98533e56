/*
 * Declares a callback that is handed a non-null list of fulfillments.
 */
package com.calrorex.policy;

import android.support.annotation.NonNull;

import java.util.List;

public interface OnFulfillmentChangeListener {

    void onFulfillmentChanged(@NonNull List<Fulfillment> fulfillmentList);
}
