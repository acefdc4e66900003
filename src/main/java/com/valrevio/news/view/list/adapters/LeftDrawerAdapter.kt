/*
 * Binds a nullable list of drawer menu items into rows that all share one layout and show each
 * item's menuName. A row is coloured red when its menuId equals the "selectedId" preference, which
 * defaults to "marathi", and uses the drawer item colour list otherwise. Tapping a row passes that
 * item to the callback's onNewsItemSelected. Counting and binding both dereference the list with
 * !!, so the adapter needs a non-null list.
 */
package com.valrevio.news.view.list.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.VCHApplication
import com.valrevio.news.model.DrawerMenuItem
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.view.NewsItemCallback

/**
 * Adapter for the menu items shown in the navigation drawer
 */
class LeftDrawerAdapter(
        private val items: List<DrawerMenuItem>?,
        private val clickListener: NewsItemCallback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewType=1

    /**
     * Every position reports the same view type, so only one holder kind is ever created.
     */
    override fun getItemViewType(position: Int): Int {
        val item=items!![position]
        return viewType
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LeftDrawerViewHolder(inflater.inflate(com.androidlive.news.marathi.R.layout.item_left_drawer, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items!![position]
        val holder = viewHolder as LeftDrawerViewHolder
        holder.nameView.text = item.menuName
        // The preference is read on each bind, so the highlight reflects the stored value at bind
        // time and rows already on screen keep their colour until they are rebound.
        val selectedId=AppPreferences.getString("selectedId","marathi")
        holder.nameView.setTextColor(VCHApplication.getInstance()?.resources?.getColorStateList(if (item.menuId.equals(selectedId) ) R.color.red else R.color.left_drawer_item_color))
        val itemView = holder.itemView
        // With a null callback the row still takes the click but nothing happens.
        itemView.setOnClickListener { v -> clickListener?.onNewsItemSelected(item) }
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Views are looked up once when the holder is created and reused on every later bind.
     */
    inner class LeftDrawerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<TextView>(R.id.name)

        private val notificationButton: ImageButton
        init {
            notificationButton = view.findViewById<ImageButton>(R.id.notification)
        }

    }
}
