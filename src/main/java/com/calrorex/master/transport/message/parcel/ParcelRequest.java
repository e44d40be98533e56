/*
 * A request carries an id, creation time, target path, param, routing context and answer config.
 * New requests come from the public constructor and readdressed ones from the forwarding
 * constructor; both end in the private constructor, which is where the fields are filled from
 * values. writeToParcel and the protected parcel constructor share one field order, and
 * ParcelImplicitRequest appends its own data after it.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.transport.message.Request;

import java.util.UUID;

/**
 * A request that crosses processes. Its id is made once, here, and kept by the master when it
 * forwards the request, so both ends can find what they keep under it. A missing param is sent as
 * an EmptyParam.
 */
public class ParcelRequest implements Request, Parcelable {

    public static final Creator<ParcelRequest> CREATOR = new Creator<ParcelRequest>() {
        @Override
        public ParcelRequest createFromParcel(Parcel in) {
            return new ParcelRequest(in);
        }

        @Override
        public ParcelRequest[] newArray(int size) {
            return new ParcelRequest[size];
        }
    };

    private final String mId;
    private final long mWhen;
    private final String mPath;
    private final AbstractParam mParam;
    private final ParcelRequestContext mContext;
    private final ParcelRequestConfig mConfig;

    public ParcelRequest(ParcelRequestContext context, ParcelRequestConfig config, String path,
                         AbstractParam param) {
        // Each new request gets a random UUID string as its id and System.currentTimeMillis() as
        // its time.
        this(UUID.randomUUID().toString(), System.currentTimeMillis(), context, config, path, param);
    }

    /**
     * The same request, with its id, time, config and param, readdressed to another context and
     * path. The master forwards requests this way.
     */
    public ParcelRequest(ParcelRequest origin, ParcelRequestContext context, String path) {
        // The result is always a plain ParcelRequest, so readdressing a ParcelImplicitRequest this
        // way leaves its matching rules behind.
        this(origin.mId, origin.mWhen, context, origin.mConfig, path, origin.mParam);
    }

    private ParcelRequest(String id, long when, ParcelRequestContext context,
                          ParcelRequestConfig config, String path, AbstractParam param) {
        mId = id;
        mWhen = when;
        mContext = context;
        mConfig = config;
        mPath = path;
        mParam = param == null ? new EmptyParam() : param;
    }

    /**
     * Protected so ParcelImplicitRequest can read these base fields first and then its own. The
     * order id, time, path, param, context, config must stay identical to writeToParcel.
     */
    protected ParcelRequest(Parcel in) {
        mId = in.readString();
        mWhen = in.readLong();
        mPath = in.readString();
        mParam = in.readParcelable(AbstractParam.class.getClassLoader());
        mContext = in.readParcelable(ParcelRequestContext.class.getClassLoader());
        mConfig = in.readParcelable(ParcelRequestConfig.class.getClassLoader());
    }

    @Override
    public String getId() {
        return mId;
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

    public ParcelRequestContext getContext() {
        return mContext;
    }

    public ParcelRequestConfig getConfig() {
        return mConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeLong(mWhen);
        dest.writeString(mPath);
        dest.writeParcelable(mParam, flags);
        dest.writeParcelable(mContext, flags);
        dest.writeParcelable(mConfig, flags);
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() names the runtime class, so an implicit request logs as
        // ParcelImplicitRequest, though its matching rules are not printed.
        return getClass().getSimpleName() + "{" +
                "id='" + mId + '\'' +
                ", when=" + mWhen +
                ", path='" + mPath + '\'' +
                ", param=" + mParam +
                ", context=" + mContext +
                ", config=" + mConfig +
                '}';
    }
}
