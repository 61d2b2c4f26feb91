/*
 * Runs the combined sign-up and log-in screen: two tabs in a pager, email and mobile-number
 * prompts for third-party sign-in, and routing after a successful login. onCreate reads the launch
 * extras, builds both tabs and wires the tab listener. It then sets up the Facebook and Google
 * binding helpers, whose afterBinding callbacks share the progress dialog, the phone formatter and
 * the follow-up prompts. Every successful path ends in jumpAfterLogin, which finishes the activity
 * with RESULT_OK and opens the page named by forwardPage, if there is one. m_currentPage (0 =
 * sign-up, 1 = log-in) is stored in PersistData on create and stop and read back on start, and it
 * drives titles, analytics and menu handling.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.material.tabs.TabLayout;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.TabInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PhoneNumberWatcher;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.FPABTestNormal;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BaseSelectBookSizeActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionTempActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsPurchasedActivity;
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hosts CreateAccountFragment at pager index 0 and LoginFragment at index 1. Index 0 is the
 * sign-up side and index 1 the log-in side; every comparison of m_currentPage with 0 or 1 in this
 * class depends on that order from onCreate. It also receives ErrorDialogFragment callbacks
 * through onDialogPositiveClick.
 */
public class SigninActivity extends FBYActivity implements ErrorDialogFragment.ErrorDialogListener {
    /**
     * Intent extra key for the int tab index to open; a missing key reads as 0, the sign-up tab.
     */
    public static final String SELECTPAGE = "SelectPage";
    /**
     * Intent extra key naming the page to open after login, read in the second try block of
     * onCreate.
     */
    public static final String FORWARDPAGE = "ForwardPage";
    protected Context m_context;
    protected NonScrollViewPager m_viewPager;
    /**
     * Created in onCreate; it keeps references to the two fragments it creates so other methods
     * can reach them without searching the fragment manager.
     */
    protected AccountSignedCreateAdapter m_adapter;
    public static String FBYCREATESINGACCOUNT ="com.avanquest.purplerain.actionbarcreateaccountsign";

    /**
     * Set from the "orderId" extra; used only when forwardPage contains "OrderSummaryActivity",
     * and that route is skipped and logged when this is null or empty.
     */
    private String m_order_id;
    private String m_notification_info;

    /**
     * Raw target page from the launch intent; null means jumpAfterLogin only finishes this screen.
     * The adapter passes a copy without the package prefix to the fragments, while this field
     * keeps the value as received.
     */
    private String forwardPage;

    /**
     * 0 for the sign-up tab and 1 for the log-in tab. It is updated by tab selection and
     * NavigateToItem, and it is kept in PersistData under "CreateAccountSign_page_number" across
     * onStop/onStart.
     */
    private int m_currentPage;

    /**
     * One progress dialog shared by both sign-in providers. It is created lazily in
     * showLoadingDialog, reused on later calls and dismissed in onDestroy.
     */
    private ProgressDialog dlgProgress = null;

    /**
     * Set up in initFacebbok. It holds the provider's email and mobile number that the follow-up
     * prompts fall back on.
     */
    private LoginByFaceBook fbLogin;
    private LoginByGoogle googleSignin;

    private ActionBar m_actionBar;

    /**
     * Controls whether onCreateOptionsMenu adds the common next-step menu; only an explicit
     * "IsShowNextButton" extra turns it off.
     */
    private boolean showNextButton = true;

    private static final String TAG = "SigninActivity";

    /**
     * Exposes the current tab index (0 sign-up, 1 log-in), presumably to the hosted fragments.
     */
    public int getM_currentPage(){
        return m_currentPage;
    }

    /**
     * Shared by both mobile-number prompts and isMobileNumberValid, so the length filter and the
     * validation use the same per-country rules from FPLocalize.getCountryCode().
     */
    protected PhoneNumberFormatter m_phoneNumberFormatter = new PhoneNumberFormatter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs in two guarded blocks, so a failure while building the UI does not stop
        // forwardPage from being read or the sign-in helpers from being created afterwards.
        super.onCreate(savedInstanceState);
        try {
            m_context = this;
            setContentView(R.layout.activity_signin_createaccount);
            Bundle extras = getIntent().getExtras();
            m_actionBar = getSupportActionBar();
            // Standard navigation mode with the Up arrow on; the tabs come from the TabLayout
            // below, not from the action bar.
            m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getResources().getString(R.string.TITLE_LOGIN_JALLATOR));

            m_viewPager = (NonScrollViewPager)findViewById(R.id.signincreate_viewpager);

            m_adapter = new AccountSignedCreateAdapter(this);
            m_viewPager.setAdapter(m_adapter);

            // Starts as an empty string so that a missing extras bundle and a missing key both
            // leave the log-in tab without prefill arguments.
            String defaultEmail = "";
            if(extras != null){
                defaultEmail = extras.getString("DefaultEmail");
                m_notification_info = extras.getString("notification_info");
                m_order_id = extras.getString("orderId");
                // The index is stored right away because onStart reads
                // "CreateAccountSign_page_number" back and would otherwise restore the index saved
                // by an earlier visit.
                m_currentPage = extras.getInt(SELECTPAGE);
                PersistData.instance().putInt("CreateAccountSign_page_number", m_currentPage);
                // The key is checked first so that a launch without it keeps the default true and
                // does not fall back to getBoolean's false.
                if (extras.containsKey("IsShowNextButton")){
                    showNextButton = extras.getBoolean("IsShowNextButton");
                }
            }


            Bundle args = null;
            if (defaultEmail != null && defaultEmail.length() > 0) {
                args = new Bundle();
                args.putString("DefaultEmail", defaultEmail);
            }

            // When the launching intent carries a server response message under HttpHelper's keys,
            // for example after a rejected session, it is shown in an OK-only dialog on top of the
            // new screen.
            if (extras!=null && !TextUtils.isEmpty(extras.getString(HttpHelper.kResponseMessage))) {
                showTokenExpiredDialog(extras.getString(HttpHelper.kResponseTitle),extras.getString(HttpHelper.kResponseMessage));
            }
            // The order of these two calls sets the indices: sign-up is 0 and log-in is 1. The
            // log-in tab receives the prefill args built above.
            m_adapter.addTab(getString(R.string.TXT_SIGN_UP), CreateAccountFragment.class, null);
            m_adapter.addTab(getString(R.string.TXT_LOGIN), LoginFragment.class, args);

