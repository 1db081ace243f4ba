/*
 * Holds one advertisement image entry: a title, an image id and path, an address, a sort position,
 * and a FileVO kept on the object. Title, image, address, sorts and file can be written so a
 * caller can edit an entry; id and advert_img_path are read-only.
 */
package com.belravia.organization.storage.vo.operates;

import com.belravia.baselibs.vo.FileVO;

/**
 * 广告图
 */
public class ADVVo {
    private int id;
    private String advert_title;
    private String advert_img;
    private String advert_img_path;
    private String advert_adress;
    /**
     * Integer, so an entry without a position stays null rather than 0.
     */
    private Integer sorts;
    /**
     * Marked transient, so Java serialization, and any serializer that honors the modifier, leaves
     * it out; it exists only on the in-memory object.
     */
    private transient FileVO fileVO;

    public int getId() {
        return id;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }

    public String getAdvert_img() {
        return advert_img;
    }

    /**
     * Changing advert_img here does not update advert_img_path, which has no setter.
     */
    public void setAdvert_img(String advert_img) {
        this.advert_img = advert_img;
    }

    public String getAdvert_img_path() {
        return advert_img_path;
    }

    public String getAdvert_adress() {
        return advert_adress;
    }

    public void setAdvert_adress(String advert_adress) {
        this.advert_adress = advert_adress;
    }

    public Integer getSorts() {
        return sorts;
    }

    public void setSorts(Integer sorts) {
        this.sorts = sorts;
    }

    public FileVO getFileVO() {
        return fileVO;
    }

    public void setFileVO(FileVO fileVO) {
        this.fileVO = fileVO;
    }
}
