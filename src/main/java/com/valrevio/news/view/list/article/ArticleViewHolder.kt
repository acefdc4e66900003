/*
 * Renders an Article's HTML description as the text of the title view, with links that keep their
 * URL but draw without an underline. bind hands off to bindArticle, which stores the article in
 * the item view's tag, parses the HTML in the way the running API level supports, and then
 * rewrites every link span. The click listener is set once in init and reads the tag, so it
 * reports the article most recently bound to this reused view.
 */
package com.valrevio.news.view.list.article

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.valrevio.news.ResourceIds
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.Article

class ArticleViewHolder(itemView: View, listener: OnItemClickListener?) : BaseViewHolder<Article, OnItemClickListener>(itemView, listener) {
    init {
        // Reads the tag instead of capturing an article because one holder is rebound to many
        // articles.
        itemView.setOnClickListener { v: View -> listener?.onItemClick(v.tag) }
    }

    override fun bind(data: Article) {
        bindArticle(data)
    }

    fun bindArticle(article: Article) {
        itemView.tag = article
        // Html.FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val title = itemView.findViewById<TextView>(ResourceIds.Id.title)
            title.text = Html.fromHtml(
                article.description,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            val title = itemView.findViewById<TextView>(ResourceIds.Id.title)
            title.text = Html.fromHtml(article.description)
        }
        // Span rewriting has to follow the text assignment, because it reads the parsed spans back
        // from the TextView.
        val title = itemView.findViewById<TextView>(ResourceIds.Id.title)
        replaceUrlSpans(title)
    }

    private fun replaceUrlSpans(textView: TextView) {
        val text = textView.text
        // The copy allows spans to be removed and added; each start and end is read before
        // removeSpan, since they are lost once the span is removed.
        val spannable = SpannableString(text)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (urlSpan in spans) {
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            spannable.removeSpan(urlSpan)

            // Apply the custom span with no underline
            spannable.setSpan(NoUnderlineUrlSpan(urlSpan.getURL()), start, end, 0)
        }
        textView.text = spannable
    }

    /**
     * As a URLSpan subclass it keeps the normal click handling for the stored URL and changes only
     * how the link is drawn.
     */
    private inner class NoUnderlineUrlSpan(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            // super applies the link colour and underline, so turning the underline off only works
            // after this call.
            super.updateDrawState(ds)
            ds.isUnderlineText = false // Disable underline
        }
    }
}
