/*
 * Maps each upsell product type to the string in its nested Constants entry, with ALL taking the
 * literal "all". getValue is the only accessor shown, and nothing here maps a string back to a
 * constant. Constants also holds SKU keys, display names and size strings that no enum constant
 * uses.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum MD_UPSELL_TYPE
{
    /**
     * The enum constants can reference Constants because its static final Strings are compile-time
     * constants in a separate nested class.
     */
    NORMAL_PRINT    (Constants.TYPE_NORMAL_PRINT),
    FRAME           (Constants.TYPE_FRAME),
    EASEL           (Constants.TYPE_EASEL),
    GIFTBOX         (Constants.TYPE_GIFTBOX),
    HOLIDAY_CARD    (Constants.TYPE_HOLIDAY_CARD),
    CANVAS_SHIP     (Constants.TYPE_CANVAS_SHIP),
    PHOTOBOOK       (Constants.TYPE_PHOTOBOOK),
    PHOTOBOOK_GIF   (Constants.TYPE_PHOTOBOOK_GIF),
    ANIMATION_GIF   (Constants.TYPE_ANIMATION_GIF),
    TSHIRT          (Constants.TYPE_TSHIRT),
    PILLOW          (Constants.TYPE_PILLOW),
    PILLOW_OLD      (Constants.TYPE_PILLOW_OLD),
    PLATE           (Constants.TYPE_PLATE),
    WALLFRAME       (Constants.TYPE_WALLFRAME),
    POSTER          (Constants.TYPE_POSTER),
    TOTE              (Constants.TYPE_TOTE),
    WALLET            (Constants.TYPE_WALLET),
    MUG             (Constants.TYPE_MUG),
    ACRYLIC         (Constants.TYPE_ACRYLIC),
    ORNAMENT        (Constants.TYPE_ORNAMENT),
    JOURNAL         (Constants.TYPE_JOURNAL),
    GROCERY         (Constants.TYPE_GROCERY),
    PUZZLE          (Constants.TYPE_PUZZLE),
    MAGNET          (Constants.TYPE_MAGNET),
    BLANKET         (Constants.TYPE_BLANKET),
    MASK            (Constants.TYPE_MASK),
    POPSOCKET       (Constants.TYPE_POPSOCKET),
    WOODENHEART     (Constants.TYPE_WOODEN_HEART),
    /**
     * PHOTOBUNDLE takes TYPE_SCHOOL_PHOTO, whose value is "photobundle", so the enum name and the
     * constant name differ.
     */
    PHOTOBUNDLE     (Constants.TYPE_SCHOOL_PHOTO),
    DYNAMIC         (Constants.TYPE_DYNAMIC),
    PCA             (Constants.TYPE_PCA),
    /**
     * "PhotoTile" is mixed case, and String.equals is case-sensitive, so "phototile" would not
     * match this value.
     */
    PHOTOTILE       (Constants.TYPE_TILES),
    PHOTOTILES_GIF  (Constants.TYPE_PHOTOTILES_Gif),
    COMBO_PB_PT_PCA (Constants.TYPE_COMBO_PB_PT_PCA),
    INK             (Constants.TYPE_INK),
    /**
     * TILE maps to "tile", which differs from PHOTOTILE's "PhotoTile" and TILESET's "TileSet".
     */
    TILE            (Constants.TYPE_FREE_TILE),
    TILESET         (Constants.TYPE_TILE_SET),
    FC              (Constants.TYPE_FC),
    GIFT            (Constants.TYPE_GIFT),
    GIFT_VIDEO      (Constants.TYPE_GIFT_VIDEO),
    GIFT_GIF        (Constants.TYPE_GIFT_GIF),
    /**
     * STAMP maps to "stamp", which is separate from INK's "ink".
     */
    STAMP           (Constants.TYPE_INK_STAMP),
    CALENDAR        (Constants.TYPE_CALENDAR),
    ALL("all"),
    /**
     * The lone semicolon after the trailing comma ends the constant list so that fields and
     * methods can follow.
     */
    ;

    /**
     * Set only by the constructor, with no setter, unlike MDUpsellFrom's mode.
     */
    private String value;

    public String getValue() {
        return value;
    }

    MD_UPSELL_TYPE(String value) {
        this.value = value;
    }

    /**
     * Package-private, so only code in this package can refer to these strings directly.
     */
    static class Constants {

        // primary types.
        public static final String TYPE_NORMAL_PRINT = "print";
        public static final String TYPE_FRAME = "frame";
        public static final String TYPE_EASEL = "easel";
        public static final String TYPE_GIFTBOX = "giftbox";
        public static final String TYPE_HOLIDAY_CARD = "holiday_card";
        public static final String TYPE_CANVAS_SHIP = "canvas_ship";
        public static final String TYPE_PHOTOBOOK = "photobook";
        public static final String TYPE_PHOTOBOOK_GIF = "photobook_gif";
        public static final String TYPE_ANIMATION_GIF = "animation_gif";
        public static final String TYPE_TSHIRT = "tshirt";
        public static final String TYPE_PILLOW = "pillow";
        public static final String TYPE_PILLOW_OLD = "pillow_old";
        public static final String TYPE_PLATE = "plate";
        public static final String TYPE_WALLFRAME = "wallframe";
        public static final String TYPE_POSTER = "poster";
        public static final String TYPE_TOTE = "tote";
        public static final String TYPE_WALLET =  "wallet";
        public static final String TYPE_MUG = "mug";
        public static final String TYPE_ACRYLIC = "acrylic";
        public static final String TYPE_ORNAMENT = "ornament";
        public static final String TYPE_JOURNAL = "journal";
        public static final String TYPE_GROCERY = "grocery";
        public static final String TYPE_PUZZLE = "puzzle";
        public static final String TYPE_MAGNET = "magnet";
        public static final String TYPE_BLANKET = "blanket";
        public static final String TYPE_MASK = "mask";
        public static final String TYPE_POPSOCKET = "popsocket";
        public static final String TYPE_WOODEN_HEART = "woodenheart";
        public static final String TYPE_SCHOOL_PHOTO = "photobundle";
        public static final String TYPE_DYNAMIC = "dynamic";
        public static final String TYPE_PCA = "pca";
        public static final String TYPE_TILES = "PhotoTile";
        public static final String TYPE_PHOTOTILES_Gif = "phototiles_gif";
        public static final String TYPE_COMBO_PB_PT_PCA = "combo_pb_pt_pca";
        public static final String TYPE_INK = "ink";
        public static final String TYPE_FREE_TILE = "tile";
        public static final String TYPE_TILE_SET = "TileSet";
        public static final String TYPE_FC = "fc";
        public static final String TYPE_GIFT = "gift";
        public static final String TYPE_GIFT_VIDEO = "gift_video";
        public static final String TYPE_GIFT_GIF = "gift_gif";
        public static final String TYPE_INK_STAMP = "stamp";
        public static final String TYPE_CALENDAR = "calendar";

        // define products SKUs.
        public static final String FramePriceA_NB  = "frame_5x7nb";
        public static final String FramePriceA_MB = "frame_5x7mb";
        public static final String FramePriceA_BRT = "frame_5x7brt";

        public static final String FramePriceB_NB = "frame_5x7nb2";
        public static final String FramePriceB_MB = "frame_5x7mb2";
        public static final String FramePriceB_BRT = "frame_5x7br2";

        public static final String EaselPriceA = "easel_5x7up";
        public static final String EaselPriceB = "easel_5x7up2";

        public static final String kFrameBG_5x7 = "frame_5x7bg";
        public static final String kFrameBG_4x6 = "frame_4x6bg";
        public static final String kEaselSize = "easel_5x7";

        /**
         * The UK display names put the larger dimension first ("6x4", "7x5"), while the US name
         * uses "5x7".
         */
        public static final String kUpsellFrameDisplayName4x6UK = "Framed 6x4";
        public static final String kUpsellFrameDisplayName5x7UK = "Framed 7x5";
        public static final String kUpsellFrameDisplayName5x7US = "Framed 5x7";

        public static final String kUpsellGiftBoxDisplayName ="Photo Box";

        public static final String kUpsellHolidayCardDisplayName ="Holiday Card";

        /**
         * The plain size strings put the smaller dimension first, including the canvas size
         * "8x10".
         */
        public static final String kSize_5x7       = "5x7";
        public static final String kSize_4x6       = "4x6";
        public static final String kCanvasSize     = "8x10";
        public static final String kUpsellTShirtDefaultDisplayName      = "T Shirt";
    }
}
