/*
 * Keeps a file-backed undo/redo history for one photo book. Each snapshot is the book's full JSON,
 * written under a per-book cache folder, and two stacks of file names track which snapshots lie
 * behind and ahead of the shown state. initBook must run first: it sets the lateinit book, uuid
 * and folder and pushes a baseline snapshot. bookHasChanged compares the book with the newest
 * snapshot, stores a new one only if they differ, and discards redo entries. loadPreviousBook and
 * loadNextBook move the head name between the stacks and rebuild a WDPhotoBook from that file, and
 * each move reports undo/redo availability to saveCallBack.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.mode.WDPhotoBook
import org.json.JSONObject
import java.io.File
import java.util.LinkedList

/**
 * 撤销功能历史版本管理
 * uuid为每本作品的标识符
 * 存放路径在 PurpleRainApp.getLastInstance().getCacheDir()/photobook_backup/{uuid}
 * 存放的json文件命名方式为 version_{version}_time_{currentTimeMillis}.json
 *
 * 目前每次存储都是将整个photobook的json存储到本地
 */

object UndoRedoManager{

    const val TAG: String = "UndoRedoManager"
    // 撤销的最大次数
    private const val MAX_UNDO_TIMES = Int.MAX_VALUE
    // 用来改变每次json到本地的唯一，用来切换恢复到相应的版本
    private var version: Int = 0
    /**
     * Set only by initBook, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var uuid: String
    /**
     * Evaluated when the object is first touched, so PurpleRainApp.getLastInstance() must already
     * return the app by then.
     */
    private val designBookBackupDir: String = PurpleRainApp.getLastInstance().cacheDir.absolutePath + File.separator + "photobook_backup"
    /**
     * Derived from uuid in initBookBackupDir; every snapshot read and write resolves against it.
     */
    private lateinit var bookBackupDir: String
    /**
     * Source of every snapshot; updateBook swaps it without writing anything.
     */
    private lateinit var photoBook: WDPhotoBook
    // 存储撤销后可重做的版本文件名，提交新版本时清空
    private val redoDeque = LinkedList<String>()
    // 存储撤销的版本号，每次操作存入，如果是undo的话会将当前版本号保留并从该队列删除，并存入redoDeque
    private val undoDeque = LinkedList<String>()

    /**
     * The screen showing the undo/redo control; null once that screen is destroyed.
     */
    var saveCallBack: SaveCallBack? = null

    /**
     * 在进入编辑的时候初始化页面版本文档
     */
    fun initBook(photoBook:WDPhotoBook){
        //清除所有已存在备份文件
        removeBackups()
        // Version restarts at 0 for each book, so the baseline file carries version 0.
        version = 0
        redoDeque.clear()
        undoDeque.clear()

        // Set on the book before the baseline snapshot is written.
        photoBook.currentPageIndex = -1
        this.photoBook = photoBook

        uuid = photoBook.uuid
        // Must follow the uuid assignment, because the folder name is built from it.
        initBookBackupDir()

        val backupName = getBackupFileName()

        // The baseline sits at the tail and is never popped, because hasPreviousRevision needs
        // more than one entry.
        undoDeque.push(backupName)

        saveCurrentBookFile(backupName)

    }

    /**
     * No snapshot is taken here; the next bookHasChanged compares this book against the head
     * snapshot.
     */
    fun updateBook(photoBook: WDPhotoBook) {
        this.photoBook = photoBook
    }

    /**
     * 清除所有已存在备份文件
     */
    fun removeBackups(){
        // Passes the shared photobook_backup root rather than the per-book folder.
        FBYJsonParser.removeBackupJSONFromInternalStorage(designBookBackupDir)
    }

    /**
     * 确定每次存储到本地文件的路径
     */
    private fun initBookBackupDir(){
        bookBackupDir = designBookBackupDir + File.separator + uuid
        val targetDir = File(bookBackupDir)
        if (!targetDir.exists()){
            // mkdirs also creates photobook_backup itself if it is missing.
            targetDir.mkdirs()
        }
    }

    /**
     * 获取每次存储的文件路径
     */
    private fun getBackupFilePath(backupName: String):String{
        return bookBackupDir + File.separator + backupName
    }


