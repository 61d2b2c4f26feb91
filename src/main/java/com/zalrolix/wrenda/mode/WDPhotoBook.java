package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.WDPage.PageType;
import com.zalrolix.wrenda.tools.MultiLineCaptionUtils;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;
import com.zalrolix.wrenda.workflow.pages.selectphoto.SelectPhotoCommon;

import java.io.File;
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
import java.util.UUID;
import java.util.Vector;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo item additions, sorting and the upload check lock on the book instance, while page edits
 * and most other state changes take no lock. removePhotoItem removes both an item and every page
 * photo pointing at it, whereas removePhotoItemDirectly touches only the item list.
 */
public class WDPhotoBook {
	public static final String UPGRADE_HALIDE_FLAT = "upgrade_halide_flat"; //工艺是否转变为Halide flat

    public static final String TAG = "WDPhotoBook";
	
	/**
	 * Minimum number of inner pages, read once from DeveloperPreferences when the class loads.
	 * Constructors create this many inner pages, save, export and copy treat a book below it as
	 * incomplete, and the blank-page checks compare against it.
	 */
	private static final int INNER_PAGE_MIN_NUM = DeveloperPreferences.pageMinNum();

	/**
	 * Fallback background color, passed through CommonUtils.hexStringForColor whenever no usable
	 * book or cover background is found.
	 */
	public static final int DEFAULT_BG_COLOR = -1;

	/**
	 * Key for the square flag; load only overrides isSquare when the key is present, so files
	 * without it keep the current value.
	 */
	public static final String KIsSquare = "isSquare";

	/**
	 * The k keys from here on are the JSON field names shared by getBookJSON, load,
	 * exportJSONObject and loadOnline, so changing a value changes both the stored file format and
	 * the uploaded format.
	 */
	public static final String kBookID = "photobookID"; // Book Id.
	
	public static final String kBookIsCopyOrder = "is_copyorder";// copy order flag.
	
	public static final String kBookOldBookId = "photobookIDOld";// old book id.
	
	public static final String kBookLocale = "locale";// book lacale.
	
	public static final String kBookClientVersion = "bookClientVersion";// book protocol version.
	
	public static final String kBookCreatedAppVersion = "client_log_app_version_photobook_created";// book created app version.
	
	public static final String kBookCreatedTime = "book_created_time";// book created time.
	
	public static final String kBookDimensionVersion = "dimensionVersion";// book dimension version.
	
	public static final String kBookRevision = "revision";// book revision. 
	
	/**
	 * load parses this with WDBackgroundBase.parseString, while loadOnline decides by prefix: a
	 * leading # is a color, theme_ a theme, anything else a pattern name.
	 */
	public static final String kBookBackgroundColor = "bkgnd_color";// book background color.
	
	/**
	 * In the upload form loadOnline reads this key from the COVER page object rather than the book
	 * object, and any inner page object lacking it triggers a caption color refresh after loading.
	 */
	public static final String kBookCoverColor = "png_color";// book cover bg color.
	
	public static final String kBookCoverColorSet = "png_color_set"; // book cover color customed.
	
	public static final String kBookCoverColorManuallySet = "cover_color_manually_set"; // book cover color manual customed.

	public static final String kBookTitle = "book_name";// book name.

	public static final String kBookManualRenamed = "isManualRenamed";// rename book flag.
	
	public static final String kBookPaid = "PAID"; // book is Paid.

	/**
	 * Fallback key for the protocol version when kBookClientVersion is null or absent.
	 */
	public static final String kOldBookVersion = "bookVersion";// old book version id. 

	public static final String kBookIsFoilCover = "is_foilcover"; // book cover is foil.
	
	public static final String kBookIsFoilTextCover = "is_foil_text_cover"; // book type is Foil&Text cover.

	public static final String kBookIsReorder = "is_reorder"; // book is reorder.

	public static final String kReorderId = "reorder_id"; // reorder id.

	public static final String kReorderFrom = "reorder_from"; // where the reorder comes from.

	public static final String kBookIsSocialBook = "is_social_book"; // book type is social.
	
	public static final String getkPhotoBookSocialBookSelectedMonth = "months";
	
	public static final String kPhotoBookSocialBookSelectedAccountId = "user_id";
	
	
	public static final String kBookIsTempCoverUploaded = "is_temp_cover_uploaded"; // book cover is upload flag.

	public static final String kBookIsSelfService = "is_selfservice"; // is self-service book.

	public static final String kBookPreviewUrl = "book_preview_url";// book review url.

	public static final String kBookSortPhotoByWhat = "kBookSortPhotoByWhat";// sort photo type.

	public static final String kBookHasChooseStyle = "kBookHasChooseStyle";// book style chosen flag.

	public static final String kBookPremadeBookId = "premade_book_id";// premade book id.
	
	public static final String kBookReorderBookId = "reorder_book_id";// reorder book id.

	public static final String kBookCurrentPageIndex = "currentPageIndex";// book current page index.

	public static final String kBookPhotoDates = "social_book_source";// kBookPhotoDates.
	
	// sub-item
	public static final String kPagePhotoItemId = "photo_id";// photo item id.

	public static final String kPagePhotoItemSlotName = "slot";// photo item slot name

	public static final String kPagePhotoItemWidth = "w";// photo item width.

	public static final String kPagePhotoItemHeight = "h";// photo item height.

	/**
	 * loadPhotoItemOnline takes the thumbnail from the s url and both the full path and the
	 * preview from the ms url.
	 */
	public static final String kPagePhotoItemSUrl = "s";// photo item urls.

	public static final String kPagePhotoItemMUrl = "ms";// photo item urls.

	public static final String kPagePhotoItemUrls = "urls";// photo item urls array.

	public static final String kPagePhotoItems = "items";// book photo items array.

	/**
	 * COVER and BACK are the fixed keys of the two cover pages inside the keyed pages object built
	 * by exportJSONObject; inner pages use p1, p2 and so on. PAGES holds an array in the local
	 * file and that keyed object in the upload form.
	 */
	public static final String kPageTypeBack = "BACK";

	public static final String kPageTypeCover = "COVER";

	public static final String kPageTypePages = "PAGES";

	/**
	 * Spine settings are stored as a nested object using the face, str, refer_str and color keys
	 * below.
	 */
	public static final String kCoverSpine = "coverSpine";// book spine annotation.
	
	public static final String kCoverSpineSet = "is_coverspine_set";// book spine annotation changed by user flag.
	
	public static final String kCoverSpine_ReferText = "refer_str";// book spine annotation.
	
	public static final String kCoverSpine_FontFace = "face";// book spine annotation font face.
	
	public static final String kCoverSpine_Text = "str";// book spine annotation text.

	public static final String kCoverSpine_Color = "color";// book spine annotation color.
	

	public static final String kPagePhotoItemSource = "itemSource"; // book photo source

	public static final String kPhotoBookSocialBookDetailOptions = "social_book_detail_options";

	public static final String kPhotoBookSocialBookDetailCaption = "comments"; // content

	public static final String kPhotoBookSocialBookDetailLikes = "like"; // likes

	public static final String kPhotoBookSocialBookDetailLocation = "location"; // location

	public static final String kPhotoBookSocialBookDetailDate = "date"; // created date

	public static final String kResponseUpsellings = "upsellings";

	public static final String kBookPrint = "print"; // book print type


	/**
	 * These size strings are what PrintType wraps; PrintType.fromString compares them
	 * case-insensitively, and the print object of an online book uses them as keys with the
	 * quantity as value.
	 */
	public static final String kBookPrintSizeSmallSoft = "pb_5x7soft_g"; // book print size 5x7 soft, gloss

	public static final String kBookPrintSizeSmallHard = "pb_5x7hard_g"; // book print size 5x7 hard, gloss

	public static final String kBookPrintSizeLargeHard = "pb_8x11hard_g"; // book print size 8x11 hard, gloss

	public static final String kBookPrintSizeLargeHardFlat = "pb_8x11flat_g"; // book print size 8x11 hard flat, gloss

	public static final String kBookPrintSizeLargeHardUltraFlat = "pb_8x11ultraflat_g"; // book print size 8x11 hard flatultra, gloss

	public static final String kBookPrintSizeSmallHardMatte = "pb_5x7hard_m"; // book print size 5x7 hard, matte

	public static final String kBookPrintSizeLargeHardMatte = "pb_8x11hard_m"; // book print size 8x11 hard, matte

	public static final String kBookPrintSizeLargeHardFlatMatte = "pb_8x11flat_m"; // book print size 8x11 hard flat, matte

	public static final String kBookPrintSizeLargeHardUltraFlatMatte = "pb_8x11hardflat_m"; // book print size 8x11 hard flatultra, matte

	public static final String kBookPrintSizeSmallSoftUV = "pb_5x7soft_guv"; // book print size 5x7 soft, gloss uv

	public static final String kBookPrintSizeSmallHardUV = "pb_5x7hard_guv"; // book print size 5x7 hard, gloss uv

	public static final String kBookPrintSizeLargeHardUV = "pb_8x11hard_guv"; // book print size 8x11 hard, gloss uv

	public static final String kBookPrintSizeSmallSoftUVMatte = "pb_5x7soft_muv"; // book print size 5x7 soft, matte uv

	public static final String kBookPrintSizeSmallHardUVMatte = "pb_5x7hard_muv"; // book print size 5x7 hard, matte uv

	public static final String kBookPrintSizeLargeHardUVMatte = "pb_8x11hard_muv"; // book print size 8x11 hard, matte uv

	public static final String kBookPrintSizeSmallHardFlat = "pb_5x7flat_g";
	
	public static final String kBookPrintSizeSmallHardFlatMatte = "pb_5x7flat_m";
	
	/**
	 * Same string as kBookPrintSizeSmallHardUV, so PrintType.fromString on it returns SmallHardUV,
	 * which is declared earlier in PrintType.
	 */
	public static final String kBookPrintSizeSmallHardGloss = "pb_5x7hard_guv";
	
	public static final String kBookPrintSizeSmallSoftMatte = "pb_5x7soft_m";
	
	public static final String kBookPrintSizeHardHalideFlat = "pb_5x7halideflat_g";
	
	public static final String kBookPrintSizeLargeHardHalideFlat = "pb_8x11halideflat_g";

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
	 * Same string as kBookPrintSizeSquareSmallHardUV; fromString returns SquareSmallHardUV for it,
	 * since that constant comes first.
	 */
	public static final String kBookPrintSizeSquareSmallHardGloss = "pb_8x8hard_guv";

	public static final String kBookPrintSizeSquareHardHalideFlat = "pb_8x8halideflat_g";

	public static final String kBookPrintSizeSquareLargeHardHalideFlat = "pb_12x12halideflat_g";
	
	/**
	 * A flat list of size strings; PrintType does not read this array, its constants take the
	 * strings directly.
	 */
	public static final String[] kBookPrintSizeArray = new String[] {
			kBookPrintSizeSmallSoft, kBookPrintSizeSmallHard, kBookPrintSizeLargeHard,
			kBookPrintSizeLargeHardFlat, kBookPrintSizeLargeHardUltraFlat,
			kBookPrintSizeSmallHardMatte, kBookPrintSizeLargeHardMatte,
			kBookPrintSizeLargeHardFlatMatte, kBookPrintSizeLargeHardUltraFlatMatte,
			kBookPrintSizeSmallHardFlat, kBookPrintSizeSmallHardFlatMatte, kBookPrintSizeSmallHardGloss,
			//square printsize
			kBookPrintSizeSquareSmallSoft, kBookPrintSizeSquareSmallHard, kBookPrintSizeSquareLargeHard,
			kBookPrintSizeSmallSoftMatte, kBookPrintSizeSquareLargeHardFlat, kBookPrintSizeSquareLargeHardUltraFlat,
			kBookPrintSizeSquareSmallHardMatte, kBookPrintSizeSquareLargeHardMatte,
			kBookPrintSizeSquareLargeHardFlatMatte, kBookPrintSizeSquareLargeHardUltraFlatMatte,
			kBookPrintSizeSquareSmallSoftUV, kBookPrintSizeSquareSmallHardUV, kBookPrintSizeSquareLargeHardUV, kBookPrintSizeSquareSmallSoftUVMatte,
			kBookPrintSizeSquareSmallHardUVMatte, kBookPrintSizeSquareLargeHardUVMatte,
			kBookPrintSizeSquareSmallHardFlat, kBookPrintSizeSquareSmallHardFlatMatte, kBookPrintSizeSquareSmallHardGloss,
			kBookPrintSizeLargeHardHalideFlat, kBookPrintSizeHardHalideFlat,
			kBookPrintSizeSquareLargeHardHalideFlat, kBookPrintSizeSquareHardHalideFlat
			};

	public static final String kBookQuantity = "printQuantity"; // book print quantity

	/**
	 * doCopyOrder uses this prefix to tell apart item ids it has already rewritten.
	 */
	public static final String kCopyOrderItemPrefix = "JALLATOR"; // item id prefix of copied order items

	public static final String kSendToFriend = "send_to_friend"; //send to friend flag.

	public static final String kResponseIndex = "index";// book index.

	public static final String kResponseIsPostUpsell = "is_post_upsell"; // is post upsell flag.
	
	public static final String kResponseIsPostUpsellUpgrade = "is_post_upsell_upgrade"; // is post upsell upgrade flag.
	
	public static final String kResponseUpgrade = "upgrade";// upgrade json.
	
	public static final String kIsFromHolidayGiftingPcu = "is_from_holiday_gifting_pcu"; // from holiday gifting pcu flag.
	
	/**
	 * @param uuid
	 * @return the file name used in cache directory
	 */
	public static String getPhotoBookFileName(String uuid) {
		// For uuid abc this gives photobook_abc.json, a bare file name handed to the FBYJsonParser
		// internal-storage read and write calls.
		return String.format("photobook_%s.json", uuid);
	}
	/**
	 * @param uuid
	 * @return the book it cache path
	 */
	public static String getPhotoBookCacheDir(String uuid) {
		// Per-book directory under the app item cache with a fixed 1.1 segment,
		// item-cache/1.1/<uuid>; getCacheDir creates it on demand.
		return PurpleRainApp.getLastInstance().getItemCachePath() + File.separator
				+ "1.1" + File.separator + uuid;
	}
	
	/**
	 * uuid to identify this instance.
	 */
	private String uuid;
	
	/**
	 * @return book uuid
	 */
	public String getUUID() {
		return uuid;
	}

	/**
	 * Print type as loaded or copied; getPrintType returns the cart's value instead while the cart
	 * holds this book.
	 */
	private PrintType printType;
	
	/**
	 * @return book print type
	 */
	public PrintType getPrintType() {
		// The cart entry wins over the local field when present, so a print type changed in the
		// cart is what callers and doCopy see.
		if (PBCart.getInstance().hasPhotoBook(uuid)){
			PBCart.BookItem item = PBCart.getInstance().getBookItem(uuid);
			if (item != null){
				return item.getPrintType();
			}
		}
		return printType;
	}

	/**
	 * Quantity from the saved print key or the online print object; getPrintQuantity also prefers
	 * the cart entry over it.
	 */
	private int printQuantity;
	
	/**
	 * @return book print quantity
	 */
	public int getPrintQuantity() {
		if (PBCart.getInstance().hasPhotoBook(uuid)){
			PBCart.BookItem item = PBCart.getInstance().getBookItem(uuid);
			if (item != null){
				return item.getQuantity();
			}
		}
		return printQuantity;
	}

	/**
	 * Progress marker for the template fetch: reset to 0 when fetching starts, set to 1 when a
	 * fetch response arrives, and to 2 once a template id's answer has been handled.
	 */
	private int m_fetchTemplateResult = 0;

	/**
	 * @return upsellig array
	 */
	public ArrayList<String> getUpsellings() {
		// The cart's upsell list is used only when non-empty; otherwise the book's own list,
		// filled by load or loadOnline, is returned.
		if (PBCart.getInstance().hasPhotoBook(uuid)){
			PBCart.BookItem item = PBCart.getInstance().getBookItem(uuid);
			if (item != null && item.getUpsellingData().size() > 0){
				return item.getUpsellingData();
			}
		}
		return upsellings;
	}
	
	/**
	 * @param uuid
	 * @return WDPhotoBook
	 */
	public static WDPhotoBook loadWithUUID(String uuid) {
		// Reads the atomically saved local JSON for this uuid and fills a new book through load; a
		// missing or unreadable file is reported to TrackRepository and yields null.
		String filename = getPhotoBookFileName(uuid);
		JSONObject json = FBYJsonParser.getJSONFormInternalStorageAtomic(PurpleRainApp.getLastInstance(), filename);
		if (json != null) {
			WDPhotoBook book = new WDPhotoBook();
			book.load(json);
			return book;
		} else {
			TrackRepository.getInstance().trackException(new RuntimeException("getJSONFormInternalStorage fail"), "WDPhotoBook_loadWithUUID",null);
		}
		return null;
	}

	/**
	 * @param json
	 * @param isPremade
	 * @param allowEmptySpine
	 * @param listener
	 * @return WDPhotoBook
	 */
	public static WDPhotoBook loadWithOnlineJSON(JSONObject json, boolean isPremade, boolean allowEmptySpine, IOnlineBookLoadListener listener) {
		if (json != null) {
			WDPhotoBook book = new WDPhotoBook();
			// The listener has to be set before loadOnline, because loadOnline ends in
			// checkTemplateFromOnline, which calls it right away when no templates need fetching
			// and otherwise after the last fetch answer.
			book.setOnlineBookLoadListener(listener);
			// Passing false for the self-service flag gives the book a fresh random uuid and
			// stores the JSON book id as the premade or reorder id, depending on isPremade.
			book.loadOnline(json, isPremade, false, allowEmptySpine);
			return book;
		}
		return null;
	}

	/**
	 * Creation time in whole seconds, as set by setBookCreatedTimeAsCurrent; load replaces a
	 * missing or zero value with the current time.
	 */
	private long bookCreatedTime;

	private String locale;
	
	public static interface IOnlineBookLoadListener {
		void onLoadComplete(WDPhotoBook book);
	}
	
	/**
	 * @param uuid
	 * @param json
	 * @param listener
	 * @return WDPhotoBook
	 */
	public static WDPhotoBook loadWithOnlineJSONSelf(String uuid, JSONObject json, IOnlineBookLoadListener listener) {
		if (json != null) {
			WDPhotoBook book = new WDPhotoBook();
			// Set before the book is added to the manager cache; loadOnline, called with the
			// self-service flag, then replaces it with the JSON book id.
			book.uuid = uuid;
			WDPhotoBookManager.getInstance().addPhotoBookToCache(book);
			book.setOnlineBookLoadListener(listener);
			book.loadOnline(json, false, true, false);
			return book;
		}
		return null;
	}

