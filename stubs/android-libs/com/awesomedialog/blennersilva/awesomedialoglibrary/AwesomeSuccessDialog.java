/*
 * Adds one visible positive button whose click dismisses the dialog; a closure set for it runs
 * first.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** Stand-in for the AwesomeDialog library: the success dialog, with a positive button that closes it. */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private final Button positive;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        positive = new Button(context);
        positive.setOnClickListener(v -> dialog.dismiss());
        buttons.addView(positive);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positive.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(final Closure click) {
        positive.setOnClickListener(v -> {
            click.exec();
            dialog.dismiss();
        });
        return this;
    }
}
