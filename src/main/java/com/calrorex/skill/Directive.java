/*
 * Describes a directive as an action, a raw corpus text, an optional parameter and a source tag,
 * and carries it between processes as a Parcelable. The parameter is held either as serialized
 * bytes with a content type, or as an in-memory object that is never written to a Parcel, and the
 * Builder refuses to hold both at once. Every instance comes from the nested Builder or from
 * CREATOR, because the only other constructor is private. getParamObj(Class) turns the bytes back
 * into an object through the marshaller factory registered for the content type.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.json.JsonObjectString;
import com.calrorex.master.Unsafe;

import java.io.IOException;

/**
 * 指令。当前由三部分组成：指令的名称（指令的动作），原始文本（用于指令的动作不足以表述完全的指令内容时），指令的附加参数。
 * 一般的，指令的动作作为指令入口使用。
 */
public class Directive implements Parcelable {

    /**
     * 来自进程内的指令
     */
    public static final String SOURCE_IN_PROCESS = "in_process";

    /**
     * 来自进程间的指令
     */
    public static final String SOURCE_INTER_PROCESS = "inter_process";

    /**
     * 来自语音识别的指令
     */
    public static final String SOURCE_SPEECH = "speech";

    /**
     * 来自定时器的指令
     */
    public static final String SOURCE_TIMER = "timer";

    /**
     * 来自远程设备的指令
     */
    public static final String SOURCE_REMOTE_DEVICE = "remote_device";

    /**
     * Entry point of the directive; it is only set through the private constructor and stays null
     * when the builder was started from a corpus.
     */
    private String action;

    /**
     * Raw text used when the action alone is not enough; build turns a null corpus into an empty
     * string.
     */
    private String corpus;

    //指令附加参数的序列化后的字节数据
    private byte[] paramBytes;

    //指令附加参数的对象形式
    private transient Object paramObj;

    //指令参数内容类型，实际上是附加参数序列化类型
    private String contentType;

    //指令的来源
    private String source;

    //指令来源的附加参数
    private JsonObjectString sourceExtra;

