/*
 * Category node that extends TypeVO with three text category codes and a list of child nodes of
 * the same type, so nodes form a tree. getCode overrides the inherited code: it parses one of the
 * three text codes and stores the result through setCode before returning it. AllTypeVOInfo wraps
 * a list of these nodes.
 */
package com.belravia.organization.storage.vo;

import com.belravia.baselibs.utils.TextUtils;
import com.belravia.baselibs.vo.TypeVO;

import java.io.Serializable;
import java.util.List;

public class AllTypeVO extends TypeVO{
    private String cate_code1;
    private String cate_code2;
    private String cate_code3;
    /**
     * Children of this node. The list may be null, and each child can hold its own sons.
     */
    private List<AllTypeVO> sons;

    /**
     * Returns a new wrapper whose list stays null until setAllTypeVOs is called.
     */
    public static AllTypeVOInfo getAllTypeVOInfo(){
        return new AllTypeVOInfo();
    }

    public String getCate_code1() {
        return cate_code1;
    }

    public void setCate_code1(String cate_code1) {
        this.cate_code1 = cate_code1;
    }

    public String getCate_code2() {
        return cate_code2;
    }

    public void setCate_code2(String cate_code2) {
        this.cate_code2 = cate_code2;
    }

    public String getCate_code3() {
        return cate_code3;
    }

    public void setCate_code3(String cate_code3) {
        this.cate_code3 = cate_code3;
    }

    public List<AllTypeVO> getSons() {
        return sons;
    }

    public void setSons(List<AllTypeVO> sons) {
        this.sons = sons;
    }

    /**
     * Each call overwrites the inherited code as a side effect. When none of the three codes
     * passes the check, the code that was set before is returned unchanged.
     */
    @Override
    public int getCode() {
        // The first code whose TextUtils.textIsNotNull check holds wins, tried in the order code3,
        // code2, code1. The chosen code is parsed with Integer.valueOf, which throws
        // NumberFormatException on non-numeric text.
        if(TextUtils.textIsNotNull(cate_code3)){
            setCode(Integer.valueOf(cate_code3));
        }else if(TextUtils.textIsNotNull(cate_code2)){
            setCode(Integer.valueOf(cate_code2));
        }else if(TextUtils.textIsNotNull(cate_code1)){
            setCode(Integer.valueOf(cate_code1));
        }
        return super.getCode();
    }

    public static class AllTypeVOInfo implements Serializable{
        private List<AllTypeVO> allTypeVOs;

        public List<AllTypeVO> getAllTypeVOs() {
            return allTypeVOs;
        }

        public void setAllTypeVOs(List<AllTypeVO> allTypeVOs) {
            this.allTypeVOs = allTypeVOs;
        }
    }
}
