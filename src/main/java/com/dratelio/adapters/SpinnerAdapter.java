/*
 * Backs a spinner with a list and shows each value's toString as black padded text. It uses the
 * platform's simple spinner item layout for both the closed spinner and its dropdown. Count and
 * items are read from the list reference this adapter keeps.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    private Context context;
    /**
     * The same list is passed to ArrayAdapter; getCount and getItem read this reference directly.
     */
    private ArrayList<T> values;

    public SpinnerAdapter(Context context, int textViewResourceId,
                    ArrayList<T> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public T getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot and not the value.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label ;
        if(convertView == null){
            // Reuses convertView when the spinner supplies one and inflates only when it is null.
            convertView=LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent,false);
        }
        label = (TextView) convertView.findViewById(android.R.id.text1);
        label.setTextColor(Color.BLACK);
        label.setPadding(10, 10, 10, 10);
        // toArray copies the whole list on each call to reach one element; a null value throws
        // NullPointerException at toString.
        label.setText(values.toArray()[position].toString());

        // The returned label is convertView itself, because the root of simple_spinner_item is the
        // text1 TextView.
        return label;
    }

    // And here is when the "chooser" is popped up
    // Normally is the same view, but you can customize it if you want
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label;
        if(convertView == null){
            convertView=LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent,false);
        }
        label = (TextView) convertView.findViewById(android.R.id.text1);
        label.setTextColor(Color.BLACK);
        label.setPadding(10, 10, 10, 10);
        // Text is built the same way as in getView, from the value at this position.
        label.setText(values.toArray()[position].toString());
        return label;
    }
}
