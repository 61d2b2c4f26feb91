/*
 * Periodically feeds photo items to the upload controller. start schedules a timer that collects
 * the cart's photo items, plus the current book's used items. Each run splits them by Source and
 * offers them in four passes: fresh local, fresh remote, retry local, then retry remote. A pass
 * stops as soon as the controller reports its local or remote limit is full, and after the passes
 * the controller prunes its task list. All controller access goes through overridable hooks, so a
 * subclass can point the same loop at another controller and item set.
 */
package com.zalrolix.wrenda.utilities.networking;

import android.os.Environment;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//基类
public class FBYNetTaskDispatcher {
  protected static final FBYNetTaskDispatcher singleController = new FBYNetTaskDispatcher();

  public static FBYNetTaskDispatcher sharedInstance() {
    return singleController;
  }

  /**
   * start sets both fields and stop clears both; start treats the pair being non-null as already
   * running.
   */
  protected Timer _timer = null;
  protected TimerTask _runnable = null;

  protected FBYNetTaskDispatcher() {
    super();
  }

  /**
   * The collection passes and check_all_tasks are caught separately, so a failure while offering
   * items still lets the task list be pruned.
   */
  protected void dispatchTaskOnUploadDelay(long firstSec, long period) {
    try {
      List<WDPhotoItem> newlist = getAllPhotoItems();
      if (newlist == null || newlist.size() == 0)
        return;
      List<WDPhotoItem> local_list = new ArrayList<WDPhotoItem>();
      List<WDPhotoItem> remote_list = new ArrayList<WDPhotoItem>();
      for (WDPhotoItem item : newlist) {
        if (item.getSource() == Source.Local) {
          local_list.add(item);
        } else {
          remote_list.add(item);
        }
      }
      // Fresh items go first so new uploads take free slots before retries do. Local and remote
      // slots are limited separately, so each list gets its own pass.
      fetchPhotoForUpload(local_list, true, true);
      fetchPhotoForUpload(remote_list, false, true);
      fetchPhotoForUpload(local_list, true, false);
      fetchPhotoForUpload(remote_list, false, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      check_all_tasks();
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }

  /**
   * islocal picks which slot limit is checked and which URIs are accepted; fresh picks untried
   * items versus retries. The slot check runs before every item, so the loop returns as soon as
   * the limit is reached. An exception from the check is printed, and the item is still
   * considered.
   */
  public void fetchPhotoForUpload(List<WDPhotoItem> items, boolean islocal, boolean fresh) {
    if (items == null || items.size() == 0)
      return;
    for (int i = 0; i < items.size(); i++) {
      try {
        if (islocal) {
          if (!can_add_local_task()) {
            return;
          }
        } else {
          if (!can_add_remote_task()) {
            return;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      WDPhotoItem item = items.get(i);
      if (item == null)
        continue;
      try {
        String uri = item.getUri();
        if (uri == null || uri.startsWith("/")) {
          continue;
        }
        boolean item_islocal = FileUtil.isLocalPath(item.getUri());
        // Local items wait while external storage is not "mounted". Items whose path kind
        // disagrees with islocal are left for the matching pass.
        if (islocal && item_islocal && !Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
          continue;
        }
        if (islocal && !item_islocal)
          continue;
        if (!islocal && item_islocal)
          continue;
        if (item == null || item.isUploadCompleted())
          continue;
        // Fresh passes take only status 0. Retry passes take status 1 always, and status 2 only
        // when manuelRetried is set. An item at status 3 or more is never offered by this method.
        if (fresh && item.uploadStatus == 0) {
          long tempinterval = System.currentTimeMillis() - item.timestampForUpload;
            if (tempinterval > (2 * 1)) {
              add_item_to_uploadcontroller(item);
            }
        } else {
            if (!fresh && (item.uploadStatus == 1 || (item.uploadStatus == 2 && item.manuelRetried))) {
              add_item_to_uploadcontroller(item);
            }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Does nothing if already started. The non-daemon timer first fires after 2000 ms, then every
   * 2000 ms, and each firing runs a full pass on the timer's thread.
   */
  public void start() {
    if (_timer != null && _runnable != null) {
      return;
    }
    _timer = new Timer(false);
    _runnable = new TimerTask() {
      @Override
      public void run() {
        dispatchTaskOnUploadDelay(2, 1);
      }
    };
    _timer.schedule(_runnable, 2 * 1000, 1 * 2000);
  }

  /**
   * cancel_all runs even when no timer was started, so stop always empties the controller's task
   * list.
   */
  public void stop() {
    if (_timer != null) {
      _timer.cancel();
      _timer = null;
      _runnable = null;
    }
    cancel_all();
  }

  protected List<WDPhotoItem> getAllPhotoItems() {
    ArrayList<WDPhotoItem> list = new ArrayList<WDPhotoItem>();
    getAllPhotoItems_PB(list);
    return list;
  }

  /**
   * Cart items come first. The current book's used items are added only when that book's UUID is
   * not already in the cart, so a book in the cart is not listed twice.
   */
  private void getAllPhotoItems_PB(ArrayList<WDPhotoItem> list) {
    list.addAll(CartManager.getInstance().getPBCart().getAllPhotoItems());
    WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
    if (pb != null && !CartManager.getInstance().getPBCart().hasPhotoBook(pb.getUUID())) {
      list.addAll(pb.getAllUsedPhotoItems());
    }
  }

  /**
   * These five hooks are the dispatcher's only link to a controller;
   * FBYSelfServiceNetTaskDispathcher overrides all of them.
   */
  protected void cancel_all() {
      FBYUploadController.sharedController().cancelAll();
  }

  protected void add_item_to_uploadcontroller(WDPhotoItem item) {
      FBYUploadController.sharedController().addTask(item);
  }

  protected boolean can_add_local_task() {
      return FBYUploadController.sharedController().canAddLocalTask();
  }

  protected boolean can_add_remote_task() {
      return FBYUploadController.sharedController().canAddRomoteTask();
  }

  protected void check_all_tasks() {
      FBYUploadController.sharedController().checkAllTasks();
  }
}
