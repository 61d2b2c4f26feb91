/*
 * Shape picker that lists the layout templates the slot provider offers for the current page and
 * stores the tapped one into the current book. initData prepares the provider for mPage and fills
 * mTemplates. TemplatePageAdapter renders each template as a non-interactive CALPageView inside a
 * shadow background sized from the cell width. On a tap, the screen returns RESULT_CANCELED if the
 * page already has content and keeps the same template. Otherwise it drops photos whose slots the
 * new template lacks, saves the page and returns RESULT_OK with the page index.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;

import java.util.ArrayList;

public class CALSelectShapeActivity extends CALSelectLayoutActivity {
   private static final String TAG = "WDSelectShapeActivity";

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void initData() {
      // initParam finishes without setting mPage when the index or page is missing, and this guard
      // then skips provider setup.
      if (mPage != null) {
         // Adjusted slots are reset and the parent is set before the provider reads the page and
         // its index in the book.
         mPage.resetAdjustSlots();
         mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
         CALPageViewSlotProvider.instance().InitPageViewProvider(mPage, mPage.getParent().getPageIndex(mPage), true,
                 coverTemplateListMode);
      }
      // Read after the provider has been initialised for this page and list mode.
      mTemplates = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
      mContext = this;
      mTemplatePageAdapter = new TemplatePageAdapter(mContext);
   }

   @Override
   protected void initTitle() {
      setTitle(R.string.TXT_SELECT_SHAPE);
   }

   @Override
   protected void initUI() {
      super.initUI();
      // Adds 15 dp of top and bottom padding, converted to pixels using the application context.
      mGridView.setPadding(0, CommonUtils.dipToPixels(AppInfo.getApplication(), 15.0F), 0,
              CommonUtils.dipToPixels(AppInfo.getApplication(), 15.0F));
   }

   protected class TemplatePageAdapter extends BaseTemplatePagerAdapter {

      public TemplatePageAdapter(Context context) {
         super(context);
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         FrameLayout frameLayout;
         final String UID = mTemplates.get(position).getTemplateUID();

         CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

         // A recycled view is reused only when its tag equals orientation plus UID, for example
         // "trueABC" for template ABC in landscape. Any other view is rebuilt, so a cell drawn at
         // the other orientation's size is never reused.
         if (convertView == null || !convertView.getTag().toString().equals(isLandScape + UID)) {

            // The preview is built at the current cell size using the current page's layout.
            CALPageView pageView = (CALPageView) CALPageViewSlotProvider.instance().getViewByTemplate(mContext,
                    mTemplates.get(position), mPage.getLayout(), (int) getCellWidth(), (int) getCellHeight(),
                    new CALPageView.PageLoadingListener() {

                       @Override
                       public void onImageLoadingStarted(CALPageView view, final CALPhotoSlot slot) {
                       }

                       @Override
                       public void onImageLoadingFailed(CALPageView view, CALPhotoSlot slot) {

                       }

                       @Override
                       public void onImageLoadingComplete(Bitmap bitmap, CALPageView view, CALPhotoSlot slot) {
                       }

                       @Override
                       public void onPageLoadingComplete(final CALPageView view) {
                          // Posted so the work runs after this callback returns. Clearing the
                          // listener means later load completions no longer repeat the background
                          // refresh.
                          view.post(new Runnable() {

                             @Override
                             public void run() {
                                view.setPageLoadingListener(null);

                                view.refreshBackGroundColorPartially(mPage, true);
                             }
                          });
                       }

                    }, false, false);

            // The preview is display-only: touch, photo editing, double and long taps, swipes and
            // caption editing are all switched off.
            if (pageView != null) {
               pageView.enableTouch(false);
               pageView.enablePhotoEdit(false);
               pageView.enableDoubleTap(false);
               pageView.enableLongTap(false);
               pageView.enableSwipe(false);
               pageView.setCaptionEditable(false);
               pageView.updateViewInEditPageMode();
            }

            frameLayout = new FrameLayout(mContext);
            convertView = frameLayout;

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(lp);

            FrameLayout pageViewWithBg = new CALSelectLayoutViewGroup(mContext);

            // Called with the same width and squareness that the background drawable lookup below
            // uses.
            CALDimensionHelper.getInstance().updateBGValue(currentBook.isSquare(), (int) getCellWidth(), null);
            float pageratio = getPageRatio(currentBook.getDimensionVersion());
            // The shadow frame is the cell plus the edit-page margins on each side, and its height
            // is the cell width times the page ratio.
            int bg_width = (int) (getCellWidth() + CALDragAdapter.EDITPAGE_BG_LEFTMARGIN + CALDragAdapter.EDITPAGE_BG_RIGHTMARGIN);
            int bg_height = (int) (getCellWidth() * pageratio + CALDragAdapter.EDITPAGE_BG_TOPMARGIN + CALDragAdapter.EDITPAGE_BG_BOTTOMMARGIN);
            FrameLayout.LayoutParams shadow_params = new FrameLayout.LayoutParams(bg_width, bg_height);
            shadow_params.gravity = Gravity.CENTER;

            pageViewWithBg.setLayoutParams(shadow_params);
            pageViewWithBg.setBackgroundResource(CALDimensionHelper.getInstance().getDrawableID(getContext(),
                    "page_edit_bg", (int) getCellWidth(), currentBook.isSquare()));

            if (pageView != null) {
               ViewParent pageViewParent = pageView.getParent();
               // A view can have only one parent, so the preview is detached from any earlier
               // parent before it is added here.
               if (pageViewParent != null && pageViewParent instanceof ViewGroup) {
                  ((ViewGroup) pageViewParent).removeView(pageView);
               }
               FrameLayout.LayoutParams pageViewParams = new FrameLayout.LayoutParams(pageView.getPageWidth(),
                       pageView.getPageHeight());
               pageViewParams.gravity = Gravity.CENTER;

               pageViewWithBg.addView(pageView, pageViewParams);
            }
            // Clicks reach this group because it intercepts all touches aimed at the page view
            // inside it.
            pageViewWithBg.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                  CALLayoutTemplate selectedTemplate = mPage.getLayoutTemplate();
                  // page is same layout, go back
                  if (mPage.hasPhotoOrCaptionAdded() && selectedTemplate.getTemplateUID() != null
                          && selectedTemplate.getTemplateUID().equals(UID)) {
                     Intent intent = new Intent();
                     setResult(RESULT_CANCELED, intent);
                     finish();
                     return;
                  }

                  CALPageView clickedPageView = pageView;
                  if (clickedPageView == null) {
                     return;
                  }
                  // remove photos whose slots are not in the new template
                  // before replaceWithNewPage

                  CALPage newPage = clickedPageView.getWDPage();
                  // Each photo whose slot name matches no slot of the new template, compared
                  // case-insensitively, is collected first and removed in a second loop. This
                  // keeps the iteration over getAllPhotos separate from the removal.
                  if (newPage != null && newPage.getAllPhotos().size() > 0) {
                     CALLayoutTemplate newTemplate = newPage.getLayoutTemplate();
                     ArrayList<CALPhoto> removedPhotoList = new ArrayList<CALPhoto>();
                     ArrayList<CALPhotoSlot> allslot = newTemplate.getLayoutTemplatePhotoSlots(newPage.getLayout());
                     // When the template reports no slots, no photo is removed.
                     if (allslot != null && allslot.size() > 0) {
                        for (CALPhoto photo : newPage.getAllPhotos()) {
                           boolean remove = true;
                           for (CALPhotoSlot aSlot : allslot) {
                              if (photo.getSlotName().equalsIgnoreCase(aSlot.pslotName)) {
                                 remove = false;
                                 break;
                              }
                           }
                           if (remove) {
                              removedPhotoList.add(photo);
                           }
                        }
                        for (CALPhoto photo : removedPhotoList) {
                           newPage.removePhoto(photo);
                        }
                     }
                  }
                  // The page built for this preview becomes the book page at mPageIndex.
                  saveEditInfoToBook(newPage);
                  Intent intent = new Intent();
                  // The jump-to-edit flag is passed back only when it was set on entry.
                  if (bJumptoEditPage)
                     intent.putExtra("jumptoeditpage", true);

                  intent.putExtra("page_index", mPageIndex);
                  setResult(RESULT_OK, intent);
                  finish();

               }
            });
            frameLayout.addView(pageViewWithBg);

            // The tag is set after building so a later recycle can match it against orientation
            // and template.
            convertView.setTag(isLandScape + UID);
         }

         return convertView;
      }
   }
}
