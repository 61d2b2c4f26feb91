/*
 * Runs one pop-socket upsell page. It picks a SKU, loads a banner and then builds a PCUView photo
 * editor sized to the content area. Photo edits are stored on the PopSocketItem for the current
 * template. The add button turns the selected cart item, quantity tag and SKU key into a
 * PopSocketItem and then shows AddAnotherDialog, whose answer either recreates the activity in
 * add-another mode or moves the flow forward. The "no thanks" path chooses between refusing the
 * upsell, a cancel dialog and an exit dialog, depending on the items already collected in
 * PopSocketItemManager. Cart removal requested through cleanSelectedUpsellItem waits for the next
 * onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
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
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.PopSocketViewManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketOverlay;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on base-class state (selectedCartItem, m_frameSKU, m_rootView, pagerPreview,
 * m_list_cartitems). It answers AddAnotherDialog through addAnother and MDUpsellManager through
 * cleanSelectedUpsellItem.
 */
public class PopSocketFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener, AddAnotherDialog.ClickCallBack {
    private final static String TAG = "PopSocketFragment";

    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    /**
     * SKU list from the server product info; onCreateView reads it and picks m_frameSKU from it.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    private ImageView m_banner;
    private RelativeLayout m_layout_content;
    /**
     * Key used for every PopSocketItemManager, PopSocketTemplateManager and PopSocketViewManager
     * lookup on this page.
     */
    private String templateId;
    /**
     * Stays null until initPCUView runs with a measured content size, so isEnableButton can
     * receive null from onResume.
     */
    private PCUView mPCUView;

    //isAddOrder reflects whether user click add button or remove button( yes or no thanks)
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and cleared in onResume right after doRemoveOrder runs.
     */
    private boolean needRemoveOrder = false;
    /**
     * ID of the cart item that a PopSocketItem was last built from; doAddOrder matches it against
     * each item's first cart item. An empty string means no item has been matched yet.
     */
    private String lastSelectedCartItemId = "";
    /**
     * Replaced on every add-button click; addAnother dismisses whichever instance is current.
     */
    private AddAnotherDialog addAnotherDialog;
    private TextView txtAddAnotherDesc;
    private LinearLayout chooseQuantityLayout;
    protected RelativeLayout mBannerLayout;

    public PopSocketFragment() {
        super();
        //default popsocket
        this.templateId = PopSocketTemplateManager.getInstance().getDefaultTemplateId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void release() {
        super.release();
        // Drops the base-class pager adapter reference before asking the VM for a collection.
        pagerAdapter = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is null when onCreateView returned early after a failed product check, so the
        // controls are refreshed only when the views were bound.
        if (m_btn_addtoorder != null) {
            isEnableButton(mPCUView);
        }
        // Runs the cart removal requested through cleanSelectedUpsellItem, then clears the flag so
        // it runs once per request.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout params are not applied.
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_popsocket, null);
        m_rootView.setBackgroundColor(Color.WHITE);
        // On a failed product check the activity is finished and an unbound root view is returned;
        // no other field is set on this path.
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        m_layout_content = (RelativeLayout) m_rootView.findViewById(R.id.layout_content);
        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        mBannerLayout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);
        txtAddAnotherDesc = m_rootView.findViewById(R.id.txt_desc);

        initLiveBanner();

        //Choose Size Configuration is from the server
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        // The first SKU is the fallback, so the product info must hold at least one SKU or get(0)
        // throws.
        m_frameSKU = skuInfos.get(0);

