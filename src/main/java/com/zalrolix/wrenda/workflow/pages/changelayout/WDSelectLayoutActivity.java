/*
 * Lets the user pick a new layout template for one page of the current photo book, shown as a grid
 * of live page previews. onCreate runs initParam, initData and initUI in that order: the intent is
 * read first, subclasses fill mTemplates and mTemplatePageAdapter in initData, and initUI then
 * attaches that adapter to the grid and sizes its columns. Cell size comes from the screen's long
 * and short sides and the orientation, and is recomputed on rotation. After a choice,
 * saveEditInfoToBook writes the edited page back into the book at mPageIndex, and
 * saveBgColorToBook settles the cover background for the new template.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;

import java.util.ArrayList;

public class WDSelectLayoutActivity extends FBYActivity {

    private static final String TAG = "WDSelectLayoutActivity";

    public static final String INTENT_PARAM_FROM_CHANGE_LAYOUT = "FROM_CHANGE_LAYOUT";
    public static final String INTENT_PARAM_NEED_RESOTR_BACKUP = "NEED_RESTORE_BACKUP";

    protected boolean isLandScape = false;
    protected Context mContext;
    protected int longScreenSlide = 0;
    protected int shortScreenSlide = 0;
    protected WDPhoto mPhoto;
    protected WDPage mPage;
    protected ArrayList<WDLayoutTemplate> mTemplates;
    protected GridView mGridView;
    protected int mPageIndex = -1;
    protected boolean bJumptoEditPage = false;
    protected boolean fromChangeLayout = false;
    protected boolean needRestoreBackup = false;
    protected boolean bIsCoverMergeMode = false;
    protected boolean m_isFromFoilAlert = false;
    protected boolean isOnlyShowFoilCover = false;
    /**
     * Which cover templates the slot provider offers; it stays All unless the intent carries a
     * "coverTemplateListMode" extra.
     */
    protected WDPageViewSlotProvider.eCoverTemplateListMode coverTemplateListMode = WDPageViewSlotProvider.eCoverTemplateListMode.All;

    protected TemplateCategoryView templateCategoryView;
    protected BaseTemplatePagerAdapter mTemplatePageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover);
        // Looked up before the init steps so subclasses can use it in initData or initUI.
        templateCategoryView = (TemplateCategoryView) findViewById(R.id.templateCategoryView);
        initParam();
        initData();
        initUI();
    }

    protected void initData() {
    }

    /**
     * Reads the page index, optional flags and photo from the starting intent; finish() only
     * schedules closing, so onCreate still goes on to initData and initUI, and overrides check
     * mPage for null.
     */
    protected void initParam() {
        Intent intent = getIntent();
        mPageIndex = intent.getIntExtra("page_index", -1);
        if (mPageIndex == -1) {
            finish();
            Log.e(TAG, "onCreate: page index = -1");
            return;
        }
        // Checked before getPage below, which would otherwise be called on a null book.
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
            finish();
            return;
        }
        fromChangeLayout = intent.getBooleanExtra(INTENT_PARAM_FROM_CHANGE_LAYOUT, false);
        needRestoreBackup = intent.getBooleanExtra(INTENT_PARAM_NEED_RESOTR_BACKUP, false);
        mPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
        mPhoto = intent.getParcelableExtra("photo");
        // Each flag is read only when its key is present, so a missing key keeps the field's
        // default rather than resetting it.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("jumptoeditpage")) {
                bJumptoEditPage = intent.getBooleanExtra("jumptoeditpage", false);
            }
            if (intent.getExtras().containsKey("iscovermergemode")) {
                bIsCoverMergeMode = intent.getBooleanExtra("iscovermergemode", false);
            }
            if (intent.getExtras().containsKey("isJumpFromFoilAlert")) {
                m_isFromFoilAlert = intent.getBooleanExtra("isJumpFromFoilAlert", false);
            }
            if (intent.getExtras().containsKey("isOnlyShowFoilCover")) {
                isOnlyShowFoilCover = intent.getBooleanExtra("isOnlyShowFoilCover", false);
            }
            if (intent.getExtras().containsKey("coverTemplateListMode")) {
                coverTemplateListMode = (WDPageViewSlotProvider.eCoverTemplateListMode) intent.getSerializableExtra("coverTemplateListMode");
            }
        }
        if (mPage == null) {
            finish();
        }
    }

    /**
     * Needs initData to have run, because the grid gets whatever mTemplatePageAdapter holds at
     * this point.
     */
    protected void initUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Square screens (width equal to height) count as portrait.
        isLandScape = dm.widthPixels <= dm.heightPixels ? false : true;
        // The long and short sides are kept separately so getCellWidth can choose the right base
        // after a rotation without measuring again.
        if (dm.widthPixels > dm.heightPixels) {
            longScreenSlide = dm.widthPixels;
            shortScreenSlide = dm.heightPixels;
        } else {
            longScreenSlide = dm.heightPixels;
            shortScreenSlide = dm.widthPixels;
        }
        mGridView = findViewById(R.id.grid);
        mGridView.setAdapter(mTemplatePageAdapter);
        initGridView();
        initTitle();
    }

    protected void initTitle() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (this instanceof WDSelectCoverActivity) {
            super.addLiveChatToOptionMenu(menu);
        }
        // Subclasses other than WDSelectCoverActivity get an empty menu apart from what the
        // superclass adds.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The fixed id 16908332 sends the user back; super.onOptionsItemSelected is still called
        // for every item.
        if (item.getItemId() == 16908332) {
            onBackPressed();
        } else if (item.getItemId() == FBYBaseFragment.OPTIONMENU_LIVECHAT && this instanceof WDSelectCoverActivity) {
            super.startLiveChatActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandScape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            isLandScape = false;
        }
        initGridView();
    }

    protected void initGridView() {
        resizecollectionView();
    }

    protected void resizecollectionView() {
        if (mGridView != null) {
            mGridView.setColumnWidth((int) getCellWidth());
        }
    }

    /**
     * Landscape uses 525/1334 of the long side and portrait 348/500 of the short side; a 1080x1920
     * portrait screen gives 1080 * 348 / 500 = 751.68, which resizecollectionView casts to a 751
     * px column.
     */
    protected float getCellWidth() {
        double width;
        if (isLandScape)
            width = longScreenSlide * 525.0 / 1334.0;
        else
            width = shortScreenSlide * 348.0 / 500.0;
        return (float) width;
    }

    /**
     * Height follows width times the book's page ratio, so a ratio of 1.5 turns a 751.68 px cell
     * into 1127.52 px.
     */
    protected float getCellHeight() {
        float pageSizeRatio = getPageRatio(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getDimensionVersion());
        float cellHeight = getCellWidth() * pageSizeRatio;

        return cellHeight;
    }

    /**
     * The dimensionVersion argument is not consulted; the ratio always comes from
     * DimensionHelper's current book.
     */
    protected float getPageRatio(String dimensionVersion) {
        return DimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * The parent is set and the photos re-parented before the page replaces the one at mPageIndex,
     * so the stored page and its photos point to the current book before it is made current and
     * saved.
     */
    protected void saveEditInfoToBook(WDPage page) {
        page.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
        page.resetPhotoParent();
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(page, mPageIndex);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(page);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
    }

    /**
     * Only acts when the page opened here (mPage) is the cover; page is the edited page and
     * layoutTemplate the chosen template, and the three steps may each change the cover background
     * in turn.
     */
    protected void saveBgColorToBook(WDPage page, WDLayoutTemplate layoutTemplate) {
        WDBackgroundBase bgObj = null;
        WDBackgroundBase bgAfterFilterBlacklist = null;
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null && mPage.isCover()) {
            // save bg color, with blacklist check

            // If the cover bg color was not set manually, use the template's default background.
            if (layoutTemplate.getDefaultBackground() != null && page != null) {
                if (!page.getParent().isBgColorCoverManuallySet()) {
                    photoBook.setCoverBg(layoutTemplate.getDefaultBackground());
                }
            }
            // reset from default layout to layout without default color
            // In this situation, if the user manually set Background color, we should keep the color.
            if (layoutTemplate.getDefaultBackground() == null && mPage.getLayoutTemplate() != null && mPage.getLayoutTemplate().getDefaultBackground() != null) {
                if (!photoBook.isBgColorCoverManuallySet()) {
                    photoBook.clearCoverBg();
                }
            }
            // If the template blacklists the current bg, switch to the filtered one.
            if (page != null && layoutTemplate.getBackgroundBlackList() != null && layoutTemplate.getBackgroundBlackList().size() > 0) {
                bgAfterFilterBlacklist = page.getBgAfterFilterBlacklist();
                bgObj = page.getBgObj();
                if (bgObj != null && bgAfterFilterBlacklist != null) {
                    if (!bgObj.equals(bgAfterFilterBlacklist)) {
                        photoBook.setCoverBg(bgAfterFilterBlacklist);
                    }
                }
            }
        }
    }

    /**
     * Shows one cell per template; views come from subclasses' getView, and getCount is zero until
     * mTemplates is set.
     */
    public class BaseTemplatePagerAdapter extends ArrayAdapter<FrameLayout> {

        public BaseTemplatePagerAdapter(Context context) {
            super(context, R.layout.wd_pageview_grid_item);
        }

        @Override
        public int getCount() {
            return mTemplates == null ? 0 : mTemplates.size();
        }

    }
}
