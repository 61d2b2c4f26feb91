/*
 * A navigation drawer menu for the app's drawer activities: it inflates the menu layout, binds
 * each menu entry to an action, and swaps the content fragments of the parent activity.
 * Construction runs initView, which checks the context, reads the XML attributes, inflates and
 * binds the views, attaches every click handler through refreshDrawer, installs the home fragment,
 * and sizes the drawer once on its first layout pass. Most entries close the DrawerLayout and post
 * their action after a short delay. That action then either starts another activity or shows a
 * page through showFragment, which stacks the page over the home fragment with a back-stack entry.
 * mCurFragment and mHomeFragment are shared by showFragment, replaceFragment and
 * backToHomeFragment, and they decide whether the shopping cart icon is shown. setDrawerLayout
 * must be called before entries are tapped, because most handlers use mDrawerLayout with no null
 * check.
 */
package com.zalrolix.wrenda.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.obrilin.ratememaybe.RateMeMaybe;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.NetworkHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.account.ChangePasswordFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.BaseHomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionTempFragment;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.PrivacyTermsFragment;
import com.zalrolix.wrenda.workflow.pages.home.SettingsFragment;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectBookListFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDProjectsFragment;
import com.zalrolix.wrenda.workflow.pages.tellafriend.FBYInviteAndEarnFragmentB;
import com.zalrolix.wrenda.workflow.pages.tellafriend.WDShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor ends in initView, so the context passed in must be the hosting
 * FBYDrawerBaseActivity; a plain Context or an application context is rejected with
 * IllegalArgumentException.
 */
@Deprecated
public class DrawMenuScrollView extends BaseDrawerMenuScrollView {
    private static final String TAG = "DrawMenuScrollView";
    private DrawerLayout mDrawerLayout = null;
    private LinearLayout mBtnHome = null;
    private LinearLayout mBtnSignAbt = null;
    private TextView mTvSingAbt = null;
    private LinearLayout mBtnMyBooks = null;
    private LinearLayout mBtnProductInfo = null;
    private LinearLayout mBtnFaq = null;
    private LinearLayout mBtnFeedbackSupport = null;
    private LinearLayout mBtnShare = null;
    private LinearLayout mBtnEarnBonus = null;
    private LinearLayout mBtnWriteReview = null;
    private LinearLayout mBtnPolicyTerms = null;
    private LinearLayout mBtnImprint = null;
    private LinearLayout mBtnSettings = null;
    private LinearLayout mBtnMyOrders = null;
    private Button mBtnInviteAndEarn = null;
    private WDProjectsFragment mProjectsFragment = null;
    private ChangePasswordFragment mChangePasswordFragment = null;
    private WebViewFragment mFaqFragment = null;
    private FeedbackQuestionTempFragment mFeedbackQuestionTempFragment = null;
    private PrivacyTermsFragment mPrivacyTermsFragment = null;
    private WebViewFragment mImprintFragment = null;
    /**
     * The cached page fragments are created on first use and reused on later taps.
     * mPrivacyTermsFragment is the exception: it is rebuilt on every FAQ or policy tap.
     */
    private FBYInviteAndEarnFragmentB mInviteAndEarnFragment = null;
    private SettingsFragment mSettingsFragment = null;

    /**
     * isDrawerFragment searches this list by reference identity.
     */
    private List<Fragment> mAllFragments = new ArrayList();

    public DrawMenuScrollView(Context context) {
        super(context);
        // attrs is null here, so the showHomeFragment and rootLayoutId values are not read from
        // XML.
        initView(context, null, 0);
    }

    public DrawMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DrawMenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public DrawerLayout getDrawerLayout() {
        return this.mDrawerLayout;
    }

    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    @Override
    public Fragment getCurFragment() {
        return this.mCurFragment;
    }

    @Override
    public void setCurFragment(Fragment fragment) {
        this.mCurFragment = fragment;
    }

    @Override
    public boolean isCurrentHome() {
        // Compares references, so the result is true only when the exact instance held as home is
        // current, not another HomeFragment.
        return this.mCurFragment == this.mHomeFragment;
    }

    @Override
    public BaseHomeFragment getHomeFragment() {
        return this.mHomeFragment;
    }

