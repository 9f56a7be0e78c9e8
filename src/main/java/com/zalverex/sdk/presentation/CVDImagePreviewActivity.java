/*
 * Shows a local image file full screen, fitted to the display and rotated by its EXIF tag, and
 * returns the path plus the state of the original-size checkbox to the caller. newIntent packs the
 * path as the "path" extra. onCreate reads that extra and wires the action bar's more-text button
 * to set RESULT_OK with "path" and "isOri", then finish. It calls showImage only when the file
 * exists. showImage labels the checkbox with the size from getFileSize, decodes a downsampled
 * bitmap and applies a scale-then-rotate matrix.
 */
package com.zalverex.sdk.presentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalverex.sdk.R;
import com.zalverex.sdk.widget.CVDCustomActionbar;

import java.io.File;
import java.io.IOException;

public class CVDImagePreviewActivity extends AppCompatActivity{

    private ImageView imageView;
    private CheckBox cbIsOri;

    private String path;
    private CVDCustomActionbar actionbar;

    /**
     * The returned Intent carries the file path under the "path" key, which onCreate reads back.
     */
    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, CVDImagePreviewActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set on the window before setContentView, so the layout is shown
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.cvd_image_preview);

        imageView = (ImageView) findViewById(R.id.cvd_preview_image);
        // Without an intent, path stays null, and TextUtils.isEmpty(null) is true, so onCreate
        // takes the toast branch.
        if (getIntent() != null){
            path = getIntent().getStringExtra("path");
        }

        cbIsOri = (CheckBox) findViewById(R.id.cvd_is_ori);

        actionbar = (CVDCustomActionbar) findViewById(R.id.cvd_image_preview_tittle);
        actionbar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Appending "" makes the extra a String even if path is null, in which case it is
                // "null". isOri reports whether the original-size checkbox was ticked.
                intent.putExtra("path",path+"");
                intent.putExtra("isOri",cbIsOri.isChecked());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));

        // Decoding happens only for a non-empty path naming an existing file; otherwise only a
        // toast is shown and the image view stays blank.
        if (!TextUtils.isEmpty(path) && new File(path).exists()){
            showImage();
        }else {
            Toast.makeText(CVDImagePreviewActivity.this, "\u83b7\u53d6\u6587\u4ef6\u8def\u5f84\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    private void showImage(){
        // The size is appended in parentheses to the string resource; for example, a
        // 2,500,000-byte file gives 2500000/1024 = 2441, then 2441/1024 = 2, so the label ends in
        // "(2M)".
        cbIsOri.setText(getResources().getString(R.string.cvd_image_preview_ori) +"(" + getFileSize(new File(path).length()) + ")");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only pass: decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        int width = options.outWidth;
        int height = options.outHeight;
        int requetWidth,requestHeight;

        // Landscape images are fitted to the display width, and portrait or square ones to the
        // display height, keeping the aspect ratio; for example, 4000x3000 on a 1080-wide display
        // targets 1080x810.
        if (width > height){
            requetWidth = getWindowManager().getDefaultDisplay().getWidth();
            requestHeight = requetWidth * height / width;
        }else {
            requestHeight = getWindowManager().getDefaultDisplay().getHeight();
            requetWidth = requestHeight * width / height;
        }
        // largest power-of-two sample size that still covers the target size
        int inSampleSize = 1;
        // Continuing 4000x3000 to 1080x810, the halves are 2000 and 1500. At 1, both exceed the
        // target, so the size doubles to 2. At 2, 750 is not above 810, so the loop stops and the
        // decode comes out 2000x1500.
        if (height > requestHeight || width > requetWidth){
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize > requestHeight) && (halfWidth/ inSampleSize > requetWidth)){
                inSampleSize *= 2;
            }
        }


        try {
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // The scale factors map the sampled size onto the target: 1080/2000 and 810/1500 both
            // give 0.54.
            float widthS = (float)requetWidth / (width/inSampleSize);
            float heightS = (float)requestHeight / (height/inSampleSize);
            Matrix mat = new Matrix();
            mat.postScale(widthS, heightS);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            // decodeFile returns null when the file cannot be decoded as an image, so the method
            // stops after a toast.
            if (bitmap == null) {
                Toast.makeText(CVDImagePreviewActivity.this, "\u52a0\u8f7d\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }

            // decodeFile ignores EXIF orientation, so it is read separately. Only 180, 90 and 270
            // add a rotation; others keep just the scale.
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation){

                case ExifInterface.ORIENTATION_ROTATE_180:
                    // The rotation is post-concatenated, so it applies after the scale already in
                    // the matrix.
                    mat.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mat.postRotate(270);
                    break;
            }
            // createBitmap applies the matrix with filtering on, and its result replaces the
            // decoded bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            Toast.makeText(CVDImagePreviewActivity.this, "\u52a0\u8f7d\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Units step by 1024 and integer division truncates; for example, 1023 gives "1023B" and 1536
     * gives "1K".
     */
    private String getFileSize(long size){
        StringBuilder strSize = new StringBuilder();
        if (size < 1024){
            strSize.append(size).append("B");
        }else if (size < 1024 * 1024){
            strSize.append(size / 1024).append("K");
        }else {
            strSize.append(size / 1024 /1024).append("M");
        }
        return strSize.toString();
    }

}
