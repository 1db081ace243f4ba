/*
 * Read-only resume entry holding an id, a time and content, all as strings with no parsing or
 * validation.
 */
package com.belravia.organization.storage.vo.emp;

import java.io.Serializable;

/**
 * 员工履历
 */
public class ResumeVO implements Serializable {
    private String id;
    private String obtain_time;
    private String content;

    public String getId() {
        return id;
    }

    public String getObtain_time() {
        return obtain_time;
    }

    public String getContent() {
        return content;
    }
}
