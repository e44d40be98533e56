/*
 * Describes one expression request (the emotion uri, whether it is sticky, a loop count and a JSON
 * extension) and carries it across process boundaries as a Parcelable. Instances come from the
 * Builder, which validates the uri and normalizes loops and extension, or from a parcel through
 * CREATOR; there are no setters.
 */
package com.calrorex.emotion;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.json.JsonObjectString;

public class ExpressingOption implements Parcelable {

    private Uri emotionUri;
    private boolean sticky;
    private int loops;

    private JsonObjectString extension;

    /**
     * {@inheritDoc}
     */
    public static final Creator<ExpressingOption> CREATOR = new Creator<ExpressingOption>() {

        @Override
        public ExpressingOption createFromParcel(Parcel in) {
            return new ExpressingOption(in);
        }

        @Override
        public ExpressingOption[] newArray(int size) {
            return new ExpressingOption[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misaligns every later field.
     */
    protected ExpressingOption(Parcel in) {
        emotionUri = in.readParcelable(Uri.class.getClassLoader());
        // Sticky travels as one byte, 1 for true and 0 for false.
        sticky = in.readByte() != 0;
        loops = in.readInt();
        extension = in.readParcelable(JsonObjectString.class.getClassLoader());
    }

    /**
     * Leaves sticky false, loops 0 and extension null until build fills them in.
     */
    protected ExpressingOption(Uri emotionUri) {
        this.emotionUri = emotionUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(emotionUri, flags);
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeInt(loops);
        dest.writeParcelable(extension, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Uri getEmotionUri() {
        return emotionUri;
    }

    public boolean isSticky() {
        return sticky;
    }

    public int getLoops() {
        return loops;
    }

    public JsonObjectString getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "ExpressingOption{" +
                "emotionUri=" + emotionUri +
                ", sticky=" + sticky +
                ", loops=" + loops +
                ", extension=" + extension +
                '}';
    }

    public static class Builder {

        private Uri emotionUri;
        private boolean sticky;
        private int loops;

        private JsonObjectString extension;

        public Builder(Uri emotionUri) {
            if (emotionUri == null) {
                throw new IllegalArgumentException("Illegal emotionUri argument which is null.");
            }

            this.emotionUri = emotionUri;
        }

        /**
         * Copies an existing option for modification; the uri is not checked again, and a null
         * option fails with NullPointerException.
         */
        public Builder(ExpressingOption option) {
            emotionUri = option.emotionUri;
            sticky = option.sticky;
            loops = option.loops;
            extension = option.extension;
        }

        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public Builder setLoops(int loops) {
            this.loops = loops;
            return this;
        }

        public Builder setExtension(JsonObjectString extension) {
            this.extension = extension;
            return this;
        }

        public ExpressingOption build() {
            ExpressingOption option = new ExpressingOption(emotionUri);
            option.sticky = sticky;
            // Negative loop counts are clamped, so setLoops(-3) builds an option with loops 0;
            // zero and positive values pass unchanged.
            option.loops = loops < 0 ? 0 : loops;
            // A null extension is replaced by JsonObjectString.EMPTY_OBJECT, so a built option
            // never has a null extension.
            option.extension = (extension == null ? JsonObjectString.EMPTY_OBJECT : extension);

            return option;
        }
    }
}
