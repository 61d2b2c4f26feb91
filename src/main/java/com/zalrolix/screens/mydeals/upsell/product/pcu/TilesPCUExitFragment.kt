/*
 * Shows an exit page of an upsell flow, built from the "exit_page" UI cell, where the user can go
 * on with a purchase or decline it. The page then sends the cart to the server and hands off
 * through jumpToOtherApp. Whenever the page is created or shown again, it writes the template id,
 * item uid and first SKU key into the DynamicPCUManager singleton, clears cartUploaded and calls
 * uploadCart. A CTA tap first waits for any unfinished photo uploads in a progress activity that
 * returns through request code 122, then calls jumpToPTAndUploadCart. That method runs
 * cacheCartJson off the main thread and posts either the jump or an error back to the main looper.
 * cacheCartJson posts the cart and, when every photo is local, copies the photos into
 * filesDir/ptpcu beside a ptpcuCart.json that points at them.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.common.MDCart
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentBlanketPoBinding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicGiftBlanketPOFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.upload.MDUploadingProgressActivity
import com.zalrolix.utils.createColorStateList

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.HashMap

import okio.buffer
import okio.sink

import org.json.simple.JSONObject

/**
*  Description :   tiles pcu exit page
*/
class TilesPCUExitFragment : DynamicGiftBlanketPOFragment()
{
    /**
     * Assigned only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding : MdFragmentBlanketPoBinding

    override fun onHiddenChanged(hidden: Boolean)
    {
        super.onHiddenChanged(hidden)

        // Only reshowing does work. The singleton ids are rewritten to this fragment's template so
        // that the following refresh and upload use them and not ids another page left behind.
        if (!hidden)
        {
            try
            {
                val dynamicItem : DynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId)
                // The first SKU is taken as the frame SKU. An empty list, a failed cast or a null
                // key throws, and the catch below then skips the refresh and the upload.
                m_frameSKU = (MDUpsellManager.getInstance().productInfo.skus[0]) as MDProductFactory.MDSKUInfo

                DynamicPCUManager.getInstance().templateId = templateId
                DynamicPCUManager.getInstance().dynamicItemId =  dynamicItem.uid
                DynamicPCUManager.getInstance().skuKey = m_frameSKU!!.key

                // refresh PCU page
                refreshPCUView()

                // re-upload
                cartUploaded = false
                // cartUploaded is cleared first so the next cacheCartJson call does its work again
                // instead of returning early.
                uploadCart()

            } catch (e:java.lang.Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // When this check fails the fragment has no view, and none of the singleton setup or the
        // SEEN choice below happens.
        if (!checkProductInfo())
        {
            return null
        }

        val dynamicItem : DynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId)
        // uiCell is used with !! further down, so a missing "exit_page" cell makes onCreateView
        // throw.
        uiCell = DynamicPCUManager.getInstance().getUiCell("exit_page")

        // frame sku
        m_frameSKU = (MDUpsellManager.getInstance().productInfo.skus[0]) as MDProductFactory.MDSKUInfo

        // These values are set before inflating so that refreshPCUView and uploadCart, called
        // further down, see this page's template, item and SKU.
        DynamicPCUManager.getInstance().templateId = templateId
        DynamicPCUManager.getInstance().dynamicItemId =  dynamicItem.uid
        DynamicPCUManager.getInstance().skuKey = m_frameSKU!!.key

        viewBinding = MdFragmentBlanketPoBinding.inflate(inflater, container, false)

        noThanks = viewBinding.txtNothanks
        layoutContent = viewBinding.layoutContent
        btnAddOrder = viewBinding.buttonPurchase

        // banner
        bannerLayout = viewBinding.bannerLayout
        banner = viewBinding.imageBanner
        // The params are cast to MarginLayoutParams, which throws if the content view's parent
        // uses another layout params type. The content gets 20dp on each side.
        val marginLayoutParams = viewBinding.layoutContent.layoutParams
        marginLayoutParams?.let {
            val margins = it as ViewGroup.MarginLayoutParams
            margins.leftMargin = DeviceUtil.dp2px(20f)
            margins.rightMargin = DeviceUtil.dp2px(20f)
        }

        // setup page

        val cell : DynamicUiCell = uiCell!!
        // When no banner is shown the image is removed and the content is refreshed straight away.
        // Otherwise initLiveBanner is called and refreshPCUView is not called here.
        if (uiCell!!.banner.show)
        {
            initLiveBanner()
        }
        else
        {
            viewBinding.imageBanner.visibility = View.GONE
            this.refreshPCUView()
        }


        // button
        val buttonPurchase = viewBinding.buttonPurchase
        if (uiCell!!.ctaButton.show)
        {
            buttonPurchase.visibility = View.VISIBLE
            buttonPurchase.text = uiCell!!.ctaButton.text
            // The tint is only set for a non-empty hex color. The second color passed to
            // createColorStateList comes from pcu_button_disable.
            if (!TextUtils.isEmpty(uiCell!!.ctaButton.color))
            {
                ViewCompat.setBackgroundTintList(
                    buttonPurchase,
                    createColorStateList(ColorUtil.colorWithHexString(uiCell!!.ctaButton.color),
                        buttonPurchase.resources.getColor(R.color.pcu_button_disable)))
            }
            buttonPurchase.setOnClickListener {

                // jump to uploading page, and jump to pt
                var allUploaded = true
                // isUploadCompleted runs for every model, because its result is computed before
                // the &&. An empty list leaves allUploaded true and jumps directly.
                for(model in noUploadCompletedList)
                {
                    val uploadingItem = model.selectedPhoto

                    val uploadCompleted = uploadingItem.isUploadCompleted(model)
                    allUploaded = allUploaded && uploadCompleted
                }

                if (!allUploaded)
                {
                    // The bundle is nested under "jumpParam" with the shipping method and product.
                    // Request code 122 must match the check in onActivityResult.
                    val intent : Intent = Intent()
                    val bundle : Bundle = Bundle()
                    bundle.putSerializable("ShippingMethod", MDCart.getInstance().shippingMethod)
                    bundle.putSerializable("INTENT_PARAM_PRODUCT", MDUpsellManager.getInstance().product)

                    intent.putExtra("jumpParam", bundle)
                    intent.putExtra("isGiftBlanket", true)

                    intent.setClass(requireActivity() as Context, MDUploadingProgressActivity::class.java)
                    startActivityForResult(intent, 122)

                    // The progress page fades in while the current page plays no exit animation.
                    requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation)
                }
                else
                {
                    jumpToPTAndUploadCart()
                }
            }
        }
        else
        {
            buttonPurchase.visibility = View.GONE
        }

        // nothanks
        val nothanks = viewBinding.txtNothanks
        // No Thanks is shown whatever the UI cell says, and only its color comes from the cell.
        nothanks.visibility = View.VISIBLE
        nothanks.setTextColor(ColorUtil.colorWithHexString(uiCell!!.noThanks.color))
        // Assigning flags replaces every paint flag, anti-alias included, so the next line turns
        // anti-aliasing back on.
        nothanks.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        nothanks.paint.isAntiAlias = true
        // Declining posts NOTHANKS, drops queued add-order items and the product's upsell items
        // from the cart, then returns. The cast fails if the host is not MDUpsellTemplateActivity.
        nothanks.setOnClickListener {

            MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().productInfo.type, "NOTHANKS", true)

            // clear add order queue
            DynamicItemManager.getInstance().clearAddedOrderItems()

            MDCart.getInstance().removeUpsellItemsPCU(MDUpsellManager.getInstance().product)

            (requireActivity() as MDUpsellTemplateActivity).backFromPCA()
        }

        // SEEN is posted each time the view is created, but not when a hidden fragment is shown
        // again.
        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().productInfo.type, "SEEN", true)

        // upload cart from PCU Page
        cartUploaded = false
        uploadCart()

        return viewBinding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the upload progress page continues. A cancelled one leaves
        // the user on this page.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK)
        {
            // after upload photos,  go to PT
            jumpToPTAndUploadCart()
        }
    }

    /**
     * If the cart was already uploaded it jumps at once. Otherwise cacheCartJson runs on the
     * urgent queue first, so the jump waits for the upload and cache write. When the server did
     * not take the cart, an error shows in place of the jump.
     */
    private fun jumpToPTAndUploadCart()
    {
        if (cartUploaded)
        {
            // The flag is set just before the jump. It lives in the companion object, so every
            // instance shares it.
            needFinish = true

            jumpToOtherApp()
        }
        else
        {
            // The progress is shown on the main thread before the background work starts. Its
            // dismissal is not done in this method.
            showProgress()

            // track waiting upload cart
            TrackRepository.getInstance().trackEvent("waiting_upload_cart", object :
                ApiCallback<org.json.JSONObject>()
            {
                override fun onSuccess(model: org.json.JSONObject?)
                {
                }

                override fun onFailure(msg: String)
                {
                }

                override fun onFinish()
                {
                }
            })

            // cacheCartJson
            AppInfo.getApplication().postInUrgentQuery {

                // jump
                cacheCartJson()
                // Because cacheCartJson is synchronized and returns early once the flag is set,
                // this check sees either this call's result or one from an earlier call. It is
                // false only when the server did not take the cart.
                if (!cartUploaded)
                {
                    // Both outcomes touch the UI, so they are posted to the main looper, not run
                    // on the background queue.
                    Handler(Looper.getMainLooper()).post { showUploadCartError() }
                    return@postInUrgentQuery
                }

                needFinish = true
                Handler(Looper.getMainLooper()).post { jumpToOtherApp() }
            }
        }
    }

