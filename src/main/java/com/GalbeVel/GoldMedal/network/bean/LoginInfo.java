/*
 * Login response holding only the token string.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class LoginInfo {
/*    * token : xxxxxx*/

  public String token;
}
