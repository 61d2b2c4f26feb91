/*
 * Shows an upsell screen for a tile product and lets the user add or remove the tile SKU on a cart
 * item. onCreateView first checks the product, then loads the banner. A static image is loaded as
 * a bitmap, and any other URL is fetched as JSON for a live banner. Every banner path ends in
 * initPageView, which fills the ViewPager with cart previews. The SKU comes from an existing tile
 * upsell in the cart or from the manager's default key. doAddOrder and doRemoveOrder change the
 * selected cart item's SKU count and refresh the add button and "no thanks" label. They also
 * register or clear this fragment with the manager. cleanSelectedUpsellItem only sets a flag, and
 * the removal runs on the next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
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
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TileFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private static final String TAG = "TileFragment";
    private Button mBtnAddtoorder;
    private TextView mTxtNothanks;
    /**
     * True once the tile SKU is on the selected cart item, either through doAddOrder or when
     * opened from My Deals with a tile upsell already in the cart. While true, isEnableButton does
     * nothing and updateAddToOrderButton locks the add button and the photo slot.
     */
    private boolean isAddOrder;
    /**
     * Set by cleanSelectedUpsellItem and consumed in onResume, so the removal and the view updates
     * it triggers run only while the fragment is resumed.
     */
    private boolean needRemoveOrder;
    /**
     * Filled in onCreateView from the product info. updateNothanksContinueButton loops over it, so
     * it must be set before that method runs.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    public TileFragment() {
        isAddOrder = false;
        needRemoveOrder = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The enable check runs before any pending removal. The removal then resets isAddOrder and
        // re-enables the button through updateAddToOrderButton.
        isEnableButton();
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_title, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        // On failure the layout is returned without looking up views or wiring listeners, so
        // fields such as mBtnAddtoorder and skuInfos stay unset.
        if (!checkProductValidation()) {
            // Preparing the product failed, so close the screen
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        mBtnAddtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        mTxtNothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        ImageView imageView = (ImageView) m_rootView.findViewById(R.id.image_banner);
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), imageView);

        String url = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            // This suffix check is case-sensitive. Only URLs ending exactly in jpg, jpeg or png
            // are shown as a static image; every other non-empty URL goes to the JSON live-banner
            // request.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(url, imageView, (url1, view, bitmap) -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // If the bitmap is null or the activity is gone, the existing layout params
                    // are kept. The pager is still initialized either way.
                    if (bitmap != null && getActivity() != null) {
                        params.width = CommonUtils.getScreenWidth(getActivity());
                        // The height keeps the bitmap's aspect ratio at full screen width, using
                        // integer arithmetic with the multiplication first. For example, width
                        // 1080 and bitmap 600x300 give 1080*300/600 = 540.
                        params.height = (CommonUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth());
                    }
                    view.setLayoutParams(params);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    // The pager is built only after the banner has its final size.
                    initPageView();
                });
            } else {
                ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBanner = new LiveBannerView(getContext());
                            // The static image is hidden and the live banner added only when the
                            // response holds a "value" object. Otherwise the image view stays as
                            // it was.
                            if (data != null) {
                                JSONObject bannerValue = data.optJSONObject("value");
                                if (bannerValue != null) {
                                    imageView.setVisibility(View.GONE);
                                    liveBanner.updateBannerTitle(bannerValue);
                                    liveBanner.setLayoutParams(params);

                                    ((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(liveBanner);
                                }
                            }
                        }
                        // Runs even when the fragment has no context, so the pager is always built
                        // on success.
                        initPageView();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A failed banner request still builds the pager, so the screen is never
                        // left without previews.
                        initPageView();
                    }

                    @Override
                    public void onFinish() {

                    }
                };


                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url), callback);
            }
        } else {
            initPageView();
        }

        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        String upsellKey;
        // When opened from My Deals with tile upsells already in the cart, the first such item
        // becomes the selection and is shared with the manager. The screen then starts in the
        // "added" state.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TILE) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TILE).size() > 0) {
            MDCart.MDCartItem cartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TILE).get(0);
            selectedCartItem = cartItem;
            MDUpsellManager.getInstance().setSelectedCartItem(cartItem);
            // The cart item must carry at least one tile upsell key; the first one picks the SKU.
            upsellKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.TILE).get(0);
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            // Without an existing tile upsell, the manager's default key picks the SKU.
            upsellKey = MDUpsellManager.getInstance().getDefKey();
        }
        // If several SKUs match, the last one wins. If none match, or the key is null or empty,
        // m_frameSKU keeps whatever value it already had.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (upsellKey != null && !upsellKey.isEmpty() && upsellKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }

        // setFlags replaces all paint flags with underline only, so anti-aliasing is switched back
        // on in the next line.
        mTxtNothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtNothanks.getPaint().setAntiAlias(true);

        mTxtNothanks.setOnClickListener(v -> {
            String label = mTxtNothanks.getText().toString();
            // The label decides the action. "No thanks" declines, and any other text set on this
            // view removes the tile from the order.
            if (getString(R.string.TXT_NO_THANKS).equals(label)) {
                // With a cart item selected, the host shows a cancel dialog. Without one, the
                // upsell is refused directly. Both happen only when the activity implements
                // IBaseUpsell.
                if(selectedCartItem != null ){
                    if(getActivity() instanceof  IBaseUpsell ){
                        ((IBaseUpsell)getActivity()).showCancelDlg();
                    }
                }else{
                    if(getActivity() instanceof  IBaseUpsell ){
                        ((IBaseUpsell)getActivity()).refuseUpsell();
                    }
                }


            } else {
                doRemoveOrder();
            }
        });

        mBtnAddtoorder.setOnClickListener(v -> {
            // doAddOrder needs selectedCartItem, m_frameSKU and addImageLayout[0] to be set. It
            // runs before the host is asked to move on.
            doAddOrder();
            if(getActivity() instanceof  IBaseUpsell ){
                ((IBaseUpsell)getActivity()).GotoNext();
            }
        });

        return m_rootView;
    }

    /**
     * Only matters before the SKU is added: the add button is enabled exactly when a cart item is
     * selected.
     */
    private void isEnableButton() {
        if (!isAddOrder && mBtnAddtoorder != null) {
            mBtnAddtoorder.setEnabled(selectedCartItem != null);
        }
    }

    protected void initPageView() {
        // Resets an index that is past the end of the list. For example, currentItem 3 with two
        // cart items becomes 0. An empty list also resets it to 0.
        if (currentItem >= m_list_cartitems.size())
            setCurrentItem(0);
        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        // One preview path per cart item, in cart order, so pager positions match indexes in
        // m_list_cartitems.
        List<String> listViews = new ArrayList<String>();
        List<MDCart.MDCartItem> currentList = m_list_cartitems;
        for (int i = 0; i < currentList.size(); i++) {
            listViews.add(currentList.get(i).getPreview());
        }
        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(listViews));
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0xff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // Every cart item is shown in the pager, not only those with a tile upsell.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {
        // Sets a count of 1 for the resolved SKU and stores the mask from the photo view in the
        // first overlay slot.
        selectedCartItem.setPCUCountAndEditInfo(m_frameSKU.getKey(), 1, ((ImageTouchView)addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image)).getMaskHelper());
        isAddOrder = true;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        // Registering here lets the manager reach cleanSelectedUpsellItem while the tile is on the
        // order.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }


    @Override
    public void doRemoveOrder() {
        if (selectedCartItem == null) {
            // Falls back to the manager's selection, for example when the removal runs from
            // onResume and this field is unset.
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        // With no resolved SKU nothing is deleted, but the added state and buttons are still
        // reset.
        if (m_frameSKU != null)
            selectedCartItem.deletePCUCountAndEditInfo(m_frameSKU.getKey());
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        // Unregisters so the manager no longer asks this fragment to remove the tile.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {
        // Sums the tile quantities of every SKU on the selected cart item. For example, quantities
        // 1 and 0 give 1, which enables checkout. No selected item gives 0.
        int count_added = 0;
        if (selectedCartItem != null) {
            for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
                count_added += selectedCartItem.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }
       // With a positive total the label text is left as it is, and only its visibility is set.
       if (count_added > 0) {
            mTxtNothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            mTxtNothanks.setText(R.string.TXT_NO_THANKS);
            mTxtNothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        // The add button and the photo slot always share one enabled state. The try blocks cover a
        // slot array or first slot that initOverlayControls has not yet filled.
        if (!isAddOrder) {
            mBtnAddtoorder.setEnabled(true);
            try {
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mBtnAddtoorder.setEnabled(false);
            try {
                addImageLayout[0].setEnabled(false);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void resetWarningButtons(final ViewGroup parent, PhotoFrameTemplate template) {
        //do nothing
    }


    /**
     * Fits the template into the parent after border and shadow padding and sizes the preview
     * frame to match. It loads the overlay image stretched over that frame and places the photo
     * slot over the template's drawable rect. Only page 0 gets an interactive slot.
     */
    @Override
    public void initOverlayControls(ViewGroup parent, final PhotoFrameTemplate template, int borderWidth, int paddingForShadow, final int index) {
        if (parent==null){
            return;
        }
        final View previewFrame = parent.findViewById(R.id.select_size_box);
        final ProgressBar loading = (ProgressBar) parent.findViewById(R.id.loading);
        final FrameLayout tempBGFrame = previewFrame.findViewById(R.id.temp_bg_frame);

        // Region-specific offset that grows the photo box by this many pixels on each side. It
        // stays 0 outside the US and UK.
        float diff = 0;
        if (LocationManager.isUS()) {
            diff = 4.0344076f;
        } else if (LocationManager.isUK()) {
            diff = 5.8708296f;
        }

        int size_w = parent.getMeasuredWidth();

        // Border and shadow are subtracted twice, once for each side. The width is reduced the
        // same way in the scale call below.
        int size_h = parent.getMeasuredHeight() - borderWidth * 2 - paddingForShadow * 2;
        float width = template.originalWidth;
        float height = template.originalHeight;

        // For example, a parent 1000 wide with border 10 and shadow 5 leaves 1000-20-10 = 970
        // pixels of width for the fit.
        float factor_scale = CommonUtils.getScaleForFitCenter(size_w - borderWidth * 2 - (paddingForShadow * 2), size_h, (int) width, (int) height);
        //update size here horizontal and vertical
        float pc_w = (width * factor_scale);
        float pc_h = (height * factor_scale);

        // Removes only the first child whose class is exactly CustomPhotoView; subclasses are
        // skipped.
        for (int i = 0; i < tempBGFrame.getChildCount(); i++) {
            View view = tempBGFrame.getChildAt(i);
            if (view.getClass().equals(CustomPhotoView.class)) {
                tempBGFrame.removeView(view);
                break;
            }
        }

        //update view parent frame size
        FrameLayout.LayoutParams mLayoutPrams = (FrameLayout.LayoutParams) previewFrame.getLayoutParams();
        // The frame adds the shadow padding on both sides. For example, pc_w 600 with shadow 5
        // gives width 610.
        mLayoutPrams.width = (int) (pc_w + (paddingForShadow * 2));
        mLayoutPrams.height = (int) (pc_h + (paddingForShadow * 2));
        previewFrame.setLayoutParams(mLayoutPrams);

        ImageView iv_bg = (ImageView) parent.findViewById(R.id.select_size_tshirt_bg);

        // The frame stays hidden behind the spinner until the overlay bitmap arrives.
        previewFrame.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        // A single slot is enough, because only index 0 is ever stored below.
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1];
        }

        final String overlayImageURl = template.overlayUrl;

        MDResourceHelper.getInstance().loadImage(overlayImageURl, iv_bg, (url, imageView, bitmap) -> {
            Matrix matrix = new Matrix();
            if (bitmap != null) {
                // The scale is non-uniform, so the bitmap exactly fills the frame. For example,
                // frame 610x610 and bitmap 1220x305 give scales 0.5 and 2.0. A null bitmap leaves
                // an identity matrix, and the frame stays hidden with the spinner showing.
                matrix.postScale(mLayoutPrams.width * 1.0f / bitmap.getWidth(), mLayoutPrams.height * 1.0f / bitmap.getHeight());
                previewFrame.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
            iv_bg.setImageMatrix(matrix);
        });

        // MATRIX scale type is required for the image matrix set in the callback to take effect.
        iv_bg.setScaleType(ImageView.ScaleType.MATRIX);
        //init selectedphoto box
        float outSideWidth = 2*diff;
        // The box is the scaled drawable rect plus diff on every side. The width and height add
        // 2*diff, and the margins below subtract diff. For example, left 100, scale 0.5 and diff 0
        // give leftMargin 50.
        FrameLayout.LayoutParams selectBoxParms = new FrameLayout.LayoutParams((int) (template.originalDrawableRect.width() * factor_scale + outSideWidth), (int) (template.originalDrawableRect.height() * factor_scale + outSideWidth));
        selectBoxParms.leftMargin = (int) (template.originalDrawableRect.left * factor_scale - diff);
        selectBoxParms.topMargin = (int) (template.originalDrawableRect.top * factor_scale - diff);
        // The margins are measured from the top-left corner.
        selectBoxParms.gravity = Gravity.TOP | Gravity.LEFT;

        tempBGFrame.setVisibility(View.GONE);
        ImageTouchView imageTouchView = (ImageTouchView) parent.findViewById(R.id.select_size_tshirt_add_image);
        imageTouchView.setVisibility(View.VISIBLE);
        // Pages other than the first stop here and show the photo view without a slot or click
        // handling.
        if (index != 0) {
            return;
        }
        addImageLayout[index] = (LinearLayout) imageTouchView.getParent();
        addImageLayout[index].setVisibility(View.VISIBLE);
        addImageLayout[index].setLayoutParams(selectBoxParms);
        // An existing selection locks the slot, and no selection leaves it tappable.
        if (selectedCartItem != null) {
            addImageLayout[index].setEnabled(false);
            addImageLayout[index].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[index].setEnabled(true);
            addImageLayout[index].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }
        if (index==0) {
            // With no selection, a placeholder image and a blank, hidden label are shown. Tapping
            // opens the single-choice photo picker with this slot's params.
            if (selectedCartItem == null) {
                LinearLayout container = (LinearLayout) imageTouchView.getParent();
                container.setBackgroundColor(Color.TRANSPARENT);
                imageTouchView.setImageResource(R.drawable.pcu_add_photo);
                container.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView) container.findViewById(R.id.txt_add_image)).setText("");
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(v -> {
                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,  parent, imageTouchView, selectBoxParms);
                });
                parent.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                final ProgressBar loading2 = (ProgressBar) parent.findViewById(R.id.loading2);
                // With a selection, the existing photo is loaded with the second spinner.
                loadingSelectedPhoto( parent, imageTouchView, loading2, selectBoxParms, false);
            }
        }
    }

    @Override
    public void updateCurrentOverlay(boolean force) {

        // Pages are found by a tag built from currentItem, so that page must already be laid out.
        // Otherwise nothing happens.
        ViewGroup parent = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (parent==null){
            return;
        }
        MDSizeTypesHelper.SizeTypeDescription description = null;
        // The size comes from the cart item's orientation: square gives 1x1, landscape 2x1, and
        // anything else 1x2. With no selection, a null description goes to the template factory.
        if (selectedCartItem != null) {
            if (selectedCartItem.isSquare()) {
                description = MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105);
            } else if (selectedCartItem.isLandscape()) {
                description = MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2f, 1f, 105);
            } else {
                description = MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1f, 2f, 105);
            }
        }
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, description, MDUpsellManager.getInstance().getProductInfo().getType());
        // The pager's current item is passed as the index, so the interactive slot is set up only
        // when the first page is current.
        initOverlayControls(parent, template, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bgBitmap, ViewGroup parent,
                             ViewGroup.LayoutParams layoutParams, ImageTouchView add_image, boolean isFromCart) {
        if (!isFromCart) {
            MDSizeTypesHelper.SizeTypeDescription description = null;
            // Despite its name this is the product of width and height, not a ratio. For example,
            // 8 and 10 give 80. Both sizes must parse as floats, or Float.valueOf throws.
            float formatRatio = Float.valueOf(skuInfo.getSizeWidth()) * Float.valueOf(skuInfo.getSizeHeight());
            // Whole-unit sizes are rounded, so 7.5 becomes 8. The exact float values are passed
            // alongside.
            description = MDSizeTypesHelper.createSizeDescription("PosterSize", (int) formatRatio, Math.round(Float.valueOf(skuInfo.getSizeWidth())),
                    Math.round(Float.valueOf(skuInfo.getSizeHeight())), Float.valueOf(skuInfo.getSizeWidth()), Float.valueOf(skuInfo.getSizeHeight()), 105);
            MDPhotoEditHelper.BitmapObject temp = new MDPhotoEditHelper.BitmapObject(bgBitmap.getWidth(), bgBitmap.getHeight());
            SizeF pcuSize = new SizeF(layoutParams.width, layoutParams.height);
            // Builds edit info on the selected cart item, which must not be null, from the SKU
            // size, the slot size and the bitmap size.
            final MDPhotoEditHelper editHelper = selectedCartItem.initEditInfo_PCU(description.SizeTypeMainKey, description.SizeTypeWidth, description.SizeTypeHeight, pcuSize, temp, false);

            configureImageView(add_image, editHelper, parent, layoutParams);
        } else {
            // A photo coming from the cart is not edited here; the current page's overlay is
            // rebuilt instead.
            updateCurrentOverlay(true);
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Deferred: onResume performs the removal and clears the flag.
        needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean isSelected) {

    }
}
