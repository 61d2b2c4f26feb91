/*
 * Holds typed references to the eleven child views of the gift message layout, so callers never
 * look them up by id themselves. Both inflate methods build the tree from
 * R.layout.gift_message_view and hand its root to bind. bind finds each child once, in a fixed
 * order, and either returns an instance with every field filled or throws naming the first id it
 * could not find. getRoot returns the ConstraintLayout under which those children were found.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class GiftMessageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etSender;

  /**
   * Typed as ImageView, so the view with id tv_edit must be an ImageView or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final ImageView tvEdit;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvTo;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final View vNameBg;

  @NonNull
  public final View vSenderBg;

  @NonNull
  public final View vWordCount;

  @NonNull
  public final View vWordCountRemainder;

  private GiftMessageViewBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etMessage,
      @NonNull EditText etName, @NonNull EditText etSender, @NonNull ImageView tvEdit,
      @NonNull TextView tvFrom, @NonNull TextView tvTo, @NonNull TextView tvWordCount,
      @NonNull View vNameBg, @NonNull View vSenderBg, @NonNull View vWordCount,
      @NonNull View vWordCountRemainder) {
    this.rootView = rootView;
    this.etMessage = etMessage;
    this.etName = etName;
    this.etSender = etSender;
    this.tvEdit = tvEdit;
    this.tvFrom = tvFrom;
    this.tvTo = tvTo;
    this.tvWordCount = tvWordCount;
    this.vNameBg = vNameBg;
    this.vSenderBg = vSenderBg;
    this.vWordCount = vWordCount;
    this.vWordCountRemainder = vWordCountRemainder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so layout_ attributes
    // on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params suited to it. attachToRoot stays false, so
    // attaching is handled separately below.
    View root = inflater.inflate(R.layout.gift_message_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftMessageViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the view that failed. If
      // et_name and et_sender are both absent, the lookups stop at et_name and only that one is
      // reported.
      id = R.id.et_message;
      // findChildViewById searches beneath rootView, and this assignment casts its result to
      // EditText. A view of another type with this id throws ClassCastException instead of
      // reaching the null check.
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_sender;
      EditText etSender = ViewBindings.findChildViewById(rootView, id);
      if (etSender == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      ImageView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tv_to;
      TextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.v_name_bg;
      View vNameBg = ViewBindings.findChildViewById(rootView, id);
      if (vNameBg == null) {
        break missingId;
      }

      id = R.id.v_sender_bg;
      View vSenderBg = ViewBindings.findChildViewById(rootView, id);
      if (vSenderBg == null) {
        break missingId;
      }

      id = R.id.v_word_count;
      View vWordCount = ViewBindings.findChildViewById(rootView, id);
      if (vWordCount == null) {
        break missingId;
      }

      id = R.id.v_word_count_remainder;
      View vWordCountRemainder = ViewBindings.findChildViewById(rootView, id);
      if (vWordCountRemainder == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new GiftMessageViewBinding((ConstraintLayout) rootView, etMessage, etName, etSender,
          tvEdit, tvFrom, tvTo, tvWordCount, vNameBg, vSenderBg, vWordCount, vWordCountRemainder);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable resource
    // name, and throws Resources.NotFoundException if it cannot resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
