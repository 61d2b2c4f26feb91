/*
 * Builds the rows of a list of photo books, one row per description, each showing a rendered front
 * cover, the book name, a page count and, in edit mode, a delete checkbox and a rename control.
 * getView reuses a Holder stored in the row's tag, loads each book through WDPhotoBookManager, and
 * caches the book, its cover page view and the cover's container per list position in
 * soft-reference SparseArrays. Because these caches are keyed by position, both refresh methods
 * clear them whenever the list is replaced. getNewPageView builds a cover by first calling
 * calSize, which sets the shared nsize and margin fields, and then layering a background image and
 * the page view in a frame.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WDPhotoBookAdapter extends BaseWDPhotoBookAdapter {
    private static final String TAG = "WDPhotoBookAdapter";

    Context m_context;
    List<WDPhotoBookManager.PhotoBookDescription> list = new ArrayList<WDPhotoBookManager.PhotoBookDescription>();

    /**
     * Soft references let the garbage collector reclaim cached books and views under memory
     * pressure, so each lookup checks both the entry and its referent for null.
     */
    SparseArray<SoftReference<WDPhotoBook>> mPhotoBooks = new SparseArray<>();
    SparseArray<SoftReference<WDPageView>> mPageViews = new SparseArray<>();
    SparseArray<SoftReference<ViewGroup>> mPageViewContainers = new SparseArray<>();


    String m_curMode = "InProgress";
    /**
     * A third of the screen's shorter side, in pixels, set by calSize; covers are drawn in a
     * square box of nsize - 10.
     */
    private int nsize = 0;
    /**
     * 10dp converted to pixels by calSize; added to the left offset of the gray overlay.
     */
    private int margin = 0;


    private EDIT_BOOK_STATUS mEditMode = EDIT_BOOK_STATUS.NO_EDIT_MODE;

    private View.OnClickListener onClickListener;

    /**
     * The listener is attached to every cover page view in getNewPageView, whose tag holds the
     * row's description.
     */
    public WDPhotoBookAdapter(Context context, int layerResID, View.OnClickListener listener) {
        super(context, R.layout.item_photo_book);
        this.m_context = context;
        this.onClickListener = listener;
    }

    @Override
    public void refresh(List<WDPhotoBookManager.PhotoBookDescription> list) {
        this.list = list;
        mPageViews.clear();
        mPhotoBooks.clear();
        mPageViewContainers.clear();
    }

    @Override
    public void setEditMode(EDIT_BOOK_STATUS edit_mode) {
        this.mEditMode = edit_mode;

        if (mEditMode == EDIT_BOOK_STATUS.INITIALIZED_EDIT_MODE) {
            clearAlldeleteChecked();
        }
    }

    public int getGrayPosition() {
        return grayPosition;
    }

    @Override
    public int getCount() {
        if (null == list) {
            return (0);
        }
        return (list.size());
    }

    @Override
    public void refresh() {
        list = WDPhotoBookManager.getInstance().allPhotoBooks();
        mPageViews.clear();
        mPhotoBooks.clear();
        mPageViewContainers.clear();
    }

    @Override
    public WDPhotoBookManager.PhotoBookDescription getItem(int position) {
        if (null == list) {
            return (null);
        }
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_photo_book, parent, false);
            holder = new Holder();
            holder.bookname = (TextView) view.findViewById(R.id.book_name);
            holder.booktime = (TextView) view.findViewById(R.id.book_timestamp);
            holder.itemcover = (LinearLayout) view.findViewById(R.id.item_cover);
            holder.parentView = (LinearLayout) view.findViewById(R.id.bookcover);
            holder.grayview = (ImageView) view.findViewById(R.id.bookcover_gray);
            holder.arrowview = (ImageView) view.findViewById(R.id.image_arrow);
            holder.bookCheckBox = (AppCompatCheckBox) view.findViewById(R.id.book_check);
            holder.rename = (TextView) view.findViewById(R.id.book_rename);

            // Alpha 90 of 255 makes the overlay translucent; it is applied once, when the row is
            // inflated.
            holder.grayview.getBackground().setAlpha(90);
            view.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Only the row at grayPosition shows the overlay; every other row hides it, including
        // recycled views that showed it before.
        if (position == grayPosition) {
            holder.grayview.setVisibility(View.VISIBLE);
        } else {
            holder.grayview.setVisibility(View.GONE);
        }

        final WDPhotoBookManager.PhotoBookDescription description = list.get(position);

        // Both edit states show the same controls; they differ only in setEditMode clearing the
        // delete checks.
        if (mEditMode == EDIT_BOOK_STATUS.INITIALIZED_EDIT_MODE) {
            holder.arrowview.setVisibility(View.GONE);
            holder.bookCheckBox.setVisibility(View.VISIBLE);
            holder.rename.setVisibility(View.VISIBLE);

        } else if (mEditMode == EDIT_BOOK_STATUS.EDIT_MODE) {
            holder.arrowview.setVisibility(View.GONE);
            holder.bookCheckBox.setVisibility(View.VISIBLE);
            holder.rename.setVisibility(View.VISIBLE);

        } else {
            holder.arrowview.setVisibility(View.VISIBLE);
            holder.bookCheckBox.setVisibility(View.GONE);
            holder.rename.setVisibility(View.GONE);
        }

        // Set on every bind, because a recycled row still holds the checked state of the book it
        // showed before.
        holder.bookCheckBox.setChecked(description.deleteChecked);
        holder.photoBookDescription = description;


        // Cache hit: the book is still in memory, so its container can be reused instead of
        // rendering the cover again.
        if (mPhotoBooks.get(position) != null && mPhotoBooks.get(position).get() != null) {
            holder.photoBook = mPhotoBooks.get(position).get();

            if (mPageViewContainers.get(position) != null && mPageViewContainers.get(position).get() != null) {
                // A view can have only one parent, and the cached container may still sit in
                // another recycled row; it is detached first, or addView would throw
                // IllegalStateException.
                if (mPageViewContainers.get(position).get().getParent() != null)
                    ((ViewGroup) mPageViewContainers.get(position).get().getParent()).removeAllViews();
                holder.parentView.removeAllViews();
                holder.parentView.addView(mPageViewContainers.get(position).get());
            } else {
                // The book survived but its container was reclaimed, so the cover is rebuilt and
                // cached again.
                getNewPageView(description, holder.parentView, holder.photoBook, position);
            }
        } else {
            // Cache miss: the book is loaded and cached even when the result is null; then the
            // cover area stays empty and no page count is shown.
            holder.photoBook = WDPhotoBookManager.getInstance().getPhotoBook(description.uuid);
            mPhotoBooks.put(position, new SoftReference<>(holder.photoBook));
            if (holder.parentView != null) {
                holder.parentView.removeAllViews();
            }
            if (holder.parentView != null && holder.photoBook != null) {
                getNewPageView(description, holder.parentView, holder.photoBook, position);

            }
        }


        if (holder.bookname != null) {
            holder.bookname.setText(description.name);
        }

        if (holder.booktime != null) {
            holder.booktime.setText("");
        }
        if (holder.booktime != null && holder.photoBook != null && description != null) {
            try {
                int pageCount = holder.photoBook.getInternalPageCount();

                // Text is set only for a positive count. An exception from the book is logged and
                // the text stays empty.
                if (pageCount > 0) {
                    // For a count of 12 the text is "12" followed by a space and the TXT_PAGES
                    // string, with digits formatted for the default locale.
                    String text = String.format(Locale.getDefault(), "%d %s", pageCount, m_context.getResources().getString(R.string.TXT_PAGES));
                    holder.booktime.setText(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (holder.itemcover != null) {
            // Keeps the item cover drawn above sibling views such as the cover frame.
            holder.itemcover.bringToFront();
        }

        if (description != null) {
            // A fresh listener is set on each bind so it captures this row's description. The book
            // is loaded again to read its dimension version, the mode sent is always "InProgress",
            // and m_context must be an Activity for the result request.
            holder.rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentNewName = new Intent(m_context, WDMyProjectsRenameActivity.class);
                    Bundle bundle = new Bundle();
                    WDPhotoBook editingPhotoBook = WDPhotoBookManager.getInstance().loadCurrentPhotoBook(description.uuid);
                    bundle.putString("BookUID", description.uuid);
                    bundle.putString("BookVersion", description.version);
                    bundle.putString("BookDimensionVersion", editingPhotoBook.getDimensionVersion());
                    bundle.putString("BookMode", "InProgress");
                    bundle.putString("BookName", description.name);
                    intentNewName.putExtras(bundle);
                    intentNewName.addCategory(Intent.CATEGORY_DEFAULT);
                    ((Activity) m_context).startActivityForResult(intentNewName, WDMyProjectsSingleBookActivity.WDUPDATENEWNAME);
                }
            });
        }

        // Runs last so a non-empty name stored in the book itself replaces the description's name
        // set above.
        validateBookName(holder);
        return view;
    }


    @Override
    public void clearAlldeleteChecked() {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            WDPhotoBookManager.PhotoBookDescription book = (WDPhotoBookManager.PhotoBookDescription) iter.next();
            book.deleteChecked = false;
        }
    }


    /**
     * Views are looked up once per inflated row; the description and book fields are overwritten
     * on every bind.
     */
    public static class Holder {
        public TextView bookname = null;
        public TextView booktime = null;
        public LinearLayout parentView = null;
        public LinearLayout itemcover = null;
        public ImageView grayview = null;
        public ImageView arrowview = null;
        public AppCompatCheckBox bookCheckBox = null;
        public WDPhotoBookManager.PhotoBookDescription photoBookDescription = null;
        public WDPhotoBook photoBook = null;
        public TextView rename = null;

    }

    /**
     * Example: on a 1080 x 1920 screen the shorter side is 1080, so nsize is 360 and the box is
     * 350 x 350; at density 3 margin becomes 30 px.
     */
    private void calSize(WDPhotoBook photoBook) {
        DisplayMetrics displayMetrics = m_context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }

        nsize = (screenWidth) / 3;

        caculateWidthAndHeight(photoBook, nsize - 10, nsize - 10);

        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
    }

    private int width;
    private int height;

    /**
     * Fits the page's aspect ratio (height over width) into the box and stores the result in the
     * width and height fields. Within 0.01 of the box ratio the box is used as is. maxHeight /
     * maxWidth is integer division, so a 350 x 350 box compares 1 with DimensionHelper's ratio:
     * for a ratio of 0.75, width stays 350 and height is 350 x 0.75 = 262.5 rounded.
     */
    private void caculateWidthAndHeight(WDPhotoBook photoBook, int maxWidth, int maxHeight) {
        if (Math.abs((float) maxHeight / (float) maxWidth - photoBook.getPageRatio()) > 0.01f) {
            if (maxHeight / maxWidth > DimensionHelper.getInstance().getPageRatio(photoBook)) {
                width = maxWidth;
                height = CommonUtils.mathRound2Int(maxWidth * photoBook.getPageRatio());
            } else {
                width = CommonUtils.mathRound2Int(maxHeight / photoBook.getPageRatio());
                height = maxHeight;
            }
        } else {
            width = maxWidth;
            height = maxHeight;
        }

    }

    private void getNewPageView(WDPhotoBookManager.PhotoBookDescription uuid, LinearLayout parentview, WDPhotoBook photobook, int position) {

        // Clears whatever cover the row held, so only one container is added below.
        parentview.removeAllViews();
        // Must run first: nsize, used for every size below, is set here.
        calSize(photobook);


        WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
        flag.setNeedShowAdd(false);
        WDPage page = photobook.getPageCoverFront();
        View pageLayout = page.getPageView(m_context, nsize - 10, nsize - 10, null, flag);
        pageLayout.setClickable(true);
        pageLayout.setLongClickable(true);
        pageLayout.setEnabled(true);

        WDPageView pageview = (WDPageView) pageLayout;
        // The description as tag lets the shared click listener tell which book was tapped.
        pageview.setTag(uuid);
        pageview.setOnClickListener(onClickListener);


        // The thumbnail is display-only, so touch handling and the add marker are turned off
        // before it refreshes.
        pageview.enableTouch(false);
        pageview.removeOnClickSupport();
        pageview.enableShowAdd(false);
        pageview.refresh();


        // DimensionHelper gets this size and squareness before the background drawable is looked
        // up with the same values.
        DimensionHelper.getInstance().updateBGValue(photobook.isSquare(), nsize - 10);

        InterceptorEventFrameLayout container = new InterceptorEventFrameLayout(getContext());

        int extraLandscapeHeight = CommonUtils.dipToPixels(m_context, 2);
        float pageRatio = photobook.getPageRatio();
        int leftMargin = DragAdapter.COVER_BG_FRONT_LEFTMARGIN;
        int topMargin = DragAdapter.COVER_BG_FRONT_TOPMARGIN;
        int coverWidth = nsize - 10 + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
        // With nsize 360 and a page ratio of 1.0 the height is 350 plus the top and bottom
        // background margins, less 2dp.
        int coverHeight = (int) ((nsize - 10) * pageRatio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN - extraLandscapeHeight);

        {
            // Background cover image
            ImageView imgBgCover = new ImageView(m_context);
            imgBgCover.setId(R.id.bg_cover);
            int resId = DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", nsize - 10, photobook.isSquare());

            imgBgCover.setImageResource(resId);
            imgBgCover.setScaleType(ImageView.ScaleType.FIT_XY);
            imgBgCover.setClickable(true);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    coverWidth,
                    coverHeight);

            params.gravity = Gravity.LEFT | Gravity.TOP;
            // The background moves down 2dp while coverHeight is 2dp shorter, so its bottom edge
            // stays where the margins put it.
            params.topMargin += CommonUtils.dipToPixels(m_context, 2);
            imgBgCover.setLayoutParams(params);

            container.addView(imgBgCover);
        }

        {
            // The page sits inside the background at its left and top margins, its height derived
            // from its width and the page ratio.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    pageview.getPageWidth(),
                    (int) (pageview.getPageWidth() * pageRatio));

            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            container.addView(pageLayout, params);

            // The gray overlay is a sibling of parentview; it is resized to the page and shifted
            // by the cover margin plus 10dp so it lies over the page only.
            if (((ViewGroup) parentview.getParent()).findViewById(R.id.bookcover_gray) != null) {
                RelativeLayout.LayoutParams grayParams = new RelativeLayout.LayoutParams(pageview.getPageWidth(), pageview.getPageHeight());
                grayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                grayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                grayParams.setMargins(leftMargin + margin, topMargin, 0, 0);
                ((ViewGroup) parentview.getParent()).findViewById(R.id.bookcover_gray).setLayoutParams(grayParams);
            }
        }

        parentview.addView(container);

        // Both entries are keyed by position, matching the book cache filled in getView.
        mPageViews.put(position, new SoftReference<WDPageView>(pageview));
        mPageViewContainers.put(position, new SoftReference<ViewGroup>(container));

    }

    /**
     * Exceptions from reading the book's name are printed and ignored, leaving the name set in
     * getView.
     */
    private void validateBookName(Holder holder) {
        if (holder == null) {
            return;
        }
        String bookName = null;
        try {
            if (WDPhotoBookManager.getInstance() != null && holder.photoBook != null && !TextUtils.isEmpty(holder.photoBook.getName())) {
                bookName = holder.photoBook.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookName != null && !bookName.isEmpty()) {
            holder.bookname.setText(bookName);
        }
    }


}
