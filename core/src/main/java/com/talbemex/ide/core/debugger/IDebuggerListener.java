/*
 * Receives DebuggerClient results: the parsed response on success, or the request and its
 * exception on failure.
 */
package com.talbemex.ide.core.debugger;

import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;

public interface IDebuggerListener {
	void onSuccess(DebuggerResponse response);

	void onError(DebuggerRequest request, Exception exception);
}
