/*
 * Runs a photo picker screen that shows one pager page per photo source, with an icon tab strip.
 * It turns selection taps into entries in a shared id list, and it reports each selection to a
 * host-supplied updater. initSource builds the ordered source list and the tab icons.
 * initPhotoSource then creates the page fragment, gallery provider and grid adapter for each
 * source, and onViewCreated wires the pager and indicator and posts a switch to the last-used
 * source. Taps go through onPhotoIsClicked, which picks a branch from the picker mode and the
 * single, half-screen, radio and no-duplicate flags. Each branch can ask the updater, show
 * dialogs, check resolution or run face detection, and then ends in onPhotoSelected or
 * onUnselectPhoto, which update photoDataSource, the current page's grid and the title. The next,
 * back and dismiss paths save the latest album and then either finish the activity or notify the
 * updater through its callbacks and bus events.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.EnableFilterButtonEvent;
import com.zalrolix.fplib.event.LaunchLoginViewWithinFlowEvent;
import com.zalrolix.fplib.event.LoggedInContinueFlowEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.tools.NetConnectionChangedReceiver;
import com.zalrolix.fplib.tools.UrgentTask;
import com.zalrolix.fplib.tools.Utils;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.jallator.JallaTorGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GoogleDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.picasa.PicasaGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.recentvirtual.RecentVirtualGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator.FPTabPageIndicator;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.utils.LoadingHandler;
import com.zalrolix.views.LoadingView;
import com.zalrolix.wrenda.tools.ADAKt;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.IconTitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Implements Observer so that the connectivity receiver's observable can call update(...). The
 * observer is added in onResume and removed in onPause, so network-loss notices arrive only while
 * the fragment is resumed.
 */
public class SelectPhotoMainFragment extends FBYBaseFragment implements Observer {


    /**
     * Key looked up in the map that getDialogMessages() returns. A non-empty value stored under it
     * replaces the default text of the already-selected dialog shown by the five-argument
     * alertAlreadySelectMessage.
     */
    public static final String KEY_PHOTO_ALREADY_SELECTED_MSG = "KEY_PHOTO_ALREADY_SELECTED_MSG";

    public static final int THRESHOLD_SHOW_SELECTALL_DIALOG = 40;

    private static final String TAG = "SelectPhotoMainFragment";
    /**
     * Tab strip bound to the pager. Its listeners feed _onPageSelected, send the reselected tab's
     * page back to its root, and fit the tab widths after the first layout.
     */
    private FPTabPageIndicator mIndicator;
    
    /**
     * Read only in the half-screen multi-select branch of onPhotoIsClicked. There, a tap on a
     * photo that is already selected removes it only when this is true; otherwise the tap goes
     * through the updater check again.
     */
    private boolean enableDeselectPhoto = false;
    /**
     * In updateTitleText's Gifts and needShowPhotoSelected path, a zero count gives the singular
     * "select photo" title when this is true and the plural title when it is false.
     */
    private boolean justNeedSelectOnePhoto = false;
    /**
     * Makes updateTitleText show the selection count even in single or V2 mode, and makes
     * updateFilterText leave the title alone instead of turning it into the filter button.
     */
    private boolean needShowPhotoSelected = false;

    /**
     * Ids of the photos selected in this picker, keyed by getDataSourceKeyBySourceType. Because it
     * is copy-on-write, an iterator sees a snapshot and never fails on a concurrent add.
     * onViewCreated, onResume, resetPhotoDataSource and updatePhotoCountAndSelect replace the
     * whole list, so a reference someone took earlier stops tracking later changes.
     */
    private List<String> photoDataSource = new CopyOnWriteArrayList<>();

    /**
     * Ids that are already used elsewhere; isSelectedPhoto reports OTHER_PAGE_SELECTED for them.
     * In the multi-tiles workflow, internalPhotoSelected clears this list and keeps only the newly
     * chosen photo's id, and it leaves photoDataSource unchanged.
     */
    private ArrayList<String> bookPhotoDataSource = new ArrayList<>();

    /**
     * Compared against online item ids: the text after the last colon for JallaTor photos, or
     * getItemIDByPhoto(...) + ".jpg" for others.
     */
    private ArrayList<String> onlinePhotoDataSource = new ArrayList<>();

    /**
     * Stays null until onViewCreated finds it, so a setTips call made before that has no effect.
     */
    private TextView textViewTip; 
    
    /**
     * Source whose tab _setPreviousSourceLocation selects. setPreviousSourceLocation and the post
     * in onViewCreated set it, and DropboxListAll is mapped to Dropbox before the lookup.
     */
    private Source mLatestSource;
    /**
     * Ordered sources, one per pager page. Index i lines up with fragmentList[i], ICONS[i] and
     * ICONS_SEL[i]. It is built once, because initSource returns early when the list is already
     * filled.
     */
    private Source[] sourceList;

    /**
     * Holds ten slots, and initSource reallocates it at the same length. sourceList may therefore
     * hold at most ten entries for initPhotoSource to store one page per source; the longest list
     * built here has exactly ten.
     */
    private ISelectPhotoInterface[] fragmentList = new ISelectPhotoInterface[]{null, null, null, null, null, null, null, null, null, null};
    /**
     * Set to true by updateTitleAndOptionsMenu after the user confirms re-using a photo, or by
     * setenableSelectAll. Callers read it through isbEnableSelectAll.
     */
    private boolean bEnableSelectAll = false;
    private LoadingView mLoadingView;
    /**
     * Album of the most recent selection. onViewCreated seeds it from
     * BaseGalleryProvider.getLatestAlbum(), and goNextActivity, saveLatestAlbum,
     * onOptionsItemSelected and dismiss save it as "LatestAlbum" together with the current tab's
     * source.
     */
    private  Album mLastAlbumPosition; 
    /**
     * Registered for connectivity broadcasts in onResume and unregistered in onPause. Its
     * observable is what calls update(...).
     */
    private NetConnectionChangedReceiver m_connectReceiver = new NetConnectionChangedReceiver();
    private int _displaycount = 5;
    private boolean _displayoverflow = false;
    /**
     * Guards the margin change in refreshSourceTabOverflowMenu so that it runs once per instance.
     * Otherwise each call would add or remove the margin again.
     */
    private boolean _layoutVerifyed = false;
    /**
     * One gallery provider per source, plus an extra DropboxListAll entry whenever Dropbox is
     * listed. initPhotoSource fills it, and release() releases each provider, clears the map and
     * sets it to null.
     */
    public  HashMap<Source, IGalleryProvider> providers = new HashMap<>();
    /**
     * Static, so every instance shares it and it outlives any one fragment. The host sets it
     * before the view is built; onCreateView binds it, and every selection path asks it whether a
     * photo may be selected, then reports the result, the title and dismissal to it.
     */
    public static InternalSelectPhotoUpdater internalSelectPhotoUpdater = null;
    /**
     * When every field is usable (see needCheckResolution), single-selection paths check a photo's
     * pixel size against the slot before selecting it.
     */
    private ResolutionParam resolutionParam;
    /**
     * Maps a tab icon resource id to that tab's display title. initPhotoSource fills it, keyed by
     * ICONS[i].
     */
    public SparseArray<String> _sourceIconTitleMap = new SparseArray<>();
    /**
     * Chooses the branch in onPhotoIsClicked and which list the updater's preview list seeds.
     * SELECTPHOTO and SINGLECHOICE seed photoDataSource; SINGLECHOICE_NODUPLICATE,
     * SELECTPHOTO_POP_NODUPLICATE and SELECTPHOTO_ADDPAGES seed bookPhotoDataSource.
     */
    private SelectPhotoPicker.PickerMode pickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO;
    /**
     * One-tap selection. onViewCreated sets it from the "singlemode" intent extra only while it is
     * still false, so a true value set in code is never turned off by the extra.
     */
    private boolean singleMode = false;
    private boolean forceEnableSelectMode = true;
    /**
     * Also controls whether onCreate enables the options menu, so it has to be set before onCreate
     * runs.
     */
    private boolean halfScreenMode = false;
    private boolean isChangeLayout = false;
    /**
     * When true, each tap in onPhotoIsClicked first clears the current album's selection and last
     * selected photo. The half-screen branch also records the tab, photo and album of the last
     * selection for the radio getters.
     */
    private boolean isRadioMode = false;
    /**
     * Gates unselectPhotoFromRootAlbum, unselectPhotoFromCurrentAlbum and
     * updatePhotoCountAndSelect; each of them does nothing while this is false.
     */
    private boolean isMultiRadioMode = false;
    private boolean isHideBottomBar = false;
    private boolean isFPHideBottomBar = false;
    /**
     * In half-screen multi-select, each completed selection dismisses the picker. In V2 mode,
     * dismiss also calls onDone and posts the right-button event.
     */
    private boolean isAutoClose = false;
    /**
     * Together with at least one selection, this makes updateFilterText show and enable the filter
     * title. EnableFilterButtonEvent overwrites it.
     */
    private boolean enableFilter = true;
    /**
     * Has the same effect as V2 mode on the top bar: the bar is shown, its buttons are wired, and
     * updateTitleText sends titles to it rather than to the activity.
     */
    private boolean isShowTopBar = false;
    /**
     * When true, PhotoBooks apps skip their own title rules and take the general path, which asks
     * the updater for the title.
     */
    private boolean skipPbTitleUpdateLogic = false;
    /**
     * Index of the tab whose label reads "google photos" at the first layout, or -1 when no tab
     * has that label.
     */
    private int mIndexOfGooglePhoto = -1;
    /**
     * Puts RecentPhotos at the front of the source list, which moves the local tab from index 0 to
     * index 1. It must be set before initSource runs.
     */
    private boolean bRecentMode = false;
    /**
     * Read from the intent in onViewCreated. Pages created earlier in initPhotoSource got the
     * value in force at that time, and _onPageSelected attaches these flags as arguments only to
     * pages that have no arguments yet.
     */
    private boolean noPNG = false;
    private boolean isSupportSquarePhoto = true;
    /**
     * Passed to every non-Dropbox page when getFragmentForSource creates it; -1 by default.
     */
    private int themeId = -1;


    public void setEnableDeselectFeature(boolean enableDeselectPhoto) {
        this.enableDeselectPhoto = enableDeselectPhoto;
    }

    public void setJustNeedSelectOnePhoto(boolean justNeedSelectOnePhoto) {
        this.justNeedSelectOnePhoto = justNeedSelectOnePhoto;
    }
    public void setNeedShowPhotoSelected(boolean needShowPhotoSelected) {
        this.needShowPhotoSelected = needShowPhotoSelected;
    }

    public static void setInternalSelectPhotoUpdater(InternalSelectPhotoUpdater internalSelectPhotoUpdater) {
        SelectPhotoMainFragment.internalSelectPhotoUpdater = internalSelectPhotoUpdater;
    }

    /**
     * Its id goes out with camera photos (-1 when unset), and the view itself is passed to the
     * updater's selected and unselected callbacks.
     */
    private View hostView;

    public View getHostView() {
        return hostView;
    }

    public void setHostView(View hostView) {
        this.hostView = hostView;
    }

    /**
     * Index of the current tab into sourceList and fragmentList. Many methods index fragmentList
     * with it directly, so the slot at this index must hold a page when they run.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Restored from the activity's last custom non-configuration instance in onViewCreated;
     * getLastSource is the only reader.
     */
    private int lastSelectedIndex;

    public void setRecentMode(boolean bRecentMode) {
        this.bRecentMode = bRecentMode;
    }

    public boolean isRecentMode() {
        return this.bRecentMode;
    }

    private ArrayList<Album> mSelectedAlbums = new ArrayList<>();


    /**
     * An empty list counts as not loaded, so when there are no saved albums every call asks the
     * Local provider again.
     */
    public ArrayList<Album> getSelectedAlbums() {
        if (mSelectedAlbums.size() == 0) {
            loadSelectedAlbums();
        }
        return mSelectedAlbums;
    }


    public void setResolutionParam(ResolutionParam resolutionParam) {
        this.resolutionParam = resolutionParam;
    }

    /**
     * Builds the list of photo sources and their tab icons.
     */
    private void initSource() {

        // Returns once the list exists, so the tab order and icons are fixed for this fragment's
        // life, and later changes to bRecentMode have no effect.
        if (sourceList != null && sourceList.length > 0) {
            return;
        }

        JSONArray photoSources = FPLib.getInstance().getPhotoSources();
        ArrayList<Source> sources = new ArrayList<Source>();
        // A config with only one entry is ignored and the defaults below are used; for example,
        // ["Local"] gives the full default list. Names match case-insensitively, and unknown or
        // unreadable entries are dropped.
        if (null != photoSources && photoSources.length() > 1) {
            int count = photoSources.length();
            for (int i = 0; i < count; i++) {
                try {
                    String source = photoSources.getString(i);
                    if (source.compareToIgnoreCase("Local") == 0) {
                        sources.add(Source.Local);
                    } else if (source.compareToIgnoreCase("Facebook") == 0) {
                        sources.add(Source.Facebook);
                    } else if (source.compareToIgnoreCase("Instagram") == 0) {
                        sources.add(Source.Instagram);
                    } else if (source.compareToIgnoreCase("Dropbox") == 0) {
                        sources.add(Source.Dropbox);
                    } else if (source.compareToIgnoreCase("Picasa") == 0) {
                        sources.add(Source.Picasa);
                    } else if (source.compareToIgnoreCase("OneDrive") == 0) {
                        sources.add(Source.OneDrive);
                    } else if (source.compareToIgnoreCase("GoogleDrive") == 0) {
                        sources.add(Source.GoogleDrive);
                    } else if (source.compareToIgnoreCase("JallaTor") == 0) {
                        sources.add(Source.JallaTor);
                    } else if (source.compareToIgnoreCase("SnapFish") == 0) {
                        sources.add(Source.SnapFish);
                    }
                } catch (Exception e) {
                }
            }
        }

        // No configured name matched, so a fixed list is chosen. SA apps get Picasa and no
        // OneDrive, and InkCards and Postagram also drop JallaTor. Other apps get OneDrive and no
        // Picasa, with RecentPhotos first in recent mode.
        if (sources.size() < 1) {
            if (FPLib.getInstance().getLibConfig().isSAApp()) {
                if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.InkCards || FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.Postagram) {
                    sourceList = new Source[]{Source.Local, Source.Facebook, Source.Instagram, Source.Picasa, Source.Dropbox, Source.GoogleDrive};
                } else {
                    sourceList = new Source[]{Source.Local, Source.Facebook, Source.Instagram, Source.Picasa, Source.JallaTor, Source.Dropbox, Source.GoogleDrive};
                }
            } else {
                if (bRecentMode) {
                    sourceList = new Source[]{Source.RecentPhotos, Source.Local, Source.Facebook, Source.Instagram, Source.Dropbox, Source.JallaTor, Source.GoogleDrive, Source.OneDrive};
                } else {
                    sourceList = new Source[]{Source.Local, Source.Facebook, Source.Instagram, Source.Dropbox, Source.JallaTor, Source.GoogleDrive, Source.OneDrive};
                }

            }

        } else {

            if (bRecentMode) {
                // RecentPhotos goes in front, so the local tab lands at index 1 when Local was
                // configured first, which is the index gotoLocalGallery selects in recent mode.
                sources.add(0, Source.RecentPhotos);
            }

            sourceList = sources.toArray(new Source[]{});
        }
        // Reallocated at the same length, dropping any page references from an earlier build
        // before initPhotoSource fills the slots again.
        fragmentList = new ISelectPhotoInterface[fragmentList.length];

