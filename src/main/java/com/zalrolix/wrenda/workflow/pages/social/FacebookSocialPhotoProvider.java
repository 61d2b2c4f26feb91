/*
 * Fetches the signed-in user's uploaded Facebook photos, profile picture and like counts through
 * asynchronous Graph API requests, and fills the inherited photo collections with the results. One
 * shared instance holds all state. loadAllPhotos starts a chain in which each page callback parses
 * photos, notifies the current listener and calls getNextPage, which requests the following page
 * by its after cursor until paging ends and then marks loading finished. loadLikes separately
 * walks the caller's photo list in batches, storing totals in likesMap and on matching parsed
 * photos. reset clears the collections, listeners and flags.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.tools.MyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSocialPhotoProvider extends BaseSocialPhotoProvider {

  /**
   * Field list sent with every photo page request; parsePhotos reads id, name, source, width,
   * height, picture, created_time, updated_time and place from each returned item.
   */
  public static final String FIELDS =
      "data,page,id,name,count,picture,source,width,height,cover_photo,created_time,updated_time,backdated_time,place,images";
  /**
   * Page size for each photo list request.
   */
  private final static int PAGE_LIMIT_SOCIAL = 500;
  /**
   * Number of photo ids sent per likes request; for example 120 selected photos go out as three
   * requests covering 50, 50 and 20 ids.
   */
  private final static int PAGE_LIMIT_COMMON = 50;

  private final static String TAG = FacebookSocialPhotoProvider.class.getSimpleName();
  private final static String batchFirst = "first";
  private final static String batchSecond = "second";
  /**
   * Eager singleton built in the static block; the private constructor keeps other code from
   * making a second instance.
   */
  private final static FacebookSocialPhotoProvider instance;
  /**
   * Photo id to like total, filled by doLoadLikes and read by parsePhotos, so photos parsed after
   * their likes arrive still get the count.
   */
  private final Map<String, Integer> likesMap = new HashMap<>();
  /**
   * Latest photo page response; getNextPage reads its paging block, and it is set to null once the
   * last page is reached.
   */
  private GraphResponse getPhotosResponse;
  /**
   * Receives page and completion callbacks; stopUpdateUI clears it while requests keep running,
   * and their results are still parsed into the collections.
   */
  private LoadPhotoListener mLoadPhotoListener;
  private LoadPhotoListener mLoadLikesListener;
  private List<Photo> mSelectedPhotos = new ArrayList<Photo>();
  /**
   * Zero-based index of the next likes batch to request.
   */
  private int mCurrentLikesPage = 0;
  private boolean mIsLoadPhotoStarted = false; // normally call load all photo method to start. Call this will reset this state to false
  private boolean mIsLoadPhotoFinished = false; // normally after call load all photo method. Call this will reset this state to false

  static {
    instance = new FacebookSocialPhotoProvider();
  }

  private FacebookSocialPhotoProvider() {
  }

  public static FacebookSocialPhotoProvider getInstance() {
    return instance;
  }

  @Override
  public String getUserId() {
    String userId = null;
    if (AccessToken.getCurrentAccessToken() != null) {
      userId = AccessToken.getCurrentAccessToken().getUserId();
    }
    if (TextUtils.isEmpty(userId)) {
      userId = "Default";
    }
    return userId;

  }

  @Override
  public void startUpdateUI(LoadPhotoListener listener) {
    mLoadPhotoListener = listener;
    if (mLoadPhotoListener != null) {
      mLoadPhotoListener.onGetCommonPagePhotos(null, null);
      if (mIsLoadPhotoFinished) {
        mLoadPhotoListener.onGetPhotoComplete(null);
      }
    }
  }

  @Override
  public void stopUpdateUI() {
    mLoadPhotoListener = null;
  }

  @Override
  public boolean isStarted() {
    return mIsLoadPhotoStarted;
  }

  @Override
  public void reset() {
    this.allPhotos.clear();
    this.allPhotosMap.clear();
    this.allPhotosDateMap.clear();
    this.mSelectedPhotos.clear();
    this.likesMap.clear();
    getPhotosResponse = null;
    mLoadPhotoListener = null;
    mLoadLikesListener = null;
    mCurrentLikesPage = 0;
    mIsLoadPhotoStarted = false;
    mIsLoadPhotoFinished = false;
    mProfilePhoto = null;
  }

  @Override
  public void getUserProfilePhoto(final LoadProfilePhotoListener listener) {
    if (mProfilePhoto != null) {
      if (listener != null) {
        listener.onGetPhoto(mProfilePhoto);
      }
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("redirect", "false");
    GraphRequest request = new GraphRequest(
        AccessToken.getCurrentAccessToken(),
        "/me/picture",
        bundle,
        HttpMethod.GET,
        new GraphRequest.Callback() {

          @Override
          public void onCompleted(GraphResponse response) {
            JSONObject jsonObject = response.getJSONObject();
            Photo photo = new Photo();
            // Only a response with a data object is cached; otherwise mProfilePhoto stays as it
            // was and the listener may receive null, and a later call tries the request again.
            if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
              photo.path = jsonObject.optJSONObject("data").optString("url");
              photo.lowResPath = photo.path;
              photo.from = Source.Facebook;
              mProfilePhoto = photo;
            }
            if (listener != null) {
              listener.onGetPhoto(mProfilePhoto);
            }
          }
        });
    request.executeAsync();
  }

  @Override
  public void loadAllPhotos(LoadPhotoListener listener) {
    mIsLoadPhotoStarted = true;
    mLoadPhotoListener = listener;
    Bundle bundle = new Bundle();
    bundle.putString("limit", String.valueOf(PAGE_LIMIT_SOCIAL));
    bundle.putString("fields", FIELDS);
    bundle.putString("type", "uploaded");
    GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
        "me/photos",
        bundle,
        HttpMethod.GET,
        new GraphRequest.Callback() {
          @Override
          public void onCompleted(GraphResponse response) {
            getPhotosResponse = response;
            Log.d(TAG, "onCompleted: response" + response);
            parsePhotos(getPhotosResponse);
            if (mLoadPhotoListener != null) {
              mLoadPhotoListener.onGetCommonPagePhotos(getPhotosResponse, null);
            }
            // Continues paging from this response; the chain ends only in getNextPage's else
            // branch.
            getNextPage();
          }
        });
    graphRequest.executeAsync();
  }

  /**
   * Reads paging.next and cursors.after from the latest response and continues only when both are
   * non-empty; a last page without next, or a response with no JSON body, ends the load. Each
   * follow-up request repeats the same limit, fields and type plus the after cursor, and its
   * callback calls this method again.
   */
  private void getNextPage() {
    boolean isLoadedAll = false;
    String nextCursor = null;
    String afterCursor = null;
    if (getPhotosResponse != null && getPhotosResponse.getJSONObject() != null) {
      JSONObject paging = getPhotosResponse.getJSONObject().optJSONObject("paging");
      if (paging != null) {
        nextCursor = paging.optString("next");
        JSONObject cursor = paging.optJSONObject("cursors");
        if (cursor != null && !TextUtils.isEmpty(cursor.optString("after"))) {
          afterCursor = cursor.optString("after");
        }
      }
    }

    if (TextUtils.isEmpty(nextCursor) || TextUtils.isEmpty(afterCursor)) {
      isLoadedAll = true;
    }

    if (!isLoadedAll) {
      Bundle bundle = new Bundle();
      bundle.putString("limit", String.valueOf(PAGE_LIMIT_SOCIAL));
      bundle.putString("fields", FIELDS);
      bundle.putString("type", "uploaded");
      bundle.putString("after", afterCursor);
      GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
          "/me/photos",
          bundle,
          HttpMethod.GET,
          new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
              Log.d(TAG, "onCompleted: ");
              getPhotosResponse = response;
              parsePhotos(getPhotosResponse);
              if (mLoadPhotoListener != null) {
                mLoadPhotoListener.onGetCommonPagePhotos(getPhotosResponse, null);
              }
              getNextPage();
            }
          });
      graphRequest.executeAsync();
    } else {
      // Setting the finished flag lets startUpdateUI report completion to a listener attached
      // later.
      getPhotosResponse = null;
      mIsLoadPhotoFinished = true;
      if (mLoadPhotoListener != null) {
        mLoadPhotoListener.onGetPhotoComplete(null);
      }
    }
  }

  /**
   * Replaces the selected list and restarts at batch 0; for a null or empty list it returns
   * without any listener callback, including no completion.
   */
  public void loadLikes(List<Photo> photos, LoadPhotoListener listener) {
    mSelectedPhotos = photos;
    mLoadLikesListener = listener;
    mCurrentLikesPage = 0;
    if (mSelectedPhotos == null || mSelectedPhotos.isEmpty()) {
      return;
    }
    doLoadLikes();

  }

  /**
   * Builds the comma-separated ids for the current batch; with 120 photos, batch 1 covers indices
   * 50 to 99.
   */
  private void doLoadLikes() {
    Bundle bundle = new Bundle();
    bundle.putString("summary", "total_count,can_like,has_liked");
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = mCurrentLikesPage * PAGE_LIMIT_COMMON; i < (mCurrentLikesPage + 1) * PAGE_LIMIT_COMMON && i < mSelectedPhotos.size(); i++) {
      Photo photo = mSelectedPhotos.get(i);
      stringBuilder.append(photo.id).append(",");
    }
    // remove last comma
    if (stringBuilder.length() > 0 && ',' == stringBuilder.charAt(stringBuilder.length() - 1)) {
      stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    }
    // Passing ids to the likes edge asks for several objects at once, so the callback iterates the
    // reply's top-level keys as photo ids, each holding its own summary.
    bundle.putString("ids", stringBuilder.toString());
    GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
        "likes",
        bundle,
        HttpMethod.GET,
        new GraphRequest.Callback() {
          @Override
          public void onCompleted(GraphResponse response) {
            // The batch index advances before the check below even when the response failed, so a
            // failed batch is skipped rather than retried.
            mCurrentLikesPage++;
            if (response != null && response.getJSONObject() != null) {
              final JSONObject likesData = response.getJSONObject();
              Iterator<String> keys = likesData.keys();
              while (keys.hasNext()) {
                String k = keys.next();
                JSONObject like = likesData.optJSONObject(k);
                if (like != null) {
                  JSONObject summary = like.optJSONObject("summary");
                  if (summary != null) {
                    // The count is stored even if the photo has not been parsed yet; parsePhotos
                    // applies it when the photo arrives.
                    likesMap.put(k, summary.optInt("total_count"));
                    Photo photo = allPhotosMap.get(k);
                    if (photo != null) {
                      photo.likesCount = summary.optInt("total_count");
                      Log.d(TAG, "onCompleted: likesCount");
                    }
                  }
                }
              }
              if (mLoadLikesListener != null) {
                mLoadLikesListener.onGetPageLikes(response, null);
              }
            }

            // More batches follow while photos remain: with 120 photos, after the third response 3
            // × 50 = 150 is not below 120, so onGetLikesComplete fires with that last response.
            if (mCurrentLikesPage * PAGE_LIMIT_COMMON < mSelectedPhotos.size()) {
              doLoadLikes();
            } else {
              if (mLoadLikesListener != null) {
                mLoadLikesListener.onGetLikesComplete(response);
              }
            }

            Log.d(TAG, "onCompleted: response " + response);
          }
        });
    graphRequest.executeAsync();
  }

  /**
   * Turns each item of the page's data array into a Photo, appends it to allPhotos, indexes it by
   * id and groups it by month and year. A missing data array or picture throws JSONException,
   * which stops the rest of the page while keeping photos already added.
   */
  private void parsePhotos(GraphResponse response) {
    try {
      if (response.getJSONObject() == null) {
        return;
      }
      JSONArray data = response.getJSONObject().getJSONArray("data");
      for (int i = 0; i < data.length(); i++) {
        JSONObject object = data.getJSONObject(i);
        Photo photo = new Photo();
        photo.from = Source.Facebook;
        photo.id = object.optString("id");
        photo.name = object.optString("name");
        photo.lowResPath = object.optString("source");
        photo.path = object.optString("source");
        photo.width = object.optInt("width");
        photo.height = object.optInt("height");

        // Required field: when it is missing this throws before the photo is added to any
        // collection.
        photo.thumbPath = object.getString("picture");
        allPhotos.add(photo);
        allPhotosMap.put(photo.id, photo);

        // The Z pattern accepts numeric offsets such as +0000. A parse failure leaves the
        // timestamp at its prior value, while a missing created_time uses the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        if (!TextUtils.isEmpty(object.optString("created_time"))) {
          try {
            photo.timestamp = format.parse(object.optString("created_time")) == null ? 0 :
                format.parse(object.optString("created_time")).getTime();
          } catch (ParseException e) {
            e.printStackTrace();
            MyLog.sendExceptionToGA(e);
          }
        } else {
          photo.timestamp = System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(object.optString("updated_time"))) {
          try {
            photo.latestmodifieditemstamp = format.parse(object.optString("updated_time")) == null ? 0 : format.parse(object.optString("updated_time")).getTime();
          } catch (ParseException e) {
            e.printStackTrace();
            MyLog.sendExceptionToGA(e);
          }
        }

        // Applies a like count already fetched for this id, or 0 when none is known.
        photo.likesCount = likesMap.get(photo.id) == null ? 0 : likesMap.get(photo.id);
        photo.comment = photo.name;

        if (object.optJSONObject("place") != null) {
          JSONObject place = object.optJSONObject("place");
          JSONObject location = place.optJSONObject("location");
          if (location != null) {
            // Only the city is taken from the place's location.
            photo.location = location.optString("city");
          }
        }

        // add to date map
        Pair<Integer, Integer> monthAndYear = CommonUtils.getMonthAndYear(photo.timestamp);
        // Photos are bucketed by the month and year of their timestamp; a photo whose id is
        // already in its bucket is not added to it again.
        List<Photo> photosForDate = allPhotosDateMap.get(monthAndYear);
        if (photosForDate == null) {
          photosForDate = new ArrayList<>();
        }
        boolean foundInSameId = false;
        for (Photo photoFinded : photosForDate) {
          if (photo.id != null && photo.id.equals(photoFinded.id)) {
            foundInSameId = true;
            break;
          }
        }
        if (!foundInSameId) {
          photosForDate.add(photo);
        }
        // Needed because a bucket list created just above is not yet in the map.
        allPhotosDateMap.put(monthAndYear, photosForDate);

      }
    } catch (JSONException e) {
      e.printStackTrace();
      MyLog.sendExceptionToGA(e);
    }
  }

}
