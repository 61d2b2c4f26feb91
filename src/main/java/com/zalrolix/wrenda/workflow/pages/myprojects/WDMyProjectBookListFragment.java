/*
 * Shows one list of photo books in a mode taken from the BOOK_MODE argument: local in-progress
 * books, purchased books (onGetOrderHistory parses them from the order history API), or premade
 * books held by PremadeBooksHelper. onCreateView wires the ListView listeners, picks the mode and
 * loads the data. onResume, the PremadeBooksHelper listener and a refresh broadcast reload it
 * later; for premade books updateList also reports "normal" books as "open". A long press opens a
 * support action mode whose selection lives in m_currentpbdList, and its delete item removes books
 * locally or, for premade books, on the server first. Tapping an in-progress book waits on
 * DeveloperPreferences pricing data, retrying through a dialog and the dataReadyNow callback.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.IDeveloperPreferencesListener;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.view.BaseDrawerMenuScrollView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageBaseFragment;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.BaseWDPhotoBookAdapter.EDIT_BOOK_STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Book list shown in one of three modes, InProgress, Purchased or JallaTorBooks, chosen by the
 * BOOK_MODE argument.
 */
public class WDMyProjectBookListFragment extends WDPageBaseFragment implements IDeveloperPreferencesListener {
    /**
     * The three BOOK_MODE values. Every comparison against m_curMode in this class ignores case,
     * so "inprogress" selects the same mode as "InProgress".
     */
    public static final String IN_PROGRESS = "InProgress";
    public static final String PURCHASED = "Purchased";
    public static final String FREEPRINTSBOOKS = "JallaTorBooks";

    private TextView lonelyText;
    /**
     * Set in onCreateView and nulled by release(). updateList's InProgress branch and
     * updatePremadeListLonelyTextVisibility use it without a null check, so they expect the view
     * to exist.
     */
    ListView m_photobookList;

    public static final String BOOK_MODE = "BookMode";
    private static final String TAG = "WDMyProjectBookListFragment";
    /**
     * Last "orders" array read by onGetOrderHistory. Each entry holds order-level flags and a
     * "books" array.
     */
    JSONArray mItems;
    /**
     * Stays JallaTorBooks unless onCreateView finds a non-empty BOOK_MODE argument.
     */
    String m_curMode = FREEPRINTSBOOKS;
    /**
     * Static, so every instance in every mode shares one saved scroll position: the index of the
     * first visible row and that row's top offset in pixels. The scroll listener writes it outside
     * InProgress mode, and updateListViewData reads it back.
     */
    private static int selectionPosition = 0;
    private static int selectionTop = 0;
    /**
     * Order status strings. onGetOrderHistory requests only the not-late, late and very-late ones.
     */
    public static final String ORDER_LATE = "Late";
    public static final String ORDER_DORMANT = "Dormant";
    public static final String ORDER_VERY_LATE = "Very Late";
    public static final String ORDER_NOT_LATE = "Not Late";
    /**
     * Static flag. It is set true when the action mode is prepared, and false when the mode is
     * destroyed or Enter_EditMode leaves edit mode.
     */
    public static boolean showActionModeFlag = false;
    /**
     * One progress dialog shared by list loading, premade deletion, premade download and the
     * pricing retry. updateListViewData and updateDialogDismiss null it after dismissing, so most
     * users create a new one when it is null; showProgress does not.
     */
    ProgressDialog dlgProgress;

    /**
     * Stays null until the first order-history or premade list load. In JallaTorBooks mode it
     * holds whatever PremadeBooksHelper.getPremadeBookList returned.
     */
    List<WDPhotoBookManager.PhotoBookDescription> booksPurchased = null;
    /**
     * Local books from WDPhotoBookManager.allPhotoBooks. They are reloaded in onCreateView, in
     * updateTextView and after an InProgress delete.
     */
    List<WDPhotoBookManager.PhotoBookDescription> booksInProgress = new ArrayList<WDPhotoBookManager.PhotoBookDescription>();
    /**
     * A WDPhotoBookAdapter is built in InProgress mode. updateListViewData replaces the adapter
     * with a new WDPhotoBookWebAdapter whenever order or premade data is shown.
     */
    BaseWDPhotoBookAdapter m_photobookAdapter;
    /**
     * Books selected while the action mode is open. setBookCheck keeps at most one entry per uuid.
     * The list is cleared on entering or leaving edit mode and in onDestroyActionMode.
     */
    List<WDPhotoBookManager.PhotoBookDescription> m_currentpbdList = new ArrayList<WDPhotoBookManager.PhotoBookDescription>();

