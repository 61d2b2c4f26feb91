/*
 * Builds the rotate button for the dynamic product page and keeps it in step with the active item.
 * createView makes a RotateButtonView and wires a click handler that moves the active
 * DynamicItemManager item to another layout of its template. It then calls refreshWhenPageVisible,
 * which sets the button's visibility, text and enabled state. rotateView is lateinit, so
 * refreshWhenPageVisible must not run before createView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateButtonView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateView

class RotateButtonFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var rotateView: RotateButtonView

    override fun createView(data: Any?, parent: LinearLayout?): View {
        // Each call replaces the stored rotateView; the click handler and later refreshes act on
        // the newest one.
        rotateView = RotateButtonView(fragment.requireActivity())
        rotateView.onClick {
            // The item, template and current layout are read at click time, not at creation, so
            // each click starts from whatever layout the item holds by then.
            val activeDynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
            val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
            val currentLayout = DynamicPCUManager.getInstance().getLayout(activeDynamicItem.templateId, activeDynamicItem.layoutId)
            // Switch to the first layout that differs from the current one
            for (layout in template.layouts) {
                if (!TextUtils.equals(layout.layoutId, currentLayout.layoutId)) {
                    activeDynamicItem.layoutId = layout.layoutId
                    // If the new layout has no default background, the item keeps its previous
                    // backgroundId.
                    if (layout.defaultBackground != null) {
                        activeDynamicItem.backgroundId = layout.defaultBackground.backgroundId
                    }
                    break
                }
            }
            // Runs even when no other layout was found, so the view is redrawn in either case.
            fragment.refreshPCUView(true)

        }
        refreshWhenPageVisible()
        return rotateView
    }

    override fun refreshWhenPageVisible() {
        val activeDynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(fragment.templateId)
        val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        // Unsupported templates hide the button and skip the text and enabled updates below.
        if (!template.isRotateSupported) {
            rotateView.visibility = View.GONE
            return
        }
        rotateView.apply {
            // setContent runs only inside the notNullOrEmpty block, while setViewParam is applied
            // either way.
            uiparam?.text?.notNullOrEmpty {
                setContent(uiparam!!.text)
            }
            setViewParam(uiparam)
            // The button can be pressed only once the active item reports a photo added, and this
            // is rechecked on every refresh.
            isEnabled = activeDynamicItem.hasPhotoAdded()
            // Needed because an earlier refresh may have set the button to GONE.
            visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the base params but lets the button size to its content horizontally.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
