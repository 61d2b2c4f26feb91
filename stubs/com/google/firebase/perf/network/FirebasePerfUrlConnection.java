// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance, not served
// by the registry): the real one wraps a URLConnection to time it; with no monitoring it hands it back as is.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
