/*
 * Feeds a RecyclerView one flat list: all albums first, then all photos, so an adapter position
 * below the album count indexes mAlbumList and any later position indexes mPhotoList after
 * subtracting that count. getItemViewType picks a cell type from mSource and which range a
 * position falls in; onCreateViewHolder inflates the matching layout; onBindViewHolder passes the
 * item and the current image size to the holder. For Picasa, when albums exist but no photos, one
 * extra disconnect cell follows the albums. The add, clear and size methods change the shared
 * lists or size and then notify the view so it rebinds.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoAlbumRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PhotoAlbumRecycleViewAdapter";
    // Item Type
    public static final int ITEM_TYPE_LOCAL_PHOTO = 0;
    public static final int ITEM_TYPE_LOCAL_ALBUM = 1;
    public static final int ITEM_TYPE_ONLINE_PHOTO = 2;
    public static final int ITEM_TYPE_ONLEIN_ALBUM = 3;
    public static final int ITEM_TYPE_FACEBOOK_ALBUM = 4;
    public static final int ITEM_TYPE_DATE_TITLE = 5;
    public static final int ITEM_TYPE_SHUTTER_STOCK = 6;
    public static final int ITEM_TYPE_GOOGLE_DISCONNECT = 7;

    /**
     * Albums hold adapter positions 0 to size-1, and photos follow them, so every photo index is
     * offset by this list's size.
     */
    ArrayList<Album> mAlbumList = new ArrayList<>();
    ArrayList<Photo> mPhotoList = new ArrayList<>();
    Source mSource;
    SelectPhotoMainFragment parentActivity;

    /**
     * Stays 0 until setupImageSize is called; each bind reads these values, so cells bound before
     * that get a zero size.
     */
    public int mImageWidth = 0;
    int mImageHeight = 0;

    public PhotoAlbumRecycleViewAdapter(SelectPhotoMainFragment parentActivity, Source source) {
        this.parentActivity = parentActivity;
        mSource = source;
    }

    public ArrayList<Photo> getPhotoList() {
        return mPhotoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final Context mContext = parent.getContext();
        Log.d(TAG, "onCreateViewHolder viewType:" + viewType);
        switch (viewType) {
            case ITEM_TYPE_LOCAL_PHOTO: {
                return new LocalPhotoViewHolder((LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_photo_cell, parent, false)), parentActivity);
            }
            case ITEM_TYPE_ONLINE_PHOTO: {
                return new OnlinePhotoViewHolder((LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_photo_cell, parent, false)), parentActivity);
            }
            case ITEM_TYPE_LOCAL_ALBUM: {
                return new AlbumViewHolder((LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_album_cell, parent, false)), true);
            }
            case ITEM_TYPE_ONLEIN_ALBUM:
                View viewOnlineAlbum = LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_album_cell, parent, false);
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewOnlineAlbum.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Online album cells are half the photo height plus 5dp, for example 300px becomes
                // 150px plus 5dp converted to pixels.
                layoutParams.height = mImageHeight / 2 + CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 5.0f);
                viewOnlineAlbum.setLayoutParams(layoutParams);
                return new DriveAlbumViewHolder(viewOnlineAlbum, false);
            case (ITEM_TYPE_FACEBOOK_ALBUM):
                return new FacebookAlbumViewHolder((LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_album_cell, parent, false)), false);

            case (ITEM_TYPE_DATE_TITLE):
                return new DateTitleViewHolder((LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_datetitle_cell, parent, false)), false, parentActivity);

            case (ITEM_TYPE_GOOGLE_DISCONNECT):
                View googleReconnectView = LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_google_disconnect, parent, false);
                ViewGroup disconnect_layout = googleReconnectView.findViewById(R.id.google_disconnect_layout);
                ViewGroup.LayoutParams params = disconnect_layout.getLayoutParams();
                Size screenSize = DeviceUtil.getScreenSize(mContext);
                // Uses the shorter screen side, so on a 1080x2340 screen the width is 1080 in
                // either orientation.
                params.width = screenSize.getWidth() > screenSize.getHeight() ? screenSize.getHeight() : screenSize.getWidth();
                disconnect_layout.setLayoutParams(params);
                return new GoogleDisconnectViewHolder(googleReconnectView, parentActivity);

            // Any unknown type falls back to a local photo cell.
            default: {
                return new LocalPhotoViewHolder((LayoutInflater.from(mContext).inflate(R.layout.fplib_layout_photo_cell, parent, false)), parentActivity);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        getItemViewType(position);
        if (holder instanceof LocalPhotoViewHolder) {

            Log.d(TAG, "onBindViewHolder at position: " + position);
            LocalPhotoViewHolder holderLocalPhoto = (LocalPhotoViewHolder) holder;
            holderLocalPhoto.setupImageSize(mImageWidth, mImageHeight);
            // The album count is subtracted from the position: with 3 albums, position 5 binds
            // mPhotoList index 2.
            holderLocalPhoto.BinderCustomViewHolder(mPhotoList.get(position - mAlbumList.size()));
        } else if (holder instanceof OnlinePhotoViewHolder) {
            OnlinePhotoViewHolder onlinePhotoHolder = (OnlinePhotoViewHolder) holder;
            onlinePhotoHolder.setupImageSize(mImageWidth, mImageHeight);
            onlinePhotoHolder.BinderCustomViewHolder(mPhotoList.get(position - mAlbumList.size()));
        } else if (holder instanceof DriveAlbumViewHolder) {
            DriveAlbumViewHolder onlineAlbumHolder = (DriveAlbumViewHolder) holder;
            onlineAlbumHolder.setupImageSize(mImageWidth / 2, mImageHeight / 2);
            onlineAlbumHolder.BinderCustomViewHolder(mAlbumList.get(position));
        } else if (holder instanceof AlbumViewHolder || holder instanceof FacebookAlbumViewHolder) {
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            // In V2 mode album cells get half the photo cell size.
            if (FPLib.getInstance().isSelectPhotoV2Mode()) {
                albumHolder.setupImageSize(mImageWidth / 2, mImageHeight / 2);
            } else {
                albumHolder.setupImageSize(mImageWidth, mImageHeight);
            }
            albumHolder.BinderCustomViewHolder(mAlbumList.get(position));
        } else if (holder instanceof DateTitleViewHolder) {
            DateTitleViewHolder onlineAlbumHolder = (DateTitleViewHolder) holder;
            onlineAlbumHolder.setupImageSize(mImageWidth / 2, mImageHeight / 2);
            onlineAlbumHolder.BinderCustomViewHolder(mPhotoList.get(position - mAlbumList.size()));
        }
    }

    @Override
    public int getItemCount() {

        // The extra slot at position mAlbumList.size() is the disconnect cell, and it exists only
        // while isInGooglePhotoAlbumsView holds.
        if (mSource == Source.Picasa && isInGooglePhotoAlbumsView()) {
            return mAlbumList.size() + mPhotoList.size() + 1;
        } else {
            return mAlbumList.size() + mPhotoList.size();
        }
    }

    private boolean isInGooglePhotoAlbumsView() {
        // True only when albums have loaded and the photo list is empty.
        return mAlbumList.size() > 0 && mPhotoList.size() <= 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first because the extra disconnect position has no backing album or photo.
        if (mSource == Source.Picasa && isInGooglePhotoAlbumsView() && position == mAlbumList.size()) {
            return ITEM_TYPE_GOOGLE_DISCONNECT;
        }

        // Dropbox sources use online cells for both ranges, so the rules below never apply to
        // them.
        if (mSource == Source.Dropbox || mSource == Source.DropboxListAll) {
            return position < mAlbumList.size() ? ITEM_TYPE_ONLEIN_ALBUM : ITEM_TYPE_ONLINE_PHOTO;
        }
        if (position < mAlbumList.size()) {
            if (mSource == Source.Facebook) {
                return ITEM_TYPE_FACEBOOK_ALBUM;
            }

            // Local, Picasa, SnapFish and JallaTor albums use the local album cell, and every
            // other source except Facebook uses the online album cell.
            return mSource == Source.Local || mSource == Source.Picasa || mSource == Source.SnapFish || mSource == Source.JallaTor ? ITEM_TYPE_LOCAL_ALBUM : ITEM_TYPE_ONLEIN_ALBUM;
        }
        return mSource == Source.Local ? ITEM_TYPE_LOCAL_PHOTO : ITEM_TYPE_ONLINE_PHOTO;
    }

    /**
     * A photo counts as a duplicate when it has the same source and the same id; ids are compared
     * ignoring case only for Picasa. On a match, i holds the duplicate's index in mPhotoList.
     */
    public void AddPhoto(final Photo photo) {
        int i = 0;
        boolean isExist = false;
        if (photo.from == Source.Picasa) {// Picasa ids are compared ignoring case
            for (Photo photoItem : mPhotoList) {
                if (photoItem.id.compareToIgnoreCase(photo.id) == 0 && photoItem.from == photo.from) {
                    isExist = true;
                    break;
                }
                i++;
            }
        } else {
            for (Photo photoItem : mPhotoList) {
                if (photoItem.id.compareTo(photo.id) == 0 && photoItem.from == photo.from) {
                    isExist = true;
                    break;
                }
                i++;
            }
        }
        if (!isExist) {
            // New photos are always appended, so photo order is arrival order.
            mPhotoList.add(mPhotoList.size(), photo);
            notifyDataSetChanged();
        } else {
            // Rebinds the existing row at its adapter position, the album count plus the photo
            // index.
            notifyItemChanged(mAlbumList.size() + i);
        }
    }

    /**
     * An album is a duplicate when its id and path match ignoring case and its source is equal.
     * List entries with an empty id or path are skipped, so they never block an add.
     */
    public void AddAlbum(final Album album) {
        boolean isExist = false;
        for (Album albumItem : mAlbumList) {
            if (!TextUtils.isEmpty(albumItem.id) && !TextUtils.isEmpty(albumItem.path)) {
                if (albumItem.id.compareToIgnoreCase(album.id) == 0 && albumItem.from == album.from && albumItem.path.compareToIgnoreCase(album.path) == 0) {
                    isExist = true;
                    break;
                }
            }
        }
        if (!isExist) {
            mAlbumList.add(mAlbumList.size(), album);
            // Only Local and Dropbox albums are re-sorted on each add: Google auto-backup albums
            // first, then named albums before unnamed ones, then by uppercase sort name.
            if (mSource == Source.Local || mSource == Source.Dropbox) {
                Collections.sort(mAlbumList, new Comparator<Album>() {
                    @Override
                    public int compare(Album o1, Album o2) {
                        if (o1.isAutoBackupOfGoogle && !o2.isAutoBackupOfGoogle) {
                            return -1;
                        } else if (!o1.isAutoBackupOfGoogle && o2.isAutoBackupOfGoogle) {
                            return 1;
                        } else {
                            if (TextUtils.isEmpty(o1.name)) {
                                return TextUtils.isEmpty(o2.name) ? 0 : 1;
                            } else if (TextUtils.isEmpty(o2.name)) {
                                return -1;
                            } else {
                                // The sort name is computed once and cached on the album, so later
                                // comparisons reuse it.
                                String s1 = o1.sortName;
                                s1 = TextUtils.isEmpty(s1) ? setAlbumSortName(o1) : s1;
                                String s2 = o2.sortName;
                                s2 = TextUtils.isEmpty(s2) ? setAlbumSortName(o2) : s2;
                                return s1.toUpperCase().compareTo(s2.toUpperCase());
                            }
                        }
                    }
                });
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shifts each digit up by 82 code points, for example '0' (48) becomes char 130, which is
     * above every ASCII letter, so after uppercasing, names with digits sort after letters in the
     * same place. The result is stored in album.sortName and returned.
     */
    private String setAlbumSortName(Album album) {
        String s = album.name;
        for (int i = 0; i < 10; ++i) {
            s = s.replace("" + i, "" + (char) (("" + i).charAt(0) + 82));
        }
        album.sortName = s;
        return s;
    }

    public void setupImageSize(int width, int height) {
        // The view is refreshed only when the size actually changes, so repeated calls with the
        // same size cost nothing.
        if (mImageWidth != width || mImageHeight != height) {
            mImageWidth = width;
            mImageHeight = height;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Both lists are emptied before one full refresh. This also removes the Picasa disconnect
        // cell, because it needs at least one album.
        if (mAlbumList != null) {
            mAlbumList.clear();
        }
        if (mPhotoList != null) {
            mPhotoList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Album entries are returned as Photo. A negative position, the disconnect slot or any
     * position past the end gives null.
     */
    public Photo getItem(int position) {
        if (position < 0) {
            return null;
        }
        // Albums come first, so their range is checked before the position is shifted into the
        // photo range.
        if (position >= 0 && position < mAlbumList.size()) {
            return mAlbumList.get(position);
        }
        position -= mAlbumList.size();
        if (position >= 0 && position < mPhotoList.size()) {
            return mPhotoList.get(position);
        }
        return null;
    }

    public int getAlbumCount() {
        // Gives 0 instead of failing when the list is null.
        return mAlbumList != null ? mAlbumList.size() : 0;
    }

    public int getPhotoCount() {
        return mPhotoList != null ? mPhotoList.size() : 0;
    }

    /**
     * Rebinds only the first photo entry whose id equals the title ignoring case. Entries with an
     * empty id are skipped.
     */
    public void invalidateDateTitle(String title) {
        for (int i = 0; i < mPhotoList.size(); i++) {
            Photo photo = mPhotoList.get(i);
            if (!TextUtils.isEmpty(photo.id) && photo.id.equalsIgnoreCase(title)) {
                notifyItemChanged(mAlbumList.size() + i);
                break;
            }
        }
    }

    /**
     * Matches ids case-sensitively and ignores the source, then returns the adapter position,
     * which is the album count plus the photo index, or -1 when no photo matches.
     */
    public int getPositionFromPhoto(Photo photo) {
        for (int i = 0; i < getPhotoCount(); i++) {
            if (mPhotoList.get(i).id.equals(photo.id)) {
                return getAlbumCount() + i;
            }
        }
        return -1;
    }
}
