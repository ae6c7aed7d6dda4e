/*
 * Shows a live room's chat as a scrolling list and exchanges chat messages as JSON over a
 * WebSocket. The list object mData is shared with the adapter, so items appended here appear once
 * the adapter is notified. The socket is opened in onStart with the user id and stream in its
 * query and closed in onStop, so sending only works between those calls. Local messages are added
 * to the list and sent. Incoming messages from other users are added on the main thread, and types
 * 2 and 3 are also passed to the listener set by setOnChatMsgListener.
 */
package com.beldaria.ymylive.lvb.chat;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.LiveGoodDetailsBean;
import com.beldaria.httplib.Bean.LiveRoomEntity;
import com.beldaria.ymylive.lvb.camerapush.CameraPusherActivity;
import com.beldaria.ymylive.lvb.utils.JWebSocketClient;

import java.net.URI;
import java.util.ArrayList;

public class ChatFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private int index = 0;

    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * The same list object is handed to RecyclerViewAdapter, which reads it directly, so every
     * change must happen on the main thread and be followed by a notify call.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    private Paint mPaint;
    private LinearGradient linearGradient;
    private LinearLayout llContainer;

    private LiveRoomEntity mLiveRoomEntity;
    private int layerId;

    /**
     * Sent in the socket URI and in upExplainGoods messages; set by newInstance, otherwise empty.
     */
    private String stream ="";
    public void setStream(String stream){
        this.stream = stream;
    }

    public String getStream() {
        return stream;
    }
    private CameraPusherActivity.OnChatMsgListener onChatMsgListener;

    public void setOnChatMsgListener(CameraPusherActivity.OnChatMsgListener onChatMsgListener) {
        this.onChatMsgListener = onChatMsgListener;
    }

    public CameraPusherActivity.OnChatMsgListener getOnChatMsgListener() {
        return onChatMsgListener;
    }

    /**
     * Compared against each incoming message's userinfo userid, with the int widened to long, to
     * drop messages carrying this user's own id.
     */
    private int uid;
    private int liveroom;
    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getUid() {
        return uid;
    }
    public void setLiveroom(int liveroom) {
        this.liveroom = liveroom;
    }
    public int getLiveroom() {
        return liveroom;
    }

    /**
     * Only the column count goes into the arguments Bundle; the stream is set straight on the
     * field.
     */
    public static ChatFragment newInstance(int columnCount, String s) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setStream(s);
        fragment.setArguments(args );
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    /**
     * Appends to the end of mData; before onCreateView has built the adapter, the item is only
     * stored and shows once the list is created.
     */
    public void addItem(ChatMsgBean item) {
            mData.add(item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        recyclerView = view.findViewById(R.id.list);

        ScrollSpeedLinearLayoutManger mLayoutMgr;
        mLayoutMgr = new ScrollSpeedLinearLayoutManger(getContext());
        recyclerView.setLayoutManager(mLayoutMgr);
        adapter = new RecyclerViewAdapter(mData, mListener, getContext());
        recyclerView.setAdapter(adapter);
        // Each view creation appends a msgtype -1 notice, which the adapter draws in one highlight
        // colour with no sender name.
        ChatMsgBean chatMsgBean = new ChatMsgBean();
        chatMsgBean.setMsgtype(-1);
        chatMsgBean.setMessage(getActivity().getResources().getString(R.string.live_warning_title));
        addItem(chatMsgBean);

        adapter.notifyDataSetChanged();


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing when no socket is open (before onStart or after onStop); any send error is
     * printed and swallowed.
     */
    private void sendChatMessage(String msg){
        try {
            if(socketClient!=null){
            socketClient.send(msg);}
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the message locally first, then sends its JSON; an exception at any step is printed
     * and the remaining steps are skipped.
     */
    public void addChatMessage(ChatMsgBean chatMsgBean){
        try {
            addItem(chatMsgBean);
            adapter.notifyItemInserted(0);
            // Scrolls toward the end of the list, where addItem put the new item.
            recyclerView.smoothScrollToPosition(mData.size());
            sendChatMessage(new Gson().toJson(chatMsgBean));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a msgtype 8 message carrying the goods, the stream and only the user id, and sends it
     * without adding it to the local list.
     */
    public void upExplainGoods(LiveGoodDetailsBean entity){
        ChatMsgBean chatMsgBean = new ChatMsgBean();
        chatMsgBean.setMsgtype(8);
        chatMsgBean.setStream(stream);
        chatMsgBean.setExplaingoods(entity);
        ChatMsgBean.UserinfoBean userinfoBean = new ChatMsgBean.UserinfoBean();
        userinfoBean.setUserid(uid);
        chatMsgBean.setUserinfo(userinfoBean);
        sendChatMessage(new Gson().toJson(chatMsgBean));
    }
    /** Chat server address, a setting like NetWorkHelper.BaseUrl: whoever starts the app points it at the server. */
    public static String WSURI = "wss://chat-server.example/wss?";
    private JWebSocketClient socketClient;
    @Override
    public void onStart() {
        super.onStart();
        // Example: uid 42 and stream "abc" give WSURI followed by "userid=42&stream=abc".
        URI uri = URI.create(WSURI + "userid="+uid+"&"+"stream="+stream);
        try {
            socketClient = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String msg) {
                // Runs on the socket's thread: the list and views are changed on the main thread. A
                // message that cannot be read, or has no userinfo, is printed and dropped.
                recyclerView.post(() -> {
                try {
                ChatMsgBean bean = new Gson().fromJson(msg, ChatMsgBean.class);
                // Messages with this user's id are skipped, since addChatMessage already listed
                // them locally.
                if(bean.getUserinfo().getUserid() == uid) return;
                // Types above 10 are never listed or passed on.
                if (bean.getMsgtype() > 10) return;
                addItem(bean);
                adapter.notifyItemInserted(0);
                recyclerView.smoothScrollToPosition(mData.size());
                // Type 2 is reported as true and type 3 as false; other types are only listed.
                if(bean.getMsgtype() == 2){
                    if(onChatMsgListener != null)onChatMsgListener.userinorout(true,bean);
                }if(bean.getMsgtype() == 3){
                    if(onChatMsgListener != null)onChatMsgListener.userinorout(false, bean);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                });
            }
        };
            // 连接
            socketClient.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        closeConnect();
    }
    /**
     * The finally block clears the field even if close throws, so sendChatMessage stops sending
     * after onStop and the next onStart builds a new client.
     */
    private void closeConnect() {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }
    }

    public interface OnListFragmentInteractionListener {
    }
}
