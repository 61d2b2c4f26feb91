/*
 * Shows the blanket size picker and a live preview of the blanket design, and adds the finished
 * design to the cart. Everything is keyed by templateGroupId, set through setTemplateId. The
 * concrete template comes from that group plus the SKU size stored on the shared BlanketItem.
 * Picking a size writes the SKU to the data helper and the BlanketItem, then rebuilds the PCUView
 * preview inside m_layout_content. The add-to-order button runs doAddOrder, and only a true result
 * moves the activity on. A removal requested through cleanSelectedUpsellItem is deferred until the
 * fragment resumes or becomes visible again.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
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
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.entity.BlanketEntity;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class McBlanketFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private static final String TAG = "McBlanketFragment";
    private List<BlanketEntity> blanketEntities;
    private AppCompatButton m_btn_addtoorder;
    private RelativeLayout m_layout_content;
    /**
     * Group id of the template passed to setTemplateId. It stays null until a template is found
     * there, yet every BlanketItemManager lookup here uses it.
     */
    private String templateGroupId;

    /**
     * Rebuilt by each initPCUView call that finds a template. It stays null until the first
     * successful build, and isEnableButton then does nothing.
     */
    private PCUView mPCUView;
    private LinearLayout mSizeContainer;
    /**
     * Set by cleanSelectedUpsellItem and cleared after doRemoveOrder runs in onResume or
     * onHiddenChanged. doAddOrder also clears it so a fresh add is not undone.
     */
    private boolean needRemoveOrder = false;
    private BlanketAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        //save work before switch
        BlanketItemManager.getInstance().saveBlanketItemToFile(templateGroupId);
    }

    @Override
    protected void release() {
        super.release();
        // Dropping the reference lets it be collected; System.gc only requests a collection and
        // does not force one.
        pagerAdapter = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first layout the content width is 0, so this returns early and the preview
        // comes from the post in onCreateView.
        refreshPCUView();
        isEnableButton(mPCUView);
        refreshSelectSizeView();
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Unlike onResume, the pending removal runs before the size list is re-synced here.
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                ((MDActivity) getActivity()).setTitle(R.id.editor_bar_title, R.string.TXT_BLANKET_SELECT_SIZE);
                refreshPCUView();
                isEnableButton(mPCUView);
                if (needRemoveOrder) {
                    doRemoveOrder();
                    needRemoveOrder = false;
                }
                refreshSelectSizeView();
            } else {
                ((MDActivity) getActivity()).setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_BLANKET);
                //when hidden, save work before switch
                BlanketItemManager.getInstance().saveBlanketItemToFile(templateGroupId);
            }
        } catch (Exception e) {
            // A null activity or an activity that is not an MDActivity ends up here, so the title
            // swap and the save are skipped together.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MDActivity) getActivity()).setTitle(R.id.editor_bar_title, R.string.TXT_BLANKET_SELECT_SIZE);
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_blanket, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        m_layout_content = m_rootView.findViewById(R.id.layout_content);
        m_btn_addtoorder = m_rootView.findViewById(R.id.button_purchase);
        mSizeContainer = m_rootView.findViewById(R.id.LinearLayout_recyclerview_container);
        // The post delays the build until after layout, because initPCUView ignores a zero width
        // or height.
        m_layout_content.post(() -> initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight()));
        initSelectSizeView();

        // Starts disabled; isEnableButton turns it on once a preview exists and a photo has been
        // added.
        m_btn_addtoorder.setEnabled(false);
        m_btn_addtoorder.setOnClickListener(view -> {
            // doAddOrder shows a warning and returns false when photos are missing, so the flow
            // stays on this screen.
            if (doAddOrder())
                ((MDUpsellTemplateActivity) getActivity()).GotoNext();
        });
        return m_rootView;
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignSizeView("design_mcblanket_size");
    }

    private void initSelectSizeView() {
        // The entity list is kept so refreshSelectSizeView can match entries by SKU key.
        blanketEntities = McBlanketDataHelper.getInstance().convertToDisplayEntities();
        StaggeredRecyclerViewContainer staggeredRecyclerViewContainer = new StaggeredRecyclerViewContainer(getContext());
        adapter = new BlanketAdapter(getContext(), blanketEntities);
        // The column count comes from the size of a second conversion call, not from
        // blanketEntities.
        staggeredRecyclerViewContainer.setColumns(McBlanketDataHelper.getInstance().convertToDisplayEntities().size());
        staggeredRecyclerViewContainer.setAdapter(adapter);
        mSizeContainer.addView(staggeredRecyclerViewContainer);
        refreshSelectSizeView();
    }


    class BlanketAdapter extends BaseDialogOptionsAdapter<BlanketEntity, BlanketViewHolder> {
        /**
         * Starts at the first entry, so that entry is highlighted until refreshSelectSizeView
         * finds the saved SKU.
         */
        private int mSelectPosition = 0;

        public BlanketAdapter(Context context, List<BlanketEntity> optionEntities) {
            super(context, optionEntities);
        }

        @Override
        public BlanketViewHolder onCreateViewHolder(ViewGroup parent, @SuppressLint("RecyclerView") int viewType) {
            return new BlanketViewHolder(inflate(R.layout.md_adapter_options, parent, false));
        }

        public int getSelectPosition() {
            return mSelectPosition;
        }

        public void setSelectPosition(int position) {
            mSelectPosition = position;
            // Rebinds every holder so the selected border moves from the old position to the new
            // one.
            notifyDataSetChanged();
        }
    }


    class BlanketViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<BlanketEntity> {
        private TextView mTextViewPrice;
        private TextView mTextViewProperty;
        private TextView mTextViewDes;
        private ImageView mImageViewBg;
        private ImageView mImageViewInner;

        public BlanketViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewPrice = itemView.findViewById(R.id.TextView_price);
            mTextViewProperty = itemView.findViewById(R.id.TextView_size);
            mImageViewBg = itemView.findViewById(R.id.ImageView_background);
            mImageViewInner = itemView.findViewById(R.id.ImageView_inner);
            mTextViewDes = itemView.findViewById(R.id.TextView_Des);
        }

        @Override
        public void bindView(int position, BlanketEntity blanketEntity) {
            // The SKU key must be written to the BlanketItem before getTemplateId runs, because
            // getTemplateId reads the size from that key. The preview is then rebuilt for the new
            // size. Entities without SKU info only move the highlight.
            itemView.setOnClickListener(v -> {
                adapter.setSelectPosition(position);
                MDProductFactory.MDSKUInfo skuInfo = blanketEntity.getSkuInfo();
                if (skuInfo != null) {
                    McBlanketDataHelper.getInstance().setCurrentSkuInfo(skuInfo);
                    BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
                    blanketItem.setSkuKey(skuInfo.getKey());
                    BlanketItemManager.getInstance().setCurrentTemplateID(getTemplateId());
                    if (m_layout_content != null) {
                        initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight());
                    }
                }
            });
            initItemViewWithData(position, blanketEntity);
        }

        private void initItemViewWithData(int position, BlanketEntity blanketEntity) {
            // The border reflects the adapter's selection at bind time; setSelectPosition rebinds
            // all rows to keep it current.
            int srcRes = position == adapter.getSelectPosition() ? R.drawable.img_item_border_selected : R.drawable.img_item_border_unselected;
            mImageViewBg.setBackgroundResource(srcRes);
            initPriceStyle(blanketEntity);
            mTextViewProperty.setText(blanketEntity.getProperty());
            mImageViewInner.setBackgroundResource(blanketEntity.getResId());
        }

        private void initPriceStyle(BlanketEntity blanketEntity) {
            mTextViewPrice.setText(blanketEntity.getPrice());
            // A price text equal to the localized free string gets the free colour and bold type;
            // any other price gets the normal colour and weight.
            mTextViewPrice.setTextColor(TextUtils.equals(blanketEntity.getPrice(), getString(R.string.free)) ? ContextCompat.getColor(mTextViewPrice.getContext(), R.color.color_new_style_free) : ContextCompat.getColor(mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));
            mTextViewPrice.setTypeface(Typeface.create(mTextViewPrice.getTypeface(), TextUtils.equals(blanketEntity.getPrice(), getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL));
        }
    }


    private void initPCUView(int layoutWidth, int layoutHeight) {
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            return;
        }

        // Clears the previous preview first, so a rebuild never stacks two PCUViews. When no
        // template is found below, the area stays empty.
        m_layout_content.removeAllViews();

        BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);

        String templateId = getTemplateId();
        BlanketTemplate template = BlanketTemplateManager.getInstance().get(templateId);
        if (template == null) {
            return;
        }
        int blanketWidth = template.getWidth();
        int blanketHeight = template.getHeight();

        // The overlay is chosen by the template's pixel size, not by its id.
        String overlayKey = BlanketTemplateManager.getInstance().getOverlay(blanketWidth, blanketHeight);


        // The size label is built as width x height, so a 30 by 40 template gives "30x40" with an
        // area of 1200. The width and height are passed twice.
        PhotoFrameTemplate sizeTemplate = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription(blanketWidth+"x"+blanketHeight,blanketWidth*blanketHeight,blanketWidth,blanketHeight,
                blanketWidth, blanketHeight, 105), MDUpsellManager.getInstance().getProductInfo().getType());
        // Slot layout parameters are scaled to the container's current size, which is why a size
        // change or resume rebuilds the whole view.
        HashMap<String, PCUView.ViewParams> paramsMap = BlanketViewManager.getInstance().getViewParamsMap(templateId, overlayKey, layoutWidth, layoutHeight, sizeTemplate);
        ArrayList<String> photoSlotIdList = BlanketViewManager.getInstance().getPhotoSlotIdList(templateId);
        ArrayList<String> captionSlotIdList = BlanketViewManager.getInstance().getCaptionSlotIdList(templateId);

        PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, true, false);
        mPCUView = BlanketViewManager.getInstance().initView(getActivity(), templateId, paramsMap, photoSlotIdList, captionSlotIdList, viewFlag, new PCUView.IPageListener() {
            @Override
            public void onLoadingStarted(PCUView view) {
                // While loading, the preview is enabled but can't be edited or touched.
                view.setEditable(false);
                view.setEnabled(true);
                view.enableTouch(false);
            }

            @Override
            public void onLoadingComplete(PCUView view) {
                // Re-checks the add button once photos have loaded, since the first check may run
                // before the view has any content.
                isEnableButton(view);
            }

            @Override
            public void onLoadingFailed(PCUView view) {
            }

            @Override
            public void onClickPhoto(PCUView view, String photoId) {
                //save current template id
                BlanketItemManager.getInstance().setCurrentTemplateID(templateId);
            }

            @Override
            public void onImageChanged(PCUView view, String photoId, MDPhotoEditHelper editHelper) {
                // blanketItem is the instance read when this view was built. Edits for photo ids
                // it doesn't hold are dropped.
                BlanketPhoto photo = blanketItem.getPhoto(photoId);
                if (photo != null) {
                    photo.setEditInfo(editHelper.getRelativeMeta());
                }
            }

            @Override
            public void onClickCaption(PCUView pcuView, String captionId) {

            }
        });

        m_layout_content.addView(mPCUView);
        //arrange ratio
        BlanketTemplateManager.ETYPE_RATIO ratioType = BlanketTemplateManager.getRatioType(blanketWidth, blanketHeight);
        if (ratioType != null) {
            switch (ratioType) {
                case ratio_30x40:
                    mPCUView.setScaleX(0.8f);
                    mPCUView.setScaleY(0.8f);
                    break;
                case ratio_50x60:
                    mPCUView.setScaleX(0.95f);
                    mPCUView.setScaleY(0.95f);
                    break;
            }
        }
    }

    private void refreshPCUView() {
        // Uses the container's current size, so it does nothing until the first layout has
        // happened.
        initPCUView(m_layout_content.getWidth(), m_layout_content.getHeight());
    }


    private void isEnableButton(View view) {
        if (view == null)
            return;
        // Enables the button as soon as any photo is added; the all-photos check is left to
        // doAddOrder.
        boolean hasPhoto = BlanketItemManager.getInstance().isAddedPhoto();
        m_btn_addtoorder.setEnabled(hasPhoto);
    }

    private void refreshSelectSizeView() {
        BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
        // Selects the first entity whose SKU key matches the saved one. Without a match the
        // highlight stays where it was.
        for (int i = 0; i < blanketEntities.size(); i++) {
            if (TextUtils.equals(blanketEntities.get(i).getSkuInfo().getKey(), blanketItem.getSkuKey())) {
                adapter.setSelectPosition(i);
                return;
            }
        }
    }


    public void setTemplateId(String templateId) {
        // Stores only the group id. An unknown id leaves templateGroupId unchanged, and
        // getTemplateId later derives the concrete template from the group and the saved size.
        BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().get(templateId);
        if (blanketTemplate != null) {
            templateGroupId = blanketTemplate.getGroupIdentifer();
        }
    }


    public String getTemplateId() {
        BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
        // The size comes from the SKU's width and height strings. For example, "30" and "40" look
        // up the group's 30x40 template. A non-numeric value makes parseInt throw
        // NumberFormatException.
        MDProductFactory.MDSKUInfo skuInfo = McBlanketDataHelper.getInstance().getSkuInfo(blanketItem.getSkuKey());
        int width = Integer.parseInt(skuInfo.getSizeWidth());
        int height = Integer.parseInt(skuInfo.getSizeHeight());
        BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().get(templateGroupId, width, height);
        if (blanketTemplate == null)
            return null;
        else {
            return blanketTemplate.getTemplateId();
        }
    }


    @Override
    public boolean doAddOrder() {
        // Succeeds only when every photo slot is filled. Each cart item tied to a blanket photo
        // then keeps a quantity under the current SKU key only.
        if (BlanketItemManager.getInstance().isAddedAllPhotos()) {
            BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(templateGroupId);
            List<BlanketPhoto> photos = blanketItem.getPhotos();
            for (BlanketPhoto photo : photos) {
                MDCart.MDCartItem cartItem = MDCart.getInstance().getItemByItemID(photo.getItemID());
                if (cartItem != null) {
                    // An order kept from an earlier add, maybe at another size, is replaced.
                    for (MDProductFactory.MDSKUInfo skuInfo : McBlanketDataHelper.getInstance().getAllSkuInfos()) {
                        cartItem.deleteFrameUpsellQuantity(skuInfo.getKey());
                    }
                    // Written under the SKU key stored on the BlanketItem, which the size picker
                    // updates on every click.
                    cartItem.setFrameUpsellQuantity(blanketItem.getSkuKey(), 100);
                }
            }
            // Any pending removal is cancelled so the quantity just set stays in the cart.
            needRemoveOrder = false;
            return true;
        } else {
            // Re-resolves the template from the current size, so the slot count matches what the
            // preview shows.
            BlanketTemplate template = BlanketTemplateManager.getInstance().get(getTemplateId());
            if (template == null) {
                return false;
            }
            ArrayList<BlanketPhotoSlot> photoSlots = template.getPhotoSlots();
            if (photoSlots != null&&!photoSlots.isEmpty()) {
                // Counts the slots still empty. With 4 slots and 3 photos, warnNum is 1 and the
                // single-photo text is shown. With 4 slots and 1 photo, warnNum is 3 and is
                // formatted into the plural text. With no slots, no warning appears, but false is
                // still returned.
                int warnNum = photoSlots.size() - BlanketItemManager.getInstance().getAddedPhotosNum();
                if (warnNum == 1) {
                    String warnMsg = getString(R.string.TXT_BLANKET_SELECT_WARNING_2);
                    showWarnDlg(warnMsg);
                } else {
                    String warnMsg = String.format(getString(R.string.TXT_BLANKET_SELECT_WARNING), warnNum);
                    showWarnDlg(warnMsg);
                }
            }
            return false;
        }
    }

    /**
     * Any failure while building or showing the dialog is printed and otherwise ignored.
     */
    private void showWarnDlg(final String message){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                dialog.dismiss();
            }).create();
            alertDialog.show();
            // The button is fetched after show(), since the dialog sets up its buttons when it is
            // shown.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doRemoveOrder() {
        // Removes only the quantity stored under the item's current SKU key, in every blanket
        // upsell item in the cart. Without SKU info nothing is removed and the listener stays
        // registered.
        m_frameSKU = BlanketItemManager.getInstance().getBlanketItem(templateGroupId) .getSkuInfo();
        if (m_frameSKU == null) {
            return;
        }
        List<MDCart.MDCartItem> items = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET);
        for (MDCart.MDCartItem item : items) {
            item.deleteFrameUpsellQuantity(m_frameSKU.getKey());
        }

        updateAddToOrderButton();
        updateNothanksContinueButton();
        //no need to listen for the event now, set the listener to null
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only marks the removal; doRemoveOrder runs on the next onResume or when the fragment is
        // shown again.
        needRemoveOrder = true;
    }

    @Override
    public void updateCurrentOverlay(boolean bChanged) {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    /**
     * Left empty; this fragment sets the add-to-order button from isEnableButton instead.
     */
    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmapSrc, ViewGroup layoutContainer, ViewGroup.LayoutParams lp, ImageTouchView imageviewPhoto, boolean bAnimate) {

    }

    @Override
    public void initOverlayControls(ViewGroup viewContainer, PhotoFrameTemplate template, int width, int height, int position) {

    }

    @Override
    public void checkoutEnable(boolean enable) {

    }

    @Override
    public void resetWarningButtons(ViewGroup viewContainer, PhotoFrameTemplate template) {

    }
}
