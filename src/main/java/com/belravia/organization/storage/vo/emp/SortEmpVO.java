/*
 * Represents a contact-list employee and plugs into the SortModle base by returning the name from
 * getModleName. Every field except id has a setter, and the no-argument constructor lets a caller
 * assemble an instance field by field. Campuses are a list of CampusVO values, each with its own
 * id and name.
 */
package com.belravia.organization.storage.vo.emp;

import com.belravia.organization.pages.bases.sort.SortModle;
import com.belravia.organization.storage.vo.CampusVO;

import java.util.List;

/**
 * 通讯录员工
 */
public class SortEmpVO extends SortModle {
    /**
     * A String here, unlike the Integer ids of EmpVO and CampusVO, so comparisons across these
     * types need conversion.
     */
    private String id;
    private String name;
    private String nickname;
    private String avatar_url;
    private String sex;
    /**
     * Stored by reference; setCampuses does not copy the list.
     */
    private List<CampusVO> campuses;
    private String role_name;
    private String phone;
    private String type;
    /**
     * subjects and jobs are single strings rather than lists.
     */
    private String subjects;
    private String jobs;

    public SortEmpVO() {
    }

    public String getId() {
        return id;
    }

    /**
     * 按姓名排序
     */
    @Override
    public String getModleName() {
        // Reads the same field as getName, so a later setName changes the value the base class
        // receives; a null name is passed through unchanged.
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<CampusVO> getCampuses() {
        return campuses;
    }

    public void setCampuses(List<CampusVO> campuses) {
        this.campuses = campuses;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }
}
