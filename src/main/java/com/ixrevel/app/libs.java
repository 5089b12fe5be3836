package com.ixrevel.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Small helpers shared by the screens.
 */
public class libs {

    /** Opens a WhatsApp chat with the phone number, for example "+201000000000". */
    public static void openWhatsApp(Activity activity, String phone) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + phone));
        activity.startActivity(i);
    }
}
