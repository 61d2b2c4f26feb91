/*
 * Shows a full-screen upsell frame for the current product's first SKU, with an optional badge
 * image and a banner stretched to screen width, then records a SEEN choice. onCreate reads the
 * product from the MDUpsellManager singleton and hands off through goNext(true) when the product
 * or its first SKU is missing. onStart and onStop report display and hiding to analytics, and
 * onResume hides the status bar. Images are placed against a reference background size that the
 * static block picks once per loaded class.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

public class MDFCPCAActivity extends MDBasePCUActivity {

    /**
     * Reference background size in pixels and the banner top margin in that same space; the static
     * block reassigns all three in every branch.
     */
    private static float BG_WIDTH	= 750;
    private static float BG_HEIGHT	= 1334;
    private static float BANNER_TOP_MARGIN = 20;

    static final String kFCPcaTrackSeen            = "SEEN";
    static final String kFCPcaTrackViewInStore     = "VIEWINSTORE";
    static final String kFCPcaTrackNothanks        = "NOTHANKS";
      
    private ImageView    imageBadge;
    private ImageView    imageViewFullScreen;
    private ImageView    imageBanner;
    
    /**
     * Badge image URL of the first SKU; when it is empty no badge load starts and the badge stays
     * invisible.
     */
    private String snipeUrl = null;
    
    // background and banner metrics depend on the device aspect
    static
    {
        // checkDeviceType runs once, when the class is first loaded, so these metrics stay fixed
        // for the life of the loaded class.
        if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
            BG_WIDTH	= 1536;
            BG_HEIGHT	= 2048;
            BANNER_TOP_MARGIN = 0;
        } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2)
        {
            BG_WIDTH	= 1440;
            BG_HEIGHT	= 3200;
            BANNER_TOP_MARGIN = 52;
        } else {
            BG_WIDTH	= 750;
            BG_HEIGHT	= 1334;
            BANNER_TOP_MARGIN = 20;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_upsell_fc_pca);
        
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        // A missing product or first SKU ends setup through goNext(true) before any view lookup,
        // so no image load or button update runs.
        if (productInfo == null) {
            goNext(true);
            return;
        }
        
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if(null == skuInfo)
        {
            goNext(true);
            return;
        }
        
        snipeUrl = skuInfo.getSnipeUrl();
        imageBadge = (ImageView)findViewById(R.id.image_badge);

        imageViewFullScreen = (ImageView)findViewById(R.id.image_full_screen);
        imageBanner = (ImageView)findViewById(R.id.image_navigation);
        // The badge starts invisible so nothing shows until its image has loaded; the listener
        // then makes it visible.
        imageBadge.setVisibility(View.INVISIBLE);
                    
        if(!TextUtils.isEmpty(snipeUrl))
        {
        
            MDResourceHelper.getInstance().loadImage(snipeUrl, imageBadge, new MDResourceHelper.OnImageLoadedListener() {
            
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBadge.getLayoutParams();
                    imageBadge.setLayoutParams(params);
                    imageBadge.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageBadge.setVisibility(View.VISIBLE);
                }
            
            
            });
        }
        
        SizeF size = CommonUtils.getRealScreenSize(AppInfo.getApplication());
        MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getProductInfo().getBannerUrl(), imageBanner, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
                if (productInfo.useSmartTopmargin() == true) {
                    params.topMargin = productInfo.getBannerTopMargin();
                }
                else {
                    // Without a product-supplied margin, the reference margin is scaled to the
                    // real screen height, e.g. 52 on a 3200 reference with a 2400-pixel-high
                    // screen gives 2400*52/3200 = 39.
                    params.topMargin = (int) (size.height * BANNER_TOP_MARGIN / BG_HEIGHT);
                }
                if (null != loadedBitmap) {
                    // Width fills the real screen and height keeps the bitmap's aspect ratio using
                    // integer division, e.g. a 750x200 banner on a 1080-wide screen gets
                    // 1080*200/750 = 288; with no bitmap, the layout's own size is kept.
                    params.width = (int)size.width;
                    params.height = params.width * loadedBitmap.getHeight() / loadedBitmap.getWidth();
                }
                
                imageBanner.setLayoutParams(params);
                imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // The frame is requested at the reference size and applied only when a non-empty bitmap
        // arrives, so a failed load leaves the view as the layout defines it.
        MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize((int)BG_WIDTH, (int)BG_HEIGHT), imageViewFullScreen, -1,  new MDResourceHelper.OnImageLoadedListener() {

            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                
                if(null != loadedBitmap && loadedBitmap.getWidth() > 0 && loadedBitmap.getHeight() > 0)
                {
                    imageViewFullScreen.setImageBitmap(loadedBitmap);
                
                }
            }


        });

        Button btnAction = (Button)findViewById(R.id.button_personalize);
        TextView txtNothanks = (TextView)findViewById(R.id.txt_nothanks);
        updatePCACTAButton(skuInfo, btnAction);
        updatePCANoThanksButton(skuInfo, txtNothanks);

        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), MDFCPCAActivity.kFCPcaTrackSeen);
    }
    @Override
    public void onBackPressed() {

        return;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Repeats onCreate's null checks so the display event is sent only when a first SKU
        // exists; onStop always sends the matching hidden event.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            return;
        }
          MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
          if(null == skuInfo)
          {
              return;
          }
          AmplitudeEventHelper.PCADisplayed("FP Cards", skuInfo.getKey());
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The status bar is hidden again on every resume, not only on first show.
        CommonUtils.hideStatusBar(this);
    }
    
}
