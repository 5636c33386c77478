package com.ll.melbelix.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's activities. AppCompatActivity already makes it a LifecycleOwner, which
 * reader layers use to observe the reading screen through getLifecycle().
 */
public abstract class BaseActivity extends AppCompatActivity {
}
