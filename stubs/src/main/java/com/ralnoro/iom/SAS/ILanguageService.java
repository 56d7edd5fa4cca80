/* Stand-in for the application (workspace) server's interfaces: the service that takes
 * submitted code and answers the log. */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * Takes code and answers the log and the listing. The stand-in runs no code: it writes a log
 * that lists the submitted lines, numbered, followed by a note.
 */
public interface ILanguageService {

    /** Line type of an ordinary log line. */
    int LINE_NORMAL = 0;
    /** Line type of an echoed source line. */
    int LINE_SOURCE = 1;
    /** Line type of a NOTE line. */
    int LINE_NOTE = 2;
    /** Line type of a WARNING line. */
    int LINE_WARNING = 3;
    /** Line type of an ERROR line. */
    int LINE_ERROR = 4;

    /**
     * Submits code.
     *
     * @param code the code
     * @throws GenericError when the session is closed
     */
    void Submit(String code) throws GenericError;

    /**
     * Takes up to maxLines lines of the log written since the last flush.
     *
     * @param maxLines         the most lines to take
     * @param carriageControls filled with each line's carriage control (0 ordinary)
     * @param lineTypes        filled with each line's type (the LINE_ constants)
     * @param lines            filled with the lines
     * @throws GenericError when the session is closed
     */
    void FlushLogLines(int maxLines, LongSeqHolder carriageControls, LongSeqHolder lineTypes,
            StringSeqHolder lines) throws GenericError;

    /**
     * Takes up to maxLines lines of the listing (output) written since the last flush.
     *
     * @param maxLines         the most lines to take
     * @param carriageControls filled with each line's carriage control
     * @param lineTypes        filled with each line's type
     * @param lines            filled with the lines
     * @throws GenericError when the session is closed
     */
    void FlushListLines(int maxLines, LongSeqHolder carriageControls, LongSeqHolder lineTypes,
            StringSeqHolder lines) throws GenericError;
}
