/*
 * Carries where to go after a successful login as a Parcelable, so it can travel inside an Intent
 * or Bundle: a router URL, an activity name, extra Bundle data and an Intent. Instances come from
 * builder(), which collects any subset of the four values and copies them into the request on
 * build(). Every getter may return null for a value that was never set. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR rebuilds the request
 * through that constructor.
 */
package com.ll.melbelix.login.model.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class LoginRequest implements Parcelable {

    public static final String SUCCESS_ROUTER_JUMP = "success_router_jump";
    public static final String SUCCESS_START_ACTIVITY = "success_start_activity";
    private String routerUrl;
    private String activityName;
    private Bundle extras;
    private Intent intent;

    private LoginRequest() {
    }

    /**
     * Copies the builder's fields by reference, so later changes to the same Bundle or Intent
     * objects show through in the built request.
     */
    private LoginRequest(Builder builder) {
        routerUrl = builder.routerUrl;
        activityName = builder.activityName;
        extras = builder.extras;
        intent = builder.intent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getRouterUrl() {
        return routerUrl;
    }

    @Nullable
    public String getActivityName() {
        return activityName;
    }

    @Nullable
    public Bundle getExtras() {
        return extras;
    }

    @Nullable
    public Intent getIntent() {
        return intent;
    }

    public static class Builder {
        private String routerUrl;
        private String activityName;
        private Bundle extras;
        private Intent intent;

        public Builder setRouterUrl(String routerUrl) {
            this.routerUrl = routerUrl;
            return this;
        }

        public Builder setActivityName(String activityName) {
            this.activityName = activityName;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is routerUrl, activityName, extras, intent, and the Parcel constructor
        // reads in exactly this order; reordering either side breaks unparcelling.
        dest.writeString(this.routerUrl);
        dest.writeString(this.activityName);
        dest.writeBundle(this.extras);
        dest.writeParcelable(this.intent, flags);
    }

    protected LoginRequest(Parcel in) {
        this.routerUrl = in.readString();
        this.activityName = in.readString();
        // Passing LoginRequest's class loader lets the Bundle and Intent restore any app classes
        // they contain.
        this.extras = in.readBundle(getClass().getClassLoader());
        this.intent = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<LoginRequest> CREATOR = new Parcelable.Creator<LoginRequest>() {
        @Override
        public LoginRequest createFromParcel(Parcel source) {
            return new LoginRequest(source);
        }

        @Override
        public LoginRequest[] newArray(int size) {
            return new LoginRequest[size];
        }
    };
}
