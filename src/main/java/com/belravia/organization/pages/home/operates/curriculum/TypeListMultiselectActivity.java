/*
 * Subclasses BaseTypeListMultiselectActivity with no added behavior; onCreate only calls the base.
 */
package com.belravia.organization.pages.home.operates.curriculum;

import android.os.Bundle;

import com.belravia.organization.pages.bases.BaseTypeListMultiselectActivity;

public class TypeListMultiselectActivity extends BaseTypeListMultiselectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
