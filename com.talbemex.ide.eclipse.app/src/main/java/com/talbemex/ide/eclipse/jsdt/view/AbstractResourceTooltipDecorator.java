/*
 * Base of a chain of tooltip decorators. Each subclass appends its own section to a shared
 * StringBuilder and then calls decorate here, which hands the same builder to the next decorator,
 * so sections appear in chain order. The helpers write "label: value" lines that each end in a
 * newline.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import com.talbemex.ide.core.Messages;

import org.eclipse.core.resources.IResource;

public abstract class AbstractResourceTooltipDecorator implements IResourceTooltipDecorator {
    protected IResourceTooltipDecorator nextDecorator;

    public AbstractResourceTooltipDecorator() {
    }

    public AbstractResourceTooltipDecorator(IResourceTooltipDecorator nextDecorator) {
        this.nextDecorator = nextDecorator;
    }

    @Override
    public void decorate(IResource resource, StringBuilder text) throws Exception {
        // A null next decorator ends the chain, and the no-argument constructor leaves it null.
        if (nextDecorator != null) {
            nextDecorator.decorate(resource, text);
        }
    }

    /**
     * When an earlier decorator has already written text ending in a newline, this extra newline
     * leaves a blank line between sections.
     */
    protected void addNewLineIfNotEmpty(final StringBuilder text) {
        if (text.length() > 0) {
            text.append("\n");
        }
    }

    protected void addLabelBooleanValue(final StringBuilder text, final String label,
            final boolean val) {
        addLabelStringValue(text, label, val ? Messages.lbl_yes : Messages.lbl_no);
    }

    protected void addLabelStringValue(final StringBuilder text, final String label,
            final String val) {
        text.append(label).append(": ").append(val).append("\n");
    }
}
