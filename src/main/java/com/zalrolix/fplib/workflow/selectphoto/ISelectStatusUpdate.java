package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;


import java.util.ArrayList;

/**
 * Lets the full-screen browser read and change the selection of the photos it shows, by their
 * urls.
 */
public interface ISelectStatusUpdate {
    boolean isItemSelected(String filePath);

    boolean isCurrentPageSelected(String filePath);

    SelectPhotoPicker.PhotoWillSelectReturnType selectItem(String filePath, Activity activity);

    boolean deSelectItem(String filePath);

    boolean onFinished();

    ArrayList<String> getImageUrls();
}
