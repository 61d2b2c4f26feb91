/*
 * Shows a list of calendar themes and returns the tapped row's index as this activity's result.
 * start launches the screen for a result with request code 1014 and a scene transition; onCreate
 * sets up the slide transitions, then initView fills a RecyclerView from getMenuList(false).
 * ThemeAdapter computes one preview size when it creates its first row and uses it for every row,
 * then loads each theme icon through FPImageLoader. A tap stores the position under
 * THEME_CLICK_POSITION with RESULT_OK and closes the screen with no close animation.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.TransitionAnimation;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.databinding.ActivityCalSelectThemeBinding;
import com.zalrolix.calendar.databinding.CalItemThemeBinding;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.util.Arrays;
import java.util.List;

public class CALSelectThemeActivity extends CALActivity {
    /**
     * Lower bound on a preview's width, as a fraction of screen width; a computed width below it
     * makes getItemSize fall back to maxWidth.
     */
    public static final float MIN_WIDTH_RATIO = 1 / 3f;
    /**
     * Result extra key whose value is the adapter position of the tapped theme.
     */
    public static final String THEME_CLICK_POSITION = "themeClickPosition";
    private static final String TAG = "CALSelectThemeActivity";
    private ActivityCalSelectThemeBinding binding;


    public static void start(Fragment fragment) {
        // Without a host activity there is no context for the intent or the transition bundle, so
        // nothing is launched.
        if (fragment.getActivity() == null) {
            return;
        }

        // The fragment's onActivityResult receives this screen's result under request code 1014.
        fragment
                .startActivityForResult(
                        new Intent(fragment.getActivity(), CALSelectThemeActivity.class), 1014, ActivityOptions.makeSceneTransitionAnimation(
                                fragment.getActivity()).toBundle()
                );
        // Replaces the default activity animation with R.anim.no_animation for both the entering
        // and the exiting screen.
        fragment
                .getActivity()
                .overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, so the transitions are installed before
        // the layout is inflated and set.
        initTransition();
        super.onCreate(savedInstanceState);
        binding = ActivityCalSelectThemeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        initView();
    }

    private void initTransition() {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        Slide slideDownAnim = TransitionAnimation.createSlideDownAnim();
        Slide slideUpAnim = TransitionAnimation.createSlideUpAnim();
        window.setExitTransition(slideDownAnim);
        window.setEnterTransition(slideUpAnim);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every onStart, so coming back to this screen sends another view event.
        AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectTheme.View");
    }

    private void initView() {
        setmToolbar(R.id.actionbar);
        setTitle(R.string.CAL_TXT_SELECT_THEME);
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        // Arrays.asList wraps the returned array in a fixed-size list, and onBindViewHolder casts
        // each entry to CALBackgroundTheme.
        ThemeAdapter themeAdapter = new ThemeAdapter(this, Arrays.asList(getMenuList(false)));
        themeAdapter.setOnItemClickListener(position -> {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectTheme.Click");
            Intent intent = new Intent();
            intent.putExtra(THEME_CLICK_POSITION, position);
            // The result is set before onBackPressed finishes the activity, so the caller gets
            // RESULT_OK with the position; leaving by back or up without a tap keeps the default
            // RESULT_CANCELED.
            setResult(RESULT_OK, intent);
            onBackPressed();
        });
        binding.rvContent.setAdapter(themeAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity, so the no_animation
        // pair replaces the default close animation.
        overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up item closes the screen the same way as the back button, and the
        // superclass still gets the event afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Protected and overridable; initView passes false, and the value goes unchanged to
     * CALDeveloperPreferences as buildUpSorting.
     */
    protected CALBackgroundBase[] getMenuList(boolean buildUpSorting) {

        return CALDeveloperPreferences.getMenuList(buildUpSorting);
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {

        CalItemThemeBinding binding;

        public ThemeViewHolder(CalItemThemeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        private final Context context;
        private final List<CALBackgroundBase> data;
        private OnItemClickListener onItemClickListener;
        /**
         * Null until the first onCreateViewHolder call, which computes it once; every later bind
         * reuses it.
         */
        private Size itemSize;

        /**
         * Shared by all rows: placeholder drawables for an empty path and for a failed load,
         * memory and disk caching, EXIF orientation, power-of-two downsampling, and RGB_565
         * bitmaps at two bytes per pixel.
         */
        private FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.cal_ic_empty).showImageOnFail(R.drawable.cal_ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();


        public ThemeAdapter(Context context, List<CALBackgroundBase> data) {
            this.context = context;
            this.data = data;
        }

        private void loadImageByPath(final String path, ImageView imageView) {
            if (imageView != null) {
                // Cancelling any pending load and clearing the drawable keeps a recycled row from
                // showing the previous theme's image while the new one loads.
                FPImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.clearAnimation();
                imageView.setImageDrawable(null);
            }
            FPImageLoader.getInstance().displayImage(path, imageView, options);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CalItemThemeBinding binding = CalItemThemeBinding.inflate(LayoutInflater.from(context));
            if (itemSize == null) {
                // measure(0, 0) uses UNSPECIFIED specs, which gives the title's natural height;
                // parent.getHeight() is the list's laid-out height and is 0 before layout.
                binding.tvThemeName.measure(0, 0);
                itemSize = getItemSize(parent.getHeight(), binding.tvThemeName.getMeasuredHeight());
            }
            return new ThemeViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            // Every entry has to be a CALBackgroundTheme, or this cast throws ClassCastException.
            CALBackgroundTheme theme = (CALBackgroundTheme) data.get(position);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize.getWidth(), itemSize.getHeight());
            holder.binding.flIcon.setLayoutParams(layoutParams);
            holder.binding.flIcon.setForeground(context.getDrawable(R.drawable.cal_page_cover_front_bg));
            loadImageByPath(theme.getIcon(), holder.binding.ivThemeIcon);
            holder.binding.tvThemeName.setText(theme.getName());
            // The lambda captures the position at bind time and passes it to the listener
            // unchanged.
            holder.binding.getRoot().setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            // The top spacer shows only on the first row.
            holder.binding.spaceTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Fits three previews with their titles into groupHeight. It subtracts 15dp, three title
         * heights and three 8dp gaps, divides by three to get the preview height, then divides
         * that by the page ratio to get the width.
         */
        public Size getItemSize(int groupHeight, int textViewHeight) {
            Size size = DeviceUtil.getScreenSize(context);
            Log.d(TAG, "getItemSize: " + size);
            int noteItemWidth = groupHeight;
            // Leaves a 40dp margin on each side of the screen.
            int maxWidth = size.getWidth() - DeviceUtil.dp2px(40) * 2;
            int minWidth = (int) (size.getWidth() * MIN_WIDTH_RATIO);
            int width;
            noteItemWidth = (noteItemWidth - (DeviceUtil.dp2px(15) + (textViewHeight * 3 + (DeviceUtil.dp2px(8) * 3)))) / 3;
            width = (int) (noteItemWidth / CALDimensionHelper.getInstance().getPageRatio(CALPhotoBookManager.getInstance().getCurrentPhotoBook()));

            // With a 1080px screen, 2px per dp, groupHeight 1200, title height 40 and page ratio
            // 1.5: height is (1200 - 198) / 3 = 334 and width is 222. That is below minWidth 360,
            // so width becomes maxWidth 920 and height becomes 1380. A width that is too small
            // also takes maxWidth.
            if (width > maxWidth || width < minWidth) {
                width = maxWidth;
                noteItemWidth = (int) (width * CALDimensionHelper.getInstance().getPageRatio(CALPhotoBookManager.getInstance().getCurrentPhotoBook()));
            }

            // Width comes first and height second, in the order the onBindViewHolder layout params
            // take them.
            return new Size(width, noteItemWidth);
        }
    }
}
