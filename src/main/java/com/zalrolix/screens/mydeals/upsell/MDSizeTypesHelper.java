/*
 * Builds and caches the print-size catalogue for the current region and answers questions about
 * size keys. A single eagerly created instance holds the list. sharedController or
 * getSizeTypeDescriptions fills it on first use, calling one of the two createSizeDescription
 * overloads per size, and findSizeTypeDescription searches it by key. The sizes to list are chosen
 * through Localize. Titles and stored dimensions are formatted through LocationManager for US, UK
 * and IE, and through Localize for the European group. Static predicates classify keys: easel and
 * wallet keys are matched here, and the product checks are forwarded to
 * MDProductFactory.getInstance().
 */
package com.zalrolix.screens.mydeals.upsell;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Not instantiable from outside; all instance state is reached through sharedController.
 */
public class MDSizeTypesHelper {

    /** For photoSize */
    public static final String vSize2x3 = "2x3";
    
    /**
     * createSizeDescription compares each type to this key with case-sensitive equals to decide
     * which entry carries a free offer.
     */
    public static final String vSize4x6 = "4x6";
    /**
     * Stored as FreeSizeTypeKeyInJSON on the 4x6 entry in every region branch of
     * createSizeDescription.
     */
    private static final String vSize4x6Free = "Free4x6";

    private static final String vSize5x5 = "5x5";
    /**
     * Easel keys carry an easel_ prefix, and isEaselType compares against them ignoring case.
     */
    private static final String vSize5x5Easel = "easel_5x5";
    public static final String vSize5x7 = "5x7";
    private static final String vSize5x7Easel = "easel_5x7";
    private static final String vSize6x6Easel = "easel_6x6";
    private static final String vSize8x10 = "8x10";
    public static final String vSize8x10Easel = "easel_8x10";
    private static final String vSize11x14 = "11x14";
    private static final String vSize12x18 = "12x18";
    private static final String vSize16x20 = "16x20";
    private static final String vSize20x30 = "20x30";

    /**
     * Where an unsuffixed constant exists, the _UK constant holds the same string, so vSize4x6_UK
     * equals vSize4x6. As a result, the 4x6 free-offer check in createSizeDescription also fires
     * for the UK and European lists.
     */
    private static final String vSize4x6_UK = "4x6";
    private static final String vSize10x15_UK = "10x15";
    private static final String vSize5x5_UK = "5x5";
    private static final String vSize5x5Easel_UK = "easel_5x5";
    private static final String vSize5x7_UK = "5x7";
    private static final String vSize5x7Easel_UK = "easel_5x7";
    private static final String vSize6x6Easel_UK = "easel_6x6";
    private static final String vSize6x8_UK = "6x8";
    private static final String vSize8x10_UK = "8x10";
    private static final String vSize8x10Easel_UK = "easel_8x10";
    private static final String vSize8x12_UK = "8x12";
    private static final String vSize12x18_UK = "12x18";
    private static final String vSize24x36_UK = "24x36";
    private static final String vSize30x40_UK = "30x40";

    /**
     * These match the amounts added to nominal easel dimensions below. UK easel entries store
     * 6.236 for a 6 size (6 + 0.236), and US easel entries store 5.25 for a 5 size (5 + 0.25).
     */
    public static final float sEaselBleedingUK = 0.236f;
    public static final float sEaselBleedingUS = 0.25f;

    /**
     * Fixed size strings for other products, written as width x height with decimal points, e.g.
     * 17.5x17.5 for the pillow. The tote has separate US and UK strings.
     */
    public static final String sPosterSize = "20x30";
    public static final String sWallFrameSize = "8x10";
    public static final String sPillowSize = "17.5x17.5";
    public static final float sPillowBleeding = 1.5f;
    public static final String sMagnetSize = "4.125x6.125";
    public static final String sTshirt = "12x16";
    public static final String sPlateSize = "10.6x10.6";
    public static final String sToteSizeUS = "19x19";
    public static final String sToteSizeUK = "17.72x19.69";
    public static final String sOrnamentSize = "1.438x1.438";
    public static final String sGroceryUS = "12.25x13.5";
    public static final String sPuzzleSize = "14.65x11.5";

    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_POSTER = 1;
    public static final int TYPE_EASEL = 2;

