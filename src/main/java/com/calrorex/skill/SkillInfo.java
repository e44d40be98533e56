/*
 * Describes a skill component: ComponentInfo supplies the name, package, class and display data,
 * and this class adds a background flag plus a list of directives. Builder.build creates a mutable
 * instance with the directive list attached, and makeImmutable then wraps that list once. Only the
 * background flag is added to the parcel, after the base fields. An instance read back through
 * CREATOR therefore has a null directive list and is never mutable.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.component.ComponentInfo;

import java.util.Collections;
import java.util.List;

public class SkillInfo extends ComponentInfo implements Parcelable {

    private boolean background;

    /**
     * Not written by writeToParcel; true only between Builder.build and the first makeImmutable
     * call.
     */
    private transient boolean mutable;
    /**
     * Kept out of the parcel, so it is null on every unparcelled instance, and also whenever
     * Builder.setDirectiveList was not called.
     */
    private transient List<SkillDirective> directiveList;

    protected SkillInfo(Parcel in) {
        super(in);
        // Must be read after super(in), mirroring writeToParcel, which writes the base fields
        // first; any byte other than 0 reads as true.
        background = (0 != in.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (background ? 1 : 0));
    }

    public static final Creator<SkillInfo> CREATOR = new Creator<SkillInfo>() {
        @Override
        public SkillInfo createFromParcel(Parcel in) {
            return new SkillInfo(in);
        }

        @Override
        public SkillInfo[] newArray(int size) {
            return new SkillInfo[size];
        }
    };

    private SkillInfo(String name, String packageName, String className) {
        super(name, packageName, className);
    }

    private SkillInfo(ComponentInfo.Builder<?> builder) {
        super(builder);
    }

    public List<SkillDirective> getDirectiveList() {
        return directiveList;
    }

    public boolean isBackground() {
        return background;
    }

    /**
     * Runs only once: mutable is true only for objects from Builder.build, and the first call
     * clears it. Later calls, and calls on unparcelled objects, do nothing. A list never set
     * stays null.
     */
    public void makeImmutable() {
        if (mutable) {
            if (directiveList != null) {
                directiveList = Collections.unmodifiableList(directiveList);
            }
            mutable = false;
        }
    }

    @Override
    public String toString() {
        return "SkillInfo{" +
                "name='" + getName() + '\'' +
                ", packageName='" + getPackageName() + '\'' +
                ", className='" + getClassName() + '\'' +
                ", background='" + background + '\'' +
                ", isSystemPackage=" + isSystemPackage() +
                ", label=" + getLabel() +
                ", description=" + getDescription() +
                ", iconRes=" + getIconResource() +
                ", directiveList=" + directiveList +
                '}';
    }

    public static class Builder extends ComponentInfo.Builder<Builder> {

        private boolean background;
        private List<SkillDirective> directiveList;

        public Builder(String name, String packageName, String className,
                       boolean background) {
            super(name, packageName, className);
            this.background = background;
        }

        public Builder setDirectiveList(List<SkillDirective> directiveList) {
            this.directiveList = directiveList;
            return this;
        }

        @Override
        public SkillInfo build() {
            SkillInfo skillInfo = new SkillInfo(this);
            // Passes the builder's list by reference; changes to it stay visible both before
            // makeImmutable wraps it and afterwards through the view.
            skillInfo.directiveList = directiveList;
            skillInfo.mutable = true;
            skillInfo.background = background;
            return skillInfo;
        }
    }
}
