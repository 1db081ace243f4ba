/*
 * Builds a list grouped by the first letter of each name and hands it to an adapter supplied by a
 * subclass. onCreate inflates the list and asks the subclass for the adapter. Subclasses then pass
 * raw server data through filledData, which copies each item via createT, tags the copy with a
 * letter from getSortLetter, and sorts by that letter with "#" placed last.
 */
package com.belravia.organization.pages.bases.sort;

import android.os.Bundle;
import android.widget.ListView;

import com.belravia.organization.pages.bases.OrganizationBaseActivity;
import com.dradeno.agency.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按名称首字母 (A-Z，其余为 #) 分组排序的列表页：子类提供 Adapter，并把服务器数据经 filledData 交给 adapter
 */
public abstract class CustomSortListActivity<T extends SortModle> extends OrganizationBaseActivity {

    /**
     * GB2312 一级汉字 (按拼音排列) 各声母起始的区位码，与 FIRST_LETTERS 一一对应，最后一个为结束
     */
    private static final int[] GB_LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * This string has one letter fewer than GB_LETTER_STARTS has entries, so the lookup loop can
     * always read the next start at i + 1 as its upper bound.
     */
    private static final String FIRST_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    protected ListView sortListView;
    protected CustomeSortAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sort_list);
        sortListView = findViewById(R.id.sort_list_view);
        adapter = getCustomeSortAdapter();
        sortListView.setAdapter(adapter);
    }

    /**
     * 由服务器数据生成新的对象 (子类复制需要的字段)
     */
    protected abstract T createT(T oldmodel);

    protected abstract CustomeSortAdapter getCustomeSortAdapter();

    /**
     * 生成带分组字母的新列表，按字母排序，# 在最后
     */
    protected List<T> filledData(List<T> datas) {
        List<T> sortList = new ArrayList<T>();
        if (datas != null) {
            for (T oldmodel : datas) {
                // The letter is taken from the incoming model's name but stored on the copy, so
                // only the object returned by createT carries it.
                T model = createT(oldmodel);
                model.setSortLetters(getSortLetter(oldmodel.getModleName()));
                sortList.add(model);
            }
        }
        // Items with the same letter compare as equal, and Collections.sort is stable, so the
        // server order is kept within each group.
        Collections.sort(sortList, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                if (o1.getSortLetters().equals(o2.getSortLetters())) {
                    return 0;
                }
                // "#" sorts before 'A' under plain string comparison, so it is forced last here:
                // for "#" against "B" this returns 1, while compareTo would give a negative value.
                if ("#".equals(o1.getSortLetters())) {
                    return 1;
                }
                if ("#".equals(o2.getSortLetters())) {
                    return -1;
                }
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        });
        return sortList;
    }

    /**
     * 名称的首字母：英文字母取大写，汉字取拼音首字母，其他为 #
     */
    private static String getSortLetter(String name) {
        if (name == null || name.trim().length() <= 0) {
            return "#";
        }
        String first = name.trim().substring(0, 1);
        // Lowercase ASCII letters join the uppercase groups, e.g. "beta" and "Bravo" both get "B";
        // digits and other symbols fall through to the encoding lookup.
        char c = Character.toUpperCase(first.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        try {
            byte[] bytes = first.getBytes("GB2312");
            // Characters that encode to a single byte, such as digits, skip the lookup and end as
            // "#".
            if (bytes.length == 2) {
                // Each GB2312 byte minus 160 gives a two-digit row and column joined into one
                // number; for the bytes 0xC1 0xA2 this is 33 * 100 + 2 = 3302, which lies in
                // [3212, 3472) at index 10 and yields 'L'.
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < FIRST_LETTERS.length(); i++) {
                    if (code >= GB_LETTER_STARTS[i] && code < GB_LETTER_STARTS[i + 1]) {
                        return String.valueOf(FIRST_LETTERS.charAt(i));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        return "#";
    }
}
