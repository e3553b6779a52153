/*
 * Holds constants; Path.SELF_PATH reads App.get() when Path is first used, so App.onCreate must
 * have run before that.
 */
package com.jalnoren.app;

/** The app's constants. */
public final class C {
    private C() {
    }

    public static final class Path {
        /** The app's own files directory. */
        public static final String SELF_PATH = App.get().getFilesDir().getAbsolutePath();

        private Path() {
        }
    }
}
