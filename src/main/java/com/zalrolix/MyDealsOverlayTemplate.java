/*
 * Builds overlay templates that pair a photo bitmap with an overlay image, a drawable rectangle,
 * eight margin values and base dimensions. The int product-type createTemplate maps a code to a
 * string key and hands it to the String overload. That overload classifies the photo with
 * checkPhotoSize, rewrites the key with an orientation suffix and a locale choice, resolves it to
 * an OVERLAY_TYPE, and copies the entries at that constant's ordinal from the parallel static
 * tables. The MyDealsOverlay overload instead takes dimensions, rectangle, margins and image URLs
 * from a DynamicOverlay, replacing URLs that contain a known key with bundled drawable references.
 * getGIFByteArray separately reads an asset file into memory.
 */
package com.zalrolix;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.collection.ArrayMap;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.list.MyDealsOverlay;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Instances are plain data holders whose public fields are filled only by the static
 * createTemplate factories below. Which fields get set depends on the factory used, so any field a
 * factory does not assign keeps Java's default of null or zero.
 */
public class MyDealsOverlayTemplate {
    /**
     * Lookup keys that OVERLAY_TYPE constants carry and that fromString compares against. Matching
     * is by prefix, so overlapping keys such as "giftbox" and "gift" resolve to whichever constant
     * is declared first.
     */
    public static final String MY_DEALS_PHOTO_BOOK = "photobook";
    public static final String MY_DEALS_PHOTO_TILE = "phototiles";
    public static final String MY_DEALS_INK_CARDS = "inkcards";
    public static final String MY_DEALS_FC = "fc";
    public static final String MY_DEALS_FG = "gift";
    public static final String MY_DEALS_HOLIDAY_CARD = "holidaycard";
    public static final String MY_DEALS_SELF_INK_STAMP = "stamp";
    public static final String MY_DEALS_WOODEN_HEART = "woodenheart";
    public static final String MY_DEALS_PHOTO_BUNDLE = "photobundle";
    public static final String MY_DEALS_BOX = "giftbox";
    public static final String MY_DEALS_BOX_UK = "giftbox_uk";
    public static final String MY_DEALS_CANVAS = "canvas";
    public static final String NORMAL_PRINT = "print";
    public static final String MY_DEALS_EASEL = "easel";
    public static final String MY_DEALS_FRAME_LANDSCAPE = "frame_landscape";
    public static final String MY_DEALS_FRAME_PORTRAIT = "frame_portrait";
    public static final String MY_DEALS_SHIRT_US = "tshirt_us";
    public static final String MY_DEALS_SHIRT_UK = "tshirt_uk";
    public static final String MY_DEALS_PILLOW = "pillow";
    public static final String MY_DEALS_MASK = "mask";
    public static final String MY_DEALS_PLATE = "plate";
    public static final String MY_DEALS_POSTER_PORTRAIT = "poster_portrait";
    public static final String MY_DEALS_POSTER_LANDSCAPE = "poster_landscape";
    public static final String MY_DEALS_WALLFRAME_PORTRAIT = "wallframe_portrait";
    public static final String MY_DEALS_WALLFRAME_LANDSCAPE = "wallframe_landscape";
    public static final String MY_DEALS_TOTE_US = "tote_us";
    public static final String MY_DEALS_TOTE_UK = "tote_uk";
    public static final String MY_DEALS_MUG = "mug";
    public static final String MY_DEALS_JOURNAL = "journal";
    public static final String MY_DEALS_GROCERY = "grocery";
    public static final String MY_DEALS_PUZZLE = "puzzle";
    public static final String MY_DEALS_MAGNET = "magnet";
    public static final String MY_DEALS_BLANKET = "blanket";
    public static final String MY_DEALS_POPSOCKET = "popsocket";
    /**
     * Carried by OVERLAY_TYPE.DYNAMIC, which the MyDealsOverlay factory assigns directly rather
     * than resolving it from a key.
     */
    public static final String MY_DEALS_DYNAMIC = "dynamic";
    public static final String MY_DEALS_ORNAMENT = "ornament";
    public static final String MY_DEALS_CALENDAR = "calendar";
    /**
     * Single-element arrays. createTemplate reads only index 0, so every template from the String
     * overload gets a 684 by 684 base size.
     */
    public static final int[] sOriginalWidth = {684 * 1};
    public static final int[] sOriginalHeight = {684 * 1};
    /**
     * The String overload checks only one of these two prefixes, chosen by LocationManager.isUS()
     * at call time.
     */
    public static final String POSTER_US_TYPE = "print_20x30m";
    public static final String POSTER_UK_TYPE = "print_24x36m";
    /**
     * Indexed by OVERLAY_TYPE ordinal, so its 37 entries must stay in enum declaration order. For
     * example, CANVAS is ordinal 7 and receives (172, 47, 513, 475). Types whose entry is RectF(0,
     * 0, 0, 0) receive exactly that empty rectangle. Adding an enum constant without adding an
     * entry here at the same position shifts every later lookup.
     */
    public static final RectF sOriginalDrawableRects[] = new RectF[]{
            new RectF(24, 75, 658, 546),//0
            new RectF(0, 0, 0, 0),//1
            new RectF(0, 0, 0, 0),//2
            new RectF(117, 191, 566, 613),//3
            new RectF(0, 0, 0, 0),//4
            new RectF(38, 338, 463, 524),//5
            new RectF(48, 322, 446, 587),//6
            new RectF(172, 47, 513, 475),//7
            new RectF(181, 71, 497, 494),//8
            new RectF(135, 201, 578, 539),//9
            new RectF(200, 111, 515, 574),//10
            new RectF(204, 160, 488, 448),//11
            new RectF(205, 160, 488, 495),//12
            new RectF(46, 75, 642, 630),//13
            new RectF(0, 0, 0, 0),//14
            new RectF(92, 102, 579, 588),//15
            new RectF(158, 198, 519, 482),//16
            new RectF(193, 153, 478, 516),//17 portrait
            new RectF(115, 143, 614, 477),//18
            new RectF(177, 59, 514, 560),//19
            new RectF(146, 225, 520, 598),//20
            new RectF(61, 104, 618, 606),//21
            new RectF(358, 196, 627, 483),//22
            new RectF(289, 280, 489, 566),//23
            new RectF(149, 60, 548, 604),//24
            new RectF(160, 278, 494, 648),//25
            new RectF(0, 0, 0, 0),//26
            new RectF(173, 197, 382, 484),//27
            new RectF(0, 0, 0, 0),//28
            new RectF(0, 0, 0, 0),//29
            new RectF(0, 0, 0, 0),//30
            new RectF(0, 0, 0, 0),//31
            new RectF(0, 0, 0, 0),//32
            new RectF(0, 0, 0, 0),//33
            new RectF(0, 0, 0, 0),//34
            new RectF(0, 0, 0, 0),//35
            new RectF(76, 164, 611, 492)//36
    };

