package com.telvilor.ipaydmr.activity;

import android.app.Activity;

/**
 * Opens with its label; its own feature lies outside this code.
 */
public class MoneyIPayActivity extends Activity {
}
