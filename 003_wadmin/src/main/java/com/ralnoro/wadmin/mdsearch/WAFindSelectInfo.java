package com.ralnoro.wadmin.mdsearch;

/**
 * One attribute condition of a search: attribute, condition (0 equals, 1 contains), value and
 * case sensitivity. It answers the XMLSELECT search option the repository query takes.
 */
public class WAFindSelectInfo {

    /** Condition index: the attribute equals the value. */
    public static final int CONDITION_EQUALS = 0;
    /** Condition index: the attribute contains the value. */
    public static final int CONDITION_CONTAINS = 1;
    /** Query flag bit (not an OMI flag) telling the access layer to compare with case. */
    public static final int FLAG_CASE_SENSITIVE = 0x40000000;

    /** Condition texts; FindView maps "contains" (any case) to 1 and anything else to 0. */
    private static final String[] CONDITIONS = {"equals", "contains"};

    String m_strAttr;
    Integer m_iCondition;
    Object m_objValue;
    boolean m_bCaseSensitive;

    public WAFindSelectInfo(String strAttr, int iCondition, Object objValue, boolean bCaseSensitive) {
        m_strAttr = strAttr;
        m_iCondition = new Integer(iCondition);
        m_objValue = objValue;
        m_bCaseSensitive = bCaseSensitive;
    }

    /** The text of a condition index (0 equals, 1 contains). */
    public static String conditionText(int iCondition) {
        return CONDITIONS[iCondition == CONDITION_CONTAINS ? 1 : 0];
    }

    public String getAttribute() {
        return m_strAttr;
    }

    public int getCondition() {
        return m_iCondition == null ? 0 : m_iCondition.intValue();
    }

    public String getValue() {
        return m_objValue == null ? "" : m_objValue.toString();
    }

    public boolean isCaseSensitive() {
        return m_bCaseSensitive;
    }

    /** Query flags for the condition: FLAG_CASE_SENSITIVE when the value is compared with case. */
    public int getFlags() {
        return m_bCaseSensitive ? FLAG_CASE_SENSITIVE : 0;
    }

    /**
     * The XMLSELECT option of the condition, e.g. &lt;XMLSELECT search="*[@Name contains 'abc']"/&gt;;
     * "" without an attribute.
     */
    public String getSelectString() {
        if (m_strAttr == null || m_strAttr.length() == 0)
            return "";
        String value = getValue();
        String quote = value.indexOf('\'') >= 0 ? "&quot;" : "'";
        value = value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        String op = getCondition() == CONDITION_CONTAINS ? "contains" : "=";
        return "<XMLSELECT search=\"*[@" + m_strAttr + " " + op + " " + quote + value + quote + "]\"/>";
    }

    /** Readable form, e.g. Name contains "abc". */
    public String getSelectDescription() {
        if (m_strAttr == null || m_strAttr.length() == 0)
            return "";
        return m_strAttr + " " + conditionText(getCondition()) + " \"" + getValue() + "\""
            + (m_bCaseSensitive ? " (case sensitive)" : "");
    }

    public String toString() {
        return getSelectDescription();
    }
}
