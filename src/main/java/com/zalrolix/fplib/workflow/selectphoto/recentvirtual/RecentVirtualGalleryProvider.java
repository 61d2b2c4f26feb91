/*
 * Serves photos from the library's recent-source interface as a single virtual album, with no
 * login, login URL or album list. The receiver and the interface are both held weakly. enumPhotos
 * copies each supplied photo into a new Photo, passes it to the receiver, and then signals that
 * the album is finished. getRootAlbum builds the album those photos go into.
 */
package com.zalrolix.fplib.workflow.selectphoto.recentvirtual;

import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentVirtualGalleryProvider extends BaseGalleryProvider {

    /**
     * If this reference is null or has been cleared, enumPhotos makes no receiver callbacks and
     * still returns true.
     */
    private WeakReference<FPLibInterface.IRecentSourceInterface> iRecentSourceInterfaceWeakReference;

    public  RecentVirtualGalleryProvider(IGalleryReceiver receiver){
        this.receiver = new WeakReference<>(receiver);
        // The interface is read from FPLib only once, here, and later changes in FPLib are not
        // picked up by this provider.
        iRecentSourceInterfaceWeakReference = new WeakReference<>(FPLib.getInstance().getRecentSourceInterface());
    }

    @Override
    public void pageFinished(String url) {

    }

    @Override
    public boolean didLogin() {
        return true;
    }

    /**
     * Reports success without enumerating anything or notifying the receiver.
     */
    @Override
    public boolean enumAlbums() {
        return true;
    }

    @Override
    public boolean enumAlbumsWithoutNotification(){
        return false;
    }

    @Override
    public boolean enumPhotos(Album album, boolean bRefresh) {
        if(null != iRecentSourceInterfaceWeakReference){
            FPLibInterface.IRecentSourceInterface iRecent = iRecentSourceInterfaceWeakReference.get();
            if(null != iRecent){
                List<Photo> logList = iRecent.getEnumPhotos();
                // For a null or empty list, the album is marked as having no photos.
                // finishGotAlbum is still called so the receiver can finish loading, and the
                // method returns false.
                if(logList == null || logList.size() <=0){
                    album._hasPhotos = false;
                    if (isReceiverExist()) {
                        receiver.get().finishGotAlbum(album);
                    }
                    return false;
                }

                if (logList.size() > 0) {
                    album._hasPhotos = true;
                }

                for(Photo photo:logList){
                    // Each photo is a new instance with only the eight fields below copied, and
                    // every other field keeps its Photo default.
                    Photo item = new Photo();
                    item.id = photo.id;
                    item.from = photo.from;
                    item.path = photo.path;
                    item.thumbPath = photo.thumbPath;
                    item.lowResPath = photo.lowResPath;
                    item.width = photo.width;
                    item.height = photo.height;
                    item.latestmodifieditemstamp = photo.latestmodifieditemstamp;
                    // The receiver is checked for each photo because the weak reference can be
                    // cleared partway through the loop.
                    if (isReceiverExist()) {
                        receiver.get().gotPhoto(album, item);
                    }
                }

                if (isReceiverExist()) {
                    receiver.get().finishGotAlbum(album);
                }
            }

        }

        return true;
    }

    @Override
    public String getLoginURL() {
        return null;
    }

    @Override
    public Album getRootAlbum() {
        // Returns a new Album on each call, always with the fixed id "recent_root".
        Album root = new Album();
        root.name = "root";
        root.id = "recent_root";
        return root;
    }
}
