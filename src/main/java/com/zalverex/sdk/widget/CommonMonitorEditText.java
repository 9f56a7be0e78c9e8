/*
 * Turns bracketed tags that name a known emoticon into inline icons, both as the user types and
 * when text is pasted. A text watcher, registered only while the view is attached to a window,
 * scans the text on each change and lays an ImageSpan over each matching tag. A paste from the
 * context menu instead builds a spanned copy of the clipboard and inserts it in one replace. The
 * shared flag isOnTextContextMenuItemWorks keeps the watcher idle while a menu action runs, so the
 * pasted spans are not scanned a second time.
 */
package com.zalverex.sdk.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalverex.sdk.cvdframework.Action1;
import com.zalverex.sdk.cvdframework.Emotions;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;
import com.zalverex.sdk.utils.SystemUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来监听粘贴输入框的表情标识转化为图标
 */

public class CommonMonitorEditText extends EditText {


    /**
     * 是否黏贴的内容
     */
    private boolean isOnTextContextMenuItemWorks = false;

    /**
     * Runs on every text change and lays an icon over each bracketed tag that names a known
     * emoticon. It is skipped while isOnTextContextMenuItemWorks is true, which is only while
     * onTextContextMenuItem runs.
     */
    private final SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher(new Action1<CharSequence>() {
        @Override
        public void call(CharSequence charSequence) {
            if (!isOnTextContextMenuItemWorks) {
                Editable editable = getEditableText();
                // The pattern takes a "[", any run of characters other than "]", and the closing
                // "]". In "hi[smile]" the match is "[smile]", with start 2 and end 9. Positions
                // found in charSequence are used directly as offsets into getEditableText().
                Pattern pattern = Pattern.compile("\\[([^\\]]*)\\]");
                Matcher matcher = pattern.matcher(charSequence);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String content = matcher.group();
                    int unincode = MessageWrapper.getIndexUnicode(content);
                    // The whole tag, brackets included, goes to MessageWrapper.getIndexUnicode. An
                    // icon is added only for a positive result that is also a key of
                    // Emotions.emoticonIconMap, and only when the range has no ImageSpan yet, so
                    // rescanning on every change does not stack icons on one tag.
                    if (unincode > 0 && editable.getSpans(start, end, ImageSpan.class).length <= 0 && Emotions.emoticonIconMap.keySet().contains(unincode)) {
                        int drawableRes = Emotions.emoticonIconMap.get(unincode);
                        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
                        drawable.setBounds(0, 0, SystemUtil.dp2sp(21, getContext()), SystemUtil.dp2sp(21, getContext()));
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the tag
                        // outside the icon.
                        editable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    });

    public CommonMonitorEditText(Context context) {
        super(context);
    }

    public CommonMonitorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonMonitorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // Adding here and removing in onDetachedFromWindow keeps one registration per attachment,
        // so detaching and reattaching does not add the same watcher twice.
        addTextChangedListener(simpleTextWatcher);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeTextChangedListener(simpleTextWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * 处理上下文菜单操作，粘贴时把表情标识转化为图标
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Set for every menu id, not only paste, until the item has been handled.
        isOnTextContextMenuItemWorks = true;
        switch (id) {
            /**
             * 粘贴
             */
            case android.R.id.paste: {
                //这里处理粘贴逻辑
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                ClipData clipData = clip.getPrimaryClip();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    // An item without text, such as a URI, is pasted as its text form.
                    CharSequence data = clipData.getItemAt(i).coerceToText(getContext());
                    // offset is where this item starts in the builder, so matches found within the
                    // item are shifted to builder positions. After an item of length 2, a tag at
                    // 0..3 in the next item gets the span 2..5.
                    int offset = stringBuilder.length();
                    stringBuilder.append(data);
                    Pattern pattern = Pattern.compile("\\[([^\\]]*)\\]");
                    Matcher matcher = pattern.matcher(data);
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        String content = matcher.group();
                        int unincode = MessageWrapper.getIndexUnicode(content);
                        // This is the same test as in the watcher, minus the existing-span check.
                        // Items are joined with nothing between them.
                        if (unincode > 0 && Emotions.emoticonIconMap.keySet().contains(unincode)) {
                            int drawableRes = Emotions.emoticonIconMap.get(unincode);
                            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
                            drawable.setBounds(0, 0, SystemUtil.dp2sp(21, getContext()), SystemUtil.dp2sp(21, getContext()));
                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            stringBuilder.setSpan(imageSpan, offset + start, offset + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }

                }
                // The clip replaces the selected text, or goes in at the cursor.
                int start = Math.min(this.getSelectionStart(), this.getSelectionEnd());
                int end = Math.max(this.getSelectionStart(), this.getSelectionEnd());
                Editable edit = this.getEditableText();
                // The replace fires this view's own watcher, but the flag is still true, so that
                // scan is skipped and the spans built above stay as they are.
                edit.replace(start, end, stringBuilder);
                isOnTextContextMenuItemWorks = false;
                return true;
            }
        }
        // Any other id falls through to EditText's own handling. The flag stays true while it runs
        // and is cleared afterwards, so edits made by those actions are not scanned either.
        boolean handled = super.onTextContextMenuItem(id);
        isOnTextContextMenuItemWorks = false;
        return handled;
    }


}
