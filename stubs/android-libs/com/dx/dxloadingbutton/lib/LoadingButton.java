package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the DxLoadingButton library, which is not served here: a button that shows its
 * state in its text and takes no taps while it loads.
 */
public class LoadingButton extends Button {
    private CharSequence label;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    /**
     * This stub only relabels the button, while the library shrinks it into a spinner.
     */
    public void startLoading() {
        setEnabled(false);
        setText("…");
    }

    public void loadingSuccessful() {
        setText("✓");
    }

    public void loadingFailed() {
        reset();
    }

    public void cancelLoading() {
        reset();
    }

    public void reset() {
        setEnabled(true);
        setText(label);
    }
}
