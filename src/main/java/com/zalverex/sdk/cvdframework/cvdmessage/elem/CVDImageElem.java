/*
 * An image message element: the constructor tags it IMAGE, and the fields hold the picked file's
 * path, whether it goes out at original quality, a disPlayUrl and a list of url-and-type pairs.
 */
package com.zalverex.sdk.cvdframework.cvdmessage.elem;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

import java.util.List;

/**
 * Image elem tagged IMAGE: the local path, whether the original is sent, the url shown and the
 * image's size variants.
 */
public class CVDImageElem extends CVDMessageElem {
    /**
     * The ordinals of the IM's image types, which MessageWrapper stores.
     */
    public static final int ORIGIN = 0;
    public static final int THUMB = 1;
    public static final int LARGE = 2;

    private String path;
    private boolean ori;
    private String disPlayUrl;
    /**
     * Null until setCvdImages is called; each entry pairs a url with an int type such as THUMB.
     */
    private List<CVDImage> cvdImages;

    public CVDImageElem() {
        // TYPE is inherited from CVDMessageElem; setting it here is what marks every instance as
        // an image.
        TYPE = CVDMessage.CVDMessageType.IMAGE;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOri() {
        return ori;
    }

    public void setOri(boolean ori) {
        this.ori = ori;
    }

    public void setDisPlayUrl(String disPlayUrl) {
        this.disPlayUrl = disPlayUrl;
    }

    public List<CVDImage> getCvdImages() {
        return cvdImages;
    }

    public void setCvdImages(List<CVDImage> cvdImages) {
        this.cvdImages = cvdImages;
    }

    /**
     * Immutable once built: both fields are final and have getters only.
     */
    public static class CVDImage {
        private final String url;
        private final int type;

        public CVDImage(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public String getURL() {
            return url;
        }

        public int getType() {
            return type;
        }
    }
}
