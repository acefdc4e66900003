/*
 * Holds a recycled list row for a native ad, caching the row's Context and its NativeAdLayout,
 * which is looked up by id when the holder is built.
 */
package com.valrevio.news.AdsUtil;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.androidlive.news.marathi.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private final NativeAdLayout adContainer;

    private Context context;

    public NativeAdViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();

        // The cast fails with ClassCastException if the view with this id is not a NativeAdLayout;
        // if no such view exists, the field stays null.
        this.adContainer = (NativeAdLayout) itemView.findViewById(R.id.native_ad_container);
    }


    public void bindAd(NativeAd nativeAd) {
    }
}
