package com.ralnoro.apps.citation.view.beans;

/**
 * Checks text that comes from the user before the web part uses it.
 */
public final class BeanValidator {

    private BeanValidator() {
    }

    /**
     * Refuses text that holds markup (a "&lt;" or "&gt;"); null and plain text pass.
     * @throws BeanValidatorXSSException when the text holds markup
     */
    public static void validateGeneralStringContent(String text) throws BeanValidatorXSSException {
        if (text != null && (text.indexOf('<') >= 0 || text.indexOf('>') >= 0)) {
            throw new BeanValidatorXSSException(text);
        }
    }

    /**
     * User text that could inject script into a page.
     */
    public static class BeanValidatorXSSException extends Exception {
        public BeanValidatorXSSException(String text) {
            super("Markup in user input: " + text);
        }
    }
}
