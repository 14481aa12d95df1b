/*
 * Stores and removes event and reward records in the SQLite database opened by DatabaseHelper,
 * through one lazily built shared instance. Each call picks its table from the record's runtime
 * type: EventRecord goes to event, RewardBean goes to reward, and any other BaseBean is logged and
 * skipped. Database errors are caught and reported through Logger, so callers never see an
 * exception.
 */
package com.dm.sdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.util.Logger;

public final class AdCache {
    private static AdCache instance;
    private DatabaseHelper helper;

    private AdCache() {
        // The helper is built from the context AdsConfig holds when getInstance first runs; later
        // context changes are not picked up.
        helper = new DatabaseHelper(AdsConfig.getInstance().getContext());
    }

    public static AdCache getInstance() {
        // The null check and the construction both run under the class lock, so concurrent first
        // calls build only one instance.
        synchronized (AdCache.class) {
            if (instance == null) {
                instance = new AdCache();
            }
        }
        return instance;
    }

    /**
     * Opens the writable database, inserts one row and closes the database again on every call;
     * any failure is reported with code 40015.
     */
    public void insertRecord(BaseBean baseBean) {
        try {
            String sql = "";
            Object[] contentData = null;
            if (baseBean instanceof EventRecord) {
                EventRecord eventRecord = (EventRecord) baseBean;
                sql = "insert into event(sv, msg,erroInfo,tms)values(?,?,?,?)";
                // The array order must match the column list above, since execSQL binds the values
                // to the placeholders by position; rowId is left out, so SQLite's autoincrement
                // assigns _id.
                contentData = new Object[]{eventRecord.sdkVersion, eventRecord.message, eventRecord.errorInfo, eventRecord.timestamp};
            } else if (baseBean instanceof RewardBean) {
                RewardBean rewardBean = (RewardBean) baseBean;
                sql = "insert into reward(filePath,ppid, infoSource,expire,actionUrl,failSafeUrl,hasShow,title,descText,logo,images,clkTrackers,impTrackers,reportUrl,searchId,tms,videoStartTrackers,videoFinishTrackers,playingRewardTrackers,landingRewardTrackers)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                contentData = new Object[]{rewardBean.filePath, rewardBean.ppid, rewardBean.infoSource, rewardBean.expire, rewardBean.actionUrl, rewardBean.failSafeUrl, rewardBean.hasShow, rewardBean.title, rewardBean.descText, rewardBean.logo, rewardBean.images, rewardBean.clkTrackers, rewardBean.impTrackers, rewardBean.reportUrl, rewardBean.searchId, rewardBean.tms, rewardBean.videoStartTrackers, rewardBean.videoFinishTrackers, rewardBean.playingRewardTrackers, rewardBean.landingRewardTrackers};
            } else {
                Logger.logDebug("sqlite type dismatch");
                return;
            }
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.execSQL(sql, contentData);
            sqLiteDatabase.close();
        } catch (Exception e) {
            Logger.reportEvent(String.format("Sqlite insert failed, info: %s", e.toString()), 40015, AdsConfig.getInstance().getSessionId(), 4);
        }
    }

    /**
     * Deletes by the rowId held in the bean, so the bean must carry the _id of a stored row; a new
     * bean's rowId of 0 matches no row, since autoincrement ids start at 1. Failures are reported
     * with code 40016.
     */
    public void deleteRecord(BaseBean baseBean) {
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            if (baseBean instanceof EventRecord) {
                EventRecord eventRecord = (EventRecord) baseBean;
                sqLiteDatabase.delete("event", "_id = ?", new String[]{String.valueOf(eventRecord.rowId)});
            } else if (baseBean instanceof RewardBean) {
                RewardBean rewardBean = (RewardBean) baseBean;
                sqLiteDatabase.delete("reward", "_id = ?", new String[]{String.valueOf(rewardBean.rowId)});
            } else {
                Logger.logDebug("sqlite type dismatch");
            }
        } catch (Exception e) {
            Logger.reportEvent(String.format("Sqlite remove failed, info: %s", e.toString()), 40016, AdsConfig.getInstance().getSessionId(), 4);
        }
    }
}
