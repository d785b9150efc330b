/*
 * Collects a post's title, content, optional video address and optional picture, then sends them
 * to the server. The picture comes from PickPhotoWindow: its upload result is kept as JSON text
 * and previewed through HOST_IMG. The camera permission is checked before the window opens, and
 * camera or gallery results are forwarded to the window. A successful send shows a toast and
 * closes the screen.
 */
package com.GalbeVel.GoldMedal.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.HttpResultCallback;
import com.GalbeVel.GoldMedal.network.MySubcriber;
import com.GalbeVel.GoldMedal.network.bean.SendPostsDataInfo;
import com.GalbeVel.GoldMedal.network.request.SendPostsRequest;
import com.GalbeVel.GoldMedal.ui.base.BaseTopActivity;
import com.GalbeVel.GoldMedal.ui.widget.PickPhotoWindow;
import com.GalbeVel.GoldMedal.utils.NetUtils;
import com.GalbeVel.GoldMedal.utils.T;
import com.GalbeVel.GoldMedal.utils.ViewUtil;

import org.json.JSONObject;

/**
 * 发布帖子: title, content, an optional picture (the upload result object, sent as JSON text)
 * and an optional video address.
 */
public class SendPostsActivity extends BaseTopActivity implements View.OnClickListener, PickPhotoWindow.PhotoUploadCallback {

    private EditText etSendPostsTitle;
    private EditText etSendPostsContent;
    private EditText etSendPostsVideo;
    private PickPhotoWindow photoWindow;
    /**
     * Null until an upload succeeds, so a post without a picture sends null.
     */
    private String picture;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_posts);
        initTopBar("发布帖子");
        etSendPostsTitle = getView(R.id.etSendPostsTitle);
        etSendPostsContent = getView(R.id.etSendPostsContent);
        etSendPostsVideo = getView(R.id.etSendPostsVideo);
        getView(R.id.ivSendPostsPicture).setOnClickListener(this);
        getView(R.id.btnSubmit).setOnClickListener(this);
        // The window delivers its uploads through uploadSucceed and needs the activity's results
        // forwarded in onActivityResult.
        photoWindow = new PickPhotoWindow(context, 0);
        photoWindow.setPhotoUploadCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSendPostsPicture:
                // The window offers the camera, which needs its permission first.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    photoWindow.showAtBottom();
                } else {
                    // Request code 1; when the user grants it, onRequestPermissionsResult opens
                    // the window.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.btnSubmit:
                // A true result stops the submit; the content check runs only once the title
                // passes.
                if (ViewUtil.checkEditEmpty(etSendPostsTitle, "请输入标题")
                        || ViewUtil.checkEditEmpty(etSendPostsContent, "请输入内容")) {
                    return;
                }
                sendPosts();
                break;
        }
    }

    /**
     * The request is filled from the fields at submit time; the video address is sent even when
     * empty.
     */
    private void sendPosts() {
        SendPostsRequest request = new SendPostsRequest();
        request.title = etSendPostsTitle.getText().toString();
        request.content = etSendPostsContent.getText().toString();
        request.picture = picture;
        request.video = etSendPostsVideo.getText().toString();

        HttpResultCallback<SendPostsDataInfo> resultCallback = new HttpResultCallback<SendPostsDataInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                // Only a completed request reaches here, so the toast and finish happen after the
                // server accepted the post.
                T.showShort("发布成功");
                finish();
            }

            @Override
            public void onError(Throwable error) {
                // With a connection the server's error message is shown; without one, the generic
                // network error string is shown.
                if (NetUtils.isNetworkConnected(context)) {
                    T.showOnThread(error.getMessage(), true);
                } else {
                    T.showOnThread(getResources().getString(R.string.net_err), true);
                }
            }

            @Override
            public void onNext(SendPostsDataInfo info) {
            }
        };
        // No progress dialog is shown, so the button stays active while the request runs.
        MySubcriber<SendPostsDataInfo> subcriber = new MySubcriber<SendPostsDataInfo>(context, resultCallback, false, "");
        // The authorization value is BASE_HEADER followed by the stored access token.
        ApiInterface.postSendPostsDetails(ApiInterface.BASE_HEADER + UserInfoManager.getAccessToken(LvbaoApp.applicationContext), request, subcriber);
    }

    @Override
    public void uploadSucceed(final JSONObject resultObj, int type) {
        // Posted to the UI thread because the upload callback can arrive on another thread, and
        // views may only change on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole upload result object is stored as text; a later upload replaces it.
                picture = resultObj.toString();
                // The "image" field is a path relative to HOST_IMG; optString returns an empty
                // string when the field is missing.
                setImageByURL(R.id.ivSendPostsPicture, ApiInterface.HOST_IMG + resultObj.optString("image"));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results array is empty when the request was cancelled, so the window opens only on
        // an explicit grant.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoWindow.showAtBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that PickPhotoWindow can handle the camera or gallery result it started.
        photoWindow.onActivityResult(requestCode, resultCode, data);
    }
}
