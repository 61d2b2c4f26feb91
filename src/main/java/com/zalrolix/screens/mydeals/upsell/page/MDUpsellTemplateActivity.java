/*
 * Hosts the upsell design flow for a single MD_UPSELL_TYPE product inside one fragment container,
 * moving the user between a gallery page, a design page, an item page, a size page, a text-edit
 * page, an exit page and a series list and detail page. onCreate reads the product, loads that
 * product's data helper and then opens the first page. Each jumpTo method sets up the toolbar,
 * creates its fragment once into a cached field and passes it to _showFragment, which hides every
 * added fragment and shows the chosen one. onBackPressed checks the cached fragments in a fixed
 * order and either goes back to an earlier page or opens a cancel dialog. The checkout button and
 * the dialogs end in GotoNext, refuseUpsell or backFromPCA, and the first two pass the shared
 * timer to the base class.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketItemFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketParam;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyParam;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicGiftBlanketPOFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.SeriesPcuListFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.McNotebookDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskParam;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockParam;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugShamrockFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUExitFragment;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUPreviewFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.McDreamyFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowViewPagerFragment;
import com.zalrolix.screens.upload.MDUploadController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONObject;

/**
 *template upsell界面的管理类
 */
public class MDUpsellTemplateActivity extends MDBaseUpsellActivity implements MDUpsellManager.IUpsellAddAndRemoveListener {

    /**
     * The continue button at the bottom of the page. Its click listener reads the button's current
     * text to decide whether to finish or to add the order, and checkoutEnable changes whether it
     * is enabled and its text colour.
     */
    private Button checkoutBtn;
    /**
     * The fragment container view. It is the view passed to the keyboard helper when back is
     * pressed, so the soft keyboard is hidden before the page changes.
     */
    private View view;
    /**
     * The template most recently passed to setTemplateId. Back handling reads it to return to the
     * design, item or size page for the same template.
     */
    private String templateId;

    /**
     * The design page. Its concrete class depends on the product and is fixed when it is first
     * created, except that for DYNAMIC it can be replaced once by a TilesPCUPreviewFragment.
     */
    private MDBaseUpsellFragment upsellFragment;
    /**
     * The gallery page built by jumpToGallery. For MASK and JOURNAL, back handling casts it to
     * those products' view-pager types, so its class must match the product.
     */
    private MDBaseFragment upsellViewPagerFragment;
    /**
     * The text-edit page. Its class is picked per product in jumpToTextEdit, and onBackPressed
     * uses instanceof on it to choose which back handler to run.
     */
    private MDBaseFragment upsellTextFragment;
    /**
     * The exit page, which is either a TilesPCUExitFragment or a DynamicGiftBlanketPOFragment,
     * depending on which design fragment is active when jumpToGiftBlanketPO first runs.
     */
    private MDBaseFragment upsellExitFragment;
    /**
     * The size-selection page. It is only created for DYNAMIC.
     */
    private MDBaseDesignFragment upsellSizeFragment;
    /**
     * The item page. It is only created for BLANKET.
     */
    private MDBaseFragment upsellItemFragment;
    /**
     * The series PCU list and detail pages. Each is created the first time its jumpTo method runs
     * and is then reused.
     */
    private SeriesPcuListFragment seriesPcuListFragment;
    private SerialPcuDetailFragment seriesPcuDetailFragment;

    /**
     * The bundle key under which onCreate looks for a saved timeout timestamp.
     */
    private static final String TimeOutTimeStamp = "TimeOutTimeStamp";
    /**
     * The same Timer is passed to _gotoNext and _refuseUpsell and is cancelled in onDestroy. A
     * cancelled java.util.Timer cannot schedule new tasks, so it must not be used after the
     * activity is destroyed.
     */
    private Timer timer = new Timer();// 调用完结束后，需要cancel
    /**
     * Stays 0 unless the saved state bundle contains the TimeOutTimeStamp key.
     */
    private long _timeOutTimeStamp = 0;
    /**
     * Set from the isFromUploading extra, which defaults to false. When true, onCreate opens the
     * design page for DynamicPCUManager's template instead of using the normal page choice.
     */
    public boolean isFromUploading;
    /**
     * Only assigned by the exit dialog's checkout button. The ViewModelProvider is scoped to this
     * activity, so any code on this activity that asks for DynamicFragmentViewModel receives the
     * same instance.
     */
    public DynamicFragmentViewModel viewModel;

    public static final String kMcDreamyParam = "kMcDreamyParam";
    public static final String kMcBlanketParam = "kMcBlanketParam";
    public static final String kMcShameRockParam = "kMcShamRockParam";
    public static final String kMcMaskParam = "kMcMaskParam";
    public static final String kMcPopSocketParam = "kMcPopSocketParam";
    /**
     * Loaded in onCreate for BLANKET, PILLOW, MASK and MUG respectively, and null for every other
     * product. Of these, only mMcShamRockParam is read later, in the MUG branch of jumpToDesign.
     */
    private McDreamyParam mMcDreamyParam = null;
    private McBlanketParam mMcBlanketParam = null;
    private McShamRockParam mMcShamRockParam = null;
    private McMaskParam mMcMaskParam = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the text-edit
        // pages' input fields stay visible above it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MDUpsellManager.getInstance().enterUpsellMode();

        Intent intent = getIntent();
        // A missing extra gives false, which means the normal page choice below is used.
        isFromUploading = intent.getBooleanExtra("isFromUploading", false);

