// Plain stand-in for the droidbond LoadingButton widget (library not served): a Button
// usable in a layout XML. showLoading() marks it busy (text becomes "…", disabled, takes
// no clicks, not even performClick()); hideLoading() restores its text and state.
package com.droidbond.loadingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private boolean loading = false;
    private CharSequence savedText;
    private boolean savedEnabled;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        if (loading) {
            return;
        }
        loading = true;
        savedText = getText();
        savedEnabled = isEnabled();
        setText("\u2026");
        setEnabled(false);
    }

    public void hideLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        setText(savedText);
        setEnabled(savedEnabled);
    }

    @Override
    public boolean performClick() {
        if (loading) {
            return false;
        }
        return super.performClick();
    }
}
