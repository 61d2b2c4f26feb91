/*
 * ViewHolder for a row that shows the signed-in Google account and a disconnect button. The
 * constructor does all the binding once: it sets the localized button label and click handler,
 * writes the account text, and starts an asynchronous avatar load. Clicking signs out through
 * GoogleAPIProvider. If the main fragment's current page is a PicasaSelectPhotoFragment, the
 * handler also clears its provider cache, resets its googleDriveReLogin flag and switches it to
 * the Login view state.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;
import com.zalrolix.fplib.workflow.selectphoto.picasa.PicasaSelectPhotoFragment;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class GoogleDisconnectViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView userImageView;
    private Button googlePhotoDisconnectBtn;
    private TextView googleAccountInfo;
    private SelectPhotoMainFragment fragment;
    /**
     * All views are found and filled here, not in a bind method, so the account shown is the one
     * signed in when the holder was created.
     */
    public GoogleDisconnectViewHolder(View itemView, SelectPhotoMainFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        googlePhotoDisconnectBtn = (Button) itemView.findViewById(R.id.btn_disconnect_google_photo);
        googleAccountInfo = (TextView) itemView.findViewById(R.id.text_google_account_info);
        userImageView = (CircleImageView) itemView.findViewById(R.id.image_user_profile);

        if (googlePhotoDisconnectBtn != null) {
            // Uses DeviceUtil's localized resources so the label follows the app's chosen language
            // rather than only the system locale.
            googlePhotoDisconnectBtn.setText(DeviceUtil.getLocalizedResources(itemView.getContext()).getString(R.string.TXT_DISCONNECT_GOOGLE_PHOTO));
            googlePhotoDisconnectBtn.setOnClickListener(view -> {
                // Signs out first, then resets the visible page so it shows the login screen.
                GoogleAPIProvider.signout(fragment);
                SelectPhotoFragment selectPhotoFragment = fragment.getCurrentFragment();
                // Only a Picasa page holds a provider cache and a re-login flag; any other current
                // page is left as it is after sign-out.
                if(selectPhotoFragment != null && selectPhotoFragment instanceof  PicasaSelectPhotoFragment) {
                    PicasaSelectPhotoFragment picasaSelectPhotoFragment = (PicasaSelectPhotoFragment)selectPhotoFragment;
                    if(picasaSelectPhotoFragment.getProvider() != null){
                        picasaSelectPhotoFragment.getProvider().clearCache();
                    }
                    // Clears the re-login flag so the page returns to a plain login state.
                    picasaSelectPhotoFragment.googleDriveReLogin = false;
                    selectPhotoFragment.changeViewStateTo(ViewState.Login);
                }
            });
        }

        // Shows the account email, or the user name when the email is empty.
        String email = GoogleAPIProvider.getUserEmail();
        if (TextUtils.isEmpty(email)) {
            email = GoogleAPIProvider.getUserName();
        }
        // With neither an email nor a name, the constructor stops here, leaving the account text
        // unset and no avatar load started.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (googleAccountInfo != null) {
            googleAccountInfo.setText(DeviceUtil.getLocalizedResources(itemView.getContext()).getString(R.string.TXT_GOOGLE_PHOTO_ACCOUNT_INFO, email));
        }

        // Loads the avatar without a target view; the bitmap arrives only in onLoadingComplete,
        // and a failed or cancelled load leaves the layout's default image.
        FPImageLoader.getInstance().loadImage(GoogleAPIProvider.getUserIcon(), new FPImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Guards against a layout that has no profile image view.
                if (userImageView != null) {
                    userImageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }
}
