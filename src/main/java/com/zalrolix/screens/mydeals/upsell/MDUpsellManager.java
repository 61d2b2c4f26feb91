/*
 * Keeps the process-wide state of the post-purchase upsell and My Deals flow in one lazily created
 * instance. It also keeps a static current product, persisted by name so it can be restored later.
 * Deal lists arrive as JSON from the drawer, BC or checkout paths; each load clears the old state
 * and rebuilds through MDProductFactory, and deals are filtered when an order is split. Photo URLs
 * in the drawer JSON get face detection on background tasks. Setting the upsell origin updates the
 * tracking source and resets the cart type, and outside the Gifts app it also resets the banner
 * and overlay flags. The goto methods read this state to pick and start the next screen, while
 * leaveUpsellMode and cleanMyDeals reset it.
 */
package com.zalrolix.screens.mydeals.upsell;

import static com.zalrolix.screens.mydeals.upsell.MDUpsellFrom.isFromBC;
import static com.zalrolix.screens.mydeals.upsell.MDUpsellFrom.isFromDeeplink;
import static com.zalrolix.screens.mydeals.upsell.MDUpsellFrom.isFromDrawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.common.MDUrgentTask;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.TemplateTransformHelper;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.GifPCAManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDAnimationGifPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDComboPbPtPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDFCPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPhotoBookPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.upload.MDUploadController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to reach this state. Most fields live
 * on that one object, but product and myDealsLruCache are static and are shared by every caller no
 * matter how they get here.
 */
public class MDUpsellManager {

    /** Tag for debugging. */
    private static final String TAG = "MDUpsellManager";
    /**
     * Gates the gift box check in isSplitOrderDisabled; while it is true, an exp_shipping_up gift
     * box counts as not allowed in a split order.
     */
    private static final boolean GIFTBOX_SPLIT_ORDER_ENABLE = true;

    /**
     * Sized when first requested in getMyDealsLruCache. cleanMyDeals evicts it and sets it back to
     * null, so the next request sizes it again from the deal count at that moment.
     */
    private static LruCache<String, Object> myDealsLruCache;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MDUpsellManager mInstance;

    /**
     * The product currently being offered, set by setProduct or setFakeProduct; getAllCheckoutPCUs
     * adds it to the submitted products when it is not already there.
     */
    private MDProductFactory.MDProductInfo productInfo;
    /**
     * Read by getMyDealsBannerJson; nothing in this class assigns it.
     */
    private JSONObject myDealsBannerJson;
    private BaseShippingAddress accountDefaultShippingAddress;
    /**
     * Written from a background face detection task in setMyDealsFromDrawer, so it can still hold
     * null or an older result until that task finishes.
     */
    private WDFaceResult faceResult;

    // Variations
    private MYDEALS_VARIATION myDealsVariaton;
    /**
     * Turned on by enterUpsellMode and off by leaveUpsellMode; this class does not read it for any
     * other decision.
     */
    private boolean isMyDealsWorkflow = false;
    /**
     * Starts as the empty string, and leaveUpsellMode sets it to null. getUpsellOrderType tests it
     * with TextUtils.isEmpty, so both values count as having no original order.
     */
    private String originalOrderId = "";
    /**
     * The live My Deals offer list. filterMyDealsItems removes from it, adjustLastPurchasedItem
     * reorders it, and getMyDeals hands out copies of it.
     */
    private ArrayList<MDProductInfo> myDeals = new ArrayList<>();
    /**
     * Products the user has already gone through. adjustLastPurchasedItem adds each one only once,
     * and cleanMyDeals empties the list.
     */
    private ArrayList<MDProductInfo> submittedPCUs = new ArrayList<>();
    /**
     * Default used until setMyDealsVariation reads the PCU JSON, which falls back to this same
     * value when the key is missing.
     */
    private boolean mydealsShowAfterPcuNoThanks = true;
    private boolean mydealsShowAfterPbPcuClick = false;
    /**
     * Plain flag kept for callers; nothing in this class reads it.
     */
    private boolean payAgain = false;
    /**
     * While true, filterMyDealsItems drops the deals that isSplitOrderDisabled rejects;
     * cleanMyDeals sets it back to false.
     */
    private boolean isSplitNewOrder = false;
    /**
     * Raw flag only: isShowMyDealsOverlay returns false for drawer and deeplink origins whatever
     * this holds, and resetAllStatus sets it back to true.
     */
    private boolean isShowMyDealsOverlay = true;
    private boolean isShowMyDealsBanner = false;
    private boolean isHolidayTheme = false;
    /**
     * resetAllStatus reloads it from MyDealsSDKManager, and adjustLastPurchasedItem turns it off
     * when the flow came from My Deals.
     */
    private boolean isShowMyDealsSalesBanner = true;
    private String myDealsSalesBanner;
    private boolean isFromMyDeals = false;
    /**
     * Item ID of the last preview uploaded through uploadPreviewPhoto; leaveUpsellMode resets it
     * to the empty string.
     */
    private String lastPreviewId;

    /**
     * Returns null when no product is set, otherwise the size of the current product.
     */
    public String getUpSellSize() {
        return productInfo != null ? productInfo.getSize() : null;
    }

    /**
     * Test variations read from the "mydealsAbtest" key; VARIATION_A turns My Deals off in
     * isMyDealsEnable.
     */
    public enum MYDEALS_VARIATION {
        VARIATION_A,
        VARIATION_B,
        VARIATION_C
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static MDUpsellManager getInstance() {
        if (mInstance == null) {
            mInstance = new MDUpsellManager();
        }
        return mInstance;
    }

    private MDUpsellManager() {
    }

    public MDProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * Returns a copy, so a caller that adds or removes entries leaves the real list unchanged. It
     * returns an empty list when there are no deals.
     */
    public ArrayList<MDProductInfo> getMyDeals() {
        return myDeals != null && myDeals.size() > 0 ? new ArrayList<>(myDeals) : new ArrayList<MDProductInfo>();
    }

    /**
     * The capacity is fixed at creation: it equals the deal count at that moment, or 10 when there
     * are no deals. For example, 4 deals give a capacity of 4, and deals added later do not resize
     * it until cleanMyDeals drops the cache.
     */
    public LruCache<String, Object> getMyDealsLruCache() {
        if (myDealsLruCache == null) {
            myDealsLruCache = new LruCache<String, Object>(myDeals != null && myDeals.size() > 0 ? myDeals.size() : 10);
        }
        return myDealsLruCache;
    }

    /**
     * 当前选中项
     */
    private String selectCartItemId = null;

    /* 各key下的选中项ID */
    private HashMap<String, String> selectCartItemIdMap = new HashMap<>();

    /**
     * Only the item ID is stored; the cart item is looked up in MDCart again on every call.
     */
    public MDCart.MDCartItem getSelectedCartItem() {
        if (selectCartItemId != null) {
            return MDCart.getInstance().getItemByItemID(selectCartItemId);
        } else {
            return null;
        }
    }

    /**
     * A null item is ignored and keeps the previous selection; cleanInstanceState is what clears
     * it.
     */
    public void setSelectedCartItem(MDCart.MDCartItem item) {
        if (item != null) {
            selectCartItemId = item.getItemID();
        }
    }

    /**
     * Clears the single selection, the per-key selections and the preview IDs; lastPreviewId is
     * left alone here, and leaveUpsellMode resets it separately.
     */
    public void cleanInstanceState() {
        selectCartItemId = null;
        selectCartItemIdMap.clear();
        selectedPreviewIds.clear();
    }

    /**
     * Resolves each stored ID through MDCart in HashMap value order, not selection order. The list
     * gets one entry per key, whatever the lookup returns.
     */
    public List<MDCart.MDCartItem> getSelectedCartItems() {
        if (selectCartItemIdMap != null) {
            List<String> items = new ArrayList<String>(selectCartItemIdMap.values());
            List<MDCart.MDCartItem> cartItems = new ArrayList<MDCart.MDCartItem>();
            for (int i = 0; i < items.size(); i++) {
                cartItems.add(MDCart.getInstance().getItemByItemID(items.get(i)));
            }
            return cartItems;
        }
        return null;
    }

