/*
 * Shows a sweepstakes panel made of a banner image and a list of app rows, and opens an info
 * dialog when the banner's corner is tapped. updateView is the entry point: it stores the
 * SweepStake, hides or shows the whole view based on login state and the stake's show flag, draws
 * the banner only while SweepstakesDrawerHelper reports the drawer as opened, and rebuilds the row
 * list. Images come from downloaded file paths when the stake reports all files downloaded, and
 * from bundled assets or resources otherwise. The stored stake, the two image option sets and the
 * open dialog are shared between the click handlers, the configuration callback and the inner
 * adapter.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.SweepstakesDrawerHelper
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.imagelib.imageloader.FPBitmapDisplayer
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.pay.R
import com.zalrolix.wrenda.databinding.ItemSweepstakesDrawerBinding
import com.zalrolix.wrenda.databinding.LayoutSweepstakesDrawerBinding
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.SweepStake
import com.zalrolix.wrenda.info.SweepStakeItem
import com.zalrolix.wrenda.tools.OverlayDialog

import org.json.JSONObject

class SweepstakesDrawerView : FrameLayout {

    /**
     * Last non-null stake passed to updateView; until then the info tap, showGif() and
     * onConfigurationChanged do nothing.
     */
    private var sweepStake: SweepStake? = null
    lateinit var binding: LayoutSweepstakesDrawerBinding
    /**
     * Used for the still banner, app icons and download-state icons: memory cache only,
     * power-of-two subsampling and RGB_565 to keep bitmaps small.
     */
    var optionsThumbnail: FPDisplayImageOptions? = null
    /**
     * Used only for the animated banner: the view is cleared first, scaling is exact, ARGB_8888 is
     * used and a GIF plays a single loop.
     */
    var localOptions: FPDisplayImageOptions? = null
    /**
     * Kept so onConfigurationChanged can swap in a refreshed dialog while one is open.
     */
    var overlayDialog: OverlayDialog? = null
    constructor(context: Context) : this(context, null )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // Runs in every constructor path, so the lateinit binding is set before any public method
        // can touch it.
        initView()
    }

    private fun initView() {
        optionsThumbnail = FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build()
        localOptions = FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .resetViewBeforeLoading(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .gifLoopCount(1)
            .displayer(FPSimpleBitmapDisplayer() as FPBitmapDisplayer)
            .build()
        // Passing true attaches the inflated layout as this FrameLayout's child.
        binding = LayoutSweepstakesDrawerBinding.inflate(LayoutInflater.from(context), this, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The list's height is set to fit every row in showAppList, so nested scrolling is turned
        // off and the enclosing container does the scrolling.
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.gifImageView.layoutParams.width = CommonUtils.dipToPixels(context, 270f)
        // Height follows width by 522/802; for example a width of 810 px gives 810 * 522 / 802 =
        // 527.2, truncated to 527 px.
        binding.gifImageView.layoutParams.height = (binding.gifImageView.layoutParams.width * 522f / 802).toInt()
        // Must run after the sizing above, because the tap area's margins are computed from
        // flGif's width.
        addInfoClick()
    }

    private fun addInfoClick() {
        // Invisible tap area over the info icon in the bottom-right corner of the banner
        val infoView = ImageView(context)
        // Adding without params lets FrameLayout create default FrameLayout.LayoutParams, which
        // makes the cast on the next line valid.
        binding.flGif.addView(infoView)
        val params = infoView.layoutParams as FrameLayout.LayoutParams

        // Margins scale with flGif's width; at 800 px the right margin is 55 px and the bottom
        // margin 29 px after truncation.
        params.rightMargin=(binding.flGif.layoutParams.width*0.06982543f).toInt()
        params.bottomMargin = (binding.flGif.layoutParams.width*0.037406486f).toInt()
        params.width = CommonUtils.dipToPixels(context, 50f)
        params.height = CommonUtils.dipToPixels(context, 50f)
        params.gravity=Gravity.RIGHT or Gravity.BOTTOM
        infoView.setOnClickListener {
            sweepStake?.run {
                JallaTorAPI.getsInstance().trackEvent("click_sweepstakes_info","drawer_sweepstakes",object:JallaTorAPI.APICallBack() {
                    override fun onSuccess(json: JSONObject) {
                        Log.d("trackEvent"," drawer_sweepstakes" + json)
                    }

                    override fun onFailed(json: JSONObject) {
                        Log.d("trackEvent"," drawer_sweepstakes" + json)
                    }

                })
                // The context must be an Activity for this cast to succeed; the dialog's URL is
                // read from the stake captured at tap time.
                overlayDialog = object : OverlayDialog(context as Activity) {
                    override fun getUrl(): String {
                        return this@run.sweepstakesInfoPo
                    }
                }
                overlayDialog?.setCancelable(false)
                overlayDialog?.show()
            }
        }
    }

    /**
     * Only acts while a dialog exists and a stake is stored; the field is replaced by the dialog
     * OverlayDialog.refresh returns, built from the same info URL.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        overlayDialog?.let {
            sweepStake?.let { stake ->
                overlayDialog = OverlayDialog.refresh(overlayDialog, stake.sweepstakesInfoPo, context) as OverlayDialog?
            }

        }
    }

    /**
     * A null stake is ignored and the previous state stays. When logged out or the show flag is
     * false, the view is hidden and its banner bitmap dropped, and the list is left untouched;
     * otherwise the banner is drawn only if the drawer is open, while the list is always rebuilt.
     */
    fun updateView(sweepStake: SweepStake?) {
        if(sweepStake==null)
        {
            return
        }
        this.sweepStake=sweepStake
        if(!Account.hasLogin()||!sweepStake.isShowSweepstakes){
            Log.i("SweepstakesDrawer"," updateView GONE")
            visibility= View.GONE
            binding.gifImageView.setImageBitmap(null)
            return
        }else{
            Log.i("SweepstakesDrawer"," updateView VISIBLE")
            visibility= View.VISIBLE
        }

        if(SweepstakesDrawerHelper.isDrawerOpened){
            showGif()
        }
        showAppList(sweepStake)

    }
    /**
     * A null or empty list returns early and leaves any earlier adapter in place. The height is 54
     * dp per row, so three rows at density 2 give 3 * 108 = 324 px.
     */
    private fun showAppList(sweepStake: SweepStake) {
        if (sweepStake.sweepStakeItemList == null || sweepStake.sweepStakeItemList?.size!! <= 0) {
            return
        }
            binding.recyclerView.layoutParams.height = CommonUtils.dipToPixels(context, 54f) * sweepStake.sweepStakeItemList.size
            // A new adapter is created on each call, bound to this stake.
            binding.recyclerView.adapter = Adapter(sweepStake)
            binding.recyclerView.adapter?.notifyDataSetChanged()
    }
    /**
     * Repeats updateView's login and flag checks, so a call made after logout or after the flag is
     * cleared hides the view instead of drawing.
     */
    fun showGif() {
        sweepStake?.run {
            if (!Account.hasLogin() || !isShowSweepstakes) {
                visibility = View.GONE
                return
            } else {
                visibility = View.VISIBLE
            }
            showGif(sweepStake!!)
        }

    }

    /**
     * The animated path runs only when the helper's showGifSweepstakes flag is set and the
     * animation URL ends in ".gif", ignoring case. Any other case shows a still banner. An
     * enter_screen event is sent on every call.
     */
    private fun showGif(sweepStake: SweepStake) {
        Log.i("SweepstakesDrawer"," showGif ")
        var sweepstakesBannerAnimation: String? = sweepStake.sweepstakesBannerAnimation
        if (SweepstakesDrawerHelper.showGifSweepstakes && sweepstakesBannerAnimation != null && sweepstakesBannerAnimation.endsWith(
                ".gif",
                ignoreCase = true
            )
        ) {
            // Cleared before loading, so the animation plays once and later calls show the still
            // banner until the flag is set again.
            SweepstakesDrawerHelper.showGifSweepstakes = false
            if (sweepStake.isAllFileDownload) {
                FPImageLoader.getInstance().displayImage("file://"+sweepStake.sweepstakesBannerAnimationPath,binding.gifImageView, localOptions,
                    object:FPSimpleImageLoadingListener(){
                        override fun onLoadingFailed(
                            imageUri: String?,
                            view: View?,
                            failReason: FPFailReason?
                        ) {
                            super.onLoadingFailed(imageUri, view, failReason)
                            // If the downloaded animation fails to load, the bundled asset is
                            // loaded into the same view instead.
                            FPImageLoader.getInstance().displayImage("file:///android_asset/"+sweepStake.defaultSweepstakesBannerAnimation,binding.gifImageView, localOptions)
                        }

                    }
                    )
            } else {
                FPImageLoader.getInstance().displayImage("file:///android_asset/"+sweepStake.defaultSweepstakesBannerAnimation,binding.gifImageView, localOptions)
            }
        } else {
            if (sweepStake.isAllFileDownload) {
                FPImageLoader.getInstance().displayImage("file://"+sweepStake.sweepstakesBannerPath, binding.gifImageView, optionsThumbnail)
            } else {
                binding.gifImageView.setImageResource(sweepStake.defaultSweepstakesBannerRes)
            }
        }
        JallaTorAPI.getsInstance().trackEvent("enter_screen","drawer_sweepstakes",object:JallaTorAPI.APICallBack() {
            override fun onSuccess(json: JSONObject) {
                Log.d("trackEvent"," drawer_sweepstakes" + json)
            }
            override fun onFailed(json: JSONObject) {
                Log.d("trackEvent"," drawer_sweepstakes" + json)
            }

        })
    }

    /**
     * Declared inner so rows can reuse the outer view's context and optionsThumbnail; the item
     * count comes straight from the stake's list, which showAppList has already checked is
     * non-empty.
     */
    inner class Adapter(private val sweepStake: SweepStake) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding: ItemSweepstakesDrawerBinding =
                ItemSweepstakesDrawerBinding.inflate(LayoutInflater.from(context), parent, false)
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return sweepStake.sweepStakeItemList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val sweepStakeItem = sweepStake.sweepStakeItemList.get(position)
            holder.binding.tvAppName.text = sweepStakeItem.appName
            if (sweepStake.isAllFileDownload) {
                FPImageLoader.getInstance().displayImage("file://"+sweepStakeItem.imgFilePath, holder.binding.ivIcon,  optionsThumbnail)
            } else {
                holder.binding.ivIcon.setImageResource(sweepStakeItem.localRes)
            }
            // Rows are recycled, so visibility is set in both directions rather than only hidden.
            holder.binding.tvSubTitle.visibility = if (sweepStakeItem.showSubTitle) VISIBLE else GONE
            holder.binding.tvSubTitle.text = sweepStakeItem.subTitle

            val ivDownload = holder.binding.ivDownload
            showDownloadState(ivDownload, sweepStakeItem, sweepStake)

            // Both the subtitle and the whole row open the same target.
            holder.binding.tvSubTitle.setOnClickListener { view -> goTargetApp(sweepStakeItem, holder) }
            holder.itemView.setOnClickListener { goTargetApp(sweepStakeItem, holder) }
        }

        /**
         * Does nothing when the item has no link. The click event is sent before the launch, so it
         * is tracked even if starting the activity fails.
         */
        private fun goTargetApp(sweepStakeItem: SweepStakeItem, holder: ViewHolder) {
            val link = sweepStakeItem.link
            if (link != null) {
                try {
                    JallaTorAPI.getsInstance().trackEvent("click_sweepstakes_"+sweepStakeItem.name,"drawer_sweepstakes",object:JallaTorAPI.APICallBack() {
                        override fun onSuccess(json: JSONObject) {
                            Log.d("trackEvent"," drawer_sweepstakes" + json)
                        }

                        override fun onFailed(json: JSONObject) {
                            Log.d("trackEvent", " drawer_sweepstakes" + json)
                        }

                    })
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    // NEW_TASK allows starting the activity from the item view's context even when
                    // that context is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    holder.itemView.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * A need_show value of exactly 1 shows the download icon; any other value shows the
         * installed icon. The image comes from a downloaded file or a bundled default, following
         * isAllFileDownload.
         */
        fun showDownloadState(imageView: ImageView, sweepStakeItem: SweepStakeItem, sweepStake: SweepStake) {
            val name = sweepStakeItem.name
            if (sweepStake.isAllFileDownload) {
                if (sweepStakeItem.need_show == 1) {
                    FPImageLoader.getInstance().displayImage("file://"+sweepStake.sweepstakesDownloadIconPath, imageView, optionsThumbnail)
                } else {
                    FPImageLoader.getInstance().displayImage("file://"+sweepStake.sweepstakesInstalledIconPath, imageView, optionsThumbnail)
                }
            } else {
                if (sweepStakeItem.need_show == 1) {
                    imageView.setImageResource(sweepStake.getSweepstakesDownloadIconDefault())
                } else {
                    imageView.setImageResource(sweepStake.getSweepstakesInstalledIconDefault())
                }
            }
        }

        /**
         * Holds the row's binding so onBindViewHolder can reach its views without lookups.
         */
        inner class ViewHolder(var binding: ItemSweepstakesDrawerBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

}
