/*
 * Declares the event-reporting call that AdReporter implements, and the two callback types its
 * file and bitmap downloads use.
 */
package com.dm.sdk.report;

import android.graphics.Bitmap;

import com.dm.sdk.model.AdError;
import com.dm.sdk.database.EventRecord;

import java.util.List;
import java.util.Map;

/**
 * 数据上报，下载接口，可继承该接口
 */
public interface ReportApi {

    /**
     * 事件上报接口
     *
     * @param dataParams 上报数据的具体参数
     * @param dataModel  未上报成功时的数据承载类，持久化存储
     */
    void reportEvent(Map<String, Object> dataParams, EventRecord dataModel);

    /**
     * Receives downloadMaterial's result path, its errors and its progress.
     */
    interface DownloadCallback {
        void onSuccess(String url);

        void onError(AdError error);

        void onProgress(int progress);
    }

    interface BitmapListCallback {
        void onSuccess(List<Bitmap> obj);

        void onError(AdError error);
    }
}
