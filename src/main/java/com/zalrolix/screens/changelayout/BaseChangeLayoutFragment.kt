/*
 * An abstract fragment that shows a horizontal preview of layout items above an embedded photo
 * picker, and turns picked photos into cart items for upload. On view creation it sets up the
 * toolbar, then the ChangeLayoutPreviewView loaded with dataList at initialPosition, then the
 * SelectPhotoBottomView, and registers itself as the static picker updater so
 * internalPhotoWillSelect can refuse selections. Subclasses supply the data, the photo cap and the
 * margins, and handle done, cancel and back through onPhotoDismiss. addPhotoToCartItem adds photos
 * to the shared MDCart, and onDestroy clears the static updater only while it still points at this
 * fragment.
 */
package com.zalrolix.screens.changelayout

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PickerMode
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.FragmentSelectPhotoChangeLayoutBinding
import com.zalrolix.screens.MDBaseFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.upload.MDUploadController
import com.zalrolix.views.pcuview.PCUView

/**
 * Base fragment for choosing a layout and picking photos for it
 */
abstract class BaseChangeLayoutFragment<T, H : RecyclerView.ViewHolder> :
    MDBaseFragment(), SelectPhotoMainFragment.InternalSelectPhotoUpdater, OnCreateViewHolder<H>,
    OnBindViewHolder<H> {
    /**
     * Assigned in onCreateView and used by initView and the toolbar helpers, so none of them may
     * run before the view is inflated.
     */
    private lateinit var binding: FragmentSelectPhotoChangeLayoutBinding

    /**
     * Assigned in initView, so currentSelectedItem, setCurrentPosition and updateChangeLayout
     * throw UninitializedPropertyAccessException if used before onViewCreated.
     */
    private lateinit var preView: ChangeLayoutPreviewView<T, H>

    /**
     * currently selected photos
     */
    val selectedPhotos: MutableList<DynamicPhoto> = mutableListOf()

    /**
     * current added cart items
     */
    val cartItems: MutableList<MDCartItem> = mutableListOf()

    /**
     * Assigned in initView; onStart, onActivityResult and onBackPress all call into it and so
     * depend on the view having been created first.
     */
    protected lateinit var picker: SelectPhotoBottomView
        private set

    /**
     * Read again on every updateChangeLayout and inside the centering lambda by position, so a
     * subclass may return a changed list and then call updateChangeLayout.
     */
    abstract val dataList: List<T>

    abstract val initialPosition: Int

    /**
     * Compared with selectedPhotos.size in internalPhotoWillSelect: with a cap of 4 and 4 photos
     * already selected, the next pick is refused with a dialog.
     */
    abstract val maxLayoutSize: Int
    abstract val itemSpace: Int

    /**
     * Receives true from the picker's done button, and false from the picker's cancel and from the
     * toolbar's back arrow.
     */
    abstract fun onPhotoDismiss(clickDone: Boolean)

    /**
     * Counted on both sides of the item when the preview offset is computed.
     */
    abstract fun getItemHorizontalMargin(item: T): Int

    protected val currentSelectedItem: T?
        get() = preView.getCurrentItem()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSelectPhotoChangeLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        initToolBar()
        preView = ChangeLayoutPreviewView(requireContext())
        binding.changeLayout.addView(preView)

        // The offset is half of what remains after the item width and both margins: a 1080 px
        // screen on a PHONE_1x2 device gives a width of 810, and with a margin of 20 the offset is
        // (1080 - (810 + 40)) / 2 = 115.
        preView.setup(this, this) { position ->
            // horizontal offset that centers each layout item on screen
            (DeviceUtil.getScreenSize(context)
                .width - (layoutItemWidth + getItemHorizontalMargin(dataList[position]) * 2)) / 2
        }

        preView.setLayoutData(dataList)

        // Runs after setLayoutData so the initial position refers to items that are already
        // loaded.
        setCurrentPosition(initialPosition)
        ///////////////////////////////////////////////////////////////////////////////////////
        // For Photo Picker
        ///////////////////////////////////////////////////////////////////////////////////////
        picker = SelectPhotoBottomView(
            context,
            parentFragmentManager,
            false,
            true,
            false,
            false,
            true,
            false,
            null
        )

        picker.setSelectPhotoBottomViewListener(object :
            SelectPhotoBottomView.ISelectPhotoBottomViewListener {
            override fun onPickerDoneClick() {
                onPhotoDismiss(true)
            }

            override fun onPickerCancel() {
                onPhotoDismiss(false)
            }
        })
        picker.setEnableDeselectPhoto(true)
        picker.setHideBottomBar50Percent(true)
        picker.setFPHideBottomBar(true)
        picker.setShowTopBar(true)

        picker.setSkipPbTitleUpdateLogic(true)
        // The updater is static and is set before showSelectPhoto, so the picker's selection
        // checks reach this fragment from the first pick.
        SelectPhotoMainFragment.internalSelectPhotoUpdater = this

        picker.showSelectPhoto(binding.flSelectPhoto, binding.flSelectPhoto)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from another screen.
        picker.setLatestAlbum()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so that the picker can finish flows it started itself.
        picker.onActivityResult(requestCode, resultCode, data)
    }

    protected fun initToolBar() {
        /* Initialize toolbar. */
        binding.toolbar.title = getString(R.string.TXT_CHOOSE_LAYOUT)
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        binding.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left)
        binding.toolbar.setNavigationOnClickListener {
            // The back arrow is handled the same way as a picker cancel.
            onPhotoDismiss(false)
        }
    }

    protected fun setToolBarTitle(str: String) {
        binding.toolbar.title = str
    }

    protected fun setCurrentPosition(position: Int) {
        preView.setCurrentPosition(position)
    }

    /**
     * Asks the DynamicViewManager singleton for view parameters sized to width by height, plus the
     * photo and caption slot ids for the item's template and layout, and builds the view from all
     * of them.
     */
    protected fun generatePCUView(item: DynamicItem, width: Int, height: Int): PCUView {
        val dynamicViewParamsMap = DynamicViewManager.getInstance()
            .getViewParamsMapForDynamicItem(item, width, height)
        val photoSlotIds =
            DynamicViewManager.getInstance().getPhotoSlotIdList(item.templateId, item.layoutId)
        val captionSlotIds =
            DynamicViewManager.getInstance().getCaptionSlotIdList(item.templateId, item.layoutId)
        return DynamicViewManager.getInstance().initView(
            requireContext(),
            item,
            dynamicViewParamsMap,
            photoSlotIds,
            captionSlotIds,
            PCUView.ViewFlag(false, true, false, false),
            null
        )
    }

    protected fun updateChangeLayout() {
        preView.setLayoutData(dataList)
        // Resets to the first item rather than initialPosition, since the reloaded list may be
        // shorter.
        setCurrentPosition(0)
    }

    fun onBackPress(): Boolean {
        // The host calls this and gets back the picker's own result, which tells whether the back
        // press was consumed.
        return picker.onBackPressed()
    }

    override fun onDestroy() {
        // The identity check leaves alone an updater that a newer fragment registered after this
        // one.
        if (SelectPhotoMainFragment.internalSelectPhotoUpdater === this) {
            SelectPhotoMainFragment.internalSelectPhotoUpdater = null
        }
        super.onDestroy()
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //  BEGIN
    //  Helping functions to support Pick Photo workflow.
    ///////////////////////////////////////////////////////////////////////////////////

    override fun internalPhotoWillSelect(
        albumName: String?,
        selectedPhoto: Photo?,
        params: CustomParams?
    ): PhotoWillSelectReturnType {
        // Not allow multiple selections to exceed the cap.
        if (selectedPhotos.size >= maxLayoutSize) {
            // The current count is formatted into both the dialog title and its content.
            val popupType = PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
            popupType.setDialog(
                java.lang.String.format(
                    FPLocalize.getString(R.string.TXT_MAX_PHOTO_WARNING_TITLE),
                    selectedPhotos.size
                ),
                java.lang.String.format(
                    FPLocalize.getString(R.string.TXT_MAX_PHOTO_WARNING_CONTENT),
                    selectedPhotos.size
                )
            )
            return popupType
        }
        // selectedPhoto is forced non-null, so a null photo throws. An empty or null size string
        // skips the size check and lets the photo through.
        val photoSize = selectedPhoto!!.size
        if (!TextUtils.isEmpty(photoSize)) {
            // toLong throws NumberFormatException on a non-numeric size string. A photo larger
            // than the limit gets the file-too-large dialog instead of being selected.
            if (photoSize.toLong() > 52428800) {
                val popupType = PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                popupType.setDialog(
                    FPLocalize.getString(com.zalrolix.fplib.R.string.TXT_FILE_TOO_LARGE_TITLE),
                    FPLocalize.getString(com.zalrolix.fplib.R.string.TXT_FILE_TOO_LARGE_INFO)

                )
                return popupType
            }
        }
        return PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun enterMultiTilesWorkflow(): Boolean {
        return false
    }

    override fun LaunchLoginViewWithinFlowEvent(activity: Activity?, source: Source?) {}

    override fun ProcessingNextOperation(selectPhotoMainFragment: Fragment?) {}

    override fun getSelectPhotoTitle(pickerMode: PickerMode?, photoDataSourceCount: Int): String? {
        return ""
    }

    override fun willDismissed(): PhotoWillSelectReturnType {
        return PhotoWillSelectReturnType.CAN_SELECT
    }

    override fun showSaveOrderDialog(selectPhotoActivity: Activity?) {}

    override fun dismissed(activity: Activity?) {}

    override fun cancelled() {}

    /**
     * Chooses which MDCart add call to use from the photo source. Local photos pass their path
     * twice and skip the album name, photo id and upload task. JallaTor and Dropbox photos get no
     * fallback path, and any other source passes pathFallBack.
     */
    protected fun addPhotoToCartItem(
        photo: Photo,
        albumName: String?,
        faceResult: WDFaceResult?
    ): MDCartItem {
        var uploadItem: MDCartItem

        if (photo.from === Source.Local) {
            uploadItem = MDCart.getInstance().addPhotoforPCU(photo.path, null, photo.path, photo, false)
            uploadItem.setJustForUpsell(true)
        } else {
            if (photo.from === Source.JallaTor) {
                uploadItem =
                    MDCart.getInstance().addJallaTorPhotoforPCU(photo.path, null, photo.lowResPath, photo, false)
            } else if (photo.from === Source.Dropbox || photo.from === Source.DropboxListAll) {
                uploadItem = MDCart.getInstance().addPhotoforPCU(photo.path, null, photo.lowResPath, photo, false)
            } else {
                uploadItem = MDCart.getInstance().addPhotoforPCU(photo.path, photo.pathFallBack, photo.lowResPath, photo, false)
            }

            uploadItem.setAlbumName(albumName)
            uploadItem.setItemName(photo.name)
            uploadItem.setPhotoId(photo.id, true)
            uploadItem.setJustForUpsell(true)

            // The upload task is keyed by the cart item's id, so it is queued only after the item
            // is in the cart.
            val itemID: String = uploadItem.getItemID()
            MDUploadController.sharedController().addTask(itemID)
        }

        // Store face result in cart item
        if (faceResult != null) {
            // Face data is written to the cart's stored entry looked up by id, not only to the
            // returned object.
            saveFacesDataToPhotoItem(faceResult, uploadItem)
            // Only when a face detect interface is registered does the photo itself get the face
            // data and the cart item get setFaceInfo.
            if (FPLib.getInstance().getFaceDetectInterface() != null) {
                FPLib.getInstance().getFaceDetectInterface()?.saveFacesDataToPhotoItem(faceResult, photo)
                uploadItem.setFaceInfo(faceResult)
            }
        }
        return uploadItem
    }

    private fun saveFacesDataToPhotoItem(faceResult: WDFaceResult?, cartItem: MDCartItem?) {
        if (faceResult != null && cartItem != null) {
            val itemID: String = cartItem.getItemID()
            val eyeCenter: PointF = faceResult.getEyeCenter()
            val allfaces: MutableList<WDFace?> = faceResult.getAllFaces()
            val totalFace: WDFace = faceResult.getTotalFace()
            // An id that is not in the cart ends the method without writing anything.
            val item: MDCartItem = MDCart.getInstance().getItemByItemID(itemID) ?: return
            item.setEyeCenterX(eyeCenter.x.toDouble())
            item.setEyeCenterY(eyeCenter.y.toDouble())
            item.setFaces(allfaces)
            item.setTotalFace(totalFace)
        }
    }

    /**
     * Get device factor for reset layout item width
     * @return float factor
     */
    private val factorByDeviceType: Float
        get() = when (DeviceUtil.checkDeviceType(FPLib.getInstance().application)) {
            // Smaller factors give narrower items on these device types; any other type uses 0.8.
            CommonUtils.DeviceType.PAD_3x4 -> 0.6f
            CommonUtils.DeviceType.PHONE_3_5 -> 0.65f
            CommonUtils.DeviceType.PHONE_1x2 -> 0.75f
            else -> 0.8f
        }

    /**
     * Truncated to an integer: a 1080 px screen with factor 0.8 gives 864.
     */
    protected val layoutItemWidth: Int
        get() = (DeviceUtil.getScreenSize(requireContext()).width * factorByDeviceType).toInt()

    companion object {
        // Shared by every instance through the companion object, and it stays 0 until something
        // assigns it.
        var itemHeight = 0

        // Template and layout id keys, defined together with DATA_LAYOUT_ID.
        const val DATA_TEMPLATE_ID = "templateId"

        const val DATA_LAYOUT_ID = "layoutId"
    }
}
