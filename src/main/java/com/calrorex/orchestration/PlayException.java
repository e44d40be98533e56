/*
 * Signals a failed play as a coded exception that can also name the track that went wrong. The
 * constructors forward their arguments to ExceptionWithCode and leave the error track null. Only
 * the nested Builder fills it in, and it replaces a missing value with an empty string.
 */
package com.calrorex.orchestration;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ParseCodes;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.exception.ServiceAccessCodes;

/**
 * 播放异常。<br>
 * 播放异常包含错误轨信息，便于找到问题轨。
 */
public class PlayException extends ExceptionWithCode
        implements ServiceAccessCodes, CompetitionCodes, ResourceCodes, ParseCodes {

    /**
     * Defined in this class rather than taken from the implemented code interfaces, and included
     * in the legal codes below.
     */
    public static final int CODE_ABORTED_BY_USER = -1000;

    private String errorTrack;

    public PlayException(int code) {
        super(code);
    }

    public PlayException(int code, String message) {
        super(code, message);
    }

    public PlayException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public PlayException(int code, Throwable cause) {
        super(code, cause);
    }

    public PlayException(int code, int extCode) {
        super(code, extCode);
    }

    public PlayException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public PlayException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public PlayException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * 获取错误轨。
     *
     * @return 错误轨
     */
    public String getErrorTrack() {
        // Null for an exception made directly through a constructor, and an empty string for a
        // Builder-made one with no track set.
        return errorTrack;
    }

    @Override
    protected int[] legalCodes() {
        // PartCodes is qualified because this class does not implement that interface. The other
        // names come from the implemented interfaces or from this class.
        return new int[]{
                CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED, CODE_INTERRUPTED,
                CODE_ILLEGAL_FORMAT, CODE_OCCUPIED, PartCodes.CODE_PART_NOT_FOUND,
                CODE_RESOURCE_NOT_FOUND, CODE_ABORTED_BY_USER
        };
    }

    public static class Builder {

        private int code;
        private int extCode;
        private String message;
        private Throwable cause;
        private String errorTrack;

        public Builder(int code) {
            this.code = code;
        }

        public Builder setExtCode(int extCode) {
            this.extCode = extCode;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public Builder setErrorTrack(String errorTrack) {
            this.errorTrack = errorTrack;
            return this;
        }

        public PlayException build() {
            // Always uses the four-argument constructor, so unset fields go in as extCode 0, a
            // null message and a null cause.
            PlayException e = new PlayException(code, extCode, message, cause);
            e.errorTrack = errorTrack == null ? "" : errorTrack;
            return e;
        }

    }

}
