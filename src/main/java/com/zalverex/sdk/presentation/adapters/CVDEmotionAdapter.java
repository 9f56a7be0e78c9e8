/*
 * Shows emoticons in a RecyclerView grid. Each item is an Integer code that is looked up in
 * Emotions.emoticonIconMap to get a drawable resource for a square ImageView created without a
 * layout file.
 */
package com.zalverex.sdk.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalverex.sdk.cvdframework.Emotions;
import com.zalverex.sdk.utils.SystemUtil;

public class CVDEmotionAdapter extends GenericRecyclerViewAdapter<Integer, CVDEmotionAdapter.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int padding = SystemUtil.dp2sp(16, parent.getContext());
        // The cell size fits seven cells between eight padding gaps across the screen width; for
        // example, if the padding is 48 px on a 1080-px screen, (1080 - 384) / 7 gives 99.
        int height = (parent.getResources().getDisplayMetrics().widthPixels - 8 * padding) / 7;
        imageView.setMinimumHeight(height);
        imageView.setMinimumWidth(height);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int unicode = getItem(position);
        int iconResId = Emotions.emoticonIconMap.get(unicode);
        // Only a positive resource id sets an image; otherwise the view keeps whatever image it
        // already had.
        if (iconResId > 0) {
            ((ImageView) holder.itemView).setImageResource(iconResId);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
