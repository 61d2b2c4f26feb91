/*
 * Keeps one shared map from SKU key to SKUInfo, built from a JSON object of SKU definitions, and
 * builds ProductInfo bundles from JSON arrays of those keys. updateSKUMap must run before
 * CreateProduct, getDisplayName or the is...() checks can find anything, and each call replaces
 * the whole map. Each SKUInfo gets button text and colours, a PRODUCT type mapped from its "type"
 * string, a size, and background image URLs picked by device type. setPCAPhotoPositions adds photo
 * bounding boxes and corner offsets from a separate JSON object. The is...() checks answer from a
 * SKU's stored type when the key is in the map, and from a key prefix otherwise.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager.PRODUCT;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * This class is the Factory class to create ProductInfo
 * 
 */
public class ProductFactory {

    /**
     * Serializable group of SKUs plus the name, size, type and snipe URL copied from the first
     * known SKU by CreateProduct. bannerTopMargin and smartTopMargin change only through
     * setBannerUrl.
     */
    public static class ProductInfo implements Serializable {
        private List<SKUInfo>     skus;
        private String            displayName;
        private String            size;
        private String            price;
        private String            backgroundUrl;
        private String            bannerUrl;
        private String            itemTitle;
        private String            itemSubtitle;
        private String            itemPrice;
        private String            itemShipping;
        private ProductCheckoutManager.PRODUCT             type;
        private String            itemDefaultChoose;
        private String            snipeUrl;

        /**
         * Top margin in pixels: 0 until setBannerUrl finds a matching ratio parameter, and
         * Integer.MIN_VALUE when that ratio fails to parse.
         */
        private int               bannerTopMargin = 0;
        private boolean           smartTopMargin  = false;

        public List<SKUInfo> getSkus() {
            return skus;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String url) {
            backgroundUrl = url;
        }

        public String getSnipeUrl() {
            return snipeUrl;
        }

        public void setSnipeUrl(String url) {
            snipeUrl = url;
        }

        public void setSkus(List<SKUInfo> skus) {
            this.skus = skus;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        /**
         * Values set by an earlier call are not reset here, so a URL without "smart" or a margin
         * parameter keeps the previous smartTopMargin and bannerTopMargin.
         */
        public void setBannerUrl(String url) {
            bannerUrl = url;

            // extractParam returns an empty map rather than null when there is no query, so the
            // size check simply skips the loop in that case.
            Map<String, String> mapParam = extractParam(url);
            if (mapParam != null && mapParam.size() > 0) {
                for (Map.Entry<String, String> param : mapParam.entrySet()) {
                    // The key and the value are both compared without regard to case, so
                    // "SMART=True" also turns smart margin on. Any other value leaves the flag as
                    // it was.
                    if ("smart".equalsIgnoreCase(param.getKey())) {
                        if ("true".equalsIgnoreCase(param.getValue())) {
                            smartTopMargin = true;
                        }
                    }
                    // use margin top factor
                    CommonUtils.DeviceType deviceType = CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance());
                    String paramName = "normal_top_margin";
                    if (deviceType == CommonUtils.DeviceType.PAD_3x4) {
                        paramName = "ipad_top_margin";
                    }
                    else if (deviceType == CommonUtils.DeviceType.PHONE_1x2) {
                        paramName = "s8_top_margin";
                    }
                    if (paramName.equalsIgnoreCase(param.getKey())) {
                        try {
                            Double ratio = Double.valueOf(param.getValue());
                            // calculate real margin top
                            bannerTopMargin = (int) (ratio.doubleValue() * (double) Utils.getRealScreenSize().height);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // A non-numeric value such as "abc" throws NumberFormatException from
                            // Double.valueOf and lands here, setting the sentinel.
                            bannerTopMargin = Integer.MIN_VALUE;
                        }
                    }
                }
                // This runs after the loop, so a bad ratio turns smart margin off whatever order
                // the parameters came in.
                if (bannerTopMargin == Integer.MIN_VALUE) {
                    smartTopMargin = false;
                }
            }
        }

