/*
 * Builds the content of a navigation drawer. It inflates its menu layout into itself, makes itself
 * the click handler for the menu rows, and controls which fragment fills the activity's
 * root_layout container. The home fragment is created once during construction and is either shown
 * at once or added hidden. showFragment and replaceFragment then stack other fragments on the back
 * stack. Both record the visible fragment in mCurFragment, which isCurrentHome and
 * backToHomeFragment compare with mHomeFragment. Drawer open and close callbacks refresh the rows,
 * the top margin and an A/B-tested upgrade banner, and reset badge flags kept in CALPersistData.
 */
package com.alnoro.calendar.workflow.pages.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALDrawerBaseActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALFPABTestNormal;
import com.zalrolix.calendar.info.CALPrice;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.calendar.workflow.pages.home.CALBaseHomeFragment;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;

/**
 * Acts as the click listener for every menu row it wires up, so all row taps go through the single
 * onClick below.
 */
public class CALDrawerMenuScrollView extends CALBaseDrawerMenuScrollView implements View.OnClickListener {

    /**
     * Prefix for persisted badge flags: the key strings below are appended to it, so PT gives the
     * key "drawer_has_showpt".
     */
    public static final String DRAWER_HAS_SHOW = "drawer_has_show";
    /**
     * Short suffixes that reSetMenuRedDot appends to DRAWER_HAS_SHOW, one per menu row that can
     * show a badge.
     */
    public static final String FC = "fc";
    public static final String PT = "pt";
    public static final String INK = "ink";
    public static final String GIFT = "gift";
    public static final String FP = "fp";
    public static final String MY_DEALS = "my_deals";
    /**
     * Persisted flag read with a default of true, so the "new" My Deals icon shows until
     * hasSeenDrawerMyDeals stores false.
     */
    public static final String MYDEALS_NOTICE = "mydeals_notice";
    protected ViewGroup mBtnHome;
    protected ViewGroup mBtnSignAbt = null;
    protected ViewGroup mBtnAccount = null;
    protected ViewGroup btnHolidayCard = null;
    protected ImageView iconHolidayCard = null;
    protected TextView tvHolidayName = null;
    protected ViewGroup mMyDeals = null;
    protected ViewGroup mBtnFaq = null;
    protected ViewGroup mBtnProductInfo = null;
    protected ViewGroup mBtnFeedbackSupport = null;
    protected ViewGroup mBtnInviteEarn = null;
    protected ViewGroup mBtnWriteReview = null;
    protected ViewGroup mBtnShare = null;
    protected ViewGroup mBtnPolicyTerms = null;
    protected ViewGroup mBtnSettings = null;
    protected ViewGroup mBtnMyOrders = null;
    protected ViewGroup mBtnMyBooks = null;
    protected ViewGroup mBtnAccountInfo = null;
    protected ViewGroup mSitesLogo = null;
    protected ViewGroup mBtnFreeCardsLink = null;
    private RelativeLayout mBtnImprint = null;
    protected TextView mWelcomeText = null;
    protected FrameLayout mRemainCountFrame = null;
    protected LinearLayout mLayoutLogo = null;
    protected ViewGroup mPBLayoutLogo = null;
    protected ImageView mFPLogo = null;
    protected TextView mRemainCount = null;
    protected TextView mRemainText = null;
    private ImageView drawerAccountNotice;
    /**
     * Static, so every instance shares one map from a fragment class name to the id of the menu
     * row that changeItemBgState highlights for it.
     */
    private static ArrayMap<String, Integer> mIdArrayMap = new ArrayMap<>();
    private ViewGroup mContainerUpgradeCover;
    private TextView mTvUpgradeCoverTitle, mTvUpgradeCoverDesc;
    private ImageView mIconUpgradeCover;
    /**
     * Stays null until setDrawerLayout is called; while it is null, menu taps and goTargetApp run
     * their actions without closing the drawer.
     */
    protected DrawerLayout mDrawerLayout;
    private long debugMenuClickStart = 0, debugMenuClickTimes = 0;

