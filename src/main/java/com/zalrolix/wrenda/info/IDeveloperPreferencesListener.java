/*
 * Single-method callback; implementers learn through dataReadyNow that data is ready.
 */
package com.zalrolix.wrenda.info;

public interface IDeveloperPreferencesListener {
    void dataReadyNow();
}
