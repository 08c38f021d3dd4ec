// Stand-in for the GrowingIO analytics SDK's marker annotation (not served by any registry):
// it marks methods that report to VdsAgent and has no effect.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Instrumented {
}
