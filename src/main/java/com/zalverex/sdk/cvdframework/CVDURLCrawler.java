/*
 * Asks a remote link-preview service about a URL and hands the result to a LinkPreviewCallback as
 * a CVDUrlElem. makePreview signals onPre synchronously. It then posts the URL together with the
 * uid and session value read from the UserInfo singleton. OkHttp delivers the reply later to the
 * anonymous callback, which reports through onPos.
 */
package com.zalverex.sdk.cvdframework;

import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;
import com.zalverex.sdk.cvdframework.cvdmodels.LinkPreviewBean;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;

import okhttp.OkHttpUtils;
import okhttp.callback.GenericsCallback;

import okhttp3.Call;

import timber.log.Timber;

public class CVDURLCrawler implements IURLCrawler {
    private final String TAG = CVDURLCrawler.class.getSimpleName();


    @Override
    public void makePreview(final String url, final LinkPreviewCallback callback) {
        // Fires before the request is built, so callers see it ahead of any onPos call.
        callback.onPre();
        OkHttpUtils.post()
                .url("https://api.chat-sdk.example/v1/lp/common_link_preview")
                .addParams("uid", UserInfo.getInstance().getUid())
                .addParams("ticket", UserInfo.getInstance().getTicket())
                .addParams("url", url)
                .build()
                .connTimeOut(20 * 1000)
                .readTimeOut(20 * 1000)
                .writeTimeOut(20 * 1000)
                .execute(new GenericsCallback<LinkPreviewBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag(TAG).d("URL CRAWLER FIALED ! REASON : %s", e.getMessage() + "\nSOURCE URL==>" + url);
                        // A failed request reaches onPos as a null element with the flag true, the
                        // same shape as a service-side error below.
                        callback.onPos(null, true);
                    }

                    @Override
                    public void onResponse(LinkPreviewBean response, int id) {
                        Timber.tag(TAG).d("URL CRAWLER SUCCESS %s", response.toString() + "\nSOURCE URL==>" + url);
                        // Only error code 0 counts as success; any other code is reported as a
                        // failure without reading the other fields.
                        if (response.getError_code() == 0) {
                            CVDUrlElem cvdUrlElem = new CVDUrlElem();
                            cvdUrlElem.setUrl(url);
                            // Concatenating "" turns a null field into the four-letter text
                            // "null", so the element's strings are never null references.
                            cvdUrlElem.setDescription(response.getDescription() + "");
                            cvdUrlElem.setTitle(response.getTitle() + "");
                            cvdUrlElem.setImage(response.getImage() + "");
                            callback.onPos(cvdUrlElem, false);
                        } else {
                            callback.onPos(null, true);
                        }

                    }

                });
    }
}
