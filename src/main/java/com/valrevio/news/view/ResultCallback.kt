/*
 * Single-method listener delivering an untyped, possibly null result to its implementer.
 */
package com.valrevio.news.view

interface ResultCallback {
    fun onResult(result:Any?)
}
