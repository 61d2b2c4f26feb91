/*
 * Shows photos as full-screen swipeable pages and lets the user select or deselect the photo on
 * screen, passing each choice to a select-status manager set from outside. Before launch, the
 * caller must install the manager through setSelectStatusManager, which also supplies the shared
 * URL list. In review mode the list comes from the intent extras instead and no select menu item
 * is built. onCreate reads the flags from the extras and builds the pager. A page listener keeps
 * the current position, which the menu code uses to find the URL it checks or toggles. The title
 * shows either the position out of the total or the selection count.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FBYActivity;
import com.zalrolix.fplib.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;

import java.util.ArrayList;

public class FullScreenPhotoBrowserActivity extends FBYActivity {
    private static final String TAG = "FullScreenPhotoBrowserActivity";

    /**
     * Static, so it is shared by every instance and outlives the activity. setSelectStatusManager
     * replaces it, and review-mode extras replace it again. It is indexed by _currentpos.
     */
    private static ArrayList<String> _imageUrls = new ArrayList<String>();
    /**
     * Cleared in onDestroy, so a new manager must be set before each launch. While it is null, the
     * menu item shows no selection state and tapping it changes nothing.
     */
    private static ISelectStatusUpdate _selectMangaer;
    /**
     * Holds the index the browser opened on. It is reset on each onCreate.
     */
    public static int _startpos = 0;
    /**
     * Holds the current index minus _startpos, recorded once a scroll settles. For example,
     * opening at 3 and settling on 5 stores 2.
     */
    public static int _offsetpos = 0;
    /**
     * Set by onBackPressed. No shown code resets it.
     */
    public static boolean isFullScreenBack = false;

    private AlbumViewPager _pagerPreview;
    private ImageView _selector;
    /**
     * Index into _imageUrls of the page on screen. It is clamped to the last index while
     * scrolling.
     */
    private int _currentpos = 0;
    private boolean isLocalPhotoPreview = false;
    /**
     * Local count of selections, shown in the title. Each successful select adds one, and each
     * deselect subtracts one, never going below zero.
     */
    private int _currentSelects = 0;
    private MenuItem _mi;
    private boolean singleMode = false;
    private boolean isLandScape = false;
    private float screenWidth = 0;
    private float screenHeight = 0;
    /**
     * When true, selection state is queried with isCurrentPageSelected; when false, with
     * isItemSelected.
     */
    private boolean forceEnableSelectMode = true;
    private boolean isFromHalfScreenSelectPhoto = false;
    private boolean isFromSingleModeSelectPhoto = false;
    private boolean isFromReviewPhotos = false;
    private SelectPhotoPicker.PickerMode pickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO;

    private AlbumViewPager.ViewPagerAdapter _pagerAdapter;
    private int themeId=-1;

    private FPDisplayImageOptions options;
    private FPImageSize imageTargetSize; // for display image, control memory usages

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Bundle extra = i.getExtras();
        // The mode arrives as an enum ordinal and defaults to MODE_SELECTPHOTO when the extra is
        // absent.
        pickerMode = SelectPhotoPicker.PickerMode.valueOf(i.getIntExtra(
                "mode", SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));
        if (extra != null) {
            isFromHalfScreenSelectPhoto = extra.getBoolean("isFromHalfScreenSelectPhoto", false);
            isFromSingleModeSelectPhoto = extra.getBoolean("isFromSingleModeSelectPhoto", false);
            // With extras present this defaults to true. Without any extras the field keeps false.
            singleMode = extra.getBoolean("singlemode", true);
            forceEnableSelectMode = extra.getBoolean("forceEnableSelectMode", true);
            isFromReviewPhotos = extra.getBoolean("isFromReviewPhotos", false);
            if (isFromReviewPhotos) {
                // getStringArrayList returns null when the key is missing, which would leave the
                // shared list null.
                _imageUrls = extra.getStringArrayList("ImageUrlList");
            }
            _currentpos = extra.getInt("CurrentPosition");
            isLocalPhotoPreview = extra.getBoolean("IsLocalPhotoPreview");
            // The start is taken from the requested position and the offset restarts at zero, so
            // _offsetpos always measures from this launch.
            _startpos = _currentpos;
            _offsetpos = 0;
            _currentSelects = extra.getInt("SelectedItems");
        }
        // The theme is applied before _initUI calls setContentView, because views inflated
        // afterwards take their attributes from the theme in force at inflation.
        themeId=i.getIntExtra("otherStyle",-1);
        if (themeId != -1) {
            setTheme(themeId);
        }

        _initUI();
        // These screen values are refreshed again in onConfigurationChanged.
        isLandScape = CommonUtils.isScreenLandScape(this);
        screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;
        screenHeight = CommonUtils.getDisplayMetrics(this).heightPixels;

    }

    @Override
    public void onDestroy() {
        // Dropping the static reference keeps the manager from outliving this activity.
        _selectMangaer = null;
        super.onDestroy();
    }

    /**
     * Must be called before the activity starts, since onCreate and the menu read the static
     * fields. A non-null manager also swaps in its URL list; passing null leaves the old list in
     * place.
     */
    public static void setSelectStatusManager(ISelectStatusUpdate mgr) {
        _selectMangaer = mgr;
        if (_selectMangaer != null) {
            _imageUrls = mgr.getImageUrls();
        }
    }

    private void _initUI() {
        this.setContentView(R.layout.fplib_activity_fullscreenbrowser);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Images are not kept in memory but are cached on disk. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888, which halves the memory of each decoded bitmap.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer());

        // Decoding scales down by powers of two toward the target size.
        builder.imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2);
        options = builder.build();

        //set imageSize for image loading, control memory usages
        int imageTargetWidth = DeviceUtil.getScreenWidth(this);
        // The target is square, with both sides equal to the screen width; a screen 1080 pixels
        // wide asks for 1080x1080.
        imageTargetSize = new FPImageSize(imageTargetWidth, imageTargetWidth);

        _initImagePagerView();
        updateTitleText(_currentSelects);

    }

    private void _initImagePagerView() {
        _pagerPreview = (AlbumViewPager) findViewById(R.id.pager);

        if (_pagerPreview != null) {

            // The adapter is an inner class of the pager, so it is created through the pager
            // instance. It reads from the shared _imageUrls list.
            _pagerAdapter = _pagerPreview.new ViewPagerAdapter(_imageUrls);
            _pagerAdapter.mIsLocalPhotoPreview = isLocalPhotoPreview;
            _pagerPreview.setAdapter(_pagerAdapter);
            // Opens on the page the caller asked for.
            _pagerPreview.setCurrentItem(_currentpos);

            _pagerPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                }

                // pageIndex is the leftmost visible page, so it changes as soon as a swipe crosses
                // into the neighbouring page.
                @Override
                public void onPageScrolled(int pageIndex, float percentXIn, int pixelXIn) {
                    // If they swipe far enough to cause the page index to change, notify the page
                    // index view.
                    if (_currentpos != pageIndex) {
                        int size = _imageUrls.size();
                        // The index is clamped to the last item; with 5 URLs a pageIndex of 5
                        // becomes 4.
                        _currentpos = (pageIndex >= size) ? (size - 1) : pageIndex;

                        updateTitleText(_currentSelects);

                        // Rebuilding the menu makes onCreateOptionsMenu recompute the select icon
                        // for the new page.
                        supportInvalidateOptionsMenu();
                        Log.d("FullScreenPreviewActivity", "onPageScrolled: current position = " + _currentpos);
                    }
                    // A zero pixel offset means the page sits exactly in place, so only settled
                    // positions update the offset.
                    if (pixelXIn == 0) {
                        _offsetpos = _currentpos - _startpos;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        _selector = (ImageView) findViewById(R.id.selecter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any exception during the refresh is printed rather than allowed to escape the
        // configuration change.
        try {
            super.onConfigurationChanged(newConfig);
            isLandScape = CommonUtils.isScreenLandScape(this);
            screenWidth = CommonUtils.getDisplayMetrics(this).widthPixels;
            screenHeight = CommonUtils.getDisplayMetrics(this).heightPixels;
            if (_pagerAdapter != null) {
                // Rebinding the pages lets them redraw for the new orientation.
                _pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Review mode only views photos, so no select item is added.
        if (isFromReviewPhotos) {
            return super.onCreateOptionsMenu(menu);
        }

        // The string resource id doubles as the item id, and onOptionsItemSelected matches against
        // that same id.
        _mi = menu.add(1, R.string.TXT_SELECT, 0, R.string.TXT_SELECT);
        if (_mi != null) {
            _mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Without a manager the item keeps its default title and no icon.
            if (_selectMangaer != null) {
                if (forceEnableSelectMode) {
                    if (_selectMangaer.isCurrentPageSelected(_imageUrls.get(_currentpos))) {
                        _mi.setIcon(R.drawable.ic_fullscreen_deselect);
                        _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                    } else {
                        _mi.setIcon(R.drawable.ic_fullscreen_select);
                        _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                    }
                } else {
                    if (_selectMangaer.isItemSelected(_imageUrls.get(_currentpos))) {
                        _mi.setIcon(R.drawable.ic_fullscreen_deselect);
                        _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                    } else {
                        _mi.setIcon(R.drawable.ic_fullscreen_select);
                        _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Toggles the selection of the current page's URL through the manager, then keeps the icon,
     * title and local count in step with the result.
     */
    @Override public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            if (menuItem.getItemId() == R.string.TXT_SELECT) {

                if (_selectMangaer != null) {
                    if (forceEnableSelectMode) {
                        if (_selectMangaer.isCurrentPageSelected(_imageUrls.get(_currentpos))) {
                            _selectMangaer.deSelectItem(_imageUrls.get(_currentpos));
                            _mi.setIcon(R.drawable.ic_fullscreen_select);
                            _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                            if (_currentSelects > 0) {
                                _currentSelects--;
                            }
                        } else {
                            // selectItem reports whether the photo can be selected, or whether the
                            // user must confirm first.
                            final SelectPhotoPicker.PhotoWillSelectReturnType result = _selectMangaer.selectItem(_imageUrls.get(_currentpos),this);

                            // ask the user to confirm before selecting; on confirm, retry the selection
                            if (result == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                                SelectPhotoActivity.showConfirmDialog(result, this,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (result.okListener != null) {
                                                    result.okListener.onClick(dialog, which);
                                                }
                                                onOptionsItemSelected(menuItem);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (result.noClickToNext) return;
                                                finish();
                                                _selectMangaer.onFinished();
                                            }
                                        });
                            }
                            // In single mode the first successful selection ends browsing and
                            // notifies the manager.
                            if (result.isSelectable()) {
                                _mi.setIcon(R.drawable.ic_fullscreen_deselect);
                                _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                                _currentSelects++;
                                if (singleMode) {
                                    this.finish();
                                    _selectMangaer.onFinished();
                                }
                            }
                        }
                    } else {
                        // This branch mirrors the one above, but checks state with isItemSelected.
                        if (_selectMangaer.isItemSelected(_imageUrls.get(_currentpos))) {
                            _selectMangaer.deSelectItem(_imageUrls.get(_currentpos));
                            _mi.setIcon(R.drawable.ic_fullscreen_select);
                            _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                            if (_currentSelects > 0) {
                                _currentSelects--;
                            }
                        } else {
                            final SelectPhotoPicker.PhotoWillSelectReturnType result = _selectMangaer.selectItem(_imageUrls.get(_currentpos),this);

                            // ask the user to confirm before selecting; on confirm, retry the selection
                            if (result == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                                SelectPhotoActivity.showConfirmDialog(result, this,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (result.okListener != null) {
                                                    result.okListener.onClick(dialog, which);
                                                }
                                                onOptionsItemSelected(menuItem);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (result.noClickToNext) return;
                                                finish();
                                                _selectMangaer.onFinished();
                                            }
                                        });
                            }
                            if (result.isSelectable()) {
                                _mi.setIcon(R.drawable.ic_fullscreen_deselect);
                                _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                                _currentSelects++;
                                if (singleMode) {
                                    this.finish();
                                    _selectMangaer.onFinished();
                                }
                            }
                        }
                    }
                    // Refreshes the title after any toggle, so the shown count matches
                    // _currentSelects.
                    updateTitleText(_currentSelects);
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Nothing to free here.
     */
    @Override
    protected void release() {

    }

    /**
     * Increments before updating, so the title shows the new count.
     */
    public void increaseCurrentSelects() {
        updateTitleText(++_currentSelects);
    }

    /**
     * In review mode the title shows the 1-based position and the total; for example, _currentpos
     * 2 with 7 URLs gives 3 and 7. Outside review mode the count comes from the _currentSelects
     * field, so the argument only matters in review mode.
     */
    public void updateTitleText(int hasSelectCount) {
        String titleText = "";
        if (isFromReviewPhotos) {
            if (hasSelectCount >= 0) {
                String title = getResources().getString(R.string.TXT_SELECT_SIZE_NUMBER);
                titleText = String.format(title, _currentpos + 1, _imageUrls.size());
            }
        } else {
            // These flows show a fixed title instead of a count.
            if (isFromHalfScreenSelectPhoto || isFromSingleModeSelectPhoto || pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
                titleText = getResources().getString(R.string.TXT_SELECT_PHOTO);
            } else {
                // The count picks one of three wordings: singular for exactly one, counted for
                // more, and a plain title for zero.
                if (_currentSelects == 1) {
                    titleText = String.format(getResources().getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), _currentSelects);
                } else if (_currentSelects > 1) {
                    titleText = String.format(getResources().getString(R.string.TXT_SELECT_COUNT_TITLE), _currentSelects);
                } else {
                    titleText = getResources().getString(R.string.TXT_SELECT_PHOTOS_TITLE);
                }
            }
        }
        setTitle(titleText);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super runs, because the superclass call can finish the activity.
        isFullScreenBack = true;
        super.onBackPressed();
    }
}
