package com.ll.melbelix.pay.data.api;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.pay.data.model.VipInfo;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Source of the VIP offers shown by the pay dialogs (singleton, like the other repositories).
 */
public class PayRepository {

    private static PayRepository instance;
    private final PayApi api;

    private PayRepository() {
        api = NetworkClients.getCookieRetrofit().create(PayApi.class);
    }

    public static synchronized PayRepository getInstance() {
        if (instance == null) {
            instance = new PayRepository();
        }
        return instance;
    }

    public Single<VipInfo> fetchVipInfo() {
        return api.getVipInfo().map(PayRepository::extractVipInfo);
    }

    /**
     * Creates the order of a payment and hands back the order info the wallet plugin pays. vipType
     * is set for a membership, bookId and chapterName for a tip; null ones are not sent.
     */
    public Single<String> createOrder(int payType, int category, double amount, String vipType,
                                      String bookId, String chapterName) {
        return api.createOrder(payType, category, amount, vipType, bookId, chapterName)
                .map(PayRepository::extractOrderInfo);
    }

    private static String extractOrderInfo(OrderResponse response) throws Exception {
        if (response.data == null) {
            throw new IllegalStateException("no order info");
        }
        return response.data;
    }

    private static VipInfo extractVipInfo(VipInfoResponse response) throws Exception {
        return response.data == null ? new VipInfo() : response.data;
    }

    interface PayApi {
        // The path is not named anywhere else in the app.
        @GET("/Vip/getVipInfo")
        Single<VipInfoResponse> getVipInfo();

        // The path is not named anywhere else in the app.
        @FormUrlEncoded
        @POST("/Pay/createOrder")
        Single<OrderResponse> createOrder(@Field("pay_type") int payType,
                                          @Field("category") int category,
                                          @Field("amount") double amount,
                                          @Field("vip_type") String vipType,
                                          @Field("book_id") String bookId,
                                          @Field("chapter_name") String chapterName);
    }

    static class VipInfoResponse {
        @SerializedName("data")
        VipInfo data;
    }

    static class OrderResponse {
        @SerializedName("data")
        String data;
    }
}
