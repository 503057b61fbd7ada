/*
 * Serves a local login script built from the current account, only for a GET request made while
 * account details are set. The email, password, primary role id and a task id are joined with '|'
 * and base64-encoded into a JavaScript snippet. In the browser, the snippet decodes them, fills
 * the first form on the page, points its action at the debugger or normal URL, and submits it. The
 * caller must set the account and URLs before the request arrives. After replying, the account is
 * cleared for most clients, and a set filename is deleted in the background. Any other request
 * gets 403, and any exception gets 400.
 */
package com.talbemex.ide.core.server;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.util.Log;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.commons.codec.binary.Base64;

public class LoginHandler extends AbstractHttpHandler {
	protected static Base64 base64 = new Base64();

	protected boolean debugger;
	protected String debugUrl;
	protected String url;
	/**
	 * Kept only until a successful GET from a client whose user-agent lacks MSIE, after which
	 * further GETs are refused.
	 */
	protected AccountDetails account;
	protected String filename;
	protected AccountManager.AccountManagerSingleton manager;

	public LoginHandler(AccountManager.AccountManagerSingleton manager) {
		this.manager = manager;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String requestMethod = exchange.getRequestMethod();
			if (requestMethod.equalsIgnoreCase("GET") && account != null) {
				// Layout is email|password|roleId|taskId; the script splits on '|' into x[0] to
				// x[3] in this order.
				StringBuilder acct = new StringBuilder(200);
				acct.append(account.getEmail()).append("|");
				acct.append(account.getPassword());
				acct.append("|").append(String.valueOf(account.getPrimaryRole().getId())).append("|");
				if (debugger) {
					acct.append("ADMI_SCRIPTDEBUGGER");
				} else {
					acct.append("LIST_MYROLES");
				}
				// Strips any CRLF so the encoded value stays inside a single-quoted JavaScript
				// string literal.
				String param = base64.encodeToString(acct.toString().getBytes()).replace("\r\n", "");
				StringBuilder sb = new StringBuilder();
				// The loop decodes base64 six bits at a time, with s tracking the bit offset.
				// Tracing four characters: s=0 outputs nothing; s=2 outputs a|(c>>4); s=4 outputs
				// a|(c>>2); s=6 outputs a|c; then s wraps to 0. Four characters therefore yield
				// three bytes. Padding characters give indexOf -1 and are skipped.
				sb.append("t='").append(param).append("';")
					.append("c=0;r='';s=0;a=0;tl=t.length;")
					.append("for(n=0;n<tl;n++){")
					.append("c='ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/'.indexOf(t.charAt(n));")
					.append("if(c >= 0){")
					.append("if(s) r+=String.fromCharCode(a | (c>>(6-s))&255);")
					.append("s=(s+2)&7;")
					.append("a=(c<<s)&255;")
					.append("}")
					.append("}")
					.append("x=r.split('|');")
					.append("document.forms[0].email.value=x[0];")
					.append("document.forms[0].password.value=x[1];")
					.append("document.forms[0].action=\"").append(debugger ? debugUrl : url).append("\";");
				sb.append("document.forms[0].role.value=x[2];");
				sb.append("document.forms[0].taskid.value=x[3];");
				sb.append("document.forms[0].submit();");
				
				// The reply is sent before the account is cleared or the file deletion starts.
				sendReply(exchange, HttpURLConnection.HTTP_OK, "text/plain", sb.toString());
				String userAgent = exchange.getRequestHeaders().getFirst("User-agent");
				// When the user-agent contains MSIE, the account is kept, so a later GET from such
				// a client still receives the script.
				if (userAgent == null || userAgent.indexOf("MSIE") < 0) {
					this.account = null;
				}
				
				if (this.filename != null) {
					// delete the temp file
					Thread t = new Thread() {
						public void run() {
							File tmp = new File(filename);
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								Log.error(e);
							}
							if (!tmp.delete()) {
								tmp.deleteOnExit();
							}
						}
					};
					t.start();
				}
			} else {
				// Also the reply for a GET after the account has been cleared.
				sendReply(exchange, HttpURLConnection.HTTP_FORBIDDEN, "text/plain", Messages.msg_server_forbidden);
			}
		} catch (Exception e) {
			// The exception message is included in the 400 body.
			sendReply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", BaseResourceBundle.bind(Messages.msg_server_bad_request, e.getMessage()));
			Log.error(e);
		}
	}

	public boolean isDebugger() {
		return debugger;
	}

	public void setDebugger(boolean debugger) {
		this.debugger = debugger;
	}

	public AccountDetails getAccountDetails() {
		return account;
	}

	public void setAccountDetails(AccountDetails account) {
		this.account = account;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDebugUrl() {
		return debugUrl;
	}

	public void setDebugUrl(String debugUrl) {
		this.debugUrl = debugUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
