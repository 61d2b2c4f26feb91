/*
 * Builds a picker that shows an item chooser (binding.size), a quantity square (binding.qty), or
 * both side by side. init first picks a MODE, either from the "mode" value in the cell's addition
 * data or from which inputs are present, and then binds the children that mode needs. Each mode
 * registers a one-shot global layout listener that resizes the children once the view has a real
 * width. The pending listener is kept in globalLayoutChangeListener, so a later init can remove it
 * before it runs.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.mydeaslib.databinding.MdSizeAndQuantitySquareBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

/**
 * select item and select qty
 */
class SizeAndQuantityView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Its addition data may carry a "mode" key, and it is passed on to the item layout in setData.
     */
    var viewParam: DynamicUiCell.ViewParam? = null

    val binding = MdSizeAndQuantitySquareBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This is only replaced when init receives a non-null list, so passing null keeps the items
     * from an earlier call.
     */
    var itemList: List<ItemInfo> = ArrayList()
    /**
     * This is assigned in initQty, and the layout callbacks read it, so it must be set before they
     * run.
     */
    private lateinit var qtySquare: QtySquare
    /**
     * This is assigned in initItems and read by layoutAveragely and layoutItemsOnly.
     */
    private lateinit var itemLayout: ItemLayout
    var mode = MODE.QTY

    constructor(context: Context) : this(context, null) {

    }

    /**
     * qtyInfo must be non-null unless the resolved mode is ITEM, otherwise the non-null assertions
     * below throw.
     */
    fun init(
        itemList: List<ItemInfo>?,
        qtyInfo: QtyInfo?,
        viewParam: DynamicUiCell.ViewParam? = null
    ) {
        this.viewParam = viewParam
        if (itemList != null) {
            this.itemList = itemList
        }
        // if show qty and item,then both item and qty are not null
        val modeName: String? = viewParam?.addition?.optString("mode")

        // An absent or empty mode value falls back to checkMode, which decides from the data
        // instead.
        mode = if (modeName.isNullOrEmpty()) {
            checkMode(this.itemList, qtyInfo)
        } else {
            MODE.toSizeQtyMode(modeName)
        }


        // according mode to init widget
        globalLayoutChangeListener?.let { binding.root.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // The earlier init's pending resize was removed just above, so it cannot run against the
        // new mode.
        when (mode) {
            MODE.ITEM_QTY -> {
                initItemsAndQty(qtyInfo!!)
            }
            MODE.QTY -> {
                initQtyOnly(qtyInfo!!)
            }
            MODE.ITEM -> {
                initItemsOnly();
            }
        }

    }

    /**
     * No items gives QTY even when qtyInfo is null. Items without qtyInfo give ITEM, and both
     * present give ITEM_QTY.
     */
    private fun checkMode(
        itemList: List<ItemInfo>?,
        qtyInfo: QtyInfo?,
    ): MODE {
        return if (itemList.isNullOrEmpty() || qtyInfo == null) {
            if (itemList.isNullOrEmpty()) {
                MODE.QTY
            } else {
                MODE.ITEM
            }
        } else {
            MODE.ITEM_QTY
        }
    }

    private fun initItemsAndQty(qtyInfo: QtyInfo) {
        initItems()
        initQty(qtyInfo)


        // This runs at the next layout pass, when width is known, and then unregisters itself so
        // it resizes only once.
        globalLayoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
            layoutAveragely(itemList)
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutChangeListener)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)


    }

    var globalLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    /**
     * Splits the width into count+1 equal shares after count+1 gaps. For example, if 10 dp is 30
     * px, with width 1100 and 3 items the square gets (1100-120)/4 = 245 px. The item area gets
     * 1100-60-245 px minus the divider width.
     */
    private fun layoutAveragely(itemList: List<ItemInfo>) {
        //calculator width of item

        val space = DeviceUtil.dp2px(10f)

        val count = itemList.size
        val width = width
        // Integer division drops any remainder, so a few pixels may be left unassigned.
        val squareWidth = (width - space * (count + 1)) / (count + 1)
        val itemLayoutWidth = width - space * 2 - squareWidth - binding.sizeQtyDivider.width

        val layoutParams = qtySquare.layoutParams as LinearLayout.LayoutParams

        layoutParams.width = squareWidth
        qtySquare.layoutParams = layoutParams

        var layoutParams2 = itemLayout.layoutParams as LinearLayout.LayoutParams

        layoutParams2.width = itemLayoutWidth
        itemLayout.layoutParams = layoutParams2
    }

    private fun initItemsOnly() {
        // update layout params:layout,margin
        initItems()

        globalLayoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
            layoutItemsOnly()
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutChangeListener)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
    }

    /**
     * Only the item area is shown here, so it fills the full width with no side margins.
     */
    private fun layoutItemsOnly() {
        binding.qty.visibility = View.GONE
        binding.sizeQtyDivider.visibility = View.GONE

        var layoutParams = itemLayout.layoutParams as LinearLayout.LayoutParams

        layoutParams.width = LayoutParams.MATCH_PARENT

        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0

        binding.root.updateViewLayout(itemLayout, layoutParams)
    }

    private fun initQtyOnly(qtyInfo: QtyInfo) {
        initQty(qtyInfo)

        globalLayoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
            layoutQtyOnly()
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutChangeListener)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
    }

    /**
     * Only the quantity square is shown here, so it fills the full width with no side margins.
     */
    private fun layoutQtyOnly() {
        binding.size.visibility = View.GONE
        binding.sizeQtyDivider.visibility = View.GONE
        var layoutParams = qtySquare.layoutParams as LinearLayout.LayoutParams

        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        binding.root.updateViewLayout(qtySquare, layoutParams)
    }

    private fun initItems() {
        itemLayout = binding.size

        // itemLayout is already assigned before this return, so the later layout code can still
        // read it when the list is empty.
        if (itemList.isEmpty()) {
            itemLayout.visibility = View.GONE
            binding.sizeQtyDivider.visibility = View.GONE
            return
        }
        itemLayout.setEnable(true)
        itemLayout.setData(itemList, viewParam)
    }

    private fun initQty(qtyInfo: QtyInfo) {
        qtySquare = binding.qty
        qtySquare.bindData(qtyInfo)
    }

    /**
     * Same as calling init with a null viewParam.
     */
    fun init(itemList: List<ItemInfo>?, qtyInfo: QtyInfo?) {
        init(itemList, qtyInfo, null)
    }

    enum class MODE {
        ITEM_QTY, QTY, ITEM;

        companion object {
            /**
             * "size" selects the item-only mode and "qty" selects the quantity-only mode. Any
             * other value, including null, shows both.
             */
            fun toSizeQtyMode(modeName: String?): MODE {
                if (modeName == "size") {
                    return ITEM
                }
                if (modeName == "qty") {
                    return QTY
                }
                return ITEM_QTY
            }
        }
    }

}
