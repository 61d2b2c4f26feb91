/*
 * Handles Google sign-in, OAuth token storage and Drive file downloads for the photo-selection
 * workflow. getAccessTokenByCode(Fragment) connects a GoogleApiClient, and onConnected then
 * launches the sign-in intent. The host forwards the activity result to handleGoogleSignInResult,
 * which exchanges the server auth code for tokens, then fetches the user profile. Tokens and
 * profile fields go to the kGooglePrefName SharedPreferences file; the static userToken and userId
 * mirror them. generateNewAccessToken checks the saved date and expiry before refreshing.
 * GoogleDriveService builds a Drive client from the last signed-in account, and the signout and
 * reset methods clear the stored state.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide singleton obtained through getInstance. It registers itself as the connection and
 * failure listener of every GoogleApiClient it builds, so those callbacks continue the sign-in
 * flow.
 */
public class GoogleAPIProvider implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = "GoogleAPIProvider";

    /**
     * Returns a constant empty string; no login URL is built in this class.
     */
    public String getLoginURL() {
        return "";
    }

    /**
     * Key names shared by the preference file, the token-exchange JSON and the user-info JSON, so
     * the same constant both reads a response field and stores it.
     */
    public static final String kRefreshToken = "refresh_token";
    public static final String kAccessToken = "access_token";
    public static final String kExpiresIn = "expires_in";
    public static final String kCode = "code";
    public static final String kUserID = "id";
    public static final String kUserName = "name";
    public static final String kUserEmail = "email";
    public static final String kTokenType = "token_type";
    public static final String kTokenDate = "token_date";
    public static final String kPicture = "picture";
    protected static final String kGoogleTokenURL = "https://accounts.google.com/o/oauth2/token";
    protected static final String kGoogleUserInfoURL = "https://www.googleapis.com/oauth2/v1/userinfo";
    /**
     * Name of the SharedPreferences file holding the token, expiry, save date, code and user
     * fields; every save, load and clear method opens this file.
     */
    public static final String kGooglePrefName = "google_account_pref";
    /**
     * Set by init, which the private constructor runs on first getInstance. It is sent as the
     * server-auth-code client id in getAccessTokenByCode and as the id-token client in
     * signout(Fragment).
     */
    public static String kGoogleClientId;
    /**
     * Overwritten by init from the library config and sent as the redirect parameter when an
     * authorization code is exchanged for tokens.
     */
    public static String kGoogleRedirectURL = "http://localhost/google_redirect_url";

    /**
     * Static caches of the current access token and user id. getUserOAuthInfo overwrites them on
     * every call, the exchange and refresh paths set them, and the save methods null them when an
     * empty value is stored.
     */
    protected static String userToken;
    protected static String userId;

    /**
     * Request code passed to startActivityForResult in onConnected; both result handlers ignore
     * any other code.
     */
    public static final int RC_SIGN_IN = 291;
    private static GoogleAPIProvider instance;

    /**
     * Replaced on each getAccessTokenByCode(Fragment) call after the previous client is
     * disconnected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Weak references let the singleton outlive the fragment and activity without holding them.
     * onConnected and onConnectionFailed check get() for null before using them.
     */
    private WeakReference<FragmentActivity> activity;
    private WeakReference<Fragment> kVariableFragment;

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Reads the client id and redirect URL from the FPLib config, so FPLib must be configured
     * before the first getInstance call.
     */
    private GoogleAPIProvider() {
        init(FPLib.getInstance().getLibConfig().getGoogleID(), FPLib.getInstance().getLibConfig().getGoogleRedirectUrl());
    }

    /**
     * Can be called before getInstance. The first getInstance still runs the constructor, which
     * calls init again with the config values and replaces earlier ones.
     */
    public static void init(String clientId, String redirectUrl) {
        kGoogleClientId = clientId;
        kGoogleRedirectURL = redirectUrl;
    }

    /**
     * Synchronized so concurrent first callers share one instance.
     */
    public static synchronized GoogleAPIProvider getInstance() {
        if (instance == null) {
            instance = new GoogleAPIProvider();
        }
        return instance;
    }

    /**
     * Picks OAuth scopes from the configured photo sources. For example, ["Picasa","GoogleDrive"]
     * gives both read-only scopes, ["GoogleDrive"] gives only Drive, and a null or empty list
     * falls back to Drive. A non-empty list with neither name, such as ["Facebook"], returns an
     * empty array. Apps where isSAApp is true always get both scopes.
     */
    public static Scope[] getGoogleScopes() {
        Scope[] scopes = new Scope[]{};
        boolean hasPicasa;
        boolean hasDrive;
        if (FPLib.getInstance().getLibConfig().isSAApp()) {
            hasPicasa = true;
            hasDrive = true;
        } else {
            hasPicasa = supportPhotoSource("Picasa");
            hasDrive = supportPhotoSource("GoogleDrive");
        }

        if (hasPicasa && hasDrive) {
            scopes = new Scope[]{new Scope("https://www.googleapis.com/auth/drive.readonly"), new Scope("https://www.googleapis.com/auth/photoslibrary.readonly")};
        } else if (hasPicasa) {
            scopes = new Scope[]{new Scope("https://www.googleapis.com/auth/photoslibrary.readonly")};
        } else if (hasDrive) {
            scopes = new Scope[]{new Scope("https://www.googleapis.com/auth/drive.readonly")};
        } else if (FPLib.getInstance().getPhotoSources() == null || FPLib.getInstance().getPhotoSources().length() == 0) {// use default drive.readonly scope
            scopes = new Scope[]{new Scope("https://www.googleapis.com/auth/drive.readonly")};
        }
        return scopes;
    }

    /**
     * Case-insensitive match against each entry of the photo-source array, so "googledrive"
     * matches "GoogleDrive". A null array means no source is supported.
     */
    private static boolean supportPhotoSource(String sourceName) {
        JSONArray array = FPLib.getInstance().getPhotoSources();
        if (array == null) {
            return false;
        }

        for (int i = 0; i < array.length(); i++) {
            if (sourceName.equalsIgnoreCase(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the saved date with the same pattern saveOAuthToken writes. The token counts as valid
     * while elapsed milliseconds stay below expires_in times 1000. Example: a token saved at
     * 10:00:00 with expires_in 3600 is valid until just before 11:00:00. No stored token gives a
     * null map; the resulting exception is caught and the method returns false, as does a missing
     * date.
     */
    public boolean isTokenValid() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date nowDate = new Date(System.currentTimeMillis());
        try {
            HashMap oauth = getUserOAuthInfo();
            String dateString = (String) oauth.get(kTokenDate);
            if (TextUtils.isEmpty(dateString)) {
                return false;
            }
            // The cast to Long matches createGoogleTokenInfo, which stores the value boxed from
            // getLong.
            long expiresInSeconds = ((Long) oauth.get(kExpiresIn)) * 1000;
            Date accessTokenDate = sdf.parse(dateString);
            // token is still within its lifetime
            return (nowDate.getTime() - accessTokenDate.getTime() < expiresInSeconds);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }
    /**
     * Refreshes the access token with the stored refresh token. request.execute() is a synchronous
     * Retrofit call, so this blocks the calling thread. It returns false when no token info or
     * refresh token is stored, the app is not one of the four listed, the call throws IOException,
     * or the response lacks a true result flag and jsonObj.
     */
    public boolean refreshToken() {
        HashMap oauth = getUserOAuthInfo();
        if (oauth == null) {
            return false;
        }
        String refreshToken = (String) oauth.get(kRefreshToken);
        if (TextUtils.isEmpty(refreshToken)) {
            return false;
        }

        if (APP_NAME.JallaTor == AppInfo.getAppName()
                || APP_NAME.PhotoBooks == AppInfo.getAppName()
                || APP_NAME.PhotoTitles == AppInfo.getAppName()
                || APP_NAME.EasyTitle == AppInfo.getAppName()
                ) {
            FPApiStores apiStores = ApiClient.getService(FPApiStores.class);
            Call<JSONObject> request = apiStores.refreshGoogleAccessToken(refreshToken, "refresh_token");
            JSONObject jsonObject = null;
            if (request != null) {
                try {
                    Response<JSONObject> resp = request.execute();
                    jsonObject = resp.body();
                } catch (IOException e) {
                }
            }
            // getString and getInt throw JSONException when access_token, token_type or expires_in
            // is missing; that is caught below and the method returns false.
            if (jsonObject != null && jsonObject.optBoolean(HttpHelper.kResponseResult, false) && !jsonObject.isNull("jsonObj")) {
                try
                {
                    JSONObject retObj = jsonObject.getJSONObject("jsonObj");
                    userToken = retObj.getString(kAccessToken);
                    int expires_in = retObj.getInt(kExpiresIn);
                    // Stores the refresh token that was just used, with a null code, and resets
                    // the saved date to now, so isTokenValid measures from this refresh.
                    saveOAuthToken(kGooglePrefName, null, retObj.getString(kTokenType), userToken, refreshToken, expires_in);
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Synchronized so callers run the validity check and any refresh one at a time. A still-valid
     * token returns true with no network call.
     */
    public synchronized boolean generateNewAccessToken() {
        boolean ret = isTokenValid();
        if (ret) {
            return true;
        }
        return refreshToken();
    }

    /**
     * Only starts the client connection; the sign-in intent is launched later from onConnected.
     * The fragment reference is stored even when null, while the activity reference changes only
     * for a non-null fragment.
     */
    public void getAccessTokenByCode(Fragment fragment) {
        kVariableFragment = new WeakReference<>(fragment);
        if(fragment != null) {
            activity = new WeakReference<>(fragment.getActivity());
        }

        // Asks for a server auth code for kGoogleClientId plus the appstate scope and the scopes
        // from getGoogleScopes. The code is what getAccessTokenByCode(String, receiver) later
        // exchanges.
        try {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestServerAuthCode(kGoogleClientId)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/appstate"), getGoogleScopes())
                    .build();

            // Disconnects the old client so this provider stays registered as callback on only one
            // connecting client.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient = new GoogleApiClient.Builder(FPLib.getInstance().getContext())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "GoogleApiClient API client error."+e.getLocalizedMessage());
        }

        // connect() is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    /**
     * Called by the host with its activity result. A successful sign-in with an account hands the
     * server auth code to the token exchange. Any other outcome, including an exception, calls
     * loginFailed once. Other request codes are ignored without notifying the receiver.
     */
    public void handleGoogleSignInResult(int requestCode, Intent data, final IGalleryReceiver receiver) {
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        // Returning here skips the loginFailed call below; the exchange callbacks
                        // notify the receiver instead.
                        getAccessTokenByCode(acct.getServerAuthCode(), receiver);
                        return;
                    }
                }

                if (receiver != null) {
                    receiver.loginFailed();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
                if (receiver != null) {
                    receiver.loginFailed();
                }
            }
        }
    }

    /**
     * Variant with no receiver: it exchanges only a non-empty auth code, and failures are only
     * logged.
     */
    public void handleGoogleSignAccount(int requestCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        String code = acct.getServerAuthCode();
                        if (!TextUtils.isEmpty(code)) {
                            getAccessTokenByCode(code, null);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }
    }


    /**
     * Runs two chained asynchronous requests. The first swaps the code for tokens and saves them;
     * the second fetches the profile using the new access token and saves id, name, email and
     * picture. The receiver hears loginSuccess only after the profile is saved, because
     * getUserOAuthInfo needs both a token and a user id.
     */
    public void getAccessTokenByCode(final String code, final IGalleryReceiver receiver) {
        FPApiStores apiStores = ApiClient.getService(FPApiStores.class);
        Observable<JSONObject> request = apiStores.getGoogleAccessToken(kGoogleRedirectURL, "authorization_code", code);
        ApiClient.request(request, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject model) {
                try {
                    JSONObject retObj = model.optJSONObject("jsonObj");
                    // A missing jsonObj or one carrying an error key counts as failure before
                    // anything is saved.
                    if(retObj == null || retObj.has("error")) {
                        if (receiver != null) {
                            receiver.loginFailed();
                        }
                        return;
                    }
                    String tokenType = retObj.optString("token_type");
                    // optInt yields 0 when expires_in is absent; a stored expiry of 0 makes
                    // isTokenValid return false at once.
                    int expires_in = retObj.optInt("expires_in");
                    userToken = retObj.optString("access_token");
                    // optString yields an empty string when no refresh token is returned;
                    // saveOAuthToken then keeps the previously stored one.
                    String refreshToken = retObj.optString("refresh_token");

                    saveOAuthToken(kGooglePrefName, code, tokenType, userToken, refreshToken, expires_in);
                    // The access token goes as a query parameter on the user-info request.
                    ApiClient.request(ApiClient.getService(ApiStores.class)
                                    .getJSONFromUrl(kGoogleUserInfoURL + "?alt=json&access_token=" + userToken),
                            new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject userInfo) {
                                    boolean success = false;
                                    if (userInfo != null) {
                                        AmplitudeEventHelper.accountLogInLogInReceivedSuccess("Google");
                                        try {
                                            // Setting and saving the user id here is what makes
                                            // getSignStatus true, since it needs both the token
                                            // and the id stored.
                                            userId = userInfo.optString(kUserID);
                                            saveUserInfo(kGooglePrefName, userId, userInfo.optString(kUserName), userInfo.optString(kUserEmail));
                                            // The picture URL goes to PersistData, not to the
                                            // preference file.
                                            saveUserIcon(userInfo.optString(kPicture));
                                            success = true;
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (receiver != null) {
                                        if(success) {
                                            receiver.loginSuccess();
                                        } else {
                                            receiver.loginFailed();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    if (receiver != null) {
                                        receiver.loginFailed();
                                    }
                                    AmplitudeEventHelper.accountLogInLogInReceivedFailure();
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.d("restoreDeviceId", errorMsg);
                if (receiver != null) {
                    receiver.loginFailed();
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }


    /* ---------  Methods to control google oauth information in shared preference store. -------- */

    private static void saveUserIcon(String url) {
        // Stores the picture URL in PersistData under kPicture; sign-out and reset pass null to
        // clear it.
        PersistData.instance().putString(kPicture, url);
    }
    public static String getUserIcon() {
        return PersistData.instance().getString(kPicture, null);
    }

    /**
     * Reads the email straight from the preference file; it is not part of the map built by
     * createGoogleTokenInfo.
     */
    public static String getUserEmail() {
        SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(kGooglePrefName, Context.MODE_PRIVATE);
        return settings.getString(kUserEmail, null);
    }

    public static String getUserName() {
        SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(kGooglePrefName, Context.MODE_PRIVATE);
        return settings.getString(kUserName, null);
    }

    /**
     * Besides returning the stored fields, this refreshes the static userToken and userId caches
     * on every call. It returns null unless both the access token and user id are stored. Any
     * exception while reading removes the token and user keys and nulls both caches.
     */
    protected static HashMap getUserOAuthInfo() {
        SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(kGooglePrefName, Context.MODE_PRIVATE);
        try {
            userToken = settings.getString(kAccessToken, null);
            userId = settings.getString(kUserID, null);
            if (userToken != null && userId != null) {
                return createGoogleTokenInfo(settings);
            } else {
                Log.w("google_login", "No oauth token retrieved");
                return null;
            }
        } catch (Exception e) {
            try {
                // something bad happened, so delete token information
                SharedPreferences.Editor editor = settings.edit();
                editor.remove(kAccessToken);
                editor.remove(kTokenType);
                editor.remove(kRefreshToken);
                editor.remove(kExpiresIn);
                editor.remove(kTokenDate);
                editor.remove(kCode);
                editor.remove(kUserID);
                editor.remove(kUserName);
                editor.commit();
            } catch (Exception error) {
                // I just eat the exception
            }
            userToken = null;
            userId = null;
            return null;
        }
    }

    /**
     * Builds the map read by isTokenValid and refreshToken. Missing strings default to an empty
     * string and the expiry to 0, stored as a Long.
     */
    private static HashMap createGoogleTokenInfo(SharedPreferences settings) {
        HashMap oauth = new HashMap();
        oauth.put(kAccessToken, settings.getString(kAccessToken, ""));
        oauth.put(kTokenType, settings.getString(kTokenType, ""));
        oauth.put(kRefreshToken, settings.getString(kRefreshToken, ""));
        oauth.put(kExpiresIn, settings.getLong(kExpiresIn, 0));
        oauth.put(kTokenDate, settings.getString(kTokenDate, ""));
        oauth.put(kCode, settings.getString(kCode, ""));
        oauth.put(kUserID, settings.getString(kUserID, ""));
        oauth.put(kUserName, settings.getString(kUserName, ""));
        return oauth;
    }

    /**
     * Writes the token fields and stamps the current time as the token date. An empty refresh
     * token leaves the stored one untouched. putString with null removes the key, so signing out
     * with a null access token makes getUserOAuthInfo return null.
     */
    private static void saveOAuthToken(String pref, String code, String tokenType, String accessToken, String refreshToken, long expiresIn) {
        SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(kAccessToken, accessToken);
        editor.putString(kTokenType, tokenType);
        if (!TextUtils.isEmpty(refreshToken)) {
            editor.putString(kRefreshToken, refreshToken);
        }
        editor.putLong(kExpiresIn, expiresIn);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date nowDate = new Date(System.currentTimeMillis());
        // Same pattern and default locale as the parse in isTokenValid; changing one requires
        // changing the other.
        editor.putString(kTokenDate, sdf.format(nowDate));
        editor.putString(kCode, code);
        editor.commit();
        // Keeps the static cache consistent with a cleared stored token.
        if (TextUtils.isEmpty(accessToken)) {
            userToken = null;
        }
    }

    /**
     * Writes the profile fields. A null id removes the stored key and nulls the cache, which ends
     * the signed-in state.
     */
    private static void saveUserInfo(String pref, String userId, String userName, String email) {
        SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(kUserID, userId);
        editor.putString(kUserName, userName);
        editor.putString(kUserEmail, email);
        editor.commit();
        if (TextUtils.isEmpty(userId)) {
            GoogleAPIProvider.userId = null;
        }
    }

    /**
     * True only when both an access token and a user id are stored; it also refreshes the static
     * caches as a side effect.
     */
    public static boolean getSignStatus() {
        HashMap oauth = getUserOAuthInfo();
        return oauth != null;
    }

    /**
     * Nulls both Drive fields so the next getGoogleDriveService rebuilds them from the currently
     * signed-in account.
     */
    public void clearDriveServiceCredential()
    {
        if(googleDriveService != null)
        {
            googleDriveService.mService = null;
            googleDriveService.mCredential = null;
        }
    }

    /**
     * Clears the access token, profile and icon but keeps the refresh token, because
     * saveOAuthToken skips an empty one. If a fragment from an earlier getAccessTokenByCode call
     * is still alive, the connection flow restarts. onConnected then shows sign-in again for an
     * attached SelectPhotoFragment, or revokes access otherwise.
     */
    public static void signout() {
        if (getSignStatus()) {
            getInstance().clearDriveServiceCredential();
            CommonUtils.deleteAllCookies();
            saveOAuthToken(kGooglePrefName, null, null, null, null, 0);
            saveUserInfo(kGooglePrefName, null, null, null);
            saveUserIcon(null);

            if(getInstance().kVariableFragment != null && getInstance().kVariableFragment.get() != null)
            {
                getInstance().getAccessTokenByCode(getInstance().kVariableFragment.get());
            }

        }
    }

    /**
     * Unlike signout(), this also removes the refresh token and signs out the Google sign-in
     * client for the fragment's context; exceptions from that last step are swallowed.
     */
    public static void signout(Fragment fragment) {
        if (getSignStatus()) {
            getInstance().clearDriveServiceCredential();
            CommonUtils.deleteAllCookies();
            saveOAuthToken(kGooglePrefName, null, null, null, null, 0);
            saveUserIcon(null);
            saveUserInfo(kGooglePrefName, null, null, null);

            // clean refresh token in shared preference as well
            SharedPreferences settings = FPLib.getInstance().getContext().getSharedPreferences(kGooglePrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(kRefreshToken);
            editor.commit();

            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(kGoogleClientId)
                        .requestEmail()
                        .build();
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(fragment.getContext(), gso);
                if(mGoogleSignInClient != null) {
                    mGoogleSignInClient.signOut();
                }
            } catch (Exception e) {
                // I just eat the exception
            }
        }
    }

    /**
     * Clears the token, profile and icon like signout but writes the existing refresh token back,
     * so only the refresh token remains in the preference file. getSignStatus becomes false
     * afterwards.
     */
    public static void resetLoginStatus() {
        if (getSignStatus()) {
            getInstance().clearDriveServiceCredential();
            CommonUtils.deleteAllCookies();
            HashMap oauth = getUserOAuthInfo();
            String refreshToken = null;
            if (oauth != null) {
                refreshToken = (String) oauth.get(kRefreshToken);
            }
            saveOAuthToken(kGooglePrefName, null, null, null, refreshToken, 0);
            saveUserIcon(null);
            saveUserInfo(kGooglePrefName, null, null, null);
        }
    }

    /**
     * The follow-up is posted through FPLib's postInMainQuery. The sign-in intent is launched only
     * when the activity is alive and the stored fragment is a SelectPhotoFragment; every other
     * case revokes access and only logs the result.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "API client connected.");
        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                if(activity != null && activity.get() != null && kVariableFragment != null && kVariableFragment.get() != null && kVariableFragment.get() instanceof SelectPhotoFragment
) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // Starting an activity from a fragment that is not attached to an activity
                    // throws, so detached fragments skip the launch.
                    if(kVariableFragment.get().isAdded()) {
                        kVariableFragment.get().startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                } else {
                    Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if(status.isSuccess()) {
                                        Log.e(TAG, "GoogleApiClient sign out sucess");
                                    } else {
                                        Log.e(TAG, "GoogleApiClient sign out failed");
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "GoogleApiClient connection suspended");
    }

    /**
     * Without a resolution, shows the localized Play services error dialog. With one, it starts
     * resolution using request code 3, which the RC_SIGN_IN handlers here do not process. Both
     * paths need a live activity.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "GoogleApiClient connection failed: " + connectionResult.toString());
        if (!connectionResult.hasResolution()) {
            // show the localized error dialog.
            if(activity != null && activity.get() != null) {
                try {
                    GoogleApiAvailability.getInstance().getErrorDialog(activity.get(), connectionResult.getErrorCode(), 0).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        try {
            if(activity != null && activity.get() != null) {
                connectionResult.startResolutionForResult(activity.get(), 3);
            }
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Exception while starting resolution activity", e);
        }
    }


    /**
     * Returns an empty string when the file can't be read or hashed, so a comparison with a
     * non-empty expected MD5 fails.
     */
    private String getMD5String(String fileName) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            return FBYMD5Utils.getStreamHash(fis);
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return "";
    }

    /**
     * Reports downloaded file content as a string, or an Error when the download failed.
     */
    public interface GoogleDriveFetcherCallBack {
        public void downloadFileContentCallBack(String content, Error error);
    }

    /**
     * Non-static inner class so downloadFile can call the outer getMD5String. Its fields are
     * filled by createDriveServiceIfEmpty and nulled by clearDriveServiceCredential.
     */
    public class GoogleDriveService
    {
        public com.google.api.services.drive.Drive mService;
        public GoogleAccountCredential mCredential;

        /**
         * Delegates to the no-argument static signout, which may restart the sign-in flow.
         */
        public void signout() {
            GoogleAPIProvider.signout();
        }

        // Download a file's content.
        public boolean downloadFile(String fileIdAndKey, String md5, String folder)
        {
            // Requires the signed-in state and a non-empty id. The folder argument is used as the
            // full destination file path.
            if (!getSignStatus()) {
                return false;
            }


            if (fileIdAndKey == null || fileIdAndKey.length() <= 0) {
                return false;
            }

            FileOutputStream outputStream = null;
            File tempFile = null;
            try {
                // Downloads into a unique temp file in the cache dir so a partial download never
                // lands at the destination.
                tempFile = File.createTempFile("gdrive-", null, FPLib.getInstance().getContext().getCacheDir());
                outputStream = new FileOutputStream(tempFile);

                String fileId = fileIdAndKey;
                String resourceKey = null;

                // Accepts "fileId/resourceKey". Example: "abc/xyz" gives fileId "abc" and
                // resourceKey "xyz". For "abc/", split drops the trailing empty part, one element
                // remains, and the whole "abc/" is used as the id.
                if(fileIdAndKey.contains("/")) {
                    String[] keys = fileIdAndKey.split("/");
                    if(keys.length > 1) {
                        fileId = keys[0];
                        resourceKey = keys[1];
                    }
                }

                Drive.Files.Get request = mService.files().get(fileId);
                if(!TextUtils.isEmpty(resourceKey)) {
                    HttpHeaders headers = request.getRequestHeaders();
                    if(headers == null) {
                        headers = new HttpHeaders();
                    }
                    // The resource-key header carries the original id/key pair, not just the key.
                    headers.set("X-Goog-Drive-Resource-Keys", fileIdAndKey);
                    request.setRequestHeaders(headers);
                }
                // The download goes to a temp file in the cache dir and is moved to the target
                // path only after the optional MD5 check. On any false return the temp file is
                // deleted and the target is not replaced.
                request.executeMediaAndDownloadTo(outputStream);
                // An empty expected MD5 skips verification and moves the file directly.
                if (TextUtils.isEmpty(md5)) {
                    File oldFile = new File(folder);
                    if (!tempFile.renameTo(oldFile)) {
                        return false;
                    }
                } else {
                    // Exact string comparison between the stream hash and the given MD5.
                    String cmd5 = GoogleAPIProvider.this.getMD5String(tempFile.getAbsolutePath());
                    if (!cmd5.equals(md5)) {
                        return false;
                    }

                    File oldFile = new File(folder);
                    // After a successful rename, the delete in finally finds nothing at the temp
                    // path, so the moved file stays in place.
                    if ( !tempFile.renameTo(oldFile)) {
                        return false;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every exit path; it removes the temp file when the download, hash check
                // or rename fails.
                IOUtils.closeQuietly(outputStream);
                if (tempFile != null) {
                    tempFile.delete();
                }
            }


            return true;

        }
    }


    /**
     * Synchronized lazy creation. It always calls createDriveServiceIfEmpty, so fields cleared by
     * clearDriveServiceCredential are rebuilt. With no signed-in account, mService stays null.
     */
    public synchronized GoogleDriveService getGoogleDriveService() {
        if(googleDriveService == null) {
            googleDriveService = new GoogleDriveService();
        }
        createDriveServiceIfEmpty();
        return googleDriveService;
    }

    /**
     * The credential comes from the last signed-in Google account and uses only the Drive
     * read-only scope.
     */
    private void createDriveServiceIfEmpty() {
        if(googleDriveService.mCredential == null) {
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(FPLib.getInstance().getContext());
           if(googleAccount != null) {
               googleDriveService.mCredential = GoogleAccountCredential.usingOAuth2(
                       FPLib.getInstance().getContext(), Collections.singleton("https://www.googleapis.com/auth/drive.readonly"));
               googleDriveService.mCredential.setSelectedAccount(googleAccount.getAccount());
           }
        }

        // The Drive client is built only once a credential exists, using the Android HTTP
        // transport and Gson JSON parsing.
        if(googleDriveService.mService == null && googleDriveService.mCredential != null) {
            googleDriveService.mService =
                    new com.google.api.services.drive.Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            new GsonFactory(),
                            googleDriveService.mCredential).build();
        }
    }

    /**
     * Null until the first getGoogleDriveService call; clearDriveServiceCredential checks for
     * that.
     */
    private GoogleDriveService googleDriveService;

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, such as an update being
     * required, returns false.
     */
    public static boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();

        if (api.isGooglePlayServicesAvailable(FPLib.getInstance().getContext().getApplicationContext()) == ConnectionResult.SUCCESS)
            return true;
        else
            return false;
    }
}
