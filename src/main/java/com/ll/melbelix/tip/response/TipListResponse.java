/*
 * Gson model holding the list from the JSON "data" field; it stays null when that field is absent.
 */
package com.ll.melbelix.tip.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.tip.bean.TipItem;

import java.util.List;

public class TipListResponse {
  @SerializedName("data") List<TipItem> data;

  public List<TipItem> getData() {
    return data;
  }
}
