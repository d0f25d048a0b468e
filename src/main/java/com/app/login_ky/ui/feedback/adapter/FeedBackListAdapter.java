/*
 * Binds feedback items to RecyclerView rows that show a title, a handled or unhandled status
 * string and a formatted creation time. RecyclerView's onCreateViewHolder and onBindViewHolder
 * delegate to createItemViewHolder and bindViewHolder. The first of these also records the context
 * that binding later needs for colors. Tapping a row passes its item to the listener. setItems
 * replaces the backing list and appendItems extends it, each followed by a full refresh.
 */
package com.app.login_ky.ui.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.utils.DateUtil;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.bean.CheckFeedBackBean;

import java.util.ArrayList;
import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter {

    /**
     * Set only when a holder is created; bindViewHolder relies on RecyclerView creating a holder
     * before it binds one.
     */
    private Context context;
    private List<CheckFeedBackBean.ItemsBean> items = new ArrayList<>();
    private OnFeedBackClickListener listener;

    public FeedBackListAdapter(List<CheckFeedBackBean.ItemsBean> items,OnFeedBackClickListener listener) {
        // A non-null list is kept by reference, not copied, so setItems and appendItems also
        // change the caller's list. A null argument leaves the initial empty list.
        if(items != null)this.items = items;
        this.listener = listener;
    }

    public  interface OnFeedBackClickListener {

        public void onItemClick(CheckFeedBackBean.ItemsBean itemsBean);
    }

    public class FeedBackViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView statusView;
        public TextView timeView;
        public RelativeLayout itemLayout;

        public FeedBackViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResUtil.getId("feed_back_title_tv"));
            statusView = (TextView) itemView.findViewById(ResUtil.getId("feed_back_status_tv"));
            timeView = (TextView) itemView.findViewById(ResUtil.getId("feed_back_time_tv"));
            itemLayout = (RelativeLayout) itemView.findViewById(ResUtil.getId("feed_back_item_rl"));
        }
    }

    public FeedBackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated with a null parent, so the layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayout("ky_adapter_feed_list_item"),null);
        FeedBackViewHolder holder = new FeedBackViewHolder(view);
        return holder;
    }

    public void bindViewHolder(final FeedBackViewHolder holder, int position) {
        final CheckFeedBackBean.ItemsBean item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // TextUtils.equals is null-safe. A status of "1" shows ky_handle_success in
        // ky_color_1EC800, and any other value, including null or "0", shows ky_handle_none in
        // ky_color_A2A2A2.
        if(TextUtils.equals(item.getStatus(),"1")){
            holder.statusView.setText(ResUtil.getString("ky_handle_success"));
            holder.statusView.setTextColor(context.getResources().getColor(ResUtil.getColor("ky_color_1EC800")));
        }else{
            holder.statusView.setText(ResUtil.getString("ky_handle_none"));
            holder.statusView.setTextColor(context.getResources().getColor(ResUtil.getColor("ky_color_A2A2A2")));
        }
        holder.timeView.setText(DateUtil.format(item.getCreated_at()));
        // The listener captures the item bound at this position, and rebinding a recycled holder
        // replaces it. With a null listener, taps do nothing.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * data must be non-null, since addAll throws on null. Because the list is cleared first, an
     * empty data list leaves zero rows.
     */
    public void setItems(List<CheckFeedBackBean.ItemsBean> data){
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void appendItems(List<CheckFeedBackBean.ItemsBean> data){
        items.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder and the adapter has
        // one view type.
        this.bindViewHolder((FeedBackViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent,viewType);
    }
}
