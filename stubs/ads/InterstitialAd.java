package ads;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for an ad service: an ad (a plain dialog) only when a test calls fillNextLoad() first. */
public class InterstitialAd {
    private static boolean fillNextLoad;
    private final Context context;
    private final Runnable onClosed;
    private boolean loaded;

    public InterstitialAd(Context context, Runnable onClosed) {
        this.context = context;
        this.onClosed = onClosed;
    }

    public static void fillNextLoad() {
        fillNextLoad = true;
    }

    public void load() {
        loaded = fillNextLoad;
        fillNextLoad = false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> onClosed.run()).show();
        return true;
    }
}
