package com.zalrolix.calendar.mode;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A page of a photo book: its layout mode, background and the bleed and face-placement geometry of
 * its photo slots.
 */
public class CALPage implements Parcelable {
    private static final String TAG = CALPage.class.getSimpleName();

    protected CALPhotoBook parent;
    // Specify photo book is Square
    protected boolean mIsSquare;
    protected CALBackgroundBase pageBg;
    protected PageType pageType;
    // If the photo is edited by outside
    protected boolean isPhotoEditedOutside;
    protected boolean shouldShowDefaultBackground;
    protected boolean shouldFilterBgBlacklist;


    public static enum PageType {
        CoverFront,
        CoverFrontBack,
        Page,
        CoverRearBack,
        CoverRear,
        AddPage;


        public boolean isInnerPage() {
            return (this == Page);
        }


        public boolean isCoverFront() {
            return (this == CoverFront);
        }


        public boolean isCoverFrontBack() {
            return (this == CoverFrontBack);
        }


        public boolean isCoverRear() {
            return (this == CoverRear);
        }


        public boolean isCoverRearBack() {
            return (this == CoverRearBack);
        }


        /**
         * Only the outer faces, CoverFront and CoverRear, count here; their inner sides are
         * reported by isCoverBack instead.
         */
        public boolean isCover() {
            return this.isCoverFront() || this.isCoverRear();
        }


        public boolean isCoverBack() {
            return this.isCoverFrontBack() || this.isCoverRearBack();
        }

        public boolean isAddPage() {
            return this == AddPage;
        }
    }


