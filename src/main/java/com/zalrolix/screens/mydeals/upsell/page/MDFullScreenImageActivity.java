/*
 * Shows a full-screen welcome page for one product offer, chosen by an int extra. It is either a
 * holiday card path or one of several product paths, which lay out background art sized to the
 * device and place cart photos into fixed mockup rects. Each display method stores the design
 * size, rects and margins in fields and starts a background load. That load's callback hands a
 * cart item to processPhoto, which scales a CustomPhotoView by the screen-to-design width ratio
 * and draws the photo. Personalize and no-thanks handlers pass intent extras onward or report to
 * the status managers, and tracking events are sent throughout.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductCheckoutManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.LiveBannerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

/**
 * One instance shows one screen type for its whole life: screenType is read once in onCreate, and
 * onNewIntent recreates the activity rather than switching screens in place.
 */
public class MDFullScreenImageActivity extends MDActivity {

    /**
     * Intent extra key for the screen type; onCreate reads it with a default of -1, which matches
     * no case, so a launch without it takes the default branch.
     */
    public static final String INTENT_PARAM_SRCEEN = "INTENT_PARAM_SRCEEN";
    /**
     * SCREEN_0 selects the holiday card path in onCreate; the product constants listed in the
     * second group of cases share one setup and then pick their own display method.
     */
    public static final int SCREEN_0 = 0;
    /**
     * SCREEN_NO_THANKS has no case in onCreate's switch, so it is handled like any unknown value:
     * the background is resized, nothing is loaded and the button row is made invisible.
     */
    public static final int SCREEN_NO_THANKS = 1;
    public static final int SCREEN_TSHIRTS_WELCOME = 2;
    public static final int SCREEN_PILLOWS_WELCOME = 3;
    public static final int SCREEN_PLATES_WELCOME = 4;
    public static final int SCREEN_WALLFRAMES_WELCOME = 5;
    public static final int SCREEN_POSTER_WELCOME = 6;
    public static final int SCREEN_TOTE_WELCOME = 7;
    public static final int SCREEN_EASEL_WELCOME = 8;
    public static final int SCREEN_CANVAS_WELCOME = 9;
    public static final int SCREEN_MUG_WELCOME = 10;
    public static final int SCREEN_ACRYLIC_WELCOME = 11;
    public static final int SCREEN_ORNAMENT_WELCOME = 12;
    public static final int SCREEN_JOURNAL_WELCOME = 13;
    public static final int SCREEN_GROCERY_WELCOME = 14;
    public static final int SCREEN_PUZZLE_WELCOME = 15;
    public static final int SCREEN_MAGNET_WELCOME = 16;
    public static final int SCREEN_FREE_TILE_WELCOME = 17;
    public static final int SCREEN_BLANKET_WELCOME = 18;
    public static final int SCREEN_SELF_INK_STAMP_WELCOME = 19;
	public static final int SCREEN_WOODEN_HEART_WELCOME = 20;
    public static final int SCREEN_MASK_WELCOME = 22;
    public static final int SCREEN_POPSOCKET_WELCOME = 23;
	/**
	 * Dynamic screens branch again on the product's pcuName: "frame2" gets a framed cart photo,
	 * any other value only a background and banner; its personalize button opens
	 * MDUpsellTemplateActivity.
	 */
	public static final int SCREEN_DYNAMIC_WELCOME = 24;

    /**
     * Forwarded as the PayMethod extra by gotoMyDealsPage.
     */
    protected MDProductCheckoutManager.MD_PAYMENTMETHOD _paymentMethod;
    static public boolean isShowBySession = true;

    /**
     * Default design size of the background art in pixels. The view height becomes deviceWidth *
     * bgHeight / bgWidth and each mockup rect is scaled by deviceWidth / bgWidth; on a 1080-wide
     * phone that is 1080 * 1334 / 750 = 1920 high and a ratio of 1.44.
     */
    private static int BG_WIDTH = 750;
    private static int BG_HEIGHT = 1334;
    /**
     * Generic design size used when CommonUtils reports a PAD_3x4 device; the pad rects of screens
     * that use it are in these coordinates.
     */
    private static int BG_WIDTH_PAD = 1536;
    private static int BG_HEIGHT_PAD = 2048;
    /**
     * Design size for PHONE_1x2 devices; most *_s8 rects are paired with it, while the t-shirt
     * screen uses its own S20 size and the frame screen a literal width.
     */
    private static int BG_HEIGHT_S20 = 3200;
    private static int BG_WIDTH_S20 = 1440;
	
	/**
	 * Tote pad sizes per region; the US and UK values are equal, but displayToteWelcome reads each
	 * set separately, so they can differ without changing the method.
	 */
	private static int TOTE_BG_WIDTH_PAD_US = 1536;
	private static int TOTE_BG_HEIGHT_PAD_US = 2048;
	
	private static int TOTE_BG_WIDTH_PAD_UK = 1536;
	private static int TOTE_BG_HEIGHT_PAD_UK = 2048;
	
    /**
     * T-shirt art uses its own design sizes on every device class, so the t-shirt rects must be
     * read against these rather than BG_WIDTH/BG_HEIGHT.
     */
    private static int TSHIRT_BG_WIDTH = 750;
    private static int TSHIRT_BG_HEIGHT = 1110;
    private static int TSHIRT_BG_WIDTH_PAD = 936;
    private static int TSHIRT_BG_HEIGHT_PAD = 1046;
    private static int TSHIRT_BG_HEIGHT_S20 = 2400;
    private static int TSHIRT_BG_WIDTH_S20 = 1440;

    /**
     * Mockup area in background pixels, written as left, top, left + width, top + height; here a
     * 311 x 311 square. With no safe_area bias and a ratio of 1.44, processPhoto lays it out as
     * 447 x 447 at margin (322, 653).
     */
    public static final Rect sOriginalDrawableRects_tshirt        = new Rect(224, 454, 224 + 311, 454 + 311);
    /**
     * Eight margin values per mockup, each multiplied by the same ratio and passed to
     * CustomPhotoView.processPhoto; all-zero arrays pass zeros through.
     */
    public static final int[] sOriginalMargins_tshirt             = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tshirt no margins.
    public static final Rect sOriginalDrawableRects_tshirt_pad    = new Rect(292, 416, 292 + 343, 416 + 344);
    public static final int[] sOriginalMargins_tshirt_pad         = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tshirt no margins.

    //2.0x (1440x2400) 
    public static final Rect sOriginalDrawableRects_tshirt_s8     = new Rect(392, 912, 392 + 648, 912 + 648);
    public static final int[] sOriginalMargins_tshirt_s8          = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tshirt no margins.

	/**
	 * Variants used whenever LocationManager.isUS() is false. The phone rect keeps the US origin
	 * and width but is taller, 364 instead of 311; the t-shirt margins have no regional variant.
	 */
	public static final Rect sOriginalDrawableRects_tshirt_uk        = new Rect(224, 454, 224 + 311, 454 + 364);
    public static final Rect sOriginalDrawableRects_tshirt_pad_uk    = new Rect(294, 416, 294 + 344, 416 + 401);
    public static final Rect sOriginalDrawableRects_tshirt_s8_uk     = new Rect(422, 896, 422 + 582, 896 + 806);

    private static int PILLOW_BG_WIDTH_PAD = 1536;
    private static int PILLOW_BG_HEIGHT_PAD = 2048;
    /**
     * Pillow rect with non-zero margins, some of them negative; scaling keeps each value's sign,
     * e.g. -59 at ratio 1.44 becomes -84.96.
     */
    public static final Rect sOriginalDrawableRects_pillow = new Rect(20, 430, 20 + 720, 430 + 670);
    public static final int[] sOriginalMargins_pillow = new int[]{116, 0, 0, 26, -59, 0, 0, -70};
    public static final Rect sOriginalDrawableRects_pillow_pad = new Rect(205, 755, 205 + 1051, 755 + 970);
    public static final int[] sOriginalMargins_pillow_pad = new int[]{180, 0, 0, 40, -87, 0, 0, -99};

    public static final Rect sOriginalDrawableRects_pillow_s8 = new Rect(10, 944, 10 + 1440, 944 + 1440);
    public static final int[] sOriginalMargins_pillow_s8 = new int[]{230, 84, 0, 136, -144, 0, 0, -146};

    /**
     * Plate and wall frame pads use a 1592 x 2123 design instead of the 1536 x 2048 used by other
     * pad screens, so their pad rects fit only this size.
     */
    private static int PLATE_BG_WIDTH_PAD = 1592;
    private static int PLATE_BG_HEIGHT_PAD = 2123;
    public static final Rect sOriginalDrawableRects_plate = new Rect(127, 534, 127 + 497, 534 + 497);
    public static final int[] sOriginalMargins_plate = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // plate no margins.
    public static final Rect sOriginalDrawableRects_plate_pad = new Rect(342, 821, 342 + 899, 821 + 901);
    public static final int[] sOriginalMargins_plate_pad = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // plate no margins.

    public static final Rect sOriginalDrawableRects_plate_s8 = new Rect(256, 1158, 256 + 954, 1158 + 954);
    public static final int[] sOriginalMargins_plate_s8 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // plate no margins.
    
    private static int WALLFRAME_BG_WIDTH_PAD = 1592;
    private static int WALLFRAME_BG_HEIGHT_PAD = 2123;
    /**
     * Wall frame photo area, 308 x 392 on the 750 x 1334 design; at ratio 1.44 it lays out as 443
     * x 564 at (311, 803) when there is no safe_area bias.
     */
    public static final Rect sOriginalDrawableRects_wallFrame = new Rect(216, 558, 216 + 308, 558 + 392);
    public static final int[] sOriginalMargins_wallFrame = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // wall frame no margins.
    public static final Rect sOriginalDrawableRects_wallFrame_pad = new Rect(544, 890, 544 + 486, 890 + 619);
    public static final int[] sOriginalMargins_wallFrame_pad = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // wall frame no margins.

    public static final Rect sOriginalDrawableRects_wallFrame_s8 = new Rect(460, 1212, 460 + 554, 1212 + 693);
    public static final int[] sOriginalMargins_wallFrame_s8 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // wall frame no margins.
    
    private static int POSTER_BG_WIDTH_PAD = 1536;
    private static int POSTER_BG_HEIGHT_PAD = 2048;
    /**
     * Portrait rect, 359 x 536, so processPhoto turns a landscape safe_area to portrait before it
     * computes the bias; the mug screen reuses this geometry.
     */
    public static final Rect sOriginalDrawableRects_poster = new Rect(206, 338, 206 + 359, 338 + 536);
    public static final int[] sOriginalMargins_poster = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // poster no margins.
    public static final Rect sOriginalDrawableRects_poster_pad = new Rect(452, 460, 452 + 676, 460 + 1004);
    public static final int[] sOriginalMargins_poster_pad = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // poster no margins.

    public static final Rect sOriginalDrawableRects_poster_s8 = new Rect(354, 828, 354 + 756, 828 + 1134);
    public static final int[] sOriginalMargins_poster_s8 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // poster no margins.

    /**
     * US tote rects; displayToteWelcome pairs them with getFirstLandscapeItem, which outside the
     * UK picks the first square item.
     */
    public static final Rect sOriginalDrawableRects_tote_us = new Rect(94, 420, 94 + 598, 420 + 601);
    public static final int[] sOriginalMargins_tote_us = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tote no margins.
    public static final Rect sOriginalDrawableRects_tote_pad_us = new Rect(338, 646, 338 + 918, 646 + 924);
    public static final int[] sOriginalMargins_tote_pad_us	= new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tote no margins.

    public static final Rect sOriginalDrawableRects_tote_s8_us = new Rect(225, 878, 225 + 1092, 878 + 1287);
    public static final int[] sOriginalMargins_tote_s8_us = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tote no margins.
    
	// UK需单独一套属性
	public static final Rect sOriginalDrawableRects_tote_uk = new Rect(65, 352, 65 + 619, 352 + 557);
    /**
     * Non-US tote geometry, chosen whenever LocationManager.isUS() is false, so it applies to
     * every other location, not only the UK.
     */
    public static final int[] sOriginalMargins_tote_uk = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tote no margins.
    public static final Rect sOriginalDrawableRects_tote_pad_uk = new Rect(346, 733, 346 + 826, 733 + 743);
    public static final int[] sOriginalMargins_tote_pad_uk = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tote no margins.
    public static final Rect sOriginalDrawableRects_tote_s8_uk = new Rect(126, 966, 126 + 1130, 966 + 1017);
    public static final int[] sOriginalMargins_tote_s8_uk= new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // tote no margins.
    
