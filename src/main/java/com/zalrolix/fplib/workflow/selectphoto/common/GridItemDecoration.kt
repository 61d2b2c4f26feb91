/*
 * Sets spacing around items in a RecyclerView that uses a GridLayoutManager, chosen by the item's
 * span index and the list orientation. Items before fromPosition get no spacing from this class.
 * For later items, addFirst picks between two layouts: split half gaps between columns (or rows),
 * or a full gap on the left and top of every item. The optional block always runs last with the
 * same outRect, so it can add to or override the spacing.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *  * 给RecyclerView的GridLayout每一个item添加间距
 *  @param spaceX 横向间距
 *  @param spaceY 纵向间距
 *  @param addFirst 为true时每个item统一在左侧和顶部添加间距
 *  @param fromPosition 从position开始添加item
 */
class GridItemDecoration(
    val spaceX: Int,
    val spaceY: Int,
    val addFirst: Boolean,
    val fromPosition:Int,
    val block: ((outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null
) : RecyclerView.ItemDecoration() {

    /**
     * Uses one spacing for both axes, starts at position 0 and has no block.
     */
    constructor(space: Int, addFirst: Boolean) : this(space, space, addFirst, 0)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both casts throw ClassCastException if the view or parent is not managed by a
        // GridLayoutManager.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount
        // spanIndex is the column in vertical lists and the row across the list in horizontal
        // ones.
        val column = layoutParams.spanIndex
        val position = parent.getChildAdapterPosition(view)
        when (layoutManager.orientation) {
            LinearLayoutManager.VERTICAL -> {
                // Removed views report NO_POSITION (-1), so with fromPosition 0 or more they also
                // take this branch.
                if (position < fromPosition){
                    block?.invoke(outRect, view, parent, state)
                    return
                }
                if (!addFirst){
                    // Example: spaceX 10 and 3 spans gives column 0 right 5, column 1 left 5 and
                    // right 5, column 2 left 5, so adjacent items sit 10 apart and the outer edges
                    // get nothing. An odd spaceX loses a pixel to integer division. With 1 span,
                    // every item is column 0 and gets only a right offset.
                    if (column == 0){
                        outRect.right = spaceX / 2
                    }else if (column == spanCount - 1){
                        outRect.left = spaceX / 2
                    }else{
                        outRect.left = spaceX / 2
                        outRect.right = spaceX / 2
                    }

                    // Every item gets a top gap, including the first row.
                    outRect.top = spaceY
                }else{
                    // Each item gets a gap on its left and top, so the first column is inset and
                    // the last column is not.
                    outRect.left = spaceX
                    outRect.top = spaceY
                }
                block?.invoke(outRect, view, parent, state)
                return
            }
            LinearLayoutManager.HORIZONTAL -> {
                if (position < fromPosition){
                    block?.invoke(outRect, view, parent, state)
                    return
                }
                if (!addFirst){
                    // Same half-gap split as the vertical case, applied top and bottom across the
                    // rows of a horizontal grid.
                    if (column == 0){
                        outRect.bottom = spaceY / 2
                    }else if (column == spanCount - 1){
                        outRect.top = spaceY / 2
                    }else {
                        outRect.top = spaceY / 2
                        outRect.bottom = spaceY / 2
                    }

                    outRect.left = spaceX
                }else{
                    outRect.left = spaceX
                    outRect.top = spaceY
                }
                block?.invoke(outRect, view, parent, state)
                return
            }
        }
        // Reached only for an orientation other than the two handled above.
        block?.invoke(outRect, view, parent, state)
    }
}