    /**
     * 获取该key下的选中项
     */
    public MDCart.MDCartItem getSelectedCartItem(String configuration) {
        // An unknown key gives null; a known key is looked up in MDCart each time, so the result
        // follows the cart's current contents.
        if (selectCartItemIdMap != null && selectCartItemIdMap.get(configuration) != null) {
            return MDCart.getInstance().getItemByItemID(selectCartItemIdMap.get(configuration));
        } else {
            return null;
        }
    }

    /**
     * 记录该key的选中项
     */
    public void setSelectedCartItem(String configuration, MDCart.MDCartItem item) {
        // Each configuration key holds one selection, so selecting again under the same key
        // replaces the earlier item ID. A null item or an empty key is ignored.
        if (item != null && !TextUtils.isEmpty(configuration)) {
            selectCartItemIdMap.put(configuration, item.getItemID());
        }
    }

    /**
     * 获取选中项个数
     */
    public int getSelectedCartItemCount() {
        // Counts the per-key selections that MDCart still resolves to an item, and falls back to
        // the single selection when no keys are stored. For example, keys a and b where only a's
        // item is still found give 1.
        int count = 0;
        if (selectCartItemIdMap == null && getSelectedCartItem() != null) {
            count = 1;
        } else if (selectCartItemIdMap.values().size() > 0) {
            for (Map.Entry<String, String> entry : selectCartItemIdMap.entrySet()) {
                if (getSelectedCartItem(entry.getKey()) != null) {
                    count++;
                }
            }
        } else {
            if (getSelectedCartItem() == null) {
                count = 0;
            } else {
                count = 1;
            }
        }

        return count;
    }

    /**
     * Unlike getSelectedCartItemCount, this counts stored IDs without looking them up in the cart.
     * Two keyed entries give 2 even if both items have left MDCart; with no keyed entries, a
     * non-empty single ID gives 1.
     */
    public int getSelectedCartItemIdCount() {
        int count = 0;
        if (selectCartItemIdMap == null && !TextUtils.isEmpty(selectCartItemId)) {
            count = 1;
        } else if (selectCartItemIdMap.values().size() > 0) {
            count = selectCartItemIdMap.values().size();
        } else{
            if (TextUtils.isEmpty(selectCartItemId)) {
                count = 0;
            } else {
                count = 1;
            }
        }

        return count;
    }

    /**
     * A variation that was never set is null, so it takes the else branch and is treated like B or
     * C.
     */
    public boolean isMyDealsEnable() {
        boolean result = false;
        if (myDealsVariaton == MYDEALS_VARIATION.VARIATION_A) {
            result = false;
        } else {
            // Filtering first means an enabled result reflects the list after split-order
            // removals, and those removals persist in myDeals.
            filterMyDealsItems();
            result = myDeals != null && myDeals.size() > 0 ? true : false;
        }
        return result;
    }

    /**
     * Removes nothing unless a split new order is active. It calls isSplitOrderDisabled with a
     * null type, so only each deal's own first SKU decides. Returns true if at least one deal was
     * removed.
     */
    public boolean filterMyDealsItems() {
        boolean modify = false;
        for (int i = 0; i < myDeals.size(); i++) {
            MDProductInfo item = myDeals.get(i);
            if (isSplitNewOrder && isSplitOrderDisabled(null, item)) {
                myDeals.remove(item);
                // Stay on the same index, the next item has moved here
                i--;
                modify = true;
            }
        }
        return modify;
    }

    public boolean isFromMyDeals() {
        return isFromMyDeals;
    }

    public void setFromMyDeals(boolean isFromMyDeals) {
        this.isFromMyDeals = isFromMyDeals;
    }

    /**
     * Removes the first entry equal to the item; an item that is not in the list leaves it
     * unchanged.
     */
    public void removeMyDealsItem(MDProductInfo item) {
        if (myDeals != null) {
            myDeals.remove(item);
        }
    }

    /**
     * Handles a product the user has finished with. It records the product as submitted, moves its
     * deal to the end of the list, removes its PCU items from the cart, archives deeplink data,
     * and clears the per-product item managers chosen by the first SKU key. A null item returns
     * before any of this.
     */
    public void adjustLastPurchasedItem(MDProductInfo item) {
        if (item == null) {
            return;
        }

        if (MDUpsellManager.getInstance().isFromMyDeals()) {
            MDUpsellManager.getInstance().setShowMyDealsSalesBanner(false);
        }

        // The contains check keeps submittedPCUs free of duplicates when the same product is
        // handled again.
        if (!submittedPCUs.contains(item)) {
            submittedPCUs.add(item);
        }

        // Entries of type item_banner keep their place. Other deals are removed and added back at
        // the end, so offers not yet taken come first; when the current product is GIFTBOX the
        // deal is not added back at all.
        if (myDeals.contains(item) && !"item_banner".equals(item.getMyDealsListItemType())) {
            myDeals.remove(item);
            // Move the item to the end of the list, except for gift box
            if (product != null && product != MD_UPSELL_TYPE.GIFTBOX) {
                myDeals.add(item);
            }
        }

        // Clearing PCU upsell items and archiving deeplink data depend on the current product, so
        // both are skipped while no product is set.
        if (product != null) {
            MDCart.getInstance().removeUpsellItemsPCU(product);
            if (mdUpsellFrom != null && isFromDeeplink(mdUpsellFrom)) {
                archiveDeeplink(MDUpsellManager.getInstance().getProduct());
            }
        }

        // Only the first SKU's key is checked, and several checks can match one key; a pillow key,
        // for instance, clears both the pillow and the dreamy managers. An item with no SKUs
        // clears no manager.
        List<MDProductFactory.MDSKUInfo> skuInfos = item.getSkus();
        if (skuInfos != null && skuInfos.size() > 0) {
            if (MDProductFactory.getInstance().isMugUpsellType(skuInfos.get(0).getKey())) {
                MugItemManager.getInstance().clearMugItems();
            }
            if (MDProductFactory.getInstance().isPillowUpsellType(skuInfos.get(0).getKey())) {
                PillowItemManager.getInstance().clearPillowItems();
            }
            if (MDProductFactory.getInstance().isJournalUpsellType(skuInfos.get(0).getKey())) {
                JournalItemManager.getInstance().clearJournalItems();
            }
            if (MDProductFactory.getInstance().isBlanketUpsellType(skuInfos.get(0).getKey())) {
                BlanketItemManager.getInstance().clearBlanketItems();
            }
            if (MDProductFactory.getInstance().isMaskUpsellType(skuInfos.get(0).getKey())) {
                MaskItemManager.getInstance().clearMaskItems();
            }
            if (MDProductFactory.getInstance().isJournalUpsellType(skuInfos.get(0).getKey())) {
                JournalItemManager.getInstance().clearJournalItems();
            }
            if (MDProductFactory.getInstance().isPopSocketUpsellType(skuInfos.get(0).getKey())) {
                PopSocketItemManager.getInstance().clearPopSocketItems();
            }
            if (MDProductFactory.getInstance().isPillowUpsellType(skuInfos.get(0).getKey())) {
                DreamyItemManager.getInstance().clearDreamyItems();
            }
            if (MyDealsSDKManager.isPhotoBundleType(skuInfos.get(0).getKey())) {
                PhotoBundleItemManager.getInstance().clearPhotoBundleItems();
            }
            if (MDProductFactory.getInstance().isDynamicUpsellType(skuInfos.get(0).getKey())) {
                DynamicItemManager.getInstance().clearDynamicItems();
            }

        }
    }

    /**
     * Example: with submitted [A] and current B the result is [A, B]; with current A it stays [A];
     * with no current product it is just the submitted list.
     */
    public ArrayList<MDProductInfo> getAllCheckoutPCUs() {
        ArrayList<MDProductInfo> allCheckoutProductInfos = new ArrayList<>(submittedPCUs);
        if (productInfo != null && !submittedPCUs.contains(productInfo)) {
            allCheckoutProductInfos.add(productInfo);
        }
        return allCheckoutProductInfos;
    }

