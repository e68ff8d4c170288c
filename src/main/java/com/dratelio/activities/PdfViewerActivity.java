/*
 * Hosts one fragment, chosen by the "IsLoadPDF" extra: a PDF viewer given the "PDf" URL and the
 * "IsLoadImage" flag, or a payment fragment given the "PlanID" extra. The intent is read first, so
 * the toolbar title and the fragment choice both use its values.
 */
package com.dratelio.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dratelio.R;
import com.dratelio.fragments.PDFViewerFragment;
import com.dratelio.fragments.PayYouMoneyFragment;

public class PdfViewerActivity extends BaseActivity {

    /**
     * pageTitle starts empty but is replaced by the "PageTitle" extra, which is null when absent.
     */
    private String PDFURL,pageTitle="";
    private Fragment fragment = null;
    private boolean IsPdfLoad,IsLoadImage;
    private int PlanID;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData(getIntent());
        showBackArrow(true);
        SetToolbarTitle(pageTitle);
        setNavigationDrawer(false);
        // findView inflates the layout into the base container before the transaction below adds
        // the fragment to R.id.fragment_container.
        findView();

        if (IsPdfLoad) {
            fragment = new PDFViewerFragment();

            Bundle args = new Bundle();
            args.putString("PDf", PDFURL);
            args.putBoolean("IsLoadImage", IsLoadImage);
            fragment.setArguments(args);
        }
        else
        {
            fragment = new PayYouMoneyFragment();
            Bundle args = new Bundle();
            args.putInt("PlanID",PlanID);
            fragment.setArguments(args);
        }

        // Because of addToBackStack, the first Back press reverses this add before the activity
        // itself finishes.
        getFragmentManager().beginTransaction().add(R.id.fragment_container,fragment).addToBackStack(null).commit();

    }

    private void getIntentData(Intent pIntent)
    {
        PDFURL=pIntent.getStringExtra("PDf");
        IsPdfLoad=pIntent.getBooleanExtra("IsLoadPDF",false);
        // Defaults to 0 when the caller passes no plan id.
        PlanID=pIntent.getIntExtra("PlanID",0);
        IsLoadImage=pIntent.getBooleanExtra("IsLoadImage",false);
        pageTitle=pIntent.getStringExtra("PageTitle");
    }

     /**
     * Handles logic related to all views into this screen...
     */
    private void findView()
    {
        view = LayoutInflater.from(this).inflate(R.layout.activity_load_webview, container);


    }


}
