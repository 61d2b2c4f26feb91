/*
 * Chooses which set of welcome slides to show and publishes it as a list of pages on
 * muLiveDataPhotoList. updateJson stores server JSON per locale as the "current" set and keeps the
 * previous value as the "last" set, then calls getData. getData uses the current set if every
 * image file is cached and decodes, otherwise starts a background download of it and falls back to
 * the last set, then to a bundled raw JSON with default drawables. Images are cached in a
 * per-locale folder under the app cache dir, and every URL maps to one fixed file path, so
 * download and the checks always look at the same file.
 */
package com.zalrolix.wrenda.workflow.pages.welcome

import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.wrenda.FPLocalize
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.WelcomeInfo
import com.zalrolix.wrenda.info.WelcomePage
import com.zalrolix.wrenda.tools.PersistData
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.concurrent.Executors

import okio.buffer
import okio.sink

import org.json.JSONObject

object WelcomeResourceManager {
    const val TAG = "WelcomeResource"

    const val LAST_WELCOME_RESOURCE_JSON = "last_welcome_resource_json"
    const val CURRENT_WELCOME_RESOURCE_JSON = "current_welcome_resource_json"

    /**
     * Filled once in init and keyed by font display name; "System Regular" and "System Medium"
     * both map to the default typeface with NORMAL style.
     */
    val fontMaps: MutableMap<String, Typeface> = mutableMapOf()

    /**
     * Indexed by slide position only for the bundled set, so the local JSON must have at most
     * three pairs; a fourth would throw inside getWelcomePage's try and nothing would be
     * published.
     */
    private val defaultImage = listOf(R.drawable.welcome1, R.drawable.welcome2, R.drawable.welcome3)
    private val defaultImageLand = listOf(R.drawable.welcome1_land, R.drawable.welcome2_land, R.drawable.welcome3_land)

    /**
     * getWelcomePage sets value directly, so getData and updateJson must be called on the main
     * thread; the background download path reaches it through handler.
     */
    val muLiveDataPhotoList = MutableLiveData<List<WelcomePage>>()

    /**
     * The locale string is appended after this in getWelcomeResourceCachePath, giving each locale
     * its own image cache.
     */
    private var resourceCacheSubFolder = "/WelcomeResource/"

