/*
 * Holds one ad as parsed from JSON by Gson. Annotated fields read the keys named in
 * @SerializedName, and the unannotated fields are matched by their own names under Gson's default
 * naming. Getters mostly return fields as they are. A few derive answers from the nested objects,
 * and each of those treats a missing nested object as false or null instead of throwing. Every
 * nested class is Serializable too, which Java serialization of an AdData requires.
 */
package com.miui.zeus.mimo.sdk.data.ad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdData implements Serializable {

    /**
     * Stays 0 when the JSON has no "id" key, because the initializer's value is left in place.
     */
    @SerializedName("id")
    private long adId = 0L;
    @SerializedName("ex")
    private String extra;
    @SerializedName("assets")
    private List<Asset> assets;
    @SerializedName("summary")
    private String summary;
    @SerializedName("parameters")
    private Parameters parameters;
    @SerializedName("targetType")
    private int targetType;
    @SerializedName("adMark")
    private String adMark;
    @SerializedName("brand")
    private String brand;
    @SerializedName("sdkAdDetail")
    private SdkAdDetail sdkAdDetail;
    @SerializedName("adControl")
    private AdControl adControl;
    @SerializedName("upId")
    private String upId;
    @SerializedName("deeplink")
    private String deeplink;
    @SerializedName("landingPageUrl")
    private String landingPageUrl;
    @SerializedName("buttonName")
    private String buttonName;
    @SerializedName("jumpTargetType")
    private String jumpTargetType;
    @SerializedName("actionUrl")
    private String actionUrl;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("floatCardData")
    private String floatCardData;

    /**
     * These five fields carry no annotation, so their JSON keys are the field names themselves.
     */
    private String iconUrl;
    private List<String> clickUrls;
    private List<String> viewUrls;
    private String title;
    private String description;

    public List<String> getViewUrls() {
        return this.viewUrls;
    }

    public List<String> getClickUrls() {
        return this.clickUrls;
    }

    public AdControl getAdControl() {
        return adControl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getButtonName() {
        return this.buttonName;
    }

    public String getJumpTargetType() {
        return this.jumpTargetType;
    }

    /**
     * Only the first asset is used; a null or empty list yields null.
     */
    public String getAssetUrl() {
        if (this.assets != null && this.assets.size() > 0) {
            return this.assets.get(0).url;
        }
        return null;
    }

    /**
     * Only a targetType of exactly 2 counts; 0, the default when the key is absent, does not.
     */
    public boolean isDownloadTarget() {
        return targetType == 2;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    /**
     * Defaults to vertical: null parameters, a null orientation or any value other than the exact,
     * case-sensitive "horizontal" all return true, so "Horizontal" counts as vertical.
     */
    public boolean isVertical() {
        return this.parameters == null || !TextUtils.equals(this.parameters.orientation, "horizontal");
    }

    public String getTemplateType() {
        if (this.parameters != null) {
            return this.parameters.templateType;
        }
        return null;
    }

    /**
     * True only when the detail exists and aaType is exactly 1.
     */
    public boolean isAaAd() {
        return sdkAdDetail != null && sdkAdDetail.aaType == 1;
    }

    public String getValidationInfo() {
        return sdkAdDetail != null && sdkAdDetail.validationInfo != null ? sdkAdDetail.validationInfo : null;
    }

    /**
     * A missing detail block counts as no auto-skip.
     */
    public boolean isRewardVideoH5AutoSkip() {
        return sdkAdDetail != null && sdkAdDetail.rewardVideoH5AutoSkip;
    }

    public String getExtra() {
        return extra;
    }

    public long getAdId() {
        return adId;
    }

    public String getSummary() {
        return summary;
    }

    public String getBrand() {
        return brand;
    }

    public String getAdMark() {
        return adMark;
    }

    public String getUpId() {
        return upId;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Nested JSON objects; their fields are public and read directly by the getters above.
     */
    public static class AdControl implements Serializable {
        @SerializedName("duration")
        public long duration;
    }

    public static class Asset implements Serializable {
        @SerializedName("url")
        public String url;
    }

    public static class Parameters implements Serializable {

        @SerializedName("orientation")
        public String orientation;
        @SerializedName("templateType")
        public String templateType;
    }

    public static class SdkAdDetail implements Serializable {

        @SerializedName("isAA")
        public int aaType;
        @SerializedName("validationInfo")
        public String validationInfo;
        @SerializedName("rewardVideoH5AutoSkip")
        public boolean rewardVideoH5AutoSkip;
    }
}
