/*
 * Shows one tappable icon for each configured login way and reports the tapped way's type to a
 * listener. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * bindHolder turns the item's type string into a drawable background. When the item's type is
 * "logout", it also sets a text label. Clicks are filtered through ClickThrottle before the
 * OnLoginWayClickListener passed to the constructor is called.
 */
package com.app.login_ky.ui.loginway;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginWayAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with the caller's list exactly as given, and
     * getItemCount and bindHolder read that list directly.
     */
    private List<SDKConfigBean.SupportLoginBean> loginWays = new ArrayList<>();
    private OnLoginWayClickListener listener;
    BasePage page;
    public LoginWayAdapter(BasePage page,List<SDKConfigBean.SupportLoginBean> loginWays , OnLoginWayClickListener listener) {
        this.loginWays = loginWays;
        this.listener = listener;
        this.page = page;
    }

    public LoginWayHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId("ky_adapter_login_way_item"), null);
        return new LoginWayHolder(itemView);
    }

    public void bindHolder(LoginWayHolder holder, int position) {
        SDKConfigBean.SupportLoginBean loginWay = loginWays.get(position);
        // Types are compared with TextUtils.equals, so a null or unlisted type matches no branch
        // and leaves the icon's background and text unchanged. "guest" and "login" use the same
        // drawable.
        if (TextUtils.equals(loginWay.getType(),"account")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_email_id"));
        }else if (TextUtils.equals(loginWay.getType(),"mobile")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_gc"));
        }else if (TextUtils.equals(loginWay.getType(),"guest")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_guest"));
        }else if (TextUtils.equals(loginWay.getType(),"naver")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_naver"));
        }else if (TextUtils.equals(loginWay.getType(),"line")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_line"));
        }else if (TextUtils.equals(loginWay.getType(),"facebook")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_fb"));
        }else if (TextUtils.equals(loginWay.getType(),"google")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_google"));
        }else if (TextUtils.equals(loginWay.getType(),"login")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("login_guest"));
        }else if (TextUtils.equals(loginWay.getType(),"logout")){
            holder.iconView.setBackgroundResource(ResUtil.getDrawableId("change_account"));
            // Only the logout entry gets a text label; every other type shows just its background
            // drawable.
            holder.iconView.setText(ResUtil.getString("change_account_content"));
        }

        // The click handler keeps this position's loginWay, so a tap reports the type that was
        // bound here.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickThrottle reports as a fast click is dropped and never reaches
                // the listener.
                if (ClickThrottle.isFastClick()){
                    return;
                }
                if (listener != null){
                    listener.onLoginWayClick(loginWay.getType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return loginWays.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns LoginWayHolder instances.
        bindHolder((LoginWayHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public interface OnLoginWayClickListener{
        void onLoginWayClick(String type);
    }

    public class  LoginWayHolder extends RecyclerView.ViewHolder{
        TextView iconView;

        public LoginWayHolder(View itemView) {
            super(itemView);
            // The icon is a TextView, so bindHolder can set both its background drawable and, for
            // logout, its text.
            iconView  = itemView.findViewById(ResUtil.getId("login_way_img_icon"));
        }
    }

}
