/*
 * Validates identifiers in search filter and search join literals. A filter literal containing '('
 * is treated as a formula: VerifyFormula checks that braces and parentheses pair up, collects each
 * {…} segment and sends it back through the parent validator's field checks. A filter literal
 * matching SQL_REGEX is accepted without further checks, join literals go to validateDotFields,
 * and anything else returns false.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.data.StringLiteralContextData;
import com.talbemex.ide.core.record.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SearchFilterIdentifierValidator extends AbstractFieldInternalIdValidator {

	/**
	 * Whole-string match for text holding the word "case" followed by whitespace and more text, or
	 * "sysdate" alone or set off from other text by whitespace or + - * /, e.g. "sysdate - 7".
	 */
	public static final String SQL_REGEX = "(((.*?)\\bcase\\s(.+?))|(((.+?)[\\s+\\-*\\/])*)sysdate(([\\s+\\-*\\/](.+?))*))";

	@Override
	public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {

		if (data.getContextData().getContentType() == ContentType.SEARCH_FILTER) {
			 int pos = data.getId().indexOf('(');
			 
			 boolean isFunction = pos > -1;
			 if ((isFunction) || data.getId().matches(SQL_REGEX)) {

				if (isFunction) {
					// A new VerifyFormula per literal, since its stack, id lists and buffer hold
					// the state of a single scan.
					VerifyFormula v = new VerifyFormula(this, data, errors);
					v.verify();
				}

				return true;
			}
		}
		else if (data.getContextData().getContentType() == ContentType.SEARCH_JOIN) {
			return validateDotFields(data, errors, ContentType.SEARCH_JOIN, ContentType.SEARCH_FILTER);
		}

		return false;
	}

	class VerifyFormula {

		public static final char OPEN_CURLY = '{';
		public static final char CLOSE_CURLY = '}';
		private static final char CLOSE_PAREN = ')';
		public static final char OPEN_PAREN = '(';

		private final Stack<Character> stack = new Stack<Character>();
		/**
		 * Parallel lists: the text inside each closed {…} pair and the absolute offset of its
		 * first character.
		 */
		private final List<String> ids = new ArrayList<String>();
		private final List<Integer> idOffsets = new ArrayList<Integer>();

		private final List<ValidationError> errors;
		private final StringLiteralContextData data;
		private final AbstractFieldInternalIdValidator parent;

		private StringBuilder sb = new StringBuilder();

		private int start;
		private boolean isId;

		public VerifyFormula(AbstractFieldInternalIdValidator parent, StringLiteralContextData data, List<ValidationError> errors) {
			this.errors = errors;
			this.data = data;
			this.parent = parent;
		}

		public void verify() throws Exception {

			int len = data.getId().length();
			for (int i = 0; i< len; i++) {
				char ch = data.getId().charAt(i);
				// Appending before the bracket tests leaves out the '{' that opens an id, and the
				// condition leaves out its '}'.
				if (isId && (ch != CLOSE_CURLY)) {
					sb.append(ch);
				}

				if (ch == OPEN_CURLY) {
					isId = true;
					stack.add(ch);
					// Offset just past the brace: a literal starting at 40 with '{' at index 5
					// gives 46.
					start = data.getStart() + i + 1;
				}
				else if (ch == OPEN_PAREN) {
					stack.add(ch);
				}
				else if (ch == CLOSE_CURLY) {
					boolean empty = stack.size() == 0;
					Character c = (!empty ? stack.pop() : null);
					// A '}' with nothing open, or one closing a '(', stops the scan with a
					// one-character error, so no collected id is checked.
					if ((c == null) || ((char) c != OPEN_CURLY)) {
						errors.add(new ValidationError(
								ValidationError.Type.ERROR,
								String.valueOf(c),
								data.getStart() + i, 1,
								Messages.msg_mismatch_brackets,
								null, null));
						return;
					}

					ids.add(sb.toString());
					idOffsets.add(start);
					sb = new StringBuilder();
					isId = false;
				}
				else if (ch == CLOSE_PAREN) {
					boolean empty = stack.size() == 0;
					Character c = (!empty ? stack.pop() : null);
					if ((c == null) || ((char) c != OPEN_PAREN)) {
						errors.add(new ValidationError(
								ValidationError.Type.ERROR,
								String.valueOf(c),
								data.getStart() + i, 1,
								Messages.msg_mismatch_brackets,
								null, null));
						return;
					}
				}
			}

			// Unclosed brackets give one error spanning the whole literal, but the ids already
			// closed are still checked below.
			if (stack.size() > 0) {
				errors.add(new ValidationError(
						ValidationError.Type.ERROR,
						data.getId(),
						data.getStart(), data.getId().length(),
						Messages.msg_missing_brackets,
						null, null));
			}

			int len1 = ids.size();
			for (int i = 0; i < len1; i++) {
				String id = ids.get(i);
				StringLiteralContextData contextData = new StringLiteralContextData(id, idOffsets.get(i), id.length(), data.getContextData());

				// A dotted id such as "{customer.name}" goes to processDotFields with the join and
				// column content types; a plain id is checked as a single field.
				if (id.indexOf(".") > -1) {
					parent.processDotFields(contextData, errors, ContentType.SEARCH_JOIN, ContentType.SEARCH_COLUMN);
				}
				else {
					parent.processSingleField(contextData, errors);
				}
			}

		}
		
	}
}
