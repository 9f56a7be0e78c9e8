/*
 * A vertically scrolling grid that lists every emoticon key in Emotions.emoticonIconMap through a
 * CVDEmotionAdapter. All three constructors reach initEmotion, so the adapter exists before any
 * caller can attach a click listener.
 */
package com.zalverex.sdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zalverex.sdk.cvdframework.Emotions;
import com.zalverex.sdk.presentation.adapters.CVDEmotionAdapter;
import com.zalverex.sdk.presentation.adapters.OnRecyclerViewItemClickListener;
import com.zalverex.sdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji 面板
 */

public class EmojiView extends RecyclerView {

    private CVDEmotionAdapter adapter;

    public EmojiView(Context context) {
        super(context);
        initEmotion();
    }

    public EmojiView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public EmojiView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEmotion();
    }


    private void initEmotion() {
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        // The grid has 7 columns and scrolls vertically, top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),7,GridLayoutManager.VERTICAL,false);
        // The decoration is told about the same 7 columns so its spacing, SystemUtil.dp2sp(20,
        // ...), lines up with the grid.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(7, SystemUtil.dp2sp(20,getContext()),true);
        adapter = new CVDEmotionAdapter();
        setLayoutManager(gridLayoutManager);
        addItemDecoration(decoration);
        setAdapter(adapter);
        List<Integer> listRes = new ArrayList<>();
        // The items are the map's keys, in the map's key-set iteration order. A click hands the
        // listener such an Integer key.
        listRes.addAll(Emotions.emoticonIconMap.keySet());
        adapter.addAll(listRes);
    }

    public void setOnEmojiClick(OnRecyclerViewItemClickListener<Integer,CVDEmotionAdapter.ViewHolder> itemClickListener){
      // This null check only matters if the call comes before initEmotion.
      if(adapter != null){
          adapter.setOnItemClickListener(itemClickListener);
      }
    }

}