    /**
     * Cache of descriptions for the current region, filled once by getSizeTypeDescriptions in
     * insertion order. findSizeTypeDescription returns the first entry whose key matches, so the
     * order decides which entry wins.
     */
    private final List<SizeTypeDescription> listSizeTypeDescriptions;
    private final List<SizeTypeDescription> listSizeTypeDescriptions_ByGroupType;
    
    /**
     * Created when the class loads, with an empty list; sharedController fills it lazily.
     */
    private static final MDSizeTypesHelper singleController = new MDSizeTypesHelper();

    /**
     * Mutable record of one size, with every field public and set directly by
     * createSizeDescription. The cached list holds these same objects, so a change made through
     * one caller is seen by all later lookups.
     */
    public static class SizeTypeDescription {
        public String SizeTypeMainKey;
        /**
         * Set from the price argument. In every call below it equals the product of the two
         * numbers in the key name, e.g. 4x6 → 24, 30x40 → 1200, easel_6x6 → 36.
         */
        public int SizeTypePriceKey;
        public String SizeTypeShortTitle;
        public String SizeTypeStandardTitle;
        public String SizeTypeMiniTitle;
        public String SizeTypeSameWidthTitle; // for same width group
        /**
         * MiniTitle with every space removed, e.g. "4 × 6" → "4×6".
         */
        public String SizeTypeMiniShortTitle;
        public int SizeTypePPI;
        public boolean SizeTypeGlossy;
        public boolean SizeTypeMatte;
        /**
         * For US and UK/IE entries this is the fwidth argument as given. For the European group it
         * is fwidth divided by 2.5, e.g. 10.0 → 4.0.
         */
        public float SizeTypeWidth;
        public float SizeTypeHeight;
        /**
         * True only for the entry whose key equals "4x6". Only then are the next two fields set;
         * otherwise they keep their defaults of null and 0.
         */
        public boolean SizeTypeHasFree;
        public String FreeSizeTypeKeyInJSON;
        public int FreeSizeTypeDefFreeNum;
        public String SizeTypeSizeDescription;
        /**
         * For easel and wallet sizes, ShortTitle with its first space turned into a newline; for
         * other sizes, a plain copy of ShortTitle.
         */
        public String SizeTypeShortTitle_CartTableFormat;
    }

    private MDSizeTypesHelper() {
        listSizeTypeDescriptions = new ArrayList<SizeTypeDescription>();
        listSizeTypeDescriptions_ByGroupType = new ArrayList<SizeTypeDescription>();
    }

    /**
     * Returns the single instance, first building its size list if that list is still empty. The
     * list is only filled when the region matches one of the branches in getSizeTypeDescriptions.
     */
    public static MDSizeTypesHelper sharedController() {
        MDSizeTypesHelper singleController = MDSizeTypesHelper.singleController;
        if (singleController != null && singleController.listSizeTypeDescriptions.isEmpty()) {
            singleController.getSizeTypeDescriptions();
        }
        return singleController;
    }

    /**
     * Lazily builds the size list for the region and returns the cached list object itself. Only
     * an empty list is built. If no region branch matches, nothing is added, and each later call
     * tests the region again. Once the list is filled, a region change has no effect. The US list
     * has 12 entries, and the European and UK/IE lists have 13 each.
     */
    public List<SizeTypeDescription> getSizeTypeDescriptions() {
        SizeTypeDescription std;
        if (this.listSizeTypeDescriptions.isEmpty()) {
            if (Localize.isUS()) {
                // US entries pass inch-style numbers for both the title ints and the float size.
                // PPI drops for the larger prints, from 120 to 105 for 12x18 and 16x20, and to 100
                // for 20x30.
                std = createSizeDescription(vSize4x6, 24, 4, 6, 4.0f, 6.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x5, 25, 5, 5, 5.0f, 5.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x7, 35, 5, 7, 5.0f, 7.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize8x10, 80, 8, 10, 8.0f, 10.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize11x14, 154, 11, 14, 11.0f, 14.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize12x18, 216, 12, 18, 12.0f, 18.0f, 105);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize16x20, 320, 16, 20, 16.0f, 20.0f, 105);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize20x30, 600, 20, 30, 20.0f, 30.0f, 100);
                this.listSizeTypeDescriptions.add(std);

                // Wallet entry: the title reads 2×3, while the stored size is 1.9734 by 2.9734.
                std = createSizeDescription(vSize2x3, 6, 2, 3, 1.9734f, 2.9734f, 120);
                this.listSizeTypeDescriptions.add(std);

                // Easel entries store the nominal size plus 0.25, the value of sEaselBleedingUS,
                // on each dimension (5 → 5.25). The titles stay 5×5, and createSizeDescription
                // adds the easel suffix.
                std = createSizeDescription(vSize5x5Easel, 25, 5, 5, 5.25f, 5.25f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x7Easel, 35, 5, 7, 5.25f, 7.25f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize8x10Easel, 80, 8, 10, 8.25f, 10.25f, 120);
                this.listSizeTypeDescriptions.add(std);
            }
            else if (Localize.isFR() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
                // European entries pass different numbers under the same keys. Key 4x6 gets titles
                // 10×15 and floats 10 by 15, which createSizeDescription divides by 2.5 to 4.0 by
                // 6.0. Key 10x15 here carries 25×38 titles, so keys and displayed sizes differ in
                // this list.
                std = createSizeDescription(vSize4x6_UK, 24, 10, 15, 10.0f, 15.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x5_UK, 25, 13, 13, 13.0f, 13.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x7_UK, 35, 13, 18, 13.0f, 18.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize6x8_UK, 48, 15, 20, 15.0f, 20.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize8x10_UK, 80, 20, 25, 20.0f, 25.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize8x12_UK, 96, 20, 30, 20.0f, 30.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize10x15_UK, 150, 25, 38, 25.0f, 38.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize12x18_UK, 216, 30, 45, 30.0f, 45.0f, 105);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize24x36_UK, 864, 60, 90, 60.0f, 90.0f, 90);
                this.listSizeTypeDescriptions.add(std);

