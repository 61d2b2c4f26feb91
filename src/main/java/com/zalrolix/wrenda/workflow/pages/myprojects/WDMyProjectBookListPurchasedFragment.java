/*
 * Shows the account's purchased orders as an expandable list, with one group per order and one
 * child row per WD book or FP item, loaded page by page from the order-history API. Each fetched
 * page is merged into datas by order id, and updateOrderListView then filters datas and rebinds
 * the adapter. The launch arguments decide how the screen behaves: opened from the order lists, a
 * tap opens the purchased-book detail screen; opened from contact us, the list is narrowed to one
 * self-service action and a tap starts the cancel, edit, address or order-status flow. A
 * REFRESH_FOR_DETAIL local broadcast reloads from the previewed order, and a rename returned by
 * the detail screen is written back into the tapped row.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.SelfEditParam;
import com.zalrolix.wrenda.info.SelfServiceMenuInfo;
import com.zalrolix.wrenda.mode.BaseOrder;
import com.zalrolix.wrenda.mode.FPOrder;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDOrder;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDMyProjectBookListPurchasedFragment extends WDPageBaseFragment {

    /**
     * Request code for the detail screen opened from a row. onActivityResult acts only on results
     * that carry this code together with RESULT_OK, and reads the new book name from them.
     */
    public static final int RENAME_REQUEST_CODE = 291;
    private static final String TAG = WDMyProjectBookListPurchasedFragment.class.getSimpleName();

    /**
     * Values of the SELECT_EDIT_STATE_KEY argument. When the screen is opened from contact us,
     * they decide both which orders updateOrderListView keeps and which self-service flow
     * jumpToSubOrder starts on a tap.
     */
    public final static String EDIT_PURCHASED_ITEM = "edit";
    public final static String CANCEL_PURCHASED_ITEM = "cancel";
    public final static String SHIPPING_ADDRESS_PURCHASED_ITEM = "shippingaddress";
    public final static String WHERE_IS_MY_ORDER = "where_is_my_order";

    /**
     * Argument key and its values for where the screen was opened from. With FROM_CONTACT_US the
     * list is filtered and taps start self-service flows; with null, FROM_MY_BOOKS or
     * FROM_MY_ORDERS a tap opens the purchased-book detail screen.
     */
    public static final String FROM_WHERE = "from_where";
    public static final String FROM_MY_BOOKS = "from_my_books";

    public static final String FROM_MY_ORDERS = "from_my_orders";
    public static final String FROM_CONTACT_US = "from_contact_us";

    /**
     * Local broadcast action that RefreshReceiver listens for. On receipt the list is reloaded
     * from the order just above the one whose detail was last opened.
     */
    public static String REFRESH_FOR_DETAIL = "REFRESH_FOR_DETAIL";

    private TextView order_date;
    private TextView order_id;
    private ExpandableListView purchasedView;

    /**
     * Copied from the fragment arguments in onCreateView. orderItem holds a deep-link target,
     * which is either part of an order id or the word "lastorder".
     */
    private String from_where_value;
    private String selectOrderstate;
    private String orderItem;

    /**
     * Thumbnail size in pixels. caculateSize sets it when the adapter is built, and it then sizes
     * the cover frame of every WD book row.
     */
    private int thumbnailheight;
    private int thumbnailwidth;

    /**
     * Group index of the order whose detail screen was last opened, or -1 when there is none.
     * refreshForPreviewRegenerated uses it and resets it to -1.
     */
    private int previewPosition = -1;
    /**
     * All orders fetched so far, merged by id across pages. updateOrderListView can replace it
     * with its filtered list, so it holds the orders currently bound to the adapter.
     */
    private List<BaseOrder> datas;
    private View m_layout_norecentbooks;
    private TextView tvLonely;

    /**
     * Raw orders array of the most recent history page.
     */
    private JSONArray mItems;
    private View footerViewLearnMoreOrders;
    /**
     * Paging cursor passed as bottomLastId to the history request. After each merged order it is
     * set to the id of the last order in datas, so the footer button asks for the page after it.
     */
    private String latestOrderId;

    /**
     * Row view and positions of the last tapped child. They are kept so that a rename result can
     * update that row's title and the matching book in datas.
     */
    private View clickChildView;
    private int groupPosition;
    private int childPosition;
    private LiveText homeBanner;
    public final static String SELECT_EDIT_STATE_KEY = "selectOrderstate";
    /**
     * Only the most recently shown progress dialog is kept here, and it is the one
     * updateDialogDismiss closes.
     */
    private ProgressDialog dlgProgress;

    private Button buttonCreateBook;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active while the view is
     * destroyed and recreated.
     */
    private RefreshReceiver refreshReceiver;

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent broadIntent) {
            // Only REFRESH_FOR_DETAIL triggers a reload. Any exception thrown by the reload is
            // caught and ignored.
            if (REFRESH_FOR_DETAIL.equals(broadIntent.getAction())) {
                try {
                    refreshForPreviewRegenerated();
                }catch (Exception e){
                    
                }
            }

        }
    }

    public WDMyProjectBookListPurchasedFragment() {
    }

    /**
     * True from the end of onCreateView until onDestroyView. A refresh broadcast that arrives
     * while the views are gone does not reload the list.
     */
    private boolean hasViews;

    @Override
    protected void release() {

    }

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> deletedPage) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // datas is created only when absent, so merged orders survive view recreation while the
        // fragment instance lives. The receiver registered here is matched by the unregister in
        // onDestroy.
        super.onCreate(savedInstanceState);
        if (datas == null) {
            datas = new ArrayList<>();
        }
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_FOR_DETAIL);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Reloads orders from just above the previewed one. The id of the order before it becomes the
     * cursor, which is the same cursor the footer uses for paging, and the merge in
     * onGetOrderHistory replaces re-fetched orders in place by id. Example: previewPosition 3
     * makes the id of ordersAdapter.orders[2] the cursor, while previewPosition 0 clears the
     * cursor and fetches from the top.
     */
    void refreshForPreviewRegenerated() {
        if (previewPosition == -1 || !hasViews) return;

        if (previewPosition == 0) {
            latestOrderId = null;
        } else {
            latestOrderId = ordersAdapter.orders.get(previewPosition - 1).getId();
        }
        updateList();
        // Reset so that a second broadcast without a new detail visit does nothing.
        previewPosition = -1;
    }

    @Override
    public void onResume() {
        // Each return to the front clears the self-service cart status and re-reads the banner
        // from PersistData.
        super.onResume();
        SelfServiceCart.INSTANCE.clearSelfStatus();
        showTopBanner();
    }

    /**
     * Shows the emergency banner from the JSON stored under "banners_on_order_page", laid out for
     * the current orientation. When nothing is stored, or the JSON fails to parse, the code falls
     * through to hiding the banner. Before onCreateView has found the banner view the method does
     * nothing.
     */
    public void showTopBanner() {
        if (homeBanner == null) {
            return;
        }
        String banner = PersistData.instance().getString("banners_on_order_page", null);
        if (banner != null) {
            try {
                JSONObject json = new JSONObject(banner);
                homeBanner.setData(json, "emergency_banner", CommonUtils.isScreenLandScape(getActivity()));
                homeBanner.setVisibility(View.VISIBLE);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        homeBanner.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation. When there are none, the three fields keep
        // their earlier values, which start as null.
        Bundle args = getArguments();
        if (args != null) {
            from_where_value = getArguments().getString(FROM_WHERE);
            selectOrderstate = args.getString(SELECT_EDIT_STATE_KEY);
            orderItem = args.getString("order_item");
        }

        // The history is requested at once unless the screen was opened from my books, so a null
        // origin also triggers the request. An empty cursor marks the first page, and only the
        // first page can start a deep-link jump.
        if (!FROM_MY_BOOKS.equals(from_where_value) || FROM_MY_ORDERS.equals(from_where_value)) {
            showProgressDialog(R.string.TXT_GETTING_HISTORY, R.string.TXT_GETTING_HISTORY_MSG);
            onGetOrderHistory("");
        }

        View cloudContentView = inflater.inflate(R.layout.purchasedlist, container, false);
        View stickyHeaderView = cloudContentView.findViewById(R.id.stickyHeaderView);
        order_id = (TextView) stickyHeaderView.findViewById(R.id.order_id);
        order_date = (TextView) stickyHeaderView.findViewById(R.id.order_date);
        purchasedView = (ExpandableListView) cloudContentView.findViewById(R.id.purchased_list);
        purchasedView.setOnChildClickListener(new OrderItemClickListener());
        footerViewLearnMoreOrders = inflater.inflate(R.layout.fragment_myorders_list_foot_view, purchasedView, false);
        // The footer holds the learn-more button, which requests the page after latestOrderId.
        // onGetOrderHistory removes the footer once the response reports no orders left.
        purchasedView.addFooterView(footerViewLearnMoreOrders);
        ((Button) cloudContentView.findViewById(R.id.btn_learn_more_orders)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(R.string.TXT_GETTING_HISTORY, R.string.TXT_GETTING_HISTORY_MSG);
                onGetOrderHistory(latestOrderId);
            }
        });

        m_layout_norecentbooks = cloudContentView.findViewById(R.id.layout_norecentbooks);
        tvLonely = (TextView) cloudContentView.findViewById(R.id.tv_lonely);
        if (m_layout_norecentbooks != null) {
            CommonUtils.setContentWidth(m_layout_norecentbooks, getActivity());
        }

        homeBanner = (LiveText) cloudContentView.findViewById(R.id.myOrderTitleBanner);

        buttonCreateBook = cloudContentView.findViewById(R.id.button_create_book);
        // Starts the photo selection flow for a new book from the empty-state layout.
        buttonCreateBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.startSelectPhoto(getActivity());
            }
        });

        hasViews = true;
        return cloudContentView;
    }

    /**
     * Handles a tap on a child row. It returns false only when the order is null or the fragment
     * has no activity, and every other path reports the click as handled. FP orders flagged is_pa
     * open their url through an ACTION_VIEW intent, whatever the origin. In all other cases the
     * origin decides: order-list origins open the detail screen, and contact us runs the
     * self-service flow chosen by selectOrderstate.
     */
    private boolean jumpToSubOrder(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        Log.d(TAG, "onChildClick: groupPosition = " + groupPosition + "  childPosition " + childPosition + " id " + id);

        BaseOrder order = datas.get(groupPosition);
        if (order == null || getActivity() == null) {
            Log.e(TAG, "onClick: order info = null");
            return false;
        }

        if (order instanceof FPOrder) {
            if (((FPOrder) order).is_pa) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(((FPOrder) order).url));
                startActivity(i);
                return true;
            }
        }

        if (from_where_value == null || FROM_MY_BOOKS.equals(from_where_value) || FROM_MY_ORDERS.equals(from_where_value)) {
            Bundle bundle = new Bundle();
            // Recorded so that a later REFRESH_FOR_DETAIL broadcast reloads starting from this
            // order.
            previewPosition = groupPosition;
            Intent intent = new Intent(getActivity(), WDPurchasedBookDetailActivity.class);
            if (order instanceof FPOrder) {
                FPOrder.Item item = ((FPOrder) order).getItems().get(childPosition);
                // This pair of FP product types is passed as a negative id. Example:
                // product_type_id 5 with product_type_id_2 2 gives 5 * -2 = -10. Any other pair
                // passes product_type_id unchanged.
                if (item.product_type_id == 5 && item.product_type_id_2 == 2) {
                    bundle.putInt("selected_product_type_id", item.product_type_id * -item.product_type_id_2);
                } else {
                    bundle.putInt("selected_product_type_id", item.product_type_id);
                }
                bundle.putParcelable("fp_item", item);
            } else if (order instanceof WDOrder) {
                WDOrder.PurchasedBook book = ((WDOrder) order).getBooks()[childPosition];
                bundle.putString("BookName", book.getBook_name());
                bundle.putParcelable("book", book);
            }
            bundle.putString("BookMode", "Purchased");

            // The detail screen receives the number of orders currently listed, along with the
            // whole order as a parcelable.
            bundle.putInt("cancelListCount", datas.size());
            bundle.putParcelable("order", order);

            intent.putExtras(bundle);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Started for a result, so a rename made on the detail screen comes back through
            // onActivityResult with RENAME_REQUEST_CODE.
            startActivityForResult(intent, RENAME_REQUEST_CODE);
            // - add anim in and out
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            // A null view, as passed by onGetOrderDetail, leaves the previously stored row in
            // place; the positions are stored either way.
            if (null != v) {
                clickChildView = v;
            }
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            return true;
        } else if (FROM_CONTACT_US.equals(from_where_value)) {

            if (CANCEL_PURCHASED_ITEM.equals(selectOrderstate)) {// "下单后取消订单"

                // Cancelling requires can_cancel, photos not removed and content not blocked. Any
                // other case shows the dialog that offers to contact us.
                if (order.isCan_cancel() && !order.is_photos_removed() && !order.isContent_block()) {
                    if (order instanceof WDOrder) {
                        WDOrder.PurchasedBook purchasedBook = ((WDOrder) order).getBooks()[childPosition];
                        // WD orders fetch the self-service menu first. The cancel call then
                        // receives album readiness, the first shipment's shipped flag and
                        // can_cancel. For this action updateOrderListView lists only orders with
                        // at least one shipment, which is what the ships[0] read relies on.
                        SelfServiceUtil.getInstance().getOrderInfo(getActivity(), order.getId(), order.getId(), new SelfServiceUtil.OrderInfoCallBack() {
                            @Override
                            public void success(List<SelfServiceMenuInfo> selfServiceMenuInfo, JSONObject json) {
                                int listCount = datas.size();
                                boolean cancel = order.is_album_ready();
                                
                                boolean isonsite = order.getShips()[0].is_shipped;
                                
                                boolean isCann = order.isCan_cancel();
                                SelfServiceUtil.getInstance().cancelOrder(getActivity(), selfServiceMenuInfo, cancel, purchasedBook, order.getId(),
                                        ((WDOrder) order).getBooks(), listCount,isonsite,isCann);
                            }
                        });
                    } else if (order instanceof FPOrder) {
                        // FP decision order: reprinted orders always get the cannot-cancel dialog.
                        // For orders that are not designated products, printing or auto_sending
                        // shows the cannot-cancel dialog and every other state shows the
                        // has-shipped dialog. Only designated products reach the switch below.
                        if (((FPOrder) order).is_reprinted) {
                            SelfServiceUtil.getInstance().showCannotCancelDialog(getActivity(), order);
                            return true;
                        }
                        if (!((FPOrder) order).is_designated_product) {
                            if (order.orderStateType == BaseOrder.OrderStateType.printing || order.orderStateType == BaseOrder.OrderStateType.auto_sending) {
                                SelfServiceUtil.getInstance().showCannotCancelDialog(getActivity(), order);
                                return true;
                            }
                            SelfServiceUtil.getInstance().showHasShippedDialog(getActivity(), order.getId());
                            return true;
                        }

                        // Printing can be cancelled only through a designated vendor, auto_sending
                        // cancels directly, shipped shows the has-shipped dialog, and any other
                        // state opens the compose page with "WISMO" and the last order number.
                        switch (order.orderStateType) {
                            case printing:
                                if (((FPOrder) order).is_designated_vendor) {
                                    SelfServiceUtil.getInstance().fpCancelOrder(getActivity(), order.getId());
                                } else {
                                    SelfServiceUtil.getInstance().showCannotCancelDialog(getActivity(), order);
                                }
                                break;
                            case auto_sending:
                                SelfServiceUtil.getInstance().fpCancelOrder(getActivity(), order.getId());
                                break;
                            case shipped:
                                SelfServiceUtil.getInstance().showHasShippedDialog(getActivity(), order.getId());
                                break;
                            default:
                                SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true,
                                        "WISMO", order.getId(), Account.getLastOrderNo());
                                break;
                        }
                    }
                } else {
                    showCannotMakeChangeDialog(order.getId());
                }

            } else if (EDIT_PURCHASED_ITEM.equals(selectOrderstate)) {
                // Editing applies only to WD orders, so taps on FP orders do nothing in this
                // branch. If the tapped book cannot be edited, or photos were removed, or content
                // is blocked, the compose page opens instead of the edit flow.
                if (order instanceof WDOrder) {
                    WDOrder.PurchasedBook purchasedBook = ((WDOrder) order).getBooks()[childPosition];
                    if (!(purchasedBook.can_edit() && !order.is_photos_removed() && !order.isContent_block()) && getActivity() != null) {
                        SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true, "WISMO", order.getId(), Account.getLastOrderNo());
                        return true;
                    }
                    SelfServiceUtil.getInstance().getOrderInfo(getActivity(), order.getId(), purchasedBook.getId(), new SelfServiceUtil.OrderInfoCallBack() {
                        @Override
                        public void success(List<SelfServiceMenuInfo> selfServiceMenuInfo, JSONObject json) {
                            // An empty or null menu falls back to the compose page. Otherwise the
                            // edit tip is built from the first menu entry that has a sub-page
                            // list, using that list's first item. A menu with no sub-page list at
                            // all does nothing.
                            if (selfServiceMenuInfo == null || selfServiceMenuInfo.size() == 0) {
                                SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true,
                                        "WISMO", order.getId(), Account.getLastOrderNo());
                                return;
                            }
                            for (int i = 0; i < selfServiceMenuInfo.size(); i++) {
                                if (selfServiceMenuInfo.get(i).getSub_page() != null && selfServiceMenuInfo.get(i).getSub_page().getList() != null) {
                                    SelfServiceMenuInfo.SubPageBean.ListItemBean listItemBean = selfServiceMenuInfo.get(i).getSub_page().getList().get(0);
                                    SelfServiceMenuInfo subPageMenuInfo = new SelfServiceMenuInfo(listItemBean.getId(), listItemBean.getOption_title(), listItemBean.getTarget_screen(), null,
                                            listItemBean.getOption_type(), listItemBean.getClient_param());

                                    SelfEditParam selfEditParam = new SelfEditParam(subPageMenuInfo, purchasedBook, ((WDOrder) order).getBooks(),
                                            order.getId(), null, ((WDOrder) order).is_album_ready(),true);
                                    SelfServiceUtil.getInstance().showEditTip(getActivity(), selfEditParam);
                                    return;
                                }
                            }
                        }
                    });
                }

            } else if (SHIPPING_ADDRESS_PURCHASED_ITEM.equals(selectOrderstate)) {

                if (order.isCan_change_address() && !order.is_photos_removed() && !order.isContent_block() || getActivity() == null) {
                    // For WD orders the tapped book's size goes with the request, and an order
                    // holding any hardcover book sets the address book source to
                    // "self_mixed_order". FP orders pass a null size.
                    String size = null;
                    if (order instanceof WDOrder) {
                        WDOrder.PurchasedBook purchasedBook = ((WDOrder) order).getBooks()[childPosition];
                        if (purchasedBook != null) {
                            size = purchasedBook.getSize();
                        }
                        if (SelectSizeHelper.hasHardCoverBookInOrder(((WDOrder) order).getBooks())) {
                            Account.getAddressBook().setSource("self_mixed_order");
                        }
                    }
                    SelfServiceUtil.getInstance().changeAddress(getActivity(), order.getId(), size, order.getAddress_id());
                } else {
                    SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true, "WISMO", order.getId(), Account.getLastOrderNo());
                }

            } else if (WHERE_IS_MY_ORDER.equals(selectOrderstate)) {
                // Orders without shipments go straight to the compose page; otherwise only the
                // first shipment is consulted. Printing and auto_sending show the printing dialog
                // with that shipment's arrival date formatted into the localized message.
                if (order.getShips() == null || order.getShips().length == 0) {
                    SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true, "WISMO", order.getId(), Account.getLastOrderNo());
                    return true;
                }
                BaseOrder.Ship ship = order.getShips()[0];
                switch (order.orderStateType) {
                    case printing:
                    case auto_sending:
                        SelfServiceUtil.getInstance().showCannotReprintDialog(getActivity(), FPLocalize.getString(R.string.DLG_TITLE_PRINTING),
                                String.format(FPLocalize.getString(R.string.DLG_MSG_PRINTING), ship.arrived_date));
                        break;
                    case shipped:
                        // For shipped orders, the shipment's own state picks the dialog. A
                        // server-provided reprint title or message is used when non-empty, and
                        // localized defaults otherwise. A late shipment falls back to
                        // can_not_reprint_reason for the message, and any other shipment state
                        // opens the compose page.
                        switch (ship.stateType) {
                            case shipped_not_late: {
                                String title = TextUtils.isEmpty(ship.reprint_warning_title) ? FPLocalize.getString(R.string.DLG_TITLE_REPRINT) : ship.reprint_warning_title;
                                String message = TextUtils.isEmpty(ship.reprint_warning_message) ?
                                        String.format(FPLocalize.getString(R.string.DLG_MSG_REPRINT_NOT_LATE), ship.arrived_date) : ship.reprint_warning_message;
                                SelfServiceUtil.getInstance().showCannotReprintDialog(getActivity(), title, message);
                            }
                            return true;
                            case shipped_late: {
                                String title = TextUtils.isEmpty(ship.reprint_warning_title) ? FPLocalize.getString(R.string.DLG_TITLE_REPRINT_2) : ship.reprint_warning_title;
                                String message = TextUtils.isEmpty(ship.reprint_warning_message) ? ship.can_not_reprint_reason : ship.reprint_warning_message;
                                SelfServiceUtil.getInstance().showCannotReprintDialog(getActivity(), title, message);
                            }
                            return true;
                            default:
                                SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true, "WISMO", order.getId(), Account.getLastOrderNo());
                                break;
                        }
                        return true;
                    default:
                        SelfServiceUtil.getInstance().forceToComposePage(getActivity(), true, "WISMO", order.getId(), Account.getLastOrderNo());
                        break;
                }
            }
        }
        return true;
    }

    /**
     * True when any shipment is in shipped_dormant. A null or empty shipment array gives false.
     * The where-is-my-order filter uses it to hide dormant orders.
     */
    public boolean isDormant(BaseOrder order) {
        if (order.getShips() != null && order.getShips().length > 0) {
            for (BaseOrder.Ship ship : order.getShips()) {
                if (BaseOrder.Ship.ShipStateType.shipped_dormant == ship.stateType) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Dialog for an order that can no longer be changed. OK only closes it, while contact us
     * closes it and opens the compose page for the given order id. Nothing is shown while the
     * fragment is detached.
     */
    private void showCannotMakeChangeDialog(final String orderId) {
        if (getContext() == null) {
            Log.e(TAG, "showCannotMakeChangeDialog: context == null");
            return;
        }
        AlertDialog.Builder cannotMakeChangeDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.TXT_ORDER_HAS_SHIPPED)
                .setMessage(R.string.TXT_CANNOT_MAKE_CHANGE)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SelfServiceUtil.getInstance().forceToComposePage(getActivity(), null, orderId);
                    }
                });

        cannotMakeChangeDialog.create().show();
    }

    /**
     * Same layout with the has-shipped texts. Its contact-us button opens the compose page without
     * an order id.
     */
    private void showHasShippedDialog() {
        if (getContext() == null) {
            Log.e(TAG, "showCannotMakeChangeDialog: context == null");
            return;
        }
        AlertDialog.Builder cannotMakeChangeDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.TXT_ORDER_HAS_SHIPPED_TITLE)
                .setMessage(R.string.TXT_ORDER_HAS_SHIPPED_CANNOT_CHANGE)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SelfServiceUtil.getInstance().forceToComposePage(getActivity(), null, null);
                    }
                });

        cannotMakeChangeDialog.create().show();
    }

    /**
     * Forwards every child click to jumpToSubOrder, whose return value tells the list whether the
     * click was consumed.
     */
    private final class OrderItemClickListener implements ExpandableListView.OnChildClickListener {

        public OrderItemClickListener() {
        }

        @Override
        public boolean onChildClick(final ExpandableListView parent, final View v, int groupPosition, final int childPosition, final long id) {
            return WDMyProjectBookListPurchasedFragment.this.jumpToSubOrder(parent, v, groupPosition, childPosition, id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful rename result from the detail screen is applied, and only when a row
        // was tapped and the returned name is non-empty.
        if (resultCode == Activity.RESULT_OK && requestCode == RENAME_REQUEST_CODE) {
            Bundle datas = data.getExtras();
            String newBookName = datas.getString("newBookName");
            if (null == clickChildView || TextUtils.isEmpty(newBookName))
                return;

            TextView bookName = (TextView) clickChildView.findViewById(R.id.purchased_info_gene);
            if (null != bookName) {
                // Names longer than 25 characters are cut to their first 25 characters plus "...",
                // so a 30-character name becomes 28 characters. The shortened name is shown in the
                // row and also stored in the WD book at the remembered group and child positions.
                if (newBookName.length() > 25) {
                    newBookName = String.format("%s...", newBookName.substring(0, 25));
                }
                
                bookName.setText(newBookName);
                if (null != this.datas) {
                	BaseOrder order = this.datas.get(this.groupPosition);
                	if (null != order && order instanceof WDOrder) {
                		WDOrder wdOrder = (WDOrder)order;
                		if (null != wdOrder.getBooks() && wdOrder.getBooks().length > 0) {
                			wdOrder.getBooks()[this.childPosition].setBook_name(newBookName);
                		}
                	}
                }
            }
        }
    }

    /**
     * Rebuilds the shown list from datas. From contact us, orders are kept according to the
     * selected action, and the adapter is rebound only when at least one order matches, which
     * leaves the earlier binding otherwise. Other origins keep each WD order that has books and
     * each FP order that has items. Afterwards the empty-state views are set and the progress
     * dialog is dismissed.
     */
    private void updateOrderListView() {

        List<BaseOrder> filteredOrders = new ArrayList<BaseOrder>();
        if (FROM_CONTACT_US.equals(from_where_value)) {
            // Cancel keeps orders with a shipment and showCanceled(). Where-is-my-order keeps
            // orders with a non-null shipment array that are not dormant. Address change keeps
            // orders with a shipment and showChangeAddress(). Each check runs only for its own
            // action value.
            if (selectOrderstate.equals(CANCEL_PURCHASED_ITEM)) {
                for (BaseOrder order : datas) {
                    if (order.getShips().length > 0 && order.showCanceled()) {
                        filteredOrders.add(order);
                    }
                }
            }

            if (selectOrderstate.equals(WHERE_IS_MY_ORDER)) {
                for (BaseOrder order : datas) {
                    if ((order.getShips() != null && !isDormant(order))) {
                        filteredOrders.add(order);
                    }
                }
            }

            if (selectOrderstate.equals(SHIPPING_ADDRESS_PURCHASED_ITEM)) {
                for (BaseOrder order : datas) {
                    if (order.getShips().length > 0 && order.showChangeAddress()) {
                        filteredOrders.add(order);
                    }
                }
            }

            // 已经编辑完成或待编辑的 order
            if (selectOrderstate.equals(EDIT_PURCHASED_ITEM)) {
                List<WDOrder.PurchasedBook> mPurchasedBooks = new ArrayList<WDOrder.PurchasedBook>(); // 记录编辑后的一个订单下的PurchasedBook
                for (BaseOrder order : datas) {// 遍历返回的 orderList
                    if (!(order instanceof WDOrder)) {
                        continue;
                    }
                    WDOrder wdOrder = (WDOrder) order;
                    WDOrder.PurchasedBook[] purchasedBooks = wdOrder.getBooks();
                    if (purchasedBooks.length <= 0) {
                        continue;
                    }
                    for (WDOrder.PurchasedBook purchasedBook : purchasedBooks) {
                        // 只记录两种 order：已经编辑完成的和待编辑的。
                        boolean haveNotEdit = purchasedBook.can_edit() || order.isIOSDormant() || (!purchasedBook.can_edit() && !order.isShipped());
                        if (haveNotEdit && !order.isCancelled()) {
                            mPurchasedBooks.add(purchasedBook);
                        }
                    }
                    if (mPurchasedBooks.size() > 0) {// 有符合条件的PurchasedBook
                        WDOrder.PurchasedBook[] mPurchasedBooksNew = mPurchasedBooks
                                .toArray(new WDOrder.PurchasedBook[mPurchasedBooks.size()]);
                        // setBooks replaces the order's own book array, so books filtered out here
                        // are missing from datas until a later fetch replaces the order by id.
                        wdOrder.setBooks(mPurchasedBooksNew);// 把符合条件的PurchasedBook更新到一个订单中
                        filteredOrders.add(order);// 添加这个满足条件的订单
                    }
                    // The same list is reused for every order, so it must be emptied before the
                    // next one.
                    mPurchasedBooks.clear();
                }
            }
            if (filteredOrders.size() > 0) {
                // clear() empties the list object the adapter may still hold, so the adapter must
                // be given filteredOrders right after.
                datas.clear();
                datas = filteredOrders;
                if (this.ordersAdapter == null) {
                    this.ordersAdapter = new OrdersAdapter(filteredOrders, getActivity());
                } else {
                    this.ordersAdapter.updateData(filteredOrders);
                }
                purchasedView.setAdapter(this.ordersAdapter);
                // Posted so that the collapse and expand pass runs after the list has handled the
                // new adapter data.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshExpandListView(purchasedView, ordersAdapter);
                    }
                });
            }

        } else {
            for (BaseOrder order : datas) {
                if (order instanceof WDOrder) {
                    if (((WDOrder) order).getBooks().length > 0) {
                        filteredOrders.add(order);
                    }
                } else if (order instanceof FPOrder) {
                    FPOrder fpOrder = (FPOrder) order;
                    if (fpOrder.getItems() != null && fpOrder.getItems().size() > 0) {
                        filteredOrders.add(order);
                    }
                }
            }
            // Orders without children are dropped. The adapter is attached to the list only when
            // it is first created, and later pages just swap its data.
            datas.clear();
            datas = filteredOrders;
            if (this.ordersAdapter == null) {
                this.ordersAdapter = new OrdersAdapter(filteredOrders, this.getActivity());
                purchasedView.setAdapter(this.ordersAdapter);
            }
            this.ordersAdapter.updateData(datas);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshExpandListView(purchasedView, ordersAdapter);
                }
            });
        }

        // Empty states: contact us with no match shows the no-recent-books layout; my books or my
        // orders with no orders shows tvLonely; every other case hides both. The origin is
        // compared ignoring case here.
        if (FROM_CONTACT_US.equals(from_where_value) && filteredOrders.size() <= 0) {
            this.m_layout_norecentbooks.setVisibility(View.VISIBLE);
            this.tvLonely.setVisibility(View.GONE);
        } else if (FROM_MY_BOOKS.equalsIgnoreCase(from_where_value) || FROM_MY_ORDERS.equalsIgnoreCase(from_where_value)) {
            if (filteredOrders.size() <= 0) {
                this.m_layout_norecentbooks.setVisibility(View.GONE);
                this.tvLonely.setVisibility(View.VISIBLE);
            } else {
                this.m_layout_norecentbooks.setVisibility(View.GONE);
                this.tvLonely.setVisibility(View.GONE);
            }
        } else {
            this.m_layout_norecentbooks.setVisibility(View.GONE);
            this.tvLonely.setVisibility(View.GONE);
        }

        // Runs on every rebuild, closing the dialog opened before the fetch.
        updateDialogDismiss();

    }

    /**
     * Collapsing and then re-expanding each open group makes the list lay out that group's
     * children again, so rows show replaced order data. Closed groups are left as they are.
     */
    private void refreshExpandListView(ExpandableListView listView, OrdersAdapter adapter) {
        if (listView == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (listView.isGroupExpanded(i)) {
                listView.collapseGroup(i);
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Created on the first list update and reused afterwards. refreshForPreviewRegenerated reads
     * its orders to find the reload cursor.
     */
    OrdersAdapter ordersAdapter;

    /**
     * Shows progress and requests the page after latestOrderId, which is the same request the
     * footer button makes.
     */
    public void updateList() {
        showProgressDialog(R.string.TXT_GETTING_HISTORY, R.string.TXT_GETTING_HISTORY_MSG);
        onGetOrderHistory(latestOrderId);
    }

    /**
     * Opens the deep-link target's first child as if it were tapped, with a null view and an id of
     * 0.
     */
    private void onGetOrderDetail(BaseOrder order, int position) {

        if (order == null)
            return;
        jumpToSubOrder(purchasedView, null, position, 0, 0);
    }

    /**
     * Requests one page of history for the account email, filtered by lateness. Contact us leaves
     * out "Dormant". On success the page is merged into datas and the list is rebuilt. On failure
     * the progress dialog is closed and the server's message is shown as a toast when the fragment
     * is attached.
     */
    private void onGetOrderHistory(final String bottomLastId) {
        ArrayList<String> filters = new ArrayList<>();

        filters.add("Not Late");
        filters.add("Late");
        filters.add("Very Late");
        if (!FROM_CONTACT_US.equals(from_where_value)) {
            filters.add("Dormant");
        }

        PhotoBookAPI.getsInstance().orderHistory(Account.getEmail(), bottomLastId, filters, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject returnObj) {
                try {
                    mItems = returnObj.optJSONArray("orders");

                    // A deep-link jump happens only on the first page (empty cursor) and only when
                    // an order_item argument was given.
                    boolean needJump = TextUtils.isEmpty(bottomLastId) && !TextUtils.isEmpty(orderItem);
                    boolean isLastOrder = "lastorder".equalsIgnoreCase(orderItem);
                    BaseOrder obj = null;
                    int pos = -1;
                    for (int i = 0; i < mItems.length(); i++) {
                        JSONObject item = (JSONObject) mItems.get(i);

                        if (item != null) {
                            BaseOrder order;
                            // Items whose order_type is "FP" are parsed as FPOrder, and everything
                            // else as WDOrder.
                            if (item.has("order_type") && TextUtils.equals(item.optString("order_type"), "FP")) {
                                order = FPOrder.loadFromJson(item);
                            } else {
                                order = WDOrder.loadFromJson(item);
                            }
                            if (order != null) {
                                // The response timestamp is in seconds and is stored in
                                // milliseconds, so a ts of 5 becomes 5000.
                                order.setServer_date(returnObj.optLong("ts") * 1000);
                                // Check if order already exist.
                                boolean isExist = false;
                                int existIndex = -1;

                                // Order ids are compared ignoring case. A match is replaced in
                                // place and keeps its list position, while a new order is
                                // appended.
                                for (int j = 0; j < datas.size(); j++) {

                                    if (datas.get(j).getId().compareToIgnoreCase(order.getId()) == 0) {
                                        existIndex = j;
                                        isExist = true;
                                        break;
                                    }
                                }

                                if (!isExist) {
                                    datas.add(order);
                                    // The deep-link target is matched by substring of the order
                                    // id, and only among orders not already in datas. Its position
                                    // is looked up in the filtered datas when the jump runs.
                                    if (needJump && !isLastOrder && order.getId().contains(orderItem)) {
                                        obj = order;
                                        pos = i;
                                    }
                                } else {
                                    try {
                                        datas.set(existIndex, order);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The cursor is refreshed after every item, so it ends as the id of
                            // the last order in datas.
                            if ((datas.size() - 1) >= 0) {
                                latestOrderId = datas.get(datas.size() - 1).getId();
                            }
                        }
                    }

                    // "lastorder" always targets the first entry in datas, which need not come
                    // from this page.
                    if (needJump && isLastOrder && datas.size() > 0) {
                        obj = datas.get(0);
                        pos = 0;
                        Log.d("DeepLinkController:jump", obj.getId() + " pos:" + String.valueOf(datas.size() - 1));
                    }

                    int total = returnObj.optInt("totalLeft");

                    // When no orders are left on the server side, the learn-more footer is removed
                    // so that no further page can be requested.
                    if (total <= 0) {
                        if (null != WDMyProjectBookListPurchasedFragment.this.footerViewLearnMoreOrders) {
                            purchasedView.removeFooterView(footerViewLearnMoreOrders);
                        }
                    }

                    updateOrderListView();
                    if (needJump) {
                        BaseOrder jumpOrder = obj;
                        // Posted after updateOrderListView has posted its own refresh, so the jump
                        // runs once the new list is bound. An order that is null (no match) or
                        // not in the filtered list is skipped; "lastorder" opens the first entry.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                int jumpOrderPosition = isLastOrder ? 0 : datas.indexOf(jumpOrder);
                                if (jumpOrderPosition >= 0 && jumpOrderPosition < datas.size()) {
                                    onGetOrderDetail(jumpOrder, jumpOrderPosition);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateDialogDismiss();
                }
            }

            @Override
            public void onFailed(JSONObject returnObj) {
                //错误
                Log.d(WDMyProjectBookListPurchasedFragment.this.getClass().getSimpleName(), returnObj.optString(HttpHelper.kResponseMessage));
                updateDialogDismiss();
                if (getActivity() != null)
                    SafeToast.makeText(getActivity(), returnObj.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        showTopBanner();

        if (getActivity() != null && m_layout_norecentbooks != null) {
            CommonUtils.setContentWidth(m_layout_norecentbooks, getActivity());
        }

    }

    /**
     * Passing -1 for the title or the message leaves that text null. Every call opens a new dialog
     * and replaces the kept reference.
     */
    private void showProgressDialog(int title, int message) {
        if (getContext() == null) {
            return;
        }
        String strTitle = null;
        String strMsg = null;

        if (title != -1) {
            strTitle = FPLocalize.getString(title);
        }

        if (message != -1) {
            strMsg = FPLocalize.getString(message);
        }

        dlgProgress = ProgressDialog.show(getContext(), strTitle, strMsg);

    }

    private void updateDialogDismiss() {
        // Nothing is dismissed while the activity is finishing. Errors thrown by dismiss are
        // caught and printed.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        if (dlgProgress != null) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calculate thumbnail width/height
     */
    private void caculateSize(int cathedWidth, int cathedHeight) {
        // Fits the thumbnail to the current book page ratio of height to width. When the cell's
        // ratio differs from it by more than 0.01, one side is kept and the other side is derived
        // from the ratio; otherwise the cell size is used as is. Example: a 420 x 420 cell with
        // ratio 1.5 takes the second branch, keeping a height of 420 and giving a width of
        // round(420 / 1.5) = 280.
        if (Math.abs((float) cathedHeight / cathedWidth - DimensionHelper.getInstance().getCurrentBookPageRatio()) > 0.01F) {
            if (cathedHeight / cathedWidth > DimensionHelper.getInstance().getCurrentBookPageRatio()) {
                // Too high
                thumbnailwidth = cathedWidth;
                thumbnailheight = CommonUtils.mathRound2Int(thumbnailwidth * DimensionHelper.getInstance().getCurrentBookPageRatio());
            } else {
                // Too wide
                thumbnailheight = cathedHeight;
                thumbnailwidth = CommonUtils.mathRound2Int(thumbnailheight / DimensionHelper.getInstance().getCurrentBookPageRatio());
            }
        } else {
            thumbnailwidth = cathedWidth;
            thumbnailheight = cathedHeight;
        }

    }

    @Override
    public void onDestroyView() {
        // Cleared so that refresh broadcasts arriving before the view is recreated are ignored.
        hasViews = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the receiver is removed only here.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**************************************************
     * Adapter for the expandable list of orders.
     **************************************************/
    private final class OrdersAdapter extends BaseExpandableListAdapter {

        /**
         * Held by reference. The constructor and updateData keep the caller's list, which the
         * fragment also assigns to datas, so both see the same orders.
         */
        private List<BaseOrder> orders;
        private Context context;

        public OrdersAdapter(List<BaseOrder> orders, Context context) {
            this.orders = orders;
            this.context = context;
            // The thumbnail size is computed only here, so it stays fixed for the life of the
            // reused adapter.
            calcuteThumbnailSize();
        }

        public List<BaseOrder> getData() {
            return this.orders;
        }

        public void updateData(List<BaseOrder> source) {
            this.orders = source;
            notifyDataSetChanged();
        }

        /**
         * Uses the shorter screen side. Example: on a 1080 x 1920 screen where 10dp comes to 30
         * px, 1080 * 5 / 12 = 450, and 450 - 30 = 420, so a 420 x 420 cell goes to caculateSize.
         */
        private void calcuteThumbnailSize() {
            PurpleRainApp app = PurpleRainApp.getLastInstance();
            DisplayMetrics displayMetrics = app.getResources().getDisplayMetrics();
            int screenwidth = displayMetrics.widthPixels;
            int screenheight = displayMetrics.heightPixels;

            int initwidth = screenwidth > screenheight ? screenheight : screenwidth;
            int margin = CommonUtils.dipToPixels(app, 10);
            initwidth = initwidth * 5 / 12 - margin;

            caculateSize(initwidth, initwidth);
        }


        /**
         * Child row view types. getChildTypeCount returns 2 to match these two values, so each
         * recycled row is reused only for its own layout. Orders of any other class fall back to
         * the FP type.
         */
        private static final int CHILD_TYPE_FP_ITEM = 0X0;
        private static final int CHILD_TYPE_PB_BOOK = 0X01;

        @Override
        public int getGroupCount() {
            return orders.size();
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            BaseOrder order = orders.get(groupPosition);
            if(order instanceof FPOrder) {
                return CHILD_TYPE_FP_ITEM;
            } else if (order instanceof WDOrder) {
                return CHILD_TYPE_PB_BOOK;
            }
            return CHILD_TYPE_FP_ITEM;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (orders.get(groupPosition) instanceof WDOrder) {
                return ((WDOrder) orders.get(groupPosition)).getBooks().length;
            } else if (orders.get(groupPosition) instanceof FPOrder) {
                return ((FPOrder) orders.get(groupPosition)).getItems() == null ? 0 : ((FPOrder) orders.get(groupPosition)).getItems().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return orders.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (orders.get(groupPosition) instanceof WDOrder) {
                return ((WDOrder) orders.get(groupPosition)).getBooks()[childPosition];
            } else if (orders.get(groupPosition) instanceof FPOrder) {
                return ((FPOrder) orders.get(groupPosition)).getItems().get(childPosition);
            } else {
                return null;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View itemView = convertView;
            GroupViewHolder viewHolder = null;
            if (convertView == null) {
                itemView = View.inflate(context, R.layout.mybooks_purchaseditemheader, null);
                viewHolder = new GroupViewHolder();
                viewHolder.order_id = (TextView) itemView.findViewById(R.id.order_id);
                viewHolder.order_date = (TextView) itemView.findViewById(R.id.order_date);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) itemView.getTag();
            }

            BaseOrder order = (BaseOrder) getGroup(groupPosition);
            viewHolder.order_id.setText(order.getId());
            viewHolder.order_date.setText(order.getDate_ordered());

            //keep the group view expand
            purchasedView.expandGroup(groupPosition);

            return itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ChildViewHolder viewHolder = null;

            if (convertView == null) {
                if(getChildType(groupPosition, childPosition) == CHILD_TYPE_FP_ITEM) {
                    itemView = View.inflate(getActivity(), R.layout.myorders_fp_item_view, null);
                } else {
                    itemView = View.inflate(getActivity(), R.layout.mybooks_purchasedcontentitem, null);
                }
                viewHolder = new ChildViewHolder();
                viewHolder.purchased_icon = (RelativeLayout) itemView.findViewById(R.id.purchased_icon);
                viewHolder.spinner = (ProgressBar) itemView.findViewById(R.id.loading);

                viewHolder.purchased_info_gene = (TextView) itemView.findViewById(R.id.purchased_info_gene);
                viewHolder.purchased_info_page_count = (TextView) itemView.findViewById(R.id.purchased_info_page_count);
                viewHolder.purchased_info_shipping_date = (TextView) itemView.findViewById(R.id.purchased_info_shipping_date);
                viewHolder.purchased_info_arrive_date = (TextView) itemView.findViewById(R.id.purchased_info_arrive_date);

                viewHolder.thumbnail = new ImageView(context);
                viewHolder.thumbnail.setId(R.id.page_view_thumbnail);
                viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.shadowView = Utils.getPageViewFrontView(context, null, viewHolder.thumbnail, thumbnailwidth, true);
                if (viewHolder.purchased_icon != null) {
                    viewHolder.purchased_icon.addView(viewHolder.shadowView);
                }

                viewHolder.divider = itemView.findViewById(R.id.divider);

                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) itemView.getTag();
            }



            final ProgressBar spinner = viewHolder.spinner;
            if (getChildType(groupPosition, childPosition) == CHILD_TYPE_FP_ITEM) {

                FPOrder.Item item = (FPOrder.Item) getChild(groupPosition, childPosition);
                // The shipment status is looked up using the item's attempt number.
                BaseOrder.ShipStatus shipStatus = ((FPOrder) getGroup(groupPosition)).getShipStatusInfo(getContext(), item.attempt);

                // Only the first space is doubled, so "Photo Book" is shown as "Photo  Book".
                viewHolder.purchased_info_gene.setText(item.title.replaceFirst(" ", "  "));
                CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance());
                viewHolder.purchased_info_shipping_date.setText(shipStatus.ship_status);
                // The arrival line is hidden when there is no shipment info and shown again
                // otherwise, which matters for recycled rows.
                if (shipStatus.ship_infor == null) {
                    viewHolder.purchased_info_arrive_date.setVisibility(View.GONE);
                } else {
                    viewHolder.purchased_info_arrive_date.setVisibility(View.VISIBLE);
                    CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance());
                    viewHolder.purchased_info_arrive_date.setText(shipStatus.ship_infor);
                }

                // The divider is hidden under the last child of every group except the last group.
                // Example: with three groups, the second child of a two-child group 0 has no
                // divider, while the last child of group 2 keeps one.
                viewHolder.divider.setVisibility((getChildrenCount(groupPosition) - 1 == childPosition) && (groupPosition != getGroupCount() - 1) ? View.GONE : View.VISIBLE);
            } else {
                // Set page content.
                if (viewHolder.spinner != null) {
                    // A one-shot layout listener centres the spinner in its parent at wrap-content
                    // size and then removes itself.
                    ViewTreeObserver vto = viewHolder.spinner.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            spinner.setLayoutParams(layoutParams);
                            spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }

                WDOrder.PurchasedBook book = (WDOrder.PurchasedBook) getChild(groupPosition, childPosition);
                Utils.updatePageViewParam(book, (ViewGroup) viewHolder.shadowView, thumbnailwidth, "1.2");
                if (!TextUtils.isEmpty(book.getCover())) {
                    // Whether the cover path is local picks the display options. An empty cover
                    // shows the default thumbnail drawable without loading anything.
                    boolean isLocalPath = FileUtil.isLocalPath(book.getCover());
                    // The thumbnail stays hidden until the image finishes loading or fails.
                    viewHolder.thumbnail.setVisibility(View.GONE);
                    FPImageLoader.getInstance().displayImage(book.getCover(),
                            viewHolder.thumbnail,
                            PurpleRainApp.getThumbnailDisplayOptions(isLocalPath), new FPSimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // Clearing the bitmap when loading starts keeps a recycled row
                                    // from showing the previous book's cover.
                                    if (spinner != null) {
                                        spinner.setVisibility(View.VISIBLE);
                                    }
                                    ((ImageView) view).setImageBitmap(null);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FPFailReason failReason) {
                                    // On failure the view is shown again and the spinner is
                                    // hidden, just as on success.
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    view.setVisibility(View.VISIBLE);
                                    if (spinner != null) {
                                        spinner.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    view.setVisibility(View.VISIBLE);
                                    if (spinner != null) {
                                        spinner.setVisibility(View.GONE);
                                    }
                                }

                            });
                } else {
                    viewHolder.thumbnail.setImageResource(R.drawable.cover_default_thumbnail);
                }

                viewHolder.purchased_info_gene.setText(book.getBook_name());
                // The page count uses the default locale, so 24 pages is shown as "24 Pages".
                viewHolder.purchased_info_page_count.setText(String.format(Locale.getDefault(), "%d Pages", book.getPages()));

                // WD rows always set the arrival text and never change its visibility.
                BaseOrder.ShipStatus shipStatus = ((WDOrder) getGroup(groupPosition)).getShipStatusInfo(getContext(), book.getAttempt());
                viewHolder.purchased_info_shipping_date.setText(shipStatus.ship_status);
                viewHolder.purchased_info_arrive_date.setText(shipStatus.ship_infor);
            }
            return itemView;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Shared by both child layouts. A view that the inflated layout does not contain stays null,
     * which is why purchased_icon and spinner are null-checked.
     */
    private static final class ChildViewHolder {

        public View divider;
        public RelativeLayout purchased_icon;

        public ProgressBar spinner;
        public TextView purchased_info_gene;
        public TextView purchased_info_page_count;
        public TextView purchased_info_shipping_date;
        public TextView purchased_info_arrive_date;
        public ImageView thumbnail;

        public View shadowView;
    }

    /**
     * Holds the order id and date views of a group header so that recycled headers skip the
     * lookups.
     */
    private static final class GroupViewHolder {

        public TextView order_id;
        public TextView order_date;

    }

}
