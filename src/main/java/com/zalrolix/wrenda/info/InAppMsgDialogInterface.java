/*
 * Click handler for a dialog button. Built with a URL, a click opens it with a view intent through
 * FBYActivity's context; built with true, a click ends the process. Each constructor sets only one
 * of the two, so an instance does one of these.
 */
package com.zalrolix.wrenda.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalrolix.wrenda.FBYActivity;

class InAppMsgDialogInterface implements DialogInterface.OnClickListener
{
    private String url;
    private boolean isBlock = false;

    public InAppMsgDialogInterface(String url)
    {
        this.url = url;
    }

    public InAppMsgDialogInterface(boolean isBlock)
    {
        this.isBlock = isBlock;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Errors from starting the activity, such as no app to handle the URL, are printed and
            // ignored, so the exit check below still runs.
            if (url != null)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    FBYActivity.getContext().startActivity(i);
                }catch(Exception  e){
                    e.printStackTrace();
                }
            }
            if (isBlock)
            {
                System.exit(0);
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
