/*
 * Hosts the shipping-address screens in one Navigation graph taken from the configured workflow,
 * picking the first screen from intent extras and from stored address state. A shared
 * ShippingAddressViewModel drives the activity through LiveData: fragment ids to open or pop to,
 * toolbar titles, hint content (loading, toast, alert, prison-address dialog, leave or return) and
 * action ids for the contact picker or the first page. Broadcasts registered as not exported are
 * filtered by the context tag on the view model, so other instances can finish this one, switch
 * its page or reload a changed address. User name, email and orientation support are saved across
 * recreation and put back into the manager before super.onCreate runs, and the graph is then
 * rebuilt with the saved start destination.
 */
package com.jallator.shippingaddress.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.addressutil.ContactAddressFormatter;
import com.jallator.shippingaddress.entity.HintContent;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.NonPrisonAddressDialogHelper;
import com.jallator.shippingaddress.view.fragment.BaseAddressFragment;
import com.jallator.shippingaddress.view.fragment.ReviewAddressFragment;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;

public class ShippingAddressActivity extends BaseActivity {

    /**
     * Actions handled by broadcastReceiver; senders add EXTRA_CONTEXT_TAG so that the finish,
     * manage-address and update actions can tell which instance they are meant for.
     */
    public static final String ACTION_FINISH_ACTIVITY = "finish_activity";
    public static final String ACTION_GOTO_MANAGE_ADDRESS = "goto_manage_address";
    public static final String ACTION_GOTO_NEW_ADDRESS = "goto_new_address";
    public static final String ACTION_UPDATE_ADDRESS = "update_address";

    /**
     * Request code shared by the contact picker launch and the READ_CONTACTS permission request;
     * onActivityResult matches on it.
     */
    private static final int CONTACT_PICKER_RESULT = 2000;

    /**
     * Extras read in onCreate and gotoThePage; the boolean modes are checked in the order edit,
     * new, verify, then select, so the first true one wins.
     */
    public static final String EXTRA_CONTEXT_TAG = "contextTag";
    public static final String EXTRA_EDIT_ADDRESS = "editAddress";
    public static final String EXTRA_NEW_ADDRESS = "newAddress";
    public static final String EXTRA_SELECT_ADDRESS = "selectAddress";
    public static final String EXTRA_VERIFY_ADDRESS = "verifyAddress";
    public static final String EXTRA_ADDRESS_ID = "addressId";
    public static final String EXTRA_USE_LAST_EDIT = "useLastEdit";
    public static final String EXTRA_NEED_CHECK_CANCEL_ADDRESS = "needCheckCancelAddress";


    /**
     * Bundle keys written by onSaveInstanceState and read back by restoreDataFromBundle and
     * onCreate.
     */
    private static final String SAVE_INSTANCE_FIRST_NAME = "SaveInstance_firstName";
    private static final String SAVE_INSTANCE_LAST_NAME = "saveInstance_lastName";
    private static final String SAVE_INSTANCE_EMAIL = "saveInstance_email";
    private static final String SAVE_INSTANCE_SUPPORT_HORIZONTAL = "saveInstance_supportHorizontal";
    private static final String SAVE_INSTANCE_START_FRAGMENT = "saveInstance_startFragment";


    /**
     * Null until onNavDestinationSelected builds the graph on the first navigation request, or
     * until onCreate rebuilds it on restore, which is why several callers check it first.
     */
    private NavController navController;
    private AppBarConfiguration mAppBarConfiguration;
    private ShippingAddressViewModel viewModel;
    private Toolbar toolbar;

