/*
 * Splits the screen into a top panel holding a CALTemplatePagerFragment and a bottom panel holding
 * a SelectPhotoMainFragment, and sizes the two with LinearLayout weights that add up to 100. The
 * top share is kept between a minimum and a maximum percent, which calMaxAndMinTopPercent works
 * out from the display size, the toolbar and the item sizes of the template grid. While the user
 * drags, the template fragment calls updatePanelView with the drag distance. When the drag ends,
 * finishUpdatePanelView animates the split to either bound. Results from child activities are
 * either returned to the caller with the current photo album and source added, or passed on to the
 * photo fragment or the Facebook provider.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dropbox.core.android.Auth;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;

/**
 * Acts as the panel observer of the template fragment, which reports drags through
 * updatePanelView, drag ends through finishUpdatePanelView and grid size changes through
 * onLayoutSizeChanged.
 */
public class CALChangeLayoutActivity extends CALActivity implements ICALUpdatePanelView
{
    public static final String TAG = "CALChangeLayoutActivity";

    /**
     * Both extras are read with getIntExtra, so a caller must store them as ints; if either one is
     * missing, both bounds are computed instead.
     */
    public static final String EXTRA_MINIMUM_HEIGHT_TOP = "EXTRA_MINIMUM_HEIGHT_TOP";
    public static final String EXTRA_PERCENT_TOP = "EXTRA_PERCENT_TOP";
    /**
     * Static, so any code can check it: set in onStart and cleared in onStop, so it is true only
     * while this activity is started.
     */
    public static boolean isChangeLayout = false;
    private boolean isLandScape = false;
    private FrameLayout mTopPanel;
    private FrameLayout mBottomPanel;
    /**
     * Upper bound for the top panel's weight, as a percent of mTotalHeight; in landscape it is set
     * equal to mMinTopPercent.
     */
    private float mMaxTopPercent;
    private float mTotalWidth = 0;
    /**
     * Height reported by onLayoutSizeChanged, kept only in landscape; when not zero it adds to the
     * collapsed top share.
     */
    private int titleHeight = 0;
    /**
     * Usable height in pixels after the status bar (portrait only) and the toolbar are taken off;
     * it is the divisor for every percent in this class.
     */
    private float mTotalHeight;
    private int mActionBarHeight = 0;
    private float mMinTopPercent;
    /**
     * Last top percent set by a drag or by an animation frame; finishUpdatePanelView starts its
     * animation from it after clamping.
     */
    private float mCurrentTopPercent;


    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    private CALTemplatePagerFragment mTemplatePagerFragment;
    private CALPage mPage;
    private Album mLatestAlbum;
    private Source mLatestSource;
    /**
     * Set from the "jumptoeditpage" extra and copied back into the result of the caption editor.
     */
    protected boolean bJumptoEditPage = false;
    private boolean m_bChangLayout;

