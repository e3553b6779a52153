/*
 * Every getBuilder call derives from the same static default client; instances hold no state of
 * their own.
 */
package okhttp3;

/**
 * Gives builders cloned from one shared client, so that every client built from them shares its
 * connection pool and dispatcher.
 */
public class OkHttpClientByCloned {

    private static final OkHttpClient SHARED_CLIENT = new OkHttpClient();

    public OkHttpClient.Builder getBuilder() {
        return SHARED_CLIENT.newBuilder();
    }
}
