/*
 * Extends Glide's RequestManager so that the builders it hands out are ImageRequestBuilder and its
 * default options are ImageRequestOptions. as() routes to createBuilder, and Glide's asBitmap,
 * asDrawable and load build through as(), so they yield ImageRequestBuilder instances. The
 * overridden asBitmap, asDrawable and load forward to typed public helpers, which call the
 * superclass versions and cast.
 */
package com.valrevio.news.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("all")
public class ImageRequestManager extends RequestManager {

    @Override
    public RequestBuilder as(Class resourceClass) {
        // This is the single point where builders are created, so every builder type this manager
        // produces depends on it.
        return createBuilder(resourceClass);
    }

    @Override
    public RequestBuilder load(String s) {
        return loadUrl(s);

    }

    @Override
    public RequestBuilder asBitmap() {
        return asBitmapBuilder();
    }

    @Override
    public RequestBuilder asDrawable() {
        return asDrawableBuilder();
    }

    // Foreign options are wrapped so that requests always carry ImageRequestOptions.
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof ImageRequestOptions)
            super.setRequestOptions(options);
        else
            super.setRequestOptions(
                new ImageRequestOptions().apply(options));
    }

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> createBuilder(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    public ImageRequestBuilder<Bitmap> asBitmapBuilder() {
        // The cast holds only when super.asBitmap() returns an ImageRequestBuilder; otherwise it throws
        // ClassCastException. The same applies to asDrawable() and load below.
        return  (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    public ImageRequestBuilder<Drawable> asDrawableBuilder() {
        return  (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Calls super.load rather than load, because load is overridden to call this method and would
     * otherwise recurse without end.
     */
    public ImageRequestBuilder<Drawable> loadUrl(String s) {
        return (ImageRequestBuilder<Drawable>) super.load(s);

    }

}
