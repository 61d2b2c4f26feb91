package com.zalrolix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

import java.util.List;
import java.util.Objects;

/**
 * This abstract class extend the BaseBottomSheetDialog, most of the implement ideas same with
 * BaseFormBottomDialog(see {{@link BaseFormBottomDialog}}), the difference are this class has a
 * generic <T> , it can make the structure more clear and reduce redundant code(onBindViewHolder).
 *
 */
abstract public class BaseSelectOptionsDialog<T extends PCUOptionDisplayEntity> extends BaseBottomSheetDialog {

    protected static final String KEY_TITLE = "key_title";
    protected static final String KEY_INDEX = "key_index";
    protected T mItem;
    private OnActionDoneListener<T> mOnActionDoneListener;
    private int mSelectIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the select index stays 0.
        if(getArguments() == null){
            return;
        }
        mSelectIndex = getArguments().getInt(KEY_INDEX);
    }

    @Override
    public View getContentView() {
        Activity activity = (Activity) getContext();
        // No content is built when the activity is missing or finishing.
        if(activity == null || activity.isFinishing()){
            return null;
        }

        StaggeredRecyclerViewContainer container = new StaggeredRecyclerViewContainer(getContext());
        initView(container);
        return container;
    }

    private void initView(StaggeredRecyclerViewContainer container) {
        container.setAdapter(getAdapter());
        container.setColumns(getColumns());
    }

    protected abstract RecyclerView.Adapter getAdapter();

    @Override
    protected void onActionDone() {
        // A listener must be set before Done is tapped, or this throws NullPointerException.
        Objects.requireNonNull(mOnActionDoneListener, "OnItemSelectListener can not be null!");

        // mItem is passed as it is, so the listener gets null when nothing was chosen.
        mOnActionDoneListener.onActionDone(mItem);
        dismiss();
    }

    /**
     * the number of columns
     *
     * uses the adapter's item count
     */
    protected int getColumns(){
        // One column per item, for example five items give five columns. With no adapter this
        // returns 0.
        return getAdapter() == null ? 0: getAdapter().getItemCount();
    }


    /**
     * add items  for a Dialog
     */
    protected abstract void addItems(List<T> items);

    /**
     * a default implement that does nothing
     */
    public void addItemsWithSelectIndex(List<T> items, int selectIndex){

    }

    /**
     * Returns the latest chosen item, or null before any choice.
     */
    protected T getItem(){
        return mItem;
    }

    /**
     * sets the listener notified when the selection is confirmed
     */
    public void setOnActonDoneListener(OnActionDoneListener listener){
        // The listener is taken as a raw type, so its item type is not checked at compile time.
        mOnActionDoneListener = listener;
    }

    public interface OnActionDoneListener<T> {
        void onActionDone(T item);
    }

}
