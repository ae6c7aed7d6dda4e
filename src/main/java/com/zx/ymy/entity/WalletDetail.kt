/*
 * Holds a wallet summary of balances, withdrawable amounts, running totals, ids and timestamps as
 * plain values, with no defaults or logic.
 */
package com.zx.ymy.entity

/**
 * Properties take their snake_case names directly as JSON keys, since nothing renames them.
 * Amounts are Double, and created_at and updated_at stay unparsed strings.
 */
data class WalletDetail (
    val balance: Double,
    val frozen_balance: Double,
    val can_withdrawal: Double,
    val can_withdrawal_distribution:Double,
    val can_withdrawal_commission:Double,
    val created_at: String,
    val id: Int,
    val total_commission: Double,
    val total_distribution: Double,
    val total_income: Double,
    val total_sales: Double,
    val total_withdrawal: Double,
    val updated_at: String,
    val user_id: Int
)
