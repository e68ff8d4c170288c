/*
 * Renders navigation drawer entries as icon-and-title rows and highlights the row at the position
 * last passed to setSelectedItem.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Request.NavDrawerItem;
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * Defaults to 0, so the first entry is highlighted until setSelectedItem is called. That
     * method only stores the value, so rows change on their next getView.
     */
    private int mSelectedItem;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the drawer item, not from the position.
        return navDrawerItems.get(position).getId();
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, and both branches below set colour and filter
        // explicitly.
        View v = mInflater.inflate(R.layout.drawer_list_item, null);
        Typeface tfRegular = Utility.getRalewayRegular(context);
        ImageView imgIcon = (ImageView) v.findViewById(R.id.icon);
        TextView txtTitle = (TextView) v.findViewById(R.id.title);
        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setText(navDrawerItems.get(position).getTitle());

        if (position == mSelectedItem) {
            txtTitle.setTextColor(context.getResources().getColor(R.color.primary));
            txtTitle.setTypeface(tfRegular);
            // SRC_ATOP tints the icon's drawn pixels with the primary colour; the other branch
            // clears the filter and uses black text.
            imgIcon.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_ATOP);
        } else {
            txtTitle.setTextColor(context.getResources().getColor(R.color.black));
            imgIcon.setColorFilter(null);
            txtTitle.setTypeface(tfRegular);
        }

        return v;
    }
}