        // Both icon arrays are parallel to sourceList, and a source with no case in the switch
        // keeps 0 in both.
        ICONS = new int[sourceList.length];
        ICONS_SEL = new int[sourceList.length];
        for (int i = 0; i < sourceList.length; ++i) {
            // Set icons for photos from different sources.
            switch (sourceList[i]) {
                case Local:
                    ICONS[i] = R.drawable.ic_photos;
                    ICONS_SEL[i] = R.drawable.ic_photos_selected;
                    break;
                case Instagram:
                    ICONS[i] = R.drawable.ic_instagram;
                    ICONS_SEL[i] = R.drawable.ic_instagram_selected;
                    break;
                case Facebook:
                    ICONS[i] = R.drawable.ic_facebook;
                    ICONS_SEL[i] = R.drawable.ic_facebook_selected;
                    break;
                case Picasa:
                    ICONS[i] = R.drawable.ic_picasa;
                    ICONS_SEL[i] = R.drawable.ic_picasa_selected;
                    break;
                case Dropbox:
                    ICONS[i] = R.drawable.ic_dropbox;
                    ICONS_SEL[i] = R.drawable.ic_dropbox_selected;
                    break;
                case OneDrive:
                    ICONS[i] = R.drawable.ic_onedrive;
                    ICONS_SEL[i] = R.drawable.ic_onedrive_selected;
                    break;
                case GoogleDrive:
                    ICONS[i] = R.drawable.ic_google_drive;
                    ICONS_SEL[i] = R.drawable.ic_google_drive_selected;
                    break;
                case JallaTor:
                    ICONS[i] = R.drawable.ic_jallator;
                    ICONS_SEL[i] = R.drawable.ic_jallator_selected;
                    break;
                case RecentPhotos:
                    ICONS[i] = R.drawable.ic_recentphotos;
                    ICONS_SEL[i] = R.drawable.ic_recentphotos_selected;
                    break;
                case SnapFish:
                    ICONS[i] = R.drawable.ic_snapfish;
                    ICONS_SEL[i] = R.drawable.ic_snapfish_selected;
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous handler object is registered here and unregistered in onDestroy, so login
        // and filter bus events reach this fragment only between those two calls.
        EventBus.getDefault().register(FPLibBusEventHandler);
        // Half-screen pickers get no options menu, so setHalfScreenSelectMode must be called
        // before onCreate for this to take effect.
        if (!isHalfScreenSelectMode()) {
            setHasOptionsMenu(true);
        }

        Log.d(TAG, "onCreate: " + this);
    }

    private View rootView;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView: ");
        // Hands this fragment to the host updater, and to the picker's listener when the updater
        // is a SelectPhotoPicker, before any view or page exists.
        if (internalSelectPhotoUpdater != null) {
            internalSelectPhotoUpdater.bindSelectPhoto(this);
            if ((internalSelectPhotoUpdater instanceof SelectPhotoPicker) && SelectPhotoPicker.getSelectPhotoPickerListener() != null) {
                SelectPhotoPicker.getSelectPhotoPickerListener().bindSelectPhoto(this);
            }
        }
        // Inflates with the SelectPhotoActivity's own theme when hosted there; any other host
        // activity is wrapped in Theme_VPI_SelectPhotos.
        LayoutInflater cloneInContext = inflater.cloneInContext(getActivity() instanceof SelectPhotoActivity ? ((SelectPhotoActivity) getActivity()).getContextTheme() : new ContextThemeWrapper(getActivity(),R.style.Theme_VPI_SelectPhotos));
        rootView = cloneInContext.inflate(R.layout.fplib_activity_selectphoto, container, false);
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().RetainCurrentAppLanguage();
        }
        if (rootView == null) {
            return null;
        }

        // The order of these calls matters. initSource fills sourceList and ICONS, which
        // initPhotoSource indexes, and loadSelectedAlbums reads the Local provider that
        // initPhotoSource creates.
        initSource();

        topBar = rootView.findViewById(R.id.layout_topbar);
        tvLeft = rootView.findViewById(R.id.TextView_left);
        tvRight = rootView.findViewById(R.id.TextView_right);
        tvTitle = rootView.findViewById(R.id.TextView_title);

        mLoadingView = rootView.findViewById(R.id.LoadingLayout_main_activity);

        // The same V2-or-isShowTopBar test in updateTitleText and updateTopBar decides whether
        // titles go to this bar or to the activity.
        if (isSelectPhotoV2Mode() || isShowTopBar) {
            topBar.setVisibility(View.VISIBLE);
            initTopBarButtonListener();
        } else {
            topBar.setVisibility(View.GONE);
        }

        // Created here, so a showProgress call before onCreateView fails on the null dialog and is
        // only logged.
        dlgProgress = new ProgressDialog(getActivity());

        initPhotoSource(savedInstanceState);

        loadSelectedAlbums();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the child fragment manager, so the pages are owned by this fragment and follow its
        // lifecycle.
        mPhotoServicesAdapter = new PhotoServicesAdapter(getChildFragmentManager());

