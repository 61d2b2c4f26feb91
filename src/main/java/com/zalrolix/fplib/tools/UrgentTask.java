package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.FPLib;

/**
 * AsyncTask-like helper: runs doInBackground on the urgent queue and
 * onPostExecute / onProgressUpdate on the main queue.
 */
public abstract class UrgentTask {
    public final UrgentTask execute() {
        onPreExecute();
        FPLib.getInstance().postInUrgentQuery(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                callFinish();
            }
        });
        return this;
    }

    private void callFinish() {
        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                onPostExecute();
            }
        });
    }

    protected final void publishProgress(final Object progress) {
        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(progress);
            }
        });
    }

    /**
     * Override this method to do specified operation
     */
    protected abstract void doInBackground();

    /**
     * Override this method to do sth before execution
     */
    protected void onPreExecute() {
    }

    /**
     * Override this method to do sth after execution
     */
    protected abstract void onPostExecute();

    /**
     * Override this method to do sth on progress update
     */
    protected void onProgressUpdate(Object progress) {
    }
}
