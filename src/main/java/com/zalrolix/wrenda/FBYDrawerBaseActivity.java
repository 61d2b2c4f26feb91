/*
 * Abstract base for screens that host a navigation drawer and a custom action bar. Subclasses
 * supply the layout through setContentView() and the way home through backToHome() and
 * backToHomeFromSettings(). onCreate first sets the window to draw behind a transparent status
 * bar. It then inflates the content, binds the action-bar views and notice icons in
 * refreshActionBar, and wires the DrawerLayout, NavigationView and drawer menu view in
 * initSlidingMenu; later methods rely on those views having been found in that order. Most methods
 * hand drawer refreshes, fragment display and home state to mDrawerView. Two local broadcast
 * receivers keep it current, and key and menu handling toggle the drawer, go home, resume drafts
 * or log out.
 */
package com.zalrolix.wrenda;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PermissionUtil;
import com.zalrolix.wrenda.tools.SecretLabHelper;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.BaseHomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.SettingsFragment;
import com.zalrolix.wrenda.workflow.pages.home.StartActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.SpringBoardItemView;
import com.zalrolix.wrenda.workflow.pages.tellafriend.FBYInviteAndEarnActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class FBYDrawerBaseActivity extends FBYActivity
{
    private static final String TAG = "FBYDrawerBaseActivity";

    public static final String INTENT_PARAM_PAGE = "JUMP_TO_PAGE";

    /**
     * Upper bound for m_retryTimes_getAccountInfo: after this many account-info reloads in a row
     * that are not followed by a success, mRefreshRemainCountReceiver stops asking for more.
     */
    private static final int MAX_RETRYTIMES_GETACCOUNTINFO = 2;

    /**
     * Local broadcast action that mRefresh8x11SaleInDrawerReceiver listens for, but only between
     * onStart and onStop.
     */
    public static final String ACTION_REFRESH_8x11_SALE = "action.refresh_8x11_sale";

    /**
     * Static, so one count is shared by every instance of every subclass and outlives a single
     * activity while the process runs; only the remain-count receiver reads it, and a successful
     * load resets it to 0.
     */
    public static int m_retryTimes_getAccountInfo = 0;

    // Drawer
    protected DrawerLayout mDrawerLayout = null;

    /**
     * Drawer menu view that most methods hand refresh, fragment and home-state work to; release()
     * sets it to null, so callbacks that may run afterwards check it first.
     */
    protected BaseDrawerMenuScrollView mDrawerView = null;

    /**
     * Drawer child passed to isDrawerOpen, openDrawer and setDrawerLockMode; those calls act on
     * this one view.
     */
    protected NavigationView mNavView = null;

    protected ActionBarDrawerToggle mDrawerToggle = null;

    protected ImageView mDrawerIcon = null;

    /**
     * Branding image and subtitle text; both are found in refreshActionBar only when an action bar
     * exists, and updateBrandView and setTitle switch between them.
     */
    protected ImageView mBrandView = null;
    protected TextView mSubTitleView = null;
    protected Button mDrawerBtn = null;

    // Restore DLG
    protected ProgressDialog _restoreOrderDlg;

    /**
     * When true, the "continue" menu item shows the restore-order progress dialog instead of
     * opening drafts.
     */
    protected boolean isCheckingOrder = false;

    /**
     * Notice badges for drawer entries; refreshActionBar assigns them only when an action bar
     * exists, so each set...Visibility method checks its field for null.
     */
    private ImageView iconHolidaycardNotice; // Holiday card

    private ImageView iconJallaTorNotice; // Free prints

    private ImageView iconPhotoTilesNotice; // Photo Tiles

    private ImageView iconFreePrintCardNotice; // Free print card

    private ImageView iconGiftNotice;

    private ImageView iconMyDealsNotice;

    private ImageView iconAccountNotice;

    private ImageView iconInkNotice;

    /**
     * Set only through setDrawerEnabled; it decides whether the menu key toggles the drawer.
     */
    private boolean isDrawerEnabled = true;

    protected FBYDrawerBaseActivity()
    {
        super();
    }


    /**
     * Must inflate a layout that contains the drawer, nav view and action-bar ids looked up in
     * refreshActionBar and initSlidingMenu, since onCreate calls those right after it.
     */
    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate and before any content is set, so the window flags are in
        // place when the first layout pass happens.
        initWindow();
        super.onCreate(savedInstanceState);

        // Set Content View
        setContentView();
        // Order matters: both calls find views with findViewById, so they must follow
        // setContentView, and initSlidingMenu must run before anything uses mDrawerView.
        refreshActionBar(true);
        initSlidingMenu();

        // Init remain count receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshRemainCountReceiver, new IntentFilter("refresh_remain_count"));
    }
    
    private void initWindow() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets reported to the layout constant as the system bars show and hide.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with FLAG_TRANSLUCENT_STATUS cleared is what lets
        // setStatusBarColor take effect, here making the bar transparent over the content.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            if (title == null || title.equals(""))
            {
                mBrandView.setVisibility(View.VISIBLE);
                mSubTitleView.setVisibility(View.INVISIBLE);
            }
            else
            {
                mBrandView.setVisibility(View.GONE);
                mSubTitleView.setText(title);
                mSubTitleView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isCurrentHome chooses brand versus subtitle. On the design photo book screen, when it asks
     * for a back or OK button, that screen configures its own home button and this method returns
     * early, skipping the view lookups and invalidateOptionsMenu.
     */
    public void refreshActionBar(boolean isCurrentHome) {
        if (this instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity)this).isNeedShowBack()) {
            // On the early-return paths mBrandView and mSubTitleView keep whatever an earlier call
            // found; on a first call they are still null and updateBrandView does nothing.
            updateBrandView(isCurrentHome);
            ((WDDesignPhotoBookActivity)this).showHomeAsUp();
            return;
        }
        if (this instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity)this).isNeedShowOK()) {
            updateBrandView(isCurrentHome);
            ((WDDesignPhotoBookActivity)this).showHomeAsOK();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            // Show Drawer
            mDrawerIcon = (ImageView) findViewById(R.id.drawer_icon);
            mDrawerIcon.setVisibility(View.VISIBLE);

            // The mask form clears only DISPLAY_SHOW_HOME, overriding the
            // setDisplayShowHomeEnabled(true) just above, so the home icon stays hidden while the
            // other options remain as set.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);

            findViewById(R.id.welcome_drawer_layout).setVisibility(View.VISIBLE);

            // main title
            mBrandView = (ImageView)findViewById(R.id.welcome_action_bar_branding);
            mSubTitleView = (TextView)findViewById(R.id.home_subtitle);
            updateBrandView(isCurrentHome);

            // Main menu notices
            // Holiday card
            iconHolidaycardNotice = (ImageView) findViewById(R.id.holidaycard_notice);

            // Free prints
            iconJallaTorNotice = (ImageView) findViewById(R.id.jallator_notice);

            // Photo Tiles
            iconPhotoTilesNotice = (ImageView) findViewById(R.id.photo_tiles_notice);

            // Free print card
            iconFreePrintCardNotice = (ImageView) findViewById(R.id.freeprint_card_notice);
            // Send as gift
            iconGiftNotice = (ImageView) findViewById(R.id.freeprint_gift_notice);

            // my deals
            iconMyDealsNotice = (ImageView) findViewById(R.id.mydeals_notice);

            // ink
            iconInkNotice = (ImageView) findViewById(R.id.freeprint_ink_notice);
        }

        // Reached whenever neither design-screen branch returned, including when there is no
        // action bar, so the options menu is rebuilt for the new state.
        invalidateOptionsMenu();
    }

    /**
     * Does nothing until both views have been found; home shows the brand and removes the subtitle
     * from layout, any other page does the reverse.
     */
    private void updateBrandView(boolean isCurrentHome)
    {
        if (mBrandView != null && mSubTitleView != null)
        {
            if (isCurrentHome)
            {
                mBrandView.setVisibility(View.VISIBLE);
                mSubTitleView.setVisibility(View.GONE);
            } else {
                mBrandView.setVisibility(View.GONE);
                mSubTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Register refresh 8x11 sale state
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefresh8x11SaleInDrawerReceiver, new IntentFilter(ACTION_REFRESH_8x11_SALE));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // unregister
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefresh8x11SaleInDrawerReceiver);

    }

    @Override
    protected void onNavBarStateChanged(boolean isNavShown)
    {
        // The home fragment is null when the drawer view is not yet created or has been released,
        // so the UI refresh is skipped in that case.
        if (getHomeViewFragment() != null)
        {
            getHomeViewFragment().doUIRefresh();
        }
    }

    protected void initSlidingMenu()
    {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerView = (BaseDrawerMenuScrollView) findViewById(R.id.drawer_menu);
        // Titles raised by the drawer menu view go through setTitle, which switches the action bar
        // between brand image and subtitle.
        mDrawerView.setTitleChangeListener((title) -> {
            setTitle(title);
        });
        mDrawerView.setDrawerLayout(mDrawerLayout);
        mNavView = (NavigationView) findViewById(R.id.nav_view);
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The toggle is only a bridge: each drawer callback is forwarded to a protected hook
        // (onDrawerClosed, onDrawerOpen, onDrawerSlid) that subclasses can override.
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description */
                R.string.drawer_close /* "close drawer" description */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                FBYDrawerBaseActivity.this.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                FBYDrawerBaseActivity.this.onDrawerOpen(view);
            }
            
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                FBYDrawerBaseActivity.this.onDrawerSlid(drawerView, slideOffset);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Close initially
        mDrawerLayout.closeDrawers();

        // The button is optional in a layout; without it the drawer is still reachable by swipe
        // and the menu key.
        mDrawerBtn = findViewById(R.id.welcome_drawer_button);
        if (mDrawerBtn != null)
        {
            mDrawerBtn.setOnClickListener(view -> {
                if (mDrawerLayout.isDrawerOpen(mNavView))
                {
                    mDrawerLayout.closeDrawers();
                    mDrawerView.isCurrentHome();
                }
                else
                {
                    mDrawerView.isCurrentHome();
                    // Opening resets the scroll position so the menu always appears from its first
                    // entry instead of where it was last left.
                    mDrawerLayout.openDrawer(mNavView);

                    // Scroll to top
                    mDrawerView.scrollTo(0, 0);

                }
            });
        }
    }


    /**
     * Empty by default; subclasses override it to react to the drawer's slide offset.
     */
    protected void onDrawerSlid(View drawerView, float slideOffset)
    {

    }

    /**
     * Tells the drawer view and the sweepstakes helper that the drawer is open, rebuilds the
     * options menu for that state, and sends a "click_drawer" tracking event. Unlike
     * onDrawerClosed it does not check mDrawerView for null, so it relies on the drawer view not
     * having been released.
     */
    protected void onDrawerOpen(View view)
    {
        mDrawerView.onDrawerOpen();
        SweepstakesDrawerHelper.INSTANCE.setDrawerOpened(true);
        invalidateOptionsMenu();
        if (!TextUtils.isEmpty(Account.getEmail()))
            FBYMD5Utils.getStringHash(Account.getEmail());

        JallaTorAPI.getsInstance().trackCustomEvent("click_drawer","",null);
    }


    protected void onDrawerClosed(View view)
    {
        // Checked because release() may already have set mDrawerView to null when a close event
        // arrives.
        if (mDrawerView != null)
            mDrawerView.onDrawerClose();
        SweepstakesDrawerHelper.INSTANCE.setDrawerOpened(false);
        invalidateOptionsMenu();
    }

    /**
     * Does nothing after release() or before initSlidingMenu, since both leave mDrawerView null.
     */
    public void showLaunchFragment(Fragment fragment)
    {
        if (mDrawerView != null)
            mDrawerView.showFragment(fragment);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rerun on every return to the foreground so changes made on other screens, and a changed
        // server kind, appear in the drawer.
        mDrawerView.refreshDrawer();
        refreshServerKindTextView();
    }

    /**
     * Updates the remain counts when account info was loaded, otherwise
     * retries loading the account info a limited number of times.
     */
    private final BroadcastReceiver mRefreshRemainCountReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra reads as false and is treated as a failed load.
            boolean isGetAccountInfoSuccessfully = intent.getBooleanExtra("isGetAccountInfoSuccessfully", false);
            Log.d("remaincount", "mRefreshRemainCountReceiver--->isGetAccountInfoSuccessfully = " + isGetAccountInfoSuccessfully);
            if (isGetAccountInfoSuccessfully)
            {
                m_retryTimes_getAccountInfo = 0;
                mDrawerView.updateRemainCountsCtrls();
            }
            else
            {
                // Reloads only when a user is logged in, no account update is running, and the
                // shared count is below the limit. Example with the limit 2: two failed broadcasts
                // raise the count to 1 and then 2 and each starts a reload; a third failure starts
                // nothing until a success resets the count to 0.
                if (Account.hasLogin() && Account.isDoingUpdate == false && m_retryTimes_getAccountInfo < MAX_RETRYTIMES_GETACCOUNTINFO)
                {
                    m_retryTimes_getAccountInfo += 1;
                    mDrawerView.updateAccountInfoAsync();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the drawer for the new configuration, such as orientation or locale, instead of
        // relying on activity recreation.
        mDrawerView.refreshDrawer();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Matches the registration in onCreate, so the receiver does not outlive this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshRemainCountReceiver);
    }

    @Override
    protected void release()
    {
        // Destroys the drawer view and drops both references; later callbacks that null-check
        // these fields then skip their work.
        if (mDrawerView != null)
        {
            mDrawerView.destory();
            mDrawerView = null;
        }
        mDrawerLayout = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Away from home, back returns to home and is consumed. At home, and on the design
                // screen while its page editor is open, it falls through to the default handling
                // (onBackPressed: the editor's field closes, then the editor, as its up button does).
                if (!mDrawerView.isCurrentHome() && !(this instanceof WDDesignPhotoBookActivity && ((WDDesignPhotoBookActivity)this).isEditFragmentShown()))
                {
                    backToHome();
                    return true;
                }
                break;
            // The menu key is always consumed, even when the drawer is disabled, so it never
            // reaches the default handling.
            case KeyEvent.KEYCODE_MENU:
                if (isDrawerEnabled)
                {
                    if (mDrawerLayout.isDrawerOpen(mNavView))
                    {
                        mDrawerLayout.closeDrawers();
                    }
                    else
                    {
                        mDrawerLayout.openDrawer(mNavView);
                    }
                }

                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item goes to the superclass; every other id is matched against this class's
        // items, and unmatched ones fall through to CommonOperationManager.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.string.navigate_share) {
            Intent intent = new Intent(FBYDrawerBaseActivity.this, FBYInviteAndEarnActivity.class);
            // The "DRAWER" action and default category let the invite screen know it was opened
            // from the drawer.
            intent.setAction("DRAWER"); // to show invite nav title
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else if (item.getItemId() == R.id.navigate_next) {
            // Only a SettingsFragment receives the "next" item; the fragment's result is ignored
            // and true is returned, while with any other current fragment the item goes to the
            // superclass.
            if (mDrawerView.getCurFragment() != null && mDrawerView.getCurFragment() instanceof SettingsFragment) {
                mDrawerView.getCurFragment().onOptionsItemSelected(item);
            }

            else {
                return super.onOptionsItemSelected(item);
            }
        } else if (item.getItemId() == R.string.BTN_BEGIN) {
            HomeFragment.startSelectPhoto(this);
        } else if (item.getItemId() == R.string.commmon_continue) {
            // While an order check is in progress a progress dialog is shown instead of opening
            // drafts.
            if (isCheckingOrder) {
                StartRestoreOrderDialog();
            } else {
                // find drafts
                List<WDPhotoBookManager.PhotoBookDescription> books = WDPhotoBookManager.getInstance().allPhotoBooks();

                // open the single draft directly, otherwise show the project list
                if (books.size() > 1) {
                    Intent intent = new Intent(this, WDMyProjectsActivity.class);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

                    finish();
                } else if (books.size() == 1) {
                    WDPhotoBookManager.PhotoBookDescription book = books.get(0);
                    WDPhotoBookManager.getInstance().loadCurrentPhotoBook(book.uuid);
                    WDDesignPhotoBookActivity.show(this, null, false);

                    finish();
                }
            }
        } else if (item.getItemId() == R.string.TXT_LOG_OUT) {
            Account.logoutByUser();
            // After logging out, the "ab", "register" and "preferences" data are refetched in the
            // background, the drawer hides the account info, and the screen returns home.
            List<String> updateList = new ArrayList<String>();
            updateList.add("ab");
            updateList.add("register");
            updateList.add("preferences");
            MultiAPIRepository.getInstance().getMultiDataAsync(true, false, updateList, null);
            mDrawerView.setAccountInfoVisibility(false);
            backToHome();
        } else {
            return CommonOperationManager.CommangMenuOperation(this, this, 0, item);
        }

        return true;

    }

    @Override
    public void forceRefreshUI()
    {
        super.forceRefreshUI();
        try
        {
            // On the start screen, a country fetched asynchronously from the server makes the flag
            // get cleared first, so this jump back from settings happens only once per fetch.
            if (this instanceof StartActivity && PBLocaleManager.sharedManager().bAsyncGetCountryFromServer)
            {
                PBLocaleManager.sharedManager().bAsyncGetCountryFromServer = false;
                backToHomeFromSettings();
            }

            if (mDrawerView != null)
            {
                mDrawerView.refreshDrawer();
            }

            // Each label is re-set from resources, so it follows a language change. Each lookup is
            // null-checked because subclass layouts do not all contain every drawer view.
            if (findViewById(R.id.sliding_menu_home) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_home)).setText(getString(R.string.TXT_HOME));
            }
            if (Account.hasLogin())
            {
                if (findViewById(R.id.menu_welcome_title) != null)
                {
                    ((TextView) findViewById(R.id.menu_welcome_title)).setText(String.format(getString(R.string.MENU_HI),
                            Account.getAccountFirstName()));
                }
            }
            else
            {//没有登录
                if (findViewById(R.id.menu_welcome_title) != null)
                {
                    ((TextView) findViewById(R.id.menu_welcome_title)).setText(getString(R.string.MENU_WELCOME));
                }
            }

            if (findViewById(R.id.remaining_title) != null)
            {
                ((TextView) findViewById(R.id.remaining_title)).setText(getString(R.string.remain_this_month));
            }
            if (findViewById(R.id.sliding_menu_mug) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_mug)).setText(getString(R.string.TXT_FREE_PHOTO_MUG));
            }
            if (findViewById(R.id.sliding_menu_holidaycart) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_holidaycart)).setText(getString(R.string.TXT_RESTORE_HOLIDAY_CART));
            }

            if (findViewById(R.id.sliding_menu_reward) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_reward)).setText(getString(R.string.TXT_MY_REWARDS));

            }

            if (findViewById(R.id.sliding_menu_inviteearn) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_inviteearn)).setText(getString(R.string.TXT_TITLE_INVITE_AND_EARN));
            }

            if (findViewById(R.id.sliding_menu_mybooks) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_mybooks)).setText(getString(R.string.TXT_MY_BOOKS_DRAWER));
            }

            if (findViewById(R.id.sliding_menu_mydeals) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_mydeals)).setText(getString(R.string.MY_DEALS_TITLE));
            }

            if (findViewById(R.id.sliding_menu_welcome) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_welcome)).setText(getString(R.string.Welcome));
            }

            if (findViewById(R.id.sliding_menu_accountsettings) != null)
            {
                TextView textView = (TextView) findViewById(R.id.sliding_menu_accountsettings);
                textView.setText(getString(R.string.account_settings));
            }
            if (findViewById(R.id.sliding_menu_sign_photaffection) != null)
            {
                TextView textView = (TextView) findViewById(R.id.sliding_menu_sign_photaffection);
                textView.setText(getString(R.string.str_log_in));
            }
            if (findViewById(R.id.sliding_menu_faqs) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_faqs)).setText(getString(R.string.FAQs));
            }

            if (findViewById(R.id.sliding_menu_feedbacksupport) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_feedbacksupport)).setText(getString(R.string.contact_us));
            }
            if (findViewById(R.id.sliding_menu_writereview) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_writereview)).setText(getString(R.string.TXT_WRITE_REVIEW));
            }
            if (findViewById(R.id.sliding_menu_imprint) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_imprint)).setText(getString(R.string.TXT_IMPRINT));
            }
            if (findViewById(R.id.sliding_menu_settings) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_settings)).setText(getString(R.string.TXT_SETTINGS));
            }
            if (findViewById(R.id.sliding_menu_shoppingcart) != null)
            {
                ((Button) findViewById(R.id.sliding_menu_shoppingcart)).setText(getString(R.string.shopping_cart));
            }
            if (findViewById(R.id.welcome_home_loginout_txt) != null)
            {
                ((Button) findViewById(R.id.welcome_home_loginout_txt)).setText(getString(R.string.signout_alnoro));
            }
            if (findViewById(R.id.sliding_menu_share) != null)
            {
                TextView textView = (TextView) findViewById(R.id.sliding_menu_share);
                textView.setText(getString(R.string.navigate_share));
            }
            // Bottom
            if (findViewById(R.id.welcome_home_logo_text) != null)
            {
                // Auto-sizing is switched off before the new text is set, so sizing is not applied
                // against the old text and settings.
                TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) findViewById(R.id.welcome_home_logo_text), TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                ((TextView) findViewById(R.id.welcome_home_logo_text)).setText(getString(R.string.TXT_FREE_PHOTOBOOK));
                if (FPLocalize.isLaunguageFR() || FPLocalize.isLaunguagePL())
                {
                    // French and Polish text is sized uniformly between 5 and 18 sp in 1 sp steps
                    // to fit the view.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((AppCompatTextView) findViewById(R.id.welcome_home_logo_text), 5, 18, 1, TypedValue.COMPLEX_UNIT_SP);
                }
                ((TextView) findViewById(R.id.welcome_home_logo_text)).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (FPLocalize.isLaunguageFR() || FPLocalize.isLaunguagePL())
                        {
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((AppCompatTextView) findViewById(R.id.welcome_home_logo_text), 5, 18, 1, TypedValue.COMPLEX_UNIT_SP);
                        }
                        else
                        {
                            TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) findViewById(R.id.welcome_home_logo_text), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        }

                    }
                });
            }

            if (findViewById(R.id.sliding_menu_productinfo_txt) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_productinfo_txt)).setText(getString(R.string.product_info));
            }

            if (findViewById(R.id.sliding_menu_orderhistory) != null)
            {
                ((TextView) findViewById(R.id.sliding_menu_orderhistory)).setText(getString(R.string.TXT_MY_ORDERS));
            }

            if (findViewById(R.id.remaining_title_pb) != null)
            {
                // Same pattern as the logo text: auto-size off, text set with a fixed 17 dip size,
                // then uniform auto-size turned on after layout so the label can shrink to fit.
                TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) findViewById(R.id.remaining_title_pb), TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                ((TextView) findViewById(R.id.remaining_title_pb)).setText(getString(R.string.remain_this_month));
                ((TextView) findViewById(R.id.remaining_title_pb)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                ((TextView) findViewById(R.id.remaining_title_pb)).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults((TextView) findViewById(R.id.remaining_title_pb), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

                    }
                });
            }

            // Each springboard item present in the layout gets the "new" badge text again in the
            // current language.
            if (findViewById(R.id.SpringBoardItemView_fc) != null)
            {
                ((SpringBoardItemView) findViewById(R.id.SpringBoardItemView_fc)).updateItemViewWithNewText(getString(R.string.TXT_NEW));
            }

            if (findViewById(R.id.SpringBoardItemView_pt) != null)
            {
                ((SpringBoardItemView) findViewById(R.id.SpringBoardItemView_pt)).updateItemViewWithNewText(getString(R.string.TXT_NEW));
            }

            if (findViewById(R.id.SpringBoardItemView_fp) != null)
            {
                ((SpringBoardItemView) findViewById(R.id.SpringBoardItemView_fp)).updateItemViewWithNewText(getString(R.string.TXT_NEW));
            }

            if (findViewById(R.id.SpringBoardItemView_ink) != null)
            {
                ((SpringBoardItemView) findViewById(R.id.SpringBoardItemView_ink)).updateItemViewWithNewText(getString(R.string.TXT_NEW));
            }


            invalidateOptionsMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a single dialog across calls. Because it cannot be cancelled, it stays on screen
     * until code holding _restoreOrderDlg dismisses it.
     */
    protected void StartRestoreOrderDialog()
    {
        if (_restoreOrderDlg == null)
        {
            _restoreOrderDlg = new ProgressDialog(this);
        }

        _restoreOrderDlg.setTitle(R.string.TXT_LOADING);
        _restoreOrderDlg.setMessage(getString(R.string.TXT_GETTING_HISTORY_MSG));
        _restoreOrderDlg.setCancelable(false);
        _restoreOrderDlg.show();
    }

    public abstract void backToHome();

    public abstract void backToHomeFromSettings();

    /**
     * Does nothing before initSlidingMenu has found both views or when the drawer is already
     * closed.
     */
    public void closeDrawer()
    {
        if (mDrawerLayout != null && mNavView != null && mDrawerLayout.isDrawerOpen(mNavView))
        {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Ignored until both drawer views exist. Disabling locks the drawer closed against swipes, and
     * the stored flag also stops the menu key from opening it.
     */
    public void setDrawerEnabled(boolean enabled)
    {
        if (mDrawerLayout != null && mNavView != null)
        {
            this.isDrawerEnabled = enabled;
            mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mNavView);
        }
    }

    /**
     * Returns null when the drawer view has not been created or has been released; callers must
     * check.
     */
    public BaseHomeFragment getHomeViewFragment()
    {
        if (mDrawerView != null)
        {
            return mDrawerView.getHomeFragment();
        }
        return null;
    }

    /**
     * <p>
     * 显示最左上角环境名称,方便调试
     * </p>
     */
    public void refreshServerKindTextView()
    {
        // The label shows the server kind's enum name and is hidden only for LIVE. Layouts without
        // the view leave tv null and skip the update.
        try
        {
            TextView tv = (TextView) findViewById(R.id.server_kind_text);
            if (tv != null)
            {
                if (Preference.serverKind() == SERVER_KIND.LIVE)
                {
                    tv.setVisibility(View.GONE);
                }
                else
                {
                    tv.setText(Preference.serverKind().name());
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Only request code 1 is handled: when verifyPermission accepts the grant results the
            // secret-lab helper proceeds, while denials and other codes do nothing here.
            case 1:
                if (PermissionUtil.getInstance().verifyPermission(grantResults))
                {
                    new SecretLabHelper(this).requestResultHavePermission().gotoSecretLab();
                }
                break;
            default:
                break;
        }
    }

    public ImageView getIconAccountNotice()
    {
        return iconAccountNotice;
    }

    /**
     * Each notice setter uses GONE rather than INVISIBLE when hiding, so the badge takes no space;
     * it does nothing while the icon was not found by refreshActionBar.
     */
    public void setJallaTorNoticeVisibility(boolean visible)
    {
        if (iconJallaTorNotice != null)
        {
            iconJallaTorNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPhotoTileNoticeVisibility(boolean visible)
    {
        if (iconPhotoTilesNotice != null)
        {
            iconPhotoTilesNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setFreePrintCartdNoticeVisibility(boolean visible)
    {
        if (iconFreePrintCardNotice != null)
        {
            iconFreePrintCardNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setInkNoticeVisibility(boolean visible)
    {
        if (iconInkNotice != null)
        {
            iconInkNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setGiftNoticeVisibility(boolean visible)
    {
        if (iconGiftNotice != null)
        {
            iconGiftNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMyDealsVisibility(boolean visible)
    {
        if (iconMyDealsNotice != null)
        {
            iconMyDealsNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHolidayNoticeVisibility(boolean visible)
    {
        if (iconHolidaycardNotice != null)
        {
            iconHolidaycardNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 8x11图标
     */
    private final BroadcastReceiver mRefresh8x11SaleInDrawerReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Skipped after release(), which sets mDrawerView to null; otherwise the drawer
            // redraws its upgrade cover for the sale state.
            if (mDrawerView != null)
                mDrawerView.updateUpgradeCover();
        }
    };

}