        // Outside the MyDeals entry the product comes from the INTENT_PARAM_PRODUCT extra. A
        // missing extra leaves product as it already was. A value of the wrong type throws
        // ClassCastException, which is caught and logged, and product is again left unchanged.
        if (!_isFromMyDeals) {
            try {
                Serializable serializable = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
                if (serializable != null) {
                    product = (MD_UPSELL_TYPE) serializable;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("test mydeal", " product = " + product);

        //埋点
        TrackRepository.getInstance().trackMugs("design_page", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                Log.d("urlTrackMugs", jsonObject != null ? jsonObject.toString() : "");
            }

            @Override
            public void onFailure(final String errorMessage) {

            }

            @Override
            public void onFinish() {

            }
        });

        // The layout must be set before any findViewById call, because the container and the
        // button both come from it.
        setContentView(R.layout.md_activity_upsell_template);
        view = findViewById(R.id.layout_fragment);

        checkoutBtn = this.findViewById(R.id.editor_save_button);
        // The button starts out as continue and is hidden by most jumpTo methods. The click
        // listener compares its text with BTN_NO_THANKS, so changing the text also changes what a
        // click does.
        checkoutBtn.setText(R.string.TXT_BUTTON_CONTINUE);

        checkoutBtn.setOnClickListener(new View.OnClickListener() {
            // Does nothing until a design fragment exists. If the button shows the no-thanks text,
            // the activity closes. Otherwise the fragment's doAddOrder must return true before
            // GotoNext runs, so a false result keeps the user on the page.
            @Override
            public void onClick(final View view) {
                //1.fragment已初始化
                //2.按钮状态
                if (upsellFragment != null) {
                    //buttons状态为 NO THANK状态
                    if (checkoutBtn.getText().equals(AppInfo.getResource().getString(R.string.BTN_NO_THANKS))) {
                        finish();
                        return;
                    }
                    if (upsellFragment.doAddOrder()) {
                        GotoNext();
                    }
                }
            }
        });

        // Sets up each product's data helper before any page is built, because the pages read from
        // these helpers. product holds one value, so at most one branch across the two if-chains
        // runs. JOURNAL only loads SKU infos, MUG only reads its parameter, and DYNAMIC and other
        // types load nothing here.
        if (product == MD_UPSELL_TYPE.BLANKET) {
            mMcBlanketParam = McBlanketDataHelper.getInstance().getMcBlanketParam();
            McBlanketDataHelper.getInstance().initAllSkuInfos();
        }
        else if (product == MD_UPSELL_TYPE.PILLOW) {
            mMcDreamyParam = McDreamyDataHelper.getInstance().getMcDreamyParam();
            McDreamyDataHelper.getInstance().initAllSkuInfos();
        }
        else if (product == MD_UPSELL_TYPE.MASK) {
            mMcMaskParam = McMaskDataHelper.getInstance().getMcMaskParam();
            McMaskDataHelper.getInstance().initAllSkuInfos();
        }
        if (product == MD_UPSELL_TYPE.JOURNAL) {
            McNotebookDataHelper.getInstance().initAllSkuInfos();
        }
        else if (product == MD_UPSELL_TYPE.MUG) {
            mMcShamRockParam = McShamRockDataHelper.getInstance().getMcShamRockParam();
        }

        // 初始化数据后再读取数据
        if (product != null) {
            if (isFromUploading) {
                jumpToDesign(DynamicPCUManager.getInstance().getTemplateId());
            }
            else if (MyDealsSDKManager.getInstance().isEnterSeriesPCUWorkflow()) {
                jumpToSeriesList();
            }
            else if (DynamicPCUManager.getInstance().isShowSelectTemplatePage()) {
                jumpToGallery();
            }
            else {
                // 获取所有的 templateId
                ArrayList<String> templateIds = DynamicPCUManager.getInstance().getSortedTemplateIds();
                // 有的话，就跳转到第一个 templateId 的设计界面
                if (templateIds != null && templateIds.size() > 0) {
                    // For sorted ids ["t1", "t2"] this opens the design page for "t1".
                    // jumpToDesign then maps it through getLastSelectedTemplateId, so the template
                    // actually shown can be a different one.
                    jumpToDesign(templateIds.get(0));
                }
            }
        }

        // This runs after the first page has been opened, and it only changes _timeOutTimeStamp
        // when the activity is recreated with a bundle that holds the key.
        if (savedInstanceState != null) {
            Log.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            if (savedInstanceState.containsKey(TimeOutTimeStamp)) {
                _timeOutTimeStamp = savedInstanceState.getLong(TimeOutTimeStamp);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the design fragment, because that fragment starts the
        // activities whose results come back here. Before a design fragment exists, only super
        // sees the result.
        if (upsellFragment != null) {
            upsellFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops any tasks still scheduled on the timer, so timed work started by
        // GotoNext or refuseUpsell does not run after the activity is destroyed.
        timer.cancel();
        Log.d("==================", "timer.cancel");
    }

    /**
     * Gives other code access to the shared button. If a caller sets its text to BTN_NO_THANKS,
     * the click listener will finish the activity instead of adding an order.
     */
    public Button getCheckoutBtn() {
        return checkoutBtn;
    }

    @Override
    public void onBackPressed() {

        // The keyboard is hidden first, so it does not stay open over the page that back
        // navigation shows next.
        CommonUtils.hideSoftKeyboard(this, view);

        // The pages are checked in this order: size, design, item, text, exit, series detail,
        // series list and finally gallery. The first visible one handles back. From the size page,
        // DYNAMIC returns to the design page of the current template, and other products return to
        // the gallery.
        if (upsellSizeFragment != null && upsellSizeFragment.isVisible()) {

            // 规格选择界面的返回回到设计界面
            if (product == MD_UPSELL_TYPE.DYNAMIC) {
                jumpToDesign(getTemplateId());
            }
            else {
                jumpToGallery();
            }
            return;
        }
        // From the design page, BLANKET goes to the item page, MASK lets the fragment decide, and
        // products without their own case go to the gallery. DYNAMIC goes to the gallery if the
        // select-template page is on. In the series workflow it asks for confirmation when a cart
        // item is selected and otherwise returns to the series detail page.
        if (upsellFragment != null && upsellFragment.isVisible()) {

            switch (product) {
                case BLANKET: {
                    jumpToItemView(getTemplateId());
                    return;
                }
                case MASK: {
                    ((MaskFragment) upsellFragment).onBackPressed();
                    return;
                }
                case DYNAMIC: {
                    // 根据服务器返回的数据，判断是否显示 selectTemplate 页面
                    if (DynamicPCUManager.getInstance().isShowSelectTemplatePage()) {
                        jumpToGallery();
                        return;
                    }
                    else if (MyDealsSDKManager.getInstance().isEnterSeriesPCUWorkflow()) {
                        // 从详情页下了单后
                        if (upsellFragment != null && upsellFragment.selectedCartItem != null) {
                            showCancelDlg();
                        }
                        else {
                            jumpToSeriesDetail();
                        }
                        return;
                    }
                    // DYNAMIC with neither flag set falls through to the later checks. Since
                    // isShowSelectTemplatePage is false in this case, it normally ends in the last
                    // block below unless another checked page is also visible.
                    break;
                }
                default: {
                    jumpToGallery();
                    return;
                }
            }
        }

        // The item page always goes back to the gallery.
        if (upsellItemFragment != null && upsellItemFragment.isVisible()) {
            jumpToGallery();
            return;
        }

        // Mug and pillow text pages ask whether to save, while mask, journal and dynamic text
        // pages run their own back handling. Any other text page type returns to the design page
        // of the current template. In every case back is consumed here.
        if (upsellTextFragment != null && upsellTextFragment.isVisible()) {
            if (upsellTextFragment instanceof MugTextEditFragment) {
                ((MugTextEditFragment) upsellTextFragment).alertToSave();
            }
            else if (upsellTextFragment instanceof PillowTextEditFragment) {
                ((PillowTextEditFragment) upsellTextFragment).alertToSave();
            }
            else if (upsellTextFragment instanceof MaskTextEditFragment) {
                ((MaskTextEditFragment) upsellTextFragment).onBackPressed();
            }
            else if (upsellTextFragment instanceof JournalTextEditFragment) {
                ((JournalTextEditFragment) upsellTextFragment).onBackPressed();
            }
            else if (upsellTextFragment instanceof DynamicTextEditFragment) {
                ((DynamicTextEditFragment) upsellTextFragment).onBackPressed();
            }
            else {
                jumpToDesign(getTemplateId());
            }
            return;
        }

        // The exit page lets its own fragment handle back. An exit fragment of any other type
        // simply swallows the back press.
        if (upsellExitFragment != null && upsellExitFragment.isVisible()) {
            if (upsellExitFragment instanceof DynamicGiftBlanketPOFragment) {
                ((DynamicGiftBlanketPOFragment) upsellExitFragment).onBackPressed();
            }
            if (upsellExitFragment instanceof TilesPCUExitFragment) {
                ((TilesPCUExitFragment) upsellExitFragment).onBackPressed();
            }

            return;
        }
        // The series detail page always returns to the series list.
        if (seriesPcuDetailFragment != null && seriesPcuDetailFragment.isVisible()) {
            jumpToSeriesList();

            return;
        }
        // On the series list with MyDeals enabled, the default back runs. Otherwise an existing
        // original order id swallows back, so the list cannot be left this way, and without one
        // the default back runs.
        if (seriesPcuListFragment != null && seriesPcuListFragment.isVisible()) {
            if (_isFromMyDeals && MDUpsellManager.getInstance().isMyDealsEnable()) {
                super.onBackPressed();
            }
            else {
                if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getOriginalOrderId())) {
                    return;
                }
                super.onBackPressed();
                return;
            }

            return;
        }

        // This block runs when the gallery is visible, or when the select-template page is turned
        // off. Because of the second condition, it handles back for those products even when no
        // gallery is on screen. MASK and JOURNAL hand back to their view pager's goBack.
        if ((this.upsellViewPagerFragment != null && this.upsellViewPagerFragment.isVisible())
                || !DynamicPCUManager.getInstance().isShowSelectTemplatePage()) {
            if (product == MD_UPSELL_TYPE.MASK) {
                ((MaskViewPagerFragment) upsellViewPagerFragment).goBack();
            }
            else if (product == MD_UPSELL_TYPE.JOURNAL) {
                ((JournalViewPagerFragment) upsellViewPagerFragment).goBack();
            }
            else {

                // When entered from MyDeals, this only acts if split orders are allowed for the
                // product. Otherwise the back press is consumed and nothing happens.
                if (_isFromMyDeals) {
                    if (!MDUpsellManager.getInstance().isSplitOrderDisabled(product)) {
                        MDUpsellManager.getInstance().setShowMyDealsBanner(false);


                        // 如果当前在编辑界面或详情页，则弹弹窗提示
                        if (this.upsellFragment != null && this.upsellFragment.selectedCartItem != null) {
                            showCancelDlg();
                        }
                        else {
                            // 检测下 Cart 中是否有对应的已添加购物车的 UpSell 对象，有的话，弹窗提示
                            List<MDCart.MDCartItem> cartItems = new ArrayList<>();
                            if (this.product != null) {
                                cartItems = MDCart.getInstance().getUpsellItems(this.product);
                            }

                            if (cartItems != null && cartItems.size() != 0) {
                                showCancelDlg();
                            }
                            else {
                                if (McUtils.isMcUI(product)) {
                                    if (this.product != null) {
                                        MDCart.getInstance().removeUpsellItemsPCU(this.product);
                                    }
                                    refuseUpsell();
                                }
                                super.onBackPressed();
                            }
                        }
                    }
                }
                else {
                    // Outside MyDeals, only DYNAMIC with the gallery visible decides anything
                    // here. With no selected cart item and no added orders, the product is
                    // refused, or closed through backFromPCA when its first SKU is PCA. Otherwise
                    // leaving must be confirmed.
                    if (this.upsellViewPagerFragment != null && this.upsellViewPagerFragment.isVisible()) {
                        if (product == MD_UPSELL_TYPE.DYNAMIC) {
                            // 点击 back 时，如果没有选中的购物车对象，也没有下单数据，那么就拒绝 PCU 产品
                            if (MDUpsellManager.getInstance().getSelectedCartItem() == null
                                    && DynamicItemManager.getInstance().getAddedOrderItems().size() <= 0) {

                                MDProductFactory.MDProductInfo mdProductInfo = MDUpsellManager.getInstance().getProductInfo();
                                // If the product info has SKUs [sku0] and sku0.isIs_pca() is true,
                                // backFromPCA runs. Missing info, a null SKU list, an empty list
                                // or a non-PCA first SKU all lead to refuseUpsell.
                                if (mdProductInfo != null && mdProductInfo.getSkus() != null && mdProductInfo.getSkus().size() > 0) {
                                    MDProductFactory.MDSKUInfo mdskuInfo = mdProductInfo.getSkus().get(0);
                                    if (mdskuInfo != null && mdskuInfo.isIs_pca()) {
                                        backFromPCA();
                                    }
                                    else {
                                        refuseUpsell();
                                    }
                                }
                                else {
                                    refuseUpsell();
                                }
                            }

                            // 如果当前在编辑界面或详情页，则弹弹窗提示
                            else {
                                showCancelDlg();
                            }
                        }
                    }
                    else if (this.seriesPcuListFragment == null || !this.seriesPcuListFragment.isVisible()) {
                        showCancelDlg();
                    }
                }
            }
            return;
        }

        // Reached only when none of the checks above matched, which needs the select-template page
        // to be on and no tracked page to be visible.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow runs the same logic as the system back button, so both move
        // between pages in the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        else if (item.getItemId() == R.id.navigate_next) {

            // The next menu item closes the activity when MyDeals is enabled. Otherwise it resets
            // the upload controller and then tells the status manager the user said no thanks.
            if (_isFromMyDeals && MDUpsellManager.getInstance().isMyDealsEnable()) {
                finish();
            }
            else {
                MDUploadController.sharedController().reset();
                MyDealStatusManager.myDealsNoThanks(this);
            }
        }
        // super runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        // Besides setting the field, this saves the id as the last edited template in
        // TemplateManager.
        TemplateManager.getInstance().saveLastEditTemplateId(templateId);
    }

