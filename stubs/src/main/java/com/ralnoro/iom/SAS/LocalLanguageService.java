/* Stand-in for the application (workspace) server's language service: writes a log that lists
 * the submitted code, numbered as a session would; no code runs. A PROC CONTENTS of a
 * registered table (lib.member) lists the table's registered columns, read from the repository
 * through the SQL stand-in's dictionary (the table statistics view). DATA steps
 * that read an external file with INFILE/INPUT fill the session's WORK library (LocalDataStep,
 * for the external-file wizards), and so do the DBMS catalog queries of the SQL pass-through
 * (LocalPassThrough, for the Source Designer's indexes and keys). */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The language service of a {@link LocalWorkspace}. The log gets the submitted lines, each after
 * its number (numbers run on through the session), then a NOTE that the code was kept. The
 * listing gets the PROC CONTENTS output of registered tables, else stays empty.
 */
class LocalLanguageService implements ILanguageService {

    private final LocalDataStep m_dataStep = new LocalDataStep();
    /** Pending listing lines. */
    private final List m_list = new ArrayList();
    private static final java.util.regex.Pattern CONTENTS = java.util.regex.Pattern.compile(
        "PROC\\s+CONTENTS\\s+DATA\\s*=\\s*([A-Za-z_][A-Za-z0-9_]*)\\.(\"[^\"]*\"n|'[^']*'n|[A-Za-z_][A-Za-z0-9_]*)",
        java.util.regex.Pattern.CASE_INSENSITIVE);
    /** Pending log lines, each an Object[]{Integer type, String text}. */
    private final List m_log = new ArrayList();
    private int m_lineNumber;
    private boolean m_closed;

    public synchronized void Submit(String code) throws GenericError {
        checkOpen();
        String text = code == null ? "" : code;
        String[] lines = text.split("\r\n|\r|\n", -1);
        int count = lines.length;
        if (count > 0 && lines[count - 1].length() == 0) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            m_lineNumber++;
            String number = String.valueOf(m_lineNumber);
            StringBuffer line = new StringBuffer(number);
            for (int pad = number.length(); pad < 11; pad++) {
                line.append(' ');
            }
            line.append(lines[i]);
            m_log.add(new Object[] {new Integer(LINE_SOURCE), line.toString()});
        }
        m_log.add(new Object[] {new Integer(LINE_NOTE),
            "NOTE: The application server stand-in kept the " + count
                + " submitted lines above; it runs no code."});
        m_log.add(new Object[] {new Integer(LINE_NORMAL), ""});
        java.util.regex.Matcher m = CONTENTS.matcher(text);
        while (m.find()) {
            listContents(m.group(1), m.group(2));
        }
        // DATA steps that read a file fill the WORK library
        List notes = m_dataStep.run(text);
        notes.addAll(LocalPassThrough.run(text, m_dataStep));
        for (int i = 0; i < notes.size(); i++) {
            m_log.add(new Object[] {new Integer(LINE_NOTE), notes.get(i)});
        }
    }

    /** The session's WORK library and the DATA steps that fill it. */
    LocalDataStep getDataStep() {
        return m_dataStep;
    }

    /** Lists the registered columns of lib.member as PROC CONTENTS does (nothing when unknown). */
    private void listContents(String libref, String member) {
        String mem = member;
        if (mem.endsWith("n") && mem.length() > 3 && (mem.charAt(0) == '"' || mem.charAt(0) == '\'')) {
            mem = mem.substring(1, mem.length() - 2);
        }
        String lib = libref.toUpperCase(java.util.Locale.ROOT);
        mem = mem.toUpperCase(java.util.Locale.ROOT);
        List rows = new ArrayList();
        try {
            java.sql.Statement st = new com.ralnoro.rio.MVAConnection(null).createStatement();
            java.sql.ResultSet rs = st.executeQuery("select libname, memname, name, type, length, format, informat, label "
                + "from dictionary.columns");
            while (rs.next()) {
                if (lib.equals(rs.getString(1)) && mem.equals(rs.getString(2))) {
                    rows.add(new String[] {rs.getString(3), rs.getString(4), String.valueOf(rs.getInt(5)),
                        rs.getString(6), rs.getString(7), rs.getString(8)});
                }
            }
        } catch (java.sql.SQLException e) {
            return;
        }
        if (rows.isEmpty()) {
            return;
        }
        m_list.add("                                The CONTENTS Procedure");
        m_list.add("");
        m_list.add("Data Set Name        " + lib + "." + mem);
        m_list.add("Member Type          DATA");
        m_list.add("Variables            " + rows.size());
        m_list.add("");
        m_list.add("                  Alphabetic List of Variables and Attributes");
        m_list.add("");
        m_list.add(String.format("%4s  %-32s %-5s %5s  %-12s %-12s %s", "#", "Variable", "Type", "Len", "Format",
            "Informat", "Label"));
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            m_list.add(String.format("%4d  %-32s %-5s %5s  %-12s %-12s %s", new Integer(i + 1), r[0],
                "char".equalsIgnoreCase(r[1]) ? "Char" : "Num", r[2], blank(r[3]), blank(r[4]), blank(r[5])));
        }
        m_list.add("");
    }

    private static String blank(String s) {
        return s == null ? "" : s;
    }

    public synchronized void FlushLogLines(int maxLines, LongSeqHolder carriageControls,
            LongSeqHolder lineTypes, StringSeqHolder lines) throws GenericError {
        checkOpen();
        int n = Math.max(0, Math.min(maxLines, m_log.size()));
        int[] cc = new int[n];
        int[] types = new int[n];
        String[] text = new String[n];
        for (int i = 0; i < n; i++) {
            Object[] entry = (Object[]) m_log.remove(0);
            types[i] = ((Integer) entry[0]).intValue();
            text[i] = (String) entry[1];
        }
        if (carriageControls != null) {
            carriageControls.value = cc;
        }
        if (lineTypes != null) {
            lineTypes.value = types;
        }
        if (lines != null) {
            lines.value = text;
        }
    }

    public synchronized void FlushListLines(int maxLines, LongSeqHolder carriageControls,
            LongSeqHolder lineTypes, StringSeqHolder lines) throws GenericError {
        checkOpen();
        int n = Math.max(0, Math.min(maxLines, m_list.size()));
        String[] text = new String[n];
        for (int i = 0; i < n; i++) {
            text[i] = (String) m_list.remove(0);
        }
        if (carriageControls != null) {
            carriageControls.value = new int[n];
        }
        if (lineTypes != null) {
            lineTypes.value = new int[n];
        }
        if (lines != null) {
            lines.value = text;
        }
    }

    synchronized void close() {
        m_closed = true;
    }

    private void checkOpen() throws GenericError {
        if (m_closed) {
            throw new GenericError("The application server session is closed.");
        }
    }
}