    /**
     * Background view. Display methods size it to deviceWidth at the design aspect ratio and load
     * the art into it; overrideImageFullScreenParams later gives it MATCH_PARENT and a MATRIX
     * scale type.
     */
    private ImageView imageView;
    /**
     * Two banner image views: the t-shirt, mug, journal, grocery, puzzle, free tile and blanket
     * screens load into imageView_banner_noMarginTop, and the other screens into imageView_banner.
     */
    private ImageView imageView_banner;
    private ImageView imageView_banner_noMarginTop;
    /**
     * Photo overlay for single-photo screens; the magnet, frame, free tile, blanket and dynamic
     * screens hide it and either draw into pieceLayout or show no photo.
     */
    private CustomPhotoView imageView_photo;
    /**
     * Mockup rect and margins for the current screen. The display method sets them and its
     * image-load callback reads them, using whatever values the fields hold when the background
     * finishes loading.
     */
    private Rect sOriginalDrawableRects;
    private int[] sOriginalMargins;
    /**
     * initLiveBanner adds a LiveBannerView to this container; the plate screen adds its live
     * banner to frame_layout instead.
     */
    private FrameLayout bannerLayout;
    // easel
    private static int EASEL_BG_WIDTH_PAD = 1536;
    private static int EASEL_BG_HEIGHT_PAD = 2048;
    public static final Rect sOriginalDrawableRects_easel = new Rect(190, 365, 190 + 408, 365 + 571);
    public static final int[] sOriginalMargins_easel = new int[]{0, 6, -18, 0, 0, -49, 20, -29};     // easel has margins.
    public static final Rect sOriginalDrawableRects_easel_pad = new Rect(486, 559, 486 + 623, 559 + 872);
    public static final int[] sOriginalMargins_easel_pad = new int[]{0, 11, -26, 0, 0, -70, 27, -40};     // easel has margins.

    public static final Rect sOriginalDrawableRects_easel_s8 = new Rect(310, 810, 310 + 904, 810 + 1266);
    public static final int[] sOriginalMargins_easel_s8 = new int[]{0, 12, -42, 0, 0, -104, 42, -60};     // easel has margins.
    // Canvas
    private static int CANVAS_BG_WIDTH_PAD = 1536;
    private static int CANVAS_BG_HEIGHT_PAD = 2048;
    public static final Rect sOriginalDrawableRects_canvas = new Rect(153, 335, 153 + 427, 335 + 532);
    public static final int[] sOriginalMargins_canvas = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // canvas no margins.
    public static final Rect sOriginalDrawableRects_canvas_pad = new Rect(444, 514, 444 + 654, 514 + 817);
    public static final int[] sOriginalMargins_canvas_pad = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // canvas no margins.

