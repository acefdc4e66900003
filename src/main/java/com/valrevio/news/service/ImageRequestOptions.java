package com.valrevio.news.service;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override delegates to RequestOptions and casts the result, so chained calls keep the
 * ImageRequestOptions type. The superclass call must return this same subtype, or the cast throws
 * ClassCastException.
 */
@SuppressWarnings("all")
public final class ImageRequestOptions extends RequestOptions implements Cloneable{

    @Override
    public ImageRequestOptions sizeMultiplier(float v) {
        return (ImageRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    public ImageRequestOptions a(int i) {
        return (ImageRequestOptions) super.a(i);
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
    public ImageRequestOptions a(f f) {
        return (ImageRequestOptions) super.a(f);
    }

    @Override
    public ImageRequestOptions set(Option g, Object o) {
        return (ImageRequestOptions) super.set(g, o);
    }

    @Override
    public ImageRequestOptions a(Transformation k) {
        return (ImageRequestOptions) super.a(k);
    }

    @Override
    public ImageRequestOptions decode(Class aClass) {
        return (ImageRequestOptions) super.decode(aClass);
    }

    @Override
    public ImageRequestOptions a(boolean b) {
        return (ImageRequestOptions) super.a(b);
    }

    @Override
    public ImageRequestOptions b(int i) {
        return (ImageRequestOptions) super.b(i);
    }

    @Override
    public ImageRequestOptions override(int i, int i1) {
        return (ImageRequestOptions) super.override(i, i1);

    }

    /**
     * ImageRequestManager relies on this to wrap other options types. The argument's settings are
     * applied onto a new ImageRequestOptions, and that object is what gets cast and returned.
     */
    @Override
    public ImageRequestOptions apply(BaseRequestOptions aVar) {
        return (ImageRequestOptions) super.apply(aVar);
    }

    @Override
    public ImageRequestOptions b(boolean b) {
        return (ImageRequestOptions) super.b(b);
    }

    @Override
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (ImageRequestOptions) super.c();
    }

    @Override
    public ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    public ImageRequestOptions g() {
        return (ImageRequestOptions) super.g();
    }

    @Override
    public ImageRequestOptions h() {
        return (ImageRequestOptions) super.h();
    }

    @Override
    public ImageRequestOptions i() {
        return (ImageRequestOptions) super.i();
    }

    @Override
    public ImageRequestOptions j() {
        return (ImageRequestOptions) super.j();
    }

    @Override
    public ImageRequestOptions k() {
        return (ImageRequestOptions) super.k();
    }

}
