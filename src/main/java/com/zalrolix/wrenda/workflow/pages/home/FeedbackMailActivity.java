package com.zalrolix.wrenda.workflow.pages.home;

import android.os.Bundle;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.databinding.ActivityFeedbackMailBinding;

/**
 * The e-mail feedback screen: FeedbackQuestionFragment's form, with this screen's extras.
 */
public class FeedbackMailActivity extends FBYActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFeedbackMailBinding binding = ActivityFeedbackMailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportFragmentManager().findFragmentById(binding.content.getId()) == null) {
            FeedbackQuestionFragment fragment = new FeedbackQuestionFragment();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.content.getId(), fragment)
                    .commit();
        }
    }

    @Override
    protected void release() {
    }
}
