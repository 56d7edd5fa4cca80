/* Stand-in for the application (workspace) server's interfaces: a stream of text lines on a
 * file. */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * Reads or writes the lines of a file.
 */
public interface ITextStream {

    /**
     * Returns the number of the line last read or written (0 before the first).
     *
     * @return the line number
     */
    int Line();

    /**
     * Reads up to numLines lines; at the end of the file fewer (or none) are returned and the
     * line number stays.
     *
     * @param numLines    the most lines to read
     * @param lineNumbers filled with the number of each line read
     * @param lines       filled with the lines read
     * @throws GenericError when the stream is closed or not open for reading
     */
    void ReadLines(int numLines, LongSeqHolder lineNumbers, StringSeqHolder lines) throws GenericError;

    /**
     * Writes text; each newline in it ends a line.
     *
     * @param text the text
     * @throws GenericError when the stream is closed or not open for writing
     */
    void Write(String text) throws GenericError;

    /**
     * Closes the stream.
     *
     * @throws GenericError when the file cannot be finished
     */
    void Close() throws GenericError;
}
