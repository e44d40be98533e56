package com.calrorex.call;

import java.util.concurrent.Executor;

/**
 * Settings of later calls: the timeout in milliseconds (0, the default, waits without a limit) and
 * the executor that callbacks run on (null, the default, means the main thread).
 */
public class CallConfiguration {

    private final long mTimeout;
    private final Executor mExecutor;

    private CallConfiguration(Builder builder) {
        mTimeout = builder.timeout;
        mExecutor = builder.executor;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    /**
     * Starts at timeout 0 and no executor. build can be called again after further changes.
     */
    public static class Builder {

        private long timeout;
        private Executor executor;

        public Builder setTimeout(long timeout) {
            // Zero is allowed and means no time limit; IPCByMasterCallable sets a timer only for a
            // positive timeout.
            if (timeout < 0) {
                throw new IllegalArgumentException("Argument timeout is negative.");
            }

            this.timeout = timeout;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public CallConfiguration build() {
            return new CallConfiguration(this);
        }
    }
}
