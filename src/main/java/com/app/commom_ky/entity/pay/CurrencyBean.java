package com.app.commom_ky.entity.pay;

/**
 * Currency codes of payments.
 */
public class CurrencyBean {
    public static final String KRW_TYPE = "KRW";
}
