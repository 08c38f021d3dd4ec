/*
 * Event parameters carrying a target page name and its arguments; UpdateActivity keeps one when it
 * intercepts a matching event, and toString prints both fields.
 */
package com.evlato.weiqstore.control.apps.event;

import com.evlato.weiqstore.event.params.BaseParams;

import java.util.Arrays;

public class LinkPageEvent extends BaseParams {
    public String page; // 跳转页面的页面名

    public String[] args; // 页面跳转需要的参数

    /**
     * Called with no trailing arguments, args is an empty array.
     */
    public LinkPageEvent(String key, String page, String... args) {
        super(key);

        this.page = page;
        this.args = args;
    }

    @Override
    public String toString() {
        return "LinkPageEvent{" +
                "page='" + page + '\'' +
                ", args=" + Arrays.toString(args) +
                '}';
    }
}
