// Stand-in for com.facebook.share.widget.AppInviteDialog (Facebook's app invites left the SDK; no
// served version holds them): the dialog can never be shown, and showing it reports an error to
// the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public AppInviteDialog(Fragment fragment) {
    }

    public static boolean canShow() {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        if (callback != null) {
            callback.onError(new FacebookException("App invites are not available."));
        }
    }

    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
