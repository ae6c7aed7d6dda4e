/*
 * Tab model that hands a fixed title and fixed icon ids to CommonTabLayout through the
 * CustomTabEntity getters.
 */
package com.zx.ymy.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * CommonTabLayout 的标签：标题与选中/未选中图标（0 表示无图标）。
 */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
