/*
 * Same shape as the ResultCallback2 in app.recharge, under the method name onResult.
 */
package com.app.callback;

/**
 * Receives a plan loader's result: a status (SUCCESS, FAILED, ELSE or ERROR) and its message.
 */
public interface ResultCallback2 {
    void onResult(String status, String message);
}
