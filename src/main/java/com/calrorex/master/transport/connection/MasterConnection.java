package com.calrorex.master.transport.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.calrorex.concurrent.EventLoop;
import com.calrorex.concurrent.impl.HandlerThreadEventLoop;
import com.calrorex.transport.connection.Connection;
import com.calrorex.transport.connection.ConnectionId;
import com.calrorex.transport.connection.DefaultPipeline;
import com.calrorex.transport.connection.OutgoingCallback;
import com.calrorex.transport.connection.Pipeline;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's link to the master over Binder. connect binds to the master's service and hands it
 * this app's own Binder (TRANSACTION_ATTACH: the app's package name, then the Binder). Every
 * message either way is one TRANSACTION_MESSAGE: the sender's package name, then the message as
 * a Parcelable. Messages from the master are read on this connection's event loop. The
 * initializer sets up the pipeline when connect is called.
 */
public class MasterConnection implements Connection {

    public static final ComponentName MASTER_SERVICE =
            new ComponentName("com.calrorex.master", "com.calrorex.master.MasterService");
    public static final int TRANSACTION_ATTACH = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_MESSAGE = IBinder.FIRST_CALL_TRANSACTION + 1;

    private final Context mContext;
    private final ConnectionInitializer mInitializer;
    private final String mName;
    private final EventLoop mEventLoop = new HandlerThreadEventLoop();
    private final Pipeline mPipeline = new DefaultPipeline(this);
    private final Map<String, Object> mAttributes = new ConcurrentHashMap<>();
    private volatile IBinder mMaster;
    private volatile ServiceConnection mServiceConnection;

    private final Binder mReceiver = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != TRANSACTION_MESSAGE) {
                return super.onTransact(code, data, reply, flags);
            }

            data.readString();
            final Object msg = data.readParcelable(MasterConnection.class.getClassLoader());
            mEventLoop.post(new Runnable() {
                @Override
                public void run() {
                    mPipeline.onRead(msg);
                }
            });
            return true;
        }
    };

    private final Unsafe mUnsafe = new Unsafe() {
        @Override
        public void connect(final OutgoingCallback callback) {
            Intent intent = new Intent().setComponent(MASTER_SERVICE);
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeString(mName);
                        data.writeStrongBinder(mReceiver);
                        service.transact(TRANSACTION_ATTACH, data, null, IBinder.FLAG_ONEWAY);
                        mMaster = service;
                    } catch (RemoteException e) {
                        callback.onFailure(e);
                        return;
                    } finally {
                        data.recycle();
                    }

                    callback.onSuccess();
                    mEventLoop.post(new Runnable() {
                        @Override
                        public void run() {
                            mPipeline.onConnected();
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mMaster = null;
                    mEventLoop.post(new Runnable() {
                        @Override
                        public void run() {
                            mPipeline.onDisconnected();
                        }
                    });
                }
            };

            if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                callback.onFailure(new IOException("Can not bind the master service."));
            }
        }

        @Override
        public void disconnect(OutgoingCallback callback) {
            ServiceConnection serviceConnection = mServiceConnection;
            if (serviceConnection != null) {
                mContext.unbindService(serviceConnection);
                serviceConnection.onServiceDisconnected(MASTER_SERVICE);
            }
            callback.onSuccess();
        }

        @Override
        public void write(Object msg, OutgoingCallback callback) {
            IBinder master = mMaster;
            if (master == null) {
                callback.onFailure(new IOException("The master is not connected."));
                return;
            }

            Parcel data = Parcel.obtain();
            try {
                data.writeString(mName);
                data.writeParcelable((Parcelable) msg, 0);
                master.transact(TRANSACTION_MESSAGE, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                callback.onFailure(e);
                return;
            } finally {
                data.recycle();
            }
            callback.onSuccess();
        }
    };

    public MasterConnection(Context context, ConnectionInitializer initializer) {
        mContext = context;
        mInitializer = initializer;
        mName = context.getPackageName();
    }

    @Override
    public ConnectionId id() {
        return new ConnectionId() {
            @Override
            public String asText() {
                return mName;
            }
        };
    }

    @Override
    public EventLoop eventLoop() {
        return mEventLoop;
    }

    @Override
    public Pipeline pipeline() {
        return mPipeline;
    }

    @Override
    public boolean isConnected() {
        return mMaster != null;
    }

    @Override
    public Map<String, Object> attributes() {
        return mAttributes;
    }

    @Override
    public Unsafe unsafe() {
        return mUnsafe;
    }

    /**
     * The initializer sets the pipeline up first, so the connection must be connected once.
     */
    @Override
    public void connect(OutgoingCallback callback) {
        mInitializer.onConnectionInitialize(this);
        mPipeline.connect(callback);
    }

    @Override
    public void disconnect(OutgoingCallback callback) {
        mPipeline.disconnect(callback);
    }

    @Override
    public void write(Object msg, OutgoingCallback callback) {
        mPipeline.write(msg, callback);
    }
}
