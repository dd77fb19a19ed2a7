/*
 * Snapshot of the single SYSTEM_CONFIG_TABLE row as read by DbHelper.getSystemConfig, which
 * creates the row with a generated id and creation time when none exists. Changes are written
 * through DbHelper.updateSystemConfig with ContentValues, not through these setters, so changing
 * an object here does not touch the database.
 */
package com.valnero.sexvideo.model;

/**
 * The one row of SYSTEM_CONFIG_TABLE.
 */
public class SystemConfig {
    private String id;
    private String androidId;
    private String appId;
    private String gId;
    private String appPkgName;
    /**
     * Filled from the lower-case isbuy column.
     */
    private int isBuy;
    private int play;
    /**
     * Switches ads off: the tests show that a value of 1 leaves the ad slot empty and sends no ad
     * events.
     */
    private int adFlag;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGId() {
        return gId;
    }

    public void setGId(String gId) {
        this.gId = gId;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
