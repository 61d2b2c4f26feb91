/*
 * Holds the editable state of one calendar page: template id, layout mode, page type, photos by
 * slot, captions, background, user-adjusted slot geometry and caption caches per photo item. That
 * state moves between JSON (load and exportJSONObject), a Parcel (the Parcel constructor and
 * writeToParcel) and the editing UI. Questions that depend on the template are answered by looking
 * up the CALLayoutTemplate for templateId through CALLayoutTemplateManager on each call. For that
 * reason, switching templates through setLayoutTemplate also resets adjusted slots, sentiment data
 * and the layout mode. Photo slot geometry resolves in this order: the user-adjusted value for the
 * current mode, then a value converted from the opposite bleed mode, then the template slot.
 * Face-placement helpers lay each slot out in a virtual page 400dp wide and shift photos so that
 * faces avoid raster elements, and many setters end in doSave, which saves the owning book.
 */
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
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONException;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import java.util.Iterator;
import android.graphics.RectF;
import android.content.Context;
import android.graphics.Matrix;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import android.graphics.PointF;
import android.widget.FrameLayout;
import com.zalrolix.calendar.CALFPLocalize;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import android.app.Activity;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import java.util.Calendar;

public class CALPage implements Parcelable {

    private static final String TAG = CALPage.class.getSimpleName();

    private static final int SCAN_UNIT = 50;
    /**
     * Same 400 that the face-detection and raster-overlap methods below use as the dp width of
     * their virtual page, although those methods pass the literal value rather than this constant.
     */
    public static final int PAGE_WIDTH_FOR_FACEDETECT = 400;

    /**
     * JSON key for the page background. load and exportJSONObject write the literal strings rather
     * than these constants, so a key changed here alone does not change the stored format; both
     * places must be edited together.
     */
    public static final String kPageCoverColor = "png_color";
    public static final String kPageLayoutID = "template";
    public static final String kPageLastLayoutID = "last_template";
    public static final String kPageLayoutIDFronOnline = "template_id_from_online";
    public static final String kPageLayoutMode = "layout";
    public static final String kPageLayoutData = "layoutData";
    public static final String kPageType = "page_type";
    public static final String kPageRasters = "rasters";
    public static final String kPageTexts = "texts";
    /**
     * Keys for the per-raster color map and the single raster color. load reads the single color
     * only when the map is absent.
     */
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


    /**
     * These four strings equal the LayoutMode values. The same strings are appended to slot names
     * in the adjusted-slot maps, for example p1-normal_nocap.
     */
    public static final String kPageLayoutModeDefault = "normal_nocap";
    public static final String kPageLayoutModeEnlarge = "bleed_nocap";
    public static final String kPageLayoutModeDefaultCP = "normal_cap";
    public static final String kPageLayoutModeEnlargeCP = "bleed_cap";

    /**
     * Rebuilds a page through the Parcel constructor, which fills only the fields that
     * writeToParcel writes. Background, month elements and back cover config keep their field
     * defaults.
     */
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

    /**
     * When false, adjustCaptionColorsAccodingBg resets caption colors to the first default color
     * for the background. When true, it keeps colors that are in the default set and otherwise
     * uses the remembered color for that background.
     */
    protected boolean hasChangedTextColor;


    /**
     * Kinds of page position in the book. allocWDPageByPageType maps each constant to its concrete
     * subclass, and load and exportJSONObject store the constant name.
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
         * Counts only the front and rear covers; the inside faces of the covers are reported by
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
     * Weak, so the page does not keep a detached view alive; getPageView() returns null once the
     * view has been collected.
     */
    private WeakReference<CALPageView> m_page_view_ref = null;
    /**
     * Set on copies by allocWDPageByCopy, so a copy can reach the page it came from without
     * keeping that page alive.
     */
    private WeakReference<CALPage> m_original_page_ref = null;

    /**
     * Book that owns the page. Pages built by the type-only constructor have none until setParent
     * is called, and until then doSave does nothing.
     */
    protected CALPhotoBook parent;

    protected String templateId;

    protected String rasterColorForNoCaptionTemplate = null; // for old calendar support
    /**
     * Keyed by raster graphic slot name; each value is a hex color string.
     */
    protected Map<String, String> overlappedRasterColors = new HashMap<>(); // for new calendar
    /**
     * Only written by setLastLayoutTemplate, which accepts single-slot templates only.
     */
    protected String lastTemplateId;
    protected LayoutMode layout;
    protected PageType pageType;

