package com.app.commom_ky.entity.user;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * Reply of userInfo; stored as it came.
 */
public class UserInfoDetailBean extends BaseApiResponse<UserInfoDetailBean> {
}
