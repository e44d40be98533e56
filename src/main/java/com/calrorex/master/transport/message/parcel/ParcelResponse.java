/*
 * Answers a request across processes. It copies the request's id and path so the receiver can
 * match the answer, and stamps its own random id and current time. The kind separates sticky
 * interim answers from the final success or failure. Code, message and sub code are filled only by
 * the failure constructor, and toCallException turns them back into a CallException. Both public
 * constructors funnel into the private one, and writeToParcel and the parcel constructor share one
 * field order.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;

import java.util.UUID;

/**
 * An answer that crosses processes, tied to its request by id: a sticky (interim) response, the
 * final success, or a failure with code, message and sub code.
 */
public class ParcelResponse implements Response, Parcelable {

    /**
     * Kinds are stored and parcelled as plain ints; the constructors do not check that a kind is
     * one of these three values.
     */
    public static final int KIND_SUCCESS = 0;
    public static final int KIND_STICKY = 1;
    public static final int KIND_FAILURE = 2;

    public static final Creator<ParcelResponse> CREATOR = new Creator<ParcelResponse>() {
        @Override
        public ParcelResponse createFromParcel(Parcel in) {
            return new ParcelResponse(in);
        }

        @Override
        public ParcelResponse[] newArray(int size) {
            return new ParcelResponse[size];
        }
    };

    private final String mId;
    private final String mRequestId;
    private final String mPath;
    private final long mWhen;
    private final AbstractParam mParam;
    private final int mKind;
    private final int mCode;
    private final String mMessage;
    private final int mSubCode;

    /**
     * A success or sticky response; a null param is sent as an EmptyParam.
     */
    public ParcelResponse(Request request, int kind, AbstractParam param) {
        // Code and sub code become 0 and the message null.
        this(request, kind, param, 0, null, 0);
    }

    public ParcelResponse(Request request, CallException e) {
        // The exception's param is kept only when it is an AbstractParam, the type this class can
        // parcel; any other param, or none, becomes an EmptyParam.
        this(request, KIND_FAILURE,
                e.getParam() instanceof AbstractParam ? (AbstractParam) e.getParam() : null,
                e.getCode(), e.getMessage(), e.getSubCode());
    }

    private ParcelResponse(Request request, int kind, AbstractParam param, int code,
                           String message, int subCode) {
        mId = UUID.randomUUID().toString();
        mRequestId = request.getId();
        mPath = request.getPath();
        mWhen = System.currentTimeMillis();
        mParam = param == null ? new EmptyParam() : param;
        mKind = kind;
        mCode = code;
        mMessage = message;
        mSubCode = subCode;
    }

    private ParcelResponse(Parcel in) {
        mId = in.readString();
        mRequestId = in.readString();
        mPath = in.readString();
        mWhen = in.readLong();
        // Must match writeToParcel: id, request id, path, time, param, kind, code, message, sub
        // code.
        mParam = in.readParcelable(AbstractParam.class.getClassLoader());
        mKind = in.readInt();
        mCode = in.readInt();
        mMessage = in.readString();
        mSubCode = in.readInt();
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public long getWhen() {
        return mWhen;
    }

    @Override
    public AbstractParam getParam() {
        return mParam;
    }

    public int getKind() {
        return mKind;
    }

    /**
     * The failure this response carries; only meaningful for KIND_FAILURE.
     */
    public CallException toCallException() {
        // String.valueOf turns a null message into the text "null". The param, an EmptyParam when
        // none was given, is handed over as is.
        return new CallException(mCode, String.valueOf(mMessage), mSubCode, mParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mRequestId);
        dest.writeString(mPath);
        dest.writeLong(mWhen);
        dest.writeParcelable(mParam, flags);
        dest.writeInt(mKind);
        dest.writeInt(mCode);
        dest.writeString(mMessage);
        dest.writeInt(mSubCode);
    }

    @Override
    public String toString() {
        return "ParcelResponse{" +
                "requestId='" + mRequestId + '\'' +
                ", path='" + mPath + '\'' +
                ", kind=" + mKind +
                ", code=" + mCode +
                ", message='" + mMessage + '\'' +
                ", param=" + mParam +
                '}';
    }
}
