/*
 * Carries one-off UI actions from any thread to observers. Each sendAction overload fills its
 * unused arguments with 0 or null and builds a MyDealsAction. That action is posted to the main
 * thread and set on a single LiveData, which callers observe through getActionLiveData.
 */
package com.zalrolix.repository;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalrolix.MyDealsAction;
import com.zalrolix.MyDealsAction.ACTION;

public class ActionRepository {
    private static volatile ActionRepository instance;

    private MutableLiveData<MyDealsAction> actionLiveData = new MutableLiveData<>();
    /**
     * Bound to the main looper, so posted values reach LiveData.setValue on the main thread, where
     * setValue must be called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ActionRepository getInstance() {
        if (instance == null) {
            synchronized (ActionRepository.class) {
                if (instance == null) {
                    instance = new ActionRepository();
                }
            }
        }

        return instance;
    }

    private ActionRepository() {

    }

    public LiveData<MyDealsAction> getActionLiveData() {
        return actionLiveData;
    }

    public void sendAction(ACTION action) {
        sendAction(action, 0 , null, null);
    }

    public void sendAction(ACTION action, int arg1) {
        sendAction(action, arg1, null, null);
    }

    public void sendAction(ACTION action, String arg2) {
        sendAction(action, 0, arg2, null);
    }

    public void sendAction(ACTION action, Object arg3) {
        sendAction(action, 0, null, arg3);
    }

    public void sendAction(ACTION action, int arg1, String arg2, Object arg3) {
        // A new object on each call, so queued posts never share or overwrite each other's
        // arguments.
        MyDealsAction myDealsAction = new MyDealsAction();
        myDealsAction.what = action;
        myDealsAction.arg1 = arg1;
        myDealsAction.arg2 = arg2;
        myDealsAction.arg3 = arg3;

        // May be called off the main thread. Each action is set on the main thread on its own, so
        // none collapses into a later one; a newly attached observer receives the latest value.
        mainHandler.post(() -> actionLiveData.setValue(myDealsAction));
    }
}
