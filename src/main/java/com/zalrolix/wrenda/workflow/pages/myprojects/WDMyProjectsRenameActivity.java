package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.databinding.ActivityRenameBookBinding;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;

/**
 * Renames an in-progress book. Extras: "BookUID" and "BookName". Done with a non-empty name saves
 * the book under it, marks it renamed by hand and returns "NewBookName".
 */
public class WDMyProjectsRenameActivity extends FBYActivity {
    private ActivityRenameBookBinding binding;
    private String bookUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRenameBookBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookUid = extras.getString("BookUID");
            String name = extras.getString("BookName");
            if (name != null) {
                binding.renameEdit.setText(name);
                binding.renameEdit.setSelection(name.length());
            }
        }
        binding.renameDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(binding.renameEdit.getText().toString().trim());
            }
        });
    }

    private void rename(String newName) {
        if (TextUtils.isEmpty(newName) || bookUid == null) {
            return;
        }
        WDPhotoBook book = WDPhotoBookManager.getInstance().loadCurrentPhotoBook(bookUid);
        if (book == null) {
            return;
        }
        book.setName(newName);
        book.setManualRenamed(true);
        book.save();
        WDMyProjectsSingleBookActivity.isReName = true;

        Intent data = new Intent();
        data.putExtra("NewBookName", book.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void release() {
    }
}
