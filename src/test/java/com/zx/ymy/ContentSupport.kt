package com.zx.ymy

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

/** Shared steps of the content-job tests (J9-J23). */
object ContentSupport {
    fun data(rv: RecyclerView): List<Any?> = (rv.adapter as BaseQuickAdapter<*, *>).data

    /** Lays the list out and taps the row of adapter item [pos] (headers counted in), or its view [child]. */
    fun clickRow(rv: RecyclerView, pos: Int, child: Int = 0) {
        val row = AccountSupport.row(rv, pos + (rv.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)
        (if (child == 0) row else row.findViewById(child)).performClick()
    }
}
