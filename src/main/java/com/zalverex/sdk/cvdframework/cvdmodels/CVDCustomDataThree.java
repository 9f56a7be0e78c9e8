/*
 * Carries two URL strings, fromUrl and faceUrl, with plain getters and setters and no checks; both
 * read as null until set.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

public class CVDCustomDataThree {

  private String fromUrl;

  public String getFromUrl() {
    return fromUrl;
  }

  public void setFromUrl(String fromUrl) {
    this.fromUrl = fromUrl;
  }

  public String getFaceUrl() {
    return faceUrl;
  }

  public void setFaceUrl(String faceUrl) {
    this.faceUrl = faceUrl;
  }

  private String faceUrl;
}
