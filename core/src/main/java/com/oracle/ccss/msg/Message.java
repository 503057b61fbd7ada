package com.oracle.ccss.msg;

/**
 * The outcome of an operation: a status, 0 for success and any other value for an error code, and
 * the message lines gathered on the way.
 */
public class Message
{
    private int status;
    private StringBuilder message = new StringBuilder();

    public Message()
    {
        // Defaults to success with no text.
        this(0, "");
    }

    public Message(int status, String message)
    {
        this.status = status;
        if (message != null)
        {
            this.message.append(message);
        }
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message.toString();
    }

    /**
     * Adds the text as a new line of the message.
     */
    public void appendMessage(String text)
    {
        // No separator before the first line, so a message never starts with a blank line.
        if (message.length() > 0)
        {
            message.append(System.lineSeparator());
        }
        message.append(text);
    }

    public void resetMessage()
    {
        message.setLength(0);
    }

    @Override
    public String toString()
    {
        // Non-empty text gets a trailing line separator; empty text stays empty.
        return message.length() == 0 ? "" : message + System.lineSeparator();
    }
}
