/*
 * Lists the social photo sources built by initData (Instagram, then Facebook) as one inflated row
 * each, showing logo, name and intro text. Each row is tagged with its item. Tapping a row opens
 * WDSelectMonthActivity with the source's title in the "PHOTO_SOURCE" extra.
 */
package com.zalrolix.wrenda.workflow.pages.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.social.WDSelectMonthActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectSocialSiteActivity extends FBYActivity {

    private LinearLayout socialContainer;
    /**
     * Row order on screen follows the order of this list.
     */
    private List<SelectSocialSiteItem> socialSiteItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_social_site);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.SELECT_SOCIAL_SITE_TITLE);
        }

        initData();

        socialContainer = (LinearLayout) findViewById(R.id.social_site_container);
        for (SelectSocialSiteItem socialSiteItem : socialSiteItems) {
            View itemView = View.inflate(this, R.layout.activity_select_social_site_item, null);
            itemView.setTag(socialSiteItem);
            // A view keeps a single click listener, so the anonymous listener set below replaces
            // this one and is the one that runs.
            itemView.setOnClickListener(new SocialSiteItemListener());
            socialContainer.addView(itemView);
            initViewData(itemView,socialSiteItem);
            
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    //跳转到选择月份页面
                    Intent intent = new Intent(SelectSocialSiteActivity.this, WDSelectMonthActivity.class);
                    // Sends the Source's title string, not the enum itself, so the month page must
                    // map the title back to a source.
                    intent.putExtra("PHOTO_SOURCE", socialSiteItem.photoSource.getTitle());
                    startActivity(intent);
                }
            });
        }
    }

    private void initViewData(View view, SelectSocialSiteItem item) {
        ImageView logoView = (ImageView) view.findViewById(R.id.social_site_photo_logo);
        logoView.setImageResource(item.item_logo);

        TextView nameView = (TextView) view.findViewById(R.id.social_site_photo_name);
        nameView.setText(item.item_name);

        TextView introView = (TextView) view.findViewById(R.id.social_site_source_intro);
        introView.setText(item.item_intro);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // finish() is called for home, and then super still runs for home and every other
            // item.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {

    }

    private void initData() {
        // Clearing first keeps repeated calls from adding the entries twice.
        if (socialSiteItems.size() > 0) {
            socialSiteItems.clear();
        }
        SelectSocialSiteItem instaItem = new SelectSocialSiteItem(Source.Instagram, R.drawable.ic_instagram, R.string.TXT_SETTINGS_INSTAGRAM, R.string.SELECT_SOCIAL_SITE_INSTAGRAM_INTRO);
        SelectSocialSiteItem facebookItem = new SelectSocialSiteItem(Source.Facebook, R.drawable.ic_facebook, R.string.TXT_SETTINGS_FACEBOOK, R.string.SELECT_SOCIAL_SITE_FACEBOOK_INTRO);
        socialSiteItems.add(instaItem);
        socialSiteItems.add(facebookItem);
    }

    private final class SocialSiteItemListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the row's item back from the tag set in onCreate.
            SelectSocialSiteItem socialSiteItem = (SelectSocialSiteItem) v.getTag();
        }
    }

    /**
     * Pairs a source with three resource ids, a drawable for the logo and strings for the name and
     * intro, which initViewData applies to a row.
     */
    private final class SelectSocialSiteItem {
        private Source photoSource;
        private int item_logo;
        private int item_name;
        private int item_intro;

        public SelectSocialSiteItem(Source photoSource, int item_logo, int item_name, int item_intro) {
            this.photoSource = photoSource;
            this.item_logo = item_logo;
            this.item_name = item_name;
            this.item_intro = item_intro;
        }
    }
}
