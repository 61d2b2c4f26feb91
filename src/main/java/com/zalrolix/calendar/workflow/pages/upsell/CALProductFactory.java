/*
 * Keeps one process-wide table of upsell SKU settings, parsed from a JSON object, and answers
 * product questions from it. updateSKUMap replaces the whole table: each entry becomes a SKUInfo
 * with a TYPE, colors, a size, image URLs chosen per device shape and, for some types, photo
 * layout data. CreateProduct then bundles the SKUInfo entries named in a JSON array into a
 * ProductInfo, and that object's banner URL query parameters set a top margin. The type checks,
 * getUpsellType, getDisplayName and the size checks look a key up in the table first. When the key
 * has no entry they fall back to prefix or substring tests on the key, so their answers change
 * once updateSKUMap has run.
 */
package com.zalrolix.calendar.workflow.pages.upsell;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.CALSizeTypesHelper;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.tools.CALUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only state is skuInfoHashMap, and the private constructor with the eagerly built sInstance
 * means there is one table for the whole process.
 */
public class CALProductFactory {

    /**
     * Maps a SKU key from the config JSON to its parsed SKUInfo. It is empty until updateSKUMap
     * runs, and until then every lookup falls back to the key-prefix rules.
     */
    private HashMap<String, SKUInfo> skuInfoHashMap;
    private static CALProductFactory sInstance = new CALProductFactory();
    /**
     * Product kinds that updateSKUMap assigns from the config type string; an unrecognised string
     * leaves the SKUInfo type null.
     */
    public enum TYPE {
        FRAME,
        EASEL,
        GIFT_BOX,
        HOLIDAY_CARD,
        CANVAS,
        PHOTO_BOOK,
        T_SHIRT,
        MORE_BOOKS,
        MORE_BOOKS_SQUARE,
        SMALLHARD_UPGRADE,
        SQUARE_SMALLHARD_UPGRADE,
        LARGEHARD_UPGRADE,
        SQUARE_LARGEHARD_UPGRADE,
        HOLIDAY_GIFTING,
        PHOTOTILE,
        FCCARD,
        GIFT,
        GIFT_GIF,
        INK
    }

    /**
     * Passed through CreateProduct onto ProductInfo unchanged; this class never reads it.
     */
    public enum UI_TYPE {
        UIFinalizeShown,
        UIFinalizeHidden
    }
    private CALProductFactory() {
         skuInfoHashMap = new HashMap<>();
    }

    public static CALProductFactory getInstance() {
        return sInstance;
    }

