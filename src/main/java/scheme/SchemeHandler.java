package scheme;

import android.content.Context;

/**
 * Opens the in-app links that start with the handler's prefix.
 */
public interface SchemeHandler {

    String getPrefix();

    String getAdPrefix();

    boolean handle(Context context, String url, String interceptId);
}
