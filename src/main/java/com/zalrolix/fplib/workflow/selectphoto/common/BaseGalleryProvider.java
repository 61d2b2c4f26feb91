/*
 * Keeps, for each picker source, the grid position the user last reached in each album. It uses
 * two static maps that are filled from PersistData on first use and written back only by
 * saveAllSelectedAlbumsToPersitData. setOperatedPosition and getLastPosition pick the root map or
 * the other map through isRootAlbum, which rests on the subclass's getRootAlbum, and key each
 * entry by source name and album id. albumToJSON and albumFromJSON carry an album to and from
 * storage by wrapping its own JSON form with its parent id, count and two positions. Subclasses
 * supply the albums and photos and report them to the receiver.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import com.zalrolix.fplib.tools.PersistData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of the gallery providers: holds the receiver (weakly), the filters the picker sets, and the
 * grid positions the user left in each album. The positions are kept per source and album; those
 * of root albums apart from the others, so each group can be cleared on its own. The album of the
 * latest pick is kept in PersistData, so the picker can reopen there.
 */
public abstract class BaseGalleryProvider implements IGalleryProvider {
    /**
     * PersistData keys. The first two hold JSON arrays written by saveAlbums. getLatestAlbum reads
     * the third as a single object in the form saveAlbumToPersitData writes.
     */
    private static final String KEY_SELECTED_ALBUMS = "SelectedAlbums";
    private static final String KEY_ROOT_ALBUMS = "RootAlbums";
    private static final String KEY_LATEST_ALBUM = "LatestAlbum";
    /**
     * Field names inside each stored album object. kSource is written only by
     * saveAlbumToPersitData, not by saveAlbums.
     */
    private static final String kAlbum = "album";
    private static final String kSource = "source";
    private static final String kParentID = "parentID";
    private static final String kCount = "count";
    private static final String kLatestPosition = "latestPosition";
    private static final String kLastSelectedPhotoPosition = "lastSelectedPhotoPosition";

    /**
     * Static, so every provider instance and subclass shares them. Null means not yet loaded from
     * PersistData, which is different from loaded but empty.
     */
    private static LinkedHashMap<String, Album> sSelectedAlbums = null;
    private static LinkedHashMap<String, Album> sRootAlbums = null;

    /**
     * May be null after release, and its referent may be gone; isReceiverExist checks both.
     */
    protected WeakReference<IGalleryReceiver> receiver;
    protected boolean noPNG = false;
    protected boolean isSupportSquarePhoto = true;
    protected boolean isEnumeratingPhotos = false;

    protected boolean isReceiverExist() {
        return receiver != null && receiver.get() != null;
    }

    public void setNoPNG(boolean noPNG) {
        this.noPNG = noPNG;
    }

    public boolean isNoPNG() {
        return noPNG;
    }

    public void setSupportSquarePhoto(boolean supportSquarePhoto) {
        this.isSupportSquarePhoto = supportSquarePhoto;
    }

