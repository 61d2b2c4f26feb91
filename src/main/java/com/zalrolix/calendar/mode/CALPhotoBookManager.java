/*
 * Keeps track of the app's photo books as a single shared instance. Each book has a database row
 * (uuid, version, timestamps, a type code, a hide flag and an in-cart flag), a saved file and a
 * cover snapshot, and loaded books are cached in memory by uuid. Finders query rows through
 * CALPhotoBookDBManager and then resolve each uuid with getPhotoBook, which reloads stale cache
 * entries and deletes books that have no pages. The current book is shared state:
 * setCurrentPhotoBook caches it, hands it to the undo/redo manager and saves its uuid as
 * "last_book_id", which deletePhotoBook clears again. The class also sends local "book edited"
 * broadcasts, checks books for deleted layouts and resets the layout template cache.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALSelfServiceUtil;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.utilities.networking.CALUploadController;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * This is the object managing the PhotoBooks in the application.
 */
public class CALPhotoBookManager
{
    /** Interface of callback for the photo books editing outside warning dialog checking out status*/
	public interface IPhotoEditedOutsideListener {
		void onReview(CALPhotoBook photoBook);

		/**
		 * Called directly by showPhotoEditedOutsideWarning; onReview is not called anywhere in
		 * this class.
		 */
		void onCheckout();
	}

    /** the premade book type "JALLATOR" or "INSTAGRAM"*/
    public enum PremadeFrom {
        JALLATOR,
        INSTAGRAM,
    }

	/**
	 * Written as the row's version by createPhotoBook and createSocialPhotoBook, even when the
	 * social book object was built with a different version.
	 */
	public static final String BOOK_VERSION_TAG = "1.6";
	private static final String TAG = "CALPhotoBookManager";

	/**
	 * Stored and returned by isAddAnother/setAddAnother only; nothing else in this class reads it.
	 */
	private boolean isAddAnother = false;

	/**
	 * Set by createPhotoBook only while the square-book promo is on, so a square and a rectangle
	 * draft can exist side by side until updateCurrentPhotoBook keeps one and deletes the other.
	 */
	private CALPhotoBook tempSquarePhotoBook;
	private CALPhotoBook tempRectanglePhotoBook;

	private CALPhotoBook currentPhotoBook;
	/**
	 * Maps uuid to loaded book. Entries are added by setCurrentPhotoBook, addPhotoBookToCache,
	 * getPhotoBook and copyPhotoBookFromOrder, and removed by deletePhotoBook and hidePhotoBook.
	 */
	private HashMap<String, CALPhotoBook> photobookCache = new HashMap<String, CALPhotoBook>();

	private CALPhotoBookManager()
	{
	}

	public static CALPhotoBookManager getInstance()
	{
		return SingletonLoader.INSTANCE;
	}

	/**
	 * @return a list of PhotoBookDescriptions
	 */
	public List<PhotoBookDescription> allPhotoBooks()
	{
		// Selects visible rows of type 0 or 5, newest edit first. The loop reads columns 0 to 3 as
		// version, uuid, create time and last modify time.
		Cursor cursor = CALPhotoBookDBManager.getInstance()
				.queryPhotoBook("hide = ? AND ( type = ? OR type = ? ) ",
						new String[] { "0", "0", "5" }, "last_modify_time DESC ");
		// Returns null, not an empty list, when the query gives no cursor.
		if (cursor != null) {
			ArrayList<PhotoBookDescription> retArr = new ArrayList<PhotoBookDescription>();
			ArrayList<String> delList = new ArrayList<String>();
			try {
				while (cursor.moveToNext()) {
					PhotoBookDescription desc = new PhotoBookDescription();
					desc.version = cursor.getString(0);
					desc.uuid = cursor.getString(1);
					desc.createTimeStamp = cursor.getLong(2);
					desc.lastModifyTimeStamp = cursor.getLong(3);
					// getPhotoBook can itself delete a book that loads with no pages, so a null
					// here means that book's records are already gone.
					CALPhotoBook photoBook = getPhotoBook(desc.uuid);
					if (photoBook != null) {
						// A book whose count of UI pages including blank pages is zero is left out
						// of the list and reported to the tracker. Its uuid is queued for
						// deletion.
						if ((photoBook != null) && (photoBook.getAllUIPageCountWithBlankPage() > 0)) {
							desc.name = photoBook.getName();
							retArr.add(desc);
						} else {
							delList.add(desc.uuid);
							String captureMsgDetail = CALPreference.getInstallID() + " " + desc.uuid;
							CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Book Exception", "remove automatically", captureMsgDetail, Long.valueOf(1));
						}
					} else {
						delList.add(desc.uuid);
					}
				}
			} catch (Exception e) {
				CALTrackerHelper.sendExceptionToCloud(e);
				e.printStackTrace();
			} finally {
				cursor.close();
			}

			// The queued uuids are deleted only after the cursor is closed.
			for (String uuid : delList) {
				deletePhotoBook(uuid);
			}
			return retArr;
		}

		return null;
	}

