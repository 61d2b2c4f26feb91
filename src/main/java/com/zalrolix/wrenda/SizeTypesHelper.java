/*
 * Builds and serves the catalog of print sizes for the current sales region and answers lookups on
 * it. A single instance is created when the class loads. On its first use, sharedController fills
 * listSizeTypeDescriptions by calling createSizeDescription once per size, and FPLocalize picks
 * which region's sizes, titles, dimensions and free-print defaults are used. Lookup methods scan
 * that list in insertion order and return the first match, so the order of additions decides which
 * entry wins when price keys repeat. A second list is rebuilt on every call for one group (photo,
 * poster or easel), and the visible-size methods keep or drop easels by whether they are square.
 * Static helpers convert between size keys and "print_"-prefixed keys, and they persist the one
 * size key for which an undo alert applies.
 */
package com.zalrolix.wrenda;

import android.text.TextUtils;

import com.zalrolix.wrenda.tools.PersistData;

import java.util.ArrayList;
import java.util.List;

public class SizeTypesHelper {
    
    /**
     * Size keys serve as lookup keys here and, with "print_" prepended, in
     * convertToResponseSizeKey. Several constants hold the same string, such as the three "4x6"
     * ones, so a check against any of them matches the same key.
     */
    public static final String vSize4x6 = "4x6";
    private static final String vSize4x6_IN = "4x6";
    private static final String vSize4x6_UK = "4x6";
    private static final String vSize5x5_IN = "5x5";
    private static final String vSize5x5_UK = "5x5";
    private static final String vSize5x7_IN = "5x7";
    private static final String vSize5x7_UK = "5x7";
    private static final String vSize8x10_IN = "8x10";
    private static final String vSize8x10_UK = "8x10";
    private static final String vSize10x15_UK = "10x15";
    private static final String vSize11x14 = "11x14";
    private static final String vSize12x18_IN = "12x18";
    private static final String vSize12x18_UK = "12x18";
    private static final String vSize16x20_IN = "16x20";
    private static final String vSize20x30_IN = "20x30";
    private static final String vSize24x36_UK = "24x36";
    private static final String vSize30x40_UK = "30x40";
    /**
     * These values equal the unsuffixed easel constants below, so isEaselType matches all three
     * whichever constant it compares against.
     */
    private static final String vSize5x5Easel_UK = "easel_5x5";
    private static final String vSize6x6Easel_UK = "easel_6x6";
    private static final String vSize5x7Easel_UK = "easel_5x7";
    
    private static final String vSize12x18 = "12x18";
    private static final String vSize16x20 = "16x20";
    private static final String vSize20x30 = "20x30";
    
    public static final String vSize2x3 = "2x3";
    private static final String vSize5x5 = "5x5";
    public static final String vSize5x7 = "5x7";
    private static final String vSize8x10 = "8x10";
    private static final String vSize6x8_UK = "6x8";
    private static final String vSize8x12_UK = "8x12";
    
    /**
     * Easel keys contain an underscore of their own, and convertFromResponseSizeKey depends on
     * isEaselType to keep them whole.
     */
    private static final String vSize5x5Easel = "easel_5x5";
    private static final String vSize5x7Easel = "easel_5x7";
    private static final String vSize6x6Easel = "easel_6x6";
    
    /**
     * Stored in FreeSizeTypeKeyInJSON of the single free-eligible size that each regional catalog
     * holds.
     */
    private static final String vSize4x6Free = "Free4x6";
    
    /**
     * Fixed product sizes kept as strings; sPosterSize reuses the "20x30" key value.
     */
    public static final String sTshirt = "12x16";
    public static final String sPillowSize = "17.5x17.5";
    public static final String sPlateSize = "10.6x10.6";
    public static final String sOrnamentSize = "1.438x1.438";
    public static final String sPosterSize = vSize20x30;
    public static final String sWallFrameSize = "8x10";
    public static final String sToteSizeUS = "19x19";
    public static final String sToteSizeUK = "17.72x19.69";
    
    public static final float sPillowBleeding = 1.5f;
    public static final float sEaselBleedingUK = 0.236f;
    public static final float sEaselBleedingUS = 0.25f;
    
    /**
     * Full catalog for the current region. getSizeTypeDescriptions fills it once and afterwards it
     * is only read. Its order decides which entry every first-match lookup returns.
     */
    private final List<SizeTypeDescription> listSizeTypeDescriptions = new ArrayList<SizeTypeDescription>();
    /**
     * Scratch list that getSizeTypeDescriptions_ByGroupType clears, refills and returns on every
     * call. A caller that keeps it therefore sees its contents replaced by the next call,
     * whichever group that call asks for.
     */
    private final List<SizeTypeDescription> listSizeTypeDescriptions_ByGroupType = new ArrayList<SizeTypeDescription>();
    
    /**
     * Group codes returned by getGroupType and accepted by the by-group methods; any other value
     * gives an empty group list.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_POSTER = 1;
    public static final int TYPE_EASEL = 2;
    
    /**
     * Created eagerly when the class loads; its catalog stays empty until sharedController is
     * called.
     */
    private static final SizeTypesHelper singleController = new SizeTypesHelper();
    
    /**
     * Private, so the instance above is the only one; code reaches it through sharedController.
     */
    private SizeTypesHelper() {
    }
    
    public static SizeTypesHelper sharedController(){
        // Fills the catalog on the first call. If the region matches no branch in
        // getSizeTypeDescriptions, the list stays empty and each later call tries again.
        if (singleController.listSizeTypeDescriptions.isEmpty()) {
            singleController.getSizeTypeDescriptions();
        }
        return singleController;
    }
    
    public int getDefaultFreeNum(){
        // Requires a free-eligible size in the catalog. With none, getFreeSizeTypeDescription
        // returns null and this field read throws NullPointerException. The value is 85 in the US
        // and 45 in the other regions.
        SizeTypeDescription freeSizeDescription = getFreeSizeTypeDescription();
        return freeSizeDescription.FreeSizeTypeDefFreeNum;
    }
    
    public String getFreeSizeType(){
        SizeTypeDescription freeSizeDescription = getFreeSizeTypeDescription();
        // Gives "4x6" in all three region groups. In the European catalog that key belongs to the
        // entry named 10×15.
        return freeSizeDescription.SizeTypeMainKey;
    }
    
