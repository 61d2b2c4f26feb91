/*
 * Controls whether the select-photo screen shows the premade-books banner and its premade strip,
 * with newInstance picking a subclass for each photo Source. Callers must call bind first, because
 * binding and parent are lateinit and are read by every banner method. Subclasses override
 * getPreMadeCount to feed updateBanner and initLayoutBannerVisible to replace the default of
 * hiding the banner. onClear releases the cached banner bitmaps when the screen no longer needs
 * them.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.databinding.FplibFragmentSelectphotoBinding
import com.zalrolix.fplib.tools.PersistData
import com.zalrolix.fplib.workflow.selectphoto.common.Source

open class SelectPhotoPBHelper {
    protected val ratio_landscape = 4.8686132f
    protected val ratio_portrait = 2.7272727f

    protected var m_banner_social_buttoninfo: BannerButtonInfo? = null
    protected var m_banner_social_buttoninfo_portrait = BannerButtonInfo(0.4533f, 0.4379f, 0.5066f, 0.4509f)
    protected var m_banner_social_buttoninfo_landscape = BannerButtonInfo(0.3883f, 0.5072f, 0.5562f, 0.3284f)
    /**
     * These are cached banner bitmaps; onClear recycles them and sets them to null.
     */
    protected var m_bmp_banner_portrait: Bitmap? = null
    protected var m_bmp_banner_landscape: Bitmap? = null
    /**
     * bind sets this; reading it before bind throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FplibFragmentSelectphotoBinding
    lateinit var parent: SelectPhotoMainFragment
    /**
     * The banner can appear only when this is true; subclasses may override it.
     */
    open var isCreateNewBook: Boolean = false

    companion object {
        /**
         * The when has no else branch, so a new Source constant without a matching branch stops
         * compilation. Both Dropbox constants share one helper type, and each call returns a fresh
         * instance.
         */
        fun newInstance(source: Source): SelectPhotoPBHelper {
            return when (source) {
                Source.Unknown -> SelectPhotoPBHelper()
                Source.Local -> LocalSelectPhotoPBHelper()
                Source.Instagram -> InstgramSelectPhotoHelper()
                Source.RecentPhotos -> RecentSelectPhotoHelper()
                Source.JallaTor -> FreePrintSelectPhotoHelper()
                Source.SnapFish -> SnapFishSelectPhotoHelper()
                Source.Facebook -> FacebookSelectPhotoHelper()
                Source.GoogleDrive -> GDriveSelectPhotoHelper()
                Source.Picasa -> PicasaSelectPhotoHelper()
                Source.Dropbox, Source.DropboxListAll-> DropBoxSelectPhotoHelper()
                Source.OneDrive -> OneDriveSelectPhotoHelper()
            }

        }
    }

    /**
     * This must run before initLayoutBannerVisible or initBannerForPhotoBook, since both read
     * binding.
     */
    fun bind(viewBinding: FplibFragmentSelectphotoBinding, parent: SelectPhotoMainFragment) {
        this.binding = viewBinding
        this.parent = parent
    }

    /**
     * By default the banner is hidden; FreePrintSelectPhotoHelper replaces this with the full
     * visibility decision.
     */
    open fun initLayoutBannerVisible() {
        binding.layoutBanner.visibility = View.GONE
    }

    /**
     * Zero means updateBanner hides the premade strip for every source that does not override
     * this.
     */
    open fun getPreMadeCount() : Int {
        return 0
    }

    /**
     * This acts only in the PhotoBooks app; elsewhere the layout keeps its current visibility. For
     * example, a count of 3 makes it VISIBLE and 0 makes it GONE.
     */
    fun updateBanner(m_layout_banner_premade: FrameLayout) {
        if (AppInfo.getAppName() === APP_NAME.PhotoBooks) {
            if (FPLib.getInstance().selectPhotoCommonInterface != null && getPreMadeCount() > 0) {
                m_layout_banner_premade.visibility = View.VISIBLE
            } else {
                m_layout_banner_premade.visibility = View.GONE
            }
        }
    }

    /**
     * This is empty here; FreePrintSelectPhotoHelper attaches it to the see-my-books click.
     */
    protected open fun jumpToMyBooksJallatorBooks() {

    }

    /**
     * Each bitmap is recycled and then nulled, so a second call skips it.
     */
    fun onClear() {
        if (m_bmp_banner_portrait != null) {
            m_bmp_banner_portrait!!.recycle()
            m_bmp_banner_portrait = null
        }
        if (m_bmp_banner_landscape != null) {
            m_bmp_banner_landscape!!.recycle()
            m_bmp_banner_landscape = null
        }
    }

    /**
     * New premade books always show the banner. Otherwise it shows only if premade books exist and
     * the close flag is unset. Example: new false, premade true and flag true gives GONE. Unlike
     * initLayoutBannerVisible, this is not open and attaches no listeners.
     */
    fun initBannerForPhotoBook() {
        val layout_banner = binding.layoutBanner
        if (AppInfo.getAppName() === APP_NAME.PhotoBooks) {
            val bHasClickClosePremade = PersistData.instance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false)
            if (isCreateNewBook && !parent.isSelectPhotoAddPagesMode) {
                if (FPLib.getInstance().selectPhotoCommonInterface != null && FPLib.getInstance().selectPhotoCommonInterface.hasNewPremadeBooks()) {
                    layout_banner.visibility = View.VISIBLE
                } else if (!bHasClickClosePremade && FPLib.getInstance().selectPhotoCommonInterface != null && FPLib.getInstance().selectPhotoCommonInterface.hasPremadeBooks()) {
                    layout_banner.visibility = View.VISIBLE
                } else {
                    layout_banner.visibility = View.GONE
                }
                val layout_banner_premade = binding.layoutBannerPremade
                updateBanner(layout_banner_premade)
            } else {
                layout_banner.visibility = View.GONE
            }
        }
    }

}
