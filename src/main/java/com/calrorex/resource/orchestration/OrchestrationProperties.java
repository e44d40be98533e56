/*
 * Parcelable holder for an orchestration's owner package and the id of its name string, which is
 * resolved to text on demand through RemoteResourceHelper. The Builder is the public way to create
 * one: it turns a null package into "", and a name id that was never set stays 0. CREATOR rebuilds
 * instances on the receiving side of a Parcel.
 */
package com.calrorex.resource.orchestration;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.resource.RemoteResourceHelper;

public class OrchestrationProperties implements Parcelable {

    public static final Creator<OrchestrationProperties> CREATOR = new Creator<OrchestrationProperties>() {
        @Override
        public OrchestrationProperties createFromParcel(Parcel in) {
            return new OrchestrationProperties(in);
        }

        @Override
        public OrchestrationProperties[] newArray(int size) {
            return new OrchestrationProperties[size];
        }
    };

    private String ownerPackage;
    private int nameResourceId;

    /**
     * Field order must match writeToParcel: the package string first, then the int id.
     */
    protected OrchestrationProperties(Parcel in) {
        ownerPackage = in.readString();
        nameResourceId = in.readInt();
    }

    protected OrchestrationProperties() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ownerPackage);
        parcel.writeInt(nameResourceId);
    }

    public String getName(Context context) {
        // The name is fetched from the owner package's resources, so the id only has meaning
        // within that package.
        return RemoteResourceHelper.getString(context,ownerPackage,nameResourceId);
    }

    @Override
    public String toString() {
        return "OrchestrationProperties{" +
                "ownerPackage='" + ownerPackage + '\'' +
                ", nameResourceId=" + nameResourceId +
                '}';
    }

    public static class Builder {

        private String ownerPackage;
        private int nameResourceId;

        public Builder setOwnerPackage(String ownerPackage) {
            this.ownerPackage = ownerPackage;
            return this;
        }

        public Builder setNameResourceId(int nameResourceId) {
            this.nameResourceId = nameResourceId;
            return this;
        }

        public OrchestrationProperties build() {
            OrchestrationProperties orchestrationProperties = new OrchestrationProperties();
            orchestrationProperties.ownerPackage = ownerPackage == null ? "" : ownerPackage;
            orchestrationProperties.nameResourceId = nameResourceId;
            return orchestrationProperties;
        }
    }
}
