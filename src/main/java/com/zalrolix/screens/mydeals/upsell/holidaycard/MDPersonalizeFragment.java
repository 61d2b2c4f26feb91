/*
 * Runs the personalize step for a holiday card: a row of size (die-cut) buttons, a card preview, a
 * quantity and price picker in a popup list, and a button that leads to checkout. The card view is
 * built only after its container has been measured. Its load-complete callback is the hub: it
 * wires the photo and caption taps, picks the first die-cut, fills the price row and sets the
 * button state, so most other methods skip their work until m_cardView exists. Every choice is
 * written into the shared MDHolidayCardCart singleton under templateID. Editor screens report back
 * through result codes 1 to 3 in onActivityResult.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHoliayCardEditorActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardDieCut;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCUploadController;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and methods not declared here, such as templateID, m_rootView, the image-loader options,
 * showSelectPhotoPicker, getTextImage and unbindDrawables, are inherited from
 * MDBaseHolidayCardFragment. This class fills only the personalize step on top of them.
 */
public class MDPersonalizeFragment extends MDBaseHolidayCardFragment {
    private static final String TAG = "MDPersonalizeFragment";
    /**
     * Created on the first global-layout pass of m_layout_container. It is null before that and
     * again after clearMemory. selectDiecutByDiecutID and doFinalize use it without a null check,
     * so they rely on the card having loaded.
     */
    private CardView m_cardView;
    /**
     * Holds one FrameLayout per die-cut. In each frame, child 0 is the icon ImageView tagged with
     * its diecutID and child 1 is the highlight overlay. selectDiecutByDiecutID reads the children
     * by these positions.
     */
    private LinearLayout m_layout_diecuts;
    private LinearLayout m_layout_preview;
    protected FrameLayout m_layout_container;
    /**
     * The three parts of the chosen price row: the quantity text, the struck-through retail price
     * and the bold sale price. They match slots 0, 1 and 2 of the array from formatPriceArray.
     */
    private TextView m_txt_price_0;
    private TextView m_txt_price_1;
    private TextView m_txt_price_2;
    private Spinner m_spinner_price;
    private Button m_btn_finalize;
    private LinearLayout m_layout_pricetotal;
    private ProgressBar m_wheel_pricetotal;
    private TextView m_txt_pricetotal;
    private TextView m_txt_save;
    /**
     * The die-cut currently shown; an empty string means none has been chosen yet. It keys every
     * price-list lookup and lets a tap on the size already selected return early. setTemplateID
     * clears it.
     */
    private String m_last_diecutID = "";
    /**
     * The cart entry for templateID, read when the view is created. After a caption image is
     * stored, it is replaced by the return value of updateText. It is null when the template has
     * no cart entry, and many paths then skip their work or show the price hint.
     */
    MDHolidayCardCart.CardItem cartItem;
    /**
     * Written only by hold. It is read when the options menu is rebuilt, so the Next item appears
     * only while the finalize button is enabled.
     */
    private boolean m_isMenuEnable = false;

    /**
     * These are compared against resultCode in onActivityResult, not against requestCode; this
     * class starts its editors with request code 0. Code 1 means the photo was edited, 2 the
     * caption and 3 an upload finished.
     */
    public static final int RESULT_OK_PHOTO = 1;
    public static final int RESULT_OK_CAPTION = 2;
    public static final int RESULT_OK_UPLOAD = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would never be called
        // for this fragment.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar();

