/*
 * Serializable record of five public String fields, all null until assigned.
 */
package com.app.core.client;

import java.io.Serializable;

public class BookContent3RdSource implements Serializable {
  public String Url;
  public String RegRule;
  public String WebName;
  public String ReplaceValue;
  public String Replacement;
}
