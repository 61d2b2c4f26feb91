/*
 * Adds spacing around items of a RecyclerView that uses a LinearLayoutManager. Along the scroll
 * axis, items from position from onward get a full gap. Across the axis, every item gets a gap.
 * The optional block runs after the offsets are set, so it can change them.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *  * 给RecyclerView的LinearLayout每一个item添加间距
 *  @param spaceX 横向间距
 *  @param spaceY 纵向间距
 */
class LinearItemDecoration(
    private val spaceX: Int,
    private val spaceY: Int,
    val from:Int,
    val block: ((outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null
) : RecyclerView.ItemDecoration() {

    /**
     * Uses equal spacing on both axes, and every item gets the leading gap.
     */
    constructor(space: Int) : this(space, space, 0)

    constructor(space: Int, from:Int) : this(space, space, from)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Throws ClassCastException if the parent has no LinearLayoutManager.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        //根据RecyclerView 的当前位置，动态设置item的偏移量,来达到不同条目的不同效果,
        // getItemOffsets主要是 给每个item条目 设置偏移位置用的
        val position = parent.getChildLayoutPosition(view)//获取每个条目的位置
        when (layoutManager.orientation) {
            LinearLayoutManager.HORIZONTAL -> {//横向条目偏移，from之前的条目左为0
                // Example: from 1 and spaceX 8 gives the first item left 0 and each later item
                // left 8.
                outRect.left = if (position < from) 0 else spaceX
                outRect.top = spaceY
            }
            LinearLayoutManager.VERTICAL -> {//纵向条目偏移，from之前的条目上为0
                outRect.top = if (position < from) 0 else spaceY
                // The cross-axis left inset applies to every item, with no matching right inset.
                outRect.left = spaceX
            }
        }
        block?.invoke(outRect, view, parent, state)
    }
}
