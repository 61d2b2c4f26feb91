package com.zalrolix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

import java.util.List;
import java.util.Objects;

/**
 * <p>
 * we extract the same logic from {@link SizeFormBottomDialog#getContentView()} ()} and
 * {@link DepthFormBottomDialog#getContentView()}
 * <p>
 * All subclass of this class will implement a common data initialization(action done click data)
 * and common UI init process, maybe you will find you have your own implement when you override this.
 * it's ok, just change it,but if can not satisfy your needs, try change something in this class as your wish
 * <p>
 * You also might find you can not change it, Dealing with this situation, try separate them.
 * be sure make a stronger abstract method to cover every subclass.
 *
 *
 */
abstract public class BaseFormBottomDialog extends BaseBottomSheetDialog {


    /**
     * Bundle key for the index of the item shown as selected when the sheet opens.
     */
    public static final String KEY_INDEX = "key_index";

    public DeluxeItem mItem;
    private OnActionDoneListener mOnActionDoneListener;
    public int mSelectIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subclasses read mSelectIndex right after calling this, so it must be set here. Without
        // arguments it stays 0.
        super.onCreate(savedInstanceState);

        if(getArguments() == null){
            return;
        }
        mSelectIndex = getArguments().getInt(KEY_INDEX);
    }

    @Override
    public View getContentView() {
        // No content is built when the activity is missing or finishing.
        Activity activity = (Activity) getContext();
        if(activity == null || activity.isFinishing()){
            return null;
        }

        StaggeredRecyclerViewContainer container = new StaggeredRecyclerViewContainer(getContext());
        initView(container);
        return container;
    }

    private void initView(StaggeredRecyclerViewContainer container) {
        container.setAdapter(getAdapter());
        // The column count comes from the subclass; both form sheets use one column per item.
        container.setColumns(getColumns());
    }

    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * the number of columns
     */
    protected abstract int getColumns();

    @Override
    protected void onActionDone() {
        // A listener must be set before Done is tapped, or this throws NullPointerException with
        // this message.
        Objects.requireNonNull(mOnActionDoneListener, "OnItemSelectListener can not be null!");

        //get currently using sku info
        MDProductFactory.MDSKUInfo currentSkuInfo = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo();

        //if selected item is not the same with current selected sku,then callback to update currently using sku
        if(mItem!= null && !TextUtils.equals(currentSkuInfo.getKey(), mItem.getSkuInfo().getKey())){

            //update newest sku info to current
            McRibDeluxeDataHelper.getInstance().setCurrentSkuInfo(mItem.getSkuInfo());
            // The shared current SKU is updated before the listener runs, so the listener already
            // sees the new one. Nothing is reported when no item was tapped or the same SKU was
            // picked again, but the sheet still closes.
            mOnActionDoneListener.onActionDone(mItem);
        }
        dismiss();
    }

    /**
     * add items  for a Dialog
     */
    public abstract void addItems(List<DeluxeItem> items);

    public void setOnActonDoneListener(OnActionDoneListener listener){
        this.mOnActionDoneListener = listener;
    }

    public interface OnActionDoneListener {
        void onActionDone(DeluxeItem item);
    }

}
