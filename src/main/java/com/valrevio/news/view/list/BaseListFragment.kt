/*
 * Gives list fragments a shared base: once the host activity is created, it reads a category id
 * from the fragment arguments, asks FavoritesViewModel for that category's favorites and sends
 * each emitted list to the subclass's articles observer. The observation is bound to
 * viewLifecycleOwner. It also keeps a per-view cache of looked-up child views, which is emptied
 * when the view is destroyed.
 */
package com.valrevio.news.view.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.valrevio.news.model.WebData
import com.valrevio.news.util.AppConfig
import com.valrevio.news.view.viewmodel.FavoritesViewModel

abstract class BaseListFragment : Fragment() {

    /**
     * Set only when the host is an AppCompatActivity; under any other host, reading it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: AppCompatActivity
    private var categoryId: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            this.mContext = context
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        categoryId = arguments?.getString(AppConfig.getCategoryIdKey())

        // When loadFavorites returns null, nothing is observed and articles never fires.
        webDataViewModel.loadFavorites(categoryId)?.observe(viewLifecycleOwner, articles)
    }

    private val webDataViewModel: FavoritesViewModel by lazy {
        ViewModelProviders.of(this).get(FavoritesViewModel::class.java)
    }

    protected abstract val articles: Observer<List<WebData>>


    //FindCachedViewById
    private var viewCache:HashMap<Int, View?>? = null
    fun clearViewCache(){viewCache?.clear();}
    /**
     * A miss searches the current view and caches only non-null hits, so a missing id or an absent
     * view returns null and is searched again next time.
     */
    fun findCachedView(viewId:Int):View? = (viewCache ?: HashMap()).also{viewCache=it}[viewId] ?: view?.findViewById<View>(viewId)?.apply{viewCache!![viewId]=this;}
    override fun onDestroyView(){super.onDestroyView();clearViewCache()}
}
