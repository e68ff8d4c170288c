package com.dratelio.activities;

/**
 * Shows an analyst view's image. Its caller sends the extras PdfViewerActivity reads (PDf, PageTitle,
 * IsLoadPDF, IsLoadImage), so it is that screen.
 */
public class AnalystImgWebViewActivity extends PdfViewerActivity {
}
