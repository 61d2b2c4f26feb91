package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.os.Bundle;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.databinding.ActivityPurchasedBookDetailBinding;

/**
 * One purchased book: its name and page count from the extras ("BookName", "BookPages").
 */
public class WDPurchasedBookDetailActivity extends FBYActivity {
    private ActivityPurchasedBookDetailBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPurchasedBookDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String name = extras.getString("BookName");
            if (name != null) {
                binding.bookinfoName.setText(name);
                setTitle(name);
            }
            if (extras.containsKey("BookPages")) {
                binding.bookinfoPages.setText(String.valueOf(extras.get("BookPages")));
            }
        }
    }

    @Override
    protected void release() {
    }
}
