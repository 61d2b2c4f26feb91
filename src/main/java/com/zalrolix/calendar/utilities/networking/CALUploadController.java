/*
 * Runs photo uploads. It keeps a Vector of in-flight tasks and caps local and remote uploads
 * separately using limits from CALDeveloperPreferences. For each accepted item it starts an
 * asynchronous CALUploadRequest, whose callbacks either mark the item done and store it or count
 * the failure, and then remove the task. CALNetTaskDispatcher calls addTask on each tick and
 * checkAllTasks to prune tasks that finished, died or ran too long. An item that already has an
 * upload record in a book is sent under a temp ID built from that book. Both callers and request
 * callbacks read and change the list.
 */
package com.zalrolix.calendar.utilities.networking;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBookDBManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CALUploadController {
	private static final CALUploadController singleController = new CALUploadController();
	/**
	 * Holds one task per item in flight. A task's islocal decides which cap it counts against.
	 */
	protected Vector<FBYUploadTask> listUploadTask = new Vector<FBYUploadTask>();

	public static CALUploadController sharedController() {
		return singleController;
	}

	public void RestFBYUploadController() {
		// Swaps in a new empty list. Callbacks of older requests then find nothing to remove.
		listUploadTask = new Vector<FBYUploadTask>();
	}

	protected CALUploadController() {
	}

	public boolean canAddLocalTask() {
		// For example, with a local limit of 3 and three local tasks this returns false.
		return getLocalTaskCount() < CALDeveloperPreferences.getLocalUploadNumber();
	}

	public boolean canAddRomoteTask() {
		return getRemoteTaskCount() < CALDeveloperPreferences.getServerUploadNumber();
	}

	// if isLocal is true, return Local task count; false, return Remote task count;
	private int getTaskCount(boolean isLocal) {
		int task_count = 0;
		for (int i = 0; i < listUploadTask.size(); i++) {
			FBYUploadTask task = null;
			try {
				// If the list shrinks between size() and get(), the exception is printed and that
				// index is skipped.
				task = listUploadTask.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != task && task.islocal == isLocal) {
				task_count++;
			}
		}
		return task_count;
	}

	private int getLocalTaskCount() {
		return getTaskCount(true);
	}

	private int getRemoteTaskCount() {
		return getTaskCount(false);
	}

	/**
	 * Items whose ID starts with "JALLATOR:" count as remote even when their URI is a local
	 * path.
	 */
	private boolean isLocalPhoto(CALPhotoItem item) {
		String uri = item.getUri();
		return FileUtil.isLocalPath(uri) && !item.getItemID().startsWith("JALLATOR:");
	}

	private String getFilePath(CALPhotoItem item) {
		String uri = item.getUri();
		// The success callbacks read EXIF orientation from this converted path.
		return FileUtil.convertLocalPathToUri(uri);
	}


	private boolean ifitemIDAdded(CALPhotoItem item) {
		for (int i = 0; i < listUploadTask.size(); i++) {
			FBYUploadTask task = null;
			try {
				task = listUploadTask.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tasks are matched by item object identity, so another CALPhotoItem instance with the
			// same ID does not count. Completed items also count as added.
			if (null != task && task.taskToken == item) {
				return true;
			}
		}
		if (item != null) {
			if (item.isUploadCompleted()) {
				return true;
			}
		}
		return false;
	}

	public void addTask(CALPhotoItem item) {
		// Offline items are set to status 1 with no manual retry, so the dispatcher's retry pass
		// offers them again later.
		if (CommonUtils.isNetworkAvailable(AppInfo.getApplication()) == false) {
			try {
				item.uploadStatus = 1;
				item.manuelRetried = false;
			} catch (Exception e) {
				CALMyLog.error(e.toString());
			}
			return;
		}
		boolean isLocal;
		try {
			isLocal = isLocalPhoto(item);
			String filePath = getFilePath(item);
			if (ifitemIDAdded(item)) {
				return;
			}
		} catch (Exception e) {
			// Any failure here, for example a null item or ID, drops the item silently for this
			// call.
			return;
		}
		String itemID = item.getItemID();
		String book_uid = null;
		HashMap<String, String> map = CALPhotoBookDBManager.getInstance().
				queryUploadedPhotoItemBookUIDS(item.getItemID(), item.getSource(), item.itemstampPhotoLatestModified);
		Iterator<String> the_iter = map.keySet().iterator();
		// If the same photo (same ID, source and modified stamp) has a non-empty upload record in
		// a book, it is uploaded under a temp ID tied to that book. For book "B1" and item "P9"
		// the ID is "JALLATOR_TEMP:B1:P9.jpg". JallaTor items never take this path. Otherwise
		// a null itemID is passed to the request.
		boolean hasUploadedToCurrentBook = false;
		while (the_iter.hasNext()) {
			book_uid = the_iter.next();
			if (item.getSource() != Source.JallaTor && map.get(book_uid) != null && !map.get(book_uid).isEmpty()
					&& !itemID.startsWith("JALLATOR_TEMP:") && !itemID.startsWith("JALLATOR:")) {
				hasUploadedToCurrentBook = true;
				break;
			}
		}

		if (hasUploadedToCurrentBook) {
			itemID = "JALLATOR_TEMP:" + book_uid + ":" + item.getItemID() + ".jpg";
		} else {
			// Reset because the loop leaves book_uid at the last key it read.
			book_uid = null;
			itemID = null;
		}

		try {
			if (!TextUtils.isEmpty(itemID) && ifitemIDAdded(item)) {
				Log.e("upload", "photo item has been uploaded");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Locality here comes from the URI and the ID. An item with a local path whose ID starts
		// with "JALLATOR:" therefore takes a remote slot. When the matching cap is full nothing is
		// started, and the item keeps its status for a later tick.
		if (isLocal && getLocalTaskCount() < CALDeveloperPreferences.getLocalUploadNumber()) {
			FBYUploadTask task = new FBYUploadTask(item, System.currentTimeMillis(), true);
			CALUploadRequest request = new CALUploadRequest(item, isLocal, itemID, item.timestampCreated);
			task.taskRequest = request;
			// The task is listed before the request starts, so counts and duplicate checks already
			// see it, and a callback arriving at once can still find and remove it.
			listUploadTask.add(task);
			request.startAsynchronous(new CALUploadRequest.UploadRequestListener() {
				public void uploadRequestFinished(CALUploadRequest theRequest,
												  String uploadCartID, String cartID,
												  String guidIDForAPI2) {
					CALPhotoItem item = theRequest.getItem();
					Log.d("test-407", "uploadRequestFinished--->cartID_upload=" + cartID + ", cartID=" + item.getPhotoBookID() + ", name=" + item.getItemID());
					try {
						item.uploadCompleted = true;
						item.uploadedCompleteTime = uploadCartID;
						item.guid = guidIDForAPI2;
						boolean isLocal = isLocalPhoto(item);
						if (isLocal) {
							String filePath = getFilePath(item);
							int orientation = ImageUtil.getOrientationFromExif(filePath);
							// -1 means no orientation was read, so the stored tag is kept.
							if (orientation != -1 && orientation != item.tag_orientation) {
								item.tag_orientation = orientation;
							}
						}
						// The file is saved first and then the database row. The finally block
						// removes the task even if either step throws.
						item.saveToFile();
						CALPhotoBookDBManager.getInstance().insertPhotoItem(item.getPhotoBookID(), item);
					} catch (Exception e) {
						CALMyLog.error(e.toString());
					} finally {
						try {
							cancelTaskForRequest(theRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				public void uploadRequestFailed(CALUploadRequest theRequest) {
					CALPhotoItem item = theRequest.getItem();
					try {
						// Counts failures: 1 is retried by the dispatcher, 2 only after a manual
						// retry, and going above 2 records the request as "Failed".
						item.uploadStatus++;
						item.uploadProgress = 0;
						if (item.uploadStatus > 2) {
							theRequest.trackRequestInfo("Failed");
						}
					} catch (Exception e) {
						CALMyLog.error(e.toString());
					} finally {
						try {
							cancelTaskForRequest(theRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void uploadRequestProgress(CALUploadRequest theRequest, float progress) {
					try {
						CALPhotoItem item = theRequest.getItem();
						item.uploadProgress = progress;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (!isLocal && getRemoteTaskCount() < CALDeveloperPreferences.getServerUploadNumber()) {
			// Same flow as the local branch, except the task counts against the server limit.
			FBYUploadTask task = new FBYUploadTask(item, System.currentTimeMillis(), false);
			CALUploadRequest request = new CALUploadRequest(item, isLocal, itemID, item.timestampCreated);
			task.taskRequest = request;
			listUploadTask.add(task);
			request.startAsynchronous(new CALUploadRequest.UploadRequestListener() {
				public void uploadRequestFinished(CALUploadRequest theRequest,
												  String uploadCartID, String cartID, String guidIDForAPI2) {
					CALPhotoItem item = theRequest.getItem();
					Log.d("test-407", "uploadRequestFinished--->cartID_upload=" + cartID + ", cartID=" + item.getPhotoBookID() + ", name=" + item.getItemID());
					try {
						item.uploadCompleted = true;
						item.uploadedCompleteTime = uploadCartID;
						item.guid = guidIDForAPI2;
						boolean isLocal = isLocalPhoto(item);
						if (isLocal) { //save exif orientation
							String filePath = getFilePath(item);
							int orientation = ImageUtil.getOrientationFromExif(filePath);
							if (orientation != -1 && orientation != item.tag_orientation) {
								item.tag_orientation = orientation;
							}
						}
						item.saveToFile();
						CALPhotoBookDBManager.getInstance().insertPhotoItem(item.getPhotoBookID(), item);
					} catch (Exception e) {
						CALMyLog.error(e.toString());
					} finally {
						try {
							cancelTaskForRequest(theRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


				}

				public void uploadRequestFailed(CALUploadRequest theRequest) {
					CALPhotoItem item = theRequest.getItem();
					try {
						item.uploadStatus++;
						item.uploadProgress = 0;
						if (item.uploadStatus > 2) {
							theRequest.trackRequestInfo("Failed");
						}
					} catch (Exception e) {
						CALMyLog.error(e.toString());
					} finally {
						try {
							cancelTaskForRequest(theRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void uploadRequestProgress(CALUploadRequest theRequest, float progress) {
					try {
						CALPhotoItem item = theRequest.getItem();
						item.uploadProgress = progress;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Removes only the first task for this item object from the list. The request itself is not
	 * touched, so its callbacks may still update the item.
	 */
	public void cancelTask(CALPhotoItem token) {
		int i = 0;
		FBYUploadTask task = null;
		try {
			while (i < listUploadTask.size()) {
				FBYUploadTask item = listUploadTask.get(i);
				if (item.taskToken == token) {
					task = item;
					break;
				}
				i++;
			}
		} catch (Exception e) {
			CALMyLog.error(e.toString());
		}
		if (task != null) {
			try {
				listUploadTask.remove(task);
				Log.d("Uploading===", "cancel: " + task.taskToken.getItemID());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes only the task that owns this request.
	 */
	void cancelTaskForRequest(CALUploadRequest request) {
		try {
			for (int i = 0; i < listUploadTask.size(); i++) {
				FBYUploadTask task = listUploadTask.get(i);
				// Requests are matched by identity, and at most one task is removed.
				if (task.taskRequest == request) {
					listUploadTask.remove(task);
					return;
				}
			}
		} catch (Exception e) {
			CALMyLog.error(e.toString());
		}
	}

	void cancelAll() {
		try {
			for (FBYUploadTask task : listUploadTask) {
				CALUploadRequest request = task.taskRequest;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In-flight requests are not told. Their later callbacks find no task and leave the list
		// unchanged.
		listUploadTask.clear();
	}

	public void checkAllTasks() {
		try {
			// The Vector iterator fails fast. If another caller changes the list mid-loop, the
			// outer catch ends this pass and the remaining tasks wait for the next tick.
			for (Iterator<FBYUploadTask> it = listUploadTask.iterator(); it.hasNext(); ) {
				FBYUploadTask task = it.next();
				try {
					if (task.taskRequest == null) {
						it.remove();
						continue;
					}
					if (!task.taskRequest.isLive()) {
						it.remove();
						continue;
					}
					// 1000 * 60 * 5 is 300000 ms. A task older than five minutes is dropped even
					// while its request is live, which frees its slot, and a still-qualifying item
					// can then be started again.
					if (System.currentTimeMillis() - task.taskTimestamp > 1000 * 60 * 5) {
						it.remove();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void reset() {
		cancelAll();
	}

	/**
	 * An inner class, so each task belongs to a controller instance. addTask sets taskRequest
	 * right after construction.
	 */
	public class FBYUploadTask {
		public CALPhotoItem taskToken;
		/**
		 * Creation time in milliseconds, used for the five-minute cutoff in checkAllTasks.
		 */
		public long taskTimestamp;
		public boolean islocal;
		public CALUploadRequest taskRequest;

		public FBYUploadTask(CALPhotoItem token, long timestamp, boolean local) {
			this.taskToken = token;
			this.taskTimestamp = timestamp;
			this.islocal = local;
			taskRequest = null;
		}
	}
}
