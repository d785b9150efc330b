/*
 * Binds each post in the find list to a row of item_find_list. Each row shows the cover picture,
 * title, body, author avatar and nickname, and time, plus the like and collect counts shown as the
 * text of two check boxes. Check state lives in two maps keyed by adapter position; each bind
 * refills them from the item's liked and collectioned flags, and user presses change them. When
 * the user is logged in, a press becomes a Message carrying the post id, sent to the Handler given
 * at construction, and its what code, taken from FindListFragment, names the action. Tapping the
 * avatar opens the author's homepage, and tapping the title area opens the post details.
 */
package com.GalbeVel.GoldMedal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.network.bean.HomeHotPostsDataInfo;
import com.GalbeVel.GoldMedal.ui.PersonalHomepageActivity;
import com.GalbeVel.GoldMedal.ui.PostDetailsActivity;
import com.GalbeVel.GoldMedal.ui.adapter.base.BaseRecyclerAdapter;
import com.GalbeVel.GoldMedal.ui.adapter.base.ViewHolder;
import com.GalbeVel.GoldMedal.ui.fragment.FindListFragment;
import com.GalbeVel.GoldMedal.utils.T;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindListAdapter extends BaseRecyclerAdapter<HomeHotPostsDataInfo> {

    private Context context;
    private List<Integer> dianzan = new ArrayList<>();
    private TextView tvFindTitle;

    /**
     * Positions whose like box should be checked: a key being present means checked, and the
     * Boolean value itself is never read.
     */
    private Map<Integer,Boolean> mapDianzan = new HashMap<>();
    /**
     * Positions whose collect box should be checked, kept the same way as the like map.
     */
    private Map<Integer,Boolean> mapShoucang = new HashMap<>();
    /**
     * Set only in the constructor; the press handlers read it to choose between sending a message
     * and undoing the press.
     */
    private boolean isLogin;

    /**
     * Receives the like and collect messages built by the press handlers in onBind.
     */
    private Handler handler;

    public FindListAdapter(Context context, List<HomeHotPostsDataInfo> mDataList, Handler handler,boolean isLogin) {
        super(context, mDataList);
        this.context=context;
        this.handler = handler;
        this.isLogin = isLogin;
        putItemLayoutId(VIEW_TYPE_DEFAULT, R.layout.item_find_list);
    }

    @Override
    public void onBind(ViewHolder holder, final HomeHotPostsDataInfo item, final int position) {
        CheckBox find_dianzan=holder.getView(R.id.rb_find_dianzan);
        CheckBox find_shoucang=holder.getView(R.id.rb_find_shoucang);
        // With no picture map the row uses a bundled placeholder; otherwise the map's image entry
        // is appended to the image host.
        if(item.picture==null) {
            holder.setImageResource(R.id.ivFindImage, R.drawable.pic_bofang1);
        } else {
            holder.setImageByURL(R.id.ivFindImage, ApiInterface.HOST_IMG+item.picture.get("image").toString());
        }
        holder.setText(R.id.tvFindContent, item.content);
        holder.setText(R.id.tvFindTitle, item.title);

        //设置用户信息
        if(item.user!=null) {
            holder.getView(R.id.ivFindUserAvatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The id comes out of the map as text that may carry a decimal part, so it is
                    // parsed as a double and truncated, e.g. "12.0" becomes 12 for the user_id
                    // extra.
                    mContext.startActivity(new Intent(mContext,PersonalHomepageActivity.class).putExtra("user_id",Double.valueOf(item.user.get("id").toString()).intValue()));
                    notifyDataSetChanged();
                }
            });
            if(item.user.get("avatar")!=null) {

                // Gson turns the avatar value back into JSON and backslashes are stripped before
                // org.json parses it; a parse failure or a missing image key lands in the catch
                // and shows the default avatar.
                String avatar = new Gson().toJson(item.user.get("avatar")).replace("\\","");

                try {
                    JSONObject object = new JSONObject(avatar);
                    holder.setImageByURL(R.id.ivFindUserAvatar, ApiInterface.HOST_IMG+object.getString("image"));
                } catch (JSONException e) {
                    holder.setImageResource(R.id.ivFindUserAvatar, R.drawable.touxiang_yuan);
                    e.printStackTrace();
                }

            } else {
                holder.setImageResource(R.id.ivFindUserAvatar, R.drawable.touxiang_yuan);
            }
            holder.setText(R.id.tvFindUserNick, item.user.get("nickname").toString());
        }
        holder.setText(R.id.tvFindTime, item.created_at);
        ((TextView) holder.getView(R.id.tvFindTitle)).getPaint().setFakeBoldText(true);
        holder.setText(R.id.rb_find_dianzan, ""+item.great_number);
        holder.setText(R.id.rb_find_shoucang, ""+item.collection_number);

        // Resetting both maps from the item on every bind stops a recycled position from keeping
        // the previous post's check state.
        if(item.liked) {
           mapDianzan.put(position,true);
        } else {
            mapDianzan.remove(position);
        }

        if(item.collectioned) {
            mapShoucang.put(position,true);
        } else {
            mapShoucang.remove(position);
        }

        // The guard at the top passes only changes made while the user is pressing the box, so
        // checks set from code further down in this bind send no message.
        find_shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

               if(!buttonView.isPressed()) {
                   return;
               }

               if(isLogin){
                   if(isChecked) {
                       mapShoucang.put(position,true);
                       Message message = new Message();
                       // Checking sends COOLECTIONED and unchecking sends CANCEL_COOLECTION, each
                       // with the post id under the key id.
                       message.what = FindListFragment.COOLECTIONED;
                       Bundle bundle = new Bundle();
                       bundle.putInt("id",item.id);
                       message.setData(bundle);
                       handler.sendMessage(message);

                   } else {
                       mapShoucang.remove(position);
                       Message message = new Message();
                       message.what = FindListFragment.CANCEL_COOLECTION;
                       Bundle bundle = new Bundle();
                       bundle.putInt("id",item.id);
                       message.setData(bundle);
                       handler.sendMessage(message);
                   }
               } else {
                   // Without login the press is undone by unchecking the box, and the map is left
                   // unchanged.
                   holder.setChecked(R.id.rb_find_shoucang, false);
                   T.showOnThread("未登录，请先登录",true);
               }
            }
        });
        find_dianzan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(!buttonView.isPressed()) {
                    return;
                }
                if(isLogin) {
                    if(isChecked)
                        mapDianzan.put(position,true);
                    else
                        mapDianzan.remove(Integer.valueOf(position));
                    // Unlike collect, the same LIKED code goes out for both check and uncheck, and
                    // only the post id travels, so the message itself does not say which way the
                    // box moved.
                    Message message = new Message();
                    message.what = FindListFragment.LIKED;
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",item.id);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    holder.setChecked(R.id.rb_find_dianzan, false);
                    T.showOnThread("未登录，请先登录",true);
                }
            }
        });
        // The maps were just reset from the item flags, so these boxes mirror item.liked and
        // item.collectioned; a press is never written back to the item.
        if(mapDianzan!=null && mapDianzan.containsKey(position)) {
            holder.setChecked(R.id.rb_find_dianzan,true);
        } else {
            holder.setChecked(R.id.rb_find_dianzan, false);
        }
        if(mapShoucang!=null && mapShoucang.containsKey(position)) {
            holder.setChecked(R.id.rb_find_shoucang,true);
        } else {
            holder.setChecked(R.id.rb_find_shoucang, false);
        }



        holder.getView(R.id.llFindTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post id goes out as the postID extra; notifyDataSetChanged afterwards
                // rebinds every row, which restores the boxes from the item flags.
                mContext.startActivity(new Intent(mContext, PostDetailsActivity.class).putExtra("postID",item.id));
                notifyDataSetChanged();
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
