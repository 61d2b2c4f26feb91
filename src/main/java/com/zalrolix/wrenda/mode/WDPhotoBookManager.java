/*
 * Keeps the app's photo books in step across three stores: an in-memory cache keyed by UUID, rows
 * in the photo book table (version, uuid, timestamps, a type code and a hide flag), and each
 * book's saved file. Creation and copy methods build a WDPhotoBook, cache it or make it current,
 * then insert a row. Lookups read rows from the table and resolve each UUID through getPhotoBook,
 * which loads from file on a cache miss and purges books that have no pages. The current book is
 * held in a field and mirrored to the persisted key last_book_id, so it can be reopened after the
 * field is cleared. A square and a rectangle temporary book can be held side by side until one is
 * chosen, and the class also broadcasts book edits locally and clears cached layout templates and
 * upload status.
 */
package com.zalrolix.wrenda.mode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WDPhotoBookManager {
    private  static  final  String TAG = WDPhotoBookManager.class.getSimpleName();

    /**
     * Books already loaded, keyed by UUID. getPhotoBook reads through it, and setCurrentPhotoBook,
     * addPhotoBookToCache and copyPhotoBookFromOrder add to it. deletePhotoBook and hidePhotoBook
     * evict entries, so a later lookup reloads from storage. setBookFilePathToUri works only on
     * the books held here.
     */
    private HashMap<String, WDPhotoBook> photobookCache = new HashMap<>();

    /**
     * Book being edited. It is set through setCurrentPhotoBook, which also stores its UUID under
     * last_book_id; getCurrentPhotoBook reloads it from that key when this field is null.
     */
    private WDPhotoBook currentPhotoBook;
    /**
     * Square and rectangle books made by createPhotoBook while the square-book promo is on, kept
     * so the user can switch shape. updateCurrentPhotoBook picks one and deleteTempPhotoBook
     * removes the other. Both are set to null when the promo is off at creation time.
     */
    private WDPhotoBook tempSquarePhotoBook;
    private WDPhotoBook tempRectanglePhotoBook;

    /**
     * Source of a premade book.
     */
    public enum PremadeFrom{
        JALLATOR,
        INSTAGRAM
    }

    /**
     * List entry for a stored book. allPhotoBooks fills only version, uuid, both timestamps and
     * name; every other field keeps the default shown here unless set by its caller.
     */
    public static class PhotoBookDescription {
        public String version;
        public String name;
        public String uuid;
        public String thumbnail;
        public boolean isIpsDone;
        public boolean is_printable_ready = false;
        public boolean is_album_ready = false;
        public long createTimeStamp;
        public long lastModifyTimeStamp;
        public int pages;
        public boolean deleteChecked = false;
        public boolean isOpened = false;
        public String orderid;
        public String status;
        public boolean canCancel = false;
        public boolean canEdit = false;
        public boolean canChangeAddress = false;
        public PremadeFrom premadeFrom = PremadeFrom.JALLATOR;
        public boolean isSquare = false;

    }

    // public constants
    public  static  final  String  BOOK_VERSION_TAG = "1.6";

    // private static instance
    private static class SingletonLoader {
        /**
         * Built on the first call to getInstance, when the JVM initialises this holder class.
         * Class initialisation runs once, so every caller shares one manager.
         */
        private static final WDPhotoBookManager INSTANCE = new WDPhotoBookManager();
    }

    public static WDPhotoBookManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    // private constructor to avoid initialization
    private WDPhotoBookManager () {

    }
    /**
     * Lists the visible books (hide = 0) whose type is 0 or 5, newest modification first. Columns
     * are read by position: 0 version, 1 uuid, 2 create time, 3 last modify time. Each UUID is
     * resolved with getPhotoBook; rows whose book cannot be loaded, or has no UI pages with blank
     * pages counted, are collected and their rows deleted once the cursor is closed. Returns null
     * only when the query gives no cursor. For example, three rows where one book file is missing
     * give a list of two and one row deleted.
     */
    public List<PhotoBookDescription> allPhotoBooks() {
        Cursor cursor = WDPhotoBookDBManager.getInstance().queryPhotoBook("hide = ? AND ( type = ? OR type = ? ) ", new String[] {"0", "0", "5"}, "last_modify_time DESC ");
        if (null != cursor) {
            List<PhotoBookDescription> list = new ArrayList<PhotoBookDescription>();
            ArrayList<String> invalidUUIDArray = new ArrayList<String>();

            try {
                while (true == cursor.moveToNext()) {
                    PhotoBookDescription desc = new PhotoBookDescription();
                    int i = 0;
                    desc.version = cursor.getString(i++);
                    desc.uuid = cursor.getString(i++);
                    desc.createTimeStamp = cursor.getLong(i++);
                    desc.lastModifyTimeStamp = cursor.getLong(i++);

                    // getPhotoBook may itself delete the row and file of a book that fails to
                    // load, so the later delete for that UUID repeats one already done.
                    WDPhotoBook photoBook = getPhotoBook(desc.uuid);
                    if(photoBook == null){
                        invalidUUIDArray.add(desc.uuid);
                        continue;
                    }

                    if (photoBook.getAllUIPageCountWithBlankPage() > 0) {
                        desc.name = photoBook.getName();
                        list.add(desc);
                    } else{
                        invalidUUIDArray.add(desc.uuid);
                    }
                }
            } catch (Exception e) {
                // An error part way through ends the scan. Rows already collected as invalid are
                // still deleted below, and the books listed so far are returned.
                TrackRepository.getInstance().trackException(e, "WDPhotoBookManager_allPhotoBooks",null);
                e.printStackTrace();
            } finally {
                cursor.close();
            }

            // Deletion runs after the cursor is closed, so the table is not changed while it is
            // being read.
            for (String uuid : invalidUUIDArray) {
                WDPhotoBookDBManager.getInstance().deletePhotoBook(uuid);
            }


            return list;
        } else {
            return null;
        }
    }

    /**
     * Deletes every book whose row is hidden or whose type is neither 0 nor 4. For example, a
     * visible type-3 temporary book and a hidden type-0 book are both deleted, while a visible
     * type-4 book stays. UUIDs are gathered in a first loop and deleted in a second, so the cursor
     * walk is kept apart from the deletions.
     */
    public List<PhotoBookDescription> deleteAllUselessPhotoBooks() {
        List<PhotoBookDescription> list = null;
        Cursor cursor = WDPhotoBookDBManager.getInstance().queryPhotoBook("hide <> ? OR ( type <> ? AND type <> ? ) ", new String[] {"0", "0", "4"}, null);
        if (null != cursor) {
            try {
                ArrayList<String> uuids = new ArrayList<String>();
                while (true == cursor.moveToNext()) {
                    // Column 1 is the uuid, in the same column order allPhotoBooks reads.
                    String uuid = cursor.getString(1);
                    uuids.add(uuid);
                }

                for (String uuid : uuids) {
                    deletePhotoBook(uuid);
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Deletes every type-4 row, the type written by addSelfServiceBook, whether hidden or not.
     * Each book's cache entry and saved file go with it.
     */
    public void deleteSelfServicePhotoBooks() {
        Cursor cursor = WDPhotoBookDBManager.getInstance().queryPhotoBook("type = ?", new String[] {"4"}, null);
        if (null != cursor) {
            try {
                ArrayList<String> uuids = new ArrayList<String>();
                while (true == cursor.moveToNext()) {
                    String uuid = cursor.getString(1);
                    uuids.add(uuid);
                }

                for (String uuid : uuids) {
                    deletePhotoBook(uuid);
                }
            } finally {
                cursor.close();
            }
        }

        return;
    }

    /**
     * Deletes only what allPhotoBooks lists, that is visible type-0 and type-5 books. A failure on
     * one book is logged and the loop moves on to the next.
     */
    public void deleteAllPhotoBooks() {
        List<PhotoBookDescription> list = allPhotoBooks();
        for(PhotoBookDescription desc : list) {
            if(desc == null) continue;
            try{
                if(desc.uuid != null) {
                    deletePhotoBook(desc.uuid);
                }
            }catch(Exception e) {
                MyLog.error(e.toString());
            }
        }
    }

    /**
     * Returns the most recently modified visible type-3 book, the type createPhotoBook writes.
     * Returns null when there is no such row or the book cannot be loaded.
     */
    public WDPhotoBook getTemporaryPhotoBook() {
        WDPhotoBook photoBook = null;
        Cursor cursor = WDPhotoBookDBManager.getInstance().queryPhotoBook("hide = ? AND type = ? ", new String[]{"0", "3"}, "last_modify_time DESC ");
        if (null != cursor) {
            try {
                if (true == cursor.moveToNext()) {
                    int i = 0;
                    String version = cursor.getString(i++);
                    String uuid = cursor.getString(i++);
                    photoBook = getPhotoBook(uuid);
                }
            } finally {
                cursor.close();
            }
        }
        return photoBook;
    }

    /**
     * Loads every type-4 book, hidden or visible, newest first, and skips UUIDs that getPhotoBook
     * cannot resolve.
     */
    public ArrayList<WDPhotoBook> getAllSelfServiceBooks() {;
        Cursor cursor = WDPhotoBookDBManager.getInstance().queryPhotoBook("type = ? ", new String[] {"4"}, "last_modify_time DESC ");
        ArrayList<WDPhotoBook> list = new ArrayList<WDPhotoBook>();
        if (null != cursor) {
            try {
                while (true == cursor.moveToNext()) {
                    int i = 0;
                    String version = cursor.getString(i++);
                    String uuid = cursor.getString(i++);
                    WDPhotoBook photoBook = getPhotoBook(uuid);
                    if(photoBook != null) {
                        list.add(photoBook);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Works like getAllSelfServiceBooks but filters on the hide flag: true selects hide = 1 and
     * false selects hide = 0. The result of getPhotoBook is added as it comes back.
     */
    public ArrayList<WDPhotoBook> getSelfServiceBooks(boolean hide) {
        Cursor cursor = WDPhotoBookDBManager.getInstance().queryPhotoBook("hide = ? AND type = ? ", new String[] {hide ? "1" : "0", "4"}, "last_modify_time DESC ");
        ArrayList<WDPhotoBook> list = new ArrayList<WDPhotoBook>();
        if (null != cursor) {
            try {
                while (true == cursor.moveToNext()) {
                    int i = 0;
                    String version = cursor.getString(i++);
                    String uuid = cursor.getString(i++);
                    list.add(getPhotoBook(uuid));
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Starts a new blank book, makes it current and records it as type 3, so it stays out of
     * allPhotoBooks until setPhotoBookTemporary marks it type 0. With the square-book promo on,
     * the book is kept as the temporary square or rectangle book, so creating one of each leaves
     * two type-3 rows for updateCurrentPhotoBook to choose between. With the promo off, both
     * temporaries are cleared.
     */
    public WDPhotoBook createPhotoBook(boolean squareBook) {
        WDPhotoBook photoBook = null;

        photoBook = new WDPhotoBook(BOOK_VERSION_TAG, squareBook);
        // The book must be made current before the insert, because the row below reads the UUID
        // from currentPhotoBook rather than from the local variable.
        setCurrentPhotoBook(photoBook);
        photoBook.setBookLocale();

        // mark the photoBook into DB as temporary book
        ContentValues newValues = new ContentValues();
        newValues.put("version", BOOK_VERSION_TAG);
        newValues.put("uuid", currentPhotoBook.getUUID());
        newValues.put("create_time", new Date().getTime());
        newValues.put("last_modify_time", new Date().getTime());
        newValues.put("type", 3);
        WDPhotoBookDBManager.getInstance().insertPhotoBook(newValues);

        if (PromoOverlayController.getInstance().isSquareBookOn()) {
            if (squareBook) {
                tempSquarePhotoBook = photoBook;
            } else {
                tempRectanglePhotoBook = photoBook;
            }
        }else{
            tempSquarePhotoBook = null;
            tempRectanglePhotoBook = null;
        }

        return currentPhotoBook;
    }

    /**
     * Builds a book from a theme, photos and template JSON, makes it current and records it
     * directly as type 0. It therefore appears in allPhotoBooks at once, without a temporary
     * stage.
     */
    public WDPhotoBook createSocialPhotoBook(String themeId, List<Photo> photoArray,JSONObject templatesArray,Photo v,Photo hr){
        currentPhotoBook = new WDPhotoBook(themeId, photoArray, templatesArray,v,hr);
        setCurrentPhotoBook(currentPhotoBook);
        currentPhotoBook.setBookLocale();
        // mark the photoBook into DB as normal book
        ContentValues newValues = new ContentValues();
        newValues.put("version", BOOK_VERSION_TAG);
        newValues.put("uuid", currentPhotoBook.getUUID());
        newValues.put("create_time", new Date().getTime());
        newValues.put("last_modify_time", new Date().getTime());
        newValues.put("type", 0);
        WDPhotoBookDBManager.getInstance().insertPhotoBook(newValues);

        return currentPhotoBook;
    }

    /**
     * Loads a book from server JSON, makes it current and inserts a type-0 row. The hide flag is 1
     * for a reorder; otherwise it is 0 only when the book's locale matches the one SelfServiceUtil
     * compares against. Returns false when the insert reports no row and true otherwise; the book
     * stays current either way.
     */
    public boolean addReorderPhotoBook(JSONObject bookObject, boolean reorder, boolean loadThumnail, WDPhotoBook.IOnlineBookLoadListener listener) {
        WDPhotoBook onlineBook = WDPhotoBook.loadWithOnlineJSON(bookObject, reorder, loadThumnail, listener);
        setCurrentPhotoBook(onlineBook);

        // mark the photoBook into DB as normal book
        if(!reorder) {
            onlineBook.setReorderBook(true);
        }
        ContentValues newValues = new ContentValues();
        newValues.put("version", currentPhotoBook.getVersion());
        newValues.put("uuid", currentPhotoBook.getUUID());
        newValues.put("create_time", new Date().getTime());
        newValues.put("last_modify_time", new Date().getTime());
        newValues.put("type", 0);

        Integer hide = 1;

        //when is reorder, always hide
        if(reorder) {
            hide = 1;
        }else {
            if(SelfServiceUtil.getInstance().equalsBookLocale(currentPhotoBook.getBookLocale())){
                hide = 0;
            }
            else{
                hide = 1;
            }
        }

        newValues.put("hide", hide);
        long row = WDPhotoBookDBManager.getInstance().insertPhotoBook(newValues);
        if(row <= 0) return false;

        return true;
    }

    /**
     * Loads a self-service book from server JSON for the given print book id, flags it as
     * self-service and inserts a type-4 row. The row is visible only when the book's locale
     * matches. Unlike addReorderPhotoBook, it does not make the book current or check the insert
     * result.
     */
    public WDPhotoBook addSelfServiceBook(JSONObject bookObject, String printBookId, WDPhotoBook.IOnlineBookLoadListener listener) {
        WDPhotoBook onlineBook = WDPhotoBook.loadWithOnlineJSONSelf(printBookId, bookObject, listener);
        onlineBook.setkBookIsSelfService(true);

        ContentValues newValues = new ContentValues();
        newValues.put("version", onlineBook.getVersion());
        newValues.put("uuid", onlineBook.getUUID());
        newValues.put("create_time", new Date().getTime());
        newValues.put("last_modify_time", new Date().getTime());
        newValues.put("type", 4);

        Integer hide = (SelfServiceUtil.getInstance().equalsBookLocale(onlineBook.getBookLocale())) ? 0 : 1;
        newValues.put("hide", hide);
        WDPhotoBookDBManager.getInstance().insertPhotoBook(newValues);

        return onlineBook;
    }

    /**
     * Duplicates a stored book under the copy's own UUID, with its created time reset. It inserts
     * a row of the same kind as the original: type 4 for a self-service book, type 0 otherwise. A
     * CREATED status is then posted for the copy with the cart's guid. Returns null when the
     * original cannot be loaded.
     */
    public WDPhotoBook copyPhotoBook(String photoBookUUID) {
        WDPhotoBook photoBook = null;
        WDPhotoBook originPhotoBook = getPhotoBook(photoBookUUID);
        if (null == originPhotoBook) return null;

        photoBook = originPhotoBook.copy();
        photoBook.setBookCreatedTimeAsCurrent();

        ContentValues newValues = new ContentValues();
        newValues.put("version", photoBook.getVersion());
        newValues.put("uuid", photoBook.getUUID());
        newValues.put("create_time", new Date().getTime());
        newValues.put("last_modify_time", new Date().getTime());
        if (originPhotoBook.isSelfServiceBook()) {
            newValues.put("type", 4);
        } else {
            newValues.put("type", 0);
        }
        WDPhotoBookDBManager.getInstance().insertPhotoBook(newValues);

        postTrackStatus("CREATED", PBCart.getInstance().getGuid(), photoBook.getUUID());

        return photoBook;
    }


    /**
     * Copies a book for a new order through doCopyOrder, caches the copy and records it as type 2.
     * allPhotoBooks does not list that type, and deleteAllUselessPhotoBooks removes it. Returns
     * null when the source cannot be loaded.
     */
    public WDPhotoBook copyPhotoBookFromOrder(String fyrBookId, boolean reCreatePhotoBookFromFyr) {
        WDPhotoBook photoBook = null;
        WDPhotoBook originPhotoBook = getPhotoBook(fyrBookId);
        if (null == originPhotoBook) return null;

        photoBook = originPhotoBook.doCopyOrder(reCreatePhotoBookFromFyr);
        photoBook.setBookCreatedTimeAsCurrent();
        // Cached here so getPhotoBook finds the copy without reading it back from storage.
        photobookCache.put(photoBook.getUUID(), photoBook);

        ContentValues newValues = new ContentValues();
        newValues.put("version", photoBook.getVersion());
        newValues.put("uuid", photoBook.getUUID());
        newValues.put("create_time", new Date().getTime());
        newValues.put("last_modify_time", new Date().getTime());
        newValues.put("type", 2);
        WDPhotoBookDBManager.getInstance().insertPhotoBook(newValues);

        return photoBook;
    }

    public void deletePhotoBook(PhotoBookDescription photoBookDesc) {
        deletePhotoBook(photoBookDesc.uuid);
    }

    /**
     * Deletes the current book, then the temporary book of the other shape. currentPhotoBook
     * itself is not reassigned here, so it still refers to the deleted book until it is set again.
     */
    public void deleteCurrentPhotoBook() {
        if (currentPhotoBook != null) {
            deletePhotoBook(currentPhotoBook.getUUID());
        }

        deleteTempPhotoBook();
    }

    /**
     * Deletes the temporary book whose shape differs from the current book. A square current book
     * drops tempRectanglePhotoBook; any other current book drops tempSquarePhotoBook. Nothing
     * happens when there is no current book or that temporary is already null.
     */
    public void deleteTempPhotoBook() {
        if (currentPhotoBook != null) {
            if (currentPhotoBook.isSquare()) {
                if (tempRectanglePhotoBook != null) {
                    deletePhotoBook(tempRectanglePhotoBook.getUUID());
                    tempRectanglePhotoBook = null;
                }
            } else {
                if (tempSquarePhotoBook != null) {
                    deletePhotoBook(tempSquarePhotoBook.getUUID());
                    tempSquarePhotoBook = null;
                }
            }
        }
    }

    /**
     * Removes a book from all three stores: the cache, its database row, and the saved file in
     * app-private storage named by getPhotoBookFileName. last_book_id is cleared when it names
     * this book, so getCurrentPhotoBook will not try to reopen it.
     */
    public void deletePhotoBook(String uuid) {
        photobookCache.remove(uuid);

        WDPhotoBookDBManager.getInstance().deletePhotoBook(uuid);

        Context context = PurpleRainApp.getLastInstance();
        String photoBookFile = WDPhotoBook.getPhotoBookFileName(uuid);
        context.deleteFile(photoBookFile);

        String lastBookId = PersistData.instance().getString("last_book_id", null);
        if (null != uuid   &&  null != lastBookId  &&  uuid.equals(lastBookId)) {
            PersistData.instance().remove("last_book_id");
        }
    }

    /**
     * Sets hide = 1, which drops the book out of allPhotoBooks and the visible self-service list,
     * and evicts it from the cache. The saved file is kept. Returns true when the update reports
     * at least one row.
     */
    public boolean hidePhotoBook(String uuid) {
        photobookCache.remove(uuid);

        boolean success = false;
        ContentValues newValues = new ContentValues();
        newValues.put("hide", 1);
        long row = WDPhotoBookDBManager.getInstance().updatePhotoBook(uuid, newValues);
        if (row > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Sets hide = 0 and leaves the cache as it is. Returns true when at least one row was updated.
     */
    public boolean showPhotoBook(String uuid) {
        boolean success = false;
        ContentValues newValues = new ContentValues();
        newValues.put("hide", 0);
        long row = WDPhotoBookDBManager.getInstance().updatePhotoBook(uuid, newValues);
        if (row > 0) {
            success = true;
        }
        return success;
    }

    public boolean hidePhotoBook(WDPhotoBook book){
        if(book == null) return false;
        return hidePhotoBook(book.getUUID());
    }

    /**
     * Changes a book's row type to 3 (temporary) or 0 and resets its created time. If a current
     * book exists, a CREATED status is posted for it first, on both paths; that book need not be
     * photoBook.
     */
    public boolean setPhotoBookTemporary(WDPhotoBook photoBook, boolean temporary) {
        if (currentPhotoBook != null) {
            // track the CREATED status
            getInstance().postTrackStatusForCurrentBook("CREATED");
        }

        boolean success = false;
        ContentValues newValues = new ContentValues();
        newValues.put("type", temporary ? 3 : 0);
        photoBook.setBookCreatedTimeAsCurrent();
        long row = WDPhotoBookDBManager.getInstance().updatePhotoBook(photoBook.getUUID(), newValues);

        if (row > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Clears only the field. last_book_id still holds the book's UUID, so the next
     * getCurrentPhotoBook reloads that book.
     */
    public void closeCurrentPhotoBook () {
        Log.d(TAG,"photo book closed");
        setCurrentPhotoBook(null);
    }

    /**
     * Renames a book, marks the name as set by hand and saves it. The result is true in every
     * case.
     */
    public boolean updatePhotoBookName(String uuid, String name) {
        WDPhotoBook selectedPhotoBook = getPhotoBook(uuid);
        selectedPhotoBook.setName(name);
        selectedPhotoBook.setManualRenamed(true);
        selectedPhotoBook.save();
        return true;
    }

    /**
     * Returns the cached book when it has at least one page; otherwise it loads the book from
     * storage by UUID and caches it. A book that still cannot be loaded, or has no pages, is
     * deleted from the cache, the table and its file, and removed from the cart. A loaded book
     * with no pages is still returned after that deletion. Because of this, listing methods that
     * call it also drop broken entries.
     */
    public WDPhotoBook getPhotoBook(String uuid) {
        WDPhotoBook photoBook;
        photoBook = photobookCache.get(uuid);
        if (photoBook  == null  ||  photoBook.getAllPages() == null  ||  photoBook.getAllPages().size() <= 0) {
            photoBook = WDPhotoBook.loadWithUUID(uuid);
            if (photoBook != null) {
                photobookCache.put(uuid, photoBook);
            }
            // remove the invalid book id, also from the PB cart
            if(photoBook == null  ||  photoBook.getAllPages() == null  ||  photoBook.getAllPages().size() <= 0){
                deletePhotoBook(uuid);
                PBCart.getInstance().deletePhotoBook(uuid);
            }
        }
        return photoBook;
    }

    /**
     * Looks the book up with getPhotoBook and makes the result current; a null result clears the
     * current book.
     */
    public WDPhotoBook loadCurrentPhotoBook(String uuid) {
        WDPhotoBook photoBook = getPhotoBook(uuid);

        setCurrentPhotoBook(photoBook);

        return currentPhotoBook;
    }

    /**
     * Lazily restores the current book from the UUID saved under last_book_id. If that book cannot
     * be loaded, getPhotoBook deletes it, which also removes the key, so later calls do not repeat
     * the lookup.
     */
    public WDPhotoBook getCurrentPhotoBook() {
        if (currentPhotoBook == null) {
            String uuid = PersistData.instance().getString("last_book_id", null);
            if (!TextUtils.isEmpty(uuid)) {
                currentPhotoBook = loadCurrentPhotoBook(uuid);
            }
        }
        return currentPhotoBook;
    }

    /** returns true if the user has imported a local photo into the current photobook
     */
    public boolean hasFilePhoto() {
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photobook != null) {
            // Only photo items in use are checked, and the first local path found ends the scan.
            List<WDPhotoItem> list = photobook.getAllUsedPhotoItems();
            for (WDPhotoItem item : list) {
                if (FileUtil.isLocalPath(item.getPhotoId())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rewrites file-path photo ids in every cached book to media-store URIs. Each matching item
     * gets the same converted value in uri, photoid, preview and thumbnail, and is saved. The book
     * is then saved whether or not any of its items changed, and books not in the cache are not
     * touched.
     */
    public void setBookFilePathToUri() {
        Iterator<Map.Entry<String, WDPhotoBook>> entries = photobookCache.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, WDPhotoBook> entry = entries.next();
            WDPhotoBook book = entry.getValue();
            ArrayList<WDPage> pages = book.getAllPages();
            for (int i=0; i<pages.size(); i++) {
                WDPage page = pages.get(i);
                List<WDPhotoItem>  wdPhotoItemList = page.getAllPhotoItems();
                for (int j=0; wdPhotoItemList!=null && j<wdPhotoItemList.size(); j++) {
                    WDPhotoItem wdPhotoItem = wdPhotoItemList.get(j);
                    if (wdPhotoItem != null && FileUtil.isFilePath(wdPhotoItem.getPhotoId())) {
                        // Update path to uri
                        String photoNewUri = FileUtil.convertFilePathToMediaStoreUri(FileUtil.convertFilePathToUri(wdPhotoItem.getPhotoId()));
                        wdPhotoItem.uri = photoNewUri;
                        wdPhotoItem.photoid = photoNewUri;
                        wdPhotoItem.preview = photoNewUri;
                        wdPhotoItem.thumbnail = photoNewUri;
                        wdPhotoItem.saveToFile();
                    }
                }
            }
            book.save();
        }
    }

    /**
     * Sets the current book and keeps the other stores in step. A non-null book is handed to
     * UndoRedoManager, cached, and its UUID saved as last_book_id. Passing null clears the field
     * but leaves the saved key in place.
     */
    public void setCurrentPhotoBook(WDPhotoBook book){
        if(book != null) {
            //every time we set a new book, let UndoRedoManager know this change
            UndoRedoManager.INSTANCE.updateBook(book);
            photobookCache.put(book.getUUID(), book);
        }

        currentPhotoBook = book;
        if(currentPhotoBook != null){
            PersistData.instance().putString("last_book_id", currentPhotoBook.getUUID());
        }
    }
    public void addPhotoBookToCache(WDPhotoBook book) {
        if (book != null) {
            photobookCache.put(book.getUUID(), book);
        }
    }

    /**
     * Once both temporaries exist, promotes the chosen shape to type 0 and keeps the other at type
     * 3. It then flags the chosen book as having a style chosen and makes it current. If either
     * temporary is missing, nothing changes. Each setPhotoBookTemporary call posts CREATED for
     * whichever book is current at that moment.
     */
    public void updateCurrentPhotoBook(boolean square) {
        if (tempSquarePhotoBook != null && tempRectanglePhotoBook != null) {
            if (square) {
                setPhotoBookTemporary(tempSquarePhotoBook, false);
                setPhotoBookTemporary(tempRectanglePhotoBook, true);
                tempSquarePhotoBook.setBookHasChooseStyle(true);
                setCurrentPhotoBook(tempSquarePhotoBook);
            } else {
                setPhotoBookTemporary(tempSquarePhotoBook, true);
                setPhotoBookTemporary(tempRectanglePhotoBook, false);
                tempRectanglePhotoBook.setBookHasChooseStyle(true);
                setCurrentPhotoBook(tempRectanglePhotoBook);
            }
        }
    }

    public WDPhotoBook getTempSquarePhotoBook(){
        return tempSquarePhotoBook;
    }

    public WDPhotoBook getTempRectanglePhotoBook(){
        return tempRectanglePhotoBook;
    }

    /**
     * Posts a status for the current book with the cart guid. Nothing is sent when there is no
     * current book.
     */
    public void postTrackStatusForCurrentBook(String status) {
        if (currentPhotoBook != null) {
            postTrackStatus(status, PBCart.getInstance().getGuid(), currentPhotoBook.getUUID());
        }
    }

    /**
     * Sends the status asynchronously, and both outcomes are only logged. An exception thrown
     * while starting the request is printed and swallowed, so tracking does not interrupt the
     * caller.
     */
    public void postTrackStatus(String status, String guid, String bookId) {
        try {
            PhotoBookAPI.getsInstance().trackStatus(guid, bookId, status, new PhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.d("OPEN_PHOTO_BOOK", "SUCCESS");
                }

                @Override
                public void onFailed(JSONObject object) {
                    Log.d("OPEN_PHOTO_BOOK", "FAILED");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the version of the book the page belongs to, then falls back to the current book,
     * then to null. getCurrentPhotoBook runs first in any case, so this call may load the last
     * book from storage.
     */
    public static String getBookVersion(WDPage page) {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (page != null && page.getParent() != null) {
            return page.getParent().getVersion();
        } else if (photoBook != null) {
            return photoBook.getVersion();
        }
        return null;
    }

    public static String getBookVersion() {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null) {
            return photoBook.getVersion();
        }
        return null;
    }

    /** callbacks for the check of photos edited outside the app **/
    public interface IPhotoEditedOutsideListener{
        void onReview(WDPhotoBook photoBook);
        void onCheckout();
    }



    /**
     * Broadcasts a book_has_edited event for the current book, only when the user is logged in. A
     * book with a premade id goes through broadcastPremadeBookEdited, which may skip the send. Any
     * other book is announced by its UUID alone.
     */
    public void broadcastBookEdited(){
        if (Account.hasLogin() == false) {
            return;
        }

        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if(photoBook == null){
            Log.e(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, photoBook==null!");
            return;
        }

        String bookId = photoBook.getUUID();
        String premadeBookId = "";
        if(!TextUtils.isEmpty(photoBook.getPremadeBookID())) {
            premadeBookId = photoBook.getPremadeBookID();
            Log.d(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, premade! " + premadeBookId);
            broadcastPremadeBookEdited(photoBook.getUUID(), premadeBookId);
        }else{
            Log.d(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, normal! " + bookId);
            broadcastBookEdited(bookId);
        }
    }
    /**
     * The book_has_edited_id extra carries the UUID. Receivers are added with
     * registerRecieverOfBookEdited.
     */
    private void broadcastBookEdited(String bookId) {
        Intent intent = new Intent();
        intent.setAction("book_has_edited");
        intent.putExtra("book_has_edited_id", bookId);
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
    }
    /**
     * Sends the event with both the book UUID and the premade id. It skips the send when the
     * premade id is empty or already appears in the string stored under PREMADE_BOOKS_REMOVED.
     * That test is a substring match on the stored string: if the string contains abc12, a premade
     * id of abc12 is skipped.
     */
    private void broadcastPremadeBookEdited(String bookId, String premadeBookId){
        if(TextUtils.isEmpty(premadeBookId)) {
            Log.e(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, premadebookID==null!");
            return;
        }

        String previouslyRemoved = PersistData.instance().getString(PremadeBooksHelper.PREMADE_BOOKS_REMOVED, "");
        if (!TextUtils.isEmpty(previouslyRemoved) && previouslyRemoved.contains(premadeBookId)) {
            Log.d(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, already process the notification of this book!");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("book_has_edited");
        intent.putExtra("book_has_edited_id", bookId);
        intent.putExtra("premade_book_has_edited_id", premadeBookId);
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
    }

    /**
     * Normal and premade events share this one action. Receivers can tell them apart by the
     * premade_book_has_edited_id extra, which only premade events carry.
     */
    public void registerRecieverOfBookEdited(BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).registerReceiver(receiver, new IntentFilter("book_has_edited"));
    }
    public void unregisterRecieverOfBookEdited(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).unregisterReceiver(receiver);
    }

    /**
     * Scans the pages of every book in the cart, stopping at the first page edited outside the
     * app. When checkCurrentBookOnly is true, it also scans the current book's pages. The
     * listener, when one is given, then receives onCheckout.
     */
    public void showPhotoEditedOutsideWarning(Activity activity, boolean checkCurrentBookOnly, IPhotoEditedOutsideListener listener) {
        boolean editedOutsideDetected = false;
        // for normal book
        List<String> normalBookArray = PBCart.getInstance().getBookIds();
        for (String item : normalBookArray) {
            WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(item);
            if (book != null) {
                for (WDPage page : book.getAllPages()) {
                    if (page.isPhotoEditedOutside()) {
                        editedOutsideDetected = true;
                        break;
                    }
                }
            }

            if (editedOutsideDetected) {
                break;
            }
        }

        //for current book
        if (checkCurrentBookOnly) {
            WDPhotoBook photoBook = getInstance().getCurrentPhotoBook();
            if (photoBook != null) {
                for (WDPage page : photoBook.getAllPages()) {
                    if (page.isPhotoEditedOutside()) {
                        editedOutsideDetected = true;
                        break;
                    }
                }
            }
        }

        if(listener != null) {
            listener.onCheckout();
        }
    }

    /**
     * Runs WDPhotoBook.checkIfLayoutsDeleted on each book from allPhotoBooks and gathers the
     * results. first holds each book with at least one flagged page, once per book; second holds
     * all flagged pages in scan order. Both lists are empty when nothing is flagged or
     * allPhotoBooks returns null.
     */
    public static Pair<ArrayList<WDPhotoBook>, ArrayList<WDPage>> checkIfLayoutsDeleted(boolean checkCurrentBookOnly) {
        ArrayList<WDPhotoBook> photoBookArray = new ArrayList<>();
        ArrayList<WDPage> pageArray = new ArrayList<>();

        List<WDPhotoBookManager.PhotoBookDescription> photoBookArrayForCheck = WDPhotoBookManager.getInstance().allPhotoBooks();
        if (photoBookArrayForCheck != null && !photoBookArrayForCheck.isEmpty()) {
            for (WDPhotoBookManager.PhotoBookDescription item : photoBookArrayForCheck) {
                WDPhotoBook tempPhotoBook = WDPhotoBookManager.getInstance().getPhotoBook(item.uuid);
                if (tempPhotoBook != null) {
                    ArrayList<WDPage> tempPageArray = tempPhotoBook.checkIfLayoutsDeleted(checkCurrentBookOnly);
                    if (tempPageArray != null && !tempPageArray.isEmpty()) {
                        pageArray.addAll(tempPageArray);
                        photoBookArray.add(tempPhotoBook);
                    }
                }
            }
        }

        return new Pair<>(photoBookArray, pageArray);
    }

    /**
     * Checks all visible books, or only the current one when checkCurrentBookOnly is true. When
     * any page is flagged, it shows the layout-deleted dialog on FBYActivity's context. Returns
     * true exactly when the dialog was shown, so current-only mode with no current book returns
     * false.
     */
    public static boolean haveDeletedLayout(WDPhotoBook.PageChangedListener listener, boolean checkCurrentBookOnly) {
        boolean layoutDeleted = false;

        ArrayList<WDPhotoBook> photoBookArray = null;
        ArrayList<WDPage> pageArray = null;
        if (!checkCurrentBookOnly) {
            Pair<ArrayList<WDPhotoBook>, ArrayList<WDPage>> tempArrayForCheck = checkIfLayoutsDeleted(checkCurrentBookOnly);
            photoBookArray = tempArrayForCheck.first;
            pageArray = tempArrayForCheck.second;
        } else {
            WDPhotoBook photoBook = getInstance().getCurrentPhotoBook();
            if (photoBook != null) {
                pageArray = photoBook.checkIfLayoutsDeleted(checkCurrentBookOnly);
                photoBookArray = new ArrayList<>();
                photoBookArray.add(photoBook);
            }
        }

        if (pageArray != null && !pageArray.isEmpty()) {
            layoutDeleted = true;
            WDPhotoBook.showLayoutDeletedDialog(FBYActivity.getContext(), photoBookArray, pageArray, listener, checkCurrentBookOnly);
        }

        return layoutDeleted;
    }

    /**
     * Clears every local copy of layout templates, then restores the template database from
     * assets. Three stores are cleared in turn: files with the layouttemplateThumbnail_ prefix in
     * app-private storage, the template cache folder's files and then the folder, and template.db.
     * template_lib_version is then set to "0" when clearAll is true, or to the base library
     * version otherwise. restoreLocalDBFromAssets then runs with the same flag.
     */
    public static void clearTemplates(boolean clearAll) {
        // delete cached layout template thumbnails
        String[] list = PurpleRainApp.getLastInstance().fileList();
        for (int i=0; i<list.length; i++) {
            String fileName = list[i];
            if (fileName.startsWith("layouttemplateThumbnail_")) {
                PurpleRainApp.getLastInstance().deleteFile( fileName );
            }
        }

        String templateCachePath = WDLayoutTemplateManager.getLayoutTemplateCachePath();
        File file=new File(templateCachePath);
        if(file.exists()){
            String[] tempList=file.list();
            for (int i=0; i<tempList.length; i++) {
                // Each entry path is built by appending the name to templateCachePath, so that
                // path has to end with a separator.
                File temp=new File(templateCachePath + tempList[i]);
                if (temp.exists()) {
                    temp.delete();
                }
            }
            file.delete();
        }


        // A failed delete of template.db is ignored, so the version reset and the restore below
        // still run.
        try {
            File templateFile = PurpleRainApp.getLastInstance().getDatabasePath("template.db");
            templateFile.delete();
        } catch (Exception e) {
        }


        if (clearAll) {
            PersistData.instance().putString("template_lib_version", "0");

        } else {
            String baseTemplateLibVersion = WDLayoutTemplateManager.getBaseTemplateLibVersion();
            PersistData.instance().putString("template_lib_version", baseTemplateLibVersion);
        }

        WDLayoutTemplateManager.getInstance().restoreLocalDBFromAssets(clearAll);
    }

    /**
     * Clears per-item upload status in each visible book, then resets both upload controllers.
     * Errors while walking the books are logged and do not stop the controller reset.
     */
    public static void clearPhotoItemUploadStatus() {
        try{
            List<PhotoBookDescription> photoBookArray = getInstance().allPhotoBooks();
            for (PhotoBookDescription description : photoBookArray) {
                String uuid = description.uuid;
                WDPhotoBook photoBook = getInstance().getPhotoBook(uuid);
                if (photoBook != null) {
                    photoBook.clearItemUploadStatus(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            MyLog.error(e.toString());
        }

        // reset uploaded status in upload controller
        FBYUploadController.sharedController().RestFBYUploadController();
        FBYSelfServiceUploadController.sharedController().RestFBYUploadController();
    }
}
