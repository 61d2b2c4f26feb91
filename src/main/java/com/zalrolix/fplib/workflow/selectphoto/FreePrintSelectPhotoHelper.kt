/*
 * Decides the premade-books banner for the JallaTor source, which newInstance maps to this class.
 * initLayoutBannerVisible repeats the base initBannerForPhotoBook decision, then wires the close
 * button and the see-my-books link. The close button writes a persisted flag that later runs of
 * that decision read. updateBanner gets its count from the getPreMadeCount override below.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.view.View

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.R
import com.zalrolix.fplib.tools.PersistData

class FreePrintSelectPhotoHelper : SelectPhotoPBHelper() {
    /**
     * This value reaches updateBanner, where any count above zero shows the premade strip.
     */
    override fun getPreMadeCount(): Int {
        return FPLib.getInstance().selectPhotoCommonInterface.jallaTorPremadeCount
    }

    override fun initLayoutBannerVisible() {
        if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
            val layout_banner = binding.layoutBanner
            // Once the close button has stored true, only hasNewPremadeBooks can bring the banner
            // back.
            val bHasClickClosePremade = PersistData.instance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false)
            // Outside new-book creation, or in add-pages mode, the banner is always hidden.
            if (isCreateNewBook && !parent.isSelectPhotoAddPagesMode) {
                if (FPLib.getInstance().selectPhotoCommonInterface != null && FPLib.getInstance().selectPhotoCommonInterface.hasNewPremadeBooks()) {
                    layout_banner.visibility = View.VISIBLE
                } else if (!bHasClickClosePremade && FPLib.getInstance().selectPhotoCommonInterface != null && FPLib.getInstance().selectPhotoCommonInterface.hasPremadeBooks()) {
                    layout_banner.visibility = View.VISIBLE
                } else {
                    layout_banner.visibility = View.GONE
                }
                val layout_banner_premade = binding.layoutBannerPremade
                // The premade strip is decided separately, by getPreMadeCount through
                // updateBanner.
                updateBanner(layout_banner_premade)
            } else {
                layout_banner.visibility = View.GONE
            }
            // The listeners are attached in the PhotoBooks app even when the banner ends up
            // hidden.
            binding.btnClosePremade.setOnClickListener {
                PersistData.instance().putBoolean("premade_books_selectphoto_hasclickclose_instagram", true)
                layout_banner.visibility = View.GONE

            }
            binding.txtPremadeTip2.text = FPLocalize.getString(R.string.TXT_PREMADEBOOK_BANNER_TIP2_INSTAGRAM)
            binding.layoutPremadeSeemybooks.setOnClickListener { jumpToMyBooksJallatorBooks() }
        }
    }
}
