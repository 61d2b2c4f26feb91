/*
 * Reuses the base dispatcher's timer and four-pass selection, but the only items are the current
 * photo book's used items, and only when that book is a self-service book. The cart is ignored.
 * Every controller hook goes to FBYSelfServiceUploadController, whose task list and slot counts
 * are kept apart from the base controller's.
 */
package com.zalrolix.wrenda.utilities.networking;

import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;

import java.util.ArrayList;
import java.util.List;

public class FBYSelfServiceNetTaskDispathcher extends FBYNetTaskDispatcher{
    protected static final FBYSelfServiceNetTaskDispathcher singleController = new FBYSelfServiceNetTaskDispathcher();
    public static FBYSelfServiceNetTaskDispathcher sharedInstance() {
        return singleController;
    }

    /**
     * This singleController hides the base class field of the same name, so each class's
     * sharedInstance returns its own dispatcher with its own timer.
     */
    private FBYSelfServiceNetTaskDispathcher() {
    }

    @Override
    protected List<WDPhotoItem> getAllPhotoItems() {
        ArrayList<WDPhotoItem> list = new ArrayList<WDPhotoItem>();
        WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (pb != null && pb.isSelfServiceBook()) {
            list.addAll(pb.getAllUsedPhotoItems());
        }
        return list;
    }

    @Override
    protected void cancel_all() {
        FBYSelfServiceUploadController.sharedController().cancelAll();
    }

    @Override
    protected void add_item_to_uploadcontroller(WDPhotoItem item) {
        FBYSelfServiceUploadController.sharedController().addTask(item);
    }

    @Override
    protected boolean can_add_local_task() {
        return FBYSelfServiceUploadController.sharedController().canAddLocalTask();
    }

    @Override
    protected boolean can_add_remote_task() {
        return FBYSelfServiceUploadController.sharedController().canAddRomoteTask();
    }

    @Override
    protected void check_all_tasks() {
        FBYSelfServiceUploadController.sharedController().checkAllTasks();
    }
}