    public static final Rect sOriginalDrawableRects_canvas_s8 = new Rect(242, 730, 242 + 962, 730 + 1208);
    public static final int[] sOriginalMargins_canvas_s8 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};     // canvas no margins.
    
    private static int ORNAMENT_BG_WIDTH_PAD = 1536;
    private static int ORNAMENT_BG_HEIGHT_PAD = 2048;
    public static final Rect sOriginalDrawableRects_ornament = new Rect(317, 741, 317 + 206, 741 + 294);
    public static final int[] sOriginalMargins_ornament = new int[]{0, 6, -33, 0, 0, -59, 31, -36};     // ornament has margins.
    public static final Rect sOriginalDrawableRects_ornament_pad = new Rect(688, 1111, 688 + 324, 1111 + 462);
    public static final int[] sOriginalMargins_ornament_pad = new int[]{0, 11, -52, 0, 0, -93, 48, -58};     // ornament has margins.

  public static final Rect sOriginalDrawableRects_ornament_s8 = new Rect(633, 1530,633 + 428, 1530 + 611);
  public static final int[] sOriginalMargins_ornament_s8 = new int[]{0, 16, -66, 0, 0, -115, 62, -66};     // ornament has margins.


    private static int WOODENHEART_BG_WIDTH_PAD = 1536;
    private static int WOODENHEART_BG_HEIGHT_PAD = 2048;
    public static final Rect sOriginalDrawableRects_woodenheart = new Rect(84, 550, 84 + 573, 550 + 531);
    public static final int[] sOriginalMargins_woodenheart = new int[]{9, 4, 9, 4, -38, 4, -41, 4};
    public static final Rect sOriginalDrawableRects_woodenheart_pad = new Rect(320, 804, 320 + 901, 804 + 834);
    public static final int[] sOriginalMargins_woodenheart_pad = new int[]{16, 8, 16, 8, -56, 8, -58, 8};
    public static final Rect sOriginalDrawableRects_woodenheart_s8 = new Rect(150, 1263,150 + 1130, 1263 + 1055);
    public static final int[] sOriginalMargins_woodenheart_s8 = new int[]{19, 4, 25, 4, -78, 4, -71, 4};
    
    public static final Rect sOriginalDrawableRects_journal = new Rect(120, 440, 120 + 480, 440 + 652);
    public static final int[] sOriginalMargins_journal = new int[]{-37, 0, 0, -25, 30, 0, 0, 28};     // journal has margins.
    public static final Rect sOriginalDrawableRects_journal_pad = new Rect(350, 650, 350 + 766, 650 + 1044);
    public static final int[] sOriginalMargins_journal_pad = new int[]{-60, 0, 0, -45, 50, 0, 0, 44};     // journal has margins.

    public static final Rect sOriginalDrawableRects_journal_s8 = new Rect(209, 983, 209 + 995, 983 + 1356);
    public static final int[] sOriginalMargins_journal_s8 = new int[]{-74, 0, 0, -52, 64, 0, 0, 57};     // journal has margins.
    
    
    public static final Rect sOriginalDrawableRects_grocery = new Rect(171, 699, 171 + 361, 699 + 432);
    public static final int[] sOriginalMargins_grocery = new int[]{0, 0, -27, 13, -15, -12, 0, -29};     // grocery has margins.
    public static final Rect sOriginalDrawableRects_grocery_pad = new Rect(417, 1043, 417 + 675, 1043 + 747);
    public static final int[] sOriginalMargins_grocery_pad = new int[]{0, 0, -48, 21, -48, -24, 0, -51};     // grocery has margins.

    public static final Rect sOriginalDrawableRects_grocery_s8 = new Rect(260, 1516, 260 + 848, 1516 + 940);
    public static final int[] sOriginalMargins_grocery_s8 = new int[]{0, 0, -40, 24, -40, 0, 0, -56};     // grocery has margins.

    
    /**
     * Tilt in degrees for the main puzzle photo; displayPuzzleWelcome copies it into
     * sOriginalDegrees for every device class, and it reaches CustomPhotoView through
     * processPhoto.
     */
    public static final float sOriginalDegrees_puzzle = -12f;
    /**
     * One angle per entry of the puzzle piece rect arrays: index 0 is for the copy of the main
     * image, indexes 1 to 6 for the small pieces cut by showPuzzlePiece. There are seven values
     * for seven rects, and the arrays must stay the same length.
     */
    public static final float[] sOriginalDegrees_puzzle_pieces = new float[] { 19, -68, 53, -18, 00, -51.5f, 50.5f };
    /**
     * Main puzzle area. Its left edge is -1, so with no bias the scaled left margin at ratio 1.44
     * is (int) -1.44, which is -1.
     */
    public static final Rect sOriginalDrawableRects_puzzle = new Rect(-1, 648, -1 + 605, 648 + 474);
    public static final int[] sOriginalMargins_puzzle = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Puzzle piece rects in background pixels: the first, 325 x 246, holds the copied main image
     * and the other six are 54 x 52 slots, indexed in step with sOriginalDegrees_puzzle_pieces.
     */
    public static final Rect[] sOriginalRects_puzzle_pieces = {
            new Rect(431, 529, 431 + 325, 529 + 246), new Rect(421, 1092, 421 + 54, 1092 + 52), new Rect(533, 1077, 533 + 54, 1077 + 52),
            new Rect(637, 1031, 637 + 54, 1031 + 52), new Rect(687, 1006, 687 + 54, 1006 + 52), new Rect(646, 964, 646 + 54, 964 + 52),
            new Rect(656, 911, 656 + 54, 911 + 52) };

    public static final Rect sOriginalDrawableRects_puzzle_pad = new Rect(288, 1013, 288 + 852, 1013 + 667);
    public static final int[] sOriginalMargins_puzzle_pad = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    public static final Rect[] sOriginalRects_puzzle_pieces_pad = {
            new Rect(907, 838, 907 + 441, 838 + 352), new Rect(888, 1640, 888 + 75, 1640 + 81), new Rect(1045, 1617, 1045 + 75, 1617 + 72),
            new Rect(1192, 1553, 1192 + 75, 1553 + 72), new Rect(1260, 1519, 1260 + 75, 1519 + 72), new Rect(1205, 1457, 1205 + 75, 1457 + 72),
            new Rect(1219, 1382, 1219 + 75, 1382 + 72) };

    public static final Rect sOriginalDrawableRects_puzzle_s8 = new Rect(29, 1416, 29 + 1129, 1416 + 887);
    public static final int[] sOriginalMargins_puzzle_s8 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    public static final Rect[] sOriginalRects_puzzle_pieces_s8 = {
            new Rect(842, 1190, 842 + 598, 1190 + 475), new Rect(819, 2251, 819 + 109, 2251 + 105), new Rect(1028, 2217, 1028 + 109, 2217 + 105),
            new Rect(1224, 2129, 1224 + 109, 2129 + 105), new Rect(1317, 2083, 1317 + 109, 2083 + 105), new Rect(1238, 2003, 1238 + 109, 2003 + 105),
            new Rect(1257, 1905, 1257 + 109, 1905 + 105) };

    /**
     * Three magnet angles. displayMagnetWelcome loops once per entry and uses the same index into
     * the magnet rect array, so each magnet rect array needs at least three entries.
     */
    public static final float[] sOriginalDegrees_magnet = { -7.2f, 8.6f, 6.1f };
    public static final int[] sOriginalMargins_magnet = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * One rect per magnet, in angle order; the first two are portrait and the third landscape (303
     * x 202), which matches getCartItemForMagnet putting a landscape item third when the cart
     * mixes shapes.
     */
    public static final Rect[] sOriginalRects_magnet = { new Rect(259, 440, 259 + 215, 440 + 325), new Rect(567, 610, 567 + 209, 610 + 298),
            new Rect(217, 844, 217 + 303, 844 + 202)};
    public static final int[] sOriginalMargins_magnet_pad = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final Rect[] sOriginalRects_magnet_pad = { new Rect(553, 565, 553 + 353, 565 + 525), new Rect(1015, 616, 1015 + 343, 616 + 498),
            new Rect(503, 1192, 503 + 604, 1192 + 339)};

    public static final int[] sOriginalMargins_magnet_s8 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final Rect[] sOriginalRects_magnet_s8 = { new Rect(417, 788, 417 + 486, 788 + 722), new Rect(993, 987, 993 + 463, 987 + 681),
            new Rect(373, 1750, 373 + 691, 1750 + 466)};

    /**
     * The frame screen's margins and rects are one-element arrays; displayFrameWelcome reads only
     * index 0 of each.
     */
    public static final int[][] sOriginalMargins_frame = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0 } };
    public static final Rect[] sOriginalRects_frame = { new Rect(201, 532, 201 + 343, 532 + 492) };
    public static final int[][] sOriginalMargins_frame_pad = new int[][] { { 0, 0, -25, 10, -20, -22, 20, 0 } };
    /**
     * On pads the frame carries non-zero margins; the phone variants pass zeros.
     */
    public static final Rect[] sOriginalRects_frame_pad = { new Rect(470, 723, 470 + 613, 723 + 882) };
    public static final int[][] sOriginalMargins_frame_s8 = new int[][] { {0, 0, 0, 0, 0, 0, 0, 0}};
    public static final Rect[] sOriginalRects_frame_s8 = { new Rect(342, 1188, 342 + 714, 1188 + 1038) };

    /**
     * Where the holiday card screen was entered from; it stays CHECKOUT unless SCREEN_0 receives
     * an INTENT_PARAM_FROM extra, and product screens never set it.
     */
    private COME_FROM come_from = COME_FROM.CHECKOUT;
    /**
     * Created on the first showProgressDlg and cleared again by dismissProgressDlg, so each show
     * that follows a dismiss builds a new dialog.
     */
    private ProgressDialog dlgProgress = null;
    /**
     * Read from INTENT_PARAM_FROM_MYDEALS and forwarded to the activities this screen launches;
     * several no-thanks paths use it to choose a plain finish().
     */
    protected boolean _isFromMyDeals = false;

    TextView textNoThanks;
    /**
     * Assigned only in the product branch; the holiday branch uses its own local button for the
     * same view id.
     */
    Button mEditButton;
    private View ButtonLayout;
    FPDisplayImageOptions options;
    /**
     * Screen width in pixels, read once in onCreate; the background width and every scale ratio
     * come from it.
     */
    int deviceWidth;
    /**
     * Design size of the current background art. Each screen sets it, and displayBackgroundImage
     * and the scale ratios divide by bgWidth.
     */
    private int bgWidth;
    private int bgHeight;
    /**
     * Overwritten in onCreate from the intent, then read later by the click handlers and by
     * processPhoto's puzzle check.
     */
    private int screenType = SCREEN_0;

    /**
     * Per-photo rects for the magnet and puzzle screens, indexed in step with their angle arrays.
     */
    private Rect[] sOriginalPieceRects;
    /**
     * Holds CustomPhotoViews created at runtime: the three magnets, the frame photo, and the
     * puzzle's main copy and pieces.
     */
    private FrameLayout pieceLayout;
    /**
     * Photos offered on this screen: the cart's items, or the normal order items when the cart
     * list is null or empty.
     */
    private List<MDCart.MDCartItem> cartItems = null;
    /**
     * Rotation for the single-photo overlay; 0 except on the puzzle screen.
     */
    private float sOriginalDegrees = 0.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_holidaycard_fullscreen_image);
        // A first finger down anywhere on the root hides the status bar again; returning false
        // lets the touch carry on to the child views.
        findViewById(R.id.root_content).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Masking removes the pointer index bits, so only the first finger's DOWN matches;
                // later fingers report ACTION_POINTER_DOWN.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "onBackground image touch DOWN");
                    DeviceUtil.hideStatusBar(MDFullScreenImageActivity.this);
                }
                return false;
            }
        });
        // -1 when the extra is missing, which no case matches, so such launches take the default
        // branch.
        screenType = getIntent().getIntExtra(INTENT_PARAM_SRCEEN, -1);
        _isFromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
        // Falls back to the normal order items when the cart has none. getFirstItem,
        // getFirstPortraitItem and getFirstLandscapeItem still check for null and empty before
        // they index.
        cartItems = MDCart.getInstance().getItems();
        if (cartItems == null || cartItems.isEmpty()) {
          cartItems = MDCart.getInstance().getNormalOrderItems();
        }

        imageView = (ImageView) findViewById(R.id.image_full_screen);
        imageView_banner = (ImageView) findViewById(R.id.image_banner);
        imageView_banner_noMarginTop = (ImageView) findViewById(R.id.image_banner_nomargintop);
        bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        imageView_photo = (CustomPhotoView) findViewById(R.id.image_photo);

        // Both start hidden; each display method makes visible only the views it fills.
        imageView_banner.setVisibility(View.GONE);
        imageView_photo.setVisibility(View.GONE);
        ButtonLayout = findViewById(R.id.layout_ctrls);
        pieceLayout = (FrameLayout) findViewById(R.id.piece_frame_layout);

        deviceWidth = DeviceUtil.getScreenWidth(this);
        // Options for decoding cart previews in processPhoto: no memory or disk caching, RGB_565
        // pixels, power-of-two downsampling, and EXIF orientation honoured. Backgrounds and
        // banners load through MDResourceHelper and do not use these options.
        options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer()).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        switch (screenType) {
            case SCREEN_0: {
                // Holiday Card.
                Serializable serializable = getIntent().getSerializableExtra("INTENT_PARAM_FROM");
                if (null != serializable) {
                    come_from = (COME_FROM) serializable;
                }
                // On this path only a checkout entry puts the upsell manager into upsell mode,
                // whereas product screens always enter it at the end of their branch.
                if (null != come_from && come_from == COME_FROM.CHECKOUT) {
                    MDUpsellManager.getInstance().enterUpsellMode();
                }
                // Marks the card welcome as shown and records SEEN_SCREEN for the current holiday
                // id before anything is displayed.
                MDCardCacheManager.getInstance().setPCUShown(true);
                MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), MDCardCacheManager.SEEN_SCREEN);

                // Fills bgWidth/bgHeight by device class; the values are copied to finals so the
                // price listener callback can capture them.
                adjustTheBackgroundImageSize();
                final int imageSize_width = bgWidth;
                final int imageSize_height = bgHeight;

                // Hidden until loadHolidayBg runs, so the buttons appear only once the price table
                // is ready.
                ButtonLayout.setVisibility(View.GONE);
                final Button btn_chooseMyCard = (Button) ButtonLayout.findViewById(R.id.button_personalize);
                // Both branches show the progress dialog, and loadHolidayBg's image callback
                // dismisses it. When the table is not ready, loading waits for the registered
                // listener and update() is called on the table.
                if (!MDHolidayCardPriceTable.isReady()) {
                    showProgressDlg();
                    MDHolidayCardPriceTable.regListener(new MDHolidayCardPriceTable.IHolidayCardPriceListener(){
                        @Override
                        public void priceReadyNow() {
                            loadHolidayBg(btn_chooseMyCard, imageSize_width, imageSize_height);
                        }
                    });
                    MDHolidayCardPriceTable.update();
                } else {
                    showProgressDlg();
                    loadHolidayBg(btn_chooseMyCard, imageSize_width, imageSize_height);
                }

                // Opens the holiday card editor, marking it as entered from this welcome screen,
                // then finishes this screen. Click tracking is sent only when the screen was
                // opened neither from My Deals nor from the left drawer.
                btn_chooseMyCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MDFullScreenImageActivity.this, MDHolidayCardActivity.class);
                        intent.putExtra("INTENT_PARAM_FROM", come_from);
                        // For the first time entered the holidaycard, pass true.
                        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", true);
                        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", _isFromMyDeals);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                        MDFullScreenImageActivity.this.finish();
                        if (!_isFromMyDeals) {
                            if (come_from != COME_FROM.LEFT_DRAWER) {
                                // A copy of the shared tracking params, so the keys added here do
                                // not change the map returned by MDUpsellTrackingSource.
                                HashMap<String, Object> params = new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
                                params.put("upsell_type", "[1]");
                                params.put("event_type", TrackRepository.EVENT_NAME.ItemClick.name);
                                TrackRepository.getInstance().trackMyDealSDK(params, null);
                            }
                        }
                    }
                });

                textNoThanks = (TextView) ButtonLayout.findViewById(R.id.txt_nothanks);
                // Optional color from the price table; an empty value keeps the color from the
                // layout.
                if(!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_no_thanks_color())){
                    textNoThanks.setTextColor(CommonUtils.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_no_thanks_color()));
                }
                // setFlags replaces every paint flag with the underline flag alone, so
                // anti-aliasing is switched back on on the next line.
                textNoThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textNoThanks.getPaint().setAntiAlias(true);
                // Left drawer entries just close. Otherwise, when My Deals is enabled and set to
                // show after no-thanks, a My Deals entry closes and any other entry opens the My
                // Deals list without finishing this screen. When My Deals is not shown, the
                // no-thanks click is recorded for the holiday id and the status manager is told to
                // go back from the PCU.
                textNoThanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (come_from == COME_FROM.LEFT_DRAWER) {
                                finish();
                            } else {
                            	if ( MDUpsellManager.getInstance().isMyDealsEnable()
                            			&& MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks() ) {
                            		if ( _isFromMyDeals ) {
                            			finish();
                            		}
                                    else {
                                        gotoMyDealsPage();
                                    }
                            	} else {
                            		MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), MDCardCacheManager.NO_THANKS_CLICKED);
                            		MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCU, null);
                            	}

                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // No PCA window for My Deals or left drawer entries. onCreate already runs on the
                // UI thread, so runOnUiThread executes the Runnable at once instead of posting it.
                if (!_isFromMyDeals && come_from != COME_FROM.LEFT_DRAWER) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PCAWindow.showWindow(MDFullScreenImageActivity.this);
                        }
                    });
                }
                break;
            }

            case SCREEN_TSHIRTS_WELCOME:
            case SCREEN_PILLOWS_WELCOME:
            case SCREEN_PLATES_WELCOME:
            case SCREEN_WALLFRAMES_WELCOME:
            case SCREEN_POSTER_WELCOME:
            case SCREEN_EASEL_WELCOME:
            case SCREEN_CANVAS_WELCOME:
            case SCREEN_MUG_WELCOME:
            case SCREEN_ACRYLIC_WELCOME:
            case SCREEN_ORNAMENT_WELCOME:
			case SCREEN_WOODEN_HEART_WELCOME:
            case SCREEN_JOURNAL_WELCOME:
            case SCREEN_GROCERY_WELCOME:
            case SCREEN_PUZZLE_WELCOME:
            case SCREEN_MAGNET_WELCOME:
            case SCREEN_BLANKET_WELCOME:
            case SCREEN_TOTE_WELCOME:
			case SCREEN_FREE_TILE_WELCOME:
			case SCREEN_DYNAMIC_WELCOME: {
                // Without product info there is nothing to show; returning here also skips
                // overrideImageFullScreenParams and the view tracking at the end of onCreate.
                if (MDUpsellManager.getInstance().getProductInfo() == null) {
                    finish();
                    return;
                }
                findViewById(R.id.frame_layout).setBackgroundColor(0xFDFDFE);

                // The same view id serves as the personalize button on both paths; here it is kept
                // in a field so the display methods and the CTA override can set its text and
                // tint.
                mEditButton = (Button) ButtonLayout.findViewById(R.id.button_personalize);
                // Pillow, mug, journal and dynamic screens open MDUpsellTemplateActivity, and
                // every other product opens MDUpsellActivity. Order, summary, payment and product
                // extras pass unchanged from this screen's intent, with the cart's current
                // shipping method added.
                mEditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shippingMethod = MDCart.getInstance().getShippingMethod();
                        Intent intent;
                        if ( screenType != SCREEN_PILLOWS_WELCOME
                                && screenType != SCREEN_MUG_WELCOME
                                && screenType != SCREEN_JOURNAL_WELCOME
								&& screenType != SCREEN_DYNAMIC_WELCOME  ) {
                            intent = new Intent(MDFullScreenImageActivity.this, MDUpsellActivity.class);
                        } else {
                            intent = new Intent(MDFullScreenImageActivity.this, MDUpsellTemplateActivity.class);
                        }	
                        intent.putExtra("orderInfo",
                            getIntent().getStringExtra("orderInfo"));
                        intent.putExtra("OrderSummary",
                            getIntent().getSerializableExtra("OrderSummary"));
                        intent.putExtra("ShippingMethod", shippingMethod);
                        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", _isFromMyDeals);
                        intent.putExtra("PayMethod",
                            getIntent().getSerializableExtra("PayMethod"));
                        intent.putExtra("INTENT_PARAM_PRODUCT",
                            getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT"));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);

                        // Product info is read again at click time without a null check; onCreate
                        // only proved it non-null when the screen was built.
                        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();

                        // The tracking configuration is the first SKU's key, or null when there
                        // are no SKUs. For a dynamic screen whose first SKU is configured as
                        // giftblanket, a VIEWINSTORE choice is also posted.
                        String configuration = null;
                        if (productInfo.getSkus()!=null&& productInfo.getSkus().size()>0) {
                            configuration =  productInfo.getSkus().get(0).getKey();
					    	if(MDFullScreenImageActivity.this.screenType ==SCREEN_DYNAMIC_WELCOME  ){
							   if("giftblanket".equals(productInfo.getSkus().get(0).getConfiguration())){
								   MDBasePCUActivity.postChoice(productInfo.getType(),"VIEWINSTORE",false);
							   }
							}
                        }

                        // trackEvent may change this event and its screen id when the upsell came
                        // from before checkout.
                        trackEvent(TrackRepository.EVENT_NAME.ItemClick,
                                productInfo.getType().getValue(),
                                configuration
                                );


                        // Series upsell types also send the Frames.PCU.Click Amplitude event.
                        if ( MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().getProductInfo().getPcuName()) ){
                            getTrackMap();
                            AmplitudeEventHelper.sendAmplitudeEvent("Frames.PCU.Click");
                        }
                        // After launching the editor, this screen finishes only in the
                        // before-checkout flow or when the product was inserted as a second PCU;
                        // otherwise it stays below the editor. The insertBy check reads product
                        // info from MyDealsSDKManager, not MDUpsellManager.
                        if ( MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().getMdUpsellFrom()
                                || "2ndPcu".equals(MyDealsSDKManager.getInstance().getProductInfo().getInsertBy())){
                            finish();
                        }
                        // Every click also sends an ItemClick SDK event, even after a finish()
                        // call above, since finish() does not stop this method.
                        HashMap<String, Object> params = getTrackMap();
                        params.put("event_type",TrackRepository.EVENT_NAME.ItemClick.name);
                        TrackRepository.getInstance().trackMyDealSDK(params, null);
                    }
                });
                // The no-thanks color comes from the first SKU when it exists and is non-empty;
                // otherwise the layout's color stays.
                textNoThanks = (TextView) ButtonLayout.findViewById(R.id.txt_nothanks);
                if (MDUpsellManager.getInstance().getProductInfo().getSkus()!=null
                        && MDUpsellManager.getInstance().getProductInfo().getSkus().size()>0
                        &&!TextUtils.isEmpty(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getNoThanksColor())){
                    textNoThanks.setTextColor(CommonUtils.colorWithHexString(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getNoThanksColor()));
                }
                textNoThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textNoThanks.getPaint().setAntiAlias(true);
                // Decision order: a mug screen sends its no_thanks tracking first; a dynamic
                // screen opened from My Deals with My Deals enabled just finishes. When My Deals
                // shows after no-thanks, the status manager goes back from the PCU. Otherwise a
                // before-checkout series workflow opens the template editor and finishes, and
                // myDealsNoThanks runs in either case.
                textNoThanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(screenType ==SCREEN_MUG_WELCOME){
                                TrackRepository.getInstance().trackMugs("no_thanks",
                                        new ApiCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        Log.d("trackMugs", "result = " + result);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        Log.d("trackMugs", "result = " + message);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
                            }
                            // The return inside the try leaves onClick entirely, so this path also
                            // skips the ItemNoThanks tracking after the catch.
                            if(screenType ==SCREEN_DYNAMIC_WELCOME && _isFromMyDeals ){
								if(MDUpsellManager.getInstance().isMyDealsEnable()){
									MDFullScreenImageActivity.this.finish();
									return;
								}
							}
                            if (MDUpsellManager.getInstance().isMyDealsEnable() && MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                                MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCU, null);
                            }
                            else {
                                // Opens MDUpsellTemplateActivity with the same forwarded extras as
                                // the personalize button, then finishes; myDealsNoThanks below
                                // still runs.
                                if (MyDealsSDKManager.getInstance().getUpsellFrom()==MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT
                                        && MyDealsSDKManager.getInstance().isEnterSeriesPCUWorkflow() ){
                                    String shippingMethod = MDCart.getInstance().getShippingMethod();
                                    Intent intent;
                                    intent = new Intent(MDFullScreenImageActivity.this, MDUpsellTemplateActivity.class);
                                    intent.putExtra("orderInfo",
                                            getIntent().getStringExtra("orderInfo"));
                                    intent.putExtra("OrderSummary",
                                            getIntent().getSerializableExtra("OrderSummary"));
                                    intent.putExtra("ShippingMethod", shippingMethod);
                                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", _isFromMyDeals);
                                    intent.putExtra("PayMethod",
                                            getIntent().getSerializableExtra("PayMethod"));
                                    intent.putExtra("INTENT_PARAM_PRODUCT",
                                            getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT"));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    startActivity(intent);
                                    finish();
                                }
                                MyDealStatusManager.myDealsNoThanks(MDFullScreenImageActivity.this);
                            }

                            // Giftblanket dynamic products post a NOTHANKS choice, matching the
                            // SEEN and VIEWINSTORE choices posted elsewhere in this file.
                            if(screenType ==SCREEN_DYNAMIC_WELCOME){
                                MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
                                if (productInfo.getSkus()!=null&& productInfo.getSkus().size()>0) {
                                    if("giftblanket".equals(productInfo.getSkus().get(0).getConfiguration())){
                                        MDBasePCUActivity.postChoice(productInfo.getType(),"NOTHANKS",false);
                                    }
                                }
                            }
                            // Series upsell types also send the Frames.PCU.NoThanks.Click
                            // Amplitude event.
                            if ( MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().getProductInfo().getPcuName()) ){

                                getTrackMap();
                                AmplitudeEventHelper.sendAmplitudeEvent("Frames.PCU.NoThanks.Click");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the ItemNoThanks SDK event is sent even
                        // when a step above throws.
                        HashMap<String, Object> params = getTrackMap();
                        params.put("event_type",TrackRepository.EVENT_NAME.ItemNoThanks.name);
                        TrackRepository.getInstance().trackMyDealSDK(params, null);
                    }
                });
                // Each display method sets the design size, rects and banner, then loads the
                // background; cart photos are placed only after the background has loaded.
                switch (screenType) {
                    case SCREEN_TSHIRTS_WELCOME:
                        displayTShirtWelcome();
                        break;
                    case SCREEN_PILLOWS_WELCOME:
                        displayPillowWelcome();
                        break;
                    case SCREEN_PLATES_WELCOME:
                        displayPlateWelcome();
                        break;
                    case SCREEN_WALLFRAMES_WELCOME:
                        displayWallframeWelcome();
                        break;
                    case SCREEN_POSTER_WELCOME:
                        displayPosterWelcome();
                        break;
                    case SCREEN_TOTE_WELCOME:
                        displayToteWelcome();
                        break;
                    case SCREEN_EASEL_WELCOME:
                        displayEaselWelcome();
                        break;
                    case SCREEN_CANVAS_WELCOME:
                        displayCanvasWelcome();
                        break;
                    case SCREEN_MUG_WELCOME:
                        displayMugWelcome();
                        break;
                    // Acrylic has no display method, so nothing is loaded into the background
                    // view, it keeps its layout size until overrideImageFullScreenParams, and the
                    // banner and photo stay hidden.
                    case SCREEN_ACRYLIC_WELCOME:
                        break;
                    case SCREEN_ORNAMENT_WELCOME:
                        displayOrnamentWelcome();
                        break;
					case SCREEN_WOODEN_HEART_WELCOME:
						displayWoodenHeartWelcome();
						break;
                    case SCREEN_JOURNAL_WELCOME:

                        displayJournalWelcome();
                        break;
                    case SCREEN_GROCERY_WELCOME:
                        displayGroceryWelcome();
                        break;
                    case SCREEN_PUZZLE_WELCOME:
                        displayPuzzleWelcome();
                        break;
                    case SCREEN_MAGNET_WELCOME:
                        displayMagnetWelcome();
                        break;
                    case SCREEN_FREE_TILE_WELCOME:
                        displayFreeTileWelcome();
                        break;
                    case SCREEN_BLANKET_WELCOME:
                        displayBlanketWelcome();
                        break;
                    case SCREEN_DYNAMIC_WELCOME:
					   // A pcuName of "frame2" gets a cart photo placed in a frame; any other
					   // dynamic product shows only a background and banner.
					   if("frame2".equals(MDUpsellManager.getInstance().getProductInfo().getPcuName())){
							displayFrameWelcome();
						}else {
							displayDynamicWelcome();
					 	}
						// Giftblanket dynamic products post a SEEN choice when the welcome screen
						// is shown.
						MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
						if (productInfo.getSkus()!=null&& productInfo.getSkus().size()>0) {
							if("giftblanket".equals(productInfo.getSkus().get(0).getConfiguration())){
								MDBasePCUActivity.postChoice(productInfo.getType(),"SEEN",false);
							}
                        }		
						// The dynamic UI config can hide the no-thanks link. Only a "welcome" cell
						// whose "no_thanks" param exists with show false hides it; a missing cell
						// or param leaves it visible.
						HashMap<String, DynamicUiCell> dynamicUiCells = DynamicPCUManager.getInstance().getDynamicUiCells();
						if(dynamicUiCells !=null && dynamicUiCells.containsKey("welcome")){
							DynamicUiCell cell = dynamicUiCells.get("welcome");
							if(cell!=null){
								DynamicUiCell.ViewParam cellSKuList = cell.viewParams.get("no_thanks");
								if(cellSKuList!=null && !cellSKuList.show){
									textNoThanks.setVisibility(View.GONE);
								}
							}
						}
                        break;
                    default:
                        adjustTheBackgroundImageSize();
                        break;
                }

                // Unlike the holiday path, product screens show the PCA window wherever they were
                // opened from.
                runOnUiThread(() -> PCAWindow.showWindow(MDFullScreenImageActivity.this));
                // The Frames.PCU.View Amplitude event needs both a series upsell type and the
                // pcuName "frame2".
                if ( MDProductFactory.getInstance().isSeriesUpsellType(MDUpsellManager.getInstance().getProductInfo().getPcuName()) &&
                         "frame2".equals(MDUpsellManager.getInstance().getProductInfo().getPcuName()) ){
                    getTrackMap();
                    AmplitudeEventHelper.sendAmplitudeEvent("Frames.PCU.View");
                }
                // Runs after the display methods, so a non-empty first-SKU button color or text
                // replaces the tint and label they set, such as the ornament red. T-shirt screens
                // keep their own label and tint.
                if (MDUpsellManager.getInstance().getProductInfo().getSkus() !=null
                        && MDUpsellManager.getInstance().getProductInfo().getSkus().size() >0
                        && screenType != SCREEN_TSHIRTS_WELCOME) {
                    String colorCode = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getWelcomeCTAButtonColor();
                    if(!TextUtils.isEmpty(colorCode)){
                        int color_int = CommonUtils.colorWithHexString(colorCode);
                        ViewCompat.setBackgroundTintList(mEditButton, ColorStateList.valueOf(color_int));		
                    }
                    String buttonText = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getWelcomeCTAButtonText();
                    if(!TextUtils.isEmpty(buttonText)){
                        mEditButton.setText(buttonText);
                    }
                }
                // Product screens always enter upsell mode, whatever come_from holds.
                MDUpsellManager.getInstance().enterUpsellMode();
                break;
            }
            default:
                // Unknown screen types get a sized background with nothing loaded; INVISIBLE keeps
                // the button row's space in the layout.
                adjustTheBackgroundImageSize();
                ButtonLayout.setVisibility(View.INVISIBLE);

                break;
        }
        overrideImageFullScreenParams();
        // View tracking for both paths. On the holiday path product info may be null, and then
        // type and configuration are sent as null.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        String configuration = null;
        if(productInfo!=null&& productInfo.getSkus()!=null &&productInfo.getSkus().size()>0 ){
            configuration = productInfo.getSkus().get(0).getKey();
        }
        trackEvent(TrackRepository.EVENT_NAME.ItemView,
               productInfo != null ?productInfo.getType().getValue():null ,
                configuration
        );
		// SDK view event carrying the PCU_Welcome screen id and, when one exists, the original
		// order id from getTrackMap.
		HashMap<String, Object> params = getTrackMap();
        params.put("event_type",TrackRepository.EVENT_NAME.ItemView.name);
        TrackRepository.getInstance().trackMyDealSDK(params, null);
    }

    /**
     * 根据文案否图片要求 重置尺寸
     */
    private void overrideImageFullScreenParams() {
        // Called once at the end of onCreate, after the display method, so its MATCH_PARENT size
        // and MATRIX scale type replace the size and CENTER_CROP set there. The scale ratios
        // passed to processPhoto were already computed from the earlier width.
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            if (LP != null) {
                LP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                LP.height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(LP);
            }
        }
    }

	/**
	 * Builds a new map on each call from a copy of the shared SDK params. It adds orig_order only
	 * when an original order id exists and always adds the PCU_Welcome screen id; callers then put
	 * event_type into their own copy.
	 */
	private HashMap<String, Object> getTrackMap() {
		HashMap<String, Object> params = new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
		if(!TextUtils.isEmpty(MDUpsellManager.getInstance().getOriginalOrderId())){
			params.put("orig_order", MDUpsellManager.getInstance().getOriginalOrderId());		
		}
		params.put("screen_id", TrackRepository.SCREEN_ID.PCU_Welcome.name);
		return params;
	}

    /**
     * Loads the holiday card info image at the design size and dismisses the progress dialog when
     * the load completes. Button tint and text colors from the price table apply only when
     * non-empty, and the button row is shown at once, without waiting for the image.
     */
    private void loadHolidayBg(Button btn_chooseMyCard, int imageSize_width, int imageSize_height){
        MDResourceHelper.getInstance().loadImage(MDHolidayCardPriceTable.getPcu_infoImageUrl(), new FPImageSize(imageSize_width, imageSize_height),
                imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        dismissProgressDlg();
                    }
                });
        if(!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_color())) {
            int color_int = CommonUtils.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_color());
            ViewCompat.setBackgroundTintList(btn_chooseMyCard, ColorStateList.valueOf(color_int));
        }
        if(!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color())){
            int color_int = CommonUtils.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color());
            btn_chooseMyCard.setTextColor(color_int);
        }

        ButtonLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that getIntent() in the recreated onCreate returns the new
        // extras and not the launching intent.
        setIntent(intent);

        // Rebuilds the whole screen, so onCreate runs again from the start, on the new intent.
        recreate();
    }

    /**
     * 用户根据设备宽度，设计背景图，等比例设置
     */
    private void adjustTheBackgroundImageSize() {
        // Picks the generic design size by device class and sizes the background to the screen
        // width. Multiplying before dividing keeps precision: 1080 * 1334 / 750 = 1920, whereas
        // 1334 / 750 alone is 1 in integer math. The background view must already have FrameLayout
        // params.
        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                break;
            case PHONE_1x2:
                 bgWidth = BG_WIDTH_S20;
                 bgHeight = BG_HEIGHT_S20;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                break;
        }
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);
    }

    /**
     * Places one cart photo onto a mockup. The preview is decoded at the rect's scaled size
     * without binding it to a view. When it arrives, the view is sized to the rect plus any
     * safe_area bias, edit info is created on the cart item, and CustomPhotoView draws the photo
     * with scaled margins and rotation. The imageView_photo parameter hides the field, so the
     * magnet and frame screens can pass their own views.
     */
    private void processPhoto(final MDCart.MDCartItem cartItem, final CustomPhotoView imageView_photo, final float scaledRatio,
            final Rect sOriginalDrawableRects, final int[] sOriginalMargins, final float sOriginalDegrees) {
        // Decode target size; a 311 x 311 rect at ratio 1.44 asks for 447 x 447.
        FPImageSize targetImageSize = new FPImageSize((int) (sOriginalDrawableRects.width() * scaledRatio),
            (int) (sOriginalDrawableRects.height() * scaledRatio));
        // A non-view target stops the loader from setting the bitmap on any view; the bitmap only
        // reaches the listener below.
        FPNonViewAware nonViewAware = new FPNonViewAware(targetImageSize, FPViewScaleType.fromImageView(imageView_photo));
        FPImageLoader.getInstance().displayImage(cartItem.getPreview(), nonViewAware, options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                // A failed or empty load leaves the view as it was laid out before, with no photo.
                if (null == loadedBitmap) {
                    return;
                }
                // First SKU of the product, or an empty SKU object when the list is empty, so the
                // getters below still have something to read.
                MDProductFactory.MDSKUInfo skuInfo = CollectionsKt.firstOrNull(MDUpsellManager.getInstance().getProductInfo().getSkus());
                if(skuInfo == null){
                	skuInfo = new MDProductFactory.MDSKUInfo();
                }
                // The print size comes from the SKU's strings; the safe_area x and y offsets are
                // doubled before use, while its width and height are not.
                float SizeWidth = StringUtil.stringToFloat(skuInfo.getSizeWidth());
                float SizeHeight = StringUtil.stringToFloat(skuInfo.getSizeHeight());
                float safe_area_rectangle_w = (float) skuInfo.getSafe_area_rectangle_w();
                float safe_area_rectangle_h = (float) skuInfo.getSafe_area_rectangle_h();
                float safe_area_rectangle_x = (float) (skuInfo.getSafe_area_rectangle_x() * 2.0);
                float safe_area_rectangle_y = (float) (skuInfo.getSafe_area_rectangle_y() * 2.0);
                // Match the safe area orientation to the frame orientation.
                if ((sOriginalDrawableRects.width() > sOriginalDrawableRects.height() && safe_area_rectangle_w < safe_area_rectangle_h)
                        || (sOriginalDrawableRects.width() < sOriginalDrawableRects.height() && safe_area_rectangle_w > safe_area_rectangle_h)) {
                    // Square rects never swap. When a swap happens, the print size and the
                    // safe_area offsets swap as well, so all of them share the rect's orientation.
                    float tempSizeHeight = SizeHeight;
                    SizeHeight = SizeWidth;
                    SizeWidth = tempSizeHeight;
                    float tempRectangle_h = safe_area_rectangle_h;
                    safe_area_rectangle_h = safe_area_rectangle_w;
                    safe_area_rectangle_w = tempRectangle_h;

                    float temp = safe_area_rectangle_y;
                    safe_area_rectangle_y = safe_area_rectangle_x;
                    safe_area_rectangle_x = temp;

                }

                // The bias is how far the view grows past the rect, in background pixels: rect
                // side / safe_area side * doubled offset. With rect width 311, safe_area width 8
                // and offset 0.25 (0.5 doubled), that is 311 / 8 * 0.5 = 19.44. A zero safe_area
                // side leaves the bias at 0.
                float horizontal_bias = 0;
                float vertical_bias = 0;
                if (safe_area_rectangle_w!=0) {
                    horizontal_bias = (sOriginalDrawableRects.width() / safe_area_rectangle_w) * safe_area_rectangle_x;
                }
                if (safe_area_rectangle_h!=0) {
                    vertical_bias = (sOriginalDrawableRects.height() / safe_area_rectangle_h) * safe_area_rectangle_y;
                }

                // Creates WRAP_CONTENT params when the view has none; its size and margins are all
                // overwritten just below.
                FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView_photo.getLayoutParams();
                if (LP == null) {
                    LP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // The bias grows the view, and half of it moves the origin, so the growth is
                // centred on the rect. At ratio 1.44 with bias 19.44, width is (311 + 19.44) *
                // 1.44 = 475 and the left margin is (224 - 9.72) * 1.44 = 308.
                LP.width = (int) ((sOriginalDrawableRects.width() + horizontal_bias) * scaledRatio);
                LP.height = (int) ((sOriginalDrawableRects.height() + vertical_bias) * scaledRatio);
                LP.leftMargin = (int) ((sOriginalDrawableRects.left - horizontal_bias / 2) * scaledRatio);
                LP.topMargin = (int) ((sOriginalDrawableRects.top - vertical_bias / 2) * scaledRatio);
                imageView_photo.setLayoutParams(LP);
                // Size description built from the print size, with the area as an int and the
                // sides both rounded and exact; its main key and size-type dimensions feed the
                // cart item's edit info.
                MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription = MDSizeTypesHelper.createSizeDescription(skuInfo.getSize(), (int) (SizeWidth * SizeHeight),
                        Math.round(SizeWidth),
                        Math.round(SizeHeight), SizeWidth, SizeHeight, 105);
                float SizeTypeWidth = sizeTypeDescription.SizeTypeWidth;
                float SizeTypeHeight = sizeTypeDescription.SizeTypeHeight;
                // Journal, ornament and wooden heart products, and SKUs with no width string, pass
                // the view size twice. Other products pass the size-type dimensions first and the
                // view size second. The returned helper drives the drawing below.
                MDPhotoEditHelper photoMeta = ((MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.JOURNAL)
                        || (MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.ORNAMENT)
						|| (MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.WOODENHEART)
                        || TextUtils.isEmpty(skuInfo.getSizeWidth()))
                        ? cartItem.initEditInfo_PCU(sizeTypeDescription.SizeTypeMainKey, new SizeF(LP.width, LP.height),
                        new SizeF(LP.width, LP.height),
                        new MDPhotoEditHelper.BitmapObject(loadedBitmap.getWidth(), loadedBitmap.getHeight()), false)
                        : cartItem.initEditInfo_PCU(sizeTypeDescription.SizeTypeMainKey, new SizeF(SizeTypeWidth, SizeTypeHeight), new SizeF(LP.width, LP.height),
                        new MDPhotoEditHelper.BitmapObject(loadedBitmap.getWidth(), loadedBitmap.getHeight()), false);

                // Margins scale like the rect, one element at a time, so any array length works;
                // 116 at ratio 1.44 becomes 167.04.
                final float[] scaledMargins = new float[sOriginalMargins.length];
                for (int i = 0 ; i < sOriginalMargins.length; i++) {
                    scaledMargins[i] = (sOriginalMargins[i] * scaledRatio);
                }

                // The drawing area is the whole laid-out view, starting at its own origin.
                imageView_photo.processPhoto( photoMeta, loadedBitmap, new RectF(0,0,LP.width,LP.height), sOriginalDegrees, scaledMargins, CustomPhotoView.Mode.FRAME_MODE);

                // Puzzle pieces are cut from this same loaded bitmap; the bias is passed unscaled
                // and is scaled inside showPuzzlePiece.
                if (screenType == SCREEN_PUZZLE_WELCOME) {
                    showPuzzlePiece(cartItem, photoMeta, new PointF(horizontal_bias, vertical_bias), scaledRatio, loadedBitmap);
                }
            }
        });
    }

    /**
     * Builds the puzzle's extra parts once the main photo is placed: a copy of the visible photo
     * at index 0 and one small cut per template piece at index 1 onward, each in its own
     * CustomPhotoView in pieceLayout. It reads imageView_photo's params, which processPhoto has
     * just set for the puzzle.
     */
    private void showPuzzlePiece(final MDCart.MDCartItem cartItem, final MDPhotoEditHelper photoMeta, final PointF adjustedSize,
            final float scaledRatio, final Bitmap editedBitmap) {
        pieceLayout.setVisibility(View.VISIBLE);
        final CustomPhotoView mainPhotoView = new CustomPhotoView(MDFullScreenImageActivity.this);
        pieceLayout.addView(mainPhotoView);
        // Index 0 of the piece rects and angles holds the copied main image, drawn with no
        // margins.
        int puzzlemainimgPos = 0;
        final int[] puzzlemainimgMargins = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        processAdditionalPhoto(cartItem, mainPhotoView, scaledRatio, sOriginalPieceRects[puzzlemainimgPos], puzzlemainimgMargins,
                sOriginalDegrees_puzzle_pieces[puzzlemainimgPos], adjustedSize, editedBitmap, false);
        // The crop reuses the transform of the main photo's current edit state; the Matrix is
        // copied, so the helper's own matrix stays unchanged.
        MDPhotoEditHelper.MDImageMeta meta = photoMeta.getCurrentMeta();
        Matrix matrix = new Matrix(photoMeta.getMatrix(meta));
        // Crop size in bitmap pixels is the view size minus the scaled bias, divided by the zoom.
        // For a 475-pixel view, bias 19.44 at ratio 1.44 (28 pixels) and zoom 2, that is (475 -
        // 28) / 2 = 223.
        int width =  (int) (((imageView_photo.getLayoutParams().width -  adjustedSize.x * scaledRatio) / meta.zoom));
        int height =  (int) (((imageView_photo.getLayoutParams().height -  adjustedSize.y * scaledRatio) / meta.zoom));

        // The crop origin is the edit offset minus half the scaled bias, divided by the zoom and
        // taken as an absolute value.
        int x = (int) Math.abs((meta.offsetX - adjustedSize.x * scaledRatio / 2) / meta.zoom);
        int y = (int) Math.abs((meta.offsetY - adjustedSize.y * scaledRatio / 2) / meta.zoom);
        // Origins past the bitmap fall back to 0, and sizes shrink so the crop ends at the bitmap
        // edge; the main photo's matrix is applied to the crop with filtering.
        final Bitmap puzzlemainimage = Bitmap.createBitmap(editedBitmap, x > editedBitmap.getWidth() ? 0 : x, y > editedBitmap.getHeight() ? 0 : y,
                width + x > editedBitmap.getWidth() ? editedBitmap.getWidth() - x : width, height + y > editedBitmap.getHeight() ? editedBitmap.getHeight() - y
                        : height, matrix, true);

        // Piece geometry comes from entry 2 of the PhotoFrameTemplate puzzle tables: the extra
        // room of the template rect over its base size, and the size of one piece.
        float adjustedWidth = PhotoFrameTemplate.sOriginalDrawableRects_Puzzle[2].width() - PhotoFrameTemplate.sOriginalWidth_Puzzle[2];
        float adjustedHeight = PhotoFrameTemplate.sOriginalDrawableRects_Puzzle[2].height() - PhotoFrameTemplate.sOriginalHeight_Puzzle[2];
        float origninWidth = PhotoFrameTemplate.pieceSize_Puzzle.x;
        float origninHeight = PhotoFrameTemplate.pieceSize_Puzzle.y;

        // One ratio, taken from widths, maps template units onto the cropped image and scales both
        // the piece width and height.
        final float PieceratioW = puzzlemainimage.getWidth() / PhotoFrameTemplate.sOriginalDrawableRects_Puzzle[2].width();
        // i runs from 1 to the number of template centres: i - 1 picks the centre, and i picks the
        // piece rect and angle. The template may therefore hold at most six centres for the
        // seven-entry arrays here.
        for (int i = 1; i <= PhotoFrameTemplate.pieceCenterPoints_Puzzle.length; i++) {
            int RectX = i - 1;
            float pointxOInCanvas = PhotoFrameTemplate.pieceCenterPoints_Puzzle[RectX].x;
            float pointyOInCanvas = PhotoFrameTemplate.pieceCenterPoints_Puzzle[RectX].y;
            final int w = (int) (origninWidth * PieceratioW);
            final int h = (int) (origninHeight * PieceratioW);
            // The piece origin is the template centre shifted by half the spare room, scaled into
            // the cropped image and made non-negative.
            int x1 = (int) Math.abs((pointxOInCanvas + (adjustedWidth - origninWidth) / 2) * PieceratioW);
            int y1 = (int) Math.abs((pointyOInCanvas + (adjustedHeight - origninHeight) / 2) * PieceratioW);

            // Each piece is clipped at the cropped image's right and bottom edges; an origin
            // beyond the image falls back to 0.
            final int w1 = w + x1 > puzzlemainimage.getWidth() ? puzzlemainimage.getWidth() - x1 : w;
            final int h1 = h + y1 > puzzlemainimage.getHeight() ? puzzlemainimage.getHeight() - y1 : h;
            x1 = x1 > puzzlemainimage.getWidth() ? 0 : x1;
            y1 = y1 > puzzlemainimage.getHeight() ? 0 : y1;
            final Bitmap singlePieceBitmap = Bitmap.createBitmap(puzzlemainimage, x1, y1, w1, h1);
            final CustomPhotoView pieceView = new CustomPhotoView(MDFullScreenImageActivity.this);
            pieceLayout.addView(pieceView);

            int puzzlePiecesPos = i;
            final int[] puzzlePiecesMargins = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
            // Pieces get zero margins, no bias, and the fixed size description chosen in
            // processAdditionalPhoto.
            processAdditionalPhoto(cartItem, pieceView, scaledRatio, sOriginalPieceRects[puzzlePiecesPos], puzzlePiecesMargins, sOriginalDegrees_puzzle_pieces[puzzlePiecesPos], new PointF(), singlePieceBitmap,
                    true);

        }

    }

    /**
     * Lays out a CustomPhotoView for a bitmap already in hand, with no loading and no safe_area
     * math, and is used only for puzzle parts. The first SKU is read with get(0), so the product
     * must have at least one SKU.
     */
    private void processAdditionalPhoto(final MDCart.MDCartItem cartItem, final CustomPhotoView imageView_photo, final float scaledRatio,
            final Rect sOriginalDrawableRects, final int[] sOriginalMargins, final float sOriginalDegrees, final PointF adjustedSize, final Bitmap editedBitmap,
            boolean isPuzzlePiece) {
        MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView_photo.getLayoutParams();
        if (LP == null) {
            LP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Same sizing rule as processPhoto but with the caller's bias: the main copy gets
        // processPhoto's bias and the pieces get (0, 0).
        LP.width = (int) ((sOriginalDrawableRects.width() + adjustedSize.x) * scaledRatio);
        LP.height = (int) ((sOriginalDrawableRects.height() + adjustedSize.y) * scaledRatio);
        LP.leftMargin = (int) ((sOriginalDrawableRects.left - adjustedSize.x / 2) * scaledRatio);
        LP.topMargin = (int) ((sOriginalDrawableRects.top - adjustedSize.y / 2) * scaledRatio);
        imageView_photo.setLayoutParams(LP);
        MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription;
        // Pieces use a fixed 1 x 1 description. The main copy parses the SKU width and height with
        // Float.valueOf, which throws on null or non-numeric text.
        if (isPuzzlePiece) {
            sizeTypeDescription = MDSizeTypesHelper.createSizeDescription("", 1, "1", "1", 1, 1, 105);
        }
        else {
            sizeTypeDescription = MDSizeTypesHelper.createSizeDescription(skuInfo.getSize(), (int) (Float.valueOf(skuInfo.getSizeWidth()) * Float.valueOf(skuInfo.getSizeHeight())),
                    Math.round(Float.valueOf(skuInfo.getSizeWidth())),
                    Math.round(Float.valueOf(skuInfo.getSizeHeight())), Float.valueOf(skuInfo.getSizeWidth()), Float.valueOf(skuInfo.getSizeHeight()), 105);
        }

        float SizeTypeWidth = sizeTypeDescription.SizeTypeWidth;
        float SizeTypeHeight = sizeTypeDescription.SizeTypeHeight;
        // Every view gets edit info from the same cart item, sized to the given bitmap instead of
        // the original photo.
        MDPhotoEditHelper photoMeta = cartItem.initEditInfo_PCU(sizeTypeDescription.SizeTypeMainKey, new SizeF(SizeTypeWidth, SizeTypeHeight), new SizeF(LP.width, LP.height),
                new MDPhotoEditHelper.BitmapObject(editedBitmap.getWidth(), editedBitmap.getHeight()), false);

        final float[] scaledMargins = new float[sOriginalMargins.length];
        for (int i = 0 ; i < sOriginalMargins.length; i++) {
            scaledMargins[i] = (sOriginalMargins[i] * scaledRatio);
        }
        // Draws in FRAME_MODE like processPhoto, using the caller's angle.
        imageView_photo.processPhoto(photoMeta, editedBitmap, new RectF(0,0,LP.width,LP.height), sOriginalDegrees, scaledMargins, CustomPhotoView.Mode.FRAME_MODE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler on the main thread hides the status bar 200 ms after every resume, after
        // the window has settled from the resume.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> DeviceUtil.hideStatusBar(MDFullScreenImageActivity.this), 200);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Canvas welcome: canvas rects on each device class, the banner always loaded as an image with
     * no extension check, and the background and first portrait photo loaded through
     * displayBackgroundImage.
     */
    private void displayCanvasWelcome() {
        imageView.setVisibility(View.VISIBLE);
        // Both URLs come from the current product info, which onCreate has checked is non-null.
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = CANVAS_BG_WIDTH_PAD;
                bgHeight = CANVAS_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_canvas_pad;
                sOriginalMargins = sOriginalMargins_canvas_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_canvas_s8;
                sOriginalMargins = sOriginalMargins_canvas_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_canvas;
                sOriginalMargins = sOriginalMargins_canvas;
                break;
        }

        // Background height keeps the design aspect ratio; a 1536-wide pad gives 1536 * 2048 /
        // 1536 = 2048.
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        // Pads crop the art to fill the view; overrideImageFullScreenParams later sets MATRIX on
        // every screen that reaches it.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.VISIBLE);
        // Banners are decoded towards 1500 x 311 and then resized to the screen width by
        // AdjustBannerLayoutParam.
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                AdjustBannerLayoutParam(view, loadedBitmap);
            }
        });


        imageView_photo.setVisibility(View.VISIBLE);

        displayBackgroundImage(bgUrl, imageSize_width, imageSize_height, getFirstPortraitItem(), LP);

        // onCreate may replace this with the first SKU's CTA text.
        mEditButton.setText(R.string.TXT_CREATE_MY_CANVAS);
    }

    /**
     * Easel welcome: the same flow as the canvas screen, except that the banner URL decides
     * between an image banner and a live banner, and the background callback is written inline.
     */
    private void displayEaselWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = EASEL_BG_WIDTH_PAD;
                bgHeight = EASEL_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_easel_pad;
                sOriginalMargins = sOriginalMargins_easel_pad;
                break;
            case PHONE_1x2:
                 bgWidth = BG_WIDTH_S20;
                 bgHeight = BG_HEIGHT_S20;
                 sOriginalDrawableRects = sOriginalDrawableRects_easel_s8;
                 sOriginalMargins = sOriginalMargins_easel_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_easel;
                sOriginalMargins = sOriginalMargins_easel;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Only URLs ending in jpg, jpeg or png load as images. The check is case-sensitive, so a
        // name like PHOTO.JPG goes to initLiveBanner as a JSON URL; bannerUrl must not be null
        // here.
        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            imageView_banner.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1,
                    (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            imageView_banner.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);

        }

        imageView_photo.setVisibility(View.VISIBLE);
        // Chosen before the load so the callback can capture it; null when there are no cart
        // items, and then only the background shows.
        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        // Ratio of screen width to design width, e.g. 1080 / 750 = 1.44; it is fixed now, so later
        // changes to the params do not affect it.
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        if (null != firstCartItem) {
                            // Reads the rect and margin fields when the background finishes
                            // loading, not when the load started.
                            processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                        }
                    }
                });

        mEditButton.setText(R.string.TXT_CREATE_MY_EASEL);
    }

    /**
     * Fetches the URL as JSON and, when a "value" object exists, hides the image banner and adds a
     * LiveBannerView built from that object to bannerLayout. An empty URL, a failed request, a
     * null body or a missing "value" adds nothing.
     */
    private void initLiveBanner(String url) {
        if (!TextUtils.isEmpty(url)) {
            ApiStores apiService = ApiClient.getService(ApiStores.class);
            ApiClient.request(apiService.getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The view is created before the checks and is simply dropped on an early
                    // return.
                    LiveBannerView liveBannerView = new LiveBannerView(MDFullScreenImageActivity.this);
                    if (json == null) return;
                    JSONObject jsonObj = json.optJSONObject("value");
                    if(jsonObj == null ) return;
                    imageView_banner.setVisibility(View.GONE);
                    liveBannerView.updateBannerTitle(jsonObj);
                    liveBannerView.setLayoutParams(bannerParams);
                    bannerLayout.addView(liveBannerView);

                }

                @Override
                public void onFailure(String error_message) {

                }

                @Override
                public void onFinish() {

                }

            });
        }
    }

    /**
     * Tote welcome: region picks the rect set first, then device class picks within it. The photo
     * is getFirstLandscapeItem's choice, and the banner always loads as an image.
     */
    private void displayToteWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();
		
		// US gets the _us rects, and every other location the _uk rects.
		if(LocationManager.isUS()){
			switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = TOTE_BG_WIDTH_PAD_US;
                bgHeight = TOTE_BG_HEIGHT_PAD_US;
                sOriginalDrawableRects = sOriginalDrawableRects_tote_pad_us;
                sOriginalMargins = sOriginalMargins_tote_pad_us;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_tote_s8_us;
                sOriginalMargins = sOriginalMargins_tote_s8_us;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_tote_us;
                sOriginalMargins = sOriginalMargins_tote_us;
                break;
        	}
		}else{
			switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = TOTE_BG_WIDTH_PAD_UK;
                bgHeight = TOTE_BG_HEIGHT_PAD_UK;
                sOriginalDrawableRects = sOriginalDrawableRects_tote_pad_uk;
                sOriginalMargins = sOriginalMargins_tote_pad_uk;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_tote_s8_uk;
                sOriginalMargins = sOriginalMargins_tote_s8_uk;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_tote_uk;
                sOriginalMargins = sOriginalMargins_tote_uk;
                break;
        	}
		}

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                AdjustBannerLayoutParam(view, loadedBitmap);
            }
        });

        imageView_photo.setVisibility(View.VISIBLE);

        // In the UK this is the first landscape item and elsewhere the first square item, falling
        // back to the first item.
        final MDCart.MDCartItem firstCartItem = getFirstLandscapeItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });

        mEditButton.setText(R.string.TXT_MAKE_MY_TOTE);
    }

    /**
     * Poster welcome: poster geometry, a banner chosen by extension, and the first portrait photo.
     */
    private void displayPosterWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = POSTER_BG_WIDTH_PAD;
                bgHeight = POSTER_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_poster_pad;
                sOriginalMargins = sOriginalMargins_poster_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_poster_s8;
                sOriginalMargins = sOriginalMargins_poster_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_poster;
                sOriginalMargins = sOriginalMargins_poster;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            imageView_banner.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner,
                    -1, (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            // The live path hides both banner views, while easel and magnet hide only
            // imageView_banner.
            imageView_banner.setVisibility(View.GONE);
            imageView_banner_noMarginTop.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);
        }

        imageView_photo.setVisibility(View.VISIBLE);

        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });

        mEditButton.setText(R.string.TXT_MAKE_MY_POSTER);
    }

    /**
     * Wall frame welcome: like the poster flow, but the background is loaded at 1.5 times the
     * design size with its own options.
     */
    private void displayWallframeWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = WALLFRAME_BG_WIDTH_PAD;
                bgHeight = WALLFRAME_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_wallFrame_pad;
                sOriginalMargins = sOriginalMargins_wallFrame_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_wallFrame_s8;
                sOriginalMargins = sOriginalMargins_wallFrame_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_wallFrame;
                sOriginalMargins = sOriginalMargins_wallFrame;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                AdjustBannerLayoutParam(view, loadedBitmap);
            }
        });


        imageView_photo.setVisibility(View.VISIBLE);

        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        // Background options: full ARGB_8888 color, no downsampling scale type, no disk cache; a
        // 750 x 1334 design is requested at 1125 x 2001.
        FPDisplayImageOptions bgOptions = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(false)
                .imageScaleType(FPImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).displayer(new FPSimpleBitmapDisplayer()).build();
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize((int) (imageSize_width * 1.5f), (int) (imageSize_height * 1.5f)),
                imageView, -1, bgOptions, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        if (null != firstCartItem) {
                            processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                        }
                    }
                });

        mEditButton.setText(getString(R.string.TXT_FRAME_MY_PHOTO));
    }

    /**
     * Stretches a loaded banner to the screen width while keeping its aspect ratio; a 1500 x 311
     * bitmap on a 1080-wide screen becomes 1080 x 223. A null bitmap leaves the size unchanged but
     * still gets FIT_XY. The view must be an ImageView with margin layout params.
     */
    public void AdjustBannerLayoutParam(View view, Bitmap loadedBitmap) {
        ViewGroup.MarginLayoutParams LP = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (null != loadedBitmap) {
            LP.width = CommonUtils.getScreenWidth(MDFullScreenImageActivity.this);
            LP.height = CommonUtils.getScreenWidth(MDFullScreenImageActivity.this) * loadedBitmap.getHeight() / loadedBitmap.getWidth();
            if (MDUpsellManager.getInstance().getProductInfo() != null) {
                // Products flagged for a smart top margin take it from product info; others keep
                // the margin from the layout.
                if ( MDUpsellManager.getInstance().getProductInfo().useSmartTopmarginWelcome() ) {
                    LP.topMargin = MDUpsellManager.getInstance().getProductInfo().getBannerTopMarginWelcome();
                }
            }
        }
        view.setLayoutParams(LP);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Plate welcome: the image banner becomes visible only after it loads, and a live banner is
     * fetched inline and added to frame_layout. The first cart item is used whatever its shape;
     * the plate rect is 497 x 497.
     */
    private void displayPlateWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        final String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = PLATE_BG_WIDTH_PAD;
                bgHeight = PLATE_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_plate_pad;
                sOriginalMargins = sOriginalMargins_plate_pad;
                break;
            case PHONE_1x2:
                 bgWidth = BG_WIDTH_S20;
                 bgHeight = BG_HEIGHT_S20;
                 sOriginalDrawableRects = sOriginalDrawableRects_plate_s8;
                 sOriginalMargins = sOriginalMargins_plate_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_plate;
                sOriginalMargins = sOriginalMargins_plate;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A null or empty banner URL skips the banner entirely on this screen.
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        imageView_banner.setVisibility(View.VISIBLE);
                        AdjustBannerLayoutParam(view, loadedBitmap);
                    }
                });
            } else {
                ApiStores apiService = ApiClient.getService(ApiStores.class);
                ApiClient.request(apiService.getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(MDFullScreenImageActivity.this);
                        if (json == null) return;
                        JSONObject jsonObj = json.optJSONObject("value");
                        if (jsonObj == null) return;
                        imageView_banner.setVisibility(View.GONE);
                        liveBannerView.updateBannerTitle(jsonObj);
                        liveBannerView.setLayoutParams(bannerParams);
                        // Added to frame_layout instead of the bannerLayout used by
                        // initLiveBanner.
                        ViewGroup l = findViewById(R.id.frame_layout);
                        l.addView(liveBannerView);
                    }

                    @Override
                    public void onFailure(String error_message) {

                    }

                    @Override
                    public void onFinish() {

                    }

                });
            }
        }

        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });

        mEditButton.setText(getString(R.string.TXT_MAKE_MY_PLATE));
    }

    /**
     * Pillow welcome: pillow rects with non-zero margins, the banner always loaded as an image,
     * and the first cart item whatever its shape.
     */
    private void displayPillowWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = PILLOW_BG_WIDTH_PAD;
                bgHeight = PILLOW_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_pillow_pad;
                sOriginalMargins = sOriginalMargins_pillow_pad;
                break;
            case PHONE_1x2:
                 bgWidth = BG_WIDTH_S20;
                 bgHeight = BG_HEIGHT_S20;
                 sOriginalDrawableRects = sOriginalDrawableRects_pillow_s8;
                 sOriginalMargins = sOriginalMargins_pillow_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_pillow;
                sOriginalMargins = sOriginalMargins_pillow;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                AdjustBannerLayoutParam(view, loadedBitmap);
            }
        });


        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });

        mEditButton.setText(getString(R.string.TXT_MAKE_MY_PILLOW));
    }

    /**
     * T-shirt welcome: t-shirt design sizes, rects that depend on region, an image banner loaded
     * into imageView_banner_noMarginTop, and the photo placed through displayBackgroundImage.
     * onCreate skips the SKU CTA override for this screen.
     */
    private void displayTShirtWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = TSHIRT_BG_WIDTH_PAD;
                bgHeight = TSHIRT_BG_HEIGHT_PAD;
				// Only the rect depends on region; the margins are shared.
				sOriginalDrawableRects = (LocationManager.isUS())?sOriginalDrawableRects_tshirt_pad:sOriginalDrawableRects_tshirt_pad_uk;
                sOriginalMargins = sOriginalMargins_tshirt_pad;
                break;
            case PHONE_1x2:
                 bgWidth = TSHIRT_BG_WIDTH_S20;
                 bgHeight = TSHIRT_BG_HEIGHT_S20;
                sOriginalDrawableRects = (LocationManager.isUS())?sOriginalDrawableRects_tshirt_s8:sOriginalDrawableRects_tshirt_s8_uk;
                 sOriginalMargins = sOriginalMargins_tshirt_s8;
                break;
            default:
                bgWidth = TSHIRT_BG_WIDTH;
                bgHeight = TSHIRT_BG_HEIGHT;
				sOriginalDrawableRects = (LocationManager.isUS())?sOriginalDrawableRects_tshirt:sOriginalDrawableRects_tshirt_uk;
                sOriginalMargins = sOriginalMargins_tshirt;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            imageView_banner.setVisibility(View.VISIBLE);
            imageView_banner_noMarginTop.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop,
                    -1, (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            imageView_banner.setVisibility(View.GONE);
            imageView_banner_noMarginTop.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);
        }

        imageView_photo.setVisibility(View.VISIBLE);

        // The ratio for this call is computed inside displayBackgroundImage from the t-shirt
        // bgWidth, e.g. 1080 / 750 = 1.44 on a default phone.
        displayBackgroundImage(bgUrl, imageSize_width, imageSize_height, getFirstPortraitItem(), LP);
        mEditButton.setText(getString(R.string.TXT_MAKE_MY_TSHIRT));
    }

    /**
     * Mug welcome: sends the mug welcome_page tracking first, then lays out with the poster
     * geometry. The label is the first SKU's button name, or the default mug text when there are
     * no SKUs.
     */
    private void displayMugWelcome() {
        TrackRepository.getInstance().trackMugs("welcome_page",
                new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("trackMugs", "result = " + result);
            }

            @Override
            public void onFailure(String message) {
                Log.d("trackMugs", "result = " + message);
            }

            @Override
            public void onFinish() {
            }
        });
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = POSTER_BG_WIDTH_PAD;
                bgHeight = POSTER_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_poster_pad;
                sOriginalMargins = sOriginalMargins_poster_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_poster_s8;
                 sOriginalMargins = sOriginalMargins_poster_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_poster;
                sOriginalMargins = sOriginalMargins_poster;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            // Image banners go into the no-margin view, and the other banner view is hidden.
            imageView_banner.setVisibility(View.GONE);
            imageView_banner_noMarginTop.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop, -1,
                    (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            imageView_banner.setVisibility(View.GONE);
            imageView_banner_noMarginTop.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);
        }

        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        if (null != firstCartItem) {
                            processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                        }
                    }
                });

		List<MDProductFactory.MDSKUInfo>skus = MDUpsellManager.getInstance().getProductInfo().getSkus();
		if(skus!=null&&skus.size()>0){
			mEditButton.setText(skus.get(0).getButtonName());
		}else{
        mEditButton.setText(R.string.TXT_MAKE_MY_MUG);
		}
    }

    /**
     * Ornament welcome: ornament rects and margins, a banner chosen by extension, the first
     * portrait photo, and a red button tint that a non-empty SKU CTA color replaces in onCreate.
     */
    private void displayOrnamentWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = ORNAMENT_BG_WIDTH_PAD;
                bgHeight = ORNAMENT_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_ornament_pad;
                sOriginalMargins = sOriginalMargins_ornament_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_ornament_s8;
                sOriginalMargins = sOriginalMargins_ornament_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_ornament;
                sOriginalMargins = sOriginalMargins_ornament;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
		if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
			imageView_banner.setVisibility(View.VISIBLE);
			MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1,
					(imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
		} else {
			imageView_banner.setVisibility(View.GONE);
			imageView_banner_noMarginTop.setVisibility(View.GONE);
			initLiveBanner(bannerUrl);
		}


        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });

        mEditButton.setText(R.string.TXT_MAKE_MY_ORNAMENT);
        ViewCompat.setBackgroundTintList(mEditButton, ContextCompat.getColorStateList(this, R.color.btn_ornament_red_color));
    }
    /**
     * Wooden heart welcome: the same flow as the ornament screen with wooden heart geometry and a
     * blue tint; processPhoto gives wooden hearts the view size as print size.
     */
    private void displayWoodenHeartWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();
 
        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = WOODENHEART_BG_WIDTH_PAD;
                bgHeight = WOODENHEART_BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_woodenheart_pad;
                sOriginalMargins = sOriginalMargins_woodenheart_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_woodenheart_s8;
                sOriginalMargins = sOriginalMargins_woodenheart_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_woodenheart;
                sOriginalMargins = sOriginalMargins_woodenheart;
                break;
        }
 
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);
 
        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
		if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
			imageView_banner.setVisibility(View.VISIBLE);
			MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1,
					(imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
		} else {
			imageView_banner.setVisibility(View.GONE);
			imageView_banner_noMarginTop.setVisibility(View.GONE);
			initLiveBanner(bannerUrl);
		}
 
 
        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });
 
        mEditButton.setText(R.string.TXT_MAKE_MY_WOODEN_HEART);
        ViewCompat.setBackgroundTintList(mEditButton, ContextCompat.getColorStateList(this, R.color.btn_woodenheart_blue_color));
    }
 
    
    /**
     * Journal welcome: generic design sizes with journal rects, an image banner always in the
     * no-margin view, and the first portrait photo; processPhoto gives journals the view size as
     * print size.
     */
    private void displayJournalWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_journal_pad;
                sOriginalMargins = sOriginalMargins_journal_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_journal_s8;
                sOriginalMargins = sOriginalMargins_journal_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_journal;
                sOriginalMargins = sOriginalMargins_journal;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.GONE);
        imageView_banner_noMarginTop.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        AdjustBannerLayoutParam(view, loadedBitmap);
                    }
                });

        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        if (null != firstCartItem) {
                            processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                        }
                    }
                });

        mEditButton.setText(R.string.TXT_MAKE_MY_JOURNAL);
    }

    /**
     * Grocery welcome: generic design sizes with grocery rects, an image banner in the no-margin
     * view, and the first portrait photo.
     */
    private void displayGroceryWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_grocery_pad;
                sOriginalMargins = sOriginalMargins_grocery_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_grocery_s8;
                sOriginalMargins = sOriginalMargins_grocery_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_grocery;
                sOriginalMargins = sOriginalMargins_grocery;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.GONE);
        imageView_banner_noMarginTop.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        AdjustBannerLayoutParam(view, loadedBitmap);
                    }
                });

        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstPortraitItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        if (null != firstCartItem) {
                            processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                        }
                    }
                });

        mEditButton.setText(R.string.TXT_MAKE_MY_GROCERY);
    }

    /**
     * Magnet welcome has no single overlay. After the background loads, three CustomPhotoViews are
     * added to pieceLayout, and processPhoto places each with its own rect and angle, all sharing
     * one margin array.
     */
    private void displayMagnetWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                // Magnets set no single drawable rect; sOriginalPieceRects supplies one rect per
                // magnet.
                sOriginalMargins = sOriginalMargins_magnet_pad;
                sOriginalPieceRects = sOriginalRects_magnet_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalMargins = sOriginalMargins_magnet_s8;
                sOriginalPieceRects = sOriginalRects_magnet_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalMargins = sOriginalMargins_magnet;
                sOriginalPieceRects = sOriginalRects_magnet;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            imageView_banner.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner, -1,
                    (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            imageView_banner.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);
        }

        final float scaledRatio = LP.width * 1.0f / bgWidth;
        imageView_photo.setVisibility(View.GONE);

        pieceLayout.setVisibility(View.VISIBLE);

        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                // getCartItemForMagnet runs again on each pass and returns three items whenever
                // the cart has any, repeating as needed; two portrait items give 0, 1, 1. The
                // cartItems fallback and the index clamp cover shorter lists.
                for(int i=0; i < sOriginalDegrees_magnet.length; i++){
                    List<MDCart.MDCartItem> magnetcartItems = getCartItemForMagnet();
                    if(magnetcartItems == null || magnetcartItems.size() == 0){
                        magnetcartItems = cartItems;
                    }
                    if(magnetcartItems.size() > 0){
                        MDCart.MDCartItem firstCartItem = magnetcartItems.get(i < magnetcartItems.size() ? i : magnetcartItems.size() - 1);
                        CustomPhotoView magnetPhotoImageViews = new CustomPhotoView(MDFullScreenImageActivity.this);
                        pieceLayout.addView(magnetPhotoImageViews);
                        // The view argument is the new magnet view, not imageView_photo.
                        processPhoto(firstCartItem, magnetPhotoImageViews, scaledRatio, sOriginalPieceRects[i], sOriginalMargins, sOriginalDegrees_magnet[i]);
                    }
                }
            }
        });

        mEditButton.setText(R.string.TXT_MAKE_MY_MAGNET);
        // A non-empty first-SKU CTA color replaces this orange tint in onCreate.
        ViewCompat.setBackgroundTintList(mEditButton, ContextCompat.getColorStateList(this, R.color.btn_default_orange_color));
    }

    /**
     * Picks three photos for the magnets. Non-landscape items (portrait or square) go to
     * portraitcartItems and landscape ones to squarecartItems. Only one kind: the first three,
     * repeating the last. Both kinds: the first two non-landscape items (repeating if there is
     * one) plus the first landscape item. An empty cart gives an empty list.
     */
    private List<MDCart.MDCartItem> getCartItemForMagnet() {
        List<MDCart.MDCartItem> portraitcartItems = new ArrayList<>();
        List<MDCart.MDCartItem> squarecartItems = new ArrayList<>();
        List<MDCart.MDCartItem> magnetcartItems = new ArrayList<>(cartItems);

        for(int i=0; i < magnetcartItems.size(); i++){
            MDCart.MDCartItem item = magnetcartItems.get(i);
            if (!item.isLandscape()) {
                portraitcartItems.add(item);
            }else{
                squarecartItems.add(item);
            }
        }

        List<MDCart.MDCartItem> filterCartItems = new ArrayList<>();
        if(!portraitcartItems.isEmpty() && squarecartItems.isEmpty()){
            //3 portrait
            for(int i=0; i<3; i++){
                MDCart.MDCartItem cartitem = portraitcartItems.get(i < portraitcartItems.size() ? i : portraitcartItems.size() - 1);
                filterCartItems.add(cartitem);
            }
        }else if(portraitcartItems.isEmpty() && !squarecartItems.isEmpty()){
            //3 landscape
            for(int i=0; i<3; i++){
                MDCart.MDCartItem cartitem = squarecartItems.get(i < squarecartItems.size() ? i : squarecartItems.size() - 1);
                filterCartItems.add(cartitem);
            }
        }else if(!portraitcartItems.isEmpty() && !squarecartItems.isEmpty()){
            //2 portrait, 1 landscape
            for(int i=0; i<2; i++){
                MDCart.MDCartItem pcartitem = portraitcartItems.get(i < portraitcartItems.size() ? i : portraitcartItems.size() - 1);
                filterCartItems.add(pcartitem);
            }
            MDCart.MDCartItem lcartitem = squarecartItems.get(0);
            filterCartItems.add(lcartitem);
        }

        return filterCartItems;
    }

    /**
     * Puzzle welcome: a tilted main photo from the first cart item, plus, through processPhoto's
     * puzzle check, a copied main image and six cut pieces in pieceLayout.
     */
    private void displayPuzzleWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                sOriginalDrawableRects = sOriginalDrawableRects_puzzle_pad;
                sOriginalMargins = sOriginalMargins_puzzle_pad;
                // The same tilt applies on every device class; only the rects change.
                sOriginalDegrees = sOriginalDegrees_puzzle;
                sOriginalPieceRects = sOriginalRects_puzzle_pieces_pad;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                sOriginalDrawableRects = sOriginalDrawableRects_puzzle_s8;
                sOriginalMargins = sOriginalMargins_puzzle_s8;
                sOriginalDegrees = sOriginalDegrees_puzzle;
                sOriginalPieceRects = sOriginalRects_puzzle_pieces_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                sOriginalDrawableRects = sOriginalDrawableRects_puzzle;
                sOriginalMargins = sOriginalMargins_puzzle;
                sOriginalDegrees = sOriginalDegrees_puzzle;
                sOriginalPieceRects = sOriginalRects_puzzle_pieces;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.GONE);
        imageView_banner_noMarginTop.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        AdjustBannerLayoutParam(view, loadedBitmap);
                    }
                });

        imageView_photo.setVisibility(View.VISIBLE);
        final MDCart.MDCartItem firstCartItem = getFirstItem();
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView,
                -1, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        if (null != firstCartItem) {
                            processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                        }
                    }
                });

        mEditButton.setText(R.string.TXT_MAKE_MY_PUZZLE);
    }

    /**
     * Free tile welcome: background and no-margin banner only; the photo overlay is hidden and the
     * background loads without a listener.
     */
    private void displayFreeTileWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.GONE);
        imageView_banner_noMarginTop.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        AdjustBannerLayoutParam(view, loadedBitmap);
                    }
                });

        imageView_photo.setVisibility(View.GONE);
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, null);

        mEditButton.setText(R.string.TXT_GET_MY_FREE_TILE);
        ViewCompat.setBackgroundTintList(mEditButton, ContextCompat.getColorStateList(this, R.color.md_btn_default_holo_light_color));
    }

    /**
     * Blanket welcome: background and no-margin banner only, with no photo. The fixed label set
     * here can be replaced by the SKU CTA text in onCreate.
     */
    private void displayBlanketWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView_banner.setVisibility(View.GONE);
        imageView_banner_noMarginTop.setVisibility(View.VISIBLE);

        MDResourceHelper.getInstance().loadImage(bannerUrl, new FPImageSize(1500, 311), imageView_banner_noMarginTop, -1,
                new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        AdjustBannerLayoutParam(view, loadedBitmap);
                    }
                });

        imageView_photo.setVisibility(View.GONE);
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, null);

        mEditButton.setText(R.string.TXT_MAKE_BLANKET);
    }

    /**
     * Dynamic welcome: generic design size by device class, a banner chosen by extension and
     * loaded at its own size, and a background with no photo. No label is set here, so the button
     * keeps the layout text unless the first SKU supplies one.
     */
    private void displayDynamicWelcome() {
        imageView.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        // DeviceUtil's check is compared with CommonUtils.DeviceType values below, so both checks
        // return that enum.
        switch (DeviceUtil.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                break;
            case PHONE_1x2:
                bgWidth = BG_WIDTH_S20;
                bgHeight = BG_HEIGHT_S20;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);

        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            imageView_banner.setVisibility(View.VISIBLE);
            // A null size decodes the banner without a target size, unlike the 1500 x 311 used on
            // other screens.
            MDResourceHelper.getInstance().loadImage(bannerUrl, null, imageView_banner, -1, (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            imageView_banner.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);
        }

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;

        imageView_photo.setVisibility(View.GONE);
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, null);

    }

    /**
     * Frame welcome for the "frame2" dynamic product: one cart photo, preferring portrait, then
     * square, then the first item, goes into a new view in pieceLayout once the background loads.
     */
    private void displayFrameWelcome() {
        imageView.setVisibility(View.VISIBLE);
        pieceLayout.setVisibility(View.VISIBLE);
        final String bgUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBackgroundUrl();
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getWelcomeBannerUrl();

        Rect[] drawableRects;
        int[][] margins;
        switch (DeviceUtil.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                bgWidth = BG_WIDTH_PAD;
                bgHeight = BG_HEIGHT_PAD;
                drawableRects = sOriginalRects_frame_pad;
                margins = sOriginalMargins_frame_pad;
                break;
            case PHONE_1x2:
                // PHONE_1x2 uses a 1400 width here instead of BG_WIDTH_S20, so a 1080-wide screen
                // gets a ratio of 1080 / 1400 = 0.771.
                bgWidth = 1400;
                bgHeight = BG_HEIGHT_S20;
                drawableRects = sOriginalRects_frame_s8;
                margins = sOriginalMargins_frame_s8;
                break;
            default:
                bgWidth = BG_WIDTH;
                bgHeight = BG_HEIGHT;
                drawableRects = sOriginalRects_frame;
                margins = sOriginalMargins_frame;
                break;
        }

        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LP.width = deviceWidth;
        LP.height = LP.width * bgHeight / bgWidth;
        imageView.setLayoutParams(LP);
        // pieceLayout receives the same params object as imageView, so it takes the same size, and
        // later edits to those params, such as in overrideImageFullScreenParams, reach both views.
        pieceLayout.setLayoutParams(LP);

        if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            imageView_banner.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImage(bannerUrl, null, imageView_banner, -1, (imageUri, view, loadedBitmap) -> AdjustBannerLayoutParam(view, loadedBitmap));
        } else {
            imageView_banner.setVisibility(View.GONE);
            initLiveBanner(bannerUrl);
        }

        final int imageSize_width = bgWidth;
        final int imageSize_height = bgHeight;

        final float scaledRatio = LP.width * 1.0f / bgWidth;
        imageView_photo.setVisibility(View.GONE);

        List<MDCart.MDCartItem> frameCartItems = getFrameCartItems();
        // With no cart items only the background loads.
        if (frameCartItems.size() > 0) {
            // Shape comes from the item's pixel dimensions through ImageUtil, not from isLandscape
            // or isSquare as elsewhere in this file.
            MDCart.MDCartItem firstCartItem = CollectionsKt.firstOrNull(frameCartItems, item -> ImageUtil.getImageShape(item.getImageWidth(), item.getImageHeight()) == ImageUtil.Shape.PORTRAIT);
            if (firstCartItem==null) {
                firstCartItem = CollectionsKt.firstOrNull(frameCartItems, item -> ImageUtil.getImageShape(item.getImageWidth(), item.getImageHeight()) == ImageUtil.Shape.SQUARE);
                if (firstCartItem==null) {
                    firstCartItem = frameCartItems.get(0);
                }
            }
            final MDCart.MDCartItem finalCartItem = firstCartItem;

            CustomPhotoView frameImageView = new CustomPhotoView(MDFullScreenImageActivity.this);
            pieceLayout.addView(frameImageView);

            MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                    // Only the first rect and margin set are used, with no rotation.
                    processPhoto(finalCartItem, frameImageView, scaledRatio, drawableRects[0], margins[0], 0);
                }
            });
        } else {
            MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, null);
        }
    }

    /**
     * Returns cartItems itself, not a copy, so callers see the same list the screen uses.
     */
    private List<MDCart.MDCartItem> getFrameCartItems() {
        List<MDCart.MDCartItem> frameCartItems = new ArrayList<>();

        frameCartItems = cartItems;

        return frameCartItems;
    }

    /**
     * Switches the upsell source to NORMAL_DEALS, then opens the My Deals list with a t-shirt
     * product, the original order id, the UPSELL checkout way and _paymentMethod. This screen is
     * not finished here.
     */
    public final void gotoMyDealsPage() {
        MDUpsellManager.getInstance().setMdUpsellFrom(MDUpsellFrom.NORMAL_DEALS);
        Intent intent = new Intent(MDFullScreenImageActivity.this, MyDealsListActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.TSHIRT);
        intent.putExtra("INTENT_PARAM_ORDER_ID", MDUpsellManager.getInstance().getOriginalOrderId());
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", MDProductCheckoutManager.MD_CHECKOUT.UPSELL);
        intent.putExtra("PayMethod", _paymentMethod);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
    }

    @Override
    public void onBackPressed() {
        // Back only acts in the before-checkout flow, where it reports a BC welcome go-back and
        // finishes; elsewhere super is not called, so the default back handling does not run.
        if( MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().getMdUpsellFrom() ) {
            MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.BC_WELCOME, null);
			finish();
        }
    }

    /**
     * Reuses the dialog while it exists. The dialog is not cancelable, so it stays until
     * dismissProgressDlg runs; any Throwable while showing is swallowed.
     */
    private void showProgressDlg() {
        try {
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(MDFullScreenImageActivity.this);
            }
            if (!dlgProgress.isShowing()) {
                dlgProgress.setMessage(getString(R.string.TXT_LOADING));
                dlgProgress.setCancelable(false);
                dlgProgress.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the field after dismissing so the next show builds a new dialog; a dialog that is not
     * showing is kept.
     */
    private void dismissProgressDlg() {
        try {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
                dlgProgress = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * First cart item, or null for an empty or null list; callers skip photo placement on null.
     */
    private MDCart.MDCartItem getFirstItem() {
        if (null != cartItems && cartItems.size() > 0) {
            return cartItems.get(0);
        }
        return null;
    }

    /**
     * First item that is neither landscape nor square, falling back to the first item; null for an
     * empty or null list.
     */
    private MDCart.MDCartItem getFirstPortraitItem() {
        if (null != cartItems && cartItems.size() > 0) {
            MDCart.MDCartItem firstCartItem = cartItems.get(0); // Default will be the first item, even if it is landscape.
            for (MDCart.MDCartItem cartItem : cartItems) {
                if (!cartItem.isLandscape()&&!cartItem.isSquare()) {
                    firstCartItem = cartItem;
                    break;
                }
            }
            return firstCartItem;
        }
        return null;
    }

    /**
     * In the UK it looks for the first landscape item and everywhere else for the first square
     * item, falling back to the first item either way.
     */
    private MDCart.MDCartItem getFirstLandscapeItem() {
        if (null != cartItems && cartItems.size() > 0) {
            MDCart.MDCartItem firstCartItem = cartItems.get(0); // Default will be the first item.
            if (LocationManager.isUK()) {
                for (MDCart.MDCartItem cartItem : cartItems) {
                    if (cartItem.isLandscape()) {
                        firstCartItem = cartItem;
                        break;
                    }
                }
            }else{
                for (MDCart.MDCartItem cartItem : cartItems) {
                    if (cartItem.isSquare()) {
                        firstCartItem = cartItem;
                        break;
                    }
                }
            }
            return firstCartItem;
        }
        return null;
    }

    /**
     * Shared by the canvas and t-shirt screens: loads the background, then places firstCartItem
     * using the current rect, margin and angle fields. The ratio uses LP.width and bgWidth at call
     * time, e.g. 1080 / 750 = 1.44.
     */
    private void displayBackgroundImage(String bgUrl, int imageSize_width, int imageSize_height, final MDCart.MDCartItem firstCartItem, FrameLayout.LayoutParams LP) {
        final float scaledRatio = LP.width * 1.0f / bgWidth;
        MDResourceHelper.getInstance().loadImage(bgUrl, new FPImageSize(imageSize_width, imageSize_height), imageView, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                if (null != firstCartItem) {
                    processPhoto(firstCartItem, imageView_photo, scaledRatio, sOriginalDrawableRects, sOriginalMargins, sOriginalDegrees);
                }
            }
        });
    }

    /**
     * Builds the PCU tracking string from the original order id, product type and configuration.
     * In the before-checkout flow the screen becomes My_Deals_BC_v2 and the event becomes
     * EnterScreen whatever name was passed, so ItemClick and ItemView are both sent as EnterScreen
     * there.
     */
    public void trackEvent(TrackRepository.EVENT_NAME name, String type, String configuration) {
        String params = TrackRepository.getInstance().getTrackParams("pcu", MDUpsellManager.getInstance().getOriginalOrderId(), type, configuration);
        TrackRepository.SCREEN_ID screenId = TrackRepository.SCREEN_ID.PCU_Welcome;
        if (MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().getMdUpsellFrom()) {
            screenId = TrackRepository.SCREEN_ID.My_Deals_BC_v2;
            name = TrackRepository.EVENT_NAME.EnterScreen;
        }

        TrackRepository.getInstance().trackEvent(name, screenId, params, null);
    }

}
