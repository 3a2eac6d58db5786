package android.support.v4.media;

/** Makes a StringBuilder that starts with the given text. */
public class StringBuilderFactory {
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
