/*
 * Extends the shared photo-picker fragment with a sign-in panel for an account-backed gallery
 * source. onCreateView sizes the connect layout to the screen's shorter side and wires the login
 * button to start a token request through GoogleAPIProvider. Each time the page is shown,
 * onPageScrolled either loads the photo grid or shows the login panel, depending on whether the
 * provider reports a login. The googleDriveReLogin flag is set by relogin and cleared on success
 * or failure. While it is set, the panel stays hidden and the token request starts without a tap.
 */
package com.zalrolix.fplib.workflow.selectphoto.picasa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;

public class PicasaSelectPhotoFragment extends SelectPhotoFragment {
    public ViewGroup googlePhotoLoginContainer;
    private View googlePhotoLoginBtn;
    /**
     * True from relogin() until the next successful login check or failed-login refresh. While
     * true, changeViewStateTo keeps the login container hidden even in the Login state.
     */
    public boolean googleDriveReLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        googlePhotoLoginContainer = root.findViewById(R.id.google_photo_container);
        ViewGroup mLayout = root.findViewById(R.id.google_connect_layout);
        ViewGroup.LayoutParams params = mLayout.getLayoutParams();
        Size size = DeviceUtil.getScreenSize(parentActivity.getContext());
        // Uses the shorter screen side, so the layout fits in either orientation. For example,
        // both 1080x2340 and 2340x1080 give a width of 1080.
        params.width = size.getWidth() > size.getHeight() ? size.getHeight() : size.getWidth();
        mLayout.setLayoutParams(params);
        googlePhotoLoginBtn = root.findViewById(R.id.btn_login_google_photo);
        // The login button is optional in the inflated layout, so the listener is attached only
        // when the button is found.
        if (null != googlePhotoLoginBtn) {
            googlePhotoLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(getString(R.string.TXT_FETCHING), getString(R.string.TXT_GETTING_HISTORY_MSG));
                    GoogleAPIProvider.getInstance().getAccessTokenByCode(PicasaSelectPhotoFragment.this);
                }
            });
        }
        return root;
    }

    @Override
    public void changeViewStateTo(ViewState state) {
        super.changeViewStateTo(state);
        if(googlePhotoLoginContainer != null) {
            // The panel shows only in the Login state outside a re-login. During a re-login the
            // token request is already running, so the panel is not offered.
            googlePhotoLoginContainer.setVisibility(state == ViewState.Login && !googleDriveReLogin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected CusGridLayoutManager getLayoutManager(RecyclerView recycleView) {
        final CusGridLayoutManager layoutManager = new CusGridLayoutManager(recycleView.getContext(), cPreferredThumbCount, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                try {
                    PhotoAlbumRecycleViewAdapter adapter = getRecyclerViewAdapter();
                    int albumCount = adapter.getAlbumCount();
                    int photoCount = adapter.getPhotoCount();
                    // Positions before drawBaseLine fill a whole row. With 3 albums and 0 photos,
                    // positions 0 to 3 span the full row, giving the albums plus one extra row.
                    // With 3 albums and 10 photos, only positions 0 to 2 do, and each photo takes
                    // one cell.
                    int drawBaseLine = albumCount;
                    if (albumCount > 0 && photoCount <= 0) {
                        drawBaseLine++;
                    }
                    if (position < drawBaseLine) {
                        return layoutManager.getSpanCount();
                    }
                } catch (Exception ex) {

                }
                // Photo positions get a single cell. So does every position when the adapter
                // lookup throws, for instance when no adapter is registered for this source.
                return 1;
            }
        });
        return layoutManager;
    }

    @Override
    public boolean onPageScrolled() {
        if (parentActivity.providers == null) {
            Log.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }
        // getString requires an attached fragment, so nothing runs before the fragment is added.
        if (!isAdded()) return false;

        // When logged in, the re-login flag is cleared and the photo list replaces any login panel
        // before the grid source loads.
        boolean didLogin = getProvider().didLogin();
        if (didLogin) {
            googleDriveReLogin = false;
            showProgress(getString(R.string.TXT_FETCHING), getString(R.string.TXT_GETTING_HISTORY_MSG));
            changeViewStateTo(ViewState.PhotoList);
            setupGridSource(false);
        } else {//没有登录

            // The full-screen event is posted on every not-logged-in path, before the login state
            // is chosen.
            EventBus.getDefault().post(new SelectPhotoFullScreenEvent());
            // A pending re-login asks for a token right away, and the panel stays hidden because
            // the flag is still set.
            if (googleDriveReLogin) {
                showProgress(getString(R.string.TXT_FETCHING), getString(R.string.TXT_GETTING_HISTORY_MSG));
                changeViewStateTo(ViewState.Login);
                GoogleAPIProvider.getInstance().getAccessTokenByCode(this);
            } else {
                changeViewStateTo(ViewState.Login);
            }
        }

        // Tells the caller whether the page was able to load photos.
        return didLogin;
    }

    @Override
    public void relogin() {
        // Set before delegating, so any changeViewStateTo reached through super already keeps the
        // login panel hidden.
        googleDriveReLogin = true;
        super.relogin();
    }

    @Override
    public BaseGalleryProvider getProvider() {
        // Providers are looked up by this fragment's source. A missing provider gives null, and
        // one of another type fails the cast.
        return (BaseGalleryProvider) parentActivity.providers.get(source);
    }

    @Override
    public PhotoAlbumRecycleViewAdapter getRecyclerViewAdapter() {
        return parentActivity.mixRecycleAdapters.get(source);
    }

    @Override
    protected void refreshUIWhenLoginFailed() {
        // A failed re-login clears the flag first, so the Login state change then shows the panel
        // and the user can sign in by hand.
        if (googleDriveReLogin) {
            googleDriveReLogin = false;
            changeViewStateTo(ViewState.Login);
        }
        super.refreshUIWhenLoginFailed();
        hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request code is passed to GoogleAPIProvider along with this fragment.
        if (requestCode == GoogleAPIProvider.RC_SIGN_IN) {
            GoogleAPIProvider.getInstance().handleGoogleSignInResult(requestCode, data, this);
        }
        // Every request code, including RC_SIGN_IN, still reaches super.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
