/*
 * Runs the upsell screen for a puzzle product: a banner at the top, a pager of cart item previews,
 * a quantity picker, a photo slot laid over a frame template, and add-to-order and no-thanks
 * controls. onCreateView checks the product, loads the banner and only then builds the pager
 * through initPageView. It also picks the SKU, either from a puzzle upsell already in the cart or
 * from the manager's default key. initOverlayControls sizes the frame and the photo area from the
 * template and the SKU's safe area, and only page 0 gets a photo slot. doAddOrder writes the
 * quantity into the selected cart item and doRemoveOrder deletes it; both then refresh the
 * buttons, and a removal requested through cleanSelectedUpsellItem waits for the next onResume.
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

public class PuzzleFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private static final String TAG = "PuzzleFragment";


    public static final float SAFE_SIZE_W = 13.5f;
    public static final float SAFE_SIZE_H = 10.63f;

    /**
     * SKUs of the current product. The first one is the fallback for m_frameSKU, and
     * updateNothanksContinueButton adds up the quantities under every key in this list.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    /**
     * Set once a quantity has been written to the cart item, or when the screen opens on a puzzle
     * upsell that is already in the cart. While true, the order controls stay locked and
     * isEnableButton leaves them alone.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and read in onResume, which runs doRemoveOrder and then
     * clears the flag, so the removal happens while the fragment is resumed.
     */
    private boolean needRemoveOrder = false;
    private LinearLayout chooseQuantityLayout;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    private ImageView m_banner;
    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates which controls are enabled before any deferred removal runs.
        isEnableButton();
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the product is invalid, the activity is finished and this bare root is returned
        // without any views being looked up or listeners attached.
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_puzzle, null);
        m_rootView.setBackgroundColor(Color.WHITE);
        if (!checkProductValidation()) {
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
            return m_rootView;
        }
        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);

        // The banner URL decides the path: an image extension loads a static image, any other
        // non-empty URL is fetched as JSON for a live banner, and an empty URL skips the banner.
        // Every path ends in initPageView, so the pager is built only after the banner has been
        // laid out.
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String banngetUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(banngetUrl)) {
            if (banngetUrl.endsWith("jpg") || banngetUrl.endsWith("jpeg") || banngetUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(banngetUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // Stretches the banner to the screen width and keeps its aspect ratio. For
                        // example, a 1080 px screen and a 600x200 image give a height of
                        // 1080*200/600 = 360.
                        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            bannerParams.width = CommonUtils.getScreenWidth(getActivity());
                            bannerParams.height = (CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()) / loadedImage.getWidth();
                        }
                        view.setLayoutParams(bannerParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

                        initPageView();
                    }
                });
            } else {
                // a banner URL that is not an image points to JSON describing a live banner
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(banngetUrl), new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject model) {
                        // The live banner is added only while the fragment still has a context,
                        // and the static image is hidden only when the response holds a "value"
                        // object. The pager is built in either case.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if (model != null) {
                                JSONObject jsonObject = model.optJSONObject("value");
                                if (jsonObject != null) {
                                    m_banner.setVisibility(View.GONE);
                                    liveBannerView.updateBannerTitle(jsonObject);
                                    liveBannerView.setLayoutParams(layoutParams);
                                    RelativeLayout layout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);
                                    layout.addView(liveBannerView);
                                }
                            }
                        }

                        initPageView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request still builds the pager, with the static banner view
                        // left in place.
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

        // Relies on the product having at least one SKU, and starts from the first one.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        m_frameSKU = skuInfos.get(0);

        String tempSizeKey = null;
        // Coming from My Deals with a puzzle upsell already in the cart, the first such item
        // becomes the selection and is shared with the manager. Its first puzzle size key restores
        // the quantity, and the screen starts in the added state.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PUZZLE) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PUZZLE).size() > 0) {
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PUZZLE).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);

            tempSizeKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.PUZZLE).get(0);
            m_choose_quantity.setText("" + selectedCartItem.getFrameUpsellQuantity(tempSizeKey));
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();

        } else {
            tempSizeKey = MDUpsellManager.getInstance().getDefKey();
        }

        // Replaces the default with the SKU whose key matches, and the last match wins. A null or
        // empty key keeps the first SKU.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (tempSizeKey != null && !tempSizeKey.isEmpty() && tempSizeKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }

        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the current count parsed from the quantity text, which
                // therefore has to be numeric. Only the returned count is used, and the size
                // argument is ignored.
                SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
                pickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        m_choose_quantity.setText(count + "");
                    }
                });

                Bundle bundle = new Bundle();
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                pickerDialog.setArguments(bundle);
                pickerDialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                pickerDialog.setLimit(2);
                pickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the link reads the no-thanks text, it either asks to cancel (when a cart
                // item is selected) or refuses the upsell. Any other text makes it remove the
                // order instead.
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
                // Adds the order, then asks the host activity to move on to the next step.
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });
        return m_rootView;
    }

    /**
     * Runs only before the order is added and only if onCreateView got past its early return. The
     * four controls are enabled only when a cart item is selected.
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
     * Resets a page index that is out of range to 0 (for example 3 with three items) before the
     * adapter is rebuilt.
     */
    protected void initPageView() {
        if (currentItem >= m_list_cartitems.size()) {
            setCurrentItem(0);
        }
        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        // One preview per cart item, in cart order, so adapter positions match the indexes of
        // m_list_cartitems and currentItem.
        List previewUris = new ArrayList<>();
        List<MDCart.MDCartItem> cartItems = m_list_cartitems;
        for (int i = 0; i < cartItems.size(); i++) {
            previewUris.add(cartItems.get(i).getPreview());
        }
        MDBaseUpsellFragment.ImagePagerAdapter imagePagerAdapter = new MDBaseUpsellFragment.ImagePagerAdapter(previewUris);
        pagerPreview.setAdapter(imagePagerAdapter);
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0x00FF0000);
        // The drawable resource replaces the color set on the line before.
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {
        final MDCart.MDCartItem item = selectedCartItem;
        final MDProductFactory.MDSKUInfo sizeType = m_frameSKU;
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quantity > 0) {
            ImageTouchView menuCreator = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            item.setPCUCountAndEditInfo(sizeType.getKey(), quantity, menuCreator.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }

        updateNothanksContinueButton();

        // Registers this fragment as the manager's clean listener. doRemoveOrder clears it by
        // passing null.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public void doRemoveOrder() {
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem item = selectedCartItem;
        MDProductFactory.MDSKUInfo sizeType = m_frameSKU;
        if (sizeType != null) {
            // Without a SKU nothing is deleted, but the state is still reset to not added.
            item.deletePCUCountAndEditInfo(sizeType.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {
        int totalQty = 0;
        MDCart.MDCartItem item = selectedCartItem;
        if (item != null) {
            for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
                totalQty += item.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }
        if (totalQty > 0) {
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
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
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
    public void resetWarningButtons(ViewGroup body, PhotoFrameTemplate template) {

    }

    @Override
    public void initOverlayControls(final ViewGroup body, PhotoFrameTemplate template, int borderWidth, int shadowSize, final int pageIndex) {
        if (body == null) return;
        final ViewGroup box = (ViewGroup) body.findViewById(R.id.select_size_box);
        final ProgressBar spinner = (ProgressBar) body.findViewById(R.id.loading);
        FrameLayout bgFrame = (FrameLayout) box.findViewById(R.id.temp_bg_frame);
        int frameContentWidth = body.getMeasuredWidth() - borderWidth * 2 - shadowSize * 2;
        int frameContentHeight = body.getMeasuredHeight() - borderWidth * 2 - shadowSize * 2;
        float srcWidth = template.originalWidth, srcHeight = template.originalHeight;
        float scale = CommonUtils.getScaleForFitCenter(frameContentWidth, frameContentHeight, (int) srcWidth, (int) srcHeight);
        float realW = srcWidth * scale, realH = srcHeight * scale;

        // remove CustomPhotoView in the frame view
        for (int i = 0; i < bgFrame.getChildCount(); i++) {
            View v = bgFrame.getChildAt(i);
            if (v.getClass().equals(CustomPhotoView.class)) {
                bgFrame.removeView(v);
                break;
            }
        }
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) box.getLayoutParams();
        // The box is the scaled template plus the shadow on each side.
        layoutParams.width = (int) (realW + shadowSize * 2);
        layoutParams.height = (int) (realH + shadowSize * 2);
        box.setLayoutParams(layoutParams);
        box.setVisibility(View.GONE);//需要隐藏边框，所以先隐藏它
        spinner.setVisibility(View.VISIBLE);
        // The slot array is created once, with a single entry, and reused on later calls.
        boolean isReinit = addImageLayout != null;
        if (!isReinit) {
            addImageLayout = new LinearLayout[1];
        }
        String overlayUrl = template.overlayUrl;
        final ImageView img_frame = (ImageView) body.findViewById(R.id.select_size_tshirt_bg);
        MDResourceHelper.getInstance().loadImage(overlayUrl, img_frame, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                // Stretches the overlay bitmap to the box size with separate x and y scales. The
                // box is shown and the spinner hidden only when a bitmap arrived.
                Matrix matrix = new Matrix();
                if (loadedImage != null) {
                    float scaleW = (float) layoutParams.width * 1.0f / (float) loadedImage.getWidth();
                    float scaleH = (float) layoutParams.height * 1.0f / (float) loadedImage.getHeight();
                    matrix.postScale(scaleW, scaleH);
                    box.setVisibility(View.VISIBLE);//边框设置加载完成后再显示
                    spinner.setVisibility(View.GONE);
                }
                img_frame.setImageMatrix(matrix);
            }
        });
        img_frame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //不在需要原始的bg frame
        bgFrame.setVisibility(View.GONE);
        //添加给自添加的imageview
        final ImageTouchView imageView = (ImageTouchView) body.findViewById(R.id.select_size_tshirt_add_image);
        imageView.setVisibility(View.VISIBLE);
        // Safe area values from the SKU, with the x and y offsets doubled.
        float w = (float) m_frameSKU.getSafe_area_rectangle_w();
        float h = (float) m_frameSKU.getSafe_area_rectangle_h();
        float x = (float) (m_frameSKU.getSafe_area_rectangle_x() * 2.0);
        float y = (float) (m_frameSKU.getSafe_area_rectangle_y() * 2.0);
        // match the safe area orientation to the drawable rect
        if ((template.originalDrawableRect.width() > template.originalDrawableRect.height() && w < h) ||
                (template.originalDrawableRect.width() < template.originalDrawableRect.height() && w > h)) {
            // Example: a 400x300 landscape drawable with w=3 and h=4 swaps these to w=4 and h=3
            // and also swaps x and y.
            float tmp = w;
            w = h;
            h = tmp;
            tmp = x;
            x = y;
            y = tmp;
        }
        // The drawable size divided by the safe size, times the offset, minus 5. For example,
        // width 400, w=4 and x=1 give 400/4*1-5 = 95. A zero safe size gives 0, which avoids
        // dividing by zero.
        float safeLeft = w == 0 ? 0 : (template.originalDrawableRect.width() / w) * x - 5;

        float safeTop = h == 0 ? 0 : (template.originalDrawableRect.height() / h) * y - 5;
        // The photo area grows by safeLeft and safeTop and shifts back by half of each, so the
        // extra space is split evenly around the drawable rect. With 95 that means width
        // (400+95)*scale and a left offset of (left-47.5)*scale.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((template.originalDrawableRect.width() + safeLeft) * scale), (int) ((template.originalDrawableRect.height() + safeTop) * scale));
        params.leftMargin = (int) ((template.originalDrawableRect.left - safeLeft / 2f) * scale); // framelayout下的偏移
        params.topMargin = (int) ((template.originalDrawableRect.top - safeTop / 2f) * scale);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // The array has one slot, which holds page 0; the other pages stop here.
        if (pageIndex != 0) {
            return;
        }
        addImageLayout[pageIndex] = (LinearLayout) imageView.getParent();
        addImageLayout[pageIndex].setVisibility(View.VISIBLE);
        addImageLayout[pageIndex].setLayoutParams(params);
        // A slot that already has a cart item is disabled. Without one, it shows the add icon and
        // opens a single-choice photo picker on tap.
        if (selectedCartItem != null) {
            addImageLayout[pageIndex].setEnabled(false);
            addImageLayout[pageIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[pageIndex].setEnabled(true);
            addImageLayout[pageIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }
        if (selectedCartItem == null) {
            //设置添加图标
            LinearLayout linear_add = (LinearLayout) imageView.getParent();
            linear_add.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(R.drawable.pcu_add_photo_l);
            linear_add.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
            ((TextView) linear_add.findViewById(R.id.txt_add_image)).setText("");
            addImageLayout[pageIndex].setEnabled(true);
            addImageLayout[pageIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PuzzleFragment.this.selectPhoto(PuzzleFragment.this.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, imageView, params);
                }
            });
            body.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
        } else {
            // With a cart item selected, that item's photo is loaded into the slot, using the
            // inner spinner.
            ProgressBar spinner_inside = (ProgressBar) body.findViewById(R.id.loading2);
            loadingSelectedPhoto(body, imageView, spinner_inside, params, false);
        }
    }

    @Override
    public void updateCurrentOverlay(boolean isImageLoadOver) {
        final ViewGroup groupView = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (groupView == null) return;

        MDSizeTypesHelper.SizeTypeDescription sizeType = null;
        MDCart.MDCartItem item = selectedCartItem;
        if (item != null) {
            if (item.isSquare()) {
                //正方形
                sizeType = MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1, 1, 105);
            } else if (item.isLandscape()) {
                sizeType = MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2, 1, 105);
            } else {
                sizeType = MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1, 2, 105);
            }
        }
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, sizeType, MDUpsellManager.getInstance().getProductInfo().getType());
        initOverlayControls(groupView, template, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    @Override
    public void displayPhoto(final MDProductFactory.MDSKUInfo sizeType, final Bitmap srcBitmap, final ViewGroup body, final ViewGroup.LayoutParams params, final ImageTouchView imageView, boolean isReplace) {
        if (!isReplace) {
            int size = (int) (Float.valueOf(sizeType.getSizeWidth()) * Float.valueOf(sizeType.getSizeHeight()));
            MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription = MDSizeTypesHelper.createSizeDescription("PuzzleSize", size, Math.round(Float.valueOf(sizeType.getSizeWidth())), Math.round(Float.valueOf(sizeType.getSizeHeight())), Float.valueOf(sizeType.getSizeWidth()), Float.valueOf(sizeType.getSizeHeight()), 150);
            MDSizeTypesHelper.SizeTypeDescription sizeType1 = sizeTypeDescription;
            MDCart.MDCartItem cartItem = selectedCartItem;
            configureImageView(imageView,
                    cartItem.isSquare()
                            ? selectedCartItem.initEditInfo_PCU(sizeType1.SizeTypeMainKey, new SizeF(sizeType1.SizeTypeWidth, sizeType1.SizeTypeHeight), new SizeF(params.width, params.height), new MDPhotoEditHelper.BitmapObject(srcBitmap.getWidth(), srcBitmap.getHeight()), false)
                            : selectedCartItem.initEditInfo_PCU(sizeType1.SizeTypeMainKey, sizeType1.SizeTypeWidth, sizeType1.SizeTypeHeight, new SizeF(params.width, params.height), new MDPhotoEditHelper.BitmapObject(srcBitmap.getWidth(), srcBitmap.getHeight()), false),
                    body, params);
            //设置边框区的触摸范围
            ViewGroup selectBox = (ViewGroup) body.findViewById(R.id.select_size_box);
            enlargeTouchArea(selectBox, imageView);

        } else {
            //替换照片
            updateCurrentOverlay(true);
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean isEnable) {

    }
}