    /**
     * Bound to the main looper so pages built after a background download are published on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        var mongToEN = Typeface.createFromAsset(PurpleRainApp.getLastInstance().assets, "fonts/Montserrat-Bold.ttf")
        fontMaps["Montserrat Bold"] = mongToEN

        var mongToENRegular = Typeface.createFromAsset(PurpleRainApp.getLastInstance().assets, "fonts/Montserrat-Regular.ttf")
        fontMaps["Montserrat-Regular"] = mongToENRegular

        var mongMedian = Typeface.createFromAsset(PurpleRainApp.getLastInstance().assets, "fonts/Montserrat-Medium.ttf")
        fontMaps["Montserrat-Medium"] = mongMedian

        var monLight = Typeface.createFromAsset(PurpleRainApp.getLastInstance().assets, "fonts/Montserrat-Light.ttf")
        fontMaps["Montserrat-Light"] = monLight

        var mongSemiBold = Typeface.createFromAsset(PurpleRainApp.getLastInstance().assets, "fonts/Montserrat-SemiBold.otf")
        fontMaps["Montserrat-SemiBold"] = mongSemiBold

        // A null family name gives the platform default typeface in the requested style.
        var systemRegularMedian = Typeface.create(null as? String, Typeface.NORMAL)
        fontMaps["System Regular"] = systemRegularMedian

        var systemRegularBold = Typeface.create(null as? String, Typeface.BOLD)
        fontMaps["System Bold"] = systemRegularBold

        var systemMedium = Typeface.create(null as? String, Typeface.NORMAL)
        fontMaps["System Medium"] = systemMedium

    }

    //下载图片资源
    private fun downResource(welcomeInfo: WelcomeInfo) {
        // Each path becomes the cached file path, or "" when that download failed; this blocks and
        // runs only on downloadPageData's executor thread.
        for (item in welcomeInfo.portrait) {
            item.path = download(item.image!!)
        }

        for (item in welcomeInfo.landscape) {
            item.path = download(item.image!!)
        }
    }

    //下载文件
    private fun download(url: String): String {
        try {
            val filePath = getFilePathByUrl(url)
            //判断是否存在
            if (File(filePath).exists() && File(filePath).length() > 0) {
                return filePath
            }

            Log.i(TAG, " start download  url = $url")

            // Blocking network call; a null body ends the method with "" and writes no file.
            val body = PhotoBookAPI.getsInstance().downloadFileSync(url)
            body?.use {
                val source = it.source()
                // writeAll streams the whole body into the file, and use closes the sink even if
                // the write throws.
                FileOutputStream(filePath).sink().buffer().use { bufferedSink ->
                    bufferedSink.writeAll(source)
                    bufferedSink.flush()
                }
            } ?: return ""

            Log.i(TAG, " end download  path = $filePath")

            return filePath
        } catch (e: Exception) {
            // Removes a partly written file, which would otherwise pass the length > 0 cache check
            // above on the next try.
            File(getFilePathByUrl(url)).delete()
        }

        return ""
    }

    fun updateJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }

        var currentData = PersistData.instance().getString("${FPLocalize.getLocaleString()}$CURRENT_WELCOME_RESOURCE_JSON", "")
        // Identical JSON is a no-op, so repeated pushes of the same config cause no reload or
        // download. On the first call the stored value is empty and nothing is copied to "last".
        if (jsonObject.toString() != currentData) {
            if (!TextUtils.isEmpty(currentData)) {
                PersistData.instance().putString("${FPLocalize.getLocaleString()}$LAST_WELCOME_RESOURCE_JSON", currentData)
            }

            PersistData.instance().putString("${FPLocalize.getLocaleString()}$CURRENT_WELCOME_RESOURCE_JSON", jsonObject.toString())

            getData()
        }
    }

    private fun downloadPageData(welcomeInfo: WelcomeInfo?) {
        // Page i pairs portrait[i] with landscape[i], so both lists must exist and have equal
        // size.
        if (welcomeInfo == null || welcomeInfo.portrait == null || welcomeInfo.landscape == null || welcomeInfo.portrait.size != welcomeInfo.landscape.size) {
            return
        }

        // A new single-thread executor per call; shutdown lets the submitted task finish and then
        // the thread ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            downResource(welcomeInfo)
            //下载完成，刷新资源
            if (isFileAllDownload(welcomeInfo)) {
                handler.post {
                    welcomeInfo?.apply {
                        getWelcomePage(this, false)
                    }
                }
            }
        }
        executor.shutdown()
    }

    private fun getWelcomePage(welcomeInfo: WelcomeInfo?, isLocal: Boolean) {
        if (welcomeInfo == null || welcomeInfo.portrait == null || welcomeInfo.landscape == null || welcomeInfo.portrait.size != welcomeInfo.landscape.size) {
            return
        }

        try {
            // Both lists are sorted in place by slide_pos so the same index in each refers to the
            // same slide.
            var list = mutableListOf<WelcomePage>()
            welcomeInfo?.let { welcomeInfo ->
                welcomeInfo.portrait?.let {
                    if (it.size > 1) {
                        it.sortBy { it.slide_pos }
                    }
                }

                welcomeInfo.landscape?.let {
                    if (it.size > 1) {
                        it.sortBy { it.slide_pos }
                    }
                }
            }

            // Recomputes each item's path from its URL, replacing any "" left by a failed download
            // with the cache path that isFileAllDownload has just checked.
            processFileUrl(welcomeInfo!!)
            for (i in 0 until welcomeInfo.portrait.size) {
                var welcomePage: WelcomePage
                if (isLocal) {
                    welcomePage = WelcomePage(welcomeInfo.portrait!![i], welcomeInfo.landscape!![i], true, defaultImage[i], defaultImageLand[i])

                } else {
                    welcomePage = WelcomePage(welcomeInfo.portrait!![i], welcomeInfo.landscape!![i])
                }

                list.add(welcomePage)
            }

            // An empty result never replaces what observers already hold.
            if (list.isNotEmpty()) {
                muLiveDataPhotoList.value = list
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 2n paths for n slides, all portrait paths first and then all landscape ones.
     */
    private fun processBannerUrl(welcomeInfo: WelcomeInfo): List<String> {
        var list = mutableListOf<String>()
        for (item in welcomeInfo.portrait!!.iterator()) {
            list.add(getFilePathByUrl(item.image!!))
        }

        for (item in welcomeInfo.landscape!!.iterator()) {
            list.add(getFilePathByUrl(item.image!!))
        }
        return list
    }

    //通过url映射到运行时地址，回填到pagebean中使用
    private fun processFileUrl(welcomeInfo: WelcomeInfo) {
        for (item in welcomeInfo.portrait!!.iterator()) {
            item.path = getFilePathByUrl(item.image!!)
        }

        for (item in welcomeInfo.landscape!!.iterator()) {
            item.path = getFilePathByUrl(item.image!!)
        }
    }

    private fun getFilePathByUrl(url: String): String {
        var fileName = if (url.lastIndexOf("/") != -1) {
            url.substring(url.lastIndexOf("/") + 1)
        } else {
            url.hashCode()
        }

        val cachePath = getWelcomeResourceCachePath()
        if (!File(cachePath).exists()) {
            File(cachePath).mkdirs()
        }

        return "${cachePath}${File.separator}${url.hashCode()}${fileName}"
    }

