/*
 * Carries one cached reward ad. Each public field maps to the reward table column of the same
 * name, except rowId, which maps to _id and is read only when deleting. Implementing Serializable
 * lets a whole bean be written out through Java serialization.
 */
package com.dm.sdk.database;

import java.io.Serializable;

public final class RewardBean extends BaseBean implements Serializable {

    /**
     * Zero until set from a stored row; AdCache.deleteRecord matches it against _id.
     */
    public int rowId;
    public String filePath;
    public String infoSource;
    public long expire;
    public String actionUrl;
    public String failSafeUrl;
    /**
     * Stored in an integer column and starts at 0 for every new bean.
     */
    public int hasShow = 0;

    public String title;
    public String descText;
    public String logo;
    public String images;
    public String clkTrackers;
    public String impTrackers;
    public String reportUrl;

    public String ppid;
    /**
     * A long stored in an integer column; SQLite integers hold up to 64 bits, so no range is lost.
     */
    public long searchId;
    public long tms;

    public String videoStartTrackers;
    public String videoFinishTrackers;
    public String playingRewardTrackers;
    public String landingRewardTrackers;

    /**
     * Lists every field, with rowId shown as id, for debug output.
     */
    @Override
    public String toString() {
        return "RewardBean{" +
                "id=" + rowId +
                ", filePath='" + filePath + '\'' +
                ", infoSource='" + infoSource + '\'' +
                ", expire=" + expire +
                ", actionUrl='" + actionUrl + '\'' +
                ", failSafeUrl='" + failSafeUrl + '\'' +
                ", hasShow=" + hasShow +
                ", title='" + title + '\'' +
                ", descText='" + descText + '\'' +
                ", logo='" + logo + '\'' +
                ", images='" + images + '\'' +
                ", clkTrackers='" + clkTrackers + '\'' +
                ", impTrackers='" + impTrackers + '\'' +
                ", reportUrl='" + reportUrl + '\'' +
                ", ppid='" + ppid + '\'' +
                ", searchId=" + searchId +
                ", tms=" + tms +
                ", videoStartTrackers='" + videoStartTrackers + '\'' +
                ", videoFinishTrackers='" + videoFinishTrackers + '\'' +
                ", playingRewardTrackers='" + playingRewardTrackers + '\'' +
                ", landingRewardTrackers='" + landingRewardTrackers + '\'' +
                '}';
    }
}
