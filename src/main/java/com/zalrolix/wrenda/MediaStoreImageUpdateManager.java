/*
 * Detects when local gallery images used in saved photo books have changed on the device and marks
 * the affected items and pages. A scan runs on a new background thread; when it ends it sets the
 * finished flag and registers a content observer on external MediaStore images. The observer is
 * handed _localImageUpdateHandler, and a LOCAL_IMAGE_UPDATED message there starts a fresh scan
 * only once the previous one has finished. The single instance's context, observer and scan flag
 * are shared by the runnable, the handler and the public calls.
 */
package com.zalrolix.wrenda;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.selectphoto.SelectPhotoCommon;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreImageUpdateManager extends com.zalrolix.fplib.workflow.selectphoto.MediaStoreImageUpdateManager {
    public static final String TAG = "MediaStoreImageUpdateManager";

    private static MediaStoreImageUpdateManager _singleManager = null;
    private ScanUpdateRunnable _scanUpdateRunnable = null;
    /**
     * Scan work run on its own thread by startUpdateScan; it goes through _singleManager, which
     * getInstance makes the same object as the enclosing instance. If the scan throws, the catch
     * logs it and _isScanFinished stays false, so the handler ignores image changes until another
     * scan completes.
     */
    class ScanUpdateRunnable implements Runnable {
        public void run() {
            try {
                if (_singleManager != null) {
                    _singleManager.scanStoreImageUpdate();
                }
                _isScanFinished = true;
                // Registering after the scan means change notifications start only once a first
                // pass has run; repeated runs register nothing new because startLocalImageObserver
                // checks for an existing observer.
                if (_singleManager != null)
                    _singleManager.startLocalImageObserver();
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
        }
    }

    private Context _context = null;
    private boolean _isScanFinished = false;
    /**
     * Private so getInstance is the only way to build one; the application context outlives any
     * single activity.
     */
    private MediaStoreImageUpdateManager() {
        _context = PurpleRainApp.getLastInstance().getApplicationContext();
    }

    /**
     * The Handler field is built during this construction, so the first caller's thread decides
     * which looper handles LOCAL_IMAGE_UPDATED.
     */
    public static MediaStoreImageUpdateManager getInstance() {
        if (_singleManager == null) {
            _singleManager = new MediaStoreImageUpdateManager();
        }
        return _singleManager;
    }
    public void scanUpdateLocalPhotoItems() {
        startUpdateScan();
    }
    public boolean isScanUpdateFinished() {
        return _isScanFinished;
    }

    private static final String ACTION_GETLOCALIMAGE_UPDATE = "action.getlocalimage.update";
    private LocalImageUpdateObserver _localImageUpdateObserver = null;
    public void startLocalImageObserver() {
        MyLog.log(TAG, "startLocalImageObserver");
        if (_localImageUpdateObserver == null) {
            _localImageUpdateObserver = new LocalImageUpdateObserver(_localImageUpdateHandler);
            // The true flag also reports changes to descendant URIs of the external images URI;
            // only one observer is registered until stopLocalImageObserver clears it.
            _context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, _localImageUpdateObserver);
        }
    }
    public void stopLocalImageObserver() {
        MyLog.log(TAG, "stopLocalImageObserver");
        if (_localImageUpdateObserver != null) {
            _context.getContentResolver().unregisterContentObserver(_localImageUpdateObserver);
            _localImageUpdateObserver = null;
        }
    }

    public static final int LOCAL_IMAGE_UPDATED = 1;
    /**
     * While a scan is running, changes are ignored. For example, with a ShoppingCartActivity or
     * PaymentActivity as the receiver's activity no rescan starts; with a SelectPhotoActivity a
     * rescan starts and bLocalImageUpdated is set.
     */
    private Handler _localImageUpdateHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            if (msg.what == LOCAL_IMAGE_UPDATED) {
                try {
                    if (isScanUpdateFinished()) {
                        MyLog.log(TAG, "LOCAL_IMAGE_UPDATED:startUpdateScan");
                        if (!(mLocalImageUpdateReceiver.activity instanceof ShoppingCartActivity)
                                && !(mLocalImageUpdateReceiver.activity instanceof PaymentActivity))
                            MediaStoreImageUpdateManager.getInstance().startUpdateScan();

                        if(mLocalImageUpdateReceiver.activity instanceof SelectPhotoActivity)
                            bLocalImageUpdated = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    private void sendImageUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_GETLOCALIMAGE_UPDATE);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    private void startUpdateScan() {
        // Cleared before the thread starts so the handler sees the scan as running from here on;
        // each call starts a new thread.
        _isScanFinished = false;
        _scanUpdateRunnable = new ScanUpdateRunnable();
        Thread thread = new Thread(_scanUpdateRunnable);
        thread.start();
    }
    /**
     * Skips missing photo books and those from holiday gifting, gathers distinct local items keyed
     * by item ID with the first one seen kept, then clears uploadCompleted and resets face info on
     * every changed item. Always returns true.
     */
    private boolean scanStoreImageUpdate() {
        HashMap<String, WDPhotoItem> allLocalPhotoItems = new HashMap<String, WDPhotoItem>();
        HashMap<String, WDPhotoItem> allLocalCoverPhotoItems = new HashMap<String, WDPhotoItem>();
        ArrayList<WDPhotoItem> updatedList = new ArrayList<WDPhotoItem>();
        String itemID = "";
        for (WDPhotoBookManager.PhotoBookDescription pbd : WDPhotoBookManager.getInstance().allPhotoBooks()) {
            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(pbd.uuid);
            if (photoBook != null && photoBook.isFromHolidayGiftingPCU())
                continue;
            if (photoBook == null)
                continue;

            //collect all local photoitems

            // cover photo
            for (WDPhotoItem photoItem : photoBook.getPageCoverFront().getAllPhotoItems()) {
                if (photoItem.getSource() == Source.Local) {
                    if (allLocalCoverPhotoItems.get(photoItem.getItemID()) == null) {
                        allLocalCoverPhotoItems.put(photoItem.getItemID(), photoItem);
                    }
                }
            }

            if (photoBook != null) {
                for (WDPhotoItem photoItem : photoBook.getAllPhotoItems()) {
                    if (photoItem.getSource() == Source.Local) {
                        if (allLocalPhotoItems.get(photoItem.getItemID()) == null) {
                            allLocalPhotoItems.put(photoItem.getItemID(), photoItem);
                        }
                    }
                }
            }
            // A page is marked edited outside and saved once per changed item on it, so a page
            // with two changed photos is saved twice.
            for (WDPage page : photoBook.getAllPages()) {
                for (WDPhotoItem photoItem : page.getAllPhotoItems()) {
                    if (photoItem.getSource()== Source.Local) {
                        if (SelectPhotoCommon.isLocalGalleryFileUpdated(photoItem)) {
                            if (!updatedList.contains(photoItem))
                                updatedList.add(photoItem);

                            page.setPhotoEditedOutside(true);
                            page.doSave();
                        }
                    }
                }
            }
        }

        // Further check: will check outside photoItems
        WDPhotoItem photoItem = null;
        for (Map.Entry<String, WDPhotoItem> entry : allLocalPhotoItems.entrySet()) {
            boolean updated = false;

            itemID = entry.getKey();
            photoItem = entry.getValue();

            // Counts as changed if the gallery file is found updated now or the page pass already
            // flagged it; updatedList matching uses equals.
            if (SelectPhotoCommon.isLocalGalleryFileUpdated(photoItem) || updatedList.contains(photoItem)) {
                updated = true;
                allLocalCoverPhotoItems.containsKey(itemID);
            }

            if (updated) {
                if (!updatedList.contains(photoItem))
                    updatedList.add(photoItem);
                photoItem.uploadCompleted = false;
                MyLog.log(TAG, photoItem.getUri() + ":updated and set uploadCompleted to false");
            }
        }

        resetItemsFaceInfo(allLocalPhotoItems.values(), updatedList);

        // Process current photoBook.
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook()!=null) {
            resetItemsFaceInfo(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllPhotoItems(), updatedList);
        }

        return true;
    }

    private void resetItemsFaceInfo(Collection<WDPhotoItem> items, ArrayList<WDPhotoItem> updatedList)
    {
        // A null or empty collection does nothing; only local items present in updatedList get
        // their face info reset.
        if (items != null) {
            if (items.size() > 0) {
                for (WDPhotoItem photoItem : items) {
                    if (photoItem.getSource() == Source.Local) {
                        if (updatedList.contains(photoItem)) {
                            // should re-detect the face region on image.
                            photoItem.resetFaceInfo();
                        }
                    }
                }
            }
        }

    }
}