    /**
     * Square-format flag. setParent copies it from the book and load reads it from is_square;
     * template lookups pass it to choose square or non-square defaults.
     */
    protected boolean mIsSquare = false;
    protected boolean bgManuallySet = false;
    /**
     * Starts as a white color background; load replaces it when png_color parses to a background.
     */
    protected CALBackgroundBase pageBg = new CALBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE));

    protected List<ICALMonthElement> monthElements = new ArrayList<>();
    /**
     * Line break positions per caption key. exportCustomizeData applies them only when the
     * matching entry in holidayLineBreakSaved is true.
     */
    private Map<String, ArrayList<Integer>> holidayLineBreaks = new HashMap<>();
    private Map<String, Boolean> holidayLineBreakSaved = new HashMap<>();

    /**
     * For cover pages, holds the fit flag of the last photo processed by load or exportJSONObject.
     */
    private boolean isHasFitInit = true;
    private boolean isForceOptionFill = false;

    protected String templateIdFromOnLine = null;
    /**
     * Holds at most one CALPhoto per slot name, compared ignoring case, as long as photos are
     * added through doAddPhoto.
     */
    protected ArrayList<CALPhoto> photoSlots = new ArrayList<CALPhoto>();
    protected ArrayList<CALCaption> textSlots = new ArrayList<CALCaption>();
    protected CALPhoto currentPhoto;
    protected String candidate_selection;
    /**
     * Caption colors remembered per background, template and slot, keyed as
     * background_template_slot; see saveSelectedCaptionColor.
     */
    protected HashMap<String, String> historyCaptionColors = new HashMap<>();

    /**
     * no captions layout data || with captions layout data
     */
    protected HashMap<String, CALPhotoSlot> photoSlotValuesNoCap = new HashMap<String, CALPhotoSlot>();
    /**
     * Adjusted slots for the caption modes. Both maps are keyed by slot name plus layout suffix,
     * so one map holds both the default and the bleed variant for the same caption setting.
     */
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

    /**
     * Captions cached per photo item id, so changing a slot's photo can bring back the captions
     * entered for it. setCaptionCacheByPhotoItem fills the cache and getCaptionCacheByPhotoItem
     * reads it.
     */
    protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_social = new HashMap<String, ArrayList<CALCaption>>();

    protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal = new HashMap<String, ArrayList<CALCaption>>();

    protected boolean is_default_sentiment = false;
    /**
     * True only while updateOppositeLayoutModeSlotData runs enlargePhotoSlot. It tells that method
     * the target is the bleed-with-caption mode while layout still holds the default caption mode.
     */
    private boolean m_isOppositeLayout = false;

    public boolean isBgManuallySet() {
        return bgManuallySet;
    }

    public void setBgManuallySet(boolean bgManuallySet) {
        this.bgManuallySet = bgManuallySet;
    }

    /**
     * Used by subclasses for new pages. layout starts as ModeDefault, templateId stays null until
     * a template is set, and the back cover config comes from developer preferences.
     */
    protected CALPage(PageType pageType) {
        this.pageType = pageType;
        layout = LayoutMode.ModeDefault;
        backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
    }

    /**
     * parent is assigned before load because load consults it for social-book checks and for
     * replacing placeholder templates.
     */
    protected CALPage(JSONObject json, CALPhotoBook parent) {
        this.parent = parent;
        load(json);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one side must be
     * mirrored on the other, or every later field is misread.
     */
    protected CALPage(Parcel in) {
        super();
        templateId = in.readString();
        templateIdFromOnLine = in.readString();

        lastTemplateId = in.readString();

        rasterColorForNoCaptionTemplate = in.readString();
        overlappedRasterColors = in.readHashMap(getClass().getClassLoader());

        int layoutInt = in.readInt();
        // -1 stands for a null enum and other values are ordinals, so reordering the LayoutMode or
        // PageType constants changes how stored ordinals decode.
        layout = layoutInt == -1 ? null : LayoutMode.values()[layoutInt];

        int pageTypeInt = in.readInt();
        pageType = pageTypeInt == -1 ? null : PageType.values()[pageTypeInt];

        photoSlots = new ArrayList<CALPhoto>();
        in.readTypedList(photoSlots, CALPhoto.CREATOR);

        textSlots = new ArrayList<CALCaption>();
        in.readTypedList(textSlots, CALCaption.CREATOR);

        // Each caption cache map is written as a count followed by key and list pairs, and is read
        // back into the field maps in the same order.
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
     * Picks the subclass for a page kind. Any type not listed, including Page, yields
     * CALPageInner.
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
     * Only the front and rear covers have text-only variants. Every other type, including the
     * inside faces of the covers, yields a text-only inner page.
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
     * page_type must hold a PageType constant name. A null or unknown value makes valueOf throw
     * before any page is built.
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

    /**
     * Decided by class rather than by pageType, so only CALPageInnerTextOnly instances count.
     */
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
     * Delegates to the book and returns null without a parent.
     */
    public JSONArray getPageSpiData() {
        if (parent != null) {
            return parent.getPageSpiData(this);
        }
        return null;
    }

    /**
     * Resets to the default template for the square flag and to the default layout, drops
     * sentiment data the new template cannot use, then saves. Photos, captions and adjusted slots
     * are left as they are, since setLayoutTemplate is not called.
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
     * The square flag follows the book only when a book is given; passing null keeps the current
     * flag.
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
     * Fills the selection lazily with the template's default sentiment key when it is empty, so
     * the first call can change the field. If the template has no default, null or an empty string
     * is returned.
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
     * is_default_sentiment is recomputed only for a non-empty selection; clearing the selection
     * leaves the previous flag in place.
     */
    public void setCandidateSelection(String selection) {
        candidate_selection = selection;

        if (!TextUtils.isEmpty(candidate_selection)) {
            String templateId = getTemplateId();
            is_default_sentiment = CALLayoutTemplateManager.getInstance().isDefaultSentiment(templateId, candidate_selection);
        }
    }

    /**
     * Finds the cover slot by name, ignoring case, and asks it for the candidate that matches the
     * current selection. An empty name, no slots or no match gives null.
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
                return slot.getCandidate(candidate_selection);
            }
        }
        return null;
    }


    /**
     * Needs an exact name match, and the slot must be a sentiment slot; a non-sentiment slot with
     * the same name gives null.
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
     * Returns the first sentiment slot in template order.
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
     * When the id is not known, reports the outdated template and switches to its latest version
     * through setLayoutTemplate. That call also resets adjusted slots and may change the layout
     * mode. Exceptions there are only printed.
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
     * Switching templates invalidates the adjusted slot geometry, which is keyed by slot name, and
     * may invalidate the layout mode; both are handled here. A null template is ignored.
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
     * A key with no entry counts as not saved.
     */
    public boolean isHolidayLineBreakSaved(String captionKey) {
        if (holidayLineBreakSaved.get(captionKey) == null) {
            return false;
        }
        return holidayLineBreakSaved.get(captionKey).booleanValue();
    }

    /**
     * Keeps the current mode when the template lists it; otherwise takes the template's first
     * mode, or ModeDefault when the template lists none. setLayout then maps the choice through
     * the template's findRelevantLayoutMode.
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
     * Remembered only for single-slot templates; any other template leaves the previous id.
     */
    public void setLastLayoutTemplate(CALLayoutTemplate layout) {
        if (layout != null
                && layout.getSlotCount() == 1) {
            lastTemplateId = layout.getTemplateUID();
        }
    }


    /**
     * Same steps as setLayoutTemplate.
     */
    public void setLayoutTemplateLocal(CALLayoutTemplate layoutTplt){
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


    /**
     * The requested mode goes through the current template's findRelevantLayoutMode, so the stored
     * mode can differ from the argument. Without a template, the argument is stored unchanged.
     */
    public void setLayoutLocal(LayoutMode layout) {
        CALLayoutTemplate t = getLayoutTemplate();
        if (t != null) {
            layout = t.findRelevantLayoutMode(layout);
        }

        this.layout = layout;
    }


    /**
     * Counts photos only; captions do not make this true.
     */
    public boolean hasPhotoOrCaptionAdded() {
        if (photoSlots.size() > 0) {
            return true;
        }
        return false;
    }


    public boolean hasCaptionAdded() {
        return textSlots != null && textSlots.size() > 0;
    }


    // Returns true when the page has photos and a caption in the given slot
    public boolean isCaptionAdded(CALCaptionSlot captionSlot) {
        // Slot names are compared ignoring case. A null slot, or a page without photos, gives
        // false even when captions exist.
        if (photoSlots != null && photoSlots.size() > 0) {
            if (captionSlot != null) {
                for (CALCaption captionItem : textSlots) {
                    if (captionItem != null && captionItem.getSlotName() != null
                            && captionItem.getSlotName().equalsIgnoreCase(captionSlot.pslotName)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * True only when there are exactly two captions, the template allows merging caption slots in
     * this layout, and every caption after the first in slot order is empty. Example: captions
     * "Hello" and "" give true, while a third caption gives false.
     */
    public boolean isCaptionNeedToCenter() {
        if (textSlots != null) {
            if (textSlots.size() <= 1 || textSlots.size() > 2) {
                return false;
            }
        }
        CALLayoutTemplate tp = getLayoutTemplate();
        if (tp != null && tp.isNoTextslotMerge(layout)) {
            return false;
        }
        List<CALCaption> captions = getAllSortedCaptions();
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


    /**
     * Looks the slot up in the current template and layout; an unknown or empty name gives false.
     */
    public boolean isCaptionMultiLine(String captionSlotName){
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
            // Example: two slots at y 0.7 and 0.8, each 0.1 high, span 0.7 to 0.9 with center 0.8;
            // subtracting half the first height gives 0.75. Fewer than two slots returns -1.
            result = (slotFirst.yslot + slotSecond.yslot + slotSecond.hslot)/2.0F - slotFirst.hslot/2.0F;
        }
        return result;
    }




    /**
     * Keeps the first photo per slot name, compared ignoring case. Later photos for an occupied
     * slot are dropped without notice, and so are photos without a slot name.
     */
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



    /**
     * The landscape check runs first, so a wide photo can move the page to ModeEnlarge even when
     * doAddPhoto then drops it as a duplicate. The photo's parent is set in every case.
     */
    public void addPhoto(CALPhoto p) {
        addPhotoPreLayoutCheck(p);
        doAddPhoto(p);
        p.setParent(this);
    }


    public void addPhotoLocal(CALPhoto p) {
        addPhotoPreLayoutCheck(p);
        doAddPhoto(p);
        p.setParent(this);
    }


    /**
     * Example: a 4000 by 3000 photo item is wider than tall, so the page asks for ModeEnlarge,
     * mapped through the template. Square and portrait photos, and photos without a selected item,
     * leave the layout alone.
     */
    private void addPhotoPreLayoutCheck(CALPhoto p) {
        CALPhotoItem photoItem = p.getSelectedPhoto();
        if (photoItem != null &&
                photoItem.getImageWidth() > photoItem.getImageHeight()) {
            setLayout(LayoutMode.ModeEnlarge);
        }
    }


    public void removePhoto(CALPhoto p) {
        photoSlots.remove(p);
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPhotoBook-removePhoto(WDPhoto)!",
                    "item id=" + p.getItemID() + ", book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After the slot is removed, the photo item is taken out of the book only when the book's
        // list of used items no longer contains it.
        List<CALPhotoItem> photoItemsInBook = getParent().getAllUsedPhotoItems();
        CALPhotoItem photoItem = p.getSelectedPhoto();
        if (null != photoItem) {
            // No more slot use this photo item, remove it from the book.
            if (!photoItemsInBook.contains(photoItem)) {
                getParent().removePhotoItem(photoItem);
            }
        }
    }


    /**
     * Clears the photos without the cleanup of book items that removePhoto performs.
     */
    public void clearPhotos(){
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPage-clearPhotos!",
                    "book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoSlots.clear();
    }


    /**
     * Unlike removePhoto, leaves the book's photo items untouched.
     */
    public void removePhotoLocal(CALPhoto p) {
        photoSlots.remove(p);
        try {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty", "WDPhotoBook-removePhotoLocal(WDPhoto)!",
                    "item id=" + p.getItemID() + ", book=" + parent.getUUID() + ", " + CALPreference.getInstallID(), 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches item ids ignoring case and removes every match. The i-- step offsets the shift after
     * a removal, so the next element is not skipped.
     */
    public void removePhoto(String photoItemID) {
        if (photoSlots != null) {
            for (int i = 0; i < photoSlots.size(); i++) {
                CALPhoto photo = photoSlots.get(i);
                if (photo.getItemID() != null && photo.getItemID().equalsIgnoreCase(photoItemID)) {
                    photoSlots.remove(photo);
                    i--;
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


    /**
     * Collects distinct item ids in slot order, then resolves each through the book. Ids the book
     * cannot resolve are skipped, and without a parent the result is empty.
     */
    public List<CALPhotoItem> getAllPhotoItems() {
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


    /**
     * Exact, case-sensitive match on the slot field, unlike doAddPhoto; a null name returns null.
     */
    public CALPhoto getPhoto(String slotName) {
        for (int i = 0; i < photoSlots.size(); i++) {
            CALPhoto photo = photoSlots.get(i);
            if (slotName != null){
                if (slotName.equals(photo.slotName))
                    return photo;
            }
        }

        return null;
    }


    /**
     * Builds a new list ordered by the template's caption slot names, sorted as strings; captions
     * whose slot the layout lacks are left out. With no captions or no caption slots, the live
     * textSlots list itself is returned.
     */
    @Deprecated
    public List<CALCaption> getAllSortedCaptions() {

        if (textSlots == null || textSlots.size() == 0) {
            return textSlots;
        }

        CALLayoutTemplate tp = getLayoutTemplate();
        ArrayList<CALCaptionSlot> cptSlots = tp.getLayoutTemplateCaptionSlots(layout);
        if (cptSlots == null || cptSlots.size() == 0) {
            return textSlots;
        }
        ArrayList<CALCaptionSlot> slots = new ArrayList<>(cptSlots);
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


    /**
     * Sorts textSlots in place by slot name when they are out of order, then returns the live
     * list, so changes to the result change the page. Example: slots t02 and t01 are reordered to
     * t01 and t02.
     */
    public ArrayList<CALCaption> getAllCaptions() {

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


    /**
     * Compares against the template's default text for that slot in the current layout.
     */
    public boolean isDefaultCaptionText(String caption, String slotname) {

        if (getLayoutTemplate() != null) {

            String defaultText = getLayoutTemplate().getDefaultCaptionText(slotname, layout);
            if (defaultText != null && defaultText.equals(caption)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the color for a raster element. Rasters that never change color, and pages without
     * captions, use the default color for the background. Otherwise the first sorted caption's
     * color is used as is on overlapping layouts or over a photo; elsewhere it is kept only when
     * it is one of the background's default caption colors, and the first default color replaces
     * it otherwise. A missing template or raster slot gives null.
     */
    public String getRasterElementColorByRasterKeyConsiderCaptionColor(String gslotName) {
        CALLayoutTemplate tp = getLayoutTemplate();
        if (tp == null) {
            return null;
        }
        CALGraphicSlot gslot = getLayoutTemplate().getRasterSlotWithLayoutMode(layout, gslotName);
        if (gslot != null && gslot.isRasterElement()) {
            String hexColor = null;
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

                CALCaption caption = captions.get(0);
                if (caption != null) {
                    hexColor = caption.getColor();
                    boolean isUseCaptionColor = false;
                    if (tp.isLayoutOverlap() || gslot.isOverlapOnPhoto()) {
                        isUseCaptionColor = true;
                    }

                    // Without overlap, keep the caption color only if it is one of the default caption colors
                    if (!isUseCaptionColor) {
                        int captions_colors[] = getDefaultCaptionColors(caption.getSlotName());
                        if (captions_colors != null && captions_colors.length > 0) {
                            // Colors are compared as parsed ints, so two hex strings that parse to
                            // the same int count as equal.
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
     * Looks up a raster color in developer preferences, by pattern name for a pattern background
     * and by the color's hex string otherwise.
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


    /**
     * Recolors captions after a background change. On layouts with raster elements, each caption
     * outside the slots that overlap a photo takes the color of the first raster slot. On other
     * layouts it takes the first default color; once the user has changed colors, captions already
     * in the default set are kept, and the rest take their remembered color when that color is in
     * the set.
     */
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
                // This is a return, not a continue: when raster colors are detected from the
                // photo, no caption on the page is recolored.
                if (shouldDetectColorForRaster()) {
                    return;
                }
                List<CALGraphicSlot> gslotList = getLayoutTemplate().getRasterElementWithLayoutMode(getLayout());
                if (gslotList != null && gslotList.size() > 0) {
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
                    // Same key layout as saveSelectedCaptionColor: background key, template id and
                    // slot name. Example: pattern dots, template A1 and slot t01 give dots_A1_t01.
                    key = String.format("%s_%s_%s", key, templateId, caption.getSlotName());
                    hexColor = historyCaptionColors.get(key);
                    // use history color in first priority for history color not null
                    boolean useHistoryColor = false;
                    // A remembered color is applied only when it is still among the default colors
                    // for this background.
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


    /**
     * Remembers the user's caption color for the current background, template and slot.
     * adjustCaptionColorsAccodingBg reads it back when that background is chosen again.
     */
    public void saveSelectedCaptionColor(String slotname, String color) {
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
        key = String.format("%s_%s_%s", key, templateId, slotname);
        try {
            historyCaptionColors.put(key, color);
        } catch (Exception e) {
            historyCaptionColors.remove(key);
        }
    }


    /**
     * Stores the list itself, not a copy, and does not set the captions' parent.
     */
    public void setAllCaptions(ArrayList<CALCaption> caps) {
        this.textSlots = caps;
    }


    /**
     * Duplicates are not checked, so one slot can end up with two captions.
     */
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
     * Empties the page and switches to the default template for it; setLayoutTemplate also clears
     * adjusted slots and corrects the layout mode.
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
        return getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP;
    }



    /**
     * Toggles only from a no-caption mode; a page already in a caption mode is left as it is.
     */
    public void changeToCaptionLayoutMode() {
        if (getLayout() != LayoutMode.ModeDefaultCP && getLayout() != LayoutMode.ModeEnlargeCP) {
            switchCaptionLayoutMode();
        }
    }


    /**
     * Toggles only from a caption mode.
     */
    public void changeToNoCaptionLayoutMode() {
        if (getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP) {
            switchCaptionLayoutMode();
        }
    }


    /**
     * Branches on the mode before the change. From a no-caption mode it moves to the caption
     * variant and, if the page has no captions, adds an empty one for the first caption slot. From
     * a caption mode it moves back or empties the main caption. The page is saved in every case.
     */
    public void switchCaptionLayoutMode() {
        if (getLayout() == LayoutMode.ModeDefault) {

            this.changeLayoutIfNeed(LayoutMode.ModeDefault);

            // add caption
            if (getAllCaptions().size() == 0) {
                ArrayList<CALCaptionSlot> captionslotArray = getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
                if (captionslotArray != null && !captionslotArray.isEmpty()) {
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
     * Moves to the caption or no-caption variant when the template supports it, and removes all
     * captions when leaving a caption mode. If the template has no matching no-caption mode, the
     * page stays put and only the main caption is emptied and its line breaks cleared. Entering a
     * caption mode the template lacks does nothing.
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
     * Exact match on slot name; the name dedication falls back to getDedicationCaption.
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
     * Takes the first entry of getDefaultCaptionColors, so that array must not be empty.
     */
    public int getDefaultCaptionColorForSlot(String slotname) {
        return getDefaultCaptionColors(slotname)[0];
    }


    /**
     * The background key is the pattern name for pattern backgrounds and the color's hex string
     * otherwise; white is used when no book is found at all. Keys without preference entries fall
     * back to the global default colors.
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
     * Normal slots whose names start with t0 get the main default text, other normal slots a
     * second text, and other caption types an empty string. A null slot gets the main default
     * text.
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
     * Saving is delegated to the book; without a parent nothing is saved.
     */
    public void doSave() {
        if (this.parent != null) {
            this.parent.save();
        }
    }

    
    /**
     * Fills the page from its stored JSON. Template id, layout and type come first, because the
     * raster-color fallback, the sentiment check and the filling of caption slots all consult the
     * template for that layout. Photos and texts come next, then empty captions for uncovered
     * slots. Placeholder templates are replaced last, which discards the slot geometry read just
     * before.
     */
    public void load(JSONObject json) {
        templateId = json.optString("template", null);
        templateIdFromOnLine = json.optString("template_id_from_online", null);
        lastTemplateId = json.optString("last_template", null);
        // An unrecognized layout string makes fromString return null, which leaves layout null.
        layout = LayoutMode.fromString(json.optString("layout", LayoutMode.ModeDefault.getValue()));
        pageType = PageType.valueOf(json.optString("page_type", null));
        // Sentiment fields are read only for a front cover whose template supports sentiments. A
        // stored false default flag is recomputed from the template when a selection exists.
        if (isCoverFront() && isSentimentDataAvailible(templateId)){
	    	candidate_selection = json.optString("candidate_selection", null);
	    	is_default_sentiment = CALUtils.optBoolean(json, "is_default_sentiment", false);
	    	if (!is_default_sentiment && !TextUtils.isEmpty(candidate_selection)) {
	    		String tempateId = getTemplateId();
	    		is_default_sentiment = CALLayoutTemplateManager.getInstance().isDefaultSentiment(tempateId, candidate_selection);
	    	}
	    }
    	rasterColorForNoCaptionTemplate = json.optString("rasterColorForNoCaptionTemplate", null);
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
    	// A rear cover without a template id gets the default back cover template.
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
                photoSlots.clear();
                for (int i = 0; i < photoArray.length(); i++) {
                    JSONObject photo = photoArray.optJSONObject(i);
                    if (photo != null) {
                        CALPhoto photoSlot = new CALPhoto(photo, getPageType());
                        photoSlot.setParent(this);
                        // For covers, isHasFitInit ends up holding the flag of the last photo
                        // read.
                        if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
                        	isHasFitInit = photoSlot.isHasFitInitForCover();
                        }
                        // Goes through doAddPhoto, so when the file has several photos for one
                        // slot name only the first is kept.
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
                        // On a rear cover the dedication text is kept apart from the regular
                        // captions. exportJSONObject writes it back with geometry taken from the
                        // dedication slot.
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
        // Cleared even when the file has no color data, so a reload never keeps colors from
        // before.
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
                    // Missing captions are created empty. On non-social pages they also get the
                    // slot's alignment, the Playfair font and the default color for the
                    // background. Errors while styling are reported, but the caption is still
                    // added.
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
                    // The rear cover's logo entry is skipped, because the export rebuilds it from
                    // the logo slot each time.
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
                        // Stored in the map for the loaded layout's caption setting, with that
                        // layout's suffix. Example: slot p1 in ModeEnlarge becomes p1-bleed_nocap
                        // in the no-caption map.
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
            // Each cache map is cleared first, so caches absent from the file end up empty.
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
        
        // optBoolean defaults to false when the key is absent, so a file without show_profile
        // hides the profile photo.
        isProfilePhotoShown = json.optBoolean("show_profile");
        this.mIsSquare = json.optBoolean("is_square");
        this.bgManuallySet = json.optBoolean("bgManuallySet");
        this.hasChangedTextColor = json.optBoolean("has_changed_text_color");
        
        // A stored profile id becomes a photo in a slot named profile_id. This matches the first
        // photo's item id, which exportJSONObject writes for a social book's rear cover.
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
            // Orientation is 1 for square and 0 otherwise. The first returned template whose id
            // lacks the 99999 prefix is chosen; when the query returns nothing, the rear layout
            // template is used.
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
            // The replacement resets layout to ModeDefault and discards any slot geometry read
            // above.
            if (defaultTemplate != null) {
                this.layout = LayoutMode.ModeDefault;
                this.templateId = defaultTemplate.getTemplateUID();
                resetAdjustSlots();
            }
        }

        try {
            if (isCoverRear()) {
                // Only a rear cover reads back cover settings, which are parsed with Gson into
                // CALBackCoverConfig.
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
        	// setPageBg also calls doSave, so with a parent set, loading ends by saving the book.
        	CALBackgroundBase base = CALBackgroundBase.parseString(json.optString("png_color"));
        	if (base != null)   	setPageBg(base);   
        }
    }


	/**
	 * Only SlotTypePhoto is written, as its ordinal, into layoutData entries.
	 */
	public static enum SlotType {
		SlotTypeText, SlotTypePhoto, SlotTypeGraphic
	}


	/**
	 * Serializes the page for the book file in the shape load reads. useCoverColorName matters
	 * only for a cover with a pattern background, where png_color then holds the background's
	 * color name instead of the pattern name. A JSONException stops the rest of the export and is
	 * sent to tracking, but the partly filled object is still returned.
	 */
	public JSONObject exportJSONObject(boolean useCoverColorName) {
		JSONObject pageJson = new JSONObject();
		try {			
			pageJson.put("page_type", this.pageType.name());
			pageJson.put("template", this.templateId);
			pageJson.put("template_id_from_online", templateIdFromOnLine);
			pageJson.put("last_template", this.lastTemplateId);

			// is_default_sentiment is recomputed here when false, so the export can also change
			// the field.
			if (isCoverFront() && isSentimentDataAvailible(templateId)) {
				pageJson.put("candidate_selection", this.candidate_selection);
				// check if the current sentiment is the same of sentiment based template default sentiment.
				if (is_default_sentiment == false && !TextUtils.isEmpty(this.candidate_selection)) {
					String currentTempId = getTemplateId();
					is_default_sentiment = CALLayoutTemplateManager.getInstance().isDefaultSentiment(currentTempId,
							this.candidate_selection);
				}
				pageJson.put("is_default_sentiment", is_default_sentiment);
			}
			pageJson.put("layout", layout.getValue());
			pageJson.put("rasterColorForNoCaptionTemplate", rasterColorForNoCaptionTemplate);
			if(overlappedRasterColors!= null && !overlappedRasterColors.isEmpty()) {
				JSONObject registerColorJsonObject = new JSONObject(overlappedRasterColors);
				pageJson.put("overlappedRasterColors", registerColorJsonObject);
			}

			JSONArray photoSlotsArray = new JSONArray();
			for (CALPhoto photo : photoSlots) {
				photoSlotsArray.put(photo.exportJSONObject(getPageType()));
				// store the init flag when export cover
				if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
					isHasFitInit = photo.isHasFitInitForCover();
				}
			}
			pageJson.put("photos", photoSlotsArray);

			JSONArray textSlotsArray = new JSONArray();
			for (CALCaption text : textSlots) {
				textSlotsArray.put(text.exportJSONObject());
			}
			// Save missing fields (only x and y) for cover rear dedication caption
			if (isCoverRear() && mDedicationCaption != null) {
				JSONObject dedicationJsonObj = mDedicationCaption.exportJSONObject();
				CALDedicationCaptionSlot dedicationCaptionSlot = getDedicationSlot();
				if (dedicationCaptionSlot != null) {
					CALLogoSlot logoSlot = getLogoSlot();
					// With the logo hidden, the dedication moves halfway toward the logo:
					// dedication y 0.6 and logo y 0.8 export as 0.7. Its color is the slot's dark
					// color on light backgrounds and its light color otherwise.
					float y = dedicationCaptionSlot.yslot;
					if (isLogoShown == false && logoSlot != null) {
						y = (dedicationCaptionSlot.yslot + logoSlot.yslot) / 2.0f;
					}
					try {
						dedicationJsonObj.put("slot", "dedication");
						dedicationJsonObj.put("x", dedicationCaptionSlot.xslot);
						dedicationJsonObj.put("y", y);
						dedicationJsonObj.put("w", dedicationCaptionSlot.wslot);
						dedicationJsonObj.put("h", dedicationCaptionSlot.hslot);
						dedicationJsonObj.put("max_h", dedicationCaptionSlot.maxFontScale);
						dedicationJsonObj.put("color", (isBgLight() ? dedicationCaptionSlot.getDarkColor()
								: dedicationCaptionSlot.getLightColor()));
						textSlotsArray.put(dedicationJsonObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			pageJson.put("texts", textSlotsArray);

			if (null != historyCaptionColors) {
				JSONObject colorsForSlotIds = new JSONObject();
				for (Map.Entry<String, String> entry : historyCaptionColors.entrySet()) {
					colorsForSlotIds.put(entry.getKey(), entry.getValue());
				}
				pageJson.put("selected_caption_colors", colorsForSlotIds);
			}

			// Only the map for the current layout's caption setting is exported, and within it
			// only keys carrying the current mode's suffix; the suffix is stripped so the file
			// holds plain slot names. Example: in ModeEnlarge, p1-bleed_nocap is written as p1 and
			// p1-normal_nocap is skipped.
			HashMap<String, CALPhotoSlot> slot_valus = null;
			if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
				if (photoSlotValuesNoCap != null && photoSlotValuesNoCap.size() > 0) {
					slot_valus = photoSlotValuesNoCap;
				}
			} else {
				if (photoSlotValuesCap != null && photoSlotValuesCap.size() > 0) {
					slot_valus = photoSlotValuesCap;
				}
			}
			
			JSONObject layout_slot_obj = new JSONObject();
			if (slot_valus != null) {
				for (String slot_key : slot_valus.keySet()) {
					if (layout == LayoutMode.ModeDefault && !slot_key.contains("normal_nocap")) {
						continue;
					}
					if (layout == LayoutMode.ModeDefaultCP && !slot_key.contains("normal_cap")) {
						continue;
					}
					if (layout == LayoutMode.ModeEnlarge && !slot_key.contains("bleed_nocap")) {
						continue;
					}
					if (layout == LayoutMode.ModeEnlargeCP && !slot_key.contains("bleed_cap")) {
						continue;
					}

					CALPhotoSlot slot_value = slot_valus.get(slot_key);
					if (slot_value == null) {
						continue;
					}

					JSONObject slot_json = new JSONObject();
					slot_json.put("x", slot_value.xslot);
					slot_json.put("y", slot_value.yslot);
					slot_json.put("w", slot_value.wslot);
					slot_json.put("h", slot_value.hslot);
					slot_json.put("slotType", SlotType.SlotTypePhoto.ordinal());

					String slot_name = slot_key;
					if (slot_key.contains("normal_nocap")) {
						slot_name = slot_key.replace("-normal_nocap", "");
					} else if (slot_key.contains("normal_cap")) {
						slot_name = slot_key.replace("-normal_cap", "");
					} else if (slot_key.contains("bleed_nocap")) {
						slot_name = slot_key.replace("-bleed_nocap", "");
					} else if (slot_key.contains("bleed_cap")) {
						slot_name = slot_key.replace("-bleed_cap", "");
					}

					layout_slot_obj.put(slot_name, slot_json);
				}
			}
			
			// The logo slot is written only when the logo is shown. For a slot that is not an old
			// logo, with the dedication hidden, y is the midpoint of the logo and dedication
			// positions.
			if(isCoverRear() && this.isLogoShown) {
				CALLogoSlot logoSlot = getLogoSlot();
				CALDedicationCaptionSlot dedicationCapitonSlot = getDedicationSlot();
				if (logoSlot != null) {
					JSONObject jsonObject = new JSONObject();
					float y = logoSlot.yslot;
					if (!logoSlot.isOldLogo && dedicationCapitonSlot!= null && !isShowDediction()) {
						y = (logoSlot.yslot + dedicationCapitonSlot.yslot) / 2.0f;
					}
					jsonObject.put("x", logoSlot.xslot);
					jsonObject.put("y", y);
					jsonObject.put("w", logoSlot.wslot);
					jsonObject.put("h", logoSlot.hslot);
					layout_slot_obj.put("fp_calendar_logo", jsonObject);
				}
			}

			if (layout_slot_obj.length() > 0) {
				pageJson.put("layoutData", layout_slot_obj);
			}			

			// Caption caches are written only for social books, each under the same key it has in
			// memory.
			if (parent != null && parent.isSocialBook()) {
				JSONObject social_caption_obj;
				try {
					social_caption_obj = new JSONObject();
					for (String date : m_cache_captions_social.keySet()) {
						ArrayList<CALCaption> captions = m_cache_captions_social.get(date);
						JSONArray cap_json_array = new JSONArray();
						for (CALCaption cap : captions) {
							cap_json_array.put(cap.exportJSONObject());
						}
						social_caption_obj.put(date, cap_json_array);
					}
					pageJson.put("cache_caption_social", social_caption_obj);

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					social_caption_obj = new JSONObject();
					for (String date : m_cache_captions_normal.keySet()) {
						ArrayList<CALCaption> captions = m_cache_captions_normal.get(date);
						JSONArray cap_json_array = new JSONArray();
						for (CALCaption cap : captions) {
							cap_json_array.put(cap.exportJSONObject());
						}
						social_caption_obj.put(date, cap_json_array);
					}
					pageJson.put("cache_caption_normal", social_caption_obj);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (isBgPattern()) {
				String patternName = useCoverColorName ? (isCover() ? pageBg.getColorName() : getBgPatternName())
						: getBgPatternName();
				pageJson.put("png_color", patternName);
			} else {
				String hexColor = CommonUtils.hexStringForColor(getBgColor());
				pageJson.put("png_color", hexColor);
			}

			pageJson.put("has_changed_text_color", hasChangedTextColor);
			try {
				// For a social book's rear cover, profile_id holds the first photo's item id.
				if (getPageType() == PageType.CoverRear){
					pageJson.put("show_profile", isProfilePhotoShown);
					if (parent != null && parent.isSocialBook()) {
						if(photoSlots!= null && photoSlots.size() > 0){
							pageJson.put("profile_id", photoSlots.get(0).getItemID());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			pageJson.put("is_square", mIsSquare);
			pageJson.put("bgManuallySet", bgManuallySet);
			
			// Rasters on overlapping layouts, or over a photo, use the stored overlapped color,
			// and the others use the caption-aware color. Empty colors are left out, and the
			// rasters object is written even when it is empty.
			try {
				CALLayoutTemplate template = getLayoutTemplate();
				if (template != null && template.hasRasterElementWithLayoutMode(layout)) {
					JSONObject rasterJsonObject = new JSONObject();
					ArrayList<CALGraphicSlot> rasterElementsOnPage = getLayoutTemplate().getRasterElementWithLayoutMode(layout);
					if(rasterElementsOnPage != null && rasterElementsOnPage.size()>0) {
						for(CALGraphicSlot rasterElement : rasterElementsOnPage) {
							if (template.isLayoutOverlap() || rasterElement.isOverlapOnPhoto() ) {
								String registerColor = getOverlappedRasterColor(rasterElement.gslotName);
								if(!TextUtils.isEmpty(registerColor)){
									rasterJsonObject.put(rasterElement.gslotName, registerColor);
								}
							}else {
								if(!TextUtils.isEmpty(getRasterElementColorByRasterKeyConsiderCaptionColor(rasterElement.gslotName))) {
									rasterJsonObject.put(rasterElement.gslotName, getRasterElementColorByRasterKeyConsiderCaptionColor(rasterElement.gslotName));
								}
							}
						}
					}
					pageJson.put("rasters", rasterJsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Back cover settings are stored as Gson JSON nested in the page object.
			if(this.isCoverRear() && backCoverConfig!= null) {
				JSONObject backcoverPref = new JSONObject(GsonUtil.getGsonInstance().toJson(backCoverConfig));
				pageJson.put("backcover_preference", backcoverPref);			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			String ex_detail = "book = " + (parent == null ? "" : parent.getUUID()) + ", account = "
					+ CALPreference.getInstallID() + ", " + CALUtils.getExceptionLocationInfo(e);
			CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Book Save Error", "save - WDPage Export", ex_detail, (long) 1);
		}

		return pageJson;
	}


	/**
	 * Exports text for multi-line month captions only. Saved holiday line breaks are applied to
	 * the month caption before its text is built, so the caption object changes as a side effect.
	 * line_breaks is added only when there are month elements.
	 */
	public JSONObject exportCustomizeData() {
		JSONObject object = new JSONObject();
		JSONArray lineBreakArray = new JSONArray();
		try {
			if (monthElements != null && monthElements.size() > 0) {
				for (int i = 0; i < monthElements.size(); ++i) {
					ICALMonthElement monthElement = monthElements.get(i);
					if (monthElement instanceof CALMonthCaption) {
						CALMonthCaption monthCaption = (CALMonthCaption) monthElement;
						CALMonthCaptionSlot slot = monthCaption.getMonthCaptionSlot();
						if (slot == null || !slot.isMultiLine()) {
							continue;
						}
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("id", slot.getId());
							ArrayList<Integer> lineBreaks = holidayLineBreaks.get(slot.getId());
							boolean useCustomizeText = isHolidayLineBreakSaved(slot.getId());
							//reset line break every time export
							if (useCustomizeText) {
								monthCaption.setLineBreaks(lineBreaks);
							}

							jsonObject.put("text", monthCaption.addPopcornWithLineBreaks(true));
							lineBreakArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				object.put("line_breaks", lineBreakArray);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}


	/**
	 * Resolves the user-adjusted geometry of a slot in the current mode. When only the opposite
	 * bleed mode has a value, that value is converted and cached for the current mode through
	 * setPhotoSlot, which also drops the opposite entry. Returns null when neither value exists or
	 * when conversion fails for lack of template margins.
	 */
	protected CALPhotoSlot getAdjustedPhotoSlot(String pslotName) {
		String slotName = formatPhotoSlotName(pslotName, layout);
		HashMap<String, CALPhotoSlot> slotValues;
		if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
			slotValues = photoSlotValuesNoCap;
		} else {
			slotValues = photoSlotValuesCap;
		}

		CALPhotoSlot slot = slotValues.get(slotName);
		
		if (slot == null) {
			// fall back to the slot saved for the opposite layout mode
			LayoutMode oppositeMode;
			// Bleed and default variants share one map, so the fallback lookup only swaps the
			// suffix.
			if (layout == LayoutMode.ModeDefault) {
				oppositeMode = LayoutMode.ModeEnlarge;
			} else if (layout == LayoutMode.ModeEnlarge) {
				oppositeMode = LayoutMode.ModeDefault;
			} else if (layout == LayoutMode.ModeDefaultCP) {
				oppositeMode = LayoutMode.ModeEnlargeCP;
			} else {
				oppositeMode = LayoutMode.ModeDefaultCP;
			}
			slot = slotValues.get(formatPhotoSlotName(pslotName, oppositeMode));
			
			if (slot != null) {
				CALLayoutTemplate currentTemplate = this.getLayoutTemplate();
				if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeDefaultCP) {
					slot = shrinkPhotoSlot(slot, currentTemplate);
				} else {
					slot = enlargePhotoSlot(slot, currentTemplate);
				}

				// init slot values
				if (slot != null) {
					setPhotoSlot(pslotName, slot);
				}
			}
		}

		return slot;
	}


	/**
	 * Calculate the slot in opposite mode and save it for future use in #getAdjustedPhotoSlot
	 * 
	 * This method is ONLY for reseting opposite layout mode, not for current mode
	 * 
	 * For example: current layout is Default, slot is nocap type, then calculate enlarge slot and save it
	 * 
	 * Important: Do NOT call this method for current layout mode
	 */
	public void updateOppositeLayoutModeSlotData(CALPhotoSlot slot) {
		// The converted slot is stored under the opposite mode's key in the map for the current
		// caption setting; the entry for the current mode is not touched.
		if (slot != null) {
			LayoutMode targetLayoutMode = null;
			CALPhotoSlot targetSlot;
			CALLayoutTemplate currentTemplate = this.getLayoutTemplate();
			if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeDefaultCP) {
				// Set around the call so enlargePhotoSlot keeps the bottom margin as it does for
				// ModeEnlargeCP, even though layout is still ModeDefaultCP.
				m_isOppositeLayout = true;
				targetSlot = enlargePhotoSlot(slot, currentTemplate);
				m_isOppositeLayout = false;
				if (layout == LayoutMode.ModeDefault) {
					targetLayoutMode = LayoutMode.ModeEnlarge;
				} else if (layout == LayoutMode.ModeDefaultCP) {
					targetLayoutMode = LayoutMode.ModeEnlargeCP;
				}
			} else {
				targetSlot = shrinkPhotoSlot(slot, currentTemplate);
				if (layout == LayoutMode.ModeEnlarge) {
					targetLayoutMode = LayoutMode.ModeDefault;
				} else if (layout == LayoutMode.ModeEnlargeCP) {
					targetLayoutMode = LayoutMode.ModeDefaultCP;
				}
			}
			try {
				if (targetLayoutMode == LayoutMode.ModeDefault || targetLayoutMode == LayoutMode.ModeEnlarge) {
					photoSlotValuesNoCap.put(formatPhotoSlotName(targetSlot.pslotName, targetLayoutMode), targetSlot);
				} else {
					photoSlotValuesCap.put(formatPhotoSlotName(targetSlot.pslotName, targetLayoutMode), targetSlot);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Converts a bleed slot to the margined layout by pulling edges that lie beyond a margin in to
	 * it. Example with 0.05 margins on every side: a full-page slot 0,0,1,1 becomes x 0.05, y
	 * 0.05, w 0.9, h 0.9. Returns null when the template has no margins.
	 */
	private CALPhotoSlot shrinkPhotoSlot(CALPhotoSlot slot, CALLayoutTemplate template) {
		RectF modeBleedMargins = template.getDefaultLayoutMargins();
		if (modeBleedMargins == null) {
			return null;
		}

		CALPhotoSlot newPhotoSlot = new CALPhotoSlot(slot);
		// Holds the inner content box as left, top, right and bottom fractions, so its width and
		// height are 1 minus both margins.
		RectF modeDefaultMargin = new RectF(modeBleedMargins.left, modeBleedMargins.top, 1 - modeBleedMargins.right, 1
				- modeBleedMargins.bottom);

		float newX = slot.xslot;
		float newY = slot.yslot;
		float newW = slot.wslot;
		float newH = slot.hslot;

		if (slot.xslot < modeDefaultMargin.left) {
			newX = modeDefaultMargin.left;
			newW = slot.wslot - modeBleedMargins.left;
		}
		if (slot.yslot < modeDefaultMargin.top) {
			newY = modeDefaultMargin.top;
			newH = slot.hslot - modeBleedMargins.top;
		}
		// The content box's right edge is its width plus the left margin, which is 0.95 with 0.05
		// margins.
		if (slot.xslot + slot.wslot > modeDefaultMargin.width() + modeBleedMargins.left) {
			newW = newW - modeBleedMargins.right;
		}
		if (slot.yslot + slot.hslot > modeDefaultMargin.height() + modeBleedMargins.top) {
			newH = newH - modeBleedMargins.bottom;
		}

		newPhotoSlot.xslot = newX;
		newPhotoSlot.yslot = newY;
		newPhotoSlot.wslot = newW;
		newPhotoSlot.hslot = newH;

		return newPhotoSlot;
	}


	/**
	 * Searches the current layout's caption slots by exact name, then the dedication slot on a
	 * rear cover; returns null without a template.
	 */
	public CALCaptionSlot getCaptionSlot(String name) {
		CALLayoutTemplate template = getLayoutTemplate();

		//
		// Try to find the caption slot inside the scope of current template
		//
		if (null == template) {
			return null;
		}

		CALCaptionSlot captionSlot = null;
		ArrayList<CALCaptionSlot> textSlotsForCurrentLayout = template.getLayoutTemplateCaptionSlots(layout);
		for (int i = 0; null != textSlotsForCurrentLayout && i < textSlotsForCurrentLayout.size(); ++i) {
			if (textSlotsForCurrentLayout.get(i).pslotName.equals(name)) {
				captionSlot = textSlotsForCurrentLayout.get(i);
				break;
			}
		}

		//
		// Try the dedication caption slot when it is in cover rear
		//
		if (captionSlot == null && isCoverRear() && TextUtils.equals(name, "dedication")) {
			captionSlot = getDedicationSlot();
		}

		return captionSlot;
	}


	/**
	 * Adjusted geometry wins; otherwise the template slot with the same name in the current layout
	 * is returned. A template is assumed to exist when no adjusted value is found.
	 */
	public CALPhotoSlot getPhotoSlot(String name) {
		CALPhotoSlot slot = this.getAdjustedPhotoSlot(name);
		if (slot == null) {
			ArrayList<CALPhotoSlot> photoSlots = getLayoutTemplate().getLayoutTemplatePhotoSlots(layout);
			// find photoslot
			for (int i = 0; photoSlots != null && i < photoSlots.size(); i++) {
				if (photoSlots.get(i).pslotName.equals(name)) {
					slot = photoSlots.get(i);
					return slot;
				}
			}
		}
		return slot;
	}


    /**
     * Reverse of shrinkPhotoSlot: edges within 0.02 of a margin are pushed out to the page edge.
     * Example with 0.05 margins: slot 0.05,0.05,0.9,0.9 becomes 0,0,1,1, and in ModeEnlargeCP the
     * bottom keeps its margin, giving height 0.95.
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
        if(Math.abs(photoSlot.xslot - photoMargins.left) < fileTolerence) {
            xslot = 0;
            wslot += layoutMargins.left;
        }
        if(Math.abs(photoSlot.yslot - photoMargins.top) < fileTolerence) {
            yslot = 0;
            hslot += layoutMargins.top;
        }
        if(Math.abs((photoSlot.xslot + photoSlot.wslot - layoutMargins.left) - photoMargins.width()) < fileTolerence) {
            wslot = 1 - xslot;
        }
        if(Math.abs((photoSlot.yslot + photoSlot.hslot - layoutMargins.top) - photoMargins.height()) < fileTolerence) {
            hslot = 1 - yslot;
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



    //============adjustable slot==============
    public void setPhotoSlot(String slotName, CALPhotoSlot photoSlot) {
        // Keeps at most one adjusted entry per slot for each caption setting. Both bleed variants
        // are removed before the current one is stored, so a later switch recomputes the other
        // variant from this value.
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
        // Cover pages with at most one slot return the template list itself, unadjusted. Otherwise
        // each template slot is replaced by its adjusted geometry when there is one, while social
        // templates always use the template geometry. Returns null when the template or its slot
        // list is missing.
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
     * Example: p1 with ModeEnlargeCP gives p1-bleed_cap.
     */
    private static String formatPhotoSlotName(String prewName, LayoutMode layout) {
        return String.format("%s-%s", prewName, layout.getValue());
    }


    /****
     * Creates a page view for this page and keeps a weak reference to it.
     * */
    public CALPageView getPageView(Context context, int previewWidth, int previewHeight, 
    		CALPageView.PageLoadingListener pageLoadingListener, CALPageView.WDPageViewFlag flag) {
    	// Each call builds a new view for the page type and replaces the weak reference, so
    	// getPageView() returns only the most recent view.
    	CALPageView view = CALPageView.allocPageViewByPageType(context, getPageType());
        view.init(this, previewWidth, previewHeight, pageLoadingListener, flag);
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
        this.m_original_page_ref = new WeakReference<CALPage>(original_page);
    }

    

    /**
     * Field order must match the Parcel constructor. pageBg, monthElements, backCoverConfig, the
     * dedication and the logo flag are not written, so copy() sets the background itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.templateIdFromOnLine);
        dest.writeString(this.lastTemplateId);
        dest.writeString(this.rasterColorForNoCaptionTemplate);
        dest.writeMap(this.overlappedRasterColors);
        // -1 marks a null enum, matching the reader.
        dest.writeInt(this.layout == null ? -1 : this.layout.ordinal());
        dest.writeInt(this.pageType == null ? -1: this.pageType.ordinal());
        dest.writeTypedList(this.photoSlots);
        dest.writeTypedList(this.textSlots);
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
        // Copies the page by a round trip through its class's Parcel CREATOR. The instanceof
        // checks run in order and the first match decides the class, and the copy keeps a weak
        // link back to this page.
        CALPage theCopiedPage = null;
        if(this instanceof CALPageCoverFrontTextOnly) {
            theCopiedPage = CommonUtils.copy((CALPageCoverFrontTextOnly) this, CALPageCoverFrontTextOnly.CREATOR);
        }else if(this instanceof CALPageCoverRearTextOnly) {
            theCopiedPage = CommonUtils.copy((CALPageCoverRearTextOnly) this, CALPageCoverRearTextOnly.CREATOR);
        }else if(this instanceof CALPageCoverFront) {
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
        // After the parcel copy, the copy joins the same book and shares the same background
        // object. Every photo, the current photo, the captions and the dedication caption are
        // pointed at the copy instead of this page.
        CALPage theCopiedPage = allocWDPageByCopy();
        theCopiedPage.setParent(this.parent);
        // The parent is set first so that the save triggered by setPageBg reaches the book.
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

        // getAllCaptions also sorts the copy's captions by slot name.
        ArrayList<CALCaption> wdCaptionAry = theCopiedPage.getAllCaptions();
        if(null != wdCaptionAry) {
            for (int i = 0; i < wdCaptionAry.size(); i++) {
                wdCaptionAry.get(i).setParent(theCopiedPage);
            }
        }
        if(theCopiedPage.isCoverRear()) {
        	CALCaption dedication = theCopiedPage.getDedicationCaption();
        	if(null != dedication) {
        		dedication.setParent(theCopiedPage);
        	}
        }
        return theCopiedPage;
    }


    /**
     * Discards all user-adjusted slot geometry in both maps.
     */
    public void resetAdjustSlots() {
        if (photoSlotValuesNoCap != null && photoSlotValuesNoCap.size() > 0) {
            photoSlotValuesNoCap.clear();
        }
        if (photoSlotValuesCap != null && photoSlotValuesCap.size() > 0) {
            photoSlotValuesCap.clear();
        }
    }

    
    public boolean isFullBleedLayout() {
    	return layout == LayoutMode.ModeEnlarge || layout == LayoutMode.ModeEnlargeCP;
    }


    /**
     * Finds where a text slot falls on the photo placed in a photo slot, as fractions of the
     * displayed image. The text rect is made relative to the photo slot, rotated, narrowed to its
     * middle half horizontally, scaled to print units and intersected with the image rect from the
     * edit helper. Returns null when nothing overlaps or the photo slot is null.
     */
    public RectF findTextAreaOnPhoto(final int iImageWidth, final int iImageHeight,
                                     final CALSlot textSlot, final CALPhotoSlot pslot) {
        // Works on a copy, because the slot is clamped below.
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
            // Bleeds come from the cover set for the front cover and from the rear set otherwise;
            // they widen the frame passed to calcProperRect.
            bleedLeft = (this.pageType == PageType.CoverFront)?dim.bleedCoverLeft:dim.bleedRearLeft;
            bleedRight = (this.pageType == PageType.CoverFront)?dim.bleedCoverRight:dim.bleedRearRight;
            bleedTop = (this.pageType == PageType.CoverFront)?dim.bleedCoverTop:dim.bleedRearTop;
            bleedBottom = (this.pageType == PageType.CoverFront)?dim.bleedCoverBottom:dim.bleedRearBottom;
        }

        if (null == pslot) {
            return null;
        }
        float toAbsoluteLeftWorker = printWidth * pslot.wslot;
        float toAbsoluteTopWorker = printHeight * pslot.hslot;
        // A text slot that starts left of or above the photo slot takes the photo slot's position
        // and size on that axis.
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
        textAreaAsRatio.left = (slot.xslot - pslot.xslot) / pslot.wslot;
        textAreaAsRatio.top = (slot.yslot - pslot.yslot) / pslot.hslot;
        textAreaAsRatio.right = slot.wslot / pslot.wslot + textAreaAsRatio.left;
        textAreaAsRatio.bottom = slot.hslot / pslot.hslot + textAreaAsRatio.top;
        //将textRect以photoslot左上角为原点作旋转
        if (Float.compare(slot.rotateAngle, 0f) != 0) {
            Matrix matrixTextSlot = new Matrix();
            matrixTextSlot.setRotate(slot.rotateAngle, textAreaAsRatio.left, textAreaAsRatio.top);
            matrixTextSlot.mapRect(textAreaAsRatio);
        }
        // Keeps the middle half of the width: a text ratio from 0.2 to 0.6, width 0.4, becomes 0.3
        // to 0.5.
        float width = textAreaAsRatio.width() / 2f;
        textAreaAsRatio.left += textAreaAsRatio.width() / 4f;
        textAreaAsRatio.right = textAreaAsRatio.left + width;
        Log.d("FindTextRect", "textSlotRatio:" + textAreaAsRatio.toString());

        //calc absolute ratio
        RectF absolutePhotoRatio = new RectF();
        // Ratios become print units when multiplied by the photo slot's print width and height.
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
        RectF properRect = CALPhotoEditHelper.calcProperRect(new RectF(0, 0, toAbsoluteLeftWorker + (bleedRight + bleedLeft), toAbsoluteTopWorker + (bleedBottom + bleedTop)),
                new RectF(0, 0, iImageWidth, iImageHeight), properRectOption, CALPhotoEditHelper.getAnchor(this, isFitIn));
        // Moves the image rect so its origin is the photo's offset inside the slot frame. The
        // image width and height are kept as divisors for the final ratios.
        float fOffsetXWorker = 0;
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
        // Applies the user's pan, which is stored as fractions of the image size.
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
                // intersect has already narrowed properRect to the overlap. Dividing by the image
                // size gives fractions, so an overlap starting 50 units in on a 200-unit-wide
                // image starts at 0.25.
                RectF rs = new RectF();
                rs.left = properRect.left / fOffsetXWorker;
                rs.top = properRect.top / fOffsetYWorker;
                rs.right = rs.left + properRect.width() / fOffsetXWorker;
                rs.bottom = rs.top + properRect.height() / fOffsetYWorker;
                Log.d("FindTextRect", "TextRect:" + rs.toString());
                return rs;
            }
            return null;
        }
    }


    public boolean isHasFitInitForCover() {
        return isHasFitInit;
    }


    /**
     * Finds the typed caption slot tied to the layout's first photo slot, then returns the page
     * caption whose slot name matches. Returns null when any step finds nothing.
     */
    public CALCaption getTypedCaption(final CALCaptionSlot.CaptionType type) {
        List<CALPhotoSlot> slots = this.getLayoutTemplate().getLayoutTemplatePhotoSlots(this.getLayout());
        if (slots != null && !slots.isEmpty()) {
            String slotName = slots.get(0).pslotName;
            CALCaptionSlot captionSlot = this.getLayoutTemplate().getTypedCaptionSlot(this.getLayout(), slotName, type);
            if (captionSlot != null && this.textSlots != null && this.textSlots.size() > 0) {
                Iterator<CALCaption> iterator = this.textSlots.iterator();

                while (iterator.hasNext()) {
                    CALCaption caption = iterator.next();
                    if (caption != null && !TextUtils.isEmpty(caption.getSlotName()) && caption.getSlotName().equals(captionSlot.pslotName)) {
                        return caption;
                    }
                }
            }
        }

        return null;
    }


    public boolean isSocialMode() {
        return this.getLayoutTemplate() != null && this.getLayoutTemplate().isSocialTemplate();
    }


    /**
     * Chooses a social template for the photo's shape among those for the page's square flag. Wide
     * photos take the first template with photo-sharp 2. Tall photos prefer photo-sharp 0 and
     * square-sized ones photo-sharp 1, and among those the template whose position suits the page
     * index (even index with position 2, odd with position 1). Without such a match, the last
     * template of that shape is used, or else the first template.
     */
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem photo) {
        if (photo == null) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->photo==null");
            return null;
        } else if (!this.parent.isSocialBook()) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->not a Social book");
            return null;
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->not a single slot");
            return null;
        } else if (!photo.getSource().isSocial()) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->not a Social photo");
            return null;
        } else {
            int isSquare = this.mIsSquare ? 1 : 0;
            ArrayList<CALLayoutTemplate> templates = CALLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(isSquare, -1);
            if (templates != null && templates.size() > 0) {
                Iterator<CALLayoutTemplate> iterator = templates.iterator();
                CALLayoutTemplate resultTemplate = templates.get(0);
                int page = this.parent.getPageIndex(this);
                if (!CALPhotoEditHelper.isSelectSuqareSize(new RectF(0.0F, 0.0F, photo.getImageWidth(), photo.getImageHeight()))) {
                    CALLayoutTemplate templateDemo;
                    if (photo.getImageWidth() > photo.getImageHeight()) {
                        iterator = templates.iterator();

                        do {
                            if (!iterator.hasNext()) {
                                return resultTemplate;
                            }

                            templateDemo = iterator.next();
                        } while (templateDemo.getPhotoSharp() != 2);

                        return templateDemo;
                    }

                    if (photo.getImageWidth() < photo.getImageHeight()) {
                        for (iterator = templates.iterator(); iterator.hasNext(); ) {
                            templateDemo = iterator.next();
                            if (templateDemo.getPhotoSharp() == 0) {
                                if (page % 2 == 0 && templateDemo.getPosition() == 2 || page % 2 == 1 && templateDemo.getPosition() == 1) {
                                    return templateDemo;
                                }
                                resultTemplate = templateDemo;
                            }
                        }

                        return resultTemplate;
                    } else {
                        // Equal width and height that isSelectSuqareSize did not treat as square:
                        // the first template is used.
                        return resultTemplate;
                    }
                } else {
                    while (iterator.hasNext()) {
                        CALLayoutTemplate templateDemo = iterator.next();
                        if (templateDemo.getPhotoSharp() == 1) {
                            if (page % 2 == 0 && templateDemo.getPosition() == 2 || page % 2 == 1 && templateDemo.getPosition() == 1) {
                                return templateDemo;
                            }
                            resultTemplate = templateDemo;
                        }
                    }

                    return resultTemplate;
                }
            } else {
                Log.e("WDPage", "getSocialTemplateByPhoto--->templates==null");
                return null;
            }
        }
    }


    /**
     * Returns the default template for the square flag; multi-slot pages and null photos get null.
     */
    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        if (photo == null) {
            Log.e("WDPage", "getNormalTemplateByPhoto--->photo==null");
            return null;
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "getNormalTemplateByPhoto--->not a single slot");
            return null;
        } else {
            return CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(this.mIsSquare);
        }
    }


    /**
     * Picks the normal or social template for the photo, switches to it, and adapts the requested
     * layout. Leaving a social template drops the caption variant, and entering one moves default
     * modes to bleed modes. When the kind of template changes, each cache is cleared unless it
     * already holds this item, and captions are then restored from the cache.
     */
    public boolean switchTemplateBetweenNormalAndSocial(CALPhotoItem item, boolean needSave, LayoutMode defaultLayout) {
        if (item == null) {
            Log.e("WDPage", "switchTemplateBetweenNormalAndSocial--->photo==null");
            return false;
        } else {
            CALLayoutTemplate curTemplate = this.getLayoutTemplate();
            CALLayoutTemplate newTemplate;
            // Social metadata that is entirely invalid forces a normal template, even for a social
            // photo.
            if (this.parent.isSocialMetaAllInvalid(this, item)) {
                newTemplate = this.getNormalTemplateByPhoto(item);
            } else if (item.getSource().isSocial()) {
                newTemplate = this.getSocialTemplateByPhoto(item);
            } else {
                newTemplate = this.getNormalTemplateByPhoto(item);
            }

            if (newTemplate == null) {
                Log.e("WDPage", "switchTemplateBetweenNormalAndSocial--->template==null");
                return false;
            } else {
                if (curTemplate.isSocialTemplate() && !newTemplate.isSocialTemplate() || !curTemplate.isSocialTemplate() && newTemplate.isSocialTemplate()) {
                    if (!this.m_cache_captions_social.containsKey(item.getItemID())) {
                        this.m_cache_captions_social.clear();
                    }

                    if (!this.m_cache_captions_normal.containsKey(item.getItemID())) {
                        this.m_cache_captions_normal.clear();
                    }
                }

                this.setLayoutTemplateLocal(newTemplate);
                if (curTemplate.isSocialTemplate() && !newTemplate.isSocialTemplate()) {
                    if (defaultLayout == LayoutMode.ModeDefaultCP) {
                        defaultLayout = LayoutMode.ModeDefault;
                    } else if (defaultLayout == LayoutMode.ModeEnlargeCP) {
                        defaultLayout = LayoutMode.ModeEnlarge;
                    }
                }

                if (!curTemplate.isSocialTemplate() && newTemplate.isSocialTemplate()) {
                    // Example: ModeDefaultCP requested while moving to a social template becomes
                    // ModeEnlargeCP.
                    if (defaultLayout == LayoutMode.ModeDefault) {
                        defaultLayout = LayoutMode.ModeEnlarge;
                    } else if (defaultLayout == LayoutMode.ModeDefaultCP) {
                        defaultLayout = LayoutMode.ModeEnlargeCP;
                    }
                }

                // Applied after the template switch, so findRelevantLayoutMode consults the new
                // template.
                this.setLayoutLocal(defaultLayout);
                this.getCaptionCacheByPhotoItem(item);
                if (needSave) {
                    this.getParent().save();
                }

                return true;
            }
        }
    }


    /**
     * Replaces all captions with social ones for the photo's slot: likes, comments, location and
     * date, each only when the template has that typed slot. Each caption is added to the page
     * before its content is set.
     */
    public void addSicialCaptions(CALPhoto photo, CALPhotoItem photoItem) {
        this.removeCaptions();
        CALLayoutTemplate layoutCopy = this.getLayoutTemplate();
        CALCaptionSlot captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Like);
        CALCaption caption;
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);

                String content1;
                // Zero likes leaves the caption empty instead of showing a formatted count.
                if (photoItem.likesCount > 0) {
                    int likesCount = photoItem.likesCount;
                    content1 = caption.formatSocialLikeContent(likesCount);
                } else {
                    content1 = "";
                }

                caption.setContent(content1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Comments);
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);
                caption.setContent(photoItem.comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Location);
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);
                caption.setContent(photoItem.location == null ? null : photoItem.location.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Date);
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);

                try {
                    Locale locale = Locale.getDefault();
                    // The UK, Ireland, France, and Belgium in French get day-month-year order;
                    // other locales get month-day-year. The date is formatted in UTC from the
                    // item's creation timestamp.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", locale);
                    if (!CALFPLocalize.isUK() && !CALFPLocalize.isIE()) {
                        if (CALFPLocalize.isFR() || CALFPLocalize.isBE() && CALFPLocalize.isLaunguageFR()) {
                            sdf = new SimpleDateFormat("d MMM yyyy", locale);
                        }
                    } else {
                        sdf = new SimpleDateFormat("d MMM yyyy", locale);
                    }

                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String date = sdf.format(new Date(photoItem.timestampCreated));
                    caption.setContent(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Restores the captions cached for a photo item. In a non-social book the current captions are
     * returned unchanged, and multi-slot pages or null items get null. Otherwise a cached list
     * replaces the captions, or they are cleared and, for a social photo on a social template,
     * rebuilt; the page is then saved.
     */
    public ArrayList<CALCaption> getCaptionCacheByPhotoItem(CALPhotoItem item) {
        if (this.parent != null && !this.parent.isSocialBook()) {
            Log.e("WDPage", "getCaptionCacheByPhotoItem--->not a social book");
            return this.textSlots;
        } else if (item == null) {
            Log.e("WDPage", "getCaptionCacheByPhotoItem--->photo==null");
            return null;
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "getCaptionCacheByPhotoItem--->isMultiSlot");
            return null;
        } else {
            ArrayList caches;
            // The social cache is used only for a social photo with valid metadata on a social
            // template; every other case uses the normal cache.
            if (!this.parent.isSocialMetaAllInvalid(this, item) && item.getSource().isSocial() && this.isSocialMode()) {
                caches = (ArrayList) this.m_cache_captions_social.get(item.getItemID());
            } else {
                caches = (ArrayList) this.m_cache_captions_normal.get(item.getItemID());
            }

            if (caches != null) {
                if (this.textSlots != null) {
                    this.textSlots.clear();
                }

                // Clones the cached list so later caption edits on the page do not change the
                // cached list itself, although the CALCaption objects are shared.
                this.textSlots = (ArrayList) caches.clone();
                Iterator<CALCaption> iterator = this.textSlots.iterator();

                while (iterator.hasNext()) {
                    CALCaption cap = iterator.next();
                    // Points any caption whose parent is not this page back at this page.
                    if (cap.getParent() == null || cap.getParent() != null && cap.getParent() != this) {
                        cap.setParent(this);
                    }
                }

                if (!this.getLayoutTemplate().isSocialTemplate()) {
                    LayoutMode layout = this.getLayout();
                    if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
                        // On normal templates a no-caption mode is converted with
                        // convertNormalModeToSocialMode.
                        layout = CALLayoutTemplate.convertNormalModeToSocialMode(this.getLayout());
                        this.setLayoutLocal(layout);
                    }
                }
            } else {
                if (this.textSlots != null) {
                    this.textSlots.clear();
                }

                List<CALPhoto> photos = this.getAllPhotos();
                List<CALPhotoItem> keys = this.getAllPhotoItems();
                CALLayoutTemplate template = this.getLayoutTemplate();
                if (item.isSocialPhoto() && template.isSocialTemplate()) {
                    // Uses the page's first photo and first photo item, which may not be the item
                    // passed in.
                    CALPhoto photo = photos.get(0);
                    CALPhotoItem photoItem = keys.get(0);
                    this.addSicialCaptions(photo, photoItem);
                }
            }

            this.doSave();
            return this.textSlots;
        }
    }


    public HashMap<String, ArrayList<CALCaption>> getCacheCaptionsSocial() {
        return this.m_cache_captions_social;
    }


    public void setCacheCaptionsSocial(HashMap<String, ArrayList<CALCaption>> m_cache_captions_social) {
        this.m_cache_captions_social = m_cache_captions_social;
    }


    public HashMap<String, ArrayList<CALCaption>> getCacheCaptionsNormal() {
        return this.m_cache_captions_normal;
    }


    public void setCacheCaptionsNormal(HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal) {
        this.m_cache_captions_normal = m_cache_captions_normal;
    }


    /**
     * Stores a shallow clone of the current captions under the item's id, in the cache chosen by
     * the same rule getCaptionCacheByPhotoItem uses.
     */
    public void setCaptionCacheByPhotoItem(CALPhotoItem item) {
        if (this.parent != null && !this.parent.isSocialBook()) {
            Log.e("WDPage", "setCaptionCacheByPhotoItem--->not a social book");
        } else if (item == null) {
            Log.e("WDPage", "setCaptionCacheByPhotoItem--->photo==null");
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "setCaptionCacheByPhotoItem--->isMultiSlot");
        } else {
            ArrayList<CALCaption> clone = (ArrayList) this.textSlots.clone();
            if (!this.parent.isSocialMetaAllInvalid(this, item) && item.getSource().isSocial() && this.isSocialMode()) {
                this.m_cache_captions_social.put(item.getItemID(), clone);
            } else {
                this.m_cache_captions_normal.put(item.getItemID(), clone);
            }

        }
    }


    /**
     * Computes the initial crop and pan for a photo. Unless enforceDetect is set, photos whose
     * edit info is not at its default are left alone, and igonreMoved is passed to isDefaultValue
     * for that check. The slot is laid out in a virtual page 400dp wide; face detection and the
     * no-blank limit then run, and faces are checked against raster elements.
     */
    public void initEditInfo_IgnoreOffset(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap, boolean igonreMoved, boolean enforceDetect) {
        if (TextUtils.isEmpty(strSlotName) || bitmap == null || photo == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Log.e("face_detect", "initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
            return;
        }
        if (!enforceDetect) {
            //已经有数据存在，就不再执行检测了
            if (photo.getEditInfo() != null && !photo.getEditInfo().isDefaultValue(igonreMoved)) {
                Log.e("face_detect", "initEditInfo--->Do face detection! photo.getEditInfo()!=null && !photo.getEditInfo().isDefaultValue()");
                return;
            }
        }

        photo.clearEditInfo();
        Log.d(TAG, "initEditInfo--->Do face detection!");

        float ratio = getPageRatio();
        // Example: at density 2 the width is 800 px, and with ratio 1.5 the height is 1200 px. A
        // slot at x 0.25 with width 0.5 then gets a 200 px left margin and a width of 400 px.
        float width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400.0F);
        float height = ratio * width;
        CALPhotoSlot photoSlot = this.getPhotoSlot(strSlotName);
        if (photoSlot == null) {
            Log.e("face_detect", "initEditInfo--->Do face detection! photoSlot==null");
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                CommonUtils.mathRound2Int(photoSlot.wslot * width),
                CommonUtils.mathRound2Int(photoSlot.hslot * height));
        layoutParams.leftMargin = CommonUtils.mathRound2Int(photoSlot.xslot * width);
        layoutParams.topMargin = CommonUtils.mathRound2Int(photoSlot.yslot * height);

        CALPhotoEditHelper photoEditHelper = new CALPhotoEditHelper();
        photoEditHelper.setWDPage(this);
        photoEditHelper.setViewSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setBleeding(this.generateBleeding(strSlotName, new SizeF(width, height), false));
        photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setBitmap(bitmap);
        photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
        photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));
        CALPhotoItem photoItem = photo.getSelectedPhoto();
        if (photoItem != null && photoItem.hasEyePosition()) {
            photoEditHelper.setTotalFace(photoItem.totalFace);
            photoEditHelper.setEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
        } else {
            Log.e("face_detect", "initEditInfo--->no face data!");
        }

        this.updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        photoEditHelper.doFaceDetect(photoItem.getItemID());
        this.updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        photoEditHelper.applyNoBlankLimit();
        photo.setEditInfo(photoEditHelper.getRelativeMeta());
        photo.setPhotoEditHelper(photoEditHelper);
        this.initEditInfo_checkRasterOverlapped(photoEditHelper, photo);
    }


    /**
     * Skips photos that already have non-default edit info.
     */
    public void initEditInfo(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap) {
        this.initEditInfo_IgnoreOffset(strSlotName, photo, bitmap, false, false);
    }


    /**
     * Runs face detection again even over existing edit info.
     */
    public void forceEditInfoDoFaceDetection(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap, boolean hasMoved) {
        this.initEditInfo_IgnoreOffset(strSlotName, photo, bitmap, false, true);
    }


    /**
     * Builds the same helper as initEditInfo and compares the photo's stored meta with the meta
     * computed without face detection. Equal values, meaning the photo still has its default
     * placement, give true; invalid input or a missing slot gives false.
     */
    public boolean checkNeedDoFaceDetectAgain(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap) {
        if (TextUtils.isEmpty(strSlotName) || bitmap == null || photo == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Log.e("face_detect", "checkNeedDoFaceDetect--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
            return false;
        } else {
            float ratio = getPageRatio();
            float width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400.0F);
            float height = ratio * width;
            CALPhotoSlot photoSlot = this.getPhotoSlot(strSlotName);
            if (photoSlot == null) {
                Log.e(TAG, "checkNeedDoFaceDetectAgain: photoSlot == null");
                return false;
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(photoSlot.wslot * width), CommonUtils.mathRound2Int(photoSlot.hslot * height));
            layoutParams.leftMargin = CommonUtils.mathRound2Int(photoSlot.xslot * width);
            layoutParams.topMargin = CommonUtils.mathRound2Int(photoSlot.yslot * height);
            CALPhotoEditHelper photoEditHelper = new CALPhotoEditHelper();
            photoEditHelper.setWDPage(this);
            photoEditHelper.setViewSize(new SizeF(layoutParams.width, layoutParams.height));
            photoEditHelper.setBleeding(this.generateBleeding(strSlotName, new SizeF(width, height), false));
            photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
            photoEditHelper.setBitmap(bitmap);
            photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
            photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));
            CALPhotoEditHelperBase.ImageMeta meta_default = photoEditHelper.getMetaWithoutFaceDetection();
            CALPhotoEditHelperBase.ImageMeta meta = photo.getEditInfo();
            //判断默认值与当前数据是否相等
            Log.d("face_detect", "checkNeedDoFaceDetectAgain--->" + meta + ", ---- " + meta_default);
            boolean bRet = photoEditHelper.isMetaFullEqual(meta, meta_default);
            if (bRet) {
                return true;
            }
            Log.d("face_detect", "checkNeedDoFaceDetectAgain--->bRet = " + bRet);
            return false;
        }
    }


    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
        } else if (photoEditHelper == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
        }
    }



    /**
     * Runs initial placement again for every photo, with face info enabled. Photos whose meta is
     * at its default are marked unedited first. The bitmap object is built from the item's id and
     * size rather than from a loaded bitmap, and igonreMoved is true.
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



    private boolean needToExpandToBleedZone() {
        return (this.getLayout() == LayoutMode.ModeEnlarge || this.getLayout() == LayoutMode.ModeEnlargeCP);
    }



    /**
     * Returns the bleed insets for a slot in view pixels, negated so that they extend the frame
     * outward, or all zeros outside bleed modes. Covers use the cover or rear set; inner pages use
     * the odd set at even indexes and the even set at odd ones. Example: a left bleed of 3 on a
     * print page 300 wide, shown in a 600 px view, gives -6.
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
            current_bleed_left = pageType == PageType.CoverFront ? model.bleedCoverLeft : model.bleedRearLeft;
            current_bleed_right = pageType == PageType.CoverFront ? model.bleedCoverRight : model.bleedRearRight;
            current_bleed_top = pageType == PageType.CoverFront ? model.bleedCoverTop : model.bleedRearTop;
            current_bleed_bottom = pageType == PageType.CoverFront ? model.bleedCoverBottom : model.bleedRearBottom;

            float spineSizeOrigin = 0;
            float spineMMInRawSize = 0;
            // On a back page, the spine width lowers the left bleed and raises the right bleed by
            // the same amount.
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
            // Falls back to the helper's print size when the model has none, so the divisions
            // below never divide by zero.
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
            if (iscover && isBackPage) {
                spineInView = -1 * (spineMMInRawSize / sizeF.width * bitmapViewSize.getWidth());
            }

            CALPhotoSlot slot = getPhotoSlot(slotName);
            // For books whose version compares at or above 1.5, only sides where the slot reaches
            // the page edge within exceedRatio keep their bleed. A slot starting at x 0.3, for
            // example, gets no left bleed.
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
     * Enlarges from a default mode and shrinks from a bleed mode.
     */
    public void switchBetweenEnlargeShrink() {
            if (this.getLayout() == LayoutMode.ModeDefault
                    || this.getLayout() == LayoutMode.ModeDefaultCP) {
                switchBetweenEnlargeShrink(true);
            } else {
                switchBetweenEnlargeShrink(false);
            }
    }


    /**
     * Does nothing for mask templates, when the template lacks the opposite mode, or when the
     * direction does not fit the current mode. Before enlarging, the comments caption loses its
     * line breaks and any cut text is restored. After the switch every photo is placed again from
     * its faces, and the page is saved.
     */
    public void switchBetweenEnlargeShrink(boolean isEnlarge) {
        if (this.isMaskMode()) {
            Log.e(TAG, "switchBetweenEnlargeShrink: is mask mode, need not switch");
            return;
        }

        CALLayoutTemplate template = getLayoutTemplate();
        if (template == null) {
            Log.e(TAG, "switchBetweenEnlargeShrink--->template==null!");
            return;
        }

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
                return;
            }
        } else {
            if (this.getLayout() == LayoutMode.ModeEnlarge || this.getLayout() == LayoutMode.ModeEnlargeCP) {
                this.shrink();

            } else {
                return;
            }
        }
        this.updateAllPhotoFaceDetectEditInfo_IgnoreOffset();

        doSave();
    }



    /**
     * Any mode other than ModeDefault goes to ModeEnlargeCP; switchBetweenEnlargeShrink checks the
     * current mode before calling this.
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
     * setLayout may map the mode through the template. On social templates, the comments caption's
     * line breaks are cleared.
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
     * Needs a parent and a pattern background name; the pattern is looked up in developer
     * preferences.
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
     * Backgrounds other than a plain color, such as patterns, report white.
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
     * Always false without a parent, so a detached page never reports a pattern background even
     * when pageBg is one.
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
     * Patterns use their light flag, and colors are judged by CommonUtils.isLightColor.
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
     * With a non-empty template blacklist and menu, returns the first menu background that is not
     * on the blacklist. Otherwise returns the current background.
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
     * True for overlapping templates without a fixed background that have rasters in the current
     * layout; adjustCaptionColorsAccodingBg then leaves caption colors alone.
     */
    public boolean shouldDetectColorForRaster() {
        return getLayoutTemplate() != null && getLayoutTemplate().isLayoutOverlap() &&
                !getLayoutTemplate().isBgFixed() &&
                getLayoutTemplate().hasRasterElementWithLayoutMode(getLayout());
    }


    /**
     * Maps the photo's face rects onto the page and, when any of them hits a raster area of the
     * current layout, shifts the photo to clear them. Eye and face data are copied from the item
     * onto the photo first, so the helper can compute the face rects.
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
            RectF pageRect = mapRectFtoPage(r, this, photo.getSlotName());
            newAreas.add(pageRect);
        }
        if (newAreas.size() > 0) {
            photoAreasMap.put(photo.getSlotName(), newAreas);
        }
        if (this.isHitBetweenRastFace(this, photoAreasMap, rasterList)) {
            this.moveFaceToAvoidOverlapWithRaster(this, photoAreasMap, rasterList, photo);
        }
    }


    /**
     * Builds an edit helper from the photo's stored meta without face detection, applies the
     * no-blank limit and attaches the helper to the photo. Returns null without a slot or selected
     * item.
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
        editHelper.applyNoBlankLimit();
        photo.setEditInfo(photo.getEditInfo());
        photo.setPhotoEditHelper(editHelper);
        return editHelper;
    }



    /**
     * Face rects are relative to the slot frame, and adding the slot origin in pixels of the 400dp
     * page places them on the page. Example: slot x 0.25 on an 800 px wide page shifts the rect
     * 200 px to the right.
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
     * Uses the same page pixel space as mapRectFtoPage.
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
     * True as soon as the face list of any slot hits a raster.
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


    /**
     * Each mode is stored as its value string, and the same strings serve as suffixes in the slot
     * maps.
     */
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
         * Matches ignoring case; unknown or null input returns null.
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
         * Null and the non-bleed modes map to ModeDefaultCP; the bleed modes map to ModeEnlargeCP.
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
         * Swaps bleed and non-bleed while keeping the caption setting; null stays null.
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


    /**
     * Raster slots are scaled to the same 400dp page as the face rects. Face rects are copied
     * before intersect, because RectF.intersect overwrites the rect it is called on. A null or
     * empty raster list gives false.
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
                RectF curRect = new RectF(facerect.left,facerect.top,facerect.right,facerect.bottom);
                if (curRect.intersect(rastRect)){
                    return true;
                }
            }
        }
       return false;
    }


    /**
     * One fiftieth of the longer side: a 500 by 300 rect gives a step of 10.
     */
    protected float getStepDistance(RectF photoRect) {
        float maxSize = photoRect.width() > photoRect.height() ? photoRect.width() : photoRect.height();
        return maxSize / (50 * 1.0f);
    }


    /**
     * Sides of the square ring that moveFaceToAvoidOverlapWithRaster walks. next() has no
     * successor after the last constant, so callers stop before calling it there.
     */
    public enum eCollisionSide {
        eCollisionSideLeft,
        eCollisionSideTop,
        eCollisionSideRight,
        eCollisionSideBottom;

        public eCollisionSide next() {
            return values()[ordinal() + 1];
        }
    }


    /**
     * Moves the point along one side of the ring: up on the left side, right on the top, down on
     * the right side and left on the bottom. Coordinates within 0.1 of zero snap to zero.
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
     * Copies view geometry, bleed and meta from the photo's helper into a new helper, so offsets
     * can be tried without moving the original. Returns null when the photo has no helper.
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
     * For each photo with eye data, a helper and face rects, tries offsets on growing square rings
     * around the current position, ring i lying i steps out, 50 rings at most. The first offset
     * that keeps the photo and the combined face inside their bounds, with no face on a raster, is
     * applied to the helper and the edit info. facesInfo is then updated to the moved faces.
     */
    public void moveFaceToAvoidOverlapWithRaster(CALPage calPage,HashMap<String, ArrayList<RectF>> facesInfo,ArrayList<CALSlot> rastslot, CALPhoto mainPhoto) {
        List<CALPhoto> photos = calPage.getAllPhotos();
        // A given main photo limits the search to that photo.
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
            // Photos already inside their bounds with no raster hit are left alone.
            if (faceArrs.size() > 0 && !calPhotoEditHelper.isPhotoExceedEdge(curPhotoRect) && !calPhotoEditHelper.isTotalfaceExceedSlotEdge(totalFaceRect) && !isHitBetweenRastFace(calPage,faceArrs,rastslot)) {
                continue;
            }

            eCollisionSide eCollisionSide = CALPage.eCollisionSide.eCollisionSideLeft;
            float stepDistance = getStepDistance(curPhotoRect);
            int tryDepth = 50;
            boolean didFoundSuitableRect = false;
            for (int i = 1; i <= tryDepth && !didFoundSuitableRect; i++) {
                float distance = stepDistance * i;
                // Starts at the ring's bottom-left corner (-d, d).
                PointF oldDraggedPoint = new PointF(-distance, distance);

                eCollisionSide tempCollisionSide = eCollisionSide.eCollisionSideLeft;
                //walk the offset around a square ring of growing size, one side at a time
                for (int j = 0; j < eCollisionSide.values().length && !didFoundSuitableRect; j++ ) {
                    // Tests 2i points per side. Example for ring 1 with step s: (-s,s) and (-s,0),
                    // then after the side change (-s,-s), (0,-s), (s,-s), (s,0), (s,s) and (0,s).
                    for (int k = 0; k < i * 2; k++) {

                        if (k != 0){
                            oldDraggedPoint = movePointBySideDirection(tempCollisionSide, oldDraggedPoint, stepDistance);
                        }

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
                    // Completes the side, so the next side starts from the corner.
                    oldDraggedPoint = movePointBySideDirection(tempCollisionSide, oldDraggedPoint, stepDistance);
                    // The guard keeps next() from running past the last side.
                    if (j < eCollisionSide.values().length - 1) {
                        tempCollisionSide = tempCollisionSide.next();
                    }
                }
            }

            //did not find a transform, call no blank method
            if (!didFoundSuitableRect) {
                //do face-detect
                if (!photo.isImageEdited()) {
                    // When no offset works, face detection runs for photos the user has not
                    // edited, then the no-blank limit; the face rects are recomputed for
                    // facesInfo.
                    calPhotoEditHelper.doFaceDetect(photo.getItemID());
                }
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


    /**
     * Setting the background saves the book when a parent is set.
     */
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
     * Indexes the captions sorted by slot name; an index out of range returns black.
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


    /**
     * An index out of range returns centered alignment.
     */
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


    /**
     * An index out of range falls back to the Slabo font.
     */
    public WDFont getCaptionFont(int index) {
        WDFont captionFont;
        List<CALCaption> allCaptions = getAllCaptions();
        try {
            CALCaption calCaption = allCaptions.get(index);
            captionFont = calCaption.getFont();
        } catch (Exception e) {
            e.printStackTrace();
            captionFont = CALFontManagerForPage.getInstance().getFont("Slabo");
        }

        return captionFont;
    }


    /**
     * An index out of range returns SMALL.
     */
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
     * With no id, or an id the manager does not know, the answer is whether a selection exists;
     * otherwise it is whether the template supports sentiments.
     */
    private boolean isSentimentDataAvailible(String newUid){
        boolean toDel = !TextUtils.isEmpty(candidate_selection);
        if(TextUtils.isEmpty(newUid)) return toDel;
        CALLayoutTemplate lt= CALLayoutTemplateManager.getInstance().getLayoutTemplate(newUid);
        if (lt==null) return toDel;
        return lt.isSentiment();
    }

    /**
     * Clears the sentiment selection and the default flag when the new template cannot use them;
     * an empty id changes nothing.
     */
    private void checkIfClearSentimentData(String newuid){
        if(TextUtils.isEmpty(newuid)) return;
        if(!isSentimentDataAvailible(newuid)) {candidate_selection=null;is_default_sentiment=false;}
    }



    /**
     * False when the slot cannot be resolved.
     */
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


    /**
     * Derived from the back cover config on each call; null without a config.
     */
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
     * Compares the caption's slot name with the dedication slot's name; false when either is
     * missing.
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

        // Starts from the book's first month on day 1 and adds the page index minus 1 in months,
        // so page index 1 gives the start month and index 3 the month two later. Without a book,
        // the current date is returned.
        Calendar pageCal = Calendar.getInstance();
        CALPhotoBook photobook = parent;
        if(photobook != null){
            CALStartDate monthStartDate = photobook.getCalendarStartDate();
            pageCal.set(Calendar.YEAR, monthStartDate.getYear());
            pageCal.set(Calendar.MONTH, monthStartDate.getMonth());
            pageCal.set(Calendar.DAY_OF_MONTH, 1);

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
