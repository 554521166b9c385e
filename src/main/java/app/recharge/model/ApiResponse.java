package app.recharge.model;

/**
 * A server answer handed between screens through ResultCallback.
 */
public class ApiResponse {
}
