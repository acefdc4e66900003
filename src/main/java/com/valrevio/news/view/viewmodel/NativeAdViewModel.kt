package com.valrevio.news.view.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.valrevio.news.AdsUtil.NativeAdManagerWrapper

class NativeAdViewModel(application: Application) : AndroidViewModel(application) {
  val nativeAdManagerWrapper: NativeAdManagerWrapper by lazy {
    // The shared instance is fetched on first access, not when the ViewModel is created.
    NativeAdManagerWrapper.Companion.instance
  }
}
