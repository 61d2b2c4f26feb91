/*
 * Shows a live list of cart photos with their upload state, and leaves the screen once the uploads
 * it watches have finished. onResume shows the current storage state, registers the storage
 * receiver and starts a 300 ms Timer. Each tick either finds all uploads done and navigates away,
 * or posts a rebuild of the display list to the main thread. refreshData turns MDCart's items into
 * the adapter's list of waiting items, a nameless separator and completed items. UploadListAdapter
 * renders each row's progress, Retry or Delete button and thumbnail, and onPause stops the timer,
 * unregisters the receiver and finishes the screen if checkout was already launched.
 */
package com.zalrolix.screens.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.common.MDImageLoaderManager;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

public class MDUploadingProgressActivity extends MDActivity {
    private LayoutInflater _inflater;
    private ListView _uploadList;
    private UploadListAdapter _uploadListAdapter;
    private TextView _sdPromptText;
    private BroadcastReceiver _sdcardStateReceiver;
    private IntentFilter _filterSDCard;
    /**
     * Polling timer; a new one is created in each onResume, and it is cancelled and nulled in
     * onPause and onStop.
     */
    private Timer _timer;
    /**
     * Built during field initialisation, so it posts to the looper of the thread that constructs
     * the activity; timer ticks use it to get back onto that thread before touching views or
     * _cartItems.
     */
    private Handler uiHandler = new Handler();

    public enum COME_FROM {
        NORMAL,
        UPSELL
    }

    /**
     * Static, so the value is shared by every instance of this activity; onCreate overwrites it
     * each time, and the timer task, refreshData and the Delete handler all read it.
     */
    private static COME_FROM comeFrom = COME_FROM.NORMAL;
    /**
     * Product whose uploads the UPSELL branch waits on; read from the bundle in onCreate and left
     * null in the NORMAL flow.
     */
    private MD_UPSELL_TYPE productType = null;
    /**
     * Display list read by the adapter; refreshData replaces it with a new list instead of editing
     * it in place.
     */
    List<MDCart.MDCartItem> _cartItems;
    /**
     * The jumpParam extras; goToUpsellDesignPage copies six of its entries into the next intent.
     */
    private Bundle bundle;
    private boolean isForGiftBlanket = false;
    /**
     * Set once checkout has been launched so that the next onPause finishes this screen; onResume
     * clears it.
     */
    private boolean needFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle is the only signal used to pick the upsell flow.
        bundle = getIntent().getBundleExtra("jumpParam");
        isForGiftBlanket = getIntent().getBooleanExtra("isGiftBlanket", false);
        if (bundle != null) {
            comeFrom = COME_FROM.UPSELL;
            productType = (MD_UPSELL_TYPE) bundle.getSerializable("INTENT_PARAM_PRODUCT");
        } else {
            comeFrom = COME_FROM.NORMAL;
        }
        // Setup failures are logged, not rethrown, so the receiver and filter below are still
        // built and onResume can register them.
        try {
            setContentView(R.layout.md_upload_progress_activity);
            if (isForGiftBlanket) {
                changeToolbarStyle(this);
            }

            MDCommonOperationManager.CommonSetActionbarIcon(this);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.activity_uploading);
            _inflater = LayoutInflater.from(this);
            _sdPromptText = (TextView) findViewById(R.id.text_sd_unmounted);
            _uploadList = (ListView) findViewById(R.id.listView_upload);
            // The initial list is built before the adapter is attached, so its first getCount
            // already sees data.
            if (_uploadList != null) {
                refreshData();
                _uploadListAdapter = new UploadListAdapter(MDUploadingProgressActivity.this);
                _uploadList.setAdapter(_uploadListAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reacts to storage changes while the screen is visible; onResume makes the same check
        // once because the receiver only fires on later changes.
        _sdcardStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The literal compared here equals Environment.MEDIA_MOUNTED, the constant
                    // onResume uses for the same decision.
                    if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState())) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Register filter
        _filterSDCard = new IntentFilter();

