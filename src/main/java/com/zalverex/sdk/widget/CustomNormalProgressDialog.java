/*
 * Shows an AlertDialog with the MyCustomTheme style, built from include_progress_dialog, whose
 * notice text is animated by SystemUtil.textViewLoadingAnim while it is shown. The constructor
 * only stores the notice and the progress flag. show() applies them after super.show(), and
 * dismiss() cancels the animator that show() started.
 */
package com.zalverex.sdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalverex.sdk.R;
import com.zalverex.sdk.utils.SystemUtil;

/**
 * 带提示文字的加载对话框
 */
public class CustomNormalProgressDialog extends AlertDialog {

    private ContentLoadingProgressBar progress;
    private TextView cvdTvNotice;
    private String notice;
    private boolean isProgressVisible;
    private ValueAnimator valueAnimator;

    public CustomNormalProgressDialog(Context context,String notice,boolean isProgressVisible,boolean cancelable) {
        super(context, R.style.MyCustomTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.include_progress_dialog,null,false);
        setView(view);
        progress = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        cvdTvNotice = (TextView) view.findViewById(R.id.cvd_tv_notice);
        this.notice = notice;
        this.isProgressVisible = isProgressVisible;
        setCancelable(cancelable);

    }

    @Override
    public void show() {
        //在这里写上想在Dialog中显示的数据
        super.show();
        // Visibility is set again on each show from the flag fixed in the constructor.
        progress.setVisibility(isProgressVisible?View.VISIBLE:View.GONE);
        if(!TextUtils.isEmpty(notice)){
            cvdTvNotice.setText(notice);
           // Only a non-empty notice creates an animator. Each show replaces the stored reference
           // with a new one, and it is kept so that dismiss can cancel the latest.
           valueAnimator = SystemUtil.textViewLoadingAnim(cvdTvNotice,cvdTvNotice.getText().toString());
            valueAnimator.start();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The animator stays null when no show has had a non-empty notice.
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
    }
}
