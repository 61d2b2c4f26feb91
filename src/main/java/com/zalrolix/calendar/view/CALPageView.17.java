package com.zalrolix.calendar.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.drawable.DrawableCompat;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressWarnings("all")
public class CALPageView extends FrameLayout implements
        CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener,
        CALImageTouchView.PhotoEditListener {

    protected static final String TAG;

    protected static final int DRAG_SCALE;

    protected String m_previousDrawPhotoSlotName;

    protected int width; // page的宽度 pixel
    protected int halfHeight; // 页面整体的的高度 pixel

    protected int mStatusHeight;

    protected CALPage page;

    /**
     * 可选工具的标识变量
     */
    protected WDPageViewFlag mFlag;

    /**
     * 用于拖拽的图片控件
     */
    protected CALImageTouchView mDragImageView;

    protected FrameLayout mFrameLayout;

    protected int mPoint2ItemLeft;
    protected int mPoint2ItemTop;

    protected FrameLayout.LayoutParams mDragImageViewParam;

    /**
     * 从ItemView到ImageView的偏移量
     */
    protected int mOffset2Left;
    protected int mOffset2Top;

    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();

    protected WindowManager mWindowManager;
    protected CALTextFontSizeCalculator m_textFontSizeCaulator = new CALTextFontSizeCalculator();

    CALImageTouchView m_gesture_imageView = null;

    protected String mCurrentTargetSlotName = null;


    protected void onDragItem(int x, int y) {
        Log.e(TAG, "onDragItem--->" + x + ", " + y);
        if (null == mDragImageView || mFrameLayout == null) {
            Log.e(TAG, "onDragItem--->mDragImageView==null || mFrameLayout == null");
            return;
        }

        int offsetToFingerY = 0;

        CALImageTouchView imageView = getImageViewByXY(x, y);
        if (null != imageView && null != imageView.getTag()) {
            // The target slot changes only when the photo under the finger differs from
            // m_previousDrawPhotoSlotName, so invalidate() is not called on every move inside the
            // same slot.
            if (!imageView.getTag().equals(m_previousDrawPhotoSlotName)) {
                mCurrentTargetSlotName = (String) imageView.getTag();
                invalidate();
            }
        }
        int screenOffsetX = 0;
        // If the root view lookup fails, screenOffsetX stays 0 and the drag image is placed as if
        // the content starts at the screen's left edge.
        try {
            ViewGroup rootView = (ViewGroup) getRootView();
            View curView = rootView.getChildAt(0);
            screenOffsetX = CALUtils.getViewLocation(curView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The drag image is centred under the finger: DRAG_SCALE / 2 is taken off both margins,
        // and mPoint2ItemLeft/Top (finger to item) and mOffset2Left/Top (item to image) keep the
        // grab point fixed. For example, x = 500, mPoint2ItemLeft = 40, mOffset2Left = 10,
        // screenOffsetX = 0 and DRAG_SCALE = 100 give leftMargin 420.
        mDragImageViewParam.leftMargin = x - mPoint2ItemLeft + mOffset2Left + screenOffsetX - DRAG_SCALE / 2;
        // The status bar height comes off only while the bar shows. With the bar hidden, the touch
        // y and the overlay's origin already line up.
        mDragImageViewParam.topMargin = y - mPoint2ItemTop + mOffset2Top - offsetToFingerY - DRAG_SCALE / 2
                - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);

        mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
    }


    public void enterCropOrientationMode() {
        setIsChangeLayoutEditMode(true);
        setIsDrawFocusBorder(true);
        // An existing gesture view is reused. Only when none is set is one looked up, and if that
        // also fails, nothing is cached or redrawn.
        if (null == m_gesture_imageView)
            m_gesture_imageView = getM_gesture_imageView();

        if (m_gesture_imageView == null)
            return;

        // The slot state is cached before the redraw, so the crop or orientation edit starts from
        // the current values.
        savePhotoSlotReal2Cache();

        invalidate();
    }

    public void exitCropOrientationMode() {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(false);
        invalidate();
    }

    public void enterReplacePhotoMode(String slotName) {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(true);
        // Replace mode needs the view bound to this slot name. An unknown name leaves the focus
        // border set but saves no cache.
        m_gesture_imageView = (CALImageTouchView) getImageViewByPhotoSlotName(slotName);
        if (m_gesture_imageView == null)
            return;

        savePhotoSlotReal2Cache();
        invalidate();
    }

    public void setCoverPngColor(int colorOnBg){
        if(graphicSlotViews == null || graphicSlotViews.size() <= 0){
            Log.e(TAG,"setCoverPngColor--->graphicSlotViews==null!");
            return;
        }else{
            if (getWDPage() == null) {
                Log.e(TAG, "setCoverPngColor: page is null");
                return;
            }
        }

        for (final Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
            CALGraphicSlot slot = getGraphicSlotBySlotName(entry.getKey());
            if (slot == null || entry.getValue() == null) {
                continue;
            }

            entry.getValue().setScaleType(ImageView.ScaleType.FIT_XY);

            // Raster elements are tinted through a wrapped drawable, with their own colour where
            // the page gives one. Other graphics use a MULTIPLY colour filter with colorOnBg.
            if (slot.isRasterElement()) {
                int rastColor = colorOnBg;
                // When colour detection applies, a slot with no detected colour yet is skipped and
                // keeps whatever tint it had.
                if (getWDPage().shouldDetectColorForRaster() || slot.isOverlapOnPhoto()) {
                    if (!TextUtils.isEmpty(getWDPage().getOverlappedRasterColor(slot.gslotName))) {
                        rastColor = CommonUtils.colorWithHexString(getWDPage().getOverlappedRasterColor(slot.gslotName));
                    } else {
                        continue;
                    }

                } else {
                    String colorString =
                            getWDPage().getRasterElementColorByRasterKeyConsiderCaptionColor(slot.gslotName);

                    if (!TextUtils.isEmpty(colorString)) {
                        rastColor = CommonUtils.colorWithHexString(colorString);
                    }
                }
                Drawable drawable = entry.getValue().getDrawable();
                if (drawable != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    entry.getValue().clearColorFilter();
                    DrawableCompat.setTint(drawable, rastColor);
                    drawable.invalidateSelf();
                    entry.getValue().setImageDrawable(drawable);
                }

                continue;
            }


            // Slots shown as original keep their own colours: the filter is cleared and no
            // multiply is applied.
            if (slot.isShowOriginal()) {
                entry.getValue().clearColorFilter();
                continue;
            }

            Drawable drawable = entry.getValue().getDrawable();
            if (drawable != null) {
                // The drawable is unwrapped to remove any tint left from an earlier raster pass,
                // so only the multiply filter below colours it.
                drawable = DrawableCompat.unwrap(drawable);
                drawable.invalidateSelf();
                entry.getValue().setImageDrawable(drawable);
            }
            entry.getValue().setColorFilter(colorOnBg, PorterDuff.Mode.MULTIPLY);
        }

    }


    private void setPngBgDrawable(final CALPage originalPage, final String patternfile, final Bitmap pngBgBitmap, final CALGraphicSlot slot, final ImageView slotView) {
        loadImageByPath(patternfile, slotView, new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                onPhotoLoadComplete(slot.gslotName);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (loadedImage == null) {
                    onPhotoLoadComplete(slot.gslotName);
                    return;
                }

                // The page's pattern may have changed while this load ran. A result for an old
                // pattern is dropped and onPhotoLoadComplete is not called here.
                if (!TextUtils.equals(patternfile, originalPage.getPatternFile())) {
                    Log.e(TAG, "onLoadingComplete: pageview png loaded too late");
                    return;
                }

                // Slot fractions are clamped to the 0..1 page box before cropping. For example,
                // xslot = 0.8 and wslot = 0.3 give w = 0.2; on a 1000 px wide pattern that crops
                // from x 800, 200 px wide.
                float left = slot.xslot < 0 ? 0 : slot.xslot;
                float top = slot.yslot < 0 ? 0 : slot.yslot;
                float w = left + slot.wslot > 1.0f ? 1.0f - left : slot.wslot;
                float h = top + slot.hslot > 1.0f ? 1.0f - top : slot.hslot;

                int bgLeft = CommonUtils.mathRound2Int(loadedImage.getWidth() * left);
                int bgTop = CommonUtils.mathRound2Int(loadedImage.getHeight() * top);
                int bgWidth = CommonUtils.mathRound2Int(loadedImage.getWidth() * w);
                int bgHeight = CommonUtils.mathRound2Int(loadedImage.getHeight() * h);

                // Rounding each value on its own can push left + width one pixel past the bitmap
                // edge, and createBitmap would then throw, so the size is trimmed.
                if ((bgLeft + bgWidth) > loadedImage.getWidth()) {
                    bgWidth = loadedImage.getWidth() - bgLeft;
                }

                if ((bgTop + bgHeight) > loadedImage.getHeight()) {
                    bgHeight = loadedImage.getHeight() - bgTop;
                }

                // An empty or negative crop region returns without setting a bitmap and without
                // calling onPhotoLoadComplete.
                if (bgLeft < 0 || bgTop < 0 || bgWidth <= 0 || bgHeight <= 0)
                    return;

                Bitmap bgBitmap = Bitmap.createBitmap(loadedImage, bgLeft, bgTop, bgWidth, bgHeight);

                int bgImageWidth = CommonUtils.mathRound2Int(width * w);
                int bgImageHeight = CommonUtils.mathRound2Int(halfHeight * h);
                if (bgImageWidth > 0 && bgImageHeight > 0) {
                    Bitmap finalBitmap = Bitmap.createBitmap(bgImageWidth, bgImageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(finalBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                    canvas.drawColor(Color.TRANSPARENT);
                    // The separate layer makes MULTIPLY blend the png only with the cropped
                    // pattern just drawn, not with anything else on the canvas.
                    int saveCount = canvas.saveLayer(new RectF(0, 0, bgImageWidth, bgImageHeight), paint,
                            Canvas.ALL_SAVE_FLAG);

                    canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, bgImageWidth, bgImageHeight), paint);
                    // Draw order matters: the pattern goes in first with the normal mode, then the
                    // png is multiplied over it.
                    paint.setXfermode(mode);
                    canvas.drawBitmap(pngBgBitmap, null, new RectF(0, 0, bgImageWidth, bgImageHeight), paint);
                    paint.setXfermode(null);
                    canvas.restoreToCount(saveCount);
                    slotView.setImageBitmap(finalBitmap);

                    slotView.setScaleType(ImageView.ScaleType.FIT_XY);
                    slotView.clearColorFilter();
                    onPhotoLoadComplete(slot.gslotName);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d(TAG,"  setPngBgDrawable   onLoadingCancelled: ");
            }
        }, slot.useHighResImage());
    }

    public CALCaptionSlot getCaptionSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getCaptionSlotBySlotName--->slotName = null!");
            return null;
        }
        CALLayoutTemplate template = page.getLayoutTemplate();
        if (template != null) {
            ArrayList<CALCaptionSlot> slotList =
                    template.getLayoutTemplateCaptionSlots(page.getLayout());

            if (slotList != null) {
                for (CALCaptionSlot ms : slotList) {
                    if (ms.pslotName.equals(slotName)) {
                        return ms;
                    }
                }
            }
        }

        // "dedication" is not a template slot. It is looked up on the page only after the template
        // search finds nothing.
        if (TextUtils.equals(slotName, "dedication")) {
            return page.getDedicationSlot();
        }

        return null;
    }

    /**
     * Returns null when the slot or text view is missing. Otherwise it fills the shared calculator
     * with this slot's values on every call.
     */
    protected CALTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(com.zalrolix.calendar.mode.CALCaptionSlot slot, TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }

        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new CALTextFontSizeCalculator();
        }

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageSize = new SizeF(width, halfHeight);
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == CALPage.PageType.CoverFront);
        // The text box is the slot's fraction of the page size in pixels. It is replaced below for
        // spine slots.
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot, halfHeight * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenWidth, screenHeight);
        m_textFontSizeCaulator.isInEditTextScreen = false;

        //spine图
        if (mFlag != null && mFlag.isSpineView && slot instanceof CALSpineSlot) {
            com.zalrolix.calendar.mode.CALSpineSlot spineSlot = CALDimensionHelper.getInstance().getSpineSlot();
            m_textFontSizeCaulator.isCoverSpine = true;
            // On the spine, halfHeight serves as the spine width and the height is halfHeight *
            // ratio. For example, halfHeight 1000 and ratio 0.05 give a 1000 x 50 spine, and the
            // slot bounds are fractions of that box.
            m_textFontSizeCaulator.spineWidth = halfHeight;
            m_textFontSizeCaulator.spineHeight = halfHeight * spineSlot.ratio;
            m_textFontSizeCaulator.textSlotBounds = new RectF(m_textFontSizeCaulator.spineWidth * spineSlot.xslot,
                    m_textFontSizeCaulator.spineHeight * spineSlot.yslot,
                    m_textFontSizeCaulator.spineWidth * spineSlot.xslot + m_textFontSizeCaulator.spineWidth * spineSlot.wslot,
                    m_textFontSizeCaulator.spineHeight * spineSlot.yslot + m_textFontSizeCaulator.spineHeight * spineSlot.hslot);
            return m_textFontSizeCaulator.runForSpine();
        } else {
            return m_textFontSizeCaulator.run();
        }

    }

    protected CALTextFontSizeCalculator.MultiLineTextParam refreshSocialCaptionContentAndFontSize(com.zalrolix.calendar.mode.CALCaptionSlot slot, TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->slot==null || editText==null!");
            return null;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new CALTextFontSizeCalculator();
        }

        // Social captions measure against the calculator's baseline screen size, not the window's
        // display size.
        SizeF screenSize = CALTextFontSizeCalculator.getScreenBaseLineSize(getContext());

        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageView = this;
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == CALPage.PageType.CoverFront);
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot, halfHeight * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenSize.getWidth(), screenSize.getHeight());
        m_textFontSizeCaulator.isInEditTextScreen = false;

        return m_textFontSizeCaulator.getMultiLineParam(slot.captionType == CALCaptionSlot.CaptionType.Comments);
    }

    public static void getProperCaptionColorForCover(CALPageView pageView, CALPage page) {
        if (page == null) {
            return;
        }
        CALLayoutTemplate template = page.getLayoutTemplate();

        try {
            ArrayList<com.zalrolix.calendar.mode.CALCaptionSlot> slotList =
                    template.getLayoutTemplateCaptionSlots(page.getLayout());
            if (slotList == null || slotList.size() <= 0) {
                return;
            }
            String colorHex = null;
            // In an overlapping layout, one colour is sampled from the first photo under the first
            // caption slot. It is then applied to every caption on the page.
            if (template.isLayoutOverlap()) {
                List<?> slots = page.getPhotoSlotList();
                if (slots != null && slots.size() > 0) {
                    ImageView iv = pageView.getImageViewByPhotoSlot((CALPhotoSlot) slots.get(0));
                    if (iv != null) {
                        Bitmap bm = CALUtils.getImageViewBitmap(iv);
                        if (bm != null) {
                            colorHex = detectCaptionColor(page, (CALPhotoSlot) slots.get(0),
                                    slotList.get(0), bm);
                        }

                    }
                }
            }
            // The fallback is the first developer caption colour for this background, or white
            // when there is none.
            String whiteHex = CommonUtils.hexStringForColor(Color.WHITE);
            int[] colors = CALDeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(page.getBgColor()));
            if (colors != null && colors.length > 0) {
                whiteHex = CommonUtils.hexStringForColor(colors[0]);
            }
            // Detected colours are cached per overlapped photo slot, so a photo is sampled only
            // once even when several captions lie on it.
            HashMap<String, String> overlapedColor = new HashMap<String, String>();
            for (CALCaptionSlot slot : slotList) {
                CALCaption caption = page.getCaption(slot.pslotName);
                if (caption != null) {
                    try {
                        if (template.isLayoutOverlap()) {
                            if (!TextUtils.isEmpty(colorHex)) {
                                caption.setColor(colorHex);
                            } else {
                                caption.setColor(whiteHex);
                            }
                            continue;
                        }
                        if (slot.isOverlapOnPhoto()) {
                            if (!TextUtils.isEmpty(overlapedColor.get(slot.overlapSlotName))) {
                                caption.setColor(overlapedColor.get(slot.overlapSlotName));
                            } else {
                                ImageView iv = pageView.getImageViewByPhotoSlot(page.getPhotoSlot(slot.overlapSlotName));
                                Bitmap bm = iv != null ? CALUtils.getImageViewBitmap(iv) : null;
                                String color = detectCaptionColor(page, page.getPhotoSlot(slot.overlapSlotName),
                                        slot, bm);
                                if (!TextUtils.isEmpty(color)) {
                                    overlapedColor.put(slot.overlapSlotName, color);
                                    caption.setColor(color);
                                } else {
                                    caption.setColor(whiteHex);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The refresh runs only when every step above finished. Any exception skips it, and
            // captions already recoloured keep their new colour.
            pageView.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String detectCaptionColor(CALPage page, CALPhotoSlot photoSlot, CALSlot captionSlot, Bitmap curImageBitmap) {

        if (photoSlot == null || captionSlot == null || curImageBitmap == null)
            return null;

        // textRegion is in fractions of the bitmap and is scaled to pixels below.
        RectF textRegion = page.findTextAreaOnPhoto(curImageBitmap.getWidth(), curImageBitmap.getHeight(), captionSlot, photoSlot);

        if (textRegion == null)
            return null;

        Rect rect = new Rect(CommonUtils.mathRound2Int(curImageBitmap.getWidth() * textRegion.left),
                CommonUtils.mathRound2Int(curImageBitmap.getHeight() * textRegion.top),
                CommonUtils.mathRound2Int(curImageBitmap.getWidth() * textRegion.right),
                CommonUtils.mathRound2Int(curImageBitmap.getHeight() * textRegion.bottom));

        // A region reaching past the bitmap returns null, and the caller then uses its fallback
        // colour.
        if (rect.bottom > curImageBitmap.getHeight() ||
                rect.right > curImageBitmap.getWidth())
            return null;

        return CommonUtils.hexStringForColor(ColorUtil.getTextColorOnImage(curImageBitmap, rect));
    }
}
