// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (Firebase Performance, not served by
// the registry): runs the OkHttp call itself, without timing it.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
