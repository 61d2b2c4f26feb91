/*
 * Tracks in-flight photo uploads and completed uploads for the shared cart, and limits how many
 * local and remote uploads run at once. The dispatcher checks capacity, then calls addTask with an
 * item ID. addTask reads the cart item, rejects duplicates, lists a task, and starts an
 * asynchronous MDUploadRequest. Its callbacks update the cart photo, record completions, and
 * remove the task, while checkAllTasks removes dead or old tasks. Both lists are Vectors shared
 * between the timer thread and the request callbacks. Index reads are guarded, because the lists
 * can shrink between size() and get().
 */
package com.zalrolix.screens.upload;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDDeveloperPreferences;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

/**
 * Process-wide singleton, reached through sharedController().
 */
public class MDUploadController {
    private static final MDUploadController singleController = new MDUploadController();
    /**
     * In-flight tasks. The number of entries with each islocal value is what the capacity limits
     * count.
     */
    private Vector<FBYUploadTask> listUploadTask;
    /**
     * Completion records, checked by ifitemIDAdded so a finished photo is not uploaded again.
     */
    private Vector<FBYUploadedItem> listUploadedItems;

    private MDUploadController() {
        listUploadTask = new Vector<FBYUploadTask>();
        listUploadedItems = new Vector<FBYUploadedItem>();
    }

    public static MDUploadController sharedController() {
        return singleController;
    }

    /**
     * Swaps in two new empty lists. Unlike reset(), it does not call cancel on requests that are
     * already running.
     */
    public void RestFBYUploadController() {
        listUploadTask = new Vector<FBYUploadTask>();
        listUploadedItems = new Vector<FBYUploadedItem>();
    }

    /**
     * Counts tasks whose islocal flag matches. Null entries, and indexes that vanish mid-loop, are
     * skipped.
     */
    private int getTaskCount(boolean islocal) {
        int nTaskLocalCount = 0;
        for (int i = 0; i < listUploadTask.size(); i++) {
            FBYUploadTask task = null;
            try {
                task = listUploadTask.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (task == null)
                continue;
            if (task.islocal == islocal)
                ++nTaskLocalCount;
        }
        return nTaskLocalCount;
    }

    /**
     * For example, with a limit of 3 and two local tasks listed, 2 < 3 returns true.
     */
    public boolean canAddLocalTask() {
        return getLocalTaskCount() < MDDeveloperPreferences.getLocalUploadNumber();
    }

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
     * These lookups throw if no cart item has this ID. addTask wraps them in a try block and gives
     * up when that happens.
     */
    private boolean isLocalPhoto(String itemToken) {
        return FileUtil.isLocalPath(MDCart.getInstance().getItemByItemID(itemToken).getUri());
    }

    private Source getPhotoSource(String itemToken) {
        return MDCart.getInstance().getItemByItemID(itemToken).getSource();
    }

    private String getFilePath(String itemToken) {
        return FileUtil.convertLocalPathToUri(MDCart.getInstance().getItemByItemID(itemToken).getUri());
    }

    private String getFilePathFallBack(String itemToken) {
        String fallbackPath = MDCart.getInstance().getItemByItemID(itemToken).getUriFallBack();
        if (fallbackPath != null) {
            return FileUtil.convertLocalPathToUri(fallbackPath);
        }
        return fallbackPath;
    }

    /**
     * The token is ignored, and every item gets the cart's own guid.
     */
    private String getCartID(String itemToken) {
        return MDCart.getInstance().getGuid();
    }

    private long getPhotoCreatedTimestamp(String itemToken) {
        return MDCart.getInstance().getItemByItemID(itemToken).getCreatedTime();
    }

    private String getPhotoSize(String itemToken) {
        MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemToken);
        if (cartItem != null) {
            return cartItem.getImageSize();
        }
        return null;
    }

