/*
 * Runs the plate upsell screen: a banner loads first, then a pager shows a preview of each cart
 * item, and an overlay slot lets the user pick a photo for the plate or shows the one already
 * chosen. The banner URL is either loaded as an image or fetched as live-banner JSON, and every
 * path ends by building the pager. Adding to the order writes the chosen quantity and photo edit
 * info for the first SKU into the selected cart item, then locks the quantity and add controls.
 * Removing deletes that entry and unlocks them. After each change, checkout is enabled or disabled
 * from the cart's quantities. A clean-choice request from the upsell manager only sets a flag, and
 * the removal runs on the next resume.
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

/**
 * The upsell manager gets this fragment as its clean-choice listener in doAddOrder and loses it in
 * doRemoveOrder; the callback only defers work to onResume.
 */
public class PlateFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    private static final String TAG = "PlateFragment";

    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    private ImageView m_banner;
    private LinearLayout chooseQuantityLayout;

    /**
     * True while the plate entry is in the order. While it is set, updateAddToOrderButton keeps
     * the quantity and add controls disabled and isEnableButton leaves them alone.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem. It is consumed once in onResume, which runs doRemoveOrder
     * and then clears it.
     */
    private boolean needRemoveOrder = false;

    /**
     * Index 0 is the SKU that gets added, removed and stored as m_frameSKU.
     * updateNothanksContinueButton adds up quantities over every entry.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    private RelativeLayout mBannerLayout;

    public PlateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the pending removal so that doRemoveOrder's button update is the one that
        // wins when both apply.
        isEnableButton();
        if (needRemoveOrder) {
            this.doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_plate, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        MDActivity mdActivity = (MDActivity) getActivity();
        mdActivity.setTitle(R.id.editor_bar_title, R.string.UPSELL_TITLE);

        // With an invalid product the activity is finished and the bare root is returned. skuInfos
        // and the view fields stay unset, so no other setup runs.
        if (!this.checkProductValidation()) {

            if (getActivity() != null)
                getActivity().finish();

            return m_rootView;
        } else {

            skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
            m_frameSKU = skuInfos.get(0);
        }

        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = (ImageView)m_rootView.findViewById(R.id.image_banner);
        mBannerLayout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);

        // Sets the banner's top margin from the product info before any banner content is loaded.
        this.initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);

        String bannerImgUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerImgUrl)) {
            // The suffix test is case-sensitive and has no dot. For example, "banner.PNG" goes to
            // the JSON request, while "xpng" counts as an image.
            if (bannerImgUrl.endsWith("jpg") || bannerImgUrl.endsWith("jpeg") || bannerImgUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerImgUrl, new FPImageSize(1500, 311), m_banner, -1, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String uri, View view, Bitmap bitmap) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();

                        if (bitmap != null && getActivity() != null) {
                            lp.width = CommonUtils.getScreenWidth(getActivity());
                            // Scales the height to keep the bitmap's aspect ratio at full screen
                            // width. Multiplying before dividing keeps integer precision: width
                            // 1080 with a 1500x311 bitmap gives 335880 / 1500 = 223.
                            lp.height = CommonUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth();
                        }

                        // The params are applied even when the bitmap is null or the fragment is
                        // detached; in that case they are unchanged.
                        view.setLayoutParams(lp);
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // Every banner branch ends in exactly one call to initPageView, so the
                        // pager is built only after the banner attempt finishes, whether it
                        // succeeded or failed.
                        initPageView();
                    }
                });
            } else {
                // the banner URL points to live banner JSON instead of an image
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerImgUrl),
                        new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {

                                if (getContext() != null) {
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                                            (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    LiveBannerView view = new LiveBannerView(getContext());

                                    if (object != null) {

                                        // The live banner replaces the image view only when the
                                        // JSON has a "value" object. Otherwise the ImageView
                                        // banner stays as it was.
                                        JSONObject updatedMasterContent = object.optJSONObject("value");
                                        if (updatedMasterContent != null) {
                                            m_banner.setVisibility(View.GONE);
                                            view.updateBannerTitle(updatedMasterContent);
                                            view.setLayoutParams(params);
                                            mBannerLayout.addView(view);
                                        }
                                    }
                                }
                                // Runs whether or not a live banner was added, including when the
                                // context is already gone.
                                initPageView();
                            }

                            @Override
                            public void onFailure(String errorMessage) {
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

        // When entered from my deals with a plate already in the cart, the first plate item
        // becomes the selected item. It is shared with the upsell manager, and its first frame
        // quantity fills the quantity text.
        if (_isFromMyDeals) {

            if (MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE) != null &&
                    MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE).size() > 0) {

                selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE).get(0);
                MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);

                MDCart.MDCartItem cartItem = selectedCartItem;

                List<String> frameList = cartItem.getFrameUpsellList(MD_UPSELL_TYPE.PLATE);
                String frameKey = frameList.get(0);
                // getFrameUpsellList must return at least one key here. The int quantity is turned
                // into text by concatenating an empty string.
                m_choose_quantity.setText(cartItem.getFrameUpsellQuantity(frameKey) + "");
            }
        }


        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog sizeCountPickerDialog = new SizeAndCountPickerDialog();

                sizeCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String sizeStr) {
                        m_choose_quantity.setText(count + "");
                    }
                });

                Bundle args = new Bundle();

                // Integer.parseInt throws on anything that is not a plain integer, so the quantity
                // text must always hold digits. Both writers in this file set it from int values.
                args.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                args.putString("type", "count");
                sizeCountPickerDialog.setArguments(args);
                sizeCountPickerDialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                sizeCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 밑줄
        m_txt_nothanks.getPaint().setAntiAlias(true); // 안티앨리어싱

        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This TextView serves two roles, and its current text picks the action. The
                // no-thanks text asks for confirmation when a cart item is selected and refuses
                // directly when none is; any other text removes the order.
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    // no thanks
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
                    // remove to order
                    doRemoveOrder();
                }
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doAddOrder always returns true, so the screen moves on whether or not a quantity
                // above zero was stored.
                doAddOrder();

                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });

        // This check repeats the one above, now that the listeners are set: an existing plate
        // entry marks the screen as added and locks the controls.
        if (_isFromMyDeals) {
            if (MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE) != null &&
                    MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE).size() > 0) {

                isAddOrder = true;
                updateAddToOrderButton();
                updateNothanksContinueButton();
            }
        }

        return m_rootView;
    }

    /**
     * The null check covers the invalid-product path, where the views are never looked up. Once
     * the plate is added, this method leaves the locked state untouched.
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
     * Clamps a stale position before rebuilding. For example, currentItem 2 with only two cart
     * items resets to 0.
     */
    protected void initPageView() {
        if (currentItem >= m_list_cartitems.size())
            setCurrentItem(0);

        reInitializePagerPreview();
    }

    /**
     * A new adapter is built on every call from each cart item's preview, in cart order, so the
     * pager always matches the current cart list.
     */
    private void reInitializePagerPreview() {

        List<String> bitmapList = new ArrayList<>();

        List<MDCart.MDCartItem> cartItems = m_list_cartitems;

        for (int i = 0; i < cartItems.size(); i++) {
            bitmapList.add(cartItems.get(i).getPreview());
        }

        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(bitmapList));
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0x00FF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {

        // Keeps the cart's list itself as m_list_cartitems. initPageView and
        // reInitializePagerPreview read its size and previews from there.
        m_list_cartitems = MDCart.getInstance().getItems();

        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {

        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = skuInfos.get(0);

        int choiceQuantity = Integer.parseInt(m_choose_quantity.getText().toString());

        // A quantity of zero stores nothing and leaves isAddOrder unchanged. The no-thanks state
        // is still refreshed and the listener is still registered.
        if (choiceQuantity > 0) {
            // Uses slot 0, which initOverlayControls fills. The mask helper of its touch view is
            // stored with the quantity under the first SKU's key.
            ImageTouchView imageTouchView = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);

            cartItem.setPCUCountAndEditInfo(skuInfo.getKey(), choiceQuantity, imageTouchView.getMaskHelper());

            isAddOrder = true;
            updateAddToOrderButton();
        }

        this.updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);

        return true;
    }

    @Override
    public void doRemoveOrder() {

        // Falls back to the cart item held by the upsell manager when this fragment has none of
        // its own.
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }

        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = skuInfos.get(0);

        if (skuInfo != null) {

            cartItem.deletePCUCountAndEditInfo(skuInfo.getKey());
        }

        // The remaining steps run after the delete and also when skuInfo is null, so the screen
        // always returns to its not-added state.
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton() {

        // Sums the quantities of all SKUs for the selected item. For example, 2 and 0 give 2,
        // which enables checkout; with no selected item the total stays 0.
        int totalCount = 0;
        MDCart.MDCartItem cartItem = selectedCartItem;

        if (cartItem != null) {

            for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
                totalCount += cartItem.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }


        // A positive total only makes the text visible and keeps its current wording. A zero total
        // also resets the text to no-thanks, which sends the next tap to the refuse path.
        if (totalCount > 0)//수량 존재
        {
            m_txt_nothanks.setVisibility(View.VISIBLE);

            iUpsellAddAndRemoveListener.checkoutEnable(true);

        } else//수량 되지 않아서
        {
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);

            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {

        // Both branches set the same five views to opposite states.
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);

            // The try catches the NullPointerException thrown when addImageLayout or its slot 0
            // has not been filled by initOverlayControls yet. The exception is printed, and the
            // other four views are already updated.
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

    /**
     * The plate screen has no overlay update or warning buttons, so this method and the next one
     * do nothing.
     */
    @Override
    public void updateCurrentOverlay(boolean updateBackgroundHiddenState) {

    }

    @Override
    public void resetWarningButtons(ViewGroup overlayLayoutView, PhotoFrameTemplate currentTemplate) {

    }

    @Override
    public void initOverlayControls(final ViewGroup containerView, PhotoFrameTemplate currentTemplate, int offsetH, int offsetV, int addImageLayoutIndex) {

        // Returns before any view lookup when there is no container.
        if (containerView == null)
            return;

        final ViewGroup box = (ViewGroup) containerView.findViewById(R.id.select_size_box);
        final ProgressBar loadingProgressBar = (ProgressBar) containerView.findViewById(R.id.loading);
        final FrameLayout temp_bg_frame = (FrameLayout) box.findViewById(R.id.temp_bg_frame);

        //reset temp_bg_frame
        int maxWidth, maxHeight;
        // Both offsets are taken twice from each dimension. For example, a 1000x700 container with
        // offsetH 10 and offsetV 40 leaves 900x600.
        maxWidth = containerView.getMeasuredWidth() - 2 * offsetH - 2 * offsetV;
        maxHeight = containerView.getMeasuredHeight() - 2 * offsetH - 2 * offsetV;

        float backgroundRealWidthPoint = currentTemplate.originalWidth;
        float backgroundRealHeightPoint = currentTemplate.originalHeight;

        float displayBackgroundWidth, displayBackgroundHeight;//背景图显示总尺寸

        // Both branches start at full width and shrink to fit the height. The second branch tests
        // the same overflow in cross-multiplied form. For example, max 900x600 with a 1000x1500
        // template gives height 1350, which is too tall, so the result is 600 high and 400 wide.
        if (backgroundRealWidthPoint > backgroundRealHeightPoint) {
            displayBackgroundWidth = maxWidth;
            displayBackgroundHeight = displayBackgroundWidth * backgroundRealHeightPoint / backgroundRealWidthPoint;

            if (displayBackgroundHeight > maxHeight) {
                displayBackgroundHeight = maxHeight;
                displayBackgroundWidth = displayBackgroundHeight * backgroundRealWidthPoint / backgroundRealHeightPoint;
            }
        } else {
            displayBackgroundWidth = maxWidth;
            displayBackgroundHeight = displayBackgroundWidth * backgroundRealHeightPoint / backgroundRealWidthPoint;

            if (displayBackgroundWidth * backgroundRealHeightPoint > maxHeight * backgroundRealWidthPoint) {
                displayBackgroundHeight = maxHeight;
                displayBackgroundWidth = displayBackgroundHeight * backgroundRealWidthPoint / backgroundRealHeightPoint;
            }
        }

        // clear old CustomPhotoView
        for (int i = 0; i < temp_bg_frame.getChildCount(); i++) {
            View childView = temp_bg_frame.getChildAt(i);

            if (childView.getClass().equals(CustomPhotoView.class)) {
                temp_bg_frame.removeView(childView);
                break;
            }
        }

        // set overlay layout params
        final FrameLayout.LayoutParams boxParams = (FrameLayout.LayoutParams) box.getLayoutParams();
        // The box is the fitted background plus offsetV on each side; offsetH is not added.
        boxParams.width = (int) (2 * offsetV + displayBackgroundWidth);
        boxParams.height = (int) (2 * offsetV + displayBackgroundHeight);
        box.setLayoutParams(boxParams);

        //end reset temp_bg_frame

        //build_tshirt
        float drawableScale = displayBackgroundWidth / currentTemplate.originalWidth;
        ImageView img_from_web = (ImageView) containerView.findViewById(R.id.select_size_tshirt_bg);

        // The box stays hidden with the spinner showing until the overlay bitmap arrives. A null
        // bitmap leaves it that way.
        box.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);

        // init addImageLayout
        if (addImageLayout == null)
            addImageLayout = new LinearLayout[1];

        // load image
        String urlStr = currentTemplate.overlayUrl;
        MDResourceHelper.OnImageLoadedListener loadingListener = new MDResourceHelper.OnImageLoadedListener() {

            @Override
            public void onLoadingCompleted(String s, View view, Bitmap bitmap) {

                if (bitmap != null) {
                    box.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }
        };

        MDResourceHelper.getInstance().loadImage(urlStr, img_from_web, loadingListener);
        img_from_web.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RectF originRect = currentTemplate.originalDrawableRect;
        float paddingScale = drawableScale;
        int offsetHLeft = 0;
        int offsetHTop = 0;

        // Scales the template's drawable rect into the photo area's size and margins. For example,
        // left 100, top 200 and size 500x600 at scale 0.4 give a 200x240 area at margins 40 and
        // 80. The zero offsets and the +0 and -0 terms leave the values unchanged.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (paddingScale * originRect.width() + 0), (int) (paddingScale * originRect.height() + 0));
        lp.leftMargin = (int) (offsetHLeft + paddingScale * originRect.left - 0);
        lp.topMargin = (int) (offsetHTop + paddingScale * originRect.top - 0);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        //endbuild_tshirt

        temp_bg_frame.setVisibility(View.GONE);

        final ImageTouchView imageTouchView = (ImageTouchView) containerView.findViewById(R.id.select_size_tshirt_add_image);
        imageTouchView.setVisibility(View.VISIBLE);

        // addImageLayout has a single slot, which holds page 0; the other pages stop here.
        if (addImageLayoutIndex != 0) {
            return;
        }
        // Assumes the touch view's parent is a LinearLayout. That parent becomes the slot that
        // doAddOrder and updateAddToOrderButton read later.
        addImageLayout[addImageLayoutIndex] = (LinearLayout) imageTouchView.getParent();
        addImageLayout[addImageLayoutIndex].setVisibility(View.VISIBLE);
        addImageLayout[addImageLayoutIndex].setLayoutParams(lp);

        // With a cart item already selected the slot is locked against picking another photo;
        // otherwise it accepts taps.
        if (selectedCartItem != null) {
            addImageLayout[addImageLayoutIndex].setEnabled(false);
            addImageLayout[addImageLayoutIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);

        } else {
            addImageLayout[addImageLayoutIndex].setEnabled(true);
            addImageLayout[addImageLayoutIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        // Always true at this point, because every other index returned above.
        if (addImageLayoutIndex == 0) {

            // With no selected cart item, the add-photo background is shown and the touch view is
            // hidden. A tap opens a single-choice picker, which receives lp so the picked photo
            // can be placed in the computed area.
            if (selectedCartItem == null) {
                LinearLayout layout = (LinearLayout) imageTouchView.getParent();
                layout.setBackgroundColor(Color.TRANSPARENT);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);

                View txt_add_image = layout.findViewById(R.id.txt_add_image);

                txt_add_image.setVisibility(View.GONE);
                imageTouchView.setVisibility(View.GONE);

                final View select_size_add_photo_bg = containerView.findViewById(R.id.select_size_add_photo_bg);
                select_size_add_photo_bg.setVisibility(View.VISIBLE);
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, containerView, imageTouchView, lp);
                    }
                });
                View textView = containerView.findViewById(R.id.txt_add_image);
                textView.setVisibility(View.GONE);

            } else {
                // Otherwise the selected photo is loaded with editing left on, using the second
                // spinner as its loading indicator.
                ProgressBar imageLoadingProgressBar = (ProgressBar) containerView.findViewById(R.id.loading2);

                //display selected photo
                boolean disableEdit = false;
                loadingSelectedPhoto(containerView, imageTouchView, imageLoadingProgressBar, lp, disableEdit);
            }
        }
    }

    /**
     * Builds the size key from the SKU's width and height strings; Float.valueOf throws if either
     * one is not a number. For example, "8.5" by "8.5" gives area 72 (72.25 truncated) and rounded
     * sides 9 by 9. The edit info then maps the bitmap into the layout size, and gestures are
     * turned off after configuration.
     */
    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo sku, Bitmap bitmap, ViewGroup imageLayout, ViewGroup.LayoutParams lp, ImageTouchView imageView, boolean disableEdit) {
        // update size info
        MDSizeTypesHelper.SizeTypeDescription desc = MDSizeTypesHelper.createSizeDescription("PlateSize", (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())), Math.round(Float.valueOf(sku.getSizeWidth())), Math.round(Float.valueOf(sku.getSizeHeight())), Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()), 105);
        MDPhotoEditHelper helper = selectedCartItem.initEditInfo_PCU(desc.SizeTypeMainKey, new SizeF(desc.SizeTypeWidth, desc.SizeTypeHeight), new SizeF(lp.width, lp.height), new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);

        configureImageView(imageView, helper, imageLayout, lp);
        imageView.enableGesture(false);


    }

    /**
     * Removal is deferred to onResume through needRemoveOrder instead of being done inside the
     * callback.
     */
    @Override
    public void cleanSelectedUpsellItem() {
        needRemoveOrder = true;
    }

    /**
     * Ignores the call. This fragment sends checkout state out through iUpsellAddAndRemoveListener
     * instead.
     */
    @Override
    public void checkoutEnable(boolean enable) {
    }
}
