/*
 * Empty abstract base shared by the bind-account response types, with no fields or methods.
 */
package com.ll.melbelix.login.model.profile.response;

public abstract class BaseResponse {
}
