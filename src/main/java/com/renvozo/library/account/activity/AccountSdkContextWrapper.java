/*
 * Builds a Context whose resources use one given locale. getConfiguration copies the current
 * resource configuration and sets that locale on it. wrap then creates a configuration context
 * from the copy, which leaves the passed context's own configuration unchanged.
 */
package com.renvozo.library.account.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class AccountSdkContextWrapper extends ContextWrapper {

    public AccountSdkContextWrapper(Context base) {
        super(base);
    }

    public static Configuration getConfiguration(Resources resources, Locale locale) {
        // Copying first keeps every other setting and avoids changing the configuration that
        // resources holds.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return configuration;
    }

    /**
     * 一次性的，不会影响全局
     * @param context   context
     * @param locale    locale
     * @return  上下文
     */
    public static Context wrap(Context context, Locale locale) {
        // A null locale means no override, so the caller's context comes back as it is.
        if (locale == null) {
            return context;
        }
        Configuration configuration = getConfiguration(context.getResources(), locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
