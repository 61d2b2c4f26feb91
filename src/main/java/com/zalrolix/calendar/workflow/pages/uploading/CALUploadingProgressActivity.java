/*
 * Shows a live list of photo uploads and closes once every one of them is done. onResume registers
 * a connectivity receiver and a storage receiver, then starts a timer. Every 300 ms the timer
 * checks for completion and, if work is still pending, posts a rebuild of _cartItems and a list
 * refresh to the UI thread; onPause unregisters both receivers and cancels the timer. _cartItems
 * is the shared state: refreshData puts pending items first, then a blank separator item, then
 * completed ones, and the adapter draws any item without an ID as a separator row. When everything
 * is uploaded, the screen either returns RESULT_OK to its caller for self-service or calendar
 * uploads, or starts checkout.
 */
package com.zalrolix.calendar.workflow.pages.uploading;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.utilities.networking.CALNetTaskDispatcher;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.fplib.tools.NetConnectionChangedReceiver;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class CALUploadingProgressActivity extends CALActivity implements Observer {
	/**
	 * Boolean extras read in onCreate. The self-service and calendar flags narrow the completion
	 * check to the current photo book, and on completion they make the screen return a result
	 * instead of starting checkout.
	 */
	public static final String IS_SELFSERVICE_UPLOAD = "isSelfServiceUpLoad";
	public static final String IS_CALENDAR_UPLOAD = "isCalendarUpLoad";
	public static final String JUMP_TP_SHOPPING_BASKET = "jumpTpShoppingBasket";
	private static final String TAG = CALUploadingProgressActivity.class.getSimpleName();
	/**
	 * Replaced by refreshData on each timer tick, on each connectivity change and once in
	 * onCreate; the adapter reads it directly.
	 */
	List<CALPhotoItem> _cartItems;
	private UploadListAdapter _uploadListAdapter;
	private ListView _uploadList;
	/**
	 * Created while the activity is built on the main thread, so runnables posted from the timer
	 * thread run on the UI thread.
	 */
	private Handler uiHandler = new Handler();
	private TextView _sdPromptText;

	private BroadcastReceiver _sdcardStateReceiver;
	private IntentFilter _filterSDCard;
	/**
	 * Non-daemon timer, created anew in _startBackendProcessing on each resume. It is cancelled in
	 * onPause, when all uploads are done, or before the screen leaves for the design page.
	 */
	private Timer _timer;

	private LayoutInflater _inflater;

	private boolean isJumpToShoppingBasket =false;
	private boolean isSelfServiceUpload = false;
	private boolean isCalendarUpload = false;
	protected NetConnectionChangedReceiver _connectReceiver = new NetConnectionChangedReceiver();

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate (savedInstanceState);


		// Any exception while reading extras or building the views is reported through CALMyLog
		// and swallowed, so the storage receiver and its filter below are still set up.
		try {
			// Control from outside
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey(IS_SELFSERVICE_UPLOAD)) {
					isSelfServiceUpload = extras.getBoolean(IS_SELFSERVICE_UPLOAD);
				}
				if (extras.containsKey(IS_CALENDAR_UPLOAD)) {
					isCalendarUpload = extras.getBoolean(IS_CALENDAR_UPLOAD);
				}
				if (extras.containsKey(JUMP_TP_SHOPPING_BASKET)) {
					isJumpToShoppingBasket = extras.getBoolean(JUMP_TP_SHOPPING_BASKET);
				}
			}


			setContentView (R.layout.cal_upload_progress_activity);

			// The up arrow enabled here is handled in onOptionsItemSelected as a back press.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			setTitle (R.string.TXT_TITLE_UPLOADING);
			_inflater = LayoutInflater.from (this);

			_sdPromptText = (TextView) this.findViewById(R.id.text_sd_unmounted);
			_uploadList = (ListView) findViewById (R.id.listView_upload);
			if (_uploadList != null) {
				// The data is built before the adapter is attached, so getCount already has rows
				// on the first layout.
				refreshData();

				_uploadListAdapter = new UploadListAdapter (this);
				_uploadList.setAdapter (_uploadListAdapter);
			}
		}
		catch (Exception e) {
			CALMyLog.sendExceptionToGA(e);
		}

		_sdcardStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// The broadcast's own action is ignored and the current storage state is read
					// again, so any of the three registered media actions yields the right prompt.
					String action = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(action)) {
						if (_sdPromptText != null) {
							_sdPromptText.setText(R.string.str_waiting_uploading);
							_sdPromptText.setTextColor(Color.BLACK);
						}
					} else {
						if (_sdPromptText != null) {
							_sdPromptText.setText(R.string.str_sd_card_unmounted);
							_sdPromptText.setTextColor(Color.RED);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		_filterSDCard = new IntentFilter();
		_filterSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);
		_filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		_filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		// Media broadcasts carry a file: data URI, and a filter that lists actions but no data
		// scheme would not match them.
		_filterSDCard.addDataScheme("file");

	}

	/**
	 * A new Timer replaces the field on every call; polling only watches progress, while the
	 * upload work is started through CALNetTaskDispatcher below.
	 */
	private void _startBackendProcessing() {
		_timer = new Timer(false);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// By default completion is judged over the whole cart; for self-service or
					// calendar uploads only the current photo book counts.
					boolean allUploaded = CALCartManager.getInstance().isUploadAllDone();
					if (isSelfServiceUpload || isCalendarUpload) {
						CALPhotoBook current = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
						allUploaded = current.isUploadAllDone();
					}

					if (allUploaded)  // All done
					{
						try {
							// Cancelling stops later ticks; this tick still finishes the
							// completion branch below.
							_timer.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (isSelfServiceUpload || isCalendarUpload) {
							Intent intent = new Intent();
							intent.putExtra("UploadFinished", true);

							// The caller receives RESULT_OK with UploadFinished set to true and
							// decides what comes next.
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							goToShoppingCartPage();
						}
						return;
					}

					// The _cartItems swap and its notification run together on the UI thread, so
					// the list never lays out rows it has not been told of.
					try {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									refreshData();
									_uploadListAdapter.notifyDataSetChanged();
									if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
										if (_sdPromptText != null) {
											_sdPromptText.setText(R.string.DLG_TEXT_NETWORK_ERROR);
											_sdPromptText.setTextColor(Color.RED);
										}
									} else {
										if (_sdPromptText != null) {
											_sdPromptText.setText(R.string.str_waiting_uploading);
											_sdPromptText.setTextColor(Color.BLACK);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				catch (Exception e) {
					CALMyLog.sendExceptionToGA(e);
				}
			}


		};

		// The first check runs after 300 ms and then every 300 ms, so the list redraws about three
		// times a second while uploads are pending.
		_timer.schedule(timerTask,300,300);
		CALNetTaskDispatcher.sharedInstance().start();
	}


	/**
	 * Builds a new list and swaps the reference rather than editing _cartItems in place. Example:
	 * A (done), B (pending), C (pending) become [B, C, blank, A]; an empty cart gives just
	 * [blank].
	 */
	private void refreshData() {
		List<CALPhotoItem> un_uploadItems = new ArrayList<>();
		List<CALPhotoItem> uploaded_Items = new ArrayList<>();
		List<CALPhotoItem> allItems = new ArrayList<>();

		// Process un-uploaded and uploaded items separately
		allItems = CALCartManager.getInstance().getAllPhotoItems();
		for (CALPhotoItem item : allItems) {
			if (item.isUploadCompleted()) {
				uploaded_Items.add(item);
			} else
				un_uploadItems.add(item);
		}

		// Combine all items
		allItems = new ArrayList<>();

		allItems.addAll(un_uploadItems);

		// The adapter draws any item with a null or empty ID as the separator row and disables it.
		allItems.add( new CALPhotoItem() ); // dummy item to seperate uploaded and non uploaded

		allItems.addAll(uploaded_Items);

		_cartItems = allItems;

	}

	@Override
	protected void onResume() {
		CALTrackerHelper.sendTaplyticsView(this, "UploadingProgress");

		// Connectivity changes reach update() through the receiver's Observable; onPause removes
		// both the observer and the receiver.
		if (_connectReceiver != null) {
			_connectReceiver.getObservable().addObserver(this);
			registerReceiver(_connectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}

		// Starts as removed, so if getExternalStorageState throws, the unmounted prompt is shown.
		String state = Environment.MEDIA_REMOVED;
		try {
			state =	Environment.getExternalStorageState();
		}
		catch (Exception e) {

		}

		if (state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			if (_sdPromptText != null) {
				_sdPromptText.setText(R.string.str_waiting_uploading);
				_sdPromptText.setTextColor(Color.BLACK);
			}
		}
		else
		{
			if (_sdPromptText != null) {
				_sdPromptText.setText(R.string.str_sd_card_unmounted);
				_sdPromptText.setTextColor(Color.RED);
			}

		}
		// Registered on every resume and unregistered in onPause, so storage changes only update
		// the prompt while the screen is in front.
		registerReceiver(_sdcardStateReceiver, _filterSDCard);


		if (null != DropboxGalleryProvider.mApi &&
				DropboxGalleryProvider.mApi.getSession().authenticationSuccessful()) {
			try {
				// MANDATORY call to complete auth.
				// Sets the access token on the session
				DropboxGalleryProvider.mApi.getSession().finishAuthentication();
			} catch (Exception e) {
				CALMyLog.sendExceptionToGA(e);
			}
		}else if(null != DropboxGalleryProvider.mApi &&
				!DropboxGalleryProvider.mApi.getSession().authenticationSuccessful()){
			DropboxGalleryProvider.STARTAUTH = 1;
		}

		// Polling starts before super.onResume and runs until onPause or until every upload is
		// done.
		_startBackendProcessing();

		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Each unregister has its own try block, so one that throws, for example for a
			// receiver that was never registered, does not stop the others or the timer cancel.
			_connectReceiver.getObservable().deleteObserver(this);
			unregisterReceiver(_connectReceiver);
		}
		catch (Exception e)
		{
			CALMyLog.sendExceptionToGA(e);
			e.printStackTrace();
		}

		try {
			unregisterReceiver (_sdcardStateReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try {
			// Stops ticks while the screen is hidden; the next onResume starts a fresh timer.
			_timer.cancel();
			if (_timer != null) {
				_timer = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void release() {

	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			if (CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
				List<CALPhotoItem> allItems = CALCartManager.getInstance().getAllPhotoItems();
				for (CALPhotoItem item : allItems) {
					if (!item.isUploadCompleted())
						item.ResetStatus();
				}

				refreshData();
				_uploadListAdapter.notifyDataSetChanged();

			}
			Log.d(TAG, "update: observable = " + observable + "  data = " + data);
		}
		catch (Exception e) {
			CALMyLog.sendExceptionToGA(e);
		}
	}

	class UploadListAdapter extends BaseAdapter {
		public UploadListAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// Zero rows until refreshData has run at least once.
			return _cartItems != null ? _cartItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			try {
				// An out-of-range position is logged and yields null.
				return _cartItems.get(position);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled for each row.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only real photo items are selectable; the separator, which has no item ID, and a
			// position that yields null are disabled.
			final CALPhotoItem photoItem = (CALPhotoItem) getItem(position);
			if (photoItem == null) {
				return false;
			}

			String photoitemID= photoItem.getItemID();
				return (null != photoitemID && photoitemID.length() > 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				final CALPhotoItem photoItem = (CALPhotoItem) getItem(position);
				String uri;
				// The thumbnail uses the preview when there is one and falls back to the original
				// URI when the preview is null or empty.
				if (photoItem.getPreview() == null || photoItem.getPreview().isEmpty()) {
					uri = photoItem.getUri();
				}
				else {
					uri = photoItem.getPreview();
				}
				photoItem.getUri();


				View view = convertView;

				String itemID= photoItem.getItemID();
				// Rows are recycled, so both branches below set the visibility of the separator,
				// the main layout and the button explicitly instead of relying on the inflated
				// defaults.
				if (view == null) {
					view = _inflater.inflate (R.layout.cal_upload_progress_list_item_uploading, parent,
							false);
				}

				if (null != itemID && itemID.length() >= 1) {
					view.findViewById(R.id.segment_spliter).setVisibility(View.GONE);
					View main_layout = view.findViewById(R.id.main_layout);
					main_layout.setVisibility(View.VISIBLE);
					final AppCompatButton btn = (AppCompatButton) view.findViewById(R.id.btn_retry_delete);
					btn.setVisibility(View.GONE);
					// Check upload status to decide
					TextView completedText = (TextView) main_layout.findViewById(R.id.upload_list_item_completed);
					if (photoItem.isUploadCompleted()) {
						main_layout.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);

						completedText.setText (R.string.str_upload_completed);
						completedText.setVisibility(View.VISIBLE);
					} else {
						float uploadProgress = photoItem.uploadProgress;
						// uploadProgress is treated as a fraction: below 0.01 the waiting text
						// replaces the bar. Example: 0.456 sets the bar to 45, because the int
						// cast truncates 45.6.
						if (uploadProgress < 0.01f) {
							main_layout.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);

							completedText.setText (R.string.str_waiting_to_upload);
							completedText.setVisibility(View.VISIBLE);
						} else {
							main_layout.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.VISIBLE);
							completedText.setVisibility(View.GONE);
							ProgressBar progressBar = (ProgressBar) main_layout.findViewById(R.id.upload_list_item_progressbar);
							progressBar.setProgress((int) (uploadProgress * 100));
						}
						// The click handler reads the item back from this tag, so a recycled
						// button acts on the item bound to it most recently.
						btn.setTag(photoItem);
						// uploadStatus 2: failed and retryable; above 1: failed
						if (photoItem.uploadStatus == 2 && photoItem.manuelRetried) {
							btn.setVisibility(View.GONE);

						} else if (photoItem.uploadStatus > 1) {
							btn.setVisibility(View.VISIBLE);
							if (photoItem.uploadStatus == 2) {
								main_layout.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);

								completedText.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
								completedText.setVisibility(View.VISIBLE);

								btn.setEnabled(true);
								ViewCompat.setBackgroundTintList(btn,
										ContextCompat.getColorStateList(CALUploadingProgressActivity.this, R.color.btn_default_holo_light_color));
								btn.refreshDrawableState();
								btn.setText(R.string.strRetry);
							} else {
								completedText.setVisibility(View.VISIBLE);
								completedText.setText(R.string.TXT_UPLOADING_STATUS_FAILED);

								ViewCompat.setBackgroundTintList(btn, ColorStateList.valueOf(Color.RED));
								btn.setText(R.string.strDelete);
							}

							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									final CALPhotoItem photoItem = (CALPhotoItem) view.getTag();
									// Retry only sets manuelRetried, which keeps the button hidden
									// on every later redraw of this item; other failures ask for
									// confirmation before deleting.
									if (photoItem.uploadStatus == 2) {
										photoItem.manuelRetried = true;
									} else {
										AlertDialog.Builder dialog = new AlertDialog.Builder(CALUploadingProgressActivity.this);
										dialog.setTitle(R.string.DLG_TITLE_UPLOADDELETE);
										dialog.setMessage(R.string.DLG_TXT_UPLOADDELETE);
										dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.dismiss();
												String photobookID = photoItem.getPhotoBookID();
												// Deletion needs the owning book: with no book ID,
												// or an ID the manager does not know, the dialog
												// simply closes.
												if (!TextUtils.isEmpty(photobookID)) {
													CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(photobookID);
													if (photoBook != null) {
														try {
															// The timer is stopped first so that no tick can
															// finish this screen or start checkout while the
															// design screen opens.
															_timer.cancel();
															if (_timer != null) {
																_timer = null;
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
														CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
														// removePhotoItem returns the page index, which is
														// sent with the tracking event and passed to the
														// design screen so it opens on that page.
														int pageIndex = photoBook.removePhotoItem(photoItem);

														CALTrackerHelper.sendEvent(CALUploadingProgressActivity.this, "PhotoUploadingDelete",
                                                                photobookID, "Page " +  pageIndex + " " + photoItem.getItemID(), Long.valueOf(1));

														Intent intent = new Intent();
														intent.setClass(CALUploadingProgressActivity.this, CALDesignPhotoBookActivity.class);
														intent.putExtra("INTENT_PARAM_PAGE_INDEX", pageIndex);
														// If the design screen is already in the task,
														// CLEAR_TOP closes the activities above it, this one
														// included.
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(intent);
													}
												}
											}
										});
										AlertDialog alertDialog = dialog.create();
										alertDialog.show();
									}
									// Hidden right after the tap; the next timer redraw decides
									// visibility again from the item's status.
									btn.setVisibility(View.GONE);
								}
							});

						} else {
							btn.setVisibility(View.GONE);
						}
					}

					ImageView image = (ImageView) main_layout.findViewById(R.id.upload_list_item_thumbnail);

					if (image != null)
					{
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
						// Local file paths and remote URIs get different thumbnail display
						// options.
						boolean isLocal = FileUtil.isLocalPath(uri);
						FPImageLoader.getInstance().displayImage(uri, image, ImageUtil.getThumbnailDisplayOptions(isLocal), new FPSimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// The image stays hidden behind the spinner while loading, and it
								// is shown again whether loading succeeds or fails.
								spinner.setVisibility(View.VISIBLE);
								((ImageView)view).setImageBitmap(null);
								view.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
								spinner.setVisibility(View.GONE);
								view.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);

								view.setVisibility(View.VISIBLE);
							}
						});
					}

				}
				else
				{
					// Separator row between pending and completed uploads
					view.findViewById(R.id.main_layout).setVisibility(View.GONE);
					// The separator row hides the photo layout and the button, because a recycled
					// view may still show them.
					view.findViewById(R.id.btn_retry_delete).setVisibility(View.GONE);
					view.findViewById(R.id.segment_spliter).setVisibility(View.VISIBLE);

				}
				return view;
			}
			catch (Exception e) {
				CALMyLog.sendExceptionToGA(e);
			}
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		CALCommonOperationManager.CommonMenuCreation (menu, false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The action-bar up arrow enabled in onCreate behaves like the back button.
			onBackPressed();
		}
		else {
			CALCommonOperationManager.CommangMenuOperation (this, this, 0, item);
		}
		// Returns true for every item, so no selection reaches the default menu handling.
		return true;
	}

	/**
	 * Runs on the timer thread; checkout (the host's cart, through the calendar's status
	 * callback) is started on the UI thread, and this screen closes.
	 */
	private void goToShoppingCartPage()
	{
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, where checkout starts before this screen finishes.
				CALStatusManager.checkout(CALUploadingProgressActivity.this);
				finish();
			}
		});
	}

}
