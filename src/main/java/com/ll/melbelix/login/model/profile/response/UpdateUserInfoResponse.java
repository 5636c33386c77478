package com.ll.melbelix.login.model.profile.response;

/**
 * Result of updateUserInfo. It declares no fields of its own.
 */
public class UpdateUserInfoResponse extends BaseResponse {
}
