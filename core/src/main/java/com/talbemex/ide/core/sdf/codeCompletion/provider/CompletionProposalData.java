/*
 * Mutable pair of a display string and a replacement string for one completion proposal; the
 * deploy-file provider sets both to the same scriptid.
 */
package com.talbemex.ide.core.sdf.codeCompletion.provider;

/**
 * Defines completion proposal data
 */
public class CompletionProposalData {

    private String display;
    private String replacement;

    public CompletionProposalData(String display, String replacement) {
        this.display = display;
        this.replacement = replacement;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }
}
