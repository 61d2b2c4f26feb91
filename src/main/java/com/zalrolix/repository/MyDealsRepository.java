/*
 * Fetches the My Deals list from the service and keeps three sections of the response as JSON
 * strings in PersistData, which the load and clear methods later read back or remove. The request
 * sends a fixed A/B variant map built by getUpsellTypeJsonObject as a string parameter. On success
 * the sections are stored first, then the optional caller callback runs, then a local broadcast is
 * sent, so both callback and receivers can read the stored values through the load methods. The
 * Observable methods build parameter maps for the same product-data endpoint at different depths
 * of the series/group hierarchy.
 */
package com.zalrolix.repository;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDealsRepository {
    /**
     * Single shared repository, created on first getInstance call; the constructor is private so
     * callers must go through getInstance.
     */
    private static MyDealsRepository instance;
    private MyDealsRepository(){}

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static MyDealsRepository getInstance() {
        if (instance == null) {
            synchronized (MyDealsRepository.class) {
                if (instance == null) {
                    instance = new MyDealsRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches with no caller callback, so the result only reaches other code through PersistData
     * and the broadcast.
     */
    public void getMyDealsListFromService(){
        getMyDealsListFromService(null);
    }

    /**
     * Serializes the upsell type map once per call and passes it with the list request; success,
     * failure and finish are each forwarded to the optional callback after this class does its own
     * work.
     */
    public void getMyDealsListFromService(ApiCallback<JSONObject> callback) {
        FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        String upsellTypeString = getUpsellTypeJsonObject().toString();
        ApiClient.request(apiService.getMyDealsList(upsellTypeString),
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            // optJSONObject yields null when a section is absent or not an object,
                            // so each of the three sections can be missing on its own.
                            JSONObject mydealsObj = obj.optJSONObject("mydeals");
                            JSONObject mydealsbcObj = obj.optJSONObject("mydeals_bc_v3");
                            JSONObject pcubcObj = obj.optJSONObject("pcu_bc");
                            // A missing section is written as null rather than calling toString on
                            // it, so an old value under that key is not kept as if it were
                            // current.
                            PersistData.instance().putString("MyDealsFromDrawerInfo_json", mydealsObj == null ? null : mydealsObj.toString());
                            PersistData.instance().putString("MyDealsBCInfo_json", mydealsbcObj == null ? null : mydealsbcObj.toString());
                            PersistData.instance().putString("PostUpsellBCInfo_json", pcubcObj == null ? null : pcubcObj.toString());
                            // Receives the mydeals section even when it is null.
                            MDUpsellManager.getInstance().cacheMyDealsPhotoUrl(mydealsObj);
                            // Called only after all three sections are stored, so the callback
                            // sees the new data through the load methods.
                            if (callback != null) {
                                callback.onSuccess(obj);
                            }
                            // Sent last; if anything above throws, including the caller's
                            // onSuccess, no broadcast goes out and the callback gets onFailure
                            // with an empty message, possibly after onSuccess already ran.
                            LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(new Intent("drawer_mydeals_receive_filter"));
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure("");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Failures are logged and forwarded unchanged; nothing in PersistData is
                        // touched, so earlier stored sections stay in place.
                        Log.e("getMyDeals onFailure", errMsg);
                        if (callback != null) {
                            callback.onFailure(errMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }

    /**
     * Parses the stored mydeals section; the empty default makes the JSONObject constructor throw
     * when nothing is stored, so an unfetched, cleared or unparsable value all return null.
     */
    public JSONObject loadMyDealsFromDrawerInfo() {
        try {
            String mydeals = PersistData.instance().getString("MyDealsFromDrawerInfo_json", "");
            return new JSONObject(mydeals);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearMyDealsFromDrawerInfo() {
        PersistData.instance().remove("MyDealsFromDrawerInfo_json");
    }

    /**
     * Same parsing rule as the drawer info: returns null when the mydeals_bc_v3 section was never
     * stored, was cleared or is not valid JSON.
     */
    public JSONObject loadMyDealsBCInfo() {
        try {
            String mydeals = PersistData.instance().getString("MyDealsBCInfo_json", "");
            return new JSONObject(mydeals);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the stored section on each call, so the answer follows the latest successful fetch; a
     * missing is_after_cart key gives false.
     */
    public boolean isAfterCartMyDeals() {
        JSONObject mydealsBCInfo = MyDealsRepository.getInstance().loadMyDealsBCInfo();
        return JSONUtil.optBoolean(mydealsBCInfo, "is_after_cart", false);
    }

    public void clearMyDealsBCInfo() {
        PersistData.instance().remove("MyDealsBCInfo_json");
    }

    /**
     * Returns the stored pcu_bc section, or null when it was never stored, was cleared or does not
     * parse.
     */
    public JSONObject loadPostUpsellBCInfo() {
        try {
            String pcub = PersistData.instance().getString("PostUpsellBCInfo_json", "");
            return new JSONObject(pcub);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearPostUpsellBCrInfo() {
        PersistData.instance().remove("PostUpsellBCInfo_json");
    }

    //获取某系列下所有产品
    public Observable<JSONObject> getSeriesAllProductsO(String productName) {
        // Sends only the product name, with no source, group or level parameters, unlike the
        // series methods below.
        HashMap<String, String> params = new HashMap<>();
        params.put("product", productName);
        return ApiClient.getService(FPApiStores.class).getPCUProductData(params);
    }

    //获取某个系列的二级子系列下的所有产品,没有产品组
    public Observable<JSONObject> getSeriesProductListO(String productName) {
        HashMap<String, String> map = new HashMap<>();
        // The series sent is the PCU name of the upsell manager's current product.
        map.put("product", MDUpsellManager.getInstance().getProductInfo().getPcuName());
        map.put("source", MyDealsSDKManager.getInstance().getMyDealsType());
        // An empty group_id asks for the series itself rather than one product group.
        map.put("group_id", "");
        map.put("level", "2");//向下获取的层级
        // Both merge flags set to 1 ask for child and grandchild data folded into the result.
        map.put("merge_grandchild", "1");
        map.put("merge_child", "1");//0; 不需要子级数据; 1; 需要获取子级数据
        //upsell_from; 入口
        MDUpsellSourceKt.putUpsellSource(MDUpsellManager.getInstance().getRawMdUpsellFrom(), map);
        return ApiClient.getService(FPApiStores.class).getPCUProductData(map);
    }

    //获取某个系列的二级系列下的 产品和产品组
    public Observable<JSONObject> getSeriesProductGroupListO(String productName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("product", MDUpsellManager.getInstance().getProductInfo().getPcuName());
        map.put("source", MyDealsSDKManager.getInstance().getMyDealsType());
        map.put("group_id", "");
        map.put("level", "2");//向下获取的层级
        map.put("merge_grandchild", "1");
        // Differs from getSeriesProductListO only here: merge_child 0 returns products and product
        // groups without each group's children.
        map.put("merge_child", "0");//0; 不需要子级数据; 1; 需要获取子级数据
        //upsell_from; 入口
        MDUpsellSourceKt.putUpsellSource(MDUpsellManager.getInstance().getRawMdUpsellFrom(), map);
        return ApiClient.getService(FPApiStores.class).getPCUProductData(map);
    }

    //获取某个产品组的子级数据
    public Observable<JSONObject> getSeriesProductDetailO(String groupName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("product", MDUpsellManager.getInstance().getProductInfo().getPcuName()); //系列id
        map.put("source", MyDealsSDKManager.getInstance().getMyDealsType());
        // Here the caller's group id is sent; with level -1 and both merge flags 0 the response
        // holds that group's children.
        map.put("group_id", groupName);// 产品组id
        map.put("level", "-1");//向下获取的层级
        map.put("merge_child", "0");//0; 不需要子级数据; 1; 需要获取子级数据
        map.put("merge_grandchild", "0");
        //upsell_from; 入口
        MDUpsellSourceKt.putUpsellSource(MDUpsellManager.getInstance().getRawMdUpsellFrom(), map);
        Observable<JSONObject> observable = ApiClient.getService(FPApiStores.class).getPCUProductData(map);
        return observable;
    }

    /**
     * Builds the same fixed variant for every A/B key on each call; the result is serialized and
     * sent with getMyDealsList. Adding a key here means adding a constant below and a matching
     * value.
     */
    public JSONObject getUpsellTypeJsonObject() {
        JSONObject typeObj = new JSONObject();
        try {
            typeObj.put(kABTypeFrameSize, "FrameSize5x7");
            typeObj.put(kABTypeFramePrice, "FramePriceB");
            typeObj.put(kABTypeEaselPrice, "EaselPriceB");
            typeObj.put(kABTypeGiftBoxPrice, "GiftBoxPriceB");
            typeObj.put(kABTypeGiftBoxShoppingCartPrice, "GiftBoxShoppingCartShown");
            typeObj.put(kABTypeFrameColors, "FrameColorsMulti");
            typeObj.put(kABTypeFrameUIStyle, "FrameUIFinalizeShown");
            typeObj.put(kABTypeEaselUIStyle, "EaselUIFinalizeShown");
            typeObj.put(kABTypeHolidayCardPrice, "HolidayCardPriceA");
            typeObj.put(kABTypeSelfInkStampPrice, "StampPriceA");
            typeObj.put(kABTypeHolidayCardUI, "HolidayCardUIFinalizeShown");
            typeObj.put(kABTypeCanvasShipping, "CanvasShipFree");
            typeObj.put(kABTypePhotoBookPCU, "PhotoBookPCUBaseline");
            typeObj.put(kABTypeTShirtPrice, "TShirtPriceA");
            typeObj.put(kABTypePillowPrice, "PillowPriceA");
            typeObj.put(kABTypePlatePrice, "PlatePriceA");
            typeObj.put(kABTypeWallFramePrice, "WallframePriceA");
            typeObj.put(kABTypePosterPrice, "PosterPriceA");
            typeObj.put(kABTypeTotePrice, "TotePriceA");
            typeObj.put(kABTypeMugPrice, "MugPriceA");
            typeObj.put(kABTypeAcrylicPrice, "AcrylicPriceA");
            typeObj.put(kABTypeOrnamentPrice, "OrnamentPriceA");
            typeObj.put(kABTypeJournalPrice, "JournalPriceA");
            typeObj.put(kABTypeGroceryPrice, "GroceryPriceA");
            typeObj.put(kABTypePuzzlePrice, "PuzzlePriceA");
            typeObj.put(kABTypeMagnetPrice, "MagnetPriceA");
            typeObj.put(kABTypeBlanketPrice, "BlanketPriceA");
            typeObj.put(kABTypeTilePrice,  "TilePriceA");
            typeObj.put(kABTypeWoodenHeartPrice,  "WoodenheartPriceA");
            typeObj.put(kABTypePhotoTiles, "DefaultPhotoTilesPCUA");
            typeObj.put(kABTypeCombo, "DefaultComboPbPtPCUA");
            typeObj.put(kABTypeInkCards, "DefaultInkCardsPCUA");
            typeObj.put(kABTypeGift, "DefaultGiftPCUA");
            typeObj.put(kABTypeFC, "FCPCUA");

            typeObj.put(kABTypePouch, "PouchPriceA");
            typeObj.put(kABSchoolPhotoPrice, "PhotoBundlePriceA");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeObj;
    }

    /**
     * ABTest:: Frame size
     */
    private static final String kABTypeFrameSize = "frame_size";
    /**
     * ABTest:: Frame pricing
     */
    private static final String kABTypeFramePrice = "frame_price";
    /**
     * ABTest:: Easel pricing
     */
    private static final String kABTypeEaselPrice = "easel_price";
    /**
     * ABTest:: Gift box pricing
     */
    private static final String kABTypeGiftBoxPrice = "giftbox_price";
    /**
     * Key for whether the gift box appears in the shopping cart; its variant value is
     * GiftBoxShoppingCartShown.
     */
    private static final String kABTypeGiftBoxShoppingCartPrice = "giftbox_shoppingcart";

    /**
     * ABTest:: Frame color style
     */
    private static final String kABTypeFrameColors = "frame_colors";
    /**
     * ABTest:: Frame UI style
     */
    private static final String kABTypeFrameUIStyle = "frame_ui_style";
    /**
     * ABTest:: Easel UI style
     */
    private static final String kABTypeEaselUIStyle = "easel_ui_style";
    /**
     * ABTest:: Holiday card pricing.
     */
    private static final String kABTypeHolidayCardPrice = "holidaycard_price";
    /**
     * ABTest:: Self-inking stamp pricing.
     */
    private static final String kABTypeSelfInkStampPrice = "stamp_price";
    /**
     * ABTest:: Holiday card UI.
     */
    private static final String kABTypeHolidayCardUI = "holidaycard_ui";
    /**
     * ABTest:: Canvas shipping
     */
    private static final String kABTypeCanvasShipping = "canvas_ship";

    /**
     * PCU product id
     */
    private static final String kABTypePhotoBookPCU = "photobook_pcu";

    /**
     * ABTest:: T-Shirt
     */
    private static final String kABTypeTShirtPrice = "tshirt_price";

    /**
     * ABTest:: Pillow
     */
    private static final String kABTypePillowPrice = "pillow_price";

    /**
     * ABTest:: Plate
     */
    private static final String kABTypePlatePrice = "plate_price";

    /**
     * ABTest:: Wallframe
     */
    private static final String kABTypeWallFramePrice = "wallframe_price";

    /**
     * ABTest:: Poster
     */
    private static final String kABTypePosterPrice = "poster_price";

    /**
     * ABTest:: Tote Bag
     */
    private static final String kABTypeTotePrice = "tote_price";

    /**
     * ABTest:: Mug pricing.
     */
    private static final String kABTypeMugPrice = "mug_price";

    /**
     * Per-product pricing keys, each sent with its variant A value.
     */
    private static final String kABTypeAcrylicPrice = "acrylic_price";
    private static final String kABTypeOrnamentPrice = "ornament_price";
    private static final String kABTypeJournalPrice = "journal_price";
    private static final String kABTypeGroceryPrice = "grocery_price";
    private static final String kABTypePuzzlePrice = "puzzle_price";
    private static final String kABTypeMagnetPrice = "magnet_price";
    private static final String kABTypeBlanketPrice = "blanket_price";
    private static final String kABTypeTilePrice = "tile_price";
    private static final String kABTypeWoodenHeartPrice = "woodenheart_price";
    /**
     * The keys ending in _pca are paired with the PCUA variant values rather than pricing
     * variants.
     */
    private static final String kABTypePhotoTiles = "phototiles_pca";
    private static final String kABTypeCombo = "combo_pb_pt_pca";
    private static final String kABTypeInkCards = "inkcards_pca";
    private static final String kABTypeGift = "gift_pca";
    private static final String kABTypeFC = "fc_pca";

    /**
     * Pouch and photo-bundle pricing keys, also sent with variant A values.
     */
    private static final String kABTypePouch = "pouch_price";
    private static final String kABSchoolPhotoPrice = "photobundle_price";

}