	/**
	 * @return a list of PhotoBookDescriptions
	 */
	public List<PhotoBookDescription> deleteAllUselessPhotoBooks()
	{
		// Matches every row that is hidden, plus every row whose type is neither 0 nor 4. For
		// example, a visible type-3 draft is deleted, while a visible type-0 book is kept. This
		// method always returns null.
		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoBook("hide <> ? OR ( type <> ? AND type <> ? ) ",
						new String[] { "0", "0", "4" }, null);
		if (cursor != null) {
			try {
				ArrayList<String> delList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					delList.add(cursor.getString(1));
				}
				
				for (String uuid : delList) {
					deletePhotoBook(uuid);
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Delete all the self service books.
	 */
	public void deleteSelfServicePhotoBooks()
	{
		// Type 4 is the code that addSelfServiceBook writes. Uuids are collected first and deleted
		// only once the whole cursor has been read.
		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoBook("type = ?", new String[] { "4" }, null);
		if (cursor != null) {
			try {
				ArrayList<String> delList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					delList.add(cursor.getString(1));
				}
				for (String uuid : delList) {
					deletePhotoBook(uuid);
				}
			} finally {
				cursor.close();
			}
		}
	}
	/**
	 * Delete all the PhotoBooks.
	 */
	public void deleteAllPhotoBooks()
	{
		// Goes through allPhotoBooks, so books found broken during listing are deleted there. An
		// exception while deleting one book is logged, and the loop carries on with the next.
		List<PhotoBookDescription> list = allPhotoBooks();
		for (PhotoBookDescription desc : list) {
		    if(desc != null){
		        try{
		            if(desc.uuid != null) {
		                deletePhotoBook(desc.uuid);
                    }
                }catch (Exception ex){
		           CALMyLog.error(ex.toString());
                }

		    }

		}
	}

	/**
	 * Returns the most recently modified visible row of type 3, which is the type createPhotoBook
	 * gives a new book. Returns null when there is no such row.
	 */
	public CALPhotoBook getTemporaryPhotoBook()
	{
		String filter = "hide = ? AND type = ? ";

		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoBook(filter,
				new String[] { "0", "3" }, "last_modify_time DESC ");
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					cursor.getString(0);
					return getPhotoBook(cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Get photo books which is in processing.
	 *
	 * @return the book processing now
	 */
	public CALPhotoBook getProcessingPhotoBook()
	{
		// Takes the newest row not marked in cart, whatever its type or hide flag. Returns null
		// when every row is in the cart.
		String whereClause = "is_in_cart = ? ";

		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoBook(whereClause, new String[] { "0" }, "last_modify_time DESC ");
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					return getPhotoBook(cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}

		return null;
	}

	public ArrayList<CALPhotoBook> getAllSelfServiceBooks()
	{
		String whereClause = "type = ? ";
		// Covers hidden and visible type-4 rows alike. Books that fail to load are skipped, and
		// the result is empty rather than null when nothing matches.
		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoBook(whereClause, new String[] { "4" }, "last_modify_time DESC ");
		ArrayList<CALPhotoBook> photoBooks = new ArrayList<CALPhotoBook>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					cursor.getString(0);
					CALPhotoBook photoBook = getPhotoBook(cursor.getString(1));
					if (photoBook != null) {
						photoBooks.add(photoBook);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return photoBooks;
	}

	/**
	 * Get all the self service books in user's local.
	 *
	 * @param hidden
	 * 			find books hidden or not
	 * @return the self service books list, may be empty
	 */
	public ArrayList<CALPhotoBook> getSelfServiceBooks(boolean hidden)
	{
		String filter = "hide = ? AND type = ? ";

		// The hidden argument picks the hide value: true queries "1", false queries "0".
		Cursor cursor = CALPhotoBookDBManager.getInstance().queryPhotoBook(filter,
						new String[] { hidden ? "1" : "0", "4" }, "last_modify_time DESC ");
		ArrayList<CALPhotoBook> photoBooks = new ArrayList<CALPhotoBook>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					cursor.getString(0);
					photoBooks.add(getPhotoBook(cursor.getString(1)));
				}
			} finally {
				cursor.close();
			}
		}
		return photoBooks;
	}

	/**
	 * Reuses the newest type-3 book unless forcedNewBook is set. In that case sku, startDate,
	 * customSSD and isSquareBook are ignored, and nothing new is written to the database.
	 */
	public CALPhotoBook createPhotoBook(boolean forcedNewBook, boolean isSquareBook, CALSKU sku, CALStartDate startDate, JSONObject customSSD)
	{

		CALPhotoBook book ;
		CALPhotoBook old = getTemporaryPhotoBook();
		if ( old != null && !forcedNewBook) {
			setCurrentPhotoBook(old);
		}
		else {
			book = new CALPhotoBook(BOOK_VERSION_TAG,isSquareBook,sku,startDate,customSSD);
			// Must run before the ContentValues are filled, because the uuid is read from
			// currentPhotoBook.
			this.setCurrentPhotoBook(book);
			book.setBookLocale();
			ContentValues cv = new ContentValues();
			cv.put("version", BOOK_VERSION_TAG);
			cv.put("uuid", currentPhotoBook.getUUID());
			cv.put("create_time", (new java.util.Date()).getTime());
			cv.put("last_modify_time", (new java.util.Date()).getTime());
			cv.put("type", 3);
			CALPhotoBookDBManager.getInstance().insertPhotoBook(cv);
			// With the promo on, two calls with forcedNewBook (one square, one not) fill both temp
			// slots. With it off, only the fields are cleared; the earlier temp rows stay in the
			// database.
			if (CALPromoOverlayController.getInstance().isSquareBookOn()) {
				if (isSquareBook) {
					tempSquarePhotoBook = book;
				} else {
					tempRectanglePhotoBook = book;
				}
			} else {
				tempSquarePhotoBook = null;
				tempRectanglePhotoBook = null;
			}
		}
		return currentPhotoBook;
	}
	

	public CALPhotoBook createSocialPhotoBook(String version, List<Photo> photos, JSONObject customSSD, Photo frontCoverPhoto, Photo backCoverPhoto)
	{

		// The new book becomes current and gets a visible type-0 row right away, so allPhotoBooks
		// lists it.
		CALPhotoBook book = new CALPhotoBook(version, photos,customSSD, frontCoverPhoto, backCoverPhoto);
		this.setCurrentPhotoBook(book);
		book.setBookLocale();
		ContentValues cv = new ContentValues();
		cv.put("version", BOOK_VERSION_TAG);
		cv.put("uuid", currentPhotoBook.getUUID());
		cv.put("create_time", (new java.util.Date()).getTime());
		cv.put("last_modify_time", (new java.util.Date()).getTime());
		cv.put("type", 0);
		CALPhotoBookDBManager.getInstance().insertPhotoBook(cv);
		return currentPhotoBook;
	}

	/**
	 * Add a photo book to the db according to the online json receiving from the server.
	 *
	 * @param jsonRoot
	 *            the json root of photo book
	 * @param hide
	 *			hide or not
	 * @param isPremade
	 *            whether the photo book is premade order
	 * @param listener
	 *            Interface definition for a callback to be when reorder a photo book.
	 * @return true if insert success, false on fail
	 */
	public boolean addReorderPhotoBook(JSONObject jsonRoot, boolean hide, boolean isPremade, CALPhotoBook.IOnlineBookLoadListener listener)
	{
		boolean ret = true;
		// The loaded book becomes current before its row is inserted, so its uuid is read from
		// currentPhotoBook.
		CALPhotoBook book = CALPhotoBook.loadWithOnlineJSON(jsonRoot, hide, isPremade, listener);
		setCurrentPhotoBook(book);
		if (!hide) {
			currentPhotoBook.setReorderBook(true);
		}

		ContentValues cv = new ContentValues();
		cv.put("version", currentPhotoBook.getVersion());
		cv.put("uuid", currentPhotoBook.getUUID());
		cv.put("create_time", (new java.util.Date()).getTime());
		cv.put("last_modify_time", (new java.util.Date()).getTime());
		cv.put("type", 0);
		// The row is visible only when hide is false and the book's locale matches the
		// self-service locale. For example, hide=false with a different locale stores hide=1, and
		// allPhotoBooks then leaves the book out.
		cv.put("hide", (!hide && CALSelfServiceUtil.getInstance().equalsBookLocale(currentPhotoBook.getBookLocale())) ? 0 :1);

		long id = CALPhotoBookDBManager.getInstance().insertPhotoBook(cv);

		// insertPhotoBook's returned id is treated as failure when it is 0 or negative.
		if (id <= 0) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Add a self service photo book to the db according to the online json receiving from the self service server.
	 *
	 * @param jsonRoot
	 *            the json root of photo book
	 * @param submitOrderID
	 * 		the order id when submit
	 * @param callback
	 *            Interface definition for a callback to be when reorder a photo book.
	 * @return the photo book instance
	 */
	public CALPhotoBook addSelfServiceBook(JSONObject jsonRoot, String submitOrderID, CALPhotoBook.IOnlineBookLoadListener callback)
	{
		// Unlike the other add and create methods, this one neither makes the book current nor
		// caches it.
		CALPhotoBook book = CALPhotoBook.loadWithOnlineJSONSelf(submitOrderID, jsonRoot, callback);
		book.setkBookIsSelfService(true);
		ContentValues cv = new ContentValues();
		cv.put("version", book.getVersion());
		cv.put("uuid", book.getUUID());
		cv.put("create_time", (new java.util.Date()).getTime());
		cv.put("last_modify_time", (new java.util.Date()).getTime());
		cv.put("type", 4);
		// The hide flag depends only on the locale match: 0 when it matches, 1 otherwise.
		cv.put("hide", CALSelfServiceUtil.getInstance().equalsBookLocale(book.getBookLocale()) ? 0 : 1);

		CALPhotoBookDBManager.getInstance().insertPhotoBook(cv);
		return book;
	}

	/**
	 * Copy a photo book from all current photo books so that there are 2 identical photo books. The
	 * copied one is marked as in cart.
	 *
	 * @param uuid
	 *            the uuid of the book to be copied
	 * @return the copied book
	 */
	public CALPhotoBook copyPhotoBook(String uuid)
	{
		// Returns null when the source cannot be loaded. getPhotoBook may have deleted that source
		// as empty.
		CALPhotoBook fromBook = getPhotoBook(uuid);
		if (fromBook == null) {
			return null;
		}
		CALPhotoBook toBook = fromBook.copy();
		toBook.setBookCreatedTimeAsCurrent();
		ContentValues cv = new ContentValues();
		cv.put("version", toBook.getVersion());
		cv.put("uuid", toBook.getUUID());
		cv.put("create_time", (new java.util.Date()).getTime());
		cv.put("last_modify_time", (new java.util.Date()).getTime());
		// The copy is marked as in cart from the start, and its type follows the source: 4 for a
		// self-service book, 0 otherwise. The copy is not cached here.
		cv.put("is_in_cart", 1);
        if(fromBook.isSelfServiceBook()){
            cv.put("type", 4);
        }else{
            cv.put("type", 0);
        }
		CALPhotoBookDBManager.getInstance().insertPhotoBook(cv);
		// Reports the copy as "CREATED" to the server, together with the current cart guid.
		postTrackStatus("CREATED", CALPBCart.getInstance().getGuid(), toBook.getUUID());
		return toBook;
	}

	/**
	 * Copy a photo book from all current photo books so that there are 2 identical photo books.
	 *
	 * @param uuid
	 *            the uuid of the book to be copied
	 * @return the copied book
	 */
	public CALPhotoBook copyPhotoBookFromOrder(String uuid, boolean preserveCheckOutTimestamp)
	{
		CALPhotoBook fromBook = getPhotoBook(uuid);
		if (fromBook == null) {
			return null;
		}
		// preserveCheckOutTimestamp is passed to doCopyOrder, and the copy is cached under its new
		// uuid before its type-2 row is inserted.
		CALPhotoBook toBook = fromBook.doCopyOrder(preserveCheckOutTimestamp);
		toBook.setBookCreatedTimeAsCurrent();
		photobookCache.put(toBook.getUUID(), toBook);
		ContentValues cv = new ContentValues();
		cv.put("version", toBook.getVersion());
		cv.put("uuid", toBook.getUUID());
		cv.put("create_time", (new java.util.Date()).getTime());
		cv.put("last_modify_time", (new java.util.Date()).getTime());
		cv.put("type", 2);
		CALPhotoBookDBManager.getInstance().insertPhotoBook(cv);
		return toBook;
	}

	/**
	 * Delete a PhotoBookDescription from the list which store in the db and the cached memory.
	 *
	 * @param photoBookDescription
	 *            the PhotoBookDescription instance to be removed.
	 */
	public void deletePhotoBook(PhotoBookDescription photoBookDescription)
	{
		// The description must not be null, because its uuid is read directly.
		deletePhotoBook(photoBookDescription.uuid);
	}

	public void deleteCurrentPhotoBook()
	{
		// Clears the current book and both temp slots, deleting each book's records first. Any
		// exception is printed and swallowed, which stops the remaining deletions.
		try {
			if (currentPhotoBook != null) {
				deletePhotoBook(currentPhotoBook.getUUID());
				currentPhotoBook = null;
			}
			if (tempRectanglePhotoBook != null) {
				deletePhotoBook(tempRectanglePhotoBook.getUUID());
				tempRectanglePhotoBook = null;
			}
			if (tempSquarePhotoBook != null) {
				deletePhotoBook(tempSquarePhotoBook.getUUID());
				tempSquarePhotoBook = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete a photo book from the db and cached memory by uuid.
	 *
	 * @param uuid
	 *            The book to be deleted
	 */
	public void deletePhotoBook(String uuid)
	{
		// Removes the cache entry, the database row, the saved book file and the cover snapshot.
		// It does not reset currentPhotoBook, even when the uuid is the current book's.
		photobookCache.remove(uuid);
		CALPhotoBookDBManager.getInstance().deletePhotoBook(uuid);
		AppInfo.getApplication().deleteFile(CALPhotoBook.getPhotoBookFileName(uuid));
		// also delete the cover snapshot image of the book
		FileUtil.deleteFile(CALPhotoBook.getCoverSnapshotPathForSA(uuid));
		// Clears "last_book_id" only when it names the book being deleted, so a saved pointer to
		// another book survives.
		String lastBookId = CALPersistData.instance().getString("last_book_id", null);
		if (uuid != null && lastBookId != null && uuid.equals(lastBookId)) {
			CALPersistData.instance().remove("last_book_id");
		}
	}

	public boolean hidePhotoBook(String uuid)
	{
		// Hiding also drops the cache entry, so the next getPhotoBook reloads the book. Returns
		// true only when the update reports a positive count.
		photobookCache.remove(uuid);
		ContentValues cv = new ContentValues();
		cv.put("hide", 1);
		long ret = CALPhotoBookDBManager.getInstance().updatePhotoBook(uuid, cv);
		return ret > 0;
	}

	public boolean showPhotoBook(String uuid)
	{
		// Unlike hidePhotoBook, this leaves the cache untouched.
		ContentValues cv = new ContentValues();
		cv.put("hide", 0);
		long ret = CALPhotoBookDBManager.getInstance().updatePhotoBook(uuid, cv);
		return ret > 0;
	}

	public boolean hidePhotoBook(CALPhotoBook photoBook)
	{
		if (photoBook == null) {
			return false;
		}
		return hidePhotoBook(photoBook.getUUID());
	}

	public boolean updateInCartPhotoBook(String uuid)
	{
		ContentValues cv = new ContentValues();
		// Only ever sets the flag to 1; nothing in this class clears it back to 0.
		int inCart = 1;
		cv.put("is_in_cart", inCart);
		long ret = CALPhotoBookDBManager.getInstance().updatePhotoBook(uuid, cv);
		return ret > 0;
	}

	public boolean setPhotoBookTemporary(CALPhotoBook photoBook, boolean b)
	{
		// The "CREATED" status is posted for the current book, which need not be the photoBook
		// argument.
		if (currentPhotoBook != null) {
			getInstance().postTrackStatusForCurrentBook("CREATED");
		}
		ContentValues cv = new ContentValues();
		// true marks the row as type 3, the draft type read by getTemporaryPhotoBook; false marks
		// it type 0, the type listed by allPhotoBooks. The created time is reset on the book
		// object, not in the row.
		int type = b ? 3 : 0;
		cv.put("type", type);
		photoBook.setBookCreatedTimeAsCurrent();
		long ret = CALPhotoBookDBManager.getInstance().updatePhotoBook(photoBook.getUUID(), cv);
		return ret > 0;
	}

	public void closeCurrentPhotoBook()
	{
		Log.d(TAG, "photo book closed");
		// Goes through setCurrentPhotoBook, so the cache and "last_book_id" keep their current
		// values.
		setCurrentPhotoBook(null);
	}

	public boolean updatePhotoBookName(String uuid, String name)
	{
		// Saves through the book itself and marks the name as set by hand. Always returns true
		// once save returns.
		CALPhotoBook photoBook = getPhotoBook(uuid);
		photoBook.setName(name);
		photoBook.setManualRenamed(true);
		photoBook.save();
		return true;
	}
    
	public CALPhotoBook getPhotoBook(String uuid)
	{
		CALPhotoBook photoBook;

		// A cached book with null or empty pages counts as stale and is reloaded from storage.
		photoBook = photobookCache.get(uuid);
		if (photoBook == null || photoBook.getAllPages() == null || photoBook.getAllPages().size() <= 0) {
            photoBook = CALPhotoBook.loadWithUUID(uuid);
            if (photoBook != null) {
                photobookCache.put(uuid, photoBook);
            }
            // If the book is still missing or has no pages after reloading, its row, files and
            // cart entry are deleted. A loaded book with zero pages is still returned.
            if (photoBook == null || photoBook.getAllPages() == null || photoBook.getAllPages().size() <= 0) {
                deletePhotoBook(uuid);
                CALPBCart.getInstance().deletePhotoBook(uuid);
            }
        }

		return photoBook;
	}

	public CALPhotoBook loadCurrentPhotoBook(String uuid)
	{
		// A null result clears the current book.
		CALPhotoBook photoBook = getPhotoBook(uuid);

		setCurrentPhotoBook(photoBook);
		return currentPhotoBook;
	}

	public CALPhotoBook getCurrentPhotoBook()
	{
		return currentPhotoBook;
	}

	public void setCurrentPhotoBook(CALPhotoBook photoBook)
	{
		// A null argument only clears currentPhotoBook, leaving the undo/redo manager and
		// "last_book_id" as they were.
		if (photoBook != null) {
    		CALUndoRedoManager.INSTANCE.updateBook(photoBook);
    		photobookCache.put(photoBook.getUUID(), photoBook);
		}
        currentPhotoBook = photoBook;
        if (currentPhotoBook != null) {
            CALPersistData.instance().putString("last_book_id", currentPhotoBook.getUUID());
        }
	}

	public void addPhotoBookToCache(CALPhotoBook book)
	{
		// Null books are ignored. A book with the same uuid replaces the cached one.
		if (book != null) {
			photobookCache.put(book.getUUID(), book);
		}
	}

	// keep the square or the rectangle temporary book as current and delete the other one
    public void updateCurrentPhotoBook(boolean isSquareBook) {
        // Does nothing unless both temp books exist. The chosen one becomes current, and the other
        // is deleted along with its records.
        if (tempSquarePhotoBook != null && tempRectanglePhotoBook != null) {
            if (isSquareBook) {
                setCurrentPhotoBook(tempSquarePhotoBook);
                deletePhotoBook(tempRectanglePhotoBook.getUUID());
                tempRectanglePhotoBook = null;
            } else {
                setCurrentPhotoBook(tempRectanglePhotoBook);
                deletePhotoBook(tempSquarePhotoBook.getUUID());
                tempSquarePhotoBook = null;
            }
        }
    }

	public CALPhotoBook getTempSquarePhotoBook() {
		return tempSquarePhotoBook;
	}

	public CALPhotoBook getTempRectanglePhotoBook() {
		return tempRectanglePhotoBook;
	}

	private void broadcastPremadeBookEdited(String uuid, String edited) {
    }

    public void postTrackStatusForCurrentBook(String status)
    {
        // Does nothing when there is no current book.
        if (currentPhotoBook != null) {
            postTrackStatus(status, CALPBCart.getInstance().getGuid(), currentPhotoBook.getUUID());
        }
    }

	/**
	 * Call track status api to record photo book status on the server side.
	 *
	 * @param status
	 *            the status to record, e.g. "CREATED"
	 * @param guid
	 *            the guid of the cart
	 * @param uuid
	 *            the uuid of the book
	 */
	public void postTrackStatus(String status, String guid, String uuid)
	{
		try {
			// The call is sent with a callback that only logs the result. Exceptions thrown while
			// starting the request are printed and swallowed.
			CALPhotoBookAPI.getsInstance().trackStatus(guid, uuid, status, new CALPhotoBookAPI.APICallBack() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					Log.d("OPEN_PHOTO_BOOK", "SUCCESS");
				}

				@Override
				public void onFailed(JSONObject jsonObject) {
					Log.d("OPEN_PHOTO_BOOK", "FAILED");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getBookVersion(CALPage page)
    {
        String version = null;

        CALPhotoBook photoBook = getInstance().getCurrentPhotoBook();
        // Prefers the version of the page's own book. The current book's version is used only when
        // the page or its parent is null, and the result is null when neither is available.
        if (page != null && page.getParent() != null) {
            version = page.getParent().getVersion();
        } else if (photoBook != null) {
            version = photoBook.getVersion();
        }

        return version;
    }

    public static String getBookVersion()
    {
        String version = null;

        CALPhotoBook photoBook = getInstance().getCurrentPhotoBook();
        if (photoBook != null) {
            version = photoBook.getVersion();
        }

        return version;
    }

    public void broadcastBookEdited()
    {
    	// Does nothing for users who are not logged in, or when there is no current book.
    	if(!CALAccount.hasLogin()) {
    		return;
    	}
        CALPhotoBook photoBook = getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, photoBook==null!");
            return;
        }
        String currentBookID = photoBook.getUUID();
        // Books with a premade ID go to broadcastPremadeBookEdited instead of the local
        // "book_has_edited" broadcast.
        if (!TextUtils.isEmpty(photoBook.getPremadeBookID())) {
            String premadeID = photoBook.getPremadeBookID();
            Log.d(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, premade! " + premadeID);
            broadcastPremadeBookEdited(photoBook.getUUID(), premadeID);
        } else {
            Log.d(TAG, "mPremadeBooksToLocalReceiver--->broadcastBookEdited, normal! " + currentBookID);
            broadcastBookEdited(currentBookID);
        }
    }
    
    // notification done edited
    private void broadcastBookEdited(String bookID)
    {
        Intent intent = new Intent();
        intent.setAction("book_has_edited");
        // Receivers registered with registerRecieverOfBookEdited read the uuid from the
        // "book_has_edited_id" extra.
        intent.putExtra("book_has_edited_id", bookID);
        LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
    }
    
    public void registerRecieverOfBookEdited(BroadcastReceiver recv)
    {
        LocalBroadcastManager.getInstance(AppInfo.getApplication()).registerReceiver(recv,
            new IntentFilter("book_has_edited"));
    }

	public void unregisterRecieverOfBookEdited(BroadcastReceiver recv)
    {
        // Takes the same receiver instance that was passed to registerRecieverOfBookEdited.
        LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(recv);
    }

	public void showPhotoEditedOutsideWarning(Activity activity, boolean forCheckout, IPhotoEditedOutsideListener listener)
	{
		// No dialog is shown. The listener's onCheckout runs at once, whatever activity and
		// forCheckout are.
		if (listener != null) {
			listener.onCheckout();
		}
	}

	/**
	 * Check whether any page uses a deleted layout and show the dialog if so.
	 *
	 * @param listener
	 *            the page changed listener passed to the dialog
	 * @param currentBookOnly
	 *            check only the current book, otherwise all books
	 * @return true if a deleted layout was found
	 */
	public static boolean haveDeletedLayout(CALPhotoBook.PageChangedListener listener, boolean currentBookOnly)
	{
		ArrayList<CALPage> deletedPages = null;
		ArrayList<CALPhotoBook> books;
		// With currentBookOnly false, every listed book is scanned. Otherwise only the current
		// book is checked, and with no current book nothing is reported.
		if (!currentBookOnly) {
			Pair<ArrayList<CALPhotoBook>, ArrayList<CALPage>> result = checkIfLayoutsDeleted(currentBookOnly);
			books = result.first;
			deletedPages = result.second;
		} else {
			CALPhotoBook photoBook = getInstance().getCurrentPhotoBook();
			if (photoBook != null) {
				deletedPages = photoBook.checkIfLayoutsDeleted(currentBookOnly);
				books = new ArrayList<CALPhotoBook>();
				books.add(photoBook);
			} else {
				books = null;
			}
		}
		// The dialog is shown on CALActivity's context only when at least one page uses a deleted
		// layout.
		if (deletedPages != null && !deletedPages.isEmpty()) {
			CALPhotoBook.showLayoutDeletedDialog(CALActivity.getContext(), books, deletedPages, listener, currentBookOnly);
			return true;
		}
		return false;
	}

	public static Pair<ArrayList<CALPhotoBook>, ArrayList<CALPage>> checkIfLayoutsDeleted(boolean currentBookOnly)
	{
		ArrayList<CALPage> deletedPages = new ArrayList<CALPage>();
		ArrayList<CALPhotoBook> books = new ArrayList<CALPhotoBook>();
		// allPhotoBooks may delete empty books as a side effect. Only books that have affected
		// pages are added to the returned book list, and the page list gathers pages from all of
		// them.
		List<PhotoBookDescription> photoBookDescriptions = getInstance().allPhotoBooks();
		if (photoBookDescriptions != null && !photoBookDescriptions.isEmpty()) {
			for (PhotoBookDescription photoBookDescription : photoBookDescriptions) {
				CALPhotoBook photoBook = getInstance().getPhotoBook(photoBookDescription.uuid);
				if (photoBook != null) {
					ArrayList<CALPage> pages = photoBook.checkIfLayoutsDeleted(currentBookOnly);
					if (pages != null && !pages.isEmpty()) {
						deletedPages.addAll(pages);
						books.add(photoBook);
					}
				}
			}
		}
		return new Pair<>(books, deletedPages);
	}

	/**
	 * Remove cached layout templates and restore the template database from assets.
	 *
	 * @param resetVersion
	 *            reset the template lib version to "0" instead of the base version
	 */
	public static void clearTemplates(boolean resetVersion)
	{
		String[] fileNames = AppInfo.getApplication().fileList();
		for (int i = 0; i < fileNames.length; i++) {
			// Only files in the app's internal storage that start with "layouttemplateThumbnail_"
			// are removed.
			if (fileNames[i].startsWith("layouttemplateThumbnail_")) {
				AppInfo.getApplication().deleteFile(fileNames[i]);
			}
		}
		String layoutTemplateCachePath = CALLayoutTemplateManager.getLayoutTemplateCachePath();
		File cacheFolder = new File(layoutTemplateCachePath);
		if (cacheFolder.exists()) {
			String[] cachedFiles = cacheFolder.list();
			for (int i = 0; i < cachedFiles.length; i++) {
				// The path is built by joining strings, so the cache path needs to end with a
				// separator for these files to be found.
				File cachedFile = new File(layoutTemplateCachePath + cachedFiles[i]);
				if (cachedFile.exists()) {
					cachedFile.delete();
				}
			}
			cacheFolder.delete();
		}
		try {
			AppInfo.getApplication().getDatabasePath(CALLayoutDBHelpter.sTEMPLATEDATABASE_NAME).delete();
		} catch (Exception e) {
			// ignore, the database may not exist
		}
		// With resetVersion the stored library version becomes "0". Otherwise it becomes the base
		// version, before the database is restored from assets.
		if (resetVersion) {
			CALPersistData.instance().putString("template_lib_version", "0");
		} else {
			CALPersistData.instance().putString("template_lib_version", CALLayoutTemplateManager.getBaseTemplateLibVersion());
		}
		CALLayoutTemplateManager.getInstance().restoreLocalDBFromAssets(resetVersion);
	}

	public int getCurrentQuantity()
    {
        // Returns 0 when there is no current book.
        int quantity = 0;
        CALPhotoBook photoBook = getCurrentPhotoBook();
        if(photoBook != null){
            quantity = photoBook.getPrintQuantity();
        }
        return quantity;
    }

	public void setCurrentQuantity(int value)
    {
        CALPhotoBook photoBook = getCurrentPhotoBook();
        if (photoBook != null) {
            photoBook.setPrintQuantity(value);
        }
    }

	/**
	 * Get the sku key of the current book using.
	 *
	 * @return the sku key of the current book
	 */
	public String getCurrentSkuKey()
    {
        CALPhotoBook photoBook = getCurrentPhotoBook();
        // Returns null when there is no current book.
        String skuKey = null;
        if(photoBook != null){
            skuKey = photoBook.getSkuKey();
        }
        return skuKey;
    }

	public boolean isAddAnother()
    {
        return isAddAnother;
    }

	public void setAddAnother(boolean value)
    {
        isAddAnother = value;
    }

	/**
	 * Clean the upload status of each photo item, reset to the uploading status which is default
	 * one.
	 */
	public static void clearPhotoItemUploadStatus()
	{
		try {
			// The upload controller is reset even if clearing a book throws, because the catch
			// only logs the error.
			List<PhotoBookDescription> photoBookDescriptions = getInstance().allPhotoBooks();
			for (PhotoBookDescription photoBookDescription : photoBookDescriptions) {
                String uuid = photoBookDescription.uuid;
                CALPhotoBook photoBook = getInstance().getPhotoBook(uuid);
                if(null != photoBook){
                    photoBook.clearItemUploadStatus(true);
                }
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CALMyLog.error(ex.toString());
		}
		CALUploadController.sharedController().RestFBYUploadController();
	}

	/**
	 * Holder class. INSTANCE is created when getInstance first touches this class, and the JVM's
	 * class initialization makes that happen once.
	 */
	private static class SingletonLoader
	{
		private static final CALPhotoBookManager INSTANCE = new CALPhotoBookManager();
	}

	/**
	 * allPhotoBooks fills only version, uuid, the two timestamps and name. The other fields keep
	 * their defaults here, and premadeFrom starts as JALLATOR.
	 */
	public static class PhotoBookDescription
	{
		public String version;
		/** This uuid is the id for searching book in our local DB. */
		public String uuid;

		public String name;
		public String thumbnail;
		public long createTimeStamp;
		public long lastModifyTimeStamp;

		public String orderid;
		public String status;
		public int pages;

		public boolean is_printable_ready = false;
		public boolean is_album_ready = false;

		public boolean deleteChecked = false;

		public boolean isOpened = false;

		public boolean isIpsDone;
		public boolean canCancel = false;
		public boolean canEdit = false;
		public boolean canChangeAddress = false;
		public PremadeFrom premadeFrom = PremadeFrom.JALLATOR;

		public boolean isSquare =false;
		
	}
}
