/*
 * Keeps the logged-in account's premade photo book list in memory. The list is fetched from the
 * server through PhotoBookAPI or rebuilt from a JSON copy cached in PersistData. Every path ends
 * in onSuccessGetPremadeBook, which clears and refills the shared list and ID map, drops IDs
 * stored in the removed-books preference, and can rewrite the cache. It then resets some persisted
 * UI flags and recomputes the per-source counts. Results reach callers through
 * IPremadeBooksListener callbacks or, for the bell refresh, a local broadcast.
 */
package com.zalrolix.wrenda.helper;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremadeBooksHelper {
    private static String TAG = PremadeBooksHelper.class.getSimpleName();

    // 一个登录账号对应多个PremadeBook list的情况，如果不加userID标识的话，会出现数据的冲突。
    private static String LAST_PREMADE_BOOKS = "last_premade_books_" + Account.getEmail();
    /**
     * Both key strings are first built when the class loads, with whatever email Account returns
     * then, so each method that reads them reassigns them with the current email before use. This
     * value holds uuids separated by '|' that are left out when the list is built.
     */
    public static String PREMADE_BOOKS_REMOVED = "premade_books_removed_" + Account.getEmail();
    /**
     * Action strings for updatePremadeBooksStatus, passed on unchanged to the server status
     * update.
     */
    public static final String ACTION_OPEN = "open";
    public static final String ACTION_DELETE = "delete";

    private static PremadeBooksHelper mInstance = null;
    /**
     * Compared with the lowercased "from" field of each book to pick its PremadeFrom source; any
     * other value leaves premadeFrom unset.
     */
    private static final String PREMADE_FROM_JALLATOR = "jallator";
    private static final String PREMADE_FROM_INSTAGRAM = "instagram";

    /**
     * Recomputed at the end of each successful parse. The total counts books of every source, so
     * it can exceed the sum of the other two.
     */
    private int jallaTorPremadeCount = 0;
    private int instrgamPremadeCount = 0;
    private int jallaTorAndInstrgrmPremadeCount = 0;

    /**
     * Set from the server's instagram_book_count only in queryPremadeBooksList; cache loads and
     * the bell query leave it unchanged.
     */
    private int instrgamPremadeHistoryCount = 0;
    private PremadeBooksHelper() {
    }

    /**
     * Creates the instance on first call, so all callers share one book list, ID map, listener
     * list and set of counters.
     */
    public static PremadeBooksHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PremadeBooksHelper();
        }

        return mInstance;
    }

    /**
     * onSuccess receives the shared mBooks list itself, not a copy, and the next parse clears and
     * refills that same object.
     */
    public interface IPremadeBooksListener {
        void onSuccess(ArrayList<WDPhotoBookManager.PhotoBookDescription> mBooks);

        void onFailed(JSONObject data);
    }

    /**
     * mBooks keeps the server's order, and mBooks_Map indexes the same objects by uuid for
     * isPremadeBook. A repeated uuid keeps both list entries but only the last map entry.
     */
    ArrayList<WDPhotoBookManager.PhotoBookDescription> mBooks = new ArrayList<>();
    HashMap<String, WDPhotoBookManager.PhotoBookDescription> mBooks_Map = new HashMap<>();

    private ArrayList<IPremadeBooksListener> listeners = new ArrayList<>();

    /**
     * Duplicates are ignored. Listeners added here stay until removed and are told the result of
     * every queryPremadeBooksList call.
     */
    public void addPremadeBooksListener(IPremadeBooksListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePremadeBooksListener(IPremadeBooksListener listener) {
        listeners.remove(listener);
    }

    /**
     * 异步请求预创建書列表 (用于铃铛的刷新，但并不打开刷新列表，因为只需要知道有预創建書即可)
     */
    public void proNotificationQueryPremadeBooksList() {
        // Without a logged-in account no request is sent and no broadcast fires.
        if(!Account.hasLogin())
            return;

        PhotoBookAPI.getsInstance().getPreMadeBooks(Account.getEmail(), new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Parses with caching on, so the fresh response replaces the stored copy before
                // receivers are told to refresh.
                onSuccessGetPremadeBook(data,true, null);
                broadcastResultOfNotificationQueryPremadeBooksList();
            }

            @Override
            public void onFailed(JSONObject data) {
                // On failure nothing is broadcast, so receivers keep the previous state.
                Log.d(TAG, HttpHelper.kResponseMessage);
            }
        });
    }


    private void setInstagramPremadeListHistoryCount(int count)
    {
        instrgamPremadeHistoryCount = count;
    }

    public int getInstrgamPremadeHistoryCount()
    {
        return instrgamPremadeHistoryCount;
    }
    private void setJallaTorPremadeListCount(int count)
    {
        jallaTorPremadeCount = count;
    }

    public int getJallaTorPremadeCount()
    {
        return jallaTorPremadeCount;
    }

    private void setInstagramPremadeListCount(int count)
    {
        instrgamPremadeCount = count;
    }

    public int getInstrgamPremadeCount()
    {
        return instrgamPremadeCount;
    }

    private void setJallaTorAndInstagramPremadeListCount(int count)
    {
        jallaTorAndInstrgrmPremadeCount = count;
    }

    public int getJallaTorAndInstrgrmPremadeCount()
    {
        return jallaTorAndInstrgrmPremadeCount;
    }
    /**
     * 广播查询预创建書列表的结果
     */
    private void broadcastResultOfNotificationQueryPremadeBooksList() {
        Intent broadCastIntent = new Intent();
        // Must match the action in the filter registered by registerRecieverOfNotification;
        // LocalBroadcastManager delivers it only within this app process.
        broadCastIntent.setAction("refresh_premadebook_notification");

        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(broadCastIntent);
    }

    /**
     * 订阅查询预创建書列表的结果
     */
    public void registerRecieverOfNotification(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance())
                .registerReceiver(broadcastReceiver,
                        new IntentFilter("refresh_premadebook_notification"));
    }

    /**
     * 取消订阅查询预创建書列表的结果
     */
    public void unregisterRecieverOfNotification(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance())
                .unregisterReceiver(broadcastReceiver);
    }

    /**
     * 异步更新预创建書状态
     *
     * @param bookIDs : 需要更新状态的bookID列表
     */
    public void updatePremadeBooksStatus(final ArrayList<String> bookIDs, final String action, final PhotoBookAPI.APICallBack callBack) {
        if(!Account.hasLogin())
            return;

        // An empty or null ID list, or an empty action, logs an error and skips both the local
        // flagging and the server call, and the callback is never invoked. The cached copy is
        // marked before the request is sent, so the flags are set locally even if the server call
        // later fails.
        if (bookIDs != null && bookIDs.size() > 0) {
            if (TextUtils.isEmpty(action)) {
                Log.e(TAG, "updatePremadeBooksStatus--->action==null");
                return;
            }

            // 我们先把这些预创建書做标记为已经打开
            flagCachedPhotoBooksOpened(bookIDs);
            // 向服务器更新这些预创建書的状态
            PhotoBookAPI.getsInstance().preMadeBookUpdateStatus(bookIDs, action, callBack);
        } else {
            Log.e(TAG, "updatePremadeBooksStatus--->bookIDs==null");
        }
    }

    /**
     * Rebuilds mBooks from the cached JSON with these IDs marked opened, and the marked JSON is
     * written back because caching is on. With no cached copy, nothing changes.
     */
    private void flagCachedPhotoBooksOpened(ArrayList<String> bookIDs) {
        if(!Account.hasLogin())
            return;

        LAST_PREMADE_BOOKS = "last_premade_books_"+Account.getEmail();
        String premadeBooksOpenedJson = PersistData.instance().getString(LAST_PREMADE_BOOKS, null);
        if (!TextUtils.isEmpty(premadeBooksOpenedJson)) {
            try {
                JSONObject data = new JSONObject(premadeBooksOpenedJson);
                onSuccessGetPremadeBook(data, true, bookIDs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步请求预创建書列表
     */
    public void queryPremadeBooksList(IPremadeBooksListener listener, final boolean needUpdateFlag) {
        if(!Account.hasLogin())
            return;

        // The passed listener is registered only for this request and removed after the response.
        // Listeners added through addPremadeBooksListener are notified as well and stay
        // registered.
        final IPremadeBooksListener l = listener;
        try {
            if (l != null && !listeners.contains(listener)) {
                addPremadeBooksListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhotoBookAPI.getsInstance().getPreMadeBooks(Account.getEmail(), new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    if (data != null) {
                        // optInt gives 0 when the field is missing, so such a response resets the
                        // history count to 0.
                        int countInstagram = data.optInt("instagram_book_count");
                    setInstagramPremadeListHistoryCount(countInstagram);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    MyLog.sendExceptionToGA(e);
                }
                // A null data reaches the parser, which catches the resulting exception and
                // returns the emptied list.
                ArrayList<WDPhotoBookManager.PhotoBookDescription> list = onSuccessGetPremadeBook(data, needUpdateFlag, null);
                for (IPremadeBooksListener listener : listeners) {
                    listener.onSuccess(list);
                }

                try {
                    if (l != null && listeners.contains(l))
                        removePremadeBooksListener(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(JSONObject data) {
                Log.d(TAG, HttpHelper.kResponseMessage);
                // Every registered listener gets the failure, not only the one passed in.
                for (IPremadeBooksListener listener : listeners) {
                    listener.onFailed(data);
                }

                try {
                    if (l != null && listeners.contains(l))
                        removePremadeBooksListener(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized on the instance, so concurrent callbacks and cache loads don't interleave their
     * clear-and-fill of the shared list and map. Any exception ends the work early: books already
     * added stay, and the later cache write, flag resets and counts are skipped. The same list
     * object is returned in every case.
     */
    private synchronized ArrayList<WDPhotoBookManager.PhotoBookDescription> onSuccessGetPremadeBook(JSONObject data, boolean needUpdateFlag, ArrayList<String> openedBookIDs) {
        try {
            if (mBooks != null) {
                mBooks.clear();
            }
            if (mBooks_Map != null) {
                mBooks_Map.clear();
            }
            JSONArray jsonBooks = data.optJSONArray("books");
            // A response without a books array leaves the list empty and doesn't touch the cache,
            // the flags or the counts.
            if (jsonBooks == null)
                return mBooks;
            ArrayList<String> removedBooks = new ArrayList<>();
            PREMADE_BOOKS_REMOVED = "premade_books_removed_"+Account.getEmail();
            // Example: a stored value a|b splits into IDs a and b, and books with either uuid stay
            // out of both the list and the map.
            String removedBooksString = PersistData.instance().getString(PREMADE_BOOKS_REMOVED, "");
            if (!TextUtils.isEmpty(removedBooksString)) {
                String[] bookUuids = removedBooksString.split("\\|");
                if (bookUuids != null) {
                    for (int i=0; i<bookUuids.length; ++i)
                        removedBooks.add(bookUuids[i]);
                }
            }

            for (int i = 0; i < jsonBooks.length(); i++) {
                // An entry that isn't a JSON object throws here and ends the parse through the
                // outer catch.
                JSONObject jsonBookObj = (JSONObject) jsonBooks.get(i);
                if (jsonBookObj == null) {
                    continue;
                }

                WDPhotoBookManager.PhotoBookDescription bk = new WDPhotoBookManager.PhotoBookDescription();
                if (!jsonBookObj.isNull("book_id"))
                    bk.uuid = jsonBookObj.optString("book_id");

                if (removedBooks.size() > 0 && removedBooks.contains(bk.uuid))
                    continue;

                if (!jsonBookObj.isNull("book_name"))
                    bk.name = jsonBookObj.optString("book_name");
                // getInt throws when the value isn't numeric, which ends the parse; the string
                // fields use optString instead.
                if (!jsonBookObj.isNull("book_pages"))
                    bk.pages = jsonBookObj.getInt("book_pages");
                if (!jsonBookObj.isNull("cover"))
                    bk.thumbnail = jsonBookObj.optString("cover");
                if (!jsonBookObj.isNull("create_time")) {
                    String create_time = jsonBookObj.optString("create_time");
                    if (!TextUtils.isEmpty(create_time)) {
                        bk.createTimeStamp = parseTime(create_time);
                    }
                }

                // The flags are written into the JSON object itself, so the cache rewritten below
                // keeps these books as opened.
                if (openedBookIDs != null && openedBookIDs.contains(bk.uuid)) {
                    jsonBookObj.put("status", "opened");
                    jsonBookObj.put("is_new", 0);
                }
                // An is_new of 0 means opened; a missing is_new leaves isOpened at the class
                // default.
                if (!jsonBookObj.isNull("is_new")) {
                    int isOpened = jsonBookObj.getInt("is_new");
                    bk.isOpened = isOpened == 0;
                }
                if (!jsonBookObj.isNull("status")) {
                    bk.status = jsonBookObj.optString("status");
                }

                if (!jsonBookObj.isNull("from")) {
                    if (jsonBookObj.optString("from").toLowerCase().equals(PREMADE_FROM_JALLATOR)) {
                        bk.premadeFrom = WDPhotoBookManager.PremadeFrom.JALLATOR;
                    } else if (jsonBookObj.optString("from").toLowerCase().equals(PREMADE_FROM_INSTAGRAM)) {
                        bk.premadeFrom = WDPhotoBookManager.PremadeFrom.INSTAGRAM;
                    }
                }

                // Premade books are always marked as processed and printable, whatever the server
                // sent.
                bk.isIpsDone = true;
                bk.is_printable_ready = true;

                if (mBooks == null)
                {
                    mBooks = new ArrayList<WDPhotoBookManager.PhotoBookDescription>();
                }

                mBooks.add(bk);
                mBooks_Map.put(bk.uuid, bk);
            }

            // 缓存起来，下次初始化的时候使用
            if (needUpdateFlag) {
                // Stores the whole response, including the opened markers added above, under the
                // current account's key.
                LAST_PREMADE_BOOKS = "last_premade_books_"+Account.getEmail();
                PersistData.instance().putString(LAST_PREMADE_BOOKS, data.toString());
            }
            //修改标志
            for (int i=0;i<mBooks.size();i++)
            {
                // Only the first unopened book is checked: its source picks which close flag is
                // reset to false, and then the loop stops.
                WDPhotoBookManager.PhotoBookDescription bookDescription = mBooks.get(i);
                if (!bookDescription.isOpened)
                {
                    if (bookDescription.premadeFrom == WDPhotoBookManager.PremadeFrom.INSTAGRAM)
                    {
                        PersistData.instance().putBoolean("premade_books_selectphoto_hasclickclose_instagram",false);
                    }
                    else
                    {
                        PersistData.instance().putBoolean("premade_books_selectphoto_hasclickclose",false);
                    }
                    break;
                }
            }
            for (int i=0;i<mBooks.size();i++)
            {
                WDPhotoBookManager.PhotoBookDescription bookDescription = mBooks.get(i);
                // Any book whose status is normal, ignoring case, resets has_click_mybooks. Books
                // flagged above have status opened and don't count.
                if (!TextUtils.isEmpty(bookDescription.status) && bookDescription.status.equalsIgnoreCase("normal"))
                {
                    PersistData.instance().putBoolean("has_click_mybooks",false);
                    break;
                }
            }
            try {
                // Example: 2 jallator, 1 instagram and 1 of unknown source give counts 2, 1 and
                // a total of 4.
                int countJallaTor = 0;
                int countInstagram = 0;
                for (WDPhotoBookManager.PhotoBookDescription photoBookInfo : this.mBooks) {
                    if (photoBookInfo.premadeFrom == WDPhotoBookManager.PremadeFrom.JALLATOR) {
                        countJallaTor++;
                    } else if (photoBookInfo.premadeFrom == WDPhotoBookManager.PremadeFrom.INSTAGRAM) {
                        countInstagram++;
                    }
                }
                setJallaTorPremadeListCount(countJallaTor);
                setInstagramPremadeListCount(countInstagram);
                setJallaTorAndInstagramPremadeListCount(this.mBooks.size());
            }catch (Exception e)
            {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBooks;
    }

    /**
     * Rebuilds the list from the stored copy without rewriting it. This still resets the persisted
     * flags and recomputes the counts, but leaves the history count alone.
     */
    public void loadCachedPremadeBooks() {
        if(!Account.hasLogin())
            return;

        LAST_PREMADE_BOOKS = "last_premade_books_"+Account.getEmail();
        String json = PersistData.instance().getString(LAST_PREMADE_BOOKS, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject lastData = new JSONObject(json);
                onSuccessGetPremadeBook(lastData, false, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 解析校验时间字符串
    private long parseTime(String time) {
        // Starts from the current time, so a string that can't be parsed gives now in milliseconds
        // instead of an error.
        Date dt = new Date();
        // Parsed in the device's default time zone and locale with the pattern year-month-day
        // hour:minute:second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            dt = date;
            System.out.println(dt.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dt.getTime();
    }

    /**
     * 获取当前登录的用户的预创建書
     */
    public ArrayList<WDPhotoBookManager.PhotoBookDescription> getPremadeBookList() {
        return mBooks;
    }

    /**
     * 是否存在用户未浏览过的预创建書
     */
    public boolean hasNewPremadeBooks() {
        // A book counts as new when isOpened is false, that is when its is_new was non-zero and
        // its ID hasn't been flagged.
        if (mBooks != null && mBooks.size() > 0) {
            for (WDPhotoBookManager.PhotoBookDescription book : mBooks) {
                if (!book.isOpened)
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否存在预创建書：数量大于0
     */
    public boolean hasPremadeBooks() {
        if (mBooks != null && mBooks.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Looks the uuid up in mBooks_Map, so the answer reflects the list last built, whether from
     * the server or from the cache.
     */
    public boolean isPremadeBook(String bookID) {
        if (TextUtils.isEmpty(bookID)) {
            Log.e(TAG, "isPremadeBook--->bookID==null!");
            return false;
        }

        if (mBooks_Map == null) {
            Log.e(TAG, "isPremadeBook--->mBooks_Map==null!");
            return false;
        }

        return mBooks_Map.containsKey(bookID);
    }

    /**
     * Clears only memory; the cached JSON and the removed-book list in PersistData stay, so
     * loadCachedPremadeBooks can rebuild the list for the logged-in account.
     */
    public void clearAllDatas() {
        if (mBooks != null) {
            mBooks.clear();
        }
        if (mBooks_Map != null) {
            mBooks_Map.clear();
        }

        jallaTorPremadeCount = 0;
        instrgamPremadeCount = 0;
        jallaTorAndInstrgrmPremadeCount = 0;
        instrgamPremadeHistoryCount = 0;
    }
}
