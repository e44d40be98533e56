/*
 * Carries the reply to a directive, either as serialized bytes or as an in-process object; it is
 * built by its Builder and passed between processes as a Parcelable.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectiveResult implements Parcelable {
    /**
     * Only paramBytes is written to a Parcel, so paramObj is null after unparceling; the object
     * form is used by in-process replies that go through the SkillParamCache.
     */
    private byte[] paramBytes;
    private Object paramObj;

    private DirectiveResult() {
    }

    /**
     * Mirrors writeToParcel, which writes only the byte array.
     */
    protected DirectiveResult(Parcel in) {
        paramBytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(paramBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DirectiveResult> CREATOR = new Creator<DirectiveResult>() {
        @Override
        public DirectiveResult createFromParcel(Parcel in) {
            return new DirectiveResult(in);
        }

        @Override
        public DirectiveResult[] newArray(int size) {
            return new DirectiveResult[size];
        }
    };

    public byte[] getParamBytes() {
        return paramBytes;
    }

    public Object getParamObj() {
        return paramObj;
    }

    public static final class Builder {
        private byte[] paramBytes;
        private Object paramObj;

        /**
         * Sets the bytes; unlike Directive.Builder, nothing here stops bytes and object from both
         * being set.
         */
        public Builder setParam(byte[] paramBytes) {
            this.paramBytes = paramBytes;
            return this;
        }

        public Builder setParamObj(Object paramObj) {
            this.paramObj = paramObj;
            return this;
        }

        public DirectiveResult build() {
            DirectiveResult directiveResult = new DirectiveResult();
            directiveResult.paramBytes = paramBytes;
            directiveResult.paramObj = paramObj;

            return directiveResult;
        }
    }
}
