/*
 * Reaches the resources of another installed package through a package context and returns a
 * string or drawable from them. An empty or unknown package name, a zero id, an empty name or a
 * failed lookup all give null instead of an exception.
 */
package com.calrorex.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Reads resources of another package, such as the one that owns an emotion or an orchestration.
 * A missing package or resource gives null.
 */
public final class RemoteResourceHelper {

    private RemoteResourceHelper() {
    }

    public static String getString(Context context, String packageName, int resId) {
        Resources resources = resourcesOf(context, packageName);
        // Resource id 0 is never a valid resource, so it is rejected before any lookup.
        if (resources == null || resId == 0) {
            return null;
        }

        try {
            return resources.getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Looks the name up among the package's drawables, then its mipmaps.
     */
    public static Drawable getDrawable(Context context, String packageName, String resName) {
        Resources resources = resourcesOf(context, packageName);
        if (resources == null || TextUtils.isEmpty(resName)) {
            return null;
        }

        // Names resolve at run time against the other package; getIdentifier gives 0 when a name
        // is absent, which leads to the mipmap try and then to null.
        int resId = resources.getIdentifier(resName, "drawable", packageName);
        if (resId == 0) {
            resId = resources.getIdentifier(resName, "mipmap", packageName);
        }

        try {
            return resId == 0 ? null : resources.getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static Resources resourcesOf(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        // Only NameNotFoundException is caught, which covers a package that isn't installed.
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
                    .getResources();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
