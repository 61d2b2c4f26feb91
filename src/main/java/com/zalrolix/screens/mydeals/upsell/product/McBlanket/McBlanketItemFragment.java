/*
 * Shows the blanket design screen: it lays out a banner taken from the product info, then builds
 * an editable photo preview (a PCUView) into the content area for the template that matches the
 * group and the item's SKU size. Each banner path ends in initPCUViewWhenSized. An image banner
 * waits for its load callback, a JSON banner for the request's success or failure, and no banner
 * at all goes straight on; the build then waits for a laid-out, non-zero content area. Item
 * lookups, saving and template resolution all key on templateGroupId, which only setTemplateId
 * assigns. The add-to-order button turns on once a photo is added. A click either sets the upsell
 * quantity on a cart item and opens the design step, or warns how many photos are still missing.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.view.BlanketViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class McBlanketItemFragment extends MDBaseDesignFragment {
    private static final String TAG = McBlanketItemFragment.class.getSimpleName();

    private View m_rootView;

    private RelativeLayout m_layout_content;
    private Button m_btn_addtoorder;

    protected RelativeLayout mBannerLayout;
    protected ImageView m_banner;

    /**
     * Group identifier of the template passed to setTemplateId; it keys every BlanketItemManager
     * lookup and save, and stays null if setTemplateId never finds a template.
     */
    private String templateGroupId;
    /**
     * Preview built by initPCUView and replaced on each rebuild; while it is null, isEnableButton
     * leaves the button untouched.
     */
    private PCUView mPCUView;

    @Override
    protected void release() {
        super.release();
        // After the base release, asks the runtime for a garbage collection, which it may ignore.
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment framework attaches the returned
        // view itself.
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_blanket_item, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        m_layout_content = (RelativeLayout) m_rootView.findViewById(R.id.layout_content);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);

        mBannerLayout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);
        initLiveBanner();

        // Starts disabled; isEnableButton turns it on after the preview finishes loading, on
        // resume, or when the fragment is shown again.
        m_btn_addtoorder.setEnabled(false);
        m_btn_addtoorder.setOnClickListener(view -> {
            // The design step opens only when doAddOrder returns true, which needs every photo
            // added and the first photo's cart item to be found; otherwise the user stays on this
            // screen, possibly with a warning dialog.
            if (doAddOrder()) {
                ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(getTemplateId());
            }
        });

        return m_rootView;
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignView("design_mcblanket");
    }

    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String banner_url = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(banner_url)) {
            // The URL ending picks the path. "jpg", "jpeg" and "png" are loaded as an image, and
            // any other non-empty URL is fetched as JSON; endsWith is case-sensitive, so "PNG"
            // takes the JSON path.
            if (banner_url.endsWith("jpg") || banner_url.endsWith("jpeg") || banner_url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(banner_url, m_banner, (url, imageView, loadedImage) -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // If the image failed to load or the fragment is detached, the existing layout
                    // params are reapplied unchanged, and the preview is still built.
                    if (loadedImage != null && getActivity() != null) {
                        params.width = CommonUtils.getScreenWidth(getActivity());
                        // Keeps the image's aspect ratio at full screen width, multiplying before
                        // the integer division: a 1080 px screen and an 800x400 image give
                        // 1080*400/800 = 540 px.
                        params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                    }
                    imageView.setLayoutParams(params);
                    ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);

                    // The preview is built only after the banner image callback has run, once the
                    // content area has been laid out below the sized banner.
                    initPCUViewWhenSized();
                });
            } else {
                // The banner URL points to a live banner JSON description
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(banner_url), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView banner = new LiveBannerView(getContext());
                            if (res != null) {
                                // The banner titles sit under "value"; the add-another workflow
                                // reads its "add_another" entry, any other flow its "free" entry.
                                JSONObject dataObject = res.optJSONObject("value");
                                if (dataObject != null) {
                                    // The static banner image is hidden only when live banner data
                                    // actually arrived.
                                    m_banner.setVisibility(View.GONE);
                                    boolean isAddAnother = McBlanketDataHelper.getInstance().isAddAnotherWorkflow();
                                    banner.updateBannerTitle(dataObject.optJSONObject(isAddAnother ? "add_another" : "free"));
                                    banner.setLayoutParams(param);
                                    mBannerLayout.addView(banner);
                                }
                            }
                        }

                        // Built once the content area has been laid out again, after the banner
                        // view has been added.
                        initPCUViewWhenSized();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request still builds the preview, so the content area is not
                        // left empty.
                        initPCUViewWhenSized();
                    }

                    @Override
                    public void onFinish() {

                    }
                });

            }
        } else {
            // With no banner URL, the build waits for the content area's first layout: the view
            // tree is still being created here.
            initPCUViewWhenSized();
        }

    }

    /**
     * Builds the preview once the next layout pass has given the content area its size (posted
     * after that pass, whose children it replaces).
     */
    private void initPCUViewWhenSized() {
        // The listener fires on every layout of the content area and ignores passes that leave it
        // zero-sized.
        m_layout_content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right > left && bottom > top) {
                    // Removed on the first sized pass, so each call builds the preview once.
                    v.removeOnLayoutChangeListener(this);
                    // Posted so that the child views are swapped after the current layout pass
                    // instead of during it.
                    v.post(() -> initPCUView(v.getWidth(), v.getHeight()));
                }
            }
        });
        // Forces a layout pass, so the listener fires even when the area's size has already
        // settled.
        m_layout_content.requestLayout();
    }

    public void initPCUView(int width, int height) {
        // A zero or negative size does nothing; any other call rebuilds the preview from scratch.
        if (width > 0 && height > 0) {
            // The old preview is cleared before the template lookup, so a missing template leaves
            // the area empty.
            m_layout_content.removeAllViews();
            // Captured for onImageChanged, which stores photo edits on this item.
            final BlanketItem item = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
            String templateId = getTemplateId();
            BlanketTemplate template = BlanketTemplateManager.getInstance().get(templateId);
            if (template == null) {
                return;
            }
            int templateWidth = template.getWidth();
            int templateHeight = template.getHeight();
            String overlay = BlanketTemplateManager.getInstance().getOverlay(templateWidth, templateHeight);

            // The size description is built from the template's pixel size: for 40x60 it gets the
            // label "40x60", the area 2400, and the width and height twice.
            PhotoFrameTemplate pft = PhotoFrameTemplate.createUpsellTemplate(
                    null,
                    MDSizeTypesHelper.createSizeDescription(
                            String.valueOf(templateWidth) + "x" + String.valueOf(templateHeight),
                            templateWidth*templateHeight,
                            templateWidth,
                            templateHeight,
                            templateWidth,
                            templateHeight,
                            105),
                    MDUpsellManager.getInstance().getProductInfo().getType()
            );

            // Slot layout is computed from the template, its overlay and the space actually
            // available in the content area.
            HashMap<String, PCUView.ViewParams> viewParamsMap = BlanketViewManager.getInstance().getViewParamsMap(
                    templateId,
                    overlay,
                    width,
                    height,
                    pft);
            ArrayList<String> photoSlotIds = BlanketViewManager.getInstance().getPhotoSlotIdList(templateId);
            ArrayList<String> captionSlotIds = BlanketViewManager.getInstance().getCaptionSlotIdList(templateId);

            PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, true, false);
            mPCUView = BlanketViewManager.getInstance().initView(getActivity(), templateId, viewParamsMap, photoSlotIds, captionSlotIds, viewFlag, new PCUView.IPageListener() {
                @Override
                public void onLoadingStarted(PCUView pcuView) {
                    // The preview is made editable and touchable as soon as loading starts.
                    pcuView.setEditable(true);
                    pcuView.setEnabled(true);
                    pcuView.enableTouch(true);
                }

                @Override
                public void onLoadingFailed(PCUView pcuView) {

                }

                @Override
                public void onLoadingComplete(PCUView pcuView) {
                    // Button state is checked again once the preview has loaded.
                    isEnableButton();
                }

                @Override
                public void onClickPhoto(PCUView pcuView, String slotId) {
                    // Records this template as current in BlanketItemManager before the picker
                    // opens for the tapped slot.
                    BlanketItemManager.getInstance().setCurrentTemplateID(templateId);

                    // Picks a single photo for the tapped slot, in a picker mode named for no
                    // duplicates; the loading callbacks passed here are empty.
                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, m_layout_content, mPCUView, templateGroupId, slotId, new PCUPhotoView.IPhotoLoadingListener() {
                        @Override
                        public void onPhotoLoadingStarted(PCUPhotoView pcuPhotoView) {
                        }

                        @Override
                        public void onPhotoLoadingFailed(PCUPhotoView pcuPhotoView) {
                        }

                        @Override
                        public void onPhotoLoadingComplete(PCUPhotoView pcuPhotoView) {
                        }
                    });
                }

                @Override
                public void onClickCaption(PCUView pcuView, String slotId) {

                }

                @Override
                public void onImageChanged(PCUView pcuView, String slotId, MDPhotoEditHelper meta) {
                    // Edits are kept on the item's photo for that slot as relative metadata; a
                    // slot with no photo is ignored.
                    BlanketPhoto photo = item.getPhoto(slotId);
                    if (photo != null) {
                        photo.setEditInfo(meta.getRelativeMeta());
                    }
                }
            });
            m_layout_content.addView(mPCUView);
        }
    }

    private void showWarnDlg(String text) {
        // Any exception while building or showing the dialog is printed and swallowed, so a
        // warning never breaks the caller.
        try {
            AlertDialog dialog = (new AlertDialog.Builder(getActivity()))
                    .setMessage(text)
                    .setPositiveButton(R.string.TXT_OK, (dialogInterface, which) -> dialogInterface.dismiss())
                    .create();
            dialog.show();
            // Colored after show(), because an AlertDialog's buttons are not created before then.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void isEnableButton() {
        if (mPCUView == null) {
            return;
        }
        // Needs only some photo to be added, while doAddOrder needs all of them, so an enabled
        // button can still lead to a warning.
        boolean isAdded = BlanketItemManager.getInstance().isAddedPhoto();
        m_btn_addtoorder.setEnabled(isAdded);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the group's item whenever the fragment pauses.
        BlanketItemManager.getInstance().saveBlanketItemToFile(templateGroupId);
    }

    @Override
    public void onResume() {
        super.onResume();
        isEnableButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                // When shown again, the preview is rebuilt at the current size and the button is
                // rechecked; when hidden, the item is saved. Exceptions on either path are printed
                // and swallowed.
                refreshPCUView();
                isEnableButton();
            } else {
                BlanketItemManager.getInstance().saveBlanketItemToFile(templateGroupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshPCUView() {
        // Uses the content area's current measured size; before its first layout that is 0, and
        // initPCUView then does nothing.
        initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight());
    }

    /**
     * Only the template's group identifier is kept; an unknown id leaves templateGroupId
     * unchanged.
     */
    public void setTemplateId(String templateId) {
        BlanketTemplate template = BlanketTemplateManager.getInstance().get(templateId);
        if (template != null) {
            templateGroupId = template.getGroupIdentifer();
        }
    }

    /**
     * Resolves the template from the group and the item's SKU: the item's SKU key gives SKU info,
     * whose size strings are parsed as integers (parseInt throws on non-numeric text). The
     * template for that group and size is returned, or "" when none matches.
     */
    public String getTemplateId() {
        BlanketItem item = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
        MDProductFactory.MDSKUInfo skuInfo = McBlanketDataHelper.getInstance().getSkuInfo(item.getSkuKey());
        int width = Integer.parseInt(skuInfo.getSizeWidth());
        int height = Integer.parseInt(skuInfo.getSizeHeight());
        BlanketTemplate template = BlanketTemplateManager.getInstance().get(templateGroupId, width, height);
        if (template == null) {
            return "";
        }
        return template.getTemplateId();
    }

    @Override
    public boolean doAddOrder() {
        // All photos added: the upsell quantity is set on a cart item. Otherwise the user is told
        // how many photos remain.
        if (BlanketItemManager.getInstance().isAddedAllPhotos()) {
            BlanketItem item = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
            // Only the first photo's cart item is needed to set the upsell quantity
            for (BlanketPhoto photo: item.getPhotos()) {
                MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(photo.getItemID());
                if (cartItem == null) {
                    // No cart item for the first photo means the order is not added; an empty
                    // photo list falls through to the final false.
                    return false;
                } else {
                    cartItem.setFrameUpsellQuantity(item.getSkuKey(), 100);
                    return true;
                }
            }

        } else {
            BlanketTemplate template = BlanketTemplateManager.getInstance().get(getTemplateId());
            if (template == null) {
                return false;
            }
            ArrayList<BlanketPhotoSlot> slots = template.getPhotoSlots();
            if (slots != null && !slots.isEmpty()) {
                // Remaining photos are slots minus added: 4 slots with 1 added gives 3, shown with
                // the counted warning, while exactly 1 gets the singular message.
                int left = slots.size() - BlanketItemManager.getInstance().getAddedPhotosNum();

                if (left == 1) {
                    showWarnDlg(getString(R.string.TXT_BLANKET_SELECT_WARNING_2));
                } else {
                    showWarnDlg(String.format(getString(R.string.TXT_BLANKET_SELECT_WARNING), left));
                }
            }
        }

        // Reached after a warning, or when the order could not be added.
        return false;
    }

    @Override
    public void doRemoveOrder() {

    }

    @Override
    public void resetWarningButtons(ViewGroup overlay, PhotoFrameTemplate pft) {

    }

    @Override
    public void initOverlayControls(ViewGroup overlay, PhotoFrameTemplate pft, int previewWidth, int previewHeight, int quantity) {

    }

    @Override
    public void updateCurrentOverlay(boolean loadNormalAssets) {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap tileImage, ViewGroup overlay, ViewGroup.LayoutParams rl, final ImageTouchView imageItem, boolean photoChanged) {

    }
}
