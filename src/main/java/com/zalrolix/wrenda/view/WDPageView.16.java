package com.zalrolix.wrenda.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLineSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.mode.WDSlot;
import com.zalrolix.wrenda.mode.WDTextWrapSlot;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,
        ImageTouchView.ImageChangedListener,
        ImageTouchView.PhotoEditListener {
    protected static final String TAG = WDPageView.class.getSimpleName();
    interface ReloadPhotoCallback {
        public void onLoadFailed();
    }

    protected HashMap<String, PageTextView> captionSlotViews = new HashMap<>();   //key=pslotName
    protected HashMap<String, ImageView> lineSlotViews = new HashMap<>();         //key=pslotName
    protected HashMap<String, ImageView> textWrapViews = new HashMap<>();         //key=wslotName
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<>();
    protected WDPageViewFlag mFlag;
    protected boolean needShowWarnBtn = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowFoil = true;
    protected boolean needShowTextBorder = false; // controls whether captionWraperViews are used

    protected boolean isFromSelectCover = false;
    protected int width;
    protected int height;
    protected WDPage page;

    /**
     * Converted from 5dp to pixels once, when the view is constructed.
     */
    public float CAPTION_OFFSET = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);

    public interface PageLoadingListener {
        void onPageLoadingComplete(WDPageView thisView);

        void onImageLoadingStarted(WDPageView thisView, WDPhotoSlot photoSlot);

        void onImageLoadingComplete(Bitmap bitmap, WDPageView thisView, WDPhotoSlot photoSlot);

        void onImageLoadingFailed(WDPageView thisView, WDPhotoSlot photoSlot);
    }

    /**
     * Display options read by the page view. Defaults show foil and foreground, and leave every
     * other option off.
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
        private boolean isFromSelectCover = false;

        public boolean isNeedShowFoil() {
            return needShowFoil;
        }

        public void setNeedShowFoil(boolean needShowFoil) {
            this.needShowFoil = needShowFoil;
        }

        public boolean isMultiPreviewMode() {
            return isMultiPreviewMode;
        }

        public void setMultiPreviewMode(boolean multiPreviewMode) {
            isMultiPreviewMode = multiPreviewMode;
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

        public void setNeedShowAdd(boolean needShowAdd) {
            isNeedShowAdd = needShowAdd;
        }

        public boolean isNeedGrayPhotoSlotBg() {
            return needGrayPhotoSlotBg;
        }

        public void setNeedGrayPhotoSlotBg(boolean needGrayPhotoSlotBg) {
            this.needGrayPhotoSlotBg = needGrayPhotoSlotBg;
        }

        public boolean isFromSelectCover() {
            return isFromSelectCover;
        }

        public void setFromSelectCover(boolean fromSelectCover) {
            isFromSelectCover = fromSelectCover;
        }

        public boolean isSpineView() {
            return isSpineView;
        }

        public void setSpineView(boolean spineView) {
            isSpineView = spineView;
        }

        public boolean isNeedShowForeground() {
            return needShowForeground;
        }

        public void setNeedShowForeground(boolean value) {
            needShowForeground = value;
        }

        public boolean isShowTextBorder() {
            return isShowTextBorder;
        }

        public void setShowTextBorder(boolean showtextborder) {
            isShowTextBorder = showtextborder;
        }
    }

    /**
     * Only colours from the overlap layout feed the raster slots and captions. If no colour is
     * found, the page is left unchanged and nothing is redrawn.
     */
    public static void getProperRasterColorForCoverPage(WDPageView view, WDPage page) {
        if (page == null) return;
        WDLayoutTemplate layouttemplate = page.getLayoutTemplate();
        List<WDSlot> rasterslots = layouttemplate.getRasterElementWithLayoutMode(page.getLayout());
        if (rasterslots == null || rasterslots.size() <= 0) return;
        List<WDPhotoSlot> photoslots = page.getPhotoSlotList();
        String rightcolor = null;
        // The colour is sampled from the first photo slot's current bitmap against the first
        // raster slot, so its image view must already hold a bitmap.
        if (layouttemplate.isLayoutOverlap() && (photoslots != null && photoslots.size() > 0)) {
            ImageView imageview = view.getImageViewByPhotoSlot(photoslots.get(0));
            if (imageview != null) {
                Bitmap bitmap = Utils.getImageViewBitmap(imageview);
                if (bitmap != null) {
                    rightcolor = detectCaptionColor(page, photoslots.get(0), rasterslots.get(0), bitmap);
                }
            }
        }

        // Any colour stored here stays on the page until it is overwritten.
        if (!TextUtils.isEmpty(rightcolor)) {
            for (int i = 0; i < rasterslots.size(); i++) {
                WDGraphicSlot rasterslot = (WDGraphicSlot) rasterslots.get(i);
                if (layouttemplate.isLayoutOverlap()) {
                    page.setOverlappedRasterColor(rasterslot.gslotName, CommonUtils.colorWithHexString(rightcolor));
                } else {
                    if (rasterslot.isOverlapOnPhoto()) {
                        WDPhotoSlot photoslot = page.getPhotoSlot(rasterslot.overlapSlotName);
                        {
                            ImageView imageview = view.getImageViewByPhotoSlot(photoslot);
                            if (imageview != null) {
                                Bitmap bitmap = Utils.getImageViewBitmap(imageview);
                                String slotcolor = detectCaptionColor(page, photoslot, rasterslot, bitmap);
                                if (!TextUtils.isEmpty(slotcolor)) {
                                    page.setOverlappedRasterColor(rasterslot.gslotName, CommonUtils.colorWithHexString(slotcolor));
                                }
                            }
                        }
                    }
                }
            }

            // caption also should changed color
            try {
                // Captions are recoloured only for overlap layouts. A failure while recolouring is
                // logged and does not stop the refresh below.
                if (layouttemplate.isLayoutOverlap()) {
                    if (!TextUtils.isEmpty(rightcolor)) {
                        List<WDCaption> captions = page.getAllCaptions();
                        if (captions != null) {
                            for (int i = 0; i < captions.size(); i++) {
                                captions.get(i).setColor(rightcolor);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Redraws only when the page actually holds an overlapped raster colour, which avoids
            // an extra refresh.
            if (page.hasOverlappedRasterColor()) view.refresh();
        }
    }

    /**
     * Logs and returns when the slot or helper is missing. fit_init is copied only when the photo
     * carries edit info; otherwise the helper keeps its current value.
     */
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper_) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }

        if (photoEditHelper_ == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        if (photo != null && photo.getEditInfo() != null) {
            photoEditHelper_.setFitInit(photo.getEditInfo().fit_init);
        }
    }

    protected void refreshTextWrap(WDTextWrapSlot wrapSlot) {
        if (wrapSlot == null) {
            Log.e(TAG, "refreshTextWrap: textWrapSlot == null");
            return;
        }
        ImageView view = textWrapViews.get(wrapSlot.wslotName);
        // Slot geometry is stored as fractions of the page size. For example, width 1000 and wslot
        // 0.25 give a 250px view, rounded rather than truncated.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(width * wrapSlot.wslot), CommonUtils.mathRound2Int(height * wrapSlot.hslot));
        param.leftMargin = CommonUtils.mathRound2Int(width * wrapSlot.xslot);
        param.topMargin = CommonUtils.mathRound2Int(height * wrapSlot.yslot);

        if (view != null) {
            updateViewLayout(view, param);
        } else {
            // A view is created once per wslotName and then reused. Fill colour is applied only
            // here, so later refreshes move the view but do not recolour it. A null colour gives
            // white.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundResource(R.drawable.social_border_rectangle);
            // The background resource must be a shape drawable for this cast to succeed.
            GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
            if (drawable != null) {
                drawable.setColor(wrapSlot.color == null ? Color.WHITE : Color.parseColor(wrapSlot.color));
            }
            addView(imageView, param);
            textWrapViews.put(wrapSlot.wslotName, imageView);
        }
    }

    protected void refreshLine(WDLineSlot lineSlot) {
        if (lineSlot == null) {
            Log.e(TAG, "refreshLine--->lineSlot==null!");
            return;
        }

        ImageView lineView = lineSlotViews.get(lineSlot.pslotName);
        // Width uses the absolute horizontal span, so start and end may be in either order. For
        // example, width 800 with start_x 0.1 and end_x 0.6 gives 400px. Thickness is always 1dp
        // and is truncated, not rounded.
        FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams((int) (width * Math.abs(lineSlot.end_x
                - lineSlot.start_x)), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        lineParam.leftMargin = (int) (width * lineSlot.start_x);
        lineParam.topMargin = (int) (height * lineSlot.start_y);
        if (lineView != null) {
            updateViewLayout(lineView, lineParam);
            // A reused line is raised above views added since it was created. New lines are
            // already on top because they are added last.
            lineView.bringToFront();
        } else {
            lineView = new ImageView(getContext());
            lineView.setScaleType(ImageView.ScaleType.FIT_XY);
            lineView.setBackgroundColor(Color.parseColor(lineSlot.color));
            addView(lineView, lineParam);
            lineSlotViews.put(lineSlot.pslotName, lineView);
        }

        // check if any photo attached
        if (page.getAllPhotos() == null || page.getAllPhotos().isEmpty()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the lookup maps are emptied, and the child views remain attached. The wrapper map is
     * touched only when text borders are in use.
     */
    public void clearAllCaptionViews() {
        if (captionSlotViews == null) return;

        captionSlotViews.clear();
        if (needShowTextBorder) {
            captionWraperViews.clear();
        }
    }

    protected boolean isLandScape() {
        return DeviceUtil.isScreenLandscape(getContext());
    }

    protected void checkCoverCaptionPosition() {
        // an emoji in the top caption adds an extra line,
        // so the bottom caption is offset when both captions have text
        WDLayoutTemplate layout = page.getLayoutTemplate();
        ArrayList<WDCaptionSlot> captions = layout.getLayoutTemplateCaptionSlots(page.getLayout());
        if (captions == null || captions.size() <= 0) return;

        WDCaptionSlot tSlot = layout.getTopCaption(page.getLayout());
        WDCaptionSlot bSlot = layout.getBottomCaption(page.getLayout());

        // Stays false if any slot, caption or content lookup throws, so the bottom caption keeps
        // its normal position.
        boolean hasEmoji = false;
        try {
            WDCaption tCapton = page.getCaption(tSlot.pslotName);
            WDCaption bCaption = page.getCaption(bSlot.pslotName);
            String tString = tCapton.getContent();
            String bString = bCaption.getContent();
            if (!TextUtils.isEmpty(tString) && CommonUtils.isEmojiString(tString) && !TextUtils.isEmpty(bString)) {
                hasEmoji = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasEmoji) {
            TextView view = captionSlotViews.get(bSlot.pslotName);
            FrameLayout.LayoutParams param2 = getLayoutParamsBySlot(bSlot);
            // The box grows by CAPTION_OFFSET on every side and drops by 1.25% of the page height.
            // For example, with a 15px offset and height 1000, left moves by -15, top by -15 +
            // 12.5 = -2.5 (truncated to -2), and width and height grow by 30.
            param2.leftMargin = (int) (param2.leftMargin - CAPTION_OFFSET);
            // offset the bottom caption position a little
            param2.topMargin = (int) (param2.topMargin - CAPTION_OFFSET + height * 0.0125f);
            param2.width = (int) (param2.width + CAPTION_OFFSET * 2);
            param2.height = (int) (param2.height + CAPTION_OFFSET * 2);
            if (view != null) {
                updateViewLayout(view, param2);
            }
        }
    }

    /**
     * Smaller decode targets are used in multi-preview mode once a page has three or more photo
     * slots; otherwise 400x400.
     */
    private FPImageSize getProperImageSize() {
        if (mFlag != null && mFlag.isMultiPreviewMode()) {
            List<WDPhotoSlot> slots = page.getPhotoSlotList();
            if (slots != null && slots.size() >= 3) {
                return new FPImageSize(250, 250);
            }
        }
        return new FPImageSize(400, 400);
    }

    private boolean isEditCoverNewStyle() {
        if (page.isCover()) return true;
        else return false;
    }

    private WDPageView mSyncPageView = null;
    public void setSyncPageView(WDPageView other) {
        mSyncPageView = other;
    }
    private boolean isSquare() {
        if (page != null && page.isSquare()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always false when no page is set.
     */
    public boolean hasEdit() {
        return page != null && (page.hasCaptionAdded() || page.hasPhotoOrCaptionAdded());
    }

    /**
     * Images are cached in memory and on disk under a key built from both photoId and flag, so the
     * same photo with a different flag is cached separately. Decoding downsamples by powers of two
     * and honours EXIF orientation.
     */
    private FPDisplayImageOptions getOptionsLocal(String photoId, long flag) {
        return new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).objectKey(new PageObjectKey(photoId, flag)).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();
    }

    @Override
    public boolean onImageLongPressed(View view) {
        // Reports the long press as not handled.
        return false;
    }
}
