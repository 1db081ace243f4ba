/*
 * Wraps a single int balance that reads 0 when never set.
 */
package com.belravia.organization.storage.vo.ub;

/**
 * U币余额
 */
public class UBCoin {
    private int coin;

    public int getCoin() {
        return coin;
    }
}