        // Three storage broadcasts are listened for; media broadcasts carry a file URI, so the
        // filter needs the file data scheme to match them.
        _filterSDCard.addAction(Intent.ACTION_MEDIA_MOUNTED);
        _filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        _filterSDCard.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        _filterSDCard.addDataScheme("file");
    }

    /**
     * Tints the status bar and toolbar with the CTA colour of the designer UI cell, used only in
     * the gift blanket flow; when that colour string is empty the default styling stays.
     */
    private void changeToolbarStyle(BaseActivity baseActivity) {
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("designer");
        if (!TextUtils.isEmpty(uiCell.ctaButton.color)) {
            int colorWithHexString = ColorUtil.colorWithHexString(uiCell.ctaButton.color);
            DeviceUtil.setWindowStatusBarColorByColorValue(baseActivity, colorWithHexString);
            baseActivity.getmToolbar().setBackgroundColor(colorWithHexString);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Clears the upsell manager's selected item before the default back handling; the toolbar home
     * button goes through here too.
     */
    @Override
    public void onBackPressed() {
        MDUpsellManager.getInstance().cleanSelectedItem();
        super.onBackPressed();
    }

    /**
     * Polls MDCart every 300 ms on the Timer's background thread and posts every UI change to
     * uiHandler instead of touching views directly. When the watched uploads are all done it
     * cancels the timer and returns before the refresh post, so the list is not rebuilt once
     * navigation starts.
     */
    private void _startBackendProcessing() {
        _timer = new Timer(false);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                try {
                    // UPSELL waits only on the uploads of productType; NORMAL waits on the whole
                    // cart.
                    if (comeFrom == COME_FROM.UPSELL) {
                        if (MDCart.getInstance().isUploadAllDone(productType)) {
                            try {
                                _timer.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The gift blanket flow hands control back to its
                                            // caller with RESULT_OK instead of opening checkout.
                                            if (isForGiftBlanket) {
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                goToUpsellShoppingCartPage();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else if (MDCart.getInstance().isUploadAllDone()) {
                        try {
                            _timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            uiHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        // In the NORMAL flow checkout opens only when the upsell
                                        // origin mode is drawer or deeplink; for any other mode
                                        // the timer is stopped and the finished list stays on
                                        // screen.
                                        String mode = MDUpsellManager.getInstance().getMdUpsellFrom().getMode();
                                        switch (mode){
                                            case "drawer":
                                            case "deeplink":
                                                goToUpsellShoppingCartPage();
                                                break;
                                            default:break;
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // Uploads are still pending: the list is rebuilt on the main thread, where the
                    // adapter reads _cartItems, and then redrawn.
                    try {
                        uiHandler.post(new Runnable() {
                            public void run() {
                                try {
                                    refreshData();
                                    _uploadListAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Delay and period are both 300 ms, so the first check runs 300 ms after onResume, by
        // which time onResume has already reset needFinish.
        _timer.schedule(task, 300, 300);
        // The dispatcher is started after the poll is scheduled; this method itself only reads
        // upload state from MDCart.
        MDNetTaskDispatcher.sharedInstance().start();
    }

    /**
     * Launches checkout and marks the screen to be finished in the following onPause rather than
     * finishing at once.
     */
    private void goToUpsellShoppingCartPage(){
        MyDealStatusManager.myDealsCheckOut(this, false);
        needFinish = true;
    }

    /**
     * Reached only from the Delete action when comeFrom is UPSELL. The listed template product
     * types open MDUpsellTemplateActivity, DYNAMIC opens it with isFromUploading set, and any
     * other type opens MDUpsellActivity; order data is forwarded from jumpParam and this screen
     * finishes.
     */
    private void goToUpsellDesignPage() {
        Intent intent;
        switch (MDUpsellManager.getInstance().getProductInfo().getType()) {
            case PILLOW:
            case MUG:
            case JOURNAL:
            case MASK:
            case BLANKET:
                intent = new Intent(MDUploadingProgressActivity.this, MDUpsellTemplateActivity.class);
                break;
            case DYNAMIC:
                intent = new Intent(MDUploadingProgressActivity.this, MDUpsellTemplateActivity.class);
                intent.putExtra("isFromUploading", true);
                break;
            default:
                intent = new Intent(MDUploadingProgressActivity.this, MDUpsellActivity.class);
                break;
        }

        // Each value is copied as it is from jumpParam; a key that is absent forwards null.
        intent.putExtra("orderInfo", bundle.getSerializable("orderInfo"));
        intent.putExtra("OrderSummary", bundle.getSerializable("OrderSummary"));
        intent.putExtra("ShippingMethod", bundle.getSerializable("ShippingMethod"));
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", bundle.getSerializable("INTENT_PARAM_FROM_MYDEALS"));
        intent.putExtra("PayMethod", bundle.getSerializable("PayMethod"));
        intent.putExtra("INTENT_PARAM_PRODUCT", bundle.getSerializable("INTENT_PARAM_PRODUCT"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // CLEAR_TOP reuses an instance of the target already in the task, dropping the activities
        // above it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds _cartItems as waiting items, one separator item, then completed items, keeping cart
     * order within each group. Example: cart [A done, B waiting, C done] gives [B, separator, A,
     * C]. The separator is a fresh MDCartItem that isEnabled and getView recognise by its name.
     */
    private void refreshData() {
        List<MDCart.MDCartItem> _waittingUploadList = new ArrayList<MDCart.MDCartItem>();
        List<MDCart.MDCartItem> _completedUploadList = new ArrayList<MDCart.MDCartItem>();
        List<MDCart.MDCartItem> _cartItems1 = null;
        // UPSELL shows the upsell items plus every main-cart item flagged as preview-only; NORMAL
        // shows the main cart.
        if (comeFrom == COME_FROM.UPSELL) {
            _cartItems1 = MDCart.getInstance().getUpsellItems();
            List<MDCart.MDCartItem> mdCartItems = MDCart.getInstance().getItems();
            for (MDCart.MDCartItem item : mdCartItems) {
                if (item.isJustForPreview()) {
                    _cartItems1.add(item);
                }
            }
        } else {
            _cartItems1 = MDCart.getInstance().getItems();
        }

        for (MDCart.MDCartItem item : _cartItems1) {
            // Completion is judged per photo through isUploadCompleted, the same test getView uses
            // for rows and for the separator.
            if (!item.getSelectedPhoto().isUploadCompleted(item)) {
                _waittingUploadList.add(item);
            } else {
                _completedUploadList.add(item);
            }
        }

        _cartItems = new ArrayList<MDCart.MDCartItem>(_waittingUploadList);
        MDCart.MDCartItem emptyItem = new MDCart.MDCartItem();
        _cartItems.add(emptyItem);
        _cartItems.addAll(_completedUploadList);
    }

    /**
     * Shows the storage state once before registering the receiver, then starts polling. If
     * querying the state throws, the removed default is kept and the unmounted message is shown in
     * red.
     */
    @Override
    protected void onResume() {
        String state = "removed";
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if ((state != null) && (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))) {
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

        // Register monitor for SD card
        registerReceiver(_sdcardStateReceiver, _filterSDCard);
        _startBackendProcessing();
        // Cleared after the timer starts; the first tick is 300 ms away, so a checkout launched by
        // that tick sets the flag again afterwards.
        needFinish=false;
        super.onResume();
    }

    /**
     * Repeats the timer shutdown from onPause; the null check makes it a no-op when onPause
     * already cleared the timer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (_timer != null) {
                _timer.cancel();
                _timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops polling and the receiver while the screen is hidden. When checkout was already
     * launched, the screen finishes here, so going back from checkout does not return to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (_timer != null) {
                _timer.cancel();
                _timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregister SD Card monitor
        unregisterReceiver(_sdcardStateReceiver);

        try {
            if (needFinish){
                finish();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Home goes through onBackPressed so the upsell selection is cleared; every item, handled or
     * not, is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Adapter over _cartItems; the context argument is not kept, and rows are inflated with the
     * activity's _inflater.
     */
    class UploadListAdapter extends BaseAdapter {
        public UploadListAdapter(Context context) {

        }

        public int getCount() {
            // Null before the first refreshData, so the list stays empty until data exists.
            return (_cartItems != null) ? _cartItems.size() : 0;
        }

        public Object getItem(int position) {
            return _cartItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * False because the separator row is disabled; isEnabled decides per row.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            try {
                MDCart.MDCartItem item = (MDCart.MDCartItem) getItem(position);
                String name = item.getName();
                if (name != null && name.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Renders one row into a recycled or newly inflated view. The separator hides the item
         * parts and shows the splitter only when a completed item exists; other rows show
         * completed, waiting or a progress bar, a Retry or Delete button, and a thumbnail. Any
         * exception is logged and null is returned.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final MDCart.MDCartItem item = (MDCart.MDCartItem) getItem(position);
                MDCart.SelectedPhoto selectedPhoto = item.getSelectedPhoto();
                // The thumbnail source prefers the preview URI and falls back to the item URI when
                // the preview is null or empty; cartItemUri keeps the item URI for finding the
                // item again after the load.
                final String uri = (item.getPreview() != null && !item.getPreview().isEmpty()) ? item.getPreview() : item.getUri();
                final String cartItemUri = item.getUri();

                final String name = item.getName();

                View view = convertView;

                if (view == null) {
                    view = _inflater.inflate(R.layout.md_upload_progress_list_item_uploading, parent, false);
                }

                // An item without a name is the separator between waiting and completed uploads
                if (name.length() < 1) {
                    view.findViewById(R.id.main_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_retry_delete).setVisibility(View.GONE);
                    view.findViewById(R.id.loading).setVisibility(View.GONE);
                    // Completed items all follow the separator, so any completed item in the list
                    // means there is a group below it to divide off.
                    boolean hasCompletedUpload = false;
                    for (int i = 0; i < _cartItems.size(); i++) {
                        if (_cartItems.get(i) != null && _cartItems.get(i).getSelectedPhoto() != null && _cartItems.get(i).getSelectedPhoto().isUploadCompleted(_cartItems.get(i))) {
                            hasCompletedUpload = true;
                            break;
                        }
                    }
                    if (hasCompletedUpload) {
                        view.findViewById(R.id.segment_spliter).setVisibility(View.VISIBLE);
                    }
                    return view;
                }

                // A recycled view may have been a separator row before, so the splitter is hidden
                // and the main layout shown again for normal rows.
                view.findViewById(R.id.segment_spliter).setVisibility(View.GONE);

                View rl = view.findViewById(R.id.main_layout);
                rl.setVisibility(View.VISIBLE);
                final AppCompatButton deleteBtn = (AppCompatButton) view.findViewById(R.id.btn_retry_delete);
                // Hidden by default; only the branches below that handle statuses above 1 can show
                // it again.
                deleteBtn.setVisibility(View.GONE);
                final TextView statusText = (TextView) rl.findViewById(R.id.upload_list_item_completed);

                if (selectedPhoto.isUploadCompleted(item)) {
                    rl.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
                    statusText.setText(R.string.str_upload_completed);
                    statusText.setVisibility(View.VISIBLE);
                } else { // For uploading status
                    // Progress is treated as a fraction; e.g. 0.456 becomes (int) 45.6 = 45 on the
                    // bar. Below 0.01 the row shows the waiting text instead of a bar.
                    float uploadProgress = selectedPhoto.uploadProgress;

                    // For 0.00 progress, means just waiting to start upload.
                    if (uploadProgress < 0.01f) {
                        rl.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
                        statusText.setText(R.string.str_waiting_to_upload);
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        rl.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                        ProgressBar progressBar = (ProgressBar) rl.findViewById(R.id.upload_list_item_progressbar);

                        int currentPercentage = (int) (uploadProgress * 100);
                        progressBar.setProgress(currentPercentage);
                    }

                    // The item rides on the tag so the click handler acts on the item bound at the
                    // last render, even after the view is recycled.
                    deleteBtn.setTag(item);
                    // Status 2 shows Retry until the user has retried once, after which the button
                    // stays hidden; statuses above 2 show Delete; lower statuses show no button.
                    // Example: status 2 with manuelRetried false gives Retry, status 3 gives
                    // Delete.
                    if (selectedPhoto.uploadStatus == 2
                            && selectedPhoto.manuelRetried) {
                        deleteBtn.setVisibility(View.GONE);
                    } else if (selectedPhoto.uploadStatus > 1) {
                        deleteBtn.setVisibility(View.VISIBLE);


                        // UPLOAD failed, show more options. For option,Delete, Retry
                        if (selectedPhoto.uploadStatus == 2) {
                            // Only this branch hides the progress bar; for statuses above 2 the
                            // bar keeps the visibility set above, alongside the failed text.
                            rl.findViewById(R.id.upload_list_item_progressbar).setVisibility(View.GONE);
                            statusText.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
                            statusText.setVisibility(View.VISIBLE);

                            ViewCompat.setBackgroundTintList(deleteBtn, ContextCompat.getColorStateList(MDUploadingProgressActivity.this, R.color.md_btn_default_holo_light_color));
                            deleteBtn.setText(R.string.strRetry);
                        } else {
                            statusText.setText(R.string.TXT_UPLOADING_STATUS_FAILED);
                            statusText.setVisibility(View.VISIBLE);

                            ViewCompat.setBackgroundTintList(deleteBtn, ContextCompat.getColorStateList(MDUploadingProgressActivity.this, R.color.btn_default_holo_red_light_color));
                            deleteBtn.setText(R.string.strDelete);
                        }
                        // Action for Retry/Delete
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button hides itself at once, so it cannot be tapped again
                                // before the next redraw.
                                v.setVisibility(View.GONE);
                                final MDCart.MDCartItem mdCartItem = (MDCart.MDCartItem) v.getTag();
                                MDCart.SelectedPhoto selectedPhoto = mdCartItem.getSelectedPhoto();
                                // Retry only sets the flag; the next render then keeps the button
                                // hidden for status 2.
                                if (selectedPhoto.uploadStatus == 2) {
                                    // Retry: mark the photo as manually retried
                                    selectedPhoto.manuelRetried = true;
                                } else { //deleting logic
                                    // In UPSELL the design page is opened and this screen finished
                                    // first, then the deleted item's traces are removed according
                                    // to the upsell product.
                                    if (comeFrom == COME_FROM.UPSELL) {
                                        goToUpsellDesignPage();
                                        switch (MDUpsellManager.getInstance().getProduct()) {
                                            case DYNAMIC:
                                                // DYNAMIC removes the photo and cart item with this
                                                // item ID from every added order item and from every
                                                // dynamic item; the MDCart entry itself is not
                                                // deleted here.
                                                Map<String, DynamicItem> oldSelectedCartItems = DynamicItemManager.getInstance().getAddedOrderItems();

                                                Iterator<Map.Entry<String, DynamicItem>> iterator = oldSelectedCartItems.entrySet().iterator();
                                                while (iterator.hasNext()) {
                                                    DynamicItem value = iterator.next().getValue();
                                                    value.removePhotoById(mdCartItem.getItemID());
                                                    value.removeCartItemById(mdCartItem.getItemID());
                                                }

                                                Map<String, DynamicItem> dynamicItems = DynamicItemManager.getInstance().getDynamicItems();
                                                Iterator<Map.Entry<String, DynamicItem>> oldit = dynamicItems.entrySet().iterator();
                                                while (oldit.hasNext()) {
                                                    DynamicItem value = oldit.next().getValue();
                                                    value.removePhotoById(mdCartItem.getItemID());
                                                    value.removeCartItemById(mdCartItem.getItemID());
                                                }
                                                break;
                                            case MAGNET:
                                                // MAGNET keeps a list of selected items, so only
                                                // those with a matching item ID are dropped before
                                                // the item is deleted from MDCart.
                                                MDUpsellManager.getInstance().getSelectedCartItems().removeIf(new Predicate<MDCart.MDCartItem>() {
                                                    @Override
                                                    public boolean test(MDCart.MDCartItem t) {
                                                        return TextUtils.equals(t.getItemID(), mdCartItem.getItemID());
                                                    }
                                                });
                                                MDCart.getInstance().deleteItem(mdCartItem);
                                                break;
                                            // CANVAS_SHIP clears the single selected item and
                                            // deletes from MDCart; other products only clear the
                                            // selection.
                                            case CANVAS_SHIP:
                                                MDUpsellManager.getInstance().setSelectedCartItem(null);
                                                MDCart.getInstance().deleteItem(mdCartItem);
                                                break;
                                            default:
                                                MDUpsellManager.getInstance().setSelectedCartItem(null);
                                                break;
                                        }
                                    } else {
                                        // NORMAL deletes from MDCart and rebuilds the list at once
                                        // instead of waiting for the next timer tick.
                                        MDCart.getInstance().deleteItem(mdCartItem);
                                        try {
                                            refreshData();
                                            if (_uploadListAdapter != null) {
                                                _uploadListAdapter.notifyDataSetChanged();
                                            }
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        deleteBtn.setVisibility(View.GONE);
                    }

                }

                // The spinner is looked up in the whole row view, the thumbnail only inside the
                // main layout.
                final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
                final ImageView thumbnail = (ImageView) rl.findViewById(R.id.upload_list_item_thumbnail);
                if (thumbnail != null) {
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A bitmap cached on the photo is shown directly; otherwise the image is
                    // loaded from uri with the thumbnail hidden and the spinner shown until
                    // loading ends.
                    Bitmap bm = selectedPhoto.getThumbnail();
                    if (bm == null) {
                        thumbnail.setVisibility(View.GONE);
                        FPImageLoader.getInstance().displayImage(uri, thumbnail, MDImageLoaderManager.getThumbnailDisplayOptions(), new FPSimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                                ((ImageView) view).setImageBitmap(null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                spinner.setVisibility(View.GONE);
                                view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                                spinner.setVisibility(View.GONE);
                                view.setVisibility(View.VISIBLE);
                                // The item is looked up again by cartItemUri, as the row may now
                                // show another item, and the loaded bitmap is stored on its photo
                                // so later renders take the cached branch.
                                MDCart.MDCartItem mdCartItem = MDCart.getInstance().getItemByUri(cartItemUri);
                                if (mdCartItem != null) {
                                    MDCart.SelectedPhoto photo = mdCartItem.getSelectedPhoto();
                                    if (photo != null) {
                                        photo.setThumbnail(loadedBitmap);
                                    }
                                }
                            }
                        });
                    } else {
                        spinner.setVisibility(View.GONE);
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setImageBitmap(bm);
                    }
                }

                return view;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
