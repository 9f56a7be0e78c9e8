/*
 * Displays an image full screen and closes on a tap anywhere on the root layout. It uses a local
 * file when that file exists, otherwise a remote large-image URL loaded through Picasso. newIntent
 * packs four string extras; onCreate reads them into fields, then either decodes the file with
 * getImage or hands SystemUtil.getFullUrl(largeUrl) to Picasso. getImage repeats the bounds pass,
 * power-of-two sampling and EXIF rotation, applies no extra scaling, and returns null on failure.
 */
package com.zalverex.sdk.presentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.CVDBaseActivity;
import com.zalverex.sdk.utils.SystemUtil;

import java.io.File;
import java.io.IOException;

public class CVDImageViewActivity extends CVDBaseActivity {

    private ImageView imageView;
    private RelativeLayout root;

    private String url = "";
    private String thumbUrl = "";
    private String largeUrl = "";

    public static Intent newIntent(Context context, String file, String url, String thumbUrl, String largeUrl) {
        Intent intent = new Intent(context, CVDImageViewActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("url", url);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("largeUrl", largeUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cvd_image_activity);
        imageView = (ImageView) findViewById(R.id.cvd_image);
        root = (RelativeLayout) findViewById(R.id.cvd_root);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition runs a return transition where the platform supports it
                // and otherwise just finishes.
                ActivityCompat.finishAfterTransition(CVDImageViewActivity.this);
            }
        });

        if (getIntent() != null) {
            String file = getIntent().getStringExtra("file");
            url = getIntent().getStringExtra("url");
            thumbUrl = getIntent().getStringExtra("thumbUrl");
            largeUrl = getIntent().getStringExtra("largeUrl");

            // The local file is checked first. A remote load happens only when it is missing and
            // largeUrl is non-empty; otherwise the view stays empty.
            File files = new File(file);
            if (files.exists()) {
                imageView.setImageBitmap(getImage(file));//本地查找 能显示图片
            } else if (!TextUtils.isEmpty(largeUrl)) {
                // Picasso loads asynchronously into imageView.
                Picasso.with(this).load(SystemUtil.getFullUrl(largeUrl)).into(imageView);
            }
        }
    }

    private Bitmap getImage(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int requetWidth, requestHeight;

        // This uses the same fitting rule; for example, a portrait 3000x4000 image on a 1920-tall
        // display targets 1440x1920.
        if (width > height) {
            requetWidth = getWindowManager().getDefaultDisplay().getWidth();
            requestHeight = requetWidth * height / width;
        } else {
            requestHeight = getWindowManager().getDefaultDisplay().getHeight();
            requetWidth = requestHeight * width / height;
        }
        // largest power-of-two sample size that still covers the target size
        int inSampleSize = 1;
        if (height > requestHeight || width > requetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // For 3000x4000 to 1440x1920, the halves are 1500 and 2000. At 1, both exceed the
            // target, so the size doubles to 2. At 2, 750 is not above 1440, so the decode is
            // 1500x2000.
            while ((halfHeight / inSampleSize > requestHeight) && (halfWidth / inSampleSize > requetWidth)) {
                inSampleSize *= 2;
            }
        }


        try {
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // The matrix starts as identity, so only the EXIF rotation is applied and the sampled
            // size is kept.
            Matrix mat = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            // A failed decode shows the file_not_found toast and returns null, which onCreate
            // passes to setImageBitmap.
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }

            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mat.postRotate(270);
                    break;
            }

            // Rotations by 90 or 270 swap the output's width and height; other orientations keep
            // the sampled bitmap's shape.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * These toolbar hooks from CVDBaseActivity have empty bodies, so this screen ignores the title
     * color, size, position, button drawable and toolbar color passed to them.
     */
    @Override
    protected void applyToolBarTitleColor(@ColorInt int toolbarTitleColor) {

    }

    @Override
    protected void applyToolBarTitleSize(int toolbarTitleSize) {

    }

    @Override
    protected void applyToolBarTitlePosition(int toolbarTitlePosition) {

    }

    @Override
    protected void applyToolBarButtonDrawable(@DrawableRes int toolbarButtonDrawable) {

    }

    @Override
    protected void applyToolBarColor(@ColorInt int toolbarColor) {

    }
}