            TabLayout tabLayout  = (TabLayout) findViewById(R.id.tabs);
            // Binds tab titles to the adapter's getPageTitle values and keeps tab selection and
            // pager page in step.
            tabLayout.setupWithViewPager(m_viewPager);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Each tab change updates m_currentPage, the title and the analytics through
            // setCurrentTab, then rebuilds the options menu so the menu reflects the new tab.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    m_currentPage = tab.getPosition();
                    if(tab.getPosition() == 0)
                        setTitle(R.string.TITLE_SIGN_UP_JALLATOR);
                    else
                        setTitle(R.string.TITLE_LOGIN_JALLATOR);
                    setCurrentTab(m_currentPage);
                    SigninActivity.super.invalidateOptionsMenu();

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Three cases: with no "DirectToLogin" key the tabs are shown; with the key set to
            // true they are hidden, so the user cannot switch to sign-up; with the key set to
            // false the layout's own visibility is left as is.
            if (extras == null || !extras.containsKey("DirectToLogin")  ) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            else if (extras.getBoolean("DirectToLogin", false))
                tabLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any failure while building the UI falls back to index 1, the log-in tab.
            m_currentPage = 1;
            MyLog.sendExceptionToGA(e);

        }

        try {
            Bundle extras = getIntent().getExtras();

            // Read separately from the first block so the target page survives a failure there;
            // the adapter reads this field whenever it creates a fragment.
            if (extras != null && extras.containsKey(FORWARDPAGE)) {
                forwardPage = extras.getString(FORWARDPAGE);
            }
        }catch (Exception e){
            MyLog.sendExceptionToGA(e);
        }

        // Both providers are set up with the saved state so they can restore any sign-in in
        // progress. Their results come back through onActivityResult.
        initFacebbok(savedInstanceState);

        initGoogleSignIn(savedInstanceState);


        // Checked last, so the notification dialog is created after a possible session-expired
        // dialog from the block above.
        this.processNotification(this.getIntent());
    }

    /**
     * Shows a server-supplied title and message with only an OK button; the negative slot is used,
     * and its null listener just closes the dialog.
     */
    private void showTokenExpiredDialog(String title, String description){
        AlertDialog.Builder dialogOfSettings = new AlertDialog.Builder(SigninActivity.this)
                .setTitle(title)
                .setMessage(description)
                .setNegativeButton(R.string.TXT_OK,null);
        AlertDialog alertDialog = dialogOfSettings.create();
        alertDialog.show();
    }

    /**
     * Switches pages in code, for example from a fragment. Only 0 and 1 are handled, and any other
     * position does nothing. The keyboard is hidden first so it does not stay open over the new
     * page. Each branch reports the page it left as hidden.
     */
    public void NavigateToItem(int position){
        if(m_viewPager!=null){
            CommonUtils.hideSoftKeyboard(this, getCurrentFocus());
            if(position==0){
                m_viewPager.setCurrentItem(0);
                m_currentPage = 0;
                setTitle(R.string.TXT_SIGN_UP);
                AorBTestHelper.trackSignPageDisplayed();
                logSignUp();
                AmplitudeValueHelper.accountLogInScreenHidden();
            }else if(position == 1){
                m_viewPager.setCurrentItem(1);
                m_currentPage = 1;
                setTitle(R.string.TITLE_LOGIN_JALLATOR);
                AmplitudeValueHelper.accountSignUpScreenHidden();
            }
        }
    }


    /**
     * Records the sign-up screen visit under the "sign_up" name through the base activity's
     * trackEnterScreen.
     */
    private void logSignUp(){
        trackEnterScreen("sign_up");
    }

    @Override
    protected void release() {

    }

    /**
     * The progress dialog is dismissed before the window goes away so a dialog still showing after
     * a pending sign-in does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if(dlgProgress!=null && dlgProgress.isShowing()){
            dlgProgress.dismiss();
            dlgProgress = null;
        }
        super.onDestroy();
    }

    /**
     * FragmentPagerAdapter over a TabInfo list filled by addTab. It creates each page fragment,
     * passes the forward page to it and keeps typed references to the two known pages.
     */
    class AccountSignedCreateAdapter extends FragmentPagerAdapter {

        /**
         * Tab order in this list is the pager index order used by getItem and getPageTitle.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * Null until getItem has built page 0. A fragment restored by the fragment manager does
         * not go through getItem, so callers must allow for null.
         */
        private CreateAccountFragment mCreateAccountFragment;

        private LoginFragment mLoginFragment;

        /**
         * Uses the activity's support fragment manager, which also serves getActiveFragment's
         * lookups by tag.
         */
        public AccountSignedCreateAdapter(BaseActivity activity) {
            super(activity.getSupportFragmentManager());
        }


        /**
         * Each call appends one tab and notifies the pager, so tabs appear in the order of the
         * calls.
         */
        public void addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
            TabInfo info = new TabInfo(fragmentClass, args, title);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        /**
         * Called by the pager when no fragment for this position is attached yet. It builds the
         * fragment from the TabInfo class and its arguments, then adds the forward page.
         */
        @Override
        public Fragment getItem(int position) {
            try{
                TabInfo info = mTabs.get(position);
                Fragment fragment = Fragment.instantiate(SigninActivity.this, info.clss.getName(), info.args);
                // Arguments are created when missing because TabInfo args may be null, for example
                // for the sign-up tab.
                if (forwardPage != null) {
                    if(fragment.getArguments()==null){
                        fragment.setArguments(new Bundle());
                    }
                    // The package prefix is stripped before the value goes to a fragment, and
                    // jumpAfterLogin adds it back before Class.forName. For example,
                    // "com.zalrolix.wrenda.a.B" becomes "a.B".
                    String page = forwardPage.replace("com.zalrolix.wrenda.", "");
                    fragment.getArguments().putString("ForwardPage", page);
                }
                // Positions are cast to concrete types by index, so they must match the addTab
                // order in onCreate. Each fragment gets the activity set as its parent.
                if(position == 0){
                    mCreateAccountFragment = (CreateAccountFragment)fragment;
                    mCreateAccountFragment.setParentActivity(SigninActivity.this);
                }else if(position ==1){
                    mLoginFragment = (LoginFragment)fragment;
                    mLoginFragment.setParentActivity(SigninActivity.this);
                }
                return fragment;
            }catch (Exception e){
                // Any failure, such as a bad index or a failed cast, gives an empty placeholder
                // fragment instead of crashing the pager.
                return new Fragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Wraps the position with modulo, so with two tabs position 3 reads the title of tab
            // 1.
            return mTabs.get(position % mTabs.size()).title;
        }

        @Override
        public int getCount() {
            // Show total pages.
            if (mTabs != null)
                return mTabs.size();

            return 0;
        }

        /**
         * May return null when page 0 has not been built through getItem.
         */
        public CreateAccountFragment getCreateAccountFragment(){
            return mCreateAccountFragment;
        }

        public LoginFragment getLoginFragment(){
            return mLoginFragment;

        }
    }


    /**
     * The listener's beforeBinding shows the loading dialog. afterBinding hides it and then either
     * completes login, prompts for missing details, reports a taken mobile number or shows the
     * server message.
     */
    private void initGoogleSignIn(Bundle savedInstanceState){
        googleSignin = new LoginByGoogle(this);
        googleSignin.init(savedInstanceState, new LoginByGoogle.GoogleSignBindListener() {
            @Override
            public void beforeBinding() {
                showLoadingDialog();

            }

            @Override
            public void afterBinding(boolean fail, final String aFirstName, final String aLastName, final String aEserInfoToken, JSONObject jsonObject) {
                dismissLoadingDialog();
                // A failed binding ends here with no message; the provider helper is left to
                // report it.
                if (fail) return;

                // Login state is read from Account, not from the callback arguments, so a session
                // that now exists counts as success.
                if(Account.hasLogin()) {
                    onGoogleLoginSuccess();
                } else {
                    // A null response becomes Integer.MIN_VALUE, so it never matches 25, 27 or 28
                    // and falls through to the generic branch, which returns at once for null.
                    // This means the prompt branch below only runs with a non-null jsonObject.
                    int error = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("error");
                    if (25 == error
                            || 28 == error) {

                        // Error 28 asks for a mobile number; error 25 asks for an email address.
                        // The flag picks the layout, the validation and which fields are sent on
                        // retry.
                        final boolean isInvalidMobileNumber = (28 == error);

                        //输入mail的dialog
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SigninActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        // Both layouts are expected to contain tv_message, tv_title and the email
                        // field, and the mobile layout also the phone field and help button.
                        // Missing views would throw inside this callback.
                        int layoutId = isInvalidMobileNumber ? R.layout.dialog_enter_mobilenumber :R.layout.dialog_enter_email;
                        LayoutInflater inflater = LayoutInflater.from(SigninActivity.this);
                        LinearLayout view = (LinearLayout) inflater.inflate(layoutId, null);

                        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                        tv_message.setVisibility(View.VISIBLE);
                        // The server's message and title replace the layout's default text only
                        // when they are non-empty.
                        if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                            tv_message.setText(jsonObject.optString("message"));
                        }
                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        tv_title.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                            tv_title.setText(jsonObject.optString("title"));
                        }

                        final EditText editTextEmail = (EditText)view.findViewById(R.id.edt_email);
                        final EditText editTextMobileNumber = (EditText)view.findViewById(R.id.shippingaddress_phone_number);

                        // The mobile field is configured only for error 28. The length cap comes
                        // from the country's maximum, so input can never exceed what checkLength
                        // allows. The watcher reformats the number while it is typed.
                        if(isInvalidMobileNumber){

                            editTextMobileNumber.setHint(R.string.TXT_PHONE);
                            editTextMobileNumber.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                            // The cap uses the same formatter and country code as
                            // isMobileNumberValid, so the two stay consistent.
                            int numMaximumLength = m_phoneNumberFormatter.maxLength(FPLocalize.getCountryCode());
                            editTextMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numMaximumLength)});
                            editTextMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);

                            editTextMobileNumber.addTextChangedListener(new PhoneNumberWatcher(editTextMobileNumber, m_phoneNumberFormatter));

                            ImageButton mobileNumberHelp = (ImageButton) view.findViewById(R.id.btnPhoneNumberHelp);

                            // The help button is optional in the layout, so it only gets a
                            // listener when it is present.
                            if (mobileNumberHelp != null) {
                                mobileNumberHelp.setOnClickListener( new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(SigninActivity.this);
                                        helpBuilder
                                                .setPositiveButton(R.string.TXT_OK, null);
                                        helpBuilder.setMessage(getResources().getString(R.string.TXT_PHONE_HELP_MSG));
                                        AlertDialog helpDialog = helpBuilder.create();
                                        helpDialog.show();
                                    }
                                });
                            }

                        }

                        // Not cancelable, so the user must press OK or Cancel. Both buttons get
                        // null listeners here and are rewired in onShow.
                        builder
                                .setCancelable(false)
                                .setView(view)
                                .setPositiveButton(R.string.TXT_OK, null)
                                .setNegativeButton(R.string.TXT_CANCEL, null);

                        // The buttons are rewired in onShow because only then do they exist. A
                        // click listener set directly on the button replaces AlertDialog's
                        // automatic dismissal, so an invalid entry can keep the dialog open.
                        final Dialog dialog = builder.create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                android.app.AlertDialog mDialog = (android.app.AlertDialog)dialogInterface;
                                Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                Button ok = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            String currentMobileNumber = "";
                                            if(isInvalidMobileNumber){
                                                currentMobileNumber = editTextMobileNumber.getText().toString();
                                            }
                                            // Validates only the field for the current mode: the
                                            // mobile number through isMobileNumberValid, or the
                                            // email through CommonUtils, with the PL-specific
                                            // pattern when FPLocalize.isPL() is true. On failure a
                                            // toast is shown and the dialog stays open.
                                            if(isInvalidMobileNumber ? !isMobileNumberValid(currentMobileNumber)
                                                    : !CommonUtils.isValidEmailPattern(editTextEmail.getText(), FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null)) {
                                                SafeToast.makeText(SigninActivity.this, isInvalidMobileNumber ? R.string.TXT_INVALID_MOBILENUMBER : R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL, Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // The dialog closes before the network call, and the
                                            // progress dialog takes its place until the callback.
                                            dialog.dismiss();

                                            showLoadingDialog();

                                            // The invite code and deep link URL are sent together
                                            // or not at all. With no invite code both are "", and
                                            // with one the URL comes from the active deep link.
                                            String invitationCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
                                            String deeplinkUrl = "";

                                            if (TextUtils.isEmpty(invitationCode)) {
                                                invitationCode = "";
                                                deeplinkUrl = "";
                                            } else {
                                                deeplinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
                                            }
                                            // In mobile mode the typed number is sent with the
                                            // provider's email; in email mode the typed email is
                                            // sent with any mobile number stored through
                                            // setMobileNumberThirdParty.
                                            Account.tryLoginUsingGoogleSignToken(isInvalidMobileNumber? googleSignin.getEmail():editTextEmail.getText()+"",aFirstName,aLastName, aEserInfoToken,
                                                    invitationCode, deeplinkUrl,isInvalidMobileNumber ? editTextMobileNumber.getText().toString() :googleSignin.getMobileNumber(),new Account.AccountAPICallback() {
                                                @Override
                                                public void onSuccess(JSONObject jObject) {
                                                    dismissLoadingDialog();
                                                    if(Account.hasLogin())
                                                        onGoogleLoginSuccess();
                                                }

                                                @Override
                                                public void onFailed(JSONObject jObject) {
                                                    dismissLoadingDialog();
                                                    if (jObject != null ){
                                                        // A failed retry re-enters afterBinding with the new
                                                        // response, so the server can ask again, for example
                                                        // with a second 28, or return a different error.
                                                        // `fail` is the captured false from the first call.
                                                        afterBinding(fail, aFirstName, aLastName, aEserInfoToken, jObject);
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        });
                        // The prompt runs on its own; afterBinding returns right after showing it.
                        dialog.show();
                    } else if (27 == error) {
                        // For error 27 a dialog offers contact support, then the Google session is
                        // signed out so the next attempt starts a fresh account choice.
                        errorMobileNumberExist(jsonObject);
                        googleSignin.signOut();
                    }else{
                        // Other errors are shown only when the response has a non-empty message;
                        // otherwise the failure is silent.
                        if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("message"))) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(SigninActivity.this).setMessage(jsonObject.optString("message")).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                            builder.setTitle(jsonObject.optString("title"));
                        }
                        try {
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Signs out of Google after any other error so the user can pick a
                        // different account next time.
                        googleSignin.signOut();
                    }

                }
            }
        });
    }

    /**
     * Same flow as initGoogleSignIn with the Facebook helper. The retry sends the Facebook user
     * id, a failed retry is also reported to analytics, and error 27 does not sign out. The whole
     * setup is guarded, so a failure leaves fbLogin possibly unusable and is only reported.
     */
    private void initFacebbok(Bundle savedInstanceState){
        try {
            fbLogin = new LoginByFaceBook();
            fbLogin.init(this, savedInstanceState, new LoginByFaceBook.FBBindListener() {
                @Override
                public void beforeBinding() {
                    showLoadingDialog();
                }

                @Override
                public void afterBinding(boolean fail, final String aFirstName, final String aLastName, final String userId, JSONObject jsonObject) {
                    dismissLoadingDialog();
                    if (fail) return;

                    if(Account.hasLogin()) {
                        onFaceLoginSuccess();
                    } else {
                        // Same null handling as the Google path: a null response becomes
                        // Integer.MIN_VALUE and reaches the generic branch, which returns.
                        int error = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("error");
                        if (25 == error
                                || 28 == error) {

                            final boolean isInvalidMobileNumber = (28 == error);
                            //输入mail的dialog
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SigninActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            int layoutId = isInvalidMobileNumber ? R.layout.dialog_enter_mobilenumber : R.layout.dialog_enter_email;
                            LayoutInflater inflater = LayoutInflater.from(SigninActivity.this);
                            LinearLayout view = (LinearLayout) inflater.inflate(layoutId, null);

                            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
                            tv_message.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                tv_message.setText(jsonObject.optString("message"));
                            }
                            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                            tv_title.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                                tv_title.setText(jsonObject.optString("title"));
                            }
                            final EditText editTextEmail = (EditText) view.findViewById(R.id.edt_email);
                            final EditText editTextMobileNumber = (EditText) view.findViewById(R.id.shippingaddress_phone_number);

                            if (isInvalidMobileNumber) {

                                editTextMobileNumber.setHint(R.string.TXT_PHONE);
                                editTextMobileNumber.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                                int numMaximumLength = m_phoneNumberFormatter.maxLength(FPLocalize.getCountryCode());
                                editTextMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numMaximumLength)});
                                editTextMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);

                                editTextMobileNumber.addTextChangedListener(new PhoneNumberWatcher(editTextMobileNumber, m_phoneNumberFormatter));

                                ImageButton mobileNumberHelp = (ImageButton) view.findViewById(R.id.btnPhoneNumberHelp);

                                if (mobileNumberHelp != null) {
                                    mobileNumberHelp.setOnClickListener( new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AlertDialog.Builder helpBuilder = new AlertDialog.Builder(SigninActivity.this);
                                            helpBuilder
                                                    .setPositiveButton(R.string.TXT_OK, null);
                                            helpBuilder.setMessage(getResources().getString(R.string.TXT_PHONE_HELP_MSG));
                                            AlertDialog helpDialog = helpBuilder.create();
                                            helpDialog.show();
                                        }
                                    });
                                }
                            }

                            builder
                                    .setCancelable(false)
                                    .setView(view)
                                    .setPositiveButton(R.string.TXT_OK, null)
                                    .setNegativeButton(R.string.TXT_CANCEL, null);

                            final Dialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    android.app.AlertDialog mDialog = (android.app.AlertDialog) dialogInterface;
                                    Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                    Button ok = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                String currentMobileNumber = "";
                                                if (isInvalidMobileNumber) {
                                                    currentMobileNumber = editTextMobileNumber.getText().toString();
                                                }
                                                // Same validation as the Google prompt: either the
                                                // mobile number or the email, depending on the error
                                                // code that opened the dialog.
                                                if (isInvalidMobileNumber ? !isMobileNumberValid(currentMobileNumber)
                                                        : !CommonUtils.isValidEmailPattern(editTextEmail.getText(), FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null)) {
                                                    SafeToast.makeText(SigninActivity.this, isInvalidMobileNumber ? R.string.TXT_INVALID_MOBILENUMBER : R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL, Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                dialog.dismiss();

                                                String invitationCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
                                                String deeplinkUrl = "";

                                                if (TextUtils.isEmpty(invitationCode)) {
                                                    invitationCode = "";
                                                    deeplinkUrl = "";
                                                } else {
                                                    deeplinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
                                                }
                                                // Unlike the Google prompt, the progress dialog is
                                                // shown after the deep link values are read, just
                                                // before the request.
                                                showLoadingDialog();
                                                // Argument order differs from the Google call: the
                                                // Facebook user id comes first, then the email,
                                                // names, invite data and mobile number.
                                                Account.tryLoginUsingFacebookToken(userId,isInvalidMobileNumber? fbLogin.getEmail():editTextEmail.getText()+"",aFirstName, aLastName,
                                                        invitationCode, deeplinkUrl,isInvalidMobileNumber ? editTextMobileNumber.getText().toString() :fbLogin.getMobileNumber(),new Account.AccountAPICallback() {
                                                    @Override
                                                    public void onSuccess(JSONObject jObject) {
                                                        dismissLoadingDialog();
                                                        if(Account.hasLogin())
                                                            onFaceLoginSuccess();
                                                    }

                                                    @Override
                                                    public void onFailed(JSONObject jObject) {
                                                        dismissLoadingDialog();
                                                        // The failure is recorded before the response is
                                                        // handled again, so every failed retry is counted
                                                        // even when jObject is null.
                                                        AmplitudeValueHelper.accountLogInLogInReceivedFailure();
                                                        if (jObject != null ){
                                                            afterBinding(fail, aFirstName, aLastName, userId, jObject);
                                                        }
                                                    }
                                                });

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            });
                            dialog.show();
                        } else if (27 == error) {
                            // Reports the taken mobile number; the Facebook session is left as it
                            // is.
                            errorMobileNumberExist(jsonObject);
                        } else {
                            if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("message")))
                                return;
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SigninActivity.this).setMessage(jsonObject.optString("message")).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                                    builder.setTitle(jsonObject.optString("title"));
                                }
                                builder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
        }catch (Exception e){
            MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Run after a confirmed Google login. It refreshes the push token, promo and A/B data in a
     * guarded block so a failure there does not block the rest. It then records sign-up or log-in
     * based on the tab that was open, welcomes the user and leaves through jumpAfterLogin.
     */
    private void onGoogleLoginSuccess(){
        try {
            Log.s("Action", "Login By Google");
            PushNotificationHelper.uploadPushTokenDirectly(SigninActivity.this);
            PurpleRainApp.deviceRegisterAndGetPromo();
            FPABTestNormal.getABTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AorBTestHelper.trackUserRegisteredByGoogle();
        AorBTestHelper.trackUserRegisteredFromAll();
        // If it is a create new account
        if(m_currentPage == 0) {
            AorBTestHelper.trackGoogleSignUps();
            AorBTestHelper.trackAccountCreated();
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "google_sign_up", null);
        }else {
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "google_login", null);
        }

        // A known first name gives "<welcome> Name !". Without one, "~~" is appended to the
        // welcome string.
        String wlc = Account.getAccountFirstName();
        if(wlc != null){
            SafeToast.makeText(this, FPLocalize.getString(R.string.TXT_WELCOME)+" "+wlc+" !",Toast.LENGTH_SHORT).show();
        }else {
            SafeToast.makeText(this, FPLocalize.getString(R.string.TXT_WELCOME) +"~~",Toast.LENGTH_SHORT).show();
        }
        // Local account instance info is cleared just before routing; jumpAfterLogin then reads
        // only Account.getEmail() and Account.hasAddress().
        Account.clearLocalInstanceInfo();
        jumpAfterLogin(false);


    }

    /**
     * Facebook counterpart of onGoogleLoginSuccess. It also records the success for analytics
     * before the guarded refresh and refreshes the token used by the Facebook photo gallery.
     */
    private void onFaceLoginSuccess(){
        AmplitudeValueHelper.accountLogInLogInReceivedSuccess("Facebook");
        AmplitudeValueHelper.updateUserProperty();

        try {
            Log.s("Action", "Login By Facebook");
            PushNotificationHelper.uploadPushTokenDirectly(SigninActivity.this);
            PurpleRainApp.deviceRegisterAndGetPromo();
            FPABTestNormal.getABTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AorBTestHelper.trackUserRegisteredByFacebook();
        AorBTestHelper.trackUserRegisteredFromAll();
        // If it is a create new account
        if(m_currentPage == 0) {
            AorBTestHelper.trackFacebookSignUps();
            AorBTestHelper.trackAccountCreated();
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "facebook_sign_up", null);
        }else {
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "facebook_login", null);
        }

        FacebookGalleryProvider.refreshFacebookToken();
        String wlc = Account.getAccountFirstName();
        if(wlc != null){
            SafeToast.makeText(this, FPLocalize.getString(R.string.TXT_WELCOME)+" "+wlc+" !",Toast.LENGTH_SHORT).show();
        }else {
            SafeToast.makeText(this, FPLocalize.getString(R.string.TXT_WELCOME) +"~~",Toast.LENGTH_SHORT).show();
        }
        Account.clearLocalInstanceInfo();
        jumpAfterLogin(false);
    }

    /**
     * The single dialog is reused. Title and message are reset on each call, and show() is called
     * even when it is already visible. Errors, for example from a window that is going away, are
     * caught and printed.
     */
    private void showLoadingDialog(){
        try{
            if (dlgProgress == null){
                dlgProgress = new ProgressDialog( SigninActivity.this);
            }
            dlgProgress.setTitle( FPLocalize.getString(R.string.TXT_LOADING) + "...");
            dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG)+"...");
            dlgProgress.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when the dialog exists and is showing, so extra calls after a failure path do
     * nothing.
     */
    private void dismissLoadingDialog(){
        try{
            if (dlgProgress!=null && dlgProgress.isShowing()){
                dlgProgress.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /* Jumps to the book list page when a project list deep link is active;
       if a promo overlay is still pending display, only closes this page.
   */
    private void jumpMyBooks(){

        try {
            // Acts only when the active deep link is a project-list link; otherwise this does
            // nothing, and jumpAfterLogin has already finished the screen.
            if(DeepLinkController.sharedController().getActiveDeepLinkType() == DeepLinkController.eDeepLink_Type_ProjectList){

                // The handler created here posts to this thread's queue, so the jump runs after
                // jumpAfterLogin has returned and finished this activity.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // All four promo checks must pass, meaning the promo is active, not yet
                        // shown and not applied either overall or in this launch, for the project
                        // list to be skipped and this screen only closed.
                        if(PromoOverlayController.getInstance().isActiveForDisplay() && !PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay() && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()){
                            SigninActivity.this.finish();
                            return;
                        }

                        // Started from the current context kept by CommonOperationManager, not
                        // from this activity.
                        Intent intent = new Intent(CommonOperationManager.getCurrentContext(), WDMyProjectsActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The first deep link not yet applied can carry a sub-target, passed on as
                        // "subjump" only when it is non-empty.
                        DeepLinkController.DeepLinkItem item = DeepLinkController.sharedController().getFirstUnAppliedDeepLink();
                        if (item!=null && item.extraString!=null && !item.extraString.isEmpty()) {
                            intent.putExtra("subjump", item.extraString);
                        }
                        // The premade-books tab is preselected only when PremadeBooksHelper
                        // reports premade books.
                        boolean isSelectedPremadeTab = PremadeBooksHelper.getInstance().hasPremadeBooks();
                        intent.putExtra("show_premadebook_tab",isSelectedPremadeTab);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared exit after any successful login. It sends the account email to the Facebook SDK as
     * user data, starts an asynchronous cart-id collection whose result is only logged, returns
     * RESULT_OK and finishes, and then opens the forwardPage target. The order matters: finish()
     * comes first, so every target opens with this screen already closing. With forwardPage null
     * the caller just gets RESULT_OK.
     */
    protected void jumpAfterLogin(boolean fromSubmitIssue){

        // Only the email field is filled; all other user-data fields are null.
        AppEventsLogger.setUserData(Account.getEmail(),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        //when user has login ,need collectCartId
        PhotoBookAPI.getsInstance().collectCartId(new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("collectCartId", "onSuccess");
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                Log.d("collectCartId", "onFailed");
            }
        });

        try{
            // Finishing before routing means Back from the target page does not return here. An
            // IllegalStateException from these calls is caught so the routing below still runs.
            setResult(RESULT_OK);
            finish();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }


        // Targets are matched by substring in this order, and the first match wins; for example
        // "pages.shoppingbasket.WDShoppingBasketActivity" skips the "ShoppingCartActivity" test
        // because that text is not in it.
        if(forwardPage!=null){
            try{
                // Shipping-address targets load the address book and continue to the cart through
                // the address helper.
                if(forwardPage.contains("ShippingAddress")){
                    Account.getAddressBook().getAddressAndGoToShoppingCart(this);
                    return;
                } else if(forwardPage.contains("ShoppingCartActivity")){
                    // Without an address the user first adds one and then goes to the cart; with
                    // one, the cart opens directly.
                    if(!Account.hasAddress()){

                        Account.getAddressBook().addAddressAndGoToShoppingCart(this);

                    }else{
                        Utils.jumpToShoppingCart(this);
                    }
                    return;
                }else if(forwardPage.contains("OrderSummaryActivity")){

                    // Reopens the order summary with the order id and notification text from the
                    // launch extras, with its notification dialog turned off.
                    if(m_order_id!=null&&m_order_id.length()>0){
                        Intent intent = new Intent(this,OrderSummaryActivity.class);
                        intent.putExtra("notification_info", m_notification_info);
                        intent.putExtra("orderId",m_order_id);
                        intent.putExtra("needshowNotificationDialog",false);
                        startActivity(intent);
                    }else{
                        Log.e(TAG,"jumpAfterLogin--->error! OrderSummaryActivity, m_order_id==null");
                    }
                    return;

                }else if (forwardPage.contains("StartActivity")) {
                    // The flag is set before the start page launches. CLEAR_TOP removes any
                    // screens stacked above an existing start page.
                    BaseStartActivity.forceToHome = true;
                    Intent intent = new Intent(this, BaseStartActivity.getWorkingStartActivity());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                    return;
                }
                else if(forwardPage.contains("WDShoppingBasketActivity")){
                    // Same address check as the shopping cart branch, but with an address the
                    // basket screen opens with CLEAR_TOP.
                    if(!Account.hasAddress()){
                        Account.getAddressBook().addAddressAndGoToShoppingCart(this);
                    }else{
                        Intent intent = new Intent(this, WDShoppingBasketActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                    }
                    return;
                } else if (forwardPage.contains("WDMyProjectsActivity")) {
                    // Delegates to jumpMyBooks, which may open nothing or only close this screen,
                    // depending on the deep link and the promo state.
                    jumpMyBooks();
                    return;
                } else if (forwardPage.contains("FeedbackQuestionTempActivity")) {
                    // A login started from the contact form (fromSubmitIssue true) goes to the
                    // purchased-projects list in edit mode; otherwise the contact form opens
                    // again.
                    if(!fromSubmitIssue){
                        Intent intent = new Intent(this, FeedbackQuestionTempActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("title", R.string.contact_us);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                        return;
                    }else {
                        Intent intent = new Intent(this, WDMyProjectsPurchasedActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("selectOrderstate", "edit");
                        intent.putExtra("from_where", "from_contact_us");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    }
                }
                else if(forwardPage.contains("WDMyProjectsPurchasedActivity")){
                    // All launch extras are copied to the purchased-projects screen, so whatever
                    // the caller passed here reaches that page.
                    Intent intent = new Intent(this, WDMyProjectsPurchasedActivity.class);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                    return;
                }
                else if(forwardPage.contains("BaseSelectBookSizeActivity")){
                    // Opens the book size picker with From.NORMAL, an empty string argument and
                    // false.
                    BaseSelectBookSizeActivity.show(this, From.NORMAL, "", false);
                    return;
                }
                // The fallback for any other value makes sure the class name is fully qualified;
                // for example "workflow.pages.home.X" becomes
                // "com.zalrolix.wrenda.workflow.pages.home.X". An unknown class throws
                // ClassNotFoundException, which is caught and printed.
                String page = forwardPage;
                if (!page.startsWith("com.zalrolix.wrenda.")) {
                    page = "com.zalrolix.wrenda." + page;
                }


                Intent intent = new Intent( SigninActivity.this, Class.forName(page));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the tab saved under "CreateAccountSign_page_number" and falls back to the
        // current value. This keeps the tab chosen before the screen was stopped.
        m_currentPage = PersistData.instance().getInt("CreateAccountSign_page_number", m_currentPage);
        // Title and page are set only when the pager exists, since setup may have failed in
        // onCreate. The analytics below run either way.
        if(m_viewPager!=null){
            if(m_currentPage == 0)
            {
                setTitle(R.string.TITLE_SIGN_UP_JALLATOR);
            }
            else
            {
                setTitle(R.string.TITLE_LOGIN_JALLATOR);
            }
            m_viewPager.setCurrentItem(m_currentPage);
        }
        // Reports the screen as displayed each time it becomes visible, matching the hidden event
        // sent in onStop.
        if(m_currentPage == 0)
        {
            AorBTestHelper.trackSignPageDisplayed();
            logSignUp();
            AmplitudeValueHelper.accountSignUpScreenDisplayed(AmplitudeValueHelper.getSource());
        }
        else
        {
            AmplitudeValueHelper.accountLogInScreenDisplayed(AmplitudeValueHelper.getSource());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the current tab as hidden, so every onStart display event has a matching hide.
        if (m_currentPage == 0)   //signUp
            AmplitudeValueHelper.accountSignUpScreenHidden();
        else
            AmplitudeValueHelper.accountLogInScreenHidden();


        // Saves the tab so onStart can restore it after the activity comes back.
        PersistData.instance().putInt("CreateAccountSign_page_number", m_currentPage);

        CommonUtils.hideSoftKeyboard(this, this.getCurrentFocus());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume or Launch from background, invalidate options menu to ensure it
        // is always up to date.
        invalidateOptionsMenu();
    }
    /**
     * Returns null when the adapter is missing or the log-in page has not been built through
     * getItem.
     */
    private LoginFragment getLoginFragment() {
        LoginFragment fragment = null;
        if (m_adapter != null)
            fragment = m_adapter.getLoginFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: the Facebook SDK login code goes to fbLogin, and
        // code 291 with a result other than cancel goes to the Google helper. Other results only
        // reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);

        if(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()==requestCode){
            if(fbLogin!=null)
                fbLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 291 && resultCode != RESULT_CANCELED){
            if(googleSignin!=null)
                googleSignin.HandleGoogleSignResult(requestCode, resultCode, data, SigninActivity.this);
        }
    }

    /**
     * Starts the Facebook flow. Any exception, including one from an fbLogin that was never
     * created, is reported and not rethrown.
     */
    public void loginUsingFacebook() {
        try {
            fbLogin.doBinding(this);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    public void loginUsingGoogleSignIn() {
        try {
            // The binding listener is attached before sign-in starts, so the result handled
            // through onActivityResult can be delivered.
            googleSignin.doBinding(this);
            googleSignin.StartGoogleSignIn(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Moves the pager with animation and sends the matching "displayed" analytics. When called
     * from the tab listener, the pager may already be on that page.
     */
    public void setCurrentTab(int position) {
        m_viewPager.setCurrentItem(position, true);
        if(position==0) {
            AorBTestHelper.trackSignPageDisplayed();
            logSignUp();
            AmplitudeValueHelper.accountSignUpScreenDisplayed(AmplitudeValueHelper.getSource());
        }
        else
            AmplitudeValueHelper.accountLogInScreenDisplayed(AmplitudeValueHelper.getSource());
    }


    /**
     * Switches to the given page with the email filled in and focus on the password. The email
     * goes both to the log-in fragment and to the edit text found by id, so it lands even if the
     * fragment reference is still null.
     */
    public void setEmailExistLogIn(int position, String email){
        if(!TextUtils.isEmpty(email)){
            try {
                // Guarded because getLoginFragment() may return null before the log-in page is
                // built.
                m_adapter.getLoginFragment().setEmailFromLoginHelper(email);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        m_viewPager.setCurrentItem(position,true);
        // These views are looked up in the whole activity, so they are found only when the log-in
        // page's view exists.
        EditText emailAddress = (EditText)findViewById(R.id.edtEmail_login);
        EditText password = (EditText)findViewById(R.id.edtPassword_login);
        if (emailAddress != null) {
            emailAddress.setText(email);
        }
        if (password != null) {
            password.setFocusable(true);
            password.setFocusableInTouchMode(true);
            password.requestFocus();
        }
    }

    /**
     * Records the cancel for the current tab. When the user came from the start page, Back returns
     * to the home screen with CLEAR_TOP instead of closing. Any exception falls back to normal
     * Back.
     */
    @Override
    public void onBackPressed() {
        try {
            if (m_currentPage == 0)
                AmplitudeValueHelper.accountSignUpScreenCancelButtonTapped();
            else
                AmplitudeValueHelper.accountLogInScreenCancelButtonTapped();

            if (forwardPage != null && forwardPage.contains("StartActivity")) {
                BaseStartActivity.forceToHome = true;
                Intent intent = new Intent(this, BaseStartActivity.getWorkingStartActivity());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            } else
                super.onBackPressed();
        }catch (Exception e){
            super.onBackPressed();
        }
    }

    /**
     * Live chat is always added. The next-step menu is added only when showNextButton is still
     * true. Returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.addLiveChatToOptionMenu(menu);
        if(showNextButton)
            CommonOperationManager.CommonMenuCreation(menu, true);
        return true;
    }


    /**
     * The next item forwards to the active page, which is cast to INavigateNext. The live chat
     * item records which tab it came from; any other item hides the keyboard and goes to the
     * common menu handler. Every item is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigate_next) {
            // The page is found by its fragment-manager tag, not through the adapter's fields, so
            // a restored fragment is also reached.
            INavigateNext fragment = (INavigateNext) getActiveFragment(m_viewPager,m_currentPage);
            if (fragment != null)
                fragment.NavigateNext();

        } else if (item.getItemId() == FBYBaseFragment.OPTIONMENU_LIVECHAT){
            // The source tab for live chat is saved under "livechat_track_param" before chat
            // starts; any other index leaves the earlier value in place.
            if (m_currentPage == 0){
                PersistData.instance().putString("livechat_track_param", "CreateAccountFragment");
            }else if (m_currentPage == 1){
                PersistData.instance().putString("livechat_track_param", "LoginFragment");
            }
            super.startLiveChatActivity();
        } else {
            try {
                CommonUtils.hideSoftKeyboard(this, this.getCurrentFocus());
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonOperationManager.CommangMenuOperation(this, this, 0, item);
        }
        return true;
    }

    /**
     * Finds the page fragment the pager has attached, or null when the pager is missing or that
     * page is not attached.
     */
    public Fragment getActiveFragment(ViewPager container, int position) {
        if (container == null)
            return null;

        String name = makeFragmentName(container.getId(), position);
        return getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * Rebuilds the "android:switcher:<viewId>:<id>" tag that FragmentPagerAdapter gives its pages,
     * using the position as the id because this adapter does not override getItemId; for example,
     * pager id 7 and index 1 give "android:switcher:7:1".
     */
    private String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Errors from the superclass during a configuration change are logged and dropped so the
     * screen stays open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    /**
     * The error dialog's positive button only closes that dialog.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Shows a "notification_info" extra in an OK-only dialog and sets "hasShownNotificationDialog"
     * after showing it; a failure while showing it leaves the flag unset.
     */
    private void processNotification(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("notification_info"))
        {
            String notificationInfo = bundle.getString("notification_info");
            Log.i(TAG, "processNotification: " + notificationInfo);

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION)
                        .setMessage(notificationInfo)
                        .setPositiveButton(R.string.TXT_OK, null);
                builder.show();

                PersistData.instance().putBoolean("hasShownNotificationDialog", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the support form with fixed priority, subject and type extras. With the live chat
     * switch on, the class becomes the feedback start screen and the transition slides down
     * instead of fading.
     */
    public void jumpToContactSupport(){
        Intent intent = new Intent(SigninActivity.this, FeedbackQuestionActivity.class);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            intent.setClass(SigninActivity.this, FeedbackInitScreenActivity.class);
        }
        intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        intent.putExtra("priority", "Urgent");
        intent.putExtra("subject", "App Problem");
        intent.putExtra("type", "Other");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
            overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
        }else {
            overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        }
    }

    /**
     * Offers contact support for a mobile number that is already in use. The server's title and
     * message are used when their keys are present and not null, otherwise localized defaults;
     * JSONObject.isNull is true for missing keys too. The caller must pass a non-null jsonObject.
     */
    private void errorMobileNumberExist(JSONObject jsonObject){

        AlertDialog.Builder builder = new AlertDialog.Builder(SigninActivity.this);
        String title = !jsonObject.isNull("title")?jsonObject.optString("title"): FPLocalize.getString(R.string.TXT_MOBILENUMBER_TAKEN);
        String msg   = !jsonObject.isNull(HttpHelper.kResponseMessage)? jsonObject.optString(HttpHelper.kResponseMessage): FPLocalize.getString(R.string.TXT_PHONE_ALREADY_EXIST);
        builder.setTitle(title)
               .setMessage(msg)
               .setPositiveButton(FPLocalize.getString(R.string.TXT_CONTACTSUPPORT), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       jumpToContactSupport();
                   }
                })
               .setNegativeButton(FPLocalize.getString(R.string.TXT_CANCEL), null)
               .create()
               .show();
    }

    /**
     * Stores the same number on both providers, which send it through getMobileNumber() when the
     * email prompt retries sign-in.
     */
    public void setMobileNumberThirdParty(String mobileNumberThirdParty){
        if(fbLogin!=null)
            fbLogin.setMobileNumber(mobileNumberThirdParty);

        if(googleSignin!=null)
            googleSignin.setMobileNumber(mobileNumberThirdParty);
    }

    /**
     * Checks run in order: empty, then length, then validity, each against the current country
     * code; for example "" fails at the first check before the formatter is used.
     */
    private boolean isMobileNumberValid(String mobileNumber){
        //1.check empty
        if (mobileNumber.isEmpty())
            return false;

        //2.check number length
        if (!m_phoneNumberFormatter.checkLength(mobileNumber, FPLocalize.getCountryCode()))
            return false;

        if (!m_phoneNumberFormatter.checkValid(mobileNumber, FPLocalize.getCountryCode()))
            return false;

        return true;
    }

}
