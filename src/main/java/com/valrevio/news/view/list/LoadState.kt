/*
 * The two states a list load can be in: loading or completed.
 */
package com.valrevio.news.view.list

enum class LoadState {
    LOADING, COMPLETED
}