    /**
     * Turns face detection on for every photo and rebuilds its edit info while ignoring the stored
     * offset. Photos whose metadata still holds default values are marked unedited first, and
     * photos with no selected item only get the flags.
     */
    public void updateAllPhotoFaceDetectEditInfo_IgnoreOffset() {
        for (CALPhoto photo : getAllPhotos()) {
            photo.setUseFaceInfo(true);

            // reset relative meta to fill the area. (here may have a better way)
            CALPhotoEditHelperBase.ImageMeta meta = photo.getEditInfo();
            if (meta != null) {
                if (meta.isDefaultValue(false)) {
                    photo.setImageEdited(false);
                }
            }


            if (photo.getSelectedPhoto() != null) {
                this.initEditInfo_IgnoreOffset(photo.getSlotName(), photo,
                        new CALPhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto().getItemID(),
                                photo.getSelectedPhoto().getImageWidth(),
                                photo.getSelectedPhoto().getImageHeight()), true, false);
            }
        }
    }


    private float getPageRatio() {
        return CALDimensionHelper.getInstance().getPageRatio(this.getParent());
    }


    /**
     * Only the enlarge modes reach into the bleed zone; every other mode gets a zero bleed rect.
     */
    private boolean needToExpandToBleedZone() {
        return (this.getLayout() == LayoutMode.ModeEnlarge || this.getLayout() == LayoutMode.ModeEnlargeCP);
    }


    /**
     * Returns insets in view pixels for a photo view of bitmapViewSize. Values are negative so the
     * photo grows outward past the page edge. Example: a left bleed of 3 on a print width of 300,
     * shown 400 px wide, gives 3 / 300 * 400 = 4, returned as left = -4.
     */
    public RectF generateBleeding(String slotName, SizeF bitmapViewSize, boolean isBackPage) {
        float left = 0f;
        float right = 0f;
        float top = 0f;
        float bottom = 0f;

        if (this.needToExpandToBleedZone()) {
            PageType pageType = this.getPageType();
            float current_bleed_left = 0;
            float current_bleed_right = 0;
            float current_bleed_top = 0;
            float current_bleed_bottom = 0;
            CALDimensionHelper.DimensionModel model = null;
            CALPhotoBook book = getParent();
            if (book != null) {
                model = CALDimensionHelper.getInstance()
                                          .getDimension(book.getDimensionVersion(), book.getCalendarSku());
            }
            // CoverFront uses the cover bleeds; every other page type reads the rear values here.
            // Only CoverFront and CoverRear use them later, though.
            current_bleed_left = pageType == PageType.CoverFront ? model.bleedCoverLeft : model.bleedRearLeft;
            current_bleed_right = pageType == PageType.CoverFront ? model.bleedCoverRight : model.bleedRearRight;
            current_bleed_top = pageType == PageType.CoverFront ? model.bleedCoverTop : model.bleedRearTop;
            current_bleed_bottom = pageType == PageType.CoverFront ? model.bleedCoverBottom : model.bleedRearBottom;

            float spineSizeOrigin = 0;
            float spineMMInRawSize = 0;
            // On a back page the bleed is shifted by one spine width, taken as a share of the
            // print width. Left shrinks and right grows by the same amount.
            if (isBackPage) {
                if (mIsSquare) {
                    spineSizeOrigin = model.printPageWidth * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE;
                    spineMMInRawSize = spineSizeOrigin / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                } else {
                    spineSizeOrigin = model.printPageWidth * CALDragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH;
                    spineMMInRawSize = spineSizeOrigin / CALDragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                }
                current_bleed_left -= spineMMInRawSize;
                current_bleed_right += spineMMInRawSize;
            }

            float default_bleed_left = 0;
            float default_bleed_right = 0;
            float default_bleed_top = 0;
            float default_bleed_bottom = 0;

            int pageIndex = getParent().getPageIndex(this);
            // The page index counts from zero, so an even index is an odd page number and takes
            // the odd-page bleeds.
            if (pageIndex % 2 == 0) {
                default_bleed_left = model.bleedOddPageLeft;
                default_bleed_right = model.bleedOddPageRight;
                default_bleed_top = model.bleedOddPageTop;
                default_bleed_bottom = model.bleedOddPageBottom;
            } else {
                default_bleed_left = model.bleedEvenPageLeft;
                default_bleed_right = model.bleedEvenPageRight;
                default_bleed_top = model.bleedEvenPageTop;
                default_bleed_bottom = model.bleedEvenPageBottom;
            }

            SizeF sizeF = new SizeF(model.printPageWidth, model.printPageHeight);
            // A zero print size in the dimension model would divide by zero below, so the helper's
            // page size is used instead.
            if (model.printPageWidth == 0 || model.printPageHeight == 0) {
                sizeF = new SizeF(CALDimensionHelper.getInstance().getPrintPageWidth(this.getParent()),
                        CALDimensionHelper.getInstance().getPrintPageHeight(this.getParent()));
            }

            boolean iscover = pageType == PageType.CoverFront || pageType == PageType.CoverRear;

            float top_bleed = iscover ? current_bleed_top : default_bleed_top;
            float bottom_bleed = iscover ? current_bleed_bottom : default_bleed_bottom;
            float left_bleed = iscover ? current_bleed_left : default_bleed_left;
            float right_bleed = iscover ? current_bleed_right : default_bleed_right;

            float bleedTop_percent = top_bleed / sizeF.height;
            float bleedBottom_percent = bottom_bleed / sizeF.height;
            float bleedLeft_percent = left_bleed / sizeF.width;
            float bleedRight_percent = right_bleed / sizeF.width;

            // Bleed as a share of the print size, scaled to the view, so the insets follow the
            // view size and not the print units.
            float bleedTopInView = bleedTop_percent * bitmapViewSize.getHeight();
            float bleedBottomInView = bleedBottom_percent * bitmapViewSize.getHeight();
            float bleedLeftInView = bleedLeft_percent * bitmapViewSize.getWidth();
            float bleedRightInView = bleedRight_percent * bitmapViewSize.getWidth();

            // here need an inverse
            left = -1 * bleedLeftInView;
            right = -1 * bleedRightInView;
            top = -1 * bleedTopInView;
            bottom = -1 * bleedBottomInView;
            float spineInView = 0;
            // Back covers keep the spine offset even on sides that get no bleed, so the photo
            // stays aligned with the spine seam.
            if (iscover && isBackPage) {
                spineInView = -1 * (spineMMInRawSize / sizeF.width * bitmapViewSize.getWidth());
            }

            CALPhotoSlot slot = getPhotoSlot(slotName);
            // From book version 1.5 on, a side only bleeds when the slot reaches that page edge,
            // within model.exceedRatio of 0 or 1 in slot fractions.
            if (slot != null
                    && CALUtils.compareBookVersion(CALPhotoBookManager.getBookVersion(this), "1.5") >= 0) {
                float epsilion = model.exceedRatio;
                // no bleed on the sides where the slot does not touch the page edge
                if (Math.abs(slot.xslot) >= epsilion) {
                    if (iscover && isBackPage) {
                        left = 0 - spineInView;
                    } else {
                        left = 0;
                    }
                }
                if (Math.abs(slot.yslot) >= epsilion) {
                    top = 0;
                }
                // xslot + wslot near 1 means the slot's right edge lies on the page's right edge.
                if (Math.abs(slot.xslot + slot.wslot - 1) >= epsilion) {
                    if (iscover && isBackPage) {
                        right = spineInView + 0;
                    } else {
                        right = 0;
                    }
                }
                if (Math.abs(slot.yslot + slot.hslot - 1) >= epsilion) {
                    bottom = 0;
                }
            }

        }
        return new RectF(left, top, right, bottom);
    }


    public boolean isPhotoEditedOutside() {
        return isPhotoEditedOutside;
    }


    public void setPhotoEditedOutside(boolean isPhotoEditedOutside) {
        this.isPhotoEditedOutside = isPhotoEditedOutside;
    }

    /**
     * Default modes (with or without CP) are enlarged; any other mode is shrunk.
     */
    public void switchBetweenEnlargeShrink() {
            if (this.getLayout() == LayoutMode.ModeDefault
                    || this.getLayout() == LayoutMode.ModeDefaultCP) {
                switchBetweenEnlargeShrink(true);
            } else {
                switchBetweenEnlargeShrink(false);
            }
    }

    public void switchBetweenEnlargeShrink(boolean isEnlarge) {
        // Mask layouts have no enlarge or shrink variant and are left unchanged.
        if (this.isMaskMode()) {
            Log.e(TAG, "switchBetweenEnlargeShrink: is mask mode, need not switch");
            return;
        }

        CALLayoutTemplate template = getLayoutTemplate();
        if (template == null) {
            Log.e(TAG, "switchBetweenEnlargeShrink--->template==null!");
            return;
        }

        // The switch goes ahead only if the template lists the counterpart of the current mode, so
        // CP modes pair only with CP modes.
        boolean isCanDoLayoutMode = false;
        for (LayoutMode mode : template.getLayoutModes()) {
            if ((mode == LayoutMode.ModeDefault && this.getLayout() == LayoutMode.ModeEnlarge) ||
                    (mode == LayoutMode.ModeDefaultCP && this.getLayout() == LayoutMode.ModeEnlargeCP) ||
                    (mode == LayoutMode.ModeEnlarge && this.getLayout() == LayoutMode.ModeDefault) ||
                    (mode == LayoutMode.ModeEnlargeCP && this.getLayout() == LayoutMode.ModeDefaultCP)) {
                isCanDoLayoutMode = true;
                break;
            }
        }

        if (!isCanDoLayoutMode) {
            Log.e(TAG, "switchBetweenEnlargeShrink--->cannot do this!");
            return;
        }

        // do model change
        if (isEnlarge) {
            if (this.getLayout() == LayoutMode.ModeDefault || this.getLayout() == LayoutMode.ModeDefaultCP) {

                try {
                    // Before enlarging, the comment caption loses its line-break info and gets
                    // back any text cut to fit the smaller layout. A failure here is logged and
                    // the enlarge still happens.
                    CALCaption caption = getTypedCaption(CALCaptionSlot.CaptionType.Comments);
                    if (caption != null) {
                        caption.clearAllLineBreaksInfos();
                        if (caption.isTextCut()) {
                            caption.setIsTextCut(false);
                            caption.setContent(caption.getOriginalContent());
                            doSave();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.enlarge();

            } else {
                // Already enlarged: nothing is recomputed or saved.
                return;
            }
        } else {
            if (this.getLayout() == LayoutMode.ModeEnlarge || this.getLayout() == LayoutMode.ModeEnlargeCP) {
                this.shrink();

            } else {
                return;
            }
        }
        // The photo slots change size with the mode, so face-based crops are recomputed before
        // saving.
        this.updateAllPhotoFaceDetectEditInfo_IgnoreOffset();

        doSave();
    }


    /**
     * Any layout other than ModeDefault maps to ModeEnlargeCP. Callers reach this only from
     * ModeDefault or ModeDefaultCP.
     */
    public void enlarge() {
        if (this.getLayout() == LayoutMode.ModeDefault) {
            this.changeLayoutMode(LayoutMode.ModeEnlarge);
        } else {
            this.changeLayoutMode(LayoutMode.ModeEnlargeCP);
        }
    }


    public void shrink() {
        if (this.getLayout() == LayoutMode.ModeEnlarge) {
            this.changeLayoutMode(LayoutMode.ModeDefault);
        } else {
            this.changeLayoutMode(LayoutMode.ModeDefaultCP);
        }
    }


    /**
     * The layout is set before the template is read. For social templates the comment caption's
     * line breaks are then cleared so they are worked out again for the new size.
     */
    private void changeLayoutMode(LayoutMode to) {
        this.setLayout(to);
        CALLayoutTemplate originalTemplate = this.getLayoutTemplate();
        if (originalTemplate.isSocialTemplate()) {
            CALCaption caption = getTypedCaption(CALCaptionSlot.CaptionType.Comments);
            if (caption != null) {
                caption.clearAllLineBreaksInfos();
            }
        }
    }


    public boolean isMaskMode() {
        return this.getLayoutTemplate().isMask();
    }


    /**
     * Null when the page has no parent book or no pattern background.
     */
    public CALBackgroundPattern getPattern() {
        String name = this.getBgPatternName();
        if (parent == null || TextUtils.isEmpty(name)) {
            return null;
        } else {
            return CALDeveloperPreferences.getPatternByName(this.getBgPatternName());
        }
    }


    public String getPatternFile() {
        CALBackgroundPattern pattern = this.getPattern();
        if (pattern != null) {
            return pattern.getPatternFile(mIsSquare);
        } else {
            return null;
        }
    }


    /**
     * Any background that is not a plain color, patterns included, reports white.
     */
    public int getBgColor() {
        if (pageBg != null && pageBg instanceof CALBackgroundColor) {
            return ((CALBackgroundColor) pageBg).getColorInt();
        } else {
            return Color.WHITE;
        }
    }

    public CALBackgroundBase getBgObj() {
        return pageBg;
    }


    /**
     * A fixed background never counts as a pattern, even if a pattern name is set.
     */
    public boolean isBgPattern() {
        if (parent == null) {
            return false;
        } else {
            return !isBgFixed() && !TextUtils.isEmpty(this.getBgPatternName());
        }

    }


    public boolean isBgPatternLight() {
        if (parent == null) {
            return false;
        } else {
            CALBackgroundPattern pattern = CALDeveloperPreferences.getPatternByName(this.getBgPatternName());
            return pattern != null && pattern.isLightColor();
        }
    }

    public String getBgPatternName() {
        if (pageBg != null && pageBg.getType() == CALBackgroundBase.Type.PATTERN) {
            return ((CALBackgroundPattern) pageBg).getName();
        } else {
            return null;
        }
    }


    /**
     * Pattern pages take their lightness from the pattern definition; all others from the
     * background color.
     */
    public boolean isBgLight() {
        if (isBgPattern()) {
            return isBgPatternLight();
        } else {
            return CommonUtils.isLightColor(getBgColor());
        }
    }

    public boolean isShouldShowDefaultBackground() {
        return shouldShowDefaultBackground;
    }

    public void setShouldShowDefaultBackground(boolean shouldShowDefaultBackground) {
        this.shouldShowDefaultBackground = shouldShowDefaultBackground;
    }

    public boolean isShouldFilterBgBlacklist() {
        return shouldFilterBgBlacklist;
    }

    public void setShouldFilterBgBlacklist(boolean shouldFilterBgBlacklist) {
        this.shouldFilterBgBlacklist = shouldFilterBgBlacklist;
    }

    /**
     * When the template has a non-empty blacklist and a background is set, the result is the first
     * menu entry not on the blacklist. The current background is not itself looked up. If every
     * menu entry is blacklisted, or nothing applies, the current background is returned.
     */
    public CALBackgroundBase getBgAfterFilterBlacklist() {
        CALBackgroundBase bgObj = getBgObj();
        CALLayoutTemplate template = getLayoutTemplate();
        if (template != null) {
            List<CALBackgroundBase> blacklist = template.getBackgroundBlackList();
            CALBackgroundBase[] menuList = CALDeveloperPreferences.getMenuList(mIsSquare);
            if (blacklist != null && blacklist.size() > 0 && getBgObj() != null && menuList != null &&
                    menuList.length > 0) {
                for (int i = 0; i < menuList.length; i++) {
                    CALBackgroundBase bg = menuList[i];
                    if (!blacklist.contains(bg)) {
                        return bg;
                    }
                }
            }
        }
        return bgObj;
    }

    public boolean haveDefaultBackground() {
        return getLayoutTemplate() != null && getLayoutTemplate().getDefaultBackground() != null;
    }

    /**
     * True only for an overlapping template whose background is not fixed and which has raster
     * elements in the current layout mode.
     */
    public boolean shouldDetectColorForRaster() {
        return getLayoutTemplate() != null && getLayoutTemplate().isLayoutOverlap() &&
                !getLayoutTemplate().isBgFixed() &&
                getLayoutTemplate().hasRasterElementWithLayoutMode(getLayout());
    }

    /**
     * Face data is copied from the selected item before initFaceRect so the helper sees it. Faces
     * are mapped into page coordinates and moved only if one overlaps a raster area of the current
     * mode.
     */
    protected void initEditInfo_checkRasterOverlapped(CALPhotoEditHelper helper, CALPhoto photo) {
        ArrayList<CALSlot> rasterList = getLayoutTemplate().getRasterAreasWithLayoutMode(
                getLayout());
        HashMap<String, ArrayList<RectF>> photoAreasMap = new HashMap<String, ArrayList<RectF>>();

        CALPhotoItem item = photo.getSelectedPhoto();
        if (item != null) {
            photo.setmEyeCenter(new PointF((float) item.eyeCenterX, (float) item.eyeCenterY));
            photo.setFaces(item.faces);
            photo.setTotalFace(item.totalFace);
        }
        helper.initFaceRect(photo);
        ArrayList<RectF> faceAreas = (ArrayList<RectF>) helper.getFaceRects();
        if (faceAreas == null) {
            Log.e("Better sort", "initEditInfo_checkRasterOverlapped--->faceRects==null");
            return;
        }
        ArrayList<RectF> newAreas = new ArrayList<RectF>();
        for (RectF r : faceAreas) {
            RectF r1 = mapRectFtoPage(r, this, photo.getSlotName());
            newAreas.add(r1);
        }
        // A slot with no faces is left out of the map, so it can never report a hit.
        if (newAreas.size() > 0) {
            photoAreasMap.put(photo.getSlotName(), newAreas);
        }
        if (this.isHitBetweenRastFace(this, photoAreasMap, rasterList)) {
            this.moveFaceToAvoidOverlapWithRaster(this, photoAreasMap, rasterList, photo);
        }
    }

    /**
     * Builds an off-screen edit helper on a reference page 400 dp wide, with height = width * page
     * ratio. mapRectFtoPage and mapPhotoSlottoPage use the same reference, so all three must
     * change together. Returns null when the slot or the selected photo is missing.
     */
    public CALPhotoEditHelper initPhotoEditHelperForCalcFaceRects(CALPage page, CALPhoto photo) {
        float pageRatio = getPageRatio();
        float viewWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
        float viewHeight = viewWidth * pageRatio;

        CALPhotoSlot photoSlot = page.getPhotoSlot(photo.getSlotName());
        if (photoSlot == null) {
            Log.e("Better sort", "initPhotoEditHelperForCalcFaceRects--->photoSlot==null");
            return null;
        }

        // Example: at 800 px reference width and ratio 0.75 the page is 600 px high. A slot with
        // wslot 0.5 and xslot 0.25 is then 400 px wide at left margin 200.
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(photoSlot.wslot * viewWidth),
                CommonUtils.mathRound2Int(photoSlot.hslot * viewHeight));
        lp3.leftMargin = CommonUtils.mathRound2Int(photoSlot.xslot * viewWidth);
        lp3.topMargin = CommonUtils.mathRound2Int(photoSlot.yslot * viewHeight);
        if (photo.getSelectedPhoto() == null) {
            return null;
        }

        CALPhotoEditHelper editHelper = new CALPhotoEditHelper();
        editHelper.setWDPage(page);
        editHelper.setViewSize(new SizeF(lp3.width, lp3.height));
        // Bleed is computed as a front page; the spine offset is never applied here.
        editHelper.setBleeding(page.generateBleeding(photo.getSlotName(), new SizeF(
                viewWidth, viewHeight), false));
        editHelper.setFrameSize(new SizeF(lp3.width, lp3.height));
        editHelper.setBitmap(new CALPhotoEditHelperBase.BitmapObject(
                photo.getSelectedPhoto().getItemID(),
                photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));
        editHelper.setUrl(photo.getSelectedPhoto().getPreview());
        editHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto()
                .getImageWidth(), photo.getSelectedPhoto().getImageHeight()));

        editHelper.setRelativeMeta(photo.getEditInfo());
        // Applied after the relative metadata is set, so the limit works on the photo's current
        // crop.
        editHelper.applyNoBlankLimit();
        photo.setEditInfo(photo.getEditInfo());
        photo.setPhotoEditHelper(editHelper);
        return editHelper;
    }


    /**
     * Only translates by the slot origin on the 400 dp reference page; there is no scaling. The
     * rect must already be in slot pixels at that same reference size, and the slot must exist on
     * the page.
     */
    public RectF mapRectFtoPage(RectF r, CALPage page, String slotName) {
        CALPhotoSlot slot = page.getPhotoSlot(slotName);
        RectF result = new RectF(r.left, r.top, r.right, r.bottom);
        float pageRatio = getPageRatio();
        float width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
        float height = width * pageRatio;
        result.left += slot.xslot * width;
        result.top += slot.yslot * height;
        result.right += slot.xslot * width;
        result.bottom += slot.yslot * height;
        return result;
    }


    /**
     * Example: width 800 px, ratio 0.75, slot (0.1, 0.2, 0.5, 0.5) gives left 80, top 120, right
     * 480, bottom 420.
     */
    public RectF mapPhotoSlottoPage(CALPhotoSlot slot) {
        RectF result = new RectF();
        float pageRatio = getPageRatio();
        float width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
        float height = width * pageRatio;
        result.left = slot.xslot * width;
        result.top = slot.yslot * height;
        result.right = result.left + slot.wslot * width;
        result.bottom = result.top + slot.hslot * height;
        return result;
    }


    /**
     * True as soon as any slot's faces hit a raster area; an empty map gives false.
     */
    public boolean isHitBetweenRastFace(CALPage page,
            HashMap<String, ArrayList<RectF>> faceAreas, ArrayList<CALSlot> slots) {
        Iterator<Map.Entry<String, ArrayList<RectF>>> iter = faceAreas.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<RectF>> entry = iter.next();
            ArrayList<RectF> rects = entry.getValue();
            if (this.isHitBetweenRastFace(page, rects, slots)) {
                return true;
            }
        }
        return false;
    }
}
