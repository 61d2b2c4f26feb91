/*
 * Shows a contact/feedback form, lets the user attach up to five images from the gallery or
 * camera, and sends the form with a compressed dump of the user's photo books. The camera button
 * runs a permission check, then startCameraOrPickView, and each picked or captured image comes
 * back through onActivityResult. Each accepted image path goes into takePhotoPath, with a matching
 * row in feedbackFiles that can remove it again. Sending starts from the options menu and runs
 * _submitProcess, which validates the fields and collects the attachments. It then calls
 * PhotoBookAPI.createFeedback with the gzipped JSON from toBookJsonPath and closes the progress
 * dialog in either callback.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PermissionUtil;
import com.zalrolix.wrenda.tools.SecretLabHelper;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.account.ErrorDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Form settings (title, priority, subject, type, index, tag) come from the launching Intent's
 * extras and stay fixed for the life of the screen; attachments live in takePhotoPath.
 */
public class FeedbackQuestionActivity extends FBYActivity implements ErrorDialogFragment.ErrorDialogListener {
    private final static String TAG = FeedbackQuestionActivity.class.getSimpleName();
    private ProgressDialog dlgProgress = null;
    private String _title = "";
    private String _priority = "";
    private String _subject = "";
    /**
     * Holds a string resource id rather than a position; it is compared with
     * R.string.CONTACT_US_ORDER_LATE to switch to the order-late form, and stays 0 when no extras
     * are passed.
     */
    private int _index = 0;
    private String _type = "";
    private String _tag = "";

    private final static int TAKE_PHOTO_REQUEST_CODE = 0;
    private final static int TAKE_LIBRARY_REQUEST_CODE = 1;

    /**
     * All three permission request codes lead to the same handling in onRequestPermissionsResult;
     * the code only records which subset was asked for.
     */
    private final static int PHOTO_PERMISSION_REQUEST_CODE = 11;
    private final static int CAMERA_PERMISSION_REQUEST_CODE = 12;
    private final static int ALL_PERMISSION_REQUEST_CODE = 13;

