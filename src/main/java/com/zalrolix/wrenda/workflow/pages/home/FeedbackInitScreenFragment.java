/*
 * Holds a mail button and a chat button whose handlers launch other screens only while the
 * fragment is attached. The chat path needs a full network round trip before anything opens.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import org.json.JSONObject;

/**
 * Two-button contact screen. Mail opens with a fade-in. Chat asks the server to open a chat, as
 * FeedbackInitScreenActivity does, and starts FeedbackLiveChatActivity with the "live_chat_url"
 * extra only when the server accepts with an address; otherwise the tap does nothing.
 */
public class FeedbackInitScreenFragment extends FBYBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_init_screen, container, false);
        Button mailButton = (Button) view.findViewById(R.id.iv_mail);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped when the fragment is detached, because the intent and the transition
                // both need the host activity.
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
                    // A new openLiveChat request is sent on each tap, so repeated taps can start
                    // several requests.
                    PhotoBookAPI.getsInstance().openLiveChat(new PhotoBookAPI.APICallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            String url = object.optString("redirect_url");
                            // The activity is checked again because the response can arrive after
                            // the fragment has been detached. A missing "accept" counts as false,
                            // and a missing "redirect_url" is "", so both mean no launch.
                            if (getActivity() != null && Utils.optBoolean(object, "accept", false) && !TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(getActivity(), FeedbackLiveChatActivity.class);
                                intent.putExtra("live_chat_url", url);
                                startActivity(intent);
                            }
                        }

                        // Failures are ignored, so the user gets no feedback when the request
                        // fails.
                        @Override
                        public void onFailed(JSONObject object) {
                        }
                    });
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
