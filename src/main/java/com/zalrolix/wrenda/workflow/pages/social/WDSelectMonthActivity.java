/*
 * Lets the user pick whole calendar months of Facebook or Instagram photos and turns the photos of
 * those months into a new social photo book. The activity asks the chosen provider to load photos.
 * Its listener then widens a ViewPager to one page per year between the earliest and latest photo
 * dates, and MonthPagerAdapter builds each page as a grid of twelve month buttons. Tapping a month
 * toggles its timestamp in mSelectedMonth, and the title and counts are recomputed from that list
 * through getSelectedPhotos. The Next item runs goNext, which checks layout templates and loads
 * likes for Facebook; doGoNext then trims and sorts the photos, hands them to WDPhotoBookManager
 * and opens the design screen.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.GraphResponse;
import com.alnoro.wrenda.commonlibrary.tools.AsyncTaskExucutor;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDSelectMonthActivity extends FBYActivity {

    private static final String TAG = "WDSelectMonthActivity";

    /**
     * Number of month columns per page. The row count is 12 divided by this, so it must divide 12:
     * 3 gives 4 rows and 6 gives 2.
     */
    private int mColumns = 3;

    private ProgressBar mPbLoading;
    private ViewGroup mContainerYear, mContainerSelectMonthText;
    private TextView mTvYear, mTvSelected;
    private ViewPager mVpMonth;
    private ImageView mIvLeftArrow, mIvRightArrow;
    private MonthPagerAdapter mMonthAdapter;
    private Photo mProfilePhoto;

    /**
     * Set in onCreate from the intent's photo source. Later code calls it without a null check, so
     * the source must be Facebook or Instagram.
     */
    private BaseSocialPhotoProvider mPhotoProvider;
    private boolean mIsLandscape = false;
    /**
     * Number of year pages. It stays 1 until the provider reports its photo date range.
     */
    private int mYearCount = 1;
    /**
     * mLatestTs and mEarliestTs bound the pager's year range. Both start at the creation time and
     * are replaced by the provider's photo dates.
     */
    private long mLatestTs = System.currentTimeMillis();
    private long mEarliestTs = System.currentTimeMillis();
    /**
     * Never updated after creation, so it acts as "now". It marks the current month, which cannot
     * be picked unless the stored option allows it.
     */
    private long mCurrentTs = System.currentTimeMillis();

    public static final String INTENT_KEY_PHOTO_SOURCE = "PHOTO_SOURCE";
    private Source mPhotoSource;

    /**
     * Selected months, stored as timestamps from CommonUtils.calculateDateByYearAndMonth. The same
     * key is used for provider lookups and the purchased map, so every month key must be built the
     * same way.
     */
    private List<Long> mSelectedMonth = new ArrayList<>();
    /**
     * Months the user deselected by hand. preSelectPhotos skips them, so automatic selection does
     * not re-add a month the user removed. Entries are never taken out.
     */
    private List<Long> mUnSelectedMonth = new ArrayList<>();
    private Map<Long, String> mPurchasedMonth = new HashMap<>(); // key: month timestamp; value: purchased date

    /**
     * Maps pager position to year in ascending order, so position 0 is the oldest year.
     * instantiateItem and refreshPageData unbox these values, so every position the pager shows
     * needs an entry.
     */
    private Map<Integer, Integer> mPositionYearMap = new HashMap<>();


    private boolean mIsPhotoLoadComplete = false;
    /**
     * When true, the load callback runs preSelectPhotos. Tapping any month sets it back to false.
     */
    private boolean mIsNeedToPreSelect = false;


    /**
     * Column counts for landscape and portrait; both divide 12 evenly.
     */
    private static final int LANDSCAPE_COLUMN_NUMBER = 6;
    private static final int PORTRIT_COLUMN_NUMBER = 3;

    /**
     * The column count depends on orientation, so it is recomputed here and the pages are rebuilt
     * with new sizes and rows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLandscape = CommonUtils.isScreenLandScape(this);
        mColumns = mIsLandscape ? LANDSCAPE_COLUMN_NUMBER : PORTRIT_COLUMN_NUMBER;
        refreshPageData();
    }

    /**
     * Rebuilds the position-to-year map for the current mYearCount and keeps the pager on the year
     * it showed, if that year is still in range. Years run from mYearCount - 1 years before the
     * latest photo's year up to that year. With the latest photo in 2023 and mYearCount 3, the map
     * becomes 0→2021, 1→2022, 2→2023, and a pager showing 2023 moves to position 2. If the old
     * year is no longer mapped, the position falls back to 0.
     */
    private void refreshPageData() {
        int position = mVpMonth.getCurrentItem();
        // Read before the map is cleared so the old page's year can be found again after
        // remapping. The current position must have an entry, because the Integer is unboxed here.
        int curYear = mPositionYearMap.get(position);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mLatestTs);

        // Initialize the mPositionYearMap for ViewPager
        int startYear = calendar.get(Calendar.YEAR) - mYearCount + 1;
        mPositionYearMap.clear();
        int count = 0;
        position = 0;
        for (int i = 0; i < mYearCount; i++) {
            mPositionYearMap.put(i, startYear + i);
            if ((startYear + i) == curYear) {
                position = count;
            }
            count++;
        }


        // Sizes are updated before notifying, because getItemPosition returns POSITION_NONE and
        // every page is rebuilt with them.
        mMonthAdapter.updateItemSize();
        mMonthAdapter.setYearCount(mYearCount);
        mMonthAdapter.notifyDataSetChanged();

        mVpMonth.setCurrentItem(position);

        setSelectedPhotoNumber();

    }

    /**
     * Picks the provider, wires the views and the pager, then starts or attaches photo loading and
     * reads the months already printed for this user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLandscape = CommonUtils.isScreenLandScape(this);
        mColumns = mIsLandscape ? LANDSCAPE_COLUMN_NUMBER : PORTRIT_COLUMN_NUMBER;

        // Source.valueOf throws for a name that is not one of its constants, so the extra must
        // hold an exact constant name.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_PHOTO_SOURCE))) {
            mPhotoSource = Source.valueOf(getIntent().getStringExtra(INTENT_KEY_PHOTO_SOURCE));
            if (Source.Facebook.equals(mPhotoSource)) {
                mPhotoProvider = FacebookSocialPhotoProvider.getInstance();
            } else if (Source.Instagram.equals(mPhotoSource)) {
                mPhotoProvider = InstagramSocialPhotoProvider.getInstance();
            }
        }

        setContentView(R.layout.activity_select_month);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.SELECT_MONTH);
        mContainerYear = findViewById(R.id.container_year);
        mTvYear = findViewById(R.id.tv_year);
        mContainerSelectMonthText = findViewById(R.id.container_select_month_title);
        mIvLeftArrow = findViewById(R.id.iv_left_arrow);
        mIvRightArrow = findViewById(R.id.iv_right_arrow);

        // The arrows page the ViewPager by one year in each direction.
        mIvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpMonth.arrowScroll(View.FOCUS_LEFT);
            }
        });
        mIvRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpMonth.arrowScroll(View.FOCUS_RIGHT);
            }
        });
        mTvSelected = findViewById(R.id.tv_selected);
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
        setSelectedPhotoNumber();

        mVpMonth = (MyViewPager) findViewById(R.id.rv_month);
        // Initialize the mPositionYearMap for ViewPager
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mLatestTs);
        int currentYear = calendar.get(Calendar.YEAR);
        // Seeds a single page for the current year, so the adapter has a year to build before any
        // photos are loaded.
        mPositionYearMap.put(0,currentYear);

        mMonthAdapter = new MonthPagerAdapter();
        mMonthAdapter.setYearCount(mYearCount);
        mMonthAdapter.updateItemSize();
        mMonthAdapter.notifyDataSetChanged();
        mVpMonth.setAdapter(mMonthAdapter);
        mVpMonth.setCurrentItem(0);
        // Keeps the year label and the arrow visibility in step with the page shown.
        mVpMonth.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvYear.setText(String.format(Locale.ENGLISH, "%d", mPositionYearMap.get(position)));
                setArrowState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mIsLandscape = CommonUtils.isScreenLandScape(this);
        mColumns =  mIsLandscape ? LANDSCAPE_COLUMN_NUMBER : PORTRIT_COLUMN_NUMBER;

        // Reacts to provider progress. Page results resize the pager, completion updates the count
        // and hides the loader, and the like callbacks are not used on this screen.
        BaseSocialPhotoProvider.LoadPhotoListener loadPhotoListener = new BaseSocialPhotoProvider.LoadPhotoListener() {

            @Override
            public void onGetCommonPagePhotos(GraphResponse response, Album album) {
                // Redraws the options menu so the Next item is present while results arrive.
                invalidateOptionsMenu();
                long earliest = mPhotoProvider.getPhotoDateEarliest();
                long latest = mPhotoProvider.getPhotoDateLastest();
                // When the latest date is not before the earliest, the pager covers every calendar
                // year between them: earliest in 2019 and latest in 2021 give mYearCount 3.
                // Otherwise a single page for the current time is shown.
                if (latest >= earliest) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(earliest);
                    int earliestYear = calendar.get(Calendar.YEAR);
                    calendar.setTimeInMillis(latest);
                    int latestYear = calendar.get(Calendar.YEAR);
                    mYearCount = latestYear - earliestYear + 1;
                    mLatestTs = latest;
                    mEarliestTs = earliest;
                } else {
                    mYearCount = 1;
                    mEarliestTs = System.currentTimeMillis();
                    mLatestTs = System.currentTimeMillis();
                }
                Log.d(TAG, "onGetCommonPagePhotos: " + mYearCount + "  ts = " + mLatestTs);
                // The pages are rebuilt with the new year range here. They are rebuilt again after
                // the selection settles, either by preSelectPhotos or by the else branch.
                refreshPageData();
                setSelectedPhotoNumber();
                if (mIsNeedToPreSelect) {
                    preSelectPhotos();
                } else {
                    refreshPageData();
                }
                setArrowState();
            }

            @Override
            public void onGetPageLikes(GraphResponse response, Album album) {
            }

            // Called when loading ends. It updates the title count and hides the progress bar when
            // one exists.
            @Override
            public void onGetPhotoComplete(Album album) {
                setSelectedPhotoNumber();
                if (mPbLoading != null) {
                    mPbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetLikesComplete(GraphResponse response) {
            }
        };

        // An Instagram provider only gets the listener attached. A Facebook provider that has
        // already started also just gets the listener; otherwise a full load is started with it.
        if (mPhotoProvider instanceof InstagramSocialPhotoProvider) {
            mPhotoProvider.startUpdateUI(loadPhotoListener);
        } else {
            if (mPhotoProvider.isStarted()) {
                mPhotoProvider.startUpdateUI(loadPhotoListener);
            } else {
                mPhotoProvider.loadAllPhotos(loadPhotoListener);
            }
        }


        // The profile photo arrives through a callback and is stored for createSocialPhotoBook in
        // doGoNext.
        mPhotoProvider.getUserProfilePhoto(new BaseSocialPhotoProvider.LoadProfilePhotoListener() {
            @Override
            public void onGetPhoto(Photo photo) {
                mProfilePhoto = photo;
            }
        });

        setArrowState();

        //Get Purchased Month data
        mPurchasedMonth = Account.getPrintedMonthsData(mPhotoSource, mPhotoProvider.getUserId());

    }

    @Override
    protected void release() {
    }

    /**
     * Stops the provider's UI updates for this screen when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPhotoProvider != null) {
            mPhotoProvider.stopUpdateUI();
        }
    }


    /**
     * Sets the title to the number of photos in all selected months. No photos keeps the "select
     * month" title, exactly one uses the single-photo string, and more than one uses the count
     * string.
     */
    private void setSelectedPhotoNumber() {
        List<Photo> selectedPhotos = getSelectedPhotos();
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            setTitle(R.string.SELECT_MONTH);
        } else if (selectedPhotos.size() == 1) {
            setTitle(String.format(FPLocalize.getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), 1));
        } else {
            setTitle(String.format(FPLocalize.getString(R.string.SELECTED_NUMBER), selectedPhotos.size()));
        }

    }

    /**
     * Pre-selects months with photos, newest first, until at least 20 photos are selected.
     */
    private void preSelectPhotos() {
        // Starts from the photos already selected, so existing picks count toward the target.
        List<Photo> selectedPhotos = getSelectedPhotos();
        final int NUMBER_PRESELECT = 20;
        Pair<Integer, Integer> latest = CommonUtils.getMonthAndYear(mLatestTs);
        Pair<Integer, Integer> earliest = CommonUtils.getMonthAndYear(mEarliestTs);
        Pair<Integer, Integer> current = CommonUtils.getMonthAndYear(mCurrentTs);

        // Walks the months newest first, from December of the latest year down to January of the
        // earliest. Once 20 photos are reached the inner loop breaks, and every later year breaks
        // on its first month, so nothing more is added. Whole months are added, so the total can
        // pass 20: 15 photos plus a month of 8 gives 23.
        for (int year = latest.first; year >= earliest.first; year--) {
            for (int month = 12; month >= 1; month--) {
                if (selectedPhotos.size() < NUMBER_PRESELECT) {

                    Date btnDate = CommonUtils.calculateDateByYearAndMonth(year, month);
                    // current.second is compared with month - 1, so it holds a zero-based month.
                    // The current month is never pre-selected.
                    if ((year == current.first && ((month - 1) == current.second))) {
                        continue;
                    }
                    if (mSelectedMonth.contains(btnDate.getTime())) {
                        continue;
                    }

                    if (mUnSelectedMonth.contains(btnDate.getTime())) {
                        continue;
                    }

                    // Months that were already printed are not pre-selected, though the user can
                    // still pick them.
                    if (mPurchasedMonth.keySet().contains(btnDate.getTime())) {
                        continue;
                    }

                    List<Photo> photosByMonth = mPhotoProvider.getPhotosByDate(btnDate.getTime());

                    // Months without photos are skipped, so empty months never enter
                    // mSelectedMonth here.
                    if (photosByMonth.size() > 0) {
                        mSelectedMonth.add(btnDate.getTime());
                        selectedPhotos.addAll(photosByMonth);
                    }
                } else {
                    break;
                }
            }
        }

        // Rebuilds the pages so the new selections show as selected buttons.
        refreshPageData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Next item uses the string resource id as its menu item id, and onOptionsItemSelected
        // matches on that id.
        menu.add(0, R.string.TXT_NEXT, 0, R.string.TXT_NEXT).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.string.TXT_NEXT) {
            Log.d(TAG, "onOptionsItemSelected: ");
            List<Photo> selectedPhotos = getSelectedPhotos();

            WDPhotoBook curPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            // More photos than the book holds only triggers a warning. Choosing OK still continues
            // to goNext, where doGoNext keeps the most-liked photos up to the limit.
            if (selectedPhotos.size() > DeveloperPreferences.pageMaxNumWithCover(curPhotoBook.isSquare())) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.PHOTO_NUMBER_OVER_LIMIT_TITLE)
                        .setMessage(R.string.SELECT_MOST_LIKES_PHOTO)
                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goNext();
                            }
                        })
                        .setNegativeButton(R.string.TXT_CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else {
                goNext();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a failure dialog with a retry button that runs goNext again. The message is a server
     * error when the network is available and a network error otherwise. Any exception while
     * building or showing the dialog is printed and ignored.
     */
    private void onGetTemplatesFailed() {
        try {
            String errMsg = CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance()) ? FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR) : FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
            AlertDialog.Builder builder = new AlertDialog.Builder(WDSelectMonthActivity.this);
            builder.setTitle(R.string.strGetPriceErrorTitle).setMessage(errMsg).setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goNext();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the photos of every selected month from the provider, in the order the months were
     * selected, into a new list on each call. An empty selection gives an empty list, never null.
     */
    private List<Photo> getSelectedPhotos() {
        List<Photo> photos = new ArrayList<>();
        if (!mSelectedMonth.isEmpty()) {
            for (long monthTs : mSelectedMonth) {
                photos.addAll(mPhotoProvider.getPhotosByDate(monthTs));
            }
        }

        return photos;
    }


    /**
     * Shown while likes load and the book is created. It is dismissed in the task's onPostExecute.
     */
    private ProgressDialog pbDialog;

    /**
     * Checks that social templates exist and that photos are selected, then continues to doGoNext.
     * For Facebook, doGoNext waits until the likes have loaded.
     */
    private void goNext() {
        int pageSizeCondition = -1;

        WDPhotoBook curPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // Template group 1 is requested for square books and 0 otherwise, with pageSizeCondition
        // fixed at -1.
        int socialTypes = 0;
        if (curPhotoBook != null && curPhotoBook.isSquare()) {
            socialTypes = 1;
        }

        ArrayList<WDLayoutTemplate> layoutTemplates = WDLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(socialTypes, pageSizeCondition);

        if (layoutTemplates != null && layoutTemplates.size() > 0) {
            final List<Photo> socialPhotos = getSelectedPhotos();
            // With templates present but no photos selected, a toast asks for a month and nothing
            // else happens.
            if (socialPhotos.size() <= 0) {
                SafeToast.makeText(this, R.string.SELECT_MONTH_TO_CONTINUE, Toast.LENGTH_SHORT).show();
                return;
            }

            pbDialog = ProgressDialog.show(this, null, FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            // Facebook photos get their likes loaded first, so the book is created only from
            // onGetLikesComplete. doGoNext then sorts by likesCount on the loaded counts. Other
            // providers go straight to doGoNext.
            if (mPhotoProvider instanceof FacebookSocialPhotoProvider) {
                ((FacebookSocialPhotoProvider) mPhotoProvider).loadLikes(socialPhotos, new BaseSocialPhotoProvider.LoadPhotoListener() {
                    @Override
                    public void onGetCommonPagePhotos(GraphResponse response, Album album) {
                    }

                    @Override
                    public void onGetPageLikes(GraphResponse response, Album album) {
                        Log.d(TAG, "onGetPageLikes: response" + response.getRawResponse());
                    }

                    @Override
                    public void onGetPhotoComplete(Album album) {
                    }

                    @Override
                    public void onGetLikesComplete(GraphResponse graphResponse) {
                        Log.d(TAG, "onGetLikesComplete: response" + graphResponse.getRawResponse());
                        doGoNext(socialPhotos);
                    }
                });
            } else {
                doGoNext(socialPhotos);
            }
            Log.d(TAG, "goNext: socialPhotos size " + socialPhotos.size());
        } else {
            // With no templates, the failure dialog is shown; its retry calls goNext again.
            onGetTemplatesFailed();
            return;
        }
    }

    /**
     * Trims the photos to the page limit, builds the book title and the record of selected months,
     * then creates the book on a background task.
     */
    private void doGoNext(List<Photo> selectedPhotoList) {
        WDPhotoBook curPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        // Above the page limit, the photos are sorted by likes in descending order and cut to the
        // first max entries. The subList is a view, so later sorts reorder only the kept photos.
        if (selectedPhotoList.size() > DeveloperPreferences.pageMaxNumWithCover(curPhotoBook.isSquare())) {
            Collections.sort(selectedPhotoList, new LikesComparator());
            selectedPhotoList = selectedPhotoList.subList(0, DeveloperPreferences.pageMaxNumWithCover(curPhotoBook.isSquare()));
        }

        // After the loop, latest holds the smallest photo timestamp (starting from mLatestTs) and
        // earliest the largest (starting from 0). The title therefore reads from the oldest month
        // to the newest.
        long latest = mLatestTs;
        long earliest = 0;
        for (Photo photo : selectedPhotoList
                ) {
            if (photo.timestamp > earliest) {
                earliest = photo.timestamp;
            }
            if (photo.timestamp < latest) {
                latest = photo.timestamp;
            }
        }

        Pair<Integer, Integer> latestInfo = CommonUtils.getMonthAndYear(latest);
        Pair<Integer, Integer> earliestInfo = CommonUtils.getMonthAndYear(earliest);
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);


        // Examples: photos from March 2020 to June 2021 give "March 2020 - June 2021", March to
        // June 2021 give "March - June 2021", and all in June 2021 give "June 2021". Month names
        // are always English.
        String bookTitle = String.format("%s - %s", format.format(new Date(latest)), format.format(new Date(earliest)));
        if (latestInfo.first.equals(earliestInfo.first) && latestInfo.second.equals(earliestInfo.second)) {
            bookTitle = format.format(new Date(earliest));
        } else if (latestInfo.first.equals((earliestInfo.first))) {
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
            bookTitle = String.format("%s - %s", monthFormat.format(new Date(latest)), format.format(new Date(earliest)));
        }

        final List<Photo> finalSelectPhotoList = selectedPhotoList;
        final String finalBookTitle = bookTitle;
        JSONObject photoDates = new JSONObject();

        // add selected photo source date
        try {
            // Builds {"<source title in lower case>": {"user_id": ..., "months": ["yyyy-MM",
            // ...]}} from every selected month, including months whose photos were cut by the page
            // limit. A JSON error is printed and leaves photoDates empty.
            JSONObject temp = new JSONObject();
            temp.put("user_id", mPhotoProvider.getUserId());

            JSONArray array = new JSONArray();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
            for (Long dateStamp : mSelectedMonth) {
                array.put(dateFormat.format(new Date(dateStamp)));
            }

            temp.put("months", array);

            photoDates.put(mPhotoSource.getTitle().toLowerCase(), temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The most-liked photo becomes the cover. The list is then ordered by date, oldest first
        // for Instagram and newest first otherwise, before the book is created and the design
        // screen opened. goNext already ensured the list is not empty, so get(0) has an element.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Collections.sort(finalSelectPhotoList, new LikesComparator());
                Photo coverPhoto = finalSelectPhotoList.get(0);
                if (mPhotoProvider instanceof InstagramSocialPhotoProvider) {
                    Collections.sort(finalSelectPhotoList, new DateComparatorAsc());
                } else {
                    Collections.sort(finalSelectPhotoList, new DateComparatorDesc());
                }
                WDPhotoBookManager.getInstance().createSocialPhotoBook(finalBookTitle, finalSelectPhotoList, photoDates, mProfilePhoto, coverPhoto);
                WDDesignPhotoBookActivity.show(WDSelectMonthActivity.this, null, false);
                WDSelectMonthActivity.this.finish();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (pbDialog != null) {
                    pbDialog.dismiss();
                }
            }
        };
        // The progress dialog from goNext closes in the task's onPostExecute.
        AsyncTaskExucutor.execute(task);

    }

    /**
     * Orders photos by like count, highest first, by subtracting one int count from the other.
     */
    private static class LikesComparator implements Comparator<Photo> {
        @Override
        public int compare(Photo o1, Photo o2) {
            return o2.likesCount - o1.likesCount;
        }
    }

    /**
     * Orders photos by timestamp, oldest first. The long difference is reduced to its sign rather
     * than cast to int, because a cast could overflow and flip the order.
     */
    private static class DateComparatorAsc implements Comparator<Photo> {
        @Override
        public int compare(Photo photo1, Photo photo2) {
            long delta = photo1.timestamp - photo2.timestamp;
            if (delta < 0) {
                return -1;
            } else if (delta > 0) {
                return 1;
            }


            return 0;
        }
    }

    /**
     * Same as DateComparatorAsc with the operands swapped, so the newest photos come first.
     */
    private static class DateComparatorDesc implements Comparator<Photo> {
        @Override
        public int compare(Photo photo1, Photo photo2) {
            long delta = photo2.timestamp - photo1.timestamp;
            if (delta < 0) {
                return -1;
            } else if (delta > 0) {
                return 1;
            }


            return 0;
        }
    }

    /**
     * The left arrow shows only past the first year page, and the right arrow only before the
     * last. INVISIBLE keeps their layout space.
     */
    private void setArrowState() {
        mIvLeftArrow.setEnabled(mVpMonth.getCurrentItem() > 0);
        mIvLeftArrow.setVisibility(mVpMonth.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (mMonthAdapter != null && mVpMonth.getCurrentItem() < mMonthAdapter.getCount() - 1) {
            mIvRightArrow.setEnabled(true);
            mIvRightArrow.setVisibility(View.VISIBLE);
        } else {
            mIvRightArrow.setEnabled(false);
            mIvRightArrow.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Builds one page per year, each a FrameLayout holding twelve month cells placed by margins in
     * mRowCount rows and mColumns columns. Labels, colours and click handling come from the
     * provider's photos, the purchased map and mSelectedMonth.
     */
    public class MonthPagerAdapter extends PagerAdapter {
        /**
         * mItemSize is the side of each square cell, and mButtonSize caps the month circle inside
         * it; both are in pixels.
         */
        private int mItemSize = 0;
        private int mButtonSize = 0;
        private int mRowCount = 0;
        /**
         * Pixel margins converted from dp. leftMargin is overwritten by updateItemSize with the
         * side margin that centres the grid.
         */
        private int leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20),
                topMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15),
                selectMonthTxtTopMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10),
                bottomMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20);
        private int mScreenWidth = 0;

        private int yearCount = 0;

        private View mCurrentView;

        /**
         * Computes the cell size that lets the grid fit both the free height and the width, then
         * the button cap and the centring margin. It must run after mColumns changes and before
         * pages are built.
         */
        public void updateItemSize() {
            DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(WDSelectMonthActivity.this);
            mRowCount = 12 / mColumns;
            mContainerYear.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mTvSelected.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mContainerSelectMonthText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The status bar height is subtracted only in portrait.
            int statusBarHeight = !mIsLandscape ? CommonUtils.getStatusHeight(WDSelectMonthActivity.this) : 0;

            int measureHeight = displayMetrics.heightPixels - getmToolbarHeight() - mContainerYear.getMeasuredHeight() - mContainerSelectMonthText.getMeasuredHeight();
            measureHeight = measureHeight - topMargin - selectMonthTxtTopMargin - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10) - bottomMargin - statusBarHeight;
            // Free height per row, after the toolbar, year header, select-month header, margins
            // and status bar are removed.
            int height = measureHeight / mRowCount;

            // Width per column after 20dp on each side. The cell is square, so it takes the
            // smaller of this width and the row height.
            mItemSize = (displayMetrics.widthPixels - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20) * 2) / mColumns;
            mItemSize = Math.min(mItemSize, height);
            mButtonSize = mItemSize;

            // On screens of 7 inches or more, the circle is capped at a fixed dp size that grows
            // with the diagonal. Below 7 inches the button fills the cell.
            double screenInches = PurpleRainApp.getLastInstance().getRealScreenSize();
            if (screenInches >= 7 && screenInches < 8) {
                mButtonSize = Math.min(mItemSize, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 100));
            } else if (screenInches >= 8 && screenInches < 9) {
                mButtonSize = Math.min(mItemSize, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 120));
            } else if (screenInches >= 9 && screenInches < 10) {
                mButtonSize = Math.min(mItemSize, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 130));
            } else if (screenInches >= 10) {
                mButtonSize = Math.min(mItemSize, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 140));
            }

            // Shrink the item size until the side margin is at least the gap around each button
            while (true) {
                // tempLeft works out to (width - columns × item) / 2. The loop stops once that
                // spare space covers the gap between cell and button. Example: width 1600, 3
                // columns, button 300, item 480 fails until item 474, where tempLeft 89 + margin
                // 87 ≥ diff 174. With item equal to button, diff is 0 and it stops at once.
                int diff = mItemSize - mButtonSize;
                int tempLeft = (displayMetrics.widthPixels - mButtonSize * mColumns - mColumns * diff) / 2;
                // The post-decrement runs before the check, so mItemSize ends one pixel below the
                // size that passed; in the example, leftMargin becomes 89 and mItemSize 473.
                int buttonMargin = (mItemSize-- - mButtonSize) / 2;
                if ((tempLeft + buttonMargin) >= diff) {
                    leftMargin = tempLeft;
                    break;
                }
            }

            mScreenWidth = displayMetrics.widthPixels;
        }

        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged. This is
         * how selections, counts and sizes reach pages already shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void setYearCount(int yearCount) {
            this.yearCount = yearCount;
        }

        @Override
        public int getCount() {
            return yearCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds the year's grid. Each cell's label, colour and click action depend on whether the
         * month has photos, was purchased, or is the current month or later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int year = mPositionYearMap.get(position);
            FrameLayout rowParent = new FrameLayout(container.getContext());
            FrameLayout.LayoutParams rowLayoutParams = new FrameLayout.LayoutParams(mScreenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.leftMargin = leftMargin;
            rowLayoutParams.rightMargin = leftMargin;
            rowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            rowParent.setLayoutParams(rowLayoutParams);

            for (int row = 0; row < mRowCount; row++) {
                for (int column = 0; column < mColumns; column++) {

                    // Cells are placed absolutely: left is column × item + leftMargin and top is
                    // row × item.
                    FrameLayout relativeLayout = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_select_month, rowParent, false);
                    FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(mItemSize, mItemSize);
                    relativeLayoutParams.leftMargin = mItemSize * column + leftMargin;
                    relativeLayoutParams.topMargin = mItemSize * row;
                    relativeLayout.setLayoutParams(relativeLayoutParams);

                    final TextView btnMonth = relativeLayout.findViewById(R.id.tv_month);
                    final TextView printedDateView = relativeLayout.findViewById(R.id.tv_printed_date);
                    // Month number from 1 to 12: row 1, column 2 with 3 columns gives 1 × 3 + 1 +
                    // 2 = 6, June.
                    int number = row * mColumns + 1 + column;
                    final Date finalBtnDate = CommonUtils.calculateDateByYearAndMonth(year, number);
                    Pair<Integer, Integer> current = CommonUtils.getMonthAndYear(mCurrentTs);
                    // True only for months strictly before the current month.
                    final boolean finalIsPass = (year == current.first && number - 1 < current.second) || year < current.first; //Before the current month
                    // A stored flag that, when on, lets the current month be picked and show its
                    // photo count.
                    boolean isCurrentMonthOption = PersistData.instance().getBoolean("SocialCurrentMonthOption", false);

                    if (finalBtnDate != null) {
                        List<Photo> photosByMonth = mPhotoProvider.getPhotosByDate(finalBtnDate.getTime());
                        // Purchased months show their purchase date instead of a photo count.
                        // Other months show a count, using the singular string for exactly one
                        // photo.
                        if (mPurchasedMonth.keySet().contains(finalBtnDate.getTime())) {
                            printedDateView.setText(mPurchasedMonth.get(finalBtnDate.getTime()));
                        } else {
                            if (photosByMonth.size() != 1) {
                                printedDateView.setText(String.format(FPLocalize.getString(R.string.TXT_COUNT_PHOTOS), photosByMonth.size()));
                            } else {
                                printedDateView.setText(String.format(FPLocalize.getString(R.string.TXT_COUNT_PHOTO), photosByMonth.size()));
                            }
                            // Counts are cleared for the current month and later months, except
                            // the current month when the flag is on.
                            if (!finalIsPass && !(isCurrentMonthOption && year == current.first && number - 1 == current.second)){
                                printedDateView.setText("");
                            }
                        }

                        printedDateView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int maxButtonSize = Math.min((mItemSize - printedDateView.getMeasuredHeight()), mButtonSize);

                        // A month can be picked only if it has photos and is not the current
                        // month, unless the flag allows the current month. Purchased months with
                        // photos remain pickable.
                        boolean isQualified = (photosByMonth != null && !photosByMonth.isEmpty()) && !(year == current.first && (number - 1) == current.second && !isCurrentMonthOption);
                        if (isQualified) {
                            btnMonth.setTag(photosByMonth.size());
                            btnMonth.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mIsNeedToPreSelect = false;
                                    if (!btnMonth.isSelected() && mSelectedMonth.contains(finalBtnDate.getTime())) {
                                    }
                                    selectMonth(btnMonth, finalBtnDate, null);
                                }
                            });
                            btnMonth.setTextColor(getResources().getColorStateList(R.color.select_month_text_color));
                            btnMonth.setBackgroundResource(R.drawable.circle_bg_green);
                        } else { //out of range
                            btnMonth.setTextColor(getResources().getColorStateList(R.color.select_month_text_color_disabled));
                            btnMonth.setBackgroundResource(R.drawable.circle_bg_green_disabled);
                            if (finalIsPass) {
                                btnMonth.setTextColor(getResources().getColor(R.color.select_month_circle_bg_normal_gray));
                                btnMonth.setBackgroundResource(R.drawable.circle_bg_past);
                            }
                            btnMonth.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG, "onClick: ");
                                    if (year == current.first && number - 1 == current.second) {
                                        new AlertDialog.Builder(WDSelectMonthActivity.this)
                                                .setTitle(R.string.CURRENT_MONTH)
                                                .setMessage(R.string.CURRENT_MONTH_ALERT_MSG)
                                                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create().show();
                                    } else {
                                        new AlertDialog.Builder(WDSelectMonthActivity.this)
                                                .setTitle(R.string.NO_PHOTO)
                                                .setMessage(R.string.NO_PHOTO_THIS_MONTH)
                                                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create().show();
                                    }
                                }
                            });
                        }
                        // The selected state is restored from mSelectedMonth, so rebuilt pages
                        // keep the user's picks.
                        btnMonth.setSelected(mSelectedMonth.contains(finalBtnDate.getTime()));
                        btnMonth.setText(new SimpleDateFormat("MMM", Locale.ENGLISH).format(finalBtnDate));
                    }

                    // The button is square. It shrinks so that the circle plus the label fit in
                    // the cell height, and it never exceeds mButtonSize.
                    printedDateView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int maxButtonSize = Math.min((mItemSize - printedDateView.getMeasuredHeight()), mButtonSize);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxButtonSize, maxButtonSize);
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    btnMonth.setLayoutParams(layoutParams);

                    rowParent.addView(relativeLayout);
                }
            }

            // Adds the page to the ViewPager container at index 0.
            container.addView(rowParent, 0);

            return rowParent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Remembers the page currently shown, which getCurrentItem returns.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentView = (View) object;
        }

        public View getCurrentItem() {
            return mCurrentView;
        }
    }


    /**
     * Toggles a month's button and keeps mSelectedMonth in step with it, then updates the title
     * count.
     */
    private void selectMonth(TextView textView, Date btnDate, TextView printedDateTextView) {
        // Deselecting records the month in mUnSelectedMonth before the toggle, so preSelectPhotos
        // skips it later. Selecting it again does not remove that record.
        if (textView.isSelected() && !mUnSelectedMonth.contains(btnDate.getTime())) {
            mUnSelectedMonth.add(btnDate.getTime());
        }
        textView.setSelected(!textView.isSelected());

        if (textView.isSelected()) {
            // The contains check keeps each month in the list only once.
            if (!mSelectedMonth.contains(btnDate.getTime())) {
                mSelectedMonth.add(btnDate.getTime());
            }
        } else {
            if (mSelectedMonth.contains(btnDate.getTime())) {
                // getTime() returns a long, which boxes to Long here, so the month is removed by
                // value rather than by index.
                mSelectedMonth.remove(btnDate.getTime());
            }
        }

        setSelectedPhotoNumber();
    }
}
