package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

/**
 * Operations the drag grid calls on its adapter while items are dragged, reordered or merged.
 */
public interface CALDragGridBaseAdapter {
	/**
	 * reorder items according to the from and to positions
	 * @param oldPosition the position of the item need to swap
	 * @param newPosition the target position of the item need to swap
	 */
	public void reorderItems(int oldPosition, int newPosition);
	
	public void mergeItems(int oldPosition, int newPosition);
	
	/**
	 * called when a drag begins
	 */
	public void beginDrag();
	/**
	 * called when a drag ends
	 */
	public void endDrag();
	
	public void setHideItem(int position);

	public void showTrashBin(boolean show);

	
	/**
	 * Size of one page view.
	 */
	public int getPageViewWidth();
	
	public int getPageViewHeight();
	
}
