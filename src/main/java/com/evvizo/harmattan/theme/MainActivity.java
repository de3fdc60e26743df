package com.evvizo.harmattan.theme;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this call; no content view is set afterwards.
        super.onCreate(savedInstanceState);
    }
}
