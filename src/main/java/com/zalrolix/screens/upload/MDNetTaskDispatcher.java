/*
 * Runs a background loop that pushes cart photos into the upload controller. Every two seconds, a
 * timer tick reads the shared cart and sorts its items into local and server lists. It then makes
 * four passes that queue new uploads first, local before server, and retries after that. Each pass
 * stops once the controller reports that the matching slot limit is full. After the passes, the
 * tick always asks MDUploadController to drop stale tasks. The instance is a process-wide
 * singleton, and its timer exists only between start() and stop().
 */
package com.zalrolix.screens.upload;

import android.os.Environment;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is like a loop to check if there are any photos selected but not started for uploading. if so, it would upload those photos.
 * 
 */
public class MDNetTaskDispatcher {
    /**
     * Eagerly built singleton, so every caller shares the same timer fields.
     */
    private static final MDNetTaskDispatcher singleController = new MDNetTaskDispatcher();

    private Timer _timer = null;
    private TimerTask _runnable = null;

    private MDNetTaskDispatcher() {

    }

    public static MDNetTaskDispatcher sharedInstance() {
        return singleController;
    }

    /**
     * One timer tick. If reading or sorting the cart throws, the tick still reaches the task
     * cleanup below.
     */
    private void dispatchTaskOnUploadDelay(long delay1, long delay2) {
        try {
            List<MDCart.MDCartItem> items = MDCart.getInstance().getItems();
            // An empty cart queues nothing, but checkAllTasks still runs on that tick.
            if (items == null || items.size() == 0) {
                items = new ArrayList<MDCart.MDCartItem>();
            }

            List<MDCartItem> itemsLocal = new ArrayList<MDCart.MDCartItem>();
            List<MDCartItem> itemsServer = new ArrayList<MDCart.MDCartItem>();
            HashMap<String, ArrayList<MDCartItem>> ItemAlbum = new HashMap<>();

            classifyCartItems(items, itemsLocal, itemsServer, ItemAlbum);
            // New uploads are queued before retries, so fresh photos take free slots before failed
            // ones are tried again.
            fetchPhotoForUpload(itemsLocal, true, true);
            fetchPhotoForUpload(itemsServer, false, true);
            fetchPhotoForUpload(itemsLocal, true, false);
            fetchPhotoForUpload(itemsServer, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try block so that stale tasks are still removed when the dispatch above
        // fails.
        try {
            MDUploadController.sharedController().checkAllTasks();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fills the three caller-owned collections in place. Items that are null, or whose get()
     * throws, are skipped.
     */
    private void classifyCartItems(List<MDCart.MDCartItem> items, List<MDCartItem> itemsLocal, List<MDCartItem> itemsServer, HashMap<String,
            ArrayList<MDCartItem>> ItemAlbum) {
        for (int i = 0; i < items.size(); i++) {

            MDCart.MDCartItem item = null;
            try {
                item = items.get(i);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (item == null) {
                continue;
            }
            String uri = item.getUri();
            // An item counts as local if either its source says so or its uri is a local path.
            if (item.getSource() == Source.Local || FileUtil.isLocalPath(uri)) {
                itemsLocal.add(item);
            } else {
                // Non-local items with no uri or a plain "/" path are grouped by album name. A
                // null album name works as a key because this is a HashMap.
                if (uri == null || uri.startsWith("/")) {
                    if (ItemAlbum.containsKey(item.getAlbumName())) {
                        ArrayList<MDCartItem> albumPhotoList = ItemAlbum.get(item.getAlbumName());
                        albumPhotoList.add(item);
                    } else {
                        ArrayList<MDCartItem> albumPhotoList = new ArrayList<MDCartItem>();
                        albumPhotoList.add(item);
                        ItemAlbum.put(item.getAlbumName(), albumPhotoList);
                    }
                } else {
                    itemsServer.add(item);
                }
            }
        }
    }

    /**
     * Queues each eligible item through MDUploadController.addTask. The isLocal flag picks which
     * slot limit and which kind of photo apply. The newIncoming flag picks between first uploads
     * and retries.
     */
    public void fetchPhotoForUpload(List<MDCartItem> items, boolean isLocal, boolean newIncoming) {
        for (int i = 0; i < items.size(); i++) {
            // Capacity is checked again for every item, because addTask fills slots as it goes.
            // Returning ends the whole pass. If the check itself throws, the item is still tried.
            try {
                if (isLocal) {
                    if (!MDUploadController.sharedController().canAddLocalTask()) {
                        return;
                    }
                } else {
                    if (!MDUploadController.sharedController().canAddRomoteTask()) {
                        return;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            MDCart.MDCartItem item = items.get(i);
            if (item == null) {
                continue;
            }

            try {
                String uri = item.getUri();
                if (uri != null && !uri.startsWith("/")) {// new format. local file starts with "/", otherwise it is uri
                    boolean islocalphoto = FileUtil.isLocalPath(item.getUri());

                    // On local passes, a local photo is only considered while external storage is
                    // mounted. Remote passes skip this check.
                    if (!isLocal || (!islocalphoto || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))) {
                        // Each pass only handles its own kind of photo, so an item listed by
                        // Source.Local whose uri is not a local path is never queued here.
                        if (isLocal && !islocalphoto) {
                            continue;
                        }
                        if (!isLocal && islocalphoto) {
                            continue;
                        }
                        MDCart.SelectedPhoto photo = item.getSelectedPhoto();
                        // Items with no selected photo, or with a finished upload, are left alone.
                        if (photo == null || photo.isUploadCompleted(item)) {
                            continue;
                        }
                        // Status 0 means the photo has never been tried.
                        if (newIncoming && photo.uploadStatus == 0) {
                            long curtimestamp = System.currentTimeMillis();
                            // The gap is in milliseconds. For example, a photo stamped 1 ms ago
                            // gives 1, which is not > 2, so it waits for the next tick.
                            if (curtimestamp - photo.timestampForUpload > 2) {
                                String name = item.getItemID();
                                MDUploadController.sharedController().addTask(name);
                            }
                        } else if (!newIncoming && (photo.uploadStatus == 1
                                || (photo.uploadStatus == 2 && photo.manuelRetried))) {
                            // Retries take photos at status 1 automatically. Photos at status 2
                            // are retried only once they are marked as manually retried.
                            String name = item.getItemID();
                            MDUploadController.sharedController().addTask(name);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second call while running does nothing. After stop() clears both fields, start() can
     * schedule a new timer.
     */
    public void start() {
        if (_timer != null && _runnable != null) {
            // can only start once
            return;
        }
        // A non-daemon timer thread keeps running until stop() cancels it.
        _timer = new Timer(false);
        _runnable = new TimerTask() {
            @Override
            public void run() {
                dispatchTaskOnUploadDelay(0, 1);
            }
        };
        // every 2000ms
        _timer.schedule(_runnable, 2000, 2000);
    }

    /**
     * Cancelling the Timer also stops its scheduled task. Nulling the fields lets start() run
     * again.
     */
    public void stop() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
            _runnable = null;
        }
    }
}
