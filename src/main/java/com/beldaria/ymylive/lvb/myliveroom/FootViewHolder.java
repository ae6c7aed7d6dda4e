/*
 * List row holder that looks up the row's ContentLoadingProgressBar (R.id.pb_progress) once, when
 * the holder is built, so later binds can reach it directly.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import com.tencent.liteav.demo.lvb.R;

class FootViewHolder extends MyViewHolder {
    ContentLoadingProgressBar contentLoadingProgressBar;

    public FootViewHolder(@NonNull View itemView) {
        super(itemView);
        contentLoadingProgressBar = itemView.findViewById(R.id.pb_progress);
    }
}
