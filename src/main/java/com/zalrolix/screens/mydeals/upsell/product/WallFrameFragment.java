/*
 * Runs the wall-frame upsell screen. It shows a pager of cart photo previews under a banner, lets
 * the user pick a frame colour (one SKU per colour) and a quantity, and stores that choice on the
 * selected cart item. onCreateView tries to load the banner first, either as an image or as JSON
 * for a live banner, and builds the pager only after that attempt finishes. The chosen colour
 * lives in m_frameSKU and the add state in isAddOrder; doAddOrder, doRemoveOrder,
 * updateAddToOrderButton and updateNothanksContinueButton all read and write them.
 * initOverlayControls scales the frame template onto the current page and places the photo slot
 * that doAddOrder later reads.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the manager's listener so that MDUpsellManager can call back into
 * cleanSelectedUpsellItem after doAddOrder registers this instance.
 */
public class WallFrameFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private final static String TAG = "WallFrameFragment";

    /**
     * SKUs of the current product, one per colour button; they fill colorNames and are summed per
     * key in updateNothanksContinueButton.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    private TextView m_txt_nothanks;
    private Button m_btn_addtoorder;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    private TextView m_choose_color;
    private TextView m_choose_color_text;
    /**
     * Button names in SKU order, passed to the picker dialog as "size_list"; the selected name is
     * mapped back to a SKU by equality.
     */
    private ArrayList<String> colorNames = new ArrayList<>();

    private LinearLayout chooseQuantityLayout;
    private LinearLayout chooseColorLayout;

    /**
     * True once the frame is in the order, or when a cart selection is restored from my deals;
     * while true, updateAddToOrderButton disables every picker, and isEnableButton leaves them
     * alone.
     */
    private boolean isAddOrder = false;

    private ImageView m_banner;
    
    private boolean needRemoveOrder = false; // set when the selected upsell item is cleaned, handled in onResume

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Runs before the deferred removal, so that doRemoveOrder's updateAddToOrderButton has the
        // final say on enabled states.
        isEnableButton();
        
        if(needRemoveOrder){
            doRemoveOrder();
            // Reset after one removal, so each cleanSelectedUpsellItem call removes the order
            // once.
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_wallframe, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        // On an invalid product the activity is finished and the bare layout is returned, with no
        // views looked up or listeners set.
        if(!checkProductValidation()) {
            if(getActivity() != null){
                getActivity().finish();
            }
            return m_rootView;
        }

        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        chooseColorLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_color_layout);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        this.pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);

        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_choose_color = (TextView) m_rootView.findViewById(R.id.choose_color);
        m_choose_color_text = (TextView) m_rootView.findViewById(R.id.choose_color_text);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);

        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // endsWith is case sensitive, so only lowercase jpg, jpeg or png endings take the
            // image path; any other URL is fetched as JSON for a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(final String imageUri, View view, final Bitmap loadedImage) {
                        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // If the bitmap is null or the fragment is detached, the params are
                        // written back unchanged and the pager is still built.
                        if (loadedImage != null && getActivity() != null) {
                            parms.width = CommonUtils.getScreenWidth(getActivity());
                            // Keeps the banner's aspect ratio at full screen width, using integer
                            // maths with the multiply first: width 1080 and a 600x200 image give
                            // height 1080*200/600 = 360.
                            parms.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(parms);
                        ImageView imageView = (ImageView) view;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Whether load the banner success, init the pager view
                        initPageView();
                    }
                });
            } else {
                ApiClient.request (ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBanner = new LiveBannerView(getContext());
                            if (response != null) {
                                // The static banner is hidden and a LiveBannerView is added only
                                // when the response has a "value" object; otherwise the ImageView
                                // stays as it was.
                                JSONObject valueJson = response.optJSONObject("value");
                                if (valueJson != null) {
                                    m_banner.setVisibility(View.GONE);
                                    liveBanner.updateBannerTitle(valueJson);
                                    liveBanner.setLayoutParams(parms);
                                    RelativeLayout layout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);
                                    layout.addView(liveBanner);
                                }
                            }
                        }
                        // Called whether or not a live banner was added, and even when the
                        // fragment is detached.
                        initPageView();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Whether load the banner success, init the pager view
                        initPageView();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } else {
            // Whether load the banner success, init the pager view
            initPageView();
        }

        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();

        String frameSKUKey = null;

        // When reopened from my deals with a wall-frame upsell already in the cart, the first such
        // item is restored: it becomes the manager's selected item, and its first frame key and
        // that key's quantity are shown.
        if (_isFromMyDeals &&
                MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WALLFRAME) != null &&
                MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WALLFRAME).size() > 0)
        {
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WALLFRAME).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            List<String> frameSKUKeyList = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.WALLFRAME);
            frameSKUKey = frameSKUKeyList.get(0);

            int quantity = selectedCartItem.getFrameUpsellQuantity(frameSKUKey);
            m_choose_quantity.setText(quantity+"");

            // Marks the order as added so the pickers start disabled and the no-thanks label
            // reflects the stored quantity.
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            // With no restored item, the manager's default SKU key picks the starting colour.
            frameSKUKey = MDUpsellManager.getInstance().getDefKey();
        }

        colorNames.clear();
        for (MDProductFactory.MDSKUInfo sku : skuInfos) {
            colorNames.add(sku.getButtonName());
            // Matching is by SKU key; if two SKUs share the key, the later one in the list wins.
            if (frameSKUKey != null && !frameSKUKey.isEmpty() && frameSKUKey.equals(sku.getKey())) {
                m_frameSKU = sku;
            }
        }

        m_choose_color.setText(m_frameSKU.getButtonName());

        chooseColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int selectedPosition, String result) {
                        // The dialog returns the button name, and the first SKU with that name
                        // becomes the frame; the overlay is then rebuilt so the frame art for the
                        // new colour loads.
                        m_choose_color.setText(result);
                        for(MDProductFactory.MDSKUInfo sku : skuInfos){
                            if(sku.getButtonName().equals(result)){
                                m_frameSKU = sku;
                                break;
                            }
                        }
                        updateCurrentOverlay(true);
                    }
                });
                Bundle bundle = new Bundle();
                // The picker is reused in its "size" mode with the colour names as options, and
                // the current colour is preselected.
                bundle.putString("size", m_frameSKU.getButtonName());
                bundle.putStringArrayList("size_list", colorNames);
                bundle.putString("type", "size");
                dialog.setArguments(bundle);
                dialog.setDialogTitle(getString(R.string.TITLE_SELECT_COLOR));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");

            }
        });

        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int selectedPosition, String result) {
                        // Set the result as the quantity number
                        m_choose_quantity.setText(selectedPosition + "");
                    }
                });
                Bundle bundle = new Bundle();
                // The quantity text must hold an integer, which holds while it is only set from a
                // stored quantity or a picker position.
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                dialog.setArguments(bundle);
                dialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");

            }
        });

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);

        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same view serves as "no thanks" and "continue"; its current text decides
                // which. With a cart item selected, no thanks asks the activity to confirm;
                // otherwise it refuses the upsell directly.
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    // No thanks button
                    if (selectedCartItem != null) {
                        // A photo is selected, let the user confirm
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).showCancelDlg();
                        }
                    } else {
                        // Nothing selected, refuse the upsell
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).refuseUpsell();
                        }
                    }
                } else {
                    // Continue button
                    doRemoveOrder();
                }
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is written before GotoNext, so the next screen sees the updated cart
                // item.
                doAddOrder();

                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });

        return m_rootView;
    }

    /**
     * Before anything is added, every picker and the add button are enabled only while a cart item
     * is selected; after adding, updateAddToOrderButton owns these states. The null check skips
     * the early return path in onCreateView, where the views were never looked up.
     */
    private void isEnableButton() {
        if (!isAddOrder && m_btn_addtoorder != null) {
            m_choose_quantity.setEnabled(selectedCartItem != null);
            m_choose_quantity_text.setEnabled(selectedCartItem != null);
            m_choose_color.setEnabled(selectedCartItem != null);
            m_choose_color_text.setEnabled(selectedCartItem != null);
            chooseQuantityLayout.setEnabled(selectedCartItem != null);
            chooseColorLayout.setEnabled(selectedCartItem != null);
            m_btn_addtoorder.setEnabled(selectedCartItem != null);
        }
    }

    protected void initPageView() {
        // Resets an out-of-range page to 0: with 3 cart items and currentItem 3, the pager starts
        // on the first item.
        if(currentItem >= m_list_cartitems.size()){
            setCurrentItem(0);
        }

        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        // One preview per cart item in cart order, so a pager position equals a cart index, which
        // updateCurrentOverlay relies on.
        List bmps = new ArrayList<>();
        List<MDCart.MDCartItem> items = m_list_cartitems;
        for (int i = 0; i < items.size(); i++) {
            bmps.add(items.get(i).getPreview());
        }

        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(bmps));
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0x00ff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {

        // Caches the cart list in m_list_cartitems, which initPageView and
        // reInitializePagerPreview index into.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    /************************************************************************/
    // Events
    /************************************************************************/
    @Override
    public boolean doAddOrder() {
        MDCart.MDCartItem item = selectedCartItem;
        MDProductFactory.MDSKUInfo frameSKU = m_frameSKU;

        // A quantity of 0 writes nothing to the item, but the no-thanks label is still refreshed
        // and the listener still registered, and the method still returns true.
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());

        if (quantity > 0) {
            // Reads the edit mask from the photo slot of page 0, so initOverlayControls must have
            // filled addImageLayout[0] before adding.
            ImageTouchView imageTouchView = ((ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image));
            item.setPCUCountAndEditInfo(frameSKU.getKey(), quantity, imageTouchView.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();

        // Register this class so the manager can clean the selection later
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        
        return true;
    }

    @Override
    public void doRemoveOrder() {
        
        // Falls back to the manager's selected item, such as the one restored in onCreateView,
        // when this fragment holds none.
        if(selectedCartItem == null){
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        
        MDCart.MDCartItem item = selectedCartItem;

        // Only the entry for the current colour is deleted; quantities stored under other SKU keys
        // stay on the item.
        if (m_frameSKU != null) {
            item.deletePCUCountAndEditInfo(m_frameSKU.getKey());
        }

        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();

        // Unregisters, so the manager no longer calls cleanSelectedUpsellItem on this fragment.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }
    
    @Override
    public void updateNothanksContinueButton() {
        // Sums the frame quantities over all SKUs for the selected item: Black 2 plus White 1
        // gives 3, which enables checkout. A total of 0, or no selected item, resets the label to
        // no thanks and disables checkout.
        int totalFrameQuantityForCurrentItem = 0;
        if (selectedCartItem != null) {
            for (MDProductFactory.MDSKUInfo sku : skuInfos) {
                totalFrameQuantityForCurrentItem += selectedCartItem.getFrameUpsellQuantity(sku.getKey());
            }
        }

        if (totalFrameQuantityForCurrentItem > 0) {
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem item = selectedCartItem;
        // All pickers, the add button and the photo slot switch together: all enabled before
        // adding, all disabled after.
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);

            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            m_choose_color.setEnabled(true);
            m_choose_color_text.setEnabled(true);
            chooseColorLayout.setEnabled(true);

            // addImageLayout or its first slot is only set by initOverlayControls; any exception
            // here, including a null slot, is caught and printed so that the other buttons still
            // update.
            try {
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            m_btn_addtoorder.setEnabled(false);

            m_choose_quantity.setEnabled(false);
            m_choose_quantity_text.setEnabled(false);
            chooseQuantityLayout.setEnabled(false);
            m_choose_color.setEnabled(false);
            m_choose_color_text.setEnabled(false);
            chooseColorLayout.setEnabled(false);

            try {
                addImageLayout[0].setEnabled(false);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initOverlayControls(final ViewGroup body, PhotoFrameTemplate psTemplate, int borderWidth2, int paddingForShadow2, int whichPhoto) {
        if (body == null) {
            return;
        }

        final ViewGroup containerView = (ViewGroup) body.findViewById(R.id.select_size_box);
        
        final ProgressBar loading = (ProgressBar) body.findViewById(R.id.loading);
        
        FrameLayout tempFrameLayout = (FrameLayout) containerView.findViewById(R.id.temp_bg_frame);
        // The usable height excludes the border and the shadow padding on both sides; the width
        // gets the same deduction inside the scale call.
        int deviceWidth = body.getMeasuredWidth();
        int deviceHeight = body.getMeasuredHeight() - borderWidth2 * 2 - paddingForShadow2 * 2;

        // First we should set the size of the image
        float originalWidth = psTemplate.originalWidth;
        float originalHeight = psTemplate.originalHeight;

        // Scaled size is the template size times the scale: a 600x800 template at scale 1.5 gives
        // 900x1200, and with shadow padding 10 the container below becomes 920x1220.
        float scale = CommonUtils.getScaleForFitCenter(deviceWidth - borderWidth2 * 2 - paddingForShadow2 * 2, deviceHeight, (int) originalWidth, (int) originalHeight);
        float scaledWidth = originalWidth * scale;
        float scaledHeight = originalHeight * scale;
        // Removes at most one CustomPhotoView, the first one found, before the overlay is rebuilt.
        for (int i = 0; i < tempFrameLayout.getChildCount(); i++) {
            View temp = tempFrameLayout.getChildAt(i);
            if (temp.getClass().equals(CustomPhotoView.class)) {
                tempFrameLayout.removeView(temp);
                break;
            }
        }

        // We must set the scale size for container here
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerView.getLayoutParams();
        params.width = (int) (scaledWidth + 2 * paddingForShadow2);
        params.height = (int) (scaledHeight + 2 * paddingForShadow2);
        containerView.setLayoutParams(params);

        FrameLayout.LayoutParams frameParams;

        // Set the frame background
        final ImageView m_tshirtBg = (ImageView) body.findViewById(R.id.select_size_tshirt_bg);
        // Padding is half the scaled drawable rect divided by the SKU's size: a rect width of 400
        // at scale 1.5 with size width "8" gives 400*1.5*0.5/8 = 37.5. Both size strings must
        // parse as floats.
        float panddingWidth = psTemplate.originalDrawableRect.width() * scale * 0.5f / Float.parseFloat(m_frameSKU.getSizeWidth());
        float panddingHeight = psTemplate.originalDrawableRect.height() * scale * 0.5f / Float.parseFloat(m_frameSKU.getSizeHeight());

        // The container stays hidden behind the spinner until the frame art loads; only a non-null
        // bitmap reveals it.
        containerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        // A single-slot array, created on first use; only index 0 is ever filled.
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1];
        }

        final FrameLayout.LayoutParams finalParams = params;

        // Portrait frame art by default, and landscape art when the selected cart item is
        // landscape.
        String url = m_frameSKU.getFramePUrl();
        if (selectedCartItem != null && selectedCartItem.isLandscape()) {
            url = m_frameSKU.getFrameLUrl();
        }

        MDResourceHelper.getInstance().loadImage(url, m_tshirtBg, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                Matrix matrix = new Matrix();
                if (loadedImage != null) {
                    // Stretches the frame bitmap to exactly fill the container: a 460x610 bitmap
                    // in a 920x1220 container scales by 2 on both axes. A null bitmap leaves the
                    // identity matrix and the spinner showing.
                    float scaleX = finalParams.width * 1.0F / (loadedImage.getWidth());
                    float scaleY = finalParams.height * 1.0F / (loadedImage.getHeight());
                    matrix.postScale(scaleX, scaleY);
                    containerView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }

                m_tshirtBg.setImageMatrix(matrix);
            }
        });

        // MATRIX scale type is needed for the image matrix set in the load callback to take
        // effect.
        m_tshirtBg.setScaleType(ImageView.ScaleType.MATRIX);

        // Set the add image button
        frameParams = new FrameLayout.LayoutParams((int) (psTemplate.originalDrawableRect.width() * scale + panddingWidth * 2), (int) (psTemplate.originalDrawableRect.height() * scale + panddingHeight * 2));
        frameParams.leftMargin = (int) (psTemplate.originalDrawableRect.left * scale - panddingWidth);
        frameParams.topMargin = (int) (psTemplate.originalDrawableRect.top * scale - panddingHeight);
        frameParams.gravity = Gravity.LEFT | Gravity.TOP;

        tempFrameLayout.setVisibility(View.GONE);
        final ImageTouchView addImageView = (ImageTouchView) body.findViewById(R.id.select_size_tshirt_add_image);
        addImageView.setVisibility(View.VISIBLE);
        // Only page 0 gets its slot stored and wired; other pages stop after showing the add-image
        // view.
        if (whichPhoto != 0) {
            return;
        }
        addImageLayout[whichPhoto] = (LinearLayout) addImageView.getParent();
        addImageLayout[whichPhoto].setVisibility(View.VISIBLE);
        addImageLayout[whichPhoto].setLayoutParams(frameParams);
        
        // With a cart item already selected the slot is locked; without one it stays clickable so
        // a photo can be picked.
        if(selectedCartItem != null){
            addImageLayout[whichPhoto].setEnabled(false);
            addImageLayout[whichPhoto].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[whichPhoto].setEnabled(true);
            addImageLayout[whichPhoto].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        final FrameLayout.LayoutParams finalFrameParams = frameParams;
        if (whichPhoto == 0) {
            // Empty state: a transparent slot with the add-photo icon, where a tap opens the
            // single-choice photo picker for this body and slot.
            if (selectedCartItem == null) {
                LinearLayout layout = ((LinearLayout) addImageView.getParent());
                layout.setBackgroundColor(Color.TRANSPARENT);
                addImageView.setImageResource(R.drawable.pcu_add_photo);
                layout.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView) layout.findViewById(R.id.txt_add_image)).setText("");
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, addImageView, finalFrameParams);
                    }
                });

                body.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                // With a selection, the chosen photo is loaded into the slot using the second
                // spinner.
                ProgressBar bodyloading = (ProgressBar) body.findViewById(R.id.loading2);
                loadingSelectedPhoto(body, addImageView, bodyloading, finalFrameParams, false);
            }
        }
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo pcuInfo, Bitmap photo, ViewGroup body, ViewGroup.LayoutParams layoutParams, ImageTouchView imageTouchView, boolean isClear) {
        // A clear request rebuilds the whole overlay through updateCurrentOverlay instead of
        // drawing the photo.
        if (isClear) {
            updateCurrentOverlay(true);
        } else {
            // The slot is tagged with the item ID once configured, so a repeat call for the same
            // item only re-enables it. A non-null tag here requires selectedCartItem to be set.
            if(imageTouchView.getTag() != null && imageTouchView.getTag().equals(selectedCartItem.getItemID())){
                // The photo is already shown for this item
                imageTouchView.setEnabled(true);
                return;
            }
            
            MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription;
            int photoKey;
            float w;
            float h;
            int resizeLimit;
            String unit;
            // The size key is the truncated product of the SKU dimensions: 8x10 gives 80, and
            // 8.5x11 gives (int) 93.5 = 93. The rounded dimensions become 9 and 11.
            photoKey = (int) (Float.valueOf(pcuInfo.getSizeWidth()).floatValue() * Float.valueOf(pcuInfo.getSizeHeight()).floatValue());
            w = Float.valueOf(pcuInfo.getSizeWidth()).floatValue();
            h = Float.valueOf(pcuInfo.getSizeHeight()).floatValue();
            resizeLimit = 105;
            unit = "WallFrameSize";

            sizeTypeDescription = MDSizeTypesHelper.createSizeDescription(unit, photoKey, Math.round(w), Math.round(h), w, h, resizeLimit);
            // Edit info is built on the selected cart item from the size description, the slot's
            // layout size and the photo's pixel size, then applied to the touch view.
            configureImageView(imageTouchView, selectedCartItem.initEditInfo_PCU(sizeTypeDescription.SizeTypeMainKey, sizeTypeDescription.SizeTypeWidth, sizeTypeDescription.SizeTypeHeight, new SizeF(layoutParams.width, layoutParams.height), new MDPhotoEditHelper.BitmapObject(photo.getWidth(), photo.getHeight()), false), body, layoutParams);
            imageTouchView.setTag(selectedCartItem.getItemID());
        }

    }

    /************************************************************************/
    // Override methods
    /************************************************************************/
    @Override
    public void resetWarningButtons(ViewGroup body, PhotoFrameTemplate psTemplate) {

    }

    @Override
    public void updateCurrentOverlay(boolean clear) {
        // Finds the current page by its tag; it returns quietly when that page is not built, the
        // slot has no drawable, or the bitmap is null.
        ViewGroup body = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + (currentItem));

        if (body == null) {
            return;
        }

        ImageView imageTouchView = (ImageView) body.findViewById(R.id.select_size_tshirt_add_image);

        Drawable dr = imageTouchView.getDrawable();
        if (dr == null) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
        if (bitmap == null) {
            return;
        }

        // The template is built from the bitmap now in the photo slot, with the product's type.
        PhotoFrameTemplate psTemplate = PhotoFrameTemplate.createUpsellTemplate(bitmap, null, MDUpsellManager.getInstance().getProductInfo().getType());

        // Passes the pager's current item as whichPhoto, so the slot is only wired again when the
        // pager is on page 0.
        initOverlayControls(body, psTemplate, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // The order is removed on the next onResume
        needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean res) {
        // Do nothing
    }
}
