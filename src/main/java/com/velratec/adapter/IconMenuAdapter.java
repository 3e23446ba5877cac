/*
 * Binds an array of menu items into rows, each with a title and an icon loaded by Picasso. Rows
 * are reused through a holder kept in each view's tag. The context must be an Activity, because
 * its layout inflater is used.
 */
package com.velratec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratec.R;
import com.nornenix.transaction.MenuItem2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class IconMenuAdapter extends ArrayAdapter<MenuItem2> {
    int layoutId;
    Context context;
    MenuItem2[] items = null;

    public IconMenuAdapter(Context context, int layoutId, MenuItem2[] items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    static class IconHolder {
        TextView title;
        ImageView icon;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The holder is local, so each call only touches the row it returns.
        IconHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new IconHolder();
            holder.icon = row.findViewById(R.id.imgIcon);
            holder.title = row.findViewById(R.id.txtTitle);

            row.setTag(holder);
        } else {
            holder = (IconHolder) row.getTag();
        }

        MenuItem2 menu = items[position];
        // The title field is read directly from the item, not through a getter.
        holder.title.setText(menu.title);

        // Only positive icon ids are loaded; an id of 0 or below leaves the image view as it is.
        // fit() scales the image to the ImageView's measured size.
        if (menu.icon > 0) { /*For Load Image*/
            RequestCreator creator = Picasso.get().load(menu.icon);
            creator.fit();
            creator.placeholder(R.drawable.imagenotavailable);
            creator.error(R.drawable.imagenotavailable);
            creator.into(holder.icon);

        }

        return row;
    }
}
