/*
 * Mutable holder for seven brand-culture text fields, each with a getter and a setter. The
 * no-argument constructor lets it be built empty and filled one field at a time. No field depends
 * on another and none is validated, so any of them may stay null.
 */
package com.belravia.organization.storage.vo.website;

/**
 * 品牌文化
 */
public class BrandInfoWHVo {
    /**
     * Each String starts as null, so a getter returns null for any field not yet set.
     */
    private String spirit;
    private String vision;
    private String motto;
    private String mission;
    private String idea;
    private String target;
    private String concept;

    public BrandInfoWHVo() {
    }

    public String getSpirit() {
        return spirit;
    }

    public void setSpirit(String spirit) {
        this.spirit = spirit;
    }

    public String getVision() {
        return vision;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }
}
