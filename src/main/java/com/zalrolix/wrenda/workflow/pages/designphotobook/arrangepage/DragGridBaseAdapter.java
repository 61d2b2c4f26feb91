/*
 * Declares the callbacks a draggable page grid makes into its adapter while items are dragged,
 * merged or dropped on a trash bin.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

public interface DragGridBaseAdapter {
    public void reorderItems(int originalPosition, int newPosition);

    public void mergeItems(int originalPosition, int newPosition);

    public void setHideItem(int hidePosition);

    public void beginDrag();

    public void endDrag();

    public void showTrashBin(boolean isShow);

    public int getPageViewWidth();

    public int getPageViewHeight();
}
