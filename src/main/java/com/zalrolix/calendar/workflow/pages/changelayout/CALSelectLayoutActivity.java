/*
 * Lets the user choose a layout template for one page of the current photo book. onCreate runs
 * initParam, initData and initUI in that order. initParam reads the page index and option flags
 * from the launching Intent and looks up the page. initData, empty here, is where a subclass fills
 * mTemplates and creates mTemplatePageAdapter. initUI attaches that adapter to the grid and sizes
 * its columns from the screen's long or short side, and this sizing is redone on configuration
 * changes. saveEditInfoToBook and saveBgColorToBook write a chosen page and its cover background
 * back into the current book.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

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

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;

import java.util.ArrayList;

public class CALSelectLayoutActivity extends CALActivity {
   private static final String TAG = "WDSelectLayoutActivity";

   public static final String INTENT_PARAM_FROM_CHANGE_LAYOUT = "FROM_CHANGE_LAYOUT";
   public static final String INTENT_PARAM_NEED_RESOTR_BACKUP = "NEED_RESTORE_BACKUP";

   /**
    * Templates shown in the grid. The adapter reports zero items while this is null.
    */
   protected ArrayList<CALLayoutTemplate> mTemplates;

   protected Context mContext;
   protected GridView mGridView;
   protected BaseTemplatePagerAdapter mTemplatePageAdapter;

   protected boolean isLandScape = false;
   protected int longScreenSlide = 0;
   protected int shortScreenSlide = 0;

   /**
    * -1 means no index was passed, and initParam finishes the activity in that case.
    */
   protected int mPageIndex = -1;
   protected CALPage mPage;
   protected CALPhoto mPhoto;
   protected boolean bJumptoEditPage = false;
   protected boolean fromChangeLayout = false;
   protected boolean needRestoreBackup = false;
   protected boolean bIsCoverMergeMode = false;
   protected boolean m_isFromFoilAlert = false;
   protected boolean isOnlyShowFoilCover = false;
   /**
    * Keeps All when the Intent carries no coverTemplateListMode extra. Subclasses pass it on to
    * the slot provider.
    */
   protected CALPageViewSlotProvider.eCoverTemplateListMode coverTemplateListMode = CALPageViewSlotProvider.eCoverTemplateListMode.All;
   protected CALTemplateCategoryView templateCategoryView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.cal_activity_select_cover);
      templateCategoryView = (CALTemplateCategoryView) findViewById(R.id.templateCategoryView);
      // The order matters: initData needs mPage and the flags set by initParam, and initUI
      // attaches the adapter that initData creates.
      initParam();
      initData();
      initUI();
   }

   protected void initParam() {
      Intent i = getIntent();
      mPageIndex = i.getIntExtra("page_index", -1);
      if (mPageIndex == -1) {
         finish();
         Log.e(TAG, "onCreate: page index = -1");
         return;
      }
      // Without a current book there is no page to edit, so the screen closes before any other
      // extra is read.
      CALPhotoBook wphotobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
      if (wphotobook == null) {
         finish();
         return;
      }
      fromChangeLayout = i.getBooleanExtra(INTENT_PARAM_FROM_CHANGE_LAYOUT, false);
      needRestoreBackup = i.getBooleanExtra(INTENT_PARAM_NEED_RESOTR_BACKUP, false);

      mPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);

      mPhoto = i.getParcelableExtra("photo");

      // Each optional flag is read only when its key is present, so a missing key keeps the
      // field's default.
      if (i.getExtras() != null) {
         if (i.getExtras().containsKey("jumptoeditpage")) {
            bJumptoEditPage = i.getBooleanExtra("jumptoeditpage", false);
         }

         if (i.getExtras().containsKey("iscovermergemode")) {
            bIsCoverMergeMode = i.getBooleanExtra("iscovermergemode", false);
         }

         if (i.getExtras().containsKey("isJumpFromFoilAlert")) {
            m_isFromFoilAlert = i.getBooleanExtra("isJumpFromFoilAlert", false);
         }

         if (i.getExtras().containsKey("isOnlyShowFoilCover")) {
            isOnlyShowFoilCover = i.getBooleanExtra("isOnlyShowFoilCover", false);
         }

         if (i.getExtras().containsKey("coverTemplateListMode")) {
            coverTemplateListMode = (CALPageViewSlotProvider.eCoverTemplateListMode) i.getSerializableExtra("coverTemplateListMode");

         }
      }
      // A page that could not be found at mPageIndex also closes the screen.
      if (mPage == null) {
         finish();
      }
   }

   protected void initUI() {
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
      }

      DisplayMetrics outMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

      // Here landscape is decided from raw pixel sizes. onConfigurationChanged later sets it from
      // the reported orientation instead.
      isLandScape = outMetrics.widthPixels > outMetrics.heightPixels;

      // The long and short sides are stored independently of orientation so getCellWidth can pick
      // one. For example, 1080x1920 gives long 1920 and short 1080.
      if (outMetrics.widthPixels > outMetrics.heightPixels) {
         longScreenSlide = outMetrics.widthPixels;
         shortScreenSlide = outMetrics.heightPixels;
      } else {
         longScreenSlide = outMetrics.heightPixels;
         shortScreenSlide = outMetrics.widthPixels;
      }

      mGridView = (GridView) findViewById(R.id.grid);
      // mTemplatePageAdapter must already have been created by initData before this point.
      mGridView.setAdapter(mTemplatePageAdapter);
      initGridView();

      initTitle();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      menu.clear();
      boolean isLayoutCover = this instanceof CALSelectCoverActivity;
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The Up arrow enabled in initUI behaves like the back button. Item 10001 starts live chat
      // only on the cover subclass.
      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
      } else if (item.getItemId() == 10001) {

         if (this instanceof CALSelectCoverActivity) {
            super.startLiveChatActivity();
         }
      }
      return super.onOptionsItemSelected(item);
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

      // Only the flag changes here. The stored long and short sides are reused, so the new column
      // width comes from the same screen sizes.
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

   protected void initData() {
   }

   protected void initTitle() {
   }

   /**
    * Width in pixels of one grid cell. Landscape scales the long side by 525/1334, so 1334 px
    * gives 525. Portrait scales the short side by 348/500, so 1000 px gives 696.
    */
   protected float getCellWidth() {
      if (isLandScape) {
         return (float) ((525.0 * (long) longScreenSlide) / 1334.0);
      } else {
         return (float) ((348.0 * (long) shortScreenSlide) / 500.0);
      }
   }

   /**
    * Height is the cell width times the book's page ratio. getPageRatio does not use the version
    * argument; it asks CALDimensionHelper for the current book's ratio.
    */
   protected float getCellHeight() {
      return getCellWidth() * getPageRatio(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getDimensionVersion());
   }

   protected float getPageRatio(String version) {
      float pageratio;
      pageratio = CALDimensionHelper.getInstance().getCurrentBookPageRatio();

      return pageratio;
   }

   /**
    * Sets the current book as the chosen page's parent and resets its photos' parent. It then puts
    * the page at mPageIndex in place of the old one, makes it the current page and saves the book.
    */
   protected void saveEditInfoToBook(CALPage changePage) {
      changePage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
      changePage.resetPhotoParent();
      CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(changePage, mPageIndex);
      CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(changePage);
      CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
   }

   /**
    * Supplies only the item count, taken from mTemplates. Subclasses build each cell in getView.
    */
   public class BaseTemplatePagerAdapter extends ArrayAdapter<FrameLayout> {

      public BaseTemplatePagerAdapter(Context context) {
         super(context, R.layout.cal_wd_pageview_grid_item);
      }

      @Override
      public int getCount() {
         return mTemplates == null ? 0 : mTemplates.size();
      }
   }

   @Override
   protected void release() {
   }

   /**
    * Acts only on cover pages, and only when a current book exists.
    */
   protected void saveBgColorToBook(CALPage changePage, CALLayoutTemplate currSelectedTemplate) {
      CALPhotoBook mphotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
      if (mphotoBook != null)
         if (mPage.isCover()) {
            // A template with its own default background sets the cover background, unless the
            // cover colour was set manually.
            if (currSelectedTemplate.getDefaultBackground() != null) {
               if (changePage != null && !changePage.getParent().isBgColorCoverManuallySet()) {
                  mphotoBook.setCoverBg(currSelectedTemplate.getDefaultBackground());
               }
            }
            // Moving from a template that had a default background to one without one clears the
            // cover background, again unless it was set manually.
            if (currSelectedTemplate.getDefaultBackground() == null && mPage.getLayoutTemplate() != null
                    && mPage.getLayoutTemplate().getDefaultBackground() != null) {
               if (!mphotoBook.isBgColorCoverManuallySet()) {
                  mphotoBook.clearCoverBg();
               }
            }

            CALBackgroundBase bgAfterFilterBlacklist;
            CALBackgroundBase currentBg;
            // When the template blacklists backgrounds, the page's background after filtering is
            // compared with its current one. If they differ, the filtered one becomes the cover
            // background.
            if (changePage != null && (currSelectedTemplate.getBackgroundBlackList() != null)
                    && (currSelectedTemplate.getBackgroundBlackList().size() > 0)) {
               bgAfterFilterBlacklist = changePage.getBgAfterFilterBlacklist();
               currentBg = changePage.getBgObj();
               if (currentBg != null && bgAfterFilterBlacklist != null) {
                  if (!currentBg.equals(bgAfterFilterBlacklist)) {
                     mphotoBook.setCoverBg(bgAfterFilterBlacklist);
                  }
               }
            }
         }
   }

}
