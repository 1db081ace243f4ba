/*
 * Holds the staff applicant list returned by applyEmpList: a wrapper around the applicants list,
 * with one nested ApplicantInfo per person.
 */
package com.belravia.organization.storage.vo;

import java.util.List;

/**
 * 员工申请列表
 */
public class ApplicantVO {
    /**
     * Returned as it is; no empty list is substituted when the field is absent.
     */
    private List<ApplicantInfo> applicants;

    public List<ApplicantInfo> getApplicants() {
        return applicants;
    }

    public static class ApplicantInfo {
        private int id;
        private String name;
        private String photoUrl;
        private String phone;
        private String remark;
        /**
         * status is the only mutable field; every other field is read-only once parsed.
         */
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
