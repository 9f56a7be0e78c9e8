/*
 * Builds a link preview for a URL and reports it through a LinkPreviewCallback.
 */
package com.zalverex.sdk.cvdframework;

public interface IURLCrawler {
    void makePreview(String url, LinkPreviewCallback callback);
}
