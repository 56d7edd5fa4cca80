/*
 * Holds four values set once by the constructor, a source file, a file descriptor, a CSV file path
 * and a column count, and returns each through its own getter.
 */
package com.ralnoro.wadmin.efi2;

public class COB2SASRunResultFileStructure {
	/**
	 * The fields have package access and are not final, so same-package code can change them after
	 * construction.
	 */
	String m_sourceFile;
	String m_fileDescriptor;
	String m_CSVFilePath;
	int m_numColumns;
	
	public COB2SASRunResultFileStructure(String sourceFile, String fileDescriptor, String CSVFilePath,
			int numColumns) {
		m_sourceFile = sourceFile;
		m_fileDescriptor = fileDescriptor;
		m_CSVFilePath = CSVFilePath;
		m_numColumns = numColumns;
	}
	
	public String getSourceFile() {
		return m_sourceFile;
	}
	
	public String getfileDescriptor() {
		return m_fileDescriptor;
	}	
	
	public String getCSVFilePath() {
		return m_CSVFilePath;
	}
	
	public int getNumColumns() {
		return m_numColumns;
	}
			
}
