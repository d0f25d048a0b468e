package com.app.commom_ky.dialog;

/**
 * A page of an SDK dialog; every BasePage is one.
 */
public interface DialogPage extends PageView {
}
