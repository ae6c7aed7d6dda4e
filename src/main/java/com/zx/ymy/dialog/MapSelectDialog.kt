/*
 * Offers a bottom popup for routing to a given address in one of three external map apps, each
 * enabled by its own constructor flag. Tapping an option fires an ACTION_VIEW intent with that
 * app's URI scheme and the percent-encoded address, and any tap, including cancel, dismisses the
 * popup.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.zx.zsh.R

class MapSelectDialog(
    context: Context,
    var address: String,
    var gaoDe: Boolean,
    var baiDu: Boolean,
    var tencent: Boolean
) : BottomPopupView(context), View.OnClickListener {

    override fun getImplLayoutId(): Int = com.zx.ymy.R.layout.dialog_map_select

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(com.zx.ymy.R.id.mTextGaoDe).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextBaiDu).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextTengXun).setOnClickListener(this)
        findViewById<TextView>(com.zx.ymy.R.id.mTextCancel).setOnClickListener(this)
        // Unavailable options become INVISIBLE, so they keep their place in the layout, and are
        // also disabled so their hidden area cannot be tapped.
        findViewById<TextView>(com.zx.ymy.R.id.mTextGaoDe).visibility = if (gaoDe) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(com.zx.ymy.R.id.mTextBaiDu).visibility = if (baiDu) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(com.zx.ymy.R.id.mTextTengXun).visibility = if (tencent) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(com.zx.ymy.R.id.mTextGaoDe).isEnabled = gaoDe
        findViewById<TextView>(com.zx.ymy.R.id.mTextBaiDu).isEnabled = baiDu
        findViewById<TextView>(com.zx.ymy.R.id.mTextTengXun).isEnabled = tencent
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextGaoDe -> {
                // address is percent-encoded before being inserted into the URI.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dname=${Uri.encode(address)}")));
            }
            R.id.mTextBaiDu -> {
                // Each app takes the destination under a different query key: dname, destination,
                // or to, the last also asking for a driving route.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=${Uri.encode(address)}")))
            }
            R.id.mTextTengXun -> {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("qqmap://map/routeplan?type=drive&to=${Uri.encode(address)}")
                    )
                )
            }
        }
        // Cancel has no branch of its own; reaching here for it is what closes the popup.
        dismiss()
    }
}
