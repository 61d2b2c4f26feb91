/*
 * Hosts a two-pane screen with a template pager fragment on top and a photo-selection fragment
 * below, stacked in a vertical LinearLayout whose weights add up to 100. calMaxAndMinTopPercent
 * turns screen size, toolbar, status bar and the reported title height into a lower and an upper
 * top-pane percentage, and setWeights and the resize animation keep the top pane between them. The
 * pager fragment drives resizing through IUpdatePanelView: updatePanelView during a drag,
 * finishUpdatePanelView to animate to one of the bounds, onLayoutSizeChanged when its title
 * changes. Page index, album, source and mode flags arrive as Intent extras in onCreate, and
 * activity results are either handed on to other handlers or returned to the caller as this
 * activity finishes.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dropbox.core.android.Auth;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;

public class WDChangeLayoutActivity extends FBYActivity implements IUpdatePanelView {

    public static final String TAG = "WDChangeLayoutActivity";
    public static final String EXTRA_PERCENT_TOP = "EXTRA_PERCENT_TOP";
    public static final String EXTRA_MINIMUM_HEIGHT_TOP = "EXTRA_MINIMUM_HEIGHT_TOP";
    /**
     * Thumbnail width-to-height ratio; a thumbnail's height is the screen width divided by a
     * column count and then by this ratio.
     */
    private static final float PAGE_VIEW_WIDTH_HEIGHT_RATIO = 4.0f / 3.0f;
    /**
     * Column counts used as divisors of the screen width; one column gives the tallest portrait
     * thumbnail, so it sets the top-pane bound built from minimumPageViewHeight.
     */
    private static float MIN_PAGE_VIEW_COLUMN_VERTICAL = 1f;

    /**
     * 2.2 columns gives the shorter portrait thumbnail used for the mMinTopPercent bound.
     */
    private static float MAX_PAGE_VIEW_COLUMN_VERTICAL = 2.2f;

    /**
     * In landscape both counts are 5.2, so both thumbnail heights are the same.
     */
    private static float MIN_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;

    private static float MAX_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;

    /**
     * Refreshed from CommonUtils on each calMaxAndMinTopPercent call.
     */
    private DisplayMetrics mDisplayMetrics = null;
    private FrameLayout mTopPanel;
    private FrameLayout mBottomPanel;
    private boolean isLandScape = false;
    /**
     * Pixel height that pane percentages are measured against; calMaxAndMinTopPercent replaces the
     * raw screen height with height minus toolbar and, in portrait, the status bar.
     */
    private float mTotalHeight;
    /**
     * Top-pane bounds as percentages of the 100 weight sum, read from extras or computed in
     * calMaxAndMinTopPercent.
     */
    private float mMaxTopPercent;
    private float mMinTopPercent;
    /**
     * Last unclamped percentage set by a drag or animation frame; finishUpdatePanelView clamps it
     * to get the animation start.
     */
    private float mCurrentTopPercent;
    /**
     * Title height from onLayoutSizeChanged, 0 while the title is hidden; it adds to
     * mMinTopPercent.
     */
    private int titleHeight = 0;
    private float mTotalWidth = 0f;

    private WDTemplatePagerFragment mTemplatePagerFragment;



    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    private int mActionBarHeight = 0;

    private WDPage mPage;
    /**
     * Copied into the returned data when the result for request code 1007 comes back.
     */
    protected boolean bJumptoEditPage = false;
    private Album mLatestAlbum;
    private Source mLatestSource;
    private String mTitleFromSource = null;

    /**
     * Static, so it is shared by every instance; true from onStart until onStop.
     */
    public static boolean isChangeLayout = false;
    /**
     * Replaced when the intent carries a "coverTemplateListMode" serializable extra.
     */
    protected WDPageViewSlotProvider.eCoverTemplateListMode coverTemplateListMode = WDPageViewSlotProvider.eCoverTemplateListMode.All;
    /**
     * Set from the "changlayout" extra, handed to the pager fragment's arguments, and used by
     * refreshLayout to pick the title.
     */
    private boolean m_bChangLayout;

    /**
     * Recomputes the bounds for the new orientation, then passing -1 makes finishUpdatePanelView
     * animate to mMinTopPercent.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG,
                    "onConfigurationChanged--->Landscape!");
            isLandScape = true;
        } else {
            Log.d(TAG,
                    "onConfigurationChanged--->portrait!");
            isLandScape = false;
        }
        calMaxAndMinTopPercent();
        finishUpdatePanelView(-1);
    };

    /**
     * The panels must be found before setWeights, and both fragments created before showFragments,
     * because both calls use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelyout);
        mTopPanel = (FrameLayout) this
                .findViewById(R.id.templates_view_top);
        mBottomPanel = (FrameLayout) this
                .findViewById(R.id.selectphot_view_bottom);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        // No configuration callback has run yet, so orientation is judged by comparing pixel width
        // and height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            isLandScape = true;
        } else {
            isLandScape = false;
        }
        // The screen height is taken as the total height. When both percentage extras
        // are supplied, calMaxAndMinTopPercent is not called here, so computeNewPercentTop keeps
        // using this raw value.
        if (isLandScape) {
            mTotalHeight = dm.heightPixels;
        } else {
            mTotalHeight = dm.heightPixels;
        }


        // Both bounds come in as int extras with -1 meaning absent; if either is missing, both are
        // computed from the screen.
        mMaxTopPercent = getIntent().getIntExtra(EXTRA_PERCENT_TOP, -1);
        mMinTopPercent = getIntent().getIntExtra(EXTRA_MINIMUM_HEIGHT_TOP, -1);
        if (mMaxTopPercent == -1 || mMinTopPercent == -1) {
            calMaxAndMinTopPercent();
        }
        Intent intent = getIntent();
        try{
            // Without a page index the activity finishes, and the return leaves onCreate before
            // any fragment is built.
            int pageId=intent.getIntExtra( "page_index", -1);
            if(pageId==-1){
                finish();
                return;
            }

            // If this lookup throws, the exception is printed below, mPage stays null and
            // setLayoutMode is skipped.
            mPage=WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(pageId);

            {

                // A page index other than -1 means the extras bundle exists, so getExtras() is not
                // null here.
                mLatestAlbum=(Album)intent.getExtras().get("latestAlbum");
                mLatestSource=(Source)intent.getExtras().get("latestSource");

                // Guarded by containsKey, so m_bChangLayout stays false when the extra is absent.
                if(intent.getExtras().containsKey("changlayout"))
                {
                    Boolean changlayout =intent.getExtras().getBoolean("changlayout");
                    m_bChangLayout = changlayout;
                }

                this.mPage.isFullBleedLayout();

                if ( intent.getExtras().containsKey("jumptoeditpage")) {
                    bJumptoEditPage =intent.getBooleanExtra("jumptoeditpage",false);
                }

                if (intent.getExtras().containsKey("coverTemplateListMode")) {
                    coverTemplateListMode = (WDPageViewSlotProvider.eCoverTemplateListMode)intent.getSerializableExtra("coverTemplateListMode");
                }

                // May be null; refreshLayout then falls back to a localized title.
                mTitleFromSource = intent.getStringExtra("title");

            }

        }catch(Exception ex){
            ex.printStackTrace();
        }


        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        mSelectPhotoMainFragment.setRecentMode(true);
        mTemplatePagerFragment = new WDTemplatePagerFragment();

        // The pager fragment reads "changlayout" from its arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("changlayout", m_bChangLayout);

        mTemplatePagerFragment.setArguments(bundle);
        mTemplatePagerFragment.setUpdatePanelObserver(this);
        if(mPage!=null) {
            mTemplatePagerFragment.setLayoutMode(mPage.getLayout());
        }
        mSelectPhotoMainFragment.setChangeLayout(true);
        showFragments();

        // Starts at the lower bound, clamped by computeStartTopPercent.
        setWeights(mMinTopPercent);

        mSelectPhotoMainFragment.setSingleSelectMode(false);
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        mSelectPhotoMainFragment.setEnableDeselectFeature(true);

        // Sets the activity title only.
        refreshLayout(isLandScape);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Logs the display event, raises the static flag and gives the photo fragment a starting
     * location: the latest source and album if either is known, otherwise the local source with no
     * album; exceptions are printed.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            AmplitudeValueHelper.pageChangeLayoutScreenDisplayed();
            isChangeLayout = true;
            if(mSelectPhotoMainFragment!=null&&(mLatestAlbum!=null || mLatestSource!=null)) {
                mSelectPhotoMainFragment.setPreviousSourceLocation(mLatestSource,mLatestAlbum);
            }
            else {
                mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local,null);

            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isChangeLayout = false;
        AmplitudeValueHelper.pageChangeLayoutScreenHidden();
    }

    /**
     * Stores the album that onStart and onResume pass on as the previous location.
     */
    public void setLastestAlbum(Album lastestAlbumn) {
        mLatestAlbum = lastestAlbumn;
    }

    /**
     * Registers the pager as the photo fragment's static updater; onBackPressed and onDestroy
     * clear it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTemplatePagerFragment != null) {
            mTemplatePagerFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mTemplatePagerFragment);
        }

        _checkLoginStatus();

        refreshLayout(isLandScape);
    }

    /**
     * If the Dropbox provider is not signed in but Dropbox Auth holds a non-empty OAuth2 token,
     * the provider stores its keys and is marked logged in; failures go to
     * MyLog.sendExceptionToGA.
     */
    private void _checkLoginStatus() {

        if (!DropboxGalleryProvider.getSignStatus()) {
            DropboxGalleryProvider dbx = ((DropboxGalleryProvider) mSelectPhotoMainFragment.providers.get(Source.Dropbox));
            if (!TextUtils.isEmpty(Auth.getOAuth2Token()) || DropboxGalleryProvider.getSignStatus()) {
                try {
                    dbx.storeKeys();
                    DropboxGalleryProvider.setLoggedIn(true);
                } catch (Exception ev) {
                    MyLog.sendExceptionToGA(ev);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    /**
     * Shuts down the shared Dropbox thumbnail cacher when the photo fragment exists.
     */
    @Override
    protected void release(){
        if(mSelectPhotoMainFragment!=null){
            DropboxThumbnailCacher.sharedController().ShutDown();
        }

    };

    /**
     * The home (up) button is routed through onBackPressed; every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
    /**
     * The activity leaves only when the photo fragment is visible and goBackIfNeeded returns true;
     * then the updater is cleared, super finishes the activity and the back event is logged, and
     * otherwise the press does nothing.
     */
    @Override
    public void onBackPressed(){

        if(mSelectPhotoMainFragment.isVisible() && mSelectPhotoMainFragment.goBackIfNeeded()){
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
            super.onBackPressed();
            AmplitudeValueHelper.pageChangeLayoutScreenBackButtonTapped();
        }

    }

    /**
     * Passes on to the photo fragment's saveLatestAlbum.
     */
    public void saveLatesAlbum(){

        if(mSelectPhotoMainFragment!=null){
            mSelectPhotoMainFragment.saveLatestAlbum();
        }
    }

    /**
     * The title height is part of mMinTopPercent, so the bounds are recomputed, the pager resizes
     * its grid, and the pane snaps to the upper bound in large-page mode or else to the lower one.
     */
    @Override
    public void onLayoutSizeChanged(int height, boolean isLayoutShowing) {
        if (!isLayoutShowing) {
            titleHeight = 0;
        } else {
            titleHeight = height;
        }
        calMaxAndMinTopPercent();
        if (mTemplatePagerFragment != null) {
            mTemplatePagerFragment.updateGridViewItemSize();
            mTemplatePagerFragment.forceUpdate();
        }

        if (mTemplatePagerFragment != null && mTemplatePagerFragment.isLargePageMode()) {
            setWeights(mMaxTopPercent);
        } else {
            setWeights(mMinTopPercent);
        }
        Log.d(TAG,"onLayoutSizeChanged: titleHeight " + titleHeight + " topPercent = " + mMinTopPercent);
    }

    /**
     * Drag step: the argument is turned into a percentage, stored unclamped, then applied through
     * setWeights, which clamps it.
     */
    @Override
    public void updatePanelView(float percent) {

        float newPercentTop = computeNewPercentTop(percent);
        mCurrentTopPercent = newPercentTop;
        setWeights(newPercentTop);
        requestLayout();
    }

    /**
     * Asks the split-pane root to measure and lay out again after the weights change.
     */
    public void requestLayout() {
        ((ViewGroup)findViewById(R.id.activity_split_pane)).requestLayout();
    }

    /**
     * A positive diffY targets mMaxTopPercent, while zero or negative targets mMinTopPercent; the
     * pane animates there for 600 ms from the clamped current value.
     */
    @Override
    public void finishUpdatePanelView(float diffY) {
        requestLayout();
        float finalTopPercent = mMinTopPercent;
        if (diffY > 0) {
            finalTopPercent = mMaxTopPercent;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(computeStartTopPercent(mCurrentTopPercent), finalTopPercent).setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mCurrentTopPercent = value;
                // Each frame sets the same weight pair as setWeights, but without clamping.
                mTopPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, value));
                mBottomPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100 - value));
                if (mTemplatePagerFragment != null) {
                    mTemplatePagerFragment.updateGridView(value);
                }
            }
        });
        // Final copy so the anonymous listener can read the target.
        final float finalTopPercent1 = finalTopPercent;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(mTemplatePagerFragment != null){
                    // The title is hidden in landscape and when expanding in portrait, and shown
                    // when collapsing in portrait.
                    if (mTemplatePagerFragment.isLandscape()) {
                        mTemplatePagerFragment.setTitleVisibility(false);
                    } else {
                        if (diffY > 0) {
                            mTemplatePagerFragment.setTitleVisibility(false);
                        } else {
                            mTemplatePagerFragment.setTitleVisibility(true);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Float equality with the field as it is when the animation ends; if the bounds
                // were recomputed meanwhile, the scroll is skipped.
                if(finalTopPercent1 == mMaxTopPercent) {
                    if(mTemplatePagerFragment!=null) {
                        mTemplatePagerFragment.scrollToFirstVisibleItem();
                    }
                }
                requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }

    /**
     * Branches are tested in order and the first match wins; OK results for 1003, 1006 and 1007
     * finish this activity with the data, while other results go to the photo fragment or the
     * Facebook provider.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1003 && resultCode ==RESULT_OK) {
            // The photo fragment's current album (when not null) and source are added to the
            // returned data.
            Album album=mSelectPhotoMainFragment.getCurrentAlbum();

            Source source =mSelectPhotoMainFragment.getCurrentSource();
            if(album!=null){
                data.putExtra("latestAlbum",album);
            }
            data.putExtra("latestSource",source);

            setResult(RESULT_OK,data);
            finish();
        }
        else if (requestCode == 101 || requestCode == 3) {
            // Passed to the photo fragment whatever the result code.
            mSelectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 1006 && resultCode ==RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }else if (requestCode == 1007 && resultCode ==RESULT_OK) {

            // Sets the flag on the returned data only when the jumptoeditpage extra was true.
            if(bJumptoEditPage) {
                data.putExtra("jumptoeditpage",true);
            }
            setResult(RESULT_OK, data);
            finish();
        }
        else if (requestCode != 1003 && resultCode ==RESULT_OK) {

            ((FacebookGalleryProvider) mSelectPhotoMainFragment
                    .getProviders().get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode,
                    data);
        }
        else {
            // Every remaining result, including non-OK 1003, goes to the Facebook callback
            // manager, and errors are only logged.
            try {
                ((FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                MyLog.error(ex.toString());
            }
        }
    }

    /**
     * Title priority: the "title" extra if non-empty, then the change-layout string when
     * m_bChangLayout is set, otherwise the select-photo string.
     */
    public void refreshLayout(boolean isLandscape) {
        if (!TextUtils.isEmpty(mTitleFromSource)) {
            this.setTitle(mTitleFromSource);
        }
        else if (m_bChangLayout) {
            this.setTitle(FPLocalize.getString(R.string.TXT_MENU_CHANGELAYOUT));
        } else {
            this.setTitle(FPLocalize.getString(R.string.TXT_SELECT_PHOTO));
        }
    }

    /**
     * False when there is no pager fragment.
     */
    public boolean canFloatingButtonGoNext() {
        if(this.mTemplatePagerFragment != null) {
            return this.mTemplatePagerFragment.canFloatingButtonGoNext();
        }
        return false;
    }

    public void FloatingButtonGoNext() {
        if(this.mTemplatePagerFragment != null) {
            this.mTemplatePagerFragment.FloatingButtonGoNext();
        }
    }

    /**
     * Each fragment is shown if already added, otherwise placed in its container;
     * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
     */
    private void showFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mTemplatePagerFragment.isAdded()) {
            transaction.show(mTemplatePagerFragment);
        } else {
            transaction.replace(R.id.templates_view_top, mTemplatePagerFragment);
        }

        if (mSelectPhotoMainFragment.isAdded()) {
            transaction.show(mSelectPhotoMainFragment);
        } else {
            transaction.replace(R.id.selectphot_view_bottom, mSelectPhotoMainFragment);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The pager becomes the photo fragment's static updater once it is committed.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mTemplatePagerFragment);
    }

    /**
     * Single-fragment form of showFragments with a plain commit; an IllegalStateException from it
     * is printed, not thrown.
     */
    private void showFragmentWithId(int viewId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(viewId, fragment);
        }
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to adapted for all screens including
     * landscaped and portrait phones, tablets and so on.
     */
    public void calMaxAndMinTopPercent() {

        // Uses fresh metrics on each call, so orientation changes and title changes alter the
        // result.
        mDisplayMetrics = CommonUtils.getDisplayMetrics(this);

        Log.d(TAG,"calMaxAndMinTopPercent: screenWidth " + mDisplayMetrics.widthPixels + " screen height " + mDisplayMetrics.heightPixels);

        if(getmToolbar() != null) {
            mActionBarHeight = getmToolbarHeight();
        }
        // The status bar is subtracted only in portrait.
        float statusBarHeight = isLandScape ? 0 : CommonUtils.getStatusHeight(this);
        mTotalHeight = mDisplayMetrics.heightPixels - statusBarHeight - mActionBarHeight;
        mTotalWidth = mDisplayMetrics.widthPixels;

        float topMaximumPadding = PurpleRainApp.getLastInstance().getResources().getDimensionPixelSize(R.dimen.change_layout_declare_top_bottom_margin);
        float bottomMaximumPadding = PurpleRainApp.getLastInstance().getResources().getDimensionPixelSize(R.dimen.change_layout_declare_top_bottom_margin);
        // The indicator height is reserved only in portrait.
        float bottomMinimalPadding = isLandScape ? 0 : PurpleRainApp.getLastInstance().getResources().getDimensionPixelSize(R.dimen.change_layout_indicator_height);
        float maximumPageViewHeight, top, bottom, minimumPageViewHeight;
        if (isLandScape) {
            minimumPageViewHeight = mTotalWidth / MIN_PAGE_VIEW_COLUMN_HORIZONTAL / PAGE_VIEW_WIDTH_HEIGHT_RATIO;
            maximumPageViewHeight = mTotalWidth / MAX_PAGE_VIEW_COLUMN_HORIZONTAL / PAGE_VIEW_WIDTH_HEIGHT_RATIO;
        } else {
            minimumPageViewHeight = mTotalWidth / MIN_PAGE_VIEW_COLUMN_VERTICAL / PAGE_VIEW_WIDTH_HEIGHT_RATIO;
            maximumPageViewHeight = mTotalWidth / MAX_PAGE_VIEW_COLUMN_VERTICAL / PAGE_VIEW_WIDTH_HEIGHT_RATIO;
        }
        float titleHeightWithGap;
        // The title height and its gap count only when a title height is reported.
        if (titleHeight == 0) {
            titleHeightWithGap = 0;
        } else {
            titleHeightWithGap = titleHeight + topMaximumPadding;
        }
        // Example, portrait, width 1080, total height 1710, paddings 30, indicator 20, no title:
        // top = 810 + 30 + 20 = 860, giving 50.3 percent; bottom = 30 + 368.2 + 20 = 418.2, giving
        // 24.5 percent.
        top = minimumPageViewHeight + bottomMaximumPadding + bottomMinimalPadding;
        mMaxTopPercent =  (top) / mTotalHeight * 100;
        bottom = titleHeightWithGap + bottomMaximumPadding + maximumPageViewHeight + bottomMinimalPadding;
        mMinTopPercent = (bottom) / mTotalHeight * 100;
        // In landscape the upper bound equals the lower one, so the pane cannot expand.
        if (isLandScape) {
            mMaxTopPercent = mMinTopPercent;
        }
        // The pager gets the same bounds and sizes so it can size its grid to match.
        if (mTemplatePagerFragment != null) {
            mTemplatePagerFragment.setMaxAndMinTopPercent(mDisplayMetrics, mTotalWidth, mTotalHeight, mMaxTopPercent, mMinTopPercent);
        }

        Log.d(TAG," totalHeight" + mTotalHeight);
    }

    /**
     * Clamps a percentage to the bounds, e.g. with bounds 24.5 and 50.3: 10 becomes 24.5, 70
     * becomes 50.3, 30 stays 30; the upper test runs last, so if the upper bound were below the
     * lower one it would win.
     */
    private float computeStartTopPercent(float from) {

        float result = from;
        if (from < mMinTopPercent) {
            result = mMinTopPercent;
        }

        // the upper bound is checked against the original value
        if (from > mMaxTopPercent) {
            result = mMaxTopPercent;
        }

        return result;

    }

    /**
     * Zero heights with weights adding to 100 make the LinearLayout split the space by percentage,
     * after clamping to the bounds.
     */
    private void setWeights(float top) {
        float computedTop = computeStartTopPercent(top);
        Log.d(TAG,"setWeights: max " + mMaxTopPercent + " min " + mMinTopPercent + " cur " + top + " computed " + computedTop);
        Log.d(TAG,"setWeights: totalHeight" + mTotalHeight + " topHeight " + (mTotalHeight * computedTop) + " bottomHeight " + ((1 - top) * computedTop));
        mTopPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, computedTop));
        mBottomPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100 - computedTop));
        if (mTemplatePagerFragment != null) {
            mTemplatePagerFragment.updateGridView(computedTop);
        }
    }

    /**
     * Equals 100 * top / mTotalHeight, a pixel height as a percentage; with a total of 1600, top
     * 400 gives 100 - 100 * 1200 / 1600 = 25.
     */
    private float computeNewPercentTop(float top) {
        return 100 - 100 * (mTotalHeight - top) / mTotalHeight;
    }

}
