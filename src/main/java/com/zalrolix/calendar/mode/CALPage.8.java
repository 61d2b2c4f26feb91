package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CALPage implements Parcelable {
    private static final String TAG;
    protected String candidate_selection;
    protected CALBackCoverConfig backCoverConfig;
    protected CALPhotoBook parent;
    protected boolean is_default_sentiment;
    protected boolean isShowDedication;
    protected boolean mIsSquare;
    protected boolean isInSelectCoverMode;
    protected LayoutMode layout;
    protected CALBackgroundBase pageBg;
    protected CALCaption mDedicationCaption;
    private boolean isForceOptionFill;

    public enum LayoutMode {
        ModeDefault("normal_nocap"),    //use single layout, without overlay caption
        ModeDefaultCP("normal_cap"),    //use single layout with captions
        ModeEnlarge("bleed_nocap"),     //use enlarge layout, without overlay caption
        ModeEnlargeCP("bleed_cap"),     //use enlarge layout with captions
        ;

        private String value;

        private LayoutMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Matching is case-insensitive on the stored value, such as "bleed_cap". Returns null for
         * null or unknown input.
         */
        public static LayoutMode fromString(String value) {
            if (value != null) {
                for (LayoutMode type : LayoutMode.values()) {
                    if (value.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }

        /**
         * Keeps the default or enlarge choice and turns captions on. Null maps to ModeDefaultCP.
         */
        static public LayoutMode convertToCaptionMode(LayoutMode mode) {
            if (mode == null) {
                return ModeDefaultCP;
            }

            switch (mode) {
                case ModeDefaultCP:
                case ModeDefault:
                    return ModeDefaultCP;
                case ModeEnlargeCP:
                case ModeEnlarge:
                    return ModeEnlargeCP;
                default:
                    return ModeDefaultCP;
            }
        }

        /**
         * Swaps default and enlarge while keeping the caption flag. Null input gives null.
         */
        public static LayoutMode findOppositeMode(LayoutMode mode) {
            if (mode == null) {
                return null;
            }
            switch (mode) {
                case ModeDefault:       return LayoutMode.ModeEnlarge;
                case ModeDefaultCP:     return LayoutMode.ModeEnlargeCP;
                case ModeEnlarge:       return LayoutMode.ModeDefault;
                case ModeEnlargeCP:     return LayoutMode.ModeDefaultCP;
                default: break;
            }
            return mode;
        }
    }

    public enum PageType {
        CoverFront,
        CoverFrontBack,
        Page,
        CoverRearBack,
        CoverRear,
        AddPage;

        public boolean isInnerPage() {
            return this == Page;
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

        /**
         * Only the outer front and rear faces count as a cover. Their back sides are covered by
         * isCoverBack().
         */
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

    public enum SlotType{
        SlotTypeText,
        SlotTypePhoto,
        SlotTypeGraphic,
    }

    /**
     * Slot coordinates are page fractions, scaled here to a 400dp-wide page whose height is
     * getPageRatio() times that width. Face rects must already be in that space. For example, at
     * density 2 the width is 800 px, and a slot with xslot 0.1 and wslot 0.5 spans 80 to 480.
     * Returns false when rastslot is empty.
     */
    public boolean isHitBetweenRastFace(CALPage selectPage,ArrayList<RectF> facerects, ArrayList<CALSlot> rastslot){
        float bgRatio = this.getPageRatio();
        float widthPro = CommonUtils.dipToPixels(AppInfo.getApplication(), 400);
        float heightPro =  bgRatio * widthPro;
        if (rastslot == null || rastslot.size()==0){
            return false;
        }
        for (CALSlot calslot:rastslot) {
            RectF rastRect = new RectF(calslot.xslot * widthPro,calslot.yslot * heightPro,(calslot.xslot + calslot.wslot)*widthPro,(calslot.yslot + calslot.hslot) *heightPro);
            for (RectF facerect:facerects) {
                // intersect() overwrites the rect it is called on, so a copy is tested to keep the
                // caller's face rects intact.
                RectF curRect = new RectF(facerect.left,facerect.top,facerect.right,facerect.bottom);
                if (curRect.intersect(rastRect)){
                    return true;
                }
            }
        }
       return false;
    }

    /**
     * The step is 1/50 of the photo's longer side, e.g. 1000 x 600 gives 20. With 50 rings, the
     * furthest ring is then offset by the full longer side.
     */
    protected float getStepDistance(RectF photoRect) {
        float maxSize = photoRect.width() > photoRect.height() ? photoRect.width() : photoRect.height();
        return maxSize / (50 * 1.0f);
    }

    public enum eCollisionSide {
        eCollisionSideLeft,
        eCollisionSideTop,
        eCollisionSideRight,
        eCollisionSideBottom;

        /**
         * Throws on eCollisionSideBottom because there is no value after it. Callers must not
         * advance past the last side.
         */
        public eCollisionSide next() {
            return values()[ordinal() + 1];
        }
    }

    /**
     * Changes oldPoint in place and returns that same object. Each side moves along one axis so
     * that four sides in order trace a square clockwise. Tiny float residue from repeated steps is
     * snapped to 0.
     */
    protected PointF movePointBySideDirection(eCollisionSide side, PointF oldPoint, float stepdistance) {
        switch (side) {
            case eCollisionSideLeft:
                oldPoint.y -= stepdistance;
                break;
            case eCollisionSideTop:
                oldPoint.x += stepdistance;
                break;
            case eCollisionSideRight:
                oldPoint.y += stepdistance;
                break;
            case eCollisionSideBottom:
                oldPoint.x -= stepdistance;
                break;
        }
        if (Math.abs(oldPoint.x) < 0.1f) {
            oldPoint.x = 0;
        }
        if (Math.abs(oldPoint.y) < 0.1f) {
            oldPoint.y = 0;
        }

        return oldPoint;
    }

    /**
     * Builds a separate helper for the selected photo that shares page, view, bleed, frame and
     * relative meta with the photo's own helper. Returns null when the photo has no helper.
     */
    public CALPhotoEditHelper copyPhotoEditHelper(CALPhoto photo) {
        CALPhotoEditHelper mainPhotoEditHelper = photo.getPhotoEditHelper();
        if (mainPhotoEditHelper == null) {
            Log.d("Better sort","copyPhotoEditHelper--->photoEditHelper == null!");
            return null;
        }
        CALPhotoEditHelper tempProtoEditHelper = new CALPhotoEditHelper();
        tempProtoEditHelper.setWDPage(mainPhotoEditHelper.getWDPage());
        tempProtoEditHelper.setViewSize(mainPhotoEditHelper.getViewSize());
        tempProtoEditHelper.setBleeding(mainPhotoEditHelper.getBleeding());
        tempProtoEditHelper.setFrameSize(mainPhotoEditHelper.getFrameSize());
        tempProtoEditHelper.setBitmap(new CALPhotoEditHelperBase.BitmapObject(photo.getSelectedPhoto().getItemID(),photo.getSelectedPhoto().getImageWidth(),photo.getSelectedPhoto().getImageHeight()));
        tempProtoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
        tempProtoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(),photo.getSelectedPhoto().getImageHeight()));
        tempProtoEditHelper.setRelativeMeta(mainPhotoEditHelper.getRelativeMeta());

        return tempProtoEditHelper;
    }

    /**
     * Shifts each photo's crop until its faces clear the raster slots and stay inside the photo
     * and slot edges. facesInfo is updated in place with the moved face rects.
     */
    public void moveFaceToAvoidOverlapWithRaster(CALPage calPage,HashMap<String, ArrayList<RectF>> facesInfo,ArrayList<CALSlot> rastslot, CALPhoto mainPhoto) {
        List<CALPhoto> photos = calPage.getAllPhotos();
        // A non-null mainPhoto limits the pass to that photo alone, even if the page has others.
        if (mainPhoto != null) {
            photos = new ArrayList<>();
            photos.add(mainPhoto);
        }

        for (CALPhoto photo:photos) {
            if (!photo.hasEyePosition()) {
                continue;
            }
            CALPhotoEditHelper calPhotoEditHelper = photo.getPhotoEditHelper();

            if (calPhotoEditHelper == null) {
                Log.d("Better sort","moveFaceToAvoidOverlapWithRaster--->photoEditHelper == null! tid = "+ calPage.getLayoutTemplate().getTemplateUID());
                continue;
            }
           if (!facesInfo.containsKey(photo.getSlotName())) {
               Log.d("Better sort","moveFaceToAvoidOverlapWithRaster--->no face in this photo! tid = "+ calPage.getLayoutTemplate().getTemplateUID());
                continue;
            }

            ArrayList<RectF> faceArrs = facesInfo.get(photo.getSlotName());
            RectF curPhotoRect = calPhotoEditHelper.getImageRect();
            RectF totalFaceRect = calPhotoEditHelper.getTotalFaceRect();
            // Photos already within their edges and clear of the raster are left alone. An empty
            // face list never skips, so the search still runs for it.
            if (faceArrs.size() > 0 && !calPhotoEditHelper.isPhotoExceedEdge(curPhotoRect) && !calPhotoEditHelper.isTotalfaceExceedSlotEdge(totalFaceRect) && !isHitBetweenRastFace(calPage,faceArrs,rastslot)) {
                continue;
            }

            eCollisionSide eCollisionSide = CALPage.eCollisionSide.eCollisionSideLeft;
            float stepDistance = getStepDistance(curPhotoRect);
            int tryDepth = 50;
            boolean didFoundSuitableRect = false;
            // Ring i tests 8*i offsets on the perimeter of a square with half-side i*step,
            // starting at (-d, d). For i = 1 and step s these are (-s,s), (-s,0), (-s,-s), (0,-s),
            // (s,-s), (s,0), (s,s), (0,s).
            for (int i = 1; i <= tryDepth && !didFoundSuitableRect; i++) {
                float distance = stepDistance * i;
                PointF oldDraggedPoint = new PointF(-distance, distance);

                eCollisionSide tempCollisionSide = eCollisionSide.eCollisionSideLeft;
                //walk the offset around a square ring of growing size, one side at a time
                for (int j = 0; j < eCollisionSide.values().length && !didFoundSuitableRect; j++ ) {
                    // Each side tests 2*i points. The move after this loop carries the point into
                    // the next corner, so no point is tested twice.
                    for (int k = 0; k < i * 2; k++) {

                        if (k != 0){
                            oldDraggedPoint = movePointBySideDirection(tempCollisionSide, oldDraggedPoint, stepDistance);
                        }

                        // offset() changes the rect in place, so every candidate starts from a
                        // fresh copy of the unmoved rect.
                        RectF draggedRect = new RectF(curPhotoRect.left, curPhotoRect.top, curPhotoRect.right,  curPhotoRect.bottom);
                        draggedRect.offset(oldDraggedPoint.x, oldDraggedPoint.y);

                      //check whether support the dragging
                            //check whether close to page edge
                            boolean isPhotoExceed;
                    isPhotoExceed = calPhotoEditHelper.isPhotoExceedEdge(draggedRect);
                    if (!isPhotoExceed) {

                        RectF totalFacedraggedRect = new RectF(totalFaceRect.left, totalFaceRect.top, totalFaceRect.right, totalFaceRect.bottom);
                        totalFacedraggedRect.offset(oldDraggedPoint.x,oldDraggedPoint.y);
                        boolean isTotalExceed = calPhotoEditHelper.isTotalfaceExceedSlotEdge(totalFacedraggedRect);

                        if(!isTotalExceed) {

                            ArrayList<RectF> tempFaceRectList = new ArrayList<>();
                            for (RectF tempRect: faceArrs) {
                                RectF face = new RectF(tempRect.left,tempRect.top,tempRect.right,tempRect.bottom);
                                face.offset(oldDraggedPoint.x,oldDraggedPoint.y);
                                tempFaceRectList.add(face);
                            }

                            boolean isHit = isHitBetweenRastFace(calPage,tempFaceRectList,rastslot);

                            if(!isHit){

                            // The first offset that passes all three checks is applied, and the
                            // moved face rects replace the old ones so later checks see the new
                            // positions.
                            calPhotoEditHelper.offset(oldDraggedPoint.x,oldDraggedPoint.y);
                            photo.setEditInfo(calPhotoEditHelper.getRelativeMeta());
                            facesInfo.remove(photo.getSlotName());
                            facesInfo.put(photo.getSlotName(),tempFaceRectList);
                            didFoundSuitableRect = true;
                            break;
                        }
                    }
                        }
                    }
                    oldDraggedPoint = movePointBySideDirection(tempCollisionSide, oldDraggedPoint, stepDistance);
                    // Guards next(), which would throw on the last side.
                    if (j < eCollisionSide.values().length - 1) {
                        tempCollisionSide = tempCollisionSide.next();
                    }
                }
            }

            //did not find a transform, call no blank method
            if (!didFoundSuitableRect) {
                //do face-detect
                if (!photo.isImageEdited()) {
                    calPhotoEditHelper.doFaceDetect(photo.getItemID());
                }
                // When no offset works, the crop is reset with the no-blank limit and faces are
                // recomputed in page space. facesInfo keeps its old entry if none are found.
                calPhotoEditHelper.applyNoBlankLimit();
                photo.setEditInfo(calPhotoEditHelper.getRelativeMeta());
                calPhotoEditHelper.initFaceRect(photo);
                ArrayList<RectF> faceRects = new ArrayList<>();
                if(calPhotoEditHelper.getFaceRects() != null){
                    for (RectF rect:calPhotoEditHelper.getFaceRects()) {
                        faceRects.add(mapRectFtoPage(rect,this,photo.getSlotName()));
                    }
                }
                if (faceRects.size() > 0){
                    facesInfo.remove(photo.getSlotName());
                    facesInfo.put(photo.getSlotName(),faceRects);
                }
            }

        }
    }

    public void setForceOptionFill(boolean forceOptionFill) {
        isForceOptionFill = forceOptionFill;
    }

    public boolean isForceOptionFill() {
        return isForceOptionFill;
    }

    public void setOverlappedRasterColor(String colorHex, int offsetColor) {
    }

    public boolean hasOverlappedRasterColor() {
        return false;
    }
    public String getOverlappedRasterColor(String slotName) {
        return null;
    }

    public boolean isInSelectCoverMode() {
        return isInSelectCoverMode;
    }

    public void setInSelectCoverMode(boolean inSelectCoverMode) {
        isInSelectCoverMode = inSelectCoverMode;
    }

    public void setPageBg(CALBackgroundBase pageBg) {
        this.pageBg = pageBg;
        doSave();
    }

    public String getFixedBgColor() {
        return null;
    }

    public boolean isBgFixed() {
        return false;
    }



    /**
     * An out-of-range index falls back to black instead of failing. The other caption getters
     * below follow the same rule with their own defaults.
     */
    public String getCaptionColor(int index) {
        String captionColor = "#000000";
        List<CALCaption> allCaptions = getAllCaptions();
        try {
            CALCaption calCaption = allCaptions.get(index);
            captionColor = calCaption.getColor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return captionColor;
    }

    public CALCaption.Algin getCaptionAlgin(int index) {
        CALCaption.Algin captionAlgin = CALCaption.Algin.CERTER;
        List<CALCaption> allCaptions = getAllCaptions();
        try {
            CALCaption calCaption = allCaptions.get(index);
            captionAlgin = calCaption.getAlgin();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return captionAlgin;
    }

    public WDFont getCaptionFont(int index) {
        WDFont captionFont;
        List<CALCaption> allCaptions = getAllCaptions();
        try {
            CALCaption calCaption = allCaptions.get(index);
            captionFont = calCaption.getFont();
        } catch (Exception e) {
            e.printStackTrace();
            // The "Slabo" font is used only when the lookup throws. A caption that returns no font
            // passes that result through unchanged.
            captionFont = CALFontManagerForPage.getInstance().getFont("Slabo");
        }

        return captionFont;
    }

    public CALCaption.Size getCaptionSize(int index) {
        CALCaption.Size calCaptionSize = CALCaption.Size.SMALL;
        List<CALCaption> allCaptions = getAllCaptions();
        try {
            CALCaption calCaption = allCaptions.get(index);
            calCaptionSize = calCaption.getSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calCaptionSize;
    }



    /**
     * Returns whether the current sentiment selection may stay. With an empty or unknown uid it
     * stays only if a selection already exists.
     */
    private boolean isSentimentDataAvailible(String newUid){
        boolean toDel = !TextUtils.isEmpty(candidate_selection);
        if(TextUtils.isEmpty(newUid)) return toDel;
        CALLayoutTemplate lt= CALLayoutTemplateManager.getInstance().getLayoutTemplate(newUid);
        if (lt==null) return toDel;
        return lt.isSentiment();
    }
    /**
     * An empty uid clears nothing. Otherwise the selection and the default flag are dropped when
     * the new template is not a sentiment one.
     */
    private void checkIfClearSentimentData(String newuid){
        if(TextUtils.isEmpty(newuid)) return;
        if(!isSentimentDataAvailible(newuid)) {candidate_selection=null;is_default_sentiment=false;}
    }


    public boolean isPhotoSlotOverlaped(String slotname){
        CALPhotoSlot calPhotoSlot = getPhotoSlot(slotname);
        if (calPhotoSlot != null) {
            return isPhotoSlotOverlaped(calPhotoSlot);
        }
        return false;
    }
    public boolean isPhotoSlotOverlaped(CALPhotoSlot calPhotoSlot){
        CALLayoutTemplate layoutTemplate = getLayoutTemplate();
        if (layoutTemplate != null) {
            return layoutTemplate.isPhotoSlotOverlaped(calPhotoSlot, layout);
        }
        return false;
    }

    /**
     * @return true: some slots overlapped each other
     */
    public boolean isSomeSlotOverlap() {
        CALLayoutTemplate layoutTemplate = getLayoutTemplate();
        if (layoutTemplate != null) {
            return layoutTemplate.isSomeSlotOverlap(layout);
        }
        return false;
    }

    public CALDedicationCaptionSlot getDedicationSlot(){
        if (backCoverConfig != null) {
            return CALDedicationCaptionSlot.getDedicationSlot(backCoverConfig);
        } else {
            return null;
        }
    }

    public CALLogoSlot getLogoSlot(){
        //without a back cover config, choose old logo slot
        if (backCoverConfig != null) {
            return CALLogoSlot.getLogoSlot(backCoverConfig);
        }
        else
            return CALLogoSlot.getOldLogoSlot();
    }

    public boolean isShowDediction() {
        return isShowDedication;
    }

    public void setShowDediction(boolean showDediction) {
        //always false
        isShowDedication = false;
        doSave();
    }

    public CALCaption getDedicationCaption() {
        //always return null
        return null;
    }

    public void setDedicationCaption(CALCaption dedicationCaption) {
        mDedicationCaption = dedicationCaption;
        doSave();
    }

    public CALBackCoverConfig getBackCoverConfig() {
        return backCoverConfig;
    }

    public void setBackCoverConfig(CALBackCoverConfig backCoverConfig) {
        this.backCoverConfig = backCoverConfig;
    }
    /**
     * False when either the caption or the dedication slot is null. A match is by slot name only.
     */
    public boolean isDedicationCaption(CALCaption calCaption) {

        boolean result = false;
        CALDedicationCaptionSlot dedicationSlot = getDedicationSlot();

        if (calCaption != null && dedicationSlot != null) {
            result = TextUtils.equals(calCaption.getSlotName(), dedicationSlot.pslotName);
        }

        return result;
    }

    public boolean isSquare() {
        return mIsSquare;
    }

    // return current page's date info
    public Calendar getPageCalendar () {

        // Without a parent book this is the current date and time.
        Calendar pageCal = Calendar.getInstance();
        CALPhotoBook photobook = parent;
        if(photobook != null){
            CALStartDate monthStartDate = photobook.getCalendarStartDate();
            pageCal.set(Calendar.YEAR, monthStartDate.getYear());
            pageCal.set(Calendar.MONTH, monthStartDate.getMonth());
            pageCal.set(Calendar.DAY_OF_MONTH, 1);

            // Page index 1 is the start month itself. Calendar.add carries over into the year, so
            // a November start at index 3 gives January of the next year. The time of day is kept
            // from getInstance().
            pageCal.add(pageCal.MONTH, parent.getPageIndex(this) - 1);

            Log.d(TAG, "getPageCalendar:  month = " + pageCal.get(Calendar.MONTH) + " page index = " +  parent.getPageIndex(this));
        }


        return pageCal;
    }

    public boolean showCalendarMonth(){

        return isInnerPage();
    }

    public boolean hasDefaultCaption() {
        return false;
    }

    public boolean hasExceededCaption(Activity act) {
        return false;
    }

    public boolean isPreviewMode(){
        return false;
    }
    public void setPreviewMode(boolean isPreview) {

    }
    @Override
    public int describeContents() {
        return 0;
    }
}
