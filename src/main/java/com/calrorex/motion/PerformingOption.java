/*
 * Describes one action to perform: a Uri and a loop count. It is built through Builder and sent as
 * a Parcelable. The Builder's private constructor gives EMPTY an empty Uri, and build turns
 * negative loop counts into 1.
 */
package com.calrorex.motion;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class PerformingOption implements Parcelable {

    /**
     * Uses the private Builder, so the action is Uri.EMPTY and loops is 1.
     */
    public static final PerformingOption EMPTY = new Builder().build();

    private PerformingOption() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, the Uri first and then loops.
     * Changing one side without the other would break decoding.
     */
    private PerformingOption(Parcel in) {
        actionUri = in.readParcelable(Uri.class.getClassLoader());
        loops = in.readInt();
    }

    private Uri actionUri;
    private int loops;

    public Uri getActionUri() {
        return actionUri;
    }

    public int getLoops() {
        return loops;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(actionUri, flags);
        dest.writeInt(loops);
    }

    public static class Builder {

        private Uri actionUri;

        /**
         * When setLoops is never called, the option plays once.
         */
        private int loops = 1;

        private Builder() {
            actionUri = Uri.EMPTY;
        }

        public Builder(Uri actionUri) {
            if (actionUri == null) {
                throw new IllegalArgumentException("Illegal argument actionUri which is null.");
            }

            this.actionUri = actionUri;
        }

        /**
         * Copies an existing option so that a variant can be built from it.
         */
        public Builder(PerformingOption option) {
            actionUri = option.actionUri;
            loops = option.loops;
        }

        public Builder setLoops(int loops) {
            this.loops = loops;
            return this;
        }

        public PerformingOption build() {
            PerformingOption option = new PerformingOption();

            option.actionUri = actionUri;
            // Only negative values are replaced. For example, -3 becomes 1, while 0 and 5 are kept
            // as they are.
            option.loops = loops < 0 ? 1 : loops;

            return option;
        }
    }

    public static final Creator<PerformingOption> CREATOR = new Creator<PerformingOption>() {
        @Override
        public PerformingOption createFromParcel(Parcel in) {
            return new PerformingOption(in);
        }

        @Override
        public PerformingOption[] newArray(int size) {
            return new PerformingOption[size];
        }
    };

    @Override
    public String toString() {
        return "PerformingOption{" +
                "actionUri=" + actionUri +
                ", loops=" + loops +
                '}';
    }
}
