/*
 * One type used for both a website column and an article. It holds an id, an int flag, alias and
 * name, article title and description, content, a cover as a value plus a path, creation and
 * update times, images, and a sort position. Every field is read-only, and the flag is stored
 * without any interpretation in this class.
 */
package com.belravia.organization.storage.vo.website;

import java.io.Serializable;
import java.util.List;

/**
 * 官网栏目或文章
 */
public class ItemModle implements Serializable {
    /**
     * The id is an Integer and may be null, while flag and sorts are ints that default to 0.
     */
    private Integer id;
    private int flag;
    private String alias;
    private String name;
    private String article_title;
    private String article_desc;
    private String content;
    private String cover;
    private String cover_path;
    private String create_time;
    private String update_time;
    /**
     * img_ids is a single string while img_path is a list; nothing here splits one or matches it
     * to the other.
     */
    private String img_ids;
    private List<String> img_path;
    /**
     * Nothing enforces unique values, so two items may share the same sort position.
     */
    private int sorts;

    public Integer getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getArticle_desc() {
        return article_desc;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_path() {
        return cover_path;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getImg_ids() {
        return img_ids;
    }

    public List<String> getImg_path() {
        return img_path;
    }

    public int getSorts() {
        return sorts;
    }
}
