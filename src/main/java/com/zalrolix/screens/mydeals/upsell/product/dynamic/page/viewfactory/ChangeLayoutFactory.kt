/*
 * Builds the bold "change layout" button for a dynamic template page. The label comes from the
 * cell's view-param text or a string resource. The tint comes from the param's hex color or
 * colorPrimary. A click goes through NoDoubleClickListener and asks the fragment to show the
 * layout chooser. Visibility follows the template's isSupportChangeLayout and is read again on
 * each refreshWhenPageVisible. Because view is lateinit, that refresh must follow createView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToString
import com.zalrolix.utils.toVisibility

class ChangeLayoutFactory(factoryProperties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(factoryProperties) {

    lateinit var view: TextView
    override fun createView(data: Any?, parent: LinearLayout?): View {
        view = TextView(fragment.requireActivity())
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        view.gravity = Gravity.CENTER
        view.setTextSize(18f)
        // The property is copied to a local val so the null checks below can smart-cast it.
        val uiparam = this.uiparam
        // Only a null text falls back to the resource string, so an empty text gives an empty
        // label.
        if (uiparam?.text != null) {
            view.text = uiparam.text
        } else {
            view.text = R.string.change_layout.resourceToString()
        }

        view.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                fragment.showChangeLayout()
            }

        })
        // A non-empty hex color from the param wins, and a missing param or empty color uses
        // colorPrimary.
        var colorPrimary: Int
        if (uiparam != null) {
            if (!uiparam?.color.isNullOrEmpty()) {
                colorPrimary = ColorUtil.colorWithHexString(uiparam.color)
            } else {
                colorPrimary = fragment.requireActivity()?.resources?.getColor(R.color.colorPrimary)!!
            }
        } else {
            colorPrimary = fragment.requireActivity()?.resources?.getColor(R.color.colorPrimary)!!
        }
        view.setTextColor(
                createColorStateList(
                        colorPrimary,
                        fragment.requireActivity().resources.getColor(R.color.btn_default_holo_gray_color)
                )
        )
        refreshWhenPageVisible()
        return view
    }

    override fun refreshWhenPageVisible() {
        // An unknown template id yields null and hides the button, the same as a template that
        // does not support layout changes.
        val template = DynamicPCUManager.getInstance().getTemplate(fragment.getTemplateId())
        val showChange = if (template != null) {
            template.isSupportChangeLayout
        } else {
            false
        }
        view.visibility = showChange.toVisibility()
    }
}
