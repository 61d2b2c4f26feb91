/*
 * Binds a cloud-drive folder cell. It hides the loading spinner and stops early on a null item.
 * Otherwise it hides the count, shows the folder's name cut to its last path segment, and gives
 * the cover a fixed folder icon at the holder's width and height, so no image is loaded.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolix.fplib.R;

public class DriveAlbumViewHolder extends AlbumViewHolder {

    public DriveAlbumViewHolder(View v, boolean isMyProjects) {
        super(v, isMyProjects);
    }

    @Override
    public void BinderCustomViewHolder(Object item) {

        //get loading progress bar
        ProgressBar spinner = this.itemView.findViewById(R.id.loading);
        // Folders use a static icon, so the spinner is never needed.
        if(spinner != null){
            spinner.setVisibility(ProgressBar.INVISIBLE);
        }
        // A null item leaves the recycled cell's text and icon as they were.
        if (item == null) {
            return;
        }
        Album curData = (Album) item;

        View textLayout = this.itemView.findViewById(R.id.text_layout);
        if (textLayout != null) {
            TextView albumTitle = (TextView) textLayout.findViewById(R.id.albumTitle);
            TextView albumCount = (TextView)this.itemView.findViewById(R.id.albumCount);
            
            albumCount.setVisibility(View.GONE);
            if(albumCount != null) {
                albumCount.setVisibility(View.GONE);
            }
            if(albumTitle != null){
                // Keeps only the text after the last slash, so "Photos/2019/Trip" shows "Trip", a
                // name with no slash is shown whole, and a null name clears the title.
                albumTitle.setText(curData.name != null?(curData.name.lastIndexOf("/") != -1?curData.name.substring(curData.name.lastIndexOf("/")+1, curData.name.length()):curData.name):null);
                albumTitle.setVisibility(View.VISIBLE);
            }

        }

        //get view to bind
        ImageView vwImg = this.itemView.findViewById(R.id.albumCover);
        if (vwImg != null) {
            // Tags the cover with its album so that click or selection code can recover the bound
            // item from the view.
            vwImg.setTag(curData);
            // Sizes the cover with the width and height inherited from AlbumViewHolder.
            vwImg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            vwImg.setImageResource(R.drawable.folder);
            vwImg.setVisibility(View.VISIBLE);
        }

    }
}