    /**
     * Also indexed by OVERLAY_TYPE ordinal, with one eight-value row per constant and 37 rows in
     * all. Templates receive a reference to the row itself, not a copy, so writing into a
     * template's originalMargins changes the table for every later template of that type.
     */
    public static final int[][] sOriginalMargins = {
            {0, 101, -68, 0, 0, -96, 74, 0}, //0
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//3
            {0, 0, 0, 0, 0, 0, 0, 0},
            {20, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//6
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 5, -14, 0, 0, -15, 14, 0},//8
            {0, 13, -5, 0, 0, -29, 9, 0},
            {0, 3, -14, 0, 0, -23, 18, 0},//10
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//12
            {96, 0, 0, 20, -49, 0, 0, -58},
            {0, 0, 0, 0, 0, 0, 0, 0},//14
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//16
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//18
            {0, 0, 0, 0, 0, 0, 0, 0},
            {40, 0, -32, 25, -25, 0, 25, 0}, //20
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 100, -114, 0, 0, -94, 112, 0}, //22
            {0, 8, -31, 0, 0, -58, 31, -32},
            {31, 0, 0, 21, -25, 0, 0, -22},//24
            {0, 0, -14, 11, -14, 0, 0, -8},
            {0, 0, 0, 0, 0, 0, 0, 0},//26
            {0, 28, -30, 0, 0, -20, 38, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//28
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//30
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//32
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},//34
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}//36
    };

    /**
     * Four rectangles paired index for index with the four eight-value rows below. Unlike the
     * other slot tables these are instance fields, so each template object allocates its own copy.
     */
    public final RectF[] sOriginalDrawableRects_pb = {
            new RectF(89, 78, 430, 327),// upper left
            new RectF(311, 243, 673, 546),//upper right
            new RectF(159, 324, 344, 559),// bottom left
            new RectF(32, 355, 202, 587)
    };
    public final int[][] sOriginalMargins_pb = {
            {24, 0, 0, 14, -14, 0, 0, -16},//upper left
            {0, 64, -52, 0, -2, -69, 49, 0},
            {0, 31, -45, 0, 0, -30, 45, 0},
            {0, 29, -45, 0, 0, -29, 37, 0}
    };
    /**
     * Slot tables for templates whose rewritten key starts with the lowercased PHOTOTILE value.
     * The four rectangles pair with the four margin rows by index.
     */
    public final static RectF sOriginalDrawableRects_pt[] = {
            new RectF(113, 48, 361, 315),// upper left
            new RectF(374, 73, 589, 319),//top right
            new RectF(117, 332, 363, 592),// bottom left
            new RectF(376, 340, 596, 585)//bottom right
    };
    public final static int[][] sOriginalMargins_pt = {
            {5, 0, 2, -57, -3, -3, 0, 21},//top left
            {0, 1, 2, -4, -1, -2, -1, 19},//top right
            {1, 0, 4, 0, -2, -10, -4, 7},
            {2, 3, 5, -1, -2, -8, -4, 3}
    };
    /**
     * Three slot rectangles, assigned when the key starts with the MUG value, each paired with the
     * margin row at the same index below.
     */
    public final static RectF sOriginalDrawableRects_mug[] = {
            new RectF(62, 52, 201, 211), new RectF(239, 131, 417, 321), new RectF(85, 93, 183, 274)
    };
    public final static int[][] sOriginalMargins_mug = {
            {0, 17, 103, 18, -1, -8, 14, 0}, {0, 66, -75, 0, 0, -66, 72, 0},
            {34, 0, 0, 29, -32, 0, 0, -35}
    };

    /**
     * Three slot rectangles, assigned when the key starts with the MAGNET value, each paired with
     * the margin row at the same index below.
     */
    public final static RectF sOriginalDrawableRects_magnets[] = {
            new RectF(185, 190, 362, 438), new RectF(385, 89, 619, 257), new RectF(397, 312, 572, 550)
    };

    public final static int[][] sOriginalMargins_magnets = {
            {0, 23, -29, 0, -3, -3, 0, 21},
            {18, 0, 0, 22, -19, 0, 0, -31},
            {0, 35, 0, 24, -40, 0, 0, -28}
    };
    /**
     * Overlay drawable per OVERLAY_TYPE ordinal, in the same order as the rect and margin tables.
     * Ordinal 0 (PRINT) gives normal_print and ordinal 36 (PHOTO_BOOK) gives
     * pcu_deals_fppb_hardcover. The photo-tile branch in createTemplate can override the value it
     * picks.
     */
    public static final int[] sOriginalImageRes = new int[]{
            R.drawable.normal_print,
            R.drawable.pcu_deals_holiday_card,
            R.drawable.pcu_deals_self_ink_stamp,
            R.drawable.pcu_deals_woodenheart_default,
            R.drawable.self_service_photobundle,
            R.drawable.pcu_deals_box,
            R.drawable.pcu_deals_box_uk,
            R.drawable.pcu_deals_canvas,
            R.drawable.pcu_deals_easel,
            R.drawable.pcu_deals_frame_landscape_black,
            R.drawable.pcu_deals_frame_portrait_black,
            R.drawable.pcu_deals_shirt_us,
            R.drawable.pcu_deals_shirt_uk,
            R.drawable.pcu_deals_pillow,
            R.drawable.self_service_mask,
            R.drawable.pcu_deals_plate,
            R.drawable.pcu_deals_wallframe_landscape,
            R.drawable.pcu_deals_wallframe_portrait,
            R.drawable.pcu_deals_poster_landscape,
            R.drawable.pcu_deals_poster_portrait,
            R.drawable.pcu_deals_tote_us,
            R.drawable.pcu_deals_tote_uk,
            R.drawable.pcu_deals_mug,
            R.drawable.pcu_deals_ornament,
            R.drawable.pcu_deals_journal,
            R.drawable.pcu_deals_grocery,
            R.drawable.self_service_puzzle,
            R.drawable.pcu_deals_magnet,
            R.drawable.self_service_blanket,
            R.drawable.self_service_popsocket,
            R.drawable.normal_print,
            R.drawable.pcu_deals_photo_tiles,
            R.drawable.pcu_deals_inkcards,
            R.drawable.pcu_deals_fc,
            R.drawable.self_deals_fg,
            R.drawable.normal_print,
            R.drawable.pcu_deals_fppb_hardcover
    };
    /**
     * Fallback drawable per OVERLAY_TYPE ordinal, in the same 37-entry order. Several types share
     * one image: both frame orientations use self_service_frame, and both poster orientations use
     * self_service_poster.
     */
    public static final int[] sDefaultImageRes = new int[]{
            R.drawable.self_service_print,
            R.drawable.self_deals_holiday_card,
            R.drawable.pcu_deals_self_ink_stamp,
            R.drawable.self_service_woodenheart,
            R.drawable.self_service_photobundle,
            R.drawable.self_service_giftbox,
            R.drawable.self_service_giftbox_uk,
            R.drawable.self_service_canvas,
            R.drawable.self_service_easel,
            R.drawable.self_service_frame,
            R.drawable.self_service_frame,
            R.drawable.self_service_shirt_us,
            R.drawable.self_service_shirt_uk,
            R.drawable.self_service_pillow,
            R.drawable.self_service_mask,
            R.drawable.self_service_plate,
            R.drawable.self_service_wallframe,
            R.drawable.self_service_wallframe,
            R.drawable.self_service_poster,
            R.drawable.self_service_poster,
            R.drawable.self_service_tote_us,
            R.drawable.self_service_tote_uk,
            R.drawable.self_service_mug,
            R.drawable.self_service_ornament,
            R.drawable.self_service_journal,
            R.drawable.self_service_grocery,
            R.drawable.self_service_puzzle,
            R.drawable.self_service_magnet,
            R.drawable.self_service_blanket,
            R.drawable.self_service_popsocket,
            R.drawable.normal_print,
            R.drawable.self_service_tiles,
            R.drawable.self_service_inkcards,
            R.drawable.pcu_deals_fc,
            R.drawable.self_deals_fg,
            R.drawable.normal_print,
            R.drawable.self_service_print
    };
    /**
     * The photo passed to the factory. It may be null, in which case the photo size comes from the
     * width and height arguments instead.
     */
    public Bitmap bitmap;
    /**
     * Chosen constant whose ordinal drives every table lookup. It is BOX_UK, GIFT, a fromString
     * match, the PRINT fallback, or DYNAMIC.
     */
    public OVERLAY_TYPE overlayType;
    public String sampleImageUrl;
    public String originalImageUrl;
    public PHOTO_SIZE photoSize;
    /**
     * Comes either from the ordinal-indexed table or from the dynamic overlay's left, top, right
     * and bottom.
     */
    public RectF originalDrawableRect;
    /**
     * Stays null unless the rewritten key matches the tile, mug or magnet prefix; its margins
     * field is set at the same time.
     */
    public RectF[] sOriginalDrawableMultipleRects;
    public int[][] sOriginalMultipleMargins;
    public int[] originalMargins;
    public int originalWidth;
    /**
     * Set only by the dynamic factory, and only when the overlay reports at least one slot.
     */
    public List<MyDealsOverlay.MyDealsPhotoSlot> multiPhotoSlots;
    public int originalHeight;
    /**
     * Only the String overload sets this field; the dynamic factory leaves it at 0 and supplies
     * originalImageUrl instead.
     */
    public int originalImageRes;
    public int defImageRes;//for default which is not dynamic

    public static final ArrayMap<String, Integer> MY_DEALS_OVERLAY_CACHE_MAP = new ArrayMap<>();

    static {
        MY_DEALS_OVERLAY_CACHE_MAP.put("us_is_new", R.drawable.md_overlay_us_new);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-panel_models", R.drawable.self_service_panel);
        MY_DEALS_OVERLAY_CACHE_MAP.put("panel_overlay_test.png", R.drawable.pcu_deals_panel);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_pouch.png", R.drawable.pcu_deals_pouch);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_pouch_sample", R.drawable.self_service_pouch);
        MY_DEALS_OVERLAY_CACHE_MAP.put("50-overlay-model_socks", R.drawable.self_service_socks);

        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_ornament.png", R.drawable.pcu_deals_holiday_ornament);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_image_ornament", R.drawable.self_service_holiday_ornament);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_mousepad.png", R.drawable.pcu_deals_mousepad);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_image_mousepad", R.drawable.self_service_mousepad);
        MY_DEALS_OVERLAY_CACHE_MAP.put("15-overlay-models_sticker", R.drawable.self_service_sticker);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_acrylic.png", R.drawable.pcu_deals_acrylic);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_acrylic_sample", R.drawable.self_service_acrylic);
        MY_DEALS_OVERLAY_CACHE_MAP.put("keychain_mydeal_banner.jpg", R.drawable.self_service_keychain);
        MY_DEALS_OVERLAY_CACHE_MAP.put("keychain_mydeal_banner_v1.jpg", R.drawable.self_service_keychain_v1);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_coaster", R.drawable.self_service_coaster);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_charger", R.drawable.self_service_charger);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_playingcard.png", R.drawable.pcu_deals_playingcard);
        MY_DEALS_OVERLAY_CACHE_MAP.put("FPUS_mydeals_playingcard_sample", R.drawable.self_service_playingcard);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_calendar_v2.png", R.drawable.pcu_deals_calendar);
        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_sample_calendar_v2.jpg", R.drawable.pcu_sample_calendar);
        MY_DEALS_OVERLAY_CACHE_MAP.put("uk-overlay-models_calendar.png", R.drawable.pcu_deals_calendar);
        MY_DEALS_OVERLAY_CACHE_MAP.put("uk-overlay-models_sample_calendar.jpg", R.drawable.pcu_sample_calendar);

        MY_DEALS_OVERLAY_CACHE_MAP.put("0-overlay-models_blanket.png", R.drawable.pcu_sample_blanket);
    }

    /**
     * Integer product codes taken by the int createTemplate overload. PRODUCT_NULL, and any code
     * without its own case there, produce a null template.
     */
    public static final int PRODUCT_NULL = -1;
    public static final int PRODUCT_TYPE_POSTER = -10;
    public static final int PRODUCT_TYPE_ORNAMENT = 30;
    public static final int PRODUCT_TYPE_JOURNAL = 29;
    public static final int PRODUCT_TYPE_GROCERY = 31;
    public static final int PRODUCT_TYPE_PRINT = 5;
    public static final int PRODUCT_TYPE_PHOTO_BOOK = 15;
    public static final int PRODUCT_TYPE_HOLIDAY_CARD = 1;
    public static final int PRODUCT_TYPE_STAMP = 13;
    public static final int PRODUCT_TYPE_PHOTO_FRAME = 16;
    public static final int PRODUCT_TYPE_PHOTO_CANVAS = 2;
    public static final int PRODUCT_TYPE_PHOTO_EASEL = 10;
    public static final int PRODUCT_TYPE_TSHIRT = 19;
    public static final int PRODUCT_TYPE_PILLOW = 20;
    public static final int PRODUCT_TYPE_MASK = 48;
    public static final int PRODUCT_TYPE_PLATE = 21;
    public static final int PRODUCT_TYPE_WALLFRAME = 23;
    public static final int PRODUCT_TYPE_TOTE = 24;
    public static final int PRODUCT_TYPE_PUZZLE = 32;
    public static final int PRODUCT_TYPE_MUG = 25;
    public static final int PRODUCT_TYPE_MAGNET = 37;
    public static final int PRODUCT_TYPE_BLANKET = 27;
    public static final int PRODUCT_TYPE_POP_SOCKET = 49;
    public static final int PRODUCT_TYPE_GIFT= 43;
    public static final int PRODUCT_TYPE_PHOTO_BUNDLE = 47;
    public static final int PRODUCT_TYPE_WOODEN_HEART = 42;
    public static final int PRODUCT_TYPE_GIFT_BOX = 18;
    public static final int PRODUCT_TYPE_TILE = 35;
    public static final int PRODUCT_TYPE_TILE_SET = 41;
    public static final int PRODUCT_TYPE_TILE_MAGICLEVEL = 36;
    public static final int PRODUCT_TYPE_ACRYLIC = 57;
    public static final int PRODUCT_TYPE_HOLIDAY_ORNAMENT = 51;
    public static final int PRODUCT_TYPE_MOUSE_PAD = 53;
    public static final int PRODUCT_TYPE_CALENDAR = 65;
    public static final int PRODUCT_TYPE_WIRELESS_CHARGER = 61;
    public static final int PRODUCT_TYPE_COASTER = 33;
    public static final int PRODUCT_TYPE_PLAYING_CARD = 62;
    public static final int PRODUCT_TYPE_FRAME2 = 64;
    public static final int PRODUCT_TYPE_SOCKS = 50;
    public static final int PRODUCT_TYPE_POUCH = 56;
    public static final int PRODUCT_TYPE_STICKER = 54;
    public static final int PRODUCT_TYPE_KEYCHAIN = 59;
    public static final int PRODUCT_TYPE_ADHESIVE = 38;

    public static final int PRODUCT_TYPE_CANVAS_SHIP = 52;
    public static final int PRODUCT_TYPE_POCKET = 55;
    public static final int PRODUCT_TYPE_DOUBLE_PANEL = 60;

    /**
     * Maps a product code to a self-service drawable. This map is filled once in the static
     * initializer below.
     */
    public static final ArrayMap<Integer, Integer> SELF_SERVICE_RES_MAP = new ArrayMap<>();

    static {
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PRINT, R.drawable.self_service_print);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PHOTO_FRAME, R.drawable.self_service_frame);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PHOTO_CANVAS, R.drawable.self_service_canvas);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PHOTO_EASEL, R.drawable.self_service_easel);
        // LocationManager.isUS() is evaluated once, during class initialization. The stored shirt
        // drawable therefore reflects the location at first use of this class, not at lookup time.
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_TSHIRT, LocationManager.isUS() ? R.drawable.self_service_shirt_us : R.drawable.self_service_shirt_uk);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PILLOW, R.drawable.self_service_pillow);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PLATE, R.drawable.self_service_plate);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_WALLFRAME, R.drawable.self_service_wallframe);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_POSTER, R.drawable.self_service_poster);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_MUG, R.drawable.self_service_mug);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_ORNAMENT, R.drawable.self_service_ornament);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_JOURNAL, R.drawable.self_service_journal);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_GROCERY, R.drawable.self_service_grocery);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PUZZLE, R.drawable.self_service_puzzle);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_MAGNET, R.drawable.self_service_magnet);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_BLANKET, R.drawable.self_service_blanket);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_MASK, R.drawable.self_service_mask);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_POP_SOCKET, R.drawable.self_service_popsocket);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_WOODEN_HEART, R.drawable.self_service_woodenheart);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_PHOTO_BUNDLE, R.drawable.self_service_photobundle);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_STAMP, R.drawable.pcu_deals_self_ink_stamp);
        // Gift box and tote entries point to the UK drawables whatever the location.
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_GIFT_BOX, R.drawable.self_service_giftbox_uk);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_TOTE, R.drawable.self_service_tote_uk);

        // TILE and TILE_SET share one drawable, while TILE_MAGICLEVEL has its own.
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_TILE, R.drawable.self_service_tiles);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_TILE_MAGICLEVEL, R.drawable.self_service_tiles_magiclevel);
        SELF_SERVICE_RES_MAP.put(PRODUCT_TYPE_TILE_SET, R.drawable.self_service_tiles);
    }

    public final static RectF MYDEALS_OVERLAY_LOCK = new RectF(394, 97, 630, 333);
    public final static RectF MYDEALS_OVERLAY_TEXT = new RectF(92, 508, 932, 985);
    public final static RectF MYDEALS_BANNER_TEXT = new RectF(107, 279, 1484, 465);

    public static final int MYDEALS_OVERLAY_WIDTH = 1025;
    public static final int MYDEALS_OVERLAY_HEIGHT = 1452;

    public static final int MYDEALS_BANNER_WIDTH = 1592;
    public static final int MYDEALS_BANNER_HEIGHT = 732;

    /**
     * Source-retention IntDef. Lint checks arguments at compile time, but nothing survives to
     * runtime, so createTemplate still receives any int and relies on its default case.
     */
    @IntDef({PRODUCT_NULL, PRODUCT_TYPE_POSTER, PRODUCT_TYPE_ORNAMENT, PRODUCT_TYPE_JOURNAL, PRODUCT_TYPE_GROCERY,
            PRODUCT_TYPE_PRINT,
            PRODUCT_TYPE_PHOTO_BOOK, PRODUCT_TYPE_HOLIDAY_CARD, PRODUCT_TYPE_STAMP, PRODUCT_TYPE_PHOTO_FRAME,
            PRODUCT_TYPE_PHOTO_CANVAS, PRODUCT_TYPE_PHOTO_EASEL, PRODUCT_TYPE_TSHIRT, PRODUCT_TYPE_PILLOW,
            PRODUCT_TYPE_MASK, PRODUCT_TYPE_PLATE, PRODUCT_TYPE_WALLFRAME, PRODUCT_TYPE_TOTE, PRODUCT_TYPE_PUZZLE,
            PRODUCT_TYPE_MUG, PRODUCT_TYPE_MAGNET, PRODUCT_TYPE_BLANKET, PRODUCT_TYPE_POP_SOCKET,
            PRODUCT_TYPE_WOODEN_HEART, PRODUCT_TYPE_GIFT_BOX, PRODUCT_TYPE_TILE,
            PRODUCT_TYPE_TILE_SET, PRODUCT_TYPE_TILE_MAGICLEVEL,
            PRODUCT_TYPE_WIRELESS_CHARGER, PRODUCT_TYPE_COASTER, PRODUCT_TYPE_PLAYING_CARD,
            PRODUCT_TYPE_CANVAS_SHIP, PRODUCT_TYPE_CALENDAR,
            PRODUCT_TYPE_FRAME2, PRODUCT_TYPE_SOCKS, PRODUCT_TYPE_POUCH,
            PRODUCT_TYPE_STICKER, PRODUCT_TYPE_MOUSE_PAD, PRODUCT_TYPE_ACRYLIC, PRODUCT_TYPE_KEYCHAIN
            , PRODUCT_TYPE_PHOTO_BUNDLE
            , PRODUCT_TYPE_ADHESIVE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
    }

    /**
     * Converts a product code into a string key and returns whatever the String overload builds
     * from it. Most keys come from MD_UPSELL_TYPE values; canvas and tile use literals.
     */
    public static MyDealsOverlayTemplate createTemplate(Bitmap bitmap, int bWidth, int bHeight, @ProductType int productType) {
        String type;
        switch (productType) {
            // A null key makes the String overload return null before any work.
            case PRODUCT_NULL:
                type = null;
                break;
            case PRODUCT_TYPE_PRINT:
                type = NORMAL_PRINT;
                break;
            case PRODUCT_TYPE_WOODEN_HEART:
                type = MD_UPSELL_TYPE.WOODENHEART.getValue();
                break;
            case PRODUCT_TYPE_PHOTO_EASEL:
                type = MD_UPSELL_TYPE.EASEL.getValue();
                break;
            case PRODUCT_TYPE_PHOTO_FRAME:
                type = MD_UPSELL_TYPE.FRAME.getValue();
                break;
            case PRODUCT_TYPE_TSHIRT:
                type = MD_UPSELL_TYPE.TSHIRT.getValue();
                break;
            case PRODUCT_TYPE_MUG:
                type = MD_UPSELL_TYPE.MUG.getValue();
                break;
            case PRODUCT_TYPE_PILLOW:
                type = MD_UPSELL_TYPE.PILLOW.getValue();
                break;
            case PRODUCT_TYPE_MASK:
                type = MD_UPSELL_TYPE.MASK.getValue();
                break;
            case PRODUCT_TYPE_POP_SOCKET:
                type = MD_UPSELL_TYPE.POPSOCKET.getValue();
                break;
            case PRODUCT_TYPE_PLATE:
                type = MD_UPSELL_TYPE.PLATE.getValue();
                break;
            case PRODUCT_TYPE_TOTE:
                type = MD_UPSELL_TYPE.TOTE.getValue();
                break;
            case PRODUCT_TYPE_PHOTO_CANVAS:
                // Traced through the String overload, "canvas" with a landscape photo becomes
                // "canvas_landscape". fromString then matches it by the "canvas" prefix to CANVAS,
                // ordinal 7.
                type = "canvas";
                break;
            case PRODUCT_TYPE_MAGNET:
                type = MD_UPSELL_TYPE.MAGNET.getValue();
                break;
            case PRODUCT_TYPE_JOURNAL:
                type = MD_UPSELL_TYPE.JOURNAL.getValue();
                break;
            case PRODUCT_TYPE_BLANKET:
                type = MD_UPSELL_TYPE.BLANKET.getValue();
                break;
            case PRODUCT_TYPE_ORNAMENT:
                type = MD_UPSELL_TYPE.ORNAMENT.getValue();
                break;
            case PRODUCT_TYPE_WALLFRAME:
                type = MD_UPSELL_TYPE.WALLFRAME.getValue();
                break;
            case PRODUCT_TYPE_POSTER:
                type = MD_UPSELL_TYPE.POSTER.getValue();
                break;
            case PRODUCT_TYPE_GIFT_BOX:
                type = MD_UPSELL_TYPE.GIFTBOX.getValue();
                break;
            case PRODUCT_TYPE_PUZZLE:
                type = MD_UPSELL_TYPE.PUZZLE.getValue();
                break;
            case PRODUCT_TYPE_TILE:
                // Literal key. It still goes through the orientation rewrite and fromString like
                // the others, falling back to PRINT if nothing matches.
                type = "tile";
                break;
            case PRODUCT_TYPE_PHOTO_BUNDLE:
                type = MD_UPSELL_TYPE.PHOTOBUNDLE.getValue();
                break;
            case PRODUCT_TYPE_PHOTO_BOOK:
                type = MD_UPSELL_TYPE.PHOTOBOOK.getValue();
                break;
            case PRODUCT_TYPE_GIFT:
                type = MD_UPSELL_TYPE.GIFT.getValue();
                break;
            case PRODUCT_TYPE_GROCERY:
                type = MD_UPSELL_TYPE.GROCERY.getValue();
                break;
            // Codes declared in ProductType but not handled above, for example
            // PRODUCT_TYPE_CALENDAR (65), land here and yield a null template.
            default:
                type = null;
                break;
        }
        // Delegates with the same bitmap and dimensions, so photo-size detection happens only
        // once, in the String overload.
        return createTemplate(bitmap, bWidth, bHeight, type);
    }

    /**
     * Resolves a string key to an OVERLAY_TYPE and fills the template from the ordinal-indexed
     * tables. It returns null only for a null or empty key; an unmatched key falls back to PRINT.
     */
    public static MyDealsOverlayTemplate createTemplate(Bitmap bitmap, int bWidth, int bHeight, String type) {
        // An early exit, so neither checkPhotoSize nor any table lookup runs for an empty key.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        MyDealsOverlayTemplate template = new MyDealsOverlayTemplate();
        // Must run before the orientation switch below, which rewrites the key according to this
        // result.
        template.photoSize = checkPhotoSize(bitmap, bWidth, bHeight);
        // Any key beginning with "giftbox", including "giftbox_uk", and the "exp_shipping_up" key
        // map to BOX_UK here. They skip the orientation and locale rewriting, so the key is
        // unchanged for the multi-slot checks below.
        if(type.equals(MY_DEALS_BOX) || type.startsWith(MY_DEALS_BOX) || type.equals("exp_shipping_up")){
            template.overlayType = OVERLAY_TYPE.BOX_UK;
        } else if (type.equals(MY_DEALS_FG)) {
            template.overlayType = OVERLAY_TYPE.GIFT;
        } else {
            //handle poster type
            if (type.startsWith(LocationManager.isUS() ? POSTER_US_TYPE : POSTER_UK_TYPE)) {
                type = MD_UPSELL_TYPE.POSTER.getValue();
            }

            //pick the orientation-specific type from the photo size
            switch (template.photoSize) {
                case PHOTO_HORIZONTAL:
                    //change to landscape
                    type = type.split("_")[0] + "_landscape";
                    break;
                // For a square photo, only shirt, frame, wallframe and poster keys are rewritten.
                // All other keys keep their current form.
                case PHOTO_SQUARE:
                    // Every key not named in this case passes through unchanged, including an
                    // existing suffix such as "_landscape".
                    if (type.startsWith(MD_UPSELL_TYPE.TSHIRT.getValue())) {
                        type = type.split("_")[0] + "_square";
                    } else if (type.startsWith(MD_UPSELL_TYPE.FRAME.getValue()) || type.startsWith(MD_UPSELL_TYPE.WALLFRAME.getValue()) || type.startsWith(MD_UPSELL_TYPE.POSTER.getValue())) {
                        //change to portrait
                        type = type.split("_")[0] + "_portrait";
                    }
                    break;
                case PHOTO_VERTICAL:
                    // A portrait photo turns every key into its first underscore-separated part
                    // plus "_portrait".
                    type = type.split("_")[0] + "_portrait";
                    break;
            }
            //tote bag and shirt overlay have two different country types.
            if (type.startsWith(MD_UPSELL_TYPE.TOTE.getValue())) {
                //change to locale specific
                type = LocationManager.isUS() ? MY_DEALS_TOTE_US : MY_DEALS_TOTE_UK;
            } else if (type.startsWith(MD_UPSELL_TYPE.TSHIRT.getValue())) {
                //change to locale specific
                type = LocationManager.isUS() ? MY_DEALS_SHIRT_US : MY_DEALS_SHIRT_UK;
            }
            // Returns the first constant in declaration order whose value equals the key ignoring
            // case or prefixes it. Returns null when none does.
            template.overlayType = OVERLAY_TYPE.fromString(type);
        }
        template.bitmap = bitmap;
        // The PRINT fallback guarantees a non-null constant for the ordinal lookups that follow.
        if (template.overlayType == null) {
            //no matching overlay type, use default overlayType
            template.overlayType = OVERLAY_TYPE.PRINT;
        }
        // All four lookups share the same ordinal, so the tables must stay aligned with the enum
        // order.
        template.originalDrawableRect = sOriginalDrawableRects[template.overlayType.ordinal()];
        template.originalMargins = sOriginalMargins[template.overlayType.ordinal()];
        // The single-element size arrays give every template built here the same base dimensions.
        template.originalWidth = sOriginalWidth[0];
        template.originalHeight = sOriginalHeight[0];
        template.originalImageRes = sOriginalImageRes[template.overlayType.ordinal()];
        template.defImageRes = sDefaultImageRes[template.overlayType.ordinal()];
        //multiple slots
        if (type.startsWith(MD_UPSELL_TYPE.PHOTOTILE.getValue().toLowerCase())) {
            template.sOriginalDrawableMultipleRects = sOriginalDrawableRects_pt;
            template.sOriginalMultipleMargins = sOriginalMargins_pt;
            //default image
            if (MDCart.getInstance().getNormalOrderItems() == null || MDCart.getInstance().getNormalOrderItems().size() < 4) {
                template.originalImageRes = R.drawable.self_service_tiles;
                template.defImageRes = R.drawable.self_service_tiles;
            }
        } else if (type.startsWith(MD_UPSELL_TYPE.MUG.getValue())) {
            template.sOriginalDrawableMultipleRects = sOriginalDrawableRects_mug;
            template.sOriginalMultipleMargins = sOriginalMargins_mug;
        } else if (type.startsWith(MD_UPSELL_TYPE.MAGNET.getValue())) {
            template.sOriginalDrawableMultipleRects = sOriginalDrawableRects_magnets;
            template.sOriginalMultipleMargins = sOriginalMargins_magnets;
        }
        return template;
    }

    /**
     * dynamic overlay
     */
    public static MyDealsOverlayTemplate createTemplate(Bitmap bitmap, int bWidth, int bHeight, MyDealsOverlay myDealsOverlays) {
        // These fields are set before the null check below, but a null return discards the object.
        MyDealsOverlayTemplate template = new MyDealsOverlayTemplate();
        template.photoSize = checkPhotoSize(bitmap, bWidth, bHeight);
        template.bitmap = bitmap;
        template.overlayType = OVERLAY_TYPE.DYNAMIC;
        template.defImageRes = R.drawable.self_service_print;
        // A missing overlay container, a null list or an empty list each yield null instead of a
        // template.
        if (myDealsOverlays == null || myDealsOverlays.getOverlays() == null || myDealsOverlays.getOverlays().isEmpty()) {
            return null;
        }
        // Starting choice, replaced only in the two-overlay case below. The fields of the chosen
        // overlay are read without a null check, so the overlay must be non-null.
        DynamicOverlay dynamicOverlay = myDealsOverlays.getDefaultOverlay();
        // Orientation picks an overlay only when a real bitmap exists and exactly two overlays are
        // present. A square photo shares the "portrait" overlay. With a null bitmap, or one or
        // three overlays, the default overlay stays.
        if (bitmap != null && myDealsOverlays.getOverlays().size() == 2) {
            switch (template.photoSize) {
                case PHOTO_HORIZONTAL:
                    dynamicOverlay = myDealsOverlays.getOverlay("landscape");
                    break;
                case PHOTO_SQUARE:
                case PHOTO_VERTICAL:
                    dynamicOverlay = myDealsOverlays.getOverlay("portrait");
                    break;
            }
        }
        // The int cast drops any fractional part of the overlay's width and height.
        template.originalWidth = (int) dynamicOverlay.width;
        template.originalHeight = (int) dynamicOverlay.height;
        template.originalDrawableRect = new RectF(dynamicOverlay.left, dynamicOverlay.top,
                dynamicOverlay.right, dynamicOverlay.bottom);
        // Holds the overlay's own margins array by reference, in the same eight-value layout the
        // static tables use.
        template.originalMargins = dynamicOverlay.margins;
        template.originalImageUrl = dynamicOverlay.url;
        //use bundled drawables for known overlay images
        for (String s : MY_DEALS_OVERLAY_CACHE_MAP.keySet()) {
            if (template.originalImageUrl.contains(s)) {
                template.originalImageUrl = "drawable://" + MY_DEALS_OVERLAY_CACHE_MAP.get(s);
                break;
            }
        }

        // An empty or null sample_url falls back to the main url. The substitution below then runs
        // again on that raw url.
        if (TextUtils.isEmpty(dynamicOverlay.sample_url)) {
            template.sampleImageUrl = dynamicOverlay.url;
        } else {
            template.sampleImageUrl = dynamicOverlay.sample_url;
        }
        // The same substitution as for the main image, applied independently, so the two URLs may
        // map to different drawables.
        for (String s : MY_DEALS_OVERLAY_CACHE_MAP.keySet()) {
            if (template.sampleImageUrl.contains(s)) {
                template.sampleImageUrl = "drawable://" + MY_DEALS_OVERLAY_CACHE_MAP.get(s);
                break;
            }
        }
        // getSlots must not return null here. When the list is empty, multiPhotoSlots stays null
        // rather than holding an empty list.
        if (myDealsOverlays.getSlots().size() > 0) {
            template.multiPhotoSlots = myDealsOverlays.getSlots();
        }
        return template;
    }

    /**
     * Classifies a photo as square, vertical or horizontal. With a bitmap the width and height
     * arguments are ignored. Without one they are compared directly.
     */
    public static PHOTO_SIZE checkPhotoSize(Bitmap bitmap, int bWidth, int bHeight) {
        // Exact comparison of the given sizes: 500x500 gives square, 600x800 gives vertical, and
        // 800x600 gives horizontal.
        if (bitmap == null) {
            //no bitmap, decide from the given size
            if (bWidth == bHeight) {
                return PHOTO_SIZE.PHOTO_SQUARE;
            } else if (bHeight > bWidth) {
                return PHOTO_SIZE.PHOTO_VERTICAL;
            } else {
                return PHOTO_SIZE.PHOTO_HORIZONTAL;
            }
        }
        //check photo
        if (MDPhotoEditHelper.isAlmostSquareBitmap(bitmap)) {
            return PHOTO_SIZE.PHOTO_SQUARE;
        } else {
            if (bitmap.getHeight() > bitmap.getWidth()) {
                return PHOTO_SIZE.PHOTO_VERTICAL;
            } else {
                return PHOTO_SIZE.PHOTO_HORIZONTAL;
            }
        }
    }

    /**
     * Reads an entire asset file into a byte array, or returns null on an IOException such as a
     * missing file. Callers must handle a null result.
     */
    public static byte[] getGIFByteArray(String fileName) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            // Depends on AppInfo.getApplication() already being available, because it is
            // dereferenced immediately.
            inputStream = AppInfo.getApplication().getApplicationContext().getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream. Only
            // the len bytes actually read are written on each pass.
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return value has been computed, on success and on failure. A failure
            // while closing is printed and does not change the result.
            try {
                if (inputStream != null) inputStream.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declaration order matters twice: ordinals index the parallel tables, and fromString returns
     * the first prefix match.
     */
    public enum OVERLAY_TYPE {
        PRINT(NORMAL_PRINT),
        HOLIDAY_CARD(MY_DEALS_HOLIDAY_CARD),
        SELF_INK_STAMP(MY_DEALS_SELF_INK_STAMP),
        WOODEN_HEART(MY_DEALS_WOODEN_HEART),
        PHOTOBUNDLE(MY_DEALS_PHOTO_BUNDLE),
        BOX(MY_DEALS_BOX),
        BOX_UK(MY_DEALS_BOX_UK),
        CANVAS(MY_DEALS_CANVAS),
        EASEL(MY_DEALS_EASEL),
        FRAME_LANDSCAPE(MY_DEALS_FRAME_LANDSCAPE),
        FRAME_PORTRAIT(MY_DEALS_FRAME_PORTRAIT),
        SHIRT_US(MY_DEALS_SHIRT_US),
        SHIRT_UK(MY_DEALS_SHIRT_UK),
        PILLOW(MY_DEALS_PILLOW),
        MASK(MY_DEALS_MASK),
        PLATE(MY_DEALS_PLATE),
        WALLFRAME_LANDSCAPE(MY_DEALS_WALLFRAME_LANDSCAPE),
        WALLFRAME_PORTRAIT(MY_DEALS_WALLFRAME_PORTRAIT),
        POSTER_LANDSCAPE(MY_DEALS_POSTER_LANDSCAPE),
        POSTER_PORTRAIT(MY_DEALS_POSTER_PORTRAIT),
        TOTE_US(MY_DEALS_TOTE_US),
        TOTE_UK(MY_DEALS_TOTE_UK),
        MUG(MY_DEALS_MUG),
        ORNAMENT(MY_DEALS_ORNAMENT),
        JOURNAL(MY_DEALS_JOURNAL),
        GROCERY(MY_DEALS_GROCERY),
        PUZZLE(MY_DEALS_PUZZLE),
        MAGNET(MY_DEALS_MAGNET),
        BLANKET(MY_DEALS_BLANKET),
        POPSOCKET(MY_DEALS_POPSOCKET),
        DYNAMIC(MY_DEALS_DYNAMIC),
        PHOTO_TILE(MY_DEALS_PHOTO_TILE),
        INK_CARDS(MY_DEALS_INK_CARDS),
        FC(MY_DEALS_FC),
        GIFT(MY_DEALS_FG),
        CALENDAR(MY_DEALS_CALENDAR),
        PHOTO_BOOK(MY_DEALS_PHOTO_BOOK);

        /**
         * The key fromString matches against, taken from the constants at the top of the class.
         */
        private String value;

        OVERLAY_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear search over values(), returning null for a null key or when no constant matches.
         */
        public static OVERLAY_TYPE fromString(String type) {
            if (type != null) {
                OVERLAY_TYPE[] list = OVERLAY_TYPE.values();
                for (OVERLAY_TYPE sourceType : list) {
                    // Either equality ignoring case or a case-sensitive prefix counts as a match.
                    // For example, "wallframe_portrait" skips FRAME_LANDSCAPE because it does not
                    // start with "frame_landscape", and reaches WALLFRAME_PORTRAIT by equality.
                    if (type.equalsIgnoreCase(sourceType.value) || type.startsWith(sourceType.value)) {
                        return sourceType;
                    }
                }
            }
            return null;
        }
    }

    public enum PHOTO_SIZE {
        PHOTO_SQUARE,
        PHOTO_VERTICAL,
        PHOTO_HORIZONTAL,
    }

}
