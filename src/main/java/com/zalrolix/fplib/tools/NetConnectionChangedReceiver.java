/*
 * Receives broadcasts and forwards each one to a single static Observable. Observers that register
 * through getObservable are notified on every received broadcast. Until getObservable has been
 * called once, onReceive has no observable and does nothing.
 */
package com.zalrolix.fplib.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.Observable;

public class NetConnectionChangedReceiver extends BroadcastReceiver {
    /**
     * setChanged must come first, because notifyObservers skips notification when no change is
     * flagged.
     */
    public class NetConnectionObservable extends Observable {
        public void connectionChanged() {
            try {
                setChanged();
                notifyObservers();
            } catch (Exception e) {
                Log.e("NetConnectionChangedReceiver", e.toString());
            }
        }
    }

    /**
     * Static, so the receiver instance that the system creates for each broadcast reaches the same
     * observable that callers got from any other instance.
     */
    private static NetConnectionChangedReceiver.NetConnectionObservable observable = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (observable != null) {
                observable.connectionChanged();
            }
        } catch (Exception e) {
            Log.e("NetConnectionChangedReceiver", e.toString());
        }
    }

    public NetConnectionObservable getObservable() {
        if (observable == null) {
            observable = new NetConnectionObservable();
        }

        return observable;
    }
}
