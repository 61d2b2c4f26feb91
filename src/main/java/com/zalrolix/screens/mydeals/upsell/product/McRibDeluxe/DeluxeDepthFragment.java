/*
 * Shows the depth choices for the current sku and lets a tap switch the current sku while keeping
 * its cart quantity. newInstance fills a static item list and rewrites each item's label and price
 * text, and onCreate then builds the adapter over that same list, so newInstance has to run first.
 * A tap updates the current sku in the shared data helper and the cart item, then redraws the
 * frame overlay. updateSkuInfoList rebuilds the list from the skus that share the related sku's
 * width and height and reselects that sku. gotoNext adds the order and hands control to the
 * hosting activity.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.StaggeredAdapter;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.DeluxeItem;

import java.util.ArrayList;
import java.util.List;

public class DeluxeDepthFragment extends BaseDesignDeluxeFragment {
    /**
     * Static, so every instance shares it. newInstance and updateSkuInfoList clear and refill it
     * in place, and the adapter is constructed with this list object.
     */
    private static List<DeluxeItem> mDepthItems = new ArrayList<>();

    StaggeredAdapter mAdapter;
    private StaggeredRecyclerViewContainer mStaggeredRecyclerView;
    private final String TRACK_SCREEN_ID = "design_deluxe_canvas_depth";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new StaggeredAdapter(mDepthItems);
        // The old key and its quantity must be read before setCurrentSkuInfo, because afterwards
        // getCurrentSkuInfo returns the tapped sku. For example, a quantity of 2 under the old key
        // is deleted there and stored as 2 under the new key.
        mAdapter.setOnItemClickListener(item -> {
            String lastSkuKey = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo().getKey();
            int lastSkuQuantity = selectedCartItem.getFrameUpsellQuantity(lastSkuKey);
            McRibDeluxeDataHelper.getInstance().setCurrentSkuInfo(item.getSkuInfo());
            this.m_frameSKU = item.getSkuInfo();

            selectedCartItem.deletePCUCountAndEditInfo(lastSkuKey);
            selectedCartItem.setFrameUpsellQuantity(McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo().getKey(), lastSkuQuantity);
            updateCurrentOverlay_OnlyFrame();
        });

        mStaggeredRecyclerView = new StaggeredRecyclerViewContainer(getContext());
        // The column count is taken from the item count at creation time, and later refills by
        // updateSkuInfoList do not change it.
        mStaggeredRecyclerView.setColumns(mDepthItems.size());
        mStaggeredRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = super.onCreateView(inflater, container, savedInstanceState);
        return m_rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A removal flagged by cleanSelectedUpsellItem is done here, once. The flag is cleared so
        // the next resume does not repeat it.
        onHiddenChanged(false);

        if(needRemoveOrder){
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The incoming items are copied by reference into the static list, and filterItemsPrice then
     * rewrites their property and price in place, so the caller's DeluxeItem objects are changed
     * too.
     */
    public static DeluxeDepthFragment newInstance(List<DeluxeItem> depthItems) {
        mDepthItems.clear();
        mDepthItems.addAll(depthItems);
        filterItemsPrice(mDepthItems);
        return new DeluxeDepthFragment();
    }

    /**
     * Each item's property gets a space and the strDepth string appended and is lower-cased. The
     * first item's price reads as included. Every later item reads TXT_FREE_ONLY, the price
     * difference against the base price, then TXT_MORE.
     */
    private static void filterItemsPrice(List<DeluxeItem> depthItems) {
        //query first depth or base selected depth price
        float price = getBasedOrFirstDepthPrice();
        for (int index = 0; index < depthItems.size(); index++) {
            DeluxeItem depthItem = depthItems.get(index);
            CharSequence property = TextUtils.concat(depthItem.getProperty(), " ", AppInfo.getApplication().getString(R.string.strDepth));
            depthItem.setProperty(property.toString().toLowerCase());
            // The sku is looked up again by width, height and depth, and only the non-first branch
            // uses it.
            MDProductFactory.MDSKUInfo depthSkuInfo = McRibDeluxeDataHelper.getInstance().getSkuInfo(depthItem.getSkuInfo().getSizeWidth(), depthItem.getSkuInfo().getSizeHeight(), depthItem.getSkuInfo().getDepthInt());
            // Position, not depth, decides the included label: index 0 gets no price lookup, and
            // items at index 1 or higher are priced against the base.
            if (index == 0) {
                //first item price is included
                depthItem.setPrice(AppInfo.getApplication().getString(R.string.TXT_INCLUDED));
            }
            else {
                String differencePrice = McRibDeluxeDataHelper.getInstance().calculateDifferencePrice(price, depthSkuInfo);
                CharSequence availableFor = TextUtils.concat(AppInfo.getApplication().getString(R.string.TXT_FREE_ONLY), " ", differencePrice, " ", AppInfo.getApplication().getString(R.string.TXT_MORE));
                depthItem.setPrice(availableFor.toString());
            }
        }
    }

    /**
     * The base is the unit price of the THIN sku at the current sku's width and height, whichever
     * depth is current. Differences are therefore always relative to the thin variant of that
     * size.
     */
    private static float getBasedOrFirstDepthPrice() {
        MDProductFactory.MDSKUInfo basedSkuInfo = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo();
        MDProductFactory.MDSKUInfo  firstSkuInfo = McRibDeluxeDataHelper.getInstance().getSkuInfo(basedSkuInfo.getSizeWidth(), basedSkuInfo.getSizeHeight(), McRibDeluxeDepth.THIN);
        return McRibDeluxeDataHelper.getInstance().getUnitPrice(firstSkuInfo.getKey());
    }

    @Override
    protected int getDefaultContentViewResId() {
        return R.layout.md_fragment_upsell_mcribdeluxe_depth;
    }

    @Override
    public void gotoNext() {
        // The order is added first. If the activity does not implement IBaseUpsell, it is still
        // added, but there is no navigation.
        doAddOrder();
        if (getActivity() instanceof IBaseUpsell) {
            ((IBaseUpsell) getActivity()).GotoNext();
        }
    }

    @Override
    public StaggeredRecyclerViewContainer getStaggeredRecyclerView() {
        // Layout params are reset on each call: full parent width, height wrapping the content.
        mStaggeredRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mStaggeredRecyclerView;
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignDepthView(TRACK_SCREEN_ID);
    }

    @Override
    public void updateNothanksContinueButton() {
        super.updateNothanksContinueButton();
    }
    @Override
    public void updateAddToOrderButton() {
        super.updateAddToOrderButton();
    }
    @Override
    public void initOverlayControls(ViewGroup rootView, PhotoFrameTemplate template, int maxWidth, int maxHeight, int deviceRatioScale) {
        super.initOverlayControls(rootView, template, maxWidth, maxHeight, deviceRatioScale);
    }
    @Override
    public void updateCurrentOverlay(boolean reclaimList) {
        super.updateCurrentOverlay(reclaimList);
    }
    @Override
    public void resetWarningButtons(ViewGroup rootView, PhotoFrameTemplate template) {
        super.resetWarningButtons(rootView, template);
    }

    @Override
    public void checkoutEnable(boolean enable) {
        super.checkoutEnable(enable);
    }

    @Override
    protected void release() {
    }


    @Override
    public void cleanSelectedUpsellItem(){
        super.cleanSelectedUpsellItem();
        // The removal is deferred to the next onResume rather than done here.
        needRemoveOrder = true;
    }

    @Override
    public void updateSkuInfoList(MDProductFactory.MDSKUInfo relatedSKUInfo) {
        // Only skus with the related sku's width and height are listed. A null result leaves the
        // current items and selection untouched.
        ArrayList<MDProductFactory.MDSKUInfo> skuList = McRibDeluxeDataHelper.getInstance().getSkuInfoBySize(relatedSKUInfo.getSizeWidth(), relatedSKUInfo.getSizeHeight());
        if(skuList == null){
            return;
        }
        int selectedIdx = 0;
        mDepthItems.clear();
        for(int index =0; index < skuList.size(); index++){
            MDProductFactory.MDSKUInfo skuInfo = skuList.get(index);
            String price = McRibDeluxeDataHelper.getInstance().getPriceBaseOnDefPrice(skuInfo);
            String property = McRibDeluxeDataHelper.getInstance().getDepthProperty(skuInfo);
            // Depth THICK gets the thick image, and any other depth gets the thin one.
            int imageResId = skuInfo.getDepthInt() == McRibDeluxeDepth.THICK ? R.drawable.img_mcrib_depth_item_thick : R.drawable.img_mcrib_depth_item_thin;
            McRibDeluxeDataHelper.getInstance().convertSkuInfoToDisplayItem(mDepthItems,skuInfo,price,property, imageResId);
        }
        filterItemsPrice(mDepthItems);
        mAdapter.addItems(mDepthItems);
        int lastSelectIndex = mAdapter.getSelectIndex();

        // The first item whose key matches the related key, ignoring case, is selected, but only
        // if it is not already the selected index. For example, if index 1 is selected and the
        // match is at 1, setSelectIndex is not called. If nothing matches, the selection stays as
        // it was.
        for (; selectedIdx < mDepthItems.size(); selectedIdx++) {
            MDProductFactory.MDSKUInfo skuInfo = mDepthItems.get(selectedIdx).getSkuInfo();
            if (skuInfo != null && relatedSKUInfo.getKey().equalsIgnoreCase(skuInfo.getKey()) && lastSelectIndex != selectedIdx) {
                mAdapter.setSelectIndex(selectedIdx);
                break;
            }
        }

        //notify data adapter
        mAdapter.notifyDataSetChanged();
    }

}
