package com.solritra.ksdmoneytransfer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.solritra.ksdmoneytransfer.R;


/**
 * Fills a row view with one ItemInfo. The view must contain R.id.txt_item and R.id.img_item, or
 * findViewById returns null and the bind fails.
 */
public class ItemViewBinder {

    public static void bindItem(View itemView, ItemInfo item) {
        TextView txtItem = itemView.findViewById(R.id.txt_item);
        txtItem.setText(item.getText());

        ImageView summaryImage=itemView.findViewById(R.id.img_item);
        summaryImage.setImageResource(item.getImageResId());
    }

    /**
     * Holds what bindItem shows: a drawable resource id plus its caption.
     */
    public static class ItemInfo {
        private int imageResId;
        private String text;

        public ItemInfo(int imageResId, String text) {
            this.imageResId = imageResId;
            this.text = text;
        }

        public int getImageResId() {
            return imageResId;
        }


        public String getText() {
            return text;
        }
    }
}
