/*
 * Hosts the Dropbox photo picker as a two-page pager that cannot be swiped: page 0 is a
 * DropboxListAll internal fragment, page 1 a Dropbox internal fragment, and the user moves between
 * them only with the bottom navigation tabs. Nearly every gallery and selection callback this
 * class receives is passed on to whichever page the pager shows. These calls therefore depend on
 * initFragments, run from onCreateView, having filled both slots, and on onViewCreated having
 * created the pager. The last chosen tab is kept in PersistData. Together with a remembered source
 * and album, it decides which tab is selected once each page reports that its view has loaded.
 * onResume turns a pending Dropbox OAuth token into the provider's login state, and in V2 mode a
 * bottom-bar button takes a camera photo whose file path goes to the parent fragment.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.android.Auth;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.tools.CameraUtil;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.tools.ToastUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropBoxSelectPhotoInternalFragment;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class DropBoxSelectPhotoFragment extends FBYBaseFragment implements IGalleryReceiver, ISelectStatusUpdate, MyImageView.IMyImageViewDelegate, ISelectPhotoInterface {
    protected static final String TAG = "DropBoxSelectPhotoFragment";
    /**
     * Assigned by newDropboxInstance and kept only in this field, not in the arguments, so a
     * fragment the system recreates starts with it null; onCreateView responds to that by
     * finishing the host activity.
     */
    public SelectPhotoMainFragment parentActivity;
    protected Source source;
    public ViewState state;
    protected Album currentAlbum;
    protected TextView mSelectAllPhotos;
    protected View mSelectPhotoBottomBar;
    protected ImageView mFullScreenView;
    protected View LinearLayout_seperator_line_0;
    /**
     * Two separate codes: REQUEST_CODE_CAMERA tags the camera activity result handled in
     * onActivityResult, and CAMERA_REQUEST_CODE tags the runtime permission request handled in
     * onRequestPermissionsResult.
     */
    protected static final int REQUEST_CODE_CAMERA = 868;
    protected static final int CAMERA_REQUEST_CODE = 156;
    protected BottomNavigationView mBottomNavigationBar;
    protected boolean isCreateNewBook = false;
    DropBoxPhotoServicesAdapter mPhotoServicesAdapter;
    NonScrollViewPager mViewpager;
    protected Bundle m_savedInstanceState = null;
    /**
     * Exactly two slots, index 0 for the DropboxListAll page and index 1 for the Dropbox page. The
     * pager's current item is used directly as the index into this array, and the pager adapter
     * reports the array length as its page count.
     */
    private DropBoxSelectPhotoInternalFragment[] fragmentList = new DropBoxSelectPhotoInternalFragment[]{null, null};
    private boolean noPNG = false;
    private boolean isSupportSquarePhoto;
    /**
     * Output path returned by CameraUtil.openCamera, kept until the camera result arrives in
     * onActivityResult.
     */
    protected String mCameraResultPath = "";
    private DisplayMetrics dmDefault;
    /**
     * Set by subViewDidLoaded when page 0 and page 1 respectively report that their view has
     * loaded; the tab listener runs a page's first grid setup only after its flag is true.
     */
    private boolean subViewDidLoaded = false, subView2DidLoaded = false;
    /**
     * Public flags that this class reads but does not write; with the loaded flags they decide
     * whether a tab switch must still run a page's first grid setup.
     */
    public boolean subViewInitialized = false, subView2Initialized = false;
    /**
     * Last chosen tab, 0 for photos and 1 for files. It is loaded from PersistData in
     * onViewCreated with a default of 1 and saved on each tab switch.
     */
    private int mPreviousLocation = 0;
    /**
     * Remembered location. setPreviousSourceLocation fills both fields when it runs before both
     * pages exist, and initFragments and subViewDidLoaded later hand them to the matching page.
     */
    public Album mLatestAlbum;
    public Source mLatestSource;

    public static final String DROPBOXSELECTPOSITION = "DropboxSelectPhotoPosition";

    /**
     * Parent, source and initial state go straight into fields, while noPNG and
     * isSupportSquarePhoto go into the arguments bundle; onCreateView reads them back with
     * defaults of false and true.
     */
    public static DropBoxSelectPhotoFragment newDropboxInstance(SelectPhotoMainFragment parentActivity, Source source, boolean noPNG, boolean isSupportSquarePhoto) {
        DropBoxSelectPhotoFragment f = new DropBoxSelectPhotoFragment();
        f.parentActivity = parentActivity;
        f.source = source;
        f.state = ViewState.Unknown;
        f.currentAlbum = null;
        Bundle arguments = new Bundle();
        arguments.putBoolean("noPNG", noPNG);
        arguments.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: source = " + this.source + " this = " + this);
    }

    /**
     * Creates each page only if its slot is empty and links it back to this container so it can
     * report through subViewDidLoaded. It runs from onCreateView after source has been forced to
     * Dropbox, so page 1's progress helper is built for Source.Dropbox. A remembered location goes
     * to both pages when either mLatestAlbum or mLatestSource is set.
     */
    private void initFragments() {
        if (fragmentList[0] == null) {
            DropBoxSelectPhotoInternalFragment listAllFragment = (DropBoxSelectPhotoInternalFragment)SelectPhotoFragment.newInstance(parentActivity, Source.DropboxListAll, noPNG, isSupportSquarePhoto);
            listAllFragment.mDropboxParentFragment = this;
            if (mLatestAlbum != null || mLatestSource != null) {
                listAllFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            }
            // Marks slot 0 as the list-all variant; slot 1 leaves this flag as it is.
            listAllFragment.mDropboxListAll = true;
            fragmentList[0] = listAllFragment;
            fragmentList[0].setIsCreateNewBook(this.isCreateNewBook);
            listAllFragment.pbHelper = SelectPhotoPBHelper.Companion.newInstance(Source.DropboxListAll);
        }
        if (fragmentList[1] == null) {
            DropBoxSelectPhotoInternalFragment f = (DropBoxSelectPhotoInternalFragment)SelectPhotoFragment.newInstance(parentActivity, Source.Dropbox, noPNG, isSupportSquarePhoto);
            f.mDropboxParentFragment = this;
            if (mLatestAlbum != null || mLatestSource != null) {
                f.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            }
            fragmentList[1] = f;
            f.pbHelper = SelectPhotoPBHelper.Companion.newInstance(source);
            fragmentList[1].setIsCreateNewBook(this.isCreateNewBook);
        }
    }
    /**
     * Passes the call to the visible page and then refreshes the pager adapter. Returns false
     * without refreshing when the pager or that page is not ready.
     */
    @Override
    public boolean onPageScrolled(){
        if(mViewpager == null || mViewpager.getCurrentItem() ==-1 || fragmentList==null|| fragmentList[mViewpager.getCurrentItem()]==null) return false;
        boolean ret = fragmentList[mViewpager.getCurrentItem()].onPageScrolled();
        mPhotoServicesAdapter.notifyDataSetChanged();
        return ret;
    }

    /**
     * Re-runs grid setup on the visible page; the page always receives false, whatever
     * reloadRecycleView holds.
     */
    @Override
    public void setupGridSource(boolean reloadRecycleView){
        if(mViewpager == null || mViewpager.getCurrentItem() ==-1 || fragmentList==null|| fragmentList[mViewpager.getCurrentItem()]==null) return;
        fragmentList[mViewpager.getCurrentItem()].setupGridSource(false);

    }
    /**
     * In create-new-book mode the bar is simply shown, with the parent-bottom rule cleared outside
     * V2 mode. In every other case the layout rules are recomputed from the bottom bar's
     * visibility.
     */
    public void setBottomNavigationVisible() {
        if(isCreateNewBook){
            if (mBottomNavigationBar != null) {
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mBottomNavigationBar.getLayoutParams();
                if(!parentActivity.isSelectPhotoV2Mode()) {
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                }
                mBottomNavigationBar.setVisibility(View.VISIBLE);
            }
        }else {
            updateBottomNavigationBarLayoutParams();
        }
    }

    /**
     * Places the navigation bar relative to the select-photo bottom bar. When that bar is visible,
     * the parent-bottom rule is cleared (value 0); otherwise the navigation bar is pinned to the
     * parent bottom, or in V2 mode moved to the top with its ABOVE anchor removed. setLayoutParams
     * writes the changed rules back so they take effect, and the bar is then shown.
     */
    private void updateBottomNavigationBarLayoutParams(){
        if (mBottomNavigationBar != null) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mBottomNavigationBar.getLayoutParams();
            if(mSelectPhotoBottomBar!=null && mSelectPhotoBottomBar.getVisibility() == View.VISIBLE) {
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }else {
                if(!parentActivity.isSelectPhotoV2Mode()) {
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                } else {
                    rp.removeRule(RelativeLayout.ABOVE);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                }
            }
            mBottomNavigationBar.setLayoutParams(rp);

            mBottomNavigationBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the select-all label to Delete All. It is enabled and white only when the visible
     * page's album holds at least one selected photo, and disabled and gray otherwise.
     */
    public void updateDeleteAll(){
        boolean isSelectedCurrentAlbum = fragmentList[mViewpager.getCurrentItem()].IsCurAlbumExistSelectedPhoto();
        mSelectAllPhotos.setText(getString(R.string.TXT_DELETE_ALL));
        if(isSelectedCurrentAlbum){
            mSelectAllPhotos.setEnabled(true);
            mSelectAllPhotos.setTextColor(getResources().getColor(R.color.clrWhite));
        } else {
            mSelectAllPhotos.setEnabled(false);
            mSelectAllPhotos.setTextColor(getResources().getColor(R.color.bg_gray));
        }
    }
    /**
     * Works only in the photo-list state or for a cloud source, and returns false otherwise. It
     * scans the parent's adapter for this.source in order and stops at the first photo whose
     * status is neither NONE_SELECTED nor OTHER_PAGE_SELECTED, so photos chosen on another page do
     * not count. An empty adapter gives false. Example: statuses NONE_SELECTED,
     * OTHER_PAGE_SELECTED, then any other status give true at index 2.
     */
    public boolean IsCurAlbumExistSelectedPhoto(){
        if (state == ViewState.PhotoList || source==Source.Dropbox || source == Source.DropboxListAll||  source==Source.OneDrive || source == Source.GoogleDrive) {
            int rows = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            boolean isSelected = false;
            for (int ii = 0; ii < rows; ii++) {
                if (parentActivity == null || parentActivity.mixRecycleAdapters == null) break;
                Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(ii);
                if (photo != null) {
                    isSelected = (parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED && parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) ;
                    if(isSelected) break;
                }
            }
            return isSelected;
        }
        return false;
    }
    /**
     * Turns the select-photo bottom bar into a camera bar. It stays hidden when the parent asks to
     * hide it or outside V2 mode. Otherwise it is shown on white, with the select-all label and
     * full-screen button hidden and the take-photo button and separator shown. Each child lookup
     * is null-checked, so a layout without one of them still works.
     */
    public void showBottomBarWithCamera(){
        if(mSelectPhotoBottomBar!=null) {
            if(parentActivity!=null && (parentActivity.isHideBottomBar() || !parentActivity.isSelectPhotoV2Mode())) {
                mSelectPhotoBottomBar.setVisibility(View.GONE);
            }else{
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                mSelectPhotoBottomBar.setBackgroundResource(R.color.clrWhite);
                TextView tv = mSelectPhotoBottomBar.findViewById(R.id.photos_select_all);
                if(tv!=null) tv.setVisibility(View.GONE);
                ImageView fview = mSelectPhotoBottomBar.findViewById(R.id.full_screen_view);
                if(fview!=null) fview.setVisibility(View.GONE);
                View ll = mSelectPhotoBottomBar.findViewById(R.id.take_photo);
                if(ll!=null) ll.setVisibility(View.VISIBLE);
                ll = mSelectPhotoBottomBar.findViewById(R.id.LinearLayout_seperator_line);
                if(ll!=null) ll.setVisibility(View.VISIBLE);
            }
        }
    }
    public void setBottomNavigationBarHide() {
        if (mBottomNavigationBar != null)
            mBottomNavigationBar.setVisibility(View.GONE);

    }

    /**
     * This and the following interface methods pass the call to the page the pager shows. They
     * need mViewpager from onViewCreated and a filled slot at the current index.
     */
    @Override
    public Album getCurrentAlbum(){
        return fragmentList[mViewpager.getCurrentItem()].getCurrentAlbum();

    }

    @Override
    public boolean goBackIfNeeded() {

        return fragmentList[mViewpager.getCurrentItem()].goBackIfNeeded();
    }
    @Override
    public boolean goBackToRoot() {
        if(mViewpager.getCurrentItem() ==-1 || fragmentList[mViewpager.getCurrentItem()]==null) return false;
        return fragmentList[mViewpager.getCurrentItem()].goBackToRoot();
    }
    @Override
    public boolean isSameTitleAllSelected(String t){
        return fragmentList[mViewpager.getCurrentItem()].isSameTitleAllSelected(t);
    }
    @Override
    public void loginSuccess() {
        fragmentList[mViewpager.getCurrentItem()].loginSuccess();
    }
    @Override
    public void loginFailed() {
        fragmentList[mViewpager.getCurrentItem()].loginFailed();

    }

    @Override
    public boolean IsCurAlbumAllSelected() {
        if(mViewpager == null || mViewpager.getCurrentItem() ==-1 || fragmentList==null|| fragmentList[mViewpager.getCurrentItem()]==null) return false;
        return fragmentList[mViewpager.getCurrentItem()].IsCurAlbumAllSelected();
    }

    @Override
    public void unselectPhotoFromRootAlbum(Photo p) {
        fragmentList[mViewpager.getCurrentItem()].unselectPhotoFromRootAlbum(p);
    }

    @Override
    public void unselectPhotoFromCurrentAlbum(Photo p) {
        if(mViewpager == null) return;
        fragmentList[mViewpager.getCurrentItem()].unselectPhotoFromCurrentAlbum(p);
    }

    @Override
    public void onPhotoSelectChanged(Photo p, final boolean selected, int selectCount, boolean deselectOthers) {
        fragmentList[mViewpager.getCurrentItem()].onPhotoSelectChanged(p, selected, selectCount, deselectOthers);
    }
    @Override
    public void OnClearAllFromCurrentAlbum() {
        fragmentList[mViewpager.getCurrentItem()].OnClearAllFromCurrentAlbum();
    }
    @Override
    public void refreshGrid(){
        fragmentList[mViewpager.getCurrentItem()].refreshGrid();
    }
    @Override
    public void OnSelectAllFromCurrentAlbum() {
            fragmentList[mViewpager.getCurrentItem()].OnSelectAllFromCurrentAlbum();
    }

    /**
     * Applied to both pages, not only the visible one, so both slots must already exist.
     */
    @Override
    public void stopSelectAll(boolean isStop) {
        fragmentList[0].stopSelectAll(isStop);
        fragmentList[1].stopSelectAll(isStop);
    }

    @Override
    public void setIsCreateNewBook(boolean isCreateNewBook) {
        this.isCreateNewBook = isCreateNewBook;

    }

    /**
     * A null album is ignored, and the source is taken from album.from rather than from mSource.
     * Once both pages exist, the album goes straight to page 0 for DropboxListAll or page 1 for
     * Dropbox, and any other source is only recorded. Before that, source and album are stored for
     * initFragments and subViewDidLoaded to pass on later.
     */
    @Override
    public void setPreviousSourceLocation(Source mSource, Album album) {
        if(album == null) return;
        if (fragmentList[0] != null && fragmentList[1] != null) {
            Album rootAlbum = album;
            this.mLatestSource = rootAlbum.from;
            if (mLatestSource == Source.DropboxListAll) {
                fragmentList[0].setPreviousSourceLocation(mLatestSource, rootAlbum);
            } else if (mLatestSource == Source.Dropbox) {
                fragmentList[1].setPreviousSourceLocation(mLatestSource, rootAlbum);
            }
        } else {
            mLatestSource = album.from;
            mLatestAlbum = album;
        }
    }

    @Override
    public void hideProgress() {

        fragmentList[mViewpager.getCurrentItem()].hideProgress();
    }

    @Override
    public void gotPhoto(final Album method_result, Photo p_image) {
        fragmentList[mViewpager.getCurrentItem()].gotPhoto(method_result,p_image);
    }

    /**
     * Unlike the overload above, delivers to the page at index (0 or 1) even when the other page
     * is visible.
     */
    @Override
    public void gotPhoto(final Album method_result, Photo p_image, int index) {
        fragmentList[index].gotPhoto(method_result,p_image);
    }
    @Override
    public void gotCover(final Album method_result, Bitmap p_image) {
        fragmentList[mViewpager.getCurrentItem()].gotCover(method_result,p_image);

    }

    @Override
    public void gotThumb(final Album method_result, final Photo selectMethod_result, Bitmap p_image) {
        fragmentList[mViewpager.getCurrentItem()].gotThumb(method_result,selectMethod_result,p_image);
    }


    @Override
    public boolean finishGotAlbum(Album album) {

        return fragmentList[mViewpager.getCurrentItem()].finishGotAlbum(album);
    }



    @Override
    public void gotAlbum(Album album){
        fragmentList[mViewpager.getCurrentItem()].gotAlbum(album);
    }



    @Override
    public Source getSource() {
        return source;
    }
    @Override
    public ViewState getState() {
        return state;
    }

    /**
     * Enabling select-all is left to the parent, not handled by this container.
     */
    @Override
    public void setenableSelectAll(boolean enabled) {
        parentActivity.setenableSelectAll(enabled);

    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);


    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();


    }


    /**
     * This container has no image view or URL list of its own: these return false and null, and
     * release does nothing.
     */
    @Override
    public boolean EnableImageView(){
        return false;
    }
    @Override
    public void release(){

    }



    @Override
    public void IMyImageViewScrollPosition(int position){

    }

    @Override
    public ArrayList<String> getImageUrls(){
        return null;
    }


    /**
     * When parentActivity is missing, the host activity is finished and no view is returned; an
     * error there is only logged. Otherwise the method forces the Dropbox source and photo-list
     * state, reads the two flags from the arguments, creates both pages and inflates the layout
     * under the picker theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: parentActivity = " + parentActivity + "  source = " + this.source + "this = " + this);
        try {
            if(parentActivity == null) {
                getActivity().finish();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before initFragments so that page 1's progress helper and the tab listener's
        // provider lookups use Source.Dropbox.
        this.source = Source.Dropbox;
        this.state = ViewState.PhotoList;
        m_savedInstanceState = savedInstanceState;
        if (getArguments() != null) {
            noPNG = getArguments().getBoolean("noPNG", false);
            isSupportSquarePhoto = getArguments().getBoolean("isSupportSquarePhoto", true);
        }
        initFragments();
        // Uses the SelectPhotoActivity theme when hosted there, and otherwise wraps the activity
        // in Theme_VPI_SelectPhotos. cloneInContext makes every inflated view resolve its
        // attributes against that theme.
        Context localWrapper = getActivity() instanceof SelectPhotoActivity ? ((SelectPhotoActivity)getActivity()).getContextTheme():new ContextThemeWrapper(getActivity(), R.style.Theme_VPI_SelectPhotos);
        LayoutInflater localInflater = inflater.cloneInContext(localWrapper);
        // V2 mode uses the layout with the navigation bar on top. The casts to
        // RelativeLayout.LayoutParams in the bottom-navigation methods require that bar's parent
        // to be a RelativeLayout in both layouts.
        View root = localInflater.inflate(parentActivity.isSelectPhotoV2Mode()?R.layout.fplib_fragment_dropbox_selectphoto_naviontop:R.layout.fplib_fragment_dropbox_selectphoto, container, false);

        try {
            if (parentActivity == null)
                parentActivity = (SelectPhotoMainFragment)this.getParentFragment();

            if(m_savedInstanceState != null){

                if(source == null){
                    int i = m_savedInstanceState.getInt("source");
                    source = Source.values()[i];
                }

                if (state == null) {
                    int i = m_savedInstanceState.getInt("state");
                    state = ViewState.values()[i];
                }

                // Restores the album saved under "album" only if none is set; a failed restore is
                // logged and the view is still returned.
                if (currentAlbum == null) {
                    Serializable album = m_savedInstanceState.getSerializable("album");
                    if(album != null) {
                        currentAlbum = (Album)album;
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return root;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the child fragment manager, so the pages live inside this fragment and are removed
        // with it.
        mPhotoServicesAdapter = new DropBoxPhotoServicesAdapter(getChildFragmentManager());
       mViewpager = view.findViewById(R.id.dropbox_pager);
        mViewpager.setAdapter(mPhotoServicesAdapter);
        // Shows only settled pages: alpha is 1 at exactly position 0 or 1 and 0 anywhere else. A
        // page passing through position 0.5 during a switch is invisible, so no slide can be seen.
        mViewpager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) {
                    page.setAlpha(0);
                } else if (position < 0) {
                    page.setAlpha(0);
                } else if (position == 0){
                    page.setAlpha(1);
                } else if(position < 1) {
                    page.setAlpha(0);
                }else if(position == 1){
                    page.setAlpha(1);
                }else  {
                    page.setAlpha(0);
                }
            }
        });
        // With only two pages, a limit of 2 keeps both attached at all times, so the hidden page
        // keeps its state and can still receive gotPhoto by index.
        mViewpager.setOffscreenPageLimit(2);
        // setNestedScrollingEnabled became a View method in API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewpager.setNestedScrollingEnabled(false);
        }
        mSelectAllPhotos = view.findViewById(R.id.photos_select_all);
        // The label text holds the toggle state. If it reads Delete All, a click switches it to
        // Select All and clears the visible page's album; otherwise the click switches it to
        // Delete All and selects the whole album.
        mSelectAllPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getString(R.string.TXT_DELETE_ALL).equals(mSelectAllPhotos.getText().toString())){
                    mSelectAllPhotos.setText(getString(R.string.TXT_SELECT_ALL));
                    fragmentList[mViewpager.getCurrentItem()].OnClearAllFromCurrentAlbum();
                }else {
                    mSelectAllPhotos.setText(getString(R.string.TXT_DELETE_ALL));
                    fragmentList[mViewpager.getCurrentItem()].OnSelectAllFromCurrentAlbum();
                }
            }
        });
        // Falls back to 1, the files tab, when nothing has been stored.
        mPreviousLocation =  PersistData.instance().getInt(DROPBOXSELECTPOSITION, 1);
        mSelectPhotoBottomBar = view.findViewById(R.id.select_photo_bottom_bar);
        mBottomNavigationBar = view.findViewById(R.id.bottom_navigation);
        // Also runs when subViewDidLoaded selects a tab in code. Each tab moves the pager, puts
        // its page into the photo-list state and stores the tab index. The first visit after a
        // page's view has loaded, but before that page is initialized, also syncs the Dropbox
        // login and sets up the page's grid. The matching recycler adapter is then refreshed, and
        // returning true lets the tab show as selected.
        mBottomNavigationBar.setOnNavigationItemSelectedListener( new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item){

                if(item.getItemId() == R.id.navigation_photos) {
                    mViewpager.setCurrentItem(0);
                    fragmentList[0].changeViewStateTo(ViewState.PhotoList);
                     // The photos tab always restarts at the Dropbox provider's root album, since
                     // source is Dropbox here, and copies it into this container's currentAlbum.
                     fragmentList[0].currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                     currentAlbum = fragmentList[0].getCurrentAlbum();
                        if(subViewDidLoaded && !subViewInitialized) {
                            _checkLoginStatus();
                            fragmentList[0].setupGridSource(false);
                        }
                    mPreviousLocation = 0;
                    PersistData.instance().putInt(DROPBOXSELECTPOSITION, mPreviousLocation);
                    parentActivity.mixRecycleAdapters.get(Source.DropboxListAll).notifyDataSetChanged();

                } else if(item.getItemId() == R.id.navigation_files) {
                    mViewpager.setCurrentItem(1);
                    fragmentList[1].changeViewStateTo(ViewState.PhotoList);
                        // Unlike the photos tab, this first setup also requires the container's
                        // source to be Dropbox.
                        if(subView2DidLoaded && !subView2Initialized && source==Source.Dropbox) {
                            _checkLoginStatus();
                            fragmentList[1].setupGridSource(false);
                        }
                    mPreviousLocation = 1;
                    PersistData.instance().putInt(DROPBOXSELECTPOSITION, mPreviousLocation);
                    parentActivity.mixRecycleAdapters.get(Source.Dropbox).notifyDataSetChanged();

                }

                return true;
            }
        });
        // Setting even a null listener makes the bar clickable, so taps on its empty area are
        // consumed instead of reaching views beneath it.
        mSelectPhotoBottomBar.setOnClickListener(null);
        mFullScreenView = view.findViewById(R.id.full_screen_view);
        mFullScreenView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Nothing can be previewed until the pager exists
                                                   // and has a current page.
                                                   if (mViewpager == null || mViewpager.getCurrentItem() == -1) {
                                                       return;
                                                   } else {
                                                       fragmentList[mViewpager.getCurrentItem()].GotoFullScreenPreview();
                                                   }
                                               }
                                           });
        mPhotoServicesAdapter.notifyDataSetChanged();
        // V2 mode adds the separator and a camera button to the bottom bar.
        if(parentActivity.isSelectPhotoV2Mode()) {
            LinearLayout_seperator_line_0 = view.findViewById(R.id.LinearLayout_seperator_line_0);
            LinearLayout_seperator_line_0.setVisibility(View.VISIBLE);
            showBottomBarWithCamera();
            View ll = mSelectPhotoBottomBar.findViewById(R.id.take_photo);
            if(ll!=null) ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without CAMERA permission it asks first, and onRequestPermissionsResult
                    // opens the camera once the permission is granted. With permission it opens
                    // the camera now and keeps the returned output path for onActivityResult.
                    if (getContext() != null) {
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                        } else {
                            // Show camera
                            mCameraResultPath = CameraUtil.openCamera(DropBoxSelectPhotoFragment.this, FPLocalize.getString(R.string.app_product_name), FPLocalize
                                    .getString(R.string.app_package_name), REQUEST_CODE_CAMERA);
                        }
                    }

                }
            });
        }
    }

    /**
     * Acts only while the provider is not signed in. A non-empty OAuth2 token from the Dropbox
     * Auth flow makes the provider store its keys and marks the provider logged in. If storeKeys
     * throws, the error is logged and the logged-in flag stays as it was.
     */
    private void _checkLoginStatus() {
        if(!DropboxGalleryProvider.getSignStatus()) {
            DropboxGalleryProvider provider = (DropboxGalleryProvider) parentActivity.providers.get(Source.Dropbox);
            if (!TextUtils.isEmpty(Auth.getOAuth2Token()) || DropboxGalleryProvider.getSignStatus()) {//have auth token from pre steps, or having been authorized
                try {
                    provider.storeKeys();
                    DropboxGalleryProvider.setLoggedIn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the source of a page whose view has loaded and picks the starting tab; selecting a
     * tab runs the tab listener. The DropboxListAll branch runs once, through runOnUiThread, and
     * first passes the remembered location to the matching page. A remembered DropboxListAll or
     * Dropbox source decides the tab; without one, the stored index does. Example: with no
     * remembered source and index 1, page 0 selects nothing and page 1 selects files.
     */
    public void subViewDidLoaded(Source source){
        if (source == Source.DropboxListAll) {
            if (!subViewDidLoaded) {
                subViewDidLoaded = true;
                Runnable main_sort = new Runnable()
                {
                    @Override
                    public void run() {
                        if (fragmentList[0] != null && fragmentList[1] != null) {
                            if (mLatestSource == Source.DropboxListAll) {
                                fragmentList[0].setPreviousSourceLocation(mLatestSource, mLatestAlbum);
                            } else if (mLatestSource == Source.Dropbox) {
                                fragmentList[1].setPreviousSourceLocation(mLatestSource, mLatestAlbum);
                            }
                        }
                        if (mLatestSource == Source.DropboxListAll) {
                                mBottomNavigationBar.setSelectedItemId(R.id.navigation_photos);
                        } else if (mLatestSource != Source.Dropbox && mLatestSource != Source.DropboxListAll && mPreviousLocation == 0) {
                                mBottomNavigationBar.setSelectedItemId(R.id.navigation_photos);
                            }
                    }
                };
                getActivity().runOnUiThread(main_sort);
            }

        } else if(source == Source.Dropbox){

            if (!subView2DidLoaded) {
                subView2DidLoaded = true;
            }
            if (mLatestSource == Source.Dropbox) {
                mBottomNavigationBar.setSelectedItemId(R.id.navigation_files);
            } else if (mLatestSource != Source.DropboxListAll && mLatestSource != Source.Dropbox  && mPreviousLocation == 1) {
                mBottomNavigationBar.setSelectedItemId(R.id.navigation_files);
            }
        }

    }
    /**
     * Pager index of the visible page, or -1 before onViewCreated has created the pager.
     */
    public int getCurrentView(){
        if(mViewpager!=null){
            return mViewpager.getCurrentItem();
        }else
            return -1;
    }

    /**
     * With no OAuth2 token and no signed-in status, a visible Dropbox page is told the login
     * failed and the login-in-progress flag is cleared. Otherwise keys are stored. While
     * GetLoggedIn is still false, the visible page returns to the photo list, takes the provider
     * root if its album or path is missing, and sets up its grid; the flag is then set, so later
     * resumes skip this. Failures are only logged.
     */
    @Override
    public void onResume(){
        Log.d(TAG, "onResume:  this = " + this);
        try {
            super.onResume();

            if (TextUtils.isEmpty(Auth.getOAuth2Token())  && !DropboxGalleryProvider.getSignStatus()){
                if (parentActivity.getCurrentSource() == Source.Dropbox || parentActivity.getCurrentSource() == Source.DropboxListAll)
                    loginFailed();
                DropboxGalleryProvider.isLogining = false;
            }
            else {
                try {
                    ((DropboxGalleryProvider)parentActivity.providers.get(Source.Dropbox)).storeKeys();

                    if (mViewpager != null && mViewpager.getCurrentItem() != -1) {
                        if (!DropboxGalleryProvider.GetLoggedIn()) {
                            fragmentList[mViewpager.getCurrentItem()].changeViewStateTo(ViewState.PhotoList);
                            if (fragmentList[mViewpager.getCurrentItem()].currentAlbum == null || fragmentList[mViewpager.getCurrentItem()].currentAlbum.path == null) {
                               // A DropboxListAll source is looked up under the Dropbox provider.
                               fragmentList[mViewpager.getCurrentItem()].currentAlbum = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).getRootAlbum();
                            }
                            fragmentList[mViewpager.getCurrentItem()].setupGridSource(false);
                        }
                    }
                    DropboxGalleryProvider.setLoggedIn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setBottomNavigationVisible();
        // Shown again whatever branch setBottomNavigationVisible took.
        mBottomNavigationBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only a successful camera activity started with REQUEST_CODE_CAMERA is processed, using the
     * path kept when the camera was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_CAMERA && resultCode==Activity.RESULT_OK )
        {
            procCameraPhoto(mCameraResultPath);
        }
    }

    /**
     * Opens the camera only if the first result is granted. An empty result array, as when the
     * request is interrupted, counts as denied and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Show camera
                mCameraResultPath = CameraUtil.openCamera(this, FPLocalize.getString(R.string.app_product_name), FPLocalize.getString(R.string.app_package_name),
                        REQUEST_CODE_CAMERA);
            } else {
                ToastUtil.showLong(getContext(), FPLocalize.getString(R.string.camera_permission_denied_toast));
            }
        }
    }

    /**
     * Passes the captured file path to the parent; without a parent nothing happens.
     */
    private void procCameraPhoto(final String imagePath) {

        if(parentActivity!=null)
        {
            parentActivity.procCameraPhoto(imagePath);
        }
    }

    /**
     * For radio (single-choice) mode: unselects the parent's last selected photo from its album,
     * named by the album's name, and refreshes the title. Does nothing if either the photo or the
     * album is missing.
     */
    @Override
    public void OnClearLastSelectPhoto(){
        if(parentActivity == null) return;
        Photo p = parentActivity.getLastSelectedPhotoInRadioMode();
        Album a = parentActivity.getLastSelectedAlbumInRadioMode();
        if(p==null || a == null) return;
        parentActivity.onPhotoIsUnselected(a.name, p,a, false);
        parentActivity.updateTitleText();
    }

    /**
     * Shows the bottom bar only when the visible page's adapter has photos. Select-all is hidden
     * in single-select, change-layout and add-pages modes. Otherwise it reads Delete All when the
     * album is fully selected, except that it reads Select All when isCurAlbumAllPreviousSelected
     * also holds. Always returns true.
     */
    public boolean setBottomBar2(){
        if(getCurrentItem().getRecyclerViewAdapter().getPhotoCount()>0) {
            mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
            if(parentActivity.isSingleSelectMode() || parentActivity.isChangeLayout() ||parentActivity.isSelectPhotoAddPagesMode()) {
                mSelectAllPhotos.setVisibility(View.GONE);
            }else {
                mSelectAllPhotos.setVisibility(View.VISIBLE);
                if (IsCurAlbumAllSelected()) {
                    mSelectAllPhotos.setText(getString(R.string.TXT_DELETE_ALL));
                    if(getCurrentItem().isCurAlbumAllPreviousSelected()) mSelectAllPhotos.setText(getString(R.string.TXT_SELECT_ALL));
                }
                else {
                    mSelectAllPhotos.setText(getString(R.string.TXT_SELECT_ALL));
                }
            }
        }else{
            mSelectPhotoBottomBar.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Same page lookup the forwarding methods use; the pager must already exist.
     */
    private SelectPhotoFragment getCurrentItem() {
        return fragmentList[mViewpager.getCurrentItem()];
    }

    /**
     * This container does not handle selection by page id: these methods return null or false.
     */
    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType selectItem(final String page_id, Activity activity){
        return null;
    }
    @Override
    public boolean deSelectItem(final String page_id){
        return false;
    }

    @Override
    public boolean isItemSelected(String page_id) {
        return false;
    }
    @Override
    public boolean isCurrentPageSelected(String page_id) {
        return false;
    }

    @Override
    public void relogin(){

    }

    @Override
    public void processError(){

    }

    @Override
    public boolean onFinished(){
        return false;
    }


    /**
     * Supplies the pager's two pages from fragmentList, so the pager shows the same instances this
     * container passes calls to.
     */
    class DropBoxPhotoServicesAdapter extends FragmentPagerAdapter {

        public DropBoxPhotoServicesAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Normally returns the page created by initFragments. An empty slot gets a new page linked
         * to this container: DropboxListAll for index 0, Dropbox otherwise. If creation throws, a
         * blank Fragment is returned so the pager still has a page.
         */
        @Override
        public Fragment getItem(int index) {

            try {
                DropBoxSelectPhotoInternalFragment f = fragmentList[index] ;
                if (f == null) {
                    f = (DropBoxSelectPhotoInternalFragment)SelectPhotoFragment.newInstance(parentActivity, index == 0 ? Source.DropboxListAll : Source.Dropbox, noPNG, isSupportSquarePhoto);
                    f.mDropboxParentFragment = DropBoxSelectPhotoFragment.this;
                    fragmentList[index] = f;
                }
                return f;
            } catch (Exception e) {
                e.printStackTrace();
                return new Fragment();
            }

        }



        /**
         * Always 2, the fixed length of fragmentList.
         */
        @Override
        public int getCount() {
            return fragmentList.length;
        }
    }


}
