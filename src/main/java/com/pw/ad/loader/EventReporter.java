package com.pw.ad.loader;

import android.content.Context;
import android.os.Build;

import com.pw.us.CmmBean;
import com.pw.bu.util.Logger;
import com.pw.bu.util.SdkInfo;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;
import com.pw.bu.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 事件上报
 */

public class EventReporter {

    private static final String TAG = "";
    public static final String timeZoneId = StringDecoder.decode("");
    public static final String dateFormat = StringDecoder.decode("");
    public static final String logTimeFormat = StringDecoder.decode("");
    private static final String serviceUrl = StringDecoder.decode("");
    private static final String appSecret = StringDecoder.decode("");
    private static final String apiPath = StringDecoder.decode("");
    private static final String apiKey = StringDecoder.decode("");

    private static class InstanceHolder {
        private static EventReporter INSTANCE = new EventReporter();
    }

    public static EventReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {

    }

    private void send(Context context, CmmBean bean) {
        try {
            List data = new ArrayList<Object>();
            data.add(bean);
            stat.upload.core.UploadConfig am = new stat.upload.core.UploadConfig(
                    serviceUrl,
                    appSecret,
                    apiPath,
                    new stat.upload.core.Serializer() {
                        @Override
                        public String serialize(Object gsonObject) {
                            return org.serialize.JsonSerializer.toJson(gsonObject);
                        }
                    }, true
            );
            new stat.upload.core.Uploader<CmmBean>(CmmBean.class,
                    apiKey,
                    am,
                    false)
                            .upload(data);

        } catch (Throwable e) {
            Logger.log(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    private String buildDynamicInfo(Context context) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), "");
            obj.put(StringDecoder.decode(""), "");
            return obj.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 上传事件
     */
    public void report(Context context, int eventType, int result, String remark, int adsSource, String placementId,
            String interPlacementId, int businessId, int groupId, int planId, int confId, int vfTime, String requestId,
            String placementType, int adTemplateType, int adsPurpose, String orderId, String endTimeTemplateType,
            String retentionTemplateType) {

        Logger.log(TAG, StringDecoder.decode("") + eventType + StringDecoder.decode("") + result);

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CmmBean bean = buildBean(context, eventType, result, remark, adsSource, placementId, interPlacementId,
                        businessId, groupId, planId, confId, vfTime, requestId, placementType, adTemplateType,
                        adsPurpose, orderId, endTimeTemplateType, retentionTemplateType);
                send(context, bean);
            }
        });
    }

    /**
     * 构建事件(CmmBean)
     */
    public CmmBean buildBean(Context context, int eventType, int result, String remark, int adsSource,
            String placementId, String interPlacementId, int businessId, int groupId, int planId, int confId, int vfTime,
            String requestId, String placementType, int adTemplateType, int adsPurpose, String orderId,
            String endTimeTemplateType, String retentionTemplateType) {

        CmmBean bean = new CmmBean();

        try {

            bean.setService_version(4);
            bean.setData_version(4);

            SimpleDateFormat createFormat = new SimpleDateFormat(dateFormat);
            createFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            bean.setCreate_date(String.valueOf(createFormat.format(new Date())));

            bean.setAndroid_id(ViewUtils.getAndroidId(context));

            SimpleDateFormat logFormat = new SimpleDateFormat(logTimeFormat);
            logFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            bean.setLog_time(String.valueOf(logFormat.format(new Date())));

            bean.setAppkey(AdUtils.getDeviceKey(context));
            bean.setChannel_code(PrefStore.getCachedConfig(context));
            bean.setCountry_code_client(ViewUtils.getCountryCode(context));
            bean.setLanguage(ViewUtils.getLanguage(context));
            bean.setOs_version_code(String.valueOf(Build.VERSION.SDK_INT));
            bean.setOs_version_name(Build.VERSION.RELEASE);
            bean.setProduct_version_code(String.valueOf(ViewUtils.getVersionCode(context)));
            bean.setProduct_version_name(ViewUtils.getVersionName(context));
            bean.setSdk_version_code(String.valueOf(SdkInfo.getVersionCode()));
            bean.setSdk_version_name(SdkInfo.VERSION_NAME);
            bean.setDynamic_info(buildDynamicInfo(context));

            bean.setImei_id(ViewUtils.getImei(context));
            bean.setProvince("");
            bean.setCity("");
            bean.setLongitude(ViewUtils.getLongitude(context));
            bean.setLatitude(ViewUtils.getLatitude(context));

            bean.setEvent_type(eventType);
            bean.setResult(result);
            bean.setRemark(remark);

            bean.setAds_source(adsSource);
            bean.setPlacement_id(placementId);
            bean.setInter_placement_id(interPlacementId);
            bean.setBusiness_id(businessId);
            bean.setGroup_id(groupId);
            bean.setPlan_id(planId);
            bean.setConf_id(confId);
            bean.setUk("");
            bean.setVf_time(vfTime);
            bean.setRequest_id(requestId);
            bean.setPlacement_type(placementType);

            bean.setAd_template_type(adTemplateType);
            bean.setAds_purpose(String.valueOf(adsPurpose));
            bean.setOa_id(ViewUtils.getAndroidId(context));
            bean.setOrder_id(orderId);
            bean.setEnd_template_type(endTimeTemplateType);
            bean.setRetention_template_type(retentionTemplateType);

        } catch (Throwable e) {
        }
        return bean;
    }
}
