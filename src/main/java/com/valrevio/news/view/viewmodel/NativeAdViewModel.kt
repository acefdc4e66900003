/*
 * Gives screens in a ViewModel scope access to the shared NativeAdManagerFacade singleton.
 */
package com.valrevio.news.view.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.valrevio.news.AdsUtil.NativeAdManagerFacade

class NativeAdViewModel(application: Application) : AndroidViewModel(application) {
  /**
   * Fetched on first access; the !! throws if getInstance returns null at that moment.
   */
  val nativeAdManagerWrapper: NativeAdManagerFacade by lazy {
    NativeAdManagerFacade.getInstance()!!
  }
}
