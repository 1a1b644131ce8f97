package ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for an interstitial ad service, which is not rebuilt here: it reaches no network and has
 * an ad only when a test calls {@link #fillNextLoad()} before the load. A shown ad is a plain
 * dialog; closing it runs the closed callback.
 */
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
        AlertDialog ad = new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("Close", null).create();
        ad.setOnDismissListener(dialog -> onClosed.run());
        ad.show();
        return true;
    }
}
