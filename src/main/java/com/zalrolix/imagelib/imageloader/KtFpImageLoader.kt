/*
 * Kotlin helpers around FPImageLoader and ImageView. display passes the request to displayImage
 * through a wrapping listener that updates an optional progress view before forwarding each
 * callback. loadImage fetches a bitmap directly. layoutFitWidth sizes a view's height from an
 * aspect ratio. scaleFitWidth scales a bitmap by a matrix. isImage checks a string's extension.
 */
package com.zalrolix.imagelib.imageloader

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

@JvmOverloads
fun ImageView.display(
    url: String?,
    progressView: View? = null,
    displayOptions: FPDisplayImageOptions? = null,
    listener: FPImageLoadingListener? = null
) {
    FPImageLoader.getInstance().displayImage(url, this, displayOptions, object : FPImageLoadingListener {
        override fun onLoadingStarted(imageUri: String?, view: View?) {
            // The progress view is shown first, then hidden again when the options carry a
            // positive imageLoading value.
            progressView?.visibility = View.VISIBLE
            if (displayOptions != null) {
                if (displayOptions.imageLoading > 0) {
                    progressView?.visibility = View.GONE
                }
            }
            listener?.onLoadingStarted(imageUri, view)
        }

        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
            // Each ending callback (failed, complete, cancelled) hides the progress view before
            // forwarding.
            progressView?.visibility = View.GONE
            listener?.onLoadingFailed(imageUri, view, failReason)
        }

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            progressView?.visibility = View.GONE
            listener?.onLoadingComplete(imageUri, view, loadedImage)
        }

        override fun onLoadingCancelled(imageUri: String?, view: View?) {
            progressView?.visibility = View.GONE
            listener?.onLoadingCancelled(imageUri, view)
        }
    })
}

fun loadImage(url:String?): Bitmap?{
    // A null url returns null without calling the loader.
    if (url == null) return null
    return FPImageLoader.getInstance().loadImageSync(url)
}

/**
 * 设置 ImageView宽不变，高用图片原始比例计算
 * @param bitmap
 */
fun ImageView?.layoutFitWidth(bitmap: Bitmap?){
    if (bitmap != null){
        layoutFitWidth(bitmap.width, bitmap.height)
    }
}

@JvmOverloads
fun ImageView?.layoutFitWidth(w: Int, h: Int, afterLayout: Runnable? = null){
    // The early return also keeps h from being zero in the division below.
    if (this == null || w <= 0 || h <= 0) return
    val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val params = layoutParams
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Example: w 400, h 300 and a view width of 600 give r ≈ 1.333 and rh 450, truncated
            // by toInt.
            val r = w.toFloat() / h
            val rh = (width / r).toInt()
            val changed = params.height != rh || params.width != width
            params.height = rh
            params.width = width
            // The listener stays registered and relayouts while the computed size changes the params.
            // afterLayout then runs once and the listener is removed.
            if (changed){
                layoutParams = params
                requestLayout()
            }
            else {
                afterLayout?.run()
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
}

/**
 * 让 bitmap 按比例填充满ImageView得宽
 */
fun ImageView?.scaleFitWidth(bitmap: Bitmap?){
    if (this == null || bitmap == null) return

    // imageMatrix only takes effect under ScaleType.MATRIX.
    scaleType = ImageView.ScaleType.MATRIX
    val matrix = Matrix()
    // Both axes use width / bitmap.width, so the aspect ratio is kept. Example: view 540 wide and
    // bitmap 1080 wide scale by 0.5, so a 1920-high bitmap draws 960 high.
    val baseScale = width / bitmap.width.toFloat()
    matrix.postScale(baseScale, width.toFloat() / bitmap.width)
    imageMatrix = matrix

    setImageBitmap(bitmap)
}

fun String?.isImage():Boolean{
    // Null or empty returns false.
    if (TextUtils.isEmpty(this)) return false
    val ext = this!!.lowercase()
    // Matching ignores case but checks only the ending, so "Photo.JPG" and "xpng" both return
    // true.
    return ext.endsWith("jpg") || ext.endsWith("jpeg") || ext.endsWith("png");
}
