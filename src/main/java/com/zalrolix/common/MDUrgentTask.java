/*
 * Runs a subclass's doInBackground on the urgent queue of MDRunnableManager and delivers
 * onPostExecute, onProgressUpdate and onError through its main queue. onPreExecute runs on the
 * caller's thread before the work is posted.
 */
package com.zalrolix.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MDUrgentTask {
	public static Map<String, MDUrgentTask> runningTasks;

	/**
	 * Deduplicates by key under a class-wide lock: while a task with this key is in runningTasks,
	 * that task is returned and nothing new is posted. The worker removes the key in finally,
	 * before the posted onPostExecute or onError runs.
	 */
	public final MDUrgentTask execute(final String key) {
		synchronized (MDUrgentTask.class) {

			if (runningTasks == null) {
				runningTasks = new ConcurrentHashMap<String, MDUrgentTask>();
			}

			if (runningTasks.get(key) != null) {
				return runningTasks.get(key);
			}

			onPreExecute();

			runningTasks.put(key, this);

			MDRunnableManager.getInstance().postInUrgentQuery(new Runnable() {
				@Override
				public void run() {
					try {
						doInBackground();
						callFinish();
					} catch (Exception e) {
						e.printStackTrace();
						callOnException(e);
					} finally {
						runningTasks.remove(key);
					}
				}
			});

			return this;
		}
	}

	/**
	 * No deduplication and no catch here, so an exception from doInBackground skips both
	 * onPostExecute and onError.
	 */
	public final MDUrgentTask execute() {

		onPreExecute();

		MDRunnableManager.getInstance().postInUrgentQuery(new Runnable() {

			@Override
			public void run() {
				doInBackground();
				callFinish();
			}
		});

		return this;
	}

	private void callFinish() {
		MDRunnableManager.getInstance().postInMainQuery(() -> {
			onPostExecute();
		});
	}

	private void callOnException(Throwable t) {
		MDRunnableManager.getInstance().postInMainQuery(new Runnable() {
			@Override
			public void run() {
				onError(t);
			}
		});
	}

	protected final void publishProgress(final Object object) {
		MDRunnableManager.getInstance().postInMainQuery(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(object);
			}
		});
	}

	protected abstract void doInBackground();

	protected abstract void onPostExecute();

	protected void onProgressUpdate(Object object) {
	}

	protected void onPreExecute() {
	}

	protected void onError(Throwable t) {
	}

}
