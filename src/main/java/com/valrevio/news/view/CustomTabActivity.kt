package com.valrevio.news.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valrevio.news.view.detail.customtab.CustomTabHelper

/**
 * A simple [AppCompatActivity] subclass.
 * It tries to bind to a CustomTab service if available.
 */
open class CustomTabActivity : AppCompatActivity() {
    private var customTabHelper: CustomTabHelper? = null

    /**
     * The helper is created here so it already exists when onStart calls bind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customTabHelper = CustomTabHelper()
    }

    override fun onStart() {
        super.onStart()
        // Binds on every start and unbinds on every stop, so the bind and unbind calls always come
        // in pairs.
        customTabHelper?.bind(this)
    }

    override fun onStop() {
        super.onStop()
        customTabHelper?.unbind(this)
    }
}
