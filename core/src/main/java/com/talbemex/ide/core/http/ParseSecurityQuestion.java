/*
 * Walks an HTML page with Swing's callback parser to find a security question, the form action URL
 * and whether an input named "answer" exists. The callbacks share the instance fields: each table
 * cell's text is gathered into rows, and all text after the body tag is gathered, with tabs and
 * newlines, into a fallback. parse must run before the getters, which only read those fields.
 */
package com.talbemex.ide.core.http;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.lang3.StringUtils;

/**
 * Extracts the security question and the form URL from an HTML page.
 */
public class ParseSecurityQuestion {
	
	public static final String ANSWER = "answer";
	
	protected StringBuilder text = new StringBuilder(512);
	protected String html;
	
	/**
	 * Completed rows, each holding its non-empty cell texts in order.
	 */
	protected List<List<String>> trValues = new ArrayList<List<String>>();
	protected List<String> tdValues = new ArrayList<String>();
	
	/**
	 * Body text with a tab after each non-empty cell and a newline before each later row; for
	 * example "<tr><td>Q</td><td>Pet?</td></tr><tr><td>x</td></tr>" yields "Q\tPet?\t\nx\t".
	 */
	protected StringBuilder allText = new StringBuilder(1024);
	
	protected boolean answerInput = false;
	protected String url;
	protected String question;
	
	protected boolean add = false;
	protected boolean body = false;
	
	public ParseSecurityQuestion( String html ){
		this.html = html;
	}
	
	public void parse() throws IOException{
		
		ParserDelegator parserDelegator = new ParserDelegator();
	    HTMLEditorKit.ParserCallback parserCallback = new HTMLEditorKit.ParserCallback() {
	    	
	    	@Override
	        public void handleText(final char[] data, final int pos) {
	    		String temp = new String(data);
	    		if( add ){
	    			text.append(temp);
	    		}
	    		
	    		// Body text is kept whether or not it sits in a cell.
	    		if( body ){
	    			if( !StringUtils.isEmpty(temp) ){
		    			allText.append(temp);
	    			}	    			
	    		}
	        }
	        @Override
	        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attribute, int pos) {
	        	if( tag == HTML.Tag.BODY ){
	        		body = true;        		
	        	}else if ( tag == HTML.Tag.TR ){
	        		// The check avoids a blank line when the text already ends a line, and avoids
	        		// a leading newline before the first row.
	        		if( allText.length() > 0 && allText.charAt(allText.length()-1) != '\n' ){
	        			allText.append("\n");
	        		}
	        	}else if( tag == HTML.Tag.TD ){
	                add = true;
	                // A fresh buffer per cell keeps cell texts apart instead of running them
	                // together.
	                text = new StringBuilder(500);
	            }else if ( tag == HTML.Tag.FORM ){
	            	Object attr = attribute.getAttribute(HTML.Attribute.ACTION);
	            	if( attr != null ){
	            		url = attr.toString();
	            	}
	            }

	        }
	        @Override
	        public void handleEndTag(HTML.Tag tag, int pos) {

	            if ( tag == HTML.Tag.TR ){
	                if( tdValues.size() > 0 ){
	                    trValues.add(tdValues);
	                }
	                // A new list is made instead of clearing, because trValues still holds the old
	                // one.
	                tdValues = new ArrayList<String>();
	            }else if( tag == HTML.Tag.TD ){
	                String txt = text.toString();
	                if( !StringUtils.isEmpty(txt) ){
	                	tdValues.add(txt);
	                	allText.append("\t");
	                }	                
	                add = false;
	            }
	        }
	        @Override
	        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attribute, int pos) {
	            // A row still open when the input appears is not yet in trValues, so its cells are
	            // not used, and a later matching input overwrites the question.
	            if( tag == HTML.Tag.INPUT && 
		                    attribute.containsAttribute(HTML.Attribute.NAME, ParseSecurityQuestion.ANSWER) ){
	                answerInput = true;
	                // the question is the last cell of the last completed row
	                if( !trValues.isEmpty() ){
	                    List<String> temp = trValues.get(trValues.size()-1);
	                    question = temp.get(temp.size()-1);
	                }
	            }
	            
	        }
	        @Override
	        public void handleComment(final char[] data, final int pos) {
	        }
	        @Override
	        public void handleError(final String errMsg, final int pos) {
	            //do nothing, keep going
	        }
	    };
	    StringReader reader = new StringReader(html);
	    // The true flag tells the parser to ignore any charset declared in the page.
	    parserDelegator.parse(reader, parserCallback, true);
	}

	public String getFormUrl(){
		return this.url;
	}	

	public String getQuestion() {		
		// With no question found, the whole gathered body text is returned instead.
		if( StringUtils.isEmpty(question) ){
			return allText.toString();
		}

		return question;
	}

	public boolean hasAnswerInput(){
		return answerInput;
	}
}
