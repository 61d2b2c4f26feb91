/*
 * Builds a row of selectable option views from a list of items. setData picks one unit type from
 * the view parameters' addition, binds each item, and passes each unit to the current LayoutStage
 * for placement. initChecked then gives each unit a click listener. The listener marks the tapped
 * unit checked, unchecks the rest, and notifies one of two listeners depending on the unit's
 * earlier state. checkedPosition is shared by the click path, setChecked and checkedItem.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

import java.util.Objects

import org.json.JSONObject

open class ItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Always this layout itself, so every child lookup goes through it.
     */
    var llSize: LinearLayout = this
    /**
     * Stays -1 until a unit is clicked or setChecked runs.
     */
    var checkedPosition = -1
    /**
     * Starts with even spacing. setData switches it to centered alignment when alignment_size is
     * compress, and setData never switches it back.
     */
    var layoutStage: LayoutStage = AverageLayoutStrategy()
    var selectChangedListener: OnSelectChangedListener? = null
    var selectedClickListener: OnSelectedClickListener? = null

    var addition: JSONObject? = null


    constructor(context: Context) : this(context, null)

    @JvmOverloads
    fun setData(items: List<ItemInfo>, viewParam: DynamicUiCell.ViewParam? = null) {
        addition = viewParam?.addition
        addition?.let {
            val sizeAlignment = it.optString("alignment_size")
            if (sizeAlignment == "compress") {
                layoutStage = AlignCenterLayoutStrategy()
            }
        }
        // Clears the old units, so each call rebuilds the row from scratch.
        llSize.removeAllViews()
        for ((index, item) in items.withIndex()) {
            // A single item_unit_type value applies to the whole row, so every unit in one call
            // has the same type. Any other value, or no addition, gives square units.
            val size = when (addition?.opt("item_unit_type")) {
                "image" -> ImageItemUnit(context)
                "circle_color" -> CircleColorItemUnit(context)
                else -> SquareItemUnit(
                    context
                )
            }
            size.bindData(item, viewParam)
            layoutItem(index, items.size, size, this)
        }
        // Listeners are attached only after every unit exists, because each handler walks the full
        // child list.
        initChecked()
    }

    private fun initChecked() {
        for (i in 0 until llSize.childCount) {
            val view = (llSize.getChildAt(i) as BaseItemUnit)
            view.setOnClickListener {
                view.run {
                    for (index in 0 until llSize.childCount) {
                        // Compares each child with the tapped unit. For example, tapping child 2
                        // of 4 sets checkedPosition to 2 and calls updateChecked(false) on
                        // children 0, 1 and 3.
                        if (this == (llSize.getChildAt(index))) {
                            checkedPosition = index
                            // Reads the state before the updateChecked(true) below. A first tap
                            // therefore fires onSelectedChanged, and a tap on the already checked
                            // unit fires onSelectedClick.
                            if (checked == false) {
                                selectChangedListener?.onSelectedChanged(info)
                            } else {
                                selectedClickListener?.onSelectedClick(info)
                            }
                            updateChecked(true)
                        } else {
                            (llSize.getChildAt(index) as BaseItemUnit).updateChecked(false)
                        }
                    }
                }
            }
        }
    }

    open fun layoutItem(index: Int, total: Int, itemView: View, container: ViewGroup) {
        layoutStage.layoutItem(index, total, itemView, container)
    }

    val checkedItem: ItemInfo?
        get() {
            // Throws NullPointerException with this message when no child exists at
            // checkedPosition, such as -1 before any selection.
            Objects.requireNonNull(getChildAt(checkedPosition), "could not get view for checked position")
            return (getChildAt(checkedPosition) as BaseItemUnit).info
        }

    /**
     * Enables or disables this layout and every unit. A disabled unit ignores taps.
     */
    fun setEnable(enable: Boolean) {
        super.setEnabled(enable)
        for (i in 0 until llSize.childCount) {
            llSize.getChildAt(i).setEnabled(enable)
        }
    }

    fun setChecked(position: Int) {
        var position = position
        // Negative positions become 0, so -3 selects the first unit.
        if (position <= 0) position = 0
        checkedPosition = position
        // performClick runs the listener set in initChecked, so the selection listeners fire and
        // the other units are unchecked, just as for a tap.
        llSize.getChildAt(position).performClick()
    }

    fun setSubtitleVisible(visible: Int) {
        for (i in 0 until llSize.childCount) {
            (llSize.getChildAt(i) as BaseItemUnit).setSubtitleVisible(visible)
        }
    }

    interface OnSelectChangedListener {
        fun onSelectedChanged(selectedItem: ItemInfo)
    }

    interface OnSelectedClickListener {
        fun onSelectedClick(selectedItem: ItemInfo)
    }
}
