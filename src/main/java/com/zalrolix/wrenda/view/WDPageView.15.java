package com.zalrolix.wrenda.view;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.mode.WDSlot;
import com.zalrolix.wrenda.mode.WDSpineSlot;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDPageView extends FrameLayout implements ImageTouchView.OnImageTappedListener,
        ImageTouchView.ImageChangedListener, ImageTouchView.PhotoEditListener {

    protected static final String TAG;
    protected static final int DRAG_SCALE;

    protected int width, height;
    protected WDPageViewFlag mFlag;

    protected FrameLayout mFrameLayout;
    protected WDPage page;
    protected int mOffset2Left;
    protected int mOffset2Top;
    protected int mPoint2ItemLeft;
    protected int mPoint2ItemTop;
    protected int mStatusHeight;
    protected String m_previousDrawPhotoSlotName;
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<>();
    protected WDTextFontSizeCalculator m_textFontSizeCaulator = new WDTextFontSizeCalculator();
    protected String mCurrentTargetSlotName = null;


    protected ImageTouchView mDragImageView;
    protected FrameLayout.LayoutParams mDragImageViewParam;

    protected void onDragItem(int x2rwRoot, int y2rwRoot) {
        Log.e(TAG, "onDragItem--->" + x2rwRoot + ", " + y2rwRoot);
        if (mDragImageView == null || mFrameLayout == null) {
            Log.e(TAG, "onDragItem--->mDragImageView==null || mFrameLayout == null");
            return;
        }
        ImageTouchView touchView = getImageViewByXY(x2rwRoot, y2rwRoot);
        // The target is updated and a redraw requested only when the slot under the finger differs
        // from m_previousDrawPhotoSlotName. Hovering over the same slot triggers no extra redraws.
        if (touchView != null && touchView.getTag() != null && !touchView.getTag().equals(m_previousDrawPhotoSlotName)) {
            mCurrentTargetSlotName = (String)touchView.getTag();
            invalidate();
        }

        int loc;
        // If the root view or its first child cannot be read, the drag position falls back to no
        // root offset instead of aborting the drag.
        try {
            loc = Utils.getViewLocation(((ViewGroup)getRootView()).getChildAt(0));
        } catch (Exception e) {
            e.printStackTrace();
            loc = 0;
        }

        // The touch offset inside the dragged item is subtracted so the item keeps its grab point
        // under the finger. DRAG_SCALE / 2 shifts it up and left by half that amount. loc adds the
        // root content view's location.
        mDragImageViewParam.leftMargin = x2rwRoot - mPoint2ItemLeft + mOffset2Left - DRAG_SCALE / 2 + loc;
        // The status bar height is subtracted only while the bar is shown. Otherwise the drag view
        // would sit lower than the finger by that height.
        mDragImageViewParam.topMargin = y2rwRoot - mPoint2ItemTop + mOffset2Top - DRAG_SCALE / 2
                - (CommonUtils.isStatusBarShown(getContext()) ? mStatusHeight : 0);

        // mDragImageViewParam is not null-checked here. It must be set whenever mDragImageView is.
        mFrameLayout.updateViewLayout(mDragImageView, mDragImageViewParam);
    }

    ImageTouchView m_gesture_imageView = null;

    public void enterCropOrientationMode() {
        setIsChangeLayoutEditMode(true);
        setIsDrawFocusBorder(true);
        // An existing gesture view is kept. The slot cache is saved only when a view is available.
        if (null == m_gesture_imageView) {
            m_gesture_imageView = getM_gesture_imageView();
        }
        if (null != m_gesture_imageView) {
            savePhotoSlotReal2Cache();
            this.invalidate();
        }
    }

    public void exitCropOrientationMode() {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(false);
        this.invalidate();
    }

    public void enterReplacePhotoMode(String slotName) {
        setIsChangeLayoutEditMode(false);
        setIsDrawFocusBorder(true);
        // If no view matches slotName, nothing is cached and no redraw is requested.
        m_gesture_imageView = (ImageTouchView)getImageViewByPhotoSlotName(slotName);
        if (null != m_gesture_imageView) {
            savePhotoSlotReal2Cache();
            this.invalidate();
        }

    }

    public void setCoverPngColor(int color) {
        if (graphicSlotViews != null && graphicSlotViews.size() > 0) {
            if (getWDPage() == null) {
                Log.e(TAG, "setCoverPngColor: page is null");
                return;
            }
            for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                WDGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                if (graphicSlot != null && entry.getValue() != null) {
                    entry.getValue().setScaleType(ImageView.ScaleType.FIT_XY);
                    if (graphicSlot.isRasterElement()) {
                        int finalColor = color;
                        // support overlap raster and alpha raster;
                        if (getWDPage().shouldDetectColorForRaster() || graphicSlot.isOverlapOnPhoto()) {
                            if (TextUtils.isEmpty((getWDPage().getOverlappedRasterColor(graphicSlot.gslotName)))) {
                                continue;
                            }
                            finalColor = CommonUtils.colorWithHexString(getWDPage().getOverlappedRasterColor(graphicSlot.gslotName));
                        } else {
                            String mainColor = getWDPage().getRasterElementColorByRasterKeyConsiderCaptionColor(graphicSlot.gslotName);
                            if (!TextUtils.isEmpty(mainColor)) {
                                finalColor = CommonUtils.colorWithHexString(mainColor);
                            }
                        }
                        Drawable entryDrawable = entry.getValue().getDrawable();
                        if (entryDrawable != null) {
                            Drawable drawableCompat = DrawableCompat.wrap(entryDrawable);
                            // Any MULTIPLY filter left from the non-raster branch is cleared
                            // first, so it is not stacked on top of the tint.
                            entry.getValue().clearColorFilter();
                            DrawableCompat.setTint(drawableCompat, finalColor);
                            drawableCompat.invalidateSelf();
                            entry.getValue().setImageDrawable(
                                    drawableCompat);
                        }
                    } else if (graphicSlot.isShowOriginal()) {
                        entry.getValue().clearColorFilter();
                    } else {
                        Drawable entryDrawable = entry.getValue().getDrawable();
                        if (entryDrawable != null) {
                            // The drawable is unwrapped back to the one the tint wrapper holds, so
                            // no earlier tint stays under the MULTIPLY filter.
                            Drawable drawableCompat = DrawableCompat.unwrap(entryDrawable);
                            drawableCompat.invalidateSelf();
                            entry.getValue().setImageDrawable(drawableCompat);
                        }
                        entry.getValue().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
        } else {
            Log.e(TAG, "setCoverPngColor--->graphicSlotViews==null!");
        }
    }

    private void setPngBgDrawable(Bitmap bitmap, Bitmap maskBitmap, WDGraphicSlot wdGraphicSlot, ImageView imageView) {
        if (bitmap == null || maskBitmap == null) {
            return;
        }

        int xSlot, ySlot, widthSlot, heightSlot;
        float x = wdGraphicSlot.xslot < 0 ? 0 : wdGraphicSlot.xslot;
        float y = wdGraphicSlot.yslot < 0 ? 0 : wdGraphicSlot.yslot;
        float w = (x + wdGraphicSlot.wslot > 1) ? (1 - x) : wdGraphicSlot.wslot;
        float h = (y + wdGraphicSlot.hslot > 1) ? (1 - y) : wdGraphicSlot.hslot;
        xSlot = CommonUtils.mathRound2Int(bitmap.getWidth() * x);
        ySlot = CommonUtils.mathRound2Int(bitmap.getHeight() * y);
        widthSlot = CommonUtils.mathRound2Int(bitmap.getWidth() * w);
        heightSlot = CommonUtils.mathRound2Int(bitmap.getHeight() * h);
        // Rounding each value on its own can still overshoot by a pixel. For example, on a 101 px
        // bitmap x = 0.5 and w = 0.5 round to 51 + 51 = 102, so the width is trimmed to 50.
        if (xSlot + widthSlot > bitmap.getWidth()) {
            widthSlot = bitmap.getWidth() - xSlot;
        }
        if (ySlot + heightSlot > bitmap.getHeight()) {
            heightSlot = bitmap.getHeight() - ySlot;
        }
        // Clamp the normalized slot rect into the unit square. For example, xslot -0.1 becomes 0,
        // and xslot 0.8 with wslot 0.3 gives w = 0.2, so the crop never starts before the bitmap
        // or runs past its right edge.
        if (xSlot >= 0 && ySlot >= 0 && widthSlot > 0 && heightSlot > 0) {
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, xSlot, ySlot, widthSlot, heightSlot);

            // The output size comes from this view's size times the clamped fraction, not from the
            // cropped pixels, so the crop is scaled to the on-screen slot size.
            int imageVWidth = CommonUtils.mathRound2Int(width * w);
            int imageVHeight = CommonUtils.mathRound2Int(height * h);
            if (imageVWidth <= 0 || imageVHeight <= 0) {
                return;
            }
            Bitmap dstBitmap = Bitmap.createBitmap(imageVWidth, imageVHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Xfermode xfermodeSRC = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            canvas.drawColor(Color.TRANSPARENT);
            // multiply the mask onto the cropped background inside a separate layer
            int layer = canvas.saveLayer(new RectF(0, 0, imageVWidth,
                    imageVHeight), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(resizedBitmap, null, new RectF(0, 0, imageVWidth, imageVHeight), paint);
            paint.setXfermode(xfermodeSRC);
            canvas.drawBitmap(maskBitmap, null, new RectF(0, 0, imageVWidth, imageVHeight), paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
            imageView.setImageBitmap(dstBitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.clearColorFilter();
            // Completion is reported only when a non-empty crop and a non-empty view size were
            // both produced. The early returns skip it.
            onPhotoLoadComplete(wdGraphicSlot.gslotName);
        }
    }


    public WDCaptionSlot getCaptionSlotBySlotName(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "getCaptionSlotBySlotName--->slotName = null!");
            return null;
        }
        // page must be non-null. Only slotName is checked.
        WDLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        if (layoutTemplate != null) {
            ArrayList<WDCaptionSlot> captionSlots = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
            if (captionSlots != null) {
                for (WDCaptionSlot cs : captionSlots) {
                    if (cs.pslotName.equals(slotName)) {
                        return cs;
                    }
                }
            }
        }
        // "dedication" is used only when no template caption slot already has that name. Template
        // slots win.
        if (TextUtils.equals(slotName, "dedication")) {
            return page.getDedicationSlot();
        }
        return null;
    }

    protected WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(WDCaptionSlot slot,
                                                             TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }
        // A single calculator is reused between calls. Each call reassigns its inputs before
        // running.
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        }
        int screenW = DeviceUtil.getScreenWidth(getContext());
        int screenH = DeviceUtil.getScreenHeight(getContext());
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageSize = new SizeF(width, height);
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == WDPage.PageType.CoverFront);
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot,
                height * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, screenW, screenH);
        m_textFontSizeCaulator.isInEditTextScreen = false;
        // Spine captions are measured in spine space: width = page height, height = page height *
        // ratio. For example, height 800 with ratio 0.1 gives an 800 x 80 spine, and the slot
        // bounds are the spine slot fractions of that.
        if (mFlag != null && mFlag.isSpineView && slot instanceof WDSpineSlot) {
            WDSpineSlot spineSlot = DimensionHelper.getInstance().getSpineSlot();
            m_textFontSizeCaulator.isCoverSpine = true;
            m_textFontSizeCaulator.spineWidth = height;
            m_textFontSizeCaulator.spineHeight = height * spineSlot.ratio;
            m_textFontSizeCaulator.textSlotBounds = new RectF(m_textFontSizeCaulator.spineWidth * spineSlot.xslot,
                    m_textFontSizeCaulator.spineHeight * spineSlot.yslot, m_textFontSizeCaulator.spineWidth * spineSlot.xslot +
                    m_textFontSizeCaulator.spineWidth * spineSlot.wslot, m_textFontSizeCaulator.spineHeight * spineSlot.yslot +
                    m_textFontSizeCaulator.spineHeight * spineSlot.hslot);
            return m_textFontSizeCaulator.runForSpine();
        }
        return m_textFontSizeCaulator.run();
    }

    protected WDTextFontSizeCalculator.MultiLineTextParam refreshSocialCaptionContentAndFontSize(WDCaptionSlot slot, TextView editText) {
        if (slot == null || editText == null) {
            Log.e(TAG, "refreshSocialCaptionContentAndFontSize--->slot==null || editText==null!");
            return null;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        }

        // Social captions are measured against the baseline screen size from the calculator, not
        // the device screen.
        SizeF sizeF = WDTextFontSizeCalculator.getScreenBaseLineSize(getContext());
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.pageView = this;
        m_textFontSizeCaulator.page = getWDPage();
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString();
        m_textFontSizeCaulator.isCover = (page.getPageType() == WDPage.PageType.CoverFront);
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, width * slot.wslot,
                height * slot.hslot);
        m_textFontSizeCaulator.screenBounds = new RectF(0, 0, sizeF.getWidth(),
                sizeF.getHeight());
        m_textFontSizeCaulator.isInEditTextScreen = false;
        return m_textFontSizeCaulator.getMultiLineParam(slot.captionType == WDCaptionSlot.CaptionType.Comments);
    }

    private static String detectCaptionColor(WDPage page, WDPhotoSlot photoSlot, WDSlot slot, Bitmap photoBitmap) {
        if (photoSlot == null || slot == null || photoBitmap == null) {
            return null;
        }
        RectF textRectF = page.findTextAreaOnPhoto(photoBitmap.getWidth(), photoBitmap.getHeight(), slot, photoSlot);
        if (textRectF != null) {
            // textRectF is in fractions of the photo. For a 400x300 bitmap, 0.1..0.5 across maps
            // to pixels 40..200.
            Rect rect = new Rect(CommonUtils.mathRound2Int(photoBitmap.getWidth() * textRectF.left),
                    CommonUtils.mathRound2Int(photoBitmap.getHeight() * textRectF.top),
                    CommonUtils.mathRound2Int(photoBitmap.getWidth() * textRectF.right),
                    CommonUtils.mathRound2Int(photoBitmap.getHeight() * textRectF.bottom));
            // A rect that rounds past the bitmap's right or bottom edge gives no color, and the
            // caller falls back to its default.
            if (rect.bottom <= photoBitmap.getHeight() && rect.right <= photoBitmap.getWidth()) {
                return CommonUtils.hexStringForColor(ColorUtil.getTextColorOnImage(photoBitmap, rect));
            }
        }
        return null;
    }

    public static void getProperCaptionColorForCover(WDPageView pageView, WDPage page) {
        if (page == null) {
            return;
        }
        WDLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        // Errors here, including a null layout template or pageView, are logged and skipped.
        // Captions set before the failure keep their new color, and refresh may not run.
        try {
            HashMap<String, String> overlapCaptionColor = new HashMap<>();
            String color = null;
            ArrayList<WDCaptionSlot> captionSlots = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
            if (captionSlots != null && captionSlots.size() > 0) {
                // In an overlap layout, one color is detected from the first photo slot and the
                // first caption slot, and every caption gets that color.
                if (layoutTemplate.isLayoutOverlap()) {
                    List<WDPhotoSlot> photoSlotList = page.getPhotoSlotList();
                    if (photoSlotList != null && photoSlotList.size() > 0) {
                        ImageView imageView = pageView.getImageViewByPhotoSlot(photoSlotList.get(0));
                        if (imageView != null) {
                            Bitmap bitmap = Utils.getImageViewBitmap(imageView);
                            if (bitmap != null) {
                                color = detectCaptionColor(page, photoSlotList.get(0), captionSlots.get(0), bitmap);
                            }
                        }
                    }
                }
                // The fallback is the first caption color listed for the page background, or white
                // when none is listed.
                String defaultColor = CommonUtils.hexStringForColor(Color.WHITE);
                int[] caColors = DeveloperPreferences.getCatptionColors(CommonUtils.hexStringForColor(page.getBgColor()));
                if (caColors != null && caColors.length > 0) {
                    defaultColor = CommonUtils.hexStringForColor(caColors[0]);
                }
                for (WDCaptionSlot captionSlot : captionSlots) {
                    WDCaption caption = page.getCaption(captionSlot.pslotName);
                    if (caption != null) {
                        if (layoutTemplate.isLayoutOverlap()) {
                            if (!TextUtils.isEmpty(color)) {
                                caption.setColor(color);
                            } else {
                                caption.setColor(defaultColor);
                            }
                        } else {
                            // Captions that do not overlap a photo keep their current color.
                            if (captionSlot.isOverlapOnPhoto()) {
                                // The detected color is cached per overlapped photo slot, so each
                                // photo bitmap is analysed once per call.
                                if (!TextUtils.isEmpty(overlapCaptionColor.get(captionSlot.overlapSlotName))) {
                                    caption.setColor(overlapCaptionColor.get(captionSlot.overlapSlotName));
                                    continue;
                                }
                                ImageView imageView = pageView.getImageViewByPhotoSlot(page.getPhotoSlot(captionSlot.overlapSlotName));
                                Bitmap bitmap = null;
                                if (imageView != null) {
                                    bitmap = Utils.getImageViewBitmap(imageView);
                                }
                                // A null bitmap makes detection return null, and the caption gets
                                // the default color.
                                color = detectCaptionColor(page, page.getPhotoSlot(captionSlot.overlapSlotName), captionSlot, bitmap);
                                if (!TextUtils.isEmpty(color)) {
                                    overlapCaptionColor.put(captionSlot.overlapSlotName, color);
                                    caption.setColor(color);
                                } else {
                                    caption.setColor(defaultColor);
                                }
                            }
                        }
                    }
                }
                pageView.refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
