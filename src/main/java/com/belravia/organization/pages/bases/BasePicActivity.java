/*
 * Subclass of the base library's picture activity that adds nothing.
 */
package com.belravia.organization.pages.bases;

public class BasePicActivity extends com.belravia.baselibs.pages.picselected.BasePicActivity {
}
