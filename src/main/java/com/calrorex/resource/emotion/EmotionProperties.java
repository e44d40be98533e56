/*
 * Carries the display data for one emotion entry, an owner package, a string resource id, an icon
 * Uri and a style string, across process boundaries as a Parcelable. Instances come either from
 * the Builder, which replaces null strings with "" and a null icon with Uri.EMPTY, or from a
 * Parcel through CREATOR. The name and icon drawable are resolved only when asked for, through
 * RemoteResourceHelper against the owner package, so a Context is needed only at lookup time.
 */
package com.calrorex.resource.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.resource.RemoteResourceHelper;

public class EmotionProperties implements Parcelable {

    public static final Creator<EmotionProperties> CREATOR = new Creator<EmotionProperties>() {
        @Override
        public EmotionProperties createFromParcel(Parcel in) {
            return new EmotionProperties(in);
        }

        @Override
        public EmotionProperties[] newArray(int size) {
            return new EmotionProperties[size];
        }
    };

    private String ownerPackage;
    private int nameResourceId;

    private Uri icon;
    private String style;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both methods together.
     */
    protected EmotionProperties(Parcel in) {
        ownerPackage = in.readString();
        nameResourceId = in.readInt();
        icon = in.readParcelable(Uri.class.getClassLoader());
        style = in.readString();
    }

    /**
     * Left empty so that Builder.build can fill the fields after construction.
     */
    protected EmotionProperties() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerPackage);
        dest.writeInt(nameResourceId);
        dest.writeParcelable(icon, flags);
        dest.writeString(style);
    }

    public String getName(Context context) {
        // Looks the string up by id inside the owner package, not in the caller's own resources.
        return RemoteResourceHelper.getString(context,ownerPackage,nameResourceId);
    }
    public Uri getIcon() {
        return icon;
    }

    public Drawable getIcon(Context context) {
        // Uses the icon Uri's path minus its first character as the resource name, so a path
        // "/smile" looks up "smile" and an empty path looks up "".
        return RemoteResourceHelper.getDrawable(context,ownerPackage,icon.getPath().isEmpty() ? "" : icon.getPath().substring(1));
    }

    public String getStyle() {
        return style;
    }

    public static class Builder {

        private String ownerPackage;
        private int nameResourceId;

        private Uri icon;
        private String style;

        public Builder setOwnerPackage(String ownerPackage) {
            this.ownerPackage = ownerPackage;
            return this;
        }

        public Builder setNameResourceId(int nameResourceId) {
            this.nameResourceId = nameResourceId;
            return this;
        }

        public Builder setIcon(Uri icon) {
            this.icon = icon;
            return this;
        }

        public Builder setStyle(String style) {
            this.style = style;
            return this;
        }

        public EmotionProperties build() {
            EmotionProperties emotionProperties = new EmotionProperties();
            emotionProperties.ownerPackage = ownerPackage == null ? "" : ownerPackage;
            emotionProperties.nameResourceId = nameResourceId;
            emotionProperties.icon = icon == null ? Uri.EMPTY : icon;
            emotionProperties.style = style == null ? "" : style;
            return emotionProperties;
        }
    }
}