    /**
     * Handles clicks from views inside rows that received this listener through the adapter
     * constructor. The view's tag decides the book: either an adapter Holder carrying its
     * description, or the description itself. An untagged view, or a tag of another type, is
     * ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof WDPhotoBookAdapter.Holder) {
                    WDPhotoBookAdapter.Holder holderView = (WDPhotoBookAdapter.Holder) v.getTag();
                    WDPhotoBookManager.PhotoBookDescription pbd = holderView.photoBookDescription;

                    handleMyPhotoBookClick(pbd);
                } else if (v.getTag() instanceof WDPhotoBookManager.PhotoBookDescription) {
                    WDPhotoBookManager.PhotoBookDescription pbd = (WDPhotoBookManager.PhotoBookDescription) v.getTag();
                    handleMyPhotoBookClick(pbd);
                    Log.e(TAG, " the tag of PhotoBookAdapter is not a PhotoBookDescription");
                }
            }

        }
    };

    /**
     * Routes a tap by mode. JallaTorBooks downloads the premade book. InProgress opens the
     * editor once pricing data is ready. Every other mode opens the purchased-book detail screen
     * with the book's fields as extras.
     */
    private void handleMyPhotoBookClick(WDPhotoBookManager.PhotoBookDescription pbd) {
        if (pbd != null) {
            Bundle bundle = new Bundle();
            if (m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
                handlePremadeBookItemClick(pbd.uuid, pbd.thumbnail);
                AmplitudeValueHelper.premadeBookItemTapped();
            } else if (m_curMode.equalsIgnoreCase(IN_PROGRESS)) {
                // Stored before the pricing check, so dataReadyNow can open the same book once a
                // retry brings the data.
                m_bookID_clicked = pbd.uuid;
                if (DeveloperPreferences.isReady()) {
                    gotoDesignBookScreen(pbd.uuid);
                } else {
                    onGetPriceFailed();
                }
            } else {
                // The extras carry the description's fields, including the order-level flags that
                // onGetOrderHistory copies onto each book.
                bundle.putString("BookUID", pbd.uuid);
                bundle.putString("BookVersion", pbd.version);
                bundle.putString(BOOK_MODE, m_curMode);
                bundle.putInt("BookPages", pbd.pages);
                bundle.putString("BookName", pbd.name);
                bundle.putString("OrderId", pbd.orderid);
                bundle.putString("BookCover", pbd.thumbnail);
                bundle.putBoolean("isIpsDone", pbd.isIpsDone);
                bundle.putBoolean("is_printable_ready", pbd.is_printable_ready);
                bundle.putBoolean("is_album_ready", pbd.is_album_ready);
                bundle.putBoolean("canCancel", pbd.canCancel);
                bundle.putBoolean("canEdit", pbd.canEdit);
                bundle.putBoolean("canChangeAddress", pbd.canChangeAddress);

                Intent intent = new Intent(getParentActivity(), WDPurchasedBookDetailActivity.class);
                intent.putExtras(bundle);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                getParentActivity().startActivity(intent);
                getParentActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                // Any open selection mode is ended after the detail screen is launched.
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the JallaTorBooks-only registration in onCreateView.
        if (m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
            PremadeBooksHelper.getInstance().unregisterRecieverOfNotification(mRefreshPremadeBooksListReceiver);
            PremadeBooksHelper.getInstance().removePremadeBooksListener(m_IPremadeBooksListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);//将新配置文件传入
        // The banner image exists only in JallaTorBooks mode, so other modes only record
        // isLandscape here. In JallaTorBooks mode the drawable is swapped to the
        // orientation-specific version.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandscape = true;
            if (m_image_banner_graphic != null) {
                m_image_banner_graphic.setImageResource(R.drawable.banner_social_mybook_landscape);
                updateBannerLoginButtonSize();
            }
        } else {
            isLandscape = false;
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            if (m_image_banner_graphic != null) {
                m_image_banner_graphic.setImageResource(R.drawable.banner_social_mybook_portrait);
                updateBannerLoginButtonSize();
            }
        }
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> pages) {
        // Any deleted page layout triggers a full reload for the current mode.
        updateList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops the selection and closes the action mode. -1 is passed because
        // no row is involved.
        Enter_EditMode(-1, false);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View retView = inflater.inflate(R.layout.fragment_myprojects_booklist, container, false);

        // The listeners below read m_photobookAdapter and m_curMode when they fire, not when they
        // are installed. So the mode chosen from the arguments further down still applies to them.
        m_photobookList = (ListView) retView.findViewById(R.id.book_list);
        if (m_photobookList != null) {
            m_photobookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // While the action mode is open, a tap toggles the row's selection instead
                        // of opening the book. The gray long-press highlight is cleared, and
                        // setBookCheck is called with bSelectAll false, which unchecks a row that
                        // is already checked. The try block swallows any exception from the
                        // adapter or the row views.
                        if (m_photobookAdapter != null) {
                            if (mActionMode != null) {
                                BaseWDPhotoBookAdapter adapter = null;
                                if (parent.getAdapter() instanceof BaseWDPhotoBookAdapter) {
                                    adapter = (BaseWDPhotoBookAdapter) parent.getAdapter();
                                }

                                if (adapter != null) {
                                    adapter.setEditMode(EDIT_BOOK_STATUS.EDIT_MODE);
                                }
                                removeBookSelectMode();
                                setBookCheck(view, false, position);
                            } else {

                                WDPhotoBookManager.PhotoBookDescription photoBookDescription = m_photobookAdapter.getItem(position);
                                handleMyPhotoBookClick(photoBookDescription);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            m_photobookList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {
                    // The pressed row is grayed at once, and the adapter records its position so
                    // the highlight survives rebinding.
                    getGrayView(view, true);
                    BaseWDPhotoBookAdapter adapter = null;
                    if (parent.getAdapter() instanceof BaseWDPhotoBookAdapter) {
                        adapter = (BaseWDPhotoBookAdapter) parent.getAdapter();
                        adapter.setGrayPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                    // With the action mode already open, a long press acts like a tap and toggles
                    // the row.
                    if (mActionMode != null) {
                        if (adapter != null) {
                            adapter.setEditMode(EDIT_BOOK_STATUS.EDIT_MODE);
                        }
                        removeBookSelectMode();
                        setBookCheck(view, false, position);
                        return true;
                    }
                    // Purchased books cannot be selected: returning false leaves the long press
                    // unhandled, and no action mode starts.
                    if (m_curMode.equalsIgnoreCase(PURCHASED)) {
                        return false;
                    }
                    // Starting the action mode runs onCreateActionMode, which inflates the delete
                    // menu. bSelectAll true below always checks the pressed row, so the first long
                    // press selects that book.
                    mActionMode = ((AppCompatActivity) getParentActivity()).startSupportActionMode(mActionModeCallback);
                    if (adapter != null) {
                        adapter.setEditMode(EDIT_BOOK_STATUS.INITIALIZED_EDIT_MODE);
                        adapter.notifyDataSetChanged();
                    }
                    setBookCheck(view, true, position);

                    return true;
                }
            });

            m_photobookList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false on every path, so this listener never consumes a touch. The
                    // list's own click, long-click and scroll handling still run.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (m_photobookList == null) {
                            return false;
                        }

                        Rect r = new Rect();
                        int count = m_photobookList.getChildCount();
                        int[] xy = new int[2];
                        m_photobookList.getLocationOnScreen(xy);
                        int x = (int) event.getRawX() - xy[0];
                        int y = (int) event.getRawY() - xy[1];
                        for (int i = 0; i < count; i++) {
                            View child = m_photobookList.getChildAt(i);
                            child.getHitRect(r);
                            if (r.contains(x, y)) {
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });

            m_photobookList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // InProgress mode keeps no scroll position. In other modes, when scrolling
                    // stops, the first visible index and its row's top are saved. For example, row
                    // 4 scrolled 30 pixels above the list's top saves 4 and -30, and
                    // setSelectionFromTop(4, -30) later restores that exact offset.
                    if (!m_curMode.equalsIgnoreCase(IN_PROGRESS)) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            WDMyProjectBookListFragment.selectionPosition = m_photobookList.getFirstVisiblePosition();
                            View v = m_photobookList.getChildAt(0);
                            WDMyProjectBookListFragment.selectionTop = (v == null) ? 0 : v.getTop();
                            m_photobookList.setSelected(true);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });

        }

        // A missing or empty BOOK_MODE keeps the default JallaTorBooks.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey(BOOK_MODE)) {
                String mode = bundle.getString(BOOK_MODE);
                if (mode != null && mode.length() > 0) {
                    m_curMode = mode;
                }
            }
        }

        // Loaded in every mode, though only InProgress mode shows this list directly.
        booksInProgress = WDPhotoBookManager.getInstance().allPhotoBooks();

        // In InProgress mode the adapter is set up only when the lonelytext view exists and a host
        // activity is found. The list's visibility follows whether any local book exists.
        if (m_curMode.equalsIgnoreCase(IN_PROGRESS)) {
            lonelyText = (TextView) retView.findViewById(R.id.lonelytext);
            if (lonelyText != null) {
                if (booksInProgress.size() <= 0) {
                    lonelyText.setVisibility(View.VISIBLE);
                    m_photobookList.setVisibility(View.GONE);
                } else {
                    lonelyText.setVisibility(View.GONE);
                    m_photobookList.setVisibility(View.VISIBLE);
                }
                if (getParentActivity() != null) {
                    // An existing adapter is reused when the view is recreated, because the
                    // fragment instance keeps its fields.
                    if (m_photobookAdapter == null) {
                        m_photobookAdapter = new WDPhotoBookAdapter(getParentActivity(), -1, onClickListener);
                    }
                    m_photobookAdapter.refresh(booksInProgress);
                    m_photobookList.setAdapter(m_photobookAdapter);
                    m_photobookList.requestFocus();
                }
            }
        } else {
            // Both remote modes get a fresh progress dialog. Purchased mode loads nothing further
            // here.
            if (getParentActivity() != null) {
                dlgProgress = new ProgressDialog(getParentActivity());
            }
            if (!m_curMode.equalsIgnoreCase(PURCHASED)) {
                if (m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
                    // Registered only in JallaTorBooks mode; onDestroy removes both under the
                    // same mode check.
                    PremadeBooksHelper.getInstance().registerRecieverOfNotification(mRefreshPremadeBooksListReceiver);
                    PremadeBooksHelper.getInstance().addPremadeBooksListener(m_IPremadeBooksListener);

                    // update list here
                    lonelyText = (TextView) retView.findViewById(R.id.lonelytext);
                    if (lonelyText != null) {
                        if (!PremadeBooksHelper.getInstance().hasPremadeBooks()) {
                            lonelyText.setVisibility(View.VISIBLE);
                            m_photobookList.setVisibility(View.GONE);
                        } else {
                            lonelyText.setVisibility(View.GONE);
                            m_photobookList.setVisibility(View.VISIBLE);
                        }
                    }

                    // The banner views exist only in this mode. updateBannerVisiblity and
                    // updateGraphicBannerVisiblity use these fields without null checks, so they
                    // must run only after these lookups.
                    m_layout_banner = (FrameLayout) retView.findViewById(R.id.layout_banner);
                    updateBannerVisiblity();

                    m_btn_close = (FrameLayout) retView.findViewById(R.id.btn_close);
                    m_btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing the text banner persists its close flag, so
                            // updateBannerVisiblity keeps the banner hidden on later visits.
                            PersistData.instance().putBoolean("premade_books_hasbannershown", false);
                            PersistData.instance().putBoolean("premade_books_tab_hasclickclose", true);
                            m_layout_banner.setVisibility(View.GONE);
                        }
                    });

                    m_layout_banner_graphic = (FrameLayout) retView.findViewById(R.id.layout_banner_graphic);
                    updateGraphicBannerVisiblity();
                    m_image_banner_graphic = (ImageView) retView.findViewById(R.id.image_banner_graphic);
                    if (isLandscape()) {
                        m_image_banner_graphic.setImageResource(R.drawable.banner_social_mybook_landscape);
                    } else {
                        m_image_banner_graphic.setImageResource(R.drawable.banner_social_mybook_portrait);
                    }
                    m_image_banner_graphic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only a parent of type WDProjectsFragment can show the login. For any
                            // other parent, the cast exception is caught and printed.
                            try {
                                ((WDProjectsFragment) getParentFragment()).showInstagramLogin();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });


                    m_btn_close_graphic = (FrameLayout) retView.findViewById(R.id.btn_close_graphic);
                    m_btn_close_graphic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same pattern as the text banner, with its own pair of persisted
                            // keys.
                            PersistData.instance().putBoolean("premade_instagramlogin_hasbannershown", false);
                            PersistData.instance().putBoolean("premade_instagramlogin_hasclickclose", true);
                            m_layout_banner_graphic.setVisibility(View.GONE);
                        }
                    });

                    // The premade list is already held by PremadeBooksHelper. onGetJallaTorBooks
                    // therefore fills the list at once and dismisses the dialog just shown.
                    showDlgProgress();
                    onGetJallaTorBooks();
                }
            }
        }

        // Looked up in every mode. updateBannerTips returns early when the second tip view was not
        // found.
        txt_premade_tip1 = retView.findViewById(R.id.txt_premade_tip1);
        txtPremadeTip2 = retView.findViewById(R.id.txt_premade_tip2);
        updateBannerTips();

        return retView;
    }

    /**
     * Picks the second tip text from the two counts of the premade list. For example,
     * getJallaTorPremadeCount 3 and getInstrgamPremadeCount 0 select TIP2_MYBOOKS; 0 and 2 select
     * TIP2_INSTAGRAM_MY_PROJECTS; 3 and 2 select the combined text. A null or empty list, or both
     * counts zero, leaves the current text unchanged.
     */
    public void updateBannerTips() {
        if (txtPremadeTip2 == null) {
            return;
        }

        List<WDPhotoBookManager.PhotoBookDescription> premadeList = PremadeBooksHelper.getInstance().getPremadeBookList();
        if ((null != premadeList) && (premadeList.size() > 0)) {
            int jallaTorPremadeCount = PremadeBooksHelper.getInstance().getJallaTorPremadeCount();
            int instrgamPremadeCount = PremadeBooksHelper.getInstance().getInstrgamPremadeCount();
            if ((jallaTorPremadeCount > 0) && instrgamPremadeCount > 0) {
                txtPremadeTip2.setText(R.string.TXT_PREMADEBOOK_BANNER_TIP2_INSTAGRAM_AND_JALLATOR);
            } else if ((jallaTorPremadeCount > 0) && instrgamPremadeCount == 0) {
                txtPremadeTip2.setText(R.string.TXT_PREMADEBOOK_BANNER_TIP2_MYBOOKS);
            } else if ((jallaTorPremadeCount == 0) && (instrgamPremadeCount > 0)) {
                txtPremadeTip2.setText(R.string.TXT_PREMADEBOOK_BANNER_TIP2_INSTAGRAM_MY_PROJECTS);
            }
        }
    }


    /**
     * Entering clears the selection first. It then stops if an action mode is already open or the
     * mode is Purchased; otherwise the adapter enters its initial edit state before the action
     * mode starts. Leaving clears the selection and, when an action mode is open, finishes it
     * through hideActionMode.
     */
    public void Enter_EditMode(int position, boolean bEnter) {
        if (bEnter) {
            //进入编辑模式
            if (m_currentpbdList != null) {
                m_currentpbdList.clear();
            }
            if (mActionMode != null) return;
            if (m_curMode.equalsIgnoreCase(PURCHASED)) return;
            if (m_photobookAdapter != null) {
                m_photobookAdapter.setEditMode(EDIT_BOOK_STATUS.INITIALIZED_EDIT_MODE);
                m_photobookAdapter.notifyDataSetChanged();
            }
            mActionMode = ((AppCompatActivity) getParentActivity()).startSupportActionMode(mActionModeCallback);
        } else {
            //取消编辑模式
            if (m_currentpbdList != null) {
                m_currentpbdList.clear();
            }
            if (mActionMode != null) {
                hideActionMode();
                showActionModeFlag = false;
            }
        }

    }

    /**
     * Shows or hides the row's gray cover overlay. The row layout must contain bookcover_gray, or
     * findViewById returns null.
     */
    private void getGrayView(View view, boolean vis) {
        if (view == null) return;
        if (vis)
            view.findViewById(R.id.bookcover_gray).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.bookcover_gray).setVisibility(View.GONE);
    }

    /**
     * Clears the adapter's grayed row, using the same -1 value that the action mode callbacks use.
     */
    private void removeBookSelectMode() {
        if (m_photobookAdapter != null) {
            m_photobookAdapter.setGrayPosition(-1);
            m_photobookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the row's book selected or not and keeps m_currentpbdList in step. The new state comes
     * from the checkbox before the change: bSelectAll true always selects, while false selects an
     * unchecked row and deselects a checked one. For example, a tap on a checked row gives
     * bchecked false, clears deleteChecked and removes the book. The checkbox is not touched here;
     * notifyDataSetChanged lets the adapter redraw. m_photobookAdapter must be non-null, because
     * the item is fetched before any check.
     */
    private void setBookCheck(View view, boolean bSelectAll, int nPosition) {
        WDPhotoBookManager.PhotoBookDescription currentPBD = null;
        currentPBD = m_photobookAdapter.getItem(nPosition);
        if (view == null) return;
        if (currentPBD == null) return;
        AppCompatCheckBox mcheck = (AppCompatCheckBox) view.findViewById(R.id.book_check);
        if (mcheck != null) {
            boolean checked = mcheck.isChecked();
            boolean bchecked = true;
            if (checked && !bSelectAll) {
                bchecked = false;
            }
            if (currentPBD != null) {
                currentPBD.deleteChecked = bchecked;
            }

            if (currentPBD != null && bchecked) {
                boolean bExist = false;
                // Duplicates are detected by uuid, ignoring case, so selecting the same book a
                // second time adds nothing.
                for (WDPhotoBookManager.PhotoBookDescription e : m_currentpbdList) {
                    if (e.uuid.equalsIgnoreCase(currentPBD.uuid)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    m_currentpbdList.add(currentPBD);
                }

            } else if (currentPBD != null && !bchecked) {
                boolean bExist = false;
                for (WDPhotoBookManager.PhotoBookDescription e : m_currentpbdList) {
                    if (e.uuid.equalsIgnoreCase(currentPBD.uuid)) {
                        bExist = true;
                        break;
                    }
                }
                if (bExist) {
                    m_currentpbdList.remove(currentPBD);
                }
            }
        }
        m_photobookAdapter.notifyDataSetChanged();
    }


    /**
     * In JallaTorBooks mode only the local list shrinks, since the server was already told by
     * preMadeBookUpdateStatus. Other modes post a DELETED tracking status with the cart guid, then
     * remove the book from the manager and from the cart.
     */
    public void deletePhotoBook(List<WDPhotoBookManager.PhotoBookDescription> pds) {
        if (m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
            if (pds != null && !pds.isEmpty() && booksPurchased != null && !booksPurchased.isEmpty()) {
                for (WDPhotoBookManager.PhotoBookDescription pbd : pds) {
                    // contains and remove rely on the descriptions' equals, not on their uuid.
                    if (booksPurchased.contains(pbd)) {
                        booksPurchased.remove(pbd);
                    }
                }
            }
            m_photobookAdapter.refresh(booksPurchased);
            m_photobookAdapter.notifyDataSetChanged();
        } else {
            if (pds != null && !pds.isEmpty()) {
                for (WDPhotoBookManager.PhotoBookDescription e : pds) {
                    // The cart guid is read once per book and sent with each DELETED status. Only
                    // then does the book leave the manager and the cart.
                    String guideId = PBCart.getInstance().getGuid();
                    WDPhotoBookManager.getInstance().postTrackStatus("DELETED", guideId, e.uuid);
                    WDPhotoBookManager.getInstance().deletePhotoBook(e.uuid);
                    PBCart.getInstance().deletePhotoBook(e.uuid);
                }
            }
            // refresh is called without a list here, while the JallaTorBooks branch passes the
            // trimmed booksPurchased.
            m_photobookAdapter.refresh();
            m_photobookAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Drives the delete action bar. However the mode ends (finish, back or the done button),
     * onDestroyActionMode resets the selection state: the selection list, every deleteChecked
     * flag, the edit state and the gray row.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            showActionModeFlag = false;
            if (m_currentpbdList != null)
                m_currentpbdList.clear();

            if (m_photobookAdapter != null) {
                m_photobookAdapter.clearAlldeleteChecked();
                m_photobookAdapter.setEditMode(EDIT_BOOK_STATUS.NO_EDIT_MODE);
                m_photobookAdapter.setGrayPosition(-1);
                m_photobookAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.myproject_delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The flag marks the mode as shown. Returning false reports that the menu itself was
            // not changed.
            showActionModeFlag = true;
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Only menu_delete is handled. Finishing the mode runs onDestroyActionMode, which
            // clears m_currentpbdList, so every path deletes from that list before it calls
            // finishDelete.
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    if (m_currentpbdList != null) {

                        // InProgress deletion is local and immediate. When it empties the list,
                        // the lonely text is shown and the drawer's account info visibility is set
                        // from the login state. The drawer is reached through the activity of the
                        // first fragment in this fragment manager.
                        if (m_curMode.equalsIgnoreCase(IN_PROGRESS)) {
                            deletePhotoBook(m_currentpbdList);

                            booksInProgress = WDPhotoBookManager.getInstance().allPhotoBooks();
                            if (booksInProgress.size() <= 0) {
                                updateTextView();
                                List<Fragment> fragments = getFragmentManager().getFragments();
                                if (null != fragments && fragments.size() >= 1) {
                                    Fragment rootFragment = fragments.get(0);
                                    FragmentActivity activityTmp = rootFragment.getActivity();
                                    if (null != activityTmp) {
                                        BaseDrawerMenuScrollView drawerMenu = activityTmp.findViewById(R.id.drawer_menu);
                                        if (null != drawerMenu) {
                                            drawerMenu.setAccountInfoVisibility(Account.hasLogin());
                                        }
                                    }
                                }
                            }
                            finishDelete(mode);
                        } else {
                            // Other modes reaching here are JallaTorBooks only, since Purchased
                            // never opens the action mode. The server must accept the delete
                            // before any local change. An empty selection just closes the mode.
                            if (!m_currentpbdList.isEmpty()) {
                                if (dlgProgress == null && getParentActivity() != null) {
                                    dlgProgress = new ProgressDialog(getParentActivity());
                                    dlgProgress.setMessage(getResources().getString(R.string.TXT_GETTING_HISTORY_MSG));
                                }

                                if (dlgProgress != null) {
                                    dlgProgress.show();
                                }

                                ArrayList<String> bookIds = new ArrayList<>();
                                for (WDPhotoBookManager.PhotoBookDescription pbd : m_currentpbdList) {
                                    bookIds.add(pbd.uuid);
                                }
                                // On success, the local list is trimmed, the mode is closed, and
                                // the premade list is queried again to update the lonely text. On
                                // failure, the dialog is dismissed and the server message is
                                // shown; the action mode and selection stay open for another try.
                                PhotoBookAPI.getsInstance().preMadeBookUpdateStatus(bookIds, "delete", new PhotoBookAPI.APICallBack() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        deletePhotoBook(m_currentpbdList);

                                        // dismiss
                                        if (dlgProgress != null) {
                                            dlgProgress.dismiss();
                                        }

                                        finishDelete(mode);

                                        PremadeBooksHelper.getInstance().queryPremadeBooksList(new PremadeBooksHelper.IPremadeBooksListener() {
                                            @Override
                                            public void onSuccess(ArrayList<WDPhotoBookManager.PhotoBookDescription> photoBookDescriptions) {

                                                updatePremadeListLonelyTextVisibility();
                                            }

                                            @Override
                                            public void onFailed(JSONObject jsonObject) {
                                                if ((jsonObject != null) && (jsonObject.optString("message") != null) && getContext() != null) {
                                                    SafeToast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                                                }
                                                Log.e(TAG, "delete pre-made book---queryPremadeBooksList, onFailed: " + jsonObject);
                                            }
                                        }, true);
                                    }

                                    @Override
                                    public void onFailed(JSONObject jsonObject) {
                                        if (dlgProgress != null) {
                                            dlgProgress.dismiss();
                                        }

                                        if ((jsonObject != null) && (jsonObject.optString("message") != null) && getContext() != null) {
                                            SafeToast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                        Log.e(TAG, "delete pre-made book, onFailed: " + jsonObject);
                                    }
                                });
                            } else {
                                finishDelete(mode);
                            }

                        }
                    } else {
                        finishDelete(mode);
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    };


    /**
     * Clears the gray row, then finishes the mode, which triggers the onDestroyActionMode reset,
     * and asks the host to rebuild its options menu.
     */
    private void finishDelete(ActionMode mode) {
        if (m_photobookAdapter != null) {
            m_photobookAdapter.setGrayPosition(-1);
            m_photobookAdapter.notifyDataSetChanged();
        }
        mode.finish();
        if (getParentActivity() != null)
            getParentActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLandscape is recomputed from the display metrics: width greater than height means
        // landscape, and a square size counts as portrait.
        if (metrics != null) {
            isLandscape = metrics.widthPixels > metrics.heightPixels;
        }
        if (m_curMode.equalsIgnoreCase(PURCHASED)) {
            // A rename in WDMyProjectsSingleBookActivity sets this static flag. It is consumed
            // here and reset in both branches, so a later resume does not reload again.
            if (WDMyProjectsSingleBookActivity.isReName == true) {

                WDMyProjectsSingleBookActivity.isReName = false;
                updateList();

            } else {
                WDMyProjectsSingleBookActivity.isReName = false;
            }

        } else if(m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {

            WDMyProjectsSingleBookActivity.isReName = false;


            // Cleared on each resume, so the next updateList reports opened books. In this class
            // only the refresh broadcast sets it true.
            m_bPushNotificationUpdate = false;

            // Banner state and the empty message are recomputed before updateList reloads the
            // list.
            updateBannerLoginButtonSize();
            updateBannerVisiblity();
            updateGraphicBannerVisiblity();
            updatePremadeListLonelyTextVisibility();
            updateList();
        } else {
            updateList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == WDMyProjectsSingleBookActivity.WDUPDATENEWNAME && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.containsKey("NewBookName");
            }
        }
    }

    /**
     * finish triggers onDestroyActionMode; the field and the gray row are also reset here
     * directly.
     */
    public void hideActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
            if (m_photobookAdapter != null) {
                m_photobookAdapter.setGrayPosition(-1);
                m_photobookAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible to the user, the else branch closes edit mode so
        // no selection carries over.
        if (isVisibleToUser) {
            if (!m_curMode.equalsIgnoreCase(IN_PROGRESS) && this.isVisible()) {
                if (booksPurchased == null) {
                    if (!(booksPurchased == null || booksPurchased.size() > 0)) {
                        showDlgProgress();
                    }
                }
            }
        } else {
            Enter_EditMode(-1, false);
        }
    }

    /**
     * Creates the dialog only when none exists, then sets its title and message and shows it.
     * Without a host activity dlgProgress stays null, and the resulting exception is caught and
     * printed.
     */
    private void showDlgProgress() {
        try {
            if (dlgProgress == null && getParentActivity() != null) {
                dlgProgress = new ProgressDialog(getParentActivity());
            }
            if (m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
                dlgProgress.setTitle(R.string.TXT_GETTING_HISTORY);
            } else {
                dlgProgress.setTitle(R.string.TXT_GETTING_HISTORY);
            }
            dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            dlgProgress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Requests the user's orders and flattens them: each book of each order becomes one
     * description, with the order's id and flags copied onto it. For example, an order with two
     * books yields two descriptions that share orderid, canCancel and canChangeAddress. An order
     * without a books key adds nothing. A failed request is only logged.
     */
    private void onGetOrderHistory() {
        ArrayList<String> statuses = new ArrayList<String>();
        statuses.add(ORDER_NOT_LATE);
        statuses.add(ORDER_LATE);
        statuses.add(ORDER_VERY_LATE);
        PhotoBookAPI.getsInstance().orderHistory(Account.getEmail(), "", statuses, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Earlier results are cleared first, so a reload replaces the list rather than
                    // appending to it. The list is created on the first book if it is still null.
                    if (booksPurchased != null) {
                        booksPurchased.clear();
                    }
                    mItems = json.optJSONArray("orders");
                    // If the response has no orders array, the exception is caught below and
                    // updateListViewData is not reached.
                    for (int i = 0; i < mItems.length(); i++) {
                        JSONObject order = (JSONObject) mItems.get(i);
                        boolean canCancel = false;
                        // JSON null and an absent key both leave the default false; otherwise
                        // Utils.optBoolean reads the value.
                        if (!order.isNull("can_cancel")) {
                            canCancel = Utils.optBoolean(order, "can_cancel", false);
                        }
                        boolean canChangeAddress = false;
                        if (!order.isNull("can_change_address")) {
                            canChangeAddress = Utils.optBoolean(order, "can_change_address", false);
                        }
                        Object bks = order.opt("books");
                        if (bks != null) {
                            // order.get runs only after opt found the key. A books value that is
                            // not an array throws and ends parsing through the catch.
                            JSONArray bksJson = (JSONArray) order.get("books");
                            for (int j = 0; j < bksJson.length(); j++) {
                                JSONObject item = (JSONObject) bksJson.get(j);
                                if (item != null) {
                                    WDPhotoBookManager.PhotoBookDescription pbd = new WDPhotoBookManager.PhotoBookDescription();
                                    if (!item.isNull("id"))
                                        pbd.uuid = item.getString("id");
                                    if (!item.isNull("book_name"))
                                        pbd.name = item.getString("book_name");
                                    if (!item.isNull("pages"))
                                        pbd.pages = item.getInt("pages");
                                    if (!item.isNull("cover"))
                                        pbd.thumbnail = item.getString("cover");
                                    //get orderid from order
                                    if (!order.isNull("id"))
                                        pbd.orderid = order.getString("id");
                                    if (!order.isNull("is_ips_done"))
                                        pbd.isIpsDone = Utils.optBoolean(order, "is_ips_done", false);

                                    // These two flags use JSONObject.optBoolean, which gives false
                                    // when the key is absent or not boolean-like.
                                    pbd.is_printable_ready = order.optBoolean("is_printable_ready");
                                    pbd.is_album_ready = order.optBoolean("is_album_ready");
                                    if (!order.isNull("can_edit"))
                                        pbd.canEdit = Utils.optBoolean(order, "can_edit", false);
                                    pbd.canCancel = canCancel;
                                    pbd.canChangeAddress = canChangeAddress;
                                    if (booksPurchased == null) {
                                        booksPurchased = new ArrayList<WDPhotoBookManager.PhotoBookDescription>();
                                    }
                                    booksPurchased.add(pbd);
                                }
                            }
                        }
                    }
                    // update
                    updateListViewData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(JSONObject json) {
                Log.d(WDMyProjectBookListFragment.this.getClass().getSimpleName(), HttpHelper.kResponseMessage);
            }
        });

    }

    /**
     * Always replaces the adapter with a new WDPhotoBookWebAdapter, in JallaTorBooks mode too,
     * and restores the shared static scroll position. The progress dialog is dismissed and nulled,
     * so the next show builds a new one.
     */
    private void updateListViewData() {
        if (m_photobookList != null) {
            try {
                if (getParentActivity() != null) {
                    m_photobookAdapter = new WDPhotoBookWebAdapter(getParentActivity(), -1, m_curMode, onClickListener);
                    m_photobookAdapter.refresh(booksPurchased);
                    m_photobookList.setAdapter(m_photobookAdapter);
                    m_photobookAdapter.notifyDataSetChanged();
                    // Restores the static position saved by the scroll listener, which may come
                    // from another instance of this fragment.
                    m_photobookList.setSelectionFromTop(selectionPosition, selectionTop);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
                dlgProgress = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void release() {
        mActionMode = null;
        mActionModeCallback = null;
        onClickListener = null;
        m_photobookList = null;
    }


    /**
     * lonelyText is found only in InProgress and JallaTorBooks modes; if it is null, the
     * exception is caught. booksInProgress is reloaded before the check.
     */
    private void updateTextView() {
        try {
            booksInProgress = WDPhotoBookManager.getInstance().allPhotoBooks();
            if (booksInProgress.size() <= 0) {
                lonelyText.setVisibility(View.VISIBLE);
            } else {
                lonelyText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reloads according to mode. JallaTorBooks rereads the helper's list and, unless a push
     * triggered it, marks "normal" books as "open". Purchased only shows the progress dialog.
     * InProgress refreshes the local adapter.
     */
    public void updateList() {
        if (m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
            // The dialog shown here is dismissed inside onGetJallaTorBooks, because the list comes
            // straight from the helper.
            showDlgProgress();
            onGetJallaTorBooks();

            // set status opened here
            // ONLY IF NOT FROM PUSH NOTIFICATION
            if (!m_bPushNotificationUpdate) {
                ArrayList<String> uuidsToBeUpdated = new ArrayList<String>();
                // This loop needs onGetJallaTorBooks, just above, to have set booksPurchased to
                // a non-null list.
                for (WDPhotoBookManager.PhotoBookDescription pb : booksPurchased) {
                    String status = pb.status;
                    if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("normal")) {
                        uuidsToBeUpdated.add(pb.uuid);
                    }
                }
                // Both callbacks are empty, so the report's outcome does not affect the screen. An
                // empty uuid list is still passed to the helper.
                PremadeBooksHelper.getInstance().updatePremadeBooksStatus(uuidsToBeUpdated, "open", new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                    }
                });
            }
        } else if (m_curMode.equalsIgnoreCase(PURCHASED)) {
            showDlgProgress();
        } else {
            // In InProgress mode, updateTextView reloads booksInProgress first, so the visibility
            // check below uses the fresh count.
            if (m_photobookAdapter != null) {
                updateTextView();

                if (booksInProgress.size() <= 0) {
                    m_photobookList.setVisibility(View.GONE);
                } else {
                    m_photobookList.setVisibility(View.VISIBLE);
                }
                m_photobookAdapter.refresh();
                m_photobookAdapter.notifyDataSetChanged();
            }
        }

    }

    public String getCurrentMode() {
        return m_curMode;
    }


    /**
     * Makes no network request: the list is whatever the helper holds now. It is assigned without
     * a copy, so deletePhotoBook later removes from that same list object.
     */
    private void onGetJallaTorBooks() {
        // we already have data
        booksPurchased = PremadeBooksHelper.getInstance().getPremadeBookList();
        // update
        updateListViewData();
    }

    /**
     * Registered in JallaTorBooks mode. Each successful helper load re-reads the helper's list,
     * and failures change nothing.
     */
    private PremadeBooksHelper.IPremadeBooksListener m_IPremadeBooksListener = new PremadeBooksHelper.IPremadeBooksListener() {
        @Override
        public void onSuccess(ArrayList<WDPhotoBookManager.PhotoBookDescription> pds) {
            // we already have data
            onGetJallaTorBooks();
        }

        @Override
        public void onFailed(JSONObject json) {
        }
    };

    /**
     * Banner and tip views. The banner fields are found only in JallaTorBooks mode, and the tip
     * views may be null in any mode.
     */
    private FrameLayout m_layout_banner;
    private FrameLayout m_btn_close;
    private FrameLayout m_layout_banner_graphic;
    private ImageView m_image_banner_graphic;
    private FrameLayout m_btn_close_graphic;
    private TextView txt_premade_tip1;
    private TextView txtPremadeTip2;
    private boolean m_bPushNotificationUpdate = false;
    /**
     * Acts only when logged in and in JallaTorBooks mode. It sets m_bPushNotificationUpdate
     * before querying, so the updateList in the callback skips the "open" status report; onResume
     * clears the flag again.
     */
    private final BroadcastReceiver mRefreshPremadeBooksListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mRefreshPremadeBooksListReceiver--->Successfully");

            if (Account.hasLogin() && m_curMode.equalsIgnoreCase(FREEPRINTSBOOKS)) {
                m_bPushNotificationUpdate = true;

                PremadeBooksHelper.getInstance().queryPremadeBooksList(new PremadeBooksHelper.IPremadeBooksListener() {
                    @Override
                    public void onSuccess(ArrayList<WDPhotoBookManager.PhotoBookDescription> photoBookDescriptions) {
                        updateBannerLoginButtonSize();
                        updateBannerVisiblity();
                        updateGraphicBannerVisiblity();
                        updatePremadeListLonelyTextVisibility();

                        updateList();
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {

                    }
                }, true);
            }
        }
    };

    private void updateBannerLoginButtonSize() {
    }

    /**
     * Only the persisted close flag matters: both branches that are not closed show the banner.
     * m_layout_banner is set only in JallaTorBooks mode.
     */
    public void updateBannerVisiblity() {
        // for pre-made books tab only
        boolean bClickClose = PersistData.instance().getBoolean("premade_books_tab_hasclickclose", false);
        if (PremadeBooksHelper.getInstance().hasNewPremadeBooks() && !bClickClose) {
            m_layout_banner.setVisibility(View.VISIBLE);
        } else if (!bClickClose) {
            m_layout_banner.setVisibility(View.VISIBLE);
        } else {
            m_layout_banner.setVisibility(View.GONE);
        }

        // The tips are refreshed on every banner update, so both follow the same premade list.
        updateBannerTips();
    }

    /**
     * Always hides the graphic banner and returns false. m_layout_banner_graphic must already be
     * found, which happens only in JallaTorBooks mode.
     */
    public boolean updateGraphicBannerVisiblity() {
        m_layout_banner_graphic.setVisibility(View.GONE);
        return false;
    }

    /**
     * An empty premade list hides the list view and asks a WDProjectsFragment parent to refresh
     * its tab. When lonelyText is null, as in Purchased mode, nothing happens.
     */
    public void updatePremadeListLonelyTextVisibility() {
        if (lonelyText != null) {
            if (!PremadeBooksHelper.getInstance().hasPremadeBooks()) {
                lonelyText.setVisibility(View.VISIBLE);
                m_photobookList.setVisibility(View.GONE);

                Fragment fragmentTmp = getParentFragment();
                if (fragmentTmp instanceof WDProjectsFragment) {
                    ((WDProjectsFragment) fragmentTmp).refreshTab();
                }
            } else {
                lonelyText.setVisibility(View.GONE);
                m_photobookList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Book tapped in InProgress mode, kept so dataReadyNow can open it after pricing data arrives.
     */
    private String m_bookID_clicked;

    /**
     * Downloads one premade book and opens it in the designer. The dialog stays up until the book
     * finishes loading or the request fails. A server warning is shown as a toast but does not
     * stop the import. The designer opens with previousScreenName "premade" and false as the last
     * argument, while gotoDesignBookScreen passes true.
     */
    private void handlePremadeBookItemClick(String bookId, final String cover_url) {
        if (dlgProgress == null) {
            dlgProgress = new ProgressDialog(getParentActivity());
        }
        dlgProgress.setTitle(FPLocalize.getString(R.string.DLG_TITLE_PREMADE_BOOK));
        dlgProgress.setMessage(FPLocalize.getString(R.string.DLG_TEXT_PREMADE_BOOK));
        dlgProgress.show();

        PhotoBookAPI.getsInstance().getPreMadeBook(bookId, new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json.has("warning")) {
                        SafeToast.makeText(getParentActivity(), json.optString("warning"), Toast.LENGTH_LONG).show();
                    }
                    addPremadeBook(json, cover_url, new WDPhotoBook.IOnlineBookLoadListener() {
                        @Override
                        public void onLoadComplete(WDPhotoBook pbBook) {
                            updateDialogDismiss();
                            FragmentActivity activity = getParentActivity();
                            if (activity != null) {
                                WDDesignPhotoBookActivity.IntentParams params = new WDDesignPhotoBookActivity.IntentParams();
                                params.previousScreenName = "premade";
                                WDDesignPhotoBookActivity.show(activity, params, false);
                            }
                        }

                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(JSONObject json) {
                updateDialogDismiss();
                if (getParentActivity() != null) {
                    SafeToast.makeText(getParentActivity(), json.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Falls back to the parent fragment's activity when this fragment's own activity is null. The
     * result can still be null.
     */
    private FragmentActivity getParentActivity() {
        FragmentActivity activity = this.getActivity();
        if (activity == null && this.getParentFragment() != null) {
            activity = this.getParentFragment().getActivity();
        }
        return activity;
    }

    /**
     * Reads the premade_photobook object from the response and hands it to the manager together
     * with the load listener. The cover URL is then set on whatever book the manager reports as
     * current, and that book is saved.
     */
    private void addPremadeBook(JSONObject bookJson, String cover_url, WDPhotoBook.IOnlineBookLoadListener onlineBookLoadListener) {
        JSONObject book = bookJson.optJSONObject("premade_photobook");
        WDPhotoBookManager.getInstance().addReorderPhotoBook(book, true, true, onlineBookLoadListener);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().setPreviewUrl(cover_url);
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
    }

    /**
     * Leaves the dialog alone while the host activity is finishing. Otherwise it dismisses the
     * dialog and drops the reference, so the next use creates a new one.
     */
    private void updateDialogDismiss() {
        if ((getParentActivity() != null) && getParentActivity().isFinishing()) {
            return;
        }

        if (dlgProgress != null) {
            dlgProgress.dismiss();
            dlgProgress = null;
        }
    }


    /**
     * Reuses dlgProgress without creating one. If the field was nulled, the exception is logged
     * and nothing is shown.
     */
    public void showProgress(String title, String msg) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(msg);
            dlgProgress.show();
        } catch (Exception ex) {
            MyLog.error(ex.toString());
        }
    }

    /**
     * Dismisses the dialog but keeps the reference, unlike updateDialogDismiss, so showProgress
     * can reuse it.
     */
    public void hideProgress() {
        try {
            if (dlgProgress != null)
                dlgProgress.dismiss();

        } catch (Exception ex) {
            MyLog.error(ex.toString());
        }
    }

    // Handler to re-update pricing
    Handler handler = new Handler();

    /**
     * Explains why pricing data is unavailable, choosing a network or server message from the
     * current connectivity. "Later" just closes the dialog. "Again" waits 300 ms, shows progress
     * and asks DeveloperPreferences to update with this fragment as listener, whose dataReadyNow
     * decides the next step. An exception while building the dialog is printed, and no dialog
     * appears.
     */
    private void onGetPriceFailed() {
        try {
            String sError = "";
            if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
                sError = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
            } else {
                sError = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
            builder.setTitle(R.string.strGetPriceErrorTitle)
                    .setMessage(sError)
                    .setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Runnable newTask = new Runnable() {

                                @Override
                                public void run() {
                                    showProgress(FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                                    DeveloperPreferences.update(WDMyProjectBookListFragment.this);
                                }
                            };
                            handler.postDelayed(newTask, 300); // update again
                        }
                    })
            ;

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The IDeveloperPreferencesListener callback. After 300 ms on the handler it hides the
     * progress, then either opens the remembered book or shows the retry dialog again. Retries
     * therefore repeat until pricing is ready or the user picks Later.
     */
    @Override
    public void dataReadyNow() {
        try {
            Runnable newTask = new Runnable() {

                @Override
                public void run() {
                    try {
                        hideProgress();
                        //if pricing updated, go to next screen
                        if (DeveloperPreferences.isReady()) {
                            gotoDesignBookScreen(m_bookID_clicked);
                        } else {
                            onGetPriceFailed();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            handler.postDelayed(newTask, 300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty id stops here with a log. A book already in the cart goes to HomeFragment's choose
     * dialog with an empty callback, which requires m_context to be a WDMyProjectsActivity.
     * Otherwise the book is loaded as current and the designer opens. previousScreenName is
     * "premade" when a premade id exists, else "reorder" when a reorder id exists, else null; a
     * book with both ids gets "premade".
     */
    private void gotoDesignBookScreen(String bookID) {
        if (TextUtils.isEmpty(bookID)) {
            Log.e(TAG, "gotoDesignBookScreen--->bookID==null!");
            return;
        }
        if (PBCart.getInstance().hasPhotoBook(bookID)) {
            HomeFragment.showChooseDialog((WDMyProjectsActivity) m_context, bookID, new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            WDPhotoBookManager.getInstance().loadCurrentPhotoBook(bookID);
            WDPhotoBook currentBook = WDPhotoBookManager.getInstance().getPhotoBook(bookID);
            String previousScreenName = null;
            if (null != currentBook) {
                String premadeBookID = currentBook.getPremadeBookID();
                String reorderBookID = currentBook.getReorderBookID();
                if (!TextUtils.isEmpty(premadeBookID)) {
                    previousScreenName = "premade";
                } else if (!TextUtils.isEmpty(reorderBookID)) {
                    previousScreenName = "reorder";
                }
            }
            WDDesignPhotoBookActivity.IntentParams params = new WDDesignPhotoBookActivity.IntentParams();
            params.previousScreenName = previousScreenName;

            // Uses getActivity directly rather than getParentActivity, so there is no fallback to
            // the parent fragment's activity here.
            WDDesignPhotoBookActivity.show(getActivity(), params, true);
        }
    }

    /**
     * Non-null while the delete action bar is shown. The item click, long-click and Enter_EditMode
     * code all branch on it.
     */
    private ActionMode mActionMode;
}
