// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): the click listener base its views use; a tap calls a(View).
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class a implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        a(view);
    }

    protected abstract void a(View view);
}