        m_rootView = inflater.inflate(R.layout.md_fragment_holidaycard_personalize, viewGroup, false);
        // Returns null when this template has no cart entry; the rest of the setup must cope with
        // a null cartItem.
        cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);

        // ==特定尺寸的选择按钮组==
        m_layout_diecuts = (LinearLayout) m_rootView.findViewById(R.id.layout_diecuts);
        // Builds the size buttons before the card exists; the cart's die-cut is highlighted here,
        // and initDefaultDiecut highlights again once the card has loaded.
        initCtrlDiecuts();
        // ==预览模块==
        m_layout_preview = (LinearLayout) m_rootView.findViewById(R.id.layout_preview);
        // Tapping the preview area opens the full preview screen for the same template id.
        m_layout_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MDHolidayCardPreviewActivity.class);
                intent.putExtra("preview_templateid", templateID);
                startActivity(intent);
            }
        });
        // ==效果图显示区域==
        m_layout_container = (FrameLayout) m_rootView.findViewById(R.id.layout_container);
        // Only registers a layout listener here. The card view itself is created once the
        // container has a measured width and height.
        initCtrlCardView();
        // ==价格选择控件==
        View.OnClickListener priceClickListener = v -> initPopWindow(v);
        FrameLayout m_layout_price_textview = (FrameLayout) m_rootView.findViewById(R.id.layout_price_textview);
        m_layout_price_textview.setOnClickListener(priceClickListener);
        m_txt_price_0 = (TextView) m_rootView.findViewById(R.id.txt_price_0);
        m_txt_price_1 = (TextView) m_rootView.findViewById(R.id.txt_price_1);
        m_txt_price_2 = (TextView) m_rootView.findViewById(R.id.txt_price_2);
        m_spinner_price = (Spinner) m_rootView.findViewById(R.id.spinner_price);
        // ==下一步按钮==
        m_btn_finalize = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_btn_finalize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button and the Next menu item share the same checkout path.
                finaLize();
            }
        });
        // ==价格显示==
        m_layout_pricetotal = (LinearLayout) m_rootView.findViewById(R.id.layout_pricetotal);
        m_wheel_pricetotal = (ProgressBar) m_rootView.findViewById(R.id.wheel_pricetotal);
        m_txt_pricetotal = (TextView) m_rootView.findViewById(R.id.txt_pricetotal);

        // Both branches hide the total row and label the button Continue, whatever the entry
        // point.
        if (MDHolidayCardActivity.getComeFrom() == COME_FROM.LEFT_DRAWER) {
            m_layout_pricetotal.setVisibility(View.GONE);
            m_btn_finalize.setText(FPLocalize.getString(R.string.commmon_continue));
        } else {
            m_layout_pricetotal.setVisibility(View.GONE);
            m_btn_finalize.setText(FPLocalize.getString(R.string.commmon_continue));
        }

        // Save For Later
        m_txt_save = (TextView) m_rootView.findViewById(R.id.txt_save);
        // setFlags replaces every existing paint flag, so anti-aliasing is switched back on by the
        // next line.
        m_txt_save.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_save.getPaint().setAntiAlias(true);
        m_txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MDHolidayCardActivity) getActivity()).showSaveForLaterConfirmDlg();
            }
        });

        // m_cardView is still null at this point, so this disables the finalize button and the
        // menu until the card loads.
        updateButtonStatus();

        return m_rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the action bar again if another screen hid it. This assumes the host is an
        // AppCompatActivity with a support action bar.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (!actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, so any returning screen that sets one of these codes refreshes
        // the card. Any other code is ignored.
        switch (resultCode) {
            // Marks the card as edited, then asks the card view to redraw its caption.
            case RESULT_OK_CAPTION:
                if (m_cardView != null) {
                    ((MDHolidayCardActivity) getActivity()).setHasEdited(true);
                    m_cardView.refreshCaption();
                }
                break;
            case RESULT_OK_PHOTO:
                if (m_cardView != null) {
                    if (data != null) {
                        ((MDHolidayCardActivity) getActivity()).setHasEdited(true);
                        // isPhotoReplaced defaults to true when the extra is missing. The
                        // resolution warning is then checked again against the new photo.
                        m_cardView.refreshPhoto(data.getBooleanExtra("isPhotoReplaced", true), null);
                        updateWarningBtn();
                    } else {
                        Log.e(TAG, "onActivityResult--->data==null!");
                    }
                }
                break;
            // Always refreshes as a replaced photo. Unlike the photo case, it does not mark the
            // card as edited and needs no result data.
            case RESULT_OK_UPLOAD:
                if (m_cardView != null) {
                    m_cardView.refreshPhoto(true, null);
                    updateWarningBtn();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // hold updates m_isMenuEnable and calls invalidateOptionsMenu, so this runs again each
        // time the enabled state changes.
        if (m_isMenuEnable) {
            //设置 导航 右边菜单 "下一步"
            MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id is still reported as handled, because the method returns true.
        if (item.getItemId() == R.id.navigate_next) {
            finaLize();
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    /**
     * Chooses the die-cut to show after the card loads. Without a cart entry, the template's
     * default is used. With one, m_last_diecutID is kept if set, else the cart entry's die-cut,
     * else the template default. Both paths call selectDiecutByDiecutID with isChanged true, so
     * the choice is written back to the cart.
     */
    private void initDefaultDiecut() {
        if (cartItem == null) {
            MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
            if (t == null) {
                Log.e(TAG, "initDefaultDiecut--->template==null");
                return;
            }

            String default_diecutID = t.getDefaultDiecutID();

            // A missing or empty default leaves nothing selected and m_last_diecutID unchanged.
            // initCtrlPricePicker then looks up prices with an empty die-cut id.
            if (default_diecutID == null || default_diecutID.length() <= 0) {
                Log.e(TAG, "initDefaultDiecut--->default_diecutID==null");
                return;
            }

            selectDiecutByDiecutID(default_diecutID, true);
            m_last_diecutID = default_diecutID;
        } else {
            Log.e(TAG, "initDefaultDiecut--->cartItem!=null");
            // An empty value means this is the first load for the current template, because
            // setTemplateID clears it.
            if (TextUtils.isEmpty(m_last_diecutID))
                m_last_diecutID = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID).getDieCutId();
            if (TextUtils.isEmpty(m_last_diecutID)) {
                MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
                if (template == null) {
                    Log.e(TAG, "initDefaultDiecut--->template==null");
                    return;
                }
                m_last_diecutID = template.getDefaultDiecutID();
            }
            selectDiecutByDiecutID(m_last_diecutID, true);
        }
    }

    /**
     * Rebuilds the size row from the template's die-cut list. With zero or one die-cut, the row is
     * made INVISIBLE, so it keeps its space, and has no children. Otherwise each die-cut gets a
     * 35x50 dp frame holding an icon (28x28 dp for orientation S, else 28x38) and an overlay
     * (25x25 or 25x32) that marks the selection.
     */
    private void initCtrlDiecuts() {
        // Clearing first keeps the buttons from being duplicated if the row is rebuilt.
        m_layout_diecuts.removeAllViews();
        MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);

        if (t == null) {
            return;
        }

        ArrayList<MDHolidayCardDieCut> diecuts = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID).getDiecuts();

        // With the row empty, selectDiecutByDiecutID finds no buttons and writes the template's
        // default die-cut to the cart instead.
        if (diecuts.size() <= 1) // 只有一个默认的尺寸不需要显示
        {
            m_layout_diecuts.setVisibility(View.INVISIBLE);
            return;
        }

        for (int i = 0; i < diecuts.size(); i++) {
            final MDHolidayCardDieCut diecut = diecuts.get(i);
            FrameLayout layout = new FrameLayout(getActivity());
            // Sizes are given in dp and turned into pixels through dipToPixels, so they scale with
            // screen density.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 35),
                    CommonUtils.dipToPixels(AppInfo.getApplication(), 50));
            lp.gravity = Gravity.CENTER_VERTICAL;
            m_layout_diecuts.addView(layout, lp);
            final ImageView btn = new ImageView(getActivity());
            // The content description carries the button's index in the list.
            btn.setContentDescription("image_content_template_" + i);
            btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon's tag carries the diecutID. The click handler and selectDiecutByDiecutID
            // read the id back from this tag.
            btn.setTag(diecut.diecutID);
            FrameLayout.LayoutParams buttonLp;

            // Orientation S gets a square icon; any other value gets a taller one.
            if (diecut.orientation.equalsIgnoreCase("S")) {
                buttonLp = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 28),
                        CommonUtils.dipToPixels(AppInfo.getApplication(), 28));
            } else {
                buttonLp = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 28),
                        CommonUtils.dipToPixels(AppInfo.getApplication(), 38));
            }

            buttonLp.gravity = Gravity.CENTER;
            layout.addView(btn, buttonLp);

            String webicon;

            // A value starting with two slashes has no scheme, so https: is put in front to give
            // the image loader an absolute URL; any other value is passed as it is.
            if (diecut.webicon.startsWith("//")) {
                webicon = "https:" + diecut.webicon;
            } else {
                webicon = diecut.webicon;
            }

            // The bitmap is set on the view explicitly when loading completes. The failed and
            // started overrides only call super.
            FPImageLoader.getInstance().displayImage(webicon, btn, options, new FPSimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ((ImageView) view).setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });

            // The frame, not the icon, receives taps. A tap on the die-cut already shown returns
            // early, comparing ids case-insensitively. Otherwise the new die-cut is highlighted
            // and stored in the cart, m_last_diecutID is updated, the price row is reloaded for
            // that die-cut, and the card is marked as edited.
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    final String diecutID = (String) btn.getTag();

                    if (m_last_diecutID.equalsIgnoreCase(diecutID)) {
                        return;
                    }

                    // m_last_diecutID must be set before initCtrlPricePicker runs, because the
                    // price list is looked up by it.
                    selectDiecutByDiecutID(diecutID, true);
                    m_last_diecutID = diecutID;
                    initCtrlPricePicker();

                    // 被编辑的效果
                    ((MDHolidayCardActivity) getActivity()).setHasEdited(true);

                }
            });

            // 浮在中间的覆盖的背景图
            final ImageView btnOverlay = new ImageView(getActivity());
            FrameLayout.LayoutParams lpOverlay;

            if (diecut.orientation.equalsIgnoreCase("S")) {
                lpOverlay = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 25),
                        CommonUtils.dipToPixels(AppInfo.getApplication(), 25));
            } else {
                lpOverlay = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 25),
                        CommonUtils.dipToPixels(AppInfo.getApplication(), 32));
            }

            lpOverlay.gravity = Gravity.CENTER;
            // Added after the icon, so it becomes child 1 of the frame, which is the position
            // selectDiecutByDiecutID expects for the overlay.
            layout.addView(btnOverlay, lpOverlay);
            btnOverlay.setImageResource(R.drawable.rect_holidaycard_blue);
            btnOverlay.setVisibility(View.GONE);
            btnOverlay.setTag(diecut.diecutID);

            // Only the die-cut that matches the cart entry starts highlighted. Later selections
            // move the highlight in selectDiecutByDiecutID.
            if (cartItem != null && diecut.diecutID.equalsIgnoreCase(cartItem.getDieCutId())) {
                btnOverlay.setBackgroundResource(R.drawable.rect_holidaycard_blue);
                btnOverlay.setVisibility(View.VISIBLE);
            } else {
                btnOverlay.setBackgroundResource(android.R.color.transparent);
                btnOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the price row for the current template and m_last_diecutID. With no price entries, no
     * cart entry, or a quantity of zero or less, the hint is shown instead of the row. Otherwise
     * it takes the entry whose qty matches the cart quantity, falling back to index 0, shows its
     * three texts and writes that entry's qty back to the cart.
     */
    private void initCtrlPricePicker() {
        MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);

        if (t == null) {
            Log.e(TAG, "initDefaultDiecut--->template==null");
            return;
        }

        // 设置价格
        final MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceList(t.getOptionID(), m_last_diecutID);

        if (entries == null || entries.length <= 0) {
            Log.e(TAG, "initCtrlPricePicker--->entries==null!");
            showPriceHint(true);
            return;
        }

        // Posted to the calling thread's looper, the UI thread here, so the row is updated after
        // the current callback returns.
        new Handler().post(new Runnable() {
            public void run() {
                if (cartItem == null) {
                    Log.e(TAG, "initCtrlPricePicker--->cartItem==null!");
                    showPriceHint(true);
                    return;
                }

                if (cartItem.getQuantity() <= 0) {
                    showPriceHint(true);
                } else {
                    showPriceHint(false);
                    // getPricePickerIndexByQuantity already returns 0 when nothing matches;
                    // Math.max only guards against a negative index.
                    int idx = getPricePickerIndexByQuantity(cartItem.getQuantity());
                    idx = Math.max(idx, 0);

                    MDHolidayCardPriceTable.PriceEntry entrychild = entries[idx];

                    if (entrychild != null) {
                        SpannableString[] temps = formatPriceArray(entrychild);
                        m_txt_price_0.setText(temps[0]);
                        m_txt_price_1.setText(temps[1]);
                        m_txt_price_2.setText(temps[2]);
                    }

                    // Writes back the quantity of the shown row. For example, with quantities 10,
                    // 25 and 50, a cart quantity of 25 keeps 25, but a cart quantity of 30 matches
                    // nothing, so row 0 is shown and the cart becomes 10.
                    cartItem.setQuantity(entries[idx].qty);
                    updatePriceTotal();
                }
            }
        });
    }

    /**
     * Creates the card view once m_layout_container has a real size. The global-layout listener
     * removes itself on its first call. It then asks CardViewManager for a view sized to the
     * container's measured width and height and inserts it into container_cardview. Its loading
     * listener toggles the spinner and disables the size buttons while an image loads.
     */
    private void initCtrlCardView() {
        final ViewGroup viewBox = (ViewGroup) m_layout_container.findViewById(R.id.container_cardview);
        final ProgressBar spinner = (ProgressBar) m_layout_container.findViewById(R.id.loading);
        // 首先将控件的宽高定下来
        m_layout_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // gets called after layout has been done but before display
                // 只需做一次能获取宽高就不再继续调用此方法
                m_layout_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Without a template id no card view is made. m_cardView stays null and the
                // finalize button stays disabled.
                if (null == templateID || templateID.length() <= 0) {
                    return;
                }

                final MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);

                m_cardView = CardViewManager.getInstance().getView(getActivity(), t, m_layout_container.getMeasuredWidth(),
                        m_layout_container.getMeasuredHeight(), true, true, new CardView.PageLoadingListener() {

                            @Override
                            public void onImageLoadingStarted(CardView cardView) {
                                spinner.setVisibility(View.VISIBLE);
                                viewBox.setVisibility(View.INVISIBLE);

                                // Size buttons are disabled while the image loads, so the die-cut
                                // cannot change mid-load. They are enabled again at the end of
                                // onImageLoadingComplete.
                                updateDiecutButtonStatus(false);
                            }

                            @Override
                            public void onImageLoadingFailed(CardView cardView) {
                                spinner.setVisibility(View.GONE);
                                viewBox.setVisibility(View.VISIBLE);
                            }

                            // Runs the setup chain in a fixed order. The caption is prepared, then
                            // initDefaultDiecut sets m_last_diecutID, which initCtrlPricePicker
                            // needs to look up prices. updateButtonStatus can now see a non-null
                            // m_cardView, and the warning is checked last.
                            @Override
                            public void onImageLoadingComplete(CardView cardView) {
                                spinner.setVisibility(View.GONE);
                                viewBox.setVisibility(View.VISIBLE);

                                // The fragment may already be detached when loading ends; in that
                                // case the setup below is skipped.
                                if (getActivity() == null) {
                                    return;
                                }

                                // 带有图片的header
                                if (!m_cardView.isPureCaptionTemplate()) {
                                    // 照片的编辑按钮
                                    cardView.addPhotoClickListenner(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // 判断是否已经选了照片
                                            if (m_cardView.isPhotoAdded()) {
                                                Intent intent = new Intent(getActivity(), MDHoliayCardEditorActivity.class);
                                                intent.putExtra("templateID", templateID);
                                                getActivity().startActivityForResult(intent, 0);
                                            } else {
                                                showSelectPhotoPicker(m_cardView, new CardView.PhotoLoadingListener() {

                                                    @Override
                                                    public void onPhotoLoadingStarted(CardView cardView) {
                                                        hold(false);
                                                    }

                                                    @Override
                                                    public void onPhotoLoadingFailed(CardView cardView) {
                                                        hold(false);
                                                    }

                                                    @Override
                                                    public void onPhotoLoadingComplete(CardView cardView) {
                                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                                            ((MDHolidayCardActivity) getActivity()).setHasEdited(true);
                                                        }

                                                        hold(true);
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    // Replacing goes through the same picker, but the callbacks
                                    // passed here are empty. Button state and the edited flag are
                                    // not touched on this path.
                                    m_cardView.setReplacePhotoListener(new CardView.ReplacePhotoListener() {

                                        @Override
                                        public void replacePhoto(CardView cardView) {
                                            showSelectPhotoPicker(m_cardView, new CardView.PhotoLoadingListener() {

                                                @Override
                                                public void onPhotoLoadingStarted(CardView view) {
                                                }

                                                @Override
                                                public void onPhotoLoadingFailed(CardView view) {
                                                }

                                                @Override
                                                public void onPhotoLoadingComplete(CardView view) {
                                                }
                                            });
                                        }
                                    });
                                }

                                // 填充文字
                                initCaptionImage();
                                // 初始化默认尺寸
                                initDefaultDiecut();
                                // 初始化价格控件
                                initCtrlPricePicker();
                                // 初始化按钮状态
                                updateButtonStatus();

                                // Enables the size buttons that onImageLoadingStarted disabled.
                                updateDiecutButtonStatus(true);

                                updateWarningBtn();
                            }
                        });

                // m_cardView is assigned before this line runs. Inserting at index 0 makes it the
                // first child, so it is drawn before any other child of container_cardview.
                viewBox.addView(m_cardView, 0);
            }
        });
    }

    /**
     * Highlights the button whose tag matches diecutID. When isChanged is true, it also stores
     * that die-cut in the cart under templateID. It then tells the card view to redraw for the
     * die-cut. Ids are compared case-insensitively, and an empty or null id returns before any
     * change.
     */
    private void selectDiecutByDiecutID(String diecutID, boolean isChanged) {
        if (m_layout_diecuts == null) {
            Log.e(TAG, "selectDiecutByDiecutID--->m_layout_diecuts = null!");
            return;
        }

        if (null == diecutID || diecutID.length() <= 0) {
            Log.e(TAG, "selectDiecutByDiecutID--->diecutID = null!");
            return;
        }

        Log.d(TAG, "selectDiecutByDiecutID--->diecutID = " + diecutID);

        for (int i = 0; i < m_layout_diecuts.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) m_layout_diecuts.getChildAt(i);

            if (v == null) {
                continue;
            }

            // getChildAt returns null for an index out of range. Frames built by initCtrlDiecuts
            // always have both children.
            ImageView highlightView = (ImageView) v.getChildAt(1);
            ImageView preview_obj = (ImageView) v.getChildAt(0);

            if (preview_obj == null) {
                Log.e(TAG, "selectDiecutByDiecutID--->obj = null!");
                continue;
            }

            final String cellDiecutID = (String) preview_obj.getTag();

            if (diecutID.equalsIgnoreCase(cellDiecutID)) {
                highlightView.setBackgroundResource(R.drawable.rect_holidaycard_blue);
                highlightView.setVisibility(View.VISIBLE);

                // Only a button that matched writes to the cart. With isChanged false, only the
                // highlight moves.
                if (isChanged) {
                    MDHolidayCardCart.getInstance().updateDieCutId(templateID, cellDiecutID);
                }
            } else {
                highlightView.setBackgroundResource(android.R.color.transparent);
                highlightView.setVisibility(View.GONE);
            }
        }

        // With no buttons, for zero or one die-cut, the loop writes nothing. The template's
        // default is stored instead of diecutID.
        if (m_layout_diecuts.getChildCount() == 0 && isChanged) {
            MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
            MDHolidayCardCart.getInstance().updateDieCutId(templateID, t.getDefaultDiecutID());
        }

        // Runs even when no button matched, so the card shows diecutID either way. m_cardView must
        // already exist here.
        m_cardView.refreshDiecut(diecutID);
    }

    public String getTemplateID() {
        return templateID;
    }

    /**
     * Clears m_last_diecutID so that the next initDefaultDiecut takes the die-cut from the cart or
     * the template rather than from the previous template.
     */
    public void setTemplateID(String templateID) {
        this.templateID = templateID;
        this.m_last_diecutID = "";
    }

    /**
     * Override hook from the base fragment. After a photo is chosen, it checks again the button
     * enablement, the total and the resolution warning.
     */
    @Override
    protected void updateByPhotoSelected() {
        updateButtonStatus();
        updatePriceTotal();
        updateWarningBtn();
    }

    /**
     * Enables checkout only when the card view exists and reports a photo; otherwise hold(false)
     * disables it.
     */
    private void updateButtonStatus() {
        boolean isPhotoAdded = false;

        if (m_cardView == null) {
            Log.e(TAG, "updateButtonStatus--->m_cardView==null!");
            isPhotoAdded = false;
        } else {
            isPhotoAdded = m_cardView.isPhotoAdded();
        }

        hold(isPhotoAdded);
    }

    /**
     * Applies one enabled flag to the finalize button, the total row and the Next menu item.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again and read m_isMenuEnable. If the
     * fragment has no activity, the NullPointerException is caught and logged.
     */
    private void hold(boolean status) {
        m_btn_finalize.setEnabled(status);

        if (null != m_layout_pricetotal) {
            m_layout_pricetotal.setEnabled(status);
        }

        m_isMenuEnable = status;
        try {
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the card view whether the photo for cartItem needs a warning, then shows or hides the
     * warning. It is skipped before the card view exists.
     */
    private void updateWarningBtn() {
        if (m_cardView != null) {
            boolean isWarnning = m_cardView.getWarningMessagePhoto(cartItem, null);
            m_cardView.showWarnning(isWarnning);
        }
    }

    /**
     * Switches every size frame, since the frames are what carry the click listeners.
     */
    private void updateDiecutButtonStatus(boolean status) {
        for (int i = 0; i < m_layout_diecuts.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) m_layout_diecuts.getChildAt(i);

            if (v != null) {
                v.setEnabled(status);
            }
        } // END-for(int i = 0; i < m_layout_diecuts.getChildCount(); i++)
    }

    /**
     * Wires the caption tap, then makes sure the cart holds a rendered caption image. It returns
     * early if cartItem already has one. The text comes from the cart entry when set, else from
     * the template's caption slot after the placeholder is filled. A local cache keyed by text,
     * font, size, color, kerning, leading and alignment is checked first. On a miss, getTextImage
     * fetches the image.
     */
    private void initCaptionImage() {
        // 1.初始化textview并填充文字
        if (m_cardView != null) {
            m_cardView.addCaptionClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With a photo present, a tap opens the text editor. Otherwise it goes through
                    // the photo picker with the same enable and edited handling as the photo tap.
                    if (m_cardView.isPhotoAdded()) {
                        Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
                        intent.putExtra("templateId", templateID);
                        getActivity().startActivityForResult(intent, 0);
                    } else {
                        showSelectPhotoPicker(m_cardView, new CardView.PhotoLoadingListener() {

                            @Override
                            public void onPhotoLoadingStarted(CardView view) {
                                hold(false);
                            }

                            @Override
                            public void onPhotoLoadingFailed(CardView view) {
                                hold(false);
                            }

                            @Override
                            public void onPhotoLoadingComplete(CardView view) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((MDHolidayCardActivity) getActivity()).setHasEdited(true);
                                }
                                hold(true);
                            }
                        });
                    }
                }
            });
        }

        // A cached image on the cart entry means the caption was rendered before, so no lookup or
        // request is needed.
        if (cartItem != null && cartItem.getTextImage() != null) {
            // 已经缓存
            return;
        }

        // The default caption area is 337x50 dp. It is replaced by the caption view's layout size
        // when the card has a caption view.
        int width = CommonUtils.dipToPixels(AppInfo.getApplication(), 337);
        int height = CommonUtils.dipToPixels(AppInfo.getApplication(), 50);

        if (m_cardView != null && m_cardView.getCaptionView() != null) {
            width = m_cardView.getCaptionView().getLayoutParams().width;
            height = m_cardView.getCaptionView().getLayoutParams().height;
        }

        MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);
        String text = null;
        int textSize = 0;
        int textColor = 0;

        // Saved text takes priority over the template default, and its font size and color come
        // with it.
        if (cartItem != null && cartItem.getText() != null) {
            text = cartItem.getText();
            textSize = cartItem.getFontSize();
            textColor = cartItem.getFontColor();
        } else {
            if (template.getHolidayCardTemplateCaptionSlot() != null && template.getHolidayCardTemplateCaptionSlot().caption != null) {
                text = createDefaultText(template.getHolidayCardTemplateCaptionSlot().caption);
                textSize = template.getHolidayCardTemplateCaptionSlot().size;
                textColor = template.getHolidayCardTemplateCaptionSlot().color;
            }
        }

        // No text from either source means nothing to render, so the cart is left as it is.
        if (text == null || text.length() == 0) {
            return;
        }

        // 检查缓存
        String textImage = MDCardCacheManager.getCachedTextImage(text, template.getHolidayCardTemplateCaptionSlot().fontName, textSize,
                textColor, template.getHolidayCardTemplateCaptionSlot().kerning, template.getHolidayCardTemplateCaptionSlot().leading,
                template.getHolidayCardTemplateCaptionSlot().align);

        // 缓存里面有textimage
        if (!TextUtils.isEmpty(textImage)) {
            // A cache hit is applied only while the card view exists. updateText's return value
            // replaces cartItem, so later checks see the stored text.
            if (m_cardView != null) {
                MDHolidayCardCart.getInstance().updateTextImage(templateID, textImage);

                m_cardView.refreshCaption();

                // 更新缓存
                cartItem = MDHolidayCardCart.getInstance().updateText(templateID, text, textSize, textColor);
            }
        } else {
            // Copied into final locals so the anonymous callback can capture them.
            final String finalText = text;
            final int finalTextSize = textSize;
            final int finalTextColor = textColor;

            getTextImage(finalText, finalTextSize, finalTextColor, width, height, template, new MDJallaTorHolidayAPI.MDAPICallBack() {

                @Override
                public void onSuccess(JSONObject resObj) {
                    try {
                        // getString throws JSONException when png is missing, and the catch below
                        // logs it. An empty value is ignored. A non-empty one is stored in the
                        // cart and added to the local cache even if the card view is gone.
                        String png = resObj.getString("png");

                        if (!TextUtils.isEmpty(png)) {
                            if (m_cardView != null) {
                                MDHolidayCardCart.getInstance().updateTextImage(templateID, png);
                                m_cardView.refreshCaption();

                                // 更新缓存
                                cartItem = MDHolidayCardCart.getInstance().updateText(templateID, finalText, finalTextSize, finalTextColor);
                            }

                            // 添加到缓存
                            MDCardCacheManager.addCachedTextImage(finalText, template.getHolidayCardTemplateCaptionSlot().fontName, finalTextSize,
                                    finalTextColor, template.getHolidayCardTemplateCaptionSlot().kerning, template.getHolidayCardTemplateCaptionSlot().leading,
                                    template.getHolidayCardTemplateCaptionSlot().align, png);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailed(JSONObject resJson) {
                    try {
                        // optString with a null fallback gives null when the message key is
                        // missing, and a generic network error toast is shown. An empty message
                        // shows nothing; any other message is shown as is.
                        String message = resJson.optString(MDHttpHelper.kResponseMessage, null);

                        if (message != null) {
                            if (!TextUtils.isEmpty(message)) {
                                SafeToast.makeText(getActivity(), message, SafeToast.LENGTH_LONG).show();
                            }
                        } else {
                            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR, SafeToast.LENGTH_LONG).show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fills a last-name placeholder in the template caption with the account's last name, using an
     * empty string when none is stored. Literal backslash-n pairs become newlines first. Only the
     * first form found in the chain is handled, and all its occurrences are replaced. Forms with a
     * trailing s or S use the plural from formatLastName. The casing of the placeholder sets the
     * casing of the result: all caps, first letter capitalized, or lower case.
     */
    private String createDefaultText(String txt) {
        String formattedName = "";
        // 1.获取last name
        String lastname = AccountRepository.getInstance().getAccountLastName();
        if (lastname == null) {
            lastname = "";
        }

        if (txt == null) {
            return txt;
        }

        txt = txt.replace("\\n", "\n");
        if (txt.contains("{LAST NAME}s")) {
            formattedName = formatLastName(lastname);
            // For example, the last name Birch with {LAST NAME}s gives BIRCHES.
            txt = txt.replace("{LAST NAME}s", formattedName.toUpperCase());
        } else if (txt.contains("{LAST NAME}S")) {
            formattedName = formatLastName(lastname);
            txt = txt.replace("{LAST NAME}S", formattedName.toUpperCase());
        } else if (txt.contains("{Last Name}s")) {
            formattedName = formatLastName(lastname);
            if (formattedName.length() > 0) {
                // Capitalizes the first character by replacing its first occurrence with its
                // upper-case form. For example, birches becomes Birches; the other letters keep
                // their case.
                String s_ = formattedName.substring(0, 1);
                txt = txt.replace("{Last Name}s", formattedName.replaceFirst(s_, s_.toUpperCase()));
            } else {
                txt = txt.replace("{Last Name}s", formattedName);
            }
        } else if (txt.contains("{Last Name}S")) {
            formattedName = formatLastName(lastname);
            if (formattedName.length() > 0) {
                String s_ = formattedName.substring(0, 1);
                txt = txt.replace("{Last Name}S", formattedName.replaceFirst(s_, s_.toUpperCase()));
            } else {
                txt = txt.replace("{Last Name}S", formattedName);
            }
        } else if (txt.contains("{last name}s")) {
            formattedName = formatLastName(lastname);
            // For example, Birch with {last name}s gives birches.
            txt = txt.replace("{last name}s", formattedName.toLowerCase());
        } else if (txt.contains("{last name}S")) {
            formattedName = formatLastName(lastname);
            txt = txt.replace("{last name}S", formattedName.toLowerCase());
        } else if (txt.contains("{LAST NAME}")) {
            // Forms without a trailing s use the stored name unchanged except for casing.
            formattedName = lastname;
            txt = txt.replace("{LAST NAME}", formattedName.toUpperCase());
        } else if (txt.contains("{Last Name}")) {
            formattedName = lastname;
            if (lastname.length() > 0) {
                String s_ = lastname.substring(0, 1);
                txt = txt.replace("{Last Name}", lastname.replaceFirst(s_, s_.toUpperCase()));
            } else {
                txt = txt.replace("{Last Name}", lastname);
            }
        } else if (txt.contains("{last name}")) {
            formattedName = lastname;
            txt = txt.replace("{last name}", formattedName.toLowerCase());
        }

        return txt;
    }

    /**
     * Builds the plural surname. Names ending in s, x, z, ch or sh, as an all lower-case or all
     * upper-case ending, get es; all others get s. For example, Birch gives Birches and Lane gives
     * Lanes.
     */
    private String formatLastName(String lastName) {
        if (lastName.endsWith("s") || lastName.endsWith("x") || lastName.endsWith("z") || lastName.endsWith("ch") || lastName.endsWith("sh") || lastName.endsWith("S")
                || lastName.endsWith("X") || lastName.endsWith("Z") || lastName.endsWith("CH") || lastName.endsWith("SH")) {
            return lastName + "es";
        } else {
            return lastName += "s";
        }
    }

    /**
     * Turns one price entry into three display strings: [0] the quantity text from
     * TXT_HC_PRICEFORMAT, [1] the retail price with a fixed color and strikethrough, [2] the sale
     * text in a fixed color and bold. A null entry returns null, so callers that index the result
     * must pass a non-null entry.
     */
    private SpannableString[] formatPriceArray(MDHolidayCardPriceTable.PriceEntry entry) {
        if (entry == null) {
            Log.e(TAG, "formatPrice--->entry==null");
            return null;
        }

        DecimalFormat df = null;
        DecimalFormatSymbols dfs = null;

        try {
            // Force the decimal separator to '.'
            Locale obj_locale = Locale.getDefault();
            // The separator is forced on symbols built for the default locale, so the string
            // parsed back below does not depend on that locale's separator. If building them
            // throws, dfs stays null and the default format symbols are used.
            dfs = new DecimalFormatSymbols(obj_locale);
            dfs.setDecimalSeparator('.');
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // 转化为价格形式
        String strPattern = "";

        if (dfs != null) {
            // The pattern .00 formats to two decimals and drops a leading zero. For example, 12.5
            // gives 12.50 and 0.5 gives .50.
            strPattern = ".00";
            df = new DecimalFormat(strPattern, dfs);
        } else {
            strPattern = ".00";
            df = new DecimalFormat(strPattern);
        }

        double saleprice = entry.sale_price;

        // When the price table asks to round down, the int cast drops the fraction. For example,
        // 19.99 becomes 19.0 before formatting.
        if (MDHolidayCardPriceTable.isRoundTotalDown()) {
            saleprice = (int) saleprice;
        }

        String priceRtlStr = df.format(entry.retailPrice);
        String priceSaleStr = df.format(saleprice);

        String pricertlStr;
        String pricesaleStr;

        // The retail price goes through Localize.getRegionPrice and the sale price through
        // wellFormPrice. If parsing the formatted string fails, the unrounded value is passed
        // instead.
        try {
            pricertlStr = Localize.getRegionPrice(StringUtil.stringToFloat(priceRtlStr));
        } catch (Exception e) {
            pricertlStr = Localize.getRegionPrice((float) entry.retailPrice);
        }

        try {
            pricesaleStr = wellFormPrice(StringUtil.stringToFloat(priceSaleStr));
        } catch (Exception e) {
            pricesaleStr = wellFormPrice((float) saleprice);
        }

        // The quantity goes into the quantity format as entry.qty. The sale format receives the
        // already formatted sale price string.
        String numStr = String.format(FPLocalize.getString(R.string.TXT_HC_PRICEFORMAT), entry.qty);
        String saleStr = String.format(FPLocalize.getString(R.string.TXT_HC_PRICEFORMAT_SALE), pricesaleStr);

        SpannableString retailprice[] = new SpannableString[3];
        retailprice[0] = new SpannableString(numStr);
        retailprice[1] = new SpannableString(pricertlStr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(0xff565555);
        // A string's indexOf itself is 0, so both spans cover the whole retail string.
        retailprice[1].setSpan(fcs, pricertlStr.indexOf(pricertlStr), pricertlStr.indexOf(pricertlStr) + pricertlStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();            // 删除线
        retailprice[1].setSpan(strikethroughSpan, pricertlStr.indexOf(pricertlStr), pricertlStr.indexOf(pricertlStr) + pricertlStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        retailprice[2] = new SpannableString(saleStr);
        ForegroundColorSpan saleColorSpan = new ForegroundColorSpan(0xfff31111);
        retailprice[2].setSpan(saleColorSpan, 0, saleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan saleBoldSpan = new StyleSpan(Typeface.BOLD);
        retailprice[2].setSpan(saleBoldSpan, 0, saleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return retailprice;
    }

    private void updatePriceTotal() {
    }

    /**
     * Checkout entry point for the button and the Next item. Nothing happens without a cart entry.
     * If the entry has no text, a dialog offers to open the text editor or to go on to doFinalize;
     * otherwise doFinalize runs at once. Exceptions, such as a missing activity, are only logged.
     */
    private void finaLize() {
        try {
            if (cartItem != null) {
                if (TextUtils.isEmpty(cartItem.getText())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.TXT_HC_WARNING_NO_TEXT_TITLE);
                    builder.setMessage(R.string.TXT_HC_WARNING_NO_TEXT).setPositiveButton(R.string.TXT_HC_ADD_TEXT,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
                                    intent.putExtra("templateId", templateID);
                                    getActivity().startActivityForResult(intent, 0);
                                }
                            }).setNegativeButton(R.string.common_checkout, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doFinalize(false);
                        }
                    });
                    builder.show();
                } else {
                    doFinalize(false);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Final checks before the return-address step, in this order: unedited server-default text, a
     * quantity of zero or less, and no network. Each check stops the flow with a dialog or a
     * toast. After that, photo uploads of other templates are cancelled, the card's cached bitmap
     * becomes the cart preview and the activity opens the return-address dialog.
     */
    private void doFinalize(boolean noEditTemplate) {
        // Runs before any check, so this template stays selected even when a warning stops the
        // flow.
        MDHolidayCardCart.getInstance().setSelectedCardItem(templateID);

        // Only text that is unchanged and still the server default triggers the prompt. The
        // Proceed button calls back with noEditTemplate true to skip this check on the second
        // pass.
        if (null != cartItem && !cartItem.isTextChanged() && cartItem.isDefaultTextForServer() && !noEditTemplate) {
            showNoEditWarnDlg(cartItem.getText());
            return;
        }

        // A quantity of zero or less means no price row was picked; initCtrlPricePicker shows the
        // hint in that case.
        if (cartItem != null && cartItem.getQuantity() <= 0) {
            showNoCountWarnDlg();
            return;
        }

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            return;
        }

        // Only this template's photo upload keeps running. Template ids are compared
        // case-insensitively, and entries with no photo item are skipped.
        for (MDHolidayCardCart.CardItem item : MDHolidayCardCart.getInstance().getItems()) {
            // 当前 template 不做处理
            if (item.getTemplateId().equalsIgnoreCase(templateID)) {
                continue;
            }

            MDHolidayCardCart.PhotoItem photoItem = item.getPhotoItem();

            if (photoItem != null) {
                MDHCUploadController.sharedController().cancelTask(photoItem.itemID);
            }
        }

        Bitmap cache = m_cardView.getCachedBmpOfView();
        MDHolidayCardCart.getInstance().setPreviewBitmap(cache);
        ((MDHolidayCardActivity) getActivity()).popupReturningAddressDialog();
    }

    /**
     * Shows a non-empty error as a long toast whether success is true or false. A null or empty
     * error shows nothing.
     */
    public void afterQueryOrderInfo(boolean success, String error) {
        if (success) {
            if (null != error && !error.isEmpty()) {
                SafeToast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        } else {
            if (null != error && !error.isEmpty()) {
                SafeToast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the price list below the tapped view. If the price texts are still empty, it first
     * fills them with entry 0 and stores that qty in the cart. Picking a row updates the texts and
     * the cart quantity, then closes the popup. Without a template or price entries, nothing
     * opens.
     */
    private void initPopWindow(final View view) {
        MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);

        if (t == null) {
            Log.e(TAG, "initDefaultDiecut--->template==null");
            return;
        }

        // 设置价格
        final MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceList(t.getOptionID(), m_last_diecutID);

        if (entries == null || entries.length <= 0) {
            Log.e(TAG, "initPopWindow--->entries==null!");
            return;
        }

        // Empty texts mean no price has been shown yet and the hint was visible, so entry 0
        // becomes the default choice.
        if (TextUtils.isEmpty(m_txt_price_0.getText()) && TextUtils.isEmpty(m_txt_price_1.getText()) && TextUtils.isEmpty(m_txt_price_1.getText())) {
            SpannableString[] tempvalus = formatPriceArray(entries[0]);
            m_txt_price_0.setText(tempvalus[0]);
            m_txt_price_1.setText(tempvalus[1]);
            m_txt_price_2.setText(tempvalus[2]);

            // The entry is fetched fresh from the cart rather than taken from cartItem.
            MDHolidayCardCart.CardItem cItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);

            if (cItem != null) {
                cItem.setQuantity(entries[0].qty);
            }

            updatePriceTotal();
            showPriceHint(false);
        }

        View listViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.md_popupwindow_holidaycard_pricepicker, null);
        final ListView listView = (ListView) listViewLayout.findViewById(R.id.list);
        ArrayAdapter<MDHolidayCardPriceTable.PriceEntry> adpt = new ArrayAdapter<MDHolidayCardPriceTable.PriceEntry>(getActivity(),
                R.layout.md_spinner_holidaycard_item, entries) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are recycled through convertView. New rows are forced to 46 dp high,
                // the same row height used to size the popup.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.md_spinner_holidaycard_item, parent, false);
                    AbsListView.LayoutParams para = (AbsListView.LayoutParams) convertView.getLayoutParams();
                    para.height = CommonUtils.dipToPixels(AppInfo.getApplication(), 46);
                    convertView.setLayoutParams(para);
                }

                MDHolidayCardPriceTable.PriceEntry entry = getItem(position);
                SpannableString[] valueStrings = formatPriceArray(entry);

                TextView txt_label0 = (TextView) convertView.findViewById(R.id.spinner_item_label_0);
                TextView txt_label1 = (TextView) convertView.findViewById(R.id.spinner_item_label_1);
                TextView txt_label2 = (TextView) convertView.findViewById(R.id.spinner_item_label_2);

                txt_label0.setText(valueStrings[0]);
                txt_label1.setText(valueStrings[1]);
                txt_label2.setText(valueStrings[2]);

                return convertView;

            }
        };
        listView.setAdapter(adpt);

        // 控制大小
        int popuHeight = CommonUtils.dipToPixels(AppInfo.getApplication(), 46) * entries.length + CommonUtils.dipToPixels(AppInfo.getApplication(), 20);

        // The popup height is capped at 60% of the screen height. For example, 5 entries give
        // 5×46+20 = 250 dp, which is kept unless the cap is smaller; 20 entries would give 940 dp,
        // cut down to the cap.
        int height_max = (int) (DeviceUtil.getScreenHeight(requireActivity()) * 0.6f);

        if (popuHeight > height_max) {
            popuHeight = height_max;
        }

        // 控制popupwindow
        final PopupWindow popupWindow = new PopupWindow(listViewLayout, view.getWidth() + CommonUtils.dipToPixels(AppInfo.getApplication(), 20),
                popuHeight);

        popupWindow.setContentView(listViewLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Hides the hint first, since picking a row means a price is now shown.
                showPriceHint(false);

                MDHolidayCardPriceTable.PriceEntry entrychild = entries[position];
                SpannableString[] tempvalus = formatPriceArray(entrychild);
                m_txt_price_0.setText(tempvalus[0]);
                m_txt_price_1.setText(tempvalus[1]);
                m_txt_price_2.setText(tempvalus[2]);

                MDHolidayCardCart.CardItem cItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);

                if (cItem != null) {
                    cItem.setQuantity(entries[position].qty);
                }

                updatePriceTotal();

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });

        // A background drawable together with outside touch lets a tap outside dismiss the popup.
        // Being focusable lets it receive key events such as Back.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_dropdown_panel_jallator));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The popup is 20 dp wider than the anchor and shifted 10 dp left, so it extends 10 dp
        // past each side of the anchor.
        popupWindow.showAsDropDown(view, -CommonUtils.dipToPixels(AppInfo.getApplication(), 10), 0);
    }

    /**
     * Returns the index of the first entry whose qty equals the cart quantity. It returns 0 if
     * none matches or if the template, price list or cart entry is missing. For example,
     * quantities 10, 25 and 50 with a cart quantity of 25 give 1, and a quantity of 30 gives 0.
     */
    private int getPricePickerIndexByQuantity(int qty) {
        int ret = 0;
        MDHolidayCardTemplate t = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateID);

        if (t == null) {
            Log.e(TAG, "initDefaultDiecut--->template==null");
            return 0;
        }

        // 设置价格
        final MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceList(t.getOptionID(), m_last_diecutID);

        if (entries == null || entries.length <= 0) {
            Log.e(TAG, "getPricePickerIndexByQuantity--->entries==null!");
            return 0;

        }

        if (cartItem == null) {
            Log.e(TAG, "getPricePickerIndexByQuantity--->cartItem==null!");
            return 0;
        }

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].qty == cartItem.getQuantity()) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    /**
     * 显示提示信息
     */
    private void showPhotoSelectedTipDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.TXT_HC_TIPPHOTOSELECTED).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // 只有一次提示的机会
            if (PersistData.instance().getBoolean("PhotoSelectedTip", true)) {
                // The stored flag defaults to true and is cleared right after the dialog is first
                // shown. Because the flag persists through PersistData, the tip does not appear
                // again.
                builder.show();
                PersistData.instance().putBoolean("PhotoSelectedTip", false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A plain OK dialog; doFinalize has already stopped the flow before calling it.
     */
    private void showNoCountWarnDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.TXT_HC_WARNING_NO_QUANTITY).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the warning text, a blank line and the current caption. Proceed runs doFinalize again
     * with noEditTemplate true, which skips this check. The neutral button opens the text editor
     * instead.
     */
    private void showNoEditWarnDlg(String txt) {
        try {
            String dlgTxt = FPLocalize.getString(R.string.TXT_HC_WARNING_TXT_EDIT) + "\n\n" + txt;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(dlgTxt).setPositiveButton(R.string.TXT_PROCEED, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doFinalize(true);
                }
            }).setNeutralButton(R.string.TXT_LOWRESOLUTION_WARNDLG_REVIEW, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), MDHolidayCardTextEditActivity.class);
                    intent.putExtra("templateId", templateID);
                    getActivity().startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows either the hint or the real price row, never both. Each view is looked up by id and
     * skipped if it is missing from the layout.
     */
    private void showPriceHint(boolean show) {
        View v_hint = m_rootView.findViewById(R.id.layout_price_hint);
        LinearLayout v_realview = (LinearLayout) m_rootView.findViewById(R.id.layout_price_realview);

        if (v_hint != null) {
            v_hint.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (v_realview != null) {
            v_realview.setVisibility(show ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Releases the card view's drawables and drops the reference. After this, the methods that
     * null-check m_cardView skip their work.
     */
    public void clearMemory() {
        if (m_cardView == null) {
            return;
        }

        unbindDrawables(m_cardView);
        m_cardView = null;
    }
}
