package com.zalrolix.calendar.mode;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALPage implements Parcelable {

    private static final String TAG = CALPage.class.getSimpleName();

    private static final int SCAN_UNIT = 50;
    public static final int PAGE_WIDTH_FOR_FACEDETECT = 400;

    public static final String kPageCoverColor = "png_color";
    public static final String kPageLayoutID = "template";
    public static final String kPageLastLayoutID = "last_template";
    public static final String kPageLayoutIDFronOnline = "template_id_from_online";
    public static final String kPageLayoutMode = "layout";
    public static final String kPageLayoutData = "layoutData";
    public static final String kPageType = "page_type";
    public static final String kPageRasters = "rasters";
    public static final String kPageTexts = "texts";
    private static final String kRasterColorForNoCaptionTemplateNew = "overlappedRasterColors";
    private static final String kRasterColorForNoCaptionTemplateOld = "rasterColorForNoCaptionTemplate";
    public static final String kPageSlotType = "slotType";
    public static final String kPagePhotos = "photos";
    public static final String kPageShowLogo = "show_logo";
    public static final String kPageTextCacheNormal = "cache_caption_normal";
    public static final String kPageTextCacheSocial = "cache_caption_social";
    public static final String kPageProfilePhotoId = "profile_id";
    public static final String kPageShowProfile = "show_profile";
    public static final String kPageHasChangedTextColor = "has_changed_text_color";
    public static final String kPageSelectedCaptionColors = "selected_caption_colors";
    public static final String kPageShowDedication = "show_dedication";
    public static final String kPageIsDefaultSentiment = "is_default_sentiment";
    public static final String kPageCandidateSelection = "candidate_selection";
    private static final String kLineBreaks = "line_breaks";
    public static final String kPageIsSquare = "is_square";
    public static final String kBgManuallySet = "bgManuallySet";


    public static final String kPageLayoutModeDefault = "normal_nocap";
    public static final String kPageLayoutModeEnlarge = "bleed_nocap";
    public static final String kPageLayoutModeDefaultCP = "normal_cap";
    public static final String kPageLayoutModeEnlargeCP = "bleed_cap";

    public static final Parcelable.Creator<CALPage> CREATOR = new Parcelable.Creator<CALPage>() {

        @Override
        public CALPage createFromParcel(Parcel in) {
            return new CALPage(in);
        }

        @Override
        public CALPage[] newArray(int size) {
            return new CALPage[size];
        }
    };

    protected boolean hasChangedTextColor;


    /**
     * Parcels store these constants by ordinal, so reordering or inserting constants changes how
     * pages already in a parcel are read back.
     */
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
         * This counts only the front and rear covers. Their back sides are covered by isCoverBack,
         * and Page and AddPage are in neither group.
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
     * The page holds the view and original page only weakly, so get() may return null once they
     * are collected.
     */
    private WeakReference<CALPageView> m_page_view_ref = null;
    private WeakReference<CALPage> m_original_page_ref = null;

    protected CALPhotoBook parent;

    protected String templateId;

    protected String rasterColorForNoCaptionTemplate = null; // for old calendar support
    protected Map<String, String> overlappedRasterColors = new HashMap<>(); // for new calendar
    protected String lastTemplateId;
    protected LayoutMode layout;
    protected PageType pageType;

    protected boolean mIsSquare = false;
    protected boolean bgManuallySet = false;
    /**
     * New pages start with a white background until another background is chosen.
     */
    protected CALBackgroundBase pageBg = new CALBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE));

    protected List<ICALMonthElement> monthElements = new ArrayList<>();
    private Map<String, ArrayList<Integer>> holidayLineBreaks = new HashMap<>();
    private Map<String, Boolean> holidayLineBreakSaved = new HashMap<>();

    private boolean isHasFitInit = true;
    private boolean isForceOptionFill = false;

    protected String templateIdFromOnLine = null;
    protected ArrayList<CALPhoto> photoSlots = new ArrayList<CALPhoto>();
    protected ArrayList<CALCaption> textSlots = new ArrayList<CALCaption>();
    protected CALPhoto currentPhoto;
    protected String candidate_selection;
    protected HashMap<String, String> historyCaptionColors = new HashMap<>();

    /**
     * no captions layout data || with captions layout data
     */
    protected HashMap<String, CALPhotoSlot> photoSlotValuesNoCap = new HashMap<String, CALPhotoSlot>();
    protected HashMap<String, CALPhotoSlot> photoSlotValuesCap = new HashMap<String, CALPhotoSlot>();

    protected boolean isLogoShown = false;
    protected boolean isProfilePhotoShown = true;
    protected CALCaption mDedicationCaption = null;
    protected CALBackCoverConfig backCoverConfig = null;
    protected boolean isShowDedication = false;
    protected boolean isPhotoEditedOutside = false;
    protected boolean shouldShowDefaultBackground = false;

    protected boolean isInSelectCoverMode = false;
    protected boolean shouldFilterBgBlacklist = false;

    protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_social = new HashMap<String, ArrayList<CALCaption>>();

    protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal = new HashMap<String, ArrayList<CALCaption>>();

    protected boolean is_default_sentiment = false;
    private boolean m_isOppositeLayout = false;

    public boolean isBgManuallySet() {
        return bgManuallySet;
    }

    public void setBgManuallySet(boolean bgManuallySet) {
        this.bgManuallySet = bgManuallySet;
    }

    protected CALPage(PageType pageType) {
        this.pageType = pageType;
        layout = LayoutMode.ModeDefault;
        backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
    }

    protected CALPage(JSONObject json, CALPhotoBook parent) {
        this.parent = parent;
        load(json);
    }

    /**
     * Fields are read in a fixed order, so the writing side must write the same fields with the
     * same types in exactly this order, or every later read is misaligned. Fields not read here
     * keep their initializer values, and parent stays null until setParent is called.
     */
    protected CALPage(Parcel in) {
        super();
        templateId = in.readString();
        templateIdFromOnLine = in.readString();

        lastTemplateId = in.readString();

        rasterColorForNoCaptionTemplate = in.readString();
        overlappedRasterColors = in.readHashMap(getClass().getClassLoader());

        // -1 stands for a null layout; any other value is taken as a LayoutMode ordinal, so
        // LayoutMode constants must also keep their order.
        int layoutInt = in.readInt();
        layout = layoutInt == -1 ? null : LayoutMode.values()[layoutInt];

        int pageTypeInt = in.readInt();
        pageType = pageTypeInt == -1 ? null : PageType.values()[pageTypeInt];

        photoSlots = new ArrayList<CALPhoto>();
        in.readTypedList(photoSlots, CALPhoto.CREATOR);

        textSlots = new ArrayList<CALCaption>();
        in.readTypedList(textSlots, CALCaption.CREATOR);

        // Each cache map is stored as a count followed by that many key and list pairs. A count of
        // zero leaves the map empty.
        int length = in.readInt();
        for (int i = 0; i < length; i++) {
            String keyString = in.readString();
            ArrayList<CALCaption> valueList = new ArrayList<CALCaption>();
            in.readTypedList(valueList, CALCaption.CREATOR);

            m_cache_captions_normal.put(keyString, valueList);
        }

        length = in.readInt();
        for (int i = 0; i < length; i++) {
            String keyString = in.readString();
            ArrayList<CALCaption> valueList = new ArrayList<CALCaption>();
            in.readTypedList(valueList, CALCaption.CREATOR);

            m_cache_captions_social.put(keyString, valueList);
        }

        // These maps go through Java serialization, so CALPhotoSlot must stay serializable. The
        // cast is unchecked.
        photoSlotValuesNoCap = (HashMap<String, CALPhotoSlot>) in.readSerializable();
        photoSlotValuesCap = (HashMap<String, CALPhotoSlot>) in.readSerializable();
        isProfilePhotoShown = in.readByte() != 0;

        currentPhoto = (CALPhoto) in.readParcelable(CALPhoto.class.getClassLoader());
        hasChangedTextColor = in.readByte() != 0;
        historyCaptionColors = in.readHashMap(getClass().getClassLoader());

        candidate_selection = in.readString();

        is_default_sentiment = in.readByte() != 0;

        mIsSquare = in.readByte() != 0;
        bgManuallySet = in.readByte() != 0;
    }

    /**
     * Any type not named here, Page included, yields an inner page.
     */
    public static CALPage allocWDPageByPageType(PageType type, boolean isSquare) {
        return type == PageType.CoverFront ? new CALPageCoverFront(isSquare) :
                type == PageType.CoverFrontBack ? new CALPageCoverFrontBack(isSquare) :
                        type == PageType.CoverRear ? new CALPageCoverRear(isSquare) :
                                type == PageType.CoverRearBack ? new CALPageCoverRearBack(isSquare) :
                                        type == PageType.AddPage ? new CALPageAddPage(isSquare) :
                                                new CALPageInner(isSquare);
    }

    /**
     * Only the front and rear covers get a text-only cover class. Every other type, including the
     * cover backs and AddPage, gets a text-only inner page.
     */
    public static CALPage allocWDPageInnerTextOnly(PageType type, boolean isSquare) {
        CALPageAbstractBaseCover cover;
        if (type == PageType.CoverFront) {
            cover = new CALPageCoverFrontTextOnly(isSquare);
        } else if (type == PageType.CoverRear) {
            cover = new CALPageCoverRearTextOnly(isSquare);
        } else {
            return new CALPageInnerTextOnly(isSquare);
        }
        return cover;
    }

    /**
     * A missing page_type gives null, and PageType.valueOf throws NullPointerException on null and
     * IllegalArgumentException on an unknown name. Neither is caught here.
     */
    public static CALPage allocWDPageByPageType(JSONObject json, CALPhotoBook parent) {
        String typeStr = json.optString(kPageType, null);
        PageType type = PageType.valueOf(typeStr);
        Log.d(TAG, "allocWDPage--->type = " + type.toString());
        return type == PageType.CoverFront ? new CALPageCoverFront(json, parent) :
                type == PageType.CoverFrontBack ? new CALPageCoverFrontBack(json, parent) :
                        type == PageType.CoverRear ? new CALPageCoverRear(json, parent) :
                                type == PageType.CoverRearBack ? new CALPageCoverRearBack(json, parent) :
                                        type == PageType.AddPage ? new CALPageAddPage(json, parent) :
                                                new CALPageInner(json, parent);
    }

    public boolean isInnerPage() {
        return pageType == PageType.Page;
    }

    public boolean isCoverFront() {
        return pageType == PageType.CoverFront;
    }

    public boolean isCoverFrontBack() {
        return pageType == PageType.CoverFrontBack;
    }

    public boolean isCoverRear() {
        return pageType == PageType.CoverRear;
    }

    public boolean isCoverRearBack() {
        return pageType == PageType.CoverRearBack;
    }

    public boolean isCover() {
        return isCoverFront() || isCoverRear();
    }

    public boolean isCoverBack() {
        return isCoverFrontBack() || isCoverRearBack();
    }

    public boolean isAddPage() {
        return pageType == PageType.AddPage;
    }

    public boolean isTextOnlyInnerPage() {
        return this instanceof CALPageInnerTextOnly;
    }

    public List<ICALMonthElement> getMonthElements() {
        return monthElements;
    }

    public void setMonthElements(List<ICALMonthElement> monthElements) {
        this.monthElements = monthElements;
    }

    /**
     * Without a parent book there is no spread data, and null is returned.
     */
    public JSONArray getPageSpiData() {
        if (parent != null) {
            return parent.getPageSpiData(this);
        }
        return null;
    }

    /**
     * The default template depends on mIsSquare, so the parent must be set before reset for square
     * books. The result is saved immediately.
     */
    public void reset() {
        layout = LayoutMode.ModeDefault;
        templateId = CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(mIsSquare).getTemplateUID();
        checkIfClearSentimentData(templateId);
        doSave();

    }

    public CALPhotoBook getParent() {
        return parent;
    }

    /**
     * A null book clears the parent but keeps the previous square flag.
     */
    public void setParent(CALPhotoBook book) {
        if (book != null) {
            mIsSquare = book.isSquare();
        }
        parent = book;
    }

    public void setTemplateIdFromOnLine(String templateId) {
        templateIdFromOnLine = templateId;
    }

    public String getTemplateIdFromOnLine() {
        return templateIdFromOnLine;
    }

    public void resetPhotoParent() {
        for (CALPhoto photo : photoSlots) {
            photo.setParent(this);
        }
    }

    /**
     * An empty selection is filled lazily from the template's default sentiment and then kept in
     * the field. It stays null or empty if the template has no default.
     */
    public String getCandidateSelection() {
        if (TextUtils.isEmpty(candidate_selection)) {
            String templateId = getTemplateId();
            CALLayoutTemplateManager.SentimentSetting defaultSentiment = CALLayoutTemplateManager.getInstance().getSentimentDefault(templateId);
            if (defaultSentiment != null) {
                candidate_selection = defaultSentiment.getKey();
            }
        }

        return candidate_selection;
    }

    /**
     * is_default_sentiment is only recomputed for a non-empty selection. Clearing the selection
     * leaves the previous flag unchanged.
     */
    public void setCandidateSelection(String selection) {
        candidate_selection = selection;

        if (!TextUtils.isEmpty(candidate_selection)) {
            String templateId = getTemplateId();
            is_default_sentiment = CALLayoutTemplateManager.getInstance().isDefaultSentiment(templateId, candidate_selection);
        }
    }

    /**
     * Slot names are matched case-insensitively here, and the first match wins. The bean is looked
     * up with the stored selection, not the lazily filled default from getCandidateSelection.
     */
    public CALGraphicSlot.SentimentBean getSentimentBean(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return null;
        }
        ArrayList<CALGraphicSlot> slots = getLayoutTemplate().getLayoutTemplateCoverSlots(getLayout());
        CALGraphicSlot slot = null;
        if (slots != null && slots.size() > 0) {
            for (CALGraphicSlot gslot : slots) {
                if (gslot.gslotName.equalsIgnoreCase(slotName)) {
                    slot = gslot;
                    break;
                }
            }

            if (slot != null) {
                CALGraphicSlot.SentimentBean bean = slot.getCandidate(candidate_selection);
                return bean;
            }
        }
        return null;
    }


    /**
     * Unlike getSentimentBean, this match is case-sensitive and only accepts slots marked as
     * sentiment slots.
     */
    public CALGraphicSlot getSentimentSlot(String slotName) {
        ArrayList<CALGraphicSlot> slots = getLayoutTemplate().getLayoutTemplateCoverSlots(getLayout());
        if (slots != null && slots.size() > 0) {
            for (CALGraphicSlot gslot : slots) {
                if (TextUtils.equals(gslot.gslotName, slotName)) {
                    if (gslot.isSentiment()) {
                        return gslot;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first sentiment slot in template order, or null if the template has none.
     */
    public CALGraphicSlot getSentimentSlot() {
        ArrayList<CALGraphicSlot> slots = getLayoutTemplate().getLayoutTemplateCoverSlots(getLayout());
        if (slots != null && slots.size() > 0) {
            for (CALGraphicSlot gslot : slots) {
                if (gslot.isSentiment()) {
                    return gslot;
                }
            }
        }
        return null;
    }

    public CALPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhoto(CALPhoto photo) {
        currentPhoto = photo;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * An unknown template id is reported. The page then switches to the latest template for that
     * id through setLayoutTemplate, which changes templateId and may change the layout. Any
     * exception is swallowed, so the result can still be null.
     */
    public CALLayoutTemplate getLayoutTemplate() {
        CALLayoutTemplate ret = CALLayoutTemplateManager.getInstance().getLayoutTemplate(templateId);
        if (ret == null) {
            try {
                BaseApplication info = AppInfo.getApplication();
                CALTrackerHelper.sendEvent(info, "Template outOfDate", "WDPage-template error!",
                        "template=" + templateId + ", book=" + (parent == null ? "" : parent.getUUID()) + ", " + CALPreference.getInstallID(), 1L);

                ret = CALLayoutTemplateManager.getInstance().getLatestLayoutTemplate(templateId);
                setLayoutTemplate(ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A null template is ignored. Otherwise the id is switched first so that the sentiment check
     * and the layout-mode check both run against the new template.
     */
    public void setLayoutTemplate(CALLayoutTemplate layoutTemplate) {
        if (layoutTemplate == null) {
            return;
        }
        templateId = layoutTemplate.getTemplateUID();
        checkIfClearSentimentData(templateId);
        resetAdjustSlots();
        adjustLayoutModes(layoutTemplate);
    }

    public void setHolidayLinebreaks(String captionName, ArrayList<Integer> lines) {
        holidayLineBreaks.put(captionName, lines);
    }

    public ArrayList<Integer> getHolidayLineBreaks(String captionKey) {
        return holidayLineBreaks.get(captionKey);
    }

    public void setHolidayLineBreakSaved(String captionKey, boolean ret) {
        holidayLineBreakSaved.put(captionKey, ret);
    }

    /**
     * A key that was never set counts as not saved.
     */
    public boolean isHolidayLineBreakSaved(String captionKey) {
        if (holidayLineBreakSaved.get(captionKey) == null) {
            return false;
        }
        return holidayLineBreakSaved.get(captionKey).booleanValue();
    }

    /**
     * The current layout is kept if the template supports it. Otherwise the first supported mode
     * is used, and a template with no modes falls back to ModeDefault.
     */
    private void adjustLayoutModes(CALLayoutTemplate layoutTemplate) {
        List<LayoutMode> layoutModes = layoutTemplate.getLayoutModes();
        if (layoutModes != null && layoutModes.size() > 0) {
            if (!layoutModes.contains(getLayout())) {
                setLayout(layoutTemplate.getLayoutModes().get(0));
            }
        } else {
            setLayout(LayoutMode.ModeDefault);
        }

    }

    /**
     * Only single-slot templates are remembered. Any other template leaves the previous value in
     * place.
     */
    public void setLastLayoutTemplate(CALLayoutTemplate layout) {
        if (layout != null
                && layout.getSlotCount() == 1) {
            lastTemplateId = layout.getTemplateUID();
        }
    }

}
