/*
 * Pages Story items into card rows, treating two stories as the same item when their titles match
 * and as unchanged when their publication times match. At construction it reads the "default"
 * list-ad record, and its positions mark the adapter positions whose card also shows a native ad.
 * Binding runs from onBindViewHolder through bindStory into StoryViewHolder.bind. That method
 * builds the title text, sets the source, relative time, image size and click handler, and then
 * shows or hides the ad container. Clicking a card hands its story to the OnItemClickListener.
 */
package com.valrevio.news.view.list.adapters

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.valrevio.news.AdsUtil.NativeAdManagerFacade
import com.valrevio.news.ResourceIds.Id
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.Story
import com.valrevio.news.util.Util
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.loadImageWithFallback
import com.valrevio.news.view2.show
import org.jsoup.Jsoup

class StoryAdapter(private val context: Context, private val listener: OnItemClickListener) : PagedListAdapter<Story, RecyclerView.ViewHolder>(StoryDiffCallback()) {


    /**
     * Stays empty unless an active ad record is found, in which case no row shows an ad.
     */
    private var adPositions: List<Int> = listOf();

    init {
        val optionalDatabase =
            AppDatabaseNew.getDatabase(context)
                ?.getListAdDataDao()
                ?.getListAdData("default")
        // A missing database, DAO or record leaves the ad positions empty.
        optionalDatabase?.let {
            // Only an active value of exactly 1 enables ads, and null or any other number leaves
            // them off.
            if (it.active != null && it.active == 1) {
                adPositions = it.positions
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return StoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_rss_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val storyHolder = holder as StoryViewHolder
        bindStory(storyHolder, position)
    }

     fun bindStory(storyHolder: StoryViewHolder, position: Int) {

         // A paged list returns null for placeholders, so bind is skipped and the recycled row
         // keeps the views from its earlier bind.
         val storyData =  getItem(position)
         if(storyData != null )
            storyHolder.bind(storyData, position, listener,adPositions)
    }


    /**
     * Builds the same holder and layout as onCreateViewHolder, and viewType is not used.
     */
    fun createStoryViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoryViewHolder {
       return StoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_rss_row, parent, false)
        )
    }

    class  StoryDiffCallback : DiffUtil.ItemCallback<Story>()
    {
        override fun areItemsTheSame(oldItem: Story, newItem: Story): Boolean {
            // Two stories with equal titles count as the same item even when their sources differ.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Story, newItem: Story): Boolean {
            // Content counts as unchanged while pubDateLong matches, so changes to other fields
            // with the same time do not trigger a rebind.
            return oldItem.pubDateLong ==  newItem.pubDateLong
        }

    }


