/*
 * Reads the room and anchor details from the Intent extras, builds the chat and audience-avatar
 * fragments, then starts the camera preview and the push. The chat fragment reports viewers
 * joining or leaving through OnChatMsgListener, which updates the avatar strip and the audience
 * count; the anchor's own messages and explained products go into the same chat fragment. Every
 * status change goes through setLiveStatus, which posts to notifyLiveRoomnofile and, on the close
 * paths, finishes the page whether the request succeeds or fails.
 */
package com.beldaria.ymylive.lvb.camerapush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.beldaria.httplib.Bean.LiveGoodDetailsBean;
import com.beldaria.httplib.RequestApi;
import com.beldaria.ymylive.lvb.camerapush.widget.InfoDialog;
import com.beldaria.ymylive.lvb.chat.ChatFragment;
import com.beldaria.ymylive.lvb.chat.ChatMsgBean;
import com.beldaria.ymylive.lvb.chat.UserIconAdapter;
import com.beldaria.ymylive.lvb.chat.UserIconBean;
import com.beldaria.ymylive.lvb.chat.UserIconFragment;
import com.beldaria.ymylive.lvb.myliveroom.LiveGoodsExplainFragment;
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean;
import com.bumptech.glide.Glide;
import com.tencent.liteav.demo.lvb.R;
import com.tencent.rtmp.TXLivePusher;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主播推流页：摄像头画面推到 rtmp_url，下方是聊天，上方是主播信息与观众头像；可选讲解商品；
 * 关闭时在 InfoDialog 里选择结束直播（状态 -1）或停止直播（状态 -2）。开推成功后直播间状态改为 1（直播中）。
 */
public class CameraPusherActivity extends FragmentActivity implements View.OnClickListener {

    /** 聊天里有观众进入（in 为 true）或离开。 */
    public interface OnChatMsgListener {
        /**
         * in is true for a join and false for a leave; bean carries the viewer's info and the room
         * headcount at that moment.
         */
        void userinorout(boolean in, ChatMsgBean bean);
    }

