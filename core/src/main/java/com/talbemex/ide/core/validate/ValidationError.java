package com.talbemex.ide.core.validate;

/**
 * A problem found in a string literal of a script: its severity, the word it concerns with its
 * position in the source, the message, and the suggested corrections as labels and values, each
 * joined by "|" (null when there are none).
 */
public class ValidationError {

    public static enum Type {
        ERROR,
        WARNING
    }

    /**
     * Immutable. Null labels and values mean there are no corrections.
     */
    private final Type severity;
    private final String word;
    /**
     * start and length are stored as given, with no range check against the source.
     */
    private final int start;
    private final int length;
    private final String message;
    private final String labels;
    private final String values;

    public ValidationError(Type severity, String word, int start, int length, String message, String labels,
            String values) {
        this.severity = severity;
        this.word = word;
        this.start = start;
        this.length = length;
        this.message = message;
        this.labels = labels;
        this.values = values;
    }

    public Type getSeverity() {
        return severity;
    }

    public String getWord() {
        return word;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getMessage() {
        return message;
    }

    public String getLabels() {
        return labels;
    }

    public String getValues() {
        return values;
    }
}
