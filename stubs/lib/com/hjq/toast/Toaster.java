/*
 * Stand-in for the Toaster facade (com.hjq.toast, published on JitPack only, not on Maven Central).
 * The app calls it as a shrunk class (n_2: k = init, s = setGravity, y/A = show); the callers use
 * these real names. It shows a plain android.widget.Toast on the main thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {
    private static Application application;
    private static Handler handler;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;
    private static boolean gravitySet;

    private Toaster() {
    }

    public static void init(Application application) {
        Toaster.application = application;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        Toaster.gravity = gravity;
        Toaster.xOffset = xOffset;
        Toaster.yOffset = yOffset;
        gravitySet = true;
    }

    public static void show(int id) {
        show(application.getText(id));
    }

    /**
     * Nothing here checks that init ran first, while the library checks and throws an
     * IllegalStateException when it did not.
     */
    public static void show(CharSequence text) {
        Runnable showToast = () -> {
            Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            if (gravitySet) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            handler.post(showToast);
        }
    }
}
