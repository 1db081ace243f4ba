/*
 * Read-only counters for staff, campuses, classrooms, courses and orders. They are primitive ints,
 * so a count missing from the source reads as 0 rather than null.
 */
package com.belravia.organization.storage.vo;

/**
 * 工作台统计
 */
public class WorkbenchTJInfo {
    private int staff_count;
    private int campus_count;
    private int classroom_count;
    private int course_count;
    private int order_count;

    public int getStaff_count() {
        return staff_count;
    }

    public int getCampus_count() {
        return campus_count;
    }

    public int getClassroom_count() {
        return classroom_count;
    }

    public int getCourse_count() {
        return course_count;
    }

    public int getOrder_count() {
        return order_count;
    }
}
