/*
 * One frequently asked question as a title and content pair, both read-only strings.
 */
package com.belravia.organization.storage.vo.ub;

import java.io.Serializable;

/**
 * 常见问题
 */
public class FAQVO implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
