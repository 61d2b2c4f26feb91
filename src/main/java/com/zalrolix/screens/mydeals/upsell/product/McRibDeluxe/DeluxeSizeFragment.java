/*
 * Shows size choices for the current depth and lets a tap switch the current sku, carrying its
 * quantity to the new key. newInstance fills a static item list that onCreate hands to the
 * adapter, so newInstance must come first. A tap updates the shared data helper and the cart item,
 * then redraws the overlay with reclaimList true. A rotate control in the layout rotates the
 * overlay, and the resulting rotateSize is passed to the activity on gotoNext. isDeluxeOnlySize
 * decides whether this screen handles resume-time removal and adding the order itself and then
 * finishes, or moves on to the depth screen.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.StaggeredAdapter;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.DeluxeItem;

import java.util.ArrayList;
import java.util.List;

public class DeluxeSizeFragment extends BaseDesignDeluxeFragment {
    /**
     * Static and shared by every instance. newInstance and updateSkuInfoList clear and refill it
     * in place.
     */
    private static List<DeluxeItem> mSizeItems = new ArrayList<>();

    private StaggeredAdapter mAdapter;
    private StaggeredRecyclerViewContainer mStaggeredRecyclerView;
    private final String TRACK_SCREEN_ID = "design_deluxe_canvas_size";

    public static DeluxeSizeFragment newInstance(List<DeluxeItem> sizeItems) {
        mSizeItems.clear();
        // CollectionUtils.isEmpty is true for null as well as for an empty list, so a null
        // argument leaves the list empty instead of failing in addAll.
        if(!CollectionUtils.isEmpty(sizeItems)){
            mSizeItems.addAll(sizeItems);
        }
        return new DeluxeSizeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new StaggeredAdapter(mSizeItems);
        // The previous quantity comes from the data helper's remembered value rather than the
        // cart. It is written back under the new key in both the cart and the helper, so the next
        // tap finds it. As in the depth screen, the old key must be read before setCurrentSkuInfo.
        mAdapter.setOnItemClickListener(item -> {
            String lastSkuKey = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo().getKey();
            int lastSkuQuantity = McRibDeluxeDataHelper.getInstance().getLastSkuQuantity(lastSkuKey);
            McRibDeluxeDataHelper.getInstance().setCurrentSkuInfo(item.getSkuInfo());
            this.m_frameSKU = item.getSkuInfo();

            selectedCartItem.deletePCUCountAndEditInfo(lastSkuKey);
            selectedCartItem.setFrameUpsellQuantity(m_frameSKU.getKey(), lastSkuQuantity);
            McRibDeluxeDataHelper.getInstance().setLastSkuQuantity(m_frameSKU.getKey(), lastSkuQuantity);
            updateCurrentOverlay(true);
        });

        mStaggeredRecyclerView = new StaggeredRecyclerViewContainer(getContext());
        mStaggeredRecyclerView.setColumns(mSizeItems.size());
        mStaggeredRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The layout from getDefaultContentViewResId must contain a LinearLayout with id
        // rotate_layout. Otherwise the cast or the listener call fails.
        rotateLayout = (LinearLayout) m_rootView.findViewById(R.id.rotate_layout);
        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRotateOverlay();
            }
        });

        return m_rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // In size-only mode the cart item is fetched again from MDUpsellManager before
        // onHiddenChanged and super.onResume run, so both work on the manager's current item. A
        // pending removal is then done once and its flag cleared.
        if ( McRibDeluxeDataHelper.getInstance().isDeluxeOnlySize()) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
            onHiddenChanged(false);
            super.onResume();

            if(needRemoveOrder){
                doRemoveOrder();
                needRemoveOrder = false;
            }

        } else {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected int getDefaultContentViewResId() {
        return R.layout.md_fragment_upsell_mcribdeluxe_size;
    }

    @Override
    public void gotoNext() {
        // rotateSize goes to the activity in both branches, before any navigation.
        if (getActivity() instanceof IBaseUpsell) {
            ((IBaseUpsell) getActivity()).setRotateSize(rotateSize);
        }
        // Only in size-only mode is the order added here before the activity moves on. Otherwise
        // control goes to the depth step without adding the order.
        if (McRibDeluxeDataHelper.getInstance().isDeluxeOnlySize()) {
            doAddOrder();
            if (getActivity() instanceof IBaseUpsell) {
                ((IBaseUpsell) getActivity()).GotoNext();
            }
        } else {
            if (getActivity() instanceof IBaseUpsell) {
                ((IBaseUpsell) getActivity()).jumpToMcRibDeluxeDepth();
            }
        }
    }

    @Override
    public StaggeredRecyclerViewContainer getStaggeredRecyclerView() {
        mStaggeredRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mStaggeredRecyclerView;
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignSizeView(TRACK_SCREEN_ID);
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
    public void cleanSelectedUpsellItem(){
        super.cleanSelectedUpsellItem();
        // The removal is flagged only in size-only mode, since onResume acts on the flag only in
        // that mode.
        if ( McRibDeluxeDataHelper.getInstance().isDeluxeOnlySize()) {
            needRemoveOrder = true;
        }
    }


    @Override
    public void updateSkuInfoList(MDProductFactory.MDSKUInfo relatedSKUInfo) {
        // Only skus with the related sku's depth are listed. A null result leaves the current
        // items and selection untouched.
        ArrayList<MDProductFactory.MDSKUInfo> skuList = McRibDeluxeDataHelper.getInstance().getSkuInfoByDepth(relatedSKUInfo.getDepthInt());
        if(skuList == null){
            return;
        }
        int selectedIdx = 0;
        mSizeItems.clear();
        for(int index =0; index < skuList.size(); index++){
            MDProductFactory.MDSKUInfo skuInfo = skuList.get(index);
            int imageResId = 0;
            String price = "";
            // The image is chosen by position: index 0 is small, 1 is medium, and every later
            // index is large. With four skus that gives small, medium, large, large. Every branch
            // takes its price from getPriceBaseOnDefPrice, and unlike the depth list no
            // filterItemsPrice pass follows.
            if(index == 0){
                imageResId = R.drawable.img_mcrib_size_item_small;
                price = McRibDeluxeDataHelper.getInstance().getPriceBaseOnDefPrice(skuInfo);
            }else if(index == 1){
                imageResId = R.drawable.img_mcrib_size_item_medium;
                price = McRibDeluxeDataHelper.getInstance().getPriceBaseOnDefPrice(skuInfo);
            }else{
                imageResId = R.drawable.img_mcrib_size_item_large;
                price = McRibDeluxeDataHelper.getInstance().getPriceBaseOnDefPrice(skuInfo);
            }

            String property = McRibDeluxeDataHelper.getInstance().getSizeProperty(skuInfo);
            McRibDeluxeDataHelper.getInstance().convertSkuInfoToDisplayItem(mSizeItems,skuInfo,price,property, imageResId);
        }
        // The first item whose key matches the related key, ignoring case, is selected only if it
        // is not already the selected index. If the match is already selected, or nothing matches,
        // the selection is left unchanged.
        int lastSelectIndex = mAdapter.getSelectIndex();
        for (; selectedIdx < mSizeItems.size(); selectedIdx++) {
            MDProductFactory.MDSKUInfo skuInfo = mSizeItems.get(selectedIdx).getSkuInfo();
            if (skuInfo != null && relatedSKUInfo.getKey().equalsIgnoreCase(skuInfo.getKey()) && lastSelectIndex != selectedIdx) {
                mAdapter.setSelectIndex(selectedIdx);
                break;
            }
        }

        //notify data adapter
        mAdapter.notifyDataSetChanged();
    }
}
