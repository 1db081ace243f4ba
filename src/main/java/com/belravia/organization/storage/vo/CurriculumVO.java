/*
 * Read-only description of a course: its images, name, category, head count, charging style,
 * price, campus, status, schedule dates, trial value, target group and text. No field has a setter
 * and there is no argument constructor, so values can only be set through reflection or Java
 * deserialization. Every accessor returns the stored reference directly.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 课程
 */
public class CurriculumVO implements Serializable {
    private int id;
    /**
     * The image list and the single photo string are separate fields, and nothing here keeps them
     * in step.
     */
    private List<String> photo_url;
    private String name;
    private String cate_name;
    private int person;
    private int style;
    private String pre_date;
    /**
     * A double, unlike the String amount in HotCurriculumVO, so the two types need conversion
     * before their prices are compared.
     */
    private double amount;
    private String campus_name;
    private String status;
    /**
     * The only boxed number in the class, so a missing campus reads as null while missing int
     * fields such as cate_code read as 0.
     */
    private Integer campus_id;
    private int cate_code;
    private int times;
    /**
     * The dates are plain strings; nothing here parses them or checks that start_date comes before
     * end_date.
     */
    private String start_date;
    private String end_date;
    private int audition;
    private String crowd;
    private String info;
    private String photo;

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

    public Integer getCampus_id() {
        return campus_id;
    }

    public int getCate_code() {
        return cate_code;
    }

    public int getTimes() {
        return times;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getAudition() {
        return audition;
    }

    public String getCrowd() {
        return crowd;
    }

    public String getInfo() {
        return info;
    }

    public String getPhoto() {
        return photo;
    }
}