    //获取数据
    fun getData() {
        //当前下载的数据
        var welcomeInfo = jsonToBean(PersistData.instance().getString("${FPLocalize.getLocaleString()}$CURRENT_WELCOME_RESOURCE_JSON", ""), WelcomeInfo::class.java)

        //判断当前数据是否全部下载
        val currentAllDownload = isFileAllDownload(welcomeInfo)
        // A complete current set is shown at once and no download is started.
        if (currentAllDownload) {
            getWelcomePage(welcomeInfo, false)
            Log.i(TAG, "welcomeInfo Current")
        } else {
            //当前数据未全部下载，判断上次下载的数据是否全部下载
            downloadPageData(welcomeInfo)
            // The current set keeps downloading in the background while the last set, if complete,
            // is shown for now; when the download finishes it replaces that display.
            var welcomeInfoLast = jsonToBean(PersistData.instance().getString("${FPLocalize.getLocaleString()}$LAST_WELCOME_RESOURCE_JSON", ""), WelcomeInfo::class.java)
            if (isFileAllDownload(welcomeInfoLast)) {
                Log.i(TAG, "welcomeInfo Last")
                getWelcomePage(welcomeInfoLast, false)
            } else {
                //上次数据不存在，当前数据不存在，使用本地数据
                Log.i(TAG, "welcomeInfo Local")
                // PHONE_1x2 devices get their own bundled banner JSON; all other device types
                // share the general one.
                val raw = if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) R.raw.default_banners_s8 else R.raw.default_banners
                val jsonStr = readLineOneStringFromRaw(raw)
                welcomeInfo = jsonToBean(jsonStr, WelcomeInfo::class.java)
                getWelcomePage(welcomeInfo, true)
            }
        }
    }

    private fun isFileAllDownload(welcomeInfo: WelcomeInfo?): Boolean {
        try {
            // Returns false for missing data, mismatched list sizes, no slides at all, an empty
            // path, a missing or undecodable file, or any exception.
            if (welcomeInfo == null || welcomeInfo.portrait == null || welcomeInfo.landscape == null || welcomeInfo.portrait.size != welcomeInfo.landscape.size) {
                return false
            }

            //获取运行时图片地址
            val fileList = processBannerUrl(welcomeInfo)
            if (fileList.isEmpty()) {
                return false
            }

            for (path in fileList) {
                if (TextUtils.isEmpty(path)) {
                    return false
                }

                // isRightPhoto deletes a file that is present but does not decode, so the next
                // downloadPageData fetches it again.
                if (File(path).exists() && isRightPhoto(path)) {

                } else {
                    return false
                }
            }
            return true
        } catch (e: Exception) {

        }
        return false
    }

    private fun getWelcomeResourceCachePath(): String {
        val appDir = PurpleRainApp.getLastInstance().applicationContext.cacheDir.getPath()
        // For example cacheDir + "/WelcomeResource/" + the locale string, with no trailing
        // separator; getFilePathByUrl adds one.
        return "$appDir$resourceCacheSubFolder${FPLocalize.getLocaleString()}"
    }

    private fun readLineOneStringFromRaw(rawId: Int): String {
        try {
            // Returns "" on any read error, and jsonToBean then yields no usable info, so
            // getWelcomePage returns early.
            val bufferedReader = BufferedReader(InputStreamReader(PurpleRainApp.getLastInstance().resources.openRawResource(rawId)))
            var result = ""
            var line: String? = ""
            bufferedReader.use {
                // The lambda assigns the next line and returns it, so the loop ends at end of
                // stream. Line breaks are dropped, which is harmless for JSON.
                while ({ line = bufferedReader.readLine(); line }() != null) {
                    result += line
                }
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getDeviceType(): String {
        // PAD_3x4 and PHONE_1x2 each get their own tag, and every other device type gets
        // "Android-xxhdpi"; checkDeviceType may be called twice.
        return if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
            "Android-sw600dp_xhdpi"
        } else if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
            "Android-xxxhdpi"
        } else {
            "Android-xxhdpi"
        }
    }

    private fun isRightPhoto(path: String): Boolean {
        try {
            val options = BitmapFactory.Options()
            // Only the image header is read, so no pixel memory is allocated; if the file cannot
            // be decoded, outWidth is left at -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            // A non-positive width means the file is not a usable image, so it is deleted and a
            // later download can replace it.
            if (options.outWidth <= 0) {
                //图片是无效的
                if (File(path).exists()) {
                    File(path).delete()
                }
                return false
            }
            return true
        } catch (e: Exception) {
            if (File(path).exists()) {
                File(path).delete()
            }
            return false
        }

    }

    /**
     * Returns null when Gson throws, for example on malformed JSON; the stack trace is printed and
     * not rethrown.
     */
    fun <T> jsonToBean(jsonStr: String, clazz: Class<T>): T? {
        var obj: T? = null
        try {
            obj = GsonUtil.getGsonInstance().fromJson(jsonStr, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return obj
    }
}
