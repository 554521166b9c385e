package com.telvilor.ekodmr.eko;

import android.app.Activity;

/**
 * Opens with its label; its own feature lies outside this code.
 */
public class MoneyActivity extends Activity {
}
