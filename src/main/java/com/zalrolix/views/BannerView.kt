/*
 * Shows a banner either as a bitmap in ivBanner or as a live banner built from JSON, making one of
 * the two visible and hiding the other. updateBannerByUrl loads the data with getBannerByUrl on
 * the IO dispatcher, then passes it on the main thread to updateBanner, which picks a display path
 * from the runtime type. handle holds the running load: a new request cancels it, and so does
 * detaching from the window. setFitSize should be called before a URL image is shown if the view
 * is to be sized before the image arrives.
 */
package com.zalrolix.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.imagelib.imageloader.isImage
import com.zalrolix.imagelib.imageloader.layoutFitWidth
import com.zalrolix.mydeaslib.databinding.MdViewBannerBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BannerView : ConstraintLayout {

    val binding: MdViewBannerBinding = MdViewBannerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Fit size used only for URL-string images; zero means unset, so no sizing layout is applied
     * before loading.
     */
    private var fitWidth = 0
    private var fitHeight = 0

    /**
     * Current load job from updateBannerByUrl; each new request and each detach cancels it.
     */
    var handle: Deferred<Any?>? = null


    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet)

    /**
     * Strings that fail isImage show nothing. Any exception during display is swallowed.
     */
    fun updateBanner(banner: Any?, afterLayout: Runnable? = null) {
        try {
            when (banner) {
                is String -> {
                    if (banner.isImage()) {
                        showImageBanner(banner, afterLayout)
                    }
                }
                is Bitmap -> showImageBanner(banner, afterLayout)
                is JSONObject -> showLiveBanner(banner, afterLayout)
                else -> showImageBanner(banner as String?, afterLayout)


            }
        } catch (e: Exception) {
        }
    }

    private fun showImageBanner(banner: Bitmap, afterLayout: Runnable?) {
        binding.ivBanner.visibility = View.VISIBLE
        binding.liveBanner.visibility = View.GONE

        binding.ivBanner.setImageBitmap(banner)
        // Sizes the view from the bitmap's own dimensions and passes afterLayout on.
        binding.ivBanner.layoutFitWidth(banner.width, banner.height, afterLayout)
    }


    private fun showLiveBanner(banner: JSONObject, afterLayout: Runnable?) {
        binding.ivBanner.visibility = View.GONE
        binding.liveBanner.visibility = View.VISIBLE

        binding.liveBanner.updateBannerTitle(banner)
        // There is no image layout to wait for, so afterLayout runs at once.
        afterLayout?.run()
    }

    private fun showImageBanner(banner: String?, afterLayout: Runnable?) {
        binding.ivBanner.visibility = View.VISIBLE
        binding.liveBanner.visibility = View.GONE

        // Runs only when setFitSize gave both sides a positive value. Otherwise afterLayout is
        // never used on this path, so it does not run.
        if (fitWidth > 0 && fitHeight > 0) {
            binding.ivBanner.layoutFitWidth(fitWidth, fitHeight, afterLayout)
        }

        binding.ivBanner.display(banner, binding.progress)
    }

    fun updateBannerByUrl(url: String?, imageAsync: Boolean = false, afterLayout: Runnable? = null) {
        // Failures while loading the banner are ignored
        val handler = CoroutineExceptionHandler { _, _ ->
        }
        // Cancelling first keeps a slower earlier request from replacing a newer banner.
        handle?.cancel()
        handle = GlobalScope.async(handler) {
            // getBannerByUrl blocks on a network call, so it runs on IO. The view is updated only
            // on Main.
            val data = withContext(Dispatchers.IO) {
                return@withContext getBannerByUrl(url, imageAsync)
            }
            withContext(Dispatchers.Main) {
                updateBanner(data, afterLayout)
            }
        }
    }

    fun setFitSize(size: Size) {
        fitWidth = size.width
        fitHeight = size.height
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handle?.run {
            // Only an active job is cancelled. A finished or already cancelled job is left alone.
            if(isActive) {
                try {
                    cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
