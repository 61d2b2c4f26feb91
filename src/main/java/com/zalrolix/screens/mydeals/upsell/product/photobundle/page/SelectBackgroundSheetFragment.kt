/*
 * Shows a non-cancelable bottom sheet with a horizontal, repeating list of background swatches
 * taken from the shared BackgroundManager list. The selection state lives in that singleton.
 * Tapping an item moves the current selectBackgroundInfo into preBackgroundInfo, makes the item
 * the new selection and fires colorSelectedCallBack. Cancel puts preBackgroundInfo back as the
 * selection and fires the callback again. Select keeps the new choice. Both buttons clear
 * preBackgroundInfo and close the sheet, so colorSelectedCallBack must be assigned before the user
 * can tap anything.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentSelectBackgroundBinding
import com.zalrolix.mydeaslib.databinding.MdItemCustomBackgroundBinding
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.ImageTouchView
import java.util.Locale

class SelectBackgroundSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: MdFragmentSelectBackgroundBinding

    /**
     * Must be set by the host before a tap or a restoring Cancel, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var colorSelectedCallBack: ColorSelectedCallBack

    companion object {
        /**
         * Turning off isCancelable stops back press and outside touches from closing the sheet, so
         * it closes only through Cancel or Select, and both clear preBackgroundInfo.
         */
        @JvmStatic
        fun newInstance(): SelectBackgroundSheetFragment
                = SelectBackgroundSheetFragment().also { it.isCancelable = false }
    }

    override fun getTheme(): Int = R.style.Theme_NoWiredStrapInNavigationBar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding must exist before initView and updateView run, because both read it.
        binding = MdFragmentSelectBackgroundBinding.inflate(inflater)
        initView()
        updateView()
        return binding.root
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.colorRecyclerView.layoutManager = layoutManager

        // Cancel returns to the selection held before the latest tap, flipping the isSelect flags
        // so the markers match. When nothing was tapped, preBackgroundInfo is null and the current
        // selection stays.
        binding.tvCancel.setOnClickListener {
            if (BackgroundManager.getInstance().preBackgroundInfo != null) {
                BackgroundManager.getInstance().selectBackgroundInfo.isSelect = false
                BackgroundManager.getInstance().preBackgroundInfo.isSelect = true
                BackgroundManager.getInstance().selectBackgroundInfo =
                    BackgroundManager.getInstance().preBackgroundInfo
                colorSelectedCallBack.colorSelected()
            }
            BackgroundManager.getInstance().preBackgroundInfo = null
            dismiss()
        }

        // Select keeps whatever is selected now. Clearing preBackgroundInfo stops a later Cancel
        // from rolling it back.
        binding.tvSelect.setOnClickListener {
            BackgroundManager.getInstance().preBackgroundInfo = null
            dismiss()
        }
    }

    /**
     * Public so callers can rebuild the adapter from the manager's current list. It needs the
     * binding, so it only works after onCreateView.
     */
    fun updateView() {
        binding.colorRecyclerView.adapter = ColorAdapter(BackgroundManager.getInstance().backgroundInfoList)
        binding.colorRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Both buttons close through here, so the closed event is logged once per dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        MDAmplitudeEventHelper.getInstance().myDealsDesignerChooseBackgroundClosed()
    }

    inner class ColorAdapter(private var list: List<MDProductFactory.MDSKUInfo.BackgroundInfo>) :
        RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val itemBinding = MdItemCustomBackgroundBinding.inflate(LayoutInflater.from(context), parent, false)
            return ColorViewHolder(itemBinding)
        }

        /**
         * Repeats the list 500 times to give a looping strip. For example, 3 backgrounds give 1500
         * rows, and row 4 shows item 4 % 3 = 1. An empty list gives 0 rows, so the modulo by zero
         * in onBindViewHolder is never reached.
         */
        override fun getItemCount(): Int = list.size * 500

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val data = list[position % list.size]
            // Holders are recycled, so gestures and face info are reset on every bind before new
            // content is shown.
            holder.itemBinding.viewColor.enableGesture(false)
            holder.itemBinding.viewColor.setParentForceInterceptTouchEvent(true)
            holder.itemBinding.viewColor.resetFaceInfo()
            // A non-empty color is parsed with Color.parseColor, which throws on a malformed
            // string. Without a color, an item with no backgroundId is the original photo and is
            // fitted with face detection. Any other item just loads its thumbnail.
            if (!TextUtils.isEmpty(data.color)) {
                holder.itemBinding.tvOriginal.visibility = View.INVISIBLE
                holder.itemBinding.viewColor.background = ColorDrawable(Color.parseColor(data.color))
            } else {
                if (TextUtils.isEmpty(data.backgroundId)) {
                    FPImageLoader.getInstance().displayImage(data.thumbnail, holder.itemBinding.viewColor, object : FPSimpleImageLoadingListener() {
                        // A failure while fitting is caught and printed, so the view keeps the
                        // loaded image without the fit applied.
                        override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                            try {
                                resetImageTouchView(holder.itemBinding.viewColor, loadedImage)
                            } catch (e: Exception) { e.printStackTrace() }
                        }
                    })

                    holder.itemBinding.tvOriginal.visibility = View.VISIBLE
                } else {
                    FPImageLoader.getInstance().displayImage(data.thumbnail, holder.itemBinding.viewColor)
                    holder.itemBinding.tvOriginal.visibility = View.INVISIBLE
                }
            }

            if (data.isSelect) {
                holder.itemBinding.viewSelectBg.visibility = View.VISIBLE
            } else {
                holder.itemBinding.viewSelectBg.visibility = View.INVISIBLE
            }

            // Only one item stays selected: every flag is cleared before this one is set. The old
            // selection is kept in preBackgroundInfo for Cancel.
            holder.itemView.setOnClickListener {
                list.forEach { item -> item.isSelect = false }
                data.isSelect = true
                BackgroundManager.getInstance().preBackgroundInfo = BackgroundManager.getInstance().selectBackgroundInfo
                BackgroundManager.getInstance().selectBackgroundInfo = data
                colorSelectedCallBack.colorSelected()
                // Rebinds every row so the old and new selection markers update together.
                notifyDataSetChanged()
            }
        }

        /**
         * Fits a loaded photo into the swatch. The helper anchors to the top with the Fill option,
         * has zero bleeding, and uses the view's current width and height as both view and frame
         * size. For example, a 120 by 160 view gives sizeType "120x160". Face info comes from the
         * selected cart item before ResetMeta, doFaceDetect and applyNoBlankLimit run, and only
         * then is the helper handed to the view.
         */
        fun resetImageTouchView(mPhotoView: ImageTouchView, loadedImage: Bitmap) {
            mPhotoView.setImageBitmap(loadedImage)
            val maskHelper = object : UpsellPhotoEditHelper() {
                override fun getProperRectAnchor(): MDPhotoEditHelper.ProperRectAnchor {
                    return MDPhotoEditHelper.ProperRectAnchor.VTop
                }

                override fun getCurrentOption(): MDPhotoEditHelper.ProperRectOption {
                    return MDPhotoEditHelper.ProperRectOption.Fill
                }
            }

            maskHelper.bitmap = MDPhotoEditHelper.BitmapObject(loadedImage.width, loadedImage.height)
            maskHelper.initFaceInfo(MDUpsellManager.getInstance().getSelectedCartItem())
            maskHelper.setBleeding(RectF(0f, 0f, 0f, 0f))
            maskHelper.viewSize = SizeF(mPhotoView.width, mPhotoView.height)
            maskHelper.frameSize = SizeF(mPhotoView.width, mPhotoView.height)
            val sizeType = String.format(Locale.getDefault(), "%dx%d", mPhotoView.width, mPhotoView.height)
            maskHelper.sizeType = sizeType

            maskHelper.ResetMeta()
            maskHelper.doFaceDetect()
            maskHelper.applyNoBlankLimit()

            mPhotoView.setInitialMaskHelper_AlwaysApplyFilter(maskHelper)
        }

        /**
         * ViewHolder
         */
        inner class ColorViewHolder(var itemBinding: MdItemCustomBackgroundBinding) : RecyclerView.ViewHolder(itemBinding.root)
    }

    /**
     * Called after each selection change from a tap, and again when Cancel restores the previous
     * selection.
     */
    interface ColorSelectedCallBack {
        fun colorSelected()
    }
}
