/*
 * Turns a UI cell's view keys into the factory for the control area of a dynamic product page.
 * getFactory walks the cell's sorted view entries and asks getFactoryByKey for a factory for each
 * one. One factory is returned as is, several are wrapped in a VerticalComposeFactory, and none
 * gives an EmptyViewFactory. getFactoryByKey finds the key's view param, drops keys that are
 * hidden or unconfigured, and picks a concrete factory by key name.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

object DynamicControlLayoutViewSelector {

    fun getFactory(
        dynamicFragment: DynamicFragment,
        uiCell: DynamicUiCell
    ): IDynamicControlLayoutViewFactory {


        val factoryList = ArrayList<IDynamicControlLayoutViewFactory>()
        // These properties, with a null view param, are used only for the wrapper factories; each
        // child factory gets its own properties in getFactoryByKey.
        val properties = IDynamicControlLayoutViewFactory.Properties(dynamicFragment, null)

        // factoryList follows the sortViews order, and keys whose factory is null are skipped. The
        // keys come from the uiCell argument, while their params are read from
        // fragment.designUiCell.
        for (entry in with(DynamicUiCellUtils) { uiCell.sortViews() }) {
            val value = getFactoryByKey(dynamicFragment, entry.key) ?: continue
            factoryList.add(value)
        }

        // Example: if front_back_toggle and color_round_buttons are both shown, the result is a
        // VerticalComposeFactory of two; if only one is shown, it is that factory itself; if none
        // is shown, it is an EmptyViewFactory.
        return when (factoryList.size) {
            1 -> {
                factoryList[0]
            }
            else -> {
                if (factoryList.size > 1) {
                    VerticalComposeFactory(factoryList, properties)
                } else {
                    EmptyViewFactory(properties)
                }
            }
        }
    }

    fun getFactoryByKey(
        fragment: DynamicFragment,
        key: String,
        uiParam: DynamicUiCell.ViewParam? = null
    ): IDynamicControlLayoutViewFactory? {

        val uiCell = fragment.designUiCell

        // A uiParam passed in takes precedence; otherwise the param is looked up by key in the
        // fragment's designUiCell.
        var param = uiParam
        if (param == null) {
            param = uiCell.viewParams[key]
        }
        if (param == null) return null

        // A param with show set to false yields no factory, the same as a missing param or an
        // unknown key.
        if (!param.show) return null

        // The key is carried in the properties together with the fragment and the param.
        val properties = IDynamicControlLayoutViewFactory.Properties(fragment, param, key)


        return when (key) {
            "front_back_toggle" -> {
                FrontBackButtonFactory(properties)
            }

            "color_round_buttons_by_candidates"->{
                ColorRoundButtonsByCandidatesFactory(properties)
            }
            "change_layout"->{
                ChangeLayoutFactory(properties)
            }
            "size_qty"->{
                SizeAndQtyFactory(properties)
            }
            "size_switch"->{
                SizeSwitchFactory(properties)
            }

            "long_title_check_box"->{
                LongTitleCheckBoxFactory(properties)
            }
            "warning_space_edit"->{
                WarningSpaceViewAndEditFactory(properties)
            }
            "warning_space_edit_qty"->{ //用WarningSpaceEdit替代
                WarningSpaceViewAndEditFactory(properties)
            }

            "edit_button" ->{
                EditButtonFactory(properties)
            }

            //--------------------------------------------common-------------------------------
            /**
             * 合并了 add_text, sentiment, rotate
             */
            "sentiment_edit_text_layout"->{
                RotateOrSentimentAndAddTextFactory(properties)
            }
            "sentiment_by_candidates_edit_text_layout"->{
                SentimentByCandidatesAndAddTextFactory(properties)
            }
            "add_text_button"->{
                AddTextFactory(properties)
            }
            "remove_background_button" ->{
                RemoveBackgroundButtonFactory(properties)
            }
            "color_round_buttons"->{
                ColorRoundButtonsFactory(properties)
            }

            "horizontal_compose" ->{
                HorizontalComposeFactory(properties)
            }

            "rotate_button"->{
                RotateButtonFactory(properties)
            }



            else -> {
                // Unknown keys return null, which getFactory skips.
                null
            }
        }
    }
}
