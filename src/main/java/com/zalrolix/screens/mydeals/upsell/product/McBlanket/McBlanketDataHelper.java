/*
 * A process-wide singleton that holds the blanket SKU list and the selection state.
 * initAllSkuInfos fills allSkuInfos either from the pipe-separated deep-link product keys in
 * mMcBlanketParam, which also sets the deluxe flags, or from the upsell manager's product, and
 * then sorts them by size. convertToDisplayEntities and the getSkuInfo lookups read that list, so
 * initAllSkuInfos must run first. Prices are shown relative to the default SKU's unit price. The
 * current SKU key is persisted under "blanket_current_sku_key".
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.Localize;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.views.dialog.entity.BlanketEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class McBlanketDataHelper {

    private static final String TAG = "McBlanketDataHelper";

    private static final String SPACE = " ";

    private ArrayList<MDProductFactory.MDSKUInfo> allSkuInfos = new ArrayList<>();
    private boolean isDeluxe = false;
    private boolean isDeluxeOnly1SKU = false;
    private MDProductFactory.MDSKUInfo currentSkuInfo;
    private boolean isAddAnotherCanvasWorkflow = false;

    /**
     * Keeps a single key and quantity pair; a later valid set replaces both values.
     */
    private SKUQuantity lastSkuQuantity = new SKUQuantity();
    private static McBlanketDataHelper instance;
    private McBlanketParam mMcBlanketParam = null;

    private McBlanketDataHelper() {
    }

    /**
     * Created lazily on first call and kept for the life of the process, so state lasts until
     * clear or clearWhenAddAnother resets it.
     */
    public static McBlanketDataHelper getInstance() {
        if (instance == null) {
            instance = new McBlanketDataHelper();
        }
        return instance;
    }

    /**
     * Get if the activity is enabled free blanket
     */
    public boolean isFreeBlanket() {
        McActivityModel activityModel = McUtils.getMcBlanketModel();
        if (activityModel != null) {
            return activityModel.isHasFree();
        }
        return false;
    }

    public ArrayList<MDProductFactory.MDSKUInfo> initAllSkuInfos() {
        // Returns null before touching anything, so the previous list and flags stay intact;
        // callers must handle null.
        if (!MDProductFactory.getInstance().isSkuMapReady()) {
            Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }

        allSkuInfos.clear();
        isDeluxe = false;
        isDeluxeOnly1SKU = false;

        // The deep-link branch needs all four conditions; otherwise the SKUs come from the upsell
        // manager's current product.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && null != mMcBlanketParam && mMcBlanketParam.hasFromMcBlanket() && McUtils.isMcBlanket()) {
            // For example, "A|B" gives two keys, so isDeluxe is true and isDeluxeOnly1SKU is
            // false. The flags count keys, not resolved SKUs, and unknown keys are skipped below.
            String[] keys = mMcBlanketParam.getDeepLinkProducts().split("\\|");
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

            for (String key : keys) {
                MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(key);
                if (skuInfo == null) {
                    Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
                    continue;
                }

                allSkuInfos.add(skuInfo);
            }
        } else {
            allSkuInfos.addAll(MDUpsellManager.getInstance().getProductInfo().getSkus());
        }

        // Sorts only when there are two or more entries; this is the order that the display
        // entities and the size backgrounds follow.
        if (allSkuInfos != null && allSkuInfos.size() > 1) {
            Comparator<MDProductFactory.MDSKUInfo> comparator = new SkuInfoSizeComparator();
            allSkuInfos.sort(comparator);
        }
        return allSkuInfos;
    }

    /**
     * Convert sku info objects to display entity objects
     */
    public List<BlanketEntity> convertToDisplayEntities() {
        List<BlanketEntity> dataList = new ArrayList<>();
        MDProductFactory.MDSKUInfo mdSkuInfo;
        BlanketEntity entity;
        for (int i = 0; i < allSkuInfos.size(); i++) {
            entity = new BlanketEntity();
            mdSkuInfo = allSkuInfos.get(i);
            entity.setPrice(getPriceBaseOnDefPrice(mdSkuInfo));
            entity.setProperty(getSizeProperty(mdSkuInfo));
            // The background follows the sorted position: index 0 small, 1 medium, and 2 or more
            // large. A lone SKU gets medium.
            entity.setResId(initSkuBackgroundRes(allSkuInfos.size(), i));
            entity.setSkuInfo(mdSkuInfo);
            dataList.add(entity);
        }
        return dataList;
    }

    /**
     * Get price tag based on the unit price of the default sku key
     */
    public String getPriceBaseOnDefPrice(MDProductFactory.MDSKUInfo skuInfo) {
        // Uses the default SKU's unit price as the baseline that every row is priced against.
        float unitPrice = getUnitPrice(MDUpsellManager.getInstance().getDefKey());
        return getPriceBaseOnBasePrice(skuInfo, unitPrice);
    }

    /**
     * Get single price/per print price accordingly
     */
    private float getUnitPrice(String skuKey) {
        float unitPrice;
        // With the free-blanket activity on, this is the per-print price for quantity 1; otherwise
        // it is the single price.
        if (isPriceBaseOnFree()) {
            unitPrice = PreferencesRepository.getInstance().getPrintPrice(skuKey, 1);
        } else {
            unitPrice = PreferencesRepository.getInstance().getSinglePrice(skuKey);
        }
        return unitPrice;
    }

    private boolean isPriceBaseOnFree() {
        return isFreeBlanket();
    }

    private String getPriceBaseOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float defaultPrice) {
        float unitPrice = getUnitPrice(skuInfo.getKey());
        if (isFreeBlanket()) {
            // An exact float match means "free". For example, with a default of 10.0, a SKU at
            // 10.0 shows the free string and one at 15.0 shows "+ " plus 5 formatted. With the
            // activity off, the SKU's own price is formatted instead.
            if (Float.compare(defaultPrice, unitPrice) == 0) {
                return AppInfo.getApplication().getString(R.string.free);
            } else {
                return calculatePriceBasedOnBasePrice(skuInfo, defaultPrice);
            }
        }
        return Localize.getRegionPrice_EffectiveInteger(unitPrice);
    }

    private String calculatePriceBasedOnBasePrice(MDProductFactory.MDSKUInfo priceCallSkuInfo, float baseDefaultPrice) {
        float singlePrice = getUnitPrice(priceCallSkuInfo.getKey());
        // A SKU whose own price is zero or negative shows as free without computing a difference.
        if (singlePrice <= 0) {
            return AppInfo.getApplication().getString(R.string.free);
        }

        String differencePrice = calculateDifferencePrice(baseDefaultPrice, priceCallSkuInfo);
        if (AppInfo.getApplication().getString(R.string.free).equalsIgnoreCase(differencePrice)) {
            return differencePrice;
        } else {
            // TextUtils.concat returns a CharSequence, so toString yields the final string, such
            // as "+ $5".
            return TextUtils.concat("+", SPACE, differencePrice).toString();
        }
    }

    public String calculateDifferencePrice(float baseDefaultPrice, MDProductFactory.MDSKUInfo priceCallSKUInfo) {
        // Building BigDecimal from the float's string form keeps the subtraction at decimal
        // precision. For example, 15.99 minus 9.99 gives 6.00 rather than a binary rounding tail.
        BigDecimal baseUnitPriceDb = new BigDecimal(String.valueOf(baseDefaultPrice));
        BigDecimal currentItemPriceDb = new BigDecimal(String.valueOf(this.getUnitPrice(priceCallSKUInfo.getKey())));

        float diff;
        float unitPrice = getUnitPrice(priceCallSKUInfo.getKey());
        // With the free activity on, the result is always the difference. With it off, the
        // difference is used only when the prices differ; for example, base 10 and own 10 give 10,
        // while base 10 and own 15 give 5.
        if (isFreeBlanket() || Float.compare(baseDefaultPrice, unitPrice) != 0) {
            diff = currentItemPriceDb.subtract(baseUnitPriceDb).floatValue();
        } else {
            diff = getUnitPrice(priceCallSKUInfo.getKey());
        }

        // A zero or negative result means the SKU costs no more than the base, so it shows the
        // free string.
        if (diff <= 0) {
            return AppInfo.getApplication().getString(R.string.free);
        } else {
            return Localize.getRegionPrice_EffectiveInteger(diff);
        }
    }

    private int initSkuBackgroundRes(int size, int position) {
        int res;
        if (size >= 2) {
            if (position == 0) {
                res = R.drawable.img_mcrib_size_item_small;
            } else if (position == 1) {
                res = R.drawable.img_mcrib_size_item_medium;
            } else {
                res = R.drawable.img_mcrib_size_item_large;
            }
        } else {
            res = R.drawable.img_mcrib_size_item_medium;
        }
        return res;
    }

    public ArrayList<MDProductFactory.MDSKUInfo> getAllSkuInfos() {
        return allSkuInfos;
    }

    public MDProductFactory.MDSKUInfo getSkuInfo(int width, int height) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            // Sizes must parse as integers here, or parseInt throws NumberFormatException. Returns
            // the first SKU matching both dimensions, or null.
            int skuInfoWidth = Integer.parseInt(skuInfo.getSizeWidth());
            int skuInfoHeight = Integer.parseInt(skuInfo.getSizeHeight());
            if (skuInfoWidth == width && skuInfoHeight == height) {
                return skuInfo;
            }
        }
        return null;
    }

    public MDProductFactory.MDSKUInfo getSkuInfo(String width, String height) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            // Compares the text case-insensitively, so "60" does not match "60.0"; width and
            // height must not be null.
            if (width.equalsIgnoreCase(skuInfo.getSizeWidth()) && height.equalsIgnoreCase(skuInfo.getSizeHeight())) {
                return skuInfo;
            }
        }
        return null;
    }

    /**
     * Exact key match within allSkuInfos only; returns the first hit, or null.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo(String key) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            if (TextUtils.equals(key, skuInfo.getKey())) {
                return skuInfo;
            }
        }
        return null;
    }

    /**
     * Falls back to the first SKU, or "" when the list is empty.
     */
    public String getDefaultSkuKey() {
        // The first SKU flagged as default wins; after sorting, the fallback first entry is the
        // smallest size.
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            if (skuInfo.isDefault()) {
                return skuInfo.getKey();
            }
        }
        if (allSkuInfos.isEmpty()) {
            return "";
        }
        return allSkuInfos.get(0).getKey();
    }

    public String getSizeProperty(MDProductFactory.MDSKUInfo sku) {
        String des;
        if (sku == null) {
            des = "";
        } else {
            // In the UK the height comes first with inch marks, for example 60" × 50". Elsewhere
            // it is 50×60 followed by the localized unit string.
            if (LocationManager.isUK()) {
                des = TextUtils.concat(sku.getSizeHeight(), "\"", " × ", sku.getSizeWidth(), "\"").toString();
            } else {
                des = TextUtils.concat(sku.getSizeWidth(), "×", sku.getSizeHeight(), " ", AppInfo.getApplication().getString(R.string.size_unit_in)).toString();
            }
        }
        return des;
    }

    public boolean isMcBlanket() {
        // True only when the last initAllSkuInfos took the deep-link path and the deep-link
        // conditions still hold now.
        boolean bDeeplinkFlow = MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom());
        bDeeplinkFlow = bDeeplinkFlow && null != mMcBlanketParam && mMcBlanketParam.hasFromMcBlanket() && McUtils.isMcBlanket();
        return isDeluxe && bDeeplinkFlow;
    }

    public boolean isDeluxeOnly1SKU() {
        return isMcBlanket() && isDeluxeOnly1SKU;
    }

    public MDProductFactory.MDSKUInfo getCurrentSkuInfo() {
        // getDefaultSkuKey runs even when a key is stored. An empty stored key keeps the previous
        // value.
        String skuKey = PersistData.instance().getString("blanket_current_sku_key", getDefaultSkuKey());
        if (!TextUtils.isEmpty(skuKey)) {
            // The key is resolved through the factory's full map, not allSkuInfos, so a stored key
            // outside the current list can still resolve.
            currentSkuInfo = MDProductFactory.getInstance().getSkuByKey(skuKey);
        }
        return currentSkuInfo;
    }

    public void setCurrentSkuInfo(MDProductFactory.MDSKUInfo currentSkuInfo) {
        this.currentSkuInfo = currentSkuInfo;
        // A null argument clears only the in-memory value; the persisted key remains, so a later
        // getCurrentSkuInfo reloads it.
        if (currentSkuInfo != null) {
            PersistData.instance().putString("blanket_current_sku_key", currentSkuInfo.getKey());
        }

        if (currentSkuInfo != null) {
            // Pushes the new SKU to every item held by BlanketItemManager.
            BlanketItemManager.getInstance().updateAllItemSKU(currentSkuInfo);
        }
    }

    public void setLastSkuQuantity(String skuKey, int quantity) {
        // An empty key or a non-positive quantity is ignored, keeping the previous pair.
        if (TextUtils.isEmpty(skuKey) || quantity <= 0) {
            return;
        }
        lastSkuQuantity.setKey(skuKey);
        lastSkuQuantity.setQuantity(quantity);
    }

    public int getLastSkuQuantity(String skuKey) {
        if (TextUtils.isEmpty(skuKey)) {
            return 0;
        }

        // The key match is case-insensitive. After clear the stored key is "", so no non-empty key
        // matches and the result is 0.
        if (lastSkuQuantity == null || !skuKey.equalsIgnoreCase(lastSkuQuantity.getKey())) {
            return 0;
        }
        return lastSkuQuantity.getQuantity();
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherCanvasWorkflow;
    }

    public void setAddAnotherWorkflow(boolean value) {
        isAddAnotherCanvasWorkflow = value;
        // Leaving the add-another workflow also drops the stored add-other deep link.
        if (!isAddAnotherCanvasWorkflow) {
            McUtils.getInstance().setAddOtherDeepLink(null);
        }
    }

    /**
     * A full reset; clearWhenAddAnother resets only the quantity and the current SKU, keeping the
     * list, flags and param.
     */
    public void clear() {
        isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isAddAnotherCanvasWorkflow = false;
        allSkuInfos.clear();
        lastSkuQuantity.clear();
        setCurrentSkuInfo(null);
        mMcBlanketParam = null;
    }

    public void clearWhenAddAnother() {
        lastSkuQuantity.clear();
        setCurrentSkuInfo(null);
    }

    public McBlanketParam getMcBlanketParam() {
        return mMcBlanketParam;
    }

    public void setMcBlanketParam(McBlanketParam mMcBlanketParam) {
        this.mMcBlanketParam = mMcBlanketParam;
    }

    public static class SKUQuantity {
        private String key;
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

        public void clear() {
            key = "";
            quantity = 0;
        }
    }

    /**
     * Orders by width, then by height, comparing the sizes as numbers.
     */
    public static class SkuInfoSizeComparator implements Comparator {
        @Override
        public int compare(Object firstObj, Object secondObj) {
            MDProductFactory.MDSKUInfo objA = (MDProductFactory.MDSKUInfo) firstObj;
            MDProductFactory.MDSKUInfo objB = (MDProductFactory.MDSKUInfo) secondObj;
            int widthCompare = Double.compare(Double.parseDouble(objA.getSizeWidth()), Double.parseDouble(objB.getSizeWidth()));
            if (widthCompare == 0) {
                return Double.compare(Double.parseDouble(objA.getSizeHeight()), Double.parseDouble(objB.getSizeHeight()));
            } else {
                return widthCompare;
            }
        }
    }
}
