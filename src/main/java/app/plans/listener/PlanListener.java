/*
 * Callback contract that receives a result, a message and the raw response text.
 */
package app.plans.listener;

public interface PlanListener {
    public abstract void onResult(String result, String message, String response);
}
