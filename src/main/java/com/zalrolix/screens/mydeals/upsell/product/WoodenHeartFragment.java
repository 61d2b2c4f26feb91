/*
 * Runs an upsell screen for one heart-shaped product, with a banner, a pager of cart-item
 * previews, a framed photo slot, a quantity picker and add or "no thanks" controls. onCreateView
 * picks the SKU to show: on entry from My Deals it uses the first stored upsell key of the
 * existing cart item, otherwise the manager's default key. It then starts loading the banner, and
 * every banner outcome ends by building the preview pager. initOverlayControls sizes the template
 * overlay and the photo slot, and displayPhoto attaches edit info once a photo is chosen.
 * doAddOrder and doRemoveOrder write or delete the quantity for the SKU key on the selected cart
 * item and resync the controls through isAddOrder, while cleanSelectedUpsellItem only sets a flag
 * so that removal happens on the next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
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
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WoodenHeartFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private LinearLayout chooseQuantityLayout;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;
    private Button m_btn_addtoorder; //add to order
    private TextView m_txt_nothanks;
    private ImageView m_banner;
    protected RelativeLayout mBannerLayout;

    /**
     * True once this screen's SKU has been written to the selected cart item; while true,
     * updateAddToOrderButton disables the add button, quantity controls and photo slot, and
     * isEnableButton leaves them alone.
     */
    private boolean isAddOrder = false;
    /**
     * SKUs of the manager's current product; entry 0 is the fallback SKU, and
     * updateNothanksContinueButton sums stored quantities over all of their keys.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    /**
     * Set by cleanSelectedUpsellItem and consumed in onResume, so the removal is put off until the
     * fragment resumes.
     */
    private boolean needRemoveOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isEnableButton();

        // Clearing the flag after the removal stops it from running again on a later resume;
        // doRemoveOrder also resets isAddOrder and re-enables the controls.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_woodenheart, null);
        m_rootView.setBackgroundColor(Color.WHITE);

        // On failed validation the activity is finished and the bare root is returned before any
        // view lookup, so the view fields and listeners stay null.
        boolean isProductValid = checkProductValidation();
        if (!isProductValid) {
            if (getActivity() != null) {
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
        initLiveBanner();
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        // The product must have at least one SKU, because get(0) throws on an empty list; this
        // entry stays selected unless a key match below replaces it.
        m_frameSKU = skuInfos.get(0);
        String defKey = null;

        //从My Deals进入时，选择已有的upsell item
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WOODENHEART) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WOODENHEART).size() > 0) {
            // The first upsell item of this type becomes the selection, its first stored key picks
            // the SKU, the quantity field shows its stored count, and isAddOrder set to true locks
            // the add controls.
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WOODENHEART).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            defKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.WOODENHEART).get(0);
            m_choose_quantity.setText(selectedCartItem.getFrameUpsellQuantity(defKey)+"");
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            defKey = MDUpsellManager.getInstance().getDefKey();
        }


        //获取包含默认有key的SKU
        for (MDProductFactory.MDSKUInfo mdskuInfo : skuInfos) {
            // Only an exact key match replaces the fallback; a null, empty or unmatched defKey
            // leaves skuInfos.get(0), and if several SKUs share the key, the last one wins.
            if (defKey != null && !defKey.isEmpty() && defKey.equals(mdskuInfo.getKey())) {
                m_frameSKU = mdskuInfo;
            }
        }


        // The dialog starts from the field's current number, so that text must parse as an
        // integer; the chosen count only goes back into the field, and the cart changes only when
        // Add is pressed.
        chooseQuantityLayout.setOnClickListener(view -> {
            SizeAndCountPickerDialog fragment = new SizeAndCountPickerDialog();
            fragment.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                @Override
                public void onResult(int count, String sizeTypeKeyOrnament) {
                    m_choose_quantity.setText(count+"");
                }

            });
            Bundle arguments = new Bundle();
            arguments.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
            arguments.putString("type", "count");
            fragment.setArguments(arguments);
            fragment.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
            fragment.show(getFragmentManager(), "SizeAndCountPickerDialog");

        });

        // With the quantity row hidden, doAddOrder falls back to a quantity of 1, because it reads
        // the field only while the row is visible.
        if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            chooseQuantityLayout.setVisibility(View.GONE);
        } else {
            chooseQuantityLayout.setVisibility(View.VISIBLE);
        }

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(view -> {

            // The link's text decides its role: with TXT_NO_THANKS it shows the cancel dialog when
            // a cart item is selected and refuses the upsell otherwise, and with any other text it
            // acts as a remove action.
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

        });

        m_btn_addtoorder.setOnClickListener(view -> {
            // doAddOrder always returns true, so GotoNext is requested after every tap, even when
            // a quantity of 0 wrote nothing.
            doAddOrder();
            if (getActivity() instanceof IBaseUpsell){
                ((IBaseUpsell) getActivity()).GotoNext();
            }
        });

        return m_rootView;
    }

    /**
     * Acts only while nothing has been added, and enables the quantity controls and add button
     * exactly when a cart item is selected; the null check covers the early return in
     * onCreateView, where no views were looked up.
     */
    private void isEnableButton(){
        if (!isAddOrder && m_btn_addtoorder != null) {
            m_choose_quantity.setEnabled(selectedCartItem == null ? false : true);
            m_choose_quantity_text.setEnabled(selectedCartItem == null ? false : true);
            chooseQuantityLayout.setEnabled(selectedCartItem == null ? false : true);
            m_btn_addtoorder.setEnabled(selectedCartItem == null ? false : true);
        }
    }

    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String jsonUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(jsonUrl)) {
            // An image URL is shown directly, and any other non-empty URL is fetched as JSON for a
            // live banner; every branch, failures included, ends in initPageView, so the pager is
            // built only after the banner settles.
            if (jsonUrl.endsWith("jpg") || jsonUrl.endsWith("jpeg") || jsonUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(jsonUrl, m_banner, (url, view, loadedImage) -> {
                    RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null && getActivity() != null) {
                        bannerLayoutParams.width = CommonUtils.getScreenWidth(getActivity());
                        // Height keeps the image's aspect ratio at full screen width, multiplying
                        // before the integer divide; for example, a 1080-pixel screen and a
                        // 750x300 image give 1080*300/750 = 432.
                        bannerLayoutParams.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                    }
                    // With no bitmap or a detached activity, the old layout params are applied
                    // again unchanged, and the pager is still built.
                    view.setLayoutParams(bannerLayoutParams);
                    ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                    initPageView();
                });
            } else {
                ApiStores apiStores = ApiClient.getService(ApiStores.class);
                ApiClient.request(apiStores.getJSONFromUrl(jsonUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The live banner is added only while the fragment has a context, and it
                        // replaces the static image only when the response carries a "value"
                        // object.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams liveParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView mBandView = new LiveBannerView(getContext());
                            if(jsonObject != null) {
                                JSONObject jsonValue = jsonObject.optJSONObject("value");
                                if (jsonValue != null) {
                                    m_banner.setVisibility(View.GONE);
                                    mBandView.updateBannerTitle(jsonValue);
                                    mBandView.setLayoutParams(liveParams);
                                    mBannerLayout.addView(mBandView);
                                }
                            }
                        }
                        initPageView();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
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
        // The page index is reset to 0 when it points past the current number of cart items, so
        // the pager is never asked for a missing page.
        if(currentItem >= m_list_cartitems.size()) {
            this.setCurrentItem(0);
        }
        this.reInitializePagerPreview();
    }

    /**
     * Builds one preview string per cart item in cart order, so the pager page index matches the
     * cart index.
     */
    private void reInitializePagerPreview() {
        List<String> previewList = new ArrayList();
        List<MDCart.MDCartItem> list = m_list_cartitems;
        for (int i = 0; i < list.size(); i++) {
            previewList.add(list.get(i).getPreview());
        }
        pagerPreview.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(previewList));
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0xff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }


    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // Keeps the cart's item list in m_list_cartitems, which initPageView and
        // reInitializePagerPreview read later.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {
        MDCart.MDCartItem mdCartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;

        // The default of 1 applies when the quantity row is hidden.
        int quantity = 1;

        if (chooseQuantityLayout.getVisibility() == View.VISIBLE)
            quantity = Integer.parseInt(m_choose_quantity.getText().toString());

        // A quantity of 0 or less writes nothing and leaves isAddOrder unchanged, but the link
        // state is still refreshed and the listener is still registered.
        if (quantity > 0) {
            // Needs addImageLayout[0] from initOverlayControls and a selected cart item; the
            // quantity and the slot's mask helper are stored under the SKU key.
            ImageTouchView addImageView = addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            mdCartItem.setPCUCountAndEditInfo(skuInfo.getKey(), quantity, addImageView.getMaskHelper());

            isAddOrder = true;
            updateAddToOrderButton();
        }

        updateNothanksContinueButton();
        // Registers this fragment with the manager; doRemoveOrder clears the registration again.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);

        return true;
    }

    @Override
    public void doRemoveOrder() {
        // Falls back to the manager's selected item when this fragment holds none, such as after a
        // deferred removal.
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem mdCartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        // Without a SKU, no cart entry is deleted, but the flag, controls and listener are still
        // reset.
        if(skuInfo != null) {
            mdCartItem.deletePCUCountAndEditInfo(skuInfo.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }


    @Override
    public void updateCurrentOverlay(boolean isActive) {

    }

    @Override
    public void resetWarningButtons(ViewGroup frontView, PhotoFrameTemplate templat) {

    }


    @Override
    public void updateNothanksContinueButton() {
        // Sums stored quantities over every SKU key of this product; for example, key A = 2 and
        // key B = 0 give 2, while no selected item gives 0.
        MDCart.MDCartItem mdCartItem = this.selectedCartItem;
        int count = 0;
        if (mdCartItem != null) {
            for(MDProductFactory.MDSKUInfo info : skuInfos) {
                count += mdCartItem.getFrameUpsellQuantity(info.getKey());
            }
        }

        // A positive total enables checkout; a total of 0 restores the TXT_NO_THANKS text, which
        // turns the link back into refuse/cancel, and disables checkout.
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
    public void updateAddToOrderButton() {
        // Sets every control to the opposite of isAddOrder; the photo-slot calls sit in try blocks
        // because addImageLayout or its first entry may not be set yet.
        MDCart.MDCartItem mdCartItem = selectedCartItem;
        final boolean hasOrder = isAddOrder;
        if (hasOrder == false) {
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
    public void initOverlayControls(ViewGroup frontView, PhotoFrameTemplate bgTemplate, int padding, int topPadding, int index) {
        // Fits the template into the parent area minus padding and topPadding on both sides of
        // each axis, then uses the returned ratio for every size and margin below.
        ViewGroup parent = frontView;
        if (parent == null) return;
        ViewGroup selectSizeLayout = (ViewGroup) parent.findViewById(R.id.select_size_box);
        ProgressBar loadingProgress = (ProgressBar) parent.findViewById(R.id.loading);
        FrameLayout bgFrame = (FrameLayout) selectSizeLayout.findViewById(R.id.temp_bg_frame);
        //设置view的尺寸，以适应模板的比例
        int screenWidth = parent.getMeasuredWidth();
        // Height loses both paddings twice over, and the width passed on the next line loses the
        // same amounts.
        int screenHeight = parent.getMeasuredHeight() - padding * 2 - topPadding * 2;
        float templateWidth = bgTemplate.originalWidth;
        float templateHeigh = bgTemplate.originalHeight;
        float iPhoneViewScaleRatio = CommonUtils.getScaleForFitCenter(screenWidth - padding * 2 - topPadding * 2, screenHeight, (int) (templateWidth), (int) (templateHeigh));
        float imageWidthInScreen = templateWidth * iPhoneViewScaleRatio;
        float imageHeightInScreen = templateHeigh * iPhoneViewScaleRatio;

        //清掉多余的部分
        for (int i = 0; i < bgFrame.getChildCount(); i++) {
            View child = bgFrame.getChildAt(i);
            Class<?> childClass = child.getClass();
            Class<?> targetClass = CustomPhotoView.class;
            // Only the first child whose class is exactly CustomPhotoView is removed, since
            // subclasses fail the equals check, and the loop stops there.
            if (childClass.equals(targetClass)) {
                bgFrame.removeView(child);
                break;
            }
        }

        FrameLayout.LayoutParams selectSizeBoxParams = (FrameLayout.LayoutParams) selectSizeLayout.getLayoutParams();
        // The box is the scaled template plus topPadding on each side; for example, a 1000x800
        // template with ratio 0.5 and topPadding 10 gives 520x420.
        selectSizeBoxParams.width = (int) (imageWidthInScreen + topPadding * 2);
        selectSizeBoxParams.height = (int) (imageHeightInScreen + topPadding * 2);
        selectSizeLayout.setLayoutParams(selectSizeBoxParams);


        ImageView imageView = (ImageView) parent.findViewById(R.id.select_size_tshirt_bg);
        // The box stays hidden behind the spinner until the overlay bitmap arrives; if loading
        // yields no bitmap, it stays hidden.
        selectSizeLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        // A single slot is enough because only index 0 is ever stored; calls with any other index
        // return before the store.
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1];
        }

        String overlayUrl = bgTemplate.overlayUrl;
        MDResourceHelper.getInstance().loadImage(overlayUrl, imageView, (url, view, loadedImage) -> {
            Matrix imageViewMatrix = new Matrix();

            if (loadedImage != null) {
                // Stretches the bitmap onto the box on each axis separately; for example, a
                // 1040x840 bitmap in a 520x420 box scales by 0.5 and 0.5.
                imageViewMatrix.postScale(selectSizeBoxParams.width * 1.0f / loadedImage.getWidth(), selectSizeBoxParams.height * 1.0f / loadedImage.getHeight());
                selectSizeLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }
            imageView.setImageMatrix(imageViewMatrix);
        });


        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        bgFrame.setVisibility(View.GONE);

        ImageTouchView addImageView = parent.findViewById(R.id.select_size_tshirt_add_image);
        addImageView.setVisibility(View.VISIBLE);
        float safeWidth = (float) m_frameSKU.getSafe_area_rectangle_w();
        float safeHeight = (float) m_frameSKU.getSafe_area_rectangle_h();
        // The safe-area offsets are doubled before use, while the width and height are used as
        // given.
        float safeX = (float) (m_frameSKU.getSafe_area_rectangle_x() * 2.0);
        float safeY = (float) (m_frameSKU.getSafe_area_rectangle_y() * 2.0);

        //swap the safe area when its orientation differs from the drawable rect
        if ((bgTemplate.originalDrawableRect.width() > bgTemplate.originalDrawableRect.height() && safeWidth < safeHeight) || (bgTemplate.originalDrawableRect.width() < bgTemplate.originalDrawableRect.height() && safeWidth > safeHeight)) {
            float temp = safeWidth;
            safeWidth = safeHeight;
            safeHeight = temp;
            temp = safeX;
            safeX = safeY;
            safeY = temp;
        }

        // The extra size is the offset scaled by the drawable-to-safe ratio, minus 5, and a zero
        // safe size gives 0; for example, width 400, safe width 200 and raw x 10 give 400/200*20-5
        // = 35, a slot width of 435*ratio and a left margin of (left-17.5)*ratio.
        float extraW = safeWidth == 0 ? 0 : (bgTemplate.originalDrawableRect.width() / safeWidth * safeX) - 5;
        float extraH = safeHeight == 0 ? 0 : (bgTemplate.originalDrawableRect.height() / safeHeight * safeY) - 5;
        FrameLayout.LayoutParams addImageLayoutParams = new FrameLayout.LayoutParams((int) ((bgTemplate.originalDrawableRect.width() + extraW) * iPhoneViewScaleRatio), (int) ((bgTemplate.originalDrawableRect.height() + extraH) * iPhoneViewScaleRatio));
        addImageLayoutParams.leftMargin = (int) ((bgTemplate.originalDrawableRect.left - (extraW / 2)) * iPhoneViewScaleRatio);
        addImageLayoutParams.topMargin = (int) ((bgTemplate.originalDrawableRect.top - (extraH / 2)) * iPhoneViewScaleRatio);
        addImageView.setVisibility(View.VISIBLE);
        // The source rect is the bare drawable rect at screen scale, without the extra margin, and
        // the destination margins are the template margins scaled by the same ratio.
        addImageView.setSrcRect(new RectF(0, 0, bgTemplate.originalDrawableRect.width() * iPhoneViewScaleRatio, bgTemplate.originalDrawableRect.height() * iPhoneViewScaleRatio));
        float[] dstMargins = new float[bgTemplate.originalMargins.length];
        for (int i = 0; i < bgTemplate.originalMargins.length; i++) dstMargins[i] = bgTemplate.originalMargins[i] * iPhoneViewScaleRatio;
        addImageView.setDstMargins(dstMargins);
        if (index != 0) {
            return;
        }
        addImageLayout[index] = (LinearLayout) addImageView.getParent();
        addImageLayout[index].setVisibility(View.VISIBLE);
        addImageLayout[index].setLayoutParams(addImageLayoutParams);
        // In the US locale the slot is tilted by -4.58 degrees around its top-left corner.
        if (LocationManager.isUS()) {
            addImageLayout[index].setPivotX(0);
            addImageLayout[index].setPivotY(0);
            addImageLayout[index].setRotation(-4.58f);
        }

        //taking care of selected
        if (selectedCartItem != null) {
            addImageLayout[index].setEnabled(false);
            addImageLayout[index].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[index].setEnabled(true);
            addImageLayout[index].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }
        // Without a selected item the slot shows the add-photo art and opens a single-choice
        // picker on tap; otherwise the stored photo is loaded behind the second spinner.
        if (index == 0) {
            if (selectedCartItem == null) {
                LinearLayout p = (LinearLayout) addImageView.getParent();
                p.setBackgroundColor(Color.TRANSPARENT);

                addImageView.setImageResource(R.drawable.pcu_add_photo_ornament);
                p.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                ((TextView) p.findViewById(R.id.txt_add_image)).setText("");

                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(view -> {
                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, frontView, addImageView, addImageLayoutParams);
                });
                parent.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                ProgressBar loadingProgressYellow = (ProgressBar) parent.findViewById(R.id.loading2);
                loadingSelectedPhoto(parent, addImageView, loadingProgressYellow, addImageLayoutParams, false);
            }
        }

    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup imageLayout, ViewGroup.LayoutParams layoutParams, ImageTouchView addImageView, boolean enableSkew) {
        // Size values come from the SKU's width and height strings; for example, "8" and "6" give
        // an area of 48, rounded sides 8 and 6, and the raw floats.
        MDSizeTypesHelper.SizeTypeDescription sizeDescription = MDSizeTypesHelper.createSizeDescription("OrnamentSize",
                (int)(StringUtil.stringToFloat(skuInfo.getSizeWidth())*StringUtil.stringToFloat(skuInfo.getSizeHeight())),
                Math.round(StringUtil.stringToFloat(skuInfo.getSizeWidth())),
                Math.round(StringUtil.stringToFloat(skuInfo.getSizeHeight())),
                StringUtil.stringToFloat(skuInfo.getSizeWidth()),
                StringUtil.stringToFloat(skuInfo.getSizeHeight()), 300);

        // Needs a selected cart item, and its edit info is initialized from the SKU size, the
        // slot's layout size and the bitmap's pixel size.
        MDPhotoEditHelper mdPhotoEditHelper = selectedCartItem.initEditInfo_PCU(sizeDescription.SizeTypeMainKey, new SizeF(sizeDescription.SizeTypeWidth, sizeDescription.SizeTypeHeight), new SizeF(layoutParams.width, layoutParams.height), new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);
        addImageView.enableSkewMode(true);
        configureImageView(addImageView, mdPhotoEditHelper, imageLayout, layoutParams);
        ViewGroup viewGroup = imageLayout.findViewById(R.id.select_size_box);
        // The touch area is widened to the surrounding select_size_box so the photo can be dragged
        // from anywhere in the box.
        enlargeTouchArea(viewGroup, addImageView);
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only the flag is set here; the cart change and control reset happen in onResume through
        // doRemoveOrder.
        needRemoveOrder = true;
    }

    @Override
    public void checkoutEnable(boolean enable) {

    }
}
