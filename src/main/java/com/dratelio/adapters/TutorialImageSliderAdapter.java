/*
 * Builds tutorial pages for a ViewPager from a list of Model entries, each holding a title, a
 * message and an image resource id. instantiateItem inflates and fills each page's view, adds it
 * to the pager and returns it as the page's key. isViewFromObject matches that key by identity,
 * and destroyItem removes the view.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

import java.util.ArrayList;

/**
 * Tutorial pages, each an image with a title and a message.
 */
public class TutorialImageSliderAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Model> pages;
    /**
     * Loaded once in the constructor and reused by every page.
     */
    private Typeface tfRegular, tfBold;

    public TutorialImageSliderAdapter(Context context, ArrayList<Model> pages) {
        this.context = context;
        this.pages = pages;
        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Model page = pages.get(position);
        // Inflated without attaching, so the view can be filled before addView places it in the
        // pager.
        View view = LayoutInflater.from(context).inflate(R.layout.row_tutorial_page, container, false);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_tutorial_image);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tutorial_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_tutorial_msg);
        ivImage.setImageResource(page.getImage());
        tvTitle.setText(page.getTitle());
        tvTitle.setTypeface(tfBold);
        tvMessage.setText(page.getMessage());
        tvMessage.setTypeface(tfRegular);
        container.addView(view);
        // The view itself is the key, which is why isViewFromObject compares with ==.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Immutable page content; image is passed to setImageResource, so it has to be a drawable
     * resource id.
     */
    public static class Model {
        private String title;
        private String message;
        private int image;

        public Model(String title, String message, int image) {
            this.title = title;
            this.message = message;
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getImage() {
            return image;
        }
    }
}
