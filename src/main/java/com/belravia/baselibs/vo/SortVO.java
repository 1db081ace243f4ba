/*
 * Serializable holder for a title and a list of SortModel entries, so it can be passed as a whole,
 * provided SortModel is serializable as well.
 */
package com.belravia.baselibs.vo;

import com.belravia.baselibs.libs.sortlistview.SortModel;

import java.io.Serializable;
import java.util.List;

/**
 * 排序选择列表的数据
 */
public class SortVO implements Serializable {
    private List<SortModel> areaCodes;
    private String titleName;

    public List<SortModel> getAreaCodes() {
        return areaCodes;
    }

    public void setAreaCodes(List<SortModel> areaCodes) {
        this.areaCodes = areaCodes;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