    public void setHomeFragment(HomeFragment homeFragment) {
        // Only swaps the reference; no fragment transaction runs. The caller must make sure the
        // instance is already in the layout if showFragment or backToHomeFragment will show it
        // later.
        this.mHomeFragment = homeFragment;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        // Both checks run before anything is inflated, so a bad context fails fast with no partial
        // view state.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (!(context instanceof FBYActivity)) {
            throw new IllegalArgumentException();
        }
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawMenuScrollView, defStyle, 0);
            try {
                // The show-home flag and the root layout id. When no attributes are given, the
                // fields keep their existing values.
                this.mIsShowHomeFragment = a.getBoolean(R.styleable.DrawMenuScrollView_showHomeFragment, true);
                this.mRootLayoutId = a.getInteger(R.styleable.DrawMenuScrollView_rootLayoutId, R.id.root_layout);
            } finally {
                a.recycle();
            }
        }
        // This cast is stricter than the instanceof check above: an FBYActivity that is not an
        // FBYDrawerBaseActivity passes the check but throws ClassCastException here.
        FBYDrawerBaseActivity parentActivity = (FBYDrawerBaseActivity) context;
        this.mParentActivity = parentActivity;
        this.mInflater = LayoutInflater.from(parentActivity);
        // The order matters: views must be inflated before findViewById binds them, and bound
        // before refreshDrawer attaches listeners. refreshDrawer also reads the layout params of
        // the sign-in entry directly, so that entry must exist in the inflated layout.
        this.mInflater.inflate(R.layout.dm_scroll_view, this);
        findViewById();
        refreshDrawer();
        this.mHomeFragment = new HomeFragment();
        // When shown, home replaces whatever is in root_layout and becomes current. Otherwise it
        // is added but hidden, so showFragment and backToHomeFragment can reveal it later with
        // show(). This always targets R.id.root_layout, not the configured mRootLayoutId used by
        // replaceFragment.
        if (this.mIsShowHomeFragment) {
            this.mParentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, this.mHomeFragment).commit();
            this.mCurFragment = this.mHomeFragment;
        } else {
            this.mParentActivity.getSupportFragmentManager().beginTransaction().add(R.id.root_layout, this.mHomeFragment).hide(this.mHomeFragment).commit();
        }
        // Sizing waits for the first global layout, because the view's layout params and parent
        // are only reliable once it is attached and laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(new DrawerWidthLayoutListener());
    }

    /**
     * A one-shot layout listener that sets the drawer width from the screen size, on both this
     * view and an enclosing NavigationView.
     */
    class DrawerWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        DrawerWidthLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            int contentWidthDivisor;
            DisplayMetrics display = CommonUtils.getDisplayMetrics(DrawMenuScrollView.this.mParentActivity);
            int width = display.widthPixels;
            int height = display.heightPixels;
            // Tablets use a divisor of 4, other devices 3. Example: a 1080x1920 phone in portrait
            // gives 1080/3 = 360 px. The same phone in landscape (1920x1080) takes the height
            // branch, 1080/3 = 360 px, so the width does not change on rotation. A 1600x2560
            // tablet gives 1600/4 = 400 px.
            if (DrawMenuScrollView.this.isTablet()) {
                contentWidthDivisor = 4;
            } else {
                contentWidthDivisor = 3;
            }
            // The drawer takes a fixed fraction of the shorter screen side
            int drawerWidth = width / contentWidthDivisor;
            if (width > height) {
                drawerWidth = height / contentWidthDivisor;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) DrawMenuScrollView.this.getLayoutParams();
            if (lp != null) {
                lp.width = drawerWidth;
            }
            DrawMenuScrollView.this.setLayoutParams(lp);
            // The NavigationView holding the menu is itself a DrawerLayout child, so its own
            // params must get the same width; otherwise the drawer panel would keep its own width
            // around the resized menu.
            if (DrawMenuScrollView.this.getParent() != null && DrawMenuScrollView.this.getParent() != null && (DrawMenuScrollView.this.getParent() instanceof NavigationView)) {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) ((NavigationView) DrawMenuScrollView.this.getParent()).getLayoutParams();
                params.width = drawerWidth;
                ((NavigationView) DrawMenuScrollView.this.getParent()).setLayoutParams(params);
            }
            // Removing the listener makes the sizing run once; without it every later layout pass
            // would set the params again and request another layout.
            DrawMenuScrollView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Sets the visibility of the My Books, My Orders and Earn Bonus entries from login state,
     * saved projects and the last order number. A null or empty project list counts as no
     * projects.
     */
    private void accountLogoutAndNoBooks() {
        boolean hasProjects;
        if (WDPhotoBookManager.getInstance().allPhotoBooks() == null || WDPhotoBookManager.getInstance().allPhotoBooks().size() <= 0) {
            hasProjects = false;
        } else {
            hasProjects = true;
        }
        boolean hasOrders = !TextUtils.isEmpty(Account.getLastOrderNo());
        LinearLayout myBooksButton = this.mBtnMyBooks;
        if (myBooksButton != null) {
            // My Books is hidden only when the user is both logged out and has no projects. Logged
            // out with one saved project still shows it.
            if (!Account.hasLogin() && !hasProjects) {
                myBooksButton.setVisibility(View.GONE);
            } else {
                this.mBtnMyBooks.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout myOrdersButton = this.mBtnMyOrders;
        if (myOrdersButton != null) {
            // Logged in, My Books has just been made VISIBLE above, so copying its visibility
            // makes My Orders VISIBLE whenever there is a project or a stored last order number.
            // Logged out, My Orders is always GONE.
            if (Account.hasLogin() && (hasProjects || hasOrders)) {
                this.mBtnMyOrders.setVisibility(this.mBtnMyBooks.getVisibility());
            } else {
                this.mBtnMyOrders.setVisibility(View.GONE);
            }
        }
        LinearLayout earnBonusButton = this.mBtnEarnBonus;
        if (earnBonusButton != null) {
            if (Account.hasLogin()) {
                this.mBtnEarnBonus.setVisibility(View.VISIBLE);
            } else {
                this.mBtnEarnBonus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite the name, true shows the cart container and false hides it. The view is looked up in
     * the parent activity, and nothing happens when that activity has no cart_container.
     */
    private void hideShoppingCartIcon(boolean show) {
        FrameLayout frameLayout = (FrameLayout) this.mParentActivity.findViewById(R.id.cart_container);
        if (frameLayout != null) {
            if (show) {
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void findViewById() {
        // Each entry is cast to its widget type, so the layout must use LinearLayout for these ids
        // or a ClassCastException follows.
        this.mBtnHome = (LinearLayout) findViewById(R.id.sliding_menu_home);
        this.mBtnSignAbt = (LinearLayout) findViewById(R.id.sliding_menu_sign_photaffection);
        this.mTvSingAbt = (TextView) findViewById(R.id.tv_sing_abt);
        this.mBtnMyBooks = (LinearLayout) findViewById(R.id.sliding_menu_mybooks);
        this.mBtnProductInfo = (LinearLayout) findViewById(R.id.sliding_menu_productinfo);
        this.mBtnFaq = (LinearLayout) findViewById(R.id.sliding_menu_faqs);
        this.mBtnFeedbackSupport = (LinearLayout) findViewById(R.id.sliding_menu_feedbacksupport);
        this.mBtnShare = (LinearLayout) findViewById(R.id.sliding_menu_share);
        this.mBtnEarnBonus = (LinearLayout) findViewById(R.id.sliding_menu_earn_bonus);
        this.mBtnWriteReview = (LinearLayout) findViewById(R.id.sliding_menu_writereview);
        this.mBtnPolicyTerms = (LinearLayout) findViewById(R.id.sliding_menu_policyterms);
        this.mBtnImprint = (LinearLayout) findViewById(R.id.sliding_menu_imprint);
        this.mBtnSettings = (LinearLayout) findViewById(R.id.sliding_menu_settings);
        this.mBtnMyOrders = (LinearLayout) findViewById(R.id.sliding_menu_myorders);
        // Tablets get 30 dp of spacing, converted to pixels. The sign-in entry gets it above and
        // below, and the other listed entries only below. Then every ImageView in the menu is
        // enlarged.
        if (isTablet()) {
            int padding = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30.0f);
            this.mBtnSignAbt.setPadding(0, padding, 0, padding);
            this.mBtnHome.setPadding(0, 0, 0, padding);
            this.mBtnMyBooks.setPadding(0, 0, 0, padding);
            this.mBtnProductInfo.setPadding(0, 0, 0, padding);
            this.mBtnFaq.setPadding(0, 0, 0, padding);
            this.mBtnFeedbackSupport.setPadding(0, 0, 0, padding);
            this.mBtnWriteReview.setPadding(0, 0, 0, padding);
            this.mBtnPolicyTerms.setPadding(0, 0, 0, padding);
            this.mBtnImprint.setPadding(0, 0, 0, padding);
            this.mBtnSettings.setPadding(0, 0, 0, padding);
            setImageViewSize(this);
        }
    }

    @Override
    public void destory() {
    }

    @Override
    public void showChangePasswordFragment() {
        if (this.mChangePasswordFragment == null) {
            this.mChangePasswordFragment = ChangePasswordFragment.newInstacne(this.mParentActivity);
        }
        showFragment(this.mChangePasswordFragment);
    }

    /**
     * Walks the whole view tree recursively and multiplies the width and height of every ImageView
     * by 1.3, for example 40 px to 52 px. The int cast truncates toward zero, so MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2) stay -1 and -2. Running it twice on the same tree compounds the growth
     * to 1.69x.
     */
    public void setImageViewSize(ViewGroup viewGroup) {
        int maxCount = viewGroup.getChildCount();
        for (int i = 0; i < maxCount; i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                setImageViewSize((ViewGroup) v);
            } else if (v instanceof ImageView) {
                ViewGroup.LayoutParams param = v.getLayoutParams();
                param.width = (int) (param.width * 1.3f);
                param.height = (int) (param.height * 1.3f);
                v.setLayoutParams(param);
            }
        }
    }

    /**
     * Attaches a click handler to every bound entry, sets the sign-in entry's top margin and
     * refreshes login-dependent visibility. It can be called again after login state changes, and
     * each call replaces the previous listeners.
     */
    @Override
    public void refreshDrawer() {
        LinearLayout homeButton = this.mBtnHome;
        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Home entry is disabled until the delayed action has run, so repeated
                    // taps during the 300 ms wait cannot queue several backToHome calls. Without a
                    // DrawerLayout nothing is scheduled, so it is re-enabled at once.
                    DrawMenuScrollView.this.mBtnHome.setEnabled(false);
                    if (DrawMenuScrollView.this.mDrawerLayout != null) {
                        DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomeFragment.showShoppingCart = true;
                                DrawMenuScrollView.this.mParentActivity.backToHome();
                                DrawMenuScrollView.this.mBtnHome.setEnabled(true);
                            }
                        }, 300);
                    } else {
                        DrawMenuScrollView.this.mBtnHome.setEnabled(true);
                    }
                    // These two calls run right away on the current home fragment, before the
                    // delayed backToHome, so mHomeFragment must be non-null when Home is tapped.
                    DrawMenuScrollView.this.mHomeFragment.hideContinueInProgressBook();
                    DrawMenuScrollView.this.mHomeFragment.cartVisibleOrGone(DrawMenuScrollView.this.mParentActivity);
                }
            });
        }
        // This empty listener is replaced further down, when signInClickListener is set on the
        // same entry.
        LinearLayout signAbtButton = this.mBtnSignAbt;
        if (signAbtButton != null) {
            signAbtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        LinearLayout signInLayout = this.mBtnSignAbt;
        int stHeight = CommonUtils.getStatusHeight(getContext());
        LinearLayout.LayoutParams sigInLayoutParams = (LinearLayout.LayoutParams) signInLayout.getLayoutParams();
        boolean isLandscapeScreen = CommonUtils.isScreenLandScape(this.mParentActivity);
        // In portrait the sign-in entry is pushed down by the status bar height, for example 24 dp
        // worth of pixels. In landscape the margin is 0.
        if (!isLandscapeScreen) {
            sigInLayoutParams.topMargin = stHeight;
        } else {
            sigInLayoutParams.topMargin = 0;
        }
        signInLayout.setLayoutParams(sigInLayoutParams);
        if (Account.hasLogin()) {
            setAccountInfoVisibility(true);
            Button inviteAndEarnButton = this.mBtnInviteAndEarn;
            if (inviteAndEarnButton != null) {
                inviteAndEarnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            setAccountInfoVisibility(false);
        }
        LinearLayout myBooksLayout = this.mBtnMyBooks;
        if (myBooksLayout != null) {
            myBooksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When there is no network, checkNetworkAvailableAndAlert returns false and
                    // the tap does nothing more: the drawer stays open and no activity starts.
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WDProjectsFragment.ISShowLonelyHere = true;
                                Intent intent = new Intent(DrawMenuScrollView.this.mParentActivity, WDMyProjectsActivity.class);
                                List<WDPhotoBookManager.PhotoBookDescription> allBooks = WDPhotoBookManager.getInstance().allPhotoBooks();
                                boolean hasNewPremades = PremadeBooksHelper.getInstance().hasNewPremadeBooks();
                                boolean hasPremades = PremadeBooksHelper.getInstance().hasPremadeBooks();
                                // Because hasNewPremades must be false to enter, the inner
                                // hasNewPremades term is always false. The tab is "inprogress"
                                // when there are no new premade books and either no premade books,
                                // a null list or at least one project. Otherwise it is
                                // "freeprintsbooks". Example: no new premades, premades available,
                                // empty project list gives freeprintsbooks. Any new premade also
                                // gives freeprintsbooks.
                                if (!hasNewPremades && (hasNewPremades || !hasPremades || allBooks == null || allBooks.size() > 0)) {
                                    intent.putExtra("subjump", "inprogress");
                                } else {
                                    intent.putExtra("subjump", "freeprintsbooks");
                                }
                                intent.putExtra("show_premadebook_tab", hasPremades);
                                // CLEAR_TOP reuses an existing projects activity in the task
                                // instead of stacking a second one. Every parent except a
                                // BaseStartActivity is finished afterwards, so the drawer's host
                                // does not stay under the projects screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addCategory("android.intent.category.DEFAULT");
                                DrawMenuScrollView.this.mParentActivity.startActivity(intent);
                                DrawMenuScrollView.this.mParentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                                if (!(DrawMenuScrollView.this.mParentActivity instanceof BaseStartActivity)) {
                                    DrawMenuScrollView.this.mParentActivity.finish();
                                }
                            }
                        }, 300);
                    }
                }
            });
        }
        LinearLayout myOrdersLayout = this.mBtnMyOrders;
        if (myOrdersLayout != null) {
            myOrdersLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                    DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WDProjectsFragment.ISShowLonelyHere = true;
                            Intent intent = new Intent(DrawMenuScrollView.this.mParentActivity, WDMyProjectsActivity.class);
                            // Same launch as My Books, but it always opens the purchased tab and
                            // has no network check.
                            intent.putExtra("subjump", "purchased");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory("android.intent.category.DEFAULT");
                            DrawMenuScrollView.this.mParentActivity.startActivity(intent);
                            DrawMenuScrollView.this.mParentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                            if (!(DrawMenuScrollView.this.mParentActivity instanceof BaseStartActivity)) {
                                DrawMenuScrollView.this.mParentActivity.finish();
                            }
                        }
                    }, 300);
                }
            });
        }
        View.OnClickListener signInClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The entry is re-enabled at the end of this same call, before the posted action
                // runs, so it is blocked only while onClick itself executes.
                v.setEnabled(false);
                if (Account.hasLogin()) {
                    DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                    DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DrawMenuScrollView.this.mChangePasswordFragment == null) {
                                DrawMenuScrollView.this.mChangePasswordFragment = ChangePasswordFragment.newInstacne(DrawMenuScrollView.this.getContext());
                            }
                            DrawMenuScrollView.this.showFragment(DrawMenuScrollView.this.mChangePasswordFragment);
                            DrawMenuScrollView.this.changeTitle(R.string.account_settings);
                            // Navigation mode 0 is the standard action bar mode, which clears any
                            // list or tab navigation a previous page set.
                            DrawMenuScrollView.this.mParentActivity.getSupportActionBar().setNavigationMode(0);
                        }
                    }, 300);
                } else {
                    // Records page 1 under this key in persisted data before the sign-in flow
                    // starts.
                    PersistData.instance().putInt("CreateAccountSign_page_number", 1);
                    DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                    DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonOperationManager.SignWithEmail(DrawMenuScrollView.this.getContext(), DrawMenuScrollView.this.mParentActivity);
                        }
                    }, 300);
                }
                v.setEnabled(true);
            }
        };
        LinearLayout signInButton = this.mBtnSignAbt;
        if (signInButton != null) {
            signInButton.setOnClickListener(signInClickListener);
        }
        LinearLayout productInfoButton = this.mBtnProductInfo;
        if (productInfoButton != null) {
            productInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        // Unlike most handlers, this one returns when no DrawerLayout is set. The
                        // drawer closes 200 ms after the tap and the web page opens 300 ms after
                        // that, about 500 ms in total.
                        if (DrawMenuScrollView.this.mDrawerLayout == null) {
                            return;
                        }
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                                DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String url = Preference.urlForStaticPage("preview.php");
                                        Intent intent = new Intent(DrawMenuScrollView.this.mParentActivity, WebViewActivity.class);
                                        intent.addCategory("android.intent.category.DEFAULT");
                                        Bundle data = new Bundle();
                                        // WebViewActivity receives the static page URL, a
                                        // localized title and DoneActionBar=false through these
                                        // bundle keys.
                                        data.putString("WebData", url);
                                        data.putString("Title", FPLocalize.getString(R.string.product_info));
                                        data.putBoolean("DoneActionBar", false);
                                        intent.putExtras(data);
                                        DrawMenuScrollView.this.mParentActivity.startActivity(intent);
                                        DrawMenuScrollView.this.mParentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                                    }
                                }, 300);
                            }
                        }, 200);
                    }
                }
            });
        }
        LinearLayout faqButton = this.mBtnFaq;
        if (faqButton != null) {
            faqButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A delay of 0 still posts the action, so it runs after the
                                // current click handling finishes rather than inside it. A new
                                // fragment is built on every tap, so no earlier FAQ page is
                                // reused.
                                DrawMenuScrollView.this.mPrivacyTermsFragment = PrivacyTermsFragment.newInstacne(DrawMenuScrollView.this.getContext(), 0);
                                DrawMenuScrollView.this.showFragment(DrawMenuScrollView.this.mPrivacyTermsFragment);
                                DrawMenuScrollView.this.changeTitle(R.string.FAQs);
                            }
                        }, 0);
                    }
                }
            });
        }
        LinearLayout feedbackSupportButton = this.mBtnFeedbackSupport;
        if (feedbackSupportButton != null) {
            feedbackSupportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DrawMenuScrollView.this.showFeedBackFragment();
                            }
                        }, 300);
                    }
                }
            });
        }
        LinearLayout shareButton = this.mBtnShare;
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share has no network check and no delay: the drawer begins closing and the
                    // share activity starts in the same call.
                    DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                    DrawMenuScrollView.this.mParentActivity.startActivity(new Intent(DrawMenuScrollView.this.mParentActivity, WDShareActivity.class));
                }
            });
        }
        LinearLayout earnBonusButton = this.mBtnEarnBonus;
        if (earnBonusButton != null) {
            earnBonusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DrawMenuScrollView.this.mInviteAndEarnFragment == null) {
                                    DrawMenuScrollView.this.mInviteAndEarnFragment = FBYInviteAndEarnFragmentB.newInstacne();
                                }
                                DrawMenuScrollView.this.showFragment(DrawMenuScrollView.this.mInviteAndEarnFragment);
                                DrawMenuScrollView.this.changeTitle(R.string.INVITE_FRIENDS);
                            }
                        }, 300);
                    }
                }
            });
        }
        LinearLayout writeReviewButton = this.mBtnWriteReview;
        if (writeReviewButton != null) {
            writeReviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        // The try covers only closeDrawers and posting. Anything thrown inside
                        // run() happens later on the main thread, outside this catch.
                        try {
                            DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                            DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RateMeMaybe feedback = new RateMeMaybe(DrawMenuScrollView.this.mParentActivity, true);
                                    feedback.setAdditionalListener(new RateMeMaybe.OnRMMUserChoiceListener() {
                                        @Override
                                        public void handlePositive() {
                                        }

                                        @Override
                                        public void handleNegative() {
                                        }

                                        @Override
                                        public void handleNeutral() {
                                        }

                                        // Of the dialog callbacks, only positive feedback does
                                        // something: it opens the feedback page. The other choices
                                        // leave the user where they are.
                                        @Override
                                        public void handleFeedBackPositive() {
                                            DrawMenuScrollView.this.showFeedBackFragment();
                                        }

                                        @Override
                                        public void handleFeedBackNegative() {
                                        }
                                    });
                                    feedback.setDialogMessage(FPLocalize.getString(R.string.DLG_TEXT_GOOD_FEEDBACK));
                                    feedback.setDialogTitle(FPLocalize.getString(R.string.DLG_TITLE_RATE_ASK));
                                    feedback.setPositiveBtn(FPLocalize.getString(R.string.BTN_RATE));
                                    feedback.setNegativeBtn(FPLocalize.getString(R.string.BTN_NO_THANKS));
                                    feedback.setNeutralBtn(FPLocalize.getString(R.string.BTN_LATER));
                                    feedback.showInitFeedbackDialog();
                                }
                            }, 300);
                        } catch (Exception e) {
                            MyLog.error(e.toString());
                        }
                    }
                }
            });
        }
        LinearLayout policyTermsButton = this.mBtnPolicyTerms;
        if (policyTermsButton != null) {
            policyTermsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.checkNetworkAvailableAndAlert(DrawMenuScrollView.this.getContext())) {
                        DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                        DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same fragment type and argument as the FAQ entry; only
                                // the title and the 300 ms delay differ.
                                DrawMenuScrollView.this.mPrivacyTermsFragment = PrivacyTermsFragment.newInstacne(DrawMenuScrollView.this.getContext(), 0);
                                DrawMenuScrollView.this.showFragment(DrawMenuScrollView.this.mPrivacyTermsFragment);
                                DrawMenuScrollView.this.changeTitle(R.string.policy_terms);
                            }
                        }, 300);
                    }
                }
            });
        }
        LinearLayout imprintButton = this.mBtnImprint;
        if (imprintButton != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so the imprint entry shows only for DE or AT
            // localization. Its listener is attached in both cases.
            imprintButton.setVisibility((FPLocalize.isDE() || FPLocalize.isAT()) ? 0 : 8);
            this.mBtnImprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                    DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DrawMenuScrollView.this.mImprintFragment == null) {
                                // -1 and false are passed unchanged to WebViewFragment.newInstacne
                                // together with the imprint URL. The fragment is built once and
                                // its URL is fixed from then on.
                                DrawMenuScrollView.this.mImprintFragment = WebViewFragment.newInstacne(DrawMenuScrollView.this.getContext(), -1, Preference.urlImprint(), false);
                            }
                            DrawMenuScrollView.this.showFragment(DrawMenuScrollView.this.mImprintFragment);
                            DrawMenuScrollView.this.changeTitle(R.string.TXT_IMPRINT);
                            DrawMenuScrollView.this.mParentActivity.getSupportActionBar().setNavigationMode(0);
                        }
                    }, 300);
                }
            });
        }
        LinearLayout settingsButton = this.mBtnSettings;
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawMenuScrollView.this.mDrawerLayout.closeDrawers();
                    DrawMenuScrollView.this.mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DrawMenuScrollView.this.mSettingsFragment == null) {
                                DrawMenuScrollView.this.mSettingsFragment = new SettingsFragment();
                            }
                            DrawMenuScrollView.this.showFragment(DrawMenuScrollView.this.mSettingsFragment);
                            DrawMenuScrollView.this.changeTitle(R.string.TXT_SETTINGS);
                            DrawMenuScrollView.this.mParentActivity.getSupportActionBar().setNavigationMode(0);
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Shows the contact page, creating it on first use. In the photo book design activity, the
     * common menu is hidden first through showCommonMenu(false, null).
     */
    @Override
    public void showFeedBackFragment() {
        if (this.mFeedbackQuestionTempFragment == null) {
            this.mFeedbackQuestionTempFragment = new FeedbackQuestionTempFragment();
        }
        if (this.mParentActivity instanceof WDDesignPhotoBookActivity) {
            ((WDDesignPhotoBookActivity) this.mParentActivity).showCommonMenu(false, null);
        }
        showFragment(this.mFeedbackQuestionTempFragment);
        changeTitle(R.string.contact_us);
        this.mParentActivity.getSupportActionBar().setNavigationMode(0);
    }

    /**
     * Logged in, the invite button is shown and the sign-in entry's label is set to the account
     * text. Logged out, the button is hidden, the sign-in entry is made visible and labelled for
     * log-in. Both paths refresh the other entries through accountLogoutAndNoBooks. mTvSingAbt is
     * used whenever mBtnSignAbt exists, so both ids must be in the same layout.
     */
    @Override
    public void setAccountInfoVisibility(boolean isLogin) {
        if (isLogin) {
            Button inviteAndEarnButton = this.mBtnInviteAndEarn;
            if (inviteAndEarnButton != null) {
                inviteAndEarnButton.setVisibility(View.VISIBLE);
            }
            if (this.mBtnMyBooks != null) {
                accountLogoutAndNoBooks();
            }
            if (this.mBtnSignAbt != null) {
                this.mTvSingAbt.setText(getResources().getString(R.string.create_account_account));
                return;
            }
            return;
        }
        Button inviteAndEarnButton = this.mBtnInviteAndEarn;
        if (inviteAndEarnButton != null) {
            inviteAndEarnButton.setVisibility(View.GONE);
        }
        if (this.mBtnMyBooks != null) {
            accountLogoutAndNoBooks();
        }
        if (this.mBtnSignAbt != null) {
            this.mBtnSignAbt.setVisibility(View.VISIBLE);
            this.mTvSingAbt.setText(getResources().getString(R.string.str_log_in));
        }
    }

    /**
     * Opens this app's store listing through a market: URI built from the package name. NEW_TASK
     * is needed when context is not an activity, because Android requires it to start an activity
     * from such a context. When nothing handles market: URIs, the ActivityNotFoundException is
     * only logged.
     */
    public static void openStore(Context context) {
        Intent storeIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(BaseStartActivity.getWorkingStartActivity().getSimpleName(), "openStore--->no market app found!");
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // A null fragment is ignored and the current state stays unchanged.
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = this.mParentActivity.getSupportFragmentManager().beginTransaction();
        // Unlike showFragment, a new fragment replaces everything in the configured root layout and
        // gets no back-stack entry.
        if (fragment.isAdded()) {
            // An already added fragment is only re-attached, so its existing instance and state
            // are reused instead of being replaced.
            ft.attach(fragment);
        } else {
            ft.replace(this.mRootLayoutId, fragment);
        }
        // commit throws IllegalStateException once the activity state is saved, so state loss is
        // allowed in that case; this change may then be lost on restore.
        try {
            if (this.mParentActivity.getSupportFragmentManager().isStateSaved()) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } catch (IllegalStateException e) {
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                MyLog.error(e.toString());
                return;
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
            return;
        }
        // Passing a HomeFragment makes it the new home reference, and title 0 goes to changeTitle
        // for home.
        if (fragment instanceof HomeFragment) {
            this.mHomeFragment = (HomeFragment) fragment;
            changeTitle(0);
        }
        // Not reached when both commits failed, so mCurFragment names a fragment that is shown.
        this.mCurFragment = fragment;
    }

    @Override
    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = this.mParentActivity.getSupportFragmentManager().beginTransaction();
        // A fragment that is already added is only re-attached, with no new back-stack entry.
        if (fragment.isAdded()) {
            ft.attach(fragment);
        } else {
            // When another page is current, its back-stack entry is popped and home is revealed if
            // hidden before the new page is added. As a result, drawer pages replace each other
            // instead of piling up, and Back from any page leads to home.
            if (this.mCurFragment != this.mHomeFragment) {
                this.mParentActivity.getSupportFragmentManager().popBackStack();
                BaseHomeFragment homeFragment = this.mHomeFragment;
                if (homeFragment != null && homeFragment.isHidden()) {
                    ft.show(this.mHomeFragment);
                }
            }
            ft.add(R.id.root_layout, fragment);
            // The null name makes this an anonymous entry, so the plain popBackStack calls here
            // and in backToHomeFragment remove it.
            ft.addToBackStack(null);
        }
        try {
            // If commit throws because the activity state is saved, the method returns before
            // changing mCurFragment or the cart flag, so the shared state still describes what is
            // on screen.
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        // A projects page re-attached or added here refreshes its purchased list each time it is
        // shown.
        if (fragment instanceof WDProjectsFragment) {
            ((WDProjectsFragment) fragment).freshPurchasedList();
        }
        this.mCurFragment = fragment;
        // The static showShoppingCart flag and the cart icon follow the current page: shown only
        // when home is current, hidden for every other page.
        if (this.mCurFragment != this.mHomeFragment) {
            HomeFragment.showShoppingCart = false;
            hideShoppingCartIcon(false);
            return;
        }
        HomeFragment.showShoppingCart = true;
        hideShoppingCartIcon(true);
    }

    /**
     * Returns from a drawer page to home through the activity's Back handling. Nothing happens
     * when home is already current.
     */
    @Override
    public void backToHomeFragment() {
        if (this.mCurFragment != this.mHomeFragment) {
            if (this.mCurFragment instanceof WDProjectsFragment) {
                // When leaving the projects page, the cart stays hidden if that page's action mode
                // flag is set, and is shown otherwise.
                HomeFragment.showShoppingCart = !WDMyProjectBookListFragment.showActionModeFlag;
                this.mHomeFragment.hideContinueInProgressBook();
            }
            this.mParentActivity.onBackPressed();
            // Only when the back stack is empty after the Back press is home explicitly shown,
            // made current, and given its cart state and title back. With entries still on the
            // stack, mCurFragment is left as it was.
            if (this.mHomeFragment != null && this.mParentActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                this.mParentActivity.getSupportFragmentManager().beginTransaction().show(this.mHomeFragment).commit();
                this.mCurFragment = this.mHomeFragment;
                HomeFragment.showShoppingCart = true;
                this.mHomeFragment.cartVisibleOrGone(this.mParentActivity);
                this.mHomeFragment.hideContinueInProgressBook();
                changeTitle(0);
            }
        }
    }

    /**
     * Checks by reference (==), not equals, so only the exact instances in mAllFragments match. It
     * returns false for null unless the list holds null, and always false for an empty list.
     */
    public boolean isDrawerFragment(Fragment fragment) {
        for (Fragment f : this.mAllFragments) {
            if (f == fragment) {
                return true;
            }
        }
        return false;
    }
}
