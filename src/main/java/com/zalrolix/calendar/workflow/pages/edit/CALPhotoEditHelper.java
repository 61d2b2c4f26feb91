/*
 * Places a bitmap inside a page frame for a photo editor and keeps that placement as an ImageMeta
 * of offset, zoom, rotation, flips and filter. The page held in m_WDPage, together with its book
 * version, selects Fit or Fill and a vertical anchor, and getOriginMeta turns these into the
 * starting placement. Saved edits are stored relative to that origin by calcRelativeMeta and
 * turned back by doSetRelativeMeta, so they hold up when frame or bitmap sizes change.
 * applyNoBlankLimit and the face-detection methods then move or enlarge the current _meta so the
 * image covers the edge rect. The page, bitmap and frame size must be set first, because
 * getCurrentOption reads _bitmap and _frameSize directly.
 */
package com.zalrolix.calendar.workflow.pages.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;

import java.math.BigDecimal;

/**
 * Editing helper bound to one page; the inherited fields _bitmap, _frameSize, _viewSize,
 * _bleeding, _meta and _option are read and written by most methods here, so their order of
 * setting matters.
 */
public class CALPhotoEditHelper extends CALPhotoEditHelperBase {

    /**
     * Page whose type, layout flags and book version steer option and anchor selection;
     * getCurrentOption and getAnchor treat a null page as a plain non-cover page.
     */
    private CALPage m_WDPage = null;

