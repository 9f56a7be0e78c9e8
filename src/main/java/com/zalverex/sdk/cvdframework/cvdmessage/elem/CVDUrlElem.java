/*
 * A link-preview message element, tagged HTML in its constructor, that holds url, title,
 * description and image as plain strings and can write them out as JSON bytes.
 */
package com.zalverex.sdk.cvdframework.cvdmessage.elem;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Link preview elem tagged HTML.
 */
public class CVDUrlElem extends CVDMessageElem {
    private String url;
    private String title;
    private String description;
    private String image;

    public CVDUrlElem() {
        TYPE = CVDMessage.CVDMessageType.HTML;
    }

    /**
     * UTF-8 JSON with url, title, image and description, or null when it cannot be written.
     */
    public byte[] toJsonBytes() {
        try {
            JSONObject json = new JSONObject();
            // org.json's put removes the key when the value is null, so unset fields are left out
            // of the JSON rather than written as null.
            json.put("url", url);
            json.put("title", title);
            json.put("image", image);
            json.put("description", description);
            // Explicit UTF-8 keeps non-ASCII titles as the same bytes whatever the default charset
            // is.
            return json.toString().getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            // Callers must handle null here.
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
