/*
 * Subclasses Glide's RequestBuilder so that the option methods it overrides return
 * ImageRequestBuilder instead of the base type, keeping the subtype through a fluent chain. Each
 * override just calls the superclass method and casts the result, adding no behaviour of its own.
 * ImageRequestManager creates instances through createBuilder, and the package-private constructor
 * limits creation to this package. Methods not overridden here, such as centerCrop, return the
 * base RequestBuilder type, so a chain that calls one of them loses the subtype from that point
 * on.
 */
package com.valrevio.news.service;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

@SuppressWarnings("all")
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * A multiplier of 0.5, for example, loads the image at half the size of its target.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float v) {
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(v);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int i) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(i);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy j) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(j);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy j) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(j);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key f) {
        return (ImageRequestBuilder<TranscodeType>) super.signature(f);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> set(Option g, Object o) {
        return (ImageRequestBuilder<TranscodeType>) super.set(g, o);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation k) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(k);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class aClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(aClass);
    }

    /**
     * Passing true bypasses the memory cache only; disk caching still follows diskCacheStrategy.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
    }


    /**
     * Merges the given options into this builder's options, so either ImageRequestOptions or plain
     * RequestOptions can be passed.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions aVar) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(aVar);
    }

    /**
     * In Glide this replaces any listeners set before, so calling it after addListener discards
     * the listeners that were added.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener gVar) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(gVar);
    }

    /**
     * The String overload below is chosen at compile time for string arguments; both delegate
     * without extra handling.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object o) {
        return (ImageRequestBuilder<TranscodeType>) super.load(o);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String s) {
        return (ImageRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> error(int i) {
        return (ImageRequestBuilder<TranscodeType>) super.error(i);
    }

    /**
     * Width comes first, then height, in pixels: override(200, 100) loads at 200×100 whatever the
     * target view's size.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> override(int i, int i1) {
        return (ImageRequestBuilder<TranscodeType>) super.override(i, i1);

    }

    /**
     * With true, a request whose image is not already cached fails instead of fetching it.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(b);
    }

    /**
     * Appends to the current listeners instead of replacing them.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener gVar) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(gVar);
    }


    /**
     * Gives an independent copy, so options set on it leave this builder unchanged; Object.clone
     * keeps the runtime class, so the cast succeeds.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> centerInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        return (ImageRequestBuilder<TranscodeType>) super.dontTransform();
    }

    /**
     * Package-private, so code outside this package obtains builders through ImageRequestManager.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
