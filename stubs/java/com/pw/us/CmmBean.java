// Stand-in for the com.pw ad SDK's public API (com.pw.us), which is not part of this copy.
// The event record EventReporter fills and uploads; Gson writes its fields under these names.
package com.pw.us;

public class CmmBean {
    private int service_version;
    private int data_version;
    private String create_date;
    private String android_id;
    private String log_time;
    private String appkey;
    private String channel_code;
    private String country_code_client;
    private String language;
    private String os_version_code;
    private String os_version_name;
    private String product_version_code;
    private String product_version_name;
    private String sdk_version_code;
    private String sdk_version_name;
    private String dynamic_info;
    private String imei_id;
    private String province;
    private String city;
    private String longitude;
    private String latitude;
    private int event_type;
    private int result;
    private String remark;
    private int ads_source;
    private String placement_id;
    private String inter_placement_id;
    private int business_id;
    private int group_id;
    private int plan_id;
    private int conf_id;
    private String uk;
    private int vf_time;
    private String request_id;
    private String placement_type;
    private int ad_template_type;
    private String ads_purpose;
    private String oa_id;
    private String order_id;
    private String end_template_type;
    private String retention_template_type;

    public void setService_version(int service_version) {
        this.service_version = service_version;
    }

    public void setData_version(int data_version) {
        this.data_version = data_version;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public void setCountry_code_client(String country_code_client) {
        this.country_code_client = country_code_client;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOs_version_code(String os_version_code) {
        this.os_version_code = os_version_code;
    }

    public void setOs_version_name(String os_version_name) {
        this.os_version_name = os_version_name;
    }

    public void setProduct_version_code(String product_version_code) {
        this.product_version_code = product_version_code;
    }

    public void setProduct_version_name(String product_version_name) {
        this.product_version_name = product_version_name;
    }

    public void setSdk_version_code(String sdk_version_code) {
        this.sdk_version_code = sdk_version_code;
    }

    public void setSdk_version_name(String sdk_version_name) {
        this.sdk_version_name = sdk_version_name;
    }

    public void setDynamic_info(String dynamic_info) {
        this.dynamic_info = dynamic_info;
    }

    public void setImei_id(String imei_id) {
        this.imei_id = imei_id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAds_source(int ads_source) {
        this.ads_source = ads_source;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public void setInter_placement_id(String inter_placement_id) {
        this.inter_placement_id = inter_placement_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public void setConf_id(int conf_id) {
        this.conf_id = conf_id;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public void setVf_time(int vf_time) {
        this.vf_time = vf_time;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setPlacement_type(String placement_type) {
        this.placement_type = placement_type;
    }

    public void setAd_template_type(int ad_template_type) {
        this.ad_template_type = ad_template_type;
    }

    public void setAds_purpose(String ads_purpose) {
        this.ads_purpose = ads_purpose;
    }

    public void setOa_id(String oa_id) {
        this.oa_id = oa_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setEnd_template_type(String end_template_type) {
        this.end_template_type = end_template_type;
    }

    public void setRetention_template_type(String retention_template_type) {
        this.retention_template_type = retention_template_type;
    }
}
