/*
 * Hosts the game in a bare FrameLayout and hands its life cycle to one DalrodexActivityLifeCycle
 * made in onCreate. Each override calls the framework's method first and the delegate second, so
 * the delegate sees the activity already in its new state.
 */
package com.dalrodex.publishingkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The library's activity: the game's activity is this one or extends it. It gives itself the view
 * the game draws in and forwards each life cycle callback to {@link DalrodexActivityLifeCycle}.
 */
public class DalrodexActivity extends Activity {
    /**
     * Set in onCreate; every other callback dereferences it, so it must not be created later or
     * lazily.
     */
    private DalrodexActivityLifeCycle mLifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the life cycle object is made, so the view exists when
        // that object is created and started.
        setContentView(new FrameLayout(this));
        mLifeCycle = new DalrodexActivityLifeCycle(this);
        mLifeCycle.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLifeCycle.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifeCycle.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifeCycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifeCycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifeCycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLifeCycle.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLifeCycle.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and may already be finishing the activity when the
        // delegate hears of the press.
        super.onBackPressed();
        mLifeCycle.onBackPressed();
    }
}