    class StoryViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)  {
        /**
         * Each holder creates both colour spans once and reuses them on every bind.
         */
        private var  blackSpan = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.black)) // Keep a reference
        private var  redSpan = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.red)) // Keep a reference

        fun bind(
            storyData: Story,
            position: Int,
            listener: OnItemClickListener,
            adPositions: List<Int>
        ) {
            var title = storyData.title.trim()
            // Append the description's plain text unless it begins like the title
            try {
                // Jsoup parses the description HTML, and only its plain text is kept.
                val description = storyData.description?.let { Jsoup.parse(it).text() }?.trim()
                if(description != null) {
                    // The first half of the title (length/2 characters) is compared
                    // case-insensitively with the same-length prefix of the description, and the
                    // description is appended on a new line only when they differ. For example,
                    // with the 14-character title "Rain hits city", 7 characters are compared:
                    // "Rain hi" against a description starting "Rain hits city hard" matches, so
                    // nothing is appended. An empty title or a description no longer than the
                    // title keeps the title alone, and any exception leaves it unchanged.
                    if (title.isNotEmpty() && title.length < description.length) {
                        if (!title.substring(0, title.length / 2).equals(description.substring(0, title.length / 2), true)) title = title + "\n" + description
                    }
                }

            } catch (e: Exception) {
            }
            val titleView = itemView.findViewById<TextView>(Id.title)
            bindTitle(titleView, title)
            val source = itemView.findViewById<TextView>(Id.source)
            source!!.text = storyData.source
            try {
                // A null pubDateLong throws at !!, and the catch below then shows an empty date.
                val date = Util.getTimeAgo(storyData.pubDateLong!!)
                val pubDate = itemView.findViewById<TextView>(Id.pubDate)
                pubDate!!.text = date
            } catch (e: Exception) {
                val pubDate = itemView.findViewById<TextView>(Id.pubDate)
                pubDate!!.text = ""
            }
            // The image size is set on every bind so that a recycled row does not keep the
            // dimensions from an earlier one.
            val width = Util.getWidth35Percent(itemView.context)
            val w = Util.getScaledWidth(itemView.context)
            itemView.requestLayout()
            itemView.findViewById<ImageView>(Id.image).layoutParams.height = w
            itemView.findViewById<ImageView>(Id.image).layoutParams.width = width

            itemView.findViewById<ImageView>(Id.image).loadImageWithFallback(storyData.image)

            // A new listener holding this story replaces the previous one each bind, so a recycled
            // card opens the story it currently shows.
            itemView.findViewById<CardView>(Id.topContainer).setOnClickListener(StoryClickListener(listener, storyData))

            // Ad slots are matched against adapter positions, so an ad appears at a fixed row
            // index whatever story lands there.
            if (adPositions.contains(position)) {
                // Populate the Native Ad Template
                itemView.findViewById<CardView>(Id.native_ad_containerCardView).show()

                // A new facade is made on each bind, and a null ad leaves the container shown but
                // unfilled.
                val adFacade = NativeAdManagerFacade()
                val nativeAd = adFacade.getAd()
                bindNativeAd(itemView, nativeAd)

            } else {
                itemView.findViewById<CardView>(Id.native_ad_containerCardView).gone()
            }
        }

        // Colours the part before the first ':' red and the rest black
        private fun bindTitle(titleView: TextView, title: String?) {
            // A null or blank title leaves the view's text as it was. With a colon present, split
            // with limit 2 keeps any later colons in the second part. For "Pune: Rain floods
            // roads" the prefix "Pune" has length 4, so characters 0–4 are red and the rest,
            // starting with the colon, is black.
            if(!title.isNullOrBlank()) {
                try {
                    if (title.contains(":")) {
                        val builder = SpannableString(title)
                        val sentence = title.split(":".toRegex(), limit = 2)
                        val s1 = SpannableString(sentence[0])
                        val s2 = SpannableString(sentence[1])
                        // A prefix of 20 or more characters gets no colouring and the title is
                        // shown plainly.
                        if (s1.length < 20) {
                            builder.setSpan(redSpan,0,s1.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            builder.setSpan(blackSpan,s1.length,builder.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            titleView.setText(builder)
                        }else{
                            titleView.text = title
                        }
                    } else {
                        titleView.text = title
                    }
                } catch (e: Exception) {
                    titleView.text = title
                }
            }
        }

        private fun bindNativeAd(view : View, ad : NativeAd?) {
            val inflater: LayoutInflater = LayoutInflater.from(view.context)
            ad?.let {
                // Only a loaded ad that has not been invalidated is shown, and otherwise the
                // container's views are left untouched.
                if (it.isAdLoaded && !it.isAdInvalidated)
                {
                    val adLayout = view.findViewById<NativeAdLayout>(Id.native_ad_container)
                    // The container is cleared and the ad unregistered from previous views before
                    // a fresh layout is inflated, so a recycled row does not stack ad layouts or
                    // keep old click targets.
                    adLayout?.removeAllViews()
                    it.unregisterView()
                    // The row view serves only as the parent for layout parameters, and the ad
                    // layout is attached to the container below.
                    val adView = inflater.inflate(R.layout.native_ad_layout, view as ViewGroup, false) as LinearLayout

                    adLayout?.addView(adView);

                    // Add the AdChoices icon
                    val adChoicesContainer = adView.findViewById<LinearLayout>(Id.ad_choices_container)
                    // The AdChoices view replaces anything already in its container and goes in at
                    // index 0.
                    val adOptionsView = AdOptionsView(view.context, it, adLayout)
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Create native UI using the ad metadata.
                    val nativeAdIcon = adView.findViewById<AdIconView>(Id.native_ad_icon)
                    val nativeAdTitle = adView.findViewById<TextView>(Id.native_ad_title)
                    val nativeAdMedia = adView.findViewById<MediaView>(Id.native_ad_media)
                    val nativeAdSocialContext = adView.findViewById<TextView>(Id.native_ad_social_context)
                    val nativeAdBody = adView.findViewById<TextView>(Id.native_ad_body)
                    val sponsoredLabel = adView.findViewById<TextView>(Id.native_ad_sponsored_label)
                    val nativeAdCallToAction = adView.findViewById<Button>(Id.native_ad_call_to_action)

                    // Set the Text.
                    nativeAdTitle.text = it.advertiserName
                    if (TextUtils.isEmpty(it.adBodyText)) {
                        nativeAdBody.setVisibility(View.GONE)
                    } else {
                        nativeAdBody.text = it.adBodyText
                        nativeAdBody.setVisibility(View.VISIBLE)
                    }
                    if (TextUtils.isEmpty(it.adSocialContext)) {
                        nativeAdSocialContext.visibility = View.GONE
                    } else {
                        nativeAdSocialContext.text = it.adSocialContext
                        nativeAdSocialContext.visibility = View.VISIBLE
                    }
                    if (TextUtils.isEmpty(it.sponsoredTranslation)) {
                        // When the ad supplies no sponsored translation, the label falls back to
                        // "Ad".
                        sponsoredLabel.text = "Ad"
                    } else {
                        sponsoredLabel.text = it.sponsoredTranslation
                    }
                    // The button is hidden when the ad has no call to action, and its text is set
                    // in either case.
                    nativeAdCallToAction.visibility = if (it.hasCallToAction()) View.VISIBLE else View.GONE
                    nativeAdCallToAction.text = it.adCallToAction

                    // Register the call-to-action button to listen for clicks.
                    val clickableViews: MutableList<View> = java.util.ArrayList()
                    // Only the call-to-action button goes into the clickable list, while the media
                    // and icon views are passed to the SDK separately.
                    clickableViews.add(nativeAdCallToAction)

                    it.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
                }

            }
        }

        /**
         * Holds the story captured at bind time and forwards it to the listener on each click.
         */
        class StoryClickListener(private val listener: OnItemClickListener, private val story: Story) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onItemClick(story)
            }

        }

    }

}
