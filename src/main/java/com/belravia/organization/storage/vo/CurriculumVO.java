package com.belravia.organization.storage.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 课程
 */
public class CurriculumVO implements Serializable {
    private int id;
    private List<String> photo_url;
    private String name;
    private String cate_name;
    private int person;
    private int style;
    private String pre_date;
    private double amount;
    private String campus_name;
    private String status;

    public int getId() {
        return id;
    }

    public List<String> getPhoto_url() {
        return photo_url;
    }

    public String getName() {
        return name;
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

    public double getAmount() {
        return amount;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public String getStatus() {
        return status;
    }
}
