/*
 * Single-method listener that hands a selected integer index to its implementer.
 */
package com.valrevio.news.view

interface IndexCallback {
    fun onIndexSelected(index:Int)
}
