/*
 * Models one calendar project as an ordered list of pages plus a pool of photo items, and keeps it
 * on disk as JSON in internal storage in a file named from the book's uuid. A book comes from one
 * of three sources: a constructor builds a fresh one, load restores a saved one, or loadOnline
 * rebuilds one from server JSON. loadOnline then fetches any missing layout templates
 * asynchronously and reports completion through IOnlineBookLoadListener, so callers of that path
 * must wait for the callback. The page list always starts with the front cover and ends with the
 * rear cover, and many index calculations rely on that shape. Page photos refer to pool items by
 * item ID; addPhoto and addJallaTorPhoto keep IDs unique and mirror each new item to its own file
 * and a database row. Most mutators finish with save(), which rewrites the whole file, while
 * exportJSONObject builds a separate month-keyed shape with a customize block.
 */
package com.zalrolix.calendar.mode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Size;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.CollectionUtil;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALUploadController;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.calendar.workflow.pages.selectphoto.CALSelectPhotoCommon;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import kotlin.collections.CollectionsKt;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALPhotoBook {
	/**
	 * Saved-JSON key for the square-format flag; load only overwrites isSquare when the key is
	 * present, so older files keep the default false.
	 */
	public static final String KIsSquare = "isSquare";
	/**
	 * Holds the same key string as kMonths, so both constants address the same JSON field.
	 */
	public static final String getkPhotoBookSocialBookSelectedMonth = "months";

	/**
	 * Key of the front cover inside the online pages object; loadOnline reads the cover from it
	 * and skips it when it walks the numbered page keys.
	 */
	public static final String kPageTypeCover = "COVER";
	/**
	 * Key of the page collection in both shapes: a JSON array in the saved file, but an object
	 * keyed by COVER, BACK and page keys in online and exported JSON.
	 */
	public static final String kPageTypePages = "PAGES";
	/**
	 * Key of the rear cover in the online and exported pages object; loadOnline loads the rear
	 * cover page from it.
	 */
	public static final String kPageTypeBack = "BACK";
	// copy order
	public static final String kBookIsCopyOrder = "is_copyorder";
	/**
	 * Saved-JSON key for the app version that created the book; load uses "-1" when it is absent.
	 */
	public static final String kBookCreatedAppVersion = "client_log_app_version_photobook_created";

	/**
	 * Key for the preview URL; save always writes it, even when it is null.
	 */
	public static final String kBookPreviewUrl = "book_preview_url";

	/**
	 * Key for the month count; load and loadOnline read it with optInt, so a missing key gives 0
	 * rather than 12.
	 */
	public static final String kCalendarSize = "calendarSize";
	/**
	 * Key for the start-date object, written only when calendarStartDate is non-null and parsed by
	 * CALStartDate.fromJSON on load.
	 */
	public static final String kCalendarStartDate = "calendarStartDate";

	// calendar customize options
	public static final String kStartMonth = "start_month";
	/**
	 * Key for the month count inside the exported customize block.
	 */
	public static final String kMonths = "months";
	/**
	 * Key for the holiday data: the saved file stores the full object, while the customize block
	 * stores only generateSelectedJson().
	 */
	public static final String kEnabledHolidays = "enabled_holidays";
	/**
	 * Customize-block flag: exportJSONObject writes 1 when enabledHolidays is null and 0
	 * otherwise.
	 */
	public static final String kUseDefaultHoliday = "use_default_holiday";
	/**
	 * Written in the export only when the flag is true, so readers must treat a missing key as
	 * false.
	 */
	public static final String kIsFromHolidayGiftingPcu = "is_from_holiday_gifting_pcu";

	/**
	 * Key for the calendar theme template ID, set to the developer-preference default when a
	 * calendar is first built.
	 */
	public static final String kCalendarTemplateId = "calendar_template_id";
	/**
	 * Key of the per-month customize data, which is keyed by the same date keys as the exported
	 * pages.
	 */
	public static final String kMonthsData = "MONTHS_DATA";

	/**
	 * Key of the customize block that exportJSONObject appends to the export.
	 */
	public static final String kCustomize = "customize";
	/**
	 * Key for the serialized CALSKU; the SKU's month count drives page adding and removal in
	 * setCalendarSku.
	 */
	public static final String kCalendarSku = "calendarSku";
	/**
	 * Key for the JSON whose arrays are looked up per page by getPageDateKey.
	 */
	public static final String kCalendarSpiData = "calendar_spi_data";
	/**
	 * Key for the cart item ID; save writes it only when it is non-empty.
	 */
	public static final String kSACalendarCartItemId = "sa_calendar_cart_item_id";
	/**
	 * In the saved file this holds the print-type code as a string; in online JSON it holds an
	 * object whose keys are print-type codes and whose values are quantities.
	 */
	public static final String kBookPrint = "print";

	// Social Book Detail
	public static final String kPhotoBookSocialBookSelectedAccountId = "user_id";
	/**
	 * Key of the nested object holding the four social meta switches; it is written only for
	 * social books.
	 */
	public static final String kPhotoBookSocialBookDetailOptions = "social_book_detail_options";
	public static final String kPhotoBookSocialBookDetailLikes = "like";
	public static final String kPhotoBookSocialBookDetailCaption = "comments";
	public static final String kPhotoBookSocialBookDetailLocation = "location";
	public static final String kPhotoBookSocialBookDetailDate = "date";
	/**
	 * Per-item key of the photo ID; server items use it unchanged as their item ID.
	 */
	public static final String kPagePhotoItemId = "photo_id";
	/**
	 * Per-item slot key, checked in loadPhotoItemOnline before an item is added.
	 */
	public static final String kPagePhotoItemSlotName = "slot";
	/**
	 * Width key; the value is read as a string and parsed with Integer.valueOf, so a non-numeric
	 * value leaves the Photo's default width.
	 */
	public static final String kPagePhotoItemWidth = "w";
	public static final String kPagePhotoItemHeight = "h";
	/**
	 * The URL under this key fills both the full path and the low-res path of a server photo.
	 */
	public static final String kPagePhotoItemMUrl = "ms";
	/**
	 * The URL under this key fills the thumbnail path of a server photo.
	 */
	public static final String kPagePhotoItemSUrl = "s";
	public static final String kPagePhotoItemUrls = "urls";
	/**
	 * Key of the item array in online JSON that loadPhotoItemOnline walks.
	 */
	public static final String kPagePhotoItems = "items";
	/**
	 * Source names are written lower-cased under this key and matched ignoring case when read.
	 */
	public static final String kPagePhotoItemSource = "itemSource";
	/**
	 * Key for the photoDates object; it is saved or exported only when non-empty.
	 */
	public static final String kBookPhotoDates = "social_book_source";

	// self services
	public static final String kBookIsSelfService = "is_selfservice";

	/**
	 * Key of the spine object; when it is absent, load builds a new spine from the book name.
	 */
	public static final String kCoverSpine = "coverSpine";
	public static final String kCoverSpineSet = "is_coverspine_set";
	public static final String kCoverSpine_Text = "str";
	public static final String kCoverSpine_ReferText = "refer_str";
	public static final String kCoverSpine_Color = "color";
	public static final String kCoverSpine_FontFace = "face";

	/**
	 * Key for the book's uuid; save writes it twice with the same value, which leaves a single
	 * entry.
	 */
	public static final String kBookID = "calendarID";
	public static final String kBookLocale = "locale";
	/**
	 * Key for the title; setName may have shortened the stored value to 25 characters.
	 */
	public static final String kBookTitle = "calendar_name";
	/**
	 * Integer revision; a missing value loads as 0.
	 */
	public static final String kBookRevision = "revision";
	/**
	 * When this key is null, the dimension version is derived from the client version in load and
	 * loadOnline.
	 */
	public static final String kBookDimensionVersion = "dimensionVersion";
	/**
	 * Client version key; when it is null the older bookVersion key is tried before falling back
	 * to "1.6".
	 */
	public static final String kBookClientVersion = "calendarClientVersion";
	/**
	 * Creation time in Unix seconds; a missing or zero value is replaced with the current time on
	 * load.
	 */
	public static final String kBookCreatedTime = "calendar_created_time";
	/**
	 * A non-empty value makes isPremadeBook() true.
	 */
	public static final String kBookPremadeBookId = "premade_book_id";
	public static final String kBookIsSocialBook = "is_social_calendar";
	/**
	 * Key of the source book ID, exported only for copy orders.
	 */
	public static final String kBookOldBookId = "photobookIDOld";
	public static final String kBookReorderBookId = "reorder_book_id";
	/**
	 * Paid flag; setPaid saves immediately.
	 */
	public static final String kBookPaid = "PAID";
	public static final String kBookIsFoilCover = "is_foilcover";

	/**
	 * Stored as a hex color, a pattern name or a theme name, depending on the background type.
	 */
	public static final String kBookBackgroundColor = "bkgnd_color";

	/**
	 * Cover background stored in the same three forms as the book background; it is also read per
	 * page in online JSON.
	 */
	public static final String kBookCoverColor = "png_color";
	/**
	 * When true, setBookBg leaves the cover background alone.
	 */
	public static final String kBookCoverColorSet = "png_color_set";
	public static final String kBookCoverColorManuallySet = "cover_color_manually_set";

	public static final String kBookHasAddToCart = "has_add_to_cart";
	public static final String kBookIsTempCoverUploaded = "is_temp_cover_uploaded";
	public static final String kBookCurrentPageIndex = "currentPageIndex";

	public static final String kBookManualRenamed = "isManualRenamed";

	/**
	 * Print quantity key, written next to the print type only when a print type is set.
	 */
	public static final String kBookQuantity = "printQuantity";

	// Sort type
	public static final String kBookSortPhotoByWhat = "kCalendarSortPhotoByWhat";

	// Old version
	public static final String kOldBookVersion = "bookVersion";

	// re order information
	public static final String kReorderFrom = "reorder_from";
	public static final String kReorderId = "reorder_id";
	public static final String kBookIsReorder = "is_reorder";
	public static final String kSendToFriend = "send_to_friend";

	// extra info
	public static final String kResponseIndex = "index";
	public static final String kResponseIsPostUpsell = "is_post_upsell";
	public static final String kResponseIsPostUpsellUpgrade = "is_post_upsell_upgrade";
	public static final String kResponseUpgrade = "upgrade";
	public static final String kResponseUpsellings = "upsellings";

	/**
	 * Print-size codes that PrintType maps one to one; fromString matches them ignoring case.
	 */
	public static final String kBookPrintSizeSmallSoft = "pb_5x7soft_g";
	public static final String kBookPrintSizeSmallHard = "pb_5x7hard_g";
	public static final String kBookPrintSizeLargeHard = "pb_8x11hard_g";
	public static final String kBookPrintSizeLargeHardFlat = "pb_8x11flat_g";
	public static final String kBookPrintSizeLargeHardUltraFlat = "pb_8x11ultraflat_g";

	public static final String kBookPrintSizeSmallHardMatte = "pb_5x7hard_m";
	public static final String kBookPrintSizeLargeHardMatte = "pb_8x11hard_m";
	public static final String kBookPrintSizeLargeHardFlatMatte = "pb_8x11flat_m";
	public static final String kBookPrintSizeLargeHardUltraFlatMatte = "pb_8x11hardflat_m";

	public static final String kBookPrintSizeSmallSoftUV = "pb_5x7soft_guv";
	public static final String kBookPrintSizeSmallHardUV = "pb_5x7hard_guv";
	public static final String kBookPrintSizeLargeHardUV = "pb_8x11hard_guv";
	public static final String kBookPrintSizeSmallSoftUVMatte = "pb_5x7soft_muv";
	public static final String kBookPrintSizeSmallHardUVMatte = "pb_5x7hard_muv";
	public static final String kBookPrintSizeLargeHardUVMatte = "pb_8x11hard_muv";

	public static final String kBookPrintSizeSmallHardFlat = "pb_5x7flat_g";
	/**
	 * Same code string as kBookPrintSizeSmallHardUV, so PrintType.fromString on this code returns
	 * SmallHardUV because that constant is declared earlier.
	 */
	public static final String kBookPrintSizeSmallHardGloss = "pb_5x7hard_guv";
	public static final String kBookPrintSizeSmallHardFlatMatte = "pb_5x7flat_m";
	public static final String kBookPrintSizeSmallSoftMatte = "pb_5x7soft_m";

	public static final String kBookPrintSizeSquareSmallSoft = "pb_6x6soft_g";
	public static final String kBookPrintSizeSquareSmallHard = "pb_8x8hard_g";
	public static final String kBookPrintSizeSquareLargeHard = "pb_12x12hard_g";
	public static final String kBookPrintSizeSquareLargeHardFlat = "pb_12x12flat_g";
	public static final String kBookPrintSizeSquareLargeHardUltraFlat = "pb_12x12ultraflat_g";
	public static final String kBookPrintSizeSquareSmallHardMatte = "pb_8x8hard_m";
	public static final String kBookPrintSizeSquareLargeHardMatte = "pb_12x12hard_m";
	public static final String kBookPrintSizeSquareLargeHardFlatMatte = "pb_12x12flat_m";
	public static final String kBookPrintSizeSquareLargeHardUltraFlatMatte = "pb_12x12hardflat_m";

	public static final String kBookPrintSizeSquareSmallSoftUV = "pb_6x6soft_guv";
	public static final String kBookPrintSizeSquareSmallHardUV = "pb_8x8hard_guv";
	public static final String kBookPrintSizeSquareLargeHardUV = "pb_12x12hard_guv";
	public static final String kBookPrintSizeSquareSmallSoftUVMatte = "pb_6x6soft_muv";
	public static final String kBookPrintSizeSquareSmallHardUVMatte = "pb_8x8hard_muv";
	public static final String kBookPrintSizeSquareLargeHardUVMatte = "pb_12x12hard_muv";
	public static final String kBookPrintSizeSquareSmallHardFlat = "pb_8x8flat_g";
	public static final String kBookPrintSizeSquareSmallHardFlatMatte = "pb_8x8flat_m";
	/**
	 * Same code string as kBookPrintSizeSquareSmallHardUV; fromString resolves it to
	 * SquareSmallHardUV.
	 */
	public static final String kBookPrintSizeSquareSmallHardGloss = "pb_8x8hard_guv";

	/**
	 * A separate list from the PrintType constants, in a different order, so a new code must be
	 * added to each by hand.
	 */
	public static final String[] kBookPrintSizeArray = { kBookPrintSizeSmallSoft, kBookPrintSizeSmallHard,
			kBookPrintSizeLargeHard, kBookPrintSizeLargeHardFlat, kBookPrintSizeLargeHardUltraFlat,
			kBookPrintSizeSmallHardMatte, kBookPrintSizeLargeHardMatte, kBookPrintSizeLargeHardFlatMatte,
			kBookPrintSizeLargeHardUltraFlatMatte, kBookPrintSizeSmallHardFlat, kBookPrintSizeSmallHardFlatMatte,
			kBookPrintSizeSmallHardGloss, kBookPrintSizeSquareSmallSoft, kBookPrintSizeSquareSmallHard,
			kBookPrintSizeSquareLargeHard, kBookPrintSizeSmallSoftMatte, kBookPrintSizeSquareLargeHardFlat,
			kBookPrintSizeSquareLargeHardUltraFlat, kBookPrintSizeSquareSmallHardMatte,
			kBookPrintSizeSquareLargeHardMatte, kBookPrintSizeSquareLargeHardFlatMatte,
			kBookPrintSizeSquareLargeHardUltraFlatMatte, kBookPrintSizeSquareSmallSoftUV,
			kBookPrintSizeSquareSmallHardUV, kBookPrintSizeSquareLargeHardUV,
			kBookPrintSizeSquareSmallSoftUVMatte, kBookPrintSizeSquareSmallHardUVMatte,
			kBookPrintSizeSquareLargeHardUVMatte, kBookPrintSizeSquareSmallHardFlat,
			kBookPrintSizeSquareSmallHardFlatMatte, kBookPrintSizeSquareSmallHardGloss };

	/**
	 * Default background color, used whenever a background string is missing or cannot be parsed.
	 */
	public static final int DEFAULT_BG_COLOR = 0xFFFFFFFF;

	/**
	 * Example: book ID "abc" gives the file name "calendar_abc.json".
	 */
	private static final String SAVE_FILE_NAME = "calendar_%s.json";

	public static final String TAG = CALPhotoBook.class.getSimpleName();

	/**
	 * Prefix for copy-order item IDs, in the form prefix:oldBookId:itemId.jpg.
	 */
	public static final String kCopyOrderItemPrefix = "JALLATOR";

	/**
	 * Builds the internal-storage file name used by save and loadWithUUID.
	 */
	public static String getPhotoBookFileName(String calendarId) {
		return String.format(SAVE_FILE_NAME, calendarId);
	}

	/**
	 * Per-book cache directory: the app cache path, then a fixed "1.1" folder, then the book ID;
	 * cover thumbnails are written here.
	 */
	public static String getPhotoBookCacheDir(String calendarId) {
		return FileUtil.getCachePath(AppInfo.getApplication()) + File.separator + "1.1" + File.separator + calendarId;
	}

	/**
	 * Client version written to new files; loaders overwrite it from JSON, defaulting to "1.6".
	 */
	private String version = "1.6";
	/**
	 * Replaced with the latest dimension version by both data constructors, and derived from the
	 * client version on load when it is absent.
	 */
	private String dimensionVersion = "1.3";

	/**
	 * Book identity: it names the save file and the cache directory, and keys this book's
	 * photo-item rows in the database.
	 */
	private String uuid;
	private String name;
	private String bookCreatedAppVersion = null;
	private int revision = 0;
	/**
	 * Unix seconds, not milliseconds; see setBookCreatedTimeAsCurrent.
	 */
	private long bookCreatedTime;
	private String locale;

	/**
	 * Background of the inner pages; when the cover has no background of its own, the covers
	 * follow it.
	 */
	private CALBackgroundBase bookBg = null;
	/**
	 * Background applied to cover pages by updateCaptionColorByBackgroundColorAndPattern.
	 */
	private CALBackgroundBase bgColor_cover;
	/**
	 * True once the cover has its own background; while it is true, setBookBg no longer changes
	 * the cover.
	 */
	private boolean isBgColorCoverSet = false;
	private boolean isBgColorCoverManuallySet = false;

	/**
	 * Front cover is always index 0 and rear cover always the last index; getPageCoverFront,
	 * getPageCoverRear and getInternalPageCount all rely on this.
	 */
	private ArrayList<CALPage> pages = new ArrayList<CALPage>();
	/**
	 * Not saved; only held in memory for the caller.
	 */
	private CALPage currentPage;

	private boolean isRenamed = false;
	private boolean paid;
	private boolean isFoilCover;
	private boolean isCopyOrder = false;
	private boolean hasAddToCart = false;
	private boolean isTempCoverUploaded = false;
	/**
	 * Source book ID for copy orders, set by doCopyOrder.
	 */
	private String oldBookIdRelated;
	/**
	 * Premade source ID, set by loadOnline when the server book is being saved as a new book.
	 */
	private String premadeBookIdRelated;
	/**
	 * Reorder source ID, set by loadOnline when the server book is not being saved.
	 */
	private String reorderBookIdRelated;
	private String previewUrl;

	/**
	 * May be superseded by the cart item's print type; see getPrintType.
	 */
	private PrintType printType;
	/**
	 * Starts at 1; addPrintQuantity adds to it without any bound.
	 */
	private int printQuantity = 1;
	private String skuKey = null;
	/**
	 * Live list returned by getUpsellings when the cart has no upsell data for this book.
	 */
	private ArrayList<String> upsellings = new ArrayList<String>();
	/**
	 * -1 means unset; save and load skip the key in that case.
	 */
	private int index = -1;
	/**
	 * load reads it with optInt, so a missing value becomes 0, not -1.
	 */
	private int currentPageIndex = -1;
	// post upsell order
	private boolean is_post_upsell = false;
	/**
	 * Saved only when true; loading sets it only when the key is present.
	 */
	private boolean is_post_upsell_upgrade = false;
	/**
	 * Raw JSON stored under "upgrade"; it is saved and loaded but never copied by doCopy.
	 */
	private JSONObject upgradeJson;

	/**
	 * Set by loadOnline for self loads; doCopy then keeps item upload status.
	 */
	private boolean isSelfService = false;
	private String selfServiceEditAction;

	/**
	 * Public field saved under kCalendarSortPhotoByWhat; its values are set elsewhere.
	 */
	public int sortPhotoByWhat;

	/**
	 * Set by the social-book constructor or from JSON; it gates social layout refresh and social
	 * meta export.
	 */
	private boolean isSocialBook = false;

	/**
	 * The four social meta switches default to true and are saved only for social books.
	 */
	private boolean social_meta_likes = true;
	private boolean social_meta_caption = true;
	private boolean social_meta_location = true;
	private boolean social_meta_date = true;
	/**
	 * One spine object is kept for the book's lifetime; setCoverSpine copies into it, while
	 * newCoverSpine replaces it.
	 */
	private CALCoverSpine coverSpine = new CALCoverSpine();
	private boolean isCoverSpineSet = false;
	private boolean isReorderBook = false;

	private boolean sendToFriend;

	private ReOrderFrom reorderFrom;
	private String reorderId;

	/**
	 * Month count and the number of month pages the calendar constructor creates; 12 when no SKU
	 * is given.
	 */
	private int calendarSize = 12;
	/**
	 * Changing it through setCalendarSku adds or removes month pages to match.
	 */
	private CALSKU calendarSku = null;
	/**
	 * Start month; page dates are derived from it by getPageDateKey.
	 */
	private CALStartDate calendarStartDate = null;
	private String calendarTemplateId = null;
	private CalendarHolidayData enabledHolidays;
	private boolean isFromHolidayGiftingPCU;
	private boolean isSquare;

	/**
	 * Both helpers receive this book during field initialization, so they exist before any
	 * constructor body runs.
	 */
	private CALBookCommonHelper commonHelper = new CALBookCommonHelper(this);
	private CALBookAddPagesHelper addPagesHelper = new CALBookAddPagesHelper(this);
	/**
	 * Maps page date keys to JSON arrays; see getPageSpiData.
	 */
	private JSONObject spiData;
	/**
	 * Saved only when non-empty; load reads it with optString, so a missing value becomes "".
	 */
	private String saCartItemId = null;

	public String getReorderId() {
		return reorderId;
	}

	public void setReorderId(String reorderId) {
		this.reorderId = reorderId;
	}

	public ReOrderFrom getReorderFrom() {
		return reorderFrom;
	}

	public void setReorderFrom(ReOrderFrom reorderFrom) {
		this.reorderFrom = reorderFrom;
	}

	public boolean isSquare() {
		return isSquare;
	}

	void setBookCreatedTimeAsCurrent() {
		// unix time stamp.
		bookCreatedTime = System.currentTimeMillis() / 1000L;
	}

	void setBookLocale() {
		// Records the app locale at call time; it is not refreshed when the book is loaded.
		locale = CALFPLocalize.getLocaleString();
	}

	public String getBookLocale() {
		return locale;
	}

	/***
	 * * Photo Item
	 ***/
	private Vector<CALPhotoItem> photoItems = new Vector<CALPhotoItem>();

	/**
	 * Rear-cover photos always go into the fixed slot "profile_id" instead of a slot from the
	 * layout.
	 */
	private CALPhoto addPhotoToRearCoverPage(CALPage coverRearPage, Photo photo) {
		CALPhoto calPhoto = new CALPhoto();
		calPhoto.setParent(coverRearPage);
		calPhoto.slotName = "profile_id";
		// The DropboxListAll source is folded into Dropbox before the item is created, so stored
		// items only ever carry Dropbox.
		if (photo.from == Source.DropboxListAll)
			photo.from = Source.Dropbox;
		// addPhoto returns an existing pool item when the photo ID is already known, so both
		// covers can share one item.
		CALPhotoItem item = addPhoto(calPhoto, photo);
		String itemId = item.getItemID();
		calPhoto.itemID = itemId;
		coverRearPage.addPhotoLocal(calPhoto);

		return calPhoto;
	}

	/**
	 * Places the photo into the first photo slot of the template for the page's current layout;
	 * slots.get(0) throws when that layout has no photo slot.
	 */
	private CALPhoto addPhotoToPage(CALPage coverFrontPage, Photo photo, CALLayoutTemplate template) {
		CALPhoto calPhoto = new CALPhoto();
		calPhoto.setParent(coverFrontPage);
		List<CALPhotoSlot> slots = template.getLayoutTemplatePhotoSlots(coverFrontPage.getLayout());
		calPhoto.slotName = slots.get(0).pslotName;
		if (photo.from == Source.DropboxListAll)
			photo.from = Source.Dropbox;
		// The item ID returned here is what ties the page photo to the pool entry, so it must be
		// set before the photo is attached to the page.
		CALPhotoItem item = addPhoto(calPhoto, photo);
		String itemId = item.getItemID();
		calPhoto.itemID = itemId;
		coverFrontPage.addPhotoLocal(calPhoto);

		return calPhoto;
	}

	/**
	 * Puts the caption into the first caption slot and fills every later slot with an empty
	 * string, so each slot of the layout has a caption object.
	 */
	private void addCoverCaption(CALPage coverFrontPage, CALLayoutTemplate template, String caption) {
		List<CALCaptionSlot> slots = template.getLayoutTemplateCaptionSlots(coverFrontPage.getLayout());
		if (slots != null && slots.size() > 0) {
			CALCaptionSlot slot = slots.get(0);
			if (slot != null) {
				CALCaption calCaption = new CALCaption(coverFrontPage);
				// setSlotName and setContent can throw JSONException; a failure skips that one
				// slot and the rest are still added.
				try {
					calCaption.setSlotName(slot.pslotName);
					calCaption.setContent(caption);
					coverFrontPage.addCaptionLocal(calCaption);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int i = 1; i < slots.size(); i++) {
				slot = slots.get(i);
				if (slot != null) {
					CALCaption calCaption = new CALCaption(coverFrontPage);
					try {
						calCaption.setSlotName(slot.pslotName);
						calCaption.setContent("");
						coverFrontPage.addCaptionLocal(calCaption);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null when the file for that ID cannot be read as JSON; otherwise the book is built
	 * through load().
	 */
	public static CALPhotoBook loadWithUUID(String UUID) {
		JSONObject json = null;
		String key = getPhotoBookFileName(UUID);
		json = FBYJsonParser.getJSONFormInternalStorage(AppInfo.getApplication(), key);
		CALPhotoBook book = null;
		if (json != null) {
			book = new CALPhotoBook();
			book.load(json);
		}
		return book;
	}

	/**
	 * isFromSelf only controls spine handling; the book always gets a fresh uuid because
	 * loadOnline is called with isSelf false.
	 */
	public static CALPhotoBook loadWithOnlineJSON(JSONObject json, boolean isSave, boolean isFromSelf,
			IOnlineBookLoadListener listener) {
		CALPhotoBook book = null;
		if (json != null) {
			book = new CALPhotoBook();
			// The listener must be set before loadOnline, because loadOnline may call it
			// synchronously when no template needs downloading.
			book.setOnlineBookLoadListener(listener);
			book.loadOnline(json, isSave, false, isFromSelf);
		}
		return book;
	}

	/**
	 * Keeps the server book ID and marks the book as self service; it is put into the manager's
	 * cache before it is filled, so it is reachable while its templates are still being fetched.
	 */
	public static CALPhotoBook loadWithOnlineJSONSelf(String calendarID, JSONObject json,
			IOnlineBookLoadListener listener) {
		CALPhotoBook book = null;
		if (json != null) {
			book = new CALPhotoBook();
			// loadOnline with isSelf true overwrites this with the ID from the JSON, so the two
			// values must match for the cache entry to stay consistent.
			book.uuid = calendarID;
			CALPhotoBookManager.getInstance().addPhotoBookToCache(book);
			book.setOnlineBookLoadListener(listener);
			book.loadOnline(json, false, true, false);
		}
		return book;
	}

	public void setIsCoverSpineSet(boolean isSet) {
		this.isCoverSpineSet = false;
	}

	public boolean isCoverSpineSet() {
		return false;
	}

	public void newCoverSpine() {
		// Unlike setCoverSpine, this swaps in a fresh object, so any caller still holding the old
		// spine no longer sees changes.
		coverSpine = new CALCoverSpine();
	}

	public void setCoverSpine(CALCoverSpine cs) {
		// Copies fields into the existing spine instead of taking the reference, so later edits to
		// cs do not affect this book.
		coverSpine.doCopy(cs);
	}

	public CALCoverSpine getCoverSpine() {
		return coverSpine;
	}

	public String getUUID() {
		return uuid;
	}

	public int getRevision() {
		return revision;
	}

	public String getVersion() {
		return version;
	}

	public String getDimensionVersion() {
		return dimensionVersion;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	// Constructors
	public CALPhotoBook() {
		// Sets only the creation time; the loaders and doCopy fill in every other field
		// afterwards.
		setBookCreatedTimeAsCurrent();
	}

	/**
	 * Builds a social book: a front cover with the cover photo and the title caption, an inner
	 * front page, one page per photo, an add page, an inner rear page and the rear cover, then
	 * saves.
	 */
	public CALPhotoBook(String title, List<Photo> newPhotosUrls, JSONObject photoDatas, Photo backCoverUrls,
			Photo frontCverUrls) {
		setBookCreatedTimeAsCurrent();
		version = "1.6";
		dimensionVersion = CALDimensionHelper.getInstance().getLatestDimension().version;
		bookCreatedAppVersion = AppInfo.getAppFullVersion();
		revision = 0;
		uuid = UUID.randomUUID().toString();
		// title
		name = title;
		// isCoverSpineSet is still false here, so the spine text always becomes the title.
		if (!isCoverSpineSet) {
			coverSpine.setText(title);
		}
		isSocialBook = true;
		social_meta_likes = true;
		social_meta_caption = true;
		social_meta_location = true;
		social_meta_date = true;
		photoDates = photoDatas;
		bookBg = new CALBackgroundColor(CommonUtils.hexStringForColor(CALPhotoBook.DEFAULT_BG_COLOR));
		// No pages exist yet, so setBookCoverBg only stores the background and skips the caption
		// update.
		setBookCoverBg(bookBg);
		// isSquare keeps its default false in this constructor, so every page is added as
		// non-square.
		CALPage coverFrontPage = doAddPageWithType(CALPage.PageType.CoverFront, isSquare);
		coverFrontPage.setLayoutTemplateLocal(CALLayoutTemplateManager.getInstance().getDefaultSocialFrontCoverLayout());
		coverFrontPage.setLayoutLocal(coverFrontPage.getLayoutTemplate().getLayoutModes().get(0));

		// Add photo and title in to the front cover page
		addPhotoToPage(coverFrontPage, frontCverUrls, coverFrontPage.getLayoutTemplate());
		// Takes the same template object the photo was placed with, so the caption slots match
		// that layout.
		addCoverCaption(coverFrontPage, coverFrontPage.getLayoutTemplate(), title);

		doAddPageWithType(CALPage.PageType.CoverFrontBack, isSquare);

		boolean squares = isSquare();
		ArrayList<CALLayoutTemplate> socialBookTemplates = CALLayoutTemplateManager.getInstance()
				.getSocialBookTemplatesByPosition(squares ? 1 : 0, -1);
		// process photos and left page...

		CALPage pageif = null;
		// Page count is the larger of the developer minimum and the photo count; for example a
		// minimum of 20 with 5 photos gives 20 pages, of which only the first 5 get photos.
		int pageCount = CALDeveloperPreferences.pageMinNum() > newPhotosUrls.size() ? CALDeveloperPreferences
				.pageMinNum() : newPhotosUrls.size();
		for (int j = 0; j < pageCount; j++) {
			// Process the album page;
			pageif = doAddPageWithType(CALPage.PageType.Page, isSquare);
			// Pages past the last photo keep the template given by doAddPageWithType and stay
			// empty.
			if (newPhotosUrls.size() > j) {
				Photo item = newPhotosUrls.get(j);
				// Fallback when no template of the photo's shape is found.
				CALLayoutTemplate socialTemplate = socialBookTemplates.get(0);
				// Square and portrait photos take the last template of their shape, unless one placed
				// for this page side comes first.
				if (item.isSquare || CALPhotoEditHelper.isSelectSuqareSize(new RectF(0, 0, item.width, item.height))) {
					// Keeps the last template of shape 1 but stops early at one whose position
					// suits the page side: even j wants position 2, odd j wants position 1.
					for (CALLayoutTemplate temp : socialBookTemplates) {
						if (temp.getPhotoSharp() == 1) {
							socialTemplate = temp;
							if (((j % 2 == 0) && temp.getPosition() == 2) || (((j % 2) == 1) && temp.getPosition() == 1)) {
								break;
							}
						}
					}
				} else if (item.width > item.height) {
					for (CALLayoutTemplate template : socialBookTemplates) {
						if (template.getPhotoSharp() == 2) {
							socialTemplate = template;
							break;
						}
					}
				} else if (item.width < item.height) {
					// Portrait photos follow the same side rule as square ones, using shape 0; a
					// photo with equal sides that isn't detected as square keeps the fallback
					// template.
					for (CALLayoutTemplate template : socialBookTemplates) {
						if (template.getPhotoSharp() == 0) {
							socialTemplate = template;
							if (((j % 2 == 0) && template.getPosition() == 2) || (((j % 2) == 1) && template
									.getPosition() == 1)) {
								break;
							}
						}
					}
				}

				pageif.setLayoutTemplateLocal(socialTemplate);
				// Uses the first layout mode of the chosen template.
				pageif.setLayoutLocal(socialTemplate.getLayoutModes().get(0));

				CALPhoto pagePhotoItem = addPhotoToPage(pageif, item, pageif.getLayoutTemplate());
				// Social captions are built from the pool item that addPhotoToPage just
				// registered, which getItemByItemID finds by the ID on the page photo.
				pageif.addSicialCaptions(pagePhotoItem, this.getItemByItemID(pagePhotoItem.itemID));
			}
		}

		// Add the add-page and the rear cover pages
		doAddPageWithType(CALPage.PageType.AddPage, isSquare);

		// At this point the add page has been appended; the inner rear page and rear cover follow,
		// keeping the rear cover last.
		doAddPageWithType(CALPage.PageType.CoverRearBack, isSquare);
		CALPage coverRearPage = doAddPageWithType(CALPage.PageType.CoverRear, isSquare);
		// Without a back-cover photo the rear cover stays without a photo.
		if (backCoverUrls != null) {
			addPhotoToRearCoverPage(coverRearPage, backCoverUrls);
		}
		// Unlike the other pages, the rear cover uses setLayoutTemplate rather than the Local
		// variant.
		coverRearPage.setLayoutTemplate(CALLayoutTemplateManager.getInstance().getRearLayoutTemplate());

		// save file to internal path
		save();
	}

	/**
	 * Builds a calendar book: a front cover, one page per month and a rear cover, named with
	 * today's date in the locale's format, then loads any stored items and saves.
	 */
	public CALPhotoBook(String version, boolean isSquare, CALSKU sku, CALStartDate startDate, JSONObject spiData) {
		this.isSquare = isSquare;
		this.version = version;
		dimensionVersion = CALDimensionHelper.getInstance().getLatestDimension().version;
		bookCreatedAppVersion = AppInfo.getAppFullVersion();
		revision = 0;
		uuid = UUID.randomUUID().toString();

		// A null SKU falls back to 12 months.
		calendarSize = sku != null ? sku.getCalendarMonthCount() : 12;
		calendarSku = sku;
		calendarStartDate = startDate;
		this.spiData = spiData;
		// The initial theme ID always comes from developer preferences, not from the SKU.
		calendarTemplateId = CALDeveloperPreferences.getDefaultCalendarThemeId();

		setBookCreatedTimeAsCurrent();

		// Default US pattern: full month name, day without padding, a comma, then the four-digit
		// year; the chain below replaces it for specific locales.
		SimpleDateFormat fromat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

		// The first matching locale wins; a locale matching none of the checks keeps the US
		// pattern.
		if (CALFPLocalize.isUK())
			fromat = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
		else if (CALFPLocalize.isFR())
			fromat = new SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE);
		else if (CALFPLocalize.isDE())
			fromat = new SimpleDateFormat("dd. MMMM yyyy", Locale.GERMANY);
		else if (CALFPLocalize.isIT())
			fromat = new SimpleDateFormat("dd MMMM yyyy", Locale.ITALY);
		else if (CALFPLocalize.isCA())
			fromat = new SimpleDateFormat("dd MMMM yyyy", Locale.CANADA);
		else if (CALFPLocalize.isES())
			fromat = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
		else if (CALFPLocalize.isIE())
			fromat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "IE"));
		else if (CALFPLocalize.isNL())
			fromat = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl", "NL"));
		else if (CALFPLocalize.isPL())
			fromat = new SimpleDateFormat("dd MMMM yyyy", new Locale("pl", "PL"));
		else if (CALFPLocalize.isBE())
			fromat = new SimpleDateFormat("dd MMMM yyyy", CALFPLocalize.getCurrentLocale());
		else if (CALFPLocalize.isAT())
			fromat = new SimpleDateFormat("dd. MMMM yyyy", new Locale("de", "AT"));

		String date = fromat.format(new Date());
		// The name is taken unshortened here, unlike setName, which limits it to 25 characters.
		name = date;
		if (!isCoverSpineSet) {
			coverSpine.setText(date);
		}
		bookBg = new CALBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
		// Clears any pages before building, so the order front cover, months, rear cover is exact.
		pages.clear();
		doAddPageWithType(CALPage.PageType.CoverFront, isSquare);
		for (int i = 0; i < calendarSize; i++) {
			doAddPageWithType(CALPage.PageType.Page, isSquare);
		}
		CALPage coverRearPage = doAddPageWithType(CALPage.PageType.CoverRear, isSquare);
		// isSocialBook is still false in this constructor, so the rear cover's profile photo is
		// always hidden.
		if (!isSocialBook()) {
			coverRearPage.setProfilePhotoShown(false);
		}
		// Called after the pages exist so that the covers receive the background and their caption
		// colors.
		setBookCoverBg(bookBg);

		// Fills the pool from the database rows for this book's uuid before the first save.
		loadAllPhotoItem();
		upsellings.clear();
		save();
	}

	/**
	 * Marks the cover as having its own background; if the front cover's template fixes its
	 * background color, that color replaces bg.
	 */
	public void setCoverBg(CALBackgroundBase bg) {
		isBgColorCoverSet = true;

		if (this.getPageCoverFront() != null && this.getPageCoverFront().getLayoutTemplate() != null
				&& this.getPageCoverFront().getLayoutTemplate().isBgFixed()) {
			// If the fixed color cannot be read, the caller's bg is used unchanged.
			try {
				bg = new CALBackgroundColor(this.getPageCoverFront().getLayoutTemplate().getFixedBgColor());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setBookCoverBg(bg);
		save();
	}

	/**
	 * Stores the cover background without saving; caption colors are updated only once pages
	 * exist, because that update reads both covers.
	 */
	private void setBookCoverBg(CALBackgroundBase bg) {
		this.bgColor_cover = bg;
		Log.i("ThemePatternColor", "WDPhotoBook setBookCoverBg " + bg.getColorName());

		if (pages.size() > 0) {
			updateCaptionColorByBackgroundColorAndPattern(true);
		}
	}

	/**
	 * Clears both flags but keeps the stored cover background value; the covers are repainted with
	 * it and later setBookBg calls may replace it.
	 */
	public void clearCoverBg() {
		this.isBgColorCoverSet = false;
		this.isBgColorCoverManuallySet = false;
		updateCaptionColorByBackgroundColorAndPattern(true);
		save();
	}

	public void setBgColorCoverManuallySet(boolean isManuallySet) {
		this.isBgColorCoverManuallySet = isManuallySet;
	}

	public boolean isBgColorCoverManuallySet() {
		return isBgColorCoverManuallySet;
	}

	public CALBackgroundBase getBookBg() {
		return bookBg;
	}

	/**
	 * Repaints inner pages through the non-cover path; the cover follows only when it has no
	 * background of its own.
	 */
	public void setBookBg(CALBackgroundBase bg) {
		this.bookBg = bg;
		if (!this.isBgColorCoverSet) {
			setBookCoverBg(bg);
		}
		updateCaptionColorByBackgroundColorAndPattern(false);
		save();
	}

	/**
	 * True only when the front cover's template fixes the background; setCoverBg then ignores the
	 * requested color.
	 */
	public boolean isCoverBgFixed() {
		if (this.getPageCoverFront() != null) {
			CALPage page = this.getPageCoverFront();
			if (page.getLayoutTemplate() != null && page.getLayoutTemplate().isBgFixed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the cover isn't fixed or when reading the fixed color throws.
	 */
	public String getCoverFixedBg() {
		if (this.isCoverBgFixed()) {
			try {
				return this.getPageCoverFront().getLayoutTemplate().getFixedBgColor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean isBgColorCoverSet() {
		return isBgColorCoverSet;
	}

	public String getBgPatternNameFrontCover() {
		return getBgPatternNameCover(true);
	}

	public String getBgPatternNameRearCover() {
		return getBgPatternNameCover(false);
	}

	/**
	 * Returns null when the requested cover page is null.
	 */
	private String getBgPatternNameCover(boolean isFrontCover) {
		String originalBgPatternName = null;
		if (isFrontCover && getPageCoverFront() != null) {
			originalBgPatternName = getPageCoverFront().getBgPatternName();
		} else if (!isFrontCover && getPageCoverRear() != null) {
			originalBgPatternName = getPageCoverRear().getBgPatternName();
		}
		return originalBgPatternName;
	}

	public String getName() {
		return name;
	}

	/**
	 * The spine gets the full name, while the stored name is limited to 25 characters, or 24 when
	 * the name contains an emoji.
	 */
	public void setName(String newName) {
		if (!isCoverSpineSet) {
			coverSpine.setText(newName);
			coverSpine.setReferText(newName);
		}
		int length = 25;
		boolean isEmoji = CommonUtils.isEmojiString(newName);
		if (isEmoji) {
			length = 24;
		}
		// Example: a 30-character plain name becomes its first 22 characters plus "...", 25 in
		// total.
		if (newName.length() > length) {
			this.name = addEllipsize(newName, length);
		} else {
			this.name = newName;
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setManualRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}

	public boolean isManualRenamed() {
		return isRenamed;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String url) {
		previewUrl = url;
	}

	public boolean isFoilCover() {
		return isFoilCover;
	}

	public void setFoilCover(boolean isFoilCover) {
		this.isFoilCover = isFoilCover;
	}

	public boolean isFromHolidayGiftingPCU() {
		return isFromHolidayGiftingPCU;
	}

	public void setFromHolidayGiftingPCU(boolean flag) {
		this.isFromHolidayGiftingPCU = flag;
	}

	public boolean isReorderBook() {
		return isReorderBook;
	}

	public void setReorderBook(boolean reorderBook) {
		this.isReorderBook = reorderBook;
	}

	public boolean isSendToFriend() {
		return sendToFriend;
	}

	public void setSendToFriend(boolean sendToFriend) {
		this.sendToFriend = sendToFriend;
	}

	public void setkBookIsSelfService(boolean isSelfService) {
		this.isSelfService = isSelfService;
	}

	public boolean isSelfServiceBook() {
		return isSelfService;
	}

	public boolean hasAddToCart() {
		return hasAddToCart;
	}

	public void setHasAddToCart(boolean hasAddToCart) {
		this.hasAddToCart = hasAddToCart;
	}

	public String getSelfServiceEditAction() {
		return selfServiceEditAction;
	}

	public void setSelfServiceEditAction(String editAction) {
		selfServiceEditAction = editAction;
	}

	public void setkBookIsSocial(boolean isSocialBook) {
		this.isSocialBook = isSocialBook;
	}

	public boolean isSocialBook() {
		return isSocialBook;
	}

	public boolean isPremadeBook() {
		return !TextUtils.isEmpty(premadeBookIdRelated);
	}

	public void setSocialMetaLikes(boolean flag) {
		social_meta_likes = flag;
	}

	public boolean isSocialMetaLikes() {
		return social_meta_likes;
	}

	public void setSocialMetaCaption(boolean flag) {
		social_meta_caption = flag;
	}

	public boolean isSocialMetaCaption() {
		return social_meta_caption;
	}

	public void setSocialMetaLocation(boolean flag) {
		social_meta_location = flag;
	}

	public boolean isSocialMetaLocation() {
		return social_meta_location;
	}

	public void setSocialMetaDate(boolean flag) {
		social_meta_date = flag;
	}

	public boolean isSocialMetaDate() {
		return social_meta_date;
	}

	public boolean isTempCoverUploaded() {
		return isTempCoverUploaded;
	}

	public void setTempCoverUploaded(boolean isTempCoverUploaded) {
		this.isTempCoverUploaded = isTempCoverUploaded;
		save();
	}

	/**
	 * A cart entry for this uuid takes precedence over the stored print type; if the cart item is
	 * null, the stored field is returned.
	 */
	public PrintType getPrintType() {
		// prefer the print type of the cart item if the book is in the cart
		if (CALPBCart.getInstance().hasPhotoBook(uuid)) {
			CALPBCart.BookItem cartItem = CALPBCart.getInstance().getBookItem(uuid);
			if (cartItem != null) {
				return cartItem.getPrintType();
			}
		}

		return printType;
	}

	public int getPrintQuantity() {
		return printQuantity;
	}

	public void setPrintQuantity(int printQuantity) {
		this.printQuantity = printQuantity;
	}

	/**
	 * Adds to the current quantity; negative counts are not checked.
	 */
	public void addPrintQuantity(int count) {
		this.printQuantity += count;
	}

	/**
	 * Read from the calendar SKU, so it is null whenever no SKU is set.
	 */
	public String getSkuKey() {
		if (calendarSku != null) {
			return calendarSku.getKey();
		}
		return null;
	}

	/***
	 * Getter/Setters
	 ***/
	public ArrayList<String> getUpsellings() {

		// Returns the cart item's upsell data only when it is non-empty; otherwise the book's own
		// live list, which callers can change.
		if (CALPBCart.getInstance().hasPhotoBook(uuid)) {
			CALPBCart.BookItem cartItem = CALPBCart.getInstance().getBookItem(uuid);
			if (cartItem != null && cartItem.getUpsellingData().size() > 0) {
				return cartItem.getUpsellingData();
			}
		}

		return upsellings;
	}

	public CALPage getPageCoverFront() {
		// Throws when the page list is empty; the constructors and loaders always add the cover
		// first.
		return pages.get(0);
	}

	private CALPage getInternalPage(int index) {
		return commonHelper.getInternalPage(index);
	}

	public CALPage getPageCoverRear() {
		// Same element as getPage(getAllUIPageCount() - 1).
		return pages.get(pages.size() - 1);
	}

	public int getCoverRearPageIndex() {
		return pages.size() - 1;
	}

	/**
	 * Number of pages between the front and the rear cover.
	 */
	public int getInternalPageCount() {
		// Example: a 12-month calendar has 14 pages in the list, so this returns 12.
		return pages.size() - 2;
	}

	private int getInternalPageCountWithBlankPage() {
		return pages.size() - 2;
	}

	/**
	 * Returns the full page count, covers included, whichever branch is taken.
	 */
	public int getAllUIPageCount() {
		if (this.getInternalPageCount() % 2 == 1) {
			return pages.size();
		} else {
			return pages.size();
		}
	}

	public enum TYPE_BLANKPAGE {
		/**
		 * Result codes of isHaveAdditionalPaidBlankPage; the names carry "20" but the checks
		 * compare against calendarSize.
		 */
		TYPE_NONE, TYPE_IS20PAGE_4MOREBLANK, TYPE_IS20PAGE_3LESSBLANK, TYPE_OVER20PAGE_1MOREBLANK
	}

	public int getAllUIPageCountWithBlankPage() {
		return pages.size();
	}

	public ArrayList<CALPage> getAllPages() {
		return pages;
	}

	public CALStartDate getCalendarStartDate() {
		return calendarStartDate;
	}

	public void setCalendarStartDate(CALStartDate startDate) {
		// When the start year changes and the cover template lists years, the cover switches to
		// the sentiment for the new year; if none exists and the new year is not listed, the cover
		// resets to its default layout.
		CALPage coverFrontPage = getPageCoverFront();
		if (coverFrontPage != null) {
			CALLayoutTemplate coverTemplate = coverFrontPage.getLayoutTemplate();
			if (coverTemplate != null) {
				List<Integer> years = coverTemplate.getYears();
				// Nothing is adjusted on the first assignment (old date null) or when only the
				// month changes.
				if (!CollectionUtil.isEmpty(years) && calendarStartDate != null && startDate != null
						&& calendarStartDate.getYear() != startDate.getYear()) {
					List<CALLayoutTemplateManager.SentimentSetting> coverSentimentSettings = CALLayoutTemplateManager
							.getInstance().getSentiments(coverTemplate.getTemplateUID());
					boolean found = false;
					if (!CollectionUtil.isEmpty(coverSentimentSettings)) {
						for (int i = 0; i < coverSentimentSettings.size(); i++) {
							CALLayoutTemplateManager.SentimentSetting sentimentSetting = coverSentimentSettings.get(i);
							if (sentimentSetting.getYear() == startDate.getYear()) {
								coverFrontPage.setCandidateSelection(sentimentSetting.getKey());
								found = true;
								break;
							}
						}
					}
					if (!found && !years.contains(startDate.getYear())) {
						coverFrontPage.resetToDefaultLayout();
					}
				}
			}
		}

		// The new date is stored in every case, even when the cover was left as it was.
		this.calendarStartDate = startDate;
	}

	public int getCalendarSize() {
		return calendarSize;
	}

	public void setCalendarSize(int calendarSize) {
		// Changes only the stored count; unlike setCalendarSku, it adds or removes no pages.
		this.calendarSize = calendarSize;
	}

	public CALSKU getCalendarSku() {
		return calendarSku;
	}

	/**
	 * Keeps the month pages in step with the SKU: going from 12 to 6 months removes 6 pages before
	 * the rear cover, going from 12 to 18 adds 6.
	 */
	public void setCalendarSku(CALSKU sku) {
		calendarSku = sku;
		if (sku != null && sku.getCalendarMonthCount() != calendarSize) {
			int difference = getCalendarSize() - sku.getCalendarMonthCount();
			if (difference > 0) {
				removePageFromLastPage(difference);
			} else if (difference < 0) {
				addPageWithCount(Math.abs(difference));
			}
			calendarSize = sku.getCalendarMonthCount();
		}
		// Done in every case, even when the month count is unchanged, so the pool is trimmed to
		// the used items and then to the calendar size.
		refreshPhotoItems();
		ensureCalendarPhotoSize();
	}

	private void ensureCalendarPhotoSize() {
		// Counts the preview list (the pool minus a cover-only photo) against calendarSize and
		// removes the excess from the pool, one item at a time.
		int size = getAllPhotoItemsPreview().size();
		int deltaSize = size - calendarSize;
		if (deltaSize > 0 && !photoItems.isEmpty()) {
			for (int i = 0; i < deltaSize; i++) {
				findLastAppendAndRemove(photoItems);
			}
		}
	}

	private void findLastAppendAndRemove(Vector<CALPhotoItem> photoItemVector) {
		// Removes the newest appended item if any exists; otherwise the last item in the pool.
		if (photoItemVector.isEmpty()) {
			return;
		}
		for (int i = photoItemVector.size() - 1; i >= 0; i--) {
			if (photoItemVector.get(i).append) {
				photoItemVector.remove(i);
				return;
			}
		}
		photoItemVector.remove(photoItemVector.size() - 1);
	}

	/**
	 * The page's list index minus one is the month offset from the start date: index 1 is the
	 * start month, index 3 is two months later, and the front cover at index 0 maps to the month
	 * before.
	 */
	public String getPageDateKey(CALPage page) {
		if (page != null) {
			int pageIndex = getPageIndex(page);
			if (calendarStartDate != null) {
				Calendar calendar = calendarStartDate.toCalendar();
				calendar.add(Calendar.MONTH, pageIndex - 1);
				CALStartDate startDate = CALStartDate.fromCalendar(calendar);
				if (startDate != null) {
					return startDate.toString();
				}
			}
		}

		// Null when the page is null, no start date is set, or the shifted date cannot be
		// converted.
		return null;
	}

	/**
	 * Looks up the array for the page's month key; null when there is no data or no key.
	 */
	public JSONArray getPageSpiData(CALPage page) {
		if (page != null) {
			String pageDateKey = getPageDateKey(page);
			if (spiData != null && !TextUtils.isEmpty(pageDateKey)) {
				return spiData.optJSONArray(pageDateKey);
			}
		}

		return null;
	}

	public JSONObject getSpiData() {
		return spiData;
	}

	public void setSpiData(JSONObject spiData) {
		this.spiData = spiData;
	}

	public String getCalendarTemplateId() {
		return calendarTemplateId;
	}

	public void setCalendarTemplateId(String calendarTemplateId) {
		this.calendarTemplateId = calendarTemplateId;
	}

	public CalendarHolidayData getEnabledHolidays() {
		return enabledHolidays;
	}

	public void setEnabledHolidays(CalendarHolidayData enabledHolidays) {
		this.enabledHolidays = enabledHolidays;
	}

	/**
	 * For a book with at least 20 inner pages, checks whether at least four of the
	 * pages 2 to 21 have no photo, or a cover has blank photo slots.
	 * 
	 * @return Flag indicating whether there are blank photos
	 */
	public boolean isHaveBlankPhotoSlots() {
		// A null page list counts as no blanks.
		if (pages == null) {
			Log.e("WDPhotoBook", "isHaveBlankPhotoSlots: pages == null");
			return false;
		}
		int countBlankPhotoSlots = 0;

		if (getInternalPageCount() >= 20) {
			// Walks indices 21 down to 2; a page that is text-only or lacks photo or slot lists is
			// logged and not counted.
			for (int i = 21; i > 1; i--) {
				if (pages.get(i) != null && pages.get(i).getAllPhotos() != null
						&& pages.get(i).getPhotoSlotList() != null && !pages.get(i).isPageInnerTemplateTextOnly())

				{
					int size1 = pages.get(i).getAllPhotos().size();
					if (size1 <= 0)
						countBlankPhotoSlots++;
				} else {
					Log.e("WDPhotoBook", "isHaveBlankPhotoSlots--->pages.get(i) != null "
							+ "&& pages.get(i).getAllPhotos() != null");
				}
			}
			if (countBlankPhotoSlots >= 4) {
				return true;
			}
			// The cover check only happens for books with at least 20 inner pages.
			if (this.isHaveBlankPhotoSlotsOnFrontBackCover()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does a front/back cover page have blank photos?
	 * 
	 * @return Flag indicating whether there are blank photos
	 */
	public boolean isHaveBlankPhotoSlotsOnFrontBackCover() {
		// Side effect: stores which cover is blank under "pageindex_blankslot": -1 for none, 0 for
		// the front, the last index for the rear, with the rear winning when both are blank.
		CALPersistData.instance().putInt("pageindex_blankslot", -1);
		boolean isBlank = false;
		CALPage page1 = pages.get(0);
		if (page1 != null && page1.getPageType() == CALPage.PageType.CoverFront && page1.isMultiSlot()) {
			if (page1.getAllPhotos() != null && page1.getPhotoSlotList() != null) {
				int size1 = page1.getAllPhotos().size();
				int size2 = page1.getPhotoSlotList().size();
				// Blank means no photos at all, or a photo count different from the slot count;
				// for example 2 photos in a 3-slot layout is blank.
				if ((size1 <= 0) || (size1 > 0 && size2 > 0 && size1 != size2)) {
					isBlank = true;
				}
			}
			if (isBlank) {
				CALPersistData.instance().putInt("pageindex_blankslot", 0);
			}

		}

		CALPage page2 = pages.get(pages.size() - 1);
		// Only multi-slot covers are checked, so a single-slot cover never counts as blank here.
		if (page2 != null && page2.getPageType() == CALPage.PageType.CoverRear && page2.isMultiSlot()) {
			boolean ret = false;
			if (page2.getAllPhotos() != null && page2.getPhotoSlotList() != null) {
				int size1 = page2.getAllPhotos().size();
				int size2 = page2.getPhotoSlotList().size();
				if ((size1 <= 0) || (size1 > 0 && size2 > 0 && size1 != size2)) {
					isBlank = true;
					ret = true;
				}
			}
			if (ret) {
				CALPersistData.instance().putInt("pageindex_blankslot", pages.size() - 1);
			}
		}
		return isBlank;
	}

	/**
	 * Counts the pages without photo or caption and classifies them against the
	 * calendar size.
	 * 
	 * @return flag indicating the page count and the number of blank pages
	 */
	public TYPE_BLANKPAGE isHaveAdditionalPaidBlankPage() {
		// Counts inner pages (indices 1 to size-2) with neither photo nor caption, then classifies
		// the count against calendarSize.
		if (pages == null) {
			Log.e("WDPhotoBook", "isHaveAdditionalPaidBlankPage: pages == null");
			return TYPE_BLANKPAGE.TYPE_NONE;
		}
		int countBlankPage = 0;

		for (int i = pages.size() - 2; i >= 1; i--) {
			if (pages.get(i) != null && !pages.get(i).hasPhotoOrCaptionAdded()) {
				countBlankPage++;
			}
		}

		// Example: 12 months with 12 inner pages and 2 empty ones gives TYPE_IS20PAGE_3LESSBLANK;
		// with 0 empty pages the result is TYPE_NONE.
		if (this.getInternalPageCount() == calendarSize) {
			if (countBlankPage >= 4) {
				return TYPE_BLANKPAGE.TYPE_IS20PAGE_4MOREBLANK;
			} else if (countBlankPage <= 3 && countBlankPage > 0) {
				return TYPE_BLANKPAGE.TYPE_IS20PAGE_3LESSBLANK;
			}
		} else if (this.getInternalPageCount() > calendarSize && countBlankPage >= 1) {
			return TYPE_BLANKPAGE.TYPE_OVER20PAGE_1MOREBLANK;
		}
		return TYPE_BLANKPAGE.TYPE_NONE;
	}

	/**
	 * Remove additional blank pages after photos are modified
	 */
	public void removeAdditionalPaidBlankPage() {
		// A null page list is logged and nothing is removed.
		if (pages == null) {
			Log.e("WDPhotoBook", "removeAdditionalPaidBlankPage: pages == null");
			return;
		}

		ArrayList<CALPage> removePageList = new ArrayList<>();
		if (this.getInternalPageCount() >= 20) {
			// Scans from size-4 down to index 2, collecting empty, non-text-only month pages, so
			// removal starts near the end of the book.
			for (int i = pages.size() - 4; i > 1; i--) {
				if (pages.get(i) != null && pages.get(i).getPageType() == CALPage.PageType.Page
						&& pages.get(i).getAllPhotos() != null && pages.get(i).getAllPhotos().size() <= 0
						&& !pages.get(i).isPageInnerTemplateTextOnly()) {
					removePageList.add(pages.get(i));
				}
			}
		}

		if (removePageList.size() > 0) {
			// Stops once 20 inner pages remain: with 23 inner pages and 5 candidates, only the
			// first 3 candidates are removed. Each removal saves.
			for (int i = 0; i < removePageList.size() && getInternalPageCount() > 20; i++) {
				removePage(removePageList.get(i));
			}
		}
	}

	public CALPage getPage(int index) {
		// Returns null for out-of-range indices instead of throwing.
		if (index < 0 || index >= getAllUIPageCount())
			return null;

		if (index != (getAllUIPageCount() - 1)) {
			return pages.get(index);
		} else {
			return getPageCoverRear();
		}
	}

	public CALPage addPageWithType(int position, CALPage.PageType type) {
		return addPagesHelper.addPageWithType(position, type, isSquare);
	}

	/**
	 * Swaps in a new page at index only when the page types match; a mismatch is reported to
	 * tracking and returns false without saving.
	 */
	public boolean replaceWithNewPage(CALPage replacePage, int index) {
		try {
			if (pages != null) {
				// For a rear-cover replacement in an odd-sized list, the index is shifted by one.
				if (replacePage.getPageType() == CALPage.PageType.CoverRear && (pages.size() % 2 == 1)) {
					index = index + 1;
				}
				if (pages.get(index).getPageType() != replacePage.getPageType()) {
					CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover_Page mess",
							"WDPhotoBook-replaceWithNewPage", "book=" + getUUID() + ", "
									+ CALPreference.getInstallID(), 1L);
					return false;

				}
				// The replaced page's template is kept on the new page as its last template before
				// the swap.
				replacePage.setLastLayoutTemplate(pages.remove(index).getLayoutTemplate());
				pages.add(index, replacePage);
			}
			doSave();
			return true;
		} catch (Exception e) {

			// Any exception, for example an index out of range, makes the method return false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Allocate and load a JSON to a Calendar Page
	 * 
	 * @param pageJSON
	 *            A JSON object
	 * @param parent
	 *            the CALPhotoBook
	 */
	public CALPage allocWDPage(JSONObject pageJSON, CALPhotoBook parent) {
		// Delegates to CALBookCommonHelper.allocWDPage.
		return CALBookCommonHelper.allocWDPage(pageJSON, parent);
	}

	/**
	 * Add photo-pages to the current book
	 */
	public void addPages(CALBookAddPagesHelper.EMode mode, int pageCount, int afterPageIndex) {
		addPagesHelper.addPages(mode, pageCount, afterPageIndex, isSquare);
	}

	/**
	 * Add photo-pages to the current book
	 */
	public void addPages(CALBookAddPagesHelper.EMode mode, int pageCount, int afterPageIndex, ArrayList<String> filters) {
		addPagesHelper.addPages(mode, pageCount, afterPageIndex, filters, isSquare);
	}

	public CALPage addPageWithType(CALPage.PageType type) {
		return addPagesHelper.addPageWithType(type, isSquare);
	}

	public void removePage(CALPage page) {
		// Only month pages can be removed; cover and special pages are silently ignored. Layouts
		// and caption colors are refreshed from the removed index to the end, since every later
		// page shifted by one.
		if (page.getPageType() == CALPage.PageType.Page) {
			int fromIndex = getPageIndex(page);
			pages.remove(page);
			int toIndex = pages.size() - 1;
			refreshPagesToRelatedSocialLayout(fromIndex, toIndex);
			refreshPagesCaptionColor(fromIndex, toIndex);
			this.save();

		}
	}

	public void removePageByIndex(int index) {
		// Does not save or refresh layouts; the caller must do both.
		CALPage page = pages.get(index);
		if (page.getPageType() == CALPage.PageType.Page) {
			pages.remove(page);
		}
	}

	/**
	 * Removes pageCount pages backwards from the one just before the rear cover. Example: 14 pages
	 * and a count of 2 remove indices 12 and 11; non-month pages in the range are skipped, so
	 * fewer pages may go.
	 */
	public void removePageFromLastPage(int pageCount) {
		int pageSize = pages.size();
		int startIndex = pageSize - 2;
		int endIndex = pageSize - pageCount - 2;
		for (int i = startIndex; i > endIndex; i--) {
			removePageByIndex(i);
		}
		// Refreshes from the old boundary to the new end, then saves once.
		refreshPagesToRelatedSocialLayout(endIndex, pages.size() - 1);
		refreshPagesCaptionColor(endIndex, pages.size() - 1);
		this.save();
	}

	private void refreshPhotoItems() {
		List<CALPhotoItem> photoItemList = getAllUsedPhotoItems();
		Vector<CALPhotoItem> items = new Vector<>(photoItemList);
		// The pool is replaced by the photos in use only when at least one is in use and no
		// appended photo is waiting to be placed.
		if (!items.isEmpty() && !hasAppendPhoto()) {
			photoItems.clear();
			photoItems.addAll(items);
		}
	}

	private boolean hasAppendPhoto() {
		// True when any pool item still has its append flag set.
		return CollectionsKt.any(photoItems, item -> item.append);
	}

	public void addPageWithCount(int count) {
		for (int i = 0; i < count; i++) {
			// The insert position is re-read on each pass, so every new page goes relative to the
			// current end of the list.
			addPageWithType(pages.size() - 2, CALPage.PageType.Page);
		}
	}

	private CALPage doAddPageWithType(CALPage.PageType type, boolean isSquare) {
		return addPagesHelper.doAddPageWithType(type, isSquare);
	}

	public CALPage getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(CALPage currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * For cover front, index is 0. For other pages, index is the position in the
	 * page list.
	 * 
	 * @param page
	 *            Calendar Page.
	 * @return the index of the Calendar Page, or -1 if the Calendar Page does not
	 *         exist.
	 */
	public int getPageIndex(CALPage page) {

		// Copies of a page are not in the list, so a miss falls back to the page they were copied
		// from; the front cover is always reported as 0.
		int pageIndex = pages.indexOf(page);

		if (pageIndex == -1 && page.getOriginalPage() != null) {
			pageIndex = pages.indexOf(page.getOriginalPage());
		}

		if (page.getPageType() == CALPage.PageType.CoverFront) {
			return 0;
		} else if (page.getPageType() == CALPage.PageType.CoverRear) {
			return pageIndex;
		} else if (page.getPageType() == CALPage.PageType.AddPage) {
			return pageIndex;
		} else {
			// All other types return the list index, which is -1 if neither the page nor its
			// original is in the list.
			return pageIndex;
		}
	}

	/**
	 * Maps pages to theme indices: the front cover is 0, the rear cover count-2, and inner pages
	 * their list index minus one. Example with 14 pages: the rear cover is 12 and the page at
	 * index 1 is 0.
	 */
	public int getPageThemeIndex(CALPage page) {
		if (null == page) {
			return -1;
		}
		int count = getAllUIPageCount();
		int themeIndex = -1;
		switch (page.getPageType()) {
		case CoverFront:
			themeIndex = 0;
			break;
		case CoverRear:
			themeIndex = count - 2;
			break;
		case Page:
		case AddPage:
			themeIndex = getPageIndex(page) - 1;
			break;

		default:
			break;
		}
		return themeIndex;
	}

	/**
	 * Moves one month page to a new index; both pages must be month pages, otherwise tracking is
	 * notified and false is returned.
	 */
	public boolean movePage(int oldIndex, int newIndex) {

		CALPage fromPage = getPage(oldIndex);
		if (fromPage == null)
			return false;

		try {

			CALPage toPage = pages.get(newIndex);
			if (toPage.getPageType() != fromPage.getPageType()
					|| (fromPage.getPageType() != CALPage.PageType.Page && toPage.getPageType() != CALPage.PageType.Page)) {
				CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover_Page mess",
						"WDPhotoBook-movePage", "book=" + getUUID() + ", " + CALPreference.getInstallID(), 1L);
				return false;
			}

			// Adjacent swaps carry the page to its target; moving from 2 to 5 shifts pages 3, 4
			// and 5 one place toward the front.
			if (oldIndex < newIndex) {
				for (int i = oldIndex; i < newIndex; i++) {
					Collections.swap(pages, i, i + 1);
				}
			} else {
				if (oldIndex > newIndex) {
					for (int i = oldIndex; i > newIndex; i--) {
						Collections.swap(pages, i, i - 1);
					}
				}
			}
			// After the swaps fromPage is already at newIndex, so this assignment leaves the list
			// unchanged.
			this.pages.set(newIndex, fromPage);
			// Pages between the two indices changed side, so their social layouts and caption
			// colors are refreshed before saving.
			refreshPagesToRelatedSocialLayout(oldIndex, newIndex);
			refreshPagesCaptionColor(oldIndex, newIndex);
			this.save();
			return true;
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Load the photo book object from the json file.
	 * 
	 * @param json
	 */
	public void load(JSONObject json) {
		// Fills every field from the saved JSON; missing booleans become false and missing
		// integers 0, except where a default is given.
		uuid = json.optString(kBookID);
		if (json.has(KIsSquare)) {
			this.isSquare = json.optBoolean(KIsSquare);
		}

		// Version falls back from calendarClientVersion to bookVersion and then to "1.6".
		if (!json.isNull(kBookClientVersion)) {
			version = json.optString(kBookClientVersion, "1.6");
		} else if (!json.isNull(kOldBookVersion)) {
			version = json.optString(kOldBookVersion);
		} else {
			version = "1.6";
		}
		// Without a stored dimension version, a client version below "1.1" gives "1.0" and any
		// other gives "1.1".
		if (!json.isNull(kBookDimensionVersion)) {
			dimensionVersion = json.optString(kBookDimensionVersion);
		} else {
			// consider before form OLD version 1.0 else version 1.1;
			dimensionVersion = CALUtils.compareBookVersion(version, "1.1") < 0 ? "1.0" : "1.1";
		}

		if (!json.isNull(kBookCreatedAppVersion)) {
			bookCreatedAppVersion = json.optString(kBookCreatedAppVersion);
		} else {
			bookCreatedAppVersion = "-1";
		}
		revision = json.optInt(kBookRevision, 0);
		// book creation time
		bookCreatedTime = json.optLong(kBookCreatedTime, 0);
		// Files without a creation time get the load time.
		if (bookCreatedTime == 0) {
			setBookCreatedTimeAsCurrent();
		}
		locale = json.optString(kBookLocale);

		// title
		name = json.optString(kBookTitle);
		isRenamed = CALUtils.optBoolean(json, kBookManualRenamed, false);
		paid = json.optBoolean(kBookPaid);
		isFoilCover = json.optBoolean(kBookIsFoilCover);
		isReorderBook = json.optBoolean(kBookIsReorder);
		sendToFriend = json.optBoolean(kSendToFriend);

		// Both keys must be present; valueOf throws IllegalArgumentException for a name that is
		// not a ReOrderFrom constant, and load does not catch it.
		if (json.has(kReorderFrom) && json.has(kReorderId)) {
			reorderId = json.optString(kReorderId);
			reorderFrom = ReOrderFrom.valueOf(json.optString(kReorderFrom));
		}

		isSocialBook = json.optBoolean(kBookIsSocialBook);
		isCopyOrder = json.optBoolean(kBookIsCopyOrder);
		hasAddToCart = json.optBoolean(kBookHasAddToCart);
		isSelfService = json.optBoolean(kBookIsSelfService);

		oldBookIdRelated = json.optString(kBookOldBookId);
		premadeBookIdRelated = json.optString(kBookPremadeBookId);
		reorderBookIdRelated = json.optString(kBookReorderBookId);
		sortPhotoByWhat = json.optInt(kBookSortPhotoByWhat);
		previewUrl = json.optString(kBookPreviewUrl);
		isTempCoverUploaded = json.optBoolean(kBookIsTempCoverUploaded);
		currentPageIndex = json.optInt(kBookCurrentPageIndex);

		// A missing month count loads as 0, not the constructor default of 12.
		calendarSize = json.optInt(kCalendarSize);
		calendarStartDate = CALStartDate.fromJSON(json.optJSONObject(kCalendarStartDate));
		calendarSku = CALSKU.Companion.fromJSON(json.optJSONObject(kCalendarSku));
		enabledHolidays = CalendarHolidayData.fromJson(json.optJSONObject(kEnabledHolidays), false);
		spiData = json.optJSONObject(kCalendarSpiData);
		calendarTemplateId = json.optString(kCalendarTemplateId);
		saCartItemId = json.optString(kSACalendarCartItemId);

		JSONObject s_json = json.optJSONObject(kPhotoBookSocialBookDetailOptions);
		if (s_json != null) {
			social_meta_likes = s_json.optBoolean(kPhotoBookSocialBookDetailLikes);
			social_meta_caption = s_json.optBoolean(kPhotoBookSocialBookDetailCaption);
			social_meta_location = s_json.optBoolean(kPhotoBookSocialBookDetailLocation);
			social_meta_date = s_json.optBoolean(kPhotoBookSocialBookDetailDate);
		}

		// Unparsable or missing backgrounds fall back to the default color, and the cover falls
		// back to the book background.
		bookBg = CALBackgroundBase.parseString(json.optString(kBookBackgroundColor));
		if (bookBg == null) {
			bookBg = new CALBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
		}
		CALBackgroundBase coverBg = CALBackgroundBase.parseString(json.optString(kBookCoverColor));
		if (coverBg == null) {
			coverBg = bookBg;
		}
		isBgColorCoverSet = json.optBoolean(kBookCoverColorSet);
		isBgColorCoverManuallySet = json.optBoolean(kBookCoverColorManuallySet, false);

		// Load Pages
		JSONArray pagesJSON = json.optJSONArray(CALPhotoBook.kPageTypePages);
		// Pages are rebuilt from the array; each page's parent is set again after allocation.
		pages.clear();

		CALPage page = null;
		boolean shouldAdjustColor = false;
		for (int i = 0; pagesJSON != null && i < pagesJSON.length(); i++) {
			page = allocWDPage(pagesJSON.optJSONObject(i), this);
			page.setParent(this);
			pages.add(page);
			// The foil flag is derived from the front cover's template rather than read from the
			// stored flag.
			if (page.getPageType() == CALPage.PageType.CoverFront) {
				CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getLayoutTemplate(
						page.getTemplateId());
				setFoilCover(template != null && template.isFoil());
			}
			if (page.getPageType() == CALPage.PageType.Page && !shouldAdjustColor) {
				// If any month page in the file has no cover color key, the pages are recolored
				// after loading.
				shouldAdjustColor = !pagesJSON.optJSONObject(i).has(kBookCoverColor);
			}
		}
		// Applied after the pages exist so the covers get the background; when recoloring, a cover
		// without its own background is then set back to the book background.
		setBookCoverBg(coverBg);
		if (shouldAdjustColor) {
			if (!isBgColorCoverSet && !isBgColorCoverManuallySet) {
				setBookCoverBg(bookBg);
			}
			updateCaptionColorByBackgroundColorAndPattern(false);
		}

		// The default font face "Playfair" is used when the spine JSON has none; without spine
		// JSON the spine is rebuilt from the book name.
		isCoverSpineSet = json.optBoolean(kCoverSpineSet);
		JSONObject spineJson = json.optJSONObject(kCoverSpine);
		if (spineJson != null) {
			WDFont font = CALFontManagerForPage.getInstance().getFont(
					spineJson.optString(kCoverSpine_FontFace, "Playfair"));
			coverSpine.setFont(font);
			coverSpine.setText(spineJson.optString(kCoverSpine_Text));
			coverSpine.setReferText(spineJson.optString(kCoverSpine_ReferText));
			coverSpine.setColor(spineJson.optString(kCoverSpine_Color));
		} else {
			newCoverSpine();
			coverSpine.setText(name);
			coverSpine.setReferText(name);
		}

		// Print type and quantity are read only when a print key exists; otherwise printType stays
		// null.
		if (json.has(CALPhotoBook.kBookPrint)) {
			this.printType = PrintType.fromString(json.optString(CALPhotoBook.kBookPrint));
			printQuantity = json.optInt(CALPhotoBook.kBookQuantity);
		}
		// Items load after the pages so the pool matches this book's uuid, which was set above.
		loadAllPhotoItem();
		upsellings.clear();
		JSONArray upsellJsons = json.optJSONArray("upsellings");
		if (upsellJsons != null) {
			for (int i = 0; i < upsellJsons.length(); i++) {
				String upsell = null;
				try {
					upsell = upsellJsons.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Entries that fail to read or are empty are skipped.
				if (!TextUtils.isEmpty(upsell))
					upsellings.add(upsell);
			}
		}

		photoDates = json.optJSONObject(CALPhotoBook.kBookPhotoDates);

		// extra info
		if (json.has("index")) {
			// Uses the literal keys that match the kResponse constants.
			index = json.optInt("index", -1);
		}
		if (json.has("is_post_upsell")) {
			is_post_upsell = CALUtils.optBoolean(json, "is_post_upsell", false);
		}
		if (json.has("is_post_upsell_upgrade")) {
			is_post_upsell_upgrade = CALUtils.optBoolean(json, "is_post_upsell_upgrade", false);
		}
		if (json.has("upgrade")) {
			upgradeJson = json.optJSONObject("upgrade");
		}

		// Every load discards the persisted last-used font, color, alignment and size values.
		CALPersistData.instance().remove("last_font");
		CALPersistData.instance().remove("last_color");
		CALPersistData.instance().remove("last_align");
		CALPersistData.instance().remove("last_size");
	}

	/**
	 * Rebuilds a book from server JSON: savePhotoBook decides whether the source ID is kept as the
	 * premade or the reorder ID, and isSelf decides whether the server ID is kept as this book's
	 * uuid.
	 */
	private void loadOnline(JSONObject mJsonData, boolean savePhotoBook, boolean isSelf, boolean isFromSelfService) {
		try {
			if (savePhotoBook) {
				premadeBookIdRelated = mJsonData.optString(kBookID);
				reorderBookIdRelated = "";
			} else {
				premadeBookIdRelated = "";
				reorderBookIdRelated = mJsonData.optString(kBookID);
			}
			if (isSelf) {
				uuid = mJsonData.getString(kBookID);
			} else {
				uuid = UUID.randomUUID().toString();
			}

			// Each key of the print object is a print-type code; when there are several, the last
			// key read wins, and any square code sets isSquare.
			if (mJsonData.optJSONObject(kBookPrint) != null) {
				JSONObject mPrintJson = mJsonData.optJSONObject(kBookPrint);
				Iterator<String> iter = mPrintJson.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					this.printType = PrintType.fromString(key);
					// Quantity is looked up by the parsed type's code, so a code that fell back to
					// SmallSoft reads the SmallSoft entry.
					printQuantity = mPrintJson.optInt(printType.getValue());

					if (printType.isSquare()) {
						isSquare = true;
					}
				}
			}
			setkBookIsSelfService(isSelf);
			if (!mJsonData.isNull(kBookClientVersion)) {
				version = mJsonData.optString(kBookClientVersion, "1.6");
			} else if (!mJsonData.isNull(kOldBookVersion)) {
				version = mJsonData.optString(kOldBookVersion);
			} else {
				version = "1.6";
			}
			if (!mJsonData.isNull(kBookDimensionVersion)) {
				dimensionVersion = mJsonData.optString(kBookDimensionVersion);
			} else {
				// consider before form OLD version 1.0 else version 1.1;
				dimensionVersion = CALUtils.compareBookVersion(version, "1.1") < 0 ? "1.0" : "1.1";
			}

			revision = mJsonData.optInt(kBookRevision, 0);

			// Creation time is reset to now instead of taken from the server.
			setBookCreatedTimeAsCurrent();
			// title
			name = mJsonData.optString(kBookTitle);
			locale = mJsonData.optString(kBookLocale);

			isFoilCover = mJsonData.optBoolean(kBookIsFoilCover);
			isRenamed = CALUtils.optBoolean(mJsonData, kBookManualRenamed, false);
			isSocialBook = mJsonData.optBoolean(kBookIsSocialBook);
			sendToFriend = mJsonData.optBoolean(kSendToFriend);

			index = mJsonData.optInt("index", -1);
			// A missing month count becomes 0.
			calendarSize = mJsonData.optInt(kCalendarSize);
			calendarStartDate = CALStartDate.fromJSON(mJsonData.optJSONObject(kCalendarStartDate));
			calendarSku = CALSKU.Companion.fromJSON(mJsonData.optJSONObject(kCalendarSku));
			spiData = mJsonData.optJSONObject(kCalendarSpiData);

			// The first character picks the kind: "#" for a color, a "theme_" prefix for a theme,
			// anything else for a pattern; an unknown name falls back to the default color.
			String colorOrPatternOrThemeName = mJsonData.optString(kBookBackgroundColor);
			if (colorOrPatternOrThemeName == null || colorOrPatternOrThemeName.isEmpty()) {
				bookBg = new CALBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
			} else {

				if (colorOrPatternOrThemeName.startsWith("#")) {
					bookBg = new CALBackgroundColor(colorOrPatternOrThemeName);
				} else if (colorOrPatternOrThemeName.startsWith("theme_")) {
					bookBg = CALDeveloperPreferences.getThemeByName(colorOrPatternOrThemeName);
				} else {
					bookBg = CALDeveloperPreferences.getPatternByName(colorOrPatternOrThemeName);
				}
				if (bookBg == null) {
					bookBg = new CALBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
				}
			}

			// A missing pages object, cover or back throws JSONException, which skips the rest of
			// this method; the template check below still runs.
			JSONObject jsonAllPages = mJsonData.getJSONObject(CALPhotoBook.kPageTypePages);

			Iterator<String> itrPageKeys = jsonAllPages.keys();

			pages.clear();
			CALBackgroundBase bg = new CALBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
			CALPage coverFrontPage = null;

			// Process CoverFront Page
			JSONObject jsonCoverFrontPage = jsonAllPages.getJSONObject(CALPhotoBook.kPageTypeCover);
			// The front cover keeps the online template ID so checkTemplateFromOnline can find it
			// when the template is missing locally.
			coverFrontPage = allocWDPage(jsonCoverFrontPage, this);
			coverFrontPage.setTemplateIdFromOnLine(jsonCoverFrontPage.optString("template", null));
			CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getLayoutTemplate(
					coverFrontPage.getTemplateId());
			setFoilCover(template != null && template.isFoil());
			colorOrPatternOrThemeName = jsonCoverFrontPage.optString(CALPhotoBook.kBookCoverColor);
			// A cover without its own color uses the book background and is marked as not set.
			if (colorOrPatternOrThemeName == null || colorOrPatternOrThemeName.isEmpty()) {
				bg = bookBg;
				isBgColorCoverSet = false;
			} else {
				if (colorOrPatternOrThemeName.startsWith("#")) {
					bg = new CALBackgroundColor(colorOrPatternOrThemeName);
				} else {
					bg = CALDeveloperPreferences.getPatternByName(colorOrPatternOrThemeName);
				}
				if (bg == null) {
					bg = new CALBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
				}
				// For a theme background, the cover counts as set only when it differs from the
				// theme's own cover background.
				if (bookBg.getType() == CALBackgroundBase.Type.THEME) {
					isBgColorCoverSet = !bg.equals(((CALBackgroundTheme) bookBg).getCoverBg());
				} else {
					isBgColorCoverSet = !bg.equals(bookBg);
				}
			}
			// A cover background that differs on the server is treated as chosen by the user.
			isBgColorCoverManuallySet = isBgColorCoverSet;
			// The inner front page is appended after the cover, matching the order the
			// constructors use.
			coverFrontPage.setParent(this);
			pages.add(coverFrontPage);

			// Process CoverFrontInner Page, Blank page
			doAddPageWithType(CALPage.PageType.CoverFrontBack, isSquare);

			// Process album pages

			ArrayList<String> keys = new ArrayList<String>();
			// Collects every key, including COVER and BACK, which are skipped after sorting.
			while (itrPageKeys.hasNext()) {

				String pageKey = itrPageKeys.next();
				keys.add(pageKey);
			}
			Collections.sort(keys, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					// Shorter keys sort first; keys of equal length that both contain "p" compare
					// by their number with every "p" removed, so "p3" comes before "p7" and "p9"
					// before "p10".
					int result = -1;
					if (lhs.length() < rhs.length()) {
						return -1;
					} else if (lhs.length() == rhs.length()) {
						if (lhs.contains("p") && rhs.contains("p")) {
							int leftNumber = Integer.valueOf(lhs.replaceAll("p", ""));
							int rightNumber = Integer.valueOf(rhs.replaceAll("p", ""));

							result = Integer.compare(leftNumber, rightNumber);
						} else {
							result = lhs.compareTo(rhs);
						}
					} else
						return 1;
					return result;
				}

			});
			int size = keys.size();
			boolean isBgFillNeeded = false;
			for (int i = 0; i < size; i++) {
				String pageKey = keys.get(i);

				// The covers are handled separately and not added as month pages.
				if (pageKey.compareToIgnoreCase(CALPhotoBook.kPageTypeCover) == 0
						|| pageKey.compareToIgnoreCase(CALPhotoBook.kPageTypeBack) == 0)
					continue;

				JSONObject jsonPage = jsonAllPages.getJSONObject(pageKey);
				if (!isBgFillNeeded) {
					// As in load, any page without its own cover color key triggers a recolor.
					isBgFillNeeded = !jsonPage.has(CALPhotoBook.kBookCoverColor);
				}
				CALPage page = allocWDPage(jsonPage, this);
				page.setParent(this);
				page.setTemplateIdFromOnLine(jsonPage.optString("template", null));
				pages.add(page);

			}

			// Add page
			doAddPageWithType(CALPage.PageType.AddPage, isSquare);

			// Rear cover back page
			doAddPageWithType(CALPage.PageType.CoverRearBack, isSquare);

			// Process rear cover page
			CALPage coverRearPage = doAddPageWithType(CALPage.PageType.CoverRear, isSquare);
			// Re-read from the list, which yields the same last page; its content then comes from
			// the BACK JSON.
			coverRearPage = getPageCoverRear();
			if (coverRearPage != null) {
				JSONObject jsonCoverRearPage = jsonAllPages.getJSONObject(CALPhotoBook.kPageTypeBack);
				coverRearPage.load(jsonCoverRearPage);
				coverRearPage.setParent(this);
				coverRearPage.setTemplateIdFromOnLine(jsonCoverRearPage.optString("template", null));
			}

			// Applied after all pages are in place so the covers get the background.
			setBookCoverBg(bg);
			if (isBgFillNeeded) {
				updateCaptionColorByBackgroundColorAndPattern(false);
			}

			isCoverSpineSet = mJsonData.optBoolean(kCoverSpineSet);
			JSONObject coverSpineData = mJsonData.optJSONObject(kCoverSpine);
			if (coverSpineData != null) {
				WDFont font = CALFontManagerForPage.getInstance().getFont(
						coverSpineData.optString(kCoverSpine_FontFace, "Playfair"));
				coverSpine.setFont(font);
				coverSpine.setText(coverSpineData.optString(kCoverSpine_Text));
				coverSpine.setReferText(coverSpineData.optString(kCoverSpine_ReferText));
				coverSpine.setColor(coverSpineData.optString(kCoverSpine_Color));
			} else if (isSelf || isFromSelfService) {
				coverSpine.setText(name);
				coverSpine.setReferText(name);

			} else {
				// Without spine data, only self and self-service loads keep the spine text.
				// Otherwise coverSpine is reset to an empty spine.
				newCoverSpine();
			}

			// items
			JSONArray itemsJson = mJsonData.optJSONArray(CALPhotoBook.kPagePhotoItems);
			// Pool items are added with comeFromServer true, so they keep server IDs and count as
			// uploaded.
			loadPhotoItemOnline(itemsJson, savePhotoBook);

			upsellings.clear();
			JSONArray upsellJsons = mJsonData.optJSONArray("upsellings");
			if (upsellJsons != null) {
				for (int i = 0; i < upsellJsons.length(); i++) {
					String upsell;
					// getString throws for a value that cannot be read as a string, which ends the
					// load through the outer catch.
					upsell = upsellJsons.getString(i);
					if (!TextUtils.isEmpty(upsell)) {
						upsellings.add(upsell);
					}
				}
			}
			JSONObject s_json = mJsonData.optJSONObject(kPhotoBookSocialBookDetailOptions);
			if (s_json != null) {
				social_meta_likes = s_json.optBoolean(kPhotoBookSocialBookDetailLikes);
				social_meta_caption = s_json.optBoolean(kPhotoBookSocialBookDetailCaption);
				social_meta_location = s_json.optBoolean(kPhotoBookSocialBookDetailLocation);
				social_meta_date = s_json.optBoolean(kPhotoBookSocialBookDetailDate);
			}

			photoDates = mJsonData.optJSONObject(CALPhotoBook.kBookPhotoDates);

			// extra info
			if (mJsonData.has("index")) {
				// Index is read a second time here, but only when the key exists.
				index = mJsonData.optInt("index", -1);
			}
			if (mJsonData.has("is_post_upsell")) {
				is_post_upsell = CALUtils.optBoolean(mJsonData, "is_post_upsell", false);
			}
			if (mJsonData.has("is_post_upsell_upgrade")) {
				is_post_upsell_upgrade = CALUtils.optBoolean(mJsonData, "is_post_upsell_upgrade", false);
			}
			if (mJsonData.has("upgrade")) {
				upgradeJson = mJsonData.optJSONObject("upgrade");
			}

		} catch (JSONException e) {

			CALMyLog.sendExceptionToGA(e);
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the listener is still called for a partly loaded
		// book.
		checkTemplateFromOnline();
	}

	/**
	 * Turns each server item into a Photo and adds it through addPhoto; tracking events for
	 * missing data are sent only when the book is being saved as premade.
	 */
	private void loadPhotoItemOnline(JSONArray allPhotoItems, boolean savePhotoBook) {
		if (allPhotoItems != null) {
			for (int i = 0; i < allPhotoItems.length(); i++) {
				JSONObject jsonPhotoItem = allPhotoItems.optJSONObject(i);
				if (jsonPhotoItem != null) {
					Photo photo = new Photo();
					photo.id = jsonPhotoItem.optString(kPagePhotoItemId);
					// Any source other than facebook or instagram, compared ignoring case, is
					// treated as JallaTor.
					String source = jsonPhotoItem.optString(kPagePhotoItemSource);
					// The source is matched ignoring case; any value other than the two named
					// services becomes JallaTor.
					if ("facebook".equalsIgnoreCase(source)) {
						photo.from = Source.Facebook;
					} else if ("instagram".equalsIgnoreCase(source)) {
						photo.from = Source.Instagram;
					} else {
						photo.from = Source.JallaTor;
					}

					try {
						// A non-numeric width or height is logged and leaves that dimension at the
						// Photo's default; if width fails, height is not parsed.
						photo.width = Integer.valueOf(jsonPhotoItem.optString(kPagePhotoItemWidth));
						photo.height = Integer.valueOf(jsonPhotoItem.optString(kPagePhotoItemHeight));
					} catch (NumberFormatException e) {

						e.printStackTrace();
					}

					JSONObject jsonUrls = jsonPhotoItem.optJSONObject(kPagePhotoItemUrls);
					if (jsonUrls != null) {
						// Path and low-res path both come from the same URL key.
						photo.path = jsonUrls.optString(kPagePhotoItemMUrl);

						photo.lowResPath = jsonUrls.optString(kPagePhotoItemMUrl);
						photo.thumbPath = jsonUrls.optString(kPagePhotoItemSUrl);
						if (savePhotoBook) {
							if (TextUtils.isEmpty(photo.path)) {
								CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book",
										"downloadBook-error", "ms urls == null!", 1L);
							} else if (TextUtils.isEmpty(photo.thumbPath)) {
								CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book",
										"downloadBook-error", "s urls == null!", 1L);
							}
						}
					} else if (savePhotoBook) {
						CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error",
								"urls == null!", 1L);
					}

					// The creation date is read from one of two keys; with neither, the current
					// time is used.
					String dateStr = jsonPhotoItem.optString("kPhotoCreateDate");
					if (TextUtils.isEmpty(dateStr)) {
						dateStr = jsonPhotoItem.optString("photoCreateTime");
					}
					if (TextUtils.isEmpty(dateStr)) {
						photo.timestamp = System.currentTimeMillis();
					} else {
						try {
							photo.timestamp = CALUtils.getFormatDateTimeStamp(dateStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					photo.likesCount = jsonPhotoItem.optInt("kFBYPhotolikeCount");
					photo.comment = jsonPhotoItem.optString("kFBYPhotoCaption");
					String l = jsonPhotoItem.optString("kFBYPhotolocation");
					photo.location = (l == null) ? null : l.trim();
					photo.latestmodifieditemstamp = System.currentTimeMillis();
					if (jsonPhotoItem.optString(kPagePhotoItemSlotName) != null) {
						addPhoto(true, null, photo, jsonPhotoItem);
					} else {
						if (savePhotoBook)
							CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book",
									"downloadBook-error", "slot == null!", 1L);
					}

				} else {
					if (savePhotoBook)
						CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error",
								"item == null!", 1L);
				}
			}
		} else {
			if (savePhotoBook)
				CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error",
						"items == null!", 1L);
		}
	}

	/**
	 * Save the book to its file.
	 */
	public void doSave() {
		// Same as save() without the returned JSON.
		save();
	}

	/**
	 * @return the JSONObject written to internal storage.
	 */
	public JSONObject save() {

		// Writes the complete state, including every page exported in full, to the file named by
		// getMyStorePath; the JSON is returned even when the write failed.
		JSONObject json = new JSONObject();

		try {
			json.put(CALPhotoBook.kBookID, uuid);
			json.put(CALPhotoBook.kBookClientVersion, version);
			json.put(CALPhotoBook.kBookDimensionVersion, dimensionVersion);
			json.put(CALPhotoBook.kBookCreatedAppVersion, bookCreatedAppVersion);
			json.put(CALPhotoBook.kBookRevision, revision);
			json.put(CALPhotoBook.kBookCreatedTime, bookCreatedTime);
			json.put(CALPhotoBook.kBookLocale, locale);
			json.put(CALPhotoBook.kBookTitle, name);
			json.put(CALPhotoBook.kBookManualRenamed, isRenamed);
			json.put(CALPhotoBook.kBookID, this.uuid);
			json.put(CALPhotoBook.kCalendarSize, calendarSize);
			if (calendarStartDate != null) {
				json.put(CALPhotoBook.kCalendarStartDate, calendarStartDate.toJSON());
			}
			// Written even when the SKU is null; CALSKU.Companion.toJSON decides what a null
			// becomes.
			json.put(CALPhotoBook.kCalendarSku, CALSKU.Companion.toJSON(calendarSku));
			if (enabledHolidays != null) {
				json.put(CALPhotoBook.kEnabledHolidays, enabledHolidays.toJson());
			}
			if (spiData != null) {
				json.put(CALPhotoBook.kCalendarSpiData, spiData);
			}

			if (calendarTemplateId != null) {
				json.put(CALPhotoBook.kCalendarTemplateId, calendarTemplateId);
			}

			// Each background is stored by type: hex for a color, name for a pattern or theme,
			// matching what parseString reads back.
			if (bookBg != null) {
				switch (bookBg.getType()) {
				case COLOR:
					json.put(CALPhotoBook.kBookBackgroundColor, ((CALBackgroundColor) bookBg).getColorHex());
					break;
				case PATTERN:
					json.put(CALPhotoBook.kBookBackgroundColor, ((CALBackgroundPattern) bookBg).getName());
					break;
				case THEME:
					json.put(CALPhotoBook.kBookBackgroundColor, ((CALBackgroundTheme) bookBg).getName());
					break;
				}
			}

			if (bgColor_cover != null) {
				switch (bgColor_cover.getType()) {
				case COLOR:
					json.put(CALPhotoBook.kBookCoverColor, ((CALBackgroundColor) bgColor_cover).getColorHex());
					break;
				case PATTERN:
					json.put(CALPhotoBook.kBookCoverColor, ((CALBackgroundPattern) bgColor_cover).getName());
					break;
				case THEME:
					json.put(CALPhotoBook.kBookCoverColor, ((CALBackgroundTheme) bgColor_cover).getName());
					break;
				}
			}
			json.put(CALPhotoBook.kBookCoverColorSet, isBgColorCoverSet);
			json.put(CALPhotoBook.kBookCoverColorManuallySet, isBgColorCoverManuallySet);
			json.put(CALPhotoBook.kBookPaid, paid);
			json.put(CALPhotoBook.kBookIsFoilCover, isFoilCover);
			json.put(CALPhotoBook.kBookIsReorder, isReorderBook);
			json.put(CALPhotoBook.kSendToFriend, sendToFriend);

			if (reorderFrom != null && reorderId != null) {
				json.put(CALPhotoBook.kReorderId, reorderId);
				json.put(CALPhotoBook.kReorderFrom, reorderFrom.value);
			}

			json.put(CALPhotoBook.kBookIsSocialBook, isSocialBook);
			json.put(CALPhotoBook.kBookIsTempCoverUploaded, isTempCoverUploaded);

			json.put(CALPhotoBook.kBookPreviewUrl, previewUrl);

			json.put(kBookIsCopyOrder, isCopyOrder);

			json.put(kBookHasAddToCart, hasAddToCart);

			json.put(kBookIsSelfService, isSelfService);

			json.put(CALPhotoBook.kBookCurrentPageIndex, currentPageIndex);

			// photoDates is written only when it has entries.
			if (photoDates != null && photoDates.length() > 0) {
				json.put(CALPhotoBook.kBookPhotoDates, photoDates);
			}
			json.put(CALPhotoBook.kBookSortPhotoByWhat, sortPhotoByWhat);

			if (isSocialBook) {
				JSONObject s_json = new JSONObject();
				s_json.put(kPhotoBookSocialBookDetailLikes, social_meta_likes);
				s_json.put(kPhotoBookSocialBookDetailCaption, social_meta_caption);
				s_json.put(kPhotoBookSocialBookDetailLocation, social_meta_location);
				s_json.put(kPhotoBookSocialBookDetailDate, social_meta_date);
				json.put(CALPhotoBook.kPhotoBookSocialBookDetailOptions, s_json);
			}

			// Related IDs are omitted when empty, so load reads them back as empty strings.
			if (!TextUtils.isEmpty(oldBookIdRelated)) {
				json.put(CALPhotoBook.kBookOldBookId, oldBookIdRelated);
			}

			if (!TextUtils.isEmpty(premadeBookIdRelated)) {
				json.put(CALPhotoBook.kBookPremadeBookId, premadeBookIdRelated);
			}

			if (!TextUtils.isEmpty(reorderBookIdRelated)) {
				json.put(CALPhotoBook.kBookReorderBookId, reorderBookIdRelated);
			}
			boolean printSuccess;
			JSONArray pagesObj = new JSONArray();
			for (CALPage page : pages) {
				// true requests the full page export used for local files; the upload export
				// passes false.
				pagesObj.put(page.exportJSONObject(true));
			}
			json.put(CALPhotoBook.kPageTypePages, pagesObj);

			if (printType != null) {
				// Stored as the code string, while online JSON uses an object of code to quantity.
				json.put(CALPhotoBook.kBookPrint, printType.getValue());
				json.put(kBookQuantity, printQuantity);
			}

			json.put(KIsSquare, isSquare);

			if (upsellings != null && upsellings.size() > 0) {
				JSONArray upsellJsons = new JSONArray();
				for (String method : upsellings) {
					upsellJsons.put(method);
				}
				json.put("upsellings", upsellJsons);
			}
			// Extra info keys are written only when set, matching load's presence checks.
			if (index != -1) {
				json.put("index", index);
			}
			if (is_post_upsell) {
				json.put("is_post_upsell", is_post_upsell);
			}
			if (is_post_upsell_upgrade) {
				json.put("is_post_upsell_upgrade", is_post_upsell_upgrade);
			}
			if (upgradeJson != null) {
				json.put("upgrade", upgradeJson);
			}

			if (!TextUtils.isEmpty(saCartItemId)) {
				json.put(kSACalendarCartItemId, saCartItemId);
			}

			printSuccess = FBYJsonParser.saveJSONToInternalStorage(AppInfo.getApplication(), getMyStorePath(), json);

			// A failed write is only reported to tracking; the caller gets no error.
			if (!printSuccess) {
				String cnt = "Save failed";
				CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Exception", "PhotoBook", cnt, 1L);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// JSON errors are reported with the book, install ID and exception location; the
			// partly filled JSON is still returned.
			CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Book Save Error", "save", "book = " + uuid
					+ ", account = " + CALPreference.getInstallID() + ", " + CALUtils.getExceptionLocationInfo(e),
					Long.valueOf(1));
		}

		return json;
	}

	/**
	 * Export the book as a JSONObject with the pages keyed by month.
	 */
	public JSONObject exportJSONObject() throws JSONException {
		// Export without the multi-line caption preparation.
		return exportJSONObject(false);
	}

	public JSONObject exportJSONObject(boolean sparse) throws JSONException {

		// With sparse set, multi-line caption parameters for text-only pages are computed first.
		if (sparse)
			checkAllPagesHasBreakInfo();
		JSONObject json = new JSONObject();
		json.put(CALPhotoBook.kBookID, uuid);
		// Unlike save, bookBg is not null-checked here.
		switch (bookBg.getType()) {
		case COLOR:
			json.put(CALPhotoBook.kBookBackgroundColor, ((CALBackgroundColor) bookBg).getColorHex());
			break;
		case PATTERN:
			json.put(CALPhotoBook.kBookBackgroundColor, ((CALBackgroundPattern) bookBg).getName());
			break;
		case THEME:
			json.put(CALPhotoBook.kBookBackgroundColor, ((CALBackgroundTheme) bookBg).getName());
			break;
		}

		if (bgColor_cover != null) {
			switch (bgColor_cover.getType()) {
			case COLOR:
				json.put(CALPhotoBook.kBookCoverColor, ((CALBackgroundColor) bgColor_cover).getColorHex());
				break;
			case PATTERN:
				json.put(CALPhotoBook.kBookCoverColor, ((CALBackgroundPattern) bgColor_cover).getName());
				break;
			case THEME:
				json.put(CALPhotoBook.kBookCoverColor, ((CALBackgroundTheme) bgColor_cover).getName());
				break;
			}
		}
		json.put(CALPhotoBook.kBookTitle, name);
		json.put(CALPhotoBook.kBookManualRenamed, isRenamed);
		json.put(CALPhotoBook.kBookClientVersion, version);
		json.put(CALPhotoBook.kBookCreatedAppVersion, bookCreatedAppVersion);
		json.put(CALPhotoBook.kBookDimensionVersion, dimensionVersion);
		json.put(CALPhotoBook.kBookRevision, revision);
		json.put(CALPhotoBook.kBookCreatedTime, bookCreatedTime);
		json.put(CALPhotoBook.kBookLocale, locale);
		json.put(CALPhotoBook.kBookIsReorder, isReorderBook);
		json.put(CALPhotoBook.kSendToFriend, sendToFriend);

		if (reorderFrom != null && reorderId != null) {
			json.put(CALPhotoBook.kReorderId, reorderId);
			json.put(CALPhotoBook.kReorderFrom, reorderFrom.value);
		}

		json.put(CALPhotoBook.kBookIsFoilCover, isFoilCover);

		json.put(kBookIsCopyOrder, isCopyOrder);
		// The old book ID is exported only for copy orders.
		if (isCopyOrder && !TextUtils.isEmpty(oldBookIdRelated)) {
			json.put(CALPhotoBook.kBookOldBookId, oldBookIdRelated);
		}

		json.put(CALPhotoBook.kCalendarSize, calendarSize);

		json.put(CALPhotoBook.kBookIsSelfService, isSelfService);

		json.put(CALPhotoBook.kBookIsSocialBook, isSocialBook);

		if (isSocialBook) {
			JSONObject s_json = new JSONObject();
			s_json.put(kPhotoBookSocialBookDetailLikes, social_meta_likes);
			s_json.put(kPhotoBookSocialBookDetailCaption, social_meta_caption);
			s_json.put(kPhotoBookSocialBookDetailLocation, social_meta_location);
			s_json.put(kPhotoBookSocialBookDetailDate, social_meta_date);
			json.put(CALPhotoBook.kPhotoBookSocialBookDetailOptions, s_json);
		}

		if (photoDates != null && photoDates.length() > 0) {
			json.put(CALPhotoBook.kBookPhotoDates, photoDates);
		}

		if (!TextUtils.isEmpty(premadeBookIdRelated)) {
			json.put(CALPhotoBook.kBookPremadeBookId, premadeBookIdRelated);
		}

		if (!TextUtils.isEmpty(reorderBookIdRelated)) {
			json.put(CALPhotoBook.kBookReorderBookId, reorderBookIdRelated);
		}

		json.put(CALPhotoBook.kBookIsTempCoverUploaded, isTempCoverUploaded);

		json.put(CALPhotoBook.kBookSortPhotoByWhat, sortPhotoByWhat);
		// PAGES
		JSONObject customizeJson = new JSONObject();
		// Month pages are exported under their date keys, with their customize data under the same
		// key in monthsJson.
		JSONObject monthsJson = new JSONObject();
		JSONObject pagesJson = new JSONObject();
		CALPage coverFrontPage = getPageCoverFront();
		JSONObject coverFrontJson = coverFrontPage.exportJSONObject(false);
		pagesJson.put(CALPhotoBook.kPageTypeCover, coverFrontJson);

		// Inner pages 0 to size-3 come from the helper; add pages are skipped so they never appear
		// in the export.
		for (int index = 0; index < getInternalPageCountWithBlankPage(); index++) {
			if (getInternalPage(index).getPageType() == CALPage.PageType.AddPage) {
				continue;
			}
			CALPage page = getInternalPage(index);
			String dateKey = getPageDateKey(page);
			JSONObject pageJson = page.exportJSONObject(false);
			JSONObject monthData = page.exportCustomizeData();
			pagesJson.put(dateKey, pageJson);
			monthsJson.put(dateKey, monthData);
		}

		CALPage coverRearPage = getPageCoverRear();
		JSONObject coverRearPageJson = coverRearPage.exportJSONObject(false);
		pagesJson.put(CALPhotoBook.kPageTypeBack, coverRearPageJson);

		json.put(CALPhotoBook.kPageTypePages, pagesJson);

		// The start month is written as a string, or as null when no start date is set.
		customizeJson.put(kStartMonth, calendarStartDate != null ? calendarStartDate.toString() : null);
		customizeJson.put(kMonths, calendarSize);
		if (enabledHolidays != null) {
			customizeJson.put(kEnabledHolidays, enabledHolidays.generateSelectedJson());
		}
		// 1 tells the reader to use default holidays, because no selection is stored; 0 means the
		// selection above applies.
		customizeJson.put(kUseDefaultHoliday, enabledHolidays != null ? 0 : 1);
		customizeJson.put(kCalendarTemplateId, calendarTemplateId);
		customizeJson.put(kMonthsData, monthsJson);

		json.put(kCustomize, customizeJson);

		if (isFromHolidayGiftingPCU) {
			json.put(kIsFromHolidayGiftingPcu, isFromHolidayGiftingPCU);
		}

		return json;

	}

	public org.json.simple.JSONArray exportItemsJSONArray() {

		// Uses the org.json.simple types, unlike the rest of the class.
		org.json.simple.JSONArray arry = new org.json.simple.JSONArray();
		final List<CALPhotoItem> allItems = getAllUsedPhotoItems();
		if (allItems != null && allItems.size() > 0) {
			addItems(null, arry);
		}
		return arry;
	}

	/**
	 * Appends one object per used photo item to arry and, when usedSourceTypeCount is given,
	 * counts items per source.
	 */
	public void addItems(int[] usedSourceTypeCount, org.json.simple.JSONArray arry) {
		final List<CALPhotoItem> allItems = getAllUsedPhotoItems();
		org.json.simple.JSONObject jsonObject = null;
		for (CALPhotoItem item : allItems) {
			jsonObject = new org.json.simple.JSONObject();
			arry.add(jsonObject);
			jsonObject.put("calendar_id", getUUID());
			jsonObject.put("itemID", item.getItemID());
			jsonObject.put("itemUploadTime", item.uploadedCompleteTime);
			if (!TextUtils.isEmpty(item.guid))
				jsonObject.put("guid", item.guid);
			try {
				// Creation time is formatted in UTC as year-month-day hours:minutes:seconds.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				String currentTime = sdf.format(new Date(item.timestampCreated));
				jsonObject.put("kPhotoCreateDate", currentTime);
				jsonObject.put("eyeCenterX", item.eyeCenterX);
				jsonObject.put("eyeCenterY", item.eyeCenterY);
				if (item.totalFace != null) {
					jsonObject.put("totalFace", item.totalFace.toString());
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			// An orientation of 0 is rewritten to 1 on the item itself, not only in the output;
			// negative values are left out.
			if (item.tag_orientation >= 0) {
				if (item.tag_orientation == 0) {
					item.tag_orientation = 1;
				}
				jsonObject.put("client_ori", item.tag_orientation);
			}
			if (item.size != null) {
				jsonObject.put("file_size", item.size);
			}
			if (item.checkSum != null) {
				jsonObject.put("md5", item.checkSum);
			}

			// add likes, caption and location

			if (item.likesCount >= 0)
				jsonObject.put("kFBYPhotolikeCount", item.likesCount);
			if (!TextUtils.isEmpty(item.comment)) {
				jsonObject.put("kFBYPhotoCaption", item.comment);
			}
			if (!TextUtils.isEmpty(item.location)) {
				jsonObject.put("kFBYPhotolocation", item.location);
			}
			if (item.getImageWidth() > 0) {
				jsonObject.put("w", item.getImageWidth());
				jsonObject.put("h", item.getImageHeight());
			}

			Source source = item.getSource();

			// The count array is indexed by the source's ordinal minus the ordinal of Local, so it
			// needs one slot per source from Local onward; a source declared before Local would
			// give a negative index.
			if (usedSourceTypeCount != null)
				usedSourceTypeCount[source.ordinal() - Source.Local.ordinal()]++;

			// The enum name is lower-cased, which loadPhotoItemOnline matches ignoring case.
			jsonObject.put("itemSource", source.name().toLowerCase());

			jsonObject.put("upsell_source", CALDeveloperPreferences.getUpsellSource());
			jsonObject.put("upsell_workflow", CALDeveloperPreferences.getUpsellWorkflow());
		}
	}

	/**
	 * Sorts the pool by ascending creation time under this book's monitor, which addPhoto and
	 * addJallaTorPhoto also lock when adding items.
	 */
	public void sortPhotoByDate() {
		synchronized (this) {
			if (photoItems != null && photoItems.size() > 0) {
				Collections.sort(photoItems, new Comparator<CALPhotoItem>() {

					@Override
					public int compare(CALPhotoItem s1, CALPhotoItem s2) {
						// Returns the sign of the difference: -1, 0 or 1.
						return (s1.timestampCreated - s2.timestampCreated) > 0 ? 1
								: ((s1.timestampCreated - s2.timestampCreated) < 0 ? -1 : 0);
					}
				});
			}
		}
	}

	/**
	 * When photos are already placed, only appended photos go into empty pages; otherwise pool
	 * item i goes on inner page i, with pages added when the pool is longer than the book.
	 */
	public void generateDefaultBook() {
		int maxPageIndex = this.getInternalPageCount();
		Vector<CALPhotoItem> photoItems = getAppendSelectedPhoto();
		int itemsCount = getAllUsedPhotoItems().size();
		// if already select photos.
		if (itemsCount > 0) {
			updateBookPhoto(photoItems);
			return;
		}

		for (int i = 0; i < this.photoItems.size(); i++) {
			CALPage page = null;
			if (i < maxPageIndex) {
				page = getInternalPage(i);
			} else {
				page = addPageWithType(CALPage.PageType.Page);
			}

			// A page that already has content keeps it, and pool item i is then not placed
			// anywhere.
			if (!page.hasPhotoOrCaptionAdded()) {

				CALPhoto calPhoto = new CALPhoto();
				calPhoto.setParent(page);
				CALLayoutTemplate template = page.getLayoutTemplate();
				if (template != null) {
					List<CALPhotoSlot> slots = template.getLayoutTemplatePhotoSlots(page.getLayout());
					// A page without a template gets no slot name, and the photo is added without
					// one.
					calPhoto.slotName = slots.get(0).pslotName;
				}
				CALPhotoItem item = this.photoItems.get(i);
				calPhoto.itemID = item.getItemID();
				calPhoto.setUseFaceInfo(true);
				page.addPhoto(calPhoto);
				// Clearing append marks the item as placed so later passes and the preview treat
				// it as normal.
				item.append = false;
				CALPhotoEditHelperBase.BitmapObject bo = new CALPhotoEditHelperBase.BitmapObject(item.getItemID(),
						item.getImageWidth(), item.getImageHeight());
				page.initEditInfo(calPhoto.slotName, calPhoto, bo);
			}

		}

		this.save();
	}

	/**
	 * Walks the inner pages in order and places the next appended photo on each empty one, adding
	 * it to the pool if its ID is not there yet.
	 */
	private void updateBookPhoto(Vector<CALPhotoItem> photoItems) {
		int maxPageIndex = this.getInternalPageCount();
		int index = 0;
		for (int i = 0; i < maxPageIndex; i++) {
			CALPage page = null;

			page = getInternalPage(i);

			if (!page.hasPhotoOrCaptionAdded() && photoItems.size() > index) {
				CALPhoto calPhoto = new CALPhoto();
				calPhoto.setParent(page);
				CALLayoutTemplate template = page.getLayoutTemplate();
				if (template != null) {
					List<CALPhotoSlot> slots = template.getLayoutTemplatePhotoSlots(page.getLayout());
					calPhoto.slotName = slots.get(0).pslotName;
				}
				CALPhotoItem item = photoItems.get(index);
				if (!isPhotoItemExisted(this.photoItems, item.getItemID())) {
					this.photoItems.add(item);
				}
				index++;
				calPhoto.itemID = item.getItemID();
				calPhoto.setUseFaceInfo(true);
				page.addPhoto(calPhoto);
				item.append = false;
				CALPhotoEditHelperBase.BitmapObject bo = new CALPhotoEditHelperBase.BitmapObject(item.getItemID(),
						item.getImageWidth(), item.getImageHeight());
				page.initEditInfo(calPhoto.slotName, calPhoto, bo);
			}

		}
	}

	private Vector<CALPhotoItem> getAppendSelectedPhoto() {
		// Appended photos are pool items chosen but not yet placed.
		Vector<CALPhotoItem> items = new Vector<CALPhotoItem>();
		for (CALPhotoItem item : photoItems) {
			if (item.append) {
				items.add(item);
			}
		}
		return items;
	}

	public void setPaid(boolean state) {
		this.paid = state;
		// Saves at once so the flag persists.
		this.save();
	}

	public boolean getPaid() {
		return paid;
	}

	/**
	 * Collects items in page order and keeps each item once, using equals.
	 */
	public List<CALPhotoItem> getAllUsedPhotoItems() {
		ArrayList<CALPhotoItem> items = new ArrayList<CALPhotoItem>();

		for (int i = 0; i < pages.size(); i++) {

			CALPage page = pages.get(i);
			List<CALPhotoItem> itemList = page.getAllPhotoItems();
			for (int j = 0; itemList != null && j < itemList.size(); j++) {
				CALPhotoItem item = itemList.get(j);
				if (item != null) {
					if (!items.contains(item)) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}

	public List<CALPhotoItem> getAllPhotoItems() {
		// Returns a new list, so callers can change it without touching the pool.
		ArrayList<CALPhotoItem> photoItemList = new ArrayList<>();
		photoItemList.addAll(photoItems);
		return photoItemList;
	}

	/**
	 * Same as getAllUsedPhotoItems but skips every cover page.
	 */
	private List<CALPhotoItem> getAllPhotoItemsExceptCover() {
		ArrayList<CALPhotoItem> items = new ArrayList<CALPhotoItem>();

		for (int i = 0; i < pages.size(); i++) {

			CALPage page = pages.get(i);
			if (page.isCover()) {
				continue;
			}
			List<CALPhotoItem> itemList = page.getAllPhotoItems();
			for (int j = 0; itemList != null && j < itemList.size(); j++) {
				CALPhotoItem item = itemList.get(j);
				if (item != null) {
					if (!items.contains(item)) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}

	/*
	 * for preview to show
	 */
	public List<CALPhotoItem> getAllPhotoItemsPreview() {
		// The pool, minus the front cover's first photo when that photo is not appended and
		// appears on no other page.
		ArrayList<CALPhotoItem> items = new ArrayList(photoItems);
		CALPage front_cover = this.getPageCoverFront();
		List<CALPhotoItem> frontCoverItems = front_cover.getAllPhotoItems();
		List<CALPhotoItem> allItems = getAllPhotoItemsExceptCover();
		if (items.size() > 0 && frontCoverItems.size() > 0 && !frontCoverItems.get(0).append
				&& !allItems.contains(frontCoverItems.get(0))) {
			items.remove(frontCoverItems.get(0));
		}
		return items;
	}

	/**
	 * True when every used item has finished uploading; an empty book counts as done, while a null
	 * entry or any exception gives false.
	 */
	public boolean isUploadAllDone() {
		synchronized (this) {
			try {
				int i = 0;
				List<CALPhotoItem> allPhotos = getAllUsedPhotoItems();
				for (i = 0; i < allPhotos.size(); i++) {
					if (allPhotos.get(i) != null && allPhotos.get(i).isUploadCompleted() == false)
						break;
					if (allPhotos.get(i) == null)
						break;
				}
				if (i == allPhotos.size())
					return true;
			} catch (Exception e) {
				CALMyLog.error(e.toString());
			}
			return false;
		}
	}

	/**
	 * Resets every pool item's upload state and, when asked, rewrites each item's file and
	 * database row.
	 */
	public void clearItemUploadStatus(boolean saveToDatabase) {
		for (CALPhotoItem item : photoItems) {
			item.ResetStatus();
			if (saveToDatabase) {
				if (item.saveToFile()) {
					CALPhotoBookDBManager.getInstance().insertPhotoItem(uuid, item);
				} else {
					CALMyLog.error("can't create cart item cache file with carititem:" + item.uri);
				}
			}
		}
	}

	public void clearAllPhotos() {
		// Iterates a copy because removal changes the pool; each item is removed through the
		// manager's current book and its upload task is cancelled.
		Vector<CALPhotoItem> items = new Vector<>(photoItems);
		try {
			CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Pages Empty",
					"WDPhotoBook-clearAllPhotos!", "item count="
							+ items.size() + ", book=" + getUUID() + ", " + CALPreference.getInstallID(), 1L);
		} catch (Exception e) {

			e.printStackTrace();
		}
		for (CALPhotoItem item : items) {
			CALPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(item);
			CALUploadController.sharedController().cancelTask(item);
		}
		if (photoItems != null) {
			photoItems.clear();
		}
	}

	public int getPhotoItemCount() {
		return photoItems.size();
	}

	public CALPhotoItem addPhotoForPhotoSlot(CALPhoto photo, String albumId, Photo pObj) {
		CALPhotoItem item = null;
		// Local photos get only the photo ID; every other source also gets the album name.
		if (pObj.from == Source.Local) {
			item = addPhoto(photo, pObj);
			item.setPhotoId(pObj.id);
			return item;
		} else {
			if (pObj.from == Source.JallaTor) {
				item = addJallaTorPhoto(photo, pObj);
			} else {
				// DropboxListAll is folded into Dropbox; Dropbox and other sources are then all
				// added through addPhoto.
				if (pObj.from == Source.Dropbox || pObj.from ==Source.DropboxListAll) {
					if(pObj.from==Source.DropboxListAll)
						pObj.from = Source.Dropbox;
					item = addPhoto(photo, pObj);
				} else {
					item = addPhoto(photo, pObj);
				}
			}
		}
		item.setAlbumName(albumId);
		item.setPhotoId(pObj.id);
		return item;
	}

	/**
	 * Same as the three-argument version, but also sets the append flag on the returned item.
	 */
	public CALPhotoItem addPhotoForPhotoSlot(CALPhoto photo, String albumId, Photo pObj, boolean appendPhoto) {
		CALPhotoItem item = null;
		if (pObj.from == Source.Local) {
			item = addPhoto(photo, pObj);
			item.setPhotoId(pObj.id);
			item.append = appendPhoto;
			return item;
		} else {
			if (pObj.from == Source.JallaTor) {
				item = addJallaTorPhoto(photo, pObj);
			} else {
				if (pObj.from == Source.Dropbox || pObj.from ==Source.DropboxListAll) {
					if(pObj.from==Source.DropboxListAll)
						pObj.from = Source.Dropbox;
					item = addPhoto(photo, pObj);
				} else {
					item = addPhoto(photo, pObj);
				}
			}
		}
		item.setAlbumName(albumId);
		item.setPhotoId(pObj.id);
		item.append = appendPhoto;
		return item;
	}

	public CALPhotoItem addNewPhoto(String albumId, Photo pObj) {
		// Adds a photo to the pool only, without linking it to a slot.
		return addPhotoForPhotoSlot(null, albumId, pObj, false);
	}

	public CALPhotoItem addNewPhoto(String albumId, Photo pObj, boolean appendPhoto) {
		return addPhotoForPhotoSlot(null, albumId, pObj, appendPhoto);
	}

	/**
	 * Returns the pool item for pObj, creating and persisting one only when its photo ID is
	 * unknown; caption, likes and location are refreshed on every call.
	 */
	public CALPhotoItem addPhoto(boolean comeFromServer, CALPhoto photo, Photo pObj, JSONObject jsonPhotoItem) {
		String key, keyFallBack;
		key = pObj.path;

		// Only remote sources keep a fallback path; Local and Dropbox photos have none.
		if (pObj.from != Source.Local && pObj.from != Source.Dropbox && pObj.from != Source.DropboxListAll) {
			keyFallBack = pObj.pathFallBack;
		} else {
			keyFallBack = null;
		}
		CALPhotoItem photoitem = null;

		// Local photos use their own path for preview and thumbnail.
		String preview = pObj.from == Source.Local ? pObj.path : pObj.lowResPath;

		String thumbnail = pObj.from == Source.Local ? pObj.path : pObj.thumbPath;

		// Lookup by photo ID, so the same photo added twice reuses one item.
		photoitem = getItemByPhotoId(pObj.id);

		if (photoitem == null) {

			photoitem = new CALPhotoItem(this.version, this.uuid);

			// Server items use the photo ID as item ID; others derive it from the Photo.
			photoitem.setItemID(comeFromServer ? pObj.id : CALPhotoItem.getItemIDByPhoto(pObj));

			String itemID = photoitem.getItemID();
			// An empty ID is replaced by the MD5 of the path, and the event is tracked.
			if (itemID == null || TextUtils.isEmpty(itemID)) {
				photoitem.setItemID(FBYMD5Utils.getStringHash(key));
				try {
					if (TextUtils.isEmpty(itemID)) {
						String cnt = "account=" + CALPreference.getInstallID() + ", cartID="
								+ CALPBCart.getInstance().getGuid() + key;
						CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Empty photo id",
								"WDPhotoBook - addPhoto", cnt, 1L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			photoitem.uri = key;
			photoitem.uriFallBack = keyFallBack;
			photoitem.photoid = pObj.id;
			photoitem.source = pObj.from;

			photoitem.preview = preview;
			photoitem.thumbnail = thumbnail;

			photoitem.imageWidth = pObj.width;
			photoitem.imageHeight = pObj.height;
			photoitem.timestampCreated = pObj.timestamp;

			photoitem.size = pObj.size;

			photoitem.checkSum = pObj.checkSum;
			photoitem.itemstampPhotoLatestModified = pObj.latestmodifieditemstamp;

			photoitem.orientation = pObj.orientation;
			photoitem.tag_orientation = pObj.tag_orientation;
			// Server items are marked uploaded and keep their upload time and guid.
			if (comeFromServer) {
				photoitem.uploadCompleted = true;
				String uploadedTime = jsonPhotoItem.optString("itemUploadTime");
				photoitem.uploadedCompleteTime = uploadedTime;
				String guid = jsonPhotoItem.optString("guid");
				photoitem.guid = guid;
			}
			// Locked on the book so a concurrent add of the same ID adds only one entry; a new
			// item is written to its file, and the database row is inserted only if that write
			// succeeds.
			synchronized (CALPhotoBook.this) {
				if (!isPhotoItemExisted(photoItems, photoitem.getItemID())) {
					photoItems.add(photoitem);
					if (photoitem.saveToFile()) {
						CALPhotoBookDBManager.getInstance().insertPhotoItem(uuid, photoitem);
					} else {
						CALMyLog.error("can't create cart item cache file with carititem:" + photoitem.uri);
					}

				}
			}
		}
		String comment = pObj.comment;
		// Leading newlines are stripped one by one: "\n\nHi" becomes "Hi".
		while (!TextUtils.isEmpty(comment) && comment.startsWith("\n")) {
			comment = comment.replaceFirst("\n", "");
		}
		photoitem.comment = comment;
		photoitem.likesCount = pObj.likesCount;
		photoitem.location = pObj.location;
		if (photo != null) {
			photo.setItemID(photoitem.getItemID());
		}

		// Every call also registers the photo with face detection, even for an existing item.
		CALPBFaceDetectController.getInstance().addPhoto(pObj);
		return photoitem;

	}

	public CALPhotoItem addPhoto(CALPhoto photo, Photo pObj) {
		return addPhoto(false, photo, pObj, null);
	}

	/**
	 * JallaTor items use the photo id as item id and are looked up by item id.
	 */
	public CALPhotoItem addJallaTorPhoto(CALPhoto photo, Photo pObj) {
		// JallaTor items are looked up by item ID rather than photo ID, since the photo ID is the
		// item ID.
		CALPhotoItem photoitem = getItemByItemID(pObj.id);

		if (photoitem == null) {
			photoitem = new CALPhotoItem(this.version, this.uuid);
			photoitem.setItemID(pObj.id);
			String itemID = photoitem.getItemID();
			if (itemID == null || TextUtils.isEmpty(itemID)) {
				photoitem.setItemID(FBYMD5Utils.getStringHash(pObj.path));
				try {
					if (TextUtils.isEmpty(pObj.id)) {
						String cnt = "account=" + CALPreference.getInstallID() + ", cartID="
								+ CALPBCart.getInstance().getGuid() + pObj.path;
						CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Empty photo id",
								"WDPhotoBook - addJallaTorPhoto", cnt, 1L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// No fallback path, orientation or caption fields are copied for these items.
			photoitem.uri = pObj.path;
			photoitem.source = Source.JallaTor;

			photoitem.preview = pObj.lowResPath;
			photoitem.thumbnail = pObj.thumbPath;

			photoitem.imageWidth = pObj.width;
			photoitem.imageHeight = pObj.height;
			photoitem.timestampCreated = pObj.timestamp;

			photoitem.size = pObj.size;

			photoitem.checkSum = pObj.checkSum;

			synchronized (CALPhotoBook.this) {
				if (!isPhotoItemExisted(photoItems, photoitem.getItemID())) {
					photoItems.add(photoitem);
					if (photoitem.saveToFile()) {
						CALPhotoBookDBManager.getInstance().insertPhotoItem(uuid, photoitem);
					} else {
						CALMyLog.error("can't create cart item cache file with carititem:" + photoitem.uri);
					}

				}

			}
		}

		if (photo != null) {
			photo.setItemID(photoitem.getItemID());
		}

		CALPBFaceDetectController.getInstance().addPhoto(pObj);
		return photoitem;

	}

	/**
	 * The ID match ignores case; an empty or null ID always counts as absent.
	 */
	private static boolean isPhotoItemExisted(List<CALPhotoItem> photoItems, String itemID) {
		if (photoItems == null || TextUtils.isEmpty(itemID))
			return false;

		for (CALPhotoItem item : photoItems) {
			if (item.getItemID().equalsIgnoreCase(itemID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the pool with the items stored for this uuid: column 0 gives the item's uuid and
	 * column 1 its version, which together name its file.
	 */
	private boolean loadAllPhotoItem() {

		photoItems.clear();
		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoItem("book_uuid = ? ", new String[] { uuid },
				null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String photoUUID = cursor.getString(0);
					String photoVersion = cursor.getString(1);
					String key = CALPhotoItem.getPhotoItemFileName(photoUUID, photoVersion);
					CALPhotoItem item = new CALPhotoItem(this.version, this.uuid);
					// Rows whose file is missing or unreadable are skipped, and duplicate IDs keep
					// the first item read.
					if (item.loadFromFile(key)) {
						if (!isPhotoItemExisted(photoItems, item.getItemID())) {
							photoItems.add(item);
						}
					}
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Returns false in every case; callers cannot use the result to detect failure.
		return false;

	}

	/**
	 * Exact URI match; each get is guarded so an index that has fallen out of range is reported
	 * and skipped.
	 */
	public CALPhotoItem getItemByUri(String matchUri) {

		if (matchUri == null)
			return null;
		for (int i = 0; i < photoItems.size(); i++) {
			CALPhotoItem item = null;
			try {
				item = photoItems.get(i);
			} catch (Exception e) {
				CALMyLog.sendExceptionToGA(e);
			}

			if (item != null && item.uri != null && item.uri.equals(matchUri)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the first item whose photo ID equals the argument, or null.
	 */
	public CALPhotoItem getItemByPhotoId(String matchPhotoId) {
		for (int i = 0; i < photoItems.size(); i++) {
			CALPhotoItem item = null;
			try {
				item = photoItems.get(i);
			} catch (Exception e) {
				CALMyLog.sendExceptionToGA(e);
			}
			if (item != null && item.photoid != null && item.photoid.equals(matchPhotoId)) {
				return photoItems.get(i);
			}
		}
		return null;
	}

	public CALPhotoItem getItemByPreview(String matchPreview) {
		for (int i = 0; i < photoItems.size(); i++) {
			CALPhotoItem item = null;
			try {
				item = photoItems.get(i);
			} catch (Exception e) {
				CALMyLog.sendExceptionToGA(e);
			}
			if (item != null && item.preview != null && item.preview.equals(matchPreview)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Item IDs are matched exactly here, though isPhotoItemExisted ignores case.
	 */
	public CALPhotoItem getItemByItemID(String itemID) {
		for (int i = 0; i < photoItems.size(); i++) {
			CALPhotoItem item = null;
			try {
				item = photoItems.get(i);
			} catch (Exception e) {
				CALMyLog.sendExceptionToGA(e);
			}
			if (item != null && item.itemID != null && item.itemID.equals(itemID)) {
				return item;
			}
		}
		return null;
	}

	// this item is not used in photo slots
	public void removePhotoItemDirectly(String itemId) {
		// Removes the first pool item with this ID without touching pages or saving.
		if (photoItems == null) {
			return;
		}
		for (int i = 0; i < photoItems.size(); i++) {
			CALPhotoItem item = null;
			try {
				item = photoItems.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (item != null && item.itemID != null && item.itemID.equals(itemId)) {
				photoItems.remove(item);
				return;
			}

		}
	}

	public int removePhotoItemByItemID(String itemId) {
		// Returns -1 when no item has this ID.
		CALPhotoItem photoItem = getItemByItemID(itemId);
		if (photoItem != null) {
			return removePhotoItem(photoItem);
		}
		return -1;
	}

	// this item is used in photo slots
	public int removePhotoItem(CALPhotoItem item) {
		// Remove its usage in all pages
		int firstPageIndex = -1;
		// Removes the item from every page and returns the index of the first page that used it,
		// or -1; covers left empty get their slot adjustments reset.
		for (int i = 0; i < pages.size(); i++) {
			CALPage page = pages.get(i);
			List<CALPhoto> photoList = page.getAllPhotos();
			for (int j = 0; j < photoList.size(); j++) {
				String itemID = photoList.get(j).getItemID();
				if (itemID != null && itemID.equals(item.getItemID())) {
					page.removePhoto(photoList.get(j));
					if ((page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear)
							&& !page.hasPhotoOrCaptionAdded()) {
						page.resetAdjustSlots();
					}
					if (firstPageIndex == -1) {
						firstPageIndex = i;
					}
				}
			}

		}
		// Remove the related photo items.
		photoItems.remove(item);
		// The pool entry is removed after the pages, then the book saves.
		doSave();
		return firstPageIndex;
	}

	public interface RefreshBgListener {
		void onBgRefreshed();
	}

	/**
	 * Change background color for all page views
	 * 
	 */
	public void changeBackgroundForPageViews(RefreshBgListener refreshBgListener) {
		// Repaints the background and every caption slot of each page view, skipping inner cover
		// pages; on the rear cover the photo slots are repainted too.
		for (CALPage page : pages) {
			CALPageView pageView = page.getPageView();
			if (pageView != null && pageView.getPageType() != CALPage.PageType.CoverFrontBack
					&& pageView.getPageType() != CALPage.PageType.CoverRearBack) {
				pageView.refreshBackGroundColorPartially();
				for (CALCaption caption : page.getAllCaptions()) {
					pageView.refreshSlotPartially(caption.getSlotName());
				}
				if (page.getPageType() == CALPage.PageType.CoverRear) {
					if (page.getPhotoSlotList() != null && !page.getPhotoSlotList().isEmpty()) {
						for (CALPhotoSlot slot : page.getPhotoSlotList()) {
							pageView.refreshSlotPartially(slot.pslotName);
						}
					}
				}
			}

		}

	}

	public static void showMaximumWarningDialog(Context context, boolean isSquare) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The message is filled with the developer-set page maximum for the format.
		String msg = String.format(Locale.US, CALFPLocalize.getString(R.string.CAL_MAXIMUN_PAGE_MSG),
				CALDeveloperPreferences.pageMaxNum(isSquare));
		builder.setMessage(msg);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();

	}

	public static void showLayoutDeletedDialog(final Context context,
											   final ArrayList<CALPhotoBook> books, final ArrayList<CALPage> pages,
											   final PageChangedListener pageChangedListener, final boolean isFromDesignBook) {
		// Not cancelable, so the user must press OK; OK strips deleted layouts, clears the stale
		// template IDs and saves.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(CALFPLocalize.getString(R.string.TEMPLATE_DELETED_MSG));

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			ArrayList<CALPage> deletedPages = pages;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// From the design screen the given pages are fixed on the current book; otherwise
				// the first book becomes current and its deleted pages are found again.
				if (isFromDesignBook) {
					if (deletedPages != null && !deletedPages.isEmpty()) {
						for (CALPage page : deletedPages) {
							if (page != null) {
								page.removeDeletedLayout();
							}
						}
					}
					CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
					currentBook.deleteTemplateIds.clear();
					currentBook.doSave();

				} else if (books != null && books.size() > 0) {
					CALPhotoBook photoBook = books.get(0);
					CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
					deletedPages = photoBook.checkIfLayoutsDeleted(isFromDesignBook);
					if (deletedPages != null && deletedPages.size() > 0) {
						for (int i = 0; i < deletedPages.size(); i++) {
							CALPage page = deletedPages.get(i);
							if (page != null) {
								page.removeDeletedLayout();
							}
						}
					}

					photoBook.deleteTemplateIds.clear();
					// A missing spine is recreated before saving.
					if (photoBook.getCoverSpine() == null) {
						photoBook.newCoverSpine();
					}
					photoBook.doSave();
				}
				// The listener receives the pages that were fixed.
				if (pageChangedListener != null) {
					pageChangedListener.onPageLayoutDeleted(deletedPages);
				}

				// Outside the design screen, the design activity is reopened with CLEAR_TOP and a
				// flag saying the layout deletion caused it.
				if (!isFromDesignBook) {
					Intent intent = new Intent(context, CALDesignPhotoBookActivity.class);
					intent.putExtra("isBackCausedByLayoutDeleted", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	public interface PageChangedListener {
		void onPageLayoutDeleted(ArrayList<CALPage> pages);
	}

	/**
	 * Creates a copy under a new uuid that keeps item upload status, links it to this book and
	 * rewrites uploaded item IDs to point at the old book's images.
	 */
	public CALPhotoBook doCopyOrder(boolean isSelfService) {
		String oldBookUuid = uuid;
		CALPhotoBook book = doCopy(false, true);
		book.oldBookIdRelated = oldBookUuid;
		book.isCopyOrder = true;
		// Copy photo items
		HashMap<String, String> udpatedItemMapping = new HashMap<String, String>();
		for (CALPhotoItem item : book.photoItems) {
			String oldItemId = item.getItemID();
			String newItemId = oldItemId;
			// In self service, a local photo whose gallery file changed is marked not uploaded, so
			// it keeps its plain ID and is uploaded again.
			if (isSelfService && item.source == Source.Local) {
				if (CALSelectPhotoCommon.isLocalGalleryFileUpdated(item)) {
					item.uploadCompleted = false;
					item.uploadStatus = 0;
					item.uploadedCompleteTime = null;
				}
			}

			// An uploaded item gets a prefixed id that names the old book, so the copy refers to
			// the image already on the server. For example item "abc" of old book B becomes
			// "JALLATOR:B:abc.jpg". Items not yet uploaded keep their id.
			if (!item.getItemID().startsWith(kCopyOrderItemPrefix)) {
				if (item.isUploadCompleted()) {// only set altered ItemID if
												// uploaded
					newItemId = kCopyOrderItemPrefix + ":" + book.oldBookIdRelated + ":" + item.itemID + ".jpg";
					item.itemID = newItemId;
				}

				if (item.saveToFile()) {
					CALPhotoBookDBManager.getInstance().insertPhotoItem(book.uuid, item);
				} else {
					CALMyLog.error("can't create cart item cache file with carititem:" + item.uri);
				}
			} else if (!item.isUploadCompleted()){
				String matchId = item.itemID;
				String[] sep = matchId.split(":");
				newItemId = sep[sep.length - 1].replace(".jpg", "");
				item.itemID = newItemId;

				if (item.saveToFile()) {
					CALPhotoBookDBManager.getInstance().insertPhotoItem(book.uuid, item);
				} else {
					CALMyLog.error("can't create cart item cache file with carititem:" + item.uri);
				}
			}
			// Every item is recorded, even when its ID is unchanged, so the page update below
			// finds each one.
			udpatedItemMapping.put(oldItemId, newItemId);
		}

		// update Pages
		for (CALPage page : book.pages) {
			List<CALPhoto> photoList = page.getAllPhotos();
			for (CALPhoto photo : photoList) {
				// A page photo whose ID is not in the pool would get null here.
				photo.itemID = udpatedItemMapping.get(photo.itemID);
			}
		}

		book.save();

		return book;
	}

	public CALPhotoBook copy() {
		return doCopy(false);
	}

	public CALPhotoBook doCopy(boolean makeNewBookId) {
		return doCopy(makeNewBookId, false);
	}

	/**
	 * With makeNewBookId false the copy gets a random uuid, its items reset upload status unless
	 * kept, and it is saved with a copy of the cover snapshot; with true it keeps this uuid and
	 * nothing is written.
	 */
	private CALPhotoBook doCopy(boolean makeNewBookId, boolean keepItemStatus) {
		CALPhotoBook book = new CALPhotoBook();
		if (!makeNewBookId) {
			book.uuid = UUID.randomUUID().toString();
		} else {
			book.uuid = this.uuid;
		}
		book.isSquare = this.isSquare;
		book.version = this.version;
		book.bookCreatedTime = this.bookCreatedTime;
		book.locale = this.locale;
		book.dimensionVersion = this.dimensionVersion;
		book.revision = this.revision;
		// Background, SKU, start date, SPI data and holidays are shared references, not copies.
		book.bookBg = this.bookBg;
		// The copy has no pages yet, so this stores the cover background without repainting.
		book.setBookCoverBg(bgColor_cover);
		book.name = this.name;
		book.paid = paid;
		book.isSocialBook = isSocialBook;
		book.social_meta_likes = social_meta_likes;
		book.social_meta_caption = social_meta_caption;
		book.social_meta_location = social_meta_location;
		book.social_meta_date = social_meta_date;
		book.isFoilCover = isFoilCover;
		book.isReorderBook = isReorderBook;
		book.sendToFriend = sendToFriend;
		book.reorderId = reorderId;
		book.reorderFrom = reorderFrom;

		book.oldBookIdRelated = oldBookIdRelated;

		// The copy always needs its temporary cover uploaded again.
		book.isTempCoverUploaded = false;
		book.previewUrl = previewUrl;
		// Uses the cart-aware getters, so a book in the cart passes on the cart's print type and
		// upsells.
		book.printType = getPrintType();
		book.setCoverSpine(getCoverSpine());
		book.calendarSize = calendarSize;
		book.calendarSku = calendarSku;
		book.calendarStartDate = calendarStartDate;
		book.spiData = spiData;
		book.calendarTemplateId = calendarTemplateId;
		book.enabledHolidays = enabledHolidays;
		book.isBgColorCoverSet = this.isBgColorCoverSet;
		book.isBgColorCoverManuallySet = this.isBgColorCoverManuallySet;
		book.printQuantity = getPrintQuantity();
		book.upsellings = new ArrayList<String>(getUpsellings());
		book.index = index;
		book.is_post_upsell = is_post_upsell;
		book.is_post_upsell_upgrade = is_post_upsell_upgrade;

		// keep both upgrade upsellings if one of them is present
		if (book.upsellings.contains("upgrade_sh2sf") || book.upsellings.contains("upgrade_lh2lf")) {
			if (!book.upsellings.contains("upgrade_sh2sf"))
				book.upsellings.add("upgrade_sh2sf");
			if (!book.upsellings.contains("upgrade_lh2lf"))
				book.upsellings.add("upgrade_lh2lf");
		}

		// Copy photo items
		for (CALPhotoItem item : photoItems) {
			// Items are deep-copied by serialization; an item that fails to copy, or whose ID is
			// already in the copy, is left out.
			CALPhotoItem copyItem = CommonUtils.copySerializable(item);
			if (copyItem != null && !isPhotoItemExisted(book.photoItems, copyItem.getItemID())) {
				copyItem.setPhotoBookID(book.uuid);
				copyItem.photoBookVersion = book.version;
				if (!makeNewBookId && !keepItemStatus && !isSelfService)// clear
																		// upload
																		// status
					copyItem.ResetStatus();
				book.photoItems.add(copyItem);
				if (!makeNewBookId) {
					if (copyItem.saveToFile()) {
						CALPhotoBookDBManager.getInstance().insertPhotoItem(book.uuid, copyItem);
					} else {
						CALMyLog.error("can't create cart item cache file with carititem:" + item.uri);
					}
				}
			}
		}
		for (int i = 0; i < pages.size(); i++) {
			// Pages are copied and re-parented to the new book in the same order.
			CALPage page = pages.get(i).copy();
			page.setParent(book);
			book.pages.add(page);
		}

		if (!makeNewBookId) {// is creating copy
			try {
				File coverThumbnailFile = new File(getCoverSnapshotPathForSA(book.getUUID()));
				if (coverThumbnailFile.getParentFile() != null) {
					coverThumbnailFile.getParentFile().mkdirs();
				}
				// A missing snapshot file is only logged; the copy is still saved.
				try (FileInputStream in = new FileInputStream(getCoverSnapshotPathForSA(this.getUUID()));
						FileOutputStream out = new FileOutputStream(coverThumbnailFile)) {
					IOUtils.copy(in, out);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			book.save();
		}

		return book;
	}

	/**
	 * Collects pages to fix: those whose template is flagged deleted, either all of them when
	 * layouts were downloaded or only foil ones otherwise, plus pages with no template or an
	 * online template ID that failed to fetch.
	 */
	public ArrayList<CALPage> checkLayouts(boolean layoutDownloaded) {
		ArrayList<CALPage> deletedPages = new ArrayList<CALPage>();
		for (int i = 0; i < pages.size(); i++) {
			CALPage page = pages.get(i);
			CALLayoutTemplate template = page.getLayoutTemplate();
			if (template != null && template.getDelteFlag()) {
				if (layoutDownloaded) {
					deletedPages.add(page);
				} else if (template.isFoil()) {
					deletedPages.add(page);
				}

			} else if (template == null || deleteTemplateIds.contains(page.getTemplateIdFromOnLine())) {
				try {
					CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Template outOfDate", "WDPage-template error!", "template="
							+ page.getTemplateId() + ", book=" + getUUID() + ", " + CALPreference.getInstallID(), 1L);
				} catch (Exception e) {

					e.printStackTrace();
				}
				deletedPages.add(page);
			}

		}
		return deletedPages;

	}

	public ArrayList<CALPage> checkIfLayoutsDeleted(boolean layoutDownloaded) {
		return checkLayouts(layoutDownloaded);
	}

	public int getPageAddPageIndex() {
		// Searches from the end and returns the last add page's index, or 0 when there is none.
		for (int i = pages.size() - 1; i >= 0; i--) {
			CALPage page = pages.get(i);
			if (page.getPageType() == CALPage.PageType.AddPage)
				return i;
		}
		return 0;
	}

	/**
	 * Applies the book background to every inner page not set by hand, then adjusts caption
	 * colors.
	 */
	public void updateAllPageBg() {
		for (CALPage page : pages) {
			if (page.isCover()) {
				continue;
			}
			if (page.isBgManuallySet()) {
				continue;
			}
			page.setPageBg(bookBg);
			page.adjustCaptionColorsAccodingBg();
		}
	}

	/**
	 * coverOnly repaints just the two covers; otherwise inner pages are repainted, and the covers
	 * too when they have no background of their own.
	 */
	public void updateCaptionColorByBackgroundColorAndPattern(boolean coverOnly) {
		ArrayList<CALPage> ary_pages = new ArrayList<CALPage>();
		if (coverOnly) {
			CALPage frontPage = getPageCoverFront();
			CALPage rearPage = getPageCoverRear();
			ary_pages.add(frontPage);
			ary_pages.add(rearPage);
		} else {
			if (isBgColorCoverSet) {
				for (CALPage page : pages) {
					if (page.isCover()) {
						continue;
					}
					ary_pages.add(page);
				}
			} else {
				// This aliases the live page list instead of copying it.
				ary_pages = pages;
			}
		}

		if (ary_pages != null && !ary_pages.isEmpty()) {
			for (int i = 0; i < ary_pages.size(); i++) {
				CALPage page = ary_pages.get(i);
				// Covers get the cover background; inner pages lose any manual background and take
				// the book background.
				if (page.isCover()) {
					page.setPageBg(bgColor_cover);
				} else {
					page.setBgManuallySet(false);
					page.setPageBg(bookBg);
				}

				// Caption colors are adjusted for pages without a template, and for non-social
				// templates except covers whose layout overlaps or whose background menu is
				// disabled.
				if (page.getLayoutTemplate() == null
						|| (!page.getLayoutTemplate().isSocialTemplate() && (!page.isCover() || !page
								.getLayoutTemplate().isLayoutOverlap() && !page.getLayoutTemplate().isBgMenuDisable()))) {

					page.adjustCaptionColorsAccodingBg();
				}

			}
		} else {
			Log.e("WDPhotoBook", "updateCaptionColorByBackgroundColorAndPattern--->ary_pages==null!");
		}

	}

	public String getMyStorePath() {
		// Same name scheme as getPhotoBookFileName.
		return CALPhotoBook.getPhotoBookFileName(uuid);
	}

	/**
	 * An empty path from the conversion means the write failed: the failure is tracked and any
	 * partial file is deleted.
	 */
	public void saveCoverThumbnail(Bitmap thumbnail, String coverType) {
		if (TextUtils.isEmpty(CommonUtils.convertBitmapToJpgFile(thumbnail, getCoverThumbnailFilePath(coverType)))) {
			try {
				CALTrackerHelper.sendEvent(
						AppInfo.getApplication(),
						"Cover Losing",
						"WDPhotoBook-saveCoverThumbnail error!",
						"book=" + getUUID() + ", " + CALPreference.getInstallID(), 1L);
				File bmFile = new File(getCoverThumbnailFilePath(coverType));
				if (bmFile.exists()) {
					bmFile.delete();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	public void saveCoverSnapshotForSA(final Context context) {
		// Only in the SA app: renders the front cover asynchronously, merges it with the cover
		// foreground and writes the JPEG once loading completes.
		if (AppInfo.isSAApp()) {
			CALPage coverFrontPage = this.getPageCoverFront();
			CALUtils.getPageViewByWDPageForPCU(
					context,
					coverFrontPage,
					new CALPageView.PageLoadingListener() {

						@Override
						public void onPageLoadingComplete(CALPageView pageView) {
							Bitmap bm = pageView.getCachedBmpOfView();
							String saCoverPath = getCoverSnapshotPathForSA(getUUID());
							File coverThumbnailFile = new File(saCoverPath);
							// Parent directories are created first so the JPEG write can succeed.
							if (coverThumbnailFile.getParentFile() != null) {
								coverThumbnailFile.getParentFile().mkdirs();
							}
							try {
								ImageUtil.convertBitmapToJpgFile(mergeBitmapWithForeground(bm, context),
										getCoverSnapshotPathForSA(getUUID()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onImageLoadingComplete(Bitmap loadedImage, CALPageView pageView,
								CALPhotoSlot photoSlot) {
						}

						@Override
						public void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot photoSlot) {
						}

						@Override
						public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot photoSlot) {
						}

					});

		}
	}

	/**
	 * Scales the foreground to the rendered cover: if the bitmap is twice the slot width, ratio is
	 * 2, the foreground is twice the nominal size and the left margin is doubled.
	 */
	private Bitmap mergeBitmapWithForeground(Bitmap bitmap, Context context) {
		int srcWidth = bitmap.getWidth();
		float ratio = (float) srcWidth / ((float) CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH);
		int foreground_width = (int) (bitmap.getWidth() * (((float) CALDragAdapter.COVER_BG_FRONT_WIDTH) / ((float) CALDragAdapter.COVER_BG_FRONT_SLOTWIDTH)));
		int foreground_height = (int) (bitmap.getHeight() * (((float) CALDragAdapter.COVER_BG_FRONT_HEIGHT) / ((float) CALDragAdapter.COVER_BG_FRONT_SLOTHEIGHT)));
		int foreground_x = (int) (CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN * 1 * ratio);
		// Only the top margin is scaled; CELL_MARGIN_TOP is used as is.
		int foreground_y = (int) (CALDragAdapter.CELL_MARGIN_TOP - CALDragAdapter.COVER_BG_FRONT_TOPMARGIN * ratio);
		Bitmap foreground = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cal_page_cover_front_bg);
		Size foregroundSize = new Size(foreground_width, foreground_height);
		foreground = ImageUtil.scaleTo(foreground, foregroundSize);
		Rect srcRect1 = new Rect(foreground_x, foreground_y, 0, 0);
		Rect dstRect1 = new Rect(0, 0, 0, 0);
		// The output is the size of the foreground, not of the page bitmap.
		Size size = new Size(foreground_width, foreground_height);
		Bitmap result = ImageUtil.mergeBitmaps(new Bitmap[] { bitmap, foreground }, new Rect[] { srcRect1, dstRect1 },
				size);
		return result;
	}

	/**
	 * Returns null when no thumbnail of that type has been written.
	 */
	public File getCoverThumbnailFile(String coverType) {
		final String filePath = getCoverThumbnailFilePath(coverType);
		File coverThumbnail = new File(filePath);
		if (coverThumbnail.exists()) {
			return coverThumbnail;
		}
		return null;
	}

	public String getCoverThumbnailFilePath(String coverType) {
		// Calling this creates the cache directory if it is missing.
		return getCacheDir() + File.separator + coverType + ".jpg";
	}

	/**
	 * Stored under the app's file path rather than the cache, in a folder named by the book ID.
	 */
	public static String getCoverSnapshotPathForSA(String uuid) {
		return FileUtil.getFilePath(AppInfo.getApplication()) + File.separator + uuid + File.separator
				+ "sa_cover_snapshot" + ".jpg";
	}

	private String getCacheDir() {
		String directory = getPhotoBookCacheDir(uuid);
		File file = new File(directory);
		if (!file.exists()) {
			file.mkdirs();
		}
		return directory;
	}

	/**
	 * True only when the front cover is of type CoverFront and reports a fit-init photo.
	 */
	public boolean isHasFitInitForCover() {

		CALPage coverPage = this.getPageCoverFront();
		if (coverPage == null) {
			Log.e("WDPhotoBook", "isFitinitMissing--->page == null!");
			return false;
		}
		if (coverPage.getPageType() == CALPage.PageType.CoverFront && coverPage.isHasFitInitForCover()) {
			return true;
		}

		return false;
	}

	public String getPremadeBookID() {
		return premadeBookIdRelated;
	}

	public String getReorderBookID() {
		return reorderBookIdRelated;
	}

	public void switchBetweenEnlargeShrink(boolean isMobileEnlarge) {
		// Only month pages switch; cover and special pages are left as they are.
		for (CALPage page : pages) {
			if (page.getPageType() == CALPage.PageType.Page) {
				page.switchBetweenEnlargeShrink(isMobileEnlarge);
			}
		}
	}

	/**
	 * Photo date data saved under social_book_source when non-empty.
	 */
	private JSONObject photoDates;

	/**
	 * True while a missing template is being fetched after an online load.
	 */
	private boolean needDownloadTemplate;
	/**
	 * Set to 1 on a fetch success and to 2 when any response is handled.
	 */
	private int m_fetchTemplateResult;
	private IOnlineBookLoadListener m_IOnlineBookLoadListener;
	/**
	 * Template IDs that failed to fetch; checkLayouts treats pages using them as deleted.
	 */
	private List<String> deleteTemplateIds = new ArrayList<String>();

	/**
	 * After an online load, finds pages whose template ID has no local template, marks each ID
	 * pending (0) and fetches it; the listener fires once all are handled, or at once when nothing
	 * is missing.
	 */
	private void checkTemplateFromOnline() {
		ArrayList<CALPage> deletedPages = new ArrayList<CALPage>();
		final ArrayList<String> tempFUids = new ArrayList<String>();
		final HashMap<String, Integer> oldTemplateMapping = new HashMap<String, Integer>();
		try {
			for (CALPage page : pages) {
				if ((page.getPageType() == CALPage.PageType.CoverFront
						|| page.getPageType() == CALPage.PageType.CoverRear || page.getPageType() == CALPage.PageType.Page)
						&& !TextUtils.isEmpty(page.getTemplateId()) && page.getLayoutTemplate() == null) {
					deletedPages.add(page);
					tempFUids.add(page.getTemplateId());
					oldTemplateMapping.put(page.getTemplateId(), 0);

				}
			}
		} catch (Exception e) {

		}
		if (tempFUids.size() > 0) {
			needDownloadTemplate = true;
			m_fetchTemplateResult = 0;
			for (final String fUid : tempFUids) {
				CALPhotoBookAPI.getsInstance().bookFetchTemplate(fUid, new CALPhotoBookAPI.APICallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						m_fetchTemplateResult = 1;

						// The response data supplies a template JSON URL and image URLs, all
						// downloaded together.
						JSONObject object = (JSONObject) response.opt("data");
						if (object != null) {
							List<String> downloadUrls = new ArrayList<String>();
							String jsonUrl = (String) object.opt("template");
							if (!TextUtils.isEmpty(jsonUrl))
								downloadUrls.add(jsonUrl);
							JSONArray pngArray = object.optJSONArray("images");
							if (pngArray != null) {
								for (int i = 0; i < pngArray.length(); i++) {
									downloadUrls.add(pngArray.optString(i));
								}
							}

							CALLayoutTemplateManager.getInstance().downloadTemplate(downloadUrls,
									new CALLayoutTemplateManager.IFetchTemplateListener() {

										@Override
										public void onFetchComplete() {
											// Code 1 marks the ID handled without recording it as
											// failed.
											responseCheckTemplateFromOnline(1, oldTemplateMapping, fUid);
										}

										@Override
										public void onFetchFailed() {
											Log.e("WDPhotoBook", "fetchTemplateJsonAndPng--->jsonUrl==null || pngUrl==null");
											// Replaces every page collected above with a default
											// page, not only those using fUid.
											changeToDefaultTemplate(deletedPages);
											responseCheckTemplateFromOnline(2, oldTemplateMapping, fUid);

										}
									});
						} else {
							Log.e("WDPhotoBook", "fetchTemplateJsonAndPng--->jsonData==null");
							changeToDefaultTemplate(deletedPages);
							responseCheckTemplateFromOnline(2, oldTemplateMapping, fUid);
						}

					}

					@Override
					public void onFailed(JSONObject response) {
						Log.e("WDPhotoBook", "bookFetchTemplate--->jsonData==null");
						changeToDefaultTemplate(deletedPages);
						responseCheckTemplateFromOnline(2, oldTemplateMapping, fUid);

					}
				});
			}

		} else {
			needDownloadTemplate = false;
			if (m_IOnlineBookLoadListener != null) {
				m_IOnlineBookLoadListener.onLoadComplete(this);
			}
		}
	}

	public boolean isNeedDownloadTemplate() {
		return needDownloadTemplate;
	}

	/**
	 * Each page is rebuilt from the default template for its type and format and swapped in at its
	 * index; pages without a default template are skipped.
	 */
	private void changeToDefaultTemplate(ArrayList<CALPage> deletedPages) {
		if (deletedPages != null && deletedPages.size() > 0) {
			for (CALPage page : deletedPages) {
				CALLayoutTemplate template=CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(page,isSquare);
				if(page==null || template==null){
					continue;							
				}
				int index = getPageIndex(page);
				CALPage newpage=CALPageViewSlotProvider.instance().createPage(template.getTemplateUID(), page, null);
				replaceWithNewPage(newpage, index);
			}
		}
	}

	// responseCode 2 marks the template as failed; every response marks its template as handled
	private void responseCheckTemplateFromOnline(int responseCode, HashMap<String, Integer> oldTemplateMapping,
			String templateUid) {

		// Once no ID is still pending (0), the latest templates are applied and the listener is
		// called.
		if (responseCode == 2) {
			if (!deleteTemplateIds.contains(templateUid)) {
				deleteTemplateIds.add(templateUid);
			}
		}
		m_fetchTemplateResult = 2;
		oldTemplateMapping.put(templateUid, 2);
		boolean isDownloadDone = isAllDownloadOldTemplateDone(oldTemplateMapping);
		if (isDownloadDone) {
			applyCorrectTemplate();
		}

	}

	/**
	 * True when every entry is past pending, including when the map is empty.
	 */
	private boolean isAllDownloadOldTemplateDone(HashMap<String, Integer> oldTemplateMapping) {
		for (Map.Entry<String, Integer> entry : oldTemplateMapping.entrySet()) {
			if (entry.getValue() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives each page still lacking a template the latest version for its ID, saves, and calls the
	 * listener in finally so it runs even after an exception.
	 */
	private void applyCorrectTemplate() {
		try {
			for (CALPage page : pages) {
				if ((page.getPageType() == CALPage.PageType.CoverFront
						|| page.getPageType() == CALPage.PageType.CoverRear || page.getPageType() == CALPage.PageType.Page)
						&& !TextUtils.isEmpty(page.getTemplateId()) && page.getLayoutTemplate() == null) {
					CALLayoutTemplate correctTemplate = CALLayoutTemplateManager.getInstance().getLatestLayoutTemplate(
							page.getTemplateId());
					if (correctTemplate != null) {
						page.setLayoutTemplate(correctTemplate);
					}
				}
			}
			doSave();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (m_IOnlineBookLoadListener != null) {
				m_IOnlineBookLoadListener.onLoadComplete(this);
			}
		}
	}

	public void setDimensionVersion(String version) {
		this.dimensionVersion = version;
	}

	public interface IOnlineBookLoadListener {
		public void onLoadComplete(CALPhotoBook photoBook);
	}

	public void setOnlineBookLoadListener(IOnlineBookLoadListener listener) {
		this.m_IOnlineBookLoadListener = listener;

	}

	/**
	 * For a social book, switches the pages in the given range whose social layout
	 * position doesn't match their page side to the related template.
	 */
	protected void refreshPagesToRelatedSocialLayout(int fromIndex, int toIndex) {
		// Each month page's template must suit its side: position 1 on an even index, or position
		// 2 on an odd one, switches to the related template.
		try {
			if (!isSocialBook()) {
				return;
			}

			int startIndex = Math.min(fromIndex, toIndex);
			int endIndex = Math.max(fromIndex, toIndex);
			for (int i = startIndex; i <= endIndex; i++) {
				CALPage page = this.getPage(i);
				if (page.getPageType() == CALPage.PageType.Page) {
					CALLayoutTemplate social_template = page.getLayoutTemplate();
					// Example: a page with a position-1 template moved to index 4 switches to its
					// related template.
					if (social_template.isSocialTemplate()
							&& ((social_template.getPosition() == 1 && (getPageIndex(page)) % 2 == 0) || (social_template
									.getPosition() == 2 && (getPageIndex(page)) % 2 == 1))) {

						CALLayoutTemplate related_template = social_template.getRelatedTemplate();
						if (related_template != null) {
							page.setLayoutTemplateLocal(related_template);
						}
					}

				}
			}
		} catch (Exception e) {
			// Errors, such as a null page or template, end the refresh early without being
			// rethrown.
			e.printStackTrace();
		}

	}

	/**
	 * Caption colors are refreshed across the range in either direction; out-of-range pages come
	 * back null and are skipped.
	 */
	private void refreshPagesCaptionColor(int fromIndex, int toIndex) {
		int startIndex = Math.min(fromIndex, toIndex);
		int endIndex = Math.max(fromIndex, toIndex);
		for (int i = startIndex; i <= endIndex; i++) {
			CALPage page = this.getPage(i);
			if (page != null) {
				page.adjustCaptionColorsAccodingBg();
			}

		}

	}

	public boolean isSocialMetaAllEnabled() {
		// True only when all four social meta switches are on.
		return isSocialMetaDate() && isSocialMetaLikes() && isSocialMetaLocation() && isSocialMetaCaption();
	}

	public boolean isSocialMetaAllInvalid(CALPage page, CALPhotoItem photoItem) {
		// Invalid when all switches are off, or when the photo has none of the enabled data.
		return this.isSocialMetaAllDisable() || this.isSocialMetaAllEmpty(page, photoItem);
	}

	/**
	 * If all meta data are disable.
	 */
	public boolean isSocialMetaAllDisable() {
		// True only when all four switches are off.
		return !isSocialMetaDate() && !isSocialMetaLikes() && !isSocialMetaLocation() && !isSocialMetaCaption();
	}

	/**
	 * If all meta data are empty in social photo
	 */
	private boolean isSocialMetaAllEmpty(CALPage page, CALPhotoItem photoItem) {
		// For a social photo in a social book, true only when date is off and likes, location and
		// caption are each off or empty.
		boolean state = false;
		if (page == null || (page.getPageType() != CALPage.PageType.Page && isSocialBook())) {
			return false;
		}
		if (isSocialBook() && photoItem != null && photoItem.getSource().isSocial()) {
			boolean isDateDisable = !isSocialMetaDate();

			// Zero likes counts as empty.
			boolean isLikeInvalid = !isSocialMetaLikes() || (isSocialMetaLikes() && photoItem.likesCount == 0);

			boolean isLocationInvalid = !isSocialMetaLocation()
					|| (isSocialMetaLocation() && TextUtils.isEmpty(photoItem.location));
			boolean isPageContentEmpty = false;

			try {
				HashMap<String, ArrayList<CALCaption>> hashMap = page.getCacheCaptionsSocial();
				if (hashMap != null) {
					ArrayList<CALCaption> pageCaptions = hashMap.get(photoItem.getItemID());
					if (pageCaptions != null) {
						CALCaptionSlot commentSolt = page.getSocialTemplateByPhoto(photoItem).getTypedCaptionSlot(
								page.getLayout(),
								page.getSocialTemplateByPhoto(photoItem)
										.getLayoutTemplatePhotoSlots(CALPage.LayoutMode.ModeEnlargeCP).get(0).pslotName,
								CALCaptionSlot.CaptionType.Comments);

						for (CALCaption captionObj : pageCaptions) {
							if (((commentSolt != null && captionObj.getSlotName().equals(commentSolt.pslotName)) || commentSolt == null)
									&& !TextUtils.isEmpty(captionObj.getContent())) {
								// isPageContentEmpty becomes true when a caption with text is
								// found in the comment slot, or in any slot when there is no
								// comment slot.
								isPageContentEmpty = true;
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			// A comment counts as empty only when the photo has none and no caption text was
			// found.
			boolean isCaptionInvalid = !isSocialMetaCaption()
					|| (isSocialMetaCaption() && TextUtils.isEmpty(photoItem.comment) && !isPageContentEmpty);
			if (isDateDisable && isLikeInvalid && isLocationInvalid && isCaptionInvalid) {
				state = true;
			}
		}
		return state;
	}

	public void refreshAllPagesOfSocialBook() {
		// Only social books are refreshed; others are logged and left alone.
		if (!isSocialBook()) {
			Log.e(TAG, "refreshAllPagesOfSocialBook--->not a social book!");
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			CALPage page = pages.get(i);
			if (page.getPageType() == CALPage.PageType.Page) {
				// Single-slot month pages switch between normal and social templates based on
				// their first photo.
				if (!page.isMultiSlot()) {
					ArrayList<CALPhotoItem> photoItems = (ArrayList<CALPhotoItem>) page.getAllPhotoItems();
					if (photoItems != null && photoItems.size() > 0) {
						page.switchTemplateBetweenNormalAndSocial(photoItems.get(0), false, page.getLayout());
					}
				}

			} else if (page.getPageType() == CALPage.PageType.CoverRear) {
				// Reassigning the current value reapplies the rear cover's profile-photo state.
				page.setProfilePhotoShown(page.isProfilePhotoShown());
			}

		}
		this.save();
	}

	/**
	 * Computes multi-line caption parameters for text-only pages, using the screen width and a
	 * page height of width times the page ratio; for example 1080 px at ratio 1.3 gives 1404 px.
	 */
	private void checkAllPagesHasBreakInfo() {
		int width = 0;
		try {
			width = ((WindowManager) (AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE)))
					.getDefaultDisplay().getWidth();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Without a screen width nothing is computed.
		if (width <= 0) {
			return;
		}
		float screenWidth = width;
		float pageHeight = 0;
		float pageRatio = this.getPageRatio();
		try {
			pageHeight = screenWidth * pageRatio;

			for (int i = 0; i < pages.size(); i++) {
				CALPage page = pages.get(i);
				if (!page.isPageInnerTemplateTextOnly()) {
					continue;
				}
				for (CALCaption caption : page.getAllCaptions()) {
					CALMultiLineCaptionUtils.getInstance().calcMultiLineCaptionParam(this, page, caption,
							screenWidth,
							pageHeight, true, false);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public float getPageRatio() {
		// The ratio comes from CALDimensionHelper for this book.
		return CALDimensionHelper.getInstance().getPageRatio(this);
	}

	// get the size for the book screen shots
	public SizeF getDefaultPageSize() {
		// Full screen width with the height derived from the page ratio.
		SizeF screenSize = CALUtils.getScreenSize();
		return new SizeF(screenSize.width, screenSize.width * getPageRatio());
	}

	/**
	 * Cuts text to expectedLength-3 characters plus "...", or to expectedLength-2 when the last
	 * two kept characters form an emoji; setName only calls it with text longer than
	 * expectedLength, so both charAt calls are in range.
	 */
	private String addEllipsize(final String text, final int expectedLength) {
		if (!TextUtils.isEmpty(text)) {
			char subChar1 = 0;
			char subChar2 = 0;
			String lastChar = null;
			try {
				subChar1 = text.charAt(expectedLength - 2);
				subChar2 = text.charAt(expectedLength - 1);
				char[] ch = { subChar1, subChar2 };
				lastChar = String.valueOf(ch);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String remainder = new String();
			if (!TextUtils.isEmpty(lastChar) && CommonUtils.isEmojiString(lastChar)) {
				remainder = text.substring(0, expectedLength - 2);
			} else {
				remainder = text.substring(0, expectedLength - 3);
			}
			return remainder + "...";
		}
		// Empty or null text gives an empty string.
		return "";
	}

	/**
	 * Clears the fit-init flag on every cover photo, then saves.
	 */
	public void checkCoverFitinit() {
		for (int i = 0; i < this.pages.size(); i++) {
			CALPage page = this.pages.get(i);
			if (page.getPageType() != CALPage.PageType.CoverFront && page.getPageType() != CALPage.PageType.CoverRear) {
				continue;
			}
			for (CALPhoto photo : page.getAllPhotos()) {
				if (photo != null && photo.getEditInfo() != null && photo.getEditInfo().fit_init == true) {
					photo.getEditInfo().fit_init = false;
				}
			}
		}
		this.save();
	}

	public String getSaCartItemId() {
		return saCartItemId;
	}

	public void setSaCartItemId(String saCartItemId) {
		this.saCartItemId = saCartItemId;
	}

	public int getCoverFrontPageIndex() {
		// The front cover is always at index 0.
		return 0;
	}

	public enum ReOrderFrom {
		/**
		 * Saved as its value string, not as the enum name, while load reads the field with
		 * valueOf, which expects the enum name.
		 */
		OrderSummary("OrderSummary"),
		MyOrders("MyOrders");

		public String value;

		ReOrderFrom(String value) {
			this.value = value;
		}
	}

	/**
	 * Each constant carries its print-size code.
	 */
	public enum PrintType {
		SmallSoft(kBookPrintSizeSmallSoft),
		SmallHard(kBookPrintSizeSmallHard),
		LargeHard(kBookPrintSizeLargeHard),
		LargeHardFlat(kBookPrintSizeLargeHardFlat),
		LargeHardUltraFlat(kBookPrintSizeLargeHardUltraFlat),
		SmallHardMatte(kBookPrintSizeSmallHardMatte),
		LargeHardMatte(kBookPrintSizeLargeHardMatte),
		LargeHardFlatMatte(kBookPrintSizeLargeHardFlatMatte),
		LargeHardUltraFlatMatte(kBookPrintSizeLargeHardUltraFlatMatte),
		SmallSoftUV(kBookPrintSizeSmallSoftUV),
		SmallHardUV(kBookPrintSizeSmallHardUV),
		LargeHardUV(kBookPrintSizeLargeHardUV),
		SmallSoftUVMatte(kBookPrintSizeSmallSoftUVMatte),
		SmallHardUVMatte(kBookPrintSizeSmallHardUVMatte),
		LargeHardUVMatte(kBookPrintSizeLargeHardUVMatte),
		SmallHardFlat(kBookPrintSizeSmallHardFlat),
		SmallHardFlatMatte(kBookPrintSizeSmallHardFlatMatte),
		SmallHardGloss(kBookPrintSizeSmallHardGloss),
		SmallSoftMatte(kBookPrintSizeSmallSoftMatte),
		SquareSmallSoft(kBookPrintSizeSquareSmallSoft),
		SquareSmallHard(kBookPrintSizeSquareSmallHard),
		SquareLargeHard(kBookPrintSizeSquareLargeHard),
		SquareLargeHardFlat(kBookPrintSizeSquareLargeHardFlat),
		SquareLargeHardUltraFlat(kBookPrintSizeSquareLargeHardUltraFlat),
		SquareSmallHardMatte(kBookPrintSizeSquareSmallHardMatte),
		SquareLargeHardMatte(kBookPrintSizeSquareLargeHardMatte),
		SquareLargeHardFlatMatte(kBookPrintSizeSquareLargeHardFlatMatte),
		SquareLargeHardUltraFlatMatte(kBookPrintSizeSquareLargeHardUltraFlatMatte),
		SquareSmallSoftUV(kBookPrintSizeSquareSmallSoftUV),
		SquareSmallHardUV(kBookPrintSizeSquareSmallHardUV),
		SquareLargeHardUV(kBookPrintSizeSquareLargeHardUV),
		SquareSmallSoftUVMatte(kBookPrintSizeSquareSmallSoftUVMatte),
		SquareSmallHardUVMatte(kBookPrintSizeSquareSmallHardUVMatte),
		SquareLargeHardUVMatte(kBookPrintSizeSquareLargeHardUVMatte),
		SquareSmallHardFlat(kBookPrintSizeSquareSmallHardFlat),
		SquareSmallHardFlatMatte(kBookPrintSizeSquareSmallHardFlatMatte),
		SquareSmallHardGloss(kBookPrintSizeSquareSmallHardGloss);

		private String value;

		PrintType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Matches ignoring case and returns the first constant declared with that code; null or an
		 * unknown code gives SmallSoft.
		 */
		public static PrintType fromString(String text) {
			if (text != null) {
				for (PrintType type : values()) {
					if (text.equalsIgnoreCase(type.value)) {
						return type;
					}
				}
			}
			return SmallSoft;
		}

		/**
		 * True for exactly the constants whose names start with Square.
		 */
		public boolean isSquare() {
			return this == SquareSmallSoft || this == SquareSmallHard || this == SquareLargeHard
					|| this == SquareLargeHardFlat || this == SquareLargeHardUltraFlat || this == SquareSmallHardMatte
					|| this == SquareLargeHardMatte || this == SquareLargeHardFlatMatte
					|| this == SquareLargeHardUltraFlatMatte || this == SquareSmallSoftUV || this == SquareSmallHardUV
					|| this == SquareLargeHardUV || this == SquareSmallSoftUVMatte || this == SquareSmallHardUVMatte
					|| this == SquareLargeHardUVMatte || this == SquareSmallHardFlat || this == SquareSmallHardFlatMatte
					|| this == SquareSmallHardGloss;
		}

		/**
		 * True for every constant whose name contains SmallSoft, square ones included.
		 */
		public boolean isSmallSoft() {
			return this == SmallSoft || this == SmallSoftUV || this == SmallSoftUVMatte || this == SmallSoftMatte
					|| this == SquareSmallSoft || this == SquareSmallSoftUV || this == SquareSmallSoftUVMatte;
		}
	}
}
