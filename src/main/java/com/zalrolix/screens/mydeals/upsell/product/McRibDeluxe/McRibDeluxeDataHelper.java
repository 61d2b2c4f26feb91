/*
 * Singleton that holds the state of the deluxe upsell flow. It parses a product spec (a string, or
 * JSON) into SKU lists keyed by depth and records which layout the spec implies: a single SKU,
 * sizes only, or depths only. It also builds the size, depth and price labels for the picker
 * items. Callers load SKUs through a getAllSkuInfos(params or json) call once the product
 * factory's SKU map is ready. Later lookups, item conversion and the mode getters all read the map
 * and flags that call stored. The mode getters also require isDeluxe(), which adds the
 * deeplink-origin and McRibDeluxeParam conditions.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.Localize;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.views.dialog.DeluxeItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class McRibDeluxeDataHelper {

	private static final String TAG = "McRibDeluxeDataHelper";
	private static McRibDeluxeDataHelper instance;

	/**
	 * Rebuilt in place by each parsing getAllSkuInfos call. The same map instance is returned to
	 * callers, so a later clear() or re-parse changes what they hold.
	 */
	private HashMap<McRibDeluxeDepth, ArrayList<MDSKUInfo>> allSkuInfos;

	/**
	 * convertSkuInfoToDepthItems reads this SKU's width and height, so it must be set before that
	 * call.
	 */
	private MDSKUInfo currentSkuInfo;

	/**
	 * Raw result of the last parse; the public isDeluxe() also requires the deeplink and param
	 * conditions.
	 */
	private boolean isDeluxe;
	private boolean isDeluxeOnly1SKU;// only one sku in total
	private boolean isDeluxeOnlySize;// a single depth with several sizes
	private boolean isDeluxeOnlyDepth;// several depths with one size each

	private MDImageMeta editInfo; // photography selected and edited info

	/**
	 * Remembers the quantity for one key only; setting a new key replaces the previous entry.
	 */
	private SKUQuantity lastSkuQuantity;

	private McRibDeluxeParam mMcRibDeluxeParam;

	private boolean isClickOrderConfirmAd;

	private McRibDeluxeDataHelper(){
		allSkuInfos = new HashMap<>();
		isDeluxe = false;

		editInfo = new MDImageMeta();

		isAddAnotherCanvasWorkflow = false;
		lastSkuQuantity = new SKUQuantity();

		mMcRibDeluxeParam = null;

		isClickOrderConfirmAd = false;
	}

	/**
	 * Only the FR branch of getSizeProperty uses this, putting a space before the unit.
	 */
	private String getSpace(){
		return LocationManager.isFR() ? " " : "";
	}

	/**
	 * A missing activity model counts as no free canvas.
	 */
	public boolean isFreeCanvas(){
		McActivityModel model = McUtils.getMcRibDeluxeModel();
		if(model != null){
			return model.isHasFreeDeluxeCanvas();
		}
		return false;
	}

	public boolean isClickOrderConfirmAd() {
		return isClickOrderConfirmAd;
	}

	public void setClickOrderConfirmAd(boolean clickOrderConfirmAd) {
		isClickOrderConfirmAd = clickOrderConfirmAd;
	}

	/**
	 * Depths are separated by ';' and the SKU keys within a depth by '|'. Index 0 becomes THIN and
	 * every later index becomes THICK, so a third segment would replace the second. Example:
	 * "a|b;c|d" gives THIN=[a,b] and THICK=[c,d]. If the SKU map is not ready or params is empty,
	 * it returns null before any state is touched.
	 */
	public HashMap<McRibDeluxeDepth, ArrayList<MDSKUInfo>> getAllSkuInfos(String params){
		if(!MDProductFactory.getInstance().isSkuMapReady()){
			Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
			return null;
		}
		if(TextUtils.isEmpty(params)){
			Log.e(TAG, "getAllSkuInfos--->productsString failed!");
			return null;
		}

		String[] depths = params.split(";");
		if(depths == null){
			Log.e(TAG, "getAllSkuInfos--->products failed!");
			return null;
		}

		// Resets the flags and map before parsing so results from an earlier spec cannot leak into
		// this one.
		allSkuInfos.clear();
		isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isDeluxeOnlySize = false;
        isDeluxeOnlyDepth = false;

		// check deluxe flag
		if(depths.length >= 1 ){
			isDeluxe = true;
		}
		// "a;b" marks depth-only and "a|b" marks size-only. "a" sets neither here; the loop below
		// marks it as a single SKU. "a|b;c" sets neither, because it contains both separators.
		if(params.contains(";") && !params.contains("|")){
            isDeluxeOnlyDepth = true;
        }else if(!params.contains(";") && params.contains("|")){
            isDeluxeOnlySize = true;
        }

		for(int i = 0; i < depths.length; i++){
			// check deluxe flag
			String[] sizeArray = depths[i].split("\\|");
			if(sizeArray == null){
				Log.e(TAG, "getAllSkuInfos--->keys failed!");
				continue;
			}
			if(sizeArray.length >= 1){
				isDeluxe = true;
			}

			// True only for one depth segment holding exactly one key.
			if(depths.length == 1 && sizeArray.length == 1){
                isDeluxeOnly1SKU = true;
            }

			ArrayList<MDSKUInfo> depthArray = new ArrayList<>();
			for(String key : sizeArray){
				// Unknown keys are skipped, so a depth can be stored with an empty list.
				MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(key);
				if(skuInfo == null) {
					Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
					continue;
				}

				// Tags the SKU object returned by the factory with its depth. getSkuInfoBySize
				// later sorts on this tag.
				skuInfo.setDepthInt((i == 0) ? McRibDeluxeDepth.THIN : McRibDeluxeDepth.THICK);
				depthArray.add(skuInfo);
			}
			allSkuInfos.put((i == 0) ? McRibDeluxeDepth.THIN : McRibDeluxeDepth.THICK, depthArray);
		}

		return allSkuInfos;
	}

	/**
	 * Reads the "products" array of SKU keys and stores them all under THICK. Whenever the array
	 * is non-empty the spec is marked size-only; the single-SKU flag stays false even for one key.
	 */
	public HashMap<McRibDeluxeDepth, ArrayList<MDSKUInfo>> getAllSkuInfos(JSONObject json){
		if(!MDProductFactory.getInstance().isSkuMapReady()){
			Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
			return null;
		}
		if(json == null){
			Log.e(TAG, "getAllSkuInfos--->productsString failed!");
			return null;
		}

		allSkuInfos.clear();
		isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isDeluxeOnlySize = false;
        isDeluxeOnlyDepth = false;

		JSONArray jsonArray = json.optJSONArray("products");

		// check deluxe flag
		if(jsonArray.length() >= 1 ){
			isDeluxe = true;
			isDeluxeOnlySize = true;
		}

		ArrayList<MDSKUInfo> depthArray = new ArrayList<>();
		for(int i = 0; i < jsonArray.length(); i++){
			MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(jsonArray.optString(i));
			if(skuInfo == null) {
				Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
				continue;
			}

			skuInfo.setDepthInt(McRibDeluxeDepth.THICK);
			depthArray.add(skuInfo);
		}
		allSkuInfos.put(McRibDeluxeDepth.THICK, depthArray);

		return allSkuInfos;
	}

	public HashMap<McRibDeluxeDepth, ArrayList<MDSKUInfo>> getAllSkuInfos(){
		return allSkuInfos;
	}

	/**
	 * Parses each SKU's width and height with Integer.parseInt, so a non-numeric size throws
	 * NumberFormatException. Returns the first match, or null when no SKU in that depth has this
	 * size.
	 */
	public MDSKUInfo getSkuInfo(int width, int height, McRibDeluxeDepth depth){
		ArrayList<MDSKUInfo> cache = allSkuInfos.get(depth);
		for(int i = 0; i < cache.size(); i++){
			MDSKUInfo info = cache.get(i);
			int a = Integer.parseInt(info.getSizeWidth());
			int b = Integer.parseInt(info.getSizeHeight());
			if(a == width && b == height){
				return info;
			}
		}
		return null;
	}

	/**
	 * Compares the strings case-insensitively without parsing, so "30" matches "30" but not "030".
	 * Width and height must not be null.
	 */
	public MDSKUInfo getSkuInfo(String width, String height, McRibDeluxeDepth depth){
		ArrayList<MDSKUInfo> cache = allSkuInfos.get(depth);
		for(MDSKUInfo info : cache){
			if(width.equalsIgnoreCase(info.getSizeWidth()) && height.equalsIgnoreCase(info.getSizeHeight())){
				return info;
			}
		}
		return null;
	}

	/**
	 * Collects every SKU of the given size across all depths. Returns null when nothing has been
	 * loaded and an empty list when no size matches.
	 */
	public ArrayList<MDSKUInfo> getSkuInfoBySize(String width, String height){
		if(allSkuInfos.isEmpty()){
			return null;
		}
		ArrayList<MDSKUInfo> retList = new ArrayList<>();
		for(Map.Entry<McRibDeluxeDepth, ArrayList<MDSKUInfo>> entry : allSkuInfos.entrySet()) {
			McRibDeluxeDepth key = entry.getKey();
			ArrayList<MDSKUInfo> cache = entry.getValue();
			for(MDSKUInfo info : cache){
				if(width.equalsIgnoreCase(info.getSizeWidth()) && height.equalsIgnoreCase(info.getSizeHeight())){
					retList.add(info);
				}
			}
		}

		// sort the result by depth order
		retList.sort(new Comparator<MDSKUInfo>() {
			@Override
			public int compare(MDSKUInfo info0, MDSKUInfo info1) {
				return info0.getDepthInt().ordinal() - info1.getDepthInt().ordinal();
			}
		});
		return retList;
	}

	public ArrayList<MDSKUInfo> getSkuInfoByDepth(McRibDeluxeDepth depth){
		if(allSkuInfos.isEmpty()){
			return null;
		}
		return allSkuInfos.get(depth);
	}

	/**
	 * Builds one depth picker item per depth that has a SKU matching the current SKU's size, in
	 * enum order. A depth with no list ends the loop, so any later depths are skipped. A depth
	 * that lacks only this size is merely skipped.
	 */
	public List<DeluxeItem> convertSkuInfoToDepthItems() {
		String height = getCurrentSkuInfo().getSizeHeight();
		String width = getCurrentSkuInfo().getSizeWidth();
		List<McRibDeluxeDepth> depths = new ArrayList<>(Arrays.asList(McRibDeluxeDepth.values()));
		List<DeluxeItem> dataList = new ArrayList<DeluxeItem>(depths.size());

		for (McRibDeluxeDepth depth : depths) {
			List<MDSKUInfo> skuList = getAllSkuInfos().get(depth);
			if (CollectionUtils.isEmpty(skuList) || skuList.get(0) == null) {
				break;
			}
			// The depth label comes from the first SKU of that depth, not from the size-matched
			// SKU.
			String depthValue = getDepthProperty(skuList.get(0));

			MDProductFactory.MDSKUInfo skuInfo = getSkuInfo(width, height, depth);
			if (skuInfo == null) {
				continue;
			}
			String price = getPriceBaseOnDefPrice(skuInfo);
			// THICK gets the thick image; any other depth gets the thin one.
			int drawableRes = (depth == McRibDeluxeDepth.THICK) ? R.drawable.img_mcrib_depth_item_thick :
					R.drawable.img_mcrib_depth_item_thin;
			convertSkuInfoToDisplayItem(dataList, skuInfo, price, depthValue,drawableRes);
		}
		return dataList;
	}

	/**
	 * Index 0 gets the small image, index 1 the medium one and every later index the large one.
	 * All three branches price the item the same way. Returns null when the depth was never
	 * loaded.
	 */
	public List<DeluxeItem> convertSkuInfoToSizeItems(McRibDeluxeDepth depth) {
		ArrayList<MDSKUInfo> imageConfigs = allSkuInfos.get(depth);
		if (imageConfigs == null) {
			return null;
		}

		List<DeluxeItem> dataList = new ArrayList<DeluxeItem>();
		for (int i = 0; i < imageConfigs.size(); i++) {
			MDSKUInfo skuInfo = imageConfigs.get(i);
			int drawableRes;
			String price;
			if (i == 0) {
				drawableRes = R.drawable.img_mcrib_size_item_small;
				price = getPriceBaseOnDefPrice(skuInfo);
			} else if (i == 1) {
				drawableRes = R.drawable.img_mcrib_size_item_medium;
				price = getPriceBaseOnDefPrice(skuInfo);
			} else {
				drawableRes = R.drawable.img_mcrib_size_item_large;
				price = getPriceBaseOnDefPrice(skuInfo);
			}
			String property = getSizeProperty(skuInfo);
			convertSkuInfoToDisplayItem(dataList, skuInfo, price, property, drawableRes);
		}
		return dataList;
	}

	/**
	 * UK puts height first; FR and other regions put width first, and FR adds a space before the
	 * unit. Example: display width "30", height "40" and unit "cm" give "40×30cm" for UK and
	 * "30×40 cm" for FR.
	 */
	public String getSizeProperty(MDSKUInfo info) {
		if (LocationManager.isUK()) {
			return TextUtils.concat(
					info.getDisplayHeight()
					, "×"
					, info.getDisplayWidth()
					, AppInfo.getApplication().getString(R.string.size_unit)
			).toString();
		} else if (LocationManager.isFR()) {
			return TextUtils.concat(
					info.getDisplayWidth()
					, "×"
					, info.getDisplayHeight()
					, getSpace()
					, AppInfo.getApplication().getString(R.string.size_unit)
			).toString();
		} else {
			return TextUtils.concat(
					info.getDisplayWidth()
					, "×"
					, info.getDisplayHeight()
					, AppInfo.getApplication().getString(R.string.size_unit)
			).toString();
		}
	}

	public String getDepthProperty(MDSKUInfo info) {
		return TextUtils.concat(
				info.getDepth()
				, AppInfo.getApplication().getString(R.string.size_unit)
				).toString();
	}

	private boolean isPriceBaseOnFree() {
		if (McRibDeluxeDataHelper.getInstance().isFreeCanvas()) {
			return true;
		}
		return false;
	}

	/**
	 * In free-canvas mode it uses the print price for quantity 1; otherwise it uses the
	 * single-unit price.
	 */
	public float getUnitPrice(String key) {
		if (isPriceBaseOnFree()) {
			return PreferencesRepository.getInstance().getPrintPrice(key, 1);
		}
		return PreferencesRepository.getInstance().getSinglePrice(key);
	}

	/**
	 * Prices the SKU relative to the default key's unit price, as returned by MDUpsellManager.
	 */
	public String getPriceBaseOnDefPrice(MDSKUInfo currentSkuInfo) {
		String defkey = MDUpsellManager.getInstance().getDefKey();
		float basePrice = getUnitPrice(defkey);

		return getPriceBaseOnBasePrice(currentSkuInfo, basePrice);
	}

	/**
	 * Outside free mode it returns the SKU's own price, formatted. In free mode an equal price
	 * shows the "free" string, and any other price shows the difference. Example: base 10, SKU 10
	 * gives "free"; base 10, SKU 15 gives the formatted 5.
	 */
	private String getPriceBaseOnBasePrice(MDSKUInfo currentSkuInfo, float basePrice) {
		String key = currentSkuInfo.getKey();
		float price = getUnitPrice(key);
		if (isPriceBaseOnFree()) {
			if (Float.compare(basePrice, price) == 0) {
				return AppInfo.getApplication().getString(R.string.free);
			} else {
				return calculatePriceBasedOnBasePrice(currentSkuInfo, basePrice);
			}
		}
		return Localize.getRegionPrice_EffectiveInteger(price);
	}

    private String calculatePriceBasedOnBasePrice(MDSKUInfo currentSkuInfo, float basePrice) {
        String key = currentSkuInfo.getKey();
        float price = getUnitPrice(key);
        // A SKU priced at zero or less shows as free without computing a difference.
        if (price <= 0.0f) {
            return AppInfo.getApplication().getString(R.string.free);
        }
        String totalPrice = calculateDifferencePrice(basePrice, currentSkuInfo);
        if (AppInfo.getApplication().getString(R.string.free).equalsIgnoreCase(totalPrice)) {
            return totalPrice;
        }
        return TextUtils.concat(
                totalPrice
        ).toString();
    }

	/**
	 * BigDecimal built from String.valueOf avoids binary float error in the subtraction, so 15.99
	 * minus 9.99 gives 6.0. It subtracts when in free mode or when the prices differ; otherwise it
	 * keeps the full price. Examples: not free with 10 and 10 returns 10; base 10 and SKU 8 gives
	 * -2, which shows as free.
	 */
	public String calculateDifferencePrice(float price, MDSKUInfo skuInfo) {
		String key = skuInfo.getKey();
		float diffPrice = getUnitPrice(key);
		BigDecimal bigPrice = new BigDecimal(String.valueOf(price));
		BigDecimal diffBigPrice = new BigDecimal(String.valueOf(diffPrice));
		diffPrice = isFreeCanvas() || (Float.compare(price, diffPrice) != 0) ? diffBigPrice.subtract(bigPrice).floatValue() : diffPrice;
		if (diffPrice <= 0.0f) {
			return AppInfo.getApplication().getString(R.string.free);
		} else {
			return Localize.getRegionPrice_EffectiveInteger(diffPrice);
		}
	}

	/**
	 * Appends to the caller's list rather than returning a new item.
	 */
	public void convertSkuInfoToDisplayItem(List<DeluxeItem> list, MDSKUInfo skuInfo, String price, String property, int drawable){
		DeluxeItem item = new DeluxeItem();
		item.setDepth(skuInfo.getDepth());
		item.setProperty(property);
		item.setPrice(price);
		item.setSkuInfo(skuInfo);
		item.setResId(drawable);
		list.add(item);
	}

	/**
	 * Requires the stored parse flag plus, all together: a deeplink origin, a set param with its
	 * deluxe flag, and McUtils.isMcRibDeluxe().
	 */
	public boolean isDeluxe(){
		//  Others in Mcribdeluxe need order type is deeplink.
		boolean isMcRibDeluxe = false;
		if(MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && mMcRibDeluxeParam != null
				&& mMcRibDeluxeParam.isHasFromDeluxe() && McUtils.isMcRibDeluxe()){
			isMcRibDeluxe = true;
		}
		return (isDeluxe && isMcRibDeluxe);
	}

	/**
	 * Each mode getter is gated by isDeluxe(), so all of them return false outside the deeplink
	 * deluxe flow.
	 */
	public boolean isDeluxeOnly1SKU(){
        return isDeluxe() && isDeluxeOnly1SKU;
    }

	public boolean isDeluxeOnlySize(){
        return isDeluxe() && isDeluxeOnlySize;
    }

	public boolean isDeluxeOnlyDepth(){
        return isDeluxe() && isDeluxeOnlyDepth;
    }

	public void setEditInfo(MDImageMeta editInfo){
		this.editInfo = editInfo;
	}

	public MDImageMeta getEditInfo(){
		return editInfo;
	}

	public MDSKUInfo getCurrentSkuInfo(){
		return currentSkuInfo;
	}

	public void setCurrentSkuInfo(MDSKUInfo info){
		currentSkuInfo = info;
	}

	public void setLastSkuQuantity(String key, int quantity){
		// An empty key or non-positive quantity is ignored and the previous entry is kept.
		if(!TextUtils.isEmpty(key) && quantity > 0){
			lastSkuQuantity.setKey(key);
			lastSkuQuantity.setQuantity(quantity);
		}
	}

	public int getLastSkuQuantity(String key){
		// Case-insensitive match; any other key gets 0.
		if(!TextUtils.isEmpty(key) && lastSkuQuantity != null && key.equalsIgnoreCase(lastSkuQuantity.getKey())){
			return lastSkuQuantity.getQuantity();
		}
		return 0;
	}

	private boolean isAddAnotherCanvasWorkflow;

	public boolean isAddAnotherCanvasWorkflow() {
		return isAddAnotherCanvasWorkflow;
	}

	/**
	 * Keeps the dynamic data helper's flag in step. Turning the workflow off also drops the stored
	 * add-other deeplink.
	 */
	public void setAddAnotherCanvasWorkflow(boolean addAnotherCanvasWorkflow) {
		isAddAnotherCanvasWorkflow = addAnotherCanvasWorkflow;
		McDynamicDataHelperManager.getInstance().setAddAnotherWorkflow(isAddAnotherCanvasWorkflow);
		if (!isAddAnotherCanvasWorkflow) {
			McUtils.getInstance().setAddOtherDeepLink(null);
		}
	}

	/**
	 * Full reset for leaving the flow. Edit info becomes null here, unlike a fresh instance, which
	 * starts with an empty MDImageMeta.
	 */
	public void clear(){
		isDeluxe = false;
        isDeluxeOnly1SKU = false;
        isDeluxeOnlySize = false;
        isDeluxeOnlyDepth = false;

		isAddAnotherCanvasWorkflow = false;
		isClickOrderConfirmAd = false;
		McDynamicDataHelperManager.getInstance().setAddAnotherWorkflow(false);
		allSkuInfos.clear();

		lastSkuQuantity.clear();
		setEditInfo(null);
		setCurrentSkuInfo(null);
		mMcRibDeluxeParam = null;
	}

	/**
	 * Clears only the per-canvas selection; the SKU map, flags and param stay, so the next canvas
	 * reuses the same spec.
	 */
	public void clearWhenAddAnotherCanvas(){
		lastSkuQuantity.clear();
		setEditInfo(null);
		setCurrentSkuInfo(null);
	}

	public McRibDeluxeParam getMcRibDeluxeParam() {
		return mMcRibDeluxeParam;
	}

	public void setMcRibDeluxeParam(McRibDeluxeParam param) {
		mMcRibDeluxeParam = param;
	}

	public static class SKUQuantity{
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

		public void clear(){
			key = "";
			quantity = 0;
		}
	}

	/**
	 * Same ordering as the sort in getSkuInfoBySize. The raw casts throw ClassCastException for
	 * anything other than MDSKUInfo.
	 */
	public static class SkuInfoDepthComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			MDSKUInfo info0 = (MDSKUInfo)o1;
			MDSKUInfo info1 = (MDSKUInfo)o2;
			return info0.getDepthInt().ordinal() - info1.getDepthInt().ordinal();
		}
	}

	/**
	 * Lazily created on the first call, with no locking.
	 */
	public static McRibDeluxeDataHelper getInstance() {
		if(instance == null){
			instance = new McRibDeluxeDataHelper();
		}
		return instance;
	}

	/**
	 * Returns false when the SKU map is not ready, without touching the product; otherwise the
	 * upsell product must have at least one SKU.
	 */
	public static boolean isDynamicMcCanvas(){
		if(!MDProductFactory.getInstance().isSkuMapReady()){
			Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
			return false;
		}
		MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
		// dynamic canvas when the first sku's configuration is "canvas"
		return TextUtils.equals(skuInfo.getConfiguration(), "canvas");
	}
}
