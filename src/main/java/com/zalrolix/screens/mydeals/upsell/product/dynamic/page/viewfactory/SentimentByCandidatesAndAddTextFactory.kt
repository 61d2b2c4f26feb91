/*
 * Shows the candidate-based sentiment picker and the add-text button side by side in a centred
 * horizontal row. Unlike the rotate-or-sentiment row, both children are always added, once, in
 * createView. refreshWhenPageVisible only forwards to the two child factories, so the row itself
 * is never rebuilt.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.LinearLayout.HORIZONTAL

class SentimentByCandidatesAndAddTextFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {

    lateinit var sentiment: View
    lateinit var addText: View
    lateinit var linearLayout: LinearLayout
    var addTextFactory: AddTextFactory = AddTextFactory(properties)
    var sentimentPickerFactory: SentimentPickerByCandidatesFactory = SentimentPickerByCandidatesFactory(properties)
    /**
     * Both children are always present, so the picker always gets 3/5 of the row width and add
     * text 2/5.
     */
    val sentimentLp = LinearLayout.LayoutParams(0, WRAP_CONTENT).also {
        it.weight = 3.0f
    }
    val addTextLp = LinearLayout.LayoutParams(0, WRAP_CONTENT).also {
        it.weight = 2.0f
    }

    override fun createView(data: Any?, parent: LinearLayout?): View {
        // Children get no parent here, because this row attaches them itself.
        addText = addTextFactory.createView(data, null)
        sentiment = sentimentPickerFactory.createView(data, null)
        linearLayout = LinearLayout(fragment.requireActivity())
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = HORIZONTAL

        linearLayout.addView(sentiment, sentimentLp)
        linearLayout.addView(addText, addTextLp)
        return linearLayout
    }

    /**
     * Visibility and content are left to the child factories, and the row's contents stay fixed.
     */
    override fun refreshWhenPageVisible() {
        sentimentPickerFactory.refreshWhenPageVisible()
        addTextFactory.refreshWhenPageVisible()
    }
}