    private Directive(String action) {
        this.action = action;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other misaligns every later field. paramObj is neither written nor read, so a
     * directive rebuilt here only holds its parameter as bytes.
     */
    protected Directive(Parcel in) {
        action = in.readString();
        corpus = in.readString();
        paramBytes = in.createByteArray();
        contentType = in.readString();
        source = in.readString();
        sourceExtra = in.readParcelable(JsonObjectString.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(corpus);
        dest.writeByteArray(paramBytes);
        dest.writeString(contentType);
        dest.writeString(source);
        dest.writeParcelable(sourceExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Directive> CREATOR = new Creator<Directive>() {
        @Override
        public Directive createFromParcel(Parcel in) {
            return new Directive(in);
        }

        @Override
        public Directive[] newArray(int size) {
            return new Directive[size];
        }
    };

    public String getAction() {
        return action;
    }

    public String getCorpus() {
        return corpus;
    }

    /**
     * True only when source equals SOURCE_IN_PROCESS, and a null source gives false; ResultReplier
     * uses it to reply with an object through the cache instead of with marshalled bytes.
     */
    boolean inProcess() {
        return SOURCE_IN_PROCESS.equals(source);
    }

    public byte[] getParamBytes() {
        return paramBytes;
    }

    /**
     * Returns the object form when present, without checking clazz. Otherwise it unmarshalls
     * paramBytes with a fresh marshaller for contentType on every call and does not cache the
     * result. The cast to T is unchecked. A decode IOException prints the stack trace and gives
     * null, and so does a directive with neither form.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParamObj(Class<?> clazz) {
        if (null != paramObj) {
            return (T) paramObj;
        }

        if (null != paramBytes) {
            try {
                return (T) Unsafe.get().getMarshallerFactory(contentType).create()
                        .unmarshall(paramBytes, clazz);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Raw access to the object form with no unmarshalling; DirectiveDispatcher.formatDirective
     * uses it to decide whether marshalling is needed.
     */
    Object getParamObj() {
        return paramObj;
    }

    public String getContentType() {
        return contentType;
    }

    public JsonObjectString getSourceExtra() {
        return sourceExtra;
    }

    public String getSource() {
        return source;
    }

    public static final class Builder {

        private String action;

        private String corpus;

        private byte[] paramBytes;

        private Object paramObj;

        private String contentType;

        private String source;

        private JsonObjectString sourceExtra;

        /**
         * The source is checked before a builder exists, so an unknown source throws
         * IllegalArgumentException; the corpus is left null here, just as fromCorpus leaves the
         * action null.
         */
        public static Builder fromAction(String source, String action) {
            checkSource(source);
            return new Builder().setAction(action).setSource(source);
        }

        public static Builder fromCorpus(String source, String corpus) {
            checkSource(source);

            return new Builder().setCorpus(corpus).setSource(source);
        }

        /**
         * Copies an existing directive without running checkSource, so a directive read from a
         * Parcel can be rebuilt whatever its source string.
         */
        public static Builder from(Directive directive) {
            return new Builder(directive);
        }

        /**
         * Accepts exactly the five SOURCE_ constants. Null or any other string throws, for example
         * "Timer" with a capital letter.
         */
        private static void checkSource(String source) {
            if (!SOURCE_IN_PROCESS.equals(source)
                    && !SOURCE_INTER_PROCESS.equals(source)
                    && !SOURCE_SPEECH.equals(source)
                    && !SOURCE_TIMER.equals(source)
                    && !SOURCE_REMOTE_DEVICE.equals(source)) {
                throw new IllegalArgumentException(
                        "Directive source error, see Directive source constants !!!");
            }
        }

        private Builder() {
        }

        /**
         * A directive with no param keeps its empty content type, so it is copied as well.
         */
        private Builder(Directive directive) {
            this.setAction(directive.getAction())
                    .setCorpus(directive.getCorpus())
                    .setSource(directive.getSource())
                    .setSourceExtra(directive.getSourceExtra());

            // paramBytes win when set. Otherwise the object form is copied, even when it is null,
            // with the content type as is, which is empty when no param was ever set.
            if (null == directive.getParamBytes()) {
                this.paramObj = directive.paramObj;
                this.contentType = directive.getContentType();
            } else {
                this.setParamBytes(directive.getParamBytes(), directive.getContentType());
            }

        }

        private Builder setAction(String action) {
            this.action = action;
            return this;
        }

        private Builder setCorpus(String corpus) {
            this.corpus = corpus;
            return this;
        }

        private Builder setSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * 设置指令的附加参数
         */
        public Builder setParam(Object param) {
            // The two-form check only applies to a non-null param, so setParam(null) is allowed
            // after setParamBytes and clears only the object. This overload skips checkContentType
            // and always replaces the content type with the parcelable type, even one that was set
            // earlier.
            if (null != paramBytes && null != param) {
                throw new IllegalStateException(
                        "Directive can not has both  paramBytes and paramObj !!!");
            }
            this.paramObj = param;
            this.contentType = "content-type/parcelable";
            return this;
        }

        /**
         * 设置指令的附加参数并指定参数序列化类型。
         *
         * @param param       指令的附加参数
         * @param contentType 参数内容序列化类型
         * @return this
         */
        public Builder setParam(Object param, String contentType) {
            // The content type is checked before the two-form rule, so a conflicting type throws
            // IllegalArgumentException even when param is null. Passing a null param drops a
            // copied object and keeps its type, and formatDirective relies on this.
            checkContentType(contentType);
            if (null != paramBytes && null != param) {
                throw new IllegalStateException(
                        "Directive can not has both  paramBytes and paramObj !!!");
            }

            this.paramObj = param;
            this.contentType = contentType;

            return this;
        }

        public Builder setParamBytes(byte[] paramBytes, String contentType) {
            checkContentType(contentType);
            // Mirror of setParam: non-null bytes are refused while an object is held, and null
            // bytes can always be set.
            if (null != paramBytes && null != paramObj) {
                throw new IllegalStateException(
                        "Directive can not has both  paramBytes and paramObj !!!");
            }

            this.paramBytes = paramBytes;
            this.contentType = contentType;

            return this;
        }

        /**
         * 设置参数内容类型。
         *
         * @param contentType 参数内容序列化类型。
         * @return this
         */
        public Builder setContentType(String contentType) {
            // Fixes the type before the param is given; a later setParam(param, type) or
            // setParamBytes must then pass the same type.
            checkContentType(contentType);
            this.contentType = contentType;
            return this;
        }

        public Builder setSourceExtra(JsonObjectString extra) {
            this.sourceExtra = extra;
            return this;
        }

        /**
         * @return 准备就绪的 Directive 对象
         */
        public Directive build() {
            // Null corpus and content type become empty strings, so their getters do not return
            // null. Action, source and extras are copied as given, including null, and the byte
            // array is shared, not copied.
            Directive directive = new Directive(action);
            directive.corpus = corpus == null ? "" : corpus;
            directive.contentType = contentType == null ? "" : contentType;
            directive.paramBytes = paramBytes;
            directive.paramObj = paramObj;
            directive.source = source;
            directive.sourceExtra = sourceExtra;

            return directive;
        }

        /**
         * Rejects a null or empty type and, once a non-empty type is held, any different one.
         * Example: after setContentType("a"), setParamBytes(b, "b") throws, while setParamBytes(b,
         * "a") passes.
         */
        private void checkContentType(String contentType) {
            if (TextUtils.isEmpty(contentType)) {
                throw new IllegalArgumentException(
                        "DispatchDirective setParam can not has empty contentType !!!");
            }

            if (!TextUtils.isEmpty(this.contentType) && !this.contentType.equals(contentType)) {
                throw new IllegalArgumentException(
                        "DispatchDirective contentType has already set !!!");
            }
        }
    }
}
