/*
 * Names a request's target by responder type and an optional responder name, and its sender by
 * requester type and name, with an optional competition session. Instances come only from the
 * Builder or the parcel creator. The four strings and the session go into the parcel in one fixed
 * order that the parcel constructor repeats.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.competition.CompetitionSessionInfo;

/**
 * Who a request is for (responder type and name) and who sent it (requester type and name), with
 * the competition session it runs in, if any.
 */
public class ParcelRequestContext implements Parcelable {

    public static final Creator<ParcelRequestContext> CREATOR = new Creator<ParcelRequestContext>() {
        @Override
        public ParcelRequestContext createFromParcel(Parcel in) {
            return new ParcelRequestContext(in);
        }

        @Override
        public ParcelRequestContext[] newArray(int size) {
            return new ParcelRequestContext[size];
        }
    };

    private String responderType;
    private String responder;
    private String requesterType;
    private String requester;
    private CompetitionSessionInfo competingSession;

    private ParcelRequestContext() {
    }

    private ParcelRequestContext(Parcel in) {
        responderType = in.readString();
        responder = in.readString();
        requesterType = in.readString();
        requester = in.readString();
        // writeParcelable also accepts null, so a context built without a session reads back with
        // null here. The given class loader is used to find CompetitionSessionInfo's class.
        competingSession = in.readParcelable(CompetitionSessionInfo.class.getClassLoader());
    }

    public String getResponderType() {
        return responderType;
    }

    public String getResponder() {
        return responder;
    }

    public String getRequesterType() {
        return requesterType;
    }

    public String getRequester() {
        return requester;
    }

    public CompetitionSessionInfo getCompetingSession() {
        return competingSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responderType);
        dest.writeString(responder);
        dest.writeString(requesterType);
        dest.writeString(requester);
        // Keep this order in step with the parcel constructor: responderType, responder,
        // requesterType, requester, session.
        dest.writeParcelable(competingSession, flags);
    }

    @Override
    public String toString() {
        return "ParcelRequestContext{" +
                "responderType='" + responderType + '\'' +
                ", responder='" + responder + '\'' +
                ", requesterType='" + requesterType + '\'' +
                ", requester='" + requester + '\'' +
                ", competingSession=" + competingSession +
                '}';
    }

    public static class Builder {

        /**
         * Final because the responder side is fixed when the builder is made; only the requester
         * fields and the session can be set afterwards.
         */
        private final String responderType;
        private final String responder;
        private String requesterType;
        private String requester;
        private CompetitionSessionInfo competingSession;

        /**
         * Leaves the responder name null. The type is stored as given and is not checked here.
         */
        public Builder(String responderType) {
            this(responderType, null);
        }

        public Builder(String responderType, String responder) {
            this.responderType = responderType;
            this.responder = responder;
        }

        public Builder setRequesterType(String requesterType) {
            this.requesterType = requesterType;
            return this;
        }

        public Builder setRequester(String requester) {
            this.requester = requester;
            return this;
        }

        public Builder setCompetingSession(CompetitionSessionInfo competingSession) {
            this.competingSession = competingSession;
            return this;
        }

        public ParcelRequestContext build() {
            // Builds a fresh context on each call, so a builder can be reused, for example with
            // setRequester changed between builds, without altering contexts already built.
            ParcelRequestContext context = new ParcelRequestContext();
            context.responderType = responderType;
            context.responder = responder;
            context.requesterType = requesterType;
            context.requester = requester;
            context.competingSession = competingSession;
            return context;
        }
    }
}
