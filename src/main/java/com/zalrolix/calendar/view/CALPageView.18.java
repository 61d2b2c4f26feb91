package com.zalrolix.calendar.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLineSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.mode.CALTextWrapSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    protected static final String TAG = CALPageView.class.getSimpleName();

    // the standard width of the page
    protected int width;
    // the standard height of the page
    protected int halfHeight;
    // CALPage corresponding to CALPageView
    protected CALPage page;

    protected  HashMap<String, TextView> captionSlotViews = new HashMap<String, TextView>();
    protected  HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();
    protected  HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();

    protected CALPageView.WDPageViewFlag mFlag;
    protected boolean needShowWarnBtn = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowFoil = true;
    protected boolean needShowTextBorder = false;

    /**
     * 5 dp converted to pixels once for each view. It is the padding added around a moved bottom
     * caption.
     */
    public float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);

    protected WindowManager mWindowManager;
    private CALPageView mSyncPageView = ((CALPageView)null);

    /**
     * Identifies a PNG source by its path, page view size, template and page index
     */
    private static class PngTag {

        String pngPath = null;
        SizeF pageViewSize = new SizeF(0, 0);
        private String templateId;
        private int pageIndex;

        public PngTag(String pngpath, SizeF pageViewSize, String templateId, int pageIndex) {
            this.pngPath = pngpath;
            this.pageViewSize = pageViewSize;
            this.templateId = templateId;
            this.pageIndex = pageIndex;
        }

		@Override
		public boolean equals(Object o) {
			{
				if (o == null) {
					return false;
				}
				if (!(o instanceof PngTag)) {
					return false;
				}
				PngTag tag = (PngTag) o;
				// A null size on either side never matches.
				if (null == tag.pageViewSize) {
					return false;
				}
				if (null == pageViewSize) {
					return false;
				}
				boolean isSame = false;
				// Two tags match only when path, width, height, page index and template id all
				// match. TextUtils.equals treats two null template ids as equal.
				isSame = tag.pngPath.equals(pngPath) && tag.pageViewSize.width == pageViewSize.width && tag.pageViewSize.height == pageViewSize.height && TextUtils.equals(tag.templateId, templateId) && tag.pageIndex == pageIndex ? true : false;
				return isSame;
			}
		}
    }

    /**
     * callback interface
     */
    public static interface PageLoadingListener {
        void onImageLoadingStarted( CALPageView wdPageView, CALPhotoSlot photoSlot );
        void onImageLoadingFailed( CALPageView wdPageView, CALPhotoSlot photoSlot );
        void onImageLoadingComplete( Bitmap loadedImage, CALPageView wdPageView, CALPhotoSlot photoSlot );
        void onPageLoadingComplete( CALPageView wdPageView );
    }

    /**
     * Set the fit init option of the photo edit helper
     *
     * @param photoSlot - photo slot
     * @param photo - photo
     * @param photoEditHelper - photo edit helper
     */
    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
        if (photoSlot==null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }

        if (photoEditHelper==null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        // The helper's fit option is set only when the photo carries edit info, otherwise it is
        // left as it was.
        if ((photo!=null)&&(photo.getEditInfo()!=null)) {
            photoEditHelper.setFitInit(photo.getEditInfo().fit_init);
        }
    }

    /**
     * @deprecated Override if necessary
     * @param photoEditHelper
     */
    @Deprecated
    protected void setPhotoScaleOption(CALPhotoEditHelper photoEditHelper) {
    }



    /**
     * refresh text to wrap
     *
     * @param textWrapSlot
     */
    protected void refreshTextWrap(CALTextWrapSlot textWrapSlot) {
        if (textWrapSlot == null) {
            Log.e(TAG, "refreshTextWrap: textWrapSlot == null");
            return;
        }

        ImageView textWrapView = this.textWrapViews.get(textWrapSlot.wslotName);
        // Slot geometry is stored as fractions: x and width scale by width, y and height by
        // halfHeight. For example, width 1000 and wslot 0.25 give a 250 px wide view.
        LayoutParams params = new LayoutParams(CommonUtils.mathRound2Int(this.width * textWrapSlot.wslot), CommonUtils.mathRound2Int(this.halfHeight * textWrapSlot.hslot));
        params.leftMargin = CommonUtils.mathRound2Int(this.width * textWrapSlot.xslot);
        params.topMargin = CommonUtils.mathRound2Int(this.halfHeight * textWrapSlot.yslot);
        // One view is kept per wslotName, so a repeat refresh only moves and resizes it. The
        // background colour is applied only when the view is first created.
        if (textWrapView != null) {
            updateViewLayout(textWrapView, params);
        } else
        {
            textWrapView = new ImageView(getContext());
            textWrapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            textWrapView.setBackgroundResource(R.drawable.cal_social_border_rectangle);
            // The bordered background resource is expected to be a GradientDrawable so that its
            // fill can be recoloured. A null colour gives a white fill.
            GradientDrawable grad = (GradientDrawable) textWrapView.getBackground();
            if (grad != null) {
                grad.setColor(textWrapSlot.color == null ? Color.WHITE : Color.parseColor(textWrapSlot.color));
            }

            addView(textWrapView, params);
            this.textWrapViews.put(textWrapSlot.wslotName, textWrapView);
        }
    }

    /**
     * refresh line (single isolated element)
     *
     * @param lineSlot
     */
    protected void refreshLine(CALLineSlot lineSlot) {
        if (lineSlot == null) {
            Log.e(TAG, "refreshLine--->lineSlot==null!");
            return;
        }

        ImageView lineView = this.lineSlotViews.get(lineSlot.pslotName);

        // The width uses the absolute span, so the ends may be given in either order. For example,
        // width 1000, start_x 0.7 and end_x 0.2 give 500 px. The thickness is always 1 dp. These
        // sizes are truncated, not rounded as in refreshTextWrap.
        LayoutParams params = new LayoutParams((int) (this.width * Math.abs(lineSlot.end_x - lineSlot.start_x)), CommonUtils.dipToPixels(AppInfo.getApplication(), 1));
        params.leftMargin = (int) (this.width * lineSlot.start_x);
        params.topMargin = (int) (this.halfHeight * lineSlot.start_y);

        if (lineView != null) {
            updateViewLayout(lineView, params);
            // Keeps an existing line above views that were added after it.
            lineView.bringToFront();
        } else {
            lineView = new ImageView(getContext());
            lineView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The line colour is parsed only when the view is created, and later refreshes keep
            // it.
            lineView.setBackgroundColor(Color.parseColor(lineSlot.color));
            addView(lineView, params);
            this.lineSlotViews.put(lineSlot.pslotName, lineView);
        }

        // Lines are shown only while the page holds at least one photo.
        if (this.page.getAllPhotos() == null || this.page.getAllPhotos().isEmpty()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isLandScape() {

        if (mWindowManager != null){
            // Landscape means the display is wider than it is tall. Without a window manager this
            // is always false.
            return mWindowManager.getDefaultDisplay().getWidth() > mWindowManager.getDefaultDisplay().getHeight();
        }
        return false;
    }

    /**
     * Reset all displayed caption views
     */
    public void clearAllCaptionViews(){
        if (null != captionSlotViews){
            // This only empties the lookup maps and removes no views from the layout. Wrapper
            // views are forgotten only when text borders are shown.
            captionSlotViews.clear();

            if (needShowTextBorder){
                captionWraperViews.clear();
            }
        }

    }

    /**
     * Check if the caption position is correct
     */
    protected void checkCoverCaptionPosition(){
        CALLayoutTemplate templateLayout = page.getLayoutTemplate();
        ArrayList<CALCaptionSlot> slotList = templateLayout.getLayoutTemplateCaptionSlots(page.getLayout());
        if (slotList == null || slotList.size() <= 0){
            return;
        }

        boolean needMove = false;
        CALCaptionSlot topCaptionSlot = templateLayout.getTopCaption(page.getLayout());
        CALCaptionSlot bottomCaptionSlot = templateLayout.getBottomCaption(page.getLayout());
        try {
            CALCaption topCaption = page.getCaption(topCaptionSlot.pslotName);
            CALCaption bottomCaption = page.getCaption(bottomCaptionSlot.pslotName);
            String content1 = topCaption.getContent();
            String content2 = bottomCaption.getContent();
            // The bottom caption is moved only when the top caption is an emoji string and both
            // captions have content. A missing slot or caption throws into the catch and leaves
            // needMove false, so bottomCaptionSlot is non-null whenever it is used below.
            if (!TextUtils.isEmpty(content1) && CommonUtils.isEmojiString(content1) && !TextUtils.isEmpty(content2)){
                needMove = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needMove){
            TextView captionVew = this.captionSlotViews.get(bottomCaptionSlot.pslotName);
            LayoutParams params = getLayoutParamsBySlot(bottomCaptionSlot);
            // The bottom caption grows by CAPTION_OFFSET on every side and then shifts down by
            // 1.25% of halfHeight. For example, with halfHeight 800 the top margin changes by 10
            // px minus CAPTION_OFFSET.
            params.leftMargin = (int) (params.leftMargin - CAPTION_OFFSET);
            params.topMargin = (int)(params.topMargin - CAPTION_OFFSET + 0.0125f * halfHeight);
            params.width = (int) (params.width + CAPTION_OFFSET * 2);
            params.height = (int) (params.height + CAPTION_OFFSET * 2);

            if (captionVew != null) {
                updateViewLayout(captionVew, params);
            }
        }
    }



    interface ReloadPhotoCallback{
        void onLoadFailed();
    }

    /**
     * whether the current page view is of type Square
     *
     * @return
     */
    private boolean isSquare() {
        // False whenever no page is attached.
        return this.page != null && this.page.isSquare();
    }


    @Override
    public boolean onImageLongPressed(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private boolean isEditCoverNewStyle() {
        // Only a rear cover uses the new edit style, and a front cover never does.
        if (page != null && page.isCoverFront()) {
            return false;
        } else if (page.isCoverRear()) {
            return true;
        } else {
            return false;
        }
    }

    public static void getProperRasterColorForCoverPage(CALPageView pageView, CALPage page) {
        if (page == null) {
            return;
        }

        CALLayoutTemplate template = page.getLayoutTemplate();
        // Returns early when the layout has no raster elements, because there is nothing to
        // recolour.
        List<CALSlot> rasterElementSlotList = template.getRasterElementWithLayoutMode(page.getLayout());
        if (rasterElementSlotList == null || rasterElementSlotList.size() <= 0) {
            return;
        }

        List<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        String color = null;

        // for an overlapping layout, the color is detected from the first photo
        if (template.isLayoutOverlap() && photoSlots != null && photoSlots.size() > 0) {

            ImageView imageView = pageView.getImageViewByPhotoSlot(photoSlots.get(0));
            if (imageView != null) {
                Bitmap bmp = CALUtils.getImageViewBitmap(imageView);
                if (bmp != null) {
                    color = detectCaptionColor(page, photoSlots.get(0), rasterElementSlotList.get(0), bmp);
                }
            }
        }

        // Nothing below runs unless a colour was detected.
        if (!TextUtils.isEmpty(color)) {
            for (int i = 0; i < rasterElementSlotList.size(); i++) {
                // Each raster element slot is assumed to be a CALGraphicSlot.
                CALGraphicSlot gslot = (CALGraphicSlot) rasterElementSlotList.get(i);
                if (template.isLayoutOverlap()) {
                    page.setOverlappedRasterColor(gslot.gslotName, CommonUtils.colorWithHexString(color));
                } else {
                    if (gslot.isOverlapOnPhoto()) {
                        CALPhotoSlot photoSlot = page.getPhotoSlot(gslot.overlapSlotName);
                        ImageView imageView = pageView.getImageViewByPhotoSlot(photoSlot);
                        if (imageView != null) {
                            // Each graphic that overlaps a photo is coloured from the photo it
                            // covers, not from the shared colour.
                            String slotColor = detectCaptionColor(page, photoSlot, gslot, CALUtils.getImageViewBitmap(imageView));
                            if (!TextUtils.isEmpty(slotColor)) {
                                page.setOverlappedRasterColor(gslot.gslotName, CommonUtils.colorWithHexString(slotColor));
                            }
                        }
                    }
                }
            }
            // set the caption color
            try {
                if (template.isLayoutOverlap()) {
                    if (!TextUtils.isEmpty(color)) {
                        List<CALCaption> allCaptions = page.getAllCaptions();
                        if (allCaptions != null) {
                            for (int i = 0; i < allCaptions.size(); i++) {
                                // In overlapping layouts, every caption takes the detected colour.
                                allCaptions.get(i).setColor(color);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // refresh the page again
            if (page.hasOverlappedRasterColor()) {
                pageView.refresh();
            }
        }
    }

    private FPImageSize getProperImageSize() {
        // A multi-preview page with three or more photo slots loads 250 px images instead of 400
        // px.
        if (mFlag != null && mFlag.isMultiPreviewMode() && page.getPhotoSlotList() != null && page.getPhotoSlotList().size() >= 3) {
            return new FPImageSize(250, 250);
        } else {
            return new FPImageSize(400, 400);
        }
    }

    public void setSyncPageView(CALPageView view) {
        this.mSyncPageView = view;
    }

    /**
     * Does it have any edits?
     * @return true could be text or photo
     */
    public boolean hasEdit(){
        // A page view with no page counts as unedited.
        if (page != null){
            return page.hasCaptionAdded() || page.hasPhotoOrCaptionAdded();
        }
        return false;
    }

    /**
     * Display options of a page view
     */
    public static class WDPageViewFlag {
        private boolean needShowFoil = true;
        private boolean isMultiPreviewMode = false;
        private boolean needShowWarnBtn = false;
        private boolean isNeedShowAdd = false;
        private boolean needGrayPhotoSlotBg = false;
        private boolean isSpineView = false;
        private boolean needShowForeground = true;
        private boolean isShowTextBorder = false;

        public boolean isNeedShowFoil() {
            return needShowFoil;
        }

        public void setNeedShowFoil(boolean needShowFoil) {
            this.needShowFoil = needShowFoil;
        }

        public boolean isMultiPreviewMode() {
            return isMultiPreviewMode;
        }

        public void setMultiPreviewMode(boolean isMultiPreviewMode) {
            this.isMultiPreviewMode = isMultiPreviewMode;
        }

        public boolean isNeedShowWarnBtn() {
            return needShowWarnBtn;
        }

        public void setNeedShowWarnBtn(boolean needShowWarnBtn) {
            this.needShowWarnBtn = needShowWarnBtn;
        }

        public boolean isNeedShowAdd() {
            return isNeedShowAdd;
        }

        public void setNeedShowAdd(boolean isNeedShowAdd) {
            this.isNeedShowAdd = isNeedShowAdd;
        }

        public boolean isNeedGrayPhotoSlotBg() {
            return needGrayPhotoSlotBg;
        }

        public void setNeedGrayPhotoSlotBg(boolean needGrayPhotoSlotBg) {
            this.needGrayPhotoSlotBg = needGrayPhotoSlotBg;
        }

        public boolean isSpineView() {
            return isSpineView;
        }

        public void setSpineView(boolean isSpineView) {
            this.isSpineView = isSpineView;
        }

        public boolean isNeedShowForeground() {
            return needShowForeground;
        }

        public void setNeedShowForeground(boolean needShowForeground) {
            this.needShowForeground = needShowForeground;
        }

        public boolean isShowTextBorder() {
            return isShowTextBorder;
        }

        public void setShowTextBorder(boolean isShowTextBorder) {
            this.isShowTextBorder = isShowTextBorder;
        }
    }
}
