/*
 * Single action that a Callback such as NewbieChecker may trigger.
 */
package com.evlato.weiqstore.control.apps.step;

public interface Step {
    void execute();
}