    public static final String[] PHOTO_PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};
    public static final String[] ALL_PHOTO_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Measured in dp and turned into pixels when applied; used only in landscape, while portrait
     * uses 0.
     */
    private static final int Bottom_Margin = 250;
    private TextView camera_image_tip;
    /**
     * Cache directory for camera output, set the first time the chooser opens; also passed to the
     * media scanner in addImageToGallery.
     */
    private String cameraPath;
    /**
     * A new timestamped .jpg path is made each time the chooser opens; it is written only when the
     * camera returns a Bitmap instead of a content Uri.
     */
    private String lastCameraFilePath;
    /**
     * Ordered attachment paths, with no duplicates; each entry matches one row in feedbackFiles,
     * whose delete button carries the same path as its tag, so both must be changed together.
     */
    private List<String> takePhotoPath = new ArrayList<String>();
    private LinearLayout feedbackFiles;
    /**
     * Limit on the summed byte length of all attachments: 14 * 1024 * 1024 = 14,680,064 bytes.
     */
    public static final int MAX_ATTACHMENT_SIZE = 14 * 1024 * 1024;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _initUI();
    }

    @Override
    protected void release() {
    }

    /* Intialize user interface, set text, set listener and image */
    private void _initUI() {
        // Bundle.getString returns null for a missing key, so absent title, priority, subject or
        // type replace the "" defaults with null; only tag keeps "" when absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            _title = bundle.getString("title");
            _priority = bundle.getString("priority");
            _subject = bundle.getString("subject");
            _type = bundle.getString("type");
            _index = bundle.getInt("index");
            if (bundle.containsKey("tag")) {
                _tag = bundle.getString("tag");
            }
        }

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_feedbackquestion);

        camera_image_tip = (TextView) findViewById(R.id.camera_image_tip);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) camera_image_tip.getLayoutParams();
        // The tip's bottom margin is 250dp in landscape and 0 in portrait; onConfigurationChanged
        // applies the same rule when the device rotates.
        if (DeviceUtil.isScreenLandscape(FeedbackQuestionActivity.this)) {
            int marginBottom = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), Bottom_Margin);
            layoutParams.bottomMargin = marginBottom;
        } else {
            int marginBottom = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0);
            layoutParams.bottomMargin = marginBottom;
        }
        camera_image_tip.setLayoutParams(layoutParams);


        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(_title);
        }

        ImageView cameraButton = (ImageView) findViewById(R.id.contactUsCamera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _hideSoftKeyboard();
                // Both permissions granted opens the chooser at once. Only camera granted asks for
                // storage, and only storage granted asks for camera. Neither granted asks for
                // both. Each request ends in onRequestPermissionsResult.
                if (PermissionUtil.getInstance().checkSelfPermission(FeedbackQuestionActivity.this, ALL_PHOTO_PERMISSIONS)) {
                    startCameraOrPickView();
                } else if (!PermissionUtil.getInstance().checkSelfPermission(FeedbackQuestionActivity.this, PHOTO_PERMISSION) && PermissionUtil.getInstance().checkSelfPermission(FeedbackQuestionActivity.this, CAMERA_PERMISSION)) {
                    PermissionUtil.getInstance().requestPermissions(FeedbackQuestionActivity.this, PHOTO_PERMISSION, PHOTO_PERMISSION_REQUEST_CODE, true);
                } else if (PermissionUtil.getInstance().checkSelfPermission(FeedbackQuestionActivity.this, PHOTO_PERMISSION) && !PermissionUtil.getInstance().checkSelfPermission(FeedbackQuestionActivity.this, CAMERA_PERMISSION)) {
                    PermissionUtil.getInstance().requestPermissions(FeedbackQuestionActivity.this, CAMERA_PERMISSION, CAMERA_PERMISSION_REQUEST_CODE, true);
                } else {
                    PermissionUtil.getInstance().requestPermissions(FeedbackQuestionActivity.this, ALL_PHOTO_PERMISSIONS, ALL_PERMISSION_REQUEST_CODE, true);
                }
            }
        });
        feedbackFiles = (LinearLayout) findViewById(R.id.feedback_attach_files);
        EditText helpInfo = (EditText) findViewById(R.id.feedbackquestion_help_info);

        // The order-late topic drops attachments: the camera button is removed with GONE, while
        // the tip is only made transparent, so it keeps its space in the layout.
        if (_index == R.string.CONTACT_US_ORDER_LATE) {
            helpInfo.setHint(R.string.CONTACT_US_ORDER_LATE_HINT);
            cameraButton.setVisibility(View.GONE);
            camera_image_tip.setAlpha(0);
        }

        // set keyboard next
        EditText mailAddress = (EditText) findViewById(R.id.feedbackquestion_email);
        // When the keyboard's Next action fires on the email field, the ScrollView scrolls to the
        // field's on-screen position; returning false still lets the default focus move to the
        // next field happen.
        mailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.content_view);
                    if (scrollView != null) {
                        int y = 0;
                        int x = 0;
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        y = location[1];
                        x = location[0];
                        scrollView.scrollTo(x, y);
                    }
                }
                return false;
            }
        });

        // Opens the keyboard when the screen starts; onResume toggles it again and onPause hides
        // it.
        CommonUtils.toggleSoftKeyboard(FeedbackQuestionActivity.this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (camera_image_tip != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) camera_image_tip.getLayoutParams();
            // Only landscape and portrait change the margin; any other orientation value leaves
            // the previous margin in place.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int marginBottom = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), Bottom_Margin);
                layoutParams.bottomMargin = marginBottom;
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int marginBottom = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0);
                layoutParams.bottomMargin = marginBottom;
            }
            camera_image_tip.setLayoutParams(layoutParams);
        }
    }

    /**
     * Blocks a sixth attachment before anything is launched; onActivityResult checks the count
     * again, and also the total size, once the image arrives.
     */
    private void startCameraOrPickView() {
        try {
            if (takePhotoPath != null && takePhotoPath.size() >= 5) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackQuestionActivity.this);
                builder.setTitle(R.string.CONTACT_US_ATTACHMENT_REACH_TITLE);
                builder.setMessage(getResources().getString(R.string.CONTACT_US_ATTACHMENT_MAX_COUNT));
                builder.setPositiveButton(R.string.TXT_OK, null);
                builder.show();
                return;
            }
            Intent intentPick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentPick.setType("image/*");
            intentPick.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // No EXTRA_OUTPUT is given, so the camera app can return its result as a Bitmap in the
            // "data" extra; onActivityResult writes that Bitmap to lastCameraFilePath.
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (TextUtils.isEmpty(cameraPath)) {
                cameraPath = FileUtil.getCacheDir(this).getPath();
            }
            // Builds a path of the form <cacheDir>/<currentMillis>.jpg, so each launch gets its
            // own file name.
            lastCameraFilePath = cameraPath + File.separator + System.currentTimeMillis() + ".jpg";

            // With both permissions, the chooser offers the gallery and adds the camera as an
            // extra entry. With storage only, the chooser offers the gallery alone. Without
            // storage permission, nothing is launched.
            if (PermissionUtil.getInstance().checkSelfPermission(this, ALL_PHOTO_PERMISSIONS)) {
                Intent pickOrCamera = Intent.createChooser(intentPick, FPLocalize.getString(R.string.CONTACT_US_PICKER_TITLE));
                pickOrCamera.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});
                startActivityForResult(pickOrCamera, TAKE_PHOTO_REQUEST_CODE);
            } else if (PermissionUtil.getInstance().checkSelfPermission(this, PHOTO_PERMISSION)) {
                Intent pickOrCamera = Intent.createChooser(intentPick, FPLocalize.getString(R.string.CONTACT_US_SELECT_PHOTO_TITLE));
                startActivityForResult(pickOrCamera, TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (Exception e) {
            MyLog.error(e.getLocalizedMessage());
        }
    }

    /**
     * Validation runs in a fixed order. A blank name is noted, and a bad email shows its own
     * dialog and returns at once. A blank description is noted after that. Only if nothing was
     * noted is the request sent.
     */
    private void _submitProcess() {
        _hideSoftKeyboard();
        String errorInfo = "";
        EditText eName = (EditText) findViewById(R.id.feedbackquesion_name);
        String name = eName.getEditableText().toString();

        EditText eMail = (EditText) findViewById(R.id.feedbackquestion_email);
        String email = eMail.getEditableText().toString().trim();

        EditText eHelp = (EditText) findViewById(R.id.feedbackquestion_help_info);
        String infor = eHelp.getEditableText().toString();

        // errorInfo is used only as a flag: any text in it leads to the generic required-fields
        // dialog, and the text itself is never shown.
        if (name == null || name.trim().isEmpty()) {
            errorInfo += "empty name";
        }

        // Polish locale uses a dedicated email pattern; in all other locales null is passed and
        // the choice of pattern is left to isValidEmailPattern.
        Pattern pattern = FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null;
        if (!CommonUtils.isValidEmailPattern(email, pattern)) {
            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL));
            dialog.show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
            findViewById(R.id.feedbackquestion_email).requestFocus();
            return;
        }
        if (infor == null || infor.trim().isEmpty()) {
            errorInfo += "\n";
            errorInfo += "empty infor";
        }


        if (!errorInfo.isEmpty()) {
            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.DLG_TEXT_REQUIRED_FIELDS));
            dialog.show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        } else {
            // The dialog is reused while it exists; updateDialogDismiss sets it to null, so the
            // next submit after a response creates a new one.
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(this);
            }
            dlgProgress.setTitle(R.string.TXT_FEEDBACKQUESTION_SUBMIT);
            dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            dlgProgress.show();

            try {
                // An orderId extra from the caller wins; otherwise the account's last order number
                // is sent.
                String orderId = getIntent().getStringExtra("orderId");
                if (TextUtils.isEmpty(orderId)) {
                    orderId = Account.getLastOrderNo();
                }
                String phoneModel = CommonUtils.getReadableOsInfo();
                HashMap<String, File> attachmentsFiles = new HashMap<>();
                byte[] photoBooks = toBookJsonPath();
                // Upload keys take the form feedback_att_<index>_<lowercased name> with every
                // "jpeg" replaced by "jpg". For example, "Photo.JPEG" at index 2 becomes
                // feedback_att_2_photo.jpg. Missing files are skipped but still use up their
                // index, so keys can have gaps.
                for (int i = 0; i < takePhotoPath.size(); i++) {
                    String fullPathName = takePhotoPath.get(i);
                    if (!TextUtils.isEmpty(fullPathName)) {
                        File file = new File(fullPathName);
                        if (file.exists()) {
                            String fileName = file.getName().toLowerCase();
                            if (fileName.endsWith("jpeg")) {
                                fileName = fileName.replace("jpeg", "jpg");
                            }
                            attachmentsFiles.put("feedback_att_" + i + "_" + fileName, file);
                        }
                    }
                }

                // The callbacks dismiss the progress dialog first and then show the result; the
                // server's title and message win over the built-in texts when they are non-empty.
                PhotoBookAPI.getsInstance().createFeedback(name, email, infor, _subject, _priority, orderId, phoneModel, _tag, attachmentsFiles, photoBooks, new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        updateDialogDismiss();
                        try {
                            String titleInfor = null;
                            String messageInfor = null;
                            if (result != null) {
                                titleInfor = result.optString("title");
                            }
                            if (result != null) {
                                messageInfor = result.optString("message");
                            }
                            new AlertDialog.Builder(FeedbackQuestionActivity.this).setTitle(TextUtils.isEmpty(titleInfor) ? getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_SUSSEEDED_INFO_TITLE) : titleInfor).setMessage(TextUtils.isEmpty(messageInfor) ? getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_SUSSEEDED_INFO) : messageInfor)
                                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                // After a successful send, a screen opened from
                                                // self-service jumps to home, while any other caller
                                                // just goes back; the same rule holds for the Up
                                                // button.
                                                if (getIntent() != null && getIntent().getBooleanExtra("is_from_selfservice", false)) {
                                                    SelfServiceUtil.getInstance().forceToHome(FeedbackQuestionActivity.this);
                                                } else {
                                                    FeedbackQuestionActivity.this.onBackPressed();
                                                }
                                            } catch (Exception e) {
                                                MyLog.sendExceptionToGA(e);
                                                Log.e(TAG, "onSuccess: onBackPressed failed");
                                            }
                                        }
                                    }).create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure, a dialog appears only when the server sends a non-empty message;
                    // otherwise the progress dialog just closes and the form stays filled in.
                    @Override
                    public void onFailed(JSONObject result) {
                        updateDialogDismiss();
                        try {
                            String titleInfor = null;
                            String messageInfor = null;
                            if (result != null) {
                                titleInfor = result.optString("title");
                            }
                            if (result != null) {
                                messageInfor = result.optString("message");
                            }
                            if (!TextUtils.isEmpty(messageInfor)) {
                                new AlertDialog.Builder(FeedbackQuestionActivity.this).setTitle(TextUtils.isEmpty(titleInfor) ? getString(R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR) : titleInfor).setMessage(messageInfor)
                                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building or sending the request are reported to
                // analytics together with the entered email.
                MyLog.sendExceptionToGA(e, email);
            }
        }
    }

    /**
     * Skips the work once the activity is finishing, and sets the field to null after dismissing
     * so the next submit builds a new dialog.
     */
    private void updateDialogDismiss() {
        if (isFinishing()) {
            return;
        }

        if (dlgProgress != null && dlgProgress.isShowing()) {
            try {
                dlgProgress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dlgProgress = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues whenever storage permission is held, even if the camera was denied;
        // startCameraOrPickView then offers the gallery alone.
        if (requestCode == PHOTO_PERMISSION_REQUEST_CODE || requestCode == CAMERA_PERMISSION_REQUEST_CODE || requestCode == ALL_PERMISSION_REQUEST_CODE) {
            if (PermissionUtil.getInstance().checkSelfPermission(this, PHOTO_PERMISSION)) {
                SecretLabHelper mSecretLabHelper = new SecretLabHelper(this);
                mSecretLabHelper.requestResultHavePermission();
                startCameraOrPickView();
            } else {
                Log.e(getClass().getSimpleName(), "permission denied");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                String path = "";
                String fileName = "";
                // Results arrive in two shapes. A gallery pick gives a content Uri: the stored
                // path and the display name both come from the MediaStore DATA
                // column. A camera capture can instead return a Bitmap under "data", which is
                // written as JPEG to lastCameraFilePath.
                if (data != null) {
                    // When the content Uri has no DATA column, the path is "" and the empty check
                    // below drops the result.
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        path = getRealPathFromURI(uri);
                        File file = new File(getRealPathFromURI(uri));
                        fileName = file.getName();
                    } else if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        Object object = bundle.get("data");
                        ImageUtil.convertBitmapToJpgFile((Bitmap) object, lastCameraFilePath);
                        path = lastCameraFilePath;
                        File file = new File(path);
                        fileName = file.getName();
                    }
                }
                String finalPath = path;
                if (TextUtils.isEmpty(finalPath)) {
                    return;
                }
                // Picking the same file twice is ignored, so the list and the rows stay free of
                // duplicates.
                if (takePhotoPath.contains(finalPath)) {
                    return;
                }

                // The image is registered with the gallery and a possible duplicate is removed
                // before the path is counted toward the limits.
                addImageToGallery(finalPath, FeedbackQuestionActivity.this);
                deleteRepeatPhotoFromCamera(finalPath);
                takePhotoPath.add(finalPath);
                // Sums the byte length of every attachment, the new one included; a file that no
                // longer exists counts as 0.
                long fileSize = 0;
                for (String takePath : takePhotoPath) {
                    File takeFile = new File(takePath);
                    fileSize += takeFile.length();
                }
                // Five files are allowed, and a sixth is removed again right away. The size
                // message wins when both limits are exceeded. For example, five 3 MB files total
                // 15 MB, which is over the 14 MB limit, so the fifth is rejected with the size
                // message.
                if (takePhotoPath.size() > 5 || fileSize > MAX_ATTACHMENT_SIZE) {
                    String message = takePhotoPath.size() > 5 ? getResources().getString(R.string.CONTACT_US_ATTACHMENT_MAX_COUNT) : "";
                    message = fileSize > MAX_ATTACHMENT_SIZE ? getResources().getString(R.string.CONTACT_US_ATTACHMENT_REACH_MESSAGE) : message;
                    takePhotoPath.remove(finalPath);
                    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackQuestionActivity.this);
                    builder.setTitle(R.string.CONTACT_US_ATTACHMENT_REACH_TITLE);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.TXT_OK, null);
                    builder.show();
                    return;
                }
                String finalFileName = fileName;
                View attachItem = View.inflate(FeedbackQuestionActivity.this, R.layout.feedback_email_attach, null);
                TextView attach_name = (TextView) attachItem.findViewById(R.id.feedback_attach_name);
                ImageView attach_delete = (ImageView) attachItem.findViewById(R.id.attach_delete);
                // Deleting a row removes it from the layout and removes its path from
                // takePhotoPath, using the tag set further below; the tag is in place before any
                // click can happen.
                attach_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedbackFiles != null) {
                            feedbackFiles.removeView(attachItem);
                            if (v.getTag() != null && takePhotoPath.contains(v.getTag().toString())) {
                                takePhotoPath.remove(v.getTag().toString());
                            }
                        }
                    }
                });
                // Display names get an "IMG_" prefix unless they already have one: "123.jpg" is
                // shown as IMG_123.jpg, while IMG_5.jpg stays as it is.
                String attName = finalFileName;
                if (!finalFileName.startsWith("IMG_")) {
                    attName = String.format("IMG_%s", finalFileName);
                }
                feedbackFiles.addView(attachItem);
                attach_name.setText(attName);
                attach_delete.setTag(finalPath);
            }
        }
    }


    /**
     * Inserts a MediaStore row for the file and then runs the media scanner over both the file and
     * the camera cache directory; each step only logs its own failure, so one failing doesn't stop
     * the other.
     */
    private void addImageToGallery(String filePath, Context context) {
        try {
            long timestamp = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timestamp);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, filePath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getLocalizedMessage());
        }
        try {
            MediaScannerConnection.scanFile(FeedbackQuestionActivity.this, new String[]{filePath, cameraPath}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "media scanner fail");
        }
    }

    /**
     * Returns the DATA paths of the newest images by DATE_TAKEN, newest first; it asks for at most
     * two rows through the "limit" query parameter, and a null cursor gives an empty list.
     */
    private List<String> getCameraImages() {
        final String[] projection = {MediaStore.Images.Media.DATA};
        final String selection = null;
        final String[] selectionArgs = null;
        final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "2").build();
        Cursor cursor = getContentResolver().query(images, projection, selection, selectionArgs, sortOrder);
        List<String> paths = new ArrayList<>();
        try {
            if (cursor != null) {
                final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(dataColumn));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * Treats the two newest gallery images as copies when their byte lengths match, and deletes
     * the one that is not photoPath. For example, with url1 equal to photoPath, url2 is deleted;
     * otherwise url1 is. The scan of url2 then updates the gallery.
     */
    private void deleteRepeatPhotoFromCamera(String photoPath) {
        List<String> urls = getCameraImages();
        // Fewer than two images, an empty path, or two identical paths mean there is nothing to
        // compare, so nothing is deleted.
        if (urls.size() < 2) {
            return;
        }
        String url1 = urls.get(0);
        String url2 = urls.get(1);
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2) || url1.equals(url2)) {
            return;
        }
        File file1 = new File(url1);
        File file2 = new File(url2);
        if (file1.length() == file2.length()) {
            if (url1.equals(photoPath)) {
                if (file2.exists() && !file2.delete()) {
                    Log.d(TAG, "delete repeat photo fail");
                }
            } else {
                if (file1.exists() && !file1.delete()) {
                    Log.d(TAG, "delete repeat photo fail");
                }
            }
            try {
                MediaScannerConnection.scanFile(FeedbackQuestionActivity.this, new String[]{url2}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "media scanner fail");
            }
        }
    }

    /**
     * Reads the DATA column from the first row of the Uri's query. It returns "" when the cursor
     * is null, the column is missing or there are no rows, and the cursor is always closed.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = "";
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (idx >= 0 && cursor.moveToFirst()) {
                    result = cursor.getString(idx);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.toggleSoftKeyboard(FeedbackQuestionActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _hideSoftKeyboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the send item, whose id is R.id.navigate_next, as handled in onOptionsItemSelected.
        CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_FEEDBACKQUESTION_SEND, -1);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up follows the same self-service rule as a successful send, and the send item starts
     * _submitProcess; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            _hideSoftKeyboard();
            if (getIntent() != null && getIntent().getBooleanExtra("is_from_selfservice", false)) {
                SelfServiceUtil.getInstance().forceToHome(FeedbackQuestionActivity.this);
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.navigate_next) {
            _hideSoftKeyboard();
            _submitProcess();
        }
        return true;
    }

    /**
     * The error dialogs shown by this screen only need closing on OK; the user stays on the form.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Hides the keyboard only when some view holds focus; with no focused view the call does
     * nothing.
     */
    private void _hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            CommonUtils.hideSoftKeyboard(FeedbackQuestionActivity.this, view);
        }
    }

    /**
     * Builds {"photobooks": {uuid: exported book}, "items": [...]}, writes it as gzipped UTF-8
     * JSON and returns the bytes. Books that can't be loaded are skipped. On any failure, the
     * bytes written so far are returned, which may be an empty array.
     */
    private byte[] toBookJsonPath() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ArrayList<WDPhotoBookManager.PhotoBookDescription> photoBooks = (ArrayList<WDPhotoBookManager.PhotoBookDescription>) WDPhotoBookManager.getInstance().allPhotoBooks();
            int[] sourceCount = new int[Source.values().length];
            @SuppressWarnings("unchecked")
            org.json.simple.JSONObject feedback = new org.json.simple.JSONObject();
            org.json.simple.JSONObject bookObject = new org.json.simple.JSONObject();
            JSONArray items = new JSONArray();
            for (WDPhotoBookManager.PhotoBookDescription photoBookDescription : photoBooks) {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(photoBookDescription.uuid);
                if (photoBook != null) {
                    JSONObject book = photoBook.exportJSONObject(false);
                    bookObject.put(photoBookDescription.uuid, book);
                    // Adds one entry per photo item used in the book, tied to it by book_id;
                    // file_size and md5 are added only when known.
                    for (WDPhotoItem item : photoBook.getAllUsedPhotoItems()) {
                        org.json.simple.JSONObject itemObject = new org.json.simple.JSONObject();
                        items.add(itemObject);
                        itemObject.put("book_id", photoBook.getUUID());
                        itemObject.put("itemID", item.getItemID());
                        itemObject.put("itemUploadTime", item.uploadedCompleteTime);
                        try {
                            // Creation times are written in UTC as "yyyy-MM-dd HH:mm:ss", so
                            // values match whatever the device's time zone is.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String itemCreateTime = simpleDateFormat.format(new Date(item.timestampCreated));
                            itemObject.put("photoCreateTime", itemCreateTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (item.size != null) {
                            itemObject.put("file_size", item.size);
                        }
                        if (item.checkSum != null) {
                            itemObject.put("md5", item.checkSum);
                        }
                        Source source = item.getSource();
                        int index = source.ordinal() - Source.Local.ordinal();

                        {
                            sourceCount[index]++;
                        }
                        // The source goes out as its lowercased enum name; for example,
                        // Source.Local becomes "local".
                        itemObject.put("itemSource", source.name().toLowerCase());
                    }
                }
            }
            feedback.put("photobooks", bookObject);
            feedback.put("items", items);

            try {
                // close() finishes the GZIP stream and writes its trailer, so the byte array is
                // complete only after this block; if writing fails, the partial output is still
                // returned.
                OutputStreamWriter output = new OutputStreamWriter(new GZIPOutputStream(byteArrayOutputStream), StandardCharsets.UTF_8);
                feedback.writeJSONString(output);
                output.flush();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }


}