        /**
         * Extract parameters as key-value pair from the url
         * 
         * @param url
         *            Request URL
         * @return A map of extracted key-value pair parameters.
         */
        public Map<String, String> extractParam(String url) {
            // decode the url
            try {
                // The whole URL is percent-decoded before it is split, so an encoded "&" or "="
                // inside a value becomes a separator. If decoding throws, the raw string is used.
                url = URLDecoder.decode(url, "UTF8");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // A query is read only when "?" is neither the first nor the last character. "img?"
            // and "?a=1" both give an empty map.
            int pos = url.indexOf("?");
            Map<String, String> result = new HashMap<>();
            if (pos > 0 && pos < url.length() - 1) {
                String sub = url.substring(pos + 1);
                String[] pairs = sub.split("&");
                if (pairs != null && pairs.length > 0) {
                    for (int i = 0; i < pairs.length; i++) {
                        // Only the first two parts are used, so "k=v=w" stores k→v. "k=" splits to
                        // a single part because String.split drops trailing empty strings, so it
                        // is skipped. When a key repeats, the later value wins.
                        String[] pair = pairs[i].split("=");
                        if (pair == null || pair.length <= 1) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                            result.put(pair[0], pair[1]);
                        }
                    }
                }
            }
            Log.d("product info", "banner url = " + url + "   extractParam: " + result);
            return result;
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

        public PRODUCT getType() {
            return type;
        }

        public void setType(PRODUCT type) {
            this.type = type;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(String price) {
            this.itemPrice = price;
        }

        public String getItemShipping() {
            return itemShipping;
        }

        public void setItemShipping(String shipping) {
            this.itemShipping = shipping;
        }

        public String getItemSubtitle() {
            return itemSubtitle;
        }

        public void setItemSubtitle(String subtitle) {
            this.itemSubtitle = subtitle;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String title) {
            this.itemTitle = title;
        }

        public String getItemDefaultChoose() {
            return itemDefaultChoose;
        }

        public void setItemDefaultChoose(String defaultChoose) {
            this.itemDefaultChoose = defaultChoose;
        }

        /**
         * Returns 0 if no matching ratio was seen, and Integer.MIN_VALUE if the ratio could not be
         * parsed.
         */
        public int getBannerTopMargin() {
            return bannerTopMargin;
        }

        public boolean useSmartTopmargin() {
            return smartTopMargin;
        }

    }

    /**
     * One entry of the SKU map. updateSKUMap fills its display fields, and setPCAPhotoPositions
     * fills its photo layout.
     */
    public static class SKUInfo implements Serializable {
        private String               key;
        private String               buttonName;
        private String               buttonColor;
        private String               buttonCaptionColor;
        private String               displayName;
        private String               framePUrl;
        private String               frameLUrl;
        private String               frameSUrl;
        private String               externalUrl;
        private String               upgrade;
        private int                  sizeWidth;
        private int                  sizeHeight;
        private ProductCheckoutManager.PRODUCT      type;
        /**
         * Both margins are read as raw integers from the device-specific positions object in
         * setPCAPhotoPositions. They stay 0 otherwise.
         */
        private int                  bannerTopMarginOld = 0;
        private int                  bannerTopMargin    = 0;

        /**
         * For each photo: originalDrawableRects holds its axis-aligned bounding box, and
         * originalMargins holds eight corner offsets from that box. Both arrays have one row per
         * photo.
         */
        private Rect[]               originalDrawableRects;
        private int[][]              originalMargins;
        private SizeF                bgImageSize;

        private String               welcomeCTAButtonTextColor;
        private String               welcomeCTAButtonColor;

        private String               noThanksColor;
        private String               snipeUrl;

        /**
         * Starts with empty arrays and a 0x0 size. Only setPCAPhotoPositions replaces them, and
         * always with new non-null values, so these getters never return null.
         */
        public SKUInfo() {
            originalDrawableRects = new Rect[0];
            originalMargins = new int[0][0];
            bgImageSize = new SizeF(0, 0);
        }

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

        public PRODUCT getType() {
            return type;
        }

        public void setType(PRODUCT type) {
            this.type = type;
        }

        /**
         * Built on each call from width and height, for example 5 and 7 give "5x7". Formatting
         * uses the default locale, so with some locales the digits are not ASCII.
         */
        public String getSize() {

            return String.format(Locale.getDefault(), "%dx%d", sizeWidth, sizeHeight);
        }

        public String getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(String upgradeSku) {
            this.upgrade = upgradeSku;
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
         * Reads one sub-object chosen by device type: "ipad" for PAD_3x4, "aspect_ratio_2" for
         * PHONE_1x2, and "normal" for every other type. If that sub-object is absent, all fields
         * keep their earlier values.
         */
        public void setPCAPhotoPositions(JSONObject photopositionsJSON) {
            if (photopositionsJSON == null) {
                return;
            }

            CommonUtils.DeviceType deviceType = CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance());
            String deviceKey = "normal";
            if (deviceType == CommonUtils.DeviceType.PAD_3x4) {
                deviceKey = "ipad";
            }
            else if (deviceType != CommonUtils.DeviceType.DEFAULT && deviceType == CommonUtils.DeviceType.PHONE_1x2) {
                deviceKey = "aspect_ratio_2";
            }
            JSONObject positionsJSON = photopositionsJSON.optJSONObject(deviceKey);
            if (positionsJSON != null) {
                // optInt yields 0 for missing keys, so the margins and the background size default
                // to 0.
                bannerTopMargin = positionsJSON.optInt("banner_y_android");
                bannerTopMarginOld = positionsJSON.optInt("banner_y_android_old");
                int bgWidth = positionsJSON.optInt("background_width");
                int bgHeight = positionsJSON.optInt("background_height");
                bgImageSize = new SizeF(bgWidth, bgHeight);
                JSONArray photos = positionsJSON.optJSONArray("photos");

                if (photos != null && photos.length() > 0) {
                    // The corners go top-left, top-right, bottom-right, bottom-left, each as x
                    // then y. Even indexes are x values and odd indexes are y values, and the
                    // margin code below depends on this order.
                    String[] keys = { "tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly" };
                    // The arrays are replaced only when "photos" is non-empty. An empty or missing
                    // list keeps the earlier arrays.
                    int[][] positions = new int[photos.length()][8];
                    originalDrawableRects = new Rect[photos.length()];
                    originalMargins = new int[photos.length()][8];

                    for (int i = 0; i < photos.length(); i++) {
                        try {
                            JSONObject photo = photos.optJSONObject(i);
                            // If an entry is not an object, or has no "positions" object, the
                            // exception is caught below. That row's rect stays null and its
                            // margins stay all zero, while the other photos are still processed.
                            JSONObject rects = photo.optJSONObject("positions");

                            // top left x
                            // top left y
                            // top right x
                            // top right y
                            // bottom right x
                            // bottom right y
                            // bottom left x
                            // bottom left y
                            for (int j = 0; j < 8; j++) {
                                positions[i][j] = rects.optInt(keys[j]);
                            }

                            // The bounding box is the min and max of the four x and the four y
                            // values. Example: corners (10,20), (110,25), (105,150), (5,140) give
                            // left 5, right 110, top 20 and bottom 150.
                            int left = Math.min(Math.min(Math.min(positions[i][0], positions[i][2]), positions[i][4]),
                                    positions[i][6]);
                            int right = Math.max(Math.max(Math.max(positions[i][0], positions[i][2]), positions[i][4]),
                                    positions[i][6]);
                            int top = Math.min(Math.min(Math.min(positions[i][1], positions[i][3]), positions[i][5]),
                                    positions[i][7]);
                            int bottom = Math.max(Math.max(Math.max(positions[i][1], positions[i][3]), positions[i][5]),
                                    positions[i][7]);

                            // Each corner's offset is measured from the box edges it touches. Left
                            // corners' x is measured from left, right corners' x from right, top
                            // corners' y from top, and bottom corners' y from bottom. With the
                            // example above: top-left (5,0), top-right (0,5), bottom-right (-5,0),
                            // bottom-left (0,-10).
                            originalDrawableRects[i] = new Rect(left, top, right, bottom);
                            // top left x
                            // top left y
                            // top right x
                            // top right y
                            // bottom right x
                            // bottom right y
                            // bottom left x
                            // bottom left y
                            originalMargins[i][0] = positions[i][0] - left;
                            originalMargins[i][1] = positions[i][1] - top;
                            originalMargins[i][2] = positions[i][2] - right;
                            originalMargins[i][3] = positions[i][3] - top;
                            originalMargins[i][4] = positions[i][4] - right;
                            originalMargins[i][5] = positions[i][5] - bottom;
                            originalMargins[i][6] = positions[i][6] - left;
                            originalMargins[i][7] = positions[i][7] - bottom;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        /**
         * Returns the internal array itself, not a copy, so changes made by the caller show up in
         * this SKUInfo.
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

    /**
     * Public type strings. The is...() checks use them as key prefixes for SKUs that are not in
     * the map, and updateSKUMap uses some of them to match the "type" field.
     */
    public static final String    TYPE_HOLIDAY_CARD            = "holiday_card";
    public static final String    TYPE_MORE_BOOKS_PCU          = "more_books_pcu";
    public static final String    TYPE_SMALL_HARD_COVER_PCU    = "hard_cover_pcu";
    public static final String    TYPE_LARGE_HARD_COVER_PCU    = "hard_cover_pcu_8x11";
    public static final String    TYPE_HOLIDAY_GIFTING_PCU     = "holiday_gifting_pcu";
    public static final String    TYPE_PHOTO_TILE              = "phototile";

    public static final String    TYPE_INK_CARDS_PCA           = "inkcards_pca";

    public static final String    TYPE_FC_PCA                  = "fc_pca";
    
    public static final String    TYPE_GIFT_PCA                = "gift_pca";
    
    public static final String    TYPE_GIFT_PCA_A_REACT        = "gift_pca_a_react";

    private static final String   TYPE_FC                      = "fc";
    private static final String   TYPE_GIFT                    = "gift";
    private static final String   TYPE_GIFT_GIF                = "gift_gif";
    private static final String   TYPE_INK                     = "ink";


    /**
     * Keys of the six frame SKUs whose empty button names updateSKUMap fills with colour titles
     * from resources.
     */
    private static final String   FramePriceA_BRT="frame_5x7brt";
    private static final String   FramePriceA_NB="frame_5x7nb";
    private static final String   FramePriceA_MB="frame_5x7mb";
    private static final String   FramePriceB_BRT="frame_5x7br2";
    private static final String   FramePriceB_NB="frame_5x7nb2";
    private static final String   FramePriceB_MB="frame_5x7mb2";
    private static final String   TYPE_TILES                   = "PhotoTile";
    private static final String   TYPE_MORE_BOOKS_SQUARE       = "more_square_books_pcu";
    private static final String   TYPE_SQUARE_SMALL_HARD_UPGRADE = "hard_cover_pcu_8x8";
    private static final String   TYPE_SQUARE_LARGE_HARD_UPGRADE = "hard_cover_pcu_12x12";
    private static final String   TYPE_HOLIDAY_GIFTING_PCU_SQUARE  = "holiday_gifting_pcu_square";

    /**
     * Created eagerly and shared by the whole process. The map below is a plain HashMap with no
     * synchronization in this class.
     */
    private static ProductFactory sInstance                    = new ProductFactory();

    private HashMap<String, SKUInfo> skuInfoHashMap;

    private ProductFactory() {
        skuInfoHashMap = new HashMap<String, SKUInfo>();
    }

    public static ProductFactory getInstance() {
        return sInstance;
    }

    /**
     * Update SKU Map from the JSONObject
     * 
     * @param jsonObj
     */
    public void updateSKUMap(JSONObject jsonObj) {
        // Cleared first, so a SKU missing from the new JSON is no longer found by any lookup
        // afterwards.
        skuInfoHashMap.clear();
        Iterator<String> it = jsonObj.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Values that are not JSON objects are skipped without an entry.
            JSONObject json = jsonObj.optJSONObject(key);
            if (json != null) {
                SKUInfo skuInfo = new SKUInfo();
                skuInfo.setKey(key);
                // optString returns "" for missing keys, so these fields are empty strings rather
                // than null. Two separate colour pairs are read from differently named keys.
                skuInfo.setButtonName(json.optString("button"));
                skuInfo.setDisplayName(json.optString("text"));
                skuInfo.setButtonColor(json.optString("Button Color"));
                skuInfo.setWelcomeCTAButtonTextColor(json.optString("button_text_color"));
                skuInfo.setButtonCaptionColor(json.optString("Button Title Color"));
                skuInfo.setWelcomeCTAButtonColor(json.optString("button_color"));

                // The book, card and gifting types must match exactly. PhotoTile, fc, gift,
                // gift_gif and ink are matched without regard to case. For example, "phototile"
                // maps to UPSELL_TILES, while "Holiday_Card" matches nothing and leaves the type
                // null.
                String type = json.optString("type", "");
                if (type.equals(TYPE_HOLIDAY_CARD)) {
                    skuInfo.setType(PRODUCT.UPSELL_HOLIDAY_CARD);
                }
                else if (type.equals(TYPE_MORE_BOOKS_PCU)) {
                    skuInfo.setType(PRODUCT.UPSELL_MORE_BOOKS);
                }
                else if(type.equals(TYPE_MORE_BOOKS_SQUARE)){
                    skuInfo.setType(PRODUCT.UPSELL_SQUARE_MORE_BOOKS);
                }
                else if (type.equals(TYPE_SMALL_HARD_COVER_PCU)) {
                    skuInfo.setType(PRODUCT.UPSELL_SMALLHARD_UPGRADE);
                }
                else if(type.equals(TYPE_SQUARE_SMALL_HARD_UPGRADE)){
                    skuInfo.setType(PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE);
                }
                else if(type.equals(TYPE_SQUARE_LARGE_HARD_UPGRADE)){
                    skuInfo.setType(PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE);
                }
                else if (type.equals(TYPE_LARGE_HARD_COVER_PCU)) {
                    skuInfo.setType(PRODUCT.UPSELL_LARGEHARD_UPGRADE);
                }
                else if (type.equals(TYPE_HOLIDAY_GIFTING_PCU)) {
                    skuInfo.setType(PRODUCT.UPSELL_HOLIDAY_GIFTING);
                }
                else if(type.equals(TYPE_HOLIDAY_GIFTING_PCU_SQUARE)){
                    skuInfo.setType(PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE);
                }
                else if (type.equalsIgnoreCase(TYPE_TILES)) {
                    skuInfo.setType(PRODUCT.UPSELL_TILES);
                }
                else if(type.equalsIgnoreCase(TYPE_FC)){
                    skuInfo.setType(PRODUCT.UPSELL_FC);
                }
                else if(type.equalsIgnoreCase(TYPE_GIFT)){
                    skuInfo.setType(PRODUCT.UPSELL_GIFT);
                }
                else if(type.equalsIgnoreCase(TYPE_GIFT_GIF)){
                    skuInfo.setType(PRODUCT.UPSELL_GIFT_GIF);
                }
                else if(type.equalsIgnoreCase(TYPE_INK)){
                    skuInfo.setType(PRODUCT.UPSELL_INK);
                }
                // Missing width or height give 0, so getSize would return "0x0".
                skuInfo.setSizeWidth(json.optInt("width"));
                skuInfo.setSizeHeight(json.optInt("height"));
                skuInfo.setNoThanksColor(json.optString("no_thanks_color", ""));
                // upgrade is set only when non-empty, so it stays null rather than "" when absent.
                String upgradeKey = json.optString("upgrade", "");
                if (!TextUtils.isEmpty(upgradeKey)) {
                    skuInfo.setUpgrade(upgradeKey);
                }
                JSONObject assets = json.optJSONObject("assets");
                if (assets != null) {
                    // For these exact-case PCU types, one background goes into FramePUrl. PAD_3x4
                    // uses a non-empty background_ipad, PHONE_1x2 uses a non-empty
                    // background_aspect_ratio_2, and everything else falls back to "background".
                    // All other types get separate landscape and portrait URLs instead.
                    if (type.equals(TYPE_HOLIDAY_CARD) || type.equals(TYPE_MORE_BOOKS_PCU) || type.equals(TYPE_MORE_BOOKS_SQUARE)
                            || type.equals(TYPE_SMALL_HARD_COVER_PCU)
                            || type.equals(TYPE_LARGE_HARD_COVER_PCU)
                            || type.equals(TYPE_SQUARE_SMALL_HARD_UPGRADE)
                            || type.equals(TYPE_SQUARE_LARGE_HARD_UPGRADE)
                            || type.equals(TYPE_HOLIDAY_GIFTING_PCU)
                            || type.equals(TYPE_HOLIDAY_GIFTING_PCU_SQUARE)) {
                        // special PCU background image
                        if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4
                                && assets.optString("background_ipad") != null
                                && !assets.optString("background_ipad").isEmpty()) {
                            // use the iPad background
                            skuInfo.setFramePUrl(assets.optString("background_ipad"));
                        }
                        else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2
                                && assets.optString("background_aspect_ratio_2") != null
                                && !assets.optString("background_aspect_ratio_2").isEmpty()) {
                            // use the background for 1x2 phones
                            skuInfo.setFramePUrl(assets.optString("background_aspect_ratio_2"));
                        }
                        else {
                            skuInfo.setFramePUrl(assets.optString("background"));
                        }
                    }
                    else {
                        // assets
                        skuInfo.setFrameLUrl(assets.optString("landscape"));
                        skuInfo.setFramePUrl(assets.optString("portrait"));
                    }
                }
                // Stored even when the type was not recognised. The is...() checks then return
                // false for this key, because its stored type is null.
                skuInfoHashMap.put(key, skuInfo);
            }
        }

        // Runs after the loop so it sees the final map. For each of the six frame keys present
        // with an empty button name, a colour title from app resources is filled in. The A and B
        // variants share the same three titles.
        if(skuInfoHashMap.containsKey(FramePriceA_BRT)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceA_BRT);
            if(TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(PurpleRainApp.getLastInstance().getString(R.string.TITLE_UPSELL_BLACK));
            }
        }
        if(skuInfoHashMap.containsKey(FramePriceA_NB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceA_NB);
            if(TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(PurpleRainApp.getLastInstance().getString(R.string.TITLE_UPSELL_NATURAL));
            }
        }
        if(skuInfoHashMap.containsKey(FramePriceA_MB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceA_MB);
            if(TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(PurpleRainApp.getLastInstance().getString(R.string.TITLE_UPSELL_BROWN));
            }
        }

        if(skuInfoHashMap.containsKey(FramePriceB_BRT)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceB_BRT);
            if(TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(PurpleRainApp.getLastInstance().getString(R.string.TITLE_UPSELL_BLACK));
            }
        }
        if(skuInfoHashMap.containsKey(FramePriceB_NB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceB_NB);
            if(TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(PurpleRainApp.getLastInstance().getString(R.string.TITLE_UPSELL_NATURAL));
            }
        }
        if(skuInfoHashMap.containsKey(FramePriceB_MB)) {
            SKUInfo skuInfo = skuInfoHashMap.get(FramePriceB_MB);
            if(TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(PurpleRainApp.getLastInstance().getString(R.string.TITLE_UPSELL_BROWN));
            }
        }
    }

    /**
     * Create ProductInfo from a JSONArray
     * 
     * @param skuList
     *            JSONArray which contains SKUs
     * @return A ProductInfo
     */
    public ProductInfo CreateProduct(JSONArray skuList) {
        // At least one key in skuList must be in the map, because primarySKU is read without a
        // null check below. Example: ["x","b","c"] with only b and c known gives skus [b, c] with
        // b as primary. A repeated key adds the same SKUInfo twice.
        ProductInfo productInfo = new ProductInfo();
        List<SKUInfo> skus = new ArrayList<SKUInfo>();
        SKUInfo primarySKU = null;
        for (int i = 0; i < skuList.length(); i++) {
            // optString turns non-string elements into strings and gives "" for nulls. Keys not in
            // the map are left out of the list.
            String skuKey = skuList.optString(i);
            if (skuInfoHashMap.get(skuKey) != null) {
                skus.add(skuInfoHashMap.get(skuKey));
            }

            if (primarySKU == null) {
                primarySKU = skuInfoHashMap.get(skuKey);
            }
        }
        productInfo.setSkus(skus);
        // May be null when the primary SKU has an empty "text" field, because getDisplayName
        // returns null rather than "".
        productInfo.setDisplayName(getDisplayName(primarySKU.getKey()));
        productInfo.setSize(primarySKU.getSize());
        productInfo.setType(primarySKU.getType());
        productInfo.setSnipeUrl(primarySKU.getSnipeUrl());
        return productInfo;
    }

    /**
     * Returns null for an unknown key and for an empty display name, and otherwise the SKU's
     * "text" value.
     */
    public String getDisplayName(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        String value = null;
        if (skuInfo != null) {
            value = skuInfo.getDisplayName();
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * Check if this sku is Photo Tile type
     * 
     * @param sku
     *            Sku key info
     * @return true if the sku is Photo Tile type, false otherwise
     */
    public boolean isPhotoTileUpsellType(String sku) {
        // A known key is decided by its stored type alone, even if its prefix would match. Only
        // unknown keys fall back to the case-sensitive "phototile" prefix.
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_TILES;
        }
        return sku.startsWith(TYPE_PHOTO_TILE);
    }

    /**
     * The fallback prefix here is "fc_pca", while updateSKUMap matches the type string "fc". Known
     * and unknown keys are therefore judged by different strings.
     */
    public boolean isFCCardUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_FC;
        }
        return sku.startsWith(TYPE_FC_PCA);
    }
    
    public boolean isINKUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_INK;
        }
        return sku.startsWith(TYPE_INK_CARDS_PCA);
    }
    
