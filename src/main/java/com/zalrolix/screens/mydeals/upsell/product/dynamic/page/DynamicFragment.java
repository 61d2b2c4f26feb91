/*
 * Runs the design page for a template-driven upsell product. It builds a PCUView preview inside
 * layoutContent, sized to that container, from the template, layout and overlay that
 * DynamicPCUManager holds, and it keeps per-template choices in the DynamicItem from
 * DynamicItemManager. onCreateView picks either the reveals or the designer ui cell and starts the
 * banner, and the banner marks isBannerReady when it finishes. refreshPCUView then posts
 * initPCUView to rebuild the preview once layoutContent has a measured size. Slot taps lead to the
 * photo picker or to PhotoEditActivity, and their results are written back to the DynamicItem
 * before that slot is redrawn. The add-to-order button's enabled state comes from photos, quantity
 * and layout. doAddOrder records the item and sets needRemoveOrder, and that flag makes the next
 * resume or un-hide call doRemoveOrder.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.tools.ViewUtil;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.changelayout.SelectPhotoChangeLayoutActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicFragmentViewHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.slazzer.ImageBorderHelper;
import com.zalrolix.utils.ColorUtilsKt;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as the upsell add/remove listener. Several listener methods have empty bodies here, and
 * cleanSelectedUpsellItem only sets needRemoveOrder for the next time the page becomes visible.
 */
