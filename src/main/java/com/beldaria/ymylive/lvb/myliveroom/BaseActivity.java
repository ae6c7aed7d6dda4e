/*
 * Base Activity for the screens in this package; it currently adds nothing to the framework
 * onCreate.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
