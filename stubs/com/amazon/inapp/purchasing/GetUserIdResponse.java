/*
 * Stand-in for the Amazon In-App Purchasing library: no app store is reached from here. The answer to
 * a user ID request.
 */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

	public enum GetUserIdRequestStatus { SUCCESSFUL }

	private final String requestId;

	GetUserIdResponse(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return GetUserIdRequestStatus.SUCCESSFUL;
	}
}
