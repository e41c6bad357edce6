/*
 * Single-method callback that passes one string value to whoever implements it.
 */
package com.solvelin.wpcasa;

public interface ValueCallback {
    void onValueReceived(String value);
}
