/*
 * Turns a `TextWatcher` into a single callback that fires while the text is changing; the before
 * and after hooks do nothing.
 */
package com.zalverex.sdk.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalverex.sdk.cvdframework.Action1;

/**
 * Calls the action with the new text on each change.
 */
public class SimpleTextWatcher implements TextWatcher {
    private final Action1<CharSequence> onTextChanged;

    public SimpleTextWatcher(Action1<CharSequence> onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The action gets the whole current text, not just the changed range.
        onTextChanged.call(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