    override fun sendCartJsonToServer(info:org.json.simple.JSONObject, dynamicPCU:DynamicPCUManager.DynamicPCU): Boolean
    {
        // package_data carries the cart JSON as cacheCartJson passes it in, which is after
        // photo_urls was taken out. to_site_id is fixed to "pt".
        val params = HashMap<String, String>()
        params["from"] = "fp"
        params["app"] = "fpg_android"
        params["fp_app"] = AppInfo.getClientId()
        params["fp_device_id"] = AppInfo.getInstallId()
        params["key"] = AppInfo.getSessionKey()
        params["package_data"] = info.toJSONString()
        params["to_site_id"] = "pt"
        try
        {
            val serverUrl = AppInfo.urlUpload() + "app.upload_cartpca"

            val fpApiStores = ApiClient.getService(FPApiStores::class.java)
            // execute() is a blocking call, so this must run off the main thread. A failed upload
            // returns false and is not retried here.
            val response = fpApiStores.remoteUpload(serverUrl, params).execute()
            val ret = response.body()

            Log.e(TAG, "upload cart - serverUrl: $serverUrl\n result: $ret")
            // Success needs an HTTP 2xx, a non-null body and a "result" that is not false. A body
            // of {"result":false} gives false, while {} gives true because the default is true.
            return response.isSuccessful && ret != null && ret.optBoolean("result", true)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            // Any exception, network failures included, is reported as a failed upload, so
            // cacheCartJson leaves cartUploaded false.
            return false
        }
    }