    private DisplayMetrics mDisplayMetrics = null;
    /**
     * Width divided by a MAX column count gives the smallest template item, and divided by a MIN
     * count gives the largest. Both landscape counts are 5.2, so in landscape the item size is the
     * same at either bound.
     */
    private static float MAX_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;
    private static float MAX_PAGE_VIEW_COLUMN_VERTICAL = 2.2f;
    private static float MIN_PAGE_VIEW_COLUMN_HORIZONTAL = 5.2f;
    private static float MIN_PAGE_VIEW_COLUMN_VERTICAL = 1.0f;
    /**
     * Width-to-height ratio of 4:3, used to turn an item width into its height.
     */
    private static final float PAGE_VIEW_WIDTH_HEIGHT_RATIO = 1.3333334f;
    private String mTitleFromSource = null;
    /**
     * Defaults to All and is replaced by the serializable "coverTemplateListMode" extra when the
     * intent has one.
     */
    protected CALPageViewSlotProvider.eCoverTemplateListMode coverTemplateListMode = CALPageViewSlotProvider.eCoverTemplateListMode.All;



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the orientation flag, recomputes both bounds for the new screen and passes -1,
        // which animates the split back to the minimum.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandScape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            isLandScape = false;
        }
        calMaxAndMinTopPercent();
        finishUpdatePanelView(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_activity_changelyout);
        // Setup the split pane
        mTopPanel = (FrameLayout) findViewById(R.id.templates_view_top);
        mBottomPanel = (FrameLayout) findViewById(R.id.selectphot_view_bottom);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // At first the orientation is taken from whichever side of the display is longer, not from
        // the configuration.
        if (dm.widthPixels > dm.heightPixels) {
            isLandScape = true;
        } else {
            isLandScape = false;
        }
        // The total height is taken from heightPixels.
        if(isLandScape) {
            mTotalHeight = dm.heightPixels;
        }else{
            mTotalHeight = dm.heightPixels;
        }
        // The -1 defaults flag a missing extra; even when both extras are present,
        // calMaxAndMinTopPercent can later overwrite them on a size or orientation change.
        mMaxTopPercent = getIntent().getIntExtra(EXTRA_PERCENT_TOP, -1);
        mMinTopPercent = getIntent().getIntExtra(EXTRA_MINIMUM_HEIGHT_TOP, -1);
        if(mMaxTopPercent == -1 || mMinTopPercent == -1){
            calMaxAndMinTopPercent();
        }
        Intent intent = getIntent();
        try {
            // Fetch the page
            int index = intent.getIntExtra("page_index", -1);
            if (index == -1) {
                finish();
                return;
            }
            mPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(index);
            mLatestAlbum = (Album)intent.getExtras().get("latestAlbum");
            mLatestSource = (Source)intent.getExtras().get("latestSource");
            if (intent.getExtras().containsKey("changlayout")) {
                m_bChangLayout = intent.getExtras().getBoolean("changlayout");
            }

            mPage.isFullBleedLayout();

            if (intent.getExtras().containsKey("jumptoeditpage")) {
                bJumptoEditPage = intent.getBooleanExtra("jumptoeditpage", false);
            }

            //获取是否要显示全部封面模板
            if (intent.getExtras().containsKey("coverTemplateListMode")) {
                coverTemplateListMode = (CALPageViewSlotProvider.eCoverTemplateListMode)intent.getSerializableExtra("coverTemplateListMode");
            }
            mTitleFromSource = intent.getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        mSelectPhotoMainFragment.setRecentMode(true);
        mTemplatePagerFragment = new CALTemplatePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("changlayout", m_bChangLayout);
        mTemplatePagerFragment.setArguments(bundle);
        // Registering this activity before the fragments are shown lets the template fragment send
        // panel callbacks as soon as it is attached.
        mTemplatePagerFragment.setUpdatePanelObserver(this);
        if (mPage != null) {
            mTemplatePagerFragment.setLayoutMode(mPage.getLayout());
        }
        mSelectPhotoMainFragment.setChangeLayout(true);
        showFragments();
        // The split starts collapsed at the minimum top share; setWeights clamps it and tells the
        // grid the value.
        setWeights(mMinTopPercent);

        // Turns on multi-select and a half-screen mode for the photo picker at the bottom.
        mSelectPhotoMainFragment.setSingleSelectMode(false);//设置多选模式
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);//设置只选择半个屏幕照片模式

        refreshLayout(isLandScape);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            isChangeLayout = true;
            if (mSelectPhotoMainFragment != null) {
                // If either the album or the source is known, both are passed as they are, even if
                // one is null; only when both are null does the picker fall back to the local
                // source with no album.
                if (mLatestAlbum != null || mLatestSource != null) {
                    mSelectPhotoMainFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
                } else {
                    mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
                }
            } else {
                mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isChangeLayout = false;
    }
    public void setLastestAlbum(Album lastestAlbum) {
        mLatestAlbum = lastestAlbum;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CALTrackerHelper.sendTaplyticsView(this, "ChangeLayout");
        if (mTemplatePagerFragment != null) {
            // The template fragment gets the same previous location and is registered again as the
            // static updater, since onDestroy and onBackPressed clear that registration.
            mTemplatePagerFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mTemplatePagerFragment);
        }
        _checkLoginStatus();
        refreshLayout(isLandScape);
    }
    /**
     * If Dropbox is not yet marked as signed in but the Dropbox Auth class holds an OAuth2 token,
     * for example after coming back from the Dropbox login flow, the keys are stored and the
     * provider is marked as logged in. Failures are sent to the error log and not raised.
     */
    private void _checkLoginStatus () {
        if (!DropboxGalleryProvider.getSignStatus()) {
            final DropboxGalleryProvider dropboxSource = (DropboxGalleryProvider) mSelectPhotoMainFragment.providers.get(Source.Dropbox);
            if (!TextUtils.isEmpty(Auth.getOAuth2Token()) || DropboxGalleryProvider.getSignStatus()) {
                try {
                    dropboxSource.storeKeys();
                    DropboxGalleryProvider.setLoggedIn(true);
                } catch (Exception e) {
                    CALMyLog.sendExceptionToGA(e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    @Override
    protected void release() {
        if (mSelectPhotoMainFragment != null) {
            // Shuts down the shared Dropbox thumbnail cacher, but only when the photo fragment was
            // created.
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button acts like back; any other menu item is consumed with no action, since
        // true is always returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
    @Override
    public void onBackPressed() {

        boolean bBackPressedCancelled = false;
        // goBackIfNeeded returning false means the picker handled the press itself, for example by
        // going up a level, so the activity stays. True clears the static updater and lets the
        // activity close. When the picker is not visible, the press is consumed with no action.
        if (mSelectPhotoMainFragment.isVisible()) {
            bBackPressedCancelled = mSelectPhotoMainFragment.goBackIfNeeded();
            if (!bBackPressedCancelled) {
                return;
            }
            else {
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                super.onBackPressed();
                return;
            }
        }
    }

    public void saveLatesAlbum() {
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.saveLatestAlbum();
        }
    }

    /**
     * Callback when the layout size is changed
     * @param height new height
     */
    @Override
    public void onLayoutSizeChanged(int height, boolean isLandScape) {
        // The reported height counts only in landscape. The bounds are recomputed before the grid
        // is resized, so the fragment gets the new percents first, and then the split snaps to the
        // maximum in large page mode or to the minimum otherwise.
        this.titleHeight = isLandScape?height:0;
        calMaxAndMinTopPercent();
        if(mTemplatePagerFragment != null) {
            mTemplatePagerFragment.updateGridViewItemSize();
            mTemplatePagerFragment.forceUpdate();
        }
        if(mTemplatePagerFragment != null && mTemplatePagerFragment.isLargePageMode()){
            setWeights(mMaxTopPercent);
        }else{
            setWeights(mMinTopPercent);
        }
        Log.d(TAG, "onLayoutSizeChanged: titleHeight " + titleHeight + " topPercent = " + mMinTopPercent);
    }

    @Override
    public void updatePanelView(float distanceY) {
        // Sets the weights live on each drag step; setWeights clamps the value, but
        // mCurrentTopPercent keeps the raw, unclamped one.
        mCurrentTopPercent = computeNewPercentTop(distanceY);
        //update the weight, adjust the layout
        setWeights(mCurrentTopPercent);
        requestLayout();
    }

    public void requestLayout() {
        // Asks the root split pane, not a single panel, to lay out again, so both panels are
        // measured with their new weights.
        View view = findViewById(R.id.activity_split_pane);
        ViewGroup viewGroup = (ViewGroup)view;
        viewGroup.requestLayout();
    }

    @Override
    public void finishUpdatePanelView(float distanceY) {
        requestLayout();

        // A positive distance means the drag ended in the expanding direction, so the panel opens
        // to the maximum; zero or a negative distance, such as the -1 from onConfigurationChanged,
        // collapses it to the minimum.
        final float finalTopPercent = distanceY > 0 ? mMaxTopPercent : mMinTopPercent;
        ValueAnimator animator =
                ValueAnimator.ofFloat(
                        computeStartTopPercent(mCurrentTopPercent), finalTopPercent).setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float)animation.getAnimatedValue()).floatValue();
                mCurrentTopPercent = value;
                // Each frame sets the weights directly instead of calling setWeights; the values
                // stay inside the bounds because both ends of the animation are.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, value);
                mTopPanel.setLayoutParams(params);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100.0f - value);
                mBottomPanel.setLayoutParams(params);

                if(mTemplatePagerFragment != null) {
                    mTemplatePagerFragment.updateGridView(value);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(mTemplatePagerFragment != null){
                    // The grid title is always hidden in landscape; in portrait it is hidden while
                    // expanding and shown while collapsing.
                    if(mTemplatePagerFragment.isLandscape()){
                        mTemplatePagerFragment.setTitleVisibility(false);
                    }else {
                        if (distanceY > 0) {
                            mTemplatePagerFragment.setTitleVisibility(false);
                        } else {
                            mTemplatePagerFragment.setTitleVisibility(true);
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In landscape the bounds are equal, so the target always equals the maximum and
                // the grid scrolls to its first visible item after each animation.
                if(finalTopPercent == mMaxTopPercent && mTemplatePagerFragment != null) {
                    mTemplatePagerFragment.scrollToFirstVisibleItem();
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1003 is returned to the caller with the picker's current
        // album (when not null) and source added, so the caller can reopen the picker where it
        // was.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            Album latestAlbum = mSelectPhotoMainFragment.getCurrentAlbum();
            Source latestSource = mSelectPhotoMainFragment.getCurrentSource();
            if (latestAlbum != null) {
                data.putExtra("latestAlbum", latestAlbum);
            }
            data.putExtra("latestSource", latestSource);
            setResult(Activity.RESULT_OK, data);
            finish();

        } else if (requestCode == 101 ||
                requestCode == 3) {
            mSelectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == CALConstants.REQUEST_CODE_EDITTEXT_EDIT_CAPTION && resultCode == Activity.RESULT_OK) {
            if (bJumptoEditPage) {
                data.putExtra("jumptoeditpage", true);
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode != 1003 && resultCode == Activity.RESULT_OK) {
            FacebookGalleryProvider facebookSource = (FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook);
            facebookSource.callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            try {
                FacebookGalleryProvider facebookSource = (FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook);

                facebookSource.callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                CALMyLog.error(e.toString());
            }
        }
    }

    public void refreshLayout(boolean isLandScape){
        // A title passed in the "title" extra takes priority; otherwise the title depends on the
        // "changlayout" extra.
        if(!TextUtils.isEmpty(mTitleFromSource)){
            setTitle(mTitleFromSource);
        }else{
            // Title
            if(m_bChangLayout) {
                setTitle(CALFPLocalize.getString(R.string.TXT_MENU_CHANGELAYOUT));
            }else{
                setTitle(CALFPLocalize.getString(R.string.TXT_SELECT_PHOTO));
            }
        }
    }

    public boolean canFloatingButtonGoNext() {
        if (mTemplatePagerFragment != null) {
            // Delegates to the template fragment; returns false when it does not exist.
            return mTemplatePagerFragment.canFloatingButtonGoNext();
        } else {
            return false;
        }
    }

    public void FloatingButtonGoNext() {
        if (mTemplatePagerFragment != null) {
            mTemplatePagerFragment.FloatingButtonGoNext();
        }
    }

    // Show the template fragment and the photo selection fragment
    private void showFragments() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Fragments that are already added are only shown again; otherwise they replace the
        // contents of their container. commitAllowingStateLoss lets this run even after the state
        // has been saved, and the template fragment is then registered to receive photo selection
        // updates.
        if(mTemplatePagerFragment.isAdded()) {
            transaction.show(mTemplatePagerFragment);
        }else{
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
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mTemplatePagerFragment);
    }


    // Show the fragment in the given container
    private void showFragmentWithId(int containerViewId, Fragment fragment) {
        // A null fragment is ignored. Plain commit throws IllegalStateException after the state
        // has been saved, and that exception is only printed here.
        if (fragment == null) return;

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if(fragment.isAdded()) {
            transaction.show(fragment);
        }else {
            transaction.replace(containerViewId, fragment);
        }

        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void calMaxAndMinTopPercent(){
        mDisplayMetrics = CommonUtils.getDisplayMetrics(this);
        Log.d(TAG, "calMaxAndMinTopPercent: screenWidth " + mDisplayMetrics.widthPixels + " screen height " + mDisplayMetrics.heightPixels);
        if(getmToolbar() != null){
            mActionBarHeight = getmToolbarHeight();
        }
        // In landscape the status bar is not subtracted. For example, a portrait display 1600 px
        // high with a 60 px status bar and a 140 px toolbar gives mTotalHeight = 1400.
        float statusHeight = isLandScape?0:CommonUtils.getStatusHeight(this);
        mTotalHeight = mDisplayMetrics.heightPixels - statusHeight - mActionBarHeight;
        mTotalWidth = mDisplayMetrics.widthPixels;
        float topTitleHeight = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.change_layout_declare_top_bottom_margin);
        float bottomTitleHeight = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.change_layout_declare_top_bottom_margin);
        float indicatorHeightMargin = isLandScape?0:AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.change_layout_indicator_height);
        // In portrait the widest item spans the full width (1080 / 1.0 = 1080, height 810) and the
        // narrowest is 1080 / 2.2 ≈ 490.9 (height ≈ 368.2).
        float itemWidthMax = isLandScape?mTotalWidth/MIN_PAGE_VIEW_COLUMN_HORIZONTAL:mTotalWidth/MIN_PAGE_VIEW_COLUMN_VERTICAL;
        float itemHeightMax = itemWidthMax/PAGE_VIEW_WIDTH_HEIGHT_RATIO;

        float itemWidthMin = isLandScape?mTotalWidth/MAX_PAGE_VIEW_COLUMN_HORIZONTAL:mTotalWidth/MAX_PAGE_VIEW_COLUMN_VERTICAL;
        float itemHeightMin = itemWidthMin/PAGE_VIEW_WIDTH_HEIGHT_RATIO;

        //isTitleVisible
        topTitleHeight = titleHeight != 0?titleHeight + topTitleHeight:0;
        float itemHeightMax_title = itemHeightMax + bottomTitleHeight;
        float itemHeightMax_title_indicator = itemHeightMax_title + indicatorHeightMargin;
        // With the sizes above, a 40 px margin, a 20 px indicator and mTotalHeight 1400: max =
        // (810 + 40 + 20) / 1400 × 100 ≈ 62.1, and min with no title = (40 + 368.2 + 20) / 1400 ×
        // 100 ≈ 30.6.
        mMaxTopPercent = (itemHeightMax_title_indicator/mTotalHeight)* 100.0f;

        float itemHeightMin_title_indicator = topTitleHeight + bottomTitleHeight + itemHeightMin + indicatorHeightMargin;
        mMinTopPercent = (itemHeightMin_title_indicator/mTotalHeight)* 100.0f;
        // In landscape the panel cannot grow beyond its collapsed size, so dragging always settles
        // at one height.
        if(isLandScape){
            mMaxTopPercent = mMinTopPercent;
        }
        // During onCreate the fragment does not exist yet, so it only gets the bounds from later
        // calls.
        if(mTemplatePagerFragment != null) {
            mTemplatePagerFragment.setMaxAndMinTopPercent(mDisplayMetrics, mTotalWidth, mTotalHeight, mMaxTopPercent, mMinTopPercent);
        }
        Log.d(TAG," totalHeight" + mTotalHeight);
    }
    private void setWeights(float topPercent) {
        // The requested percent is clamped first, so values from a drag that go beyond either
        // bound set the nearest bound instead.
        float computedPercent = computeStartTopPercent(topPercent);
        Log.d(TAG, "setWeights: max "+ mMaxTopPercent + " min " + mMinTopPercent + " cur " + topPercent + " computed " + computedPercent);
        Log.d(TAG, "setWeights: totalHeight" + mTotalHeight + " topHeight " + mTotalHeight*computedPercent + " bottomHeight " + (1- topPercent)*computedPercent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, computedPercent);
        mTopPanel.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100.0f - computedPercent);
        mBottomPanel.setLayoutParams(params);
        if(mTemplatePagerFragment != null) {
            mTemplatePagerFragment.updateGridView(computedPercent);
        }
    }

    /**
     * Simplifies to dy × 100 / mTotalHeight, so dy is turned into a share of the usable height:
     * with mTotalHeight 1400, dy = 350 gives 25, and a negative dy gives a negative percent that
     * setWeights clamps.
     */
    private float computeNewPercentTop(float dy) {
        final float CollapseMaxDistance = mTotalHeight;
        float distance = CollapseMaxDistance - dy;
        return 100.0f - (distance * 100.0f)/CollapseMaxDistance;
    }

    /**
     * Clamps to the range from mMinTopPercent to mMaxTopPercent; the maximum check runs last, so
     * it wins if the minimum is ever larger. With bounds 30.6 and 62.1, 10 becomes 30.6 and 70
     * becomes 62.1.
     */
    private float computeStartTopPercent(float currentPercent) {
        float clampedPercent = currentPercent < mMinTopPercent ? mMinTopPercent : currentPercent;
        return currentPercent > mMaxTopPercent ? mMaxTopPercent : clampedPercent;
    }
}
