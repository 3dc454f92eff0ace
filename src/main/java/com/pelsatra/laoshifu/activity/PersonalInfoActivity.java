/*
 * Lets the user change the profile picture, nickname and skills. A picture comes from the camera
 * or the gallery. onActivityResult resolves it to a file path, and a background CompressRun
 * compresses and saves it. upload then sends it with the token that onCreate requested, and on
 * success reports the returned key to the server and records the photo URL in the user holder and
 * shared preferences. The progress indicator is shown before each step and hidden by
 * onRequestSuccess or by the failure branches.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.QiniuHttp;
import com.pelsatra.laoshifu.http.UpdateNickNameHttp;
import com.pelsatra.laoshifu.http.UploadPictureHttp;
import com.pelsatra.laoshifu.utils.BitmapUtil;
import com.pelsatra.laoshifu.utils.ImageCompressUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the current avatar; the upload completion handler reloads it from the compressed local
     * file.
     */
    private ImageView ivHeader;
    private View tvChangeHeader;
    private View tvModifyName;
    /**
     * Created lazily by the first upload and reused for later ones.
     */
    private UploadManager uploadManager;
    private QiniuHttp qiniuHttp;
    /**
     * File the camera writes to, chosen in pickPhotoFromCamera before the camera starts.
     * onActivityResult reads it back because the camera result carries no path, and onDestroy
     * deletes that file. Gallery picks never set it, so only camera captures are deleted.
     */
    private String camera_pic_path;
    private UploadPictureHttp pictureHttp;
    private View tvModifySkill;
    private UpdateNickNameHttp nickNameHttp;
    private TextView tvUserNamePresent;
    /**
     * Path of the compressed copy saved by CompressRun; the upload completion handler loads it
     * into the avatar view.
     */
    private String camera_bit_path;
    /**
     * Request code for the camera; every other successful result is treated as a gallery pick.
     */
    public static final int PHOTO_CAMERA_WITH_DATA = 23;
    static final String TAG_QINIU = "qiniulog";
    /**
     * Directory for camera captures, created on demand by pickPhotoFromCamera.
     */
    public static final String SAVEPATH = BitmapUtil.SAVEPATH
            + "/tempic";
    /**
     * Kept as a field so onDestroy can recycle the last compressed bitmap.
     */
    private Bitmap mBitmap;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();

        // The avatar is loaded only when a photo URL exists; otherwise the layout's image stays,
        // and Picasso shows the default drawable while loading.
        if(!TextUtils.isEmpty(AppHolder.getInstance().getUser().getUserPhoto())) {
            Picasso.with(this).load(AppHolder.getInstance().getUser().getUserPhoto()).placeholder(R.drawable.touxiang)
                .into(ivHeader);
            tvUserNamePresent.setText(AppHolder.getInstance().getUser().getUserName());
        }

        if(!TextUtils.isEmpty(AppHolder.getInstance().getUser().getUserName())){
            tvUserNamePresent.setText(AppHolder.getInstance().getUser().getUserName());
        }

        // The upload token is requested here, before any upload reads it with getToken.
        qiniuHttp = new QiniuHttp(this, this);
        qiniuHttp.requestImageToken();

        pictureHttp = new UploadPictureHttp(this, this);
        nickNameHttp = new UpdateNickNameHttp(this, this);
    }

    private void initView() {
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        tvChangeHeader = findViewById(R.id.tvChangeHeader);
        tvModifyName = findViewById(R.id.tvModifyName);

        tvUserNamePresent = (TextView) findViewById(R.id.tvUserNamePresent);

        tvModifySkill = findViewById(R.id.tvModifySkill);
        tvModifySkill.setOnClickListener(this);
        tvChangeHeader.setOnClickListener(this);
        tvModifyName.setOnClickListener(this);
    }

    /**
     * Hides the progress indicator for any request id that reports success here; for id 3 the name
     * label is also refreshed from the user holder, which the nickname dialog has already updated.
     */
    @Override public void onRequestSuccess(int requestId) {
        super.onRequestSuccess(requestId);
        hideProgress();
        if (requestId == 3) {
            tvUserNamePresent.setText(AppHolder.getInstance().getUser().getUserName());
        }
    }

    @Override public void onClick(View v) {
        // The gallery choice uses request code 0, which onActivityResult handles in its non-camera
        // branch.
        if (v == tvChangeHeader) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择头像")
                .setPositiveButton("去拍照", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        pickPhotoFromCamera();
                    }
                }).setNegativeButton("去相册选择", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 0);
                }
            }).create().show();
        }
        if (v == tvModifyName) {
            // The dialog cannot be cancelled by back or outside taps, so it closes only through
            // its two buttons.
            final EditText et = new EditText(this);
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入新昵称").setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        // An empty name is rejected with a toast and nothing is sent;
                        // whitespace-only input passes this check.
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "内容不能为空！" + input, Toast.LENGTH_LONG).show();
                        } else {
                            // The local user name is set right away, before the server answers,
                            // and the progress indicator waits for the request result.
                            nickNameHttp.requestUpdate(AppHolder.getInstance().getUser().getUserId(), input);
                            AppHolder.getInstance().getUser().setUserName(input);
                            showProgress();
                        }
                    }
                }).setNegativeButton("取消", null).setCancelable(false).create().show();
        }
        if (v == tvModifySkill) {
            startActivity(new Intent(this, UpdateUserSkillActivity.class));
        }
    }


    @Override protected void onStart() {
        super.onStart();
        setHeaderTitle("个人信息");
    }

    /**
     * Launches the camera only when external storage is mounted, because the capture is written to
     * a file under SAVEPATH; otherwise a toast asks for an SD card.
     */
    private void pickPhotoFromCamera() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name uses "hh", a 12-hour clock, unlike the 24-hour "HH" in uniqueNameMaker.
            String imageName =
                    DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File fileDirectory = new File(SAVEPATH);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            camera_pic_path = SAVEPATH + "/" + imageName;
            // EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camera_pic_path)));
            startActivityForResult(intent, PHOTO_CAMERA_WITH_DATA);
        } else {
            Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the storage key as the user id followed by a 14-digit 24-hour timestamp and ".jpg",
     * so two uploads by one user get different keys unless made within the same second.
     */
    private String uniqueNameMaker() {
        return AppHolder.getInstance().getUser().getUserId() + DateFormat.format("yyyyMMddHHmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving the avatar unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_CAMERA_WITH_DATA) {
                showProgress();
                new Thread(new CompressRun(camera_pic_path)).start();
            } else {
                // Gallery results are resolved to a file path through the MediaStore DATA column.
                Uri originalUri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                if (cursor == null) {
                    // No media row: fall back to a plain file:// uri
                    String startString = originalUri.toString();
                    if (startString.contains("file:///")) {
                        String resultURI = startString.substring(7);
                        showProgress();
                        new Thread(new CompressRun(resultURI)).start();
                    }
                } else {
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    // Only the first row is read; a single picked image gives one row.
                    cursor.moveToFirst();
                    String resultURI = cursor.getString(column_index);
                    cursor.close();
                    showProgress();
                    new Thread(new CompressRun(resultURI)).start();
                }
            }
        }
    }

    /**
     * Does compression and upload off the main thread because decoding and writing an image can be
     * slow; the GIF branch changes the avatar through runOnUiThread.
     */
    private class CompressRun implements Runnable {

        private String orgPicture;

        public CompressRun(String picture) {
            orgPicture = picture;
        }

        @Override public void run() {
            try {
                // GIF files are refused by extension: the avatar resets to the default drawable
                // and a toast reports the unsupported format.
                if (orgPicture.endsWith(".gif")) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            hideProgress();
                            ivHeader.setImageResource(R.drawable.touxiang);
                        }
                    });
                    UiUtil.showLongToast(BMapManager.getContext(), "图片格式不支持");
                } else {
                    ImageCompressUtil compress = new ImageCompressUtil();
                    ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
                    options.filePath = orgPicture;
                    mBitmap = compress.compressFromUri(BMapManager.getContext(), options);
                    // A null bitmap means the file could not be decoded, and the flow stops before
                    // anything is saved or uploaded.
                    if (mBitmap == null) {
                        hideProgress();
                        UiUtil.showLongToast(BMapManager.getContext(), "图片格式不支持");
                        return;
                    }
                    // Writes the bitmap at quality 80 under the name "headpic" and returns the
                    // saved path, which is the file actually uploaded.
                    camera_bit_path = BitmapUtil.saveMyBitmapWithCompress(orgPicture, "headpic", mBitmap, 80);
                    upload(camera_bit_path, qiniuHttp.getToken(), uniqueNameMaker());

                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception during compression, saving or starting the upload ends the flow
                // with a failure toast.
                e.printStackTrace();
                hideProgress();
                UiUtil.showLongToast(BMapManager.getContext(), "图片处理失败");
            }
        }
    }

    /**
     * The first parameter is the compressed file path and shadows the camera path field of the
     * same name. The upload runs asynchronously and reports through the completion handler.
     */
    private void upload(String camera_pic_path, String token, String uniqueKey) {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        File file = new File(camera_pic_path);
        Log.d(TAG_QINIU, "filePath:" + camera_pic_path);
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override public void progress(String key, double percent) {

            }
        };
        // Only the progress handler is set, and it ignores progress, so no percentage is shown.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, progressHandler, null);
        uploadManager.put(file, uniqueKey, token, new UpCompletionHandler() {
            @Override public void complete(String key, ResponseInfo info, JSONObject jsonData) {

                // On success, the key from the response JSON is sent to the server and used for
                // the photo URL. That URL is stored in the user holder and in shared preferences
                // under the user id followed by "header". The view then shows the local compressed
                // file, so nothing is downloaded, and the progress indicator stays until
                // onRequestSuccess runs.
                if (info.isOK()) {
                    try {
                        String imageKey = jsonData.getString("key");
                        pictureHttp.requestUploadPicture(AppHolder.getInstance().getUser().getUserId(), imageKey);
                        AppHolder.getInstance().getUser().setUserPhoto("http://images.example/" + imageKey);
                        SharedPrefsUtil.putValue(PersonalInfoActivity.this,AppHolder.getInstance().getUser().getUserId()+"header",
                                "http://images.example/" + imageKey);
                        Log.d(TAG_QINIU, "jsonData****:" + jsonData);
                        Picasso.with(PersonalInfoActivity.this).load("file://" + camera_bit_path).into(ivHeader);
                    } catch (JSONException e) {
                        Log.e(TAG_QINIU, e.getMessage());
                    }
                } else {
                    // A failed upload hides the progress indicator and shows a toast, leaving the
                    // avatar and stored URL unchanged.
                    Log.e(TAG_QINIU, info.toString());
                    hideProgress();
                    UiUtil.showLongToast(PersonalInfoActivity.this, "图片上传失败");
                }
            }
        }, uploadOptions);
    }

    /**
     * Frees the last compressed bitmap and removes the camera capture file before the activity
     * goes away.
     */
    @Override public void onDestroy() {
        if (mBitmap != null) mBitmap.recycle();
        clearCurrentThumb();
        super.onDestroy();
    }

    private void clearCurrentThumb() {
        if (!TextUtils.isEmpty(camera_pic_path)) {
            File file = new File(camera_pic_path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
