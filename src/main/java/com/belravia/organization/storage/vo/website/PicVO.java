/*
 * Read-only album picture with an id, an image id, a path, a description and an int sort position.
 */
package com.belravia.organization.storage.vo.website;

import java.io.Serializable;

/**
 * 相册图片
 */
public class PicVO implements Serializable {
    private int id;
    private String img_id;
    private String img_path;
    private String img_desc;
    /**
     * Defaults to 0 when absent, so pictures without a position all tie at 0.
     */
    private int img_sorts;

    public int getId() {
        return id;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getImg_desc() {
        return img_desc;
    }

    public int getImg_sorts() {
        return img_sorts;
    }
}
