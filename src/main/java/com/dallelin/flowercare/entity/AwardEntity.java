/*
 * Serializable holder for one award's experience points and coin count, both ints defaulting to 0
 * and set without any checks.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

//奖励类，包含所获得的经验值和花草币

public class AwardEntity implements Serializable {
    private int exp;//经验值
    private int coin;//花草币

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
