/*
 * Shows one welcome page by choosing the landscape or portrait variant of a WelcomePage, loading
 * its image into the gif image view, and building one styled TextView per banner line. setData is
 * the entry point. It computes ratio from the screen width in dp against a 360 or 640 dp baseline,
 * and updateImage and updateText then read that ratio, so it must be set before either runs.
 * setContent turns a banner's content and parts into spans for typeface, color and relative size,
 * and makes the text from the info mark onward call the home fragment's showDialog. Taps on the
 * view are also counted to open the secret lab.
 */
package com.zalrolix.wrenda.workflow.pages.welcome

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.databinding.ViewWelcomeItemBinding
import com.zalrolix.wrenda.info.WelcomeInfo
import com.zalrolix.wrenda.info.WelcomePage
import com.zalrolix.wrenda.tools.SecretLabHelper
import com.zalrolix.wrenda.tools.Utils
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment
import java.util.Date

/**
 * The two-argument constructor is primary, and init calls initView, so the binding and image
 * options exist before setData can run.
 */
class WelcomeItemView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private lateinit var binding: ViewWelcomeItemBinding
    /**
     * Start time in milliseconds of the current tap window; 0 means no window has started.
     */
    private var debugMenuClickStart: Long = 0
    /**
     * Number of taps counted inside the current window.
     */
    private var debugMenuClickTimes: Long = 0
    /**
     * Fallback typeface for banners and parts that name no font, or a font missing from
     * WelcomeResourceManager.fontMaps; each view loads it once from the app's assets.
     */
    private val defaultTf: Typeface? = Typeface.createFromAsset(
        PurpleRainApp.lastInstance.assets,
        "fonts/Montserrat-Regular.ttf"
    )
    private lateinit var optionsThumbnail: FPDisplayImageOptions
    /**
     * When a banner's content contains this mark, the text from its first occurrence to the end
     * becomes clickable.
     */
    private val INFO_TEXT: String = "ⓘ"

    val TAG = "WelcomeItemView"
    /**
     * Scale factor set by setData, used to multiply text size, line height, letter spacing and top
     * margin; it stays 1 until setData runs.
     */
    var ratio = 1f
    constructor(context: Context) : this(context, null)

    init {
        initView()
    }

    private fun initView() {
        // Attaching to this makes the inflated layout a child of the FrameLayout.
        binding = ViewWelcomeItemBinding.inflate(LayoutInflater.from(context), this, true)

        // Tapping the view 15 times within 30 seconds opens the secret lab
        setOnClickListener {
            val now = Date()

            // On the first tap the window starts now, so lastTime is 0 and the tap counts.
            if (debugMenuClickStart == 0L) {
                debugMenuClickStart = now.time
            }

            val lastTime = now.time - debugMenuClickStart
            if (lastTime < 30000) {
                debugMenuClickTimes++
                if (debugMenuClickTimes >= 15) {
                    // If the context is not a BaseActivity, nothing opens, but the counters are
                    // still reset below.
                    if (context is BaseActivity) {
                        val secretLabHelper = SecretLabHelper(context as BaseActivity)
                        secretLabHelper.gotoSecretLab()
                    }

                    debugMenuClickStart = 0
                    debugMenuClickTimes = 0
                }
            } else {
                // A tap arriving 30 seconds or more after the window start opens a new window with
                // this tap as its first.
                debugMenuClickStart = now.time
                debugMenuClickTimes = 1
            }
        }

        // These options are used only for non-local, non-gif images: an empty URI shows ic_empty,
        // caching is memory-only, and RGB_565 uses two bytes per pixel.
        optionsThumbnail = FPDisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty).cacheInMemory(true)
            .cacheOnDisk(false).considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build()

    }

    fun setData(welcomeInfo: WelcomePage, homeFragment: HomeFragment?) {
        // This runs before the try block, so the context must be a FragmentActivity.
        val isLandScape = CommonUtils.isScreenLandScape(context as FragmentActivity)
        try {
            val widthPixels = resources.displayMetrics.widthPixels
            val dpWidth = widthPixels / context.resources.displayMetrics.density
            // For example, 1080 px at density 3 is 360 dp, giving ratio 1 in portrait; 1920 px at
            // density 3 in landscape is 640 dp, also ratio 1.
            ratio = dpWidth / (if (isLandScape) 640f else 360f)


            Log.i(TAG, "dpWidth $dpWidth  ratio = $ratio")
            updateImage(isLandScape, welcomeInfo)
            updateText(isLandScape, welcomeInfo, homeFragment)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateText(
        isLandScape: Boolean, welcomeInfo: WelcomePage, welcomeFragment: HomeFragment?

    ) {
        val welcomeInfoBean =
            if (isLandScape) welcomeInfo.landscape else welcomeInfo.portrait

        // Clearing first keeps repeated setData calls from stacking banner lines.
        binding.llBannerText.removeAllViews()

        // A null banner list leaves the container empty.
        welcomeInfoBean.banner?.forEach { bannerInfo ->

            val newTextView = TextView(context)
            newTextView.gravity = Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL

            if (!TextUtils.isEmpty(bannerInfo.color)) {
                newTextView.setTextColor(CommonUtils.colorWithHexString(bannerInfo.color))
            }

            //字体大小
            newTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, CommonUtils.dipToPixels(
                    context, bannerInfo.size * ratio
                ).toFloat()
            )


            if (!TextUtils.isEmpty(bannerInfo.font) &&
                    WelcomeResourceManager.fontMaps.get(bannerInfo.font) != null
            ) {
                newTextView.typeface = WelcomeResourceManager.fontMaps[bannerInfo.font]
            } else {
                newTextView.typeface = defaultTf
            }

            // A line_height of 0 or less keeps the default spacing; a positive value is added as
            // extra pixels with multiplier 1.
            if (bannerInfo.line_height > 0) {
                // The line height is scaled by ratio, so a ratio of 1.9 scales it by 1.9.
                newTextView.setLineSpacing(
                    CommonUtils.dipToPixels(
                        context, bannerInfo.line_height * ratio
                    ).toFloat(), 1f
                )
            }

            if (bannerInfo.spacing > 0) {
                // letterSpacing is measured in ems, so the pixel value is divided by 3000; spacing
                // 10 at ratio 1 and density 3 gives 30 px, or 0.01.
                newTextView.letterSpacing =
                    CommonUtils.dipToPixels(context, bannerInfo.spacing * ratio) / 3000f
            }

            setContent(bannerInfo, newTextView, welcomeFragment)
            binding.llBannerText.addView(newTextView)

            // The LinearLayout params exist only after addView, which is why the margin is set
            // after adding.
            val layoutParamsTxt = newTextView.layoutParams as LinearLayout.LayoutParams
            layoutParamsTxt.topMargin = CommonUtils.dipToPixels(
                context, bannerInfo.top_margin * ratio
            )

        }


    }

    fun setContent(
        page: WelcomeInfo.BannerBean, textView: TextView, homeFragment: HomeFragment?
    ) {


        val content: String = page.content
        val parts = page.parts
        val welcomeText = content as CharSequence
        val span = SpannableStringBuilder(welcomeText)
        if (parts != null && parts.isNotEmpty()) {
            for (part in parts) {
                val textRange = part.text_range

                // Ranges that are null, empty or run past the end of the content are skipped; with
                // a content length of 10, start 8 and length 3 ends at 11 and is dropped.
                if (null == textRange || textRange.length <= 0 ||
                        textRange.start + textRange.length > page.content.length
                ) {
                    continue
                }

                // Every valid part gets a typeface span, using defaultTf when its font is not
                // found.
                var typeface: Typeface? = defaultTf
                if (!TextUtils.isEmpty(part.font) &&
                        WelcomeResourceManager.fontMaps.get(part.font) != null
                ) {
                    typeface = WelcomeResourceManager.fontMaps[part.font]
                }
                span.setSpan(
                    CustomTypefaceSpan(typeface), textRange.start,
                    textRange.start + textRange.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                if (!TextUtils.isEmpty(part.color)) {
                    span.setSpan(
                        ForegroundColorSpan(
                            CommonUtils.colorWithHexString(
                                part.color
                            )
                        ), textRange.start,
                        textRange.start + textRange.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The size is relative to the banner's size, so part size 30 in a size-20 banner
                // draws at 1.5 times.
                if (part.size > 0) {
                    span.setSpan(
                        RelativeSizeSpan(1.0f * part.size / page.size),
                        textRange.start,
                        textRange.start + textRange.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        if (welcomeText.contains(INFO_TEXT)) {
            // The info mark and the text after it open the home fragment's dialog
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    if (null != homeFragment) {
                        homeFragment.showDialog()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }

            // LinkMovementMethod is needed so that taps reach the ClickableSpan.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // The span runs from the first mark to the end of the content, so any text after the
            // mark is clickable too.
            span.setSpan(
                clickableSpan, welcomeText.indexOf(INFO_TEXT),
                content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // This gives the clickable range the banner's own color.
            span.setSpan(
                ForegroundColorSpan(
                    CommonUtils.colorWithHexString(
                        page.color
                    )
                ),
                welcomeText.indexOf(INFO_TEXT),
                content.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        textView.text = span
    }

    /**
     * Selects the variant and its bundled drawable id by orientation, then loads the picture from
     * a gif path, a bundled resource, or a local file.
     */
    private fun updateImage(isLandScape: Boolean, welcomeInfo: WelcomePage) {

        val imageBean = if (isLandScape) welcomeInfo.landscape else welcomeInfo.portrait
        val drawableResId = if (isLandScape) welcomeInfo.drawableLandResId else welcomeInfo.drawableResId

        // A gif path is shown directly with no display options and takes precedence over the local
        // flag.
        if (!TextUtils.isEmpty(imageBean.path) && imageBean.path.endsWith(
                "gif", true
            )
        ) {
            val uri = "file://" + imageBean.path
            FPImageLoader.getInstance().displayImage(uri, binding.gifImageView)
            return
        }


        if (welcomeInfo.local) {
            // On PHONE_1x2 devices the drawable is taken at 640 dpi (xxxhdpi), whatever the screen
            // density.
            if (DeviceUtil.checkDeviceType(PurpleRainApp.lastInstance) == CommonUtils.DeviceType.PHONE_1x2) {
                binding.gifImageView.setImageDrawable(
                    resources.getDrawableForDensity(
                        drawableResId, 640, null
                    )
                )
            } else {
                binding.gifImageView.setImageDrawable(resources.getDrawable(drawableResId))
            }

        } else {
            // Non-local pages load the variant's file path through the loader with
            // optionsThumbnail.
            val uri = "file://" + imageBean.path
            FPImageLoader.getInstance().displayImage(
                uri,
                binding.gifImageView,
                FPImageSize(
                    Int.MIN_VALUE, Int.MIN_VALUE
                ),
                optionsThumbnail,
                null
            )
        }
    }

    /**
     * Applies the typeface both when drawing and when measuring, so measured widths match the
     * drawn glyphs.
     */
    class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }

}
