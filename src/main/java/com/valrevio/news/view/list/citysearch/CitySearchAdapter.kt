/*
 * Shows districts as coloured cards in a RecyclerView and narrows them with a text filter.
 * filteredDistricts starts as the full list and is replaced only in publishResults, which then
 * redraws every row and reports the new count to onSearchCompleted. Each row shows
 * districtNameHindi, takes a background colour from its position, and passes its district to
 * itemClickListener when tapped.
 */
package com.valrevio.news.view.list.citysearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds
import com.valrevio.news.model.District
import com.valrevio.news.view.IndexCallback
import com.valrevio.news.view.ResultCallback
import java.util.Locale

class CitySearchAdapter(
    private val allDistricts: List<District>?,
    private val itemClickListener: ResultCallback?,
    private val onSearchCompleted: IndexCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * The list on screen; getItemCount and onBindViewHolder read only this, and allDistricts is
     * read only by the filter.
     */
    private var filteredDistricts: List<District>? = allDistricts
    /**
     * Row colours cycle through these 15 entries in the order written here, not in the order of
     * the numbers in their names.
     */
    private val colorList = arrayListOf(
        R.color.color1,
        R.color.color2,
        R.color.color3,
        R.color.color8,
        R.color.color10,
        R.color.color5,
        R.color.color6,
        R.color.color7,
        R.color.color9,
        R.color.color11,
        R.color.color4,
        R.color.color13,
        R.color.color12,
        R.color.color14,
        R.color.color15,
    )

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_city, viewGroup, false)
        return CityViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, which is 0 when the list is null,
        // so this read is reached only with a non-null list.
        val item = filteredDistricts!![position]
        val holder = viewHolder as CityViewHolder
        val city = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.Id.city)
        city.text = item.districtNameHindi
        val container = holder.itemView.findViewById<CardView>(ResourceIds.Id.container)
        // The colour index wraps with modulo: position 17 gives 17 % 15 = 2, the third entry.
        // Position counts within the filtered list, so a district's colour can change after a
        // search.
        container.setCardBackgroundColor(
            ContextCompat.getColor(
                holder.itemView.context,
                colorList[position % colorList.size]
            )
        )
        // Set again on every bind so a reused row reports the district it shows now, not an
        // earlier one.
        holder.itemView.setOnClickListener {
            itemClickListener?.onResult(item)
        }
    }

    override fun getItemCount(): Int {
        return filteredDistricts?.size ?: 0
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val searchQuery = charSequence.toString()
                // An empty query restores the whole list. This runs on a background thread, so
                // the shown list changes only in publishResults.
                val results = if (searchQuery.isEmpty()) {
                    allDistricts!!
                } else {
                    // Matching is a case-insensitive substring test in the default locale against
                    // both districtName and districtNameHindi. A district that matches either name
                    // is added once, and districts keep their order in allDistricts.
                    val lowerCaseQuery = searchQuery.lowercase(Locale.getDefault())
                    val resultList: MutableList<District> = ArrayList()
                    for (item in allDistricts!!) {
                        if (item.districtName!!.lowercase(Locale.getDefault()).contains(lowerCaseQuery) ||
                            item.districtNameHindi!!.lowercase(Locale.getDefault()).contains(lowerCaseQuery)
                        ) {
                            resultList.add(item)
                        }
                    }
                    resultList
                }
                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // When values is null, this returns early and skips both the redraw and the
                // callback, so the list on screen stays as it was.
                filteredDistricts = (filterResults.values ?: return) as ArrayList<District>
                notifyDataSetChanged()
                // Passes the match count to the callback, or 0 when no district matched.
                onSearchCompleted.onIndexSelected(filteredDistricts!!.size)
            }
        }
    }
}
