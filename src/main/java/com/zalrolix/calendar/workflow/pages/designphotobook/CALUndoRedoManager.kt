/*
 * Keeps a file-backed undo/redo history of a CALPhotoBook: each revision is the book's save() JSON
 * written under the cache directory, in a folder named by the book's uuid, and two deques hold the
 * revision file names, with the head of undoDeque being the state on screen. initBook must run
 * first, since it sets the lateinit fields, wipes old backups and writes the baseline revision.
 * bookHasChanged then takes a snapshot only when the saved JSON differs from the head file.
 * loadPreviousBook and loadNextBook move names between the deques and rebuild a fresh book from
 * the file, and saveCallBack is told after each step whether undo and redo are possible.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.mode.CALPhotoBook
import org.json.JSONObject
import java.io.File
import java.util.LinkedList

object CALUndoRedoManager {
    const val TAG = "UndoRedoManager"
    private const val MAX_UNDO_TIMES = Int.MAX_VALUE

    private lateinit var photoBook: CALPhotoBook
    private lateinit var uuid: String
    private lateinit var bookBackupDir: String
    /**
     * Root shared by all books; removeBackups passes this root, not the per-book folder.
     */
    private val designBookBackupDir = AppInfo.getApplication().cacheDir.absolutePath + File.separator + "calendar_backup"
    /**
     * Counts revisions since initBook; it goes into each file name, so names stay distinct even
     * within one millisecond, and into save-failure reports.
     */
    private var version = 0
    var saveCallBack: SaveCallBack? = null

    /**
     * Both deques hold bare file names, and getBackupFilePath adds the folder; push, peek and pop
     * all work on the head.
     */
    private val redoDeque = LinkedList<String>()
    private val undoDeque = LinkedList<String>()

    interface SaveCallBack {
        fun onBookStatusChange(unDoEnable: Boolean, reDoEnable: Boolean)
    }

    /**
     * Clearing the deques and setting the lateinit fields must happen before any other call. The
     * baseline pushed here is never popped, because undo stops when one entry is left.
     */
    fun initBook(photoBook: CALPhotoBook) {
        removeBackups()
        version = 0
        redoDeque.clear()
        undoDeque.clear()
        // Page index is reset before the baseline snapshot is taken.
        photoBook.currentPageIndex = -1
        this.photoBook = photoBook
        uuid = photoBook.uuid
        initBookBackupDir()
        val revisionRecord: String = getBackupFileName()
        undoDeque.push(revisionRecord)
        saveCurrentBookFile(revisionRecord)
    }

    fun updateBook(photoBook: CALPhotoBook) {
        this.photoBook = photoBook
    }

    fun removeBackups() {
        FBYJsonParser.removeBackupJSONFromInternalStorage(designBookBackupDir)
    }

    private fun initBookBackupDir() {
        bookBackupDir = designBookBackupDir + File.separator + uuid
        val dirFile = File(bookBackupDir)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
    }

    private fun getBackupFilePath(revisionRecord: String): String {
        return bookBackupDir + File.separator + revisionRecord
    }

    private fun getBackupFileName(): String {
        // For example, version 3 gives calendar_version_3_time_<millis>.json.
        return "calendar_version_" + version + "_time_" + System.currentTimeMillis() + ".json"
    }

    /**
     * A new edit starts a new branch: its snapshot becomes the head and every redo file is
     * deleted, since none of them can be reached any more.
     */
    fun bookHasChanged(pageIndex: Int) {
        if (isBookChange()) {
            Log.i(TAG, "pageIndex = $pageIndex")
            // Set before saveCurrentBookFile, so the snapshot is taken with this page index.
            photoBook.currentPageIndex = pageIndex
            version++
            val revisionRecord: String = getBackupFileName()
            if (undoDeque.size > MAX_UNDO_TIMES) {
                val pollLast: String? = undoDeque.pollLast()
                if (pollLast != null) {
                    deleteFile(pollLast)
                }
            }
            saveCurrentBookFile(revisionRecord)
            undoDeque.push(revisionRecord)
            for (lastRevisionRecord in redoDeque) {
                deleteFile(getBackupFilePath(lastRevisionRecord))
            }
            redoDeque.clear()

            saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())

        }
    }

    fun showUndoRedo() {
        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())
    }

    private fun saveCurrentBookFile(revisionRecord: String) {
        val json: JSONObject = photoBook.save()
        saveJsonToFile(json, revisionRecord)
    }

    /**
     * Overwrites the head revision in place with the book's current state and adds no history
     * entry; does nothing when undoDeque is empty.
     */
    fun updateLatelySavedFile() {
        val revisionRecord = undoDeque.peek() ?: return
        val json: JSONObject = photoBook.save()
        saveJsonToFile(json, revisionRecord)
    }

    private fun hasNextRevision(): Boolean {
        return redoDeque.isNotEmpty()
    }

    fun hasPreviousRevision(): Boolean {
        // More than one, because the last remaining entry is the baseline being shown.
        return undoDeque.size > 1
    }

    /**
     * For example, undo [v2,v1,v0] becomes [v1,v0] with redo [v2], and v1 is returned. Returns
     * null when only the baseline is left.
     */
    fun loadPreviousBook(): CALPhotoBook? {
        if (!hasPreviousRevision()) return null
        log("loadPreviousBook")
        val previousRevision = undoDeque.pop()
        redoDeque.push(previousRevision)

        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())

        return loadWithRevision(undoDeque.peek())
    }

    fun loadLastEditBook(): CALPhotoBook? {
        return loadWithRevision(undoDeque.peek())
    }

    /**
     * Reverses one undo: the redo head goes back onto undo and that revision is loaded.
     */
    fun loadNextBook(): CALPhotoBook? {
        if (!hasNextRevision()) return null
        log("loadNextBook")
        val nextRevision = redoDeque.pop()
        undoDeque.push(nextRevision)

        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())

        return loadWithRevision(nextRevision)
    }

    /**
     * Compares the text of save() with the head backup file. If the file can't be read or save
     * returns null, no change is reported, so no revision is recorded.
     */
    private fun isBookChange(): Boolean {
        var changed = false
        undoDeque.peek()?.let {
            val backJson: JSONObject? = FBYJsonParser.getBackupJSONFromInternalStorage(getBackupFilePath(it))
            val json: JSONObject? = photoBook.save()
            if (json != null && backJson != null) {
                if (json.toString() != backJson.toString()) {
                    changed = true
                }
            }
        }
        Log.i(TAG, " isBookChange :  $changed")
        return changed
    }

    /**
     * A null name or any exception while reading or loading gives null, and the caller's current
     * book is left as it is.
     */
    private fun loadWithRevision(revisionRecord: String?): CALPhotoBook? {
        return revisionRecord?.let {
            try {
                val backupFilePath = getBackupFilePath(it)
                val json: JSONObject? = FBYJsonParser.getBackupJSONFromInternalStorage(backupFilePath)
                val book = CALPhotoBook()
                book.load(json)
                book
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun saveJsonToFile(json: JSONObject, fileName: String) {
        val flag = FBYJsonParser.saveBackupJSONToInternalStorage(bookBackupDir, fileName, json)
        if (!flag) {
            // The failure is only reported to the tracker; the caller still pushes the revision
            // name.
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Exception", "PhotoBook", "Save backup failed uuid = $uuid  version = $version", 1L)
        }
    }

    private fun log(funName: String) {
        for (u in undoDeque) {
            Log.i(TAG, "$funName undoList $u")
        }
        for (r in redoDeque) {
            Log.i(TAG, "$funName redoList $r")
        }
    }

    private fun deleteFile(path: String) {
        try {
            File(path).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