    /**
     * Each constructor lets the superclass build the view and then runs initView, so inflation and
     * fragment setup happen for every creation path.
     */
    public CALDrawerMenuScrollView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CALDrawerMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CALDrawerMenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle) {

        // Both checks throw IllegalArgumentException, so this view can only be created inside a
        // CALActivity.
        if ( context == null) {
            throw new IllegalArgumentException();
        }
        if ( !(context instanceof CALActivity) ) {
            throw new IllegalArgumentException();
        }

        // attrs is present only when the view comes from XML; without it, the two fields below
        // keep whatever values the base class gave them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawMenuScrollView, defStyle, 0);
            try {
                mIsShowHomeFragment = a.getBoolean(R.styleable.DrawMenuScrollView_showHomeFragment, false); // 是否显示HomeFragment
                mRootLayoutId = a.getInteger(R.styleable.DrawMenuScrollView_rootLayoutId, R.id.root_layout); // 显示HomeFragment容器
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        // The cast throws ClassCastException if the CALActivity is not also a
        // CALDrawerBaseActivity.
        mParentActivity = (CALDrawerBaseActivity) context;
        mInflater = LayoutInflater.from(context);

        // Attaches the inflated children to this view, which is why the findViewById calls that
        // follow can look them up on this view.
        mInflater.inflate(R.layout.cal_pa_drawer_scroll_view, this);

        // Has to run after the inflate; before it, every lookup would return null and the
        // setOnClickListener calls would throw.
        findViewById(); // find many child views

        mHomeFragment = createHomeFragment();

        // When true, replace makes home the only fragment in the container and the current one.
        // When false, home is added but hidden, and mCurFragment is not set here.
        if (mIsShowHomeFragment) {
            mParentActivity.getSupportFragmentManager()
                           .beginTransaction()
                           .replace(R.id.root_layout, mHomeFragment)
                           .commit();

            mCurFragment = mHomeFragment;
        } else {

            mParentActivity.getSupportFragmentManager()
                           .beginTransaction()
                           .add(R.id.root_layout, mHomeFragment)
                           .hide(mHomeFragment)
                           .commit();
        }
    } // end initView function

    @Override
    protected void findViewById() {
        // Each row registered with this as its listener ends up in onClick. Rows found without a
        // listener, such as the account information row, are only kept as references.
        mBtnHome = findViewById(R.id.menu_home_layout);
        mBtnHome.setOnClickListener(this);
        mBtnSignAbt = findViewById(R.id.menu_login_layout);
        mBtnSignAbt.setOnClickListener(this);

        btnHolidayCard = findViewById(R.id.sliding_menu_holidaycart_layout);
        btnHolidayCard.setOnClickListener(this);
        tvHolidayName = findViewById(R.id.sliding_menu_holidaycart);
        iconHolidayCard = findViewById(R.id.sliding_menu_holidaycart_icon);

        mBtnAccount = findViewById(R.id.menu_account_layout);
        mBtnAccount.setOnClickListener(this);
        mMyDeals =  findViewById(R.id.menu_mydeals_layout);
        mMyDeals.setOnClickListener(this);
        drawerAccountNotice = findViewById(R.id.account_notice_drawer);

        mBtnMyOrders =  findViewById(R.id.menu_myorders_layout);
        mBtnMyOrders.setOnClickListener(this);
        mBtnMyBooks =  findViewById(R.id.menu_mybooks_layout);
        mBtnMyBooks.setOnClickListener(this);
        mBtnProductInfo =  findViewById(R.id.menu_productinfo_layout);
        mBtnProductInfo.setOnClickListener(this);
        mBtnFaq =  findViewById(R.id.menu_faqs_layout);
        mBtnFaq.setOnClickListener(this);
        mBtnFeedbackSupport =  findViewById(R.id.menu_contactus_layout);
        mBtnFeedbackSupport.setOnClickListener(this);
        mBtnSettings =  findViewById(R.id.menu_settings_layout);
        mBtnSettings.setOnClickListener(this);

        mBtnInviteEarn =  findViewById(R.id.menu_inviteearn_layout);
        mBtnShare =  findViewById(R.id.menu_share_layout);

        // For French or Polish the logo text auto-sizes between 5 and 18 sp in 1 sp steps, so
        // longer text shrinks to fit.
        if(CALFPLocalize.isLaunguageFR() || CALFPLocalize.isLaunguagePL()) {
            AppCompatTextView tv = findViewById(R.id.welcome_home_logo_text);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, 5, 18,1, TypedValue.COMPLEX_UNIT_SP);
        }
        mBtnShare.setVisibility(View.VISIBLE);
        mBtnInviteEarn.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnProductInfo.setVisibility(View.VISIBLE);
        TextView btnInviteEarn = findViewById(R.id.sliding_menu_inviteearn);
        btnInviteEarn.setText(R.string.TXT_EARN_BONUS_PRINTS);
        mBtnWriteReview =  findViewById(R.id.menu_writereview_layout);
        mBtnWriteReview.setOnClickListener(this);

        mBtnAccountInfo = findViewById(R.id.menu_account_information);

        mWelcomeText =  findViewById(R.id.menu_welcome_title);
        // A no-op handler still makes the title clickable, so taps on it go to the title and
        // trigger no menu action.
        mWelcomeText.setOnClickListener((view)->{
        });

        mFPLogo =  findViewById(R.id.welcome_home_logo);
        mRemainCount =  findViewById(R.id.sliding_menu_remaining_count);
        mRemainCountFrame =  findViewById(R.id.remaining_count_frame);

        mLayoutLogo =  findViewById(R.id.layout_logo);
        mPBLayoutLogo =  findViewById(R.id.layout_pb_logo);
        mRemainText =  findViewById(R.id.remaining_title);
        mRemainText =  findViewById(R.id.remaining_title_pb);

        mSitesLogo =  findViewById(R.id.sliding_menu_fplogo);
        // The photo-book logo block is shown and the plain logo block is hidden, whatever the
        // locale.
        mLayoutLogo.setVisibility(View.GONE);
        mPBLayoutLogo.setVisibility(View.VISIBLE);

        mBtnImprint =  findViewById(R.id.menu_imprint_layout);
        // The imprint row is shown only for the DE or AT locale checks and hidden everywhere else.
        if (mBtnImprint != null) mBtnImprint.setVisibility( (CALFPLocalize.isDE() || CALFPLocalize.isAT()) ? View.VISIBLE:View.GONE);

        // spring board view
        initSpringBoardView();

        // Comes last because updateUpgradeCover needs the banner views that initUpgradeCoverView
        // looks up first.
        initUpgradeCoverView();
    }

    protected void updateDrawerInfo() {
    }

    private void initSpringBoardView() {
        this.mBtnImprint.setOnClickListener(this);
    }

    private void initUpgradeCoverView() {
        mContainerUpgradeCover = findViewById(R.id.container_upgrade_cover);
        mTvUpgradeCoverTitle = findViewById(R.id.tv_upgrade_cover_title);
        mTvUpgradeCoverDesc = findViewById(R.id.tv_upgrade_cover_desc);
        mIconUpgradeCover = findViewById(R.id.icon_drawer_upgrade_cover);
        updateUpgradeCover();
    }

    @Override
    public void updateUpgradeCover() {
        // Both prices stay 0 when the developer preferences are not ready. Float.compare(0, 0) is
        // then 0, so the banner takes the hidden branch.
        float basePriceDf = 0.00f;
        float basePriceFv = 0.00f;
        if (CALDeveloperPreferences.isReady()) {
            basePriceDf = CALPrice.getPrintBookOriginalPrice(CALPhotoBook.PrintType.LargeHard);
            basePriceFv = CALPrice.getPrintBookPrice(CALPhotoBook.PrintType.LargeHard);
        }

        // The banner needs all three: a non-baseline variation of "pb_drawer", a current price
        // below the original (for example 30.00 against 40.00 gives a negative compare), and a
        // logged-in account.
        if (!CALFPABTestNormal.isVariationBaseline("pb_drawer")
                && Float.compare(basePriceFv, basePriceDf) < 0
                && CALAccount.hasLogin()) {
            CALFPABTestNormal.ABTestModel abModel = CALFPABTestNormal.getABTestModel("pb_drawer");
            // If there is no model, or the parent is not a ViewGroup, the banner's visibility is
            // left unchanged instead of being hidden.
            if (abModel != null) {
                ViewParent par = this.getParent();
                if (par instanceof ViewGroup) {
                    // Copies the price into a local that does not change, so the posted lambda can
                    // capture it.
                    float basePrice = basePriceFv;
                    ((ViewGroup) par).post(() -> { // 以父布局宽度为准，减掉图标宽度和边距，计算标题和描述的宽度
                        int navWidth = ((ViewGroup) par).getMeasuredWidth();
                        Log.d("drawer", "nav width = " + navWidth);
                        int iconWidth = mIconUpgradeCover.getLayoutParams().width;
                        MarginLayoutParams titleLayoutParams = (MarginLayoutParams) mTvUpgradeCoverTitle.getLayoutParams();
                        titleLayoutParams.width = navWidth - iconWidth - CommonUtils.dipToPixels(AppInfo.getApplication(), 30.0F);
                        mTvUpgradeCoverTitle.setLayoutParams(titleLayoutParams);
                        mTvUpgradeCoverTitle.setText(abModel.getUpgradeCoverTitle());
                        MarginLayoutParams descLayoutParams = (MarginLayoutParams) mTvUpgradeCoverDesc.getLayoutParams();
                        descLayoutParams.width = navWidth - iconWidth - CommonUtils.dipToPixels(AppInfo.getApplication(), 30.0F);
                        String desc = abModel.getUpgradeCoverDesc();
                        if (desc != null) {
                            // String.replace swaps every "%@" for the current price formatted for
                            // the region, so the description shows the discounted price.
                            if (desc.contains("%@")) {
                                String formatDesc = desc.replace("%@", CALFPLocalize.getRegionPrice(basePrice, true));
                                desc = formatDesc;
                            }
                        }
                        mTvUpgradeCoverDesc.setText(desc);
                        mTvUpgradeCoverDesc.setLayoutParams(descLayoutParams);
                        mContainerUpgradeCover.setVisibility(VISIBLE);
                    });
                    // Registered again each time this branch runs, replacing the earlier listener.
                    // The tap opens photo selection and then closes the drawer.
                    mContainerUpgradeCover.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mParentActivity != null) {
                                CALHomeFragment.startSelectPhoto(mParentActivity, null, null, null);
                                mParentActivity.closeDrawer();
                            }
                        }
                    });
                }
            }
        } else {
            // Any failed condition hides the whole banner container.
            mContainerUpgradeCover.setVisibility(GONE);
        }
    }

    /**
     * Has an empty body here.
     */
    @Override
    public void destory() {
    }

    // 显示 xml 中FrameLayout 的 id 为 R.id.root_layout 的控件
    @Override
    public void showFragment(Fragment fragment) {
        // A null fragment is ignored and leaves both the highlight and mCurFragment as they were.
        if (fragment == null) {
            return;
        }
        if (fragment != null) {
            changeItemBgState(fragment.getClass().getName());
        }
        FragmentManager fragmentManager = mParentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that is already added is only attached. A new one is added on top of the
        // container and recorded on the back stack, so Back removes it.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            // If a non-home page is showing, its back stack entry is popped and home is un-hidden
            // first, so at most one page sits above home.
            if (mCurFragment != mHomeFragment) {
                mParentActivity.getSupportFragmentManager().popBackStack();
                if (mHomeFragment != null && mHomeFragment.isHidden()) {
                    transaction.show(mHomeFragment);
                }
            }
            transaction.add(R.id.root_layout, fragment);
            transaction.addToBackStack(null);
        }
        try {
            // If commit throws IllegalStateException (for example, after state has been saved),
            // the exception is only printed and mCurFragment keeps its previous value.
            transaction.commit();
            mCurFragment = fragment;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    // 替换 xml 中 FrameLayout 的 id 为 R.id.root_layout 的控件
    @Override
    public void replaceFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment != null) {
            changeItemBgState(fragment.getClass().getName());
        }
        // popBackStack with null and INCLUSIVE clears every entry, and executePendingTransactions
        // applies it at once. The count then drops to 0 and the loop ends after the first pass
        // that succeeds.
        if (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            for (int i = 0; i < mParentActivity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
                try {
                    mParentActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mParentActivity.getSupportFragmentManager().executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (fragment != null) {
            changeItemBgState(fragment.getClass().getSimpleName());
        }

        FragmentManager fragmentManager = mParentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that is already added is attached. Otherwise replace removes whatever is in
        // root_layout, including the home fragment, and puts the new one in.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            transaction.replace(R.id.root_layout, fragment);
        }
        try {
            transaction.addToBackStack(null);
            // If state has already been saved, the transaction is committed with
            // commitAllowingStateLoss instead. Errors from the commit are logged, not rethrown.
            if (fragmentManager.isStateSaved()) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        } catch (Exception e) {
            CALMyLog.error(e.toString());
        }
        // A home fragment given here is adopted as mHomeFragment only when one already exists, and
        // the title switches to index 0.
        if (fragment instanceof CALHomeFragment) {
            if (mHomeFragment != null && mHomeFragment != fragment) {
                mHomeFragment = (CALHomeFragment) fragment;
            }
            changeTitle(0);
        }
        // Unlike showFragment, mCurFragment is updated here even if the commit above threw.
        mCurFragment = fragment;
        changeItemBgState(fragment.getClass().getName());
    }

    @Override
    public void onClick(final View v) {
        // The action runs 300 ms after the tap and closes the drawer first. Ids not listed below
        // only close the drawer.
        // The view is disabled from the tap and re-enabled at the end of the delayed run.
        v.setEnabled(false);
        postDelayed(() -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawers();
            }

            // The id is read inside the delayed run. Because the lambda holds v, the same view is
            // re-enabled at the end.
            int id = v.getId();
            if (id == R.id.menu_home_layout) {
                mParentActivity.backToHome();
            } else if (id == R.id.menu_account_layout) {
                showChangePasswordFragment();
                // The title is set after the account settings fragment is requested, so it
                // overrides any title set while showing that page.
                String des = CALFPLocalize.getString(R.string.account_settings);
                mParentActivity.setTitle(des);
            } else if (id == R.id.menu_contactus_layout) {
                // 导航栏中，点击 feedback supported 布局
                showFeedBackFragment();
            }

            v.setEnabled(true);
        }, 300);
    }

    /**
     * A null or empty url skips the intent, but the method still returns home and closes the
     * drawer. Errors from startActivity, such as no activity to handle the url, are only printed.
     */
    private void goTargetApp(final String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // FLAG_ACTIVITY_NEW_TASK opens the target in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mParentActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mParentActivity.backToHome();
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Factory for the home page, called once from initView. A subclass can override it to supply a
     * different CALBaseHomeFragment.
     */
    public CALBaseHomeFragment createHomeFragment() {
        return new CALHomeFragment();
    }

    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerOpen() {
        // Opening the drawer runs the full refresh in refreshDrawer.
        refreshDrawer();
    }

    @Override
    public void onDrawerClose() {
        // On close, the badge flags are reset and the holiday and My Deals rows are refreshed.
        reSetMenuRedDot();
        displayHolidayNoticeIcon();
        refreshMyDealsDrawer();
    }

    @Override
    public boolean isCurrentHome() {
        // Compares references, so it is true only while the fragment recorded last is the very
        // home instance.
        return mCurFragment == mHomeFragment;
    }

    @Override
    public CALBaseHomeFragment getHomeFragment() {
        return mHomeFragment;
    }

    @Override
    public void backToHomeFragment() {
        // Nothing to do if home is already current.
        if (mCurFragment == mHomeFragment) {
            return;
        }
        // The back press pops the current page first. Home is shown and marked current only if
        // that leaves the back stack empty.
        mParentActivity.onBackPressed(); // remove current page, then show previous page
        if (mHomeFragment != null) {
            if (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mParentActivity.getSupportFragmentManager().beginTransaction().show(mHomeFragment).commit();
                mCurFragment = mHomeFragment;
                // set home title
                changeTitle(0);
            }
        }
        // The home row is highlighted in every case once the current page is not home; if
        // mHomeFragment is null this line throws.
        changeItemBgState(mHomeFragment.getClass().getName());
    }

    @Override
    public void refreshDrawer() {
        setAccountInfoVisibility(CALAccount.hasLogin());
        int statusHeight = CommonUtils.getStatusHeight(getContext());
        LinearLayout.LayoutParams originParams = (LinearLayout.LayoutParams) mBtnHome.getLayoutParams();
        // In portrait, the home row's top margin equals the status bar height so it sits below the
        // status bar; in landscape the margin is 0.
        if (!CALUtils.isScreenLandscape(getContext())) {
            originParams.topMargin = statusHeight;
        } else {
            originParams.topMargin = 0;
        }
        mBtnHome.setLayoutParams(originParams);
        updateRemainCountsCtrls();
        updateDrawerInfo();
        updateUpgradeCover();
        updateHolidayItem();
        // My Deals visibility follows the account setting, and its icon is refreshed only while
        // the row is visible.
        mMyDeals.setVisibility(CALAccount.isMyDealsFromDrawerEnabled() ? View.VISIBLE : View.GONE);
        if (mMyDeals.getVisibility() == View.VISIBLE) {
            ImageView image = mMyDeals.findViewById(R.id.sliding_menu_mydeals_icon);
            showDrawerMyDealsIcon(image);
        }
    }

    private void updateHolidayItem() {
    }

    @Override
    public void updateAccountInfoAsync() {
    }

    @Override
    public void updateRemainCountsCtrls() {
    }

    @Override
    public void setAccountInfoVisibility(boolean isVisible) {
    }

    @Override
    public void showFeedBackFragment() {
    }

    @Override
    public void showChangePasswordFragment() {
    }

    @Override
    public void changeItemBgState(String className) {
        // First it looks up the row for className, sets its first TextView child to bold and gives
        // the row a dark background. Then it resets every other row in the map. A class name not
        // in the map only resets the others.
        if (CALDrawerMenuScrollView.mIdArrayMap != null) {
            Integer integer = CALDrawerMenuScrollView.mIdArrayMap.get(className);
            if (integer != null) {
                ViewGroup Layout = findViewById(integer);
                for (int i = 0; Layout != null && i < Layout.getChildCount(); i++) {
                    View view = Layout.getChildAt(i);
                    if (view instanceof TextView) {
                        TextView text = ((TextView) view);
                        text.setTypeface(Typeface.DEFAULT_BOLD);
                        Layout.setBackgroundColor(ContextCompat.getColor(AppInfo.getApplication(), R.color.gray_colors_page_background_dark));
                        break;
                    }
                }
            }
            for (int i = 0; i < mIdArrayMap.size(); i++) {
                String key = mIdArrayMap.keyAt(i);
                // Skips empty keys and the active class, so the row just highlighted keeps its
                // style.
                if (!TextUtils.isEmpty(key) && !TextUtils.equals(className, key)) {
                    integer = mIdArrayMap.valueAt(i);
                    if (integer != null) {
                        ViewGroup Layout = findViewById(integer);
                        for (int j = 0; Layout != null && j < Layout.getChildCount(); j++) {
                            View view = Layout.getChildAt(j);
                            if (view instanceof TextView) {
                                TextView text = ((TextView) view);
                                // Meeting a TextView that already uses the DEFAULT typeface stops
                                // the scan of that row, because it is taken as already reset. Any
                                // other TextView gets a transparent row background and the DEFAULT
                                // typeface.
                                if (text.getTypeface() == Typeface.DEFAULT) {
                                    break;
                                } else {
                                    Layout.setBackgroundColor(ContextCompat.getColor(AppInfo.getApplication(), R.color.transparent));
                                    text.setTypeface(Typeface.DEFAULT);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void reSetMenuRedDot() {
        // shouldShowNewIcon returns false in this class, so none of these five flags is written.
        // Only the My Deals flag below can change.
        if (shouldShowNewIcon(PT)) {
            CALPersistData.instance().putBoolean(DRAWER_HAS_SHOW + PT, false);
        }

        if (shouldShowNewIcon(FC)) {
            CALPersistData.instance().putBoolean(DRAWER_HAS_SHOW + FC, false);
        }

        if (shouldShowNewIcon(GIFT)) {
            CALPersistData.instance().putBoolean(DRAWER_HAS_SHOW + GIFT, false);
        }

        if (shouldShowNewIcon(FP)) {
            CALPersistData.instance().putBoolean(DRAWER_HAS_SHOW + FP, false);
        }

        if (shouldShowNewIcon(INK)) {
            CALPersistData.instance().putBoolean(DRAWER_HAS_SHOW + INK, false);
        }

        // The My Deals flag is cleared whenever the row exists and the feature is enabled for the
        // account.
        if (mMyDeals != null && CALAccount.isMyDealsFromDrawerEnabled()) {
            CALPersistData.instance().putBoolean(DRAWER_HAS_SHOW + MY_DEALS, false);
        }
    }

    /**
     * Delegates to shouldShowNewIcon, so both always give the same answer.
     */
    private boolean shouldShowNoticeIcon(String key) {
        return shouldShowNewIcon(key);
    }

    private void trackClickEvent(String key) {
    }

    private boolean shouldShowNewIcon(String key) {
        return false;
    }

    public void showDrawerMyDealsIcon(ImageView img) {
        // Chooses the "new" drawable while MYDEALS_NOTICE is true or unset, and the normal My
        // Deals icon after it is stored as false.
        img.setImageResource(
                CALPersistData.instance().getBoolean(MYDEALS_NOTICE, true) ?
                        R.drawable.cal_mydeals_drawer_menu_new_icon :
                        R.drawable.cal_ic_drawer_mydeals);
    }

    public void hasSeenDrawerMyDeals() {
        CALPersistData.instance().putBoolean(MYDEALS_NOTICE, false);
    }

    private void refreshMyDealsDrawer() {
    }

    private void displayHolidayNoticeIcon() {
    }

    private void jumpToHolidayCard() {
    }

    private void refreshHolidayCardTextColor() {
    }

    @Override
    public Fragment getCurFragment() {
        return mCurFragment;
    }

    /**
     * Lets callers that change fragments directly keep the current-page tracking in sync, which
     * isCurrentHome and backToHomeFragment rely on.
     */
    @Override
    public void setCurFragment(Fragment fragment) {
        mCurFragment = fragment;
    }

}
