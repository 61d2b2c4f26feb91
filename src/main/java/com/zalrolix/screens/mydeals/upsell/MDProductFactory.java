/*
 * Parses upsell SKU and product JSON into MDSKUInfo and MDProductInfo models and answers which
 * upsell type a SKU key belongs to. updateSKUMap runs each entry through jsonToSkuInfo into a
 * fresh map, swaps it into the shared skuInfoHashMap and broadcasts "skuReady". createProduct
 * builds products from SKU keys looked up in that map, and createMyDeals, createUpsell and
 * createSeriesUpsell hand products to MDUpsellManager. Type checks trust a mapped SKU's parsed
 * type and fall back to key prefixes only for unmapped or untyped keys, so their answers change
 * once the map is filled.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.list.MyDealsOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.utils.ViewUtilsKt;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance holds the SKU map that every parse, lookup and type check reads.
 * Whatever one caller stores through updateSKUMap, putSku or clearSkuMap is therefore what every
 * other caller sees next.
 */
public class MDProductFactory {
    /**
     * Preference key under which saveLatestProductMap writes the whole product JSON as one string.
     */
    public static final String LAST_PCU_PRODUCTS = "last_pcu_products";
    private static final String TAG = "MDProductFactory";
    /**
     * Created eagerly when the class loads, so the constructor runs once before the first
     * getInstance call and no lazy-init locking is needed.
     */
    private static MDProductFactory sInstance = new MDProductFactory();

    public static MDProductFactory getInstance() {
        return sInstance;
    }

    // Map SKU -> SKUInfo 
    private ConcurrentHashMap<String, MDSKUInfo> skuInfoHashMap;

    private MDProductFactory() {
        // The map starts empty. Until updateSKUMap or putSku adds entries, isSkuMapReady is false
        // and every is*UpsellType check falls through to its key-prefix rule.
        skuInfoHashMap = new ConcurrentHashMap<>();
        final String lastProductString = null;
        if (!TextUtils.isEmpty(lastProductString)) {
            try {
                updateSKUMap(new JSONObject(lastProductString));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lookup order matters here. SKUs of the product MDUpsellManager currently holds are searched
     * first, so a SKU there shadows a map entry with the same key. The parsed map is only the
     * fallback. A null key reaching the map lookup throws NullPointerException, because
     * ConcurrentHashMap rejects null keys.
     */
    public MDSKUInfo getSkuByKey(String key) {
        if (MDUpsellManager.getInstance().getProductInfo() != null && MDUpsellManager.getInstance().getProductInfo().getSkus() != null) {
            for (MDSKUInfo skuInfo : MDUpsellManager.getInstance().getProductInfo().getSkus()) {
                if (TextUtils.equals(skuInfo.getKey(), key)) {
                    // return cart upsell type from cart upsell UI
                    return skuInfo;
                }
            }
        }
        return skuInfoHashMap.get(key);
    }

    /**
     * Linear scan that returns the first DYNAMIC SKU whose configuration string equals config, or
     * null when none does. ConcurrentHashMap iteration order is unspecified, so if two dynamic
     * SKUs share a configuration, either may be returned. config must be non-null because equals
     * is called on it.
     */
    public MDSKUInfo getSkuByDynamicConfig(String config) {
        for (MDSKUInfo skuInfo : skuInfoHashMap.values()) {
            if (skuInfo.type == MD_UPSELL_TYPE.DYNAMIC && config.equals(skuInfo.getConfiguration())) {
                return skuInfo;
            }
        }
        return null;
    }

    /**
     * update mappings of SKU -> SKUInfo
     * 
     * @param json SKU key to SKU JSON
     * @return false when json is null
     */
    public boolean updateSKUMap(JSONObject json) {
        // A null argument is logged and rejected. The existing map and listeners are left
        // untouched, and no broadcast goes out.
        if (json == null) {
            Log.e(TAG, "json null");
            return false;
        }
        // Entries are collected into a separate map and published only at the end. Readers running
        // while parsing is in progress keep seeing the previous complete map instead of a
        // half-filled one.
        ConcurrentHashMap<String, MDSKUInfo> tempMap = new ConcurrentHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optJSONObject returns null for values that are not objects, so a key whose value is
            // a string, number or array is silently left out of the new map.
            JSONObject jsonItem = json.optJSONObject(key);
            if (jsonItem != null) {
                // jsonToSkuInfo returns a new object for every key and never returns null, so the
                // put below cannot fail on a null value.
                tempMap.put(key, jsonToSkuInfo(key, jsonItem));
            }
        }
        // Six frame keys get a localized default button label, but only when the JSON gave an
        // empty or absent "button". "frame_5x7brt" and "frame_5x7br2" both get the black label,
        // "frame_5x7nb" and "frame_5x7nb2" the natural one, and "frame_5x7mb" and "frame_5x7mb2"
        // the brown one.
        if (tempMap.containsKey("frame_5x7brt")) {
            MDSKUInfo skuInfo = tempMap.get("frame_5x7brt");
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BLACK));
            }
        }

