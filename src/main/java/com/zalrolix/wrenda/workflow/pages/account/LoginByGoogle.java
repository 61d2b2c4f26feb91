/*
 * Signs the user in with Google and turns the resulting account into a login against the app's
 * backend. The constructor builds one Google Sign-In client that asks for an ID token, a server
 * auth code, the email and extra scopes. StartGoogleSignIn reuses a cached account that has a
 * non-empty ID token and logs in at once; otherwise it launches the sign-in screen with request
 * code 291, whose result the activity must pass to HandleGoogleSignResult. Both paths pass the
 * profile, token, any deep-link invite code and URL, and the stored mobile number to
 * accountVerifyWithGoogleToken, which reports back through the listener. init must run before a
 * result arrives, because the listener is used without a null check; doBinding supplies the
 * activity that signOut ties its completion listener to.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import org.json.JSONObject;

public class LoginByGoogle {
    private static final String TAG = "LoginByGoogle";
    public Context mContext;
    public static final int RC_REQUEST_PERMISSION_SUCCESS_CONTINUE_FILE_CREATION = 360;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by accountVerifyWithGoogleToken just before each backend login starts.
     */
    private String email;

    /**
     * Forwarded to every backend login; null unless setMobileNumber was called first.
     */
    private String mobileNumber;

    public Bundle mSavedInstanceState;

    /**
     * Null until doBinding is called; signOut scopes its completion listener to this activity.
     */
    private Activity doBindingActivity;
    private GoogleSignBindListener mGSListener;

    public LoginByGoogle(Context context) {
        mContext = context;
        // The same client id is used for both the ID token and the server auth code; requestEmail
        // is what makes account.getEmail return a value later.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleAPIProvider.kGoogleClientId)
                .requestScopes(new Scope("https://www.googleapis.com/auth/appstate"), GoogleAPIProvider.getGoogleScopes())
                .requestServerAuthCode(GoogleAPIProvider.kGoogleClientId)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    public void init(Bundle savedInstance, GoogleSignBindListener googleSignBindlistener){
        mSavedInstanceState = savedInstance;
        mGSListener = googleSignBindlistener;

    }

    public void doBinding(Activity parentActivity){
        doBindingActivity = parentActivity;
    }

    /**
     * True whenever Google Sign-In has any cached account on the device; the ID token is not
     * checked here.
     */
    private boolean didLogin(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return !(account == null);
    }

    public void StartGoogleSignIn(Context context) {
        if (mGoogleSignInClient != null) {

            if (didLogin(context)) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                if (account != null) {
                    account.getDisplayName();
                    String personGivenName = account.getGivenName();
                    String personFamilyName = account.getFamilyName();
                    String personEmail = account.getEmail();
                    account.getId();
                    String accessToken = account.getIdToken();
                    account.getPhotoUrl();
                    // Invite code and deep-link URL default to empty, and the URL is read only
                    // when an invite code exists, so a URL with no code is sent as "".
                    String referralCode = "";
                    String deepLinkUrl = "";
                    String deepLinkReferralCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
                    if (!TextUtils.isEmpty(deepLinkReferralCode)) {
                        referralCode = deepLinkReferralCode;
                        deepLinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
                    }
                    // A cached account without an ID token falls through to the interactive
                    // sign-in below. Registration tracking is fired only on this cached-account
                    // path.
                    if (!TextUtils.isEmpty(accessToken)) {

                        // track event for fb.
                        FacebookEventHelper.trackRegistration(TrackEvent.LoginType.Google);
                        AppsFlyerManager.trackRegistration(TrackEvent.LoginType.Google);
                        accountVerifyWithGoogleToken(personEmail, personGivenName, personFamilyName, accessToken, referralCode, deepLinkUrl, mobileNumber, context);
                        // Returning here keeps the sign-in screen from opening on top of the
                        // silent login.
                        return;
                    }
                }
            }

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // Only a BaseActivity can launch the intent; with any other context nothing happens.
            // Code 291 must match the check in HandleGoogleSignResult.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivityForResult(signInIntent, 291);
            }
        }
    }

    /**
     * Call from the activity's onActivityResult; other request codes are ignored. beforeBinding
     * fires for every 291 result; on an ApiException the status code is logged and afterBinding
     * is told of the failure.
     */
    public void HandleGoogleSignResult(int requestCode, int resultCode, Intent data, Context context) {
        if (requestCode != 291) {
            return;
        }

        mGSListener.beforeBinding();

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when the sign-in task failed or was cancelled, which
            // sends control to the catch block.
            GoogleSignInAccount account = task.getResult(ApiException.class);

            // With a null account, no backend login starts and afterBinding is not called from
            // this method.
            if (null != account) {
                account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                String personEmail = account.getEmail();
                account.getId();
                String accessToken = account.getIdToken();
                account.getPhotoUrl();
                String referralCode = "";
                String deepLinkUrl = "";
                String deepLinkReferralCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
                if (TextUtils.isEmpty(deepLinkReferralCode)) {
                    referralCode = "";
                    deepLinkUrl = "";
                } else {
                    referralCode = deepLinkReferralCode;
                    deepLinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
                }
                // The backend login and the email upload are started one after the other, not
                // chained, so neither waits for the other's reply.
                accountVerifyWithGoogleToken(personEmail, personGivenName, personFamilyName, accessToken, referralCode, deepLinkUrl, mobileNumber, context);
                uploadGoogleEmail(personEmail);
            }

            // The same result is also handed to GoogleAPIProvider, keyed by the request code,
            // after the backend calls have only been started.
            GoogleAPIProvider.getInstance().handleGoogleSignAccount(requestCode, data);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            // Sign-in failure reaches the listener with true and all values null, while both
            // backend outcomes pass false.
            mGSListener.afterBinding(true, null, null, null, null);
        }
    }

    /**
     * Stores the email, then asks the backend to log in with the Google token. Success passes only
     * the response; failure also passes the first name, last name and token, so the listener gets
     * the Google profile data together with the server reply.
     */
    private void accountVerifyWithGoogleToken(String email, String firstName, String lastName, String token, String inviteCode, String deeplinkURL, final String mobileNumber, Context context) {
        setEmail(email);
        Account.tryLoginUsingGoogleSignToken(email, firstName, lastName, token, inviteCode, deeplinkURL, mobileNumber, new Account.AccountAPICallback() {
            @Override
            public void onSuccess(JSONObject json) {
                mGSListener.afterBinding(false, null, null, null, json);
            }

            @Override
            public void onFailed(JSONObject json) {
                mGSListener.afterBinding(false, firstName, lastName, token, json);
            }
        });
    }

    /**
     * The upload's outcome is only logged; callers get no result either way.
     */
    public void uploadGoogleEmail(String email) {
        PhotoBookAPI.getsInstance().uploadGoogleEmailUrl(email, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d("upload_google_email", "SUCCESS");
            }

            @Override
            public void onFailed(JSONObject json) {
                Log.d("upload_google_email", "FAILED");
            }
        });
    }

    /**
     * Any exception from the sign-out call is printed and swallowed, so callers never see a
     * failure.
     */
    public void signOut(){
        try {
            if(mGoogleSignInClient != null){
                mGoogleSignInClient.signOut().addOnCompleteListener(doBindingActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh client with just ID-token and email options and signs out only when a cached
     * account holds a non-empty ID token. The sign-out task is not awaited, and errors are logged.
     */
    public static void logoutByUser(Activity activity )
    {
        try{
            if(checkGoogleLogin(activity)) {
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(GoogleAPIProvider.kGoogleClientId)
                                .requestEmail()
                                .build());

                if (googleSignInClient != null) {
                    googleSignInClient.signOut();
                }
            }
        }
        catch (Exception e){
            MyLog.error(e.toString());
        }
    }

    /**
     * Any exception while reading the ID token counts as not logged in.
     */
    private static boolean checkGoogleLogin(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            try {
                return !TextUtils.isEmpty(account.getIdToken());
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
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

    /**
     * beforeBinding fires before the sign-in result is parsed; afterBinding reports either the
     * sign-in failure or the backend reply.
     */
    interface GoogleSignBindListener {
        void beforeBinding();
        void afterBinding(boolean bConfirmed, String fname, String lname, String token, JSONObject json);
    }
}
