/*
 * Runs the grocery upsell screen: it checks the upsell product, shows a banner from an image URL
 * or a JSON live-banner description, and builds a preview pager from the cart items. The user
 * picks a quantity and places a photo in the overlay area on the first page. Add-to-order writes
 * the count and photo edit data into the selected cart item under the first SKU's key, and remove
 * deletes that entry. The isAddOrder flag decides which controls are enabled, and needRemoveOrder
 * lets the upsell manager ask for a removal that only runs on the next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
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

public class GroceryFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private LinearLayout chooseQuantityLayout;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;
    private ImageView m_banner;
    /**
     * True once the upsell is recorded in the cart item; while true, the add button, quantity
     * controls and photo area stay disabled.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and consumed in onResume, so a removal asked for by the
     * upsell manager runs when the fragment is visible again.
     */
    private boolean needRemoveOrder = false;
    /**
     * SKUs of the current upsell product; entry 0 becomes m_frameSKU, and
     * updateNothanksContinueButton sums quantities over every entry.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    private static final String TAG = "GroceryFragment";
    public static final float SAFE_SIZE_W = 11.5f;
    public static final float SAFE_SIZE_H = 12.75f;

    @Override
    public void onResume() {
        super.onResume();
        isEnableButton();
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.m_rootView = inflater.inflate(R.layout.md_fragment_upsell_grocery, container, false);
        this.m_rootView.setBackgroundColor(Color.WHITE);
        ((MDActivity) getActivity()).setTitle(R.id.editor_bar_title, R.string.UPSELL_TITLE);

        // If the product is not valid, the host activity finishes and the bare root view is
        // returned, so none of the listeners below are wired.
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return this.m_rootView;
        }

        // The product must have at least one SKU, because get(0) on an empty list throws.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        MDUpsellManager.getInstance().getDefKey();
        m_frameSKU = skuInfos.get(0);

        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);

        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);

        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String headLineImageUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(headLineImageUrl)) {
            // Only URLs ending exactly in jpg, jpeg or png load as a static image. endsWith is
            // case-sensitive, so a ".PNG" URL takes the JSON branch.
            if (headLineImageUrl.endsWith("jpg") || headLineImageUrl.endsWith("jpeg") || headLineImageUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(headLineImageUrl, new FPImageSize(1500, 311),
                        m_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View loadedView, Bitmap loadedImage) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadedView.getLayoutParams();
                                if (loadedImage != null && getActivity() != null) {
                                    params.width = CommonUtils.getScreenWidth(getActivity());
                                    // Scales the banner to full screen width and keeps the
                                    // bitmap's aspect ratio. For example, a 1080-pixel screen and
                                    // a 1500x311 bitmap give a height of 1080*311/1500 = 223 after
                                    // integer division.
                                    params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                                }
                                // Runs even when the bitmap is null, in which case the original
                                // layout params are reapplied unchanged.
                                loadedView.setLayoutParams(params);
                                ((ImageView) loadedView).setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        });
                // The pager is built right after the image request, without waiting for the image;
                // in the JSON branch it is built from whichever callback fires.
                initPageView();
            } else {
                // Non-image banner URLs point to a JSON description of a live banner
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(headLineImageUrl), new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null context means the fragment is detached, so no banner is added,
                        // but initPageView still runs below.
                        if (getContext() != null) {

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView banner = new LiveBannerView(getContext());
                            if (jsonObject != null) {
                                // The live-banner data sits under "value". The static ImageView is
                                // hidden only when that object is present; otherwise it stays
                                // visible.
                                JSONObject data = jsonObject.optJSONObject("value");
                                if (jsonObject != null && data != null) {
                                    m_banner.setVisibility(View.GONE);
                                    banner.updateBannerTitle(data);
                                    banner.setLayoutParams(layoutParams);
                                    ((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(banner);
                                }
                            }
                        }
                        initPageView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        initPageView();
                    }

                    @Override
                    public void onFinish() {

                    }
                });

            }
        } else {
            initPageView();
        }

        // When opened from My Deals with a grocery upsell already in the cart, the first such item
        // becomes the selected item, here and in the upsell manager. The quantity field then shows
        // the stored quantity for its first upsell key.
        if (_isFromMyDeals) {
            if(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY)!=null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY).size()>0){
                MDCart.MDCartItem item = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY).get(0);
                selectedCartItem = item;
                MDUpsellManager.getInstance().setSelectedCartItem(item);
                String key = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.GROCERY).get(0);
                int quality = selectedCartItem.getFrameUpsellQuantity(key);
                m_choose_quantity.setText("" +quality);
            }
        }

        // Opens the count picker seeded with the current quantity; the first value passed to
        // onResult becomes the new quantity text.
        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog alert = new SizeAndCountPickerDialog();
                alert.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int possion, String result) {
                        m_choose_quantity.setText("" + possion);
                    }
                });

                Bundle bundle = new Bundle();
                // The quantity text must parse as an integer, or parseInt throws
                // NumberFormatException.
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                alert.setArguments(bundle);
                alert.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                alert.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's text decides its role. Reading "no thanks", it opens the cancel
                // dialog when an item is selected and otherwise refuses the upsell; with any other
                // text it removes the order. updateNothanksContinueButton only resets the text to
                // "no thanks" when the counted quantity is zero.
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    if (selectedCartItem != null) {
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).showCancelDlg();
                        }
                    } else if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).refuseUpsell();
                    }
                } else {
                    doRemoveOrder();
                }
            }
        });
        // Adds the order and then moves to the next step, even when a zero quantity means nothing
        // was stored.
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });
        // A stored grocery upsell means the order already exists, so the controls are locked and
        // the checkout state is refreshed from the stored quantities.
        if (_isFromMyDeals) {
            if (MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY) != null
                    && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY).size() > 0) {
                isAddOrder = true;
                updateAddToOrderButton();
                updateNothanksContinueButton();
            }
        }
        return this.m_rootView;
    }


    /**
     * Before anything is added, every control is enabled only when a cart item is selected; after
     * adding, updateAddToOrderButton controls them. The null check skips the calls when
     * onCreateView returned early and the views were never looked up.
     */
    private void isEnableButton() {
        if (!isAddOrder && m_btn_addtoorder != null) {
            m_choose_quantity.setEnabled(selectedCartItem != null);
            m_choose_quantity_text.setEnabled(selectedCartItem != null);
            chooseQuantityLayout.setEnabled(selectedCartItem != null);
            m_btn_addtoorder.setEnabled(selectedCartItem != null);
        }
    }

    /**
     * Resets the current page to 0 when it points past the end of the cart list, for example after
     * items were removed, and then rebuilds the pager.
     */
    protected void initPageView() {

        if (currentItem >= m_list_cartitems.size()) {
            setCurrentItem(0);
        }

        reInitializePagerPreview();
    }

    /**
     * One preview string per cart item, in cart order, so pager index and currentItem refer to the
     * same item.
     */
    private void reInitializePagerPreview() {
        List<String> bitmapsArray = new ArrayList<>();

        for (int i = 0; i < m_list_cartitems.size(); i++) {
            MDCart.MDCartItem value = m_list_cartitems.get(i);
            String bitmap = value.getPreview();
            bitmapsArray.add(bitmap);
        }
        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(bitmapsArray));
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0xFF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {
        final MDCart.MDCartItem cartItem = selectedCartItem;
        final MDProductFactory.MDSKUInfo frameSKU = m_frameSKU;
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quantity > 0) {
            ImageTouchView selectSizeTshirtAddImage = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            cartItem.setPCUCountAndEditInfo(frameSKU.getKey(), quantity, selectSizeTshirtAddImage.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public void doRemoveOrder() {
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = selectedCartItem;
        if (m_frameSKU != null) {
            cartItem.deletePCUCountAndEditInfo(m_frameSKU.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {
        final MDCart.MDCartItem cartItem = selectedCartItem;
        int count = 0;
        if (cartItem != null) {
            for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
                count += cartItem.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }

        if (count > 0) {
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateCurrentOverlay(boolean isScroll) {

    }

    @Override
    public void updateAddToOrderButton() {
        final MDCart.MDCartItem cartItem = selectedCartItem;
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            try {
                addImageLayout[0].setEnabled(true );
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            m_btn_addtoorder.setEnabled(false );
            m_choose_quantity.setEnabled(false);
            m_choose_quantity_text.setEnabled(false);
            chooseQuantityLayout.setEnabled(false);
            try {
                addImageLayout[0].setEnabled(false );
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resetWarningButtons(ViewGroup body, PhotoFrameTemplate template) {
    }

    @Override
    public void initOverlayControls(final ViewGroup body, PhotoFrameTemplate template, int captureWidth, int captureHeight, int position) {
        if (body == null) {
            return;
        }
        ViewGroup selectSizeHelperLayout = (ViewGroup) body.findViewById(R.id.select_size_box);
        final ProgressBar progressBar = (ProgressBar) body.findViewById(R.id.loading);

        final FrameLayout tempMask = (FrameLayout) selectSizeHelperLayout.findViewById(R.id.temp_bg_frame);
        int w = body.getMeasuredWidth();
        // The capture widths and heights are subtracted twice from both dimensions, so the
        // template is fitted into the inner area; k is the scale returned for that area and the
        // template's original size.
        int h = body.getMeasuredHeight() - captureWidth * 2 - captureHeight * 2;
        float w0 = template.originalWidth;
        float h0 = template.originalHeight;

        float k = CommonUtils.getScaleForFitCenter(w - captureWidth * 2 - captureHeight * 2, h, (int) w0, (int) h0);
        w0 *= k;
        h0 *= k;

        // Removes at most one CustomPhotoView per call, because of the break, which also avoids
        // iterating over a list that just changed.
        for (int i = 0; i < tempMask.getChildCount(); ++i) {
            View view = tempMask.getChildAt(i);
            if (view.getClass().equals(CustomPhotoView.class)) {
                tempMask.removeView(view);
                break;
            }
        }

        FrameLayout.LayoutParams selectSizeLayoutParams = (FrameLayout.LayoutParams) selectSizeHelperLayout.getLayoutParams();
        // The helper box is the scaled template plus captureHeight on each side.
        selectSizeLayoutParams.width = (int) (w0 + captureHeight * 2);
        selectSizeLayoutParams.height = (int) (h0 + captureHeight * 2);
        selectSizeHelperLayout.setLayoutParams(selectSizeLayoutParams);
        // The box stays hidden behind the spinner until the overlay bitmap loads; a null bitmap
        // leaves the spinner showing.
        selectSizeHelperLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // A single slot is enough because only position 0 stores its photo area below.
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1];
        }

        final ImageView bgImageView = (ImageView) body.findViewById(R.id.select_size_tshirt_bg);
        String url = template.overlayUrl;
        final ImageTouchView imageTouchView = (ImageTouchView) body.findViewById(R.id.select_size_tshirt_add_image);
        MDResourceHelper.getInstance().loadImage(url, bgImageView, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View loadedView, Bitmap loadedImage) {
                if (loadedImage != null) {
                    selectSizeHelperLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        tempMask.setVisibility(View.GONE);

        imageTouchView.setVisibility(View.VISIBLE);
        RectF rc = new RectF(template.originalDrawableRect);
        float safeWOrigin = (float) m_frameSKU.getSafe_area_rectangle_w();
        float safeHOrigin = (float) m_frameSKU.getSafe_area_rectangle_h();

        float k1 = 0;
        float k2 = 0;

        // Enlarge the photo area by the SKU's safe-area margins, scaled to the drawable rect
        float realSafeW = (float) (m_frameSKU.getSafe_area_rectangle_x() * 2.0);
        float realSafeH = (float) (m_frameSKU.getSafe_area_rectangle_y() * 2.0);
        // A zero safe-area size leaves k1 or k2 at 0, so the photo area keeps the drawable rect's
        // size.
        if (safeWOrigin != 0) {
            k1 = template.originalDrawableRect.width() / safeWOrigin;
            k1 *= realSafeW;
        }
        if (safeHOrigin != 0) {
            k2 = template.originalDrawableRect.height() / safeHOrigin;
            k2 *= realSafeH;
        }

        // The growth is split evenly around the rect and scaled by k. With k1 25, rect width 300,
        // left 50 and k 2, the width is (300+25)*2 = 650 and the left margin is (50-12.5)*2 = 75.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((rc.width() + k1) * k), (int) ((rc.height() + k2) * k));
        params.leftMargin = (int) ((rc.left - k1 / 2) * k);
        params.topMargin = (int) ((rc.top - k2 / 2) * k);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Only the first page gets the interactive photo area; other positions stop after sizing.
        if (position != 0) {
            return;
        }
        addImageLayout[position] = (LinearLayout) imageTouchView.getParent();
        addImageLayout[position].setVisibility(View.VISIBLE);
        addImageLayout[position].setLayoutParams(params);
        // With a selected item the photo area is locked and the stored photo is reloaded; without
        // one it shows the add-photo placeholder, and a tap opens the single-choice photo picker
        // with these params.
        if (selectedCartItem != null) {
            addImageLayout[position].setEnabled(false);
            addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[position].setEnabled(true);
            addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }
        if (selectedCartItem == null) {
            LinearLayout addImage = (LinearLayout) imageTouchView.getParent();
            addImage.setBackgroundColor(Color.TRANSPARENT);
            imageTouchView.setImageResource(R.drawable.pcu_add_photo_l);
            addImage.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
            ((TextView) (addImage.findViewById(R.id.txt_add_image))).setText("");
            addImageLayout[position].setEnabled(true);
            addImageLayout[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, imageTouchView, params);
                }
            });
            body.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
        } else {
            ProgressBar progressBar2 = (ProgressBar) body.findViewById(R.id.loading2);
            loadingSelectedPhoto(body, imageTouchView, progressBar2, params, false);
        }
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bm, ViewGroup selectTshirtHelperLayout,
                             ViewGroup.LayoutParams params, ImageTouchView imageTouchView, boolean displayPreview) {

        MDSizeTypesHelper.SizeTypeDescription mdSizeTypeDescription = MDSizeTypesHelper.createSizeDescription("GrocerySize",
                (int) (Float.valueOf(skuInfo.getSizeWidth()) * Float.valueOf(skuInfo.getSizeHeight())),
                Math.round(Float.valueOf(skuInfo.getSizeWidth())),
                Math.round(Float.valueOf(skuInfo.getSizeHeight())),
                Float.valueOf(skuInfo.getSizeWidth()),
                Float.valueOf(skuInfo.getSizeHeight()), 200);
        MDPhotoEditHelper helper = selectedCartItem.initEditInfo_PCU(mdSizeTypeDescription.SizeTypeMainKey,
                new SizeF(mdSizeTypeDescription.SizeTypeWidth, mdSizeTypeDescription.SizeTypeHeight),
                new SizeF(params.width, params.height),
                new MDPhotoEditHelper.BitmapObject(bm.getWidth(), bm.getHeight()),
                false);
        if (selectedCartItem != null) {
            if (selectedCartItem.getFrameEditInfo(skuInfo.getKey()) != null) {
                helper.setRelativeMeta(selectedCartItem.getFrameEditInfo(skuInfo.getKey()));
            }
        }
        configureImageView(imageTouchView, helper, selectTshirtHelperLayout, params);

    }

    @Override
    public void checkoutEnable(boolean selected) {
    }

    @Override
    public void cleanSelectedUpsellItem() {
        needRemoveOrder = true;

    }

}