    public boolean isEnumeratingPhotos() {
        return isEnumeratingPhotos;
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    @Override
    public boolean isRootAlbum(Album album) {
        // A null album counts as root. If the root album or its id is null, no non-null album is
        // root.
        if (album == null)
            return true;
        Album root = getRootAlbum();
        return root != null && root.id != null && root.id.equals(album.id);
    }

    /**
     * Providers whose albums nest override this; otherwise every album lies in the root.
     */
    @Override
    public Album getParentAlbum(Album album) {
        return getRootAlbum();
    }

    public String getRootPath() {
        Album root = getRootAlbum();
        return root == null ? null : root.path;
    }

    public void clearCache() {
    }

    public void clearCache(Album album) {
    }

    public void storeKeys() {
    }

    @Override
    public void release() {
        receiver = null;
    }

    ////////////////////////////////////////////////////////////////////
    // Grid positions per album

    private static String keyOf(Album album, Source source) {
        // For example, album id "42" with a null source gives the key "Unknown:42". The same id
        // under two sources gives two separate entries.
        return (source == null ? Source.Unknown : source).name() + ":" + album.id;
    }

    private static LinkedHashMap<String, Album> selectedAlbums() {
        // Loads at most once per process; later calls return the same map until the _remove
        // methods clear it.
        if (sSelectedAlbums == null)
            sSelectedAlbums = loadAlbums(KEY_SELECTED_ALBUMS);
        return sSelectedAlbums;
    }

    private static LinkedHashMap<String, Album> rootAlbums() {
        if (sRootAlbums == null)
            sRootAlbums = loadAlbums(KEY_ROOT_ALBUMS);
        return sRootAlbums;
    }

    /**
     * Records the grid position the user reached in an album of the given source.
     */
    public void setOperatedPosition(Album album, Source source, int position) {
        if (album == null || album.id == null)
            return;
        // The position is written to the caller's album as well as to the stored entry.
        album.latestPosition = position;
        Album stored = Album.copyAlbum(album);
        if (source != null)
            stored.from = source;
        // The map is chosen by the album itself, but the key uses the source argument; a null
        // source keys as Unknown and leaves the copy's from unchanged.
        if (isRootAlbum(album))
            rootAlbums().put(keyOf(album, source), stored);
        else
            selectedAlbums().put(keyOf(album, source), stored);
    }

    /**
     * The grid position recorded for the album, or -1 when none was.
     */
    public int getLastPosition(Album album, Source source) {
        if (album == null || album.id == null)
            return -1;
        String key = keyOf(album, source);
        // This must look in the same map that setOperatedPosition chose. If the root album changed
        // in between, the entry is not found and the result is -1.
        Album stored = isRootAlbum(album) ? rootAlbums().get(key) : selectedAlbums().get(key);
        return stored == null ? -1 : stored.latestPosition;
    }

    @Override
    public ArrayList<Album> getLatestAlums() {
        // A new list of the non-root albums only, oldest first, in insertion order.
        return new ArrayList<>(selectedAlbums().values());
    }

    public static void saveAllSelectedAlbumsToPersitData() {
        // If a map was never loaded, it is loaded here and written back unchanged. Nothing
        // recorded in memory reaches PersistData until this runs.
        saveAlbums(KEY_SELECTED_ALBUMS, selectedAlbums());
        saveAlbums(KEY_ROOT_ALBUMS, rootAlbums());
    }

    public static void _removeAllRootAlbums() {
        // Clears memory and the stored value together, so the next access starts empty instead of
        // reloading the old list.
        rootAlbums().clear();
        PersistData.instance().remove(KEY_ROOT_ALBUMS);
    }

    public static void _removeAllSelectedAlbums() {
        selectedAlbums().clear();
        PersistData.instance().remove(KEY_SELECTED_ALBUMS);
    }

    ////////////////////////////////////////////////////////////////////
    // The album of the latest pick

    /**
     * Stores the album under the key, with the source it was picked from. A null album is not
     * stored.
     */
    public static void saveAlbumToPersitData(Album album, String key, Source source) {
        if (album == null)
            return;
        try {
            JSONObject obj = albumToJSON(album);
            // A null source is stored as Unknown, so getLatestAlbum always finds kSource in what
            // this method writes.
            obj.put(kSource, (source == null ? Source.Unknown : source).name());
            PersistData.instance().putString(key, obj.toString());
        } catch (JSONException e) {
            // On failure nothing is written, and any earlier value under the key stays.
            e.printStackTrace();
        }
    }

    /**
     * The album of the latest pick, with its source in from; null when none is stored.
     */
    public static Album getLatestAlbum() {
        // Returns null for a missing or empty value, and also when parsing fails below.
        String text = PersistData.instance().getString(KEY_LATEST_ALBUM, null);
        if (text == null || text.isEmpty())
            return null;
        try {
            JSONObject obj = new JSONObject(text);
            Album album = albumFromJSON(obj);
            // An object without kSource keeps from as albumFromJSON left it.
            if (obj.has(kSource))
                album.from = Source.getSource(obj.getString(kSource));
            return album;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removeLastAlbumFromPersitData() {
        PersistData.instance().remove(KEY_LATEST_ALBUM);
    }

    ////////////////////////////////////////////////////////////////////
    // JSON

    private static JSONObject albumToJSON(Album album) throws JSONException {
        JSONObject obj = new JSONObject();
        // The album's own JSON is nested here; albumFromJSON reads it back through
        // Photo.loadFromJSONObject and copies it in.
        obj.put(kAlbum, album.toJSONObject());
        obj.put(kParentID, album.parentID);
        obj.put(kCount, album.count);
        obj.put(kLatestPosition, album.latestPosition);
        obj.put(kLastSelectedPhotoPosition, album.lastSelectedPhotoPosition);
        return obj;
    }

    private static Album albumFromJSON(JSONObject obj) {
        Album album = new Album();
        Photo photo = Photo.loadFromJSONObject(obj.optJSONObject(kAlbum));
        if (photo != null)
            album.copyFrom(photo);
        // Missing fields default as follows: parentID to null, count and latestPosition to 0, and
        // lastSelectedPhotoPosition to -1.
        album.parentID = obj.optString(kParentID, null);
        album.count = obj.optInt(kCount);
        album.latestPosition = obj.optInt(kLatestPosition);
        album.lastSelectedPhotoPosition = obj.optInt(kLastSelectedPhotoPosition, -1);
        return album;
    }

    private static void saveAlbums(String key, LinkedHashMap<String, Album> albums) {
        // If one album fails, the albums put before it stay in the array, and the array is still
        // written. The stored list is then replaced by that shorter list.
        JSONArray array = new JSONArray();
        try {
            for (Album album : albums.values())
                array.put(albumToJSON(album));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PersistData.instance().putString(key, array.toString());
    }

    private static LinkedHashMap<String, Album> loadAlbums(String key) {
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        String text = PersistData.instance().getString(key, null);
        // A missing value gives an empty map. A parse error partway through keeps the albums read
        // before it.
        if (text == null || text.isEmpty())
            return albums;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                Album album = albumFromJSON(array.getJSONObject(i));
                // When two entries give the same key, the later one replaces the value but keeps
                // the first one's position.
                albums.put(keyOf(album, album.from), album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albums;
    }
}
