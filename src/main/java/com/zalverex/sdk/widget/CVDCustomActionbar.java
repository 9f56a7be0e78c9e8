/*
 * Custom action bar view that inflates its own layout: a left back area, a centre title, and a
 * right-side icon with two texts. The constructor reads the XML attribute resource IDs into
 * fields, then calls init, which inflates the layout and looks up the child views; setUpView then
 * applies those fields. The fields must therefore be filled before init runs. After construction,
 * the public setters change the child views directly, except the background setters, which act on
 * an enclosing Toolbar instead. A resource ID of zero means the attribute was absent, and the
 * layout's own value is left in place.
 */
package com.zalverex.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverex.sdk.R;
import com.zalverex.sdk.utils.SystemUtil;

public class CVDCustomActionbar extends RelativeLayout {


    LinearLayout llLeftContainer;
    LinearLayout llRightContainer;
    ImageView ivBack;
    ImageView ivRightIcon;
    TextView tvLeftTitle;
    TextView tvTitle;
    TextView tvRightTitle;
    TextView tvRightTitle2;

    private boolean canBack;
    private String tittle;
    @StringRes
    private int titleRes;
    @StringRes
    private int backText;
    @DrawableRes
    private int backImage;
    @DrawableRes
    private int moreImg;
    @StringRes
    private int moreText2;
    @StringRes
    private int moreText;

