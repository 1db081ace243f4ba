/*
 * Serializable record of a named entry tied to an agency and an account by integer ids, with three
 * category codes kept as text. Unlike AllTypeVO, it derives no numeric code from them, so callers
 * read the raw strings.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

public class BrandTypeVO implements Serializable {
    private int id;
    private int agency_id;
    private int account_id;
    private String name;
    /**
     * The three codes are independent strings. Nothing here checks that they are numeric, or that
     * a lower level is set only together with its parent.
     */
    private String cate_code1;
    private String cate_code2;
    private String cate_code3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(int agency_id) {
        this.agency_id = agency_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getCate_code1() {
        return cate_code1;
    }

    public void setCate_code1(String cate_code1) {
        this.cate_code1 = cate_code1;
    }

    public String getCate_code2() {
        return cate_code2;
    }

    public void setCate_code2(String cate_code2) {
        this.cate_code2 = cate_code2;
    }

    public String getCate_code3() {
        return cate_code3;
    }

    public void setCate_code3(String cate_code3) {
        this.cate_code3 = cate_code3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
