/*
 * Keeps a shared last-in-first-out queue of image paths and drains it on a small thread pool,
 * asking FPImageLoader to load each path with options that cache the result in memory and on disk.
 * Callers get the single instance, push paths with AddTask, and call StartCache to submit two
 * workers. Each worker pops the newest path, starts its load and blocks on the shared signal
 * monitor until a loader callback marks that load done. ShutDown clears the queue, raises the stop
 * flag and wakes waiting workers so they exit; a later StartCache builds a new pool.
 */
package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DropboxThumbnailCacher {
    /**
     * Created eagerly; the constructor is private, so sharedController is the only way to reach
     * this instance.
     */
    private static final DropboxThumbnailCacher singleController = new DropboxThumbnailCacher();

    private static String TAG = "DropboxThumbnailCacher";

    /**
     * Both the pool's core size and the number of workers StartCache submits, so on an idle pool
     * each worker gets its own thread right away.
     */
    static int CORE_POOL_SIZE = 2;

    /**
     * Monitor shared by every worker and every load callback: a callback sets its load's flag and
     * calls notifyAll under it, and ShutDown notifies it so blocked workers see the stop flag.
     */
    public final Object signal = new Object();
    private FPDisplayImageOptions display_options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Set by ShutDown and cleared by StartCache; workers check it before each pop and inside their
     * wait loop.
     */
    private boolean bForceStop = false;

    /**
     * Pending paths, guarded by their own monitor in AddTask, RemoveTask, popupTask and ShutDown;
     * the newest entry at the tail is served first.
     */
    ArrayDeque<String> stack = new ArrayDeque<String>();
    ThreadPoolExecutor executorPool;

    private DropboxThumbnailCacher() {
        RejectedExecutionHandlerImplementation rejectionHandler =
                new RejectedExecutionHandlerImplementation();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // With two core threads, up to four threads and a two-slot queue, two more submissions
        // queue while two workers run, the next two get extra threads, and any beyond that go to
        // the handler.
        executorPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE, 4, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2),
                threadFactory, rejectionHandler);
    }

    public static DropboxThumbnailCacher sharedController() {
        return singleController;
    }

    public boolean StartCache() {
        boolean bRet = false;
        try {
            // A shut-down pool accepts no tasks, so a fresh one with the same settings replaces
            // it.
            if (executorPool.isShutdown())
            {
                RejectedExecutionHandlerImplementation rejectionHandler =
                        new RejectedExecutionHandlerImplementation();
                ThreadFactory threadFactory = Executors.defaultThreadFactory();
                executorPool = new ThreadPoolExecutor(
                        CORE_POOL_SIZE, 4, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2),
                        threadFactory, rejectionHandler);
            }
            bForceStop = false;
            // Workers return once the queue is empty, so paths added after that wait for the next
            // StartCache call.
            for (int i = 0; i < CORE_POOL_SIZE; i++)
            {
                Runnable worker = new DropboxThumbnailWorker();
                executorPool.execute(worker);
            }
            bRet = true;
        }
        catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return bRet;
    }

    public void ShutDown() {
        try {
            Log.d(TAG, "ShutDown");
            // The flag is raised before notifying, so woken workers leave their wait loop instead
            // of waiting again.
            bForceStop = true;
            synchronized (stack)
            {
                stack.clear();
            }
            synchronized (signal)
            {
                signal.notifyAll();
            }
            executorPool.shutdown();
        }
        catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public boolean AddTask(String path) {
        synchronized (stack) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // A path already queued moves to the tail instead of being duplicated: with [a, b, c],
            // AddTask(a) gives [b, c, a] and a is served next.
            if (stack.contains(path)) {
                stack.remove(path);
                stack.addLast(path);
            } else {
                stack.addLast(path);
            }

            return true;
        }
    }

    public void RemoveTask(String path) {
        synchronized (stack) {
            if (stack.contains(path)) {
                stack.remove(path);
            }
        }
    }


    /**
     * Takes the newest path from the tail and returns an empty string when the queue is empty,
     * which download_thumbnail skips.
     */
    public String popupTask() {
        String path = "";
        synchronized (stack) {
            if (stack.size() > 0) {
                path = stack.getLast();
                stack.remove(path);
            }

            return path;
        }
    }

    private void download_thumbnail() {

        try {
            if (stack.size() <= 0)
                return;

            if (bForceStop || CommonUtils.isLowMemory(FPLib.getInstance().getContext().getApplicationContext())) {
                return;
            }
            while (stack.size() > 0 && !bForceStop && !CommonUtils.isLowMemory(FPLib.getInstance().getContext().getApplicationContext())) {
                String id = popupTask();
                if (!TextUtils.isEmpty(id)) {
                    // A one-element array lets the anonymous listener set a flag that belongs to
                    // this iteration alone, so each load has its own flag.
                    final boolean[] loaded = new boolean[1];
                    FPImageLoader.getInstance().loadImage(id, display_options, new FPImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String uri, View view, FPFailReason failReason) {
                                Log.d(TAG, uri + " failed:" + failReason.toString());
                                // notifyAll wakes the waiting workers; the one that issued this
                                // load moves on to the next path.
                                synchronized (signal) {
                                    loaded[0] = true;
                                    signal.notifyAll();
                                }
                            }

                            @Override
                            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                Log.d(TAG, uri + " complete.");
                                synchronized (signal) {
                                    loaded[0] = true;
                                    signal.notifyAll();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String uri, View view) {
                                Log.d(TAG, uri + " calcelled.");
                                synchronized (signal)
                                {
                                    loaded[0] = true;
                                    signal.notifyAll();
                                }
                            }
                        }
                    );
                    synchronized (signal) {
                        // Waits only for its own load's flag, so wake-ups from other workers'
                        // loads just loop back to waiting; the stop flag ends the wait early and
                        // the outer loop then exits.
                        while (!loaded[0] && !bForceStop) {
                            signal.wait();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public class DropboxThumbnailWorker implements Runnable
    {
        public void run()
        {
            download_thumbnail();
            Log.d(TAG, " finish!");
        }
    }

    /**
     * Only logs, so execute does not throw and StartCache still returns true when some of its
     * workers are rejected.
     */
    public class RejectedExecutionHandlerImplementation implements RejectedExecutionHandler {
        public void rejectedExecution(Runnable worker, ThreadPoolExecutor executor ) {
            Log.d(TAG, worker.toString()+"is rejected.");
        }
    }
}
