/*
 * Carries an order's start and end dates, team id, adult, child and room counts, contact details,
 * packages and travelers.
 */
package com.zx.ymy.entity

data class StandardOrderBody(
    var start_date: String,
    var end_date: String,
    var team_id: Int,
    var adult_quantity: Int,
    var child_quantity: Int,
    var room_quantity: Int,
    var contact: String,
    var contact_phone: String,
    var packages: List<UpdatePackageData>,
    var travelers: List<TravelerInfoData>
)
