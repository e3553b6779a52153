/*
 * Stand-in for the Once library (jonathanfinerty.once): records when a tag was last marked done,
 * in the app's shared preferences, and answers whether it was done within a time span.
 */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

public final class Once {
    private static SharedPreferences prefs;

    private Once() {
    }

    public static void initialise(Context context) {
        prefs = context.getSharedPreferences("once", Context.MODE_PRIVATE);
    }

    public static void markDone(String tag) {
        prefs.edit().putLong(tag, System.currentTimeMillis()).apply();
    }

    /** Whether tag was marked done within the last timeSpanInMillis. */
    public static boolean beenDone(long timeSpanInMillis, String tag) {
        return prefs.contains(tag) && System.currentTimeMillis() - prefs.getLong(tag, 0) <= timeSpanInMillis;
    }
}
