/*
 * Supplies the text/hive content type and makes each new document an EnhancedDocument loaded with
 * the HiveQL word list.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.hive;

import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Editor kit of HiveQL code (text/hive): its documents colour the HiveQL keywords, strings and
 * comments.
 */
public class HiveEditorKit extends StyledEditorKit {

    /**
     * EnhancedDocument upper-cases these words in the English locale and compares them with
     * upper-cased words from the text, so select or Select is coloured too. A word counts when it
     * starts with a letter or underscore and continues with letters, digits and underscores.
     */
    private static final String[] KEYWORDS = {
        "SELECT", "FROM", "WHERE", "GROUP", "BY", "ORDER", "SORT", "CLUSTER", "DISTRIBUTE",
        "HAVING", "LIMIT", "JOIN", "LEFT", "RIGHT", "FULL", "OUTER", "INNER", "SEMI", "CROSS",
        "ON", "AS", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "RLIKE", "BETWEEN", "CASE",
        "WHEN", "THEN", "ELSE", "END", "DISTINCT", "ALL", "UNION", "INSERT", "OVERWRITE",
        "INTO", "TABLE", "PARTITION", "CREATE", "EXTERNAL", "DROP", "ALTER", "IF", "EXISTS",
        "LOCATION", "ROW", "FORMAT", "DELIMITED", "FIELDS", "TERMINATED", "STORED", "LOAD",
        "DATA", "INPATH", "LOCAL", "SET", "USE", "DATABASE", "SHOW", "DESCRIBE", "STRING",
        "INT", "BIGINT", "DOUBLE", "FLOAT", "BOOLEAN", "TIMESTAMP", "ARRAY", "MAP", "STRUCT"
    };

    /** @return "text/hive" */
    public String getContentType() {
        return "text/hive";
    }

    /** @return a document that colours HiveQL */
    public Document createDefaultDocument() {
        // "--" marks line comments; EnhancedDocument colours block comments and quoted strings on
        // its own.
        return new EnhancedDocument(KEYWORDS, "--");
    }
}
