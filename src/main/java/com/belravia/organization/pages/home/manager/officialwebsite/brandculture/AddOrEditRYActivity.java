/*
 * Editor whose onCreate and saveAction only call the BaseAddOrEditActivity versions, so it behaves
 * exactly like the base editor.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandculture;

import android.os.Bundle;

import com.belravia.organization.pages.home.manager.officialwebsite.BaseAddOrEditActivity;

public class AddOrEditRYActivity extends BaseAddOrEditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void saveAction() {
        super.saveAction();
    }
}
