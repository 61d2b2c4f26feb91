/*
 * Builds a switch row that turns photo background removal on or off. Its label is the text of the
 * "remove_background_button" view parameter, or a fixed default when that text is missing or
 * empty. A colored "NEW!" tag goes in front of the label. The switch stays disabled until the view
 * model's removeBackgroundEnable value enables it. Each change of the checked state is forwarded
 * to the fragment. This factory's layout params do not use the uiparam scales.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.TextViewCompat

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.mydeaslib.databinding.MdViewSwitcherBinding

class RemoveBackgroundButtonFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    override fun createView(data: Any?, parent: LinearLayout?): View {
        val viewParam = uiCell.viewParams["remove_background_button"]

        // The view is inflated against parent without attaching to it, so the caller has to add
        // the returned view.
        val viewBinding = MdViewSwitcherBinding.inflate(LayoutInflater.from(fragment.requireContext()), parent, false)
        val root = viewBinding.root
        val textView = viewBinding.title
        // The text shrinks uniformly from 15sp down to 8sp in 1sp steps to fit the fixed row
        // height.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView, 8, 15, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        val text = if (viewParam != null && !TextUtils.isEmpty(viewParam.text)) viewParam.text else {
            "Remove Photo Background"
        }
        val ss = SpannableString("NEW! $text")
        val foregroundColorSpan =
            ForegroundColorSpan(textView.resources.getColor(com.zalrolix.mydeaslib.R.color.colorPrimary))
        // The range 0 to 4 covers exactly "NEW!", leaving the space and the label in the default
        // color.
        ss.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = ss
        // default false
        viewBinding.switcher.isEnabled = false
        // Observed with the fragment's view lifecycle owner, so the switch becomes usable only once
        // the view model reports it as enabled.
        viewModel.removeBackgroundEnable.observe(fragment.viewLifecycleOwner) {
            // Each value the view model emits while the fragment's view is alive replaces the
            // enabled state.
            viewBinding.switcher.isEnabled = it
        }

        // This fires on every checked change, including changes made in code, and passes the new
        // state to the fragment.
        viewBinding.switcher.setOnCheckedChangeListener { _, isChecked ->
            fragment.onRemovePhotoBackground(isChecked)
        }

        return root
    }


    /**
     * Uses wrapped width, a fixed 46dp height and a 12dp top margin, centered, instead of the base
     * class sizing.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DeviceUtil.dp2px(46f)
        )
        layoutParams.gravity = Gravity.CENTER
        layoutParams.topMargin = DeviceUtil.dp2px(12f)
        return layoutParams
    }
}
