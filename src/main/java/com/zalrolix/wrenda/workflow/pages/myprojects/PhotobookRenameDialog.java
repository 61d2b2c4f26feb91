/*
 * Dialog that shows a photo book's current name and an input for a new one, and closes once a
 * non-empty name is entered. The caller must set m_photobookPBD before the dialog is first shown,
 * because onCreate reads its name at that point.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;

public class PhotobookRenameDialog extends Dialog {
    /**
     * Both constructors keep the context here.
     */
    protected Context m_context;
    protected Button m_applyBtn;
    protected TextView m_previousname;
    protected EditText m_newname;
    public WDMyProjectsActivity m_parent;
    public WDPhotoBookManager.PhotoBookDescription m_photobookPBD;

    public PhotobookRenameDialog(Context context)
    {
        super(context);
        m_context = context;
    }
    public PhotobookRenameDialog(Context context, int theme)
    {
        super(context, theme);
        m_context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_photobook_name);

        // onCreate runs on the first show, so m_photobookPBD must already be non-null when the
        // previous-name view exists.
        m_previousname = (TextView)findViewById(R.id.previous_bookname);
        if (m_previousname != null)
        {
            m_previousname.setText(m_photobookPBD.name);
        }
        m_newname = (EditText) findViewById(R.id.new_bookname);
        m_applyBtn = (Button)findViewById(R.id.btnEnterBookname);
        if (m_applyBtn != null)
        {
            m_applyBtn.setOnClickListener(new Button.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String value = m_newname.getEditableText().toString();
                    // Empty input keeps the dialog open with no message. Any non-empty text,
                    // including spaces only, closes it.
                    if (value == null || value.isEmpty())
                    {
                        return;
                    }
                    else
                    {
                        dismiss();
                    }
                }
            });
        }
        setTitle("Update photobook name");
    }

}
