/*
 * Signs the user in to the app account with a Facebook login. The constructor registers a login
 * callback on a CallbackManager, so the host must call init with a context and an FBBindListener
 * and must forward onActivityResult. doBinding either reuses a valid token that holds the email
 * permission or starts a login. After a login succeeds, a declined email permission triggers one
 * retry; otherwise sendUserInfo fetches the profile and accountVerifyWithFacebookToken logs in to
 * the app backend. The backend result is passed to FBBindListener.afterBinding.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LoginByFaceBook {

    /**
     * Every login prompt, whether from doBinding or a retry, asks for both of these permissions.
     */
    public static final List<String> allReadPermissions = Arrays.asList("email", "user_photos");

    static final List<String> requiredPermission = Arrays.asList("email");

    /**
     * Profile object returned by the most recent Graph "me" request.
     */
    private JSONObject mFBUser;

    /**
     * Set by doBinding; requestPermissionAgain uses it to show the login prompt again.
     */
    private Activity doBindingActivity;
    private Fragment doBindingFragment;

    public Context mContext;
    public Bundle mSavedInstanceState;

    private  String mobileNumber;
    private  String email;
    private FBBindListener mFBListener;
    /**
     * Counts email-permission retries; the check against 1 allows a single extra prompt, and
     * nothing in this class resets it.
     */
    public int mPermissionTry = 0;

    /**
     * Without this forwarding the registered login callback never receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Must run before any login result arrives, because the callbacks use mContext and mFBListener
     * directly.
     */
    public void init(Context context, Bundle saveInstanceState, FBBindListener listener) {
        mContext = context;
        mSavedInstanceState = saveInstanceState;
        mFBListener = listener;
    }

    interface FBBindListener {
        void beforeBinding();

        /**
         * bFinish is true only when processing the profile throws; firstName, lastName and
         * facebookId are filled only when the backend login fails.
         */
        void afterBinding(boolean bFinish, String firstName, String lastName, String facebookId, JSONObject response);
    }

    CallbackManager callbackManager;

    public LoginByFaceBook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Set<String> deniedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();

                        // If email was declined, the prompt is shown once more; a second decline
                        // ends the flow here without calling the listener.
                        if (deniedPermissions.size()>0 && deniedPermissions.contains("email")){
                            if (mPermissionTry < 1) {
                                mPermissionTry++;
                                requestPermissionAgain();
                            }
                        }else {
                            sendUserInfo();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (null != exception) {
                            // Shows the exception's message, or its toString when there is no
                            // message, and then records a login failure.
                            SafeToast.makeText(mContext, exception.getMessage() != null ? exception.getMessage() : exception.toString(), Toast.LENGTH_SHORT).show();
                        }
                        AmplitudeValueHelper.accountLogInLogInReceivedFailure();
                    }
                });

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            // An existing token is refreshed in the background when this object is built.
            AccessToken.refreshCurrentAccessTokenAsync();
        }
    }

    public void doBinding(Activity parentActivity) {
        this.doBindingActivity = parentActivity;
        // Skips the login prompt when didLogin already holds and goes straight to fetching the
        // profile.
        if (didLogin()) {
            //already authorize user info
            sendUserInfo();
        } else {
            //do authorize
            LoginManager.getInstance().logInWithReadPermissions(parentActivity, allReadPermissions);
        }
    }

    private void requestPermissionAgain() {

        if (doBindingActivity != null) {
            LoginManager.getInstance().logInWithReadPermissions(doBindingActivity, allReadPermissions);
        } else if (doBindingFragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(doBindingFragment, allReadPermissions);
        }

    }

    private void sendUserInfo() {
        final AccessToken token = AccessToken.getCurrentAccessToken();

        // Called before the asynchronous Graph request, so the host is told before any result
        // arrives.
        mFBListener.beforeBinding();

        final GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request failed; the listener then gets
                        // false, and any error message is toasted.
                        if (object != null) {
                            // 设置facebookid
                            mFBUser = object;
                            try {

                                String email = mFBUser.optString("email");
                                Log.d("facebookid", mFBUser.optString("id"));
                                Log.d("email", email);
                                Log.d("firstName", mFBUser.optString("first_name"));
                                Log.d("lastName", mFBUser.optString("last_name"));
                                String deeplinkInviteCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
                                String deeplinkUrl = "";
                                // The deep-link URL is used only when an invite code exists;
                                // otherwise both are sent as empty strings.
                                if (TextUtils.isEmpty(deeplinkInviteCode)) {
                                    deeplinkInviteCode = "";
                                } else {
                                    deeplinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
                                }
                                // The backend login and the email upload both start here, and
                                // neither waits for the other.
                                accountVerifyWithFacebookToken(mFBUser.optString("id"), email, mFBUser.optString("first_name"), mFBUser.optString("last_name"),
                                        deeplinkInviteCode, deeplinkUrl, mobileNumber);
                                //上传post facebook email
                                uploadFacebookEmail(email);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog();
                                // If reading the profile throws, the error dialog is shown and the
                                // listener gets bFinish true.
                                mFBListener.afterBinding(true, null, null, null, null);
                            }
                        } else {
                            mFBListener.afterBinding(false, null, null, null, null);
                            if (response.getError() != null) {
                                SafeToast.makeText(mContext, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,last_name, email");
        request.setParameters(parameters);
        // The profile arrives later, in onCompleted.
        request.executeAsync();

    }

    public boolean didLogin() {

        // True only if a token exists, has the email permission and has not expired.
        boolean result = AccessToken.getCurrentAccessToken() != null &&
                AccessToken.getCurrentAccessToken().getPermissions().contains("email")
                && !AccessToken.getCurrentAccessToken().isExpired();

        return result;
    }

    private void accountVerifyWithFacebookToken(String facebookId, final String email, final String firstname,
                                                String lastname, String deeplinkInvitecode, String deeplinkUrl, String mobile) {
        // Stored before the request, so getEmail returns this address whatever the login result.
        setEmail(email);
        Account.tryLoginUsingFacebookToken(facebookId, email, firstname, lastname, deeplinkInvitecode, deeplinkUrl, mobile, new Account.AccountAPICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A success passes only the backend data.
                mFBListener.afterBinding(false, null, null, null, data);
            }

            @Override
            public void onFailed(JSONObject data) {
                AmplitudeValueHelper.accountLogInLogInReceivedFailure();
                // A failure records the event and also passes the names and Facebook id along with
                // the data.
                mFBListener.afterBinding(false, firstname, lastname, facebookId, data);
            }
        });
        // These registration events are sent as soon as the request starts, whatever its outcome.
        FacebookEventHelper.trackRegistration(TrackEvent.LoginType.Facebook);
        AppsFlyerManager.trackRegistration(TrackEvent.LoginType.Facebook);
    }


    private void showErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.DLG_TITLE_UNABLE_SIGN_IN);
            builder.setMessage(R.string.DLG_TITLE_UNABLE_SIGN_IN_FACEBOOK).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Cancelling the dialog, for example with Back, signs out of the Facebook gallery
                // provider; the OK button only closes it.
                @Override
                public void onCancel(DialogInterface dialog) {

                    //Facebook SignOut
                    FacebookGalleryProvider.signout();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the address without waiting for the result; the outcome is only logged.
     */
    public static void uploadFacebookEmail(String email) {
        //上传post facebook email
        PhotoBookAPI.getsInstance().uploadFacebookEmailUrl(email, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.d("upload_facebook_email", "SUCCESS");
            }

            @Override
            public void onFailed(JSONObject data) {
                Log.d("upload_facebook_email", "FAILED");
            }
        });
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
