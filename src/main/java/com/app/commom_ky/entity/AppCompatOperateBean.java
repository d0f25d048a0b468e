package com.app.commom_ky.entity;

/**
 * A reply that carries nothing but the envelope (an acknowledgement).
 */
public class AppCompatOperateBean extends BaseApiResponse<AppCompatOperateBean> {
}
