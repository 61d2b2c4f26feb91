/*
 * Shows the upload state of every photo in the cart and leaves the screen once uploading is
 * finished. onResume registers a network receiver and a storage receiver, sets the storage prompt,
 * and starts a 300 ms polling timer along with the network task dispatcher; onPause unregisters
 * both receivers and cancels the timer, so polling stops whenever the activity pauses. On each
 * tick the timer checks completion, using the current photo book when the self-service extra was
 * passed and the cart otherwise. When uploads are done it returns a result or opens a cart page;
 * otherwise it posts a rebuild of _cartItems and an adapter refresh to the UI thread. The adapter
 * lists pending items, a blank separator item, then completed items, with Retry or Delete buttons
 * on failed rows.
 */
package com.zalrolix.wrenda.workflow.pages.uploading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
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

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.NetConnectionChangedReceiver;
import com.zalrolix.wrenda.utilities.networking.FBYNetTaskDispatcher;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity to show the upload progress of the cart's photos
 */
public class FBYUploadingProgressActivity extends FBYActivity implements Observer
{
    // rootViews
    private ListView _uploadList;
    /**
     * Created in onCreate only when the layout has the list view; the timer's UI runnable calls
     * notifyDataSetChanged on it after each rebuild of _cartItems.
     */
    private UploadListAdapter _uploadListAdapter;

    // local variables
    private Timer _timer;
    /**
     * Built in onCreate and registered with _sdcardStateReceiver in onResume. Media broadcasts
     * carry a file URI, so the filter needs the "file" data scheme to match them at all.
     */
    private IntentFilter _filterSDCard;
    /**
     * Prompt line written by the storage receiver, by onResume and by the timer runnable: black
     * waiting text in the normal case, red text when storage is unmounted or the network is down.
     * Every writer null-checks it because lookup happens inside onCreate's try block.
     */
    private TextView _sdPromptText;
    /**
     * Registered in onResume and unregistered in onPause, so it only updates the prompt while the
     * activity is in the foreground.
     */
    private BroadcastReceiver _sdcardStateReceiver;
    /**
     * Set in onCreate and used by the adapter to inflate each row layout.
     */
    private LayoutInflater _inflater;

    // Netowork Connetion
    protected NetConnectionChangedReceiver _connectReceiver = new NetConnectionChangedReceiver();

    /**
     * UI updates from the timer thread are posted through this handler.
     */
    private Handler uiHandler = new Handler();

    /**
     * Intent extra key: when true, a finished cart upload opens WDShoppingBasketActivity instead
     * of ShoppingCartActivity.
     */
    public static final String JUMP_TP_SHOPPING_BASKET = "jumpTpShoppingBasket";
    /**
     * Intent extra key: when true, completion is judged on the current photo book, and the
     * activity finishes with a result instead of opening a cart page.
     */
    public static final String IS_SELFSERVICE_UPLOAD = "isSelfServiceUpLoad";
    /**
     * Defaults to false when the extra is absent, because onCreate only reads a key after
     * containsKey confirms it.
     */
    private boolean isJumpToShoppingBasket = false;
    private boolean isSelfServiceUpload = false;

    /**
     * Replaced as a whole by refreshData rather than changed in place. The adapter keeps reading
     * the previous list until notifyDataSetChanged runs in the same UI-thread runnable.
     */
    List<WDPhotoItem> _cartItems;