    /**
     * Shows one page by hiding every fragment the manager holds and then showing or adding the
     * chosen one, inside a single transaction with fade animations. A null fragment is ignored, so
     * jumpTo calls for products that create no fragment leave the current page as it is.
     */
    private void _showFragment(Fragment fragment) {

        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        //强制将上一次pending的transaction执行
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        try {
            // hide all fragments
            if (fm.getFragments() != null) {
                for (Fragment commitFragment : fm.getFragments()) {
                    if (commitFragment != null) {
                        ft.hide(commitFragment);
                    }
                }
            }
            // then show the selected
            if (fragment.isAdded()) {
                ft.show(fragment);
            }
            else {
                // Fragments are only added the first time. After that they are hidden and shown,
                // which keeps their views and state between pages.
                ft.add(R.id.layout_fragment, fragment);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // If building the hide and show steps throws, the same transaction replaces the
            // container's contents with the chosen fragment instead.
            ft.replace(R.id.layout_fragment, fragment);
        }

        try {
            // commitAllowingStateLoss lets a page switch happen after onSaveInstanceState without
            // throwing, but the switch may then be lost if the activity is restored. Any other
            // IllegalStateException is logged and the page stays unchanged.
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            // This is to avoid app crash in certain edge cases.
        }
    }

    public void jumpToGallery() {

        // The gallery uses a 16dp start inset, while the design, item, size and text pages use
        // -16dp, which pulls the title toward the up arrow.
        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, 16), 0);
        if (getSupportActionBar() != null) {

            // By default only MASK shows an up arrow on the gallery, and DYNAMIC may change this
            // below based on the server's select_template settings.
            boolean isVisible = product == MD_UPSELL_TYPE.MASK;
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
        }
        checkoutBtn.setVisibility(View.INVISIBLE);
        if (product != null) {
            switch (product) {
                case MASK: {

                    // Each gallery fragment is created only once. Because the field is reused, the
                    // first type created is kept for the life of the activity.
                    if (this.upsellViewPagerFragment == null) {
                        this.upsellViewPagerFragment = new MaskViewPagerFragment();
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_MY_DESIGN);
                    break;
                }
                case PILLOW: {

                    if (this.upsellViewPagerFragment == null) {
                        this.upsellViewPagerFragment = new PillowViewPagerFragment();
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_PILLOW);
                    break;
                }
                case BLANKET: {

                    if (this.upsellViewPagerFragment == null) {
                        this.upsellViewPagerFragment = new McBlanketViewPagerFragment();
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_BLANKET);
                    break;
                }
                case MUG: {

                    if (this.upsellViewPagerFragment == null) {
                        this.upsellViewPagerFragment = new MugViewPagerFragment();
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_DESIGN);
                    break;
                }
                case JOURNAL: {
                    if (this.upsellViewPagerFragment == null) {
                        this.upsellViewPagerFragment = new JournalViewPagerFragment();
                    }
                    setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_JOURNAL);
                    break;
                }
                case DYNAMIC: {
                    if (this.upsellViewPagerFragment == null) {
                        this.upsellViewPagerFragment = new DynamicViewPagerFragment();
                    }
                    // DYNAMIC styles the gallery from the "select_template" UI cell. When the cell
                    // has title.show set, it sets the title and up arrow, uses a white bar tinted
                    // with the CTA colour when bar_is_white is true, and makes the toolbar
                    // visible. Otherwise the toolbar is hidden. With no cell at all, the toolbar
                    // is left as it is.
                    DynamicUiCell selectTemplateUiCell = DynamicPCUManager.getInstance().getDynamicUiCells()
                            .get("select_template");
                    if (selectTemplateUiCell != null) {
                        if (selectTemplateUiCell.title.show) {
                            setTitle(R.id.editor_bar_title, selectTemplateUiCell.title.text);
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(selectTemplateUiCell.back.show);
                            }
                            if (selectTemplateUiCell.title.bar_is_white) {
                                changeToolbarStyle(this, selectTemplateUiCell.ctaButton.color);
                            }
                            // This is the only place in this class that makes the toolbar visible
                            // again after a page has set it to GONE.
                            getmToolbar().setVisibility(View.VISIBLE);
                        }
                        else {
                            getmToolbar().setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Other product types only get a generic title here. No gallery fragment is
                // created for them, so _showFragment shows nothing unless one already exists.
                default: {
                    setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_DESIGN);
                    break;
                }
            }
        }

