package com.telvilor.activity;

import android.app.Activity;

/**
 * Opens with its label; its own feature lies outside this code.
 */
public class ReportServicesActivity extends Activity {
}