    /**
     * Stores the bitmap even when it has a zero width or height; in that case a tracking event
     * with install id, cart guid and item id is sent, and any exception from reporting is printed
     * and swallowed so the assignment still stands.
     */
    @Override
    public void setBitmap(BitmapObject bitmapObject) {
        _bitmap = bitmapObject;
        if (bitmapObject != null)
            if (bitmapObject.getWidth() == 0 || bitmapObject.getHeight() == 0) {
                try {
                    CALTrackerHelper.sendEvent(
                            AppInfo.getApplication(),
                            "Bitmap width = 0 || height = 0", "PhotoEditHelper",
                            "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().getGuid() + " itemId= " + bitmapObject.getItemID(),
                            1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * The stored size is passed to getProperScaleOption, which uses it to recheck near-panorama
     * ratios when the url is not a local path.
     */
    @Override
    public void setBitmapOrgSize(SizeF bitmapOrgSize) {
        _bitmapOrgSize = bitmapOrgSize;
    }

    /**
     * Each page flag is false when m_WDPage is null; the cover flag covers both front and rear
     * covers.
     */
    @Override
    public ProperRectOption getCurrentOption() {
        return getProperScaleOption(m_WDPage, _frameSize.width, _frameSize.height, _bitmap.getWidth(), _bitmap.getHeight(), m_WDPage != null && m_WDPage.isFullBleedLayout(), m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear), m_WDPage != null && m_WDPage.isMultiSlot(), isFitInit(), _url, _bitmapOrgSize);
    }

    @Override
    public ProperRectAnchor getCurrentAnchor() {
        return getAnchor(m_WDPage, isFitInit());
    }

    /**
     * Picks the vertical anchor: VTop by default and for a null page, VCenter for the
     * "book_cart_v1.0" and "1.1" versions, otherwise VCenter for non-full-bleed covers and plain
     * pages. Example: a single-slot front cover in fit-init on a full-bleed layout at version 1.3
     * loses its full-bleed flag and so gets VCenter.
     */
    public static ProperRectAnchor getAnchor(CALPage wdPage, boolean isFitInit) {
        ProperRectAnchor anchor = ProperRectAnchor.VTop;

        if (wdPage == null) {
            Log.e("PhotoEditHelper", "getCurrentAnchor--->m_WDPage==null!");
            return anchor;
        }

        final String bookVersion = CALPhotoBookManager.getBookVersion(wdPage);
        if (bookVersion.equalsIgnoreCase("book_cart_v1.0") || bookVersion.equalsIgnoreCase("1.1")) {
            return ProperRectAnchor.VCenter;
        }

        boolean m_isFullBleedLayout = wdPage.isFullBleedLayout();
        final boolean isTypeCover = wdPage.getPageType() == CALPage.PageType.CoverFront
                || wdPage.getPageType() == CALPage.PageType.CoverRear;
        // A fit-init cover is handled as non-full-bleed so it lands in the centered branches
        // below.
        if (isTypeCover && isFitInit && m_isFullBleedLayout) {
            m_isFullBleedLayout = false;
        }

        // When compareBookVersion ranks the version at or above 1.3, multi-slot pages keep VTop.
        if (CALUtils.compareBookVersion(bookVersion, "1.3") >= 0) {
            boolean is = (isTypeCover && !m_isFullBleedLayout && !wdPage.isMultiSlot())
                    || (wdPage.getPageType() == CALPage.PageType.Page && !m_isFullBleedLayout && !wdPage.isMultiSlot());
            if (is)
                return ProperRectAnchor.VCenter;
        } else {
            // && binds tighter than ||, so this reads (cover and not full bleed) or (plain page
            // and not full bleed); the multi-slot flag plays no part for these versions.
            if (isTypeCover && !m_isFullBleedLayout || wdPage.getPageType() == CALPage.PageType.Page && !m_isFullBleedLayout)
                return ProperRectAnchor.VCenter;
        }

        return anchor;
    }

    /**
     * Chooses Fit or Fill; the early returns are tried in order: forced fill, social template,
     * mask mode, multi-slot from 1.3 on, then full-bleed covers, which are Fit only when fit-init.
     * After these, full bleed means Fill, and other layouts are decided by the bitmap's aspect
     * ratio.
     */
    public static ProperRectOption getProperScaleOption(CALPage wdPage, float frameWidth, float frameHeight, int bitmapWidth, int bitmapHeight, boolean isFullBleedLayout, boolean isTypeCover, boolean isMultiSlot, boolean isFitInit, String url, SizeF bitmapOrgSize) {
        ProperRectOption option = ProperRectOption.Fit;
        if (wdPage != null && wdPage.isForceOptionFill()) {
            option = ProperRectOption.Fill;
            return option;
        }
        if (wdPage != null && wdPage.getLayoutTemplate().isSocialTemplate()) {
            option = ProperRectOption.Fill;
            return option;
        }
        if (wdPage != null && wdPage.isMaskMode()) {
            option = ProperRectOption.Fill;
            return option;
        }

        if (isMultiSlot && CALUtils.compareBookVersion(CALPhotoBookManager.getBookVersion(wdPage), "1.3") >= 0) {
            option = ProperRectOption.Fill;
            return option;
        }
        if (isTypeCover && isFullBleedLayout) {
            option = isFitInit ? ProperRectOption.Fit : ProperRectOption.Fill;
            return option;
        }

        // The rects are built only for their width and height; frame and bitmap both start at the
        // origin.
        final RectF frameRect = new RectF(0, 0, frameWidth, frameHeight);
        final RectF bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);

        // Get frame and bitmap aspect ratio.
        final float bitmapAspectRatio = bitmapRect.width() / bitmapRect.height();
        final float frameAspectRatio = frameRect.width() / frameRect.height();
        // A ratio above 1.8 or below 1/1.8 marks a panorama. Example: 4000x2000 gives 2.0 and is
        // not normal, while 3000x2000 gives 1.5 and is normal.
        float MIN_PANO_RATIO = 1.8f;
        float PANO_RATIO_DEVE_TOLERANCE = 0.05f;
        boolean isNormalRatio = true;
        if (bitmapRect.width() / bitmapRect.height() > MIN_PANO_RATIO) {
            isNormalRatio = false;
        } else if (bitmapRect.width() / bitmapRect.height() < 1.0f / MIN_PANO_RATIO) {
            isNormalRatio = false;
        }

        // Full-bleed layouts fill the frame whatever the image ratio.
        if (isFullBleedLayout) {
            option = ProperRectOption.Fill;
        } else {
            // near the panorama ratio: decide by the original image size instead
            if (Math.abs(bitmapAspectRatio - MIN_PANO_RATIO) <= PANO_RATIO_DEVE_TOLERANCE || Math.abs(1 / bitmapAspectRatio - 1.0f / MIN_PANO_RATIO) <= PANO_RATIO_DEVE_TOLERANCE) {
                // The first test accepts ratios from 1.75 to 1.85; the second compares inverses
                // with 1/1.8 and accepts ratios of about 1.65 to 1.98. An empty url skips the
                // recheck and keeps the verdict taken from the bitmap.
                if (!TextUtils.isEmpty(url)) {
                    // For a local path, the size decoded from the file replaces the bitmapOrgSize
                    // argument; other urls keep the size passed in.
                    if (FileUtil.isLocalPath(url)) {
                        bitmapOrgSize = CommonUtils.decodeBitmapSize(url, AppInfo.getApplication());
                    }

                    // The positive-size check keeps the division below from dividing by zero, and
                    // the same 1.8 thresholds are applied to the original size.
                    if (bitmapOrgSize != null && bitmapOrgSize.width > 0 && bitmapOrgSize.height > 0) {
                        isNormalRatio = !(bitmapOrgSize.width / bitmapOrgSize.height > MIN_PANO_RATIO || bitmapOrgSize.width / bitmapOrgSize.height < 1.0f / MIN_PANO_RATIO);
                    }
                }
            }

            // Example: frame 300x400 (0.75) and bitmap 1600x1200 (1.33) give Fill before 1.4,
            // since 1.33 > 0.75, but Fit from 1.4 on for a single slot.
            if (isNormalRatio) {
                if (CALUtils.compareBookVersion(CALPhotoBookManager.getBookVersion(wdPage), "1.4") >= 0) {
                    option = isMultiSlot ? ProperRectOption.Fill : ProperRectOption.Fit;
                } else {
                    option = (bitmapAspectRatio > frameAspectRatio || isMultiSlot) ? ProperRectOption.Fill : ProperRectOption.Fit;
                }

            } else {
                // Panoramas in layouts without full bleed are fitted so the whole strip stays
                // visible.
                option = ProperRectOption.Fit;
            }
        }

        return option;
    }

    /**
     * Builds the starting placement: calcProperRect places the whole bitmap in the edge rect using
     * the current option and anchor, the offsets are that rect's top-left corner, and zoom is its
     * height over the bitmap height. Example: a placed rect 500 high for a 1000-high bitmap gives
     * zoom 0.5.
     */
    @Override
    public ImageMeta getOriginMeta() {
        RectF pageRect = internalGetEdgeRect();

        RectF rect = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        ImageMeta meta = new ImageMeta();
        meta.rcImage = calcProperRect(pageRect, rect, getCurrentOption(), getCurrentAnchor());
        meta.offsetX = meta.rcImage.left;
        meta.offsetY = meta.rcImage.top;

        // A zero height would divide by zero, so zoom falls back to 1 and the case is reported.
        if (_bitmap.getHeight() != 0) meta.zoom = meta.rcImage.height() / _bitmap.getHeight();
        else {
            meta.zoom = 1.0f;
            try {
                CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(),
                        "Bitmap width = 0 || height = 0", "PhotoEditHelper",
                        "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().getGuid() + "itemId = " + _bitmap.getItemID(),
                        1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The origin never carries rotation, flips or frame width, and its filter is always the
        // color effect.
        meta.rotate = 0.0f;
        meta.flippedVertical = false;
        meta.flippedHorizontal = false;
        meta.filterEffect = ImageMeta.filterEffect_Color;
        meta.frameW = 0;
        // fit_init is kept only for front and rear covers; every other page stores false.
        meta.fit_init = m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear) ? isFitInit() : false;
        return meta;
    }

    /**
     * Returns the zoom at which the bitmap's width, or its height, spans 90% of the frame in that
     * direction. Width is used when the image, as mapped by the current meta, is narrower in ratio
     * than the frame. Example: frame 400 wide and bitmap 2000 wide give 400 * 0.9 / 2000 = 0.18.
     */
    @Override
    public float thresholdZoomWhenHitPageEdgeBorder() {
        RectF rectFrame = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        RectF rectBitmap = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        getMatrix(_meta).mapRect(rectBitmap);
        float minZoom = 0;
        int imgWidth = 0;
        if ((rectBitmap.width() / rectBitmap.height()) < (rectFrame.width() / rectFrame.height())) {
            minZoom = rectFrame.width();
            minZoom = minZoom * (float) 0.90;
            imgWidth = getBitmap().getWidth();
        } else {
            minZoom = rectFrame.height();
            minZoom = minZoom * (float) 0.90;
            imgWidth = getBitmap().getHeight();
        }
        minZoom = minZoom / imgWidth;

        return minZoom;
    }

    /**
     * Returns true when an edge of the mapped image lies within 5% of the frame size from the
     * matching frame edge: left or right when the image is narrower in ratio than the frame, top
     * or bottom otherwise.
     */
    @Override
    public boolean checkCoverHitPageBorderWhenFitinit() {
        RectF frameRect = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        RectF bitmapRect = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        getMatrix(_meta).mapRect(bitmapRect);
        RectF viewRect = new RectF(0, 0, getViewSize().width, getViewSize().height);
        // When the frame is smaller than the view in both directions it is centred in the view, so
        // the edges are compared in view coordinates instead of at the origin.
        if (getFrameSize().width < getViewSize().width && getFrameSize().height < getViewSize().height) {
            frameRect = new RectF((viewRect.width() - frameRect.width()) / 2, (viewRect.height() - frameRect.height()) / 2, (viewRect.width() - frameRect.width()) / 2 + frameRect.width(), (viewRect.height() - frameRect.height()) / 2 + frameRect.height());
            Log.d("PhotoEditHelper", "checkCoverHitPageBorderWhenFitinit--->full screen editor");
        }
        float ratio = 0.05f;
        if ((bitmapRect.width() / bitmapRect.height()) < (frameRect.width() / frameRect.height())) {


            // Example: frame 400 wide with left at 100 and image left at 115 give 15 / 400 =
            // 0.0375, which is below 0.05, so the method returns true.
            if ((Math.abs(frameRect.left - bitmapRect.left) / frameRect.width()) < ratio) {
                return true;
            }

            if ((Math.abs(frameRect.right - bitmapRect.right) / frameRect.width()) < ratio) {
                return true;
            }
        } else {


            if ((Math.abs(frameRect.top - bitmapRect.top) / frameRect.height()) < ratio) {
                return true;
            }

            if ((Math.abs(frameRect.bottom - bitmapRect.bottom) / frameRect.height()) < ratio) {
                return true;
            }
        }

        return false;
    }



    /**
     * For covers the incoming fit_init is applied before getOriginMeta, because getCurrentOption
     * and getCurrentAnchor both read isFitInit; with the calls in the other order the origin would
     * follow the previous fit mode. Every other page takes the plain origin.
     */
    private ImageMeta initCoverOriginalMeta(ImageMeta openMeta) {
        ImageMeta meta = null;
        if (m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear)) {
            if (openMeta != null) {
                setFitInit(openMeta.fit_init);
            }
            meta = getOriginMeta();
        } else
            meta = getOriginMeta();

        return meta;
    }

    /**
     * Both flags are ignored; the current meta is simply replaced by the origin placement.
     */
    @Override
    protected void ResetMeta(boolean recovery, boolean setPending) {
        _meta = getOriginMeta();
    }

    /**
     * Builds the bitmap-to-view matrix. Each post call appends, so the steps run in order: flips,
     * then zoom, rotation about the origin, and the offset last. A flip scales by -1 and then
     * shifts by the unscaled bitmap size so the image stays inside its own bounds before zooming.
     * rotate is held in radians and converted to degrees for Matrix.
     */
    @Override
    public Matrix getMatrix(ImageMeta meta) {
        Matrix m = new Matrix();
        if (meta.flippedHorizontal) {
            m.postScale(-1, 1);
            m.postTranslate(_bitmap.getWidth(), 0);
        }
        if (meta.flippedVertical) {
            m.postScale(1, -1);
            m.postTranslate(0, _bitmap.getHeight());
        }
        m.postScale(meta.zoom, meta.zoom);
        m.postRotate(
                (float) Math.toDegrees(meta.rotate),
                0,
                0);
        m.postTranslate(meta.offsetX, meta.offsetY);

        return m;
    }

    /**
     * Expresses a placement relative to the origin: offsets become fractions of the origin rect
     * size and zoom a ratio to the origin zoom, while rcImage is copied as is. Example: origin
     * offsetX 20 with rcImage width 400 and meta offsetX 60 give (60 - 20) / 400 = 0.1; zoom 0.75
     * against an origin zoom of 0.5 gives 1.5. A null meta returns null.
     */
    protected CALPhotoEditHelperBase.ImageMeta calcRelativeMeta(CALPhotoEditHelperBase.ImageMeta meta) {
        if (meta == null) return null;

        CALPhotoEditHelperBase.ImageMeta relativeMeta = new CALPhotoEditHelperBase.ImageMeta();
        CALPhotoEditHelperBase.ImageMeta originMeta = getOriginMeta();

        relativeMeta.rcImage = meta.rcImage;

        relativeMeta.offsetX = (meta.offsetX - originMeta.offsetX) / originMeta.rcImage.width();
        relativeMeta.offsetY = (meta.offsetY - originMeta.offsetY) / originMeta.rcImage.height();
        relativeMeta.zoom = meta.zoom / originMeta.zoom;
        relativeMeta.rotate = meta.rotate;
        relativeMeta.flippedHorizontal = meta.flippedHorizontal;
        relativeMeta.flippedVertical = meta.flippedVertical;
        relativeMeta.filterEffect = meta.filterEffect;
        relativeMeta.frameW = meta.frameW;
        relativeMeta.fit_init = meta.fit_init;

        return relativeMeta;
    }

    /**
     * Converts the live _meta, which is absolute, into the relative form used for saving.
     */
    @Override
    public CALPhotoEditHelperBase.ImageMeta getRelativeMeta() {
        return calcRelativeMeta(_meta);
    }

    /**
     * Reverses calcRelativeMeta against a freshly computed origin. Example: relative offsetX 0.1
     * with origin offsetX 20 and width 400 gives 20 + 0.1 * 400 = 60. A null relative meta resets
     * to the origin; the two booleans are only forwarded to ResetMeta.
     */
    @Override
    public void doSetRelativeMeta(ImageMeta relativeMeta, boolean shrinkModeKeepCentered, boolean resetIfRelativeMetaIsNull) {
        if (relativeMeta == null) {
            ResetMeta(shrinkModeKeepCentered, resetIfRelativeMetaIsNull);
            return;
        }

        ImageMeta originMeta;
        // For covers, the saved fit_init is adopted first so the origin is rebuilt under the same
        // fit mode the relative values were taken against.
        if (m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear)) {
            originMeta = initCoverOriginalMeta(relativeMeta);
        } else {
            originMeta = getOriginMeta();
        }

        CALPhotoEditHelperBase.ImageMeta meta = new CALPhotoEditHelperBase.ImageMeta();
        meta.rcImage = originMeta.rcImage;
        meta.offsetX = originMeta.offsetX + relativeMeta.offsetX * originMeta.rcImage.width();
        meta.offsetY = originMeta.offsetY + relativeMeta.offsetY * originMeta.rcImage.height();
        meta.zoom = originMeta.zoom * relativeMeta.zoom;
        // Only the rotation goes through internalLimitRotate; the flips, filter, frame width and
        // fit_init are copied unchanged.
        meta.rotate = internalLimitRotate(relativeMeta.rotate);
        meta.flippedHorizontal = relativeMeta.flippedHorizontal;
        meta.flippedVertical = relativeMeta.flippedVertical;
        meta.filterEffect = relativeMeta.filterEffect;
        meta.frameW = relativeMeta.frameW;
        meta.fit_init = relativeMeta.fit_init;
        _meta = meta;
    }

    @Override
    public void setRelativeMeta(ImageMeta relativeMeta) {
        doSetRelativeMeta(relativeMeta, true, true);
    }

    /**
     * Adjusts _meta so the image leaves no empty band inside the edge rect: a small fitted image
     * is enlarged to its proper rect, and any other image is scaled up only when needed and then
     * shifted to cover the page.
     */
    @Override
    public void applyNoBlankLimit() {
        // Calculate proper page size, image size, zoom
        RectF pageRect = internalGetEdgeRect();
        RectF imageRect = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        getMatrix(_meta).mapRect(imageRect);
        // setOption runs before the zoom helpers because internalGetZoomForRectCoverRect branches
        // on _option.
        setOption(getCurrentOption());
        float zoom = 1.0f;
        // The 1-pixel margins stop rounding noise from treating an image that already fits as a
        // small one.
        if (_option == ProperRectOption.Fit && pageRect.width() > imageRect.width() + 1 && pageRect.height() > imageRect.height() + 1) {
            // Fit option for a small image
            // Enlarge to edge-rect without color blank around
            RectF properRect = calcProperRect(pageRect, imageRect, _option, getCurrentAnchor());
            zoom = internalGetZoomForRectCoverRect(imageRect, properRect);
            imageRect = properRect;
        } else {
            // Example under Fill: image 300x200 against page 400x300 gives ratios 1.5 and 1.33;
            // the image is wider, so zoom = 300 / 200 = 1.5, which makes it 450x300 and covers the
            // page. A zoom at or below 1 leaves the size unchanged.
            float coverZoom = internalGetZoomForRectCoverRect(imageRect, pageRect);
            if (coverZoom > 1.0f) // otherwise keep original size
                zoom = coverZoom;
            // Zoom the whole rect
            internalZoomRect(imageRect, zoom);
            // Move to cover page
            internalMoveRectToCoverRect(imageRect, pageRect);
        }
        imageRect = keepCenterInShrinkMode(imageRect);
        // Set meta according to page
        if (internalIsFloatEqual(_meta.rotate, 0.0f)) {
            _meta.offsetX = imageRect.left;
            _meta.offsetY = imageRect.top;

            _meta.zoom *= zoom;
        } else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI / 2.0f))) {
            _meta.offsetX = imageRect.left + imageRect.width();
            _meta.offsetY = imageRect.top;

            _meta.zoom *= zoom;
        } else if (internalIsFloatEqual(_meta.rotate, (float) (Math.PI))) {
            _meta.offsetX = imageRect.left + imageRect.width();
            _meta.offsetY = imageRect.top + imageRect.height();

            _meta.zoom *= zoom;
        } else if (internalIsFloatEqual(_meta.rotate, (float) (3.0f * Math.PI / 2.0f))) {
            _meta.offsetX = imageRect.left;
            _meta.offsetY = imageRect.top + imageRect.height();

            _meta.zoom *= zoom;
        }
    }

    /**
     * Fill matches the side along which rect is relatively narrower, so rect ends up covering
     * coverRect; Fit matches the relatively wider side, so rect ends up inside it. Example under
     * Fit: rect 300x200 and cover 400x400 give 1.5 > 1, so zoom = 400 / 300 = 1.33 and the result
     * is 400x267.
     */
    @Override
    protected float internalGetZoomForRectCoverRect(RectF rect, RectF coverRect) {
        float zoom = 1;

        float rectAspectRatio = rect.width() / rect.height();
        float pageAspectRatio = coverRect.width() / coverRect.height();

        if (_option == ProperRectOption.Fill) {
            if (rectAspectRatio < pageAspectRatio) zoom = coverRect.width() / rect.width();
            else zoom = coverRect.height() / rect.height();
        } else {
            if (rectAspectRatio > pageAspectRatio) zoom = coverRect.width() / rect.width();
            else zoom = coverRect.height() / rect.height();
        }

        return zoom;
    }

    /**
     * Changes the rect in place. Example: a rect from 0 to 100 wide with zoom 2 becomes -50 to
     * 150, keeping its centre at 50.
     */
    @Override
    protected void internalZoomRect(RectF rect, float zoom) {
        Matrix m = new Matrix();
        // Scaling is about the rect's centre.
        m.postTranslate(-rect.centerX(), -rect.centerY());
        m.postScale(zoom, zoom);
        m.postTranslate(rect.centerX(), rect.centerY());
        m.mapRect(rect);
    }

    /**
     * Works per axis and in place: a rect smaller than coverRect is pulled back inside it, and a
     * larger one is pushed out until it reaches both edges. Example: rect 150 to 650 against cover
     * 100 to 450 is wider and its left is past 100, so it shifts by -50. The right or bottom edge
     * is checked first.
     */
    @Override
    protected void internalMoveRectToCoverRect(RectF rect, RectF coverRect) {
        if (rect.width() < coverRect.width()) {
            if (rect.right > coverRect.right) rect.offset(coverRect.right - rect.right, 0);
            else if (rect.left < coverRect.left) rect.offset(coverRect.left - rect.left, 0);
        } else {
            if (rect.right < coverRect.right) rect.offset(coverRect.right - rect.right, 0);
            else if (rect.left > coverRect.left) rect.offset(coverRect.left - rect.left, 0);
        }

        if (rect.height() < coverRect.height()) {
            if (rect.bottom > coverRect.bottom) rect.offset(0, coverRect.bottom - rect.bottom);
            else if (rect.top < coverRect.top) rect.offset(0, coverRect.top - rect.top);
        } else {
            if (rect.bottom < coverRect.bottom) rect.offset(0, coverRect.bottom - rect.bottom);
            else if (rect.top > coverRect.top) rect.offset(0, coverRect.top - rect.top);
        }
    }


    /**
     * The frame is centred in the view and then inset by the bleed margins. Example: view 1080
     * wide, frame 800 and left and right bleed of 10 give left 140 + 10 = 150 and right 140 + 800
     * - 10 = 930.
     */
    @Override
    protected RectF internalGetBleedRect() {
        RectF rc = new RectF((_viewSize.width - _frameSize.width) / 2 + _bleeding.left,
                (_viewSize.height - _frameSize.height) / 2 + _bleeding.top,
                (_viewSize.width - _frameSize.width) / 2 + _frameSize.width - _bleeding.right,
                (_viewSize.height - _frameSize.height) / 2 + _frameSize.height - _bleeding.bottom);
        return rc;
    }

    @Override
    protected RectF internalGetEdgeRect() {
        return internalGetBleedRect();
    }

    /**
     * Starts again from the origin and lets getMetaWithFaceDetection move it; the origin object
     * itself is changed and becomes _meta.
     */
    @Override
    public void doFaceDetect(String itemID) {
        ImageMeta originMeta = getOriginMeta();
        _meta = getMetaWithFaceDetection(originMeta, false, itemID);
    }


    /**
     * Returns a relative meta. For Fill images that are taller in ratio than the slot it centres
     * the image vertically on the slot, and otherwise it returns the relative origin.
     */
    @Override
    public ImageMeta getMetaWithoutFaceDetection() {
        Log.d("face_detect", "getMetaWithoutFaceDetection");
        // Despite its name, relativeMeta holds the absolute origin until calcRelativeMeta converts
        // it at the end.
        ImageMeta relativeMeta = getOriginMeta();
        ImageMeta meta;

        final boolean isTypeCover = m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear);

        ProperRectOption aspectOption = getCurrentOption();
        if (aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())) {
            Log.e("face_detect", "getMetaWithoutFaceDetection return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())");
            // This return hands back the origin meta converted by calcRelativeMeta, as the path at
            // the end does.
            return calcRelativeMeta(relativeMeta);
        }
        ProperRectAnchor aspectRatioAnchor = getCurrentAnchor();

        RectF pageRect = internalGetEdgeRect();
        RectF imageRect = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

        RectF basicAspectRect = calcProperRect(pageRect, imageRect, aspectOption, aspectRatioAnchor);
        float aspectRectHeight = basicAspectRect.height();
        PointF aspectRectCenter = new PointF(0, 0);
        // This centre is measured from the rect's own corner, without its left and top. Example:
        // slot 400 high and rect 800 high give offsetY 200 - 400 = -200, so the image hangs 200
        // above the slot, centred.
        aspectRectCenter.x = basicAspectRect.width() / 2;
        aspectRectCenter.y = basicAspectRect.height() / 2;

        RectF slotRect = new RectF(0, 0, _frameSize.width, _frameSize.height);
        PointF slotCenter = new PointF(0, 0);
        slotCenter.x = slotRect.width() / 2;
        slotCenter.y = slotRect.height() / 2;

        // Read from persisted settings with true as the default, so the centring applies unless it
        // has been turned off.
        boolean EnableCenterPhotoWithNoFace = CALPersistData.instance().getBoolean("EnableCenterPhotoWithNoFace", true);
        if (EnableCenterPhotoWithNoFace && aspectOption == ProperRectOption.Fill && (basicAspectRect.width() / basicAspectRect.height()) < (slotRect.width() / slotRect.height())) {
            float offsetY = slotCenter.y - aspectRectCenter.y;
            basicAspectRect.top = basicAspectRect.top + offsetY;
            basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;

            relativeMeta.offsetY = rectGetMinY(basicAspectRect);
        }

		/* calculate relative meta */
        meta = calcRelativeMeta(relativeMeta);
        return meta;
    }

    /**
     * Positions a Fill image so the detected faces sit at the slot centre, then clamps it to keep
     * the edge rect covered. The offsets of originMeta are written in place and the same object is
     * returned. Fit and fit-init covers get originMeta back unchanged.
     */
    @Override
    public ImageMeta getMetaWithFaceDetection(ImageMeta originMeta, boolean skipSlowWork, String itemID) {
        final boolean isTypeCover = m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear);

        ProperRectOption aspectOption = getCurrentOption();

        if (aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())) {
            Log.e("face_detect", "return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())");
            return originMeta;
        }
        ProperRectAnchor aspectRatioAnchor = getCurrentAnchor();

        RectF edgeRect = internalGetEdgeRect();
        RectF bitmapRect = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        RectF basicAspectRect = calcProperRect(edgeRect, bitmapRect, aspectOption, aspectRatioAnchor);
        float aspectRectWidth = basicAspectRect.width();
        float aspectRectHeight = basicAspectRect.height();
        PointF aspectRectCenter = new PointF(0, 0);
        // Unlike the version in getMetaWithoutFaceDetection, this centre includes the rect's left
        // and top.
        aspectRectCenter.x = basicAspectRect.width() / 2 + basicAspectRect.left;
        aspectRectCenter.y = basicAspectRect.height() / 2 + basicAspectRect.top;

        RectF slotRect = new RectF(0, 0, _frameSize.width, _frameSize.height);
        PointF slotCenter = new PointF(0, 0);
        slotCenter.x = slotRect.width() / 2;
        slotCenter.y = slotRect.height() / 2;

        //if no face, simply offset the relativeY to center
        if (!hasEyePosition() || _totalFace == null) {
            Log.e("face_detect", "return--->no face data! itemID = " + itemID + ", tempID = " + (m_WDPage != null ? m_WDPage.getLayoutTemplate().getTemplateUID() : null));
            boolean EnableCenterPhotoWithNoFace = CALPersistData.instance().getBoolean("EnableCenterPhotoWithNoFace", true);
            if (EnableCenterPhotoWithNoFace && aspectOption == ProperRectOption.Fill && (basicAspectRect.width() / basicAspectRect.height()) < (slotRect.width() / slotRect.height())) {
                float offsetY = slotCenter.y - aspectRectCenter.y;
                basicAspectRect.top = basicAspectRect.top + offsetY;
                basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;

                originMeta.offsetY = rectGetMinY(basicAspectRect);
            }
            return originMeta;
        }

        // _totalFace is treated as fractions of the placed rect: x and width scale with its width,
        // y and height with its height.
        RectF faceRect = new RectF((float) (_totalFace.x * basicAspectRect.width() + basicAspectRect.left),
                (float) (_totalFace.y * basicAspectRect.height() + basicAspectRect.top),
                (float) (_totalFace.x * basicAspectRect.width() + basicAspectRect.left + _totalFace.width * basicAspectRect.width()),
                (float) (_totalFace.y * basicAspectRect.height() + basicAspectRect.top + _totalFace.height * basicAspectRect.height()));
        Log.d("face_detect", faceRect.toString() + ", itemID = " + itemID + ", tempID = " + m_WDPage.getLayoutTemplate().getTemplateUID());
        ImageMeta meta = originMeta;

        PointF facePointOri = new PointF(0, 0);
        // Example: x 0.6 and width 0.2 on a rect 1000 wide at left 0 give a face centre of 600 +
        // 100 = 700; a slot 400 wide then shifts the rect by 200 - 700 = -500.
        facePointOri.x = (float) (_totalFace.x * basicAspectRect.width() + basicAspectRect.left + _totalFace.width * basicAspectRect.width() / 2);
        facePointOri.y = (float) (_totalFace.y * basicAspectRect.height() + basicAspectRect.top + _totalFace.height * basicAspectRect.height() / 2);

        if (aspectOption == ProperRectOption.Fit) {
            return meta;
        } else if (aspectOption == ProperRectOption.Fill) {
            if (faceRect.height() > slotRect.height()) {
                float rectOffsetY = slotCenter.y - facePointOri.y;
                basicAspectRect.top = basicAspectRect.top + rectOffsetY;
                basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;
            } else {
                // When the face top lies above the slot top, the rect moves down by that distance.
                // Example: a face top at -30 moves it down 30.
                if (rectGetMinY(faceRect) < slotRect.top) {//detect face point out of edge, see what happened
                    float offsetY = Math.abs(rectGetMinY(faceRect));
                    basicAspectRect.top = basicAspectRect.top + offsetY;
                    basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;
                } else {
                    //the face point remains correct
                    float rectOffsetY = slotCenter.y - facePointOri.y;
                    basicAspectRect.top = basicAspectRect.top + rectOffsetY;
                    basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;
                }
            }
            //edge detection, decide whether or not bleeding the background of the view picked
            if (rectGetMaxY(basicAspectRect) < rectGetMaxY(edgeRect)) {
                basicAspectRect.top = rectGetMaxY(edgeRect) - rectGetHeight(basicAspectRect);
                basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;
            }
            if (rectGetMinY(basicAspectRect) > rectGetMinY(edgeRect)) {
                basicAspectRect.top = rectGetMinY(edgeRect);
                basicAspectRect.bottom = basicAspectRect.top + aspectRectHeight;
            }

            //horizontal
            if (faceRect.width() > slotRect.width()) {
                float rectOffsetX = slotCenter.x - facePointOri.x;
                basicAspectRect.left = basicAspectRect.left + rectOffsetX;
                basicAspectRect.right = basicAspectRect.left + aspectRectWidth;
            } else {
                //the face point remains correct
                float rectOffsetX = slotCenter.x - facePointOri.x;
                basicAspectRect.left = basicAspectRect.left + rectOffsetX;
                basicAspectRect.right = basicAspectRect.left + aspectRectWidth;
            }
            //edge detection, decide whether or not bleeding the background of the view picked
            if (rectGetMaxX(basicAspectRect) < rectGetMaxX(edgeRect)) {
                basicAspectRect.left = rectGetMaxX(edgeRect) - rectGetWidth(basicAspectRect);
                basicAspectRect.right = basicAspectRect.left + aspectRectWidth;
            }
            if (rectGetMinX(basicAspectRect) > rectGetMinX(edgeRect)) {
                basicAspectRect.left = rectGetMinX(edgeRect);
                basicAspectRect.right = basicAspectRect.left + aspectRectWidth;
            }
            //update position
            meta.offsetX = rectGetMinX(basicAspectRect);
            meta.offsetY = rectGetMinY(basicAspectRect);
        } else {
            Log.e("face_detect", "We only add code to deal with FIT and FILL option. If there are new options, we need to add codes for them.");
        }
        return meta;
    }

    /* internal function
	 * compute zoom according to eye point, get a zoom value that could meet all four border based on this eye point
	 * */
    private float internalGetZoomForRectByEyePoint(RectF rect, RectF coverRect, PointF eyePoint) {
        float zoom = 1;

        float zoomTemp = 1;
        if (rect.top > coverRect.top)
            zoom = coverRect.height() / 2 / eyePoint.y;
        if (rect.bottom < coverRect.bottom) {
            zoomTemp = coverRect.height() / 2 / (rect.height() - eyePoint.y);
            if (zoomTemp > zoom)
                zoom = zoomTemp;
        }
        zoomTemp = 1;
        if (rect.left > coverRect.left) {
            zoomTemp = coverRect.width() / 2 / eyePoint.x;
            if (zoomTemp > zoom)
                zoom = zoomTemp;
        }
        if (rect.right < coverRect.right) {
            zoomTemp = coverRect.width() / 2 / (rect.width() - eyePoint.x);
            if (zoomTemp > zoom)
                zoom = zoomTemp;
        }

        return zoom;
    }

    /* move rect to point
	 * copy one rectangular into another at the given position
	 */
    private RectF moveRectToPoint(RectF rect, PointF point) {
        float width = rect.width();
        float height = rect.height();

        RectF npoint = new RectF();
        npoint.left = point.x;
        npoint.top = point.y;
        npoint.right = npoint.left + width;
        npoint.bottom = npoint.top + height;

        return npoint;
    }


    /**
     * Compares zoom rounded half-up to two decimals, rotation with magnitudes below 0.001 snapped
     * to 0, the flips and the filter. Offsets, frameW and fit_init are ignored. Example: zooms
     * 1.232 and 1.228 both round to 1.23 and match.
     */
    public boolean isMetaEqual(ImageMeta meta1, ImageMeta meta2) {
        if (meta1 == null || meta2 == null) return false;

        float zoom1 = meta1.zoom;
        BigDecimal bigDecimal = new BigDecimal(zoom1);
        zoom1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float zoom2 = meta2.zoom;
        bigDecimal = new BigDecimal(zoom2);
        zoom2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


        float rotate1 = meta1.rotate;
        if (Float.compare(Math.abs(meta1.rotate), 0.001f) < 0)
            rotate1 = 0;
        float rotate2 = meta2.rotate;
        if (Float.compare(Math.abs(meta2.rotate), 0.001f) < 0)
            rotate2 = 0;

        return (Float.compare(zoom1, zoom2) == 0
                && Float.compare(rotate1, rotate2) == 0
                && meta1.flippedHorizontal == meta2.flippedHorizontal
                && meta1.flippedVertical == meta2.flippedVertical
                && meta1.filterEffect == meta2.filterEffect);
    }

    /**
     * Same as isMetaEqual, and also requires both offsets to differ by less than 0.001, compared
     * in absolute terms whether the metas are absolute or relative.
     */
    public boolean isMetaFullEqual(ImageMeta meta1, ImageMeta meta2) {
        if (meta1 == null || meta2 == null) return false;

        float zoom1 = meta1.zoom;
        BigDecimal bigDecimal = new BigDecimal(zoom1);
        zoom1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        float zoom2 = meta2.zoom;
        bigDecimal = new BigDecimal(zoom2);
        zoom2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


        float rotate1 = meta1.rotate;
        if (Float.compare(Math.abs(meta1.rotate), 0.001f) < 0)
            rotate1 = 0;
        float rotate2 = meta2.rotate;
        if (Float.compare(Math.abs(meta2.rotate), 0.001f) < 0)
            rotate2 = 0;

        return Float.compare(Math.abs(meta1.offsetX - meta2.offsetX), 0.001f) < 0
                && Float.compare(Math.abs(meta1.offsetY - meta2.offsetY), 0.001f) < 0
                && Float.compare(zoom1, zoom2) == 0
                && Float.compare(rotate1, rotate2) == 0
                && meta1.flippedHorizontal == meta2.flippedHorizontal
                && meta1.flippedVertical == meta2.flippedVertical
                && meta1.filterEffect == meta2.filterEffect;
    }

    /**
     * Compares against the relative origin, which has zoom 1 and rotation 0, so the argument must
     * be a relative meta; offsets are not checked.
     */
    public boolean isOrginalMeta(ImageMeta meta) {
        if (meta == null) return false;

        return isMetaEqual(meta, calcRelativeMeta(getOriginMeta()));
    }

    /**
     * True when the frame is wider in ratio than the bitmap, so fitting leaves bands at the left
     * and right. Example: frame 400x300 (1.33) and bitmap 1000x1000 (1.0) give true.
     */
    public boolean isBlankLeftRight(int bmpSingleWidth, int bmpSingleHeight) {
        return _frameSize.width / _frameSize.height > (float) (bmpSingleWidth) / (float) (bmpSingleHeight);
    }

    /**
     * Uses only zoom and the bitmap size, ignoring rotation; the image counts as inside only when
     * it is strictly smaller than the frame in both directions.
     */
    public boolean isBitmapScaledIntoSlot() {
        if (_meta == null) {
            return false;
        }

        float imageWidth = _meta.zoom * _bitmap.getWidth();
        float imageHeigth = _meta.zoom * _bitmap.getHeight();

        return imageWidth < _frameSize.width && imageHeigth < _frameSize.height;
    }

    public CALPage getWDPage() {
        return m_WDPage;
    }

    /**
     * Must be called before option, anchor or origin queries, since they all read the page.
     */
    public void setWDPage(CALPage mWDPage) {
        m_WDPage = mWDPage;
    }

    /**
     * For fit-init covers whose image falls short of the frame in either direction, centres the
     * image on the axis with the gap and changes rcImage in place. Example: a frame 400x300
     * centred at left 340 with an image 200x300 gives 0.67 < 1.33, so left = (400 - 200) / 2 + 340
     * = 440.
     */
    private RectF keepCenterInShrinkMode(RectF rcImage) {

        RectF rectFrame = new RectF(0, 0, getFrameSize().width, getFrameSize().height);
        RectF viewRect = new RectF(0, 0, getViewSize().width, getViewSize().height);

        // The frame is centred in the view only when it is smaller in both directions; otherwise
        // it stays at the origin.
        if (getFrameSize().width < getViewSize().width && getFrameSize().height < getViewSize().height) {
            rectFrame = new RectF((viewRect.width() - rectFrame.width()) / 2, (viewRect.height() - rectFrame.height()) / 2, (viewRect.width() - rectFrame.width()) / 2 + rectFrame.width(), (viewRect.height() - rectFrame.height()) / 2 + rectFrame.height());
            Log.d("PhotoEditHelper", "keepCenterInShrinkMode--->full screen editor");
        }

        if (m_WDPage != null && (m_WDPage.getPageType() == CALPage.PageType.CoverFront || m_WDPage.getPageType() == CALPage.PageType.CoverRear) && isFitInit() && (rcImage.width() < rectFrame.width() || rcImage.height() < rectFrame.height())) {
            if ((rcImage.width() / rcImage.height()) < (rectFrame.width() / rectFrame.height())) {
                rcImage.offsetTo((rectFrame.width() - rcImage.width()) / 2 + rectFrame.left, rcImage.top);
            } else {
                float top = (rectFrame.height() - rcImage.height()) / 2 + rectFrame.top;
                rcImage.offsetTo(rcImage.left, top);
            }
        }

        return rcImage;
    }

}
