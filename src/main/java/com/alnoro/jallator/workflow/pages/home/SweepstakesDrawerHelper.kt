/*
 * Turns a server JSON payload into one shared SweepStake model for a drawer, fills in each item's
 * display text and icon, maps every image URL to a file in a per-locale cache folder, and
 * downloads missing files in the background. updateJson is the entry point: it hides the drawer or
 * skips repeated payloads, parses the fields and item list, then processItem fills the items,
 * calls processFileUrl, checks the files through getAllFilePath and isFileAllDownload, and calls
 * downLoadImage if any file is missing or broken. The same sweepStake instance is mutated and
 * reposted each time, and updateJson sets the LiveData value directly, so it must be called on the
 * main thread.
 */
package com.alnoro.jallator.workflow.pages.home

import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.wrenda.FPLocalize
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.SweepStake
import com.zalrolix.wrenda.info.SweepStakeItem
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.BufferedSink
import okio.buffer
import okio.sink
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Coroutines started with launch belong to MainScope, so they run on the main dispatcher unless a
 * context is given.
 */
object SweepstakesDrawerHelper : CoroutineScope by MainScope() {
    /**
     * Joined to the app cache dir and the current locale string in getResourceCachePath, giving
     * one cache folder per locale.
     */
    private var resourceCacheSubFolder = "/SweepstakesDrawerView/"
    const val TAG = "SweepstakesDrawer"

    private val keySweepstakes = "sweepstakes"
    private val keySweepstakesInfoPo = "sweepstakes_info_po"
    private val keyHasSweepstakes = "has_sweepstakes"

    private val keySweepstakesBanner = "sweepstakes_banner"
    private val keySweepstakesBannerAnimation = "sweepstakes_banner_animation"
    private val keySweepstakesInstalledIcon = "sweepstakes_installed_icon"
    private val keySweepstakesDownloadIcon = "sweepstakes_download_icon"

    private val springList = arrayOf("pb", "fp", "gift", "fc", "ink")

    var isDrawerOpened = false

    var showGifSweepstakes = true
    /**
     * Last accepted payload, used by isDataSame; reset to null on hide so the same payload shows
     * the drawer again afterwards.
     */
    private var lastSweepstakesJson: JSONObject? = null

    var showSweepstakes = false

    //初始化数据
    internal var sweepStake = SweepStake()
    /**
     * Always receives the same sweepStake object, so observers see later in-place changes such as
     * download paths only on their next read.
     */
    var sweepStakeLiveData = MutableLiveData<SweepStake>()
    fun updateJson(jsonObject: JSONObject?) {

        try {
            // Hides when the payload is null, lacks has_sweepstakes, or has any value there other
            // than 1 (a missing or non-numeric value reads as 0).
            if (jsonObject == null || !jsonObject.has(keyHasSweepstakes) || jsonObject.optInt(keyHasSweepstakes) != 1) {
                lastSweepstakesJson = null
                showSweepstakes = false
                sweepStake.showSweepstakes = showSweepstakes
                sweepStakeLiveData.value = sweepStake
                Log.i(TAG, " updateJson isShowSweepstakes = false")
                return
            }

            //过滤重复接口回调
            if (isDataSame(jsonObject)) {
                return
            }
            // Stored before any field is parsed.
            lastSweepstakesJson = jsonObject

            // optString yields an empty string for a missing key, so absent images become empty
            // URLs rather than nulls.
            sweepStake.sweepstakesInfoPo =
                jsonObject.optString(keySweepstakesInfoPo)

            sweepStake.sweepstakesBanner =
                jsonObject.optString(keySweepstakesBanner)

            sweepStake.sweepstakesBannerAnimation =
                jsonObject.optString(keySweepstakesBannerAnimation)

            sweepStake.sweepstakesDownloadIcon =
                jsonObject.optString(keySweepstakesDownloadIcon)

            sweepStake.sweepstakesInstalledIcon =
                jsonObject.optString(keySweepstakesInstalledIcon)

            // A TypeToken keeps the generic element type that Gson needs to build SweepStakeItem
            // objects.
            val itemType = object : TypeToken<List<SweepStakeItem?>?>() {}.type

            val userList: List<SweepStakeItem>? = GsonUtil.getGsonInstance()
                .fromJson(jsonObject.optJSONArray(keySweepstakes).toString(), itemType)
            // If Gson returns null, nothing is posted and showSweepstakes keeps its previous
            // value.
            if (userList != null) {
                sweepStake.sweepStakeItemList = userList
                processItem()
                showSweepstakes = true
                sweepStake.showSweepstakes = showSweepstakes
                sweepStakeLiveData.value = sweepStake
                Log.i(TAG, "isShowSweepstakes == true")
            }
        } catch (e: Exception) {
            // Any parse or processing error is only printed, so observers keep the last posted
            // state.
            e.printStackTrace()
        }

    }