                // For 30x40, 76 / 2.5 = 30.4 and 100 / 2.5 = 40.0 are stored. PPI 80 is the lowest
                // used in any list.
                std = createSizeDescription(vSize30x40_UK, 1200, 76, 100, 76.0f, 100.0f, 80);
                this.listSizeTypeDescriptions.add(std);

                // Uses the String overload because the height is fractional: "7,5" with a comma
                // for IT or ES, "7.5" otherwise. The stored size becomes 4.9335 / 2.5 = 1.9734 by
                // 7.4355 / 2.5 = 2.9742.
                std = createSizeDescription(vSize2x3, 6, "5", isITOrES() ? "7,5" : "7.5", 4.9335f, 7.4355f, 120);
                this.listSizeTypeDescriptions.add(std);

                // European easel entries add nothing to the nominal size; for easel_6x6, 15.0 /
                // 2.5 = 6.0 is stored.
                std = createSizeDescription(vSize6x6Easel, 36, 15, 15, 15.0f, 15.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x7Easel, 35, 13, 18, 13.0f, 18.0f, 120);
                this.listSizeTypeDescriptions.add(std);
            }
            else if (Localize.isUK() || Localize.isIE()) {
                // UK and IE entries use inch-style numbers like the US list. Compared with it,
                // they add 6x8, 8x12, 10x15, 24x36, 30x40 and easel_6x6, and drop 11x14, 16x20,
                // 20x30, easel_5x5 and easel_8x10. createSizeDescription writes their titles
                // height first.
                std = createSizeDescription(vSize4x6_UK, 24, 4, 6, 4.0f, 6.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x5_UK, 25, 5, 5, 5.0f, 5.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x7_UK, 35, 5, 7, 5.0f, 7.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize6x8_UK, 48, 6, 8, 6.0f, 8.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize8x10_UK, 80, 8, 10, 8.0f, 10.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize8x12_UK, 96, 8, 12, 8.0f, 12.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize10x15_UK, 150, 10, 15, 10.0f, 15.0f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize12x18_UK, 216, 12, 18, 12.0f, 18.0f, 105);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize24x36_UK, 864, 24, 36, 24.0f, 36.0f, 90);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize30x40_UK, 1200, 30, 40, 30.0f, 40.0f, 80);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize2x3, 6, 2, 3, 1.9734f, 2.9734f, 120);
                this.listSizeTypeDescriptions.add(std);

                // Easel sizes here add 0.236, the value of sEaselBleedingUK: 6 → 6.236, and 5 by 7
                // → 5.236 by 7.236.
                std = createSizeDescription(vSize6x6Easel_UK, 36, 6, 6, 6.236f, 6.236f, 120);
                this.listSizeTypeDescriptions.add(std);

                std = createSizeDescription(vSize5x7Easel_UK, 35, 5, 7, 5.236f, 7.236f, 120);
                this.listSizeTypeDescriptions.add(std);

            }
        }
        return this.listSizeTypeDescriptions;
    }
    
    /**
     * True when Localize reports IT or ES. This picks a comma as the decimal separator in the
     * European wallet title.
     */
    private boolean isITOrES() {
    	if (Localize.isIT() || Localize.isES()) return true;
    	
    	return false;
    }

    /**
     * Compares the key against the easel constants ignoring case. Because the _UK constants repeat
     * the same strings, four distinct keys qualify: easel_5x5, easel_5x7, easel_6x6 and
     * easel_8x10. Null returns false rather than throwing.
     */
    public static boolean isEaselType(String key) {
        if (key == null)
            return false;
        if (key.equalsIgnoreCase(vSize5x5Easel)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize5x7Easel)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize6x6Easel)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize8x10Easel)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize5x5Easel_UK)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize5x7Easel_UK)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize6x6Easel_UK)) {
            return true;
        }
        else if (key.equalsIgnoreCase(vSize8x10Easel_UK)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Only the key 2x3, in any letter case, counts as a wallet; null gives false.
     */
    public static boolean isWalletType(String key) {
        if (key == null)
            return false;
        
        if (key.equalsIgnoreCase(MDSizeTypesHelper.vSize2x3)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Linear scan of the region list, built first if it is empty, comparing keys ignoring case.
     * Returns the first match, or null when none matches or typeKey is null, since
     * equalsIgnoreCase(null) is false.
     */
    public SizeTypeDescription findSizeTypeDescription(String typeKey) {
        SizeTypeDescription std;
        List<SizeTypeDescription> listSTD = getSizeTypeDescriptions();
        for (int index = 0; index < listSTD.size(); index++) {
            std = listSTD.get(index);
            if (std.SizeTypeMainKey.equalsIgnoreCase(typeKey)) {
                return std;
            }
        }
        return null;
    }
    
    /**
     * This and each is...Type check down to isFreeTileUpsellType forward the key to the same-named
     * method on MDProductFactory.getInstance() and return its answer unchanged.
     */
    public static boolean isFrameUpsellType(String typeKey) {
        if (MDProductFactory.getInstance().isFrameUpsellType(typeKey)) {
            return true;
        }
        return false;
    }

    public static boolean isEaselUpsellType(String key) {
        if (MDProductFactory.getInstance().isEaselUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isGiftBoxUpsellType(String key) {
        if (MDProductFactory.getInstance().isGiftBoxUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isCanvasUpsellType(String key) {
        if (MDProductFactory.getInstance().isCanvasUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isTShirtUpsellType(String key) {
        if (MDProductFactory.getInstance().isTShirtUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isPillowUpsellType(String key) {
        if (MDProductFactory.getInstance().isPillowUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isPlateUpsellType(String key) {
        if (MDProductFactory.getInstance().isPlateUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isWallFrameUpsellType(String key) {
        if (MDProductFactory.getInstance().isWallFrameUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isPosterUpsellType(String key) {
        if (MDProductFactory.getInstance().isPosterUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isToteUpsellType(String key) {
        if (MDProductFactory.getInstance().isToteUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isMugUpsellType(String key) {
        if (MDProductFactory.getInstance().isMugUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isAcrylicUpsellType(String key) {
        if (MDProductFactory.getInstance().isAcrylicUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isOrnamentUpsellType(String key) {
        if (MDProductFactory.getInstance().isOrnamentUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isWoodenHeartType(String key) {
        if (MDProductFactory.getInstance().isWoodenHeartType(key)) {
            return true;
        }
        else {
            return false;
        }

    }

    public static boolean isJournalUpsellType(String key) {
        if (MDProductFactory.getInstance().isJournalUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isGroceryUpsellType(String key) {
        if (MDProductFactory.getInstance().isGroceryUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isPuzzleUpsellType(String key) {
        if (MDProductFactory.getInstance().isPuzzleUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isMagnetUpsellType(String key) {
        if (MDProductFactory.getInstance().isMagnetUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isBlanketUpsellType(String key) {
        if (MDProductFactory.getInstance().isBlanketUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Last of the forwarding checks, and the last predicate convertFromResponseSizeKey tries.
     */
    public static boolean isFreeTileUpsellType(String key) {
        if (MDProductFactory.getInstance().isFreeTileUpsellType(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Every branch assigns key itself, so the result always equals the input, null included. The
     * chain only calls the predicates in order and stops at the first that returns true. For null,
     * isEaselType and isWalletType return false, so null is passed on to the factory checks.
     */
    public static String convertFromResponseSizeKey(String key) {
        String convertedKey = key;
        
        if (isEaselType(key)) {
        	convertedKey = key;
        }
        else if (isWalletType(key)) {
        	convertedKey = key;
        }
        else if (isFrameUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isEaselUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isGiftBoxUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isCanvasUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isTShirtUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isPillowUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isPlateUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isWallFrameUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isPosterUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isToteUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isMugUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isAcrylicUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isOrnamentUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isWoodenHeartType(key)) {
        	convertedKey = key;
        }
        else if (isJournalUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isGroceryUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isPuzzleUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isMagnetUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isBlanketUpsellType(key)) {
        	convertedKey = key;
        }
        else if (isFreeTileUpsellType(key)) {
        	convertedKey = key;
        }
        
        return convertedKey;
    }

    /**
     * Builds one description from display strings, so fractional or locale-formatted sizes such as
     * "7,5" can appear in titles. The float arguments give the stored size and decide the padding.
     * The region decides the titles, the stored size and the free-offer fields; PPI, glossy and
     * matte are set the same way in every region. Easel and wallet keys then get localized
     * suffixes.
     */
    public static SizeTypeDescription createSizeDescription(String type, int price, String width, String height, float fwidth, float fheight,
            int ppi) {
        SizeTypeDescription std = new SizeTypeDescription();
        std.SizeTypeMainKey = type;
        std.SizeTypePriceKey = price;
        // Padding for SameWidthTitle: a width under 10 gets a leading space and a height under 10
        // a trailing space, so one- and two-digit sizes line up, e.g. 8 by 10 → " 8 × 10", 4 by 6
        // → " 4 × 6 ". The tests use the float arguments before any division, so European values
        // such as 13 count as two-digit.
        String localizedWidthString = fwidth < 10 ? String.format(" %s", width) : String.format("%s", width);
        String localizedHeightString = fheight < 10 ? String.format("%s ", height) : String.format("%s", height);
        if (LocationManager.isUS()) {
            std.SizeTypeShortTitle = String.format("%s×%s", width, height);
            std.SizeTypeStandardTitle = String.format("%s × %s", width, height);
            std.SizeTypeMiniTitle = std.SizeTypeStandardTitle;
            std.SizeTypeSameWidthTitle = String.format("%s × %s", localizedWidthString, localizedHeightString);

            std.SizeTypeSizeDescription = String.format("%s×%s", width, height);
            std.SizeTypeWidth = fwidth;
            std.SizeTypeHeight = fheight;
            if (type.equals(vSize4x6)) {
                std.SizeTypeHasFree = true;
                std.FreeSizeTypeKeyInJSON = vSize4x6Free;
                // The US default free count is 85; the European and UK/IE branches set 45.
                std.FreeSizeTypeDefFreeNum = 85;
            }
            else {
                std.SizeTypeHasFree = false;
            }

        }
        else if (Localize.isFR() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
            // The European branch formats titles like the US one but stores fwidth and fheight
            // divided by 2.5, e.g. 13.0 → 5.2.
            std.SizeTypeShortTitle = String.format("%s×%s", width, height);
            std.SizeTypeStandardTitle = String.format("%s × %s", width, height);
            std.SizeTypeMiniTitle = std.SizeTypeStandardTitle;
            std.SizeTypeSameWidthTitle = String.format("%s × %s", localizedWidthString, localizedHeightString);

            std.SizeTypeSizeDescription = String.format("%s×%s", width, height);
            std.SizeTypeWidth = fwidth / (float) 2.5;
            std.SizeTypeHeight = fheight / (float) 2.5;
            if (type.equals(vSize4x6)) {
                std.SizeTypeHasFree = true;
                std.FreeSizeTypeKeyInJSON = vSize4x6Free;
                std.FreeSizeTypeDefFreeNum = 45;
            }
            else {
                std.SizeTypeHasFree = false;
            }
        }
        else if (LocationManager.isUK()
                || LocationManager.isIE()) {
            // UK and IE put the height first: width 4 and height 6 give ShortTitle 6×4. The
            // padding moves with it, a leading space on the height and a trailing one on the
            // width, giving " 6 × 4 " for SameWidthTitle.
            std.SizeTypeShortTitle = String.format("%s×%s", height, width);
            std.SizeTypeStandardTitle = String.format("%s × %s", height, width);
            std.SizeTypeMiniTitle = std.SizeTypeStandardTitle;

            String localizedWidthStringRev = fwidth < 10 ? String.format("%s ", width) : String.format("%s", width);
            String localizedHeightStringRev = fheight < 10 ? String.format(" %s", height) : String.format("%s", height);
            std.SizeTypeSameWidthTitle = String.format("%s × %s", localizedHeightStringRev, localizedWidthStringRev);

            std.SizeTypeSizeDescription = String.format("%s×%s", height, width);
            std.SizeTypeWidth = fwidth;
            std.SizeTypeHeight = fheight;
            if (type.equals(vSize4x6)) {
                std.SizeTypeHasFree = true;
                std.FreeSizeTypeKeyInJSON = vSize4x6Free;
                std.FreeSizeTypeDefFreeNum = 45;
            }
            else {
                std.SizeTypeHasFree = false;
            }
        }

        // Applied after the region branches, so these three fields are set even when no region
        // matched.
        std.SizeTypePPI = ppi;
        std.SizeTypeGlossy = true;
        std.SizeTypeMatte = true;

        // MiniTitle is built from ShortTitle before ShortTitle itself is extended, so each gets a
        // single suffix; swapping these two lines would give MiniTitle two suffixes. For example,
        // the US easel_5x7 ShortTitle 5×7 becomes 5×7, a space and the short easel name.
        if (MDSizeTypesHelper.isEaselType(type)) {
            std.SizeTypeMiniTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_MINI_NAME));
            std.SizeTypeShortTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME));
            std.SizeTypeStandardTitle = String.format("%s %s", std.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
            std.SizeTypeSameWidthTitle = String.format("%s %s", std.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
            // Replaces only the first space, which is the one just added before the suffix because
            // the region branches build ShortTitle without spaces. The suffix thus moves to a
            // second line.
            std.SizeTypeShortTitle_CartTableFormat = std.SizeTypeShortTitle.replaceFirst(" ", "\n");

            std.SizeTypePriceKey = price;
        }
        else if (MDSizeTypesHelper.isWalletType(type)) {
            std.SizeTypeMiniTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            std.SizeTypeShortTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            std.SizeTypeStandardTitle = String.format("%s %s", std.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET));
            std.SizeTypeSameWidthTitle = String.format("%s %s", std.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET));
            std.SizeTypeShortTitle_CartTableFormat = std.SizeTypeShortTitle.replaceFirst(" ", "\n");

            std.SizeTypePriceKey = price;
        }
        else {
            // Other sizes keep a single-line cart title equal to ShortTitle.
            std.SizeTypeShortTitle_CartTableFormat = std.SizeTypeShortTitle;
        }

        // Strips every space from MiniTitle, e.g. US 8x10 "8 × 10" → "8×10". For a plain size,
        // MiniTitle is set only inside a region branch, so this step relies on one of those
        // branches having matched.
        std.SizeTypeMiniShortTitle = std.SizeTypeMiniTitle.replace(" ", "");

        return std;
    }

    /**
     * Integer overload with the same layout as the String one: titles use %d, and the padding, 4x6
     * free-offer and easel/wallet rules are the same. getSizeTypeDescriptions uses it for every
     * entry except the European wallet.
     */
    public static SizeTypeDescription createSizeDescription(String type, int price, int width, int height, float fwidth, float fheight, int ppi) {
        SizeTypeDescription std = new SizeTypeDescription();
        std.SizeTypeMainKey = type;
        std.SizeTypePriceKey = price;
        String localizedWidthString = fwidth < 10 ? String.format(" %d", width) : String.format("%d", width);
        // The height pattern is chosen first and formatted on the next line, which gives the same
        // result as the String overload, e.g. height 6 with fheight 6.0 → "6 ".
        String localizedHeightString = fheight < 10 ? "%d " : "%d";
        localizedHeightString = String.format(localizedHeightString, height);
        if (LocationManager.isUS()) {
            std.SizeTypeShortTitle = String.format("%d×%d", width, height);
            std.SizeTypeStandardTitle = String.format("%d × %d", width, height);
            std.SizeTypeMiniTitle = std.SizeTypeStandardTitle;
            std.SizeTypeSameWidthTitle = String.format("%s × %s", localizedWidthString, localizedHeightString);

            std.SizeTypeSizeDescription = String.format("%d×%d", width, height);
            std.SizeTypeWidth = fwidth;
            std.SizeTypeHeight = fheight;
            if (type.equals(vSize4x6)) {
                std.SizeTypeHasFree = true;
                std.FreeSizeTypeKeyInJSON = vSize4x6Free;
                std.FreeSizeTypeDefFreeNum = 85;
            }
            else {
                std.SizeTypeHasFree = false;
            }

        }
        else if (Localize.isFR() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
            std.SizeTypeShortTitle = String.format("%d×%d", width, height);
            std.SizeTypeStandardTitle = String.format("%d × %d", width, height);
            std.SizeTypeMiniTitle = std.SizeTypeStandardTitle;
            std.SizeTypeSameWidthTitle = String.format("%s × %s", localizedWidthString, localizedHeightString);

            std.SizeTypeSizeDescription = String.format("%d×%d", width, height);
            // For example, the European 10x15 key stores 25.0 / 2.5 = 10.0 and 38.0 / 2.5 = 15.2.
            std.SizeTypeWidth = fwidth / (float) 2.5;
            std.SizeTypeHeight = fheight / (float) 2.5;
            if (type.equals(vSize4x6)) {
                std.SizeTypeHasFree = true;
                std.FreeSizeTypeKeyInJSON = vSize4x6Free;
                std.FreeSizeTypeDefFreeNum = 45;
            }
            else {
                std.SizeTypeHasFree = false;
            }
        }
        else if (LocationManager.isUK()
                || LocationManager.isIE()) {
            // Height first, as in the String overload: 8 by 12 gives 12×8, and SameWidthTitle
            // becomes "12 × 8 " because only the width is under 10.
            std.SizeTypeShortTitle = String.format("%d×%d", height, width);
            std.SizeTypeStandardTitle = String.format("%d × %d", height, width);
            std.SizeTypeMiniTitle = std.SizeTypeStandardTitle;

            String localizedWidthStringRev = fwidth < 10 ? String.format("%d ", width) : String.format("%d", width);
            String localizedHeightStringRev = fheight < 10 ? " %d" : "%d";
            localizedHeightStringRev = String.format(localizedHeightStringRev, height);
            std.SizeTypeSameWidthTitle = String.format("%s × %s", localizedHeightStringRev, localizedWidthStringRev);

            std.SizeTypeSizeDescription = String.format("%d×%d", height, width);
            std.SizeTypeWidth = fwidth;
            std.SizeTypeHeight = fheight;
            if (type.equals(vSize4x6)) {
                std.SizeTypeHasFree = true;
                std.FreeSizeTypeKeyInJSON = vSize4x6Free;
                std.FreeSizeTypeDefFreeNum = 45;
            }
            else {
                std.SizeTypeHasFree = false;
            }
        }

        std.SizeTypePPI = ppi;
        std.SizeTypeGlossy = true;
        std.SizeTypeMatte = true;

        // Same suffix order as the String overload: MiniTitle is built from the unextended
        // ShortTitle, then ShortTitle is extended.
        if (MDSizeTypesHelper.isEaselType(type)) {
            std.SizeTypeMiniTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_MINI_NAME));
            std.SizeTypeShortTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME));
            std.SizeTypeStandardTitle = String.format("%s %s", std.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
            std.SizeTypeSameWidthTitle = String.format("%s %s", std.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));
            std.SizeTypeShortTitle_CartTableFormat = std.SizeTypeShortTitle.replaceFirst(" ", "\n");

            std.SizeTypePriceKey = price;
        }
        else if (MDSizeTypesHelper.isWalletType(type)) {
            std.SizeTypeMiniTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            std.SizeTypeShortTitle = String.format("%s %s", std.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            std.SizeTypeStandardTitle = String.format("%s %s", std.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET));
            std.SizeTypeSameWidthTitle = String.format("%s %s", std.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET));
            std.SizeTypeShortTitle_CartTableFormat = std.SizeTypeShortTitle.replaceFirst(" ", "\n");

            std.SizeTypePriceKey = price;
        }
        else {
            std.SizeTypeShortTitle_CartTableFormat = std.SizeTypeShortTitle;
        }

        // Same space stripping, e.g. UK 6x8 "8 × 6" → "8×6".
        std.SizeTypeMiniShortTitle = std.SizeTypeMiniTitle.replace(" ", "");

        return std;
    }

}
