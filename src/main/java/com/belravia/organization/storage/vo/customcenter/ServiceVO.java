/*
 * Serializable service offering with sales, consumption-value, period and expiry fields, plus a
 * list of Pro options. ServiceInfo groups a list of ServiceVO items under an id, name and English
 * name, and Pro carries one option's count, old price and new price. Several getters substitute
 * defaults for null: count_value, nextMoth_value and Pro's numbers give 0, renew gives 1 and
 * property_count gives "0". The remaining boxed getters return null as stored.
 */
package com.belravia.organization.storage.vo.customcenter;

import com.belravia.baselibs.utils.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ServiceVO implements Serializable {


    /**
     * 加载相应系统服务
     */
    public class ServiceInfo implements Serializable {
        /**
         * ServiceInfo is a non-static inner class, so every instance needs an enclosing ServiceVO
         * and keeps a reference to it. Serializing a ServiceInfo therefore also serializes that
         * outer object.
         */
        private String id;
        private String name;
        private String eng_name;
        /**
         * Each goodList item is a full ServiceVO, so goods nest as ordinary service entries. The
         * list may be null.
         */
        private List<ServiceVO> goodList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ServiceVO> getGoodList() {
            return goodList;
        }

        public void setGoodList(List<ServiceVO> goodList) {
            this.goodList = goodList;
        }

        public String getEng_name() {
            return eng_name;
        }

        public void setEng_name(String eng_name) {
            this.eng_name = eng_name;
        }
    }

    /**
     * Static nested, unlike ServiceInfo, so it can be created without a ServiceVO instance.
     */
    public static class Pro implements Serializable {
        private String id;
        private String good_id;
        private Integer count;
        private Integer old_price;
        private Integer new_price;
        private String name;

        public Pro() {

        }
        /**
         * Stores each argument as given, including nulls. The 0 defaults for count and prices are
         * applied when the getters read them, not here.
         */
        public Pro(String id, String good_id, Integer count, Integer old_price, Integer new_price,String name) {
            this.id = id;
            this.good_id = good_id;
            this.count = count;
            this.old_price = old_price;
            this.new_price = new_price;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGood_id() {
            return good_id;
        }

        public void setGood_id(String good_id) {
            this.good_id = good_id;
        }

        /**
         * Returns 0 when unset, so the result can be unboxed without a null check.
         */
        public Integer getCount() {
            return count == null ? 0 : count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Integer getOld_price() {
            return old_price == null ? 0 : old_price;
        }

        public void setOld_price(Integer old_price) {
            this.old_price = old_price;
        }

        public Integer getNew_price() {
            return new_price == null ? 0 : new_price;
        }

        public void setNew_price(Integer new_price) {
            this.new_price = new_price;
        }
    }

    private String id;
    private String cate_id;
    private String good_name;
    private String good_img;
    private String advert;
    private String good_type;
    private String good_intro;
    private String good_desc;
    private Integer quantity;
    private Integer counts;//服务已售出多少
    private Integer status;
    private Integer sort;
    private Integer period;
    private Integer default_value;//默认消费金额
    private Integer count_value;//消费金额
    private Integer nextMoth_value;//次月消费金额
    private String create_time;
    private String create_id;
    private String unit;//单位
    /**
     * Unlike Pro.getCount and getCount_value, count gets no null default, so check it before
     * unboxing.
     */
    private Integer count;
    private Integer renew;
    /**
     * good_des and good_desc are separate fields with their own accessors, and setting one does
     * not change the other.
     */
    private String good_des;
    /**
     * expire_time and create_time are raw text; this class does no date parsing.
     */
    private String expire_time;
    /**
     * good_id is separate from id, and nothing in this class links the two.
     */
    private String good_id;
    /**
     * The option list is read and written as is and may be null when unset.
     */
    private List<Pro> prolist;
    private String property_count;

    public String getGood_type() {
        return good_type;
    }

    public void setGood_type(String good_type) {
        this.good_type = good_type;
    }

    /**
     * An unset value reads as 0, as in getNextMoth_value. The setters still store null, so the raw
     * field and the getter can differ.
     */
    public Integer getCount_value() {
        return count_value == null ? 0 : count_value;
    }

    public Integer getNextMoth_value() {
        return nextMoth_value == null ? 0 : nextMoth_value;
    }

    public void setNextMoth_value(Integer nextMoth_value) {
        this.nextMoth_value = nextMoth_value;
    }

    public void setCount_value(Integer count_value) {
        this.count_value = count_value;
    }

    /**
     * Unlike getCount_value, this returns null when the value is unset.
     */
    public Integer getDefault_value() {
        return default_value;
    }

    public void setDefault_value(Integer default_value) {
        this.default_value = default_value;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * An unset renew reads as 1 rather than 0, so callers cannot tell an explicit 1 from a missing
     * value.
     */
    public Integer getRenew() {
        return renew == null ? 1 : renew;
    }

    public void setRenew(Integer renew) {
        this.renew = renew;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * When TextUtils.isNull holds, the literal "0" replaces the stored text. Any other value,
     * numeric or not, is returned unchanged.
     */
    public String getProperty_count() {
        return TextUtils.isNull(property_count) ? "0" : property_count;
    }

    public void setProperty_count(String property_count) {
        this.property_count = property_count;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getAdvert() {
        return advert;
    }

    public void setAdvert(String advert) {
        this.advert = advert;
    }

    public String getGood_intro() {
        return good_intro;
    }

    public void setGood_intro(String good_intro) {
        this.good_intro = good_intro;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGood_desc() {
        return good_desc;
    }

    public void setGood_desc(String good_desc) {
        this.good_desc = good_desc;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCounts() {
        return counts;
    }

    public void setCounts(Integer counts) {
        this.counts = counts;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_id() {
        return create_id;
    }

    public void setCreate_id(String create_id) {
        this.create_id = create_id;
    }

    public List<Pro> getProlist() {
        return prolist;
    }

    public void setProlist(List<Pro> prolist) {
        this.prolist = prolist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getGood_des() {
        return good_des;
    }

    public void setGood_des(String good_des) {
        this.good_des = good_des;
    }

    public String getGood_img() {
        return good_img;
    }

    public void setGood_img(String good_img) {
        this.good_img = good_img;
    }
}
