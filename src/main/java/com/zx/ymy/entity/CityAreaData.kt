/*
 * Area record that a picker can list, showing only its name.
 */
package com.zx.ymy.entity

import com.contrarywind.interfaces.IPickerViewData

data class CityAreaData(
    val code: String,
    var initial: String,
    val level: Int,
    val name: String
) : IPickerViewData {
    /**
     * The picker shows name alone, so code, level and initial never appear.
     */
    override fun getPickerViewText(): String {
        return this.name
    }
}
