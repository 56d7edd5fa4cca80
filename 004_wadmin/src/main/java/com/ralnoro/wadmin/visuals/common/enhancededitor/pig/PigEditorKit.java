package com.ralnoro.wadmin.visuals.common.enhancededitor.pig;

import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Editor kit of Pig Latin code (text/pig): its documents colour the Pig Latin keywords, strings and
 * comments.
 */
public class PigEditorKit extends StyledEditorKit {

    private static final String[] KEYWORDS = {
        "LOAD", "STORE", "DUMP", "DESCRIBE", "EXPLAIN", "ILLUSTRATE", "FOREACH", "GENERATE",
        "FILTER", "BY", "GROUP", "COGROUP", "JOIN", "CROSS", "ORDER", "DISTINCT", "LIMIT",
        "SAMPLE", "SPLIT", "UNION", "STREAM", "THROUGH", "INTO", "USING", "AS", "REGISTER",
        "DEFINE", "IMPORT", "PARALLEL", "FLATTEN", "AND", "OR", "NOT", "IS", "NULL", "IF",
        "ASC", "DESC", "OUTER", "INNER", "LEFT", "RIGHT", "FULL", "ALL", "ANY", "MATCHES",
        "COUNT", "SUM", "AVG", "MIN", "MAX", "SIZE", "CONCAT", "TOKENIZE", "CHARARRAY",
        "BYTEARRAY", "INT", "LONG", "FLOAT", "DOUBLE", "BOOLEAN", "TUPLE", "BAG", "MAP"
    };

    /** @return "text/pig" */
    public String getContentType() {
        return "text/pig";
    }

    /** @return a document that colours Pig Latin */
    public Document createDefaultDocument() {
        return new EnhancedDocument(KEYWORDS, "--");
    }
}
