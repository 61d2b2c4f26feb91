package com.zalrolix.calendar.mode;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALPage implements Parcelable {
    protected String rasterColorForNoCaptionTemplate; // overview's background raster color for no caption template
    protected Map<String, String> overlappedRasterColors;
    protected CALPhotoBook parent;
    protected boolean hasChangedTextColor;
    protected boolean mIsSquare;
    protected boolean bgManuallySet;
    protected String templateId; // template's UID
    protected ArrayList<CALPhoto> photoSlots;
    protected ArrayList<CALCaption> textSlots;
    /**
     * Filled from "selected_caption_colors" on load.
     */
    protected HashMap<String, String> historyCaptionColors;

    /**
     * Slot geometry keyed by formatted slot name. NoCap holds ModeDefault/ModeEnlarge data and Cap
     * holds the caption modes.
     */
    protected HashMap<String, com.zalrolix.calendar.mode.CALPhotoSlot> photoSlotValuesNoCap;
    protected HashMap<String, com.zalrolix.calendar.mode.CALPhotoSlot> photoSlotValuesCap;
    protected String templateIdFromOnLine; // template's template_id
    protected boolean isLogoShown;
    protected boolean isProfilePhotoShown;
    protected LayoutMode layout;
    protected PageType pageType;
    protected String lastTemplateId;
    protected CALCaption mDedicationCaption;
    protected CALBackCoverConfig backCoverConfig;
	/**
	 * Cached captions keyed by the names stored in "cache_caption_social" and
	 * "cache_caption_normal".
	 */
	protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_social;
	protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal;
	
    // start...social cover related
	protected String candidate_selection;
	protected boolean is_default_sentiment;
    // end...social cover related

    public enum PageType {
        CoverFront,
        CoverFrontBack,
        Page,
        CoverRearBack,
        CoverRear,
        AddPage,
        ;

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
         * True only for the outer front and rear covers; their inner sides are covered by
         * isCoverBack.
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
    
	/**
	 * Set only while loading cover photos.
	 */
	private boolean isHasFitInit;

    /**
     * Toggles the page between the caption and no-caption variant of its layout. Once in a caption
     * mode, a page with no captions gets one bound to the first caption slot. The book is saved in
     * every case, even when nothing changed.
     */
    public void switchCaptionLayoutMode() {
        if (getLayout() == LayoutMode.ModeDefault) {

            this.changeLayoutIfNeed(LayoutMode.ModeDefault);

            // add caption
            if (getAllCaptions().size() == 0) {
                ArrayList<CALCaptionSlot> captionslotArray = getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
                CALCaption caption = new CALCaption(this);
                try {
                    caption.setSlotName(captionslotArray.get(0).pslotName);
                    addCaption(caption);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (getLayout() == LayoutMode.ModeEnlarge) {

            this.changeLayoutIfNeed(LayoutMode.ModeEnlarge);
            // add caption
            if (getAllCaptions().size() == 0) {
                ArrayList<CALCaptionSlot> captionslotArray = getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
                if (captionslotArray != null) {
                    CALCaption caption = new CALCaption(this);
                    try {
                        caption.setSlotName(captionslotArray.get(0).pslotName);
                        addCaption(caption);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (getLayout() == LayoutMode.ModeDefaultCP) {
            this.changeLayoutIfNeed(LayoutMode.ModeDefaultCP);
        }
        else if (getLayout() == LayoutMode.ModeEnlargeCP) {
            this.changeLayoutIfNeed(LayoutMode.ModeEnlargeCP);
        }
        this.doSave();
    }
    
    /**
     * The argument is the current layout, and the page moves to its counterpart. A no-caption mode
     * goes to its caption variant if the template supports it. A caption mode goes back to its
     * no-caption variant and drops its captions. If no counterpart exists, the layout stays and
     * only the caption text is blanked.
     */
    private void changeLayoutIfNeed(LayoutMode aDstLayout) {
        
        boolean ifResetTextForLayoutChanging = false;
        
        if (aDstLayout == LayoutMode.ModeDefault) {
            if (getLayoutTemplate().isSupportMode(LayoutMode.ModeDefaultCP)) {
                setLayout(LayoutMode.ModeDefaultCP);
            }
        }
        else if (aDstLayout == LayoutMode.ModeEnlarge) {
            if (getLayoutTemplate().isSupportMode(LayoutMode.ModeEnlargeCP)) {
                setLayout(LayoutMode.ModeEnlargeCP);
            }
        }
        else if (aDstLayout == LayoutMode.ModeDefaultCP) {
            if (getLayoutTemplate().isSupportMode(LayoutMode.ModeDefault)) {
                setLayout(LayoutMode.ModeDefault);
                this.removeCaptions();
            }
            else {
                ifResetTextForLayoutChanging = true;
            }
        }
        else if (aDstLayout == LayoutMode.ModeEnlargeCP) {
            if (getLayoutTemplate().isSupportMode(LayoutMode.ModeEnlarge)) {
                setLayout(LayoutMode.ModeEnlarge);
                this.removeCaptions();
            }
            else {
                ifResetTextForLayoutChanging = true;
            }
        }
        
        // Social pages keep their text in the Comments caption, other pages in the Normal caption.
        // Only that one caption is cleared, and its line-break info goes with the text.
        if (ifResetTextForLayoutChanging) {
            CALCaption caption;
            if (isSocialMode()){
                caption = getTypedCaption(CALCaptionSlot.CaptionType.Comments);
            }
            else {
                caption = getTypedCaption(CALCaptionSlot.CaptionType.Normal);
            }
            if (caption != null) {
                try {
                    caption.setContent("");
                    caption.clearAllLineBreaksInfos();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * slotname must not be null. textSlots is searched first, and "dedication" falls back to the
     * separately held dedication caption.
     */
    public CALCaption getCaption(String slotname) {
        for (int i = 0; i < textSlots.size(); i++) {
            CALCaption caption = textSlots.get(i);
            if (caption != null && slotname.equals(caption.getSlotName())) {
                return caption;
            }
        }
        if (TextUtils.equals(slotname, "dedication")) {
            return getDedicationCaption();
        }
        return null;
    }

    public boolean isLogoShown() {
        return isLogoShown;
    }
    
    public void setLogoShown(boolean logoShown) {
        isLogoShown = false; // the logo is always hidden, the argument is ignored
        doSave();
    }

    public boolean isProfilePhotoShown() {
        return isProfilePhotoShown;
    }
    
    public void setProfilePhotoShown(boolean profilePhotoShown) {
        isProfilePhotoShown = profilePhotoShown;
        doSave();
    }

    /**
     * Index 0 of the colour set is the default caption colour.
     */
    public int getDefaultCaptionColorForSlot(String slotname) {
        return getDefaultCaptionColors(slotname)[0];
    }

    /**
     * The lookup key is the pattern name for pattern backgrounds and the background colour hex
     * otherwise. White is the key when no photo book can be found. A null result falls back to the
     * developer default colours.
     */
    public int[] getDefaultCaptionColors(String slotname) {
        CALPhotoBook photoBook;
        if (this.parent == null) {
            photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        } else {
            photoBook = getParent();
        }
        String colorHexWithoutAlpha;
        if (photoBook == null) {
            colorHexWithoutAlpha = CommonUtils.hexStringForColor(Color.WHITE);
        } else {
            if (isBgPattern()) {
                colorHexWithoutAlpha = getBgPatternName();
            } else {
                colorHexWithoutAlpha = CommonUtils.hexStringForColor(getBgColor());
            }
        }
        int[] colors;
        if (isBgPattern()) {
            colors = CALDeveloperPreferences.getPatternCatptionColors(colorHexWithoutAlpha);
        } else {
            colors = CALDeveloperPreferences.getCatptionColors(colorHexWithoutAlpha);
        }
        if (colors == null) {
            colors = CALDeveloperPreferences.getDefaultCaptionColors();
        }
        return colors;
    }

    /**
     * Normal slots whose name starts with "t0", and a null slot, get TXT_DEFAULT_CAPTION. Other
     * Normal slots get TXT_DEFAULT_CAPTION_OTHERS, and non-Normal types get an empty string.
     */
    public String getDefaultCaptionText(CALCaptionSlot captionSlot) {
        if (captionSlot == null || captionSlot.captionType == CALCaptionSlot.CaptionType.Normal) {
            if (captionSlot != null) {
                if (captionSlot.pslotName.startsWith("t0")) {
                    return AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION);
                } else {
                    return AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION_OTHERS);
                }
            } else {
                return AppInfo.getApplication().getResources().getString(R.string.TXT_DEFAULT_CAPTION);
            }
        }
        return "";
    }
    
    /**
     * Saves the whole parent book. A page without a parent is not persisted.
     */
    public void doSave() {
        if (this.parent != null) {
            this.parent.save();
        }
    }
    
    /**
     * templateId, layout and pageType are read first because the later steps depend on them
     * through getLayoutTemplate(), isCoverFront() and isCoverRear().
     */
    public void load(JSONObject json) {
        templateId = json.optString("template", null);
        templateIdFromOnLine = json.optString("template_id_from_online", null);
        lastTemplateId = json.optString("last_template", null);
        layout = LayoutMode.fromString(json.optString("layout", LayoutMode.ModeDefault.getValue()));
        pageType = PageType.valueOf(json.optString("page_type", null));
        if (isCoverFront() && isSentimentDataAvailible(templateId)){
	    	candidate_selection = json.optString("candidate_selection", null);
	    	is_default_sentiment = CALUtils.optBoolean(json, "is_default_sentiment", false);
	    	// A saved false flag is not final. When a candidate is stored, the template manager
	    	// decides again whether it is the default sentiment.
	    	if (!is_default_sentiment && !TextUtils.isEmpty(candidate_selection)) {
	    		String tempateId = getTemplateId();
	    		is_default_sentiment = CALLayoutTemplateManager.getInstance().isDefaultSentiment(tempateId, candidate_selection);
	    	}
	    }
    	rasterColorForNoCaptionTemplate = json.optString("rasterColorForNoCaptionTemplate", null);
    	// Explicit per-raster colours win. Only when they are absent is the single no-caption
    	// colour copied onto every raster of the current layout. Empty values are skipped.
    	JSONObject jsonOlappedRasterColors = json.optJSONObject("overlappedRasterColors");
    	if (jsonOlappedRasterColors != null) {
    		Iterator<String> keys = jsonOlappedRasterColors.keys();
    		while (keys.hasNext()) {
    			String key = keys.next();
    			String value = jsonOlappedRasterColors.optString(key);
    			if (!TextUtils.isEmpty(value))   overlappedRasterColors.put(key, value);
    		}

    	}
    	else if (!TextUtils.isEmpty(rasterColorForNoCaptionTemplate)) {
    		CALLayoutTemplate currentLayoutTemplate = getLayoutTemplate();
    		if (currentLayoutTemplate != null) {
    			List<CALGraphicSlot> overlappedRasters = currentLayoutTemplate.getRasterElementWithLayoutMode(layout);
    			if (overlappedRasters != null) {
    				for (CALGraphicSlot r : overlappedRasters)    overlappedRasterColors.put(r.gslotName, rasterColorForNoCaptionTemplate);
    			}
    		}
    	}
    	if (pageType == PageType.CoverRear) {
            try {
                if (TextUtils.isEmpty(templateId)) {
                    CALLayoutTemplate defaultLayoutModel;
                    defaultLayoutModel = CALLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(mIsSquare);
                    if (defaultLayoutModel != null)
                        templateId = defaultLayoutModel.getTemplateUID();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            JSONArray photoArray = json.optJSONArray("photos");
            if (photoArray != null) {
                // The list is cleared only when "photos" is present, so json without that key
                // keeps the photos already on the page.
                photoSlots.clear();
                for (int i = 0; i < photoArray.length(); i++) {
                    JSONObject photo = photoArray.optJSONObject(i);
                    if (photo != null) {
                        CALPhoto photoSlot = new CALPhoto(photo, getPageType());
                        photoSlot.setParent(this);
                        if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
                        	// On a cover this ends up holding the value of the last photo in the
                        	// array.
                        	isHasFitInit = photoSlot.isHasFitInitForCover();
                        }
                        doAddPhoto(photoSlot);
                    }
                }
            }
        }

        // texts
        {
            JSONArray textArray = json.optJSONArray("texts");
            if (textArray != null) {
                textSlots.clear();
                for (int i = 0; i < textArray.length(); i++) {
                    JSONObject text = textArray.optJSONObject(i);
                    if (text != null) {
                        CALCaption textSlot = new CALCaption(text);
                        textSlot.setParent(this);
                        // The rear-cover dedication is kept out of textSlots; getCaption reaches
                        // it through getDedicationCaption().
                        if (pageType == PageType.CoverRear && TextUtils.equals(textSlot.getSlotName(), "dedication")) {
                            mDedicationCaption = textSlot;
                        } else {
                            textSlots.add(textSlot);
                        }
                    }
                }
            }
        }
    
        JSONObject colorData = json.optJSONObject("selected_caption_colors");
        if (historyCaptionColors == null) {
            historyCaptionColors = new HashMap<>();
        }
        // History colours are always reset, even when the json has none.
        historyCaptionColors.clear();
        if (colorData != null) {
            Iterator it = colorData.keys();
            if (it != null) {
                while (it.hasNext()) {
                    String key = (String) it.next();
                    historyCaptionColors.put(key, colorData.optString(key));
                }
            }
        }
        
        // make sure every caption slot of a caption layout has a caption
        if (getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP) {
            ArrayList<CALCaptionSlot> captionSlots = null;

            if (getLayoutTemplate() != null)
                captionSlots = getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());

            if (captionSlots != null && captionSlots.size() > 0) {
                for (CALCaptionSlot slot : captionSlots) {
                    if (slot != null && getCaption(slot.pslotName) == null) {
                        try {
                            CALCaption caption = new CALCaption(this);
                            boolean isSocial = false;
                            if (getLayoutTemplate() != null && getLayoutTemplate().isSocialTemplate()) {
                                isSocial = true;
                            }
                            else if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
                                if (parent != null && parent.isSocialBook())
                                    isSocial = true;
                            }
                            try {
                                caption.setSlotName(slot.pslotName);
                                caption.setContent("");
                                if (!isSocial) {
                                    caption.setAlgin(slot.AlignType);
                                    caption.setFont(CALFontManagerForPage.getInstance().getFont("Playfair"));
                                    caption.setColor(CommonUtils.hexStringForColor(getDefaultCaptionColorForSlot(slot.pslotName)));
                                }
                            }catch (Exception e){
                                CALMyLog.sendExceptionToGA(e);
                            }
                            textSlots.add(caption);
                            caption.setParent(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        try {
            JSONObject data = json.optJSONObject("layoutData");
            if (data != null) {
                photoSlotValuesNoCap.clear();
                photoSlotValuesCap.clear();
                Iterator it = data.keys();
                while (it.hasNext()) {
                    String slot = (String) it.next();
                    // The rear cover ignores stored geometry for its logo slot.
                    if (isCoverRear() && TextUtils.equals("fp_calendar_logo", slot)) {
                        continue;
                    }
                    JSONObject slotData = data.optJSONObject(slot);
                    if (slotData != null) {
                        com.zalrolix.calendar.mode.CALPhotoSlot photoSlot = new com.zalrolix.calendar.mode.CALPhotoSlot();
                        photoSlot.pslotName = slot;
                        photoSlot.xslot = (float) slotData.optDouble("x");
                        photoSlot.yslot = (float) slotData.optDouble("y");
                        photoSlot.wslot = (float) slotData.optDouble("w");
                        photoSlot.hslot = (float) slotData.optDouble("h");
                        // Geometry is stored under the map that matches the page's own layout,
                        // keyed by formatPhotoSlotName. Missing x, y, w or h read as NaN through
                        // optDouble.
                        if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
                            photoSlotValuesNoCap.put(formatPhotoSlotName(slot, layout), photoSlot);
                        } else {
                            photoSlotValuesCap.put(formatPhotoSlotName(slot, layout), photoSlot);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // cached caption - social
        try {
            // Unlike photos and texts, the caption caches are cleared even when their json key is
            // absent.
            m_cache_captions_social.clear();
        	JSONObject data = json.optJSONObject("cache_caption_social");
        	if (data != null) {
	            Iterator it = data.keys();
	            while (it.hasNext()) {
	            	String key = (String) it.next();
	            	JSONArray jarr = data.optJSONArray(key);
	            	if (jarr != null){
	            		ArrayList<CALCaption> arr = new ArrayList<CALCaption>();
	            		for (int i=0; i<jarr.length(); i++){
	            			JSONObject jobj = jarr.optJSONObject(i);
	            			if (jobj != null) {
	            				CALCaption textSlot = new CALCaption(jobj);
	            				textSlot.setParent(this);
	            				arr.add(textSlot);
	            			}
	            		}
	            		m_cache_captions_social.put(key, arr);
	            	}
	            }
	        }
        } catch (Exception e){
        	e.printStackTrace();
        }

     // cached caption - normal
        try {
            m_cache_captions_normal.clear();
        	JSONObject data = json.optJSONObject("cache_caption_normal");
        	if (data != null) {
	            Iterator it = data.keys();
	            while (it.hasNext()) {
	            	String key = (String) it.next();
	            	JSONArray jarr = data.optJSONArray(key);
	            	if (jarr != null){
	            		ArrayList<CALCaption> arr = new ArrayList<CALCaption>();
	            		for (int i=0; i<jarr.length(); i++){
	            			JSONObject jobj = jarr.optJSONObject(i);
	            			if (jobj != null) {
	            				CALCaption textSlot = new CALCaption(jobj);
	            				textSlot.setParent(this);
	            				arr.add(textSlot);
	            			}
	            		}
	            		m_cache_captions_normal.put(key, arr);
	            	}
	            }
	        }
        } catch (Exception e){
        	e.printStackTrace();
        }
        
        isProfilePhotoShown = json.optBoolean("show_profile");
        this.mIsSquare = json.optBoolean("is_square");
        this.bgManuallySet = json.optBoolean("bgManuallySet");
        this.hasChangedTextColor = json.optBoolean("has_changed_text_color");
        
        // The profile id is kept as a photo entry in the "profile_id" slot, not as a field.
        String profileId = json.optString("profile_id");
        if (!TextUtils.isEmpty(profileId)) {
            CALPhoto photo = new CALPhoto();
            photo.slotName = "profile_id";
            photo.itemID = profileId;
            addPhotoLocal(photo);
        }

        // replace a blank template id with a default template
        if (parent != null && !parent.isSocialBook() && !TextUtils.isEmpty(templateId) && templateId.startsWith("99999")) {
            CALLayoutTemplate defaultTemplate = null;
            int orientation = (mIsSquare ? 1 : 0);
            List<CALLayoutTemplate> templateArr = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(orientation, 2, 1, LayoutMode.ModeDefault);
            if (templateArr != null && templateArr.size() > 0) {
                // 找到有效的template
                for (CALLayoutTemplate template : templateArr) {
                    if (template.getTemplateUID() != null && !template.getTemplateUID().startsWith("99999")) {
                        defaultTemplate = template;
                        break;
                    }
                }
            } else {
                defaultTemplate = CALLayoutTemplateManager.getInstance().getRearLayoutTemplate();
            }
            if (defaultTemplate != null) {
                // The replacement always uses ModeDefault, and slot adjustments from the old
                // template are reset.
                this.layout = LayoutMode.ModeDefault;
                this.templateId = defaultTemplate.getTemplateUID();
                resetAdjustSlots();
            }
        }

        try {
            if (isCoverRear()) {
                JSONObject backCoverConfig = json.optJSONObject("backcover_preference");
                if (backCoverConfig != null) {
                    this.backCoverConfig = GsonUtil.getGsonInstance().fromJson(backCoverConfig.toString(), CALBackCoverConfig.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Retrieve user's custom background
    	{
        	// The custom background is applied last and only when "png_color" parses to a
        	// background.
        	CALBackgroundBase base = CALBackgroundBase.parseString(json.optString("png_color"));
        	if (base != null)   	setPageBg(base);   
        }
    }
}
