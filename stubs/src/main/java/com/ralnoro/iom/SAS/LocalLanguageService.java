/* Stand-in for the application (workspace) server's language service: keeps the submitted code
 * and writes a log that lists it, numbered as a session would; no code runs. */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The language service of a {@link LocalWorkspace}. Each submission is kept; the log gets the
 * submitted lines, each after its number (numbers run on through the session), then a NOTE that
 * the code was kept. The listing stays empty.
 */
class LocalLanguageService implements ILanguageService {

    private final List m_submitted = new ArrayList();
    /** Pending log lines, each an Object[]{Integer type, String text}. */
    private final List m_log = new ArrayList();
    private int m_lineNumber;
    private boolean m_closed;

    public synchronized void Submit(String code) throws GenericError {
        checkOpen();
        String text = code == null ? "" : code;
        m_submitted.add(text);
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
        if (carriageControls != null) {
            carriageControls.value = new int[0];
        }
        if (lineTypes != null) {
            lineTypes.value = new int[0];
        }
        if (lines != null) {
            lines.value = new String[0];
        }
    }

    public synchronized String FlushLog(int maxChars) throws GenericError {
        checkOpen();
        StringBuffer text = new StringBuffer();
        while (!m_log.isEmpty()) {
            String line = (String) ((Object[]) m_log.get(0))[1];
            if (text.length() > 0 && text.length() + line.length() + 1 > maxChars) {
                break;
            }
            m_log.remove(0);
            text.append(line).append('\n');
        }
        return text.toString();
    }

    public synchronized String FlushList(int maxChars) throws GenericError {
        checkOpen();
        return "";
    }

    public synchronized List getSubmittedCode() {
        return Collections.unmodifiableList(new ArrayList(m_submitted));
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
