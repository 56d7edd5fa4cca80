/* Stand-in for the maker's query (expression builder) library: an expression kept as the text the
 * user wrote (it is not parsed). */
package com.ralnoro.query.models;

/**
 * An expression held as text.
 */
public class UnparsedExpression {

    private String m_text = "";

    /**
     * Creates an empty expression.
     */
    public UnparsedExpression() {
    }

    /**
     * Returns the expression's text.
     *
     * @return the text ("" when empty)
     */
    public String getText() {
        return m_text;
    }

    /**
     * Sets the expression's text.
     *
     * @param text the text
     */
    public void setText(String text) {
        m_text = text == null ? "" : text;
    }

    public String toString() {
        return m_text;
    }
}
