/*
 * Shows a full-screen upsell screen for a signature photo book: preview images in a swipeable
 * pager with a dot indicator, plus an upgrade button and a decline link. onCreate reads the page
 * info from SignatureHelper and finishes at once if there is none. Otherwise it inflates the
 * layout, then calls initView for layout tweaks and click handlers, then updateView to fill in the
 * images. onConfigurationChanged repeats that same inflate, initView, updateView order. Image URLs
 * are picked by the current photo book's print type and rewritten for the device shape and
 * orientation, and either button records the choice in the cart, moves on through SelectSizeHelper
 * and closes this screen.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.wrenda.FBYActivity
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.databinding.ActivitySignaturePagerBinding
import com.zalrolix.wrenda.helper.AmplitudeValueHelper
import com.zalrolix.wrenda.info.SignaturePageInfo
import com.zalrolix.wrenda.mode.PBCart
import com.zalrolix.wrenda.mode.WDPhotoBook
import com.zalrolix.wrenda.mode.WDPhotoBookManager
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI
import com.viewpagerindicator.CirclePageIndicator

class SignaturePagerActivity : FBYActivity() {
    companion object {
        /**
         * Starts the screen with no extras; the content comes from
         * SignatureHelper.signaturePageInfo, which must be set beforehand or the activity finishes
         * immediately.
         */
        fun show(context: Context) {
            Intent(context, SignaturePagerActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }

    private lateinit var binding: ActivitySignaturePagerBinding
    private var signaturePageInfo: SignaturePageInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the window flags are set before any
        // content exists; it runs again whenever focus returns.
        hideSystemUI()
        super.onCreate(savedInstanceState)
        signaturePageInfo = SignatureHelper.signaturePageInfo
        // Returning here leaves binding uninitialized, which is fine because
        // onConfigurationChanged only touches binding when signaturePageInfo is non-null.
        if(signaturePageInfo == null) {
            finish()
            return
        }
        binding = ActivitySignaturePagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        updateView(signaturePageInfo!!)

        // Both tracking events fire only on first creation, not when the view is rebuilt after a
        // configuration change.
        PhotoBookAPI.getsInstance().trackEvent("enter_screen", "signature_po", null)
        AmplitudeValueHelper.sendSignatureBooksAmplitudeEvent(getAmplitudeName("displayed"))
    }

    private fun initView() {
        val isScreenLandscape = DeviceUtil.isScreenLandscape(this)
        // Only landscape changes the inflated layout params: PAD_3x4 devices get spacer weight 0
        // and 230dp side margins on the button, and other devices get weight 1.4 and 30dp margins.
        if(isScreenLandscape) {
            if(DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4){
                (binding.viewSpace.layoutParams as LinearLayout.LayoutParams).weight = 0f
                (binding.btnUpgrade.layoutParams as LinearLayout.LayoutParams).leftMargin = DeviceUtil.dp2px(230f)
                (binding.btnUpgrade.layoutParams as LinearLayout.LayoutParams).rightMargin = DeviceUtil.dp2px(230f)
            } else {
                (binding.viewSpace.layoutParams as LinearLayout.LayoutParams).weight = 1.4f
                (binding.btnUpgrade.layoutParams as LinearLayout.LayoutParams).leftMargin = DeviceUtil.dp2px(30f)
                (binding.btnUpgrade.layoutParams as LinearLayout.LayoutParams).rightMargin = DeviceUtil.dp2px(30f)
            }
        }

        // Upgrade path: marks signature upselling true for the current photo book in the cart
        // before handing off to the next step, then finishes so this screen leaves the back stack.
        binding.btnUpgrade.setOnClickListener {
            AmplitudeValueHelper.sendSignatureBooksAmplitudeEvent(getAmplitudeName("UpgradeButton.Tapped"))
            PBCart.getInstance().updateSignatureUpselling(WDPhotoBookManager.getInstance().currentPhotoBook, true)
            SelectSizeHelper.checkAddressGoSelectOption(WDPhotoBookManager.getInstance().currentPhotoBook, this)
            finish()
        }
        // Decline path: identical to the upgrade path except that it stores false.
        binding.tvNoThanks.setOnClickListener {
            AmplitudeValueHelper.sendSignatureBooksAmplitudeEvent(getAmplitudeName("NoThankYouButton.Tapped"))
            PBCart.getInstance().updateSignatureUpselling(WDPhotoBookManager.getInstance().currentPhotoBook, false)
            SelectSizeHelper.checkAddressGoSelectOption(WDPhotoBookManager.getInstance().currentPhotoBook, this)
            finish()
        }
        binding.tvNoThanks.paint?.isUnderlineText = true
    }

    private fun updateView(signaturePageInfo: SignaturePageInfo) {
        binding.btnUpgrade.text = signaturePageInfo.buttonName
        val urls = getUrls(signaturePageInfo)
        // A new adapter is created on every call, so a rebuild starts again at the first page; the
        // indicator is attached only after the adapter is set so it can read the page count.
        binding.viewPager.adapter = MyPagerAdapter(this, urls)
        val indicator: CirclePageIndicator = binding.indicator
        indicator.setViewPager(binding.viewPager)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-inflates everything so initView reapplies the orientation-dependent layout params and
        // processUrls picks orientation-specific images.
        signaturePageInfo?.let {
            binding = ActivitySignaturePagerBinding.inflate(layoutInflater)
            setContentView(binding.root)
            initView()
            updateView(it)
        }
    }

    override fun release() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // With SYSTEM_UI_FLAG_IMMERSIVE (not sticky), a user swipe that reveals the bars clears
        // the flags, so they are set again each time focus comes back.
        if(hasFocus){
            hideSystemUI()
        }
    }

    // Immersive full screen that also draws into the display cutout
    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE)

        // Lets the window extend past the screen decorations so the content can sit under the
        // status and navigation areas.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // The display cutout mode exists only from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    /**
     * Returns exactly three URLs from one size variant, or an empty list (a pager with zero pages)
     * when that variant is null; print types without their own branch use smallRectangle.
     */
    fun getUrls(signaturePageInfo: SignaturePageInfo): List<String> {
        val urls: MutableList<String> = ArrayList()
        val printType = WDPhotoBookManager.getInstance().currentPhotoBook.printType
        val signatureUrl = when (printType) {
            WDPhotoBook.PrintType.LargeHard -> signaturePageInfo.largeRectangle
            WDPhotoBook.PrintType.SquareLargeHard -> signaturePageInfo.largeSquare
            WDPhotoBook.PrintType.SmallHard -> signaturePageInfo.smallRectangle
            WDPhotoBook.PrintType.SquareSmallHard -> signaturePageInfo.smallSquare
            else -> signaturePageInfo.smallRectangle
        }
        signatureUrl?.let {
            urls.add(processUrls(it.poUrl1))
            urls.add(processUrls(it.poUrl2))
            urls.add(processUrls(it.poUrl3))
        }
        return urls
    }


    /**
     * Builds the event name from the print type and the action, for example SquareSmallHard with
     * "displayed" gives "SignatureBook8x8.displayed"; unmatched types use the 8x11 name.
     */
    fun getAmplitudeName(action: String): String {
        val printType = WDPhotoBookManager.getInstance().currentPhotoBook.printType
        val signature = when (printType) {
            WDPhotoBook.PrintType.LargeHard -> "SignatureBook8x11"
            WDPhotoBook.PrintType.SquareLargeHard -> "SignatureBook12x12"
            WDPhotoBook.PrintType.SmallHard -> "SignatureBook6x8"
            WDPhotoBook.PrintType.SquareSmallHard -> "SignatureBook8x8"
            else -> "SignatureBook8x11"
        }
        return signature + "." + action
    }

    /**
     * Replaces every "%@" in the URL with a device suffix plus "_landscape" in landscape; for
     * example "p%@.jpg" becomes "p_ipad_landscape.jpg" on a PAD_3x4 device in landscape, and
     * "p.jpg" on another device type in portrait.
     */
    fun processUrls(url: String, ): String {
        var newUrl: String = url
        val iPadStr = if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            "_ipad"
        } else if (CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
            "_aspect_ratio_2"
        } else {
            ""
        }
        var  newIPad: String = iPadStr
        if(DeviceUtil.isScreenLandscape(this)) newIPad+= "_landscape"
        newUrl = newUrl.replace("%@", newIPad)
        return newUrl
    }




    /**
     * Creates one ImageView per URL on demand, and the view itself serves as the page key that the
     * pager passes back to destroyItem and isViewFromObject.
     */
    class MyPagerAdapter(private val activity: Activity,  private var urls: List<String>) :
        PagerAdapter() {
        override fun getCount(): Int {
            return urls.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(activity)
            // Options are built for each page: ic_empty shows while loading, and results are
            // cached in memory and on disk.
            val options = FPDisplayImageOptions.Builder()
                .showImageLoading(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build()
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            FPImageLoader.getInstance().displayImage(urls[position], imageView, options)
            container.addView(imageView)
            return imageView
        }

        /**
         * Identity check, which matches because instantiateItem returns the very view it added.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