    /**
     * Created in onCreate and stopped both from the close dialog and again in onDestroy.
     */
    private TXLivePusher mPusher;
    private ChatFragment mChatFragment;
    private UserIconFragment mUserIconFragment;
    private TextView mTvAudience;
    private EditText mEtMsg;
    /**
     * Room id, 0 when the extra is absent; used for status updates and for the explain dialog.
     */
    private int live_id;
    /**
     * Anchor's user id, given to the chat fragment, stamped on outgoing messages and sent as
     * user_id in status updates.
     */
    private int uid;
    private String title;
    private String nickname;
    private String anchoricon;
    /**
     * Stream name, passed to ChatFragment and set on every chat message the anchor sends.
     */
    private String stream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_pusher);
        Intent intent = getIntent();
        // getIntExtra falls back to 0 for a missing extra, while missing string extras come back
        // as null.
        live_id = intent.getIntExtra("live_id", 0);
        uid = intent.getIntExtra("uid", 0);
        title = intent.getStringExtra("title");
        nickname = intent.getStringExtra("nickname");
        anchoricon = intent.getStringExtra("anchoricon");
        stream = intent.getStringExtra("stream");

        ((TextView) findViewById(R.id.tv_room_title)).setText(title);
        ((TextView) findViewById(R.id.tv_anchor_name)).setText(nickname);
        Glide.with(this).load(anchoricon).into((ImageView) findViewById(R.id.civ_anchor_icon));
        mTvAudience = findViewById(R.id.tv_audience_num);
        mEtMsg = findViewById(R.id.et_chat_msg);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_send_msg).setOnClickListener(this);
        findViewById(R.id.tv_explain_goods).setOnClickListener(this);

        mChatFragment = ChatFragment.newInstance(1, stream);
        mChatFragment.setUid(uid);
        // The lambda reads mUserIconFragment when a message arrives, not when it is created, so
        // assigning the field a few lines below is enough.
        mChatFragment.setOnChatMsgListener((in, bean) -> {
            UserIconBean user = new UserIconBean();
            // Userid is narrowed with a cast to int to fit UserIconBean.setUid.
            user.setUid((int) bean.getUserinfo().getUserid());
            user.setIconpath(bean.getUserinfo().getUsericon());
            user.setType(UserIconAdapter.VT_USER_ICON);
            if (in) {
                mUserIconFragment.addItem(user);
            } else {
                // Removal gets a fresh object holding the leaving viewer's uid, icon and type, not
                // the instance that was added on join.
                mUserIconFragment.removeItem(user);
            }
            // Shows the headcount carried by the message, so 12 becomes "12人"; it is taken from
            // the server value, not counted from joins and leaves.
            mTvAudience.setText(bean.getLiveRoomNumber() + "人");
        });
        mUserIconFragment = UserIconFragment.newInstance(1);
        // Both fragments are added in one transaction, so they appear together.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_chat, mChatFragment)
                .add(R.id.fl_user_icons, mUserIconFragment)
                .commit();

        // Preview starts before the push, so the anchor sees the camera even when the push cannot
        // start.
        mPusher = new TXLivePusher(this);
        mPusher.startPreview(findViewById(R.id.fl_pusher_preview));
        // Status 1 is sent with finish false so the page stays open; when startPush does not
        // succeed, only a toast appears and the server status is left as it was.
        if (mPusher.startPush(intent.getStringExtra("rtmp_url"))) {
            setLiveStatus(1, false);
        } else {
            Toast.makeText(this, "推流地址错误，无法开始直播", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            onBackPressed();
        } else if (id == R.id.tv_send_msg) {
            String text = mEtMsg.getText().toString();
            // Empty input sends nothing and leaves the field as it is.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The anchor's message is built from the values this page already holds and handed
            // straight to the chat fragment.
            ChatMsgBean msg = new ChatMsgBean();
            msg.setMsgtype(1);
            msg.setMessage(text);
            msg.setStream(stream);
            ChatMsgBean.UserinfoBean user = new ChatMsgBean.UserinfoBean();
            user.setUserid(uid);
            user.setUser_name(nickname);
            user.setUsericon(anchoricon);
            msg.setUserinfo(user);
            mChatFragment.addChatMessage(msg);
            // Cleared only after the message has been handed over.
            mEtMsg.setText("");
        } else if (id == R.id.tv_explain_goods) {
            // The explain dialog gets a minimal room: id and live_id both hold this room's id,
            // plus the title.
            LiveRoomBean room = new LiveRoomBean();
            room.setId(live_id);
            room.setLive_id(live_id);
            room.setTitle(title);
            LiveGoodsExplainFragment fragment = LiveGoodsExplainFragment.newInstance(room);
            fragment.setOnListener(new LiveGoodsExplainFragment.OnListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void updateExplainGoods(LiveGoodDetailsBean bean) {
                    // The chosen product is forwarded to the chat fragment through upExplainGoods.
                    mChatFragment.upExplainGoods(bean);
                }
            });
            fragment.show(getSupportFragmentManager(), "explain_goods");
        }
    }

    /** 返回键与关闭按钮：问结束还是停止直播。 */
    @Override
    public void onBackPressed() {
        // Closing never finishes directly: the dialog's rl_finished button sends -1 and rl_stoped
        // sends -2, each stopping the push first, and any other click does nothing here.
        new InfoDialog.Builder(this)
                .setButton("", v -> {
                    if (v.getId() == R.id.rl_finished) {
                        mPusher.stop();
                        setLiveStatus(-1, true);
                    } else if (v.getId() == R.id.rl_stoped) {
                        mPusher.stop();
                        setLiveStatus(-2, true);
                    }
                })
                .create()
                .show();
    }

    /** 把直播间状态告诉服务端（标题一并提交，开播时间不动）；finish 为 true 时随后关闭页面。 */
    private void setLiveStatus(int status, boolean finish) {
        // starttime is null, which Retrofit leaves out of the form, so only status, user_id and
        // title are sent, with live_id in the path.
        RequestApi.getInstance().notifyLiveRoomnofile(status, String.valueOf(live_id), String.valueOf(uid), title, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // Any status other than 2000 shows the server's message, yet the page still
                    // finishes when asked to.
                    if (bean.getStatus() != 2000) {
                        Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (finish) {
                        finish();
                    }
                }, e -> {
                    // Errors are only logged; closing still goes ahead, so a failed request does
                    // not keep the page open.
                    Log.e("CameraPusherActivity", "" + e);
                    if (finish) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the pusher when the activity is destroyed, including after the close dialog has
        // already stopped it.
        mPusher.stop();
        super.onDestroy();
    }
}