    private String getPhotoCheckSum(String itemToken) {
        MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemToken);
        if (cartItem != null) {
            return cartItem.getImageCheckSum();
        }
        return null;
    }

    private String getPhotoId(String itemToken) {
        MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(itemToken);
        if (cartItem != null) {
            return cartItem.getPhotoId();
        }
        return null;
    }

    private long getPhotoFetchedTimestamp(String itemToken) {
        MDCart.SelectedPhoto selectedPhoto = MDCart.getInstance().getPhotoByItemID(itemToken);
        if (selectedPhoto != null) {
            return selectedPhoto.timestampFetched;
        }
        return 0;
    }

    private long getPhotoSelectedTimestamp(String itemToken) {
        MDCart.SelectedPhoto selectedPhoto = MDCart.getInstance().getPhotoByItemID(itemToken);
        if (selectedPhoto != null) {
            return selectedPhoto.timestampSelected;
        }
        return 0;
    }

    /**
     * Treats the item as already handled when a task or completion record for the same item and
     * cart is newer than the given selection time.
     */
    private boolean ifitemIDAdded(String itemToken, String cartID, long timestamp) {
        for (int i = 0; i < listUploadTask.size(); i++) {
            FBYUploadTask task = null;
            try {
                task = listUploadTask.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (task == null) {
                continue;
            }
            if (!(Objects.equals(task.taskToken, itemToken)))
                continue;
            if (!Objects.equals(task.cartID, cartID))
                continue;
            // For example, a photo selected at 1000 with a task stamped 1500 counts as added. If
            // the photo is selected again at 2000, it can be queued anew.
            if (timestamp < task.taskTimestamp)
                return true;
        }
        for (int i = 0; i < listUploadedItems.size(); i++) {
            FBYUploadedItem item = null;
            try {
                item = listUploadedItems.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null)
                continue;
            if (!(Objects.equals(item.itemID, itemToken)))
                continue;
            if (!Objects.equals(item.cartID, cartID))
                continue;
            // The same time rule applies to completion records, so re-selecting an uploaded photo
            // allows another upload.
            if (timestamp < item.uploadedTimestamp)
                return true;
        }
        return false;
    }

    /**
     * Starts at most one upload per call, and returns silently if anything prevents it.
     */
    public void addTask(String itemToken) {
        // While offline, the photo is set to status 1 with no manual retry, so the dispatcher's
        // retry pass picks it up later.
        if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
            try {
                MDCart.SelectedPhoto photo = MDCart.getInstance().getPhotoByItemID(itemToken);
                photo.uploadStatus = 1;
                photo.manuelRetried = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        boolean isLocalPhoto;
        Source source;
        String filePath;
        String filePathFallBack;
        String cartID;
        long photoCreatedTimestamp;
        String photoFileSize;
        String photoFileCheckSum;
        String photoId;
        long photoFetchedTimestamp;
        long photoSelectedTimestamp;
        try {
            isLocalPhoto = isLocalPhoto(itemToken);
            source = getPhotoSource(itemToken);
            filePath = getFilePath(itemToken);
            filePathFallBack = getFilePathFallBack(itemToken);
            cartID = getCartID(itemToken);
            photoCreatedTimestamp = getPhotoCreatedTimestamp(itemToken);
            photoFileSize = getPhotoSize(itemToken);
            photoFileCheckSum = getPhotoCheckSum(itemToken);
            photoId = getPhotoId(itemToken);
            photoFetchedTimestamp = getPhotoFetchedTimestamp(itemToken);
            photoSelectedTimestamp = getPhotoSelectedTimestamp(itemToken);

            // Any exception while reading the cart item, including a missing item, also returns
            // without queuing.
            if (ifitemIDAdded(itemToken, cartID, photoSelectedTimestamp)) {
                return;
            }
        } catch (Exception e2) {
            return;
        }

        // A remote photo whose path is a plain "/" path cannot be uploaded, so it is dropped.
        if (filePath == null || (!isLocalPhoto && filePath.startsWith("/"))) {
            return;
        }
        MDUploadRequest request;
        // Capacity is checked again here, since the dispatcher's check may be out of date by the
        // time this runs.
        if (isLocalPhoto && getLocalTaskCount() < MDDeveloperPreferences.getLocalUploadNumber()) {
            FBYUploadTask fbyAddTask = new FBYUploadTask(itemToken, cartID, System.currentTimeMillis(), isLocalPhoto);
            request = new MDUploadRequest(filePath, null, itemToken, cartID, isLocalPhoto, source, photoCreatedTimestamp,
                    photoFileSize, photoFileCheckSum, photoId, photoFetchedTimestamp, photoSelectedTimestamp);
            fbyAddTask.taskRequest = request;
            // The task is listed before the request starts, so cancelTaskForRequest in the
            // callbacks can find it.
            listUploadTask.add(fbyAddTask);
        } else if (!isLocalPhoto && getRemoteTaskCount() < MDDeveloperPreferences.getServerUploadNumber()) {
            FBYUploadTask fbyAddTask = new FBYUploadTask(itemToken, cartID, System.currentTimeMillis(), isLocalPhoto);
            // Only remote uploads get the fallback path. The local branch passes null.
            request = new MDUploadRequest(filePath, filePathFallBack, itemToken, cartID, isLocalPhoto, source, photoCreatedTimestamp,
                    photoFileSize, photoFileCheckSum, photoId, photoFetchedTimestamp, photoSelectedTimestamp);
            fbyAddTask.taskRequest = request;
            listUploadTask.add(fbyAddTask);
        } else {
            return;
        }
        // Each callback removes this request's task in a finally block, so its slot frees up even
        // if updating the cart throws.
        request.startAsynchronous(new MDUploadRequest.UploadRequestListener() {
            @Override
            public void uploadRequestFinished(MDUploadRequest request, String itemID, String cartID, String metaInfo, String displayName, int width,
                    int height, String versionName) {

            }

            @Override
            public void uploadRequestFinished(MDUploadRequest request, String uploadedCompleteTime, String cartID, String guid) {
                // The completion is recorded before the photo is updated, so a later ifitemIDAdded
                // call sees it even if the updates after it throw.
                String itemToken = request.getItemID();
                try {
                    setPhotoStatusComplete(itemToken, cartID, System.currentTimeMillis());
                    MDCart.SelectedPhoto photo = MDCart.getInstance().getPhotoByItemID(itemToken);
                    photo.cartID = cartID;
                    photo.uploadCompleted = true;
                    photo.uploadedCompleteTime = uploadedCompleteTime;
                    photo.guid = guid;
                    // Writes the updated cart item back to storage.
                    MDCart.getInstance().CartItem2File(MDCart.getInstance().getItemByItemID(itemToken));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        cancelTaskForRequest(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void uploadRequestFailed(MDUploadRequest request) {
                String itemToken = request.getItemID();
                try {
                    MDCart.SelectedPhoto photo = MDCart.getInstance().getPhotoByItemID(itemToken);
                    // Failures move the status from 0 to 1, then to 2, then to 3. Status 1 is
                    // retried automatically, status 2 only after a manual retry, and status 3 is
                    // logged as "Failed".
                    photo.uploadStatus++;
                    photo.uploadProgress = 0.0f;
                    if (photo.uploadStatus > 2) {
                        request.trackRequestInfo("Failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        cancelTaskForRequest(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void uploadRequestProgress(MDUploadRequest request, float prgress) {
                try {
                    String cartID = MDCart.getInstance().getGuid();
                    String name = request.getItemID();
                    Log.v("cartID=" + cartID + " name=" + name + " prgress=", String.valueOf(prgress));
                    // Progress is stored only when the photo still exists in the cart.
                    MDCart.SelectedPhoto photo = MDCart.getInstance().getPhotoByItemID(name);
                    if (photo != null) {
                        if (prgress > 0.01) {
                            photo.uploadProgress = prgress;
                        }
                        photo.uploadProgress = prgress;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels and removes only the task that owns this request.
     */
    void cancelTaskForRequest(MDUploadRequest request) {
        try {
            for (int i = 0; i < listUploadTask.size(); i++) {
                FBYUploadTask aTask = listUploadTask.get(i);
                // Matches by reference, so only the task holding this exact request object is
                // cancelled and removed.
                if (aTask.taskRequest == request) {
                    request.cancel();
                    listUploadTask.remove(aTask);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first task whose token matches, whatever its cart ID. An unknown token does
     * nothing.
     */
    public void cancelTask(String taskToken) {

        FBYUploadTask task = null;
        try {
            for (int i = 0; i < listUploadTask.size(); i++) {
                FBYUploadTask aTask = listUploadTask.get(i);
                if (aTask.taskToken != null && aTask.taskToken.equals(taskToken)) {
                    task = aTask;
                    break;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (task == null) {
            return;
        }
        try {
            MDUploadRequest request = task.taskRequest;
            if (request != null) {
                request.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listUploadTask.remove(task);
    }

    /**
     * If the Vector changes during iteration, the exception is caught and the list is still
     * cleared.
     */
    void cancelAll() {
        try {
            for (FBYUploadTask task : listUploadTask) {
                MDUploadRequest request = task.taskRequest;
                if (request != null) {
                    request.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listUploadTask.clear();
    }

    /**
     * Removes tasks that have no request, tasks whose request is no longer live (those are also
     * cancelled), and tasks older than five minutes.
     */
    public void checkAllTasks() {
        try {
            // remove through the iterator so several stale tasks can be dropped in one pass
            Iterator<FBYUploadTask> iterator = listUploadTask.iterator();
            while (iterator.hasNext()) {
                FBYUploadTask task = iterator.next();
                try {
                    if (task.taskRequest == null) {
                        iterator.remove();
                        continue;
                    }

                    if (!task.taskRequest.isLive()) {
                        task.taskRequest.cancel();
                        iterator.remove();
                        continue;
                    }

                    long curtimestamp = System.currentTimeMillis();
                    // 1000 * 60 * 5 is 300000 ms. The old task is removed without calling cancel,
                    // which frees its slot for new work.
                    if (curtimestamp - task.taskTimestamp > 1000 * 60 * 5) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the completion records means ifitemIDAdded no longer blocks photos that were
     * uploaded before.
     */
    public void reset() {
        cancelAll();
        listUploadedItems.clear();
    }

    /**
     * Keeps the first record for each item and cart. The item ID is compared case-insensitively,
     * and an existing record's timestamp is never updated.
     */
    void setPhotoStatusComplete(String photoToken, String cartID, long timestamp) {
        for (int i = 0; i < listUploadedItems.size(); i++) {
            FBYUploadedItem item = listUploadedItems.get(i);
            if (photoToken != null && photoToken.equalsIgnoreCase(item.itemID) && Objects.equals(cartID, item.cartID)) {
                return;
            }
        }

        FBYUploadedItem item = new FBYUploadedItem();
        item.itemID = photoToken;
        item.cartID = cartID;
        item.uploadedTimestamp = timestamp;
        listUploadedItems.add(item);
    }

    /**
     * One in-flight upload. taskTimestamp is when the task was created, and it is used both for
     * duplicate checks and for the five-minute expiry.
     */
    private static class FBYUploadTask {
        public String taskToken; // itemToken
        public String cartID; // cartID()
        public long taskTimestamp; // current timestamp
        public boolean islocal; // isLocaltask
        /**
         * Stays null until addTask attaches the request. checkAllTasks removes tasks where it is
         * still null.
         */
        public MDUploadRequest taskRequest;

        public FBYUploadTask(String name, String cartID, long timestamp, boolean bIsLocal) {
            this.taskToken = name;
            this.cartID = cartID;
            this.taskTimestamp = timestamp;
            this.islocal = bIsLocal;
            this.taskRequest = null;
        }
    }

    /**
     * Record of a finished upload. ifitemIDAdded compares uploadedTimestamp with the photo's
     * selection time.
     */
    private static class FBYUploadedItem {
        public String itemID;
        public String cartID;
        public long uploadedTimestamp;
    }
}
