/*
 * Shows a message as a short-duration Toast, through one static call that needs a Context.
 */
package jp.co.lanrano.android.app.quick;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message to the user.
 */
public class MessageUtil {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
