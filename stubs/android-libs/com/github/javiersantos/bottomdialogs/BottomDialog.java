package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the BottomDialogs library, which is not served here: a dialog with a title and a custom view. */
public class BottomDialog {
    private final Dialog dialog;

    private BottomDialog(Builder builder) {
        // A plain Dialog with no window gravity opens in the centre of the screen in this stub,
        // unlike the library's dialog, which sits at the bottom of the screen.
        dialog = new Dialog(builder.context);
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setCompoundDrawablesWithIntrinsicBounds(builder.icon, 0, 0, 0);
        content.addView(title);
        if (builder.customView != null) content.addView(builder.customView);
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        int icon;
        boolean cancelable = true;
        View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
