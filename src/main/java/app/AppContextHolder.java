package app;

import android.app.Application;
import android.content.Context;

/**
 * The application's base class: once the application is attached, it is kept here for code that
 * has no context of its own.
 */
public abstract class AppContextHolder extends Application {
    public static AppContextHolder instance;
    public static AppContextHolder application;
    public static Context context;
    public static Context appContext;

    public static Application getApplication() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        application = this;
        context = this;
        appContext = this;
    }
}
