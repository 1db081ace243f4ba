/*
 * Represents a teacher as an id and a name, both set once in the only constructor, and nests
 * TeacherVOs, a Serializable wrapper around a list of teachers. getTeacherVOs creates a fresh
 * wrapper whose list stays null until setDatas is called.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 老师
 */
public class TeacherVO implements Serializable {
    private Integer id;
    private String name;

    public TeacherVO(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns a new, empty wrapper on each call, so two callers never share one list.
     */
    public static TeacherVOs getTeacherVOs() {
        return new TeacherVOs();
    }

    public static class TeacherVOs implements Serializable {
        private List<TeacherVO> datas;

        public List<TeacherVO> getDatas() {
            return datas;
        }

        public void setDatas(List<TeacherVO> datas) {
            this.datas = datas;
        }
    }
}
