package com.ll.melbelix;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the application context for the code that has no other way to reach it.
 */
public class App extends Application {

    /** Read as {@code App.context} from Kotlin and through {@link #getContext()} from Java. */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
