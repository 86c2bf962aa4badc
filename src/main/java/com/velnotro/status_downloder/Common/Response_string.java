package com.velnotro.status_downloder.Common;

/**
 * Callback that RequestMakerBg calls on the main thread with a successful response body.
 */
public interface Response_string<T> {

	public void OnRead_response(T response);

}
