package com.seltetor.sdk;

/**
 * Receives the answer of one API call, always on the main thread.
 */
public abstract class HttpCallback {

	/**
	 * The request succeeded; the answer is in the result (getObj(), getList() or getMap(),
	 * depending on the call).
	 */
	public abstract void onSuccess(ModelResult result);

	/**
	 * The server answered with an error status (statusCode) or could not be reached (statusCode 0).
	 */
	public abstract void onFailure(int statusCode, String message);
}
