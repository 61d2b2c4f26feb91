/*
 * Holds the shared state of the dreamy upsell picker in one lazily created instance. It builds a
 * size-sorted list of SKU infos, either from the '|'-separated product keys of a deep link or from
 * every SKU of the upsell manager's current product. It then turns that list into display entities
 * with a size label, a background drawable and a price label. Pricing compares each SKU's unit
 * price with that of the manager's default key, and the free A/B test model decides whether the
 * label shows a "+ difference" or "free", or the plain price. initAllSkuInfos must run before the
 * display, lookup and default-key methods, which all read the same list. The current SKU key is
 * persisted in PersistData, and clear or clearWhenAddAnother reset it.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.views.dialog.entity.DreamyEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * McDreamy helper.
 */
public class McDreamyDataHelper {

    private static final String TAG = "McDreamyDataHelper";
    private static final String SPACE = " ";

    /**
     * One list object is cleared and refilled by initAllSkuInfos. getAllSkuInfos hands out this
     * same reference, so a caller's copy changes on the next refill or clear().
     */
    private ArrayList<MDProductFactory.MDSKUInfo> allSkuInfos = new ArrayList<>();
    /**
     * Set only when initAllSkuInfos takes the deep-link branch and reset at the start of each run;
     * isMcDreamy() needs it.
     */
    private boolean isDeluxe = false;
    /**
     * Set when the deep link string holds exactly one key, counted before unknown keys are
     * dropped.
     */
    private boolean isDeluxeOnly1SKU = false;
    private boolean isAddAnotherWorkflow = false;
    private MDProductFactory.MDSKUInfo currentSkuInfo;
    private McDreamyParam mMcDreamyParam = null;
    private SKUQuantity lastSkuQuantity = new SKUQuantity();

    /**
     * Created on the first getInstance call and then shared by every caller, including
     * McDreamyParam.isMcDreamy.
     */
    private static McDreamyDataHelper instance;

    private McDreamyDataHelper() {
    }

    public static McDreamyDataHelper getInstance() {
        if (instance == null) {
            instance = new McDreamyDataHelper();
        }
        return instance;
    }

    /**
     * Returns false when no A/B test model is available. This flag switches every price label
     * between the difference and free mode and the plain price.
     */
    public boolean isFreeDreamy() {
        McActivityModel mcDreamyABTestModel = McUtils.getMcDreamyABTestModel();
        return mcDreamyABTestModel != null ? mcDreamyABTestModel.isHasFree() : false;
    }

