/*
 * Shows every entry of the shared MeasurementList as an HTML table in a WebView. onCreate builds
 * the whole page once into the html buffer: a header row, then one row per entry, then the closing
 * tags. onResume loads that same buffer into the WebView each time. Because the page is built only
 * in onCreate, it shows the list as it stood when this activity instance was created.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import com.dorvaren.yonkinlib.LayoutFactory;

/**
 * Listing of body measurement entries
 */
public class ActStatsReport extends W8ActivityRoot {
    /**
     * The same getInstance() list that ActStats edits. It is read when this activity is
     * constructed and again in onCreate.
     */
    private final MeasurementList stats = MeasurementList.getInstance();
    /**
     * Filled only in onCreate. The initial capacity is 28000 characters, and the buffer grows past
     * it for long lists.
     */
    private final StringBuffer html = new StringBuffer(28000);
    /**
     * Created in onCreate and reloaded in each onResume, which relies on onCreate having run
     * first.
     */
    private WebView reportView;
    private LayoutFactory viewFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewFactory = new LayoutFactory(this);
        LayoutFactory.logDebug("ReportActivity", false, "OnCreate");

        // ROOT_ONLY sets up just the root layout, which later holds the WebView alone.
        viewFactory.setupColumns(LayoutFactory.ROOT_ONLY, LayoutParams.WRAP_CONTENT);

        // The title shows the record count, formatted with BaseRecord.locale.
        setTitle(String.format(BaseRecord.locale, "Stats Report : %d Records", stats.size()));

        // Opens the HTML document and sets the page colors before the table starts.
        html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>");
        html.append("<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\"><title>Listing</title></head><body style=\"color: rgb(255, 255, 102); background-color: rgb(80, 10, 10);\" alink=\"#000099\" link=\"#000099\" vlink=\"#990099\">");
        html.append("<table style=\"text-align: left; width: 100%; color: rgb(255, 255, 155); background-color: rgb(50, 0, 0);\" border=\"1\" cellpadding=\"1\" cellspacing=\"1\">");
        // Header order is Date, Height, Weight, BMI, Body Fat, Neck, Shoulders, Chest, Waist,
        // Biceps, Forearms, Thighs, Calves. The cells in the row loop must follow this order.
        html.append("<tbody>"
                + "<tr>"
                + "<th style=\"white-space: nowrap; "
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Date<br /></th>"
                + "<th  style=\""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Height<br /></th>"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Weight<br /></th>"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">BMI<br /></th>"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Body Fat<br /></th>"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Neck<br /></th>"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Shoulders<br /></th>"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Chest<br /></th "
                + " style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">"
                + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Waist<br /></th>" + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Biceps<br /></th>" + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Forearms<br /></th>" + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Thighs<br /></th>" + "<th  style = \""
                + "text-align: center; font-style: italic; vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);"
                + "\">Calves<br /></th>" + "</tr>");
        // One table row per entry, in the order getList() returns them.
        for (Measurement rec : stats.getList()) {
            // Cells line up with the headers by position. Slots 0..3 fill Height through Body Fat,
            // slot 7 sits under Neck, and slots 4, 5 and 6 fill Shoulders, Chest and Waist. The
            // four limb columns show only the left-side text getters. The date uses
            // formatDateTime, as the ActStats date button does.
            html.append("<tr>" + "<td style=\"white-space: nowrap; "
                    + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getDate().formatDateTime() + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(0) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(1) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(2) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(3) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(7) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(4) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(5) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getFormatted(6) + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getLeftBicepText() + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getLeftForearmText() + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getLeftThighText() + "<br /></td>"
                    + "<td style=\"" + "text-align: center; vertical-align: middle; font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
                    + "\">" + rec.getLeftCalfText() + "</td></tr>");
        }
        // Closes the table and the document, so the buffer holds a complete page before onResume
        // loads it.
        html.append("</tbody></table><br></body></html>");
        // Added to fill the root layout in both directions. Scroll bars let wide tables scroll
        // sideways.
        reportView = new WebView(this);
        reportView.setHorizontalScrollBarEnabled(true);
        reportView.setHorizontalFadingEdgeEnabled(true);
        reportView.setScrollContainer(true);
        reportView.setVerticalScrollBarEnabled(true);
        viewFactory.rootLayout.addView(reportView, LayoutFactory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(viewFactory.rootLayout);
    }

    @Override
    protected void onPause() {
        // Only logs; this screen has no state to save.
        super.onPause();
        LayoutFactory.logDebug("ReportActivity", false, "OnPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayoutFactory.logDebug("ReportActivity", false, "OnResume");
        // Loads the buffer as UTF-8 HTML with no base URL. The buffer is not rebuilt here, so each
        // resume shows the same page.
        reportView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    /**
     * Does not call super, so no view state is kept. A recreated activity rebuilds the page from
     * the list in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle b) {
    }

}
