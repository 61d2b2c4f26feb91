/*
 * Holds the SKU list and selection state for the pop socket upsell screen in one shared, lazily
 * created instance. initAllSkuInfos fills allSkuInfos either from the pipe-separated product keys
 * in the deep link parameter or from all SKUs of the current product, then sorts it by numeric
 * width and height. The lookup methods and getDefaultSkuKey then read that list. Each non-null
 * selection is saved under a fixed PersistData key and pushed to PopSocketItemManager. clear and
 * clearWhenAddAnother reset state between flows, and setMcParam must run before initAllSkuInfos
 * for the deep link branch to be taken.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.mc;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;

import java.util.ArrayList;
import java.util.Comparator;

public class McPopSocketDataHelper {
    private static final String SPACE = " ";

    private static final String TAG = McPopSocketDataHelper.class.getSimpleName();

    private MDSKUInfo currentSkuInfo;

    private ArrayList<MDSKUInfo> allSkuInfos = new ArrayList<>();

    private static McPopSocketDataHelper instance;

    // 是否从deeplink带入了SKU
    private boolean isDeluxe = false;
    // deluxe的情况下，是否只有1个sku
    private boolean isDeluxeOnly1SKU = false;

    private boolean isAddAnotherWorkflow = false;// 是否在AddAnother流程中

    private McPopSocketParam mcParam = null;

    private McPopSocketDataHelper() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static McPopSocketDataHelper getInstance() {
        if (instance == null) {
            instance = new McPopSocketDataHelper();
        }
        return instance;
    }

    public boolean isFreePopSocket() {
        // Returns false when McUtils has no activity model under this id, so a missing
        // configuration means no free item.
        McActivityModel mcPopSocketModel = McUtils.getInstance().getMcActivityModel("mcpopsocket_2006");
        if (mcPopSocketModel != null) {
            return mcPopSocketModel.isHasFree();
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the list on each call and returns the internal list itself. When the factory's SKU
     * map is not ready it returns null before the clear, so the previous contents stay in place.
     */
    public ArrayList<MDSKUInfo> initAllSkuInfos() {
        if (!MDProductFactory.getInstance().isSkuMapReady()) {
            Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }
        allSkuInfos.clear();

        // Both flags are reset first, so a call that takes the non-deep-link branch leaves them
        // false.
        isDeluxe = false;
        isDeluxeOnly1SKU = false;

        // 从deeplink进来的
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && mcParam != null && mcParam.hasFromMcPopSocket() && McUtils.isMcPopSocket()) {
            String skuIds = mcParam.getDeepLinkProducts();
            // Splits on a literal pipe, so "a|b" yields the two keys a and b, and a string with no
            // pipe yields one key, which counts as the one-SKU case.
            String[] keys = skuIds.split("\\|");
            if (keys == null) {
                Log.e(TAG, "getAllSkuInfos--->keys failed!");
                return null;
            }

            if (keys.length >= 1) {
                isDeluxe = true;
            }

            if (keys.length == 1) {
                isDeluxeOnly1SKU = true;
            }

            MDProductFactory instance = MDProductFactory.getInstance();
            for (String key : keys) {
                // Keys the factory cannot resolve are logged and skipped, so the list can be
                // shorter than the key count, while isDeluxeOnly1SKU still follows the key count.
                MDSKUInfo skuInfo = instance.getSkuByKey(key);
                if (skuInfo == null) {
                    Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
                    continue;
                }
                allSkuInfos.add(skuInfo);
            }
        } else { // 其他情况，使用当前商品的全部sku
            allSkuInfos.addAll(MDUpsellManager.getInstance().getProductInfo().getSkus());
        }

        if (allSkuInfos != null && allSkuInfos.size() > 1) {
            // 排序
            SkuInfoSizeComparator ac = new SkuInfoSizeComparator();
            // Sorts ascending by width, then by height, so a width-4 SKU comes before a width-10
            // SKU.
            allSkuInfos.sort(ac);
        }

        return allSkuInfos;
    }

	private boolean isPriceBaseOnFree() {
		return isFreePopSocket();
	}
    
    public ArrayList<MDSKUInfo> getAllSkuInfos() {
        return allSkuInfos;
    }

    /**
     * Parses each SKU's size strings as integers, so a non-integer size throws
     * NumberFormatException. Returns the first match in sorted order, or null.
     */
    public MDSKUInfo getSkuInfo(int w, int h) {
        for (MDSKUInfo info : allSkuInfos) {
            int skuW = Integer.parseInt(info.getSizeWidth());
            int skuH = Integer.parseInt(info.getSizeHeight());
            if (skuW == w && skuH == h) {
                return info;
            }
        }
        return null;
    }

    /**
     * Compares the size strings case-insensitively without parsing, so "4" does not match "4.0". w
     * and h must be non-null.
     */
    public MDSKUInfo getSkuInfo(String w, String h) {
        for (MDSKUInfo info : allSkuInfos) {
            if (w.equalsIgnoreCase(info.getSizeWidth()) &&
                    h.equalsIgnoreCase(info.getSizeHeight())) {
                return info;
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null key matches a SKU whose key is null.
     */
    public MDSKUInfo getSkuInfo(String key) {
        for (MDSKUInfo info : allSkuInfos) {
            if (TextUtils.equals(key, info.getKey())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Fills the list on demand when it is empty. Prefers the first SKU flagged default, then the
     * first in sorted order, which is the smallest. Returns an empty string if nothing could be
     * loaded.
     */
    public String getDefaultSkuKey() {
        if (allSkuInfos == null || allSkuInfos.size() < 1) {
            initAllSkuInfos();
        }

        for (MDSKUInfo info : allSkuInfos) {
            if (info.isDefault()) {
                return info.getKey();
            }
        }

        if (allSkuInfos.isEmpty()) {
            return "";
        }
        return allSkuInfos.get(0).getKey();
    }

    /**
     * Puts height before width, so height "3" and width "4" give 3 × 4" with an inch mark.
     */
    public String getSizeProperty(MDProductFactory.MDSKUInfo sku) {
        if (sku == null)
            return "";

        String heightValue = sku.getSizeHeight();
        String widthValue = sku.getSizeWidth();
        String sizeProp = TextUtils.concat(heightValue,
                SPACE,
                "\u00d7",
                SPACE,
                widthValue,
                "\"").toString();
        return sizeProp;
    }


    /**
     * True only when the last initAllSkuInfos took the deep link branch and the deep link
     * conditions still hold now.
     */
    public boolean isMcPopSocket() {
        boolean isDeeplink = MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom());
        boolean isFromMcPopSocket = isDeeplink && McPopSocketDataHelper.getInstance().getMcParam() != null
                && McPopSocketDataHelper.getInstance().getMcParam().hasFromMcPopSocket() && McUtils.isMcPopSocket();
        return isDeluxe && (isFromMcPopSocket);
    }

    public boolean isDeluxeOnly1SKU() {
        return isMcPopSocket() && isDeluxeOnly1SKU;
    }

    public MDSKUInfo getCurrentSkuInfo() {
        // The default key is computed before the lookup because it is an argument, so this can
        // call initAllSkuInfos even when a key is already saved. A saved key takes priority over
        // the default.
        String key = PersistData.instance().getString("popsocket_current_sku_key",
                getDefaultSkuKey());

        if (!TextUtils.isEmpty(key)) {
            // Resolves through the factory rather than allSkuInfos, so a saved key outside the
            // current list still resolves. An empty key keeps the previously cached value.
            currentSkuInfo = MDProductFactory.getInstance().getSkuByKey(key);
        }

        return currentSkuInfo;
    }

    /**
     * Passing null clears only the in-memory value. The saved key and the items stay unchanged, so
     * a later getCurrentSkuInfo can restore the old key.
     */
    public void setCurrentSkuInfo(MDSKUInfo skuInfo) {
        currentSkuInfo = skuInfo;

        if (currentSkuInfo != null) {
            String key = skuInfo.getKey();
            PersistData.instance().putString("popsocket_current_sku_key", key);
        }

        // 更新Item SKU
        if (currentSkuInfo != null) {
            PopSocketItemManager.getInstance().updateAllItemSKU(currentSkuInfo);
        }
    }

    /**
     * Remembers only one key/quantity pair, and each accepted call overwrites it.
     */
    private SKUQuantity lastSkuQuantity = new SKUQuantity();

    public void setLastSkuQuantity(String key, int q) {
        // Empty keys and quantities of zero or less are ignored, which keeps the previous pair.
        if (!TextUtils.isEmpty(key) && q > 0) {
            lastSkuQuantity.setKey(key);
            lastSkuQuantity.setQuantity(q);
        }
    }

    /**
     * Matches the key case-insensitively and returns 0 for any other key.
     */
    public int getLastSkuQuantity(String key) {
        if (!TextUtils.isEmpty(key) && lastSkuQuantity != null) {
            if (key.equalsIgnoreCase(lastSkuQuantity.getKey())) {
                return lastSkuQuantity.getQuantity();
            }
        }
        return 0;
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherWorkflow;
    }

    public void setAddAnotherWorkflow(boolean addAnotherWorkflow) {
        isAddAnotherWorkflow = addAnotherWorkflow;
    }

    /**
     * 清理数据
     */
    public void clear() {
        isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isAddAnotherWorkflow = false;

        // Together with the resets above, this returns the helper to its initial state, but the
        // saved SKU key in PersistData is kept.
        allSkuInfos.clear();
        lastSkuQuantity.clear();
        
        setCurrentSkuInfo(null);
    }

    /**
     * Resets only the quantity and the selection, keeping the SKU list and all three flags,
     * including isAddAnotherWorkflow.
     */
    public void clearWhenAddAnother() {
        lastSkuQuantity.clear();
        
        setCurrentSkuInfo(null);
    }

    public McPopSocketParam getMcParam() {
        return mcParam;
    }

    public void setMcParam(McPopSocketParam param) {
        this.mcParam = param;
    }

    public static class SKUQuantity {
        private String key; // sku key
        private int quantity;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * Clears the key to an empty string rather than null, so a lookup with any non-empty key
         * then returns 0.
         */
        public void clear() {
            key = "";
            quantity = 0;
        }
    }

    /**
     * Compares width, then height, as numbers, so width "4" sorts before "10".
     */
    public static class SkuInfoSizeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            MDSKUInfo skuInfo1 = (MDSKUInfo) o1;
            MDSKUInfo skuInfo2 = (MDSKUInfo) o2;
            // The raw Comparator casts both arguments, so comparing anything other than MDSKUInfo
            // throws ClassCastException.
            int widthCompare = Double.compare(StringUtil.stringToDouble(skuInfo1.getSizeWidth()), StringUtil.stringToDouble(skuInfo2.getSizeWidth()));
            if (widthCompare == 0)
                return Double.compare(StringUtil.stringToDouble(skuInfo1.getSizeHeight()), StringUtil.stringToDouble(skuInfo2.getSizeHeight()));
            else
                return widthCompare;
        }
    }
}
