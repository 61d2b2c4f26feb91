package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Shared by the design screen's fragments (scoped to the activity): whether the book is being
 * edited, as opposed to being shown for the first time after it was made.
 */
public class CALEditStatusViewModel extends ViewModel {

    private boolean mIsEdit = false;

    public boolean isEdit() {
        return mIsEdit;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }
}
