/*
 * Gives typed access to the live chat layout: a nested action bar binding and a LiveChatWebView
 * beneath a LinearLayout root. Both inflate overloads end in bind, which looks up each required
 * child by id and throws NullPointerException naming the first one absent, so a returned binding
 * has every field set.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fp.commonbusiness.livechat.LiveChatWebView;
import com.zalrolix.wrenda.R;

public final class ActivityLivechatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LiveChatWebView embeddedChatWindow;

  private ActivityLivechatBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar,
      @NonNull LiveChatWebView embeddedChatWindow) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.embeddedChatWindow = embeddedChatWindow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivechatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivechatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; parent only supplies layout params, and a true
    // attachToParent adds it afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_livechat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivechatBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested action bar binding is built as soon as its view is found, before the chat view
      // is checked, so its own bind can throw before a missing chat window is reported.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.embedded_chat_window;
      LiveChatWebView embeddedChatWindow = ViewBindings.findChildViewById(rootView, id);
      if (embeddedChatWindow == null) {
        break missingId;
      }

      return new ActivityLivechatBinding((LinearLayout) rootView, binding_actionbar,
          embeddedChatWindow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
