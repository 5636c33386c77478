package com.ll.melbelix.login.model.profile;

/**
 * The account of a phone (SMS code) login, as /account/login returns it.
 */
public class MobileBindResult extends LoginAccount {
}
