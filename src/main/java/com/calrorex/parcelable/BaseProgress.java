package com.calrorex.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 这是一个基类，它的子类代表了不同的执行过程。
 * <p>
 * <strong>本类的子类必须继承{@link GenericBuilder}</strong>
 * </p>
 */
public class BaseProgress implements Parcelable {

    /**
     * 开始
     */
    public static final String PROGRESS_BEGAN = "began";

    /**
     * 结束
     */
    public static final String PROGRESS_ENDED = "ended";

    public static final Creator<BaseProgress> CREATOR = new Creator<BaseProgress>() {
        @Override
        public BaseProgress createFromParcel(Parcel in) {
            return new BaseProgress(in);
        }

        @Override
        public BaseProgress[] newArray(int size) {
            return new BaseProgress[size];
        }
    };

    /**
     * 子类必须提供本构造器的实现
     *
     * @param in Parcel
     */
    protected BaseProgress(Parcel in) {
        // Reads back the single string that writeToParcel wrote; a subclass constructor must call
        // this first and then read its own fields in the same order it writes them.
        progress = in.readString();
    }

    /**
     * 执行过程状态，其中"began"和"ended"为系统保留的状态。
     */
    private String progress;

    protected BaseProgress(GenericBuilder builder) {
        this.progress = builder.progress;
        // Runs after the field is set, so a builder holding a progress that is neither reserved
        // nor listed by the subclass fails here with IllegalArgumentException.
        checkProgress(this.progress);
    }

    /**
     * 检查本构造器传入的progress是否合法。
     * <p>
     * 请在子类中重载legalProgresses方法提供合法的progress列表。
     * </p>
     * <p>
     * “合法”是指存在于BaseProgress子类PROGRESS_*常量列表中。
     * </p>
     *
     * @param progress 进行状态
     * @throws IllegalArgumentException 如果获取到的参数不合法
     */
    private void checkProgress(String progress) {
        // 手动检查系统保留值
        if (PROGRESS_BEGAN.equals(progress) || PROGRESS_ENDED.equals(progress)) {
            // "began" and "ended" are accepted for every subclass, even when legalProgresses
            // returns an empty array.
            return;
        }

        String[] progresses = legalProgresses();

        /*
         * 当progress不在子类提供的progress列表中则抛出异常
         */
        boolean legalProgress = false;
        // A null progress is never legal, so a builder given null always fails the check.
        if (progress != null) {
            for (String prgrs : progresses) {
                if (prgrs != null && prgrs.equals(progress)) {
                    legalProgress = true;
                    break;
                }
            }
        }

        if (!legalProgress) {
            throw new IllegalArgumentException("Illegal progress. See "
                    + this.getClass().getSimpleName() + ".PROGRESS_* constants.");
        }
    }

    /**
     * 获取子类定义的progress列表。不包括“began”和“ended”。
     * <p>
     * 请在子类重写本方法，并提供本子类合法的类型常量。
     * </p>
     *
     * @return 子类所提供的合法progress列表
     */
    protected String[] legalProgresses() {
        // The base class lists nothing, so only "began" and "ended" pass unless a subclass
        // overrides this.
        return new String[0];
    }

    public boolean inProgress(String progress) {
        // Throws NullPointerException when progress is null, which only a Parcel-built instance
        // can hold.
        return this.progress.equals(progress);
    }

    /**
     * Subclasses' method must call super.writeToParcel(dest, flags) once.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always written first; subclasses append their fields after calling this so the read
        // order matches.
        dest.writeString(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProgress() {
        return progress;
    }

    /**
     * The self-typed parameter lets subclass builders chain setters that return their own builder
     * type.
     */
    protected static abstract class GenericBuilder<T extends GenericBuilder<T>> {

        private String progress;

        /**
         * 构造本对象的Builder
         *
         * @param progress 执行过程，请使用PROGRESS_*常量或自定义的常量。
         */
        public GenericBuilder(String progress) {
            this.progress = progress;
        }

        /**
         * 获取构造器构造的子对象
         *
         * @return 构造器构造的子对象
         */
        public abstract BaseProgress build();
    }
}
