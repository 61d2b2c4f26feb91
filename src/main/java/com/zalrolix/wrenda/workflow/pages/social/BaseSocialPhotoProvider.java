/*
 * Base class for social photo sources. Subclasses load photos and fill the shared collections, and
 * this class answers date queries and per-photo queries from them. allPhotos keeps the photos in
 * list order, allPhotosMap indexes them by id, and allPhotosDateMap groups them by the
 * month-and-year pair from CommonUtils.getMonthAndYear. Counting and the capped listing scan
 * allPhotos, while the plain by-date listing reads only allPhotosDateMap, so subclasses must keep
 * all three collections consistent. Loading reports progress through LoadPhotoListener.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import android.util.Pair;

import com.facebook.GraphResponse;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSocialPhotoProvider {
    private static final String TAG = "BaseSocialPhotoProvider";

    public static enum PageSortOptions {
        PhotoSortTypeMostLikes,
        PhotoSortTypeDateAsc,
        PhotoSortTypeDateDesc
    }

    /**
     * Callbacks that subclasses receive in loadAllPhotos and startUpdateUI. They carry Graph API
     * responses and the album each response belongs to.
     */
    public static interface LoadPhotoListener {
        void onGetPageLikes(GraphResponse response, Album album);
        void onGetLikesComplete(GraphResponse response);
        void onGetCommonPagePhotos(GraphResponse response, Album album);
        void onGetPhotoComplete(Album album);
    }
    public static interface LoadProfilePhotoListener {
        void onGetPhoto(Photo photo);
    }

    protected List<Photo> allPhotos = new ArrayList<Photo>();
    protected Map<String, Photo> allPhotosMap = new LinkedHashMap<String, Photo>();
    /**
     * Keyed by the month-and-year pair. getPhotosByDate(long) returns these stored lists
     * themselves, so a caller that modifies the result changes the bucket.
     */
    protected Map<Pair<Integer, Integer>, List<Photo>> allPhotosDateMap = new HashMap<Pair<Integer, Integer>, List<Photo>>();
    protected Photo mProfilePhoto;

    public long getPhotoDateEarliest() {
        // Starts from the current time, so an empty list returns now. A timestamp later than now
        // never replaces this starting value.
        long earliest = System.currentTimeMillis();
        if (!allPhotos.isEmpty()) {
            for (Photo photo:allPhotos) {
                if (photo.timestamp < earliest) {
                    earliest = photo.timestamp;
                }
            }
        }
        return earliest;
    }

    public long getPhotoDateLastest() {
        // Starts from 0, so an empty list returns 0. For example, timestamps 5 and 9 give 9.
        long lastest = 0;
        if (!allPhotos.isEmpty()) {
            for (Photo photo:allPhotos) {
                if (photo.timestamp > lastest) {
                    lastest = photo.timestamp;
                }
            }
        }
        return lastest;
    }

    public List<Photo> getAllPhotos() {
        return allPhotos;
    }

    /**
     * Counts by scanning allPhotos, not allPhotosDateMap. Two photos from the same month and year
     * as date give 2 even if the date map is empty.
     */
    public int getPhotoNumberByDate(long date) {
        Pair<Integer, Integer> monthyearPair = CommonUtils.getMonthAndYear(date);
        int photoNumber = 0;
        if (!allPhotos.isEmpty()) {
            for (Photo photo : allPhotos) {
                Pair<Integer, Integer> cycleMonthPair = CommonUtils.getMonthAndYear(photo.timestamp);
                if (monthyearPair.equals(cycleMonthPair)) {
                    photoNumber ++;
                }
            }
        }
        return photoNumber;
    }

    public List<Photo> getPhotosByDate(long date) {
        Pair<Integer, Integer> monthyearPair = CommonUtils.getMonthAndYear(date);
        List<Photo> photos = allPhotosDateMap.get(monthyearPair);
        // A month with no bucket yields a new empty list rather than null.
        if (photos == null) {
            return new ArrayList<>();
        }
        return photos;
    }

    /**
     * Photos are collected in allPhotos order, at most maxNumber of them. For example, maxNumber 2
     * with five matches returns two.
     */
    public List<Photo> getPhotosByDate(long date, int maxNumber, PageSortOptions sortOptions) {
        List<Photo> photos = new ArrayList<Photo>();
        Pair<Integer, Integer> monthyearPair = CommonUtils.getMonthAndYear(date);
        if (!allPhotos.isEmpty()) {
            int index = 0;
            for (Photo photo : allPhotos) {
                Pair<Integer, Integer> photoTime = CommonUtils.getMonthAndYear(photo.timestamp);
                if (monthyearPair.equals(photoTime)) {
                    // The cap is checked before adding, so a maxNumber of 0 or below returns an
                    // empty list. The scan stops at the first match past the cap.
                    if (index >= maxNumber) {
                        break;
                    }
                    photos.add(photo);
                    index ++;
                }
            }
        }
        return photos;
    }

    public String getCommentByPhotoID(String photoID) {
        // These id lookups read allPhotosMap and return null or 0 for an unknown id. A 0 result
        // therefore cannot be told apart from a photo whose real value is zero.
        Photo tmpPhoto = allPhotosMap.get(photoID);
        return tmpPhoto != null ? tmpPhoto.comment : null;
    }

    public String getLocationByPhotoID(String photoID) {
        Photo tmpPhoto = allPhotosMap.get(photoID);
        return tmpPhoto != null ? tmpPhoto.location : null;
    }

    public long getDateByPhotoID(String photoID) {
        Photo tmpPhoto = allPhotosMap.get(photoID);
        return tmpPhoto != null ? tmpPhoto.timestamp : 0;
    }

    public int getLikesCountByPhotoId(String photoID) {
        Photo tmpPhoto = allPhotosMap.get(photoID);
        return tmpPhoto != null ? tmpPhoto.likesCount : 0;
    }

    public abstract boolean isStarted();
    public abstract void startUpdateUI(LoadPhotoListener loadPhotoListener);
    public abstract void stopUpdateUI();
    public abstract void reset();
    public abstract String getUserId();
    public abstract void getUserProfilePhoto(LoadProfilePhotoListener profilePhotoListener);
    public abstract void loadAllPhotos(LoadPhotoListener loadPhotoListener);
}
