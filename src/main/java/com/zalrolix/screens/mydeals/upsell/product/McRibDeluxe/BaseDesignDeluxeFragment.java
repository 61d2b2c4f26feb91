/*
 * Drives a single-photo upsell design screen. It inflates a subclass layout, picks the frame SKU,
 * optionally shows a banner, fills a ViewPager with the cart items' previews, and sizes a frame
 * overlay holding the chosen photo. Control runs from onCreateView to initPageView, either after
 * the banner is handled or after the first layout pass; the overlay is then built by
 * initOverlayControls, rebuilt by updateCurrentOverlay, updateCurrentOverlay_OnlyFrame and
 * doRotateOverlay. State is shared through the McRibDeluxeDataHelper singleton (current SKU, edit
 * info, last quantity per key) and MDUpsellManager (selected cart item, product info). doAddOrder
 * and doRemoveOrder write quantity and edit info into the selected cart item and toggle the locked
 * state of the controls.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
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
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply the layout, the gotoNext action and an optional staggered list. The instanceof
 * checks split setup between McRibDeluxeFragment, which picks the SKU and loads the banner, and
 * DeluxeSizeFragment or DeluxeDepthFragment, which reuse the SKU stored in the helper.
 */
public abstract class BaseDesignDeluxeFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener{
    private final static String TAG = BaseDesignDeluxeFragment.class.getSimpleName();
    /**
     * Multiplied into the overlay scale by getOverlayScaleBySKU; any size other than these three
     * gets a factor of 1.
     */
    protected static final float SIZE_SCALE_9_12 = 0.9F;
    protected static final float SIZE_SCALE_12_16 = 0.95F;
    protected static final float SIZE_SCALE_18_24 = 1F;


    protected LinearLayout chooseQuantityLayout;
    protected TextView m_choose_quantity ;
    protected TextView m_choose_quantity_text ;
    protected List<MDProductFactory.MDSKUInfo> skuInfos;
    protected Button m_btn_addtoorder ;
    protected TextView m_txt_nothanks ;
    protected ImageView m_banner;
    protected LinearLayout linearLayoutRecyClerViewContainer;
    /**
     * Frame size used to rebuild the overlay template; null means orientation comes from the cart
     * item. It is set from the edit info in displayPhoto, swapped in place by doRotateOverlay and
     * cleared when displayPhoto gets noSpace.
     */
    protected SizeF rotateSize;
    /**
     * Not assigned in this class; isEnableButton touches it only when a subclass has set it.
     */
    protected LinearLayout rotateLayout;
    /**
     * True once the current SKU is in the cart item. updateAddToOrderButton then locks the
     * quantity and photo controls, and isEnableButton leaves them alone.
     */
    protected boolean isAddOrder = false;

    protected boolean needRemoveOrder = false;
    @Override
    protected int PPI() {
        return 150;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before validation so a view can be returned even when the activity is being
        // finished.
        m_rootView = inflater.inflate(getDefaultContentViewResId(), container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        // On an invalid product the host activity is finished and the bare root is returned, so
        // none of the view fields below are bound.
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        chooseQuantityLayout = m_rootView.findViewById( R.id.choose_quantity_layout ) ;
        pagerPreview = (ViewPager)m_rootView.findViewById( R.id.pager );
        m_choose_quantity = ((TextView)m_rootView.findViewById( R.id.choose_quantity )) ;
        m_choose_quantity_text =((TextView)m_rootView.findViewById( R.id.choose_quantity_text )) ;
        m_btn_addtoorder = (Button) m_rootView.findViewById( R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById( R.id.txt_nothanks);
        m_banner = (ImageView) m_rootView.findViewById( R.id.image_banner);
        linearLayoutRecyClerViewContainer = m_rootView.findViewById(R.id.LinearLayout_recyclerview_container);
        // The staggered list is optional and is added only when the subclass returns one.
        if (getStaggeredRecyclerView() != null) {
            linearLayoutRecyClerViewContainer.addView(getStaggeredRecyclerView());
        }

         // Kept so updateNothanksContinueButton can sum the selected item's quantity over every
         // SKU of the product.
         skuInfos =  MDUpsellManager.getInstance().getProductInfo().getSkus();
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if(this instanceof McRibDeluxeFragment){
            String defKey=null;
            // Coming from my deals with an existing CANVAS_SHIP upsell item resumes it. The first
            // such item becomes the selected item, its first frame upsell key becomes the default
            // SKU, its quantity is shown, and the screen starts in the added state.
            if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP).size() > 0) {
                selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP).get(0);
                MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
                String defKeyTemp = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.CANVAS_SHIP).get(0);
                m_choose_quantity.setText(selectedCartItem.getFrameUpsellQuantity(defKeyTemp)+"");
                isAddOrder=true;
                defKey=defKeyTemp;
                updateAddToOrderButton();
                updateNothanksContinueButton();
            }else {
                defKey=MDUpsellManager.getInstance().getDefKey();
            }

