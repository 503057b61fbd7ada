/*
 * Stand-in for the account's script debugger (/app/common/scripting/scriptdebugger.nl), which
 * can't be had: it takes the debugger requests (XML "nsDebugRequest" with an operation) and answers
 * with the debugger state as JSON ("debuggerState"). There is no script engine: an ad hoc session
 * walks the sent script's lines, stops on the breakpoints set in it and finishes at its end; an
 * attached (multi-file) session keeps its breakpoints and stays idle, as no script of the account
 * is triggered here. Expressions are not evaluated.
 */
package com.talbemex.stubs.account;

import com.talbemex.stubs.account.AccountServer.Json;
import com.talbemex.stubs.account.AccountServer.Request;
import com.talbemex.stubs.account.AccountServer.Response;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the open debug sessions of the signed-in users and moves each through its script.
 */
public class Debugger {

	static final String PATH = "/app/common/scripting/scriptdebugger.nl";
	private static final String ADHOC_URL = "adhoc$debugger.user";
	private static final Pattern ROOT = Pattern.compile("<nsDebugRequest\\b([^>]*?)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w]+)=\"([^\"]*)\"");
	private static final Pattern SCRIPT = Pattern.compile("<script\\b([^>]*?)(?:/>|>(.*?)</script>)", Pattern.DOTALL);
	private static final Pattern BREAKPOINT = Pattern.compile("<breakpoint\\b([^>]*?)(?:/>|>(.*?)</breakpoint>)", Pattern.DOTALL);
	private static final Pattern FILE = Pattern.compile("<file\\b([^>]*?)(?:/>|>(.*?)</file>)", Pattern.DOTALL);
	private static final Pattern LINE = Pattern.compile("<line>(\\d+)</line>");
	// the client reads the stack frames under the name of their class, which has no alias
	private static final String STACKTRACE = "com.talbemex.ide.core.debugger.data.StacktraceResponse";

	private final SignIn signIn;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();

	public Debugger(SignIn signIn) {
		this.signIn = signIn;
	}

	/**
	 * One debug session: the ad hoc script's lines (none when attached), its breakpoints by file id
	 * and the line it stands on (0 before it starts).
	 */
	private static class Session {
		final String id = UUID.randomUUID().toString();
		final boolean adhoc;
		final String[] lines;
		final String sourceId;
		final String runtimeVersion;
		final Map<Integer, TreeSet<Integer>> breakpoints = new TreeMap<>();
		int line;
		String status = "idle";

		Session(boolean adhoc, String script, String runtimeVersion) throws Exception {
			this.adhoc = adhoc;
			this.lines = script == null ? new String[0] : script.split("\r?\n");
			this.sourceId = script == null ? null : sha1(script);
			this.runtimeVersion = runtimeVersion;
		}

		boolean breakable(int n) {
			return n >= 1 && n <= lines.length && !lines[n - 1].trim().isEmpty() && !lines[n - 1].trim().startsWith("//");
		}

		/** Moves to the next breakable line after the current one, or to the end. */
		void step() {
			do {
				line++;
			} while (line <= lines.length && !breakable(line));
			status = line > lines.length ? "completed" : "running";
		}

		/** Runs on to the next breakpoint of the script after the current line, or to the end. */
		void go() {
			TreeSet<Integer> own = breakpoints.get(-1);
			Integer next = own == null ? null : own.higher(line);
			while (next != null && !breakable(next)) {
				next = own.higher(next);
			}
			if (next == null) {
				line = lines.length + 1;
				status = "completed";
			} else {
				line = next;
				status = "running";
			}
		}
	}

	Response handle(Request request) throws Exception {
		if (!request.path.equals(PATH)) {
			return null;
		}
		if (signIn.owner(request) == null) {
			return SignIn.invalidLogin();
		}
		String xml = request.bodyText();
		Matcher root = ROOT.matcher(xml);
		Map<String, String> attributes = root.find() ? attributes(root.group(1)) : new TreeMap<>();
		String operation = String.valueOf(attributes.get("operation"));
		Session session;
		if (operation.equals("adhoc") || operation.equals("multifile_attach")) {
			Matcher script = SCRIPT.matcher(xml);
			boolean adhoc = operation.equals("adhoc");
			boolean sent = adhoc && script.find();
			String text = sent && script.group(2) != null ? IdeServlet.unescapeXml(script.group(2)) : adhoc ? "" : null;
			session = new Session(adhoc, text, sent ? attributes(script.group(1)).get("runtimeversion") : null);
			sessions.put(session.id, session);
			setBreakpoints(session, xml);
			return answer(session, true, null);
		}
		session = sessions.get(String.valueOf(attributes.get("debugsessionid")));
		if (session == null) {
			return Response.json(200, object("debuggerState", new Raw(object("status", "invalidDebugSession"))));
		}
		synchronized (session) {
			String warning = null;
			switch (operation) {
				case "resume":
					// An ad hoc script stops on its first line when it starts; an attached session
					// waits for a script of the account, which nothing triggers here.
					if (session.adhoc && session.line == 0) {
						session.step();
					} else if (session.adhoc) {
						session.go();
					}
					break;
				case "go":
					if (session.adhoc) {
						session.go();
					}
					break;
				case "stepinto":
				case "stepover":
				case "stepout":
					if (session.adhoc) {
						session.step();
					}
					break;
				case "breakpoint":
					setBreakpoints(session, xml);
					break;
				case "cancel":
				case "terminate":
					session.status = "terminated";
					sessions.remove(session.id);
					break;
				case "addwatch":
				case "eval":
				case "loadproperties":
					warning = "The account stand-in has no script engine: expressions are not evaluated.";
					break;
				default:
					break;
			}
			if (session.status.equals("completed")) {
				sessions.remove(session.id);
			}
			return answer(session, false, warning);
		}
	}