    /**
     * Synchronized so the FP upload and the photo copy run at most once per cartUploaded reset.
     * The finally block sets cartUploaded even when this returns early or throws, so a second call
     * does nothing until onHiddenChanged or onCreateView resets the flag. Only a cart the server
     * did not take leaves it false, so the next CTA tap sends it again.
     */
    @Synchronized
    override fun cacheCartJson()
    {
        // The finally block still runs on this return, and with uploadFailed false it leaves
        // cartUploaded true.
        if (cartUploaded)
        {
            return
        }

        var uploadFailed = false
        try
        {
            val product : MD_UPSELL_TYPE = MDUpsellManager.getInstance().product
            val dynamicPCU: DynamicPCUManager.DynamicPCU? = DynamicPCUManager.getInstance().getDynamicPCU()
            // A null dynamicPCU, or one without cartIsPbFormat, gets the mydeals cart format.
            val cartDataObject: JSONObject = if (dynamicPCU!=null && dynamicPCU.cartIsPbFormat)
            {
                // cart json
                MDCart.getInstance().getPBFormatCartSimpleJson(product)
            }
            else
            {
                MDCart.getInstance().getMydealsCartJson(product)
            }
            // true only when every photo url is a local path
            var localphotos = false
            val photoUrlsObject = cartDataObject["photo_urls"] as JSONObject?
            if (photoUrlsObject != null && !photoUrlsObject.isEmpty())
            {
                val valueIterator: Iterator<*> = photoUrlsObject.values.iterator()
                while (true)
                {
                    if (!valueIterator.hasNext())
                    {
                        localphotos = true
                        break
                    }

                    val obj: Any? = valueIterator.next()
                    if (obj != null && !FileUtil.isLocalPath(obj.toString()))
                    {
                        break
                    }
                }
            }

            // remove key
            cartDataObject.remove("photo_urls")
            // photo_urls is removed before sending, so the server gets the cart without photo
            // paths. The local cache gets them back, rewritten, further down. Without a dynamicPCU
            // the server upload is skipped.
            if (dynamicPCU != null)
            {
                // The server upload runs before the local-photo check, so a cart whose photos are
                // remote is still sent.
                uploadFailed = !sendCartJsonToServer(cartDataObject, dynamicPCU)
            }
            // Remote photos mean no cache is written. The finally block still records the upload
            // result.
            if (!localphotos)
            {
                return
            }

            val filesDir: File? = AppInfo.getApplication().applicationContext.filesDir
            if (filesDir == null)
            {
                return
            }
            // The result of mkdirs is not checked.
            val cartDir = File(filesDir.absolutePath + "/ptpcu")
            if (!cartDir.exists() || !cartDir.isDirectory)
            {
                cartDir.mkdirs()
            }
            // This runs before any copy is made, so files written in this round come after it.
            clearCartCacheData(cartDir)

            // clone photos (from various local paths) to one single local path
            val destDir = cartDir
            val savePath = destDir.absolutePath
            if (!TextUtils.isEmpty(savePath))
            {
                val urlsObject = JSONObject()
                // The !! holds here because localphotos is true only when photoUrlsObject was
                // non-null.
                val entrySet: Set<Map.Entry<*, *>> =  photoUrlsObject!!.entries as Set<Map.Entry<*, *>>
                val iteratorEntry: Iterator<Map.Entry<*, *>> = entrySet.iterator()
                while (true)
                {
                    val value: Map.Entry<*, *>  = if (iteratorEntry.hasNext())
                    {
                        iteratorEntry.next()
                    }
                    else
                    {
                        break
                    }
                    // Null values and non-local paths are skipped and get no key in the cached
                    // photo_urls.
                    val path: String? = value.value as String?

                    if (path==null || !FileUtil.isLocalPath(value.value.toString()))
                    {
                        continue
                    }

                    // content paths are resolved to a real file path through FileUtil. Other local
                    // paths are used as they are.
                    val convertPath = if (FileUtil.isContentPath(value.value.toString()))
                    {
                        FileUtil.getRealPathFromURI(AppInfo.getApplication() as Context,
                            FileUtil.convertContentPathToUri(value.value.toString())
                        )
                    }
                    else
                    {
                        value.value.toString()
                    }

                    val sourceFile = File(FileUtil.convertFilePathToUri(convertPath))
                    // urlsObject.size grows only after a successful copy, so the indexes stay
                    // consecutive. For a.jpg, a failed b.jpg and then c.jpg, the files are 0_a.jpg
                    // and 1_c.jpg.
                    val srcFlie = sourceFile
                    // Each copy keeps the source file name inside ptpcu, prefixed with its index.
                    val destFile = File(destDir.absolutePath + File.separator + urlsObject.size + "_" + srcFlie.name)

                    var inputStream: FileInputStream? = null
                    var outputStream: FileOutputStream? = null
                    var inputChannel: FileChannel? = null
                    var outputChannel: FileChannel? = null
                    try
                    {
                        inputStream = FileInputStream(srcFlie)
                        outputStream = FileOutputStream(destFile)
                        inputChannel = inputStream.channel
                        outputChannel = outputStream.channel
                        if (inputChannel != null)
                        {
                            inputChannel.transferTo(0L, inputChannel.size(), outputChannel)
                        }
                    }
                    catch (ex: Exception)
                    {
                        ex.printStackTrace()
                        // The finally block still closes the streams before the loop moves on. The
                        // failed photo is left out of the cached photo_urls.
                        continue
                    }
                    finally
                    {
                        // Each close is null-checked and its errors are only printed, so one
                        // failing close does not stop the others.
                        close(inputStream)
                        close(inputChannel)
                        close(outputStream)
                        close(outputChannel)
                    }

                    // cache local file
                    val addFileHead = FileUtil.addFileHeadForPath(destFile.absolutePath)
                    // Every occurrence of the FP package name in the prefixed path is replaced
                    // with the PT package name, matching case exactly.
                    urlsObject[value.key] = addFileHead!!.replace(
                        PackageUtil.getFPPackageName(), PackageUtil.getPTPackageName(), false
                    )
                }

                // change urls
                cartDataObject["photo_urls"] = urlsObject

                // write cart file
                val cartFile= File("$savePath/ptpcuCart.json")
                // FileOutputStream truncates, so each run replaces ptpcuCart.json. use closes the
                // sink even if the write throws.
                val sink = FileOutputStream(cartFile).sink().buffer()
                sink.use {
                    it.writeUtf8(cartDataObject.toJSONString())
                    it.flush()
                    it.close()
                }
            }
        }
        finally
        {
            // uploadFailed is true only when sendCartJsonToServer returned false. A missing
            // dynamicPCU, an early return or a thrown exception therefore all mark the cart as
            // uploaded.
            cartUploaded = !uploadFailed
        }
    }


    /**
     * A null-tolerant close that prints and swallows errors, used for the copy streams and
     * channels.
     */
    private fun close(c : Closeable?) {
        if (c != null) {
            try {
                c.close();
            } catch (e:Exception) {
                e.printStackTrace();
            }
        }
    }

    //==============================================================================================
    companion object
    {
        private val TAG = "TilesPCUExitFragment"

        // Set to true right before jumpToOtherApp. It is static, so it outlives this fragment.
        var needFinish = false
    }

}
