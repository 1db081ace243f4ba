/*
 * Mutable charging-mode settings: a style code, a times count, and start and end dates kept as
 * strings. The no-argument constructor and setters let a caller build one step by step. Nothing
 * here checks that start_date comes before end_date or that times is positive.
 */
package com.belravia.organization.storage.vo.curriculum;

import java.io.Serializable;

/**
 * 收费模式
 */
public class SFModuleVo implements Serializable {
    /**
     * An int code stored without validation; it reads as 0 until setStyle is called.
     */
    private int style;
    private int times;
    private String start_date;
    private String end_date;

    public SFModuleVo() {
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
