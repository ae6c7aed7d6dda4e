package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet

import com.flyco.tablayout.CommonTabLayout

/**
 * 带图标的标签栏,setTabData(标签, activity, 容器id, fragments)时切换标签即切换fragment
 */
class MyCommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CommonTabLayout(context, attrs)
