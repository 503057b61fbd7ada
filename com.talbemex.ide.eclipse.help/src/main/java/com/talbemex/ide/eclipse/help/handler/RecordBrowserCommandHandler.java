/*
 * Opens the record browser's account page in an external browser by building a file URL inside the
 * extracted record browser folder; failures are only logged and the handler returns null.
 */
package com.talbemex.ide.eclipse.help.handler;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractCommandHandler;
import com.talbemex.ide.eclipse.help.util.RecordBrowserUtil;
import com.talbemex.ide.util.Log;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;

public class RecordBrowserCommandHandler extends AbstractCommandHandler {

	@Override
	protected Object execute(ExecutionEvent event, String componentName, ActionMode mode) {
		try {
			String url = new File(RecordBrowserUtil.getRecordBrowserFolder().getAbsolutePath() + "/script/record/account.html").toURI().toString();
			// The query string is added after toURI so that the '?' is not percent-encoded as part
			// of the file path.
			url += "?single=t";
			RecordBrowserUtil.openRecordBrowserInExternalBrowser(url);
		} catch (Exception e) {
			Log.error(e);
		}
		
		return null;
	}
	
}
