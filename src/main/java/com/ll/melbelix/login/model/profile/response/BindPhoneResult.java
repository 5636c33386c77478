package com.ll.melbelix.login.model.profile.response;

/**
 * Result of updateMobile (binding or changing the phone). It declares no fields of its own.
 */
public class BindPhoneResult extends BaseResponse {
}
