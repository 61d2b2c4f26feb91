/*
 * Input filter that lets only emoji text into a field. Each inserted chunk is kept when EmojiUtil
 * sees emoji and no Samsung-illegal emoji; otherwise it becomes an empty string and a dialog
 * explains the rejection.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.zalrolix.wrenda.R

class EmojiOnlyFilter(private val context: Context) : InputFilter {
    companion object {
        const val TAG = "EmojiOnlyFilter"
    }

    /**
     * Returning "" drops the whole insertion, while returning the substring keeps it as a plain
     * String. Empty chunks, such as deletions, pass through with no dialog.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var filterString = source.subSequence(start, end).toString()
        Log.i(TAG, "source = $source")
        if (filterString.isNotEmpty()) {
            if (EmojiUtil.isIllegalEmojiFromSamsung(filterString) || !EmojiUtil.isEmojiString(filterString)) {
                // Replacing the whole string with "" leaves it empty.
                filterString = filterString.replace(filterString, "")
                alertEmojiNotSupport()
            }
        }
        Log.i(TAG, "filterString = $filterString")
        return filterString
    }

    /**
     * Runs once per rejected chunk; the appcompat AlertDialog needs a context that can host a
     * dialog with an AppCompat theme.
     */
    fun alertEmojiNotSupport() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.TXT_DLG_MESSAGE_EMOJI_NOT_SUPPORT)
                .setPositiveButton(R.string.TXT_OK) { dialog, which -> dialog.dismiss() }
        builder.create().show()
    }
}
