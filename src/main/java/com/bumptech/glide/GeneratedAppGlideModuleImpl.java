/*
 * Forwards Glide's module callbacks to one MyAppGlideModule, so options, registered components and
 * the manifest-parsing choice all come from there, while this class fixes the excluded-module set
 * and the request-manager factory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.valrevio.news.service.ImageRequestManager;
import com.valrevio.news.service.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide registration, in the place where Glide looks it up by name: it hands on to
 * MyAppGlideModule and makes Glide.with return ImageRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    /**
     * The context is not used; the wrapped module receives a context in each callback instead.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No other module is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // ImageRequestManager's constructor must accept the factory's build arguments, since it is
        // passed as a method reference.
        return ImageRequestManager::new;
    }
}