        _showFragment(this.upsellViewPagerFragment);
    }

    /**
     * Gives the toolbar a white background and a light gray status bar, and tints the up arrow and
     * title with the given hex colour. A null or empty colour uses colorPrimary instead, so
     * jumpToSeriesDetail can pass null to get the default tint. Any exception, such as a hex
     * string that cannot be parsed, is logged and may leave the bar partly styled.
     */
    public void changeToolbarStyle(BaseActivity activity, String color) {
        try {
            DeviceUtil.setWindowStatusBarColor(activity, R.color.text_light_gray);
            activity.getmToolbar().setBackgroundResource(R.color.clrWhite);
            TextView toolbarTitle = (TextView) activity.getmToolbar().findViewById(R.id.editor_bar_title);
            if (getSupportActionBar() != null) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                if (!TextUtils.isEmpty(color)) {
                    upArrow.setColorFilter(ColorUtil.colorWithHexString(color), PorterDuff.Mode.SRC_ATOP);
                    if (toolbarTitle != null) {
                        toolbarTitle.setTextColor(ColorUtil.colorWithHexString(color));
                    }
                }
                else {
                    //如果没有设置颜色，就设置规定的色值
                    upArrow.setColorFilter(AppInfo.getResource().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    if (toolbarTitle != null) {
                        toolbarTitle.setTextColor(AppInfo.getResource().getColor(R.color.colorPrimary));
                    }
                }

                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the primary-coloured bar and dark status bar, with a white arrow and white title.
     * The title colour is only changed when an action bar exists.
     */
    public void changeToolbarStyleDefault(BaseActivity activity) {
        try {
            DeviceUtil.setWindowStatusBarColor(activity, R.color.colorPrimaryDark);
            activity.getmToolbar().setBackgroundResource(R.color.colorPrimary);
            if (activity.getSupportActionBar() != null) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);

                upArrow.setColorFilter(ColorUtil.colorWithHexString("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                TextView toolbarTitle = (TextView) activity.getmToolbar().findViewById(R.id.editor_bar_title);
                if (toolbarTitle != null) {
                    toolbarTitle.setTextColor(ColorUtil.colorWithHexString("#ffffff"));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only affects a MaskViewPagerFragment, and replaces its arguments with a bundle that holds
     * just the "resetPosition" flag.
     */
    public void needResetMaskCarouselPosition(boolean resetPosition) {
        if (this.upsellViewPagerFragment != null && this.upsellViewPagerFragment instanceof MaskViewPagerFragment) {

            Bundle args = new Bundle();
            args.putBoolean("resetPosition", resetPosition);
            this.upsellViewPagerFragment.setArguments(args);
        }
    }

    /**
     * Only BLANKET has an item page. For other products the field stays null and nothing is shown.
     * The checkout button's visibility is left unchanged here.
     */
    public void jumpToItemView(String templateId) {
        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, -16), 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (product == MD_UPSELL_TYPE.BLANKET) {
            setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_BLANKET);

            if (this.upsellItemFragment == null) {
                this.upsellItemFragment = new McBlanketItemFragment();
            }
            ((McBlanketItemFragment) this.upsellItemFragment).setTemplateId(templateId);
        }

        // show
        _showFragment(this.upsellItemFragment);
    }

    public void jumpToDesign(String templateId) {
        // Every branch uses lastDesignId, not the templateId passed in, so the design page can
        // open a different template from the one requested.
        String lastDesignId = DynamicPCUManager.getInstance().getLastSelectedTemplateId(templateId);

        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, -16), 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Hidden on entry. The design fragments decide whether and when to show it again.
        checkoutBtn.setVisibility(View.INVISIBLE);

        switch (product) {

            case BLANKET: {
                setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_BLANKET);

                if (this.upsellFragment == null) {
                    this.upsellFragment = new McBlanketFragment();
                }
                ((McBlanketFragment) this.upsellFragment).setTemplateId(lastDesignId);
                break;
            }
            case MASK: {
                setTitle(R.id.editor_bar_title, R.string.TXT_PERSONALIZE_MASK);

                // MASK and JOURNAL receive the template id through arguments when first created,
                // and through setTemplateId on later visits.
                if (this.upsellFragment == null) {
                    Bundle args = new Bundle();
                    args.putString("templateId", lastDesignId);

                    this.upsellFragment = new MaskFragment();
                    this.upsellFragment.setArguments(args);
                }
                else {
                    ((MaskFragment) this.upsellFragment).setTemplateId(lastDesignId);
                }
                break;
            }
            case PILLOW: {
                setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_PILLOW);

                if (this.upsellFragment == null) {
                    // Whether the pillow page is the McDreamy variant is decided only on first
                    // creation. Later visits keep that class even if isMcDreamy changes.
                    this.upsellFragment = McDreamyDataHelper.getInstance().isMcDreamy() ? new McDreamyFragment() : new PillowFragment();
                }
                if (this.upsellFragment instanceof McDreamyFragment) {
                    ((McDreamyFragment) this.upsellFragment).setTemplateId(lastDesignId);
                }
                else {
                    ((PillowFragment) this.upsellFragment).setTemplateId(lastDesignId);
                }

                break;
            }
            case MUG: {
                boolean isShamRock = false;
                // ShamRock mode needs the upsell to have come from a deep link and the ShamRock
                // parameter to have both a from value and the ShamRock flag. Otherwise the title
                // depends on whether the saved MugTemplate is text only.
                if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())) {

                    if (mMcShamRockParam != null && mMcShamRockParam.hasFrom() && mMcShamRockParam.isShamRock()) {
                        isShamRock = true;//shameRock模式
                    }
                }

                if (isShamRock) {
                    setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_MUG);
                }
                else {
                    MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(lastDesignId);
                    if (mugTemplate != null && mugTemplate.isTextOnly()) {
                        setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_MUG_3);
                    }
                    else {
                        setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_MUG_2);
                    }
                }

                // The MUG fragment class is also fixed on first creation, so a later change of
                // ShamRock mode does not swap it.
                if (this.upsellFragment == null) {

                    if (isShamRock) {
                        this.upsellFragment = new MugShamrockFragment();
                    }
                    else {
                        this.upsellFragment = new MugFragment();
                    }
                }
                ((MugFragment) this.upsellFragment).setTemplateId(lastDesignId);
                break;
            }
            case JOURNAL: {
                setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_JOURNAL);
                if (this.upsellFragment == null) {
                    Bundle args = new Bundle();
                    args.putString("templateId", lastDesignId);
                    this.upsellFragment = new JournalFragment();
                    this.upsellFragment.setArguments(args);
                }
                else {
                    ((JournalFragment) this.upsellFragment).setTemplateId(lastDesignId);
                }
                break;
            }
            case DYNAMIC: {
                if (this.upsellFragment == null) {
                    this.upsellFragment = new DynamicFragment();
                }
                DynamicUiCell designerUiCell = DynamicPCUManager.getInstance().getDynamicUiCells().get("designer");
                if (designerUiCell != null) {
                    // A "designer" cell whose page_style view param has type "pt_preview" swaps
                    // the design page for a TilesPCUPreviewFragment and colours the status bar and
                    // toolbar. The instanceof check makes this swap happen only once. The old
                    // DynamicFragment stays added but hidden.
                    if (!(this.upsellFragment instanceof TilesPCUPreviewFragment) && designerUiCell.viewParams.get("page_style") != null && TextUtils
                            .equals(Objects.requireNonNull(designerUiCell.viewParams.get("page_style")).type, "pt_preview")) {
                        DeviceUtil.setWindowStatusBarColor(this, R.color.order_summary_pt_pcu_text_color);
                        this.getmToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.order_summary_pt_pcu_text_color));
                        this.upsellFragment = new TilesPCUPreviewFragment();
                    }

                    // When the designer title is hidden, the toolbar is set to GONE. Only the
                    // DYNAMIC gallery branch makes it visible again.
                    if (designerUiCell.title.show) {
                        setTitle(R.id.editor_bar_title, designerUiCell.title.text);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(designerUiCell.back.show);
                        }
                        if (designerUiCell.title.bar_is_white) {
                            changeToolbarStyle(this, designerUiCell.ctaButton.color);
                        }
                    }
                    else {
                        getmToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicFragment) this.upsellFragment).setTemplateId(lastDesignId);

                // 初始化数据的时候，设置下 DynamicItem 中的购物车对象
                DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(lastDesignId);
                dynamicItem.recoverCartItem2Cart();
                break;
            }
        }

        // 真正去展示的方法
        _showFragment(this.upsellFragment);
    }

    /**
     * isDirectlyBuy is false when MyDeals is enabled and the product was inserted as "2ndPcu", or,
     * when it is not, when an original order id exists. False gives a 16dp inset and no up arrow,
     * which matches onBackPressed swallowing back on the list when an original order id exists.
     */
    public void jumpToSeriesList() {
        boolean isDirectlyBuy = true;
        if (_isFromMyDeals && MDUpsellManager.getInstance().isMyDealsEnable()) {
            String insertBy = MyDealsSDKManager.getInstance().getProductInfo().getInsertBy();

            if ("2ndPcu".equals(insertBy)) {
                isDirectlyBuy = false;
            }
        }
        else {
            if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getOriginalOrderId())) {
                isDirectlyBuy = false;
            }
        }
        // For example, with MyDeals not enabled and an original order id of "A1", isDirectlyBuy is
        // false, the inset is 16dp and the up arrow is hidden.
        getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, isDirectlyBuy ? -16 : 16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDirectlyBuy);
        }

        // 获取列表页
        if (this.seriesPcuListFragment == null) {
            // The checkout button is only hidden when the list is first created. Later visits
            // leave it as the previous page left it.
            this.seriesPcuListFragment = new SeriesPcuListFragment();
            // hide addToCart button
            checkoutBtn.setVisibility(View.INVISIBLE);
        }
        _showFragment(this.seriesPcuListFragment);
    }

    public void jumpToSeriesDetail() {

        // 获取详情页
        if (this.seriesPcuDetailFragment == null) {
            this.seriesPcuDetailFragment = new SerialPcuDetailFragment();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The detail page uses a white bar with the default primary tint and an empty title. If
        // the title view is missing or not a TextView, the exception is logged and the page is
        // still shown.
        changeToolbarStyle(this, null);
        try {
            TextView titleView = (TextView) this.getmToolbar().findViewById(R.id.editor_bar_title);
            titleView.setText("");
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        _showFragment(this.seriesPcuDetailFragment);

        // The button is hidden after the page is shown, on every visit.
        checkoutBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * A null view param restores the default style. A non-empty text replaces the title, and
     * bar_is_white chooses between the white style with the param's colour and the default style.
     */
    private void updateBarStyle(DynamicUiCell.ViewParam viewParam) {
        if (viewParam == null) {
            changeToolbarStyleDefault(this);
            return;
        }
        if (!TextUtils.isEmpty(viewParam.text)) {
            setTitle(R.id.editor_bar_title, viewParam.text);
        }
        if (viewParam.bar_is_white) {
            changeToolbarStyle(this, viewParam.color);
        }
        else {
            changeToolbarStyleDefault(this);
        }
    }

    /**
     * Only DYNAMIC creates a size page. For other products the field stays null and nothing is
     * shown. The server's "select_size" cell decides the title and the up arrow, or hides the
     * toolbar.
     */
    public void jumpToSize(String templateId) {
        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, -16), 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (product == MD_UPSELL_TYPE.DYNAMIC) {
            if (this.upsellSizeFragment == null) {
                this.upsellSizeFragment = new DynamicSizeFragment();
            }

            DynamicUiCell selectSizeUiCell = DynamicPCUManager.getInstance().getDynamicUiCells().get("select_size");
            if (selectSizeUiCell != null) {
                if (selectSizeUiCell.title.show) {
                    setTitle(R.id.editor_bar_title, selectSizeUiCell.title.text);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(selectSizeUiCell.back.show);
                    }
                }
                else {
                    getmToolbar().setVisibility(View.GONE);
                }
            }

            ((DynamicSizeFragment) this.upsellSizeFragment).setTemplateId(templateId);
        }

        // 显示界面
        _showFragment(this.upsellSizeFragment);
    }

    /**
     * Same as the three-argument form with an empty slot name.
     */
    public void jumpToTextEdit(String templateId, int position) {
        jumpToTextEdit(templateId, position, "");
    }

    public void jumpToTextEdit(String templateId, int position, String textId) {
        boolean isEdit = false;
        // For MASK the title says edit rather than add when the template's default caption slot
        // has default text, or when the current mask item's stored default caption has content.
        // For example, a slot with empty default text and a stored caption "Hi" gives the edit
        // title.
        if (product == MD_UPSELL_TYPE.MASK) {
            MaskTemplate mMaskTemplate = MaskTemplateManager.getMaskTemplate(templateId);
            RichCaptionSlot captionSlot = mMaskTemplate != null ? mMaskTemplate.getDefaultCaptionSlot() : null;
            if (captionSlot != null) {
                MaskCaption inDBMaskCaption = MaskItemManager.getInstance().getCurrentMaskItem().getDefaultCaption();
                isEdit = !TextUtils.isEmpty(captionSlot.default_caption) || (inDBMaskCaption != null && !TextUtils
                        .isEmpty(inDBMaskCaption.getContent()));//captionSlot里面有默认文字，或者inDBCaption有文字都表示编辑
            }
        }
        setTitle(R.id.editor_bar_title, isEdit ? R.string.TXT_MASK_EDIT_TEXT : R.string.TXT_HC_ADD_TEXT);
        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, -16), 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        checkoutBtn.setVisibility(View.INVISIBLE);
        // MUG receives the template, position and slot name. PILLOW and JOURNAL receive the
        // template and position, MASK only the template, and DYNAMIC the template and slot name.
        // BLANKET creates nothing, so no text page is shown for it.
        switch (product) {
            case MUG: {
                if (this.upsellTextFragment == null) {
                    this.upsellTextFragment = new MugTextEditFragment();
                }
                ((MugTextEditFragment) this.upsellTextFragment).setTemplateId(templateId);

                ((MugTextEditFragment) this.upsellTextFragment).setPosition(position);

                ((MugTextEditFragment) this.upsellTextFragment).setSelectSlotName(textId);
                break;
            }
            case BLANKET: {
                break;
            }
            case MASK: {
                if (this.upsellTextFragment == null) {
                    this.upsellTextFragment = new MaskTextEditFragment();
                }
                ((MaskTextEditFragment) this.upsellTextFragment).setTemplateId(templateId);
                break;
            }
            case DYNAMIC: {
                if (this.upsellTextFragment == null) {
                    this.upsellTextFragment = new DynamicTextEditFragment();
                }

                // 给点击的编辑项设置数据
                DynamicUiCell editTextUiCell = DynamicPCUManager.getInstance().getDynamicUiCells().get("edit_text");
                // DYNAMIC replaces the title set above using hasText, but only when the server's
                // "edit_text" cell shows a title. Otherwise the toolbar is hidden.
                if (editTextUiCell != null) {
                    if (editTextUiCell.title.show) {
                        String title = hasText(templateId) ? getString(R.string.TXT_MASK_EDIT_TEXT) : getString(R.string.TXT_HC_ADD_TEXT);
                        setTitle(R.id.editor_bar_title, title);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(editTextUiCell.back.show);
                        }
                    }
                    else {
                        getmToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicTextEditFragment) this.upsellTextFragment).setTemplateId(templateId);
                ((DynamicTextEditFragment) this.upsellTextFragment).setSelectSlotName(textId);
                break;
            }
            case PILLOW: {
                if (this.upsellTextFragment == null) {
                    this.upsellTextFragment = new PillowTextEditFragment();
                }
                ((PillowTextEditFragment) this.upsellTextFragment).setTemplateId(templateId);

                ((PillowTextEditFragment) this.upsellTextFragment).setPosition(position);
                break;
            }
            case JOURNAL: {
                if (this.upsellTextFragment == null) {
                    this.upsellTextFragment = new JournalTextEditFragment();
                }
                ((JournalTextEditFragment) this.upsellTextFragment).setTemplateId(templateId);
                ((JournalTextEditFragment) this.upsellTextFragment).setPosition(position);
                break;
            }
        }
        // 确定fragment
        _showFragment(this.upsellTextFragment);
    }


    public void jumpToGiftBlanketPO(String templateId) {
        // The exit page always has an empty title and an up arrow, and the checkout button is
        // hidden.
        setTitle(R.id.editor_bar_title, "");
        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, -16), 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        checkoutBtn.setVisibility(View.INVISIBLE);

        if (product == MD_UPSELL_TYPE.DYNAMIC) {

            // The type of exit page follows the active design page: a tiles preview design gets
            // TilesPCUExitFragment, and any other DYNAMIC design gets
            // DynamicGiftBlanketPOFragment. Once created, the exit fragment's class does not
            // change.
            if (this.upsellFragment instanceof TilesPCUPreviewFragment) {
                if (this.upsellExitFragment == null) {
                    this.upsellExitFragment = new TilesPCUExitFragment();
                }
                DynamicUiCell exitFragmentUiCell = DynamicPCUManager.getInstance().getDynamicUiCells().get("exit_page");
                if (exitFragmentUiCell != null) {
                    if (exitFragmentUiCell.title.bar_is_white) {
                        changeToolbarStyle(this, exitFragmentUiCell.ctaButton.color);
                    }
                }
                // This runs after changeToolbarStyle, so this status bar colour replaces the gray
                // one that changeToolbarStyle sets.
                DeviceUtil.setWindowStatusBarColor(this, R.color.order_summary_pt_pcu_text_color);

                ((TilesPCUExitFragment) this.upsellExitFragment).setTemplateId(templateId);

            }
            else {
                if (this.upsellExitFragment == null) {
                    this.upsellExitFragment = new DynamicGiftBlanketPOFragment();
                }
                ((DynamicGiftBlanketPOFragment) this.upsellExitFragment).setTemplateId(templateId);
            }
        }

        _showFragment(this.upsellExitFragment);
    }

    /**
     * Returns true when the item's first caption has content, or the layout's first caption slot
     * has default text. Only index 0 of each list is checked. For example, with no captions and
     * slot 0 defaulting to "Name", the result is true.
     */
    public boolean hasText(String templateId) {
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        DynamicLayout dynamicLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        // 表明 DynamicItem 中添加有文字
        if (dynamicItem.getDynamicCaptions().size() > 0) {
            DynamicCaption caption = dynamicItem.getDynamicCaptions().get(0);
            // 对添加的 DynamicCaption 判空
            if (caption != null && !TextUtils.isEmpty(caption.getContent())) {

                return true;
            }
        }

        // 表明原始模板中有默认文字
        if (dynamicLayout.getCaptionSlots().size() > 0) {
            RichCaptionSlot richCaptionSlot = dynamicLayout.getCaptionSlots().get(0);
            if (richCaptionSlot != null && !TextUtils.isEmpty(richCaptionSlot.default_caption)) {

                return true;
            }
        }

        return false;
    }

    /*
     * 下一步
     * */
    public void GotoNext() {
        // The product is read from MDUpsellManager, not from this activity's field. For products
        // other than MASK, DYNAMIC and JOURNAL, the preview snapshot is taken before _gotoNext
        // runs.
        switch (MDUpsellManager.getInstance().getProduct()) {
            //如果是这三个类型，就不需要生成预览图
            case MASK:
            case DYNAMIC:
            case JOURNAL:
                break;
            //如果是其他类型，就需要生成预览图
            default: {
                if (this.upsellFragment != null) {
                    this.upsellFragment.snapshotPreviewPhoto();
                }
            }
        }

        _gotoNext(timer);
    }


    public void refuseUpsell() {
        // Tracks the no_thanks event and refuses the upsell without waiting for the tracking
        // result. A tracking failure is only logged.
        TrackRepository.getInstance().trackMugs("no_thanks", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                Log.d("urlTrackMugs", jsonObject != null ? jsonObject.toString() : "");
            }

            @Override
            public void onFailure(final String errorMessage) {
                Log.d("urlTrackMugs", errorMessage);
            }

            @Override
            public void onFinish() {

            }
        });

        _refuseUpsell(timer);
    }

    public void backFromPCA() {
        // finish only schedules the close, so the code below still runs. Outside MyDeals the user
        // goes to the MyDeals page only when it is enabled and set to show after a PCU no-thanks.
        // Otherwise the status manager is told the PCA back happened. The manager's state is
        // always cleaned last.
        finish();
        if (_isFromMyDeals) {
            MDUpsellManager.getInstance().setShowMyDealsBanner(false);
        }
        else {
            if (MDUpsellManager.getInstance().isMyDealsEnable() && MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks()) {
                gotoMyDealsPage();
            }
            else {
                MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCA, null);
            }
        }
        MDUpsellManager.getInstance().cleanInstanceState();
    }

    /**
     * Confirms leaving the upsell. DYNAMIC with added orders, another PCU added and a first SKU
     * that is not PCA gets the three-button exit dialog; every other case gets a yes/no dialog.
     * Missing product info or an empty SKU list counts as a non-PCA SKU. Any exception is logged
     * and no dialog is shown.
     */
    public void showCancelDlg() {
        try {
            MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
            // Only the first SKU is checked for the PCA flag. Null product info, a null SKU list
            // or an empty SKU list leave pcaSkuInfo null.
            MDProductFactory.MDSKUInfo pcaSkuInfo = (productInfo != null && productInfo.getSkus() != null
                    && productInfo.getSkus().size() > 0) ? productInfo.getSkus().get(0) : null;

            // 对于DynamicPCU类型，如果添加了下单的购物车数据，就应该下单；没有添加，则应该退出
            if (MD_UPSELL_TYPE.DYNAMIC == MDUpsellManager.getInstance().getProduct()
                    && DynamicItemManager.getInstance().getAddedOrderItems().size() > 0
                    && MyDealsSDKManager.getInstance().isHasAddAnotherPCU()
                    && (pcaSkuInfo == null || !pcaSkuInfo.isIs_pca())) {
                showExitDialog();
            }
            else {
                MDProductFactory.MDSKUInfo finalSkuInfo = pcaSkuInfo;
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.TXT_ARE_YOU_SURE)
                        .setMessage(R.string.DLG_TEXT_CANCEL_UPSELL)
                        .setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // 找到对应关联的MDCartItem，然后移除
                                if (MDUpsellTemplateActivity.this.product != null) {
                                    // Removes this product's PCU cart items and then clears its
                                    // item manager. MUG also clears blanket items, and DYNAMIC has
                                    // no case here, so only its cart items are removed.
                                    MDCart.getInstance().removeUpsellItemsPCU(MDUpsellTemplateActivity.this.product);

                                    switch (MDUpsellTemplateActivity.this.product) {
                                        case MUG: {
                                            // clear mug items
                                            MugItemManager.getInstance().clearMugItems();
                                            // clear blanket items together with mug
                                            BlanketItemManager.getInstance().clearBlanketItems();
                                            break;
                                        }
                                        case PILLOW: {
                                            // clear pillow items
                                            PillowItemManager.getInstance().clearPillowItems();
                                            break;
                                        }
                                        case MASK: {
                                            // clear mask items
                                            MaskItemManager.getInstance().clearMaskItems();
                                            break;
                                        }
                                        case BLANKET: {
                                            // clear blanket items
                                            BlanketItemManager.getInstance().clearBlanketItems();
                                            break;
                                        }
                                        case JOURNAL: {
                                            // clear journal items
                                            JournalItemManager.getInstance().clearJournalItems();
                                            break;
                                        }
                                    }
                                }
                                // After clearing, a PCA product closes through backFromPCA. In the
                                // series workflow the selection and manager state are reset and
                                // the user returns to the series detail page. Every other case
                                // refuses the upsell.
                                if (finalSkuInfo != null && finalSkuInfo.isIs_pca()) {
                                    backFromPCA();
                                }
                                else if (MyDealsSDKManager.getInstance().isEnterSeriesPCUWorkflow()) {
                                    if (upsellFragment != null) {
                                        upsellFragment.selectedCartItem = null;
                                    }
                                    MDUpsellManager.getInstance().cleanInstanceState();
                                    jumpToSeriesDetail();
                                }
                                else {
                                    refuseUpsell();
                                }
                            }
                        })
                        .setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                // Both buttons are given colorPrimary text once the dialog is showing, because the
                // button views only exist from that point.
                alertDialog.setOnShowListener(dialog -> {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.colorPrimary));
                });

                alertDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showExitDialog() {
        DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();
        // With no DynamicPCU the name is empty. Otherwise it is lowercased and used for both
        // placeholders in TXT_DYNAMIC_EXIT_MSG.
        String productName = dynamicPCU != null ? dynamicPCU.productName : "";
        if (!TextUtils.isEmpty(productName)) {
            productName = productName.toLowerCase();
        }
        String message = String.format(getString(R.string.TXT_DYNAMIC_EXIT_MSG), productName, productName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.TXT_ARE_YOU_SURE);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.TXT_BUTTON_EXIT, (dialog, which) -> {
            dialog.dismiss();
            // Exit removes the PCU cart items for the product info's type and then refuses the
            // upsell.
            MDCart.getInstance().removeUpsellItemsPCU(MDUpsellManager.getInstance().getProductInfo().getType());
            refuseUpsell();
        });
        //设置取消按钮，关闭对话框
        builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, (dialog, which) -> dialog.dismiss());

        // Checkout copies the view model's count onto the last item added to the order, refreshes
        // the cart quantities and then continues with GotoNext. For products other than DYNAMIC it
        // goes straight to GotoNext.
        builder.setNeutralButton(R.string.common_checkout, (dialog, which) -> {
            dialog.dismiss();
            // 更新数据，并提交给服务端，然后进行下单操作
            if (MDUpsellManager.getInstance().getProduct() == MD_UPSELL_TYPE.DYNAMIC) {
                viewModel = (new ViewModelProvider(MDUpsellTemplateActivity.this)).get(DynamicFragmentViewModel.class);
                DynamicItem addedOrderItem = DynamicItemManager.getInstance().getLastAddToOrderItem();
                if (addedOrderItem != null) {
                    addedOrderItem.setQuantity(viewModel.getCount().getValue());
                }
                // 更新 MDCartItem 的购物车数量
                updateCartItemQuantity();
            }

            GotoNext();
        });

        // 创建AlertDialog对象
        final AlertDialog dialog = builder.create();
        // 显示对话框之前为按钮设置监听器
        dialog.setOnShowListener(dialogInterface -> {
            // -1, -2 and -3 are DialogInterface's positive, negative and neutral button ids, so
            // all three buttons get colorPrimary text.
            dialog.getButton(-1).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(-2).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(-3).setTextColor(getResources().getColor(R.color.colorPrimary));
        });
        //刚需，不弹出对话框，不设置监听的话，按钮的字体颜色无法改变
        dialog.show();
    }


    @Override
    public void checkoutEnable(boolean enable) {
        // Returns early if called before onCreate has found the button.
        if (null == checkoutBtn) {
            return;
        }
        if (enable) {
            checkoutBtn.setEnabled(true);
            // The enabled state uses white text, and the disabled state uses the gray
            // radio_button_disable_color.
            checkoutBtn.setTextColor(Color.WHITE);
        }
        else {
            checkoutBtn.setEnabled(false);
            checkoutBtn.setTextColor(ContextCompat.getColor(this, R.color.radio_button_disable_color));
        }
    }

    @Override
    protected void onNavBarStateChanged(boolean navBarShown) {
        super.onNavBarStateChanged(navBarShown);
        // Only the gallery page is told about navigation bar changes.
        if (this.upsellViewPagerFragment != null) {
            this.upsellViewPagerFragment.onNavBarStateChanged(navBarShown);
        }
    }

    /**
     * Brings the cart items up to date from the dynamic items added to the order. Entries whose
     * quantity for their SKU key is zero or less are removed through the iterator from the map
     * that getAddedOrderItems returned.
     */
    public void updateCartItemQuantity() {
        Map<String, DynamicItem> addedOrderItems = DynamicItemManager.getInstance().getAddedOrderItems();
        Iterator<Map.Entry<String, DynamicItem>> entries = addedOrderItems.entrySet()
                .iterator();
        while (entries.hasNext()) {
            Map.Entry<String, DynamicItem> entry = entries.next();
            //更新数量
            DynamicItem dynamicItem = entry.getValue();

            if (dynamicItem.getQuantity(dynamicItem.getSkuKey()) <= 0) {
                entries.remove();
                continue;
            }

            DynamicLayout dynamicLayout = DynamicPCUManager.getInstance()
                    .getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
            // A layout with no photo slots uses the item's first cart item. Otherwise each photo's
            // cart item is looked up by item id, and photos with no matching cart item are
            // skipped.
            if (dynamicLayout.isPhotoSlotEmpty()) {
                MDCart.MDCartItem mdCartItem = dynamicItem.getCartItem(0);
                // Each cart item is set to a frame upsell quantity of 1 for the SKU key, whatever
                // the item's own quantity is. For example, an item with three photos and quantity
                // 2 sets three cart items to 1 each.
                mdCartItem.setFrameUpsellQuantity(dynamicItem.getSkuKey(), 1);

            }
            else {
                for (DynamicPhoto photo : dynamicItem.getPhotos()) {
                    MDCart.MDCartItem mdCartItem = MDCart.getInstance().getItemByItemID(photo.getItemID());
                    if (mdCartItem != null) {
                        mdCartItem.setFrameUpsellQuantity(dynamicItem.getSkuKey(), 1);
                    }
                }
            }
        }
    }

    /**
     * Required by IUpsellAddAndRemoveListener. This activity does nothing when the callback runs.
     */
    @Override
    public void cleanSelectedUpsellItem() {

    }
}