	/**
	 * Print products, each carrying the size string it is stored and sent as. Non-square constants
	 * come before square ones, and declaration order matters to fromString where two constants
	 * share a string.
	 */
	public static enum PrintType {
		SmallSoft(kBookPrintSizeSmallSoft), SmallHard(kBookPrintSizeSmallHard), LargeHard(kBookPrintSizeLargeHard),
		LargeHardFlat(kBookPrintSizeLargeHardFlat), LargeHardUltraFlat(kBookPrintSizeLargeHardUltraFlat),
		SmallHardMatte(kBookPrintSizeSmallHardMatte), LargeHardMatte(kBookPrintSizeLargeHardMatte),
		LargeHardFlatMatte(kBookPrintSizeLargeHardFlatMatte), LargeHardUltraFlatMatte(kBookPrintSizeLargeHardUltraFlatMatte),
		SmallSoftUV(kBookPrintSizeSmallSoftUV), SmallHardUV(kBookPrintSizeSmallHardUV),LargeHardUV(kBookPrintSizeLargeHardUV),
		SmallSoftUVMatte(kBookPrintSizeSmallSoftUVMatte), SmallHardUVMatte(kBookPrintSizeSmallHardUVMatte),
		LargeHardUVMatte(kBookPrintSizeLargeHardUVMatte), SmallHardFlat(kBookPrintSizeSmallHardFlat),
		SmallHardFlatMatte(kBookPrintSizeSmallHardFlatMatte), SmallHardGloss(kBookPrintSizeSmallHardGloss),
		SmallSoftMatte(kBookPrintSizeSmallSoftMatte), SmallHardHalide(kBookPrintSizeHardHalideFlat),
		LargeHardHalide(kBookPrintSizeLargeHardHalideFlat),
		
		SquareSmallSoft(kBookPrintSizeSquareSmallSoft), SquareSmallHard(kBookPrintSizeSquareSmallHard), SquareLargeHard(kBookPrintSizeSquareLargeHard), 
		SquareLargeHardFlat(kBookPrintSizeSquareLargeHardFlat), SquareLargeHardUltraFlat(kBookPrintSizeSquareLargeHardUltraFlat), 
		SquareSmallHardMatte(kBookPrintSizeSquareSmallHardMatte),SquareLargeHardMatte(kBookPrintSizeSquareLargeHardMatte), 
		SquareLargeHardFlatMatte(kBookPrintSizeSquareLargeHardFlatMatte), SquareLargeHardUltraFlatMatte(kBookPrintSizeSquareLargeHardUltraFlatMatte),
		SquareSmallSoftUV(kBookPrintSizeSquareSmallSoftUV), SquareSmallHardUV(kBookPrintSizeSquareSmallHardUV), SquareLargeHardUV(kBookPrintSizeSquareLargeHardUV), 
		SquareSmallSoftUVMatte(kBookPrintSizeSquareSmallSoftUVMatte), SquareSmallHardUVMatte(kBookPrintSizeSquareSmallHardUVMatte), SquareLargeHardUVMatte(kBookPrintSizeSquareLargeHardUVMatte),
		SquareSmallHardFlat(kBookPrintSizeSquareSmallHardFlat), SquareSmallHardFlatMatte(kBookPrintSizeSquareSmallHardFlatMatte),
		SquareSmallHardHalide(kBookPrintSizeSquareHardHalideFlat), SquareLargeHardHalide(kBookPrintSizeSquareLargeHardHalideFlat),
		SquareSmallHardGloss(kBookPrintSizeSquareSmallHardGloss)
		;
		private String value;
		PrintType(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return this.value;
		}
		
		/**
		 * Linear, case-insensitive search of the constants; null or an unknown string falls back
		 * to SmallSoft instead of failing, so the result is never null. For example pb_8X8HARD_G
		 * maps to SquareSmallHard.
		 */
		public static PrintType fromString(final String value) {
			if (value != null) {
				for (final PrintType pt : PrintType.values()) {
					if (value.equalsIgnoreCase(pt.value)) {
						return pt;
					}
				}
			}
			return PrintType.SmallSoft;
		}
		
		/**
		 * True for every Square constant; loadOnline uses it to mark the whole book square.
		 */
		public boolean isSquare (){
			return this == PrintType.SquareSmallSoft || this == PrintType.SquareSmallHard || this == PrintType.SquareLargeHard
					|| this == PrintType.SquareLargeHardFlat || this == PrintType.SquareLargeHardUltraFlat
					|| this == PrintType.SquareSmallHardMatte || this  == PrintType.SquareLargeHardMatte || this == PrintType.SquareLargeHardFlatMatte
					|| this == PrintType.SquareLargeHardUltraFlatMatte || this  == PrintType.SquareSmallSoftUV || this == PrintType.SquareSmallHardUV
					|| this  == PrintType.SquareLargeHardUV || this == PrintType.SquareSmallSoftUVMatte || this == PrintType.SquareSmallHardUVMatte 
					|| this == PrintType.SquareLargeHardUVMatte || this == PrintType.SquareSmallHardHalide || this == PrintType.SquareLargeHardHalide 
					|| this  == PrintType.SquareSmallHardFlat || this == PrintType.SquareSmallHardFlatMatte
					|| this  == PrintType.SquareSmallHardGloss;
		}
		
		/**
		 * Broader than the static isSmallSoft(PrintType) below: this one also counts the UV, UV
		 * matte and matte soft variants, while the static form accepts only SmallSoft and
		 * SquareSmallSoft.
		 */
		public boolean isSmallSoft(){
			return this == PrintType.SmallSoft || this == PrintType.SmallSoftUV || this == PrintType.SmallSoftUVMatte ||
					this  == PrintType.SmallSoftMatte ||
					this == PrintType.SquareSmallSoft || this == PrintType.SquareSmallSoftUV || this == PrintType.SquareSmallSoftUVMatte;
		}
		
		/**
		 * @param printType print type, possibly a halide one
		 * @return the real print type
		 */
		public static PrintType getRealPrintType(PrintType printType){
			// Maps each of the four halide constants to its plain hard counterpart, for example
			// LargeHardHalide to LargeHard; every other type comes back unchanged.
			// getHalidePrintType is the inverse for those four pairs.
			PrintType realType = printType;
			switch (printType){
			case SmallHardHalide:
				realType = PrintType.SmallHard; break;
			case LargeHardHalide:
				realType = PrintType.LargeHard; break;
			case SquareSmallHardHalide:
				realType = PrintType.SquareSmallHard; break;
			case SquareLargeHardHalide:
				realType = PrintType.SquareLargeHard; break;
			default:
				break;
			}
			return realType;
		}
		
		/**
		 * 
		 * @param printType is the real type
		 * @return the halide type
		 */
		public static PrintType getHalidePrintType(PrintType printType){
			PrintType realType = printType;
			switch (printType){
			case SmallHard:
				realType = PrintType.SmallHardHalide; break;
			case LargeHard:
				realType = PrintType.LargeHardHalide; break;
			case SquareSmallHard:
				realType = PrintType.SquareSmallHardHalide; break;
			case SquareLargeHard:
				realType = PrintType.SquareLargeHardHalide; break;
			default:
				break;
			}
			return realType;
		}
		
		public static boolean isSmallSoft(PrintType type) {
			return type == PrintType.SmallSoft || type == PrintType.SquareSmallSoft;
		}
		
		public static boolean isSmallHard(PrintType type) {
			return type == PrintType.SmallHard || type == PrintType.SquareSmallHard;
		}
		
		public static boolean isLargeHard(PrintType type) {
			return type == PrintType.LargeHard || type == PrintType.SquareLargeHard;
		}
	}
	
	/**
	 * Result of isHaveAdditionalPaidBlankPage, which picks the case from the inner page count and
	 * the number of blank inner pages.
	 */
	public static enum TYPE_BLANKPAGE{
		TYPE_NONE,//不计费
		TYPE_IS20PAGE_4MOREBLANK,//20页基础页面+4个以上空白页：可手动删除空白页
		TYPE_IS20PAGE_3LESSBLANK,//20页基础页面+3个以内空白页：不可手动删除空白页
		TYPE_OVER20PAGE_1MOREBLANK,//超过20页基础页面，页数=20+a+b，其中a+b>=1： 不可手动删除空白页
	}
	
	/**
	 * Each value string equals its constant name, so load can rebuild the enum with valueOf from
	 * what getBookJSON wrote; any other stored text makes valueOf throw.
	 */
	public static enum ReOrderFrom {
		OrderSummary("OrderSummary"), MyOrders("MyOrders");
		public String value;
		ReOrderFrom(String ths) {
			value = ths;
		}
	}
	
	public interface RefreshBgListener {
		public void onBgRefreshed();
	}
	
	private String version = "1.6"; // book protocol version.
	private String dimensionVersion = "1.2"; // book dimension version.

	/**
	 * load stores -1 here when the saved book has no value for it.
	 */
	private String bookCreatedAppVersion = null;  // app version the book was created with.
	
	private int revision = 0;
	private String name;
	private boolean paid;


	private boolean isRenamed = false;
	private String previewUrl;
	private ArrayList<String> upsellings = new ArrayList<String>();
	private JSONObject upgradeJson;

	
	/**
	 * Background for inner pages, a color, theme or pattern. save and exportJSONObject write it by
	 * type under bkgnd_color, and setBookBg copies it to the cover unless a custom cover
	 * background is set.
	 */
	private WDBackgroundBase bookBg = null; // background of pages
	/**
	 * When true, setBookBg leaves bgColor_cover alone and the full caption refresh skips cover
	 * pages; loadOnline derives it by comparing the cover color with the book background.
	 */
	private boolean isBgColorCoverSet = false; // is customed cover background color?
	private boolean isBgColorCoverManuallySet = false; // is cover background manual changed.
	private WDBackgroundBase bgColor_cover; // cover background.
	/**
	 * Page order built by the constructors and loadOnline: front cover, inside front cover, the
	 * inner pages, an AddPage placeholder, inside rear cover, rear cover. getInternalPageCount
	 * (size minus 5) and the UI index helpers depend on this shape.
	 */
	private ArrayList<WDPage> pages = new ArrayList<WDPage>();

	private boolean isCopyOrder = false;
	
	private boolean sendToFriend;

	private boolean isTempCoverUploaded = false;
	
	private boolean bookHasChooseStyle = false;
	
	private WDPage currentPage;

	private ReOrderFrom reorderFrom;
	
	private String reorderId;
	
	private String premadeBookIdRelated;
	
	private String reorderBookIdRelated;
	
	private String oldBookIdRelated;

	private String selfServiceEditAction;
	
	/**
	 * -1 means unset; getBookJSON writes it only when it differs from -1.
	 */
	private int index = -1;
	private boolean is_post_upsell = false;
	private boolean is_post_upsell_upgrade = false;
	private boolean isSelfService = false;
	private JSONObject photoDates;
	private boolean isReorderBook = false;
	private boolean isSocialBook = false;
	private boolean social_meta_likes = true;
	private boolean social_meta_caption = true;
	private boolean social_meta_location = true;
	private boolean social_meta_date = true;
	private boolean isFoilCover = false;
	private boolean isFoilTextCover = false;
	/**
	 * tag for different sorting types of photo
	 */
	public int sortPhotoByWhat;

	/**
	 * Persisted as is; load reads it with optInt, which gives 0 when the key is missing.
	 */
	private int currentPageIndex = -1;
	/**
	 * loadOnline can leave this null when the online book has no spine and neither self-service
	 * nor allowEmptySpine applies; the save and export paths skip a null spine and
	 * showLayoutDeletedDialog recreates one.
	 */
	private WDCoverSpine coverSpine = new WDCoverSpine();// book spine annotation.
	private boolean isCoverSpineSet = false;

	/**
	 * decide if from holiday gifting pcu landing page
	 */
	private boolean isFromHolidayGiftingPCU = false;

	private boolean isSquare = false;

	/**
	 * Both helpers receive this book while field initializers run, before any constructor body, so
	 * they exist even for the empty constructor used by load.
	 */
	private BookCommonHelper commonHelper = new BookCommonHelper(this);// book common helper, handle photobook common functions.
	private BookAddPagesHelper addPagesHelper = new BookAddPagesHelper(this);// book add pages helper, handle photobook add pages functions.
	/**
	 * Every photo item of the book, including unused ones; page photos refer to entries by item
	 * id. Adds go through addPhoto or addJallaTorPhoto, which dedupe by id under the book lock.
	 */
	private Vector<WDPhotoItem> photoItems = new Vector<WDPhotoItem>();// book photo items.

    /**
     * Template ids whose online fetch failed; checkLayouts reports pages using them, and
     * showLayoutDeletedDialog clears the list.
     */
    private List<String> deleteTemplateIds = new ArrayList<>();
    /**
     * Set true when loadOnline finds layout templates to fetch, false when none are missing.
     */
    private boolean needDownloadTemplate = false;

    private IOnlineBookLoadListener m_IOnlineBookLoadListener;

	/**
	 * Construct action.
	 * @param name
	 * @param photos
	 * @param photoDates
	 * @param rearPhoto
	 * @param coverPhoto
	 */
	public WDPhotoBook(String name, List<Photo> photos, JSONObject photoDates, Photo rearPhoto, Photo coverPhoto) {
		// Chaining to the empty constructor stamps the creation time; isSquare is never assigned
		// in this constructor, so it stays false and every page below is built non-square.
		this();
		this.version = "1.6"; // book protocol version.
		// The dimension version comes from the latest non-square dimension, matching the false
		// isSquare.
		this.dimensionVersion = DimensionHelper.getInstance().getLatestDimension(isSquare).version; // book dimension version.
		this.bookCreatedAppVersion = Preference.getVersionCode();
		this.revision = 0;
		this.uuid = UUID.randomUUID().toString();
		this.name = name;

		// isCoverSpineSet is still false in a new book, so the spine starts with the book name.
		if (!isCoverSpineSet) {
			coverSpine.setText(name);
		}
		this.isSocialBook = true;
		this.social_meta_likes = true;
		this.social_meta_caption = true;
		this.social_meta_location = true;
		this.social_meta_date = true;
		this.photoDates = photoDates;
		int DEFAULT = DEFAULT_BG_COLOR;
		String bkgnd_color = CommonUtils.hexStringForColor(DEFAULT);
		bookBg = new WDBackgroundColor(bkgnd_color);
		// The page list is still empty here, so setBookCoverBg only stores the cover background
		// without refreshing caption colors.
		setBookCoverBg(bookBg);
		// The front cover takes the default social cover layout and its first layout mode, then
		// gets the cover photo in its first photo slot and the book name in its first caption
		// slot.
		WDPage page = doAddPageWithType(PageType.CoverFront, isSquare);
		page.setLayoutTemplateLocal(WDLayoutTemplateManager.getInstance().getDefaultSocialFrontCoverLayout());
		page.setLayoutLocal(page.getLayoutTemplate().getLayoutModes().get(0));
		addPhotoToPage(page, coverPhoto, page.getLayoutTemplate());
		addCoverCaption(page, page.getLayoutTemplate(), name);

		// The inside front cover follows the front cover to keep the fixed page order.
		doAddPageWithType(PageType.CoverFrontBack, isSquare);

		// Find the first layout template.
		boolean isSquare = isSquare();
		// Social inner-page templates, filtered with 1 for square books and 0 otherwise; the list
		// must be non-empty, because its first entry is the fallback choice for each photo.
		ArrayList<WDLayoutTemplate> aryTemplates = WDLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(isSquare ? 1 : 0, -1);

		// At least the minimum number of inner pages, or one per photo when there are more photos;
		// pages past the last photo stay empty. With a minimum of 20 and 7 photos, 20 pages are
		// made and 13 stay blank.
		final int pageCount = INNER_PAGE_MIN_NUM > photos.size()?INNER_PAGE_MIN_NUM:photos.size();
		for (int i = 0; i < pageCount; i++) {
			WDPage pg = doAddPageWithType(PageType.Page, isSquare);
			if (photos.size() > i) {
				Photo photo = photos.get(i);
				// Starts from the first template as fallback. A landscape photo takes the first
				// template with shape 2 regardless of position. A portrait or square photo takes
				// each template of its shape in turn and stops at one whose position fits the
				// page: even i wants position 2, odd i position 1; without such a match the last
				// template of that shape is kept.
				WDLayoutTemplate selectedTemplate = aryTemplates.get(0);

				// photo sharp: 0 portrait, 1 square, 2 landscape; position: 1 left, 2 right
				if (!photo.isSquare && !PhotoEditHelper.isSelectSuqareSize(new RectF(0,0,photo.width,photo.height))) {
					if (photo.width > photo.height) {
						// landscape
						for (WDLayoutTemplate template: aryTemplates) {
                            if (template.getPhotoSharp() == 2) {
                                selectedTemplate = template;
                                break;
                            }
						}
					} else if (photo.width < photo.height) {
						for (WDLayoutTemplate template: aryTemplates) {
                            if (template.getPhotoSharp() == 0) {
                                selectedTemplate = template;
                                if ((i % 2 == 0 && template.getPosition() == 2)
                                        || (i % 2 == 1 && template.getPosition() == 1)) {
                                    break;
                                }
                            }
						}
					}
				} else {
					for (WDLayoutTemplate template: aryTemplates) {
                        if (template.getPhotoSharp() == 1) {
                            selectedTemplate = template;
                            if ((i % 2 == 0 && template.getPosition() == 2)
                                    || (i % 2 == 1 && template.getPosition() == 1)) {
                                break;
                            }
                        }
					}
				}
				pg.setLayoutTemplateLocal(selectedTemplate);
				pg.setLayoutLocal(selectedTemplate.getLayoutModes().get(0));
				WDPhoto xp = addPhotoToPage(pg, photo, pg.getLayoutTemplate());
				// Adds the social captions for the placed photo, using the photo item that
				// addPhotoToPage just registered.
				pg.addSicialCaptions(xp, getItemByItemID(xp.itemID));
			}
		}

		// AddPage, inside rear cover and rear cover close the page list in that order.
		doAddPageWithType(PageType.AddPage, isSquare);
		doAddPageWithType(PageType.CoverRearBack, isSquare);
		// Create the back basic theme.
		WDPage pageCoverRear = doAddPageWithType(PageType.CoverRear, isSquare);

		// The rear photo goes into the profile_id slot of the rear cover; with no rear photo that
		// slot stays empty.
		if (rearPhoto != null) {
			addPhotoToRearCoverPage(pageCoverRear, rearPhoto);
		}
		// The book is written only now that every page exists, since save skips a book below the
		// minimum inner page count.
		save();
    }
	
