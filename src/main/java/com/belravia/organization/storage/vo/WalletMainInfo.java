/*
 * Serializable wallet summary, with coins, coupons and accounts as nullable Integers and balances
 * as text.
 */
package com.belravia.organization.storage.vo;

import java.io.Serializable;

public class WalletMainInfo implements Serializable{
    /**
     * These boxed Integers stay null when unset, and unboxing one into an int without a check
     * throws NullPointerException.
     */
    private Integer coins;
    private Integer coupons;
    /**
     * Kept as a String, so no numeric parsing or rounding happens here.
     */
    private String balances;
    private Integer accounts;

    public Integer getAccounts() {
        return accounts;
    }

    public void setAccounts(Integer accounts) {
        this.accounts = accounts;
    }

    public String getBalances() {
        return balances;
    }

    public void setBalances(String balances) {
        this.balances = balances;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Integer getCoupons() {
        return coupons;
    }

    public void setCoupons(Integer coupons) {
        this.coupons = coupons;
    }
}
