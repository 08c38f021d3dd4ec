/*
 * Activity that keeps the launching intent's "getui" extra in a public field and logs it.
 */
package com.evlato.weiqstore.thirdPart.getui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ResultActivity extends Activity {
    private static String logTag = "ResultActivity";
    public String getuiMessage = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, so getuiMessage then ends up null
        // rather than its initial empty string.
        getuiMessage = getIntent().getStringExtra("getui");
        Log.d(logTag, "getui create notif activity : " + getuiMessage);
        if(this.getIntent().hasExtra("getui")){
            getuiMessage = this.getIntent().getStringExtra("getui");
        }



    }
}
