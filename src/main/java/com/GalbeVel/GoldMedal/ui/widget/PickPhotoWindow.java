/*
 * Shows a bottom popup with camera, album and cancel rows and starts the matching picker from the
 * host fragment or activity. The picture comes back when the host forwards its onActivityResult.
 * It is turned into bytes in memory and sent as a multipart POST that carries the user's token.
 * The reply's data object reaches the callback together with the constructor's type. Call order:
 * construct, optionally set the fragment and the callback, call showAtBottom, then forward the
 * results.
 */
package com.GalbeVel.GoldMedal.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.utils.T;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Bottom window offering the camera or the album. The host passes its onActivityResult on; the
 * picked picture is uploaded and the reply's image object goes to the PhotoUploadCallback,
 * together with the type given to the constructor (called on the upload thread).
 */
public class PickPhotoWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The host forwards results with these request codes. If the host also used 1 or 2 for another
     * request, onActivityResult would treat that result as a pick.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;

    /**
     * One static client shared by every window, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Activity activity;
    /**
     * Handed back unchanged with the upload result, so one callback can tell several windows
     * apart.
     */
    private final int type;
    private Fragment fragment;
    private PhotoUploadCallback photoUploadCallback;

    public interface PhotoUploadCallback {
        void uploadSucceed(JSONObject result, int type);
    }

    public PickPhotoWindow(Context context, int type) {
        // The popup is focusable, so it takes touches and the back key while it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.window_pick_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
        this.type = type;
        // Having a background, even a transparent one, lets taps outside the popup dismiss it
        // together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tvPickPhotoCamera).setOnClickListener(this);
        getContentView().findViewById(R.id.tvPickPhotoAlbum).setOnClickListener(this);
        getContentView().findViewById(R.id.tvPickPhotoCancel).setOnClickListener(this);
    }

    /** With a fragment the pick result goes to that fragment, else to the activity. */
    public void setFragmentContext(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPhotoUploadCallback(PhotoUploadCallback callback) {
        photoUploadCallback = callback;
    }

    public void showAtBottom() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first for every row, so the cancel row needs no branch of its
        // own.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvPickPhotoCamera) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no camera app on the device the album is offered instead.
            if (camera.resolveActivity(activity.getPackageManager()) != null) {
                startForResult(camera, REQUEST_CAMERA);
                return;
            }
            T.showShort("没有可用的相机，请从相册选择");
            // Falls through into the album branch below instead of returning.
            id = R.id.tvPickPhotoAlbum;
        }
        if (id == R.id.tvPickPhotoAlbum) {
            Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            album.setType("image/*");
            if (album.resolveActivity(activity.getPackageManager()) == null) {
                // When no app handles ACTION_PICK, a generic image content request is sent
                // instead.
                album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
            startForResult(album, REQUEST_ALBUM);
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            // The fragment then receives the result with the same request code.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a reply with no intent, is ignored without a message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // The camera branch needs an extras bundle. A missing "data" bitmap throws inside the
            // try and ends in the read-failure toast. The bitmap is compressed as JPEG at quality
            // 90.
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // The camera's own reply carries the picture as a bitmap.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                upload(out.toByteArray());
            } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream; a 20 KB
                // picture takes three reads.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                upload(out.toByteArray());
            }
        } catch (Exception e) {
            T.showShort("读取图片失败");
        }
    }

    private void upload(byte[] image) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        // The Authorization header is BASE_HEADER followed by the stored access token, and the
        // bytes go in the form field "file".
        Request request = new Request.Builder().url(ApiInterface.HOST + "api/upload/image")
                .header("Authorization", ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext))
                .post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, which is why the thread-hopping toast is used.
                T.showOnThread("图片上传失败", true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    JSONObject data = reply.optJSONObject("data");
                    // The HTTP status is not checked. A reply counts as success only when it holds
                    // a data object; otherwise its message, or the default text, is shown.
                    if (data == null) {
                        T.showOnThread(reply.optString("message", "图片上传失败"), true);
                    } else if (photoUploadCallback != null) {
                        photoUploadCallback.uploadSucceed(data, type);
                    }
                } catch (Exception e) {
                    // Catches a body that is not JSON.
                    T.showOnThread("图片上传失败", true);
                }
            }
        });
    }
}
