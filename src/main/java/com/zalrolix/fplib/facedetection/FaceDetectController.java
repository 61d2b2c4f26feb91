/*
 * Finds faces and an eye center in photos, caching each result in a database row keyed by a hash
 * of the photo's path. addPhoto reuses a stored row when its last_modify_time matches the photo's
 * stamp, and otherwise queues the photo. scheduleRequest moves queued photos into working slots
 * and submits FaceDetectTask runnables; each one detects, saves, broadcasts, frees its slot and
 * schedules the next. detectFace instead loads the image asynchronously and answers through a
 * callback on the main thread. Every path detects through the static faceDetector, which init
 * picks after a delay.
 */
package com.zalrolix.fplib.facedetection;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.mode.DBManager;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectController {

	private static final String TAG = FaceDetectController.class.getSimpleName();

	/**
	 * Sent through LocalBroadcastManager when a queued task finishes, with the photo's item ID
	 * under the extra "item_id". It is sent even when detection produced only the default result,
	 * but not when saving throws.
	 */
	public static final String BROADCAST_ACTION_FACE_DETECTED = "com.zalrolix.fplib.face_detection_finished";

	/**
	 * Answers detectFace. onFailed means the image failed to load or loading was cancelled.
	 * onFinished gets the result otherwise, or null if the detector threw.
	 */
	public static interface FaceDetectCallback {

		public void onFinished(WDFaceResult result);

		public void onFailed();
	}

	/**
	 * 最大线程数
	 */
	private static final int WORKING_THREAD_NUMBER = 1;

	/**
	 * 初始化
	 */
	private static final int TASK_INIT = 0;
	/**
	 * 等待
	 */
	private static final int TASK_PENDING = 1;
	/**
	 * 正在执行
	 */
	private static final int TASK_RUNNING = 2;
	/**
	 * 已结束
	 */
	private static final int TASK_FINISHED = 3;

	/**
	 * Source-only marker for status fields, whose lifecycle is INIT (0), PENDING (1), RUNNING (2),
	 * FINISHED (3).
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface TASK_STATE {}


	/**
	 * Binds to the library's context, which also starts detector selection.
	 */
	protected FaceDetectController() {
		init(FPLib.getInstance().getContext());
	}

	private static FaceDetectController controller;

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static FaceDetectController getInstance() {
		if (controller == null) {
			controller = new FaceDetectController();
		}
		return controller;
	}

	protected Context context = null;

	/**
	 * Calling this again swaps the context, but the detector is chosen only once. faceDetector is
	 * static and is checked both before posting and inside the runnable.
	 */
	public void init(Context context) {
		this.context = context;
		if (faceDetector == null) {
			// Selection runs on the main queue 500 ms later. Until then faceDetector is null, so
			// every detection path returns its default result.
			AppInfo.getApplication().postInMainQueryDelay(new Runnable() {
				@Override
				public void run() {
					// init detectors
					if (faceDetector == null) {
						boolean gpInstalled = isGooglePlayServiceAvailable(context);

						// MlKitFaceDetector is used only when Google Play services reports
						// SUCCESS. Otherwise AndroidNativeFaceDetector is the fallback.
						if (gpInstalled) {
							faceDetector = new MlKitFaceDetector();
						}
						if (faceDetector == null) {
							faceDetector = new AndroidNativeFaceDetector();
						}
					}
				}
			}, 500);
		}
	}

	/**
	 * Queued photos by item ID. Insertion order makes scheduling first-in first-out, and this
	 * map's monitor also guards mWorkingRequest.
	 */
	private final Map<String, Photo> mRequests = new LinkedHashMap<>();
	/**
	 * Photos that already have a FaceDetectTask. Its keys are a subset of mRequests' keys, with at
	 * most WORKING_THREAD_NUMBER entries.
	 */
	private final Map<String, FaceDetectTask> mWorkingRequest = new HashMap<>();

	/**
	 * Shared by all instances and read from executor, io and main threads. Only init's delayed
	 * runnable assigns it.
	 */
	protected static BaseFaceDetector faceDetector;

	private static boolean isGooglePlayServiceAvailable(Context context) {
		int isInstalled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

		if (isInstalled ==  ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	/**
	 * DB中已有且未修改的结果直接存回, 否则加入人脸检测队列
	 */
	public void addPhoto(Photo photo) {
		// Without a context nothing is read or queued.
		if (context == null) {
			return;
		}

		// The cursor is closed in finally on every path, including the early return below.
		final Cursor cursor = queryFaces(getItemID(photo));
		try {

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				PointF eyeCenter = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
				String allFacesString = cursor.getString(cursor.getColumnIndex("faces"));

				long lastModifyTime = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				WDFace totalFace = null;
				String faceString = cursor.getString(cursor.getColumnIndex("totalFace"));


				// A row is reused only when its stored stamp equals the photo's current one. A
				// changed photo, a missing row or any exception while reading falls through to
				// queuing.
				if (lastModifyTime == photo.latestmodifieditemstamp) {
					List<WDFace> allfaces = null;

					if (allFacesString != null) {
						JSONArray jsonArray;
						try {
							// The list exists before parsing, so a faces string that fails to
							// parse leaves an empty list, not null, and the result is still
							// reused.
							allfaces = new ArrayList<>();
							jsonArray = new JSONArray(allFacesString);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject itemObject = jsonArray.optJSONObject(i);
									if (itemObject != null) {
										WDFace face = WDFace.loadFromJSONObject(itemObject);
										if (face != null) {
											allfaces.add(face);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (faceString != null) {
						// A malformed totalFace string throws here into the outer catch, which
						// sends the photo on to the detection queue.
						totalFace = WDFace.loadFromJSONObject(new JSONObject(faceString));
					}

					WDFaceResult result = new WDFaceResult(totalFace, allfaces, eyeCenter);
					// Writes the reused result back through DBManager, so the row is refreshed
					// without running detection.
					saveFacesDataToPhotoItem(result, photo);

					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}






		// Queuing runs off the caller's thread. A photo whose item ID is already queued is
		// ignored.
		AppInfo.getApplication().postInBackground(() -> {
			synchronized (mRequests) {

				if (mRequests.containsKey(getItemID(photo))) {
					return;
				}
				mRequests.put(getItemID(photo), photo);

				// Creating the task here only fills the free slot early; scheduleRequest still
				// does the submitting.
				if (mWorkingRequest.size() < WORKING_THREAD_NUMBER) {
					mWorkingRequest.put(getItemID(photo), new FaceDetectTask(context, photo));
				}
			}
			// 调度
			scheduleRequest();
		});
	}

	/**
	 *
	 * 首先尝试获取存储的local ITem
	 *
	 * @param photo
	 */
	public WDFaceResult getFaceFromDB(Photo photo) {
		// Does the same cache check as addPhoto but never queues. It returns the stored result
		// when the stamps match, saving it again. It returns null for a missing row, a changed
		// stamp, no context or any read error.
		if (context == null) {
			return null;
		}


		WDFaceResult result = null;

		final Cursor cursor = queryFaces(getItemID(photo));
		try {

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				PointF eyeCenter = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
				String allFacesString = cursor.getString(cursor.getColumnIndex("faces"));

				long lastModifyTime = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				WDFace totalFace = null;
				String faceString = cursor.getString(cursor.getColumnIndex("totalFace"));


				if (lastModifyTime == photo.latestmodifieditemstamp) {
					List<WDFace> allfaces = null;

					if (allFacesString != null) {
						JSONArray jsonArray;
						try {
							allfaces = new ArrayList<>();
							jsonArray = new JSONArray(allFacesString);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject itemObject = jsonArray.optJSONObject(i);
									if (itemObject != null) {
										WDFace face = WDFace.loadFromJSONObject(itemObject);
										if (face != null) {
											allfaces.add(face);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (faceString != null) {
						totalFace = WDFace.loadFromJSONObject(new JSONObject(faceString));
					}

					result = new WDFaceResult(totalFace, allfaces, eyeCenter);
					saveFacesDataToPhotoItem(result, photo);

					return result;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 简化的获取face result方法,不校验修改时间
	 * @param itemID
	 * @return
	 */
	public WDFaceResult getFaceFromDB(String itemID) {
		// Parses the row without the stamp check and saves nothing. It takes the item ID directly,
		// such as the broadcast's "item_id" extra.
		if (context == null) {
			return null;
		}

		WDFaceResult result = null;

		final Cursor cursor = queryFaces(itemID);
		try {

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				PointF eyeCenter = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
				String allFacesString = cursor.getString(cursor.getColumnIndex("faces"));

				WDFace totalFace = null;
				String faceString = cursor.getString(cursor.getColumnIndex("totalFace"));

					List<WDFace> allfaces = null;

					if (allFacesString != null) {
						JSONArray jsonArray;
						try {
							allfaces = new ArrayList<>();
							jsonArray = new JSONArray(allFacesString);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject itemObject = jsonArray.optJSONObject(i);
									if (itemObject != null) {
										WDFace face = WDFace.loadFromJSONObject(itemObject);
										if (face != null) {
											allfaces.add(face);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (faceString != null) {
						totalFace = WDFace.loadFromJSONObject(new JSONObject(faceString));
					}

					result = new WDFaceResult(totalFace, allfaces, eyeCenter);

					return result;


			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 判断item_id是否任然在人脸检测队列中
	 */
	public boolean isWaitForDetect(String itemID) {
		// Queuing is posted to the background, so this can be false right after addPhoto returns.
		// It is also false for cache hits, which never enter the queue.
		synchronized (mRequests) {
			return mRequests.keySet().contains(itemID);
		}
	}

	/**
	 * Fills free working slots from mRequests in insertion order, then submits every task still in
	 * TASK_INIT. This runs from addPhoto and from each task's finally. Marking a task PENDING
	 * before submitting keeps it from being handed to ParallelExecutor twice.
	 */
	private void scheduleRequest() {
		synchronized (mRequests) {
			Log.d(TAG, "scheduleRequest: working request " + mWorkingRequest);

			for (Map.Entry<String, Photo> photoEntry : mRequests.entrySet()) {
				if (mWorkingRequest.size() < WORKING_THREAD_NUMBER && mRequests.size() > 0) {
					if (!mWorkingRequest.containsKey(photoEntry.getKey())) {
						mWorkingRequest.put(photoEntry.getKey(), new FaceDetectTask(context, photoEntry.getValue()));
					}
				} else {
					break;
				}
			}

			if (!mWorkingRequest.isEmpty()) {
				for (Map.Entry<String, FaceDetectTask> entry : mWorkingRequest.entrySet()) {
					FaceDetectTask task = entry.getValue();
					if (task.status == TASK_INIT) {
						task.status = TASK_PENDING;
						// 提交
						ParallelExecutor.execute(task);
					}
				}
			}
		}
	}

	/**
	 * Drops the queue and all slots. A task already running still saves and broadcasts; its own
	 * removePhoto then finds nothing, and its scheduleRequest finds an empty queue.
	 */
	public void stopAllTask() {
		synchronized (mRequests) {
			mWorkingRequest.clear();
			mRequests.clear();
		}
	}

	/**
	 * Removes the photo from both maps without interrupting a running task. Each task also calls
	 * this when it ends, which frees its working slot.
	 */
	public void removePhoto(Photo photo) {
		synchronized (mRequests) {

			if (mRequests.keySet().contains(getItemID(photo))) {
				mRequests.remove(getItemID(photo));
			}

			if (mWorkingRequest.keySet().contains(getItemID(photo))) {
				mWorkingRequest.remove(getItemID(photo));
			}
		}
	}


	/**
	 * 私有方法提供的task用来异步读取,返回,存储数据, Photo的方法返回的是已经存入DB中的数据
	 *
	 */
	private class FaceDetectTask implements Runnable {

		private Context context;
		private Photo photo;

		/**
		 * scheduleRequest moves this from INIT to PENDING; run moves it to RUNNING and then
		 * FINISHED.
		 */
		@TASK_STATE
		private int status = TASK_INIT;

		public FaceDetectTask(Context context, Photo photo) {
			this.context = context;
			this.photo = photo;
		}

		@Override
		public void run() {
			try {
				Log.d(TAG, "run: FaceDetectTask photo id = " + photo.id + "  thread = " + Thread.currentThread());
				status = TASK_RUNNING;
				// Blocking: the image load and the detector both run on the executor thread.
				WDFaceResult result = getEyeCenterSync(photo); //get face result

				// 识别完就存到db
				saveFacesDataToPhotoItem(result, photo);

				// 发送人脸检测完成的广播
				Intent intent = new Intent(BROADCAST_ACTION_FACE_DETECTED);
				intent.putExtra("item_id", getItemID(photo));
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when detection or saving throws. The slot is released and the next
				// queued photo is scheduled either way.
				status = TASK_FINISHED;
				removePhoto(photo);
				scheduleRequest();
			}
		}
	}


	/**
	 * 同步获取bitmap并进行人脸识别
	 * @param photo
	 */
	public WDFaceResult getEyeCenterSync(Photo photo) {
		// Default result, with null faces and a (-2, -2) center, returned when the image cannot
		// load or no detector has been chosen yet.
		WDFaceResult result = new WDFaceResult(null, null, new PointF(-2, -2));
		boolean isLocal = photo.from == Source.Local;
		// Local photos load from path and others from lowResPath, requested at 512 by 512. The
		// load blocks the calling thread.
		Bitmap bitmap = FPImageLoader.getInstance().loadImageSync(isLocal ? photo.path : photo.lowResPath, new FPImageSize(512, 512), FPLib.getThumbnailDisplayOptions(isLocal));
		if (bitmap != null && faceDetector != null) {
			// detect eyes
			result = faceDetector.getCenterPoint(bitmap, photo);
		}
		return result;
	}


	/***
	 * 存储faceResult给到Photo, extra info
	 */
	public void saveFacesDataToPhotoItem(WDFaceResult result, Photo photo) {

		if (context == null) {
			return;
		}
		// A null result, as from a detector that returns null, writes nothing.
		if (result == null) {
			Log.e(TAG, "saveFacesDataToPhotoItem: result == null");
			return;
		}

		String itemID = getItemID(photo);
		DBManager dbManager = DBManager.getInstance(context);
		dbManager.insertUniquePhotoItem(photo, itemID, result);
	}


	/**
	 * The stored face result of an item, from the database saveFacesDataToPhotoItem writes to.
	 */
	protected Cursor queryFaces(String itemID) {
		return DBManager.getInstance(context).queryUniquePhotoItem("item_id = ?", new String[]{itemID}, null);
	}

	/**
	 * Hashes only the path, so Photo objects with the same path share one stored row and one queue
	 * entry. A changed file at the same path is told apart only by latestmodifieditemstamp.
	 */
	private String getItemID(Photo photo) {
		return FBYMD5Utils.getStringHash(photo.path);
	}


	/**
	 * 异步获取bitmap,返回人脸识别结果
	 * @param photo
	 * @param callback
	 */
	public void detectFace(Photo photo, FaceDetectCallback callback) {
		// An empty path answers at once on the caller's thread with the default result.
		WDFaceResult result = new WDFaceResult(null, null, new PointF(-2, -2));
		if (TextUtils.isEmpty(photo.path)) {
			callback.onFinished(result);
		} else {

			// This lookup also rewrites a matching row. Its result is returned only for the Gifts
			// app type; every other app detects again.
			WDFaceResult faceFromDB = getFaceFromDB(photo);
			if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.Gifts && faceFromDB != null) {
				callback.onFinished(faceFromDB);
				return;
			}


			String loadPath = "";
			// GoogleDrive and JallaTor photos are loaded from lowResPath, and all other sources
			// from path.
			if (photo != null && (photo.from == Source.GoogleDrive || photo.from == Source.JallaTor)) {
				loadPath = photo.lowResPath;
			} else {
				loadPath = photo.path;
			}

			boolean isLocal = true;
			FPImageLoader.getInstance().loadImage(loadPath, new FPImageSize(512, 512), FPLib.getThumbnailDisplayOptions(isLocal), new FPImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				// Load failure and cancellation report onFailed; only a loaded bitmap reaches
				// detection.
				@Override
				public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
					callback.onFailed();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					getFaceResult(bitmap, photo, callback);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					callback.onFailed();
				}
			});
		}
	}


	/**
	 * 异步获取人眼识别结果,在主线程返回结果
	 * @param bitmap
	 * @param photo
	 * @param callback
	 */
	private void getFaceResult(Bitmap bitmap, Photo photo, FaceDetectCallback callback) {
		// Detection runs on the io scheduler and the callback on the main thread. A throw from the
		// detector reaches onFinished with null rather than onFailed.
		Observable<WDFaceResult> observable = Observable.fromCallable(new Callable<WDFaceResult>() {
			@Override
			public WDFaceResult call() throws Exception {
				WDFaceResult result = new WDFaceResult(null, null, new PointF(-2, -2));

				if (faceDetector != null) {
					result = faceDetector.getCenterPoint(bitmap, photo);
				}
				return result;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
		CompositeDisposable compositeDisposable = new CompositeDisposable();
		compositeDisposable.add(observable.subscribe(
				(Consumer<WDFaceResult>) result -> {
					//complete the  task
					callback.onFinished(result);
				},
				(Consumer<Throwable>) throwable -> {
					callback.onFinished(null);
				}
		));
	}

	/**
	 * 建议使用photo异步获取eye center
	 * 同步,获取人脸识别结果
	 * @param bitmap
	 * @return
	 */
	public WDFaceResult getEyeCenterSync(Bitmap bitmap) {
		// Detects on a bitmap the caller already holds, passing a new Photo() in place of a source
		// photo.
		WDFaceResult result = new WDFaceResult(null, null, new PointF(-2, -2));
		if (bitmap != null && faceDetector != null) {
			result = faceDetector.getCenterPoint(bitmap, new Photo());
		}
		return result;
	}


	/**
	 * 同步加载图片(不缩放),获取人脸识别结果
	 * @param imagePath
	 * @return
	 */
	public WDFaceResult getEyeCenterSync(String imagePath) {
		WDFaceResult result = new WDFaceResult(null, null, new PointF(-2, -2));

		// Passing no target size with scale type NONE gives the detector the full-size bitmap,
		// decoded as RGB_565 and cached only in memory.
		FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(FPImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Blocks the caller until the image is decoded.
		final Bitmap bitmap = FPImageLoader.getInstance().loadImageSync(imagePath, null, options);

		if (bitmap != null && faceDetector != null) {
			result = faceDetector.getCenterPoint(bitmap, new Photo());
		}
		return result;
	}
}
