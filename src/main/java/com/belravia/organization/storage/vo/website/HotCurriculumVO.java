/*
 * Read-only summary of a popular course: images, course name, category, person count, style,
 * pre_date, amount and campus name.
 */
package com.belravia.organization.storage.vo.website;

import java.util.List;

/**
 * 热门课程
 */
public class HotCurriculumVO {
    private int id;
    /**
     * The list reference is returned as stored, and it is null when absent.
     */
    private List<String> photo_url;
    private String course_name;
    private String cate_name;
    private int person;
    private int style;
    private String pre_date;
    /**
     * A String here while CurriculumVO stores its amount as a double, so values from the two types
     * need conversion before comparison.
     */
    private String amount;
    private String campus_name;

    public int getId() {
        return id;
    }

    public List<String> getPhoto_url() {
        return photo_url;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getPerson() {
        return person;
    }

    public int getStyle() {
        return style;
    }

    public String getPre_date() {
        return pre_date;
    }

    public String getAmount() {
        return amount;
    }

    public String getCampus_name() {
        return campus_name;
    }
}
