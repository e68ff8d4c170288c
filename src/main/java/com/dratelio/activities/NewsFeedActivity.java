/*
 * Hosts NewsFeedFragment on its own screen titled News Feed, with a back arrow and no drawer; the
 * host layout goes into the base container before the transaction, so fragment_container exists.
 */
package com.dratelio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dratelio.R;
import com.dratelio.fragments.NewsFeedFragment;

/**
 * Hosts the news feed list.
 */
public class NewsFeedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        SetToolbarTitle("News Feed");
        setNavigationDrawer(false);

        LayoutInflater.from(this).inflate(R.layout.activity_fragment_host, container);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new NewsFeedFragment()).commit();
    }
}
