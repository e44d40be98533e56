/*
 * Pairs a required condition with an ordered list of fulfillments and carries both across a
 * Parcel. The condition goes first, as ConditionParcelable's node list, followed by the
 * fulfillments as a typed list. The parcel constructor reads them back in that same order, and the
 * CREATOR routes unparcelling through it.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class Decision implements Parcelable {

    private Condition condition;
    private List<Fulfillment> fulfillmentList;

    /**
     * A null fulfillment list becomes an empty unmodifiable list, so getFulfillmentList does not
     * return null for objects built here.
     */
    public Decision(@NonNull Condition condition, @Nullable List<Fulfillment> fulfillmentList) {
        if (condition == null) {
            throw new IllegalArgumentException("Argument condition is null.");
        }

        this.condition = condition;
        this.fulfillmentList = Collections.unmodifiableList(
                fulfillmentList == null ? Collections.<Fulfillment>emptyList() : fulfillmentList
        );
    }

    /**
     * The condition nodes must be consumed before the fulfillment list, which mirrors
     * writeToParcel; a malformed node list throws IllegalArgumentException.
     */
    protected Decision(@NonNull Parcel in) {
        condition = new ConditionParcelable(in).getCondition();
        fulfillmentList = in.createTypedArrayList(Fulfillment.CREATOR);
    }

    public
    @NonNull
    Condition getCondition() {
        return condition;
    }

    public
    @NonNull
    List<Fulfillment> getFulfillmentList() {
        return fulfillmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the condition nodes ahead of the fulfillment list, which is the order the parcel
        // constructor expects.
        new ConditionParcelable(condition).writeToParcel(dest, flags);
        dest.writeTypedList(fulfillmentList);
    }

    public static final Creator<Decision> CREATOR = new Creator<Decision>() {
        @Override
        public Decision createFromParcel(Parcel in) {
            return new Decision(in);
        }

        @Override
        public Decision[] newArray(int size) {
            return new Decision[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Decision that = (Decision) o;

        // Two decisions are equal only when their conditions are equal and their fulfillment lists
        // match element by element in order.
        if (condition != null ? !condition.equals(that.condition) : that.condition != null)
            return false;
        return fulfillmentList != null ? fulfillmentList.equals(that.fulfillmentList) : that.fulfillmentList == null;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with the usual multiplier of 31, in step with equals.
        int result = condition != null ? condition.hashCode() : 0;
        result = 31 * result + (fulfillmentList != null ? fulfillmentList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Decision{" +
                "condition=" + condition +
                ", fulfillmentList=" + fulfillmentList +
                '}';
    }
}
