package com.zalrolix.calendar.mode;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;

/**
 * One page of a CALPhotoBook. It holds the photos and captions placed in named slots, the layout
 * mode and the layout template id. Photos and captions added through this class get this page as
 * their parent.
 */
public class CALPage implements Parcelable {
    protected ArrayList<CALPhoto> photoSlots;
    protected ArrayList<CALCaption> textSlots;
    protected LayoutMode layout;
    protected PageType pageType;

    protected String templateId; // Layout Template ID
    protected HashMap<String, String> historyCaptionColors; //KEY - BGColor + templateId + slotname VALUE - captionColor
    protected CALPhotoBook parent;
    protected boolean mIsSquare = false;
    protected boolean hasChangedTextColor; // indicate if this page has changed text color

    public enum PageType {
        CoverFront, CoverFrontBack, Page, CoverRearBack, CoverRear, AddPage;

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
         * Covers only the front and rear covers, not their back sides. AddPage counts as none of
         * these.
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

    public void setLayoutTemplateLocal(CALLayoutTemplate layoutTplt){
        // A null template leaves the page unchanged.
        if (layoutTplt == null) {
            return;
        }
        this.templateId = layoutTplt.getTemplateUID();
        checkIfClearSentimentData(templateId);
        resetAdjustSlots();
        adjustLayoutModes(layoutTplt);
    }

    public boolean hasChangedTextColor() {
        return hasChangedTextColor;
    }

    public void setHasChangedTextColor(boolean hasChanged) {
        this.hasChangedTextColor = hasChanged;
    }

    public PageType getPageType() {
        return pageType;
    }

    public LayoutMode getLayout() {
        return layout;
    }

    public void setLayout(LayoutMode layout) {
        setLayoutLocal(layout);
    }

    public void setLayoutLocal(LayoutMode layout) {
        CALLayoutTemplate t = getLayoutTemplate();
        if (t != null) {
            // The template may replace the requested mode with its own relevant mode. Without a
            // template, the requested mode is stored unchanged.
            layout = t.findRelevantLayoutMode(layout);
        }

        this.layout = layout;
    }

