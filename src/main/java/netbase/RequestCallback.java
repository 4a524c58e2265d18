/*
 * Declares success, error-by-tag and failure-by-message callbacks for a request.
 */
package netbase;

public interface RequestCallback {
	void onSuccess(Object response);

	void onError(Object tag);

	void onFailure(String errorMsg);
}
