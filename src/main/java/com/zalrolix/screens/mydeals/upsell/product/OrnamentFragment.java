/*
 * Builds the ornament upsell screen: a pager of cart-item previews, an optional banner, a photo
 * slot sized to the product template and its safe area, a quantity picker, and add and decline
 * controls. onCreateView picks the SKU and, when coming from My Deals with an ornament already in
 * the cart, restores that item and its quantity. initLiveBanner settles the banner first and only
 * then calls initPageView to build the pager. doAddOrder stores the quantity and photo edit info
 * on selectedCartItem under the SKU key, and doRemoveOrder deletes it. Both flip the shared
 * isAddOrder flag, which updateAddToOrderButton uses to lock or unlock the controls. A removal
 * requested by MDUpsellManager through cleanSelectedUpsellItem is deferred until onResume.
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
 * Implements the manager's add/remove listener so that MDUpsellManager can ask this screen to drop
 * its ornament; doAddOrder registers it for that and doRemoveOrder unregisters it.
 */
public class OrnamentFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private static final String TAG = "OrnamentFragment";
    private Button m_btn_addtoorder;
    private TextView m_choose_quantity;
    private TextView m_txt_nothanks;
    private TextView m_choose_quantity_text;
    private ImageView m_banner;
    protected RelativeLayout mBannerLayout;
    /**
     * True once an ornament quantity is stored on the selected cart item; while true the add
     * button, quantity picker and photo slot stay disabled.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and consumed in onResume, so the removal happens only when
     * the fragment is visible again.
     */
    private boolean needRemoveOrder = false;
    /**
     * SKUs of the current upsell product; updateNothanksContinueButton sums quantities across all
     * of them.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    private LinearLayout chooseQuantityLayout;

    public static final float SAFE_SIZE_W = 1.24f;
    public static final float SAFE_SIZE_H = 1.24f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates enablement on every resume, because selectedCartItem may have been set
        // while the fragment was paused (for example after picking a photo).
        isEnableButton();
        if (needRemoveOrder) {
            doRemoveOrder();
            // Cleared after the removal so that a later resume does not delete the item again.
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_ornament, null);
        m_rootView.setBackgroundColor(Color.WHITE);
        // On a failed product check the host activity is finished, and the bare root view is still
        // returned because onCreateView must return a view.
        if (!checkProductValidation()) {
            if (null != getActivity()) {
                getActivity().finish();
            }
            return m_rootView;
        }
        chooseQuantityLayout = m_rootView.findViewById(R.id.choose_quantity_layout);
        mBannerLayout = m_rootView.findViewById(R.id.banner_layout);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        m_choose_quantity = m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder = m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = m_rootView.findViewById(R.id.image_banner);
        // init liveBanner
        initLiveBanner();
        // The first SKU is the fallback choice, so an empty SKU list would make get(0) throw here.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        m_frameSKU = skuInfos.get(0);
        String key;
        // Restore path: with an existing ornament upsell in the cart, the first such item becomes
        // the selection and its first upsell key decides the SKU. For example, a stored quantity
        // of 2 shows "2", and isAddOrder locks the controls.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ORNAMENT) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ORNAMENT).size() > 0) {
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ORNAMENT).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            key = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.ORNAMENT).get(0);
            m_choose_quantity.setText("" + selectedCartItem.getFrameUpsellQuantity(key));
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            key = MDUpsellManager.getInstance().getDefKey();
        }
        // Matching runs over every SKU, so the last SKU with an equal key wins; with no match, or
        // a null or empty key, the first SKU stays selected.
        for (final MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (key != null && !key.isEmpty() && key.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }
        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int value, String b) {
                        // The picker's second result value is ignored here; only the count is
                        // shown.
                        m_choose_quantity.setText("" + value);
                    }
                });
                Bundle i = new Bundle();
                // The picker opens at the count currently displayed, so the label must always hold
                // an integer, or parseInt throws NumberFormatException.
                i.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                i.putString("type", "count");
                dialog.setArguments(i);
                dialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text decides the action: while it reads the "No thanks" string the
                // upsell is declined (with a cancel dialog if an item is selected); any other text
                // removes the added ornament instead.
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    if (selectedCartItem != null) {
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).showCancelDlg();
                        }
                    } else {
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).refuseUpsell();
                        }
                    }
                } else {
                    doRemoveOrder();
                }
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flow advances even when the quantity is 0 and doAddOrder stores nothing.
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });

        return m_rootView;
    }

    private void isEnableButton() {
        // Skipped once an order is added, because updateAddToOrderButton then owns the locked
        // state; the m_btn_addtoorder check covers a view that was never created after a failed
        // validation.
        if (!isAddOrder && m_btn_addtoorder != null) {
            m_choose_quantity.setEnabled(selectedCartItem != null);
            m_choose_quantity_text.setEnabled(selectedCartItem != null);
            chooseQuantityLayout.setEnabled(selectedCartItem != null);
            m_btn_addtoorder.setEnabled(selectedCartItem != null);
        }
    }

    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        final String liveBannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(liveBannerUrl)) {
            // The suffix check is case-sensitive, so a URL ending in "JPG" takes the JSON path
            // rather than the image path.
            boolean isImgType = liveBannerUrl.endsWith("jpg") || liveBannerUrl.endsWith("jpeg") || liveBannerUrl.endsWith("png");
            if (isImgType) {
                MDResourceHelper.getInstance().loadImage(liveBannerUrl, m_banner,
                        new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                if (loadedImage != null && getActivity() != null) {
                                    params.width = CommonUtils.getScreenWidth(getActivity());
                                    // Scales the banner to screen width while keeping the aspect
                                    // ratio: on a 1080-wide screen a 600×200 image becomes
                                    // 1080×360.
                                    params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                                }
                                // Params are reapplied even if the image failed to load; the old
                                // size is kept in that case, and the pager is still built.
                                view.setLayoutParams(params);
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                initPageView();
                            }
                        });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(liveBannerUrl), new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        // A detached fragment has no context, so the banner is skipped, but the
                        // pager is still initialised below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView banner = new LiveBannerView(getContext());

                            if (json != null) {
                                JSONObject valueJson = json.optJSONObject("value");
                                if (valueJson != null) {
                                    // The static image banner is hidden only when the JSON carries
                                    // a "value" object to render in its place.
                                    m_banner.setVisibility(View.GONE);
                                    banner.updateBannerTitle(valueJson);
                                    banner.setLayoutParams(rp);
                                    mBannerLayout.addView(banner);
                                }
                            }
                        }
                        // Every outcome of the banner request (success with or without data, or
                        // failure) ends in initPageView, so the pager is never left unbuilt.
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
    }

    protected void initPageView() {
        // Clamps a stale page index, for example when the cart shrank since the last visit, so
        // that the pager never starts past its last item.
        if (currentItem >= m_list_cartitems.size()) {
            setCurrentItem(0);
        }
        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        // Images
        List<String> previewUrls = new ArrayList<String>();
        List<MDCart.MDCartItem> list_cartitems = this.m_list_cartitems;
        // Builds one preview URL per cart item, in cart order, so pager page N shows cart item N.
        for (int i = 0; i < list_cartitems.size(); ++i) {
            MDCart.MDCartItem item = list_cartitems.get(i);
            String previewUrl = item.getPreview();
            previewUrls.add(previewUrl);
        }

        // Pager Adapter
        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(previewUrls);
        pagerPreview.setAdapter(adapter);
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0xff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }


    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // Pager data is the full cart item list, not just ornament items.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {

        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        // A quantity of 0 or less stores nothing, but the decline link is still refreshed and the
        // listener is still registered.
        int quality = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quality > 0) {
            // The photo edit state is read from page 0's image view, which is the only page
            // initOverlayControls wires up with an add-image layout.
            ImageTouchView imageView = addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            // Records the count and mask/edit info under the SKU key; doRemoveOrder later deletes
            // by that same key, so m_frameSKU must not change in between.
            cartItem.setPCUCountAndEditInfo(skuInfo.getKey(), quality, imageView.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // Registers for the manager's clean request, so that cleanSelectedUpsellItem can later
        // trigger a deferred removal.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public void doRemoveOrder() {
        if (selectedCartItem == null) {
            // Falls back to the manager's selection, which covers a removal triggered from
            // onResume after selectedCartItem was lost.
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo sku = m_frameSKU;
        // With no SKU chosen nothing is deleted, yet the state below is still reset to "not
        // added".
        if (sku != null) {
            cartItem.deletePCUCountAndEditInfo(sku.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        // Unregisters so the manager stops asking this screen to clean up once nothing is added.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {
        int ornment_quality = 0;
        MDCart.MDCartItem cartItem = selectedCartItem;
        if (null != cartItem) {
            // Totals the quantity over every SKU key. For example, SKUs holding 2 and 0 give 2,
            // which enables checkout.
            for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
                ornment_quality += cartItem.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }
        if (ornment_quality > 0) {
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            // Only the zero case resets the label to "No thanks"; a positive total keeps whatever
            // text the label already has, which decides the click branch above.
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        // The controls are enabled exactly when no ornament is added and disabled once one is.
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            // addImageLayout is null until initOverlayControls runs, so the exception is caught to
            // let the other controls update anyway.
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
            try {
                addImageLayout[0].setEnabled(false);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initOverlayControls(final ViewGroup root, final PhotoFrameTemplate currentTemplate, final int drawableLeft, final int drawableTop, int i) {
        if (root == null) {
            return;
        }
        final ViewGroup select_size_box = root.findViewById(R.id.select_size_box);
        final ProgressBar loadingProgressBar = (ProgressBar) root.findViewById(R.id.loading);
        FrameLayout mFrameTempBg = select_size_box.findViewById(R.id.temp_bg_frame);


        int screenWidth = root.getMeasuredWidth();
        // The vertical space loses both inset pairs, and the width argument below subtracts the
        // same amounts, so the template is fitted into the inner area.
        int screenHeight = root.getMeasuredHeight() - drawableLeft * 2 - drawableTop * 2;
        float originalTemplateWidth = currentTemplate.originalWidth;
        float originalTemplateHeight = currentTemplate.originalHeight;
        float maxScale = CommonUtils.getScaleForFitCenter(screenWidth - drawableLeft * 2 - drawableTop * 2, screenHeight, (int) originalTemplateWidth, (int) originalTemplateHeight);
        float newTemplateWidth = originalTemplateWidth * maxScale;
        // For example, a 600×400 template with a scale of 1.5 becomes 900×600.
        float newTemplateHeight = originalTemplateHeight * maxScale;

        // Template switching
        for (int idx = 0; idx < mFrameTempBg.getChildCount(); idx++) {
            View child = mFrameTempBg.getChildAt(idx);
            if (child.getClass().equals(CustomPhotoView.class)) {
                mFrameTempBg.removeView(child);
                break;
            }
        }

        FrameLayout.LayoutParams selectedBoxParams = (FrameLayout.LayoutParams) select_size_box.getLayoutParams();
        // The box adds drawableTop on each side in both directions: 900×600 at drawableTop 30
        // gives 960×660.
        selectedBoxParams.width = (int) (newTemplateWidth + drawableTop * 2);
        selectedBoxParams.height = (int) (newTemplateHeight + drawableTop * 2);
        select_size_box.setLayoutParams(selectedBoxParams);

        // Make the original image include the whole safe area
        final ImageView hiddenImage = root.findViewById(R.id.select_size_tshirt_bg);
        float rw = (float) m_frameSKU.getSafe_area_rectangle_w();
        float rh = (float) m_frameSKU.getSafe_area_rectangle_h();
        // The safe-area x and y offsets are doubled to count the margin on both sides.
        float rx = (float) (m_frameSKU.getSafe_area_rectangle_x() * 2.0);
        float ry = (float) (m_frameSKU.getSafe_area_rectangle_y() * 2.0);
        float ate_w = 0;
        float ate_h = 0;
        if (rw != 0) {
            // Grows the photo area so that it covers the safe margin, in drawable units. For
            // example, a drawable width 500, safe width 400 and x offset 20 (rx 40) give
            // 500/400×40 = 50. A zero safe width or height leaves the growth at 0 instead of
            // dividing by zero.
            ate_w = currentTemplate.originalDrawableRect.width() / rw * rx;
        }
        if (rh != 0) {
            ate_h = currentTemplate.originalDrawableRect.height() / rh * ry;
        }
        // The box stays hidden behind a spinner until the overlay image arrives; a failed load
        // leaves the spinner showing.
        select_size_box.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        if (null == addImageLayout) {
            // A single slot is enough, because only page 0 stores its add-image layout.
            addImageLayout = new LinearLayout[1];
        }
        final String overlayUrl = currentTemplate.overlayUrl;
        MDResourceHelper.getInstance().loadImage(overlayUrl, hiddenImage, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                Matrix matrix = new Matrix();
                if (null != loadedImage) {
                    select_size_box.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }
        });
        hiddenImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) ((currentTemplate.originalDrawableRect.width() + ate_w) * maxScale),
                (int) ((currentTemplate.originalDrawableRect.height() + ate_h) * maxScale));
        // Half the growth goes on each side, keeping the enlarged area centred. For example, a
        // left of 100 with ate_w 50 at scale 1.5 gives a margin of (100−25)×1.5 = 112.5, truncated
        // to 112.
        lp.leftMargin = (int) ((currentTemplate.originalDrawableRect.left - ate_w / 2) * maxScale);
        lp.topMargin = (int) ((currentTemplate.originalDrawableRect.top - ate_h / 2) * maxScale);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        mFrameTempBg.setVisibility(View.GONE);
        final ImageTouchView addImageView = root.findViewById(R.id.select_size_tshirt_add_image);
        addImageView.setVisibility(View.VISIBLE);
        // Pages other than 0 only get a visible image view; the add-image layout, click handling
        // and photo loading below are set up for page 0 only.
        if (i != 0) {
            return;
        }
        addImageLayout[i] = (LinearLayout) addImageView.getParent();
        addImageLayout[i].setVisibility(View.VISIBLE);
        addImageLayout[i].setLayoutParams(lp);
        // With a selected item the photo slot is locked, otherwise it accepts taps to choose a
        // photo.
        if (null != selectedCartItem) {
            addImageLayout[i].setEnabled(false);
            addImageLayout[i].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[i].setEnabled(true);
            addImageLayout[i].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        if (i == 0) {
            if (selectedCartItem == null) {
                LinearLayout picParent = (LinearLayout) addImageView.getParent();
                picParent.setBackgroundColor(Color.TRANSPARENT);
                // Without a selection a placeholder image is shown, and tapping the slot opens a
                // single-choice photo picker sized with lp.
                addImageView.setImageResource(R.drawable.pcu_add_photo_ornament);
                picParent.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView) picParent.findViewById(R.id.txt_add_image)).setText("");
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, root, addImageView, lp);
                    }
                });
                root.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                final ProgressBar loadingProgressBar2 = (ProgressBar) root.findViewById(R.id.loading2);
                // With a selection, its stored photo is loaded into the slot using the second
                // spinner.
                loadingSelectedPhoto(root, addImageView, loadingProgressBar2, lp, false);
            }
        }
    }


    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, final ViewGroup root, final ViewGroup.LayoutParams lp, final ImageTouchView view, boolean isUpdatePhoto) {
        // The size description gets the product of width and height truncated to an int, plus each
        // side rounded. For example, 3.0 by 3.0 gives 9, 3 and 3.
        int width = (int) (Float.valueOf(skuInfo.getSizeWidth()) * Float.valueOf(skuInfo.getSizeHeight()));
        int w = Math.round(Float.valueOf(skuInfo.getSizeWidth()));
        int h = Math.round(Float.valueOf(skuInfo.getSizeHeight()));
        MDSizeTypesHelper.SizeTypeDescription std = MDSizeTypesHelper.createSizeDescription("OrnamentSize", width,
                w, h,
                Float.valueOf(skuInfo.getSizeWidth()), Float.valueOf(skuInfo.getSizeHeight()), 300);

        // Edit info is built from the SKU size, the on-screen slot size and the bitmap's pixel
        // size, then applied to the view; selectedCartItem must be set by this point.
        configureImageView(view, selectedCartItem.initEditInfo_PCU(std.SizeTypeMainKey, new SizeF(std.SizeTypeWidth, std.SizeTypeHeight)
                , new SizeF(lp.width, lp.height),
                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false), root, lp);
        // Widens the tap target from the photo view to the whole select-size box.
        enlargeTouchArea(root.findViewById(R.id.select_size_box), view);

    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only flags the removal; onResume performs it, so the cart changes while this screen is
        // active.
        needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean isEnable) {

    }


    @Override
    public void updateCurrentOverlay(boolean overlayOn) {
    }

    @Override
    public void resetWarningButtons(ViewGroup root, PhotoFrameTemplate template) {
    }
}
