/*
 * Shows articles in a dialog list by reusing BaseListAdapter: every row inflates
 * item_list_dialog_row and is bound by an ArticleViewHolder that receives the shared click
 * listener.
 */
package com.valrevio.news.view.list.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.BaseListAdapter
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.Article
import com.valrevio.news.view.list.article.ArticleViewHolder

class ListDialogAdapter(context: Context, listener: OnItemClickListener) : BaseListAdapter<Article, OnItemClickListener>(context, listener) {

    /**
     * The view type is ignored, so each row gets the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent,viewType)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Article, OnItemClickListener> {
        val view = inflateView(R.layout.item_list_dialog_row, parent)
        return  ArticleViewHolder(view, listener)

    }
}
