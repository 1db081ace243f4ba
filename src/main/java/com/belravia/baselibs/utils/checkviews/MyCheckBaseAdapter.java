/*
 * Abstract BaseAdapter that, after each notifyDataSetChanged, records whether the item count is
 * above one and passes that flag to an optional AdapterChange listener, so callers can react to
 * data changes without their own observer.
 */
package com.belravia.baselibs.utils.checkviews;

import android.widget.BaseAdapter;

/**
 * 继承baseAdapter / checkview 不能够监听数据改变时的回调， 所以间接实现
 */

public abstract class MyCheckBaseAdapter extends BaseAdapter{

    private boolean resourcevalue =false;

    public boolean isResourcevalue() {
        return  resourcevalue;
    }

    public void setResourcevalue(boolean resourcevalue) {
        this.resourcevalue = resourcevalue;
    }

    public interface AdapterChange {
        void callBack(boolean hasData);
    }

    private AdapterChange adapterChange;

    public AdapterChange getAdapterChange() {
        return adapterChange;
    }

    public void setAdapterChange(AdapterChange adapterChange) {
        this.adapterChange = adapterChange;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The threshold is more than one item: getCount() of 1 gives false, 2 gives true.
        resourcevalue = getCount() > 1 ? true : false;
        if(adapterChange!=null){
            adapterChange.callBack(resourcevalue);
        }
    }
}
