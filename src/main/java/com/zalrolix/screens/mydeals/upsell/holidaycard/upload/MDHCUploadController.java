/*
 * Queues photo uploads for the holiday card cart held in the MDHolidayCardCart singleton and
 * tracks them in one shared controller. addTask reads the photo's path, source, size, checksum and
 * id from the cart. It skips photos already queued or uploaded, and starts an MDUploadRequest only
 * while the local or remote task count is under its MDDeveloperPreferences limit. The request
 * callbacks write progress, failure counts and completion data back onto the cart's PhotoItem, and
 * each completion or failure path removes the owning task so its quota slot is released.
 * listUploadTask holds in-flight tasks and listUploadedItems remembers finished item ids; the
 * cancel, prune and reset methods shrink or replace those lists.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.upload;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDDeveloperPreferences;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.upload.MDUploadRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MDHCUploadController {

    /**
     * singleton instance
     */
    private static final MDHCUploadController singleController = new MDHCUploadController();

    /**
     * In-flight tasks. Local and remote entries are counted separately against the two upload
     * limits, and an entry stays until a callback, cancelTask, cancelAll, checkAllTasks or a
     * replacement of the list removes it.
     */
    private List<MDHCUploadController.FBYUploadTask> listUploadTask = new ArrayList<MDHCUploadController.FBYUploadTask>();
    /**
     * Item ids whose upload finished under the current cart. ifitemIDAdded consults this list, so
     * a finished photo is not uploaded again until reset or RestFBYUploadController empties it.
     */
    private List<MDHCUploadController.FBYUploadedItem> listUploadedItems = new ArrayList<MDHCUploadController.FBYUploadedItem>();


    /**
     * Returns the one instance created at class load. The private constructor stops other code
     * from making more, so every caller shares the same two lists.
     */
    public static MDHCUploadController sharedController(){
        return singleController;
    }


    /**
     * Swaps both lists for new empty ones without calling cancel on the requests they held, unlike
     * reset, which cancels them first.
     */
    public void RestFBYUploadController() {
        listUploadTask = new ArrayList<MDHCUploadController.FBYUploadTask>();
        listUploadedItems = new ArrayList<MDHCUploadController.FBYUploadedItem>();
    }

    private MDHCUploadController() {

    }

    /**
     * Counts queued tasks whose islocal flag matches the argument, skipping any entry that is null
     * or whose read throws. For example, two local tasks and one remote task give 2 for true and 1
     * for false.
     */
    private int getTaskCount(boolean isLocalTask) {
        int count = 0;
        for (int i = 0; i < listUploadTask.size(); i++) {
            MDHCUploadController.FBYUploadTask itemTask = null;
            try {
                itemTask = listUploadTask.get(i);
            }catch(Exception e){
                e.printStackTrace();
            }
            if (itemTask!= null && itemTask.islocal == isLocalTask) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lets callers check the local quota before calling addTask, which otherwise returns silently
     * when the limit is reached. With a limit of 3 and three local tasks queued, this returns
     * false.
     */
    public boolean canAddLocalTask() {
        return getLocalTaskCount() < MDDeveloperPreferences.getLocalUploadNumber();
    }

    /**
     * Same check, made against the server upload limit, for tasks whose photo path is not local.
     */
    public boolean canAddRomoteTask() {
        return getRemoteTaskCount() < MDDeveloperPreferences.getServerUploadNumber();
    }

    private int getLocalTaskCount() {
        return getTaskCount(true);
    }

    private int getRemoteTaskCount() {
        return getTaskCount(false);
    }


    /**
     * Looks the photo up in the cart. A missing item makes this throw, which addTask catches and
     * treats as a reason to stop.
     */
    private boolean isLocalPhoto(String itemID) {

        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID);
        return FileUtil.isLocalPath(photoItem.uri);

    }

    private Source getPhotoSource(String itemID) {
        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID);
        return photoItem.getSource();
    }

    private String getFilePath(String itemID) {
        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID);
        return FileUtil.convertLocalPathToUri(photoItem.uri);
    }

    /**
     * Returns null when the item has no fallback path or the path is empty. Only remote uploads
     * pass this value on to MDUploadRequest.
     */
    private String getFilePathFallBack(String itemID) {
        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID);
        if(photoItem.uriFallBack != null && !photoItem.uriFallBack.isEmpty())
            return FileUtil.convertFilePathToUri(photoItem.uriFallBack);
        else
            return null;
    }

    /**
     * Ignores its argument and returns the cart's guid. Each task therefore carries the id of the
     * cart that was current when it was queued, and the finish callback compares against it.
     */
    private String getCartID(String itemID) {
        return MDHolidayCardCart.getInstance().getGuid();
    }

    private long getPhotoCreatedTimestamp(String item) {
        return MDHolidayCardCart.getInstance().getPhotoItemByItemId(item).timestampCreated;
    }

    /**
     * Unlike the getters above, this one and the next two return null instead of throwing when the
     * cart has no such item.
     */
    private String getPhotoSize(String item) {
        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(item);
        if (photoItem != null) {
            return photoItem.imageSize;
        }
        return null;
    }

    private String getPhotoCheckSum(String item) {
        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(item);
        if (photoItem != null) {
            return photoItem.imageCheckSum;
        }
        return null;
    }

    private String getPhotoId(String item) {
        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(item);
        if (photoItem != null) {
            return photoItem.photoid;
        }
        return null;
    }

    /**
     * Returns true when the id is the token of a queued task or the id of an already uploaded
     * item. This way addTask neither queues a photo twice nor re-uploads one that has finished.
     */
    private boolean ifitemIDAdded(String item) {
        MDHCUploadController.FBYUploadTask itemTask = null;
        for (int i = 0; i < listUploadTask.size(); i++) {
            try {
                itemTask = listUploadTask.get(i);
            }catch(Exception e){
                e.printStackTrace();
            }
            if (itemTask!= null && itemTask.taskToken != null && itemTask.taskToken.equals(item)) {
                return true;
            }
        }

        MDHCUploadController.FBYUploadedItem itemUploadedItem = null;
        for (int i = 0; i < listUploadedItems.size(); i++) {
            try {
                itemUploadedItem = listUploadedItems.get(i);
            }catch(Exception e){
                e.printStackTrace();
                itemUploadedItem = null;
            }
            if (itemUploadedItem != null && itemUploadedItem.itemID != null && itemUploadedItem.itemID.equals(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts an upload for one cart photo only if the network is up, the photo is not already
     * queued or uploaded, it has a usable path, and its quota has room. Each failed check returns
     * without queueing anything or telling the caller.
     */
    public void addTask(final String item) {

        // With no network the photo is marked with uploadStatus 1 and manuelRetried false instead
        // of being queued. An unknown item id makes the lookup fail, and that error is ignored.
        if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
            try {
                MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(item);
                photoItem.uploadStatus = 1;
                photoItem.manuelRetried = false;
            }catch(Exception e){

            }
            return;
        }

        boolean islocal = false;
        Source sourceType;
        String thumbnailPhotoPath;
        String thumbnailFallBackPhotoPath;
        String thumbnailCartID;
        long photoCreatedTimestamp;
        String photoSize;
        String photoCheckSum;
        String photoId;
        boolean isInList;
        // Any lookup that throws, such as one for an item id not in the cart, aborts the add,
        // because the values below are needed to build the request.
        try {
            // check local
            islocal = isLocalPhoto(item);

            // photo source
            sourceType = getPhotoSource(item);

            //check file path
            thumbnailPhotoPath = getFilePath(item);
            thumbnailFallBackPhotoPath = getFilePathFallBack(item);
            // cart id
            thumbnailCartID = getCartID(item);

            photoCreatedTimestamp = getPhotoCreatedTimestamp(item);

            photoSize = this.getPhotoSize(item);

            photoCheckSum = this.getPhotoCheckSum(item);

            photoId = this.getPhotoId(item);

            //check if item in upload queue
            isInList = ifitemIDAdded(item);
        }catch(Exception e){
            return;
        }

        if (isInList) {
            return;
        }

        // A null path from getFilePath leaves nothing to upload, so no task is created.
        if (thumbnailPhotoPath == null)
            return;

        // a remote photo must not resolve to a plain file path
        if (!islocal && thumbnailPhotoPath.startsWith("/")) {
            return;
        }


        MDUploadRequest taskRequest = null;
        // The task joins the list before the request starts, so it counts against the quota at
        // once. A local request gets no fallback path, while a remote one gets the value from
        // getFilePathFallBack.
        if (islocal) {
            int localCounts = getLocalTaskCount();
            if (localCounts < MDDeveloperPreferences.getLocalUploadNumber()) {
                MDHCUploadController.FBYUploadTask fbYUploadTask = new MDHCUploadController.FBYUploadTask(item,  System.currentTimeMillis(), islocal);
                taskRequest = new MDUploadRequest(thumbnailPhotoPath, null, item, thumbnailCartID, islocal, MDUploadRequest.RequestType.TYPE_HOLIDAYCARD,
                        sourceType, photoCreatedTimestamp, photoSize, photoCheckSum, photoId);
                fbYUploadTask.taskRequest =  taskRequest;
                listUploadTask.add(fbYUploadTask);
            }
            else {
                return;
            }
        }
        else {
            int remoteTaskCount = getRemoteTaskCount();
            if (remoteTaskCount < MDDeveloperPreferences.getServerUploadNumber()) {
                MDHCUploadController.FBYUploadTask fbYUploadTask = new MDHCUploadController.FBYUploadTask(item,  System.currentTimeMillis(), islocal);
                taskRequest = new MDUploadRequest(thumbnailPhotoPath, thumbnailFallBackPhotoPath, item, thumbnailCartID, islocal, MDUploadRequest.RequestType.TYPE_HOLIDAYCARD,
                        sourceType, photoCreatedTimestamp, photoSize, photoCheckSum, photoId);
                fbYUploadTask.taskRequest =  taskRequest;
                listUploadTask.add(fbYUploadTask);
            }
            else {
                return;
            }
        }

        // Begin upload
        taskRequest.startAsynchronous(new MDUploadRequest.UploadRequestListener() {
            @Override
            public void uploadRequestFinished(MDUploadRequest request, String thumbNailImageUrl, String errorMessage, String errorCode) {

            }

            @Override
            public void uploadRequestProgress(MDUploadRequest request, float status) {
                // Copies the reported progress onto the photo item. Errors here are only logged
                // and do not affect the request.
                try {
                    String cartID = MDHolidayCardCart.getInstance().getGuid();
                    String name = request.getItemID();
                    Log.v("cartID=" + cartID + " name=" + name + " prgress=", String.valueOf(status));
                    MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(name);
                    if (photoItem != null) {
                        if( status > (float)0.01) { // update upload progress over 1 percent
                            photoItem.uploadProgress = status;
                        }
                        photoItem.uploadProgress = status;
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void uploadRequestFinished(MDUploadRequest request, final String uploadedCompleteTime, final String cartID_upload, String responseMessage, final String fileNameFromServer, int responseValue, int extraValue, String extraInfo) {
                // Runs when the server reports success. The cart id the server echoes back decides
                // whether the result still belongs to the current cart.
                final String itemID = request.getItemID();
                final String cartID = MDHolidayCardCart.getInstance().getGuid();
                Log.d("test-407", "uploadRequestFinished--->cartID_upload=" + cartID_upload + ", cartID=" + cartID + ", name=" + itemID);
                // The comparison ignores case. A mismatch means the cart's guid changed after the
                // upload began, so no completion data is written to the photo item.
                if (!cartID.equalsIgnoreCase(cartID_upload)) {
                    Log.e("test-407", "cartID has been changed!");
                    try {

                        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID);
                        // uploadStatus is raised by uploadRequestFailed, so a value above 2
                        // reports the cart mismatch only for a photo that has already failed
                        // several times.
                        if(photoItem.uploadStatus > 2) {
                            request.trackRequestInfo("CartID failed:" + cartID);
                        }

                    }catch(Exception e){

                    }finally {
                        // cancelTaskForRequest runs in finally so the task's quota slot is freed
                        // even if the cart lookup throws. Otherwise the task count never drops and
                        // no new task of that kind can start.
                        try {
                            cancelTaskForRequest(request);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    try{
                        // Recording the id first means ifitemIDAdded rejects this photo from now
                        // on, even if a later step in this block throws.
                        setPhotoStatusComplete(itemID, uploadedCompleteTime);
                        MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID);
                        photoItem.uploadCompleted = true;
                        photoItem.uploadedCompleteTime = uploadedCompleteTime;
                        photoItem.fileNameFromServer = fileNameFromServer;

                        // save to file
                        MDHolidayCardCart.getInstance().PhotoItem2File(MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID));

                    }catch (Exception e){

                    }finally {
                        try {
                            cancelTaskForRequest(request);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void uploadRequestFailed(MDUploadRequest request) {
                // On failure the photo's attempt counter rises and its progress returns to 0. For
                // example, a photo at uploadStatus 2 moves to 3 and the failure is tracked. The
                // task is removed in finally, so a later addTask can queue the photo again.
                String name = request.getItemID();
                try {
                    MDHolidayCardCart.PhotoItem photoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(name);
                    photoItem.uploadStatus ++;
                    photoItem.uploadProgress = 0;
                    if(photoItem.uploadStatus > 2 ) {
                        request.trackRequestInfo("Failed");
                    }
                }catch(Exception e){

                } finally {
                    try {
                        cancelTaskForRequest(request);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Cancels and removes the first queued task whose token equals the given item id; an unknown
     * token does nothing. Removal frees a quota slot but touches neither listUploadedItems nor the
     * photo item.
     */
    public void cancelTask(String taskToken) {
        MDHCUploadController.FBYUploadTask fbYUploadTask = null;
        for (int i = 0; i < listUploadTask.size(); i++) {
            try {
                fbYUploadTask = listUploadTask.get(i);
                if (fbYUploadTask.taskToken != null && fbYUploadTask.taskToken.equals(taskToken)) {
                    break;
                }
                // Cleared on each miss, so a loop that ends without a match leaves nothing to
                // cancel.
                fbYUploadTask = null;
            }catch(Exception e){
                break;
            }
        }
        if (fbYUploadTask != null) {
            try {
                MDUploadRequest task = fbYUploadTask.taskRequest;
                if (task != null) {
                    task.cancel();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            listUploadTask.remove(fbYUploadTask);
        }

    }

    /**
     * Cancels and removes only the task that owns this request.
     */
    private void cancelTaskForRequest(MDUploadRequest request) {
        try {
            for (int i = 0; i < listUploadTask.size(); i++) {
                MDHCUploadController.FBYUploadTask fbYUploadTask = listUploadTask.get(i);
                // Matches by reference, so a different request object for the same item id is
                // never removed here.
                if (fbYUploadTask.taskRequest == request) {
                    request.cancel();
                    listUploadTask.remove(fbYUploadTask);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every queued request, then clears the list in finally so it empties even when a
     * cancel throws partway through.
     */
    void cancelAll() {
        try {
            for (MDHCUploadController.FBYUploadTask fbYUploadTask : listUploadTask) {
                MDUploadRequest task = fbYUploadTask.taskRequest;
                if (task != null) {
                    task.cancel();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            listUploadTask.clear();
        }
    }

    /**
     * Prunes the queue. Entries with no request are dropped, and requests that are no longer live
     * are cancelled and dropped. Tasks older than five minutes (1000 * 60 * 5 = 300000 ms since
     * taskTimestamp) are dropped without a cancel call. Removing through the iterator keeps the
     * loop valid while the list shrinks.
     */
    public void checkAllTasks() {
        try {
            for (Iterator<MDHCUploadController.FBYUploadTask> it = listUploadTask.iterator(); it.hasNext(); ) {
                MDHCUploadController.FBYUploadTask fbYUploadTask = it.next();
                try {
                    MDUploadRequest task = fbYUploadTask.taskRequest;
                    if (task == null) {
                        it.remove();
                    } else if (!task.isLive()) {
                        task.cancel();
                        it.remove();
                    } else if (System.currentTimeMillis() - fbYUploadTask.taskTimestamp > 1000 * 60 * 5) {
                        it.remove();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also forgets which items finished, so a later addTask may upload those photos again.
     */
    public void reset() {
        cancelAll();
        listUploadedItems.clear();
    }

    /**
     * Adds the id to listUploadedItems unless it is already present. On a duplicate, the first
     * stored timestamp is kept.
     */
    void setPhotoStatusComplete(String photoName, String timestamp) {
        for (int i = 0; i < listUploadedItems.size(); i++) {
            MDHCUploadController.FBYUploadedItem uploadedItem = listUploadedItems.get(i);
            if (uploadedItem.itemID != null && uploadedItem.itemID.equals(photoName)) {
                return;
            }
        }
        MDHCUploadController.FBYUploadedItem item = new MDHCUploadController.FBYUploadedItem();
        item.itemID = photoName;
        item.uploadedTimestamp = timestamp;
        listUploadedItems.add(item);
    }

    /*
        each task include photo info and upload info
     */
    public static class FBYUploadTask {
        /**
         * taskRequest starts null and addTask sets it after building the request. checkAllTasks
         * drops a task whose request is null, and the cancel methods skip cancel for it.
         */
        public FBYUploadTask( String token, long timestamp, boolean islocal_file) {
            taskToken =  token;
            taskTimestamp = timestamp;
            islocal = islocal_file;
            taskRequest = null;
        }

        /**
         * Item id of the photo; cancelTask and ifitemIDAdded match on it.
         */
        public String taskToken;
        /**
         * Creation time in milliseconds, which checkAllTasks uses to drop tasks older than five
         * minutes.
         */
        public long taskTimestamp;
        /**
         * Picks which of the two upload limits the task counts against.
         */
        public boolean islocal;
        public MDUploadRequest taskRequest;
    }

    public static class FBYUploadedItem {
        public String itemID;
        /**
         * Completion time string passed to setPhotoStatusComplete from the success callback.
         */
        public String uploadedTimestamp;
    }


}
