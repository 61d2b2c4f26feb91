/*
 * Combines the rotate button, the sentiment picker and the add-text button in one centred
 * horizontal row, and chooses which of them appear from the current template and layout.
 * createView builds all three child views through their own factories, each given the same
 * properties, and then initVisible fills the row. refreshWhenPageVisible rebuilds the row first
 * and then lets each child factory refresh its own view. A child placed in the row can therefore
 * still hide itself, as the rotate button does for templates without rotate support.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.LinearLayout.HORIZONTAL
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment

class RotateOrSentimentAndAddTextFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var rotate: View
    lateinit var sentiment: View
    lateinit var addText: View
    lateinit var linearLayout: LinearLayout
    /**
     * The child factories are kept so refreshWhenPageVisible can forward to them; their views are
     * created only in createView.
     */
    var addTextFactory: AddTextFactory = AddTextFactory(properties)
    var rotateCanvasFactory: RotateButtonFactory = RotateButtonFactory(properties)
    var sentimentPickerFactory: SentimentPickerFactory = SentimentPickerFactory(properties)
    /**
     * Weights split the row among the children present: rotate or sentiment takes 3 parts and add
     * text 2, so with both shown the first gets 3/5 of the width, and a lone child fills the row.
     */
    val sentimentLp = LinearLayout.LayoutParams(0, WRAP_CONTENT).also {
        it.weight = 3.0f
    }
    val rotateLp = LinearLayout.LayoutParams(0, WRAP_CONTENT).also {
        it.weight = 3.0f
    }
    val addTextLp = LinearLayout.LayoutParams(0, WRAP_CONTENT).also {
        it.weight = 2.0f
    }

    override fun createView(data: Any?, parent: LinearLayout?): View {
        // Children are created with no parent, so this factory decides whether and where they are
        // attached.
        addText = addTextFactory.createView(data, null)
        rotate = rotateCanvasFactory.createView(data, null)
        sentiment = sentimentPickerFactory.createView(data, null)
        linearLayout = LinearLayout(fragment.requireActivity())
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = HORIZONTAL
        initVisible(fragment)
        return linearLayout
    }

    /**
     * 根据模板来判断展示哪些按钮：如果是多布局，就展示旋转按钮，否则如果是多背景，就展示背景按钮；如果模板没有caption槽位，就把添加文本也加进去
     */
    private fun initVisible(context: DynamicFragment) {
        val activeDynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(context.templateId)
        val template = DynamicPCUManager.getInstance().getTemplate(context.templateId)
        val currentLayout = DynamicPCUManager.getInstance().getLayout(activeDynamicItem.templateId, activeDynamicItem.layoutId)
        // Clearing first lets initVisible run on every refresh without adding a view twice, since
        // a view that still has a parent cannot be added again.
        linearLayout.removeAllViews()

        // A template with two layouts shows the rotate button even if its layout has several
        // backgrounds; one layout with three backgrounds shows the sentiment picker. Rotate takes
        // sentimentLp and sentiment takes rotateLp, but both have weight 3, so the widths are the
        // same.
        if (null != template.layouts && template.layouts.size > 1) {
            /**
             * 多布局
             */
            linearLayout.addView(rotate, sentimentLp)
        } else {
            /**
             * 单布局
             */
            if (null != currentLayout.backgrounds && currentLayout.backgrounds.size > 1) {
                linearLayout.addView(sentiment, rotateLp)
            }
        }
        /**
         * 如果模板没有caption槽位，就展示添加文本按钮
         */
        if (null == currentLayout.captionSlots || currentLayout.captionSlots.isEmpty()) {
            // A null or empty captionSlots list adds the add-text button after whichever other
            // button was chosen, or on its own.
            linearLayout.addView(addText, addTextLp)
        }
    }

    override fun refreshWhenPageVisible() {
        // The row is rebuilt first because a rotate click changes the item's layout, which changes
        // the backgrounds and captionSlots checked there.
        initVisible(fragment)
        // All three children refresh even when they are not in the row; rotate's refresh reads its
        // lateinit view, which createView has already set.
        rotateCanvasFactory.refreshWhenPageVisible()
        sentimentPickerFactory.refreshWhenPageVisible()
        addTextFactory.refreshWhenPageVisible()
    }
}
