/*
 * Immutable set of navigation settings sent to the navigation service as a Parcelable:
 * destination, maximum speed, retry count, retry interval and track mode. Instances are built by
 * Builder, which checks its arguments, or rebuilt from a parcel by CREATOR. writeToParcel and the
 * parcel constructor must write and read the five fields in the same order.
 */
package com.calrorex.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通过调用 {@link com.calrorex.navigation.NavigationManager} 中重载的方法 {@link com.calrorex.navigation.NavigationManager#navigate(NavigationOption)}
 * 进行机器人导航，控制导航的配置。
 * <p>
 * 示例代码：
 * </p>
 * <pre>
 * NavigationOption option = new NavigationOption.Builder(destination)
 *                              .setMaxSpeed(0.35f)
 *                              .setRetryCount(retryCount)
 *                              .setRetryInterval(interval)
 *                              .setTrackMode(true)
 *                              .build();
 * </pre>
 *
 * @see NavigationOption.Builder#Builder(Location)
 * @see NavigationOption.Builder#setMaxSpeed(float)
 */
public class NavigationOption implements Parcelable {

    /**
     * Never null when built by Builder, which rejects a null destination.
     */
    private Location destination;
    /**
     * Zero unless set; Builder rejects negative values.
     */
    private float maxSpeed;
    private int retryCount;
    private int retryInterval;
    private boolean trackMode;

    /**
     * 获取导航终点。
     */
    public Location getDestination() {
        return destination;
    }

    /**
     * Private, so code outside the class gets an option only through Builder.build, which fills
     * every field.
     */
    private NavigationOption() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; trackMode comes back from a single
     * byte, where any non-zero value means true.
     */
    protected NavigationOption(Parcel in) {
        destination = in.readParcelable(Location.class.getClassLoader());
        maxSpeed = in.readFloat();
        retryCount = in.readInt();
        retryInterval = in.readInt();
        trackMode = in.readByte() != 0;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public boolean isTrackMode() {
        return trackMode;
    }

    @Override
    public String toString() {
        return "NavigationOption{" +
                "maxSpeed=" + maxSpeed +
                ", retryCount=" + retryCount +
                ", retryInterval=" + retryInterval +
                ", trackMode=" + trackMode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the parcel layout, and changing it without changing the parcel
     * constructor shifts every field that follows. trackMode is stored as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(destination, flags);
        dest.writeFloat(maxSpeed);
        dest.writeInt(retryCount);
        dest.writeInt(retryInterval);
        dest.writeByte((byte) (trackMode ? 1 : 0));
    }

    public static final Creator<NavigationOption> CREATOR = new Creator<NavigationOption>() {
        @Override
        public NavigationOption createFromParcel(Parcel in) {
            return new NavigationOption(in);
        }

        @Override
        public NavigationOption[] newArray(int size) {
            return new NavigationOption[size];
        }
    };

    /**
     * NavigationOption 构建器。
     */
    public static final class Builder {

        private Location destination;
        /**
         * Defaults used by NavigationManager.navigate(Location): speed 0, no retries, interval 0,
         * and track mode off by Java's default.
         */
        private float maxSpeed = 0.0f;
        private int retryCount = 0;
        private int retryInterval = 0;
        private boolean trackMode;

        /**
         * 创建一个新的 NavigationOption 构建器。
         *
         * @param destination 导航的终点。
         * @throws IllegalArgumentException 参数 destination 为 null。
         */
        public Builder(Location destination) {
            if (destination == null) {
                throw new IllegalArgumentException("Argument destination is null.");
            }
            this.destination = destination;
        }

        /**
         * Rejects only negative values, so 0 is accepted; NaN also passes the check, because NaN <
         * 0 is false.
         */
        public Builder setMaxSpeed(float maxSpeed) {
            if (maxSpeed < 0.0f) {
                throw new IllegalArgumentException("Argument maxSpeed < 0.");
            }
            this.maxSpeed = maxSpeed;
            return this;
        }

        /**
         * Zero is allowed and equals the default. For example, setRetryCount(3) stores 3, while
         * setRetryCount(-1) throws IllegalArgumentException.
         */
        public Builder setRetryCount(int retryCount) {
            if (retryCount < 0) {
                throw new IllegalArgumentException("Argument retryCount < 0.");
            }

            this.retryCount = retryCount;
            return this;
        }

        public Builder setRetryInterval(int retryInterval) {
            if (retryInterval < 0) {
                throw new IllegalArgumentException("Argument retryInterval < 0.");
            }

            this.retryInterval = retryInterval;
            return this;
        }

        public Builder setTrackMode(boolean trackMode) {
            this.trackMode = trackMode;
            return this;
        }

        /**
         * Copies the builder's current values into a new option, so later setter calls on the
         * builder do not change options already built.
         */
        public NavigationOption build() {
            NavigationOption option = new NavigationOption();
            option.destination = destination;
            option.maxSpeed = maxSpeed;
            option.retryCount = retryCount;
            option.retryInterval = retryInterval;
            option.trackMode = trackMode;

            return option;
        }
    }
}
