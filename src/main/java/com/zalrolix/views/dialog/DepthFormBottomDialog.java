/*
 * Bottom sheet listing depth options, with one StaggeredRecyclerViewContainer column per item.
 * McRibDialogFactory creates it through newInstance and calls addItems before the fragment's
 * onCreate, which then wraps the stored items in a StaggeredAdapter that preselects mSelectIndex.
 * addItems also rewrites each item's label and price text against the thin-depth price of the
 * current size. A click stores the item in mItem for the base class's onActionDone.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.views.StaggeredAdapter;

import java.util.ArrayList;
import java.util.List;

public class DepthFormBottomDialog extends BaseFormBottomDialog {


    private List<DeluxeItem> items;
    private StaggeredAdapter mAdapter;


    public DepthFormBottomDialog() {
        items = new ArrayList<>();
    }

    public static DepthFormBottomDialog newInstance(int selectIndex) {

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_INDEX,selectIndex);
        DepthFormBottomDialog fragment = new DepthFormBottomDialog();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter receives the items list here, so items must be added before onCreate runs.
        mAdapter = new StaggeredAdapter(items, mSelectIndex);
        // The lambda parameter shadows the field. With no click, mItem stays null and onActionDone
        // only dismisses.
        mAdapter.setOnItemClickListener(mItem -> this.mItem = mItem);
    }

    @Override
    public View getContentView() {
        // we do not need to show Description
        setDescriptionVisibility(View.GONE);
        return super.getContentView();
    }

    @Override
    protected int getColumns(){
        return items.size();
    }

    @Override
    public void addItems(List<DeluxeItem> items) {
        this.items.addAll(items);
        // The passed items are the same objects just added to this.items, so the stored entries
        // carry the rewritten text.
        filterItemsPrice(items);

    }

    private void filterItemsPrice(List<DeluxeItem> items) {
        //get based(or first Depth) price
        float basedOrFirstDepthPrice = getBasedOrFirstDepthPrice();
        DeluxeItem deluxeItem;
        for (int i =0; i< items.size(); i++) {
            //update display property
            deluxeItem = items.get(i);
            // For example, a property of "Thick" becomes "thick " followed by the depth label, all
            // lowercased.
            deluxeItem.setProperty(TextUtils.concat(deluxeItem.getProperty(), " ", FPLocalize.getString(R.string.strDepth)).toString().toLowerCase());
            //current price
            MDProductFactory.MDSKUInfo skuInfo = McRibDeluxeDataHelper.getInstance().getSkuInfo(deluxeItem.getSkuInfo().getSizeWidth(),deluxeItem.getSkuInfo().getSizeHeight(),deluxeItem.getSkuInfo().getDepthInt());

            // Index 0 of each added batch is labelled as included, and every later item shows its
            // price difference from the base price.
            if(i==0){
                deluxeItem.setPrice(FPLocalize.getString(R.string.TXT_INCLUDED));
            }else {
                //difference to the based price
                String differencePrice = McRibDeluxeDataHelper.getInstance().calculateDifferencePrice(basedOrFirstDepthPrice,skuInfo);
                deluxeItem.setPrice(TextUtils.concat(FPLocalize.getString(R.string.TXT_FREE_ONLY)," ",differencePrice," ",FPLocalize.getString(R.string.TXT_MORE)).toString());
            }

        }
    }

    private float getBasedOrFirstDepthPrice() {
        //get current selected depth info from cache
        MDProductFactory.MDSKUInfo currentSkuInfo = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo();
        // The base is the THIN depth at the current sku's width and height, whatever depths the
        // list holds.
        MDProductFactory.MDSKUInfo skuInfo = McRibDeluxeDataHelper.getInstance().getSkuInfo(currentSkuInfo.getSizeWidth(),currentSkuInfo.getSizeHeight(), McRibDeluxeDepth.THIN);
        return McRibDeluxeDataHelper.getInstance().getUnitPrice(skuInfo.getKey());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected String getTitle() {
        return FPLocalize.getString(R.string.TXT_TITLE_DEPTH_OPTIONS);
    }

}
