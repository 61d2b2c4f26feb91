/*
 * Builds a row of round color buttons, one per distinct color across all layouts of the fragment's
 * template, and switches the item's layout when a color is tapped. initParamData reads the
 * template and the item's current layout, then fills ParamData with the colors and the preselected
 * color. It also attaches a click listener that updates the DynamicItem's layoutId and background
 * id and then asks the fragment to redraw. createView and refreshWhenPageVisible both pass this
 * data to the view, and the refresh rebuilds it each time the page becomes visible.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton

class ColorRoundButtonsFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    /**
     * Set in createView. The click listener walks its colorRoundButtons, and
     * refreshWhenPageVisible needs createView to have run first.
     */
    lateinit var colorRoundButtonsView: ColorRoundButtonsView
    override fun createView(data: Any?, parent: LinearLayout?): View {
        colorRoundButtonsView = ColorRoundButtonsView(
            fragment.activity!!
        )
        colorRoundButtonsView.init(fragment.activity!!, initParamData(fragment))
        return colorRoundButtonsView
    }

    override fun refreshWhenPageVisible() {
        super.refreshWhenPageVisible()
        colorRoundButtonsView.refresh(initParamData(fragment))
    }

    private fun initParamData(fragment: DynamicFragment): ColorRoundButtonsView.ParamData {

        val dynamicItemVO: DynamicItem =
            DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
        // The button list comes from the fragment's template, while the preselected color comes
        // from the layout the item currently points to.
        val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)

        val layout = DynamicPCUManager.getInstance().getLayout(dynamicItemVO.templateId, dynamicItemVO.layoutId)


        val data = ColorRoundButtonsView.ParamData()

        data.colorData = LinkedHashMap()
        val templateLayouts = template.layouts

//颜色列表 <color,layoutid>格式,、
        val colorMap = HashMap<String, String>()
        // colorData keeps the first-seen order of colors. If two layouts share a color, colorMap
        // keeps the later layoutId because put overwrites the earlier entry.
        for (layout1 in templateLayouts) {
            data.colorData[layout1.color] = ""
            colorMap[layout1.color] = layout1.layoutId
        }
        data.selectedColor = layout.color //找到默认选中的颜色。
        // This background rule runs on every initParamData call, each refresh included, and not
        // only on clicks.
        if (layout.backgrounds == null || layout.backgrounds.isEmpty()) {
            dynamicItemVO.setBackgroundId(layout.color) //无背景时用颜色作为背景id
        }

        data.listener = object : View.OnClickListener {
            override fun onClick(view: View) { //切换颜色
                val wdCircleColorButton = view as WDCircleColorButton
                wdCircleColorButton.isSelected = true
                for (button in colorRoundButtonsView.colorRoundButtons) {
                    if (view != button) {
                        button.isSelected = false
                        if (button.parent != null && (button.parent as ViewGroup).getChildAt(1) != null) {
                            (button.parent as ViewGroup).getChildAt(1).visibility = View.INVISIBLE
                        }
                    }
                }
                // The tag is used as the color key, and a tag absent from colorMap sets layoutId
                // to null. layoutId is set first because the lookup below reads it.
                dynamicItemVO.layoutId = colorMap[wdCircleColorButton.getTag()]
                // This checks the layout just selected.
                val selectedLayout = DynamicPCUManager.getInstance().getLayout(dynamicItemVO.templateId, dynamicItemVO.layoutId)
                // Same rule as for the initial layout: a layout with no backgrounds gets its color
                // as background id, while a layout with backgrounds keeps the previous id.
                if (selectedLayout.backgrounds == null || selectedLayout.backgrounds.isEmpty()) {
                    dynamicItemVO.setBackgroundId(wdCircleColorButton.getTag() as String) //无背景时用颜色作为背景id
                }
                fragment.refreshPCUView() //重新配置初始化图片。
            }
        }

        return data
    }
}
