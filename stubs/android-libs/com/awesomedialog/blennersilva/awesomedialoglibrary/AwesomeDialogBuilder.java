/*
 * Builds a plain Dialog in code: a centred vertical layout holding a 120-pixel icon, a title, a
 * message and an empty button row. Each setter changes one view and returns the builder cast to
 * its subclass type, so calls can be chained.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the AwesomeDialog library, which is not served here: a dialog with a coloured
 * circle holding an icon, a title, a message and buttons, built in code.
 */
@SuppressWarnings("unchecked")
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout content, buttons;
    private final ImageView icon;
    private final TextView title, message;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(32, 32, 32, 32);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(18);
        message = new TextView(context);
        buttons = new LinearLayout(context);
        content.addView(icon, new LinearLayout.LayoutParams(120, 120));
        content.addView(title);
        content.addView(message);
        content.addView(buttons);
        dialog.setContentView(content);
    }

    public T setTitle(int titleRes) {
        title.setText(titleRes);
        return (T) this;
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        return (T) this;
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        return (T) this;
    }

    public T setMessage(int messageRes) {
        message.setText(messageRes);
        return (T) this;
    }

    public T setColoredCircle(int colorRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(context.getResources().getColor(colorRes));
        icon.setBackground(circle);
        return (T) this;
    }

    public T setDialogIconAndColor(int iconRes, int colorRes) {
        icon.setImageResource(iconRes);
        icon.setColorFilter(context.getResources().getColor(colorRes));
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public T hide() {
        dialog.dismiss();
        return (T) this;
    }
}
