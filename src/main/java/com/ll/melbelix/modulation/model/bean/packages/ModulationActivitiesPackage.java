package com.ll.melbelix.modulation.model.bean.packages;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.modulation.model.bean.activity.ActivityBean;

import java.util.List;

/**
 * Response of /Config/getPopWindowInfo: the cloud popup activities under "data".
 */
public class ModulationActivitiesPackage {

    @SerializedName("data")
    private List<ActivityBean> data;

    public List<ActivityBean> getData() {
        return data;
    }
}
