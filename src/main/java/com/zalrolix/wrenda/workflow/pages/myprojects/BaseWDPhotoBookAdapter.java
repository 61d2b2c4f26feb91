/*
 * Abstract list adapter over photo book descriptions. It declares the operations a project list
 * needs: clearing delete checks, refreshing from current or supplied data, and switching among
 * three edit states. Subclasses supply the behaviour and read the shared gray position.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalrolix.wrenda.mode.WDPhotoBookManager;

import java.util.List;

public abstract class BaseWDPhotoBookAdapter extends ArrayAdapter<WDPhotoBookManager.PhotoBookDescription> {
    public BaseWDPhotoBookAdapter(Context context, int resource) {
        super(context, resource);
    }

    public enum EDIT_BOOK_STATUS {
        NO_EDIT_MODE,
        INITIALIZED_EDIT_MODE,
        EDIT_MODE,
    }

    /**
     * -1 means no row is marked. setGrayPosition stores any value without checking it against the
     * item count.
     */
    protected int grayPosition = -1;

    public void setGrayPosition(int position){
        grayPosition = position;
    }

    public abstract void clearAlldeleteChecked();
    public abstract void refresh();
    public abstract void refresh(List<WDPhotoBookManager.PhotoBookDescription> photoBookDescriptions);
    public abstract void setEditMode(EDIT_BOOK_STATUS status);
}
