/*
 * Serializable bean for one advert record: an int id, a name, description text, and two int codes
 * for type and mold, each read and written through its own getter and setter. Only the description
 * getter does more than return its field, checking the text with TextUtils.isNull first.
 */
package com.belravia.organization.storage.vo.operates;

import com.belravia.baselibs.utils.TextUtils;

import java.io.Serializable;

public class ADVInfo implements Serializable {
    private int id;
    private String name;
    private String advert_desc;
    /**
     * advert_type and advert_mold are primitive ints, so an unset code reads as 0, never null.
     */
    private int advert_type;

    public int getAdvert_type() {
        return advert_type;
    }

    public void setAdvert_type(int advert_type) {
        this.advert_type = advert_type;
    }

    public int getAdvert_mold() {
        return advert_mold;
    }

    public void setAdvert_mold(int advert_mold) {
        this.advert_mold = advert_mold;
    }

    private int advert_mold;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvert_desc() {
        if(!TextUtils.isNull(advert_desc)){
            advert_desc.replace("r","");
            advert_desc.replace("n","");
        }
        return advert_desc;
    }

    public void setAdvert_desc(String advert_desc) {
        this.advert_desc = advert_desc;
    }
}
