/*
 * Polls the photo book cart on a timer and feeds its photo items to the shared
 * CALUploadController. On each tick the items are split by Source into a local list and a remote
 * list. New, never-tried items from both lists are offered before retry candidates, and each pass
 * stops as soon as the controller reports its local or remote slot limit is reached. After the
 * passes the controller is asked to drop dead or stale tasks. start and stop share the _timer and
 * _runnable fields, and stop also clears the controller's task list.
 */
package com.zalrolix.calendar.utilities.networking;

import android.os.Environment;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CALNetTaskDispatcher {

    /**
     * Eagerly created single instance; the constructor is protected, so subclasses are the only
     * other way to build one.
     */
    protected static final CALNetTaskDispatcher singleController = new CALNetTaskDispatcher();

    /**
     * _timer and _runnable are set together by start and cleared together by stop, so both being
     * non-null means polling is running.
     */
    protected Timer _timer = null;
    protected TimerTask _runnable = null;

    public static CALNetTaskDispatcher sharedInstance() {
        return singleController;
    }

    protected CALNetTaskDispatcher() {
    }

    /**
     * Runs on the timer thread. The feeding step has its own catch, so check_all_tasks still runs
     * when gathering or feeding throws. Fresh items go before retries, and local before remote
     * within each kind, so new photos take free slots first.
     */
    protected void dispatchTaskOnUploadDelay(long when, long interval) {
        try {
            List<CALPhotoItem> photoItemList = getAllPhotoItems();
            // An empty cart returns before check_all_tasks, so no pruning happens on that tick.
            if (photoItemList == null || photoItemList.size() == 0) {
                return;
            }
            List<CALPhotoItem> localPhotoList = new ArrayList<CALPhotoItem>();
            List<CALPhotoItem> remotePhotoList = new ArrayList<CALPhotoItem>();
            for (CALPhotoItem item : photoItemList) {
                // Any source other than Source.Local, including null, lands in the remote list.
                if (item.getSource() == Source.Local) {
                    localPhotoList.add(item);
                } else {
                    remotePhotoList.add(item);
                }
            }
            fetchPhotoForUpload(localPhotoList, true, true);
            fetchPhotoForUpload(remotePhotoList, false, true);
            fetchPhotoForUpload(localPhotoList, true, false);
            fetchPhotoForUpload(remotePhotoList, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            check_all_tasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLocal chooses which slot limit is checked and which URIs are accepted. isNew chooses
     * between status-0 items and retry candidates.
     */
    public void fetchPhotoForUpload(List<CALPhotoItem> photoItemList, boolean isLocal, boolean isNew) {
        if (photoItemList == null || photoItemList.size() == 0) {
            return;
        }
        for (int i = 0; i < photoItemList.size(); i++) {
            try {
                if (isLocal) {
                    // Capacity is checked before every item, and returning ends the whole pass
                    // once slots are full. If the check itself throws, the error is printed and
                    // the item is still processed.
                    boolean can_local = can_add_local_task();
                    if (!can_local)
                        return;
                } else {
                    boolean can_romote = can_add_remote_task();
                    if (!can_romote)
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CALPhotoItem item = photoItemList.get(i);
            if (item == null) {
                continue;
            }
            try {
                String uri = item.getUri();
                // Null URIs and URIs beginning with "/" never reach the controller.
                if (uri == null || uri.startsWith("/")) {
                    continue;
                }
                boolean itemIsLocal = FileUtil.isLocalPath(uri);
                // The local pass accepts only URIs that FileUtil treats as local, and only while
                // external storage reports MEDIA_MOUNTED. The remote pass accepts only non-local
                // URIs.
                if (isLocal && itemIsLocal) {
                    if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        continue;
                    }
                } else if (isLocal && !itemIsLocal) {
                    continue;
                } else if (!isLocal && itemIsLocal) {
                    continue;
                }
                if (item == null || item.isUploadCompleted()) {
                    continue;
                }
                if (isNew && item.uploadStatus == 0) {
                    //not yet uploaded, safe to add to uploadcontroller
                    long diff = System.currentTimeMillis() - item.timestampForUpload;
                    // diff is in milliseconds, so the item's upload stamp must be more than 2 ms
                    // old. A stamp equal to now, or in the future, holds the item back until a
                    // later tick.
                    if (diff > 2) {
                        add_item_to_uploadcontroller(item);
                    }
                } else if (!isNew) {
                    // The controller raises uploadStatus by one per failure and sets it to 1 when
                    // offline. Status 1 is always resubmitted, status 2 only after a manual retry,
                    // and status 3 or more is not resubmitted here.
                    if (item.uploadStatus == 1) {
                        //item need to retry on next round
                        add_item_to_uploadcontroller(item);
                    } else if (item.uploadStatus == 2 && item.manuelRetried == true) {
                        //item retried by user but failed again, need to retry on next round
                        add_item_to_uploadcontroller(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void start() {
        if (_timer != null && _runnable != null)
            return;

        // Timer(false) runs the polling on a non-daemon thread.
        _timer = new Timer(false);
        _runnable = new TimerTask() {
            public void run() {
                dispatchTaskOnUploadDelay(2, 1);
            }
        };

        // Fixed-delay scheduling: the first tick comes after 2000 ms, then each tick 2000 ms after
        // the previous one starts.
        _timer.schedule(_runnable, 2000, 2000);
    }

    public void stop() {
        if (_timer != null) {
            // Cancelling stops future ticks, but a tick already running is allowed to finish.
            _timer.cancel();
            _timer = null;
            _runnable = null;
        }
        cancel_all();
    }


    protected List<CALPhotoItem> getAllPhotoItems() {
        // A new list is filled on every call, so the tick iterates its own list rather than the
        // cart's.
        ArrayList<CALPhotoItem> itemList = new ArrayList<CALPhotoItem>();
        getAllPhotoItems_PB(itemList);
        return itemList;
    }

    private void getAllPhotoItems_PB(ArrayList<CALPhotoItem> itemList) {
       itemList.addAll(CALCartManager.getInstance().getPBCart().getAllPhotoItems());
    }


    /**
     * These wrappers only forward to the shared controller; being protected, a subclass can
     * redirect them.
     */
    protected void cancel_all() {
        CALUploadController.sharedController().cancelAll();
    }

    protected void add_item_to_uploadcontroller(CALPhotoItem item) {
        CALUploadController.sharedController().addTask(item);
    }

    protected boolean can_add_local_task() {
        return CALUploadController.sharedController().canAddLocalTask();
    }

    protected boolean can_add_remote_task() {
        return CALUploadController.sharedController().canAddRomoteTask();
    }

    protected void check_all_tasks() {
        CALUploadController.sharedController().checkAllTasks();
    }
}