    /**
     * Set only by the three-argument setProduct; the other product setters leave the previous
     * value in place.
     */
    public String getDefKey() {
        return defKey;
    }

    private String defKey;

    /**
     * leaveUpsellMode passes null here, which getUpsellOrderType treats the same as an empty ID.
     */
    public void setOriginalOrderId(String originalOrderId) {
        this.originalOrderId = originalOrderId;
    }

    /**
     * True when any MDProductFactory type check accepts the key; a type that none of these checks
     * recognises returns false.
     */
    public boolean isSupportedUpsells(String type) {
        return MDProductFactory.getInstance().isGiftBoxUpsellType(type)
                || MDProductFactory.getInstance().isFrameUpsellType(type)
                || MDProductFactory.getInstance().isEaselUpsellType(type)
                || MDProductFactory.getInstance().isCanvasUpsellType(type)
                || MDProductFactory.getInstance().isPhotoBookUpsellType(type)
                || MDProductFactory.getInstance().isTShirtUpsellType(type)
                || MDProductFactory.getInstance().isPillowUpsellType(type)
                || MDProductFactory.getInstance().isPlateUpsellType(type)
                || MDProductFactory.getInstance().isWallFrameUpsellType(type)
                || MDProductFactory.getInstance().isPosterUpsellType(type)
                || MDProductFactory.getInstance().isToteUpsellType(type)
                || MDProductFactory.getInstance().isMugUpsellType(type)
                || MDProductFactory.getInstance().isAcrylicUpsellType(type)
                || MDProductFactory.getInstance().isOrnamentUpsellType(type)
                || MDProductFactory.getInstance().isJournalUpsellType(type)
                || MDProductFactory.getInstance().isGroceryUpsellType(type)
                || MDProductFactory.getInstance().isPuzzleUpsellType(type)
                || MDProductFactory.getInstance().isMagnetUpsellType(type)
                || MDProductFactory.getInstance().isBlanketUpsellType(type)
                || MDProductFactory.getInstance().isMaskUpsellType(type)
                || MDProductFactory.getInstance().isDynamicUpsellType(type)
                || MDProductFactory.getInstance().isPopSocketUpsellType(type)
                || MDProductFactory.getInstance().isHolidayCardUpsellType(type)
                || MDProductFactory.getInstance().isPhotoBookGifUpsellType(type)
                || MDProductFactory.getInstance().isPhotoTileUpsellType(type)
                || MDProductFactory.getInstance().isPhotoTileGifUpsellType(type)
                || MDProductFactory.getInstance().isComboPbPtPCAUpsellType(type)
                || MDProductFactory.getInstance().isFreeTileUpsellType(type)
                || MDProductFactory.getInstance().isINKUpsellType(type)
                || MDProductFactory.getInstance().isFCUpsellType(type)
                || MDProductFactory.getInstance().isInkStampUpsellType(type)
                || MDProductFactory.getInstance().isWoodenHeartType(type)
                || MDProductFactory.getInstance().isPhotoBundleType(type)
                || MDProductFactory.getInstance().isGiftGifPCAType(type)
                || MDProductFactory.getInstance().isGiftPCAType(type)
                || MDProductFactory.getInstance().isCalendarUpsellType(type)
                ;
    }

    public boolean isPayAgain() {
        return payAgain;
    }

    public void setPayAgain(boolean payAgain) {
        this.payAgain = payAgain;
    }

    public boolean isSplitNewOrder() {
        return isSplitNewOrder;
    }

    /**
     * Filtering runs at once when the flag changes. Setting it back to false does not bring back
     * deals that were already removed.
     */
    public void setSplitNewOrder(boolean splitNewOrder) {
        this.isSplitNewOrder = splitNewOrder;
        filterMyDealsItems();
    }

    /**
     * Drawer and deeplink origins hide the overlay whatever the stored flag says. The check uses
     * the raw origin field, not getMdUpsellFrom.
     */
    public boolean isShowMyDealsOverlay() {
        if (isFromDrawer(mdUpsellFrom) || isFromDeeplink(mdUpsellFrom)) {
            return false;
        } else {
            return isShowMyDealsOverlay;
        }
    }

    public void setShowMyDealsOverlay(boolean showMyDealsOverlay) {
        this.isShowMyDealsOverlay = showMyDealsOverlay;
    }

    /**
     * Uses the same drawer and deeplink override as isShowMyDealsOverlay.
     */
    public boolean isShowMyDealsBanner() {
        if (isFromDrawer(mdUpsellFrom) || isFromDeeplink(mdUpsellFrom)) {
            return false ;
        } else {
            return isShowMyDealsBanner;
        }
    }

    public void setShowMyDealsBanner(boolean showMyDealsBanner) {
        this.isShowMyDealsBanner = showMyDealsBanner;
    }

    public boolean isHolidayTheme() {
        return isHolidayTheme;
    }

    /**
     * Returns false whatever the state.
     */
    public boolean showMyDealsFromDrawer() {
        return false;
    }

    public boolean isShowMyDealsSalesBanner() {
        return isShowMyDealsSalesBanner;
    }

    public void setShowMyDealsSalesBanner(boolean showMyDealsSalesBanner) {
        this.isShowMyDealsSalesBanner = showMyDealsSalesBanner;
    }

    public String getMyDealsSalesBanner() {
        return myDealsSalesBanner;
    }

    /**
     * Also starts MDResourceHelper downloading and caching the banner image. The string is passed
     * on as given, including the empty value optString returns when the key is missing.
     */
    public void setMyDealsSalesBanner(String myDealsSalesBanner) {
        this.myDealsSalesBanner = myDealsSalesBanner;
        MDResourceHelper.getInstance().downloadAndCacheImage(myDealsSalesBanner);
    }

    /**
     * The drawer and checkout loaders call this with true only when mydeals_theme equals holiday,
     * ignoring case.
     */
    public void setMyDealsTheme(boolean isHolidayTheme) {
        this.isHolidayTheme = isHolidayTheme;
    }

    public boolean isMydealsShowAfterPcuNoThanks() {
        return mydealsShowAfterPcuNoThanks;
    }

    public boolean isMydealsShowAfterPbPcuClick() {
        return mydealsShowAfterPbPcuClick;
    }

    public MYDEALS_VARIATION getMyDealsVariation() {
        return myDealsVariaton;
    }

    /**
     * A missing key means B, a value that is not A, B or C means A, and case is ignored: "c" gives
     * C and "D" gives A. The two PCU flags are read on every call and fall back to true and false.
     */
    public void setMyDealsVariation(JSONObject pcuJSON) {
        // NOTE: If there isn't variation selected, use B
        String variation = pcuJSON.optString("mydealsAbtest", "B");
        if (variation.equalsIgnoreCase("A")) {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_A;
        } else if (variation.equalsIgnoreCase("B")) {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_B;
        } else if (variation.equalsIgnoreCase("C")) {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_C;
        } else {
            myDealsVariaton = MYDEALS_VARIATION.VARIATION_A;
        }
        // NOTE: PCU settings
        mydealsShowAfterPcuNoThanks = pcuJSON.optBoolean("mydealsShowAfterPcuNoThanks", true);
        mydealsShowAfterPbPcuClick = pcuJSON.optBoolean("mydealsShowAfterPbPcuClick", false);
    }

