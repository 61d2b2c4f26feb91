/*
 * Shares or clears the files in the app's private "ptpcu" directory when asked by broadcast. On a
 * request action it turns each file into a FileProvider content URI, grants the package from
 * PackageUtil.getPTPackageName() read and write access to it, and broadcasts the list back to that
 * package alone. On a delete action it removes each entry in that directory.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil

import java.io.File

class PTPCUCacheBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val ACTION_REQUEST = "android.intent.action.requestPTPCUCache"
        private const val ACTION_RESPONSE = "android.intent.action.responsePTPCUCache"
        private const val ACTION_DELETE = "android.intent.action.deletePTPCUCache"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored, including the response action this class sends itself.
        when (intent.action) {
            ACTION_REQUEST -> {
                sendPTPCUData(context)
            }
            ACTION_DELETE -> {
                deletePTPCUData(context)
            }
        }
    }

    private fun sendPTPCUData(context: Context) {
        val intent = Intent().apply {
            action = ACTION_RESPONSE
            `package` = PackageUtil.getPTPackageName()
        }
        val ptpcuCacheList = ArrayList<Uri>()

        // A missing or empty directory still yields a response broadcast, just without the "uris"
        // extra.
        val dirPath = context.filesDir.absolutePath + "/ptpcu"
        val ptpcuCacheDir = File(dirPath)
        if (ptpcuCacheDir.exists() && ptpcuCacheDir.isDirectory) {
            ptpcuCacheDir.listFiles()?.let {
                if (it.isNotEmpty()) {
                    for (file: File in it) {
                        val fileUri = FileProvider.getUriForFile(context, PackageUtil.getFPPackageName() + ".jallaTorProvider", file)
                        // Each URI is granted on its own because the URIs travel in an extra, not
                        // as the intent's data.
                        context.grantUriPermission(PackageUtil.getPTPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        ptpcuCacheList.add(fileUri)
                    }

                    intent.putParcelableArrayListExtra("uris", ptpcuCacheList)
                }
            }
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        context.sendBroadcast(intent)
    }

    private fun deletePTPCUData(context: Context) {
        try {
            val dirPath = context.filesDir.toString() + "/ptpcu"
            val ptpcuCacheDir = File(dirPath)
            if (ptpcuCacheDir.exists() && ptpcuCacheDir.isDirectory) {
                // When listFiles returns null on an I/O error, nothing is deleted. A failed delete
                // is not reported.
                ptpcuCacheDir.listFiles()?.let {
                    if (it.isNotEmpty()) {
                        for (file: File in it) {
                            if (file != null && file.exists()) {
                                file.delete()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops the remaining deletions and is only printed.
            e.printStackTrace()
        }
    }
}
