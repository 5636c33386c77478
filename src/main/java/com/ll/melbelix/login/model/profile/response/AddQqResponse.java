/*
 * Marker response type for the bind-QQ call; it adds nothing to BaseResponse.
 */
package com.ll.melbelix.login.model.profile.response;

public class AddQqResponse extends BaseResponse {
}
