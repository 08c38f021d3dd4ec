/*
 * Points the parent web screen at the base URL with the common.service query and an empty title,
 * then calls its page load and title refresh, which come after both fields are set.
 */
package com.evlato.weiqstore.ui.screens.htmls;

import android.os.Bundle;

import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.ui.screens.SimpleWebActivity;

public class ServiceTermActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webUrl = HttpManager.baseUrl + "?c=common.service";
        pageTitle = "";

        loadPageIfOnline();

        refreshTitle();


    }


}