    /**
     * Lazily restores the static product from the name saved by setProduct, setFakeProduct or
     * leaveUpsellMode, for example after the process has restarted. A saved name that is not an
     * enum constant makes valueOf throw; the exception is caught, so product stays null.
     */
    public MD_UPSELL_TYPE getProduct() {
        if (product == null) {
            try {
                String productType = PersistData.instance().getString("last_product_type", null);
                if (!TextUtils.isEmpty(productType)) {
                    product = MD_UPSELL_TYPE.valueOf(productType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return product;
    }

    /**
     * Same value as getProduct, including the restore from saved data.
     */
    public MD_UPSELL_TYPE getUpSellType() {
        return getProduct();
    }

    /**
     * Stores the product in the static field and saves its name, so getProduct can restore it
     * later. productInfo is assigned before TemplateManager.configParam runs.
     */
    public void setProduct(MD_UPSELL_TYPE product, MDProductInfo pi) {
        MDUpsellManager.product = product;
        PersistData.instance().putString("last_product_type", MDUpsellManager.product.name());
        productInfo = pi;
        TemplateManager.getInstance().configParam();

        // dynamic upsell
        if (product == MD_UPSELL_TYPE.DYNAMIC) {
            TemplateTransformHelper.refreshGiftBlanketTemplatesIfEmpty(pi);
            DynamicPCUManager.getInstance().setConfigPCUKey(pi.getSkus().get(0).getConfiguration());
        } else {
            DynamicPCUManager.getInstance().clean();
        }
    }

    /**
     * Same as the two-argument version, and also keeps defkey for getDefKey.
     */
    public void setProduct(MD_UPSELL_TYPE product, MDProductInfo pi, String defkey) {
        setProduct(product, pi);
        this.defKey = defkey;
    }

    /**
     * Differs from setProduct in two ways: for dynamic products the PCU key comes from
     * pi.getPcuName() rather than a SKU configuration, and the gift blanket template refresh is
     * skipped.
     */
    public void setFakeProduct(MD_UPSELL_TYPE product, MDProductInfo pi) {
        MDUpsellManager.product = product;
        PersistData.instance().putString("last_product_type", MDUpsellManager.product.name());
        productInfo = pi;
        TemplateManager.getInstance().configParam();

        // dynamic upsell
        if (product == MD_UPSELL_TYPE.DYNAMIC) {
            DynamicPCUManager.getInstance().setConfigPCUKey(pi.getPcuName());
        } else {
            DynamicPCUManager.getInstance().clean();
        }
    }

    /**
     * A null address is ignored, so the last non-null address stays in place.
     */
    public void setDefaultShippingAddress(BaseShippingAddress shipAddr) {
        if (shipAddr != null) {
            accountDefaultShippingAddress = shipAddr;
        }
    }

    public BaseShippingAddress getAccountDefaultShippingAddress() {
        return accountDefaultShippingAddress;
    }

    /**
     * Checks the current productInfo; upSellType is passed along, but the private overload does
     * not read it.
     */
    public boolean isSplitOrderDisabled(MD_UPSELL_TYPE upSellType) {
        return isSplitOrderDisabled(upSellType, productInfo);
    }

    /**
     * Returns true only when the product's first SKU key is exp_shipping_up and MDProductFactory
     * classifies that key as a gift box. A null product returns false. Any exception while reading
     * the SKUs, such as an empty SKU list, is printed and gives false.
     */
    private boolean isSplitOrderDisabled(MD_UPSELL_TYPE upSellType, MDProductInfo pi) {
        MD_UPSELL_TYPE type = MD_UPSELL_TYPE.GIFTBOX;
        try {
            // First, disable exp_shipping_up
            if (GIFTBOX_SPLIT_ORDER_ENABLE
                    && pi != null) {
                String key = pi.getSkus().get(0).getKey();
                if (MDProductFactory.getInstance().isGiftBoxUpsellType(key)
                        && key.equals("exp_shipping_up")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends without a duplicate check or split-order filtering; isMyDealsEnable or
     * setSplitNewOrder applies the filter later.
     */
    public void addMyDealsItem(MDProductInfo pi) {
        myDeals.add(pi);
    }

    /**
     * Callback registered through setCleanChoseUpsellListener; cleanSelectedItem calls
     * cleanSelectedUpsellItem on it.
     */
    public static interface IUpsellAddAndRemoveListener {
        public void cleanSelectedUpsellItem();

        public void checkoutEnable(boolean enable);
    }

    /**
     * Callback with hooks for before and after an upsell request; nothing in this class calls it.
     */
    public interface INoUpsellRequestListener {
        void preExecute();

        void afterExecute(JSONObject result);
    }

    /**
     * Cleared by leaveUpsellMode, so a listener has to be registered again for each upsell
     * session.
     */
    private IUpsellAddAndRemoveListener iUpsellAddAndRemoveListener;

    public void setCleanChoseUpsellListener(IUpsellAddAndRemoveListener listener) {
        iUpsellAddAndRemoveListener = listener;
    }

    public IUpsellAddAndRemoveListener getUpsellAddAndRemoveListener() {
        return iUpsellAddAndRemoveListener;
    }

    /**
     * Saves a flag that hasDeeplinkedMyDeals reads back; nothing in this class sets it back to
     * false.
     */
    public void setDeeplinkedMyDeals() {
        PersistData.instance().putBoolean("show_my_deals_from_deeplink", true);
    }

    private boolean hasDeeplinkedMyDeals() {
        return PersistData.instance().getBoolean("show_my_deals_from_deeplink", false);
    }

    /**
     * A null argument loads the saved drawer info from MyDealsRepository. Nothing changes unless
     * the JSON has a non-empty list array; otherwise the current deals are cleared and rebuilt
     * from that array. Photo URLs, face detection, theme and sales banner are handled only if
     * deals exist after the rebuild.
     */
    public void setMyDealsFromDrawer(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = MyDealsRepository.getInstance().loadMyDealsFromDrawerInfo();
        }
        if (jsonObject != null && jsonObject.optJSONArray("list") != null &&
                jsonObject.optJSONArray("list").length() > 0) {
            getInstance().cleanMyDeals();
            JSONArray list = jsonObject.optJSONArray("list");
            MDProductFactory.getInstance().createMyDeals(list);
            if (myDeals.size() > 0) {
                myDealsPhotoUrl = jsonObject.optString("photoUrl");
                try {
                    // Face detection
                    new MDUrgentTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void doInBackground() {
                            FaceDetectController ctrl = FaceDetectController.getInstance();
                            if (ctrl != null) {
                                faceResult = ctrl.getEyeCenterSync(myDealsPhotoUrl);
                            }
                        }

                        @Override
                        protected void onPostExecute() {
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The previous URL list is replaced only when multi_photo_urls is present.
                // faceResultMap is never cleared here, so results for earlier URLs stay in it.
                JSONArray photoUrlArray = jsonObject.optJSONArray("multi_photo_urls");
                if (photoUrlArray != null) {
                    myDealsMultiPhotoUrls.clear();
                    for (int i = 0; i < photoUrlArray.length(); i++) {
                        String photoUrl = photoUrlArray.optString(i);
                        myDealsMultiPhotoUrls.add(photoUrl);
                        try {
                            // Face detection
                            new MDUrgentTask() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                @Override
                                protected void doInBackground() {
                                    FaceDetectController ctrl = FaceDetectController.getInstance();
                                    if (ctrl != null) {
                                        WDFaceResult wdFaceResult = ctrl.getEyeCenterSync(photoUrl);
                                        faceResultMap.put(photoUrl, wdFaceResult);
                                    }
                                }

                                @Override
                                protected void onPostExecute() {
                                }
                            }.execute(photoUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A missing theme counts as normal; only holiday, ignoring case, turns on the
                // holiday theme.
                String myDealsTheme = jsonObject.optString("mydeals_theme", "normal");
                getInstance().setMyDealsTheme(myDealsTheme.equalsIgnoreCase("holiday"));
                String salesBanner = jsonObject.optString("mydeals_banner");
                getInstance().setMyDealsSalesBanner(salesBanner);
            }
        }
    }

    public WDFaceResult getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(WDFaceResult faceResult) {
        this.faceResult = faceResult;
    }

    /**
     * Clears all deal state first, then sets the theme and sales banner and rebuilds from the
     * mydeals array. Unlike the drawer path, it reads no photo URLs and starts no face detection.
     */
    public void setMyDealsFromCheckout(JSONObject jsonObject) {
        getInstance().cleanMyDeals();
        String myDealsTheme = jsonObject.optString("mydeals_theme", "normal");
        setMyDealsTheme(myDealsTheme.equalsIgnoreCase("holiday"));
        setMyDealsSalesBanner(jsonObject.optString("mydeals_banner"));
        JSONArray myDeals = jsonObject.optJSONArray("mydeals");
        MDProductFactory.getInstance().createMyDeals(myDeals);
    }

    /**
     * Rebuilds the deals only; the theme and sales banner keep whatever values were set before.
     */
    public void setMyDealsFromCheckout(JSONArray myDeals) {
        getInstance().cleanMyDeals();
        MDProductFactory.getInstance().createMyDeals(myDeals);
    }

    /**
     * setMdUpsellFromNoNeedCleanItems and the setMdUpsellFrom overloads write this; the public
     * getter remaps one value, while the overlay and banner checks read it unmapped.
     */
    private MDUpsellFrom mdUpsellFrom = MDUpsellFrom.NORMAL;

    /**
     * Static, so it is shared across calls and survives after the instance state is cleared;
     * getProduct restores it from saved data when it is null.
     */
    private static MD_UPSELL_TYPE product;

    // The second PCU is reported as NORMAL_DEALS
    public MDUpsellFrom getMdUpsellFrom() {
        // Everything that goes through this getter, including getUpsellOrderType, treats
        // NORMAL_POST_SECOND_PCU as NORMAL_DEALS; getRawMdUpsellFrom keeps the difference.
        if (mdUpsellFrom ==  MDUpsellFrom.NORMAL_POST_SECOND_PCU) {
            return MDUpsellFrom.NORMAL_DEALS;
        }
        return mdUpsellFrom;
    }

    // Get raw upsell from tag
    public MDUpsellFrom getRawMdUpsellFrom() {
        return mdUpsellFrom;
    }

    /**
     * Goes through the full setMdUpsellFrom path, so it also sets the cart type, clears unused
     * upsell items and, outside the Gifts app, resets the status flags.
     */
    public void resetUpsellFrom() {
        setMdUpsellFrom(MDUpsellFrom.NORMAL);
    }

    /**
     * Changes only the origin field; the tracking source, cart type, cart contents and status
     * flags are left as they are.
     */
    public void setMdUpsellFromNoNeedCleanItems(MDUpsellFrom from) {
        this.mdUpsellFrom = from;
    }

    public void setMdUpsellFrom(MDUpsellFrom from) {
        setMdUpsellFrom(from, false);
    }

    /**
     * Steps run in this order: store the origin, update the tracking source, switch MDCart to
     * NormalPrint, drop upsell items no longer needed, then reset the status flags unless the app
     * is Gifts.
     */
    public void setMdUpsellFrom(MDUpsellFrom from, boolean isBirthdayDrawer) {
        mdUpsellFrom = from;
        setTrackingSource(from, isBirthdayDrawer);

        MDCart.MDCartManager.setCurrentCartType(MDCart.MDCartType.NormalPrint);
        MDCart.getInstance().clearUselessUpsellItems(MDCart.getInstance().getItems());

        // In the Gifts app the return skips resetAllStatus, so the cart is not cleared and the
        // banner and overlay flags keep their values.
        if (AppInfo.getAppName() == APP_NAME.Gifts) {
            return;
        }

        resetAllStatus();
    }

    /**
     * Clears the whole cart for any origin whose mode is not normal. It then reloads the sales
     * banner flag from MyDealsSDKManager, shows the overlay, hides the banner and clears the
     * from-My-Deals flag.
     */
    public void resetAllStatus() {
        if (mdUpsellFrom != null && !mdUpsellFrom.getMode().equals("normal")) {
            MDCart.getInstance().clear();
        }
        setShowMyDealsSalesBanner(MyDealsSDKManager.getInstance().hasMyDealsSalesBanner());
        MDUpsellManager.getInstance().setShowMyDealsOverlay(true);
        MDUpsellManager.getInstance().setShowMyDealsBanner(false);
        isFromMyDeals = false;
    }

    /**
     * Starts as the NORMAL mode string and is only changed by setTrackingSource.
     */
    private String trackingSource = MDUpsellFrom.NORMAL.getMode();
    private void setTrackingSource(MDUpsellFrom from, boolean isBirthdayDrawer) {
        // An origin with no case here, such as DEALS_AFTER_CART or NORMAL_POST_SECOND_PCU, leaves
        // the previous tracking source unchanged.
        switch (from) {
            case NORMAL :
                trackingSource = from.getMode();
                break;
            case NORMAL_POST_PCU :
                trackingSource = "pcu";
                break;
            case NORMAL_DEALS :
                trackingSource = "mydeals_after_pcu";
                break;
            case PCU_FROM_DRAWER :
                // isBirthdayDrawer only matters for PCU_FROM_DRAWER; every other origin ignores
                // it.
                if (isBirthdayDrawer)
                    trackingSource = "deeplink_from_birthday";
                else
                    trackingSource = "deeplink_from_drawer";
                break;
            case PCU_FROM_DEEPLINK :
                trackingSource = "deeplink_from_mcmenu";
                break;
            case DEALS_FROM_DEEPLINK :
                // Deeplink deals and drawer deals report the same tracking source.
                trackingSource = "mydeals_drawer";
                break;
            case DEALS_FROM_DRAWER :
                trackingSource = "mydeals_drawer";
                break;
        }
    }

    public String getMyDealsPhotoUrl() {
        return myDealsPhotoUrl;
    }

    /**
     * Set from the photoUrl key when drawer deals load; cleanMyDeals does not clear it.
     */
    private String myDealsPhotoUrl = null;

    /**
     * Public and filled only by setMyDealsFromDrawer, which replaces the list when the JSON has
     * multi_photo_urls.
     */
    public List<String> myDealsMultiPhotoUrls = new ArrayList<>();

    /**
     * Filled by the background face detection tasks and keyed by photo URL; the concurrent map
     * lets several tasks write at the same time.
     */
    public ConcurrentHashMap<String, WDFaceResult> faceResultMap = new ConcurrentHashMap<>();

    public JSONObject getMyDealsBannerJson() {
        return myDealsBannerJson;
    }

    /**
     * Checks run in order and the first match wins. Deeplink or BC origin gives NEW_ORDER. Drawer
     * origin with no original order ID gives NEW_ORDER. Otherwise a split new order gives
     * SPLIT_FIRST_ORDER, and anything else gives NORMAL_ORDER. For example, a drawer origin with
     * order ID 123 and a split set gives SPLIT_FIRST_ORDER.
     */
    public MDUpsellOrderType getUpsellOrderType() {
        MDUpsellOrderType orderType = MDUpsellOrderType.NORMAL_ORDER;
        if (isFromDeeplink(getMdUpsellFrom()) || isFromBC(getMdUpsellFrom())) {
            orderType = MDUpsellOrderType.NEW_ORDER;
        } else if (isFromDrawer(getMdUpsellFrom()) && TextUtils.isEmpty(getOriginalOrderId())) {
            orderType = MDUpsellOrderType.NEW_ORDER;
        }
        else if (isSplitNewOrder()) {
            orderType = MDUpsellOrderType.SPLIT_FIRST_ORDER;
        }
        return orderType;
    }

    public String getTrackingSource() {
        return trackingSource;
    }

    /**
     * Deeplink origins already give NEW_ORDER in getUpsellOrderType, so this is true only for a
     * drawer origin with a non-empty original order ID while a split new order is active.
     */
    public boolean isSplitFirstOrderFromDrawer() {
        return (getUpsellOrderType() == MDUpsellOrderType.SPLIT_FIRST_ORDER)
                && (isFromDrawer(getMdUpsellFrom()) || isFromDeeplink(getMdUpsellFrom()));
    }

    /**
     * Stored only for callers; nothing in this class reads it.
     */
    private String POUrlfromLastCheckout;

    public String getPOUrlfromLastCheckout() {
        return POUrlfromLastCheckout;
    }

    public void setPOUrlfromLastCheckout(String POUrlfromLastCheckout) {
        this.POUrlfromLastCheckout = POUrlfromLastCheckout;
    }

    /**
     * Loaded once when the instance is built, and copied into a new HashSet so the additions below
     * are made on this copy.
     */
    private Set<String> historyDeeplinkUrls = new HashSet<String>(
            PersistData.instance().getStringSet("historyDeeplinkUrls", new HashSet<String>()));

    /**
     * Exact string match against the URLs archived by archiveDeeplink.
     */
    public boolean isPurchasedDeeplink(String url) {
        return historyDeeplinkUrls != null && historyDeeplinkUrls.contains(url);
    }

    /**
     * The whole set is saved again after each addition, so the saved copy always matches the one
     * in memory.
     */
    public void addHistoryDeeplinkUrl(String url) {
        historyDeeplinkUrls.add(url);
        PersistData.instance().putStringSet("historyDeeplinkUrls", historyDeeplinkUrls);
    }

    /**
     * A null value is ignored. MUG uses the plain upsellData key; other products add their name,
     * for example upsellData_BLANKET. An empty value removes the timestamp key, and any other
     * value stores the current time there.
     */
    public void updateDeeplinkData(MD_UPSELL_TYPE product, String data) {
        if (data != null) {
            if (MD_UPSELL_TYPE.MUG == product) {
                PersistData.instance().putString("upsellData", data);
            } else {
                PersistData.instance().putString("upsellData_" + product.name(), data);
            }
            if (TextUtils.isEmpty(data)) {
                PersistData.instance().remove("upsellData_ts_" + product.name());
            } else {
                PersistData.instance().putLong("upsellData_ts_" + product.name(), System.currentTimeMillis());
            }
        }
    }

    /**
     * Reads the same keys updateDeeplinkData writes and returns the empty string when nothing is
     * saved.
     */
    public String getLastDeeplinkData(MD_UPSELL_TYPE product) {
        String lastDeeplinkData = "";
        if (MD_UPSELL_TYPE.MUG == product) {
            lastDeeplinkData = PersistData.instance().getString("upsellData", "");
        } else {
            lastDeeplinkData = PersistData.instance().getString("upsellData_" + product.name(), "");
        }
        return lastDeeplinkData;
    }

    /**
     * When data is saved for the product, the URL goes into the purchase history unless the origin
     * is a deeplink and the product is one of the six types listed. In both cases the saved data
     * is then emptied. For example, MUG from a deeplink is cleared without being archived, while
     * PUZZLE from a deeplink is archived.
     */
    public void archiveDeeplink(MD_UPSELL_TYPE product) {
        String url = getLastDeeplinkData(product);
        if (!TextUtils.isEmpty(url)) {
            boolean isNeedCleanData = (mdUpsellFrom != null && isFromDeeplink(mdUpsellFrom))
                    && (MD_UPSELL_TYPE.CANVAS_SHIP == product || MD_UPSELL_TYPE.MUG == product
                        || MD_UPSELL_TYPE.BLANKET == product || MD_UPSELL_TYPE.MASK == product
                        || MD_UPSELL_TYPE.POPSOCKET == product || MD_UPSELL_TYPE.PILLOW == product);
            if (!isNeedCleanData) {
                addHistoryDeeplinkUrl(url);
            }
            updateDeeplinkData(product, "");
        }
    }

    /**
     * Clears every per-product item manager and Mc data helper here, then the cart's upsell items.
     */
    public void clearAllMcDatas() {
        MugItemManager.getInstance().clearMugItems();
        PillowItemManager.getInstance().clearPillowItems();
        JournalItemManager.getInstance().clearJournalItems();
        BlanketItemManager.getInstance().clearBlanketItems();
        MaskItemManager.getInstance().clearMaskItems();
        DreamyItemManager.getInstance().clearDreamyItems();
        McRibDeluxeDataHelper.getInstance().clear();
        McBlanketDataHelper.getInstance().clear();
        McDreamyDataHelper.getInstance().clear();
        MDCart.getInstance().clearUpsellItems();
    }

    /**
     * Preloads the deal photo at a 1000 by 1000 size so it is cached before it is shown; missing
     * JSON or an empty photoUrl does nothing.
     */
    public void cacheMyDealsPhotoUrl(JSONObject jsonObject) {
        if (jsonObject == null) {
            return ;
        }
        String photoUrl = jsonObject.optString("photoUrl");
        if (TextUtils.isEmpty(photoUrl)) {
            return ;
        }
        MDResourceHelper.getInstance().loadImage(photoUrl, new FPImageSize(1000, 1000), null, -1, null);
    }

    /**
     * Resets the deal list, the submitted products, the split flag, the cache and the
     * from-My-Deals flag. Photo URLs, face results and the current product are kept. System.gc
     * only asks the runtime to collect.
     */
    public void cleanMyDeals() {
        if (myDeals != null) {
            myDeals.clear();
        }

        if (submittedPCUs != null) {
            submittedPCUs.clear();
        }
        isSplitNewOrder = false;
        if (myDealsLruCache != null) {
            myDealsLruCache.evictAll();
            myDealsLruCache = null;
        }

        isFromMyDeals = false;

        System.gc();
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public void setMyDealsWorkflow(boolean myDealsWorkflow) {
        this.isMyDealsWorkflow = myDealsWorkflow;
    }

    public boolean isMyDealsWorkflow() {
        return isMyDealsWorkflow;
    }

    /**
     * Only sets the workflow flag; leaveUpsellMode undoes far more than this.
     */
    public void enterUpsellMode() {
        setMyDealsWorkflow(true);
    }

    /**
     * Clears the selections, preview ID, listener, Dynamic PCU and McUtils state. It sets the
     * product to NORMAL_PRINT both in the static field and in saved data, so a later restore in
     * getProduct gives NORMAL_PRINT. The deal list and the upsell origin are left as they are.
     */
    public void leaveUpsellMode() {
        Log.d(TAG, "leaveUpsellMode");
        setOriginalOrderId(null);
        iUpsellAddAndRemoveListener = null;
        cleanInstanceState();
        lastPreviewId = "";
        product = MD_UPSELL_TYPE.NORMAL_PRINT;
        PersistData.instance().putString("last_product_type", product.name());
        setMyDealsWorkflow(false);
        DynamicPCUManager.getInstance().clean();
        McUtils.getInstance().clear();
    }

    private ArrayList<String> selectedPreviewIds = new ArrayList<>();

    /**
     * Unlike getMyDeals, this returns the live list, so changes a caller makes are seen here.
     */
    public ArrayList<String> getSelectedPreviewIds() {
        return selectedPreviewIds == null ? new ArrayList<String>() : selectedPreviewIds;
    }

    public String getLastPreviewId() {
        return lastPreviewId;
    }

    /**
     * Returns an empty string when MDCart has no preview path or the file is missing. Otherwise it
     * wraps the file as a local Photo and adds it to MDCart, marked as both upsell-only and
     * preview-only. It then queues the upload and returns the new cart item ID, which also becomes
     * lastPreviewId.
     */
    public String uploadPreviewPhoto() {
        String previewUrl = MDCart.getInstance().getPreviewPath();
        if (TextUtils.isEmpty(previewUrl)) {
            return "";
        }

        File qr = new File(previewUrl);
        if (!qr.exists()) {
            return "";
        }

        Photo photo = new Photo();
        photo.name = qr.getAbsolutePath();
        // id and path both take the file-scheme form of the preview path, while name keeps the
        // plain absolute path.
        photo.id = FileUtil.addFileHeadForPath(previewUrl);
        photo.path = FileUtil.addFileHeadForPath(previewUrl);
        photo.from = Source.Local;
        // Add photo to MDCart
        MDCart.MDCartItem cartItem = MDCart.getInstance().addPreviewPhoto(photo.path, null, photo.path, photo, false);
        cartItem.setJustForUpsell(true);
        cartItem.setJustForPreview(true);
        // The upload is queued by item ID only after both flags are set on the cart item.
        MDUploadController.sharedController().addTask(cartItem.getItemID());
        lastPreviewId = cartItem.getItemID();
        return cartItem.getItemID();
    }

    /**
     * Clean select item
     */
    public void cleanSelectedItem() {
        // Does nothing when no listener is registered, for example right after leaveUpsellMode.
        if (iUpsellAddAndRemoveListener != null) {
            iUpsellAddAndRemoveListener.cleanSelectedUpsellItem();
        }
    }

    /**
     * The saved BC info goes through the drawer loader; when it is null, that loader falls back to
     * the saved drawer info instead. With deals present, the origin is DEALS_AFTER_CART if BC info
     * existed and the repository reports after-cart deals, and DEALS_BEFORE_CHECKOUT otherwise.
     * With no deals, control goes back through MyDealStatusManager.
     */
    public final void gotoMyDealsBC(Activity activity) {
        JSONObject localBC = MyDealsRepository.getInstance().loadMyDealsBCInfo();
        setMyDealsFromDrawer(localBC);
        if (getInstance().getMyDeals().size() > 0) {
            if (localBC != null && MyDealsRepository.getInstance().isAfterCartMyDeals()) {
                setMdUpsellFrom(MDUpsellFrom.DEALS_AFTER_CART);
            } else {
                setMdUpsellFrom(MDUpsellFrom.DEALS_BEFORE_CHECKOUT);
            }
            activity.startActivity(new Intent(activity, MyDealsListActivity.class));
            activity.overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
        } else {
            MyDealStatusManager.myDealsBack(null, null);
        }
    }

    /**
     * Loads deals from the saved drawer info and opens the list with FLAG_ACTIVITY_CLEAR_TOP, so
     * an existing list screen in the back stack is reused. With no deals, control goes back
     * through MyDealStatusManager.
     */
    public final void gotoMyDealsFromDrawer(Activity activity) {
        setMyDealsFromDrawer(null);
        if (getInstance().getMyDeals().size() > 0) {
            setMdUpsellFrom(MDUpsellFrom.DEALS_FROM_DRAWER);
            Intent intent = new Intent(activity, MyDealsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
        } else {
            MyDealStatusManager.myDealsBack(null, null);
        }
    }

    /**
     * Uses the deals already loaded and does not reload them. The selections are cleared before
     * the origin changes, and the list opens with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public final void gotoMyDeals(Activity activity) {
        if (getInstance().getMyDeals().size() > 0) {
            // Show banner
            getInstance().setShowMyDealsBanner(true);
            getInstance().cleanInstanceState();

            setMdUpsellFrom(MDUpsellFrom.NORMAL_DEALS);
            Intent intent = new Intent(activity, MyDealsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
        } else {
            MyDealStatusManager.myDealsBack(null, null);
        }
    }

    /**
     * Returns null when there is no post_upsell object, or when its products key is missing or
     * null; otherwise it returns whatever MDProductFactory.createProduct gives.
     */
    public MDProductInfo createPostUpsellProduct(JSONObject postUpsellJson) {
        JSONObject upsellJson = postUpsellJson.optJSONObject("post_upsell");
        if (upsellJson != null && upsellJson.has("products") && !upsellJson.isNull("products")) {
            MDProductInfo pi = MDProductFactory.getInstance().createProduct(upsellJson);
            if (pi == null) {
                return null;
            }
            return pi;
        }
        return null;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public final void gotoUpsell(final Activity activity, JSONObject postUpsellJson) {
        // Passing a null origin makes the three-argument version choose NORMAL_POST_PCU, unless
        // McUtils reports an Mc workflow.
        gotoUpsell(activity, null, postUpsellJson);
    }

    /**
     * Builds the offered product from the JSON, sets the upsell origin and starts the screen for
     * the static product. This method never assigns product, so the switch sees whatever value the
     * factory calls or an earlier setProduct left.
     */
    public final void gotoUpsell(final Activity activity, final MDUpsellFrom from, JSONObject postUpsellJson) {
        JSONObject upsellJson = postUpsellJson;
        // POST_PCU_BEFORE_CHECKOUT callers pass the unwrapped upsell object itself; every other
        // origin, including null, gets it from post_upsell.
        if (from != MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
            upsellJson = postUpsellJson.optJSONObject("post_upsell");
        }

        MDProductInfo postUpsellProduct = null;
        // With no upsell object the PCU name is empty, so the series check below uses the empty
        // string.
        String pcuName = upsellJson != null ? upsellJson.optString("pcu_name") : "";

        // Series upsells are built with createFakeProduct from the unwrapped object. All others are
        // built from the unwrapped object when it was passed directly, or else go through
        // createPostUpsellProduct, which reads "post_upsell" from the original argument itself.
        if (MyDealsSDKManager.isSeriesUpsellType(pcuName) ) {
            postUpsellProduct = MDProductFactory.getInstance().createFakeProduct(upsellJson, null);
            // createSeriesUpsell runs before the null check below, so it can receive a null
            // product.
            MDProductFactory.getInstance().createSeriesUpsell(postUpsellProduct);

        } else {
            if (from == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                if (upsellJson != null && upsellJson.has("products") && !upsellJson.isNull("products")) {
                    postUpsellProduct = MDProductFactory.getInstance().createProduct(upsellJson);
                }
            } else {
                postUpsellProduct = createPostUpsellProduct(postUpsellJson);
            }
            // Like the series branch, createUpsell is called before the null check, so it can
            // receive null.
            MDProductFactory.getInstance().createUpsell(postUpsellProduct);
        }

        // When no product could be built, control goes back through MyDealStatusManager before the
        // origin is changed or any screen starts.
        if (postUpsellProduct == null) {
            MyDealStatusManager.myDealsBack(null, null);
            return;
        }
        // With no origin given, the current origin is kept during an Mc workflow; otherwise it
        // becomes NORMAL_POST_PCU.
        if (from == null) {
            if (!McUtils.getInstance().isMcWorkflow(MyDealsSDKManager.getInstance().getUpsellFrom())) {
                getInstance().setMdUpsellFrom(MDUpsellFrom.NORMAL_POST_PCU);
            }
        } else {
            getInstance().setMdUpsellFrom(from);
        }
        // Any exception while building or starting a screen, such as a product with no SKUs, is
        // printed. It also skips the transition at the end.
        try {
            String originalOrderId = MDUpsellManager.getInstance().getOriginalOrderId();
            String shippingMethod = MDCart.getInstance().getShippingMethod();

            // Both stay empty when there is no upsell object, which makes the cases below fall
            // back to their default button text and keep the SKU's own URL.
            String ctaButtonName = "";
            String ctaButtonUrl = "";
            if (null != upsellJson) {
                ctaButtonName = upsellJson.optString("cta_button_name");
                ctaButtonUrl = upsellJson.optString("cta_button_url");
            }

            Intent intent;
            switch (product) {
                // Pattern shared by the cases below: the CTA name from the JSON replaces the
                // button text, with a string resource as the fallback. A non-empty CTA URL
                // replaces the first SKU's external URL; an empty one leaves it unchanged.
                case COMBO_PB_PT_PCA: {
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, MDComboPbPtPCAActivity.class);
                    // These PCA screens get only the original order ID; the product is read from
                    // this manager's state rather than from the intent.
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                }
                case INK:
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, MDInkPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case FC:
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, MDFCPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // The show-dialog extra is true only when the first SKU's complete message equals
                // "1".
                case GIFT:
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, MDGiftPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(getProductInfo().getSkus().get(0).getShowCompleteMessage()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // Same extras as GIFT but opens the reactive gift activity.
                case GIFT_GIF:
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, MDGiftPCAReactiveActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(getProductInfo().getSkus().get(0).getShowCompleteMessage()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // Gets the original JSON argument as a string, not the unwrapped object, plus the
                // shipping method and the product enum.
                case PCA:
                    intent = new Intent(activity, MDPhotoBookPCAActivity.class);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // Falls back to a different default button text from most of the PCA cases.
                case ANIMATION_GIF:
                    // Enter Gif PCA
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_BTN_GET_NEW_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, MDAnimationGifPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // No activity starts in this method; GifPCAManager is given the activity and the
                // first SKU to download the GIF, and the transition below still runs.
                case GIFT_VIDEO:
                    //download Gif
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    GifPCAManager.getInstance().downloadGif(activity, getProductInfo().getSkus().get(0));
                    break;
                // Falls back to the same default button text as the GIF PCA case.
                case PHOTOBOOK:
                    //set external url to skuInfo, and enter photobook PCU
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_BTN_GET_NEW_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, PhotoBookPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case PHOTOBOOK_GIF:
                    // Set external url to skuInfo, and enter photobook PCU gif
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_BTN_GET_NEW_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, PhotoBookGifPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case PHOTOTILE:
                    //set external url to skuInfo, and enter tiles PCU
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_BTN_GET_NEW_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, TilesPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // Falls back to the same default button text as the gift cases, unlike the still
                // tile PCU.
                case PHOTOTILES_GIF:
                    if (!TextUtils.isEmpty(ctaButtonName)) {
                        getProductInfo().getSkus().get(0).setButtonName(ctaButtonName);
                    } else {
                        getProductInfo().getSkus().get(0).setButtonName(AppInfo.getApplication().getString(R.string.TXT_GET_OUR_NEW_FREE_APP));
                    }

                    if (!TextUtils.isEmpty(ctaButtonUrl)) {
                        getProductInfo().getSkus().get(0).setExternalUrl(ctaButtonUrl);
                    }

                    intent = new Intent(activity, PhotoTileGifPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // This and the next cases up to TILE open the same full-screen welcome activity
                // with the same extras; only the screen constant differs.
                case TSHIRT:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_TSHIRTS_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case PILLOW:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_PILLOWS_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case PLATE:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_PLATES_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case WALLFRAME:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_WALLFRAMES_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case CANVAS_SHIP:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_CANVAS_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case EASEL:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_EASEL_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case POSTER:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_POSTER_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case MUG:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_MUG_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case ACRYLIC:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_ACRYLIC_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case ORNAMENT:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_ORNAMENT_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case WOODENHEART:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_WOODEN_HEART_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case JOURNAL:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_JOURNAL_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case GROCERY:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_GROCERY_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case PUZZLE:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_PUZZLE_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case MAGNET:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_MAGNET_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;

                // Same welcome-screen pattern as above, with the blanket screen constant.
                case BLANKET:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_BLANKET_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                case TOTE:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_TOTE_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // The free tile offer reuses the welcome-screen pattern with its own screen
                // constant.
                case TILE:
                    intent = new Intent(activity, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_FREE_TILE_WELCOME);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
                // Series upsells get a new SKU whose configuration is the PCU name. Its welcome
                // flag is true only while the static session flag is set and show_welcome_screen
                // is nonzero. The session flag is turned off at that point, so later series
                // upsells in the session skip the welcome.
                case DYNAMIC:
                    if (MyDealsSDKManager.isSeriesUpsellType(postUpsellProduct.getPcuName())) {
                        MDProductFactory.MDSKUInfo sku = new MDProductFactory.MDSKUInfo();
                        sku.setConfiguration(postUpsellProduct.getPcuName());

                        if (MDFullScreenImageActivity.isShowBySession) {
                            sku.setWelcome(upsellJson.optInt("show_welcome_screen") != 0);
                            MDFullScreenImageActivity.isShowBySession = false;
                        } else {
                            sku.setWelcome(false);
                        }
                        startDynamicPCU(activity, sku, postUpsellJson, shippingMethod);
                    } else {
                        // Other dynamic upsells use the first SKU, with its PCU looked up by
                        // configuration. When the template must come from the API, a progress
                        // dialog shows while it loads. On success the PCU data is reinitialised
                        // before the screen starts; on failure the dialog closes and no screen
                        // opens.
                        final MDProductFactory.MDSKUInfo sku = postUpsellProduct.getSkus().get(0);
                        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCUs().get(sku.getConfiguration());
                        if (pcu != null && pcu.templateIsUTDGetFromAPI) {
                            final ProgressDialog progressDialog = showProgressDialog(activity);
                            DynamicTemplateManager.fetchDynamicTemplateIfNeed(activity, pcu, sku, new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    DynamicPCUManager.getInstance().intiPCUData();
                                    dismissDialog(progressDialog);
                                    startDynamicPCU(activity, sku, postUpsellJson, shippingMethod);
                                }

                                @Override
                                public void onFailure(String error) {
                                    dismissDialog(progressDialog);
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }
                        else {
                            startDynamicPCU(activity, sku, postUpsellJson, shippingMethod);
                        }
                    }
                    break;
                // A card PCU already shown goes straight to the card screen; otherwise the first
                // welcome screen opens. Both get CHECKOUT as their source.
                case HOLIDAY_CARD:
                    if (MDCardCacheManager.getInstance().hasPCUShown()) {
                        Intent intent1 = new Intent(activity, MDHolidayCardActivity.class);
                        intent1.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        activity.startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(activity, MDFullScreenImageActivity.class);
                        intent1.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
                        intent1.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_0);
                        intent1.addCategory(Intent.CATEGORY_DEFAULT);
                        activity.startActivity(intent1);
                    }
                    break;
                // Hands off to MyDealStatusManager for the FP upsell flow instead of starting an
                // activity here.
                case STAMP:
                    MyDealStatusManager.myDealsGoFPUpsell(MD_UPSELL_TYPE.STAMP, HolidaySource.pcu, false, COME_FROM.CHECKOUT);
                    break;
                // Any product without its own case opens the generic upsell activity with the same
                // extras as the welcome screens, minus the screen constant.
                default:
                    intent = new Intent(activity, MDUpsellActivity.class);
                    intent.putExtra("orderInfo", postUpsellJson.toString());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", product);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                    break;
            }

            // Runs straight after the switch, so for the async dynamic fetch and the GIF download
            // it applies before any new screen exists.
            activity.overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown right away, with no title and the app loading text; the caller has to pass it to
     * dismissDialog.
     */
    private ProgressDialog showProgressDialog(Activity activity) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(null);
        progressDialog.setMessage(activity.getResources().getString(R.string.app_loading));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Skips null or hidden dialogs, so it is harmless when the dialog was already closed.
     */
    private void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks the first screen of a dynamic upsell. If the SKU asks for a welcome or its template
     * has a welcome cell, a pt_pca page style opens the tiles PCU and any other style the dynamic
     * welcome screen. Without a welcome it goes straight to the template activity.
     */
    private void startDynamicPCU(Activity activity, MDProductFactory.MDSKUInfo sku, JSONObject postUpsellJson, String shippingMethod) {
        Intent intent = new Intent();

        // The UI cells for this configuration can be missing, in which case uiData is null.
        HashMap<String, DynamicUiCell> uiData = DynamicTemplateManager.getInstance().getAllDynamicUis().get(sku.getConfiguration());

        if (sku.isWelcome() || (uiData != null && uiData.containsKey("welcome"))) {
            String pageStyle = "";
            try {
                // If the welcome cell, its params or page_style is missing, including when uiData
                // is null and only the SKU flag asked for a welcome, the exception is printed and
                // the empty style chooses the full-screen welcome.
                pageStyle = uiData.get("welcome").viewParams.get("page_style").type;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.equals(pageStyle, "pt_pca")) {
                intent = new Intent(activity, TilesPCUActivity.class);
            } else {
                intent = new Intent(activity, MDFullScreenImageActivity.class);
                intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_DYNAMIC_WELCOME);
            }
        } else {
            intent = new Intent(activity, MDUpsellTemplateActivity.class);
        }

        // Every dynamic screen gets the original JSON, the shipping method and the static product;
        // the from-My-Deals extra is always false on this path.
        intent.putExtra("orderInfo", postUpsellJson.toString());
        intent.putExtra("ShippingMethod", shippingMethod);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", false);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }
}
