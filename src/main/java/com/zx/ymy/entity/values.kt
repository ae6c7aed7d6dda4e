/*
 * Holds four Double values for market_price, suggest_price, price and stock; each starts at zero
 * and can be set only inside the class.
 */
package com.zx.ymy.entity

class values {
        var market_price = 0.0
            private set
        var suggest_price = 0.0
            private set
        var price = 0.0
            private set
        var stock = 0.0
            private set
    }
