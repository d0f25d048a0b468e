/*
 * Lazily created process-wide singleton that inflates layouts without a parent view.
 */
package com.app.commom_ky.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {


   private  volatile static  ViewInflater instance;
   String tag=null;


    private ViewInflater(){

    }

    public static ViewInflater getInstance() {
        // Double-checked locking: the volatile field lets the second null check under the lock see
        // a fully built instance.
        if (instance == null) {
            synchronized (ViewInflater.class) {
                if (instance == null) {
                    instance = new ViewInflater();
                }
            }
        }
        return instance;
    }

    public View inflate(Activity context, int layoutId){
        return  LayoutInflater.from(context).inflate(layoutId,null);
    }
}
