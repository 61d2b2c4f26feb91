/*
 * Shows a mug upsell editor: a two-page ViewPager with the editable front and back of the mug, two
 * small read-only thumbnails above it that switch pages, a row of colour circles, a quantity
 * picker and a continue button. All edits live in the MugItem that MugItemManager keeps for
 * templateId, so setTemplateId has to be called before onCreate, which already looks that item up.
 * Overlay bitmaps are fetched through MDResourceHelper and kept in upsellOverlayLru, keyed by URL
 * plus side. Picking a colour stores it on the MugItem, then rebuilds the page overlays through
 * updateCurrentOverlay and the thumbnails through initTopMugView. Continue runs doAddOrder, which
 * may show a warning dialog, and then procDoAddOrder writes the quantity into the selected cart
 * item; doRemoveOrder clears it again, and the MugItem is saved to file on pause and whenever the
 * screen is hidden.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockParam;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugColorType;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugColorOption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the upsell add/remove listener: procDoAddOrder registers this instance with
 * MDUpsellManager through setCleanChoseUpsellListener, and doRemoveOrder unregisters it by passing
 * null.
 */
public class MugFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    protected LinearLayout chooseQuantityLayout;
    protected AppCompatButton m_btn_addtoorder;
    /**
     * True once procDoAddOrder has stored a positive quantity, or when the screen opens from My
     * Deals with an existing mug upsell; doRemoveOrder sets it back to false. For photo mugs,
     * isEnableButton only changes the control states while this is false.
     */
    protected boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and consumed on the next onResume or onHiddenChanged(false),
     * so the removal runs when the screen is shown again instead of inside the manager callback.
     */
    protected boolean needRemoveOrder = false;

    protected List<MDProductFactory.MDSKUInfo> skuInfos;
    protected String templateId;
    private static final String TAG = "MugFragment";
    /**
     * One-shot suppression flag: handlers that open the photo picker or text editor set it to
     * false, so the next resume or hide skips resetting the page highlight and returning to page
     * 0. Whichever code skips the reset sets it back to true.
     */
    protected boolean needResetTopButton = true; // 从预览界面切换到Template列表后，需要刷新下顶部tab buttons
    /**
     * One-shot flag read in onHiddenChanged(false): while true, the colour buttons, overlays and
     * thumbnails are rebuilt. Caption edits and the warning dialog's back button clear it so the
     * return from text editing skips that rebuild once.
     */
    protected boolean needResetOverlay = true;

    protected LinearLayout frontMugLayout;
    protected LinearLayout backMugLayout;
    protected ViewGroup frontView;
    protected ViewGroup backView;

    /**
     * Page indices in pagerPreview and side indices for the overlay helpers; the BACK side always
     * has its overlay bitmap mirrored horizontally and its drawable rect flipped across the
     * template width.
     */
    public static final int FRONT = 0;
    public static final int BACK = 1;

    /**
     * Read-only thumbnails in the top bar. Both stay null until the runnables posted by
     * initTopButton run, and release sets them to null again, which is why every caller checks
     * them first.
     */
    protected MugView frontMugView;
    protected MugView backMugView;

    protected TextView front_txt;
    protected TextView bark_txt;
    protected TextView m_choose_quantity;
    protected TextView m_choose_quantity_text;
    protected TextView m_choose_quantity_name;
    protected RelativeLayout front_layout;
    protected RelativeLayout back_layout;
    protected RadioGroup radioGroup;
    protected RadioButton[] radioButtons;

    protected LinearLayout chooseBackLayout;

    protected LinearLayout selectColorLayout;
    protected LinearLayout selectPatternLayout;

    /**
     * Every colour circle built by the last initColorButton call, in option order. The click
     * handler walks it to deselect the others, and its size decides which row each new circle goes
     * into.
     */
    protected List<WDCircleColorButton> mWDCircleColorButtons = new ArrayList<>();
    /**
     * Row split for colour circles: a circle is added after the list already holds it, so sizes 1
     * to 6 go into selectPatternLayout and the 7th circle onward goes into selectColorLayout,
     * which is only made visible at that point.
     */
    protected static final int COLOR_LINE_COUNT = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mug's cart selection before any view exists; this runs before onCreateView,
        // which reads selectedCartItem.
        recoverSelectItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the MugItem so caption, colour, photo and quantity edits survive the fragment
        // being paused or destroyed.
        MugItemManager.getInstance().saveMugItemToFile(templateId);
    }

    @Override
    protected void release() {
        super.release();

        // Drops the pager adapter and the thumbnail views so their bitmaps can be collected.
        pagerAdapter = null;

        frontMugView = null;
        backMugView = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputes the enabled state, since captions may have been edited on another screen
        // while this one was paused.
        isEnableButton();

        // Runs a removal deferred by cleanSelectedUpsellItem, then clears the flag so it runs only
        // once.
        if (needRemoveOrder) {
            doRemoveOrder();

            needRemoveOrder = false;
        }


        // 刷新preview
        for (int i = 0; i < pagerPreview.getChildCount(); i++) {
            // Every pager child is expected to hold a RelativeLayout photo_view_layout whose first
            // child is the page's MugView; that view is refreshed for the current template.
            ViewGroup vg = (ViewGroup) pagerPreview.getChildAt(i);
            final MugView thumbView = (MugView) ((RelativeLayout) vg.findViewById(R.id.photo_view_layout)).getChildAt(0);
            if (thumbView != null) {
                thumbView.refreshTemplate(templateId);
            }
        }

        // Highlights the top button matching the pager's current page: page 0 boxes the front
        // label, page 1 the back label, and any other index leaves both alone.
        if (needResetTopButton) {
            int index = pagerPreview.getCurrentItem();
            switch (index) {
                case 0:
                    frontMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                    backMugLayout.setBackground(null);
                    break;
                case 1:
                    frontMugLayout.setBackground(null);
                    backMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                    break;
                default:
                    break;
            }
        } else {
            // The reset was skipped this time; the flag is re-armed so the next resume resets
            // normally.
            needResetTopButton = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) { // 进入预览界面
                for (int i = 0; i < pagerPreview.getChildCount(); i++) {
                    ViewGroup vg = (ViewGroup) pagerPreview.getChildAt(i);
                    final MugView thumbView = (MugView) ((RelativeLayout) vg.findViewById(R.id.photo_view_layout)).getChildAt(0);
                    if (thumbView != null) {
                        thumbView.refreshTemplate(templateId);
                    }
                }

                // The thumbnails are refreshed separately because they sit outside the pager and
                // are not reached by the loop above.
                if (frontMugView != null) {
                    frontMugView.refreshTemplate(templateId);
                }
                if (backMugView != null) {
                    backMugView.refreshTemplate(templateId);
                }
                // Re-reads the cart selection on every return to the screen, because a cart item
                // may have been added or replaced while the screen was hidden.
                recoverSelectItem();

                isEnableButton();

                if (needRemoveOrder) {
                    doRemoveOrder();

                    needRemoveOrder = false;
                }
                MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
                MugTemplate mugTemplate = mugItem.getLayoutTemplate();
                // Label rule: a stored quantity above 1 picks the plural string, otherwise the
                // singular, and text-only templates use the _2 variants. For example, quantity 3
                // on a text-only mug shows TXT_MUGS_2, and quantity 0 or 1 on a photo mug shows
                // TXT_MUG.
                m_choose_quantity_text.setText(mugItem.getQuantity(m_frameSKU.getKey()) > 1 ? (mugTemplate.isTextOnly() ? R.string.TXT_MUGS_2 : R.string.TXT_MUGS) : (mugTemplate.isTextOnly() ? R.string.TXT_MUG_2 : R.string.TXT_MUG));
                // A stored quantity of 0 (nothing chosen yet) is shown as 1, so the label always
                // holds a positive integer that the quantity dialog and procDoAddOrder can parse.
                m_choose_quantity.setText(String.valueOf(mugItem.getQuantity(m_frameSKU.getKey()) == 0 ? 1 : mugItem.getQuantity(m_frameSKU.getKey())));
                if (needResetOverlay) {
                    refreshRadioButton();
                } else {
                    needResetOverlay = true;
                }
            } else { // 离开当前界面
                if (needResetTopButton) {
                    // When leaving, after a 300 ms delay the pager goes back to the front page and
                    // its label is highlighted. The try/catch covers views being gone by the time
                    // the delay ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                frontMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                                backMugLayout.setBackground(null);
                                pagerPreview.setCurrentItem(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                } else {
                    needResetTopButton = true;
                }
                // Saves on hide as well as on pause, because switching fragments with hide does
                // not pause this one.
                MugItemManager.getInstance().saveMugItemToFile(templateId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getContentView() {
        return R.layout.md_fragment_upsell_mug;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without valid product info no view is created at all, so none of the fields below get
        // assigned.
        if (!checkProductInfo()) {
            return null;
        }
        m_rootView = inflater.inflate(getContentView(), container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        front_layout = m_rootView.findViewById(R.id.front_layout);
        back_layout = m_rootView.findViewById(R.id.back_layout);

        frontMugLayout = m_rootView.findViewById(R.id.front_mug_layout);
        backMugLayout = m_rootView.findViewById(R.id.back_mug_layout);

        frontView = m_rootView.findViewById(R.id.front_view_stub);
        backView = m_rootView.findViewById(R.id.back_view_stub);

        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        radioGroup = m_rootView.findViewById(R.id.layout_frame_buttons);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_choose_quantity_name = (TextView) m_rootView.findViewById(R.id.choose_quantity_name);
        m_btn_addtoorder = (AppCompatButton) m_rootView.findViewById(R.id.button_purchase);
        front_txt = m_rootView.findViewById(R.id.front_txt);
        bark_txt = m_rootView.findViewById(R.id.back_txt);

        chooseBackLayout = m_rootView.findViewById(R.id.choose_back_layout);
        selectColorLayout = m_rootView.findViewById(R.id.select_color_layout);
        selectPatternLayout = m_rootView.findViewById(R.id.select_pattern_layout);
        // LruCache counts entries here, since sizeOf is not overridden. Each overlay URL can take
        // up to four entries: two sides times the two key forms, '+=+' for thumbnails and '+++'
        // for pages. For example, 3 stored overlays give room for 12 bitmaps, and an empty overlay
        // map falls back to 10.
        upsellOverlayLru = new LruCache<String, Bitmap>(PreferencesRepository.getInstance().getMugOverlays().size() <= 0 ? 10 : PreferencesRepository.getInstance().getMugOverlays().size() * 4);
        // Order matters: the adapter must exist before the colour buttons can trigger
        // updateCurrentOverlay. initTopButton only posts its work, so initTopMugView reads
        // m_frameSKU through getOverlayUrl after this method has chosen it below.
        initPageView();
        initColorButton();
        initTopButton();
        MDUpsellManager.getInstance().getProductInfo();
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();

        String defKey = null;
        // Coming from My Deals with a mug already in the cart, the first upsell cart item is
        // reused: its first frame key becomes the SKU key, its stored quantity fills the label,
        // and the screen starts in the added state.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG).size() > 0) {
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            defKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.MUG).get(0);
            m_choose_quantity.setText(selectedCartItem.getFrameUpsellQuantity(defKey) + "");
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            defKey = MDUpsellManager.getInstance().getDefKey();
        }
        // Picks the SKU whose key equals defKey; if several match, the last one wins, and if none
        // match, m_frameSKU is left unchanged.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (defKey != null && !defKey.isEmpty() && defKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }

        // Deeplink entries hide the quantity selector and its spacer; all other entries show both.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            chooseQuantityLayout.setVisibility(View.GONE);
            m_rootView.findViewById(R.id.space_view).setVisibility(View.GONE);
        } else {
            m_rootView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
            chooseQuantityLayout.setVisibility(View.VISIBLE);
        }


        /**底部choose quantity和数量**/
        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        // Without a template, the quantity and continue listeners are never attached, so the
        // screen stays display-only.
        if (mugTemplate == null) {
            return m_rootView;
        }

        final MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (mugItem != null) {
            m_choose_quantity_text.setText(mugItem.getQuantity(m_frameSKU.getKey()) > 1 ? (mugTemplate.isTextOnly() ? R.string.TXT_MUGS_2 : R.string.TXT_MUGS) : (mugTemplate.isTextOnly() ? R.string.TXT_MUG_2 : R.string.TXT_MUG));
            m_choose_quantity.setText(String.valueOf(mugItem.getQuantity(m_frameSKU.getKey()) == 0 ? 1 : mugItem.getQuantity(m_frameSKU.getKey())));
        } else {
            m_choose_quantity_text.setText(mugTemplate.isTextOnly() ? R.string.TXT_MUG_2 : R.string.TXT_MUG);
            m_choose_quantity.setText(String.valueOf(1));
        }

        // The dialog starts from the number currently shown, and its result updates the number,
        // the singular/plural label and the MugItem quantity for the current SKU key together, so
        // all three stay in sync.
        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String type) {
                        m_choose_quantity.setText(count + "");
                        if (count > 1) {
                            m_choose_quantity_text.setText(mugTemplate.isTextOnly() ? R.string.TXT_MUGS_2 : R.string.TXT_MUGS);
                        } else {
                            m_choose_quantity_text.setText(mugTemplate.isTextOnly() ? R.string.TXT_MUG_2 : R.string.TXT_MUG);
                        }
                        MugItemManager.getInstance().getMugItem(templateId).setQuantity(m_frameSKU.getKey(), count);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        m_btn_addtoorder.setText(R.string.commmon_continue);
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means nothing was added, either because there is no MugItem or
                // because the warning dialog is up; that dialog's Proceed button adds the order
                // and navigates on its own.
                if (doAddOrder()) {
                    ((MDUpsellTemplateActivity) getActivity()).GotoNext();
                }
            }
        });
        return m_rootView;
    }

    protected void initPageView() {
        // The adapter builds the front and back pages for this template; their content is filled
        // later through initOverlayControls.
        pagerAdapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(this, templateId);
        pagerPreview.setAdapter(pagerAdapter);
        pagerPreview.setBackgroundColor(0xff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);

        // Replaces the sliding animation with a cross-fade where both pages stay in place; see
        // FadeInOutTransformer.
        pagerPreview.setPageTransformer(true, new FadeInOutTransformer());
        // Posted with a short delay so the first page is selected after the adapter has created
        // its pages; the null check covers the pager being gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pagerPreview != null) {
                    pagerPreview.setCurrentItem(0);
                }
            }
        }, 10);

        pagerPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight box to the selected side's top label and reloads that page's
                // photo.
                switch (position) {
                    case FRONT:
                        frontMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                        backMugLayout.setBackground(null);
                        break;
                    case BACK:
                        frontMugLayout.setBackground(null);
                        backMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
                        break;
                }
                refreshViewPagerItemView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page switches, including those triggered by the top labels, animate over a fixed 500 ms.
        setViewPagerScrollSpeed(pagerPreview, 500);
    }

    protected void initTopButton() {
        // Deferred until the container is attached, so initTopMugView can read its width and
        // height for the fit-centre sizing.
        frontView.post(new Runnable() {
            @Override
            public void run() {
                frontMugView = initTopMugView(frontView, FRONT);
            }
        });
        // Underlines the front and back labels, which act as tab buttons through the click
        // listeners below.
        front_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        front_txt.getPaint().setAntiAlias(true);//抗锯齿

        backView.post(new Runnable() {
            @Override
            public void run() {
                backMugView = initTopMugView(backView, BACK);
            }
        });
        bark_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bark_txt.getPaint().setAntiAlias(true);

        // Tapping a label selects its page; onPageSelected then moves the highlight and refreshes
        // the photo.
        front_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerPreview.setCurrentItem(0);
            }
        });

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerPreview.setCurrentItem(1);
            }
        });
    }

    @Override
    public Bitmap getPreviewBitmap(View viewToScreenShot, HashMap<View, Integer> capGravityLookup) {
        // The passed-in view is always replaced by the adapter's front page, and no gravity lookup
        // is passed on. Default captions are hidden only for the capture and made visible again
        // afterwards.
        viewToScreenShot = ((MDBaseUpsellFragment.TemplateImagePagerAdapter) pagerAdapter).getFrontView();
        handleTextVisibilityBeforeScreenShot(viewToScreenShot, false);
        Bitmap bitmap = super.getPreviewBitmap(viewToScreenShot, null);
        handleTextVisibilityBeforeScreenShot(viewToScreenShot, true);
        return bitmap;
    }

    /**
     * Walks the view tree recursively. Only MyTextView leaves tagged "editText" are touched, and
     * only when every caption still has its default text, so untouched placeholder captions never
     * show in the captured bitmap.
     */
    private void handleTextVisibilityBeforeScreenShot(View viewToScreenShot, boolean visible) {
        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (viewToScreenShot == null) {
            return;
        }

        if (viewToScreenShot instanceof ViewGroup) {
            ViewGroup mView = (ViewGroup) viewToScreenShot;
            int count = mView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mView.getChildAt(i);
                handleTextVisibilityBeforeScreenShot(view, visible);
            }
        } else if (viewToScreenShot instanceof MyTextView) {
            if (viewToScreenShot.getTag() == null) {
                return;
            }
            if (!String.valueOf(viewToScreenShot.getTag()).equals("editText")) {
                return;
            }
            if (mugItem.isAllDefaultCaption()) {
                viewToScreenShot.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected MugView initTopMugView(ViewGroup vg, final int index) {

        // A fixed 1*1 size description gives the template whose original size and drawable rect
        // position the thumbnail overlay.
        final PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105), MDUpsellManager.getInstance().getProductInfo().getType());
        final FrameLayout templateContainer = (FrameLayout) vg.findViewById(R.id.template_container);

        final ProgressBar pb = getProgressBar(vg);
        final ImageView photoOverlay = (ImageView) vg.findViewById(R.id.photo_overlay);
        final RelativeLayout body = (RelativeLayout) vg.findViewById(R.id.photo_view_layout);
        // The container stays invisible behind a progress bar until the overlay bitmap is
        // available, either from the cache or from the load callback.
        templateContainer.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        photoOverlay.getLayoutParams().width = templateContainer.getWidth();
        photoOverlay.getLayoutParams().height = templateContainer.getHeight();
        photoOverlay.setImageBitmap(null);

        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final String overlayUrl = getOverlayUrl();
        // The tag records which URL this view expects. A load that completes after the colour has
        // changed again fails the equals check below and is dropped, so a stale overlay never
        // replaces a newer one.
        photoOverlay.setTag(overlayUrl);
        if (upsellOverlayLru.get(overlayUrl + "+=+" + index) == null) {
            final MDResourceHelper.OnImageLoadedListener listener = new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                    if (loadedBitmap != null) {
                        if (overlayUrl.equals(photoOverlay.getTag().toString())) {
                            templateContainer.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                            try {
                                // The back thumbnail is mirrored horizontally and scaled to 0.6 on
                                // both axes, and it gets an opaque black body background while the
                                // front gets white. For example, a 1000x800 overlay becomes a
                                // mirrored 600x480 bitmap.
                                if (index == BACK) {
                                    // 镜像翻转
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1f, 1f);
                                    matrix.postScale(0.6f, 0.6f);
                                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                                            loadedBitmap.getHeight(), matrix, true);
                                    body.setBackgroundColor(0xff000000);
                                } else {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(0.6f, 0.6f);
                                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                                            loadedBitmap.getHeight(), matrix, true);
                                    body.setBackgroundColor(0xffffffff);
                                }

                            } catch (Exception e) {
                                // On any failure the same transform is tried once more after a
                                // garbage collection request; an exception from the retry is not
                                // caught here.
                                e.printStackTrace();
                                System.gc();
                                if (index == BACK) {
                                    // 镜像翻转
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1f, 1f);
                                    matrix.postScale(0.6f, 0.6f);
                                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                                            loadedBitmap.getHeight(), matrix, true);
                                    body.setBackgroundColor(0xff000000);
                                } else {
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(0.6f, 0.6f);
                                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                                            loadedBitmap.getHeight(), matrix, true);
                                    body.setBackgroundColor(0xffffffff);
                                }
                            }
                            photoOverlay.setImageBitmap(loadedBitmap);
                            if (upsellOverlayLru != null) {
                                // The cache holds the already scaled and mirrored bitmap, so a
                                // cache hit sets it directly without transforming again.
                                upsellOverlayLru.put(overlayUrl + "+=+" + index, loadedBitmap);
                            }
                        }
                    }
                }
            };
            MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(template.originalWidth, template.originalHeight),
                    listener);
        } else {
            templateContainer.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            photoOverlay.setImageBitmap(upsellOverlayLru.get(overlayUrl + "+=+" + index));
        }

        // 扩大画布
        RectF originalRect = new RectF(template.originalDrawableRect);
        // The drawable rect grows by 6 on the left and right, 2 at the top and 12 at the bottom,
        // adding 12 to the width and 14 to the height. For example, (100,50,500,450) becomes
        // (94,48,506,462), which is 412x414.
        originalRect.left -= 6;
        originalRect.top -= 2;
        originalRect.right += 6;
        originalRect.bottom += 12;
        RectF displayRegionRect = new RectF(originalRect);
        if (index == BACK) {
            // For the back side the grown rect is flipped across the template width. With
            // originalWidth 800 and the right edge at 506, the left edge becomes 294 and the right
            // edge 294 + 412 = 706.
            displayRegionRect.left = template.originalWidth - originalRect.right;
            displayRegionRect.right = displayRegionRect.left + originalRect.width();
        }
        // 等比缩放
        float ratio = CommonUtils.getScaleForFitCenter((float) vg.getWidth(), vg.getHeight(), template.originalWidth, template.originalHeight);

        // topX and topY centre the scaled template inside the container. For example, with ratio
        // 0.5, a 400-wide container and an 800-wide template, topX is (400 - 400) / 2 = 0.
        float topX = (vg.getWidth() - template.originalWidth * ratio) / 2;
        float topY = (vg.getHeight() - template.originalHeight * ratio) / 2;

        FrameLayout.LayoutParams mugViewParams = new FrameLayout.LayoutParams(
                (int) (displayRegionRect.width() * ratio), (int) (displayRegionRect.height() * ratio));
        // The body is placed at the scaled rect's position plus the centring offset, and sized to
        // the scaled rect, so the mug view lines up with the printable area of the overlay.
        mugViewParams.leftMargin = (int) (displayRegionRect.left * ratio + topX);
        mugViewParams.topMargin = (int) (displayRegionRect.top * ratio + topY);
        mugViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 设置位置
        body.setLayoutParams(mugViewParams);

        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        MugView mugView = null;
        if (mugTemplate != null) {
            // Read-only MugView for the thumbnail. The body is emptied first so it holds a single
            // MugView; null is returned when the template is missing, and callers keep that null.
            mugView = MugViewManager.getInstance().getView(getActivity(), mugTemplate,
                    mugViewParams.width, mugViewParams.height,
                    new MugView.MugViewFlag(false, true, false, false), null);
            mugView.setEditable(false);
            mugView.enableTouch(false);
            mugView.setEnabled(false);
            body.removeAllViews();
            body.addView(mugView);
        }

        return mugView;
    }

    protected String getOverlayUrl() {
        // Starts from the SKU's frame URL and switches to the overlay stored for the mug's colour.
        // An unknown colour id gives a null map value, which fails the isEmpty check and falls
        // back to the SKU URL. m_frameSKU must already be set.
        String overlayUrl = m_frameSKU.getFrameLUrl();
        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (mugItem != null) {
            // color_id是否有匹配的背景图片，若没有，还是获取默认的背景图
            if (!TextUtils.isEmpty(mugItem.getColor())) {
                overlayUrl = PreferencesRepository.getInstance().getMugOverlays().get(mugItem.getColor());
            }
            if (TextUtils.isEmpty(overlayUrl)) {
                overlayUrl = m_frameSKU.getFrameLUrl();
            }
        }
        return overlayUrl;
    }

    protected void initColorButton() {
        // The colour description stays hidden unless the template offers more than one colour
        // option.
        m_rootView.findViewById(R.id.text_color_mug_desc).setVisibility(View.GONE);
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }
        // Rebuilds both rows from scratch, so repeated calls, as in refreshRadioButton, never
        // duplicate circles.
        mWDCircleColorButtons.clear();

        chooseBackLayout.setVisibility(View.VISIBLE);

        selectColorLayout.removeAllViews();
        selectPatternLayout.removeAllViews();
        selectColorLayout.setVisibility(View.GONE);
        ArrayList<MugColorOption> mugColorOptions = mugTemplate.getColorOptions();
        if (mugColorOptions != null && mugColorOptions.size() > 1) {
            final MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
            if (mugItem == null) {
                return;
            }
            m_rootView.findViewById(R.id.text_color_mug_desc).setVisibility(View.VISIBLE);

            for (MugColorOption mugColorOption : mugColorOptions) {

                LinearLayout priceLayout = new LinearLayout(getActivity());
                priceLayout.setGravity(Gravity.CENTER);
                // Each slot is a sixth of the screen width minus 100 dp. On a 1080 px screen at
                // density 3, that is (1080 - 300) / 6 = 130 px: tablets use fixed 60 dp circles,
                // PHONE_1x2 devices use 130 px circles, and all others use (int)(130 * 0.9) = 117
                // px circles.
                int viewMinWidth = (CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dipToPixels(getActivity(), 100)) / 6;
                final LinearLayout.LayoutParams layoutParams;
                LinearLayout.LayoutParams radioParams;
                if (CommonUtils.isPossibleTabletDevice(AppInfo.getApplication())) {
                    int tabletButtonSize = CommonUtils.dipToPixels(getActivity(), 60);
                    layoutParams = new LinearLayout.LayoutParams(viewMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioParams = new LinearLayout.LayoutParams(tabletButtonSize, tabletButtonSize);
                } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                    layoutParams = new LinearLayout.LayoutParams(viewMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioParams = new LinearLayout.LayoutParams(viewMinWidth, viewMinWidth);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(viewMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioParams = new LinearLayout.LayoutParams((int) (viewMinWidth * 0.9f), (int) (viewMinWidth * 0.9f));
                }
                priceLayout.setOrientation(LinearLayout.VERTICAL);
                // The colour id must be on the layout before initPrice runs, because initPrice
                // reads it back from the tag to find this colour's price.
                priceLayout.setTag(mugColorOption.color_id);

                final TextView priceView = initPrice(priceLayout);

                String colorStr = mugColorOption.display_color;
                final WDCircleColorButton colorButton = new WDCircleColorButton(this.getContext(), CommonUtils.colorWithHexString(colorStr));
                colorButton.setTag(mugColorOption);
                // Selecting a circle shows its own price, deselects every other circle and hides
                // the price text stored at child index 1 of each circle's parent. It then stores
                // the colour id on the MugItem and rebuilds the page overlays and both thumbnails
                // for the new colour.
                colorButton.setOnClickListener(view -> {
                    try {
                        WDCircleColorButton thisBtn = (WDCircleColorButton) view;
                        thisBtn.setSelected(true);
                        if (priceView != null) {
                            priceView.setVisibility(View.VISIBLE);
                        }
                        for (WDCircleColorButton circleColorButton : mWDCircleColorButtons) {
                            if (view != circleColorButton) {
                                circleColorButton.setSelected(false);
                                if (circleColorButton.getParent() != null && ((ViewGroup) circleColorButton.getParent()).getChildAt(1) != null) {
                                    ((ViewGroup) circleColorButton.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        mugItem.setColor(((MugColorOption) thisBtn.getTag()).color_id);

                        // 更新缩略图
                        updateCurrentOverlay(true);
                        frontMugView = initTopMugView(frontView, FRONT);
                        backMugView = initTopMugView(backView, BACK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                mWDCircleColorButtons.add(colorButton);
                priceLayout.addView(colorButton, radioParams);
                if (priceView != null) {
                    priceLayout.addView(priceView);
                }
                // The list is checked after the add, so the first six circles fill the pattern row
                // and the rest overflow into the colour row.
                if (mWDCircleColorButtons.size() < COLOR_LINE_COUNT) {
                    selectPatternLayout.addView(priceLayout, layoutParams);
                } else {
                    selectColorLayout.setVisibility(View.VISIBLE);
                    selectColorLayout.addView(priceLayout, layoutParams);
                }

                // Preselects the circle matching the stored colour. Its price is shown only when
                // showDefaultPriceText allows it and the mug already has at least one photo.
                if (mugItem.getColor() != null && TextUtils.equals(mugItem.getColor(), mugColorOption.color_id)) {
                    colorButton.setSelected(true);
                    if (showDefaultPriceText(mugTemplate.getColorDefault(), mugColorOption.color_id) && (priceView != null && mugItem.getPhotos().size() > 0)) {
                        priceView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (mWDCircleColorButtons.size() <= 1) {
                selectPatternLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hook: always true here; a subclass may override it to hide the price under the default
     * colour.
     */
    protected boolean showDefaultPriceText(String defColor, String colorId) {
        return true;
    }

    protected TextView initPrice(ViewGroup vg) {
        TextView priceView = new AppCompatTextView(getActivity());

        LinearLayout.LayoutParams tParms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        priceView.setMaxLines(1);

        // The price text auto-sizes uniformly between 8 and 18 sp in 1 sp steps on a single line,
        // so long localized prices shrink instead of wrapping.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(priceView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceView, 8, 18, 1,
                TypedValue.COMPLEX_UNIT_SP);

        priceView.setGravity(Gravity.CENTER);
        priceView.setVisibility(View.INVISIBLE);
        priceView.setLayoutParams(tParms);
        String colorId = (String) vg.getTag();

        // The price differences are always read from the first SKU, whichever SKU is selected,
        // under keys of the form "price_" plus the colour id.
        JSONObject prices = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getPriceDiff();

        if (prices != null) {
            // A missing key yields -1. A price of 0 shows nothing for NORMAL_DEALS and
            // DEALS_FROM_DRAWER and the free label otherwise; a negative price shows nothing; a
            // positive price shows "+" and the regional price, so price_red = 5 gives "+" followed
            // by getRegionPrice(5). If the JSON is null, the text stays empty.
            int price = prices.optInt("price_" + colorId, -1);
            if (price == 0) {
                if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_DEALS
                        || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.DEALS_FROM_DRAWER) {
                    priceView.setText("");
                } else {
                    priceView.setText(R.string.TXT_FREE);
                    priceView.setTextColor(ContextCompat.getColor(getActivity(), R.color.shamrock_black_price));
                }
            } else if (price < 0) {
                priceView.setText("");
            } else {
                String regionPrice = Localize.getRegionPrice(price);
                priceView.setText("+" + regionPrice);
                priceView.setTextColor(ContextCompat.getColor(getActivity(), R.color.shamrock_black_price));
            }
        }

        return priceView;
    }

    protected void initRadioButton() {
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }
        radioGroup.removeAllViews();

        ArrayList<MugColorOption> mugColorOptions = mugTemplate.getColorOptions();
        if (mugColorOptions != null && mugColorOptions.size() > 1) {
            final MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
            if (mugItem == null) {
                return;
            }
            // Builds one radio button per colour option, with ids 100000 + i, each tagged with its
            // colour id and checked when that id equals the stored colour.
            radioButtons = new RadioButton[mugColorOptions.size()];

            for (int i = 0; i < mugColorOptions.size(); i++) {
                MugColorOption mugColorOption = mugColorOptions.get(i);
                String color_id = mugColorOption.color_id;

                final RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setId(100000 + i);
                radioButton.setTag(color_id);
                radioButton.setChecked(color_id.equals(mugItem.getColor()));
                radioButton.setText(mugItem.getColorOption_ButtonCaption(color_id));
                radioButton.setBackgroundResource(R.drawable.md_btn_radio_default_holo_light);
                radioButton.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.md_button_text_color));
                radioButton.setMinHeight(CommonUtils.dipToPixels(getActivity(), 40));
                radioButton.setMinWidth(CommonUtils.dipToPixels(getActivity(), 70));
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setButtonDrawable(null);
                radioButton.setPadding(CommonUtils.dipToPixels(getActivity(), 5), CommonUtils.dipToPixels(getActivity(), 5),
                        CommonUtils.dipToPixels(getActivity(), 5), CommonUtils.dipToPixels(getActivity(), 5));
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Only the newly checked button acts: it stores its colour id, then
                            // rebuilds the page overlays and both thumbnails.
                            mugItem.setColor(radioButton.getTag().toString());
                            // 更新缩略图
                            updateCurrentOverlay(true);
                            frontMugView = initTopMugView(frontView, FRONT);
                            backMugView = initTopMugView(backView, BACK);
                        }
                    }
                });

                // Buttons share the width equally with weight 1.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                radioGroup.addView(radioButton, layoutParams);

                radioButtons[i] = radioButton;

                // 添加空隙
                if (mugColorOptions.size() - i != 1) {
                    // A 0.1-weight space goes between buttons but not after the last one, so 3
                    // options give button, space, button, space, button.
                    Space space = new Space(getActivity());
                    RadioGroup.LayoutParams spaceLayout = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
                    radioGroup.addView(space, spaceLayout);
                }
            }

            // The colour type defaults to all when there is no McShamRock parameter. White or
            // black hides the group with INVISIBLE, which keeps its layout space; any other type
            // shows it.
            MugColorType mugColorType = MugColorType.all;
            McShamRockParam shamRockParam = McShamRockDataHelper.getInstance().getMcShamRockParam();
            if (shamRockParam != null) {
                mugColorType = shamRockParam.getMugColorType();
            }
            if (mugColorType == MugColorType.white) {
                radioGroup.setVisibility(View.INVISIBLE);
            } else if (mugColorType == MugColorType.black) {
                radioGroup.setVisibility(View.INVISIBLE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void refreshRadioButton() {
        // Rebuilds the colour circles rather than radio buttons, then reloads the page overlays
        // and both thumbnails for the current colour.
        initColorButton();
        // 更新缩略图
        updateCurrentOverlay(true);
        frontMugView = initTopMugView(frontView, FRONT);
        backMugView = initTopMugView(backView, BACK);
    }

    protected void recoverSelectItem() {
        // With no MugItem the manager's selection is cleared, selectedCartItem becomes null, and
        // neither the temp item nor the special cart item is touched.
        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (mugItem == null) {
            MDUpsellManager.getInstance().cleanSelectedItem();
            selectedCartItem = null;
            return;
        }
        // Only the MugItem's first cart item is restored. When the manager's stored selection is
        // null, the cart item itself is used, and it is added to the cart.
        MDCart.MDCartItem cartItem = mugItem.getCartItem(0);
        if (cartItem == null) {
            MDUpsellManager.getInstance().cleanSelectedItem();
            selectedCartItem = null;
        } else {
            MDUpsellManager.getInstance().setSelectedCartItem(cartItem);
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
            if (selectedCartItem == null) {
                selectedCartItem = cartItem;
            }

            MDCart.getInstance().addItem(cartItem);
        }
        // Called whenever a MugItem exists, even when selectedCartItem ended up null.
        MDCart.getInstance().addTempItem(selectedCartItem);

        // Text-only mugs have no user photo, so this step may create a cart item from the
        // template's sample image.
        createSpecialCartItem();
    }

    protected void showNoEditWarnDlg() {
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }

        // The warning text differs for text-only templates and photo templates.
        int warningContentId;
        if (mugTemplate.isTextOnly()) {
            warningContentId = R.string.TXT_MUG_TEXT_ONLY_WARNING_TXT_EDIT;
        } else {
            warningContentId = R.string.TXT_MUG_WARNING_TXT_EDIT;
        }

        try {
            // Proceed adds the order with the default captions and moves to the next step; this is
            // the only path where an all-default mug is added.
            AlertDialog dlg = new AlertDialog.Builder(getActivity())
                    .setMessage(warningContentId)
                    .setPositiveButton(R.string.TXT_PROCEED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            procDoAddOrder();
                            ((MDUpsellTemplateActivity) getActivity()).GotoNext();
                        }
                    })
                    .setNegativeButton(mugTemplate.isTextOnly() ? R.string.TXT_OK : R.string.TXT_BACK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Going back to edit text must not reset the overlay or page on
                            // return, so both one-shot flags are cleared first.
                            needResetOverlay = false;
                            needResetTopButton = false;
                            // Opens the editor on the first caption not edited locally, and only
                            // when the template has caption slots; otherwise the empty slot name
                            // is passed.
                            String slotName = "";
                            MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
                            MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
                            if (mugItem != null && mugTemplate != null && mugTemplate.getCaptionSlots().size() > 0) {
                                for (MugCaption mugCaption : mugItem.getTexts()) {
                                    if (!mugCaption.isLocalEdited()) {
                                        slotName = mugCaption.getSlotName();
                                        break;
                                    }
                                }
                            }
                            ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId, pagerPreview.getCurrentItem(), slotName);
                            dialog.dismiss();
                        }
                    })
                    .create();
            // The button colours are set after show, because the dialog's buttons exist only once
            // it is shown.
            dlg.show();
            (dlg.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(getResources().getColor(R.color.colorPrimary));
            (dlg.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshViewPagerItemView(int position) {
        try {
            for (int i = 0; i < pagerPreview.getChildCount(); i++) {
                ViewGroup vg = (ViewGroup) pagerPreview.getChildAt(i); // 获取ViewPager中的单个View
                MugView view = (MugView) ((RelativeLayout) vg.findViewById(R.id.photo_view_layout)).getChildAt(0);
                // Finds the page whose MugView tag equals the position (initOverlayControls tags
                // each page with its index) and reloads only that page's photo. A child without a
                // MugView throws, and the catch below absorbs it.
                if (view.getTag() != null && Integer.parseInt(("" + view.getTag())) == position) {
                    view.refreshPhoto(false, null);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    protected void isEnableButton() {
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (mugItem != null && mugTemplate != null) {
            // True when at least one caption has been edited locally.
            boolean b = false;
            for (MugCaption mugCaption : mugItem.getTexts()) {
                if (mugCaption.isLocalEdited()) {
                    b = true;
                    break;
                }
            }
            // Text-only mugs enable the quantity controls, the continue button and checkout only
            // after a caption edit.
            if (mugTemplate.isTextOnly()) {
                m_choose_quantity.setEnabled(b);
                m_choose_quantity_text.setEnabled(b);
                m_choose_quantity_name.setEnabled(b);
                chooseQuantityLayout.setEnabled(b);
                m_btn_addtoorder.setEnabled(b);
                this.iUpsellAddAndRemoveListener.checkoutEnable(b);
            } else if (!isAddOrder) {
                m_choose_quantity.setEnabled(selectedCartItem != null);
                m_choose_quantity_text.setEnabled(selectedCartItem != null);
                m_choose_quantity_name.setEnabled(selectedCartItem != null);
                chooseQuantityLayout.setEnabled(selectedCartItem != null);
                m_btn_addtoorder.setEnabled(selectedCartItem != null);
                this.iUpsellAddAndRemoveListener.checkoutEnable(selectedCartItem == null ? false : true);
            }
        }
    }

    protected void setViewPagerScrollSpeed(ViewPager pager, int durationMillis) {
        try {
            // Swaps ViewPager's private mScroller field for a ViewPagerScroller with an
            // accelerating interpolator. If the field is missing or inaccessible, the exception is
            // printed and the default scroll speed stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(pager.getContext(), new AccelerateInterpolator());
            mScroller.set(pager, scroller);
            scroller.setDuration(durationMillis);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroller that uses mDuration for every scroll. mDuration is 0 until setDuration is called.
     */
    public static class ViewPagerScroller extends Scroller {
        protected int mDuration;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also takes the fixed duration instead of Scroller's default.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Cross-fade transformer: each page is kept at the same on-screen spot and only its alpha and
     * visibility change with position.
     */
    public static class FadeInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Reset, fade and visibility run in this order, so each transform starts from neutral
            // values.
            onPreTransform(view, position);
            onTransform(view, position);
            onPostTransform(view, position);
        }

        protected void onPreTransform(View view, float position){
            final float width = view.getWidth();

            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            // With paging disabled, the translation cancels ViewPager's horizontal offset, keeping
            // the page in place.
            view.setTranslationX(isPagingEnabled() ? 0f : -width * position);

            if (hideOffscreenPages()) {
                // Offscreen hiding is on, so pages at -1 or beyond and at 1 or beyond start fully
                // transparent.
                view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setAlpha(1.0f);
            }
        }

        protected void onTransform(View view, float position) {
            // The translation is set again here, so pages stay in place even if isPagingEnabled is
            // overridden to return true.
            view.setTranslationX(view.getWidth() * -position);

            // Alpha is 1 - |position|, so a page at position 0.25 shows at 0.75 and one at -0.5 at
            // 0.5.
            if (position <= -1.0f || position >= 1.0f) {
                view.setAlpha(0.0f);
            } else if (position == 0.0f) {
                view.setAlpha(1.0f);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                view.setAlpha(1.0f - Math.abs(position));
            }
        }

        protected void onPostTransform(View view, float position) {
            // Pages within 0.99 of the centre are visible and others INVISIBLE; for example, 0.995
            // is hidden, so a page that has almost faded out no longer takes touches.
            if (position > -0.99f && position < 0.99f) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Hook: false means pages are pinned in place by onPreTransform.
         */
        protected boolean isPagingEnabled() {
            return false;
        }

        protected boolean hideOffscreenPages() {
            return true;
        }
    }

    @Override
    public boolean doAddOrder() {
        // No MugItem means there is nothing to add, so the caller does not navigate.
        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        if (mugItem == null) {
            return false;
        }
        // If every caption is still default, the warning dialog decides: Proceed adds the order
        // and navigates, the other button opens text editing. Either way false is returned here.
        if (mugItem.isAllDefaultCaption()) {
            showNoEditWarnDlg();
            return false;
        }
        procDoAddOrder();
        return true;
    }

    private void createSpecialCartItem() {
        MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate == null) {
            return;
        }
        if(mugTemplate.isTextOnly()){
            // The sample image is cached under a shared_prefs folder inside the app cache path;
            // mkdir creates that one level only.
            File someDirectory = new File(FileUtil.getCachePath(this.requireContext()) + "/shared_prefs/");
            if(!someDirectory.exists()){
                someDirectory.mkdir();
            }
            // The file name joins the template id and the sample URL with its slashes removed. For
            // example, template t1 with sample a/b.png gives t1_ab.png.jpg, so each template and
            // sample pair is fetched once.
            String cachePath = someDirectory.getPath()
                                +"/" + mugTemplate.getTemplateId() + "_" + mugTemplate.getSampleUrl().replace("/", "") + ".jpg";
            File cacheFile = new File(cachePath);
            if (cacheFile.exists())
            {
                uploadSpecialCartItem(cacheFile);
            } else {
                // Fetches the sample at 100x100 and writes it as a JPEG at quality 100. The cart
                // item is created only when compress reports success; otherwise the partial file
                // is deleted in finally, so the next call fetches again.
                MDResourceHelper.getInstance().loadImage(mugTemplate.getSampleUrl(), new FPImageSize(100, 100), new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        FileOutputStream out = null;
                        boolean written = false;
                        try {
                            out = new FileOutputStream(cachePath);
                            written = loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            if (written) {
                                uploadSpecialCartItem(cacheFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!written) {
                                cacheFile.delete();
                            }
                        }
                    }
                });
            }
        }
    }

    private void uploadSpecialCartItem(File file){
        // Builds a local 100x100 Photo from the cached file, using its path as id and its
        // modification time and length as metadata.
        String path = FileUtil.addFileHeadForPath(file.getPath());
        Photo photo = new Photo();
        photo.id = file.getPath();
        photo.path = path;
        photo.from = Source.Local;
        photo.width = 100;
        photo.height = 100;
        photo.timestamp = file.lastModified();
        photo.lastmodified = file.lastModified();
        photo.size = "" + file.length();
        // The new cart item is marked as existing only for the upsell, becomes the selection here
        // and in the manager, and is linked to the MugItem through a MugPhoto carrying its item
        // id.
        MDCart.MDCartItem cartItem = MDCart.getInstance().addPhotoforPCU(path, null, path, photo, false);
        this.selectedCartItem = cartItem;
        cartItem.setJustForUpsell(true);
        MDUpsellManager.getInstance().setSelectedCartItem(cartItem);
        MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
        MugPhoto mugPhoto = new MugPhoto();
        mugPhoto.setItemID(MDUpsellManager.getInstance().getSelectedCartItem().getItemID());
        mugItem.addPhoto(mugPhoto);
        mugItem.addCartItem(cartItem);
    }

    public void procDoAddOrder() {
        MDCart.MDCartItem currentItem = this.selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        // The quantity comes from the on-screen label, which is always a positive number. Zero
        // skips writing the order but still updates the continue button and registers the
        // listener.
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
        if(quantity > 0) {
            MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
            if (mugItem == null) {
                return;
            }

            MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
            // Before ordering, each caption not edited locally and with empty content gets its
            // slot's default text, unless the slot marks its default text as empty.
            for (MugCaption mugCaption : mugItem.getTexts()) {
                if (mugCaption != null && !mugCaption.isLocalEdited() && TextUtils.isEmpty(mugCaption.getContent()) && mugTemplate != null) {
                    CaptionSlot slot = mugTemplate.getCaptionSlot(mugCaption.getSlotName());
                    if (!slot.default_text_empty) {
                        try {
                            mugCaption.setContent(slot.default_caption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Writes the count and the default photo's edit info, or null without one, onto the
            // selected cart item under the SKU key. selectedCartItem and m_frameSKU must both be
            // set by now.
            currentItem.setPCUCountAndEditInfo(skuInfo.getKey(), quantity,mugItem.getDefaultPhoto() == null ? null : mugItem.getDefaultPhoto().getEditInfo());

            // The same quantity is stored on the MugItem, and the item is handed to the cart, so
            // labels and later removals read the same number.
            mugItem.setQuantity(skuInfo.getKey(), quantity);
            MDCart.getInstance().setMugItem(mugItem);
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // Registers this fragment so a later clean request from the manager arrives as
        // cleanSelectedUpsellItem.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
    }

    @Override
    public void doRemoveOrder() {
        // Tries to restore the selection first, since the fragment may have been recreated after
        // the order was added.
        if (this.selectedCartItem == null){
            this.recoverSelectItem();
        }
        MDCart.MDCartItem currentItem = this.selectedCartItem;

        try {
            MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;

            if (skuInfo != null) {
                // Removes this SKU's count and edit info from the selected item and from every
                // cart item linked to the MugItem.
                currentItem.deletePCUCountAndEditInfo(skuInfo.getKey());
                MugItem mugItem = MugItemManager.getInstance().getMugItem(templateId);
                if (mugItem != null && mugItem.getCartItems() != null) {
                    // Covers cart items, such as the special text-only one, that may differ from
                    // the current selection.
                    for (MDCart.MDCartItem cartItem : mugItem.getCartItems()) {
                        cartItem.deletePCUCountAndEditInfo(skuInfo.getKey());
                    }
                }
            }

            isAddOrder = false;
            updateAddToOrderButton();
            updateNothanksContinueButton();
            // Unregisters the listener; a NullPointerException from a still-null selection is
            // caught and printed, skipping the state reset above.
            MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initOverlayControls(final ViewGroup vg, final PhotoFrameTemplate template, int borderWidth, final int PaddingForShadow, final int index) {
        // Runs from a posted runnable, so the fragment may already be detached; it then returns
        // without touching views or resources.
        if (!isAdded()) {
            return;
        }
        // Both branches use the container's current height; the stored value is only rewritten
        // when it is 0 or differs from that height.
        int actualHeight = PersistData.instance().getInt(TAG + " - photoViewHeight", 0);
        final int viewHeight;
        if(actualHeight == 0 || actualHeight != vg.getHeight()){
            viewHeight = vg.getHeight();
            PersistData.instance().putInt(TAG + " - photoViewHeight", viewHeight);
        } else {
            viewHeight = vg.getHeight();
        }

        // The usable width is the container width minus one margin; the front page puts that
        // margin on the left and the back page on the right.
        final int viewWidth = vg.getWidth() - getResources().getDimensionPixelOffset(R.dimen.upsell_navigation_margintop);
        final FrameLayout templateContainer = (FrameLayout) vg.findViewById(R.id.template_container);

        final ProgressBar pb = getProgressBar(vg);
        final ImageView photoOverlay = (ImageView) vg.findViewById(R.id.photo_overlay);
        final RelativeLayout body = (RelativeLayout) vg.findViewById(R.id.photo_view_layout);
        templateContainer.setVisibility(View.INVISIBLE);
        templateContainer.getLayoutParams().height = viewHeight;
        switch (index) {
            case 0:
                ((ViewGroup.MarginLayoutParams) templateContainer.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.upsell_navigation_margintop);
                break;
            case 1:
                ((ViewGroup.MarginLayoutParams) templateContainer.getLayoutParams()).rightMargin = getResources().getDimensionPixelOffset(R.dimen.upsell_navigation_margintop);
                break;
        }
        pb.setVisibility(View.VISIBLE);
        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String overlayUrl = getOverlayUrl();
        photoOverlay.setTag(overlayUrl);
        // Page overlays use the '+++' key form and are never scaled, only mirrored for the back,
        // so they stay apart from the 0.6-scaled thumbnails that share the cache.
        if (upsellOverlayLru.get(overlayUrl + "+++" + index) == null) {
            final MDResourceHelper.OnImageLoadedListener listener = new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                    if (loadedBitmap != null) {
                        if (overlayUrl.equals(photoOverlay.getTag().toString())) {
                            templateContainer.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                            try {
                                // Index 1 is the back page, whose overlay is mirrored
                                // horizontally; on failure the mirror is tried once more after a
                                // garbage collection request.
                                if (index == 1) {
                                    // 镜像翻转
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1f, 1f);
                                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                                            loadedBitmap.getHeight(), matrix, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.gc();
                                if (index == 1) {
                                    // 镜像翻转
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1f, 1f);
                                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                                            loadedBitmap.getHeight(), matrix, true);
                                }
                            }
                            photoOverlay.setImageBitmap(loadedBitmap);
                            if (upsellOverlayLru != null) {
                                upsellOverlayLru.put(overlayUrl + "+++" + index, loadedBitmap);
                            }
                        }
                    }
                }
            };
            MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(template.originalWidth, template.originalHeight),
                    listener);
        } else {
            templateContainer.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            photoOverlay.setImageBitmap(upsellOverlayLru.get(overlayUrl + "+++" + index));
        }

        // Unlike the thumbnail, the page uses the unexpanded drawable rect, flipped across the
        // template width for the back page.
        RectF displayRegionRect = new RectF(template.originalDrawableRect);

        if (index == 1) {
            displayRegionRect.left = template.originalWidth - template.originalDrawableRect.right;
            displayRegionRect.right = displayRegionRect.left + template.originalDrawableRect.width();
        }
        // 等比缩放
        float ratio = CommonUtils.getScaleForFitCenter((float) viewWidth, viewHeight, template.originalWidth, template.originalHeight);
        // The page is centred like the thumbnail, but each margin term is truncated to int
        // separately before adding.
        float topX = (viewWidth - template.originalWidth * ratio) / 2;
        float topY = (viewHeight - template.originalHeight * ratio) / 2;

        FrameLayout.LayoutParams mugViewParams = new FrameLayout.LayoutParams(
                (int) (displayRegionRect.width() * ratio), (int) (displayRegionRect.height() * ratio));
        mugViewParams.leftMargin = (int) (displayRegionRect.left * ratio) + (int) topX;
        mugViewParams.topMargin = (int) (displayRegionRect.top * ratio) + (int) topY;
        mugViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 设置位置
        body.setLayoutParams(mugViewParams);

        final MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (mugTemplate != null) {
            // Positive page sizes are persisted as mug_base_width and mug_base_height.
            if (mugViewParams.width > 0) {
                PersistData.instance().putInt("mug_base_width", mugViewParams.width);
            }
            if (mugViewParams.height > 0) {
                PersistData.instance().putInt("mug_base_height", mugViewParams.height);
            }
            // Editable page MugView. The photo and caption listeners are attached only after its
            // image has finished loading.
            MugView mugView = MugViewManager.getInstance().getView(getActivity(), mugTemplate,
                    mugViewParams.width, mugViewParams.height,
                    new MugView.MugViewFlag(true, true, true, true), new MugView.PageLoadingListener() {
                        @Override
                        public void onImageLoadingStarted(MugView mugView) {
                            mugView.enableTouch(true);
                        }

                        @Override
                        public void onImageLoadingFailed(MugView mugView) {

                        }

                        @Override
                        public void onImageLoadingComplete(final MugView mugView) {
                            // Tapping the photo opens a single-choice picker; once the new photo
                            // loads, both thumbnails refresh. The page and top button are kept on
                            // return.
                            mugView.addPhotoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    needResetTopButton = false;
                                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, mugView, templateId, "", new MugView.PhotoLoadingListener() {

                                        @Override
                                        public void onPhotoLoadingComplete(MugView mugView) {
                                            if (frontMugView != null) {
                                                frontMugView.refresh();
                                            }
                                            if (backMugView != null) {
                                                backMugView.refresh();
                                            }
                                        }

                                        @Override
                                        public void onPhotoLoadingStarted(MugView mugView) {

                                        }

                                        @Override
                                        public void onPhotoLoadingFailed(MugView mugView) {

                                        }
                                    });
                                }
                            });
                            // The same picker behaviour is attached for the touch view's own click
                            // listener type.
                            mugView.addPhotoClickListener(new ImageTouchView.ImageOnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    needResetTopButton = false;
                                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, mugView, templateId, "", new MugView.PhotoLoadingListener() {
                                        @Override
                                        public void onPhotoLoadingComplete(MugView mugView) {
                                            if (frontMugView != null) {
                                                frontMugView.refresh();
                                            }
                                            if (backMugView != null) {
                                                backMugView.refresh();
                                            }
                                        }

                                        @Override
                                        public void onPhotoLoadingStarted(MugView mugView) {

                                        }

                                        @Override
                                        public void onPhotoLoadingFailed(MugView mugView) {

                                        }
                                    });
                                }
                            });
                            // Tapping a caption opens the text editor for the current page,
                            // passing the caption view's tag as the slot name, or "" when there is
                            // none.
                            mugView.addCaptionClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    needResetOverlay = false;
                                    needResetTopButton = false;
                                    ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId, pagerPreview.getCurrentItem(),view.getTag() == null ? "" : view.getTag().toString());
                                }
                            });

                            // Enlarges the tap target of the photo's touch view within the body.
                            enlargeTouchArea(body, mugView.getImageTouchView());
                        }
                    });
            mugView.setEditable(true);
            mugView.enableTouch(true);
            mugView.setEnabled(true);
            // Page index tag read by refreshViewPagerItemView.
            mugView.setTag(index);
            // A photo change on either page updates both thumbnails.
            mugView.setPhotoChangedListener(new MugView.IPhotoChangedListener() {
                @Override
                public void imageChanged(View view) {
                    if (frontMugView != null) {
                        frontMugView.refreshPhoto(false, null);
                    }
                    if (backMugView != null) {
                        backMugView.refreshPhoto(false, null);
                    }
                }
            });
            body.removeAllViews();
            body.addView(mugView);
        }
    }

    @Override
    public void updateCurrentOverlay(boolean last) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Page containers are found by their "select_size_image_container" tag plus the page
            // index. The method returns at the first missing container, so later pages are not
            // updated either.
            final ViewGroup vg = pagerPreview.findViewWithTag("select_size_image_container" + i);
            if (vg == null) {
                return;
            }
            final PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105), MDUpsellManager.getInstance().getProductInfo().getType());
            final int index = i;
            // Posted so the container has its size when initOverlayControls reads it.
            vg.post(new Runnable() {
                @Override
                public void run() {
                    initOverlayControls(vg, template, borderWidth, paddingForShadow, index);
                }
            });
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only records the request; doRemoveOrder runs when the screen is next resumed or shown.
        this.needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean boo) {

    }

    @Override
    public void resetWarningButtons(ViewGroup previewView, PhotoFrameTemplate modifiedTemplate) {

    }

    /**
     * These overrides do nothing here; procDoAddOrder and doRemoveOrder still call them, so a
     * subclass can update its buttons there.
     */
    @Override
    public void updateAddToOrderButton(){

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap result, ViewGroup vg, ViewGroup.LayoutParams params, ImageTouchView imageTouchView, boolean noLimit) {

    }
}
