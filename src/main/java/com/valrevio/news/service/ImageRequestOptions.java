/*
 * Subclasses Glide's RequestOptions so that the option methods it overrides return
 * ImageRequestOptions, allowing chained calls without casts at the call site. Each override
 * delegates to the superclass and casts the result, adding no logic. ImageRequestManager wraps any
 * foreign RequestOptions in this type before installing them, so default options reaching the
 * superclass are of this class. The class is final, so the runtime class the casts rely on cannot
 * be replaced by a subclass.
 */
package com.valrevio.news.service;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("all")
public final class ImageRequestOptions extends RequestOptions implements Cloneable{

    @Override
    public ImageRequestOptions sizeMultiplier(float v) {
        // Holds only while the superclass returns this object or a copy of the same runtime class.
        return (ImageRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    public ImageRequestOptions placeholder(int i) {
        return (ImageRequestOptions) super.placeholder(i);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy j) {
        return (ImageRequestOptions) super.downsample(j);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy j) {
        return (ImageRequestOptions) super.diskCacheStrategy(j);
    }

    @Override
    public ImageRequestOptions signature(Key f) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss
        // for this request.
        return (ImageRequestOptions) super.signature(f);
    }

    @Override
    public ImageRequestOptions set(Option g, Object o) {
        // Stores a value for a decoder or encoder option; setting the same option again replaces
        // the earlier value.
        return (ImageRequestOptions) super.set(g, o);
    }

    @Override
    public ImageRequestOptions transform(Transformation k) {
        // Replaces the scaling set by fitCenter, centerCrop, centerInside or circleCrop, since
        // these are all transformations.
        return (ImageRequestOptions) super.transform(k);
    }

    @Override
    public ImageRequestOptions decode(Class aClass) {
        return (ImageRequestOptions) super.decode(aClass);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean b) {
        return (ImageRequestOptions) super.skipMemoryCache(b);
    }

    @Override
    public ImageRequestOptions error(int i) {
        return (ImageRequestOptions) super.error(i);
    }

    @Override
    public ImageRequestOptions override(int i, int i1) {
        // Width first, then height, in pixels.
        return (ImageRequestOptions) super.override(i, i1);

    }

    @Override
    public ImageRequestOptions apply(BaseRequestOptions aVar) {
        // Values set in the given options overwrite the matching values here, so call order
        // decides which setting wins.
        return (ImageRequestOptions) super.apply(aVar);
    }

    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean b) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(b);
    }


    @Override
    public ImageRequestOptions clone() {
        // Object.clone keeps the runtime class, so the cast holds and the copy can be changed
        // without touching shared defaults.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @Override
    public ImageRequestOptions dontTransform() {
        // Removes transformations added earlier in the chain, including those from fitCenter or
        // centerCrop.
        return (ImageRequestOptions) super.dontTransform();
    }

    @Override
    public ImageRequestOptions dontAnimate() {
        // Turns off the transition animation when the loaded image is shown.
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

}
