/*
 * Shape picker built on the layout-selection screen: it loads the templates the slot provider
 * offers for the current page and draws each one as a small, non-interactive page preview inside a
 * framed grid cell. Cells are cached by orientation plus template UID and rebuilt when either
 * changes. A tap on a cell cancels if the same template is picked for a page that already has
 * photos or captions; otherwise it drops photos whose slot is missing from the new template, saves
 * the page into the book and returns RESULT_OK with the page index.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;

import java.util.ArrayList;

public class WDSelectShapeActivity extends WDSelectLayoutActivity {

    private static final String TAG = "WDSelectShapeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Runs after super.initUI so mGridView exists; adds 15 dp above and below the grid.
        mGridView.setPadding(0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15.0F), 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15.0F));
    }

    /**
     * Called from onCreate before initUI, so the template list and adapter are ready when the grid
     * is attached.
     */
    @Override
    protected void initData() {
        if (mPage != null) {
            // The page is reset and linked to the current book before the provider is initialised,
            // because its index is looked up through getParent().
            mPage.resetAdjustSlots();
            mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
            WDPageViewSlotProvider.instance().InitPageViewProvider(mPage, mPage.getParent().getPageIndex(mPage), true, coverTemplateListMode);
        }
        mTemplates = WDPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
        mContext = this;
        // mContext is set first because the adapter and the page views it builds use it.
        mTemplatePageAdapter = new TemplatePageAdapter(mContext);
    }

    @Override
    protected void initTitle() {
        setTitle(R.string.TXT_SELECT_SHAPE);
    }

    protected class TemplatePageAdapter extends BaseTemplatePagerAdapter {

        public TemplatePageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // The UID is captured for the cache tag and for the click handler's same-template
            // check.
            final String UID = mTemplates.get(position).getTemplateUID();

            WDPageView pageView;
            FrameLayout pageParent;

            WDPhotoBook currentBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

            // Tags look like "true" or "false" followed by the UID, so a recycled cell is reused
            // only when both the orientation and the template match; otherwise a new cell is
            // built.
            if (convertView == null || !convertView.getTag().toString().equals(isLandScape + UID)) {
                //reload view
                pageView = (WDPageView) WDPageViewSlotProvider.instance().getViewByTemplate(mContext, mTemplates.get(position), mPage.getLayout(), (int) getCellWidth(), (int) getCellHeight(), new WDPageView.PageLoadingListener() {
                    @Override
                    public void onPageLoadingComplete(final WDPageView pageView) {
                        // Posted to run later on the view's thread; the listener is cleared first
                        // so the background refresh happens only once per preview.
                        pageView.post(new Runnable() {
                            @Override
                            public void run() {
                                pageView.setPageLoadingListener(null);
                                // force refresh the page view background
                                pageView.refreshBackGroundColorPartially(mPage, true);
                            }
                        });
                    }

                    @Override
                    public void onImageLoadingStarted(WDPageView view, WDPhotoSlot photoSlot) {

                    }

                    @Override
                    public void onImageLoadingFailed(WDPageView view, WDPhotoSlot photoSlot) {

                    }

                    @Override
                    public void onImageLoadingComplete(Bitmap loadedImage, WDPageView view, WDPhotoSlot photoSlot) {

                    }
                }, false, false);
                if (pageView != null) {
                    // Previews are display-only, so touch, photo editing, taps, swipes and caption
                    // editing are all turned off.
                    pageView.enableTouch(false);
                    pageView.enablePhotoEdit(false);
                    pageView.enableDoubleTap(false);
                    pageView.enableLongTap(false);
                    pageView.enableSwipe(false);
                    pageView.setCaptionEditable(false);
                    pageView.updateViewInEditPageMode();
                }
                pageParent = new FrameLayout(mContext);
                convertView = pageParent;
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                FrameLayout rightLayout = new SelectLayoutViewGroup(mContext);
                // Updated with the same cell width and square flag that the background drawable
                // lookup below receives.
                DimensionHelper.getInstance().updateBGValue(currentBook.isSquare(), (int) getCellWidth());
                float pageSizeRatio = getPageRatio(currentBook.getDimensionVersion());
                // The frame is the cell plus the edit-page margins; for example, with a 751 px
                // cell and a page ratio of 1.0 the frame is 751 px plus the left and right margins
                // wide, and 751 px plus the top and bottom margins high.
                int width = (int) (getCellWidth() + DragAdapter.EDITPAGE_BG_LEFTMARGIN + DragAdapter.EDITPAGE_BG_RIGHTMARGIN);
                int height = (int) (getCellWidth() * pageSizeRatio + DragAdapter.EDITPAGE_BG_TOPMARGIN + DragAdapter.EDITPAGE_BG_BOTTOMMARGIN);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER;
                rightLayout.setLayoutParams(layoutParams);

                int pageBgId = DimensionHelper.getInstance().getDrawableID(getContext(), "page_edit_bg", (int) getCellWidth(), currentBook.isSquare());
                rightLayout.setBackgroundResource(pageBgId);
                if (pageView != null) {
                    // A view can have only one parent, so it is detached from any earlier
                    // container before being added to this frame.
                    if (pageView.getParent() != null && (pageView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) pageView.getParent()).removeView(pageView);
                    }

                    FrameLayout.LayoutParams layoutParamPageView = new FrameLayout.LayoutParams(pageView.getPageWidth(), pageView.getPageHeight());;
                    layoutParamPageView.gravity = Gravity.CENTER;
                    rightLayout.addView(pageView, layoutParamPageView);
                }

                rightLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDLayoutTemplate originTemplate = mPage.getLayoutTemplate();
                        // the same template was picked for a page with content: nothing to change
                        if (mPage.hasPhotoOrCaptionAdded() && originTemplate.getTemplateUID() != null && originTemplate.getTemplateUID().equals(UID)) {
                            Intent intent = new Intent();
                            WDSelectShapeActivity.this.setResult(RESULT_CANCELED, intent);
                            finish();
                            return;
                        }

                        if (pageView == null) {
                            return;
                        }

                        // remove photos whose slots are not in the new layout template
                        WDPage page = pageView.getWDPage();
                        if (page != null && page.getAllPhotos().size() > 0) {
                            WDLayoutTemplate template = page.getLayoutTemplate();
                            ArrayList<WDPhoto> needRemovePhotos = new ArrayList<WDPhoto>();
                            // Slot names are compared without regard to case; if the template has
                            // no slots, no photos are removed.
                            ArrayList<WDPhotoSlot> slots = template.getLayoutTemplatePhotoSlots(page.getLayout());
                            if (slots != null && slots.size() > 0) {
                                for (WDPhoto photo : page.getAllPhotos()) {
                                    boolean isPSlot = false;
                                    for (WDPhotoSlot wdPhotoSlot : slots) {
                                        if (photo.getSlotName().equalsIgnoreCase(wdPhotoSlot.pslotName)) {
                                            isPSlot = true;
                                            break;
                                        }
                                    }
                                    if (!isPSlot) {
                                        needRemovePhotos.add(photo);
                                    }
                                }
                                // Removal waits until the scan is done, so the photo list being
                                // looped over is not changed during the loop.
                                for (WDPhoto removePhoto : needRemovePhotos) {
                                    page.removePhoto(removePhoto);
                                }
                            }
                        }
                        // The page built for this preview, with its template applied, replaces the
                        // book's page at mPageIndex.
                        saveEditInfoToBook(page);

                        Intent intent = new Intent();
                        // The flag is passed back only when it was set, and the caller always gets
                        // "page_index" with RESULT_OK.
                        if (bJumptoEditPage) {
                            intent.putExtra("jumptoeditpage", true);
                        }
                        intent.putExtra("page_index", mPageIndex);
                        WDSelectShapeActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                pageParent.addView(rightLayout);
                // Set last so the next getView call can recognise this cell from its orientation
                // and UID.
                convertView.setTag(isLandScape + UID);
            }

            return convertView;
        }
    }
}
