/*
 * Shows a photo-book upsell screen with a full-screen frame image, a banner that is either a
 * static image or a live banner built from JSON, an optional personalize button and a no-thanks
 * control, all driven by the upsell manager's current product and its first SKU. Besides posting
 * "SEEN" on creation, it posts a "PAINTED" choice once both the banner and the frame image have
 * loaded. It does this with the inherited flags isBannerLoadingCompleted, isImageLoadingCompleted
 * and isFrontPage: whichever load finishes second posts the choice if the page is in front, and
 * onResume posts it again when both are done.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

public class MDPhotoBookPCAActivity extends MDBasePCUActivity {

    // track
    static final String kPbPcaTrackSeen = "SEEN";
    static final String kPbPcaTrackViewInStore = "VIEWINSTORE";
    static final String kPbPcaTrackNothanks = "NOTHANKS";

    private ImageView imageViewFullScreen;
    private ImageView imageBanner;

    /**
     * True only when the SKU's showButton value is exactly 1; any other value hides the
     * personalize button.
     */
    private boolean _isShowButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.md_activity_upsell_pca);

        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo ==  null){
            goNext(true);
            return;
        }

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo ==  null){
            goNext(true);
            return;
        }
        _isShowButton = (skuInfo.getShowButton() == 1);

        imageViewFullScreen = (ImageView) findViewById(R.id.image_full_screen) ;
        imageBanner = (ImageView) findViewById(R.id.image_navigation) ;

        // On 3x4 tablets the banner is pushed down 80 dp by changing its existing layout params in
        // place.
        if(CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4){
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
            rlp.topMargin = CommonUtils.dipToPixels(this, 80);
        }

        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if(!TextUtils.isEmpty(bannerUrl))
        {
            if(bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")){
                // Each load callback sets its own flag and then checks the other, so "PAINTED" is
                // posted by whichever of banner and frame finishes last, and only while the page
                // is in front.
                MDResourceHelper.getInstance().loadImage(bannerUrl,null, imageBanner, -1, (imageUri, loadedView, loadedBitmap) -> {
                    isBannerLoadingCompleted = true;
                    if(isFrontPage && isImageLoadingCompleted)
                        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
                });

            } else{
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(MDPhotoBookPCAActivity.this);
                        if(json != null){
                            JSONObject jsonValue = json.optJSONObject("value");
                            if(jsonValue != null){
                                imageBanner.setVisibility(View.GONE);
                                liveBannerView.updateBannerTitle(jsonValue);
                                liveBannerView.setLayoutParams(rp);
                                ViewGroup vGroup=(ViewGroup)findViewById(R.id.banner_layout);
                                vGroup.addView(liveBannerView);
                                // The live banner counts as loaded only when "value" is present; a
                                // failed request or missing "value" leaves the flag unset, so
                                // these callbacks never post "PAINTED".
                                isBannerLoadingCompleted = true;
                                if(isFrontPage && isImageLoadingCompleted)
                                    postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

        }

        // The frame is always requested at 750×1334, whatever the device type.
        MDResourceHelper.getInstance().loadImage(skuInfo.getFramePUrl(), new FPImageSize(750, 1334), imageViewFullScreen, -1, (imageUri, loadedView, loadedBitmap) -> {
            isImageLoadingCompleted = true;
            if(isFrontPage && isBannerLoadingCompleted)
                postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
        });

        Button btnPersonalize = (Button) findViewById(R.id.button_personalize);

        // A hidden button skips CTA setup entirely, so its text and handler are only configured
        // when it is shown.
        if (_isShowButton == false){
            btnPersonalize.setVisibility(View.GONE);
        }
        else{
            updatePCACTAButton(skuInfo, btnPersonalize);
        }

        TextView btnNoThanks = (TextView) findViewById(R.id.txt_nothanks);
        updatePCANoThanksButton(skuInfo, btnNoThanks);

        // Posted once per creation, while onStart logs a display on every start.
        postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), kPbPcaTrackSeen);
        AmplitudeEventHelper.pbPCADisplayed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo ==  null){
            return;
        }

        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        if (skuInfo ==  null) {
            return;
        }
        AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getKey());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground after both loads have finished posts "PAINTED" again.
        if(isBannerLoadingCompleted && isImageLoadingCompleted)
            postChoice(MDUpsellManager.getInstance().getProductInfo().getType(), "PAINTED");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeEventHelper.PCAHidden();
    }

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
