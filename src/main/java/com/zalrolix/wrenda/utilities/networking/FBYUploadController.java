/*
 * Keeps the in-flight photo uploads as a Vector of FBYUploadTask entries and starts each upload
 * request. addTask checks the network and skips items already queued or completed. It names an
 * item uploaded earlier for another book, and adds a task only while the local or remote count is
 * below its DeveloperPreferences limit. Each request's callbacks update the item, then remove
 * their own task, which frees a slot for the dispatcher's next pass. checkAllTasks drops tasks
 * that have no request, a request no longer live, or an age over five minutes; cancelAll empties
 * the list.
 */
package com.zalrolix.wrenda.utilities.networking;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDPhotoBookDBManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class FBYUploadController {
    
    private static final FBYUploadController singleController = new FBYUploadController();
    /**
     * Each Vector call is synchronized, but the index loops below are not atomic. An index can go
     * stale between size and get, which is why those reads are caught.
     */
    protected Vector<FBYUploadTask> listUploadTask = new Vector<FBYUploadTask>();
    
    /**
     * Replaces the list instead of clearing it. A request already started still finishes, but its
     * callback then finds no matching task to remove.
     */
    public void RestFBYUploadController(){
        listUploadTask = new Vector<FBYUploadTask>();
    }

    public static FBYUploadController sharedController() {
        return singleController;
    }

    protected FBYUploadController() {
    }
    
    /**
     * With a local limit of 2 and two local tasks listed, this is false, and the dispatcher's
     * local pass returns.
     */
    public boolean canAddLocalTask(){
        return getLocalTaskCount() < DeveloperPreferences.getLocalUploadNumber();
    }
    
    public boolean canAddRomoteTask(){
        return getRemoteTaskCount() < DeveloperPreferences.getServerUploadNumber();
    }
    
    /**
     * Counts listed tasks whose islocal matches; a slot that fails to read is skipped, not
     * counted.
     */
    private int getTaskCount(boolean islocal){
        int count = 0;
        for(int i=0;i<listUploadTask.size();i++){
            FBYUploadTask task = null;
            try{
                task = listUploadTask.get(i);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(task != null)
                if(task.islocal == islocal)
                    count++;
        }
        return count;
    }
    
    private int getLocalTaskCount(){
        return getTaskCount(true);
    }
    
    private int getRemoteTaskCount(){
        return getTaskCount(false);
    }
    
    private boolean isLocalPhoto(WDPhotoItem item){
        // An item whose ID starts with "JALLATOR:" counts as remote even if its URI is a local
        // path.
        return FileUtil.isLocalPath(item.getUri()) && !item.getItemID().startsWith("JALLATOR:");
    }
    
    private String getFilePath(WDPhotoItem item){
        return FileUtil.convertFilePathToUri(item.getUri());
    }
    
    /**
     * Compares the item object by reference, not by ID, and also treats a completed item as added.
     * This stops the dispatcher's repeated offers of the same item from starting a second upload.
     */
    private boolean ifitemIDAdded(WDPhotoItem item){
        boolean result = false;
        for(int i=0;i<listUploadTask.size();i++){
            FBYUploadTask task = null;
            try{
                task = listUploadTask.get(i);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(task != null)
                if(task.taskToken == item)
                    return true;
        }
        if(item != null && item.isUploadCompleted())
            return true;
        return result;
    }

    public void addTask(final WDPhotoItem photoItem) {
        // Without a network, the item is set to status 1 with manuelRetried cleared, so a later
        // retry pass offers it again; nothing is queued.
        if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
            try {
                photoItem.uploadStatus = 1;
                photoItem.manuelRetried = false;
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
            return;
        }
        boolean islocal = false;
        // Any exception while classifying the item or converting its path drops it for this pass.
        try {
            islocal = isLocalPhoto(photoItem);
            getFilePath(photoItem);
            if (ifitemIDAdded(photoItem))
                return;
        } catch (Exception e) {
            return;
        }
        String bookUID = null;
        String imageName = null;
        String itemId = photoItem.getItemID();
        HashMap<String, String> hashMap = WDPhotoBookDBManager.getInstance().queryUploadedPhotoItemBookUIDS(
                photoItem.getItemID(), photoItem.getSource(), photoItem.itemstampPhotoLatestModified);
        // A non-empty value means the item was uploaded for another book. The first such key gives
        // the name: book "B1" with item "42" gives "JALLATOR_TEMP:B1:42.jpg". HashMap order
        // decides which key comes first.
        Iterator<String> it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String relatedBookUID = it.next();
            if (photoItem.getSource() != Source.JallaTor
                    && hashMap.get(relatedBookUID) != null && !hashMap.get(relatedBookUID).isEmpty() && !itemId.startsWith("JALLATOR_TEMP:")
                    && !itemId.startsWith("JALLATOR:")) {
                bookUID = relatedBookUID;
                imageName = "JALLATOR_TEMP:" + bookUID + ":" + photoItem.getItemID() + ".jpg";
                break;
            }

        }
        if (!TextUtils.isEmpty(imageName)) {
            try {
                if (ifitemIDAdded(photoItem)) {
                    Log.e("upload", "photo item has been uploaded");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        FBYUploadRequest uploadRequest = null;
        // The limit is checked again because the dispatcher's check comes before its item
        // filtering. When the matching limit is full, no task is made and the item waits for a
        // later pass.
        if (islocal && getLocalTaskCount() < DeveloperPreferences.getLocalUploadNumber()) {
            // taskTimestamp feeds the five-minute cutoff in checkAllTasks, and islocal feeds the
            // slot counts.
            FBYUploadTask task = new FBYUploadTask(photoItem, System.currentTimeMillis(), islocal);
            uploadRequest = new FBYUploadRequest(photoItem, islocal, imageName, photoItem.timestampCreated);
            task.taskRequest = uploadRequest;
            listUploadTask.add(task);
        } else if (!islocal && getRemoteTaskCount() < DeveloperPreferences.getServerUploadNumber()) {
            FBYUploadTask task = new FBYUploadTask(photoItem, System.currentTimeMillis(), islocal);
            uploadRequest = new FBYUploadRequest(photoItem, islocal, imageName, photoItem.timestampCreated);
            task.taskRequest = uploadRequest;
            listUploadTask.add(task);
        }
        // The request starts only after its task is listed, so the slot is already taken when a
        // callback removes it.
        if (uploadRequest != null) {
            uploadRequest.startAsynchronous(new FBYUploadRequest.UploadRequestListener() {

                @Override
                public void uploadRequestProgress(FBYUploadRequest request, float uploaded) {
                    WDPhotoItem photoItem;
                    try {
                        photoItem = request.getItem();
                        photoItem.uploadProgress = uploaded;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void uploadRequestFinished(FBYUploadRequest request, String uploadedCompleteTime, String cartIDUpload,
                        String localIdentifier) {
                    WDPhotoItem photoItem = request.getItem();
                    Log.d("test-407","uploadRequestFinished--->" + "cartID_upload=" + cartIDUpload + ", cartID="
                            + photoItem.getPhotoBookID() + ", name=" + photoItem.getItemID());
                    try {
                        photoItem.uploadCompleted = true;
                        photoItem.uploadedCompleteTime = uploadedCompleteTime;
                        photoItem.guid = localIdentifier;

                        if (isLocalPhoto(photoItem)) {
                            int orientation = ImageUtil.getOrientationFromExif(getFilePath(photoItem));
                            // A result of -1 is ignored; any other value that differs replaces
                            // tag_orientation.
                            if (orientation != -1 && orientation != photoItem.tag_orientation)
                                photoItem.tag_orientation = orientation;
                        }
                        photoItem.saveToFile();
                        WDPhotoBookDBManager.getInstance().insertPhotoItem(photoItem.getPhotoBookID(), photoItem);
                    } catch (Exception e) {
                        MyLog.error(e.toString());
                    } finally {
                        try {
                            cancelTaskForRequest(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void uploadRequestFailed(FBYUploadRequest request) {
                    WDPhotoItem photoItem = request.getItem();
                    try {
                        photoItem.uploadStatus++;
                        photoItem.uploadProgress = 0;
                        if (photoItem.uploadStatus > 2) {
                            request.trackRequestInfo("Failed");
                        }
                    } catch (Exception e) {
                        MyLog.error(e.toString());
                    } finally {
                        try {
                            cancelTaskForRequest(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the first task holding this exact item object. The request itself is not touched
     * here, so its callback can still run later and will find no task to remove.
     */
    public void cancelTask(WDPhotoItem photoItem) {
        FBYUploadTask task = null;
        for (int i = 0; i < listUploadTask.size(); i++) {
            try {
                FBYUploadTask candidate = listUploadTask.get(i);
                if (candidate.taskToken == photoItem) {
                    task = candidate;
                    break;
                }
            } catch (Exception e) {
                MyLog.error(e.toString());
                break;
            }
        }
        if (task != null)
            try {
                listUploadTask.remove(task);
                Log.d("Uploading===", "cancel: " + task.taskToken.getItemID());
            } catch (Exception e) {

            }
    }

    /**
     * Removes only the task that owns this request.
     */
    void cancelTaskForRequest(FBYUploadRequest request) {
        try {
            // Matches by request reference. After cancelAll or RestFBYUploadController there is no
            // match, and nothing is removed.
            for (int i = 0; i < listUploadTask.size(); i++) {
                FBYUploadTask task = listUploadTask.get(i);
                if (task.taskRequest == request) {
                    listUploadTask.remove(task);
                    return;
                }
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    void cancelAll() {
        try {
            for (FBYUploadTask task : listUploadTask) {
                FBYUploadRequest request = task.taskRequest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing only drops the tasks from the counts. Nothing here stops requests already
        // started, and their callbacks can still update their items.
        listUploadTask.clear();
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the loop. A task queued at time
     * T is dropped on the first check after T + 300000 ms, even if its request is still live,
     * which frees its slot. If another thread changes the Vector mid-loop, the iterator throws and
     * the outer catch ends this check until the next timer pass.
     */
    public void checkAllTasks() {
        try {
            for (Iterator<FBYUploadTask> it = listUploadTask.iterator(); it.hasNext(); ) {
                FBYUploadTask task = it.next();
                try {
                    if (task.taskRequest == null) {
                        it.remove();
                        continue;
                    }
                    if (!task.taskRequest.isLive()) {
                        it.remove();
                        continue;
                    }
                    if (System.currentTimeMillis() - task.taskTimestamp > (5 * 60 * 1000)) {
                        it.remove();
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reset() {
        cancelAll();
    }

    /**
     * A non-static inner class, so each task belongs to the controller instance that makes it.
     * taskToken is compared by reference in the duplicate and cancel checks, and taskRequest stays
     * null until addTask attaches a request.
     */
    public class FBYUploadTask {
        public WDPhotoItem taskToken;
        public long taskTimestamp;
        public FBYUploadRequest taskRequest;
        public boolean islocal;

        public FBYUploadTask(WDPhotoItem token, long timestamp, boolean local) {
            super();
            taskToken = token;
            taskTimestamp = timestamp;
            islocal = local;
            taskRequest = null;
        }
    }
}
