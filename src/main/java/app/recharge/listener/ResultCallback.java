/*
 * Hands a screen the session, an ApiResponse, and its id and status.
 */
package app.recharge.listener;

import app.recharge.model.ApiResponse;
import app.recharge.session.AppInitializer;

public interface ResultCallback {
    void onApiResponse(AppInitializer appSession, ApiResponse response, String id, String status);
}
