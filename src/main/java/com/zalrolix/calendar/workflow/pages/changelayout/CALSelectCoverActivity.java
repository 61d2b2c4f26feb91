/*
 * Lets the user pick a layout for the front or rear cover of the current calendar book. initData
 * filters the candidate templates by foil mode and by the calendar's start year.
 * initAllPagesWithSortLogic then builds a preview copy page for each template in m_map_pages and
 * orders the templates by how well they keep photo faces clear of raster areas and inside photo
 * slots. The sorted list is copied into templateArrayList, which TemplatePageAdapter renders as
 * framed previews with optional badges and recommended themes. Tapping a preview writes the chosen
 * page into the book, sets the caller's result flags, aligns the rear cover with the chosen front
 * template and finishes. createPageView reads its pages from m_map_pages, so previews can only be
 * built after initData has filled that map.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALTemplateCategoryInfo;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALCoverBadgesHelper;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper;
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALTemplateCategoryHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CALSelectCoverActivity extends CALSelectLayoutActivity {

    public static final String TAG = "CALSelectCoverActivity";
    /**
     * Templates the grid actually shows; the adapter counts and reads this list. It starts as a
     * copy of the sorted mTemplates and is replaced by a category subset when a category is
     * picked.
     */
    protected ArrayList<CALLayoutTemplate> templateArrayList = new ArrayList<>();
    /**
     * Filled in initData from the book's start date, or from the current year when the book has
     * none; startYear is what isTemplateYearValid compares against.
     */
    private int startYear, endYear, startMonth = 0;
    private Calendar calStartCalendar;

    private CALStartDate calStartDate;
    private CALPhotoBook currentCalendar;

    /**
     * Preview copy pages keyed by template UID, one per candidate template, built before any cell
     * is drawn and read by createPageView and the click handler.
     */
    protected HashMap<String, CALPage> m_map_pages = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so returning to this screen from another activity counts as a new
        // view.
        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectCoverLayoutPage.View");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
        // Asks the framework to rebuild the options menu each time the screen comes back to the
        // foreground.
        invalidateOptionsMenu();
        CALTrackerHelper.sendTaplyticsView(this, "DesignBook-SelectCover");
    }

    @Override
    public void onBackPressed() {
        // When a backup must be restored, the caller is told to undo through the result extra
        // instead of keeping the edits made here.
        if (needRestoreBackup) {
            try {
                // bookHasChanged(0) runs before the result is set; if it throws, the stack trace
                // is printed and no result intent is set here, but the back press still proceeds.
                CALUndoRedoManager.INSTANCE.bookHasChanged(0);
                Intent intentResult = new Intent();
                intentResult.putExtra("undo_from_merge_page", true);
                setResult(RESULT_OK, intentResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The flag is cleared and the cancel is persisted so the flow that opened this screen
            // can tell the layout choice was abandoned.
            if (bJumptoEditPage) {
                bJumptoEditPage = false;
                CALPersistData.instance().putBoolean("isCancelSelectLayout", true);
            }
        }

        // Runs on both branches, so the result set above is in place before the superclass handles
        // the back press.
        super.onBackPressed();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the caption-edit request and request code 1006 are handled; any other result is
        // left to the superclass.
        if (requestCode == CALConstants.REQUEST_CODE_EDITTEXT_EDIT_CAPTION
                || requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                if (bJumptoEditPage) {
                    // The same intent that came back is forwarded to this screen's caller,
                    // enriched with the jump and foil-alert flags.
                    data.putExtra("jumptoeditpage", true);
                }
                if(m_isFromFoilAlert){
                    data.putExtra("isJumpFromFoilAlert", true);
                }
                // The front cover is read back from the book because the edit screen may have
                // changed it; its background colour is saved and its template drives the rear
                // cover before finishing.
                CALPage cover1 = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
                CALLayoutTemplate cover1Template = cover1.getLayoutTemplate();
                saveBgColorToBook(cover1, cover1Template);
                setBackCoverTemplate(cover1Template);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void initData(){
        // mPage may be absent; the slot provider is only set up when there is a page to map.
        if (mPage != null) {
            mPage.resetAdjustSlots();
            mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
            //Set up page view slot mapping information
            CALPageViewSlotProvider.instance().InitPageViewProvider_SelectCover(mPage, mPage.getParent().getPageIndex(mPage),
                    coverTemplateListMode);
        }

        currentCalendar = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        // Without a current book, nothing below runs, so mTemplates, the adapter and the category
        // view stay as they were.
        if(currentCalendar == null)
            return;

        // Defaults: both years fall back to the current year when the book has no start date.
        calStartCalendar = Calendar.getInstance();
        startYear = calStartCalendar.get(Calendar.YEAR);
        endYear = startYear;

        calStartDate = currentCalendar.getCalendarStartDate();
        if (calStartDate != null) {
            startYear = calStartDate.getYear();
            startMonth = calStartDate.getMonth();
            // Only the year is set on the calendar before the calendar size is added in months, so
            // endYear is the year reached from today's month within startYear plus that many
            // months.
            calStartCalendar.set(Calendar.YEAR, startYear);
            calStartCalendar.add(Calendar.MONTH, currentCalendar.getCalendarSize());
            endYear = calStartCalendar.get(Calendar.YEAR);
        }

        // Three filters share one rule: the template the page already uses is always kept, and any
        // other template is kept only if isTemplateYearValid accepts it. The foil-alert path keeps
        // non-foil templates only.
        if (m_isFromFoilAlert) {
            for (CALLayoutTemplate template : CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList()) {
                if (template.isFoil() == false) {
                    if (mTemplates == null) {
                        mTemplates = new ArrayList<>();
                    }
                    if (template.getTemplateUID().equals(mPage.getTemplateId())) {
                        mTemplates.add(template);
                    } else {
                        if (isTemplateYearValid(template)) {
                            mTemplates.add(template);
                        }
                    }
                }
            }
        } else {
            // Foil-only mode keeps just the foil templates.
            if (isOnlyShowFoilCover) {
                // This local list shadows the templateArrayList field, so the displayed list is
                // not touched while filtering.
                ArrayList<CALLayoutTemplate> templateArrayList = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
                if (mTemplates == null) {
                    mTemplates = new ArrayList<>();
                }
                for (CALLayoutTemplate template : templateArrayList) {
                    if (template.isFoil() == true) {
                        if (template.getTemplateUID().equals(mPage.getTemplateId())) {
                            mTemplates.add(template);
                        } else {
                            if (isTemplateYearValid(template)) {
                                mTemplates.add(template);
                            }
                        }
                    }
                }
            } else {
                ArrayList<CALLayoutTemplate> templateArrayList = CALPageViewSlotProvider.instance().getOptionalLayoutTemplateList();
                if (mTemplates == null) {
                    mTemplates = new ArrayList<>();
                }
                // Default path: every template is a candidate, subject to the same
                // current-template and year rule.
                for (int k = 0; templateArrayList != null && k < templateArrayList.size(); k++) {
                    CALLayoutTemplate template = templateArrayList.get(k);
                    if (template.getTemplateUID().equals(mPage.getTemplateId())) {
                        mTemplates.add(template);
                        // continue keeps the current template from being added a second time when
                        // it also passes the year check.
                        continue;
                    }
                    if (isTemplateYearValid(template)) {
                        mTemplates.add(template);
                    }
                }
            }
        }

        Log.i(TAG, "mTemplates size " + mTemplates.size());
        // mContext must be set before TemplatePageAdapter is built, because the adapter's
        // constructor reads display metrics through it.
        mContext = this;

        //create pages and sort templates.
        initAllPagesWithSortLogic();

        // Copied after sorting, so the grid shows templates in weight order until a category
        // narrows it.
        templateArrayList.addAll(mTemplates);

        mTemplatePageAdapter = new TemplatePageAdapter(mContext);
        // Categories are offered only for the front cover; the rear cover shows the full list with
        // the category view hidden.
        if (mPage != null && mPage.isCoverFront()) {
            templateCategoryView.setVisibility(View.VISIBLE);
            templateCategoryView.init(new CALTemplateCategoryView.CategoryCallBack() {
                @Override
                public void categorySelected(CALTemplateCategoryInfo categoryInfo) {
                    // A category choice rebuilds the displayed list from the full mTemplates, not
                    // from the previous subset, so switching categories never loses templates.
                    templateArrayList.clear();
                    templateArrayList.addAll(CALTemplateCategoryHelper.INSTANCE.getTemplateByCategory(categoryInfo, mTemplates));
                    mTemplatePageAdapter.notifyDataSetChanged();
                }
            });
            // Seeds the view with whatever category list the LiveData holds now; the observer
            // below keeps it in step while this activity's lifecycle is active.
            updateCategoryView(CALTemplateCategoryHelper.INSTANCE.getTemplateCategoryLiveData().getValue());
            CALTemplateCategoryHelper.INSTANCE.getTemplateCategoryLiveData().observe(this, new Observer<List<CALTemplateCategoryInfo>>() {
                @Override
                public void onChanged(List<CALTemplateCategoryInfo> categoryInfoList) {
                    updateCategoryView(categoryInfoList);
                }
            });
        } else {
            templateCategoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the template has no year list, or when any positive year in it equals
     * startYear. A non-empty list first marks the template invalid, a match clears that mark, and
     * the result is the negation. Example: years [2023, 2024] with startYear 2024 gives true;
     * [2023] gives false; [0] or [null] gives false, because those entries are skipped.
     */
    private boolean isTemplateYearValid(CALLayoutTemplate template) {
        boolean isInValid = false;
        List<Integer> years = template.getYears();
        if (years != null && years.size() > 0) {
            isInValid = true;
            for (int kk = 0; kk < years.size(); kk++) {
                Integer year = years.get(kk);
                if (year != null) {
                    if (year.intValue() > 0) {
                        if (year.intValue() == startYear) {
                            isInValid = false;
                        }
                    }
                }
            }
        }
        isInValid = !isInValid;
        return isInValid;
    }

    public void updateCategoryView(List<CALTemplateCategoryInfo> categoryInfoList) {
        // Categories are filtered against the full candidate list, so only categories that contain
        // at least one candidate template are offered.
        List<CALTemplateCategoryInfo> list = CALTemplateCategoryHelper.INSTANCE.filterTemplateCategory(categoryInfoList, mTemplates);
        templateCategoryView.updateData(list);
    }

    @Override
    protected void initTitle() {
        //Set title
        if(mPageIndex != 0) {
            setTitle(R.string.TXT_SELECT_BACKCOVER);
        } else {
            setTitle(R.string.TXT_SELECT_COVER);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // When the screen is opened to change an existing layout, the grid scrolls to the page's
        // current template. The index comes from mTemplates, whose order matches templateArrayList
        // right after initData copies it.
        if(fromChangeLayout && mPage != null) {
            int index = getIndexOfTemplate(mPage.getLayoutTemplate());
            if (index >= 0) {
                mGridView.setSelection(index);
            }
        }
    }

    /**
     * Precondition: templateUID must have a page in m_map_pages, since the copy page's type is
     * read without a check.
     */
    public View createPageView(String templateUID) {
        boolean isRequest = false;
        final CALPage copy_coverpage = m_map_pages.get(templateUID);
        //set some relating background flags
        setBackgroundRelatingFlags(templateUID, copy_coverpage, mPage);
        CALPageView pageview = CALPageView.allocPageViewByPageType(this,copy_coverpage.getPageType());

        final boolean finalShouldDetectTextColor = shouldDetectTextColor(templateUID);
        // Colour detection is requested when caption text may sit on the photo, when the raster
        // needs a colour, or when slots overlap; otherwise no listener is attached.
        if (finalShouldDetectTextColor || copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap()) {
            isRequest = true;
        }

        CALPageView.PageLoadingListener pageLoadingListener = isRequest == false ? null : (new CALPageView.PageLoadingListener() {
            @Override
            public void onImageLoadingStarted(CALPageView view,CALPhotoSlot photoSlot) {}

            @Override
            public void onImageLoadingFailed(CALPageView view,CALPhotoSlot photoSlot) {}

            @Override
            public void onImageLoadingComplete(Bitmap loadedImage, CALPageView view, CALPhotoSlot photoSlot) {}

            @Override
            public void onPageLoadingComplete(CALPageView loadedPageView) {
                // These run only after the whole page has loaded, because both colour picks sample
                // the rendered preview.
                if (finalShouldDetectTextColor || copy_coverpage.isSomeSlotOverlap()) {
                    CALPageView.getProperCaptionColorForCover(loadedPageView, copy_coverpage);
                }
                if (copy_coverpage.shouldDetectColorForRaster() || copy_coverpage.isSomeSlotOverlap()) {
                    CALPageView.getProperRasterColorForCoverPage(loadedPageView, copy_coverpage);
                }
            }
        });

        // The preview is sized to the grid cell, so every template renders at the same cell size
        // regardless of its own page size.
        pageview.init_SelectCover(copy_coverpage, (int) (getCellWidth()), (int) (getCellHeight()),pageLoadingListener, false, false);
        return pageview;
    }

    /**
     * Decides from the book's current page and the first layout mode of the chosen template. With
     * no captions on the page, detection is needed only if the template has caption slots and
     * overlaps, or has an overlapping caption slot. With captions, it is needed only if the text
     * colour was never changed and the same overlap test passes. Any exception, such as an unknown
     * template, yields false.
     */
    private boolean shouldDetectTextColor(String templateUID) {
        boolean ret = false;

        try {
            CALPage copy_coverpage = mPage;
            CALLayoutTemplate choosedLayoutTemplate = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateUID);
            CALPage.LayoutMode layoutMode = choosedLayoutTemplate.getLayoutModes().get(0);
            ArrayList<CALCaptionSlot> captionSlots = choosedLayoutTemplate.getLayoutTemplateCaptionSlots(layoutMode);

            // Check the current captions and slots count.
            if ((copy_coverpage.getAllCaptions().size() == 0) && (captionSlots != null)) {
                //TODO: it is only text color for detecting
                if(choosedLayoutTemplate.isLayoutOverlap() || choosedLayoutTemplate.hasOverlapCaptionSlot(layoutMode)) {
                    ret = true;
                }
            } else {
                // The test inside does not depend on the loop index, so with one or more captions
                // the result is the same as a single check; with no captions and no caption slots
                // the loop is skipped and the result stays false.
                for (int i = 0; i < copy_coverpage.getAllCaptions().size(); i++) {
                    // If no text color changed in WD, should detect the text color.
                    if (!copy_coverpage.hasChangedTextColor()) {
                        //TODO: it is only text color for detecting
                        if(choosedLayoutTemplate.isLayoutOverlap() || choosedLayoutTemplate.hasOverlapCaptionSlot(layoutMode)) {
                            ret = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Applies only when the page being changed is the front cover; a rear-cover selection leaves
     * the other cover alone.
     */
    private void setBackCoverTemplate(CALLayoutTemplate templateOfCover) {
        if (templateOfCover == null) {
            return;
        }
        if (!mPage.isCoverFront()) {
            return;
        }

        CALPage cover4 = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverRear();
        // A front template linked to a rear template replaces the rear cover's layout with the
        // latest version of that template, after dropping its photos, and persists it.
        if (templateOfCover.hasRearCoverId()) {
            cover4.clearPhotos();
            cover4.setLayoutTemplate(CALLayoutTemplateManager.getInstance().getLatestLayoutTemplate(templateOfCover.getRearCoverID()));
            cover4.doSave();
        } else {
            // a hidden rear cover template is reset to the default layout.
            if (cover4.getLayoutTemplate() != null && cover4.getLayoutTemplate().isHidden()) {
                cover4.resetToDefaultLayout();
            }
        }
    }

    private void displayBurst(ImageView imageView, String sticker){
        // Nothing is loaded for an empty URL or a missing view, so no badge image appears in those
        // cases.
        if (!TextUtils.isEmpty(sticker) && imageView != null) {

            // The listener overrides only defer to the base listener, so loading behaves exactly
            // as the plain simple listener would.
            FPImageLoader.getInstance().displayImage(sticker, imageView,
                    ImageUtil.getThumbnailDisplayOptions(false), new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
        }
    }

    /**
     * The mPage parameter shadows the field; callers pass the book's page as the reference and a
     * copy page as the one to flag.
     */
    private void setBackgroundRelatingFlags(String templateUID, CALPage changedPage, CALPage mPage) {
        if (changedPage == null || mPage == null) {
            return;
        }
        CALLayoutTemplate changedLayoutTemplate = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateUID);
        CALLayoutTemplate oldLayoutTemplate = mPage.getLayoutTemplate();
        if (mPage.isCover()) {
            // The template's default background is shown on a cover only if it has one, it is not
            // fixed, and the user has not set the cover colour by hand.
            if (changedLayoutTemplate.getDefaultBackground() != null &&
                    !changedLayoutTemplate.isBgFixed() &&
                    !mPage.getParent().isBgColorCoverManuallySet()) {
                    changedPage.setShouldShowDefaultBackground(true);
            }
        }

        // Select-cover mode is marked only for templates that differ from the page's current one,
        // or when the page has no template yet.
        if (oldLayoutTemplate == null || TextUtils.equals(oldLayoutTemplate.getTemplateUID(), changedLayoutTemplate.getTemplateUID()) == false) {
            changedPage.setInSelectCoverMode(true);
        }
    }

    /**
     * Undoes both preview-only flags; called on a copy page before it is written into the book, so
     * they do not persist.
     */
    private void clearBackgroundRelatingFlags(CALPage page) {
        if (page == null) {
            return;
        }
        page.setShouldShowDefaultBackground(false);
        page.setInSelectCoverMode(false);
    }

    protected class TemplatePageAdapter extends BaseTemplatePagerAdapter {
        /**
         * Positions, recorded only in landscape, whose cell got a recommended-theme row; the odd
         * neighbour uses this set to add a spacer of the same height.
         */
        private HashSet<Integer> indexRecommend = new HashSet<>();
        /**
         * Filled once from the default display; its density decides whether badges get extra top
         * margin.
         */
        private DisplayMetrics metrics = new DisplayMetrics();

        public TemplatePageAdapter(Context context) {
            super(context);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        public int getCount() {
            return templateArrayList.size();
        }


        /**
         * Each cell is a RelativeLayout holding a FrameLayout container. Inside it are a framed
         * page preview, plus an optional badge and, below it, an optional theme row or spacer.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int badgesMargin = 0;
            final CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            // Updates the shared background dimensions for the current cell width and book shape
            // before a preview is built.
            CALDimensionHelper.getInstance().updateBGValue(currentBook.isSquare(), (int) getCellWidth(), "1.3");
            final CALLayoutTemplate layoutTemplate = templateArrayList.get(position);
            final String templateUid = layoutTemplate.getTemplateUID();
            View retView = convertView;
            // A recycled view is reused only if its tag matches the orientation and template, for
            // example "true" plus the UID in landscape; any other view is rebuilt from scratch.
            if (convertView == null || !convertView.getTag().toString().equals(isLandScape + templateUid)) {
                // Screens denser than 3.0 shift the preview down by 5dp to leave room for a badge.
                if (Float.compare(metrics.density, 3.0f) > 0) {
                    badgesMargin = CALUtils.dipToPixels(5);
                }
                CALPageView pageView = (CALPageView)createPageView(templateUid);
                if (pageView != null) {
                    // Previews are display-only: touch, photo edit, taps, swipe and caption
                    // editing are all turned off so the click listener on the frame handles the
                    // selection.
                    pageView.enableTouch(false);
                    pageView.enablePhotoEdit(false);
                    pageView.enableDoubleTap(false);
                    pageView.enableLongTap(false);
                    pageView.enableSwipe(false);
                    pageView.setCaptionEditable(false);
                }

                RelativeLayout rlytParent = new RelativeLayout(mContext);
                retView = rlytParent;
                FrameLayout flytContainer = new FrameLayout(mContext);
                rlytParent.addView(flytContainer);
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)flytContainer.getLayoutParams();
                relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlytParent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

                //For adding background.
                ViewGroup.LayoutParams params = null;
                CALSelectLayoutViewGroup flytPage = new CALSelectLayoutViewGroup(mContext);
                // The cover background art is scaled by the ratio of the cell width to the
                // background's slot width, so its margins grow and shrink with the cell. The frame
                // is the cell size plus the scaled left/right and top/bottom margins.
                float scale = getCellWidth()/CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH;

                int bgWidth = (int)(getCellWidth()+ CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN*scale+ CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN*scale );
                int bgHeight = (int) (getCellHeight()+CALDragAdapter.COVER_BG_FRONT_TOPMARGIN*scale+ CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN*scale);

                params = new FrameLayout.LayoutParams(bgWidth, bgHeight);
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                ((FrameLayout.LayoutParams) params).topMargin = badgesMargin;
                flytPage.setLayoutParams(params);

                //Add background to each cover
                final Drawable bgDrawable = getResources().getDrawable(R.drawable.cal_page_cover_front_bg);
                // Set as a foreground, so the cover artwork is drawn over the page preview.
                flytPage.setForeground(bgDrawable);
                params = new FrameLayout.LayoutParams(pageView.getPageWidth(),
                        pageView.getPageHeight());
                //Setting page margin top by background image accordingly.
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                ((FrameLayout.LayoutParams) params).topMargin = (int) (CALDragAdapter.COVER_BG_FRONT_TOPMARGIN * scale);
                flytPage.addView(pageView, params);

                flytPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectCoverLayoutPage.Click");
                        if (mPage.getPageType() == CALPage.PageType.CoverFront) {
                            if (currentBook != null) {
                                // Only a front-cover choice sets the book's foil flag, taking it
                                // from the tapped template, and saves the book before anything
                                // else.
                                currentBook.setFoilCover(layoutTemplate.isFoil());
                                currentBook.save();
                            }
                        }
                        boolean forceReplace = false;

                        CALLayoutTemplate oriTemplate = mPage.getLayoutTemplate();
                        if (v.getTag() != null) {
                            // A Boolean tag on the clicked view forces the full replace path even
                            // when the same template is tapped.
                            forceReplace = (Boolean) v.getTag();
                        }
                        // Reselecting the current template on a page that already has photos or
                        // captions, outside merge mode and without a forced replace, restores that
                        // template's prepared copy into the book instead of re-editing it.
                        if ((mPage.hasPhotoOrCaptionAdded() && oriTemplate.getTemplateUID() != null && oriTemplate.getTemplateUID().equals(templateUid)&&(bIsCoverMergeMode==false) && !forceReplace))//If choose original one
                        {
                            if (currentBook != null && m_map_pages != null && m_map_pages.containsKey(oriTemplate.getTemplateUID())) {
                                //clear some flags maybe have been set
                                clearBackgroundRelatingFlags(m_map_pages.get(oriTemplate.getTemplateUID()));
                                // The copy's preview flags are cleared first so they are not
                                // written into the book along with the page.
                                currentBook.replaceWithNewPage(m_map_pages.get(oriTemplate.getTemplateUID()), 0);
                            }

                            CALPage page = pageView.getWDPage();
                            saveEditInfoToBook(page);
                            saveBgColorToBook(page, layoutTemplate);

                            Intent resultIntent = new Intent();
                            if (bJumptoEditPage) {
                                resultIntent.putExtra("jumptoeditpage", true);
                            }

                            // page_index tells the caller which page was changed.
                            resultIntent.putExtra("page_index", mPageIndex);
                            setResult(RESULT_OK, resultIntent);

                            setBackCoverTemplate(layoutTemplate);
                            finish();
                        } else {
                            if (pageView == null) {
                                return;
                            }

                            if (currentBook != null && mPage.getPageType() == CALPage.PageType.CoverFront) {
                                // Changing the front cover discards any stored upselling result
                                // for this book.
                                CALPBCart.getInstance().clearPhotoBookUpsellingFinalResult(currentBook.getUUID());
                            }

                            CALPage page = pageView.getWDPage();
                            if (page != null) {
                                page.setShouldFilterBgBlacklist(false);
                                //clear some flags maybe have been set
                                clearBackgroundRelatingFlags(page);
                            }

                            //Remove photos whose slot does not exist in the new template.
                            if (page != null && page.getAllPhotos().size() > 0) {
                                CALLayoutTemplate choosedLayoutTemplate = page.getLayoutTemplate();
                                ArrayList<CALPhoto> removedSlotList = new ArrayList<>();
                                ArrayList<CALPhotoSlot> photoSlotArrayList = choosedLayoutTemplate.getLayoutTemplatePhotoSlots(page.getLayout());
                                if (photoSlotArrayList != null && photoSlotArrayList.size() > 0) {
                                    for (CALPhoto photo : page.getAllPhotos()) {
                                        boolean isExisted = false;
                                        for (CALPhotoSlot photoSlot : photoSlotArrayList) {
                                            String pslotName = photo.getSlotName();
                                            if (pslotName.equalsIgnoreCase(photoSlot.pslotName)) {
                                                isExisted = true;
                                                break;
                                            }
                                        }

                                        if (!isExisted) {
                                            removedSlotList.add(photo);
                                        }
                                    }

                                    // Photos are removed in a second pass so the page's photo list
                                    // is not changed while it is being iterated.
                                    for (CALPhoto photo : removedSlotList) {
                                        page.removePhoto(photo);
                                    }
                                }
                            }
                            // When choose another template, captions are existed, and template has the same captions, and in ChangeLayout scenario, work flow should be back to EditMode of details. Need return resultcode as RESULT_OK.

                            if (mPage.getAllCaptions() != null && mPage.getAllCaptions().size() > 0 && fromChangeLayout) {
                                if (!page.hasExceededCaption(CALSelectCoverActivity.this)) {
                                    saveEditInfoToBook(page);
                                    saveBgColorToBook(page, layoutTemplate);

                                    Intent resultIntent = new Intent();
                                    if (bJumptoEditPage) {
                                        resultIntent.putExtra("jumptoeditpage", true);
                                    }
                                    resultIntent.putExtra("page_index", mPageIndex);
                                    setResult(RESULT_OK, resultIntent);

                                    setBackCoverTemplate(layoutTemplate);
                                    finish();
                                    return;
                                }
                            }

                            saveEditInfoToBook(page);
                            saveBgColorToBook(page, layoutTemplate);
                            // When the user has not renamed the book, a front cover's non-empty
                            // first caption becomes the book name.
                            if (!currentBook.isManualRenamed() ) {
                                ArrayList<CALCaption> captions = page.getAllCaptions();
                                if(captions != null && captions.size() > 0 && !TextUtils.isEmpty(captions.get(0).getContent())) {
                                    if (currentBook != null && page.isCoverFront()) {
                                        String firstCaption = captions.get(0).getContent();
                                        currentBook.setName(firstCaption);
                                    }
                                }

                            }

                            // Choose different template from select layout page and need to go to Edit Page to edit captions/photos.
                            Intent resultIntent = new Intent();

                            // Unlike the paths above, this one always asks the caller to jump to
                            // the edit page and open caption editing, whatever bJumptoEditPage
                            // says.
                            resultIntent.putExtra("jumptoeditpage", true); //need update status
                            resultIntent.putExtra("auto_show_edit_caption", true);  // need to open caption edit panel

                            resultIntent.putExtra("page_index", mPageIndex);
                            setResult(RESULT_OK, resultIntent);

                            setBackCoverTemplate(layoutTemplate);
                            finish();

                        }
                    }
                });
                flytContainer.addView(flytPage);

                //show badges of the template.
                String badgesUrl = CALCoverBadgesHelper.getTemplateBadgesUrl(layoutTemplate.getTemplateID());
                if (!TextUtils.isEmpty(badgesUrl)) {
                    addBadges(badgesUrl, badgesMargin, flytContainer);
                }

                List<CALBackgroundBase> themeList = CALLinkedThemesHelper.INSTANCE.getLinkedThemeList(layoutTemplate.getTemplateID(), currentBook != null && currentBook.isSquare());
                int countRecommendTheme = themeList.size();
                // Templates with linked themes get a theme row under the preview; in landscape
                // their position is remembered for the neighbouring cell.
                if (countRecommendTheme > 0) {
                    if (isLandScape) {
                        indexRecommend.add(position);
                    }
                    addRecommendTheme(rlytParent, pageView, flytContainer, flytPage, themeList);
                } else {
                    // In landscape, an odd cell whose left neighbour had a theme row gets an empty
                    // spacer of the same 85dp height, so both cells in the row line up. This
                    // relies on the neighbour's view having been built first.
                    if (isLandScape && position % 2 == 1 && indexRecommend.contains(position - 1)) {
                        // The container needs an ID so the spacer can be placed below it with a
                        // RelativeLayout rule.
                        flytContainer.setId(ViewCompat.generateViewId());
                        RelativeLayout rl = new RelativeLayout(mContext);
                        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPixels(mContext, 85));
                        rllp.addRule(RelativeLayout.BELOW, flytContainer.getId());
                        rlytParent.addView(rl, rllp);
                    }
                }
                // The tag is set last, so the recycle check above matches only fully built cells.
                retView.setTag(isLandScape + templateUid);
            }

            return retView;
        }

        /**
         * Generated IDs let the RelativeLayout rules refer to each view. The 85dp row sits below
         * the preview container, with a centred label and a horizontal theme list below it, both
         * as wide as the page preview.
         */
        private void addRecommendTheme(RelativeLayout rlytParent, CALPageView pageView, FrameLayout flytContainer, View viewClickEventPage, List<CALBackgroundBase> themeList) {
            pageView.setId(ViewCompat.generateViewId());
            flytContainer.setId(ViewCompat.generateViewId());
            RelativeLayout rl = new RelativeLayout(mContext);
            rl.setId(ViewCompat.generateViewId());
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setId(ViewCompat.generateViewId());
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            TextView textView = new TextView(mContext);
            textView.setId(ViewCompat.generateViewId());
            textView.setGravity(Gravity.CENTER);
            textView.setText(CALFPLocalize.getString(R.string.TXT_RECOMMEND_THEME));
            rl.addView(textView);
            rl.addView(recyclerView);

            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPixels(mContext, 85));
            rllp.addRule(RelativeLayout.BELOW, flytContainer.getId());
            rlytParent.addView(rl, rllp);

            rllp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            rllp.addRule(RelativeLayout.BELOW, textView.getId());
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rllp.topMargin = CommonUtils.dipToPixels(mContext, 10);
            rllp.width = pageView.getPageWidth();

            rllp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rllp.width = pageView.getPageWidth();
            // The theme adapter receives the clickable frame and the page view, so a theme pick
            // can act on this cell.
            CALRecommendThemeAdapter adapter = new CALRecommendThemeAdapter(CALSelectCoverActivity.this, themeList, viewClickEventPage, pageView);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Sizes the badge from the cell and places it near the page's top right corner. Example
         * with a 400 by 300 cell and no badge margin: size 140; left margin 150 minus 14 gives
         * 136; top margin -200 plus 49 gives -151; container height 400 + (70 + 151 - 200) * 2 =
         * 442.
         */
        private void addBadges(String url, int badgesMargin, FrameLayout flytContainer) {
            ImageView imgBurst = new ImageView(mContext);
            imgBurst.setScaleType(ImageView.ScaleType.FIT_CENTER);
            displayBurst(imgBurst, url);

            float cellHeight = getCellHeight();
            float cellWidth = getCellWidth();

            //The factor is for calculating size of BurstImage according to the cell height.
            float factor = 0.35f;
            // The badge is square, 35% of the cell height, so it scales with the cell.
            int sizeBurstImage = (int) (factor * cellHeight);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizeBurstImage, sizeBurstImage);
            params.gravity = Gravity.CENTER;

            //concat with right part of background
            params.leftMargin = (int) (cellWidth / 2);

            //"0.5f * cellHeight" is half page height
            params.topMargin = (int) (-1.0f * cellHeight / 2);

            //shift the burst towards the top right corner of the page
            float halfBurstSize = sizeBurstImage * 0.5f;
            params.leftMargin = params.leftMargin - (int) (halfBurstSize / 5);
            params.topMargin += (int) (sizeBurstImage * 1.75f / 5) + badgesMargin;

            flytContainer.addView(imgBurst, params);

            //adjust the height of the container so that the burst fits in
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) flytContainer.getLayoutParams();
            // The container grows by twice the amount the badge sticks out above the page, so the
            // badge is not clipped at the top.
            containerParams.height = (int) (cellHeight + (halfBurstSize + Math.abs(params.topMargin) - 0.5f * cellHeight) * 2);
            flytContainer.setLayoutParams(containerParams);
        }
    }

    /**
     * Builds one copy page per candidate template in m_map_pages and orders mTemplates by how well
     * each layout keeps faces clear of raster areas and inside photo slots. When the early return
     * below is taken, only missing pages are created and the order is not rebuilt.
     */
    protected void initAllPagesWithSortLogic() {
        //Here ,we just for mPhoto sort purpose, so if there is faceArray rect from Raw(Local), only create missing pages and return;
        if (mPhoto != null && mPhoto.getmEyeCenter() != null && mPhoto.hasEyePosition() ) {
            for (CALLayoutTemplate layoutTemplate : mTemplates) {
                String templateUID = layoutTemplate.getTemplateUID();
                if (!m_map_pages.containsKey(templateUID)) {
                    CALPage page = CALPageViewSlotProvider.instance().createPage(templateUID, mPage, mPhoto);
                    // Background blacklist filtering is switched on only for templates that carry
                    // a non-empty blacklist.
                    page.setShouldFilterBgBlacklist(layoutTemplate.getBackgroundBlackList() != null && layoutTemplate.getBackgroundBlackList().size() > 0);
                    m_map_pages.put(templateUID, page);
                }
            }
            return;
        }

        // The full path rebuilds every page, so stale copies from an earlier run are dropped
        // first.
        if (!m_map_pages.isEmpty())
        {
            m_map_pages.clear();
        }

        String tmpTemplateUID = null;
        HashMap<String,Float> mWeightMap = new HashMap<String,Float>();
        for (int i = 0; i < mTemplates.size(); i++) {
            float itemWeight = 0;
            CALLayoutTemplate layoutTemplate = mTemplates.get(i);
            String templateUID = layoutTemplate.getTemplateUID();
            tmpTemplateUID = templateUID;
            // Each copy page is built from the book's page and mPhoto, so the weights below
            // reflect where this book's photos would land in each layout.
            CALPage page = CALPageViewSlotProvider.instance().createPage(templateUID,mPage,mPhoto);

            if( layoutTemplate.getBackgroundBlackList()!= null && layoutTemplate.getBackgroundBlackList().size() >0){
            	page.setShouldFilterBgBlacklist(true);
            }else{
            	page.setShouldFilterBgBlacklist(false);
            }
            m_map_pages.put(templateUID,page);

            CALLayoutTemplate tmplate_org = page.getLayoutTemplate();
            // Raster areas are taken for the copy page's own layout mode.
            ArrayList<CALSlot> rasterSlots = tmplate_org.getRasterAreasWithLayoutMode(page.getLayout());

            //Get all face rects of photos, mapped to page coordinates.
            HashMap<String, ArrayList<RectF>> faceRects = new HashMap<String, ArrayList<RectF>>();
            for(CALPhoto photo: page.getAllPhotos()) {
                CALPhotoItem tmpPhotoItem = photo.getSelectedPhoto();

                if (tmpPhotoItem != null) {
                    // Eye centre and face data are copied from the selected photo item onto the
                    // photo before face rectangles are computed.
                    photo.setmEyeCenter(new PointF((float) tmpPhotoItem.eyeCenterX, (float) tmpPhotoItem.eyeCenterY));
                    photo.setFaces(tmpPhotoItem.faces);
                    photo.setTotalFace(tmpPhotoItem.totalFace);
                }

                CALPhotoEditHelper photoEditHelper = photo.getPhotoEditHelper();

                if (null == photoEditHelper) {
                    // A photo without an edit helper gets one built just for face measurement; if
                    // that fails, its faces are left out of this template's weight.
                    photoEditHelper = page.initPhotoEditHelperForCalcFaceRects(page, photo);
                    if (photoEditHelper == null){
                        Log.d("Better sort", "initAllPagesWithSortLogic--->photoEditHelper = null! template id = " + tmpTemplateUID);
                        continue;
                    }
                }
                photoEditHelper.initFaceRect(photo);

                ArrayList<RectF> tempRectFArray = (ArrayList<RectF>) photoEditHelper.getFaceRects();
                ArrayList<RectF> faceRectsOfPage = new ArrayList<>();

                if (tempRectFArray != null) {
                    for (RectF faceRect : tempRectFArray) {
                        // Face rectangles are mapped from photo space to page space through the
                        // photo's slot, so they can be compared with the page's raster and slot
                        // rectangles.
                        RectF tmpFaceRect = page.mapRectFtoPage(faceRect, page, photo.getSlotName());
                        faceRectsOfPage.add(tmpFaceRect);
                    }
                }
                if(faceRectsOfPage.size() > 0)
                    faceRects.put(photo.getSlotName(), faceRectsOfPage);
            }

            //prevent to re-move the face for same template
            if(false == mPage.getLayoutTemplate().getTemplateUID().equalsIgnoreCase(templateUID)){
                // Faces are moved only on templates other than the current one, so a layout the
                // user already has keeps its photo positions.
                page.moveFaceToAvoidOverlapWithRaster(page, faceRects, rasterSlots, null);
            }

            // The weight is computed after any face move, so it scores the adjusted placement.
            itemWeight = checkHitAreaWithFace(page,faceRects,rasterSlots);

            // ret of check is the value larger, weight better lower.

            mWeightMap.put(templateUID,itemWeight);
        }
        // Sorting needs a weight for every template in mTemplates, which this loop provides.
        sortCoverOrders(mWeightMap);
    }



    //the weight used for sorting mTemplates in "initAllPagesWithSortLogic".
    protected float checkHitAreaWithFace(CALPage page, HashMap<String, ArrayList<RectF>> faceRects,ArrayList<CALSlot>rastSlots)
    {
        // A lower weight sorts earlier. Text-only templates with a caption slot score 300; pages
        // with no mapped faces score 0; otherwise scores fall in bands of 100 plus a photo-slot
        // overflow, or of 100 or 200 plus a raster overlap.
        float ret = 0;
        CALLayoutTemplate LayoutTemplate = page.getLayoutTemplate();
        if (LayoutTemplate != null && LayoutTemplate.isTextOnlyTemplate() && LayoutTemplate.hasCaptionSlot()){
            return 300;
        }


        if (null == faceRects || 0 == faceRects.size()) return ret;

        //get the page ratio and width of the page.
        CALPhotoBook currentCalendar = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        float currentPageRatio = getPageRatio(currentCalendar.getDimensionVersion());
        int pageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);

        // Without raster areas, only faces spilling outside their photo slots are penalised, at
        // 100 plus that overflow.
        if (null == rastSlots || 0 == rastSlots.size()){

            //nothing is in the free area.
            ret = checkHitAreaExceedPhotoSlot(page, faceRects,rastSlots);
            if (ret > 0) ret = 100 + ret;
        }
        else{

            //there is something hit the raster area.
            ret = checkHitAreaExceedRast(page, faceRects,rastSlots);
            // A face over a raster area costs 200 plus the overlap on normal pages, but only 100
            // plus the overlap in mask mode.
            if (ret > 0) {
                if(page.isMaskMode() == false){
                    ret = 200 + ret;
                }else{
                    ret = 100 + ret;
                }
            }else{
                //here we re-caclulate the weight for check if face is hit outsite photo slots.
                ret = checkHitAreaExceedPhotoSlot(page, faceRects,rastSlots);
                if (ret>0){
                    ret = 100 + ret;
                }
            }
            Log.d("Better sort","checkHitAreaBetweenRastFace--->template id = "+ page.getLayoutTemplate().getTemplateUID() + ", weight = " + ret);
        }

        return ret;
    }

    /**
     * Sums, for each face that touches its photo's slot, the fraction of the face lying outside
     * the slot. Example: a 100x100 face with 6000 square units inside the slot adds 0.4. A fully
     * contained face adds 0, and a face not touching the slot adds nothing.
     */
    private float checkHitAreaExceedPhotoSlot(CALPage page, HashMap<String, ArrayList<RectF>> faceRects,ArrayList<CALSlot>rastSlots)
    {
        float ret = 0;
        if (null == faceRects || 0 == faceRects.size()) return ret;

        //get the page ratio and width of the page.
        CALPhotoBook currentCalendar = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        float currentPageRatio = getPageRatio(currentCalendar.getDimensionVersion());
        int pageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);

        ArrayList<RectF> rectFaces = new ArrayList<RectF>();

        float w = 0;
        for(CALPhoto photo: page.getAllPhotos()){
            CALPhotoSlot photoSlot = page.getPhotoSlot(photo.getSlotName());
            if(photoSlot == null){
                continue;
            }

            RectF photoSlotRect = page.mapPhotoSlottoPage(photoSlot);

            ArrayList<RectF> rects = faceRects.get(photo.getSlotName());
            if(rects == null){
                continue;
            }
            for(RectF faceRect: rects){
                // RectF.intersect changes the rectangle it is called on, so a copy is used and the
                // original face rectangle stays intact for the ratio below.
                RectF newFaceRect = new RectF(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);

                if(newFaceRect.intersect(photoSlotRect)){
                    RectF intersectResult = getIntersectRect(faceRect, photoSlotRect);
                    float intersectArea = intersectResult.width()*intersectResult.height();
                    Log.d("Better sort","2 checkHitAreaBetweenRastFace--->   template id = "
                            + page.getLayoutTemplate().getTemplateUID() + ", intersectArea = " + intersectArea);

                    // Exact float equality means the face lies completely inside the slot.
                    if(faceRect.equals(intersectResult)){
                        w +=  0;
                        continue;
                    }else{
                        w += (faceRect.width()* faceRect.height() - intersectArea)/ (faceRect.width()* faceRect.height());
                    }
                }
            }
        }
        ret += w;
        return ret;
    }
    /**
     * Adds, for each raster area and each face, 1.0 when the face is fully inside the raster or
     * the overlapping fraction otherwise. A face touching two rasters counts twice. Example: a
     * 50x40 face overlapping 20x40 of a raster adds 0.4.
     */
    private float checkHitAreaExceedRast(CALPage page, HashMap<String, ArrayList<RectF>> faceRects,ArrayList<CALSlot>rastSlots)
    {
        float ret = 0;
        if (null == faceRects || 0 == faceRects.size()) return ret;

        //get the page ratio and size of the page.
        CALPhotoBook currentCalendar = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        float currentPageRatio = getPageRatio(currentCalendar.getDimensionVersion());
        int pageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
        // Raster slots are stored as page fractions; they are scaled here to a 400dp-wide page
        // whose height follows the book's page ratio.
        float pageHeight = currentPageRatio * pageWidth;

        ArrayList<RectF> rectFaces = new ArrayList<RectF>();

        //fill the array of faces,a s one array for simplifying the calculation.
        Iterator it = faceRects.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry item = (Map.Entry)it.next();
            rectFaces.addAll((Collection<? extends RectF>) item.getValue());
        }

        RectF currentRast;

        for(CALSlot currentSlot: rastSlots){

            currentRast = new RectF(currentSlot.xslot * pageWidth, currentSlot.yslot * pageHeight, (currentSlot.xslot + currentSlot.wslot)* pageWidth,
                    (currentSlot.yslot + currentSlot.hslot)* pageHeight);
            //a face fully inside the raster adds 1.0, a partial hit adds its overlapping ratio.
            for(RectF faceRect: rectFaces){

                RectF newFaceRect = new RectF(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);

                // The copy absorbs intersect's change to the rectangle; the untouched face
                // rectangle is kept for the equality and area checks.
                if(newFaceRect.intersect(currentRast)){
                    RectF intersectResult = getIntersectRect(faceRect, currentRast);
                    float intersectArea = intersectResult.width()*intersectResult.height();

                    Log.d("Better sort","3 checkHitAreaBetweenRastFace--->   template id = "
                            + page.getLayoutTemplate().getTemplateUID() + ", intersectArea = " + intersectArea);

                    if(faceRect.equals(intersectResult)){
                        ret += 1.00;
                        continue;
                    }else{
                        ret += intersectArea/(faceRect.width()* faceRect.height());
                    }
                }
            }
        }

        return ret;
    }
    /**
     * Gives the overlap of two rectangles as the larger left and top and the smaller right and
     * bottom. Callers first check that the rectangles intersect. Example: (0,0,10,10) and
     * (5,5,20,20) give (5,5,10,10).
     */
    protected RectF getIntersectRect(RectF rect1, RectF rect2){

        return new RectF(Math.max(rect1.left, rect2.left), Math.max(rect1.top, rect2.top),
                Math.min(rect1.right, rect2.right), Math.min(rect1.bottom, rect2.bottom));
    }
    /**
     * Precondition: weightMap holds an entry for each template's UID, since the weights are
     * unboxed without a null check.
     */
    protected void sortCoverOrders(final HashMap<String, Float> weightMap) {

        Collections.sort(mTemplates, new Comparator<CALLayoutTemplate>() {
            @Override
            public int compare(CALLayoutTemplate o1, CALLayoutTemplate o2) {

                String temp1 = o1.getTemplateUID();
                String temp2 = o2.getTemplateUID();
                //from small to big
                int value = Float.compare(weightMap.get(temp1),  weightMap.get(temp2));
                if (value == 0){
                    //From small to big
                    try {
                        // Equal weights fall back to ascending numeric template ID; if an ID is
                        // not a number, the pair stays tied and keeps its filtered order, because
                        // Collections.sort is stable.
                        value = Integer.parseInt(o1.getTemplateID()) - Integer.parseInt(o2.getTemplateID());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return value;
            }
        });
        for(CALLayoutTemplate templateToCheck: mTemplates){
            Log.d("Better sort", "sortCoverOrders--->checkHitAreaBetweenRastFace, template id = " + templateToCheck.getTemplateUID() + ", weight = " + weightMap.get(templateToCheck.getTemplateUID()));
        }
    }

    /**
     * Returns the position of the first template whose UID matches case-insensitively, or -1 when
     * the template is null, the list is empty or there is no match.
     */
    private int getIndexOfTemplate(CALLayoutTemplate template) {
        if(template == null || mTemplates == null || mTemplates.size() <= 0) {
            return -1;
        }
        int index = -1;
        for(int i=0; i<mTemplates.size(); i++) {
            CALLayoutTemplate tmpTemplate = mTemplates.get(i);
            if(template.getTemplateUID().equalsIgnoreCase(tmpTemplate.getTemplateUID())) {
                index = i;
                break;
            }
        }
        return index;
    }

}
