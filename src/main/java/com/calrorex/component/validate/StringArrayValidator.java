/*
 * Collects the entries of one string-array resource from another installed package across several
 * locales and merges them without duplicates. getStringArrayByLocale opens that package's context,
 * reads the array once per locale and then puts back the locale it started with.
 * getSupportLocaleList builds the locales from codes such as "zh-rTW", always adding root,
 * simplified Chinese and traditional Chinese. Before API 17 each read rewrites the shared
 * resources' locale, which is why the restore step exists.
 */
package com.calrorex.component.validate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StringArrayValidator {
    static List<String> getStringArrayByLocale(Context context, String packageName, int rawId, List<Locale> localeList) {
        // The set keeps an entry only once even when several locales contain it, so the returned
        // list has no defined order.
        Set<String> retSet = new HashSet<String>();
        Context ctx = getApplicationContext(context, packageName);
        // 存储按了语言代码的资源
        String[] tempStr;
        // 还原之前的语言代码
        Locale _restoreLocale = ctx.getResources().getConfiguration().locale;
        for (Locale locale : localeList) {
            // A locale whose lookup throws NotFoundException yields null and is skipped, so a
            // missing translation does not stop the other locales.
            if (null != (tempStr = getStringArray(ctx, rawId, locale))) {
                retSet.addAll(Arrays.asList(tempStr));
            }
        }
        // Only the pre-17 path needs this, because it changed the package context's shared
        // Resources in place.
        restoreLocale(ctx, _restoreLocale);
        return new ArrayList<String>(retSet);
    }

    private static Context getApplicationContext(Context context, String pkgName) {
        Context ctx = null;
        try {
            // If the package is not installed, the exception is printed and null is returned.
            ctx = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ctx;
    }

    private static String[] getStringArray(Context context, int rawId, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getStringArrayPlus17(context, rawId, locale);
        }

        return getStringArrayBefore17(context, rawId, locale);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static String[] getStringArrayPlus17(Context context, int rawId, Locale locale) {
        try {
            // Working on a copy leaves the context's own configuration unchanged, so this path
            // needs no restore.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);

            Context localeContext = context.createConfigurationContext(configuration);
            return localeContext.getResources().getStringArray(rawId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static String[] getStringArrayBefore17(Context context, int rawId, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.locale = locale;
            // This changes the shared Resources, so later reads through this context use this
            // locale until restoreLocale runs.
            resources.updateConfiguration(configuration, null);
            return resources.getStringArray(rawId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static void restoreLocale(Context context, Locale _restoreLocale) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources resources = context.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.locale = _restoreLocale;
            resources.updateConfiguration(configuration, null);
        }
    }

    static List<Locale> getSupportLocaleList(List<String> support) {
        HashSet<Locale> hs = new HashSet<>(Arrays.asList(Locale.ROOT, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE));
        String[] localeStr;
        if (null == support || support.isEmpty()) {
            return new LinkedList<>(hs);
        }
        for (String s : support) {
            // For example, "zh-rTW" splits into "zh" and "TW" and becomes Locale("zh","TW"), while
            // a plain "en" gives one part and is ignored.
            if ((localeStr = s.trim().split("-r")).length == 2) {
                hs.add(new Locale(localeStr[0], localeStr[1]));
            }
        }
        return new LinkedList<>(hs);
    }
}
