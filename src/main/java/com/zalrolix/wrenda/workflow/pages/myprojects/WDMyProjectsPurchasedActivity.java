package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.databinding.ActivityChoosePurchasedBookBinding;

/**
 * The purchased books on their own, for choosing the order a contact-us request is about. The
 * extras ("from_where", "selectOrderstate") go to WDMyProjectBookListPurchasedFragment.
 */
public class WDMyProjectsPurchasedActivity extends FBYActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityChoosePurchasedBookBinding binding = ActivityChoosePurchasedBookBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.buttonCreateBook.setVisibility(View.GONE);
        if (getSupportFragmentManager().findFragmentById(binding.mybooksPurchasedList.getId()) == null) {
            WDMyProjectBookListPurchasedFragment fragment = new WDMyProjectBookListPurchasedFragment();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.mybooksPurchasedList.getId(), fragment)
                    .commit();
        }
    }

    @Override
    protected void release() {
    }
}
