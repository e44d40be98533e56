package com.calrorex.light;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.json.JsonObjectString;

/**
 * 动画呈现参数
 * <p>
 * 示例：{@code new DisplayOption.Builder(lightId, Uri.parse("ubt://disco")).build()}
 */
public class DisplayOption implements Parcelable {

    /**
     * Instances have no setters, so an option is fixed once it comes from build() or a parcel.
     */
    private String lightId;
    private Uri effectUri;
    private boolean sticky;
    private int loops;
    private JsonObjectString extension;

    /**
     * 生成动画呈现参数 {@link DisplayOption} 的 Builder
     */
    public static class Builder {

        private String lightId;
        private Uri effectUri;
        private boolean sticky;
        private int loops;
        private JsonObjectString extension;

        /**
         * 创建一个 Builder
         *
         * @param lightId   要显示特效灯的 ID，不能为 null 或空串
         * @param effectUri 特效 URI，不能为 null
         */
        public Builder(String lightId, Uri effectUri) {
            // Only this constructor validates. The copy constructor takes its values from an
            // existing option as they are.
            if (TextUtils.isEmpty(lightId) || effectUri == null) {
                throw new IllegalArgumentException("Illegal lightId or effectUri argument which is null or empty.");
            }

            this.lightId = lightId;
            this.effectUri = effectUri;
        }

        /**
         * 基于一个已有的 {@link DisplayOption} 创建一个 {@link Builder}
         *
         * @param copy {@link DisplayOption}
         */
        public Builder(DisplayOption copy) {
            // The extension reference is shared with the source option, not copied.
            this.lightId = copy.lightId;
            this.effectUri = copy.effectUri;
            this.sticky = copy.sticky;
            this.loops = copy.loops;
            this.extension = copy.extension;
        }

        /**
         * 是否需要粘性交叠
         *
         * @param sticky 是否需要粘性交叠
         * @return builder
         */
        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        /**
         * 循环次数
         *
         * @param loops 循环次数，默认值为 0
         * @return builder
         */
        public Builder setLoops(int loops) {
            // Any int is accepted, including negative values. No range check is made here.
            this.loops = loops;
            return this;
        }

        /**
         * 扩展参数
         *
         * @param extension 扩展参数，为 null 时使用空对象
         * @return builder
         */
        public Builder setExtension(JsonObjectString extension) {
            this.extension = extension;
            return this;
        }

        /**
         * 返回动画呈现参数
         *
         * @return {@link DisplayOption}
         */
        public DisplayOption build() {
            // Each call creates a new option, so one builder can produce several options.
            DisplayOption option = new DisplayOption(lightId, effectUri);
            option.sticky = sticky;
            option.loops = loops;
            // A built option never holds a null extension. A null extension is replaced by the
            // empty object.
            option.extension = extension == null ? JsonObjectString.EMPTY_OBJECT : extension;

            return option;
        }
    }

    /**
     * 创建一个动画呈现参数
     *
     * @param lightId   要显示特效灯的 ID，不能为 null 或空串
     * @param effectUri 动画 URI
     */
    protected DisplayOption(String lightId, Uri effectUri) {
        // Unlike the Builder, this constructor checks nothing and leaves sticky false, loops 0 and
        // extension null.
        this.lightId = lightId;
        this.effectUri = effectUri;
    }

    /**
     * 重新生成一个动画呈现参数
     *
     * @param in A parcel to read the {@link DisplayOption} from
     */
    protected DisplayOption(Parcel in) {
        // Fields must be read in the exact order writeToParcel writes them: id, Uri, sticky byte,
        // loops, extension.
        lightId = in.readString();
        effectUri = in.readParcelable(Uri.class.getClassLoader());
        // Sticky travels as one byte. It is written as 1 or 0, and any nonzero byte reads as true.
        sticky = in.readByte() != 0;
        loops = in.readInt();
        extension = in.readParcelable(JsonObjectString.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, or fields will be read into the
        // wrong slots.
        dest.writeString(lightId);
        dest.writeParcelable(effectUri, flags);
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeInt(loops);
        dest.writeParcelable(extension, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayOption> CREATOR = new Creator<DisplayOption>() {
        @Override
        public DisplayOption createFromParcel(Parcel in) {
            return new DisplayOption(in);
        }

        @Override
        public DisplayOption[] newArray(int size) {
            return new DisplayOption[size];
        }
    };

    /**
     * 获取要显示动画的特效灯 ID
     *
     * @return 要显示动画的特效灯 ID
     */
    public String getLightId() {
        return lightId;
    }

    /**
     * 获取动画 URI
     *
     * @return 动画 URI
     */
    public Uri getEffectUri() {
        return effectUri;
    }

    /**
     * 是否需要粘性交叠
     *
     * @return 是否需要粘性交叠
     */
    public boolean isSticky() {
        return sticky;
    }

    /**
     * 获取循环次数
     *
     * @return 循环次数
     */
    public int getLoops() {
        return loops;
    }

    /**
     * 获取扩展参数
     *
     * @return 扩展参数
     */
    public JsonObjectString getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "DisplayOption{" +
                "lightId='" + lightId + '\'' +
                ", effectUri=" + effectUri +
                ", sticky=" + sticky +
                ", loops=" + loops +
                ", extension=" + extension +
                '}';
    }
}
