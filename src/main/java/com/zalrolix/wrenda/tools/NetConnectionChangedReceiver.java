/*
 * Forwards every received broadcast to one static observable shared by all receiver instances,
 * which getObservable creates lazily; until it exists, broadcasts are ignored. Errors are logged,
 * not rethrown.
 */
package com.zalrolix.wrenda.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Observable;

public class NetConnectionChangedReceiver extends BroadcastReceiver {
    private static com.zalrolix.wrenda.tools.NetConnectionChangedReceiver.NetConnectionObservable observable = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (observable != null) {
                observable.connectionChanged();
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    public com.zalrolix.wrenda.tools.NetConnectionChangedReceiver.NetConnectionObservable getObservable() {
        if (observable == null) {
            observable = new com.zalrolix.wrenda.tools.NetConnectionChangedReceiver.NetConnectionObservable();
        }

        return observable;
    }


    public class NetConnectionObservable extends Observable {
        public void connectionChanged()
        {
            try {
                // notifyObservers does nothing unless the changed flag is set first, and it clears
                // the flag after notifying.
                super.setChanged();
                super.notifyObservers();
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
        }
    }

}
