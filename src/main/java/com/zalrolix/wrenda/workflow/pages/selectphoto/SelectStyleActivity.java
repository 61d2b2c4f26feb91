/*
 * Two temporary books live in the shared WDPhotoBookManager singleton, one for each style. Tapping
 * a style's picture or its title hands that style's book to choose. choose makes the book current
 * and no longer temporary, opens the designer and closes this screen.
 */
package com.zalrolix.wrenda.workflow.pages.selectphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.databinding.ActivitySelectStyleBinding;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

/**
 * After photos were picked for both a rectangle and a square book: the chosen style's book becomes
 * the current, in-progress book and the designer opens.
 */
public class SelectStyleActivity extends FBYActivity {

    /**
     * Static launcher: starts this screen from the given activity with the default category added.
     */
    public static void showSelectStyleActivity(Activity activity) {
        Intent intent = new Intent(activity, SelectStyleActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySelectStyleBinding binding = ActivitySelectStyleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // There is one listener per style, shared by the image and the title, so both targets
        // always do the same thing.
        View.OnClickListener rectangle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book is read from the manager at tap time, not in onCreate, so it is
                // whatever the manager holds when the user taps.
                choose(WDPhotoBookManager.getInstance().getTempRectanglePhotoBook());
            }
        };
        View.OnClickListener square = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(WDPhotoBookManager.getInstance().getTempSquarePhotoBook());
            }
        };
        binding.ivRectangleBook.setOnClickListener(rectangle);
        binding.tvRectangleTitle.setOnClickListener(rectangle);
        binding.ivSquareBook.setOnClickListener(square);
        binding.tvSquareTitle.setOnClickListener(square);
    }

    private void choose(WDPhotoBook book) {
        // If the manager has no temporary book for that style, the tap does nothing and this
        // screen stays open.
        if (book == null) {
            return;
        }
        // The book is made current and cleared of its temporary flag before the designer starts,
        // which is called with null and false.
        WDPhotoBookManager.getInstance().setCurrentPhotoBook(book);
        WDPhotoBookManager.getInstance().setPhotoBookTemporary(book, false);
        WDDesignPhotoBookActivity.show(this, null, false);
        // The screen is finished, so pressing back in the designer does not return here.
        finish();
    }

    /**
     * Nothing to free: this screen keeps no fields.
     */
    @Override
    protected void release() {
    }
}
