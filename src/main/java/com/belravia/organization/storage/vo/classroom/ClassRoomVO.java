/*
 * Describes a classroom and nests ClassRoomInfo, which holds one page of classrooms together with
 * the current and last page numbers. Only id and name have setters. The classroom_ fields, the
 * image list and the configuration list are read-only, so they hold whatever values the instance
 * was populated with.
 */
package com.belravia.organization.storage.vo.classroom;

import java.io.Serializable;
import java.util.List;

/**
 * 教室
 */
public class ClassRoomVO implements Serializable {
    private Integer id;
    private String name;
    /**
     * A single Integer that is null when absent.
     */
    private Integer campus_ids;
    private String classroom_name;
    private String classroom_adress;
    /**
     * Stored as a String, so a caller must parse it before any numeric comparison.
     */
    private String classroom_count;
    private String classroom_confi;
    private String classroom_img;
    /**
     * The image list and the single classroom_img string are separate fields; nothing here keeps
     * them consistent.
     */
    private List<String> imgs;
    /**
     * Each PropertyVO entry carries its own selected flag, so this list can also record which
     * options are checked.
     */
    private List<PropertyVO> conList;

    public ClassRoomVO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCampus_ids() {
        return campus_ids;
    }

    public String getClassroom_name() {
        return classroom_name;
    }

    public String getClassroom_adress() {
        return classroom_adress;
    }

    public String getClassroom_count() {
        return classroom_count;
    }

    public String getClassroom_confi() {
        return classroom_confi;
    }

    public String getClassroom_img() {
        return classroom_img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<PropertyVO> getConList() {
        return conList;
    }

    /**
     * Comparing current_page with last_page tells whether more pages follow. For example, 3 and 3
     * means this is the final page. Both fields read as 0 when absent.
     */
    public static class ClassRoomInfo {
        private int current_page;
        private int last_page;
        private List<ClassRoomVO> data;

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<ClassRoomVO> getData() {
            return data;
        }
    }
}