        if (tempMap.containsKey("frame_5x7nb")) {
            MDSKUInfo skuInfo = tempMap.get("frame_5x7nb");
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_NATURAL));
            }
        }

        if (tempMap.containsKey("frame_5x7mb")) {
            MDSKUInfo skuInfo = tempMap.get("frame_5x7mb");
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BROWN));
            }
        }

        if (tempMap.containsKey("frame_5x7br2")) {
            MDSKUInfo skuInfo = tempMap.get("frame_5x7br2");
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BLACK));
            }
        }

        if (tempMap.containsKey("frame_5x7nb2")) {
            MDSKUInfo skuInfo = tempMap.get("frame_5x7nb2");
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_NATURAL));
            }
        }

        if (tempMap.containsKey("frame_5x7mb2")) {
            MDSKUInfo skuInfo = tempMap.get("frame_5x7mb2");
            if (TextUtils.isEmpty(skuInfo.getButtonName())) {
                skuInfo.setButtonName(AppInfo.getApplication().getString(R.string.TITLE_UPSELL_BROWN));
            }
        }

        // The whole map is replaced rather than merged. Keys absent from this JSON disappear,
        // including any SKU added earlier through putSku.
        skuInfoHashMap = tempMap;

        // The "skuReady" local broadcast is sent after the swap. Receivers that react to it by
        // querying the factory therefore already get the new entries.
        Intent intent = new Intent();
        intent.setAction("skuReady");
        LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
        return true;
    }

    /**
     * Adds or replaces one entry in the current map only. The entry survives until the next
     * updateSKUMap replaces the map wholesale. Both the SKU and its key must be non-null, since
     * ConcurrentHashMap rejects null keys and values.
     */
    public void putSku(MDSKUInfo skuInfo) {
        skuInfoHashMap.put(skuInfo.key, skuInfo);
    }

    /**
     * parse single SKU JSON
     * 
     * @param skuKey key of the SKU
     * @param json SKU JSON
     * @return the parsed SKU
     */
    public MDSKUInfo jsonToSkuInfo(String skuKey, JSONObject json) {
        // Builds a fresh SKU on every call and keeps the raw JSON on it. Absent fields take the
        // opt* defaults (empty string, 0, false) unless a default is given explicitly.
        MDSKUInfo skuInfo = new MDSKUInfo();
        skuInfo.json = json;
        skuInfo.setKey(skuKey);
        // The default empty string matters: it lets the string switch below fall to default
        // instead of throwing, as a switch on a null String would.
        final String skuName = json.optString("type", "");
        // photobook-like SKUs don't take their button name from the "button" entry
        if (!("photobook".equalsIgnoreCase(skuName) || "photobook_gif".equalsIgnoreCase(skuName) || "animation_gif".equalsIgnoreCase(skuName)
                || "PhotoTile".equalsIgnoreCase(skuName) || "phototiles_gif".equalsIgnoreCase(skuName) || "ink".equalsIgnoreCase(skuName)
                || "gift".equalsIgnoreCase(skuName) || "gift_gif".equalsIgnoreCase(skuName) || "gift_video".equalsIgnoreCase(skuName)
                || "fc".equalsIgnoreCase(skuName))) {
            skuInfo.setButtonName(json.optString("button"));
        }
        skuInfo.setWelcomeCTAButtonColor(json.optString("button_color"));
        skuInfo.setWelcomeCTAButtonTextColor(json.optString("button_text_color"));
        skuInfo.setWelcomeCTAButtonText(json.optString("welcome_button_name"));
        skuInfo.setDisplayName(json.optString("text"));
        skuInfo.setShowCompleteMessage(json.optString("show_order_complete_message"));
        // An absent index becomes -1. T-shirt grouping embeds this value in its color keys, for
        // example "Black++-1".
        skuInfo.setIndex(json.optInt("index", -1));
        // An absent product_type_id becomes 0. createFakeProduct treats values of 0 or less as
        // "not supplied by the server".
        skuInfo.setProductTypeId(json.optInt("product_type_id", 0));

        // only known product types map onto an upsell type
        switch (skuName) {
        case "canvas_ship":
        case "pillow_old":
        case "woodenheart":
        case "journal":
        case "acrylic":
        case "magnet":
        case "pillow":
        case "poster":
        case "puzzle":
        case "tshirt":
        case "photobook":
        case "wallet":
        case "popsocket":
        case "calendar":
        case "blanket":
        case "fc":
        case "ink":
        case "mug":
        case "pca":
        case "gift":
        case "mask":
        case "tile":
        case "tote":
        case "holiday_card":
        case "giftbox":
        case "easel":
        case "frame":
        case "plate":
        case "stamp":
        case "grocery":
        case "gift_video":
        case "gift_gif":
        case "phototiles_gif":
        case "PhotoTile":
        case "wallframe":
        case "ornament":
        case "photobundle":
        case "combo_pb_pt_pca":
        case "animation_gif":
        case "photobook_gif":
        case "dynamic":
            // This switch is case sensitive, unlike the ignore-case checks above. valueOf works
            // because each listed name has a constant of the same upper-cased spelling:
            // "PhotoTile" gives PHOTOTILE and "canvas_ship" gives CANVAS_SHIP. Locale.US keeps
            // casing independent of the device locale. Any other name leaves type null, which
            // sends the is*UpsellType checks to their prefix rules.
            skuInfo.setType(MD_UPSELL_TYPE.valueOf(skuName.toUpperCase(Locale.US)));
            break;
        default:
            break;
        }

        skuInfo.setSizeWidth(json.optString("width"));
        skuInfo.setSizeHeight(json.optString("height"));
        skuInfo.setDisplayWidth(json.optString("display_width"));
        skuInfo.setDisplayHeight(json.optString("display_height"));
        skuInfo.setDepth(json.optString("depth"));
        // CommonUtils.optBoolean reads is_default, falling back to false when the key is absent.
        skuInfo.setIsDefault(CommonUtils.optBoolean(json, "is_default", false));
        // For absent keys, org.json optDouble without a default returns NaN, not 0. The bleed-size
        // and rectangle fields below are NaN unless the server sends them.
        skuInfo.setSize_with_bleeding_w(json.optDouble("size_with_bleeding_w"));
        skuInfo.setSize_with_bleeding_h(json.optDouble("size_with_bleeding_h"));
        skuInfo.setSafe_area_rectangle_x(json.optDouble("safe_area_rectangle_x"));
        skuInfo.setSafe_area_rectangle_y(json.optDouble("safe_area_rectangle_y"));
        skuInfo.setSafe_area_rectangle_w(json.optDouble("safe_area_rectangle_w"));
        skuInfo.setSafe_area_rectangle_h(json.optDouble("safe_area_rectangle_h"));
        skuInfo.setNoThanksColor(json.optString("no_thanks_color", ""));
        // Stays null when cart_upsells is absent or not an array.
        skuInfo.setUpsellJsonArray(json.optJSONArray("cart_upsells"));
        // Defaults to 0. It is the order value that T-shirt size sorting appends after "++".
        skuInfo.setSizeIndex(json.optInt("size_index"));
        // Excluded states are taken from exclude_address.states. When exclude_address is absent or
        // not an object, the SKU keeps a null exclusion list.
        if (json.has("exclude_address") && json.optJSONObject("exclude_address") != null) {
            skuInfo.setExcludeState(json.optJSONObject("exclude_address").optJSONArray("states"));
        }
        // These optional ids are assigned only when their key exists. Absent keys therefore leave
        // the fields null rather than empty, which callers can tell apart.
        if (json.has("configuration")) {
            skuInfo.setConfiguration(json.optString("configuration"));
        }
        if (json.has("add_another_product_id")) {
            skuInfo.setAddAnotherProductId(json.optString("add_another_product_id", ""));
        }
        if (json.has("add_another_product_id_b")) {
            skuInfo.setAddAnotherProductIdB(json.optString("add_another_product_id_b", ""));
        }
        if (json.has("product_id")) {
            skuInfo.setProduct_id(json.optString("product_id"));
        }
        if (json.has("variant_id")) {
            skuInfo.setVariant_id(json.optString("variant_id"));
        }
        if (json.has("is_pca")) {
            skuInfo.setIs_pca(JSONUtil.optBoolean(json, "is_pca", false));
        }
        // Read for every SKU. A SKU shows the welcome screen only when "welcome" is truthy per
        // JSONUtil.optBoolean.
        skuInfo.setWelcome(JSONUtil.optBoolean(json, "welcome", false));
        // "sizes" must be an object whose values are objects. Each named entry becomes a Size
        // whose height, width and index default to 0. For example {"s":{"width":5,"height":7}}
        // gives s = 5x7 with index 0.
        if (json.has("sizes")) {
            JSONObject jsonSizes = json.optJSONObject("sizes");
            Iterator<String> iterator = jsonSizes.keys();
            HashMap<String, MDSKUInfo.Size> sizeMap = new HashMap<>();
            while (iterator.hasNext()) {
                String next = iterator.next();
                JSONObject tempJson = jsonSizes.optJSONObject(next);
                MDSKUInfo.Size size = new MDSKUInfo.Size();
                size.setHeight(tempJson.optInt("height"));
                size.setWidth(tempJson.optInt("width"));
                size.setIndex(tempJson.optInt("index"));
                sizeMap.put(next, size);
            }
            skuInfo.setSizes(sizeMap);
        }
        // Items without a "background" object are dropped after their other fields are read. The
        // resulting list can be shorter than the JSON array, and its indexes need not match the
        // array's.
        if (json.has("background_list")) {
            List<MDSKUInfo.BackgroundInfo> mBackgroundInfos = new ArrayList<>();
            JSONArray mJSONArray = json.optJSONArray("background_list");
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject itemObject = mJSONArray.optJSONObject(i);
                MDSKUInfo.BackgroundInfo mBackgroundInfo = new MDSKUInfo.BackgroundInfo();
                mBackgroundInfo.color = itemObject.optString("color");
                mBackgroundInfo.backgroundId = itemObject.optString("background_id");
                mBackgroundInfo.thumbnail = itemObject.optString("thumbnail");
                mBackgroundInfo.backgroundName = itemObject.optString("background_name");
                JSONObject backgroundObject = itemObject.optJSONObject("background");
                if (backgroundObject != null) {
                    Iterator<String> iterator = backgroundObject.keys();
                    HashMap<String, String> backgroundMap = new HashMap<>();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        backgroundMap.put(next, backgroundObject.optString(next));
                    }
                    mBackgroundInfo.background = backgroundMap;
                    mBackgroundInfos.add(mBackgroundInfo);
                }
            }
            skuInfo.setBackgroundInfoList(mBackgroundInfos);
        }

        // Each size_list element becomes an ItemInfo. Its raw JSON, sku key, ppi and scale
        // (default 1.0) are copied, and price fields default to Double.MIN_VALUE.
        if (json.has("size_list")) {
            JSONArray mJSONArray = json.optJSONArray("size_list");
            List<ItemInfo> sizeInfos = new ArrayList<>();

            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject jsonObject = mJSONArray.optJSONObject(i);
                ItemInfo sizeInfo = new ItemInfo();
                sizeInfo.json = jsonObject;
                sizeInfo.setDes(jsonObject.optString("size"));
                sizeInfo.setTitle(jsonObject.optString("mainTitle"));
                // Double.MIN_VALUE is the smallest positive double, not a negative number. It
                // serves as the "no price given" marker that the visibility flag below compares
                // against.
                sizeInfo.setPrice(jsonObject.optDouble("price", Double.MIN_VALUE));
                sizeInfo.setPpi(jsonObject.optInt("ppi"));
                sizeInfo.setAddAnotherPrice(jsonObject.optDouble("add_another_price", Double.MIN_VALUE));
                sizeInfo.setSkuKey(jsonObject.optString("sku"));
                sizeInfo.setScale(jsonObject.optDouble("scale", 1.0));
                // Visibility follows price presence. {"price":9.99} passes true to toVisibility,
                // while an element without "price" keeps the MIN_VALUE marker and passes false.
                sizeInfo.setSubKeyVisible(ViewUtilsKt.toVisibility(sizeInfo.getPrice() != Double.MIN_VALUE, true));
                sizeInfos.add(sizeInfo);
            }
            skuInfo.setSizeInfos(sizeInfos);
        }
        // setTemplateNames ignores null or empty arrays, so templateNames stays null unless at
        // least one name is given.
        skuInfo.setTemplateNames(json.optJSONArray("template_names"));
        skuInfo.setPriceDiff(json.optJSONObject("price_diff"));
        JSONObject jsonAssets = json.optJSONObject("assets");
        if (jsonAssets != null) {
            // The add-another image is fetched into the image cache as soon as it is parsed, so it
            // is ready before any screen shows it. This happens only for a non-empty value.
            if (jsonAssets.has("add_another_po")) {
                skuInfo.setAddAnotherPo(jsonAssets.optString("add_another_po"));

                // Download and cache the addanother PO
                if (!TextUtils.isEmpty(skuInfo.getAddAnotherPo())) {
                    MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(skuInfo.getAddAnotherPo());
                }
            }
            // Every SKU with assets first takes the plain "background" as its portrait frame URL.
            // The branches below overwrite it for specific types or devices.
            skuInfo.setFramePUrl(jsonAssets.optString("background"));
            // Membership here uses exact, case-sensitive names. The one key-based entry,
            // "phototiles_pca_d", qualifies regardless of its type string.
            if (skuName.equals("photobook") || skuName.equals("photobook_gif") || skuName.equals("animation_gif") || skuName.equals("PhotoTile")
                    || skuName.equals("combo_pb_pt_pca") || skuName.equals("phototiles_gif") || skuName.equals("ink") || skuName.equals("gift")
                    || skuName.equals("gift_gif") || skuName.equals("gift_video") || skuName.equals("fc") || skuInfo.getKey().equals("phototiles_pca_d")) {

                String framePUrl;
                String frameStaticUrl;
                // Picks asset keys per device type. PAD_3x4 reads the "_ipad" variants, PHONE_1x2
                // the "_aspect_ratio_2" variants, and every other type the plain keys.
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    framePUrl = jsonAssets.optString("background_ipad");
                    frameStaticUrl = jsonAssets.optString("background_ipad_static");
                    break;
                case PHONE_1x2:
                    framePUrl = jsonAssets.optString("background_aspect_ratio_2");
                    frameStaticUrl = jsonAssets.optString("background_aspect_ratio_2_static");
                    break;
                default:
                    framePUrl = jsonAssets.optString("background");
                    frameStaticUrl = jsonAssets.optString("background_static");
                }

                // "frame|stock" holds the frame URL and the stock URL
                if (framePUrl.contains("|")) {
                    // "a.png|b.png" gives a frame URL of "a.png" and a stock URL of "b.png". Only
                    // the first two pieces are used, and a single piece leaves the stock URL
                    // unset.
                    String[] split = framePUrl.split("\\|");
                    if (split != null && split.length > 0) {
                        skuInfo.setFramePUrl(split[0]);
                        if (split.length > 1) {
                            skuInfo.setFrameSTOCKUrl(split[1]);
                        }
                    }
                } else {
                    skuInfo.setFramePUrl(framePUrl);
                }

                // An empty static URL is not stored, so frameStaticUrl stays at whatever it held
                // before (null on a fresh SKU).
                if (!TextUtils.isEmpty(frameStaticUrl)) {
                    skuInfo.setFrameStaticUrl(frameStaticUrl);
                }

                // Only "phototiles_gif" SKUs get left and right hand overlay images. Their setters
                // replace "%@" in the URLs per device.
                if (skuName.equals("phototiles_gif")) {
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        skuInfo.setTilesGifHandLeftUrl(jsonAssets.optString("hand_image_1_ipad"));
                        skuInfo.setTilesGifHandRightUrl(jsonAssets.optString("hand_image_2_ipad"));
                        break;
                    case PHONE_1x2:
                        skuInfo.setTilesGifHandLeftUrl(jsonAssets.optString("hand_image_1_aspect_ratio_2"));
                        skuInfo.setTilesGifHandRightUrl(jsonAssets.optString("hand_image_2_aspect_ratio_2"));
                        break;
                    default:
                        skuInfo.setTilesGifHandLeftUrl(jsonAssets.optString("hand_image_1"));
                        skuInfo.setTilesGifHandRightUrl(jsonAssets.optString("hand_image_2"));
                    }
                }

            } else {
                // PCA SKUs overwrite the button and display names parsed earlier, using
                // "button_text" and "pca_desc", and force the type to PCA.
                if (skuName.equalsIgnoreCase("pca")) {
                    skuInfo.setButtonName(json.optString("button_text"));
                    skuInfo.setDisplayName(json.optString("pca_desc"));
                    // show_button is stored as an int (0 when absent) for the PCA screen.
                    skuInfo.setShowButton(json.optInt("show_button"));
                    skuInfo.setType(MD_UPSELL_TYPE.PCA);
                    if (jsonAssets != null) {
                        if (jsonAssets.optString("banner_url") != null) {
                            // setPcaBannerUrl substitutes the device suffix for "%@" before
                            // storing the banner URL.
                            skuInfo.setPcaBannerUrl(jsonAssets.optString("banner_url"));
                        }

                        if (jsonAssets.optString("external_url") != null) {
                            skuInfo.setExternalUrl(jsonAssets.optString("external_url"));
                        }

                        // Unlike optString, getString throws JSONException when the key is absent.
                        // That exception is what keeps the plain "background" URL assigned before
                        // the branch, instead of replacing it with an empty string.
                        try {
                            switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                            case PAD_3x4:
                                skuInfo.setFramePUrl(jsonAssets.getString("background_ipad"));
                                break;
                            case PHONE_1x2:
                                skuInfo.setFramePUrl(jsonAssets.getString("background_aspect_ratio_2"));
                                break;
                            default:
                                skuInfo.setFramePUrl(jsonAssets.getString("background"));
                            }
                        } catch (JSONException e) {
                            // a missing key keeps the current background
                        }
                    }

                } else if (skuName.equals("giftbox")) {
                    // Gift box SKUs use the same throwing device lookup as PCA. They also read
                    // need_photo.
                    try {
                        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                        case PAD_3x4:
                            skuInfo.setFramePUrl(jsonAssets.getString("background_ipad"));
                            break;
                        case PHONE_1x2:
                            skuInfo.setFramePUrl(jsonAssets.getString("background_aspect_ratio_2"));
                            break;
                        default:
                            skuInfo.setFramePUrl(jsonAssets.getString("background"));
                        }
                    } catch (JSONException e) {
                        // a missing key keeps the current background
                    }
                    // need_photo defaults to false. It is read only for gift box SKUs that have an
                    // assets object.
                    skuInfo.setNeedPhoto(CommonUtils.optBoolean(json, "need_photo", false));
                } else if (skuName.equals("holiday_card")) {
                    // Holiday cards use the same device-specific background lookup, with the plain
                    // "background" kept when the device key is absent.
                    try {
                        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                        case PAD_3x4:
                            skuInfo.setFramePUrl(jsonAssets.getString("background_ipad"));
                            break;
                        case PHONE_1x2:
                            skuInfo.setFramePUrl(jsonAssets.getString("background_aspect_ratio_2"));
                            break;
                        default:
                            skuInfo.setFramePUrl(jsonAssets.getString("background"));
                        }
                    } catch (JSONException e) {
                        // a missing key keeps the current background
                    }
                } else if (skuName.equals("stamp")) {
                    // Stamps use the same device-specific background lookup, with the plain
                    // "background" kept when the device key is absent.
                    try {
                        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                        case PAD_3x4:
                            skuInfo.setFramePUrl(jsonAssets.getString("background_ipad"));
                            break;
                        case PHONE_1x2:
                            skuInfo.setFramePUrl(jsonAssets.getString("background_aspect_ratio_2"));
                            break;
                        default:
                            skuInfo.setFramePUrl(jsonAssets.getString("background"));
                        }
                    } catch (JSONException e) {
                        // a missing key keeps the current background
                    }
                } else {
                    // Every remaining type stores separate landscape and portrait frame URLs. An
                    // absent "portrait" key overwrites the earlier "background" value with an
                    // empty string, because optString is used here.
                    skuInfo.setFrameLUrl(jsonAssets.optString("landscape"));
                    skuInfo.setFramePUrl(jsonAssets.optString("portrait"));
                    // The device background goes to welcomeUrl, not to the frame. createProduct
                    // falls back to this URL for the product's welcome background when the product
                    // JSON has none.
                    try {
                        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                        case PAD_3x4:
                            skuInfo.setWelcomeUrl(jsonAssets.getString("background_ipad"));
                            break;
                        case PHONE_1x2:
                            skuInfo.setWelcomeUrl(jsonAssets.getString("background_aspect_ratio_2"));
                            break;
                        default:
                            skuInfo.setWelcomeUrl(jsonAssets.getString("background"));
                        }
                    } catch (JSONException e) {
                        // a missing key leaves the welcome URL unset
                    }
                    // Only the two pillow types read a color from assets.
                    if (skuName.equals("pillow") || skuName.equals("pillow_old")) {
                        skuInfo.setColor(jsonAssets.optString("color"));
                    }
                }
            }
        }

        // show_tool_tip defaults to false when absent.
        skuInfo.setShowToolTip(JSONUtil.optBoolean(json, "show_tool_tip", false));
        // calendar_month_count is assigned only when present, so the field keeps its default of 12
        // otherwise.
        if (json.has("calendar_month_count")) {
            skuInfo.setCalendarMonthCount(json.optInt("calendar_month_count"));
        }

        // border_color must be an array. Non-object elements are skipped, and each title/color
        // pair becomes a BorderColor used by the name and color lookups.
        if (json.has("border_color")) {
            List<MDSKUInfo.BorderColor> borderColorList = new ArrayList<>();
            JSONArray border_color = json.optJSONArray("border_color");
            for (int i = 0; i < border_color.length(); i++) {
                JSONObject borderColorObject = border_color.optJSONObject(i);
                if (borderColorObject != null) {
                    final MDSKUInfo.BorderColor borderColor = new MDSKUInfo.BorderColor();
                    borderColor.color = borderColorObject.optString("color");
                    borderColor.name = borderColorObject.optString("title");
                    borderColorList.add(borderColor);
                }
            }
            skuInfo.setBorderColorList(borderColorList);
        }

        // photo positions given as an object, one entry per screen type
        if ("photobook".equalsIgnoreCase(skuName) || "PhotoTile".equalsIgnoreCase(skuName) || "gift".equalsIgnoreCase(skuName)
                || "ink".equalsIgnoreCase(skuName) || "fc".equalsIgnoreCase(skuName)
                || "gift_gif".equalsIgnoreCase(skuName) || json.has("photo_positions")) {
            // For the listed types without photo_positions, or when photo_positions is an array,
            // optJSONObject returns null. setPCAPhotoPositions then does nothing, leaving empty
            // rect and margin arrays.
            skuInfo.setPCAPhotoPositions(json.optJSONObject("photo_positions"));
            // set noThanksColor

            if (TextUtils.isEmpty(skuInfo.getNoThanksColor())) {
                skuInfo.setNoThanksColor(json.optString("color"));
            }

            // getJSONObject throws when "assets" is absent. In that case the catch also skips the
            // snipe_url assignment, leaving snipeUrl null.
            try {
                JSONObject array = json.getJSONObject("assets");
                if (array != null) {
                    if (!TextUtils.isEmpty(array.optString("external_url"))) {
                        skuInfo.setExternalUrl(array.optString("external_url"));
                    }
                }
                skuInfo.setSnipeUrl(json.optString("snipe_url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An array-valued photo_positions reaches this branch too. Because json.has is true for
        // any value type, such a SKU passes through the object-based branch above as well.
        if ("photobook_gif".equalsIgnoreCase(skuName) || "phototiles_gif".equalsIgnoreCase(skuName)
                || "animation_gif".equalsIgnoreCase(skuName) || json.optJSONArray("photo_positions") != null) {
            // Builds per-frame slot geometry. A null array is logged and leaves the GIF fields at
            // their defaults.
            skuInfo.setGifPhotoPositions(json.optJSONArray("photo_positions"));
            if (TextUtils.isEmpty(skuInfo.getNoThanksColor())) {
                skuInfo.setNoThanksColor(json.optString("color"));
            }

            // optLong yields 0 when animationTime is absent, which replaces the field's default of
            // 2000.
            skuInfo.setGifDuration(json.optLong("animationTime"));

            try {
                JSONObject array = json.getJSONObject("assets");
                if (array != null) {
                    if (!TextUtils.isEmpty(array.optString("external_url"))) {
                        skuInfo.setExternalUrl(array.optString("external_url"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return skuInfo;
    }

    public void saveLatestProductMap(final JSONObject productJson) {
        // Stores the JSON text under LAST_PCU_PRODUCTS. productJson must be non-null because
        // toString is called on it.
        PersistData.instance().putString(LAST_PCU_PRODUCTS, productJson.toString());
    }

    /**
     * Empties the current map in place, unlike updateSKUMap's swap. No broadcast is sent, so
     * listeners are not told the SKUs are gone.
     */
    public void clearSkuMap() {
        if (skuInfoHashMap != null) {
            skuInfoHashMap.clear();
        }
    }

    /**
     * True only once at least one SKU is stored. An updateSKUMap call whose JSON has no object
     * values leaves this false.
     */
    public boolean isSkuMapReady() {
        return skuInfoHashMap != null && skuInfoHashMap.size() > 0;
    }

    /**
     * Builds a product from the SKU keys listed under "products". It returns null when that array
     * is absent, empty or names no mapped SKU.
     */
    public MDProductInfo createProduct(JSONObject productJson) {
        JSONArray skuArray = productJson.optJSONArray("products");
        if (skuArray == null || skuArray.length() <= 0) {
            Log.e("Mug Issue", "skuArray == null");
            return null;
        }
        MDProductInfo product = new MDProductInfo();
        List<MDSKUInfo> skuList = new ArrayList<>();
        MDSKUInfo firstSku = null;
        // Unmapped keys are skipped. firstSku ends as the first listed key that resolves: for
        // ["a","b"] with only "b" mapped, the SKU list is [b] and firstSku is b.
        for (int j = 0; j < skuArray.length(); j++) {
            String skuKey = skuArray.optString(j);
            if (skuInfoHashMap.get(skuKey) != null) {
                skuList.add(skuInfoHashMap.get(skuKey));
            }
            if (firstSku == null) {
                firstSku = skuInfoHashMap.get(skuKey);
            }
        }

        if (firstSku == null) {
            Log.e("Mug Issue", "firstSku == null，skumap = " + skuInfoHashMap.size() + ", " + productJson.toString());
            return null;
        }

        product.setSkus(skuList);
        // T-shirt products also get their SKUs grouped by color and a sorted size list. Those are
        // derived from each SKU's "color|size" button name.
        if (firstSku.getType() == MD_UPSELL_TYPE.TSHIRT) {
            product.setSkuMapForTShirt(skuList);
        }
        // the product takes display name, size and type from the first SKU
        product.setDisplayName(getDisplayName(firstSku.getKey()));
        product.setSize(firstSku.getSize());
        // The type must be set before setBannerUrl runs just below, because the banner setter
        // reads it to choose the pillow and tiles-GIF substitutions.
        product.setType(firstSku.getType());

        // Every product built here starts as UIFinalizeShown. createUpsell may later switch
        // holiday cards to the hidden variant.
        product.setUiType(MD_UPSELL_UI_TYPE.UIFinalizeShown);
        product.setUi(productJson.optString("ui"));
        product.setSkip_welcome(JSONUtil.optBoolean(productJson, "skip_welcome", false));
        product.setDefKey(productJson.optString("default"));
        // The same "banner" value goes through two setters. Each replaces "%@" with its own suffix
        // and parses its own top-margin parameters, so the two stored URLs can differ.
        product.setBannerUrl(productJson.optString("banner"));
        product.setWelcomeBannerUrl(productJson.optString("banner"));
        String backgroundKey;
        // Picks the welcome-background key for the device: "background_ipad",
        // "background_aspect_ratio_2" or plain "background".
        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
        case PAD_3x4:
            backgroundKey = "background_ipad";
            break;
        case PHONE_1x2:
            backgroundKey = "background_aspect_ratio_2";
            break;
        default:
            backgroundKey = "background";
            break;
        }

        // Precedence: mugs use the plain "background" on every device; otherwise the device key;
        // otherwise the first SKU's welcome URL parsed from its assets.
        if (productJson.has("background") && product.getType() == MD_UPSELL_TYPE.MUG) {
            product.setWelcomeBackgroundUrl(productJson.optString("background"));
        } else if (productJson.has(backgroundKey)) {
            product.setWelcomeBackgroundUrl(productJson.optString(backgroundKey));
        } else {
            product.setWelcomeBackgroundUrl(firstSku.getWelcomeUrl());
        }
        product.setUpsellJsonArray(productJson.optJSONArray("cart_upsells"));
        return product;
    }

    /**
     * 只为了触发pcu upsell，不需要更新相关产品信息
     *
     * @param productJson
     * @return null when productJson is null
     */
    public MDProductInfo createFakeProduct(JSONObject productJson, MD_UPSELL_TYPE type) {
        if (productJson == null) {
            return null;
        }
        // Builds a product without looking up any SKUs. The raw JSON is kept on the product, and
        // one placeholder SKU carries the welcome-screen fields.
        MDProductInfo productInfo = new MDProductInfo();
        productInfo.setSkus(new ArrayList<MDSKUInfo>());
        productInfo.setJson(productJson);
        productInfo.setPcuName(productJson.optString("pcu_name"));
        productInfo.setProductTypeId(productJson.optInt("product_type_id", 0));
        // Fake products read their UI from "selection_ui", whereas createProduct reads "ui".
        productInfo.setUi(productJson.optString("selection_ui"));
        // productJson must have a string "banner", or at least optString's empty default, since
        // the setter calls contains on it.
        productInfo.setWelcomeBannerUrl(productJson.optString("banner"));
        String backgroundKey;
        switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
        case PAD_3x4:
            backgroundKey = "background_ipad";
            break;
        case PHONE_1x2:
            backgroundKey = "background_aspect_ratio_2";
            break;
        default:
            backgroundKey = "background";
            break;
        }
        // No fallback to the plain "background" here. A device without its own key leaves the
        // welcome background null.
        if (productJson.has(backgroundKey)) {
            productInfo.setWelcomeBackgroundUrl(productJson.optString(backgroundKey));
        }
        if (type == null) {
            // 如果没有指定type的， 自动走回dynamic 流
            productInfo.setType(MD_UPSELL_TYPE.DYNAMIC);
        } else {
            productInfo.setType(type);
        }
        // 构建一个skus， 用来传递product不想添加的字段
        MDSKUInfo skuUInfo = new MDSKUInfo();
        // Only an exact integer 1 enables the welcome screen. Absent or other values give false.
        skuUInfo.setWelcome(productJson.optInt("show_welcome_screen") == 1);
        skuUInfo.setWelcomeCTAButtonText(productJson.optString("cta_button_name"));
        skuUInfo.setWelcomeCTAButtonColor(productJson.optString("button_color"));
        skuUInfo.setNoThanksColor(productJson.optString("no_thanks_color"));
        // The pcu name serves as both key and configuration of the placeholder SKU.
        skuUInfo.setConfiguration(productJson.optString("pcu_name"));
        skuUInfo.setKey(productJson.optString("pcu_name"));
        skuUInfo.setProductTypeId(productJson.optInt("product_type_id"));
        // A product_type_id of 0 or less counts as not supplied. The fallback reads the pcuName
        // already set on the product, so that assignment must come first.
        if (skuUInfo.getProductTypeId() <= 0) {
            // 如果server没有返回 那么自己设置
            skuUInfo.setProductTypeId(getFakeProductTypeID(productInfo));
        }
        productInfo.getSkus().add(skuUInfo);
        return productInfo;
    }

    /**
     * Returns 64 only when the product's pcu name is exactly "frame2", otherwise 0. With 0, the
     * placeholder SKU keeps a non-positive type id.
     */
    private int getFakeProductTypeID(MDProductInfo productInfo) {
        if (productInfo != null && "frame2".equals(productInfo.getPcuName())) {
            return 64;
        }
        return 0;
    }

    /**
     * Registers the product under its type through setFakeProduct. A null product is ignored.
     */
    public void createSeriesUpsell(MDProductInfo productInfo) {
        if (productInfo == null) return;
        MDUpsellManager.getInstance().setFakeProduct(productInfo.getType(), productInfo);
    }

    /**
     * Sets the UI variant for holiday cards, then registers the product under its type with its
     * default SKU key. Fake products built by createFakeProduct carry a null default key. The
     * product's type must be non-null, since a switch on a null enum throws NullPointerException.
     */
    public void createUpsell(MDProductInfo productInfo) {
        if (productInfo == null) return;
        String ui = productInfo.getUi();
        MD_UPSELL_UI_TYPE create_type = MD_UPSELL_UI_TYPE.UIFinalizeShown;
        switch (productInfo.type) {
        case HOLIDAY_CARD:
            if (!TextUtils.isEmpty(ui)) {
                // For example, ui "HolidayCardUIFinalizeHidden" gives UIFinalizeHidden, any other
                // non-empty value gives UIFinalizeShown, and an empty ui keeps the UIFinalizeShown
                // default.
                if ("HolidayCardUIFinalizeHidden".equals(ui)) {
                    create_type = MD_UPSELL_UI_TYPE.UIFinalizeHidden;
                } else create_type = MD_UPSELL_UI_TYPE.UIFinalizeShown;
            }
            productInfo.setUiType(create_type);
            break;
        case STAMP:
            if (!TextUtils.isEmpty(ui)) {
                if ("".equals(ui)) {
                    create_type = MD_UPSELL_UI_TYPE.UIFinalizeHidden;
                } else create_type = MD_UPSELL_UI_TYPE.UIFinalizeShown;
            }
            productInfo.setUiType(create_type);
            break;
        }

        // Types other than holiday card and stamp keep the UI type they already had, which is
        // UIFinalizeShown for products from createProduct.
        MDUpsellManager.getInstance().setProduct(productInfo.getType(), productInfo, productInfo.getDefKey());
    }

    /**
     * 根据json数组product,添加到MDUpsellManager.getInstance().addMyDealsItem()
     *
     * @param array
     */
    public void createMyDeals(JSONArray array) {
        // A null or empty array adds nothing.
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object with a "products" array. The first key is read
            // from that array before the series check, even for series items that never use it.
            JSONObject itemObject = (JSONObject) array.opt(i);
            JSONArray skuArray = itemObject.optJSONArray("products");
            String skuKey = skuArray.optString(0);
            String pcuName = itemObject.optString("pcu_name");
            // An item is kept if its first SKU key is a supported upsell, or if its pcu name is a
            // dynamic PCU fetched from the API. Other items are dropped without logging.
            if (MDUpsellManager.getInstance().isSupportedUpsells(skuKey) || getInstance().isSeriesUpsellType(pcuName)) {
                MDProductInfo product;
                // The series check runs first, so an item matching both rules becomes a fake
                // product rather than one built from mapped SKUs.
                if (getInstance().isSeriesUpsellType(pcuName)) {
                    product = getInstance().createFakeProduct(itemObject, null);
                } else {
                    product = getInstance().createProduct(itemObject);
                }
                // Items whose product cannot be built, for example when no listed key is mapped,
                // are skipped and the loop goes on.
                if (product == null) {
                    continue;
                }
                if (itemObject.has("overlays")) {
                    product.setMyDealsOverlay(itemObject.optJSONObject("overlays"));
                }
                product.setItemTitle(itemObject.optString("item_title"));
                product.setItemSubtitle(itemObject.optString("item_subtitle"));
                product.setItemPrice(itemObject.optString("item_price"));
                product.setItemShipping(itemObject.optString("item_shipping"));
                product.setItemLink(itemObject.optString("item_link"));
                // The pcu name is set again here because createProduct does not set it; for fake
                // products it overwrites with the same value.
                product.setPcuName(itemObject.optString("pcu_name"));
                product.setMyDealsListItemType(itemObject.optString("item_view_type"));
                // item_picture is assigned only when present, so an absent key leaves the picture
                // null rather than an empty string.
                if (itemObject.has("item_picture")) {
                    product.setItemPicture(itemObject.optString("item_picture"));
                }
                product.setItemDefaultChoose(itemObject.optString("default"));
                product.setCtaButtonName(itemObject.optString("cta_button_name"));
                product.setCtaButtonUrl(itemObject.optString("cta_button_url"));
                // Sale status accepts either the string "1" or the number 1; anything else counts
                // as not on sale.
                boolean isSale = "1".equalsIgnoreCase(itemObject.optString("is_sale_status"));
                if (!isSale && 1 == itemObject.optInt("is_sale_status")) {
                    isSale = true;
                }
                product.setSaleStatus(isSale);
                product.setPromoBurst(itemObject.optString("promo_burst"));
                // Items are added in array order, so the list keeps the server's ordering of
                // supported items.
                MDUpsellManager.getInstance().addMyDealsItem(product);
            }
        }
    }

    /**
     * 获取display name
     * different regions have different sizes
     *
     * @param sku
     * @return
     */
    public String getDisplayName(String sku) {
        // A non-empty parsed display name wins. Otherwise fixed English names are derived from the
        // key's type and size. sku must be non-null for the map lookup.
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        String display_text = null;
        if (skuInfo != null) {
            display_text = skuInfo.getDisplayName();
        }
        if (!TextUtils.isEmpty(display_text)) {
            return display_text;
        }
        if (isFrameUpsellType(sku)) {
            // Region changes the frame name. For an unmapped "frame_4x6" key, a UK or IE location
            // gives "Framed 6x4", other sizes there give "Framed 7x5", and every other region gets
            // "Framed 5x7".
            if (LocationManager.isUK() || LocationManager.isIE()) {
                if (is4x6Size(sku)) {
                    return "Framed 6x4";
                } else {
                    return "Framed 7x5";
                }
            } else {
                return "Framed 5x7";
            }
        }
        if (isEaselUpsellType(sku)) {
            // Easel names come from MDSizeTypesHelper's short cart title for the key.
            return MDSizeTypesHelper.sharedController().findSizeTypeDescription(sku).SizeTypeShortTitle_CartTableFormat;
        }
        if (isGiftBoxUpsellType(sku)) {
            return "Photo Box";
        }
        if (isHolidayCardUpsellType(sku)) {
            return "Holiday Card";
        }
        if (isTShirtUpsellType(sku)) {
            return "T Shirt";
        }

        // Null means no name could be derived. createProduct stores this null as the product's
        // display name.
        return null;
    }

    /***
     * Only used in App side when the upsell type is unknown.
     *
     */
    @Deprecated
    public MD_UPSELL_TYPE getUpsellTypeForApp(String sku) {
        // A mapped SKU with a type decides the result. Otherwise the key-based checks run in this
        // fixed order and the first match wins.
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType();
        }

        if (isGiftBoxUpsellType(sku)) {
            return MD_UPSELL_TYPE.GIFTBOX;
        }
        if (isTShirtUpsellType(sku)) {
            return MD_UPSELL_TYPE.TSHIRT;
        }
        if (isPillowUpsellType(sku)) {
            return MD_UPSELL_TYPE.PILLOW;
        }
        if (isPlateUpsellType(sku)) {
            return MD_UPSELL_TYPE.PLATE;
        }
        if (isWallFrameUpsellType(sku)) {
            return MD_UPSELL_TYPE.WALLFRAME;
        }
        if (isPosterUpsellType(sku)) {
            return MD_UPSELL_TYPE.POSTER;
        }
        if (isToteUpsellType(sku)) {
            return MD_UPSELL_TYPE.TOTE;
        }
        if (isFrameUpsellType(sku)) {
            return MD_UPSELL_TYPE.FRAME;
        }
        if (isCanvasUpsellType(sku)) {
            return MD_UPSELL_TYPE.CANVAS_SHIP;
        }
        if (isEaselUpsellType(sku)) {
            return MD_UPSELL_TYPE.EASEL;
        }
        if (isPhotoBookUpsellType(sku)) {
            return MD_UPSELL_TYPE.PHOTOBOOK;
        }
        if (isPhotoTileUpsellType(sku)) {
            return MD_UPSELL_TYPE.PHOTOTILE;
        }
        if (isHolidayCardUpsellType(sku)) {
            return MD_UPSELL_TYPE.HOLIDAY_CARD;
        }
        if (isMugUpsellType(sku)) {
            return MD_UPSELL_TYPE.MUG;
        }
        if (isAcrylicUpsellType(sku)) {
            return MD_UPSELL_TYPE.ACRYLIC;
        }
        if (isOrnamentUpsellType(sku)) {
            return MD_UPSELL_TYPE.ORNAMENT;
        }
        if (isJournalUpsellType(sku)) {
            return MD_UPSELL_TYPE.JOURNAL;
        }
        if (isGroceryUpsellType(sku)) {
            return MD_UPSELL_TYPE.GROCERY;
        }
        if (isPuzzleUpsellType(sku)) {
            return MD_UPSELL_TYPE.PUZZLE;
        }
        if (isMagnetUpsellType(sku)) {
            return MD_UPSELL_TYPE.MAGNET;
        }
        if (isBlanketUpsellType(sku)) {
            return MD_UPSELL_TYPE.BLANKET;
        }
        if (isMaskUpsellType(sku)) {
            return MD_UPSELL_TYPE.MASK;
        }
        if (isPhotoBookGifUpsellType(sku)) {
            return MD_UPSELL_TYPE.PHOTOBOOK_GIF;
        }

        if (isPhotoTileGifUpsellType(sku)) {
            return MD_UPSELL_TYPE.PHOTOTILES_GIF;
        }

        if (isComboPbPtPCAUpsellType(sku)) {
            return MD_UPSELL_TYPE.COMBO_PB_PT_PCA;
        }

        if (isFreeTileUpsellType(sku)) {
            return MD_UPSELL_TYPE.TILE;
        }

        if (isInkStampUpsellType(sku)) {
            return MD_UPSELL_TYPE.STAMP;
        }

        if (isWoodenHeartType(sku)) {
            return MD_UPSELL_TYPE.WOODENHEART;
        }

        if (isPhotoBundleType(sku)) {
            return MD_UPSELL_TYPE.PHOTOBUNDLE;
        }

        if (isPopSocketUpsellType(sku)) {
            return MD_UPSELL_TYPE.POPSOCKET;
        }

        if (isCalendarUpsellType(sku)) {
            return MD_UPSELL_TYPE.CALENDAR;
        }

        // Unlike getUpsellType, a key counts as dynamic here only by its "dynamic_" prefix, after
        // any "_free" has been removed. Every other unmatched key becomes NORMAL_PRINT.
        if (isDynamicUpsellTypeForApp(sku)) {
            return MD_UPSELL_TYPE.DYNAMIC;
        }
        return MD_UPSELL_TYPE.NORMAL_PRINT;
    }


    /**
     * Same precedence as getUpsellTypeForApp: a mapped, typed SKU first, then the prefix checks in
     * the same order. Keys not covered by any rule resolve to DYNAMIC instead of NORMAL_PRINT.
     */
    public MD_UPSELL_TYPE getUpsellType(String key) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(key);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType();
        }
        if (isGiftBoxUpsellType(key)) {
            return MD_UPSELL_TYPE.GIFTBOX;
        }
        if (isTShirtUpsellType(key)) {
            return MD_UPSELL_TYPE.TSHIRT;
        }
        if (isPillowUpsellType(key)) {
            return MD_UPSELL_TYPE.PILLOW;
        }
        if (isPlateUpsellType(key)) {
            return MD_UPSELL_TYPE.PLATE;
        }
        if (isWallFrameUpsellType(key)) {
            return MD_UPSELL_TYPE.WALLFRAME;
        }
        if (isPosterUpsellType(key)) {
            return MD_UPSELL_TYPE.POSTER;
        }
        if (isToteUpsellType(key)) {
            return MD_UPSELL_TYPE.TOTE;
        }
        if (isFrameUpsellType(key)) {
            return MD_UPSELL_TYPE.FRAME;
        }
        if (isCanvasUpsellType(key)) {
            return MD_UPSELL_TYPE.CANVAS_SHIP;
        }
        if (isEaselUpsellType(key)) {
            return MD_UPSELL_TYPE.EASEL;
        }
        if (isPhotoBookUpsellType(key)) {
            return MD_UPSELL_TYPE.PHOTOBOOK;
        }
        if (isPhotoTileUpsellType(key)) {
            return MD_UPSELL_TYPE.PHOTOTILE;
        }
        if (isHolidayCardUpsellType(key)) {
            return MD_UPSELL_TYPE.HOLIDAY_CARD;
        }
        if (isMugUpsellType(key)) {
            return MD_UPSELL_TYPE.MUG;
        }
        if (isAcrylicUpsellType(key)) {
            return MD_UPSELL_TYPE.ACRYLIC;
        }
        if (isOrnamentUpsellType(key)) {
            return MD_UPSELL_TYPE.ORNAMENT;
        }
        if (isJournalUpsellType(key)) {
            return MD_UPSELL_TYPE.JOURNAL;
        }
        if (isGroceryUpsellType(key)) {
            return MD_UPSELL_TYPE.GROCERY;
        }
        if (isPuzzleUpsellType(key)) {
            return MD_UPSELL_TYPE.PUZZLE;
        }
        if (isMagnetUpsellType(key)) {
            return MD_UPSELL_TYPE.MAGNET;
        }
        if (isBlanketUpsellType(key)) {
            return MD_UPSELL_TYPE.BLANKET;
        }
        if (isMaskUpsellType(key)) {
            return MD_UPSELL_TYPE.MASK;
        }
        if (isPhotoBookGifUpsellType(key)) {
            return MD_UPSELL_TYPE.PHOTOBOOK_GIF;
        }
        if (isPhotoTileGifUpsellType(key)) {
            return MD_UPSELL_TYPE.PHOTOTILES_GIF;
        }
        if (isComboPbPtPCAUpsellType(key)) {
            return MD_UPSELL_TYPE.COMBO_PB_PT_PCA;
        }
        if (isFreeTileUpsellType(key)) {
            return MD_UPSELL_TYPE.TILE;
        }
        if (isInkStampUpsellType(key)) {
            return MD_UPSELL_TYPE.STAMP;
        }
        if (isWoodenHeartType(key)) {
            return MD_UPSELL_TYPE.WOODENHEART;
        }
        if (isPhotoBundleType(key)) {
            return MD_UPSELL_TYPE.PHOTOBUNDLE;
        }
        if (isPopSocketUpsellType(key)) {
            return MD_UPSELL_TYPE.POPSOCKET;
        }
        if (isCalendarUpsellType(key)) {
            return MD_UPSELL_TYPE.CALENDAR;
        }
        // For example, an unmapped "easel_5x7" fails the easel rule, which needs "up", and matches
        // nothing else, so it resolves to DYNAMIC.
        return MD_UPSELL_TYPE.DYNAMIC;
    }

    /**
     * The pattern shared by the prefix-backed checks: a mapped SKU with a parsed type is judged
     * only by that type, and its key is ignored. Only unmapped or untyped keys are matched by
     * prefix, so "frame_5x7" counts as a frame even before the map loads.
     */
    public boolean isFrameUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.FRAME;
        }
        return sku.startsWith("frame_");
    }

    /**
     * True only for dynamic PCUs whose products come from the API. The current PCU is checked
     * first when its config key equals key; otherwise the registered PCU stored under key decides.
     */
    public boolean isSeriesUpsellType(String key) {
        DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();
        if (dynamicPCU != null && TextUtils.equals(DynamicPCUManager.getInstance().getConfigPCUKey(), key)) {
            return dynamicPCU.productIsGetFromAPI;
        }
        HashMap<String, DynamicPCUManager.DynamicPCU> dynamicPCUHash = DynamicPCUManager.getInstance().getDynamicPCUs();
        if (dynamicPCUHash != null && dynamicPCUHash.get(key) != null) {
            DynamicPCUManager.DynamicPCU registeredPCU = dynamicPCUHash.get(key);
            return registeredPCU.productIsGetFromAPI;
        }
        return false;
    }

    /**
     * For an unmapped key, "easel_5x7up" matches, while "easel_5x7" does not because it lacks
     * "up".
     */
    public boolean isEaselUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.EASEL;
        }
        // only "easel_" SKUs containing "up" are easel upsells
        return sku.startsWith("easel_") && sku.contains("up");
    }

    public boolean isGiftBoxUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.GIFTBOX;
        }
        return sku.startsWith("giftbox_");
    }

    public boolean isHolidayCardUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.HOLIDAY_CARD;
        }
        return sku.startsWith("holidaycard_");
    }

    public boolean isInkStampUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.STAMP;
        }
        // The prefix has no underscore, so any unmapped key beginning with "stamp" qualifies.
        return sku.startsWith("stamp");
    }

    public boolean isCanvasUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.CANVAS_SHIP;
        }
        // Unmapped keys starting with "canvas_" count as canvas; mapped ones must have parsed to
        // CANVAS_SHIP.
        return sku.startsWith("canvas_");
    }

    public boolean isPhotoBookUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.PHOTOBOOK;
        }
        return sku.startsWith("photobook_");
    }

    public boolean isPhotoBookGifUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        // Map-only check with no prefix fallback: an unmapped or untyped key is never a photobook
        // GIF.
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.PHOTOBOOK_GIF;

    }

    public boolean isPhotoTileUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        // Map-only check: photo tiles are recognised only once the SKU has been parsed with type
        // "PhotoTile".
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.PHOTOTILE;
    }

    public boolean isPhotoTileGifUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.PHOTOTILES_GIF;

    }

    public boolean isComboPbPtPCAUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        // Map-only check for the combined photobook, photo tile and PCA type.
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.COMBO_PB_PT_PCA;

    }

    public boolean isTShirtUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.TSHIRT;
        }
        return sku.startsWith("tshirt_");
    }

    public boolean isPillowUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.PILLOW;
        }
        return sku.startsWith("pillow_");
    }

    public boolean isPlateUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.PLATE;
        }
        return sku.startsWith("plate_");
    }

    public boolean isWallFrameUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.WALLFRAME;
        }
        return sku.startsWith("wallframe_");
    }

    public boolean isPosterUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.POSTER;
        }
        // Posters are recognised only by these two print size prefixes when unmapped.
        return sku.startsWith("print_24x36m") || sku.startsWith("print_20x30m");
    }

    public boolean isWalletUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.WALLET;
        }
        return sku.startsWith("wallet_");
    }

    public boolean isToteUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.TOTE;
        }
        return sku.startsWith("tote_");
    }

    public boolean isMugUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.MUG;
        }
        return sku.startsWith("mug_");
    }

    public boolean isAcrylicUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.ACRYLIC;
        }
        return sku.startsWith("acrylic_");
    }

    public boolean isOrnamentUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.ORNAMENT;
        }
        return sku.startsWith("ornament_");
    }

    public boolean isWoodenHeartType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.WOODENHEART;
        }

        // No underscore in this prefix, so "woodenheart" itself and any longer key match.
        return sku.startsWith("woodenheart");
    }

    public boolean isPhotoBundleType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.PHOTOBUNDLE;
        }

        return sku.startsWith("photobundle");
    }

    public boolean isGiftPCAType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.GIFT;
        }
        // Because of this prefix, an unmapped "gift_pca_a_react..." key counts as a gift PCA as
        // well as a gift GIF PCA.
        return sku.startsWith("gift_pca_");
    }

    public boolean isGiftGifPCAType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.GIFT_GIF;
        }
        return sku.startsWith("gift_pca_a_react");
    }

    public boolean isJournalUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.JOURNAL;
        }
        return sku.startsWith("journal_");
    }

    public boolean isGroceryUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.GROCERY;
        }
        return sku.startsWith("grocery_");
    }

    public boolean isTileSetUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.TILESET;
        }
        // Matches unmapped keys starting "tile_set"; mapped SKUs must carry TILESET, which
        // jsonToSkuInfo's switch does not assign.
        return sku.startsWith("tile_set");
    }

    public boolean isPuzzleUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.PUZZLE;
        }
        return sku.startsWith("puzzle_");
    }

    public boolean isMagnetUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.MAGNET;
        }
        return sku.startsWith("magnet_");
    }

    public boolean isBlanketUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.BLANKET;
        }
        return sku.startsWith("blanket_");
    }

    public boolean isMaskUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.MASK;
        }
        return sku.startsWith("mask_");
    }

    public boolean isPopSocketUpsellType(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.POPSOCKET;
        }
        return sku.startsWith("popsocket_");
    }

    /***
     * Returns true if the product is unknown or has no type.
     *
     */
    public boolean isDynamicUpsellType(String product) {
        // Every "_free" occurrence is removed before lookup, so "dynamic_x_free" is checked as
        // "dynamic_x". Unknown keys and mapped SKUs without a type both count as dynamic.
        product = product.replace("_free", "");
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        if (skuInfo == null) {
            return true;
        }
        if (skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.DYNAMIC;
        } else {
            return true;
        }
    }


    /***
     * Only used in App side when the upsell type is unknown.
     *
     */
    @Deprecated
    public boolean isDynamicUpsellTypeForApp(String product) {
        // Also strips "_free", but falls back to the "dynamic_" prefix instead of treating every
        // unknown key as dynamic.
        product = product.replace("_free", "");
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.DYNAMIC;
        }
        return product.startsWith("dynamic_");
    }

    public boolean isFreeTileUpsellType(String product) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        // Map-only check; the free-tile type is recognised only through a parsed "tile" SKU.
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.TILE;
    }

    public boolean isPCAUpsellType(String product) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.PCA;
    }

    public boolean isINKUpsellType(String product) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.INK;
    }

    public boolean isFCUpsellType(String product) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        return skuInfo != null && skuInfo.getType() != null && skuInfo.getType() == MD_UPSELL_TYPE.FC;
    }

    /**
     * Any current dynamic PCU from the API short-circuits to true for any product and type.
     * Otherwise only a mapped, typed SKU can match, and unmapped keys give false.
     */
    public boolean isUpsellType(String product, MD_UPSELL_TYPE type) {
        DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();
        if (dynamicPCU != null && dynamicPCU.productIsGetFromAPI) {// a dynamic PCU from the API matches any type
            return true;
        }
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == type;
        } else
            return false;
    }

    /**
     * Whether the SKU size is 4x6.
     */
    public boolean is4x6Size(String sku) {
        // For a mapped SKU the parsed strings must be exactly "4" and "6", so a width of "4.0" or
        // a swapped 6x4 gives false. Unmapped keys just need to contain "4x6".
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return "4".equals(skuInfo.getSizeWidth()) && "6".equals(skuInfo.getSizeHeight());
        } else {
            return sku.contains("4x6");
        }
    }

    /**
     * Same rule as is4x6Size with "5" and "7", or the substring "5x7" for unmapped keys.
     */
    public boolean is5x7Size(String sku) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(sku);
        if (skuInfo != null) {
            return "5".equals(skuInfo.getSizeWidth()) && "7".equals(skuInfo.getSizeHeight());
        } else {
            return sku.contains("5x7");
        }
    }

    /**
     * Mapped SKUs must carry CALENDAR; unmapped keys need the "calendar_" prefix.
     */
    public boolean isCalendarUpsellType(String product) {
        MDSKUInfo skuInfo = skuInfoHashMap.get(product);
        if (skuInfo != null && skuInfo.getType() != null) {
            return skuInfo.getType() == MD_UPSELL_TYPE.CALENDAR;
        }
        return product.startsWith("calendar_");
    }

    /**
     * parse the JSON for a single product
     * a product can have one or more SKUs.
     */
    public static class MDProductInfo implements Serializable {

        public static final String INSERT_BY_2NDPCU = "2ndPcu";
        /**
         * Set by setBannerUrl when the banner URL has no "%@" placeholder.
         */
        private boolean isOldPhotoBookPCUBanner = false;
        private int productTypeId = 0;
        // DisplayName show in UI
        private String displayName;
        private String pcuName;

        private String size;
        private String price;
        /**
         * The SKU list; for fake products it holds one placeholder SKU built from the product
         * JSON.
         */
        private List<MDSKUInfo> skus;
        // 从sku赋值过来的
        private MD_UPSELL_TYPE type;
        /**
         * Which finalize UI to use; createProduct sets UIFinalizeShown and createUpsell may change
         * holiday cards.
         */
        private MD_UPSELL_UI_TYPE uiType;
        private String itemPrice;
        private String itemShipping;
        private String itemSubtitle;
        private String itemTitle;
        private String itemPicture;

        private MyDealsOverlay myDealsOverlay;

        private String itemDefaultChoose;
        private String itemLink;
        private JSONArray upsellJsonArray = null;
        /**
         * Filled in sorted order by setSkuMapForTShirt and returned by reference.
         */
        private ArrayList<String> sizeForTShirt = new ArrayList<>();
        /**
         * LinkedHashMap keeps color groups in the order their first SKU appeared.
         */
        private LinkedHashMap<String, ArrayList<MDSKUInfo>> skuMapForTShirt;
        /**
         * Pixel offset derived from a screen-height fraction in the banner URL, or
         * Integer.MIN_VALUE when that fraction could not be parsed.
         */
        private int bannerTopMargin;
        private String bannerUrl;
        private String welcomeBannerUrl;
        private String welcomeBackgroundUrl;
        private String ui;
        private String defKey;
        private boolean smartTopMargin;
        private boolean skip_welcome = false;
        private int bannerTopMarginWelcome;
        private boolean smartTopMarginWelcome;
        private String insertBy;
        private boolean isSaleStatus = false;
        private String promoBurst = null;
        private String ctaButtonName;
        private String ctaButtonUrl;
        private String myDealsListItemType;
        /**
         * Raw product JSON, stored only for fake products.
         */
        private JSONObject json;

        /**
         * Resets banner, welcome and sale defaults explicitly; the field initializers already give
         * the same values.
         */
        public MDProductInfo() {
            this.bannerTopMargin = 0;
            this.smartTopMargin = false;
            this.skip_welcome = false;
            this.bannerTopMarginWelcome = 0;
            this.smartTopMarginWelcome = false;
            this.isSaleStatus = false;
            this.promoBurst = null;
        }

        public List<MDSKUInfo> getSkus() {
            return skus;
        }

        /**
         * Null when the list is null or empty, so callers must check before use.
         */
        public MDSKUInfo getFirstSku() {
            if (skus != null && skus.size() > 0) {
                return skus.get(0);
            }
            return null;
        }

        public void setSkus(List<MDSKUInfo> skus) {
            this.skus = skus;
        }

        public int getProductTypeId() {
            return productTypeId;
        }

        public void setProductTypeId(int productTypeId) {
            this.productTypeId = productTypeId;
        }

        public String getWelcomeBackgroundUrl() {
            return welcomeBackgroundUrl;
        }

        public void setWelcomeBackgroundUrl(String welcomeBackgroundUrl) {
            this.welcomeBackgroundUrl = welcomeBackgroundUrl;
        }

        public boolean isSkip_welcome() {
            return skip_welcome;
        }

        public void setSkip_welcome(boolean skip_welcome) {
            this.skip_welcome = skip_welcome;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        /**
         * bannerUrl must be non-null. The suffix for "%@" depends on type, so setType has to be
         * called first.
         */
        public void setBannerUrl(String bannerUrl) {
            if (bannerUrl.contains("%@")) {
                // "_designer" is kept for URLs that do not end in .png, .jpeg or .jpg. Image URLs
                // get a device suffix: "_ipad", "_aspect_ratio_2", or none on default devices.
                String replaceText = "_designer";
                if (bannerUrl.endsWith(".png") || bannerUrl.endsWith(".jpeg") || bannerUrl.endsWith(".jpg")) {
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        replaceText = "_ipad";
                        break;
                    case PHONE_1x2:
                        replaceText = "_aspect_ratio_2";
                        break;
                    default:
                        replaceText = "";
                    }

                    // Pillows insert "_template" before the device suffix: on a PAD_3x4 device
                    // "banner%@.png" becomes "banner_template_ipad.png".
                    if (type == MD_UPSELL_TYPE.PILLOW) {
                        replaceText = "_template" + replaceText;
                    }
                }
                // 16:10 default devices use the ipad banner for tiles GIFs
                bannerUrl = bannerUrl.replace("%@", (type == MD_UPSELL_TYPE.PHOTOTILES_GIF)
                        && (CommonUtils.DeviceType.DEFAULT == CommonUtils.checkDeviceType(AppInfo.getApplication())) && "16/10".equals(CommonUtils.checkDeviceType(AppInfo.getApplication())
                        .getScreenScale()) ? "_ipad" : replaceText);
            } else {
                if (type != MD_UPSELL_TYPE.PHOTOBOOK_GIF || type != MD_UPSELL_TYPE.PHOTOTILES_GIF) {
                    isOldPhotoBookPCUBanner = true;
                }

            }

            // Query parameters of the substituted URL can turn on smart margins ("smart=true") and
            // give a screen-height fraction under the device's margin key.
            Map<String, String> paramMap = extractParam(bannerUrl);
            if (paramMap != null && paramMap.size() > 0) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    if ("smart".equalsIgnoreCase(entry.getKey()) && "true".equalsIgnoreCase(entry.getValue())) {
                        this.smartTopMargin = true;
                    }
                    // The variable named country holds the margin parameter name for the device:
                    // "ipad_top_margin", "s8_top_margin" or "normal_top_margin".
                    String country;
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        //ipad, 3 x 4
                        country = "ipad_top_margin";
                        break;
                    case PHONE_1x2:
                        //1:2
                        country = "s8_top_margin";
                        break;
                    default:
                        //normal 2 x 3
                        country = "normal_top_margin";
                        break;
                    }
                    if (country.equalsIgnoreCase(entry.getKey())) {
                        try {
                            // Worked case: "normal_top_margin=0.1" on a default device whose real
                            // screen height is 2000 pixels gives a bannerTopMargin of 200.
                            double topValue = Double.parseDouble(entry.getValue());
                            int height = (int) (CommonUtils.getRealScreenSize(AppInfo.getApplication()).height * topValue);
                            bannerTopMargin = height;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unparsable fraction leaves Integer.MIN_VALUE as a marker; the
                            // check after the loop turns smart margins off when it sees it.
                            bannerTopMargin = Integer.MIN_VALUE;
                        }
                    }
                }
                if (bannerTopMargin == Integer.MIN_VALUE) {
                    smartTopMargin = false;
                }
            }
            // The URL stored is the substituted but still encoded one; extractParam decodes only
            // its own local copy.
            this.bannerUrl = bannerUrl;
        }


        public JSONArray getUpsellJsonArray() {
            return upsellJsonArray;
        }

        public void setUpsellJsonArray(JSONArray upsellJsonArray) {
            this.upsellJsonArray = upsellJsonArray;
        }

        public ArrayList<String> getSizeForTShirt() {
            return sizeForTShirt;
        }

        /**
         * Null until setSkuMapForTShirt has run, which createProduct does only for T-shirt
         * products.
         */
        public HashMap<String, ArrayList<MDSKUInfo>> getSkuMapForTShirt() {
            return skuMapForTShirt;
        }

        /**
         * Groups SKUs by the color part of their "color|size" button names and collects distinct
         * sizes. Each color key is suffixed with "++" and the SKU index, so "Black|M" at index 2
         * lands in group "Black++2". buttonName must be non-null, or the tokenizer throws.
         */
        public void setSkuMapForTShirt(List<MDSKUInfo> skus) {
            if (skuMapForTShirt == null) {
                skuMapForTShirt = new LinkedHashMap<>();
            }
            skuMapForTShirt.clear();
            ArrayList<String> buttonNames = new ArrayList<>();
            ArrayList<String> sizeList = new ArrayList<>();
            for (MDSKUInfo info : skus) {
                // button name is "color|size"
                StringTokenizer tokenizer = new StringTokenizer(info.buttonName, "|");
                if (tokenizer.hasMoreTokens()) {
                    String button = tokenizer.nextToken();
                    // The index is part of the key, so the same color at two different indexes
                    // forms two separate groups.
                    String buttonKey = button + "++" + info.getIndex();
                    if (!buttonNames.contains(buttonKey)) {
                        buttonNames.add(buttonKey);
                        skuMapForTShirt.put(buttonKey, new ArrayList<MDSKUInfo>());
                    }
                    skuMapForTShirt.get(buttonKey).add(info);
                    if (tokenizer.hasMoreTokens()) {
                        String size = tokenizer.nextToken() + "++" + info.getSizeIndex();
                        if (!sizeList.contains(size)) {
                            sizeList.add(size);
                        }
                    }
                }
            }
            // Sizes are ordered by their size index. "L++2", "S++0" and "M++1" sort to S, M, L; a
            // "-1" index sorts as -1, ahead of index 0.
            sizeList.sort(new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    StringTokenizer lhsStringTokenizer = new StringTokenizer(lhs, "++");
                    lhsStringTokenizer.nextToken();
                    String lhss = lhsStringTokenizer.nextToken();
                    int h = -1;
                    if (lhss != null && !lhss.equals("-1")) {
                        h = Integer.parseInt(lhss);
                    }
                    StringTokenizer rhsStringTokenizer = new StringTokenizer(rhs, "++");
                    rhsStringTokenizer.nextToken();
                    String rhss = rhsStringTokenizer.nextToken();
                    int j = -1;
                    if (rhss != null && !rhss.equals("-1")) {
                        j = Integer.parseInt(rhss);
                    }
                    return h - j;
                }
            });
            // Only the size name before "++" is kept. With the example above, sizeForTShirt gains
            // "S", "M", "L".
            for (String string : sizeList) {
                StringTokenizer tokenizer = new StringTokenizer(string, "++");
                String token = tokenizer.nextToken();
                sizeForTShirt.add(token);
            }
        }

        /**
         * Parses the query parameters of a URL.
         *
         * @param url
         */
        public Map<String, String> extractParam(String url) {
            // Percent-decodes the URL before splitting; a decoding failure is logged and parsing
            // continues on the raw string.
            try {
                url = URLDecoder.decode(url, "UTF8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int pos = url.indexOf("?");
            Map<String, String> result = new HashMap<>();
            // Needs a "?" that is neither first nor last. For "x?a=b&c=&d", only a=b is kept,
            // because "c=" and "d" lack a non-empty value.
            if (pos > 0 && pos < url.length() - 1) {
                String[] params = url.substring(pos + 1).split("&");
                if (params != null && params.length > 0) {
                    for (String pair : params) {
                        String[] pairs = pair.split("=");
                        // For "k=v=w" only "v" is taken. A repeated key keeps its last value.
                        if (pairs != null && pairs.length > 1 && !TextUtils.isEmpty(pairs[0]) && !TextUtils.isEmpty(pairs[1])) {
                            result.put(pairs[0], pairs[1]);
                        }
                    }
                }
            }
            Log.d(TAG, "banner url = " + url + "   extractParam: " + result);
            return result;
        }

        public boolean isOldPhotoBookPCUBanner() {
            return isOldPhotoBookPCUBanner;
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

        public MD_UPSELL_TYPE getType() {
            return type;
        }

        public void setType(MD_UPSELL_TYPE type) {
            this.type = type;
        }

        public MD_UPSELL_UI_TYPE getUiType() {
            return uiType;
        }

        public void setUiType(MD_UPSELL_UI_TYPE uiType) {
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

        public String getItemPicture() {
            return itemPicture;
        }

        public void setItemPicture(String itemPicture) {
            this.itemPicture = itemPicture;
        }

        public MyDealsOverlay getMyDealsOverlay() {
            return myDealsOverlay;
        }

        public void setMyDealsOverlay(JSONObject myDealsOverlay) {
            this.myDealsOverlay = new MyDealsOverlay(myDealsOverlay);
        }

        public String getItemDefaultChoose() {
            return itemDefaultChoose;
        }

        public void setItemDefaultChoose(String itemDefaultChoose) {
            this.itemDefaultChoose = itemDefaultChoose;
        }

        public String getItemLink() {
            return itemLink;
        }

        public void setItemLink(String itemLink) {
            this.itemLink = itemLink;
        }

        public String getPcuName() {
            return pcuName;
        }

        public void setPcuName(String pcuName) {
            this.pcuName = pcuName;
        }

        public String getWelcomeBannerUrl() {
            return welcomeBannerUrl;
        }

        public String getInsertBy() {
            return insertBy;
        }

        public void setInsertBy(String insertBy) {
            this.insertBy = insertBy;
        }

        /**
         * welcomeBannerUrl must be non-null. "%@" becomes "_welcome" by default, or
         * "_welcome_ipad" / "_welcome_aspect_ratio_2" for image URLs on those devices. The same
         * query rules as setBannerUrl fill the welcome margin fields.
         */
        public void setWelcomeBannerUrl(String welcomeBannerUrl) {
            if (welcomeBannerUrl.contains("%@")) {
                // On a default device even a .png keeps "_welcome": "w%@.png" becomes
                // "w_welcome.png".
                String replaceText = "_welcome";
                if (welcomeBannerUrl.endsWith(".png") || welcomeBannerUrl.endsWith(".jpeg") || welcomeBannerUrl.endsWith(".jpg")) {
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        replaceText = "_welcome_ipad";
                        break;
                    case PHONE_1x2:
                        replaceText = "_welcome_aspect_ratio_2";
                        break;
                    }
                }
                welcomeBannerUrl = welcomeBannerUrl.replace("%@", replaceText);
            }

            Map<String, String> paramMap = extractParam(welcomeBannerUrl);
            if (paramMap != null && paramMap.size() > 0) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    if ("smart".equalsIgnoreCase(entry.getKey()) && "true".equalsIgnoreCase(entry.getValue())) {
                        this.smartTopMarginWelcome = true;
                    }
                    String country;
                    switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        //ipad, 3 x 4
                        country = "ipad_top_margin";
                        break;
                    case PHONE_1x2:
                        //1:2
                        country = "s8_top_margin";
                        break;
                    default:
                        //normal 2 x 3
                        country = "normal_top_margin";
                        break;
                    }
                    if (country.equalsIgnoreCase(entry.getKey())) {
                        try {
                            double topValue = Double.parseDouble(entry.getValue());
                            int height = (int) (CommonUtils.getRealScreenSize(AppInfo.getApplication()).height * topValue);
                            bannerTopMarginWelcome = height;
                        } catch (Exception e) {
                            e.printStackTrace();
                            bannerTopMarginWelcome = Integer.MIN_VALUE;
                        }
                    }
                }
                // A failed parse disables smart welcome margins, mirroring the banner setter.
                if (bannerTopMarginWelcome == Integer.MIN_VALUE) {
                    smartTopMarginWelcome = false;
                }
            }
            this.welcomeBannerUrl = welcomeBannerUrl;
        }

        public String getUi() {
            return ui;
        }

        public void setUi(String ui) {
            this.ui = ui;
        }

        public String getDefKey() {
            return defKey;
        }

        public void setDefKey(String defKey) {
            this.defKey = defKey;
        }

        public int getBannerTopMargin() {
            return bannerTopMargin;
        }

        public boolean useSmartTopmargin() {
            return smartTopMargin;
        }

        public int getBannerTopMarginWelcome() {
            return bannerTopMarginWelcome;
        }

        public boolean useSmartTopmarginWelcome() {
            return smartTopMarginWelcome;
        }

        public boolean isSaleStatus() {
            return isSaleStatus;
        }

        public void setSaleStatus(boolean saleStatus) {
            isSaleStatus = saleStatus;
        }

        public String getPromoBurst() {
            return promoBurst;
        }

        public void setPromoBurst(String promoBurst) {
            this.promoBurst = promoBurst;
        }

        public String getCtaButtonName() {
            return ctaButtonName;
        }

        public void setCtaButtonName(String ctaButtonName) {
            this.ctaButtonName = ctaButtonName;
        }

        public String getCtaButtonUrl() {
            return ctaButtonUrl;
        }

        public void setCtaButtonUrl(String ctaButtonUrl) {
            this.ctaButtonUrl = ctaButtonUrl;
        }

        public String getMyDealsListItemType() {
            return myDealsListItemType;
        }

        public void setMyDealsListItemType(String myDealsListItemType) {
            this.myDealsListItemType = myDealsListItemType;
        }

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }
    }

    /**
     * parse the JSON for a single SKU
     */
    public static class MDSKUInfo implements Serializable {
        /**
         * Raw SKU JSON kept from jsonToSkuInfo for fields the parser does not copy.
         */
        public JSONObject json;
        /**
         * Set only for gift box SKUs, from need_photo.
         */
        private boolean needPhoto;
        //for pc product upsell
        private int showButton;
        private String externalUrl;
        private String displayName;
        private MD_UPSELL_TYPE type;
        // e.g. print_2x3, frame_5x7,frame_small...
        private String key;
        private String buttonName;
        private String configuration;
        private String color;
        private double size_with_bleeding_w;
        private double size_with_bleeding_h;
        private double safe_area_rectangle_x;
        private double safe_area_rectangle_y;
        private double safe_area_rectangle_w;
        private double safe_area_rectangle_h;
        private String sizeWidth;
        private String sizeHeight;
        private String depth;
        private McRibDeluxeDepth depthInt;
        private String displayWidth;
        private String displayHeight;
        private ArrayList<String> excludeState;
        private String frameLUrl;
        private String framePUrl;
        private String frameSTOCKUrl;
        private String frameSUrl;
        private String frameStaticUrl;
        private String pcaBannerUrl;
        /**
         * Parsed index, -1 when absent; part of the T-shirt color grouping key.
         */
        private int index;
        private int column;
        private int row;
        private boolean isDefault;
        private boolean welcome;
        private String welcomeUrl;
        /**
         * Order value used to sort T-shirt sizes.
         */
        private int sizeIndex;
        private String welcomeCTAButtonColor;
        private String welcomeCTAButtonTextColor;
        private String welcomeCTAButtonText;
        private String noThanksColor;
        private String snipeUrl;
        private List<ItemInfo> itemInfos = new ArrayList<>();
        private JSONArray upsellJsonArray;
        private HashMap<String, Size> sizes;
        private List<BackgroundInfo> backgroundInfoList;
        private String product_id;
        private String variant_id;
        /**
         * Null unless template_names had at least one entry.
         */
        private String[] templateNames = null;
        // original template coordinates
        private Rect[] originalDrawableRects = new Rect[]{};
        /**
         * Per-slot corner offsets from the slot's bounding box, eight per slot, filled by
         * setPCAPhotoPositions.
         */
        private int[][] originalMargins = new int[0][0];
        /**
         * Background image size from the screen-type entry of photo_positions; zero until parsed.
         */
        private SizeF bgImageSize = new SizeF(0f, 0f);
        /**
         * Pixel banner offsets read from photo positions; a later GIF frame overwrites an earlier
         * one.
         */
        private int bannerTopMarginOld = 0;
        private int bannerTopMargin = 0;
        // original GIF template coordinates, per frame
        private int gifFrameCount = 4;
        /**
         * Per-frame, per-slot rects for GIF templates; null until setGifPhotoPositions runs with a
         * non-null array.
         */
        private Rect[][] gifOriginalDrawableRects = null;
        private int[][][] gifOrinainalMargins = null;
        private String[][] gifPhotoOrientation = null;
        private int[] gifSlotCounts = null;
        /**
         * Default used unless jsonToSkuInfo's GIF branch sets it from animationTime.
         */
        private long gifDuration = 2000;
        private String[] gifHandOverlayUrls;
        private int productTypeId = 0;
        // for add another product
        private String addAnotherProductId;
        private String addAnotherProductIdB;
        private boolean is_pca;
        private String addAnotherPo;
        private boolean showToolTip;
        private String tilesGifHandLeftUrl;
        private String tilesGifHandRightUrl;
        // support multi border color
        private List<BorderColor> borderColorList;
        /**
         * Twelve months unless calendar_month_count is given.
         */
        private int calendarMonthCount = 12;
        private JSONObject priceDiff;

        public SizeF getBgImageSize() {
            return bgImageSize;
        }

        public int getCalendarMonthCount() {
            return calendarMonthCount;
        }

        public void setCalendarMonthCount(int calendarMonthCount) {
            this.calendarMonthCount = calendarMonthCount;
        }

        public List<ItemInfo> getSizeInfos() {
            return itemInfos;
        }

        public void setSizeInfos(List<ItemInfo> itemInfos) {
            this.itemInfos = itemInfos;
        }

        public boolean isShowToolTip() {
            return showToolTip;
        }

        public void setShowToolTip(boolean showToolTip) {
            this.showToolTip = showToolTip;
        }

        public int getProductTypeId() {
            return productTypeId;
        }

        public void setProductTypeId(int productTypeId) {
            this.productTypeId = productTypeId;
        }

        public List<BorderColor> getBorderColorList() {
            return borderColorList;
        }

        public void setBorderColorList(List<BorderColor> borderColorList) {
            this.borderColorList = borderColorList;
        }

        /**
         * Exact, case-sensitive match on the title; a null name or an empty list gives null.
         */
        public String getBorderColorByName(String name) {
            if (borderColorList == null || borderColorList.isEmpty()) {
                return null;
            }
            for (BorderColor mBorderColor : borderColorList) {
                if (name == null) {
                    continue;
                }
                if (TextUtils.equals(name, mBorderColor.name)) {
                    return mBorderColor.color;
                }
            }
            return null;
        }

        /**
         * Case-insensitive match on the color string, unlike the name lookup above.
         */
        public String getBorderNameByColor(String color) {
            if (borderColorList == null || borderColorList.isEmpty()) {
                return null;
            }
            for (BorderColor mBorderColor : borderColorList) {
                if (color != null && color.equalsIgnoreCase(mBorderColor.color)) {
                    return mBorderColor.name;
                }
            }
            return null;
        }

        /**
         * Empty or the literal "null" both count as "1", so an absent flag means the complete
         * message is shown.
         */
        public String getShowCompleteMessage() {
            if (TextUtils.isEmpty(showCompleteMessage) || "null".equals(showCompleteMessage)) {
                return "1";
            }
            return showCompleteMessage;
        }

        public void setShowCompleteMessage(String showCompleteMessage) {
            this.showCompleteMessage = showCompleteMessage;
        }

        private String showCompleteMessage;

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public HashMap<String, Size> getSizes() {
            return sizes;
        }

        public void setSizes(HashMap<String, Size> sizes) {
            this.sizes = sizes;
        }


        public String getFrameSUrl() {
            return frameSUrl;
        }

        public void setFrameSUrl(String frameSUrl) {
            this.frameSUrl = frameSUrl;
        }

        public String[] getTemplateNames() {
            return templateNames;
        }

        /**
         * A null or empty array leaves the previous names in place instead of clearing them.
         */
        public void setTemplateNames(JSONArray templateNames) {
            if (templateNames != null && templateNames.length() > 0) {
                this.templateNames = new String[templateNames.length()];
                for (int i = 0; i < templateNames.length(); i++) {
                    this.templateNames[i] = templateNames.optString(i);
                }
            }
        }

        public JSONObject getPriceDiff() {
            return priceDiff;
        }

        public void setPriceDiff(JSONObject priceDiff) {
            this.priceDiff = priceDiff;
        }

        public String getWelcomeUrl() {
            return welcomeUrl;
        }

        public void setWelcomeUrl(String welcomeUrl) {
            this.welcomeUrl = welcomeUrl;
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

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public void setDisplayName(String displayname) {
            this.displayName = displayname;
        }

        public String getFrameStaticUrl() {
            return frameStaticUrl;
        }

        public void setFrameStaticUrl(String frameStaticUrl) {
            this.frameStaticUrl = frameStaticUrl;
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

        public String getFrameSTOCKUrl() {
            return frameSTOCKUrl;
        }

        public void setFrameSTOCKUrl(String frameSTOCKUrl) {
            this.frameSTOCKUrl = frameSTOCKUrl;
        }

        public String getSizeWidth() {
            return sizeWidth;
        }

        public void setSizeWidth(String sizeWidth) {
            this.sizeWidth = sizeWidth;
        }

        public String getSizeHeight() {
            return sizeHeight;
        }

        public void setSizeHeight(String sizeHeight) {
            this.sizeHeight = sizeHeight;
        }

        public ArrayList<String> getExcludeState() {
            return excludeState;
        }

        /**
         * Reuses the existing list, clearing it first, so a second call replaces rather than
         * appends. The array must be non-null.
         */
        public void setExcludeState(JSONArray excludeStateJSONArray) {
            if (excludeState == null) {
                excludeState = new ArrayList<String>();
            } else {
                excludeState.clear();
            }
            for (int i = 0; i < excludeStateJSONArray.length(); i++) {
                excludeState.add(excludeStateJSONArray.optString(i));
            }
        }

        public String getAddAnotherProductId() {
            return addAnotherProductId;
        }

        public void setAddAnotherProductId(String addAnotherProductId) {
            this.addAnotherProductId = addAnotherProductId;
        }

        public String getAddAnotherProductIdB() {
            return addAnotherProductIdB;
        }

        public void setAddAnotherProductIdB(String addAnotherProductIdB) {
            this.addAnotherProductIdB = addAnotherProductIdB;
        }

        public String getDisplayWidth() {
            return displayWidth;
        }

        public void setDisplayWidth(String displayWidth) {
            this.displayWidth = displayWidth;
        }

        public String getDisplayHeight() {
            return displayHeight;
        }

        public void setDisplayHeight(String displayHeight) {
            this.displayHeight = displayHeight;
        }

        public String getDepth() {
            return depth;
        }

        public void setDepth(String depth) {
            this.depth = depth;
        }

        public McRibDeluxeDepth getDepthInt() {
            return depthInt;
        }

        public void setDepthInt(McRibDeluxeDepth depthInt) {
            this.depthInt = depthInt;
        }

        public int getSizeIndex() {
            return sizeIndex;
        }

        public void setSizeIndex(int sizeIndex) {
            this.sizeIndex = sizeIndex;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setIsDefault(boolean val) {
            this.isDefault = val;
        }

        public double getSize_with_bleeding_w() {
            return size_with_bleeding_w;
        }

        public void setSize_with_bleeding_w(double size_with_bleeding_w) {
            this.size_with_bleeding_w = size_with_bleeding_w;
        }

        public double getSize_with_bleeding_h() {
            return size_with_bleeding_h;
        }

        public void setSize_with_bleeding_h(double size_with_bleeding_h) {
            this.size_with_bleeding_h = size_with_bleeding_h;
        }

        public double getSafe_area_rectangle_x() {
            return safe_area_rectangle_x;
        }

        public void setSafe_area_rectangle_x(double safe_area_rectangle_x) {
            this.safe_area_rectangle_x = safe_area_rectangle_x;
        }

        public double getSafe_area_rectangle_y() {
            return safe_area_rectangle_y;
        }

        public void setSafe_area_rectangle_y(double safe_area_rectangle_y) {
            this.safe_area_rectangle_y = safe_area_rectangle_y;
        }

        public double getSafe_area_rectangle_w() {
            return safe_area_rectangle_w;
        }

        public void setSafe_area_rectangle_w(double safe_area_rectangle_w) {
            this.safe_area_rectangle_w = safe_area_rectangle_w;
        }

        public double getSafe_area_rectangle_h() {
            return safe_area_rectangle_h;
        }

        public void setSafe_area_rectangle_h(double safe_area_rectangle_h) {
            this.safe_area_rectangle_h = safe_area_rectangle_h;
        }

        public MD_UPSELL_TYPE getType() {
            return type;
        }

        public void setType(MD_UPSELL_TYPE type) {
            this.type = type;
        }

        public String getConfiguration() {
            return configuration;
        }

        public void setConfiguration(String configuration) {
            this.configuration = configuration;
        }

        /**
         * Joins width and height with "x": width "5" and height "7" give "5x7". createProduct
         * stores this as the product size.
         */
        public String getSize() {
            return String.format("%sx%s", sizeWidth, sizeHeight);
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getNoThanksColor() {
            return noThanksColor;
        }

        public void setNoThanksColor(String noThanksColor) {
            this.noThanksColor = noThanksColor;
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

        public String getWelcomeCTAButtonText() {
            return welcomeCTAButtonText;
        }

        public void setWelcomeCTAButtonText(String welcomeCTAButtonText) {
            this.welcomeCTAButtonText = welcomeCTAButtonText;
        }

        public JSONArray getUpsellJsonArray() {
            return upsellJsonArray;
        }

        public void setUpsellJsonArray(JSONArray upsellJsonArray) {
            this.upsellJsonArray = upsellJsonArray;
        }

        public int getShowButton() {
            return showButton;
        }

        public void setShowButton(int showButton) {
            this.showButton = showButton;
        }

        public String getExternalUrl() {
            return externalUrl;
        }

        public void setExternalUrl(String externalUrl) {
            this.externalUrl = externalUrl;
        }

        public String getAddAnotherPo() {
            return addAnotherPo;
        }

        public void setAddAnotherPo(String addAnotherPo) {
            this.addAnotherPo = addAnotherPo;
        }

        public String getPcaBannerUrl() {
            return pcaBannerUrl;
        }

        /**
         * Replaces "%@" with "_ipad", "_aspect_ratio_2" or nothing, depending on device type;
         * bannerUrl must be non-null.
         */
        public void setPcaBannerUrl(String bannerUrl) {
            if (bannerUrl.contains("%@")) {
                String replaceText = "";
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    replaceText = "_ipad";
                    break;
                case PHONE_1x2:
                    replaceText = "_aspect_ratio_2";
                    break;
                }
                bannerUrl = bannerUrl.replace("%@", replaceText);
            }
            this.pcaBannerUrl = bannerUrl;
        }

        public boolean isNeedPhoto() {
            return needPhoto;
        }

        public void setNeedPhoto(boolean needPhoto) {
            this.needPhoto = needPhoto;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public boolean isIs_pca() {
            return is_pca;
        }

        public void setIs_pca(boolean is_pca) {
            this.is_pca = is_pca;
        }

        /**
         * Reads the screen-type entry of an object-shaped photo_positions: "ipad",
         * "aspect_ratio_2" or "normal". It sets banner offsets, background size and one bounding
         * rect plus corner margins per photo slot. A null argument or an absent screen entry
         * changes nothing.
         */
        public void setPCAPhotoPositions(JSONObject photoPositions) {
            if (photoPositions != null) {
                String screenType;
                if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                    screenType = "ipad";
                } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT) {
                    //normal 2 x 3
                    screenType = "normal";
                } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                    //1:2
                    screenType = "aspect_ratio_2";
                } else {
                    //normal 2 x 3
                    screenType = "normal";
                }
                JSONObject screenTypePhotos = photoPositions.optJSONObject(screenType);
                if (screenTypePhotos != null) {
                    // optInt gives 0 for absent banner keys, so a screen entry without them resets
                    // both offsets to 0.
                    bannerTopMargin = screenTypePhotos.optInt("banner_y_android");
                    bannerTopMarginOld = screenTypePhotos.optInt("banner_y_android_old");
                    int width = screenTypePhotos.optInt("background_width");
                    int height = screenTypePhotos.optInt("background_height");
                    bgImageSize = new SizeF(width, height);
                    JSONArray array = screenTypePhotos.optJSONArray("photos");
                    if (array != null && array.length() > 0) {
                        // Corner order is top-left, top-right, bottom-right, bottom-left, as x
                        // then y, which the margin indexes below rely on.
                        String[] positionKeys = new String[]{"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                        originalDrawableRects = new Rect[array.length()];
                        originalMargins = new int[array.length()][8];
                        int[][] counts = new int[array.length()][8];
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject json = array.optJSONObject(i);
                                JSONObject position = json.optJSONObject("positions");
                                for (int j = 0; j < 8; j++) {
                                    counts[i][j] = position.optInt(positionKeys[j]);
                                }
                                // The bounding box spans the extremes of the four corners. Corners
                                // (10,20), (110,15), (115,120), (5,125) give the rect left 5, top
                                // 15, right 115, bottom 125.
                                int lf = Math.min(Math.min(Math.min(counts[i][0], counts[i][2]), counts[i][4]), counts[i][6]);
                                int rt = Math.max(Math.max(Math.max(counts[i][0], counts[i][2]), counts[i][4]), counts[i][6]);
                                int tp = Math.min(Math.min(Math.min(counts[i][1], counts[i][3]), counts[i][5]), counts[i][7]);
                                int bt = Math.max(Math.max(Math.max(counts[i][1], counts[i][3]), counts[i][5]), counts[i][7]);
                                originalDrawableRects[i] = new Rect(lf, tp, rt, bt);
                                // Each margin is a corner's offset from the box edge it belongs
                                // to. The example gives 5,5, -5,0, 0,-5, 0,0: x against left or
                                // right, y against top or bottom.
                                originalMargins[i][0] = counts[i][0] - lf;
                                originalMargins[i][1] = counts[i][1] - tp;
                                originalMargins[i][2] = counts[i][2] - rt;
                                originalMargins[i][3] = counts[i][3] - tp;
                                originalMargins[i][4] = counts[i][4] - rt;
                                originalMargins[i][5] = counts[i][5] - bt;
                                originalMargins[i][6] = counts[i][6] - lf;
                                originalMargins[i][7] = counts[i][7] - bt;
                            } catch (Exception e) {
                                // A slot whose element or "positions" object is absent throws here
                                // and is only logged; its rect stays null and its margins stay
                                // zero.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        public int[][] getOriginalMargins() {
            return originalMargins;
        }

        public Rect[] getOriginalDrawableRects() {
            return originalDrawableRects;
        }

        /**
         * One array element per animation frame. The frame count becomes the array length and all
         * per-frame arrays are sized to it.
         */
        public void setGifPhotoPositions(JSONArray photoPositions) {
            if (photoPositions == null) {
                Log.e(TAG, "setGifPhotoPositions: positions == null");
                return;
            }
            gifFrameCount = photoPositions.length();
            gifOriginalDrawableRects = new Rect[gifFrameCount][];
            gifOrinainalMargins = new int[gifFrameCount][][];
            gifSlotCounts = new int[gifFrameCount];
            gifHandOverlayUrls = new String[gifFrameCount];
            gifPhotoOrientation = new String[gifFrameCount][];
            for (int i = 0; i < photoPositions.length(); i++) {
                JSONObject frame = photoPositions.optJSONObject(i);
                // Frames that are not objects, or that lack the device's screen entry, are
                // skipped: their rect, margin and orientation slots stay null and their slot count
                // stays 0.
                if (frame == null) {
                    continue;
                }
                String screenType;
                if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                    screenType = "ipad";
                } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.DEFAULT) {
                    //normal 2 x 3
                    screenType = "normal";
                } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                    //1:2
                    screenType = "aspect_ratio_2";
                } else {
                    //normal 2 x 3
                    screenType = "normal";
                }

                JSONObject screenTypePhotos = frame.optJSONObject(screenType);
                if (screenTypePhotos == null) {
                    continue;
                }
                // Banner offsets and background size are overwritten frame by frame, so the last
                // frame with a screen entry decides them.
                bannerTopMargin = screenTypePhotos.optInt("banner_y_android");
                bannerTopMarginOld = screenTypePhotos.optInt("banner_y_android_old");
                gifHandOverlayUrls[i] = screenTypePhotos.optString("hand_image");
                int width = screenTypePhotos.optInt("background_width");
                int height = screenTypePhotos.optInt("background_height");
                bgImageSize = new SizeF(width, height);
                JSONArray photos = screenTypePhotos.optJSONArray("photos");
                if (photos == null || photos.length() <= 0) {
                    continue;
                }
                gifSlotCounts[i] = photos.length();
                String[] positionKeys = new String[]{"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                gifOriginalDrawableRects[i] = new Rect[photos.length()];
                gifOrinainalMargins[i] = new int[photos.length()][8];
                gifPhotoOrientation[i] = new String[photos.length()];
                int[][] counts = new int[photos.length()][8];
                for (int j = 0; j < photos.length(); j++) {
                    try {
                        JSONObject photo = photos.optJSONObject(j);
                        // The "prefer" value is stored per slot as the preferred photo
                        // orientation, empty when absent.
                        gifPhotoOrientation[i][j] = photo.optString("prefer");
                        JSONObject position = photo.optJSONObject("positions");
                        for (int k = 0; k < 8; k++) {
                            counts[j][k] = position.optInt(positionKeys[k]);
                        }
                        int lf = Math.min(Math.min(Math.min(counts[j][0], counts[j][2]), counts[j][4]), counts[j][6]);
                        int rt = Math.max(Math.max(Math.max(counts[j][0], counts[j][2]), counts[j][4]), counts[j][6]);
                        int tp = Math.min(Math.min(Math.min(counts[j][1], counts[j][3]), counts[j][5]), counts[j][7]);
                        int bt = Math.max(Math.max(Math.max(counts[j][1], counts[j][3]), counts[j][5]), counts[j][7]);
                        gifOriginalDrawableRects[i][j] = new Rect(lf, tp, rt, bt);
                        gifOrinainalMargins[i][j][0] = counts[j][0] - lf;
                        gifOrinainalMargins[i][j][1] = counts[j][1] - tp;
                        gifOrinainalMargins[i][j][2] = counts[j][2] - rt;
                        gifOrinainalMargins[i][j][3] = counts[j][3] - tp;
                        gifOrinainalMargins[i][j][4] = counts[j][4] - rt;
                        gifOrinainalMargins[i][j][5] = counts[j][5] - bt;
                        gifOrinainalMargins[i][j][6] = counts[j][6] - lf;
                        gifOrinainalMargins[i][j][7] = counts[j][7] - bt;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public Rect[][] getGifOriginalDrawableRects() {
            return gifOriginalDrawableRects;
        }

        public int[][][] getGifOrinainalMargins() {
            return gifOrinainalMargins;
        }

        public int getGifFrameCount() {
            return gifFrameCount;
        }

        public int[] getGifSlotCounts() {
            return gifSlotCounts;
        }


        public long getGifDuration() {
            return gifDuration;
        }

        public void setGifDuration(long duration) {
            this.gifDuration = duration;
        }

        public String[] getGifHandOverlayUrls() {
            return gifHandOverlayUrls;
        }

        public int getBannerTopMarginOld() {
            return bannerTopMarginOld;
        }

        public int getBannerTopMargin() {
            return bannerTopMargin;
        }

        public String[][] getGifPhotoOrientation() {
            return gifPhotoOrientation;
        }

        public String getTilesGifHandLeftUrl() {
            return tilesGifHandLeftUrl;
        }

        /**
         * Same substitution as setPcaBannerUrl: "%@" becomes "_ipad", "_aspect_ratio_2" or
         * nothing; the URL must be non-null.
         */
        public void setTilesGifHandLeftUrl(String tilesGifHandLeftUrl) {
            if (tilesGifHandLeftUrl.contains("%@")) {
                String replaceText = "";
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    replaceText = "_ipad";
                    break;
                case PHONE_1x2:
                    replaceText = "_aspect_ratio_2";
                    break;
                }
                tilesGifHandLeftUrl = tilesGifHandLeftUrl.replace("%@", replaceText);
            }
            this.tilesGifHandLeftUrl = tilesGifHandLeftUrl;
        }

        public String getTilesGifHandRightUrl() {
            return tilesGifHandRightUrl;
        }

        /**
         * Mirrors the left-hand setter for the right-hand overlay image.
         */
        public void setTilesGifHandRightUrl(String tilesGifHandRightUrl) {
            if (tilesGifHandRightUrl.contains("%@")) {
                String replaceText = "";
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                case PAD_3x4:
                    replaceText = "_ipad";
                    break;
                case PHONE_1x2:
                    replaceText = "_aspect_ratio_2";
                    break;
                }
                tilesGifHandRightUrl = tilesGifHandRightUrl.replace("%@", replaceText);
            }
            this.tilesGifHandRightUrl = tilesGifHandRightUrl;
        }

        public String getSnipeUrl() {
            return snipeUrl;
        }

        public void setSnipeUrl(String snipeUrl) {
            this.snipeUrl = snipeUrl;
        }

        public boolean isWelcome() {
            return welcome;
        }

        public void setWelcome(boolean welcome) {
            this.welcome = welcome;
        }

        public List<BackgroundInfo> getBackgroundInfoList() {
            return backgroundInfoList;
        }

        public void setBackgroundInfoList(List<BackgroundInfo> backgroundInfoList) {
            this.backgroundInfoList = backgroundInfoList;
        }

        /**
         * One named entry of the "sizes" object: height, width and index, each 0 when absent.
         */
        public static class Size implements Serializable {
            int height;
            int width;
            int index;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }

        /**
         * One background_list item; background maps each key of the item's background object to
         * its string value.
         */
        public static class BackgroundInfo implements Serializable {
            public String color;
            public String backgroundId;
            public Map<String, String> background;
            public String thumbnail;
            public String backgroundName;
            public boolean isSelect;
        }

        /**
         * One border_color entry: color from "color" and name from "title".
         */
        public static class BorderColor implements Serializable {
            public String color;
            public String name;
        }
    }
}
