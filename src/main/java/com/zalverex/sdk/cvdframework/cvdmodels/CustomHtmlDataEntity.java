/*
 * Getter-only holder of url, title, description and image, the same four keys CVDUrlElem writes;
 * each field stays null when the data lacks it.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * The JSON data of a "urlMessage" custom element.
 */
public class CustomHtmlDataEntity {
    private String url;
    private String title;
    private String description;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
