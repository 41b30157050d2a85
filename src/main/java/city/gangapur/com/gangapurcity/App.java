/*
 * Keeps the application object in a static field at startup and lends out one Volley queue, built
 * on first use, that the screens add their requests to; getInstance returns null until
 * Application.onCreate has run.
 */
package city.gangapur.com.gangapurcity;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. Every request of the app goes through its one Volley queue.
 */
public class App extends Application {
    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
}
