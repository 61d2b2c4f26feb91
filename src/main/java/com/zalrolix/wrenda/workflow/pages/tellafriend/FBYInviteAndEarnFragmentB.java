/*
 * Builds an invite-and-earn screen: it inflates a layout, picks a banner image by device type, and
 * sets the margins of its text views and containers as fractions of the screen's pixel width and
 * height. When the user is logged in, it reports their A/B variation type to the server, and its
 * share button opens WDShareActivity. Facebook share errors and the Twitter composer path feed
 * into addEarnedFreeAccount. Those results reach mHandler as message codes, which show or dismiss
 * the progress dialog, show toasts and send a "refresh_remain_count" local broadcast.
 * onActivityResult must forward results to sCallbackManager, or shareCallback never fires.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class FBYInviteAndEarnFragmentB extends FBYBaseFragment implements DialogInterface.OnCancelListener {
    /**
     * Checked in onActivityResult; it has the same value, 100, as REQUEST_TWITTER_INVITE_AND_EARN,
     * so a result from the composer started in postToTwitter matches this check.
     */
    private static final int REQUEST_CODE_TWITTER = 100;

    private Context m_context;
    private Activity m_Activity;
    private LinearLayout m_twitter_container;
    private LinearLayout m_share_friends_container;
    private ProgressDialog dlgProgress;
    private AppCompatButton m_btn_twitter_share;
    private TextView m_text_earn_bonus;
    private TextView m_text_share_twitter;
    private TextView m_text_share_friends;
    private TextView m_text_share_friends_detail;
    private TextView m_text_share_friends_maximum;

    /**
     * Each ratio is multiplied by a screen dimension in pixels in onCreateView and then truncated;
     * for example, on a 1080x1920 screen 0.06933333 gives a 74-pixel side margin and 0.022653721
     * gives a 43-pixel top margin.
     */
    private float earn_bonus_margin_left_ratio = 0.06933333f;
    private float earn_bonus_margin_top_ratio = 0.022653721f;
    private float share_container_left_ratio = 0.06933333f;
    private float share_twitter_txt_left_ratio = 0.04f;
    private float share_twitter_txt_top_ratio = 0.022653721f;

    /**
     * Used in place of the two phone ratios only when the device type is PAD_3x4; on a
     * 1536-pixel-wide screen they give side margins of 147 and 66 pixels.
     */
    private float share_container_left_ratio_pad = 0.095703125f;
    private float share_twitter_txt_left_ratio_pad = 0.04296875f;

    private ShareDialog shareDialog;
    /**
     * Whether the Facebook SDK can present a link-share dialog; it is recomputed on each view
     * creation.
     */
    private boolean canPresentShareDialog;
    private static final String STATE_SHARING = "STATE_SHARING";
    /**
     * Restored from STATE_SHARING in onCreateView and written back in onSaveInstanceState, so it
     * survives the fragment being recreated.
     */
    private boolean mSharing = false;
    private static final int EMAIL_MENU_ID = 101;

    /**
     * Created in onCreateView; onActivityResult hands every result to it so that shareCallback
     * receives share outcomes.
     */
    private CallbackManager sCallbackManager;

    protected FPImageLoader imageLoader = FPImageLoader.getInstance();
    FPDisplayImageOptions options;

    // share text
    static String SHARE_TEXT_TWITTER() {
        // Fills the format placeholder of the localized Twitter text with the account's invite
        // code.
        return String.format(FPLocalize.getString(R.string.TXT_SHARE_INVITE_TWITTER), Account.getInviteCode());
    }
    // share link
    static String SHARE_LINK_TWITTER() {
        // The rule string may use a "%@" placeholder; only its first occurrence is rewritten to
        // "%s" so that String.format can insert the invite code, e.g. "...?code=%@" becomes
        // "...?code=" followed by the code.
        String shareLink = DeveloperPreferences.getInviteAndEarnRule(true);
        if (shareLink.contains("%@")) {
            shareLink = shareLink.replaceFirst("%@", "%s");
        }
        shareLink = String.format(shareLink, Account.getInviteCode());
        return shareLink;
    }

    /**
     * Attaches an empty argument bundle, so the arguments are non-null but carry no values.
     */
    public static FBYInviteAndEarnFragmentB newInstacne() {
        FBYInviteAndEarnFragmentB fragment = new FBYInviteAndEarnFragmentB();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void release() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to false on a first creation, when there is no saved state.
        mSharing = savedInstanceState != null && savedInstanceState.getBoolean(STATE_SHARING, false);

        // The callback manager and share dialog are rebuilt on every view creation, and the dialog
        // registers shareCallback with the new manager.
        sCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(FBYInviteAndEarnFragmentB.this);
        shareDialog.registerCallback(sCallbackManager, shareCallback);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);

        m_context = getActivity();
        m_Activity = getActivity();

        setHasOptionsMenu(true);

        DisplayMetrics dm = m_context.getResources().getDisplayMetrics();

        View view = inflater.inflate(R.layout.fbyinviteandearn_fragment_b, container, false);
        ImageView bannerView = (ImageView) view.findViewById(R.id.image_navigation);

        // Phone ratios are the default; they switch to the pad ratios only in the PAD_3x4 branch,
        // and stay as phone ratios if the layout has no banner view.
        float share_container_left_ratio_final = share_container_left_ratio;
        float share_twitter_txt_left_ratio_final = share_twitter_txt_left_ratio;
        if (bannerView != null) {

            switch (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance())) {
                case PAD_3x4:
                    bannerView.setImageResource(R.drawable.banner_invite_and_earn_pad);
                    share_container_left_ratio_final = share_container_left_ratio_pad;
                    share_twitter_txt_left_ratio_final = share_twitter_txt_left_ratio_pad;
                    break;
                case PHONE_1x2:
                    bannerView.setImageResource(R.drawable.banner_invite_and_earn_spect_ratio_2);
                    break;
                default:
                    bannerView.setImageResource(R.drawable.banner_invite_and_earn);
                    break;
            }
        }

        m_text_earn_bonus = (TextView) view.findViewById(R.id.text_earn_bonus);
        if (m_text_earn_bonus != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_text_earn_bonus.getLayoutParams();
            // Side margins come from the width, the top from the height, and the bottom is half
            // the top; on 1080x1920 this gives 74, 43, 74 and 21.
            int margin_x = (int) (dm.widthPixels * earn_bonus_margin_left_ratio);
            int margin_y = (int) (dm.heightPixels * earn_bonus_margin_top_ratio);
            linearParams.setMargins(margin_x, margin_y, margin_x, margin_y / 2);
            m_text_earn_bonus.setLayoutParams(linearParams);
        }

        m_text_share_twitter = (TextView) view.findViewById(R.id.text_share_twitter);
        if (m_text_share_twitter != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_text_share_twitter.getLayoutParams();
            int margin_x = (int) (dm.widthPixels * share_twitter_txt_left_ratio_final);
            // Ten pixels are subtracted before truncation: 1920 * 0.022653721 = 43.49, minus 10 is
            // 33.49, which becomes 33.
            int margin_y = (int) (dm.heightPixels * share_twitter_txt_top_ratio - 10);
            linearParams.setMargins(margin_x, 0, margin_x, margin_y);
            m_text_share_twitter.setLayoutParams(linearParams);
        }

        m_share_friends_container = (LinearLayout) view.findViewById(R.id.share_friends_container);
        if (m_share_friends_container != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_share_friends_container.getLayoutParams();
            int margin_x = (int) (dm.widthPixels * share_container_left_ratio_final);
            // The container's bottom gap is a fixed 5 dp, not a share of the screen height.
            int margin_y = Utils.dipToPixels(5);
            linearParams.setMargins(margin_x, 0, margin_x, margin_y);
            m_share_friends_container.setLayoutParams(linearParams);
        }

        m_text_share_friends = (TextView) view.findViewById(R.id.text_share_friends);
        if (m_text_share_friends != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_text_share_friends.getLayoutParams();
            int margin_x = (int) (dm.widthPixels * share_twitter_txt_left_ratio_final);
            int margin_y = (int) (dm.heightPixels * share_twitter_txt_top_ratio - 10);
            // The top margin is 20 pixels less than the bottom one; with margin_y 33 the top is
            // 13.
            linearParams.setMargins(margin_x, margin_y - 20, margin_x, margin_y);
            m_text_share_friends.setLayoutParams(linearParams);
        }

        m_text_share_friends_detail = (TextView) view.findViewById(R.id.text_share_friends_detail);
        if (m_text_share_friends_detail != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_text_share_friends_detail.getLayoutParams();
            int margin_x = (int) (dm.widthPixels * share_twitter_txt_left_ratio_final);
            int margin_y = (int) (dm.heightPixels * share_twitter_txt_top_ratio - 10);
            linearParams.setMargins(margin_x, 0, margin_x, margin_y);
            m_text_share_friends_detail.setLayoutParams(linearParams);
        }

        m_text_share_friends_maximum = (TextView) view.findViewById(R.id.text_share_friends_maximum);
        if (m_text_share_friends_maximum != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_text_share_friends_maximum.getLayoutParams();
            int margin_x = (int) (dm.widthPixels * share_twitter_txt_left_ratio_final);
            int margin_y = Utils.dipToPixels(10);
            linearParams.setMargins(margin_x, 0, margin_x, margin_y);
            m_text_share_friends_maximum.setLayoutParams(linearParams);


            // setTextSize(float) takes scaled-pixel units, so the tablet gets 12sp, tall phones
            // 10sp and other devices 8sp.
            switch (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance())) {
                case PAD_3x4:

                    m_text_share_friends_maximum.setTextSize(12);
                    break;
                case PHONE_1x2:

                    m_text_share_friends_maximum.setTextSize(10);
                    break;
                default:

                    m_text_share_friends_maximum.setTextSize(8);
                    break;
            }
            // Hidden for users outside the baseline variation in the US or UK locales, the same
            // condition that selects the B detail text below.
            if (!Account.isVariationBaseline("invite_earn") &&
                    (FPLocalize.isUS() || FPLocalize.isUK())) {
                m_text_share_friends_maximum.setVisibility(View.GONE);
            }
        }

        // for share
        Button shareBtn = (Button) view.findViewById(R.id.btnShare);
        if (shareBtn != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) shareBtn.getLayoutParams();
            // Ten pixels are taken off before truncation: 1080 * 0.04 = 43.2, minus 10 is 33.2,
            // which becomes 33.
            int margin_x = (int) (dm.widthPixels * share_twitter_txt_left_ratio_final-10);
            linearParams.setMargins(margin_x, 0, margin_x, Utils.dipToPixels(10));
            shareBtn.setLayoutParams(linearParams);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users report type "A" if in the baseline variation, else "B"; the
                    // share screen opens whether or not the user is logged in.
                    if (Account.hasLogin()) {
                        String type = "B";
                        if (Account.isVariationBaseline("invite_earn")) {
                            type = "A";
                        }
                        customerTypeInviteAndEarn(type);
                    }
                    Intent intent = new Intent(getContext(), WDShareActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            });
        }
        // The same variation report is also sent each time the view is created, separately from
        // any button presses.
        if (Account.hasLogin()) {
            String type = "B";
            if (Account.isVariationBaseline("invite_earn")) {
                type = "A";
            }
            customerTypeInviteAndEarn(type);
        }

        // pick the detail text by variation and locale for logged-in users
        if (Account.hasLogin() && m_text_share_friends_detail != null) {
            // Non-baseline US/UK users get the B detail text; everyone else who is logged in gets
            // the default text, and logged-out users keep the layout's own text.
            if (!Account.isVariationBaseline("invite_earn") &&
                    (FPLocalize.isUS() || FPLocalize.isUK())) {
                m_text_share_friends_detail.setText(FPLocalize.getString(R.string.TXT_SHARE_FRIENDS_DETAIL_B));
            } else {
                m_text_share_friends_detail.setText(FPLocalize.getString(R.string.TXT_SHARE_FRIENDS_DETAIL));
            }
        }

        return view;
    }

    public void customerTypeInviteAndEarn(String type) {

        // Fire-and-forget: both callbacks ignore the response, so failures are not surfaced.
        JallaTorAPI.getsInstance().customerTypeInviteAndEarn(type, new JallaTorAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailed(JSONObject error) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * For Facebook Share
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            try {

                // Forwards the error to mHandler as FB_INVITE_ERROR; the "exception" text is
                // attached only when the message is non-null, otherwise the handler reads a null
                // string.
                Message msg = mHandler.obtainMessage(FB_INVITE_ERROR);
                String exceptionMsg = error.getLocalizedMessage();
                if (exceptionMsg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("exception", exceptionMsg);
                    msg.setData(bundle);
                }
                mHandler.sendMessage(msg);
            } catch (Exception exc) {
                exc.printStackTrace();
            }


        }

        @Override
        public void onSuccess(Sharer.Result result) {


        }
    };

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current access token exists and includes the "publish_actions"
        // permission.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private static final int REQUEST_TWITTER_INVITE_AND_EARN = 100;

    private void postToTwitter(String text) {
        Intent intent = null;
        try {
            // Builds a composer intent with the given text and the invite link from
            // SHARE_LINK_TWITTER.
            intent = new TweetComposer.Builder(getActivity()).text(text).url(new URL(SHARE_LINK_TWITTER())).createIntent();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The earned-account request is sent right after the composer is launched, without waiting
        // for its result.
        startActivityForResult(intent, REQUEST_TWITTER_INVITE_AND_EARN);

        addEarnedFreeAccount("TWITTER");
    }

    private void addEarnedFreeAccount(String social) {
        String email = Account.getEmail();
        // On success, a positive earned count posts FB_INVITE_SUCCESS and zero or less posts
        // FB_INVITE_FAILED; the handler dismisses the progress dialog in both cases.
        Account.inviteAndEarnWithEmail(email, social, new Account.AccountAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                int msgID;
                if (Account.getEarnedFreedCount() <= 0) {
                    msgID = FB_INVITE_FAILED;
                } else {
                    msgID = FB_INVITE_SUCCESS;
                }

                Message msg = mHandler.obtainMessage(msgID);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(JSONObject error) {
                // Shows the server's message only while the fragment is still attached to an
                // activity.
                if (getActivity() != null) {
                    SafeToast.makeText(getActivity(), error.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void showProgress() {
        try {
            // Reuses an existing dialog; dismissProgress clears the field, so the next call
            // creates a fresh one.
            if (null == dlgProgress) {
                dlgProgress = new ProgressDialog(m_context);
            }
            dlgProgress.setTitle(FPLocalize.getString(R.string.TXT_LOADING) + "...");
            dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        // Only a showing dialog is dismissed and cleared; one that was created but never shown is
        // kept and reused.
        if ((this.dlgProgress != null) && this.dlgProgress.isShowing()) {
            this.dlgProgress.dismiss();
            this.dlgProgress = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SHARING, mSharing);
    }

    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Also sets the window's soft-input state to hidden, so the keyboard stays closed when
            // the window regains focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the keyboard only for a successful result with request code 100.
        if (requestCode == REQUEST_CODE_TWITTER) {
            if (resultCode == Activity.RESULT_OK) {
                // hide soft keyboard
                hideKeyboard(getActivity());
            }
        }
        // Every request code is forwarded, so Facebook share results reach shareCallback.
        if (sCallbackManager != null)
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Any configuration change requests portrait orientation again; failures are only
            // logged.
            m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    @Override
    public void onResume() {
        // hide soft keyboard
        hideKeyboard(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling any dialog that uses this fragment as its listener also dismisses it.
        dialog.dismiss();
    }

    /**
     * Besides these named codes, the handler also handles the literal codes 0, 1 and 4.
     */
    private static final int FB_INVITE_ERROR = 5;
    private static final int FB_INVITE_SUCCESS = 2;
    private static final int FB_INVITE_FAILED = 3;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 shows progress and credits a Twitter share; code 4 does the same for
                    // Facebook.
                    showProgress();
                    addEarnedFreeAccount("TWITTER");
                    break;
                case 1:
                    // Code 1 is handled the same way as FB_INVITE_ERROR: it dismisses progress and
                    // toasts the bundled "exception" text.
                    dismissProgress();
                    Bundle bundle = msg.getData();
                    String exception = bundle.getString("exception");
                    SafeToast.makeText(m_context, exception, Toast.LENGTH_SHORT).show();
                    break;
                case FB_INVITE_SUCCESS:

                    dismissProgress();
                    // Inserts the account's earned free count into the localized success text.
                    String text = String.format(FPLocalize.getString(R.string.DLG_TEXT_INVITE_SUCCESS), Account.getEarnedFreedCount());
                    SafeToast.makeText(m_context, text, Toast.LENGTH_LONG).show();

                    // send update broadcast
                    Intent intent = new Intent();
                    // The local broadcast stays within the app, so listeners for
                    // "refresh_remain_count" can update their remaining count.
                    intent.setAction("refresh_remain_count");
                    LocalBroadcastManager.getInstance(m_context).sendBroadcast(intent);
                    break;
                case FB_INVITE_FAILED:
                    dismissProgress();
                    break;
                case 4:
                    showProgress();
                    addEarnedFreeAccount("FACEBOOK");
                    break;
                case FB_INVITE_ERROR:
                    dismissProgress();
                    Bundle bundleError = msg.getData();
                    String exceptionError = bundleError.getString("exception");
                    SafeToast.makeText(m_context, exceptionError, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
