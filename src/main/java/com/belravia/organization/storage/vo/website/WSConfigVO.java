/*
 * Serializable value object for a website configuration: an agency, a list of agency backgrounds,
 * two location strings and an address, with the agency and background types nested as static
 * classes. Most outer fields can only be read, address can only be written, and AgencyVO's
 * background_id is the one nested field with both a getter and a setter.
 */
package com.belravia.organization.storage.vo.website;

import java.io.Serializable;
import java.util.List;

/**
 * 官网配置
 */
public class WSConfigVO implements Serializable {
    private AgencyVO agency;
    /**
     * Null until assigned; the getter hands back this same list object, so changes a caller makes
     * to it show through here.
     */
    private List<AgencyBackgroundVO> agencyBackgrounds;
    private String location_pc;
    private String location_m;
    private String address;

    public AgencyVO getAgency() {
        return agency;
    }

    public List<AgencyBackgroundVO> getAgencyBackgrounds() {
        return agencyBackgrounds;
    }

    public String getLocation_pc() {
        return location_pc;
    }

    public String getLocation_m() {
        return location_m;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Static, so it is created and serialized on its own, without an enclosing WSConfigVO.
     */
    public static class AgencyVO implements Serializable {
        private String background_id;
        private String logo;
        private String name;

        public String getBackground_id() {
            return background_id;
        }

        public void setBackground_id(String background_id) {
            this.background_id = background_id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }

    public static class AgencyBackgroundVO implements Serializable {
        private String id;
        private String address;
        private String name;

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }
}