    /**
     * Collects the SKU infos from the deep link products or the current upsell product, sorted by size.
     */
    public ArrayList<MDProductFactory.MDSKUInfo> initAllSkuInfos() {
        // Returns null, not an empty list, before anything is cleared, so the previous list and
        // flags stay as they were.
        if (!MDProductFactory.getInstance().isSkuMapReady()) {
            Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }

        allSkuInfos.clear();
        isDeluxe = false;
        isDeluxeOnly1SKU = false;
        // This is the same condition as isMcDreamy() except for isDeluxe, which this branch is
        // what sets.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())
                && mMcDreamyParam != null && mMcDreamyParam.isHasFromMcDreamy() && McUtils.isMcDreamy()) {
            // The pipe is escaped because split takes a regex, so "k1|k2" gives ["k1", "k2"].
            String[] keys = mMcDreamyParam.getDeepLinkProducts().split("\\|");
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
                // An unknown key is logged and skipped, so the list can end up shorter than the
                // key count, or empty.
                if (skuInfo == null) {
                    Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
                } else {
                    allSkuInfos.add(skuInfo);
                }
            }
        } else {
            // Outside the deep-link case, every SKU of the current upsell product is offered.
            allSkuInfos.addAll(MDUpsellManager.getInstance().getProductInfo().getSkus());
        }

        // Sorting uses SkuInfoSizeComparator, so position 0 is the smallest width, as a number,
        // and then height, as text.
        if (allSkuInfos != null && allSkuInfos.size() > 1) {
            SkuInfoSizeComparator comparator = new SkuInfoSizeComparator();
            allSkuInfos.sort(comparator); // sort by ASC
        }
        return allSkuInfos;
    }

    /**
     * Convert skuinfo list to display list.
     */
    public List<DreamyEntity> convertToDisplayEntities() {
        // The order of the display list follows the sorted list, so with two or more SKUs entry 0
        // gets the mini background.
        List<DreamyEntity> displayList = new ArrayList<>();

        for (int i = 0; i < allSkuInfos.size(); i++) {
            DreamyEntity dreamyEntity = new DreamyEntity();
            MDProductFactory.MDSKUInfo skuInfo = allSkuInfos.get(i);
            dreamyEntity.setPrice(getPriceBaseOnDefPrice(skuInfo));
            dreamyEntity.setProperty(getSizeProperty(skuInfo));
            dreamyEntity.setResId(initSkuBackgroundRes(allSkuInfos.size(), i));
            dreamyEntity.setSkuInfo(skuInfo);
            displayList.add(dreamyEntity);
        }
        return displayList;
    }

    /**
     * Get price base on default product.
     */
    public String getPriceBaseOnDefPrice(MDProductFactory.MDSKUInfo skuInfo) {
        // The base is the upsell manager's default key, not this helper's getDefaultSkuKey, and
        // the two can differ.
        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        String defKey = upsellManager.getDefKey();
        float basePrice = getUnitPrice(defKey);
        return getPriceBaseOnBasePrice(skuInfo, basePrice);
    }

    /**
     * In free mode the price comes from getPrintPrice for a quantity of 1, and otherwise from
     * getSinglePrice for the same key.
     */
    private float getUnitPrice(String defKey) {
        if (isPriceBaseOnFree()) {
            return PreferencesRepository.getInstance().getPrintPrice(defKey, 1);
        }
        return PreferencesRepository.getInstance().getSinglePrice(defKey);
    }

    private boolean isPriceBaseOnFree() {
        return isFreeDreamy();
    }

    /**
     * For example, in free mode with a base of 10, a SKU priced 10 shows "free" and one priced 15
     * shows "+ " plus the formatted 5. Outside free mode the SKU's own price is shown.
     */
    private String getPriceBaseOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float basePrice) {
        float regularPrice = getUnitPrice(skuInfo.getKey());
        if (isFreeDreamy()) {
            if (Float.compare(basePrice, regularPrice) == 0) {
                return AppInfo.getApplication().getString(R.string.free);
            }
            return calculatePriceBasedOnBasePrice(skuInfo, basePrice);
        }

        return Localize.getRegionPrice_EffectiveInteger(regularPrice);
    }

    /**
     * A SKU with a price of zero or less shows "free". The "+" prefix is added only when the
     * difference is not the localized "free" text, and that match ignores case.
     */
    private String calculatePriceBasedOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float basePrice) {
        String discountPrice;
        float regularPrice = getUnitPrice(skuInfo.getKey());
        if (regularPrice <= 0) {
            discountPrice = AppInfo.getApplication().getString(R.string.free);
        } else {
            String differencePrice = calculateDifferencePrice(basePrice, skuInfo);//calculate difference with selected default product.
            if (AppInfo.getApplication().getString(R.string.free).equalsIgnoreCase(differencePrice)) {
                discountPrice = differencePrice;
            } else {
                discountPrice = TextUtils.concat("+", SPACE, differencePrice).toString();
            }
        }
        return discountPrice;
    }

    /**
     * The subtraction runs on the decimal text of each float, not on the floats themselves, so
     * 12.99 and 9.99 give exactly 3.00 before being turned back into a float.
     */
    public String calculateDifferencePrice(float defaultPrice, MDProductFactory.MDSKUInfo skuInfo) {

        BigDecimal a = new BigDecimal(String.valueOf(defaultPrice));
        BigDecimal b = new BigDecimal(String.valueOf(getUnitPrice(skuInfo.getKey())));
        float price = getUnitPrice(skuInfo.getKey());
        // Outside free mode, equal prices return the SKU's own price. Every other case returns
        // item minus default, and a result of zero or less, such as 15 - 20 = -5, becomes "free".
        if (!isFreeDreamy() && Float.compare(defaultPrice, price) == 0) {
            price = getUnitPrice(skuInfo.getKey()); //return the real price
        } else {
            price = b.subtract(a).floatValue();
        }

        if (price <= 0) {
            String free = AppInfo.getApplication().getString(R.string.free);
            return free;
        } else {
            return Localize.getRegionPrice_EffectiveInteger(price);
        }

    }

    //If only 1 SKU, use big background; if more than 1 SKU, the first one uses mini background, others use big background.
    private int initSkuBackgroundRes(int skuSize, int pos) {
        int backgroundRes;

        if (skuSize >= 2) {
            if (pos == 0) {
                backgroundRes = R.drawable.mcdreamy_pillow_icon_mini;
            } else {
                backgroundRes = R.drawable.mcdreamy_pillow_icon;
            }
        } else {
            backgroundRes = R.drawable.mcdreamy_pillow_icon;
        }

        return backgroundRes;
    }

    public ArrayList<MDProductFactory.MDSKUInfo> getAllSkuInfos() {
        return allSkuInfos;
    }

    /**
     * This is true only after initAllSkuInfos has taken the deep-link branch and while its launch
     * conditions still hold.
     */
    public boolean isMcDreamy() {
        return (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && mMcDreamyParam != null && mMcDreamyParam.isHasFromMcDreamy() && McUtils.isMcDreamy() && isDeluxe);
    }

    public boolean isDeluxeOnly1SKU() {
        return isMcDreamy() && isDeluxeOnly1SKU;
    }

    /**
     * Sizes are parsed as integers on each pass, so a size such as "8.5" throws
     * NumberFormatException. The first match wins, and null is returned when nothing matches.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo(int width, int height) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            int itemWidth = Integer.parseInt(skuInfo.getSizeWidth());
            int itemHeight = Integer.parseInt(skuInfo.getSizeHeight());
            if (itemWidth == width && itemHeight == height) {
                return skuInfo;
            }
        }
        return null;
    }

    /**
     * This is a case-insensitive text match, so "8" does not match a SKU whose width is "8.0".
     */
    public MDProductFactory.MDSKUInfo getSkuInfo(String width, String height) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            if (width.equalsIgnoreCase(skuInfo.getSizeWidth()) && height.equalsIgnoreCase(skuInfo.getSizeHeight())) {
                return skuInfo;
            }
        }
        return null;
    }

    /**
     * TextUtils.equals accepts null on either side, and the first SKU with an equal key is
     * returned.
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
     * With no default flagged, it falls back to the first, smallest, SKU, or "" when the list is
     * empty.
     */
    public String getDefaultSkuKey() {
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

    /**
     * When the key is empty, which happens when nothing is stored and the list is empty, the
     * previous currentSkuInfo is returned unchanged. A stored key that the factory cannot resolve
     * yields null.
     */
    public MDProductFactory.MDSKUInfo getCurrentSkuInfo() {
        // getDefaultSkuKey() is evaluated even when a key is stored.
        // The stored key is resolved through the factory, not this list.
        String curKey = PersistData.instance().getString("dreamy_current_sku_key", getDefaultSkuKey());
        if (!TextUtils.isEmpty(curKey)) {
            currentSkuInfo = MDProductFactory.getInstance().getSkuByKey(curKey);
        }
        return currentSkuInfo;
    }

    /**
     * A null argument removes the persisted key, so the next getCurrentSkuInfo falls back to the
     * default key. DreamyItemManager is updated only for a non-null SKU.
     */
    public void setCurrentSkuInfo(MDProductFactory.MDSKUInfo currentSkuInfo) {
        this.currentSkuInfo = currentSkuInfo;
        if (currentSkuInfo != null) {
            PersistData.instance().putString("dreamy_current_sku_key", currentSkuInfo.getKey());
        } else {
            PersistData.instance().remove("dreamy_current_sku_key");
        }

        if (currentSkuInfo != null) {
            DreamyItemManager.getInstance().updateAllItemSKU(currentSkuInfo);
        }
    }

    /**
     * Height comes first, so a height of "12" and a width of "16" give 12 × 16".
     */
    public String getSizeProperty(MDProductFactory.MDSKUInfo skuInfo) {
        if (skuInfo == null) {
            return "";
        }
        return TextUtils.concat(skuInfo.getSizeHeight(), " \u00d7 ", skuInfo.getSizeWidth(), "\"").toString();
    }

    /**
     * An empty key or a quantity of zero or less is ignored and keeps the previous record. Only
     * one key is tracked, so a new key replaces the old one.
     */
    public void setLastSkuQuantity(String key, int quantity) {
        if (TextUtils.isEmpty(key) || quantity <= 0) {
            return;
        }

        lastSkuQuantity.setKey(key);
        lastSkuQuantity.setQuantity(quantity);
    }

    /**
     * The key match ignores case. A different key returns 0.
     */
    public int getLastSkuQuantity(String key) {
        if (TextUtils.isEmpty(key) || lastSkuQuantity == null) {
            return 0;
        }

        if (key.equalsIgnoreCase(lastSkuQuantity.getKey())) {
            return lastSkuQuantity.getQuantity();
        } else {
            return 0;
        }
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherWorkflow;
    }

    /**
     * Turning the workflow off also clears McUtils' add-other deep link. McDreamyParam.isMcDreamy
     * reads this flag.
     */
    public void setAddAnotherWorkflow(boolean addAnotherWorkflow) {
        isAddAnotherWorkflow = addAnotherWorkflow;
        if (!addAnotherWorkflow) {
            McUtils.getInstance().setAddOtherDeepLink(null);
        }
    }

    public McDreamyParam getMcDreamyParam() {
        return mMcDreamyParam;
    }

    public void setMcDreamyParam(McDreamyParam mcDreamyParam) {
        mMcDreamyParam = mcDreamyParam;
    }

    /**
     * Width is compared numerically through BigDecimal, so "8" sorts before "12" and "8.0" equals
     * "8". Height is compared as text, so "12" sorts before "8". A non-numeric width throws
     * NumberFormatException.
     */
    public static class SkuInfoSizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MDProductFactory.MDSKUInfo lhs = (MDProductFactory.MDSKUInfo) o1;
            MDProductFactory.MDSKUInfo rhs = (MDProductFactory.MDSKUInfo) o2;

            int widthCompare = new BigDecimal(lhs.getSizeWidth()).compareTo(new BigDecimal(rhs.getSizeWidth()));
            if (widthCompare == 0) {
                return lhs.getSizeHeight().compareTo(rhs.getSizeHeight());
            } else {
                return widthCompare;
            }
        }
    }

    //record last product quantity ,for back product display view when click 'add another product'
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

        /**
         * The key becomes "" rather than null, and getLastSkuQuantity returns 0 for it.
         */
        public void clear() {
            key = "";
            quantity = 0;
        }
    }

    /**
     * This is a full reset that also removes the persisted current key through
     * setCurrentSkuInfo(null). It sets the workflow field directly, so McUtils' add-other deep
     * link is left as it was.
     */
    public void clear() {
        isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isAddAnotherWorkflow = false;
        allSkuInfos.clear();
        lastSkuQuantity.clear();
        setCurrentSkuInfo(null);
        mMcDreamyParam = null;
    }

    /**
     * The SKU list, the flags and the param are kept, so the deep-link product set survives the
     * start of another product.
     */
    public void clearWhenAddAnother() {
        lastSkuQuantity.clear();
        setCurrentSkuInfo(null);
    }
}
