package com.app.core.bb;

import java.io.Serializable;

/**
 * One banner of the home page: an image and the uri it opens.
 */
public class BannerFrame implements Serializable {
  private String cover;
  private String uri_data;

  public String getCover() {
    return cover;
  }

  public String getUri_data() {
    return uri_data;
  }
}
