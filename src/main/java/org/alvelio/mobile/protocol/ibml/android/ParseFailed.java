/*
 * Unchecked, so it passes through parsing code without throws clauses; one constructor wraps a
 * cause and the other takes only a message.
 */
package org.alvelio.mobile.protocol.ibml.android;

/**
 * Thrown when a request can't be read from the stream (garbage or end of stream).
 */
public class ParseFailed extends RuntimeException
{
    public ParseFailed(Exception cause)
    {
        super(cause);
    }

    public ParseFailed(String message)
    {
        super(message);
    }
}
