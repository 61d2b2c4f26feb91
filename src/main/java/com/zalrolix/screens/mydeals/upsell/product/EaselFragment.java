/*
 * Runs the easel upsell screen. It shows a pager of cart-item previews, each placed inside a
 * template overlay, and lets the user pick a photo and a quantity and then add the easel to, or
 * remove it from, the selected cart item. onCreateView picks the SKU from the cart's existing
 * easel upsell or from the manager's default key. It then loads the banner, either a plain image
 * or a JSON live banner, and only after that builds the pager through initPageView.
 * initOverlayControls sizes each page's overlay box to its template and wires photo selection on
 * page 0 only. doAddOrder and doRemoveOrder write or delete the SKU count on selectedCartItem and
 * then refresh the controls. A manager callback can request removal, but the removal is deferred
 * to onResume through needRemoveOrder.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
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
 * Acts as the manager's add/remove listener. doAddOrder registers this instance and doRemoveOrder
 * clears it, so cleanSelectedUpsellItem is only reachable while an order is recorded.
 */
public class EaselFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    private static final String TAG = "EaselFragment";
    private ImageView m_banner;
    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    private LinearLayout chooseQuantityLayout;
    /**
     * SKU list from the manager's product info. It supplies the fallback SKU and is summed when
     * deciding whether checkout is enabled.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    /**
     * True once a quantity has been written into the selected cart item, or when the screen opens
     * with an existing easel upsell. While true, the quantity, add and photo controls are kept
     * disabled.
     */
    private boolean isAddOrder = false;
    /**
     * Set only by cleanSelectedUpsellItem and consumed in onResume.
     */
    private boolean needRemoveOrder = false;    // whether cart item has upsell order, if yes, need remove it
    private ViewGroup mBannerLayout;
    private LiveBannerView bannerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isEnableButton();
        // The removal runs here rather than in the manager callback. The flag is cleared
        // afterwards so that one request causes exactly one removal.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        m_rootView = inflater.inflate(R.layout.md_layout_easel_panel, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        // On a failed check the activity is finished and the bare root view is returned. The
        // button fields then stay null, so isEnableButton skips its work in onResume.
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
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
        mBannerLayout = (ViewGroup) m_rootView.findViewById(R.id.banner_layout);

        MDUpsellManager.getInstance().getProductInfo();
        // This list must hold at least one entry, because its first SKU is taken below as the
        // fallback.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();

        initLiveBanner();
        String defKey;
        //We need to initialize it with the upsell in the cart
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.EASEL) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.EASEL).size() > 0) {
            // Only the first easel upsell item and its first SKU are used. Its stored quantity
            // becomes the displayed count, and isAddOrder is set so the controls open locked. For
            // example, an item holding quantity 2 shows "2" with the add button disabled.
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.EASEL).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            String currentSku = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.EASEL).get(0);
            int defCount = selectedCartItem.getFrameUpsellQuantity(currentSku);
            defKey = currentSku;
            m_choose_quantity.setText("" + defCount);
            isAddOrder = true;

            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            // The manager's default key may be null or empty; in that case the first SKU is kept.
            defKey = MDUpsellManager.getInstance().getDefKey();
        }
        // The first SKU is the fallback, and the loop replaces it on an exact key match. With keys
        // A and B and a defKey of "B", B is chosen; with a null defKey, A stays.
        m_frameSKU = skuInfos.get(0);
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (defKey != null && !defKey.isEmpty() && defKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
                break;
            }
        }

        // Opens the count picker, seeded from the currently displayed number. The result only
        // rewrites the text, and doAddOrder parses that text again when the order is placed. The
        // key passed to the result is not used.
        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog panelDialog = new SizeAndCountPickerDialog();
                panelDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int value, String key) {
                        m_choose_quantity.setText("" + value);
                    }
                });

                Bundle bundle = new Bundle();
                // Parsing relies on the field holding digits; this class only ever writes integers
                // into it.
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                panelDialog.setArguments(bundle);
                panelDialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                panelDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        //Nothanks Button
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        // If the label still reads the "no thanks" string, the click either asks to cancel (when a
        // cart item is selected) or marks the upsell as refused. Any other label text makes the
        // click remove the current order.
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    if (selectedCartItem != null) {
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).showCancelDlg();
                        }
                    } else {
                        //Mark as upsell refused
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) getActivity()).refuseUpsell();
                        }
                    }
                } else {
                    doRemoveOrder();
                }
            }
        });

        // Adds first and then asks the hosting activity to move on. Navigation happens even when
        // the quantity is 0 and doAddOrder writes nothing.
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddOrder();

                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });

        return m_rootView;
    }

    //TODO need fix it , not only easel , override from parent
    private void isEnableButton() {
        // Applies only while nothing has been added. Every quantity control and the add button are
        // then enabled exactly when a cart item is selected.
        if (!isAddOrder && m_btn_addtoorder != null) {
            m_choose_quantity.setEnabled(selectedCartItem != null);
            m_choose_quantity_text.setEnabled(selectedCartItem != null);
            chooseQuantityLayout.setEnabled(selectedCartItem != null);
            m_btn_addtoorder.setEnabled(selectedCartItem != null);
        }
    }

    /**
     * Each of the three branches ends in initPageView, so the pager is built only after the banner
     * path settles. Image URLs are recognised purely by their jpg, jpeg or png suffix; any other
     * URL is fetched as JSON.
     */
    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String url, View view, Bitmap loadedImage) {
                        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            params.width = CommonUtils.getScreenWidth(getActivity());
                            // Keeps the banner's aspect ratio at full screen width. For example, a
                            // 600x300 bitmap on a screen 1080 wide gets a height of 1080*300/600 =
                            // 540.
                            params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        initPageView();
                    }
                });
            } else {
                // On success with a "value" object, the static banner image is hidden and a
                // LiveBannerView built from that object is added. Failure still builds the pager,
                // so the screen never waits on the banner.
                ApiCallback def = new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A null context means the fragment is detached; the live banner is
                        // skipped, but initPageView still runs.
                        if (getContext() != null) {
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if (json != null) {
                                JSONObject values = json.optJSONObject("value");
                                if (values != null) {
                                    m_banner.setVisibility(View.GONE);
                                    liveBannerView.updateBannerTitle(values);
                                    liveBannerView.setLayoutParams(params);
                                    mBannerLayout.addView(liveBannerView);
                                }
                            }
                        }

                        initPageView();                    }

                    @Override
                    public void onFailure(String error) {
                        initPageView();                    }

                    @Override
                    public void onFinish() {

                    }
                };
                ApiClient.request (ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), def);
            }
        } else {
            initPageView();

        }
    }

    /**
     * Clamps a stale page index, for example from 5 to 0 when only 3 cart items remain, before the
     * adapter is rebuilt.
     */
    protected void initPageView() {
        // initialize the default view.
        if (currentItem >= m_list_cartitems.size())
            setCurrentItem(0);

        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        // Collects one preview path per cart item in cart order, so each pager index equals the
        // matching cart index.
        List<String> listPaths = new ArrayList<>();
        List<MDCart.MDCartItem> cartItems = m_list_cartitems;
        for (int i = 0; i < cartItems.size(); i++) {
            listPaths.add(cartItems.get(i).getPreview());
        }

        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(listPaths));
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0x00ff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

        @Override
    protected List<MDCart.MDCartItem> initDatas() {
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {
        // Requires a non-null selectedCartItem and addImageLayout[0], which initOverlayControls
        // sets for page 0. For example, a quantity of "3" stores count 3 for the SKU key, together
        // with the touch view's mask edit info, and locks the controls. A quantity of 0 stores
        // nothing.
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        int quality = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quality > 0) {
            final ImageTouchView itv = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            cartItem.setPCUCountAndEditInfo(skuInfo.getKey(), quality, itv.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // set listener
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public void doRemoveOrder() {
        if (selectedCartItem == null) {
            // remove upsell product, never do add event, but need remove it. use the select cart item to clear.
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        // Only the entry for the current SKU's key is deleted. Afterwards the flags, buttons and
        // listener are reset to the not-ordered state.
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        if (skuInfo != null) {
            cartItem.deletePCUCountAndEditInfo(skuInfo.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        // clean listener
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    /**
     * Enables checkout only when at least one sku is ordered; with no order the "no thanks" text is restored.
     */
    @Override
    public void updateNothanksContinueButton() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        // Sums quantities across every SKU, not only m_frameSKU. For example, A with 0 and B with
        // 2 gives 2, which enables checkout. With no selected item the sum stays 0.
        int orderCount = 0;
        if (cartItem != null) {
            for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
                orderCount += cartItem.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }
        // With an order present the label is left as it is; only the empty case restores the "no
        // thanks" text.
        if (orderCount > 0) {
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
        MDCart.MDCartItem cartItem = selectedCartItem;
        // Toggles the add button, the quantity controls and the photo area together. The try
        // blocks catch the case where addImageLayout or its first slot has not been set up yet;
        // the exception is printed and skipped.
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            try {
                addImageLayout[0].setEnabled(true);
                View touchImage = addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
                touchImage.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // already added to the order, so the controls are disabled
            m_btn_addtoorder.setEnabled(false);
            m_choose_quantity.setEnabled(false);
            m_choose_quantity_text.setEnabled(false);
            chooseQuantityLayout.setEnabled(false);
            try {
                addImageLayout[0].setEnabled(false);
                View touchImage = addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
                touchImage.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void initOverlayControls(final ViewGroup parentView, PhotoFrameTemplate nTemplate, int MAX_BORDER_SIZE, int paddingForShadow, final int index) {

        if (parentView == null)
            return;

        final ViewGroup overlayContainerView = (ViewGroup) parentView.findViewById(R.id.select_size_box);
        final ProgressBar pb_loading = (ProgressBar) parentView.findViewById(R.id.loading);
        final FrameLayout tempBgFrame = (FrameLayout) overlayContainerView.findViewById(R.id.temp_bg_frame);
        int _SCREEN_W = parentView.getMeasuredWidth();
        // screen_h is the maximum height of the picture, can not exceed half of the screen height
        int _SCREEN_H = (int) Math.min(parentView.getMeasuredHeight() - 2 * MAX_BORDER_SIZE - 2 * paddingForShadow, CommonUtils.getScreenHeight(getActivity()) / 2.f);

        float _desired_w;
        float _desired_h;
        float nWidth = nTemplate.originalWidth;
        float nHeight = nTemplate.originalHeight;

        // Compares aspect ratios by cross-multiplying. For example, with a page width of 1080, a
        // border of 20 and shadow padding of 10, the usable width is 1020; with a height limit of
        // 800 and a 1000x500 template, 1000*800 exceeds 500*1020. The template is then width-bound
        // at 1020x510.
        if (nWidth * _SCREEN_H > nHeight * (_SCREEN_W - 2 * MAX_BORDER_SIZE - 2 * paddingForShadow)) {
            // if the picture is wider，set the picture's width equals to the border's width
            _desired_w = _SCREEN_W - 2 * MAX_BORDER_SIZE - 2 * paddingForShadow;
            _desired_h = (nHeight * _desired_w) / nWidth;
        } else {
            _desired_h = _SCREEN_H;
            _desired_w = (nWidth * _desired_h) / nHeight;
        }

        // Removes only the first CustomPhotoView found, then stops.
        for (int x = 0; x < tempBgFrame.getChildCount(); x++) {
            View v = tempBgFrame.getChildAt(x);
            if (v.getClass().equals(CustomPhotoView.class)) {
                tempBgFrame.removeView(v);
                break;
            }
        } // end for to remove CustomPhotoView
        // re-setup the box size
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) overlayContainerView.getLayoutParams();
        // The box adds shadow padding on both sides, for example 1020 + 20 = 1040.
        rl.width = (int) (_desired_w + 2 * paddingForShadow);
        rl.height = (int) (_desired_h + 2 * paddingForShadow);
        overlayContainerView.setLayoutParams(rl);
        // Converts template pixels into view pixels, for example 1020/1000 = 1.02. The mask
        // rectangle and the margins use this same factor.
        final float scale = _desired_w / (float) nTemplate.originalWidth;
        final ImageView img_frame = (ImageView) parentView.findViewById(R.id.select_size_tshirt_bg);
        // The box stays hidden and the spinner visible until the overlay bitmap arrives. A null
        // bitmap leaves them in that state.
        overlayContainerView.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1];
        }
        final FrameLayout.LayoutParams layout = rl;
        String resource = nTemplate.overlayUrl;
        MDResourceHelper.getInstance().loadImage(resource, img_frame, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String url, View imageView, Bitmap loadedImage) {
                Matrix matrix = new Matrix();
                if (loadedImage != null) {
                    // Stretches the bitmap independently on each axis to fill the box. For
                    // example, a 2000x1000 bitmap in a 1040x530 box scales by 0.52 and 0.53.
                    matrix.postScale(1.f * layout.width / loadedImage.getWidth(), 1.f * layout.height / loadedImage.getHeight());
                    overlayContainerView.setVisibility(View.VISIBLE);
                    pb_loading.setVisibility(View.GONE);
                }
                img_frame.setImageMatrix(matrix);
            }
        });
        img_frame.setScaleType(ImageView.ScaleType.MATRIX);

        // place the TouchImageView to match the MASK position in PNG
        final FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams((int) (0.f + nTemplate.originalDrawableRect.width() * scale), (int) (0.f + nTemplate.originalDrawableRect.height() * scale));
        _params.leftMargin = ((int) (0.f + nTemplate.originalDrawableRect.left * scale));
        _params.topMargin = ((int) (0.f + nTemplate.originalDrawableRect.top * scale));
        _params.gravity = Gravity.LEFT | Gravity.TOP;
        tempBgFrame.setVisibility(View.GONE);

        // Upsell
        final ImageTouchView itv = (ImageTouchView) parentView.findViewById(R.id.select_size_tshirt_add_image);        //4. initialize the TouchImage
        itv.setVisibility(View.VISIBLE);

        itv.setSrcRect(new RectF(0, 0, nTemplate.originalDrawableRect.width() * scale, nTemplate.originalDrawableRect.height() * scale));
        float[] scaledMargins = new float[nTemplate.originalMargins.length];
        for (int i = 0; i < nTemplate.originalMargins.length; i++)
            scaledMargins[i] = nTemplate.originalMargins[i] * scale;
        itv.setDstMargins(scaledMargins);

        // Pages other than the first stop here after sizing. Only index 0 gets a stored photo
        // layout and click handling.
        if (index != 0) {
            return;
        }
        addImageLayout[index] = (LinearLayout) itv.getParent();
        addImageLayout[index].setVisibility(View.VISIBLE);
        addImageLayout[index].setLayoutParams(_params);

        // set enable or disable

        if (selectedCartItem != null) {
            addImageLayout[index].setEnabled(false);
            LinearLayout ll = addImageLayout[index];
            View imageTouchView = ll.findViewById(R.id.select_size_tshirt_add_image);
            imageTouchView.setEnabled(false);
        } else {
            addImageLayout[index].setEnabled(true);
            LinearLayout ll = addImageLayout[index];
            View imageTouchView = ll.findViewById(R.id.select_size_tshirt_add_image);
            imageTouchView.setEnabled(true);
        }

        if (index == 0) {
            // Without a selected item, a placeholder is shown and a tap opens the single-choice
            // photo picker with these mask params. With an item, its chosen photo is loaded using
            // the second progress bar.
            if (selectedCartItem == null) {
                //4.1 ---- Add event for empty layout
                final LinearLayout parent = (LinearLayout) itv.getParent();
                parent.setBackgroundColor(getContext().getResources().getColor(R.color.color_photo_bg));
                itv.setImageResource(R.drawable.pcu_add_photo);
                View addImageText = parent.findViewById(R.id.txt_add_image);
                addImageText.setVisibility(View.INVISIBLE);
                TextView textView = (TextView) parent.findViewById(R.id.txt_add_image);
                textView.setText("");

                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(new View.OnClickListener() {
                    @Override // In the middle area to touch the "Add Picture"
                    public void onClick(View v) {
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, parentView, itv, _params);
                    }
                });
                View addImageTextView = parentView.findViewById(R.id.txt_add_image);
                addImageTextView.setVisibility(View.VISIBLE);
            } else {
                final ProgressBar progressBar = (ProgressBar) parentView.findViewById(R.id.loading2);
                loadingSelectedPhoto(parentView, itv, progressBar, _params, false);
            }
        }
    }

    @Override
    public void updateCurrentOverlay(boolean flag) {
        // Finds the current page's container through its tag. The method stops quietly if the
        // container, drawable or bitmap is missing.
        ViewGroup container = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (container == null)
            return;

        ImageView imageView = (ImageView) container.findViewById(R.id.select_size_tshirt_add_image);
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            return;

        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if (bitmap == null)
            return;

        // Rebuilds a template from the bitmap currently shown and reruns the sizing for the
        // pager's current page.
        PhotoFrameTemplate nTemplate = PhotoFrameTemplate.createUpsellTemplate(bitmap, null, MDUpsellManager.getInstance().getProductInfo().getType());
        initOverlayControls(container, nTemplate, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup parentView, ViewGroup.LayoutParams lp_, ImageTouchView maskImageView, boolean isDataFiltering) {
        // Requires a non-null selectedCartItem. The SKU's width and height strings give the size
        // type as their product, truncated, plus the rounded sides; for example, "8" and "10" give
        // 80, 8 and 10. Edit info is created for the view size and bitmap size, and skew mode is
        // enabled before the view is configured. The filtering path only rebuilds the overlay.
        if (!isDataFiltering) {
            String tShirtCount = PCU_SIZE;
            int tShirtSizeType = (int) (Float.valueOf(skuInfo.getSizeWidth()) * Float.valueOf(skuInfo.getSizeHeight()));
            MDSizeTypesHelper.SizeTypeDescription nSizeDescription = MDSizeTypesHelper.createSizeDescription(tShirtCount, tShirtSizeType, Math.round(Float.valueOf(skuInfo.getSizeWidth())), Math.round(Float.valueOf(skuInfo.getSizeHeight())),
                    Float.valueOf(skuInfo.getSizeWidth()), Float.valueOf(skuInfo.getSizeHeight()), 105);
            MDPhotoEditHelper myPhotoHelper = selectedCartItem.initEditInfo_PCU( nSizeDescription.SizeTypeMainKey, nSizeDescription.SizeTypeWidth, nSizeDescription.SizeTypeHeight, new SizeF(lp_.width, lp_.height), new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);
            maskImageView.enableSkewMode(true);
            configureImageView(maskImageView, myPhotoHelper, parentView, lp_);
        } else {
            updateCurrentOverlay(true);
        }
    }

    @Override
    public void resetWarningButtons(ViewGroup parent, PhotoFrameTemplate nTemplate) {

    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only sets the flag; the removal itself waits for onResume.
        needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean value) {

    }
}
