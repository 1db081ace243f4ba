/*
 * Sets a TextView's text to the given string, then, when a listener is supplied, passes it the
 * view's id and asks it for a message for the fixed number 678, ignoring the returned string.
 */
package com.belravia.organization.pages.home.operates.wallet.balance;

import android.widget.TextView;

public class Text {
    private int test;
    private int test1=3;

    private void testaction(String test, TextView tv,TestListener testListener,String title){
        tv.setText(test);
        if(testListener!=null){
            testListener.callback(tv.getId());
            testListener.getMessage(678D);
        }
    }

    public interface TestListener{
        void callback(int viewId);
        String getMessage(Double number);
    }
}
