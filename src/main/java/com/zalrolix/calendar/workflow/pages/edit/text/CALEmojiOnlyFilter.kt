/*
 * Lets only emoji text into a text field: any non-empty inserted chunk that EmojiUtil flags as a
 * Samsung-only emoji, or as not all emoji, is replaced by an empty string, and an alert dialog
 * tells the user.
 */
package com.zalrolix.calendar.workflow.pages.edit.text

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.zalrolix.calendar.R

class CALEmojiOnlyFilter(private var context: Context) : InputFilter {
    companion object {
        const val TAG = "EmojiOnlyFilter"
    }

    @Override
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        Log.i(TAG, "source = $source")
        var filterString = source.toString()
        // An empty source, as in a deletion, passes through with no dialog.
        if (filterString.isNotEmpty()) {
            if (EmojiUtil.isIllegalEmojiFromSamsung(filterString) || !EmojiUtil.isEmojiString(
                    filterString
                )
            ) {
                // The whole chunk is dropped, not just the bad characters; returning an empty
                // string leaves dest unchanged.
                filterString = filterString.replace(filterString, "")
                alertEmojiNotSupport()
            }
        }

        Log.i(TAG, "filterString = $filterString")
        return filterString
    }

    /**
     * Shows one dialog for each rejected chunk, so context must be able to show a dialog.
     */
    fun alertEmojiNotSupport() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.TXT_DLG_MESSAGE_EMOJI_NOT_SUPPORT)
            .setPositiveButton(
                R.string.TXT_OK
            ) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }
}
