package com.zalrolix.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds each list element to its holder through bindView, so subclasses only have to create
 * holders.
 */
public abstract class BaseDialogOptionsAdapter<T,VH extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private LayoutInflater inflater;
    private List<T> mData;

    /**
     * The list is kept as passed, so later changes to it appear once the adapter is notified.
     */
    public BaseDialogOptionsAdapter(Context context, List<T> list) {
        mData = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindView(position,mData.get(position));
    }

    /**
     * like fragment,pass a int type resource to inflate the layout
     * @param resource layout need to inflate
     */
    protected View inflate(int resource, ViewGroup root, boolean attachToRoot){
        return inflater.inflate(resource, root, attachToRoot);
    }

    /**
     * Defaults to not attaching, because RecyclerView attaches item views itself.
     */
    protected View inflate(int resource,ViewGroup root){
        return inflate(resource,root,false);
    }

    @Override
    abstract public VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    public abstract static class BaseDialogOptionsViewHolder<T> extends RecyclerView.ViewHolder{

        public BaseDialogOptionsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * this method will be implemented in view holder, it used to bind the data with its own view
         */
        public abstract void bindView(int position, T item);
    }
}
