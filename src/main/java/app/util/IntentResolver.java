package app.util;

import android.content.Context;
import android.content.Intent;

public class IntentResolver {

    /**
     * Whether some installed activity can take the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
