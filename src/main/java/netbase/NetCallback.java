package netbase;

/**
 * 功能描述: HTTP 调用回调
 */
public interface NetCallback {
	/**
	 * Receives the response body when the request succeeded.
	 */
	void ackOk(String json);

	void error(String error);
}
