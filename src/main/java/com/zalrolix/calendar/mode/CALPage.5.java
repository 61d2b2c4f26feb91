package com.zalrolix.calendar.mode;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CALPage implements Parcelable {
    public static final Parcelable.Creator<CALPage> CREATOR;
    //intenal tempID
    protected String templateId;
    protected String templateIdFromOnLine;
    protected String lastTemplateId;
    protected String rasterColorForNoCaptionTemplate;
    protected Map<String, String> overlappedRasterColors;
    protected CALPhotoBook parent;
    protected LayoutMode layout;
    protected PageType pageType;
    protected ArrayList<CALPhoto> photoSlots;
    protected ArrayList<CALCaption> textSlots;
    protected CALBackgroundBase pageBg;
    protected boolean isProfilePhotoShown;
    /** caption cache */
    protected HashMap<String,ArrayList<CALCaption>> m_cache_captions_social;
    protected HashMap<String,ArrayList<CALCaption>> m_cache_captions_normal;
    protected boolean is_default_sentiment;
    protected CALPhoto currentPhoto;
    protected HashMap<String, String> historyCaptionColors;
    protected boolean hasChangedTextColor;
    protected boolean mIsSquare;
    protected boolean bgManuallySet;
    protected String candidate_selection;

    protected HashMap<String, CALPhotoSlot> photoSlotValuesNoCap;
    protected HashMap<String, CALPhotoSlot> photoSlotValuesCap;
    private static final String TAG;
    /** refer to view */
    private WeakReference<CALPageView> m_page_view_ref;
    /** from where i am*/
    private WeakReference<CALPage> m_original_page_ref;
    private boolean m_isOppositeLayout;

    /**
     * Grows a slot that lies on a layout margin out to the page edge, within a tolerance of 0.02.
     * Returns a new slot and leaves the input unchanged. Returns null when the template has no
     * default margins. Example: margins of 0.05 on every side and a slot at x 0.05, w 0.9 become x
     * 0, w 1.
     */
    private CALPhotoSlot enlargePhotoSlot(CALPhotoSlot photoSlot, CALLayoutTemplate template) {
        RectF layoutMargins = template.getDefaultLayoutMargins();
        if(layoutMargins == null) {
            return null;
        }

        CALPhotoSlot newPhotoSlot = new CALPhotoSlot(photoSlot);
        //calc orginal photoslot margins
        RectF photoMargins = new RectF(layoutMargins.left, layoutMargins.top, 1 - layoutMargins.right,
                1 - layoutMargins.bottom);
        float xslot = photoSlot.xslot;
        float yslot = photoSlot.yslot;
        float wslot = photoSlot.wslot;
        float hslot = photoSlot.hslot;
        float fileTolerence = 0.02f;
        // The right and bottom tests below read the original slot values, but the width and height
        // they set use the updated x and y. Moving these left and top tests after them would
        // change the result.
        if(Math.abs(photoSlot.xslot - photoMargins.left) < fileTolerence) {
            xslot = 0;
            wslot += layoutMargins.left;
        }
        if(Math.abs(photoSlot.yslot - photoMargins.top) < fileTolerence) {
            yslot = 0;
            hslot += layoutMargins.top;
        }
        // The slot's right edge, measured from the left margin, equals the margin box width. With
        // margins of 0.05 that is 0.05 + 0.9 - 0.05 = 0.9 against 0.9.
        if(Math.abs((photoSlot.xslot + photoSlot.wslot - layoutMargins.left) - photoMargins.width()) < fileTolerence) {
            wslot = 1 - xslot;
        }
        if(Math.abs((photoSlot.yslot + photoSlot.hslot - layoutMargins.top) - photoMargins.height()) < fileTolerence) {
            hslot = 1 - yslot;
            // Caption layouts, and the opposite layout in default caption mode, keep the bottom
            // margin instead of bleeding to the page edge.
            if(layout == LayoutMode.ModeEnlargeCP || (m_isOppositeLayout && layout == LayoutMode.ModeDefaultCP)) {
                hslot -= layoutMargins.bottom;
            }
        }
        newPhotoSlot.xslot = xslot;
        newPhotoSlot.yslot = yslot;
        newPhotoSlot.wslot = wslot;
        newPhotoSlot.hslot = hslot;
        return newPhotoSlot;

    }

    public enum PageType {
        CoverFront,
        CoverFrontBack,
        Page,
        CoverRearBack,
        CoverRear,
        AddPage;

        public boolean isInnerPage() {
            return this == PageType.Page;
        }

        public boolean isCoverFront() {
            return this == CoverFront;
        }

        public boolean isCoverFrontBack() {
            return this == CoverFrontBack;
        }

        public boolean isCoverRear() {
            return this == CoverRear;
        }

        public boolean isCoverRearBack() {
            return this == CoverRearBack;
        }

        public boolean isCover() {
            return isCoverFront() || isCoverRear();
        }

        public boolean isCoverBack() {
            return isCoverFrontBack() || isCoverRearBack();
        }

        public boolean isAddPage() {
            return this == AddPage;
        }
    }


    //============adjustable slot==============
    public void setPhotoSlot(String slotName, CALPhotoSlot photoSlot) {
        // Default and Enlarge share the no-caption map, and the two CP modes share the caption
        // map. Storing a value for one mode drops the value for its sibling, so each slot keeps
        // one adjustment per map.
        if (layout == LayoutMode.ModeDefault
                || layout == LayoutMode.ModeEnlarge) {
            photoSlotValuesNoCap.remove(formatPhotoSlotName(slotName, LayoutMode.ModeDefault));
            photoSlotValuesNoCap.remove(formatPhotoSlotName(slotName, LayoutMode.ModeEnlarge));
            photoSlotValuesNoCap.put(formatPhotoSlotName(slotName, layout), photoSlot);
        } else {
            photoSlotValuesCap.remove(formatPhotoSlotName(slotName, LayoutMode.ModeDefaultCP));
            photoSlotValuesCap.remove(formatPhotoSlotName(slotName, LayoutMode.ModeEnlargeCP));
            photoSlotValuesCap.put(formatPhotoSlotName(slotName, layout), photoSlot);
        }
    }

    /****
     * get page slot(s) with all photoslots adjusted by user.
     */
    public ArrayList<CALPhotoSlot> getPhotoSlotList() {
        // Returns null when the template or its slots are missing. Front and rear covers with at
        // most one slot return the template's list as is. Otherwise each slot is replaced by its
        // user-adjusted version when one is stored. Social templates never use adjustments.
        ArrayList<CALPhotoSlot> calPhotoSlotList = new ArrayList<CALPhotoSlot>();
        CALLayoutTemplate template = getLayoutTemplate();
        if(template == null) {
            Log.e(TAG, "getPhotoSlotList: template == null");
            return null;
        }


        // get all photoslot
        ArrayList<CALPhotoSlot> photoSlots;
        photoSlots = template.getLayoutTemplatePhotoSlots(layout);
        if (photoSlots == null) {
            Log.e("WDPage", "getPhotoSlotList--->photoSlots==null!");
            return null;
        }

        if ((getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear)
                && photoSlots.size() <= 1) {
            return photoSlots;
        } else {
            for (int i = 0; i < photoSlots.size(); i++) {
                CALPhotoSlot calPhotoSlot = null;
                if (!template.isSocialTemplate()) {
                    calPhotoSlot = getAdjustedPhotoSlot(photoSlots.get(i).pslotName); //adjusted by move operation?
                }

                if (calPhotoSlot != null) {
                    calPhotoSlotList.add(calPhotoSlot);
                } else {
                    calPhotoSlotList.add(photoSlots.get(i));
                }
            }
            return calPhotoSlotList;
        }

    }



    /***
     * Returns true if this wdpage support multi photo slot
     */
    public boolean isMultiSlot() {
        // A null slot list counts as neither multi nor single.
        final ArrayList<CALPhotoSlot> photoSlotList = getPhotoSlotList();
        return null != photoSlotList && photoSlotList.size() > 1;
    }
    /***
     * Returns true if this wdpage support single photo slot
     */
    public boolean isSingleSlot() {
        final ArrayList<CALPhotoSlot> photoSlotList = getPhotoSlotList();
        return null != photoSlotList && photoSlotList.size() == 1;
    }

    /**
     * Key format is "name-layoutValue", so one slot can hold a separate entry for each layout.
     */
    private static String formatPhotoSlotName(String prewName, LayoutMode layout) {
        return String.format("%s-%s", prewName, layout.getValue());
    }

    /****
     * Creates a page view for this page and keeps a weak reference to it.
     * */
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight, 
    		CALPageView.PageLoadingListener pageLoadingListener, CALPageView.WDPageViewFlag flag) {
    	CALPageView view = CALPageView.allocPageViewByPageType(context, getPageType());
        view.init(this, previewWidth, previewHeight, pageLoadingListener, flag);
        // Held weakly so the page does not keep a view alive. Each call replaces the previous
        // reference.
        m_page_view_ref = new WeakReference<CALPageView>(view);
        return view;
    }
    @Deprecated
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight,
                                   CALPageView.PageLoadingListener pageLoadingListener, boolean isPreviewAsDefault) {
    	CALPageView view = CALPageView.allocPageViewByPageType(context, getPageType());
        view.init(this, previewWidth, previewHeight, pageLoadingListener,  isPreviewAsDefault, false);
        m_page_view_ref = new WeakReference<CALPageView>(view);
        return view;
    }
    @Deprecated
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight,
                                   CALPageView.PageLoadingListener pageLoadingListener, boolean isPreviewAsDefault,
                                   boolean isPreviewCover) {
    	CALPageView view = CALPageView.allocPageViewByPageType(context, getPageType());
        view.init(this, previewWidth, previewHeight, pageLoadingListener,  isPreviewAsDefault, isPreviewCover);
        m_page_view_ref = new WeakReference<CALPageView>(view);
        return view;
    }
    @Deprecated
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight,
                                   CALPageView.PageLoadingListener pageLoadingListener, boolean isPreviewAsDefault,
                                   boolean isPreviewCover, boolean isPreviewCover2) {
    	CALPageView view = CALPageView.allocPageViewByPageType(context, getPageType());
        view.init(this, previewWidth, previewHeight, pageLoadingListener,  isPreviewAsDefault,
                isPreviewCover, isPreviewCover2);
        m_page_view_ref = new WeakReference<CALPageView>(view);
        return view;
    }
    @Deprecated
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight,
                                   CALPageView.PageLoadingListener pageLoadingListener, boolean isPreviewAsDefault,
                                   boolean isPreviewCover, boolean isPreviewCover2, boolean isInnerPreview2Page) {
    	CALPageView view = CALPageView.allocPageViewByPageType(context, getPageType());
        view.init(this, previewWidth, previewHeight, pageLoadingListener,  isPreviewAsDefault,
                isPreviewCover, isPreviewCover2, isInnerPreview2Page);
        m_page_view_ref = new WeakReference<CALPageView>(view);
        return view;
    }
    @Deprecated
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight,
                                   CALPageView.PageLoadingListener pageLoadingListener) {
        return getPageView(context, previewWidth, previewHeight, pageLoadingListener, false, false);
    }

    protected CALPageView getPageView() {
        return m_page_view_ref == null ? null : m_page_view_ref.get();
    }



    public CALPage getOriginalPage() {
        return this.m_original_page_ref == null ? null : this.m_original_page_ref.get();
    }
    public void setOriginalPage(CALPage original_page) {
        // Held weakly, so the source page can be collected while the copy lives. getOriginalPage
        // then returns null.
        this.m_original_page_ref = new WeakReference<CALPage>(original_page);
    }
    

    /**
     * The write order must match the order CREATOR reads in. Enums are written as ordinals, with
     * -1 for null, so reordering LayoutMode or PageType constants changes what earlier parcels
     * decode to. Both caption caches must be non-null here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.templateIdFromOnLine);
        dest.writeString(this.lastTemplateId);
        dest.writeString(this.rasterColorForNoCaptionTemplate);
        dest.writeMap(this.overlappedRasterColors);
        dest.writeInt(this.layout == null ? -1 : this.layout.ordinal());
        dest.writeInt(this.pageType == null ? -1: this.pageType.ordinal());
        dest.writeTypedList(this.photoSlots);
        dest.writeTypedList(this.textSlots);
        // Each cache is written as its entry count followed by a key and caption list for each
        // entry.
        dest.writeInt(this.m_cache_captions_normal.size());
        if(this.m_cache_captions_normal.size() > 0) {
	        for(Map.Entry<String, ArrayList<CALCaption>> entry : this.m_cache_captions_normal.entrySet()) {
	        	dest.writeString(entry.getKey());
	        	dest.writeTypedList(entry.getValue());
	        }
        }
        dest.writeInt(this.m_cache_captions_social.size());
        if(this.m_cache_captions_social.size() > 0) {
	        for(Map.Entry<String , ArrayList<CALCaption>> entry : this.m_cache_captions_social.entrySet()) {
	        	dest.writeString(entry.getKey());
	        	dest.writeTypedList(entry.getValue());
	        }
        }
        dest.writeSerializable(this.photoSlotValuesNoCap);
        dest.writeSerializable(this.photoSlotValuesCap);
        dest.writeByte(this.isProfilePhotoShown ? (byte) 1 : 0);
        dest.writeParcelable(this.currentPhoto, flags);
        dest.writeByte(this.hasChangedTextColor ? (byte) 1 : 0);
        dest.writeMap(this.historyCaptionColors);
        dest.writeString(this.candidate_selection);
        dest.writeByte(this.is_default_sentiment ? (byte) 1 : 0);
        dest.writeByte(this.mIsSquare ? (byte) 1 : 0);
        dest.writeByte(this.bgManuallySet ? (byte) 1 : 0);
    }
    /***
     * return a new instance of orignal object by casting it from this object
     * @return CALPage
     */
    protected CALPage allocWDPageByCopy() {
        CALPage theCopiedPage = null;
        if(this instanceof CALPageCoverFront) {
            theCopiedPage = CommonUtils.copy((CALPageCoverFront) this, CALPageCoverFront.CREATOR);
        }else if(this instanceof CALPageCoverFrontBack) {
            theCopiedPage = CommonUtils.copy((CALPageCoverFrontBack) this, CALPageCoverFrontBack.CREATOR);
        }
        else if(this instanceof CALPageCoverRear) {
            theCopiedPage = CommonUtils.copy((CALPageCoverRear) this, CALPageCoverRear.CREATOR);
        }else if(this instanceof CALPageCoverRearBack) {
            theCopiedPage = CommonUtils.copy((CALPageCoverRearBack) this, CALPageCoverRearBack.CREATOR);
        }else if(this instanceof  CALPageAddPage) {
            theCopiedPage = CommonUtils.copy((CALPageAddPage)this, CALPageAddPage.CREATOR);
        }else if(this instanceof CALPageInnerTextOnly) {
            theCopiedPage = CommonUtils.copy((CALPageInnerTextOnly) this, CALPageInnerTextOnly.CREATOR);
        }else if(this instanceof CALPageInner) {
            theCopiedPage = CommonUtils.copy((CALPageInner) this, CALPageInner.CREATOR);
        }
        theCopiedPage.setOriginalPage(this);
        return theCopiedPage;
    }

    /***
     * return a new instance of orignal object by casting it from this object
     * @return CALPage
     */
    public CALPage copy() {
        CALPage theCopiedPage = allocWDPageByCopy();
        theCopiedPage.setParent(this.parent);
        theCopiedPage.setPageBg(this.pageBg);
        ArrayList<CALPhoto> wdPhotoAry = (ArrayList<CALPhoto>) theCopiedPage.getAllPhotos();
        if(null != wdPhotoAry) {
            for (int i = 0; i < wdPhotoAry.size(); i++) {
                wdPhotoAry.get(i).setParent(theCopiedPage);
            }
        }

        if(theCopiedPage.currentPhoto != null) {
            theCopiedPage.currentPhoto.setParent(theCopiedPage);
        }

        ArrayList<CALCaption> wdCaptionAry = theCopiedPage.getAllCaptions();
        if(null != wdCaptionAry) {
            for (int i = 0; i < wdCaptionAry.size(); i++) {
                wdCaptionAry.get(i).setParent(theCopiedPage);
            }
        }
        // Only the rear cover reattaches a dedication caption, since it is handled apart from
        // getAllCaptions().
        if(theCopiedPage.isCoverRear()) {
        	CALCaption dedication = theCopiedPage.getDedicationCaption();
        	if(null != dedication) {
        		dedication.setParent(theCopiedPage);
        	}
        }
        return theCopiedPage;
    }

    public void resetAdjustSlots() {
        // Null or empty maps are left alone. Afterwards getPhotoSlotList returns the template
        // slots.
        if (photoSlotValuesNoCap != null && photoSlotValuesNoCap.size() > 0) {
            photoSlotValuesNoCap.clear();
        }
        if (photoSlotValuesCap != null && photoSlotValuesCap.size() > 0) {
            photoSlotValuesCap.clear();
        }
    }
    
    /**
     * Only the Enlarge modes are full bleed. findTextAreaOnPhoto adds bleed only for these.
     */
    public boolean isFullBleedLayout() {
    	return layout == LayoutMode.ModeEnlarge || layout == LayoutMode.ModeEnlargeCP;
    }

    /**
     * Finds where a text slot falls on the photo shown in pslot. The result is a rectangle in
     * fractions of the drawn image size. Returns null when pslot is null or the text does not
     * overlap the visible image. textSlot itself is not modified, because a copy is adjusted.
     */
    public RectF findTextAreaOnPhoto(final int iImageWidth, final int iImageHeight,
                                     final CALSlot textSlot, final CALPhotoSlot pslot) {
        CALSlot slot = CommonUtils.copySerializable(textSlot);

        float printWidth = CALDimensionHelper.getInstance().getPrintPageWidth(this.getParent());
        float printHeight = CALDimensionHelper.getInstance().getPrintPageHeight(this.getParent());
        float bleedTop = 0;
        float bleedLeft = 0;
        float bleedBottom = 0;
        float bleedRight = 0;
        if(isFullBleedLayout()) {
            CALDimensionHelper.DimensionModel dim = null;
            CALPhotoBook photoBook = this.getParent();
            if(photoBook != null) {
                dim = CALDimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(), photoBook.getCalendarSku());
            }
            // Every page type other than CoverFront uses the rear bleed values.
            bleedLeft = (this.pageType == PageType.CoverFront)?dim.bleedCoverLeft:dim.bleedRearLeft;
            bleedRight = (this.pageType == PageType.CoverFront)?dim.bleedCoverRight:dim.bleedRearRight;
            bleedTop = (this.pageType == PageType.CoverFront)?dim.bleedCoverTop:dim.bleedRearTop;
            bleedBottom = (this.pageType == PageType.CoverFront)?dim.bleedCoverBottom:dim.bleedRearBottom;
        }

        if (null == pslot) {
            return null;
        }
        // Absolute print size of the photo slot. Example: a print width of 1000 with wslot 0.5
        // gives 500.
        float toAbsoluteLeftWorker = printWidth * pslot.wslot;
        float toAbsoluteTopWorker = printHeight * pslot.hslot;
        // Text that starts before the slot is snapped to the slot's own position and extent, so
        // the ratios below stay at 0 or above.
        if(slot.xslot < pslot.xslot) {
            slot.xslot = pslot.xslot;
            slot.wslot = pslot.wslot;
        }
        if(slot.yslot < pslot.yslot) {
        	slot.yslot = pslot.yslot;
        	slot.hslot = pslot.hslot;
        }

        //convert to ratio
        RectF textAreaAsRatio = new RectF();
        // Text position relative to the slot. Example: slot x 0.1, w 0.5 and text x 0.2, w 0.1
        // give left 0.2 and right 0.4.
        textAreaAsRatio.left = (float)(slot.xslot - pslot.xslot) / (float)pslot.wslot;
        textAreaAsRatio.top = (float)(slot.yslot - pslot.yslot) / (float)pslot.hslot;
        textAreaAsRatio.right = (float)slot.wslot / (float)pslot.wslot + textAreaAsRatio.left;
        textAreaAsRatio.bottom = (float)slot.hslot / (float)pslot.hslot + textAreaAsRatio.top;
        //将textRect以photoslot左上角为原点作旋转
        if (Float.compare(slot.rotateAngle, 0f) != 0) {
            Matrix matrixTextSlot = new Matrix();
            // The pivot is the text area's own top-left corner in slot ratios.
            matrixTextSlot.setRotate(slot.rotateAngle, textAreaAsRatio.left, textAreaAsRatio.top);
            matrixTextSlot.mapRect(textAreaAsRatio);
        }
        // Keeps only the middle half of the text area horizontally. Example: 0.2 to 0.4 becomes
        // 0.25 to 0.35. The vertical extent is left as is.
        float width = textAreaAsRatio.width() / 2f;
        textAreaAsRatio.left += textAreaAsRatio.width() / 4f;
        textAreaAsRatio.right = textAreaAsRatio.left + width;
        Log.d("FindTextRect", "textSlotRatio:" + textAreaAsRatio.toString());

        //calc absolute ratio
        RectF absolutePhotoRatio = new RectF();
        absolutePhotoRatio.left = textAreaAsRatio.left * toAbsoluteLeftWorker;
        absolutePhotoRatio.top = textAreaAsRatio.top * toAbsoluteTopWorker;
        absolutePhotoRatio.right = absolutePhotoRatio.left + textAreaAsRatio.width() * toAbsoluteLeftWorker;
        absolutePhotoRatio.bottom = absolutePhotoRatio.top + textAreaAsRatio.height() * toAbsoluteTopWorker;

        boolean isFitIn = false;
        CALPhoto currentPhoto = this.getPhoto(pslot.pslotName);
        if(null != currentPhoto && currentPhoto.getEditInfo() != null) {
            isFitIn = currentPhoto.getEditInfo().fit_init;
        }else {
            Log.d("WDPage", "findTextAreaOnPhoto--->currentPhoto==null || currentPhoto.getEditInfo()==null!");
            isFitIn = pslot.isFitInit();
        }
        CALPhotoItem wcphotoItem = null;
        if(currentPhoto != null) {
            wcphotoItem = currentPhoto.getSelectedPhoto();
        }
        CALPhotoEditHelperBase.ProperRectOption properRectOption = CALPhotoEditHelper.getProperScaleOption(this, toAbsoluteLeftWorker, toAbsoluteTopWorker,
                iImageWidth, iImageHeight, isFullBleedLayout(),
                this.pageType == PageType.CoverFront || this.pageType == PageType.CoverRear,
                false, isFitIn, wcphotoItem != null ? wcphotoItem.getPreview() : null,
                new SizeF(wcphotoItem != null ? wcphotoItem.getImageWidth() : 0, (wcphotoItem != null ? wcphotoItem.getImageHeight() : 0)));
        // The image is fitted into the slot plus its bleed on both sides, so on full-bleed layouts
        // the image is larger than the visible slot.
        RectF properRect = CALPhotoEditHelper.calcProperRect(new RectF(0, 0, toAbsoluteLeftWorker + (bleedRight + bleedLeft), toAbsoluteTopWorker + (bleedBottom + bleedTop)),
                new RectF(0, 0, iImageWidth, iImageHeight), properRectOption, CALPhotoEditHelper.getAnchor(this, isFitIn));
        float fOffsetXWorker = 0;
        // A left edge at or before 0 means the image overflows the slot. The visible window then
        // starts bleedLeft further into the image. fOffsetXWorker keeps the drawn image width for
        // the final scaling.
        if(properRect.left <= 0) {
            fOffsetXWorker = properRect.width();
            properRect.left = Math.abs(properRect.left - bleedLeft);
            properRect.right = properRect.left + toAbsoluteLeftWorker;
        }else {
            properRect.left *= -1;
            fOffsetXWorker = properRect.width();
        }
        float fOffsetYWorker = 0;
        if(properRect.top <= 0) {
            fOffsetYWorker = properRect.height();
            properRect.top = Math.abs(properRect.top - bleedTop);
            properRect.bottom = properRect.top + toAbsoluteTopWorker;
        }else {
            properRect.top *= -1;
            fOffsetYWorker = properRect.height();
        }
        // The user's pan, stored as a fraction of the drawn image size, shifts the visible window.
        // The window keeps the slot's absolute size.
        if(currentPhoto != null && currentPhoto.getEditInfo() != null) {
            CALPhotoEditHelperBase.ImageMeta imgEditInfo = currentPhoto.getEditInfo();
            float x = fOffsetXWorker * imgEditInfo.offsetX;
            float y = fOffsetYWorker * imgEditInfo.offsetY;
            properRect.left -= x;
            properRect.top -= y;
            properRect.right = properRect.left + toAbsoluteLeftWorker;
            properRect.bottom = properRect.top + toAbsoluteTopWorker;
        }

        RectF textRectOnPhoto = new RectF();
        textRectOnPhoto.left = properRect.left + absolutePhotoRatio.left;
        textRectOnPhoto.top = properRect.top + absolutePhotoRatio.top;
        textRectOnPhoto.right = textRectOnPhoto.left + absolutePhotoRatio.width();
        textRectOnPhoto.bottom = textRectOnPhoto.top + absolutePhotoRatio.height();
        // Clamping happens only after the text rectangle has been placed, so the text position
        // uses the unclamped origin.
        if(properRect.left < 0) {
            properRect.left = 0.f;
        }
        if(properRect.top < 0) {
            properRect.top = 0.f;
        }
        if (textRectOnPhoto.right <= properRect.left || textRectOnPhoto.bottom <= properRect.top) {
            return null;
        }
        if (textRectOnPhoto.left >= properRect.right || textRectOnPhoto.top >= properRect.bottom) {
            return null;
        } else {
            //计算重叠区域
            if (properRect.intersect(textRectOnPhoto)) {
                RectF rs = new RectF();
                rs.left = properRect.left / (float) fOffsetXWorker;
                rs.top = properRect.top / (float) fOffsetYWorker;
                rs.right = rs.left + properRect.width() / (float) fOffsetXWorker;
                rs.bottom = rs.top + properRect.height() / (float) fOffsetYWorker;
                Log.d("FindTextRect", "TextRect:" + rs.toString());
                return rs;
            }
            return null;
        }
    }
    
}
