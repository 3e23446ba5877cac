/*
 * Adds one button whose click dismisses the dialog; a closure set for it runs first.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** Stand-in for the AwesomeDialog library: the error dialog, with one button that closes it. */
public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    private final Button button;

    public AwesomeErrorDialog(Context context) {
        super(context);
        button = new Button(context);
        button.setOnClickListener(v -> dialog.dismiss());
        buttons.addView(button);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        button.setText(text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        button.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(final Closure click) {
        button.setOnClickListener(v -> {
            click.exec();
            dialog.dismiss();
        });
        return this;
    }
}
