/*
 * Models one page of a photo book: its page type, layout template and mode, placed photos,
 * captions, background and adjusted photo rectangles, plus conversion to and from JSON and Parcel.
 * load and exportJSONObject mirror each other through the k* keys, and writeToParcel must write
 * fields in exactly the order the Parcel constructor reads them. Lookups such as getPhotoSlot,
 * getCaptionSlot and getTypedCaption resolve templateId through getLayoutTemplate on each call, so
 * templateId and layout should be set before slots or captions are queried. Adjusted photo
 * rectangles are cached per layout mode and converted between normal and bleed modes by shrinking
 * or enlarging against the template margins. Face-detection helpers lay slots out on a virtual
 * page and shift images so detected faces clear raster elements, and setters that call doSave
 * persist the whole book through the parent.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.info.BackCoverConfig;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDPage implements Parcelable {

  /**
   * Fallback returned by getCaptionColor when the requested caption index does not exist.
   */
  public static final String DEFAULT_CAPTION_COLOR = "#000000";

  /**
   * Fallback returned by getCaptionAlgin when the requested caption index does not exist.
   */
  public static final WDCaption.Algin DEFAULT_CAPTION_ALIGN = WDCaption.Algin.CERTER;

  /**
   * Fallback returned by getCaptionSize when the requested caption index does not exist.
   */
  public static final WDCaption.Size DEFAULT_CAPTION_SIZE = WDCaption.Size.SMALL;

  /**
   * Owning book. setParent copies its squareness, doSave saves through it, and isBgPattern,
   * isBgPatternLight and getPattern report no pattern while it is null.
   */
  protected WDPhotoBook parent;

  /**
   * Key of the chosen sentiment candidate. getCandidateSelection fills it lazily from the template
   * default, and checkIfClearSentimentData nulls it when a template without sentiment data is
   * applied.
   */
  protected String candidate_selection; // keep sentiment selection

  /**
   * Only SlotTypePhoto is used, and its ordinal rather than its name is written into layoutData
   * entries, so reordering the constants changes exported numbers.
   */
  public enum SlotType { // this one is used for export JSONObject
    SlotTypeText, SlotTypePhoto, SlotTypeGraphic
  }

  /**
   * JSON keys shared by load and exportJSONObject. Renaming one stops that field from being read
   * back from pages saved before the change.
   */
  public static final String kPageType = "page_type"; // string

  public static final String kPagePhotos = "photos"; // arrays

  public static final String kPageTexts = "texts"; // arrays

  public static final String kPageLayoutData = "layoutData";

  public static final String kPageLayoutID = "template"; // string

  public static final String kPageLayoutIDFronOnline = "template_id_from_online"; // string

  public static final String kPageLastLayoutID = "last_template";

  public static final String kPageLayoutMode = "layout"; // string

  /**
   * These four strings are both the LayoutMode values and the suffixes of photo-slot cache keys
   * (see formatPhotoSlotName), and export finds a mode's keys by substring, so each must stay
   * distinct.
   */
  public static final String kPageLayoutModeDefault = "normal_nocap"; // string

  public static final String kPageLayoutModeEnlarge = "bleed_nocap"; // string

  public static final String kPageLayoutModeDefaultCP = "normal_cap"; // string

  public static final String kPageLayoutModeEnlargeCP = "bleed_cap"; // string

  public static final String kPageCoverColor = "png_color"; //string

  public static final String kPageSlotType = "slotType"; // int

  public static final String kBgManuallySet = "bgManuallySet"; // boolean

  /**
   * Key for a single raster color. When the newer per-slot object is missing, load spreads this
   * color over every raster slot, and export still writes it.
   */
  private static final String kRasterColorForNoCaptionTemplateOld =
      "rasterColorForNoCaptionTemplate";

  private static final String kRasterColorForNoCaptionTemplateNew = "overlappedRasterColors";

  /**
   * Holds history keys of the form background_templateId_slotName, each mapped to the caption
   * color last chosen there.
   */
  public static final String kPageSelectedCaptionColors = "selected_caption_colors"; //HashMap<String, String>

  public static final String kPageHasChangedTextColor = "has_changed_text_color"; // boolean

  public static final String kPageCandidateSelection = "candidate_selection";

  public static final String kPageIsDefaultSentiment = "is_default_sentiment";

  public static final String kPageTextCacheSocial = "cache_caption_social";

  public static final String kPageTextCacheNormal = "cache_caption_normal";

  public static final String kPageIsSquare = "is_square";

  public static final String kPageShowLogo = "show_logo";

  public static final String kPageShowProfile = "show_profile";

  public static final String kPageShowDedication = "show_dedication";

  public static final String kPageProfilePhotoId = "profile_id";

  private static final String TAG = WDPage.class.getSimpleName();

  /**
   * Written by exportJSONObject with freshly computed raster colors. load does not read this key
   * back.
   */
  public static final String kPageRasters = "rasters";
  // the following two attributes are used to be compatible with the old version .
  protected String rasterColorForNoCaptionTemplate = null;
  /**
   * Raster slot name to color string. load fills it from the per-slot object or, failing that,
   * from the single-color key.
   */
  protected Map<String, String> overlappedRasterColors = new HashMap<String, String>();

  /**
   * Lazily defaults an empty selection to the template's default sentiment key and stores it in
   * the field. Later calls return that stored key until the setter or checkIfClearSentimentData
   * changes it.
   */
  public String getCandidateSelection() {
    if (TextUtils.isEmpty(candidate_selection)) {
      String templateId = getTemplateId();
      WDLayoutTemplateManager.SentimentSetting sentiment =
          WDLayoutTemplateManager.getInstance().getSentimentDefault(templateId);
      if (sentiment != null) {
        candidate_selection = sentiment.getKey();
      }
    }
    return candidate_selection;
  }

  /**
   * A non-empty key also recomputes is_default_sentiment against the current template. A null or
   * empty key leaves that flag as it was.
   */
  public void setCandidateSelection(String candidate_selection) {
    this.candidate_selection = candidate_selection;
    if (!TextUtils.isEmpty(candidate_selection)) {
      String templateId = getTemplateId();
      WDLayoutTemplateManager mgr = WDLayoutTemplateManager.getInstance();
      is_default_sentiment = mgr.isDefaultSentiment(templateId, candidate_selection);
    }
  }

  /**
   * Finds the cover graphic slot whose name matches gslotName ignoring case, then asks it for the
   * candidate matching the candidate_selection field. The field is read directly, so the lazy
   * default of getCandidateSelection does not apply here. Returns null for an empty name, no slots
   * or no match.
   */
  public WDGraphicSlot.SentimentBean getSentimentBean(String gslotName) {
    if (TextUtils.isEmpty(gslotName)) {
      return null;
    }
    List<WDGraphicSlot> slotList =
        getLayoutTemplate().getLayoutTemplateCoverSlots(getLayout());
    if (slotList == null || slotList.size() <= 0) {
      return null;
    }

    WDGraphicSlot curSlot = null;
    for (WDGraphicSlot slot : slotList) {
      if (slot.gslotName.equalsIgnoreCase(gslotName)) {
        curSlot = slot;
        break;
      }
    }

    if (curSlot != null) {
      return curSlot.getCandidate(candidate_selection);
    }
    return null;
  }

  // 获取当前的selection slot 名称
  public WDGraphicSlot getSentimentSlot(String selectionKey) {
    // Unlike getSentimentBean, this match is case-sensitive and the slot must also report
    // isSentiment.
    List<WDGraphicSlot> slotList =
        getLayoutTemplate().getLayoutTemplateCoverSlots(getLayout());
    if (slotList != null && slotList.size() > 0) {
      for (WDGraphicSlot slot : slotList) {
        if (TextUtils.equals(slot.gslotName, selectionKey) && slot.isSentiment()) {
          return slot;
        }
      }
    }
    return null;
  }

  // 获取当前页的selection slot
  public WDGraphicSlot getSentimentSlot() {
    // Returns the first sentiment slot in template order, or null.
    List<WDGraphicSlot> slotList =
        getLayoutTemplate().getLayoutTemplateCoverSlots(getLayout());
    if (slotList != null && slotList.size() > 0) {
      for (WDGraphicSlot slot : slotList) {
        if (slot.isSentiment()) {
          return slot;
        }
      }
    }
    return null;
  }

  // 保存sentiment是否是默认的
  protected boolean is_default_sentiment;

  /**
   * Photo currently being handled. It travels in the parcel and copy() reparents it, but JSON load
   * and export do not include it.
   */
  protected WDPhoto currentPhoto;

  public WDPhoto getCurrentPhoto() {
    return currentPhoto;
  }

  public void setCurrentPhoto(WDPhoto currentPhoto) {
    this.currentPhoto = currentPhoto;
  }

  /**
   * Each constant carries its JSON string. writeToParcel stores the ordinal instead, so the parcel
   * reader depends on declaration order.
   */
  public enum LayoutMode {
    ModeDefault(kPageLayoutModeDefault), ModeDefaultCP(kPageLayoutModeDefaultCP), ModeEnlarge(
        kPageLayoutModeEnlarge), ModeEnlargeCP(kPageLayoutModeEnlargeCP);

    private String value;

    LayoutMode(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Case-insensitive lookup by JSON value, so "BLEED_CAP" gives ModeEnlargeCP. Null input or an
     * unknown value yields null.
     */
    static public LayoutMode fromString(String val) {
      LayoutMode ret = null;
      if (val != null) {
        for (LayoutMode mode : LayoutMode.values()) {
          if (val.equalsIgnoreCase(mode.value)) {
            ret = mode;
            break;
          }
        }
      }
      return ret;
    }

    /**
     * Maps a mode to the caption variant of its family. ModeDefault and ModeDefaultCP give
     * ModeDefaultCP, the bleed pair gives ModeEnlargeCP, and null gives ModeDefaultCP.
     */
    public static LayoutMode convertToCaptionMode(LayoutMode layout) {
      if (layout == null) {
        return ModeDefaultCP;
      }
      LayoutMode ret = ModeDefaultCP;
      switch (layout) {
        case ModeDefault:
        case ModeDefaultCP:
          ret = ModeDefaultCP;
          break;
        case ModeEnlarge:
        case ModeEnlargeCP:
          ret = ModeEnlargeCP;
          break;
      }
      return ret;
    }

    /**
     * Swaps normal and bleed while keeping the caption flag, so ModeDefaultCP gives ModeEnlargeCP.
     * Null stays null.
     */
    public static LayoutMode findOppositeMode(LayoutMode layout) {
      if (layout == null) {
        return null;
      }
      LayoutMode ret = layout;
      switch (layout) {
        case ModeDefault:
          ret = ModeEnlarge;
          break;
        case ModeDefaultCP:
          ret = ModeEnlargeCP;
          break;
        case ModeEnlarge:
          ret = ModeDefault;
          break;
        case ModeEnlargeCP:
          ret = ModeDefaultCP;
          break;
      }
      return ret;
    }
  }

  /**
   * Role of the page within the book. Its constant name is the page_type JSON value, parsed with
   * valueOf by load and allocWDPageByPageType.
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
     * Counts only the outer faces CoverFront and CoverRear. The inside faces are answered by
     * isCoverBack.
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
   * UID of the layout template. getLayoutTemplate resolves it through the manager on every call
   * instead of caching the template object.
   */
  protected String templateId;

  protected String templateIdFromOnLine;

  /**
   * Set only by setLastLayoutTemplate, and only for single-slot templates.
   */
  protected String lastTemplateId;

  /**
   * Current layout mode. setLayoutLocal lets the template remap requested values, and a parcel
   * round trip restores null if null was written.
   */
  protected LayoutMode layout;

  protected PageType pageType;

  /**
   * Once true, adjustCaptionColorsAccodingBg keeps user colors that fit the background palette
   * instead of resetting each caption to the palette's first color.
   */
  protected boolean hasChangedTextColor;

  /**
   * Placed photos. doAddPhoto keeps at most one photo per slot name, compared ignoring case.
   */
  protected ArrayList<WDPhoto> photoSlots = new ArrayList<WDPhoto>();

  /**
   * Captions of the current layout. getAllCaptions may reorder this list in place by slot name.
   */
  protected ArrayList<WDCaption> textSlots = new ArrayList<WDCaption>();

  protected HashMap<String, String> historyCaptionColors = new HashMap<String, String>();

  /**
   * Width in dp of the virtual page on which face-detection code lays out slots. The height
   * follows from the page ratio.
   */
  public static final int PAGE_WIDTH_FOR_FACEDETECT = 400;
  /**
   * Square-book flag. It is copied from the parent in setParent and read from JSON in load.
   */
  protected boolean mIsSquare = false;
  protected boolean bgManuallySet = false;

  public boolean isBgManuallySet() {
    return bgManuallySet;
  }

  public void setBgManuallySet(boolean bgManuallySet) {
    this.bgManuallySet = bgManuallySet;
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
   * Depends on the runtime subclass, not on pageType or on the template.
   */
  public boolean isTextOnlyInnerPage() {
    return this instanceof WDPageInnerTextOnly;
  }

  /**
   * Resets to ModeDefault and the manager's default template for the page's squareness, clears
   * sentiment data if that template has none, then saves the book. The layout is assigned
   * directly, so findRelevantLayoutMode is not consulted.
   */
  public void reset() {
    layout = LayoutMode.ModeDefault;
    templateId =
        WDLayoutTemplateManager.getInstance()
            .getDefaultLayoutTemplate(mIsSquare)
            .getTemplateUID();
    checkIfClearSentimentData(this.templateId);
    doSave();
  }

  public WDPhotoBook getParent() {
    return parent;
  }

  /**
   * Squareness is copied only when a parent is given. Passing null detaches the page but keeps
   * mIsSquare.
   */
  public void setParent(WDPhotoBook parent) {
    if (parent != null) {
      mIsSquare = parent.isSquare();
    }
    this.parent = parent;
  }

  public void setTemplateIdFromOnLine(String templateId) {
    this.templateIdFromOnLine = templateId;
  }

  public String getTemplateIdFromOnLine() {
    return this.templateIdFromOnLine;
  }

  /**
   * Points every placed photo back at this page, for example after photos were created elsewhere.
   */
  public void resetPhotoParent() {
    for (WDPhoto photo : photoSlots) {
      photo.setParent(this);
    }
  }

  /**
   * Held weakly so the page does not keep its view alive. getPageView() returns null once the view
   * has been collected.
   */
  private WeakReference<WDPageView> m_page_view_ref = null;

  /**
   * If this page is cloned, the original page is the master page.
   */
  private WeakReference<WDPage> m_original_page_ref = null;

  /**
   * Maps a type to its concrete subclass. Page and every unlisted type give WDPageInner.
   */
  public static WDPage allocWDPageByPageType(PageType pageType, boolean isSquare) {
    if (pageType == PageType.CoverFront)
      return new WDPageCoverFront(isSquare);
    if (pageType == PageType.CoverFrontBack)
      return new WDPageCoverFrontBack(isSquare);
    if (pageType == PageType.CoverRear)
      return new WDPageCoverRear(isSquare);
    if (pageType == PageType.CoverRearBack)
      return new WDPageCoverRearBack(isSquare);
    if (pageType == PageType.AddPage)
      return new WDPageAddPage(isSquare);
    return new WDPageInner(isSquare);
  }

  /**
   * Text-only variants exist for the two outer covers and inner pages. Every other type, including
   * the inside covers, yields WDPageInnerTextOnly.
   */
  public static WDPage allocWDPageInnerTextOnly(PageType pageType, boolean isSquare) {
    if (pageType == PageType.CoverFront)
      return new WDPageCoverFrontTextOnly(isSquare);
    if (pageType == PageType.CoverRear)
      return new WDPageCoverRearTextOnly(isSquare);

    return new WDPageInnerTextOnly(isSquare);
  }

  /**
   * The page_type entry must hold a PageType constant name. valueOf throws for anything else,
   * including a missing entry. Each subclass constructor receives the json and parent and reaches
   * load.
   */
  public static WDPage allocWDPageByPageType(JSONObject json, WDPhotoBook parent) {
    PageType pageType = PageType.valueOf(json.optString(kPageType, null));
    Log.d(TAG, "allocWDPage--->type = " + pageType.toString());
    if (pageType == PageType.CoverFront)
      return new WDPageCoverFront(json, parent);
    if (pageType == PageType.CoverFrontBack)
      return new WDPageCoverFrontBack(json, parent);
    if (pageType == PageType.CoverRear)
      return new WDPageCoverRear(json, parent);
    if (pageType == PageType.CoverRearBack)
      return new WDPageCoverRearBack(json, parent);
    if (pageType == PageType.AddPage)
      return new WDPageAddPage(json, parent);
    return new WDPageInner(json, parent);
  }

  /**
   * Constructor, no parent passed
   * 
   * @param pageType
   */
  protected WDPage(PageType pageType) {
    // Creates an empty page with no template. backCoverConfig comes from the developer
    // preferences, so getLogoSlot and getDedicationSlot have a configuration before any JSON is
    // loaded.
    this.pageType = pageType;
    this.layout = LayoutMode.ModeDefault;
    this.backCoverConfig = DeveloperPreferences.getBackCoverPreference();
  }

  /**
   * Constructor, parent passed, the page is loaded from json
   * 
   * @param json
   * @param parent
   */
  protected WDPage(JSONObject json, WDPhotoBook parent) {
    // The parent is assigned before load because load consults it through the caption-color and
    // social-book checks, and setPageBg at the end of load saves through it.
    this.parent = parent;
    load(json);
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so any change to one side must be
   * mirrored on the other. pageBg, backCoverConfig, isShowDedication and the mode flags are not in
   * this parcel and keep their field defaults.
   */
  protected WDPage(Parcel in) {
    templateId = in.readString();
    templateIdFromOnLine = in.readString();
    lastTemplateId = in.readString();
    rasterColorForNoCaptionTemplate = in.readString();
    overlappedRasterColors = in.readHashMap(getClass().getClassLoader());
    int tmpLayout = in.readInt();
    // -1 encodes null. Any other value is an index into LayoutMode.values().
    layout = tmpLayout == -1 ? null : LayoutMode.values()[tmpLayout];
    int tmpPageType = in.readInt();
    pageType = tmpPageType == -1 ? null : PageType.values()[tmpPageType];
    photoSlots = new ArrayList<WDPhoto>();
    in.readTypedList(photoSlots, WDPhoto.CREATOR);
    textSlots = new ArrayList<WDCaption>();

    in.readTypedList(textSlots, WDCaption.CREATOR);

    // Each caption cache arrives as a count followed by that many key and list pairs.
    int normalSize = in.readInt();
    for (int i = 0; i < normalSize; i++) {
      String key = in.readString();
      ArrayList<WDCaption> list = new ArrayList<WDCaption>();
      in.readTypedList(list, WDCaption.CREATOR);
      m_cache_captions_normal.put(key, list);
    }

    int socialSize = in.readInt();
    for (int i = 0; i < socialSize; i++) {
      String keySocial = in.readString();
      ArrayList<WDCaption> listSocial = new ArrayList<WDCaption>();
      in.readTypedList(listSocial, WDCaption.CREATOR);
      m_cache_captions_social.put(keySocial, listSocial);
    }

    // The adjusted-slot maps travel through Java serialization, so their WDPhotoSlot values must
    // be Serializable.
    photoSlotValuesNoCap = (HashMap<String, WDPhotoSlot>) in.readSerializable();
    photoSlotValuesCap = (HashMap<String, WDPhotoSlot>) in.readSerializable();
    isLogoShown = in.readByte() != 0;
    isProfilePhotoShown = in.readByte() != 0;

    currentPhoto = in.readParcelable(WDPhoto.class.getClassLoader());
    hasChangedTextColor = in.readByte() != 0;
    historyCaptionColors = in.readHashMap(getClass().getClassLoader());
    candidate_selection = in.readString();
    is_default_sentiment = in.readByte() != 0;
    mIsSquare = in.readByte() != 0 ? true : false;
    bgManuallySet = in.readByte() != 0 ? true : false;
  }

  /**
   * Creates a plain WDPage. allocWDPageByCopy passes each subclass's CREATOR reference to the copy
   * helper instead.
   */
  public static final Parcelable.Creator<WDPage> CREATOR = new Parcelable.Creator<WDPage>() {
    @Override
    public WDPage createFromParcel(Parcel in) {
      return new WDPage(in);
    }

    @Override
    public WDPage[] newArray(int size) {
      return new WDPage[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(templateId);
    dest.writeString(templateIdFromOnLine);
    dest.writeString(lastTemplateId);
    dest.writeString(rasterColorForNoCaptionTemplate);
    dest.writeMap(overlappedRasterColors);
    dest.writeInt(layout == null ? -1 : layout.ordinal());
    dest.writeInt(pageType == null ? -1 : pageType.ordinal());
    dest.writeTypedList(photoSlots);
    dest.writeTypedList(textSlots);

    dest.writeInt(m_cache_captions_normal.size());
    if (m_cache_captions_normal.size() > 0) {
      for (Map.Entry<String, ArrayList<WDCaption>> entry : m_cache_captions_normal.entrySet()) {
        dest.writeString(entry.getKey());
        dest.writeTypedList(entry.getValue());
      }
    }
    dest.writeInt(m_cache_captions_social.size());
    if (m_cache_captions_social.size() > 0) {
      for (Map.Entry<String, ArrayList<WDCaption>> entry : m_cache_captions_social.entrySet()) {
        dest.writeString(entry.getKey());
        dest.writeTypedList(entry.getValue());
      }
    }
    dest.writeSerializable(photoSlotValuesNoCap);
    dest.writeSerializable(photoSlotValuesCap);
    dest.writeByte((byte) (isLogoShown ? 1 : 0));
    dest.writeByte((byte) (isProfilePhotoShown ? 1 : 0));
    dest.writeParcelable(currentPhoto, flags);
    dest.writeByte((byte) (hasChangedTextColor ? 1 : 0));
    dest.writeMap(historyCaptionColors);
    dest.writeString(candidate_selection);
    dest.writeByte((byte) (is_default_sentiment ? 1 : 0));
    dest.writeByte((byte) (mIsSquare ? 1 : 0));
    dest.writeByte((byte) (bgManuallySet ? 1 : 0));
  }

  /**
   * Clones the page through a parcel round trip using the CREATOR named on the matching subclass,
   * then records this page as the clone's source page. copy() afterwards reparents nested photos
   * and captions to the clone.
   */
  protected WDPage allocWDPageByCopy() {
    WDPage copiedPage = null;
    if (this instanceof WDPageCoverFront) {
      copiedPage = CommonUtils.copy((WDPageCoverFront) this, WDPageCoverFront.CREATOR);
    } else if (this instanceof WDPageCoverFrontBack) {
      copiedPage = CommonUtils.copy((WDPageCoverFrontBack) this, WDPageCoverFrontBack.CREATOR);
    } else if (this instanceof WDPageCoverRear) {
      copiedPage = CommonUtils.copy((WDPageCoverRear) this, WDPageCoverRear.CREATOR);
    } else if (this instanceof WDPageCoverRearBack) {
      copiedPage = CommonUtils.copy((WDPageCoverRearBack) this, WDPageCoverRearBack.CREATOR);
    } else if (this instanceof WDPageAddPage) {
      copiedPage = CommonUtils.copy((WDPageAddPage) this, WDPageAddPage.CREATOR);
    } else if (this instanceof WDPageInnerTextOnly) {
      copiedPage = CommonUtils.copy((WDPageInnerTextOnly) this, WDPageInnerTextOnly.CREATOR);
    } else if (this instanceof WDPageInner) {
      copiedPage = CommonUtils.copy((WDPageInner) this, WDPageInner.CREATOR);
    }

    copiedPage.setOriginalPage(this);

    return copiedPage;
  }

  /**
   * Returns a clone that shares this page's parent book and background object. Each photo, the
   * current photo, each caption and a rear cover's dedication caption are pointed at the new page,
   * because objects rebuilt from the parcel must refer to the clone.
   */
  public WDPage copy() {
    WDPage newPage = allocWDPageByCopy();
    newPage.setParent(parent);

    // setPageBg stores the same background instance, not a copy, and also saves the book through
    // the shared parent.
    newPage.setPageBg(this.pageBg);
    // update pointer to be inside this page
    List<WDPhoto> photoList = newPage.getAllPhotos();
    int i;
    if (photoList != null) {
      for (i = 0; i < photoList.size(); i++) {
        photoList.get(i).setParent(newPage);
      }
    }
    WDPhoto currentPhoto = newPage.getCurrentPhoto();
    if (currentPhoto != null) {
      currentPhoto.setParent(newPage);
    }

    List<WDCaption> captionList = newPage.getAllCaptions();
    if (captionList != null) {
      for (i = 0; i < captionList.size(); i++) {
        captionList.get(i).setParent(newPage);
      }
    }

    // getDedicationCaption returns null in this class, so this branch only acts when a subclass
    // overrides it.
    if (newPage.isCoverRear()) {
      WDCaption dedicCaption =
          newPage.getDedicationCaption();
      if (dedicCaption != null) {
        dedicCaption.setParent(newPage);
      }
    }

    return newPage;
  }

  /**
   * Drops every adjusted photo rectangle for both caption families, so slot positions fall back to
   * the template until they are adjusted again.
   */
  public void resetAdjustSlots() {
    if (photoSlotValuesNoCap != null && photoSlotValuesNoCap.size() > 0) {
      photoSlotValuesNoCap.clear();
    }
    if (photoSlotValuesCap != null && photoSlotValuesCap.size() > 0) {
      photoSlotValuesCap.clear();
    }
  }

  /**
   * True for both bleed modes, with or without caption.
   */
  public boolean isFullBleedLayout() {
    return layout == LayoutMode.ModeEnlarge || layout == LayoutMode.ModeEnlargeCP;
  }

  public String getTemplateId() {
    return templateId;
  }

  /**
   * Looks up the template by templateId on each call. If the manager has none, it fetches the
   * latest version of that template and adopts it through setLayoutTemplate, which also clears
   * adjusted slots and may change the layout. An exception from the lookup is printed and leaves
   * the result null.
   */
  public WDLayoutTemplate getLayoutTemplate() {
    WDLayoutTemplate layoutTemplate =
        WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateId);
    if (layoutTemplate == null) {
      try {
        layoutTemplate =
            WDLayoutTemplateManager.getInstance().getLatestLayoutTemplate(templateId);
        setLayoutTemplate(layoutTemplate);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return layoutTemplate;
  }

  /**
   * Switches templates: clears sentiment data if the new template lacks it, stores the UID, and
   * discards adjusted slots made for the previous geometry. The current layout is kept only if the
   * template lists it; otherwise the template's first mode is used, or ModeDefault when it lists
   * none. A null template is ignored.
   */
  public void setLayoutTemplate(WDLayoutTemplate template) {

    if (null == template) {
      return;
    }
    checkIfClearSentimentData(template.getTemplateUID());
    // Assigned before setLayout below, because setLayoutLocal maps the mode through the template
    // found from templateId.
    this.templateId = template.getTemplateUID();
    resetAdjustSlots();

    // reset layout node
    List<LayoutMode> modes = template.getLayoutModes();
    if (modes != null && modes.size() > 0) {
      if (!modes.contains(this.getLayout())) {
        setLayout(template.getLayoutModes().get(0));
      }
    } else {
      setLayout(LayoutMode.ModeDefault);
    }
  }

  /**
   * Records the template only when it has exactly one slot. Any other template leaves
   * lastTemplateId untouched.
   */
  public void setLastLayoutTemplate(WDLayoutTemplate template) {
    if (null == template) {
      return;
    }
    int slotCount = template.getSlotCount();
    if (slotCount == 1) { // 只有单图才保存 lastLayout
      this.lastTemplateId = template.getTemplateUID();
    }
  }

  /**
   * Performs the same steps as setLayoutTemplate. switchTemplateBetweenNormalAndSocial calls this
   * variant.
   */
  public void setLayoutTemplateLocal(WDLayoutTemplate template) {
    if (null == template) {
      return;
    }
    checkIfClearSentimentData(template.getTemplateUID());
    this.templateId = template.getTemplateUID();

    resetAdjustSlots();

    // reset layout node
    List<LayoutMode> modes = template.getLayoutModes();
    if (modes != null && modes.size() > 0) {
      if (!modes.contains(this.getLayout())) {
        setLayout(template.getLayoutModes().get(0));
      }
    } else {
      setLayout(LayoutMode.ModeDefault);
    }
  }

  public boolean hasChangedTextColor() {
    return hasChangedTextColor;
  }

  public void setHasChangedTextColor(boolean hasChangedTextColor) {
    this.hasChangedTextColor = hasChangedTextColor;
  }

  public PageType getPageType() {
    return pageType;
  }

  public LayoutMode getLayout() {
    return layout;
  }

  /**
   * Delegates to setLayoutLocal, so whenever a template resolves, the requested mode passes
   * through its findRelevantLayoutMode.
   */
  public void setLayout(LayoutMode layout) {
    setLayoutLocal(layout);
  }

  /**
   * With no resolvable template, the requested mode is stored as given, including null.
   */
  public void setLayoutLocal(LayoutMode layout) {

    WDLayoutTemplate tmp = getLayoutTemplate();
    if (tmp != null) {
      this.layout = tmp.findRelevantLayoutMode(layout);
    } else {
      this.layout = layout;
    }
  }

  /**
   * Counts photos only. Captions alone never make this true.
   */
  public boolean hasPhotoOrCaptionAdded() {
    return photoSlots.size() > 0;
  }

  public boolean hasCaptionAdded() {
    return textSlots != null && textSlots.size() > 0;
  }

  /**
   * judge if the caption is added
   * 
   * @param cap
   * @return
   */
  public boolean isCaptionAdded(WDCaptionSlot cap) {
    // Requires at least one placed photo, then compares caption slot names with cap.pslotName
    // ignoring case. A null cap gives false.
    if (photoSlots != null && photoSlots.size() > 0) {
      if (null != cap) {
        for (WDCaption caption : textSlots) {
          if (null != caption && null != caption.getSlotName()
              && caption.getSlotName().equalsIgnoreCase(cap.pslotName)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * True only when exactly two captions exist, the template allows its text slots to merge in this
   * layout, and every caption after the first in sorted slot order is empty.
   */
  public boolean isCaptionNeedToCenter() {
    if (textSlots != null && (textSlots.size() <= 1 || textSlots.size() > 2)) {
      return false;
    }
    WDLayoutTemplate tmplate = getLayoutTemplate();
    if (null != tmplate && tmplate.isNoTextslotMerge(layout)) {
      return false;
    }
    List<WDCaption> list = getAllSortedCaptions();
    for (int i = 1; i < list.size(); i++) {
      WDCaption cap = list.get(i);
      if (!TextUtils.isEmpty(cap.getContent())) {
        return false;
      }
    }
    return true;
  }

  public boolean isTemplateTextOnly() {
    WDLayoutTemplate template = getLayoutTemplate();
    return template != null && template.isTextOnlyTemplate();
  }

  /**
   * Returns the same result as isTemplateTextOnly.
   */
  public boolean isPageInnerTemplateTextOnly() {
    return isTemplateTextOnly();
  }

  /**
   * False for an empty name or for a slot the current layout does not have.
   */
  public boolean isCaptionMultiLine(String cslotName) {
    WDCaptionSlot cs = null;
    boolean ret = false;
    if (!TextUtils.isEmpty(cslotName)) {
      cs = getCaptionSlot(cslotName);
      if (null != cs) {
        ret = cs.isMultiLine;
      }
    }
    return ret;
  }

  /**
   * Uses the first two caption slots in template order: the midpoint between the first slot's top
   * and the second slot's bottom, raised by half the first slot's height. For example, first y
   * 0.70 h 0.10 and second y 0.80 h 0.10 give (0.70+0.80+0.10)/2 − 0.05 = 0.75. Returns −1 when
   * there are fewer than two slots.
   */
  public float getSortedCaptionSlotsCenterY() {

    List<WDCaptionSlot> slots = getLayoutTemplate().getLayoutTemplateCaptionSlots(layout);
    float centerY = 0.0f;
    if (slots != null && slots.size() > 1) {
      WDCaptionSlot firstSlot = slots.get(0);
      WDCaptionSlot secondSlot = slots.get(1);
      centerY = (firstSlot.yslot + secondSlot.yslot + secondSlot.hslot) / 2.0f - firstSlot.hslot / 2.0f;
      return centerY;
    }
    return -1.0f;
  }

  /**
   * Appends the photo unless another photo already holds the same slot name, compared ignoring
   * case, so the first photo for a slot wins and later ones are dropped. Null photos and photos
   * without a slot name are logged and skipped.
   */
  private void doAddPhoto(WDPhoto photo) {
    if (photo == null) {
      Log.e(TAG, "doAddPhoto--->photo==null!");
      return;
    }
    String slotName = photo.getSlotName();
    if (TextUtils.isEmpty(slotName)) {
      Log.e(TAG, "doAddPhoto--->slotName==null!");
      return;
    }
    boolean bExist = false;
    for (WDPhoto item : photoSlots) {
      String tempName = item.getSlotName();
      if (TextUtils.isEmpty(tempName)) {
        continue;
      }
      if (tempName.equalsIgnoreCase(slotName)) {
        bExist = true;
        break;
      }
    }
    if (!bExist) {
      photoSlots.add(photo);
    }
  }

  /**
   * This page becomes the photo's parent even when doAddPhoto skipped the photo as a duplicate.
   */
  public void addPhoto(WDPhoto photo) {
    doAddPhoto(photo);
    photo.setParent(this);
  }

  /**
   * Performs the same steps as addPhoto.
   */
  public void addPhotoLocal(WDPhoto photo) {
    doAddPhoto(photo);
    photo.setParent(this);
  }

  /**
   * Removes the photo by equals and leaves its parent field as it is.
   */
  public void removePhoto(WDPhoto photo) {
    photoSlots.remove(photo);
  }

  public void clearPhotos() {
    photoSlots.clear();
  }

  public void removePhotoLocal(WDPhoto photo) {
    photoSlots.remove(photo);
  }

  /**
   * Removes every photo whose item ID equals sourceId ignoring case. For [A, B, B, C] and B, the
   * index steps back after each removal, so both Bs go and C stays.
   */
  public void removePhoto(String sourceId) {
    if (null != photoSlots) {
      for (int i = 0; i < photoSlots.size(); ++i) {
        WDPhoto photo = photoSlots.get(i);
        if (photo.getItemID() != null && photo.getItemID().equalsIgnoreCase(sourceId)) {
          photoSlots.remove(photo);
          // stay on this index, the next photo moved into it
          --i;
        }
      }
    }
  }

  /**
   * Returns the live list, so changes made by callers affect the page directly.
   */
  public List<WDPhoto> getAllPhotos() {
    return photoSlots;
  }

  /**
   * Gathers distinct item IDs in photo order, then resolves each through the parent book. Without
   * a parent, or for IDs the book does not know, nothing is added, so the result can be shorter
   * than the photo list.
   */
  public List<WDPhotoItem> getAllPhotoItems() {
    ArrayList<String> idList = new ArrayList<String>();
    ArrayList<WDPhotoItem> retList = new ArrayList<WDPhotoItem>();
    for (WDPhoto photo : photoSlots) {
      if (!idList.contains(photo.getItemID())) {
        idList.add(photo.getItemID());
      }
    }
    for (String itemID : idList) {
      if (this.getParent() != null) {
        WDPhotoItem item = this.getParent().getItemByItemID(itemID);
        if (item != null) {
          retList.add(item);
        }
      }
    }
    return retList;
  }

  /**
   * Exact, case-sensitive slot match, unlike the duplicate check in doAddPhoto. A null slotName
   * gives null.
   */
  public WDPhoto getPhoto(String slotName) {
    for (int i = 0; i < photoSlots.size(); i++) {
      WDPhoto photo = photoSlots.get(i);
      if (slotName != null && slotName.equals(photo.slotName)) {
        return photo;
      }
    }
    return null;
  }

  /**
   * Captions ordered by the names of the template's caption slots.
   */
  @Deprecated
  public List<WDCaption> getAllSortedCaptions() {
    // Gathers captions slot by slot from a name-sorted copy of the layout's caption slots, so
    // captions whose slot is not in the current layout are left out. With no captions or no
    // caption slots, textSlots itself is returned.
    if (textSlots == null || textSlots.size() == 0) {
      return textSlots;
    }

    List<WDCaptionSlot> slots = getLayoutTemplate().getLayoutTemplateCaptionSlots(layout);
    if (slots == null || slots.size() == 0) {
      return textSlots;
    }

    // Sorted as a copy so the list returned by the template keeps its own order.
    ArrayList<WDCaptionSlot> slotsCopy = new ArrayList<WDCaptionSlot>(slots);
    Collections.sort(slotsCopy, new Comparator<WDCaptionSlot>() {

      @Override
      public int compare(WDCaptionSlot lhs, WDCaptionSlot rhs) {
        return lhs.pslotName.compareTo(rhs.pslotName);
      }
    });

    ArrayList<WDCaption> captions = new ArrayList<WDCaption>();
    for (int i = 0; i < slotsCopy.size(); i++) {
      WDCaptionSlot slot = slotsCopy.get(i);

      for (int j = 0; j < textSlots.size(); j++) {
        if (textSlots.get(j).getSlotName().equals(slot.pslotName)) {
          captions.add(textSlots.get(j));
        }
      }
    }

    return captions;
  }

  /**
   * Sorts textSlots in place by slot name when it is not already in that order, then returns the
   * field itself. Every reference to textSlots therefore sees the new order.
   */
  public ArrayList<WDCaption> getAllCaptions() {
    if (null == this.textSlots || this.textSlots.isEmpty()) {
      return textSlots;
    }

    Comparator<WDCaption> comparator = new Comparator<WDCaption>() {
      @Override
      public int compare(WDCaption lhs, WDCaption rhs) {
        return lhs.getSlotName().compareTo(rhs.getSlotName());
      }
    };

    ArrayList<WDCaption> slotsCopy = new ArrayList<WDCaption>(this.textSlots);
    Collections.sort(slotsCopy, comparator);

    // Comparing element by element with a sorted copy lets an already ordered list skip the
    // in-place sort.
    boolean isSorted = true;
    for (int i = 0; i < this.textSlots.size(); i++) {
      try {
        if (!this.textSlots.get(i).equals(slotsCopy.get(i))) {
          isSorted = false;
          break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (!isSorted) {
      Collections.sort(this.textSlots, comparator);
    }

    return textSlots;
  }

  /**
   * True only when the template has a default text for this slot and layout and curText equals it
   * exactly.
   */
  public boolean isDefaultCaptionText(String curText, String slotName) {
    boolean ret = false;
    if (null != getLayoutTemplate()) {
      String defaultText = getLayoutTemplate().getDefaultCaptionText(slotName, layout);
      if (null != defaultText && defaultText.equals(curText)) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Chooses a raster element's color. Rasters marked as not changing color, or pages without
   * captions, take the background's default raster color. Otherwise the first caption's color in
   * slot order is used; when neither the layout nor the raster overlaps a photo, that color is
   * kept only if it is in the background's caption palette, and the palette's first color replaces
   * it otherwise. Returns null without a template or matching raster element.
   */
  public String getRasterElementColorByRasterKeyConsiderCaptionColor(String rasterKey) {
    String ret = null;
    WDLayoutTemplate layoutTemplate = getLayoutTemplate();
    if (null == layoutTemplate) {
      return null;
    }

    WDGraphicSlot tmpRaster = getLayoutTemplate().getRasterSlotWithLayoutMode(layout, rasterKey);
    if (null != tmpRaster && tmpRaster.isRasterElement()) {
      if (tmpRaster.isRasterElementNoColorChange()) {
        ret = getDefaultRasterColorAccordingPageBg();
      } else {
        List<WDCaption> sortedCatptions = getAllSortedCaptions();
        if (null == sortedCatptions || sortedCatptions.size() <= 0) {
          ret = getDefaultRasterColorAccordingPageBg();
        } else {
          WDCaption caption = sortedCatptions.get(0);
          if (null != caption) {
            String colorStr = caption.getColor();
            ret = colorStr;
            if (!layoutTemplate.isLayoutOverlap() && !tmpRaster.isOverlapOnPhoto()) {
              // 如果文字颜色在文字颜色集里面，则返回这个颜色，否则取背景色对应的默认颜色集里面的第一个颜色
              int[] checkColorArr =
                  getDefaultCaptionColors(caption.getSlotName());
              if (null != checkColorArr && checkColorArr.length > 0) {
                int curColorInt = CommonUtils.colorWithHexString(colorStr);
                boolean bValid = false;
                for (int i : checkColorArr) {
                  if (i == curColorInt) {
                    bValid = true;
                    break;
                  }
                }
                if (bValid) {
                  ret = colorStr;
                } else {
                  ret = CommonUtils.hexStringForColor(checkColorArr[0]);
                }
              }
            }
          }
        }
      }
    }

    return ret;
  }

  /**
   * Looks up the configured raster color by pattern name for pattern pages, or by the background
   * color in hex otherwise.
   */
  public String getDefaultRasterColorAccordingPageBg() {
    String ret;
    if (isBgPattern()) {
      ret = DeveloperPreferences.getRasterColorForBgPattern(getBgPatternName());
    } else {
      ret =
          DeveloperPreferences.getRasterColorForBgColor(CommonUtils.hexStringForColor(getBgColor()));
    }
    return ret;
  }

  /**
   * 根据不同区域的背景色来调整文字的颜色
   */
  public void adjustCaptionColorsAccodingBg() {
    // Recolors each caption for the current background. In layouts with raster elements, captions
    // not over a photo take the raster color. Otherwise a caption takes the palette's first color
    // until the user has changed text colors. After such a change, its color is kept if it is in
    // the palette; failing that, the last color chosen for this background, template and slot is
    // reused if still in the palette, and the palette's first color is used otherwise.
    boolean bHasCaption = hasCaptionAdded();
    if (bHasCaption) {
      List<WDCaption> sortedCatptions = getAllCaptions();
      if (null != sortedCatptions && sortedCatptions.size() > 0) {
        WDCaption caption;
        int[] checkColorArr;
        // 根据背景的types来设置更换字体颜色
        WDLayoutTemplate layoutTemplate = getLayoutTemplate();
        for (int i = 0; i < sortedCatptions.size(); i++) {
          caption = sortedCatptions.get(i);
          WDCaptionSlot tmpSlot = getCaptionSlot(caption.getSlotName());
          if (null != layoutTemplate && layoutTemplate.hasRasterElementWithLayoutMode(getLayout())) {
            if (shouldDetectColorForRaster()) {
              // shouldDetectColorForRaster depends only on the page, not on the caption, so
              // breaking on the first pass leaves every caption unchanged.
              break;
            }
            List<WDGraphicSlot> rasterslots =
                getLayoutTemplate().getRasterElementWithLayoutMode(getLayout());
            if (null != rasterslots && rasterslots.size() > 0) {
              // Every caption follows the color derived for the first raster slot of the layout.
              String colorStr = rasterslots.get(0).gslotName;
              if (tmpSlot != null && !tmpSlot.isOverlapOnPhoto())
                caption.setColor(getRasterElementColorByRasterKeyConsiderCaptionColor(colorStr));
            }
          } else {
            checkColorArr = getDefaultCaptionColors(caption.getSlotName());
            if (checkColorArr == null || checkColorArr.length <= 0) {
              continue;
            }
            if (!hasChangedTextColor) {
              try {
                if (tmpSlot != null && !tmpSlot.isOverlapOnPhoto())
                  caption.setColor(CommonUtils.hexStringForColor(checkColorArr[0]));
              } catch (Exception e) {
                e.printStackTrace();
              }

            } else {
              boolean bValid = false;
              String colorStr = caption.getColor();
              if (!TextUtils.isEmpty(colorStr)) {
                int curColorInt = CommonUtils.colorWithHexString(colorStr);
                for (int j = 0; j < checkColorArr.length; j++) {
                  if (checkColorArr[j] == curColorInt) {
                    bValid = true;
                    break;
                  }
                }

              }
              if (!bValid) { //  not in the default caption color list
                String key;
                if (isBgPattern()) {
                  key = getBgPatternName();
                } else {
                  try {
                    key = CommonUtils.hexStringForColor(getBgColor());
                  } catch (Exception e) {
                    key = CommonUtils.hexStringForColor(Color.WHITE);
                  }
                }
                // For example, background key "dots", template "T1" and slot "t01" give
                // "dots_T1_t01". saveSelectedCaptionColor builds the same key, so the two stay in
                // step.
                key = String.format("%s_%s_%s", key, templateId, caption.getSlotName());
                String lastSelect = historyCaptionColors.get(key);
                for (int j = 0; j < checkColorArr.length; j++) {
                  try {
                    if (!TextUtils.isEmpty(lastSelect)
                        && CommonUtils.colorWithHexString(lastSelect) == checkColorArr[j]) {
                      bValid = true;
                      break;
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                if (!bValid) {
                  try {
                    if (tmpSlot != null && !tmpSlot.isOverlapOnPhoto())
                      caption.setColor(CommonUtils.hexStringForColor(checkColorArr[0]));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                } else {
                  try {
                    if (tmpSlot != null && !tmpSlot.isOverlapOnPhoto())
                      caption.setColor(lastSelect);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                }

              }
            }
          }
        }
      }
    }

  }

  /**
   * Remembers the caption color chosen for the current background, template and slot.
   * 
   * @param slotName
   * @param color
   */
  public void saveSelectedCaptionColor(String slotName, String color) {
    // The key combines the pattern name, or the background color in hex with white as fallback,
    // with the template and slot. A color saved under one background therefore does not apply to
    // another.
    if (historyCaptionColors == null) {
      historyCaptionColors = new HashMap<String, String>();
    }
    String key;
    if (isBgPattern()) {
      key = getBgPatternName();
    } else {
      try {
        key = CommonUtils.hexStringForColor(getBgColor());
      } catch (Exception e) {
        key = CommonUtils.hexStringForColor(Color.WHITE);
      }
    }

    key = String.format("%s_%s_%s", key, templateId, slotName);
    try {
      historyCaptionColors.put(key, color);
    } catch (Exception e) {
      historyCaptionColors.remove(key);
    }

  }

  /**
   * Stores the caller's list reference itself, so later changes to that list change the page.
   */
  public void setAllCaptions(ArrayList<WDCaption> captions) {
    textSlots = captions;
  }

  /**
   * No duplicate check, unlike addPhoto, so two captions can share a slot name.
   */
  public void addCaption(WDCaption caption) {
    textSlots.add(caption);
    caption.setParent(this);
  }

  /**
   * Performs the same steps as addCaption.
   */
  public void addCaptionLocal(WDCaption caption) {
    textSlots.add(caption);
    caption.setParent(this);
  }

  public void removeCaption(WDCaption caption) {
    textSlots.remove(caption);
  }

  public void removeCaptions() {
    textSlots.clear();
  }

  // 移除所有照片
  public void removeAllPhotos() {
    if (photoSlots != null) {
      photoSlots.clear();
    }
  }

  /**
   * Empties photos and captions, then applies the manager's default template for this page, which
   * also discards adjusted slots.
   */
  public void removeDeletedLayout() {
    removeAllPhotos();
    removeCaptions();
    setLayoutTemplate(WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(this,
        mIsSquare));
  }

  // 删除照片，需要回到默认版式
  public void resetToDefaultLayout() {
    // Performs the same steps as removeDeletedLayout.
    removeAllPhotos();
    removeCaptions();
    setLayoutTemplate(WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(this,
        mIsSquare));
  }

  public boolean isCaptionLayoutMode() {
    if (getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Switches only from a no-caption mode, so a second call has no further effect.
   * changeToNoCaptionLayoutMode mirrors this.
   */
  public void changeToCaptionLayoutMode() {
    if (getLayout() != LayoutMode.ModeDefaultCP && getLayout() != LayoutMode.ModeEnlargeCP) {
      switchCaptionLayoutMode();
    }
  }

  public void changeToNoCaptionLayoutMode() {
    if (getLayout() == LayoutMode.ModeDefaultCP || getLayout() == LayoutMode.ModeEnlargeCP) {
      switchCaptionLayoutMode();
    }
  }

  // caption mode <=> no caption mode
  public void switchCaptionLayoutMode() {
    // From a no-caption mode, switches to the caption variant when the template supports it and,
    // if the page still has no caption, adds an empty one on the first caption slot. From a
    // caption mode, changeLayoutIfNeed returns to the no-caption variant or, when that is
    // unsupported, blanks the caption instead. The book is saved in every case.
    if (getLayout() == LayoutMode.ModeDefault) {
      /* Only change layout if it is supported. */
      changeLayoutIfNeed(LayoutMode.ModeDefault);
      if (getAllCaptions().size() == 0) {
        ArrayList<WDCaptionSlot> slot =
            getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
        if (slot != null && !slot.isEmpty()) {
          WDCaption cap = new WDCaption(this);
          try {
            cap.setSlotName(slot.get(0).pslotName);
            addCaption(cap);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } else if (getLayout() == LayoutMode.ModeEnlarge) {
      /* Only change layout if it is supported. */
      changeLayoutIfNeed(LayoutMode.ModeEnlarge);
      if (getAllCaptions().size() == 0) {
        ArrayList<WDCaptionSlot> slot =
            getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
        if (slot != null && !slot.isEmpty()) {
          WDCaption cap = new WDCaption(this);
          try {
            cap.setSlotName(slot.get(0).pslotName);
            addCaption(cap);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } else if (getLayout() == LayoutMode.ModeDefaultCP) {
      /* Only change layout if it is supported. */
      changeLayoutIfNeed(LayoutMode.ModeDefaultCP);
    } else if (getLayout() == LayoutMode.ModeEnlargeCP) {
      /* Only change layout if it is supported. */
      changeLayoutIfNeed(LayoutMode.ModeEnlargeCP);
    }
    doSave();
  }

  /**
   * The mode passed in is the current one. No-caption modes move to their caption variant only if
   * supported. Caption modes move to the no-caption variant and drop all captions, or, when that
   * mode is unsupported, keep the layout and empty the comments caption (social template) or the
   * normal caption, clearing its line breaks.
   */
  private void changeLayoutIfNeed(LayoutMode mode) {
    boolean bNeedSet = false;
    if (mode == LayoutMode.ModeDefault) {
      if (getLayoutTemplate().isSupportMode(LayoutMode.ModeDefaultCP)) {
        setLayout(LayoutMode.ModeDefaultCP);
      }
    } else if (mode == LayoutMode.ModeEnlarge) {
      if (getLayoutTemplate().isSupportMode(LayoutMode.ModeEnlargeCP)) {
        setLayout(LayoutMode.ModeEnlargeCP);
      }
    } else if (mode == LayoutMode.ModeDefaultCP) {
      if (getLayoutTemplate().isSupportMode(LayoutMode.ModeDefault)) {
        setLayout(LayoutMode.ModeDefault);
        removeCaptions();
      } else {
        bNeedSet = true;
      }
    } else if (mode == LayoutMode.ModeEnlargeCP) {
      if (getLayoutTemplate().isSupportMode(LayoutMode.ModeEnlarge)) {
        setLayout(LayoutMode.ModeEnlarge);
        removeCaptions();
      } else {
        bNeedSet = true;
      }
    }

    if (bNeedSet) {
      WDCaption cap = null;
      if (this.isSocialMode()) {
        cap = getTypedCaption(WDCaptionSlot.CaptionType.Comments);
      } else {
        cap = getTypedCaption(WDCaptionSlot.CaptionType.Normal);
      }
      if (null != cap) {
        try {
          cap.setContent("");
          cap.clearAllLineBreaksInfos();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    }

  }

  /**
   * Exact slot match over textSlots. The name "dedication" falls back to getDedicationCaption,
   * because load keeps a rear cover's dedication caption outside textSlots.
   */
  public WDCaption getCaption(String slotName) {
    WDCaption ret = null;
    for (int i = 0; i < textSlots.size(); i++) {
      WDCaption cap = textSlots.get(i);
      if (null != cap && slotName.equals(cap.getSlotName())) {
        ret = cap;
        break;
      }
    }
    if (ret == null && TextUtils.equals(slotName, "dedication")) {
      ret = getDedicationCaption();
    }
    return ret;
  }

  public boolean isLogoShown() {
    return isLogoShown;
  }

  /**
   * Saves the book right away, as setProfilePhotoShown does too.
   */
  public void setLogoShown(boolean isLogoShown) {
    this.isLogoShown = isLogoShown;
    doSave();
  }

  public boolean isProfilePhotoShown() {
    return isProfilePhotoShown;
  }

  public void setProfilePhotoShown(boolean isProfilePhotoShown) {
    this.isProfilePhotoShown = isProfilePhotoShown;
    doSave();
  }

  /**
   * Takes the first entry of the palette for this slot.
   */
  public int getDefaultCaptionColorForSlot(String slotName) {
    return getDefaultCaptionColors(slotName)[0];
  }

  /**
   * 根据不同的背景底色，来获得不同的字框默认颜色，可能是pattern，也可能是纯色，这里两者都考虑进去，默认返回值不是null
   * 
   * @param slotName
   * @return
   */
  public int[] getDefaultCaptionColors(String slotName) {
    // The key is the pattern name or the background color in hex whenever a book is found (the
    // parent, else the manager's current book), and white otherwise. Pattern palettes are used
    // only when isBgPattern holds, which needs a parent. A missing palette falls back to the
    // default one.
    String key;
    WDPhotoBook book = getParent();
    if (null == book) {
      book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
    }
    if (book != null) {
      if (isBgPattern()) {
        key = getBgPatternName();
      } else {
        key = CommonUtils.hexStringForColor(getBgColor());
      }
    } else {
      key = CommonUtils.hexStringForColor(Color.WHITE);
    }
    int[] ret = null;
    if (isBgPattern()) {
      ret = DeveloperPreferences.getPatternCatptionColors(key);
    } else {
      ret = DeveloperPreferences.getCatptionColors(key);
    }
    if (null == ret) {
      ret = DeveloperPreferences.getDefaultCaptionColors();
    }
    return ret;
  }

  /**
   * Typed slots other than Normal, such as Like or Comments, get an empty default. Normal slots
   * whose name starts with "t0", and a null slot, get the main default string; other normal slots
   * get the second string.
   */
  public String getDefaultCaptionText(WDCaptionSlot cap) {
    if (cap != null && cap.captionType != WDCaptionSlot.CaptionType.Normal) {
      return "";
    }
    if (cap != null) {
      if (cap.pslotName.startsWith("t0")) {
        return PurpleRainApp.getLastInstance().getResources()
            .getString(R.string.TXT_DEFAULT_CAPTION);
      } else {
        return PurpleRainApp.getLastInstance().getResources()
            .getString(R.string.TXT_DEFAULT_CAPTION_OTHERS);
      }
    } else {
      return PurpleRainApp.getLastInstance().getResources()
          .getString(R.string.TXT_DEFAULT_CAPTION);
    }

  }

  /**
   * Persists the whole book. A page without a parent saves nothing.
   */
  public void doSave() {
    if (parent != null) {
      parent.save();
    }
  }

  /**
   * Fills the page in a fixed order: identifiers and layout come first, because the sentiment,
   * raster, rear-cover and caption steps consult the template they resolve. Photo and caption
   * arrays replace the lists only when present, caption layouts get empty captions for missing
   * slots, adjusted rects and caption caches are rebuilt, and the background is applied last,
   * which saves the book through the parent.
   */
  public void load(JSONObject json) {
    templateId = json.optString(kPageLayoutID, null);
    {
      templateIdFromOnLine = json.optString(kPageLayoutIDFronOnline, null);
    }
    lastTemplateId = json.optString(kPageLastLayoutID, null);
    // A missing entry means ModeDefault. An unrecognized string gives null.
    layout =
        LayoutMode.fromString(json.optString(kPageLayoutMode, LayoutMode.ModeDefault.getValue()));
    // valueOf throws when page_type is missing or unknown.
    pageType = PageType.valueOf(json.optString(kPageType, null));
    // sentiment ones
    if (isCoverFront() && isSentimentDataAvailible(templateId)) {
      // Sentiment fields are read only for a front cover whose template has sentiment data, or
      // whose template is unknown while a selection is already set. A stored false flag is
      // re-checked with the manager.
      candidate_selection = json.optString(kPageCandidateSelection, null);
      is_default_sentiment = Utils.optBoolean(json, kPageIsDefaultSentiment, false);
      if (!is_default_sentiment) {
        if (!TextUtils.isEmpty(candidate_selection)) {
          String templateId = getTemplateId();
          WDLayoutTemplateManager mgr = WDLayoutTemplateManager.getInstance();
          is_default_sentiment = mgr.isDefaultSentiment(templateId, candidate_selection);
        }
      }
    }

    // The single-color key is always read and kept for export. The per-slot object takes
    // precedence when present.
    rasterColorForNoCaptionTemplate =
        json.optString(kRasterColorForNoCaptionTemplateOld, null);
    JSONObject tmpOverlappedObject = json.optJSONObject(kRasterColorForNoCaptionTemplateNew);
    if (null != tmpOverlappedObject) {
      Iterator<String> keys = tmpOverlappedObject.keys();
      while (keys.hasNext()) {
        String keyString = keys.next();
        String valueStr = tmpOverlappedObject.optString(keyString);
        if (!TextUtils.isEmpty(valueStr)) {
          overlappedRasterColors.put(keyString, valueStr);
        }
      }
    } else {
      // Only without the per-slot object: the single color is copied to every raster element of
      // the current layout. For example, color C with raster slots r1 and r2 gives {r1: C, r2: C}.
      if (!TextUtils.isEmpty(rasterColorForNoCaptionTemplate)) {
        WDLayoutTemplate layoutTemplate = getLayoutTemplate();
        if (null != layoutTemplate) {
          List<WDGraphicSlot> tmpRasterSlots =
              layoutTemplate.getRasterElementWithLayoutMode(layout);
          if (null != tmpRasterSlots) {
            for (WDGraphicSlot slot : tmpRasterSlots) {
              overlappedRasterColors.put(slot.gslotName, rasterColorForNoCaptionTemplate);
            }
          }
        }

      }
    }

    // A rear cover saved without a template gets the default back-cover layout. Squareness is read
    // straight from the JSON here because mIsSquare is loaded further down.
    if (pageType == PageType.CoverRear) {
      try {
        if (TextUtils.isEmpty(templateId)) {
          WDLayoutTemplate defaultTemplate =
              WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(
                  json.optBoolean(kPageIsSquare));
          if (defaultTemplate != null) {
            templateId = defaultTemplate.getTemplateUID();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A present array replaces the current photos. An absent one keeps them.
    JSONArray photosJson = json.optJSONArray(kPagePhotos);
    if (photosJson != null) {
      photoSlots.clear();
      for (int i = 0; i < photosJson.length(); i++) {
        JSONObject photoJson = photosJson.optJSONObject(i);
        if (photoJson != null) {
          WDPhoto photo = new WDPhoto(photoJson, getPageType());
          photo.setParent(this);
          // Cover pages take the fit-init flag from each loaded photo in turn, so the last photo
          // decides.
          if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
            isHasFitInit = photo.isHasFitInitForCover();
          }
          doAddPhoto(photo);
        }
      }
    }

    JSONArray textsJson = json.optJSONArray(kPageTexts);
    if (textsJson != null) {
      textSlots.clear();
      for (int i = 0; i < textsJson.length(); i++) {
        JSONObject captionJson = textsJson.optJSONObject(i);
        if (captionJson != null) {
          WDCaption caption = new WDCaption(captionJson);
          caption.setParent(this);
          // A rear cover's dedication caption is kept out of textSlots and is exported separately
          // by exportJSONObject.
          if (pageType == PageType.CoverRear
              && TextUtils.equals(caption.getSlotName(), "dedication")) {
            mDedicationCaption = caption;
          } else {
            textSlots.add(caption);
          }
        }
      }
    }

    // History colors are cleared even when the entry is missing from the JSON.
    JSONObject selected_color_list = json.optJSONObject(kPageSelectedCaptionColors);
    if (historyCaptionColors == null) {
      historyCaptionColors = new HashMap<String, String>();
    }
    historyCaptionColors.clear();
    if (null != selected_color_list) {
      Iterator<String> iter = selected_color_list.keys();
      if (null != iter) {
        while (iter.hasNext()) {
          String key = iter.next();
          historyCaptionColors.put(key, selected_color_list.optString(key));
        }
      }

    }

    // add empty captions for caption slots the page does not have yet
    {
      // In caption layouts every caption slot of the template gets a caption, and missing ones are
      // created empty. Social templates, and outer covers in a social book, skip the alignment,
      // font and color settings and keep WDCaption's defaults.
      if (this.getLayout() == LayoutMode.ModeDefaultCP
          || this.getLayout() == LayoutMode.ModeEnlargeCP) {
        List<WDCaptionSlot> slotsCaption = null;
        if (null != getLayoutTemplate()) {
          slotsCaption = getLayoutTemplate().getLayoutTemplateCaptionSlots(getLayout());
        }
        if (null != slotsCaption && slotsCaption.size() > 0) {
          for (WDCaptionSlot capSlot : slotsCaption) {
            if (capSlot == null) {
              continue;
            }
            WDCaption tmpCaption = getCaption(capSlot.pslotName);
            if (null == tmpCaption) {
              try {
                tmpCaption = new WDCaption(this);
                boolean needHideIcon = false;
                if (getLayoutTemplate() != null && getLayoutTemplate().isSocialTemplate()) {
                  needHideIcon = true;
                } else {
                  if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
                    WDPhotoBook book = getParent();
                    needHideIcon = book != null && book.isSocialBook();
                  }
                }
                try {
                  tmpCaption.setSlotName(capSlot.pslotName);
                  tmpCaption.setContent("");
                  if (!needHideIcon) {
                    tmpCaption.setAlgin(capSlot.AlignType);
                    tmpCaption.setFont(WDFontManager.getInstance().getFont("Playfair"));
                    tmpCaption
                        .setColor(CommonUtils.hexStringForColor(getDefaultCaptionColorForSlot(capSlot.pslotName)));
                  }
                } catch (Exception e) {
                  MyLog.sendExceptionToGA(e);
                }
                textSlots.add(tmpCaption);
                tmpCaption.setParent(this);
              } catch (Exception e) {
                e.printStackTrace();
              }

            }
          }
        }
      }
    }

    try {
      // Rects arrive as page fractions keyed by plain slot name and are filed under the key of the
      // page's layout. For example, "p1" with ModeDefault becomes "p1-normal_nocap" in
      // photoSlotValuesNoCap. Both maps are cleared only when layoutData is present.
      JSONObject tmpLayoutData = json.optJSONObject(kPageLayoutData);
      if (null != tmpLayoutData) {
        photoSlotValuesNoCap.clear();
        photoSlotValuesCap.clear();
        Iterator<String> tmpKeys = tmpLayoutData.keys();
        while (tmpKeys.hasNext()) {
          String itemKey = tmpKeys.next();

          // The rear cover's logo rect is skipped because exportJSONObject recomputes it from the
          // logo slot.
          if (isCoverRear() && TextUtils.equals("fp_photobook_logo", itemKey)) {
            continue;
          }

          JSONObject rectJson = tmpLayoutData.optJSONObject(itemKey);
          if (null != rectJson) {
            WDPhotoSlot tmpPhotoSlot = new WDPhotoSlot();
            tmpPhotoSlot.pslotName = itemKey;
            tmpPhotoSlot.xslot = (float) rectJson.optDouble("x");
            tmpPhotoSlot.yslot = (float) rectJson.optDouble("y");
            tmpPhotoSlot.wslot = (float) rectJson.optDouble("w");
            tmpPhotoSlot.hslot = (float) rectJson.optDouble("h");
            if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
              photoSlotValuesNoCap.put(formatPhotoSlotName(itemKey, layout), tmpPhotoSlot);
            } else {
              photoSlotValuesCap.put(formatPhotoSlotName(itemKey, layout), tmpPhotoSlot);
            }
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Both caption caches are keyed by photo item ID, and each cached caption is parented to this
    // page.
    try {
      m_cache_captions_social.clear();
      JSONObject tmpSocialCacheObject = json.optJSONObject(kPageTextCacheSocial);
      JSONArray tmpJsonArray;
      if (null != tmpSocialCacheObject) {
        Iterator<String> iter = tmpSocialCacheObject.keys();
        while (iter.hasNext()) {
          String itemKey = iter.next();
          tmpJsonArray = tmpSocialCacheObject.optJSONArray(itemKey);
          if (null != tmpJsonArray) {
            ArrayList<WDCaption> tmpArr = new ArrayList<WDCaption>();
            for (int i = 0; i < tmpJsonArray.length(); i++) {
              JSONObject captionJson = tmpJsonArray.optJSONObject(i);
              if (captionJson != null) {
                WDCaption caption = new WDCaption(captionJson);
                caption.setParent(this);
                tmpArr.add(caption);
              }
            }
            this.m_cache_captions_social.put(itemKey, tmpArr);
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      m_cache_captions_normal.clear();
      JSONObject tmpNormalCaptionSet = json.optJSONObject(kPageTextCacheNormal);
      JSONArray tmpJsonArray;
      if (null != tmpNormalCaptionSet) {
        Iterator<String> iter = tmpNormalCaptionSet.keys();
        while (iter.hasNext()) {
          String itemKey = iter.next();
          tmpJsonArray = tmpNormalCaptionSet.optJSONArray(itemKey);
          if (null != tmpJsonArray) {
            ArrayList<WDCaption> tmpArr = new ArrayList<WDCaption>();
            for (int i = 0; i < tmpJsonArray.length(); i++) {
              JSONObject captionJson = tmpJsonArray.optJSONObject(i);
              if (captionJson != null) {
                WDCaption caption = new WDCaption(captionJson);
                caption.setParent(this);
                tmpArr.add(caption);
              }
            }
            this.m_cache_captions_normal.put(itemKey, tmpArr);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Absent booleans read as false, so a page saved without show_logo loads with the logo hidden
    // even though the field defaults to true.
    isLogoShown = json.optBoolean(kPageShowLogo);
    isProfilePhotoShown = json.optBoolean(kPageShowProfile);
    isShowDedication = json.optBoolean(kPageShowDedication);
    mIsSquare = json.optBoolean(kPageIsSquare);
    bgManuallySet = json.optBoolean(kBgManuallySet);
    hasChangedTextColor = json.optBoolean(kPageHasChangedTextColor);
    // A stored profile item ID becomes a photo in the slot named by kPageProfilePhotoId.
    // addPhotoLocal skips it when a photo already holds that slot.
    String coverLogoItemId = json.optString(kPageProfilePhotoId);
    if (!TextUtils.isEmpty(coverLogoItemId)) {
      WDPhoto coverLogo = new WDPhoto();
      coverLogo.slotName = kPageProfilePhotoId;
      coverLogo.itemID = coverLogoItemId;
      addPhotoLocal(coverLogo);
    }

    try {
      if (isCoverRear()) {
        // The rear-cover configuration is parsed with Gson. A parse error is printed and the
        // previous configuration stays.
        JSONObject backCoverJson = json.optJSONObject("backcover_preference");
        if (null != backCoverJson) {
          backCoverConfig =
              GsonUtil.getGsonInstance().fromJson(backCoverJson.toString(),
                  BackCoverConfig.class);
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Applied last through setPageBg, which also saves the book. A null parse result leaves the
    // current background.
    WDBackgroundBase bg = WDBackgroundBase.parseString(json.optString(kPageCoverColor));
    if (bg != null) {
      setPageBg(bg);
    }
  }

  /**
   * @param hasColorName
   *          if true, a cover with a pattern background exports the background's color name
   *          instead of the pattern name.
   * @return
   */
  public JSONObject exportJSONObject(boolean hasColorName) {
    // Builds the JSON that load reads back. It also updates is_default_sentiment and isHasFitInit
    // while writing. layoutData holds only the current layout's rects with the mode suffix
    // removed, plus a computed logo rect on a rear cover. Caption caches are written only for
    // social books, and raster colors are computed fresh.
    JSONObject ret = new JSONObject();
    try {
      ret.put(kPageType, pageType.name());
      ret.put(kPageLayoutID, templateId);
      ret.put(kPageLayoutIDFronOnline, templateIdFromOnLine);
      ret.put(kPageLastLayoutID, lastTemplateId);
      // sentiment
      if (isCoverFront() && isSentimentDataAvailible(templateId)) {
        // Mirrors load: written only for a front cover with sentiment data, and a false default
        // flag is re-checked before it is written.
        ret.put(kPageCandidateSelection, candidate_selection);
        if (!is_default_sentiment && !TextUtils.isEmpty(candidate_selection)) {
          String templateId = getTemplateId();
          WDLayoutTemplateManager mgr = WDLayoutTemplateManager.getInstance();
          is_default_sentiment = mgr.isDefaultSentiment(templateId, candidate_selection);
        }
        ret.put(kPageIsDefaultSentiment, is_default_sentiment);
      }

      // Requires a non-null layout.
      ret.put(kPageLayoutMode, layout.getValue()); // layout of the page (enlarged or shrunk)
      ret.put(kRasterColorForNoCaptionTemplateOld, rasterColorForNoCaptionTemplate);

      if (null != overlappedRasterColors && !overlappedRasterColors.isEmpty()) {
        ret.put(kRasterColorForNoCaptionTemplateNew, new JSONObject(overlappedRasterColors));
      }

      JSONArray photoSlotsJson = new JSONArray();
      for (WDPhoto photo : photoSlots) {
        photoSlotsJson.put(photo.exportJSONObject(getPageType())); // slots where the photos are
                                                                   // placed
        if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
          isHasFitInit = photo.isHasFitInitForCover();
        }
      }
      ret.put(kPagePhotos, photoSlotsJson);

      JSONArray captionSlotsJson = new JSONArray();
      for (WDCaption caption : textSlots) {
        captionSlotsJson.put(caption.exportJSONObject());
      }

      // The dedication caption is written with its slot geometry attached. When the logo is
      // hidden, its y is the midpoint of dedication and logo y (0.70 and 0.80 give 0.75). Its
      // color is the slot's dark color on a light background and the light color otherwise.
      if (isCoverRear() && null != mDedicationCaption) {
        JSONObject dedicJson = mDedicationCaption.exportJSONObject();
        WDDedicationCaptionSlot dedicSlot = getDedicationSlot();
        if (dedicSlot != null) {
          WDLogoSlot logoSlot = getLogoSlot();
          float dedicCenterY = dedicSlot.yslot;
          if (!isLogoShown && logoSlot != null) {
            dedicCenterY = (dedicSlot.yslot + logoSlot.yslot) / 2;
          }
          try {
            dedicJson.put("slot", "dedication");
            dedicJson.put("x", dedicSlot.xslot);
            dedicJson.put("y", dedicCenterY);
            dedicJson.put("w", dedicSlot.wslot);
            dedicJson.put("h", dedicSlot.hslot);
            dedicJson.put("max_h", dedicSlot.maxFontScale);
            dedicJson.put("color", isBgLight() ? dedicSlot.getDarkColor()
                : dedicSlot.getLightColor());
            captionSlotsJson.put(dedicJson);
          } catch (Exception e2) {
            e2.printStackTrace();
          }

        }
      }
      ret.put(kPageTexts, captionSlotsJson);

      if (historyCaptionColors != null) {
        HashMap<String, String> tmpcolorlist = historyCaptionColors;
        JSONObject tmpJsonObj = new JSONObject();
        for (Map.Entry<String, String> entry : tmpcolorlist.entrySet()) {
          tmpJsonObj.put(entry.getKey(), entry.getValue());
        }
        ret.put(kPageSelectedCaptionColors, tmpJsonObj);
      }

      // Only the map of the current caption family is used, and within it only keys containing the
      // current mode's suffix are written.
      HashMap<String, WDPhotoSlot> photoslotVal = null;
      if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
        if (photoSlotValuesNoCap != null && photoSlotValuesNoCap.size() > 0) {
          photoslotVal = photoSlotValuesNoCap;
        }
      } else {
        if (photoSlotValuesCap != null && photoSlotValuesCap.size() > 0) {
          photoslotVal = photoSlotValuesCap;
        }
      }
      JSONObject capLayoutDataJsonObj = new JSONObject();
      if (null != photoslotVal) {
        Iterator<String> iter = photoslotVal.keySet().iterator();
        while (iter.hasNext()) {
          String itemKey = iter.next();
          // 根据当前的layout值来设置
          if (layout == LayoutMode.ModeDefault && itemKey.contains(kPageLayoutModeDefault)) {
            if (null != itemKey) {
              WDPhotoSlot slot = photoslotVal.get(itemKey);
              if (null != slot) {
                JSONObject slotJson = new JSONObject();
                slotJson.put("x", slot.xslot);
                slotJson.put("y", slot.yslot);
                slotJson.put("w", slot.wslot);
                slotJson.put("h", slot.hslot);
                slotJson.put("slotType", SlotType.SlotTypePhoto.ordinal());
                // Strips the suffix so the key matches what load expects: "p1-normal_nocap"
                // becomes "p1".
                itemKey = itemKey.replace("-" + kPageLayoutModeDefault, "");
                capLayoutDataJsonObj.put(itemKey, slotJson);
              }
            }
          } else if (layout == LayoutMode.ModeDefaultCP && itemKey.contains(kPageLayoutModeDefaultCP)) {
            if (null != itemKey) {
              WDPhotoSlot slot = photoslotVal.get(itemKey);
              if (null != slot) {
                JSONObject slotJson = new JSONObject();
                slotJson.put("x", slot.xslot);
                slotJson.put("y", slot.yslot);
                slotJson.put("w", slot.wslot);
                slotJson.put("h", slot.hslot);
                slotJson.put("slotType", SlotType.SlotTypePhoto.ordinal());
                itemKey = itemKey.replace("-" + kPageLayoutModeDefaultCP, "");
                capLayoutDataJsonObj.put(itemKey, slotJson);
              }
            }
          } else if (layout == LayoutMode.ModeEnlarge && itemKey.contains(kPageLayoutModeEnlarge)) {
            if (null != itemKey) {
              WDPhotoSlot slot = photoslotVal.get(itemKey);
              if (null != slot) {
                JSONObject slotJson = new JSONObject();
                slotJson.put("x", slot.xslot);
                slotJson.put("y", slot.yslot);
                slotJson.put("w", slot.wslot);
                slotJson.put("h", slot.hslot);
                slotJson.put("slotType", SlotType.SlotTypePhoto.ordinal());
                itemKey = itemKey.replace("-" + kPageLayoutModeEnlarge, "");
                capLayoutDataJsonObj.put(itemKey, slotJson);
              }
            }
          } else if (layout == LayoutMode.ModeEnlargeCP && itemKey.contains(kPageLayoutModeEnlargeCP)) {
            if (null != itemKey) {
              WDPhotoSlot slot = photoslotVal.get(itemKey);
              if (null != slot) {
                JSONObject slotJson = new JSONObject();
                slotJson.put("x", slot.xslot);
                slotJson.put("y", slot.yslot);
                slotJson.put("w", slot.wslot);
                slotJson.put("h", slot.hslot);
                slotJson.put("slotType", SlotType.SlotTypePhoto.ordinal());
                itemKey = itemKey.replace("-" + kPageLayoutModeEnlargeCP, "");
                capLayoutDataJsonObj.put(itemKey, slotJson);
              }
            }
          }
        }
      }
      // A shown logo is written as a layoutData rect. A logo that is not the old kind moves to the
      // midpoint between its y and the dedication y when the dedication is hidden, so 0.85 and
      // 0.75 give 0.80.
      if (isCoverRear() && isLogoShown) {
        WDLogoSlot logoSlot = getLogoSlot();
        WDDedicationCaptionSlot dedicSlot =
            getDedicationSlot();
        if (logoSlot != null) {
          float logoCenterY = logoSlot.yslot;
          if (!logoSlot.isOldLogo) {
            if (dedicSlot != null && !isShowDediction()) {
              logoCenterY = (logoSlot.yslot + dedicSlot.yslot) / 2;
            }
          }
          JSONObject logoJson = new JSONObject();
          logoJson.put("x", logoSlot.xslot);
          logoJson.put("y", logoCenterY);
          logoJson.put("w", logoSlot.wslot);
          logoJson.put("h", logoSlot.hslot);
          capLayoutDataJsonObj.put("fp_photobook_logo", logoJson);
        }
      }

      // layoutData is omitted entirely when no rect qualified.
      if (capLayoutDataJsonObj.length() > 0) {
        ret.put(kPageLayoutData, capLayoutDataJsonObj);
      }
      // Caption caches are written only for social books, although load reads them whenever they
      // are present.
      if (null != parent && parent.isSocialBook()) {
        try {
          JSONObject jsonObj = new JSONObject();
          String tmpStr = null;
          for (Iterator<String> it = m_cache_captions_social.keySet().iterator(); it.hasNext();) {
            tmpStr = it.next();
            ArrayList<WDCaption> tmpCaptions = m_cache_captions_social.get(tmpStr);
            JSONArray tmpArray = new JSONArray();
            for (WDCaption cap : tmpCaptions) {
              JSONObject capJson = cap.exportJSONObject();
              tmpArray.put(capJson);
            }
            jsonObj.put(tmpStr, tmpArray);
          }
          ret.put(kPageTextCacheSocial, jsonObj);
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          JSONObject jsonObj = new JSONObject();
          String tmpStr = null;
          for (Iterator<String> it = m_cache_captions_normal.keySet().iterator(); it.hasNext();) {
            tmpStr = it.next();
            ArrayList<WDCaption> tmpCaptions = m_cache_captions_normal.get(tmpStr);
            JSONArray tmpArray = new JSONArray();
            for (WDCaption cap : tmpCaptions) {
              JSONObject capJson = cap.exportJSONObject();
              tmpArray.put(capJson);
            }
            jsonObj.put(tmpStr, tmpArray);
          }
          ret.put(kPageTextCacheNormal, jsonObj);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Covers exported with hasColorName get the pattern's color name instead of the pattern
      // name. Solid backgrounds always export their hex color.
      if (isBgPattern()) {
        ret.put(
            kPageCoverColor,
            hasColorName && isCover() ? pageBg.getColorName()
                : getBgPatternName());
      } else {
        ret.put(kPageCoverColor, CommonUtils.hexStringForColor(getBgColor()));
      }

      ret.put(kPageHasChangedTextColor, hasChangedTextColor);

      try {
        if (getPageType() == PageType.CoverRear) {
          ret.put(kPageShowLogo, isLogoShown);
          ret.put(kPageShowDedication, isShowDedication);
          ret.put(kPageShowProfile, isProfilePhotoShown);
          // In a social book the first photo's item ID is stored as the profile photo, and load
          // turns it back into a photo in the profile slot.
          if ((null != parent) && parent.isSocialBook()) {
            if (null != photoSlots && photoSlots.size() > 0) {
              ret.put(kPageProfilePhotoId, photoSlots.get(0).getItemID());
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      ret.put(kPageIsSquare, mIsSquare);
      ret.put(kBgManuallySet, bgManuallySet);

      try {
        WDLayoutTemplate tmpTemplate = getLayoutTemplate();
        // Overlapped rasters use getOverlappedRasterColor, which returns null in this class and so
        // writes nothing unless a subclass overrides it. The other rasters get the caption-derived
        // color.
        if (null != tmpTemplate && tmpTemplate.hasRasterElementWithLayoutMode(layout)) {
          JSONObject tmpJsonRasterObject = new JSONObject();
          List<WDGraphicSlot> rasterSlots =
              getLayoutTemplate().getRasterElementWithLayoutMode(layout);
          if (null != rasterSlots && rasterSlots.size() > 0) {
            for (WDGraphicSlot slot : rasterSlots) {
              if (tmpTemplate.isLayoutOverlap() || slot.isOverlapOnPhoto()) {
                String colorStr = getOverlappedRasterColor(slot.gslotName);
                if (!TextUtils.isEmpty(colorStr)) {
                  tmpJsonRasterObject.put(slot.gslotName, colorStr);
                }
              } else {
                if (!TextUtils.isEmpty(getRasterElementColorByRasterKeyConsiderCaptionColor(slot.gslotName))) {
                  tmpJsonRasterObject.put(slot.gslotName,
                      getRasterElementColorByRasterKeyConsiderCaptionColor(slot.gslotName));
                }
              }
            }
          }
          ret.put(kPageRasters, tmpJsonRasterObject);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Serialized with Gson in the same shape that load parses.
      if (isCoverRear() && null != backCoverConfig) {
        ret.put("backcover_preference", new JSONObject(GsonUtil.getGsonInstance().toJson(backCoverConfig)));
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return ret;
  }

  /**
   * Adjusted rects for the no-caption modes, keyed slotName-mode as built by formatPhotoSlotName.
   * photoSlotValuesCap holds those for the caption modes.
   */
  protected HashMap<String, WDPhotoSlot> photoSlotValuesNoCap =
      new HashMap<String, WDPhotoSlot>();
  protected HashMap<String, WDPhotoSlot> photoSlotValuesCap =
      new HashMap<String, WDPhotoSlot>();

  /**
   * Prefers an adjusted rect, which may be derived from the opposite mode, then the template slot
   * with the exact name. Returns null if neither exists.
   */
  public WDPhotoSlot getPhotoSlot(String slotName) {
    WDPhotoSlot retSlot = getAdjustedPhotoSlot(slotName);
    // 有地方对此调整过的，不需要去取默认的
    if (null == retSlot) {
      ArrayList<WDPhotoSlot> templateSlots =
          getLayoutTemplate().getLayoutTemplatePhotoSlots(layout);
      for (int i = 0; templateSlots != null && i < templateSlots.size(); i++) {
        if (templateSlots.get(i).pslotName.equals(slotName)) {
          return templateSlots.get(i);
        }
      }
      return retSlot;
    } else {
      return retSlot;
    }
  }

  /**
   * Searches the current layout's caption slots by exact name. On a rear cover, "dedication" falls
   * back to the back-cover dedication slot.
   */
  public WDCaptionSlot getCaptionSlot(String slotName) {
    WDCaptionSlot captionSlot = null;

    WDLayoutTemplate layoutTemplate = getLayoutTemplate();
    if (layoutTemplate == null) {
      return null;
    }

    ArrayList<WDCaptionSlot> templateSlots =
        layoutTemplate.getLayoutTemplateCaptionSlots(layout);

    for (int i = 0; templateSlots != null && i < templateSlots.size(); i++) {
      if (templateSlots.get(i).pslotName.equals(slotName)) {
        captionSlot = templateSlots.get(i);
        break;
      }
    }
    if (captionSlot == null && isCoverRear()
        && TextUtils.equals(slotName, "dedication")) {
      captionSlot = getDedicationSlot();
    }
    return captionSlot;
  }

  /**
   * Finds the adjusted rect for the current mode. If only the opposite mode in the same caption
   * family has one, that rect is converted (shrunk toward a normal mode, enlarged toward a bleed
   * mode) and stored with setPhotoSlot. For example, in ModeDefault, a missing "p1-normal_nocap"
   * but present "p1-bleed_nocap" is shrunk and saved as "p1-normal_nocap", which replaces the
   * bleed entry.
   */
  protected WDPhotoSlot getAdjustedPhotoSlot(String slotName) {
    // 获取adjust slot 数据
    String tmpSlotName = formatPhotoSlotName(slotName, layout);
    HashMap<String, WDPhotoSlot> valueDict;
    if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
      valueDict = photoSlotValuesNoCap;
    } else {
      valueDict = photoSlotValuesCap;
    }
    WDPhotoSlot slot = valueDict.get(tmpSlotName);

    // 如果没有查到，尝试利用另一种版式的照片框计算
    if (slot == null) {
      // Pairs ModeDefault with ModeEnlarge and ModeDefaultCP with ModeEnlargeCP, so the caption
      // family never changes.
      LayoutMode otherLayout =
          layout == LayoutMode.ModeDefault ? LayoutMode.ModeEnlarge
              : layout == LayoutMode.ModeEnlarge ? LayoutMode.ModeDefault
                  : layout == LayoutMode.ModeDefaultCP ? LayoutMode.ModeEnlargeCP
                      : LayoutMode.ModeDefaultCP;
      String otherName = formatPhotoSlotName(slotName, otherLayout);
      slot = valueDict.get(otherName);
      if (slot != null) {
        WDLayoutTemplate template = getLayoutTemplate();
        if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeDefaultCP) {
          slot = shrinkPhotoSlot(slot, template);
        } else {
          slot = enlargePhotoSlot(slot, template);

        }
        if (slot != null) {
          setPhotoSlot(slotName, slot);
        }

      }
    }

    return slot;
  }

  /**
   * Stores a converted copy of slot for the opposite mode so both modes follow an edit. From a
   * normal mode it enlarges, from a bleed mode it shrinks.
   */
  public void updateOppositeLayoutModeSlotData(WDPhotoSlot slot) {
    if (null != slot) {
      WDLayoutTemplate template = getLayoutTemplate();
      LayoutMode otherLayout;
      WDPhotoSlot adjustedSlot = null;
      if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeDefaultCP) {
        // Makes enlargePhotoSlot treat the result as ModeEnlargeCP while layout is still
        // ModeDefaultCP, so the bottom margin is kept. The flag is cleared right after.
        m_isOppositeLayout = true;
        adjustedSlot = enlargePhotoSlot(slot, template);
        m_isOppositeLayout = false;
        otherLayout =
            layout == LayoutMode.ModeDefault ? LayoutMode.ModeEnlarge : LayoutMode.ModeEnlargeCP;
      } else {
        adjustedSlot = shrinkPhotoSlot(slot, template);
        otherLayout =
            layout == LayoutMode.ModeEnlarge ? LayoutMode.ModeDefault
                : layout == LayoutMode.ModeEnlargeCP ? LayoutMode.ModeDefaultCP : null;
      }
      try {
        if (otherLayout == LayoutMode.ModeDefault || otherLayout == LayoutMode.ModeEnlarge) {
          photoSlotValuesNoCap.put(formatPhotoSlotName(adjustedSlot.pslotName, otherLayout),
              adjustedSlot);
        } else {
          photoSlotValuesCap.put(formatPhotoSlotName(adjustedSlot.pslotName, otherLayout),
              adjustedSlot);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Pulls a bleed rect inside the template margins: an edge lying outside a margin line moves to
   * it, and the size loses that margin. With all margins 0.05 and a slot x 0 w 1, left becomes
   * 0.05 and width 0.95; since 0 + 1 > 0.90 + 0.05, the right margin also comes off, leaving width
   * 0.90. Returns null when the template has no margins.
   */
  private WDPhotoSlot shrinkPhotoSlot(WDPhotoSlot slot, WDLayoutTemplate template) {
    RectF marginSet = template.getDefaultLayoutMargins();
    if (marginSet == null) {
      return null;
    }
    WDPhotoSlot newSlot = new WDPhotoSlot(slot);
    // margin holds the inner content box as edge positions, while marginSet holds the widths of
    // the four margins.
    RectF margin =
        new RectF(marginSet.left, marginSet.top, 1 - marginSet.right, 1 - marginSet.bottom);

    float left = slot.xslot;
    float top = slot.yslot;
    float width = slot.wslot;
    float height = slot.hslot;

    if (slot.xslot < margin.left) {
      left = margin.left;
      width = slot.wslot - marginSet.left;
    }
    if (slot.yslot < margin.top) {
      top = margin.top;
      height = slot.hslot - marginSet.top;
    }
    if (slot.xslot + slot.wslot > margin.width() + marginSet.left) {
      width = width - marginSet.right;
    }
    if (slot.yslot + slot.hslot > margin.height() + marginSet.top) {
      height = height - marginSet.bottom;
    }

    newSlot.xslot = left;
    newSlot.yslot = top;
    newSlot.wslot = width;
    newSlot.hslot = height;

    return newSlot;
  }

  /**
   * Inverse of shrinkPhotoSlot: an edge within 0.02 of a margin line is pushed out to the page
   * edge. With margins 0.05 and a slot x 0.05 w 0.90, left becomes 0 and width 0.95; the right
   * edge then sits on its margin (0.05+0.90−0.05−0.90 = 0), so width becomes 1 − 0 = 1.
   */
  private WDPhotoSlot enlargePhotoSlot(WDPhotoSlot slot, WDLayoutTemplate template) {
    RectF marginSet = template.getDefaultLayoutMargins();
    if (marginSet == null) {
      return null;
    }
    WDPhotoSlot newSlot = new WDPhotoSlot(slot);
    RectF margin =
        new RectF(marginSet.left, marginSet.top, 1 - marginSet.right, 1 - marginSet.bottom);

    float error = 0.02f;// we give a tolerance here.

    float left = slot.xslot;
    float top = slot.yslot;
    float width = slot.wslot;
    float height = slot.hslot;

    if (Math.abs(slot.xslot - margin.left) < error) {
      left = 0;
      width = slot.wslot + marginSet.left;
    }
    if (Math.abs(slot.yslot - margin.top) < error) {
      top = 0;
      height = slot.hslot + marginSet.top;
    }
    if ((Math.abs(slot.xslot + slot.wslot - marginSet.left - margin.width()) < error)) {
      width = 1 - left;
    }
    if (Math.abs(slot.yslot + slot.hslot - marginSet.top - margin.height()) < error) {
      height = 1 - top;
      // In a caption bleed result the bottom stays one margin above the page edge.
      if (layout == LayoutMode.ModeEnlargeCP || (m_isOppositeLayout && layout == LayoutMode.ModeDefaultCP)) {
        height = height - marginSet.bottom;
      }

    }

    newSlot.xslot = left;
    newSlot.yslot = top;
    newSlot.wslot = width;
    newSlot.hslot = height;

    return newSlot;
  }

  /**
   * Removes both entries of the slot's caption family before storing under the current mode's key.
   * Each slot therefore keeps one adjusted rect per family, and getAdjustedPhotoSlot derives the
   * other mode again when it is needed.
   */
  public void setPhotoSlot(String slotName, WDPhotoSlot photoSlot) {
    if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
      String key = formatPhotoSlotName(slotName, LayoutMode.ModeDefault);
      photoSlotValuesNoCap.remove(key);

      key = formatPhotoSlotName(slotName, LayoutMode.ModeEnlarge);
      photoSlotValuesNoCap.remove(key);

      key = formatPhotoSlotName(slotName, layout);

      photoSlotValuesNoCap.put(key, photoSlot);
    } else {
      String key = formatPhotoSlotName(slotName, LayoutMode.ModeDefaultCP);
      photoSlotValuesCap.remove(key);

      key = formatPhotoSlotName(slotName, LayoutMode.ModeEnlargeCP);
      photoSlotValuesCap.remove(key);

      key = formatPhotoSlotName(slotName, layout);
      photoSlotValuesCap.put(key, photoSlot);
    }
  }

  /**
   * Returns the current layout's template slots with adjusted rects substituted where they exist.
   * Social templates use the template rects unchanged. A cover with at most one slot gets the
   * template's own list, not a new one. Returns null when the template or its slots are missing.
   */
  public ArrayList<WDPhotoSlot> getPhotoSlotList() {
    ArrayList<WDPhotoSlot> ret = new ArrayList<WDPhotoSlot>();
    WDLayoutTemplate layoutTemplate = getLayoutTemplate();
    if (null == layoutTemplate) {
      Log.e(TAG, "getPhotoSlotList: template == null");
      return null;
    }

    ArrayList<WDPhotoSlot> photoSlots =
        layoutTemplate.getLayoutTemplatePhotoSlots(layout);
    if (photoSlots == null) {
      Log.e(TAG, "getPhotoSlotList--->photoSlots==null!");
      return null;
    }
    if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
      if (photoSlots.size() <= 1) {
        return photoSlots;
      }
    }

    for (int i = 0; i < photoSlots.size(); i++) {
      WDPhotoSlot slot = null;
      if (!layoutTemplate.isSocialTemplate()) {
        String slotName = photoSlots.get(i).pslotName;
        slot = getAdjustedPhotoSlot(slotName);
      }

      if (slot == null) {
        slot = photoSlots.get(i);
      }
      ret.add(slot);
    }

    return ret;
  }

  /**
   * Goes through getPhotoSlotList, which can derive and store adjusted rects as a side effect.
   * isSingleSlot does the same.
   */
  public boolean isMultiSlot() {
    ArrayList<WDPhotoSlot> buf = getPhotoSlotList();
    return buf != null && buf.size() > 1;
  }

  public boolean isSingleSlot() {
    ArrayList<WDPhotoSlot> buf = getPhotoSlotList();
    return buf != null && buf.size() == 1;
  }

  /**
   * For example, "p1" with ModeEnlargeCP gives "p1-bleed_cap".
   */
  private static String formatPhotoSlotName(String slotName, LayoutMode mode) {
    return slotName + "-" + mode.getValue();
  }

  /**
   * Creates a view for this page's type, initializes it with this page, and keeps only a weak
   * reference for getPageView().
   */
  public WDPageView getPageView(Context context, int widthPixel, int heightPixel,
      WDPageView.PageLoadingListener loadingListener, WDPageView.WDPageViewFlag flag) {

    WDPageView pageView = WDPageView.allocPageViewByPageType(context, this.getPageType());
    pageView.init(this, widthPixel, heightPixel, loadingListener, flag);

    m_page_view_ref = new WeakReference<WDPageView>(pageView);
    return pageView;
  }

  protected WDPageView getPageView() {
    return m_page_view_ref == null ? null : m_page_view_ref.get();
  }

  /**
   * If this page is cloned, the original page is the master page.
   * 
   * @return
   */
  public WDPage getOriginalPage() {
    return m_original_page_ref == null ? null : m_original_page_ref.get();
  }

  /**
   * Held weakly so a clone does not keep its source page alive.
   */
  public void setOriginalPage(WDPage page) {
    m_original_page_ref = new WeakReference<WDPage>(page);
  }

  /**
   * Default implementation.
   * 
   * @param keyName
   * @param value
   */
  public void setOverlappedRasterColor(String keyName, int value) {
  }

  /**
   * Default implementation.
   * 
   * @param keyName
   */
  public String getOverlappedRasterColor(String keyName) {
    return null;
  }

  /**
   * Default implementation.
   * 
   * @param value
   */
  public void setPreviewMode(boolean value) {
  }

  /**
   * Default implementation.
   * 
   * @return false
   */
  public boolean isPreviewMode() {
    return false;
  }

  /**
   * Default implementation.
   * 
   * @return false
   */
  public boolean isBgFixed() {
    return false;
  }

  /**
   * Default implementation.
   * 
   * @return false
   */
  public boolean hasOverlappedRasterColor() {
    return false;
  }

  /**
   * Sides walked in order by moveFaceToAvoidOverlapWithRaster. next() has no successor for the
   * last constant, so that caller stops advancing before it.
   */
  public enum eCollisionSide {
    eCollisionSideLeft, // left side of rectangle
    eCollisionSideTop, // top side of rectangle
    eCollisionSideRight, // right side of rectangle
    eCollisionSideBottom; // bottom side of rectangle

    public eCollisionSide next() {
      return values()[ordinal() + 1];
    }
  }

  /**
   * Used both as the number of rings searched when moving faces and as the divisor for the step
   * length.
   */
  private static final int SCAN_UNIT = 50;
  protected boolean isPhotoEditedOutside;
  /**
   * Taken from preferences for new pages, and from JSON for rear covers. Used by getLogoSlot and
   * getDedicationSlot.
   */
  protected BackCoverConfig backCoverConfig;

  /**
   * Written to JSON only for rear covers and not part of the parcel.
   */
  protected boolean isShowDedication;
  protected boolean isLogoShown = true;
  protected boolean isProfilePhotoShown = true;

  /**
   * Estimates where a text slot falls on the cropped image. The slot is expressed as fractions of
   * the photo slot, rotated if needed, narrowed to its middle half horizontally, and scaled to
   * print page units. It is then offset by where the fitted image sits, including bleed and the
   * user's edit offset. The overlap with the visible image is returned in units of the scaled
   * image size, or null when they do not meet or photoSlot is null.
   */
  public RectF findTextAreaOnPhoto(int itemSize, int reorderFixDimension, WDSlot slot,
      WDPhotoSlot photoSlot) {
    WDSlot slotNew = CommonUtils.copySerializable(slot);
    float bleedVertical = 0;
    float bleedHorizontal = 0;
    float bleedLeft = 0;
    float bleedTop = 0;
    float pageWidth = DimensionHelper.getInstance().getPrintPageWidth(this.getParent());
    float pageHeight = DimensionHelper.getInstance().getPrintPageHeight(this.getParent());

    // In bleed layouts the front-cover bleed, or the rear values for every other page type,
    // enlarge the area the image is fitted into.
    if (this.isFullBleedLayout()) {
      DimensionHelper.DimensionModel totalDimension = null;

      WDPhotoBook photoBook = this.getParent();
      if (photoBook != null) {
        totalDimension =
            DimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(),
                photoBook.isSquare());
      }

      float unitLeft =
          (this.pageType == PageType.CoverFront) ? totalDimension.bleedCoverLeft
              : totalDimension.bleedRearLeft;

      float unitRight =
          (this.pageType == PageType.CoverFront) ? totalDimension.bleedCoverRight
              : totalDimension.bleedRearRight;

      float unitTop =
          (this.pageType == PageType.CoverFront) ? totalDimension.bleedCoverTop
              : totalDimension.bleedRearTop;

      float unitBottom =
          (this.pageType == PageType.CoverFront) ? totalDimension.bleedCoverBottom
              : totalDimension.bleedRearBottom;

      bleedVertical = unitTop + unitBottom;
      bleedHorizontal = unitLeft + unitRight;

      bleedLeft = unitLeft;
      bleedTop = unitTop;
    }

    if (null == photoSlot)
      return null;
    float widthOnPage = pageWidth * photoSlot.wslot;
    float heightOnPage = pageHeight * photoSlot.hslot;

    // A text slot that starts left of or above the photo slot is snapped to the photo slot's edge
    // and takes its full size on that axis.
    if (slotNew.xslot < photoSlot.xslot) {
      slotNew.xslot = photoSlot.xslot;
      slotNew.wslot = photoSlot.wslot;
    }

    if (slotNew.yslot < photoSlot.yslot) {
      slotNew.yslot = photoSlot.yslot;
      slotNew.hslot = photoSlot.hslot;
    }

    RectF textSlotOnPhotoRatio = new RectF(0, 0, 1.0f, 1.0f);

    // Fractions of the photo slot: text x 0.3 in a photo slot with x 0.2 and w 0.5 gives left
    // (0.3−0.2)/0.5 = 0.2.
    textSlotOnPhotoRatio.left = (slotNew.xslot - photoSlot.xslot) / photoSlot.wslot;
    textSlotOnPhotoRatio.top = (slotNew.yslot - photoSlot.yslot) / photoSlot.hslot;
    textSlotOnPhotoRatio.right =
        textSlotOnPhotoRatio.left + slotNew.wslot / photoSlot.wslot;
    textSlotOnPhotoRatio.bottom =
        textSlotOnPhotoRatio.top + slotNew.hslot / photoSlot.hslot;

    // Rotation is about the rect's top-left corner, and mapRect replaces the rect with the
    // axis-aligned bounds of the result.
    if (Float.compare(slotNew.rotateAngle, 0.0f) != 0) {
      Matrix matrix = new Matrix();
      matrix.setRotate(slotNew.rotateAngle, textSlotOnPhotoRatio.left,
          textSlotOnPhotoRatio.top);
      matrix.mapRect(textSlotOnPhotoRatio);
    }

    // Keeps only the middle half of the width: left 0.2 and right 0.6 (width 0.4) become left 0.3
    // and right 0.5.
    float textWidth = textSlotOnPhotoRatio.width();
    textSlotOnPhotoRatio.left += textWidth / 4.0f;
    textSlotOnPhotoRatio.right = textSlotOnPhotoRatio.left + textWidth / 2.0f;

    Log.d("FindTextRect", "textSlotRatio:" + textSlotOnPhotoRatio.toString());

    RectF textSlotOnPage = new RectF();
    textSlotOnPage.left = textSlotOnPhotoRatio.left * widthOnPage;
    textSlotOnPage.top = textSlotOnPhotoRatio.top * heightOnPage;
    textSlotOnPage.right =
        textSlotOnPage.left + textSlotOnPhotoRatio.width() * widthOnPage;
    textSlotOnPage.bottom =
        textSlotOnPage.top + textSlotOnPhotoRatio.height() * heightOnPage;

    boolean fitInit;
    WDPhoto currentPhoto = this.getPhoto(photoSlot.pslotName);
    // Fit mode comes from the photo's edit info when present, else from the slot.
    if (null == currentPhoto || currentPhoto.getEditInfo() == null) {
      Log.d(TAG, "findTextAreaOnPhoto--->currentPhoto==null || currentPhoto.getEditInfo()==null!");
      fitInit = photoSlot.isFitInit();
    } else {
      fitInit = currentPhoto.getEditInfo().fit_init;
    }

    WDPhotoItem photoItem = null;
    if (currentPhoto != null) {
      photoItem = currentPhoto.getSelectedPhoto();
    }

    PhotoEditHelperBase.ProperRectOption option =
        PhotoEditHelper.getProperScaleOption(this, widthOnPage, heightOnPage, itemSize,
            reorderFixDimension, this.isFullBleedLayout(),
            this.pageType == PageType.CoverFront
                || this.pageType == PageType.CoverRear, false, fitInit, photoItem != null ? photoItem.getPreview() : null,
            new SizeF(photoItem != null ? photoItem.getImageWidth() : 0,
                photoItem != null ? photoItem.getImageHeight() : 0));

    RectF photoRect =
        PhotoEditHelper.calcProperRect(new RectF(0, 0, widthOnPage + bleedHorizontal,
            heightOnPage + bleedVertical), new RectF(0, 0, itemSize,
            reorderFixDimension), option, PhotoEditHelper.getAnchor(this, fitInit));

    float scaleX, scaleY;
    // When the fitted image starts at or before 0 on an axis, its size becomes the scale and its
    // origin becomes the distance past the bleed edge. Otherwise the positive inset is negated.
    if (photoRect.left <= 0) {
      scaleX = photoRect.width();
      photoRect.left = Math.abs(photoRect.left - bleedLeft);
      photoRect.right = photoRect.left + widthOnPage;
    } else {
      photoRect.left *= -1;
      scaleX = photoRect.width();
    }
    if (photoRect.top <= 0) {
      scaleY = photoRect.height();
      photoRect.top = Math.abs(photoRect.top - bleedTop);
      photoRect.bottom = photoRect.top + heightOnPage;
    } else {
      photoRect.top *= -1;
      scaleY = photoRect.height();
    }

    // The stored edit offset is a fraction, so it is multiplied by the scaled image size before
    // shifting the rect.
    if (currentPhoto != null && currentPhoto.getEditInfo() != null) {
      PhotoEditHelperBase.ImageMeta photoEditInfo = currentPhoto.getEditInfo();

      float w = photoEditInfo.offsetX * scaleX;
      float h = photoEditInfo.offsetY * scaleY;

      photoRect.left -= w;
      photoRect.top -= h;
      photoRect.right = photoRect.left + widthOnPage;
      photoRect.bottom = photoRect.top + heightOnPage;
    }

    RectF textRect = new RectF();
    textRect.left = photoRect.left + textSlotOnPage.left;
    textRect.top = photoRect.top + textSlotOnPage.top;
    textRect.right = textRect.left + textSlotOnPage.width();
    textRect.bottom = textRect.top + textSlotOnPage.height();

    if (photoRect.left < 0) {
      photoRect.left = 0;
    }
    if (photoRect.top < 0) {
      photoRect.top = 0;
    }

    // Without overlap there is no text area. intersect also trims photoRect to the overlapping
    // region.
    if (textRect.right <= photoRect.left || textRect.bottom <= photoRect.top
        || textRect.left >= photoRect.right || textRect.top >= photoRect.bottom)
      return null;

    if (!photoRect.intersect(textRect))
      return null;

    // Converts back to units of the scaled image by dividing by its width and height.
    RectF ret = new RectF();
    ret.left = photoRect.left / scaleX;
    ret.top = photoRect.top / scaleY;
    ret.right = ret.left + photoRect.width() / scaleX;
    ret.bottom = ret.top + photoRect.height() / scaleY;

    Log.d("FindTextRect", "TextRect:" + ret.toString());

    return ret;
  }

  public boolean isHasFitInitForCover() {
    return isHasFitInit;
  }

  /**
   * Finds the caption slot of the requested type that belongs to the layout's first photo slot,
   * then returns the caption in that slot, or null.
   */
  public WDCaption getTypedCaption(WDCaptionSlot.CaptionType capType) {
    List<WDPhotoSlot> photoSlots =
        getLayoutTemplate().getLayoutTemplatePhotoSlots(getLayout());
    if (null != photoSlots && !photoSlots.isEmpty()) {
      WDCaptionSlot capSlot =
          getLayoutTemplate().getTypedCaptionSlot(getLayout(),
              photoSlots.get(0).pslotName, capType);
      if (null != capSlot) {
        if (null != textSlots && textSlots.size() > 0) {
          for (WDCaption cap : textSlots) {
            if (null != cap && !TextUtils.isEmpty(cap.getSlotName())
                && cap.getSlotName().equals(capSlot.pslotName)) {
              return cap;
            }
          }
        }
      }
    }

    return null;
  }

  public boolean isSocialMode() {
    return getLayoutTemplate() != null && getLayoutTemplate().isSocialTemplate();
  }

  /**
   * Chooses a social template for a single-slot page showing a social photo in a social book.
   * Square photos take a photo-shape 1 template, alternating by page index: even pages want
   * position 2, odd pages position 1. Wider photos take the first shape-2 template, and taller
   * ones shape 0 with the same alternation. Without a position match the last template of that
   * shape is used, and without a shape match the manager's first template.
   */
  public WDLayoutTemplate getSocialTemplateByPhoto(WDPhotoItem photo) {
    if (photo == null) {
      Log.e(TAG, "getSocialTemplateByPhoto--->photo==null");
      return null;
    }
    if (!parent.isSocialBook()) {
      Log.e(TAG, "getSocialTemplateByPhoto--->not a Social book");
      return null;
    }
    if (isMultiSlot()) {
      Log.e(TAG, "getSocialTemplateByPhoto--->not a single slot");
      return null;
    }
    if (!photo.getSource().isSocial()) {
      Log.e(TAG, "getSocialTemplateByPhoto--->not a Social photo");
      return null;
    }
    int isSquare = 0;
    if (mIsSquare) {
      isSquare = 1;
    }

    ArrayList<WDLayoutTemplate> temps =
        WDLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(
            isSquare, -1);

    if (null != temps && temps.size() > 0) {
      // 默认是标横版
      WDLayoutTemplate commonTemp = temps.get(0);

      // 针对carousal
      int page = parent.getPageIndex(this);

      RectF phtotRect =
          new RectF(0.0f, 0.0f, photo.getImageWidth(), photo.getImageHeight());
      // 根据 1:1来判断
      boolean isSquare11 = PhotoEditHelper.isSelectSuqareSize(phtotRect);
      // For example, page index 3 is odd, so a shape-1 template at position 1 is returned
      // immediately.
      if (isSquare11) { // 选择标方版
        for (WDLayoutTemplate wdLayoutTemplate : temps) {
          if (wdLayoutTemplate.getPhotoSharp() == 1) {
            // 用page模2的方式，取carousal的版式
            if (page % 2 == 0 && wdLayoutTemplate.getPosition() == 2 || page % 2 == 1
                && wdLayoutTemplate.getPosition() == 1) {
              return wdLayoutTemplate;
            }
            commonTemp = wdLayoutTemplate;
          }
        }
      } else {
        // 选择标横
        if (photo.getImageWidth() > photo.getImageHeight()) {
          for (WDLayoutTemplate wdLayoutTemplate : temps) {
            if (wdLayoutTemplate.getPhotoSharp() == 2) {
              commonTemp = wdLayoutTemplate;
              break;
            }
          }
        } else if (photo.getImageWidth() < photo.getImageHeight()) {
          for (WDLayoutTemplate wdLayoutTemplate : temps) {
            if (wdLayoutTemplate.getPhotoSharp() == 0) {
              // 用page模2的方式，取carousal的版式
              if (page % 2 == 0 && wdLayoutTemplate.getPosition() == 2 || page % 2 == 1
                  && wdLayoutTemplate.getPosition() == 1) {
                commonTemp = wdLayoutTemplate;
                break;
              }
              commonTemp = wdLayoutTemplate;
            }
          }
        }
      }
      return commonTemp;
    }
    Log.e(TAG, "getSocialTemplateByPhoto--->templates==null");
    return null;
  }

  /**
   * Requires a photo and a single-slot page. The photo itself does not influence which default
   * template is returned.
   */
  public WDLayoutTemplate getNormalTemplateByPhoto(WDPhotoItem photo) {
    if (photo == null) {
      Log.e(TAG, "getNormalTemplateByPhoto--->photo==null");
      return null;
    }
    if (isMultiSlot()) {
      Log.e(TAG, "getNormalTemplateByPhoto--->not a single slot");
      return null;
    }
    return WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(mIsSquare);
  }

  /**
   * 
   * @param photo
   * @param save
   * @param mode
   * @return
   */
  public boolean switchTemplateBetweenNormalAndSocial(
      WDPhotoItem photo, boolean save, LayoutMode mode) {
    // Swaps between a social and a normal template for the page's photo. Crossing between the two
    // kinds clears each caption cache that holds nothing for this photo. The mode is then mapped,
    // the layout set, and captions for the photo loaded from cache or created. Returns false for a
    // null photo or when no template was found.
    if (photo == null) {
      Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->photo==null");
      return false;
    }

    WDLayoutTemplate curTemp = this.getLayoutTemplate();
    WDLayoutTemplate changedTemp = null;
    if (!(this.parent.isSocialMetaAllInvalid(this, photo)) && photo.getSource().isSocial()) {
      changedTemp = this.getSocialTemplateByPhoto(photo);
    } else {
      changedTemp = this.getNormalTemplateByPhoto(photo);
    }

    if (changedTemp == null) {
      Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->template==null");
      return false;
    }

    if ((curTemp.isSocialTemplate() && !changedTemp.isSocialTemplate())
        || (!curTemp.isSocialTemplate() && changedTemp.isSocialTemplate())) {
      if (!m_cache_captions_social.containsKey(photo.getItemID())) {
        m_cache_captions_social.clear();
      }
      if (!m_cache_captions_normal.containsKey(photo.getItemID())) {
        m_cache_captions_normal.clear();
      }
    }

    // 替换模板
    this.setLayoutTemplateLocal(changedTemp); // 设置这个模板

    // 切换版式
    {
      // Social to normal drops the caption flag, so ModeEnlargeCP becomes ModeEnlarge. Normal to
      // social moves to bleed, so ModeDefault becomes ModeEnlarge and ModeDefaultCP becomes
      // ModeEnlargeCP.
      if (curTemp.isSocialTemplate() && !changedTemp.isSocialTemplate()) {
        if (mode == LayoutMode.ModeDefaultCP) {
          mode = LayoutMode.ModeDefault;
        } else if (mode == LayoutMode.ModeEnlargeCP) {
          mode = LayoutMode.ModeEnlarge;
        }
      }
      if (!curTemp.isSocialTemplate() && changedTemp.isSocialTemplate()) {
        if (mode == LayoutMode.ModeDefault) {
          mode = LayoutMode.ModeEnlarge;
        } else if (mode == LayoutMode.ModeDefaultCP) {
          mode = LayoutMode.ModeEnlargeCP;
        }
      }
      this.setLayoutLocal(mode);
    }

    // 加载这张照片对应的文字
    getCaptionCacheByPhotoItem(photo);

    if (save) {
      WDPhotoBook book = this.getParent();
      book.save();
    }

    return true;

  }

  /**
   * Replaces all captions with social ones for the photo's slot: like count (empty when zero),
   * comment, trimmed location and creation date. Each is added only when the layout has a caption
   * slot of that type for the photo.
   */
  public void addSicialCaptions(WDPhoto photo, WDPhotoItem pm) {
    // 先移除原先的所有caption
    this.removeCaptions();
    // add likes & comment & date & location
    WDLayoutTemplate template = this.getLayoutTemplate();

    // 3种类型的数据
    // 1.Likes&comments: from WDPhotoMeta,
    // 2.time: from the method: item.timestampCreated
    // 3.address: from the method:item.location

    // Likes
    WDCaptionSlot slot =
        template.getTypedCaptionSlot(this.getLayout(),
            photo.getSlotName(), WDCaptionSlot.CaptionType.Like);
    if (null != slot) {
      WDCaption cap = new WDCaption(this, slot);
      try {
        cap.setSlotName(slot.pslotName);
        this.addCaptionLocal(cap);
        String likeStr = "";
        if (pm.likesCount > 0) {
          likeStr = cap.formatSocialLikeContent(pm.likesCount);
        }
        cap.setContent(likeStr);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    // comments
    slot =
        template.getTypedCaptionSlot(this.getLayout(),
            photo.getSlotName(), WDCaptionSlot.CaptionType.Comments);
    if (null != slot) {
      WDCaption cap = new WDCaption(this, slot);
      try {
        cap.setSlotName(slot.pslotName);
        this.addCaptionLocal(cap);
        String commentsStr = pm.comment;
        cap.setContent(commentsStr);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    // location
    slot =
        template.getTypedCaptionSlot(this.getLayout(),
            photo.getSlotName(), WDCaptionSlot.CaptionType.Location);
    if (null != slot) {
      WDCaption cap = new WDCaption(this, slot);
      try {
        cap.setSlotName(slot.pslotName);
        this.addCaptionLocal(cap);
        String location = pm.location;
        location = (location == null ? null : location.trim());
        cap.setContent(location);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    // time( month + day + year)
    slot =
        template.getTypedCaptionSlot(this.getLayout(),
            photo.getSlotName(), WDCaptionSlot.CaptionType.Date);
    if (null != slot) {
      WDCaption cap = new WDCaption(this, slot);
      try {
        cap.setSlotName(slot.pslotName);
        this.addCaptionLocal(cap);
        String dataStr = null;
        try {
          // Month-first by default and day-first for the listed countries. Formatting in UTC keeps
          // the calendar day independent of the device's time zone, and Date reads the timestamp
          // as milliseconds since the epoch.
          SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
          if (FPLocalize.isUK() || FPLocalize.isIE()) {
            sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
          } else if (FPLocalize.isFR() || (FPLocalize.isBE() && FPLocalize.isLaunguageFR())) {
            sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
          }
          sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
          dataStr = sdf.format(new Date(pm.timestampCreated));
          cap.setContent(dataStr);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Loads the captions cached for this photo into the page. Non-social books return the current
   * captions untouched. The social cache is used only when the photo is social, its meta is not
   * all invalid, and the page is in social mode; otherwise the normal cache is used. A hit
   * replaces textSlots with a shallow clone of the cached list, so caption objects are shared with
   * the cache. A miss starts empty and adds social captions when photo and template are both
   * social. The book is saved afterwards.
   */
  public ArrayList<WDCaption> getCaptionCacheByPhotoItem(WDPhotoItem photo) {
    if (null != parent && !parent.isSocialBook()) {
      Log.e(TAG, "getCaptionCacheByPhotoItem--->not a social book");
      return this.textSlots;
    }
    if (photo == null) {
      Log.e(TAG, "getCaptionCacheByPhotoItem--->photo==null");
      return null;
    }
    if (isMultiSlot()) {
      Log.e(TAG, "getCaptionCacheByPhotoItem--->isMultiSlot");
      return null;
    }
    ArrayList<WDCaption> sourCaption = null;

    if (!(this.parent.isSocialMetaAllInvalid(this, photo)) && photo.getSource().isSocial() && isSocialMode()) {
      sourCaption = m_cache_captions_social.get(photo.getItemID());
    } else {
      sourCaption = m_cache_captions_normal.get(photo.getItemID());
    }
    if (sourCaption != null) {
      if (null != textSlots) {
        textSlots.clear();
      }

      textSlots = (ArrayList<WDCaption>) sourCaption.clone();
      for (WDCaption curCap : textSlots) {
        // Reparents every cached caption whose parent is not this page.
        if (null == curCap.getParent() || !(curCap.getParent() == null || curCap.getParent() == this)) {
          curCap.setParent(this);
        }
      }

      if (!getLayoutTemplate().isSocialTemplate()
          && (getLayout() == LayoutMode.ModeDefault || getLayout() == LayoutMode.ModeEnlarge)) {
        this.setLayoutLocal(WDLayoutTemplate.convertNormalModeToSocialMode(getLayout()));
      }
    }
    // 如果缓存里面没有,就创建新的text_slots,对于新创建的初始状态来说，应该要执行这个逻辑
    else {
      if (null != textSlots) {
        textSlots.clear();
      }

      List<WDPhoto> photos = getAllPhotos();
      List<WDPhotoItem> photoItems = getAllPhotoItems();
      WDLayoutTemplate template = getLayoutTemplate(); // 当前page的模板
      // 只有photo和模板都是social的时候才添加social文字
      if (photo.isSocialPhoto() && template.isSocialTemplate())
        addSicialCaptions(photos.get(0), photoItems.get(0));
    }

    this.doSave();

    return textSlots;
  }

  public HashMap<String, ArrayList<WDCaption>> getCacheCaptionsSocial() {
    return m_cache_captions_social;
  }

  public void setCacheCaptionsSocial(HashMap<String, ArrayList<WDCaption>> socialCaptions) {
    m_cache_captions_social = socialCaptions;
  }

  public HashMap<String, ArrayList<WDCaption>> getCacheCaptionsNormal() {
    return m_cache_captions_normal;
  }

  public void setCacheCaptionsNormal(HashMap<String, ArrayList<WDCaption>> normalCaptions) {
    m_cache_captions_normal = normalCaptions;
  }

  /**
   * Stores a shallow clone of the current captions for this photo in the cache chosen by the same
   * test as getCaptionCacheByPhotoItem. Adding or removing captions later leaves the cache as it
   * is, but edits to the caption objects show in both.
   */
  public void setCaptionCacheByPhotoItem(WDPhotoItem photo) {
    if (null != parent && !parent.isSocialBook()) {
      Log.e(TAG, "setCaptionCacheByPhotoItem--->not a social book");
      return;
    }
    if (photo == null) {
      Log.e(TAG, "setCaptionCacheByPhotoItem--->photo==null");
      return;
    }
    if (isMultiSlot()) {
      Log.e(TAG, "setCaptionCacheByPhotoItem--->isMultiSlot");
      return;
    }
    ArrayList<WDCaption> tmpCaptionObj = (ArrayList<WDCaption>) textSlots.clone();
    if (!(this.parent.isSocialMetaAllInvalid(this, photo)) && photo.getSource().isSocial() && isSocialMode()) {
      m_cache_captions_social.put(photo.getItemID(), tmpCaptionObj);
    } else {
      m_cache_captions_normal.put(photo.getItemID(), tmpCaptionObj);
    }
  }

  /**
   * Caption lists keyed by photo item ID. They are restored by getCaptionCacheByPhotoItem and
   * written to JSON only for social books.
   */
  protected HashMap<String, ArrayList<WDCaption>> m_cache_captions_social =
      new HashMap<String, ArrayList<WDCaption>>();
  protected HashMap<String, ArrayList<WDCaption>> m_cache_captions_normal =
      new HashMap<String, ArrayList<WDCaption>>();

  // 如果偏移度不存在，使用人脸识别到的数据
  public void initEditInfo_IgnoreOffset(String slotName, WDPhoto currentPhoto,
      PhotoEditHelperBase.BitmapObject bitmap, boolean ignoreOffset, boolean ignoreFaceRect) {
    // Computes an initial crop by face detection when forced, or when the photo has no edit info
    // or only default values. It lays the slot out on a virtual page PAGE_WIDTH_FOR_FACEDETECT dp
    // wide and sets up a PhotoEditHelper with frame, bleed, bitmap and any eye data. After
    // detecting, it applies the no-blank limit, stores the relative meta and helper on the photo,
    // then moves the image if faces hit raster elements. Invalid input or a missing slot returns
    // early.
    if (TextUtils.isEmpty(slotName) || null == bitmap || null == currentPhoto || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
      Log.e("face_detect",
          "initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
      return;
    } else if (ignoreFaceRect || null == currentPhoto.getEditInfo()
        || currentPhoto.getEditInfo().isDefaultValue(ignoreOffset)) {
      currentPhoto.clearEditInfo();
      Log.d(TAG, "initEditInfo--->Do face detection!");
      float pageWHRatio = getPageRatio();
      float realWidth =
          CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), PAGE_WIDTH_FOR_FACEDETECT);
      // For example, if realWidth comes to 800 px and the ratio is 1.25, the virtual page is 800 ×
      // 1000, and a slot with x 0.1 and w 0.5 gets a 400 px wide frame 80 px from the left.
      float realHeight = realWidth * pageWHRatio;
      WDPhotoSlot photoSlot = getPhotoSlot(slotName);
      if (photoSlot == null) {
        Log.e("face_detect",
            "initEditInfo--->Do face detection! photoSlot==null");
        return;
      }
      FrameLayout.LayoutParams lp =
          new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(realWidth * photoSlot.wslot),
              CommonUtils.mathRound2Int(realHeight * photoSlot.hslot));
      lp.leftMargin = CommonUtils.mathRound2Int(realWidth * photoSlot.xslot);
      lp.topMargin = CommonUtils.mathRound2Int(realHeight * photoSlot.yslot);

      PhotoEditHelper photoEditHelper = new PhotoEditHelper();
      photoEditHelper.setWDPage(this);
      photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
      photoEditHelper.setBleeding(generateBleeding(slotName, new SizeF(realWidth, realHeight),
          false));
      photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
      photoEditHelper.setBitmap(bitmap);
      photoEditHelper.setUrl(currentPhoto.getSelectedPhoto().getPreview());
      photoEditHelper.setBitmapOrgSize(new SizeF(currentPhoto.getSelectedPhoto()
          .getImageWidth(), currentPhoto.getSelectedPhoto().getImageHeight()));
      WDPhotoItem photoMeta = currentPhoto.getSelectedPhoto();

      if (photoMeta != null
          && photoMeta.hasEyePosition()) {
        photoEditHelper.setTotalFace(photoMeta.totalFace);
        photoEditHelper.setEyeCenter(new PointF((float) photoMeta.eyeCenterX,
            (float) photoMeta.eyeCenterY));
      } else {
        Log.e("face_detect",
            "initEditInfo--->no face data!");
      }

      // Called before and after detection. In this class it only logs missing arguments.
      updatePhotoEditHelperFitInit(photoSlot, currentPhoto, photoEditHelper);
      photoEditHelper.doFaceDetect(photoMeta.getItemID());

      updatePhotoEditHelperFitInit(photoSlot, currentPhoto, photoEditHelper);
      photoEditHelper.applyNoBlankLimit();
      currentPhoto.setEditInfo(photoEditHelper.getRelativeMeta());
      currentPhoto.setPhotoEditHelper(photoEditHelper);

      initEditInfo_checkRasterOverlapped(photoEditHelper, currentPhoto);
    } else {
      Log.e("face_detect",
          "initEditInfo--->Do face detection! photo.getEditInfo()!=null && !photo.getEditInfo().isDefaultValue()");
    }

  }

  /**
   * Keeps stored offsets, so detection is skipped when the edit info already holds non-default
   * values.
   */
  public void initEditInfo(String slotName, WDPhoto currentPhoto,
      PhotoEditHelperBase.BitmapObject bitmap) {
    initEditInfo_IgnoreOffset(slotName, currentPhoto, bitmap, false, false);
  }

  /**
   * Passes ignoreFaceRect true, so detection runs even over existing edits.
   */
  public void forceEditInfoDoFaceDetection(String slotName, WDPhoto currentPhoto,
      PhotoEditHelperBase.BitmapObject bitmap, boolean ignoreOffset) {
    initEditInfo_IgnoreOffset(slotName, currentPhoto, bitmap, false, true);
  }

  /**
   * Repeats the helper setup of initEditInfo without detecting faces, and returns true when the
   * photo's stored meta equals that plain fit. Invalid input or a missing slot gives false.
   */
  public boolean checkNeedDoFaceDetectAgain(String slotName, WDPhoto currentPhoto,
      PhotoEditHelperBase.BitmapObject bitmap) {
    if (TextUtils.isEmpty(slotName) || null == bitmap || null == currentPhoto || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
      Log.e("face_detect",
          "checkNeedDoFaceDetect--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
      return false;
    }
    float pageWHRatio = getPageRatio();
    float realWidth =
        CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), PAGE_WIDTH_FOR_FACEDETECT);
    float realHeight = realWidth * pageWHRatio;
    WDPhotoSlot photoSlot = getPhotoSlot(slotName);
    if (photoSlot == null) {
      Log.e(TAG, "checkNeedDoFaceDetectAgain: photoSlot == null");
      return false;
    }
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(realWidth * photoSlot.wslot),
            CommonUtils.mathRound2Int(realHeight * photoSlot.hslot));
    lp.leftMargin = CommonUtils.mathRound2Int(realWidth * photoSlot.xslot);
    lp.topMargin = CommonUtils.mathRound2Int(realHeight * photoSlot.yslot);

    PhotoEditHelper photoEditHelper = new PhotoEditHelper();
    photoEditHelper.setWDPage(this);
    photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
    photoEditHelper.setBleeding(generateBleeding(slotName, new SizeF(realWidth, realHeight),
        false));
    photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
    photoEditHelper.setBitmap(bitmap);
    photoEditHelper.setUrl(currentPhoto.getSelectedPhoto().getPreview());
    photoEditHelper.setBitmapOrgSize(new SizeF(currentPhoto.getSelectedPhoto()
        .getImageWidth(), currentPhoto.getSelectedPhoto().getImageHeight()));
    PhotoEditHelperBase.ImageMeta metaWithoutFaceDetection =
        photoEditHelper.getMetaWithoutFaceDetection();
    Log.d("face_detect",
        "checkNeedDoFaceDetectAgain--->" + currentPhoto.getEditInfo() + ", ---- " + metaWithoutFaceDetection);
    if (photoEditHelper.isMetaFullEqual(currentPhoto.getEditInfo(), metaWithoutFaceDetection)) {
      return true;
    }
    Log.d("face_detect", "checkNeedDoFaceDetectAgain--->bRet = " + false);
    return false;
  }

  /**
   * Copies the selected item's eye and face data onto the photo, lets the helper compute face
   * rects, and maps them onto the virtual page. If any of them hits a raster area of the layout,
   * the image is moved away.
   */
  protected void initEditInfo_checkRasterOverlapped(PhotoEditHelper mPhotoEditHelper, WDPhoto currentPhoto) {
    ArrayList<WDSlot> rasterAreas =
        getLayoutTemplate().getRasterAreasWithLayoutMode(getLayout());
    HashMap<String, ArrayList<RectF>> allFacesList = new HashMap<String, ArrayList<RectF>>();
    WDPhotoItem currentPhotoItem = currentPhoto.getSelectedPhoto();
    if (null != currentPhotoItem) {
      currentPhoto.setmEyeCenter(new PointF((float) currentPhotoItem.eyeCenterX,
          (float) currentPhotoItem.eyeCenterY));
      currentPhoto.setFaces(currentPhotoItem.faces);
      currentPhoto.setTotalFace(currentPhotoItem.totalFace);
    }

    mPhotoEditHelper.initFaceRect(currentPhoto);
    List<RectF> tmpFaceRects = mPhotoEditHelper.getFaceRects();

    if (null == tmpFaceRects) {
      Log.e("Better sort", "initEditInfo_checkRasterOverlapped--->faceRects==null");
      return;
    }

    ArrayList<RectF> pageRelativeRectList = new ArrayList<RectF>();
    for (RectF rectF : tmpFaceRects) {
      pageRelativeRectList.add(mapRectFtoPage(rectF, this, currentPhoto.getSlotName()));
    }
    if (pageRelativeRectList.size() > 0) {
      allFacesList.put(currentPhoto.getSlotName(), pageRelativeRectList);
    }
    // 检测
    if (isHitBetweenRastFace(this, allFacesList, rasterAreas)) {
      moveFaceToAvoidOverlapWithRaster(this, allFacesList, rasterAreas, currentPhoto);
    }
  }

  /**
   * Prepares a helper for one photo on a clone page from the photo's stored edit info instead of
   * detection, with the same virtual-page geometry as initEditInfo, and attaches it to the photo.
   * Returns null when the slot or the selected item is missing.
   */
  public PhotoEditHelper initPhotoEditHelperForCalcFaceRects(WDPage clonePage, WDPhoto
      photoItem) {
    float pageWHRatio = getPageRatio();
    float realWidth =
        CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), PAGE_WIDTH_FOR_FACEDETECT);
    float realHeight = realWidth * pageWHRatio;
    WDPhotoSlot photoSlot = clonePage.getPhotoSlot(photoItem.getSlotName());
    if (photoSlot == null) {
      Log.e("Better sort", "initPhotoEditHelperForCalcFaceRects--->photoSlot==null");
      return null;
    }
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(realWidth * photoSlot.wslot),
            CommonUtils.mathRound2Int(realHeight * photoSlot.hslot));
    lp.leftMargin = CommonUtils.mathRound2Int(realWidth * photoSlot.xslot);
    lp.topMargin = CommonUtils.mathRound2Int(realHeight * photoSlot.yslot);

    if (photoItem.getSelectedPhoto() == null) {
      return null;
    }
    // 初始化一个此photoitem
    PhotoEditHelper photoEditHelper = new PhotoEditHelper();
    photoEditHelper.setWDPage(clonePage);
    photoEditHelper.setViewSize(new SizeF(lp.width, lp.height));
    photoEditHelper.setBleeding(clonePage.generateBleeding(photoItem.getSlotName(),
        new SizeF(realWidth, realHeight), false));
    photoEditHelper.setFrameSize(new SizeF(lp.width, lp.height));
    photoEditHelper
        .setBitmap(new PhotoEditHelperBase.BitmapObject(photoItem.getSelectedPhoto().getItemID(),
            photoItem.getSelectedPhoto().getImageWidth(), photoItem
                .getSelectedPhoto().getImageHeight()));
    photoEditHelper.setUrl(photoItem.getSelectedPhoto().getPreview());
    photoEditHelper.setBitmapOrgSize(new SizeF(photoItem.getSelectedPhoto().getImageWidth(),
        photoItem.getSelectedPhoto().getImageHeight()));
    photoEditHelper.setRelativeMeta(photoItem.getEditInfo());
    photoEditHelper.applyNoBlankLimit();
    photoItem.setEditInfo(photoItem.getEditInfo());
    photoItem.setPhotoEditHelper(photoEditHelper);

    return photoEditHelper;
  }

  /**
   * Shifts a rect from slot coordinates to virtual-page pixels by the slot origin. On an 800 px
   * wide page, a slot with x 0.25 adds 200 to left and right. The size is unchanged.
   */
  public RectF mapRectFtoPage(RectF fromRect, WDPage clonePage, String slotName) {
    WDPhotoSlot photoSlot = clonePage.getPhotoSlot(slotName);
    RectF rectOnPage = new RectF(fromRect.left, fromRect.top, fromRect.right, fromRect.bottom);
    float realWidth =
        CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), PAGE_WIDTH_FOR_FACEDETECT);
    float pageWHRatio = getPageRatio();
    float realHeight = realWidth * pageWHRatio;

    rectOnPage.left += realWidth * photoSlot.xslot;
    rectOnPage.top += realHeight * photoSlot.yslot;
    rectOnPage.right += realWidth * photoSlot.xslot;
    rectOnPage.bottom += realHeight * photoSlot.yslot;

    return rectOnPage;
  }

  /**
   * Converts a fractional slot to virtual-page pixels: x 0.1 and w 0.5 on 800 px give left 80 and
   * right 480.
   */
  public RectF mapPhotoSlottoPage(WDPhotoSlot slot) {
    RectF pageSlot = new RectF();
    float pageWHRatio = getPageRatio();
    float realWidth =
        CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), PAGE_WIDTH_FOR_FACEDETECT);
    float realHeight = realWidth * pageWHRatio;
    pageSlot.left = realWidth * slot.xslot;
    pageSlot.top = realHeight * slot.yslot;
    pageSlot.right = pageSlot.left + realWidth * slot.wslot;
    pageSlot.bottom = pageSlot.top + realHeight * slot.hslot;
    return pageSlot;
  }

  /**
   * True as soon as any photo's faces hit a raster area.
   */
  public boolean isHitBetweenRastFace(WDPage clonePage,
      HashMap<String, ArrayList<RectF>> allFaceList, ArrayList<WDSlot> rasterAreas) {
    for (Map.Entry<String, ArrayList<RectF>> entry : allFaceList.entrySet()) {
      if (isHitBetweenRastFace(clonePage, entry.getValue(), rasterAreas)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Raster areas are converted from fractions to virtual-page pixels. The faces must already be in
   * those pixels, as mapRectFtoPage produces them.
   */
  public boolean isHitBetweenRastFace(WDPage clonePage, ArrayList<RectF> faceRects,
      ArrayList<WDSlot> rasterAreas) {
    float realWidth =
        CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), PAGE_WIDTH_FOR_FACEDETECT);
    float pageWHRatio = getPageRatio();
    float realHeight = realWidth * pageWHRatio;
    if (rasterAreas == null || rasterAreas.size() == 0)
      return false;

    for (WDSlot slot : rasterAreas) {
      RectF slotRect =
          new RectF(slot.xslot * realWidth, slot.yslot * realHeight, (slot.xslot + slot.wslot)
              * realWidth, (slot.yslot + slot.hslot) * realHeight);
      for (RectF curFace : faceRects)// 遍历人脸
      {
        // Copied because RectF.intersect overwrites the rect it is called on, which would change
        // the stored face rect.
        RectF faceRect = new RectF(curFace.left, curFace.top, curFace.right, curFace.bottom);// faceRect是否和slotRect相交.
        if (faceRect.intersect(slotRect)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * One fiftieth of the longer side, so 500 × 300 gives 10.
   */
  protected float getStepDistance(RectF photoRect) {
    float dp1 = photoRect.width();
    float dp2 = photoRect.height();
    if (!(dp1 > dp2))
      dp1 = dp2;

    return dp1 / (float) SCAN_UNIT;
  }

  /**
   * Builds a new helper with the same page, sizes, bleed and relative meta as the photo's helper,
   * plus a bitmap descriptor from the selected item. Returns null when the photo has no helper.
   */
  public PhotoEditHelper copyPhotoEditHelper(WDPhoto item) {
    PhotoEditHelper mPhotoEditHelper = item.getPhotoEditHelper();
    if (mPhotoEditHelper == null) {

      Log.d("Better sort", "copyPhotoEditHelper--->photoEditHelper == null!");
      return null;
    }
    PhotoEditHelper photoEditHelper = new PhotoEditHelper();
    photoEditHelper.setWDPage(mPhotoEditHelper.getWDPage());

    photoEditHelper.setViewSize(mPhotoEditHelper.getViewSize());
    photoEditHelper.setBleeding(mPhotoEditHelper.getBleeding());
    photoEditHelper.setFrameSize(mPhotoEditHelper.getFrameSize());
    photoEditHelper.setBitmap(new PhotoEditHelperBase.BitmapObject(item.getSelectedPhoto().getItemID(),
        item.getSelectedPhoto().getImageWidth(), item
            .getSelectedPhoto().getImageHeight()));
    photoEditHelper.setUrl(item.getSelectedPhoto().getPreview());
    photoEditHelper.setBitmapOrgSize(new SizeF(item.getSelectedPhoto().getImageWidth(),
        item.getSelectedPhoto().getImageHeight()));
    photoEditHelper.setRelativeMeta(mPhotoEditHelper.getRelativeMeta());

    return photoEditHelper;
  }

  /**
   * Photos whose faces are in bounds and clear of rasters are left alone. For the others, rings of
   * offsets around the current position are tried, growing one step at a time up to SCAN_UNIT
   * rings, and the first offset that keeps image and faces in bounds with faces off rasters is
   * taken. If none works, the helper re-fits (detecting again only for unedited images) and the
   * face list is refreshed.
   */
  public void moveFaceToAvoidOverlapWithRaster(WDPage clonePage,
      HashMap<String, ArrayList<RectF>> allFaceList, ArrayList<WDSlot> rasterAreas,
      WDPhoto currentPhoto) {
    // A given currentPhoto restricts the search to that photo alone.
    ArrayList<WDPhoto> photoslotList = (ArrayList<WDPhoto>) clonePage.getAllPhotos();
    if (null != currentPhoto) {
      photoslotList = new ArrayList<WDPhoto>();
      photoslotList.add(currentPhoto);
    }

    for (WDPhoto item : photoslotList) {
      if (!item.hasEyePosition()) {
        continue;
      }
      PhotoEditHelper mPhotoEditHelper = item.getPhotoEditHelper();
      if (mPhotoEditHelper == null) {
        Log.d("Better sort",
            "moveFaceToAvoidOverlapWithRaster--->photoEditHelper == null! tid = "
                + clonePage.getLayoutTemplate().getTemplateUID());
        continue;
      }

      if (!allFaceList.containsKey(item.getSlotName())) {
        Log.d("Better sort",
            "moveFaceToAvoidOverlapWithRaster--->no face in this photo! tid = "
                + clonePage.getLayoutTemplate().getTemplateUID());

        continue;
      }

      ArrayList<RectF> faceRects = allFaceList.get(item.getSlotName());
      RectF imageRect = mPhotoEditHelper.getImageRect();
      RectF totalFaceRect = mPhotoEditHelper.getTotalFaceRect();

      if (faceRects.size() > 0
          && !mPhotoEditHelper.isPhotoExceedEdge(imageRect)
          && !mPhotoEditHelper.isTotalfaceExceedSlotEdge(totalFaceRect)
          && !isHitBetweenRastFace(clonePage, faceRects, rasterAreas)) {

        continue;
      }
      eCollisionSide startSide = eCollisionSide.eCollisionSideLeft;
      float stepDistance = getStepDistance(imageRect);

      boolean done = false;

      // Ring walk for step 1 and step length 10: (−10, 10), (−10, 0), (−10, −10), (0, −10), (10,
      // −10), (10, 0), (10, 10), (0, 10), which are the eight points around the origin. Each
      // larger step walks 2·step points per side.
      for (int step = 1; step <= SCAN_UNIT && done == false; ++step) {
        float movement = -stepDistance * step;
        PointF offset =
            new PointF(movement, -movement); // ->逆时针 左、上、右、下的移动方向

        eCollisionSide side = eCollisionSide.eCollisionSideLeft;
        for (int k = 0;
            k < eCollisionSide.values().length && done == false;
            ++k) // 1:left->top 2:top->right 3:right->bottom 4:bottom->left
        {
          for (int i = 0; i < step * 2; ++i) { // 每边的步长
            if (i != 0) {
              offset = movePointBySideDirection(side, offset, stepDistance);
            }
            RectF newRect =
                new RectF(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
            newRect.offset(offset.x, offset.y);
            // Candidates the helper rejects for image bounds, or for the combined face rect
            // leaving the slot, are skipped.
            if (mPhotoEditHelper.isPhotoExceedEdge(newRect)) {
              continue;
            }
            RectF newPhotoTotalFaceRect =
                new RectF(totalFaceRect.left, totalFaceRect.top, totalFaceRect.right,
                    totalFaceRect.bottom);
            newPhotoTotalFaceRect.offset(offset.x, offset.y);
            if (mPhotoEditHelper.isTotalfaceExceedSlotEdge(newPhotoTotalFaceRect)) {
              continue;
            } // 面是否越界

            // compute new face rects and re-mapping.
            ArrayList<RectF> newPhotoFaceRects = new ArrayList<RectF>();
            for (RectF curRect : faceRects) {
              RectF newFaceRect =
                  new RectF(curRect.left, curRect.top, curRect.right, curRect.bottom);
              newFaceRect.offset(offset.x, offset.y);
              newPhotoFaceRects.add(newFaceRect);

            }

            if (this.isHitBetweenRastFace(clonePage, newPhotoFaceRects, rasterAreas)) {
              continue;
            }
            // 可以使用这新的位置了
            mPhotoEditHelper.offset(offset.x, offset.y);
            // The offset is committed to the helper and the photo, and this photo's face rects are
            // replaced so later checks see the moved faces.
            item.setEditInfo(mPhotoEditHelper.getRelativeMeta());

            allFaceList.remove(item.getSlotName());
            allFaceList.put(item.getSlotName(), newPhotoFaceRects);

            done = true;
            break; // 找到合适位置
          }
          offset = movePointBySideDirection(side, offset, stepDistance);
          // next() is not called after the last side.
          if (k < eCollisionSide.values().length - 1) {
            side = side.next(); // 开始下一边
          }
        }
      }

      if (!done) {
        if (item.isImageEdited() == false) // 没有编辑过此图
        {
          mPhotoEditHelper.doFaceDetect(item.getItemID());
        }
        mPhotoEditHelper.applyNoBlankLimit();
        item.setEditInfo(mPhotoEditHelper.getRelativeMeta());
        mPhotoEditHelper.initFaceRect(item);
        ArrayList<RectF> faceRectsArr = new ArrayList<RectF>();
        if (null != mPhotoEditHelper.getFaceRects()) {
          for (RectF rectF : mPhotoEditHelper.getFaceRects()) {
            faceRectsArr.add(mapRectFtoPage(rectF,
                this, item.getSlotName()));
          }
        }

        if (faceRectsArr.size() > 0) {
          allFaceList.remove(item.getSlotName());
          allFaceList.put(item.getSlotName(), faceRectsArr);
        }
      }

    }
  }

  /**
   * Moves along the current side: on the left side up, on the top right, on the right down, on the
   * bottom left (y grows downward). Components below 0.1 in magnitude are set to 0 so repeated
   * float steps land exactly on the axes.
   */
  protected PointF movePointBySideDirection(eCollisionSide side, PointF point, float dist) {
    // ->逆时针 左、上、右、下的移动方向
    switch (side) {
      case eCollisionSideLeft:
        point.y -= dist;
        break;
      case eCollisionSideTop:
        point.x += dist;
        break;
      case eCollisionSideRight:
        point.y += dist;
        break;
      case eCollisionSideBottom:
        point.x -= dist;
        break;
    }
    if (Math.abs(point.x) < 0.1f) {
      point.x = 0;
    }
    if (Math.abs(point.y) < 0.1f) {
      point.y = 0;
    }
    return point;
  }

  protected boolean isInSelectCoverMode;
  protected boolean shouldFilterBgBlacklist;

  public void setForceOptionFill(boolean isForceOptionFill) {
    this.isForceOptionFill = isForceOptionFill;
  }

  public boolean isForceOptionFill() {
    return isForceOptionFill;
  }

  public boolean isInSelectCoverMode() {
    return isInSelectCoverMode;
  }

  public void setInSelectCoverMode(boolean isInSelectCoverMode) {
    this.isInSelectCoverMode = isInSelectCoverMode;
  }

  public boolean isPhotoEditedOutside() {
    return this.isPhotoEditedOutside;
  }

  public void setPhotoEditedOutside(boolean isPhotoEditedOutside) {
    this.isPhotoEditedOutside = isPhotoEditedOutside;
  }

  /**
   * A normal mode enlarges. Any other mode, including null, shrinks.
   */
  public void switchBetweenEnlargeShrink() {
    if (getLayout() == LayoutMode.ModeDefault || getLayout() == LayoutMode.ModeDefaultCP) {
      switchBetweenEnlargeShrink(true);
    } else {
      switchBetweenEnlargeShrink(false);
    }

  }

  /**
   * Does nothing for mask templates, for templates without the opposite mode, or when the page is
   * already on the requested side. Enlarging first puts a cut comments caption back to the content
   * from getOriginalContent. Afterwards every photo is re-fitted by face detection and the book is
   * saved.
   */
  public void switchBetweenEnlargeShrink(boolean isEnlarge) {
    if (this.isMaskMode()) {
      Log.e(TAG, "switchBetweenEnlargeShrink: is mask mode, need not switch");
      return;
    }
    WDLayoutTemplate template = getLayoutTemplate();
    if (template == null) {
      Log.e(TAG, "switchBetweenEnlargeShrink--->template==null!");
      return;
    }
    // 首先，判断这个layout支不支持放大缩小
    boolean hasOpposite = false;
    List<LayoutMode> layouts = template.getLayoutModes();
    for (LayoutMode layout : layouts) {
      if ((layout == LayoutMode.ModeDefault && getLayout() == LayoutMode.ModeEnlarge)
          || (layout == LayoutMode.ModeDefaultCP && getLayout() == LayoutMode.ModeEnlargeCP)
          || (layout == LayoutMode.ModeEnlarge && getLayout() == LayoutMode.ModeDefault)
          || (layout == LayoutMode.ModeEnlargeCP && getLayout() == LayoutMode.ModeDefaultCP)) {
        hasOpposite = true;
        break;
      }
    }

    if (!hasOpposite) {
      Log.e(TAG, "switchBetweenEnlargeShrink--->cannot do this!");
      return;
    }

    if (isEnlarge) {
      if (getLayout() != LayoutMode.ModeDefault && getLayout() != LayoutMode.ModeDefaultCP) {
        return;
      }
      try {
        WDCaption cap = getTypedCaption(WDCaptionSlot.CaptionType.Comments);
        if (null != cap) {
          cap.clearAllLineBreaksInfos();
          if (cap.isTextCut()) {
            cap.setIsTextCut(false);
            cap.setContent(cap.getOriginalContent());
            doSave();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      enlarge();
    } else {
      if (getLayout() != LayoutMode.ModeEnlarge && getLayout() != LayoutMode.ModeEnlargeCP) {
        return;
      }

      shrink();
    }

    // 人脸重新识别
    updateAllPhotoFaceDetectEditInfo_IgnoreOffset();

    this.doSave();

  }

  /**
   * Any mode other than ModeDefault, including ModeDefaultCP, goes to ModeEnlargeCP. shrink
   * mirrors this.
   */
  public void enlarge() {
    if (getLayout() == LayoutMode.ModeDefault) {
      changeLayoutMode(LayoutMode.ModeEnlarge);
    } else {
      changeLayoutMode(LayoutMode.ModeEnlargeCP);
    }
  }

  public void shrink() {
    if (getLayout() == LayoutMode.ModeEnlarge) {
      changeLayoutMode(LayoutMode.ModeDefault);
    } else {
      changeLayoutMode(LayoutMode.ModeDefaultCP);
    }
  }

  /**
   * On social templates, the comments caption's stored line breaks are cleared after the mode
   * change.
   */
  private void changeLayoutMode(LayoutMode mode) {
    setLayout(mode);

    if (this.getLayoutTemplate().isSocialTemplate()) {
      WDCaption cap = getTypedCaption(WDCaptionSlot.CaptionType.Comments);
      if (null != cap) {
        cap.clearAllLineBreaksInfos();
      }

    }
  }

  public boolean isMaskMode() {
    return this.getLayoutTemplate().isMask();
  }

  /**
   * Outer covers always qualify. Inner pages qualify only with a mask template.
   */
  public boolean supportPngColor() {
    return this.isCover() || (getPageType() == PageType.Page && isMaskMode());
  }

  /**
   * Each page starts on a white solid background until load or setPageBg replaces it.
   */
  protected WDBackgroundBase pageBg = new WDBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE));

  /**
   * Null without a parent or when the background is not a pattern.
   */
  public WDBackgroundPattern getPattern() {
    String key = getBgPatternName();
    if (parent == null || TextUtils.isEmpty(key)) {
      return null;
    }

    return DeveloperPreferences.getPatternByName(getBgPatternName());
  }

  public String getPatternFile() {
    WDBackgroundPattern pattern = getPattern();
    return pattern != null ? pattern.getPatternFile(mIsSquare) : null;
  }

  /**
   * Patterns and a null background report white.
   */
  public int getBgColor() {
    return (null != pageBg && pageBg instanceof WDBackgroundColor) ? ((WDBackgroundColor) pageBg)
        .getColorInt() : Color.WHITE;
  }

  public WDBackgroundBase getBgObj() {
    return pageBg;
  }

  /**
   * False without a parent or when the page's background is fixed, even if a pattern object is
   * set.
   */
  public boolean isBgPattern() {
    if (parent == null) {
      return false;
    }
    if (this.isBgFixed()) {
      return false;
    }
    String patternName = getBgPatternName();
    return !TextUtils.isEmpty(patternName);
  }

  public boolean isBgPatternLight() {
    if (parent == null) {
      return false;
    }

    String bgPatternName = getBgPatternName();
    WDBackgroundPattern patternObj = DeveloperPreferences.getPatternByName(bgPatternName);
    return patternObj != null ? patternObj.isLightColor() : false;
  }

  public String getBgPatternName() {
    return null != pageBg && pageBg.getType() == WDBackgroundBase.Type.PATTERN ? ((WDBackgroundPattern) pageBg)
        .getName() : null;
  }

  /**
   * For pattern pages, lightness comes from the pattern definition; otherwise from the color
   * value.
   */
  public boolean isBgLight() {
    boolean ret = false;
    if (isBgPattern()) {
      ret = isBgPatternLight();
    } else {
      int hexColor = getBgColor();
      ret = CommonUtils.isLightColor(hexColor);
    }
    return ret;
  }

  /**
   * Also saves the book, including when called from load and copy.
   */
  public void setPageBg(WDBackgroundBase bg) {
    this.pageBg = bg;
    doSave();
  }

  /**
   * Returns bleed insets as negative offsets in frame pixels, all zero outside bleed modes.
   * CoverFront uses the front-cover bleed, CoverRear the rear values, and other pages the odd or
   * even page values by index parity; hasFrame widens a cover by the spine seam share. Each amount
   * is divided by the print page size and scaled to frameSize: 3 units on a 300-unit page and a
   * 400 px frame give −4 px. For book version 1.5 and later, sides whose slot edge lies at least
   * exceedRatio from the page edge get no bleed.
   */
  public RectF generateBleeding(String slotName, SizeF frameSize, boolean hasFrame) {

    float left = 0.0f;
    float top = 0.0f;
    float right = 0.0f;
    float bottom = 0.0f;
    boolean enlargeMode = false;
    float sl = 0.0f;
    if (needToExpandToBleedZone()) {
      enlargeMode = true;
    }

    if (enlargeMode) {
      PageType type = getPageType();
      DimensionHelper.DimensionModel totalDimension = null;
      WDPhotoBook photoBook = getParent();
      if (photoBook != null) {
        totalDimension =
            DimensionHelper.getInstance().getDimension(photoBook.getDimensionVersion(),
                photoBook.isSquare());
      }

      float bleedCoverLeft =
          (type == PageType.CoverFront) ? totalDimension.bleedCoverLeft
              : totalDimension.bleedRearLeft;

      float bleedCoverRight =
          (type == PageType.CoverFront) ? totalDimension.bleedCoverRight
              : totalDimension.bleedRearRight;

      float bleedCoverTop =
          (type == PageType.CoverFront) ? totalDimension.bleedCoverTop
              : totalDimension.bleedRearTop;

      float bleedCoverBottom =
          (type == PageType.CoverFront) ? totalDimension.bleedCoverBottom
              : totalDimension.bleedRearBottom;

      if (hasFrame) {
        float seamWidth;
        int slotWidth;
        if (mIsSquare) {
          seamWidth = totalDimension.printPageWidth * DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH_SQUARE;
          slotWidth = DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
        } else {
          seamWidth = totalDimension.printPageWidth * DragAdapter.COVER_BG_FRONT_SPINE_SEAM_WIDTH;
          slotWidth = DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
        }

        sl = seamWidth / slotWidth;
        bleedCoverLeft -= sl;
        bleedCoverRight += sl;
      }

      float bleedLeft = 0.0f;
      float bleedRight = 0.0f;
      float bleedTop = 0.0f;
      float bleedBottom = 0.0f;
      // An even page index takes the bleedOddPage values and an odd index the bleedEvenPage
      // values.
      if (getParent().getPageIndex(this) % 2 == 0) {
        bleedLeft = totalDimension.bleedOddPageLeft;
        bleedRight = totalDimension.bleedOddPageRight;
        bleedTop = totalDimension.bleedOddPageTop;
        bleedBottom = totalDimension.bleedOddPageBottom;
      } else {
        bleedLeft = totalDimension.bleedEvenPageLeft;
        bleedRight = totalDimension.bleedEvenPageRight;
        bleedTop = totalDimension.bleedEvenPageTop;
        bleedBottom = totalDimension.bleedEvenPageBottom;
      }

      SizeF pageSize =
          new SizeF(totalDimension.printPageWidth, totalDimension.printPageHeight);
      // fall back to the print page size of the book
      if (totalDimension.printPageWidth == 0 || totalDimension.printPageHeight == 0) {
        pageSize =
            new SizeF(DimensionHelper.getInstance().getPrintPageWidth(getParent()),
                DimensionHelper.getInstance().getPrintPageHeight(getParent()));
      }

      boolean bOtherTemplate = false;
      if (type == PageType.CoverFront || type == PageType.CoverRear) {
        bOtherTemplate = false;
      } else {
        bOtherTemplate = true;
      }

      float unitTop = bOtherTemplate ? bleedTop : bleedCoverTop;
      float unitBottom = bOtherTemplate ? bleedBottom : bleedCoverBottom;
      float unitLeft = bOtherTemplate ? bleedLeft : bleedCoverLeft;
      float unitRight = bOtherTemplate ? bleedRight : bleedCoverRight;

      float percentTop = unitTop / pageSize.height;
      float percentbottom = unitBottom / pageSize.height;
      float percentLeft = unitLeft / pageSize.width;
      float percentRight = unitRight / pageSize.width;

      left = percentLeft * frameSize.width * -1.0f;
      top = percentTop * frameSize.height * -1.0f;
      right = percentRight * frameSize.width * -1.0f;
      bottom = percentbottom * frameSize.height * -1.0f;

      float spineLeft = 0.0f;
      if (bOtherTemplate == false && hasFrame) {
        spineLeft = sl / pageSize.width * frameSize.width * -1.0f;
      }

      WDPhotoSlot photoSlot = getPhotoSlot(slotName);
      if (photoSlot != null && Utils.compareBookVersion(WDPhotoBookManager.getBookVersion(this), "1.5") >= 0) {
        if (Math.abs(photoSlot.xslot - 0.0f) >= totalDimension.exceedRatio) {
          if (bOtherTemplate == false && hasFrame) {
            left = 0 - spineLeft;
          } else {
            left = 0;
          }
        }

        if (Math.abs(photoSlot.yslot - 0.0f) >= totalDimension.exceedRatio) {
          top = 0;
        }

        if (Math.abs(photoSlot.xslot + photoSlot.wslot - 1.0f) >= totalDimension.exceedRatio) {
          if (bOtherTemplate == false && hasFrame) {
            right = 0 + spineLeft;
          } else {
            right = 0;
          }
        }

        if (Math.abs(photoSlot.yslot + photoSlot.hslot - 1.0f) >= totalDimension.exceedRatio) {
          bottom = 0;
        }
      }

    }

    return new RectF(left, top, right, bottom);
  }

  private boolean needToExpandToBleedZone() {
    boolean enlargeMode = false;
    if (getLayout() == LayoutMode.ModeEnlarge) {
      enlargeMode = true;
    } else if (getLayout() == LayoutMode.ModeEnlargeCP) {
      enlargeMode = true;
    }
    return enlargeMode;
  }

  private float getPageRatio() {
    return DimensionHelper.getInstance().getPageRatio(getParent());
  }

  /**
   * Only checks its arguments and logs. It changes nothing in this class.
   */
  public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper) {
    if (photoSlot == null) {
      Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
      return;
    }
    if (photoEditHelper == null) {
      Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
    }
  }

  /**
   * Fit-init state copied from cover photos during load and export. Defaults to true.
   */
  private boolean isHasFitInit = true;

  /**
   * Re-runs face-detected fitting for every photo that has a selected item, ignoring stored
   * offsets. Photos whose edit info is at default values are first marked as unedited.
   */
  public void updateAllPhotoFaceDetectEditInfo_IgnoreOffset() {
    List<WDPhoto> photoList = getAllPhotos();
    // 重新进行人脸识别
    for (WDPhoto tmpPhoto : photoList) {
      tmpPhoto.setUseFaceInfo(true);
      PhotoEditHelperBase.ImageMeta phMeta = tmpPhoto.getEditInfo();
      if (null != phMeta && phMeta.isDefaultValue(false)) {
        tmpPhoto.setImageEdited(false);
      }
      if (tmpPhoto.getSelectedPhoto() != null) {
        PhotoEditHelperBase.BitmapObject bitmap =
            new PhotoEditHelperBase.BitmapObject(tmpPhoto.getSelectedPhoto().getItemID(),
                tmpPhoto.getSelectedPhoto().getImageWidth(), tmpPhoto.getSelectedPhoto()
                    .getImageHeight());
        initEditInfo_IgnoreOffset(tmpPhoto.getSlotName(), tmpPhoto,
            bitmap, true, false);
      }
    }
  }

  private boolean isForceOptionFill = false;

  /**
   * True only around the enlargePhotoSlot call in updateOppositeLayoutModeSlotData.
   */
  private boolean m_isOppositeLayout = false;

  /**
   * The index-based caption getters use getAllCaptions order, which is by slot name, and return
   * the class defaults when the index is out of range.
   */
  public String getCaptionColor(int index) {
    List<WDCaption> captions = getAllCaptions();
    try {
      return captions.get(index).getColor();
    } catch (Exception e) {
      e.printStackTrace();
      return DEFAULT_CAPTION_COLOR;
    }
  }

  public WDCaption.Algin getCaptionAlgin(int index) {
    List<WDCaption> captions = getAllCaptions();
    try {
      return captions.get(index).getAlgin();
    } catch (Exception e) {
      e.printStackTrace();
      return DEFAULT_CAPTION_ALIGN;
    }
  }

  public WDFont getCaptionFont(int index) {
    List<WDCaption> captions = getAllCaptions();
    try {
      return captions.get(index).getFont();
    } catch (Exception e) {
      e.printStackTrace();
      return WDFontManager.getInstance().getFont("Slabo");
    }
  }

  public WDCaption.Size getCaptionSize(int index) {
    List<WDCaption> captions = getAllCaptions();
    try {
      return captions.get(index).getSize();
    } catch (Exception e) {
      e.printStackTrace();
      return DEFAULT_CAPTION_SIZE;
    }
  }

  /**
   * With a known template, its sentiment flag decides. With no id or an unknown template, a stored
   * selection counts as available.
   */
  private boolean isSentimentDataAvailible(String templateId) {
    boolean hasSelection = !TextUtils.isEmpty(candidate_selection);
    if (TextUtils.isEmpty(templateId)) {
      return hasSelection;
    }
    WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getLayoutTemplate(templateId);
    if (template == null) {
      return hasSelection;
    }
    return template.isSentiment();
  }

  /**
   * Clears the selection and the default flag when the given template has no sentiment data. An
   * empty id changes nothing.
   */
  private void checkIfClearSentimentData(String templateId) {
    if (TextUtils.isEmpty(templateId)) {
      return;
    }
    if (!isSentimentDataAvailible(templateId)) {
      candidate_selection = null;
      is_default_sentiment = false;
    }
  }

  public boolean hasExceededCaption(Activity act) {
    return false;
  }

  public boolean isSquare() {
    return mIsSquare;
  }

  /**
   * Uses the back-cover configuration when present, else the fixed logo slot from getOldLogoSlot.
   * exportJSONObject re-centers only logos that are not that old kind.
   */
  public WDLogoSlot getLogoSlot() {
    if (this.backCoverConfig != null) {
      return WDLogoSlot.getLogoSlot(this.backCoverConfig);
    }
    return WDLogoSlot.getOldLogoSlot();
  }

  /**
   * Null without a back-cover configuration, which turns off dedication export and slot lookups.
   */
  public WDDedicationCaptionSlot getDedicationSlot() {
    if (this.backCoverConfig != null) {
      return WDDedicationCaptionSlot
          .getDedicationSlot(this.backCoverConfig);
    }
    return null;
  }

  public WDCaption getDedicationCaption() {
    return null;
  }

  public boolean hasDefaultCaption() {
    return false;
  }

  public String getFixedBgColor() {
    return null;
  }

  public boolean isShouldShowDefaultBackground() {
    return shouldShowDefaultBackground;
  }

  public void setShouldShowDefaultBackground(boolean shouldShowDefaultBackground) {
    this.shouldShowDefaultBackground = shouldShowDefaultBackground;
  }

  protected boolean shouldShowDefaultBackground;

  public boolean isShouldFilterBgBlacklist() {
    return this.shouldFilterBgBlacklist;
  }

  public void setShouldFilterBgBlacklist(boolean shouldFilterBgBlacklist) {
    this.shouldFilterBgBlacklist = shouldFilterBgBlacklist;
  }

  /**
   * When the template has a non-empty background blacklist and the menu list is available, returns
   * the first menu background not in the blacklist; otherwise the current background. contains
   * relies on WDBackgroundBase equality.
   */
  public WDBackgroundBase getBgAfterFilterBlacklist() {
    WDBackgroundBase bgObj = getBgObj();
    WDLayoutTemplate template = getLayoutTemplate();
    if (null != template) {
      List<WDBackgroundBase> bgList = template.getBackgroundBlackList();
      WDBackgroundBase[] deafultList = DeveloperPreferences.getMenuList(mIsSquare);
      if (null != bgList && bgList.size() > 0 && null != getBgObj() && null != deafultList && deafultList.length > 0) {
        for (int j = 0; j < deafultList.length; j++) {
          WDBackgroundBase ele = deafultList[j];
          if (!bgList.contains(ele)) {
            bgObj = ele;
            break;
          }
        }
      }
    }

    return bgObj;
  }

  public boolean haveDefaultBackground() {
    if (getLayoutTemplate() != null && getLayoutTemplate().getDefaultBackground() != null) {
      return true;
    }
    return false;
  }

  /**
   * Asks the template whether this rect overlaps another slot in the current layout. Returns false
   * without a template.
   */
  public boolean isPhotoSlotOverlaped(WDPhotoSlot photoSlot) {
    WDLayoutTemplate template = getLayoutTemplate();
    boolean ret = false;
    if (template != null) {
      ret = template.isPhotoSlotOverlaped(photoSlot, layout);
    }
    return ret;
  }

  /**
   * The name is resolved through getPhotoSlot, so an adjusted rect is checked in preference to the
   * template rect.
   */
  public boolean isPhotoSlotOverlaped(String slotName) {
    WDPhotoSlot photoSlot = getPhotoSlot(slotName);
    if (photoSlot != null) {
      return isPhotoSlotOverlaped(photoSlot);
    }
    return false;
  }

  public boolean isSomeSlotOverlap() {
    WDLayoutTemplate layoutTemplate = getLayoutTemplate();
    if (layoutTemplate != null) {
      return layoutTemplate.isSomeSlotOverlap(layout);
    }
    return false;
  }

  /**
   * True only for overlap layouts whose background is not fixed and whose current mode has raster
   * elements.
   */
  public boolean shouldDetectColorForRaster() {
    return this.getLayoutTemplate() != null && getLayoutTemplate().isLayoutOverlap()
        && !getLayoutTemplate().isBgFixed() && getLayoutTemplate().hasRasterElementWithLayoutMode(layout);
  }

  public boolean isShowDediction() {
    return isShowDedication;
  }

  /**
   * Saves immediately. The flag also decides whether export centers the logo and dedication
   * between each other.
   */
  public void setShowDediction(boolean isShowDedication) {
    this.isShowDedication = isShowDedication;
    doSave();
  }

  public void setDedicationCaption(WDCaption mDedicationCaption) {
    this.mDedicationCaption = mDedicationCaption;
    this.doSave();
  }

  /**
   * Rear-cover dedication caption, kept out of textSlots. load sets it from a caption whose slot
   * is "dedication".
   */
  protected WDCaption mDedicationCaption;

  public BackCoverConfig getBackCoverConfig() {
    return backCoverConfig;
  }

  public void setBackCoverConfig(BackCoverConfig config) {
    this.backCoverConfig = config;
  }

  /**
   * Compares the slot name with the configured dedication slot. Returns false without a
   * configuration or for a null caption.
   */
  public boolean isDedicationCaption(WDCaption caption) {
    WDDedicationCaptionSlot dedicationSlot =
        getDedicationSlot();
    if (caption != null && dedicationSlot != null) {
      return TextUtils.equals(caption.getSlotName(),
          dedicationSlot.pslotName);
    }
    return false;
  }

}
