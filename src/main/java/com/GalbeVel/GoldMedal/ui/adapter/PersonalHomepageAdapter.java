/*
 * Binds each post on a personal homepage to its title, content, optional picture, and the like and
 * collect check boxes with their counts. Liked and collected state is kept in two maps keyed by
 * position, refreshed from data.liked and data.collectioned on each bind and changed by user taps.
 * A tap by a logged-in user sends a Message carrying the post id to the Handler passed in, with
 * its what field set from PersonalHomepageActivity's constants. When isLogin is false the box is
 * unchecked again and a toast is shown.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HomeHotPostsDataInfo;
import com.GalbeVel.GoldMedal.ui.PersonalHomepageActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.widget.MyVideoView;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHomepageAdapter extends BaseRecyclerAdapter<HomeHotPostsDataInfo> {

    /**
     * Each bind overwrites these fields, so they hold the views of the row bound most recently.
     */
    private ImageView ivPostsImage, ivLawyerDetailsAvatar;
    private MyVideoView vvPostsVideo;
    private Context context;
    private Map<Integer, Boolean> mapDianzan = new HashMap<>();
    private Map<Integer, Boolean> mapShoucang = new HashMap<>();
    /**
     * Set only in the constructor, so a login made later is not seen by this adapter.
     */
    private boolean isLogin;
    private Handler handler;

    public PersonalHomepageAdapter(Context context, List<HomeHotPostsDataInfo> datas, Handler handler, boolean isLogin) {
        super(context, datas);
        this.context = context;
        this.handler = handler;
        this.isLogin = isLogin;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_personal_homepage);
    }

    @Override
    public void onBind(final ViewHolder holder, final HomeHotPostsDataInfo data, final int position) {
        ivPostsImage = holder.getView(R.id.ivPostsImage);
        vvPostsVideo = holder.getView(R.id.vvPostsVideo);
        final CheckBox ckDianZan = holder.getView(R.id.ck_post_dianzan);
        final CheckBox ckShouCang = holder.getView(R.id.ck_posts_shoucang);
        holder.setText(R.id.tvPostsTitle, data.title);
        holder.setText(R.id.tvPostsContent, data.content);


        // The picture view is hidden when there is no picture and made visible before its URL is
        // set; a picture JSON without "image" throws after it is made visible, so the view keeps
        // its previous image.
        if (data.picture != null) {
            String pictureJson = new Gson().toJson(data.picture);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(pictureJson);
                holder.getView(R.id.ivPostsImage).setVisibility(View.VISIBLE);
                holder.setImageByURL(R.id.ivPostsImage, ApiInterface.HOST_IMG + jsonObject.getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.getView(R.id.ivPostsImage).setVisibility(View.GONE);
        }
        if (data.video != null) {
            String videoJson = new Gson().toJson(data.video);
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = new JSONObject(videoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //判断是否喜欢
        if (data.liked) {
            mapDianzan.put(position, true);
        } else {
            mapDianzan.remove(position);
        }
        if (data.collectioned) {
            mapShoucang.put(position, true);
        } else {
            mapShoucang.remove(position);
        }
        // Appending "" turns the counts into strings for the check boxes' text.
        holder.setText(R.id.ck_post_dianzan, data.great_number + "");
        holder.setText(R.id.ck_posts_shoucang, data.collection_number + "");
        ckShouCang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only for a user touch, so the setChecked calls later in bind
                // come back here without sending a message or changing the map.
                if (!compoundButton.isPressed()) {
                    return;
                }
                //判断是否登录
                if (isLogin) {
                    if (isChecked) {
                        mapShoucang.put(position, true);
                        Message message = new Message();
                        // Checking sends COOLECTIONED and unchecking sends CANCEL_COOLECTION, each
                        // with the post id under "id".
                        message.what = PersonalHomepageActivity.COOLECTIONED;
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", data.id);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        mapShoucang.remove(position);
                        Message message = new Message();
                        message.what = PersonalHomepageActivity.CANCEL_COOLECTION;
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", data.id);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } else {
                    // Without a login the box is unchecked again, so it does not show a collect
                    // that was never sent.
                    holder.setChecked(R.id.ck_posts_shoucang, false);
                    T.showOnThread("未登录，请先登录", true);
                }
            }
        });
        ckDianZan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!compoundButton.isPressed()) {
                    return;
                }
                if (isLogin) {
                    if (isChecked) {
                        mapDianzan.put(position, true);
                    } else {
                        mapDianzan.remove(position);
                    }
                    // Unlike collect, like sends the same LIKED message for both check and
                    // uncheck, and the handler gets only the id.
                    Message message = new Message();
                    message.what = PersonalHomepageActivity.LIKED;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", data.id);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    holder.setChecked(R.id.ck_post_dianzan, false);
                    T.showOnThread("未登录，请先登录", true);
                }
            }
        });
        // Runs after the listeners are attached, and the isPressed guard keeps these calls from
        // acting. Example: data.liked true at position 3 puts key 3, so the like box is checked.
        if (mapDianzan != null && mapDianzan.containsKey(position)) {
            holder.setChecked(R.id.ck_post_dianzan, true);
        } else {
            holder.setChecked(R.id.ck_post_dianzan, false);
        }
        if (mapShoucang != null && mapShoucang.containsKey(position)) {
            holder.setChecked(R.id.ck_posts_shoucang, true);
        } else {
            holder.setChecked(R.id.ck_posts_shoucang, false);
        }
        // An empty listener makes the whole row clickable with no action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


}
