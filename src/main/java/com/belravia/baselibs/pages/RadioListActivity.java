/*
 * Shows the activity_radio_list layout after BaseActivity's own setup, with no further logic.
 */
package com.belravia.baselibs.pages;

import android.os.Bundle;

import com.belravia.baselibs.R;

public class RadioListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_list);
    }
}
