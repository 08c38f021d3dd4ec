/*
 * Hands a Step to an implementation, which may run it or skip it.
 */
package com.evlato.weiqstore.control.apps.step;

public interface Callback {
    // 异步流程控制
    void onResult(Step step);
}
