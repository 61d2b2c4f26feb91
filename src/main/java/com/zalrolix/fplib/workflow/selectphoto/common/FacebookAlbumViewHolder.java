/*
 * Binds a Facebook album cell. The title and count come straight from the Album. When the album
 * already has a path, the cover is loaded from it. Otherwise the Graph API is asked for a URL: the
 * profile picture for the "me" album, or the cover photo's picture for any other album. The
 * callback stores that URL in path and thumbPath and loads it only if the image view is still
 * tagged with the same album. One shared listener drives the spinner, and after a load whose URI
 * matches the album's path it rewrites the title and count.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.zalrolix.fplib.R;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumViewHolder extends AlbumViewHolder {

    public FacebookAlbumViewHolder(View v, boolean isMyProjects) {
        super(v, isMyProjects);
    }

    @Override
    public void BinderCustomViewHolder(Object item) {

        //get loading progress bar
        ProgressBar spinner = (ProgressBar)this.itemView.findViewById(R.id.loading);
        if(spinner != null){
            spinner.setVisibility(ProgressBar.INVISIBLE);
        }
        // A null item leaves the cell's text and cover from its previous binding.
        if (item == null) {
            return;
        }
        Album album = (Album) item;

        View textLayout = this.itemView.findViewById(R.id.text_layout);
        if (textLayout != null) {
            TextView albumTitle = (TextView) textLayout.findViewById(R.id.albumTitle);
            TextView albumCount = (TextView) this.itemView.findViewById(R.id.albumCount);

            // The count is written only when positive; a zero count clears the recycled text.
            if (albumCount != null && album.count > 0) {
                albumCount.setText(String.valueOf(album.count));
            } else if (albumCount != null) {
                albumCount.setText("");
            }
            if (albumTitle != null && !TextUtils.isEmpty(album.name)) {
                // Title is the text after the last slash, so "Photos/Summer" shows "Summer"; an
                // empty name leaves the title unchanged.
                albumTitle.setText(album.name.lastIndexOf("/") != -1 && !TextUtils.isEmpty(album.name) ? album.name.substring(album.name.lastIndexOf("/") + 1, album.name.length()) : album.name);
                albumTitle.setVisibility(View.VISIBLE);
            }

        }
        //get view to bind
        final ImageView vwImg = (ImageView) this.itemView.findViewById(R.id.albumCover);
        if (vwImg != null) {
            vwImg.setTag(album);
            vwImg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            vwImg.setVisibility(View.VISIBLE);
            // The same listener serves both the direct load below and the loads started from the
            // Graph callbacks, so all of them update the spinner in one way.
            final FPSimpleImageLoadingListener loadingListener = new FPSimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(ProgressBar.VISIBLE);
                    //clean up
                    ImageView comleteImage = (ImageView)view;
                    comleteImage.setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    spinner.setVisibility(ProgressBar.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(ProgressBar.GONE);
                    // Expects the cover's grandparent view to contain text_layout and albumCount.
                    View parentsView = (View) view.getParent().getParent();
                    View textLayout = parentsView.findViewById(R.id.text_layout);
                    // The text block is made visible on every completed load, before the
                    // stale-load check below.
                    textLayout.setVisibility(View.VISIBLE);
                    TextView albumTitle = (TextView) textLayout.findViewById(R.id.albumTitle);
                    TextView albumCount = (TextView) parentsView.findViewById(R.id.albumCount);

                    //check the view tag//it will happen when showing one image at the first page and switch to next page quickly
                    Album curAlbum = ((Album)view.getTag());
                    // The album's path must be exactly the URI handed to loadImageByPath; a cell
                    // rebound to another album, or one whose path changed, skips the text refresh.
                    if(curAlbum == null || curAlbum.path == null || !curAlbum.path.equals(imageUri)){
                        return;
                    }
                    // On a matching load, the title is the last path segment, as at bind time.
                    albumTitle.setText(curAlbum.name != null && curAlbum.name.lastIndexOf("/") != -1 ? curAlbum.name.substring(curAlbum.name.lastIndexOf("/") + 1) : curAlbum.name);
                    albumCount.setText(String.valueOf(curAlbum.count));
                }
            };
            // An album with a non-empty path is loaded right away, with no Graph request.
            if(album.path != null && album.path.length()>0){
                loadImageByPath(options, album.path, vwImg, loadingListener);
            }
            else{
                // Shows the spinner and blanks the cover so a recycled cell does not show the
                // previous album's image while the request runs.
                spinner.setVisibility(ProgressBar.VISIBLE);
                vwImg.setImageBitmap(null);
                String token = null;
                // An album flagged as having no photos and with a zero count gets no request, so
                // its cover stays blank and the spinner is hidden.
                if(!album._hasPhotos && album.count == 0){
                    spinner.setVisibility(ProgressBar.INVISIBLE);
                    return;
                }

                // Without a current access token, no request is made.
                token = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : token;
                if(token != null){
                    // The "me" entry stands for the user's own profile, so its cover comes from
                    // the profile picture rather than a cover photo.
                    if(album.id.equals("me")){
                        Bundle params = new Bundle();
                        // With redirect set to false, the picture endpoint returns JSON holding
                        // data.url instead of redirecting to the image bytes.
                        params.putString("fields", "url");
                        params.putString("type", "large");
                        params.putString("redirect", "false");
                        GraphRequest request = GraphRequest.newGraphPathRequest(
                                AccessToken.getCurrentAccessToken(),
                                "me/picture",
                                new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse graphResponse) {
                                        JSONObject data = graphResponse.getJSONObject();
                                        if(data == null) {
                                            album.path = "drawable://" + R.drawable.silhouette;
                                        }
                                        else {
                                            try {
                                                JSONObject resultObj = data.getJSONObject("data");
                                                album.path = resultObj.getString("url");
                                            } catch (JSONException e) {
                                                album.path = "drawable://" + R.drawable.silhouette;
                                                e.printStackTrace();
                                            }
                                        }
                                        // thumbPath mirrors path, so later binds of this album
                                        // take the direct-load branch.
                                        album.thumbPath = album.path;
                                        // The tag check makes sure the cell still shows this
                                        // album; if it was rebound while the request was in
                                        // flight, the fetched URL is stored on the album but not
                                        // drawn into the wrong cell.
                                        if(album != null && vwImg.getTag().equals(album) && album.path != null && album.path.length()>0) {
                                            loadImageByPath(options, album.path, vwImg, loadingListener);
                                        }
                                        else if(album == null || (album != null && vwImg.getTag().equals(album) && album.thumbPath == null)){
                                            spinner.setVisibility(ProgressBar.GONE);
                                        }
                                    }
                                });
                        request.setParameters(params);
                        // Runs the request asynchronously, so the bind returns at once and the
                        // cover appears later through the callback.
                        request.executeAsync();
                    }
                    else {
                        // Other albums ask the Graph API for the picture field of the album's
                        // cover photo node.
                        Bundle params = new Bundle();
                        params.putString("fields", "picture");
                        GraphRequest request = GraphRequest.newGraphPathRequest(
                                AccessToken.getCurrentAccessToken(),
                                album.coverPhotoID,
                                new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse graphResponse) {
                                        JSONObject data = graphResponse.getJSONObject();
                                        // path and thumbPath change only when a non-empty picture
                                        // URL comes back; otherwise the album keeps its empty
                                        // path.
                                        if(data != null && !TextUtils.isEmpty(data.optString("picture"))) {
                                            album.path = data.optString("picture");
                                            album.thumbPath = album.path;
                                        }
                                        // The same still-bound check as in the profile branch: the
                                        // cover loads only if the cell is still tagged with this
                                        // album and a path was found.
                                        if(album != null && vwImg.getTag().equals(album) && album.path != null && album.path.length()>0) {
                                            loadImageByPath(options, album.path, vwImg, loadingListener);
                                        }
                                        else if(album == null || (album != null && vwImg.getTag().equals(album) && album.thumbPath == null)){
                                            spinner.setVisibility(ProgressBar.GONE);
                                        }
                                    }
                                });
                        request.setParameters(params);
                        request.executeAsync();
                    }
                }

            }
        }
    }

}
