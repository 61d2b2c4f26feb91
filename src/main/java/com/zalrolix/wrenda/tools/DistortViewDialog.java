/*
 * Modal dialog that parses a JSON string into SendFriendInfo and fills a SendFriendBookView with
 * it. Its content area is sized to the aspect ratio of the banner chosen for the first photo book
 * in the cart. Sizing runs in onCreate after the views are found, because it writes their layout
 * params.
 */
package com.zalrolix.wrenda.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.SendFriendBookInfo;
import com.zalrolix.wrenda.info.SendFriendInfo;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.view.SendFriendBookView;

public class DistortViewDialog extends Dialog {
    private static final String TAG = "ImageViewDialog";
    /**
     * Margin in dp on each side of the content, converted to pixels with the display density.
     */
    private static final int sMarginInDp = 12;

    private final Context mContext;
    private ViewGroup layout;
    private SendFriendInfo mSendToFriendInfo;
    private SendFriendBookView mFlContent;

    public DistortViewDialog(final Context context, String jsonStr) {
        super(context, R.style.WebViewDialog);
        mContext = context;
        // Parsed once, at construction; both sizing and updateView read this object.
        mSendToFriendInfo = GSONUtil.getGsonInstance().fromJson(jsonStr, SendFriendInfo.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promo_overlay_image_view);
        PBLocaleManager.sharedManager().RetainCurrentAppLanguage();

        layout = (ViewGroup) findViewById(R.id.content_layout);
        mFlContent = (SendFriendBookView) findViewById(R.id.sendFriendBookView);
        ImageView closeButton = (ImageView) findViewById(R.id.image_close);

        // Must run after the findViewById calls, because it rewrites the params of layout,
        // mFlContent and mFlContent's parent.
        adjustLayoutSize();

        // 点击ImageView 关闭Dialog
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 使Dialog使其处于模态状态,点击其他地方不会消失
        setCancelable(false);
    }

    private SendFriendBookInfo getBookInfo(){
        WDPhotoBook firstPhotoBook=PBCart.getInstance().getFirstPhotoBook();
        // Picks banner dimensions for the first book's type; adjustLayoutSize turns them into the
        // height-to-width ratio.
        return SendFriendBookView.Companion.getBannerInfoByBookType(firstPhotoBook,mSendToFriendInfo);
    }

    private void updateView(){
        // Old children are cleared so that a repeated call does not stack content.
        mFlContent.removeAllViews();
        mFlContent.setData(mSendToFriendInfo);
    }
    // adjust layout size to fit the screen while keeping the book ratio
    public void adjustLayoutSize() {
        SendFriendBookInfo bookInfo = getBookInfo();
        float ratio = bookInfo.getReorderFriendHeight() / bookInfo.getReorderFriendWidth();

        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        float scWidth = (float) (displaymetrics.widthPixels);
        float scHeight = displaymetrics.heightPixels;

        int layoutWidth, layoutHeight;
        float containerWidth, containerHeight;
        Log.e(TAG, "adjustLayoutSize: width " + scWidth + "height " + scHeight + "IMAGE_RATIO" + ratio);
        // A screen taller than the book ratio is width-limited. Example at 1080x1920, density 3,
        // ratio 1.0: 1920/1080 ≈ 1.78 > 1, so the container is 1080 - 132 = 948 px wide and 948 px
        // high. Otherwise it is height-limited: with ratio 2.0, height = 1920 - 79*3 = 1683 and
        // width = 841.5.
        if (scHeight / scWidth > ratio) {
            containerWidth = scWidth - 44 * displaymetrics.density;
            containerHeight = ratio * containerWidth;

        } else {
            containerHeight = scHeight - (sMarginInDp * 2 + 55) * displaymetrics.density;
            containerWidth = containerHeight / ratio;
        }

        // The outer layout adds 12 dp per side. From the example above, 948 + 72 = 1020 px at
        // density 3, then truncated to int.
        layoutWidth = (int) (containerWidth + sMarginInDp * 2 * displaymetrics.density);
        layoutHeight = (int) (containerHeight + sMarginInDp * 2 * displaymetrics.density);

        changeLayoutSize(layoutWidth, layoutHeight, (int) containerWidth, (int) containerHeight);
        updateView();
    }


    // change layout size and content size
    private void changeLayoutSize(int layoutWidth, int layoutHeight, int containerWidth, int containerHeight) {
        ViewGroup.LayoutParams layoutparam = layout.getLayoutParams();
        layoutparam.width = layoutWidth;
        layoutparam.height = layoutHeight;
        layout.setLayoutParams(layoutparam);

        ViewGroup parentLayout = (ViewGroup) mFlContent.getParent();
        // The content's parent is resized only when it exists; layout and mFlContent are resized
        // either way.
        if (parentLayout != null) {
            ViewGroup.LayoutParams containerParam = parentLayout.getLayoutParams();
            containerParam.width = containerWidth;
            containerParam.height = containerHeight;
            parentLayout.setLayoutParams(containerParam);
        }

        ViewGroup.LayoutParams contentParam = mFlContent.getLayoutParams();
        contentParam.width = containerWidth;
        contentParam.height = containerHeight;
        mFlContent.setLayoutParams(contentParam);
    }
}
