/*
 * Models one refund request as a serializable value object: identifiers, the applicant's details,
 * amount and reason as strings, image lists, audit text, a numeric status, and nested lists of log
 * entries and plan steps plus the related course. Status codes 1 to 10 become Chinese display
 * labels through getStatusNmae on the order and on each RefundLog, and through RefundPlan.getTitle
 * when a plan has no explicit title. Plain getters return fields as stored, except the status
 * getters of the order and of RefundPlan, which turn a missing status into 0. RefundLog, Courses
 * and LogInfos are inner classes tied to an enclosing order; RefundPlan is static.
 */
package com.belravia.organization.storage.vo.refund;

import com.belravia.baselibs.utils.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RefundOrderVO implements Serializable {

    private String id;
    private String agency_id;
    private String agencyorder_id;
    private String ordercourse_id;
    private String refund_number;
    private String apply_user;
    private String apply_phone;
    private String apply_phone_name;
    private String refund_money;
    private String reason;
    private String imgs;
    private String update_user;
    private String update_time;
    /**
     * Left null when absent: getStatus turns that into 0, while getStatusNmae turns it into "暂无"
     * (none yet), so the two getters fall back differently.
     */
    private Integer status;
    private String refund_reason;
    private String refund_content;
    private String apply_time;
    private String update_user_name;

    public String getUpdate_user_name() {
        return update_user_name;
    }

    public void setUpdate_user_name(String update_user_name) {
        this.update_user_name = update_user_name;
    }

    public List<String> getImgs_merchant_url() {
        return imgs_merchant_url;
    }

    public void setImgs_merchant_url(List<String> imgs_merchant_url) {
        this.imgs_merchant_url = imgs_merchant_url;
    }

    /**
     * imgs_merchant_url and imgs_url are lists, whereas imgs above is a single String; this class
     * does not derive one from another, so each must be set on its own.
     */
    private List<String> imgs_merchant_url;
    private List<String> imgs_url;
    private String audit_opinion;
    /**
     * These two lists have the same types as the pair held by LogInfos, but nothing here copies
     * between them; the getters hand back the very list object that was set, so changes made by a
     * caller show up here.
     */
    private List<RefundLog> refundLogs;
    private List<RefundPlan> refundPlans;
    /**
     * Courses is a non-static inner class, so a value for this field has to be created through an
     * existing RefundOrderVO instance.
     */
    private Courses courses;

    public List<RefundLog> getRefundLogs() {
        return refundLogs;
    }

    public void setRefundLogs(List<RefundLog> refundLogs) {
        this.refundLogs = refundLogs;
    }

    public List<RefundPlan> getRefundPlans() {
        return refundPlans;
    }

    public void setRefundPlans(List<RefundPlan> refundPlans) {
        this.refundPlans = refundPlans;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public List<String> getImgs_url() {
        return imgs_url;
    }

    public void setImgs_url(List<String> imgs_url) {
        this.imgs_url = imgs_url;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getUpdate_user() {
        return update_user;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public String getAudit_opinion() {
        return audit_opinion;
    }

    public void setAudit_opinion(String audit_opinion) {
        this.audit_opinion = audit_opinion;
    }

    /**
     * Returns 0 instead of null so callers can unbox without a null check; 0 is outside the codes
     * 1 to 10 that getStatusNmae names, so a missing status still gets the default label there.
     */
    public Integer getStatus() {
        if (status == null){
            return 0;
        }
        return status;
    }

    /**
     * Builds the label by testing status against each code in turn, e.g. 1 gives "待审核" (awaiting
     * review), 3 gives "商家审核拒绝" (merchant rejected), 6 gives "已退款" (refunded) and 10 gives "完成"
     * (completed); null, 0, negatives and anything above 10 keep the default "暂无".
     */
    public String getStatusNmae() {
        String name = "暂无";
        // The null check must come first: each comparison below unboxes status, and unboxing null
        // throws NullPointerException.
        if(null == status) return name;
        // Comparing the Integer with an int literal unboxes it and compares values, so this is not
        // an identity test on Integer objects. The same ten codes and labels are repeated in
        // RefundLog.getStatusNmae, so a change here needs the matching change there.
        if(status == 1) name = "待审核";
        else if(status == 2) name = "商家审核通过";
        else if(status == 3) name = "商家审核拒绝";
        else if(status == 4) name = "平台审核通过";
        else if(status == 5) name = "平台拒接";
        else if(status == 6) name = "已退款";
        else if(status == 7) name = "已取消";
        else if(status == 8) name = "用户确认关闭";
        else if(status == 9) name = "系统关闭";
        else if(status == 10) name = "完成";
        return name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getApply_phone_name() {
        return apply_phone_name;
    }

    public void setApply_phone_name(String apply_phone_name) {
        this.apply_phone_name = apply_phone_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgency_id() {
        return agency_id;
    }

    public void setAgency_id(String agency_id) {
        this.agency_id = agency_id;
    }

    public String getRefund_content() {
        return refund_content;
    }

    public void setRefund_content(String refund_content) {
        this.refund_content = refund_content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getApply_user() {
        return apply_user;
    }

    public void setApply_user(String apply_user) {
        this.apply_user = apply_user;
    }

    /**
     * Declared apart from the other fields; it is a separate value from ordercourse_id and from
     * the id inside courses, and nothing here keeps them in step.
     */
    private String course_id;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getApply_phone() {
        return apply_phone;
    }

    public void setApply_phone(String apply_phone) {
        this.apply_phone = apply_phone;
    }

    public String getAgencyorder_id() {
        return agencyorder_id;
    }

    public void setAgencyorder_id(String agencyorder_id) {
        this.agencyorder_id = agencyorder_id;
    }

    public String getOrdercourse_id() {
        return ordercourse_id;
    }

    public void setOrdercourse_id(String ordercourse_id) {
        this.ordercourse_id = ordercourse_id;
    }

    public String getRefund_number() {
        return refund_number;
    }

    public void setRefund_number(String refund_number) {
        this.refund_number = refund_number;
    }

    public Courses getCourses() {
        return courses;
    }

    public void setCourses(Courses courses) {
        this.courses = courses;
    }

    /**
     * Non-static inner class holding only a log list and a plan list; an instance needs an
     * enclosing RefundOrderVO and keeps a hidden reference to it, which default Java serialization
     * writes out as well. Its lists are independent of the outer object's refundLogs and
     * refundPlans fields.
     */
    public class LogInfos implements Serializable{
        private List<RefundLog> refundLogs;
        private List<RefundPlan> refundPlans;

        public List<RefundLog> getRefundLogs() {
            return refundLogs;
        }

        public void setRefundLogs(List<RefundLog> refundLogs) {
            this.refundLogs = refundLogs;
        }

        public List<RefundPlan> getRefundPlans() {
            return refundPlans;
        }

        public void setRefundPlans(List<RefundPlan> refundPlans) {
            this.refundPlans = refundPlans;
        }
    }
    /**
     * Static, unlike the other nested classes, so it can be created without an enclosing order.
     * Its status codes use their own label table in getTitle rather than getStatusNmae.
     */
    public static class RefundPlan implements Serializable {

        private String id;
        private String order_refund_id;
        private String plan_time;
        /**
         * Nullable; getStatus reports null as 0, while getTitle yields an empty string for it when
         * no title is set.
         */
        private Integer status;
        /**
         * Stored and returned as given; getTitle never reads it, so it can differ from the label
         * derived from status.
         */
        private String status_name;

        /**
         * An explicit title wins: whenever TextUtils.isNull(title) is false the stored title is
         * returned and status is ignored. Otherwise the label comes from status, e.g. title null
         * with status 2 gives "商家审核通过" (merchant approved) and status 7 gives "用户取消申请" (user
         * withdrew the request); codes 6 and 10 both give "完成" (completed). Unlike the order's
         * getStatusNmae, the fallback for null or unknown codes is "", not "暂无".
         */
        public String getTitle() {
            String name = "";
            if(TextUtils.isNull(title)){
                // Checked before any comparison because the == tests below unbox status and would
                // throw on null.
                if(null == status) return name;
                if(status == 1){
                    name = "提交申请";
                }else if(status == 2){
                    name = "商家审核通过";
                }else if(status == 3){
                    name = "商家审核拒绝";
                }else if(status == 4){
                    name = "平台审核通过";
                }else if(status == 5){
                    name = "平台审核拒接";
                }else if(status == 6){
                    name = "完成";
                }else if(status == 7){
                    name = "用户取消申请";
                }else if(status == 8){
                    name = "用户确认关闭";
                }else if(status == 9){
                    name = "系统关闭";
                }else if(status == 10){
                    name = "完成";
                }
                return name;
            }else{
                return title;
            }
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Declared after its setter; there is no accessor returning it raw, since getTitle
         * substitutes a status label whenever TextUtils.isNull reports it.
         */
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Same null-to-0 rule as the outer getStatus, so a plan with no status reports 0 here but
         * "" from getTitle.
         */
        public Integer getStatus() {
            if (status == null){
                return 0;
            }
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getOrder_refund_id() {
            return order_refund_id;
        }

        public void setOrder_refund_id(String order_refund_id) {
            this.order_refund_id = order_refund_id;
        }


        public String getPlan_time() {
            return plan_time;
        }

        public void setPlan_time(String plan_time) {
            this.plan_time = plan_time;
        }
    }

    /**
     * Non-static inner class: each instance needs an enclosing RefundOrderVO and carries a
     * reference to it. Its status labels repeat the outer order's table exactly.
     */
    public class RefundLog implements Serializable{

        private String id;
        private String orderrefund_id;
        /**
         * deal_user is an Integer while deal_username is a separate String; the class neither
         * links nor checks the two.
         */
        private Integer deal_user;
        private String deal_username;
        private String deal_content;
        private Integer status;
        private String deal_time;

        /**
         * Same code-to-label table and "暂无" default as RefundOrderVO.getStatusNmae; for example
         * status 8 gives "用户确认关闭" (closed on user confirmation) and 11 gives "暂无".
         */
        public String getStatusNmae() {
            String name = "暂无";
            if(null == status) return name;
            if(status == 1) name = "待审核";
            else if(status == 2) name = "商家审核通过";
            else if(status == 3) name = "商家审核拒绝";
            else if(status == 4) name = "平台审核通过";
            else if(status == 5) name = "平台拒接";
            else if(status == 6) name = "已退款";
            else if(status == 7) name = "已取消";
            else if(status == 8) name = "用户确认关闭";
            else if(status == 9) name = "系统关闭";
            else if(status == 10) name = "完成";
            return name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Integer getDeal_user() {
            return deal_user;
        }

        public void setDeal_user(Integer deal_user) {
            this.deal_user = deal_user;
        }

        public String getDeal_username() {
            return deal_username;
        }

        public void setDeal_username(String deal_username) {
            this.deal_username = deal_username;
        }

        /**
         * Unlike the outer class and RefundPlan, returns the raw Integer, so a missing status
         * comes back as null and unboxing it at a call site throws.
         */
        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getDeal_content() {
            return deal_content;
        }

        public void setDeal_content(String deal_content) {
            this.deal_content = deal_content;
        }

        public String getOrderrefund_id() {
            return orderrefund_id;
        }

        public void setOrderrefund_id(String orderrefund_id) {
            this.orderrefund_id = orderrefund_id;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }
    }


    /**
     * Non-static inner class holding the course attached to the refund, every field exposed
     * through a getter and setter, with the fields declared after all accessors. An instance can
     * only be created through an enclosing RefundOrderVO.
     */
    public class Courses implements Serializable{
        private String summary;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public Integer getPerson() {
            return person;
        }

        public void setPerson(Integer person) {
            this.person = person;
        }

        public Integer getManager() {
            return manager;
        }

        public void setManager(Integer manager) {
            this.manager = manager;
        }

        public Integer getCate() {
            return cate;
        }

        public void setCate(Integer cate) {
            this.cate = cate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * original_price is an Integer while price and amount are Strings, so comparing or summing
         * them needs a conversion at the call site.
         */
        public Integer getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(Integer original_price) {
            this.original_price = original_price;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public Integer getOnline() {
            return online;
        }

        public void setOnline(Integer online) {
            this.online = online;
        }

        public Integer getAudition() {
            return audition;
        }

        public void setAudition(Integer audition) {
            this.audition = audition;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getAgency_id() {
            return agency_id;
        }

        public void setAgency_id(String agency_id) {
            this.agency_id = agency_id;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public Integer getStyle() {
            return style;
        }

        public void setStyle(Integer style) {
            this.style = style;
        }

        public Integer getTimes() {
            return times;
        }

        public void setTimes(Integer times) {
            this.times = times;
        }

        public String getManager_number() {
            return manager_number;
        }

        public void setManager_number(String manager_number) {
            this.manager_number = manager_number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        /**
         * photo_url is a list while photo is a single String; neither is derived from the other
         * here.
         */
        public List<String> getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(List<String> photo_url) {
            this.photo_url = photo_url;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public String getOff_at() {
            return off_at;
        }

        public void setOff_at(String off_at) {
            this.off_at = off_at;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public Integer getCampus_id() {
            return campus_id;
        }

        public void setCampus_id(Integer campus_id) {
            this.campus_id = campus_id;
        }

        public Integer getHits() {
            return hits;
        }

        public void setHits(Integer hits) {
            this.hits = hits;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPre_teacher() {
            return pre_teacher;
        }

        public void setPre_teacher(String pre_teacher) {
            this.pre_teacher = pre_teacher;
        }

        /**
         * Returns the nullable Integer hot as stored, not a boolean; a caller unboxing a null
         * value gets a NullPointerException.
         */
        public Integer isHot() {
            return hot;
        }

        public void setHot(Integer hot) {
            this.hot = hot;
        }

        public String getManager_name() {
            return manager_name;
        }

        public void setManager_name(String manager_name) {
            this.manager_name = manager_name;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getPre_date() {
            return pre_date;
        }

        public void setPre_date(String pre_date) {
            this.pre_date = pre_date;
        }

        /**
         * All Integer fields here are boxed, so an absent value stays null and each getter returns
         * it unchanged.
         */
        private Integer person;
        private Integer manager;
        private Integer cate;
        private String remark;
        private String reason;
        private Integer original_price;
        private Integer score;
        private Integer online;
        private Integer audition;
        private String amount;
        private Integer id;
        private String agency_id;
        private String end_date;
        private Integer style;
        private Integer times;
        private String manager_number;

        private String name;
        private String created_at;
        private Integer status;
        private List<String> photo_url;
        private String deleted_at;
        private String off_at;
        private String photo;
        private Integer campus_id;
        private Integer hits;
        private String price;
        private String pre_teacher;
        private Integer hot;
        private String manager_name;
        private String start_date;
        private String pre_date;
    }
}