             // Falls back to the first SKU when no key matches, so skuInfos must not be empty.
             m_frameSKU=skuInfos.get(0);
             for(MDProductFactory.MDSKUInfo mdskuInfo:skuInfos){
                 //如果有默认sku 根据key设置初始位置显示
                 if(defKey!=null&&!defKey.isEmpty()&&defKey.equals(mdskuInfo.getKey())){
                     m_frameSKU=mdskuInfo;
                     break;
                 }
             }
            // Stored so the size and depth screens pick up the same SKU in their branch below and
            // in onHiddenChanged.
            McRibDeluxeDataHelper.getInstance().setCurrentSkuInfo(m_frameSKU);

            initBannerTopMargin(productInfo, m_banner);
            final String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();

            // Image extensions load as a picture banner, any other URL is fetched as JSON for a
            // LiveBannerView, and an empty URL skips the banner. Every path, including a failed
            // request, ends in initPageView, so the pager is built once the banner is decided.
            if(!TextUtils.isEmpty(bannerUrl)) {
                if(bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                    MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, (imageUri, view, loadedImage) -> {
                        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            bannerParams.width = CommonUtils.getScreenWidth(getActivity());
                            // Keeps the image aspect ratio with integer math; for example, a
                            // screen 1080 wide and a 750x300 image give 1080*300/750 = 432.
                            bannerParams.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(bannerParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        initPageView();
                    });
                }else{
                    // The image banner is hidden because a LiveBannerView is added to the root
                    // instead.
                    m_banner.setVisibility(View.GONE);
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (getContext() != null) {
                                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                if (response != null) {
                                    JSONObject jsonObject = response.optJSONObject("value");
                                    if (jsonObject != null) {
                                        // Uses the "add_another" sub-object in that workflow and
                                        // "free" otherwise; when the sub-object is missing, the
                                        // whole "value" object is used.
                                        if (McRibDeluxeDataHelper.getInstance().isAddAnotherCanvasWorkflow()) {
                                            JSONObject jsonFree = jsonObject.optJSONObject("add_another");
                                            if (jsonFree != null) {
                                                jsonObject = jsonFree;
                                            }
                                        } else {
                                            JSONObject jsonFree = jsonObject.optJSONObject("free");
                                            if (jsonFree != null) {
                                                jsonObject = jsonFree;
                                            }
                                        }

                                        liveBannerView.updateBannerTitle(jsonObject);
                                        liveBannerView.setLayoutParams(bannerParams);
                                        ((ViewGroup) m_rootView).addView(liveBannerView);
                                    }
                                }
                            }
                            // Runs even with no context or an empty response, so the pager is
                            // still built.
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
            }else {

                initPageView();
            }

        }else if( this instanceof DeluxeSizeFragment || this instanceof DeluxeDepthFragment){
         // The follow-on screens reuse the SKU picked on the entry screen.
         m_frameSKU = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo();
            m_banner.setVisibility(View.GONE);

            // Waits for the first layout so the container's measured sizes are nonzero when the
            // overlay is sized. The listener removes itself first so initPageView runs once.
            m_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    m_rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    initPageView();
                }
            });
        }
        McRibDeluxeParam mcRibDeluxeParam = McRibDeluxeDataHelper.getInstance().getMcRibDeluxeParam();
        // In the deeplink flow for these params, the quantity picker is hidden but keeps its
        // space, and the button reads continue.
        if(mcRibDeluxeParam!=null && (mcRibDeluxeParam.isMcRib() || mcRibDeluxeParam.isMcRibDeluxe()) && MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) ){
            chooseQuantityLayout.setVisibility(View.INVISIBLE);
            m_btn_addtoorder.setText(R.string.TXT_BUTTON_CONTINUE);
        }

        m_txt_nothanks.setVisibility(View.INVISIBLE);
        // The button only calls gotoNext; each subclass decides what that does.
        m_btn_addtoorder.setOnClickListener( v -> {
            gotoNext();
        } );
        updateNothanksContinueButton();



        return m_rootView;

    }

    protected abstract int getDefaultContentViewResId();
    public abstract void gotoNext();
    @Override
    public void onResume() {
        super.onResume();
        // The selected item is re-read from the manager on every resume before control enablement
        // is refreshed.
        selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        isEnableButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
 public abstract StaggeredRecyclerViewContainer getStaggeredRecyclerView();
/**
 * Resets to page 0 when the remembered page is past the end of the cart list, for example after
 * items were removed.
 */
protected void initPageView() {
    if (currentItem >= m_list_cartitems.size())
        setCurrentItem(0);
    reInitializePagerPreview();

}

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // This is where m_list_cartitems is filled; initPageView and reInitializePagerPreview read
        // it.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    private void reInitializePagerPreview() {
        // One preview URL per cart item in cart order, so a pager index matches a cart index.
        List<String> list_imgurls = new ArrayList<>();
        List<MDCart.MDCartItem> data = m_list_cartitems;
        for (int i = 0; i < data.size(); i++) {
            MDCart.MDCartItem item = data.get(i);
            list_imgurls.add(item.getPreview());
        }

        pagerPreview.setAdapter( new MDBaseUpsellFragment.ImagePagerAdapter(list_imgurls) );
        pagerPreview.setCurrentItem(currentItem);

        pagerPreview.setBackgroundColor(0xff0000);

        pagerPreview.setBackgroundResource( R.drawable.empty);
    }

    @Override
    public boolean doAddOrder() {
        if(selectedCartItem==null)
            return false;
        MDCart.MDCartItem curCartItem = selectedCartItem;
        String key = m_frameSKU.getKey();
        int selectedQuantity = McRibDeluxeDataHelper.getInstance().getLastSkuQuantity(key);
        if(selectedQuantity<=0){

            int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
            selectedQuantity = quantity;
        }

        if(selectedQuantity>0) {
            // Reads the current crop from the image view's mask helper into the helper's edit
            // info. This needs addImageLayout[0], which only initOverlayControls at position 0
            // sets.
            ImageTouchView imageView = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            if(imageView.getMaskHelper()!=null)
                McRibDeluxeDataHelper.getInstance().setEditInfo(imageView.getMaskHelper().getRelativeMeta());
            curCartItem.setPCUCountAndEditInfo( key, selectedQuantity, McRibDeluxeDataHelper.getInstance().getEditInfo() );
            MDPhotoEditHelper.MDImageMeta mdImageMeta = McRibDeluxeDataHelper.getInstance().getEditInfo();
            // The stored meta records the current frame size, so the saved edit info carries the
            // orientation.
            if(mdImageMeta!=null) mdImageMeta.frameSize = rotateSize;
            curCartItem.setPCUCountAndEditInfo( key, selectedQuantity, McRibDeluxeDataHelper.getInstance().getEditInfo() );
            // Remembered per key so a later add for the same SKU reuses the quantity.
            McRibDeluxeDataHelper.getInstance().setLastSkuQuantity(key, selectedQuantity);
            isAddOrder = true;

            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // Registers this fragment with the manager; doRemoveOrder clears the registration with
        // null.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);

        return true;

    }

    @Override
    public void doRemoveOrder() {
        if(selectedCartItem==null){
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem curCartItem = selectedCartItem;
        if(m_frameSKU!=null)
            curCartItem.deletePCUCountAndEditInfo(m_frameSKU.getKey());
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void updateNothanksContinueButton(){
        int selectedQuantity = 0;
        MDCart.MDCartItem curCartItem = selectedCartItem;
        if( curCartItem != null ) {
            for(MDProductFactory.MDSKUInfo sku : skuInfos) {
                selectedQuantity += curCartItem.getFrameUpsellQuantity(sku.getKey());
            }
        }
        if(selectedQuantity>0){
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        }else{
            m_txt_nothanks.setText( getString(R.string.TXT_NO_THANKS) );
            m_txt_nothanks.setVisibility( View.VISIBLE );
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
        iUpsellAddAndRemoveListener.checkoutEnable(selectedCartItem!=null);
        m_txt_nothanks.setVisibility( View.INVISIBLE );
    }

    @Override
    public void checkoutEnable(boolean enable){
    }


    @Override
    public void cleanSelectedUpsellItem() {

    }

    @Override
    public void updateAddToOrderButton(){
        if( !isAddOrder ){
            m_btn_addtoorder.setEnabled( true );
            m_choose_quantity.setEnabled( true );
            m_choose_quantity_text.setEnabled( true );
            chooseQuantityLayout.setEnabled(true);
            try{
                addImageLayout[0].setEnabled( true );
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled( true );
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            m_btn_addtoorder.setEnabled( false );
            m_choose_quantity.setEnabled( false );
            m_choose_quantity_text.setEnabled( false );
            chooseQuantityLayout.setEnabled(false);
            try{
                addImageLayout[0].setEnabled( false );
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled( false );
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void resetWarningButtons(final ViewGroup container, PhotoFrameTemplate md_galleryFrameTemplate){

    }
    /**
     * When rotateSize is set, the passed template is replaced by one built from it; for example,
     * 16x20 gives area 320, width 16, height 20. The full build then runs with onlyFrame false.
     */
    @Override
    public void initOverlayControls(final ViewGroup container, PhotoFrameTemplate md_galleryFrameTemplate, int border_width, int padding_for_shadow, int position){
        PhotoFrameTemplate md_Template = md_galleryFrameTemplate;
        if(rotateSize!=null) {
            MDSizeTypesHelper.SizeTypeDescription size = MDSizeTypesHelper.createSizeDescription("1*1",(int)rotateSize.width*(int)rotateSize.height, (int)rotateSize.width,(int)rotateSize.height,(int)rotateSize.width,(int)rotateSize.height, 105);
            md_Template = PhotoFrameTemplate.createUpsellTemplate(null, size, MDUpsellManager.getInstance().getProductInfo().getType());
        }
        initOverlayControls(container, md_Template, border_width, padding_for_shadow, position, false);
    }
    /**
     * Sizes the frame box, loads the frame image and places the photo slot from the template's
     * drawable rect, all scaled by one factor. It is a no-op for a null container.
     */
    public void initOverlayControls(final ViewGroup container, PhotoFrameTemplate md_galleryFrameTemplate, int border_width, int padding_for_shadow, int position, boolean onlyFrame){
        if (container == null) {
            return;
        }
        PhotoFrameTemplate md_Template = md_galleryFrameTemplate;

        ViewGroup select_size_box = (ViewGroup) container.findViewById(R.id.select_size_box);
        final ProgressBar spinner = (ProgressBar) container.findViewById(R.id.loading);
        FrameLayout temp_bg_frame = (FrameLayout) select_size_box.findViewById(R.id.temp_bg_frame);
        // The space left after a border and a shadow padding on each side is fitted to the
        // template to get the base scale.
        int wrapper_wdith = container.getMeasuredWidth();
        int wrapper_height = container.getMeasuredHeight() - border_width * 2 - padding_for_shadow * 2;

        float template_width = md_Template.originalWidth;
        float template_height = md_Template.originalHeight;
        float center_scale = CommonUtils.getScaleForFitCenter(wrapper_wdith - border_width * 2 - padding_for_shadow * 2,
                wrapper_height,
                (int) template_width, (int) template_height);

        // Device-specific enlargement of the overlay
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
            if(this instanceof  McRibDeluxeFragment ){
                center_scale *= 1.2f;
            }else{
                center_scale *= 1.1f;
            }

        } else if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4){
            if(this instanceof  McRibDeluxeFragment ){
                center_scale *= 1.25f;
            }
        }else {
            if(this instanceof  McRibDeluxeFragment ){
                center_scale *= 1.3f;
            }else{
                center_scale *= 1.15f;
            }

        }

        center_scale *=  getOverlayScaleBySKU();

        float transform_width = template_width * center_scale;
        float transform_height = template_height * center_scale;

        // Removes only the first CustomPhotoView child, so repeated builds don't stack photo
        // views.
        for(int i=0;i<temp_bg_frame.getChildCount();i++){
            View view = temp_bg_frame.getChildAt(i);
            if(view.getClass().equals(CustomPhotoView.class)){
                temp_bg_frame.removeView(view);
                break;
            }
        }

        FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) select_size_box.getLayoutParams();
        // The box is the scaled template plus shadow on both sides; for example, a transformed
        // width of 540 with shadow 20 gives 580.
        _params.width = (int) (transform_width + padding_for_shadow * 2);
        _params.height = (int) (transform_height + padding_for_shadow * 2);
        select_size_box.setLayoutParams(_params);

        ImageView bgFrameView = (ImageView) (container.findViewById(R.id.select_size_tshirt_bg));

        // A full build hides the box behind the spinner until the frame bitmap arrives. A
        // frame-only refresh leaves both as they are.
        if (!onlyFrame) {
            select_size_box.setVisibility( View.GONE );
            spinner.setVisibility(View.VISIBLE);
        }

        // Created lazily with one slot; only position 0 is filled.
        if(addImageLayout==null)
            addImageLayout = new LinearLayout[1];

        // Portrait frame by default and landscape for a landscape cart item. rotateSize overrides
        // both: wider than tall gives landscape, anything else, square included, gives portrait.
        String bgUrl = m_frameSKU.getFramePUrl();
        if(selectedCartItem!=null && selectedCartItem.isLandscape()){
            bgUrl=m_frameSKU.getFrameLUrl();
        }
        if(rotateSize!=null){
            if(rotateSize.width>rotateSize.height)
                bgUrl = m_frameSKU.getFrameLUrl();
            else
                bgUrl = m_frameSKU.getFramePUrl();
        }
        MDResourceHelper.getInstance().loadImage(bgUrl, bgFrameView, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted( String imageUri, View loadedView, Bitmap loadedImage){
                if(loadedImage!=null && !onlyFrame) {
                    select_size_box.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                }
            }
        });
        bgFrameView.setScaleType( ImageView.ScaleType.FIT_CENTER );

        // The photo slot is the template's drawable rect scaled and anchored top-left; for
        // example, left 10, top 20, size 100x150 at scale 2 gives a 200x300 slot at margins 20,
        // 40.
        FrameLayout.LayoutParams sizeFrameParams = new FrameLayout.LayoutParams((int) (md_Template.originalDrawableRect.width() * center_scale + 0.0f), (int) (md_Template.originalDrawableRect.height() * center_scale + 0.0f));
        sizeFrameParams.leftMargin = (int) (md_Template.originalDrawableRect.left * center_scale - 0.0f);
        sizeFrameParams.topMargin = (int) (md_Template.originalDrawableRect.top * center_scale - 0.0f);
        sizeFrameParams.gravity = Gravity.LEFT | Gravity.TOP;
        temp_bg_frame.setVisibility(View.GONE);

        final ImageTouchView tshirt_image_view = (ImageTouchView) container.findViewById(R.id.select_size_tshirt_add_image);
        tshirt_image_view.setVisibility( View.VISIBLE );
        // The photo's source rect and margins use the same scale as the slot so they line up with
        // the frame.
        tshirt_image_view.setSrcRect(new RectF(0, 0, md_Template.originalDrawableRect.width() * center_scale + 0, md_Template.originalDrawableRect.height() * center_scale + 0));

        float[] margins = new float[md_Template.originalMargins.length];
        for(int i = 0; i < md_Template.originalMargins.length; i++) {
            margins[i] = md_Template.originalMargins[i] * center_scale;
        }
        tshirt_image_view.setDstMargins(margins);

        // Any nonzero position stops here after sizing, so only position 0 wires up the photo
        // slot.
        if (position != 0) {
            return;
        }
        addImageLayout[position] = (LinearLayout) tshirt_image_view.getParent();
        addImageLayout[position].setVisibility(View.VISIBLE);
        addImageLayout[position].setLayoutParams(sizeFrameParams);
        // With a selected item the slot is disabled because the photo comes from the cart item;
        // without one it stays clickable for picking.
        if(selectedCartItem!=null){
            addImageLayout[position].setEnabled( false );
            addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled( false );
        }else{
            addImageLayout[position].setEnabled( true );
            addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled( true );
        }

        if(position==0) {


            // With no selected item, a placeholder image is shown and a click opens the
            // single-choice photo picker for this slot.
            if (selectedCartItem == null) {
                LinearLayout borderView = (LinearLayout) tshirt_image_view.getParent();
                borderView.setBackgroundColor( 0xfffafafa );
                tshirt_image_view.setImageResource( R.drawable.pcu_add_photo );
                ((TextView) borderView.findViewById(R.id.txt_add_image)).setVisibility(View.INVISIBLE);
                ((TextView) borderView.findViewById(R.id.txt_add_image)).setText("");

                addImageLayout[0].setEnabled( true );
                addImageLayout[0].setOnClickListener( v -> selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, tshirt_image_view, sizeFrameParams) );
                ((TextView) container.findViewById(R.id.txt_add_image)).setVisibility(View.VISIBLE);
            } else {
                // A full build loads the selected photo with the second progress bar; a frame-only
                // refresh just reconfigures the view with no edit info.
                if (!onlyFrame) {
                    ProgressBar pb = (ProgressBar) container.findViewById(R.id.loading2);
                    loadingSelectedPhoto(container, tshirt_image_view, pb, sizeFrameParams, false);
                } else {
                    configureImageView(tshirt_image_view, null, container, sizeFrameParams);
                }
            }
        }

    }


    @Override
    public void updateCurrentOverlay(boolean onlyFrame) {
        ViewGroup container = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (container == null)
            return;

        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, selectedCartItem != null ? (selectedCartItem.isSquare() ? MDSizeTypesHelper.createSizeDescription("1*1",1,1,1,1,1, 105) : selectedCartItem.isLandscape() ?  MDSizeTypesHelper.createSizeDescription("2*1", 2, 2,  1,2,1, 105) : MDSizeTypesHelper.createSizeDescription("1*2", 2,  1,  2,1,2, 105)): null, MDUpsellManager.getInstance().getProductInfo().getType() );

        initOverlayControls(container, template, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    /**
     * Keeps the caller's object itself; doRotateOverlay later swaps its fields in place.
     */
    public void setRotateSize(SizeF size){
        this.rotateSize = size;
    }
    /**
     * Rebuilds only the frame around the photo already shown. The drawable must be a
     * BitmapDrawable, and the method returns early if there is no drawable or bitmap. A set
     * rotateSize replaces the bitmap-based template.
     */
    public void updateCurrentOverlay_OnlyFrame() {
        ViewGroup container = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (container == null)
            return;

        ImageView addImageView = (ImageView) container.findViewById(R.id.select_size_tshirt_add_image);
        Drawable target = addImageView.getDrawable();
        if (target == null)
            return;
        Bitmap bitmap = ((BitmapDrawable)target).getBitmap();
        if (bitmap == null)
            return;
        PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(bitmap, null, MDUpsellManager.getInstance().getProductInfo().getType() );

        if(rotateSize!=null) {
            MDSizeTypesHelper.SizeTypeDescription sizeTemp = MDSizeTypesHelper.createSizeDescription("1*1",(int)rotateSize.width*(int)rotateSize.height, (int)rotateSize.width,(int)rotateSize.height,(int)rotateSize.width,(int)rotateSize.height, 105);
            template = PhotoFrameTemplate.createUpsellTemplate(null, sizeTemp, MDUpsellManager.getInstance().getProductInfo().getType());
        }

        initOverlayControls(container, template, borderWidth, paddingForShadow, pagerPreview.getCurrentItem(), true);

    }


    /**
     * A no-op without rotateSize. Otherwise the width and height swap in place, for example 16x20
     * becomes 20x16, which also flips the frame URL choice to landscape. The overriding
     * initOverlayControls rebuilds the template from the swapped size.
     */
    protected void doRotateOverlay(){
        ViewGroup container = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (container == null)
            return;
       if(rotateSize!=null) {
            MDSizeTypesHelper.SizeTypeDescription sizeTemp = MDSizeTypesHelper.createSizeDescription("1*1",(int)rotateSize.height*(int)rotateSize.width, (int)rotateSize.height,(int)rotateSize.width,(int)rotateSize.height,(int)rotateSize.width, 105);
           // Swap width and height of the current frame size
           SizeF reverseSizeTemp = new SizeF(rotateSize.height,rotateSize.width);
           rotateSize.width=reverseSizeTemp.width;
           rotateSize.height=reverseSizeTemp.height;
            PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, sizeTemp, MDUpsellManager.getInstance().getProductInfo().getType());
           initOverlayControls(container, template, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
       }


    }

    @Override
    public void setEditInfoImageChanged(View view){
        // Saves the crop after the user moves the photo; the view must be an ImageTouchView with a
        // mask helper.
        McRibDeluxeDataHelper.getInstance().setEditInfo(((ImageTouchView) view).getMaskHelper().getRelativeMeta());

    }

    @Override
    public void displayPhoto( MDProductFactory.MDSKUInfo psd, Bitmap bitmap, final ViewGroup container, final ViewGroup.LayoutParams params, final ImageTouchView tshirtImageView, boolean noSpace ) {
        if(!noSpace) {//添加一张图片

            if(rotateSize==null) {
                MDSizeTypesHelper.SizeTypeDescription sizeTemp = MDSizeTypesHelper.createSizeDescription(PCU_SIZE, (int) (Float.valueOf(psd.getSizeWidth()) * Float.valueOf(psd.getSizeHeight())), Math.round(Float.valueOf(psd.getSizeWidth())), Math.round(Float.valueOf(psd.getSizeHeight())), Float.valueOf(psd.getSizeWidth()), Float.valueOf(psd.getSizeHeight()), 105);
                MDPhotoEditHelper info = selectedCartItem.initEditInfo_PCU(sizeTemp.SizeTypeMainKey, sizeTemp.SizeTypeWidth, sizeTemp.SizeTypeHeight, new SizeF(params.width, params.height), new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);
                MDPhotoEditHelper.MDImageMeta relativeMeta = McRibDeluxeDataHelper.getInstance().getEditInfo();
                if (relativeMeta != null) {
                    info.setRelativeMeta(relativeMeta);
                    info.applyNoBlankLimit();
                }
                if (info != null) {
                    McRibDeluxeDataHelper.getInstance().setEditInfo(info.getRelativeMeta());
                    rotateSize = info.getFrameSize();
                }
                tshirtImageView.enableSkewMode( true );
                configureImageView(tshirtImageView, info, container, params);
            }else{
                MDSizeTypesHelper.SizeTypeDescription sizeTemp = MDSizeTypesHelper.createSizeDescription(PCU_SIZE, (int) (rotateSize.width * rotateSize.height), Math.round(rotateSize.width), Math.round(rotateSize.height), rotateSize.width, rotateSize.height, 105);
                MDPhotoEditHelper info = selectedCartItem.initEditInfo_PCU(sizeTemp.SizeTypeMainKey, new SizeF(sizeTemp.SizeTypeWidth,sizeTemp.SizeTypeHeight), new SizeF(params.width, params.height), new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);
                MDPhotoEditHelper.MDImageMeta relativeMeta = McRibDeluxeDataHelper.getInstance().getEditInfo();
                if (relativeMeta != null) {
                    info.setRelativeMeta(relativeMeta);
                    info.applyNoBlankLimit();
                }
                if (info != null) {
                    McRibDeluxeDataHelper.getInstance().setEditInfo(info.getRelativeMeta());
                }
                tshirtImageView.enableSkewMode( true );
                configureImageView(tshirtImageView, info, container, params);
            }
        } else {
            rotateSize = null;
            updateCurrentOverlay(true);
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            m_frameSKU = McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo();

            if(this instanceof DeluxeSizeFragment && m_frameSKU.getDepthInt()!= McRibDeluxeDepth.THIN ){
                String key = m_frameSKU.getKey();
                int beforeQuantity = selectedCartItem.getFrameUpsellQuantity(key);
                MDProductFactory.MDSKUInfo thinSku = McRibDeluxeDataHelper.getInstance().getSkuInfo(m_frameSKU.getSizeWidth(), m_frameSKU.getSizeHeight(), McRibDeluxeDepth.THIN);
                selectedCartItem.deletePCUCountAndEditInfo(key);
                selectedCartItem.setFrameUpsellQuantity(thinSku.getKey(), beforeQuantity);
                McRibDeluxeDataHelper.getInstance().setCurrentSkuInfo(thinSku);
                m_frameSKU= thinSku;
            }
            selectedCartItem =MDUpsellManager.getInstance().getSelectedCartItem();
            updateCurrentOverlay(true);
            updateNothanksContinueButton();
            updateAddToOrderButton();
            updateSkuInfoList( McRibDeluxeDataHelper.getInstance().getCurrentSkuInfo());
        }
    }

    /**
     * Empty hook; subclasses may override it to refresh their SKU list.
     */
    public void updateSkuInfoList(MDProductFactory.MDSKUInfo currectInfo){

    }

    /**
     * Only before the order is added: the rotate, quantity, add and checkout controls follow
     * whether an item is selected, and rotate is half transparent without one.
     */
    private void isEnableButton(){
        if( !isAddOrder ){
            if(rotateLayout!=null){
                rotateLayout.setAlpha(selectedCartItem!=null ? 1.0f : 0.5f);
                rotateLayout.setEnabled(selectedCartItem!=null );
            }
            m_choose_quantity.setEnabled(selectedCartItem!=null);
            m_choose_quantity_text.setEnabled(selectedCartItem!=null);
            chooseQuantityLayout.setEnabled(selectedCartItem!=null);
            m_btn_addtoorder.setEnabled(selectedCartItem!=null);
            iUpsellAddAndRemoveListener.checkoutEnable(selectedCartItem!=null);
        }
    }

    /**
     * Compares size strings ignoring case; for example, "18" x "24" gives 1, and an unlisted size
     * such as 16x20 also gives 1.
     */
    private float  getOverlayScaleBySKU() {
        float scale=1;
        if(m_frameSKU.getSizeWidth().equalsIgnoreCase("9")&&m_frameSKU.getSizeHeight().equalsIgnoreCase("12")){
            scale=SIZE_SCALE_9_12;
        }else if(m_frameSKU.getSizeWidth().equalsIgnoreCase("12")&&m_frameSKU.getSizeHeight().equalsIgnoreCase("16")){
            scale=SIZE_SCALE_12_16;
        }else if(m_frameSKU.getSizeWidth().equalsIgnoreCase("18")&&m_frameSKU.getSizeHeight().equalsIgnoreCase("24")){
            scale=SIZE_SCALE_18_24;
        }
        return scale;
    }

}
