/*
 * Parsed result of getBrandInfoNewJava: the brand's fields in Brand and its branding status in
 * Branding, both nested read-only classes. Brand mirrors the keys that agencyUpdate and
 * setBrandInfo send, except that logo arrives as logo_url and agency_cate has no matching
 * parameter.
 */
package com.belravia.organization.storage.vo;

/**
 * 品牌信息
 */
public class BrandInfoV2VO {
    private Brand brand;
    private Branding branding;

    public Brand getBrand() {
        return brand;
    }

    public Branding getBranding() {
        return branding;
    }

    public static class Brand {
        private String cert_name;
        private String name;
        private String linkphone;
        /**
         * An int category value with no setter and no counterpart among the update parameters in
         * OperateServers.
         */
        private int agency_cate;
        private String logo_url;
        private String type;
        private String intro;

        public String getCert_name() {
            return cert_name;
        }

        public String getName() {
            return name;
        }

        public String getLinkphone() {
            return linkphone;
        }

        public int getAgency_cate() {
            return agency_cate;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getType() {
            return type;
        }

        public String getIntro() {
            return intro;
        }
    }

    public static class Branding {
        /**
         * The only field of the branding part; it is read through getBranding().getStatus().
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
