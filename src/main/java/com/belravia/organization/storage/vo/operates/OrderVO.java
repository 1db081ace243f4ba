/*
 * Describes a registration order: its id and amount, the student and phone, the review time,
 * reviewer, status and reason, the courses bought, and a log of events. The nested ClassDetailVO
 * and Loglist types are Serializable like the outer class. Every field in all three types is
 * read-only.
 */
package com.belravia.organization.storage.vo.operates;

import java.io.Serializable;
import java.util.List;

/**
 * 报名订单
 */
public class OrderVO implements Serializable {
    private String agencyorder_id;
    /**
     * The money value is a String, so no rounding or arithmetic happens in this class.
     */
    private String agency_money;
    private String student_name;
    private String phone;
    private String check_time;
    private String check_username;
    /**
     * An int that reads as 0 when absent, while the neighbouring check_ fields are strings that
     * may be null.
     */
    private int check_status;
    private String check_reason;
    /**
     * Null when no courses were sent, so callers should check before iterating.
     */
    private List<ClassDetailVO> courseList;
    private String create_time;
    private String order_desc;
    private List<Loglist> loglist;

    public String getAgencyorder_id() {
        return agencyorder_id;
    }

    public String getAgency_money() {
        return agency_money;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCheck_time() {
        return check_time;
    }

    public String getCheck_username() {
        return check_username;
    }

    public int getCheck_status() {
        return check_status;
    }

    public String getCheck_reason() {
        return check_reason;
    }

    public List<ClassDetailVO> getCourseList() {
        return courseList;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public List<Loglist> getLoglist() {
        return loglist;
    }

    /**
     * One purchased course line with an image, a name and a price; the price is again kept as
     * text.
     */
    public static class ClassDetailVO implements Serializable {
        private String course_img;
        private String course_name;
        private String course_price;

        public String getCourse_img() {
            return course_img;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getCourse_price() {
            return course_price;
        }
    }

    /**
     * One history entry with its type, time and content, all stored as strings.
     */
    public static class Loglist implements Serializable {
        private String order_type;
        private String create_time;
        private String content;

        public String getOrder_type() {
            return order_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
