package com.pw.ad.loader;

import android.content.Context;

import java.util.List;

import com.pw.bu.util.StringDecoder;

public class AdSelector {

    private static class InstanceHolder {
        private static AdSelector INSTANCE = new AdSelector();
    }

    private static final String TAG = "";

    public static AdSelector getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * 选出width最大的slotConfig
     */
    private SlotConfig pickHighest(List<SlotConfig> items) {
        SlotConfig one = null;
        try {
            if (items == null || items.size() <= 0)
                return one;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (one == null) {
                    one = items.get(i);
                } else {
                    if (items.get(i).getWidth() > one.getWidth())
                        one = items.get(i);
                }
            }
        } catch (Throwable e) {
        }
        return one;
    }

    /**
     * 选出width次高的slotConfig，只有一个时返回该项
     */
    private SlotConfig pickSecondHighest(List<SlotConfig> items) {
        SlotConfig one = null, two = null, three = null;
        try {
            int count = items.size();
            if (count < 2)
                return items.get(0);
            if (items.get(0).getWidth() > items.get(1).getWidth()) {
                one = items.get(0);
                two = items.get(1);
            } else {
                one = items.get(1);
                two = items.get(0);
            }
            if (count < 3)
                return two;
            for (int i = 2; i < count; i++) {
                if (one.getWidth() >= items.get(i).getWidth()) {
                    if (two.getWidth() < items.get(i).getWidth()) {
                        two = items.get(i);
                    }
                } else {
                    two = one;
                    three = items.get(i);
                    one = three;
                }
            }
        } catch (Throwable e) {
        }
        return two;
    }

    public SlotConfig selectAd(Context context, String name, int type) {

        SlotConfig config = new SlotConfig(null);

        try {
            String json = PrefStore.getAdvertiserName(context);
            ConfigResponse response = new ConfigResponse(json);
            List<AdResponse> adList = response.getItems();
            if (adList == null || adList.size() <= 0)
                return config;
            int adCount = adList.size();
            for (int i = 0; i < adCount; i++) {
                AdResponse adObj = adList.get(i);
                if (!name.equals(adObj.getTitle()))
                    continue;

                List<SlotConfig> confList = adObj.getItems();
                if (type == 1) {
                    config = pickHighest(confList);
                }
                if (type == 2) {
                    config = pickSecondHighest(confList);
                }

                break;
            }
        } catch (Throwable e) {
        }

        return config;
    }

    public boolean hasMultipleConfigs(Context context) {
        boolean bOK = false;
        try {
            String json = PrefStore.getAdvertiserName(context);
            ConfigResponse response = new ConfigResponse(json);
            List<AdResponse> list = response.getItems();
            if (list != null && list.size() >= 2) {
                bOK = true;
            }
        } catch (Throwable e) {

        }
        return bOK;
    }

    public SlotConfig createDefault() {
        SlotConfig one = new SlotConfig(null);
        one.setName(StringDecoder.decode(""));
        one.setLink(StringDecoder.decode(""));
        one.setWidth(9000);
        one.setHeight(6);
        one.setRefreshSeconds(3);
        one.setQuota(1);
        return one;
    }
}
