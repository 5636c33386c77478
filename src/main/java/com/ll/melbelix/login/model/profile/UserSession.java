package com.ll.melbelix.login.model.profile;

/**
 * What /account/sendsms hands back for a sent code. Nothing reads from it: the SMS code itself
 * goes back with the login request, so it only marks that the code went out.
 */
public class UserSession {
}