    /**
     * Last alert built for hint type 2, kept so refreshDialog can rebuild it after a configuration
     * change; prisonDialog plays the same role for hint type 3.
     */
    private AlertDialog alertDialog;
    private AlertDialog prisonDialog;
    /**
     * Built on the first showLoading call and reused afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * Message codes for loadingDelayHandler; DELAY_TIME is the delay in milliseconds before a show
     * or hide takes effect.
     */
    private final int MSG_SHOW = 0;
    private final int MSG_HIDE = 1;
    private final int DELAY_TIME = 300;
    // 添加一个延迟显示和隐藏loading，避免闪屏
    private final Handler loadingDelayHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the progress dialog is always shown and hidden on the UI
        // thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW) {
                showLoading();
            } else if (msg.what == MSG_HIDE) {
                hideLoading();
            }
        }
    };
    /**
     * Only the finish and manage-address actions require a matching tag; new-address is acted on
     * by every instance, and update-address only by instances whose tag differs.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            String tag = intent.getStringExtra(EXTRA_CONTEXT_TAG);
            if (actionName.equals(ACTION_FINISH_ACTIVITY) && viewModel.tag.equals(tag)) {
                finish();
            } else if (actionName.equals(ACTION_GOTO_MANAGE_ADDRESS) && viewModel.tag.equals(tag)) {
                if (getCurrentFragment() instanceof ReviewAddressFragment) {
                    // 查看地址界面才可以跳转管理页面
                    onNavDestinationSelected(R.id.nav_manage_address);
                }
            } else if (actionName.equals(ACTION_GOTO_NEW_ADDRESS)) {
                // 编辑地址和新增地址界面支持跳转新增页面
                viewModel.setAddress(new ShippingAddress());
                // popBackStack returns false when the add screen is not on the back stack, so the
                // edit screen is tried next; if neither is present nothing is popped and only the
                // cleared address remains in the view model.
                if (navController != null
                        && !navController.popBackStack(R.id.nav_add_address, false)) {
                    navController.popBackStack(R.id.nav_edit_address, false);
                }
            } else if (actionName.equals(ACTION_UPDATE_ADDRESS)) {
                // The sender has the same tag and already holds the new address, so only other
                // instances look it up by id and reload it.
                if (!viewModel.tag.equals(tag)) {
                    // 收到地址更新消息后需要刷新自己目前的地址信息
                    String addressId = intent.getStringExtra(EXTRA_ADDRESS_ID);
                    ShippingAddress address = ShippingAddressRepository.getInstance().findAddressById(addressId);
                    viewModel.setAddress(address);
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so that user info and orientation support are back in the
        // manager before the fragments restored by super.onCreate can read them.
        restoreDataFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_ACTIVITY);
        intentFilter.addAction(ACTION_GOTO_MANAGE_ADDRESS);
        intentFilter.addAction(ACTION_GOTO_NEW_ADDRESS);
        intentFilter.addAction(ACTION_UPDATE_ADDRESS);
        // Registered as not exported, so only broadcasts from this app reach it; release()
        // unregisters it.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        setContentView(R.layout.activity_shipping_address);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Needs the toolbar found above, since it resets its height.
        initWindow();

        // No top-level destination ids are given, so the action bar shows an Up arrow on every
        // destination, including the start one.
        mAppBarConfiguration = new AppBarConfiguration.Builder().build();
        viewModel = new ViewModelProvider(this).get(ShippingAddressViewModel.class);
        // The tag identifies this instance in broadcasts and in every ShippingAddressStatusHelper
        // call.
        viewModel.tag = getIntent().getStringExtra(EXTRA_CONTEXT_TAG);
        viewModel.needCheckCancelAddress = getIntent().getBooleanExtra(EXTRA_NEED_CHECK_CANCEL_ADDRESS, false);
        viewModel.getFragmentId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer id) {
                onNavDestinationSelected(id);
            }
        });
        // A null id pops just one entry; any other id pops down to that destination and keeps it
        // on screen.
        viewModel.getPopToFragmentId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer id) {
                if (navController != null) {
                    if (id == null) {
                        navController.popBackStack();
                    } else {
                        navController.popBackStack(id, false);
                    }
                }
            }
        });
        viewModel.getTitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                toolbar.setTitle(title);
            }
        });
        viewModel.getHintContent().observe(this, new Observer<HintContent>() {
            @Override
            public void onChanged(HintContent hintContent) {
                dealHintContent(hintContent);
            }
        });
        // Codes from the view model: 1 opens the contact picker, asking for READ_CONTACTS first if
        // it is missing, and 2 returns to the first page; other values are ignored.
        viewModel.getActionId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 1: 跳转联系人
                if (1 == integer) {
                    String[] permissions = {Manifest.permission.READ_CONTACTS};
                    if (PermissionUtil.getInstance().checkSelfPermission(ShippingAddressActivity.this, permissions)) {
                        jumpToContacts();
                    } else {
                        // When the permission is missing, onRequestPermissionsResult resumes the
                        // flow and opens the picker once it is granted.
                        PermissionUtil.getInstance().requestPermissions(ShippingAddressActivity.this, permissions, CONTACT_PICKER_RESULT, true);
                    }
                } else if (2 == integer) {
                    // 2: 回到首页
                    popToFirstPage();
                }

            }
        });

        // A fresh start chooses the first page. On restore the graph is inflated again and its
        // start destination set before setGraph, because setGraph navigates to whatever start
        // destination the graph has at that moment.
        if (savedInstanceState == null) {
            gotoThePage();
        } else {
            // 恢复保存的导航状态
            navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavInflater inflater = navController.getNavInflater();
            NavGraph graph = inflater.inflate(ShippingAddressConfiguration.getWorkflow().getWorkflowGraph());
            graph.setStartDestination(savedInstanceState.getInt(SAVE_INSTANCE_START_FRAGMENT));
            navController.setGraph(graph);
            NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        }
    }

    /**
     * Sets the toolbar height from the actionBarHeight dimension and the orientation policy; it
     * runs again on each configuration change so that the full-screen flag follows the current
     * orientation.
     */
    private void initWindow() {
        if (toolbar != null) {
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
            toolbar.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.actionBarHeight));
            toolbar.setLayoutParams(layoutParams);
        }
        // With horizontal support the orientation follows the sensor and the status bar is hidden
        // in landscape; without it the activity is locked to portrait.
        if (ShippingAddressConfiguration.supportHorizontal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // 横屏时隐藏状态栏
            if (DeviceUtil.isScreenLandscape(this)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The start destination is whatever page was first opened, so this pops every page pushed
     * after it; navController must already exist.
     */
    private void popToFirstPage() {
        int id = navController.getGraph().getStartDestination();
        navController.popBackStack(id, false);
    }

    /**
     * With no mode extra, a default address for the user's email opens the review screen, or the
     * manage screen in select mode. With no default address, the last edited address opens the
     * edit screen, and otherwise the add screen is used; if addresses are still loading, that
     * choice waits for the repository listener.
     */
    private void gotoThePage() {
        if (getIntent().getBooleanExtra(EXTRA_EDIT_ADDRESS, false)) {
            String addressId = getIntent().getStringExtra(EXTRA_ADDRESS_ID);
            // The address is set before navigating, so the destination fragment finds it in the
            // view model when it starts.
            viewModel.setAddress(ShippingAddressManager.getInstance().getAddressById(addressId));
            onNavDestinationSelected(R.id.nav_edit_address);
        } else if (getIntent().getBooleanExtra(EXTRA_NEW_ADDRESS, false)) {
            onNavDestinationSelected(R.id.nav_add_address);
        } else if (getIntent().getBooleanExtra(EXTRA_VERIFY_ADDRESS, false)) {
            String addressId = getIntent().getStringExtra(EXTRA_ADDRESS_ID);
            viewModel.setAddress(ShippingAddressManager.getInstance().getAddressById(addressId));
            onNavDestinationSelected(R.id.nav_verify_address);
        } else {
            final String email = ShippingAddressConfiguration.getUserEmail();
            ShippingAddress defaultAddress = ShippingAddressManager.getInstance().getDefaultAddress(email);
            if (defaultAddress != null) {
                viewModel.setAddress(defaultAddress);
                // In select mode the first call makes the manage screen the start destination; the
                // address picked from the extra then replaces the default.
                if(getIntent().getBooleanExtra(EXTRA_SELECT_ADDRESS, false)){
                    onNavDestinationSelected(R.id.nav_manage_address);
                    String addressId = getIntent().getStringExtra(EXTRA_ADDRESS_ID);
                    if (addressId != null) {
                        ShippingAddress selectedAddress = ShippingAddressManager.getInstance().getAddressById(addressId);
                        // An address whose hidden field is "Y" is treated like a missing one.
                        if (selectedAddress == null || "Y".equals(selectedAddress.hidden)) {
                            // 地址不存在或已隐藏时使用默认地址
                            viewModel.setAddress(defaultAddress);
                        } else {
                            viewModel.setAddress(selectedAddress);
                        }
                    } else {
                        // Without an address id, the add screen is pushed on top of the manage
                        // screen, which stays the start destination.
                        onNavDestinationSelected(R.id.nav_add_address);
                    }
                } else {
                    onNavDestinationSelected(R.id.nav_review_address);
                }
            } else {
                // When loading has already finished, the missing default address is final and the
                // choice is made at once.
                if (!ShippingAddressRepository.getInstance().isAddressLoading()) {
                    if (ShippingAddressStatusHelper.getLastEditAddress() != null) {
                        viewModel.setAddress(ShippingAddressStatusHelper.getLastEditAddress());
                        onNavDestinationSelected(R.id.nav_edit_address);
                    } else {
                        onNavDestinationSelected(R.id.nav_add_address);
                    }
                } else {
                    // 先显示loading
                    viewModel.showLoading();
                    // Once loading ends, the same choice is made again with the fresh data, this
                    // time opening the review screen rather than the manage screen when a default
                    // address now exists.
                    ShippingAddressRepository.getInstance().setAddressListener(new ShippingAddressRepository.AddressListener() {
                        @Override
                        public void addressLoadingFinish() {
                            viewModel.hideLoading();
                            // 需要获取一遍地址是否有默认地址
                            ShippingAddress address1 = ShippingAddressManager.getInstance().getDefaultAddress(email);
                            if (address1 != null) {
                                viewModel.setAddress(address1);
                                onNavDestinationSelected(R.id.nav_review_address);
                            } else {
                                if (ShippingAddressStatusHelper.getLastEditAddress() != null) {
                                    viewModel.setAddress(ShippingAddressStatusHelper.getLastEditAddress());
                                    onNavDestinationSelected(R.id.nav_edit_address);
                                } else {
                                    onNavDestinationSelected(R.id.nav_add_address);
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initWindow();
        refreshDialog();
    }

    /**
     * The open alert's title and message are read back from its views, the alert is cancelled and
     * the view model is asked to show it again; an open prison dialog is simply shown again
     * through the view model.
     */
    private void refreshDialog() {
        // 需要根据当前的viewModel状态刷新弹窗信息
        if (alertDialog != null && alertDialog.isShowing()) {
            TextView titleView = alertDialog.findViewById(R.id.alertTitle);
            TextView contentView = alertDialog.findViewById(android.R.id.message);
            // If either view cannot be found, the alert is left open unchanged.
            if (titleView != null && contentView != null) {
                String title = titleView.getText().toString();
                String content = contentView.getText().toString();
                alertDialog.cancel();
                viewModel.showDialog(title, content);
            }
        } else if (prisonDialog != null && prisonDialog.isShowing()) {
            prisonDialog.cancel();
            // 需要重新显示
            viewModel.showPrisonDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the workflow always talks to the view model
        // of the activity that was resumed last.
        ShippingAddressConfiguration.getWorkflow().setViewModel(viewModel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start source is always reported as Unknown here.
        AmplitudeEventHelper.addressScreenDisplayed(ShippingAddressStatusHelper.StartSource.Unknown.name());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.addressScreenHidden();
    }

    @Override
    public void onBackPressed() {
        DeviceUtil.hideSoftKeyboard(this);
        if (navController != null) {
            NavDestination destination = navController.getCurrentDestination();
            if (destination != null && destination.getId() == navController.getGraph().getStartDestination()) {
                // 手动触发回退事件
                AmplitudeEventHelper.addressSelectionScreenBackButtonTapped();
                if (viewModel.needCheckCancelAddress && ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel.tag)) {
                    ShippingAddressConfiguration.getWorkflow().goNextWithWorkflow(Workflow.WorkflowAction.StartPage_ClickBackVerifyPrisonAddress);
                    return;
                } else {
                    ShippingAddressConfiguration.getWorkflow().postNoAddressSelect(viewModel.getAddressValue());
                    ShippingAddressStatusHelper.release(viewModel.tag);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button goes through onBackPressed, so the same start-page checks apply
        // to it.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }


    /**
     * The first call builds the graph with the requested id as its start destination, so the first
     * page ever opened becomes the root; for example, select mode makes the manage screen the
     * root, and a later add request pushes on top of it. Later calls navigate to the id, or
     * refresh the current fragment when the id is already on screen.
     */
    private void onNavDestinationSelected(int id) {
        if (navController == null) {
            navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavInflater inflater = navController.getNavInflater();
            NavGraph graph = inflater.inflate(ShippingAddressConfiguration.getWorkflow().getWorkflowGraph());
            graph.setStartDestination(id);
            navController.setGraph(graph);
            NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        }
        // The title comes from the destination's label in the graph, and it is set even when the
        // navigation itself is skipped below.
        NavDestination destination = navController.getGraph().findNode(id);
        NavDestination currentDestination = navController.getCurrentDestination();
        if (destination != null) {
            String destinationName = String.valueOf(destination.getLabel());
            toolbar.setTitle(destinationName);
        }
        // 获取不到当前界面时直接返回
        if (currentDestination == null) {
            return;
        }
        // Navigating to the page already on screen would stack a second copy of it, so the current
        // fragment is refreshed instead.
        if (currentDestination.getId() != id) {
            // 每次导航统一动画
            NavOptions.Builder builder = new NavOptions.Builder();
            // Only the enter and pop-exit animations are set; the exit and pop-enter animations
            // keep their defaults.
            builder.setEnterAnim(R.anim.slide_in_right)
                    .setPopExitAnim(R.anim.slide_out_right);
            navController.navigate(id, null, builder.build());
        } else {
            BaseAddressFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.refresh();
            }
        }
    }

    /**
     * The picker is started only if some app can handle ACTION_PICK on contacts; otherwise nothing
     * happens.
     */
    private void jumpToContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CONTACT_PICKER_RESULT);
        }
    }


    // 处理联系人选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACT_PICKER_RESULT) {
            if (resultCode == RESULT_OK && data != null) {
                Uri contactData = data.getData();
                // The picked contact URI is turned into an address for the country currently
                // selected in the view model, then handed back through setContactAddress.
                ShippingAddress address = ContactAddressFormatter.decode(ShippingAddressActivity.this, contactData, viewModel.getSelectedCountry());
                viewModel.setContactAddress(address);
            }
        }
    }

    /**
     * 权限申请的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.getInstance().verifyPermission(grantResults)) {
            jumpToContacts();
        }
    }

    /**
     * Does nothing once the activity is destroyed; the dialog is built once, cannot be cancelled
     * by the user and is reused for every later show.
     */
    private void showLoading() {
        if (isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
            progressDialog.setMessage(getString(R.string.TXT_PAYMENT_PROCESSING));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hint types: 0 loading, 1 toast, 2 alert, 3 prison-address dialog, 4 leave or return with the
     * address; other types are ignored.
     */
    private void dealHintContent(HintContent content) {
        switch (content.getType()) {
            case 0:
                // loading
                if (content.getBooleanContent()) {
                    // 显示
                    loadingDelayHandler.sendEmptyMessageDelayed(MSG_SHOW, DELAY_TIME);
                    loadingDelayHandler.removeMessages(MSG_HIDE);
                } else {
                    // 隐藏
                    loadingDelayHandler.sendEmptyMessageDelayed(MSG_HIDE, DELAY_TIME);
                    loadingDelayHandler.removeMessages(MSG_SHOW);
                }
                break;
            case 1:
                // toast
                SafeToast.makeText(this, content.getContent(), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // 弹窗
                String title = content.getTitle();
                String message = content.getContent();
                // The OK button has no listener, so it only closes the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setTitle(title);
                builder.setPositiveButton(R.string.TXT_OK, null);
                builder.setMessage(message);
                alertDialog = builder.create();
                alertDialog.show();
                break;
            case 3:
                // 回到管理页面并显示非监狱地址弹窗
                navController.popBackStack(R.id.nav_manage_address, false);
                prisonDialog = new NonPrisonAddressDialogHelper(this)
                        .show(viewModel.tag, viewModel.getAddressValue());
                break;
            case 4:
                // A true flag does what a back press does on the start page, but it calls
                // super.onBackPressed directly and skips the start-destination and prison checks.
                // A false flag returns to the first page and hands the current address to the
                // status helper under this tag.
                if (content.getBooleanContent()) {
                    ShippingAddressConfiguration.getWorkflow().postNoAddressSelect(viewModel.getAddressValue());
                    ShippingAddressStatusHelper.release(viewModel.tag);
                    DeviceUtil.hideSoftKeyboard(this);
                    super.onBackPressed();
                } else {
                    // 回到首页并回调地址
                    popToFirstPage();
                    ShippingAddressStatusHelper.onAddressGot(viewModel.tag, viewModel.getAddressValue());
                }
                break;
        }
    }

    /**
     * The primary navigation fragment of the nav host's child manager is the fragment of the
     * current destination; null is returned when there is no host or that fragment is not a
     * BaseAddressFragment.
     */
    private BaseAddressFragment getCurrentFragment() {
        Fragment navHostFragment = getSupportFragmentManager().
                findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null && navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment() instanceof BaseAddressFragment) {
            return (BaseAddressFragment) navHostFragment.getChildFragmentManager().
                    getPrimaryNavigationFragment();
        }
        return null;
    }

    /**
     * 保存当前界面信息，以便activity重建后恢复状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If no graph has been built yet, nav_manage_address is saved as the start page, so a
        // restore then opens the manage screen.
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_INSTANCE_FIRST_NAME, ShippingAddressConfiguration.getUserFirstName());
        outState.putString(SAVE_INSTANCE_LAST_NAME, ShippingAddressConfiguration.getUserLastName());
        outState.putString(SAVE_INSTANCE_EMAIL, ShippingAddressConfiguration.getUserEmail());
        outState.putBoolean(SAVE_INSTANCE_SUPPORT_HORIZONTAL, ShippingAddressConfiguration.supportHorizontal());
        int startPage = R.id.nav_manage_address;
        if (navController != null) {
            startPage = navController.getGraph().getStartDestination();
        }
        outState.putInt(SAVE_INSTANCE_START_FRAGMENT, startPage);
    }

    /**
     * Builds a fresh configuration from the saved user info and installs it in the manager; a
     * missing orientation flag defaults to true, which allows landscape.
     */
    private void restoreDataFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ShippingAddressConfiguration.Builder builder = new ShippingAddressConfiguration.Builder();
            String firstName = savedInstanceState.getString(SAVE_INSTANCE_FIRST_NAME);
            String lastName = savedInstanceState.getString(SAVE_INSTANCE_LAST_NAME);
            String email = savedInstanceState.getString(SAVE_INSTANCE_EMAIL);
            boolean supportHorizontal = savedInstanceState.getBoolean(SAVE_INSTANCE_SUPPORT_HORIZONTAL, true);
            builder.setUserInfo(firstName, lastName, email);
            builder.supportHorizontal(supportHorizontal);
            ShippingAddressManager.getInstance().setConfiguration(builder.build());
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(AppInfo.getCountry().getCurrentLanguage());
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void release() {
        hideLoading();
        // 重置
        ShippingAddressRepository.getInstance().reset();
        unregisterReceiver(broadcastReceiver);
        loadingDelayHandler.removeMessages(MSG_HIDE);
        loadingDelayHandler.removeMessages(MSG_SHOW);
    }
}
