/*
 * Read-only record of a staff honor: an id, a title, the time it was obtained, content, and an
 * image given both as an id and as a url. Every field is a string, including id and obtain_time,
 * so sorting by time is textual unless the caller parses it.
 */
package com.belravia.organization.storage.vo.emp;

import java.io.Serializable;

/**
 * 员工荣誉
 */
public class HonorVO implements Serializable {
    private String id;
    private String title;
    private String obtain_time;
    private String content;
    private String img_id;
    private String img_id_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getObtain_time() {
        return obtain_time;
    }

    public String getContent() {
        return content;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getImg_id_url() {
        return img_id_url;
    }
}
