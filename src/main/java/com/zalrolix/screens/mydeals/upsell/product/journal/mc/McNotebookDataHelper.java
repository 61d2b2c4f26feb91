/*
 * Holds, in one shared instance, the state used to pick the notebook SKUs the upsell screen
 * offers: the parameter object set from outside, the add-another flag and a deluxe flag.
 * initAllSkuInfos rebuilds the SKU list either from the pipe-separated product keys in the
 * parameter, when every deep-link condition holds, or from the upsell manager's current product,
 * and then sorts it by size. isDeluxe changes only inside that rebuild, so isMcNotebook depends on
 * the last initAllSkuInfos call. setNotebookParam has to run before initAllSkuInfos for the
 * deep-link branch to be taken.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.mc;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class McNotebookDataHelper {

    private static final String TAG = "McMaskDataHelper";

    private McNotebookParam notebookParam = null;
    /**
     * Reused list: initAllSkuInfos clears and refills it and returns this same object, so a list
     * obtained earlier changes on the next call.
     */
    private ArrayList<MDProductFactory.MDSKUInfo> allSkuInfos = new ArrayList<>();

    private boolean isAddAnotherWorkflow = false;
    /**
     * Set only by initAllSkuInfos and reset to false at the start of each rebuild.
     */
    private boolean isDeluxe = false;

    private static final McNotebookDataHelper instance = new McNotebookDataHelper();
    public static McNotebookDataHelper getInstance() {
        return instance;
    }

    /**
     * 是否是mc notebook活动的free notebook
     */
    public boolean isFreeNotebook() {
        // Looks up the activity model by a fixed key; if no model is found, the result is false.
        McActivityModel mcActivityModel = McUtils.getInstance().getMcActivityModel("mcnotebook_2105");
        if (mcActivityModel != null) {
            return mcActivityModel.isHasFree();
        }
        return false;
    }

    public ArrayList<MDProductFactory.MDSKUInfo> initAllSkuInfos() {

        // If the SKU map is not ready, the method returns null and leaves the previous list and
        // isDeluxe as they were.
        if(!MDProductFactory.getInstance().isSkuMapReady()){
            Log.e(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }

        allSkuInfos.clear();
        isDeluxe = false;
        if(MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && notebookParam != null && notebookParam.hasFromMcNotebook() && McUtils.isMcNotebook()){

            String deepLinkProducts = notebookParam.getDeepLinkProducts();
            // The pipe is escaped because split takes a regex; for example "a|b" yields two keys,
            // which are looked up and added in that order.
            String[] products = deepLinkProducts.split("\\|");
            if(products.length >= 1){
                isDeluxe = true;
            }

            for(String deepLinkProduct : products) {
                MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(deepLinkProduct);
                // Unknown keys are logged and skipped, so the list can hold fewer entries than
                // there were keys, or none.
                if(skuInfo == null){
                    Log.e(TAG, "getAllSkuInfos--->skuInfo failed!");
                    continue;
                }
                allSkuInfos.add(skuInfo);
            }
        }else{
            allSkuInfos.addAll(MDUpsellManager.getInstance().getProductInfo().getSkus());
        }

        if(allSkuInfos != null && allSkuInfos.size() > 1){
            // 需要按照product size从小到大排序
            SkuInfoSizeComparator myComparator = new SkuInfoSizeComparator();
            allSkuInfos.sort(myComparator);
        }

        return allSkuInfos;
    }

    public boolean isMcNotebook(){
        // Re-evaluates the same condition as the deep-link branch, so this turns false if the
        // parameter or the upsell origin changed after the rebuild.
        boolean flag = MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && notebookParam != null && notebookParam.hasFromMcNotebook() && McUtils.isMcNotebook();

        if(isDeluxe && flag){
            return true;
        }else {
            return false;
        }
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherWorkflow;
    }

    public void setAddAnotherWorkflow(boolean isAddAnotherWorkflow) {
        this.isAddAnotherWorkflow = isAddAnotherWorkflow;
        // Leaving the workflow also clears the add-other deep link held by McUtils; entering it
        // leaves that link unchanged.
        if(!isAddAnotherWorkflow){
            McUtils.getInstance().setAddOtherDeepLink(null);
        }
    }

    public McNotebookParam getNotebookParam() {
        return notebookParam;
    }

    public void setNotebookParam(McNotebookParam notebookParam) {
        this.notebookParam = notebookParam;
    }

    /**
     * Raw comparator, so it casts and only accepts MDSKUInfo elements. It orders by width, and by
     * height only when widths compare equal, both as numbers.
     */
    public static class SkuInfoSizeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            MDProductFactory.MDSKUInfo skuInfo1 = (MDProductFactory.MDSKUInfo)o1;
            MDProductFactory.MDSKUInfo skuInfo2 = (MDProductFactory.MDSKUInfo)o2;

            // Sizes are strings parsed to doubles, so widths "8" and "10" sort as 8 before 10, not
            // in text order where "10" comes first.
            int widthCompare = Double.compare(StringUtil.stringToDouble(skuInfo1.getSizeWidth()), StringUtil.stringToDouble(skuInfo2.getSizeWidth()));
            if(widthCompare == 0){
                return Double.compare(StringUtil.stringToDouble(skuInfo1.getSizeHeight()), StringUtil.stringToDouble(skuInfo2.getSizeHeight()));
            }

            return widthCompare;
        }
    }
}
