/*
 * Process-wide static flag, false by default until some code sets it.
 */
package com.seltavik.ed.config;

/** True once the app has been launched normally in this process. */
public class AppState {
    public static boolean launched;
}