	/**
	 * Adds and removes the breakpoints a request carries. An ad hoc request names only a line, for
	 * adding and removing alike, so it toggles the breakpoint on that line; an attached session's
	 * request names files and says whether it adds or removes.
	 */
	private static void setBreakpoints(Session session, String xml) {
		Matcher breakpoint = BREAKPOINT.matcher(xml);
		while (breakpoint.find()) {
			Map<String, String> attributes = attributes(breakpoint.group(1));
			boolean remove = "remove".equals(attributes.get("type"));
			if (attributes.get("line") != null) {
				TreeSet<Integer> lines = session.breakpoints.computeIfAbsent(-1, k -> new TreeSet<>());
				Integer line = Integer.valueOf(attributes.get("line"));
				if (!lines.remove(line)) {
					lines.add(line);
				}
			}
			Matcher file = FILE.matcher(breakpoint.group(2) == null ? "" : breakpoint.group(2));
			while (file.find()) {
				String fileId = attributes(file.group(1)).get("fileid");
				TreeSet<Integer> lines = session.breakpoints.computeIfAbsent(fileId == null ? -1 : Integer.valueOf(fileId), k -> new TreeSet<>());
				Matcher line = LINE.matcher(file.group(2) == null ? "" : file.group(2));
				while (line.find()) {
					if (remove) {
						lines.remove(Integer.valueOf(line.group(1)));
					} else {
						lines.add(Integer.valueOf(line.group(1)));
					}
				}
			}
		}
	}

	/**
	 * The session's state: status and id, the breakpoints set, the source of an ad hoc script when
	 * it is sent, the frame it stands in, and the console lines of a finished script.
	 */
	private static Response answer(Session session, boolean withSource, String warning) {
		List<Object> fields = new ArrayList<>();
		fields.add("status");
		fields.add(session.status);
		fields.add("mode");
		fields.add(session.adhoc ? "adhoc" : "multifile");
		fields.add("debugsessionid");
		fields.add(session.id);
		List<String> breakpoints = new ArrayList<>();
		session.breakpoints.forEach((fileId, lines) -> lines
				.forEach(line -> breakpoints.add(object("fileid", String.valueOf(fileId), "line", line))));
		if (!breakpoints.isEmpty()) {
			fields.add("breakpoints");
			fields.add(new Raw("[" + String.join(",", breakpoints) + "]"));
		}
		if (withSource && session.adhoc) {
			List<String> lines = new ArrayList<>();
			for (int n = 1; n <= session.lines.length; n++) {
				TreeSet<Integer> own = session.breakpoints.get(-1);
				lines.add(object("linenum", n, "currentline", false, "selectedline", false, "breakpoint",
						own != null && own.contains(n), "breakable", session.breakable(n)));
			}
			fields.add("source");
			fields.add(new Raw(object("sourceid", session.sourceId, "url", ADHOC_URL, "lines", new Raw("[" + String.join(",", lines) + "]"))));
		}
		if (session.status.equals("running")) {
			fields.add("frame");
			fields.add(0);
			fields.add(STACKTRACE);
			fields.add(new Raw("[" + object("frame", 0, "fileid", "-1", "line", session.line, "selected", true, "url", ADHOC_URL,
					"name", "") + "]"));
		}
		if (warning != null) {
			fields.add("warning");
			fields.add(new Raw(object("code", "NOT_EVALUATED", "message", warning)));
		}
		if (session.status.equals("completed")) {
			String details = "Ad hoc script of " + session.lines.length + " lines"
					+ (session.runtimeVersion == null ? "" : " (SuiteScript " + session.runtimeVersion + ")")
					+ " ran to its end; the stand-in has no script engine, so the script's own logs are not produced.";
			fields.add("console");
			fields.add(new Raw("[" + object("type", "debug", "subject", "Script finished", "details", details, "timestamp",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "]"));
		}
		return Response.json(200, object("debuggerState", new Raw(object(fields.toArray()))));
	}

	/**
	 * Writes name/value pairs like Json.object, with Raw values put in as they are.
	 */
	private static String object(Object... namesAndValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			Object value = namesAndValues[i + 1];
			sb.append(i > 0 ? "," : "").append(Json.quote(String.valueOf(namesAndValues[i]))).append(':');
			sb.append(value instanceof Raw || value instanceof Number || value instanceof Boolean ? String.valueOf(value)
					: Json.quote(value == null ? null : String.valueOf(value)));
		}
		return sb.append('}').toString();
	}

	/** JSON text put into an answer as it is. */
	private static final class Raw {
		final String json;

		Raw(String json) {
			this.json = json;
		}

		@Override
		public String toString() {
			return json;
		}
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> attributes = new TreeMap<>();
		Matcher matcher = ATTRIBUTE.matcher(text == null ? "" : text);
		while (matcher.find()) {
			attributes.put(matcher.group(1), IdeServlet.unescapeXml(matcher.group(2)));
		}
		return attributes;
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
