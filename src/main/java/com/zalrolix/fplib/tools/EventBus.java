/*
 * Lazily creates one process-wide MainBus and returns it on every getDefault call.
 */
package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.event.MainBus;

public class EventBus {
    private static MainBus bus;

    private EventBus(){}

    public static MainBus getDefault(){
        if(bus == null){
            bus = new MainBus();
        }
        return bus;
    }
}