    /**
     * Rebuilds the table from an object whose keys are SKU keys and whose values describe each
     * SKU; values that are not JSON objects are skipped. Because of the clear() first, a key
     * absent from the new JSON disappears instead of keeping its old settings.
     */
    public void updateSKUMap(JSONObject jsonObject) {
        skuInfoHashMap.clear();
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            JSONObject valueJsonObj = jsonObject.optJSONObject(key);
            if (valueJsonObj != null) {
                SKUInfo skuInfo = new SKUInfo();
                skuInfo.setKey(key);
                // optString yields an empty string, not null, for a missing field, so absent names
                // and colors arrive as "".
                skuInfo.setButtonName(valueJsonObj.optString("button"));
                skuInfo.setDisplayName(valueJsonObj.optString("text"));
                skuInfo.setButtonColor(valueJsonObj.optString("Button Color"));
                skuInfo.setWelcomeCTAButtonTextColor(valueJsonObj.optString("button_text_color"));
                skuInfo.setButtonCaptionColor(valueJsonObj.optString("Button Title Color"));
                skuInfo.setWelcomeCTAButtonColor(valueJsonObj.optString("button_color"));
                // The first group of type names must match exactly, while the last five
                // (PhotoTile, fc, gift, gift_gif, ink) ignore case. For example "photoTile" maps
                // to PHOTOTILE, but "Frame" matches nothing and the type stays null.
                String typeString = valueJsonObj.optString("type", "");
                if (typeString.equals("frame")) {
                    skuInfo.setType(TYPE.FRAME);
                } else if (typeString.equals("canvas_ship")) {
                    skuInfo.setType(TYPE.CANVAS);
                } else if (typeString.equals("easel")) {
                    skuInfo.setType(TYPE.EASEL);
                } else if (typeString.equals("giftbox")) {
                    skuInfo.setType(TYPE.GIFT_BOX);
                } else if (typeString.equals("holiday_card")) {
                    skuInfo.setType(TYPE.HOLIDAY_CARD);
                } else if (typeString.equals("photobook")) {
                    skuInfo.setType(TYPE.PHOTO_BOOK);
                } else if (typeString.equals("tshirt")) {
                    skuInfo.setType(TYPE.T_SHIRT);
                } else if (typeString.equals("more_books_pcu")) {
                    skuInfo.setType(TYPE.MORE_BOOKS);
                } else if (typeString.equals("more_square_books_pcu")) {
                    skuInfo.setType(TYPE.MORE_BOOKS_SQUARE);
                } else if (typeString.equals("hard_cover_pcu")) {
                    skuInfo.setType(TYPE.SMALLHARD_UPGRADE);
                } else if (typeString.equals("hard_cover_pcu_8x8")) {
                    skuInfo.setType(TYPE.SQUARE_SMALLHARD_UPGRADE);
                } else if (typeString.equals("hard_cover_pcu_12x12")) {
                    skuInfo.setType(TYPE.SQUARE_LARGEHARD_UPGRADE);
                } else if (typeString.equals("hard_cover_pcu_8x11")) {
                    skuInfo.setType(TYPE.LARGEHARD_UPGRADE);
                } else if (typeString.equals("holiday_gifting_pcu")) {
                    skuInfo.setType(TYPE.HOLIDAY_GIFTING);
                }else if (typeString.equalsIgnoreCase(TYPE_TILES)){
                    skuInfo.setType(TYPE.PHOTOTILE);
                }else if (typeString.equalsIgnoreCase(TYPE_FC)){
                    skuInfo.setType(TYPE.FCCARD);
                }else if (typeString.equalsIgnoreCase(TYPE_GIFT)){
                    skuInfo.setType(TYPE.GIFT);
                }else if (typeString.equalsIgnoreCase(TYPE_GIFT_GIF)){
                    skuInfo.setType(TYPE.GIFT_GIF);
                }else if (typeString.equalsIgnoreCase(TYPE_INK)){
                    skuInfo.setType(TYPE.INK);
                }

                // optInt gives 0 for a missing width or height, so getSize then reports "0x0" and
                // both the 4x6 and 5x7 checks are false.
                skuInfo.setSizeWidth(valueJsonObj.optInt("width"));
                skuInfo.setSizeHeight(valueJsonObj.optInt("height"));
                skuInfo.setNoThanksColor(valueJsonObj.optString("no_thanks_color", ""));
                // upgrade stays null unless the config gives a non-empty value.
                String upgrade = valueJsonObj.optString("upgrade", "");
                if (!TextUtils.isEmpty(upgrade)) {
                    skuInfo.setUpgrade(upgrade);
                }
                JSONObject assetsJsonObj = valueJsonObj.optJSONObject("assets");
                if (assetsJsonObj != null) {
                    // These types use one background image chosen by device shape. frame,
                    // canvas_ship, easel, tshirt and any unknown type take the landscape/portrait
                    // branch instead.
                    if (typeString.equals("giftbox") || 
                        typeString.equals("holiday_card") ||
                        typeString.equals("photobook") ||
                        typeString.equals("more_books_pcu") ||
                        typeString.equals("more_square_books_pcu") ||
                        typeString.equals("hard_cover_pcu") ||
                        typeString.equals("hard_cover_pcu_8x11") ||
                        typeString.equals("hard_cover_pcu_8x8") ||
                        typeString.equals("hard_cover_pcu_12x12") ||
                        typeString.equals("holiday_gifting_pcu") ||
                        typeString.equalsIgnoreCase(TYPE_TILES) ||
                        typeString.equalsIgnoreCase(TYPE_FC) ||
                            typeString.equalsIgnoreCase(TYPE_GIFT) ||
                            typeString.equalsIgnoreCase(TYPE_GIFT_GIF) ||
                            typeString.equalsIgnoreCase(TYPE_INK)) {
                        // A device-specific background wins only when it is non-empty. For
                        // example, a PAD_3x4 device without background_ipad fails this test and
                        // then the PHONE_1x2 test, so it ends on the plain background key.
                        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4
                                && assetsJsonObj.optString("background_ipad") != null
                                && !assetsJsonObj.optString("background_ipad").isEmpty()) {
                            skuInfo.setFramePUrl(assetsJsonObj.optString("background_ipad"));
                        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2
                                && assetsJsonObj.optString("background_aspect_ratio_2") != null
                                && !assetsJsonObj.optString("background_aspect_ratio_2").isEmpty()) {
                            skuInfo.setFramePUrl(assetsJsonObj.optString("background_aspect_ratio_2"));
                        } else {
                            skuInfo.setFramePUrl(assetsJsonObj.optString("background"));
                        }
                    } else {
                        // framePUrl gets the portrait image here and the single background in the
                        // branch above, so readers of framePUrl get whichever one applies to the
                        // type.
                        skuInfo.setFrameLUrl(assetsJsonObj.optString("landscape"));
                        skuInfo.setFramePUrl(assetsJsonObj.optString("portrait"));
                        if (typeString.equals("tshirt")) {
                            if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                                assetsJsonObj.optString("background_ipad_a");
                                assetsJsonObj.optString("background_ipad_b");
                            } else {
                                assetsJsonObj.optString("background_a");
                                assetsJsonObj.optString("background_b");
                            }
                        }
                    }
                }
                //pca
                if (CALProductFactory.TYPE_TILES.equalsIgnoreCase(typeString) || valueJsonObj.has("photo_positions")){
                    // For a PhotoTile entry without photo_positions this passes null, and
                    // setPCAPhotoPositions then changes nothing.
                    skuInfo.setPCAPhotoPositions(valueJsonObj.optJSONObject("photo_positions"));
                    // no_thanks_color takes precedence; the generic color field fills it only when
                    // it came back empty.
                    if (TextUtils.isEmpty(skuInfo.getNoThanksColor())) {
                        skuInfo.setNoThanksColor(valueJsonObj.optString("color"));
                    }
                    try {
                        // getJSONObject throws JSONException when assets is missing or not an
                        // object. The catch leaves externalUrl unset and still stores the entry.
                        JSONObject assetJo = valueJsonObj.getJSONObject("assets");
                        if (assetJo != null && !TextUtils.isEmpty(assetJo.optString("external_url"))){
                            skuInfo.setExternalUrl(assetJo.optString("external_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // fc and ink entries get the same color fallback and external URL. snipeUrl is set
                // after the assets lookup, so an entry without an assets object also gets no
                // snipeUrl.
                if (CALProductFactory.TYPE_FC.equalsIgnoreCase(typeString) || CALProductFactory.TYPE_INK.equalsIgnoreCase(typeString)){
                    if (TextUtils.isEmpty(skuInfo.getNoThanksColor())) {
                        skuInfo.setNoThanksColor(valueJsonObj.optString("color"));
                    }
                    try {
                        JSONObject assetJo = valueJsonObj.getJSONObject("assets");
                        if (assetJo != null && !TextUtils.isEmpty(assetJo.optString("external_url"))){
                            skuInfo.setExternalUrl(assetJo.optString("external_url"));
                        }
                        skuInfo.setSnipeUrl(valueJsonObj.optString("snipe_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stored under its JSON key, which is the same key callers pass to every lookup
                // method here.
                skuInfoHashMap.put(key, skuInfo);
            }
        }
        // After parsing, each of the six frame keys that is present gets a localized color name as
        // its button text if the config left button empty. Keys missing from the config are not
        // added.
        if (skuInfoHashMap.containsKey(FramePriceA_BRT)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceA_BRT);
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BLACK));
            }
        }
        if (skuInfoHashMap.containsKey(FramePriceA_NB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceA_NB);
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_NATURAL));
            }
        }
        if (skuInfoHashMap.containsKey(FramePriceA_MB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceA_MB);
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BROWN));
            }
        }
        if (skuInfoHashMap.containsKey(FramePriceB_BRT)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceB_BRT);
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BLACK));
            }
        }
        if (skuInfoHashMap.containsKey(FramePriceB_NB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceB_NB);
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_NATURAL));
            }
        }
        if (skuInfoHashMap.containsKey(FramePriceB_MB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceB_MB);
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BROWN));
            }
        }
    }

    /**
     * Keys in skuArray with no table entry are skipped, so skus holds only known SKUs in array
     * order. firstSku alone supplies the display name, size, type and snipe URL. The code needs at
     * least one key to be in the table, because firstSku is used directly after the loop.
     */
    public ProductInfo CreateProduct(String banner, JSONArray skuArray, UI_TYPE uiType) {
        ProductInfo product = new ProductInfo();
        ArrayList<SKUInfo> skus = new ArrayList<>();
        SKUInfo firstSku = null;
        for (int i = 0; i < skuArray.length(); i++) {
            String key = skuArray.optString(i);
            if (skuInfoHashMap.get(key) != null) {
                skus.add(skuInfoHashMap.get(key));
            }
            // This check runs even when the lookup above found nothing, so firstSku stays null
            // until a known key appears. For keys ["x", "frame_5x7nb"] with only the second in the
            // table, firstSku is that frame entry.
            if (firstSku == null) {
                firstSku = skuInfoHashMap.get(key);
            }
        }

        product.setSkus(skus);
        // setBannerUrl also parses the URL's query parameters into the banner margin settings.
        product.setBannerUrl(banner);
        // The name goes through getDisplayName rather than the SKU's own field, so an empty config
        // text falls back to the built-in names.
        product.setDisplayName(getDisplayName(firstSku.getKey()));
        product.setSize(firstSku.getSize());
        product.setType(firstSku.getType());
        product.setUiType(uiType);
        product.setSnipeUrl(firstSku.getSnipeUrl());
        // T-shirt products also group their SKUs by the first part of each button name, which must
        // look like name|size.
        if (firstSku.getType() == TYPE.T_SHIRT) {
            product.setSkuMapForTShirt(skus);
        }

        return product;

    }

    /**
     * Returns the configured text when it is non-empty, otherwise a fixed name chosen by the key's
     * kind, otherwise null. For frames the region decides: in the UK or Ireland a 4x6 key such as
     * "frame_4x6bg" gives "Framed 6x4" and any other size gives "Framed 7x5". Elsewhere every
     * frame gives "Framed 5x7" whatever its size.
     */
    public String getDisplayName(String sku) {
        String displayName = null;
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            displayName = skuInfo.getDisplayName();
        }
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (isFrameUpsellType(sku)) {
            if (CALFPLocalize.isUK() || CALFPLocalize.isIE()) {
                if (is4x6Size(sku)) {
                    return kUpsellFrameDisplayName4x6UK;
                } else {
                    return kUpsellFrameDisplayName5x7UK;
                }
            }
            return kUpsellFrameDisplayName5x7US;

        } else if (isEaselUpsellType(sku)) {
            // The easel name is the size-type table's cart title for the easel_5x7 size, not
            // anything derived from the key passed in.
            return CALSizeTypesHelper.sharedController().findSizeTypeDescription(kEaselSize).SizeTypeShortTitle_CartTableFormat;

        } else if (isGiftBoxUpsellType(sku)) {
            return kUpsellGiftBoxDisplayName;

        } else if (isHolidayCardUpsellType(sku)) {
            return kUpsellHolidayCardDisplayName;

        } else if (isTShirtUpsellType(sku)) {
            return kUpsellTShirtDefaultDisplayName;
        }

        // Reached for keys whose kind has no built-in name, such as a canvas entry with empty text
        // or an unknown key.
        return null;
    }

    /**
     * A table entry always decides, even when its type is null because the type string was not
     * recognised. Without an entry, only seven prefix rules are tried in this order, and a key
     * that matches none of them is treated as FRAME.
     */
    public TYPE getUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType();
        }
        if (isGiftBoxUpsellType(sku)) {
            return TYPE.GIFT_BOX;

        } else if (isTShirtUpsellType(sku)) {
            return TYPE.T_SHIRT;
        } else if (isFrameUpsellType(sku)) {
            return TYPE.FRAME;
        } else if (isCanvasUpsellType(sku)) {
            return TYPE.CANVAS;
        } else if (isEaselUpsellType(sku)) {
            return TYPE.EASEL;
        } else if (isPhotoBookUpsellType(sku)) {
            return TYPE.PHOTO_BOOK;
        } else if (isHolidayCardUpsellType(sku)) {
            return TYPE.HOLIDAY_CARD;
        }
        return TYPE.FRAME;
    }

    /**
     * Every type check below has this shape. A table entry answers by comparing its TYPE, and only
     * a key missing from the table is judged by its prefix, so a key "frame_x" configured as
     * canvas_ship reports false here.
     */
    public boolean isFrameUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.FRAME;
        } else {
            return sku.startsWith("frame_");
        }
    }

    public boolean isEaselUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.EASEL;
        } else {
            // It needs both the prefix and an "up" substring, so "easel_5x7up" matches but
            // "easel_5x7" does not.
            return sku.startsWith("easel_") && sku.contains("up");
        }
    }

    public boolean isGiftBoxUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.GIFT_BOX;
        } else {
            return sku.startsWith("giftbox_");
        }
    }

    public boolean isHolidayCardUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.HOLIDAY_CARD;
        } else {
            return sku.startsWith("holidaycard_");
        }
    }

    public boolean isCanvasUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.CANVAS;
        } else {
            return sku.startsWith("canvas_");
        }
    }

    public boolean isPhotoBookUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.PHOTO_BOOK;
        } else {
            return sku.startsWith("photobook_");
        }
    }

    public boolean isPhotoTileUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.PHOTOTILE;
        } else {
            // The prefix has no trailing underscore, so any unknown key that starts with phototile
            // counts.
            return sku.startsWith("phototile");
        }
    }

    public boolean isFCCardUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.FCCARD;
        } else {
            return sku.startsWith("fc_pca");
        }
    }

    public boolean isINKUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.INK;
        } else {
            return sku.startsWith("inkcards_pca");
        }
    }

    public boolean isGIFTUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.GIFT;
        } else {
            // The prefix also matches keys like "gift_pca_a_react", so an unknown key of that form
            // is true here and in isGiftGifUpsellType.
            return sku.startsWith("gift_pca_a");
        }
    }

    public boolean isGiftGifUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.GIFT_GIF;
        } else {
            // An unknown key needs the longer gift_pca_a_react prefix to count here.
            return sku.startsWith("gift_pca_a_react");
        }
    }

    public boolean isTShirtUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.T_SHIRT;
        } else {
            return sku.startsWith("tshirt_");
        }
    }

    public boolean isMoreBooks(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.MORE_BOOKS;
        } else {
            return sku.startsWith("more_books_pcu");
        }
    }

    public boolean isMoreBooksSquare(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.MORE_BOOKS_SQUARE;
        } else {
            return sku.startsWith("more_square_books_pcu");
        }
    }

    public boolean isSmallHardUpgrade(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.SMALLHARD_UPGRADE;
        } else {
            // Without a table entry, this prefix also matches hard_cover_pcu_8x8, _8x11 and _12x12
            // keys, while the table path keeps those types apart.
            return sku.startsWith("hard_cover_pcu");
        }
    }

    public boolean isSquareSmallHardUpgrade(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.SQUARE_SMALLHARD_UPGRADE;
        } else {
            return sku.startsWith("hard_cover_pcu_8x8");
        }
    }

    public boolean isLargeHardUpgrade(String sku){
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null){
            return skuInfo.getType() == TYPE.LARGEHARD_UPGRADE;
        }else{
            return sku.startsWith("hard_cover_pcu_8x11");
        }
    }

    public boolean isSquareLargeHardUpgrade(String sku){
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null){
            return skuInfo.getType() == TYPE.SQUARE_LARGEHARD_UPGRADE;
        }else{
            return sku.startsWith("hard_cover_pcu_12x12");
        }
    }

    public boolean isHolidayGifting(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == TYPE.HOLIDAY_GIFTING;
        } else {
            return sku.startsWith("holiday_gifting_pcu");
        }
    }


    /**
     * Unlike the type checks above there is no prefix fallback, so a key not in the table gives
     * false.
     */
    public boolean isUpsellType(String sku, TYPE type) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == type;
        }
        return false;
    }

    /**
     * Table entries compare exact width and height, so a 6x4 entry is not 4x6. Keys outside the
     * table only need the substring; for example "frame_4x6bg" gives true.
     */
    public boolean is4x6Size(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getSizeWidth() == 4 && skuInfo.getSizeHeight() == 6;
        }
        return sku.contains(kSize_4x6);
    }

    public boolean is5x7Size(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getSizeWidth() == 5 && skuInfo.getSizeHeight() == 7;
        }
        return sku.contains(kSize_5x7);
    }

    /**
     * Returns null for any key that the last updateSKUMap did not load.
     */
    public SKUInfo getSKU(String key) {
        return skuInfoHashMap.get(key);
    }

    /**
     * Built by CreateProduct. The price and item text fields are set by callers, while
     * bannerTopMargin and smartTopMargin are derived only in setBannerUrl.
     */
    public static class ProductInfo implements Serializable {
        private String displayName;
        private String size;
        private String price;
        private List<SKUInfo> skus;
        private String bannerUrl;
        private TYPE type;
        private UI_TYPE uiType;
        private String itemPrice;
        private String itemShipping;
        private String itemSubtitle;
        private String itemTitle;
        private String itemDefaultChoose;
        /**
         * Groups SKUs by the text before | in their button name; only setSkuMapForTShirt fills it.
         */
        private HashMap<String, ArrayList<SKUInfo>> skuMapForTShirt;
        /**
         * Distinct sizes in first-seen order, gathered across every setSkuMapForTShirt call on
         * this object.
         */
        private ArrayList<String> sizeForTShirt = new ArrayList<>();
        private String backgroundUrl;
        /**
         * Pixels from the top, derived from the banner URL; Integer.MIN_VALUE marks a margin value
         * that failed to parse.
         */
        private int bannerTopMargin = 0;
        private boolean smartTopMargin = false;
        private String snipeUrl;

        public List<SKUInfo> getSkus() {
            return skus;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getSnipeUrl() {
            return snipeUrl;
        }

        public void setSnipeUrl(String snipeUrl) {
            this.snipeUrl = snipeUrl;
        }

        public void setSkus(List<SKUInfo> skus) {
            this.skus = skus;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public ArrayList<String> getSizeForTShirt() {
            return sizeForTShirt;
        }

        public HashMap<String, ArrayList<SKUInfo>> getSkuMapForTShirt() {
            return skuMapForTShirt;
        }

        /**
         * Each button name needs at least two |-separated tokens, name then size, and any extra
         * tokens are ignored. "Black|M" adds the SKU to the "Black" list and "M" to the sizes. A
         * name without a second token makes nextToken throw NoSuchElementException.
         */
        public void setSkuMapForTShirt(List<SKUInfo> skuList) {
            if (skuMapForTShirt == null) {
                skuMapForTShirt = new HashMap<String, ArrayList<SKUInfo>>();
            }
            // The map is rebuilt, but sizeForTShirt is not cleared, so sizes from an earlier call
            // stay listed.
            skuMapForTShirt.clear();
            ArrayList<String> keyList = new ArrayList<>();
            for (SKUInfo skuInfo:skuList){
                StringTokenizer stringTokenizer = new StringTokenizer(skuInfo.buttonName,"|");
                String name = stringTokenizer.nextToken();
                if (!keyList.contains(name)) {
                    keyList.add(name);
                    skuMapForTShirt.put(name, new ArrayList<SKUInfo>());
                }
                ArrayList<SKUInfo> skuInfos = skuMapForTShirt.get(name);
                skuInfos.add(skuInfo);
                String size = stringTokenizer.nextToken();
                if (!sizeForTShirt.contains(size)) {
                    sizeForTShirt.add(size);
                }
            }
        }

        /**
         * Reads query parameters from the banner URL. smart=true turns on the smart margin, and
         * the margin key for the device gives a fraction of the real screen height. On a default
         * device with normal_top_margin=0.05 and a screen height of 2000 pixels, bannerTopMargin
         * becomes 100.
         */
        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;

            Map<String,String> paramMap = extractParam(bannerUrl);
            if (null != paramMap && paramMap.size()>0){
                for(Map.Entry<String,String> entry:paramMap.entrySet()){
                    // Key and value both ignore case, so SMART=TRUE also counts.
                    if ("smart".equalsIgnoreCase(entry.getKey()) && "true".equalsIgnoreCase(entry.getValue())){
                        smartTopMargin = true;
                        break;
                    }
                }
                for(Map.Entry<String,String> entry:paramMap.entrySet()){
                    String topMarginKey;
                    // Only one key is read, chosen by device shape: ipad_top_margin, s8_top_margin
                    // or normal_top_margin. Margin keys for other shapes are ignored.
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())){
                        case PAD_3x4:
                            topMarginKey = "ipad_top_margin";
                            break;
                        case PHONE_1x2:
                            topMarginKey = "s8_top_margin";
                            break;
                        default:
                            topMarginKey = "normal_top_margin";
                            break;
                    }
                    if (topMarginKey.equalsIgnoreCase(entry.getKey())){
                        try {
                            Double rate = Double.valueOf(entry.getValue());
                            // The cast truncates toward zero, so 0.0333 of 2000 gives 66. A value
                            // that does not parse sets the MIN_VALUE marker, though a later
                            // matching key in the loop can still overwrite it.
                            bannerTopMargin = (int)(CALUtils.getRealScreenSize().height * rate);
                        } catch (Exception e) {
                            bannerTopMargin = Integer.MIN_VALUE;
                            e.printStackTrace();
                        }
                    }
                }

                // A failed margin also turns off the smart margin, while bannerTopMargin keeps the
                // MIN_VALUE marker for getBannerTopMargin.
                if (bannerTopMargin == Integer.MIN_VALUE){
                    smartTopMargin = false;
                }
            }


        }

        /**
         * Decodes the whole URL first, then splits the part after the first ?; if decoding fails,
         * the error is logged and the raw string is used. A ? at position 0 or as the last
         * character gives an empty map. A pair needs both sides non-empty, so "a=" and "=b" are
         * dropped, and "a=b=c" keeps only "b". Since decoding comes before splitting, an encoded &
         * or = inside a value also splits.
         */
        public Map<String,String> extractParam(String url){
            try {
                url = URLDecoder.decode(url,"UTF8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int index = url.indexOf("?");
            Map<String,String> paramMap = new HashMap<>();
            if (index > 0 && index < url.length()-1){
                String paramStr = url.substring(index+1);
                String[] pairs = paramStr.split("&");
                if (null != pairs && pairs.length>0){
                    for (int i=0;i<pairs.length;i++){
                        String[] kv = pairs[i].split("=");
                        if (null != kv && kv.length>1 && !TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])){
                            paramMap.put(kv[0],kv[1]);
                        }
                    }
                }
            }
            Log.d("product info","banner url = "+url+"   extractParam: "+paramMap);
            return paramMap;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public TYPE getType() {
            return type;
        }

        public void setType(TYPE type) {
            this.type = type;
        }

        public UI_TYPE getUiType() {
            return uiType;
        }

        public void setUiType(UI_TYPE uiType) {
            this.uiType = uiType;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getItemShipping() {
            return itemShipping;
        }

        public void setItemShipping(String itemShipping) {
            this.itemShipping = itemShipping;
        }

        public String getItemSubtitle() {
            return itemSubtitle;
        }

        public void setItemSubtitle(String itemSubtitle) {
            this.itemSubtitle = itemSubtitle;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemDefaultChoose() {
            return itemDefaultChoose;
        }

        public void setItemDefaultChoose(String itemDefaultChoose) {
            this.itemDefaultChoose = itemDefaultChoose;
        }

        public int getBannerTopMargin() {
            return bannerTopMargin;
        }

        /**
         * True only when the banner URL said smart=true and no margin value failed to parse.
         */
        public boolean useSmartTopmargin() {
            return smartTopMargin;
        }

    }

    /**
     * Settings for one SKU key, filled by updateSKUMap. The photo layout fields stay empty arrays
     * and a 0x0 size until setPCAPhotoPositions finds layout data.
     */
    public static class SKUInfo implements Serializable {
        private String frameLUrl;
        /**
         * Portrait image URL, or the single chosen background for types that use one.
         */
        private String framePUrl;
        private String frameSUrl;
        private String displayName;
        private int sizeWidth;
        private int sizeHeight;
        private TYPE type;
        private String key;
        private String buttonName;
        private String buttonColor;
        private String buttonCaptionColor;
        private String upgrade;
        private String welcomeCTAButtonColor;
        private String welcomeCTAButtonTextColor;
        private String noThanksColor;

        /**
         * Set only by setPCAPhotoPositions from banner_y_android and banner_y_android_old; missing
         * values read as 0.
         */
        private int bannerTopMarginOld = 0;
        private int bannerTopMargin = 0;
        //pca
        private Rect[] originalDrawableRects = {};
        /**
         * One row per photo holding eight corner offsets from that photo's bounding rectangle,
         * ordered tl x,y, tr x,y, br x,y, bl x,y.
         */
        private int[][] originalMargins = new int[0][0];
        private SizeF bgImageSize = new SizeF(0, 0);
        private String externalUrl;
        private String snipeUrl;
        public String getButtonCaptionColor() {
            return buttonCaptionColor;
        }

        public void setButtonCaptionColor(String buttonCaptionColor) {
            this.buttonCaptionColor = buttonCaptionColor;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public void setButtonColor(String buttonColor) {
            this.buttonColor = buttonColor;
        }

        public String getFrameSUrl() {
            return frameSUrl;
        }

        public void setFrameSUrl(String frameSUrl) {
            this.frameSUrl = frameSUrl;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getFramePUrl() {
            return framePUrl;
        }

        public void setFramePUrl(String framePUrl) {
            this.framePUrl = framePUrl;
        }

        public String getFrameLUrl() {
            return frameLUrl;
        }

        public void setFrameLUrl(String frameLUrl) {
            this.frameLUrl = frameLUrl;
        }

        public int getSizeWidth() {
            return sizeWidth;
        }

        public void setSizeWidth(int sizeWidth) {
            this.sizeWidth = sizeWidth;
        }

        public int getSizeHeight() {
            return sizeHeight;
        }

        public void setSizeHeight(int sizeHeight) {
            this.sizeHeight = sizeHeight;
        }

        public TYPE getType() {
            return type;
        }

        public void setType(TYPE type) {
            this.type = type;
        }

        /**
         * Formats width then height, so 5 and 7 give "5x7". It uses the default locale, so the
         * digits follow that locale's formatting.
         */
        public String getSize() {
            return String.format(Locale.getDefault(), "%dx%d",
                    sizeWidth, sizeHeight);
        }

        public String getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(String upgrade) {
            this.upgrade = upgrade;
        }

        public String getWelcomeCTAButtonColor() {
            return welcomeCTAButtonColor;
        }

        public void setWelcomeCTAButtonColor(String welcomeCTAButtonColor) {
            this.welcomeCTAButtonColor = welcomeCTAButtonColor;
        }

        public String getWelcomeCTAButtonTextColor() {
            return welcomeCTAButtonTextColor;
        }

        public void setWelcomeCTAButtonTextColor(String welcomeCTAButtonTextColor) {
            this.welcomeCTAButtonTextColor = welcomeCTAButtonTextColor;
        }

        public String getExternalUrl() {
            return externalUrl;
        }

        public void setExternalUrl(String externalUrl) {
            this.externalUrl = externalUrl;
        }

        /**
         * Picks the layout block by device shape: ipad for PAD_3x4, aspect_ratio_2 for PHONE_1x2,
         * and normal for DEFAULT and every other shape. A null object or a missing block leaves
         * all layout fields as they were.
         */
        public void setPCAPhotoPositions(JSONObject jo) {
            if (jo != null){
                String positionName = "normal";
                if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4){
                    positionName = "ipad";
                }else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT){

                }else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2){
                    positionName = "aspect_ratio_2";
                }
                JSONObject positionList = jo.optJSONObject(positionName);
                if (positionList != null){
                    bannerTopMargin = positionList.optInt("banner_y_android");
                    bannerTopMarginOld = positionList.optInt("banner_y_android_old");
                    // Missing background dimensions read as 0 and give a 0x0 size.
                    int bgWidth = positionList.optInt("background_width");
                    int bgHeight = positionList.optInt("background_height");
                    bgImageSize = new SizeF(bgWidth,bgHeight);
                    JSONArray array = positionList.optJSONArray("photos");
                    if (array != null && array.length()>0){
                        // The four corners of each photo are top-left, top-right, bottom-right and
                        // bottom-left, each as x then y; a missing key reads as 0.
                        String[] keys = {"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                        originalDrawableRects = new Rect[array.length()];
                        int pointPositions[][] = new int[array.length()][8];
                        originalMargins = new int[array.length()][8];
                        for (int i=0;i<array.length();i++){
                            try {
                                JSONObject object = array.optJSONObject(i);
                                JSONObject poistionJo = object.optJSONObject("positions");
                                for (int kIndex=0;kIndex<keys.length;kIndex++){
                                    pointPositions[i][kIndex] = poistionJo.optInt(keys[kIndex]);
                                }
                                // The bounding box of the four corners becomes the photo's
                                // rectangle, and each margin is that corner's offset from the box
                                // edges it belongs to. For tl(10,20), tr(110,25), br(105,130),
                                // bl(5,125), the rect is 5,20,110,130 and the margins are 5,0,
                                // 0,5, -5,0, 0,-5, so offsets from the right and bottom edges are
                                // zero or negative.
                                int left = Math.min(Math.min(Math.min(pointPositions[i][0],pointPositions[i][2]),pointPositions[i][4]),pointPositions[i][6]);
                                int right = Math.max(Math.max(Math.max(pointPositions[i][0],pointPositions[i][2]),pointPositions[i][4]),pointPositions[i][6]);
                                int top = Math.min(Math.min(Math.min(pointPositions[i][1],pointPositions[i][3]),pointPositions[i][5]),pointPositions[i][7]);
                                int bottom = Math.max(Math.max(Math.max(pointPositions[i][1],pointPositions[i][3]),pointPositions[i][5]),pointPositions[i][7]);
                                originalDrawableRects[i] = new Rect(left,top,right,bottom);

                                originalMargins[i][0] = pointPositions[i][0]-left;
                                originalMargins[i][1] = pointPositions[i][1]-top;
                                originalMargins[i][2] = pointPositions[i][2]-right;
                                originalMargins[i][3] = pointPositions[i][3]-top;
                                originalMargins[i][4] = pointPositions[i][4]-right;
                                originalMargins[i][5] = pointPositions[i][5]-bottom;
                                originalMargins[i][6] = pointPositions[i][6]-left;
                                originalMargins[i][7] = pointPositions[i][7]-bottom;


                            } catch (Exception e) {
                                // A photo entry without positions throws before its rectangle is
                                // set. That rectangle stays null and its margins stay 0, while
                                // later photos are still read.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the stored array itself, so callers share it with this SKUInfo.
         */
        public int[][] getOriginalMargins() {
            return originalMargins;
        }
        public Rect[] getOriginalDrawableRects() {
            return originalDrawableRects;
        }
        public SizeF getBgImageSize() {
            return bgImageSize;
        }

        public String getNoThanksColor() {
            return noThanksColor;
        }

        public void setNoThanksColor(String noThanksColor) {
            this.noThanksColor = noThanksColor;
        }

        public String getSnipeUrl() {
            return snipeUrl;
        }

        public void setSnipeUrl(String snipeUrl) {
            this.snipeUrl = snipeUrl;
        }
    }

    private static final String kSize_4x6 = "4x6";
    private static final String kSize_5x7 = "5x7";
    private static final String kCanvasSize = "8x10";
    /**
     * Size-type name that getDisplayName looks up for easel keys.
     */
    private static final String kEaselSize = "easel_5x7";
    private static final String kFrameBG_4x6 = "frame_4x6bg";
    private static final String kFrameBG_5x7 = "frame_5x7bg";
    private static final String kUpsellFrameDisplayName5x7US = "Framed 5x7";
    private static final String kUpsellFrameDisplayName4x6UK = "Framed 6x4";
    private static final String kUpsellFrameDisplayName5x7UK = "Framed 7x5";
    private static final String kUpsellGiftBoxDisplayName = "Photo Box";
    private static final String kUpsellHolidayCardDisplayName = "Holiday Card";
    private static final String kUpsellTShirtDefaultDisplayName = "T Shirt";
    /**
     * Frame keys that get a default color button name at the end of updateSKUMap.
     */
    private static final String FramePriceA_MB = "frame_5x7mb";
    private static final String FramePriceA_NB = "frame_5x7nb";
    private static final String FramePriceA_BRT = "frame_5x7brt";
    private static final String FramePriceB_MB = "frame_5x7mb2";
    private static final String FramePriceB_NB = "frame_5x7nb2";
    private static final String FramePriceB_BRT = "frame_5x7br2";
    private static final String EaselPriceA = "easel_5x7up";
    private static final String EaselPriceB = "easel_5x7up2";
    /**
     * Type strings matched case-insensitively in updateSKUMap; TYPE_TILES also triggers photo
     * layout parsing.
     */
    private static final String TYPE_TILES = "PhotoTile";
    private static final String TYPE_FC = "fc";
    private static final String TYPE_GIFT = "gift";
    private static final String TYPE_GIFT_GIF = "gift_gif";
    private static final String TYPE_INK = "ink";
    private static final String TYPE_MORE_BOOKS_SQUARE = "more_square_books_pcu";
    private static final String TYPE_SQUARE_SMALL_HARD_UPGRADE = "hard_cover_pcu_8x8";
    private static final String TYPE_SQUARE_LARGE_HARD_UPGRADE = "hard_cover_pcu_12x12";
}
