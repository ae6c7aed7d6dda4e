/*
 * Renders chat messages as single lines of text in a RecyclerView. The list it displays is the one
 * passed to the constructor, not a copy, so ChatFragment appends items to it and then calls a
 * notify method. Each ChatMsgBean gets view type VT_CHAT_MSG and the item_livemsg_layout row.
 * showChatMsg builds the line from msgtype, the sender name and the message, converts full-width
 * characters with ToDBC and colours the leading part.
 */
package com.beldaria.ymylive.lvb.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.lvb.R;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    public static final int VT_CHAT_MSG = 0x109;
    private ArrayList<Object> mData = new ArrayList<>();

    private final ChatFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;

    public RecyclerViewAdapter( ArrayList<Object> data, ChatFragment.OnListFragmentInteractionListener listener,Context ct
                               ) {
        mData = data;
        mListener = listener;
        mContext = ct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resource = 0;
        if (viewType == VT_CHAT_MSG) {
            resource = R.layout.item_livemsg_layout;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = mData.get(position);
        if (object instanceof ChatMsgBean) {
            ChatMsgBean liveChat = (ChatMsgBean) object;
            return VT_CHAT_MSG;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Object object = mData.get(position);
        if (getItemViewType(position) == VT_CHAT_MSG) {
            showChatMsg(holder, (ChatMsgBean) object);
        }
    }

    public void showChatMsg(final ViewHolder holder, final ChatMsgBean chatMsgBean) {
        StringBuffer nickNameText = new StringBuffer();
        // msgtype -1: the text is the message alone, coloured over its full length below.
        if (chatMsgBean.getMsgtype() == -1) {
            nickNameText.append(chatMsgBean.getMessage());
        }else {
            // Types 2 and 3 are set as plain text and return early, so they get neither the ToDBC
            // conversion nor any colour.
            if(chatMsgBean.getMsgtype() == 2){
                nickNameText.append(mContext.getResources().getString(R.string.welcome_str))
                        .append(chatMsgBean.getUserinfo().getUser_name())
                        .append(mContext.getResources().getString(R.string.inroom_str));
                holder.mChatmsgContent.setText(nickNameText.toString());
                return;
            }
            if(chatMsgBean.getMsgtype() == 3){
                String out_room_str = mContext.getResources().getString(R.string.outroom_str);
                nickNameText.append(chatMsgBean.getUserinfo().getUser_name())
                        .append(out_room_str);
                holder.mChatmsgContent.setText(nickNameText.toString());
                return;
            }
            // Any other type renders as "name: message".
            nickNameText.append(chatMsgBean.getUserinfo().getUser_name());
            nickNameText.append(": ");
            nickNameText.append(chatMsgBean.getMessage());
        }

        // ToDBC maps one char to one char, so span offsets computed from the unconverted name and
        // message stay valid.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(ToDBC(nickNameText.toString()));
        if (chatMsgBean.getMsgtype() == -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimaryDark));
            spannableString.setSpan(span, 0, chatMsgBean.getMessage().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // colour the sender name together with the following ':'
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_F7EAA7));
            // Example: user name "Ann" and message "hi" give "Ann: hi"; the span runs from 0 to 4,
            // covering "Ann:".
            spannableString.setSpan(span, 0, chatMsgBean.getUserinfo().getUser_name().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mChatmsgContent.setText(spannableString);
    }

    /**
     * Converts full-width forms to their ASCII counterparts while keeping the length. The
     * ideographic space U+3000 (12288) becomes a plain space, and each char from U+FF01 to U+FF5E
     * (65281 to 65374) is shifted down by 0xFEE0 (65248). Example: full-width '！' (65281) becomes
     * '!' (33), and full-width 'Ａ' (65313) becomes 'A' (65). All other chars are left unchanged.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * mChatmsgContent is looked up only for VT_CHAT_MSG rows and stays null for other types.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mChatmsgContent;


        ViewHolder(View view, int viewType) {
            super(view);
            if (viewType == VT_CHAT_MSG) {
                mChatmsgContent = view.findViewById(R.id.tv_title);
            }
        }
    }
}
