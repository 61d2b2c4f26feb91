package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * A grid cell that shows the item (photo, album or date title) it is bound to.
 */
public interface IBinderCustomViewHolder {
    void BinderCustomViewHolder(Object item);
}
