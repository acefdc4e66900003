/*
 * Fixed Int codes one to five, compared with the Banner screen column by getBanners.
 */
package com.valrevio.news.AdsUtil

/**
 * Screen numbers of the Banner rows: each screen loads the banners whose screen column holds its
 * number.
 */
object AdConstants {
    const val typeOne = 1
    const val typeTwo = 2
    const val typeThree = 3
    const val typeFour = 4
    const val typeFive = 5
}