    public SizeTypeDescription getFreeSizeTypeDescription(){
        SizeTypeDescription description = null;
        // Returns the first entry with SizeTypeHasFree set, in catalog order.
        // createSizeDescription sets the flag only for key "4x6", which each catalog holds once,
        // so at most one entry qualifies.
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            if(description.SizeTypeHasFree){
                return description;
            }
        }
        return null;
    }
    
    public String getSquareSizeType(){
        SizeTypeDescription description = null;
        // Picks the first entry whose width equals its height as a float comparison. The US and UK
        // catalogs give "5x5". The European catalog also gives "5x5", because 13/2.5 equals 13/2.5
        // exactly. Photo sizes come before easels in every catalog, so the photo entry is found
        // first.
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            if(description.SizeTypeWidth==description.SizeTypeHeight){
                break;
            }
            // Reset so that a loop that ends without a match leaves null rather than the last
            // entry checked.
            description = null;
        }
        if(description != null)
            return description.SizeTypeMainKey;
        else
            return null;
    }
    
    public List<String> getSmallSizeTypes(){
        List<String> listSmallSizeTypes = new ArrayList<>();
        // Returns keys, not descriptions. For a region outside both branches the list comes back
        // empty. The second branch covers eleven regions, including UK and IE, and adds the 6x8
        // and 8x12 keys.
        if (FPLocalize.isUS()){
            listSmallSizeTypes.add(vSize2x3);
            listSmallSizeTypes.add(vSize4x6);
            listSmallSizeTypes.add(vSize5x5);
            listSmallSizeTypes.add(vSize5x7);
            listSmallSizeTypes.add(vSize8x10);
        }
        else if (FPLocalize.isFR() || FPLocalize.isUK() || FPLocalize.isIE() || FPLocalize.isDE() || FPLocalize.isIT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE() || FPLocalize.isAT()){
            listSmallSizeTypes.add(vSize2x3);
            listSmallSizeTypes.add(vSize4x6);
            listSmallSizeTypes.add(vSize5x5);
            listSmallSizeTypes.add(vSize5x7);
            listSmallSizeTypes.add(vSize6x8_UK);
            listSmallSizeTypes.add(vSize8x10);
            listSmallSizeTypes.add(vSize8x12_UK);
        }
        return listSmallSizeTypes;
    }
    
    /**
     * Builds a description whose titles come from name strings, so a fractional name such as "7.5"
     * can be shown; the int overload below runs the same steps with %d. The region must be in one
     * of the three groups. Otherwise the titles stay null and the space-removal step at the end
     * throws NullPointerException.
     */
    public static SizeTypeDescription createSizeDescription(String sizeKey, int priceKey, String sizeNameW, String sizeNameH, float width, float height, int resolution) {
        SizeTypeDescription description = new SizeTypeDescription();
        description.SizeTypeMainKey = sizeKey;// Key
        description.SizeTypePriceKey = priceKey;// PriceKey
        
        // US: names are written width first, the stored dimensions are the passed ones unchanged,
        // and key "4x6" becomes free-eligible with a default of 85.
        if(FPLocalize.isUS()){
            description.SizeTypeShortTitle = String.format("%s×%s", sizeNameW, sizeNameH); // "1×1"
            description.SizeTypeStandardTitle = String.format("%s × %s", sizeNameW, sizeNameH); // "1 × 1"
            description.SizeTypeMiniTitle = description.SizeTypeStandardTitle;
            // The padding test reads the numeric width and height, not the name strings. Worked
            // example: width 5 and height 7 give " 5 × 7 ", and width 11 and height 14 give "11 ×
            // 14", both seven characters long.
            description.SizeTypeSameWidthTitle = String.format("%s × %s", width<10? String.format(" %s", sizeNameW): String.format("%s", sizeNameW), height<10? String.format("%s ", sizeNameH): String.format("%s", sizeNameH));//if width is less than 10, describe size in 2*2 format(so size 11*14 and 5*7 have the same width, if 1+2 chars use 1 space before(" 5"), if 2+2, use two space to divide "11  14)
            description.SizeTypeSizeDescription = String.format("%s×%s", sizeNameW, sizeNameH);
            description.SizeTypeWidth = width;
            description.SizeTypeHeight = height;
            // Case-sensitive equality, so only the exact key "4x6" is marked free.
            if(sizeKey.equals(vSize4x6)) {
                description.SizeTypeHasFree = true;// if has free
                description.FreeSizeTypeKeyInJSON = vSize4x6Free;// free size name key in the base config json
                description.FreeSizeTypeDefFreeNum = 85;// free type number
            }
            else {
                description.SizeTypeHasFree = false;
            }
        }
        else if(FPLocalize.isFR() || FPLocalize.isDE() || FPLocalize.isIT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE() || FPLocalize.isAT()){
            // European branch: titles use the names as given, width first, while the stored width
            // and height are the passed values divided by 2.5, so 10 and 15 become 4.0 and 6.0.
            // The padding test uses the undivided values.
            description.SizeTypeShortTitle = String.format("%s×%s", sizeNameW, sizeNameH); // "1×1"
            description.SizeTypeStandardTitle = String.format("%s × %s", sizeNameW, sizeNameH); // "1 × 1"
            description.SizeTypeMiniTitle = description.SizeTypeStandardTitle;
            description.SizeTypeSameWidthTitle = String.format("%s × %s", width<10? String.format(" %s", sizeNameW): String.format("%s", sizeNameW), height<10? String.format("%s ", sizeNameH): String.format("%s", sizeNameH));//if width is less than 10, describe size in 2*2 format(so size 11*14 and 5*7 have the same width, if 1+2 chars use 1 space before(" 5"), if 2+2, use two space to divide "11  14)
            description.SizeTypeSizeDescription = String.format("%s×%s", sizeNameW, sizeNameH);
            description.SizeTypeWidth = width/2.5f;
            description.SizeTypeHeight = height/2.5f;
            // The free default here is 45 rather than the US 85.
            if(sizeKey.equals(vSize4x6)) {
                description.SizeTypeHasFree = true;// if has free
                description.FreeSizeTypeKeyInJSON = vSize4x6Free;// free size name key in the base config json
                description.FreeSizeTypeDefFreeNum = 45;// free type number
            }
            else {
                description.SizeTypeHasFree = false;
            }
        }
        else if(FPLocalize.isUK() || FPLocalize.isIE()){
            // UK and IE branch: names are written height first, so a size 4 wide and 6 high reads
            // "6×4". Padding is applied to the height and then to the width, which gives " 6 × 4
            // ".
            description.SizeTypeShortTitle = String.format("%s×%s", sizeNameH, sizeNameW); // "1×1"
            description.SizeTypeStandardTitle = String.format("%s × %s", sizeNameH, sizeNameW); // "1 × 1"
            description.SizeTypeMiniTitle = description.SizeTypeStandardTitle;
            description.SizeTypeSameWidthTitle = String.format("%s × %s", height<10? String.format(" %s", sizeNameH): String.format("%s", sizeNameH), width<10? String.format("%s ", sizeNameW): String.format("%s", sizeNameW));//height first; pad single digits so the titles have the same width
            description.SizeTypeSizeDescription = String.format("%s×%s", sizeNameH, sizeNameW);
            description.SizeTypeWidth = width;
            description.SizeTypeHeight = height;
            // vSize4x6_UK holds the same "4x6" value, so the same key is free-eligible, with a
            // default of 45.
            if(sizeKey.equals(vSize4x6_UK)) {
                description.SizeTypeHasFree = true;// if has free
                description.FreeSizeTypeKeyInJSON = vSize4x6Free;// free size name key in the base config json
                description.FreeSizeTypeDefFreeNum = 45;// free type number
            }
            else {
                description.SizeTypeHasFree = false;
            }
        }

        // Set for every region; both finishes are always enabled.
        description.SizeTypePPI = resolution;// pixels per inch
        description.SizeTypeGlossy = true;
        description.SizeTypeMatte = true;

        // Easel and wallet sizes get a localized suffix on four titles. The mini title is built
        // from the short title before the short title gains its own suffix, so it carries one
        // suffix, not two.
        if (isEaselType(sizeKey)) {
            description.SizeTypeMiniTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_MINI_NAME));// If size is easel, display like 5×5 Easel
            description.SizeTypeShortTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME));// Easel
            description.SizeTypeStandardTitle = String.format("%s %s", description.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));// Easel
            description.SizeTypeSameWidthTitle = String.format("%s %s", description.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));// Easel

            // Only the first space is replaced. Because the short title has no spaces around ×,
            // the break falls right before the suffix: "5×5" plus suffix becomes "5×5", a line
            // break, then the suffix. Any space inside the suffix stays on the second line.
            description.SizeTypeShortTitle_CartTableFormat = description.SizeTypeShortTitle.replaceFirst(" ", "\n");// replace " " with "\n"
            description.SizeTypePriceKey = priceKey;
        }
        else if (isWalletType(sizeKey)) {
            // Wallet sizes, meaning the "2x3" key, use one localized name for all four titles,
            // whereas easels use separate mini, short and standard names.
            description.SizeTypeMiniTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));// If size is wallet, append the wallet name
            description.SizeTypeShortTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            description.SizeTypeStandardTitle = String.format("%s %s", description.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            description.SizeTypeSameWidthTitle = String.format("%s %s", description.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));

            description.SizeTypeShortTitle_CartTableFormat = description.SizeTypeShortTitle.replaceFirst(" ", "\n");// replace " " with "\n"
            description.SizeTypePriceKey = priceKey;
        }
        else {
            // Other sizes have no suffix, so the cart form is the plain short title.
            description.SizeTypeShortTitle_CartTableFormat = description.SizeTypeShortTitle;
        }
        // Runs after the suffix step so the suffix is included. Removing every space turns "5 × 7"
        // into "5×7", and for an easel it also joins the suffix to the size.
        description.SizeTypeMiniShortTitle = description.SizeTypeMiniTitle.replace(" ", "");// Mini title without spaces
        
        return description;
    }
    
    /**
     * Follows the same steps as the String overload, but the names are ints formatted with %d, so
     * only whole-number names fit. Every catalog entry is built here except the European wallet
     * size.
     */
    private SizeTypeDescription createSizeDescription(String sizeKey, int priceKey, int sizeNameW, int sizeNameH, float width, float height, int resolution) {
        SizeTypeDescription description = new SizeTypeDescription();
        description.SizeTypeMainKey = sizeKey;// Key
        description.SizeTypePriceKey = priceKey;// PriceKey
        
        if(FPLocalize.isUS()){
            description.SizeTypeShortTitle = String.format("%d×%d", sizeNameW, sizeNameH); // "1×1"
            description.SizeTypeStandardTitle = String.format("%d × %d", sizeNameW, sizeNameH); // "1 × 1"
            description.SizeTypeMiniTitle = description.SizeTypeStandardTitle;
            // Worked example: width 8 and height 10 give " 8 × 10". Only the width is padded,
            // because 10 is not below 10.
            description.SizeTypeSameWidthTitle = String.format("%s × %s", width<10? String.format(" %d", sizeNameW): String.format("%d", sizeNameW), height<10? String.format("%d ", sizeNameH): String.format("%d", sizeNameH));//if width is less than 10, describe size in 2*2 format(so size 11*14 and 5*7 have the same width, if 1+2 chars use 1 space before(" 5"), if 2+2, use two space to divide "11  14)
            description.SizeTypeSizeDescription = String.format("%d×%d", sizeNameW, sizeNameH);
            description.SizeTypeWidth = width;
            description.SizeTypeHeight = height;
            if(sizeKey.equals(vSize4x6)) {
                description.SizeTypeHasFree = true;// if has free
                description.FreeSizeTypeKeyInJSON = vSize4x6Free;// free size name key in the base config json
                description.FreeSizeTypeDefFreeNum = 85;// free type number
            }
            else {
                description.SizeTypeHasFree = false;
            }
        }
        else if(FPLocalize.isFR() || FPLocalize.isDE() || FPLocalize.isIT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE() || FPLocalize.isAT()){
            description.SizeTypeShortTitle = String.format("%d×%d", sizeNameW, sizeNameH); // "1×1"
            description.SizeTypeStandardTitle = String.format("%d × %d", sizeNameW, sizeNameH); // "1 × 1"
            description.SizeTypeMiniTitle = description.SizeTypeStandardTitle;
            description.SizeTypeSameWidthTitle = String.format("%s × %s", width<10? String.format(" %d", sizeNameW): String.format("%d", sizeNameW), height<10? String.format("%d ", sizeNameH): String.format("%d", sizeNameH));//if width is less than 10, describe size in 2*2 format(so size 11*14 and 5*7 have the same width, if 1+2 chars use 1 space before(" 5"), if 2+2, use two space to divide "11  14)
            description.SizeTypeSizeDescription = String.format("%d×%d", sizeNameW, sizeNameH);
            // European dimensions divided by 2.5: 13 and 18 give 5.2 and 7.2, and 20 and 25 give
            // 8.0 and 10.0.
            description.SizeTypeWidth = width/2.5f;
            description.SizeTypeHeight = height/2.5f;
            if(sizeKey.equals(vSize4x6)) {
                description.SizeTypeHasFree = true;// if has free
                description.FreeSizeTypeKeyInJSON = vSize4x6Free;// free size name key in the base config json
                description.FreeSizeTypeDefFreeNum = 45;// free type number
            }
            else {
                description.SizeTypeHasFree = false;
            }
        }
        else if(FPLocalize.isUK() || FPLocalize.isIE()){
            description.SizeTypeShortTitle = String.format("%d×%d", sizeNameH, sizeNameW); // "1×1"
            description.SizeTypeStandardTitle = String.format("%d × %d", sizeNameH, sizeNameW); // "1 × 1"
            description.SizeTypeMiniTitle = description.SizeTypeStandardTitle;
            // Height first: a size 6 wide and 8 high gives " 8 × 6 ", and the stored width and
            // height stay undivided.
            description.SizeTypeSameWidthTitle = String.format("%s × %s", height<10? String.format(" %d", sizeNameH): String.format("%d", sizeNameH), width<10? String.format("%d ", sizeNameW): String.format("%d", sizeNameW));//height first; pad single digits so the titles have the same width
            description.SizeTypeSizeDescription = String.format("%d×%d", sizeNameH, sizeNameW);
            description.SizeTypeWidth = width;
            description.SizeTypeHeight = height;
            if(sizeKey.equals(vSize4x6_UK)) {
                description.SizeTypeHasFree = true;// if has free
                description.FreeSizeTypeKeyInJSON = vSize4x6Free;// free size name key in the base config json
                description.FreeSizeTypeDefFreeNum = 45;// free type number
            }
            else {
                description.SizeTypeHasFree = false;
            }
        }

        description.SizeTypePPI = resolution;// pixels per inch
        description.SizeTypeGlossy = true;
        description.SizeTypeMatte = true;

        // Same suffix handling as the String overload. For the US 5x7 easel, the short title "5×7"
        // gains the short suffix, and its cart form splits at the first space.
        if (isEaselType(sizeKey)) {
            description.SizeTypeMiniTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_MINI_NAME));// If size is easel, display like 5×5 Easel
            description.SizeTypeShortTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME));// Easel
            description.SizeTypeStandardTitle = String.format("%s %s", description.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));// Easel
            description.SizeTypeSameWidthTitle = String.format("%s %s", description.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME));// Easel

            description.SizeTypeShortTitle_CartTableFormat = description.SizeTypeShortTitle.replaceFirst(" ", "\n");// replace " " with "\n"
            description.SizeTypePriceKey = priceKey;
        }
        else if (isWalletType(sizeKey)) {
            description.SizeTypeMiniTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));// If size is wallet, append the wallet name
            description.SizeTypeShortTitle = String.format("%s %s", description.SizeTypeShortTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            description.SizeTypeStandardTitle = String.format("%s %s", description.SizeTypeStandardTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));
            description.SizeTypeSameWidthTitle = String.format("%s %s", description.SizeTypeSameWidthTitle, FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET));

            description.SizeTypeShortTitle_CartTableFormat = description.SizeTypeShortTitle.replaceFirst(" ", "\n");// replace " " with "\n"
            description.SizeTypePriceKey = priceKey;
        }
        else {
            description.SizeTypeShortTitle_CartTableFormat = description.SizeTypeShortTitle;
        }
        description.SizeTypeMiniShortTitle = description.SizeTypeMiniTitle.replace(" ", "");// Mini title without spaces
        
        return description;
    }
    
    /**
     * Returns the live catalog list, not a copy, so changes made through it affect every later
     * lookup.
     */
    public List<SizeTypeDescription> getSizeTypeDescriptions(){
        // Builds the catalog only while it is empty, so the region is read once and a later region
        // change does not rebuild it. Each branch adds photos, then posters, then the 2x3 wallet,
        // then easels, and the first-match lookups depend on this order.
        if(listSizeTypeDescriptions.isEmpty()){
            if (FPLocalize.isUS()) {// us
                // US catalog of 11 entries with inch names and dimensions. The resolution drops to
                // 105 for 12x18 and 16x20, and to 100 for 20x30.
                SizeTypeDescription description4x6 = createSizeDescription(vSize4x6, 24, 4, 6, 4f, 6f, 120);
                listSizeTypeDescriptions.add(description4x6);
                
                SizeTypeDescription description5x5 = createSizeDescription(vSize5x5, 25, 5, 5, 5f, 5f, 120);
                listSizeTypeDescriptions.add(description5x5);
                
                SizeTypeDescription description5x7 = createSizeDescription(vSize5x7, 35, 5, 7, 5f, 7f, 120);
                listSizeTypeDescriptions.add(description5x7);
                
                SizeTypeDescription description8x10 = createSizeDescription(vSize8x10, 80, 8, 10, 8f, 10f, 120);
                listSizeTypeDescriptions.add(description8x10);
                
                SizeTypeDescription description11x14 = createSizeDescription(vSize11x14, 154, 11, 14, 11f, 14f, 120);
                listSizeTypeDescriptions.add(description11x14);
                
                SizeTypeDescription description12x18 = createSizeDescription(vSize12x18, 216, 12, 18, 12f, 18f, 105);
                listSizeTypeDescriptions.add(description12x18);
                
                SizeTypeDescription description16x20 = createSizeDescription(vSize16x20, 320, 16, 20, 16f, 20f, 105);
                listSizeTypeDescriptions.add(description16x20);
                
                SizeTypeDescription description20x30 = createSizeDescription(vSize20x30, 600, 20, 30, 20f, 30f, 100);
                listSizeTypeDescriptions.add(description20x30);
                
                // The wallet's stored dimensions are 1.9734 by 2.9734, while its names stay 2 and
                // 3.
                SizeTypeDescription description2x3 = createSizeDescription(vSize2x3, 6, 2, 3, 1.9734f, 2.9734f, 120);
                listSizeTypeDescriptions.add(description2x3);
                
                // The US easels share price keys 25 and 35 with the 5x5 and 5x7 photos. Their
                // stored dimensions are 0.25 larger on each side than their names.
                SizeTypeDescription description5x5Easel = createSizeDescription(vSize5x5Easel, 25, 5, 5, 5.25f, 5.25f, 120);
                listSizeTypeDescriptions.add(description5x5Easel);
                
                SizeTypeDescription description5x7Easel = createSizeDescription(vSize5x7Easel, 35, 5, 7, 5.25f, 7.25f, 120);
                listSizeTypeDescriptions.add(description5x7Easel);
            }
            else if (FPLocalize.isFR() || FPLocalize.isDE() || FPLocalize.isIT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE() || FPLocalize.isAT()) {
                // European catalog of 13 entries. The keys reuse the short keys such as "4x6" and
                // "5x5", while the names are the passed values, such as 10 and 15. Resolution is
                // 105 for key "12x18", 90 for "24x36" and 80 for "30x40".
                SizeTypeDescription description10x15 = createSizeDescription(vSize4x6, 24, 10, 15, 10f, 15f, 120);
                listSizeTypeDescriptions.add(description10x15);
                
                SizeTypeDescription description13x13 = createSizeDescription(vSize5x5, 25, 13, 13, 13f, 13f, 120);
                listSizeTypeDescriptions.add(description13x13);
                
                SizeTypeDescription description13x18 = createSizeDescription(vSize5x7, 35, 13, 18, 13f, 18f, 120);
                listSizeTypeDescriptions.add(description13x18);
                
                SizeTypeDescription description15x20 = createSizeDescription(vSize6x8_UK, 48, 15, 20, 15f, 20f, 120);
                listSizeTypeDescriptions.add(description15x20);
                
                SizeTypeDescription description20x25 = createSizeDescription(vSize8x10, 80, 20, 25, 20f, 25f, 120);
                listSizeTypeDescriptions.add(description20x25);
                
                SizeTypeDescription description20x30 = createSizeDescription(vSize8x12_UK, 96, 20, 30, 20f, 30f, 120);
                listSizeTypeDescriptions.add(description20x30);
                
                SizeTypeDescription description25x38 = createSizeDescription(vSize10x15_UK, 150, 25, 38, 25f, 38f, 120);
                listSizeTypeDescriptions.add(description25x38);
                
                SizeTypeDescription description30x45 = createSizeDescription(vSize12x18_UK, 216, 30, 45, 30f, 45f, 105);
                listSizeTypeDescriptions.add(description30x45);
                
                SizeTypeDescription description60x90 = createSizeDescription(vSize24x36_UK, 864, 60, 90, 60f, 90f, 90);
                listSizeTypeDescriptions.add(description60x90);
                
                SizeTypeDescription description76x100 = createSizeDescription(vSize30x40_UK, 1200, 76, 100, 76f, 100f, 80);
                listSizeTypeDescriptions.add(description76x100);
                
                // Uses the String overload because the height name "7.5" is not a whole number.
                // The padding test sees 4.9335 and 7.4355, both below 10, so both sides are
                // padded.
                SizeTypeDescription description2x3 = createSizeDescription(vSize2x3, 6, "5", "7.5", 4.9335f, 7.4355f, 120);
                listSizeTypeDescriptions.add(description2x3);
                
                // The easel entries use price keys 36 and 35, so key "easel_5x7" shares 35 with
                // the "5x7" photo.
                SizeTypeDescription description15x15Easel = createSizeDescription(vSize6x6Easel_UK, 36, 15, 15, 15f, 15f, 120);
                listSizeTypeDescriptions.add(description15x15Easel);
                
                SizeTypeDescription description13x18Easel = createSizeDescription(vSize5x7Easel_UK, 35, 13, 18, 13f, 18f, 120);
                listSizeTypeDescriptions.add(description13x18Easel);
            }
            else if (FPLocalize.isUK() || FPLocalize.isIE()) {
                // UK and IE catalog: the same keys and price keys as the European one, but with
                // inch names and undivided dimensions, so key "4x6" is named 4 by 6. The local
                // variable names follow the European sizes.
                SizeTypeDescription description10x15 = createSizeDescription(vSize4x6_UK, 24, 4, 6, 4f, 6f, 120);
                listSizeTypeDescriptions.add(description10x15);
                
                SizeTypeDescription description13x13 = createSizeDescription(vSize5x5_UK, 25, 5, 5, 5f, 5f, 120);
                listSizeTypeDescriptions.add(description13x13);
                
                SizeTypeDescription description13x18 = createSizeDescription(vSize5x7_UK, 35, 5, 7, 5f, 7f, 120);
                listSizeTypeDescriptions.add(description13x18);
                
                SizeTypeDescription description15x20 = createSizeDescription(vSize6x8_UK, 48, 6, 8, 6f, 8f, 120);
                listSizeTypeDescriptions.add(description15x20);
                
                SizeTypeDescription description20x25 = createSizeDescription(vSize8x10_UK, 80, 8, 10, 8f, 10f, 120);
                listSizeTypeDescriptions.add(description20x25);

                SizeTypeDescription description20x30 = createSizeDescription(vSize8x12_UK, 96, 8, 12, 8f, 12f, 120);
                listSizeTypeDescriptions.add(description20x30);

                SizeTypeDescription description25x38 = createSizeDescription(vSize10x15_UK, 150, 10, 15, 10f, 15f, 120);
                listSizeTypeDescriptions.add(description25x38);

                SizeTypeDescription description30x45 = createSizeDescription(vSize12x18_UK, 216, 12, 18, 12f, 18f, 105);
                listSizeTypeDescriptions.add(description30x45);

                SizeTypeDescription description60x90 = createSizeDescription(vSize24x36_UK, 864, 24, 36, 24f, 36f, 90);
                listSizeTypeDescriptions.add(description60x90);

                SizeTypeDescription description76x100 = createSizeDescription(vSize30x40_UK, 1200, 30, 40, 30f, 40f, 80);
                listSizeTypeDescriptions.add(description76x100);

                SizeTypeDescription description2x3 = createSizeDescription(vSize2x3, 6, 2, 3, 1.9734f, 2.9734f, 120);
                listSizeTypeDescriptions.add(description2x3);
                
                // The UK easels are 0.236 larger on each side than their names, and their keys
                // match the European easel keys.
                SizeTypeDescription description15x15Easel = createSizeDescription(vSize6x6Easel_UK, 36, 6, 6, 6.236f, 6.236f, 120);
                listSizeTypeDescriptions.add(description15x15Easel);
                
                SizeTypeDescription description13x18Easel = createSizeDescription(vSize5x7Easel_UK, 35, 5, 7, 5.236f, 7.236f, 120);
                listSizeTypeDescriptions.add(description13x18Easel);
            }
        }
        return listSizeTypeDescriptions;
    }

    public static boolean isEaselType(String sizeType) {
        // Compares ignoring case against the three easel keys "easel_5x5", "easel_5x7" and
        // "easel_6x6". A null argument throws NullPointerException, unlike isWalletType.
        if (sizeType.equalsIgnoreCase(vSize5x5Easel) 
                || sizeType.equalsIgnoreCase(vSize5x7Easel)
                || sizeType.equalsIgnoreCase(vSize6x6Easel)
                
                || sizeType.equalsIgnoreCase(vSize5x5Easel) 
                || sizeType.equalsIgnoreCase(vSize5x7Easel)
                
                || sizeType.equalsIgnoreCase(vSize6x6Easel_UK)) {
            return true;
        }
        return false;
    }

    public static boolean isWalletType(String sizeType) {
        // A null key returns false rather than throwing.
        if(sizeType == null) {
            return false;
        }
        
        // Only the "2x3" key counts as a wallet, compared ignoring case.
        if (sizeType.equalsIgnoreCase(vSize2x3)) {
            return true;
        }
        return false;
    }

    public static String convertFromResponseSizeKey(String sizeKeyFull){
        // Easel keys are returned unchanged. Stripping up to their underscore would turn
        // "easel_5x5" into "5x5", a photo key.
        if(isEaselType(sizeKeyFull)){
            return sizeKeyFull;
        }
        else{
            // Keeps everything after the first underscore, so "print_4x6" gives "4x6". With no
            // underscore, indexOf returns -1 and substring(0) returns the whole key.
            int iSteperPosition = sizeKeyFull.indexOf("_");
            return sizeKeyFull.substring(iSteperPosition+1);
        }
    }

    public static String convertToResponseSizeKey(String sizeKey){
        // Inverse of convertFromResponseSizeKey: "5x7" becomes "print_5x7", and easel keys go out
        // unchanged, so a round trip returns the original key.
        if(isEaselType(sizeKey)){
            return sizeKey;
        }
        else{
            return "print_" + sizeKey;
        }
    }
    
    /**
     * Returns a new list on each call, holding the catalog's own description objects rather than
     * copies.
     */
    public List<SizeTypeDescription> getVisibleSizeTypeDescriptions(boolean isSquare){
        List<SizeTypeDescription> list = new ArrayList<SizeTypeDescription>();
        // Fills the catalog if needed, then reads the same list through the field; listAll and
        // listSizeTypeDescriptions are one instance.
        List<SizeTypeDescription> listAll = getSizeTypeDescriptions();
        SizeTypeDescription description = null;
        for (int i = 0; i < listAll.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            // Non-easel entries are always kept. Easel sides are scaled by 100 and truncated to
            // int before comparing: US 5.25 by 5.25 gives 525 and 525, which is square, and 5.25
            // by 7.25 gives 525 and 725, which is not.
            if (!vSize4x6.equals(description.SizeTypeMainKey) && isEaselType(description.SizeTypeMainKey)) {
                // Easel sizes are only shown when their shape matches the requested one
                int width = (int) (description.SizeTypeWidth * 100);
                int height = (int) (description.SizeTypeHeight * 100);
                // && binds tighter than ||, so this reads as (isSquare and equal sides) or (not
                // isSquare and unequal sides).
                if (isSquare && width == height || !isSquare && width != height) {
                    list.add(description);
                }
            }
            else {
                list.add(description);
            }
        }
        return list;
    }

    public List<String> getVisibleSizeTypeStandardTitles(boolean isSquare){
        // Standard titles of the visible sizes, in the same order, for lists that show titles
        // instead of keys.
        List<SizeTypeDescription> listVisible = getVisibleSizeTypeDescriptions(isSquare);
        List<String> list = new ArrayList<String>();
        SizeTypeDescription description = null;
        for (int i = 0; i < listVisible.size(); i++) {
            description = listVisible.get(i);
            list.add(description.SizeTypeStandardTitle);
        }
        return list;
    }
    
    public List<String> getSupportedSizeTypes(){
        List<String> list = new ArrayList<String>();
        SizeTypeDescription description = null;
        // Reads the field without filling it, so an empty list comes back unless the catalog was
        // filled first, for example through sharedController. The finder methods below also depend
        // on this.
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            list.add(description.SizeTypeMainKey);
        }
        return list;
    }
    
    public SizeTypeDescription findSizeTypeDescription(String sizeType){
        SizeTypeDescription description = null;
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            // Case-insensitive key match where the first entry in catalog order wins; null comes
            // back when nothing matches. In the European catalog, key "4x6" finds the entry named
            // 10×15.
            if (description.SizeTypeMainKey.equalsIgnoreCase(sizeType)) {
                return description;
            }
            description = null;
        }
        return description;
    }
    
    public List<String> getVisibleSizeTypes(boolean isSquare){
        // Keys of the visible sizes; getVisibleSizeTypeDescriptions applies the easel shape
        // filter.
        List<SizeTypeDescription> listVisible = getVisibleSizeTypeDescriptions(isSquare);
        List<String> list = new ArrayList<String>();
        SizeTypeDescription description = null;
        for (int i = 0; i < listVisible.size(); i++) {
            description = listVisible.get(i);
            list.add(description.SizeTypeMainKey);
        }
        return list;
    }
    
    public String getSizeTypeStandardTitle(String sizeType){
        // An unknown key makes findSizeTypeDescription return null, and the field read then throws
        // NullPointerException. The same holds for the other title getters below.
        SizeTypeDescription description = findSizeTypeDescription(sizeType);
        return description.SizeTypeStandardTitle;
    }
    
    public String getSizeTypeShortTitle(String sizeType){
        SizeTypeDescription description = findSizeTypeDescription(sizeType);
        return description.SizeTypeShortTitle;
    }
    
    public String getSizeTypeMiniTitle(String sizeType){
        SizeTypeDescription description = findSizeTypeDescription(sizeType);
        return description.SizeTypeMiniTitle;
    }
    
    public String getSizeTypeMiniShortTitle(String sizeType){
        SizeTypeDescription description = findSizeTypeDescription(sizeType);
        return description.SizeTypeMiniShortTitle;
    }
    
    public SizeTypeDescription findSizeTypeDescriptionByStandardTitle(String standardTitle){
        SizeTypeDescription description = null;
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            // Matches the full standard title, suffix included, ignoring case. In the US, "5 × 7"
            // finds the 5x7 photo, not the easel, whose title carries the easel suffix.
            if (description.SizeTypeStandardTitle.equalsIgnoreCase(standardTitle)) {
                return description;
            }
            description = null;
        }
        return description;
    }
    
    public String getSizeTypeByStandardTitle(String standardTitle){
        SizeTypeDescription description = findSizeTypeDescriptionByStandardTitle(standardTitle);
        // Throws NullPointerException when the title is not in the catalog.
        return description.SizeTypeMainKey;
    }
    
    public String getSizeTypeSizeDescription(String sizeType){
        // The size description follows the region's name order: "5×7" in the US and "7×5" in the
        // UK.
        SizeTypeDescription description = findSizeTypeDescription(sizeType);
        return description.SizeTypeSizeDescription;
    }
    
    public SizeTypeDescription findSizeTypeDescriptionByPriceKey(int priceKey){
        SizeTypeDescription description = null;
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            // Price keys repeat: in the US, 25 belongs to both the 5x5 photo and the 5x5 easel,
            // and 35 to both 5x7 entries. Photos are added first, so this returns the photo;
            // findEaselSizeTypeDescriptionByPriceKey returns the easel.
            if (description.SizeTypePriceKey == priceKey) {
                return description;
            }
            description = null;
        }
        return description;
    }
    
    public SizeTypeDescription findEaselSizeTypeDescriptionByPriceKey(int priceKey){
        SizeTypeDescription description = null;
        for (int i = 0; i < listSizeTypeDescriptions.size(); i++) {
            description = listSizeTypeDescriptions.get(i);
            // Only easel entries are considered, so price key 35 yields the 5x7 easel, and a price
            // key with no easel entry gives null.
            if (isEaselType(description.SizeTypeMainKey)) {
                if (description.SizeTypePriceKey == priceKey) {
                    return description;
                }
            }
            description = null;
        }
        return description;
    }
    
    /**
     * Returns the shared scratch list itself, filled with the entries for one group.
     */
    public List<SizeTypeDescription> getSizeTypeDescriptions_ByGroupType(int groupType){
        // Clearing first makes the isEmpty test below always true, so every call creates fresh
        // description objects that are separate from those in the main catalog.
        listSizeTypeDescriptions_ByGroupType.clear();
        if(listSizeTypeDescriptions_ByGroupType.isEmpty()){
            // Each group uses the same region and entries as getSizeTypeDescriptions, but the 2x3
            // wallet size belongs to no group. An unknown groupType leaves the list empty.
            if (FPLocalize.isUS()) {// us
                if (groupType == SizeTypesHelper.TYPE_PHOTO) {
                    SizeTypeDescription description4x6 = createSizeDescription(vSize4x6, 24, 4, 6, 4f, 6f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description4x6);
                    
                    SizeTypeDescription description5x5 = createSizeDescription(vSize5x5, 25, 5, 5, 5f, 5f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description5x5);
                    
                    SizeTypeDescription description5x7 = createSizeDescription(vSize5x7, 35, 5, 7, 5f, 7f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description5x7);
                    
                    SizeTypeDescription description8x10 = createSizeDescription(vSize8x10, 80, 8, 10, 8f, 10f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description8x10);
                }
                else if (groupType == SizeTypesHelper.TYPE_POSTER) {
                    SizeTypeDescription description11x14 = createSizeDescription(vSize11x14, 154, 11, 14, 11f, 14f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description11x14);
                    
                    SizeTypeDescription description12x18 = createSizeDescription(vSize12x18, 216, 12, 18, 12f, 18f, 105);
                    listSizeTypeDescriptions_ByGroupType.add(description12x18);
                    
                    SizeTypeDescription description16x20 = createSizeDescription(vSize16x20, 320, 16, 20, 16f, 20f, 105);
                    listSizeTypeDescriptions_ByGroupType.add(description16x20);
                    
                    SizeTypeDescription description20x30 = createSizeDescription(vSize20x30, 600, 20, 30, 20f, 30f, 100);
                    listSizeTypeDescriptions_ByGroupType.add(description20x30);
                }
                else if (groupType == SizeTypesHelper.TYPE_EASEL) {
                    SizeTypeDescription description5x5Easel = createSizeDescription(vSize5x5Easel, 25, 5, 5, 5.25f, 5.25f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description5x5Easel);
                    
                    SizeTypeDescription description5x7Easel = createSizeDescription(vSize5x7Easel, 35, 5, 7, 5.25f, 7.25f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description5x7Easel);
                }
            }
            else if (FPLocalize.isFR() || FPLocalize.isDE() || FPLocalize.isIT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE() || FPLocalize.isAT()) {
                if (groupType == SizeTypesHelper.TYPE_PHOTO) {
                    // European photo group: five entries, keys "4x6" through "8x10", named 10×15
                    // through 20×25.
                    SizeTypeDescription description10x15 = createSizeDescription(vSize4x6, 24, 10, 15, 10f, 15f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description10x15);
                    
                    SizeTypeDescription description13x13 = createSizeDescription(vSize5x5, 25, 13, 13, 13f, 13f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description13x13);
                    
                    SizeTypeDescription description13x18 = createSizeDescription(vSize5x7, 35, 13, 18, 13f, 18f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description13x18);
                    
                    SizeTypeDescription description15x20 = createSizeDescription(vSize6x8_UK, 48, 15, 20, 15f, 20f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description15x20);
                    
                    SizeTypeDescription description20x25 = createSizeDescription(vSize8x10, 80, 20, 25, 20f, 25f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description20x25);
                }
                else if (groupType == SizeTypesHelper.TYPE_POSTER) {
                    // The European poster group starts at key "8x12", the same split getGroupType
                    // uses.
                    SizeTypeDescription description20x30 = createSizeDescription(vSize8x12_UK, 96, 20, 30, 20f, 30f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description20x30);
                    
                    SizeTypeDescription description25x38 = createSizeDescription(vSize10x15_UK, 150, 25, 38, 25f, 38f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description25x38);
                    
                    SizeTypeDescription description30x45 = createSizeDescription(vSize12x18_UK, 216, 30, 45, 30f, 45f, 105);
                    listSizeTypeDescriptions_ByGroupType.add(description30x45);
                    
                    SizeTypeDescription description60x90 = createSizeDescription(vSize24x36_UK, 864, 60, 90, 60f, 90f, 90);
                    listSizeTypeDescriptions_ByGroupType.add(description60x90);
                    
                    SizeTypeDescription description76x100 = createSizeDescription(vSize30x40_UK, 1200, 76, 100, 76f, 100f, 80);
                    listSizeTypeDescriptions_ByGroupType.add(description76x100);
                }
                else if (groupType == SizeTypesHelper.TYPE_EASEL) {
                    // European easel group: the 6x6 and 5x7 easel keys, with price keys 36 and 35.
                    SizeTypeDescription description15x15Easel = createSizeDescription(vSize6x6Easel_UK, 36, 15, 15, 15f, 15f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description15x15Easel);

                    SizeTypeDescription description13x18Easel = createSizeDescription(vSize5x7Easel_UK, 35, 13, 18, 13f, 18f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description13x18Easel);
                }
            }
            else if (FPLocalize.isUK() || FPLocalize.isIE()) {
                if (groupType == SizeTypesHelper.TYPE_PHOTO) {
                    SizeTypeDescription description10x15 = createSizeDescription(vSize4x6_UK, 24, 4, 6, 4f, 6f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description10x15);
                    
                    SizeTypeDescription description13x13 = createSizeDescription(vSize5x5_UK, 25, 5, 5, 5f, 5f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description13x13);
                    
                    SizeTypeDescription description13x18 = createSizeDescription(vSize5x7_UK, 35, 5, 7, 5f, 7f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description13x18);
                    
                    SizeTypeDescription description15x20 = createSizeDescription(vSize6x8_UK, 48, 6, 8, 6f, 8f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description15x20);
                    
                    SizeTypeDescription description20x25 = createSizeDescription(vSize8x10_UK, 80, 8, 10, 8f, 10f, 120);
                    listSizeTypeDescriptions_ByGroupType.add(description20x25);
                }
                else {
                    // The nested else blocks give the same result as the flat if-else chains of
                    // the other regions: poster, then easel, otherwise nothing added.
                    if (groupType == SizeTypesHelper.TYPE_POSTER) {
                        SizeTypeDescription description20x30 = createSizeDescription(vSize8x12_UK, 96, 8, 12, 8f, 12f, 120);
                        listSizeTypeDescriptions_ByGroupType.add(description20x30);

                        SizeTypeDescription description25x38 = createSizeDescription(vSize10x15_UK, 150, 10, 15, 10f, 15f, 120);
                        listSizeTypeDescriptions_ByGroupType.add(description25x38);

                        SizeTypeDescription description30x45 = createSizeDescription(vSize12x18_UK, 216, 12, 18, 12f, 18f, 105);
                        listSizeTypeDescriptions_ByGroupType.add(description30x45);

                        SizeTypeDescription description60x90 = createSizeDescription(vSize24x36_UK, 864, 24, 36, 24f, 36f, 90);
                        listSizeTypeDescriptions_ByGroupType.add(description60x90);

                        SizeTypeDescription description76x100 = createSizeDescription(vSize30x40_UK, 1200, 30, 40, 30f, 40f, 80);
                        listSizeTypeDescriptions_ByGroupType.add(description76x100);
                    } else {
                        if (groupType == SizeTypesHelper.TYPE_EASEL) {
                            SizeTypeDescription description6x6Easel = createSizeDescription(vSize6x6Easel_UK, 36, 6, 6, 6.236f, 6.236f, 120);
                            listSizeTypeDescriptions_ByGroupType.add(description6x6Easel);

                            SizeTypeDescription description5x7Easel = createSizeDescription(vSize5x7Easel_UK, 35, 5, 7, 5.236f, 7.236f, 120);
                            listSizeTypeDescriptions_ByGroupType.add(description5x7Easel);
                        }
                    }
                }
            }
        }
        return listSizeTypeDescriptions_ByGroupType;
    }
    
    /**
     * Returns a new list on each call, holding objects from the group list just rebuilt.
     */
    public List<SizeTypeDescription> getVisibleSizeTypeDescriptions_ByGroupType(int groupType, boolean isSquare){
        List<SizeTypeDescription> list = new ArrayList<SizeTypeDescription>();
        // This call rebuilds the shared group list. The loop then reads it through the field,
        // which is the same instance as listAll.
        List<SizeTypeDescription> listAll = getSizeTypeDescriptions_ByGroupType(groupType);
        SizeTypeDescription description = null;
        for (int i = 0; i < listAll.size(); i++) {
            description = listSizeTypeDescriptions_ByGroupType.get(i);
            // Same easel shape filter as getVisibleSizeTypeDescriptions. UK 6.236 by 6.236 gives
            // 623 and 623, so it is shown only for square requests, while 5.236 by 7.236 gives 523
            // and 723, so it is shown only for non-square ones.
            if (!vSize4x6.equals(description.SizeTypeMainKey) && isEaselType(description.SizeTypeMainKey)) {
                // Easel sizes are only shown when their shape matches the requested one
                int width = (int) (description.SizeTypeWidth * 100);
                int height = (int) (description.SizeTypeHeight * 100);
                if (isSquare && width == height || !isSquare && width != height) {
                    list.add(description);
                }
            }
            else {
                list.add(description);
            }
        }
        return list;
    }

    public List<String> getVisibleSizeTypes_ByGroupType(int groupType, boolean isSquare) {
        // Keys of the visible sizes in one group, in group order.
        List<SizeTypeDescription> listVisible = getVisibleSizeTypeDescriptions_ByGroupType(groupType, isSquare);
        List<String> list = new ArrayList<String>();
        SizeTypeDescription description = null;
        for (int i = 0; i < listVisible.size(); i++) {
            description = listVisible.get(i);
            list.add(description.SizeTypeMainKey);
        }
        return list;
    }

    public List<String> getVisibleSizeTypeStandardTitles_ByGroupType(int groupType, boolean isSquare) {
        // Standard titles of the visible sizes in one group, in group order.
        List<SizeTypeDescription> listVisible = getVisibleSizeTypeDescriptions_ByGroupType(groupType, isSquare);
        List<String> list = new ArrayList<String>();
        SizeTypeDescription description = null;
        for (int i = 0; i < listVisible.size(); i++) {
            description = listVisible.get(i);
            list.add(description.SizeTypeStandardTitle);
        }
        return list;
    }

    public int getGroupType(String sizeType){
        // TYPE_PHOTO is the result for null, empty and any key not listed for the region,
        // including "2x3", and for regions outside the three groups.
        int iGroupType = TYPE_PHOTO;
        if(null == sizeType || sizeType.length() <= 0)
            return iGroupType;
        
        if (FPLocalize.isUS()) {// us
            // Exact, case-sensitive comparisons, unlike findSizeTypeDescription. US example:
            // "16x20" gives TYPE_POSTER and "easel_5x7" gives TYPE_EASEL.
            if(sizeType.equals(vSize4x6) || sizeType.equals(vSize5x5) ||
                    sizeType.equals(vSize5x7) || sizeType.equals(vSize8x10)){
                iGroupType = TYPE_PHOTO;
            }
            else if(sizeType.equals(vSize11x14) || sizeType.equals(vSize12x18) ||
                    sizeType.equals(vSize16x20) || sizeType.equals(vSize20x30)){
                iGroupType = TYPE_POSTER;
            }
            else if(sizeType.equals(vSize5x5Easel) || sizeType.equals(vSize5x7Easel)){
                iGroupType = TYPE_EASEL;
            }
        }
        else if (FPLocalize.isFR() || FPLocalize.isDE() || FPLocalize.isIT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE() || FPLocalize.isPL() || FPLocalize.isSE() || FPLocalize.isAT()) {
            // European keys: "6x8" is a photo and "8x12" a poster, and the easels use the 6x6 and
            // 5x7 easel keys.
            if(sizeType.equals(vSize4x6) || sizeType.equals(vSize5x5) ||
                    sizeType.equals(vSize5x7) || sizeType.equals(vSize6x8_UK) ||
                    sizeType.equals(vSize8x10)){
                iGroupType = TYPE_PHOTO;
            }
            else if(sizeType.equals(vSize8x12_UK) || sizeType.equals(vSize10x15_UK) ||
                    sizeType.equals(vSize12x18_UK) || sizeType.equals(vSize24x36_UK) ||
                    sizeType.equals(vSize30x40_UK)){
                iGroupType = TYPE_POSTER;
            }
            else if(sizeType.equals(vSize6x6Easel_UK) || sizeType.equals(vSize5x7Easel_UK)){
                iGroupType = TYPE_EASEL;
            }
        }
        else if (FPLocalize.isUK() || FPLocalize.isIE()) {
            // The UK constants hold the same strings as the European ones, so this branch
            // classifies the same keys in the same way.
            if(sizeType.equals(vSize4x6_UK) || sizeType.equals(vSize5x5_UK) ||
                    sizeType.equals(vSize5x7_UK) || sizeType.equals(vSize6x8_UK) ||
                    sizeType.equals(vSize8x10_UK)){
                iGroupType = TYPE_PHOTO;
            }
            else if(sizeType.equals(vSize8x12_UK) || sizeType.equals(vSize10x15_UK) ||
                    sizeType.equals(vSize12x18_UK) || sizeType.equals(vSize24x36_UK) ||
                    sizeType.equals(vSize30x40_UK)){
                iGroupType = TYPE_POSTER;
            }
            else if(sizeType.equals(vSize6x6Easel_UK) || sizeType.equals(vSize5x7Easel_UK)){
                iGroupType = TYPE_EASEL;
            }
        }
        return iGroupType;
    }
    
    public float getPhotoFrameThickness(String sizeKey){
        // Maps the key to a value from 90 to 600 and divides it by 300. Small sizes and any
        // unlisted key get 90. A null key throws NullPointerException.
        float thickness = 90; // Default.

        if (sizeKey.equals(vSize4x6) || sizeKey.equals(vSize5x5) || sizeKey.equals(vSize5x7) ||
                sizeKey.equals(vSize6x8_UK)) {
            thickness = 90;
        }
        else if (sizeKey.equals(vSize8x10) || sizeKey.equals(vSize8x12_UK)) {
            // 8x10 and 8x12 give 120 / 300 = 0.4.
            thickness = 120;
        }
        else if (sizeKey.equals(vSize10x15_UK)) {
            thickness = 200;
        }
        else if (sizeKey.equals(vSize11x14)) {
            thickness = 220;
        }
        else if (sizeKey.equals(vSize12x18)) {
            // Also matches the UK 12x18, since both constants hold "12x18": 240 / 300 = 0.8.
            thickness = 240;
        }
        else if (sizeKey.equals(vSize16x20)) {
            thickness = 320;
        }
        else if (sizeKey.equals(vSize20x30)) {
            thickness = 400;
        }
        else if (sizeKey.equals(vSize24x36_UK)) {
            thickness = 480;
        }
        else if (sizeKey.equals(vSize30x40_UK)) {
            thickness = 600;
        }

        // Worked example: "30x40" returns 600 / 300 = 2.0, and "4x6" returns 90 / 300 = 0.3.
        return thickness / 300f;
    }
    
    //-----------------Undo Transforms Alert---------------------//
    private static final String HISTORY_MAINKEY_KEY = "sizeHistoryMainKey";

    /**
     * Saves a sizeKey to persisted storage if the image should be able to
     * undo crop changes for the given zone and tab.
     * Otherwise, previous recorded sizeKey will be cleared.
     */
    public static void saveSizeHistory(String sizeType, int droppedZones, int droppedTab) {
        // Only two combinations store the key: "4x6" with droppedZones 1 and droppedTab 2, or
        // "5x7" with droppedZones 0 and droppedTab 1, with the size compared ignoring case. Every
        // other call clears the stored key, so at most one key is kept and the latest call
        // decides.
        boolean shouldUndoTransforms;
        if ("4x6".equalsIgnoreCase(sizeType)) {
            shouldUndoTransforms = droppedZones == 1 && droppedTab == 2;
        } else {
            shouldUndoTransforms = "5x7".equalsIgnoreCase(sizeType) && droppedZones == 0 && droppedTab == 1;
        }

        if(shouldUndoTransforms) {
            // Stored under a single preference key, so it replaces any earlier value.
            PersistData.instance().putString(HISTORY_MAINKEY_KEY, sizeType);
        } else {
            clearSizeHistory();
        }
    }

    /**
     * Check if the current sizeKey is the same as the past sizeKey history.
     *
     * @param currentSize The current sizeKey of the image.
     * @return true if it is the same as the past sizeKey. False otherwise, or
     *         if a sizeKey was not recorded.
     */
    public static boolean shouldShowUndoAlert(String currentSize) {
        // A missing key reads as null. TextUtils.isEmpty treats null and empty alike, so with
        // nothing recorded the result is false.
        String sizeHistory = PersistData.instance().getString(HISTORY_MAINKEY_KEY, null);
        // Compared ignoring case, so a saved "4x6" matches "4X6".
        return !TextUtils.isEmpty(sizeHistory) && sizeHistory.equalsIgnoreCase(currentSize);

    }

    /**
     * Clear the recorded sizeKey, if any.
     */
    public static void clearSizeHistory() {
        PersistData.instance().remove(HISTORY_MAINKEY_KEY);
    }

    //------------------------------------------------------------------------//
    
    public static class SizeTypeDescription{
        // MainKey
        public String SizeTypeMainKey;
        
        // In screen display, minimum name, mainly for table view, for example in ordering list
        public String SizeTypeMiniTitle;
        // Mini title without spaces
        public String SizeTypeMiniShortTitle;
        // In screen display, short name, for example 8×8
        public String SizeTypeShortTitle;
        
        // Short title with the first space replaced by a line break
        public String SizeTypeShortTitle_CartTableFormat;
        // Price key
        public int SizeTypePriceKey;
        
        // Standard name
        public String SizeTypeStandardTitle;
        // Title padded so that sizes line up with the same width
        public String SizeTypeSameWidthTitle;
        // Size description, like "16×20"
        public String SizeTypeSizeDescription;
        
        // if has free
        public boolean SizeTypeHasFree;
        // free size name key in the config JSON, like "Free4x6"
        public String FreeSizeTypeKeyInJSON;
        // default free copies number
        public int FreeSizeTypeDefFreeNum;
        
        // Pixels Per Inch for printing
        public int SizeTypePPI;
        // width
        public float SizeTypeWidth;
        // height
        public float SizeTypeHeight;
        // glossy finish
        public boolean SizeTypeGlossy;
        // matte finish
        public boolean SizeTypeMatte;
    }
}
