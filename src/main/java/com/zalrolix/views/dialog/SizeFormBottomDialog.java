/*
 * Bottom sheet listing size options with the description hidden, with one
 * StaggeredRecyclerViewContainer column per item. Items are stored as passed, without
 * DepthFormBottomDialog's price rewriting. They must be added before onCreate hands the list and
 * mSelectIndex to the StaggeredAdapter, as McRibDialogFactory does.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.StaggeredAdapter;

import java.util.ArrayList;
import java.util.List;

public class SizeFormBottomDialog extends BaseFormBottomDialog {

    private List<DeluxeItem> items;
    private StaggeredAdapter mAdapter;

    public SizeFormBottomDialog() {
        items = new ArrayList<>();
    }

    public static SizeFormBottomDialog newInstance(int selectIndex) {

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_INDEX,selectIndex);
        SizeFormBottomDialog fragment = new SizeFormBottomDialog();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new StaggeredAdapter(items, mSelectIndex);
        // Stores the clicked item for the base class's onActionDone; without a click, mItem stays
        // null.
        mAdapter.setOnItemClickListener(mItem -> this.mItem = mItem);
    }
    @Override
    public View getContentView() {
        // we do not need to show Description
        setDescriptionVisibility(View.GONE);
        return super.getContentView();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected int getColumns() {
        // One column per item, so three sizes give three columns.
        return items.size();
    }

    @Override
    public void addItems(List<DeluxeItem> items) {
        this.items.addAll(items);
    }


    @Override
    protected String getTitle() {
        return getString(R.string.TXT_TITLE_SIZE_OPTION);
    }
}