    /**
     * Compares the six payload fields as strings; the sweepstakes array is compared by its JSON
     * text, so any change in item order or content counts as new data.
     */
    private fun isDataSame(jsonObject: JSONObject): Boolean {
        val oldValue = lastSweepstakesJson ?: return false

        return jsonObject.optString(keySweepstakesBanner) == oldValue.optString(keySweepstakesBanner)
                && jsonObject.optString(keySweepstakesBannerAnimation) == oldValue.optString(
            keySweepstakesBannerAnimation
        )
                && jsonObject.optString(keySweepstakesDownloadIcon) == oldValue.optString(
            keySweepstakesDownloadIcon
        )
                && jsonObject.optString(keySweepstakesInfoPo) == oldValue.optString(keySweepstakesInfoPo)
                && jsonObject.optString(keySweepstakesInstalledIcon) == oldValue.optString(
            keySweepstakesInstalledIcon
        )
                && jsonObject.optString(keySweepstakes) == oldValue.optString(keySweepstakes)

    }

    /**
     * Must run after sweepStakeItemList is set: it fills item display fields, then assigns cache
     * paths, then decides whether to download.
     */
    private fun processItem() {
        sweepStake.defaultSweepstakesBannerAnimation = "sweepstakes_drawer_gif_opt.gif"
        sweepStake.defaultSweepstakesBannerRes = R.drawable.sweepstakes_drawer_opt
        //定义默认值
        sweepStake.sweepstakesDownloadIconDefault = R.drawable.image_sweepstakes_download
        sweepStake.sweepstakesInstalledIconDefault = R.drawable.image_sweepstakes_installed

        sweepStake.sweepStakeItemList.forEach { item ->
            var appName = ""
            var localRes = 0
            var subTitle = ""
            var showSubTitle = false
            // Names not listed here fall to the else branch and are shown as the FP app.
            when (item.name) {
                "pt" -> {
                    appName = FPLocalize.getString(R.string.navigate_phototile)
                    localRes = R.drawable.icon_pt
                    subTitle = FPLocalize.getString(R.string.TXT_SPRINGBOARD_PT)
                    showSubTitle = true
                }
                "ink" -> {
                    appName = FPLocalize.getString(R.string.TXT_SPRINGBOARD_INK)
                    localRes = R.drawable.icon_ink
                    subTitle = FPLocalize.getString(R.string.TXT_SPRINGBOARD_INK_SUBTEXT)
                    showSubTitle = true
                }
                "gift" -> {
                    appName = when {
                        else -> {
                            FPLocalize.getString(R.string.TXT_SPRINGBOARD_GIFT)
                        }
                    }
                    subTitle = FPLocalize.getString(R.string.TXT_SPRINGBOARD_GIFT_SUBTEXT)
                    // The gift subtitle shows when the account has free gift uses or is new to
                    // gifts.
                    showSubTitle = (Account.getAppFreeCount(item.name) > 0 || Account.isNewToGift())
                    localRes = R.drawable.icon_gift

                }
                "fc" -> {
                    appName = FPLocalize.getString(R.string.navigate_freeprint_cards)
                    localRes = R.drawable.icon_fcuk
                    showSubTitle = Account.getAppFreeCount(item.name) > 0
                    subTitle = FPLocalize.getString(R.string.TXT_SPRINGBOARD_FC)

                }
                else -> {
                    // Subtitle is the free count plus a word: 3 gives "3 " + plural text and is
                    // shown, 1 uses the singular text, and 0 gives "0 " + singular text but is
                    // hidden.
                    appName = FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP)
                    localRes = R.drawable.icon_fp
                    val freeCount = Account.getAppFreeCount(item.name)
                    val tmpStr = if (freeCount > 1) {
                        FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_PLURAL)
                    } else {
                        FPLocalize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_SINGULAR)
                    }
                    subTitle = java.lang.String.valueOf(freeCount) + " " + tmpStr
                    showSubTitle = freeCount > 0


                }
            }
            item.appName = appName
            item.localRes = localRes
            item.subTitle = subTitle
            item.showSubTitle = showSubTitle
        }
        //设置图片的本地文件路径
        processFileUrl()

        sweepStake.isAllFileDownload = isFileAllDownload(getAllFilePath())
        Log.i(TAG, " isAllFileDownload = ${sweepStake.isAllFileDownload}")

        // Runs only when some file is missing, empty-pathed or undecodable; otherwise the paths
        // from processFileUrl are final.
        if (!sweepStake.isAllFileDownload) downLoadImage()

    }

    //下载全部图片
    private fun downLoadImage() {
        // The downloads run on Dispatchers.Default; their paths are written into the shared
        // sweepStake instance on the main thread. No new value is posted to sweepStakeLiveData here.
        launch(Dispatchers.Main) {
            // The URLs are read on the main thread before switching, so the worker never touches
            // the shared model.
            val items = sweepStake.sweepStakeItemList
            val banner = sweepStake.sweepstakesBanner
            val bannerAnimation = sweepStake.sweepstakesBannerAnimation
            val installedIcon = sweepStake.sweepstakesInstalledIcon
            val downloadIcon = sweepStake.sweepstakesDownloadIcon
            // Downloads run one after another; the list order is banner, animation, installed
            // icon, download icon, then items, which fixes the indexes used below (item i is
            // paths[4 + i]).
            val paths = withContext(Dispatchers.Default) {
                listOf(
                    download(banner),
                    download(bannerAnimation),
                    download(installedIcon),
                    download(downloadIcon)
                ) + items.map { item -> download(item.img) }
            }
            // A payload that arrived meanwhile has set its own paths and started its own downloads.
            if (sweepStake.sweepStakeItemList !== items) return@launch
            sweepStake.sweepstakesBannerPath = paths[0]
            sweepStake.sweepstakesBannerAnimationPath = paths[1]
            sweepStake.sweepstakesInstalledIconPath = paths[2]
            sweepStake.sweepstakesDownloadIconPath = paths[3]

            items.forEachIndexed { index, item ->
                item.imgFilePath = paths[4 + index]
            }
        }
    }

    /**
     * Collects the cache path of every image; order does not matter because isFileAllDownload only
     * checks all of them.
     */
    private fun getAllFilePath(): List<String> {
        val allPathList = ArrayList<String>()

        sweepStake.sweepStakeItemList.forEach { item ->
            allPathList.add(getFilePathByUrl(item.img))
        }

        allPathList.add(getFilePathByUrl(sweepStake.sweepstakesBanner))
        allPathList.add(getFilePathByUrl(sweepStake.sweepstakesBannerAnimation))
        allPathList.add(getFilePathByUrl(sweepStake.sweepstakesDownloadIcon))
        allPathList.add(getFilePathByUrl(sweepStake.sweepstakesInstalledIcon))

        return allPathList
    }

    //给list 中的图片地址从本地读取
    private fun processFileUrl() {

        sweepStake.sweepStakeItemList.forEach { item ->
            item.imgFilePath = getFilePathByUrl(item.img)
        }

        sweepStake.sweepstakesBannerPath = getFilePathByUrl(sweepStake.sweepstakesBanner)
        sweepStake.sweepstakesBannerAnimationPath =
            getFilePathByUrl(sweepStake.sweepstakesBannerAnimation)
        sweepStake.sweepstakesInstalledIconPath = getFilePathByUrl(
            sweepStake.sweepstakesInstalledIcon
        )
        sweepStake.sweepstakesDownloadIconPath =
            getFilePathByUrl(sweepStake.sweepstakesDownloadIcon)
    }

    //下载图片，然后给本地地址

    @Suppress("BlockingMethodInNonBlockingContext")
    internal fun download(url: String): String {
        // Returns the cached path if that file exists and is non-empty, otherwise fetches
        // synchronously; callers must run it off the main thread.
        return try {
            val filePath = getFilePathByUrl(url)
            if (File(filePath).exists() && File(filePath).length() > 0) {
                filePath
            } else {
                Log.i(TAG, " start download  url = $url")
                // A null response returns an empty path without creating a file.
                val body = PhotoBookAPI.getsInstance().downloadFileSync(url) ?: return ""
                // Both the response body and the file sink are closed by use, even when writing
                // throws.
                body.use {
                    val source = body.source()
                    val sink: BufferedSink = FileOutputStream(filePath).sink().buffer()
                    sink.use {
                        sink.writeAll(source)
                        sink.flush()
                    }
                }
                Log.i(TAG, " end download  path = $filePath")
                filePath
            }

        } catch (e: Exception) {
            // Deletes any partly written file so the exists-and-non-empty check will not accept it
            // next time; the empty path marks the failure.
            File(getFilePathByUrl(url)).delete()
            ""
        }

    }

    //文件在磁盘上的路径
    private fun getFilePathByUrl(url: String): String {

        var name: String

        name = if (url.lastIndexOf("/") != -1) {
            url.substring(url.lastIndexOf("/") + 1)
        } else {
            url.hashCode().toString()
        }

        val path = getResourceCachePath()

        // Creating the folder here means every path lookup also ensures the directory exists
        // before a download writes into it.
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        name = path + File.separator + url.hashCode() + name

        return name
    }

    private fun getResourceCachePath(): String {
        // Depends on PurpleRainApp having a live instance for its application context.
        val context = PurpleRainApp.getLastInstance().applicationContext
        return context.cacheDir.path + resourceCacheSubFolder + FPLocalize.getLocaleString()
    }

    private fun isFileAllDownload(filePathList: List<String>): Boolean {


        return try {
            // An empty list counts as not downloaded, so processItem would still call
            // downLoadImage.
            if (filePathList.isEmpty()) {
                return false
            }
            for (path in filePathList) {
                // Stops at the first empty path, missing file or undecodable image; isRightPhoto
                // may delete that file along the way.
                if (TextUtils.isEmpty(path) || !File(path).exists() || !isRightPhoto(path)) {
                    return false
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun isRightPhoto(filePath: String): Boolean {

        try {
            val options = BitmapFactory.Options()
            // Decodes only the header, so image size is checked without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            // BitmapFactory leaves outWidth non-positive when it cannot decode the file; such a
            // file is deleted so download fetches it again.
            if (options.outWidth <= 0) {
                //删除这些不正常的
                if (File(filePath).exists()) {
                    File(filePath).delete()
                }
                return false
            }
        } catch (e: Exception) {
            if (File(filePath).exists()) {
                File(filePath).delete()
            }
            return false
        }

        return true

    }
}
