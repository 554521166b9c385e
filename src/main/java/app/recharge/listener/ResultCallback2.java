/*
 * The callback every ServerRequest reports to, including its ERROR outcomes.
 */
package app.recharge.listener;

/**
 * Receives a request's status, with its message or payload as the id.
 */
public interface ResultCallback2 {
    void onStatusReceived(String status, String id);
}
