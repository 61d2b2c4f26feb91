/*
 * A lazily created singleton that dispatches sign-in status and sign-out to the gallery provider
 * class matching a Source value. getLoginStatusBySource reads that provider's static sign-in
 * status. signoutBySource checks the same status first and returns if it is false, then calls that
 * provider's signout. Picasa and GoogleDrive share GoogleAPIProvider. signinBySource only logs,
 * and signOutAllSource calls signout on the Instagram, Facebook, Google, Dropbox and OneDrive
 * providers without checking their status.
 */
package com.zalrolix.wrenda.tools;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishGalleryProvider;

/*******************************************************************************
 * Class:            PhotoProviderHelper
 * Description:      Manage the photo source.
 ******************************************************************************/
public class PhotoProviderHelper {

  /**
   * Unknown, Local and JallaTor have no provider. For them the login status is always false, and
   * signout only logs and returns.
   */
  public enum Source {
    Unknown,
    Local,
    Instagram,
    Facebook,
    Picasa,
    Dropbox,
    OneDrive,
    GoogleDrive,
    JallaTor,
    SnapFish,
  }

  private static PhotoProviderHelper mInstance = null;

  public static PhotoProviderHelper getInstance() {
    if (null == mInstance) {
      mInstance = new PhotoProviderHelper();
    }

    return mInstance;
  }

  private PhotoProviderHelper() {
    // Private constructor, singleton pattern.

  }

  /**
   * source must not be null, because a switch on a null enum throws NullPointerException; sources
   * with no case keep the false default.
   */
  public boolean getLoginStatusBySource(Source source) {
    boolean result = false;
    switch (source) {
      case Instagram:
        result = InstagramGalleryProvider.getSignStatus();
        break;
      case Facebook:
        result = FacebookGalleryProvider.getSignStatus();
        break;
      case Picasa:
      // Both sources read the one GoogleAPIProvider status, so they always report the same value.
      case GoogleDrive:
        result = GoogleAPIProvider.getSignStatus();
        break;
      case Dropbox:
        result = DropboxGalleryProvider.getSignStatus();
        break;
      case OneDrive:
        result = OneDriveGalleryProvider.getSignStatus();
        break;
      case SnapFish:
        result = SnapFishGalleryProvider.getSignStatus();
        break;
    }

    Log.d("PhotoProviderHelper", "getLoginStatusBySource--->" + source.toString() + ": " + result);
    return result;
  }

  /**
   * Performs no sign-in; it only logs the source.
   */
  public void signinBySource(Source source) {

    Log.d("PhotoProviderHelper", "signinBySource--->" + source.toString());
  }

  /**
   * fragment is used only by the Google sources; the other providers sign out without it.
   */
  public void signoutBySource(Source source, Fragment fragment) {
    if (!getLoginStatusBySource(source)) {
      Log.e("PhotoProviderHelper", "signoutBySource--->Already signout!");
      return;
    }

    Log.d("PhotoProviderHelper", "signoutBySource--->" + source.toString());
    switch (source) {
      case Instagram:
        InstagramGalleryProvider.signout();
        // After the Instagram signout, the token-expired flag is reset to false.
        InstagramGalleryProvider.setTokenExpired(false);
        break;
      case Facebook:
        FacebookGalleryProvider.signout();
        break;
      case Picasa:
      case GoogleDrive:
        GoogleAPIProvider.signout(fragment);
        break;
      case Dropbox:
        DropboxGalleryProvider.signout();
        break;
      case OneDrive:
        OneDriveGalleryProvider.signout();
        break;
      case SnapFish:
        SnapFishGalleryProvider.signout();
        break;
    }
  }

  public void signOutAllSource() {
    InstagramGalleryProvider.signout();
    InstagramGalleryProvider.setTokenExpired(false);
    FacebookGalleryProvider.signout();
    // Called with a null fragment, unlike signoutBySource.
    GoogleAPIProvider.signout(null);
    DropboxGalleryProvider.signout();
    OneDriveGalleryProvider.signout();
  }
}