    public CVDCustomActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute defaults to 0, or false for ab_canBack, which is the value setUpView
        // treats as unset. The TypedArray is recycled right after the last read because it is a
        // pooled object.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CVDCustomActionbar);
        titleRes = a.getResourceId(R.styleable.CVDCustomActionbar_ab_titleText, 0);
        backImage = a.getResourceId(R.styleable.CVDCustomActionbar_ab_backImage, 0);
        canBack = a.getBoolean(R.styleable.CVDCustomActionbar_ab_canBack, false);
        backText = a.getResourceId(R.styleable.CVDCustomActionbar_ab_backText, 0);
        moreImg = a.getResourceId(R.styleable.CVDCustomActionbar_ab_moreImg, 0);
        moreText = a.getResourceId(R.styleable.CVDCustomActionbar_ab_moreText, 0);
        moreText2 = a.getResourceId(R.styleable.CVDCustomActionbar_ab_moreText2, 0);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this view and returns this
        // view, so findId searches this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.cvd_layout_custom_actionbar, this);
        findId(view);

    }

    private void findId(View view) {
        llLeftContainer = view.findViewById(R.id.cvd_ll_left_container);
        llRightContainer = view.findViewById(R.id.cvd_ll_right_container);
        ivBack = view.findViewById(R.id.cvd_iv_back);
        ivRightIcon = view.findViewById(R.id.cvd_iv_right_icon);
        tvLeftTitle = view.findViewById(R.id.cvd_tv_left_tittle);
        tvTitle = view.findViewById(R.id.cvd_tv_tittle);
        tvRightTitle = view.findViewById(R.id.cvd_tv_right_title);
        tvRightTitle2 = view.findViewById(R.id.cvd_tv_right_title2);
        setUpView();
    }

    private void setUpView() {
        // The background comes from SystemUtil.getPrimaryColor, not from an XML attribute.
        setBackgroundColor(SystemUtil.getPrimaryColor(getContext()));
        if (backImage != 0) {
            ivBack.setImageResource(backImage);
        }
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the left area keeps the same width
        // whether or not back is enabled.
        ivBack.setVisibility(canBack ? VISIBLE : INVISIBLE);
        if (canBack) {
            // The click finishes the host screen, so the view's context must be an Activity or the
            // cast throws ClassCastException. The keyboard is closed afterwards through
            // SystemUtil.closeSoft.
            llLeftContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                    SystemUtil.closeSoft(getContext());
                }
            });
        }
        // The left text is hidden with GONE when no back text was given, so it takes no room next
        // to the icon.
        if (backText != 0) {
            tvLeftTitle.setText(backText);
            tvLeftTitle.setVisibility(VISIBLE);
        } else {
            tvLeftTitle.setVisibility(GONE);
        }
        if (moreImg != 0) {
            ivRightIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), moreImg));
        }

        // The right texts are only made visible when set; otherwise their visibility stays as the
        // layout defines it.
        if (moreText != 0) {
            tvRightTitle.setText(moreText);
            tvRightTitle.setVisibility(VISIBLE);
        }
        if (moreText2 != 0) {
            tvRightTitle2.setText(moreText2);
            tvRightTitle2.setVisibility(VISIBLE);
        }


    }


    /**
     * A view holds a single click listener, so this replaces the finishing listener installed by
     * setUpView or setCanBack.
     */
    public void setActionbarBackClickListener(OnClickListener listener) {
        llLeftContainer.setOnClickListener(listener);
    }

    public void setTitleText(String s) {
        tittle = s;
        tvTitle.setText(s);
    }


    /**
     * A null listener is ignored rather than hiding the icon. The listener goes on the icon, not
     * the left container, so taps on the icon reach it while the rest of the container keeps its
     * own listener.
     */
    public void setBackListener(OnClickListener backListener) {
        if (backListener != null) {
            ivBack.setVisibility(VISIBLE);
            ivBack.setOnClickListener(backListener);
        }
    }

    public void setMoreImg(@DrawableRes int moreImg) {
        // Zero hides the icon and leaves the stored moreImg unchanged; any other ID shows the icon
        // and replaces its image.
        if (moreImg == 0) {
            ivRightIcon.setVisibility(GONE);
        } else {
            ivRightIcon.setVisibility(VISIBLE);
            this.moreImg = moreImg;
            ivRightIcon.setImageResource(this.moreImg);
        }
    }

    public void setLeftImg(@DrawableRes int leftImg) {
        backImage = leftImg;
        ivBack.setImageResource(backImage);
    }

    public void setCanBack(boolean canBack) {
        // Uses GONE, unlike setUpView's INVISIBLE, so hiding here collapses the icon's space. The
        // container listener below is installed whatever the argument is, and it finishes the
        // Activity without closing the keyboard.
        ivBack.setVisibility(canBack ? VISIBLE : GONE);
        llLeftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }


    /**
     * Always makes the left text visible, even for an empty string.
     */
    public void setLeftText(String leftText) {
        tvLeftTitle.setVisibility(VISIBLE);
        tvLeftTitle.setText(leftText);
    }


    public void startAnimation() {
    }


    public void setMoreImgAction(OnClickListener listener) {
        ivRightIcon.setOnClickListener(listener);
    }


    public void setMoreTextAction(OnClickListener listener) {
        tvRightTitle.setOnClickListener(listener);
    }


    public void setMoreTextContext(String title) {
        tvRightTitle.setVisibility(VISIBLE);
        tvRightTitle.setText(title);
    }


    public void setMoreTex2Action(OnClickListener listener) {
        tvRightTitle2.setOnClickListener(listener);
    }


    public void setMoreText2Context(String title) {
        // Only sets the text; unlike setMoreTextContext, it leaves the second right text's
        // visibility as it is.
        tvRightTitle2.setText(title);
    }


    public void setActionbarBackgroundColor(@ColorInt int color) {
        // Only acts when the direct parent is a Toolbar; in any other parent the call does
        // nothing, and the colour set in setUpView remains.
        if (getParent() != null && getParent() instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) getParent();
            toolbar.setBackgroundColor(color);
        }
    }


    public void setActionbarBackgroundColorRes(@ColorRes int color) {
        if (getParent() != null && getParent() instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) getParent();
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        }
    }

    public void setActionbarBackgroundDrawableRes(@DrawableRes int res) {
        if (getParent() != null && getParent() instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) getParent();
            toolbar.setBackgroundResource(res);
        }
    }


    public void setActionbarTitleColor(@ColorInt int color) {
        tvTitle.setTextColor(color);
    }


    public void setActionbarTitleSize(int size) {
        // The int is widened to float and read as scaled pixels (sp).
        tvTitle.setTextSize(size);
    }


    public void setActionbarButtonRes(@DrawableRes int res) {
        ivBack.setImageResource(res);
    }


    /**
     * Positions the title: next to the left container, centered, or at the right edge.
     */
    public void setActionbarTitlePosition(int gravity) {
        // A fresh params object replaces whatever the layout gave the title, so its XML rules are
        // dropped and only the rules added here apply.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (gravity) {
            case TitlePosition.POSITION_LEFT:
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cvd_ll_left_container);
                break;
            case TitlePosition.POSITION_MIDDLE:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case TitlePosition.POSITION_RIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            // An unknown value adds no horizontal rule, so the title falls back to the parent's
            // left edge.
            default:
        }
        // Vertical centring is added in every case, including the default one.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setLayoutParams(layoutParams);
    }

}
