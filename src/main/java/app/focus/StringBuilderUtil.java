package app.focus;

/** Appends two strings and returns the text. */
public class StringBuilderUtil {
    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
