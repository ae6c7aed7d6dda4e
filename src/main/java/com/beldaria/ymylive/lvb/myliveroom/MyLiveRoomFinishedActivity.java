/*
 * Shows a finished live room. It reads the LiveRoomBean serialized under "liveroombean", loads its
 * anchor icon into a circular image with a placeholder, and shows the room title in the nick-name
 * text view; the back button closes the screen.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.camerapush.widget.CircleImageView;
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean;

public class MyLiveRoomFinishedActivity extends BaseActivity implements View.OnClickListener{


    private LiveRoomBean liveroombean;
    private Context mContext;
    private CircleImageView circleImageView;
    private TextView tv_nick_name;
    private RelativeLayout rl_back_btn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylive_room_finished_layout);
        mContext = this;

        // This is null when the extra is missing, and the icon and text then keep their layout
        // defaults.
        liveroombean = (LiveRoomBean) getIntent().getSerializableExtra("liveroombean");

        circleImageView =  findViewById(R.id.civ_icon);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        if(liveroombean!=null) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_beauty_bigeye);
            // The anchor icon is the cover image that the list screen stored on the bean before
            // launching this screen.
            Glide.with(mContext).load(liveroombean.getAnchor_icon()).apply(options).into(circleImageView);
            tv_nick_name.setText(liveroombean.getTitle());
        }
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white).autoStatusBarDarkModeEnable(true, 0.2f)
                .init();
        rl_back_btn = findViewById(R.id.rl_back_btn);
        rl_back_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so other ids are ignored.
        int viewId = view.getId();
        if(viewId == R.id.rl_back_btn){
            finish();
        }
    }

}
