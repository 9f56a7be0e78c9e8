/*
 * Confirmation dialog fragment that shows an optional icon, title and message, with a sure button
 * and an optional cancel button. newInstance stores only the cancelable flag in the arguments. The
 * fluent setters fill plain fields that onCreateView reads once, so they must be called before the
 * dialog is shown. Either button dismisses the dialog first and then runs its Runnable, if one was
 * set. The cancel button and its divider appear only when a cancel Runnable was supplied before
 * the view was created.
 */
package com.zalverex.sdk.widget;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverex.sdk.R;

public class CVDCustomDialog extends DialogFragment {

    ImageView cvdIvDialogIcon;
    TextView tvNotice;
    TextView cvdBtnCancel;
    View cvdDividerView;
    TextView cvdBtnSure;
    TextView cvdTvError;
    TextView tvTitle;
    private boolean cancelable;

    /**
     * Null is allowed; at view creation it hides both the cancel button and its divider.
     */
    public CVDCustomDialog setOnCancelClickListener(@Nullable Runnable onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    /**
     * Null is allowed; the sure button then only dismisses the dialog.
     */
    public CVDCustomDialog setOnSureClickListener(@Nullable Runnable onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
        return this;
    }

    /**
     * on sure click listener.
     */
    Runnable onSureClickListener;

    /**
     * on cancel click listener.
     */
    Runnable onCancelClickListener;

    private String message;
    private String title;
    private int iconRes;

    public CVDCustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CVDCustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * Zero keeps the layout's own icon image.
     */
    public CVDCustomDialog setIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }


    /**
     * static factory method to build the dialog.
     *
     * @return instance of CVDCustomDialog
     */
    public static CVDCustomDialog newInstance(boolean cancelable) {
        CVDCustomDialog dialog = new CVDCustomDialog();
        Bundle bundle = new Bundle();
        // Only cancelable goes into the arguments. The other setters fill plain fields, and the
        // callbacks cannot be kept, so a recreated dialog closes itself (see onCreate).
        bundle.putBoolean("cancelable", cancelable);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void findView(View view) {
        cvdIvDialogIcon = view.findViewById(R.id.cvd_dialog_icon);
        tvNotice = view.findViewById(R.id.cvd_tv_notice);
        cvdBtnCancel = view.findViewById(R.id.cvd_btn_cancel);
        cvdDividerView = view.findViewById(R.id.cvd_divider_view);
        cvdBtnSure = view.findViewById(R.id.cvd_btn_sure);
        cvdTvError = view.findViewById(R.id.cvd_tv_error);
        tvTitle = view.findViewById(R.id.cvd_tv_tittle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is built, for the frameless theme to
        // take effect.
        setStyle(STYLE_NO_FRAME, R.style.MyCustomTheme);
        // Without arguments, as when the dialog is constructed directly instead of through
        // newInstance, cancelable stays false.
        if (getArguments() != null) {
            this.cancelable = getArguments().getBoolean("cancelable");
        }
        // Recreated, after a rotation for example: its content and callbacks are gone, and the
        // screen that showed it shows a new one where it still applies.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cvd_layout_custom_dialog, container, false);
        findView(view);
        if (onCancelClickListener != null) {
            cvdDividerView.setVisibility(View.VISIBLE);
            cvdBtnCancel.setVisibility(View.VISIBLE);
        } else {
            cvdDividerView.setVisibility(View.GONE);
            cvdBtnCancel.setVisibility(View.GONE);
        }
        // A null or empty message keeps the layout's default notice text.
        if (!TextUtils.isEmpty(message)) {
            tvNotice.setText(message);
        }
        if (iconRes != 0) {
            cvdIvDialogIcon.setImageResource(iconRes);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The width is 70% of the screen width (1080 px gives 756 px) and the height wraps the
        // content; it is reapplied on each resume, after the window exists.
        int width = (int) (metrics.widthPixels * 0.7f);
        getDialog().getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

    }

    private void initView() {
        // With cancelable false, the back key and touches outside the dialog do not close it; only
        // the buttons do.
        this.setCancelable(cancelable);
        cvdBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the callback runs, so the callback runs while the
                // dialog is already closing.
                CVDCustomDialog.this.dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.run();
                }
            }
        });
        cvdBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVDCustomDialog.this.dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.run();
                }
            }
        });
    }
}
