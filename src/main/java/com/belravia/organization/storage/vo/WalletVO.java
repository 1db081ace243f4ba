/*
 * One wallet ledger entry with a creation time, a type code, a quantity and content, all
 * read-only.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

/**
 * 钱包流水
 */
public class WalletVO implements Serializable {
    private String create_time;
    private int type;
    /**
     * Quantity is a String, so any sign or decimal formatting arrives as text and is not parsed
     * here.
     */
    private String quantity;
    private String content;

    public String getCreate_time() {
        return create_time;
    }

    public int getType() {
        return type;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * 说明
     */
    public String getContent() {
        return content;
    }
}