        NonScrollViewPager pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(mPhotoServicesAdapter);
        // Pages are opaque only when they sit exactly at offset 0 or 1 and fully transparent at
        // every other offset. For example, at 0.5 in the middle of a swipe both pages have alpha
        // 0, so two sources are never seen blended.
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) { // [-Infinity,-1)
                    page.setAlpha(0);
                } else if (position < 0) { // [-1,0)
                    page.setAlpha(0);
                } else if (position == 0) { // [0]
                    page.setAlpha(1);
                } else if (position < 1) { // (0,1)
                    page.setAlpha(0);
                } else if (position == 1) { // [1]
                    page.setAlpha(1);
                } else { // (1,+Infinity]
                    page.setAlpha(0);
                }
            }
        });

        textViewTip = rootView.findViewById(R.id.text_tip);

        Intent intent = null;
        if (null != getActivity()) {
            intent = getActivity().getIntent();
        }
        // Intent extras override the fields. The "tips" extra also hides the tip view when it is
        // absent, and setIsCreateNewBook pushes the new-book flag into every page.
        if (null != intent) {
            noPNG = intent.getBooleanExtra("noPNG", false);
            isSupportSquarePhoto = intent.getBooleanExtra("isSupportSquarePhoto", true);
            if (!isSingleSelectMode()) {
                setSingleSelectMode(intent.getBooleanExtra("singlemode", false));
            }
            setTips(intent.getStringExtra("tips"));
            setIsCreateNewBook(intent.getBooleanExtra("is_createnewbook", false));
        }

        sourceTabLayout = (LinearLayout)rootView.findViewById(R.id.sourceTabLayout);
        setSourceTabLayoutHeight();

        mIndicator = rootView.findViewById(R.id.indicator);

        // tab.getCurrentLeftPos(1) serves as one tab's width, and remainXLength is how much of the
        // last tab is visible. For example, with width 100, scrollX 230, lastTabLeft 600 and a
        // view 400 wide, 30 px remain, which is at most half a tab. The loop then finds tab 2 at
        // x=200; with 8 tabs it needs 5*100+50=550 px to its right, which is 70 px more than a 480
        // px screen, so the strip snaps to x=200.
        mIndicator.setOnEndScrollListener(new FPTabPageIndicator.OnTabPageEndScrollListener() {
            @Override
            public void onEndScroll(FPTabPageIndicator tab, final int scrollX) {
                final int tabItemWidth = tab.getCurrentLeftPos(1);
                int lastTabLeft = tab.getCurrentLeftPos(ICONS.length - 1);
                int remainXLength = tab.getWidth() + scrollX - lastTabLeft;
                int halfTabWidth = tabItemWidth / 2;
                if (remainXLength <= halfTabWidth) {
                    final int pos = scrollX;

                    for (int i = 0; i < ICONS.length; i++) {
                        int x = tab.getCurrentLeftPos(i);
                        if (Math.abs(x - pos) <= halfTabWidth) {
                            int n = ICONS.length - i - 1;
                            int rightSpace = tabItemWidth * n + halfTabWidth;
                            final DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                            boolean bChg = false;
                            // In landscape the display height is used as the screen width,
                            // matching the global layout listener below.
                            int scrWidth = isLandscape() ? dm.heightPixels : dm.widthPixels;
                            if (rightSpace - scrWidth >= 10) {
                                bChg = true;
                            }

                            final int finalI = i;
                            if (bChg && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIndicator.smoothScrollTo(mIndicator.getCurrentLeftPos(finalI), 0);
                                    }
                                });
                            }
                            return;
                        }
                    }
                    return;
                }

                // Align the end of the tab strip with the end of the tab layout.
                final int position = lastTabLeft + tabItemWidth - sourceTabLayout.getLayoutParams().width;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIndicator.smoothScrollTo(position, 0);
                        }
                    });
                }
            }
        });
        // Tapping the tab that is already selected sends its page back to its root view instead of
        // leaving the tab.
        mIndicator.setOnTabReselectedListener(new IconTitlePageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                if (position == selectedIndex) {
                    ISelectPhotoInterface f = fragmentList[selectedIndex];
                    if (f != null) {
                        f.goBackToRoot();
                    }
                }
            }
        });
        mIndicator.setViewPager(pager);
        // Starts on tab 0. In recent mode with no stored source, it jumps to the local tab instead
        // of staying on Recent.
        selectedIndex = 0;
        if (bRecentMode && mLatestSource == null) {
            gotoLocalGallery();
        }

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                _onPageSelected(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs once and removes itself first. It shrinks the "google photos" label by 1 px, then
        // widens every tab. If the tabs don't all fit and the leftover is under half a tab, the
        // width becomes floor(width/(visible+0.5))*1.2; for example, 1080 px, 200 px tabs and 7
        // icons give visible 5 and leftover 80, so the width is 196*1.2=235. Otherwise the width
        // is 200*1.2=240.
        mIndicator.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final FPTabPageIndicator view = mIndicator;

                        if (view == null)
                            return;
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                        boolean islandScape = isLandscape();
                        DisplayMetrics dm = new DisplayMetrics();
                        try {
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int minWidth = dm.widthPixels;
                            if (islandScape)
                                minWidth = dm.heightPixels;
                            for (int i = 0; i < ICONS.length; i++) {
                                TextView text = mIndicator.getTextViewByIndex(i);
                                if (text != null && text.getText().toString().equalsIgnoreCase("google photos")) {
                                    float textSize = text.getTextSize();
                                    textSize -= 1;
                                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                    mIndexOfGooglePhoto = i;
                                    break;
                                }
                            }
                            int subTabWidth = mIndicator.getCurrentLeftPos(1);
                            // A non-positive offset means the tabs are not measured yet, so the
                            // widths are left as they are.
                            if(subTabWidth<=0){
                                return;
                            }

                            int visibleTabCount = minWidth / subTabWidth;
                            int surplusWidth = minWidth % subTabWidth;
                            if (visibleTabCount < ICONS.length && surplusWidth < subTabWidth/2) {
                                subTabWidth = (int) ((int) (minWidth / (visibleTabCount + 0.5)) * 1.2);
                                mIndicator.SetSubTabWidth(subTabWidth);
                                mIndicator.notifyDataSetChanged();
                            } else {
                                subTabWidth = (int) (subTabWidth * 1.2);
                                mIndicator.SetSubTabWidth(subTabWidth);
                                mIndicator.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        if (getActivity() != null && getActivity().getLastCustomNonConfigurationInstance() != null) {
            lastSelectedIndex = (Integer) getActivity().getLastCustomNonConfigurationInstance();
        }

        // SELECTPHOTO and SINGLECHOICE start from a copy of the host's preview list. The three
        // book modes take the returned list as their already-used set, and a null preview list
        // leaves the field's empty list in place.
        if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO || pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.getPreviewList() != null) {
                photoDataSource = new CopyOnWriteArrayList<>(internalSelectPhotoUpdater.getPreviewList());
            }
        }

        if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.getPreviewList() != null) {
                bookPhotoDataSource = internalSelectPhotoUpdater.getPreviewList();
            }
        }

        // PhotoBooks apps outside the deals workflow replace both already-used lists with the ones
        // from the book interface.
        if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.PhotoBooks && FPLib.getInstance().getSelectPhotoCommonInterface() != null && !FPLib.getInstance().getSelectPhotoCommonInterface().isMyDealsWorkflow()) {
            bookPhotoDataSource = getBookPhotoDataSource();
            onlinePhotoDataSource = getOnlineBookPhotoDataSource();
        }

        mLastAlbumPosition = BaseGalleryProvider.getLatestAlbum();

        // Posted so the pager and indicator exist before the tab switch to the source (and album)
        // setPreviousSourceLocation recorded before this ran; with none recorded, no switch.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // mLatestAlbum is set only by an earlier setPreviousSourceLocation. Calling it
                // again now, when the pages exist, forwards the album to the page for its source;
                // a DropboxListAll album goes to the Dropbox tab.
                if (mLatestAlbum != null) {
                    Source source;
                    if (mLatestAlbum.from == Source.DropboxListAll) {
                        source = Source.Dropbox;
                    } else {
                        source = mLatestAlbum.from;
                    }
                    mLatestSource = source;
                    setPreviousSourceLocation(source, mLatestAlbum);
                }
                _setPreviousSourceLocation();
            }
        });
    }

    public boolean isbEnableSelectAll() {
        return bEnableSelectAll;
    }

    /**
     * Handles every tab change. Offline it records the index, toasts and schedules a jump to the
     * local tab. Online it passes the image flags to the page, wakes it, and updates
     * selectedIndex, the icons and the menu. When the page slot is still empty, only the menu is
     * refreshed and selectedIndex stays as it was.
     */
    private void _onPageSelected(int position) {
        if (getActivity() == null || getContext() == null) {
            return;
        }
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, SafeToast.LENGTH_SHORT).show();
            // The tapped index is stored so that the indicator redraws, even though the switch to
            // the local tab follows 100 ms later, after this callback has returned.
            if (selectedIndex != position) {
                selectedIndex = position;
                mIndicator.notifyDataSetChanged();
            }
            // Fall back to the local gallery when there is no network.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        gotoLocalGallery();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }, 100);
            return;
        }

        // Any open soft keyboard is hidden when the tab really changes, but not when the same tab
        // is selected again.
        if (selectedIndex != position) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                CommonUtils.hideSoftKeyboard(getActivity(), currentFocus);
            }
        }

        ISelectPhotoInterface f = fragmentList[position];
        if (f != null) {
            // Dropbox pages are DropBoxSelectPhotoFragment and all others are SelectPhotoFragment,
            // matching getFragmentForSource. A page that already has arguments keeps them
            // unchanged.
            if (f.getSource() != Source.Dropbox && f.getSource() != Source.DropboxListAll) {
                SelectPhotoFragment fragment = (SelectPhotoFragment) f;
                if (fragment.getArguments() == null) {
                    Bundle args = new Bundle();
                    args.putBoolean("noPNG", noPNG);
                    args.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
                    fragment.setArguments(args);
                }
            } else {
                DropBoxSelectPhotoFragment fragment = (DropBoxSelectPhotoFragment) f;
                if (fragment.getArguments() == null) {
                    Bundle args = new Bundle();
                    args.putBoolean("noPNG", noPNG);
                    args.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
                    fragment.setArguments(args);
                }
            }

            // Non-local pages get onPageScrolled. The local page instead sets up its grid, and the
            // top-bar left text reads "Albums" only while it shows a photo list. The half-screen
            // event is posted either in a full-screen SelectPhotoHalfScreenActivity or whenever
            // halfScreenMode is on.
            if (sourceList[position] != Source.Local) {
                f.onPageScrolled();
            } else {
                if (getActivity() instanceof SelectPhotoHalfScreenActivity
                        && ((SelectPhotoHalfScreenActivity) getActivity()).getSelectPhotoStatus() == SelectPhotoHalfScreenActivity.SELECTPHOTO_STATUS.FULLSCREEN
                        || halfScreenMode) {
                    EventBus.getDefault().post(new SelectPhotoHalfScreenEvent());
                }
                f.setupGridSource(false);
                updateTopBarLeftText(f.getState() == ViewState.PhotoList ? getString(R.string.TXT_ALBUMS) : null);
            }
            selectedIndex = position;
            mIndicator.notifyDataSetChanged();
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Selects index 0, or index 1 in recent mode, which is where Local sits in the default lists
     * and whenever Local is configured first.
     */
    public void gotoLocalGallery() {
        if (!bRecentMode) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }
        mIndicator.setCurrentItem(selectedIndex);
        mIndicator.notifyDataSetChanged();
        if(getActivity()!=null){
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Records the album and source and forwards them to that source's page when it exists; it does
     * not switch tabs. sourceList must already be built. A source that is not listed updates only
     * the two fields.
     */
    public void setPreviousSourceLocation(Source source, Album previousLocation) {

        mLatestAlbum = previousLocation;
        mLatestSource = source;

        int idx = 0;
        for (; idx < sourceList.length; idx++) {
            if (sourceList[idx] == source) {
                break;
            }
        }
        if (idx >= sourceList.length) {
            return;
        }

        if (fragmentList[idx] != null) {
            fragmentList[idx].setPreviousSourceLocation(source, previousLocation);
        }
    }

    /**
     * Switches the tab to mLatestSource. DropboxListAll is mapped to Dropbox because sourceList
     * holds only Dropbox, and a null or unlisted source leaves the tab unchanged.
     */
    public void _setPreviousSourceLocation() {
    	Source source = mLatestSource;
        if (source == Source.DropboxListAll) {
            source = Source.Dropbox;
        }
        int idx = 0;
        for (; idx < sourceList.length; idx++) {
            if (sourceList[idx] == source) {
                break;
            }
        }
        if (idx >= sourceList.length) {
            return;
        }

        selectedIndex = idx;
        mIndicator.setCurrentItem(idx);
        mIndicator.notifyDataSetChanged();
    }

    public Album getLastAlbumPosition() {
        return mLastAlbumPosition;
    }

    public void setLatestPosition(Album pos) {
        mLastAlbumPosition = pos;
    }

    ProgressDialog dlgProgress;

    /**
     * Reuses the single dialog made in onCreateView, and any exception from it is logged.
     */
    public void showProgress(String title, String msg) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(msg);
            dlgProgress.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void hideProgress() {
        try {
            if (null != dlgProgress) {
                dlgProgress.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Picks the screen title from the count in photoDataSource. PhotoBooks apps use their own
     * rules unless skipPbTitleUpdateLogic is set, and they change nothing in half-screen mode.
     * Other apps use the updater's non-empty title when it has one, and otherwise choose a title
     * by mode and count. Any exception is logged and leaves the title as it was.
     */
    public void updateTitleText() {
        String title = "";

        try {
            if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.PhotoBooks && !skipPbTitleUpdateLogic) {

                if (halfScreenMode) {
                    return;
                }

                int count = getCurrentSelectSize();

                if (0 == count) {

                    if (null != getActivity()) {
                        if (this.singleMode) {
                            if (enterMultiTilesWorkflow()) {
                                getActivity().setTitle(getString(R.string.TXT_SELECT_PHOTO));
                            } else {
                                getActivity().setTitle(getString(R.string.TXT_SELECT_PHOTO));
                            }
                        } else if (isSelectPhotoAddPagesMode()) {
                            getActivity().setTitle(getString(R.string.TXT_SELECT_PHOTO));
                        } else {
                            getActivity().setTitle(R.string.TXT_SELECT_PHOTOS_TITLE);
                        }
                    }

                } else {
                    // Counts of 1 use the one-photo format string and larger counts use the count
                    // format, both formatted with count.
                    if (count == 1) {
                        title = String.format(getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), count);
                    } else {
                        title = String.format(getString(R.string.TXT_SELECT_COUNT_TITLE), count);
                    }
                    if (null != getActivity()) {
                        getActivity().setTitle(title);
                    }
                }
            } else {
                int count = getCurrentSelectSize();
                title = "";
                if (internalSelectPhotoUpdater != null) {
                    title = internalSelectPhotoUpdater.getSelectPhotoTitle(pickerMode, count);
                }
                if (TextUtils.isEmpty(title)) {
                    // Without a host title, multi-select outside V2 shows the count. Otherwise,
                    // Gifts apps or needShowPhotoSelected show the count, or an empty-state title
                    // when it is 0, and everything else shows the generic title.
                    if (count != 0 && !singleMode && !isSelectPhotoV2Mode()) {
                        if (count == 1) {
                            title = String.format(getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), count);
                        } else {
                            title = String.format(getString(R.string.TXT_SELECT_COUNT_TITLE), count);
                        }
                    } else {
                        if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.Gifts || needShowPhotoSelected) {
                            if (count == 1) {
                                title = String.format(getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), count);
                            } else if (count > 1) {
                                title = String.format(getString(R.string.TXT_SELECT_COUNT_TITLE), count);
                            } else {
                                title = justNeedSelectOnePhoto ? getString(R.string.TXT_SELECT_PHOTO_TITLE) : getString(R.string.TXT_SELECT_PHOTOS_TITLE);
                                if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.PhotoBooks) {
                                    // In PhotoBooks every " 20" substring is removed from this
                                    // empty-state title.
                                    title = title.replace(" 20", "");
                                }
                            }
                        } else {
                            title = getString(R.string.TXT_SELECT_PHOTOS_TITLE);
                        }
                    }
                }

                // The title goes to the activity unless the top bar is in use, which is the same
                // rule used in onCreateView.
                if (!isSelectPhotoV2Mode() && !isShowTopBar) {
                    if (null != getActivity())
                        getActivity().setTitle(title);
                } else {
                    updateTopBarTitle(title);
                }
                // Sent after 300 ms as a custom event, together with whatever view getView()
                // returns at that time.
                final String finalTitle = title;
                handler.postDelayed(() -> {
                    ADAKt.sendCustomEvent(getView(), finalTitle);
                }, 300);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Never null, because getPhotoDataSource creates an empty list when the field is null.
     */
    public int getCurrentSelectSize() {
        return getPhotoDataSource() == null ? 0 : getPhotoDataSource().size();
    }


    /**
     * Builds a Local photo whose id is the hash of its path, so the same file always gets the same
     * selection key. The work is posted through FPLib's main-queue call; it notifies a V2 updater
     * and posts the take-photo event with the host view id, or -1 without one. An empty path is
     * ignored.
     */
    public void procCameraPhoto(final String path) {
        if (TextUtils.isEmpty(path))
            return;

        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                Photo photo = new Photo();
                photo.from = Source.Local;
                photo.id = FBYMD5Utils.getStringHash(path);
                photo.path = path;
                int hostViewId = -1;
                if (getHostView() == null) {
                    hostViewId = -1;
                } else {
                    hostViewId = getHostView().getId();
                }

                if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                    ((ISelectPhotoListenerV2) internalSelectPhotoUpdater).onCameraPhoto(hostViewId, photo);
                }
                EventBus.getDefault().post(new SelectPhotoTakePhotoEvent(photo, hostViewId));
            }
        });
    }

    PhotoServicesAdapter mPhotoServicesAdapter;

    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private View topBar;
    private LinearLayout sourceTabLayout;

    /**
     * The left button acts only when goBackIfNeeded reports that the current page did not handle
     * back; then it notifies a V2 updater's onBack and posts the left-button event. The right
     * button always calls onDone and posts the right-button event.
     */
    public void initTopBarButtonListener() {

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goBackIfNeeded()) {
                    if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                        ((ISelectPhotoListenerV2) internalSelectPhotoUpdater).onBack();
                    }
                    EventBus.getDefault().post(new SelectPhotoTopBarLeftButtonEvent());
                }
            }
        });


        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                    ((ISelectPhotoListenerV2) internalSelectPhotoUpdater).onDone();
                }
                EventBus.getDefault().post(new SelectPhotoTopBarRightButtonEvent());
            }
        });
    }

    /**
     * Finds the view again on each call. In SA apps a title that currently shows the filter label
     * is left alone, so count titles never replace it. An empty title makes the view INVISIBLE,
     * which keeps its space in the bar.
     */
    public void updateTopBarTitle(String title) {
        tvTitle = rootView.findViewById(R.id.TextView_title);
        if (tvTitle == null)
            return;

        if (FPLib.getInstance().getLibConfig().isSAApp() && TextUtils.equals(tvTitle.getText().toString(), getString(R.string.TXT_SELECT_PHOTOS_FILTER))) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns the title into the filter button for SA apps, except in Gifts apps or when
     * needShowPhotoSelected is set. It is shown, enabled and clickable only with at least one
     * selection and enableFilter on; otherwise it is GONE and tinted gray.
     */
    public void updateFilterText() {
        tvTitle = rootView.findViewById(R.id.TextView_title);
        if (tvTitle == null)
            return;

        if (!FPLib.getInstance().getLibConfig().isSAApp())
            return;

        if (FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.Gifts || needShowPhotoSelected) {
            return;
        }

        // Index 0 of the relative compound drawables is the start drawable. The bundled filter
        // icon is used when none is set.
        Drawable drawable = tvTitle.getCompoundDrawablesRelative()[0];
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.filters_icn_3x, null);
        }

        int count = getCurrentSelectSize();
        boolean visible = count >= 1 && enableFilter;

        tvTitle.setTypeface(Typeface.DEFAULT);
        tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvTitle.setEnabled(visible);
        tvTitle.setText(getString(R.string.TXT_SELECT_PHOTOS_FILTER));
        if (visible) {
            tvTitle.setOnClickListener(view -> {
                if (internalSelectPhotoUpdater instanceof IFilterListenerV2) {
                    ((IFilterListenerV2) internalSelectPhotoUpdater).onFilterPickerShow();
                }
            });
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        } else {
            tvTitle.setOnClickListener(null);
            tvTitle.setTextColor(getResources().getColor(R.color.selectphoto_title_gray));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            drawable.setColorFilter(getResources().getColor(R.color.selectphoto_title_gray), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * An empty or null title hides the left text as INVISIBLE, so the bar keeps its layout.
     */
    public void updateTopBarLeftText(String title) {
        tvLeft = rootView.findViewById(R.id.TextView_left);
        if (tvLeft == null)
            return;
        if (!TextUtils.isEmpty(title)) {
            tvLeft.setText(title);
            tvLeft.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Works the same way for the right text, again finding the view first.
     */
    public void updateTopBarRightText(String title) {
        tvRight = rootView.findViewById(R.id.TextView_right);

        if (tvRight == null)
            return;
        if (!TextUtils.isEmpty(title)) {
            tvRight.setText(title);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Saves all selected albums, then asks the updater whether the picker may close.
     * ASK_CONFIRM_SELECT shows a dialog whose Yes dismisses and finishes, and No just closes the
     * dialog. A type that is not selectable stops here. Otherwise the updater is told, the
     * activity finishes and the latest album is saved; the confirm path never reaches that save.
     */
    private void goNextActivity() {

        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();


        // With nothing selected, the menu is rebuilt so that its items match the empty state.
        if (getCurrentSelectSize() <= 0) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }

        if (internalSelectPhotoUpdater != null) {
            final SelectPhotoPicker.PhotoWillSelectReturnType rt = internalSelectPhotoUpdater.willDismissed();
            if (rt == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                showConfirmDialog(rt, getActivity(), (dialog, which) -> {
                    if (internalSelectPhotoUpdater != null) {
                        internalSelectPhotoUpdater.dismissed(getActivity());
                    }
                    getActivity().finish();
                }, null);
                return;
            } else if (rt != null && !rt.isSelectable()) {
                return;
            }

        }
        if (internalSelectPhotoUpdater != null) {
            internalSelectPhotoUpdater.dismissed(getActivity());
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, "LatestAlbum", sourceList[selectedIndex]);
    }

    public void saveLatestAlbum() {
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, "LatestAlbum", sourceList[selectedIndex]);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: this = " + this);

        // refreshSelect is static and is consumed once: the next resume of any instance resets
        // both lists and clears the flag. In SELECTPHOTO and SINGLECHOICE the preview-list copy
        // below then replaces the freshly reset list.
        if (refreshSelect) {
            photoDataSource = resetPhotoDataSource();
            bookPhotoDataSource = refreshBookDataSource();
        }
        refreshSelect = false;

        hideProgress();
        if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO || pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.getPreviewList() != null) {
                photoDataSource = new CopyOnWriteArrayList<>(internalSelectPhotoUpdater.getPreviewList());
            }
        }

        updateTitleText();
        updateTopBar();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // Register connection change broadcast receiver.
        if (null != m_connectReceiver) {
            // Pairs with deleteObserver and unregisterReceiver in onPause, so each resume adds
            // exactly one registration.
            m_connectReceiver.getObservable().addObserver(this); // Observer
            if (getActivity() != null) {
                getActivity().registerReceiver(
                        m_connectReceiver, new IntentFilter(
                                "android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
    }

    public boolean isSingleSelectMode() {
        return singleMode;
    }

    public void setSingleSelectMode(boolean singlemode) {
        this.singleMode = singlemode;
    }

    public void setForceEnableSelectMode(boolean forceEnableSelectMode) {
        this.forceEnableSelectMode = forceEnableSelectMode;
    }

    public boolean isForceEnableSelectMode() {
        return forceEnableSelectMode;
    }

    public boolean isHalfScreenSelectMode() {
        return halfScreenMode;
    }

    public void setHalfScreenSelectMode(boolean halfScreenMode) {
        this.halfScreenMode = halfScreenMode;
    }

    public boolean isRadioMode() {
        return isRadioMode;
    }

    public void setRadioMode(boolean isRadioMode) {
        this.isRadioMode = isRadioMode;
    }

    public boolean isMultiRadioMode() {
        return isMultiRadioMode;
    }

    public void setMultiRadioMode(boolean isMultiRadioMode) {
        this.isMultiRadioMode = isMultiRadioMode;
    }

    public boolean isHideBottomBar() {
        return isHideBottomBar;
    }

    public void setHideBottomBar(boolean isHideBottomBar) {
        this.isHideBottomBar = isHideBottomBar;
    }

    public boolean isFPHideBottomBar() {
        return isFPHideBottomBar;
    }

    public void setFPHideBottomBar(boolean isFPHideBottomBar) {
        this.isFPHideBottomBar = isFPHideBottomBar;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.isShowTopBar = showTopBar;
    }

    public boolean isAutoClose() {
        return isAutoClose;
    }

    public void setAutoClose(boolean isAutoClose) {
        this.isAutoClose = isAutoClose;
    }

    public void setEnableFilter(boolean enable) {
        this.enableFilter = enable;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isChangeLayout() {
        return this.isChangeLayout;
    }

    public void setChangeLayout(boolean changeLayout) {
        this.isChangeLayout = changeLayout;
    }

    public void setSkipPbTitleUpdateLogic(boolean skipPbTitleUpdateLogic) {
        this.skipPbTitleUpdateLogic = skipPbTitleUpdateLogic;
    }

    @Override
    public void onDestroy() {
        // Pairs with the bus registration in onCreate, and also clears the image loader's memory
        // cache.
        super.onDestroy();
        EventBus.getDefault().unregister(FPLibBusEventHandler);
        Log.d(TAG, "onDestroy: this = " + this);
        FPImageLoader.getInstance().clearMemoryCache();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: this = " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: this = " + this);
    }

    /**
     * Releases every provider and sets the map to null, unregisters the content observers of local
     * pages while an activity is attached, empties fragmentList and drops the adapters.
     * initPhotoSource builds all of this again, because it treats a null providers map as empty.
     */
    @Override
    protected void release() {
        Log.d(TAG, "release: this = " + this);
        if (providers != null && !providers.isEmpty()) {
            for (Map.Entry<Source, IGalleryProvider> entry : providers.entrySet()) {
                IGalleryProvider p = providers.get(entry.getKey());
                if (p != null)
                    p.release();
            }
            providers.clear();
            providers = null;
        }

        Log.d(TAG, "release() called with: getActivity() " + getActivity());

        if (getActivity() != null) {
            for (int i = 0; i < fragmentList.length; i++) {
                if (fragmentList[i] instanceof LocalSelectPhotoFragment) {
                    LocalSelectPhotoFragment localf = (LocalSelectPhotoFragment) (fragmentList[i]);
                    if (localf.getContentObserver() != null) {
                        getActivity().getContentResolver().unregisterContentObserver(localf.getContentObserver());
                    }
                }
            }
        }

        if (fragmentList != null) {
            for (int i = 0; i < fragmentList.length; i++) {
                if (fragmentList[i] != null) {
                    fragmentList[i] = null;
                }
            }
        }

        if (mixRecycleAdapters != null) {
            mixRecycleAdapters.clear();
            mixRecycleAdapters = null;
        }
    }

    @Override
    public void onPause() {
        // Removes the observer and the receiver added in onResume, and saves the selected albums
        // on every pause.
        super.onPause();

        Log.d(TAG, "onPause: this = " + this);

        // Unregister connection change broadcast receiver.
        if (null != m_connectReceiver) {
            m_connectReceiver.getObservable().deleteObserver(this);
            if (getActivity() != null) {
                getActivity().unregisterReceiver(m_connectReceiver);
            }
        }
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();
    }

    /**
     * With nothing selected, the book modes either toast (multi-tiles), cancel and leave
     * (ADDPAGES), or go back and cancel. Other modes only toast, with EasyTitle getting its own
     * text. With selections, PhotoBooks outside add-pages asks for a sort order first, and every
     * other case goes straight to goNextActivity.
     */
    public void onNextPressedDefault() {
        if (getCurrentSelectSize() <= 0) {
            // at least select one photo
            if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
                if (enterMultiTilesWorkflow()) {
                    SafeToast.makeText(getActivity(), getString(R.string.select_photos_to_continue),
                            SafeToast.LENGTH_SHORT).show();
                } else if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
                    if (internalSelectPhotoUpdater != null) {
                        internalSelectPhotoUpdater.cancelled();
                    }
                    goNextActivity();
                } else {
                    if (null != getActivity()) {
                        getActivity().onBackPressed();
                    }
                    if (internalSelectPhotoUpdater != null) {
                        internalSelectPhotoUpdater.cancelled();
                    }
                }
            } else {
                if (AppInfo.getAppName() == APP_NAME.EasyTitle) {
                    SafeToast.makeText(getActivity(), getString(R.string.select_photos_to_continue_ET),
                            SafeToast.LENGTH_SHORT).show();
                } else {
                    SafeToast.makeText(getActivity(), getString(R.string.select_photos_to_continue),
                            SafeToast.LENGTH_SHORT).show();
                }
            }
        } else if (AppInfo.getAppName() == APP_NAME.PhotoBooks && !isSelectPhotoAddPagesMode()) {
            try {
                // "By selection" calls sortPhotoByWhat(2) and "by date" calls it with 1. Both
                // buttons stop the Dropbox thumbnail cacher and then continue to goNextActivity.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.TXT_SORT)
                        .setMessage(R.string.TXT_SORT_DLG_MSG)
                        .setPositiveButton(
                                R.string.TXT_BY_BY_SELECTION,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        FPLibInterface.ISelectPhotoPhotoBookInterface sp = FPLib.getInstance().getSelectPhotoPhotoBookInterface();
                                        if (sp != null)
                                            sp.sortPhotoByWhat(2);
                                        DropboxThumbnailCacher.sharedController()
                                                .ShutDown();
                                        goNextActivity();

                                    }
                                })
                        .setNegativeButton(R.string.TXT_BY_DATE,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        FPLibInterface.ISelectPhotoPhotoBookInterface sp = FPLib.getInstance().getSelectPhotoPhotoBookInterface();
                                        if (sp != null)
                                            sp.sortPhotoByWhat(1);
                                        DropboxThumbnailCacher.sharedController()
                                                .ShutDown();
                                        goNextActivity();
                                    }
                                }).create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            goNextActivity();
        }
    }

    /**
     * Reports analytics first. PhotoBooks apps and new-book flows take the default path. With an
     * updater, other apps toast when nothing is selected (except PhotoTitles and EasyTitle), but
     * the updater's ProcessingNextOperation still runs and decides what happens next.
     */
    public void onNextPressed() {
        if (FPLib.getInstance().getAmplitudeInterface() != null) {
            FPLib.getInstance().getAmplitudeInterface().photoSelectionScreenNextButtonTapped();
            FPLib.getInstance().getAmplitudeInterface().photoSelectionPhotosConfirmed();
        }
        if (AppInfo.getAppName() == APP_NAME.PhotoBooks || isCreateNewBook) {
            onNextPressedDefault();
        } else {
            // Check if the user has selected at least one photo
            if (internalSelectPhotoUpdater != null) {
                if (FPLib.getInstance().getLibConfig().getAppType() != APP_NAME.PhotoTitles
                        && FPLib.getInstance().getLibConfig().getAppType() != APP_NAME.EasyTitle
                        && getCurrentSelectSize() <= 0) {
                    SafeToast.makeText(getActivity(),
                            getString(R.string.select_photos_to_continue),
                            SafeToast.LENGTH_SHORT).show();
                }
                Log.e("ToFrontException", "account1");
                internalSelectPhotoUpdater.ProcessingNextOperation(this);
            } else {
                Log.e("ToFrontException", "account2");
                onNextPressedDefault();
            }
        }

    }

    /**
     * Only add-page updaters receive the skip; for any other updater, or none, nothing happens
     * here.
     */
    public void skipClick() {
        if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof FPLibInterface.AddPageInternalSelectPhotoUpdater) {
            ((FPLibInterface.AddPageInternalSelectPhotoUpdater) internalSelectPhotoUpdater).skipClick();
        }
    }

    /**
     * Waits 300 ms on the fragment's handler, then hides the progress dialog, stops the Dropbox
     * thumbnail cacher and continues as if Next were confirmed.
     */
    public void priceReadyNow() {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    DropboxThumbnailCacher.sharedController().ShutDown();
                    goNextActivity();
                }
            };
            handler.postDelayed(runnable, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when selectedIndex is outside fragmentList; otherwise it asks the page in
     * that slot.
     */
    public Album getCurrentAlbum() {
        if (selectedIndex > -1 && selectedIndex < fragmentList.length) {
            return fragmentList[selectedIndex].getCurrentAlbum();
        }
        return null;
    }


    /**
     * Returns true when the current page did not handle back. Then the updater's cancelled() has
     * run and callers treat the press as leaving the picker. An empty page slot presses the
     * activity's back first. Any exception also returns true.
     */
    public boolean goBackIfNeeded() {
        try {
            boolean result;
            ISelectPhotoInterface f = fragmentList[selectedIndex];
            if (f == null) {
                getActivity().onBackPressed();
                result = true;
                if (internalSelectPhotoUpdater != null) {
                    internalSelectPhotoUpdater.cancelled();
                }
                return result;
            }
            result = f.goBackIfNeeded();
            if (!result && internalSelectPhotoUpdater != null) {
                internalSelectPhotoUpdater.cancelled();
            }
            return !result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Item ids reuse string resource ids, and onOptionsItemSelected matches them. Book flows show
     * Skip or Done in add-pages mode depending on the count, or Next unless in single or
     * half-screen mode, which isChangeLayout overrides. Title-type apps in multi-select show Done
     * in POP_NODUPLICATE and Next otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!FPLib.getInstance().getLibConfig().isSAApp() && FPLib.getInstance().getLibConfig().getAppType() != APP_NAME.JallaTor) {
            MenuItem itemHelp = menu.add(0, MENUID_HELP, 0, null);
            itemHelp.setIcon(R.drawable.ic_help_livechat).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if ((AppInfo.getAppName() == APP_NAME.PhotoBooks || isCreateNewBook)) {
            if (isSelectPhotoAddPagesMode()) {
                int count = getCurrentSelectSize();
                if (count == 0) {
                    MenuItem item = menu.add(0, R.string.TXT_SKIP, 0, R.string.TXT_SKIP);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    MenuItem item = menu.add(0, R.string.TXT_DONE, 0, R.string.TXT_DONE);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }else {
                boolean onlySingleMode = isSingleSelectMode() || isHalfScreenSelectMode();
                if (!onlySingleMode || isChangeLayout) {
                    MenuItem item = menu.add(0, R.string.navigate_next, 0,
                            R.string.navigate_next);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    // MenuItem.setContentDescription exists only from API 26, hence the version
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        item.setContentDescription(ADAKt.addButtonForContentDescription(R.string.navigate_next));
                    }
                }
            }

            for (int i = 0; i < menu.size(); i++) {
                int itemId = menu.getItem(i).getItemId();
                int TXT_FULLSCREEN_PREVIEW = R.string.TXT_FULLSCREEN_PREVIEW;
            }

            // With no page for the current tab, this returns before calling super.
            if (fragmentList[selectedIndex] == null)
                return;
            // Single, half-screen and single-no-duplicate book pickers stop here, and half-screen
            // mode also hides Next.
            if (isSingleSelectMode() || isHalfScreenSelectMode() || isSingleNoDuplicateSelectMode()) {
                if (isHalfScreenSelectMode()) {
                    MenuItem item = menu.findItem(R.string.navigate_next);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
                super.onCreateOptionsMenu(menu, inflater);
                return;
            }
            boolean s = fragmentList[selectedIndex].IsCurAlbumAllSelected();
        } else {
            if ((AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.EasyTitle
                    || AppInfo.getAppName() == APP_NAME.JallaTor) && !isSingleSelectMode()) {
                MenuItem item;
                if (getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE) {
                    item = menu.add(0, R.string.TXT_DONE, 0, R.string.TXT_DONE);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    item = menu.add(0, R.string.navigate_next, 0, R.string.navigate_next);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    item.setContentDescription(ADAKt.addButtonForContentDescription(item.getTitle().toString()));
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void _onNextPressed() {
        this.onNextPressed();
    }

    /**
     * Item id of the help entry added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    static final int MENUID_HELP = 10001;

    /**
     * Saves the latest album and the selected albums before handling any item. Skip calls
     * skipClick and then the same next path as Next and Done. Home leaves only when the page did
     * not handle back, and returns that result. Every other item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, "LatestAlbum", sourceList[selectedIndex]);
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();

        if (item.getItemId() == R.string.navigate_next
                || item.getItemId() == R.string.TXT_SKIP
                || item.getItemId() == R.string.TXT_DONE) {
            if (item.getItemId() == R.string.TXT_SKIP) {
                skipClick();
            }
            _onNextPressed();
        } else if (item.getItemId() == android.R.id.home) {
            boolean result = goBackIfNeeded();
            if (result) {
                saveLatestAlbum();
                getActivity().onBackPressed();
            }
            return result;
        } else if (item.getItemId() == MENUID_HELP) {
            if (FPLib.getInstance().getCommonInterface() != null) {
                FPLib.getInstance().getCommonInterface().onLiveChatClicked(getChildFragmentManager(), isSingleSelectMode(), isHalfScreenSelectMode());
            }
        }
        return true;
    }

    private double getDeviceDensity()
    {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Works out how much screen width is left after whole tab images and adjusts the overflow
     * button's margins once. Margins are (margin ± 7) * density, or 6 below 540 px; for example, a
     * 4 px margin at density 3 becomes (4+7)*3=33 px. A zero image width returns before any
     * change.
     */
    private void refreshSourceTabOverflowMenu() {
        final FPTabPageIndicator tab = rootView.findViewById(R.id.indicator);
        if (tab == null)
            return;
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        _displayoverflow = false;
        int imageWidth = tab.getImageViewWidth(0);
        if (imageWidth == 0)
            return;
        int contentSize = dm.widthPixels;
        int remainSize = contentSize % imageWidth;

        ImageButton imgBtn = rootView.findViewById(R.id.indicator_overflow);

        double density = getDeviceDensity();

        if (remainSize == 0 && imgBtn != null
                && _layoutVerifyed == false) {
            _layoutVerifyed = true;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgBtn
                    .getLayoutParams();
            if (dm.widthPixels >= 540) {
                lp.leftMargin = (int) ((lp.leftMargin + 7) * density);
                lp.rightMargin = (int) ((lp.rightMargin + 7) * density);
            } else {
                lp.leftMargin = (int) ((lp.leftMargin + 6) * density);
                lp.rightMargin = (int) ((lp.rightMargin + 6) * density);
            }

            imgBtn.setLayoutParams(lp);
        } else if (imgBtn != null && remainSize > imgBtn.getWidth()
                && _layoutVerifyed == false) {
            _layoutVerifyed = true;
            Log.d("offset bigger", String.valueOf(remainSize));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgBtn
                    .getLayoutParams();

            if (dm.widthPixels >= 540) {
                lp.leftMargin = (int) ((lp.leftMargin + 7) * density);
                lp.rightMargin = (int) ((lp.rightMargin + 7) * density);
            } else {
                lp.leftMargin = (int) ((lp.leftMargin + 6) * density);
                lp.rightMargin = (int) ((lp.rightMargin + 6) * density);
            }

        } else if (imgBtn != null && _layoutVerifyed == false) {
            _layoutVerifyed = true;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgBtn
                    .getLayoutParams();

            lp.leftMargin = (int) ((lp.leftMargin - 7) * density);
            lp.rightMargin = (int) ((lp.rightMargin - 7) * density);

            imgBtn.setLayoutParams(lp);
            Log.d("offset smaller", String.valueOf(remainSize));
        }
    }

    /**
     * Reads the bar height from resources each time, so a configuration-specific value applies
     * after rotation. Any failure keeps the current height.
     */
    private void setSourceTabLayoutHeight() {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sourceTabLayout.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.photo_source_tab_bar_height);
            sourceTabLayout.setLayoutParams(params);
        } catch (Exception ignore) {}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == JallaTorGalleryProvider.REQUEST_CODE_FP_LOGIN)// login
        {
            // Any result other than RESULT_OK counts as a failed login for the current source.
            if (resultCode == Activity.RESULT_OK) {
                // Sent to the page of the tab selected at the time the result arrives.
                fragmentList[selectedIndex].loginSuccess();
            } else {
                fragmentList[selectedIndex].loginFailed();
            }

        }
        if (requestCode == GoogleDriveGalleryProvider.REQUEST_CODE_RESOLUTION) {
            // These results go to the Google Drive provider, if one exists.
            GoogleDriveGalleryProvider googleDriveGalleryProvider = (GoogleDriveGalleryProvider) providers.get(Source.GoogleDrive);
            if (googleDriveGalleryProvider != null) {
                googleDriveGalleryProvider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            setSourceTabLayoutHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Make sure to call this functions after {@link #initSource()}.
     */
    public void initPhotoSource(Bundle savedInstanceState) {
        // Returns early when providers are already built. For each source it stores the page in
        // fragmentList[i], wraps that page in a provider and records the tab title under ICONS[i].
        // It then creates one grid adapter for each source kind, whether or not that source is
        // listed, so lookups by any photo's source find an adapter.
        if (providers != null && providers.size() > 0)
            return;
        providers = new HashMap<>();

        if (_sourceIconTitleMap == null)
            _sourceIconTitleMap = new SparseArray<String>();
        for (int i = 0; i < sourceList.length; i++) {
            Source s = sourceList[i];
            ISelectPhotoInterface f = (ISelectPhotoInterface) getFragmentForSource(s);
            fragmentList[i] = f;
            IGalleryProvider provider = null;
            switch (s) {
                case Local:
                    provider = new LocalGalleryProvider((SelectPhotoFragment) f);
                    // Needs an attached activity for the string lookup, which holds when this is
                    // called from onCreateView.
                    _sourceIconTitleMap.put(ICONS[i], getActivity().getResources().getString(R.string.TXT_PHOTOS));
                    break;
                case Facebook:
                    provider = new FacebookGalleryProvider((SelectPhotoFragment) f);
                    ((FacebookGalleryProvider) provider).init(getActivity(),
                            savedInstanceState);
                    _sourceIconTitleMap.put(ICONS[i], "Facebook");
                    break;
                case Instagram:
                    provider = new InstagramGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "Instagram");
                    break;
                case OneDrive:
                    provider = new OneDriveGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "OneDrive");
                    break;
                case GoogleDrive:
                    provider = new GoogleDriveGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "Google Drive");
                    break;
                case Dropbox:
                    // Both Dropbox entries wrap the same page, because getFragmentForSource caches
                    // the single Dropbox fragment.
                    providers.put(Source.DropboxListAll, new DropboxGalleryProvider((DropBoxSelectPhotoFragment) f));
                    provider = new DropboxGalleryProvider((DropBoxSelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "Dropbox");
                    break;
                case Picasa:
                    provider = new PicasaGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "Picasa");
                    break;
                case JallaTor:
                    provider = new JallaTorGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "JallaTor");
                    break;
                case RecentPhotos:
                    provider = new RecentVirtualGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "Recent");
                    break;
                case SnapFish:
                    provider = new SnapFishGalleryProvider((SelectPhotoFragment) f);
                    _sourceIconTitleMap.put(ICONS[i], "Snapfish");
                    break;
            }
            providers.put(s, provider);
        }

        mixRecycleAdapters = new HashMap<>();
        PhotoAlbumRecycleViewAdapter localadapter = new PhotoAlbumRecycleViewAdapter(this, Source.Local);
        mixRecycleAdapters.put(Source.Local, localadapter);
        PhotoAlbumRecycleViewAdapter instagramadapter = new PhotoAlbumRecycleViewAdapter(this, Source.Instagram);
        mixRecycleAdapters.put(Source.Instagram, instagramadapter);
        PhotoAlbumRecycleViewAdapter facebookadapter = new PhotoAlbumRecycleViewAdapter(this, Source.Facebook);
        mixRecycleAdapters.put(Source.Facebook, facebookadapter);
        PhotoAlbumRecycleViewAdapter picasaadapter = new PhotoAlbumRecycleViewAdapter(this, Source.Picasa);
        mixRecycleAdapters.put(Source.Picasa, picasaadapter);
        PhotoAlbumRecycleViewAdapter dropboxadapter = new PhotoAlbumRecycleViewAdapter(this, Source.Dropbox);
        mixRecycleAdapters.put(Source.Dropbox, dropboxadapter);

        // Built with Source.Dropbox but stored under DropboxListAll, so photos from either Dropbox
        // kind find an adapter.
        PhotoAlbumRecycleViewAdapter dropboxalladapter = new PhotoAlbumRecycleViewAdapter(this, Source.Dropbox);
        mixRecycleAdapters.put(Source.DropboxListAll, dropboxalladapter);

        PhotoAlbumRecycleViewAdapter onedriveadapter = new PhotoAlbumRecycleViewAdapter(this, Source.OneDrive);
        mixRecycleAdapters.put(Source.OneDrive, onedriveadapter);
        PhotoAlbumRecycleViewAdapter googledriveadapter = new PhotoAlbumRecycleViewAdapter(this, Source.GoogleDrive);
        mixRecycleAdapters.put(Source.GoogleDrive, googledriveadapter);
        PhotoAlbumRecycleViewAdapter freeprintsadapter = new PhotoAlbumRecycleViewAdapter(this, Source.JallaTor);
        mixRecycleAdapters.put(Source.JallaTor, freeprintsadapter);
        PhotoAlbumRecycleViewAdapter recycleadapter = new PhotoAlbumRecycleViewAdapter(this, Source.RecentPhotos);
        mixRecycleAdapters.put(Source.RecentPhotos, recycleadapter);
        PhotoAlbumRecycleViewAdapter snapFishadapter = new PhotoAlbumRecycleViewAdapter(this, Source.SnapFish);
        mixRecycleAdapters.put(Source.SnapFish, snapFishadapter);
    }

    /**
     * Static, so the last thumbnail size is shared by every instance. It is set even when updating
     * the adapters fails.
     */
    public static int imageWidth = 0;
    public static int imageHeight = 0;

    /**
     * Pushes one size to every adapter. Before initPhotoSource the map is null, and the
     * NullPointerException is caught, so no adapter is updated; a missing entry likewise skips
     * every adapter after it.
     */
    public void setPhotoSourceSize(final int width, final int height) {
        try {
            imageWidth = width;
            imageHeight = height;
            mixRecycleAdapters.get(Source.Local).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Facebook).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Picasa).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Instagram).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Dropbox).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.OneDrive).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.GoogleDrive).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.JallaTor).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.RecentPhotos).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.DropboxListAll).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.SnapFish).setupImageSize(width, height);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches the resumed
     * state. getItem reuses the page in fragmentList and creates one only for an empty slot.
     */
    class PhotoServicesAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public PhotoServicesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Avoid overflow.
                int index = position % sourceList.length;
                Source s = sourceList[index];
                ISelectPhotoInterface f = fragmentList[index];
                if (f == null) {
                    f = (ISelectPhotoInterface) getFragmentForSource(s);
                    fragmentList[index] = f;
                }

                if (s == Source.Dropbox) {
                    return (DropBoxSelectPhotoFragment) f;
                } else {
                    return (SelectPhotoFragment) f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failure while building a page gives the pager an empty Fragment instead of
            // nothing.
            return new Fragment();
        }

        @Override
        public int getCount() {
            if (null == sourceList) {
                return 0;
            } else {
                return sourceList.length;
            }
        }

        /**
         * "Photos" and "Recent" are replaced by their localized strings when attached to a
         * context; other titles are shown as the source returns them.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (SelectPhotoMainFragment.this.getContext() == null) {
                return sourceList[position].getTitle();
            } else if (sourceList[position].getTitle().equalsIgnoreCase("Photos")) {
                return getString(R.string.TXT_PHOTOS);
            } else if (sourceList[position].getTitle().equalsIgnoreCase("Recent")) {
                return getString(R.string.TXT_RECENT_PHOTOS);
            }
            return sourceList[position].getTitle();
        }

        @Override
        public int getIconResId(int index) {
            // The icon depends on selectedIndex, which the tab-switching code updates before
            // notifying the indicator.
            if(selectedIndex==index){
                // Avoid overflow.
                return ICONS_SEL[index % ICONS.length];
            }
            // Avoid overflow.
            return ICONS[index % ICONS.length];
        }
    }

    /**
     * Parallel to sourceList and built by initSource; ICONS_SEL holds the highlighted variant for
     * the selected tab.
     */
    private int[] ICONS;

    private int[] ICONS_SEL;

    /**
     * Kept so that only one dialog of each kind is shown at a time; each show method returns while
     * its dialog is still showing.
     */
    AlertDialog mLowResolutionDialog;
    AlertDialog fileTooLargeDialog;
    AlertDialog cannotselectDialog;

    /**
     * Called by the connectivity observable. When the network is down and the current page exists,
     * it hides that page's progress and, on any tab but Local, shows a network error toast.
     * Exceptions are logged.
     */
    @Override
    public void update(Observable observable, Object data) {

        try {
            if (CommonUtils.isNetworkAvailable(getActivity()) == false) {

                if (fragmentList[selectedIndex] == null)
                    return;

                fragmentList[selectedIndex].hideProgress();

                Source s = fragmentList[selectedIndex].getSource();
                if (s == Source.Local) {

                } else {
                    SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, SafeToast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The single Dropbox page, shared by the Dropbox and DropboxListAll sources.
     */
    private Fragment dropBoxFragment;

    /**
     * Dropbox kinds return the one cached fragment, created on the first call with whichever
     * Dropbox kind was passed. Every other source gets a new page on each call, so two calls for
     * the same source give two different fragments.
     */
    private Fragment getFragmentForSource(final Source s) {
        FBYBaseFragment f = null;
        switch (s) {
            case Dropbox:
            case DropboxListAll:
                if (dropBoxFragment == null) {
                    f = DropBoxSelectPhotoFragment.newDropboxInstance(this, s, noPNG, isSupportSquarePhoto);
                    ((DropBoxSelectPhotoFragment) f).parentActivity = this;
                    dropBoxFragment = f;
                }
                f = (FBYBaseFragment) dropBoxFragment;
                break;
            default:
                f = SelectPhotoFragment.newInstance(this, s, noPNG, isSupportSquarePhoto);
                ((SelectPhotoFragment)f).setThemeId(themeId);
                break;
        }
        return f;
    }

    public void setenableSelectAll(boolean enable) {
        this.bEnableSelectAll = enable;
    }

    /**
     * Reads the Local provider, so initPhotoSource must already have put a Local entry into
     * providers.
     */
    private void loadSelectedAlbums() {
        mSelectedAlbums = providers.get(Source.Local).getLatestAlums();
    }

    private Album mLatestAlbum;

    /**
     * Each of these index getters returns null and logs when the index or the array access fails.
     */
    public Source getCurrentSource() {
        try {
            return sourceList[selectedIndex];
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public Source getLastSource() {
        try {
            return sourceList[lastSelectedIndex];
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public SelectPhotoFragment getCurrentFragment() {
        try {
            return (SelectPhotoFragment) fragmentList[selectedIndex];
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Asks the updater whether the photo may be added. For CANNOT_SELECT_DIALOG and FILE_TOO_LARGE
     * it shows the matching dialog unless the app intercepts it. Without an updater every photo is
     * CAN_SELECT.
     */
    public SelectPhotoPicker.PhotoWillSelectReturnType checkPhotoAddValid(final String albumName,final Photo photo,final Activity activity,final CustomParams customParams) {
        if (internalSelectPhotoUpdater != null) {
            final SelectPhotoPicker.PhotoWillSelectReturnType rt = internalSelectPhotoUpdater.internalPhotoWillSelect(albumName, photo,customParams);
            if (rt == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG && !rt.interceptByApp) {
                showCannotSelectDialog(rt, activity);
            } else if (rt == SelectPhotoPicker.PhotoWillSelectReturnType.FILE_TOO_LARGE && !rt.interceptByApp) {
                showFileTooLargeDialog(rt, activity);
            }
            return rt;
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    /**
     * Recreates the list when it is null, so callers never get null.
     */
    public List<String> getPhotoDataSource() {
        if (photoDataSource == null) {
            photoDataSource = new CopyOnWriteArrayList<>();
        }
        return photoDataSource;
    }

    /**
     * Swaps in a new list rather than clearing it, so references taken earlier keep the old
     * contents.
     */
    public List<String> resetPhotoDataSource() {
        photoDataSource = new CopyOnWriteArrayList<>();
        return photoDataSource;
    }

    /**
     * Clears in place, then redraws the current page's grid, the title and the menu.
     */
    public void clearPhotoDataSource() {

        if (photoDataSource != null) {
            photoDataSource.clear();
        }

        if (fragmentList != null && selectedIndex > -1) {
            fragmentList[selectedIndex].refreshGrid();
        }

        updateTitleText();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Refreshes the field from the book interface when one exists; otherwise it returns the
     * current list unchanged.
     */
    public ArrayList<String> getBookPhotoDataSource() {
        if (FPLib.getInstance().getSelectPhotoPhotoBookInterface() != null) {
            bookPhotoDataSource = FPLib.getInstance().getSelectPhotoPhotoBookInterface().getBookPhotoDataSource();
        }

        return bookPhotoDataSource;
    }

    /**
     * The book interface comes first. Without it, the three book modes fall back to the updater's
     * preview list, and any other mode keeps the current list.
     */
    public ArrayList<String> refreshBookDataSource() {
        if (FPLib.getInstance().getSelectPhotoPhotoBookInterface() != null) {
            bookPhotoDataSource = FPLib.getInstance().getSelectPhotoPhotoBookInterface().getBookPhotoDataSource();
        } else if (pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.getPreviewList() != null) {
                bookPhotoDataSource = internalSelectPhotoUpdater.getPreviewList();
            }

        }

        return bookPhotoDataSource;
    }

    public ArrayList<String> getOnlineBookPhotoDataSource() {
        if (FPLib.getInstance().getSelectPhotoPhotoBookInterface() != null) {
            onlinePhotoDataSource = FPLib.getInstance().getSelectPhotoPhotoBookInterface().getOnlineBookPhotoDataSource();
        }

        return onlinePhotoDataSource;
    }

    /**
     * Returns the text after the last colon, or null when there is no colon or nothing follows it;
     * for example, "a:b:123" gives "123" and "abc:" gives null.
     */
    private String extactItemIdFromOnline(final String id) {
        if (id != null && id.contains(":")) {
            if (id.length() > id.lastIndexOf(":") + 1) {
                return id.substring(id.lastIndexOf(":") + 1);
            }
        }

        return null;
    }

    /**
     * When the app intercepts the result, its own selectStatus decides the border; otherwise the
     * lists decide.
     */
    public BorderImageView.BORDER_IMAGE_STATUS isSelectedPhoto(Photo photo, final SelectPhotoPicker.PhotoWillSelectReturnType t){
        if(t.interceptByApp){
            return t.selectStatus;
        }

        return isSelectedPhoto(photo);
    }

    /**
     * Checks in order: this picker's list gives PAGE_SELECTED; the book list gives
     * OTHER_PAGE_SELECTED, or PAGE_SELECTED in the multi-tiles workflow; the online list gives
     * OTHER_PAGE_SELECTED. Anything else gives NO_CHANGES in the two single-choice modes and
     * NONE_SELECTED otherwise.
     */
    public BorderImageView.BORDER_IMAGE_STATUS isSelectedPhoto(Photo photo) {
        String key = getDataSourceKeyBySourceType(photo);
        if (getPhotoDataSource().contains(key)) {
            return BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
        } else if (bookPhotoDataSource.contains(key)) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.enterMultiTilesWorkflow()) {
                return BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
            } else {
                return BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED;
            }
        } else {
            String id_from_online = null;
            if (photo.from == Source.JallaTor) {
                id_from_online = extactItemIdFromOnline(photo.id);
            } else {
                // Non-JallaTor online ids are the hashed item id plus ".jpg".
                id_from_online = getItemIDByPhoto(photo) + ".jpg";
            }


            if (onlinePhotoDataSource.contains(id_from_online)) {
                return BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED;
            } else if (getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE || getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE) {
                return BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
            } else {
                return BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
            }
        }
    }

    /**
     * Unselects only when the key is in this picker's list, and returns whether it did.
     */
    public boolean onPhotoIsUnselected(final String albumName,Photo selectedPhoto,Album album,boolean isSendEvent){
        String key = getDataSourceKeyBySourceType(selectedPhoto);
        if (getPhotoDataSource().contains(key)) {
            onUnselectPhoto(albumName, selectedPhoto, key,isSendEvent);
            return true;
        }
        return false;
    }

    /**
     * Returns the border state the tapped tile should show right now. Dialogs and face detection
     * can finish the selection later through onPhotoSelected, so a returned NO_CHANGES or
     * unchanged status does not mean the tap was ignored.
     */
    public BorderImageView.BORDER_IMAGE_STATUS onPhotoIsClicked(final String albumName,Photo selectedPhoto,Album album,BorderImageView imgView,boolean isSendEvent) {

        // Radio mode clears the current album's selection and last photo before the tap is handled
        // in any branch.
        if (isRadioMode()) {
            fragmentList[selectedIndex].OnClearAllFromCurrentAlbum();
            fragmentList[selectedIndex].OnClearLastSelectPhoto();
        }
        // First branch: full-screen multi-select, including POP_NODUPLICATE when neither single
        // nor half-screen mode is on. Outside V2 mode a selected photo is unselected, and the
        // returned status is recomputed, so a photo also used elsewhere then shows
        // OTHER_PAGE_SELECTED.
        if (!isSingleSelectMode() && !isHalfScreenSelectMode() && !isSingleNoDuplicateSelectMode()) {
            BorderImageView.BORDER_IMAGE_STATUS status = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
            if (selectedPhoto == null) {
                return status;
            }

            final String key = getDataSourceKeyBySourceType(selectedPhoto);
            if (getPhotoDataSource().contains(key) && !isSelectPhotoV2Mode()) {
                onUnselectPhoto(albumName, selectedPhoto, key, true);
                status = isSelectedPhoto(selectedPhoto);
            } else if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                final SelectPhotoPicker.PhotoWillSelectReturnType t = checkPhotoAddValid(albumName, selectedPhoto, getActivity(), new CustomParams(isSendEvent));
                if (t.isSelectable()) {
                    // A photo already used elsewhere (unless the type is COVER_CAN_SELECT) needs a
                    // Yes first. Until then the tile keeps its current status, and Yes selects it
                    // and refreshes the title and menu.
                    if (t != SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT
                            && isSelectedPhoto(selectedPhoto) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                        alertAlreadySelectMessage(albumName, selectedPhoto, album, imgView, (dialogInterface, i) -> {
                            onPhotoSelected(albumName, selectedPhoto, album, key, null, isSendEvent);
                            updateTitleAndOptionsMenu();
                        });
                        status = isSelectedPhoto(selectedPhoto);
                    } else {
                        status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
                        onPhotoSelected(albumName, selectedPhoto, album, key, null, isSendEvent);
                        // In the multi-tiles workflow one selection is enough, so the picker moves
                        // on at once.
                        if (enterMultiTilesWorkflow()) {
                            onNextPressed();
                        }
                    }
                } else if (t == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // Yes runs the type's okListener and then selects. No only closes the dialog
                    // when noClickToNext is set, and otherwise moves on as Next does. The tile
                    // shows NO_CHANGES meanwhile.
                    showConfirmDialog(t, getActivity(), (dialogInterface, i) -> {
                        if (t.okListener != null) {
                            t.okListener.onClick(dialogInterface, i);
                        }
                        onPhotoSelected(albumName, selectedPhoto, album, key, null, isSendEvent);
                        dialogInterface.dismiss();
                    }, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        if (t.noClickToNext) {
                            return;
                        }
                        onNextPressed();
                    });
                    status = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
                } else {
                    status = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
                }
            } else {
                // Without an updater the key is only added to the list, with no page or title
                // update.
                getPhotoDataSource().add(key);
                status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
            return status;
        }

        // Second branch: single selection in half-screen mode, or SINGLECHOICE_NODUPLICATE. Every
        // selection runs face detection and then onPhotoSelected and dismiss.
        if ((isSingleSelectMode() && isHalfScreenSelectMode()) || isSingleNoDuplicateSelectMode()) {
            BorderImageView.BORDER_IMAGE_STATUS status = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
            final String key = getDataSourceKeyBySourceType(selectedPhoto);
            if (getPhotoDataSource().contains(key) && !isSelectPhotoV2Mode()) {
                onUnselectPhoto(albumName, selectedPhoto, key, true);
                status = isSelectedPhoto(selectedPhoto);
            } else if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                final SelectPhotoPicker.PhotoWillSelectReturnType t = checkPhotoAddValid(albumName, selectedPhoto, getActivity(), new CustomParams(isSendEvent));
                if (t.isSelectable()) {
                    // Selection continues directly for COVER_CAN_SELECT, for WARNING, or when the
                    // photo is not used elsewhere; otherwise it drops to the already-selected
                    // dialogs below.
                    if (t == SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT
                            || isSelectedPhoto(selectedPhoto) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED
                            || t == SelectPhotoPicker.PhotoWillSelectReturnType.WARNING) {
                        // WARNING shows a dialog only when it has a title or a message, and it
                        // leaves the returned status at NONE_SELECTED. Yes marks the photo
                        // isApplyAll, both buttons select it, and WARNING with no text does
                        // nothing.
                        if (t == SelectPhotoPicker.PhotoWillSelectReturnType.WARNING) {
                            if (!TextUtils.isEmpty(t.dialogMessage) || !TextUtils.isEmpty(t.dialogTitle)) {
                                alertAlreadySelectMessage(t.dialogTitle, t.dialogMessage, albumName, selectedPhoto, album, imgView,
                                        (dialogInterface, i) -> doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, faceResult -> {
                                            selectedPhoto.isApplyAll = true;
                                            onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                            dismiss();
                                        }),
                                        (dialogInterface, i) -> doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, faceResult -> {
                                            onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                            dismiss();
                                        }));
                            }
                        } else if (needCheckResolution()) {
                            // Online photos are checked against ppiOnline and local ones against
                            // ppiLocal, at scale 1 with the Fill option and the slot size.
                            float targetPpi = 0f;
                            if (selectedPhoto.from != Source.Local) {
                                targetPpi = resolutionParam.ppiOnline;
                            } else {
                                targetPpi = resolutionParam.ppiLocal;
                            }
                            if (Utils.isLowResolution(selectedPhoto.from, selectedPhoto.width, selectedPhoto.height, 1f, false, PhotoEditHelperBase.ProperRectOption.Fill, resolutionParam.slotSize, targetPpi)) {
                                // A low-resolution photo shows at most one dialog at a time and is
                                // not selected here; the returned status is its current one.
                                if (mLowResolutionDialog == null || !mLowResolutionDialog.isShowing()) {
                                    alertLowResolutionMessage(albumName, selectedPhoto, album, imgView, key, isSendEvent);
                                }
                                return isSelectedPhoto(selectedPhoto);
                            }
                            status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
                            doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                                @Override
                                public void onPostFaceDetect(WDFaceResult faceResult) {
                                    onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                    SelectPhotoMainFragment.this.dismiss();
                                }
                            });
                        } else {
                            status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
                            doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                                @Override
                                public void onPostFaceDetect(WDFaceResult faceResult) {
                                    onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                    SelectPhotoMainFragment.this.dismiss();
                                }
                            });
                        }
                        return status;
                    }

                    // The photo is already used on another page.
                    if (!TextUtils.isEmpty(t.dialogMessage) && !TextUtils.isEmpty(t.dialogTitle)) {
                        alertAlreadySelectMessage(t.dialogTitle, t.dialogMessage, albumName, selectedPhoto, album, imgView, (dialogInterface, i) -> {
                            doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                                @Override
                                public void onPostFaceDetect(WDFaceResult faceResult) {
                                    onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                    SelectPhotoMainFragment.this.dismiss();
                                }
                            });
                        }, null);
                    } else {
                        alertAlreadySelectMessage(albumName, selectedPhoto, album, imgView, (dialogInterface, i) -> {
                            doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                                @Override
                                public void onPostFaceDetect(WDFaceResult faceResult) {
                                    onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                    SelectPhotoMainFragment.this.dismiss();
                                }
                            });
                        });
                    }
                    status = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
                } else if (t == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // On Yes, face detection runs first, then the type's okListener, then the
                    // selection. Unlike the other paths in this branch, this one does not dismiss
                    // the picker.
                    showConfirmDialog(t, getActivity(), (dialogInterface, i) -> {
                        doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                            @Override
                            public void onPostFaceDetect(WDFaceResult faceResult) {
                                if (t.okListener != null) {
                                    t.okListener.onClick(dialogInterface, i);
                                }
                                onPhotoSelected(albumName, selectedPhoto, album, key, faceResult, isSendEvent);
                                dialogInterface.dismiss();
                            }
                        });
                    }, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        if (t.noClickToNext) {
                            return;
                        }
                        onNextPressed();
                    });
                    status = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
                }
                // After any updater outcome the current page's grid is redrawn, even when nothing
                // was selected.
                fragmentList[selectedIndex].refreshGrid();
            } else {
                getPhotoDataSource().add(key);
                status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
            return status;
        }

        // Third branch: POP_NODUPLICATE with exactly one of single or half-screen mode on. Without
        // an updater nothing happens and the final NONE_SELECTED is returned.
        if (isMultipleNoDuplicateMode()) {
            BorderImageView.BORDER_IMAGE_STATUS status = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;

            if (selectedPhoto == null) {
                return status;
            }


            final String key = getDataSourceKeyBySourceType(selectedPhoto);

            if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                final SelectPhotoPicker.PhotoWillSelectReturnType t = checkPhotoAddValid(albumName, selectedPhoto, getActivity(), new CustomParams(isSendEvent));
                if (t.isSelectable()) {
                    if (isSelectedPhoto(selectedPhoto) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                        alertAlreadySelectMessage(albumName, selectedPhoto, album, imgView, (dialogInterface, i) -> {
                            onPhotoSelected(albumName, selectedPhoto, album, key, null,isSendEvent);
                        });
                        status = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
                    } else if (getPhotoDataSource().contains(key)) {
                        onUnselectPhoto(albumName, selectedPhoto, key, true);
                        status = isSelectedPhoto(selectedPhoto);
                    } else {
                        // The key is added only once here, and the updater is told directly
                        // without a face result. Unlike onPhotoSelected, this does not update the
                        // page's grid cell or the title.
                        if (!getPhotoDataSource().contains(key)) {
                            getPhotoDataSource().add(key);
                        }
                        status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
                        mLastAlbumPosition = album;
                        SelectPhotoMainFragment.internalSelectPhotoUpdater.internalPhotoSelected(hostView, albumName, selectedPhoto, album, null);
                    }
                } else if (t == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // Yes adds the key and records the album but does not call the updater's
                    // internalPhotoSelected. The returned status stays NONE_SELECTED, and No moves
                    // on unless noClickToNext is set.
                    showConfirmDialog(t, getActivity(), (dialogInterface, i) -> {

                        if (t.okListener != null) {
                            t.okListener.onClick(dialogInterface, i);
                        }
                        if (!getPhotoDataSource().contains(key)) {
                            getPhotoDataSource().add(key);
                        }
                        mLastAlbumPosition = album;
                    }, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        if (t.noClickToNext) {
                            return;
                        }
                        onNextPressed();
                    });
                } else if (t == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                    status = isSelectedPhoto(selectedPhoto, t);
                }
                return status;
            }
        } else {
            // Fourth branch: half-screen multi-select in any mode other than the two no-duplicate
            // ones.
            if (!isSingleSelectMode() && isHalfScreenSelectMode()) {
                BorderImageView.BORDER_IMAGE_STATUS status = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
                final String key = getDataSourceKeyBySourceType(selectedPhoto);
                if (getPhotoDataSource().contains(key) && enableDeselectPhoto) {
                    // The key is removed here and again in onUnselectPhoto. The second removal
                    // changes the list only when the key was listed twice.
                    getPhotoDataSource().remove(key);
                    onUnselectPhoto(albumName, selectedPhoto, key, true);
                    status = isSelectedPhoto(selectedPhoto);
                } else if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                    final SelectPhotoPicker.PhotoWillSelectReturnType t = checkPhotoAddValid(albumName, selectedPhoto, getActivity(), new CustomParams(isSendEvent));
                    if (t.isSelectable()) {
                        if (t != SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT
                                && isSelectedPhoto(selectedPhoto) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                            alertAlreadySelectMessage(albumName, selectedPhoto, album, imgView,
                                    (dialogInterface, i) -> {
                                        onPhotoSelected(albumName, selectedPhoto, album, key, null,isSendEvent);
                                        updateTitleAndOptionsMenu();
                                    });
                            status = isSelectedPhoto(selectedPhoto);
                        } else {
                            status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
                            onPhotoSelected(albumName, selectedPhoto, album, key, null, isSendEvent);
                            // Radio mode remembers the tab, photo and album of this selection for
                            // the radio getters.
                            if (isRadioMode()) {
                                lastSelectedIndexInRadioMode = selectedIndex;
                                lastSelectedPhotoInRadioMode = selectedPhoto;
                                lastSelectedAlbumInRadioMode = album;
                            }
                            if (isAutoClose()) {
                                dismiss();
                            }
                        }
                    } else if (t == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                        showConfirmDialog(t, getActivity(), (dialogInterface, i) -> {
                            if (t.okListener != null) {
                                t.okListener.onClick(dialogInterface, i);
                            }
                            onPhotoSelected(albumName, selectedPhoto, album, key, null, isSendEvent);
                            dialogInterface.dismiss();
                        }, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            if (t.noClickToNext) {
                                return;
                            }
                            onNextPressed();
                        });
                        status = isSelectedPhoto(selectedPhoto);
                    } else if (t == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                        return isSelectedPhoto(selectedPhoto,t);
                    }
                } else {
                    getPhotoDataSource().add(key);
                    status = BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
                }
                return status;
            }

            // Final branch: single selection in full screen. Without an updater it dismisses at
            // once and reports PAGE_SELECTED without recording a key.
            if (SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
                this.dismiss();
                return BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
            final String key = getDataSourceKeyBySourceType(selectedPhoto);
            SelectPhotoPicker.PhotoWillSelectReturnType t = checkPhotoAddValid(albumName, selectedPhoto, getActivity(), new CustomParams(isSendEvent));
            // A selectable photo is checked for resolution, face detection runs, and then it is
            // selected and the picker is dismissed. PAGE_SELECTED is returned before detection
            // finishes. A photo that is not selectable falls through to NONE_SELECTED, with any
            // dialog already shown by checkPhotoAddValid.
            if (t.isSelectable()) {
                if (needCheckResolution()) {
                    float targetPpi = 0f;
                    if (selectedPhoto.from != Source.Local) {
                        targetPpi = resolutionParam.ppiOnline;
                    } else {
                        targetPpi = resolutionParam.ppiLocal;
                    }
                    if (Utils.isLowResolution(selectedPhoto.from, selectedPhoto.width, selectedPhoto.height, 1f, false, PhotoEditHelperBase.ProperRectOption.Fill, resolutionParam.slotSize, targetPpi)) {
                        if (mLowResolutionDialog == null || !mLowResolutionDialog.isShowing()) {
                            alertLowResolutionMessage(albumName, selectedPhoto, album, imgView, key, isSendEvent);
                        }
                        return isSelectedPhoto(selectedPhoto);
                    } else {
                        doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                            @Override
                            public void onPostFaceDetect(WDFaceResult faceResult) {
                                onPhotoSelected(albumName, selectedPhoto, album, key, faceResult,isSendEvent);
                                SelectPhotoMainFragment.this.dismiss();
                            }
                        });
                    }
                } else {
                    doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                        @Override
                        public void onPostFaceDetect(WDFaceResult faceResult) {
                            onPhotoSelected(albumName, selectedPhoto, album, key, faceResult,isSendEvent);
                            SelectPhotoMainFragment.this.dismiss();
                        }
                    });
                }
                return BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
        }
        return BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
    }

    /**
     * Reads the tile's position from the adapter for the photo's source before removing the key.
     * It always tells the page and the updater, and it updates the title only when isSendEvent is
     * set.
     */
    protected void onUnselectPhoto(final String albumName,final Photo selectedPhoto,final String key,boolean isSendEvent) {
        int index = mixRecycleAdapters.get(selectedPhoto.from).getPositionFromPhoto(selectedPhoto);
        getPhotoDataSource().remove(key);
        fragmentList[selectedIndex].onPhotoSelectChanged(selectedPhoto, false, index,isSendEvent);
        if (isSendEvent) {
            updateTitleText();
        }
        if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
            SelectPhotoMainFragment.internalSelectPhotoUpdater.internalPhotoUnselected(hostView, albumName, selectedPhoto);
        }
    }

    /**
     * Public entry point for a confirmed selection. isSendEvent travels on as the flag that lets
     * the page send events and refresh the title.
     */
    public void onPhotoSelected(final String albumName, final Photo selectedPhoto, final Album album, final String key, final WDFaceResult faceResult, boolean isSendEvent) {

        internalPhotoSelected(albumName, selectedPhoto, album, key, faceResult,isSendEvent);
    }

    /**
     * Outside V2 mode a photo already in the list is ignored. In V2 mode the same key can be
     * appended again, so the count includes repeats.
     */
    private void internalPhotoSelected(final String albumName, final Photo selectedPhoto, final Album album, final String key, final WDFaceResult faceResult,boolean fromOverride) {


        if(getPhotoDataSource().contains(key) && !isSelectPhotoV2Mode()){
            return;
        }

        boolean multiTilesWorkflow = false;
        // In the multi-tiles workflow the book list is set to just this photo's id and this
        // picker's list stays unchanged; otherwise the key is appended.
        if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.enterMultiTilesWorkflow()) {
            bookPhotoDataSource.clear();
            bookPhotoDataSource.add(selectedPhoto.id);
            multiTilesWorkflow = true;
        }
        if (!multiTilesWorkflow) {
            getPhotoDataSource().add(key);
        }

        mLastAlbumPosition = album;
        if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
            Long ts = System.currentTimeMillis();

            SelectPhotoMainFragment.internalSelectPhotoUpdater.internalPhotoSelected(hostView, albumName, selectedPhoto, album, faceResult);

            ts = System.currentTimeMillis() - ts;
        }

        // After release() the adapters are gone, so the updater still hears of the selection but
        // no page cell is updated.
        if (mixRecycleAdapters == null)
            return;

        int index = mixRecycleAdapters.get(selectedPhoto.from).getPositionFromPhoto(selectedPhoto);
        fragmentList[selectedIndex].onPhotoSelectChanged(selectedPhoto, true, index,fromOverride);
        if (fromOverride) {
            updateTitleText();
        }
    }

    /**
     * Requires the flag, a slot size and both ppi thresholds above zero; for example, ppiOnline
     * 150 with ppiLocal 0 turns the check off.
     */
    private boolean needCheckResolution() {
        if (resolutionParam != null && resolutionParam.checkLowResolutionBeforeSelect && resolutionParam.slotSize != null && resolutionParam.ppiOnline > 0f && resolutionParam.ppiLocal > 0f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A dialog that cannot be cancelled, showing resolutionParam.message when it is set. The
     * new-photo button unselects the photo if it was in the list and resets its tile's border and
     * check icon; otherwise it only closes. The keep button runs face detection, selects the photo
     * and dismisses the picker.
     */
    private void alertLowResolutionMessage(final String albumName, final Photo selectedPhoto, final Album album, final BorderImageView imgView, final String key, final boolean fromOverride) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(resolutionParam.message)) {
            builder.setMessage(resolutionParam.message);
        } else {
            builder.setMessage(R.string.low_resolution_message);
        }
        builder.setTitle(R.string.low_resolution_new_title);
        builder.setPositiveButton(R.string.low_resolution_newphoto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String key = getDataSourceKeyBySourceType(selectedPhoto);
                if (getPhotoDataSource().contains(key)) {
                    getPhotoDataSource().remove(key);
                    if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                        SelectPhotoMainFragment.internalSelectPhotoUpdater.internalPhotoUnselected(hostView, albumName, selectedPhoto);
                    }

                    // The border is redrawn at the width of the adapter for the photo's source.
                    imgView.setSelection(BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED, true, mixRecycleAdapters.get(selectedPhoto.from).mImageWidth);
                    ViewGroup parent = (ViewGroup) imgView.getParent();
                    if (parent != null) {
                        ImageView tvSelectNumber = (ImageView) parent.findViewById(R.id.select_status);
                        if (tvSelectNumber != null) {
                            tvSelectNumber.setImageResource(R.drawable.ic_checkbox_circle_white);
                            tvSelectNumber.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        });
        builder.setNegativeButton(R.string.low_resolution_keep, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doFaceDetect(selectedPhoto, album, albumName, SelectPhotoMainFragment.internalSelectPhotoUpdater, new FaceDetectListener() {
                    @Override
                    public void onPostFaceDetect(WDFaceResult faceResult) {
                        onPhotoSelected(albumName, selectedPhoto, album, key, faceResult,fromOverride);
                        SelectPhotoMainFragment.this.dismiss();
                    }
                });
            }
        });
        mLowResolutionDialog = builder.create();
        mLowResolutionDialog.show();

    }

    /**
     * Input for the optional low-resolution check: a flag, the dialog message, the target slot
     * size, and separate minimum ppi values for online and local photos.
     */
    public static class ResolutionParam {
        public boolean checkLowResolutionBeforeSelect;
        public String message;
        public PointF slotSize;
        public float ppiOnline;
        public float ppiLocal;
    }

    /**
     * Extra callbacks for the top-bar flow. onDone comes from the right button and from an
     * auto-closing V2 dismiss, onBack from the left button when back is not handled, and
     * onCameraPhoto from procCameraPhoto.
     */
    public interface ISelectPhotoListenerV2 extends InternalSelectPhotoUpdater {
        void onDone();

        void onBack();

        void onCameraPhoto(int hostViewId, Photo photo);

        int getMaxPhotoCount();
    }

    /**
     * onFilterPickerShow is called when the enabled filter title is tapped.
     */
    public interface IFilterListenerV2 extends ISelectPhotoListenerV2 {
        void onFilterPickerShow();
    }

    /**
     * Contract the host implements to steer the picker. It approves each photo before selection,
     * hears about selections and removals, supplies the title and preview list, and is told when
     * the picker is dismissed or cancelled.
     */
    public interface InternalSelectPhotoUpdater {


        void dismissed(Activity activity);

        ArrayList<String> getPreviewList(); // return null means no precondition

        void ProcessingNextOperation(Fragment v);

        void internalPhotoSelected(View hostView, String albumName, Photo selectedPhoto, Album album, WDFaceResult result);

        void internalPhotoUnselected(View hostView, String albumName, Photo unselectedPhoto);

        /**
         * The returned type drives the dialogs and branches in onPhotoIsClicked, and
         * checkPhotoAddValid shows its cannot-select and too-large dialogs.
         */
        SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String albumName, Photo p, CustomParams customParams);

        default SelectPhotoPicker.PhotoWillSelectReturnType willTakePhoto() {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        }

        /**
         * Consulted by goNextActivity. ASK_CONFIRM_SELECT asks before closing, and a type that is
         * not selectable keeps the picker open.
         */
        SelectPhotoPicker.PhotoWillSelectReturnType willDismissed();

        /**
         * A non-empty result replaces the title that updateTitleText would otherwise pick.
         */
        String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int selectedPhotoNumber);

        default HashMap<String, String> getDialogMessages(){return null;}

        void LaunchLoginViewWithinFlowEvent(Activity activity, final Source s);

        void cancelled();

        void showSaveOrderDialog(Activity activity);

        /**
         * When true, one selection replaces the book list, and dismiss does not finish the
         * activity outside V2 mode.
         */
        boolean enterMultiTilesWorkflow();

        default void showFirstBookSelectDialog(Activity activity) {}

        default void bindSelectPhoto(SelectPhotoMainFragment fragment) {}
    }

    /**
     * The object registered on the event bus in onCreate. Login results go to the current tab's
     * page, login launches are forwarded to the updater, and filter events restyle the title as
     * updateFilterText does, without changing its visibility.
     */
    private final Object FPLibBusEventHandler = new Object() {
        @Subscribe
        public void onLoggedInContinueFlowEvent(LoggedInContinueFlowEvent ev) {
            if (null != fragmentList[selectedIndex]) {
                if (ev.result()) {
                    fragmentList[selectedIndex].loginSuccess();
                } else {
                    fragmentList[selectedIndex].loginFailed();
                }
            }
        }

        @Subscribe
        public void onLaunchLoginViewWithinFlowEvent(LaunchLoginViewWithinFlowEvent ev) {
            // Forwarded only while the event still holds an activity reference; the activity
            // inside it can still be null.
            if (internalSelectPhotoUpdater != null && ev.getActivityWeakReference() != null) {
                internalSelectPhotoUpdater.LaunchLoginViewWithinFlowEvent(ev.getActivityWeakReference().get(), ev.getSource());
            }
        }

        @Subscribe
        public void onEnableFilterEvent(EnableFilterButtonEvent ev) {
            Drawable drawable = tvTitle.getCompoundDrawablesRelative()[0];
            if (drawable == null) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.filters_icn_3x, null);
            }
            tvTitle.setText(getString(R.string.TXT_SELECT_PHOTOS_FILTER));
            enableFilter = ev.isFilterEnable();
            if (!ev.isFilterEnable()) {
                tvTitle.setEnabled(false);
                tvTitle.setOnClickListener(null);
                tvTitle.setTextColor(getResources().getColor(R.color.selectphoto_title_gray));
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                drawable.setColorFilter(getResources().getColor(R.color.selectphoto_title_gray), PorterDuff.Mode.SRC_IN);
            } else {
                tvTitle.setEnabled(true);
                tvTitle.setOnClickListener(view -> {
                    if (internalSelectPhotoUpdater instanceof IFilterListenerV2) {
                        ((IFilterListenerV2) internalSelectPhotoUpdater).onFilterPickerShow();
                    }
                });
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                tvTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
        }
    };

    /**
     * Pushes the flag into every page, so each fragmentList slot for a listed source must hold a
     * page, as it does after initPhotoSource.
     */
    public void setIsCreateNewBook(boolean isCreateNewBook) {
        this.isCreateNewBook = isCreateNewBook;

        if (sourceList != null) {
            for (int i = 0; i < sourceList.length; i++) {
                fragmentList[i].setIsCreateNewBook(isCreateNewBook);
            }

        }
    }

    private boolean isCreateNewBook = false;

    public HashMap<Source, IGalleryProvider> getProviders() {
        return providers;
    }

    /**
     * Only Local, Picasa and Dropbox pages are asked; every other source answers false.
     */
    public boolean isAllSameDateTileSelected(String title) {
        if (fragmentList[selectedIndex].getSource() == Source.Local || fragmentList[selectedIndex].getSource() == Source.Picasa || fragmentList[selectedIndex].getSource() == Source.Dropbox) {
            return fragmentList[selectedIndex].isSameTitleAllSelected(title);
        }
        return false;
    }

    public boolean isLandscape() {
        return DeviceUtil.isScreenLandscape(getActivity());
    }

    public boolean isSingleNoDuplicateSelectMode() {
        return pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE;
    }

    public boolean isMultipleNoDuplicateMode() {
        return pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE;
    }

    public boolean isSelectPhotoAddPagesMode() {
        return pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES;
    }

    public SelectPhotoPicker.PickerMode getPickerMode() {
        return pickerMode;
    }

    public void setPickerMode(SelectPhotoPicker.PickerMode pickerMode) {
        this.pickerMode = pickerMode;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getLastSelectedIndexInRadioMode() {
        return lastSelectedIndexInRadioMode;
    }

    public Photo getLastSelectedPhotoInRadioMode() {
        return lastSelectedPhotoInRadioMode;
    }

    public Album getLastSelectedAlbumInRadioMode() {
        return lastSelectedAlbumInRadioMode;
    }

    public void setLastSelectedAlbumInRadioMode(Album lastSelectedAlbumInRadioMode) {
        this.lastSelectedAlbumInRadioMode = lastSelectedAlbumInRadioMode;
    }

    private Photo lastSelectedPhotoInRadioMode;
    private Album lastSelectedAlbumInRadioMode;
    private int lastSelectedIndexInRadioMode;

    /**
     * Multi-radio only, and only the current page is asked.
     */
    public void unselectPhotoFromRootAlbum(Photo selectedPhoto) {
        if (isMultiRadioMode()) {
            if (fragmentList[selectedIndex] != null) {
                fragmentList[selectedIndex].unselectPhotoFromRootAlbum(selectedPhoto);
            }
        }
    }

    /**
     * Multi-radio only and only when the current page exists; then every existing page is asked.
     */
    public void unselectPhotoFromCurrentAlbum(Photo selectedPhoto) {
        if (isMultiRadioMode() && fragmentList[selectedIndex] != null) {
            for (ISelectPhotoInterface cb : fragmentList) {
                if (cb != null) {
                    cb.unselectPhotoFromCurrentAlbum(selectedPhoto);
                }
            }
        }
    }

    /**
     * Multi-radio only: it reseeds this picker's list from a copy of the host's preview list, or
     * leaves it unchanged when that list is null.
     */
    public void updatePhotoCountAndSelect() {
        if (isMultiRadioMode) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.getPreviewList() != null) {
                photoDataSource = new CopyOnWriteArrayList<>(internalSelectPhotoUpdater.getPreviewList());
            }
        }
    }

    /**
     * The layout request is posted on the fragment's handler.
     */
    public void updateTopBar() {
        if (isSelectPhotoV2Mode() || isShowTopBar) {
            handler.post(() -> {
                if (topBar != null) {
                    topBar.requestLayout();
                }
            });
        }
    }

    public boolean isSelectPhotoV2Mode() {
        return FPLib.getInstance().isSelectPhotoV2Mode();
    }

    public boolean enterMultiTilesWorkflow() {
        if (internalSelectPhotoUpdater != null) {
            return internalSelectPhotoUpdater.enterMultiTilesWorkflow();
        }
        return false;
    }

    private HashMap<String, String> getDialogMessages() {
        if (internalSelectPhotoUpdater != null) {
            return internalSelectPhotoUpdater.getDialogMessages();
        }
        return null;
    }

    /**
     * Looks up a stored face result first, on the calling thread. Only when there is none does it
     * show a loading dialog and detect in the background. The listener always runs, and it can
     * receive null.
     */
    private void doFaceDetect(Photo selectedPhoto, Album album, String albumName, InternalSelectPhotoUpdater internalSelectPhotoUpdater, FaceDetectListener listener) {
        new UrgentTask() {
            private WDFaceResult mResult;
            ProgressDialog pb;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mResult = FaceDetectController.getInstance().getFaceFromDB(selectedPhoto);
                if (mResult != null)
                    return;
                LoadingHandler.showLoadingDialog("", getString(R.string.TXT_LOADING), false, requireActivity());
            }

            @Override
            protected void doInBackground() {
                if (mResult == null)
                    mResult = FaceDetectController.getInstance().getEyeCenterSync(selectedPhoto);
            }

            @Override
            protected void onPostExecute() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    LoadingHandler.dismissProgress(requireActivity());
                }
                if (listener != null) listener.onPostFaceDetect(mResult);
            }
        }.execute();

    }

    private interface FaceDetectListener {
        void onPostFaceDetect(WDFaceResult faceResult);
    }

    /**
     * Cannot be cancelled, so only a button closes it. The negative button reads No with the given
     * listener, or Cancel that just closes when the listener is null. Buttons can be tinted only
     * after show(), because AlertDialog creates them then.
     */
    private void alertAlreadySelectMessage(final String title, final String message, final String albumName, final Photo selectedPhoto, final Album album, final BorderImageView imgView, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.TXT_YES, yesListener).setNegativeButton(noListener == null ? R.string.TXT_CANCEL : R.string.TXT_NO, noListener == null ? (dialog, which) -> dialog.dismiss() : noListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }
    /**
     * The message comes from the host's map under KEY_PHOTO_ALREADY_SELECTED_MSG when it is set,
     * otherwise from the multi-tiles or the regular string. Cancel only closes.
     */
    private void alertAlreadySelectMessage(final String albumName, final Photo selectedPhoto, final Album album, final BorderImageView imgView, DialogInterface.OnClickListener yesListener) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        int id = enterMultiTilesWorkflow() ?R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED_MULTI :R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED;
        String msg = getString(id);
        HashMap<String,String> map = getDialogMessages();
        String text = map != null && !TextUtils.isEmpty(map.get(KEY_PHOTO_ALREADY_SELECTED_MSG))
                ? map.get(KEY_PHOTO_ALREADY_SELECTED_MSG) : msg;
        builder.setMessage(text);
        builder.setTitle(R.string.TXT_DLG_TITLE_ALREADY_SELECTED);
        builder.setPositiveButton(R.string.TXT_YES, yesListener).setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Works like the dialog above but with any context and fixed text, so it can be used without
     * this fragment's activity.
     */
    public void alertAlreadySelectMessageByContext(Context context, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.TXT_DLG_MESSAGE_ALREADY_SELECTED);
        builder.setTitle(R.string.TXT_DLG_TITLE_ALREADY_SELECTED);
        builder.setPositiveButton(R.string.TXT_YES, yesListener).setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void updateTitleAndOptionsMenu(){
        setenableSelectAll(true);
        updateTitleText();

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Saves the latest album first. A single half-screen picker returns its own intent as the
     * result. Outside V2 mode it notifies the updater and finishes, unless in the multi-tiles
     * workflow. V2 mode never finishes here; with auto-close it calls onDone and posts the
     * right-button event. The updater hears dismissed even without an activity.
     */
    public void dismiss() {
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, "LatestAlbum", sourceList[selectedIndex]);
        if (getActivity() != null) {
            if (isSingleSelectMode() && isHalfScreenSelectMode()) {
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }

            if (!isSelectPhotoV2Mode()) {
                if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                    SelectPhotoMainFragment.internalSelectPhotoUpdater.dismissed(getActivity());
                }

                if (SelectPhotoMainFragment.internalSelectPhotoUpdater == null || !SelectPhotoMainFragment.internalSelectPhotoUpdater.enterMultiTilesWorkflow()) {
                    getActivity().finish();
                }
            } else {
                if (isAutoClose()) {
                    if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                        ((ISelectPhotoListenerV2) internalSelectPhotoUpdater).onDone();
                    }
                    EventBus.getDefault().post(new SelectPhotoTopBarRightButtonEvent());
                }
            }
        }

        if (isSelectPhotoV2Mode()) {
            if (internalSelectPhotoUpdater != null) {
                internalSelectPhotoUpdater.dismissed(getActivity());
            }
        }
    }

    /**
     * Posted through FPLib's main-queue call. The title is set only when it is non-null, and
     * either button listener may be null, in which case that button just closes.
     */
    public static void showConfirmDialog(final SelectPhotoPicker.PhotoWillSelectReturnType returnType, final Activity context, final DialogInterface.OnClickListener yeslistener, final DialogInterface.OnClickListener nolistener) {
        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (returnType.dialogTitle != null) builder.setTitle(returnType.dialogTitle);
                builder.setMessage(returnType.dialogMessage);
                builder.setPositiveButton(context.getString(R.string.TXT_YES), yeslistener);
                builder.setNegativeButton(context.getString(R.string.TXT_NO), nolistener);
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        });
    }


    /**
     * Shown through the same main-queue post, and skipped while an earlier copy is still showing;
     * its single button only closes.
     */
    public void showFileTooLargeDialog(final SelectPhotoPicker.PhotoWillSelectReturnType returnType, final Activity context) {
        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                if (fileTooLargeDialog != null && fileTooLargeDialog.isShowing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (returnType.dialogTitle != null) builder.setTitle(returnType.dialogTitle);
                builder.setMessage(returnType.dialogMessage);
                builder.setNegativeButton(getString(R.string.TXT_OK), null);
                fileTooLargeDialog = builder.create();
                fileTooLargeDialog.show();
            }
        });
    }

    /**
     * Works the same way for the cannot-select dialog, whose button has a fixed "OK" label.
     */
    public void showCannotSelectDialog(final SelectPhotoPicker.PhotoWillSelectReturnType returnType, final Activity context) {
        FPLib.getInstance().postInMainQuery(new Runnable() {
            @Override
            public void run() {
                if (cannotselectDialog != null && cannotselectDialog.isShowing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (returnType.dialogTitle != null) builder.setTitle(returnType.dialogTitle);
                builder.setMessage(returnType.dialogMessage);
                builder.setNegativeButton("OK", null);
                cannotselectDialog = builder.create();
                cannotselectDialog.show();
            }
        });
    }

    /**
     * The key is the photo id whatever the source, so photos from different sources that share an
     * id share one selection entry.
     */
    private String getDataSourceKeyBySourceType(Photo photo) {
        return photo.id;
    }

    public void setTips(String tips){
        if(textViewTip != null){
            if(tips != null){
                textViewTip.setText(tips);
                textViewTip.setVisibility(View.VISIBLE);
            }else{
                textViewTip.setVisibility(View.GONE);
            }

        }
    }
    
    /**
     * Ids starting with "JALLATOR" are returned unhashed. Otherwise the source is hashed: the id
     * for OneDrive, Dropbox, Google Drive and JallaTor when present, else lowResPath for Dropbox
     * and path for the rest.
     */
    public static String getItemIDByPhoto(Photo p) {
        if (p == null)
            return null;

        if (p.id != null && p.id.startsWith("JALLATOR")) {
            return p.id;
        }

        // Dropbox kinds start from lowResPath and the rest from path. For example, a local photo
        // is hashed from its path, while a Dropbox photo with id "abc" is hashed from "abc".
        String retval = "";
        if (p.from == Source.Dropbox || p.from == Source.DropboxListAll) {
            retval = p.lowResPath;
        } else {
            retval = p.path;
        }
        if (!TextUtils.isEmpty(p.id)) {
            if (p.from == Source.OneDrive || p.from == Source.Dropbox || p.from == Source.DropboxListAll || p.from == Source.GoogleDrive || p.from == Source.JallaTor) {
                retval = p.id;
            }
        }
        return FBYMD5Utils.getStringHash(retval);
    }

    /**
     * One adapter per source kind, built in initPhotoSource. It supplies tile positions and widths
     * for selection updates.
     */
    public HashMap<Source, PhotoAlbumRecycleViewAdapter> mixRecycleAdapters;

    public boolean isNoPNG() {
        return noPNG;
    }

    public void setNoPNG(boolean noPNG) {
        this.noPNG = noPNG;
    }

    public boolean isSupportSquarePhoto() {
        return isSupportSquarePhoto;
    }

    public void setSupportSquarePhoto(boolean supportSquarePhoto) {
        isSupportSquarePhoto = supportSquarePhoto;
    }

    /**
     * Redraws only the current tab's adapter, and only when the adapters exist.
     */
    public void refreshRecycleView() {
        if (mixRecycleAdapters != null && sourceList.length > 0 && mixRecycleAdapters.get(sourceList[selectedIndex]) != null)
            mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
    }

    /**
     * Static: whatever sets it makes the next onResume of any instance reset both selection lists,
     * after which the flag is cleared.
     */
    public static boolean refreshSelect = false;


}
