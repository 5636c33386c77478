package com.ll.melbelix.login.event;

/**
 * Posted on RxBus by LoginFlow after the user info of a new login has been stored.
 */
public class LoginStatusEvent {
}
