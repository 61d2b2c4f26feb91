/*
 * Builds the app's side drawer menu and routes its taps, either to pages stacked inside the
 * hosting activity's root_layout container or to other activities and apps. initView must run
 * first: it inflates the layout, binds every row in findViewById, refreshes the rows, and then
 * adds or replaces the home fragment. The view keeps two fragment references. mHomeFragment is the
 * base page, and mCurFragment is whatever showFragment, replaceFragment or backToHomeFragment last
 * put on top. Row visibility, badges and "new" icons come from Account state and from boolean
 * flags in PersistData. onDrawerOpen and onDrawerClose read and clear those flags in a fixed
 * order. Each tap is handled by one onClick that waits 300 ms and closes the drawer before it
 * acts.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.obrilin.ratememaybe.RateMeMaybe;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.view.SweepstakesDrawerView;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.FontHelper;
import com.zalrolix.wrenda.helper.NetworkHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.FPABTestNormal;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.info.SweepStake;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.SecretLabHelper;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.account.ChangePasswordFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.home.BaseHomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionTempFragment;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.PrivacyTermsFragment;
import com.zalrolix.wrenda.workflow.pages.home.SettingsFragment;
import com.zalrolix.wrenda.workflow.pages.home.WebViewActivity;
import com.zalrolix.wrenda.workflow.pages.home.WebViewFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDProjectsFragment;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.FCSBHandler;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.FPSBHandler;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.GiftSBHandler;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.InkSBHandler;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.PTSBHandler;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.SBDelegate;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.SpringBoardItemView;
import com.zalrolix.wrenda.workflow.pages.tellafriend.WDShareActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PADrawerMenuScrollView extends BaseDrawerMenuScrollView implements View.OnClickListener {

    /**
     * Maps a fragment or activity class name to the menu row to highlight when that page is
     * current; changeItemBgState reads it. The my-orders row needs its own key because it opens
     * the same activity class as the my-books row, so its key is the class name with "Purchased"
     * added.
     */
    private static ArrayMap<String, Integer> mIdArrayMap = new ArrayMap();

    static {
        mIdArrayMap.put(ChangePasswordFragment.class.getName(), R.id.menu_account_layout);
        mIdArrayMap.put(PrivacyTermsFragment.class.getName(), R.id.menu_faqs_layout);
        mIdArrayMap.put(FeedbackQuestionTempFragment.class.getName(), R.id.menu_contactus_layout);
        mIdArrayMap.put(SettingsFragment.class.getName(), R.id.menu_settings_layout);
        mIdArrayMap.put(WDMyProjectsActivity.class.getName(), R.id.menu_mybooks_layout);
        mIdArrayMap.put(WDMyProjectsActivity.class.getName() + "Purchased", R.id.menu_myorders_layout);
        mIdArrayMap.put(WDShareActivity.class.getName(), R.id.menu_share_layout);
    }

    /**
     * Short keys for the five springboard items. shouldShowSprintBoardItemView and
     * shouldShowNewIcon compare them ignoring case. Each key is also added to DRAWER_HAS_SHOW to
     * form a per-item PersistData key.
     */
    public final static String FP = "fp";

    public final static String PT = "pt";

    public final static String FC = "fc";

    public final static String GIFT = "gift";

    public final static String INK = "ink";

    public final static String MY_DEALS = "my_deals";

    /**
     * Prefix for the per-item "badge still pending" flags, joined with no separator. For example,
     * DRAWER_HAS_SHOW + PT gives "drawer_has_showpt". Each flag reads true until reSetMenuRedDot
     * writes false.
     */
    public final static String DRAWER_HAS_SHOW = "drawer_has_show";

    /**
     * PersistData key that reads true by default. While it stays true, the MyDeals row shows its
     * "new" icon. A tap on the MyDeals row writes it false.
     */
    public final static String MYDEALS_NOTICE = "mydeals_notice";

    /**
     * Each constructor calls the superclass constructor and then initView, so every way of
     * creating the view ends up with the same inflated rows and home fragment.
     */
    public PADrawerMenuScrollView(Context context) {

        super(context);
        initView(context, null, 0);
    }

    public PADrawerMenuScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PADrawerMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // The context must be the hosting activity. Both checks throw IllegalArgumentException
        // with no message. The cast below also needs the activity to be an FBYDrawerBaseActivity.
        if (context == null)
            throw new IllegalArgumentException();

        if (!(context instanceof FBYActivity)) {
            throw new IllegalArgumentException();
        }

        // showHomeFragment selects whether home is shown at start, with true as the default.
        // rootLayoutId gives a root layout id. With no attrs, both fields keep their existing
        // values. The TypedArray is recycled even if reading fails.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawMenuScrollView, defStyleAttr, 0);
            try {
                mIsShowHomeFragment = ta.getBoolean(R.styleable.DrawMenuScrollView_showHomeFragment, true);
                mRootLayoutId = ta.getInteger(R.styleable.DrawMenuScrollView_rootLayoutId, R.id.root_layout);
            } finally {
                ta.recycle();
            }
        }

        // The order matters: the layout must be inflated into this view before findViewById binds
        // the fields, and refreshDrawer reads those fields. Calling refreshDrawer any earlier
        // would hit unbound views.
        mParentActivity = (FBYDrawerBaseActivity) context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.pa_drawer_scroll_view, this);
        findViewById();
        refreshDrawer();
        // A new home fragment is created on every initView run. Subclasses can return a different
        // BaseHomeFragment by overriding createHomeFragment.
        mHomeFragment = createHomeFragment();

        // When home is shown, replace clears root_layout and home becomes current. Otherwise home
        // is added but hidden, so showFragment and backToHomeFragment can show it later. In that
        // case mCurFragment keeps its earlier value.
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

        // Starts loading the sweepstakes drawer data, then observes its LiveData with the activity
        // as lifecycle owner. Updates reach the sweepstakes view only while the activity is
        // active, and the observer goes away with the activity. Each initView call registers one
        // more observer.
        Account.loadSweepstakesDrawerInfo();
        SweepstakesDrawerHelper.INSTANCE.getSweepStakeLiveData()
                                        .observe(mParentActivity, new Observer<SweepStake>() {

                                            @Override
                                            public void onChanged(SweepStake sweepStake) {

                                                Log.i("SweepstakesDrawer", "onChanged");

                                                mSweepstakesDrawerView.updateView(sweepStake);
                                            }
                                        });
    }

    /**
     * Factory hook called once per initView. The returned fragment becomes mHomeFragment and is
     * what isCurrentHome compares against.
     */
    public BaseHomeFragment createHomeFragment() {

        return new HomeFragment();
    }

    @Override
    public void setDrawerLayout(DrawerLayout layout) {

        // Only onClick and goTargetApp use this reference to close the drawer. The product-info
        // and imprint taps use it without a null check, so it must be set before those rows can be
        // tapped.
        mDrawerLayout = layout;
    }

    /**
     * Each open rebuilds the drawer through refreshDrawer. On the first open while the holiday
     * card is offered, the persisted first-open flag is cleared. Example: the flag reads true, the
     * drawer opens and the flag becomes false, so displayHolidayNoticeIcon hides the holiday
     * notice at the next close.
     */
    @Override
    public void onDrawerOpen() {

        refreshDrawer();
        mSweepstakesDrawerView.showGif();

        if (btnHolidayCard != null) {
            boolean shouldShowHolidayCard = Account.shouldShowHolidayCard();
            if (shouldShowHolidayCard &&
                PersistData.instance()
                           .getBoolean("is_first_open_drawer_holidaycard", true)) {
                PersistData.instance()
                           .putBoolean("is_first_open_drawer_holidaycard", false);
            }
        }
    }

    /**
     * reSetMenuRedDot must come before the display calls. It writes false to the pending flag of
     * every item that still qualifies for a "new" badge, and the display calls then read those
     * flags. Example: PT qualifies and its flag is still the default true, so the badge shows
     * before the first open; after the first close the flag is false and
     * setPhotoTileNoticeVisibility(false) runs.
     */
    @Override
    public void onDrawerClose() {

        // reset red dot icons
        reSetMenuRedDot();
        displayJallaTorNoticeIcons();
        displayPhotoTileNoticeIcons();
        displayFreePrintCardNoticeIcons();
        displayInkNoticeIcons();
        displayGiftNoticeIcon();
        displayMyDealsNoticeIcon();
        displayHolidayNoticeIcon();
        refreshMyDealsDrawer();
    }

    @Override
    public boolean isCurrentHome() {

        // Compares references, not classes, so another HomeFragment instance does not count as
        // home unless replaceFragment has adopted it.
        return (mCurFragment == mHomeFragment);
    }

    /**
     * Puts a page on top of home as a single back-stack entry. A fragment that is already added is
     * only attached again. A new fragment is added to root_layout and pushed on the back stack.
     */
    @Override
    public void showFragment(Fragment fragment) {

        if (fragment == null) {
            return;
        }

        if (fragment != null) {
            // Highlights the row mapped to this class name. If the name is not in the map, no row
            // is highlighted and every mapped row is reset.
            changeItemBgState(fragment.getClass().getName());
        }

        FragmentTransaction ft = mParentActivity.getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            ft.attach(fragment);
        } else {
            // When another page is already on top, its back-stack entry is popped first. The pop
            // is queued ahead of this transaction, so the old page leaves before the new one is
            // added and at most one overlay remains.
            if (mCurFragment != mHomeFragment) {
                mParentActivity.getSupportFragmentManager().popBackStack();
                // Home is hidden when initView ran with showHomeFragment false, so it is shown
                // here to sit under the new page.
                if (mHomeFragment != null && mHomeFragment.isHidden()) {
                    ft.show(mHomeFragment);
                }
            }

            ft.add(R.id.root_layout, fragment);
            ft.addToBackStack(null);
        }
        // The commit allows state loss, so it still takes effect after onSaveInstanceState; any
        // IllegalStateException is swallowed here.
        // mCurFragment is still updated below even when the commit did not happen.
        try {
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // fresh projects list
        if (fragment instanceof WDProjectsFragment) {
            ((WDProjectsFragment) fragment).freshPurchasedList();
        }

        // Set after the commit attempt, so isCurrentHome and backToHomeFragment see this page from
        // now on.
        mCurFragment = fragment;
    }

    /**
     * Starts a fresh stack with this page as the only entry. Every back-stack entry is popped,
     * then the container is replaced and one entry is pushed for the new page.
     */
    @Override
    public void replaceFragment(Fragment fragment) {

        if (fragment == null)
            return;

        if (fragment != null) {
            changeItemBgState(fragment.getClass().getName());
        }

        // One inclusive pop with a null name removes every entry, and executePendingTransactions
        // applies it at once. The loop re-reads the count, so it stops after one pass. Example:
        // count 3, i = 0, everything is popped, the count becomes 0, and 1 < 0 ends the loop.
        if (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            for (int i = 0; i < mParentActivity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
                try {
                    mParentActivity.getSupportFragmentManager()
                                   .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mParentActivity.getSupportFragmentManager().executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (fragment != null) {
            // Map keys are full class names, so a simple name matches no key. This call therefore
            // only resets every mapped row, and the final call in this method sets the highlight
            // again with the full name.
            changeItemBgState(fragment.getClass().getSimpleName());
        }

        FragmentTransaction ft = mParentActivity.getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            ft.attach(fragment);
        } else {
            // replace removes whatever is in root_layout, home included, unless the page passed in
            // is the home fragment itself.
            ft.replace(R.id.root_layout, fragment);
        }

        try {
            ft.addToBackStack(null);
            ft.commit();
        } catch (IllegalStateException e) {
            // A commit after the activity state is saved throws IllegalStateException, and a
            // transaction cannot be committed twice. The fallback builds the same transaction again
            // and commits it allowing state loss, so the page change is not dropped. Any other
            // failure is only logged.
            try {
                FragmentTransaction retryFt = mParentActivity.getSupportFragmentManager().beginTransaction();
                if (fragment.isAdded()) {
                    retryFt.attach(fragment);
                } else {
                    retryFt.replace(R.id.root_layout, fragment);
                }
                retryFt.addToBackStack(null);
                retryFt.commitAllowingStateLoss();
            } catch (Exception e1) {
                MyLog.error(e.toString());
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }

        // A HomeFragment passed here becomes the new mHomeFragment when one is already set and
        // differs from it. If mHomeFragment is null, it stays null. Title 0 is the home title
        // value that backToHomeFragment also uses.
        if (fragment instanceof HomeFragment) {
            if (mHomeFragment != null && mHomeFragment != fragment) {
                mHomeFragment = (HomeFragment) fragment;
            }

            changeTitle(0);
        }

        mCurFragment = fragment;
        changeItemBgState(fragment.getClass().getName());
    }

    /**
     * Re-reads every piece of drawer state in sequence: signed-in rows, top margin, remaining
     * counts and notice badges, springboard items, upgrade cover, holiday row, then the MyDeals
     * row and its icon.
     */
    @Override
    public void refreshDrawer() {

        setAccountInfoVisibility(Account.hasLogin());
        int statusBarHeight = CommonUtils.getStatusHeight(getContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnHome.getLayoutParams();
        // In portrait the home row is pushed down by the status bar height so it clears the status
        // bar. In landscape the margin is 0.
        if (!Utils.isScreenLandscape(getContext())) {
            layoutParams.topMargin = statusBarHeight;
        } else {
            layoutParams.topMargin = 0;
        }
        mBtnHome.setLayoutParams(layoutParams);

        updateRemainCountsCtrls();
        updateDrawerInfo();
        updateUpgradeCover();
        updateHolidayItem();

        if (!Account.isMyDealsFromDrawerEnabled()) {
            mMyDeals.setVisibility(View.GONE);
        } else {
            mMyDeals.setVisibility(View.VISIBLE);
        }

        // The MyDeals icon is set only while the row is visible, because its drawable depends on
        // the MYDEALS_NOTICE flag.
        if (mMyDeals.getVisibility() == View.VISIBLE) {
            showDrawerMyDealsIcon((ImageView) mMyDeals.findViewById(R.id.sliding_menu_mydeals_icon));
        }
    }

    /**
     * Each springboard item view is wrapped in its own handler and delegate, and freshViewStatus
     * lets that handler update the item. The delegates are created anew on every call and not
     * kept.
     */
    protected void updateDrawerInfo() {

        SBDelegate.create(new PTSBHandler(mSpringboard_pt))
                  .freshViewStatus();
        SBDelegate.create(new FPSBHandler(mSpringboard_fp))
                  .freshViewStatus();
        SBDelegate.create(new FCSBHandler(mSpringboard_fc))
                  .freshViewStatus();
        SBDelegate.create(new InkSBHandler(mSpringboard_ink))
                  .freshViewStatus();
        SBDelegate.create(new GiftSBHandler(mSpringboard_gift))
                  .freshViewStatus();
    }

    /**
     * Shows the upgrade-cover banner only when the large hardcover book is discounted. Both prices
     * start at 0 and are read only once the server price table is loaded and ready. If they are
     * not read, the check compares 0 with 0 and the banner is hidden.
     */
    @Override
    public void updateUpgradeCover() {

        float minPrice = 0f, originalMinPrice = 0f;
        if (DeveloperPreferences.isIsPriceTableGotFromServer()) {
            if (DeveloperPreferences.isReady()) {
                originalMinPrice = Price.getPrintBookOriginalPrice(WDPhotoBook.PrintType.LargeHard);
                minPrice = Price.getPrintBookPrice(WDPhotoBook.PrintType.LargeHard);
            }
        }

        // The banner is hidden for the baseline A/B variation, when there is no server price
        // table, when there is no discount, or when the user is signed out. Example: original
        // 29.99 and price 19.99 compare below 0, so with the other conditions met the banner can
        // show.
        if (FPABTestNormal.isVariationBaseline("pb_drawer") ||
            !DeveloperPreferences.isIsPriceTableGotFromServer() ||
            Float.compare(minPrice, originalMinPrice) >= 0 ||
            !Account.hasLogin()) {
            mContainerUpgradeCover.setVisibility(View.GONE);
        } else {
            FPABTestNormal.ABTestModel model = FPABTestNormal.getABTestModel("pb_drawer");
            // Without an A/B model the method returns and leaves the banner's visibility as it
            // was.
            if (model == null) {
                return;
            }

            ViewParent parent = getParent();

            // The sizing is posted to the parent so it runs after layout, when the parent's
            // measured width is known. If the parent is not a ViewGroup, the banner is neither
            // sized nor given a click listener.
            if (parent instanceof ViewGroup) {

                final float finalMinPrice = minPrice;
                ((ViewGroup) parent).post(() -> {

                    int width = ((ViewGroup) parent).getMeasuredWidth();
                    Log.d("drawer", "nav width = " + width);
                    int marginStart = mIconUpgradeCover.getLayoutParams().width;

                    MarginLayoutParams layoutParams = (MarginLayoutParams) mTvUpgradeCoverTitle.getLayoutParams();
                    // Each text gets the parent width minus the icon width minus 30 dp. Example: a
                    // 900 px parent, a 96 px icon and 30 dp at density 3 (90 px) give 714 px.
                    layoutParams.width = width - marginStart - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30);
                    mTvUpgradeCoverTitle.setLayoutParams(layoutParams);
                    mTvUpgradeCoverTitle.setText(model.getUpgradeCoverTitle());

                    MarginLayoutParams descLayoutParams = (MarginLayoutParams) mTvUpgradeCoverDesc.getLayoutParams();
                    descLayoutParams.width = width - marginStart - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30);
                    String desc = model.getUpgradeCoverDesc();
                    // The description template uses "%@" as the price placeholder, and it is
                    // replaced with the discounted price formatted for the region.
                    if (desc != null && desc.contains("%@")) {
                        desc = desc.replace("%@", FPLocalize.getRegionPrice(finalMinPrice, true));
                    }
                    mTvUpgradeCoverDesc.setText(desc);
                    mTvUpgradeCoverDesc.setLayoutParams(descLayoutParams);
                    mContainerUpgradeCover.setVisibility(View.VISIBLE);
                });

                // The banner tap starts photo selection for a new book and then closes the drawer.
                // The listener is set again on every refresh that reaches this branch.
                mContainerUpgradeCover.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mParentActivity != null) {
                            HomeFragment.startSelectPhoto(mParentActivity);
                            mParentActivity.closeDrawer();
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the holiday row is absent from the layout. Otherwise the row follows
     * Account.shouldShowHolidayCard, and its name comes from the stored holiday card name.
     */
    private void updateHolidayItem() {

        if (btnHolidayCard != null) {
            boolean shouldShowHolidayCard = Account.shouldShowHolidayCard();
            if (shouldShowHolidayCard) {
                btnHolidayCard.setVisibility(View.VISIBLE);
                tvHolidayName.setText(PreferencesRepository.getNameForHCPCU());
            } else {
                btnHolidayCard.setVisibility(View.GONE);
            }

            // The colour is refreshed even when the row is hidden, so it is already correct when
            // the row shows again.
            refreshHolidayCardTextColor();
        }
    }

    /**
     * Until a holiday card order has been placed this year, the row uses the red icon and the
     * accent text colour. After that, it switches to the plain icon and black text.
     */
    private void refreshHolidayCardTextColor() {

        if (btnHolidayCard != null) {
            boolean customerPlacedHolidayOrderForThisYet = Account.hasPlacedHolidayCardOrderThisYear();
            if (!customerPlacedHolidayOrderForThisYet) {
                iconHolidayCard.setImageResource(R.drawable.ic_drawer_holidaycarts_red);
                tvHolidayName.setTextColor(getResources().getColor(R.color.holidaycard_draw_text));
            } else {
                iconHolidayCard.setImageResource(R.drawable.ic_drawer_holidaycarts);
                tvHolidayName.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Switches the header between signed-in and signed-out states, including the sign-in row,
     * account row, welcome text, remaining-count frame and logo area height.
     */
    @Override
    public void setAccountInfoVisibility(boolean isVisible) {

        if (isVisible) {
            mBtnSignAbt.setVisibility(View.GONE);
            mBtnAccount.setVisibility(View.VISIBLE);

            // A non-zero email status shows the account notice both on the activity's icon and in
            // the drawer. Either view may be missing, so each is null-checked.
            if (Account.getEmailStatus() != 0) {
                if (mParentActivity.getIconAccountNotice() != null) {
                    mParentActivity.getIconAccountNotice().setVisibility(View.VISIBLE);
                }

                if (drawerAccountNotice != null) {
                    drawerAccountNotice.setVisibility(View.VISIBLE);
                }
            } else {
                if (mParentActivity.getIconAccountNotice() != null) {
                    mParentActivity.getIconAccountNotice().setVisibility(View.GONE);
                }

                if (drawerAccountNotice != null) {
                    drawerAccountNotice.setVisibility(View.GONE);
                }
            }

            // MENU_HI is a format string that receives the account's first name.
            mWelcomeText.setText(String.format(FPLocalize.getString(R.string.MENU_HI), Account.getAccountFirstName()));

            mRemainCountFrame.setVisibility(View.VISIBLE);
            ViewGroup parentLayout = (ViewGroup) mPBLayoutLogo.getParent();
            if (parentLayout != null) {
                // The logo area is 74 dp tall when signed in and 64 dp tall when signed out.
                parentLayout.getLayoutParams().height = Utils.dipToPixels(74);
            }
            mRemainCount.setVisibility(View.VISIBLE);
            mRemainText.setVisibility(View.VISIBLE);
            mBtnMyOrders.setVisibility(View.VISIBLE);
        } else {
            mBtnSignAbt.setVisibility(View.VISIBLE);
            mBtnAccount.setVisibility(View.GONE);
            mWelcomeText.setText(FPLocalize.getString(R.string.MENU_WELCOME));
            ((MarginLayoutParams) mWelcomeText.getLayoutParams()).bottomMargin = Utils.dipToPixels(-12);

            mRemainCountFrame.setVisibility(View.GONE);
            ViewGroup parentLayout = (ViewGroup) mPBLayoutLogo.getParent();
            if (parentLayout != null) {
                parentLayout.getLayoutParams().height = Utils.dipToPixels(64);
            }
            mRemainCount.setVisibility(View.GONE);
            mRemainText.setVisibility(View.GONE);
            mBtnMyOrders.setVisibility(View.GONE);

            // Signed out, the activity's notice badges for these items are switched off, whatever
            // their PersistData flags say.
            mParentActivity.setJallaTorNoticeVisibility(false);
            mParentActivity.setPhotoTileNoticeVisibility(false);
            mParentActivity.setFreePrintCartdNoticeVisibility(false);
            mParentActivity.setGiftNoticeVisibility(false);
            mParentActivity.setMyDealsVisibility(false);
            mParentActivity.setHolidayNoticeVisibility(false);
        }
    }

    /**
     * Refreshes only the MyDeals icon. It is used on drawer close, after a tap may have cleared
     * MYDEALS_NOTICE, and it is null-guarded unlike the same step in refreshDrawer.
     */
    private void refreshMyDealsDrawer() {

        if (mMyDeals != null) {
            if (mMyDeals.getVisibility() == View.VISIBLE) {
                showDrawerMyDealsIcon((ImageView) mMyDeals.findViewById(R.id.sliding_menu_mydeals_icon));
            }
        }
    }

    @Override
    public BaseHomeFragment getHomeFragment() {

        return mHomeFragment;
    }

    /**
     * One feedback fragment is created on first use and reused afterwards. The rate dialog's
     * feedback choice also ends up here.
     */
    @Override
    public void showFeedBackFragment() {

        if (mFeedbackQuestionTempFragment == null) {
            mFeedbackQuestionTempFragment = new FeedbackQuestionTempFragment();
        }

        // In the book design activity, that activity's common menu is turned off before the page
        // is shown.
        if (mParentActivity instanceof WDDesignPhotoBookActivity) {
            ((WDDesignPhotoBookActivity) mParentActivity).showCommonMenu(false, null);
        }

        showFragment(mFeedbackQuestionTempFragment);
        changeTitle(R.string.contact_us);
    }

    @Override
    public Fragment getCurFragment() {

        return mCurFragment;
    }

    /**
     * Lets callers that change fragments outside this class keep isCurrentHome and
     * backToHomeFragment in step.
     */
    @Override
    public void setCurFragment(Fragment fragment) {

        mCurFragment = fragment;
    }

    /**
     * Does nothing when home is already current. Otherwise the activity's back handling runs, and
     * only when the back stack is then empty is home shown, made current and given title 0. The
     * row highlight is updated in every case. That last step reads mHomeFragment without a check,
     * so it must be set.
     */
    @Override
    public void backToHomeFragment() {

        if (mCurFragment == mHomeFragment)
            return;

        mParentActivity.onBackPressed();
        if (mHomeFragment != null) {
            if (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mParentActivity.getSupportFragmentManager().beginTransaction().show(mHomeFragment).commit();

                mCurFragment = mHomeFragment;
                changeTitle(0);
            }
        }

        changeItemBgState(mHomeFragment.getClass().getName());
    }

    /**
     * Binds every row of the inflated layout and routes most row taps to onClick. The account-info
     * group, the logo areas and the sites logo get no listener. The springboard and upgrade-cover
     * views are bound last, by two helpers.
     */
    @Override
    protected void findViewById() {

        mBtnHome = (ViewGroup) findViewById(R.id.menu_home_layout);
        mBtnHome.setOnClickListener(this);

        mBtnSignAbt = (ViewGroup) findViewById(R.id.menu_login_layout);
        mBtnSignAbt.setOnClickListener(this);

        btnHolidayCard = (ViewGroup) findViewById(R.id.sliding_menu_holidaycart_layout);
        btnHolidayCard.setOnClickListener(this);
        tvHolidayName = (TextView) findViewById(R.id.sliding_menu_holidaycart);
        iconHolidayCard = (ImageView) findViewById(R.id.sliding_menu_holidaycart_icon);
        mBtnAccount = (ViewGroup) findViewById(R.id.menu_account_layout);
        mBtnAccount.setOnClickListener(this);

        mMyDeals = (ViewGroup) findViewById(R.id.menu_mydeals_layout);
        mMyDeals.setOnClickListener(this);
        drawerAccountNotice = (ImageView) findViewById(R.id.account_notice_drawer);
        mBtnMyOrders = (ViewGroup) findViewById(R.id.menu_myorders_layout);
        mBtnMyOrders.setOnClickListener(this);
        mBtnMyBooks = (ViewGroup) findViewById(R.id.menu_mybooks_layout);
        mBtnMyBooks.setOnClickListener(this);
        mBtnProductInfo = (ViewGroup) findViewById(R.id.menu_productinfo_layout);
        mBtnProductInfo.setOnClickListener(this);
        mBtnFaq = (ViewGroup) findViewById(R.id.menu_faqs_layout);
        mBtnFaq.setOnClickListener(this);
        mBtnFeedbackSupport = (ViewGroup) findViewById(R.id.menu_contactus_layout);
        mBtnFeedbackSupport.setOnClickListener(this);
        mBtnSettings = (ViewGroup) findViewById(R.id.menu_settings_layout);
        mBtnSettings.setOnClickListener(this);
        mBtnInviteEarn = (ViewGroup) findViewById(R.id.menu_inviteearn_layout);
        mBtnShare = (ViewGroup) findViewById(R.id.menu_share_layout);

        // For the French, Polish and Swedish cases, the welcome logo text auto-sizes between 5 and
        // 18 sp in 1 sp steps.
        if (FPLocalize.isLaunguageFR() || FPLocalize.isLaunguagePL() || FPLocalize.isSE()) {
            AppCompatTextView textView = findViewById(R.id.welcome_home_logo_text);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView,
                                                                       5, 18, 1, TypedValue.COMPLEX_UNIT_SP);
        }

        mBtnShare.setVisibility(View.VISIBLE);
        mBtnInviteEarn.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);

        mBtnProductInfo.setVisibility(View.VISIBLE);

        TextView tv = (TextView) findViewById(R.id.sliding_menu_inviteearn);
        tv.setText(R.string.TXT_EARN_BONUS_PRINTS);

        mBtnWriteReview = (ViewGroup) findViewById(R.id.menu_writereview_layout);
        mBtnWriteReview.setOnClickListener(this);

        mBtnAccountInfo = (ViewGroup) findViewById(R.id.menu_account_information);

        mWelcomeText = (TextView) findViewById(R.id.menu_welcome_title);
        // A hidden gesture on the welcome text. A tap more than 5 s after the window started opens
        // a new window and sets the count to 0. Each later tap inside the window adds one, and the
        // 15th of those opens SecretLabHelper. That takes 16 taps within 5 s of the first, after
        // which the window and count start over.
        mWelcomeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - debugMenuClickStart > 5000) {
                    debugMenuClickStart = System.currentTimeMillis();
                    debugMenuClickTimes = 0;
                } else {
                    debugMenuClickTimes++;
                    if (debugMenuClickTimes >= 15) {
                        if (mParentActivity != null) {
                            new SecretLabHelper(mParentActivity).gotoSecretLab();
                        }
                        debugMenuClickStart = System.currentTimeMillis();
                        debugMenuClickTimes = 0;
                    }
                }
            }
        });

        mRemainCount = (TextView) findViewById(R.id.sliding_menu_remaining_count);
        mRemainCountFrame = (FrameLayout) findViewById(R.id.remaining_count_frame);
        mPBLayoutLogo = (ViewGroup) findViewById(R.id.layout_pb_logo);
        mRemainText = (TextView) findViewById(R.id.remaining_title_pb);

        mSitesLogo = (ViewGroup) findViewById(R.id.sliding_menu_fplogo);

        mPBLayoutLogo.setVisibility(View.VISIBLE);
        mBtnImprint = (RelativeLayout) findViewById(R.id.menu_imprint_layout);
        // The imprint row is shown only in the German and Austrian locales, when the layout has
        // it.
        if (mBtnImprint != null) {
            mBtnImprint.setVisibility(FPLocalize.isDE() || FPLocalize.isAT() ?
                                      View.VISIBLE : View.GONE);
        }

        // The springboard views and upgrade-cover views are bound after all other rows.
        // initUpgradeCoverView also runs updateUpgradeCover, which needs those fields.
        mSweepstakesDrawerView = findViewById(R.id.mSweepstakesDrawerView);
        initSpringBoardView();
        initUpgradeCoverView();
    }

    /**
     * Springboard item views bound in initSpringBoardView. updateDrawerInfo refreshes them, and
     * onClick matches their ids.
     */
    private SpringBoardItemView mSpringboard_fc;
    private SpringBoardItemView mSpringboard_pt;
    private SpringBoardItemView mSpringboard_fp;
    private SpringBoardItemView mSpringboard_ink;
    private SpringBoardItemView mSpringboard_gift;

    /**
     * Binds the five springboard items and sets their listeners. It also sets the imprint listener
     * without a null check, unlike findViewById, so the layout must contain the imprint row.
     */
    private void initSpringBoardView() {

        mSpringboard_fc = findViewById(R.id.SpringBoardItemView_fc);
        mSpringboard_pt = findViewById(R.id.SpringBoardItemView_pt);
        mSpringboard_fp = findViewById(R.id.SpringBoardItemView_fp);
        mSpringboard_ink = findViewById(R.id.SpringBoardItemView_ink);
        mSpringboard_gift = findViewById(R.id.SpringBoardItemView_gift);

        mSpringboard_pt.setOnClickListener(this);
        mSpringboard_fc.setOnClickListener(this);
        mSpringboard_fp.setOnClickListener(this);
        mSpringboard_ink.setOnClickListener(this);
        mSpringboard_gift.setOnClickListener(this);
        mBtnImprint.setOnClickListener(this);
    }

    /**
     * Runs during findViewById, so the banner gets a first update before refreshDrawer updates it
     * again.
     */
    private void initUpgradeCoverView() {

        mContainerUpgradeCover = findViewById(R.id.container_upgrade_cover);
        mTvUpgradeCoverTitle = findViewById(R.id.tv_upgrade_cover_title);
        mTvUpgradeCoverDesc = findViewById(R.id.tv_upgrade_cover_desc);
        mIconUpgradeCover = findViewById(R.id.icon_drawer_upgrade_cover);
        updateUpgradeCover();
    }

    /**
     * Sends a custom event with only a name; the two extra arguments are null.
     */
    private void trackClickEvent(String eventName) {

        JallaTorAPI.getsInstance()
                     .trackCustomEvent(eventName, null, null);
    }

    @Override
    public void onClick(View view) {

        // Each click is handled 300 ms later and closes the drawer first. The tapped view is
        // disabled from the tap until its action has run, and re-enabled afterwards.
        view.setEnabled(false);
        // The action runs 300 ms after the tap, once the drawer has started closing. Product info
        // and imprint post again on the drawer layout for another 300 ms, so their action runs
        // about 600 ms after the tap, after the view has been re-enabled.
        postDelayed(() -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawers();
            }

            switch (view.getId()) {
                // Records page number 1 for the account sign flow before the email sign-in starts.
                case R.id.menu_login_layout: {
                    PersistData.instance()
                               .putInt("CreateAccountSign_page_number", 1);
                    CommonOperationManager.SignWithEmail(getContext(), mParentActivity);
                    break;
                }
                case R.id.menu_home_layout: {
                    mParentActivity.backToHome();
                    break;
                }
                // Opens the projects activity. The static flag on WDProjectsFragment is set just
                // before the launch.
                case R.id.menu_myorders_layout: {
                    WDProjectsFragment.ISShowLonelyHere = true;
                    Intent intent = new Intent(mParentActivity, WDMyProjectsActivity.class);
                    List<WDPhotoBookManager.PhotoBookDescription> myProjectBooks = WDPhotoBookManager.getInstance()
                                                                                                     .allPhotoBooks();
                    boolean isShowFreePrintCardBook = PremadeBooksHelper.getInstance()
                                                                        .hasNewPremadeBooks();
                    boolean isShowFreePrintCardOrder = PremadeBooksHelper.getInstance()
                                                                         .hasPremadeBooks();
                    // Chooses the starting tab. New premade books, or premade books with an empty
                    // project list, open the premade tab; everything else opens in-progress.
                    // Example: no new books, premade books present and zero projects give
                    // "freeprintsbooks". A null project list gives in-progress unless there are
                    // new books.
                    if (isShowFreePrintCardBook || (isShowFreePrintCardOrder && myProjectBooks != null && myProjectBooks.size() <= 0)) {
                        // open on the premade books tab
                        intent.putExtra("subjump", "freeprintsbooks");
                    } else {
                        intent.putExtra("subjump", "inprogress");
                    }
                    intent.putExtra("show_premadebook_tab", isShowFreePrintCardOrder);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    mParentActivity.startActivity(intent);
                    mParentActivity.overridePendingTransition(com.zalrolix.fplib.R.anim.slide_in_right, R.anim.no_animation);
                    // Every host activity except BaseStartActivity is finished after the launch,
                    // so a drawer host other than the start activity does not stay behind the
                    // projects screen.
                    if (!(mParentActivity instanceof BaseStartActivity)) {
                        mParentActivity.finish();
                    }
                    break;
                }
                case R.id.menu_faqs_layout: {
                    // The FAQ page is created once with argument 0 and then reused.
                    if (mPrivacyTermsFragment == null) {
                        mPrivacyTermsFragment = PrivacyTermsFragment.newInstacne(getContext(), 0);
                    }

                    showFragment(mPrivacyTermsFragment);
                    changeTitle(R.string.FAQs);
                    break;
                }
                case R.id.menu_settings_layout: {
                    if (mSettingsFragment == null) {
                        mSettingsFragment = new SettingsFragment();
                    }

                    showFragment(mSettingsFragment);
                    changeTitle(R.string.TXT_SETTINGS);
                    break;
                }
                case R.id.menu_contactus_layout: {
                    showFeedBackFragment();
                    break;
                }
                // Here the activity title is set directly from the account-settings string; the
                // other pages in this switch use changeTitle.
                case R.id.menu_account_layout: {
                    showChangePasswordFragment();
                    mParentActivity.setTitle(FPLocalize.getString(R.string.account_settings));
                    break;
                }
                case R.id.menu_productinfo_layout: {

                    // Opens the static preview page in a web view activity titled "product info",
                    // with the done action bar turned off.
                    mDrawerLayout.postDelayed(() -> {
                        String url = Preference.urlForStaticPage("preview.php");
                        Intent intent = new Intent(mParentActivity, WebViewActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Bundle bundle = new Bundle();
                        bundle.putString("WebData", url);
                        bundle.putString("Title", FPLocalize.getString(R.string.product_info));
                        bundle.putBoolean("DoneActionBar", false);
                        intent.putExtras(bundle);
                        mParentActivity.startActivity(intent);
                        mParentActivity.overridePendingTransition(com.zalrolix.fplib.R.anim.slide_in_right, R.anim.no_animation);
                    }, 300);
                    break;
                }
                case R.id.menu_writereview_layout: {
                    // The rate dialog appears only when the network check passes; otherwise the
                    // helper shows its own alert. Of the dialog choices, only positive feedback
                    // has an effect, opening the contact page.
                    if (NetworkHelper.checkNetworkAvailableAndAlert(getContext())) {
                        final RateMeMaybe rateMeMaybe = new RateMeMaybe(mParentActivity, true);
                        rateMeMaybe.setAdditionalListener(new RateMeMaybe.OnRMMUserChoiceListener() {
                            @Override
                            public void handleNeutral() {}

                            @Override
                            public void handlePositive() {}

                            @Override
                            public void handleNegative() {}

                            @Override
                            public void handleFeedBackPositive() {
                                showFeedBackFragment();
                            }

                            @Override
                            public void handleFeedBackNegative() {}
                        });
                        rateMeMaybe.setDialogMessage(FPLocalize.getString(R.string.DLG_TEXT_GOOD_FEEDBACK));
                        rateMeMaybe.setDialogTitle(FPLocalize.getString(R.string.DLG_TITLE_RATE_ASK));
                        rateMeMaybe.setPositiveBtn(FPLocalize.getString(R.string.BTN_RATE));
                        rateMeMaybe.setNegativeBtn(FPLocalize.getString(R.string.BTN_NO_THANKS));
                        rateMeMaybe.setNeutralBtn(FPLocalize.getString(R.string.BTN_LATER));
                        rateMeMaybe.showInitFeedbackDialog();
                    }
                    break;
                }

                case R.id.menu_imprint_layout: {

                    mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The imprint fragment is built once, with the URL read at that time,
                            // and reused on later taps. Showing it also sets the action bar to
                            // standard navigation.
                            if (mImprintFragment == null) {
                                String url = Preference.urlImprint();
                                mImprintFragment = WebViewFragment.newInstacne(getContext(), -1, url, false);
                            }

                            showFragment(mImprintFragment);
                            changeTitle(R.string.TXT_IMPRINT);
                            mParentActivity.getSupportActionBar()
                                           .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                        }
                    }, 300);
                    break;
                }
                // All five springboard cases follow this pattern. The persisted "clicked" flag
                // permanently removes the item's "new" badge through shouldShowNewIcon, then the
                // event is tracked and the configured link is opened.
                case R.id.SpringBoardItemView_fp: {

                    PersistData.instance()
                               .putBoolean("key_clicked_fp", true);
                    trackClickEvent("click_fp_springboard_drawer_d");
                    String fpLink = DeveloperPreferences.getFPLink();
                    goTargetApp(fpLink);
                    break;
                }
                case R.id.SpringBoardItemView_pt: {

                    PersistData.instance()
                               .putBoolean("key_clicked_pt", true);
                    trackClickEvent("click_pt_springboard_drawer_d");
                    String ptLink = DeveloperPreferences.getPTLink();
                    goTargetApp(ptLink);
                    break;
                }
                case R.id.SpringBoardItemView_fc: {

                    PersistData.instance()
                               .putBoolean("key_clicked_fc", true);
                    trackClickEvent("click_fc_springboard_drawer_d");
                    String link = DeveloperPreferences.getFCLink();
                    goTargetApp(link);
                    break;
                }
                case R.id.SpringBoardItemView_ink: {

                    PersistData.instance()
                               .putBoolean("key_clicked_ink", true);
                    trackClickEvent("click_ink_springboard_drawer_d");
                    String inkLink = DeveloperPreferences.getInkLink();
                    goTargetApp(inkLink);
                    break;
                }
                case R.id.SpringBoardItemView_gift: {

                    PersistData.instance()
                               .putBoolean("key_clicked_gift", true);
                    trackClickEvent("click_gift_springboard_drawer_d");
                    String fgLink = DeveloperPreferences.getFGLink();
                    goTargetApp(fgLink);
                    break;
                }
                // Clears the MyDeals "new" flag and opens the drawer MyDeals flow with a listener
                // for its exits. Going back exits the SDK, and declining goes to order confirm.
                case R.id.menu_mydeals_layout:
                    hasSeenDrawerMyDeals();
                    PersistData.instance()
                               .putBoolean(MYDEALS_NOTICE, false);

                    MyDealsHelper.getInstance()
                                 .gotoDrawerMyDeals(mParentActivity, new MyDealStatusManager.MyDealsStatusListener() {
                                     @Override
                                     public void goBack(MyDealStatusManager.GoBackUpSellType upSellType,
                                                        MyDealStatusManager.GoBackActionType actionType) {

                                         MyDealsSDKManager.getInstance()
                                                          .exit();
                                     }

                                     @Override
                                     public void noThanks(FragmentActivity activity) {

                                         MyDealsHelper.getInstance()
                                                      .gotoOrderConfirm(activity);
                                     }

                                     @Override
                                     public void goFPUpsell(MD_UPSELL_TYPE upsellType, HolidaySource holidaySource, boolean isForceShow, COME_FROM comeFrom) {}

                                     @Override
                                     public void goNext(FragmentActivity activity, boolean isAddEditAddress) {

                                         // On going forward, the flow asks for a shipping address
                                         // when the cart has none. Otherwise it validates the
                                         // address book's selected address before the cart.
                                         if (PBCart.getInstance()
                                                   .getAddressObj() == null) {
                                             MyDealsHelper.getInstance()
                                                          .gotoShippingAddressPage(mParentActivity);
                                         } else {
                                             Account.getAddressBook()
                                                    .validateBeforeShoppingCart(mParentActivity,
                                                                                Account.getAddressBook().getSelectedAddress());
                                         }
                                     }
                                 });
                    break;
                // Starts the holiday card upsell flow.
                case R.id.sliding_menu_holidaycart_layout:
                    jumpToHolidayCard();
                    break;
            }
            // Re-enables the tapped view after the action, so a second tap before this point is
            // ignored by the disabled view.
            view.setEnabled(true);
        }, 300);
    }

    /**
     * The link is opened as a URI with ACTION_VIEW in a new task. An empty link skips the launch,
     * and a failed launch is only printed. In every case the activity returns home and the drawer
     * closes.
     */
    private void goTargetApp(String targetPackage) {

        if (!TextUtils.isEmpty(targetPackage)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(targetPackage));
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
     * Sets up the upsell state before any screen opens: upsell mode, the drawer origin, the
     * holiday card product and the holiday source. A default shipping address is passed only when
     * the user is signed in and has a selected address.
     */
    private void jumpToHolidayCard() {

        MDUpsellManager.getInstance()
                       .enterUpsellMode();
        MyDealsSDKManager.getInstance()
                         .setMdUpsellFrom(MDUpsellFrom.PCU_FROM_DRAWER_LIST);
        MDUpsellManager.getInstance()
                       .setProduct(MD_UPSELL_TYPE.HOLIDAY_CARD, null);
        MDCardCacheManager.getInstance()
                          .setHolidaySource(HolidaySource.drawer_holidaycard);
        if (Account.hasLogin()) {
            ShippingAddress defaultAddress = Account.getAddressBook()
                                                    .getSelectedAddress();
            if (defaultAddress != null) {
                MDUpsellManager.getInstance()
                               .setDefaultShippingAddress(defaultAddress);
            }
        }

        // The status listener is set statically before the screens launch, so those screens can
        // report back to it. Going forward opens the holiday shopping cart, going back exits the
        // SDK, and declining goes to order confirm.
        MyDealStatusManager.setMyDealsStatusListener(new MyDealStatusManager.MyDealsStatusListener() {
            @Override
            public void goNext(FragmentActivity activity, boolean byUser) {

                MyDealsHelper.getInstance()
                             .goHolidayShoppingCartPage(mParentActivity);
            }

            @Override
            public void goFPUpsell(MD_UPSELL_TYPE upsellType, HolidaySource holidaySource, boolean justCP, COME_FROM comeFrom) {

            }

            @Override
            public void goBack(MyDealStatusManager.GoBackUpSellType upSellType, MyDealStatusManager.GoBackActionType actionType) {

                MyDealsSDKManager.getInstance()
                                 .exit();
            }

            @Override
            public void noThanks(FragmentActivity activity) {

                MyDealsHelper.getInstance()
                             .gotoOrderConfirm(activity);
            }
        });

        // If the PCU screen has already been shown, the holiday card activity opens directly.
        // Otherwise the full-screen image screen opens first with screen index 0, marked as not
        // coming from MyDeals.
        if (MDCardCacheManager.getInstance()
                              .hasPCUShown()) {
            Intent intent = new Intent(mParentActivity, MDHolidayCardActivity.class);
            intent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mParentActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mParentActivity, MDFullScreenImageActivity.class);
            intent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER);
            intent.putExtra("INTENT_PARAM_SRCEEN", 0);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", false);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mParentActivity.startActivity(intent);
        }

        // The SDK tracking parameters are copied into a new map, so adding the upsell type and
        // item-click event type here leaves the shared source unchanged.
        HashMap<String, Object> hash = new HashMap(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
        hash.put("upsell_type", "[1]");
        hash.put("event_type", TrackRepository.EVENT_NAME.ItemClick.name);

        TrackRepository.getInstance()
                       .trackMyDealSDK(hash, null);
    }

    protected ViewGroup mBtnHome;
    protected ViewGroup mBtnSignAbt = null;
    protected ViewGroup mBtnAccount = null;

    protected ViewGroup btnHolidayCard = null;
    protected ImageView iconHolidayCard = null;
    protected TextView tvHolidayName = null;

    /**
     * The drawer account notice is null-checked everywhere it is used, because the layout may lack
     * it.
     */
    private ImageView drawerAccountNotice;

    protected ViewGroup mMyDeals = null;
    protected ViewGroup mBtnFaq = null;
    protected ViewGroup mBtnProductInfo = null;
    protected ViewGroup mBtnFeedbackSupport = null;
    protected ViewGroup mBtnInviteEarn = null;
    protected ViewGroup mBtnWriteReview = null;
    protected ViewGroup mBtnShare = null;
    protected ViewGroup mBtnSettings = null; // setting button
    protected ViewGroup mBtnMyOrders = null;
    protected ViewGroup mBtnMyBooks = null; // myprojects button
    protected ViewGroup mBtnAccountInfo = null;
    protected ViewGroup mSitesLogo = null;

    private RelativeLayout mBtnImprint = null;
    /**
     * Cached imprint page. It is created on the first imprint tap and reused on later taps.
     */
    private WebViewFragment mImprintFragment = null;

    protected TextView mWelcomeText = null;

    protected FrameLayout mRemainCountFrame = null;
    protected ViewGroup mPBLayoutLogo = null;
    protected TextView mRemainCount = null;
    protected TextView mRemainText = null;
    private TextView mTvUpgradeCoverTitle;
    private TextView mTvUpgradeCoverDesc;
    private ViewGroup mContainerUpgradeCover;
    private ImageView mIconUpgradeCover;

    protected SettingsFragment mSettingsFragment = null;

    protected ChangePasswordFragment mChangePasswordFragment = null;
    protected FeedbackQuestionTempFragment mFeedbackQuestionTempFragment = null;
    protected PrivacyTermsFragment mPrivacyTermsFragment = null;
    protected DrawerLayout mDrawerLayout;
    private SweepstakesDrawerView mSweepstakesDrawerView;
    /**
     * Start time and tap count for the hidden welcome-text gesture in findViewById.
     */
    private long debugMenuClickStart = 0, debugMenuClickTimes = 0;

    /**
     * Requests fresh account data. Only a successful reply refreshes the counts and badges; a
     * failure leaves the drawer as it was.
     */
    @Override
    public void updateAccountInfoAsync() {

        Account.requestUpdate(new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject object) {

                updateRemainCountsCtrls();
            }

            @Override
            public void onFailed(JSONObject object) {
            }
        });
    }

    /**
     * Sizes and fills the free-count badge, then refreshes every notice badge and the springboard.
     * Any exception inside is printed, and the account update result is broadcast as failed.
     */
    @Override
    public void updateRemainCountsCtrls() {

        try {
            if (Account.hasLogin()) {
                mBtnAccountInfo.setVisibility(View.VISIBLE);
                Typeface tf = FontHelper.getInstance()
                                        .loadTypeface_light(com.zalrolix.pay.R.raw.roboto_light, true);
                if (tf != null) {
                    mRemainCount.setTypeface(tf);
                }

                int count = Account.getFreeCount();
                // The frame width follows the digit count. Above 99 it is 92 dp with a −6 dp
                // margin. From 0 to 9 it is 32 dp, with −3 dp in the listed locales and −42 dp
                // elsewhere. Any other count, such as 42 or a negative value, gets 62 dp and −22
                // dp.
                if (count > 99) {
                    ((MarginLayoutParams) mRemainCountFrame.getLayoutParams()).rightMargin = Utils.dipToPixels(-6);
                    mRemainCountFrame.getLayoutParams().width = Utils.dipToPixels(92);
                } else if (count >= 0 && count <= 9) {
                    if (FPLocalize.isDE() ||
                        FPLocalize.isAT() ||
                        FPLocalize.isFR() ||
                        FPLocalize.isES() ||
                        FPLocalize.isIT() ||
                        FPLocalize.isPL() ||
                        (FPLocalize.isBE() && FPLocalize.isLaunguageFR()) ||
                        FPLocalize.isSE()) {
                        ((MarginLayoutParams) mRemainCountFrame.getLayoutParams()).rightMargin = Utils.dipToPixels(-3);
                    } else {
                        ((MarginLayoutParams) mRemainCountFrame.getLayoutParams()).rightMargin = Utils.dipToPixels(-42);
                    }
                    mRemainCountFrame.getLayoutParams().width = Utils.dipToPixels(32);
                } else {
                    ((MarginLayoutParams) mRemainCountFrame.getLayoutParams()).rightMargin = Utils.dipToPixels(-22);
                    mRemainCountFrame.getLayoutParams().width = Utils.dipToPixels(62);
                }

                // A count of zero or less hides the account info group, but the count text is
                // still set and made visible.
                if (count <= 0) {
                    mBtnAccountInfo.setVisibility(View.GONE);
                }

                mRemainCount.setText(String.valueOf(count));
                mRemainCount.setVisibility(View.VISIBLE);
            } else {
                mBtnAccountInfo.setVisibility(View.GONE);
                mRemainCount.setVisibility(View.GONE);
            }

            displayJallaTorNoticeIcons();
            displayPhotoTileNoticeIcons();
            displayFreePrintCardNoticeIcons();
            displayInkNoticeIcons();
            displayGiftNoticeIcon();
            displayMyDealsNoticeIcon();
            displayHolidayNoticeIcon();
            updateDrawerInfo();
        } catch (Exception e) {
            e.printStackTrace();
            Account.broadcastResultOfUpdateAccountInfo(false);
        }
    }

    /**
     * One change-password page is created on first use and reused. Its title is set by the caller
     * in onClick.
     */
    @Override
    public void showChangePasswordFragment() {

        if (mChangePasswordFragment == null) {
            mChangePasswordFragment = ChangePasswordFragment.newInstacne(mParentActivity);
        }

        showFragment(mChangePasswordFragment);
    }

    /**
     * Decides whether a springboard item applies at all. An empty key or a signed-out user gives
     * false. fp and pt follow server flags. fc also needs the UK locale, and ink needs the US
     * locale. Any other key, gift included, gives true.
     */
    private boolean shouldShowSprintBoardItemView(String key) {

        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (!Account.hasLogin()) {
            return false;
        }

        if (key.equalsIgnoreCase(FP)) {
            return DeveloperPreferences.showFPLinkInDrawer();
        } else if (key.equalsIgnoreCase(PT)) {
            return DeveloperPreferences.showPTLinkInDrawer();
        } else if (key.equalsIgnoreCase(FC)) {
            if (!FPLocalize.isUK()) {
                return false;
            }
            return DeveloperPreferences.showFCLinkInDrawer();
        } else if (key.equalsIgnoreCase(INK)) {
            if (!FPLocalize.isUS()) {
                return false;
            }
            return DeveloperPreferences.showInkLinkInDrawer();
        }
        return true;
    }

    /**
     * An item gets a "new" badge only when it qualifies, the user has not bought on it, its
     * "clicked" flag was never set and its app is not installed. Example: PT qualifies, nothing
     * bought, never clicked, app absent gives true. A key outside the five gives false.
     */
    private boolean shouldShowNewIcon(String key) {

        if (!shouldShowSprintBoardItemView(key)) {
            return false;
        }

        if (key.equalsIgnoreCase(FP) && Account.isUserBuyOnFP()) {
            return false;
        }
        if (key.equalsIgnoreCase(PT) && Account.isUserBuyOnPT()) {
            return false;
        }
        if (key.equalsIgnoreCase(FC) && Account.isUserBuyOnFcuk()) {
            return false;
        }
        if (key.equalsIgnoreCase(INK) && Account.isUserBuyOnInk()) {
            return false;
        }
        if (key.equalsIgnoreCase(GIFT) && Account.isUserBuyOnGift()) {
            return false;
        }
        if (key.equalsIgnoreCase(FP)) {
            return (PersistData.instance()
                               .getBoolean("key_clicked_fp", false) == false && !Utils.isFPInstalled(getContext()));
        } else if (key.equalsIgnoreCase(PT)) {
            return (PersistData.instance()
                               .getBoolean("key_clicked_pt", false) == false && !Utils.isPTInstalled(getContext()));
        } else if (key.equalsIgnoreCase(FC)) {
            return (PersistData.instance()
                               .getBoolean("key_clicked_fc", false) == false && !Utils.isFCUKInstalled(getContext()));
        } else if (key.equalsIgnoreCase(INK)) {
            return (PersistData.instance()
                               .getBoolean("key_clicked_ink", false) == false && !Utils.isInkUSInstalled(getContext()));
        } else if (key.equalsIgnoreCase(GIFT)) {
            return (PersistData.instance()
                               .getBoolean("key_clicked_gift", false) == false && !Utils.isGiftInstalled(getContext()));
        }

        return false;
    }

    /**
     * Currently the notice badge uses the same rule as the "new" icon.
     */
    private boolean shouldShowNoticeIcon(String key) {

        return shouldShowNewIcon(key);
    }

    /**
     * This method and the four below it follow one rule. The activity's badge shows only while the
     * item qualifies for a "new" icon and its pending flag, which defaults to true, has not yet
     * been cleared by a drawer close.
     */
    private void displayFreePrintCardNoticeIcons() {

        mParentActivity.setFreePrintCartdNoticeVisibility(shouldShowNoticeIcon(FC) && PersistData.instance()
                                                                                                 .getBoolean(DRAWER_HAS_SHOW + FC, true));
    }

    private void displayPhotoTileNoticeIcons() {

        mParentActivity.setPhotoTileNoticeVisibility(shouldShowNoticeIcon(PT) && PersistData.instance()
                                                                                             .getBoolean(DRAWER_HAS_SHOW + PT, true));
    }

    private void displayJallaTorNoticeIcons() {

        mParentActivity.setJallaTorNoticeVisibility(shouldShowNoticeIcon(FP) && PersistData.instance()
                                                                                             .getBoolean(DRAWER_HAS_SHOW + FP, true));
    }

    private void displayInkNoticeIcons() {

        mParentActivity.setInkNoticeVisibility(shouldShowNoticeIcon(INK) && PersistData.instance()
                                                                                       .getBoolean(DRAWER_HAS_SHOW + INK, true));
    }

    private void displayGiftNoticeIcon() {

        mParentActivity.setGiftNoticeVisibility(shouldShowNoticeIcon(GIFT) && PersistData.instance()
                                                                                         .getBoolean(DRAWER_HAS_SHOW + GIFT, true));
    }

    /**
     * The MyDeals badge does not depend on sign-in. It needs the row and the enabled flag, and
     * then follows its pending flag.
     */
    private void displayMyDealsNoticeIcon() {

        if (mMyDeals == null || !Account.isMyDealsFromDrawerEnabled()) {
            mParentActivity.setMyDealsVisibility(false);
        } else {
            mParentActivity.setMyDealsVisibility(PersistData.instance()
                                                            .getBoolean(DRAWER_HAS_SHOW + MY_DEALS, true));
        }
    }

    /**
     * The holiday notice shows only when the holiday card is offered, the user is signed in, and
     * the persisted first-open flag is still true. onDrawerOpen clears that flag.
     */
    private void displayHolidayNoticeIcon() {
        boolean shouldShowHolidayCard = Account.shouldShowHolidayCard();
        if (shouldShowHolidayCard) {
            boolean firstTimeInSession = PersistData.instance().getBoolean("is_first_open_drawer_holidaycard", true);
            if (Account.hasLogin() && firstTimeInSession) {
                mParentActivity.setHolidayNoticeVisibility(true);
            } else {
                mParentActivity.setHolidayNoticeVisibility(false);
            }
        } else {
            mParentActivity.setHolidayNoticeVisibility(false);
        }
    }

    /**
     * Highlights the row mapped to fragmentName and resets the others. In the highlighted row, the
     * first TextView child turns bold and the row background turns dark gray.
     */
    @Override
    public void changeItemBgState(String fragmentName) {

        if (mIdArrayMap != null) {
            Integer viewId = mIdArrayMap.get(fragmentName);
            if (viewId != null) {
                ViewGroup view = (ViewGroup) findViewById(viewId);
                for (int x = 0; view != null && x < view.getChildCount(); x++) {
                    View v = view.getChildAt(x);
                    if (v instanceof TextView) {
                        TextView tv = ((TextView) v);
                        tv.setTypeface(Typeface.DEFAULT_BOLD);

                        view.setBackgroundColor(ContextCompat.getColor(PurpleRainApp.getLastInstance(), R.color.gray_colors_page_background_dark));
                        break;
                    }
                }
            }

            // Resets every other mapped row: its TextView children go back to the default typeface
            // and the row background turns transparent. Empty keys and the current key are
            // skipped.
            for (int i = 0; i < mIdArrayMap.size(); i++) {
                String key = mIdArrayMap.keyAt(i);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                if (TextUtils.equals(fragmentName, key)) {
                    continue;
                }

                viewId = mIdArrayMap.valueAt(i);
                if (viewId != null) {
                    ViewGroup view = (ViewGroup) findViewById(viewId);
                    for (int x = 0; view != null && x < view.getChildCount(); x++) {
                        View v = view.getChildAt(x);
                        if (v instanceof TextView) {
                            TextView tv = ((TextView) v);
                            // Typefaces are compared by reference. The loop stops at the first
                            // TextView already using Typeface.DEFAULT, so a row that was never
                            // highlighted keeps its background untouched.
                            if (!(tv.getTypeface() == Typeface.DEFAULT)) {
                                tv.setTypeface(Typeface.DEFAULT);

                                view.setBackgroundColor(ContextCompat.getColor(PurpleRainApp.getLastInstance(), R.color.transparent));
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the pending flag only for items that qualify for a "new" badge right now. An item
     * that does not qualify yet keeps its true flag, so its badge can still appear once it starts
     * to qualify.
     */
    private void reSetMenuRedDot() {

        if (shouldShowNewIcon(PT)) {
            PersistData.instance()
                       .putBoolean(DRAWER_HAS_SHOW + PT, false);
        }
        if (shouldShowNewIcon(FC)) {
            PersistData.instance()
                       .putBoolean(DRAWER_HAS_SHOW + FC, false);
        }
        if (shouldShowNewIcon(GIFT)) {
            PersistData.instance()
                       .putBoolean(DRAWER_HAS_SHOW + GIFT, false);
        }
        if (shouldShowNewIcon(FP)) {
            PersistData.instance()
                       .putBoolean(DRAWER_HAS_SHOW + FP, false);
        }
        if (shouldShowNewIcon(INK)) {
            PersistData.instance()
                       .putBoolean(DRAWER_HAS_SHOW + INK, false);
        }
        // The MyDeals flag is cleared whenever the row exists and the feature is enabled, with no
        // "new" check.
        if (mMyDeals != null && Account.isMyDealsFromDrawerEnabled()) {
            PersistData.instance()
                       .putBoolean(DRAWER_HAS_SHOW + MY_DEALS, false);
        }
    }

    // Shows the "new" icon until the MyDeals item has been seen.
    public void showDrawerMyDealsIcon(ImageView myDealsIcon) {

        // The default true means the "new" icon shows until a MyDeals tap writes false, either
        // through hasSeenDrawerMyDeals or directly in onClick.
        boolean showNew = PersistData.instance()
                                     .getBoolean(MYDEALS_NOTICE, true);
        myDealsIcon.setImageResource(showNew ? R.drawable.mydeals_drawer_menu_new_icon : R.drawable.ic_drawer_mydeals);
    }

    /**
     * Writes the same flag that onClick clears. The icon changes at the next refreshDrawer or
     * drawer close.
     */
    public void hasSeenDrawerMyDeals() {

        PersistData.instance()
                   .putBoolean(MYDEALS_NOTICE, false);
    }

    /**
     * Empty, so nothing is released here. The sweepstakes observer ends with the activity
     * lifecycle it was registered on.
     */
    @Override
    public void destory() {

    }
}
