/*
 * A plain holder of per-store counts and flags: public fields, all zero by default, and no logic.
 */
package com.tm.bottakuri4.api;

public class MapServiceInfo {

    public int registGemUp;

    public long moneys;

    public int days;

    public int guests;


    public int lockState;

    public int bubbleCnt;

    public int eventAniFlg;

    public int showClearFlg;

    public int showStoryFlg;

    public int registSale;

    public int bottakuriSuccCnt;

}
