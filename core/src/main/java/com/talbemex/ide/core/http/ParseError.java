package com.talbemex.ide.core.http;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.lang3.StringUtils;

/**
 * Extracts the readable error text from an HTML error page: the text of its body, one line per
 * block, without markup and scripts.
 */
public class ParseError {

	protected String html;
	protected StringBuilder allText = new StringBuilder(1024);
	/**
	 * Set when the body tag starts, so text before it, such as the title, is dropped.
	 */
	protected boolean body = false;
	/**
	 * True from a script or style start tag to its end tag, so their code isn't taken as text.
	 */
	protected boolean skip = false;

	public ParseError(String html) {
		this.html = html;
	}

	protected void parse() throws IOException {
		ParserDelegator parserDelegator = new ParserDelegator();
		HTMLEditorKit.ParserCallback parserCallback = new HTMLEditorKit.ParserCallback() {

			@Override
			public void handleText(final char[] data, final int pos) {
				String temp = new String(data).trim();
				if (body && !skip && !StringUtils.isEmpty(temp)) {
					// Text runs on one line are joined by a single space. A run right after a line
					// break gets none.
					if (allText.length() > 0 && allText.charAt(allText.length() - 1) != '\n') {
						allText.append(' ');
					}
					allText.append(temp);
				}
			}

			@Override
			public void handleStartTag(HTML.Tag tag, MutableAttributeSet attribute, int pos) {
				if (tag == HTML.Tag.BODY) {
					body = true;
				} else if (tag == HTML.Tag.SCRIPT || tag == HTML.Tag.STYLE) {
					skip = true;
				} else if (tag.isBlock() || tag == HTML.Tag.TR) {
					newLine();
				}
			}

			@Override
			public void handleEndTag(HTML.Tag tag, int pos) {
				if (tag == HTML.Tag.SCRIPT || tag == HTML.Tag.STYLE) {
					skip = false;
				}
			}

			@Override
			public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attribute, int pos) {
				if (tag == HTML.Tag.BR) {
					newLine();
				}
			}

			@Override
			public void handleError(final String errMsg, final int pos) {
				// do nothing, keep going
			}
		};
		// true ignores any charset the page declares, since the text is already decoded.
		parserDelegator.parse(new StringReader(html), parserCallback, true);
	}

	private void newLine() {
		if (allText.length() > 0 && allText.charAt(allText.length() - 1) != '\n') {
			allText.append('\n');
		}
	}

	/**
	 * The body text of the page; a page that has no body tag or can't be parsed gives its raw
	 * content back.
	 */
	public String getHtmlMessage() {
		if (html == null) {
			return "";
		}
		// The page is parsed only on the first call and later calls reuse allText. A page that
		// yields no text is parsed again on each call.
		if (allText.length() == 0) {
			try {
				parse();
			} catch (IOException e) {
				return html;
			}
		}
		if (allText.length() == 0) {
			return html;
		}
		return allText.toString().trim();
	}
}
