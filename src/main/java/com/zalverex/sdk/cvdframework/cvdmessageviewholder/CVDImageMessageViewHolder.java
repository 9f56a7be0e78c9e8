/*
 * Shows an image message inside the bubble from the parent holder, using one ImageView per holder
 * that is moved out of whatever bubble held it before. showMessage clears the bubble background
 * and reattaches the view, then showimage reads the first message element, fills the thumb, origin
 * and large URLs with fallbacks between them, and picks a source. The source is a downsampled,
 * EXIF-rotated bitmap when the local path exists, otherwise a Picasso load of largeUrl, otherwise
 * no image. A click opens CVDImageViewActivity with a shared-element transition named "image",
 * passing the path and the three URL fields as they stand at click time.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import timber.log.Timber;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDImageElem;
import com.zalverex.sdk.presentation.CVDImageViewActivity;
import com.zalverex.sdk.utils.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CVDImageMessageViewHolder extends CVDChatMessageViewHolder {

    private final String TAG = CVDImageMessageViewHolder.class.getSimpleName();
    /**
     * Created once in the constructor and reattached to a new bubble on every showMessage call.
     */
    private ImageView imageView;
    /**
     * The three URL fields are written by showimage and read by the click listener when it fires;
     * the literal text "null" is treated like an empty value in most of the fallback checks.
     */
    private String thumbUrl = "";
    private String originUrl = "";
    private String largeUrl = "";
    private Context context;

    public CVDImageMessageViewHolder(final Context context, ViewGroup parent) {
        super(context, parent);
        this.context = context;
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // Caps both sides at the value SystemUtil.dp2sp gives for 130. With adjustViewBounds on,
        // the image keeps its aspect ratio inside that box.
        imageView.setMaxHeight(SystemUtil.dp2sp(130.0F, context));
        imageView.setMaxWidth(SystemUtil.dp2sp(130.0F, context));


        Timber.tag("MessageContainer").d("========|||||created||||=========>");
    }


    @Override
    protected void onCopyClick() {

    }

    @Override
    public void showMessage(CVDMessage cvdImageMessage) {

        RelativeLayout bubbleView = getBubbleView(cvdImageMessage);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);
        // A view that already has a parent cannot be added to another one, and a reused holder's
        // ImageView may still sit in the previous bubble. That bubble is therefore emptied first,
        // which assumes its parent is a RelativeLayout.
        if (imageView.getParent() != null) {
            RelativeLayout otherParent = (RelativeLayout) imageView.getParent();
            otherParent.removeAllViews();
        }
        bubbleView.addView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        showimage(cvdImageMessage);
    }


    private void showimage(final CVDMessage cvdImageMessage) {
        // Only the first element is read, and it must be a CVDImageElem or the cast fails.
        CVDImageElem cvdImageElem = (CVDImageElem) cvdImageMessage.getMessageElems().get(0);
        final String path = cvdImageElem.getPath();
        File file = new File(path);
        // The holder is reused, so the previous message's URLs must not carry over.
        thumbUrl = "";
        originUrl = "";
        largeUrl = "";
        List<CVDImageElem.CVDImage> cvdImages = cvdImageElem.getCvdImages();
        if (cvdImages != null) {
            // If several images share a type, the last one in the list wins.
            for (CVDImageElem.CVDImage cvdImage : cvdImageElem.getCvdImages()) {

                if (cvdImage.getType() == CVDImageElem.THUMB) {
                    thumbUrl = cvdImage.getURL();
                }
                if (cvdImage.getType() == CVDImageElem.ORIGIN) {
                    originUrl = cvdImage.getURL();
                }
                if (cvdImage.getType() == CVDImageElem.LARGE) {

                    largeUrl = cvdImage.getURL();
                }

            }


            // The fallbacks run in order, and each one sees the values set by the steps before it.
            // With only ORIGIN "o": thumb becomes "o", origin stays "o", and large becomes "o".
            // With only THUMB "t": origin becomes "t" because large is empty, and then large
            // becomes "t".
            if (TextUtils.isEmpty(thumbUrl) || thumbUrl.equals("null")) {
                if (!TextUtils.isEmpty(largeUrl) && !largeUrl.equals("null")) {
                    thumbUrl = largeUrl;
                } else {
                    thumbUrl = originUrl;
                }
            }

            if (TextUtils.isEmpty(originUrl) || originUrl.equals("null")) {
                if (!TextUtils.isEmpty(largeUrl) && !largeUrl.equals("null")) {
                    originUrl = largeUrl;
                } else {
                    originUrl = thumbUrl;
                }
            }

            // By now originUrl has been filled from large or thumb where possible, so large
            // usually ends up equal to origin.
            if (TextUtils.isEmpty(largeUrl) || largeUrl.equals("null")) {
                if (!TextUtils.isEmpty(originUrl)) {
                    largeUrl = originUrl;
                } else {
                    largeUrl = thumbUrl;
                }
            }

            Timber.tag(TAG).d("IMAGE MESSAGE : %n thumbUrl==>%s%n largeUrl==>%s%n originUrl==>%s%n", thumbUrl, largeUrl, originUrl);


        }

        // setTransitionName exists only from API 21 on. The name must match the "image" passed to
        // makeSceneTransitionAnimation below for the shared-element animation to pair the views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setTransitionName("image");
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an AppCompatActivity, or this cast fails on click.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        (AppCompatActivity) context,
                        imageView,
                        "image");

                context.startActivity(CVDImageViewActivity.newIntent(context, path, originUrl, thumbUrl, largeUrl), options.toBundle());


            }
        });

        // A local file takes priority. Picasso loads largeUrl only when there is no file at the
        // path. A load still pending for the previous message is cancelled first.
        Picasso.with(context).cancelRequest(imageView);
        // A local file takes priority and is decoded on the calling thread. getThumb can return
        // null, which leaves the view with no bitmap.
        if (file.exists()) {

            imageView.setImageBitmap(getThumb(path));

        } else if (!TextUtils.isEmpty(largeUrl)) {
            Picasso.with(context)
                    .load(SystemUtil.getFullUrl(largeUrl))
                    .into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Decodes the file in two passes. The first reads only the bounds to choose a power-of-two
     * sample size that brings the longer side near 198; the second decodes and then rotates to
     * match the EXIF orientation. Returns null when the decode fails or the EXIF data cannot be
     * read.
     */
    private Bitmap getThumb(String path) {
        // Get the dimensions of the bitmap

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        //设置存储生成的bitmap只返回宽度和高度
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, bmOptions);
        int outWidth = bmOptions.outWidth;
        int outHeight = bmOptions.outHeight;

        // The longer side is scaled to 198, keeping the aspect ratio
        int maxSize = 198;
        int reqHeight;
        int reqWidth;

        // Worked example for 4000x3000: the width is longer, so reqWidth is 198 and reqHeight is
        // 198*3000/4000 = 148.
        if (outWidth > outHeight) {
            reqWidth = maxSize;
            reqHeight = (reqWidth * outHeight) / outWidth;
        } else {
            reqHeight = maxSize;
            reqWidth = (outWidth * reqHeight) / outHeight;
        }

        int inSampleSize = 1;

        // The size is doubled while both half-dimensions divided by it stay above the target. For
        // 4000x3000 the halves are 2000 and 1500, the loop passes 1, 2, 4 and 8 and stops at 16
        // because 125 is not above 198. The result decodes to about 250x187, which is still at
        // least 198x148.
        if (outHeight > reqHeight || outWidth > reqWidth) {

            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;


            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        try {
            bmOptions.inSampleSize = inSampleSize;
            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
            if (bitmap == null) {
                return null;
            }

            // Reading the EXIF data can throw IOException, which is caught below, and the decoded
            // bitmap is then not returned.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif
                    .getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

            // Only 90, 180 and 270 degrees are rotated. Any other orientation keeps the identity
            // matrix.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }

            // Returns a new bitmap drawn through the matrix with filtering. A 90 or 270 degree
            // rotation swaps width and height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }


    }


}
