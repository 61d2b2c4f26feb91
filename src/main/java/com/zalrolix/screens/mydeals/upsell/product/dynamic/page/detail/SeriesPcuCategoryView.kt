/*
 * Shows one level of a category tree as a horizontal list of items. Above the list sit a key label
 * and a value label, and below it a container holds the view for the next level down. Callers must
 * call setRecyclerViewAdapter, then bindData, before any click. onClickItem records the chosen
 * item, rewrites the labels and redraws the list. performClickItem selects an item in code by
 * scrolling to it and clicking its view once it is laid out.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdViewSeriesPcuOptionsBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.toVisibility

class SeriesPcuCategoryView(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    val binding = MdViewSeriesPcuOptionsBinding.inflate(LayoutInflater.from(context), this, true)

    val recyclerView: RecyclerView = binding.rvItems

    /**
     * Index of the selected item; -3 matches no list index, so nothing counts as selected until
     * onClickItem runs.
     */
    var selectedPosition : Int = -3

    lateinit var adapter : BaseBindingAdapter<out ViewBinding, SeriesPcuCategoryItem>

    lateinit var data : SeriesPcuCategoryItem

    fun setRecyclerViewAdapter(adapter : BaseBindingAdapter<out ViewBinding, SeriesPcuCategoryItem>) {
        this.adapter = adapter

        recyclerView.addItemDecoration(
            LinearItemDecoration(DeviceUtil.dp2px(16f), 0, 1)
        )
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Item width is screen width / 2.8 minus 16dp, and height is a fixed 95dp. For example, a
        // 1080 px screen where 16dp = 48 px gives 385.7 - 48 = 337 px after truncation.
        recyclerView.adapter = adapter

        // each item takes a fixed share of the screen width
        adapter.preOnBindViewHolder = { holder, position ->
            val view = holder.itemView
            val params = view.layoutParams
            params.width = (DeviceUtil.getScreenWidth(context) / 2.8 - DeviceUtil.dp2px(16f)).toInt()
            params.height = DeviceUtil.dp2px(95f)
            view.layoutParams = params
        }
    }

    /**
     * Nothing happens when the item is already at selectedPosition, so selecting the current item
     * again sends no click.
     */
    fun performClickItem(item : SeriesPcuCategoryItem) {
        val position = data.childs.indexOf(item)
        if (position != selectedPosition) {
            recyclerView.scrollToPosition(position)
            // Posted so the click runs after the scroll has laid out the target view. If a layout
            // is still pending, the click is posted again until the view is laid out.
            recyclerView.post { clickWhenLaidOut(position) }
        }
    }

    /**
     * Stops without clicking when the view is absent and no layout is pending.
     */
    private fun clickWhenLaidOut(position: Int) {
        val view = recyclerView.layoutManager?.findViewByPosition(position)
        when {
            view != null -> view.performClick()
            recyclerView.isLayoutRequested -> recyclerView.post { clickWhenLaidOut(position) }
        }
    }

    /**
     * Throws unless setRecyclerViewAdapter ran first. It also sets data, which onClickItem and
     * performClickItem read, so those fail before the first bindData.
     */
    fun bindData(data: SeriesPcuCategoryItem) {
        if (!this::adapter.isInitialized) {
            throw IllegalStateException("please call setRecyclerViewAdapter before call this method")
        }
        this.data = data

        binding.tvPersonalizationKey.text = data.childTypeName
        val visible = data.childTypeName.notNullOrEmpty()
        binding.tvPersonalizationKey.visibility = visible.toVisibility()
        binding.tvPersonalizationValue.visibility = visible.toVisibility()
        adapter.newItems(data.childs)
    }

    fun updateChild(child: SeriesPcuCategoryView?){
        // Old child views are always removed first; with null the container is left empty and its
        // visibility is not changed.
        binding.childContainer.removeAllViews()
        if (child == null) {
           return
        }

        binding.childContainer.visibility = View.VISIBLE
        binding.childContainer.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * The key label becomes childTypeName plus a suffix from getOptionsString. isSelected is then
     * set so only the item at position is true, and the whole list rebinds.
     */
    fun onClickItem(view: View, position: Int, item: SeriesPcuCategoryItem) {
        selectedPosition = position
        binding.tvPersonalizationValue.text = item.typeName
        val optionsString = getOptionsString(data)
        val key = "${data.childTypeName}$optionsString"
        binding.tvPersonalizationKey.text = key
        adapter.items.forEachIndexed { i, any ->
            (any as SeriesPcuCategoryItem).isSelected = i == selectedPosition
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Matching ignores case: "Colour" or "COLOR" picks TXT_OPTIONS, while any other name, or null,
     * picks the colon string.
     */
    private fun getOptionsString(item: SeriesPcuCategoryItem): String {
        return when (item.childTypeName?.lowercase()) {
            "colour","color" -> AppInfo.getResource().getString(R.string.TXT_OPTIONS)
            else -> AppInfo.getResource().getString(R.string.colon)
        }
    }
}
