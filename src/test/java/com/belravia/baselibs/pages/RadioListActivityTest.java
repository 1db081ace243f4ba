/*
 * Launches RadioListActivity and checks its view tree: the first child of the page set as content
 * holds a ScrollView whose first child is a RadioGroup, and the screen is not finishing.
 */
package com.belravia.baselibs.pages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.dradeno.agency.AppTestBase;

import org.junit.Test;

public class RadioListActivityTest extends AppTestBase {

    @Test
    public void startsWithItsRadioList() {
        RadioListActivity radios = launch(RadioListActivity.class);
        // The first child of android.R.id.content is the root view passed to setContentView.
        ViewGroup page = (ViewGroup) ((ViewGroup) radios.findViewById(android.R.id.content)).getChildAt(0);
        ScrollView list = (ScrollView) page.getChildAt(0);
        assertTrue(list.getChildAt(0) instanceof RadioGroup);
        assertFalse(radios.isFinishing());
    }
}
