package com.app.core.bb;

import java.io.Serializable;

/**
 * One ranking shown on the home page: title, cover and the uri of the full list.
 */
public class RankDoc implements Serializable {
  private String title;
  private String cover;
  private String uri;

  public String getTitle() {
    return title;
  }

  public String getCover() {
    return cover;
  }

  public String getUri() {
    return uri;
  }
}