    /**
     * For unknown keys the "gift_pca" prefix also matches keys beginning "gift_pca_a_react", so
     * isGiftGifUpsellType and this check can both be true for the same key.
     */
    public boolean isGIFTUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_GIFT;
        }
        return sku.startsWith(TYPE_GIFT_PCA);
    }
    
    public boolean isGiftGifUpsellType(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_GIFT_GIF;
        }
        return sku.startsWith(TYPE_GIFT_PCA_A_REACT);
    }
    

    /**
     * Check if this sku is more books type
     * 
     * @param sku
     *            Sku key info
     * @return true if this sku is more books type
     */
    public boolean isMoreBooks(String sku) {
        // The stored type must be UPSELL_MORE_BOOKS. Square more-books SKUs return false here and
        // are checked by isMoreBooksSquare.
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_MORE_BOOKS;
        }
        return sku.startsWith(TYPE_MORE_BOOKS_PCU);
    }

    public boolean isMoreBooksSquare(String sku){
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_SQUARE_MORE_BOOKS;
        }
        return sku.startsWith(TYPE_MORE_BOOKS_SQUARE);
    }
    /**
     * Check if this sku is small hard pcu type
     * 
     * @param sku
     *            Sku key
     * @return true if it is small hard pcu type
     */
    public boolean isSmallHardUpgrade(String sku) {
        // For unknown keys the "hard_cover_pcu" prefix also matches "hard_cover_pcu_8x11",
        // "hard_cover_pcu_8x8" and "hard_cover_pcu_12x12". Known keys are told apart by their
        // stored types.
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_SMALLHARD_UPGRADE;
        }
        return sku.startsWith(TYPE_SMALL_HARD_COVER_PCU);
    }
    
    public boolean isSquareSmallHardUpgrade(String sku){
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if(skuInfo != null){
            return skuInfo.getType() == PRODUCT.UPSELL_SQUARE_SMALLHARD_UPGRADE;
        }
        return sku.startsWith(TYPE_SQUARE_SMALL_HARD_UPGRADE);
    }

    /**
     * Known keys must have type UPSELL_LARGEHARD_UPGRADE. Unknown keys pass when they start with
     * "hard_cover_pcu_8x11".
     */
    public boolean isLargeHardUpgrade(String sku) {
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_LARGEHARD_UPGRADE;
        }
        return sku.startsWith(TYPE_LARGE_HARD_COVER_PCU);
    }

    public boolean isSquareLargeHardUpgrade(String sku){
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if(skuInfo != null){
            return skuInfo.getType() == PRODUCT.UPSELL_SQUARE_LARGEHARD_UPGRADE;
        }
        return sku.startsWith(TYPE_SQUARE_LARGE_HARD_UPGRADE);
    }
    /**
     * Check if this sku is holiday gifting type
     * 
     * @param sku
     *            Sku key
     * @return true if this sku is holiday gifting type
     */
    public boolean isHolidayGifting(String sku) {
        // For unknown keys the "holiday_gifting_pcu" prefix also matches
        // "holiday_gifting_pcu_square" keys. Known keys are told apart by their stored type.
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return skuInfo.getType() == PRODUCT.UPSELL_HOLIDAY_GIFTING;
        }
        return sku.startsWith(TYPE_HOLIDAY_GIFTING_PCU);
    }
    
    
    /**
     * Known keys must have type UPSELL_HOLIDAY_GIFTING_SQUARE. Otherwise the key must start with
     * "holiday_gifting_pcu_square".
     */
    public boolean isHolidayGiftingSquare(String sku){
        SKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null){
            return skuInfo.getType() == PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE;
        }    
        return sku.startsWith(TYPE_HOLIDAY_GIFTING_PCU_SQUARE);
    }
}