    private static final String TAG = FBYUploadingProgressActivity.class.getSimpleName();

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run first so that setContentView and the support action bar are
        // available below.
        super.onCreate(savedInstanceState);
        // initialize data
        try
        {
            // The flags are read before any view is set up; with no extras at all, both stay
            // false.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                if (extras.containsKey(FBYUploadingProgressActivity.IS_SELFSERVICE_UPLOAD))
                    isSelfServiceUpload = extras.getBoolean(FBYUploadingProgressActivity.IS_SELFSERVICE_UPLOAD);
                if (extras.containsKey(FBYUploadingProgressActivity.JUMP_TP_SHOPPING_BASKET))
                    isJumpToShoppingBasket = extras.getBoolean(FBYUploadingProgressActivity.JUMP_TP_SHOPPING_BASKET);
            }
            setContentView(R.layout.upload_progress_activity);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.TXT_TITLE_UPLOADING);

            _inflater = LayoutInflater.from(this);
            _sdPromptText = (TextView) findViewById(R.id.text_sd_unmounted);
            _uploadList = (ListView) findViewById(R.id.listView_upload);
            // refreshData runs before the adapter is attached, so getCount already sees the list
            // on the first layout pass.
            if (_uploadList != null)
            {
                refreshData();
                _uploadListAdapter = new UploadListAdapter(this);
                _uploadList.setAdapter(_uploadListAdapter);
            }

        }
        catch (Exception e)
        {
            // A failure anywhere above is reported, and the method then continues, so the receiver
            // and filter below are still built.
            MyLog.sendExceptionToGA(e);
        }
        // Reads the current storage state instead of the intent action, so any of the three
        // filtered broadcasts simply triggers a fresh check.
        _sdcardStateReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {
                    String state = Environment.getExternalStorageState();

                    // Only MEDIA_MOUNTED counts as ready; every other state, such as removed or
                    // shared, shows the red unmounted message.
                    if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state))
                    {
                        if (_sdPromptText != null)
                        {
                            _sdPromptText.setText(R.string.str_waiting_uploading);
                            _sdPromptText.setTextColor(Color.BLACK);
                        }
                    }
                    else
                    {
                        if (_sdPromptText != null)
                        {
                            _sdPromptText.setText(R.string.str_sd_card_unmounted);
                            _sdPromptText.setTextColor(Color.RED);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };

        // filter of sdcard state
        _filterSDCard = new IntentFilter();
        // Mounted, unmounted and unmountable broadcasts all lead to the same state check in the
        // receiver.
        _filterSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);
        _filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        _filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        _filterSDCard.addDataScheme("file");
    }

    /**
     * Creates a new timer on every call; onResume calls it once per resume and onPause cancels the
     * timer, so at most one polling loop runs at a time in normal lifecycle order.
     */
    private void _startBackendProcessing()
    {
        // A non-daemon Timer runs its tasks on its own background thread, which is why view
        // updates below go through uiHandler.
        _timer = new Timer(false);// non-daemon timer thread
        TimerTask tt = new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {

                    // Cart-level completion comes from SelfServiceCart when it is in self-service
                    // mode, and from CartManager otherwise.
                    boolean isCartUploadDone;
                    if(SelfServiceCart.INSTANCE.isSelfService())
                    {
                        isCartUploadDone = SelfServiceCart.INSTANCE.isUploadAllDone();
                    }
                    else
                    {
                        isCartUploadDone = CartManager.getInstance().isUploadAllDone();
                    }

                    // When the self-service extra is true, only the current photo book's upload
                    // state decides; isCartUploadDone is then ignored.
                    if (isSelfServiceUpload ? WDPhotoBookManager.getInstance().getCurrentPhotoBook().isUploadAllDone()
                            : isCartUploadDone)
                    {
                        try
                        {
                            // Cancelling from inside the task stops later ticks while letting this
                            // run finish, so the navigation below happens only once.
                            _timer.cancel();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (isSelfServiceUpload)
                        {
                            // The caller receives RESULT_OK with "UploadFinished" set to true.
                            Intent data = new Intent();
                            data.putExtra("UploadFinished", true);
                            FBYUploadingProgressActivity.this.setResult(RESULT_OK, data);
                            finish();
                        }
                        else
                        {
                            // In the non-self-service flow the activity moves on to a cart page
                            // and finishes itself there.
                            goToShoppingCartPage();
                        }
                    }
                    else
                    {
                        // The list rebuild, its notification and the prompt text run together on
                        // the UI thread, so the list never lays out rows it has not been told of.
                        try
                        {
                            // uiHandler was created on the thread that built the activity, so the
                            // posted runnable runs on the main thread, where views and the adapter
                            // may be touched.
                            uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        refreshData();
                                        _uploadListAdapter.notifyDataSetChanged();
                                        // Checked on every tick, and it overwrites whatever the
                                        // storage receiver last showed: with the network up, the
                                        // prompt returns to the black waiting text.
                                        if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance()))
                                        {
                                            if (_sdPromptText != null)
                                            {
                                                _sdPromptText.setText(R.string.DLG_TEXT_NETWORK_ERROR);
                                                _sdPromptText.setTextColor(Color.RED);
                                            }
                                        }
                                        else
                                        {
                                            if (_sdPromptText != null)
                                            {
                                                _sdPromptText.setText(R.string.str_waiting_uploading);
                                                _sdPromptText.setTextColor(Color.BLACK);
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }
                catch (Exception e)
                {
                    // Any failure during a tick is reported, and the timer keeps polling on its
                    // next period.
                    MyLog.sendExceptionToGA(e);
                }
            }
        };

        // The first check runs 300 ms after scheduling, and further checks follow every 300 ms
        // until cancel.
        _timer.schedule(tt, 300, 300);
        // The network task dispatcher is started on every resume alongside the polling timer.
        FBYNetTaskDispatcher.sharedInstance().start();

    }

    /**
     * Chooses the basket or the cart page from isJumpToShoppingBasket, then finishes this activity
     * so that Back does not return to the progress screen.
     */
    private void goToShoppingCartPage()
    {
        try
        {

            Intent intent = new Intent();
            if (isJumpToShoppingBasket)
                intent.setClass(FBYUploadingProgressActivity.this, WDShoppingBasketActivity.class);
            else
                intent.setClass(FBYUploadingProgressActivity.this, ShoppingCartActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            // go with animation
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            FBYUploadingProgressActivity.this.finish();
        }
        catch (Exception e)
        {
            MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Rebuilds the display list from the cart with pending items first, then one blank item, then
     * completed items. For example, cart [A pending, B done, C pending] gives [A, C, blank, B].
     * The blank item is added even when the cart is empty, so the list then holds a single
     * separator row.
     */
    private void refreshData()
    {
        List<WDPhotoItem> retriedItems = new ArrayList<WDPhotoItem>();
        List<WDPhotoItem> uploadingItems = new ArrayList<WDPhotoItem>();
        List<WDPhotoItem> completedItems = new ArrayList<WDPhotoItem>();
        // The source is always CartManager, even when completion is judged on a photo book.
        List<WDPhotoItem> photoItems = CartManager.getInstance().getAllPhotoItems();
        for (WDPhotoItem item : photoItems)
        {
            if (!item.isUploadCompleted()) {
                uploadingItems.add(item);
            } else {
                completedItems.add(item);
            }
        }
        // an empty item separates the pending uploads from the completed ones
        List<WDPhotoItem> result = new ArrayList<WDPhotoItem>();
        result.addAll(uploadingItems);
        // The adapter treats any item whose ID is null or empty as the separator row and disables
        // it.
        result.add(new WDPhotoItem());
        result.addAll(completedItems);

        _cartItems = result;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        // Network check start
        if (_connectReceiver != null)
        {
            // The observer and the network receiver are registered together here and removed
            // together in onPause.
            _connectReceiver.getObservable().addObserver(this);
            registerReceiver(_connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Starts as MEDIA_REMOVED so that if the storage query throws, the red unmounted prompt is
        // shown.
        String sdState = Environment.MEDIA_REMOVED;
        try
        {
            sdState = Environment.getExternalStorageState();
        }
        catch (Exception e)
        {
            // Do nothing.
        }

        if (sdState != null && sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            if (_sdPromptText != null)
            {
                _sdPromptText.setText(R.string.str_waiting_uploading);
                _sdPromptText.setTextColor(Color.BLACK);
            }
        }
        else
        {
            if (_sdPromptText != null)
            {
                _sdPromptText.setText(R.string.str_sd_card_unmounted);
                _sdPromptText.setTextColor(Color.RED);
            }
        }
        // Registered after the initial prompt is set, so any later broadcast replaces it.
        registerReceiver(_sdcardStateReceiver, _filterSDCard);

        // A Dropbox session that reports successful authentication is finished here. If a session
        // exists but is not authenticated, STARTAUTH is set to 1. With no session nothing happens.
        if (DropboxGalleryProvider.mApi != null && DropboxGalleryProvider.mApi.getSession().authenticationSuccessful())
        {
            try
            {
                // MANDATORY call to complete auth.
                // Sets the access token on the session
                DropboxGalleryProvider.mApi.getSession().finishAuthentication();
            }
            catch (Exception e)
            {
                MyLog.sendExceptionToGA(e);
            }
        }
        else if (DropboxGalleryProvider.mApi != null
                && !DropboxGalleryProvider.mApi.getSession().authenticationSuccessful())
        {
            DropboxGalleryProvider.STARTAUTH = 1;
        }

        // Polling starts before super.onResume, and each resume starts a fresh timer, which the
        // matching onPause cancels.
        _startBackendProcessing();
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop()
    {
        super.onStop();

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // If either step fails, for example because the receiver was never registered, the
            // failure is reported and the remaining cleanup still runs.
            _connectReceiver.getObservable().deleteObserver(this);
            unregisterReceiver(_connectReceiver);
        }
        catch (Exception e)
        {
            MyLog.sendExceptionToGA(e);
            e.printStackTrace();
        }
        try
        {
            // Wrapped separately so that a failure here does not skip cancelling the timer.
            unregisterReceiver(_sdcardStateReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Stops the polling loop so that no tick can navigate away or touch views while the
            // activity is paused.
            _timer.cancel();
            if (_timer != null)
                _timer = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The shared menu is built with false as its flag before the platform default runs.
        CommonOperationManager.CommonMenuCreation(menu, false);
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action bar's Up button behaves exactly like Back.
        if (item.getItemId() == android.R.id.home)
        {

            FBYUploadingProgressActivity.this.onBackPressed();
        }
        else
        {
            // Every other menu item is handed to the shared menu handler with 0 as its extra
            // argument.
            CommonOperationManager.CommangMenuOperation(this, this, 0, item);
        }
        // Returns true for every item, so the platform never handles menu selections itself.
        return true;
    }

    @Override
    protected void release()
    {
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data)
    {

    }

    // **********************************************************************************************
    // *                                       Inner Classes                                        *
    // **********************************************************************************************

    /**
     * The adapter for the uploading list.
     */
    class UploadListAdapter extends BaseAdapter
    {

        /**
         * Holds no state of its own; rows come from the outer activity's _cartItems and are
         * inflated with _inflater.
         */
        public UploadListAdapter(Context context)
        {
        }
        
        /**
         * Returning false tells ListView to ask isEnabled for each row, which lets the separator
         * row be non-clickable.
         */
        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }
        
        @Override
        public boolean isEnabled(int pos)
        {
            // An out-of-range position gives null from getItem, and such a row counts as disabled.
            WDPhotoItem photoItem = (WDPhotoItem) getItem(pos);
            if (photoItem == null) {
                return false;
            }
            String itemId = photoItem.getItemID();
            return (itemId != null && itemId.length() > 0);
        }

        /**
         * Binds one row. Separator items show only the splitter, while photo items show the
         * thumbnail, a progress bar or status text, and a Retry or Delete button when the upload
         * has failed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            try
            {
                final ProgressBar spinner;

                View splitView;
                String imagePath = null;
                WDPhotoItem item;
                String itemID = null;
                View view;

                item = (WDPhotoItem) getItem(position);

                // A non-empty preview path is preferred; otherwise the item's URI is used to load
                // the thumbnail.
                if (item.getPreview() != null && !item.getPreview().isEmpty()) {
                    imagePath = item.getPreview();
                } else {
                    imagePath = item.getUri();
                }

                itemID = item.getItemID();
                // Both row kinds share one layout, so recycled views are reused. Each branch below
                // therefore resets the visibility of the main layout, the button and the splitter,
                // or a recycled row would keep its old state.
                if (convertView == null)
                    convertView = _inflater.inflate(R.layout.upload_progress_list_item_uploading, parent, false);

                // A non-empty item ID marks a real photo row; null or empty marks the separator.
                if (itemID != null && itemID.length() >= 1)
                {
                    splitView = convertView.findViewById(R.id.segment_spliter);
                    splitView.setVisibility(View.GONE);
                    view = convertView.findViewById(R.id.main_layout);
                    view.setVisibility(View.VISIBLE);
                    final AppCompatButton btnRetry = (AppCompatButton) convertView.findViewById(R.id.btn_retry_delete);
                    // The button starts hidden on every bind and is shown again only for failed
                    // items below.
                    btnRetry.setVisibility(View.GONE);
                    // update progressBar or STATUS_COMPLETED or Retry button
                    TextView tvCompletion = (TextView) view.findViewById(R.id.upload_list_item_completed);
                    if (item.isUploadCompleted())
                    {
                        view.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
                        tvCompletion.setText(R.string.str_upload_completed);
                        tvCompletion.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Progress is a fraction: below 0.01 the row shows the waiting text,
                        // otherwise the bar shows progress × 100. For example, 0.37 gives 37.
                        float progress = item.uploadProgress;

                        if (progress < 0.01f )
                        {
                            view.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
                            tvCompletion.setText(R.string.str_waiting_to_upload);
                            tvCompletion.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            view.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.VISIBLE);
                            tvCompletion.setVisibility(View.GONE);
                            ((ProgressBar) view.findViewById(R.id.upload_list_item_progressbar))
                                    .setProgress((int) (progress * 100));
                        }

                        // retry button
                        btnRetry.setTag(item);

                        // Status 2 on an item already retried by hand hides the button. Status 2
                        // otherwise shows Retry in the default tint, any status above 2 shows
                        // Delete in red, and status 1 or lower hides the button.
                        if(item.uploadStatus == 2 && item.manuelRetried)
                        {
                            btnRetry.setVisibility(View.GONE);
                        }
                        else if (item.uploadStatus > 1)
                        {
                            btnRetry.setVisibility(View.VISIBLE);
                            if (item.uploadStatus == 2)
                            {
                                view.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
                                tvCompletion.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
                                tvCompletion.setVisibility(View.VISIBLE);
                                btnRetry.setEnabled(true);
                                ViewCompat.setBackgroundTintList(btnRetry, ContextCompat.getColorStateList(FBYUploadingProgressActivity.this, R.color.btn_default_holo_light_color));
                                btnRetry.refreshDrawableState();
                                btnRetry.setText(R.string.strRetry);
                            }
                            else
                            {
                                tvCompletion.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
                                tvCompletion.setVisibility(View.VISIBLE);
                                ViewCompat.setBackgroundTintList(btnRetry, ColorStateList.valueOf(Color.RED));
                                btnRetry.setText(R.string.strDelete);
                            }

                            // The listener is replaced on every bind and reads its item from the
                            // view tag, so a recycled button always acts on the row it currently
                            // shows.
                            btnRetry.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(final View v)
                                {
                                    final WDPhotoItem photoItem = (WDPhotoItem) v.getTag();
                                    // Retry only sets manuelRetried on the item; on the next bind
                                    // the first status branch then keeps the button hidden.
                                    if(photoItem.uploadStatus == 2)
                                    {
                                        photoItem.manuelRetried = true;
                                    }
                                    else
                                    {
                                        // Delete asks for confirmation before the item is removed
                                        // from its photo book.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                FBYUploadingProgressActivity.this);
                                        builder.setTitle(R.string.DLG_TITLE_UPLOADDELETE);
                                        builder.setMessage(R.string.DLG_TXT_UPLOADDELETE);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                // Deletion goes ahead only when the item names a
                                                // photo book that the manager can find; otherwise
                                                // the dialog just closes.
                                                String wrendaID = photoItem.getPhotoBookID();
                                                if (!TextUtils.isEmpty(wrendaID))
                                                {
                                                    WDPhotoBook photoBook = WDPhotoBookManager.getInstance()
                                                            .getPhotoBook(wrendaID);
                                                    if (photoBook != null)
                                                    {
                                                        try
                                                        {
                                                            // Polling is stopped before leaving, so a tick
                                                            // cannot navigate away while the design page opens.
                                                            _timer.cancel();
                                                            if (_timer != null)
                                                                _timer = null;
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }

                                                        // The owning book becomes current, and the index of
                                                        // the removed item is passed on so the design page
                                                        // knows where the deletion happened.
                                                        WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);

                                                        int deleteIndex = photoBook.removePhotoItem(photoItem);
                                                        WDDesignPhotoBookActivity.IntentParams param = new WDDesignPhotoBookActivity.IntentParams();
                                                        param.indexFromUploadingDelete = deleteIndex;
                                                        WDDesignPhotoBookActivity.show(FBYUploadingProgressActivity.this,
                                                                param,
                                                                true);

                                                    }
                                                }
                                            }

                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                    // The button is hidden as soon as it is clicked, before the
                                    // dialog is answered.
                                    v.setVisibility(View.GONE);
                                }
                            });
                        }
                        else
                        {
                            btnRetry.setVisibility(View.GONE);
                        }
                    }

                    // Skipped when the layout has no thumbnail view, leaving the spinner
                    // untouched.
                    final ImageView imgThumbnail = (ImageView) view.findViewById(R.id.upload_list_item_thumbnail);
                    if (imgThumbnail != null)
                    {
                        imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The spinner comes from the row view and is captured by the listener, so
                        // it follows that row's current load.
                        spinner = (ProgressBar) convertView.findViewById(R.id.loading);
                        // Local paths and remote URIs get different display options from the app.
                        boolean isLocalFile = FileUtil.isLocalPath(imagePath);
                        FPImageLoader.getInstance().displayImage(imagePath, imgThumbnail,
                                PurpleRainApp.getThumbnailDisplayOptions(isLocalFile),
                                new FPSimpleImageLoadingListener()
                                {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view)
                                    {
                                        // During loading the image is cleared and hidden behind
                                        // the spinner; both the complete and failed callbacks
                                        // reverse this.
                                        spinner.setVisibility(View.VISIBLE);
                                        ((ImageView) view).setImageBitmap(null);
                                        view.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FPFailReason failReason)
                                    {
                                        spinner.setVisibility(View.GONE);
                                        view.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                    {
                                        spinner.setVisibility(View.GONE);
                                        view.setVisibility(View.VISIBLE);
                                    }
                                });
                    }

                } else {
                    // Separator row: the photo content and button are hidden and only the splitter
                    // is shown.
                    View main = convertView.findViewById(R.id.main_layout);
                    main.setVisibility(View.GONE);

                    View btn = convertView.findViewById(R.id.btn_retry_delete);
                    btn.setVisibility(View.GONE);

                    View segmentSpliter = convertView.findViewById(R.id.segment_spliter);
                    segmentSpliter.setVisibility(View.VISIBLE);
                }

                return convertView;
            }
            catch (Exception e)
            {
                MyLog.sendExceptionToGA(e);
                return null;
            }
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount()
        {
            // A list that has not been built yet counts as empty.
            return _cartItems != null ? _cartItems.size() : 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position)
        {
            try
            {
                // An out-of-range position, or a list that is still null, throws here; the
                // exception is logged and null is returned.
                return _cartItems.get(position);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;

        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position)
        {
            // The row position serves as its ID, so IDs are not stable across rebuilds.
            return position;
        }
    }
}
