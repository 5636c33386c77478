/*
 * Marker response type for the bind-WeChat call; it adds nothing to BaseResponse.
 */
package com.ll.melbelix.login.model.profile.response;

public class AddWechatResponse extends BaseResponse {
}
