/*
 * Runs a background polling loop that walks the holiday card cart and hands photo item IDs to the
 * upload controller's queue. start schedules dispatchTaskOnUploadDelay on a Timer thread every two
 * seconds. Each run queues untouched local and remote uploads first, then items already in status
 * 1 or in status 2 marked manuelRetried, and finally asks the controller to check its tasks. The
 * cart and the controller are shared singletons read on that timer thread, and the controller's
 * capacity checks end each pass early once it reports no room. stop cancels the timer so that a
 * later start builds a fresh one.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.upload;

import android.os.Environment;

import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart.CardItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MDHCNetTaskDispatcher {
    /**
     * Created eagerly; the private constructor leaves sharedInstance as the only way to reach it.
     */
    private static final MDHCNetTaskDispatcher singleController = new MDHCNetTaskDispatcher();
    private Timer _timer = null;
    private TimerTask _runnable = null;

    // static methods
    public static MDHCNetTaskDispatcher sharedInstance() {
        return singleController;
    }

    private MDHCNetTaskDispatcher() {

    }

    /**
     * The timer calls this with localWait 0, so the age test below only needs timestampForUpload
     * to be at least 1 ms in the past.
     */
    private void dispatchTaskOnUploadDelay(final long localWait, final long remoteWait) {
        try {
            this.fetchPhotoForUpload(true, true);
            // dispatch remote task
            final List<CardItem> items = MDHolidayCardCart.getInstance().getItems();
            // Items whose uri is null or starts with a slash are grouped here by albumname, one
            // list per album name.
            final HashMap<String, ArrayList<PhotoItem>> Albums= new HashMap<String, ArrayList<PhotoItem>>();
            for (int index = 0; index < items.size(); index++) {

                PhotoItem photoItem = null;
                try {
                    photoItem = items.get(index).getPhotoItem();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The check comes after the item is read, so once the controller reports no room
                // for remote tasks, the rest of the cart waits for the next tick.
                if(!MDHCUploadController.sharedController().canAddRomoteTask())
                    break;

                try {
                    if (photoItem != null) {

                        if (photoItem.uri != null && !photoItem.uri.startsWith("/")) {
                            // Queues a remote uri only if its upload has not completed, its status
                            // is still 0, and it is older than localWait ms.
                            if (!FileUtil.isLocalPath(photoItem.uri) && photoItem != null
                                    && (photoItem.uploadCompleted == false)
                                    && photoItem.uploadStatus == 0
                                    && System.currentTimeMillis() - photoItem.timestampForUpload > localWait    )
                            {
                                String itemID = photoItem.itemID;
                                MDHCUploadController.sharedController().addTask(itemID);

                            }
                        } else if(Albums.containsKey(photoItem.albumname)) {
                            Albums.get(photoItem.albumname).add(photoItem);
                        } else {
                            ArrayList<PhotoItem> albumPhotoItems= new ArrayList<PhotoItem>();
                            albumPhotoItems.add(photoItem);
                            Albums.put(photoItem.albumname, albumPhotoItems );
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both passes come after the untouched uploads were queued above: local items first,
            // then remote ones, each pass bounded by its own capacity check.
            this.fetchPhotoForUpload(true, false);
            this.fetchPhotoForUpload(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so checkAllTasks still runs after a failure above. No exception
        // leaves run(), since an uncaught one would end the Timer thread and every later tick.
        try {
            MDHCUploadController.sharedController().checkAllTasks();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * bLocal chooses which set of items to queue and which capacity limit to obey. newuploadOnly
     * chooses between untouched items in status 0 and items in status 1, or in status 2 with
     * manuelRetried set.
     */
    public void fetchPhotoForUpload(boolean bLocal , boolean newuploadOnly) {
        List<CardItem> items = MDHolidayCardCart.getInstance().getItems();

        for (int index = 0; index < items.size(); index++) {

            try {
                if (bLocal) {
                    if (!MDHCUploadController.sharedController().canAddLocalTask()) { //任务数目限制
                        break;
                    }
                } else {
                    if (!MDHCUploadController.sharedController().canAddRomoteTask()) {
                        break;
                    }
                }
            } catch (Exception e) {
                // A capacity check that throws is only printed, and the current item is then
                // handled without that limit.
                e.printStackTrace();
            }



            PhotoItem photoItem = items.get(index).getPhotoItem();
            if (photoItem == null){
                continue;
            }

            try {

                // Null uris, and uris starting with a slash, are never queued by this method.
                if (photoItem.uri==null) continue;
                if (!photoItem.uri.startsWith("/")) {
                    boolean bLocalFile = FileUtil.isLocalPath(photoItem.uri);

                    // The three clauses reduce to two cases: the local pass takes a local-path uri
                    // only while external storage is mounted, and the remote pass takes any uri
                    // that is not a local path. For example, bLocal true with a local file and
                    // unmounted storage fails the first clause, so the item is skipped.
                    if ((!bLocal || !bLocalFile || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
                            && (!bLocal || bLocalFile)
                            && (bLocal || !bLocalFile))
                    {
                        if (photoItem != null && !photoItem.uploadCompleted)
                        {
                            if (newuploadOnly && photoItem.uploadStatus == 0)    {

                                // currentTimeMillis counts milliseconds, so any item stamped more
                                // than 2 ms ago qualifies.
                                if (System.currentTimeMillis() - photoItem.timestampForUpload > 2 ) {
                                    String itemID = photoItem.itemID;
                                    MDHCUploadController.sharedController().addTask(itemID);
                                }
                            } else if((!newuploadOnly) && (photoItem.uploadStatus == 1 || (photoItem.uploadStatus == 2 && photoItem.manuelRetried)))    {
                                String itemID = photoItem.itemID;
                                MDHCUploadController.sharedController().addTask(itemID);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void start() {
        // A repeated start keeps the running timer instead of adding a second schedule.
        if (_timer!=null && _runnable != null)
            return;

        // A cancelled Timer cannot be scheduled again, which is why each start creates a new one.
        // Passing false makes it a non-daemon thread.
        _timer = new Timer(false);
        _runnable = new TimerTask() {
            @Override
            public void run() {
                MDHCNetTaskDispatcher.this.dispatchTaskOnUploadDelay(0, 1);
            }
        };
        // The first run comes after 2000 ms and later runs follow at 2000 ms fixed-delay
        // intervals, so a late run pushes back the ones after it.
        _timer.schedule(_runnable, 2000, 2000);// check all tasks every 2 seconds.
    }
    public void stop() {
        if (_timer != null) {
            // Clearing both fields lets the next start pass its guard and create a new timer. A
            // run already in progress is not interrupted.
            _timer.cancel();
            _timer = null;
            _runnable = null;
        }
    }
}
