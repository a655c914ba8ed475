package com.dalrodex.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Interface that allow developers to receive calls of all the life cycle methods of the main activity.<br>
 * When implement them remember that as the right thing to do is to return from them as soon as possible.
 */
public interface ActivityLifeCycle {
    
	/**
	 * These mirror the main Activity's callbacks of the same names, with the same arguments.
	 */
	void onCreate(Bundle savedInstanceState); 
    void onNewIntent(Intent intent);
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onBackPressed();
    void onSaveInstanceState(Bundle outState);
    void onDestroy();
    /**
     * requestCode, resultCode and data are passed as the Activity received them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
