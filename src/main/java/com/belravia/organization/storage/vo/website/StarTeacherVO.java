package com.belravia.organization.storage.vo.website;

import java.io.Serializable;

/**
 * A star teacher, one of the brand's staff, as getHotTeacher lists them.
 */
public class StarTeacherVO implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
