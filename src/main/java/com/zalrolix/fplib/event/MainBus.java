/*
 * Event bus that always delivers posts from the main thread and keeps its own list of registered
 * objects. That list makes register and unregister safe to call more than once.
 */
package com.zalrolix.fplib.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class MainBus extends EventBus {

    private final ArrayList<Object> mRegisteredObjects = new ArrayList<>();
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        // A post from another thread is queued to the main looper and re-enters post there, where
        // it reaches super.post.
        if( Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        }
        else {
            mMainThreadHandler.post(() -> post(event));
        }
    }

    @Override
    public void register(Object object) {
        // The equals-based list check stops a second registration of the same object, which the
        // superclass would reject.
        if( mRegisteredObjects.contains(object)) {
            return ;
        }

        mRegisteredObjects.add(object);
        try {
            super.register(object);
        }
        catch(EventBusException e) {
            mRegisteredObjects.remove(object);
        }
    }

    @Override
    public void unregister(Object object) {
        // Unregistering an object that was never registered does nothing, so the superclass is
        // called only for tracked objects.
        if( !mRegisteredObjects.contains(object)) {
            return ;
        }

        mRegisteredObjects.remove(object);
        super.unregister(object);
    }
}
