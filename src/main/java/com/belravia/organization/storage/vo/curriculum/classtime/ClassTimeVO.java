/*
 * Groups a course's scheduled sessions: the course and campus identity, style and times values,
 * and a list of ScheduleVO entries. The outer fields are read-only. ScheduleVO has setters only
 * for name, campuse_id, course_id and course_name, so a caller can assign a session's identity
 * while its room, time, teacher and content fields keep their received values.
 */
package com.belravia.organization.storage.vo.curriculum.classtime;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的课时
 */
public class ClassTimeVO implements Serializable {
    private String course_name;
    private Integer course_id;
    private String campuses_name;
    /**
     * The outer type uses campuses_id while each ScheduleVO uses campuse_id. Both are Integer, and
     * nothing here ties them together.
     */
    private Integer campuses_id;
    private int style;
    private int times;
    /**
     * Null until populated, so code that iterates over it must handle that case.
     */
    private List<ScheduleVO> scheduleList;

    public String getCourse_name() {
        return course_name;
    }

    public Integer getCourse_id() {
        return course_id;
    }

    public String getCampuses_name() {
        return campuses_name;
    }

    public Integer getCampuses_id() {
        return campuses_id;
    }

    public int getStyle() {
        return style;
    }

    public int getTimes() {
        return times;
    }

    public List<ScheduleVO> getScheduleList() {
        return scheduleList;
    }

    /**
     * One session. Its id is a primitive int and reads as 0 when absent, whereas campuse_id,
     * course_id and classroom_id are Integer and read as null.
     */
    public static class ScheduleVO implements Serializable {
        private int id;
        private String name;
        private Integer campuse_id;
        private Integer course_id;
        private String course_name;
        private Integer classroom_id;
        private String classroom_name;
        /**
         * start_time, end_time and week are plain strings; no parsing or ordering check happens
         * here.
         */
        private String start_time;
        private String end_time;
        private String week;
        /**
         * teacher_id is a String, unlike the Integer id in TeacherVO, so matching the two requires
         * conversion.
         */
        private String teacher_id;
        private String teacher_name;
        private String theme;
        private String info;
        /**
         * img_id is a single string while img_path is a list, and this class does not keep the two
         * consistent.
         */
        private String img_id;
        private List<String> img_path;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCampuse_id() {
            return campuse_id;
        }

        public void setCampuse_id(Integer campuse_id) {
            this.campuse_id = campuse_id;
        }

        public Integer getCourse_id() {
            return course_id;
        }

        public void setCourse_id(Integer course_id) {
            this.course_id = course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public Integer getClassroom_id() {
            return classroom_id;
        }

        public String getClassroom_name() {
            return classroom_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getWeek() {
            return week;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTheme() {
            return theme;
        }

        public String getInfo() {
            return info;
        }

        public String getImg_id() {
            return img_id;
        }

        public List<String> getImg_path() {
            return img_path;
        }
    }
}
