/*
 * Getter-only preview answer: an error code plus the page's title, description and image, with
 * toString spelling out all four for logs.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * Answer of the link preview service.
 */
public class LinkPreviewBean {
    private int error_code;
    private String title;
    private String description;
    private String image;

    public int getError_code() {
        return error_code;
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

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "LinkPreviewBean{error_code=" + error_code + ", title=" + title + ", description=" + description + ", image=" + image + "}";
    }
}
