package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.R;

/**
 * Two-button contact screen. Mail opens with a fade-in. Chat starts FeedbackLiveChatActivity
 * without the "live_chat_url" extra that FeedbackInitScreenActivity passes.
 */
public class FeedbackInitScreenFragment extends FBYBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_init_screen, container, false);
        Button mailButton = (Button) view.findViewById(R.id.iv_mail);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive after the fragment is detached are ignored.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), FeedbackMailActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            }
        });

        Button chatButton = (Button) view.findViewById(R.id.iv_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), FeedbackLiveChatActivity.class);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    protected void release() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
