/*
 * Wraps a subclass's content view in a loading layout whose overlay and loading indicator are
 * shown over it, driven by a LiveData of PageState. Subclasses supply createView, and onCreateView
 * must run before any overlay or loading call. observeSate maps Loading to showLoading, Complete
 * to hideLoading, and Error to processError. Errors leave the overlay up and open an alert dialog,
 * and only the latest dialog is kept for dismissal in onDestroy.
 */
package com.zalrolix.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.zalrolix.wrenda.helper.HttpHelper
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentBaseLoadingBinding
import com.zalrolix.utils.BackendException
import com.zalrolix.utils.MissingCrucialDataException
import com.zalrolix.utils.resourceToColor

abstract class MDBaseStateFragment : MDBaseFragment() {
    private var alertDialog: AlertDialog? = null
    /**
     * Set only in onCreateView, so touching the overlay or loading views earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pBinding: MdFragmentBaseLoadingBinding

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        pBinding = MdFragmentBaseLoadingBinding.inflate(inflater, container, false)
        val view = createView(inflater, container, savedInstanceState)
        // Content is added after the layout is inflated, so the later bringToFront calls are
        // needed to lift the overlay and indicator above it.
        pBinding.root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return pBinding.root
    }

    /**
     * With no argument, the default resource is converted to a color at each call.
     */
    fun setOverlayColor(color: Int = R.color.gray_colors_page_background_light.resourceToColor()) {
        pBinding.overlay.setBackgroundColor(color)
    }

    fun showLoading() {
        // The overlay is raised first and the indicator second, so the indicator ends up drawn
        // above the overlay.
        pBinding.overlay.bringToFront()
        pBinding.loading.bringToFront()
        pBinding.loading.visibility = View.VISIBLE
        pBinding.overlay.visibility = View.VISIBLE
    }

    fun hideLoading() {
        pBinding.loading.visibility = View.GONE
        pBinding.overlay.visibility = View.GONE
    }

    open fun showError(e: Throwable) {
        pBinding.overlay.bringToFront()
        // The overlay stays visible without the indicator, blocking the content while the dialog
        // is open.
        pBinding.loading.visibility = View.GONE
        pBinding.overlay.visibility = View.VISIBLE
        // Any exception from building the message or showing the dialog is printed and dropped, so
        // the overlay stays visible.
        try {
            if (e is BackendException)
                showAlertDialog(e.message)
            else
                showAlertDialog(HttpHelper.handleJsonException().optString("message"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun observeSate(pageState: LiveData<PageState>) {
        // Bound to the view lifecycle, so no updates arrive after the view is destroyed.
        pageState.observe(viewLifecycleOwner) {
            when (it) {
                is PageState.Loading -> {
                    showLoading()
                }
                is PageState.Complete -> {
                    hideLoading()
                }
                is PageState.Error -> {
                    processError(it)
                }
            }
        }
    }

    /**
     * Handle error reported from PageState
     */
    open fun processError(it: PageState.Error) {
        // 如果缺少必要的数据，返回主启动页面
        if (it.e is MissingCrucialDataException) {
            AppUtil.launchMainLauncherActivity(activity as Context?)
        } else {
            showError(it.e)
        }
    }

    fun showAlertDialog(msg: String?, title: String? = null) {
        try {
            if (alertDialog != null) {
                // Closing the previous dialog keeps at most one tracked dialog open.
                alertDialog?.dismiss()
            }
            val alertBuilder = AlertDialog.Builder(requireContext())
            // A null message or title is skipped, so passing both as null shows an empty dialog.
            if (msg != null) alertBuilder.setMessage(msg)
            if (title != null) alertBuilder.setTitle(title)
            alertDialog = alertBuilder.create()
            alertDialog!!.show()
        } catch (ignore: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Closes the last dialog that was shown, and any exception from dismiss is ignored.
            alertDialog?.dismiss()
        } catch (ignore: Exception) {
        }
    }
}