        // pick the default SKU if one is set
        String defKey = MDUpsellManager.getInstance().getDefKey();
        // The last SKU whose key equals defKey wins, and a null or empty defKey keeps the first
        // SKU. Example: keys A, B, C with defKey "B" select B, and defKey "" keeps A.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (defKey != null && !defKey.isEmpty() && defKey.equals(skuInfo.getKey()))
                m_frameSKU = skuInfo;
        }

        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog countPickerDialog = new SizeAndCountPickerDialog();
                // Wording depends on the mode: "top" strings in add-another mode, "grip" strings
                // otherwise, and the plural form when count is above 1.
                countPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String key) {
                        // Set Number of Copies UI
                        if (PopSocketItemManager.getInstance().isAddAnother()) {
                            m_choose_quantity.setText(String.format(AppInfo.getApplication().getString(count > 1 ? R.string.TXT_POPSOCKET_TOPS : R.string.TXT_POPSOCKET_TOP), count));
                        } else {
                            m_choose_quantity.setText(String.format(AppInfo.getApplication().getString(count > 1 ? R.string.TXT_POPSOCKET_GRIPS : R.string.TXT_POPSOCKET_GRIP), count));
                        }
                        // The tag holds the quantity as the source of truth; this listener and
                        // doAddOrder read it back with Integer.parseInt.
                        m_choose_quantity.setTag(count);
                    }
                });
                Bundle bundle = new Bundle();
                // Opens the picker on the quantity currently stored in the tag.
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getTag().toString()));
                bundle.putString("type", "count");
                countPickerDialog.setArguments(bundle);
                countPickerDialog.setDialogTitle(AppInfo.getApplication().getString(R.string.TXT_UPSELL_QUANTITY));
                countPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        // Set Default Number of Copies Text
        if (PopSocketItemManager.getInstance().isAddAnother()) {
            m_choose_quantity.setText(String.format(AppInfo.getApplication().getString(R.string.TXT_POPSOCKET_TOP), 1));
        } else {
            m_choose_quantity.setText(String.format(AppInfo.getApplication().getString(R.string.TXT_POPSOCKET_GRIP), 1));
        }
        // Must be set before any click, because both the picker and doAddOrder parse this tag.
        m_choose_quantity.setTag(1);

        // No thanks continue button
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String noThanks = AppInfo.getApplication().getString(R.string.TXT_NO_THANKS);
                // The label text picks the action: the exact "no thanks" string runs doNoThanks,
                // and any other text removes the pop-socket items from the cart.
                if (noThanks.equals(m_txt_nothanks.getText().toString())) {
                    doNoThanks();
                } else {
                    doRemoveOrder();
                }
            }
        });

        //add to cart button
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is recorded first, then the add-another question is shown over the
                // page.
                doAddOrder();
                addAnotherDialog = new AddAnotherDialog(getActivity(), PopSocketFragment.this);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Values read by the dialog through DynamicUiCell.ViewParam; a failing put is
                    // only logged, and the dialog still opens.
                    jsonObject.put("add_more_btn_top", 0.76);
                    jsonObject.put("no_thanks_btn_top", 0.879);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DynamicUiCell.ViewParam viewParams = new DynamicUiCell.ViewParam(jsonObject);
                addAnotherDialog.setViewLayoutParams(viewParams);
                // Not cancelable, so the dialog closes only through a button, which reaches
                // addAnother.
                addAnotherDialog.setCancelable(false);
                addAnotherDialog.show();
            }
        });
        // Pre-fetches the SKU's add-another image into the image cache.
        MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(m_frameSKU.getAddAnotherPo());
        // INVISIBLE keeps the description's space when the SKU has no add-another product.
        // Otherwise the text is removed in add-another mode and shown in the first pass.
        if (TextUtils.isEmpty(m_frameSKU.getAddAnotherProductId())) {
            txtAddAnotherDesc.setVisibility(View.INVISIBLE);
        } else {
            txtAddAnotherDesc.setVisibility(PopSocketItemManager.getInstance().isAddAnother() ? View.GONE : View.VISIBLE);
        }
        return m_rootView;
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignSizeView("mc_popsocket");
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * The parameter is not read. The quantity controls and add button follow whether a cart item
     * is selected, but only until isAddOrder becomes true; after that they keep their last state.
     */
    private void isEnableButton(View view) {
        if (!isAddOrder) {
            if (selectedCartItem == null) {
                m_choose_quantity.setEnabled(false);
                m_choose_quantity_text.setEnabled(false);
                chooseQuantityLayout.setEnabled(false);
                m_btn_addtoorder.setEnabled(false);
            } else {
                m_choose_quantity.setEnabled(true);
                m_choose_quantity_text.setEnabled(true);
                chooseQuantityLayout.setEnabled(true);
                m_btn_addtoorder.setEnabled(true);
            }
        }
    }

    /**
     * Every branch ends by scheduling initPCUView, so the editor is sized after the banner has
     * taken its space. Image URLs load directly; any other non-empty URL is fetched as JSON for a
     * live banner.
     */
    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();

        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                // The suffix is "_free" while the cart holds no upsell items of this product type,
                // empty otherwise, and "_add_another" in add-another mode whatever the cart holds.
                String added = MDCart.getInstance().getUpsellItems(MDUpsellManager.getInstance().getProductInfo().getType()).size() == 0 ? "_free" : "";
                if (PopSocketItemManager.getInstance().isAddAnother()) {
                    added = "_add_another";
                }
                // The suffix goes in front of a device marker, or in front of the file extension.
                // Example: "b_aspect_ratio_2.png" on a PHONE_1x2 device with an empty cart becomes
                // "b_free_aspect_ratio_2.png"; "b.png" on a default device in add-another mode
                // becomes "b_add_another.png". String.replace changes every occurrence of the
                // marker.
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        added += "_ipad";
                        bannerUrl = bannerUrl.replace("_ipad", added);
                        break;
                    case PHONE_1x2:
                        added += "_aspect_ratio_2";
                        bannerUrl = bannerUrl.replace("_aspect_ratio_2", added);
                        break;
                    default:
                        if (bannerUrl.endsWith("png")) {
                            added += ".png";
                            bannerUrl = bannerUrl.replace(".png", added);
                        } else if (bannerUrl.endsWith("jpg")) {
                            added += ".jpg";
                            bannerUrl = bannerUrl.replace(".jpg", added);
                        } else if (bannerUrl.endsWith("jpeg")) {
                            added += ".jpeg";
                            bannerUrl = bannerUrl.replace(".jpeg", added);
                        }
                        break;
                }

                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        RelativeLayout.LayoutParams rl_lp = (RelativeLayout.LayoutParams) lp;
                        if (loadedImage != null && getActivity() != null) {
                            // Full screen width and height scaled to the image's aspect ratio.
                            // Example: a 1080-pixel screen and a 750x300 image give 1080*300/750 =
                            // 432; multiplying before dividing keeps integer precision.
                            rl_lp.width = CommonUtils.getScreenWidth(getActivity());
                            rl_lp.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(rl_lp);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // The double post lets the new banner size pass through layout before the
                        // content area's width and height are read; initPCUView ignores a zero
                        // size.
                        new Handler().post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
                    }
                });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject model) {
                        // A detached fragment skips the live banner, but the editor is still
                        // scheduled below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(getContext());
                            if (model != null) {
                                // Only a "value" object replaces the static banner image with a
                                // LiveBannerView; without one the static image view keeps showing.
                                JSONObject valueObject = model.optJSONObject("value");
                                if (valueObject != null) {
                                    m_banner.setVisibility(View.GONE);
                                    bannerView.updateBannerTitle(valueObject);
                                    bannerView.setLayoutParams(params);
                                    mBannerLayout.addView(bannerView);
                                }
                            }
                        }
                        new Handler().post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed banner fetch still builds the editor, so the page stays usable
                        // without a banner.
                        new Handler().post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            new Handler().post(() -> m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight())));
        }
    }

    /**
     * Guards run first: no activity, an unmeasured area or an unknown template leave no editor,
     * and the last case also leaves the content area empty.
     */
    private void initPCUView(final int contentWidth, final int contentHeight) {
        if (getActivity() == null) {
            return;
        }
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // Clears any earlier editor, so repeated calls leave only one PCUView in the content area.
        m_layout_content.removeAllViews();
        // Fetched once and captured by onImageChanged, which writes photo edits into this item.
        final PopSocketItem popSocketItem = PopSocketItemManager.getInstance().getPopSocketItem(this.templateId);

        if (PopSocketTemplateManager.getInstance().getTemplate(this.templateId) == null) {
            return;
        }
        // The portrait overlay's size and drawable rectangle become the frame template; the float
        // sizes are truncated by the int casts.
        PopSocketOverlay overlay = PopSocketTemplateManager.getInstance().getOverlay("portrait");
        String imageURL = overlay.url;
        PhotoFrameTemplate photoFrameTemplate = new PhotoFrameTemplate();
        photoFrameTemplate.originalWidth = (int) overlay.width;
        photoFrameTemplate.originalHeight = (int) overlay.height;
        photoFrameTemplate.originalDrawableRect = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
        photoFrameTemplate.originalMargins = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        HashMap<String, PCUView.ViewParams> viewParams = PopSocketViewManager.getInstance().getViewParamsMap(this.templateId, imageURL, contentWidth, contentHeight, photoFrameTemplate);
        ArrayList<String> photoSlotIds = PopSocketViewManager.getInstance().getPhotoSlotIdList(this.templateId);
        ArrayList<String> captionSlotIds = PopSocketViewManager.getInstance().getCaptionSlotIdList(this.templateId);
        PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, true, false);
        mPCUView = PopSocketViewManager.getInstance().initView(getActivity(), this.templateId, viewParams, photoSlotIds, captionSlotIds, viewFlag, new PCUView.IPageListener() {
            @Override
            public void onLoadingStarted(PCUView pcuView) {
                // Editing and touch are turned on as soon as loading starts.
                pcuView.setEditable(true);
                pcuView.setEnabled(true);
                pcuView.enableTouch(true);
            }

            @Override
            public void onLoadingFailed(PCUView pcuView) {

            }

            @Override
            public void onLoadingComplete(PCUView pcuView) {
                // Re-checks the controls once the editor has loaded, since a cart item may have
                // been chosen meanwhile.
                isEnableButton(pcuView);
            }

            @Override
            public void onClickPhoto(PCUView pcuView, String photoSlotID) {
                // Records the template and the current cart item before the picker opens, so the
                // next doAddOrder finds the PopSocketItem built from that cart item.
                PopSocketItemManager.getInstance().setCurrentTemplateID(PopSocketFragment.this.templateId);
                if (selectedCartItem != null) {
                    lastSelectedCartItemId = selectedCartItem.getItemID();
                }
                selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, m_layout_content, mPCUView, PopSocketFragment.this.templateId, photoSlotID, new PCUPhotoView.IPhotoLoadingListener() {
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
            public void onClickCaption(PCUView pcuView, String captionSlotID) {

            }

            @Override
            public void onImageChanged(PCUView pcuView, String imageSlotID, MDPhotoEditHelper photoEditHelper) {
                //update the popsocket item's photo
                PopSocketPhoto popSocketPhoto = popSocketItem.getPhoto(imageSlotID);
                if (popSocketPhoto != null) {
                    popSocketPhoto.setEditInfo(photoEditHelper.getRelativeMeta());
                }
            }
        });

        m_layout_content.addView(mPCUView);
    }

    @Override
    public void addAnother(boolean addAnotherChosen) {
        // Dismissed before the activity check, so the dialog closes even when the fragment has
        // been detached.
        addAnotherDialog.dismiss();
        if (getActivity() == null) {
            return;
        }
        // Choosing another clears upsell state, switches on add-another mode and recreates the
        // activity, so banner suffix, texts and SKU key are rebuilt for the add-another pass.
        // Declining continues the flow.
        if (addAnotherChosen) {
            MDUpsellManager.getInstance().cleanInstanceState();
            PopSocketItemManager.getInstance().setAddAnother(true);
            getActivity().recreate();
        } else {
            ((MDUpsellActivity) (getActivity())).GotoNext();
        }
    }

    /**
     * Exit removes this type's PCU items from the cart, leaves add-another mode, refuses the
     * upsell and clears the stored items. Continue only closes the dialog. Checkout puts every
     * item's cart items back and moves on.
     */
    public void showAddAnotherExitDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(R.string.TXT_ARE_YOU_SURE);
        alertBuilder.setMessage(PopSocketItemManager.getInstance().isAddAnother() ? R.string.TXT_POP_TOP_EXIT_MSG : R.string.TXT_POP_SOCKET_EXIT_MSG);
        alertBuilder.setPositiveButton(R.string.TXT_BUTTON_EXIT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MDCart.getInstance().removeUpsellItemsPCU(MDUpsellManager.getInstance().getProductInfo().getType());
                PopSocketItemManager.getInstance().setAddAnother(false);
                ((MDUpsellActivity) getActivity()).refuseUpsell();
                PopSocketItemManager.getInstance().clearPopSocketItems();
            }
        });
        alertBuilder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setNeutralButton(R.string.common_checkout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ArrayList<PopSocketItem> popSocketItems = PopSocketItemManager.getInstance().getPopSocketItemList();
                for (PopSocketItem popSocketItem : popSocketItems) {
                    popSocketItem.recoverCartItem2Cart();
                }
                ((MDUpsellActivity) getActivity()).GotoNext();
            }
        });
        AlertDialog alert = alertBuilder.create();
        // Colors are set in the show listener, when the dialog's buttons exist.
        alert.setOnShowListener(dialog -> {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
        });
        alert.show();
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // get cart data
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    /**
     * These base-class hooks do nothing on this page, so the calls to updateAddToOrderButton and
     * updateNothanksContinueButton in doAddOrder have no effect here; the preview comes from
     * initPCUView.
     */
    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo info, Bitmap img, ViewGroup frame, ViewGroup.LayoutParams layoutParams, ImageTouchView photoView, boolean scale) {

    }

    @Override
    public void initOverlayControls(ViewGroup frame, PhotoFrameTemplate frameTemplate, int overlaywidth, int overlayheight, int count) {

    }

    @Override
    public void resetWarningButtons(ViewGroup controls, PhotoFrameTemplate frameTemplate) {

    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    @Override
    public void updateCurrentOverlay(boolean showCurrent) {

    }

    /**
     * Null list: refuse and clear. Empty list with a selected cart item: cancel dialog. Empty list
     * with none selected: refuse and clear. A non-empty list asks through the exit dialog instead.
     */
    public void doNoThanks() {
        ArrayList<PopSocketItem> popSocketItemList = PopSocketItemManager.getInstance().getPopSocketItemList();
        if (popSocketItemList == null) {
            ((MDUpsellActivity) getActivity()).refuseUpsell();
            PopSocketItemManager.getInstance().clearPopSocketItems();
            return;
        }
        if (popSocketItemList.size() == 0) {
            if (selectedCartItem != null) {
                ((MDUpsellActivity) getActivity()).showCancelDlg();
            } else {
                ((MDUpsellActivity) getActivity()).refuseUpsell();

                PopSocketItemManager.getInstance().clearPopSocketItems();
            }
        } else {
            showAddAnotherExitDialog();
        }
    }

    @Override
    public boolean doAddOrder() {
        // Without a selected cart item nothing is changed and false is returned.
        if (selectedCartItem == null)
            return false;


        MDProductFactory.MDSKUInfo sku = m_frameSKU;
        // Quantity comes from the tag set by onCreateView or by the picker.
        int copynum = Integer.parseInt(m_choose_quantity.getTag().toString());

        if (copynum > 0) {
            // Falls back to the selected item when no photo click has recorded an ID yet.
            if (TextUtils.isEmpty(lastSelectedCartItemId)) {
                lastSelectedCartItemId = selectedCartItem.getItemID();
            }
            PopSocketItem curPopSocketItem = new PopSocketItem(this.templateId);
            // Reuses the stored item whose first cart item has the recorded ID, and the last match
            // wins. Each stored item must hold at least one cart item for get(0). With no match, a
            // new item for this template is used.
            for (PopSocketItem popSocketItem : PopSocketItemManager.getInstance().getPopSocketItemList()) {
                if (TextUtils.equals(lastSelectedCartItemId, popSocketItem.getCartItems().get(0).getItemID())) {
                    curPopSocketItem = popSocketItem;
                }
            }

            String skuKey = sku.getKey();
            // Add-another mode orders the SKU's add-another product instead of the SKU key.
            if (PopSocketItemManager.getInstance().isAddAnother())
                skuKey = sku.getAddAnotherProductId();

            // set num again

            selectedCartItem.setPCUCountAndEditInfo(skuKey, copynum, curPopSocketItem.getDefaultPhoto() == null ? null : curPopSocketItem.getDefaultPhoto().getEditInfo());
            // The item takes the key and quantity, and its cart items are replaced by the single
            // selected item.
            curPopSocketItem.setSkuKey(skuKey);
            curPopSocketItem.setQuantity(skuKey, copynum);
            curPopSocketItem.getCartItems().clear();
            curPopSocketItem.addCartItem(selectedCartItem);
            // Remembers this cart item so a later add updates the same PopSocketItem.
            lastSelectedCartItemId = selectedCartItem.getItemID();

            PopSocketItem popSocketItem = PopSocketItemManager.getInstance().getPopSocketItem(this.templateId);
            // Copies the template item's photos, which hold the edits from onImageChanged.
            if (popSocketItem != null) {
                curPopSocketItem.getPhotos().clear();
                curPopSocketItem.getPhotos().addAll(popSocketItem.getPhotos());
            }

            // The snapshot comes before reading the last preview ID, which is then stored on the
            // item.
            snapshotPreviewPhoto();
            curPopSocketItem.setPreviewItemId(MDUpsellManager.getInstance().getLastPreviewId());
            PopSocketItemManager.getInstance().addPopSocketItemList(curPopSocketItem);
            // Rebuilds the selected preview IDs from the full item list, so they match it entry
            // for entry.
            MDUpsellManager.getInstance().getSelectedPreviewIds().clear();
            ArrayList<PopSocketItem> popSocketItems = PopSocketItemManager.getInstance().getPopSocketItemList();
            for (PopSocketItem item : popSocketItems) {
                MDUpsellManager.getInstance().getSelectedPreviewIds().add(item.getPreviewItemId());
            }

            // After this, isEnableButton stops changing the controls.
            isAddOrder = true;
            updateAddToOrderButton();
        }

        // put all items' cart items back into the cart
        ArrayList<PopSocketItem> popSocketItems = PopSocketItemManager.getInstance().getPopSocketItemList();
        for (PopSocketItem popSocketItem : popSocketItems) {
            popSocketItem.recoverCartItem2Cart();
        }

        updateNothanksContinueButton();

        // Registers this page so MDUpsellManager can reach cleanSelectedUpsellItem.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);

        return true;
    }

    @Override
    public void doRemoveOrder() {
        // Removes every pop-socket upsell item from the cart, not only the one for this page's
        // template.
        MDCart.getInstance().removeUpsellItems(MD_UPSELL_TYPE.POPSOCKET);
    }

    @Override
    public void checkoutEnable(boolean isIndeed) {

    }

    @Override
    public void cleanSelectedUpsellItem() {
        //set a flag; the order is removed in onResume
        needRemoveOrder = true;
    }
}
