/*
 * Brand list screen that adds nothing to BaseListInfoActivity and uses its behaviour unchanged.
 */
package com.belravia.organization.pages.home.manager.officialwebsite.brandculture;

import com.belravia.organization.pages.home.manager.officialwebsite.BaseListInfoActivity;

public class BrandRYListActivity extends BaseListInfoActivity {
}
