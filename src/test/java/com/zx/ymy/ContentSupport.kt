package com.zx.ymy

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.util.DataStoreUtil
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the content-job tests (J9-J23). */
object ContentSupport {
    /** Logs in through the app's own login API and stores the user as LoginActivity does. */
    fun login(mobile: String = "13800000002") {
        DataStoreUtil.clearLoginStatus()
        val r = NetWorkHelper.instance().createApi(LoginApi::class.java).passwordLogin(mobile, "PASSWORD_PLACEHOLDER").blockingFirst()
        DataStoreUtil.saveUserInfo(r.data)
    }

    /** The message of the tip dialog shown last (its last text view; the first is the icon). */
    fun tip(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).trim().substringAfterLast(' ') } ?: ""

    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }

    fun data(rv: RecyclerView): List<Any?> = (rv.adapter as BaseQuickAdapter<*, *>).data

    /** Lays the list out and taps the row of adapter item [pos] (headers counted in), or its view [child]. */
    fun clickRow(rv: RecyclerView, pos: Int, child: Int = 0) {
        val a = rv.adapter as BaseQuickAdapter<*, *>
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        val row = rv.findViewHolderForAdapterPosition(pos + a.headerLayoutCount)!!.itemView
        (if (child == 0) row else row.findViewById(child)).performClick()
    }
}
