/*
 * Takes its window title from the title extra of the starting intent; the type extra is not read
 * here.
 */
package com.telvilor.activity;

import android.app.Activity;
import android.os.Bundle;

import app.recharge.config.AppConstants;

/**
 * The operators of one service type; it shows the title it is handed. Choosing an operator lies
 * outside this code.
 */
public class OperatorsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(AppConstants.EXTRA_TITLE));
    }
}
