/*
 * Single-method callback interface whose implementers receive a no-argument dataReadyNow call.
 */
package com.zalrolix.calendar.info;

public interface CALIDeveloperPreferencesListener {
    void dataReadyNow();
}
