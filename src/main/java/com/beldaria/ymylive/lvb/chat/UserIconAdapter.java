/*
 * Shows user icons in a RecyclerView, loading each image from its bean's iconpath with Glide. The
 * caller's list is used directly, not copied. The view type is taken from each bean's own type
 * field, so only beans whose type equals VT_USER_ICON (0x109) are inflated from
 * item_usericon_layout and bound.
 */
package com.beldaria.ymylive.lvb.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.ymylive.lvb.camerapush.widget.CircleImageView;

import java.util.ArrayList;

public class UserIconAdapter extends RecyclerView.Adapter<UserIconAdapter.ViewHolder> {

    /**
     * A UserIconBean must carry this value in setType for its row to show an icon.
     */
    public static final int VT_USER_ICON = 0x109;
    private ArrayList<UserIconBean> mData = new ArrayList<>();

    private final UserIconFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;

    public UserIconAdapter(ArrayList<UserIconBean> data, UserIconFragment.OnListFragmentInteractionListener listener, Context ct
    ) {
        mData = data;
        mListener = listener;
        mContext = ct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resource = 0;
        if (viewType == VT_USER_ICON) {
            resource = R.layout.item_usericon_layout;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = mData.get(position);
        if (object instanceof UserIconBean) {
            // The bean decides its own view type; a bean left at the default type 0 does not match
            // VT_USER_ICON.
            return ((UserIconBean) object).getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Object object = mData.get(position);
        if (getItemViewType(position) == VT_USER_ICON) {
            showUserIcon(holder, (UserIconBean) object);
        }
    }

    public void showUserIcon(final ViewHolder holder, final UserIconBean chatMsgBean) {
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder drawable is shown until the image loads. Glide.with(mContext) scopes the
        // request to that context's lifecycle, and into() replaces any earlier request on the same
        // recycled view.
        requestOptions.placeholder(R.drawable.ic_beauty_bigeye);
        Glide.with(mContext)
                .load(chatMsgBean.getIconpath())
                .apply(requestOptions)
                .into(holder.mIvUserIcon);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mIvUserIcon;

        ViewHolder(View view, int viewType) {
            super(view);
            // mIvUserIcon stays null for any other view type.
            if (viewType == VT_USER_ICON) {
                mIvUserIcon = view.findViewById(R.id.iv_icon);
            }
        }
    }
}