	/**
	 * Construct action.
	 * <p>
	 * What this action (contracture function) need to do:<br/>
	 * 1. generate the uuid<br/>
	 * 2. create the pages for the photo book.<br/>
	 * 3. save it.
	 */
    public WDPhotoBook(String version, boolean isSquare) {
    	// isSquare is set first because the dimension lookup and every page added below depend on
    	// it.
    	this.isSquare = isSquare;
        this.version = version; // book protocol version.
		this.dimensionVersion = DimensionHelper.getInstance().getLatestDimension(isSquare).version; // book dimension version.
		this.bookCreatedAppVersion = Preference.getVersionCode();
		this.revision = 0;
		uuid = UUID.randomUUID().toString();
		// A fresh random uuid means every new book writes to its own local file name.
		setBookCreatedTimeAsCurrent();

		// The default name is the current date formatted per market: month first in a US locale
		// unless an FPLocalize check picks a day-first pattern and locale; the Spanish pattern
		// inserts de, and the German and Austrian ones put a dot after the day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
		if (FPLocalize.isUK()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
		} else if (FPLocalize.isFR()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE);
		} else if (FPLocalize.isDE()) {
			dateFormat = new SimpleDateFormat("dd. MMMM yyyy", Locale.GERMANY);
		} else if (FPLocalize.isIT()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ITALY);
		} else if (FPLocalize.isCA()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.CANADA);
		} else if (FPLocalize.isES()) {
			dateFormat = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
		} else if (FPLocalize.isIE()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "IE"));
		} else if (FPLocalize.isNL()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl", "NL"));
		} else if (FPLocalize.isPL()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("pl", "PL"));
		} else if (FPLocalize.isSE()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("sv", "SE"));
		} else if (FPLocalize.isBE()) {
			dateFormat = new SimpleDateFormat("dd MMMM yyyy", FPLocalize.getCurrentLocale());
		} else if (FPLocalize.isAT()) {
			dateFormat = new SimpleDateFormat("dd. MMMM yyyy", new Locale("de", "AT"));
		}

		name = dateFormat.format(new Date());
		// A new book has no manual spine, so the spine text starts as the date name.
		if (!isCoverSpineSet) {
			coverSpine.setText(name);
		}

		int DEFAULT = DEFAULT_BG_COLOR;
		String bkgnd_color = CommonUtils.hexStringForColor(DEFAULT);
		bookBg = new WDBackgroundColor(bkgnd_color);
		// Builds the fixed page order from empty: covers, the minimum number of blank inner pages,
		// AddPage, inside rear cover, rear cover.
		pages.clear();

        // Create the cover basic theme.
		doAddPageWithType(PageType.CoverFront, isSquare);
		doAddPageWithType(PageType.CoverFrontBack, isSquare);

        for (int i = 0; i < INNER_PAGE_MIN_NUM; i++) {
        	doAddPageWithType(PageType.Page, isSquare);
        }
		doAddPageWithType(PageType.AddPage, isSquare);
		doAddPageWithType(PageType.CoverRearBack, isSquare);
		// Create the back basic theme.
		WDPage pageCoverRear = doAddPageWithType(PageType.CoverRear, isSquare);

		// isSocialBook is false in a book made here, so the rear cover's profile photo is hidden.
		if (!isSocialBook()) {
			pageCoverRear.setProfilePhotoShown(false);
		}
		// Set after the pages exist, so the cover background also refreshes the cover caption
		// colors.
		setBookCoverBg(bookBg);
		// Reloads photo items stored in the database under the new uuid.
		loadAllPhotoItem();
		upsellings.clear();
        // Saved right away, so the new book exists on disk before any edit.
        save();
    }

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

	/**
	 * Seconds, not milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000.
	 */
	void setBookCreatedTimeAsCurrent() {
        bookCreatedTime = System.currentTimeMillis() / 1000;
    }

    void setBookLocale() {
        locale = FPLocalize.getLocaleString();
    }

	public String getBookLocale() {
		return locale;
	}

	/**
	 * Places a photo on the rear cover in the fixed profile_id slot, registering the photo item
	 * first so the page photo can carry its item id.
	 */
	private WDPhoto addPhotoToRearCoverPage(WDPage pageCoverRear, Photo photo) {
		WDPhoto rearPhoto = new WDPhoto();
		rearPhoto.setParent(pageCoverRear);
		rearPhoto.slotName = "profile_id";

		// Source.DropboxListAll is turned into Source.Dropbox before the item is created, so the
		// item made here carries Source.Dropbox.
		if (photo.from == Source.DropboxListAll) {
			photo.from = Source.Dropbox;
		}
		// Add the photo to the items list.
		WDPhotoItem item = addPhoto(rearPhoto, photo);
		String itemID = item.getItemID();
		rearPhoto.itemID = itemID;

		pageCoverRear.addPhotoLocal(rearPhoto);

		return rearPhoto;
	}

	/**
	 * Puts the photo into the first photo slot of the template for the page's current layout; the
	 * template must list at least one slot for that layout.
	 */
	private WDPhoto addPhotoToPage(WDPage pg, Photo photo, WDLayoutTemplate selectedTemplate) {
		WDPhoto xp = new WDPhoto();
		xp.setParent(pg);

		List<WDPhotoSlot> slots = selectedTemplate.getLayoutTemplatePhotoSlots(pg.getLayout());
		xp.slotName = slots.get(0).pslotName;

		if (photo.from == Source.DropboxListAll) {
			photo.from = Source.Dropbox;
		}
		// Add the photo to the items list.
		WDPhotoItem item = addPhoto(xp, photo);
		String itemID = item.getItemID();
		xp.itemID = itemID;

		pg.addPhotoLocal(xp);
		return xp;
	}

	/**
	 * The first caption slot receives the given text and every further slot an empty caption, so
	 * each caption slot of the cover layout has a caption object. A JSONException on one slot is
	 * printed and that slot skipped.
	 */
	private void addCoverCaption(WDPage pg, WDLayoutTemplate selectedTemplate, String astr) {
		List<WDCaptionSlot> slots = selectedTemplate.getLayoutTemplateCaptionSlots(pg.getLayout());

		if (slots != null && slots.size() > 0) {
			WDCaptionSlot slot = slots.get(0);
			if (slot != null) {
				WDCaption caption = new WDCaption(pg);
				try {
					caption.setSlotName(slot.pslotName);
					caption.setContent(astr);
					pg.addCaptionLocal(caption);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int i = 1; i < slots.size(); i++) {
				WDCaptionSlot slotN = slots.get(i);
				if (slotN == null) continue;
				WDCaption caption = new WDCaption(pg);
				try {
					caption.setSlotName(slotN.pslotName);
					caption.setContent("");
					pg.addCaptionLocal(caption);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Construct an empty photo book, all the information should be updated using the action 
	 * {@link #load(JSONObject)}
	 */
    public WDPhotoBook() {
		// Only stamps the creation time; uuid, pages and backgrounds stay unset until load,
		// loadOnline or doCopy fills them, so page and background methods cannot be used on a bare
		// instance.
		setBookCreatedTimeAsCurrent();
    }

	public boolean isCoverSpineSet() {
		return isCoverSpineSet;
	}

	public void setIsCoverSpineSet(boolean isCoverSpineSet) {
		this.isCoverSpineSet = isCoverSpineSet;
	}

	public void newCoverSpine() {
		// Replaces the spine with a new default one; load uses it when no spine was saved, and
		// showLayoutDeletedDialog when loadOnline left it null.
		coverSpine = new WDCoverSpine();
    }

	public void setCoverSpine(WDCoverSpine coverSpine) {
		// Copies the values into the existing spine object instead of keeping the argument, so the
		// caller's spine and this book's remain separate objects.
		this.coverSpine.doCopy(coverSpine);
	}

    public WDCoverSpine getCoverSpine() {
		return coverSpine;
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

    /**
     * 为封面设置背景
     */
	public void setCoverBg(WDBackgroundBase bkg) {
		// Marks the cover as custom first, so later setBookBg calls leave the cover background
		// alone.
		isBgColorCoverSet = true;
		// A front-cover template with a fixed background overrides the requested background with
		// its fixed color; if reading that color throws, the requested background is kept.
		if (getPageCoverFront() != null && getPageCoverFront().getLayoutTemplate() != null && getPageCoverFront().getLayoutTemplate().isBgFixed()) {
			try {
				bkg = new WDBackgroundColor(getPageCoverFront().getLayoutTemplate().getFixedBgColor());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setBookCoverBg(bkg);//设置当前背景
		save();
	}

	/**
	 * Stores the cover background; bkg must be non-null because its color name is logged. Captions
	 * are refreshed only once pages exist, since the refresh reads the first and last pages.
	 */
	private void setBookCoverBg(WDBackgroundBase bkg) {
    	this.bgColor_cover = bkg;
		Log.i("ThemePatternColor", "WDPhotoBook setBookCoverBg " + bkg.getColorName());
		if (pages.size() > 0) {
			updateCaptionColorByBackgroundColorAndPattern(true);
		}
	}

    /**
     * Drops both custom flags but keeps bgColor_cover; the covers are repainted with it, and the
     * next setBookBg will replace it with the book background.
     */
    public void clearCoverBg(){
    	isBgColorCoverSet = false;
    	isBgColorCoverManuallySet = false;
		updateCaptionColorByBackgroundColorAndPattern(true);
        save();
    }

    public void setBgColorCoverManuallySet(boolean isBgColorCoverManuallySet) {
    	this.isBgColorCoverManuallySet = isBgColorCoverManuallySet;
    }

    public boolean isBgColorCoverManuallySet() {
        return isBgColorCoverManuallySet;
    }

	public WDBackgroundBase getBookBg() {
		return bookBg;
	}

	/**
	 * Sets the inner-page background; the cover follows unless a custom cover background was set,
	 * and every inner page loses its manual background flag through the caption refresh.
	 */
	public void setBookBg(WDBackgroundBase bkg) {
		this.bookBg = bkg;
		if (!isBgColorCoverSet) {
			setBookCoverBg(bkg);
		}
		updateCaptionColorByBackgroundColorAndPattern(false);//更新内页caption字体颜色
		save();
	}

	//判断封面是否是fixed
	public boolean isCoverBgFixed(){
		// True only when the front cover's template exists and reports a fixed background.
		if (getPageCoverFront() != null) {
			WDPage pageCoverFront = getPageCoverFront();
			if (pageCoverFront.getLayoutTemplate() != null && pageCoverFront.getLayoutTemplate().isBgFixed()) {
                return true;
            }
		}
		return false;
	}

	/**
	 * Returns the template's fixed color, or null when the cover is not fixed or the color cannot
	 * be read.
	 */
	public String getCoverFixedBg(){
		if (isCoverBgFixed()) {
			try {
				return getPageCoverFront().getLayoutTemplate().getFixedBgColor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	public boolean isBgColorCoverSet() {
        return isBgColorCoverSet;
    }

	public String getBgPatternNameFrontCover(){
		return getBgPatternNameCover(true);
    }

	public String getBgPatternNameRearCover(){
		return getBgPatternNameCover(false);
    }
	
    private String getBgPatternNameCover(boolean isFront) {
    	if (isFront && getPageCoverFront() != null) {
    		return getPageCoverFront().getBgPatternName();
    	}
    	if (!isFront && getPageCoverRear() != null) {
    		return getPageCoverRear().getBgPatternName();
    	}
    	return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
        // A spine the user set by hand keeps its text; otherwise both spine text and refer text
        // follow the full, untruncated name.
        if (!isCoverSpineSet) {
        	coverSpine.setText(name);
        	coverSpine.setReferText(name);
        }
		// Names longer than 25 characters, or 24 when the name counts as emoji text, are shortened
		// by addEllipsize; a 30-character plain name becomes its first 22 characters plus three
		// dots, 25 in all. name must be non-null, since its length is read.
		int maxLenth = 25;
		if (CommonUtils.isEmojiString(name)){
			maxLenth = 24;
		}
		if (name.length() > maxLenth){
			this.name = addEllipsize(name, maxLenth);
		} else {
			this.name = name;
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
		return this.isRenamed;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public boolean isFoilCover() {
		return isFoilCover;
	}

	public void setFoilCover(boolean isFoilCover) {
		this.isFoilCover = isFoilCover;
	}

	public boolean isFoilTextCover() {
		return isFoilTextCover;
	}

	public void setFoilTextCover(boolean isFoilTextCover) {
		this.isFoilTextCover = isFoilTextCover;
	}

	public boolean isFromHolidayGiftingPCU() {
		return isFromHolidayGiftingPCU;
	}

	public void setFromHolidayGiftingPCU(boolean isFromHolidayGiftingPCU) {
		this.isFromHolidayGiftingPCU = isFromHolidayGiftingPCU;
	}

	public boolean isReorderBook() {
		return isReorderBook;
	}

	public void setReorderBook(boolean isReorderBook) {
		this.isReorderBook = isReorderBook;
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

	public String getSelfServiceEditAction() {
		return selfServiceEditAction;
	}

	public void setSelfServiceEditAction(String selfServiceEditAction) {
		this.selfServiceEditAction = selfServiceEditAction;
	}

	public void setkBookIsSocial(boolean isSocialBook) {
		this.isSocialBook = isSocialBook;
	}

	public boolean isSocialBook() {
		return isSocialBook;
	}

	public boolean isPremadeBook() {
		// A book counts as premade when it carries a premade book id; loadOnline sets one only for
		// premade online books and empties it otherwise.
		return ! TextUtils.isEmpty(this.premadeBookIdRelated);
	}

	public void setSocialMetaLikes(boolean s) {
		this.social_meta_likes = s;
	}

	public boolean isSocialMetaLikes() {
		return social_meta_likes;
	}

	public void setSocialMetaCaption(boolean s) {
		this.social_meta_caption = s;
	}

	public boolean isSocialMetaCaption() {
        return social_meta_caption;
    }

	public void setSocialMetaLocation(boolean s) {
		this.social_meta_location = s;
	}

	public boolean isSocialMetaLocation() {
		return social_meta_location;
	}

	public void setSocialMetaDate(boolean s) {
		this.social_meta_date = s;
	}

	public boolean isSocialMetaDate() {
		return social_meta_date;
	}

	public boolean isTempCoverUploaded() {
		return isTempCoverUploaded;
	}

	/**
	 * Unlike most flag setters, this one and setBookHasChooseStyle save at once.
	 */
	public void setTempCoverUploaded(boolean isTempCoverUploaded) {
		this.isTempCoverUploaded = isTempCoverUploaded;
		save();
	}

	public boolean isBookHasChooseStyle() {
		return bookHasChooseStyle;
	}

	public void setBookHasChooseStyle(boolean bookHasChooseStyle) {
		this.bookHasChooseStyle = bookHasChooseStyle;
		save();
	}

    /**
     * The front cover is pages[0]; this throws on an empty list, so callers that test the result
     * for null are only guarding a null entry.
     */
    public WDPage getPageCoverFront() {
        return pages.get(0);
    }
    
    private WDPage getInternalPage(int pageIndex) {
        return commonHelper.getInternalPage(pageIndex);
    }
    
    /**
     * The rear cover is the last page; like the front cover accessor it needs a non-empty list.
     */
    public WDPage getPageCoverRear() {
        return pages.get(pages.size() - 1);
    }
    
    /**
     * Subtracts the five fixed pages: two front covers, the AddPage and two rear covers. A
     * 25-entry list has 20 inner pages.
     */
    public int getInternalPageCount() {
        return pages.size() - 5;
    }

	/**
	 * Inner pages plus the AddPage placeholder, 21 for a 25-entry list; exportJSONObject walks
	 * this many internal pages.
	 */
	private int getInternalPageCountWithBlankPage() {
		return pages.size() - 4;
    }

    /**
     * Pages shown in the editor. With an odd inner count the AddPage fills the last spread and
     * every page shows; with an even count it is hidden. For 20 inner pages the list has 25
     * entries and 24 show; for 21 inner pages all 26 show.
     */
    public int getAllUIPageCount() {
        return getInternalPageCount() % 2 == 1? pages.size(): pages.size() - 1;
    }

    public int getAllUIPageCountWithBlankPage() {
        return pages.size();
    }
    
    public ArrayList<WDPage> getAllPages() {
        return pages;
    }

	/**
	 * 页数小于20页直接提醒，页数大于20就需要判断Fix页里是否有空白slot
	 * @return Fix页里是否有空白slot
	 */
	public boolean isHaveBlankPhotoSlots(){
		// Below the minimum inner page count nothing is checked and the result is false.
		if (pages == null) {
            Log.e(TAG, "isHaveBlankPhotoSlots: pages == null");
            return false;
        }
		if (getInternalPageCount() >= INNER_PAGE_MIN_NUM) {
			int nErrorPageCount = 0;
			// Scans pages[2] through pages[min+1], the first minimum-count inner pages, from the
			// back. A page counts as blank when it has no photos and is not a text-only template;
			// pages failing the null checks, including text-only pages, are logged and not
			// counted.
			for (int i = INNER_PAGE_MIN_NUM+1; i > 1; i--) {
				if (pages.get(i) != null && pages.get(i).getAllPhotos() != null
						&& (pages.get(i).getPhotoSlotList() != null) && (! pages.get(i).isPageInnerTemplateTextOnly())) {
					int pageImageCount = pages.get(i).getAllPhotos().size();
					int pageSlotCount = pages.get(i).getPhotoSlotList().size();
					if (pageImageCount <= 0) {
                        nErrorPageCount++;
                    }
				}
                else {
                    Log.e(TAG, "isHaveBlankPhotoSlots--->pages.get(i) != null && pages.get(i).getAllPhotos() != null");
                }
			}
			// Four or more blank pages among them is enough to report; otherwise the covers
			// decide. Three blank inner pages with both covers complete give false.
			if (nErrorPageCount >= 4) {
                return true;
            }
			//封面
			if (isHaveBlankPhotoSlotsOnFrontBackCover()) {
                return true;
            }
		}
		return false;
	}

	public boolean isHaveBlankPhotoSlotsOnFrontBackCover() {
		// Resets the stored blank-slot page index to -1 first so no stale index survives; it
		// becomes 0 for an incomplete front cover and the last page index for an incomplete rear
		// cover, and the rear wins when both are incomplete.
		PersistData.instance().putInt("pageindex_blankslot", -1);
		boolean isFrontOk = false;
		boolean isRearOk = false;
		WDPage page = pages.get(0);

		// Only a front cover of type CoverFront with a multi-slot layout is checked; single-slot
		// covers are not reported.
		if (page != null && page.getPageType() == PageType.CoverFront && page.isMultiSlot()) {
			if (page.getAllPhotos() != null && page.getPhotoSlotList()!=null) {
				int pageImageCount = page.getAllPhotos().size();
				int pageSlotCount = page.getPhotoSlotList().size();
				// isFrontOk means incomplete: no photos at all, or a photo count that differs from
				// the slot count. A cover with 2 of 3 slots filled is incomplete; 3 of 3 is not.
				if (pageImageCount <= 0 || (pageImageCount > 0 && pageSlotCount > 0 && pageImageCount != pageSlotCount)) {
                    isFrontOk = true; //正面不完整
                }
			}
			if (isFrontOk) {
                PersistData.instance().putInt("pageindex_blankslot", 0);
            }
		}

		page = pages.get(pages.size()-1);
		if (page != null && page.getPageType() == PageType.CoverRear && page.isMultiSlot()) {
			if (page.getAllPhotos() != null && page.getPhotoSlotList() != null) {
				int pageImageCount = page.getAllPhotos().size();
				int pageSlotCount = page.getPhotoSlotList().size();
				if (pageImageCount <= 0 || (pageImageCount > 0 && pageSlotCount > 0 && pageImageCount != pageSlotCount)) {
                    isRearOk = true; //背面不完整
                }
			}
			if (isRearOk) {
                PersistData.instance().putInt("pageindex_blankslot", (pages.size()-1));
            }
		}
		return (isFrontOk || isRearOk); //多图模式才需客户提醒
	}

	/**
	 * 空白页处理计费
	 */
	public TYPE_BLANKPAGE isHaveAdditionalPaidBlankPage(){
		if (pages == null) {
			Log.e(TAG, "isHaveAdditionalPaidBlankPage: pages == null");
			return TYPE_BLANKPAGE.TYPE_NONE;
		}
		
		// Counts blank inner pages, those with neither photo nor caption, across pages[2] to
		// pages[size-4], exactly the inner pages. Exactly the minimum count with 4 or more blanks
		// gives TYPE_IS20PAGE_4MOREBLANK; exactly the minimum with 1 to 3 gives
		// TYPE_IS20PAGE_3LESSBLANK; more than the minimum with any blank gives
		// TYPE_OVER20PAGE_1MOREBLANK; everything else, including zero blanks or fewer pages than
		// the minimum, gives TYPE_NONE.
		int nBlankPageCount = 0;
		for (int i = pages.size()-4; i > 1; i--){
			if (pages.get(i) != null && !pages.get(i).hasPhotoOrCaptionAdded()){
				nBlankPageCount++;
			}
		}
		
		//PageSlotCount为 20页的时候 PhotoCaption等于或者大于4时
		if (getInternalPageCount() == INNER_PAGE_MIN_NUM && nBlankPageCount >= 4){
			return TYPE_BLANKPAGE.TYPE_IS20PAGE_4MOREBLANK;
		}//PageSlotCount为 20页的时候 PhotoCaption小于4 并且 大于0时
		else if (getInternalPageCount() == INNER_PAGE_MIN_NUM && (nBlankPageCount <= 3 && nBlankPageCount > 0)){
			return TYPE_BLANKPAGE.TYPE_IS20PAGE_3LESSBLANK;
		}//PageSlotCount超过 20页的时候 空白页数量大于0时
		else if (getInternalPageCount() > INNER_PAGE_MIN_NUM && nBlankPageCount >= 1){
			return TYPE_BLANKPAGE.TYPE_OVER20PAGE_1MOREBLANK;
		}
		else{ //其他情况不计费
			return TYPE_BLANKPAGE.TYPE_NONE;
		}
	}

	/**
	 * 删除超出最少页数的空白页
	 */
	public void removeAdditionalPaidBlankPage(){
		if (pages == null) {
			Log.e(TAG, "removeAdditionalPaidBlankPage: pages == null");
			return;
		}

		// Collects blank inner pages, those of type Page with no photos that are not text-only,
		// scanning from the last inner page towards the first, so later pages are removed first.
		List<WDPage> listBlankPage = new ArrayList<>();
		if (getInternalPageCount() >= INNER_PAGE_MIN_NUM)
		{
			for (int i = pages.size() - 4; i > 1; i--) {
				if (pages.get(i) != null && pages.get(i).getPageType() == PageType.Page) //内容页、非封面页、非末页
				{
					if (pages.get(i).getAllPhotos() != null && pages.get(i).getAllPhotos().size() <= 0
							&& pages.get(i).isPageInnerTemplateTextOnly() == false) {
						listBlankPage.add(pages.get(i));
					}
				}
			}
		}

		if (listBlankPage.size() > 0)
		{
			for (int i = 0; i < listBlankPage.size(); i++) {
				// Stops as soon as the book is back at the minimum inner page count. With a
				// minimum of 20, 23 inner pages and 5 blank ones, the last three blank pages go
				// and two stay.
				if (getInternalPageCount() > INNER_PAGE_MIN_NUM)
                {
                    removePage(listBlankPage.get(i));
                }
				else
                {
                    break;
                }
			}
		}
	}

	/**
	 * @param pageIndex UI page index
	 * @return the page shown at this UI index, or null if out of range
	 */
	public WDPage getPage(int pageIndex) {
		// pageIndex is a UI index from 0 to getAllUIPageCount() - 1; the last two UI indices map
		// to the rear cover pages, every other index to the same position in pages.
		int indx_uipagecount = getAllUIPageCount();
		if (pageIndex >= indx_uipagecount || pageIndex < 0) {
			return null;
		}
		// With an even inner count the UI count is one less than the list size, so these two
		// mappings skip the hidden AddPage: for 20 inner pages, UI index 23 is pages[24] and UI
		// index 22 is pages[23].
		if (pageIndex == indx_uipagecount - 1) {
			return getPageCoverRear();
		}
		if (pageIndex == indx_uipagecount - 2) {
			return pages.get(pages.size() - 2);
		}
		return pages.get(pageIndex);
	}

    public void addPages(BookAddPagesHelper.EMode mode, int pagesNo, int pageIndex) {
		// Page insertion is delegated to BookAddPagesHelper, which is given the book's square
		// flag.
		addPagesHelper.addPages(mode, pagesNo, pageIndex, isSquare);
    }

	public void addPages(BookAddPagesHelper.EMode mode, int pagesNo, int pageIndex, ArrayList<String> strList) {
		addPagesHelper.addPages(mode, pagesNo, pageIndex, strList, isSquare);
    }

    public WDPage addPageWithType(int pageIndex, PageType ty) {
		return addPagesHelper.addPageWithType(pageIndex, ty, isSquare);
    }

	public boolean replaceWithNewPage(WDPage pageNew, int pageIndex) {
		// Copy from TmpPage and replace the page.
		try {
			if (pages != null){
				// pageIndex arrives as a UI index. For the rear cover an odd list size means an
				// even inner count, where the UI index is one less than the real index, so it is
				// moved up by one.
				if (pageNew.getPageType() == WDPage.PageType.CoverRear){
					if (pages.size() % 2 == 1){
						pageIndex++;
					}
				}
				// The replacement must have the same page type as the page it replaces; otherwise
				// nothing changes and false is returned.
				if (pages.get(pageIndex).getPageType() != pageNew.getPageType()){
					return false;
				}

				// The removed page's template is handed to the new page as its last template
				// before the new page takes the same position.
				WDLayoutTemplate template = pages.remove(pageIndex).getLayoutTemplate();
				pageNew.setLastLayoutTemplate(template);
				pages.add(pageIndex, pageNew);
			}
			// Any exception, such as an index out of range, is printed and reported as false
			// without saving.
			save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public WDPage allocWDPage(JSONObject jsonPage, WDPhotoBook self) {
		// Page construction from JSON lives in BookCommonHelper; this instance method only
		// forwards to it.
		return BookCommonHelper.allocWDPage(jsonPage, self);
	}

    private WDPage doAddPageWithType(PageType ty, boolean isSquare) {return addPagesHelper.doAddPageWithType(ty, isSquare); }

    public WDPage addPageWithType(PageType ty) {
		return addPagesHelper.addPageWithType(ty, isSquare);
    }

    public void removePage(WDPage page) {
		// Only pages of type Page are removed; covers, inside covers and the AddPage are ignored
		// without saving.
		if (page.getPageType() == PageType.Page) {
			// The UI index is taken before removal, so the refreshes start at the position the
			// removed page held and run to the end, covering every page that shifted.
			int indx = getPageIndex(page);
			pages.remove(page);
			refreshPagesToRelatedSocialLayout(indx, pages.size() - 1);
			refreshPagesCaptionColor(indx, pages.size() - 1);
			save();
		}
    }

	protected void refreshPagesToRelatedSocialLayout(int startIndex, int endIndex) {
		try {
			if (!isSocialBook()) {
				return;
			}

			// Indices are UI indices, accepted in either order. In a social book, an inner page's
			// social template is swapped for its related template when its position does not fit
			// its parity, position 1 on an even page or position 2 on an odd page, keeping the
			// placement rule the social constructor used as pages shift.
			int minIndex = Math.min(startIndex, endIndex);
			int maxIndex = Math.max(startIndex, endIndex);
			WDPage curPg = null;
			for (int i = minIndex; i <= maxIndex; i++) {
				curPg = getPage(i);
				if (curPg.getPageType() == WDPage.PageType.Page) {
					WDLayoutTemplate tempSelected = curPg.getLayoutTemplate();
					if (tempSelected.isSocialTemplate()) {
						// position 1 on an even page or position 2 on an odd page uses the related template
						if ((tempSelected.getPosition() == 1 && getPageIndex(curPg) % 2 == 0)
								|| (tempSelected.getPosition() == 2 && getPageIndex(curPg) % 2 == 1)) {
							WDLayoutTemplate tempRelated = tempSelected.getRelatedTemplate();
							if (tempRelated != null) {
                                curPg.setLayoutTemplateLocal(tempRelated);
                            }
						}
					}
				}
			}
		} catch(Exception e) {
			// An exception anywhere stops the remaining pages in the range and is only printed.
			e.printStackTrace();
		}

	}

	/**
	 * Re-derives caption colors from each page's background across a UI range; indices outside the
	 * UI range give null pages and are skipped.
	 */
	private void refreshPagesCaptionColor(int startIndex, int endIndex){
		int minIndex = Math.min(startIndex, endIndex);
		int maxIndex = Math.max(startIndex, endIndex);
		WDPage aPg = null;
		for (int i = minIndex; i <= maxIndex; i++) {
			aPg = getPage(i);
			if (aPg != null) {
				aPg.adjustCaptionColorsAccodingBg();
			}
		}
	}

    public WDPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(WDPage currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageIndex(WDPage a) {
    	int indx = pages.indexOf(a);
    	// A working copy of a page is not in the list itself, so its original page is looked up
    	// instead.
    	if (indx == -1 && a.getOriginalPage() != null) {
    		indx = pages.indexOf(a.getOriginalPage());
    	}

    	int indx_uipagecount = getAllUIPageCount();

		// Cover and inside-cover pages get fixed UI indices instead of their list position: 0, 1
		// and the last two UI indices. Inner pages and the AddPage keep their list position, which
		// equals their UI index.
		if (a.getPageType() == PageType.CoverRearBack) {
			indx = indx_uipagecount - 2;
		} else if (a.getPageType() == PageType.CoverRear) {
			indx = indx_uipagecount - 1;
		} else if (a.getPageType() == PageType.CoverFrontBack) {
			indx = 1;
		} else if (a.getPageType() == PageType.CoverFront) {
			indx = 0;
		}

		return indx;
	}

	/**
	 * 通过page 返回 主题对应的下标
	 */
	public int getPageThemeIndex(WDPage a){
		// Maps a page to its theme slot: front cover 0, rear cover the second-to-last UI index,
		// inner pages and AddPage their UI index minus one; inside-cover pages and null give -1.
		int indx = -1;
		if (a == null){
			return -1;
		}

		int indx_uipagecount = getAllUIPageCount();
		switch (a.getPageType()){
			case CoverFront:
				indx = 0;
				break;
			case CoverRear:
				indx = indx_uipagecount-2;
				break;
			case AddPage:
			case Page:
				indx = getPageIndex(a) - 1;
				break;
		}

		return indx;
	}

	/**
	 * Real list index of the rear cover, unlike the UI index getPageIndex returns for it.
	 */
	public int getCoverRearPageIndex() {
		return pages.size() - 1;
	}

	public boolean movePage(int fromIndex, int toIndex) {
		// fromIndex is a UI index and toIndex a list index; for inner pages the two agree.
		WDPage a = getPage(fromIndex);
		if (a == null) {
			return false;
		}

		try {
			WDPage b = pages.get(toIndex);
			// Only an inner page moving onto another inner page's position is allowed; anything
			// else returns false with no change.
			if (b.getPageType() == a.getPageType() && a.getPageType() == PageType.Page && b.getPageType() == PageType.Page) {
                // Moves the page by adjacent swaps, shifting the pages in between by one: moving
                // from 3 to 5 turns A B C at positions 3, 4, 5 into B C A.
                if (fromIndex < toIndex) {
                    int j = fromIndex;
                    while (j < toIndex) {
                        Collections.swap(pages, j, j + 1);
                        j++;
                    }
                } else if (fromIndex > toIndex) {
                    int j = fromIndex;
                    while (j > toIndex) {
                        Collections.swap(pages, j, j - 1);
                        j--;
                    }
                }
            } else {
            	return false;
            }
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}

		pages.set(toIndex, a);
		// Both refreshes cover every position between the two indices, since each page there
		// changed place.
		refreshPagesToRelatedSocialLayout(fromIndex, toIndex);
		refreshPagesCaptionColor(fromIndex, toIndex);
		save();

		return true;
	}

    /**
     * Fills this instance from the local JSON written by getBookJSON, with defaults for keys
     * absent from older files. Pages are rebuilt from a JSON array in stored order; then cover
     * background, caption colors, spine, print settings, photo items from the database and upsell
     * data are restored, and the persisted last-used font settings are cleared.
     */
    public void load(JSONObject json) {
        uuid = json.optString(kBookID);
		if (json.has(KIsSquare)) {
			isSquare = json.optBoolean(KIsSquare);
		}
        {
            // Protocol version: kBookClientVersion first, then the older bookVersion key, then
            // 1.6.
            if (!json.isNull(kBookClientVersion)) {
                version = json.optString(kBookClientVersion, "1.6");
            } else if (!json.isNull(kOldBookVersion)) {
                version = json.optString(kOldBookVersion);
            } else {
                version = "1.6";
            }
        }
        { // Dimension
            // Without a stored dimension version it is derived from the protocol version: below
            // 1.1 gives 1.0, anything else 1.1, so version 1.0 maps to 1.0 and 1.6 to 1.1.
            if (!json.isNull(kBookDimensionVersion)) {
                dimensionVersion = json.optString(kBookDimensionVersion);
            } else {
                dimensionVersion = Utils.compareBookVersion(version, "1.1") < 0 ? "1.0" : "1.1";
            }
		}
		{
			// Books saved without the creating app version get -1.
			if (!json.isNull(kBookCreatedAppVersion)) {
				bookCreatedAppVersion = json.optString(kBookCreatedAppVersion);
			} else {
				bookCreatedAppVersion = "-1";
			}
		}

        revision = json.optInt(kBookRevision, 0);
        bookCreatedTime = json.optLong(kBookCreatedTime, 0);
        if (bookCreatedTime == 0) {
            setBookCreatedTimeAsCurrent();
        }

        locale = json.optString(kBookLocale);

        name = json.optString(kBookTitle);
        isRenamed = Utils.optBoolean(json, kBookManualRenamed, false);
        paid = json.optBoolean(kBookPaid);

		this.isFoilCover = json.optBoolean(kBookIsFoilCover);

		this.isFoilTextCover = json.optBoolean(kBookIsFoilTextCover);

		this.isReorderBook = json.optBoolean(kBookIsReorder);

		this.sendToFriend = json.optBoolean(kSendToFriend);

		// The reorder origin is restored only when both keys exist; valueOf needs the stored text
		// to match a constant name exactly.
		if (json.has(kReorderFrom) && json.has(kReorderId)) {
			this.reorderId = json.optString(kReorderId);
			this.reorderFrom = ReOrderFrom.valueOf(json.optString(kReorderFrom));
		}

		this.isSocialBook = json.optBoolean(kBookIsSocialBook);

		this.isCopyOrder = json.optBoolean(kBookIsCopyOrder);

		this.isSelfService = json.optBoolean(kBookIsSelfService);

        this.oldBookIdRelated = json.optString(kBookOldBookId);

		premadeBookIdRelated = json.optString(kBookPremadeBookId);
		this.reorderBookIdRelated = json.optString(kBookReorderBookId);

		this.sortPhotoByWhat = json.optInt(kBookSortPhotoByWhat); 
		
		this.previewUrl = json.optString(kBookPreviewUrl);

        this.isTempCoverUploaded = json.optBoolean(kBookIsTempCoverUploaded);
		
		this.bookHasChooseStyle = json.optBoolean(kBookHasChooseStyle);

		// A missing current page index loads as 0, not the -1 default of a fresh book.
		this.currentPageIndex = json.optInt(kBookCurrentPageIndex);

        // Social detail options are only overwritten when the object is present; each missing flag
        // inside it reads as false.
        JSONObject optionObject = json.optJSONObject(kPhotoBookSocialBookDetailOptions);
        if (optionObject != null) {
            social_meta_likes = optionObject.optBoolean(kPhotoBookSocialBookDetailLikes);
            social_meta_caption = optionObject.optBoolean(kPhotoBookSocialBookDetailCaption);
            social_meta_location = optionObject.optBoolean(kPhotoBookSocialBookDetailLocation);
            social_meta_date = optionObject.optBoolean(kPhotoBookSocialBookDetailDate);
        }

		{
			// An empty or unparseable background falls back to the default color.
			String bkgnd_color = json.optString(kBookBackgroundColor);
			this.bookBg = WDBackgroundBase.parseString(bkgnd_color);
			if (this.bookBg == null) {
				this.bookBg = new WDBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
			}
		}

		// Cover background: the stored cover color when parseable, else the book background.
		String png_color = json.optString(kBookCoverColor);
        WDBackgroundBase defaultBG = WDBackgroundBase.parseString(png_color);
        if (defaultBG == null) {
        	defaultBG = this.bookBg;
		}
		isBgColorCoverSet = json.optBoolean(kBookCoverColorSet);
        isBgColorCoverManuallySet = json.optBoolean(kBookCoverColorManuallySet, false);

		JSONArray ary = json.optJSONArray(kPageTypePages);
		// Existing pages are discarded and rebuilt in stored order.
		this.pages.clear();

		boolean updateCaptionColor = false;
		for (int i = 0; ary != null && i < ary.length(); i++) {
			JSONObject object = ary.optJSONObject(i);
			WDPage pg = allocWDPage(object, this);

			pg.setParent(this);
			this.pages.add(pg);
			// Foil flags follow the front cover's template when it is found locally, replacing the
			// flags read from the JSON above; an unknown template clears both.
			if (pg.getPageType() == PageType.CoverFront) {
				WDLayoutTemplate t = WDLayoutTemplateManager.getInstance().getLayoutTemplate(pg.getTemplateId());
				this.setFoilCover(t != null && t.isFoil());
				this.setFoilTextCover(t != null && t.isFoilText());
			}
			// A caption color refresh is needed as soon as any inner page object lacks the
			// png_color key.
			if (!updateCaptionColor && pg.getPageType() == PageType.Page) {
				updateCaptionColor = !ary.optJSONObject(i).has(kBookCoverColor);
			}
		}

		// The cover background is set after the pages exist, so cover caption colors are refreshed
		// with it.
		this.setBookCoverBg(defaultBG);
		if (updateCaptionColor) {
			// When a refresh is needed and the cover is not custom, the cover follows the book
			// background before the captions are recolored.
			if (!isBgColorCoverSet && !isBgColorCoverManuallySet) {
				this.setBookCoverBg(this.bookBg);
			}
			updateCaptionColorByBackgroundColorAndPattern(false);
		}

		// A missing spine object gives a fresh spine named after the book; the font falls back to
		// Playfair when the face key is absent.
		isCoverSpineSet = json.optBoolean(kCoverSpineSet);
		JSONObject coverSpineJson = json.optJSONObject(kCoverSpine);
		if (coverSpineJson != null) {
			WDFont font = WDFontManager.getInstance().getFont(coverSpineJson.optString(kCoverSpine_FontFace, "Playfair"));
			coverSpine.setFont(font);
			coverSpine.setText(coverSpineJson.optString(kCoverSpine_Text));
			coverSpine.setReferText(coverSpineJson.optString(kCoverSpine_ReferText));
			coverSpine.setColor(coverSpineJson.optString(kCoverSpine_Color));
		}else {
			newCoverSpine();
			coverSpine.setText(name);
			coverSpine.setReferText(name);
		}

		// Print type and quantity are read only when a print key exists; otherwise the fields keep
		// their values.
		if (json.has(kBookPrint)) {
			String size = json.optString(kBookPrint);
			this.printType = PrintType.fromString(size);
			printQuantity = json.optInt(kBookQuantity);
		}

		// Photo items are read from the database rows keyed by the loaded uuid, replacing the
		// in-memory list.
		loadAllPhotoItem();

		this.upsellings.clear();
		
		// Upsell entries that fail to read or are empty are dropped.
		JSONArray array = json.optJSONArray(kResponseUpsellings);
		if (array != null){
			for (int i = 0; i < array.length(); i++){
				String upselling = null;
				try {
					upselling = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(upselling)){
					upsellings.add(upselling);
				}
			}
		}
		this.photoDates = json.optJSONObject(kBookPhotoDates);
		// Index and upsell flags keep their current values when their keys are absent.
		if (json.has(kResponseIndex)) {
			this.index = json.optInt(kResponseIndex, -1);
		}
		if (json.has(kResponseIsPostUpsell)) {
			this.is_post_upsell = Utils.optBoolean(json, kResponseIsPostUpsell, false);
		}
		if (json.has(kResponseIsPostUpsellUpgrade)) {
			this.is_post_upsell_upgrade = Utils.optBoolean(json, kResponseIsPostUpsellUpgrade, false);
		}
		if (json.has(kResponseUpgrade)) {
			this.upgradeJson = json.optJSONObject(kResponseUpgrade);
		}

		//做图时页面font样式持久化的东西，先清除.
        PersistData.instance().remove("last_font");
        PersistData.instance().remove("last_color");
        PersistData.instance().remove("last_align");
        PersistData.instance().remove("last_size");
	}

	/**
	 * Builds a book from the keyed online form. A JSONException at any step stops parsing where it
	 * is and is only logged, yet checkTemplateFromOnline still runs afterwards.
	 */
	private void loadOnline(JSONObject json, boolean isPremade, boolean isSelfServiceBook, boolean allowEmptySpine) {
        try {
			// The online book id is kept as either the premade id or the reorder id, and the other
			// one is emptied.
			if (isPremade) {
				this.premadeBookIdRelated = json.optString(kBookID);
				this.reorderBookIdRelated = "";
			}
			else {
				this.premadeBookIdRelated = "";
				this.reorderBookIdRelated = json.optString(kBookID);
			}

			// Self-service books keep the online id as uuid, and getString throws when it is
			// missing; all others get a fresh random uuid so they save to a new file.
			if (isSelfServiceBook) {
				uuid = json.getString(kBookID); //self-service book
			}
			else {
				uuid = UUID.randomUUID().toString();
			}

			// The print object maps size strings to quantities. Each key overwrites the previous
			// one, so the last key in iteration order wins, and any square key makes the whole
			// book square. An unknown key falls back to SmallSoft, whose own size string is then
			// used to look up the quantity.
			JSONObject printObject = json.optJSONObject("print");
			if (printObject != null) {
				Iterator<String> keyIterator = printObject.keys();
				while (keyIterator.hasNext()){
					String printType = keyIterator.next();
					this.printType = PrintType.fromString(printType);
					printQuantity = printObject.optInt(this.printType.getValue());
					
					if (this.printType != null && this.printType.isSquare()){
						this.isSquare = true;
					}
				}
			}
            this.setkBookIsSelfService(isSelfServiceBook);
            { // Version
				if (!json.isNull(kBookClientVersion)) {
					version = json.optString(kBookClientVersion, "1.6");
				} else if (!json.isNull(kOldBookVersion)) {
					version = json.optString(kOldBookVersion);
				} else {
					version = "1.6";
				}
			}
			{ // Dimension
				if (!json.isNull(kBookDimensionVersion)) {
					dimensionVersion = json.optString(kBookDimensionVersion);
				} else {
					dimensionVersion = Utils.compareBookVersion(version, "1.1") < 0 ? "1.0" : "1.1";
				}
			}
			revision = json.optInt(kBookRevision, 0);
			// Online books get the current time as creation time rather than any stored one.
			setBookCreatedTimeAsCurrent();

			name = json.optString(kBookTitle);
			locale = json.optString(kBookLocale);
		    isFoilCover = json.optBoolean(kBookIsFoilCover);
			isFoilTextCover = json.optBoolean(kBookIsFoilTextCover);
			isRenamed = Utils.optBoolean(json, kBookManualRenamed, false);
			isSocialBook = json.optBoolean(kBookIsSocialBook);
			sendToFriend = json.optBoolean(kSendToFriend);
			index = json.optInt(kResponseIndex, -1);

			{
				// Background by prefix: # means a hex color, theme_ a named theme, anything else a
				// pattern name; a name DeveloperPreferences cannot resolve, or an empty value,
				// gives the default color.
				String bkgnd_color = json.optString(kBookBackgroundColor);
				if (bkgnd_color != null && bkgnd_color.isEmpty() == false) {
					if (bkgnd_color.startsWith("#")) {
						this.bookBg = new WDBackgroundColor(bkgnd_color);
					} else if (bkgnd_color.startsWith("theme_")) {
						this.bookBg = DeveloperPreferences.getThemeByName(bkgnd_color);
					} else {
						this.bookBg = DeveloperPreferences.getPatternByName(bkgnd_color);
					}
					if (this.bookBg == null) {
						this.bookBg = new WDBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
					}
				} else {
					this.bookBg = new WDBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
				}
			}

			// getJSONObject throws when the pages object or its COVER entry is missing, which ends
			// parsing.
			JSONObject pages = json.getJSONObject(kPageTypePages);
			Iterator<String> keysIter = pages.keys();
			this.pages.clear();


			String nameBackStr = kPageTypeBack;
			WDBackgroundBase ret = new WDBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));

			String namePg = kPageTypeCover;
			JSONObject pagePObject = pages.getJSONObject(namePg);
			WDPage pg = allocWDPage(pagePObject, this);
			pg.setTemplateIdFromOnLine(pagePObject.optString("template", null));
			WDLayoutTemplate t = WDLayoutTemplateManager.getInstance().getLayoutTemplate(pg.getTemplateId());
			this.setFoilCover(t != null && t.isFoil());
			this.setFoilTextCover(t != null && t.isFoilText());

			// No cover color means the cover follows the book background and is not custom.
			// Otherwise the cover is custom when it differs from the book background, or from the
			// theme's own cover background when the book uses a theme; the manual flag mirrors the
			// result.
			String png_color = pagePObject.optString(kBookCoverColor);
			if (png_color == null || png_color.isEmpty()) {
				ret = bookBg;
				isBgColorCoverSet = false;
			} else {
				if (png_color.startsWith("#")) {
					ret = new WDBackgroundColor(png_color);
				} else {
					ret = DeveloperPreferences.getPatternByName(png_color);
				}
				if (ret == null) {
					ret = new WDBackgroundColor(CommonUtils.hexStringForColor(DEFAULT_BG_COLOR));
				}

				if (bookBg.getType() == WDBackgroundBase.Type.THEME) {
					isBgColorCoverSet = (!ret.equals(((WDBackgroundTheme)bookBg).getCoverBg()));
				} else {
					isBgColorCoverSet = (!ret.equals(bookBg));
				}
			}
			isBgColorCoverManuallySet = isBgColorCoverSet;

			pg.setParent(this);
			this.pages.add(pg);
			// The inside front cover is generated rather than read, keeping the fixed page order.
			doAddPageWithType(PageType.CoverFrontBack,isSquare);

			List<String> pageNames = new ArrayList<String>();
			while (keysIter.hasNext()) {
				String pageName = keysIter.next();
				pageNames.add(pageName);
			}
			// Orders inner page keys so numbers sort by value: shorter keys first, and
			// equal-length keys containing p by their number. p1, p2 and p10 come out in that
			// order, where plain string order would put p10 before p2.
			Collections.sort(pageNames, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					if (o1.length() < o2.length()) {
						return -1;
					} else if (o1.length() == o2.length()){
						if (o1.contains("p") && o2.contains("p")) {
							int v1 = Integer.valueOf(o1.replace("p", "")).intValue();
							int v2 = Integer.valueOf(o2.replace("p", "")).intValue();
							if (v1 > v2) {
								return 1;
                            }
						}
					} else {
						return 1;
					}
					return -1;
				}
			});
			boolean updateCaptionColor = false;
			for (int i = 0; i < pageNames.size(); i++) {
				String pageName = pageNames.get(i);
				// COVER and BACK are handled separately; every other key becomes an inner page.
				if (pageName.compareToIgnoreCase(namePg) == 0 || pageName.compareToIgnoreCase(nameBackStr) == 0) {
					continue;// cover and rear back is done.
				}
				JSONObject pageInPages = pages.getJSONObject(pageName);
                // One inner page without png_color is enough to trigger the caption color refresh
                // below.
                if (!updateCaptionColor) {
                    updateCaptionColor = !pageInPages.has(kBookCoverColor);
				}
				pg = allocWDPage(pageInPages, this);
				pg.setParent(this);
				pg.setTemplateIdFromOnLine(pageInPages.optString("template", null));
				this.pages.add(pg);
			}

			// AddPage and the inside rear cover are generated, then a rear cover page is added and
			// filled from the BACK object, which getJSONObject requires to exist.
			doAddPageWithType(PageType.AddPage,isSquare);
			doAddPageWithType(PageType.CoverRearBack,isSquare);
			
			doAddPageWithType(PageType.CoverRear,isSquare);
			pg = this.getPageCoverRear();
			if (pg != null) {
				JSONObject coverRearObject = pages.getJSONObject(nameBackStr);
				pg.load(coverRearObject);
				pg.setParent(this);
				pg.setTemplateIdFromOnLine(coverRearObject.optString("template", null));
			}


			// Setting the cover background after all pages exist also refreshes cover caption
			// colors.
			this.setBookCoverBg(ret);
			if (updateCaptionColor) {
				updateCaptionColorByBackgroundColorAndPattern(false);//更新内页caption字体颜色
			}
			this.isCoverSpineSet = json.optBoolean(kCoverSpineSet);

			JSONObject coverSpineJson = json.optJSONObject(kCoverSpine);
			if (coverSpineJson != null) {
				WDFont font = WDFontManager.getInstance().getFont(coverSpineJson.optString(kCoverSpine_FontFace, "Playfair"));
				this.coverSpine.setFont(font);
				this.coverSpine.setText(coverSpineJson.optString(kCoverSpine_Text));
				this.coverSpine.setReferText(coverSpineJson.optString(kCoverSpine_ReferText));
				this.coverSpine.setColor(coverSpineJson.optString(kCoverSpine_Color));
			} else if (isSelfServiceBook || allowEmptySpine) {
				this.coverSpine.setText(this.name);
				this.coverSpine.setReferText(this.name);
			} else {
				this.coverSpine = null;
			}

			// Photo items come from the items array and are added as already uploaded, keyed by
			// their online ids.
			loadPhotoItemOnline(json.optJSONArray(kPagePhotoItems), isPremade);

			this.upsellings.clear();
			
			JSONArray array = json.optJSONArray(kResponseUpsellings);
			if (array != null){
				for (int i = 0; i < array.length(); i++){
					String upselling = array.getString(i);
					if (!TextUtils.isEmpty(upselling)){
						upsellings.add(upselling);
					}
				}
			}
			
			JSONObject optionObject = json.optJSONObject(kPhotoBookSocialBookDetailOptions);
			if (optionObject!=null) {
				social_meta_likes = optionObject.optBoolean(kPhotoBookSocialBookDetailLikes);
				social_meta_caption = optionObject.optBoolean(kPhotoBookSocialBookDetailCaption);
				social_meta_location = optionObject.optBoolean(kPhotoBookSocialBookDetailLocation);
				social_meta_date = optionObject.optBoolean(kPhotoBookSocialBookDetailDate);
			}
			this.photoDates = json.optJSONObject(kBookPhotoDates);
			if (json.has(kResponseIndex)) {
				this.index = json.optInt(kResponseIndex, -1);
			}
			if (json.has(kResponseIsPostUpsell)) {
				this.is_post_upsell = Utils.optBoolean(json, kResponseIsPostUpsell, false);
			}
			if (json.has(kResponseIsPostUpsellUpgrade)) {
				this.is_post_upsell_upgrade = Utils.optBoolean(json, kResponseIsPostUpsellUpgrade, false);
			}
			if (json.has(kResponseUpgrade)) {
				this.upgradeJson = json.optJSONObject(kResponseUpgrade);
			}
		} catch (JSONException e) {
			MyLog.sendExceptionToGA(e);
			e.printStackTrace();
		}

        // Runs after parsing whether or not it failed; it calls the load listener directly or once
        // the template fetches have answered.
        checkTemplateFromOnline();
    }


    /**
     * Rebuilds photo items from the online items array, each added through addPhoto in sync mode,
     * so it keeps its online id as item id and is marked uploaded with the guid and upload time
     * from its JSON.
     */
    private void loadPhotoItemOnline(final JSONArray array, boolean isCanvasBook) {
        if (array != null) {
            for (int j  = 0; j < array.length(); j++) {
                JSONObject jsonPhoto = array.optJSONObject(j);
                if (jsonPhoto != null){
                    Photo p = new Photo();

                    p.id = jsonPhoto.optString(kPagePhotoItemId);
                    String source = jsonPhoto.optString(kPagePhotoItemSource);

                    // Any source other than facebook or instagram is treated as JallaTor.
                    if ("facebook".equalsIgnoreCase(source)) {
                        p.from = Source.Facebook;
                    } else if ("instagram".equalsIgnoreCase(source)) {
                        p.from = Source.Instagram;
                    } else{
                        p.from = Source.JallaTor;
                    }

					// Width and height arrive as strings; a value that does not parse is printed
					// and leaves the default of a new Photo, and a failure on width skips height
					// as well.
					try {
						p.width = Integer.valueOf(jsonPhoto.optString(kPagePhotoItemWidth));
						p.height = Integer.valueOf(jsonPhoto.optString(kPagePhotoItemHeight));
					}
					catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// Both the full path and the preview take the ms url; the thumbnail takes the
					// s url.
					JSONObject urlsJson = jsonPhoto.optJSONObject(kPagePhotoItemUrls);
					if (urlsJson != null) {
						p.path = urlsJson.optString(kPagePhotoItemMUrl);
						p.lowResPath = urlsJson.optString(kPagePhotoItemMUrl);
						p.thumbPath = urlsJson.optString(kPagePhotoItemSUrl);
					}
                    // Creation time comes from kPhotoCreateDate, else photoCreateTime, else the
                    // current time; a value that fails to parse is printed and leaves the default.
                    String photoTimestamp = jsonPhoto.optString("kPhotoCreateDate");
                    if (TextUtils.isEmpty(photoTimestamp)) {
                        photoTimestamp = jsonPhoto.optString("photoCreateTime");
                    }
                    if (TextUtils.isEmpty(photoTimestamp)) { //no time given, use current time
                        p.timestamp = System.currentTimeMillis();
                    } else {
                        try {
                            p.timestamp = Utils.getFormatDateTimeStamp(photoTimestamp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
					p.likesCount = jsonPhoto.optInt("kFBYPhotolikeCount");
					p.comment = jsonPhoto.optString("kFBYPhotoCaption");
					p.location = jsonPhoto.optString("kFBYPhotolocation");//location name
					if (p.location != null) {
						p.location = p.location.trim();
					}

                    // The modified stamp is set to now, since the online data carries none.
                    p.latestmodifieditemstamp = System.currentTimeMillis();

					String slotName = jsonPhoto.optString(kPagePhotoItemSlotName);
                    // optString does not return null, so this check passes for every item.
                    if (slotName != null) {
						addPhoto(true, null, p, jsonPhoto);
                    }
                }
            }
        }
    }

    /**
     * Writes the local JSON atomically. Nothing is written while the book has fewer inner pages
     * than the minimum, so the file keeps its last complete state, and a null result from
     * getBookJSON is skipped too.
     */
    public void save() {
    	if (isPageMissing()) {
    	    return;
        }
        JSONObject json = getBookJSON();
        if (json != null) {
            FBYJsonParser.saveJSONToInternalStorageAtomic(PurpleRainApp.getLastInstance(), getMyStorePath(), json);
        }
    }

    /**
     * Local file form: every field plus pages as a JSON array in list order, including generated
     * pages such as the AddPage and inside covers, so load can restore the exact list.
     */
    public @Nullable JSONObject getBookJSON(){
        try {
            JSONObject json = new JSONObject();

            json.put(kBookID, uuid);
            json.put(kBookClientVersion, version);
            json.put(kBookDimensionVersion, dimensionVersion);
			json.put(kBookCreatedAppVersion, bookCreatedAppVersion);
			json.put(kBookRevision, revision);
            json.put(kBookCreatedTime, bookCreatedTime);
            json.put(kBookLocale, locale);
            json.put(kBookTitle, name);
            json.put(kBookID, uuid);
            json.put(kBookManualRenamed, isRenamed);

            // Backgrounds are written by type, the hex value for a color and the name for a theme
            // or pattern; a null background writes nothing.
            if (bookBg != null) {
 				switch (bookBg.getType()) {
					case COLOR: {
                        json.put(kBookBackgroundColor, ((WDBackgroundColor)bookBg).getColorHex());
 					}
 						break;
 					case THEME: {
                        json.put(kBookBackgroundColor, ((WDBackgroundTheme)bookBg).getName());
                    }
                    break;
                    case PATTERN: {
                        json.put(kBookBackgroundColor, ((WDBackgroundPattern)bookBg).getName());
                    }
 						break;
 				}
			}
			if (bgColor_cover != null) {
				switch (bgColor_cover.getType()) {
					case COLOR: {
						json.put(kBookCoverColor, ((WDBackgroundColor)bgColor_cover).getColorHex());
					}
						break;
					case THEME: {
						json.put(kBookCoverColor, ((WDBackgroundTheme)bgColor_cover).getName());
					}
						break;
					case PATTERN: {
						json.put(kBookCoverColor, ((WDBackgroundPattern)bgColor_cover).getName());
					}
						break;
				}
			}

            // Both cover flags are stored so load can tell a custom cover from one that follows
            // the book background.
            json.put(kBookCoverColorSet, isBgColorCoverSet);
            json.put(kBookCoverColorManuallySet, isBgColorCoverManuallySet);
            json.put(kBookPaid, paid);
			json.put(kBookIsFoilCover, isFoilCover);
            json.put(kBookIsFoilTextCover, isFoilTextCover);
            json.put(kBookIsReorder, isReorderBook);
            json.put(kSendToFriend, sendToFriend);
            if (reorderFrom != null && reorderId != null) {
                json.put(kReorderId, reorderId);
                json.put(kReorderFrom, reorderFrom.value);
            }
			json.put(kBookIsSocialBook, isSocialBook);
            json.put(kBookIsTempCoverUploaded, isTempCoverUploaded);
            json.put(kBookHasChooseStyle, bookHasChooseStyle);
            json.put(kBookPreviewUrl, previewUrl);
			json.put(kBookIsCopyOrder, this.isCopyOrder);
			json.put(kBookIsSelfService, this.isSelfService);
            json.put(kBookCurrentPageIndex, currentPageIndex);
            
            // Empty photo date objects are omitted.
            if (this.photoDates != null && this.photoDates.length() > 0)
			{
			    json.put(kBookPhotoDates, this.photoDates);
			}

			json.put(kBookSortPhotoByWhat, this.sortPhotoByWhat);

			// Detail options are written only for social books; for other books load keeps its
			// current values.
			if (isSocialBook) {
                JSONObject optionObject = new JSONObject();
                optionObject.put(kPhotoBookSocialBookDetailLikes, social_meta_likes);
                optionObject.put(kPhotoBookSocialBookDetailCaption, social_meta_caption);
                optionObject.put(kPhotoBookSocialBookDetailLocation, social_meta_location);
                optionObject.put(kPhotoBookSocialBookDetailDate, social_meta_date);
                json.put(kPhotoBookSocialBookDetailOptions, optionObject);
            }

            // Related book ids are written only when non-empty.
            if (!TextUtils.isEmpty(oldBookIdRelated)) {
                json.put(kBookOldBookId, oldBookIdRelated);
            }

            if (!TextUtils.isEmpty(premadeBookIdRelated)) {
                json.put(kBookPremadeBookId, premadeBookIdRelated);
            }

			if (!TextUtils.isEmpty(reorderBookIdRelated)) {
				json.put(kBookReorderBookId, reorderBookIdRelated);
			}

            JSONArray ary = new JSONArray();
            for (int i = 0; i < pages.size(); i++) {
                WDPage pg = pages.get(i);
                ary.put(pg.exportJSONObject(true));
            }
            json.put(kPageTypePages, ary);
            // Print keys come from the local field, not the cart value getPrintType would return.
            if (printType != null) {
                json.put(kBookPrint, printType.getValue());
                json.put(kBookQuantity, printQuantity);
            }
            json.put(KIsSquare, isSquare);

            json.put(kCoverSpineSet, isCoverSpineSet);
			JSONObject coverSpineJson = new JSONObject();
			// A null spine writes no spine object; the spine-set flag is written regardless.
			if (coverSpine != null){
				coverSpineJson.put(kCoverSpine_FontFace, coverSpine.getFont().getFont_name());
				coverSpineJson.put(kCoverSpine_Text, coverSpine.getText());
				coverSpineJson.put(kCoverSpine_ReferText, coverSpine.getReferText());
				coverSpineJson.put(kCoverSpine_Color, coverSpine.getColor());
				json.put(kCoverSpine, coverSpineJson);
			}
			if(upsellings != null && upsellings.size() > 0){
			    JSONArray array = new JSONArray();
			    for (String upselling : upsellings){
					array.put(upselling);
				}
				json.put(kResponseUpsellings, array);
			}
			// Optional response fields are written only when set, so absent keys load back as
			// their defaults.
			if (index != -1) {
				json.put(kResponseIndex, index);
			}
			if (is_post_upsell) {
			    json.put(kResponseIsPostUpsell, is_post_upsell);
			}
			if (is_post_upsell_upgrade) {
			    json.put(kResponseIsPostUpsellUpgrade, is_post_upsell_upgrade);
			}
			if(upgradeJson != null){
			    json.put(kResponseUpgrade, upgradeJson);
			}
            return json;
        } catch (JSONException e) {
        	// A JSONException is reported to TrackRepository and yields null, which save treats as
        	// nothing to write.
        	TrackRepository.getInstance().trackException(e, "WDPhotoBook_getBookJSON",null);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upload form. Pages go into an object keyed COVER, p1 to pN and BACK instead of an array, and
     * local-only fields such as paid, preview url and current page index are left out.
     */
    public JSONObject exportJSONObject(boolean forUpload) {
    	// A book below the minimum inner page count is first reloaded from its saved file.
    	if (isPageMissing()) {
    		reloadBookFromFile();
    	}
        // For upload, multi-line caption break data is computed for text-only pages first.
        if (forUpload == true) {
            checkAllPagesHasBreakInfo();
        }
        JSONObject bookJSON = new JSONObject();
        try {
			bookJSON.put(kBookID, uuid);

			// bookBg is read here without a null check, so it must be set before export.
			switch (bookBg.getType()) {
				case COLOR: {
					bookJSON.put(kBookBackgroundColor, ((WDBackgroundColor)bookBg).getColorHex());
					break;
				}
				case THEME: {
					bookJSON.put(kBookBackgroundColor, ((WDBackgroundTheme)bookBg).getName());
					break;
				}
				case PATTERN: {
					bookJSON.put(kBookBackgroundColor, ((WDBackgroundPattern)bookBg).getName());
					break;
				}
			}
			if (bgColor_cover != null) {
				switch (bgColor_cover.getType()) {
					case COLOR: {
						bookJSON.put(kBookCoverColor, ((WDBackgroundColor)bgColor_cover).getColorHex());
						break;
					}
					case THEME: {
						bookJSON.put(kBookCoverColor, ((WDBackgroundTheme)bgColor_cover).getName());
						break;
					}
					case PATTERN: {
						bookJSON.put(kBookCoverColor, ((WDBackgroundPattern)bgColor_cover).getName());
						break;
					}
				}
			}

            bookJSON.put(kBookTitle, name);

            bookJSON.put(kBookManualRenamed, isRenamed);
            bookJSON.put(kBookClientVersion, version);
            bookJSON.put(kBookCreatedAppVersion, bookCreatedAppVersion);
            bookJSON.put(kBookDimensionVersion, dimensionVersion);
            bookJSON.put(kBookRevision, revision);
            bookJSON.put(kBookCreatedTime, bookCreatedTime);
            bookJSON.put(kBookLocale, locale);

            bookJSON.put(kBookIsReorder, isReorderBook);
            bookJSON.put(kSendToFriend, sendToFriend);
            if (reorderFrom != null && reorderId != null) {
                bookJSON.put(kReorderId, reorderId);
                bookJSON.put(kReorderFrom, reorderFrom.value);
            }
            bookJSON.put(kBookIsFoilCover, isFoilCover);
            bookJSON.put(kBookIsFoilTextCover, isFoilTextCover);
			bookJSON.put(kBookIsCopyOrder, this.isCopyOrder);
			// The old book id is sent only for copy orders.
			if (this.isCopyOrder && !TextUtils.isEmpty(this.oldBookIdRelated))
			{
				bookJSON.put(kBookOldBookId, this.oldBookIdRelated);
			}
			
            bookJSON.put(kCoverSpineSet, this.isCoverSpineSet);
			JSONObject coverSpineJson = new JSONObject();
			if (coverSpine != null){
				coverSpineJson.put(kCoverSpine_FontFace, coverSpine.getFont().getFont_name());
				coverSpineJson.put(kCoverSpine_Text, coverSpine.getText());
				coverSpineJson.put(kCoverSpine_ReferText, coverSpine.getReferText());
				coverSpineJson.put(kCoverSpine_Color, coverSpine.getColor());
				bookJSON.put(kCoverSpine, coverSpineJson);
			}

            {
            	bookJSON.put(kBookIsSelfService, isSelfService);

				bookJSON.put(kBookIsSocialBook, isSocialBook);
                if (isSocialBook) {
                    JSONObject optionObject = new JSONObject();
                    optionObject.put(kPhotoBookSocialBookDetailLikes, social_meta_likes);
                    optionObject.put(kPhotoBookSocialBookDetailCaption, social_meta_caption);
                    optionObject.put(kPhotoBookSocialBookDetailLocation, social_meta_location);
                    optionObject.put(kPhotoBookSocialBookDetailDate, social_meta_date);
                    bookJSON.put(kPhotoBookSocialBookDetailOptions, optionObject);
                }

				if (this.photoDates != null && this.photoDates.length() > 0)
				{
					bookJSON.put(kBookPhotoDates, this.photoDates);
				}

                if(!TextUtils.isEmpty(premadeBookIdRelated)) {
                    bookJSON.put(kBookPremadeBookId, premadeBookIdRelated);
                }

				if(!TextUtils.isEmpty(reorderBookIdRelated)) {
					bookJSON.put(kBookReorderBookId, reorderBookIdRelated);
				}
            }
            
            bookJSON.put(kBookIsTempCoverUploaded, isTempCoverUploaded);
            bookJSON.put(kBookSortPhotoByWhat, this.sortPhotoByWhat);

            JSONObject pagesJSONObject = new JSONObject();
			pagesJSONObject.put(kPageTypeCover, this.getPageCoverFront().exportJSONObject(false));

			// Walks the inner pages plus the AddPage slot and skips the AddPage; the page at loop
			// index i gets the key p(i+1), so the first is p1.
			for (int i = 0; i < getInternalPageCountWithBlankPage() ; i++) {

				WDPage page = getInternalPage(i);
				if (page.getPageType() != PageType.AddPage){
		            String pageKeyInHead=String.format(Locale.US, "p%d",i+1);
					pagesJSONObject.put(pageKeyInHead,page.exportJSONObject(false));
				}
			}
			pagesJSONObject.put(kPageTypeBack, this.getPageCoverRear().exportJSONObject(false));
			bookJSON.put(kPageTypePages, pagesJSONObject);

            // The holiday flag is sent only when true.
            if(isFromHolidayGiftingPCU) {
                bookJSON.put(kIsFromHolidayGiftingPcu, isFromHolidayGiftingPCU);
            }

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            TrackRepository.getInstance().trackException(e,"WDPhotoBook_exportJSONObject",null);
            e.printStackTrace();
        }
        return bookJSON;
    }

	/**
	 * Restores the last saved local state into this instance; a missing file leaves it unchanged.
	 */
	private void reloadBookFromFile() {
		String filename = getPhotoBookFileName(uuid);
		JSONObject json = FBYJsonParser.getJSONFormInternalStorage(PurpleRainApp.getLastInstance(), filename);
		if (json != null) {
			this.load(json);
		}
	}

	@SuppressWarnings("SimplifiableIfStatement")
	private boolean isPageMissing() {
		return getInternalPageCount() < INNER_PAGE_MIN_NUM;
	}

	/**
	 * Sorts the photo item list by creation time, oldest first, under the same lock as item
	 * additions; Collections.sort is stable, so items with equal times keep their order.
	 */
	public void sortPhotoByDate() {
		synchronized (this) {
			if (photoItems != null && photoItems.size() > 0)
			{
				Collections.sort(photoItems, new Comparator<WDPhotoItem>() {
					@Override
					public int compare(WDPhotoItem lhs,
									   WDPhotoItem rhs) {
						if (lhs.timestampCreated - rhs.timestampCreated > 0)
						{
							return 1;
						}
						else if (lhs.timestampCreated - rhs.timestampCreated < 0)
						{
							return -1;
						}
						else
						{
							return 0;
						}
					}

				});
			}
		}
	}

	/**
	 * Puts each photo item on its own inner page, adding pages when there are
	 * more photos than inner pages.
	 */
	public void generateDefaultBook() {
		// Places photo item i on inner page i with face info enabled, adding a page for each item
		// past the existing inner pages, and sets up edit info from the item's id and size.
		int pageNumberMin = getInternalPageCount();
		int photoNumber = photoItems.size();
		WDPage pg;
		for (int i = 0; i < photoNumber; i++) {
			if (i < pageNumberMin) {
				pg = getInternalPage(i);
			} else {
				pg = addPageWithType(PageType.Page);
			}
			WDPhoto photo = new WDPhoto();
			photo.setParent(pg);
			WDLayoutTemplate tempSelected = pg.getLayoutTemplate();

			// A page without a template leaves the photo's slot name at its default.
			if (tempSelected != null) {
				List<WDPhotoSlot> slots = tempSelected.getLayoutTemplatePhotoSlots(pg.getLayout());
				photo.slotName = slots.get(0).pslotName;
			}

			WDPhotoItem item = photoItems.get(i);
			photo.itemID = item.getItemID();
			
			photo.setUseFaceInfo(true);

			pg.addPhoto(photo);
			pg.initEditInfo(photo.slotName, photo, new PhotoEditHelperBase.BitmapObject(item.getItemID(), item.getImageWidth(), item.getImageHeight()));
		}
		save();
	}
    
    public void setPaid(boolean b) {
        this.paid = b;
        save();
    }
    
    public boolean getPaid() {
        return this.paid;
    }

    /**
     * used to obtain all photos in the photo slot.
     */
    public List<WDPhotoItem> getAllUsedPhotoItems() {
		// Distinct photo items placed on any page, in page order; the contains check makes this
		// quadratic in the item count.
		List<WDPhotoItem> res = new ArrayList<WDPhotoItem>();
		for (int i = 0; i < this.pages.size(); i++) {
			WDPage page = this.pages.get(i);
			List<WDPhotoItem> pageItems = page.getAllPhotoItems();
			for (int j = 0; pageItems != null && j < pageItems.size(); j++) {
				WDPhotoItem item = pageItems.get(j);
				if (item != null && !res.contains(item)) {
                    res.add(item);
                }
            }
		}
		return res;
	}

	/**
	 * @return the all photo item objects generated in this book
	 */
	public List<WDPhotoItem> getAllPhotoItems() {
		List<WDPhotoItem> res = new ArrayList<WDPhotoItem>();
		res.addAll(photoItems);
		return res;
	}

	/**
	 * True when every photo item used on a page exists and has finished uploading; a book using no
	 * photos counts as done, and any exception gives false.
	 */
	public boolean isUploadAllDone() {
		synchronized (this) {
			try
			{
				List<WDPhotoItem> items = getAllUsedPhotoItems();
				int i = 0;

				for (i = 0; i < items.size(); i++) {
					WDPhotoItem carItem = items.get(i);
					if ((carItem != null) && (carItem.isUploadCompleted())) {
						continue;
					}
					break;
				}
				// The loop stops at the first unfinished item, so i reaches the list size only
				// when none was found.
				if (i == items.size()) {
					return true;
				}
			}
			catch (Exception e)
			{
				MyLog.error(e.toString());
			}

		}

		return false;
	}

	/**
	 * Resets each item's upload status; with saveToDB each item file is rewritten and its database
	 * row inserted again.
	 */
	public void clearItemUploadStatus(boolean saveToDB) {
		for (WDPhotoItem item : photoItems)
		{
			item.ResetStatus();
			if (saveToDB)
			{
				if (item.saveToFile())
				{
					WDPhotoBookDBManager.getInstance().insertPhotoItem(this.uuid, item);
				}
				else
				{
					MyLog.error("can't create cart item cache file with carititem:" + item.uri);
				}
			}
		}
	}

	public void clearAllPhotos() {
		Vector<WDPhotoItem> copyChildltems = new Vector<WDPhotoItem>();
		// Iterates a copy because removePhotoItem removes from photoItems during the loop.
		copyChildltems.addAll(photoItems);

		for (WDPhotoItem item : copyChildltems) {
			// Removal and the choice of upload controller go through the manager's current book,
			// not necessarily this instance; the self-service controller cancels for self-service
			// books, the regular one otherwise.
			WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			pb.removePhotoItem(item);
			if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
				FBYSelfServiceUploadController.sharedController().cancelTask(item);
			} else {
				FBYUploadController.sharedController().cancelTask(item);
			}
		}

		// Clears any items still left after the per-item removal.
		if (photoItems != null) photoItems.clear();
	}

	public int getPhotoItemCount() {
		return photoItems.size();
	}

    /**
     * Routes a picked photo by source. Local photos return right after getting their photo id,
     * without an album name. JallaTor photos use addJallaTorPhoto, Source.DropboxListAll is turned
     * into Source.Dropbox first, and everything else uses addPhoto; the album name and photo id
     * are then set on the item.
     */
    public WDPhotoItem addPhotoForPhotoSlot(WDPhoto photo, String name, Photo p) {
        WDPhotoItem item;
        if (p.from == Source.Local) {
            item = addPhoto(photo, p);
            item.setPhotoId(p.id);
            return item;
        } else if (p.from == Source.JallaTor) {
            item = addJallaTorPhoto(photo, p);
        } else if (p.from == Source.Dropbox || p.from == Source.DropboxListAll) {
            if (p.from == Source.DropboxListAll) {
                p.from = Source.Dropbox;
            }
            item = addPhoto(photo, p);
        } else {
            item = addPhoto(photo, p);
        }
    	item.setAlbumName(name);
    	item.setPhotoId(p.id);
    	return item;
    }

	public WDPhotoItem addNewPhoto(String name, Photo p) {
		return addPhotoForPhotoSlot(null, name, p);
	}

	/**
	 * Adds or reuses the photo item for a picked or online photo. An item with the same photo id
	 * is reused; otherwise a new one is built, given an id, filled from the photo and, if its id
	 * is not yet present, added under the book lock and persisted. Comment, likes and location are
	 * refreshed in both cases, and the page photo, if given, is pointed at the item.
	 */
	public WDPhotoItem addPhoto(boolean sync, WDPhoto photo, Photo p, JSONObject jitem) {
		String path = null;
		if (p.from == Source.Dropbox) {
            path = p.path;
        } else {
            path = p.path;
        }

		// Local and Dropbox sources never get a fallback path; other sources take the photo's own.
		String pathFallBack = null;
		if ((p.from == Source.Local) || (p.from == Source.Dropbox) || (p.from == Source.DropboxListAll)) {
			pathFallBack = null;
		} else {
			pathFallBack = p.pathFallBack;
		}

		// Local photos use their file path for preview and thumbnail; remote ones use their
		// low-res and thumbnail urls.
		String preview = p.from == Source.Local ? p.path : p.lowResPath;
		String thumbnail = p.from == Source.Local ? p.path : p.thumbPath;

		WDPhotoItem carItem = getItemByPhotoId(p.id);

		if (carItem == null) {
			carItem = new WDPhotoItem(this.version, this.uuid);

			String itemID;
			// Item id: the photo id in sync mode, otherwise one derived from the photo; when that
			// is empty, an MD5 hash of the path from FBYMD5Utils.
			if (sync) {
                itemID = p.id;
            } else {
                itemID = WDPhotoItem.getItemIDByPhoto(p);
            }

			carItem.setItemID(itemID);
			if (carItem.getItemID() == null || TextUtils.isEmpty(carItem.getItemID())) {
				carItem.setItemID(FBYMD5Utils.getStringHash(path));
			}
			carItem.uri = path;
			carItem.uriFallBack = pathFallBack;
			carItem.photoid = p.id;
			carItem.source = p.from;
			carItem.preview = preview;
			carItem.thumbnail = thumbnail;
			carItem.imageWidth = p.width;
			carItem.imageHeight = p.height;
			carItem.timestampCreated = p.timestamp;
			carItem.size = p.size;
			carItem.checkSum = p.checkSum;
			carItem.itemstampPhotoLatestModified = p.latestmodifieditemstamp;
			carItem.orientation = p.orientation;
	        carItem.tag_orientation = p.tag_orientation;

	        // Sync mode marks the item uploaded with the guid and upload time from jitem, so jitem
	        // must be non-null whenever sync is true.
	        if (sync) {
                carItem.uploadCompleted = true;
                carItem.uploadedCompleteTime = jitem.optString("itemUploadTime");
                carItem.guid = jitem.optString("guid");
            }
            /**
			 * lock photoItems while adding.
			 */
			synchronized (this)
			{
				// The existence check, the add, the file save and the database insert all run
				// under the lock, so two threads adding the same id create one entry.
				if (!isPhotoItemExisted(photoItems, carItem.getItemID())) {
                    photoItems.add(carItem);

                    if (carItem.saveToFile()) {
                        WDPhotoBookDBManager.getInstance().insertPhotoItem(uuid, carItem);
                    } else {
                        MyLog.error("can't create cart item cache file with carititem:" + carItem.uri);
                    }
                }
			}
		}
		// 避免显示时多换行。
		String newComment = p.comment;
		// Strips leading newlines: two newlines followed by Hi becomes Hi.
		while (!TextUtils.isEmpty(newComment) && newComment.startsWith("\n"))
		{
			newComment = newComment.replaceFirst("\n", "");
        }
		carItem.comment = newComment;
		carItem.likesCount = p.likesCount;
		carItem.location = p.location;
		if (photo != null) {
            photo.setItemID(carItem.getItemID());
		}

		PBFaceDetectController.getInstance().addPhoto(p);
		return carItem;
	}

	public WDPhotoItem addPhoto(WDPhoto photo, Photo p) {
		return this.addPhoto(false, photo, p, null);
	}

	/**
	 * Like addPhoto, but looked up by item id rather than photo id, using the photo id as item id,
	 * or the MD5 of the path when that is empty, and tagging the source as JallaTor.
	 */
	public WDPhotoItem addJallaTorPhoto(WDPhoto photo, Photo p) {
		WDPhotoItem carItem = getItemByItemID(p.id);
		if (carItem == null) {
			carItem = new WDPhotoItem(this.version, this.uuid);
			carItem.setItemID(p.id);
			if (carItem.getItemID() == null || TextUtils.isEmpty(carItem.getItemID())) {
				carItem.setItemID(FBYMD5Utils.getStringHash(p.path));
			}
			carItem.uri = p.path;
			carItem.source = Source.JallaTor; // update to jallator source.
			carItem.preview = p.lowResPath;
			carItem.thumbnail = p.thumbPath;
			carItem.imageWidth = p.width;
			carItem.imageHeight = p.height;
			carItem.timestampCreated = p.timestamp;
			carItem.size = p.size;
			carItem.checkSum = p.checkSum;

			/**
			 * lock photoItems while adding.
			 */
			synchronized (this)
			{
				if (!isPhotoItemExisted(photoItems, carItem.getItemID())) {
                    photoItems.add(carItem);

                    if (carItem.saveToFile()) {
                        WDPhotoBookDBManager.getInstance().insertPhotoItem(uuid, carItem);
                    } else {
                        MyLog.error("can't create cart item cache file with carititem:" + carItem.uri);
                    }
                }
			}
		}
		if (photo != null) {
            photo.setItemID(carItem.getItemID());
		}

		PBFaceDetectController.getInstance().addPhoto(p);
		return carItem;
	}

	/**
	 * Case-insensitive id match; an empty id or null list counts as not found.
	 */
	private static boolean isPhotoItemExisted(List<WDPhotoItem> items, String carItemID) {
		if (items != null && !TextUtils.isEmpty(carItemID))
		{
			for (WDPhotoItem item : items)
			{
				if (item.getItemID().equalsIgnoreCase(carItemID))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Replaces the in-memory item list with the items whose database rows carry this uuid, reading
	 * each from its own file; column 0 holds the book uuid and column 1 the item id. Rows whose
	 * file fails to load are skipped, duplicate ids dropped, and the return value is false in
	 * every case.
	 */
	private boolean loadAllPhotoItem() {
		this.photoItems.clear();
		Cursor c = WDPhotoBookDBManager.getInstance().queryPhotoItem("book_uuid = ? ", new String[] { this.uuid }, null);
		if (c != null)
		{
			try {
				while (c.moveToNext())
				{
					String bookUUID = c.getString(0);
					String itemID = c.getString(1);
					String file = WDPhotoItem.getPhotoItemFileName(bookUUID, itemID);

					WDPhotoItem item = new WDPhotoItem(this.version, this.uuid);
					if (item.loadFromFile(file))  {
						if (!isPhotoItemExisted(photoItems, item.getItemID()))
						{
							photoItems.add(item);
						}
					}
				}
			}
			finally
			{
				// The cursor is closed even when loading an item throws.
				if (c != null)
				{
					c.close();
				}	
			}
		}
		return false;
	}

	/**
	 * Linear scan by exact uri; null gives null. Here and in the lookups below, an exception from
	 * get, such as the list shrinking during the scan, is reported and that index skipped.
	 */
	public WDPhotoItem getItemByUri(String uri) {
		if (uri == null) {
            return null ;
        }
		for (int i = 0; i < this.photoItems.size(); i++) {
			WDPhotoItem carItem = null;
			try {
				carItem = this.photoItems.get(i);
			} catch (Exception e) {
				MyLog.sendExceptionToGA(e);
			}
			if ((carItem != null) && (carItem.uri != null)) {
				if (carItem.uri.equals(uri)) {
                    return carItem;
                }
			}
		}

		return null;
	}

	/**
	 * Exact photo id match; a null argument never matches, since equals with null returns false.
	 */
	public WDPhotoItem getItemByPhotoId(String photoid) {
		for (int i = 0; i < this.photoItems.size(); i++) {
			WDPhotoItem carItem = null;
			try {
				carItem = this.photoItems.get(i);
			} catch (Exception e) {
				MyLog.sendExceptionToGA(e);
			}
			if ((carItem != null) && (carItem.photoid != null) && (carItem.photoid.equals(photoid))) {
				return this.photoItems.get(i);
			}
		}

		return null;
	}

	public WDPhotoItem getItemByPreview(String preview) {
		for (int i = 0; i < this.photoItems.size(); i++) {
			WDPhotoItem carItem = null;
			try {
				carItem = this.photoItems.get(i);
			} catch (Exception e) {
				MyLog.sendExceptionToGA(e);
			}
			if ((carItem != null) && (carItem.preview != null)) {
				if (carItem.preview.equals(preview)) {
					return carItem;
				}
			}
		}

		return null;
	}

    /**
     * removes the photo item from the list only, without touching the pages.
     * @param itemid
     */
    public void removePhotoItemDirectly(String itemid) {
        // Removes only the first item with a matching id from the list; page photos pointing at it
        // are left unchanged and nothing is saved.
        if(photoItems == null) {
            return;
        }

        for (int i = 0; i < photoItems.size(); i++) {
            WDPhotoItem item = null;
            try {
                item = photoItems.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item != null) {
                if (item.itemID != null) {
                    if (item.itemID.equals(itemid)) {
                        photoItems.remove(item);
                        return;
                    }
                }
            }
        }
    }


    /**
     * First item whose item id equals the argument exactly; unlike isPhotoItemExisted, case
     * matters here.
     */
    public WDPhotoItem getItemByItemID(String itemID) {
		for (int i = 0; i < this.photoItems.size(); i++) {
			WDPhotoItem carItem = null;
			try {
				carItem = this.photoItems.get(i);
			} catch (Exception e) {
				MyLog.sendExceptionToGA(e);
			}
			if ((carItem != null) && (carItem.itemID != null)) {
				if (carItem.itemID.equals(itemID)) {
                    return carItem;
                }
			}
		}

		return null;
	}

    /**
     * Returns -1 when no item has the id, otherwise the result of removePhotoItem.
     */
    public int removePhotoItemByItemID(String itemID) {
		WDPhotoItem carItem = getItemByItemID(itemID);
		if (carItem != null) {
			return removePhotoItem(carItem);
		}
		return -1;
	}

	/**
	 * Removes every page photo that uses the item, then the item itself, and saves. The result is
	 * the list index of the first page that held the item, or -1 when no page used it.
	 */
	public int removePhotoItem(WDPhotoItem item) {
		int indx = -1;
		for (int i = 0; i < this.pages.size(); i++) {
			WDPage pg = this.pages.get(i);
			List<WDPhoto> pgsPhotos = pg.getAllPhotos();
			for (int j = 0; j < pgsPhotos.size(); j++) {
				WDPhoto xp = pgsPhotos.get(j);
				String itemID = xp.getItemID();
				if (itemID != null && itemID.equals(item.getItemID())) {
					pg.removePhoto(xp);
					// A cover left with neither photo nor caption has its adjusted slots reset.
					if (pg.getPageType() == PageType.CoverFront || pg.getPageType() == PageType.CoverRear) {
						if (!pg.hasPhotoOrCaptionAdded()) {
							pg.resetAdjustSlots();
						}
					}
					if (indx == -1) {
                        indx = i;
                    }
				}
			}
		}
		photoItems.remove(item);
        save();
        return indx;
	}

	/**
	 * Repaints the background and caption slots of every page that has a view, skipping the inside
	 * covers; the rear cover also repaints its photo slots.
	 */
	public void changeBackgroundForPageViews(RefreshBgListener refreshListener) {
		for (WDPage page : pages) {
			WDPageView pgView = page.getPageView();
			if (pgView != null) {
				if (pgView.getPageType() == PageType.CoverFrontBack || pgView.getPageType() == PageType.CoverRearBack) {
					continue;
				}
				pgView.refreshBackGroundColorPartially();

				for (WDCaption caption : page.getAllCaptions()) {
					pgView.refreshSlotPartially(caption.getSlotName());
				}
				if (page.getPageType() == PageType.CoverRear && (page.getPhotoSlotList() != null && !page.getPhotoSlotList().isEmpty())) {
					for (WDPhotoSlot ws : page.getPhotoSlotList()) {
						pgView.refreshSlotPartially(ws.pslotName);
					}
				}
			}
		}
	}

    /**
     * Shows a plain OK dialog whose message is filled with the maximum page count for the book
     * shape.
     */
    public static void showMaximumWarningDialog(final Context context, boolean isSquare) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(String.format(Locale.US, FPLocalize.getString(R.string.MAXIMUN_PAGE_MSG), DeveloperPreferences.pageMaxNum(isSquare)));

        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

        alertBuilder.create().show();
    }

	public interface PageChangedListener {
		void onPageLayoutDeleted(ArrayList<WDPage> pages);
	}

    /**
     * Modal dialog that cannot be cancelled. With isDesignBookThemeChanged, the given pages drop
     * their deleted layouts and the current book's failed template ids are cleared. Otherwise the
     * first given book becomes the current book, its unusable layouts are found again and removed,
     * its ids cleared, a missing spine recreated, and the design screen opened.
     */
    public static void showLayoutDeletedDialog(final Context context, final ArrayList<WDPhotoBook> photoBooks,
                                               final ArrayList<WDPage> pages, final PageChangedListener listener,
											   final boolean isDesignBookThemeChanged) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(FPLocalize.getString(R.string.TEMPLATE_DELETED_MSG));

        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ArrayList<WDPage> fts = pages;
				if (isDesignBookThemeChanged) {
					if (fts != null && pages.isEmpty() == false) {
						for (WDPage p : pages) {
							if (p != null) {
								p.removeDeletedLayout();
							}
						}
					}
					WDPhotoBook newBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
					newBook.deleteTemplateIds.clear();
					newBook.save();
				} else {
					if (photoBooks != null && photoBooks.size() > 0) {
						WDPhotoBook newPhotoBook = photoBooks.get(0);
						WDPhotoBookManager.getInstance().setCurrentPhotoBook(newPhotoBook);
						// isDesignBookThemeChanged is false on this branch, so only pages with a
						// null or failed-fetch template, or a deleted foil template, are found.
						fts = newPhotoBook.checkIfLayoutsDeleted(isDesignBookThemeChanged);
						if (fts != null && !fts.isEmpty()) {
							for (WDPage p : fts) {
								if (p != null) {
									p.removeDeletedLayout();
								}
							}
						}
						newPhotoBook.deleteTemplateIds.clear();
						if (newPhotoBook.getCoverSpine() == null) {
							newPhotoBook.newCoverSpine();
						}
						newPhotoBook.save();
					}
				}

				// The listener gets the given pages after a theme change, otherwise the freshly
				// found list, or the given pages when no book was passed.
				if (listener != null) {
                    listener.onPageLayoutDeleted(fts);
                }
				if (!isDesignBookThemeChanged) {
					// context must be an Activity, since it is cast for the design screen.
					WDDesignPhotoBookActivity.show((Activity) context, null, true);
				}

			}
		});
		alertBuilder.setCancelable(false);
		alertBuilder.create().show();
	}

    /**
     * Makes a copy for ordering again: new uuid, upload states kept, the old uuid recorded.
     * Uploaded items get ids carrying the JALLATOR prefix and the old book id, prefixed items that
     * still need uploading go back to their plain id, and every page photo is pointed at its
     * item's new id before the book is saved.
     */
    public WDPhotoBook doCopyOrder(boolean isSendToFriends) {
        String oldId = this.uuid;
        WDPhotoBook book = doCopy(false, true);
        book.oldBookIdRelated = oldId;
        book.isCopyOrder = true;
        Map<String, String> map = new HashMap<String, String>();
        List<WDPhotoItem> items = book.photoItems;
        for (WDPhotoItem item : items) {
            String id = item.getItemID();
            // For sending to friends, a local item whose gallery file has changed is marked not
            // uploaded, so it keeps a plain id below and is uploaded again.
            if (isSendToFriends && item.source == Source.Local && SelectPhotoCommon.isLocalGalleryFileUpdated(item)) {
                item.uploadCompleted = false;
                item.uploadStatus = 0;
                item.uploadedCompleteTime = null;
            }

			// newid defaults to the old id; only the two rewrite cases below change it.
			String newid = id;
			if (!item.getItemID().startsWith(kCopyOrderItemPrefix)) {
				if (item.isUploadCompleted()) {
                    // Uploaded items are renamed to JALLATOR:<old book id>:<item id>.jpg. For
                    // example, item abc of book b1 becomes JALLATOR:b1:abc.jpg.
                    item.itemID = kCopyOrderItemPrefix + ":" + book.oldBookIdRelated + ":" + item.itemID + ".jpg";
                    newid = item.itemID;
				}
                if (item.saveToFile()) {
                    WDPhotoBookDBManager.getInstance().insertPhotoItem(book.uuid, item);
                } else {
                    MyLog.error("can't create cart item cache file with carititem:" + item.uri);
                }
            } else {
                if (!item.isUploadCompleted()) {
					// An already prefixed item that still needs uploading goes back to its plain
					// id: JALLATOR:b1:abc.jpg becomes abc. replace removes every ".jpg" in the
					// last segment.
					String[] arrays = item.itemID.split(":");
					String lastItem = arrays[arrays.length - 1];
					newid = lastItem.replace(".jpg", "");
					item.itemID = newid;
                    if (item.saveToFile()) {
                        WDPhotoBookDBManager.getInstance().insertPhotoItem(book.uuid, item);
                    } else {
                        MyLog.error("can't create cart item cache file with carititem:" + item.uri);
                    }
                }
            }
			// Old id to new id, used to retarget page photos.
			map.put(id, newid);
		}

		// Every page photo takes its item's new id from the map.
		for (WDPage pg : book.pages) {
			for (WDPhoto p : pg.getAllPhotos()) {
				p.itemID = map.get(p.itemID);
			}
		}

		book.save();

		return book;
	}

    public WDPhotoBook copy() {
    	return this.doCopy(false);
    }

    /**
     * With keepUuid the copy shares this uuid and nothing about it is written to disk; without it
     * the copy is a new, saved book.
     */
    public WDPhotoBook doCopy(boolean keepUuid) {
        return this.doCopy(keepUuid, false);
    }


    /**
     * 复制一个书籍
     * @param doNotUpdatePage keep the uuid and do not save the copy
     * @param isForCopyOrderBook keep the upload status of the photo items
     * @return the copied book
     */
	private WDPhotoBook doCopy(boolean doNotUpdatePage, boolean isForCopyOrderBook) {
		// A book below the minimum inner pages is restored from its file before copying.
		if (isPageMissing()) {
			reloadBookFromFile();
		}
		WDPhotoBook book = new WDPhotoBook();
		// doNotUpdatePage false gives a new uuid; true keeps this uuid, and then nothing is
		// written to disk for the copy.
		if (doNotUpdatePage == false) {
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
		book.bookBg = this.bookBg;
        // The copy's page list is still empty here, so this only stores the cover background.
        book.setBookCoverBg(this.bgColor_cover);
		book.name = this.name;
		book.paid = this.paid;
		book.isSocialBook = this.isSocialBook;
		book.social_meta_likes = this.social_meta_likes;
		book.social_meta_caption = this.social_meta_caption;
		book.social_meta_location = this.social_meta_location;
		book.social_meta_date = this.social_meta_date;
		book.isFoilCover = this.isFoilCover;
		book.isFoilTextCover = this.isFoilTextCover;
		book.isReorderBook = this.isReorderBook;
		book.sendToFriend = this.sendToFriend;
		book.reorderId = this.reorderId;
		book.reorderFrom = this.reorderFrom;
		book.oldBookIdRelated = this.oldBookIdRelated;
		book.bookHasChooseStyle = this.bookHasChooseStyle;
		book.isTempCoverUploaded = false;
		book.previewUrl = this.previewUrl;
		// Print type, quantity and upsells come through the cart-aware getters, so the copy takes
		// the cart's values when the cart holds this book.
		book.printType = this.getPrintType();
		// The copy gets its own WDCoverSpine with this book's values, or none when this book has
		// none.
		if (this.getCoverSpine() != null) {
			book.setCoverSpine(this.getCoverSpine());
		} else {
			book.coverSpine = null;
		}
		book.isCoverSpineSet = this.isCoverSpineSet;
		book.isBgColorCoverSet = this.isBgColorCoverSet;
		book.isBgColorCoverManuallySet = this.isBgColorCoverManuallySet;
		book.printQuantity = this.getPrintQuantity();

		book.upsellings = this.getUpsellings();
		book.index = this.index;
		book.is_post_upsell = this.is_post_upsell;
		book.is_post_upsell_upgrade = this.is_post_upsell_upgrade;
		// The two upgrade upsells are kept as a pair: if either is present the other is added, so
		// a list holding upgrade_sh2sf alone gains upgrade_lh2lf.
		if (book.upsellings.contains("upgrade_sh2sf") || book.upsellings.contains("upgrade_lh2lf")){
			if (!book.upsellings.contains("upgrade_sh2sf"))
				book.upsellings.add("upgrade_sh2sf");
			if (!book.upsellings.contains("upgrade_lh2lf"))
				book.upsellings.add("upgrade_lh2lf");
		}
		
		for (WDPhotoItem item : photoItems) {
			// Each item is duplicated through serialization and moved to the copy's uuid and
			// version; an item whose copy fails or whose id is already present is skipped.
			WDPhotoItem mItem = CommonUtils.copySerializable(item);
            if (mItem != null && !isPhotoItemExisted(book.photoItems, mItem.getItemID())) {
                mItem.setPhotoBookID(book.uuid);
                mItem.photoBookVersion = book.version;
                // Upload status is reset only for a plain new copy; copy orders, kept-uuid copies
                // and copies of self-service books keep it.
                if (doNotUpdatePage == false && isForCopyOrderBook == false && this.isSelfService == false) {
                    mItem.ResetStatus();
                }
				book.photoItems.add(mItem);
                if (doNotUpdatePage == false) {
                    if (mItem.saveToFile()) {
                        WDPhotoBookDBManager.getInstance().insertPhotoItem(book.uuid, mItem);
                    } else {
                        MyLog.error("can't create cart item cache file with carititem:" + item.uri);
                    }
                }
            }
		}

		for (int i = 0; i < this.pages.size(); i++) {
			// Pages are copied one by one and re-parented in the same order, keeping the fixed
			// page layout.
			WDPage ts = this.pages.get(i).copy();
			ts.setParent(book);
			book.pages.add(ts);
		}

		if (doNotUpdatePage == false) {
            book.save();
        }

		return book;
    }

    public ArrayList<WDPage> checkIfLayoutsDeleted(boolean includeFolded) {
		return this.checkLayouts(includeFolded);
    }

    /**
     * Lists pages whose layout is unusable. A template flagged deleted is listed when
     * includeFolded is true or it is a foil template; a missing template is always listed;
     * otherwise a page is listed when its online template id failed to fetch. A deleted non-foil
     * template with includeFolded false is not listed, and the failed-id check is skipped for that
     * page.
     */
    public ArrayList<WDPage> checkLayouts(boolean includeFolded) {
        ArrayList<WDPage> ret = new ArrayList<WDPage>();

        for (int i = 0; i < pages.size(); i++) {
            WDPage pg = pages.get(i);
            WDLayoutTemplate layout = pg.getLayoutTemplate();
            if (layout != null && layout.getDelteFlag()) {
                if (includeFolded) {
                    ret.add(pg);
                } else if (layout.isFoil()) {
                    ret.add(pg);
                }
			} else if (layout == null) {
				ret.add(pg);
            } else if (deleteTemplateIds .contains(pg.getTemplateIdFromOnLine())) {
				ret.add(pg);
			}
		}

		return ret;
	}

    /**
	 * @return index of the last AddPage, or 0 if there is none
	 */
	public int getPageAddPageIndex() {
		int index =0;
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (pages.get(i).getPageType() == PageType.AddPage) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Gives the book background to every non-cover page whose background was not set by hand and
	 * adjusts its caption colors; unlike the caption refresh below, manual backgrounds survive.
	 */
	public void updateAllPageBg() {
    	WDPage pg;
        for (int i = 0; i < pages.size(); i++) {
            pg = pages.get(i);
            if (!pg.isCover() && !pg.isBgManuallySet()) {
                pg.setPageBg(bookBg);
                pg.adjustCaptionColorsAccodingBg();
            }
        }
	}
	/**
	 * With onlyUpdateCover, only the two outer covers are touched. Otherwise a custom cover
	 * background limits the work to non-cover pages, and without one every page is included.
	 * Covers get the cover background; other pages lose their manual flag and get the book
	 * background.
	 */
	public void updateCaptionColorByBackgroundColorAndPattern(boolean onlyUpdateCover) {
    	List<WDPage> listLoopPages = new ArrayList<WDPage>();
    	if (onlyUpdateCover) {
			listLoopPages.add(getPageCoverFront());
			listLoopPages.add(this.getPageCoverRear());
        } else {
			if (this.isBgColorCoverSet) {
				for (WDPage page : pages) {
					if (page.isCover()) {
                        continue;
					}
                    listLoopPages.add(page);
				}
            } else {
            	// The list here is the page list itself, and it is only read.
            	listLoopPages = pages;
			}
		}
		if (listLoopPages == null || listLoopPages.isEmpty()) {
            Log.e(TAG, "updateCaptionColorByBackgroundColorAndPattern--->ary_pages==null!");
			return;
		}

		WDPage pg;
        for (int i = 0; i < listLoopPages.size(); i++) {
            pg = listLoopPages.get(i);

            if (pg.isCover()) {
				pg.setPageBg(this.bgColor_cover);
            }else {
				pg.setBgManuallySet(false);
                pg.setPageBg(this.bookBg);
			}

			// Caption colors are adjusted unless the page uses a social template or is a cover
			// whose template overlaps the layout or disables the background menu; a page with no
			// template is always adjusted.
			if (pg.getLayoutTemplate() == null || (!pg.getLayoutTemplate().isSocialTemplate() && !(pg.isCover() && (pg.getLayoutTemplate().isLayoutOverlap() || pg.getLayoutTemplate().isBgMenuDisable() ))) ) {
				pg.adjustCaptionColorsAccodingBg();
			}

		}
	}

	/**
	 * Only the file name, the one passed to the internal-storage save and read calls.
	 */
	public String getMyStorePath()
	{
		return getPhotoBookFileName(this.uuid);
	}

	public void saveCoverThumbnail(Bitmap bm, String theme_id) {
		// Writes the bitmap as a JPEG into the book's cache directory, named after the theme id.
		// An empty result from the converter deletes any file at that path, so
		// getCoverThumbnailFile returns null instead of an older image.
		String con = CommonUtils.convertBitmapToJpgFile(bm, getCoverThumbnailFilePath(theme_id));
        if(TextUtils.isEmpty(con)) {
            try {
                File cacheThumb = new File(getCoverThumbnailFilePath(theme_id));
                if (cacheThumb.exists()) {
                    cacheThumb.delete();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    /**
     * Returns the cached cover thumbnail for a theme id, or null when none exists.
     */
    public File getCoverThumbnailFile(String theme_id) {
        File cacheThumb = new File(getCoverThumbnailFilePath(theme_id));
        if (cacheThumb.exists()) {
            return cacheThumb;
		}
		return null;
	}

	public String getCoverThumbnailFilePath(String theme_id){
		return getCacheDir() + File.separator + theme_id + ".jpg";
	}

	/**
	 * Creates the per-book cache directory when missing, so callers can write into it directly.
	 */
	private String getCacheDir(){
		String cacheDir = getPhotoBookCacheDir(uuid);
		File f = new File(cacheDir);
        if (!f.exists()) {
            f.mkdirs();
        }
		return cacheDir;
	}

	/**
	 * 判断封面是否有fit_init
	 */
	public boolean isHasFitInitForCover(){
		// True only for a front cover of type CoverFront whose page reports fit_init; the null
		// check guards a null entry at index 0.
		WDPage page = getPageCoverFront();
        if (page == null) {
            Log.e(TAG, "isFitinitMissing--->page == null!");
            return false;
        }
		//封面图处理
		if (page.getPageType() == PageType.CoverFront && page.isHasFitInitForCover()) {
            return true;
		}
		return false;
	}

	public String getPremadeBookID(){
		return this.premadeBookIdRelated;
	}

	public String getReorderBookID(){
		return this.reorderBookIdRelated;
	}

	//if enlarge is false, shrink photos
	public void switchBetweenEnlargeShrink(boolean enlarge){
		// Only inner pages of type Page switch between enlarged and shrunk photos.
		for (WDPage p: pages){
			if (p.getPageType() == PageType.Page){
				p.switchBetweenEnlargeShrink(enlarge);
			}
		}
	}

    /**
     * Finds front cover, rear cover and inner pages whose template id has no local template and
     * fetches each distinct id. Every id starts at 0, pending, in statusMap; each answer, success
     * or failure, marks it 2, and only when none is pending are templates applied and the listener
     * called. With nothing missing the listener is called right away.
     */
    private void checkTemplateFromOnline() {
        List<WDPage> changePages = new ArrayList<>();
        List<String> tempIds = new ArrayList<>();
        final HashMap<String, Integer> statusMap = new HashMap<>();
        try {
            for (WDPage pg : this.pages) {
                if (pg.getPageType() == PageType.CoverFront
                        || pg.getPageType() == PageType.CoverRear
                        || pg.getPageType() == PageType.Page) {
                    //有模板id  但是找不到对应的模板
                    if (!TextUtils.isEmpty(pg.getTemplateId()) && pg.getLayoutTemplate() == null) {
                        changePages.add(pg);
                        if (!tempIds.contains(pg.getTemplateId())) {
                            tempIds.add(pg.getTemplateId());
                        }
                        statusMap.put(pg.getTemplateId(), 0);
                    }
                }
            }
        } catch (Exception ignored) {

        }

        if (tempIds.size() > 0) {
            needDownloadTemplate = true;
            m_fetchTemplateResult = 0;
            // One request is made per distinct template id. The book counts as ready only when every id
            // in statusMap has been answered, so the listener is not called from this loop.
            for (final String tempId : tempIds) {
                // One request per distinct template id; each callback refers to its own id through
                // tempId, so each answer clears its own statusMap entry.
                PhotoBookAPI.getsInstance().bookFetchTemplate(tempId, new PhotoBookAPI.APICallBack() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        m_fetchTemplateResult = 1;
                        JSONObject jsonData = (JSONObject) jsonObject.opt("data");
                        if (jsonData != null) {
                            List<String> urlList = new ArrayList<String>();
                            {
                                // Download list: the template url when present, followed by every
                                // image url in the data.
                                String jsonUrl = (String) jsonData.opt("template");
                                if (!TextUtils.isEmpty(jsonUrl)) {
                                    urlList.add(jsonUrl);
                                }
                            }
                            {
                                JSONArray jsonUrls = jsonData.optJSONArray("images");
                                if (jsonUrls != null) {
                                    for (int i = 0; i < jsonUrls.length(); i++) {
                                        String url = jsonUrls.optString(i);
                                        urlList.add(url);
                                    }
                                }
                            }

                            WDLayoutTemplateManager.getInstance().downloadTemplate(urlList, new WDLayoutTemplateManager.IFetchTemplateListener() {
                                @Override
                                public void onFetchFailed() {
                                    Log.e(TAG, "fetchTemplateJsonAndPng--->jsonUrl==null || pngUrl==null");
                                    // A failed download, a missing data object or a failed request
                                    // all switch every page in changePages to a default template,
                                    // not only pages of this id, and record the id as failed.
                                    changeToDefaultTemplate(changePages);
                                    responseCheckTemplateFromOnline(2, statusMap, tempId);
                                }

                                @Override
                                public void onFetchComplete() {
                                    responseCheckTemplateFromOnline(1, statusMap, tempId);
                                }
                            });

                        } else {
                            Log.e(TAG, "fetchTemplateJsonAndPng--->jsonData==null");
                            changeToDefaultTemplate(changePages);
                            responseCheckTemplateFromOnline(2, statusMap, tempId);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        Log.e(TAG, "bookFetchTemplate--->jsonData==null");
                        changeToDefaultTemplate(changePages);
                        responseCheckTemplateFromOnline(2, statusMap, tempId);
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
     * Replaces each page with a fresh page built on the default layout template for its type and
     * shape; a page with no default template keeps its place.
     */
    private void changeToDefaultTemplate(List<WDPage> changePages) {
        if (changePages != null && changePages.size() > 0) {
            for (WDPage pg : changePages) {
                WDLayoutTemplate template = WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(pg, isSquare);
                if (pg != null && template != null) {
                    int pgIndx = getPageIndex(pg);
                    // The UI index from getPageIndex is what replaceWithNewPage expects; it
                    // adjusts the rear cover index itself.
                    WDPage newPage = WDPageViewSlotProvider.instance().createPage(template.getTemplateUID(), pg, null);
                    replaceWithNewPage(newPage, pgIndx);
                }
            }
        }
    }

    private void responseCheckTemplateFromOnline(int status, HashMap<String, Integer> statusMap, String tempId) {
        if (status == 2) { //网络请求失败，我们会把它当成老模板处理
            if (!deleteTemplateIds.contains(tempId)) {
                deleteTemplateIds.add(tempId);
            }
        }
        // Whatever the status, the id is marked answered, so completion does not depend on
        // success.
        m_fetchTemplateResult = 2;
        statusMap.put(tempId, 2);
        boolean done = isAllDownloadOldTemplateDone(statusMap);
        if (done) {
            applyCorrectTemplate();
        }
    }

    /**
     * True only when no template id is still at 0, pending.
     */
    private boolean isAllDownloadOldTemplateDone(HashMap<String, Integer> statusMap) {
        for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
            if (entry.getValue() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assigns the newest local template to every page that still lacks one, then saves; the
     * finally block calls the load listener even if this throws.
     */
    private void applyCorrectTemplate() {
        try {
            for (WDPage pg : this.pages) {
                if (pg.getPageType() == PageType.CoverFront
                        || pg.getPageType() == PageType.CoverRear
                        || pg.getPageType() == PageType.Page) {
                    //有模板id  但是找不到对应的模板
                    if (!TextUtils.isEmpty(pg.getTemplateId()) && pg.getLayoutTemplate() == null) {
                        WDLayoutTemplate t = WDLayoutTemplateManager.getInstance().getLatestLayoutTemplate(pg.getTemplateId());
                        if (t != null) {
                            pg.setLayoutTemplate(t);
                        }
                    }
                }
            }
            save();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (m_IOnlineBookLoadListener != null) {
                m_IOnlineBookLoadListener.onLoadComplete(this);
            }
        }

    }

    public void setDimensionVersion(String dimensionVersion) {
        this.dimensionVersion = dimensionVersion;
    }

    public void setOnlineBookLoadListener(IOnlineBookLoadListener onlineBookLoadListener) {
		this.m_IOnlineBookLoadListener = onlineBookLoadListener;
    }

	public boolean isSocialMetaAllEnabled()
	{
		// True only when date, likes, location and caption options are all on.
		return isSocialMetaDate() && isSocialMetaLikes() && isSocialMetaLocation() && isSocialMetaCaption();
	}

	public boolean isSocialMetaAllInvalid(WDPage page, WDPhotoItem item)
	{
		// True when all options are off, or when the page and item give no data for any enabled
		// option.
		return isSocialMetaAllDisable() || isSocialMetaAllEmpty(page, item);
	}

	/**
	 * 判斷社交資訊是否都關閉
     */
	public boolean isSocialMetaAllDisable()
	{
		// True only when all four options are off.
		return !isSocialMetaDate() && !isSocialMetaLikes() && !isSocialMetaLocation() && !isSocialMetaCaption();
	}

	/**
	 * 获取社交类模板填充图片之后的所有socialMeta里面的是否都为空
	 */
	private boolean isSocialMetaAllEmpty(WDPage page, WDPhotoItem photoItem) {
        // A null page, or a non-inner page of a social book, never counts as empty. Only a social
        // book with an item from a social source is examined; every other case gives false.
        if (page == null || (page.getPageType() != PageType.Page && isSocialBook())) { //多图和单双图逻辑控制
            return false;
        }
		if (this.isSocialBook() && photoItem != null && photoItem.getSource().isSocial()) {
            boolean isSocialMetaDateInvalid = !isSocialMetaDate();
            // Each option is invalid when off, or when on with nothing to show: zero likes, an
            // empty location, or no comment on the item and no non-empty cached comment caption.
            boolean isSocialMetaLikesInvalid = (!isSocialMetaLikes() || (isSocialMetaLikes() && photoItem.likesCount == 0)) ? true : false;
            boolean isSocialMetaLocationInvalid = (!isSocialMetaLocation() || (isSocialMetaLocation() && TextUtils.isEmpty(photoItem.location))) ? true : false;
            boolean isSocialMetaCommentExist = false;
            try {
                HashMap<String, ArrayList<WDCaption>> cacheCaptionsMap = page.getCacheCaptionsSocial();
                if (cacheCaptionsMap != null) {
                    ArrayList<WDCaption> captions = cacheCaptionsMap.get(photoItem.getItemID());
                    if (captions != null) {
                        // The comment slot is found through the item's social template, using the
                        // first photo slot of the enlarged layout mode. If no slot is found, any
                        // non-empty cached caption counts as a comment; an exception leaves the
                        // comment counted as absent.
                        WDCaptionSlot commentTypeCaptionSlot = page.getSocialTemplateByPhoto(photoItem).getTypedCaptionSlot(page.getLayout(), page.getSocialTemplateByPhoto(photoItem).getLayoutTemplatePhotoSlots(WDPage.LayoutMode.ModeEnlargeCP).get(0).pslotName, WDCaptionSlot.CaptionType.Comments);
                        for (WDCaption caption : captions) {
                            boolean isThisCommentTypeCaption = true;
                            if (commentTypeCaptionSlot != null) {
                                isThisCommentTypeCaption = caption.getSlotName().equals(commentTypeCaptionSlot.pslotName);
                            }
                            if (isThisCommentTypeCaption && !TextUtils.isEmpty(caption.getContent())) {
                                isSocialMetaCommentExist = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the date option on the result is false, because the date has no data check of
            // its own.
            boolean isSocialMetaCommentInvalid = (!isSocialMetaCaption() || (isSocialMetaCaption() && TextUtils.isEmpty(photoItem.comment) && !isSocialMetaCommentExist)) ? true : false;
            if (isSocialMetaDateInvalid && isSocialMetaLikesInvalid
                    && isSocialMetaLocationInvalid && isSocialMetaCommentInvalid) {
                return true;
            } else {
                return false;
            }
        }
		return false;
	}

	public void refreshAllPagesOfSocialBook() {
		// Only social books are refreshed.
		if (!this.isSocialBook()) {
            Log.e(TAG, "refreshAllPagesOfSocialBook--->not a social book!");
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			WDPage pg = pages.get(i);
			// Single-slot inner pages with photos pick the normal or social template for their
			// first photo item; the rear cover reapplies its own profile photo setting; the book
			// is saved afterwards.
			if (pg.getPageType() == PageType.Page && !pg.isMultiSlot()) {
                ArrayList<WDPhotoItem> items = (ArrayList)pg.getAllPhotoItems();
                if (items != null && items.size() > 0) {
					pg.switchTemplateBetweenNormalAndSocial(items.get(0), false, pg.getLayout());
                }
			} else if (pg.getPageType() == PageType.CoverRear) {
                pg.setProfilePhotoShown(pg.isProfilePhotoShown());
            }
        }
        save();
	}

	private void checkAllPagesHasBreakInfo() {
		// Computes caption line breaks for text-only pages at the real screen width, with height
		// from the page ratio: a width of 1080 and a ratio of 1.25 give 1350. A width of 0 or an
		// error reading it skips the work.
		int screenWidth = 0;
		try {
			screenWidth = (int) DeviceUtil.getRealScreenSize().getWidth();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (screenWidth <= 0) {
            return;
		}
		float pageWidth = screenWidth;
		float pageHeight = pageWidth * getPageRatio();
		try {
			for (int i = 0; i < pages.size(); i++) {
				WDPage page = pages.get(i);
                if (page.isPageInnerTemplateTextOnly()) {
                	List<WDCaption> captions = page.getAllCaptions();
                	for (WDCaption caption : captions) {
                		MultiLineCaptionUtils.getInstance().calcMultiLineCaptionParam(this, page, caption, pageWidth, pageHeight, true, false);
                	}
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height-to-width ratio of a page for this book, from DimensionHelper; height is width times
	 * this value.
	 */
	public float getPageRatio() {
		return DimensionHelper.getInstance().getPageRatio(this);
	}

	/**
	 * get page rect size
     */
	public SizeF getDefaultPageSize() {
		// Screen width with the matching page height, computed as in checkAllPagesHasBreakInfo.
		SizeF screenSize = Utils.getScreenSize();
		float width = screenSize.width;
		float height = screenSize.width * getPageRatio();
		return new SizeF(width, height);
	}
	/**
	 * add ellipsize
	 * @param text
	 * @param max
	 * @return the shortened string ending with "..."
     */
	private String addEllipsize(String text, int max) {
		// Keeps max-3 characters plus three dots, or max-2 when the characters at max-2 and max-1
		// form emoji text. With max 25 a plain text gives 22 characters plus dots; if the 24th and
		// 25th characters form an emoji, 23 plus dots. Empty text gives an empty string, and
		// setName only calls this for text longer than max, so the indices are in range.
		if (TextUtils.isEmpty(text)) {
            return "";
		}

		String subStr = null;
		try {
			char[] chars = {text.charAt(max-2), text.charAt(max-1)};
			subStr = String.valueOf(chars);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String newBookName = new String();
		if (!TextUtils.isEmpty(subStr) && CommonUtils.isEmojiString(subStr)) {
			newBookName = text.substring(0, max-2) + "...";
		}else {
			newBookName = text.substring(0, max - 3) + "...";
		}

		return newBookName;
	}

	/**
	 * 清除封面照片的fit_init标记
     */
	public void checkCoverFitinit() {
		// Clears fit_init on every photo of both outer covers, then saves; getAllPhotos must
		// return an ArrayList for the cast.
		for (int i = 0; i < pages.size(); i++) {
			WDPage pg = pages.get(i);
			if (pg.getPageType() == PageType.CoverFront || pg.getPageType() == PageType.CoverRear) {
				ArrayList<WDPhoto> xps = (ArrayList<WDPhoto>) pg.getAllPhotos();
				for (WDPhoto p : xps) {
					if (p != null && p.getEditInfo() != null && p.getEditInfo().fit_init) {
						p.getEditInfo().fit_init = false;
					}
				}
			}
		}
		save();
	}

	/**
	 * The front cover is at list index 0, which is also its UI index.
	 */
	public int getCoverFrontPageIndex() {
		return 0;
	}

}
