/*
 * Service form of ComponentInfo that adds a Parcelable CREATOR and a Builder. All fields live in
 * ComponentInfo, so reading from a Parcel is left wholly to the superclass constructor, and
 * toString reads every field through its getters.
 */
package com.calrorex.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.component.ComponentInfo;

/**
 * A service as its robot manifest declares it. The name is the one clients call it by, e.g.
 * "speech.recognition".
 */
public class ServiceInfo extends ComponentInfo implements Parcelable {

    protected ServiceInfo(Parcel in) {
        super(in);
    }

    private ServiceInfo(ComponentInfo.Builder<?> builder) {
        super(builder);
    }

    /**
     * Rebuilds through the Parcel constructor, which depends on ComponentInfo reading fields in
     * the order it writes them.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "name='" + getName() + '\'' +
                ", packageName='" + getPackageName() + '\'' +
                ", className='" + getClassName() + '\'' +
                ", isSystemPackage=" + isSystemPackage() +
                ", label=" + getLabel() +
                ", description=" + getDescription() +
                ", iconRes=" + getIconResource() +
                '}';
    }

    /**
     * The Builder gives itself as ComponentInfo.Builder's type argument, and its build returns a
     * ServiceInfo rather than a plain ComponentInfo.
     */
    public static class Builder extends ComponentInfo.Builder<Builder> {

        public Builder(String name, String packageName, String className) {
            super(name, packageName, className);
        }

        @Override
        public ServiceInfo build() {
            return new ServiceInfo(this);
        }
    }
}