    public boolean hasPhotoOrCaptionAdded() {
        // Only photos are counted. A page with captions but no photos returns false.
        if (photoSlots.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasCaptionAdded() {
        return textSlots != null && textSlots.size() > 0;
    }

    // Returns true when the page has photos and at least one caption
    public boolean isCaptionAdded(CALCaptionSlot captionSlot) {
        if (photoSlots != null && photoSlots.size() > 0) {
            if (captionSlot != null) {
                for (CALCaption captionItem : textSlots) {
                    if (captionItem != null && captionItem.getSlotName() != null) {
                        captionItem.getSlotName().equalsIgnoreCase(captionSlot.pslotName);
                    }
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isCaptionNeedToCenter() {
        if (textSlots != null) {
            // Only a page with exactly two captions can be centered. One caption, or three or
            // more, gives false.
            if (textSlots.size() <= 1 || textSlots.size() > 2) {
                return false;
            }
        }
        CALLayoutTemplate tp = getLayoutTemplate();
        if (tp != null && tp.isNoTextslotMerge(layout)) {
            return false;
        }
        List<CALCaption> captions = getAllSortedCaptions();
        // Starts at 1: the first caption may have text. Any later caption with text stops
        // centering.
        for (int i = 1; i < captions.size(); i++) {
            if (!TextUtils.isEmpty(captions.get(i).getContent())) {
                return false;
            }
        }
        return true;
    }

    public boolean isTemplateTextOnly() {
        CALLayoutTemplate template = getLayoutTemplate();
        return template != null && template.isTextOnlyTemplate();
    }

    public boolean isPageInnerTemplateTextOnly() {
        return isTemplateTextOnly();
    }

    public boolean isCaptionMultiLine(String captionSlotName){
        // An empty name or an unknown slot gives false.
        if (!TextUtils.isEmpty(captionSlotName)) {
            CALCaptionSlot cpSlot = getCaptionSlot(captionSlotName);
            if (cpSlot != null) {
                return cpSlot.isMultiLine;
            }
        }
        return false;
    }


    // Minusing half of the height to get the YSLOT cause the YSLOT value will make the TextView's center out of the CaptionSlot
    // because the TextView's YSLOT is its Top position(not center position)
    public float getSortedCaptionSlotsCenterY(){
        CALLayoutTemplate template = getLayoutTemplate();
        ArrayList<CALCaptionSlot>  slots = template.getLayoutTemplateCaptionSlots(layout);
        float result = -1;
        if(slots != null && slots.size() > 1){
            CALCaptionSlot slotFirst = slots.get(0);
            CALCaptionSlot slotSecond = slots.get(1);
            // Returns the top y for a view the height of the first slot, centered on the span from
            // the top of the first slot to the bottom of the second. Example: first y=100 h=40,
            // second y=160 h=40. The span midpoint is (100+160+40)/2 = 150, so the result is
            // 150-20 = 130. Stays -1 with fewer than two slots.
            result = (slotFirst.yslot + slotSecond.yslot + slotSecond.hslot)/2.0F - slotFirst.hslot/2.0F;
        }
        return result;
    }



    private void doAddPhoto(CALPhoto p) {
        if (p == null) {
            Log.e("WDPage", "doAddPhoto--->photo==null!");
            return;
        }
        String photoSlotName = p.getSlotName();
        if (TextUtils.isEmpty(photoSlotName)) {
            Log.e("WDPage", "doAddPhoto--->slotName==null!");
            return;
        }
        boolean hasAdded = false;
        // Slot names match case-insensitively. A photo for a slot that is already filled is
        // dropped without notice. The first photo in a slot wins.
        for (CALPhoto photo : photoSlots) {
            String slotName = photo.getSlotName();
            if (!TextUtils.isEmpty(slotName) && slotName.equalsIgnoreCase(photoSlotName)) {
                hasAdded = true;
                break;
            }
        }
        if (!hasAdded) {
            photoSlots.add(p);
        }
    }


    public void addPhoto(CALPhoto p) {
        // The layout switch runs before the duplicate-slot check in doAddPhoto. A landscape photo
        // can change the layout even when the photo itself is not added.
        addPhotoPreLayoutCheck(p);
        doAddPhoto(p);
        p.setParent(this);
    }

    public void addPhotoLocal(CALPhoto p) {
        addPhotoPreLayoutCheck(p);
        doAddPhoto(p);
        p.setParent(this);
    }

    private void addPhotoPreLayoutCheck(CALPhoto p) {
        CALPhotoItem photoItem = p.getSelectedPhoto();
        // Only landscape images (width strictly greater than height) force ModeEnlarge. Square and
        // portrait images leave the layout as it is.
        if (photoItem != null &&
                photoItem.getImageWidth() > photoItem.getImageHeight()) {
            setLayout(LayoutMode.ModeEnlarge);
        }
    }

    public void removePhoto(CALPhoto p) {
        photoSlots.remove(p);
        // An exception while building or sending the tracking event is only printed. The slot is
        // already removed by this point.
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPhotoBook-removePhoto(WDPhoto)!",
                    "item id=" + p.getItemID() + ", book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the slot has been removed, so the book's used-item list no longer counts this
        // slot. The item is dropped from the book only when no other slot still uses it.
        // removePhotoLocal does not do this cleanup.
        List<CALPhotoItem> photoItemsInBook = getParent().getAllUsedPhotoItems();
        CALPhotoItem photoItem = p.getSelectedPhoto();
        if (null != photoItem) {
            // No more slot use this photo item, remove it from the book.
            if (!photoItemsInBook.contains(photoItem)) {
                getParent().removePhotoItem(photoItem);
            }
        }
    }

    public void clearPhotos(){
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPage-clearPhotos!",
                    "book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoSlots.clear();
    }

    public void removePhotoLocal(CALPhoto p) {
        photoSlots.remove(p);
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPhotoBook-removePhotoLocal(WDPhoto)!",
                    "item id=" + p.getItemID() + ", book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePhoto(String photoItemID) {
        if (photoSlots != null) {
            for (int i = 0; i < photoSlots.size(); i++) {
                CALPhoto photo = photoSlots.get(i);
                if (photo.getItemID() != null && photo.getItemID().equalsIgnoreCase(photoItemID)) {
                    photoSlots.remove(photo);
                    try {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPhotoBook-removePhoto(String)!",
                                "item id=" + photoItemID + ", book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public List<CALPhoto> getAllPhotos() {
        return photoSlots;
    }

    public List<CALPhotoItem> getAllPhotoItems() {
        // Distinct item ids are collected first, so an item used in several slots appears once.
        // Ids with no matching book item are skipped. Without a parent the list is empty.
        ArrayList<String> itemIDs = new ArrayList<>();
        ArrayList<CALPhotoItem> photoItems = new ArrayList<>();
        for (CALPhoto photo : photoSlots) {
            if (!itemIDs.contains(photo.getItemID())) {
                itemIDs.add(photo.getItemID());
            }
        }
        for (String ID : itemIDs) {
            if (getParent() !=  null) {
                CALPhotoItem photoItem = getParent().getItemByItemID(ID);
                if (photoItem != null) {
                    photoItems.add(photoItem);
                }
            }
        }
        return photoItems;
    }

    public CALPhoto getPhoto(String slotName) {
        for (int i = 0; i < photoSlots.size(); i++) {
            CALPhoto photo = photoSlots.get(i);
            if (slotName != null){
                // Exact, case-sensitive match, unlike the check in doAddPhoto. A null slotName
                // always gives null.
                if (slotName.equals(photo.slotName))
                    return photo;
            }
        }

        return null;
    }

    @Deprecated
    public List<CALCaption> getAllSortedCaptions() {

        // With no captions or no template caption slots, the unsorted field is returned. Otherwise
        // a new list comes back, ordered by slot name. Captions whose slot name matches no
        // template slot are left out.
        if (textSlots == null || textSlots.size() == 0) {
            return textSlots;
        }

        CALLayoutTemplate tp = getLayoutTemplate();
        ArrayList<CALCaptionSlot> cptSlots = tp.getLayoutTemplateCaptionSlots(layout);
        if (cptSlots == null || cptSlots.size() == 0) {
            return textSlots;
        }
        ArrayList<CALCaptionSlot> slots = new ArrayList<>(cptSlots);
        // Sorts a copy so the order of the template's own slot list is not changed.
        Collections.sort(slots, new Comparator<CALCaptionSlot>() {
            @Override
            public int compare(CALCaptionSlot a, CALCaptionSlot b) {
                return a.pslotName.compareTo(b.pslotName);
            }
        });

        List<CALCaption> newCaptions = new ArrayList<>();

        for (int i = 0; i < slots.size(); i++) {
            CALCaptionSlot cptslot = slots.get(i);
            for (int j = 0; j < textSlots.size(); j++) {
                CALCaption caption = textSlots.get(j);
                if (caption.getSlotName().equals(cptslot.pslotName)) {
                    newCaptions.add(caption);
                }
            }
        }

        return newCaptions;
    }

    public ArrayList<CALCaption> getAllCaptions() {

        // A null or empty caption list is returned as it is, so callers can receive null.
        if (textSlots == null || textSlots.isEmpty()) {
            return textSlots;
        }

        Comparator<CALCaption> compOb = new Comparator<CALCaption>() {
            @Override
            public int compare(CALCaption a, CALCaption b) {
                return (a.getSlotName()).compareTo(b.getSlotName());
            }
        };
        ArrayList<CALCaption> copyT = new ArrayList<>(textSlots);
        Collections.sort(copyT, compOb);
        boolean isSame = true;
        // Checks whether textSlots is already in slot-name order, and sorts the field in place
        // only when it is not. The list returned is the field itself, not a copy.
        for (int i = 0; i < textSlots.size(); i++) {
            try {
                if (!textSlots.get(i).equals(copyT.get(i))) {
                    isSame = false;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isSame == false) {
            Collections.sort(textSlots, compOb);
        }
        return textSlots;
    }

    public boolean isDefaultCaptionText(String caption, String slotname) {

        if (getLayoutTemplate() != null) {

            String defaultText = getLayoutTemplate().getDefaultCaptionText(slotname, layout);
            if (defaultText != null && defaultText.equals(caption)) {
                return true;
            }
        }
        return false;
    }

    public String getRasterElementColorByRasterKeyConsiderCaptionColor(String gslotName) {
        CALLayoutTemplate tp = getLayoutTemplate();
        if (tp == null) {
            return null;
        }
        CALGraphicSlot gslot = getLayoutTemplate().getRasterSlotWithLayoutMode(layout, gslotName);
        if (gslot != null && gslot.isRasterElement()) {
            String hexColor = null;
            // Rasters marked no-color-change ignore captions and follow only the page background.
            if (gslot.isRasterElementNoColorChange()) {
                hexColor = getDefaultRasterColorAccordingPageBg();
                return hexColor;
            } else {
                List<CALCaption> captions = getAllSortedCaptions();
                // No caption, use default LayoutTmplt color
                if (captions == null || captions.size() <= 0) {
                    hexColor = getDefaultRasterColorAccordingPageBg();
                    return hexColor;
                }

                // The first caption in slot-name order decides the raster color.
                CALCaption caption = captions.get(0);
                if (caption != null) {
                    hexColor = caption.getColor();
                    boolean isUseCaptionColor = false;
                    // When the layout or the raster overlaps a photo, the caption's color is used
                    // as it is. Otherwise it is kept only if it is one of the slot's default
                    // colors, else the first default replaces it.
                    if (tp.isLayoutOverlap() || gslot.isOverlapOnPhoto()) {
                        isUseCaptionColor = true;
                    }

                    // Without overlap, keep the caption color only if it is one of the default caption colors
                    if (!isUseCaptionColor) {
                        int captions_colors[] = getDefaultCaptionColors(caption.getSlotName());
                        if (captions_colors != null && captions_colors.length > 0) {
                            int colorItegerValue = CommonUtils.colorWithHexString(hexColor);
                            for (int i : captions_colors) {
                                if (i == colorItegerValue) {
                                    isUseCaptionColor = true;
                                    break;
                                }
                            }
                            if (!isUseCaptionColor) {
                                hexColor = CommonUtils.hexStringForColor(captions_colors[0]);
                            }
                        }
                    }

                }
                return hexColor;
            }
        }
        return null;
    }

    /**
     * Pattern backgrounds are looked up by pattern name, plain backgrounds by the color's hex
     * string.
     */
    public String getDefaultRasterColorAccordingPageBg() {
        String hexColor = null;
        if (isBgPattern()) {
            hexColor = CALDeveloperPreferences.getRasterColorForBgPattern(getBgPatternName());
        } else {
            hexColor = CALDeveloperPreferences.getRasterColorForBgColor(CommonUtils.hexStringForColor(getBgColor()));
        }
        return hexColor;
    }

    public void adjustCaptionColorsAccodingBg() {
        if (hasCaptionAdded() == false)
            return;
        List<CALCaption> captions = getAllCaptions();
        if (captions == null || captions.size() <= 0) {
            return;
        }
        CALLayoutTemplate tp = getLayoutTemplate();
        String hexColor;
        int i = 0;
        for (i = 0; i < captions.size(); i++) {
            CALCaption caption = captions.get(i);
            CALCaptionSlot captionslot = getCaptionSlot(caption.getSlotName());

            // For layout with raster elements, always set color according CALLayoutTmplt design
            if (tp != null && tp.hasRasterElementWithLayoutMode(getLayout())) {
                // This returns from the whole method, not just this caption. Every caption keeps
                // its current color.
                if (shouldDetectColorForRaster()) {
                    return;
                }
                List<CALGraphicSlot> gslotList = getLayoutTemplate().getRasterElementWithLayoutMode(getLayout());
                if (gslotList != null && gslotList.size() > 0) {
                    // Only the first raster element of the layout decides the caption color.
                    CALGraphicSlot gslot = gslotList.get(0);
                    // set caption color according raster element

                    if (captionslot == null) {
                        continue;
                    }

                    // Don't handle overlap on photo cases
                    if (captionslot.isOverlapOnPhoto()) {
                        continue;
                    }

                    try {

                        hexColor = getRasterElementColorByRasterKeyConsiderCaptionColor(gslot.gslotName);
                        caption.setColor(hexColor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // set text color according history
                int captions_colors[] = getDefaultCaptionColors(caption.getSlotName());
                if (captions_colors == null || captions_colors.length <= 0) {
                    continue;
                }
                // Until the text color has been changed on this page, every eligible caption is
                // reset to the first default color.
                if (hasChangedTextColor == false) {
                    try {
                        // Don't handle overlap on photo cases
                        if (captionslot == null || captionslot.isOverlapOnPhoto()) {
                            continue;
                        }
                        caption.setColor(CommonUtils.hexStringForColor(captions_colors[0]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //check if we have use default color
                    boolean isDefautlColor = false;
                    String caption_color = caption.getColor();
                    if (TextUtils.isEmpty(caption_color) == false) {
                        int hexIntColor = CommonUtils.colorWithHexString(caption_color);
                        boolean isfound = false;
                        for (int k = 0; k < captions_colors.length; k++) {
                            if (captions_colors[k] == hexIntColor) {
                                isfound = true;
                                break;
                            }
                        }
                        isDefautlColor = isfound;
                    }
                    // A caption already on one of the slot's default colors keeps it.
                    if (isDefautlColor) {
                        continue;
                    }

                    String key = null;
                    if (isBgPattern()) {
                        key = getBgPatternName();
                    } else {
                        try {
                            key = CommonUtils.hexStringForColor(getBgColor());
                        } catch (Exception e) {
                            // if there's a wrong BackGroundColor, avoid crash here
                            key = CommonUtils.hexStringForColor(Color.WHITE);
                        }

                    }
                    // The key joins the background (pattern name when a pattern is used, else the
                    // color's hex string), templateId and slot name with underscores. Each slot
                    // therefore remembers its own color per background and per template. It must
                    // be built the same way as in saveSelectedCaptionColor, or saved colors are
                    // never found.
                    key = String.format("%s_%s_%s", key, templateId, caption.getSlotName());
                    hexColor = historyCaptionColors.get(key);
                    // use history color in first priority for history color not null
                    boolean useHistoryColor = false;
                    // A remembered color is used only while it is still one of this slot's default
                    // colors. Otherwise the first default is applied.
                    if (TextUtils.isEmpty(hexColor) == false) {
                        for (int n = 0; n < captions_colors.length; n++) {
                            try {
                                int hexIntColor = CommonUtils.colorWithHexString(hexColor);
                                if (hexIntColor == captions_colors[n]) {
                                    useHistoryColor = true;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (useHistoryColor == false) {
                        try {
                            // Don't handle overlap on photo cases
                            if (captionslot == null || captionslot.isOverlapOnPhoto()) {
                                continue;
                            }
                            caption.setColor(CommonUtils.hexStringForColor(captions_colors[0]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Don't handle overlap on photo cases
                            if (captionslot == null || captionslot.isOverlapOnPhoto()) {
                                continue;
                            }
                            caption.setColor(hexColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    public void saveSelectedCaptionColor(String slotname, String color) {
        // The history map is created on first save.
        if (historyCaptionColors == null) {
            historyCaptionColors = new HashMap<>();
        }

        String key = null;
        if (isBgPattern()) {
            key = getBgPatternName();
        } else {
            try {
                key = CommonUtils.hexStringForColor(getBgColor());
            } catch (Exception e) {
                // if there's a wrong BackGroundColor, avoid crash here
                key = CommonUtils.hexStringForColor(Color.WHITE);

            }

        }
        // Must match the key built in adjustCaptionColorsAccodingBg exactly, or the saved color is
        // never read back.
        key = String.format("%s_%s_%s", key, templateId, slotname);
        try {
            historyCaptionColors.put(key, color);
        } catch (Exception e) {
            historyCaptionColors.remove(key);
        }
    }

    public void setAllCaptions(ArrayList<CALCaption> caps) {
        this.textSlots = caps;
    }

    public void addCaption(CALCaption cap) {
        textSlots.add(cap);
        cap.setParent(this);

    }

    public void addCaptionLocal(CALCaption cap) {
        textSlots.add(cap);
        cap.setParent(this);
    }

    public void removeCaption(CALCaption cap) {
        textSlots.remove(cap);
    }

    public void removeCaptions() {
        textSlots.clear();
    }

    public void removeAllPhotos() {
        if (null != photoSlots)
            photoSlots.clear();
    }

    /**
     * Clears all photos and captions, then applies the default template for this page and its
     * square setting.
     */
    public void removeDeletedLayout() {
        removeAllPhotos();
        removeCaptions();

        CALLayoutTemplate layoutTemplate = CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(this, mIsSquare);
        setLayoutTemplate(layoutTemplate);
    }

    /**
     * Same steps as removeDeletedLayout.
     */
    public void resetToDefaultLayout() {
        removeAllPhotos();
        removeCaptions();

        /*
         * Here we are trying to know the default layout mode when user delete all paras(photos and captions) and reset to default
		 */
        CALLayoutTemplate layoutTemplate = CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(this, mIsSquare);
        setLayoutTemplate(layoutTemplate);
    }

    public boolean isCaptionLayoutMode() {
        // ModeDefaultCP and ModeEnlargeCP are the caption layout modes.
        return getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP;
    }


    /**
     * Switches only when not already in a caption mode, so repeat calls do nothing.
     */
    public void changeToCaptionLayoutMode() {
        if (getLayout() != LayoutMode.ModeDefaultCP && getLayout() != LayoutMode.ModeEnlargeCP) {
            switchCaptionLayoutMode();
        }
    }

    /**
     * Switches only when currently in a caption mode, so repeat calls do nothing.
     */
    public void changeToNoCaptionLayoutMode() {
        if (getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP) {
            switchCaptionLayoutMode();
        }
    }

}
