package com.ralnoro.apps.citation.model.iq.data2;

/**
 * A data selection could not be read or applied. Carries the message key (and its arguments) that
 * tells the user why.
 */
public class DataSelectionException extends Exception {

    private final String _messageKey;
    private final Object[] _args;

    public DataSelectionException(String messageKey, Object... args) {
        super(messageKey);
        _messageKey = messageKey;
        _args = args;
    }

    /** Key of the user message in the web part's message resources. */
    public String getMessageKey() {
        return _messageKey;
    }

    /** Arguments of the user message. */
    public Object[] getArgs() {
        return _args;
    }
}
