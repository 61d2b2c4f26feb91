/*
 * Starts an AsyncTask with executeOnExecutor, using AsyncTask's shared thread pool unless the
 * caller supplies its own Executor.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class AsyncTaskExucutor {
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
    }

    public static <P> void execute(Executor exec, AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(exec, params);
    }
}
