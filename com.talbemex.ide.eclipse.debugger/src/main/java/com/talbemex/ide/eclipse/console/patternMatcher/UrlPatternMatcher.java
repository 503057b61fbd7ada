/*
 * Makes each matched console region into a hyperlink. Activating a link opens the client trigger
 * of the current debug target, but only while that target exists and has not terminated.
 */
package com.talbemex.ide.eclipse.console.patternMatcher;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.util.DebuggerUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.IPatternMatchListenerDelegate;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

public class UrlPatternMatcher implements IPatternMatchListenerDelegate {

    protected TextConsole console;

    public UrlPatternMatcher() {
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
            String url = console.getDocument().get(offset, length);
            // The whole matched region, unchanged, becomes the link text and the link's stored
            // url.
            console.addHyperlink(new UrlHyperlink(url), offset, length);
        } catch (BadLocationException e) {
            // A region outside the console document is logged, and no link is added.
            Log.error(e);
        }
    }

    static class UrlHyperlink implements IHyperlink {
        protected String url;

        public UrlHyperlink(String url) {
            this.url = url;
        }

        public void linkExited() {
        }

        public void linkEntered() {
        }

        public void linkActivated() {
            try {
                SuiteScriptDebugTarget target = DebuggerUtil.getDebugTarget();
                // With no debug target, or a terminated one, activating the link does nothing.
                if ((target != null) && !target.isTerminated()) {
                    target.getClientTrigger().open();
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

}
