/*
 * Builds an upsell screen that previews a gift box: a frame background sized for the device, an
 * optional banner, and a cart photo placed inside a window of the frame. onCreateView picks
 * per-device background dimensions and window coordinates, then starts asynchronous image and JSON
 * loads whose callbacks call intiPhotoView, which can run more than once. That method picks a cart
 * item, scales the window to the screen and hands the layout to an edit helper for display. The
 * add button and the "no thanks" link change the shared MDCart singleton and call the hosting
 * activity when it implements IBaseUpsell.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.List;

import org.json.JSONObject;

public class GiftBoxFragment extends MDBaseDesignFragment {

    private static final String TAG = "GiftBoxFragment";

    /**
     * Design-space size of the default phone background. The window rects below use these pixel
     * coordinates, and screen width divided by the chosen width maps them onto the screen.
     */
    private static int BG_WIDTH = 750;
    private static int BG_HEIGHT = 1334;

    /**
     * Background size used when the device type is PAD_3x4.
     */
    private static int BG_WIDTH_PAD = 1536;
    private static int BG_HEIGHT_PAD = 2048;

    /**
     * Background size used when the device type is PHONE_1x2.
     */
    private static int BG_WIDTH_S8 = 1440;
    private static int BG_HEIGHT_S8 = 2960;

    private ImageView m_bg_image_view;
    private CustomPhotoView m_img_photo_view;

    /**
     * Photo window inside each background, in that background's pixels; the phone window starts at
     * (43,752) and spans 441x294.
     */
    private static final Rect sOriginalDrawableRects_phone = new Rect(43, 752, 484, 1046);
    /**
     * Eight margins, scaled by the same screen ratio and passed to processPhoto; every variant
     * holds zeros.
     */
    private static final int[] sOriginalMargins_phone = new int[]{0,0,0,0,0,0,0,0};
    private static final Rect sOriginalDrawableRects_pad = new Rect(231, 1086, 958, 1570);
    private static final int[] sOriginalMargins_pad = new int[]{0,0,0,0,0,0,0,0};
    private static final Rect sOriginalDrawableRects_s8 = new Rect(75, 1634, 920, 2197);
    private static final int[] sOriginalMargins_s8 = new int[]{0,0,0,0,0,0,0,0};

    /**
     * Set once per device type in onCreateView before any load starts, and read later by the photo
     * load callback.
     */
    private Rect sOriginalDrawableRects;
    private int[] sOriginalMargins;

    private int bgWidth, bgHeight;

    private MDProductFactory.MDSKUInfo skuInfo;

    protected Button m_btn_addtoorder;

    protected TextView m_txt_nothanks;

    /**
     * Key for looking up a cart item's preferred 4x6 edit info.
     */
    public static final String vSize4x6 = "4x6";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_giftbox, container, false);

        // If validation fails, the activity is finished and the bare view is returned, so skuInfo
        // and the device-specific fields stay unset.
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        final ImageView img_banner = (ImageView) m_rootView.findViewById(R.id.image_navigation);
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), img_banner);

        MDUpsellManager.getInstance().getProduct();
        // Only the first SKU is used; an empty SKU list throws here.
        skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);

        m_bg_image_view = (ImageView)  m_rootView.findViewById(R.id.select_size_photo_frame);

        // The device type selects one background size and window, so bgWidth and the window rect
        // always come from the same design.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication())== CommonUtils.DeviceType.PAD_3x4) {
            bgWidth= BG_WIDTH_PAD;
            bgHeight = BG_HEIGHT_PAD;

            sOriginalDrawableRects = sOriginalDrawableRects_pad;
            sOriginalMargins = sOriginalMargins_pad;
        } else if(CommonUtils.checkDeviceType(AppInfo.getApplication())== CommonUtils.DeviceType.PHONE_1x2) {
            bgWidth = BG_WIDTH_S8;
            bgHeight = BG_HEIGHT_S8;

            sOriginalDrawableRects = sOriginalDrawableRects_s8;
            sOriginalMargins = sOriginalMargins_s8;
        } else {
            bgWidth = BG_WIDTH;
            bgHeight = BG_HEIGHT;

            sOriginalDrawableRects = sOriginalDrawableRects_phone;
            sOriginalMargins = sOriginalMargins_phone;

        }

        String livingTitle = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(livingTitle)) {
            // The file extension chooses the path: a jpg, jpeg or png URL loads as a plain image,
            // and any other URL is fetched as JSON for a live banner.
            if (livingTitle.endsWith("jpg") || livingTitle.endsWith("jpeg") || livingTitle.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(livingTitle, img_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        if(loadedImage != null && getActivity() != null) {
                            params.width = DeviceUtil.getScreenWidth(getActivity());
                            // Keeps the bitmap's aspect ratio at full screen width; a 1080-wide
                            // screen and a 750x200 banner give 1080*200/750 = 288.
                            params.height = DeviceUtil.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth() ;
                        }

                        view.setLayoutParams(params);
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // The photo view is set up only after the banner callback finishes, on
                        // both the image and the JSON paths.
                        intiPhotoView();
                    }
                });
            } else {
                // Banner URL points to a JSON description of a live banner
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(livingTitle), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject model) {
                        if ( getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView view = new LiveBannerView(getContext());
                            if (model != null) {
                                // The live banner appears only when the response holds a "value"
                                // object; the static banner is then hidden and the new view is
                                // added to banner_layout.
                                JSONObject bannerObjects = model.optJSONObject("value");
                                if (bannerObjects != null) {
                                    img_banner.setVisibility(View.GONE);
                                    view.updateBannerTitle(bannerObjects);
                                    view.setLayoutParams(params);

                                    RelativeLayout banner_layout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);
                                    banner_layout.addView(view);
                                }
                            }

                        }
                        // Runs even when the fragment is detached or the JSON has no "value"; the
                        // photo load callback itself returns when the activity is gone.
                        intiPhotoView();

                    }

                    @Override
                    public void onFailure(String msg) {
                        intiPhotoView();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } else {
            intiPhotoView();
        }

        // The frame is requested at the chosen design size, then stretched to screen width with
        // its aspect ratio kept.
        MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize(bgWidth, bgHeight), m_bg_image_view, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_bg_image_view.getLayoutParams();
                if(loadedImage != null && getActivity() != null) {
                    params.width = CommonUtils.getScreenWidth(getActivity());
                    // Integer math; a 1440-wide screen with a 750x1334 bitmap gives 1440*1334/750
                    // = 2561.
                    params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth() ;
                }

                m_bg_image_view.setLayoutParams(params);

                m_bg_image_view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } );

        // When the SKU needs a photo, setup also starts here, so intiPhotoView may run again from
        // a banner callback; each run rereads the cart and reloads the preview.
        if (skuInfo.isNeedPhoto() ) {
            intiPhotoView();
        }

        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        // A color is applied only when the SKU supplies a non-empty hex string.
        if (null != skuInfo.getNoThanksColor() && !TextUtils.isEmpty(skuInfo.getNoThanksColor()) ) {
            m_txt_nothanks.setTextColor(CommonUtils.colorWithHexString(skuInfo.getNoThanksColor()));
        }
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link text decides the action: when it equals TXT_NO_THANKS the upsell is
                // refused through the activity; otherwise the gift box is cleared from the cart,
                // and the buttons are refreshed when the screen came from my deals.
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    if (getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) getActivity()).refuseUpsell();
                    }
                } else {

                    MDCart.getInstance().clearGiftBox();
                    if (_isFromMyDeals) updateNothanksContinueButton();
                }
            }
        });

        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() instanceof IBaseUpsell) {
                    // The SKU key enters the cart only when the activity implements IBaseUpsell,
                    // and the activity then moves to the next step.
                    MDCart.getInstance().addGiftBox(skuInfo.getKey());
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });
        // The button background tint is changed only when a CTA color is provided.
        if(!TextUtils.isEmpty(skuInfo.getWelcomeCTAButtonColor())){
            int color = CommonUtils.colorWithHexString(skuInfo.getWelcomeCTAButtonColor());
            ViewCompat.setBackgroundTintList(m_btn_addtoorder,
                    ColorStateList.valueOf(color));
        }


        return m_rootView;
    }

    @Override
    public boolean doAddOrder() {
        // Reports success without adding anything; the cart is changed by the add button's
        // listener.
        return true;
    }

    private void intiPhotoView() {
        // Returns only when the SKU is known and needs no photo; a null skuInfo falls through.
        if(skuInfo != null && !skuInfo.isNeedPhoto()) {
            return;
        }
        m_img_photo_view  = (CustomPhotoView)m_rootView.findViewById(R.id.image_photo);

        List<MDCart.MDCartItem> items = MDCart.getInstance().getNormalOrderItems();
        // The first normal order item is the fallback; an empty cart throws here.
        MDCart.MDCartItem temp_item = items.get(0);

        // Prefer a landscape item with 4x6 edit info, otherwise a portrait one
        for (MDCart.MDCartItem item : items) {
            // A landscape item with 4x6 edit info wins at once. A portrait item with 4x6 info
            // replaces the candidate only while the candidate is not portrait, so a first item
            // that is already portrait stays chosen unless a qualifying landscape item comes
            // later.
            if (item.isLandscape() && item.getPreferedEditInfo(vSize4x6) != null) {
                temp_item = item;
                break;
            } else {
                try {
                    if (!temp_item.isPortrait() && item.isPortrait() && item.getPreferedEditInfo(vSize4x6) != null) {
                        temp_item = item;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        final MDCart.MDCartItem cartItem = temp_item;
        // The preview is requested at 800x800; the result is sized to the window below, not to the
        // view.
        MDResourceHelper.getInstance().loadImage(temp_item.getPreview(),new FPImageSize(800, 800), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage == null || getActivity() == null) {
                    return;
                }

                // Example: a 1080-wide phone gives 1080/750 = 1.44, so the window becomes left 61,
                // top 1082, width 635 and height 423 after truncation.
                float ratio = CommonUtils.getScreenWidth(getActivity())* 1f / bgWidth;

                int left =  (int)(sOriginalDrawableRects.left *ratio);
                int top =  (int)(sOriginalDrawableRects.top * ratio);
                int width =  (int) (sOriginalDrawableRects.width() * ratio);
                int height =  (int)(sOriginalDrawableRects.height() * ratio);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_img_photo_view.getLayoutParams();
                params.leftMargin = left;
                params.topMargin = top;
                params.width = width;
                params.height = height;
                m_img_photo_view.setLayoutParams(params);

                float[] ratioV = new float[sOriginalMargins.length];
                for(int k=0; k<sOriginalMargins.length; k++) {
                    ratioV[k] = sOriginalMargins[k] * ratio;
                }

                // For portrait items the target size is passed with width and height swapped,
                // matching the -90 degree rotation applied after processPhoto.
                UpsellPhotoEditHelper photoEditHelper =
                        new UpsellPhotoEditHelper(skuInfo.getSize(), 4, 6,
                        cartItem.isPortrait() ?
                        new SizeF(height, width) : new SizeF(width, height), new RectF(0,0,0,0),
                        new MDPhotoEditHelper.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight()));

                MDPhotoEditHelper.MDImageMeta meta = cartItem.getPreferedEditInfo(vSize4x6);
                // With saved 4x6 info, that meta is applied before display and applyNoBlankLimit
                // is called; without it the helper keeps its initial state.
                if(meta != null) {
                    photoEditHelper.setRelativeMeta(meta);
                    photoEditHelper.applyNoBlankLimit();
                }

                m_img_photo_view.processPhoto(photoEditHelper, loadedImage, new RectF(0, 0, params.width, params.height),
                        ratioV, CustomPhotoView.Mode.FRAME_MODE );

                // Portrait photos are rotated by -90 degrees to fit the landscape frame
                if (cartItem.isPortrait()) {
                    // A copy of the current meta gives the base matrix; rotating -90 degrees about
                    // the origin moves the image above the window, and translating by the window
                    // height brings it back into view.
                    MDPhotoEditHelper.MDImageMeta orgMeta = new MDPhotoEditHelper.MDImageMeta(photoEditHelper.getCurrentMeta());
                    Matrix matrix = new Matrix(photoEditHelper.getMatrix(orgMeta));
                    matrix.postRotate( (float)Math.toDegrees(-1.5707963267948966), 0, 0);
                    matrix.postTranslate(0, height);
                    m_img_photo_view.setImageMatrix(matrix);
                }


            }
        });
    }

    /**
     * Empty body: this fragment takes no action for this callback.
     */
    @Override
    public void initOverlayControls(ViewGroup layout, PhotoFrameTemplate photoFrame, int texproductid, int frameid,
                                    int miniSizes) {

    }

    /**
     * Empty body; the photo is displayed by intiPhotoView instead.
     */
    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap newBitmap,
                             ViewGroup layout, ViewGroup.LayoutParams layoutParms,
                             ImageTouchView prePhotoView, boolean isInit) {

    }

    @Override
    public void updateCurrentOverlay(boolean bForce) {

    }

    @Override
    public void doRemoveOrder() {

    }

    @Override
    public void resetWarningButtons(ViewGroup layout, PhotoFrameTemplate photo) {

    }

    @Override
    public void updateNothanksContinueButton() {
        // The list is reread from the cart, and the method returns early when it is empty or
        // currentItem is past its end.
        m_list_cartitems = MDCart.getInstance().getNormalOrderItems();
        if (m_list_cartitems.size() < 1 || currentItem >= m_list_cartitems.size()) {
            Log.e(TAG,"updateFrameButtons--->error! out of range!");
            return;
        }
        MD_UPSELL_TYPE md_upsell_type = MDUpsellManager.getInstance().getProductInfo().getType();
        boolean bOneSelect = false;
        // If any item already has upsell ids for this product type, add is disabled and checkout
        // is enabled through the listener; otherwise the link text resets to TXT_NO_THANKS, add is
        // enabled and checkout is disabled.
        for (MDCart.MDCartItem item : m_list_cartitems) {
            List<String> ids = item.getFrameUpsellList(md_upsell_type);
            if (ids!=null && ids.size()>0) {
                bOneSelect = true;
                break;
            }
        }
        if (bOneSelect) {
            m_btn_addtoorder.setEnabled(false);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_btn_addtoorder.setEnabled(true);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is hidden on every resume.
        CommonUtils.hideStatusBar(getContext());
    }
}