public class DynamicFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    private static final String TAG = "DynamicFragment";

    /**
     * Assigned in onAttach by casting the host activity, so the fragment must be hosted by an
     * MDUpsellTemplateActivity, otherwise the cast throws ClassCastException.
     */
    public MDUpsellTemplateActivity activity;

    /**
     * Sent as "screen_id" on design-page tracking events; the welcome id below is used only for
     * the reveals page view.
     */
    public static final String DYNAMIC_DESIGN_SCREEN_ID = "dynamic_designer";
    public static final String DYNAMIC_WELCOME_DESIGN_SCREEN_ID = "welcome_mcproduct";

    protected RelativeLayout layoutContent;
    private LinearLayout chooseQuantityLayout;
    private TextView chooseQuantity;
    private View qtyView;
    private String templateId;
    protected ImageView banner;
    protected RelativeLayout bannerLayout;
    private FrameLayout welcomePage;
    /**
     * Scale applied to mPCUView after every rebuild; onSizeSelected sets both to its scale
     * argument when positive and back to 1 otherwise.
     */
    private double pcuScaleX = 1f;
    private double pcuScaleY = 1f;

    /**
     * Taken from the activity-scoped ViewModelProvider, so every fragment of the same activity
     * shares the count, the quantity-enable flag and the remove-background flags.
     */
    public DynamicFragmentViewModel viewModel;

    public DynamicUiCell getDesignUiCell() {
        return designUiCell;
    }

    /**
     * Both cells are read from the singleton when the fragment object is built. revealsUiCell may
     * be null, and then the reveals mode and the open-picker-after-upload path are both off.
     */
    public DynamicUiCell designUiCell = DynamicPCUManager.getInstance().getUiCell("designer");
    public DynamicUiCell revealsUiCell = DynamicPCUManager.getInstance().getUiCell("designer_reveals");
    /**
     * The cell that currently drives the CTA, no-thanks, quantity and socks views; onCreateView
     * swaps in revealsUiCell and hideRevealsView switches back to designUiCell.
     */
    public DynamicUiCell uiCell= designUiCell;

    protected LinearLayout dynamicControlLayout;
    protected AppCompatButton btnAddOrder;
    protected TextView noThanks;

    /**
     * Replaced on every initPCUView and null until the first build finishes; openSelectPhoto
     * returns early while it is null.
     */
    public volatile PCUView mPCUView;

    /**
     * Set after a successful doAddOrder and by cleanSelectedUpsellItem; onResume and
     * onHiddenChanged consume it by calling doRemoveOrder once and clearing it.
     */
    protected boolean needRemoveOrder = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewHelper.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the item of the current template so its edits survive the pause.
        DynamicItemManager.getInstance().saveDynamicItemToFile(templateId);
    }


    @Override
    protected void release() {
        super.release();
        pagerAdapter = null;
        // Drops the pager adapter reference before asking the runtime for a garbage collection.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the PCU check and touches viewModel and btnAddOrder, so it depends on
        // onCreateView having returned a view.
        isEnableButton(mPCUView);
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        // Without a DynamicPCU the quantity view and helper refresh are skipped, because
        // initQuantityView reads pcu.showQtyPricePicker.
        if(DynamicPCUManager.getInstance().getDynamicPCU() == null){
            return;
        }
        initQuantityView(item);
        viewHelper.refreshWhenPageVisible(this);
        // Performs the removal deferred by doAddOrder or cleanSelectedUpsellItem exactly once,
        // then resets the flag.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // When shown again, the singleton's template id, item id and SKU key are re-synced to
            // this page, because another page may have overwritten them. m_frameSKU is re-resolved
            // from the item's own SKU key, not from the product's first SKU as in onCreateView.
            if (!hidden) {
                isEnableButton(mPCUView);
                if (needRemoveOrder) {
                    doRemoveOrder();
                    needRemoveOrder = false;
                }
                DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
                m_frameSKU = MDProductFactory.getInstance().getSkuByKey(item.getSkuKey());
                DynamicPCUManager.getInstance().setTemplateId(templateId);
                DynamicPCUManager.getInstance().setDynamicItemId(item.getUid());
                DynamicPCUManager.getInstance().setSkuKey(m_frameSKU.getKey());
                showSocksOverlayDescView();
                createSpecialCartItem();
                refreshPCUView();
                initQuantityView(item);
                viewHelper.refreshWhenPageVisible(this);
            } else {
                // Hiding the page saves its item, the same way onPause does.
                DynamicItemManager.getInstance().saveDynamicItemToFile(templateId);
            }
        } catch (Exception e) {
            // Any failure while re-syncing, such as a missing item, is logged instead of crashing
            // the page change.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the product info check fails no view is created, and the rest of setup is skipped.
        if (!checkProductInfo()){
            return  null;
        }
        // Scoped to the activity, so the count survives view recreation and is shared with sibling
        // fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(DynamicFragmentViewModel.class);
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_dynamic, container, false);
        // Background precedence: the reveals cell's page_bg if shown with a color, else the
        // designer's, else white. For example, a reveals page_bg with show=false and a designer
        // color "#F5F5F5" gives the designer color.
        String bgColor = null;
        if (revealsUiCell != null) {
            DynamicUiCell.ViewParam viewParam = revealsUiCell.viewParams.get("page_bg");
            if (viewParam != null && viewParam.show && !TextUtils.isEmpty(viewParam.color)) {
                bgColor = viewParam.color;
            }
        }
        if (TextUtils.isEmpty(bgColor)) {
            DynamicUiCell.ViewParam viewParam = designUiCell.viewParams.get("page_bg");
            if (viewParam != null && viewParam.show && !TextUtils.isEmpty(viewParam.color)) {
                bgColor = viewParam.color;
            }
        }
        if (!TextUtils.isEmpty(bgColor)) {
            m_rootView.setBackgroundColor(ColorUtil.colorWithHexString(bgColor));
        } else {
            m_rootView.setBackgroundColor(Color.WHITE);
        }
        welcomePage = m_rootView.findViewById(R.id.welcome_page);
        chooseQuantityLayout = m_rootView.findViewById(R.id.choose_quantity_layout);
        chooseQuantity = m_rootView.findViewById(R.id.choose_quantity);
        noThanks = m_rootView.findViewById(R.id.txt_nothanks);
        layoutContent = m_rootView.findViewById(R.id.layout_content);
        btnAddOrder = m_rootView.findViewById(R.id.button_purchase);
        dynamicControlLayout = m_rootView.findViewById(R.id.dynamic_control_layout);
        bannerLayout = m_rootView.findViewById(R.id.banner_layout);
        banner = m_rootView.findViewById(R.id.image_banner);

        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        // Initial SKU is the first SKU of the product info; onHiddenChanged and onSizeSelected
        // later replace it.
        m_frameSKU = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
        DynamicPCUManager.getInstance().setTemplateId(templateId);
        // An empty id is stored when no item exists yet for this template.
        DynamicPCUManager.getInstance().setDynamicItemId(item == null ? "" : item.getUid());
        DynamicPCUManager.getInstance().setSkuKey(m_frameSKU.getKey());
        // Only one of these two flags can be true, and only when revealsUiCell exists: arriving
        // from an upload opens the picker after the first build, otherwise the reveals page is
        // shown.
        openSelectPhotoWhenUploadFail = revealsUiCell != null && activity.isFromUploading;
        showRevealsView = revealsUiCell != null && !activity.isFromUploading;
        if (showRevealsView) {
            uiCell = revealsUiCell;
        }
        if (uiCell != null) {
            // Without a banner the page is marked ready at once so the preview can build;
            // otherwise initLiveBanner marks it ready when the banner settles.
            if(uiCell.banner.show){
                initLiveBanner();
            }else {
                banner.setVisibility(View.GONE);
                isBannerReady = true;
                refreshPCUView();
            }

            initCtaButtonView();
            initNoThanksView();
            if (showRevealsView) { // hide by default to avoid flicking
                dynamicControlLayout.setVisibility(View.INVISIBLE);
                // In reveals mode the control layout also gets a 4dp bottom margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dynamicControlLayout.getLayoutParams();
                layoutParams.bottomMargin = DeviceUtil.dp2px(4);
                dynamicControlLayout.setLayoutParams(layoutParams);
            }

            // The control layout is always built from designUiCell, even while uiCell is the
            // reveals cell.
            viewHelper.initDynamicControlLayout(this, designUiCell,dynamicControlLayout,null);
        }
        initQuantityView(item);
        // INVISIBLE rather than GONE keeps the quantity row's space so the layout doesn't jump
        // when reveals mode ends.
        if (showRevealsView && chooseQuantityLayout.getVisibility() == View.VISIBLE) {
            chooseQuantityLayout.setVisibility(View.INVISIBLE);
        }

        showSocksOverlayDescView();
        createSpecialCartItem();
        // The launcher is registered during view creation, before the fragment is started, as
        // AndroidX requires. A RESULT_OK result reloads the selected cart item from the manager
        // and rebuilds the preview.
        changeLayoutLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() != Activity.RESULT_OK){
                return;
            }
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
            refreshPCUView();
        });
        return m_rootView;
    }

    public void showChangeLayout(){
        // Uses the launcher registered in onCreateView, so this must not be called before the view
        // exists.
        SelectPhotoChangeLayoutActivity.Companion.showChangeLayout(changeLayoutLauncher,getActivity(),templateId);
    }

    protected void initCtaButtonView() {
        // The button starts disabled; isEnableButton turns it on once photos, quantity or layout
        // allow it.
        if (uiCell.ctaButton.show) {
            btnAddOrder.setVisibility(View.VISIBLE);
            btnAddOrder.setText(uiCell.ctaButton.text);
            if (!TextUtils.isEmpty(uiCell.ctaButton.color)) {
                int color = CommonUtils.colorWithHexString(uiCell.ctaButton.color);
                ViewCompat.setBackgroundTintList(btnAddOrder, ColorUtilsKt.createColorStateList(color, activity.getResources().getColor(R.color.color_eeeeeeee)));
            }
            btnAddOrder.setEnabled(false);
            btnAddOrder.setOnClickListener(v -> {
                // In reveals mode the CTA opens the picker for the first non-mirror slot and
                // returns before any add-order logic or add-order tracking.
                if (showRevealsView) {
                    openSelectPhoto(null);
                    if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("screen_id", DYNAMIC_DESIGN_SCREEN_ID);
                        properties.put("activity_name", McUtils.getInstance().getMcActivityName());
                        TrackRepository.getInstance().trackEvent("click_select_photo_mcproduct", properties, null);
                    }
                    return;
                }
                // The order matters: the first check shows a missing-photo warning and fails, and
                // the second returns true after showing a caption-edit prompt. Only when all
                // photos are present and no prompt is shown does the add go ahead.
                if (checkAllPhotoAddState() && !showNoEditWarnDlg()) {
                    // An empty ctaButtonUrl leads either to the series-upsell path or to the
                    // shared bottom-button handler; a non-empty URL adds the order and then opens
                    // the gift blanket page.
                    if (TextUtils.isEmpty(DynamicPCUManager.getInstance().getDynamicPCU().ctaButtonUrl)) {
                        if (MyDealsSDKManager.isSeriesUpsellType(DynamicPCUManager.getInstance().getConfigPCUKey()) && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                            // After a successful add in the series flow, manager state, the
                            // current template id and the item map for the config PCU key are
                            // cleared before jumping on.
                            if (doAddOrder()) {
                                MDUpsellManager.getInstance().cleanInstanceState();
                                DynamicPCUManager.getInstance().setTemplateId(null);
                                DynamicItemManager.getInstance().resetItemMap(DynamicPCUManager.getInstance().getConfigPCUKey());
                                MyDealsSDKManager.getInstance().jumpToSeriesUpsell(activity);
                            }
                        } else {
                            DynamicBottomButtonClickListener.INSTANCE.onClick(this);
                        }
                    } else {
                        if (doAddOrder()) {
                            activity.jumpToGiftBlanketPO(getTemplateId());
                        }
                    }
                }
                // This tracking runs after every non-reveals tap, whether or not the order was
                // added.
                if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("screen_id", DYNAMIC_DESIGN_SCREEN_ID);
                    properties.put("activity_name", McUtils.getInstance().getMcActivityName());
                    TrackRepository.getInstance().trackEvent("click_add_to_order_mcproduct", properties, null);
                }
                if (MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().getProductInfo().getPcuName())) {
                    AmplitudeEventHelper.sendAmplitudeEvent("Frames.Designer.AddtoOrder.Click");
                }
            });
        } else {
            btnAddOrder.setVisibility(View.GONE);
        }
    }

    protected void initNoThanksView() {
        // Paint.setFlags replaces all existing paint flags, so anti-aliasing is switched back on
        // right after the underline flag is set.
        if (uiCell.noThanks.show) {
            noThanks.setVisibility(View.VISIBLE);
            noThanks.setTextColor(CommonUtils.colorWithHexString(uiCell.noThanks.color));
            noThanks.setText(uiCell.noThanks.text);
            noThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noThanks.getPaint().setAntiAlias(true);
            noThanks.setOnClickListener(v -> {
                if (activity == null) {
                    return;
                }
                // If something was already chosen (a selected cart item or any added order item),
                // the cancel dialog is shown. Otherwise the page backs out of PCA or refuses the
                // upsell, depending on the SKU's PCA flag.
                if (MDUpsellManager.getInstance().getSelectedCartItem() != null || DynamicItemManager.getInstance().getAddedOrderItems().size() > 0) {
                    activity.showCancelDlg();
                } else {
                    if (m_frameSKU != null && m_frameSKU.isIs_pca()) {
                        activity.backFromPCA();
                    } else {
                        activity.refuseUpsell();
                    }
                }
            });
        } else {
            noThanks.setVisibility(View.GONE);
        }
    }
    /**
     * The count comes from the item's quantity for its own SKU key, or for the frame SKU key when
     * that key is empty.
     */
    private void initQuantityView(DynamicItem item) {
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
        if (item != null) {
            int quantity = item.getQuantity(TextUtils.isEmpty(item.getSkuKey()) ? m_frameSKU.getKey() : item.getSkuKey());
            // Without the quantity-price picker a zero quantity becomes 1, so the count starts
            // usable. With the picker a zero stays zero, and isEnableButton may then keep the
            // button off. Example: stored quantity 0, picker off, gives count 1; with no item at
            // all the count is 1.
            if (!pcu.showQtyPricePicker) {
                quantity = quantity != 0 ? quantity : 1;
            }
            viewModel.getCount().setValue(quantity);
        } else {
            viewModel.getCount().setValue(1);
        }
        // The qty_picker view param sets visibility. qtyView is assigned and observers are added
        // only when it is shown, and each call adds another pair of observers.
        if (uiCell != null && uiCell.viewParams.containsKey("qty_picker")) {
            chooseQuantityLayout.setVisibility(Objects.requireNonNull(uiCell.viewParams.get("qty_picker")).show ? View.VISIBLE : View.GONE);
            DynamicUiCell.ViewParam viewParam = uiCell.viewParams.get("qty_picker");
            if (viewParam != null && viewParam.show) {
                qtyView = chooseQuantityLayout;
                observeDataForQty(pcu, viewParam);
            }
        }
        // qtyView may also have been supplied through setQtyView, and the click listener goes on
        // whichever view is set.
        if (qtyView != null) {
            qtyView.setOnClickListener(v -> {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                // The picked value is posted to the count, then written to the item: through
                // setQuantity(mark) when the item has its own SKU key, else under the frame SKU
                // key.
                sizeAndCountPickerDialog.setResultListener((mark, unit) -> {
                    viewModel.getCount().postValue(mark);
                    if (item == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(item.getSkuKey())) {
                        item.setQuantity(mark);
                    } else {
                        item.setQuantity(m_frameSKU.getKey(), mark);
                    }
                });
                Bundle bundle = new Bundle();
                // The picker opens on the current count, read through toString and parsed back to
                // an int.
                bundle.putInt("count", Integer.parseInt(viewModel.getCount().getValue().toString()));
                bundle.putString("type", "count");
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setDialogTitle(AppInfo.getApplication().getString(R.string.TXT_UPSELL_QUANTITY));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            });
        }
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop when the view is destroyed.
     */
    private void observeDataForQty(DynamicPCUManager.DynamicPCU pcu, DynamicUiCell.ViewParam viewParam){

        // Greys out and disables the quantity row until a photo has been added, as posted by
        // isEnableButton.
        viewModel.getSelectQtyEnable().observe(getViewLifecycleOwner(), e -> {
            this.chooseQuantity.setEnabled(e);
            this.chooseQuantity.setTextColor(e ? activity.getResources().getColor(R.color.color_dz_subtitle) : activity.getResources().getColor(R.color.color_757575));
            chooseQuantityLayout.setEnabled(e);
        });

        // Names from the view param win, and the PCU product names are the fallback.
        String qtyNameForPlural = TextUtils.isEmpty(viewParam.qty_name_plural) ? pcu.productNamePlural : viewParam.qty_name_plural;
        String qtyNameForSingular = TextUtils.isEmpty(viewParam.qty_name_singular) ? pcu.productName : viewParam.qty_name_singular;
        viewModel.getCount().observe(getViewLifecycleOwner(), count -> {
            String titleName = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY);
            String descName = "";
            // With showName 1 the label is the localized title, a space, the count, and then the
            // plural name when count > 1 or the singular name otherwise, appended directly. For
            // example, count 3 gives title + " 3" + the plural name; with any other showName no
            // name is added.
            if (viewParam.showName == 1) {
                if (pcu != null) {
                    descName = count > 1 ? qtyNameForPlural : qtyNameForSingular;
                } else {
                    descName = "";
                }
            }
            chooseQuantity.setText(titleName + " " + count + descName);
            // The tag mirrors the displayed count for code that reads it from the view.
            chooseQuantity.setTag(viewModel.getCount().getValue());
        });
    }
    /**
     * Applies only to layouts without photo slots: the item gets one cart item built from the
     * layout's sample image, so the order still has a photo.
     */
    private void createSpecialCartItem() {
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        if (item == null) {
            return;
        }
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        // Missing template or layout, or a layout that has photo slots, means no special cart item
        // is needed.
        if (template == null || layout == null || layout.hasPhotoSlot()) {
            return;
        }
        // mkdir creates only this last directory, so the cache path itself must already exist.
        File dir = new File(FileUtil.getCachePath(requireContext()) + "/shared_prefs/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Cache file name: template id, underscore, sample URL with slashes removed, then ".jpg".
        // For example, template "t1" and sample "a/b.png" give "t1_ab.png.jpg".
        String photoPath = dir.getPath() + "/" + template.getTemplateId() + "_" + layout.getSampleUrl().replace("/", "") + ".jpg";
        File originFile = new File(photoPath);
        // A cached file is reused directly; otherwise the sample is loaded at 100x100 and written
        // as a quality-100 JPEG.
        if (originFile.exists()) {
            uploadSpecialCartItem(originFile);
        } else {
            MDResourceHelper.getInstance().loadImage(layout.getSampleUrl(), new FPImageSize(100, 100), (imageUri, view, loadedImage) -> {
                FileOutputStream fos = null;
                try {
                    try {
                        fos = new FileOutputStream(photoPath);
                        // The upload happens only when compress reports success, so a failed write
                        // leaves the item without the special cart item.
                        if (loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                            uploadSpecialCartItem(originFile);
                        }
                        fos.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null)
                            fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Wraps a local image file as a Photo and adds it to the cart as an upsell-only item. It then
     * replaces every cart item on the current template's DynamicItem with this single one.
     */
    protected void uploadSpecialCartItem(File originFile) {
        String path = originFile.getPath();
        path = FileUtil.addFileHeadForPath(path);
        Photo photo = new Photo();
        // The raw file path is the photo id, while photo.path carries the file-scheme form from
        // addFileHeadForPath.
        String photoId = originFile.getPath();
        photo.id = photoId;
        photo.path = path;
        photo.from = Source.Local;
        // The 100x100 size matches the size the sample image is loaded at in
        // createSpecialCartItem.
        photo.width = 100;
        photo.height = 100;
        photo.timestamp = originFile.lastModified();
        photo.lastmodified = originFile.lastModified();
        photo.size = originFile.length() + "";
        MDCart.MDCartItem cartItem = MDCart.getInstance().addPhotoforPCU(path, null, path, photo, false);
        cartItem.setItemName(photo.name);
        cartItem.setPhotoId(photo.id, true);
        cartItem.setJustForUpsell(true);
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        dynamicItem.getCartItems().clear();
        dynamicItem.addCartItem(cartItem);
    }

    /**
     * Rebuilds the whole preview. Non-positive sizes mean layoutContent has not been measured yet,
     * so nothing is done.
     */
    private void initPCUView(int width, int height, boolean clearCrop) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // The reveals overlay is added to the welcome page before the preview is rebuilt.
        initRevealsView();
        layoutContent.getLayoutParams().width = width;
        layoutContent.getLayoutParams().height = height;

        // Clearing first keeps a single PCUView in the container across rebuilds.
        layoutContent.removeAllViews();

        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        if (template == null) {
            return;
        }
        // An item whose layout id is not found falls back to the template's default layout.
        if (layout == null) {
            layout = template.getLayoutById(template.getDefaultLayoutId());
        }
        if (layout == null) {
            return;
        }
        int w = template.getWidth();
        int h = template.getHeight();
        DynamicOverlay overlay;
        // A layout with a named overlay uses that overlay; otherwise one is chosen from the
        // template's width and height.
        if (!TextUtils.isEmpty(layout.getOverlay())) {
            overlay = DynamicPCUManager.getInstance().getOverlay(layout.getOverlay(), template);
        } else {
            overlay = DynamicPCUManager.getInstance().getOverlay(w, h, template);
        }
        if (overlay == null) {
            return;
        }
        String overlayUrl = overlay.url;
        // Overlay geometry is copied into a frame template, and the view manager uses it to place
        // each slot in the given width and height.
        PhotoFrameTemplate frameTemplate = new PhotoFrameTemplate();
        frameTemplate.originalWidth = (int) overlay.width;
        frameTemplate.originalHeight = (int) overlay.height;
        frameTemplate.originalDrawableRect = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
        frameTemplate.originalMargins = overlay.margins;
        frameTemplate.marginsList = new ArrayList<>(overlay.freeTransforms);
        // The map is keyed by slot name and also contains "overlay_layout", whose width sizes the
        // socks description once loading completes.
        final HashMap<String, PCUView.ViewParams> viewParamsMap = DynamicViewManager.getInstance().getViewParamsMap(templateId, overlayUrl, width, height, frameTemplate);
        final ArrayList<String> photos = DynamicViewManager.getInstance().getPhotoSlotIdList(item.getTemplateId(), item.getLayoutId());
        final ArrayList<String> ccps = DynamicViewManager.getInstance().getCaptionSlotIdList(item.getTemplateId(), item.getLayoutId());

        // With clearCrop set, each photo slot's editInfo is dropped so the photos are redrawn with
        // their default crop.
        if (clearCrop) {
            for (String pslotName : photos) {
                if (viewParamsMap.get(pslotName) != null) {
                    Objects.requireNonNull(viewParamsMap.get(pslotName)).editInfo = null;
                }
            }
        }

        // warning buttons only when the designer cell has no warning_space_edit params
        boolean showWarningButtons = designUiCell == null ||
                (!designUiCell.viewParams.containsKey("warning_space_edit") && !designUiCell.viewParams.containsKey("warning_space_edit_qty"));
        // Only the third flag varies, following the warning-space rule above; the other three are
        // always true.
        final PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, showWarningButtons, true);
        // Dragging is allowed only when the template supports it.
        viewFlag.isDraggable = template.isSupportDrag();

        mPCUView = DynamicViewManager.getInstance().initView(this.getActivity(), templateId, viewParamsMap, photos, ccps, viewFlag,
                new PCUView.IPageListener() {
                    @Override
                    public void onLoadingStarted(PCUView view) {
                        // Editing and touch are switched on as soon as loading starts.
                        view.setEditable(true);
                        view.setEnabled(true);
                        view.enableTouch(true);
                    }

                    @Override
                    public void onLoadingFailed(PCUView view) {

                    }

                    @Override
                    public void onLoadingComplete(PCUView view) {
                        // When loading finishes, the button state is recomputed and the socks
                        // description is sized to the overlay width.
                        isEnableButton(view);
                        refreshSocksDescViewWH(viewParamsMap.get("overlay_layout").width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onClickPhoto(PCUView view, String slotName) {
                        // An empty slot opens the picker. A filled slot opens the editor when an
                        // "edit_photo" ui cell exists and opens the picker otherwise.
                        if (TextUtils.isEmpty(view.getViewParams(slotName).url)) {
                            openSelectPhoto(slotName);
                        } else {
                            if (DynamicPCUManager.getInstance().getUiCell("edit_photo") != null) {
                                showPhotoEdit(slotName);
                            } else {
                                openSelectPhoto(slotName);
                            }
                        }
                    }

                    @Override
                    public void onReplacePhoto(PCUView view, String slotName) {
                        openSelectPhoto(slotName);
                    }

                    @Override
                    public void onClickCaption(PCUView view, String slotName) {
                        if (!TextUtils.isEmpty(slotName)) {
                            // Opens the text editor for the tapped caption slot, with index 0.
                            activity.jumpToTextEdit(getTemplateId(), 0, slotName);
                        }
                    }

                    @Override
                    public void onImageChanged(PCUView view, String photoSlotName, MDPhotoEditHelper editInfo) {
                        // The new crop is stored as relative meta on the slot's DynamicPhoto,
                        // using the item captured when this view was built.
                        DynamicPhoto photo = item.getPhoto(photoSlotName);
                        if (photo != null) {
                            photo.setEditInfo(editInfo.getRelativeMeta());
                        }
                        // Wherever a fake image view is visible, the real touch view is hidden so
                        // only the fake image shows.
                        for (String pslotName : mPCUView.getPhotoSlotIds()) {
                            PCUPhotoView photoView = mPCUView.getPCUPhotoView(pslotName);
                            ImageTouchView imageTouchView = mPCUView.getFakeImageView(pslotName);
                            if (photoView != null && imageTouchView != null && imageTouchView.getVisibility() == View.VISIBLE) {
                                photoView.getImageTouchView().setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
        );


        // The view is added before the optional picker launch, so openSelectPhoto finds mPCUView
        // ready.
        layoutContent.addView(mPCUView);

        // The upload-fail flag is cleared so the picker opens only once. The reveals plus
        // add-another case is not cleared, so it opens again on every rebuild.
        if (openSelectPhotoWhenUploadFail || (showRevealsView && McDynamicDataHelperManager.getInstance().isAddAnotherWorkflow())) {
            openSelectPhotoWhenUploadFail = false;
            openSelectPhoto(null);
        }

        // Scale is set after each rebuild because the new view starts unscaled.
        mPCUView.setScaleX((float) pcuScaleX);
        mPCUView.setScaleY((float) pcuScaleY);
    }

    /**
     * Set in onCreateView when a reveals cell exists and the page came from uploading; consumed by
     * the first initPCUView.
     */
    protected boolean openSelectPhotoWhenUploadFail = false;

    /**
     * Gate for refreshPCUView. Every banner outcome sets it: no banner, image loaded, cached JSON
     * banner, network success or failure.
     */
    protected boolean isBannerReady = false;

    /**
     * The banner URL comes from product info, unless the ui cell has a pca_design_banner. URLs
     * ending in jpg, jpeg or png are shown as an image; any other URL is treated as a JSON banner
     * for LiveBannerView.
     */
    public void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), banner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (uiCell != null && !TextUtils.isEmpty(uiCell.banner.pca_design_banner)) {
            bannerUrl = uiCell.banner.pca_design_banner;
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                // The image is stretched to screen width with its aspect kept. For example, screen
                // width 1080 and a 750x300 image give height 1080*300/750 = 432.
                MDResourceHelper.getInstance().loadImage(bannerUrl, banner, (imageUri, view, loadedImage) -> {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null && getActivity() != null) {
                        layoutParams.width = CommonUtils.getScreenWidth(getActivity());
                        layoutParams.height = (CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()) / loadedImage.getWidth();
                    }
                    view.setLayoutParams(layoutParams);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    // The preview is built only after the banner height is known, so layoutContent
                    // is measured with the banner in place.
                    isBannerReady = true;
                    refreshPCUView();
                });
            } else {
                JSONObject bannerObject;
                // The add-another and free-product cases rewrite the URL suffix and pick the
                // "normal" or "free" cached banner JSON. The rewritten URL is only used if the
                // network request below is needed.
                if (McDynamicDataHelperManager.getInstance().isAddAnotherWorkflow()) {
                    bannerUrl = bannerUrl.replace("_designer", "");
                    bannerObject = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                } else if (McDynamicDataHelperManager.getInstance().isFreeProduct()) {
                    bannerUrl = bannerUrl.replace("_designer", "_free");
                    bannerObject = DynamicPCUManager.getInstance().getBannerJsons().get("free");
                } else {
                    // Outside those cases, "_designer" is kept only in URLs containing
                    // "giftblanket".
                    if (!bannerUrl.contains("giftblanket")) {
                        bannerUrl = bannerUrl.replace("_designer", "");
                    }
                    bannerObject = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                }
                if (bannerObject != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LiveBannerView liveBannerView = new LiveBannerView(getContext());
                    // The static image is hidden, and the live banner replaces any earlier banner
                    // children.
                    banner.setVisibility(View.GONE);
                    liveBannerView.updateBannerTitle(bannerObject);
                    liveBannerView.setLayoutParams(layoutParams);
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(liveBannerView);
                    isBannerReady = true;
                    refreshPCUView();
                } else {
                    // With no cached JSON, the banner is fetched and its "value" object is used.
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // A null context means the fragment is detached, so the views are
                            // skipped, but the ready flag is still set.
                            if (getContext() != null) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                if (object != null) {
                                    JSONObject workingJson = object.optJSONObject("value");
                                    if (workingJson != null) {
                                        banner.setVisibility(View.GONE);
                                        liveBannerView.updateBannerTitle(workingJson);
                                        liveBannerView.setLayoutParams(layoutParams);
                                        bannerLayout.removeAllViews();
                                        bannerLayout.addView(liveBannerView);
                                    }
                                }
                            }

                            isBannerReady = true;
                            refreshPCUView();
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                            // Failure still marks the banner ready so the preview is not blocked.
                            isBannerReady = true;
                            refreshPCUView();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            }
        } else {
            isBannerReady = true;
            refreshPCUView();
        }
    }

    /**
     * Builds two equal-weight front/back columns under the preview. The whole block stays
     * INVISIBLE until refreshSocksDescViewWH sizes and shows it after the PCU view loads.
     */
    private void showSocksOverlayDescView() {
        if(uiCell == null){
            return;
        }
        DynamicUiCell.ViewParam viewParam = uiCell.viewParams.get("socks_overlay_desc");
        if(viewParam != null && viewParam.show){
            LinearLayout layoutDesc = m_rootView.findViewById(R.id.desc_layout);
            // Old children are removed because this runs again on un-hide and on size change.
            layoutDesc.removeAllViews();
            layoutDesc.setGravity(Gravity.CENTER);

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout frontColumn = new LinearLayout(getContext());
            frontColumn.setOrientation(LinearLayout.VERTICAL);
            frontColumn.setGravity(Gravity.CENTER);

            TextView frontTitle = new TextView(getContext());
            frontTitle.setText(R.string.TXT_SOCKS_FRONT);
            frontTitle.setTypeface(null, Typeface.BOLD);
            frontTitle.setGravity(Gravity.CENTER);

            // The front column gets an INVISIBLE copy of the back description. INVISIBLE still
            // takes layout space, so both columns keep the same height and the titles line up.
            TextView frontDesc = new TextView(getContext());
            frontDesc.setTextSize(12.0f);
            frontDesc.setText(R.string.TXT_SOCKS_BACK_DESC);
            frontDesc.setGravity(Gravity.CENTER);
            frontDesc.setVisibility(View.INVISIBLE);

            frontColumn.addView(frontTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frontColumn.addView(frontDesc, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout backColumn = new LinearLayout(getContext());
            backColumn.setOrientation(LinearLayout.VERTICAL);
            backColumn.setGravity(Gravity.CENTER);

            TextView backTitle = new TextView(getContext());
            backTitle.setText(R.string.TXT_SOCKS_BACK);
            backTitle.setTypeface(null, Typeface.BOLD);
            backTitle.setGravity(Gravity.CENTER);

            TextView backDesc = new TextView(getContext());
            backDesc.setTextSize(12.0f);
            backDesc.setText(R.string.TXT_SOCKS_BACK_DESC);
            backDesc.setGravity(Gravity.CENTER);

            backColumn.addView(backTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            backColumn.addView(backDesc, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.addView(frontColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            layout.addView(backColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            layoutDesc.addView(layout, lp);
            layoutDesc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the socks description the same width as the preview overlay (w comes from
     * "overlay_layout"), then shows it.
     */
    private void refreshSocksDescViewWH(int w, int h) {
        if(uiCell == null){
            return;
        }
        DynamicUiCell.ViewParam viewParam = uiCell.viewParams.get("socks_overlay_desc");
        if(viewParam != null && viewParam.show){
            LinearLayout layoutDesc = m_rootView.findViewById(R.id.desc_layout);
            layoutDesc.getLayoutParams().width = w;
            layoutDesc.getLayoutParams().height = h;
            ((LinearLayout.LayoutParams)layoutDesc.getLayoutParams()).gravity = Gravity.CENTER;
            layoutDesc.requestLayout();
            layoutDesc.invalidate();
            layoutDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always sends the design-view tracking. Series upsells add a view event whose source is
     * drawer_list or pcu. The EnterScreen event carries the SKU configuration and key when a SKU
     * is set.
     */
    @Override
    protected void trackView() {
        McTrackingUtils.ampTrackMcMenuDesignView();
        McTrackingUtils.trackMcMenuDesignView("design_dynamic");

        if (MyDealsSDKManager.isSeriesUpsellType(MDUpsellManager.getInstance().getProductInfo().getPcuName())){
            HashMap<String, Object> properties = new HashMap<>();
            if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())){
                properties.put("source", "drawer_list");
            } else {
                properties.put("source", "pcu");
            }

            TrackRepository.getInstance().trackView("frame2_design",properties, null);
            AmplitudeEventHelper.sendAmplitudeEvent("Frames.Designer.View");
        }

        String params = TrackRepository.getInstance().getTrackParams(MDUpsellManager.getInstance().getTrackingSource(),
                MDUpsellManager.getInstance().getOriginalOrderId(),
                m_frameSKU != null ? m_frameSKU.getConfiguration() : null,
                m_frameSKU != null ? m_frameSKU.getKey() : null
        );
        TrackRepository.getInstance().trackEvent(TrackRepository.EVENT_NAME.EnterScreen.name, DYNAMIC_DESIGN_SCREEN_ID, params, null);
    }

    public void refreshPCUView() {
        refreshPCUView(false);
    }

    /**
     * Nothing happens until the banner is ready, and the banner callbacks call back here once it
     * is. The Handler uses the calling thread's looper, so this must run on a looper thread.
     * layoutContent.post then defers the rebuild until the view can report its measured width and
     * height.
     */
    public void refreshPCUView(boolean isDefaultCrop) {
        if (!isBannerReady) {
            Log.e("banner", " banner not ready yet ");
            return;
        }
        new Handler().post(() -> {
            layoutContent.post(() -> initPCUView(layoutContent.getWidth(), layoutContent.getHeight(), isDefaultCrop));
        });
    }

    /**
     * Recomputes the CTA state. addPhoto is true when the item has photos, and it also drives the
     * quantity and remove-background enable flags through postValue, so observers update later.
     */
    protected void isEnableButton(View view) {
        boolean enable = false;
        boolean addPhoto = false;

        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        if (item != null && item.getPhotos() != null && !item.getPhotos().isEmpty()) {
            addPhoto = true;
        }
        viewModel.getSelectQtyEnable().postValue(addPhoto);
        viewModel.getRemoveBackgroundEnable().postValue(addPhoto);

        // Quantity counts as chosen when the shared count is positive, or when another size of the
        // SKU has a positive quantity on this item. For example, photos present, count 0 and a
        // second size with quantity 2 still counts.
        boolean addQuantity = false;
        if (viewModel.getCount().getValue() > 0) {
            addQuantity = true;
        }
        if (addPhoto && !addQuantity && m_frameSKU.getSizeInfos() != null && m_frameSKU.getSizeInfos().size() > 0) {
            for (ItemInfo entry : m_frameSKU.getSizeInfos()) {
                if (entry != null && !TextUtils.equals(item.getSkuKey(), entry.getSkuKey()) && item.getQuantity(entry.getSkuKey()) > 0) {
                    addQuantity = true;
                    break;
                }
            }
        }

        // A layout whose photo slots are empty enables the button on its own.
        DynamicLayout layout = item == null ? null : DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        boolean photoReplaceMode = false;
        if (layout != null) {
            photoReplaceMode = layout.isPhotoSlotEmpty();
        }
        if (addPhoto && addQuantity) {
            enable = true;
        }
        // Reveals mode always enables the CTA, because there it opens the picker instead of
        // adding.
        if (showRevealsView || enable) {
            enable = true;
        }
        if (photoReplaceMode) {
            enable = true;
        }
        btnAddOrder.setEnabled(enable);
        btnAddOrder.setTextColor(enable ? activity.getResources().getColor(R.color.clrWhite) : activity.getResources().getColor(R.color.color_757575));
    }

    /**
     * Returns true only when the item reports all photos added. Otherwise it warns with the number
     * of missing photos and returns false, including when the layout has no photo slots, in which
     * case no dialog is shown.
     */
    private boolean checkAllPhotoAddState() {
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        if (item != null && item.isAddedAllPhotos()) {
            return true;
        }
        if (item == null) {
            return false;
        }
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        if (layout == null) {
            return false;
        }
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
        List<DynamicPhotoSlot> photoSlots = layout.getPhotoSlots();
        if (photoSlots != null && !photoSlots.isEmpty()) {
            // Missing = slots minus added photos. For example, 3 slots and 1 added give 2 and the
            // plural warning; exactly 1 missing uses the singular warning text.
            int count = photoSlots.size() - item.getAddedPhotosNum();
            if (count == 1) {
                showWarnDialog(AppInfo.getApplication().getString(R.string.TXT_DYNAMIC_SELECT_PHOTO_WARNING_2, pcu != null ? pcu.productName.toLowerCase() : ""), pcu);
            } else {
                showWarnDialog(String.format(AppInfo.getApplication().getString(R.string.TXT_DYNAMIC_SELECT_PHOTO_WARNING), count, pcu != null ? pcu.productName.toLowerCase() : ""), pcu);
            }
        }
        return false;
    }

    /**
     * Finds the first caption slot that has a default caption and a DynamicCaption that was not
     * edited locally. It shows a prompt whose one button opens the text editor for that slot, and
     * returns true. Slots without a caption object are skipped.
     */
    private boolean showNoEditWarnDlg() {
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
        if (layout != null && layout.getCaptionSlots() != null && layout.getCaptionSlots().size() > 0) {
            for (RichCaptionSlot captionSlot : layout.getCaptionSlots()) {
                if (TextUtils.isEmpty(captionSlot.default_caption)) {
                    continue;
                }
                DynamicCaption dynamicCaption = item.getCaption(captionSlot.pslotName);
                if (dynamicCaption == null || dynamicCaption.isLocalEdited()) {
                    continue;
                }
                try {
                    String alertText = String.format(getString(R.string.TXT_DYNAMIC_WARNING_TXT_EDIT), pcu != null ? pcu.productName : "");
                    final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(alertText).setNegativeButton(R.string.TXT_MASK_EDIT_TEXT, (dialogInterface, i) -> {
                        activity.jumpToTextEdit(getTemplateId(), 0, captionSlot.pslotName);
                        dialogInterface.dismiss();
                    }).create();
                    dialog.setOnShowListener(dialogInterface -> {
                        // FG-style PCUs color the button with the CTA color; others use the
                        // primary color.
                        if (pcu != null && pcu.isFGStyle && !TextUtils.isEmpty(uiCell.ctaButton.color)) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ColorUtil.colorWithHexString(uiCell.ctaButton.color));
                        } else {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    });
                    dialog.show();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    /**
     * Adds only when all photos are in. The item takes the SKU key and template id from the
     * singleton, and its quantity from the shared count.
     */
    @Override
    public boolean doAddOrder() {
        int quantity = viewModel.getCount().getValue();
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        if (dynamicItem != null && dynamicItem.isAddedAllPhotos()) {
            dynamicItem.setSkuKey(DynamicPCUManager.getInstance().getSkuKey());
            dynamicItem.setTemplateId(DynamicPCUManager.getInstance().getTemplateId(), dynamicItem.getLayoutId());
            dynamicItem.setQuantity(quantity);
            // The preview id is read right after snapshotPreviewPhoto, so the item gets the id
            // current at that point.
            snapshotPreviewPhoto();
            dynamicItem.setPreviewItemId(MDUpsellManager.getInstance().getLastPreviewId());
            DynamicItemManager.getInstance().addToOrders(dynamicItem);

            // Sticker-upgrade PCUs also sync the sibling size templates' items into or out of the
            // order.
            if (DynamicPCUManager.getInstance().getDynamicPCU().isStickerUpgrade) {
                addStickersForOtherSize();
            }

            // The selected preview ids are rebuilt from every added order item with a non-empty
            // template id.
            MDUpsellManager.getInstance().getSelectedPreviewIds().clear();
            for (Map.Entry<String, DynamicItem> entry : DynamicItemManager.getInstance().getAddedOrderItems().entrySet()) {
                DynamicItem value = entry.getValue();
                if (value != null && !TextUtils.isEmpty(value.getTemplateId())) {
                    MDUpsellManager.getInstance().getSelectedPreviewIds().add(value.getPreviewItemId());
                }
            }
            activity.updateCartItemQuantity();
            // The next onResume or un-hide calls doRemoveOrder.
            needRemoveOrder = true;
            return true;
        }
        return false;
    }

    /**
     * For each size of the current SKU, the sibling template is looked up by group + "--" + size
     * description, for example "g1--3x3". A sibling item with a positive quantity for that size is
     * added to the orders; one with zero is removed. The current template is skipped.
     */
    private void addStickersForOtherSize() {
        if (m_frameSKU.getSizeInfos() == null || m_frameSKU.getSizeInfos().size() <= 0) {
            return;
        }
        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
        HashMap templateMap = DynamicPCUManager.getInstance().getGroupedTemplates();
        if (!(templateMap != null && templateMap.size() > 0 && dynamicTemplate != null)) {
            return;
        }
        for (ItemInfo info : m_frameSKU.getSizeInfos()) {
            DynamicTemplate template = (DynamicTemplate) templateMap.get(dynamicTemplate.getGroup() + "--" + info.getDes());
            if (template != null && !TextUtils.equals(templateId, template.getTemplateId())) {
                DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(template.getTemplateId());
                if (item != null) {
                    if (item.getQuantity(info.getSkuKey()) > 0) {
                        DynamicItemManager.getInstance().addToOrders(item);
                    } else {
                        DynamicItemManager.getInstance().removeFromAddedOrderItems(item);
                    }
                }
            }
        }
    }

    @Override
    public void doRemoveOrder() {
        // Zeroes the most recently added item, and each of its cart items' upsell quantity for
        // that SKU key. The item stays in the manager's maps. The clean listener is cleared
        // afterwards.
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getLastAddToOrderItem();
        if (dynamicItem != null) {
            dynamicItem.setQuantity(0);
            List<MDCart.MDCartItem> cartItems = dynamicItem.getCartItems();
            for (MDCart.MDCartItem item : cartItems) {
                item.setFrameUpsellQuantity(dynamicItem.getSkuKey(), 0);
            }
        }
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void checkoutEnable(boolean enable) {

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup parent, ViewGroup.LayoutParams param, ImageTouchView touchView, boolean first) {

    }

    @Override
    public void initOverlayControls(ViewGroup parent, PhotoFrameTemplate template, int w, int h, int templateBitmapPadding) {

    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Defers removal until the page is next resumed or shown.
        needRemoveOrder = true;
    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    @Override
    public void updateCurrentOverlay(boolean isDefaultCrop) {

    }

    @Override
    public void resetWarningButtons(ViewGroup parent, PhotoFrameTemplate template) {

    }

    /**
     * Shows a single-OK warning, with button color matched to the CTA on FG-style PCUs. Dialog
     * errors are logged.
     */
    private void showWarnDialog(String alertText, DynamicPCUManager.DynamicPCU pcu) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(alertText).setPositiveButton(R.string.TXT_OK, (dialogInterface, i) -> dialogInterface.dismiss()).create();
            dialog.setOnShowListener(dialogInterface -> {
                int color;
                if (pcu != null && pcu.isFGStyle && !TextUtils.isEmpty(uiCell.ctaButton.color)) {
                    color = ColorUtil.colorWithHexString(uiCell.ctaButton.color);
                } else {
                    color = getResources().getColor(R.color.colorPrimary);
                }
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MDProductFactory.MDSKUInfo getSku() {
        return m_frameSKU;
    }

    /**
     * Opens the picker for a slot. Passing null picks the first slot whose mirror_name is empty,
     * so mirror slots are never targeted directly. Without a matching slot, nothing happens.
     */
    public void openSelectPhoto(final String requestedSlotName) {
        if (mPCUView == null) {
            return;
        }
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        if (template == null || layout == null) {
            return;
        }
        DynamicPhotoSlot photoSlot = null;
        String pslotName = requestedSlotName;
        if (pslotName == null) {
            if (layout.getPhotoSlots() != null) {
                for (DynamicPhotoSlot ps : layout.getPhotoSlots()) {
                    if (!TextUtils.isEmpty(ps.mirror_name)) {
                        continue;
                    }
                    pslotName = ps.pslotName;
                    photoSlot = ps;
                    break;
                }
            }
        } else {
            photoSlot = layout.getPhotoSlot(pslotName);
        }
        if (photoSlot == null) {
            return;
        }

        // The user's remove-background toggle is used only when the PCU sets notStartSlazzer;
        // otherwise the slot's slazzer_photo flag decides.
        boolean useSlazzer = (boolean) viewModel.getRemoveBackgroundToggleON().getValue();
        if (!DynamicPCUManager.getInstance().getDynamicPCU().notStartSlazzer) {
            useSlazzer = photoSlot.slazzer_photo;
        }

        // Single choice without duplicates; the picker writes the result into mPCUView for this
        // template and slot.
        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, useSlazzer, mPCUView, templateId, pslotName, new DynamicPhotoListener() {
            @Override
            public void photoSelected(Photo selectedPhoto, Album selectedAlbum, WDFaceResult photoFace, String photoSlotName) {
                // The shared result is overwritten with the new pick and every slazzer-related
                // field is reset, so onRemovePhotoBackground always works on the latest photo.
                photoSelectResult.album = selectedAlbum;
                photoSelectResult.faceResult = photoFace;
                photoSelectResult.selectedPhoto = selectedPhoto;
                photoSelectResult.selectedSlazzerPhoto = null;
                photoSelectResult.editInfo = null;
                photoSelectResult.editInfoSlazzer = null;
                photoSelectResult.isUseSlazzerPhoto = false;
                photoSelectResult.photoSlotName = photoSlotName;
            }

            @Override
            public void onPhotoLoadingComplete(PCUPhotoView view) {
                // Each finished photo load recomputes the CTA state.
                isEnableButton(view);
            }

            @Override
            public void onPhotoLoadingStarted(PCUPhotoView view) {

            }

            @Override
            public void onPhotoLoadingFailed(PCUPhotoView view) {

            }
        });

        String params = TrackRepository.getInstance().getTrackParams(MDUpsellManager.getInstance().getTrackingSource(),
                MDUpsellManager.getInstance().getOriginalOrderId(),
                m_frameSKU != null ? m_frameSKU.getConfiguration() : null,
                m_frameSKU != null ? m_frameSKU.getKey() : null
        );
        // The add_photo event is sent once the picker has been requested, before any photo is
        // chosen.
        TrackRepository.getInstance().trackEvent("add_photo", DYNAMIC_DESIGN_SCREEN_ID, params, null);
    }


    /**
     * Holds the most recent pick; onRemovePhotoBackground reads its photo, face result, album and
     * slot.
     */
    protected final PhotoSelectResult photoSelectResult = new PhotoSelectResult();

    /**
     * True while the reveals page is showing; hideRevealsView clears it.
     */
    private boolean showRevealsView = false;
    /**
     * Reset in onDestroyView through clear().
     */
    private DynamicFragmentViewHelper viewHelper = new DynamicFragmentViewHelper();
    private ActivityResultLauncher<Intent> changeLayoutLauncher;


    /**
     * Runs at the start of each preview rebuild. With the reveals_view param shown and reveals
     * mode on, it places a full-size tappable image on the welcome page that opens the picker.
     */
    private void initRevealsView() {
        if (uiCell == null) {
            return;
        }
        DynamicUiCell.ViewParam viewParam = uiCell.viewParams.get("reveals_view");
        if (viewParam != null && viewParam.show && showRevealsView) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setClickable(true);

            try {
                DynamicUiCell.ViewParam bgParam = null;
                if (revealsUiCell != null) {
                    bgParam = revealsUiCell.viewParams.get("page_bg");
                }
                // The image background uses the reveals cell's page_bg when shown with a color,
                // and a light gray otherwise.
                if (bgParam != null && bgParam.show && !TextUtils.isEmpty(bgParam.color)) {
                    imageView.setBackgroundColor(ColorUtil.colorWithHexString(bgParam.color));
                } else {
                    imageView.setBackgroundColor(getResources().getColor(R.color.gray_colors_page_background_light));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            welcomePage.setVisibility(View.VISIBLE);
            welcomePage.addView(imageView, lp);
            imageView.setImageResource(R.drawable.md_fp_stickers_reveals);

            imageView.setOnClickListener(v -> {
                openSelectPhoto(null);
                if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("screen_id", DYNAMIC_DESIGN_SCREEN_ID);
                    properties.put("activity_name", McUtils.getInstance().getMcActivityName());
                    TrackRepository.getInstance().trackEvent("click_gif_mcproduct", properties, null);
                }
            });

            // The welcome-page view is tracked only in Mc workflows.
            if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("activity_name", McUtils.getInstance().getMcActivityName());
                TrackRepository.getInstance().trackView(DYNAMIC_WELCOME_DESIGN_SCREEN_ID, properties, null);
            }

        }
    }

    /**
     * Leaves reveals mode: the welcome page is cleared and hidden, and the background is
     * recomputed from the designer cell alone. The CTA, no-thanks, control layout and quantity
     * views are rebuilt for the designer cell.
     */
    public void hideRevealsView() {
        // The slazzer preview event fires on every call when a reveals cell exists in an Mc
        // workflow, even if reveals mode already ended.
        if (revealsUiCell != null && McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            trackSlazzerPreview();
        }
        // Also runs when uiCell is not yet the designer cell, so the page switches back even if
        // the flag was already cleared.
        if (showRevealsView || uiCell != designUiCell) {

            showRevealsView = false;
            uiCell = designUiCell;

            welcomePage.removeAllViews();
            welcomePage.setVisibility(View.GONE);

            String bgColor = null;
            DynamicUiCell.ViewParam viewParam = designUiCell.viewParams.get("page_bg");
            if (viewParam != null && viewParam.show && !TextUtils.isEmpty(viewParam.color)) {
                bgColor = viewParam.color;
            }
            if (!TextUtils.isEmpty(bgColor)) {
                m_rootView.setBackgroundColor(ColorUtil.colorWithHexString(bgColor));
            } else {
                m_rootView.setBackgroundColor(Color.WHITE);
            }

            if (uiCell != null) {
                initCtaButtonView();
                initNoThanksView();
                // The control layout was INVISIBLE in reveals mode and is shown now.
                dynamicControlLayout.setVisibility(View.VISIBLE);
                viewHelper.initDynamicControlLayout(this, uiCell, dynamicControlLayout, null);
                DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
                initQuantityView(item);
            }
        }
    }

    private void trackSlazzerPreview() {
        HashMap<String, Object> ampTrackMap = new HashMap<>();
        // The literal matches DYNAMIC_DESIGN_SCREEN_ID.
        ampTrackMap.put("screen_id", "dynamic_designer");
        ampTrackMap.put("activity_name", McUtils.getInstance().getMcActivityName());
        TrackRepository.getInstance().trackEvent("slazzer_preview_mcproduct", ampTrackMap, null);
    }

    //PHOTO EDIT
    private static final int REQUEST_PHOTOEDIT = 1001;

    /**
     * Extends the photo loading callbacks with the pick itself, including the album, face result
     * and target slot.
     */
    public interface DynamicPhotoListener extends PCUPhotoView.IPhotoLoadingListener {
        void photoSelected(final Photo selectedPhoto, final Album album, final WDFaceResult faceResult, final String photoSlotName);

    }

    /**
     * Launches PhotoEditActivity for one slot; the result comes back in onActivityResult under
     * REQUEST_PHOTOEDIT.
     */
    public void showPhotoEdit(String slotName) {

        if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("screen_id", DYNAMIC_DESIGN_SCREEN_ID);
            properties.put("activity_name", McUtils.getInstance().getMcActivityName());
            TrackRepository.getInstance().trackEvent("click_edit_mcproduct", properties, null);
        }

        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        // The overlay is resolved before the null checks; a null layout yields a null overlay and
        // an early return.
        DynamicOverlay overlay = layout == null ? null : DynamicPCUManager.getInstance().getOverlay(layout.getOverlay(), template);

        if (template == null || layout == null) {
            return;
        }
        DynamicPhotoSlot photoSlot = null;
        // An empty slot name falls back to the layout's default photo slot.
        if (TextUtils.isEmpty(slotName)) {
            photoSlot = layout.getDefaultPhotoSlot();
        } else {
            photoSlot = layout.getPhotoSlot(slotName);
        }

        if (photoSlot == null) {
            return;
        }

        PCUPhotoView photoView = mPCUView.getPCUPhotoView(photoSlot.pslotName);
        PCUView.ViewParams viewParams = photoView.getViewParams();

        DynamicPhoto dynamicPhoto = item.getPhoto(photoSlot.pslotName);
        MDCart.MDCartItem cartItem = item.getCartItem(photoSlot.pslotName);
        // Editing needs both the stored DynamicPhoto and its cart item; missing either, nothing
        // opens.
        if (dynamicPhoto == null || cartItem == null) {
            return;
        }
        WDPhoto photo = convertCommonPhoto(photoSlot.pslotName, cartItem, dynamicPhoto);

        // prepare intent
        Intent popIntent = new Intent(getActivity(), PhotoEditActivity.class);

        popIntent.putExtra("hostview_id", photoView.getId());
        popIntent.putExtra("imageview_width", viewParams.width);
        popIntent.putExtra("imageview_height", viewParams.height);
        popIntent.putExtra("photo", photo);
        popIntent.putExtra("slot_name", photoSlot.pslotName);
        // Zero bleeding, rotate off, filter on, and notReplacePhotoByEdit tells the editor not to
        // swap the photo itself.
        popIntent.putExtra("bleeding", new RectF(0, 0, 0, 0));
        popIntent.putExtra("showDoneMenu", true);

        popIntent.putExtra("combineType", viewParams.combineType);

        popIntent.putExtra("showRotate", false);
        popIntent.putExtra("showFilter", true);

        popIntent.putExtra("notReplacePhotoByEdit", true);
        popIntent.putExtra("visibleContentByPercent", overlay.visibleContentByPercent);
        // The slot rect goes from x/y/width/height to left/top/right/bottom. For example, x 10, y
        // 20, w 100, h 50 give RectF(10, 20, 110, 70).
        popIntent.putExtra("slot", new RectF(photoSlot.xslot, photoSlot.yslot, photoSlot.xslot + photoSlot.wslot, photoSlot.yslot + photoSlot.hslot));

        // The tutorial is shown once: the flag is persisted as false before the editor starts.
        if (PersistData.instance().getBoolean("show_photo_edit_tutorial", true)) {
            popIntent.putExtra("showEditTutorial", true);
            PersistData.instance().putBoolean("show_photo_edit_tutorial", false);
        }

        startActivityForResult(popIntent, REQUEST_PHOTOEDIT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == REQUEST_PHOTOEDIT) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String pslotName = bundle.getString("slot_name");
                // The editor's replace action reopens the picker for that slot instead of applying
                // an edit.
                if (bundle.getBoolean("onReplacePhoto")) {
                    openSelectPhoto(pslotName);
                    return;
                }
                String slot_name = pslotName;
                PCUView.ViewParams viewParams = mPCUView.getPCUPhotoView(slot_name).getViewParams();
                if (viewParams == null) {
                    return;
                }
                // All visible fake image views are hidden before the edited photo is redrawn.
                for (String otherSlotName : mPCUView.getPhotoSlotIds()) {
                    ImageTouchView fakeView = mPCUView.getFakeImageView(otherSlotName);
                    if (fakeView != null && fakeView.getVisibility() == View.VISIBLE) {
                        fakeView.setVisibility(View.INVISIBLE);
                    }
                }
                PhotoEditHelperBase.ImageMeta imageMeta = bundle.getParcelable("photoeditinfo");

                // The white border is switched off for the edited slot.
                viewParams.drawWhiteBorder = false;
                MDPhotoEditHelper.MDImageMeta mdImageMeta = MDPhotoEditHelper.convertEditInfo(imageMeta);

                DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
                if (dynamicItem != null) {
                    DynamicPhoto dynamicPhoto = dynamicItem.getPhoto(pslotName);
                    if (dynamicPhoto != null) {
                        dynamicPhoto.setEditInfo(mdImageMeta);
                        // Slazzer slots mark the photo so the fake image is shown after the edit.
                        if (viewParams.slazzerSlot) {
                            dynamicPhoto.setShowFakeImage(true);
                        }
                    }
                }
                // The same meta is set on the view params and saved on the item, so a later
                // rebuild redraws the same crop.
                viewParams.editInfo = mdImageMeta;
                mPCUView.refreshPhoto(pslotName, viewParams, true, new PCUPhotoView.IPhotoLoadingListener() {
                    @Override
                    public void onPhotoLoadingStarted(PCUPhotoView photoView) {

                    }

                    @Override
                    public void onPhotoLoadingFailed(PCUPhotoView photoView) {

                    }

                    @Override
                    public void onPhotoLoadingComplete(PCUPhotoView photoView) {
                        // After the redraw, the fake view is refreshed from the new image.
                        resetImageTouchView(photoView);
                    }
                });
            }
        }
    }

    // Shows the fake image view with the slazzer bitmap in place of the photo view.
    public void resetImageTouchView(PCUPhotoView photoView) {
        // Snapshots the real touch view and shows the fake view over it. Once the async slazzer
        // result arrives, it is applied to the fake view. A null snapshot or missing fake view
        // stops here.
        Bitmap bitmap = ViewUtil.getSnapshotOfView(photoView.getImageTouchView());
        if (bitmap == null) {
            return;
        }
        ImageTouchView imageTouchViewTemp = mPCUView.getFakeImageView(photoView.getSlotName());
        if (imageTouchViewTemp == null) {
            return;
        }
        imageTouchViewTemp.setVisibility(View.VISIBLE);
        photoView.getImageTouchView().setVisibility(View.INVISIBLE);
        ImageBorderHelper.getSlazzerBitmapAsync(bitmap, (original, slazzerResult) -> {
            photoView.resetImageTouchView(imageTouchViewTemp, slazzerResult, photoView.getViewParams());
        });
    }

    /**
     * Copies the cart item's id, album, preview, faces and eye center into a WDPhoto for the
     * editor, plus the converted edit info when a DynamicPhoto is given.
     */
    private WDPhoto convertCommonPhoto(final String slotName, MDCart.MDCartItem cartItem, DynamicPhoto dynamicPhoto) {
        WDPhoto photo = new WDPhoto();
        photo.slotName = slotName;
        photo.itemID = cartItem.getItemID();
        photo.setAlbumName(cartItem.getAlbumName());
        photo.setPreview(cartItem.getPreview());
        photo.setFaces(cartItem.getFaces());
        photo.setTotalFace(cartItem.getTotalFace());
        photo.setmEyeCenter(new PointF((float) cartItem.getEyeCenterX(), (float) cartItem.getEyeCenterY()));
        if (dynamicPhoto != null) {
            photo.editInfo = MDPhotoEditHelper.convertEditInfo(dynamicPhoto.getEditInfo());
        }

        return photo;
    }

    public void showSlazzerFailAlert(final String slotName) {
        // Confirming the slazzer failure reopens the picker for the same slot.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.TXT_SLAZZER_ERROR_TITLE).setMessage(R.string.TXT_SLAZZER_ERROR_MSG).setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            openSelectPhoto(slotName);
            dialogInterface.dismiss();
        }).create();
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary)));
        dialog.show();
    }

    /**
     * Builds the label "quantity name" for a SKU. Exactly 1 uses the singular name, and any other
     * value, including 0, uses the plural: 1 gives "1 " + productName, 2 gives "2 " +
     * productNamePlural. With no item or no PCU it returns null.
     */
    public String getQuantityInfo(String skuKey) {
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        if (item == null) {
            return null;
        }
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
        if (pcu != null) {
            int quantity = item.getQuantity(skuKey);
            if (quantity == 1) {
                return quantity + " " + pcu.productName;
            } else {
                return quantity + " " + pcu.productNamePlural;
            }
        }
        return null;
    }

    /**
     * Switches to the sibling template for the chosen size, found by group + "--" + size. A
     * missing sibling or the same template changes nothing.
     */
    public void onSizeSelected(String skuSize, double scale, String skuKey) {
        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
        boolean isStickerUpgrade = pcu != null && pcu.isStickerUpgrade;
        DynamicItem itemTemp = isStickerUpgrade ? item : null;
        HashMap templateMap = DynamicPCUManager.getInstance().getGroupedTemplates();
        if (!(templateMap != null && templateMap.size() > 0 && dynamicTemplate != null)) {
            return;
        }
        DynamicTemplate t = (DynamicTemplate) templateMap.get(dynamicTemplate.getGroup() + "--" + skuSize);
        if (t == null || TextUtils.equals(templateId, t.getTemplateId())) {
            return;
        }
        // templateId changes before the item lookup below, so the sticker-upgrade branch fetches
        // the new template's item.
        templateId = t.getTemplateId();
        // Layout choice: the same layout id in the new template first, then one matching the
        // selected image's shape on auto-rotate templates, then the template's default.
        DynamicLayout layout = t.getLayoutById(item.getLayoutId());
        if (layout == null) {
            if (selectedCartItem != null && t.isAutoRotateLayout()) {
                layout = t.getLayoutByDirection(ImageUtil.getImageShape(selectedCartItem.getImageWidth(), selectedCartItem.getImageHeight()));
            }
            if (layout == null) {
                layout = t.getLayoutById(t.getDefaultLayoutId());
            }
        }
        // For sticker upgrades, the new template's own item gets the current values copied in.
        // Otherwise the current item object is moved to the new template.
        if (isStickerUpgrade && itemTemp != null) {
            item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
            item.copyValue(itemTemp);
        }
        item.setTemplateId(templateId, layout.getLayoutId());
        DynamicItemManager.getInstance().addDynamicItem(templateId, item);
        item.setSkuKey(skuKey);
        m_frameSKU = MDProductFactory.getInstance().getSkuByKey(skuKey);
        DynamicPCUManager.getInstance().setTemplateId(templateId);
        DynamicPCUManager.getInstance().setDynamicItemId(item.getUid());
        DynamicPCUManager.getInstance().setSkuKey(m_frameSKU.getKey());
        showSocksOverlayDescView();
        // A positive scale is applied to both axes, for example 0.8; zero or negative resets both
        // to 1.
        if (scale > 0) {
            this.pcuScaleX = scale;
            this.pcuScaleY = scale;
        } else {
            this.pcuScaleX = 1f;
            this.pcuScaleY = 1f;
        }

        refreshPCUView();
        // Opens the quantity picker for the new size when the PCU enables it.
        showQuantityPricePicker(item);
    }

    public void onSelectedSizeClicked(String skuSize, double scale, String skuKey) {
        // Reopens the quantity picker for the current template's item; the size and scale passed
        // in are not applied here.
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        showQuantityPricePicker(item);
    }

    private void showQuantityPricePicker(final DynamicItem item) {
        final DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();
        // Does nothing unless the PCU enables the quantity-price picker.
        if (!pcu.showQtyPricePicker) {
            return;
        }
        String skuKey = TextUtils.isEmpty(item.getSkuKey()) ? m_frameSKU.getKey() : item.getSkuKey();
        int quantity = item.getQuantity(skuKey);
        // The count is set to the stored quantity for the item's SKU key, or for the frame SKU key
        // when that is empty, before the dialog opens.
        viewModel.getCount().setValue(quantity);

        SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
        // The chosen value is stored on the item, set on the count synchronously, and the CTA
        // state is recomputed at once.
        dialog.setResultListener((mark, unit) -> {
            if (!TextUtils.isEmpty(item.getSkuKey())) {
                item.setQuantity(mark);
            } else {
                item.setQuantity(m_frameSKU.getKey(), mark);
            }
            viewModel.getCount().setValue(mark);
            isEnableButton(mPCUView);
        });

        Bundle bundle = new Bundle();
        bundle.putInt("count", quantity);
        // minValue 0 lets the user pick zero, which can disable the CTA.
        bundle.putInt("minValue", 0);
        bundle.putString("type", "count");
        // The price comes from the size info matching this SKU key; without a match no price is
        // passed.
        if (m_frameSKU.getSizeInfos() != null && m_frameSKU.getSizeInfos().size() > 0) {
            for (ItemInfo entry : m_frameSKU.getSizeInfos()) {
                if (entry != null && TextUtils.equals(entry.getSkuKey(), skuKey)) {
                    bundle.putDouble("price", entry.getPrice());
                    break;
                }
            }
        }
        dialog.setArguments(bundle);
        dialog.setDialogTitle(AppInfo.getApplication().getString(R.string.TXT_UPSELL_QUANTITY));
        dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
    }

    /**
     * Advances the item to the template's next layout and applies that layout's default background
     * when it has one. It then rebuilds the preview and returns the new layout id, or null when
     * there is no next layout.
     */
    public String onLayoutChanged() {
        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicItem item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicLayout layout = dynamicTemplate.getNextLayout(item.getLayoutId());
        if (layout != null) {
            item.setLayoutId(layout.getLayoutId());
            if (layout.getDefaultBackground() != null) {
                item.setBackgroundId(layout.getDefaultBackground().backgroundId);
            }
            refreshPCUView();
            return layout.getLayoutId();
        }
        return null;
    }

    /**
     * Records the toggle, then reprocesses the last pick. On, it starts the slazzer workflow on
     * that photo; off, it adds the original photo to the cart and redraws the slot. A photo must
     * have been picked first, since the album is read from the result.
     */
    public void onRemovePhotoBackground(boolean useSlazzerPhoto) {
        viewModel.getRemoveBackgroundToggleON().postValue(useSlazzerPhoto);

        if (useSlazzerPhoto) {

            startSlazzerWorkflow(photoSelectResult.selectedPhoto, photoSelectResult.faceResult, mPCUView, templateId, photoSelectResult.photoSlotName,
                    true, null);
        } else {
            addPhotoToCart(photoSelectResult.album.name, photoSelectResult.selectedPhoto, photoSelectResult.faceResult);
            refreshPhotoView(mPCUView, templateId, photoSelectResult.photoSlotName, null);
        }
    }

    public View getQtyView() {
        return qtyView;
    }

    /**
     * Lets other code supply the quantity view; the next initQuantityView attaches the picker
     * click listener to it.
     */
    public void setQtyView(View qtyView) {
        this.qtyView = qtyView;
    }
}
