/*
 * Runs the given Step only while the value stored under "Newbie1" in LocalShareManager is blank,
 * as StringUtils.isBlank judges it.
 */
package com.evlato.weiqstore.control.apps.step;

import android.util.Log;

import com.evlato.weiqstore.control.LocalShareManager;
import com.evlato.weiqstore.util.StringUtils;

public class NewbieChecker implements Callback {
    private Step step;

    @Override
    public void onResult(Step step) {
        this.step = step;
        String version = LocalShareManager.getInstance().load("Newbie1", String.class);
        Log.d("Newbie1", "version : " + version);

        if (StringUtils.isBlank(version)) {
            step.execute();
        }
    }
}
