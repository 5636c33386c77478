/*
 * Turns an ad response JSON string into AdItem objects. parseAdItems reads the data array, copies
 * each object's fields and builds an AdImage for each object in its images array. Callers read the
 * results through getters, and getImages trims the image list to at most MAX_IMAGES entries.
 */
package com.sdk.ad.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem {

    /**
     * 不显示大图
     */
    public final static String IMAGE_TYPE_NONE = "no";
    /**
     * 显示单张大图
     */
    public final static String IMAGE_TYPE_SINGLE = "single";
    /**
     * 显示多张大图
     */
    public final static String IMAGE_TYPE_MULTI = "multi";
    public final static int MAX_IMAGES = 3;

    private long adId;
    private String title;
    private String summary;
    private String source;
    private boolean download;
    private String pvUrl;
    private String clickUrl;
    private long firstReqTime;

    private List<AdImage> images;

    /**
     * 表示大图类型，默认为不显示大图
     */
    private String imageType = IMAGE_TYPE_NONE;

    public long getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public boolean isDownload() {
        return download;
    }

    public String getPvUrl() {
        return pvUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageType() {
        return imageType;
    }

    public List<AdImage> getImages() {
        // Trims by replacing the stored list with a view of its first MAX_IMAGES entries, so five
        // images become the first three and later calls return that same view. Returns null when
        // the item had no images.
        if (images != null && images.size() > MAX_IMAGES) {
            images = images.subList(0, MAX_IMAGES);
        }
        return images;
    }

    public long getFirstReqTime() {
        return firstReqTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static List<AdItem> parseAdItems(String jsonString) throws Exception {
        // Throws if jsonString is not a JSON object. Returns null, not an empty list, when data is
        // missing or empty, and skips elements of data that are not objects.
        JSONObject json = new JSONObject(jsonString);
        JSONArray array = json.optJSONArray("data");
        if (array == null || array.length() == 0) {
            return null;
        }

        List<AdItem> items = new ArrayList<AdItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null)
                continue;
            AdItem item = new AdItem();
            item.adId = obj.optLong("adid");
            item.title = obj.optString("title");
            item.summary = obj.optString("abstract");
            item.source = obj.optString("source");
            item.download = obj.optBoolean("download");
            item.pvUrl = obj.optString("pvurl");
            item.clickUrl = obj.optString("clickurl");
            // Missing keys get the opt methods' defaults, so an item without imagetype does not
            // keep IMAGE_TYPE_NONE.
            item.imageType = obj.optString("imagetype");

            item.firstReqTime = obj.optLong("first_req_time");

            // images stays null when the array is absent or empty. Elements that are not objects
            // are dropped, so an array holding only such elements gives an empty list.
            JSONArray imgArray = obj.optJSONArray("images");
            if (imgArray != null && imgArray.length() > 0) {
                List<AdImage> images = new ArrayList<AdImage>();
                for (int j = 0; j < imgArray.length(); j++) {
                    AdImage image = new AdImage();
                    JSONObject json2 = imgArray.optJSONObject(j);
                    if (json2 != null) {
                        image.setUrl(json2.optString("url"));
                        image.setImageClickUrl(json2.optString("imageclickurl"));
                        images.add(image);
                    }
                }
                item.images = images;
            }
            items.add(item);
        }
        return items;
    }
}
