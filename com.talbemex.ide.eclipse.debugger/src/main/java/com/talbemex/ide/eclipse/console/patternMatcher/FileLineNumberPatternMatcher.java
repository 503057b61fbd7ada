/*
 * Turns console text of the form name(file#line) into hyperlinks that open the SuiteScript editor
 * at that line. matchFound reads the matched region from the console document, parses the file and
 * line, and links just the file#line part. A static helper rewrites messages that hold a numeric
 * file id into the same file#line form, using the file tracker, so they can be linked the same
 * way.
 */
package com.talbemex.ide.eclipse.console.patternMatcher;

import com.talbemex.ide.eclipse.debugger.model.FileInformation;
import com.talbemex.ide.eclipse.debugger.model.FileInformationTracker;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.IPatternMatchListenerDelegate;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

public class FileLineNumberPatternMatcher implements
        IPatternMatchListenerDelegate {
    /**
     * Groups: 1 is the text before the parenthesis, 2 the part before the first '$', 3 the numeric
     * file id, 4 the line; e.g. "at x (a$7$debugger.user#12)" gives group 3 "7" and group 4 "12".
     */
    protected static final Pattern originalPattern = Pattern
            .compile("(.*)\\((.*)\\$(.*)\\$debugger.user#(.*)\\)");
    /**
     * Groups: 1 is the text before the last '(' that still lets the rest match, 2 the file name, 3
     * the line number.
     */
    protected static final Pattern pattern = Pattern
            .compile("(.*)\\((.*)#(.*)\\)");

    protected TextConsole console;

    public FileLineNumberPatternMatcher() {

    }

    public void connect(TextConsole console) {
        this.console = console;
    }

    public void disconnect() {
    }

    public void matchFound(PatternMatchEvent event) {
        try {
            int offset = event.getOffset();
            int length = event.getLength();
            String text = console.getDocument().get(offset, length);
            String filename = null;
            int line = -1;
            Matcher m = pattern.matcher(text);
            if (m.find()) {
                filename = m.group(2);
                // A non-numeric line makes Integer.valueOf throw; the catch below logs it and no
                // link is added.
                line = Integer.valueOf(m.group(3));
                // The link skips the prefix and the '(' and covers only file#line; e.g. "err
                // (a.js#12)" at offset 100 gives offset 100+4+1=105 and length 4+2+1=7.
                offset = offset + m.group(1).length() + 1;
                length = m.group(2).length() + m.group(3).length() + 1;
            }
            // A line of zero or less, or text that did not match, produces no link.
            if ((filename != null) && (line > 0)) {
                console.addHyperlink(new FileLineNumberHyperlink(filename,
                        line), offset, length);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    static class FileLineNumberHyperlink implements IHyperlink {
        protected String filename;
        protected int line;

        public FileLineNumberHyperlink(String filename, int line) {
            this.filename = filename;
            this.line = line;
        }

        public void linkExited() {
        }

        public void linkEntered() {
        }

        public void linkActivated() {
            // The editor lookup and jump are posted to the display thread to run later, because
            // they touch UI widgets.
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    try {
                        IEditorPart editorPart = EditorUtil
                                .findEditor(
                                        "com.talbemex.ide.eclipse.editor.suiteScriptEditor",
                                        filename);
                        // If no editor is found for the file, nothing happens.
                        if (editorPart != null) {
                            EditorUtil.goToLine(editorPart, line);
                        }
                    } catch (Exception e) {
                        Log.error(e);
                    }
                }
            });
        }
    }

    // Convert this error:
    // '(some.file$42$debugger.user#200)'
    // Into one that looks like:
    // '(other.file#200)'
    public static String rewriteErrorLineNumber(
            FileInformationTracker fileTracker, String errorMessage) {
        Matcher m = originalPattern.matcher(errorMessage);
        if (m.find()) {
            int id = Integer.valueOf(m.group(3));
            // An id the tracker does not know leaves the message unchanged.
            FileInformation fi = fileTracker.getFileInformation(Integer.valueOf(id));
            if (fi != null) {
                String filename = fi.getFilename();
                int line = Integer.valueOf(m.group(4));
                // Only the prefix and the rebuilt parentheses are returned; any text after the
                // closing parenthesis in the original message is dropped.
                return m.group(1) + "(" + filename + "#" + line + ")";
            }
        }
        // Returned unchanged when the pattern does not match or the file id is unknown.
        return errorMessage;
    }

}
