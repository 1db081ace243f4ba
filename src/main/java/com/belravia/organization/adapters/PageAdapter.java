/*
 * Narrows the base page adapter's context to an OrganizationBaseActivity, kept in its own field so
 * subclasses can call that activity's methods without a cast.
 */
package com.belravia.organization.adapters;

import com.belravia.organization.pages.bases.OrganizationBaseActivity;

/**
 * 分页列表的 Adapter，context 为 OrganizationBaseActivity（子类要调用 showDeleteDialog）
 */
public abstract class PageAdapter<T> extends com.belravia.baselibs.adapter.PageAdapter<T> {

    protected OrganizationBaseActivity context;

    public PageAdapter(OrganizationBaseActivity context) {
        super(context);
        this.context = context;
    }
}
