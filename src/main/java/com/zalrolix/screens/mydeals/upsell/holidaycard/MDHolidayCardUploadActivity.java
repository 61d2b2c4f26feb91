/*
 * Shows upload progress for the photos of the card template last edited in the shared cart, and
 * moves on to checkout once all of them have uploaded. Each resume sets the storage prompt and
 * registers a receiver that keeps it current as media is mounted or unmounted. It then starts a
 * timer that polls the cart and calls start on the shared network task dispatcher. Pause and stop
 * cancel the timer, and pause unregisters the receiver. refreshData builds the rows from the cart
 * and UploadListAdapter draws them. A failed row offers retry, which only flags the photo, or
 * delete, which removes it and closes the screen with a result.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.common.MDImageLoaderManager;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCNetTaskDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MDHolidayCardUploadActivity extends MDActivity {

	private LayoutInflater _inflater;
	/**
	 * Rows read by the adapter; null until the first refreshData, when the adapter reports zero
	 * rows. Exactly one entry has no photo and serves as the separator.
	 */
	List<MDHolidayCardCart.CardItem> _cartItems;
	private ListView _uploadList;
	private UploadListAdapter _uploadListAdapter;
	private TextView _sdPromptText;
	private BroadcastReceiver _sdcardStateReceiver;
	private IntentFilter _filterSDCard;

	/**
	 * Read once in onCreate; both the row filter and the done check use this template id.
	 */
	private String templateID;

	/**
	 * Replaced on each resume, cancelled and cleared on pause or stop, and also cancelled by its
	 * own task when the uploads finish.
	 */
	private Timer _timer;
	/**
	 * Created with the activity on the main thread, so runnables posted from the timer thread run
	 * where views may be touched.
	 */
	private Handler uiHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If any step here throws, setup stops there without a report, but the receiver and filter
		// below are still created.
		try {
			MDHolidayCardCart cart = MDHolidayCardCart.getInstance();
			templateID = cart.getLastEditTemplateId();

			MDCommonOperationManager.CommonSetActionbarIcon(this);
			setContentView(R.layout.md_upload_progress_activity);

			// Set the up navigation
			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);

			setTitle(R.string.activity_uploading);

			_inflater = LayoutInflater.from(this);
			_sdPromptText = (TextView) findViewById(R.id.text_sd_unmounted);
			_uploadList = (ListView) findViewById(R.id.listView_upload);
			if (_uploadList != null) {
				// Filled before the adapter is attached so the first layout already sees the rows.
				refreshData();

				_uploadListAdapter = new UploadListAdapter(this);
				_uploadList.setAdapter(_uploadListAdapter);
			}
		} catch (Exception exp) {
		}

		_sdcardStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// Reads the current state instead of the intent's action, so any of the three
					// filtered broadcasts just re-evaluates the prompt.
					String state = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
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
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		};

		_filterSDCard = new IntentFilter();
		_filterSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);
		_filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		_filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		// Media broadcasts carry a file: URI for the mount point, so a filter without this scheme
		// would not match them.
		_filterSDCard.addDataScheme("file");
	}

	private void _startBackendProcessing() {
		_timer = new Timer(false);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					MDHolidayCardCart holidayCardCart = MDHolidayCardCart.getInstance();
					// Runs on the timer thread, not the main thread.
					if (holidayCardCart.isUploadDone_CurrentTemplate(templateID)) {
						try {
							// Cancelling stops later ticks; this tick still goes on to open
							// checkout.
							_timer.cancel();
						} catch (Exception exp) {
							exp.printStackTrace();
						}

						goToShoppingCartPage();
					} else {
						try {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										// The rows are rebuilt with their notification on the
										// main thread, so the list never lays out rows it has
										// not been told of.
										refreshData();
										_uploadListAdapter.notifyDataSetChanged();
									} catch (Exception exp) {
										exp.printStackTrace();
									}
								}
							});
						} catch (Exception exp1) {
							exp1.printStackTrace();
						}
					}
				} catch (Exception exp) {
				}
			}
		};
		// Ticks every 300 ms after a 300 ms delay on a non-daemon timer thread. Each tick either
		// leaves for checkout once this template's uploads are all done, or posts the rebuild of
		// the rows and their redraw to the main thread.
		_timer.schedule(task, 300, 300);

		// Called on every resume, after the polling timer has been scheduled.
		MDHCNetTaskDispatcher.sharedInstance().start();
	}

	/**
	 * Opens checkout with the false flag, then closes this screen; if either step throws, the
	 * error is printed and the screen stays open.
	 */
	private void goToShoppingCartPage() {
		try {
			MyDealStatusManager.myDealsCheckOut(this, false);
			finish();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Rebuilds the rows as pending items, then the separator, then completed ones. For example, 2
	 * pending and 3 done give 6 rows with the separator at position 2. It swaps in a new list
	 * rather than changing the one the adapter is reading.
	 */
	private void refreshData() {
		MDHolidayCardCart cart = MDHolidayCardCart.getInstance();

		List<MDHolidayCardCart.CardItem> uncompleteItems = new ArrayList<MDHolidayCardCart.CardItem>();
		List<MDHolidayCardCart.CardItem> completeItems = new ArrayList<MDHolidayCardCart.CardItem>();

		List<MDHolidayCardCart.CardItem> itemsByTemplateId = cart
				.getItemsByTemplateId(templateID);
		// Items with no photo are skipped, so the only photo-less row in the result is the
		// separator added below.
		for (MDHolidayCardCart.CardItem cardItem : itemsByTemplateId) {
			MDHolidayCardCart.PhotoItem photoItem = cardItem.getPhotoItem();
			if (photoItem == null) {
				continue;
			}
			if (!photoItem.uploadCompleted) {
				uncompleteItems.add(cardItem);
			} else {
				completeItems.add(cardItem);
			}
		}

		List<MDHolidayCardCart.CardItem> cartItems = new ArrayList<MDHolidayCardCart.CardItem>(uncompleteItems);
		// getView draws any row with no photo item or an empty id as the separator, and isEnabled
		// disables rows with no id.
		cartItems.add(new MDHolidayCardCart.CardItem());
		cartItems.addAll(completeItems);
		_cartItems = cartItems;
	}

	@Override
	protected void onResume() {
		// Used when reading the state throws; since it is not the mounted state, the prompt then
		// shows the unmounted message.
		String externalStorageState = "removed";
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (Exception exp) {
		}

		if (externalStorageState != null && externalStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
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
		// Paired with the unregister in onPause, so each resume and pause registers and removes it
		// once.
		registerReceiver(_sdcardStateReceiver, _filterSDCard);

		// Each resume builds a fresh timer; the one from the previous resume was cancelled in
		// onPause.
		_startBackendProcessing();

		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (_timer != null) {
				_timer.cancel();
				_timer = null;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the field here makes the following onStop skip its cancel.
		try {
			if (_timer != null) {
				_timer.cancel();
				_timer = null;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		unregisterReceiver(_sdcardStateReceiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Common menu creation
		MDCommonOperationManager.CommonMenuCreation(menu, false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts as back; every item, home or not, is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	/**
	 * Upload list adapter.
	 * 
	 */
	class UploadListAdapter extends BaseAdapter {

		public UploadListAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return _cartItems != null ? _cartItems.size() : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False makes the ListView ask isEnabled for each row, so the separator is not
			// clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// A row stays enabled if looking up its item throws.
			boolean isEnabled = true;
			try {
				MDHolidayCardCart.CardItem item = (MDHolidayCardCart.CardItem)getItem(position);
				String photoItemID = item.getPhotoItemId();
				if (photoItemID == null || photoItemID.length() <= 0) {
					isEnabled = false;
				}
			} catch (Exception exp) {
				// Does nothing.
			}
			return isEnabled;
		}

		@Override
		public Object getItem(int position) {
			return _cartItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids follow position, so a photo's id changes when it moves from the pending to the
			// completed section.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				MDHolidayCardCart.CardItem item = (MDHolidayCardCart.CardItem)getItem(position);
				MDHolidayCardCart.PhotoItem photoItem = item.getPhotoItem();
				String itemID = item.getPhotoItemId();
				String imageUri = null;
				if (photoItem != null) {
					// A non-empty preview is preferred over the photo's own uri for the thumbnail.
					imageUri = photoItem.preview != null && !photoItem.preview.isEmpty() ? photoItem.preview : photoItem.uri;
				}

				View contentView = convertView;
				// Views are recycled, so every branch below sets the visibility of each part it
				// uses instead of relying on the inflated defaults.
				if (contentView == null) {
					contentView = _inflater.inflate(R.layout.md_upload_progress_list_item_uploading, parent, false);
				}

				// A null photo short-circuits before the id's length is read.
				if (photoItem == null || itemID.length() < 1) {
					contentView.findViewById(R.id.main_layout).setVisibility(View.GONE);
					contentView.findViewById(R.id.btn_retry_delete).setVisibility(View.GONE);
					contentView.findViewById(R.id.segment_spliter).setVisibility(View.VISIBLE);
				} else {
					String photoUri = photoItem.uri;

					contentView.findViewById(R.id.segment_spliter).setVisibility(View.GONE);
					View mainLayOutView = contentView.findViewById(R.id.main_layout);
					mainLayOutView.setVisibility(View.VISIBLE);

					AppCompatButton retryDeleteButton = (AppCompatButton) contentView.findViewById(R.id.btn_retry_delete);
					retryDeleteButton.setVisibility(View.GONE);

					TextView completedTextView = (TextView) mainLayOutView.findViewById(R.id.upload_list_item_completed);
					if (photoItem.uploadCompleted) {
						mainLayOutView.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
						completedTextView.setText(R.string.str_upload_completed);
						completedTextView.setVisibility(View.VISIBLE);
					} else {
						float progress = photoItem.uploadProgress;
						// For example, 0.005 shows the waiting text, while 0.427 shows the bar at
						// 42, because the cast truncates.
						if (progress < 0.01f) {
							mainLayOutView.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
							completedTextView.setText(R.string.str_waiting_to_upload);
							completedTextView.setVisibility(View.VISIBLE);
						} else {
							mainLayOutView.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.VISIBLE);
							completedTextView.setVisibility(View.GONE);
							ProgressBar uploadProgressBar = (ProgressBar) mainLayOutView.findViewById(R.id.upload_list_item_progressbar);
							uploadProgressBar.setProgress((int)(progress * 100));
						}

						// The click handler reads the item from this tag, so a recycled button
						// acts on the item it currently shows.
						retryDeleteButton.setTag(item);
						// status 2: network failure, retryable; above 1: failed
						if (photoItem.uploadStatus == 2
								&& photoItem.manuelRetried) {
							// Once retried, a network-failed photo keeps its waiting text or
							// progress bar and shows no button.
							retryDeleteButton.setVisibility(View.GONE);
						} else if (photoItem.uploadStatus > 1) {
							retryDeleteButton.setVisibility(View.VISIBLE);
							// Status 2 offers retry in the default tint; any other status above 1
							// offers delete in red.
							if (photoItem.uploadStatus == 2) {
								mainLayOutView.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
								completedTextView.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
								completedTextView.setVisibility(View.VISIBLE);

								ViewCompat.setBackgroundTintList(retryDeleteButton, ContextCompat.getColorStateList(MDHolidayCardUploadActivity.this, R.color.btn_default_holo_light_color));
								retryDeleteButton.setText(R.string.strRetry);
							} else {
								completedTextView.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
								completedTextView.setVisibility(View.VISIBLE);
								ViewCompat.setBackgroundTintList(retryDeleteButton, ContextCompat.getColorStateList(MDHolidayCardUploadActivity.this, R.color.btn_default_holo_red_light_color));
								retryDeleteButton.setText(R.string.strDelete);
							}

							retryDeleteButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Hides the button at once; the next redraw decides again
									// whether it shows.
									v.setVisibility(View.GONE);
									MDHolidayCardCart.CardItem item = (MDHolidayCardCart.CardItem)v.getTag();
									MDHolidayCardCart.PhotoItem photoItem = item.getPhotoItem();

									if (photoItem.uploadStatus == 2) {
										// Only sets the flag; the next timer tick redraws the row,
										// which then takes the branch that hides the button.
										photoItem.manuelRetried = true;
									} else {
										// Removes the photo from the shared cart, rebuilds the
										// rows, then reports the deletion to the caller with the
										// upload result code and closes.
										MDHolidayCardCart.getInstance().deletePhotoItem(photoItem);
										try {
											refreshData();
											if (_uploadListAdapter != null) {
												_uploadListAdapter.notifyDataSetChanged();
											}
										} catch (Throwable exp) {
											exp.printStackTrace();
										}
										setResult(MDPersonalizeFragment.RESULT_OK_UPLOAD);
										finish();
									}
								}
							});
						} else {
							retryDeleteButton.setVisibility(View.GONE);
						}
					}

					ImageView ivThumb = (ImageView)mainLayOutView.findViewById(R.id.upload_list_item_thumbnail);
					if (ivThumb != null) {
						// The tag is compared in onLoadingComplete to tell whether the row still
						// shows this item.
						ivThumb.setTag(item);
						ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// A thumbnail cached on the photo skips the loader; otherwise the image
						// view is hidden until the load ends.
						if (photoItem.thumbnail == null) {
							ivThumb.setVisibility(View.GONE);
							final ProgressBar spinner = (ProgressBar) contentView.findViewById(R.id.loading);
							// Captures the item this load was started for.
							final MDHolidayCardCart.CardItem boundItem = item;
							FPImageLoader.getInstance().displayImage(imageUri, ivThumb, MDImageLoaderManager.getThumbnailDisplayOptions(), new FPSimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
									((ImageView)view).setImageBitmap(null);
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
									MDHolidayCardCart.CardItem item = (MDHolidayCardCart.CardItem) view.getTag();
									if (item != boundItem) {
										// The row now shows another item; keep that item's cached thumbnail.
										if (item != null && item.getPhotoItem() != null && item.getPhotoItem().thumbnail != null) {
											((ImageView) view).setImageBitmap(item.getPhotoItem().thumbnail);
										}
										return;
									}
									if (item != null) {
										MDHolidayCardCart.PhotoItem photo = item.getPhotoItem();
										if (photo != null) {
											// Caching the bitmap on the photo means later binds of
											// this item take the direct branch with no new load.
											photo.thumbnail = loadedImage;
										}
									}
								}
							});
						} else {
							ivThumb.setImageBitmap(photoItem.thumbnail);
							ivThumb.setVisibility(View.VISIBLE);
							// A recycled row may still show its spinner from an earlier load, so
							// it is hidden here.
							contentView.findViewById(R.id.loading).setVisibility(View.GONE);
						}
					}
				}
				
				return contentView;
			} catch (Exception exp) {
			}

			// Returned when binding any row throws.
			return null;
		}
	}
}
