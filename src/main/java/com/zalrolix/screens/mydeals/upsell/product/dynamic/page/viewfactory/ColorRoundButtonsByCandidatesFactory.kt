/*
 * Builds and refreshes a row of round color buttons whose colors come from the candidates of one
 * png slot in the current item's layout, and swaps that slot's image when a color is tapped.
 * createView creates the ColorRoundButtonsView and feeds it the ParamData from initParamData, and
 * refreshWhenPageVisible rebuilds that data and hands it to the view's refresh. initParamData both
 * computes the data and sets the view's visibility. The click listener it builds writes the chosen
 * candidate name back to the DynamicItem before redrawing the image.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton

class ColorRoundButtonsByCandidatesFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * Assigned in createView. initParamData and refreshWhenPageVisible both read it, so createView
     * must run first or the lateinit access throws.
     */
    lateinit var colorRoundButtonsView: ColorRoundButtonsView


    override fun createView(data: Any?, parent: LinearLayout?): View {
        // The view is assigned before initParamData runs, because that method sets its visibility
        // and the click listener walks its buttons.
        colorRoundButtonsView = ColorRoundButtonsView(fragment.activity!!)
        colorRoundButtonsView.init(fragment.activity!!, initParamData(fragment))
        return colorRoundButtonsView
    }

    override fun refreshWhenPageVisible() {
        super.refreshWhenPageVisible()
        colorRoundButtonsView.refresh(initParamData(fragment))
    }

    /**
     * 在当前layout的pngSlots中找到 view_type 为 color_round_button 且带 candidates 的slot,
     * 按其 candidates 显示颜色按钮，格式和 color_round_buttons 样式一样。
     * 切换时用candidate中的图替换对应的slot。
     */
    private fun initParamData(fragment: DynamicFragment): ColorRoundButtonsView.ParamData {

        val dynamicItemVO: DynamicItem =
            DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)

        val template = DynamicPCUManager.getInstance().getLayout(dynamicItemVO.templateId, dynamicItemVO.layoutId)

        var pngSlot: DynamicPngSlot? = null
        // Takes the first slot in pngSlots order whose view_type is color_round_button and whose
        // candidates list is non-null and non-empty; later matching slots are ignored.
        for (slot in template.pngSlots) {
            if (TextUtils.equals("color_round_button", slot.view_type)) {
                if (!(slot.candidates == null || slot.candidates.isEmpty())) {
                    pngSlot = slot
                    break
                }
            }
        }
        // With no such slot the view is hidden and an empty ParamData is returned, so a refresh
        // can hide a row shown earlier; the visible branch below shows it again once a slot
        // appears.
        if (pngSlot == null) {
            colorRoundButtonsView.visibility = View.GONE
            return ColorRoundButtonsView.ParamData()
        }

        colorRoundButtonsView.visibility = View.VISIBLE

        val data = ColorRoundButtonsView.ParamData()
        data.colorData = LinkedHashMap()
        val ta = pngSlot.candidates
        //candidate名 -> 颜色
        val candidates = HashMap<String, String>()
        val id2CandidatesMap = HashMap<String, DynamicPngSlot.Candidates>()
        // For candidate A with text_color red and B with blue, this gives colorData {red, blue} in
        // list order, candidates {A: red, B: blue} and id2CandidatesMap {A: A, B: B}; two
        // candidates sharing a color give a single button.
        for (canId in ta) {
            data.colorData[canId.text_color] = ""
            candidates[canId.name] = canId.text_color
            id2CandidatesMap[canId.name] = canId
        }
//找到默认选中的颜色。
        val selectedLayout = dynamicItemVO.getCandidateByName(pngSlot.name)
        //增加点击回调
        data.listener = object : View.OnClickListener {
            override fun onClick(view: View) {
                val wdCircleColorButton = view as WDCircleColorButton
                wdCircleColorButton.isSelected = true
                for (button in colorRoundButtonsView.colorRoundButtons) {
                    // Only the other buttons are cleared, and for each of them the second child of
                    // its parent is hidden; the tapped button's own parent is left as it is here.
                    if (view != button) { //取消其它选中状态
                        button.isSelected = false
                        if (button.parent != null && (button.parent as ViewGroup).getChildAt(1) != null) {
                            (button.parent as ViewGroup).getChildAt(1).visibility = View.INVISIBLE
                        }
                    }
                }
                var selectLayoutId = ""
                // Reverse lookup from the tapped button's tag, its color, to a candidate name: a
                // tag of blue gives B. With duplicate colors the first match in HashMap order
                // wins, and no match leaves the name empty.
                for ((key, value1) in candidates){
                    if (TextUtils.equals(value1, view.tag.toString())) {
                        selectLayoutId = key
                        break
                    }
                }
                // The choice is saved on the DynamicItem before the image is swapped, so the next
                // initParamData preselects the same color.
                dynamicItemVO.setCandidateByName(pngSlot.name, selectLayoutId)
                // For an empty or unknown name, item is null and a null url is passed to
                // refreshPngById.
                val item = id2CandidatesMap[selectLayoutId]
                //替换图 mPCUView
                fragment.mPCUView.refreshPngById(pngSlot.name, item?.url)
            }
        }
        // The slot's stored candidate name is mapped to its color; a name that is not among the
        // candidates leaves selectedColor null.
        data.selectedColor = candidates[selectedLayout]
        return data
    }
}
