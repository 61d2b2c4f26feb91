/*
 * Holds the state for choosing a mask size: the SKUs on offer, the current SKU, workflow flags and
 * the last picked quantity, all in one lazily created shared instance. initAllSkuInfos fills the
 * SKU list, either from the pipe-separated keys of a deeplink McMaskParam or from
 * MDUpsellManager's product, and sorts it by size. convertToDisplayEntities then turns that list
 * into labelled rows, with prices relative to the default SKU. The current SKU key persists in
 * PersistData and is pushed to every item in MaskItemManager when set. setMcMaskParam must come
 * before initAllSkuInfos for the deeplink path to apply, and clear or clearWhenAddAnother reset
 * the state between flows.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.views.dialog.entity.DreamyEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class McMaskDataHelper {
    private static final String TAG = McMaskDataHelper.class.getSimpleName();

    /**
     * Created on the first getInstance call and then reused.
     */
    private static McMaskDataHelper instance;

    private ArrayList<MDProductFactory.MDSKUInfo> allSkuInfos = new ArrayList<>();

    private MDProductFactory.MDSKUInfo currentSkuInfo;

    private boolean isDeluxe = false;//true:DeepLink, false:native

    /**
     * Set by initAllSkuInfos when the deeplink lists exactly one key.
     */
    private boolean isDeluxeOnly1SKU = false;

    private boolean isAddAnotherWorkflow = false;//false:default, true:addAnother

    private McMaskParam mMcMaskParam = null;

    /**
     * Remembers a single SKU key with its quantity; a new key replaces the old pair.
     */
    private SKUQuantity lastSkuQuantity = new SKUQuantity();

    private McMaskDataHelper() {
    }

    public static McMaskDataHelper getInstance() {
        if (instance == null) {
            instance = new McMaskDataHelper();
        }
        return instance;
    }

    public boolean isFreeMask() {
        // Tries the first activity ID and falls back to the second only when the first has no
        // model; with neither present, prices are not treated as free.
        McActivityModel activityModel = McUtils.getInstance().getMcActivityModel("mcmask_2006");
        if (activityModel == null){
            activityModel = McUtils.getInstance().getMcActivityModel("mcmask_2107");
        }
        if (activityModel != null) {
            return activityModel.isHasFree();
        }
        return false;
    }

    public ArrayList<MDProductFactory.MDSKUInfo> initAllSkuInfos() {
        // Returns null before touching the list, so the previous list and flags stay in place when
        // the map is not ready.
        if (!MDProductFactory.getInstance().isSkuMapReady()) {
            Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }

        allSkuInfos.clear();
        isDeluxe = false;
        isDeluxeOnly1SKU = false;
        String[] keys = null;
        // The deeplink path needs all four conditions; otherwise the full SKU list of the upsell
        // product is used.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && mMcMaskParam != null && mMcMaskParam.hasFromMcMask() && McUtils.isMcMask()) {
            String products = mMcMaskParam.getDeepLinkProducts();
            keys = products.split("\\|");
            if (keys == null) {
                Log.e(TAG, "getAllSkuInfos--->keys failed!");
                return null;
            }
            // Example: "A|B" yields two keys, with isDeluxe true and isDeluxeOnly1SKU false; "A"
            // sets both flags.
            if (keys.length >= 1) {
                isDeluxe = true;
            }
            if (keys.length == 1) {
                isDeluxeOnly1SKU = true;
            }
            for (String key : keys) {
                MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(key);
                // Unknown keys are skipped, so the list can end up shorter than the key string, or
                // empty.
                if (skuInfo == null) {
                    Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
                    continue;
                }
                allSkuInfos.add(skuInfo);
            }
        } else {
            allSkuInfos.addAll(MDUpsellManager.getInstance().getProductInfo().getSkus());
        }

        if (allSkuInfos != null && allSkuInfos.size() > 1) {
            //Sort by width, then height.
            SkuInfoSizeComparator comparator = new SkuInfoSizeComparator();
            // List.sort is stable, so SKUs of equal size keep their original order.
            allSkuInfos.sort(comparator);
        }
        return allSkuInfos;
    }


    /**
     * Relies on allSkuInfos from the last initAllSkuInfos call; an empty list yields no entities.
     */
    public List<DreamyEntity> convertToDisplayEntities() {
        List<DreamyEntity> entities = new ArrayList<>();
        for (int i = 0; i < allSkuInfos.size(); i++) {
            DreamyEntity entity = new DreamyEntity();
            MDProductFactory.MDSKUInfo skuInfo = allSkuInfos.get(i);
            entity.setPrice(getPriceBaseOnDefPrice(skuInfo));
            entity.setProperty(getSizeProperty(skuInfo));
            // Passes the list size so that the icon depends on both the count and the position.
            entity.setResId(initSkuBackgroundRes(allSkuInfos.size(), i));
            entity.setSkuInfo(skuInfo);
            entities.add(entity);
        }
        return entities;
    }

    public String getPriceBaseOnDefPrice(MDProductFactory.MDSKUInfo skuInfo) {
        // The base is the unit price of MDUpsellManager's default key, so every label is relative
        // to that SKU.
        float defPrice = getUnitPrice(MDUpsellManager.getInstance().getDefKey());
        return getPriceBaseOnBasePrice(skuInfo, defPrice);
    }

    private float getUnitPrice(String skuKey) {
        // In free mode the print price for a quantity of 1 is used, otherwise the single price.
        return isPriceBaseOnFree() ? PreferencesRepository.getInstance().getPrintPrice(skuKey, 1) : PreferencesRepository.getInstance().getSinglePrice(skuKey);
    }

    private boolean isPriceBaseOnFree() {
        return isFreeMask();
    }

    private String getPriceBaseOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float basePrice) {
        float skuPrice = getUnitPrice(skuInfo.getKey());
        String calculatePrice;

        // In free mode an equal price is labelled free outright; outside free mode the label is
        // the absolute local price of the SKU.
        if (isFreeMask()) {
            //防止计算出现差异；calculatePriceBasedOnBasePrice 公式计算会有差异,所以让相同 sku 直接等于 free.
            if (Float.compare(basePrice, skuPrice) == 0) {
                calculatePrice = AppInfo.getApplication().getString(R.string.free);
            } else {
                calculatePrice = calculatePriceBasedOnBasePrice(skuInfo, basePrice);
            }
        } else {
            calculatePrice = Localize.getRegionPrice_EffectiveInteger(skuPrice);
        }
        return calculatePrice;
    }

    private String calculatePriceBasedOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float basePrice) {
        String price;
        float skuPrice = getUnitPrice(skuInfo.getKey());
        // A SKU with no positive price is labelled free before any difference is taken.
        if (skuPrice <= 0) {
            return AppInfo.getApplication().getString(R.string.free);
        }

        String difference = calculateDifferencePrice(basePrice, skuInfo);
        if (AppInfo.getApplication().getString(R.string.free).equalsIgnoreCase(difference)) {
            price = difference;
        } else {
            // Example: base 5.99 and SKU 7.99 give a difference of 2.00, shown as "+ " followed by
            // the formatted 2.00.
            price = TextUtils.concat("+", " ", difference).toString();
        }
        return price;
    }

    public String calculateDifferencePrice(float basePrice, MDProductFactory.MDSKUInfo skuInfo) {
        // Building BigDecimal from the float's string form keeps its decimal digits, so 7.99 minus
        // 5.99 gives exactly 2.00 instead of a float remainder.
        BigDecimal bigBasePrice = new BigDecimal(String.valueOf(basePrice));
        BigDecimal bigSKUPrice = new BigDecimal(String.valueOf(getUnitPrice(skuInfo.getKey())));

        float price;
        float skuPrice = getUnitPrice(skuInfo.getKey());
        //存在对比的时候,相同尺寸,basePrice == skuPrice,所以不能免费..
        if (isFreeMask() || Float.compare(basePrice, skuPrice) != 0) {
            price = bigSKUPrice.subtract(bigBasePrice).floatValue();
        } else {
            price = getUnitPrice(skuInfo.getKey());
        }
        // A cheaper SKU gives a negative difference and is labelled free, like a zero difference;
        // base 7.99 and SKU 5.99 give -2.00.
        if (price <= 0.0f) {
            return AppInfo.getApplication().getString(R.string.free);
        }
        return Localize.getRegionPrice_EffectiveInteger(price);
    }

    private int initSkuBackgroundRes(int count, int position) {
        int resID;
        // After sorting, position 0 is the smallest size, and it alone gets the mini icon when
        // there are two or more SKUs.
        if (count >= 2) {
            if (position == 0) {
                resID = R.drawable.mcdreamy_pillow_icon_mini;
            } else {
                resID = R.drawable.mcdreamy_pillow_icon;
            }
        } else {
            resID = R.drawable.mcdreamy_pillow_icon;
        }
        return resID;
    }

    public ArrayList<MDProductFactory.MDSKUInfo> getAllSkuInfos() {
        return allSkuInfos;
    }


    public MDProductFactory.MDSKUInfo getSkuInfo(int width, int height) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            // Both sizes must parse as plain integers, or Integer.parseInt throws
            // NumberFormatException.
            int w = Integer.parseInt(skuInfo.getSizeWidth());
            int h = Integer.parseInt(skuInfo.getSizeHeight());

            if (w == width && h == height) {
                return skuInfo;
            }
        }
        return null;
    }

    public MDProductFactory.MDSKUInfo getSkuInfo(String width, String height) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            // Compares the strings ignoring case; width and height must be non-null.
            if (width.equalsIgnoreCase(skuInfo.getSizeWidth()) && height.equalsIgnoreCase(skuInfo.getSizeHeight())) {
                return skuInfo;
            }
        }
        return null;
    }

    public MDProductFactory.MDSKUInfo getSkuInfo(String skuKey) {
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            // TextUtils.equals accepts a null key; the first SKU with a matching key is returned.
            if (TextUtils.equals(skuKey, skuInfo.getKey())) {
                return skuInfo;
            }
        }
        return null;
    }

    public String getDefaultSkuKey() {
        // The first SKU flagged as default wins.
        for (MDProductFactory.MDSKUInfo skuInfo : allSkuInfos) {
            if (skuInfo.isDefault()) {
                return skuInfo.getKey();
            }
        }
        // Falls back to the first SKU, or "" when allSkuInfos is empty.
        if (allSkuInfos.isEmpty()) {
            return "";
        }
        return allSkuInfos.get(0).getKey();
    }

    public String getSizeProperty(MDProductFactory.MDSKUInfo skuInfo) {
        if (skuInfo == null) {
            return "";
        }
        // Height comes before width; height 20 and width 26 give 20 × 26".
        return TextUtils.concat(skuInfo.getSizeHeight(), " × ", skuInfo.getSizeWidth(), "\"").toString();
    }

    public boolean isMcMask() {
        // Repeats the deeplink test of initAllSkuInfos and combines it with the isDeluxe flag that
        // call set, so the result depends on both the current state and the last initialization.
        boolean fromDeeplinkMcMask = MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && mMcMaskParam != null && mMcMaskParam.hasFromMcMask() && McUtils.isMcMask();
        boolean isDeluxeForMultipleSKU = isDeluxe && fromDeeplinkMcMask;

        return isDeluxeForMultipleSKU;
    }

    public boolean isDeluxeOnly1SKU() {
        return isMcMask() && isDeluxeOnly1SKU;
    }

    public MDProductFactory.MDSKUInfo getCurrentSkuInfo() {
        // The default argument is evaluated first, even when a key is stored. The key resolves
        // through the factory, not allSkuInfos. An empty key leaves the previous currentSkuInfo
        // in place.
        String key = PersistData.instance().getString("mask_current_sku_key", getDefaultSkuKey());
        if (!TextUtils.isEmpty(key)) {
            currentSkuInfo = MDProductFactory.getInstance().getSkuByKey(key);
        }
        return currentSkuInfo;
    }

    public void setCurrentSkuInfo(MDProductFactory.MDSKUInfo currentSkuInfo) {
        this.currentSkuInfo = currentSkuInfo;
        // Null clears only the field; the persisted key and MaskItemManager's items keep their
        // SKU, so a later getCurrentSkuInfo restores the stored key.
        if (this.currentSkuInfo != null) {
            PersistData.instance().putString("mask_current_sku_key", currentSkuInfo.getKey());
        }
        if (this.currentSkuInfo != null) {
            MaskItemManager.getInstance().updateAllItemSKU(this.currentSkuInfo);
        }
    }


    public void setLastSkuQuantity(String skuKey, int quantity) {
        // Empty keys and quantities of 0 or less are ignored, and the previous pair stays.
        if (TextUtils.isEmpty(skuKey) || quantity <= 0) {
            return;
        }
        lastSkuQuantity.setKey(skuKey);
        lastSkuQuantity.setQuantity(quantity);
    }

    public int getLastSkuQuantity(String skuKey) {
        int quantity = 0;
        if (!TextUtils.isEmpty(skuKey) && lastSkuQuantity != null) {
            // Matches the key ignoring case; any other key gives 0.
            if (skuKey.equalsIgnoreCase(lastSkuQuantity.getKey())) {
                quantity = lastSkuQuantity.getQuantity();
            }
        }
        return quantity;
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherWorkflow;
    }

    public void setAddAnotherWorkflow(boolean addAnotherWorkflow) {
        isAddAnotherWorkflow = addAnotherWorkflow;
        // Leaving the add-another workflow also drops the stored add-other deeplink in McUtils.
        if (!isAddAnotherWorkflow) {
            McUtils.getInstance().setAddOtherDeepLink(null);
        }
    }

    /**
     * Resets everything, including the deeplink parameter, so a later initAllSkuInfos takes the
     * non-deeplink path until setMcMaskParam is called again.
     */
    public void clear() {
        isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isAddAnotherWorkflow = false;
        allSkuInfos.clear();
        lastSkuQuantity.clear();
        setCurrentSkuInfo(null);
        mMcMaskParam = null;
    }

    /**
     * Keeps the SKU list, the flags and the parameter, resetting only the remembered quantity and
     * the current SKU.
     */
    public void clearWhenAddAnother() {
        lastSkuQuantity.clear();
        setCurrentSkuInfo(null);
    }

    /**
     * Raw Comparator that casts both arguments, so it only suits MDSKUInfo lists. Sizes compare as
     * numbers, so "8" sorts before "10".
     */
    public static class SkuInfoSizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MDProductFactory.MDSKUInfo skuInfo1 = (MDProductFactory.MDSKUInfo) o1;
            MDProductFactory.MDSKUInfo skuInfo2 = (MDProductFactory.MDSKUInfo) o2;

            // Width decides first and height only breaks ties: width 20 and height 26 sorts before
            // width 20 and height 30, which sorts before width 24 and height 10.
            int widthCompare = Double.compare(StringUtil.stringToDouble(skuInfo1.getSizeWidth()), StringUtil.stringToDouble(skuInfo2.getSizeWidth()));
            if (widthCompare == 0) {
                return Double.compare(StringUtil.stringToDouble(skuInfo1.getSizeHeight()), StringUtil.stringToDouble(skuInfo2.getSizeHeight()));
            } else {
                return widthCompare;
            }
        }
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
            // After this, getLastSkuQuantity returns 0 for every key, since an empty argument
            // returns early and no real key equals "".
            this.key = "";
            this.quantity = 0;
        }
    }

    public McMaskParam getMcMaskParam() {
        return mMcMaskParam;
    }

    public void setMcMaskParam(McMaskParam mcMaskParam) {
        mMcMaskParam = mcMaskParam;
    }
}
