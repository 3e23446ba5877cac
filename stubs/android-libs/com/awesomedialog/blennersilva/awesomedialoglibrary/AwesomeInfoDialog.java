/*
 * Adds a negative then a positive button, both hidden until their text is set; once a button's
 * closure is set, a click runs it and then dismisses the dialog.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** Stand-in for the AwesomeDialog library: the information dialog, with a positive and a negative button. */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    private final Button positive, negative;

    public AwesomeInfoDialog(Context context) {
        super(context);
        positive = new Button(context);
        negative = new Button(context);
        positive.setVisibility(Button.GONE);
        negative.setVisibility(Button.GONE);
        buttons.addView(negative);
        buttons.addView(positive);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        positive.setText(text);
        positive.setVisibility(Button.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positive.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(final Closure click) {
        positive.setOnClickListener(v -> {
            click.exec();
            dialog.dismiss();
        });
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negative.setText(text);
        negative.setVisibility(Button.VISIBLE);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negative.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negative.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(final Closure click) {
        negative.setOnClickListener(v -> {
            click.exec();
            dialog.dismiss();
        });
        return this;
    }
}
