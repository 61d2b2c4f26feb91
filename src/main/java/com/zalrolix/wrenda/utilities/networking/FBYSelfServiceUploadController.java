/*
 * Gives the same upload-queue behaviour as FBYUploadController in a second singleton with its own
 * task list. It adds a check of whether a photo book has finished uploading.
 */
package com.zalrolix.wrenda.utilities.networking;

import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;

public class FBYSelfServiceUploadController extends FBYUploadController{
    private static final FBYSelfServiceUploadController singleController = new FBYSelfServiceUploadController();
    public static FBYSelfServiceUploadController sharedController() {
        return singleController;
    }
    private FBYSelfServiceUploadController(){

    }

    /**
     * Returns false both when the book is not found and when the lookup throws, so a caller cannot
     * tell either case from an unfinished book.
     */
    public boolean isSelfServiceBookUploadAllDone(String uuid){
        boolean isUploadAllDone = false;
        try {
            WDPhotoBook pb = WDPhotoBookManager.getInstance().getPhotoBook(uuid);
            if(pb!=null)
                isUploadAllDone = pb.isUploadAllDone();
        }
        catch (Exception e){
            MyLog.error(e.toString());
        }
        return isUploadAllDone;
    }
}
