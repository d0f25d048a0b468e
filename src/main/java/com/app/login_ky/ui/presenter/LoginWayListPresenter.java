/*
 * Fills a RecyclerView with the login ways from SdkSettings and forwards the type of a tapped way
 * to the ErrorView. setupLoginWays chooses a one- or two-column grid from the number of ways. When
 * there are exactly three, it appends a fourth entry before building the LoginWayAdapter.
 */
package com.app.login_ky.ui.presenter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.settings.SdkSettings;
import com.app.login_ky.ui.loginway.LoginWayAdapter;
import com.app.login_ky.ui.login.view.ErrorView;

import java.util.ArrayList;
import java.util.List;

public class LoginWayListPresenter extends BasePresenter<ErrorView> {


    public LoginWayListPresenter(ErrorView mvpView) {
        super(mvpView);
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse) {
    }
    /**
     * Fills recyclerView with the configured login ways. A tap is forwarded to ErrorView.onLoginWayChosen
     * with that way's type.
     */
    public void setupLoginWays(BasePage page,Context context, RecyclerView recyclerView, int currentPage) {
        List<SDKConfigBean.SupportLoginBean> loginList = SdkSettings.getSupportLoginTypes();
        // A null list from SdkSettings is treated as empty.
        if (loginList== null){
            loginList = new ArrayList<>();
        }
        // With an empty list, this method sets no layout manager, but the adapter is still
        // attached and reports zero items.
        if (loginList.size() != 0){
            GridLayoutManager gridLayoutManager;
           // One or two ways use a single column; three or more use two columns.
           if (loginList.size() == 1){
               gridLayoutManager  = new GridLayoutManager(context, 1);
            }else if (loginList.size() == 2){
                gridLayoutManager = new GridLayoutManager(context, 1);
           }else if (loginList.size() == 3){
                // Exactly three ways get a fourth entry so the two-column grid fills two full
                // rows. Its type is "login" when currentPage is 1001 and "logout" otherwise, which
                // the adapter shows with the guest icon or the change-account icon and label.
                SDKConfigBean.SupportLoginBean partyLogin;
                if (currentPage == 1001){
                    partyLogin = new SDKConfigBean.SupportLoginBean("login","");
                }else {
                    partyLogin = new SDKConfigBean.SupportLoginBean("logout","");
                }
                loginList.add(partyLogin);
                gridLayoutManager = new GridLayoutManager(context, 2);
            }else  if (loginList.size() == 4){
                gridLayoutManager  = new GridLayoutManager(context, 2);
            }else {
                gridLayoutManager  = new GridLayoutManager(context, 2);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // 初始化列表
        LoginWayAdapter adapter = new LoginWayAdapter(page,loginList, new LoginWayAdapter.OnLoginWayClickListener() {
            @Override
            public void onLoginWayClick(String type) {
                // The view receives only the type string, including "login" or "logout" for the
                // appended entry.
                getMvpView().onLoginWayChosen(type);
            }
        });
        recyclerView.setAdapter(adapter);
    }

}
