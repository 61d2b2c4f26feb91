/*
 * Binds a feedback start screen: a ScrollView holding two TextCapWordsButton views for chat and
 * mail. bind looks up iv_chat and then iv_mail, and throws a NullPointerException naming the first
 * one missing; otherwise it returns a holder whose three references are fixed.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class FragmentFeedbackInitScreenBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextCapWordsButton ivChat;

  @NonNull
  public final TextCapWordsButton ivMail;

  private FragmentFeedbackInitScreenBinding(@NonNull ScrollView rootView,
      @NonNull TextCapWordsButton ivChat, @NonNull TextCapWordsButton ivMail) {
    this.rootView = rootView;
    this.ivChat = ivChat;
    this.ivMail = ivMail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackInitScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackInitScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so attachToParent set to true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_feedback_init_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackInitScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_chat;
      TextCapWordsButton ivChat = ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.iv_mail;
      TextCapWordsButton ivMail = ViewBindings.findChildViewById(rootView, id);
      if (ivMail == null) {
        break missingId;
      }

      // rootView is cast rather than searched, so it must itself be the ScrollView, and the two
      // buttons must sit below it.
      return new FragmentFeedbackInitScreenBinding((ScrollView) rootView, ivChat, ivMail);
    }
    // Turns the ID recorded before the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
