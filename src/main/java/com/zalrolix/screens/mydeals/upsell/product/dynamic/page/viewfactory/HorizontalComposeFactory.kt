/*
 * Reads child definitions from the childs object in the cell's addition JSON, turns each into a
 * factory at construction, and lays their views side by side. Each child's view is kept by key so
 * refreshWhenPageVisible can let the child refresh itself and then recompute its weight. Weights
 * are only adjusted for views that createView has already stored.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

//  Compose a few child factories into a horizontal LinearLayout
class HorizontalComposeFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    val childsFactories = HashMap<String, IDynamicControlLayoutViewFactory>()
    val childsViews = HashMap<String, View>()
    lateinit var layout: LinearLayout

    init {
        val childs: JSONObject? = properties.uiparam?.addition?.optJSONObject("childs")
        childs?.let { chidrenJson ->
            val keys = chidrenJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Entries that are not objects, or whose key yields no factory, are skipped;
                // HashMap has no fixed iteration order, so the row order need not follow the JSON
                // order.
                val child = chidrenJson.optJSONObject(key) ?: continue
                val viewParam = DynamicUiCell.ViewParam(child)
                val factory = DynamicControlLayoutViewSelector.getFactoryByKey(fragment, key, viewParam) ?: continue
                childsFactories[key] = factory
            }
        }
    }

    override fun createView(data: Any?, parent: LinearLayout?): View {
        layout = LinearLayout(parent!!.context).apply {
            id = R.id.horizontal_compose
        }
        childsFactories.forEach {
            // Children receive the outer parent, not the new horizontal layout, as their parent
            // argument.
            val child = it.value.createView(data, parent).also { view ->
                childsViews[it.key] = view
            }
            layout.addView(
                child,
                LinearLayout.LayoutParams(0, MATCH_PARENT).apply {
                    weight = it.value.uiparam?.weight ?: 1f
                },
            )
        }
        return layout
    }

    override fun refreshWhenPageVisible() {
        childsFactories.forEach {
            it.value.refreshWhenPageVisible()
            childsViews[it.key]?.also { child ->
                (child.layoutParams as LinearLayout.LayoutParams).apply {
                    // A GONE child gets weight 0 so the others share its space; a visible one
                    // returns to its configured weight, or 1 by default.
                    weight = if (child.visibility == View.GONE) 0f else (it.value.uiparam?.weight ?: 1f)

                    child.layoutParams = this
                }
            }
        }
    }

    companion object {
        private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
