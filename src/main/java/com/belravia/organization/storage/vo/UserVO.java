/*
 * Read-only profile of a user: sex, nickname and name, contact fields, two avatar fields and three
 * region codes. Every field is a String, including the adcode values, so a code keeps any leading
 * zeros and is compared as text.
 */
package com.belravia.organization.storage.vo;

/**
 * 用户个人资料
 */
public class UserVO {
    private String sex;
    private String nickname;
    private String name;
    private String phone;
    private String email;
    private String address;
    /**
     * head_url and head are separate fields, and nothing in this class derives one from the other.
     */
    private String head_url;
    private String head;
    /**
     * The province, city and area codes are independent fields; nothing here checks that they
     * belong together.
     */
    private String adcode_province;
    private String adcode_city;
    private String adcode_area;

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getHead() {
        return head;
    }

    public String getAdcode_province() {
        return adcode_province;
    }

    public String getAdcode_city() {
        return adcode_city;
    }

    public String getAdcode_area() {
        return adcode_area;
    }
}