    /**
     * 获取当前时间唯一的文件名字，version递增+当前时间戳
     */
    private fun getBackupFileName():String{
        // With version 3 and a clock of 12345 this gives "version_3_time_12345.json"; the
        // timestamp keeps names apart after initBook resets the version.
        return "version_${version}_time_${System.currentTimeMillis()}.json"
    }
    /**
     * 文档发生变化时，存储到本地相应的文件夹
     */
    fun bookHasChanged(pageIndex: Int){

        // Returning early keeps the version and the redo history unchanged when the book matches
        // its head snapshot.
        if (!isBookChange()) return
        Log.i("UndoRedoManager", "pageIndex = $pageIndex")

        // Set before the snapshot is written.
        photoBook.currentPageIndex = pageIndex

        // 版本号自增后生成新的文件名
        version ++

        val backupName = getBackupFileName()

        //限制最大存储的数量，当前超过 MAX_UNDO_TIMES 删除最早的版本文档
        if (undoDeque.size > MAX_UNDO_TIMES){
            val earlyVersion = undoDeque.pollLast()
            if (earlyVersion != null) {
                deleteFile(earlyVersion)
            }
        }

        // The file is written before its name becomes the undo head.
        saveCurrentBookFile(backupName)

        undoDeque.push(backupName)

        // 删除redoDeque中的文件并清空redoDeque
        redoDeque.forEach { deleteFile(getBackupFilePath(it)) }
        redoDeque.clear()

        // Undo is enabled only when something sits below the baseline-protected head.
        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())

    }

    /**
     * Resends the current availability without changing any state.
     */
    fun showUndoRedo() {
        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())
    }

    /**
     * 存储当前photoBook的版本到本地
     */
    private fun saveCurrentBookFile(fileName: String){
        // Nothing is written when getBookJSON returns null.
        photoBook.getBookJSON()?.let { saveJsonToFile(it, fileName) }
    }

    /**
     * 用当前photoBook的内容更新最近一个保存的文件
     */
    fun updateLatelySavedFile() {
        // Overwrites the head snapshot in place, with no new version and no change to either
        // stack; does nothing when the undo stack is empty.
        undoDeque.peek()?.let { fileName ->
            photoBook.getBookJSON()?.let { saveJsonToFile(it, fileName) }
        }
    }

    /**
     * 是否存在下一个版本,存在的依据在于redoDeque是否有未加载的版本
     */
    private fun hasNextRevision(): Boolean {
        return redoDeque.isNotEmpty()
    }

    /**
     * 是否存在上一个版本,存在的依据在于undoList是否有未加载的版本
     */
    fun hasPreviousRevision(): Boolean {
        // One entry means only the current state remains, with nothing to step back to.
        return undoDeque.size > 1
    }

    /**
     * 获取上一个版本
     */
    fun loadPreviousBook(): WDPhotoBook? {
        if (!hasPreviousRevision()){
            return null
        }
        log("loadPreviousBook")
        // 将当前版本从undoDeque移入redoDeque
        redoDeque.push(undoDeque.pop())
        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())
        // 根据undoList的header获取上一版本
        return loadWithRevision(undoDeque.peek())
    }

    /**
     * 获取undoDeque头部的版本
     */
    fun loadLastEditBook(): WDPhotoBook? {
        // Rereads the head snapshot; null when the stack is empty or loading fails.
        return loadWithRevision(undoDeque.peek())
    }

    /**
     * 获取下一个版本
     */
     fun loadNextBook(): WDPhotoBook? {
        if (!hasNextRevision()){
            return null
        }
        log("loadNextBook")
        // redoList 弹出，放入到undoList，直接读取当前版本
        val nextVersion = redoDeque.pop()
        undoDeque.push(nextVersion)
        saveCallBack?.onBookStatusChange(undoDeque.size > 1, redoDeque.isNotEmpty())
        return loadWithRevision(nextVersion)
    }


    /**
     * 判断是否需要存储新版本
     */
    private fun isBookChange():Boolean{
        var hasChanged = false
        val currentBookFileName = undoDeque.peek()
        if (currentBookFileName != null) {
            // Compares string forms of the saved head file and the book's save() result. A missing
            // head name or unreadable file yields false, so nothing is stored.
            val currentBookFile = FBYJsonParser.getBackupJSONFromInternalStorage(getBackupFilePath(currentBookFileName))
            // photoBook.save() 没有返回值
            val saveResult = photoBook.save()
            hasChanged = currentBookFile != null && saveResult.toString() != currentBookFile.toString()
        }
        Log.i(TAG, " isBookChange :  $hasChanged")
        return hasChanged
    }
    
    /**
     * Builds a fresh book from a snapshot file; any exception from reading or load gives null.
     */
    private fun loadWithRevision(fileName: String?): WDPhotoBook? {
        try {
            if(fileName != null){
                return WDPhotoBook().apply {
                    this.load(FBYJsonParser.getBackupJSONFromInternalStorage(getBackupFilePath(fileName)))
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * 每次存储均存储整个的json
     */
    private fun saveJsonToFile(jsonObject: JSONObject, fileName: String){
        FBYJsonParser.saveBackupJSONToInternalStorage(bookBackupDir, fileName,jsonObject)
    }

    
    /**
     * Prints both stacks head first for tracing undo/redo moves.
     */
    private fun log(methodName: String) {
        undoDeque.forEach { Log.i(TAG, "$methodName undoList $it") }
        redoDeque.forEach { Log.i(TAG, "$methodName redoList $it") }
    }

    private fun deleteFile(name: String) {
        try {
            // File.delete reports failure by returning false; the catch covers thrown errors such
            // as security exceptions.
            File(name).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives whether undo and redo controls should be enabled.
     */
    interface SaveCallBack{
        fun onBookStatusChange(unDoEnable: Boolean, reDoEnable: Boolean)
    }
}
