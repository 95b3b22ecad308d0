/*
 * Static getters that each return one fixed absolute https address for an information page, plus a
 * public mutable baseUrl that starts empty and that none of these getters reads.
 */
package com.app.core.client;

public class APIUtil {
  public static String baseUrl = "";

  public static String getCopyRightUrl() {
    return "https://info.bookapp.example/copyright4.html";
  }

  public static String getHelpUrl() {
   return "https://info.bookapp.example/help4.html";
  }

  public static String getServiceTermUrl() {
    return "https://info.bookapp.example/termservice.html";
  }

  public static String getUserPrivayUrl() {
    return "https://info.bookapp.example/privacy/ks.html";
  }

  public static String getVIPHelpUrl() {return "https://info.bookapp.example/viphelp4.html"; }
}
